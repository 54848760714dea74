/*
 * Hosts a Flutter screen on a cached engine and answers native calls that Dart sends over a single
 * method channel. initView runs FlutterInitializer and then reads the engine from
 * FlutterEngineHolder. initFlutterEngine starts the default Dart entrypoint, routes the channel to
 * methodCallHandler and attaches a FlutterFragment bound to the cached engine id. Template
 * requests from Dart are stored with their channel result in PendingRequestRegistry. When label
 * data is ready, extractedTemplateConvert finds the request by template id and then opens the
 * editor, renders a preview image or opens an already cached file. These paths share the cache
 * folder cacheDir/TEMPLATE_FLUTTER/conversationId/, and onDestroy clears requests, handlers,
 * observers and engine-held view references.
 */
package com.valvotra.app.label.ui.flutter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import app.label.binding.FlutterAiBinding
import app.config.KvSettings
import com.valvotra.app.drawingpad.model.ElementDataTypeAdapterFactory
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.model.TextElementData
import flutter.FlutterEngineHolder
import startup.FlutterInitializer
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.ChannelMessageRequest
import com.valvotra.app.label.model.data.ContentElement
import com.valvotra.app.label.model.data.ElementType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.ui.main.fragment.label.LabelEditActivity
import com.valvotra.app.label.ui.main.fragment.label.LabelEditIntent
import com.valvotra.app.label.ui.main.fragment.label.LabelEditViewModel
import com.valvotra.app.label.ui.main.fragment.label.LabelEditState
import com.valvotra.app.label.ui.main.fragment.label.TemplateDesState
import com.valvotra.app.label.ui.main.fragment.record.EmptyFragmentContainerActivity
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import com.valvotra.app.mvi.ext.bindBackPressHandler
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File
import java.io.FileFilter
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

class FlutterAiActivity : BaseBindingActivity<FlutterAiBinding>(FlutterAiBindingInflater) {

    /**
     * Set in initData, enabled in onResume and disabled in onPause. onDestroy removes it and sets
     * it to null, so the Dart pop check runs only while the activity is in the foreground.
     */
    private var backPressedCallback: OnBackPressedCallback? = null
    /**
     * Holds the observation started by initObserve so that onDestroy can cancel it.
     */
    private var job: Job? = null

    /**
     * Created lazily without locking, so it must only be reached from one thread. The channel
     * handler sends detail requests through it, and initObserve reads its templateDesState.
     */
    private val labelEditViewModel: LabelEditViewModel by lazy(LazyThreadSafetyMode.NONE, LabelEditViewModelInit(this, null, null, null))

    /**
     * Holds the channel result of a methodLogin call made while logged out. onResume replies to it
     * with loginSuccess or loginFail, based on UserSession at that moment.
     */
    private var pendingLoginResult: MethodChannel.Result? = null

    /**
     * Largest number of characters kept when Dart replaces the text of a text element. For
     * example, a 16-character value "ABCDEFGHIJKLMNOP" is stored as "ABCDEFGHIJKL".
     */
    private val prefixLength = 12


    /**
     * Equals 7% of the screen height in pixels, computed on first use and passed to drawBitmap as
     * an offset. A 2400 px tall screen gives 168.
     */
    private val _offsetDis by lazy { (resources.displayMetrics.heightPixels * 0.07f).toInt() }

    /**
     * Scales printHeight to the available preview width and checks it against a height budget. The
     * available width is screen width minus 44 dp, and the budget is 57% of screen height minus
     * 100 dp. Example at density 3 with a 1080x2400 screen and a label whose printWidth is 30 and
     * printHeight is 15: width 948, scaled 15*948/30 = 474, budget 1368-192-108 = 1068. Since 474
     * is not above 1068, the result is (false, 0); only an overflow returns (true, budget).
     */
    private fun calculateLabelMaxHeight(currentLabelInfo: LabelSizeInfo): Pair<Boolean, Int> {
        val printBreakWidthSpec: Int =
            resources.displayMetrics.widthPixels - dpToPxInt(20 + 12 + 12)
        val oneWidth: Float = currentLabelInfo.printHeight * printBreakWidthSpec / currentLabelInfo.printWidth
        val maxHeight =
            (resources.displayMetrics.heightPixels * 0.57f - dpToPxInt(64) - dpToPxInt(36
            )).toInt()
        Timber.a("calculateLabelMaxHeight:oneWidth:${printBreakWidthSpec},oneHeight:${oneWidth},maxHeight:${maxHeight}")
        return if (oneWidth > maxHeight) {
            true to maxHeight
        } else {
            false to 0
        }
    }

    /**
     * Works the other way round from the height check. It scales printHeight to a height budget of
     * 57% of screen height minus 116 dp, then compares the result with the available width of
     * screen width minus 44 dp. On overflow it returns true with that height budget; the type
     * argument only goes into the log. Same example: budget 1368-240-108 = 1020, scaled 15*1020/30
     * = 510, which is not above 948, so the result is (false, 0).
     */
    private fun calculateLabelMaxWidth(
        currentLabelInfo: LabelSizeInfo,
        type: Int
    ): Pair<Boolean, Int> {
        val printBreakWidthSpec: Int =
            resources.displayMetrics.widthPixels - dpToPxInt(20 + 12 + 12)
        val maxHeight = (resources.displayMetrics.heightPixels * 0.57f - dpToPxInt(20 + 40 + 20
        ) - dpToPxInt(36)).toInt()
        val oneHeight: Float = currentLabelInfo.printHeight * maxHeight / currentLabelInfo.printWidth
        Timber.a("calculateLabelMaxWidth:$type,oneWidth:$oneHeight,maxWidth${printBreakWidthSpec},maxHeight:${maxHeight}")
        return if (oneHeight > printBreakWidthSpec) {
            true to maxHeight
        } else {
            false to 0
        }
    }

    internal var conversationId: String = ""


