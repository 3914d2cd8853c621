/*
 * Shows a full-width card as a lazy list item and puts the animation scale settings widget inside
 * it. The card's opacity follows the shared contentAlpha state. A tap detected on the card clears
 * the current focus. The scale values, their text inputs, the simple mode flag and the apply and
 * reset callbacks are passed down to the widget unchanged, so the caller and the widget work on
 * the same state objects.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp

/**
 * Only contentAlpha and focusManager are used by the card itself; every other parameter is
 * forwarded as is to the settings widget.
 */
@Composable
fun LazyItemScope.animatorSelectorCardContent(
    focusManager: FocusManager,
    contentAlpha: State<Float>,
    resetAnimationScalesToDefault: () -> Unit,
    isSimpleMode: MutableState<Boolean>,
    applySelectedAnimationScales: () -> Unit,
    windowInputValue: MutableState<String>,
    windowAnimScale: MutableState<Float>,
    transitionAnimScale: MutableState<Float>,
    animatorDurScale: MutableState<Float>,
    transitionInputValue: MutableState<String>,
    animatorInputValue: MutableState<String>
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .graphicsLayer(alpha = contentAlpha.value)
            .pointerInput(Unit) {
                detectTapGestures(onTap = {
                    focusManager.clearFocus()
                })
            }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp)
        ) {
            // The widget object is rebuilt on each recomposition, and Content() is then called
            // inside this column; the MutableState objects are passed by reference, so the
            // widget's edits reach the caller.
            AnimatorSelectorAnimationScaleMainSettingsWidget(
                resetAnimationScalesToDefault = resetAnimationScalesToDefault,
                isSimpleMode = isSimpleMode,
                applySelectedAnimationScales = applySelectedAnimationScales,
                windowInputValue = windowInputValue,
                windowAnimScale = windowAnimScale,
                transitionAnimScale = transitionAnimScale,
                animatorDurScale = animatorDurScale,
                transitionInputValue = transitionInputValue,
                animatorInputValue = animatorInputValue
            ).run { Content() }
        }
    }
}
