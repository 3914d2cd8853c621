/*
 * Switches the input mode as a suspending step. It hides the content, waits, commits the pending
 * mode to state and to SettingsManager, prefills the manual fields from the current scales when
 * the mode is "manual", and then shows the content again. The pending value is cleared last, so it
 * stays non-null for the whole switch.
 */
package com.norlavik.customanimator

import androidx.compose.runtime.MutableState
import com.norlavik.customanimator.utils.SettingsManager
import java.util.Locale
import kotlinx.coroutines.delay

private suspend fun switchInputMode(
    context: MainActivity,
    pendingInputMode: MutableState<String?>,
    shouldShowContent: MutableState<Boolean>,
    inputMode: MutableState<String>,
    windowAnimScale: MutableState<Float>,
    windowInputValue: MutableState<String>,
    transitionAnimScale: MutableState<Float>,
    transitionInputValue: MutableState<String>,
    animatorDurScale: MutableState<Float>,
    animatorInputValue: MutableState<String>,
) {
    // Does nothing unless a mode switch is pending, so a stray call leaves the UI untouched.
    if (pendingInputMode.value == null) return
    shouldShowContent.value = false
    // Content stays hidden for 300 ms before the mode changes.
    delay(300)

    // The pending value is read again after the delay, so a mode set during the wait is the one
    // applied.
    inputMode.value = pendingInputMode.value!!
    // The mode is persisted before the fields are prefilled and before the content reappears.
    SettingsManager.setInputMode(context, inputMode.value)

    // When switching to manual, prefill the input fields with the current scale values.
    if (inputMode.value == "manual") {
        // Locale.US keeps a dot as the decimal separator whatever the device locale, e.g. 1.5
        // becomes "1.50".
        windowInputValue.value = "%.2f".format(Locale.US, windowAnimScale.value)
        transitionInputValue.value = "%.2f".format(Locale.US, transitionAnimScale.value)
        animatorInputValue.value = "%.2f".format(Locale.US, animatorDurScale.value)
    }

    // The content reappears only after the mode and the fields are set, so it never shows the new
    // mode with stale text.
    shouldShowContent.value = true
    // Cleared only after content is shown again.
    pendingInputMode.value = null
}
