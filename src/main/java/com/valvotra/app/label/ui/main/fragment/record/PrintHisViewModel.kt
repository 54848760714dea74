/*
 * Builds the print-history list by merging records stored on the device with the user's cloud
 * templates, and deletes cloud records in batches. A GetPrintHisList intent reads a page from the
 * local database while, for a logged-in user, the matching cloud page is fetched through
 * requestDataWithFlow and turned into a suspending call. Local rows whose icon file is missing are
 * purged. Cloud items already stored locally only update the local time, and the other cloud items
 * become new rows. The merged list is sorted newest first and published as NetPrintHisState.
 */
package com.valvotra.app.label.ui.main.fragment.record

import androidx.lifecycle.viewModelScope
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.main.me.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class PrintHisViewModel(materialRep: MaterialLibRepository) : BaseHisViewModel<PrintHisState, PrintHisIntent, PrintHisEffect>(materialRep) {
    private val repository = materialRep

    override fun createInitialState(): PrintHisState {
        return PrintHisState(
            printHisNetState = PrintHistoryState.Init,
            printHisUploadState = TemplateUploadState.Init,
            printHisDeleteState = LabelDeleteState.Init
        )
    }

    override fun handleIntent(intent: PrintHisIntent) {
        handlePrintHisIntent(intent)
    }

    protected fun handlePrintHisIntent(intent: PrintHisIntent) {
        when(intent){
            is PrintHisIntent.GetPrintHisList ->{

                viewModelScope.launch (Dispatchers.Default){

                    //异步获取本地数据
                    val localDataDeferred = async {
                        // The local page uses the same limit and offset as the cloud request, so
                        // both sources cover the same page.
                        DatabaseProvider.getPrintHisDao().getPage(intent.limit, intent.offset)
                    }

                    var networkData = if(UserSession.isLoggedIn())
                        // Each callback resumes the coroutine. A failure resumes with an empty
                        // list, so the merge goes on with local data only.
                        suspendCoroutine<List<TemplateData>> {
                        requestDataWithFlow(
                            showLoading = false,
                            request = {
                                repository.getHisTemplateList(
                                    mapOf("offset" to intent.offset, "limit" to intent.limit)
                                )
                            },
                            successCallback = { paste ->
                                val resultPair = paste?.list ?: ArrayList()
                                it.resume(resultPair)
                            },
                            failCallback = { code, data ->
                                it.resume(ArrayList())
                            }
                        )
                    } else{
                        // A user who is not logged in gets no cloud items.
                        ArrayList()
                    }

                    // The local read is awaited only after the cloud result arrives, so the two
                    // run at the same time.
                    val localData = localDataDeferred.await()
                    val localData1 = localData.toMutableList()

                    // Each row whose icon file no longer exists is deleted from the database and
                    // also dropped from the list.
                    localData1.removeAll{
                        val exists = File(it.iconPathValue).exists()
                        if(!exists){
                            DatabaseProvider.getPrintHisDao().deleteByLocalId(it.localIdValue)
                        }
                        !exists
                    }
                    Timber.d("localData:" + localData1.size)

                    val resultData = ArrayList<PrintHistoryRoom>()
                    // A cloud item without cover_image is skipped completely, even when a matching
                    // local row exists.
                    networkData.forEach { i ->
                        if (i.cover_image == null){
                            return@forEach
                        }
                        // Rows are matched on the cloud id as text. For example, cloud id 42
                        // matches a local row whose cloudIdValue is "42".
                        val localValue = localData1.firstOrNull { it.cloudIdValue == i.id.toString() }
                        if(localValue != null ){
                            // A missing create_at gives an empty time, which makes the sort below
                            // fall back to identifier.
                            localValue.timeValue = i.create_at?:""
                        } else{
                            // Cloud-only rows get identifier 0 and an empty localIdValue.
                            resultData.add(
                                PrintHistoryRoom(
                                    identifier = 0L,
                                    iconPathValue = i.cover_image?.file_url?:"",
                                    titleValue = i.name?:"我的标签",
                                    timeValue = i.create_at?:"",
                                    localIdValue = "",
                                    cloudIdValue = i.id.toString(),
                                    labelTypeValue =
                                    if(i.paper_type == "flow"){
                                        // Only paper_type "flow" maps to a continuous label. Any
                                        // other value, null included, maps to an interval label.
                                        LabelType.CONTINUOUS_LABEL.name
                                    } else{
                                        LabelType.INTERVAL_LABEL.name
                                    },
                                    labelWidthValue = i.size?.let { if(it.width == 0f) 300f else it.width }?:300f,
                                    labelHeightValue = i.size?.let { if(it.height == 0f)150f else it.height }?:150f,
                                    orientation = i.direction.isNullOrEmpty() || i.direction == "vertical"
                                )
                            )
                        }
                    }

                    val rawData = localData1.toMutableList()
                    rawData.addAll(resultData)

                    // The list is sorted only when there are at least two entries.
                    if(rawData.size > 1) {
                        //根据 timeValue排序
                        rawData.sortWith(Comparator { a, b ->
                            compareValues<Long>(
                                b.timeValue.run {
                                    // A null, blank or "null" time sorts by identifier. Any other
                                    // time is parsed as a Long.
                                    if(this == null || this.trim().equals("null", true) || this.trim().isEmpty()){
                                        // Because b's key is compared before a's, the order is
                                        // descending. For example, times 100 and 200 end up as
                                        // 200, then 100.
                                        b.identifier
                                    }else{
                                        this.toLong()
                                    }
                                },
                                a.timeValue.run {
                                    if(this == null|| this.trim().equals("null", true) || this.trim().isEmpty()){
                                        a.identifier
                                    }else{
                                        this.toLong()
                                    }
                                })
                        })
                    }

                    // The cloud count includes items skipped for having no cover. The local count
                    // is taken after purging, and the current time stamps the emission.
                    sendUiState {
                        copy(
                            printHisNetState = PrintHistoryState.NetPrintHisState(
                                rawData,
                                networkData.size,
                                localData1.size,
                                System.currentTimeMillis()
                            )
                        )
                    }

                }

            }
            is PrintHisIntent.DeletePrintHisList -> {
                Timber.d("DeletePrintHisList,"+intent.list)
                // An empty list sends no request and leaves the state unchanged.
                if(intent.list.isNotEmpty()){
                    requestDataWithFlow(
                        showLoading = false,
                        request = {
                            repository.deleteBatchHisTemplate(intent.list.toMutableList())
                        },
                        successCallback = {
                            Timber.d("删除成功,"+it)
                            sendUiState {
                                // Only a successful deletion updates printHisDeleteState. A
                                // failure is only logged.
                                copy(printHisDeleteState = LabelDeleteState.DeleteAll)
                            }
                        },
                        failCallback = { code, message ->
                            Timber.d("删除失败,"+"$code,$message")
                        }
                    )
                }
            }
        }
    }
}
