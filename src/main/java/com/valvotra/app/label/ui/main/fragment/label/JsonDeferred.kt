/*
 * Suspends until the JSON text is saved and uploaded; launch supplies a child coroutine because
 * the suspendCoroutine block cannot call suspend functions itself.
 */
package com.valvotra.app.label.ui.main.fragment.label

import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.jsonDeferred(
    toJson: String,
    jsonPath: String,
    fileName: String,
    model: LabelEditViewModel
) = suspendCoroutine<Long> { continuation ->
    launch {
        saveJsonAndUpload(
            toJson,
            jsonPath,
            fileName,
            model,
            continuation
        )
    }

}
