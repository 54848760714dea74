package com.valvotra.app.label.ui.main.fragment.record

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * Saves the JSON to a file and uploads it, resuming with the file id or -1 on failure.
 */
internal suspend fun BaseHisViewModel<*, *, *>.jsonDeferred(
    toJson: String,
    jsonPath: String,
    fileName: String,
): Long? = coroutineScope {
    // Suspends until a callback resumes; coroutineScope also waits for the launched child before
    // returning.
    suspendCoroutine { continuation ->
        launch {
            saveJsonCoroutine(toJson, jsonPath, fileName, continuation)
        }

    }
}
