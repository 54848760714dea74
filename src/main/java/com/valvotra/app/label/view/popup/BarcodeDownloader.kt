/*
 * Downloads a barcode file from the resource's file_url and reports whether BarcodeSaveCollector
 * saw success.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.model.data.ResourceData
import com.valvotra.app.label.utils.DownloadManager
import kotlin.jvm.internal.Ref

/**
 * 条形码下载
 * @param data ResourceData
 */
internal class BarcodeDownloader(private val data: ResourceData, private val path: String, private val name: String) {
    suspend fun download(): Boolean {
        val configRef = Ref.BooleanRef()
        // The target is path + name with no separator added, e.g. "/a/" + "b.png" gives
        // "/a/b.png".
        DownloadManager.download(data.file_url, path + name).collect(BarcodeSaveCollector(configRef))
        // BooleanRef starts false, so this is true only when the last terminal status collected
        // was Done.
        return configRef.element
    }
}
