/*
 * Writes the label's JSON to jsonPath plus fileName, waits for the write to finish, then posts a
 * local-record event chosen by uploadType. The callback-style saveJsonToFile is turned into a
 * suspension with suspendCoroutine, wrapped in async and awaited, so no event is posted before the
 * file callback has fired. HIS posts a PrintHistoryRoom and COLLECT posts a CollectRoom through
 * the application-scoped EventBusCore, each built from bgPath, the timestamp and the label's type,
 * size and orientation. Any other upload type posts nothing.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.flowbus.core.EventBusCore
import com.valvotra.app.mvi.flowbus.store.ApplicationScopeViewModelProvider
import app.label.event.LabelEvent
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

suspend fun CoroutineScope.saveRoomCoroutine(
    uploadType: TemplateUploadType,
    bgPath: String,
    currentTimeMillis: Long,
    labelData: LabelBasicsData,
    vm: LabelEditViewModel,
    toJson: String,
    jsonPath: String,
    fileName: String
) {
    val saveFileAsync = async {
        // Both branches resume with -1, so the awaited Long is -1 whether the save succeeded or
        // failed. The callback must resume exactly once, because a second resume throws
        // IllegalStateException.
        val saveFileCoroutine = suspendCoroutine<Long> { continuation ->
            launch {
                JsonFileManager.saveJsonToFile(toJson, "$jsonPath$fileName") {
                    if (it) {
                        Timber.a("json文件保存成功,${jsonPath}$fileName")
                        continuation.resume(-1)
                    } else {
                        Timber.a("上传,文件保存失败,${jsonPath}$fileName")
                        continuation.resume(-1)
                    }
                }
            }
        }
        saveFileCoroutine
    }

    // Suspends here until the JSON file callback has run, which keeps the event below from going
    // out before the file exists.
    val saveFileResult = saveFileAsync.await()
    //保存本地数据库
    when (uploadType) {

        TemplateUploadType.HIS -> {
            Timber.a("保存本地数据库,HIS")
            // The same currentTimeMillis string fills both time fields. The event class name is
            // the postEvent key, with 0 as its last argument.
            ApplicationScopeViewModelProvider
                .getViewModel(EventBusCore::class.java).postEvent(
                    LabelEvent.LabelPrintHisUploadState::class.java.name,
                    LabelEvent.LabelPrintHisUploadState(
                        PrintHistoryRoom(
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
                    ), 0
                )
        }

        TemplateUploadType.COLLECT -> {
            // Only the COLLECT path emits this UI effect, and it does so before posting the record
            // event.
            vm.emitUiEffect(LabelEditViewModelSaveRoom1_1)
            Timber.a("保存本地数据库,COLLECT")


            ApplicationScopeViewModelProvider
                .getViewModel(EventBusCore::class.java)
                .postEvent(
                    LabelEvent.LabelCollectUploadState::class.java.name,
                    LabelEvent.LabelCollectUploadState(
                        CollectRoom(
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
                    ), 0
                )
        }

        else -> {}
    }

}
