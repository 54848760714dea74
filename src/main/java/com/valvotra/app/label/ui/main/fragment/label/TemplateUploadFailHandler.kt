/*
 * Reacts to a failed template upload according to its upload type. For TEMPLATE it only shows
 * toasts: one for the numeric code and one for the message. For HIS it still builds a local
 * print-history record and posts it on the application-scoped event bus, with an empty string
 * where the success path puts the returned data. For COLLECT it shows the toasts first. Then, only
 * when the code is not -1 and the message is not the limit text, it shows a saved toast and posts
 * a local collect record.
 */
package com.valvotra.app.label.ui.main.fragment.label

import app.label.event.LabelEvent
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber

internal class TemplateUploadFailHandler(
    private val uploadType: TemplateUploadType,
    private val model: LabelEditViewModel,
    private val bgPath: String,
    private val currentTimeMillis: Long,
    private val labelData: LabelBasicsData,
) {

    /**
     * A failCallback of -1 is treated as having no code, so no code toast is shown. A failMessage
     * that is blank, or that reads null, gets no message toast.
     */
    suspend operator fun invoke(failCallback: Int, failMessage: String) {
        Timber.d("模板上传失败,$uploadType,failCallback:$failCallback,$failMessage")
        when (uploadType) {
            TemplateUploadType.TEMPLATE -> {
                if (failCallback != -1) {
                    model.emitUiEffect(TemplateApiErrorToast(failCallback))
                }
                // The message is trimmed and compared with null ignoring case. For example, " NULL
                // " or "   " produces no toast, while "timeout" is shown as is.
                if (failMessage != null && !failMessage.trim().equals("null", true) && failMessage.trim().isNotEmpty()) {
                    model.emitUiEffect(TemplateFailMessageToast(failMessage))
                }
            }

            // A failed HIS upload shows no toast; its only visible effect is the posted event.
            TemplateUploadType.HIS -> {
                Timber.d("保存本地数据库,HIS")
                // This val shadows the model property for the rest of the branch. The same
                // currentTimeMillis text fills two consecutive arguments, and the empty string
                // stands where the success handler passes the returned data.
                val model = PrintHistoryRoom(
                    0L,
                    bgPath,
                    "我的标签",
                    currentTimeMillis.toString(),
                    currentTimeMillis.toString(),
                    "",
                    labelData.type,
                    labelData.width,
                    labelData.height,
                    labelData.orientation
                )
                // The event key is the event class's name and the last argument is 0L, the same
                // form the success handler uses for this event.
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.LabelPrintHisUploadState::class.java.name, LabelEvent.LabelPrintHisUploadState(model), 0L)
            }

            TemplateUploadType.COLLECT -> {
                if (failCallback != -1) {
                    model.emitUiEffect(CollectApiErrorToast(failCallback))
                }
                if (failMessage != null && !failMessage.trim().equals("null", true) && failMessage.trim().isNotEmpty()) {
                    // Only an exact match on the limit text swaps in CollectLimitToast. Any other
                    // non-blank message is shown through CollectFailMessageToast.
                    if (failMessage == "常用标签数量超过上限") {
                        model.emitUiEffect(CollectLimitToast)
                    } else {
                        model.emitUiEffect(CollectFailMessageToast(failMessage))
                    }
                }
                Timber.d("保存本地数据库,COLLECT,$failCallback,$failMessage")
                // Worked cases: code 500 with message "x" shows the code toast, the "x" toast and
                // CollectSavedToast, then posts the record. Code -1 returns right after any
                // message toast. Code 500 with the limit text shows the code toast and
                // CollectLimitToast, then returns. Code 500 with a blank message still saves.
                if (failCallback != -1 && failMessage != "常用标签数量超过上限") {
                    model.emitUiEffect(CollectSavedToast)
                } else {
                    return
                }
                // This val shadows the view-model property. It is declared only after all toasts
                // are emitted, so the calls above still reach the view model.
                val model = CollectRoom(
                    0L,
                    bgPath,
                    "我的标签",
                    currentTimeMillis.toString(),
                    currentTimeMillis.toString(),
                    "",
                    labelData.type,
                    labelData.width,
                    labelData.height,
                    labelData.orientation
                )
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.LabelCollectUploadState::class.java.name, LabelEvent.LabelCollectUploadState(model), 0L)
            }
        }
    }
}
