package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.model.ElementDataTypeAdapterFactory
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.App
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import timber.log.Timber
import java.io.File

/**
 * 上传背景和元素图片后，再上传元素json；已登录且都上传成功时提交模板，否则保存到本地
 */

internal suspend fun LabelEditViewModel.templateUpload(
    labelData: LabelBasicsData,
    currentTimeMillis: Long,
    uploadType: TemplateUploadType,
    bgPath: String,
    bgColor: String
) {

    // Cover and sticker uploads run concurrently here, and this call returns only once every child
    // coroutine has finished.
    coroutineScope {
        //1.处理背景
        val coverAsync = async {
            return@async uploadCover(
                this@templateUpload,
                bgPath,
                labelData
            )
        }

        //2.上传元素
        val picFileList = ArrayList<Long>()
        val picFileAsync = async {
            // This inner scope makes the outer async wait until every sticker upload has ended
            // before the list is read. With a null sticker list, nothing runs and the list stays
            // empty.
            coroutineScope {
                labelData.sticker?.map {
                    async {
                        // Each upload is handed the shared picFileList to collect its own result.
                        uploadSticker(it, picFileList, this@templateUpload)
                    }
                }?.awaitAll()
            }
            Timber.d("涂鸦和照片图片上传完毕: $picFileList")
            // This returns a copy, so later changes to picFileList do not reach the caller.
            return@async picFileList.toList()
        }

        // Both uploads are awaited before labelData is serialized below.
        val idList = picFileAsync.await()
        val coverId = coverAsync.await()

        //3.上传数据
        val elementAllData = GsonBuilder().registerTypeAdapterFactory(ElementDataTypeAdapterFactory())
            .create().toJson(labelData)

        val folder = FolderInfo.PRINT_HIS
        Timber.d("图片上传完毕，开始json上传,elementAllData:$elementAllData")
        // Each upload type writes to its own FolderInfo folder under cacheDir. The file name is
        // the prefix, then currentTimeMillis, then the suffix.
        val (folderName, fileName) = when (uploadType) {
            TemplateUploadType.HIS -> {
                App.INSTANCE.cacheDir.toString() + File.separator + folder.folderName + File.separator to
                        folder.prefix + currentTimeMillis + folder.suffix
            }

            TemplateUploadType.COLLECT -> {
                val collect_folder = FolderInfo.TEMPLATE_COLLECT
                App.INSTANCE.cacheDir.toString() + File.separator + collect_folder.folderName + File.separator to
                        collect_folder.prefix + currentTimeMillis + collect_folder.suffix
            }

            TemplateUploadType.TEMPLATE -> {
                val template_folder = FolderInfo.TEMPLATE_SAVE
                App.INSTANCE.cacheDir.toString() + File.separator + template_folder.folderName + File.separator to
                        template_folder.prefix + currentTimeMillis + template_folder.suffix
            }
        }

        val jsonAsync = async {
            uploadJson(elementAllData, folderName, fileName, this@templateUpload)
        }


        val elementDataId = jsonAsync.await()

        Timber.d("数据调整完毕，上传文件:$elementDataId,$coverId,$idList")
        // A value of -1 marks a failed upload. An empty sticker id list does not block the submit.
        if (coverId != -1L && elementDataId != -1L && LoginStateStore.isLoggedIn()) {
            executeMultiRequest(
                isShowLoading = false,
                apiInvoke = {
                    uploadTemplate(
                        labelData,
                        coverId,
                        elementDataId,
                        idList,
                        bgColor,
                        uploadType,
                        this@templateUpload
                    )
                },
                onSuccess = {
                    onUploaded(
                        uploadType,
                        this@templateUpload,
                        bgPath,
                        currentTimeMillis,
                        labelData
                    )
                },
                onFail = {
                    onFailed(
                        uploadType,
                        this@templateUpload,
                        bgPath,
                        currentTimeMillis,
                        labelData
                    )
                }
            )
        } else {
            // If either upload failed or the user is logged out, the template is saved locally.
            invokeSaveRoom(uploadType, labelData, currentTimeMillis, bgPath)
        }
    }
}
