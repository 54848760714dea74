package com.valvotra.app.label.ui.main.fragment.label

import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

suspend fun CoroutineScope.jsonDeferred(
    toJson: String,
    jsonPath: Ref.ObjectRef<String>,
    fileName: Ref.ObjectRef<String>,
    model: LabelEditViewModel
) = suspendCoroutine<Long> { continuation ->
    launch {
        // launch is needed because the suspendCoroutine block cannot call suspend functions; the
        // result arrives via continuation.
        saveJsonAndUpload(
            toJson,
            jsonPath,
            fileName,
            model,
            continuation
        )
    }

}
