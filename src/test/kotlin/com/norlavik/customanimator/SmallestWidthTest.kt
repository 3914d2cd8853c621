/*
 * Drives the smallest-width field and checks the forced density in Settings.Secure, which
 * SettingsManager reads back into a width. The tests cover invalid input, applying and restoring
 * with the confirmation skipped, the confirmation flow with WRITE_SECURE_SETTINGS alone, and the
 * notice when nothing can write.
 */
package com.norlavik.customanimator

import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import com.norlavik.customanimator.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

/** Job 11: apply and restore the smallest width, and the fallback confirmation dialog. */
class SmallestWidthTest : AppTestBase() {
    private fun forcedDensity() = Settings.Secure.getString(app.contentResolver, "display_density_forced")

    private fun applyWidth(text: String) {
        type(R.string.smallest_width_dp, text)
        click(str(R.string.apply_settings))
    }

    @Test
    fun widthsAreCheckedAppliedAndRestored() {
        grantWriteSecureSettings()
        // Skipping the confirmation lets applyWidth write at once through the
        // WRITE_SECURE_SETTINGS route.
        SettingsManager.setSkipWriteSecureWidthConfirmDialog(app, true)
        val activity = launch()
        applyWidth("abc")
        applyWidth("100")
        // The test expects neither the text "abc" nor a width of 100 to write any density.
        assertEquals(null, forcedDensity())
        // The screen is 640 px wide: 640 × 160 / 411 rounds to 249 dpi.
        applyWidth("411")
        assertEquals("249", forcedDensity())
        activity.recreate()
        compose.waitForIdle()
        // After a restart, 640 × 160 / 249 rounds back to 411.
        compose.onNodeWithText(str(R.string.smallest_width_current, 411)).assertIsDisplayed()
        click(str(R.string.restore_to_default))
        // Restore passes a width of 0, which this route writes as an empty string;
        // getSmallestWidth then reports 0.
        assertEquals("", forcedDensity())
        compose.onNodeWithText(str(R.string.smallest_width_not_set)).assertIsDisplayed()
        assertEquals("", fieldText(R.string.smallest_width_dp))
    }

    @Test
    fun theFallbackAsksOnceMoreUntilDoNotShowAgain() {
        grantWriteSecureSettings()
        launch()
        applyWidth("411")
        click(str(R.string.close))
        compose.onNodeWithText(str(R.string.shizuku_write_secure_denied)).assertIsDisplayed()
        click(str(R.string.close))
        applyWidth("400")
        // Do not show again sets the skip flag, so the next apply goes straight to the write
        // without the confirmation.
        click(str(R.string.do_not_show_again))
        applyWidth("411")
        compose.onNodeWithText(str(R.string.width_requires_developer_option)).assertDoesNotExist()
        assertFalse(SettingsManager.shouldShowWriteSecureWidthConfirmDialog(app))
    }

    @Test
    fun withoutAnyPermissionApplyShowsTheShizukuNotice() {
        launch()
        click("Dismiss")
        applyWidth("411")
        compose.onNodeWithText(str(R.string.information)).assertIsDisplayed()
        assertEquals(null, forcedDensity())
    }
}
