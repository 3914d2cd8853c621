/*
 * Builds the app's only screen in Compose: it reads the window, transition and animator duration
 * scales through SettingsManager, keeps each one both as a float and as text, and writes them back
 * with applyAllScales. AnimatorSelectorScreen owns all the state through remember and passes
 * values and setters down to AppBar and MainScreenContent. ForwardingState wraps each value and
 * its setter so that a child's writes land in the screen's own state. When an apply fails or
 * throws, the screen opens an alert that points to developer options, and layout-width results can
 * open a confirm dialog. SyncedAnimationPreview runs one looping timeline and draws two
 * AppOpenCloseCard previews side by side: a 1.00x reference and the selected scale.
 */
package com.norlavik.customanimator

import android.content.ContentResolver
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.norlavik.customanimator.data.AnimatorPreset
import com.norlavik.customanimator.utils.PresetManager
import com.norlavik.customanimator.utils.SettingsManager
import com.norlavik.customanimator.utils.ShizukuHelper
import kotlinx.coroutines.delay
import java.util.Locale

/**
 * The app's only activity: it shows AnimatorSelectorScreen in a dark Material theme, which keeps
 * the screen's white headers readable.
 */
class MainActivity : ComponentActivity() {
    /**
     * setContent installs the Compose tree. Passing the activity lets the screen use it as the
     * Context for SettingsManager, PresetManager and Toasts, and for starting the developer
     * settings screen.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                AnimatorSelectorScreen(this)
            }
        }
    }
}

/**
 * Main screen: animation scale selectors, presets, Shizuku permission and layout size.
 */
@Composable
fun AnimatorSelectorScreen(activity: MainActivity) {
    // Read on every composition. The same resolver feeds the initial getters, the section reload
    // and runAnimationApply.
    val contentResolver = activity.contentResolver
    // Remembered with no key, so one PresetManager serves the whole composition and is not rebuilt
    // when the screen recomposes.
    val presetManager = remember { PresetManager(activity) }

    // Focus manager to clear focus from input fields
    val focusManager = LocalFocusManager.current

    // Shizuku state
    val shizukuAvailable = remember { ShizukuHelper.isShizukuAvailable() }
    // Read once, on first composition, and held by a read-only delegate, so it keeps that
    // snapshot. The alert dialog and the permission dialog both see this first value.
    val shizukuPermission by remember { mutableStateOf(ShizukuHelper.hasShizukuPermission()) }
    // Rechecked by the LaunchedEffect below each time the Shizuku dialog opens. Its first value
    // also decides whether the permission dialog is shown at start.
    var writeSecurePermission by remember {
        mutableStateOf(ShizukuHelper.hasWriteSecureSettingsPermission(activity))
    }
    var showShizukuDialog by remember { mutableStateOf(false) }

    // Taken from the system settings once. After that they change only through the setters, a
    // reset, the simple-mode copy or the section reload.
    var windowScale by remember { mutableStateOf(SettingsManager.getWindowAnimationScale(contentResolver)) }
    var transitionScale by remember { mutableStateOf(SettingsManager.getTransitionAnimationScale(contentResolver)) }
    var durationScale by remember { mutableStateOf(SettingsManager.getAnimatorDurationScale(contentResolver)) }

    // The text mirrors use Locale.US with two decimals, so the separator is always a dot, e.g.
    // 0.5f becomes "0.50". Float and text are separate states; reset, the simple-mode copy and the
    // reload each update both together.
    var windowScaleText by remember { mutableStateOf(String.format(Locale.US, "%.2f", windowScale)) }
    var transitionScaleText by remember { mutableStateOf(String.format(Locale.US, "%.2f", transitionScale)) }
    var durationScaleText by remember { mutableStateOf(String.format(Locale.US, "%.2f", durationScale)) }

    var presetName by remember { mutableStateOf("") }
    // Loaded once; after a save, the list is replaced by re-reading getAllPresets rather than by
    // appending.
    var presets by remember { mutableStateOf(presetManager.getAllPresets()) }
    var showSavePresetDialog by remember { mutableStateOf(false) }
    // Passed to the content as expandedPresetId; null means no preset is selected.
    var selectedPresetName by remember { mutableStateOf<String?>(null) }
    var showMenu by remember { mutableStateOf(false) }

    // Current input mode
    var inputMode by remember { mutableStateOf(SettingsManager.getInputMode(activity)) }

    // Persisted by the AppBar callback through SettingsManager.setSimpleMode, so the stored value
    // is what the next launch reads back here.
    var simpleMode by remember { mutableStateOf(SettingsManager.getSimpleMode(activity)) }

    // Alert dialog state
    var showAlertDialog by remember { mutableStateOf(false) }
    // Filled by showAlert. An empty message makes the alert show the Shizuku recommendation as its
    // main text.
    var alertMessage by remember { mutableStateOf("") }

    // Smallest Width modification
    var showSmallestWidthDialog by remember { mutableStateOf(false) }
    var showInfoDialog by remember { mutableStateOf(false) }
    // Whatever SettingsManager stores for the smallest width; it seeds both the number and its
    // text field.
    var smallestWidth by remember { mutableStateOf(SettingsManager.getSmallestWidth(activity)) }
    var smallestWidthText by remember {
        // A stored width of zero or less shows an empty field instead of a number, e.g. 0 gives ""
        // and 411 gives "411".
        mutableStateOf(if (smallestWidth > 0) smallestWidth.toString() else "")
    }
    // isSectionVisible sets the fade target. selectedSectionTitle is the key whose changes trigger
    // the fade-and-reload effect; it starts as null so nothing reloads on first composition.
    var isSectionVisible by remember { mutableStateOf(true) }
    var selectedSectionTitle by remember { mutableStateOf<String?>(null) }
    // Shared by the tween and by the delay in the reload effect, so values swap only once the 300
    // ms fade-out has finished.
    val sectionFadeMs = 300

    // Animates from 0 to 1 (or back) over sectionFadeMs whenever isSectionVisible flips. The
    // content reads it to fade the whole section.
    val contentAlpha by animateFloatAsState(
        targetValue = if (isSectionVisible) 1f else 0f,
        animationSpec = tween(durationMillis = sectionFadeMs),
        label = "content fade animation"
    )

    // Shared helpers: show alerts, apply animation scales
    val showAlert: (String) -> Unit = remember {
        { message: String ->
            alertMessage = message
            // Remembered without keys. It still works after recomposition because it writes
            // through the captured state delegates, not through copied values.
            showAlertDialog = true
        }
    }

    // This is called whenever applyAllScales reports failure without throwing. The empty message
    // lets the dialog show the Shizuku recommendation once, as its main text.
    val handleNoticeInformation = remember(activity) {
        {
            showAlert("")
        }
    }

    val resetToDefaults = remember {
        {
            // Only the local floats and texts return to 1.00. Nothing reaches the system until
            // applyAnimationSettings runs.
            windowScale = 1f
            transitionScale = 1f
            durationScale = 1f
            windowScaleText = "1.00"
            transitionScaleText = "1.00"
            durationScaleText = "1.00"
        }
    }

    // Keyed on the activity only. It reads its flags at call time through the result and
    // SettingsManager.
    val showSmallestWidthResult = remember(activity) {
        { result: SettingsManager.SmallestWidthResult, successMessage: String ->
            if (result.usedWriteSecureFallback) {
                // On the write-secure fallback path, the confirm dialog opens only while
                // shouldShowWriteSecureWidthConfirmDialog is true. Otherwise nothing is shown and
                // no Toast appears.
                if (SettingsManager.shouldShowWriteSecureWidthConfirmDialog(activity)) {
                    showSmallestWidthDialog = true
                }
            } else {
                // Without the fallback, success is reported with the message the caller supplied.
                Toast.makeText(
                    activity,
                    successMessage,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Three outcomes: applyAllScales returns true and onSuccess runs; it returns false and the
    // Shizuku alert opens; it throws and the exception message is shown instead.
    val runAnimationApply: (Float, Float, Float, () -> Unit) -> Unit =
        remember(activity, contentResolver, handleNoticeInformation) {
            { window, transition, duration, onSuccess ->
                try {
                    val success = SettingsManager.applyAllScales(
                        activity,
                        contentResolver,
                        window,
                        transition,
                        duration
                    )
                    if (!success) {
                        handleNoticeInformation()
                    } else {
                        onSuccess()
                    }
                } catch (e: Exception) {
                    // A thrown exception with a null message falls back to the unknown_error
                    // string, so the alert always has text.
                    showAlert(e.message ?: activity.getString(R.string.unknown_error))
                }
            }
        }

    // In simple mode, mirror the applied values into the transition and duration fields
    val applySimpleModeScales: (Float, Float) -> Unit =
        remember {
            { transition, duration ->
                if (simpleMode) {
                    // The closure is remembered once, but simpleMode is read through its delegate
                    // at call time. In advanced mode nothing changes here, because the applied
                    // values already equal the fields.
                    transitionScale = transition
                    durationScale = duration
                    transitionScaleText = String.format(Locale.US, "%.2f", transition)
                    durationScaleText = String.format(Locale.US, "%.2f", duration)
                }
            }
        }

    // Animation application function; simple mode uses the window scale for all three scales
    val applyAnimationSettings = remember(runAnimationApply, activity) {
        {
            // In simple mode the window scale is sent for all three. For example, window 0.5,
            // transition 1.0 and duration 1.5 apply as 0.5, 0.5, 0.5; in advanced mode each keeps
            // its own value.
            val updatedTransitionScale = if (simpleMode) windowScale else transitionScale
            val updatedDurationScale = if (simpleMode) windowScale else durationScale

            // The fields are mirrored and the Toast shown only inside onSuccess. After a false
            // result or an exception, the transition and duration fields keep their old values.
            runAnimationApply(
                windowScale,
                updatedTransitionScale,
                updatedDurationScale
            ) {
                applySimpleModeScales(updatedTransitionScale, updatedDurationScale)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.animation_scales_updated),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    // Fade the content out and reload the current values when a section is selected
    LaunchedEffect(selectedSectionTitle) {
        // The effect restarts only when the title value changes. AppBar alternates between two
        // titles, so each mode switch is a change.
        if (selectedSectionTitle != null) {
            isSectionVisible = false
            // Waits for the fade-out first, so the new input mode and values appear only while the
            // content is hidden. A title change during this wait cancels and restarts the effect.
            delay(sectionFadeMs.toLong())
            // Re-read here because AppBar stores the new mode through SettingsManager.setInputMode
            // before it sets the title.
            inputMode = SettingsManager.getInputMode(activity)
            // All three scales are also re-read from the system, so any edits that were not
            // applied are dropped on a mode switch.
            windowScale = SettingsManager.getWindowAnimationScale(contentResolver)
            transitionScale = SettingsManager.getTransitionAnimationScale(contentResolver)
            durationScale = SettingsManager.getAnimatorDurationScale(contentResolver)
            windowScaleText = String.format(Locale.US, "%.2f", windowScale)
            transitionScaleText = String.format(Locale.US, "%.2f", transitionScale)
            durationScaleText = String.format(Locale.US, "%.2f", durationScale)
            // Raising the target back to 1 starts the fade-in with the reloaded values.
            isSectionVisible = true
        }
    }

    // Recheck WRITE_SECURE_SETTINGS when the Shizuku dialog is opened
    LaunchedEffect(showShizukuDialog) {
        if (showShizukuDialog) {
            // Refreshed on every opening, so permission granted outside the app shows up the next
            // time the dialog opens; closing the dialog leaves the last value in place.
            writeSecurePermission = ShizukuHelper.hasWriteSecureSettingsPermission(activity)
        }
    }

    // The top bar and the content share this screen's state through the setter lambdas passed
    // below; neither holds state of its own.
    Scaffold(
        topBar = {
            AppBar(
                activity = activity,
                shizukuAvailable = shizukuAvailable,
                showMenu = showMenu,
                setShowMenu = { showMenu = it },
                onSavePresetClick = { showSavePresetDialog = true },
                onShizukuSettingsClick = { showShizukuDialog = true },
                simpleMode = simpleMode,
                setSimpleMode = { newValue ->
                    simpleMode = newValue
                    SettingsManager.setSimpleMode(activity, newValue)
                    // When switching to simple mode, use the window scale for every scale
                    if (newValue) {
                        // Entering simple mode copies the window value into both other fields,
                        // text included. Leaving simple mode keeps whatever the fields hold.
                        transitionScale = windowScale
                        durationScale = windowScale
                        transitionScaleText = windowScaleText
                        durationScaleText = windowScaleText
                    }
                },
                inputMode = inputMode,
                onSectionClick = { title -> selectedSectionTitle = title }
            )
        },
        content = { paddingValues ->
            MainScreenContent(
                paddingValues = paddingValues,
                activity = activity,
                contentResolver = contentResolver,
                presetManager = presetManager,
                focusManager = focusManager,
                contentAlpha = contentAlpha,
                onLayoutSaved = showSmallestWidthResult,
                handleNoticeInformation = handleNoticeInformation,
                applyAnimationSettings = applyAnimationSettings,
                resetToDefaults = resetToDefaults,
                simpleMode = simpleMode,
                inputMode = inputMode,
                setInputMode = { inputMode = it },
                windowScale = windowScale,
                setWindowScale = { windowScale = it },
                transitionScale = transitionScale,
                setTransitionScale = { transitionScale = it },
                durationScale = durationScale,
                setDurationScale = { durationScale = it },
                windowScaleText = windowScaleText,
                setWindowScaleText = { windowScaleText = it },
                transitionScaleText = transitionScaleText,
                setTransitionScaleText = { transitionScaleText = it },
                durationScaleText = durationScaleText,
                setDurationScaleText = { durationScaleText = it },
                smallestWidth = smallestWidth,
                setSmallestWidth = { smallestWidth = it },
                smallestWidthText = smallestWidthText,
                setSmallestWidthText = { smallestWidthText = it },
                presets = presets,
                setPresets = { presets = it },
                selectedPresetName = selectedPresetName,
                setSelectedPresetName = { selectedPresetName = it }
            )
        }
    )

    // Alert information dialog
    if (showAlertDialog) {
        // Shown by showAlert. Open Developer Options starts the settings screen but does not clear
        // showAlertDialog, so the alert stays up until Close or a dismiss.
        AlertDialog(
            onDismissRequest = { showAlertDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).apply {
                            // Starts the system developer settings screen as a new task.
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                }) {
                    Text(stringResource(R.string.open_developer_options))
                }
            },
            dismissButton = {
                TextButton(onClick = { showAlertDialog = false }) {
                    Text(stringResource(R.string.close))
                }
            },
            title = {
                Text(stringResource(R.string.information))
            },
            text = {
                Column {
                    // Always show information - either from alertMessage or Shizuku recommendation
                    val information = if (alertMessage.isNotEmpty()) {
                        alertMessage
                    } else {
                        stringResource(R.string.shizuku_use_recommended)
                    }

                    Text(
                        text = information,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )

                    // Only show Shizuku recommendation if we're not already showing it as main information
                    if (alertMessage.isNotEmpty()) {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = stringResource(R.string.shizuku_use_recommended),
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }

                    // Show write secure settings info if permission is missing
                    if (!shizukuAvailable || !shizukuPermission || !writeSecurePermission) {
                        // Added when Shizuku is unavailable, its snapshot permission is missing,
                        // or WRITE_SECURE_SETTINGS is missing.
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = stringResource(R.string.write_secure_settings_recommended),
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary
                        )
                    }
                }
            }
        )
    }

    // Write secure permission dialog for layout width (fallback after Shizuku attempt)
    if (showSmallestWidthDialog) {
        // Opened only by showSmallestWidthResult. Confirming opens developer options and closes
        // it; Close swaps it for the info dialog; an outside dismiss just closes it.
        AlertDialog(
            onDismissRequest = { showSmallestWidthDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    activity.startActivity(
                        Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS).apply {
                            flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        }
                    )
                    showSmallestWidthDialog = false
                }) {
                    Text(stringResource(R.string.open_developer_options))
                }
            },
            title = {
                Text(
                    text = stringResource(R.string.information),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
            },
            text = {
                Column {
                    Text(stringResource(R.string.width_requires_developer_option))
                    Spacer(modifier = Modifier.height(8.dp))
                    // The wrapper gives DoNotShowAgainButton a MutableState whose writes reach
                    // showSmallestWidthDialog directly.
                    DoNotShowAgainButton(activity, ForwardingState(showSmallestWidthDialog) { showSmallestWidthDialog = it })
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showSmallestWidthDialog = false
                    showInfoDialog = true
                }) {
                    Text(stringResource(R.string.close))
                }
            }
        )
    }

    // Secure settings info dialog
    if (showInfoDialog) {
        // Reached only through the width dialog's Close button.
        AlertDialog(
            onDismissRequest = { showInfoDialog = false },
            confirmButton = {
                TextButton(onClick = { showInfoDialog = false }) {
                    Text(stringResource(R.string.close))
                }
            },
            title = {
                Text(
                    text = stringResource(R.string.information),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
            },
            text = {
                Text(stringResource(R.string.shizuku_write_secure_denied))
            }
        )
    }

    // WRITE_SECURE_SETTINGS permission dialog, opened at start while the permission is missing
    val showPermissionDialog = remember { mutableStateOf(!writeSecurePermission) }
    // Remembered without a key, so it opens only if WRITE_SECURE_SETTINGS was missing at first
    // composition; later rechecks neither reopen nor close it.
    if (showPermissionDialog.value) {
        // The Shizuku permission state is a one-time snapshot. The WRITE_SECURE_SETTINGS state is
        // keyed on writeSecurePermission, so each recheck gives the content a fresh state holding
        // the new value.
        AlertDialog(
            onDismissRequest = { showPermissionDialog.value = false },
            confirmButton = { AdbCommandButton(activity)() },
            dismissButton = { DismissPermissionButton(showPermissionDialog)() },
            title = { Text(stringResource(R.string.permission_required)) },
            text = {
                PermissionDialogContent(
                    isShizukuAvailable = shizukuAvailable,
                    hasShizukuPermission = remember { mutableStateOf(shizukuPermission) },
                    hasWriteSecureSettings = remember(writeSecurePermission) { mutableStateOf(writeSecurePermission) },
                    permissionErrorMessage = remember { mutableStateOf("") }
                )
            }
        )
    }

    // Shizuku settings info dialog
    if (showShizukuDialog && shizukuAvailable) {
        // Both flags are required; the menu item that sets showShizukuDialog exists only when
        // Shizuku is available.
        AlertDialog(
            onDismissRequest = { showShizukuDialog = false },
            confirmButton = {
                TextButton(onClick = { showShizukuDialog = false }) {
                    Text(stringResource(R.string.close))
                }
            },
            title = {
                Text(
                    text = stringResource(R.string.shizuku_settings),
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary
                )
            },
            text = {
                Column {
                    // WRITE_SECURE_SETTINGS status
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.fillMaxWidth()
                    ) {
                        Text(
                            stringResource(R.string.Smallestware_status),
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.weight(1f)
                        )
                        // Icon, description and tint all switch on the same flag: a warning in the
                        // tertiary colour when the permission is missing, a check in primary
                        // otherwise.
                        Icon(
                            imageVector = when {
                                !writeSecurePermission -> Icons.Default.Warning
                                else -> Icons.Default.CheckCircle
                            },
                            contentDescription = when {
                                !writeSecurePermission -> stringResource(R.string.warning)
                                else -> stringResource(R.string.success)
                            },
                            tint = when {
                                !writeSecurePermission -> MaterialTheme.colorScheme.tertiary
                                else -> MaterialTheme.colorScheme.primary
                            },
                            modifier = Modifier.size(16.dp)
                        )
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    // Repeats the status as text and adds the not-granted note, in the error
                    // colour, only when the permission is missing.
                    Text(
                        text = if (writeSecurePermission) "WRITE_SECURE_SETTINGS: ✓" else "WRITE_SECURE_SETTINGS: ✗ ${
                            stringResource(
                                R.string.shizuku_permission_not_granted
                            )
                        }",
                        fontWeight = FontWeight.Bold,
                        color = if (writeSecurePermission) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error
                    )
                }
            }
        )
    }

    // App load/save dialog
    if (showSavePresetDialog) {
        // Save reads the float states, not the text fields, so a preset stores the last parsed or
        // applied values.
        AlertDialog(
            onDismissRequest = { showSavePresetDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    if (presetName.isNotBlank()) {
                        // Save new preset
                        val newPreset = AnimatorPreset(
                            name = presetName,
                            windowAnimationScale = windowScale,
                            transitionAnimationScale = transitionScale,
                            animatorDurationScale = durationScale
                        )
                        presetManager.savePreset(newPreset)
                        // The list is re-read after saving, so the shown presets match what
                        // PresetManager holds.
                        presets = presetManager.getAllPresets()
                        showSavePresetDialog = false
                        // Cleared on both save and cancel, so the next opening starts empty.
                        presetName = ""
                    }
                }) {
                    Text(stringResource(R.string.save))
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    showSavePresetDialog = false
                    presetName = ""
                }) {
                    Text(stringResource(R.string.cancel))
                }
            },
            title = {
                Text(stringResource(R.string.save_custom_animation_combination))
            },
            text = {
                Column {
                    OutlinedTextField(
                        value = presetName,
                        onValueChange = { presetName = it },
                        label = { Text(stringResource(R.string.preset_name)) },
                        modifier = Modifier.fillMaxWidth(),
                        placeholder = { Text(stringResource(R.string.enter_name)) }
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        text = stringResource(R.string.current_values),
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )
                    // The current values use the same Locale.US two-decimal form as the input
                    // fields.
                    Text(
                        text = stringResource(
                            R.string.window_scale_value,
                            String.format(Locale.US, "%.2f", windowScale)
                        ),
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = stringResource(
                            R.string.transition_scale_value,
                            String.format(Locale.US, "%.2f", transitionScale)
                        ),
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )
                    Text(
                        text = stringResource(
                            R.string.animator_duration_scale_value,
                            String.format(Locale.US, "%.2f", durationScale)
                        ),
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary
                    )
                }
            }
        )
    }
}

