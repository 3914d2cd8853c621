/*
 * Launches without WRITE_SECURE_SETTINGS and checks the permission dialog's texts, its copy button
 * and its dismissal. A second test grants the permission first and expects no dialog at all.
 */
package com.norlavik.customanimator

import android.content.ClipboardManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertEquals
import org.junit.Test

/** Job 13: the permission dialog while WRITE_SECURE_SETTINGS is missing. */
class PermissionDialogTest : AppTestBase() {
    @Test
    fun explainsCopiesTheAdbCommandAndDismisses() {
        launch()
        compose.onNodeWithText(str(R.string.permission_required)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.permission_description)).assertIsDisplayed()
        compose.onNodeWithText(str(R.string.adb_command)).assertIsDisplayed()
        // These buttons are found by their literal English text, so a change to their wording must
        // be made here too.
        click("Copy ADB Command (MUST FOR LOWER ANDROID 12)")
        // primaryClip is non-null only if the copy put a clip there; otherwise !! throws and fails
        // the test.
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text
        assertEquals("adb shell pm grant com.norlavik.customanimator android.permission.WRITE_SECURE_SETTINGS", clip)
        assertEquals(str(R.string.command_copied), toast())
        click("Dismiss")
        compose.onNodeWithText(str(R.string.permission_required)).assertDoesNotExist()
    }

    @Test
    fun isNotShownWhenThePermissionIsGranted() {
        grantWriteSecureSettings()
        launch()
        compose.onNodeWithText(str(R.string.permission_required)).assertDoesNotExist()
    }
}
