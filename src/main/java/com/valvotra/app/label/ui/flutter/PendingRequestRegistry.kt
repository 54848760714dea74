/*
 * Keeps channel requests that await an answer, keyed by message id, so a result can be sent back
 * later from another place. storeRequest adds a request. returnSuccess or returnError answers it
 * through its result callback and removes it. cleanupAll fails every request still waiting with a
 * CLEANUP error. A request can be answered only once, because a later call no longer finds it.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.label.model.data.ChannelMessageRequest
import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 待处理请求注册表
 */
    object PendingRequestRegistry {
            /**
             * A concurrent map lets requests be stored and answered from different threads.
             */
            private val pendingRequests = ConcurrentHashMap<String, ChannelMessageRequest>()

        /**
         * 存储请求
         */
        fun storeRequest(request: ChannelMessageRequest) {
            // A request with an existing messageId replaces the old one, which then never gets an
            // answer.
            pendingRequests[request.messageId] = request
            Timber.a("Request stored: ${request.messageId}")
        }

        /**
         * 根据 MessageId 获取请求
         */
        fun getRequest(messageId: String): ChannelMessageRequest? {
            return pendingRequests[messageId]
        }
        /**
         * 根据 TemplateId 获取请求
         */
        fun findByTemplateId(templateId: String): ChannelMessageRequest? {
            // This scans all entries in turn. When several requests share a templateId, whichever
            // the map yields first is returned. If none matches, the result is null.
            return pendingRequests.values.find { it.templateId == templateId }
        }

        /**
         * 检查请求是否存在
         */
        fun hasRequest(messageId: String): Boolean {
            return pendingRequests.containsKey(messageId)
        }

        /**
         * 通过回调返回成功
         */
        fun returnSuccess(messageId: String, result: Any? = null): Boolean {
            try {
                val request = pendingRequests[messageId]
                return if (request != null) {
                    request.result.success(result)
                    // Removal comes after the callback. If success throws, the catch returns false
                    // and the request stays stored.
                    pendingRequests.remove(messageId)
                    Timber.a("Success returned for: $messageId")
                    true
                } else {
                    Timber.e("Request not found: $messageId")
                    false
                }
            } catch (e: Exception) {
                Timber.d("Error returning success for $messageId: $e")
                return false
            }
        }

        /**
         * 通过回调返回错误
         */
        fun returnError(messageId: String, errorCode: String, errorMessage: String): Boolean {
            try {
                val request = pendingRequests[messageId]
                return if (request != null) {
                    request.result.error(errorCode, errorMessage, null)
                    // As with success, a throwing error callback skips removal and leaves the
                    // request stored.
                    pendingRequests.remove(messageId)
                    Timber.d("Error returned for: $messageId - $errorMessage")
                    true
                } else {
                    Timber.e("Request not found: $messageId")
                    false
                }
            } catch (e: Exception) {
                Timber.d("Error returning error for $messageId: $e")
                return false
            }
        }

        /**
         *清除所有请求
         */
        fun cleanupAll() {
            // The keys are copied first. remove returns null for an entry already answered
            // elsewhere, so no request gets a second reply.
            val keys = pendingRequests.keys.toList()
            keys.forEach { messageId ->
                pendingRequests.remove(messageId)?.let { request ->
                    try {
                        request.result.error("CLEANUP", "All requests cleaned up", null)
                        Timber.a("Request cleaned up: $messageId")
                    } catch (e: Exception) {
                        Timber.d("Error cleaning up request $messageId: $e")
                    }
                }
            }
            // The total counts every copied key, including any that were removed elsewhere in the
            // meantime.
            Timber.a("All requests cleaned up, total: ${keys.size}")
        }
}
