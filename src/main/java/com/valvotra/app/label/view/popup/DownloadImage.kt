/*
 * Downloads a resource's file to path + name and returns whether an image save succeeded.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.label.model.data.ResourceData
import com.valvotra.app.label.utils.DownloadManager
import kotlin.jvm.internal.Ref

/**
 * The fresh BooleanRef starts false, so it stays false if no Done status is emitted.
 */
internal suspend fun downloadImage(data: ResourceData, path: String?, name: String?) = Ref.BooleanRef().run {
    DownloadManager.download(
            data.file_url,
            path + name,
    ).collect(
            ImageSaveCollector(
                    this
            )
    )
    // This is read only after collect returns, when the flow has completed.
    element
}
