package com.norlavik.customanimator

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource

@Composable
private fun AnimatorSelectorScreen15(showPermissionDetailsDialog: MutableState<Boolean>) {
    // Only hides the details dialog. The trailing Unit gives the () -> Unit type onClick needs.
    val clearShowPermissionDetailsDialog = remember {
        {
            showPermissionDetailsDialog.value = false
            Unit
        }
    }
    Button(
        onClick = clearShowPermissionDetailsDialog
    ) { Text(stringResource(R.string.close)) }
}
