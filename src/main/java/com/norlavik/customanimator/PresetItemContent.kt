/*
 * Renders one preset card of a lazy list. It picks the preset by index, fades the card with a
 * shared alpha state, and highlights it when its id equals the expanded-preset state. It then
 * hands the card body to PresetCardContent. All scale, input and preset-list states are passed
 * through by reference, so the card body reads and writes the same state objects as the code that
 * built this instance.
 */
package com.norlavik.customanimator

import android.content.ContentResolver
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import com.norlavik.customanimator.data.AnimatorPreset
import com.norlavik.customanimator.utils.PresetManager

class PresetItemContent(
    private val items: List<AnimatorPreset>,
    private val contentAlpha: State<Float>,
    private val expandedPresetId: MutableState<String?>,
    private val context: MainActivity,
    private val contentResolver: ContentResolver,
    private val showDefaultShizukuRecommendation: () -> Unit,
    private val presetManager: PresetManager,
    private val windowAnimScale: MutableState<Float>,
    private val transitionAnimScale: MutableState<Float>,
    private val animatorDurScale: MutableState<Float>,
    private val windowInputValue: MutableState<String>,
    private val transitionInputValue: MutableState<String>,
    private val animatorInputValue: MutableState<String>,
    private val allPresets: MutableState<List<AnimatorPreset>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // items[index] throws IndexOutOfBoundsException for an index outside the list, so callers
        // must keep index within items.
        val preset = items[index]
        // graphicsLayer fades the whole card, so the highlight fades with contentAlpha as well.
        // Reading contentAlpha.value here recomposes the card on each alpha change.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .graphicsLayer(alpha = contentAlpha.value),
            // Highlight the currently expanded preset in the card's own container colour
            colors = if (expandedPresetId.value == preset.id) {
                // For example, if expandedPresetId holds "a" and this preset's id is "a", the card
                // takes primaryContainer.
                CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.primaryContainer)
            } else {
                // A null expanded id gives the default colours.
                CardDefaults.cardColors()
            }
        ) {
            // A new PresetCardContent is built on each recomposition and invoked at once with the
            // Card's ColumnScope receiver, this.
            PresetCardContent(
                preset = preset,
                activity = context,
                resolver = contentResolver,
                showDefaultShizukuRecommendation = showDefaultShizukuRecommendation,
                presetManager = presetManager,
                windowAnimScale = windowAnimScale,
                transitionAnimScale = transitionAnimScale,
                animatorDurScale = animatorDurScale,
                windowInputValue = windowInputValue,
                transitionInputValue = transitionInputValue,
                animatorInputValue = animatorInputValue,
                allPresets = allPresets
            )(this)
        }
    }
}
