/*
 * Prepares a label template for opening. It first matches the template to a pending request, then
 * makes sure the template JSON and the photo, graffiti, QR code and barcode files it lists are on
 * disk, downloading missing ones in parallel coroutines. All of those tasks go into the caller's
 * downloadDeferredList and are awaited together; any false result shows a toast and stops. The
 * JSON is then read through JsonFileManager with LabelJsonCallback, which is given lists and sets
 * for font, frame and sticker work and a box for the parsed LabelBasicsData. Fonts, frames and
 * stickers are then awaited and downloaded in that order, and the parsed data is finally handed to
 * the activity for conversion.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.ui.main.fragment.label.TemplateDesState
import com.valvotra.app.label.utils.JsonFileManager
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showToast
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.delay
import timber.log.Timber

/**
 * Every async here is a child of the receiver scope, so the tasks share that scope's lifetime.
 * downloadDeferredList is appended to and awaited as a whole, so any Deferred the caller put there
 * beforehand also decides whether loading goes on.
 */
internal suspend fun CoroutineScope.loadTemplateAssets(
    activity: FlutterAiActivity,
    templateDesState: TemplateDesState.Success,
    downloadDeferredList: MutableList<Deferred<Boolean>>
) {
    // Read from MMKV under KV_TOKEN and stored on the activity before the request lookup, so it is
    // set even when the function returns early below.
    val conversationId: String = MmkvUtils.decodeValue("KV_TOKEN")
    activity.conversationId = conversationId
    // The id is interpolated into a string, so a null data gives the key "null". With no matching
    // pending request the function returns here, before anything is added to or awaited from
    // downloadDeferredList.
    var channelMessageRequest = PendingRequestRegistry.findByTemplateId("${templateDesState.data?.id}")
    channelMessageRequest?:return

    // templatePath and templateName are joined by plain concatenation, both here and when the JSON
    // is read, so templatePath has to end with a separator to point inside its folder.
    val templatePath = channelMessageRequest.templatePath
    val templateName = channelMessageRequest.templateName

    val resourcesData = templateDesState.data.resources
    resourcesData?.let {
        //check if json file exists
        val filePath = templatePath + templateName
        val file = File(filePath)
        // Only a missing JSON is fetched; an existing file is reused as it is, whatever its
        // content.
        if (!file.exists()) {
            var fileUrl:String? = resourcesData.file_url
            val ridUrl = channelMessageRequest.rId
            // An rId counts as present only if it is non-null and, once trimmed, neither empty nor
            // the text null in any case; for example " NULL " is ignored and resources.file_url is
            // kept.
            if(ridUrl != null && !ridUrl.trim().equals("null",true) && ridUrl.trim().length > 0){
                // Runs downloadRidFile on the IO dispatcher but awaits at once, so this step is
                // sequential and its result replaces fileUrl before the JSON download starts.
                val ridStr =  async(Dispatchers.IO){
                    downloadRidFile(channelMessageRequest, activity)
                }.await()
                fileUrl = ridStr
                Timber.d("得到rid文件地址,"+fileUrl)
            }

            Timber.d("下载json,fileUrl:"+fileUrl)

            // Started without awaiting, so the JSON download runs alongside the file downloads
            // queued below; exceptions become false, so awaitAll gets a result instead of failing.
            val downloadJson = async {
                try {
                    // With no URL the template JSON cannot be fetched, which counts as failure.
                    fileUrl?.let {
                        downloadJson(Ref.ObjectRef<String>().apply { element = it }, templatePath, templateName)
                    } ?: false
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e)
                    false
                }
            }
            downloadDeferredList.add(downloadJson)
        }else{
            Timber.d("Json存在")
            // An existing file still adds a completed-true Deferred, so the list holds one entry
            // per checked resource.
            val downloadJson = async {
                true
            }
            downloadDeferredList.add(downloadJson)
        }
    }
    val fileDatas = templateDesState.data.files
    fileDatas?.let {
        //check if images/icons files exist
        fileDatas.forEach {
            // Names are matched against the PHOTO, GRAFFITI, QRCODE and BARCODE prefixes in that
            // order, and the first match wins. Null, blank or "null" names, and names with none of
            // these prefixes, add no Deferred and are not checked.
            if (it.origin_file_name != null && !it.origin_file_name!!.trim().equals("null",true) && it.origin_file_name!!.trim().length > 0 && it.origin_file_name!!.startsWith(FolderInfo.PHOTO.prefix)){
                //image
                val filePath = activity.cacheDir.toString() + File.separator + FolderInfo.PHOTO.folderName + File.separator
                val fileName = it.origin_file_name.toString()
                val file = File(filePath + fileName)
                if (!file.exists()) {
                    val downloadJson = async {
                        try {
                            downloadDoodleImage(it, filePath, fileName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e)
                            false
                        }
                    }
                    downloadDeferredList.add(downloadJson)
                }else{
                    Timber.d("图片文件存在")
                    val downloadJson = async {
                        true
                    }
                    downloadDeferredList.add(downloadJson)
                }
            } else  if (it.origin_file_name != null && !it.origin_file_name!!.trim().equals("null",true) && it.origin_file_name!!.trim().length > 0 && it.origin_file_name!!.startsWith(FolderInfo.GRAFFITI.prefix)){
                //涂鸦
                val filePath = activity.cacheDir.toString() + File.separator + FolderInfo.GRAFFITI.folderName + File.separator
                val fileName = it.origin_file_name.toString()
                val file = File(filePath + fileName)
                if (!file.exists()) {
                    val downloadJson = async {
                        try {
                            downloadDoodle(it, filePath, fileName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e)
                            false
                        }
                    }
                    downloadDeferredList.add(downloadJson)
                }else{
                    Timber.d("涂鸦文件存在")
                    val downloadJson = async {
                        true
                    }
                    downloadDeferredList.add(downloadJson)
                }
            } else  if (it.origin_file_name != null && !it.origin_file_name!!.trim().equals("null",true) && it.origin_file_name!!.trim().length > 0 && it.origin_file_name!!.startsWith(FolderInfo.QRCODE.prefix)){
                //二维码
                val filePath = activity.cacheDir.toString() + File.separator + FolderInfo.QRCODE.folderName + File.separator
                val fileName = it.origin_file_name.toString()
                val file = File(filePath + fileName)
                if (!file.exists()) {
                    val downloadJson = async {
                        try {
                            downloadQrCode(it, filePath, fileName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e)
                            false
                        }
                    }
                    downloadDeferredList.add(downloadJson)
                }else{
                    Timber.d("二维码的文件存在")
                    val downloadJson = async {
                        true
                    }
                    downloadDeferredList.add(downloadJson)
                }
            } else if (it.origin_file_name != null && !it.origin_file_name!!.trim().equals("null",true) && it.origin_file_name!!.trim().length > 0  && it.origin_file_name!!.startsWith(FolderInfo.BARCODE.prefix)){
                //条形码
                val filePath = activity.cacheDir.toString() + File.separator + FolderInfo.BARCODE.folderName + File.separator
                val fileName = it.origin_file_name.toString()
                val file = File(filePath + fileName)
                if (!file.exists()) {
                    val downloadJson = async {
                        try {
                            downloadBarcode(it, filePath, fileName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                            Timber.e(e)
                            false
                        }
                    }
                    downloadDeferredList.add(downloadJson)
                }else{
                    Timber.d("条形码的文件存在")
                    val downloadJson = async {
                        true
                    }
                    downloadDeferredList.add(downloadJson)
                }
            }
        }
    }

    // Waits for the JSON, the asset files and anything the caller queued; an empty list yields an
    // empty result, which counts as success below.
    val result = downloadDeferredList.awaitAll()
    val response = Ref.ObjectRef<LabelBasicsData?>()
    val allTasksSucceeded = result.all { it == true }

    // On any failed download the user gets a toast and the function returns before the JSON is
    // read, so no conversion happens.
    if (!allTasksSucceeded) {
        activity.showToast("文件下载错误")
        return
    }

    // Nothing else in this function writes to these lists and sets; only the callbacks passed to
    // readJsonFromFile are given them. The sets hold each distinct pair once, so a duplicated
    // font, frame or sticker yields one download.
    val fontDeferredList: ArrayList<Deferred<Boolean>> = ArrayList()
    val stickerDeferredList: ArrayList<Deferred<Boolean>> = ArrayList()
    val frameDeferredList: ArrayList<Deferred<Boolean>> = ArrayList()
    val frameDeferredSet = mutableSetOf<Pair<String, String>>()
    val fontDeferredSet = mutableSetOf<Pair<String, String>>()
    val stickerDeferredSet = mutableSetOf<Pair<Long, String>>()
    //获取json文件数据
    val fullPath = templatePath + templateName
    // Only Deferreds added to the lists by the time this call returns are awaited below. response
    // can be filled only through LabelJsonCallback; PlaceholderCallback is not given it, so it
    // cannot set it.
    JsonFileManager.readJsonFromFile(
        fullPath,
        LabelJsonCallback(
            labelBasicsData = response,
            activity = activity,
            scope = this,
            stickerDeferredList = stickerDeferredList,
            frameDeferredList = frameDeferredList,
            fontDeferredList = fontDeferredList,
            stickerPathList = stickerDeferredSet,
            framePathList = frameDeferredSet,
            fontPathList = fontDeferredSet,
        ),
        onFailure = PlaceholderCallback(
            fontDeferredList = fontDeferredList,
            scope = this,
            stickerDeferredList = stickerDeferredList,
            frameDeferredList = frameDeferredList
        )
    )
    // 等待所有字体文件相关的 Deferred 执行完毕
    val fontAllTasksSucceeded = fontDeferredList.awaitAll().all { it == true }
    Timber.d("文件保存完毕，fontAllTasksSucceeded,"+fontAllTasksSucceeded);
    // The font download stage runs only if every font Deferred from parsing returned true and at
    // least one pair was collected; an empty fontDeferredList counts as success. Pairs with an
    // empty second element add a completed-true Deferred instead of a download.
    if (fontAllTasksSucceeded && fontDeferredSet.size > 0) {
        // 所有字体任务均成功，继续执行下一步
        val fontDownloadDeferredList: ArrayList<Deferred<Boolean>> = ArrayList()
        fontDeferredSet.forEach { it ->
            if (it.second.length > 0){
                val downloadJson = async {
                    try {
                        FontDownloadTask(it, activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e)
                        false
                    }
                }
                fontDownloadDeferredList.add(downloadJson)
            }else{
                val downloadJson = async {
                    true
                }
                fontDownloadDeferredList.add(downloadJson)
            }
        }
        // This result is only logged: a failed font download does not stop the frames, the
        // stickers or the final conversion.
        val fontDownloadAllTasksSucceeded = fontDownloadDeferredList.awaitAll().all { it == true }
        Timber.d("文件保存完毕，fontDownloadAllTasksSucceeded,"+fontDownloadAllTasksSucceeded);
    }
    // 等待所有框的文件相关的 Deferred 执行完毕
    val frameAllTasksSucceeded = frameDeferredList.awaitAll().all { it == true }
    Timber.d("边框保存完毕，frameAllTasksSucceeded,"+frameAllTasksSucceeded);
    if (frameAllTasksSucceeded && frameDeferredSet.size > 0) {
        // 所有框任务均成功，继续执行下一步
        val fontDownloadDeferredList: ArrayList<Deferred<Boolean>> = ArrayList()
        frameDeferredSet.forEach { it ->
            if (it.second.length > 0) {
                val downloadJson = async {
                    try {
                        FrameDownloadTask(it, activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e)
                        false
                    }
                }
                fontDownloadDeferredList.add(downloadJson)
            }else{
                val downloadJson = async {
                    true
                }
                fontDownloadDeferredList.add(downloadJson)
            }
        }
        val fontDownloadAllTasksSucceeded = fontDownloadDeferredList.awaitAll().all { it == true }
        Timber.d("边框文件保存完毕，fontDownloadAllTasksSucceeded,"+fontDownloadAllTasksSucceeded);
    }
    // 等待所有贴纸包的文件相关的 Deferred 执行完毕
    val stickerAllTasksSucceeded = stickerDeferredList.awaitAll().all { it == true }
    Timber.d("贴纸包保存完毕，stickerAllTasksSucceeded,"+stickerAllTasksSucceeded);
    if (stickerAllTasksSucceeded && stickerDeferredSet.size > 0) {
        // 所有贴纸包任务均成功，继续执行下一步
        val fontDownloadDeferredList: ArrayList<Deferred<Boolean>> = ArrayList()
        stickerDeferredSet.forEach { it ->
            if (it.second.length > 0) {
                val downloadJson = async {
                    try {
                        downloadStickerFile(it, activity)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Timber.e(e)
                        false
                    }
                }
                fontDownloadDeferredList.add(downloadJson)
            }else{
                val downloadJson = async {
                    true
                }
                fontDownloadDeferredList.add(downloadJson)
            }
        }
        val fontDownloadAllTasksSucceeded = fontDownloadDeferredList.awaitAll().all { it == true }
        Timber.d("文件保存完毕，stickerDownloadAllTasksSucceeded,"+fontDownloadAllTasksSucceeded);
    }
    // The logged flag is the font result from parsing only; frame and sticker outcomes are not
    // part of it.
    Timber.d("文件保存完毕，可以进入详情页,"+fontAllTasksSucceeded);
    // Suspends 200 ms before the handoff; if the scope is cancelled during this wait, the
    // conversion does not run.
    delay(200)
    // element is null when the callback never set it, for example when reading took the failure
    // path, and then the function ends without conversion and without any message.
    response.element?.let {
        val pdf = it
        // The template id is passed as the same interpolated string used for the request lookup,
        // so a null data again gives "null".
        activity.extractedTemplateConvert(pdf, "${templateDesState.data?.id}")
    }
}
