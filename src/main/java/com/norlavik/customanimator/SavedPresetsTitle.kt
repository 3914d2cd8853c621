/*
 * Shows the localized heading of the saved presets section as a 14 sp semibold label in the
 * theme's primary color. Its opacity reads the shared contentAlpha state, so it fades together
 * with the other items that use that state.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

@Composable
fun LazyItemScope.savedPresetsTitle(
    contentAlpha: State<Float>
) {
    Text(
        text = stringResource(R.string.saved_presets),
        modifier = Modifier.graphicsLayer(alpha = contentAlpha.value),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 14.sp,
        fontWeight = FontWeight.SemiBold
    )
}
