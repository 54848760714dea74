/*
 * Bundles a message id with the Flutter MethodChannel.Result for replying to the caller. Every
 * other field has a default, so callers set only the ones they need.
 */
package com.valvotra.app.label.model.data

import io.flutter.plugin.common.MethodChannel

data class ChannelMessageRequest(
    val messageId: String,
    val result: MethodChannel.Result,
    val templateId: String = "",
    val rId: String = "",
    val conversationId: String = "",
    val templateType: String = "",
    val templatePath: String = "",
    val templateName: String = "",
    val actionType: String = "",
    val extraData: MutableList<ContentElement> = mutableListOf()
)
