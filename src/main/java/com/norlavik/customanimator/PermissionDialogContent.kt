/*
 * Lays out the body of the permission dialog as one left-aligned column of text. It holds the
 * title and explanation of the write-secure-settings permission, a one-time grant note, a Shizuku
 * status block, an optional error line and, while the permission is missing, adb instructions with
 * a copyable command. isShizukuAvailable is a plain Boolean, so its blocks change only when the
 * caller recomposes with a new value. The MutableState parameters switch blocks on their own.
 * CodeDisplayBlock renders the command text.
 */
package com.norlavik.customanimator

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each MutableState value read below makes this recompose when it changes. Nothing here writes to
 * them.
 */
@Composable
fun PermissionDialogContent(
    isShizukuAvailable: Boolean,
    hasShizukuPermission: MutableState<Boolean>,
    hasWriteSecureSettings: MutableState<Boolean>,
    permissionErrorMessage: MutableState<String>,

) {
    // The Column fills the width with Top and Start arrangement, so every block stacks from the
    // top edge and lines up on the left.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Font sizes step down from 15sp for the title to 11sp for the error and hint lines, and
        // each block's bottom padding separates it from the next.
        Text(
            text = stringResource(R.string.write_secure_settings_permission),
            modifier = Modifier.padding(bottom = 6.dp),
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            text = stringResource(R.string.permission_description),
            modifier = Modifier.padding(bottom = 12.dp),
            fontSize = 14.sp
        )

        //One-time permission grant notice
        Text(
            text = stringResource(R.string.one_time_only),
            modifier = Modifier.padding(bottom = 4.dp),
            fontSize = 13.sp,
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary
        )
        // The description is grey, while its heading above uses the primary colour.
        Text(
            text = stringResource(R.string.one_time_description),
            modifier = Modifier.padding(bottom = 12.dp),
            fontSize = 12.sp,
            color = Color.Gray
        )

        //Shizuku status
        if (isShizukuAvailable && hasShizukuPermission.value) {
            // When Shizuku is not available, neither status block is shown, whatever the
            // permission state.
            Text(
                text = stringResource(R.string.shizuku_ready),
                modifier = Modifier.padding(bottom = 4.dp),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                color = Color.Green
            )
            Text(
                text = stringResource(R.string.shizuku_ready_description),
                modifier = Modifier.padding(bottom = 12.dp),
                fontSize = 12.sp,
                color = Color.Gray
            )
        } else if (isShizukuAvailable && !hasShizukuPermission.value) {
            // When Shizuku is present but permission is not yet granted, this heading uses the
            // primary colour instead of the green used for the ready state.
            Text(
                text = stringResource(R.string.shizuku_available),
                modifier = Modifier.padding(bottom = 4.dp),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.primary
            )
            Text(
                text = stringResource(R.string.shizuku_available_description),
                modifier = Modifier.padding(bottom = 12.dp),
                fontSize = 12.sp,
                color = Color.Gray
            )
        }

        //Error message display
        if (permissionErrorMessage.value.isNotEmpty()) {
            // Shown only for a non-empty message, which is passed as the format argument of the
            // error string.
            Text(
                text = stringResource(R.string.error, permissionErrorMessage.value),
                modifier = Modifier.padding(bottom = 12.dp),
                fontSize = 11.sp,
                color = Color.Gray
            )
        }

        // The adb instructions stay visible until the permission is granted, then the whole block
        // is dropped.
        if (!hasWriteSecureSettings.value) {
            // The adb heading and description are dropped together with the command block once
            // hasWriteSecureSettings becomes true.
            Text(
                text = stringResource(R.string.use_adb_command),
                modifier = Modifier.padding(bottom = 8.dp),
                fontSize = 13.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                text = stringResource(R.string.adb_description),
                modifier = Modifier.padding(bottom = 6.dp),
                fontSize = 12.sp,
                color = Color.Gray
            )

            // Lets the user select and copy the command text.
            SelectionContainer {
                // Because CodeDisplayBlock is a plain Text, the enclosing SelectionContainer makes
                // its command selectable.
                CodeDisplayBlock(
                    text = stringResource(R.string.adb_command),
                )
            }

            // This hint is plain italic text with no click handler in this composable.
            Text(
                text = stringResource(R.string.see_permission_details),
                modifier = Modifier.padding(top = 12.dp),
                fontSize = 11.sp,
                fontStyle = FontStyle.Italic,
                color = MaterialTheme.colorScheme.primary
            )
        }
    }
}

/** A command shown in a monospace block. */
@Composable
fun CodeDisplayBlock(text: String) {
    // The background comes before the padding in the modifier chain, so the 8dp padding lies
    // inside the rounded surfaceVariant shape and the text does not touch its edges.
    Text(
        text = text,
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant, RoundedCornerShape(8.dp))
            .padding(8.dp),
        fontFamily = FontFamily.Monospace,
        fontSize = 12.sp
    )
}
