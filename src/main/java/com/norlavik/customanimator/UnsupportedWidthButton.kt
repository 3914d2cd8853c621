/*
 * Shows a secondary-coloured button whose click swaps the width confirmation dialog for the
 * unsupported-width dialog. It does this by flipping two boolean states that the caller owns, in
 * one step.
 */
package com.norlavik.customanimator

import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
private fun UnsupportedWidthButton(
    showWriteSecureWidthConfirmDialog: MutableState<Boolean>,
    showWriteSecureWidthUnsupportedDialog: MutableState<Boolean>,
) {
    // With no keys, the first lambda is kept across recompositions.
    val replaceWithUnsupportedDialog =
        remember {
            {
                // Closing the confirm dialog and opening the unsupported one in the same click
                // replaces one dialog with the other.
                showWriteSecureWidthConfirmDialog.value = false
                showWriteSecureWidthUnsupportedDialog.value = true
            }
        }
    // onClick gets the same lambda instance on every recomposition.
    Button(
        onClick = replaceWithUnsupportedDialog,
        colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.secondary)
    ) { Text(stringResource(R.string.unsupported)) }
}
