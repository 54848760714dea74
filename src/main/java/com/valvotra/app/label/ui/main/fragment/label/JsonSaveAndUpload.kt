package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.utils.JsonFileManager
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Returns before the result; continuation is resumed later by JsonSaveCallback or the upload
 * callbacks.
 */
suspend fun saveJsonAndUpload(
    toJson: String,
    jsonPath: Ref.ObjectRef<String>,
    fileName: Ref.ObjectRef<String>,
    model: LabelEditViewModel,
    continuation: Continuation<Long>
) {
    JsonFileManager.saveJsonToFile(
        toJson,
        "${jsonPath.element}${fileName.element}",
        JsonSaveCallback(jsonPath, fileName, model, continuation)
    )
}
