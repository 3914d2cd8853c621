/*
 * Puts a Compose button on screen that copies an ADB command string resource to the system
 * clipboard and confirms with a short toast. The class holds the MainActivity it was built with
 * and is called like a function from composition, and that activity supplies the clipboard
 * service, the strings and the toast context.
 */
package com.norlavik.customanimator

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Helper class for ADB command button Composable.
 */
class AdbCommandButton(private val activity: MainActivity) {
    @Composable
    operator fun invoke() {
        // Keyed on the activity, so the click lambda is rebuilt only when a different activity
        // instance is passed in, not on every recomposition.
        val onCopyAdbCommand = remember(activity) {
            {
                val clipboard = activity.getSystemService(ClipboardManager::class.java)
                // The clip's label comes from adb_command_title and its text from adb_command.
                val clip = ClipData.newPlainText(
                    activity.getString(R.string.adb_command_title),
                    activity.getString(R.string.adb_command)
                )
                clipboard.setPrimaryClip(clip)
                Toast.makeText(
                    activity,
                    activity.getString(R.string.command_copied),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        Button(
            onClick = onCopyAdbCommand
        ) {
            Text("Copy ADB Command (MUST FOR LOWER ANDROID 12)")
        }
    }
}
