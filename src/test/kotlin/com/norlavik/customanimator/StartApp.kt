/*
 * Launches MainActivity once for inspection. It prints the texts of every window, depth first, and
 * saves a bitmap of the first root. System properties decide before launch whether
 * WRITE_SECURE_SETTINGS is granted, and whether ShizukuServerStandIn is handed in with its
 * permission granted or refused.
 */
package com.norlavik.customanimator

import android.Manifest
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.isRoot
import androidx.test.core.app.ApplicationProvider
import com.norlavik.customanimator.stubs.ShizukuServerStandIn
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as a user opens it: MainActivity under Robolectric. Prints the texts of each
 * window of its screen (dialogs are windows of their own) and saves the main window as
 * target/screen.png. -Dpermission=granted grants WRITE_SECURE_SETTINGS first, as adb's pm grant
 * does; -Dshizuku=granted or denied hands in the Shizuku server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h800dp-xhdpi")
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        if (System.getProperty("permission") == "granted") {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_SECURE_SETTINGS)
        }
        // Any value other than "granted" hands in a refused permission.
        System.getProperty("shizuku")?.let { ShizukuServerStandIn.handIn(app, it == "granted") }
        Robolectric.buildActivity(MainActivity::class.java).setup()
        compose.waitForIdle()
        // Each isRoot match is one window, so a dialog's texts print under their own heading.
        compose.onAllNodes(isRoot()).fetchSemanticsNodes().forEachIndexed { i, root ->
            println("== window ${i + 1}")
            printTexts(root)
        }
        val png = File("target/screen.png")
        png.outputStream().use {
            // Index 0 is taken as the main window. PNG is lossless, so the quality of 100 has no
            // effect.
            compose.onAllNodes(isRoot())[0].captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        println("== main window saved as ${png.absolutePath}")
        // Withdrawn here by hand, since this class has no @After of its own.
        ShizukuServerStandIn.withdraw()
    }

    private fun printTexts(node: SemanticsNode) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { println(it.text) }
        // Editable text is bracketed to tell a field's value from its label.
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { println("[${it.text}]") }
        // Children are visited in order, so texts print in the tree's order.
        node.children.forEach(::printTexts)
    }
}
