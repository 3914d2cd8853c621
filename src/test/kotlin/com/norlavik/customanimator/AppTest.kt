/*
 * Launches MainActivity through AppTestBase and checks what the first screen shows. It also checks
 * that reading, resetting and previewing scales leave the system values as expected. Each test
 * seeds Settings.Global or the input mode before launch, because the screen reads them when it
 * starts.
 */
package com.norlavik.customanimator

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlavik.customanimator.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs 1, 2, 6 and 7: start, current scales, reset, preview. */
class AppTest : AppTestBase() {
    @Test
    fun startShowsTopBarCardsInputSectionAndNoPresets() {
        // Granted first, so the permission dialog does not cover the screen being checked.
        grantWriteSecureSettings()
        launch()
        compose.onNodeWithText(str(R.string.app_name)).assertIsDisplayed()
        compose.onNodeWithContentDescription(str(R.string.menu)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.smallest_width)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.animation_header)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.apply)).assertIsDisplayed()
        // The empty-list text sits below the input section, so it is scrolled into view before the
        // check.
        scrollTo(str(R.string.no_presets_saved)).assertIsDisplayed()
    }

    @Test
    fun currentScalesAreShownInTheFields() {
        putScales("0.5", "1.5", "2")
        // Manual mode shows text fields that fieldText can read. The scales appear there with two
        // decimals, so "0.5" reads back as "0.50".
        SettingsManager.setInputMode(app, "manual")
        launch()
        assertEquals("0.50", fieldText(R.string.window_animation))
        assertEquals("1.50", fieldText(R.string.transition_animation))
        assertEquals("2.00", fieldText(R.string.animator_animation))
    }

    @Test
    fun resetPutsOneInEveryFieldAndWritesNothing() {
        grantWriteSecureSettings()
        putScales("0.5", "1.5", "2")
        SettingsManager.setInputMode(app, "manual")
        launch()
        // Reset only changes the fields. Settings.Global keeps the exact strings putScales wrote,
        // "2" included, since no putFloat ran; putFloat would have stored "2.0".
        compose.onNodeWithContentDescription("Reset").performClick()
        compose.waitForIdle()
        listOf(R.string.window_animation, R.string.transition_animation, R.string.animator_animation)
            .forEach { assertEquals("1.00", fieldText(it)) }
        assertEquals(listOf("0.5", "1.5", "2"), scales())
    }

    @Test
    fun previewPlaysAtTheWindowScale() {
        putScales("0.5", "1", "1")
        launch()
        // Labels are expected with two decimals and an x: 0.50x for the window scale of 0.5, and a
        // 1.00x label as well.
        compose.onNodeWithText("0.50x").assertIsDisplayed()
        compose.onNodeWithText("1.00x").assertIsDisplayed()
    }
}
