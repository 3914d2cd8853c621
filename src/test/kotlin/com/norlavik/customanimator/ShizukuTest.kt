/*
 * Hands in ShizukuServerStandIn before launch and checks the path through ShizukuHelper. It covers
 * the settings dialog's permission line, writes made with Shizuku alone, and the notice shown when
 * Shizuku's permission is refused.
 */
package com.norlavik.customanimator

import android.provider.Settings
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.norlavik.customanimator.stubs.ShizukuServerStandIn
import com.norlavik.customanimator.utils.SettingsManager
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs 12 and 14: the Shizuku settings dialog, and writing through Shizuku. */
class ShizukuTest : AppTestBase() {
    @Test
    fun theSettingsDialogRechecksWriteSecureSettingsEachTimeItOpens() {
        ShizukuServerStandIn.handIn(app, permissionGranted = true)
        launch()
        // With Shizuku granted but WRITE_SECURE_SETTINGS missing, the permission dialog still
        // appears and is dismissed first.
        click("Dismiss")
        menu(R.string.shizuku_settings)
        compose.onNodeWithText("WRITE_SECURE_SETTINGS: ✗ ${str(R.string.shizuku_permission_not_granted)}").assertIsDisplayed()
        click(str(R.string.close))
        // Granted between two openings of the dialog; the tick shows only if the dialog checks
        // again each time it opens.
        grantWriteSecureSettings()
        menu(R.string.shizuku_settings)
        compose.onNodeWithText("WRITE_SECURE_SETTINGS: ✓").assertIsDisplayed()
    }

    @Test
    fun scalesAndWidthAreWrittenThroughShizukuWithoutWriteSecureSettings() {
        ShizukuServerStandIn.handIn(app, permissionGranted = true)
        SettingsManager.setInputMode(app, "manual")
        launch()
        click("Dismiss")
        type(R.string.window_animation, "0.5")
        click(str(R.string.apply))
        // Written by the settings command through Float.toString, so 1f arrives as "1.0".
        assertEquals(listOf("0.5", "1.0", "1.0"), scales())
        assertEquals(str(R.string.animation_scales_updated), toast())
        type(R.string.smallest_width_dp, "411")
        click(str(R.string.apply_settings))
        // 640 px × 160 / 411 rounds to 249. On this route usedWriteSecureFallback is false, and no
        // developer-option notice is expected.
        assertEquals("249", Settings.Secure.getString(app.contentResolver, "display_density_forced"))
        assertEquals(str(R.string.smallest_width_applied, 411), toast())
        compose.onNodeWithText(str(R.string.width_requires_developer_option)).assertDoesNotExist()
    }

    @Test
    fun aRefusedShizukuPermissionShowsTheNotice() {
        ShizukuServerStandIn.handIn(app, permissionGranted = false)
        launch()
        click("Dismiss")
        click(str(R.string.apply))
        compose.onNodeWithText(str(R.string.information)).assertIsDisplayed()
        // Shizuku is available but refused, so hasShizukuPermission is false and applyAllScales
        // writes nothing.
        assertEquals(null, global(Settings.Global.WINDOW_ANIMATION_SCALE))
    }
}
