/*
 * Builds a button that stores a preference to skip the write-secure-width confirmation and then
 * hides that dialog. Because the flag is saved through SettingsManager, the choice outlasts this
 * composition.
 */
package com.norlavik.customanimator

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.norlavik.customanimator.utils.SettingsManager

@Composable
fun DoNotShowAgainButton(
    activity: MainActivity,
    showWriteSecureWidthConfirmDialog: MutableState<Boolean>,
) {
    // Rebuilt only when activity changes.
    val skipWriteSecureWidthConfirmDialog =
        remember(activity) {
            {
                // Saves the skip flag before hiding, so this dialog is not offered again.
                SettingsManager.setSkipWriteSecureWidthConfirmDialog(activity, true)
                // Hiding comes second, so the dialog closes only after the setting call has
                // returned.
                showWriteSecureWidthConfirmDialog.value = false
            }
        }
    Button(
        onClick = skipWriteSecureWidthConfirmDialog
    ) { Text(stringResource(R.string.do_not_show_again)) }
}
