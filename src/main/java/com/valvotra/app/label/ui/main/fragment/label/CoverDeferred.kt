/*
 * Suspends the caller until the background file at bgPath has been uploaded, then returns whatever
 * value CoverUploadHandler or CoverUploadErrorHandler resumes with; the error path gives -1L.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.coverDeferred(
    model: LabelEditViewModel,
    bgPath: String,
    labelData: LabelBasicsData
) = suspendCoroutine<Long> { continuation ->
    model.uploadSingleFile(
        bgPath,
        CoverUploadHandler(labelData, continuation),
        CoverUploadErrorHandler(continuation)
    )
}
