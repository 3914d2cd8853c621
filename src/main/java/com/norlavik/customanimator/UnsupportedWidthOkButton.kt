/*
 * Shows the OK button of the unsupported-width dialog; a click clears the caller's shared flag,
 * which closes that dialog.
 */
package com.norlavik.customanimator

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
private fun UnsupportedWidthOkButton(showWriteSecureWidthUnsupportedDialog: MutableState<Boolean>) {
    // Kept across recompositions.
    val clearShowWriteSecureWidthUnsupportedDialog =
        remember {
            {
                showWriteSecureWidthUnsupportedDialog.value = false
            }
        }
    // The remembered lambda is passed as is, so onClick keeps its identity between recompositions.
    Button(
        onClick = clearShowWriteSecureWidthUnsupportedDialog
    ) { Text(stringResource(R.string.ok)) }
}
