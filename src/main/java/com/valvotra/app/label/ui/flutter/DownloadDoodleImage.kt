/*
 * Downloads a resource file to path plus name and returns whatever ImageStatusCollector leaves in
 * a holder that starts false.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.model.data.ResourceData
import com.valvotra.app.label.utils.DownloadManager
import kotlin.jvm.internal.Ref

suspend fun downloadDoodleImage(data: ResourceData, path: String, name: String): Boolean {
    val result = Ref.BooleanRef()
    DownloadManager.download(data.file_url, "$path$name").collect(ImageStatusCollector(result))
    return result.element
}
