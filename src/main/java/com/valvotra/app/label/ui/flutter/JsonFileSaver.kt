/*
 * Writes a JSON string to jsonPath plus fileName, joined without a separator, so jsonPath needs
 * its own trailing separator. A JsonSaveCallback reports the outcome.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.utils.JsonFileManager
import kotlin.coroutines.Continuation

internal class JsonFileSaver(
    private val toJson: String,
    private val jsonPath: String,
    private val fileName: String,
    private val continuation: Continuation<String>,
    private val messageId: String,
) {
    suspend fun save() {
        // 保存json文件
        JsonFileManager.saveJsonToFile(
            toJson,
            jsonPath + fileName,
            JsonSaveCallback(jsonPath, fileName, continuation, messageId)
        )
    }
}
