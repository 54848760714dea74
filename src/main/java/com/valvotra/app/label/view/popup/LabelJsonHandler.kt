/*
 * Parses a label JSON into the shared LabelBasicsData holder, then walks its sticker elements and
 * adds one Deferred<Boolean> per element to the caller-owned font or sticker list. Text elements
 * whose local font file is missing from the cache start an IO request to the font endpoint.
 * Sticker elements whose pack file is missing start a request keyed by category. Each successful
 * request records a name or category with a file URL in fontPathList or stickerPathList. The
 * handler only enqueues work and never awaits, so the path sets are complete only after the caller
 * awaits every Deferred.
 */
package com.valvotra.app.label.view.popup

import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.drawingpad.view.element.TextFontType
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.config.AppConfig
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File
import app.config.getPlatformName

/**
 * 函数式包装类：解析标签 JSON，为本地缺失的贴纸包和字体创建下载任务。
 */
class LabelJsonHandler(
    private val labelBasicsData: Ref.ObjectRef<LabelBasicsData?>,
    private val window: TemplatePrintPopupWindow,
    private val scope: CoroutineScope,
    private val stickerDeferredList: MutableList<Deferred<Boolean>>,
    private val fontDeferredList: MutableList<Deferred<Boolean>>,
    private val stickerPathList: MutableSet<Pair<Long, String>>,
    private val fontPathList: MutableSet<Pair<String, String>>
): (String) -> Unit {
    /**
     * A text element adds exactly one entry to fontDeferredList and a sticker element adds exactly
     * one to stickerDeferredList; any other type adds one to each. If the parsed data or its
     * sticker list is null, nothing is enqueued.
     */
    fun processJson(json: String) {
        Timber.i("json:$json")
        // Overwrites the holder on every call, even with null, so callers read the parsed label
        // from the Ref after invoking.
        labelBasicsData.element = parseLabelBasicsData(json)
        labelBasicsData.element?.sticker?.forEach { item ->
            when (item.type) {
                "type_text" -> {
                    (item as TextElementData).let {
                        // fontType is compared by enum ordinal. A null, blank or literal "null"
                        // name (any case, e.g. " NULL ") is sent to the else branch without a
                        // download.
                        if (it.fontType == TextFontType.LOCAL_PATH.ordinal
                            && !item.fontName.isNullOrEmpty()
                            && item.fontName!!.trim().isNotEmpty()
                            && !item.fontName!!.trim().equals("null", true)
                        ) {
                            // The file is expected at cacheDir/folderName/prefix+fontName+suffix.
                            // For a font name "A" that is <cache>/<folder>/<prefix>A<suffix>, and
                            // only this file's absence triggers a download.
                            val fontPath =
                                "${window.context.cacheDir}${File.separator}${FolderInfo.FONT.folderName}${File.separator}${FolderInfo.FONT.prefix}${item.fontName}${FolderInfo.FONT.suffix}"
                            val fontPathFil = File(fontPath)
                            if (!fontPathFil.exists()) {
                                Timber.i("字体不存在，需要进行保存,${item.text},${item.fontType},${item.fontName}")
                                // Runs on Dispatchers.IO because execute() blocks the calling
                                // thread. The result is true only when the response succeeds, its
                                // body parses and data is non-null.
                                fontDeferredList.add(scope.async(Dispatchers.IO) {
                                    var isSuccess = false
                                    try {
                                        // Fetches the font record by name from the API base URL,
                                        // authenticated with the window's bearer token.
                                        val request = Request.Builder()
                                            .url(ApiConstant.getApiUrl() + "font/" + item.fontName)
                                            .addHeader("Authorization", "Bearer " + window.token)
                                            .addHeader("User-Agent", "fun_label")
                                            .addHeader("client-id", AppConfig.instance.getPlatformName())
                                            .get()
                                            .build()
                                        val mClient = OkHttpClient.Builder()
                                            .build()
                                        val response = mClient.newCall(request).execute()
                                        if (response.isSuccessful) {
                                            if (null != response.body) {
                                                val resultStr = response.body?.string()
                                                Timber.i("下载字体:$resultStr")
                                                // The parameterized type makes Gson build data as
                                                // TemplateData rather than a generic map.
                                                val fileData = Gson().fromJson<BaseData<TemplateData>>(
                                                    resultStr,
                                                    TypeToken.getParameterized(
                                                        BaseData::class.java,
                                                        TemplateData::class.java
                                                    ).type
                                                )
                                                if (null != fileData) {
                                                    val data = fileData.data
                                                    if (null != data) {
                                                        // A missing resources or file_url is stored as an
                                                        // empty string, and the task still reports true.
                                                        fontPathList.add(
                                                            Pair(
                                                                data.name, data.resources?.file_url ?: ""
                                                            )
                                                        )
                                                        isSuccess = true
                                                    }
                                                }
                                            }
                                        } else {
                                            // On a non-success status, the response is closed and
                                            // the font list gains nothing.
                                            response.close()
                                            isSuccess = false
                                        }
                                    } catch (e: Exception) {
                                        // Any exception, from the network or from parsing, is
                                        // swallowed as false, so awaiting this Deferred does not
                                        // throw for these failures.
                                        isSuccess = false
                                    }
                                    return@async isSuccess
                                })
                            } else {
                                // The font is already cached, but an entry is still added so each
                                // text element has one Deferred; its result comes from
                                // InitDataTask1.
                                fontDeferredList.add(scope.async {
                                    InitDataTask1().run()
                                })
                            }
                        } else {
                            // Covers fonts that are not local-path or have no usable name, keeping
                            // the one-entry-per-element count.
                            fontDeferredList.add(scope.async {
                                InitDataTask2().run()
                            })
                        }
                    }
                }

                "type_sticker" -> {
                    // 贴纸数据
                    item.let {
                        // The cast assumes every "type_sticker" element is an ImageElementData;
                        // any other class throws ClassCastException out of processJson.
                        val stickerData = item as ImageElementData
                        Timber.i("贴纸包:${stickerData.elementType}, ${ImageElementType.LOCAL_PATH.name},${item.categoryId}")
                        // elementType is compared against the enum's name string. A categoryId of
                        // -1 skips any download.
                        if (stickerData.elementType == ImageElementType.LOCAL_PATH.name && item.categoryId != -1L) {
                            // Only this single file inside the category folder is checked, e.g.
                            // <cache>/<folder>/<prefix>12/<uri> for category 12. If it is missing,
                            // the whole category is requested.
                            val targetPath =
                                "${window.context.cacheDir}${File.separator}${FolderInfo.STICKER.folderName}${File.separator}${FolderInfo.STICKER.prefix}${stickerData.categoryId}${File.separator}${stickerData.uri}"
                            Timber.i("图包目标位置,${stickerData.categoryId},${stickerData.uri},${targetPath}")
                            val targetFil = File(targetPath)
                            if (!targetFil.exists()) {
                                Timber.i("图包不存在，需要进行保存,${stickerData.categoryId},${stickerData.uri},${targetPath}")
                                // 下载该图包
                                stickerDeferredList.add(scope.async(Dispatchers.IO) {
                                    // Each sticker element starts its own request, even when
                                    // several elements share a category.
                                    var isSuccess = false
                                    try {
                                        // Asks the API for the download URL of the sticker pack
                                        // with this categoryId.
                                        val request = Request.Builder()
                                            .url(ApiConstant.getApiUrl() + "stickers/url/" + stickerData.categoryId)
                                            .addHeader("Authorization", "Bearer " + window.token)
                                            .addHeader("User-Agent", "fun_label")
                                            .addHeader("client-id", AppConfig.instance.getPlatformName())
                                            .get()
                                            .build()
                                        val mClient = OkHttpClient.Builder()
                                            .build()
                                        val response = mClient.newCall(request).execute()
                                        if (response.isSuccessful) {
                                            if (null != response.body) {
                                                val resultStr = response.body?.string()
                                                Timber.i("下载贴纸包:$resultStr")
                                                val fileData = Gson().fromJson<BaseData<ImageFileData>>(
                                                    resultStr,
                                                    TypeToken.getParameterized(
                                                        BaseData::class.java,
                                                        ImageFileData::class.java
                                                    ).type
                                                )
                                                if (null != fileData) {
                                                    // Success requires non-null data; the category and
                                                    // its file_url are then recorded.
                                                    fileData.data?.let { imageFileData ->
                                                        isSuccess = true
                                                        // Because stickerPathList is a set, identical
                                                        // (categoryId, url) pairs from elements sharing a
                                                        // pack collapse to one entry.
                                                        stickerPathList.add(
                                                            Pair(stickerData.categoryId, imageFileData.file_url)
                                                        )
                                                    }
                                                }
                                            }
                                        } else {
                                            response.close()
                                            isSuccess = false
                                        }
                                    } catch (e: Exception) {
                                        isSuccess = false
                                    }
                                    return@async isSuccess
                                })
                            } else {
                                // 本地已存在
                                stickerDeferredList.add(scope.async {
                                    // The pack is already cached; the element still gets one
                                    // Deferred, whose result comes from InitDataTask3.
                                    InitDataTask3().run()
                                })
                            }
                        } else {
                            stickerDeferredList.add(scope.async {
                                // Reached for non-local images or category -1, preserving one
                                // sticker entry per element.
                                InitDataTask4().run()
                            })
                        }
                    }
                }

                else -> {
                    // Unrecognised element types add one entry to each list, with results from
                    // InitDataTask5 and InitDataTask6.
                    stickerDeferredList.add(scope.async {
                        InitDataTask5().run()
                    })
                    fontDeferredList.add(scope.async {
                        InitDataTask6().run()
                    })
                }
            }
        }
    }

    /**
     * Lets an instance be passed wherever a (String) -> Unit callback is expected.
     */
    override fun invoke(p1: String) {
        processJson(p1)
    }

}
