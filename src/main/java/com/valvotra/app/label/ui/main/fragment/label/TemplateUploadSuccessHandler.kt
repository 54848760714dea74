/*
 * Handles a finished template upload according to its upload type. It does nothing when the
 * returned data is null. TEMPLATE only shows a success toast. HIS and COLLECT build a local record
 * carrying the returned data and post it on the application-scoped event bus. COLLECT then shows
 * its success toast. Unlike the failure handler, this is a plain function and does not suspend.
 */
package com.valvotra.app.label.ui.main.fragment.label

import app.label.event.LabelEvent
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import timber.log.Timber

internal class TemplateUploadSuccessHandler(
    private val uploadType: TemplateUploadType,
    private val model: LabelEditViewModel,
    private val bgPath: String,
    private val currentTimeMillis: Long,
    private val labelData: LabelBasicsData,
) : (String?) -> Unit {
    override fun invoke(data: String?) {
        // A null result ends here with no log, no toast and no event.
        data ?: return
        Timber.d("模板上传完毕:$data,$uploadType")
        when (uploadType) {
            TemplateUploadType.TEMPLATE -> model.emitUiEffect(TemplateUploadSuccessToast)
            // HIS shows no toast; its only visible effect is the posted event.
            TemplateUploadType.HIS -> {
                Timber.d("保存本地数据库,HIS")
                // The returned data goes where the failure handler uses an empty string. The same
                // currentTimeMillis text fills two consecutive arguments.
                val model = PrintHistoryRoom(
                    0L,
                    bgPath,
                    "我的标签",
                    currentTimeMillis.toString(),
                    currentTimeMillis.toString(),
                    data,
                    labelData.type,
                    labelData.width,
                    labelData.height,
                    labelData.orientation
                )
                // The event key is the event class's name, with 0L as the last argument.
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.LabelPrintHisUploadState::class.java.name, LabelEvent.LabelPrintHisUploadState(model), 0L)
            }

            TemplateUploadType.COLLECT -> {
                Timber.d("保存本地数据库,COLLECT")
                // This val shadows the view-model property inside the branch, which is why the
                // toast below is emitted through this.model.
                val model = CollectRoom(
                    0L,
                    bgPath,
                    "我的标签",
                    currentTimeMillis.toString(),
                    currentTimeMillis.toString(),
                    data,
                    labelData.type,
                    labelData.width,
                    labelData.height,
                    labelData.orientation
                )
                ApplicationScopeViewModelProvider.getViewModel(EventBusCore::class.java)
                    .postEvent(LabelEvent.LabelCollectUploadState::class.java.name, LabelEvent.LabelCollectUploadState(model), 0L)
                // After the event: the editor closes on this toast only once that has arrived.
                this.model.emitUiEffect(CollectSaveSuccessToast)
            }
        }
    }
}
