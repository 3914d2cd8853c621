/*
 * Saves, loads and deletes presets through the menu and the list, and checks both the screen and
 * what PresetManager holds in SharedPreferences. Some tests seed presets with savePreset before
 * launch, so the list starts filled. One test composes PresetItemContent alone in a dark theme and
 * checks a single pixel.
 */
package com.norlavik.customanimator

import androidx.activity.compose.setContent
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.hasSetTextAction
import com.norlavik.customanimator.data.AnimatorPreset
import com.norlavik.customanimator.utils.PresetManager
import com.norlavik.customanimator.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/** Jobs 8, 9 and 10: save, apply and delete presets. */
class PresetsTest : AppTestBase() {
    /**
     * Opens the create dialog from the menu, replaces the name field's text and presses save. What
     * the dialog shows afterwards is left to the caller.
     */
    private fun save(name: String) {
        menu(R.string.create_new_preset)
        compose.onNode(hasSetTextAction() and androidx.compose.ui.test.hasText(str(R.string.preset_name)))
            .performTextReplacement(name)
        click(str(R.string.save))
    }

    @Test
    fun savedPresetsAreListedAndSurviveARestart() {
        grantWriteSecureSettings()
        SettingsManager.setInputMode(app, "manual")
        val activity = launch()
        // A blank name is expected to keep the dialog open and store nothing, which the cancel and
        // the empty list then confirm.
        save("   ")
        compose.onNodeWithText(str(R.string.save_custom_animation_combination)).assertIsDisplayed()
        click(str(R.string.cancel))
        assertEquals(emptyList<AnimatorPreset>(), PresetManager(app).getAllPresets())
        // The window field is set before saving, so the preset holds 0.5 while the other scales
        // stay at 1.
        type(R.string.window_animation, "0.5")
        save("Fast")
        // recreate builds a new activity. The preset still shows because PresetManager reads it
        // back from SharedPreferences.
        activity.recreate()
        compose.waitForIdle()
        scrollTo("Fast").assertIsDisplayed()
        // The expected texts are the app's format strings filled with 0.5 and 1.
        compose.onNodeWithText(str(R.string.preset_window_animation_value, 0.5f)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.preset_transition_animation_value, 1f)).assertIsDisplayed()
    }

    @Test
    fun loadFillsTheFieldsAndAppliesThePreset() {
        grantWriteSecureSettings()
        SettingsManager.setInputMode(app, "manual")
        PresetManager(app).savePreset(AnimatorPreset(name = "Fast", windowAnimationScale = 0.5f,
            transitionAnimationScale = 0.25f, animatorDurationScale = 2f))
        launch()
        scrollTo(str(R.string.load)).performClick()
        compose.waitForIdle()
        assertEquals("0.50", fieldText(R.string.window_animation))
        // Load also writes the scales. putFloat stores 2f as "2.0", while 0.5 and 0.25 keep their
        // short form.
        assertEquals(listOf("0.5", "0.25", "2.0"), scales())
        assertEquals(str(R.string.preset_loaded_applied), toast())
    }

    @Test
    fun deleteRemovesThePresetAndShowsNoPresets() {
        grantWriteSecureSettings()
        PresetManager(app).savePreset(AnimatorPreset(name = "Slow", windowAnimationScale = 2f,
            transitionAnimationScale = 2f, animatorDurationScale = 2f))
        launch()
        // Deleting the only preset leaves an empty stored array, so the list falls back to its
        // empty text.
        scrollTo(str(R.string.delete)).performClick()
        compose.waitForIdle()
        assertEquals(str(R.string.preset_deleted), toast())
        assertEquals(emptyList<AnimatorPreset>(), PresetManager(app).getAllPresets())
        scrollTo(str(R.string.no_presets_saved)).assertIsDisplayed()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theExpandedPresetCardIsHighlighted() {
        val preset = AnimatorPreset(name = "Fast", windowAnimationScale = 0.5f,
            transitionAnimationScale = 0.5f, animatorDurationScale = 0.5f)
        val activity = launch().get()
        // Replaces the activity's content with one preset item. The preset's own id goes into the
        // second state, and the test expects the item to be drawn as expanded.
        activity.setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                LazyColumn {
                    item {
                        // PresetItemContent returns an item lambda, invoked here with the
                        // LazyItemScope as receiver and index 0.
                        PresetItemContent(listOf(preset), mutableStateOf(1f), mutableStateOf(preset.id), activity,
                            activity.contentResolver, {}, PresetManager(app), mutableStateOf(1f), mutableStateOf(1f),
                            mutableStateOf(1f), mutableStateOf(""), mutableStateOf(""), mutableStateOf(""),
                            mutableStateOf(listOf(preset)))(this, 0)
                    }
                }
            }
        }
        compose.waitForIdle()
        val name = compose.onNodeWithText("Fast").fetchSemanticsNode().boundsInRoot
        val screen = compose.onNode(isRoot()).captureToImage().asAndroidBitmap()
        // The pixel two in from the left, level with the name, is expected to be the card's
        // background, which is the dark scheme's primaryContainer.
        assertEquals(darkColorScheme().primaryContainer.toArgb(), screen.getPixel(2, name.center.y.toInt()))
    }
}
