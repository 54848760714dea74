/*
 * Drives the label editor screen: it turns each LabelEditIntent into a repository request and
 * reports the result as UI state and toast effects. Most intents go through requestDataWithFlow,
 * and each one follows the same pattern: a non-null result becomes a state, and a failure sends up
 * to two toast effects and sometimes an error state. Saving a label goes through uploadTemplate.
 * When the user is logged in, templateUpload uploads the cover and sticker images in parallel,
 * then the element JSON, and only then submits the template. When the user is not logged in, or
 * any upload returns -1, saveRoom writes the label JSON to a cache folder chosen by
 * TemplateUploadType, named with the same timestamp for either path.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.lifecycle.viewModelScope
import com.valvotra.app.drawingpad.model.ElementDataTypeAdapterFactory
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.App
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.respository.MaterialLibRepository
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.base.BaseViewModel
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import java.io.File
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * Keeps no mutable fields of its own, so all screen data leaves through sendUiState and
 * sendUiEffect, and the repository is exposed internally so the upload helpers outside this class
 * can call it.
 */
class LabelEditViewModel(materialRep: MaterialLibRepository) :
    BaseViewModel<LabelEditState, LabelEditIntent, LabelEditEffect>() {

    // 持有仓库的引用
    internal val repository = materialRep

    /**
     * The state starts from a default LabelEditState, so every detail state is whatever
     * LabelEditState sets until the first request answers.
     */
    override fun createInitialState(): LabelEditState { return LabelEditState() }

    // 处理 UI Intent
    override fun handleIntent(intent: LabelEditIntent) {
        // Every intent goes through dispatchIntent, so a subclass can reuse the protected dispatch
        // without going through BaseViewModel.
        dispatchIntent(intent)
    }

    /**
     * 分发处理 UI 意图。
     * 根据传入的 LabelEditIntent 类型，执行相应的数据请求和状态更新。
     *
     * @param intent 要处理的具体 UI 意图。
     */
    protected fun dispatchIntent(intent: LabelEditIntent) {
        // Intents not matched below fall into the empty else branch and are silently ignored.
        when(intent){
            // 获取模板分类
            is LabelEditIntent.GetTemplateCategory ->{
                // A null list on success sends nothing. On failure, code -1 skips the code toast,
                // and a message toast needs a message that is non-null, non-blank and not the word
                // null in any case. For example, msg " NULL " trims to "NULL", which equals "null"
                // ignoring case, so no toast is sent; msg null makes the safe-call chain yield
                // null, and null == false is false, so it is skipped too.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        repository.requestTemplateCategoryData()
                    },
                    successCallback = {list->
                        if(list != null){
                            // Sends the category list as state, so the screen can redraw it while
                            // the state holds it.
                            sendUiState(HandleIntent2MaterialList(list)) } },
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(HandleIntent3ApiToast(code)) }
                        // 仅提示非空且不为 "null" 的错误信息
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelHandleIntent3_2(msg!!)) } }
                )
            }

            // 获取贴纸分类
            is LabelEditIntent.GetStickerCategory ->{
                // The success handler is the value LabelEditViewModelHandleIntent5 rather than a
                // lambda, so this branch has no null check of its own; failures follow the same
                // toast rules as the template categories.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        repository.requestStickerCategoryData()
                               },
                    successCallback = LabelEditViewModelHandleIntent5,
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(LabelEditViewModelHandleIntent6_1(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelHandleIntent6_2(msg!!)) } }
                )
            }

            // 获取贴图分类下的列表
            is LabelEditIntent.GetStickerListInCategory ->{
                // The request is built by handleIntent7 from the whole intent, so the category it
                // asks for comes from that helper, not from this branch.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                       handleIntent7(intent)
                               },
                    successCallback = {list->
                        if(list != null){
                            // A null list is dropped here, so the previous sticker list state
                            // stays as it was.
                            sendUiState(LabelEditViewModelHandleIntent8_1_1(list)) } },
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(LabelEditViewModelHandleIntent9_1(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelHandleIntent9_2(msg!!)) } }
                )
            }

            // 获取边框素材数据
            is LabelEditIntent.GetFrameCategory ->{
                // Frame categories use the same null check and toast rules as template categories,
                // with their own state and effect types.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        repository.requestFrameCategoryData()
                               },
                    successCallback = {list->
                        if(list != null){
                            sendUiState(HandleIntent11MaterialList(list)) } },
                    failCallback = {code,msg->
                        Timber.a("failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(HandleIntent12ApiToast(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(HandleIntent12ShowToast(msg!!)) } }
                )
            }
            
            // 上传模板
            is LabelEditIntent.TemplateUpload ->{
                // Saving as a template and saving to the collection share uploadTemplate, which
                // differs only in the TemplateUploadType passed.
                uploadTemplate(labelData = intent.labelData, bgPath = intent.bgPath, type = TemplateUploadType.TEMPLATE,bgColor = intent.bgColor)
            }

            // 上传打印历史
            is LabelEditIntent.PrintHisListUpload ->{
                // Print history upload skips uploadTemplate and its login branch, and runs
                // HandleIntent13HisUpload in viewModelScope, so the work is cancelled when the
                // ViewModel is cleared.
                viewModelScope.launch {
                    // The handler receives both the intent and this ViewModel, so it can call back
                    // into the repository and effects.
                    HandleIntent13HisUpload(intent, this@LabelEditViewModel).run()
                }
            }

            // 上传收藏标签
            is LabelEditIntent.CollectLabelUpload ->{
                // COLLECT selects the collection cache folder if the label ends up saved locally.
                uploadTemplate(labelData = intent.labelData, bgPath = intent.bgPath, type = TemplateUploadType.COLLECT,bgColor = intent.bgColor)
            }

            // 获取模板详情信息
            is LabelEditIntent.GetTemplateDesInfo ->{
                // Template, mother board, fallback mother board and print history details all
                // report success as TemplateDesState.Success. Only their error states tell the sources apart,
                // and each error state carries the original intent with the code and message.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        repository.requestTemplateDesData(intent.id)
                               },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取模板详情成功:$success")
                            // Only a non-null detail becomes a state; a null success leaves
                            // templateDesState unchanged.
                            sendUiState(HandleIntent15Template(success)) } },
                    failCallback = {code,msg->
                        Timber.a("获取模板详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(HandleIntent16ApiToast(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(HandleIntent16ShowToast(msg!!)) }
                        sendUiState(HandleIntent16TemplateDesError(intent,code, msg)) }
                )
            }

            // 获取母板详情信息
            is LabelEditIntent.GetMotherBoardDesInfo ->{
                // Mother board details come from their own repository call, but they go through
                // the same success, toast and error-state pattern as template details.
                requestDataWithFlow(
                    showLoading = false,
                    request = { repository.requestMotherBoardDesData(intent.id) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取母板详情成功:$success")
                            // Sent as its own state type, so a failure here is the only thing that
                            // marks the source as the mother board.
                            sendUiState(HandleIntent18Template(success)) } },
                    failCallback = {code,msg->
                        Timber.a("获取母板详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(HandleIntent19ApiToast(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(HandleIntent19ShowToast(msg!!)) }
                        sendUiState(HandleIntent19MotherBoardDesError(intent,code, msg)) }
                )
            }

            // 获取兜底母板详情信息
            is LabelEditIntent.GetBaseMotherBoardDesInfo ->{
                // Fallback mother board details are fetched by the same id field, with their own
                // error state so the caller can tell which lookup failed.
                requestDataWithFlow(
                    showLoading = false,
                    request = { repository.requestBaseMotherBoardDesData(intent.id) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取兜底母板详情成功:$success")
                            // The success state carries only the detail, not the id that was asked
                            // for.
                            sendUiState(HandleIntent21Template(success)) } },
                    failCallback = {code,msg->
                        Timber.a("获取兜底母板详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(HandleIntent22ApiToast(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true)== false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(HandleIntent22ShowToast(msg!!)) }
                        sendUiState(HandleIntent22BaseMotherBoardDesError(intent,code, msg)) }
                )
            }

            // 重置模板详情信息
            is LabelEditIntent.ResetTemplateDesState ->{
                // This replaces any detail or error state left from an earlier request with
                // HandleIntent23Idle.
                sendUiState(HandleIntent23Idle)
            }

            // 获取收藏模板详情信息
            is LabelEditIntent.GetTemplateFavoriteInfo ->{
                // This uses the same repository call as GetTemplateDesInfo, but it emits
                // templateFavoriteState. On failure it sends no error effects and reports only through
                // TemplateFavoriteState.Fail.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        repository.requestTemplateDesData(intent.id)
                               },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取模板详情成功，收藏详情的:$success")
                            // Sends the detail as the favourite state, so it does not replace the
                            // detail that templateDesState holds.
                            sendUiState(HandleIntent25Template(success)) }},
                    failCallback = {code,msg->
                        Timber.a("获取模板详情成功失败,收藏的，failCallback:$code,$msg")
                        sendUiState(HandleIntent26PrintError(code, msg)) }
                )
            }

            // 获取打印历史详情信息
            is LabelEditIntent.GetPrintHisDesInfo ->{
                // The id is turned into a String for this repository call, unlike the template
                // lookups, which pass intent.id as it is.
                requestDataWithFlow(
                    showLoading = false,
                    request = { repository.getHisTemplateDesForId(intent.id.toString()) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取打印历史详情成功:$success")
                            // Print history details report success like templates; only
                            // HandleIntent29PrintHisDesError tells them apart.
                            sendUiState(HandleIntent28Template(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取打印历史详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(HandleIntent29ApiToast(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(HandleIntent29ShowToast(msg!!)) }
                        sendUiState(HandleIntent29PrintHisDesError(intent,code, msg)) }
                )
            }

            // 获取常用标签详情信息
            is LabelEditIntent.GetCommonLabelDesInfo ->{
                // The common label id is also turned into a String before the lookup.
                requestDataWithFlow(
                    showLoading = false,
                    request = { repository.getCommonLabelDesForId(intent.id.toString()) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取常用标签详情成功:$success")
                            // Common labels go to labelDesState instead of templateDesState. Their
                            // failure result also carries the intent.
                            sendUiState(LabelEditViewModelHandleIntent31_1_1_1(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取常用标签详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(LabelEditViewModelHandleIntent32_1(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelHandleIntent32_2(msg!!)) }
                        sendUiState(LabelEditViewModelHandleIntent32_3(intent,code, msg)) }
                )
            }

            // 获取贴纸包详情信息
            is LabelEditIntent.GetStickerDesInfo ->{
                // The sticker pack lookup sends its failure state with only the code, not the
                // intent or the message, so a retry must keep the id elsewhere.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        repository.requestStickerZipData(intent.id)
                    },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取贴纸包详情成功:$success")
                            // The pack detail is sent only when it is non-null.
                            sendUiState(LabelEditViewModelHandleIntent34_1_1_1(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取贴纸包详情成功失败,failCallback:$code,$msg")
                        if (code != -1) { sendUiEffect(LabelEditViewModelHandleIntent35_1(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelHandleIntent35_2(msg!!)) }
                        sendUiState(LabelEditViewModelHandleIntent35_3(code)) }
                )
            }

            // 获取边框详情信息
            is LabelEditIntent.GetFrameDesInfo ->{
                // The failure log here prints only the code, even though the message may still be
                // shown as a toast.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        repository.requestFrameDesData(intent.id)
                    },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取边框详情成功:$success")
                            sendUiState(LabelEditViewModelHandleIntent37_1_1_1(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取边框详情成功失败,failCallback:$code")
                        if (code != -1) { sendUiEffect(LabelEditViewModelHandleIntent38_1(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelHandleIntent38_2(msg!!)) }
                        sendUiState(LabelEditViewModelHandleIntent38_3(code)) }
                )
            }

            // 获取字体详情信息
            is LabelEditIntent.GetFontDesInfo ->{
                // Fonts are looked up by intent.name rather than by id.
                requestDataWithFlow(
                    showLoading = false,
                    request = { repository.requestFontDesData(intent.name) },
                    successCallback = {success->
                        if(success != null){
                            Timber.a("获取字体详情成功:$success")
                            // The font detail goes into state here, while requestFontDescription
                            // hands the same data straight to a callback.
                            sendUiState(LabelEditViewModelHandleIntent40_1_1_1(success)) } },
                    failCallback = {code, msg->
                        Timber.a("获取字体详情成功失败,failCallback:$code")
                        if (code != -1) { sendUiEffect(LabelEditViewModelHandleIntent41_1(code)) }
                        if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelHandleIntent41_2(msg!!)) }
                        sendUiState(LabelEditViewModelHandleIntent41_3(code)) }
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
        // Makes the same font request as GetFontDesInfo but sets no state. On success,
        // LabelEditViewModelRequestFontDes2 wraps onSuccess. On failure, the toasts are sent
        // first, under the usual code -1 and message rules, and onFailure then receives only the
        // code.
        requestDataWithFlow(
            showLoading = false,
            request = { repository.requestFontDesData(name) },
            successCallback = LabelEditViewModelRequestFontDes2(onSuccess), // 成功回调
            failCallback = {code, msg->
                if (code != -1) { sendUiEffect(LabelEditViewModelRequestFontDes3_1(code)) }
                if (msg?.trim()?.toString()?.equals("null", ignoreCase = true) == false && msg?.trim().toString().isNotEmpty()){ sendUiEffect(LabelEditViewModelRequestFontDes3_2(msg!!)) }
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
    internal fun uploadTemplate(labelData: LabelBasicsData, bgPath: String, type: TemplateUploadType, bgColor: String) {
        // The log records the login flag before branching, so the log shows which path was taken.
        Timber.d("模板上传的,templateUpload,Login:${UserSession.isLoggedIn()},$type,$bgPath,$bgColor,$labelData")
        // 获取当前时间戳
        val timeMillis = System.currentTimeMillis()
        // The timestamp is taken once before branching, so the upload and any later local save in
        // templateUpload use the same value for the file name.
        if ( UserSession.isLoggedIn() ){ // 已登录，则上传模板
            // Launched in viewModelScope, so this call returns at once, and the upload result
            // arrives later through the handlers in templateUpload.
            viewModelScope.launch{
                templateUpload(labelData = labelData, currentTimeMillis = timeMillis, uploadType = type, bgPath = bgPath, bgColor = bgColor)
            }
            return
        } else { // 未登录，则保存到本地
            // Without a login, nothing is uploaded and the label is written to the cache folder
            // chosen by type.
            saveRoom(type = type, data = labelData, timeMillis = timeMillis, bgPath = bgPath)
        }
    }

    /**
     * 保存模板数据到本地
     * 根据上传类型（打印历史、收藏、模板）确定缓存目录下的保存路径和文件名。
     */
    private fun saveRoom(type: TemplateUploadType, data: LabelBasicsData, timeMillis: Long, bgPath: String){
        // The JSON and target path are worked out on the calling thread, and only the write itself
        // runs in a coroutine.
        Timber.a("saveRoom:$type,$bgPath,$timeMillis")
        // 将模板数据对象转换为 JSON 字符串。
        val gson =
            GsonBuilder().registerTypeAdapterFactory(ElementDataTypeAdapterFactory()).create()
        // This uses the same GsonBuilder with ElementDataTypeAdapterFactory as templateUpload, so
        // local and uploaded JSON use the same element encoding.
        val elementJson =
            gson.toJson(data)
        Timber.a("图片上传完毕，开始json上传,elementAllData:$elementJson")

        // The cache root ends in a separator, so each folder name appends directly: cacheDir plus
        // separator plus folderName plus separator.
        val path = App.instance.cacheDir.toString() + File.separator
        var pathName = path + FolderInfo.PRINT_HIS.folderName + File.separator
        // The name is prefix, then timestamp, then suffix. For a timestamp of 12345 it reads
        // prefix + "12345" + suffix, so two saves in the same millisecond and of the same type get
        // the same name.
        var fileName = FolderInfo.PRINT_HIS.prefix + timeMillis + FolderInfo.PRINT_HIS.suffix

        // Each of the three types sets both the folder and the name, so the print-history values
        // above hold only until this when runs.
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
            // saveRoomCoroutine gets the prepared JSON, the folder, the name and the original data
            // plus bgPath, so it can store the background alongside the JSON.
            saveRoomCoroutine(uploadType = type, bgPath = bgPath, currentTimeMillis = timeMillis, labelData = data, vm = this@LabelEditViewModel, toJson = elementJson, jsonPath = pathName, fileName = fileName)
        }
    }

    // 上传单个文件
    internal fun uploadSingleFile(filePath: String, onSuccess: (ImageFileData) -> Unit, onFailure: suspend (Int) -> Unit) {
        // The file path is passed to the success wrapper along with onSuccess. Failures go through
        // SingleFileFailCallback, which hands only the code to onFailure.
        requestDataWithFlow(
            showLoading = false,
            request = { uploadSingleFile(filePath) },
            successCallback = SingleFileSuccessCallback(filePath, onSuccess),
            failCallback = SingleFileFailCallback(onFailure)::invoke
        )
    }

    // Lets the upload handlers outside this class send their toasts.
    internal fun emitUiEffect(builder: () -> LabelEditEffect) = sendUiEffect(builder)

    /**
     * 上传背景和元素图片后，再上传元素json；已登录且都上传成功时提交模板，否则保存到本地
     */
    private suspend fun templateUpload(
        labelData: LabelBasicsData,
        currentTimeMillis: Long,
        uploadType: TemplateUploadType,
        bgPath: String,
        bgColor: String
    ) {

        // coroutineScope waits for every child below before templateUpload returns, and an
        // exception in one child cancels the others and is rethrown here.
        coroutineScope {
            //1.处理背景
            val coverAsync = async {
                // The cover upload starts at once, and its id is later checked against -1L, which
                // marks a failure.
                return@async coverDeferred(
                    this@LabelEditViewModel,
                    bgPath,
                    labelData
                )
            }

            //2.上传元素
            val picFileList = ArrayList<Long>()
            // Each sticker gets its own child coroutine, and all of them add ids to the shared
            // picFileList. If sticker is null, the map is skipped and the list stays empty. For
            // example, with two stickers, two uploads run and awaitAll waits for both.
            val picFileAsync = async {
                coroutineScope {
                    labelData.sticker?.map {
                        async {
                            uploadDeferredList(it, picFileList, this@LabelEditViewModel, this)
                        }
                    }?.awaitAll()
                }
                // Logs the ids only after the inner coroutineScope finishes, so every sticker
                // upload has ended.
                Timber.d("涂鸦和照片图片上传完毕: $picFileList")
                // toList returns a copy, so the ids passed on do not change if picFileList is
                // modified later.
                return@async picFileList.toList()
            }

            // Both uploads are already running, so awaiting the images first only decides which
            // result is waited for first.
            val idList = picFileAsync.await()
            val coverId = coverAsync.await()

            //3.上传数据
            val elementAllData = GsonBuilder().registerTypeAdapterFactory(ElementDataTypeAdapterFactory())
                .create().toJson(labelData)

            // The print-history folder is the default for HIS and is read only in that branch.
            val folder = FolderInfo.PRINT_HIS
            Timber.d("图片上传完毕，开始json上传,elementAllData:$elementAllData")
            // This pair repeats saveRoom's folder and name rules, so a label uploaded as JSON here
            // and one saved locally use the same path for the same type and timestamp.
            val (folderName, fileName) = when (uploadType) {
                TemplateUploadType.HIS -> {
                    App.instance.cacheDir.toString() + File.separator + folder.folderName + File.separator to
                            folder.prefix + currentTimeMillis + folder.suffix
                }

                TemplateUploadType.COLLECT -> {
                    val collect_folder = FolderInfo.TEMPLATE_COLLECT
                    App.instance.cacheDir.toString() + File.separator + collect_folder.folderName + File.separator to
                            collect_folder.prefix + currentTimeMillis + collect_folder.suffix
                }

                TemplateUploadType.TEMPLATE -> {
                    val template_folder = FolderInfo.TEMPLATE_SAVE
                    App.instance.cacheDir.toString() + File.separator + template_folder.folderName + File.separator to
                            template_folder.prefix + currentTimeMillis + template_folder.suffix
                }
            }

            // The JSON upload starts only after the images are done and the path is known, and -1L
            // again marks a failure.
            val jsonAsync = async {
                jsonDeferred(elementAllData, folderName, fileName, this@LabelEditViewModel)
            }


            // Awaited at once, so JSON upload runs alone, with no other work in parallel.
            val elementDataId = jsonAsync.await()

            Timber.d("数据调整完毕，上传文件:$elementDataId,$coverId,$idList")
            // The login is checked again after the uploads, not only in uploadTemplate. All three
            // conditions must hold, or the label falls back to a local save.
            if (coverId != -1L && elementDataId != -1L && UserSession.isLoggedIn()) {
                // The request is built by TemplateUploadRequest and invoked at once. The success
                // and fail handlers get the same type, bgPath, timestamp and data, so they can
                // reuse them for a local save or a follow-up step.
                requestDataWithFlow(
                    showLoading = false,
                    request = {
                        TemplateUploadRequest(
                            labelData,
                            coverId,
                            elementDataId,
                            idList,
                            bgColor,
                            uploadType,
                            this@LabelEditViewModel
                        )()
                    },
                    successCallback = TemplateUploadSuccessHandler(
                        uploadType,
                        this@LabelEditViewModel,
                        bgPath,
                        currentTimeMillis,
                        labelData
                    ),
                    failCallback = TemplateUploadFailHandler(
                        uploadType,
                        this@LabelEditViewModel,
                        bgPath,
                        currentTimeMillis,
                        labelData
                    )::invoke
                )
            } else {
                // For example, a coverId of -1 leads here, and saveRoom writes the JSON under the
                // same timestamp in its own viewModelScope coroutine.
                saveRoom(uploadType, labelData, currentTimeMillis, bgPath)
            }
        }
    }
}
