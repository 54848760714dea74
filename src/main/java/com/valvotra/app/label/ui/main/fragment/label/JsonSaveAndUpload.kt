/*
 * Writes the JSON text to jsonPath joined with fileName, then lets JsonSaveCallback either upload
 * the file or resume with -1L.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.utils.JsonFileManager
import kotlin.coroutines.Continuation

suspend fun saveJsonAndUpload(
    toJson: String,
    jsonPath: String,
    fileName: String,
    model: LabelEditViewModel,
    continuation: Continuation<Long>
) {
    JsonFileManager.saveJsonToFile(
        toJson,
        "${jsonPath}${fileName}",
        JsonSaveCallback(jsonPath, fileName, model, continuation)
    )
}
