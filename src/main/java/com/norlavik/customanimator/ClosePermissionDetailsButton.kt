/*
 * Builds a button that closes the permission details dialog by setting the caller's visibility
 * state to false.
 */
package com.norlavik.customanimator

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

/**
 * The click lambda is remembered with no keys, so it keeps writing to the state object passed on
 * first composition.
 */
@Composable
private fun ClosePermissionDetailsButton(showPermissionDetailsDialog: MutableState<Boolean>) {
    // Only hides the details dialog.
    val clearShowPermissionDetailsDialog = remember {
        {
            showPermissionDetailsDialog.value = false
        }
    }
    Button(
        onClick = clearShowPermissionDetailsDialog
    ) { Text(stringResource(R.string.close)) }
}