/**
 * A MutableState over a screen value and its setter: a write reaches the setter and is read back
 * at once, before the screen recomposes with the new value.
 */
private class ForwardingState<T>(initial: T, private val setter: (T) -> Unit) : MutableState<T> {
    /**
     * Keeps a local copy so that a read right after a write returns the new value. The setter then
     * forwards the write to the owning screen state. A new instance is built on each
     * recomposition, seeded from the screen's current value.
     */
    override var value = initial
        set(newValue) {
            field = newValue
            setter(newValue)
        }

    /**
     * Supports destructuring as (value, setter), like the standard MutableState.
     */
    override fun component1() = value

    /**
     * The returned setter goes through the value property, so writes made this way are forwarded
     * too.
     */
    override fun component2() = { newValue: T -> value = newValue }
}

/**
 * Top bar with the app name and the overflow menu: save a preset, simple or advanced mode, the
 * other input mode and, when Shizuku is available, the Shizuku settings. Each item closes the menu.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppBar(
    activity: MainActivity,
    shizukuAvailable: Boolean,
    showMenu: Boolean,
    setShowMenu: (Boolean) -> Unit,
    onSavePresetClick: () -> Unit,
    onShizukuSettingsClick: () -> Unit,
    simpleMode: Boolean,
    setSimpleMode: (Boolean) -> Unit,
    inputMode: String,
    onSectionClick: (String) -> Unit
) {
    // Every menu item first closes the menu through setShowMenu(false) and then runs its action.
    TopAppBar(
        title = { Text(stringResource(R.string.app_name)) },
        actions = {
            IconButton(onClick = { setShowMenu(true) }) {
                Icon(Icons.Default.MoreVert, contentDescription = stringResource(R.string.menu))
            }
            DropdownMenu(expanded = showMenu, onDismissRequest = { setShowMenu(false) }) {
                DropdownMenuItem(
                    text = { Text(stringResource(R.string.create_new_preset)) },
                    onClick = {
                        setShowMenu(false)
                        onSavePresetClick()
                    }
                )
                // The label gets a wrapper that writes through setSimpleMode. Tapping the item
                // flips the current value, e.g. true becomes false.
                DropdownMenuItem(
                    text = { SimpleModeLabel(ForwardingState(simpleMode, setSimpleMode))() },
                    onClick = {
                        setShowMenu(false)
                        setSimpleMode(!simpleMode)
                    }
                )
                // The mode that is not current; the screen fades and reloads once it is stored.
                val otherMode = if (inputMode == "slider") "manual" else "slider"
                // Any inputMode other than "slider" makes otherMode "slider". So "manual" gives
                // "slider" and the use_sliders title; "slider" gives "manual" and
                // use_manual_input.
                val otherModeTitle =
                    stringResource(if (otherMode == "manual") R.string.use_manual_input else R.string.use_sliders)
                // The mode is stored before onSectionClick, because the reload effect reads it
                // back from SettingsManager once the fade-out ends.
                DropdownMenuItem(
                    text = { Text(otherModeTitle) },
                    onClick = {
                        setShowMenu(false)
                        SettingsManager.setInputMode(activity, otherMode)
                        onSectionClick(otherModeTitle)
                    }
                )
                // Hidden when Shizuku is unavailable, which is also the only case where the
                // Shizuku dialog could not show anyway.
                if (shizukuAvailable) {
                    DropdownMenuItem(
                        text = { Text(stringResource(R.string.shizuku_settings)) },
                        onClick = {
                            setShowMenu(false)
                            onShizukuSettingsClick()
                        }
                    )
                }
            }
        }
    )
}

/**
 * Hands the screen's values and setters to the main LazyColumn as the states that it takes.
 */
