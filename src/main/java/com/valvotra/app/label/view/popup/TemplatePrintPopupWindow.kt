/*
 * Shows a bottom-sliding popup that describes one label template and lets the user download it,
 * open it or mark it as a favorite. Binding starts in onViewCreated. The views are looked up, and
 * resolveCacheFile picks the cache file for the popup type and sets the edit button label.
 * initData then fills the title, cover, description and icon color, and subscribes to the view
 * model's favorite and template-detail states. Clicks send intents to the view model, and the
 * states that come back drive the UI; a successful detail state is handed to runTemplateDownload,
 * and an existing cache file is opened through loadJsonFromFile. Coroutines run in the popup's own
 * main-thread scope, which onDestroy cancels together with the two observer jobs.
 */
package com.valvotra.app.label.view.popup

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import coil.Coil
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.airbnb.lottie.LottieAnimationView
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.ui.main.fragment.label.LabelEditIntent
import com.valvotra.app.label.ui.main.fragment.label.LabelEditViewModel
import com.valvotra.app.label.ui.main.fragment.label.TemplateDesState
import com.valvotra.app.label.ui.main.fragment.label.TemplateFavoriteState
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.valvotra.app.mvi.utils.getDefaultStore

/**
 * Constructor values can be replaced later through setup. delayMillis is how long
 * startLabelEditActivity waits before dismissing. loadOnStart makes the favorite-info response
 * replace template and rebind the views, and it lets the favorite-info request go out even without
 * a login.
 */
