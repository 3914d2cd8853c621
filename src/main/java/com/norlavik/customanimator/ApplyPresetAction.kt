/*
 * Loads a saved preset into the three scale states and their text fields, then writes all three
 * values to system settings through SettingsManager.applyAllScales. The state is updated before
 * the write, so the fields show the preset even if applying fails. If the write returns false, the
 * Shizuku recommendation callback runs; if it throws, a toast shows the error message. The success
 * toast appears only when neither happens.
 */
package com.norlavik.customanimator

import android.content.ContentResolver
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.norlavik.customanimator.data.AnimatorPreset
import com.norlavik.customanimator.utils.SettingsManager
import java.util.Locale

class ApplyPresetAction(
    private val preset: AnimatorPreset,
    private val context: MainActivity,
    private val contentResolver: ContentResolver,
    private val showDefaultShizukuRecommendation: () -> Unit,
    private val windowAnimScale: MutableState<Float>,
    private val transitionAnimScale: MutableState<Float>,
    private val animatorDurScale: MutableState<Float>,
    private val windowInputValue: MutableState<String>,
    private val transitionInputValue: MutableState<String>,
    private val animatorInputValue: MutableState<String>
): () -> Unit {
    override fun invoke() {
        windowAnimScale.value = preset.windowAnimationScale
        transitionAnimScale.value = preset.transitionAnimationScale
        animatorDurScale.value = preset.animatorDurationScale
        // Locale.US forces a dot as the decimal separator, so the text always has two decimals:
        // 0.5 becomes "0.50" and 1.234 becomes "1.23".
        windowInputValue.value = String.format(Locale.US, "%.2f", preset.windowAnimationScale)
        transitionInputValue.value = String.format(Locale.US, "%.2f", preset.transitionAnimationScale)
        animatorInputValue.value = String.format(Locale.US, "%.2f", preset.animatorDurationScale)
        try {
            val success = SettingsManager.applyAllScales(
                context,
                contentResolver,
                preset.windowAnimationScale,
                preset.transitionAnimationScale,
                preset.animatorDurationScale
            )
            // Returning early here and in the catch block keeps the success toast from showing
            // after a failed write.
            if (!success) {
                showDefaultShizukuRecommendation()
                return
            }
        } catch (e: Exception) {
            Toast.makeText(context, context.getString(R.string.error_applying_preset, e.message), Toast.LENGTH_SHORT).show()
            return
        }
        Toast.makeText(context, context.getString(R.string.preset_loaded_applied), Toast.LENGTH_SHORT).show()
    }
}