@Composable
fun MainScreenContent(
    paddingValues: PaddingValues,
    activity: MainActivity,
    contentResolver: ContentResolver,
    presetManager: PresetManager,
    focusManager: FocusManager,
    contentAlpha: Float,
    onLayoutSaved: (SettingsManager.SmallestWidthResult, String) -> Unit,
    handleNoticeInformation: () -> Unit,
    applyAnimationSettings: () -> Unit,
    resetToDefaults: () -> Unit,
    simpleMode: Boolean,
    inputMode: String,
    setInputMode: (String) -> Unit,
    windowScale: Float,
    setWindowScale: (Float) -> Unit,
    transitionScale: Float,
    setTransitionScale: (Float) -> Unit,
    durationScale: Float,
    setDurationScale: (Float) -> Unit,
    windowScaleText: String,
    setWindowScaleText: (String) -> Unit,
    transitionScaleText: String,
    setTransitionScaleText: (String) -> Unit,
    durationScaleText: String,
    setDurationScaleText: (String) -> Unit,
    smallestWidth: Int,
    setSmallestWidth: (Int) -> Unit,
    smallestWidthText: String,
    setSmallestWidthText: (String) -> Unit,
    presets: List<AnimatorPreset>,
    setPresets: (List<AnimatorPreset>) -> Unit,
    selectedPresetName: String?,
    setSelectedPresetName: (String?) -> Unit
) {
    // Most values are wrapped in ForwardingState, so the content's writes reach the screen.
    // isSimpleMode is a plain state keyed on simpleMode: writes to it stay local and are replaced
    // whenever simpleMode changes. contentAlpha goes through rememberUpdatedState so the content
    // reads the latest fade value.
    AnimatorSelectorContent(
        focusManager = focusManager,
        contentAlpha = rememberUpdatedState(contentAlpha),
        activity = activity,
        contentResolver = contentResolver,
        showSmallestWidthSuccess = onLayoutSaved,
        showDefaultShizukuRecommendation = handleNoticeInformation,
        applySelectedAnimationScales = applyAnimationSettings,
        presetManager = presetManager,
        smallestWidth = ForwardingState(smallestWidth, setSmallestWidth),
        smallestWidthInputValue = ForwardingState(smallestWidthText, setSmallestWidthText),
        windowAnimScale = ForwardingState(windowScale, setWindowScale),
        inputMode = ForwardingState(inputMode, setInputMode),
        resetAnimationScalesToDefault = resetToDefaults,
        isSimpleMode = remember(simpleMode) { mutableStateOf(simpleMode) },
        windowInputValue = ForwardingState(windowScaleText, setWindowScaleText),
        transitionAnimScale = ForwardingState(transitionScale, setTransitionScale),
        transitionInputValue = ForwardingState(transitionScaleText, setTransitionScaleText),
        animatorDurScale = ForwardingState(durationScale, setDurationScale),
        animatorInputValue = ForwardingState(durationScaleText, setDurationScaleText),
        allPresets = ForwardingState(presets, setPresets),
        expandedPresetId = ForwardingState(selectedPresetName, setSelectedPresetName)
    )(paddingValues)
}

