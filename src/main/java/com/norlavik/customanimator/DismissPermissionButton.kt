/*
 * Shows a Compose button that hides a permission dialog by setting a shared MutableState flag to
 * false, and whoever owns that state decides whether the dialog is drawn.
 */
package com.norlavik.customanimator

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * Helper class for dismiss permission button Composable.
 */
class DismissPermissionButton(private val showPermissionDialog: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        // With no keys, the first lambda is kept for as long as this call stays in composition.
        val onDismiss = remember {
            {
                showPermissionDialog.value = false
            }
        }

        // The secondary scheme colour sets this button apart from the default primary one.
        Button(
            onClick = onDismiss,
            colors = ButtonDefaults.buttonColors(
                containerColor = MaterialTheme.colorScheme.secondary
            )
        ) {
            Text("Dismiss")
        }
    }
}
