/*
 * Returns this app's own version code, converting the long code from PackageInfoCompat to Int with
 * toInt.
 */
package com.valvotra.app.label.utils

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

object PackagesUtils {

    fun getVersionCode(context: Context): Int {
        val info = context.packageManager.getPackageInfo(context.packageName, 0)
        return PackageInfoCompat.getLongVersionCode(info).toInt()
    }
}
