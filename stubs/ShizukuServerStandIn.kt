/*
 * Stand-in for the Shizuku server. On a device, Shizuku is a separate app whose privileged
 * process hands this app a binder; none runs here. This in-process binder implements the API's
 * own service interface with the members that the app's paths call: it answers the app's attach
 * with its version and whether permission is granted, and runs the `settings put` and
 * `wm density` commands it is sent against this Android runtime's settings, as a device shell
 * would. Compiled only for the tests and the start command.
 */
package com.norlavik.customanimator.stubs

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.Settings
import moe.shizuku.server.IRemoteProcess
import moe.shizuku.server.IShizukuApplication
import moe.shizuku.server.IShizukuService
import moe.shizuku.server.IShizukuServiceConnection
import rikka.shizuku.Shizuku
import rikka.shizuku.ShizukuApiConstants

class ShizukuServerStandIn(
    private val resolver: ContentResolver,
    private val permissionGranted: Boolean
) : IShizukuService.Stub() {

    override fun getVersion() = ShizukuApiConstants.SERVER_VERSION

    /**
     * Always reports the shell uid, whereas a real Shizuku server reports its own uid, which is 0
     * when it was started as root.
     */
    override fun getUid() = SHELL_UID

    override fun checkSelfPermission() = permissionGranted

    override fun attachApplication(application: IShizukuApplication, args: Bundle?) {
        application.bindApplication(Bundle().apply {
            putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_VERSION, ShizukuApiConstants.SERVER_VERSION)
            putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_PATCH_VERSION, ShizukuApiConstants.SERVER_PATCH_VERSION)
            putInt(ShizukuApiConstants.BIND_APPLICATION_SERVER_UID, SHELL_UID)
            putBoolean(ShizukuApiConstants.BIND_APPLICATION_PERMISSION_GRANTED, permissionGranted)
        })
    }

    /** Runs `settings put global <name> <value>` and `wm density <dpi>|reset`; others exit with 127. */
    override fun newProcess(cmd: Array<String>, env: Array<String>?, dir: String?): IRemoteProcess {
        if (!permissionGranted) throw SecurityException("Permission denied")
        // env and dir are ignored, while a real server starts the command with them as its
        // environment and working directory.
        val done = when {
            cmd.size == 5 && cmd.take(3) == listOf("settings", "put", "global") ->
                Settings.Global.putString(resolver, cmd[3], cmd[4])
            cmd.size == 3 && cmd[0] == "wm" && cmd[1] == "density" ->
                Settings.Secure.putString(resolver, "display_density_forced", if (cmd[2] == "reset") "" else cmd[2])
            else -> false
        }
        return FinishedProcess(if (done) 0 else 127)
    }

    /** A process that has already ended with its exit code and printed nothing. */
    private class FinishedProcess(private val exitCode: Int) : IRemoteProcess.Stub() {
        override fun waitFor() = exitCode
        override fun exitValue() = exitCode
        override fun alive() = false
        override fun waitForTimeout(timeout: Long, unit: String?) = true
        override fun destroy() = Unit
        /**
         * A real remote process hands out pipes to its streams, but here every stream call throws,
         * so no output can be read.
         */
        override fun getOutputStream(): ParcelFileDescriptor = unsupported()
        override fun getInputStream(): ParcelFileDescriptor = unsupported()
        override fun getErrorStream(): ParcelFileDescriptor = unsupported()
    }

    /**
     * Each call below throws, unlike a real server, which serves all of these.
     */
    override fun checkPermission(permission: String?) = unsupported()
    override fun getSELinuxContext(): String = unsupported()
    override fun getSystemProperty(name: String?, defaultValue: String?): String = unsupported()
    override fun setSystemProperty(name: String?, value: String?) = unsupported()
    override fun addUserService(conn: IShizukuServiceConnection?, options: Bundle?) = unsupported()
    override fun removeUserService(conn: IShizukuServiceConnection?, options: Bundle?) = unsupported()
    override fun requestPermission(requestCode: Int) = unsupported()
    override fun shouldShowRequestPermissionRationale() = unsupported()
    override fun exit() = unsupported()
    override fun attachUserService(binder: android.os.IBinder?, options: Bundle?) = unsupported()
    override fun dispatchPackageChanged(intent: android.content.Intent?) = unsupported()
    override fun isHidden(uid: Int) = unsupported()
    override fun dispatchPermissionConfirmationResult(requestUid: Int, requestPid: Int, requestCode: Int, data: Bundle?) =
        unsupported()
    override fun getFlagsForUid(uid: Int, mask: Int) = unsupported()
    override fun updateFlagsForUid(uid: Int, mask: Int, value: Int) = unsupported()

    companion object {
        private const val SHELL_UID = 2000

        private fun unsupported(): Nothing = throw UnsupportedOperationException("Not used by this app")

        /** Hands a server to the app as ShizukuProvider does on a device. */
        fun handIn(context: Context, permissionGranted: Boolean) =
            Shizuku.onBinderReceived(ShizukuServerStandIn(context.contentResolver, permissionGranted), context.packageName)

        /** The server goes away: Shizuku is no longer available. */
        fun withdraw() = Shizuku.onBinderReceived(null, null)
    }
}
