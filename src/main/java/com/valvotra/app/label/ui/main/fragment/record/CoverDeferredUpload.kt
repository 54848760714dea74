package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.drawingpad.model.LabelBasicsData
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Uploads the background image and resumes with the uploaded file id.
 */
private suspend fun BaseHisViewModel<*, *, *>.coverDeferred(
    bgPath: String,
    labelData: LabelBasicsData,
): Long? = suspendCoroutine { continuation ->
    singleFileUpload(bgPath, {
        // Success resumes with the uploaded file id, but failure resumes with null rather than -1.
        continuation.resume(it.file_id)
    }, { _ ->
        continuation.resume(null)
    })
}