class TemplatePrintPopupWindow(
    context: Context?,
    var template: TemplateData,
    var viewModel: LabelEditViewModel,
    var popupType: TemplatePopupType = TemplatePopupType.TEMPLATE_DES,
    private var delayMillis: Long = 500L,
    private var loadOnStart: Boolean = false
) : BasePopupWindow(context), CoroutineScope {

    /**
     * Callbacks to the host. onLoginRequired fires when the favorite box is tapped while logged
     * out, and onEditRequested is forwarded from startLabelEditActivity with the current template.
     */
    interface Listener {
        fun onLoginRequired()
        fun onEditRequested(path: String, labelBasicsData: LabelBasicsData, template: TemplateData)
    }

    /**
     * Cleared in onDestroy so the host is not called after teardown. Every call site uses a safe
     * call, so an unset listener just skips the callback.
     */
    private var listener: Listener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    private var cornerRadius = 8f
    /**
     * Parent of every coroutine launched from this popup. The scope runs on the main thread, so UI
     * writes inside launch blocks need no thread switch, while file and request work is moved to
     * Dispatchers.IO explicitly.
     */
    private val scopeJob = Job()
    override val coroutineContext: CoroutineContext =
        Dispatchers.Main + scopeJob

    /**
     * Hold the jobs returned by observeState. onDismiss and onDestroy cancel them, but a dismiss
     * leaves scopeJob itself active.
     */
    private var templateDesJob: Job? = null
    private var favoriteJob: Job? = null

    //集合点赞按钮
    internal var collectAnim: LottieAnimationView? = null
    internal var collectCheckBox: AppCompatCheckBox? = null
    private var titleText: AppCompatTextView? = null
    private var descText: AppCompatTextView? = null
    private var typeText: AppCompatTextView? = null

    private var iconImage: AppCompatImageView? = null
    private var iconBackground: View? = null


    /**
     * Progress overlay shown while a download runs. resolveCacheFile and the detail-state failure
     * branch hide it again.
     */
    internal var downloadGroup: Group? = null

    //cache file, to check exists
    internal var cacheFolderPath = ""
    /**
     * Both fields stay empty until resolveCacheFile runs. The edit button click rebuilds the File
     * from them, so they must be refreshed whenever template or popupType changes, which
     * initBasicsData does.
     */
    internal var cacheFileName = ""
    /**
     * Its text doubles as state: it is empty while a download is in progress, and the click
     * handler uses that to ignore repeated taps.
     */
    internal var editButton: AppCompatButton? = null
    /**
     * Besides building the path, this resets the edit button to "编辑模板" or "立即下载" and hides the
     * download progress. It is called again whenever template data is bound, so the label matches
     * what is on disk. Path example: <cacheDir>/<folderName>/<prefix>42<suffix> for template id 42.
     */
    private fun resolveCacheFile(): File {
        // Each popup type has its own cache folder, so the same template id is looked up
        // separately as a download, a print record or a favorite.
        val folderInfo = when (popupType) {
            TemplatePopupType.TEMPLATE_DES -> FolderInfo.TEMPLATE_DOWNLOAD
            TemplatePopupType.PRINT_HIS -> FolderInfo.PRINT_HIS
            TemplatePopupType.COLLECT_HIS -> FolderInfo.TEMPLATE_COLLECT
        }
        cacheFolderPath =
            "${context.cacheDir}${File.separator}${folderInfo.folderName}${File.separator}"
        cacheFileName = "${folderInfo.prefix}${template.id}${folderInfo.suffix}"
        val file = File("$cacheFolderPath$cacheFileName")
        // Only the button label depends on the file. Both branches stop the progress animation and
        // hide the overlay, so calling this mid-download resets the in-progress look.
        if (file.exists()) {
            Timber.d("模板存在," + file.absolutePath)
            editButton?.text = "编辑模板"
            downloadGroup?.gone()
            editAnim?.cancelAnimation()
        } else {
            Timber.d("模板不存在," + file.absolutePath)
            editButton?.text = "立即下载"
            downloadGroup?.gone()
            editAnim?.cancelAnimation()
        }
        return file
    }

    internal var editAnim: LottieAnimationView? = null

    /**
     * Fetches a cover with a one-off ImageLoader, shows the bitmap and caches it as
     * <cacheDir>/<TEMPLATE folder>/<prefix><categoryId><suffix>. initBasicsData passes the cover's
     * file_id as categoryId, so for file_id 7 the saved name is the one it checks on the next
     * bind, and the cover then loads from disk.
     */
    private fun loadAndSaveImage(url: String?, categoryId: String, imageView: AppCompatImageView) {
        Timber.d("loadAndSaveImage:$url   ,$categoryId , $imageView")
        launch {
            try {
                val imageLoader = ImageLoader.Builder(context as Activity)
                    .build()
                val request = ImageRequest.Builder(context as Activity)
                    .data(url)
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder)
                    .error(R.drawable.ic_placeholder)
                    .build()

                // execute suspends this main-scope coroutine until the image is fetched. Any
                // exception, including a failed cast below, ends in the outer catch and is only
                // logged.
                val result = imageLoader.execute(request)
                when (result) {
                    is SuccessResult -> {
                        // Only a BitmapDrawable passes this cast. Another drawable type throws
                        // ClassCastException, which the outer catch logs, so nothing is shown or
                        // saved.
                        val bitmap = (result.drawable as BitmapDrawable).bitmap
                        // The fetched bitmap is displayed through the app-wide Coil loader, with
                        // the same placeholder and error drawables.
                        val loader = Coil.imageLoader(imageView.context)
                        val request = ImageRequest.Builder(imageView.context)
                            .data(bitmap)
                            .target(imageView)
                            .apply {
                                this.bitmapConfig(Bitmap.Config.ARGB_8888)
                                this.placeholder(R.drawable.ic_placeholder)
                                this.error(R.drawable.ic_placeholder)
                            }
                            .build()
                        loader.enqueue(request)
                        try {
                            val file = File(
                                "${context.cacheDir}" +
                                        "${File.separator}${FolderInfo.TEMPLATE.folderName}${File.separator}" +
                                        "${FolderInfo.TEMPLATE.prefix}$categoryId${FolderInfo.TEMPLATE.suffix}"
                            )
                            // Writing happens on IO so the main thread is not blocked; on the
                            // initBasicsData path the folder has already been created.
                            launch(Dispatchers.IO) {
                                saveBitmapToFile(file, bitmap)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    is ErrorResult -> {
                        Timber.d("ErrorResult:" + result.throwable)
                        // On failure, the two-argument loadAndSaveImage is called with just the
                        // id, on the IO dispatcher.
                        launch(Dispatchers.IO) {
                            loadAndSaveImage(categoryId, imageView)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.d("loadAndSaveImage,eeee:" + e.message)
            }
        }

    }

    internal var token = ""

    init {
        setContentView(createPopupById(R.layout.popup_template_print))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    /**
     * Binds the current template and subscribes to the two view-model state slices. It is called
     * from onViewCreated and again from setup, and each call assigns new observers to favoriteJob
     * and templateDesJob.
     */
    fun initData() {
        initBasicsData()

        favoriteJob = viewModel.uiState.observeState(
            context as FragmentActivity,
            templateFavoriteStateRef
        ) { favoriteState ->
            if (favoriteState is TemplateFavoriteState.Init) {
                Timber.d("TemplateFavoriteInfoState.INIT ")
                // && binds tighter than ||, so the request goes out when the user is logged in on
                // a TEMPLATE_DES popup, or whenever loadOnStart is set, logged in or not.
                if (UserSession.isLoggedIn() && (popupType == TemplatePopupType.TEMPLATE_DES) || loadOnStart)
                    viewModel.sendUiIntent(
                        LabelEditIntent.GetTemplateFavoriteInfo(
                            template.id
                        )
                    )
            } else if (favoriteState is TemplateFavoriteState.Success) {
                Timber.d("TemplateFavoriteInfoState.SUCCESS ")
                // The checkbox follows the server's favorite flag even when loadOnStart is false.
                favoriteState.data?.let {
                    collectCheckBox?.isChecked = it.favorite
                }
                if (loadOnStart)
                    favoriteState.data?.let {
                        // With loadOnStart, the fetched template replaces the current one and the
                        // whole view is rebound, including the cache path. A null payload runs
                        // netErrorHide3 instead.
                        template = it
                        initBasicsData()
                    } ?: launch {
                        netErrorHide3()
                    }
            } else if (favoriteState is TemplateFavoriteState.Fail) {
                Timber.d("TemplateFavoriteInfoState.FAIL," + favoriteState.msg + " ")
                // A failure reaches netErrorHide4 only when loadOnStart is set; otherwise it is
                // only logged.
                if (loadOnStart)
                    launch {
                        netErrorHide4()
                    }
            }

        }

        templateDesJob = viewModel.uiState.observeState(
            context as FragmentActivity,
            templateDesStateRef
        ) { templateDesState ->
            if (templateDesState is TemplateDesState.Init) {
                Timber.d("TemplateDesInfoState.INIT ")
            } else if (templateDesState is TemplateDesState.Success) {
                Timber.d("TemplateDesInfoState.SUCCESS," + templateDesState.data)

                // Starts empty and is handed to runTemplateDownload together with the popup and
                // the success state.
                val arrayList = mutableListOf<Deferred<Boolean>>()

                launch {
                    runTemplateDownload(
                        this@TemplatePrintPopupWindow,
                        templateDesState,
                        arrayList
                    )
                }

            } else if (templateDesState is TemplateDesState.Fail) {
                Timber.d("TemplateDesInfoState.FAIL," + templateDesState.error)
                // runCatching keeps a bad resource id or a toast failure from skipping the button
                // reset below.
                runCatching {
                    // error holds a string resource id, and -1 means msg is used instead. msg is
                    // shown only when it is non-blank and not the text null in any case, so " NULL
                    // " is skipped.
                    if (templateDesState.error != -1) {
                        context.showToast(context.getString(templateDesState.error))
                    } else {
                        if (!(templateDesState.msg.isNullOrEmpty() || templateDesState.msg.trim()
                                .equals(
                                    "null",
                                    true
                                ) || templateDesState.msg.trim().isEmpty())
                        ) {
                            context.showToast(templateDesState.msg)
                        }
                    }
                }
                // Restoring a non-empty label is what re-enables the button, because the click
                // handler ignores taps while the text is empty.
                editAnim?.cancelAnimation()
                downloadGroup?.gone()
                editButton?.text = "立即下载"
            }
        }
    }

    /**
     * Lets one popup instance be reused for another template. All constructor settings are
     * replaced, and initData rebinds and resubscribes, which also refreshes the cache path through
     * initBasicsData.
     */
    fun setup(
        template: TemplateData,
        viewModel: LabelEditViewModel,
        popupType: TemplatePopupType = TemplatePopupType.TEMPLATE_DES,
        delayMillis: Long = 500L,
        loadOnStart: Boolean = false
    ) {
        this.template = template
        this.viewModel = viewModel
        this.popupType = popupType
        this.delayMillis = delayMillis
        this.loadOnStart = loadOnStart
        initData()
    }

    /**
     * Slides out downward in 200 ms; the show animation below slides in from the bottom in 250 ms.
     */
    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()

    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()

    /**
     * Clears the listener first so nothing calls back into the host during teardown. It then
     * cancels scopeJob, which stops every coroutine launched here, and the two observer jobs.
     */
    override fun onDestroy() {
        listener = null
        super.onDestroy()
        Timber.d("onDestroy,${this}")
        scopeJob.cancel()
        templateDesJob?.cancel()
        templateDesJob = null
        favoriteJob?.cancel()
        favoriteJob = null
        coroutineContext.cancel()
    }

    /**
     * Only the state observers stop here. scopeJob stays active, so a download, favorite request
     * or delayed dismiss that was already launched keeps running after the popup closes.
     */
    override fun onDismiss() {
        super.onDismiss()
        templateDesJob?.cancel()
        templateDesJob = null
        favoriteJob?.cancel()
        favoriteJob = null
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        cornerRadius = (context as Activity).dpToPxInt(8).toFloat()

        // runCatching lets the popup still show if the padding call throws.
        runCatching {
            contentView.applyNavigationBarPadding()
        }

        token = MmkvUtils.getDefaultStore().decodeValue<String>("KV_TOKEN")

        collectAnim = contentView.findViewById(R.id.lav_template_print_collect)

        editButton = contentView.findViewById(R.id.bt_template_print_edit)
        collectCheckBox = contentView.findViewById(R.id.cb_template_print_collect)
        titleText = contentView.findViewById(R.id.tv_template_print_title)
        descText = contentView.findViewById(R.id.tv_template_print_des)
        typeText = contentView.findViewById(R.id.tv_template_print_type)
        iconImage = contentView.findViewById(R.id.iv_template_print_icon)
        iconBackground = contentView.findViewById(R.id.v_template_print_icon)
        downloadGroup = contentView.findViewById(R.id.g_template_print_down)

        editAnim = contentView.findViewById(R.id.lav_template_print_edit)

        // Must run after the lookups above, because it writes to editButton, downloadGroup and
        // editAnim. It runs again inside initData through initBasicsData.
        resolveCacheFile()
        initData()
        contentView.findViewById<AppCompatImageView>(R.id.iv_template_print_close)
            .setOnClickListener {
                dismiss()
            }
        editButton?.setOnClickListener {
            // The File is rebuilt at tap time, so a download that finished after binding is picked
            // up without rebinding. An existing file opens through loadJsonFromFile, and a missing
            // one starts a download.
            val file = File("$cacheFolderPath$cacheFileName")
            if (!file.exists()) {
                //只有"立即下载"会触发事件
                val text = editButton?.text
                // A non-empty label means no download is running. Clearing it marks one as in
                // progress until the failure branch or resolveCacheFile sets the label again.
                if (!text.isNullOrEmpty()) {
                    editButton?.text = ""
                    downloadGroup?.visible()
                    editAnim?.playAnimation()
                    // Each popup type requests its detail through its own intent, matching the
                    // per-type cache folder chosen in resolveCacheFile.
                    when (popupType) {
                        TemplatePopupType.TEMPLATE_DES -> viewModel.sendUiIntent(
                            LabelEditIntent.GetTemplateDesInfo(template.id)
                        )

                        TemplatePopupType.PRINT_HIS -> viewModel.sendUiIntent(
                            LabelEditIntent.GetPrintHisDesInfo(template.id)
                        )

                        TemplatePopupType.COLLECT_HIS -> viewModel.sendUiIntent(
                            LabelEditIntent.GetCommonLabelDesInfo(template.id)
                        )
                    }
                }
            } else {
                launch {
                    loadJsonFromFile(this@TemplatePrintPopupWindow)
                }
            }
        }

        collectCheckBox?.setOnClickListener {
            // 1. 检查登录状态
            Timber.d("收藏按钮的点击:${collectCheckBox?.isChecked}")
            // A CheckBox toggles itself before this listener runs, so isChecked already holds the
            // new state. A logged-out user is sent to onLoginRequired and the popup closes.
            if (!(UserSession.isLoggedIn())) {
                listener?.onLoginRequired()
                dismiss()
                return@setOnClickListener
            }

            // 2. 切换 CheckBox 状态 (移除状态)
            if (!collectCheckBox!!.isChecked) {
                // Unchecked after the tap means removal, so the animation is hidden and false is
                // sent. Checked sends true, plays the animation and launches highlightCollect on
                // the main scope.
                collectCheckBox?.isChecked = false
                collectAnim?.gone()
                sendCollectRequest(template.id.toString(), false)
            } else {
                sendCollectRequest(template.id.toString(), true)

                collectAnim?.visible()
                collectAnim?.playAnimation()
                launch { highlightCollect(this@TemplatePrintPopupWindow) }
            }
        }
    }

    /**
     * Fills every static view from template. All steps share one try, so a throw, such as from a
     * non-numeric create_at, skips the remaining steps and is only logged.
     */
    private fun initBasicsData() {
        try {
            Timber.d("initBasicsData, ${template.id}")
            resolveCacheFile()
            titleText?.text = template.name
            collectCheckBox?.isChecked = template.favorite
            iconImage?.let {
                // Loading a transparent color first clears any cover left from a previous template
                // before the real cover request.
                val loader = Coil.imageLoader(it.context)
                val request = ImageRequest.Builder(it.context)
                    .data(R.color.transparent)
                    .target(it)
                    .build()
                loader.enqueue(request)
            }
            // Any paper_type other than flow, including null, shows the second label.
            if (template.paper_type == "flow") {
                typeText?.text = "连续纸"
            } else {
                typeText?.text = "间隙纸"
            }

            // A cover is used only when file_url is non-blank and not the text null. The folder is
            // created first so loadAndSaveImage can write into it.
            template.cover_image?.let { coverImage ->
                if (!(coverImage.file_url.isNullOrEmpty() || coverImage.file_url.trim()
                        .equals("null", true)) && coverImage.file_url.trim().isNotEmpty()
                ) {
                    // 确保目录存在
                    File(
                        "${context.cacheDir}${File.separator}" +
                                "${FolderInfo.TEMPLATE.folderName}${File.separator}"
                    ).let { cacheDir ->
                        if (!cacheDir.exists()) {
                            cacheDir.mkdirs()
                        }
                    }

                    //check file
                    val file = File(
                        "${context.cacheDir}${File.separator}" +
                                "${FolderInfo.TEMPLATE.folderName}${File.separator}" +
                                "${FolderInfo.TEMPLATE.prefix}${coverImage.file_id}${FolderInfo.TEMPLATE.suffix}"
                    )
                    //exists->loadImage
                    if (file.exists()) {
                        Timber.d("本地图片存在:" + file.absolutePath)
                        iconImage?.let {
                            val loader = Coil.imageLoader(it.context)
                            val request = ImageRequest.Builder(it.context)
                                .data(file)
                                .target(it)
                                .apply {
                                    this.bitmapConfig(Bitmap.Config.ARGB_8888)
                                    this.placeholder(R.drawable.ic_placeholder)
                                    this.error(R.drawable.ic_placeholder)
                                }
                                .build()
                            loader.enqueue(request)
                        }
                    } else {
                        //目录不存在 or 文件不存在->下载图片同时保存
                        iconImage?.let {
                            // On a cache miss, the cover is fetched and saved under the same
                            // file_id name, so the next bind finds the local file.
                            loadAndSaveImage(
                                coverImage.file_url,
                                coverImage.file_id.toString(),
                                it
                            )
                        }
                    }
                }
            }

            var descFinalText = ""
            if (popupType == TemplatePopupType.TEMPLATE_DES
            ) {
                // Builds a tag line from category names, skipping blank ones and the text null.
                // Categories Food, null and Drinks give "#Food #Drinks " with a trailing space.
                template.categories?.forEach { category ->
                    if (category.category_name.isNullOrEmpty() || category.category_name.trim()
                            .equals(
                                "null", true
                            ) || category.category_name.trim().isEmpty()
                    ) {
                        return@forEach
                    }
                    descFinalText += "#${category.category_name} "
                }
            } else {
                // Print-history and favorite-history popups hide the favorite controls and show
                // the creation time instead of tags.
                collectAnim?.gone()
                collectCheckBox?.gone()
                val createAt = template.create_at
                if (!(createAt.isNullOrEmpty() || createAt.trim().equals(
                        "null", true
                    ) || createAt.trim().isEmpty())
                ) {
                    // create_at is parsed as epoch milliseconds and formatted in the device's
                    // default time zone and locale; for example, 0 gives 1970-01-01 00:00:00 in
                    // UTC.
                    val createTime = template.create_at?.toLong() ?: System.currentTimeMillis()
                    val date = Date(createTime)
                    val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    val dateString = formatter.format(date)
                    descFinalText = dateString
                }
            }
            descText?.text = descFinalText

            try {
                // The color may come with or without a leading #, so FF8800 and #FF8800 both
                // parse. An unparseable value throws into the inner catch, which leaves the icon
                // background transparent.
                val color = template.color
                if (!(color.isNullOrEmpty() || color.trim().equals(
                        "null", true
                    ) || color.trim().isEmpty())
                ) {
                    val gradientDrawable = GradientDrawable()
                    gradientDrawable.shape = GradientDrawable.RECTANGLE

                    gradientDrawable.cornerRadius =
                        (context as Activity).dpToPxInt(8).toFloat()
                    if (color.startsWith("#")) {
                        gradientDrawable.setColor(Color.parseColor(color))
                    } else {
                        gradientDrawable.setColor(Color.parseColor("#" + color))
                    }
                    iconBackground?.background = gradientDrawable

                    // The foreground is cleared unless the color text contains ffffff in all-lower
                    // or all-upper case, so #FFFFFF keeps it while #Ffffff does not.
                    if (!color.contains("ffffff") && !color.contains("FFFFFF")) {
                        iconImage?.foreground = null
                    }
                } else {
                    iconBackground?.setBackgroundColor(Color.TRANSPARENT)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                iconBackground?.setBackgroundColor(Color.TRANSPARENT)
            }

        } catch (e: Exception) {
            Timber.d("initBasicsData,eeee:" + e.message)
        }
    }

    /**
     * Hands the file path and the parsed basics to the host, then closes the popup after
     * delayMillis, 500 ms by default. The launch belongs to scopeJob, so onDismiss does not cancel
     * it but onDestroy does.
     */
    internal fun startLabelEditActivity(path: String, labelBasicsData: LabelBasicsData) {
        listener?.onEditRequested(path, labelBasicsData, template)

        //延迟一段时间后再关闭弹窗
        launch {
            delay(delayMillis)
            dismiss()
        }

    }

    /**
     * finalTargetCheckedState is the state the checkbox already shows: true to add, false to
     * remove. collectRequest runs on IO inside scopeJob.
     */
    private fun sendCollectRequest(id: String, finalTargetCheckedState: Boolean) {
        // 发送收藏请求
        launch(Dispatchers.IO) {
            collectRequest(id, finalTargetCheckedState)
        }

    }
}
