package com.valvotra.app.label.ui.main.fragment.label

import androidx.lifecycle.viewModelScope
import com.valvotra.app.drawingpad.model.ElementDataTypeAdapterFactory
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.mvi.base.BaseViewModel
import com.valvotra.app.mvi.base.UiIntent
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import java.io.File
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Turns each LabelEditIntent into a repository request. Results go out as UI state and failures as
 * UI effects, through the BaseViewModel helpers.
 */
class LabelEditViewModel(materialRep: MaterialLibRepository) : BaseViewModel() {

    // 持有仓库的引用
    private val repository = materialRep

    override fun createInitialState(): LabelEditState { return LabelEditState() }

    // 处理 UI Intent
    override fun handleIntent(intent: UiIntent) {
        // Any intent that is not a LabelEditIntent makes this cast throw a ClassCastException.
        dispatchIntent(intent as LabelEditIntent)
    }

    /**
     * 分发处理 UI 意图。
     * 根据传入的 LabelEditIntent 类型，执行相应的数据请求和状态更新。
     *
     * @param intent 要处理的具体 UI 意图。
     */
    protected fun dispatchIntent(intent: LabelEditIntent) {
        when(intent){
            // 获取模板分类
            is LabelEditIntent.GetTemplateCategory ->{
                // Every failCallback below follows one rule. Code -1 raises no ErrorCodeEffect. A
                // message is shown only when it is non-null, non-blank after trimming, and not the
                // text "null" in any case. For example, " NULL " and "" are both suppressed. The
                // first check is false for a null msg, so msg!! cannot throw.
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                        repository.requestTemplateCategoryData()
                    },
                    successCallback = {list->
                        if(list != null){
                            // A null list on success sends no state, so the screen keeps whatever
                            // it showed before.
                            sendUiState(WithTemplateCategory(list)) } },
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        // 仅提示非空且不为 "null" 的错误信息
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) } }
                )
            }

            // 获取贴纸分类
            is LabelEditIntent.GetStickerCategory ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                        repository.requestStickerCategoryData()
                               },
                    successCallback = OnMaterialTabsResult,
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) } }
                )
            }

            // 获取贴图分类下的列表
            is LabelEditIntent.GetStickerListInCategory ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                       stickerListRequest(intent = intent, mViewModel = this)
                               },
                    successCallback = {list->
                        if(list != null){
                            sendUiState(WithStickerList(list)) } },
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) } }
                )
            }

            // 获取边框素材数据
            is LabelEditIntent.GetFrameCategory ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                        repository.requestFrameCategoryData()
                               },
                    successCallback = {list->
                        if(list != null){
                            sendUiState(WithFrameCategory(list)) } },
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) } }
                )
            }
            
            // 上传模板
            is LabelEditIntent.TemplateUpload ->{
                // Templates and favourites share one upload path, and only the type differs.
                uploadTemplate(labelData = intent.labelData, bgPath = intent.bgPath, type = TemplateUploadType.TEMPLATE,bgColor = intent.bgColor)
            }

            // 上传打印历史
            is LabelEditIntent.PrintHisListUpload ->{
                // This runs in viewModelScope, so the upload is cancelled when the ViewModel is
                // cleared.
                viewModelScope.launch {
                    printHisListUpload(intent = intent, viewModel = this@LabelEditViewModel)
                }
            }

            // 上传收藏标签
            is LabelEditIntent.CollectLabelUpload ->{
                uploadTemplate(labelData = intent.labelData, bgPath = intent.bgPath, type = TemplateUploadType.COLLECT,bgColor = intent.bgColor)
            }

            // 获取模板详情信息
            is LabelEditIntent.GetTemplateDesInfo ->{
                // Template, mother board, fallback mother board and print history details all
                // report success as WithTemplate. Only their error states tell the sources apart,
                // and each error state carries the original intent with the code and message.
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                        repository.requestTemplateDesData(intent.id)
                               },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取模板详情成功:$success")
                            sendUiState(WithTemplate(success)) } },
                    failCallback = {code,msg->
                        Timber.a("获取模板详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(WithTemplateDesError(intent,code, msg)) }
                )
            }

            // 获取母板详情信息
            is LabelEditIntent.GetMotherBoardDesInfo ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = { repository.requestMotherBoardDesData(intent.id) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取母板详情成功:$success")
                            sendUiState(WithTemplate(success)) } },
                    failCallback = {code,msg->
                        Timber.a("获取母板详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(WithMotherBoardDesError(intent,code, msg)) }
                )
            }

            // 获取兜底母板详情信息
            is LabelEditIntent.GetBaseMotherBoardDesInfo ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = { repository.requestBaseMotherBoardDesData(intent.id) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取兜底母板详情成功:$success")
                            sendUiState(WithTemplate(success)) } },
                    failCallback = {code,msg->
                        Timber.a("获取兜底母板详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(WithBaseMotherBoardDesError(intent,code, msg)) }
                )
            }

            // 重置模板详情信息
            is LabelEditIntent.ResetTemplateDesState ->{
                // This replaces any detail or error state left from an earlier request with
                // WithIdle.
                sendUiState(WithIdle)
            }

            // 获取收藏模板详情信息
            is LabelEditIntent.GetTemplateFavoriteInfo ->{
                // This uses the same repository call as GetTemplateDesInfo, but it emits
                // WithPrintTemplate. On failure it sends no error effects and reports only through
                // WithPrintError.
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                        repository.requestTemplateDesData(intent.id)
                               },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取模板详情成功，收藏详情的:$success")
                            sendUiState(WithPrintTemplate(success)) }},
                    failCallback = {code,msg->
                        Timber.a("获取模板详情成功失败,收藏的，failCallback:$code,$msg")
                        sendUiState(WithPrintError(code, msg)) }
                )
            }

            // 获取打印历史详情信息
            is LabelEditIntent.GetPrintHisDesInfo ->{
                // The repository is queried with the id as a string.
                requestDataWithFlow(
                    initState = false,
                    requestBlock = { repository.getHisTemplateDesForId(intent.id.toString()) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取打印历史详情成功:$success")
                            sendUiState(WithTemplate(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取打印历史详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(WithPrintHisDesError(intent,code, msg)) }
                )
            }

            // 获取常用标签详情信息
            is LabelEditIntent.GetCommonLabelDesInfo ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = { repository.getCommonLabelDesForId(intent.id.toString()) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取常用标签详情成功:$success")
                            // Common labels emit ApplyTemplateData instead of WithTemplate. Their
                            // failure result also carries the intent.
                            sendUiState(ApplyTemplateData(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取常用标签详情成功失败,failCallback:$code,msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(ApplyCommonLabelDesResult(intent,code, msg)) }
                )
            }

            // 获取贴纸包详情信息
            is LabelEditIntent.GetStickerDesInfo ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                        repository.requestStickerZipData(intent.id)
                    },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取贴纸包详情成功:$success")
                            sendUiState(ApplyImageFileData(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取贴纸包详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(WithStickerDesError(code)) }
                )
            }

            // 获取边框详情信息
            is LabelEditIntent.GetFrameDesInfo ->{
                requestDataWithFlow(
                    initState = false,
                    requestBlock = {
                        repository.requestFrameDesData(intent.id)
                    },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取边框详情成功:$success")
                            sendUiState(ApplyImageFileSlot(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取边框详情成功失败,failCallback:$code")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(WithFrameDesError(code)) }
                )
            }

            // 获取字体详情信息
            is LabelEditIntent.GetFontDesInfo ->{
                // Fonts are looked up by name, not by id.
                requestDataWithFlow(
                    initState = false,
                    requestBlock = { repository.requestFontDesData(intent.name) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取字体详情成功:$success")
                            sendUiState(ApplyTemplateDataSlot(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取字体详情成功失败,failCallback:$code")
                        if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                        sendUiState(ApplyApiErrorCodeSlot(code)) }
                )
            }
            else -> {}
        }
    }

    /**
     * 请求字体详情数据。
     *
     * @param name 字体名称。
     * @param onSuccess 成功回调。
     * @param onFailure 失败回调，传入错误码。
     */
    fun requestFontDescription(name: String, onSuccess: (TemplateData) -> Unit, onFailure: (Int) -> Unit) {
        // The result goes back through the caller's callbacks instead of UI state. On failure the
        // same error effects are sent first, and then onFailure gets only the code.
        requestDataWithFlow(
            initState = false,
            requestBlock = { repository.requestFontDesData(name) },
            successCallback = onFontDesLoaded(onSuccess), // 成功回调
            failCallback = {code, msg->
                if (code != -1) { sendUiEffect(ErrorCodeEffect(code)) }
                if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(ErrorMessageEffect(msg!!)) }
                Timber.a("获取字体详情成功失败,failCallback:$code")
                onFailure.invoke(code) // 调用传入的失败回调
            }
        )
    }

    /**
     * 内部方法：处理模板上传逻辑
     * @param labelData 模板数据
     * @param bgPath 背景图路径
     * @param type 上传类型（模板、收藏、打印历史）
     * @param bgColor 背景颜色
     */
    private fun uploadTemplate(labelData: LabelBasicsData, bgPath: String, type: TemplateUploadType, bgColor: String) {
        Timber.a("模板上传的,templateUpload,Login:${LoginStateStore.isLoggedIn()},$type,$bgPath,$bgColor,$labelData")
        // 获取当前时间戳
        val timeMillis = System.currentTimeMillis()
        // Logged-in users upload to the server, and everyone else saves locally. The two branches
        // never both run.
        if ( LoginStateStore.isLoggedIn() ){ // 已登录，则上传模板
            viewModelScope.launch{
                templateUploadRequest(labelData = labelData, timeMillis = timeMillis, type = type, mViewModel = this@LabelEditViewModel,bgPath = bgPath,bgColor = bgColor)
            }
            return
        } else { // 未登录，则保存到本地
            saveRoom(type = type, data = labelData, timeMillis = timeMillis, bgPath = bgPath)
        }
    }

    /**
     * 保存模板数据到本地
     * 根据上传类型（打印历史、收藏、模板）确定缓存目录下的保存路径和文件名。
     */
    private fun saveRoom(type: TemplateUploadType, data: LabelBasicsData, timeMillis: Long, bgPath: String){
        Timber.a("saveRoom:$type,$bgPath,$timeMillis")
        // 将模板数据对象转换为 JSON 字符串。
        val gson =
            GsonBuilder().registerTypeAdapterFactory(ElementDataTypeAdapterFactory()).create()
        val elementJson =
            gson.toJson(data)
        Timber.a("图片上传完毕，开始json上传,elementAllData:$elementJson")

        // Local copies are kept under the app cache directory, which Android may clear when
        // storage is low.
        val path = App.INSTANCE.cacheDir.toString() + File.separator
        // These defaults are the print history paths. They stay in place only if no branch below
        // matches.
        var pathName = path + FolderInfo.PRINT_HIS.folderName + File.separator
        var fileName = FolderInfo.PRINT_HIS.prefix + timeMillis + FolderInfo.PRINT_HIS.suffix

        // Each type gets its own folder and name pattern from FolderInfo. For example, COLLECT
        // builds cacheDir/<TEMPLATE_COLLECT folder>/<prefix><timeMillis><suffix>.
        when(type){
            TemplateUploadType.HIS -> { // 打印历史
                pathName = path + FolderInfo.PRINT_HIS.folderName + File.separator
                fileName = FolderInfo.PRINT_HIS.prefix + timeMillis + FolderInfo.PRINT_HIS.suffix
            }
            TemplateUploadType.COLLECT -> { // 收藏列表
                pathName = path + FolderInfo.TEMPLATE_COLLECT.folderName + File.separator
                fileName = FolderInfo.TEMPLATE_COLLECT.prefix + timeMillis + FolderInfo.TEMPLATE_COLLECT.suffix
            }
            TemplateUploadType.TEMPLATE -> { // 模板列表
                pathName = path + FolderInfo.TEMPLATE_SAVE.folderName + File.separator
                fileName = FolderInfo.TEMPLATE_SAVE.prefix + timeMillis + FolderInfo.TEMPLATE_SAVE.suffix
            }
        }
        // 新建协程去保存数据
        viewModelScope.launch {
            saveRoomRequest(type = type, bgPath = bgPath, timeMillis = timeMillis, data = data,mViewModel = this@LabelEditViewModel,elementJson=elementJson,pathName=pathName,fileName = fileName)
        }
    }

    // 上传单个文件
    private fun uploadSingleFile(filePath: String, onSuccess: (String) -> Unit, onFailure: (Int, String) -> Unit) {
        // The file path is passed to the success wrapper along with onSuccess. Failures go through
        // singleFileUploadFailure, which hands the code and message to onFailure.
        requestDataWithFlow(
            initState = false,
            requestBlock = { singleFileUpload(filePath, this@LabelEditViewModel) },
            successCallback =  onImageUploaded(filePath,onSuccess),
            failCallback = singleFileUploadFailure(onFailure)
        )
    }
}