    /**
     * Finishes a pending Dart request once label data for templateId is available. If no request
     * is registered for that template id, it returns without replying. The request's actionType
     * picks the path, and an unknown action type does nothing. The open path converts if needed
     * and launches the editor. The preview path converts and renders an image. The open-by-id path
     * opens only a file that already exists.
     */
    internal suspend fun extractedTemplateConvert(data: LabelBasicsData, templateId: String) {
        val request = PendingRequestRegistry.findByTemplateId(templateId) ?: return
        when (request.actionType) {
            "templateConvertActionTypeIsOpen" -> {
                labelEditViewModel.sendUiIntent(LabelEditIntent.ResetTemplateDesState(System.currentTimeMillis()))
                // Per-conversation folder. The expected file is prefix+messageId+suffix, the same
                // name methodCallHandler stored as fullFileName for this request.
                val templatePath =
                    "${cacheDir.toString()}${File.separator}${FolderInfo.TEMPLATE_FLUTTER.folderName}${File.separator}${request.conversationId}${File.separator}"
                val file = File("${templatePath}${FolderInfo.TEMPLATE_FLUTTER.prefix}${request.messageId}${FolderInfo.TEMPLATE_FLUTTER.suffix}")
                var compositeTemplateName =
                    "${FolderInfo.TEMPLATE_FLUTTER.prefix}${request.messageId}${FolderInfo.TEMPLATE_FLUTTER.suffix}"
                // When no converted file exists for this message, jsonConvertHandle saves one and
                // returns an id, which is then wrapped in prefix and suffix. If the extra data is
                // empty, the id is the templateId, so the editor gets prefix+templateId+suffix. If
                // conversion fails, the id is "" and the name becomes prefix+suffix alone.
                if (!file.exists()) {
                    compositeTemplateName = jsonConvertHandle(request.extraData, data, request.messageId, templateId)

                    Timber.a("compositeTemplateName文件不存在:" + compositeTemplateName + ", file:${file.absolutePath}")

                    compositeTemplateName =
                        "${FolderInfo.TEMPLATE_FLUTTER.prefix}${compositeTemplateName}${FolderInfo.TEMPLATE_FLUTTER.suffix}"
                }
                Timber.a("TYPE_OPEN:${templatePath}$compositeTemplateName")
                // Opens LabelEditActivity in OPEN_TEMPLATE mode, passing the file path and the
                // label's type, width, height and orientation from data.
                this@FlutterAiActivity.startActivity(
                    Intent(
                        this@FlutterAiActivity,
                        LabelEditActivity::class.java
                    ).putExtra(
                        "INTENT_LABEL_TYPE",
                        "OPEN_TEMPLATE"
                    ).putExtra(
                        "INTENT_LABEL_JSON_PATH",
                        "${templatePath}$compositeTemplateName"
                    ).putExtra(
                        "INTENT_LABEL_JSON_TYPE",
                        data.type
                    ).putExtra(
                        "INTENT_LABEL_JSON_WIDTH",
                        data.width
                    ).putExtra(
                        "INTENT_LABEL_JSON_HEIGHT",
                        data.height
                    ).putExtra(
                        "INTENT_LABEL_JSON_ORIENTATION",
                        data.orientation
                    ).putExtra(
                        "INTENT_LABEL_ENTER_TYPE",
                        true
                    )
                )
                // This open path reports editor entry with 10, while the open-by-id path below
                // uses 11.
                QtEventUtils.qtEditorEnter(10)
                // Dart receives "messageId-@-s" only after the editor has been started.
                // runCatching keeps a failing reply from throwing out of this suspend function.
                runCatching {
                    PendingRequestRegistry.returnSuccess(request.messageId,"${request.messageId}-@-s")
                }
            }

            "templateConvertActionTypeIsPreview" -> {
                // The preview path always converts, even when a converted file already exists, and
                // then renders the label to an image. The reply joins the two results as
                // "<fileId>-@-<imagePath>", and either side is "" when its step failed.
                val resultFile = jsonConvertHandle(request.extraData, data, request.messageId, templateId)

                val bitmapPath = jsonToBitmapPath(data, request.conversationId, request.messageId)

                Timber.a("TYPE_PREVIEW:${resultFile}-@-${bitmapPath}")
                runCatching {
                    PendingRequestRegistry.returnSuccess(request.messageId,"${resultFile}-@-${bitmapPath}")
                }
            }

            "templateTemplateIdOpenEditor" -> {
                // The open-by-id path looks only for prefix+templateId+suffix. If that file is
                // missing, it returns without starting the editor and without replying to Dart.
                labelEditViewModel.sendUiIntent(LabelEditIntent.ResetTemplateDesState(System.currentTimeMillis()))
                val templatePath =
                    "${cacheDir.toString()}${File.separator}${FolderInfo.TEMPLATE_FLUTTER.folderName}${File.separator}${request.conversationId}${File.separator}"
                val file = File("${templatePath}${FolderInfo.TEMPLATE_FLUTTER.prefix}${templateId}${FolderInfo.TEMPLATE_FLUTTER.suffix}")
                if (!file.exists()) {
                    return
                }
                Timber.a("TYPE_OPEN 2:${templatePath}${FolderInfo.TEMPLATE_FLUTTER.prefix}${templateId}${FolderInfo.TEMPLATE_FLUTTER.suffix}")
                this@FlutterAiActivity.startActivity(
                    Intent(
                        this@FlutterAiActivity,
                        LabelEditActivity::class.java
                    ).putExtra(
                        "INTENT_LABEL_TYPE",
                        "OPEN_TEMPLATE"
                    ).putExtra(
                        "INTENT_LABEL_JSON_PATH",
                        "${templatePath}${FolderInfo.TEMPLATE_FLUTTER.prefix}${templateId}${FolderInfo.TEMPLATE_FLUTTER.suffix}"
                    ).putExtra(
                        "INTENT_LABEL_JSON_TYPE",
                        data.type
                    ).putExtra(
                        "INTENT_LABEL_JSON_WIDTH",
                        data.width
                    ).putExtra(
                        "INTENT_LABEL_JSON_HEIGHT",
                        data.height
                    ).putExtra(
                        "INTENT_LABEL_JSON_ORIENTATION",
                        data.orientation
                    ).putExtra(
                        "INTENT_LABEL_ENTER_TYPE",
                        true
                    )
                )
                QtEventUtils.qtEditorEnter(11)
                // Here the reply is the bare template id.
                runCatching {
                    PendingRequestRegistry.returnSuccess(request.messageId,templateId)
                }
            }
        }
    }

