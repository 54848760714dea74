/*
 * Parses a label JSON string and starts one asynchronous check or download for each element in the
 * parsed label's sticker list. Text elements add to the font list, sticker elements to the sticker
 * list and frame elements to the frame list. Elements of any other type add a false placeholder to
 * all three lists. Missing fonts, stickers and frames are fetched on Dispatchers.IO, and each
 * successful fetch adds a key/path pair to the matching shared set. The parsed label is left in
 * the shared Ref. The caller must invoke this callback before awaiting the Deferred lists, because
 * the lists are filled only during invoke.
 */
package com.valvotra.app.label.ui.flutter

import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.drawingpad.view.element.TextFontType
import com.valvotra.app.label.model.data.ImageFileData
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.model.FolderInfo
import app.config.AppConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.File
import app.config.getPlatformName

/**
 * The caller owns the three Deferred lists and the three path sets, and this class only appends to
 * them. Because the path collections are sets, two elements that yield the same pair are stored
 * once.
 */
class LabelJsonCallback(
    private val labelBasicsData: Ref.ObjectRef<LabelBasicsData?>,
    private val activity: FlutterAiActivity,
    private val scope: CoroutineScope,
    private val stickerDeferredList: MutableList<Deferred<Boolean>>,
    private val frameDeferredList: MutableList<Deferred<Boolean>>,
    private val fontDeferredList: MutableList<Deferred<Boolean>>,
    private val stickerPathList: MutableSet<Pair<Long, String>>,
    private val framePathList: MutableSet<Pair<String, String>>,
    private val fontPathList: MutableSet<Pair<String, String>>
) : (String) -> Unit {
    /**
     * Runs synchronously and returns as soon as every Deferred has been started. No result is
     * awaited here, so a Boolean is known only when the caller awaits the lists.
     */
    override fun invoke(json: String) {
        Timber.a("json:$json")
        // The parse result overwrites whatever the Ref held before, so the caller can read the new
        // LabelBasicsData through the Ref after this call.
        labelBasicsData.element = parseLabelBasicsData(json)
        // If parsing gives null or the sticker list is null, nothing is added to any list.
        labelBasicsData.element?.sticker?.forEach {
            when (it.type) {
                "type_text" -> {
                    (it as TextElementData).apply {
                        // A font needs a check only if it is the local-path font type and has a
                        // real name. For example, a fontName of " NULL " trims to "null", fails
                        // the case-insensitive comparison and counts as invalid.
                        val valid = fontType == TextFontType.LOCAL_PATH.ordinal &&
                                !fontName.isNullOrBlank() &&
                                !fontName.trim().equals("null", true)
                        if (valid) {
                            // The path is the cache dir, the font folder, then prefix + fontName +
                            // suffix. For fontName "Roboto" that gives
                            // <cacheDir>/<folder>/<prefix>Roboto<suffix>.
                            val dirPath = activity.cacheDir.toString() +
                                    File.separator +
                                    FolderInfo.FONT.folderName +
                                    File.separator + FolderInfo.FONT.prefix +
                                    fontName + FolderInfo.FONT.suffix
                            val file = File(dirPath)
                            // Only the file's existence is checked. A present file is not
                            // validated further.
                            if (!file.exists()) {
                                Timber.a("字体不存在，需要进行保存,$text,$fontType,$fontName")
                                // The download runs on Dispatchers.IO rather than the scope's
                                // default dispatcher. Its Boolean result is what awaiting callers
                                // see.
                                fontDeferredList.add(scope.async(Dispatchers.IO) {
                                    FontDownloadDeferred(this@apply, activity, fontPathList)()
                                })
                            } else {
                                // The cached font needs no work, so this Deferred completes with
                                // true.
                                fontDeferredList.add(scope.async { fontExistsDeferred() })
                            }
                        } else {
                            // Invalid or non-local fonts still add one entry, so every text
                            // element adds exactly one entry to the font list.
                            fontDeferredList.add(scope.async { initObserveTrueBlock1() })
                        }
                    }
                }
                "type_sticker" -> {
                    (it as ImageElementData).apply {
                        // Sticker elements need a download only if they are the LOCAL_PATH type
                        // and carry a category other than -1.
                        val valid = elementType == ImageElementType.LOCAL_PATH.name &&
                                categoryId != -1L
                        Timber.a("贴纸包:$elementType, ${ImageElementType.LOCAL_PATH.name},$categoryId")
                        if (valid) {
                            // Unlike fonts, the category id becomes a directory with the uri as
                            // the file inside it. For example, category 42 and uri "a.png" give
                            // <cacheDir>/<folder>/<prefix>42/a.png.
                            val dirPath = activity.cacheDir.toString() +
                                    File.separator +
                                    FolderInfo.STICKER.folderName +
                                    File.separator + FolderInfo.STICKER.prefix +
                                    categoryId + File.separator + uri
                            Timber.a("图包目标位置,$categoryId,$uri,$dirPath")
                            val file = File(dirPath)
                            if (!file.exists()) {
                                Timber.a("图包不存在，需要进行保存,$categoryId,$uri,$dirPath")
                                // The request goes to the API base URL plus "stickers/url/" and
                                // the element's category id. It sends the activity's
                                // conversationId as a bearer token, a fixed User-Agent and the
                                // platform name as client-id.
                                stickerDeferredList.add(scope.async(Dispatchers.IO) {
                                    try {
                                        val request =
                                            Request.Builder()
                                                .url("${ApiConstant.getApiUrl()}stickers/url/${this@apply.categoryId}")
                                                .addHeader(
                                                    "Authorization",
                                                    "Bearer ${activity.conversationId}"
                                                )
                                                .addHeader("User-Agent", "fun_label")
                                                .addHeader(
                                                    "client-id",
                                                    AppConfig.instance.getPlatformName()
                                                )
                                                .get()
                                                .build()
                                        // A new OkHttpClient is built for each missing sticker.
                                        val client = OkHttpClient.Builder()
                                            .build()
                                        // execute() blocks until the response arrives, which is
                                        // why this block is started on Dispatchers.IO.
                                        val response = client.newCall(request).execute()
                                        // The result stays false if the response is not
                                        // successful, the body is missing, or the parsed data is
                                        // null.
                                        var result = false
                                        if (response.isSuccessful) {
                                            if (response.body != null) {
                                                // string() reads the whole body into memory, and a
                                                // body can be read only once.
                                                val responseBody = response.body?.string()
                                                Timber.a("下载贴纸包:$responseBody")
                                                // Because of generic erasure, Gson needs an explicit
                                                // BaseData<ImageFileData> Type to fill the nested
                                                // data field.
                                                val theType = TypeToken.getParameterized(
                                                    BaseData::class.java,
                                                    ImageFileData::class.java
                                                )
                                                    .type
                                                val bodyData = Gson().fromJson<BaseData<ImageFileData>>(
                                                    responseBody,
                                                    theType
                                                )
                                                // The first value in the pair is `it`, the same
                                                // element as this@apply, so the stored pair is
                                                // (categoryId, file_url), for example (42,
                                                // "<file_url>").
                                                bodyData?.data?.let { fileData ->
                                                    stickerPathList.add((it as ImageElementData).categoryId to fileData.file_url)
                                                    result = true
                                                }
                                            }
                                        }
                                        response.close()
                                        result
                                    } catch (e: Exception) {
                                        // Any exception thrown during the request or parsing turns
                                        // this sticker's result into false, so awaiting callers
                                        // never see it thrown.
                                        false
                                    }
                                })
                            } else {
                                // An already-present sticker file adds an entry without starting a
                                // network request.
                                stickerDeferredList.add(scope.async { initObserveTrueBlock2() })
                            }
                        } else {
                            // Invalid stickers still add one entry to the sticker list.
                            stickerDeferredList.add(scope.async { initObserveTrueBlock3() })
                        }
                    }
                }
                "type_frame" -> {
                    (it as ImageElementData).apply {
                        // Frames must be the URL type, not LOCAL_PATH as stickers are, and must
                        // have a category other than -1.
                        val valid = elementType == ImageElementType.URL.name &&
                                categoryId != -1L
                        Timber.a("边框的:$elementType, ${ImageElementType.LOCAL_PATH.name},$categoryId")
                        if (valid) {
                            // The category id forms the file name itself. For example, category 7
                            // gives <cacheDir>/<folder>/<prefix>7<suffix>.
                            val dirPath = activity.cacheDir.toString() +
                                    File.separator +
                                    FolderInfo.FRAME.folderName +
                                    File.separator + FolderInfo.FRAME.prefix +
                                    categoryId + FolderInfo.FRAME.suffix
                            Timber.a("边框目标位置,$categoryId,$dirPath")
                            val file = File(dirPath)
                            if (!file.exists()) {
                                Timber.a("边框不存在，需要进行保存,$categoryId,$uri,$dirPath")
                                // The download and its Boolean result are handled by
                                // FrameDownloadDeferred, which is handed the shared frame path
                                // set.
                                frameDeferredList.add(scope.async(Dispatchers.IO) {
                                    FrameDownloadDeferred(this@apply, activity, framePathList)()
                                })
                            } else {
                                frameDeferredList.add(scope.async { initObserveTrueBlock4() })
                            }
                        } else {
                            // Invalid frames still add one entry to the frame list.
                            frameDeferredList.add(scope.async { initObserveTrueBlock5() })
                        }
                    }
                }
                else -> {
                    // Unknown types add one false entry to every list, so each list grows by one
                    // for such an element.
                    stickerDeferredList.add(scope.async { stickerPlaceholder() })
                    fontDeferredList.add(scope.async { fontPlaceholder() })
                    frameDeferredList.add(scope.async { framePlaceholder() })
                }
            }
        }
    }
}
