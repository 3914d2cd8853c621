/*
 * Stores the whole preset list as one JSON string under a single key. Every change reads the full
 * list, edits it in memory and writes it all back. Scales travel through JSON as doubles and come
 * back as floats. A read sees a write at once, because apply updates the in-memory preferences
 * before it saves to disk.
 */
package com.norlavik.customanimator.utils

import android.content.Context
import com.norlavik.customanimator.data.AnimatorPreset
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps the presets as a JSON array in the app's SharedPreferences, so they survive a restart.
 */
class PresetManager(context: Context) {
    private val prefs = context.getSharedPreferences("presets", Context.MODE_PRIVATE)

    fun getAllPresets(): List<AnimatorPreset> {
        // A missing key gives "[]", which is an empty list. A stored string that is not a JSON
        // array, or an entry that lacks a key, throws JSONException.
        val array = JSONArray(prefs.getString(KEY_PRESETS, "[]"))
        return List(array.length()) { i ->
            val json = array.getJSONObject(i)
            AnimatorPreset(
                id = json.getString("id"),
                name = json.getString("name"),
                windowAnimationScale = json.getDouble("window").toFloat(),
                transitionAnimationScale = json.getDouble("transition").toFloat(),
                animatorDurationScale = json.getDouble("duration").toFloat()
            )
        }
    }

    /**
     * Appends without checking ids, so saving the same preset twice keeps two entries, and
     * deletePreset then removes both.
     */
    fun savePreset(preset: AnimatorPreset) = store(getAllPresets() + preset)

    fun deletePreset(id: String) = store(getAllPresets().filter { it.id != id })

    private fun store(presets: List<AnimatorPreset>) {
        val array = JSONArray()
        presets.forEach { preset ->
            array.put(
                JSONObject()
                    .put("id", preset.id)
                    .put("name", preset.name)
                    .put("window", preset.windowAnimationScale.toDouble())
                    .put("transition", preset.transitionAnimationScale.toDouble())
                    .put("duration", preset.animatorDurationScale.toDouble())
            )
        }
        prefs.edit().putString(KEY_PRESETS, array.toString()).apply()
    }

    private companion object {
        const val KEY_PRESETS = "presets"
    }
}
