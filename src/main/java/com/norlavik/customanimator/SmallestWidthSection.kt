/*
 * Draws the card for the smallest width setting: the current value, a text field for a new width,
 * a range hint, and Apply and Restore buttons. The field holds only text. Apply trims and parses
 * it, checks it against SMALLEST_WIDTH_RANGE and passes it to setWidth. setWidth asks
 * SettingsManager.setSmallestWidth to write the value. A null result shows the Shizuku
 * recommendation and leaves every state unchanged. Any other result updates the stored width and
 * the field and reports success. Restore calls setWidth with 0.
 */
package com.norlavik.customanimator

import android.content.ContentResolver
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.norlavik.customanimator.utils.SettingsManager

/** The smallest widths in dp that the section applies. */
private val SMALLEST_WIDTH_RANGE = 240..1200

/**
 * Card for the smallest width: the current width, a field for a new one, apply and restore. A
 * width outside SMALLEST_WIDTH_RANGE, or text that is no number, writes nothing.
 */
@Composable
fun SmallestWidthSection(
    contentAlpha: State<Float>,
    contentResolver: ContentResolver,
    activity: MainActivity,
    showSmallestWidthSuccess: (result: SettingsManager.SmallestWidthResult, successMessage: String) -> Unit,
    showDefaultShizukuRecommendation: () -> Unit,
    smallestWidth: MutableState<Int>,
    smallestWidthInputValue: MutableState<String>
) {
    // A width of 0 restores the default; the field is then left empty.
    val setWidth = { width: Int, successMessage: String ->
        val result = SettingsManager.setSmallestWidth(activity, contentResolver, width)
        if (result == null) {
            // On a null result neither the width nor the field is touched, so the typed text stays
            // in place for another try.
            showDefaultShizukuRecommendation()
        } else {
            // The state changes only after SettingsManager has returned a result, so the shown
            // width follows the written setting.
            smallestWidth.value = width
            smallestWidthInputValue.value = if (width > 0) width.toString() else ""
            showSmallestWidthSuccess(result, successMessage)
        }
    }
    Card(modifier = Modifier.fillMaxWidth().graphicsLayer(alpha = contentAlpha.value)) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                stringResource(R.string.smallest_width),
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                color = Color.White
            )
            // A width of 0 or below shows the not-set text instead of a number.
            Text(
                if (smallestWidth.value > 0) {
                    stringResource(R.string.smallest_width_current, smallestWidth.value)
                } else {
                    stringResource(R.string.smallest_width_not_set)
                }
            )
            OutlinedTextField(
                value = smallestWidthInputValue.value,
                onValueChange = { smallestWidthInputValue.value = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.smallest_width_dp)) },
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                singleLine = true
            )
            // The hint takes its bounds from SMALLEST_WIDTH_RANGE, so it reads 240 and 1200 and
            // stays in step with the check on Apply.
            Text(
                stringResource(R.string.smallest_width_range, SMALLEST_WIDTH_RANGE.first, SMALLEST_WIDTH_RANGE.last),
                color = Color.Gray,
                fontSize = 12.sp
            )
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // " 360 " trims to 360, which is in range and applied. "200" fails takeIf and
                // "abc" fails toIntOrNull, so neither writes anything or shows any message.
                Button(onClick = {
                    smallestWidthInputValue.value.trim().toIntOrNull()?.takeIf { it in SMALLEST_WIDTH_RANGE }?.let {
                        // onClick is not composable, so the message comes from activity.getString
                        // rather than stringResource.
                        setWidth(it, activity.getString(R.string.smallest_width_applied, it))
                    }
                }) { Text(stringResource(R.string.apply_settings)) }
                // Restore skips the range check, since 0 lies outside SMALLEST_WIDTH_RANGE yet
                // must reach setWidth.
                OutlinedButton(onClick = { setWidth(0, activity.getString(R.string.smallest_width_reset)) }) {
                    Text(stringResource(R.string.restore_to_default))
                }
            }
        }
    }
}
