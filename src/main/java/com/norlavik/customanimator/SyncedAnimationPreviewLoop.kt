/*
 * Advances a shared elapsed time each frame by the frame-to-frame delta and wraps it within one
 * cycle, looping until its coroutine is cancelled.
 */
package com.norlavik.customanimator

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.withFrameNanos

internal suspend fun syncedAnimationPreviewLoop(
    isAppForeground: MutableState<Boolean>,
    elapsedMs: MutableFloatState,
    totalCycleMs: Float
) {

    // The foreground check runs only once, at the start.
    if (!isAppForeground.value) return

    elapsedMs.floatValue = 0f

    // The first frame only sets the base timestamp.
    var lastFrameTime = withFrameNanos { it }
    while (true) {
        withFrameNanos { frameTime ->
            val deltaMillis = (frameTime - lastFrameTime) / 1_000_000f
            lastFrameTime = frameTime

            // Ignore huge delta jumps
            val safeDelta = if (deltaMillis > 500f) 0f else deltaMillis

            elapsedMs.floatValue += safeDelta
            if (elapsedMs.floatValue >= totalCycleMs) {
                // Modulo keeps the overshoot: 1030 ms in a 1000 ms cycle becomes 30.
                elapsedMs.floatValue %= totalCycleMs
            }
        }

    }
}