/**
 * Reusable preview animation sheet that approximates system app open/close animations.
 */
@Composable
fun SyncedAnimationPreview(scale: Float, modifier: Modifier = Modifier) {
    // The durations grow with the square of the scale: 2.0 gives 300·4 = 1200 ms, 0.5 gives 75 ms,
    // and 0 or less gives 0.
    val baseDuration = 300f
    val openDurationMs =
        if (scale > 0f) baseDuration * (scale * scale) else 0f
    val closeDurationMs =
        if (scale > 0f) baseDuration * (scale * scale) else 0f

    // Timeline (ms): open -> hold -> close -> pause
    val openHoldMs = kotlin.math.max(baseDuration, openDurationMs)
    val closeHoldMs = kotlin.math.max(baseDuration, closeDurationMs)
    val holdClosedMs = baseDuration * 2.0f
    val delayBeforeReopenMs = 400f
    // Closing starts after the open slot plus a fixed 600 ms; at scale 1 that is 300 + 600 = 900
    // ms.
    val closeStartMs = openHoldMs + holdClosedMs
    // Total cycle: at scale 1 it is 300 + 900 + 400 = 1600 ms; at scale 2 it is 1200 + 1800 + 400
    // = 3400 ms.
    val totalMs = closeHoldMs + closeStartMs + delayBeforeReopenMs

    // Progress of animation in [0..1]
    var progress by remember { mutableFloatStateOf(0f) }

    // Pause/resume loop when app goes background/foreground
    val lifecycleOwner = LocalLifecycleOwner.current
    var isVisible by remember { mutableStateOf(true) }
    // The observer is registered per lifecycle owner and removed on dispose. Only resume, pause
    // and stop change isVisible; other events are ignored.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> isVisible = true
                Lifecycle.Event.ON_PAUSE, Lifecycle.Event.ON_STOP -> isVisible = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // Loop forever while visible; restart when scale changes
    LaunchedEffect(scale, isVisible) {
        // Both keys restart the loop: a new scale starts a fresh cycle, and going invisible
        // cancels it and returns at once without moving progress.
        if (!isVisible) return@LaunchedEffect
        while (true) {
            // Each cycle measures from the wall clock, so progress follows real time even if
            // frames are late.
            val start = System.currentTimeMillis()
            while (true) {
                if (!isVisible) break
                val elapsed = (System.currentTimeMillis() - start).toFloat()
                val done = elapsed / totalMs
                // Progress is capped at 1; e.g. 800 ms into a 1600 ms cycle gives 0.5. After the
                // cap, the outer loop starts a new cycle from 0.
                progress = if (done >= 1f) 1f else done
                if (elapsed >= totalMs) break
                // Roughly one update per frame, at about 60 per second.
                delay(16)
            }
            if (!isVisible) break
        }
    }

    Card(modifier = modifier.fillMaxWidth()) {
        // Converts progress back to milliseconds so both cards can place themselves on the same
        // timeline.
        val elapsedMs = progress * totalMs
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Reference preview at the default speed
            AppOpenCloseCard(
                label = "1.00x",
                openDurationMs = baseDuration,
                closeStartMs = closeStartMs,
                closeDurationMs = baseDuration,
                totalMs = totalMs,
                elapsedMs = elapsedMs,
                animationsDisabled = false,
                highlighted = false,
                modifier = Modifier.weight(1f)
            )
            // Preview at the selected scale
            AppOpenCloseCard(
                label = String.format(Locale.US, "%.2fx", scale),
                openDurationMs = openDurationMs,
                closeStartMs = closeStartMs,
                closeDurationMs = closeDurationMs,
                totalMs = totalMs,
                elapsedMs = elapsedMs,
                animationsDisabled = scale <= 0f,
                highlighted = true,
                modifier = Modifier.weight(1f)
            )
        }
    }
}

