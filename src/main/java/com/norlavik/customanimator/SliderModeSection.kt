/*
 * Draws the slider-based alternative to the manual scale card. It writes the same kind of scale
 * and text states as the manual fields. ScaleSlider limits every change to 0..5 and rounds it to
 * two places before calling back. setScale then stores the float and its "%.2f" text together, so
 * a text field reading those states shows the slider's value. In simple mode one slider drives all
 * three pairs; otherwise each pair has its own slider. Applying and resetting go to the callbacks
 * passed in.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.util.Locale

/** How far the minus and plus buttons move a slider. */
private const val SCALE_STEP = 0.05f

/**
 * Card of the slider input mode: one slider for all three scales in simple mode, else one for each
 * scale, then Apply. Every change also puts the scale's text ("%.2f") in its field.
 */
@Composable
fun SliderModeSection(
    contentAlpha: State<Float>,
    resetAnimationScalesToDefault: () -> Unit,
    isSimpleMode: MutableState<Boolean>,
    windowAnimScale: MutableState<Float>,
    windowInputValue: MutableState<String>,
    transitionAnimScale: MutableState<Float>,
    transitionInputValue: MutableState<String>,
    animatorDurScale: MutableState<Float>,
    animatorInputValue: MutableState<String>,
    applySelectedAnimationScales: () -> Unit
) {
    // The order is window, transition, animator. The labels list below is zipped with this by
    // position, so the two lists must stay in the same order.
    val scales = listOf(
        windowAnimScale to windowInputValue,
        transitionAnimScale to transitionInputValue,
        animatorDurScale to animatorInputValue
    )
    // Alpha comes from the caller's State and is applied through graphicsLayer, so the whole card
    // can fade without changing its layout.
    Card(modifier = Modifier.fillMaxWidth().graphicsLayer(alpha = contentAlpha.value)) {
        Column(modifier = Modifier.padding(16.dp)) {
            AnimationScalesHeader(resetAnimationScalesToDefault)
            if (isSimpleMode.value) {
                // The shared slider shows the window scale and writes every pair, so after one
                // move all three scales and texts are equal.
                ScaleSlider(stringResource(R.string.animation_scale_applies_to_all), windowAnimScale.value) { value ->
                    scales.forEach { (scale, text) -> setScale(scale, text, value) }
                }
            } else {
                val labels = listOf(R.string.window_animation, R.string.transition_animation, R.string.animator_animation)
                labels.zip(scales).forEach { (label, state) ->
                    val (scale, text) = state
                    // Each slider reads and writes only its own pair.
                    ScaleSlider(stringResource(label), scale.value) { value -> setScale(scale, text, value) }
                }
            }
            Button(onClick = applySelectedAnimationScales, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(R.string.apply))
            }
        }
    }
}

private fun setScale(scale: MutableState<Float>, text: MutableState<String>, value: Float) {
    scale.value = value
    // Locale.US keeps a dot as the decimal separator, for example 1.5 becomes "1.50", which the
    // manual field parser reads back.
    text.value = String.format(Locale.US, "%.2f", value)
}

/** A labelled slider over 0..5 with minus and plus buttons; values are rounded to two places. */
@Composable
private fun ScaleSlider(label: String, value: Float, onValueChange: (Float) -> Unit) {
    // Every path clamps first and then rounds. For example, 4.98 plus the 0.05 step is 5.03, which
    // is clamped to 5 and becomes 5.0; 0.02 minus 0.05 is clamped to 0.
    val change = { newValue: Float ->
        onValueChange(String.format(Locale.US, "%.2f", newValue.coerceIn(0f, 5f)).toFloat())
    }
    Text("$label: ${String.format(Locale.US, "%.2f", value)}", modifier = Modifier.padding(top = 12.dp))
    Row(verticalAlignment = Alignment.CenterVertically) {
        TextButton(onClick = { change(value - SCALE_STEP) }) { Text(stringResource(R.string.minus_symbol)) }
        // The Slider already stays within 0..5, but drags still pass through change, so 1.2345 is
        // stored as 1.23.
        Slider(value = value, onValueChange = change, valueRange = 0f..5f, modifier = Modifier.weight(1f))
        // At 5.0 the plus button yields 5.0 again, just as minus does at 0.
        TextButton(onClick = { change(value + SCALE_STEP) }) { Text(stringResource(R.string.plus_symbol)) }
    }
}
