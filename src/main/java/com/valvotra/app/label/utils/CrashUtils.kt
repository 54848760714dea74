/*
 * Checks for and deletes a marker file in the app cache directory; any error is swallowed, and in
 * that case the check returns false.
 */
package com.valvotra.app.label.utils

import android.content.Context

import java.io.File

object CrashUtils {
    fun hadNativeCrash(context: Context): Boolean {
        return try {
            File(context.cacheDir, "deli_native_crash.flag").exists()
        } catch (_: Throwable) {
            false
        }
    }

    fun clearCrashFlag(context: Context) {
        try {
            File(context.cacheDir, "deli_native_crash.flag").delete()
        } catch (_: Throwable) {
        }
    }
}
