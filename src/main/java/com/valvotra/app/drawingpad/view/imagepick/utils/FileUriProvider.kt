/*
 * Turns a File into a content Uri through a FileProvider whose authority is the package name plus
 * ".image_provider".
 */
package com.valvotra.app.drawingpad.view.imagepick.utils

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import java.io.File

object FileUriProvider {
    fun getUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(
            context,
            context.packageName + ".image_provider",
            file
        )
}
