/*
 * Wraps the Shizuku API in three checks and one command runner. SettingsManager combines the
 * checks to choose a write route, and every failure here comes back as false.
 */
package com.norlavik.customanimator.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import moe.shizuku.server.IShizukuService
import rikka.shizuku.Shizuku

/**
 * Shizuku's state and its remote process, through the Shizuku API. The binder arrives through
 * the API's ShizukuProvider, declared in the manifest.
 */
object ShizukuHelper {
    fun isShizukuAvailable() = Shizuku.pingBinder()

    /**
     * Pings first, so the permission is only asked of a live binder.
     */
    fun hasShizukuPermission() =
        isShizukuAvailable() && Shizuku.checkSelfPermission() == PackageManager.PERMISSION_GRANTED

    fun hasWriteSecureSettingsPermission(context: Context) =
        context.checkSelfPermission(Manifest.permission.WRITE_SECURE_SETTINGS) == PackageManager.PERMISSION_GRANTED

    /**
     * Runs a command in Shizuku's privileged process and waits for it; true when it exits with 0.
     * The API's own Shizuku.newProcess is private in 13.1.5, so this asks the service directly.
     */
    fun runCommand(vararg command: String): Boolean = runCatching {
        // Blocks the calling thread until the process ends. A missing binder or a remote error is
        // caught and gives false.
        IShizukuService.Stub.asInterface(Shizuku.getBinder()).newProcess(arrayOf(*command), null, null).waitFor() == 0
    }.getOrDefault(false)
}
