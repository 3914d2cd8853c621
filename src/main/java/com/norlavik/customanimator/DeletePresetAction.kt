/*
 * Deletes one preset by its id, reloads the whole list from PresetManager into the shared state so
 * that observers recompose, and then shows a deletion toast.
 */
package com.norlavik.customanimator

import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.norlavik.customanimator.data.AnimatorPreset
import com.norlavik.customanimator.utils.PresetManager

class DeletePresetAction(
    private val presetManager: PresetManager,
    private val preset: AnimatorPreset,
    private val context: MainActivity,
    private val allPresets: MutableState<List<AnimatorPreset>>
): () -> Unit {
    override fun invoke() {
        presetManager.deletePreset(preset.id)
        allPresets.value = presetManager.getAllPresets() // update state
        Toast.makeText(context, context.getString(R.string.preset_deleted), Toast.LENGTH_SHORT).show()
    }
}
