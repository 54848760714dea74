package com.valvotra.app.label.ui.main.fragment.record

import callback.ErrorCallback
import com.valvotra.app.drawingpad.model.ElementDataTypeAdapterFactory
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.App
import com.valvotra.app.label.ui.main.fragment.label.TemplateUploadType
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import timber.log.Timber

private suspend fun CoroutineScope.templateUpload(
    viewModel: BaseHisViewModel,
    labelData: LabelBasicsData,
    uploadType: TemplateUploadType,
    bgPath: String,
    title: String,
    bgColor: String,
    localId: String,
    successCallback: ErrorCallback,
    failCallback: (uploadType: TemplateUploadType, errCode: Int) -> Unit
) {
    // Taken before any upload starts, so the JSON file name reflects when this upload began.
    val timeStamp = System.currentTimeMillis()
    // The cover image is built at the same time as the picture uploads below.
    val coverImageDef = async { buildCoverImage(viewModel, bgPath, labelData) }

    val picList = arrayListOf<Long>()
    val picDef = async {
        // Uploads run one after another, so picList holds paint files first, then imported images,
        // each in list order.
        coroutineScope {
            //涂鸦图片上传
            labelData.mainList.forEach { eleInfo ->
                if (eleInfo.paintFile.isNotEmpty()) {
                    picList.add(viewModel.getFileIdSuspend(eleInfo.paintFile))
                }
            }
            //导入的图片背景上传
            labelData.bmpList.forEach { eleInfo ->
                if (eleInfo.imgFileUrl.isNotEmpty()) {
                    Timber.d("导入图片上传开始：${eleInfo.imgFileUrl}")
                    picList.add(viewModel.getFileIdSuspend(eleInfo.imgFileUrl))
                }
            }
        }

        Timber.d("涂鸦和背景图片上传完毕: $picList")
        // A copy is returned, so later changes to picList do not reach the request.
        picList.toList()
    }
    val picAllFile = picDef.await()

    val coverFileId = coverImageDef.await()
    val elementList = GsonBuilder()
        .registerTypeAdapterFactory(ElementDataTypeAdapterFactory())
        .create().toJson(labelData)

    Timber.d("图片上传完毕，开始json上传,elementAllData:$elementList")
    var prefix = FolderInfo.PRINT_HIS
    when (uploadType) {
        TemplateUploadType.HIS -> {
            prefix = FolderInfo.PRINT_HIS
        }
        TemplateUploadType.COLLECT -> {
            prefix = FolderInfo.TEMPLATE_COLLECT
        }
        TemplateUploadType.TEMPLATE -> {
            prefix = FolderInfo.TEMPLATE_SAVE
        }
        else -> {
            prefix = FolderInfo.PRINT_HIS
        }
    }

    val filePath = App.INSTANCE.cacheDir.toString() + File.separator + prefix.folderName + File.separator
    // For example, timestamp 1700000000000 gives prefix + "1700000000000" + suffix.
    val fileName = prefix.prefix + timeStamp + prefix.suffix

    val elementFileDef = async {
        buildJsonFile(elementList, filePath, fileName, viewModel)
    }

    val elementFile = elementFileDef.await()

    Timber.d("数据调整完毕，上传文件:${elementFile},$coverFileId,$picAllFile")

    // -1 means a failed upload; the function returns here without calling either callback.
    if (coverFileId == -1L || elementFile == -1L) {
        return
    }
    // 上传的结构化数据

    viewModel.callRequestWithFlow(showLoading = false, request = {
        // 生成结构化json数据
        UploadLabelHisReq().apply {
            name = title
            // The file ids are sent as decimal strings.
            backgroundImage = "$coverFileId"
            eleJson = "$elementFile"
            paintFileIds = picAllFile
            // For example, width 40 and height 30 give "40*30".
            this.paperSize = "${labelData.paperWidth}*${labelData.paperHeight}"
            templateId = labelData.template_id
            backgroundColor = bgColor
        }

    }, {
        successCallback(uploadType, localId, it)
    }, {
        failCallback(uploadType, it)
    })

}
