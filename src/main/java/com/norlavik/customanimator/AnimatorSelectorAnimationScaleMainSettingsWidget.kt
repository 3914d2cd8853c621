/*
 * Renders the manual-input body of the animation scale card: a header with a reset button, a
 * window scale field beside an Apply button and, outside simple mode, separate transition and
 * animator fields. Every field works on two caller-owned states, the raw text and the parsed
 * scale. Typing always updates the text, but it updates the scale only for a number in 0..5,
 * rounded to two places. In simple mode the window field also writes the other two scales and
 * texts, so all three stay equal. The class itself only writes these states; applying and
 * resetting happen in the two callbacks passed in.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.util.Locale

/**
 * Content of the animation scale card in the animator selector screen.
 */
internal class AnimatorSelectorAnimationScaleMainSettingsWidget(
        private val resetAnimationScalesToDefault: () -> Unit,
        private val isSimpleMode: MutableState<Boolean>,
        private val applySelectedAnimationScales: () -> Unit,
        private val windowInputValue: MutableState<String>,
        private val windowAnimScale: MutableState<Float>,
        private val transitionAnimScale: MutableState<Float>,
        private val animatorDurScale: MutableState<Float>,
        private val transitionInputValue: MutableState<String>,
        private val animatorInputValue: MutableState<String>,
) {
    /**
     * Declared on ColumnScope, so callers must invoke it from inside a Column.
     */
    @Composable
    fun ColumnScope.Content() {
        // Nothing inside uses the ColumnScope receiver. This inner Column supplies the card's 16dp
        // padding and stacks the header, the input row and the optional advanced fields in that
        // order.
        Column(modifier = Modifier.padding(16.dp)) {
            // The slider card uses the same header composable. On reset this widget does not touch
            // the text or scale states itself, so the fields show whatever the reset callback
            // leaves in them.
            AnimationScalesHeader(resetAnimationScalesToDefault)

            // A 12dp gap separates the header from the input row, while the advanced fields below
            // use 8dp gaps.
            Spacer(modifier = Modifier.height(12.dp))

            // Simple input row: input + apply
            Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // The label reflects the mode because in simple mode this one value drives all
                // three scales.
                val scaleLabelText = if (isSimpleMode.value) stringResource(id = R.string.animation_scale_applies_to_all) else stringResource(id = R.string.window_animation)
                // The field always shows the raw text, even when it is not a number. The scale
                // changes only when the text parses and lies in 0..5 inclusive, so bad input
                // leaves the last valid scale in place. A comma is read as a decimal point: "0,5"
                // gives 0.5.
                OutlinedTextField(
                        value = windowInputValue.value,
                        onValueChange = { raw ->
                            windowInputValue.value = raw
                            val f = raw.replace(',', '.').toFloatOrNull()
                            if (f != null && f in 0f..5f) {
                                // Formatting with Locale.US keeps '.' as the decimal separator so
                                // toFloat() can parse the result back, rounding to two places:
                                // "1.237" becomes 1.24. With a comma-decimal default locale the
                                // formatted text would not parse.
                                windowAnimScale.value = String.format(Locale.US, "%.2f", f).toFloat()
                                // Copying the window scale happens only for valid input, while the
                                // text mirroring below runs on every keystroke.
                                if (isSimpleMode.value) {
                                    // Simple mode: apply same value to all scales
                                    transitionAnimScale.value = windowAnimScale.value
                                    // Both copies take the window value after rounding, so typing
                                    // "0,75" in simple mode sets the window, transition and
                                    // animator scales to 0.75 together.
                                    animatorDurScale.value = windowAnimScale.value
                                }
                            }
                            if (isSimpleMode.value) {
                                // Keep all inputs in sync while typing in Simple mode
                                transitionInputValue.value = raw
                                // Invalid text is mirrored too, so the advanced fields show the
                                // same text as this one when simple mode is turned off.
                                animatorInputValue.value = raw
                            }
                        },
                        modifier = Modifier.weight(0.7f),
                        label = { Text(scaleLabelText) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                )
                // A height of 56.dp matches the default minimum height of an OutlinedTextField, so
                // the button lines up with the input.
                Button(
                        onClick = applySelectedAnimationScales,
                        modifier = Modifier.weight(0.3f).height(56.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.primary)
                ) { Text(stringResource(id = R.string.apply)) }
            }

            // Advanced controls (transition & animator) shown only when not simple mode
            if (!isSimpleMode.value) {
                // These fields are only composed outside simple mode, but their text and scale
                // states live outside this composable and keep their values while hidden.
                Spacer(modifier = Modifier.height(8.dp))
                // Same rule as the window field: comma accepted, range 0..5, rounded to two
                // places. Edits here never change the window scale.
                OutlinedTextField(
                        value = transitionInputValue.value,
                        onValueChange = { raw ->
                            transitionInputValue.value = raw
                            val f = raw.replace(',', '.').toFloatOrNull()
                            if (f != null && f in 0f..5f) { transitionAnimScale.value = String.format(Locale.US, "%.2f", f).toFloat() }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(id = R.string.transition_animation)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                )
                // This gives the same 8dp gap between the two advanced fields as the one above the
                // transition field.
                Spacer(modifier = Modifier.height(8.dp))
                // The parse rule matches the other fields: a comma is accepted, the range is 0..5
                // and the value is rounded to two places. This field writes only animatorDurScale,
                // so editing it never moves the window or transition scale.
                OutlinedTextField(
                        value = animatorInputValue.value,
                        onValueChange = { raw ->
                            animatorInputValue.value = raw
                            val f = raw.replace(',', '.').toFloatOrNull()
                            if (f != null && f in 0f..5f) { animatorDurScale.value = String.format(Locale.US, "%.2f", f).toFloat() }
                        },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text(stringResource(id = R.string.animator_animation)) },
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                        singleLine = true
                )
            }
        }
    }
}

/**
 * Header row of the animation scale cards (manual and slider input).
 */
@Composable
internal fun AnimationScalesHeader(resetAnimationScalesToDefault: () -> Unit) {
    // Header row: title and reset button
    Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
    ) {
        // The title colour is fixed white rather than taken from the theme. SpaceBetween pushes
        // the 32dp reset button to the far end of the row.
        Text(
                stringResource(id = R.string.animation_header),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White
        )
        // Reset icon button to restore animation scales to default
        IconButton(
                onClick = resetAnimationScalesToDefault,
                modifier = Modifier.size(32.dp)
        ) { Icon(Icons.Default.Refresh, contentDescription = "Reset") }
    }
}
