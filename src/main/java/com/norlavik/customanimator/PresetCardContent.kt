/*
 * Draws the body of one saved preset card. The preset name and its three scale values sit on the
 * left, with Load and Delete buttons in a fixed-width column on the right. The class carries
 * everything the two buttons need. invoke builds an ApplyPresetAction and a DeletePresetAction and
 * hands them to the buttons as click handlers. The apply action gets the same scale and text
 * states the input widgets read, and the delete action gets the shared preset list. The card keeps
 * no state of its own and only displays the preset it was built with.
 */
package com.norlavik.customanimator

import android.content.ContentResolver
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlavik.customanimator.data.AnimatorPreset
import com.norlavik.customanimator.utils.PresetManager

/**
 * Composable content for one preset card, used as a ColumnScope lambda. The scale and input states
 * are passed through to the apply action, and the preset list to the delete action.
 */
internal class PresetCardContent(
    private val preset: AnimatorPreset,
    private val activity: MainActivity,
    private val resolver: ContentResolver,
    private val showDefaultShizukuRecommendation: () -> Unit,
    private val presetManager: PresetManager,
    private val windowAnimScale: MutableState<Float>,
    private val transitionAnimScale: MutableState<Float>,
    private val animatorDurScale: MutableState<Float>,
    private val windowInputValue: MutableState<String>,
    private val transitionInputValue: MutableState<String>,
    private val animatorInputValue: MutableState<String>,
    private val allPresets: MutableState<List<AnimatorPreset>>
) {
    /**
     * Because invoke is an operator, an instance is called like a function and passed the caller's
     * ColumnScope explicitly rather than as a receiver.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The ColumnScope receiver is not used; this Column sets its own 12dp padding inside the
        // caller's layout.
        Column(modifier = Modifier.padding(12.dp)) {
            // Top alignment keeps the buttons level with the name line even when the text column
            // grows taller than the button column.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // The weight fills the width left after the fixed 112dp button column and the 12dp
                // gap, so long preset names wrap instead of pushing the buttons out.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(6.dp)
                ) {
                    // The name has no line limit, so a long name wraps within the weighted column
                    // and makes the card taller.
                    Text(text = preset.name, fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    // The scale values go into formatted string resources, so number formatting
                    // follows the resource pattern.
                    Text(
                        text = stringResource(R.string.preset_window_animation_value, preset.windowAnimationScale),
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                    // The transition and animator lines follow the same pattern as the window
                    // line, each with its own formatted resource.
                    Text(
                        text = stringResource(R.string.preset_transition_animation_value, preset.transitionAnimationScale),
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                    // Last of the three value lines; the 6dp spacing applies between all four
                    // texts.
                    Text(
                        text = stringResource(R.string.preset_animator_duration_value, preset.animatorDurationScale),
                        color = Color.Gray,
                        fontSize = 12.sp
                    )
                }

                // A fixed width keeps the buttons aligned across cards, and both fill it so they
                // are the same size.
                Column(
                    modifier = Modifier.width(112.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.End
                ) {
                    // The handler is remembered with preset, activity, resolver and the
                    // recommendation callback as keys. The scale and input states are not keys, so
                    // a handler built earlier keeps the state objects it captured until one of
                    // those four changes.
                    Button(
                        onClick = remember(preset, activity, resolver, showDefaultShizukuRecommendation) {
                            // Building the action object does not run it; Button calls it on each
                            // tap.
                            ApplyPresetAction(
                                preset = preset,
                                context = activity,
                                contentResolver = resolver,
                                showDefaultShizukuRecommendation = showDefaultShizukuRecommendation,
                                windowAnimScale = windowAnimScale,
                                transitionAnimScale = transitionAnimScale,
                                animatorDurScale = animatorDurScale,
                                windowInputValue = windowInputValue,
                                transitionInputValue = transitionInputValue,
                                animatorInputValue = animatorInputValue
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp),
                        content = applyButtonLabel()
                    )

                    // The error container colour sets the delete button apart from the apply
                    // button.
                    val deleteButtonColors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.error)
                    // The delete handler is keyed on presetManager, preset and activity only.
                    // allPresets is captured when the handler is built and is not a key.
                    Button(
                        onClick = remember(presetManager, preset, activity) {
                            // The action gets allPresets so the shared list can reflect the
                            // deletion.
                            DeletePresetAction(
                                presetManager = presetManager,
                                preset = preset,
                                context = activity,
                                allPresets = allPresets
                            )
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(42.dp),
                        colors = deleteButtonColors,
                        content = deleteButtonLabel()
                    )
                }
            }
        }
    }
}

/** Content of a preset card's apply button. */
private fun applyButtonLabel(): @Composable RowScope.() -> Unit = { Text(stringResource(R.string.load)) }

/** Content of a preset card's delete button. */
private fun deleteButtonLabel(): @Composable RowScope.() -> Unit = { Text(stringResource(R.string.delete)) }
