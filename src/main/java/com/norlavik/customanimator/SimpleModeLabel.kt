/*
 * Draws the text for the mode toggle from shared Compose state, so the label redraws whenever the
 * mode flips.
 */
package com.norlavik.customanimator

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

internal class SimpleModeLabel(private val isSimpleMode: MutableState<Boolean>) {
    // Labels the toggle with the mode it switches to
    @Composable
    operator fun invoke() {
        Text(
            stringResource(
                if (isSimpleMode.value) R.string.advanced_mode else R.string.simple_mode
            )
        )
    }
}
