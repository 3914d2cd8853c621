/*
 * A suspend function object that takes a coroutine scope and re-reads whether the
 * write-secure-settings permission is granted, through ShizukuHelper, writing the answer into
 * Compose state shared with the caller.
 */
package com.norlavik.customanimator

import androidx.compose.runtime.MutableState
import com.norlavik.customanimator.utils.ShizukuHelper
import kotlinx.coroutines.CoroutineScope

internal class PermissionCheckLambda(
    private val hasWriteSecureSettings: MutableState<Boolean>,
    private val context: MainActivity,
    private val showPermissionDetailsDialog: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The check runs only while the permission details dialog is shown; otherwise the stored
        // flag is left unchanged.
        if (showPermissionDetailsDialog.value) {
            hasWriteSecureSettings.value =
                ShizukuHelper.hasWriteSecureSettingsPermission(context)
        }
    }
}
