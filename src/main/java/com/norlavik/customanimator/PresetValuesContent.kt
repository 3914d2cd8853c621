/*
 * Draws a form for naming a preset and shows the three animation scales it will save. All four
 * values are Compose state owned by the caller, so typing writes the name straight back, and any
 * change to a scale elsewhere redraws the summary line.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Invoking an instance emits the form; the class holds nothing beyond the state references passed
 * in.
 */
internal class PresetValuesContent(
    private val presetName: MutableState<String>,
    private val windowAnimScale: MutableState<Float>,
    private val transitionAnimScale: MutableState<Float>,
    private val animatorDurScale: MutableState<Float>
) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier.fillMaxWidth()) {
            // Each edit replaces the whole name with the field's text, and single-line mode keeps
            // the field to one row.
            OutlinedTextField(
                value = presetName.value,
                onValueChange = { presetName.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.preset_name)) },
                singleLine = true
            )
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = stringResource(R.string.current_values_saved),
                color = Color.Gray,
                fontSize = 12.sp
            )
            // The format string gets the window, transition and animator scales in that order, so
            // its placeholders must follow the same order.
            Text(
                text = stringResource(
                    R.string.preset_values,
                    windowAnimScale.value,
                    transitionAnimScale.value,
                    animatorDurScale.value
                ),
                fontSize = 12.sp
            )
        }
    }
}
