/*
 * Gives every activity in a resolved list read and write access to one Uri.
 */
package com.valvotra.app.drawingpad.view.imagepick.utils

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.net.Uri

object UriPermissionGranter {
    fun grantUriPermissions(context: Context, resInfoList: List<ResolveInfo>, uri: Uri) {
        for (info in resInfoList) {
            // Each entry is granted separately by its activity's package name, so an empty list
            // grants nothing.
            context.grantUriPermission(
                info.activityInfo.packageName,
                uri,
                Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
            )
        }
    }
}
