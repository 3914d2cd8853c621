/*
 * Renders one grey 12sp placeholder text from the no_presets_saved string resource as a lazy-list
 * item, with its opacity driven by a shared alpha state.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

internal class NoPresetsMessageItem(
    private val contentAlpha: State<Float>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reading contentAlpha.value during composition makes this text recompose on every alpha
        // change, so it fades in step with whatever animates that state.
        Text(
            text = stringResource(R.string.no_presets_saved),
            modifier = Modifier
                .padding(16.dp)
                .graphicsLayer(alpha = contentAlpha.value),
            color = Color.Gray,
            fontSize = 12.sp
        )
    }
}
