/*
 * Uploads each pair in a PrintHisListUpload intent through the view model as a HIS template, with
 * a white colour argument, one pair at a time.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlinx.coroutines.delay

internal class HandleIntent13HisUpload(private val intent: LabelEditIntent,private val model: LabelEditViewModel) {

    //直接上传历史打印标签
    suspend fun run() {
        // The cast means any other LabelEditIntent type throws ClassCastException before anything
        // is uploaded.
        val it = (intent as LabelEditIntent.PrintHisListUpload).list
        it.forEach {
            model.uploadTemplate(
                it.first, it.second,
                TemplateUploadType.HIS, "#ffffff"
            )

            // Waits 100 ms after each upload; an empty list returns at once.
            delay(100)
        }
    }
}
