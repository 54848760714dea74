/*
 * Keeps the list of collected labels by merging rows stored in the local Room table with the
 * user's cloud list, and handles uploading, deleting and renaming those labels. Intents arrive
 * through handleIntent and are routed by processIntent. Results leave as state copies through
 * sendUiState and as one-off toasts through sendUiEffect. Network calls go through materialRep via
 * requestDataWithFlow. Local rows are read and pruned through DatabaseProvider.getCollectDao().
 */
package com.valvotra.app.label.ui.main.fragment.record

import androidx.lifecycle.viewModelScope
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.room.DatabaseProvider
import com.valvotra.app.label.ui.main.fragment.label.TemplateUploadType
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.model.FolderInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.valvotra.app.label.getInstance

class CommonLabelViewModel (private val materialRep: MaterialLibRepository) :BaseHisViewModel<CommonLabelState, CommonLabelIntent, CommonLabelEffect>(materialRep) {


    override fun handleIntent(intent: CommonLabelIntent) {
        processIntent(intent)
    }

    /**
     * All three sub-states start at Init, so observers see nothing until a list, upload or delete
     * result is posted.
     */
    override fun createInitialState(): CommonLabelState {
        return CommonLabelState(
            commonLabelState = CommonLabelState2.Init,
            commonLabelUploadState = LabelUploadState.Init,
            commonLabelDeleteState = DeleteState.Init
        )
    }


    /**
     * Returns early, without uploading, in three cases: the row already has a usable cloud id, no
     * user is logged in, or the row's template file is missing. The file is looked up at
     * cacheDir/<folderName>/<prefix><localId><suffix> of FolderInfo.TEMPLATE_COLLECT.
     */
    private suspend fun uploadLocalLabel(localData: CollectRoom) {
        Timber.d("localCommonLabelUpload," + localData.localIdValue + ",cloudId:" + localData.cloudIdAlias);
        val cloudId = localData.cloudIdAlias
        // A cloud id counts as present only if it is non-null, non-blank and not the text "null"
        // in any case. For example, " NULL " is treated as absent, so the upload goes ahead.
        if (cloudId != null && !cloudId.trim().equals("null", true) && cloudId.trim().isNotEmpty()){
            //网络数据中，已存在此本地数据对的标签，无需重新生成
            return
        }else{
            if (!UserSession.isLoggedIn()){
                //未登录状态  不上传新标签
                return
            }
            val localLabelFileUrl = App.getInstance().cacheDir.toString()+ File.separator + FolderInfo.TEMPLATE_COLLECT.folderName + File.separator
            val localLabelFileName = FolderInfo.TEMPLATE_COLLECT.prefix + localData.localIdValue + FolderInfo.TEMPLATE_COLLECT.suffix
            if (!File(localLabelFileUrl + localLabelFileName).exists()){
                //文件不存在  无法上传
                return
            }else{
                //可以上传
                Timber.d("localCommonLabelUpload,本地常用标签上传:"+localLabelFileUrl+"    "+localLabelFileName)

                // The first lambda runs on a successful read. It parses the JSON and uploads it as
                // a COLLECT template with the row's icon path, local id and title. Success posts
                // LabelUploadState.Success(localId, cloudId, type). Upload failure and read
                // failure are only logged, so the UI gets no state for them.
                JsonFileManager.readJsonFromFile(localLabelFileUrl + localLabelFileName, {
                    Timber.d("localCommonLabelUpload,json:"+it)
                    val jsonData = parseLabelBasicsData(it)
                    templateUpload(jsonData,localData.iconPathAlias,localData.localIdValue,TemplateUploadType.COLLECT,successCallback = {localId,cloudId,type->
                        sendUiState {
                            copy(commonLabelUploadState = LabelUploadState.Success(localId,cloudId,type),)
                        }
                    },failCallback = {
                        Timber.d("localCommonLabelUpload.failCallback,上传失败,$it")
                    },title = localData.titleValue)
                }){
                    //读取文件失败
                    Timber.d("onFailure,..");
                }
                delay(100)
            }
        }
    }


