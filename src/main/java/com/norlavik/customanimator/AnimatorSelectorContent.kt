/*
 * Builds the app's main scrolling screen as a LazyColumn from state holders and callbacks supplied
 * by the caller. The class keeps no state of its own. Each MutableState it receives is passed
 * straight on to the sections, so a change made in one section shows up in the others on the next
 * recomposition. Each call emits, in order: the smallest-width section, an animation preview, one
 * input card chosen by inputMode, and then either the saved presets or an empty-state message.
 */
package com.norlavik.customanimator

import android.content.ContentResolver
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.norlavik.customanimator.data.AnimatorPreset
import com.norlavik.customanimator.utils.PresetManager
import com.norlavik.customanimator.utils.SettingsManager

/**
 * Helper class for the main content LazyColumn.
 */
class AnimatorSelectorContent(
    private val focusManager: FocusManager,
    private val contentAlpha: State<Float>,
    private val activity: MainActivity,
    private val contentResolver: ContentResolver,
    private val showSmallestWidthSuccess: (result: SettingsManager.SmallestWidthResult, successMessage: String) -> Unit,
    private val showDefaultShizukuRecommendation: () -> Unit,
    private val applySelectedAnimationScales: () -> Unit,
    private val presetManager: PresetManager,
    private val smallestWidth: MutableState<Int>,
    private val smallestWidthInputValue: MutableState<String>,
    private val windowAnimScale: MutableState<Float>,
    private val inputMode: MutableState<String>,
    private val resetAnimationScalesToDefault: () -> Unit,
    private val isSimpleMode: MutableState<Boolean>,
    private val windowInputValue: MutableState<String>,
    private val transitionAnimScale: MutableState<Float>,
    private val transitionInputValue: MutableState<String>,
    private val animatorDurScale: MutableState<Float>,
    private val animatorInputValue: MutableState<String>,
    private val allPresets: MutableState<List<AnimatorPreset>>,
    private val expandedPresetId: MutableState<String?>
) {
    /**
     * Because this is an operator invoke, an instance is called like a composable function with
     * the caller's padding. Any state read here (inputMode, allPresets, the scale values) re-runs
     * it when that state changes.
     */
    @Composable
    operator fun invoke(paddingValues: PaddingValues) {
        // The caller's paddingValues are applied first and the 16 dp inset inside them, so the two
        // add together. The tap handler is remembered per focusManager, so recompositions do not
        // build a new one.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .pointerInput(Unit, remember(focusManager) {
                    // Tapping outside an input field clears the focus
                    PointerInputEventHandler { detectTapGestures(onTap = { focusManager.clearFocus() }) }
                }),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // This section is always the first item, whatever the input mode or preset count.
            item {
                // It shares smallestWidth and smallestWidthInputValue with the caller, so values
                // it writes stay visible outside this list.
                SmallestWidthSection(
                    contentAlpha = contentAlpha,
                    contentResolver = contentResolver,
                    activity = activity,
                    showSmallestWidthSuccess = showSmallestWidthSuccess,
                    showDefaultShizukuRecommendation = showDefaultShizukuRecommendation,
                    smallestWidth = smallestWidth,
                    smallestWidthInputValue = smallestWidthInputValue
                )
            }

            // The preview gets windowAnimScale.value, so it redraws when the window scale changes.
            // Alpha is set in a graphics layer, so fading the content needs no new layout.
            item { SyncedAnimationPreview(windowAnimScale.value, Modifier.graphicsLayer { alpha = contentAlpha.value }) }

            // The mode is matched by exact string. A value other than "slider" or "manual" shows
            // no input card at all.
            if (inputMode.value == "slider") {
                item {
                    // The slider card receives the same scale and input-text holders as the manual
                    // card, so switching modes keeps the current values.
                    SliderModeSection(
                        contentAlpha = contentAlpha,
                        resetAnimationScalesToDefault = resetAnimationScalesToDefault,
                        isSimpleMode = isSimpleMode,
                        windowAnimScale = windowAnimScale,
                        windowInputValue = windowInputValue,
                        transitionAnimScale = transitionAnimScale,
                        transitionInputValue = transitionInputValue,
                        animatorDurScale = animatorDurScale,
                        animatorInputValue = animatorInputValue,
                        applySelectedAnimationScales = applySelectedAnimationScales
                    )
                }
            }

            // This is a separate check rather than an else branch. Because each check needs an
            // exact string, at most one of the two cards can appear.
            if (inputMode.value == "manual") {
                item {
                    // This gets the focusManager, which the slider card does not receive, along
                    // with the shared scale and text holders.
                    animatorSelectorCardContent(
                        focusManager = focusManager,
                        contentAlpha = contentAlpha,
                        resetAnimationScalesToDefault = resetAnimationScalesToDefault,
                        isSimpleMode = isSimpleMode,
                        applySelectedAnimationScales = applySelectedAnimationScales,
                        windowInputValue = windowInputValue,
                        windowAnimScale = windowAnimScale,
                        transitionAnimScale = transitionAnimScale,
                        animatorDurScale = animatorDurScale,
                        transitionInputValue = transitionInputValue,
                        animatorInputValue = animatorInputValue
                    )
                }
            }

            // Presets section
            if (allPresets.value.isNotEmpty()) {
                // The title is only added when at least one preset exists, matching the list check
                // below.
                item { savedPresetsTitle(contentAlpha) }
            }

            if (allPresets.value.isNotEmpty()) {
                // The list is read once, so the item count and the list handed to each row come
                // from the same snapshot.
                val presetsList = allPresets.value
                // No key is given, so rows are identified by position. Deleting a preset shifts
                // the state of the rows after it.
                items(count = presetsList.size) { idx ->
                    PresetItemContent(
                        items = presetsList,
                        contentAlpha = contentAlpha,
                        expandedPresetId = expandedPresetId,
                        context = activity,
                        contentResolver = contentResolver,
                        showDefaultShizukuRecommendation = showDefaultShizukuRecommendation,
                        presetManager = presetManager,
                        windowAnimScale = windowAnimScale,
                        transitionAnimScale = transitionAnimScale,
                        animatorDurScale = animatorDurScale,
                        windowInputValue = windowInputValue,
                        transitionInputValue = transitionInputValue,
                        animatorInputValue = animatorInputValue,
                        allPresets = allPresets
                    )(this, idx)
                }
            } else {
                // The helper returns a function, which is then called with this item scope to emit
                // the message.
                item { NoPresetsMessageItem(contentAlpha)(this) }
            }

            // This item is empty, but spacedBy still places a 16 dp gap before it, which leaves
            // space below the last real entry.
            item { }
        }
    }
}