/**
 * Simple card animation approximating app open/close transitions.
 */
@Composable
internal fun AppOpenCloseCard(
    label: String,
    openDurationMs: Float,
    closeStartMs: Float,
    closeDurationMs: Float,
    totalMs: Float,
    elapsedMs: Float,
    animationsDisabled: Boolean,
    highlighted: Boolean,
    modifier: Modifier = Modifier
) {
    // openness: 1 when fully open, 0 when closed
    val openness = when {
        // With animations disabled the card always stays fully open, and no division by a zero
        // duration is reached.
        animationsDisabled -> 1f
        // Opening uses decelerate: with a 300 ms open at 150 ms elapsed, the input is 0.5 and
        // openness is 1 − 0.25 = 0.75.
        elapsedMs < openDurationMs -> decelerateInterpolation(elapsedMs / openDurationMs) // opening
        elapsedMs < closeStartMs -> 1f // hold open
        // closeStartMs is at least openDurationMs + 600, so opening always ends before closing
        // starts. With a close at 900 ms over 300 ms, at 1050 ms openness is 1 − 0.25 = 0.75.
        elapsedMs < closeStartMs + closeDurationMs ->
            1f - accelerateInterpolation((elapsedMs - closeStartMs) / closeDurationMs) // closing
        else -> 0f
    }

    val activeColor = if (highlighted) {
        MaterialTheme.colorScheme.primary
    } else {
        MaterialTheme.colorScheme.tertiary
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = label,
            color = activeColor,
            fontWeight = FontWeight.SemiBold,
            fontSize = 11.sp,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
        // Preview screen area
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(12.dp))
                .clip(RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            val minScale = 0.4f
            val maxScale = 1.0f
            // Maps openness onto 0.4–1.0; e.g. openness 0.5 gives a scale of 0.7.
            val animScale = minScale + (maxScale - minScale) * openness

            // App card abstraction
            Box(
                modifier = Modifier
                    .fillMaxWidth(0.5f)
                    .height(80.dp)
                    .graphicsLayer(
                        alpha = openness,
                        scaleX = animScale,
                        scaleY = animScale,
                        translationY = (1f - openness) * 100f
                    )
                    .background(activeColor, RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // The label is hidden at openness 0.3 or below, so it does not show while the card
                // is nearly closed.
                Text(
                    text = if (openness > 0.3f) stringResource(R.string.preview_app_text) else "",
                    color = MaterialTheme.colorScheme.onPrimary,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp
                )
            }
        }
    }
}

// Easing helpers (quadratic accelerate and decelerate)
private fun accelerateInterpolation(input: Float): Float = input * input

/**
 * Quadratic ease-out, 1 − (1 − x)²: 0 maps to 0 and 1 to 1, fast at first and slowing near the
 * end.
 */
private fun decelerateInterpolation(input: Float): Float {
    val remaining = 1f - input
    return 1f - remaining * remaining
}