    /**
     * 根据意图让ViewModel执行相应的逻辑
     * @param intent CommonLabelIntent
     */
    protected fun processIntent(intent: CommonLabelIntent) {
        when (intent) {
            is CommonLabelIntent.GetCommonLabelList -> {
                // Runs on the IO dispatcher inside viewModelScope. The page query is started with
                // async, so the database read runs while the network request is awaited below.
                viewModelScope.launch(Dispatchers.IO) {

                    val localData = async {
                        DatabaseProvider.getCollectDao().getPage(intent.limit, intent.offset)
                    }

                    // Turns the callback-style request into a suspended value. Every branch
                    // resumes with a list: the server list, or an empty list for a null result, an
                    // error, or a logged-out user. So a failed request still shows the local
                    // labels.
                    val resultData = suspendCoroutine<List<TemplateData>> { continuation ->

                        if (UserSession.isLoggedIn()){
                            requestDataWithFlow(false,{
                                val params = mapOf("offset" to intent.offset,"limit" to intent.limit)
                                materialRep.getCommonLabelList(params)
                            },{
                                if (it!=null){
                                    continuation.resume(it.list)
                                }else{
                                    continuation.resume(ArrayList<TemplateData>())
                                }
                            },{ code, msg->
                                continuation.resume(ArrayList<TemplateData>())
                            })
                        } else {
                            continuation.resume(ArrayList<TemplateData>())
                        }
                    }

                    val localDataList = localData.await()

                    val mutableList = localDataList.toMutableList()
                    // Uses an explicit iterator so rows can be removed while looping. A row whose
                    // icon file no longer exists is dropped from the list and also deleted from
                    // the database by its local id.
                    val it2 = mutableList.iterator()
                    //判断本地标签数据的图片是否真实存在
                    while (it2.hasNext()){
                        val localItem = it2.next()
                        if (!File(localItem.iconPathAlias).exists()){
                            it2.remove()
                            DatabaseProvider.getCollectDao().deleteByLocalId(localItem.localIdValue)
                        }
                    }

                    Timber.d("localData:"+mutableList.size)
                    Timber.d("networkData:"+resultData.size)

                    // Collects cloud labels that have no local copy. Cloud items without
                    // cover_image are ignored. An item is skipped when some local row's
                    // cloudIdAlias equals its id as text.
                    val notAddLocalList = mutableListOf<CollectRoom>()
                    for (item in resultData) {
                        if (item.cover_image!=null){
                            val localItem = mutableList.firstOrNull { localItem ->
                                localItem.cloudIdAlias==item.id.toString()
                            }
                            if (localItem!=null){
                                Timber.d("本地常用标签,localId:"+localItem.localIdValue+",cloudId:"+localItem.cloudIdAlias)
                            }else{
                                // Builds a display-only row with idValue 0 and an empty local id.
                                // Defaults: paper_type "flow" gives CONTINUOUS_LABEL, anything
                                // else gives INTERVAL_LABEL. A missing or zero width or height
                                // becomes 300 or 150. A null, empty or "vertical" direction gives
                                // orientation true.
                                notAddLocalList.add(
                                    CollectRoom(
                                        idValue = 0,
                                        iconPathAlias =  item.cover_image?.file_url?:"",
                                        titleValue = item.name?:"我的标签" ,
                                        timeValue = item.update_at?:"",
                                        localIdValue =  "",
                                        cloudIdAlias = item.id.toString(),
                                        labelTypeValue = if (item.paper_type=="flow")  LabelType.CONTINUOUS_LABEL.name else LabelType.INTERVAL_LABEL.name,
                                        widthValue = if (item.size==null ||item.size!!.width==0f) 300f else item.size!!.width,
                                        heightValue = if (item.size==null ||item.size!!.height==0f) 150f else item.size!!.height,
                                        orientation = if (item.direction.isNullOrEmpty() ||item.direction=="vertical")  true else false,
                                    )
                                )
                            }
                        }
                    }

                    val resultList = mutableList.toMutableList()
                    resultList.addAll(notAddLocalList)
                    // Sorts newest first by getUpdateTime. For example, rows with times "5" and
                    // "9" end up ordered 9, then 5.
                    if (resultList.size > 1) {
                        // 按更新时间倒序
                        resultList.sortWith { o1, o2 ->
                            compareValues(
                                getUpdateTime(o2),
                                getUpdateTime(o1)
                            )
                        }
                    }
                    // Posts the merged list together with the raw network count and the local
                    // count after pruning, so the two sources can be told apart.
                    sendUiState {
                        copy(
                            commonLabelState = CommonLabelState2.CommonLabelNetDataState(resultList,  resultData.size, mutableList.size),
                        )
                    }

                }
            }
            is CommonLabelIntent.DeleteCommonLabelList -> {
                Timber.d("DeleteCommonLabelList,"+intent.id)
                // An empty id sends no request and posts no state or effect.
                if (intent.id.isNotEmpty()){
                    requestDataWithFlow(false,{
                        materialRep.deleteCommonLabelForId(intent.id)
                    },{
                        Timber.d("删除标签成功,"+it)
                        sendUiState { copy(
                            commonLabelDeleteState=DeleteState.DeleteAll,
                        ) }
                    },{ code, msg->
                        Timber.d("删除标签失败")
                        // Code -1 suppresses the code-based toast. The server message is shown
                        // only when it is non-blank and not the text "null", so a single failure
                        // can raise zero, one or two toasts.
                        if (code != -1)sendUiEffect { CommonLabelEffect.ApiToastEffect(code) }
                        if (msg != null && !msg.trim().equals("null", true) && msg.trim().isNotEmpty()){
                            sendUiEffect { CommonLabelEffect.ShowToastEffect(msg) }
                        }
                    })
                }
            }

            is CommonLabelIntent.UpdateCommonLabelName -> {
                requestDataWithFlow(false,{
                    materialRep.updateCommonLabelName(intent.id,mapOf("name" to intent.name))
                },{
                    Timber.d("标签名称修改成功,"+it)
                    // A successful rename posts the same DeleteState.DeleteAll as a delete, so
                    // observers react to both the same way.
                    sendUiState { copy(
                        commonLabelDeleteState=DeleteState.DeleteAll,
                    ) }
                },{ code, msg->
                    Timber.d("标签名称修改失败，$msg")
                    if (code != -1)sendUiEffect { CommonLabelEffect.ApiToastEffect(code) }
                    if (msg != null && !msg.trim().equals("null", true) && msg.trim().isNotEmpty()){
                        sendUiEffect { CommonLabelEffect.ShowToastEffect(msg) }
                    }
                })
            }

            is CommonLabelIntent.UploadCommonLabelFile -> {
                // The upload runs on IO in viewModelScope and stops if the ViewModel is cleared.
                viewModelScope.launch(Dispatchers.IO) {
                    uploadLocalLabel(intent.collectRoom)
                }
            }



        }
    }

    /**
     * Returns the sort key for a row. It parses timeValue as a Long when that is non-blank and not
     * "null". Otherwise it falls back to idValue, which is 0 for rows built from cloud data, so
     * those sort after rows with positive keys.
     */
    private fun getUpdateTime(collectRoom: CollectRoom): Long {
        val time = collectRoom.timeValue
        return  if (time != null && !time.trim().equals("null", true) && time.trim().isNotEmpty()){
            time.toLong()
        }else collectRoom.idValue
    }



}