    /**
     * Applies Dart's replacement list to data.sticker, makes sure each referenced sticker image is
     * on disk, then saves data as JSON named prefix+messageId+suffix in the conversation folder.
     * It returns the id that JsonFileSaver resumes with. With empty extension data it returns
     * templateId unchanged. It returns "" when no request is registered for messageId or when
     * anything throws.
     */
    private suspend fun jsonConvertHandle(
        extensionData: List<ContentElement>,
        data: LabelBasicsData,
        messageId: String,
        templateId: String
    ): String {
        return try {
            val request = PendingRequestRegistry.getRequest(messageId) ?: return ""
            if (extensionData.isEmpty()) {
                templateId
            } else {
                // stickerTasks holds one Deferred per sticker replacement. stickerFailSet is
                // handed to StickerDownloadDeferred and read afterwards to drive a second download
                // round. LinkedHashSet keeps insertion order and drops repeated (id, string)
                // pairs.
                val stickerTasks = mutableListOf<Deferred<Boolean>>()
                val stickerFailSet: LinkedHashSet<Pair<Long, String>> = LinkedHashSet()
                // Each entry has its own try, so one malformed entry is logged and skipped while
                // the others are still applied.
                for (each in extensionData) {
                    try {
                        val extensionType = each.type
                        val indexAndType = each.indexAndType
                        val newValue = each.newValue
                        Timber.a("extensionType:${extensionType},indexAndType:${indexAndType}")
                        // An entry is used only when indexAndType, newValue and type are all
                        // present. indexAndType is split on "/", and its second part is a 1-based
                        // sticker position, so "text/3" targets data.sticker[2].
                        if (!(indexAndType.isNullOrBlankOrNull() || newValue.isNullOrBlankOrNull() || extensionType.isNullOrBlankOrNull())) {
                            val indexAndTypeList: List<String> = indexAndType.split("/")
                            if (indexAndTypeList.isNotEmpty() && indexAndTypeList.size >= 2) {
                                val objIndex = indexAndTypeList[1]
                                if (!objIndex.isNullOrBlankOrNull()) {
                                    val stickers = data.sticker
                                    if (stickers != null) {
                                        // A non-numeric or out-of-range position, or a failed
                                        // cast, ends inside runCatching without a log, and that
                                        // sticker stays unchanged.
                                        runCatching {
                                            val indexStatusData = stickers[objIndex.toInt() - 1]
                                            //文言
                                            if (indexStatusData.type == "type_text" && extensionType == ElementType.TEXT.value) {
                                                val text: String =
                                                    newValue.take(prefixLength)
                                                (indexStatusData as TextElementData).text = text
                                                //贴纸
                                            } else if (indexStatusData.type == "type_sticker" && extensionType == ElementType.STICKER.value) {
                                                val listOfAtSymbol : List<String> = splitByAt(newValue)
                                                val categoryId: String = listOfAtSymbol[1]
                                                val content: String = listOfAtSymbol[2]
                                                val isContentEmpty: Boolean =
                                                    categoryId.isNullOrBlankOrNull() || content.isNullOrBlankOrNull()
                                                if (!isContentEmpty) {
                                                    (indexStatusData as ImageElementData).apply {
                                                        elementType = "LOCAL_PATH"
                                                        this.categoryId = categoryId.toLong()
                                                        uri = content
                                                    }
                                                }
                                                // The image is expected at cacheDir/STICKER
                                                // folder/STICKER prefix+categoryId/content. An
                                                // existing file queues a JsonConvertHandleTrue task.
                                                // A missing file queues StickerDownloadDeferred on
                                                // the IO dispatcher with the category id and
                                                // stickerFailSet.
                                                val compressOriginalPicPath: String =
                                                    "${cacheDir}${File.separator}${FolderInfo.STICKER.folderName}${File.separator}${FolderInfo.STICKER.prefix}${categoryId}${File.separator}${content}"
                                                Timber.a("合成，图包目标位置,$categoryId,$content,$compressOriginalPicPath")
                                                val file = File(compressOriginalPicPath)
                                                if (file.exists()) {
                                                    stickerTasks.add(lifecycleScope.async {
                                                        JsonConvertHandleTrue()(this)
                                                    })
                                                } else {
                                                    Timber.a("合成，图包不存在，需要进行保存,$categoryId,$content,$compressOriginalPicPath")
                                                    stickerTasks.add(lifecycleScope.async(Dispatchers.IO) {
                                                        StickerDownloadDeferred(
                                                            categoryId, this@FlutterAiActivity, stickerFailSet
                                                        )(this)
                                                    })
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                    } catch (ee: Exception) {
                        Timber.e("合成，indexAndType,eeee:${ee.message}")
                    }
                }

                // awaitAll waits for every queued task and rethrows the first failure. That
                // failure reaches the outer catch, so the function returns "". A false result is
                // only logged and does not stop the save.
                val stickerAllTasksSucceeded = stickerTasks.awaitAll().all { it }
                Timber.a("合成，文件链接保存完毕，stickerAllTasksSucceeded,$stickerAllTasksSucceeded， ${stickerFailSet.size}")


                // Second round: each fail-set entry with a non-empty string is passed to
                // StickerDownloader, and entries with an empty string get a JsonConvertTrueBlock
                // task. Here too, the combined result is only logged.
                if (stickerFailSet.isNotEmpty()) {
                    Timber.a("合成，开始贴纸ZIP下载")
                    val deferredList = mutableListOf<Deferred<Boolean>>()

                    stickerFailSet.forEach { info ->
                        if (info.second.isNotEmpty()) {
                            deferredList += lifecycleScope.async {
                                StickerDownloader(this@FlutterAiActivity, info).download(this)
                            }
                        } else {
                            deferredList += lifecycleScope.async {
                                JsonConvertTrueBlock(this)
                            }
                        }
                    }
                    val stickerDownloadAllTasksSucceeded =
                        deferredList.awaitAll().all { it }
                    Timber.a("合成，文件ZIP保存完毕，stickerDownloadAllTasksSucceeded,$stickerDownloadAllTasksSucceeded")
                }
                Timber.a("合成，jsonCompositeHandle,数据转换完成:$data")
                // Serialises the updated data with ElementDataTypeAdapterFactory registered, so
                // element objects are written through that factory rather than Gson's default
                // reflection.
                val json = GsonBuilder()
                    .registerTypeAdapterFactory(ElementDataTypeAdapterFactory())
                    .create()
                    .toJson(data)
                val dirPath =
                    "${App.instance.cacheDir}${File.separator}${FolderInfo.TEMPLATE_FLUTTER.folderName}${File.separator}${request.conversationId}${File.separator}"
                val fullFileName =
                    "${FolderInfo.TEMPLATE_FLUTTER.prefix}${messageId}${FolderInfo.TEMPLATE_FLUTTER.suffix}"

                // suspendCoroutine bridges JsonFileSaver's callback style. save() runs in a new
                // lifecycleScope coroutine and receives the continuation. This function resumes
                // only when the saver resumes that continuation, and it returns the saver's id.
                val lastFileId = suspendCoroutine<String> { continuation ->
                    lifecycleScope.launch {
                        JsonFileSaver(
                            toJson = json,
                            jsonPath = dirPath,
                            fileName = fullFileName,
                            continuation = continuation,
                            messageId = messageId
                        ).save()
                    }
                }
                Timber.a("新的合成的文件ID:${lastFileId}")
                lastFileId
            }
        } catch (ee: Exception) {
            // Any exception anywhere in the conversion is logged and turned into "", so callers
            // get an empty id instead of an exception.
            Timber.a("extractedTemplateConvert,数据转换异常,e:${ee.printStackTrace()}")
            ""
        }
    }

    /**
     * Always returns exactly three parts: it pads with "" and drops everything after the third
     * part. For example, "a@b@c@d" gives ["a", "b", "c"].
     */
    fun splitByAt(input: String): List<String> {
        val list = input.split("@")
        return when (list.size) {
            1 -> listOf(list[0], "", "") // "index" -> ["index", "", ""]
            2 -> listOf(list[0], list[1], "") // "index@category" -> ["index", "category", ""]
            else -> list.take(3)
        }
    }


    /**
     * Draws the label into binding.elementViewCopy inside clBodyCopy and returns the first image
     * path that drawBitmap reports. If width and height match no known size, LABEL_30_15 is used.
     * The two overflow checks supply the width and height limits passed to drawBitmap.
     */
    private suspend fun jsonToBitmapPath(
        labelBasicsData: LabelBasicsData,
        conversationId: String,
        messageId: String
    ): String {
        return try {
            Timber.a("labelBasicsData,json:$labelBasicsData")
            val currentLabelInfo =
                LabelSizeInfo.getLabelSizeInfoByWidthHeight(
                    labelBasicsData.width, labelBasicsData.height,
                ) ?: LabelSizeInfo.LABEL_30_15
            Timber.a("currentLabelInfo,json:${currentLabelInfo}")
            val maxHeight = calculateLabelMaxHeight(currentLabelInfo)
            val maxWidth = calculateLabelMaxWidth(currentLabelInfo, 5)

            // Waits for drawBitmap's callback. A second resume of a continuation throws
            // IllegalStateException, which runCatching absorbs, so only the first callback's path
            // counts. An empty path list gives "".
            val bitmapPath: String = suspendCoroutine { continuation ->
                binding.elementViewCopy.drawBitmap(
                    labelBasicsData,
                    binding.elementViewCopy,
                    binding.clBodyCopy,
                    currentLabelInfo.horRatio,
                    currentLabelInfo.verRatio,
                    _offsetDis,
                    maxWidth,
                    maxHeight,
                    true,
                    conversationId,
                    messageId
                ) { imagePaths ->
                    Timber.a("drawBitmap,path:$imagePaths")
                    runCatching {
                        continuation.resume(imagePaths.firstOrNull() ?: "")
                    }
                }
            }

            Timber.a("jsonToBitmapPath,bitmapPath:$bitmapPath")
            bitmapPath
        } catch (ee: Exception) {
            // Any failure while sizing or drawing is logged, and the path becomes "".
            Timber.d("jsonToBitmapPath,error,${ee.printStackTrace()}")
            ""
        }
    }



    /**
     * Observes only templateDesState, tied to this activity's lifecycle, and keeps the job for
     * onDestroy. Success starts asset loading in lifecycleScope. Fail shows a message and replies
     * to the matching pending request with an error.
     */
    fun initObserve() {
        Timber.a("initObserve")
        job = labelEditViewModel.uiState.observeState(this, LabelEditState::templateDesState) { state ->
            when (state) {
                is TemplateDesState.Init -> {
                    Timber.a("TemplateDesInfoState.INIT ")
                }

                is TemplateDesState.Success -> {
                    Timber.a("TemplateDesInfoState.SUCCESS,${state.data}")
                    // Starts empty and is passed to loadTemplateAssets along with the success
                    // state.
                    val downloadFailList: MutableList<Deferred<Boolean>> = mutableListOf()
                    lifecycleScope.launch {
                        loadTemplateAssets(
                            this@FlutterAiActivity, state, downloadFailList
                        )
                    }
                }

                is TemplateDesState.Fail -> {
                    Timber.a("TemplateDesInfoState.FAIL,${state.error}")
                    runCatching {
                        // An error of -1 means there is no string resource. In that case msg is
                        // shown if present, and otherwise nothing is shown. The pending request is
                        // found by the state's template id and gets the error code as text, for
                        // example "-1", together with msg.
                        if (state.error != -1) {
                            showToast(getString(state.error))
                        } else {
                            if (!state.msg.isNullOrBlankOrNull()) {
                                showToast(state.msg)
                            }
                        }
                        PendingRequestRegistry.findByTemplateId(state.templateId.toString())
                            ?.let {
                                PendingRequestRegistry.returnError(it.messageId, state.error.toString(),state.msg)
                            }
                    }
                }
            }
        }
    }

    /**
     * Starts observing before binding the back handler. Each back press runs checkFlutterCanPop,
     * and the lambda returns true. Whether the activity closes is decided later, when Dart
     * replies.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initObserve()

        backPressedCallback = bindBackPressHandler(
            this
        ) {
            Timber.a("addOnBackPressed")
            checkFlutterCanPop()
            true
        }
    }

    /**
     * FlutterInitializer.init runs before the engine is read, and initFlutterEngine runs before
     * the refresh call. Dart is then told through methodRefreshHome to refresh its home. Without
     * an engine, no refresh is sent.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Timber.a("FlutterAiActivity,initView")
        FlutterInitializer.init(App.instance)
        initFlutterEngine()
        val engine = FlutterEngineHolder.engine
        if (engine != null) {
            runCatching {
                MethodChannel(
                    engine.dartExecutor.binaryMessenger,
                    METHOD_CHANNEL
                ).invokeMethod(
                    METHOD_REFRESH_HOME,
                    null,
                    MethodResultHandler()
                )
            }
        }
    }

    /**
     * Asks Dart through methodCanPop whether its own navigator can go back. Only a success reply
     * of Boolean true keeps the activity open. false, a non-Boolean reply, an error,
     * notImplemented or a missing engine all call finish(). If invokeMethod itself throws,
     * runCatching absorbs it and nothing finishes.
     */
    private fun checkFlutterCanPop() {
        val engine = FlutterEngineHolder.engine
        if (engine != null) {
            runCatching {
                MethodChannel(
                    engine.dartExecutor.binaryMessenger,
                    METHOD_CHANNEL
                )
                    .invokeMethod(METHOD_CAN_POP, null, object : MethodChannel.Result {
                        override fun error(errorCode: String, s: String?, o: Any?) {
                            Timber.a("METHOD_CAN_POP,error:${errorCode}, ${s}")
                            finish()
                        }

                        override fun success(o: Any?) {
                            Timber.a("METHOD_CAN_POP,success:${o}")
                            val canPop = (o as? Boolean) ?: false
                            if (canPop) {
                                Timber.a("Flutter 端可以 pop，不关闭 Activity")
                            } else {
                                finish()
                            }
                        }

                        override fun notImplemented() {
                            Timber.a("METHOD_CAN_POP,notImplemented")
                            finish()
                        }
                    })
            }
        } else {
            Timber.a("METHOD_CAN_POP,getCachedEngine null")
            finish()
        }

    }

    /**
     * Runs the default Dart entrypoint on the cached engine and routes every call on
     * METHOD_CHANNEL to methodCallHandler. If the executor is already running Dart, the embedding
     * ignores the repeat entrypoint call. Without an engine, neither step happens, but
     * ensureFlutterFragment is still called.
     */
    private fun initFlutterEngine() {
        Timber.a("initFlutterEngine,engineManager:${FlutterEngineHolder}")
        val engine = FlutterEngineHolder.engine
        if (engine != null) {
            engine.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
            )
            MethodChannel(
                engine.dartExecutor.binaryMessenger,
                METHOD_CHANNEL
            ).setMethodCallHandler { call, result ->
                methodCallHandler(call, result)
            }
        }

        ensureFlutterFragment()
    }

    /**
     * Dispatches by method name. Template methods store the result in PendingRequestRegistry and
     * reply later. Simple queries reply at once, and unknown names get notImplemented. Exceptions
     * inside most branches are caught and logged there instead of reaching the channel.
     */
    private fun methodCallHandler(
        call: MethodCall,
        f: MethodChannel.Result
    ) {
        when (call.method) {
            METHOD_TEMPLATE_OPEN_EDIT -> {
                runCatching {
                    // Needs both templateId and conversationId. The request is registered with the
                    // template id as its message id, type "ST", action
                    // templateTemplateIdOpenEditor and empty extra data, so
                    // extractedTemplateConvert later takes the open-by-id path. A cached file is
                    // read with readTemplate11. Otherwise a detail request is sent, and a
                    // non-numeric templateId throws in toLong after the request has already been
                    // stored.
                    val templateId = call.argument<String>("templateId")
                    val currentConversationId = call.argument<String>("conversationId")
                    if (!(templateId.isNullOrBlankOrNull() || currentConversationId.isNullOrBlankOrNull())) {
                        val dirPath =
                            "${cacheDir}${File.separator}${FolderInfo.TEMPLATE_FLUTTER.folderName}${File.separator}$currentConversationId${File.separator}"
                        val fullFileName =
                            "${FolderInfo.TEMPLATE_FLUTTER.prefix}${templateId}${FolderInfo.TEMPLATE_FLUTTER.suffix}"
                        if (!File(dirPath).exists()) {
                            File(dirPath).mkdirs()
                        }

                        PendingRequestRegistry.storeRequest(
                            ChannelMessageRequest(
                                templateId,
                                f,
                                templateId,
                                "",
                                currentConversationId,
                                "ST",
                                dirPath,
                                fullFileName,
                                "templateTemplateIdOpenEditor",
                                arrayListOf<ContentElement>()
                            )
                        )
                        val file = File(dirPath + fullFileName)
                        file.parentFile?.let { parentFile ->
                            if (!parentFile.exists()) {
                                parentFile.mkdirs()
                            }
                        }
                        if (file.exists()) {
                            Timber.a("模板存在,${file.absolutePath}")
                            lifecycleScope.launch {
                                readTemplate11(dirPath, fullFileName, this@FlutterAiActivity, templateId)
                            }
                        } else {
                            Timber.a("模板不存在,请求详情,templateId:$templateId, ${file.absolutePath}")
                            labelEditViewModel.sendUiIntent(
                                LabelEditIntent.GetTemplateDesInfo(
                                    templateId.toLong()
                                )
                            )
                        }
                    }
                }.onFailure {
                    Timber.a("METHOD_TEMPLATE_OPEN_EDIT,ee:${it.message}")
                }
            }

            // Returns "two_inch" when KvSettings.isPrinterBusiness is set, and "half_inch"
            // otherwise.
            METHOD_GET_PRINTER_SIZE -> {
                runCatching {
                    val deviceSize = if (KvSettings.isPrinterBusiness) {
                        "two_inch"
                    } else {
                        "half_inch"
                    }
                    Timber.a("METHOD_GET_PRINTER_SIZE,deviceSize:$deviceSize")
                    f.success(deviceSize)
                }
            }

            // Returns the absolute path of the newest file ending in .png, matched
            // case-insensitively, in the conversation folder, judged by lastModified. The loop
            // starts from the first listed file and replaces it only on a strictly newer time, so
            // a tie keeps the earlier file. A missing id, a missing or empty folder, or a failure
            // gives "".
            METHOD_get_CONVERSATION_LAST_COVER -> {
                runCatching {
                    val conversationId = call.argument<String>("conversationId")
                    if (!conversationId.isNullOrBlankOrNull()) {
                        val dirPath =
                            "${cacheDir}${File.separator}${FolderInfo.TEMPLATE_FLUTTER.folderName}${File.separator}$conversationId${File.separator}"
                        val dirPathFile = File(dirPath)
                        val pngFiles =
                            dirPathFile.listFiles(FileFilter { file ->
                                file.isFile && file.name.endsWith(".png", true)
                            })?.takeIf { it.isNotEmpty() }
                        var latestPng: File? = pngFiles?.get(0)
                        var latestTime: Long = latestPng?.lastModified() ?: 0L
                        pngFiles?.forEach { file ->
                            val currentTime = file.lastModified()
                            if (latestTime < currentTime) {
                                latestTime = currentTime
                                latestPng = file
                            }
                        }
                        val latestPngPath: String = latestPng?.absolutePath.orEmpty()
                        Timber.a("latestPngPath:${latestPngPath}")
                        runCatching { f.success(latestPngPath) }
                    } else {
                        runCatching { f.success("") }
                    }
                }.onFailure {
                    Timber.a("METHOD_GET_CONVERSATION_LAST_COVER,ee:${it.message}")
                    f.success("")
                }
            }

            METHOD_GET_ENVIRONMENT -> {
                // The environment reply is always the fixed text "RELEASE".
                runCatching { f.success("RELEASE") }
            }

            // Replies before calling finish(). finish() later leads to onDestroy, which removes
            // this channel handler.
            METHOD_FINISH_ACTIVITY -> {
                runCatching { f.success("success") }
                finish()
            }

            // Only acknowledges with "success"; no pop state is stored.
            METHOD_CAN_POP_STATUS -> {
                runCatching { f.success("success") }
            }

            // Forwards the event only when a map is present, using the given name or
            // "QT_FLUTTER_EVENT". The "success" reply sits outside runCatching, so it is sent even
            // when forwarding fails.
            METHOD_qtEvent -> {
                runCatching {
                    val qtEventMap = call.argument<Map<String, Any>?>("qtEventMap")
                    val qtEventName = call.argument<String?>("qtEventName")
                    qtEventMap?.let {
                        QtEventUtils.qtFlutterEvent(
                            qtEventName ?: "QT_FLUTTER_EVENT",
                            qtEventMap
                        )
                    }
                }.onFailure {
                    Timber.a("METHOD_QT_EVENT,ee:${it.message}")
                }
                f.success("success")
            }

            METHOD_Login -> {
                // The result is answered later in onResume, once the user returns from the login
                // screen. If already logged in, no screen is opened and the call is answered at
                // once.
                runCatching {
                    if (!UserSession.isLoggedIn()) {
                        // Overwrites any earlier stored login result, so only the latest call is
                        // replied to in onResume.
                        pendingLoginResult = f
                        showToast("请先登录")
                        startActivity(
                            Intent(
                                this@FlutterAiActivity,
                                EmptyFragmentContainerActivity::class.java
                            ).putExtra(
                                "INTENT_FRAGMENT_NAME",
                                ".ui.main.me.LoginFragment"
                            )
                        )
                    } else {
                        f.success("loginSuccess")
                    }
                }
            }

            // Reads "KV_TOKEN" from defaultStore with "" as the default. Only whether a token
            // exists is logged, never its value.
            METHOD_GET_TOKEN -> {
                val mmkv = defaultStore
                Timber.a("T::class,${String::class},KV_TOKEN,${String::class.simpleName}")
                val token = mmkv.decodeString("KV_TOKEN", "") as String
                Timber.a("METHOD_GET_TOKEN,hasToken:${token.isNotEmpty()}")
                runCatching {
                    f.success(token)
                }
            }

            // Needs templateId, conversationId and messageId. The request is keyed by messageId. A
            // missing rId becomes "", the type defaults to "ST", and the action defaults to
            // templateConvertActionTypeIsPreview. Extra data is a JSON list parsed by Gson with
            // ContentElementListTypeToken, and blank extra data gives an empty list.
            METHOD_templateConvert -> {
                runCatching {
                    val templateId = call.argument<String>("templateId")
                    val rId = call.argument<String>("rId")
                    val messageId = call.argument<String>("messageId")
                    val currentConversationId = call.argument<String>("conversationId")
                    val templateType = call.argument<String>("templateType")
                    val actionType: String? = call.argument<String>("templateConvertActionType")
                    val stringExtensionData = call.argument<String>("templateConvertExtraData")
                    Timber.a("METHOD_TEMPLATE_CONVERT,templateId:$templateId,rId:$rId,currentConversationId:$currentConversationId,messageId:${messageId},actionType:${actionType},extensionData:${stringExtensionData}")
                    if (!(templateId.isNullOrBlankOrNull() || currentConversationId.isNullOrBlankOrNull() || messageId.isNullOrBlankOrNull())) {
                        val dirPath =
                            "${cacheDir}${File.separator}${FolderInfo.TEMPLATE_FLUTTER.folderName}${File.separator}$currentConversationId${File.separator}"
                        if (!File(dirPath).exists()) {
                            File(dirPath).mkdirs()
                        }
                        val fullFileName =
                            "${FolderInfo.TEMPLATE_FLUTTER.prefix}${messageId}${FolderInfo.TEMPLATE_FLUTTER.suffix}"

                        val mutableExtensionData = mutableListOf<ContentElement>()
                        val currentExtensionData = if (stringExtensionData.isNullOrBlankOrNull()) {
                            mutableExtensionData
                        } else {
                            val type = ContentElementListTypeToken().type
                            val currentExtensionData1 =
                                Gson().fromJson<MutableList<ContentElement>>(stringExtensionData, type)
                            Timber.a("currentExtensionData:${currentExtensionData1}")
                            currentExtensionData1
                        }

                        PendingRequestRegistry.storeRequest(
                            ChannelMessageRequest(
                                messageId,
                                f,
                                templateId,
                                rId.orEmpty(),
                                currentConversationId,
                                templateType ?: "ST",
                                dirPath,
                                fullFileName,
                                actionType ?: "templateConvertActionTypeIsPreview",
                                currentExtensionData
                            )
                        )
                        val file = File(dirPath + fullFileName)
                        file.parentFile?.let { parentFile ->
                            if (!parentFile.exists()) {
                                parentFile.mkdirs()
                            }
                        }
                        // A cached preview with a non-empty PRINT_ORIGINAL image returns
                        // "messageId-@-imagePath" at once and leaves the handler. The action must
                        // literally equal the preview text for this shortcut, so a null action
                        // skips it even though the stored request defaults to preview. In every
                        // other case, readTemplate13 loads the file.
                        if (file.exists()) {
                            Timber.a("模板存在,${file.absolutePath}")
                            if (actionType == "templateConvertActionTypeIsPreview") {
                                val printOriginal =
                                    File("${dirPath}${FolderInfo.PRINT_ORIGINAL.prefix}${messageId}${FolderInfo.PRINT_ORIGINAL.suffix}")
                                if (printOriginal.exists() && printOriginal.length() > 0L) {
                                    Timber.a("图片文件存在并，直接返且有数据回. ${messageId}-@-${printOriginal.absolutePath}")
                                    runCatching {
                                        PendingRequestRegistry.returnSuccess(messageId,"${messageId}-@-${printOriginal.absolutePath}")
                                    }
                                    return
                                }
                            }
                            lifecycleScope.launch {
                                readTemplate13(dirPath, fullFileName, this@FlutterAiActivity, templateId)
                            }
                        } else {
                            Timber.a("模板不存在,请求详情,templateType:${templateType},templateId:$templateId, ${file.absolutePath}")
                            // File missing: "MB" asks for motherboard details and "MBS" for base
                            // motherboard details. Any other type, including null, asks for
                            // template details. Every path needs a numeric templateId.
                            when (templateType) {
                                "MB" -> {
                                    labelEditViewModel.sendUiIntent(
                                        LabelEditIntent.GetMotherBoardDesInfo(
                                            templateId.toLong()
                                        )
                                    )
                                }

                                "MBS" -> {
                                    labelEditViewModel.sendUiIntent(
                                        LabelEditIntent.GetBaseMotherBoardDesInfo(
                                            templateId.toLong()
                                        )
                                    )
                                }

                                else -> {
                                    labelEditViewModel.sendUiIntent(
                                        LabelEditIntent.GetTemplateDesInfo(
                                            templateId.toLong()
                                        )
                                    )
                                }
                            }

                        }
                    }
                }.onFailure {
                    Timber.a("METHOD_TEMPLATE_CONVERT,ee:${it.message}")
                }
            }

            else -> {
                Timber.a("method,notImplemented")
                f.notImplemented()
            }
        }
    }

    /**
     * Does nothing while finishing or destroyed. Any fragment in the container is removed
     * synchronously with commitNowAllowingStateLoss, and then a new FlutterFragment is added.
     */
    private fun ensureFlutterFragment() {
        if (isFinishing || isDestroyed) return
        val existingFragment = supportFragmentManager.findFragmentById(R.id.fl_flutter_ai_activity)
        if (existingFragment != null) {
            supportFragmentManager.beginTransaction()
                .remove(existingFragment)
                .commitNowAllowingStateLoss()
        }
        if (supportFragmentManager.findFragmentById(R.id.fl_flutter_ai_activity) is FlutterFragment) {
            return
        }
        // Uses the cached engine id with texture rendering and attaches the engine to this
        // activity. destroyEngineWithFragment(false) keeps the engine alive after the fragment is
        // gone, so FlutterEngineHolder can hand it out again.
        val fragment = FlutterFragment.withCachedEngine(FlutterEngineHolder.ENGINE_ID)
            .renderMode(RenderMode.texture)
            .shouldAttachEngineToActivity(true)
            .destroyEngineWithFragment(false)
            .build<FlutterFragment>()
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_flutter_ai_activity, fragment)
            .commit()
    }

    /**
     * createIntent builds the start intent. The constants name the channel and its methods, and
     * each must match the Dart side exactly, or the call is not matched to this handler.
     */
    companion object Launcher {

        fun createIntent(context: Context) = Intent(context, FlutterAiActivity::class.java)

        private const val METHOD_CHANNEL = "com.valvotra.app.label/native"
        private const val METHOD_GET_PRINTER_SIZE = "methodGetPrinterSize"
        private const val METHOD_get_CONVERSATION_LAST_COVER = "methodGetConversationLastCover"
        private const val METHOD_GET_ENVIRONMENT = "methodGetEnvironment"
        private const val METHOD_CAN_POP_STATUS = "methodCanPopState"
        private const val METHOD_CAN_POP = "methodCanPop"
        private const val METHOD_TEMPLATE_OPEN_EDIT = "methodTemplateIdOpenEditor"
        private const val METHOD_FINISH_ACTIVITY = "methodFinishActivity"
        private const val METHOD_Login="methodLogin"
        private const val METHOD_qtEvent="methodQtEvent"
        private const val METHOD_templateConvert = "methodTemplateConvert"
        private const val METHOD_GET_TOKEN="methodGetToken"
        private const val METHOD_REFRESH_HOME="methodRefreshHome"


    }



    /**
     * Uses reflection on the engine's private scribeChannel. It first sets the handler's mView to
     * null; if that field is missing, it sets the first existing field among view, flutterView and
     * mFlutterView to null. It then sets the channel's scribeMethodHandler to null. Each step
     * depends on private field names, and a mismatch only logs at debug level.
     */
    private fun cleanupScribeChannel(flutterEngine: FlutterEngine) {
        try {
            val engineClass = flutterEngine.javaClass
            val scribeChannelField = engineClass.getDeclaredField("scribeChannel")
            scribeChannelField.isAccessible = true
            val scribeChannel = scribeChannelField.get(flutterEngine)

            val scribeMethodHandlerField = scribeChannel?.javaClass?.getDeclaredField("scribeMethodHandler")?.also { it.isAccessible = true }
            val scribeMethodHandler = scribeMethodHandlerField?.get(scribeChannel)

            if (scribeMethodHandler != null) {
                try {
                    val mViewField = scribeMethodHandler.javaClass.getDeclaredField("mView").apply {
                        isAccessible = true
                    }
                    mViewField.set(scribeMethodHandler, null)
                } catch (e: NoSuchFieldException) {
                    Timber.d("ScribeCleanup,Failed to clear mView,e:$e")
                    for (fieldName in arrayOf("view", "flutterView", "mFlutterView")) {
                        try {
                            val altViewField = scribeMethodHandler.javaClass.getDeclaredField(fieldName).apply {
                                isAccessible = true
                            }
                            altViewField.set(scribeMethodHandler, null)
                            break
                        } catch (ex: Exception) {
                            Timber.d("ScribeCleanup,Failed to clear altViewField,e:$ex")
                        }
                    }
                }
            }
            try {
                scribeChannel?.javaClass?.getDeclaredField("scribeMethodHandler")?.also {
                    it.isAccessible = true
                    it.set(scribeChannel, null)
                }
            } catch (e: Exception) {
                Timber.d("ScribeCleanup,Failed to clear scribeMethodHandler,e:$e")
            }
        } catch (e: Exception) {
            Timber.d("ScribeCleanup,Reflection cleanup failed,e:$e")
        }
    }

    /**
     * Reaches the executor's private dartMessenger and removes from its messageHandlers map the
     * first key whose text contains "keyboard". remove is invoked reflectively because the map is
     * only seen as Map<*, *>. Failures only log.
     */
    private fun cleanupKeyboardChannel(flutterEngine: FlutterEngine) {
        try {
            val dartExecutor = flutterEngine.dartExecutor

            val dartMessengerField = dartExecutor.javaClass.getDeclaredField("dartMessenger").apply { isAccessible = true }
            val dartMessenger = dartMessengerField.get(dartExecutor)

            val messageHandlersField = dartMessenger.javaClass
                .getDeclaredField("messageHandlers").apply {
                    isAccessible = true
                }

            val messageHandlers = messageHandlersField.get(dartMessenger)
            (messageHandlers as? Map<*, *>)?.let { map ->
                // 查找键盘相关的频道键
                val keyboardKey = map.keys.find { key ->
                    key.toString().contains("keyboard")
                }
                keyboardKey?.let {
                    // 移除该频道处理器
                    map.javaClass.getMethod("remove", Any::class.java).invoke(map, it)
                }
            }
        } catch (e: Exception) {
            Timber.d("FlutterCleanup, Keyboard channel cleanup failed, e: $e")
        }
    }



    /**
     * Pending requests are cleared first. The fragment is then removed, allowing state loss, and
     * the channel handler is set to null so later Dart calls no longer reach this activity. After
     * that come the reflective cleanups on the still-cached engine, the removal of the back
     * callback and the cancelling of the observer job.
     */
    override fun onDestroy() {
        super.onDestroy()
        PendingRequestRegistry.cleanupAll()
        val fragment = supportFragmentManager.findFragmentById(R.id.fl_flutter_ai_activity)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
        }
        FlutterEngineHolder.engine?.let {
            MethodChannel(
                it.dartExecutor.binaryMessenger,
                METHOD_CHANNEL
            ).setMethodCallHandler(null)
        }
        FlutterEngineHolder.engine?.let { engine ->
            cleanupScribeChannel(engine)
            cleanupKeyboardChannel(engine)
        }
        backPressedCallback?.isEnabled = false
        backPressedCallback?.remove()
        backPressedCallback = null
        job?.cancel()
        job = null
        Timber.a("onDestroy")
    }

    /**
     * Re-enables back handling and replies to any stored login result with the current login
     * state. runCatching keeps a failing reply from breaking onResume.
     */
    override fun onResume() {
        super.onResume()
        backPressedCallback?.isEnabled = true
        Timber.d("onResume:${UserSession.isLoggedIn()}")
        runCatching {
            pendingLoginResult?.success(if (UserSession.isLoggedIn()) "loginSuccess" else "loginFail")
        }
    }

    /**
     * Disables back handling so that presses do not query Dart while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        backPressedCallback?.isEnabled = false
        Timber.d("onPause:${UserSession.isLoggedIn()}")
    }
}
