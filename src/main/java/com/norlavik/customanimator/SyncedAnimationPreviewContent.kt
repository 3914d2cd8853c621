/*
 * Shows two AppOpenCloseCard previews side by side in a padded column. One card uses the
 * default-scale slide values and the other uses the current-scale values and is highlighted. Both
 * cards read the same elapsedMs state, slideOutStart and totalCycleMs, so they advance on one
 * shared clock and their timings can be compared directly.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * All values except elapsedMs are fixed per instance; elapsedMs stays a MutableFloatState so reads
 * in Content follow its updates.
 */
private class SyncedAnimationPreviewContent(
    private val slideIn1x: Float,
    private val slideOutStart: Float,
    private val slideOut1x: Float,
    private val totalCycleMs: Float,
    private val currentScale: Float,
    private val slideInCurrent: Float,
    private val slideOutCurrent: Float,
    private val elapsedMs: MutableFloatState
)  {

    /**
     * Reading elapsedMs.floatValue here makes changes to that state recompose both cards. The
     * scale label uses Locale.US, so 1.5 shows as "1.50" with a dot under any device locale. A
     * currentScale of 0 or less passes true as the second card's unnamed flag.
     */
    @Composable
    fun Content(columnScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // weight(1f) on each card splits the row width evenly between the two cards.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Demo 1x
                AppOpenCloseCard(
                    stringResource(R.string.preview_default_scale_label),
                    slideIn1x, slideOutStart, slideOut1x, totalCycleMs, elapsedMs.floatValue, false,
                    highlighted = false,
                    modifier = Modifier.weight(1f)
                )
                // Demo current slider scale
                AppOpenCloseCard(
                    stringResource(
                        R.string.preview_current_scale_label,
                        String.format(java.util.Locale.US, "%.2f", currentScale)
                    ),
                    slideInCurrent,
                    slideOutStart,
                    slideOutCurrent,
                    totalCycleMs,
                    elapsedMs.floatValue,
                    currentScale <= 0f,
                    highlighted = true,
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
