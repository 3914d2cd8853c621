/*
 * Sits between the screen and the system. Scales are read from Settings.Global, and the forced
 * density in Settings.Secure is turned into a smallest width and back using the display's short
 * side. Writes try two routes through ShizukuHelper, in opposite order for scales and for width.
 * Failure comes back as false or null rather than as an exception. The app's own flags live in a
 * separate SharedPreferences file named settings.
 */
package com.norlavik.customanimator.utils

import android.content.ContentResolver
import android.content.Context
import android.provider.Settings
import kotlin.math.roundToInt

/**
 * Reads and writes the system animation scales and the smallest width, and keeps the app's own
 * choices (input mode, simple mode, the width confirmation) in its SharedPreferences.
 */
object SettingsManager {
    /** usedWriteSecureFallback: the width was written to Settings.Secure, which the system takes up later. */
    class SmallestWidthResult(val usedWriteSecureFallback: Boolean)

    // Settings.Secure.DISPLAY_DENSITY_FORCED is hidden from apps; `wm density` stores the forced density here.
    private const val DISPLAY_DENSITY_FORCED = "display_density_forced"
    private const val KEY_INPUT_MODE = "input_mode"
    private const val KEY_SIMPLE_MODE = "simple_mode"
    private const val KEY_SKIP_WIDTH_CONFIRM = "skip_write_secure_width_confirm"

    private fun prefs(context: Context) = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    /**
     * A scale that was never set reads as 1.
     */
    fun getWindowAnimationScale(resolver: ContentResolver) =
        Settings.Global.getFloat(resolver, Settings.Global.WINDOW_ANIMATION_SCALE, 1f)

    fun getTransitionAnimationScale(resolver: ContentResolver) =
        Settings.Global.getFloat(resolver, Settings.Global.TRANSITION_ANIMATION_SCALE, 1f)

    fun getAnimatorDurationScale(resolver: ContentResolver) =
        Settings.Global.getFloat(resolver, Settings.Global.ANIMATOR_DURATION_SCALE, 1f)

    /**
     * Writes all three scales directly with WRITE_SECURE_SETTINGS, else through Shizuku when it is
     * available and permitted. Returns false when neither can be used or a write fails.
     */
    fun applyAllScales(
        context: Context,
        resolver: ContentResolver,
        window: Float,
        transition: Float,
        duration: Float
    ): Boolean {
        // mapOf keeps insertion order, so the writes go window, then transition, then duration.
        val scales = mapOf(
            Settings.Global.WINDOW_ANIMATION_SCALE to window,
            Settings.Global.TRANSITION_ANIMATION_SCALE to transition,
            Settings.Global.ANIMATOR_DURATION_SCALE to duration
        )
        if (ShizukuHelper.hasWriteSecureSettingsPermission(context)) {
            // all stops at the first failed write, and scales already written stay changed.
            return scales.all { (name, value) -> Settings.Global.putFloat(resolver, name, value) }
        }
        // Without WRITE_SECURE_SETTINGS, the Shizuku route runs the settings command once per
        // scale; 0.5f is passed as "0.5".
        if (!ShizukuHelper.isShizukuAvailable() || !ShizukuHelper.hasShizukuPermission()) return false
        return scales.all { (name, value) ->
            ShizukuHelper.runCommand("settings", "put", "global", name, value.toString())
        }
    }

    /** The display's smallest side in pixels; the smallest width in dp is that × 160 / density. */
    private fun smallestSidePx(context: Context) =
        context.resources.displayMetrics.let { minOf(it.widthPixels, it.heightPixels) }

    /** The smallest width that the forced density gives, or 0 when no density is forced. */
    fun getSmallestWidth(context: Context): Int {
        val density = Settings.Secure.getString(context.contentResolver, DISPLAY_DENSITY_FORCED)
            ?.toIntOrNull()?.takeIf { it > 0 } ?: return 0
        // Example: a 640 px side with a forced 249 gives 640 × 160 / 249 = 411.2, which rounds to
        // 411.
        return (smallestSidePx(context) * 160f / density).roundToInt()
    }

    /**
     * Forces the density that gives widthDp, or restores the default density when widthDp is 0:
     * through Shizuku's `wm density` (at once), else by writing Settings.Secure with
     * WRITE_SECURE_SETTINGS (the fallback). Returns null when neither can be used or it fails.
     */
    fun setSmallestWidth(context: Context, resolver: ContentResolver, widthDp: Int): SmallestWidthResult? {
        // Example: a 640 px side and widthDp 411 give 640 × 160 / 411 = 249.1, so "249". A width
        // of 0 or below gives null, which means reset.
        val density = if (widthDp > 0) (smallestSidePx(context) * 160f / widthDp).roundToInt().toString() else null
        return when {
            // Shizuku comes first here, unlike for the scales. takeIf turns a failed command or
            // write into null.
            ShizukuHelper.isShizukuAvailable() && ShizukuHelper.hasShizukuPermission() ->
                SmallestWidthResult(false).takeIf { ShizukuHelper.runCommand("wm", "density", density ?: "reset") }
            ShizukuHelper.hasWriteSecureSettingsPermission(context) ->
                SmallestWidthResult(true).takeIf { Settings.Secure.putString(resolver, DISPLAY_DENSITY_FORCED, density ?: "") }
            else -> null
        }
    }

    /**
     * getString is nullable in its signature, hence the second default.
     */
    fun getInputMode(context: Context): String = prefs(context).getString(KEY_INPUT_MODE, "slider") ?: "slider"

    fun setInputMode(context: Context, mode: String) = prefs(context).edit().putString(KEY_INPUT_MODE, mode).apply()

    fun getSimpleMode(context: Context) = prefs(context).getBoolean(KEY_SIMPLE_MODE, false)

    fun setSimpleMode(context: Context, simple: Boolean) = prefs(context).edit().putBoolean(KEY_SIMPLE_MODE, simple).apply()

    /**
     * The flag is stored as a skip, so the answer is its inverse, and the dialog shows until the
     * flag is set.
     */
    fun shouldShowWriteSecureWidthConfirmDialog(context: Context) = !prefs(context).getBoolean(KEY_SKIP_WIDTH_CONFIRM, false)

    fun setSkipWriteSecureWidthConfirmDialog(context: Context, skip: Boolean) =
        prefs(context).edit().putBoolean(KEY_SKIP_WIDTH_CONFIRM, skip).apply()
}
