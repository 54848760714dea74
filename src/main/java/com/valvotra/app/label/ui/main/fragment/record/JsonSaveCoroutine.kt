/*
 * Saves the JSON text to jsonPath plus fileName, and jsonSavedCallback then uploads it and resumes
 * continuation.
 */
package com.valvotra.app.label.ui.main.fragment.record

import com.valvotra.app.label.utils.JsonFileManager
import kotlin.coroutines.Continuation

internal suspend fun BaseHisViewModel<*, *, *>.saveJsonCoroutine(
    toJson: String,
    jsonPath: String,
    fileName: String,
    continuation: Continuation<Long?>,
) {
    // This is plain concatenation, so jsonPath needs its own trailing separator.
    JsonFileManager.saveJsonToFile(toJson, jsonPath + fileName, jsonSavedCallback(jsonPath, fileName, continuation))
}
