/*
 * Serves as the base for the screen tests. Each test launches MainActivity through Robolectric,
 * reads and writes Settings.Global through the application's resolver, and finds nodes by the
 * app's string resources. Tests call the setup helpers (grantWriteSecureSettings, putScales,
 * setInputMode) before launch. They then drive the screen with click, menu and type, and check
 * results through scales, toast and fieldText.
 */
package com.norlavik.customanimator

import android.Manifest
import android.app.Application
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.norlavik.customanimator.stubs.ShizukuServerStandIn
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Runs MainActivity under Robolectric as a user opens it, with helpers to drive its screen. The
 * screen is 320dp wide: on a wider one, Robolectric lays out a dialog that holds a text field
 * again on every frame and never gets idle.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w320dp-h2000dp-xhdpi")
abstract class AppTestBase {
    /**
     * The empty rule launches nothing itself; it finds the compose content of whichever activity
     * launch sets up.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    val app: Application get() = ApplicationProvider.getApplicationContext()

    /**
     * Runs after every test, so a Shizuku binder handed in by one test does not reach the next.
     */
    @After
    fun withdrawShizuku() = ShizukuServerStandIn.withdraw()

    fun str(id: Int, vararg args: Any): String = app.getString(id, *args)

    /** Grants WRITE_SECURE_SETTINGS as adb's `pm grant` does. */
    fun grantWriteSecureSettings() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)

    /**
     * setup takes the activity through create, start and resume. Waiting for idle lets the first
     * composition and its dialogs settle before a test looks.
     */
    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { compose.waitForIdle() }

    fun global(name: String): String? = Settings.Global.getString(app.contentResolver, name)

    /**
     * Stored as strings, so a test can seed exact texts such as "2" and compare them unchanged.
     */
    fun putScales(window: String, transition: String, duration: String) {
        Settings.Global.putString(app.contentResolver, Settings.Global.WINDOW_ANIMATION_SCALE, window)
        Settings.Global.putString(app.contentResolver, Settings.Global.TRANSITION_ANIMATION_SCALE, transition)
        Settings.Global.putString(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, duration)
    }

    fun scales() = listOf(
        Settings.Global.WINDOW_ANIMATION_SCALE,
        Settings.Global.TRANSITION_ANIMATION_SCALE,
        Settings.Global.ANIMATOR_DURATION_SCALE
    ).map(::global)

    /**
     * Only the most recent toast is returned, so a test checks it right after the action that
     * shows it.
     */
    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun click(text: String) = compose.onNodeWithText(text).performClick().also { compose.waitForIdle() }

    fun menu(item: Int) {
        compose.onNodeWithContentDescription(str(R.string.menu)).performClick()
        click(str(item))
    }

    /**
     * Matches the single editable node whose text semantics include the label. fieldText then
     * reads its typed value rather than the label.
     */
    fun field(label: Int): SemanticsNodeInteraction = compose.onNode(hasSetTextAction() and hasText(str(label)))

    /**
     * Replaces the whole content, so typing into a filled field does not append.
     */
    fun type(label: Int, text: String) = field(label).performTextReplacement(text)

    fun fieldText(label: Int) = field(label).fetchSemanticsNode().config[SemanticsProperties.EditableText].text

    /**
     * onNode expects exactly one scrollable node. Scrolling first brings items of a lazy list into
     * composition, so they can be found.
     */
    fun scrollTo(text: String): SemanticsNodeInteraction {
        compose.onNode(hasScrollAction()).performScrollToNode(hasText(text))
        return compose.onNodeWithText(text)
    }
}
