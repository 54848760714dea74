/*
 * Downloads a resource's JSON into the popup's cache folder and cache file name, and returns
 * whether the save succeeded.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.model.data.ResourceData
import com.valvotra.app.label.utils.DownloadManager
import kotlin.jvm.internal.Ref

/**
 * This relies on the window's cacheFolderPath and cacheFileName being set before the call.
 */
internal suspend fun TemplatePrintPopupWindow.downloadJson(data: ResourceData) = Ref.BooleanRef().run {
    DownloadManager.download(
        data.file_url,
        cacheFolderPath + cacheFileName,
    ).collect(
        JsonSaveCollector(
            this
        )
    )
    element
}
