/*
 * Checks each way of entering scales: the manual fields, simple mode with its one field, the
 * sliders, and the menu that switches between them. Most tests end by pressing apply and comparing
 * the Settings.Global strings. putFloat writes those in Float.toString form, so 2 reads back as
 * "2.0".
 */
package com.norlavik.customanimator

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlavik.customanimator.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs 3, 4 and 5: manual input, simple mode, slider input and the menu that switches them. */
class ScalesTest : AppTestBase() {
    private fun manualMode() = SettingsManager.setInputMode(app, "manual")

    @Test
    fun manualValuesAreAppliedWithAToast() {
        grantWriteSecureSettings()
        manualMode()
        launch()
        // A comma is accepted as the decimal separator: "0,5" is stored as "0.5".
        type(R.string.window_animation, "0,5")
        type(R.string.transition_animation, "1.5")
        type(R.string.animator_animation, "2")
        click(str(R.string.apply))
        assertEquals(listOf("0.5", "1.5", "2.0"), scales())
        assertEquals(str(R.string.animation_scales_updated), toast())
    }

    @Test
    fun textThatIsNoScaleKeepsTheLastValidScale() {
        grantWriteSecureSettings()
        manualMode()
        launch()
        type(R.string.window_animation, "0.5")
        // Neither "abc" nor "7" is taken as a scale, so the window field keeps 0.5 and the
        // transition scale stays at 1.
        type(R.string.window_animation, "abc")
        type(R.string.transition_animation, "7")
        click(str(R.string.apply))
        assertEquals(listOf("0.5", "1.0", "1.0"), scales())
    }

    @Test
    fun aFailedWriteShowsTheInformationDialog() {
        // With no permission and no Shizuku, applyAllScales returns false and nothing is written.
        manualMode()
        val before = scales()
        launch()
        // Closes the permission dialog that shows while WRITE_SECURE_SETTINGS is missing.
        click("Dismiss")
        click(str(R.string.apply))
        compose.onNodeWithText(str(R.string.information)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.shizuku_use_recommended)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.open_developer_options)).assertIsDisplayed()
        assertEquals(before, scales())
    }

    @Test
    fun simpleModeDrivesAllThreeScalesAndIsKept() {
        grantWriteSecureSettings()
        manualMode()
        val activity = launch()
        // The one value is copied into the other two scales as it is typed.
        menu(R.string.simple_mode)
        type(R.string.animation_scale_applies_to_all, "1.5")
        menu(R.string.advanced_mode)
        // Apply in advanced mode still writes 1.5 to all three, so the value typed in simple mode
        // has reached each separate scale.
        click(str(R.string.apply))
        assertEquals(listOf("1.5", "1.5", "1.5"), scales())
        menu(R.string.simple_mode)
        type(R.string.animation_scale_applies_to_all, "0.5")
        click(str(R.string.apply))
        assertEquals(listOf("0.5", "0.5", "0.5"), scales())
        // After a restart the single field is expected again, restored from the stored simple-mode
        // preference.
        activity.recreate()
        compose.waitForIdle()
        field(R.string.animation_scale_applies_to_all).assertIsDisplayed()
    }

    @Test
    fun slidersMoveByTheirButtonsAndApply() {
        grantWriteSecureSettings()
        launch()
        // Indexes 0 and 1 pick the first two rows' buttons. Two steps up take the window scale
        // from 1.00 to 1.10, and one step down takes the transition scale to 0.95, so each step is
        // 0.05.
        compose.onAllNodesWithText(str(R.string.plus_symbol))[0].performClick()
        compose.onAllNodesWithText(str(R.string.plus_symbol))[0].performClick()
        compose.onAllNodesWithText(str(R.string.minus_symbol))[1].performClick()
        compose.waitForIdle()
        compose.onNodeWithText("${str(R.string.window_animation)}: 1.10").assertIsDisplayed()
        click(str(R.string.apply))
        assertEquals(listOf("1.1", "0.95", "1.0"), scales())
    }

    @Test
    fun theMenuSwitchesToManualInputWhichIsKept() {
        putScales("0.5", "1.5", "2")
        val activity = launch()
        // The fields show the current system scales with two decimals. The switch is stored, so
        // the recreated activity still shows fields.
        menu(R.string.use_manual_input)
        assertEquals("0.50", fieldText(R.string.window_animation))
        assertEquals("2.00", fieldText(R.string.animator_animation))
        activity.recreate()
        compose.waitForIdle()
        assertEquals("1.50", fieldText(R.string.transition_animation))
    }
}
