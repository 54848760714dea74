/*
 * Shows an image as a movable canvas decoration, loading its bitmap from a drawable resource, a
 * cache-directory file or a URL depending on elementType. createView builds the ImageView first,
 * then loadImageBitmap picks the source. Each successful load stores the bitmap's size in
 * originWidth and originHeight and calls onPrepareView, which hands that size to the inherited
 * width and height. File and URL loads also scale that size by the ratio of the current screen
 * width to the saved elementScreenWidth. URL frames, photos and graffiti are cached under the
 * cache directory; when every copy fails, the file URL is fetched again from the API by categoryId
 * and the result is written back to the cache.
 */
package com.valvotra.app.drawingpad.view.element

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import coil.ImageLoader
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult
import com.valvotra.app.drawingpad.R
import com.valvotra.app.drawingpad.consts.ApiConstant
import com.valvotra.app.drawingpad.model.FileData
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.mvi.base.BaseData
import com.valvotra.app.mvi.ext.getImageBitmapByUrl
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.MmkvUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import java.io.File
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The constructor's originWidth and originHeight are only a starting size, since each successful
 * load overwrites them with the bitmap's size. A categoryId of -1 means no id, which stops the API
 * retry in the URL path. The type both picks the cache folder and is passed to the superclass.
 */
class ImageViewElement(
    context: Context,
    private val elementType: String,
    var uri: String,
    private var categoryId: Long = -1,
    private var limitWidth: Boolean = true,
    private var originWidth: Float = 300f,
    private var originHeight: Float = 300f,
    private val type: String = "type_sticker",
) :
    DecorationCtrlElement(context, type), CoroutineScope {
    /**
     * Default label text. extractQrcode encodes it when a LOCAL_PATH QR code file is missing, so
     * setText has to run before the load coroutine for its value to be encoded.
     */
    private var text: String = "示例标签"

    private val elementContext = context

    /**
     * Screen size is read once on first use and then reused for the element's whole lifetime.
     */
    private val screenWidthLazy = lazy { context.resources.displayMetrics.widthPixels.toFloat() }
    private val screenHeightLazy = lazy { context.resources.displayMetrics.heightPixels.toFloat() }

    /**
     * Holds only Dispatchers.Main and no Job, so each launch in this class runs its body on the
     * main thread, dispatched rather than run inline. No cancellation is tied to this class.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * Created in createView. loadImageBitmap and getStickerViewId both touch it, so calling them
     * before createView throws for the uninitialized lateinit property.
     */
    private lateinit var stickerImageView: AppCompatImageView

    /**
     * Can only turn limitWidth off, never on. A LOCAL_PATH element whose uri contains "graffiti"
     * drops the width limit, and an element that is already unlimited is left as it is.
     */
    private fun updateLimitState() {
        if (!limitWidth) {
            //原本没锁死
            return
        }
        if (elementType == ImageElementType.LOCAL_PATH.toString() && uri.contains("graffiti")) {
            limitWidth = false
        }
        Timber.a("updateLimitState:$limitWidth")
    }

    /**
     * Screen size at which the element was saved. A width of 0 means unknown and skips the
     * rescaling in the load paths.
     */
    private var elementScreenWidth: Float = 0.0f
    private var elementScreenHeight: Float = 0.0f

    /**
     * 外部方法：可主动分配新的uri
     */
    fun assignUri(uri: String) {
        // Only the stored uri changes; the image is not reloaded until loadImageBitmap runs again.
        this.uri = uri
    }

    fun setText(text: String) {
        this.text = text
    }

    fun getCategoryId(): Long {
        return categoryId
    }

    fun getElementType(): String {
        return elementType
    }

    fun getType(): String {
        return type
    }

    fun getText(): String {
        return text
    }

    private fun getCurrentScreenWidth(): Float {
        return screenWidthLazy.value
    }

    private fun getCurrentScreenHeight(): Float {
        return screenHeightLazy.value
    }

    fun getElementWidth(): Float {
        // Falls back to the current screen width when no saved width is set or it equals the
        // current one; otherwise the saved width is returned. For example, a width saved as 1080
        // on a 1440-wide screen returns 1080.
        return if (elementScreenWidth == 0.0f || elementScreenWidth == getCurrentScreenWidth()) {
            getCurrentScreenWidth()
        } else {
            elementScreenWidth
        }
    }

    fun getElementHeight(): Float {
        return if (elementScreenHeight == 0.0f || elementScreenHeight == getCurrentScreenHeight()) {
            getCurrentScreenHeight()
        } else {
            elementScreenHeight
        }
    }

    fun setCategoryId(categoryId: Long) {
        this.categoryId = categoryId
    }

    fun setElementHeight(height: Float) {
        // A zero height is stored as 2340 instead of 0, so after this call the saved height is
        // never zero.
        elementScreenHeight = if (height == 0.0f) 2340.0f else height
    }

    fun setElementWidth(width: Float) {
        // A zero width is stored as 1080, so after this call elementScreenWidth is never 0 and the
        // load paths always compute a width ratio.
        elementScreenWidth = if (width == 0.0f) 1080.0f else width
    }

    fun getStickerViewId(): Int {
        return stickerImageView.id
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Used by the URL paths. It takes the bitmap's size, rescales it by the current screen width
     * divided by elementScreenWidth, then shows the bitmap. Example: saved at 1080 wide and shown
     * at 1440, the ratio is 1.333, so a 300x300 bitmap becomes 400x400. Both sides use the width
     * ratio, which keeps the aspect ratio.
     */
    private fun applyBitmap(bitmap: Bitmap) {
        originWidth = bitmap.width.toFloat()
        originHeight = bitmap.height.toFloat()
        Timber.a("setBitmapResource,URL," + bitmap.config + ",originWidth:" + originWidth + "," + originHeight + "," + limitWidth)

        if (elementScreenWidth != 0.0f) {
            //按当前屏幕宽度与元素保存时的屏幕宽度之比缩放
            val biasWidth = getCurrentScreenWidth() / elementScreenWidth
            if (biasWidth != 1f) {
                originWidth *= biasWidth
                originHeight *= biasWidth
            }
            Timber.a("setBitmapResource,bias变化:$biasWidth")
        }
        Timber.a("setBitmapResource,URL," + bitmap.config + ",originWidth:" + originWidth + "," + originHeight + "," + limitWidth)
        stickerImageView.setImageBitmap(bitmap)
        // Must come after originWidth and originHeight are final, because onPrepareView copies
        // them into the element size.
        onPrepareView()
    }

    /**
     * Chooses the source by elementType. LOCAL_RES decodes on the calling thread and skips screen
     * rescaling. LOCAL_PATH and URL run in coroutines on the main scope, so their size is set
     * later. An elementType matching none of the three does nothing. The try/catch covers only the
     * synchronous part, not the bodies of launched coroutines.
     */
    fun loadImageBitmap() {
        try {
            Timber.a("setImageBitmap:$elementType,   uri:$uri   limitWidth:$limitWidth" + ",type:" + type + ",categoryId:" + categoryId)
            Timber.a("elementScreenWidth:$elementScreenWidth, $elementScreenHeight,   currentScreenWidth:${getCurrentScreenWidth()}, ${getCurrentScreenHeight()}")

            if (elementType == ImageElementType.LOCAL_RES.toString()) {
                // Looks up uri as a drawable name in the application's package.
                val identifier = elementContext.resources.getIdentifier(uri, "drawable", elementContext.applicationContext.packageName)
                val bitmap: Bitmap = BitmapFactory.decodeResource(elementContext.getResources(), identifier)
                originWidth = bitmap.width.toFloat()
                originHeight = bitmap.height.toFloat()
                Timber.a("LOCAL_RES:$identifier,," + bitmap.config + ",res:" + originWidth + "," + originHeight)
                stickerImageView.setImageBitmap(bitmap)
                onPrepareView()
            } else if (elementType == ImageElementType.LOCAL_PATH.toString()) {
                launch {
                    val cacheDir = elementContext.cacheDir
                    val separator = File.separator
                    // The sticker folder is the default, so any type not listed in the when below
                    // keeps it.
                    var basePath = "$cacheDir$separator${FolderInfo.STICKER.folderName}$separator${FolderInfo.STICKER.prefix}"

                    when (type) {
                        "type_frame" -> {
                            basePath = "$cacheDir$separator${FolderInfo.FRAME.folderName}$separator${FolderInfo.FRAME.prefix}"
                        }
                        "type_photo" -> {
                            // Photo, QR code and graffiti paths use the bare folder with no
                            // prefix, so their file sits directly inside that folder as basePath
                            // plus separator plus uri.
                            basePath = "$cacheDir$separator${FolderInfo.PHOTO.folderName}"
                        }
                        "type_qrcode" -> {
                            basePath = "$cacheDir$separator${FolderInfo.QRCODE.folderName}"
                        }
                        "type_graffiti" -> {
                            basePath = "$cacheDir$separator${FolderInfo.GRAFFITI.folderName}"
                        }
                        "type_sticker" -> {
                            basePath = "$cacheDir$separator${FolderInfo.STICKER.folderName}$separator${FolderInfo.STICKER.prefix}"
                        }
                    }
                    var filePath = "$basePath$separator$uri"
                    // Stickers sit in a per-category folder named by appending categoryId to the
                    // sticker prefix (prefix plus 12 for category 12), created if missing. Every
                    // other type uses basePath/uri directly.
                    if (type == "type_sticker") {
                        //贴纸
                        if (!File(basePath.toString() + categoryId).exists()) {
                            Timber.a("本地文件夹不存在,$basePath$categoryId")
                            File(basePath.toString() + categoryId).mkdirs()

                        }
                        filePath = basePath.toString() + categoryId + separator + uri
                    }
                    Timber.a("LOCAL_PATH,path:$filePath")
                    // A QR code file missing from the cache is generated from text under the uri
                    // name. extractQrcode suspends until the write finishes or fails, so the load
                    // below sees the new file.
                    if (!File(filePath).exists() && type == "type_qrcode") {
                        //二维码
                        extractQrcode(text, uri)
                    }
                    // A null bitmap leaves the element without a size, because onPrepareView is
                    // then never called.
                    val bitmap: Bitmap? = elementContext.getImageBitmapByUrl(File(filePath))
                    if (bitmap != null) {
                        originWidth = bitmap.width.toFloat()
                        originHeight = bitmap.height.toFloat()

                        Timber.a("LOCAL_PATH," + bitmap.config + ",originWidth:" + originWidth + "," + originHeight + "," + limitWidth + "," + getCurrentScreenWidth() + " ," + elementScreenWidth + "," + elementScreenHeight)
                        // Same width-ratio rescale as applyBitmap, written inline here.
                        if (elementScreenWidth != 0.0f) {
                            //按当前屏幕宽度与元素保存时的屏幕宽度之比缩放
                            val biasWidth = getCurrentScreenWidth() / elementScreenWidth
                            if (biasWidth != 1f) {
                                originWidth *= biasWidth
                                originHeight *= biasWidth
                            }
                            Timber.a("LOCAL_PATH,bias变化:$biasWidth")
                        }
                        Timber.a("LOCAL_PATH,pat:originWidth:$originWidth,$originHeight,$limitWidth")
                        stickerImageView.setImageBitmap(bitmap)
                        onPrepareView()
                    }
                }

            } else if (elementType == ImageElementType.URL.toString()) {
                launch {

                    //检查本地图片是否存在
                    if (!(type == "type_frame" || type == "type_photo" || type == "type_graffiti")) { //贴纸不保存本地库
                        elementContext.getImageBitmapByUrl(uri)?.let { applyBitmap(it) }
                        return@launch
                    }
                    val cacheDir = elementContext.cacheDir
                    val separator = File.separator
                    //默认边框
                    var filePath = "$cacheDir$separator${FolderInfo.FRAME.folderName}$separator${FolderInfo.FRAME.prefix}$categoryId${FolderInfo.FRAME.suffix}"

                    if (type == "type_photo") {
                        filePath = "$cacheDir$separator${FolderInfo.PHOTO.folderName}$separator${FolderInfo.PHOTO.prefix}$categoryId${FolderInfo.PHOTO.suffix}"
                    } else if (type == "type_graffiti") {
                        filePath = "$cacheDir$separator${FolderInfo.GRAFFITI.folderName}$separator${FolderInfo.GRAFFITI.prefix}$categoryId${FolderInfo.GRAFFITI.suffix}"
                    }
                    var basePath = "$cacheDir$separator${FolderInfo.STICKER.folderName}$separator${FolderInfo.STICKER.prefix}"
                    when (type) {
                        "type_frame" -> {
                            basePath = "$cacheDir$separator${FolderInfo.FRAME.folderName}$separator${FolderInfo.FRAME.prefix}"
                        }
                        "type_photo" -> {
                            basePath = "$cacheDir$separator${FolderInfo.PHOTO.folderName}"
                        }
                        "type_graffiti" -> {
                            basePath = "$cacheDir$separator${FolderInfo.GRAFFITI.folderName}"
                        }
                    }
                    val path = basePath + separator + uri

                    //获取边框文件
                    val bitmap: Bitmap? = if (!File(path).exists()) {
                        if (File(filePath).exists()) {
                            //直接将本地文件加载
                            Timber.a("存在本地边框文件，用本地的,filePath:$filePath")
                            elementContext.getImageBitmapByUrl(File(filePath))
                        } else {
                            elementContext.getImageBitmapByUrl(uri)
                        }
                    } else {
                        Timber.a("存在本地边框文件，用本地的,path:$path")
                        elementContext.getImageBitmapByUrl(File(path))
                    }
                    if (bitmap != null) {
                        //添加文件进入展示
                        Timber.a("边框图片存在本地?尝试加载:" + bitmap.width + "   " + bitmap.height)
                        applyBitmap(bitmap)
                    } else {
                        //边框文件可能失效，根据边框id再次请求
                        Timber.a("边框图片失效，需要重新请求连接,根据边框id进行请求:$uri   $categoryId")
                        // Without a category id there is nothing to ask the API for, so the
                        // element stays unsized.
                        if (categoryId == -1L) {
                            return@launch
                        }
                        // The blocking HTTP call runs on the IO dispatcher. runCatching prints and
                        // drops network and parsing errors.
                        launch(Dispatchers.IO) {
                            runCatching {
                                // Token and sandbox flag are read from MMKV; the sandbox flag
                                // chooses the client-id header value.
                                val token = MmkvUtils.decodeValue<String>("KV_TOKEN")
                                val currentSandbox = MmkvUtils.decodeValue<Boolean>("KV_SANDBOX_STATE")
                                val clientId = if (currentSandbox) "ANDROID_SANDBOX" else "ANDROID"
                                Timber.a("token:" + if (token.isEmpty()) "empty" else "***")

                                // Requests the file record for this categoryId at file/ plus the
                                // id under the API base URL.
                                val request = Request.Builder().url(ApiConstant.getApiUrl() + "file/" + categoryId)
                                    .addHeader("Authorization", "Bearer $token")
                                    .addHeader("User-Agent", "fun_label")
                                    .addHeader("client-id", clientId)
                                    .get()
                                    .build()

                                val response = OkHttpClient.Builder()
                                    .build().newCall(request).execute()
                                Timber.a("response," + response.isSuccessful + "," + response.code + ",     request:" + request)
                                if (response.isSuccessful) {
                                    Timber.a("response.isSuccessful")
                                    val body = response.body
                                    if (body != null) {
                                        val fileStr = response.body?.string()
                                        Timber.a("下载边框包:$fileStr")
                                        // The body is parsed as BaseData wrapping FileData, and
                                        // only its file_url is used.
                                        val type = TypeToken.getParameterized(BaseData::class.java, FileData::class.java).type
                                        val result: BaseData<FileData> = Gson().fromJson(fileStr, type)
                                        result?.data?.let {
                                            val url = it.file_url
                                            // The URL must be non-blank and not the literal text
                                            // null (case ignored) before it is downloaded.
                                            if (url != null && !url.trim().equals("null", true) && url.trim().isNotEmpty()) {
                                                //保存此边框包,并加载
                                                loadAndSaveImage(url, categoryId)
                                            }
                                        }
                                    } else {
                                        Timber.a("response.body is null")
                                    }
                                }
                                response.close()
                            }.onFailure {
                                it.printStackTrace()
                                Timber.a("onFailure," + Unit)
                            }
                        }
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            Timber.a("setImageBitmap," + Unit)
        }
    }

    /**
     * Downloads url with Coil on the main scope, shows it through applyBitmap, then writes it as
     * PNG to the per-category cache file. That is the second path the URL branch checks, so the
     * next load of this category reads it from disk. Failures are printed and dropped.
     */
    private fun loadAndSaveImage(url: String, categoryId: Long) {
        launch {
            runCatching {
                Timber.a("loadAndSaveImage:$url        ,categoryId:$categoryId   $type")
                val loader = ImageLoader.Builder(elementContext).build()
                val request = ImageRequest.Builder(elementContext).data(url).bitmapConfig(Bitmap.Config.ARGB_8888)
                    .placeholder(R.drawable.ic_placeholder_c)
                    .error(R.drawable.ic_error).build()

                val result = (loader.execute(request))
                when (result) {
                    is SuccessResult -> {
                        val bitmap = (result.drawable as BitmapDrawable).bitmap
                        Timber.a("bitmap:" + bitmap.width + ", " + bitmap.height)
                        //添加文件进入展示
                        applyBitmap(bitmap)

                        //保存文件到本地
                        runCatching {
                            val cacheDir = elementContext.cacheDir
                            val separator = File.separator
                            // Any type other than photo or graffiti is saved under the frame path.
                            val basePath: String = if (type == "type_photo") {
                                "$cacheDir$separator${FolderInfo.PHOTO.folderName}$separator${FolderInfo.PHOTO.prefix}$categoryId${FolderInfo.PHOTO.suffix}"
                            } else if (type == "type_graffiti") {
                                "$cacheDir$separator${FolderInfo.GRAFFITI.folderName}$separator${FolderInfo.GRAFFITI.prefix}$categoryId${FolderInfo.GRAFFITI.suffix}"
                            } else {
                                //边框
                                "$cacheDir$separator${FolderInfo.FRAME.folderName}$separator${FolderInfo.FRAME.prefix}$categoryId${FolderInfo.FRAME.suffix}"
                            }
                            val file = File(basePath)
                            // Compression and file writing run on the IO dispatcher while the view
                            // already shows the same bitmap object.
                            launch(Dispatchers.IO) {
                                runCatching {
                                    file.outputStream().use { stream ->
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                                        stream.flush()
                                    }
                                }
                            }
                        }
                    }

                    is ErrorResult -> {
                        result.throwable.printStackTrace()
                        Timber.a("ErrorResult:" + Unit)
                    }
                }
            }
        }
    }

    /**
     * Returns fileName whether or not the image was written, because the handler completes the
     * deferred with it on any failure; callers cannot tell success from failure by the result.
     * Text longer than 2000 characters is cut, so a 2500-character text encodes only its first
     * 2000.
     */
    private suspend fun extractQrcode(text: String, fileName: String): String {
        val content = if (text.length > 2000) {
            text.subSequence(0, 2000).toString()
        } else {
            text
        }
        val deferred = CompletableDeferred<String>()
        // Launched in the class scope with its own handler, so errors from building or writing
        // complete the deferred instead of reaching the caller.
        launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            deferred.complete(fileName)
        }) {
            // Builds a 250x250 QR code with a transparent background and error correction level Q.
            val bitmap = ScanUtil.buildBitmap(
                content, HmsScanBase.QRCODE_SCAN_TYPE, 250, 250,
                HmsBuildBitmapOption.Creator().setBitmapBackgroundColor(Color.TRANSPARENT)
                    .setQRErrorCorrection(HmsBuildBitmapOption.ErrorCorrectionLevel.Q).create()
            )
            try {
                val cacheDir = elementContext.cacheDir
                val separator = File.separator
                // This folder matches the LOCAL_PATH QR code path, so the file written here under
                // fileName is the one loadImageBitmap then reads.
                val basePath = "$cacheDir$separator${FolderInfo.QRCODE.folderName}$separator"
                if (!File(basePath).exists()) {
                    File(basePath).mkdirs()
                }
                val file = File(basePath, fileName)
                FileOutputStream(file).use { fos ->
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                    fos.flush()
                }
                // Completed only after the stream is closed, so the awaiting caller finds a
                // finished file.
                deferred.complete(fileName)
            } finally {
                // Recycled on success and on failure. On success, the pixels have already been
                // written to the file.
                bitmap.recycle()
            }
        }
        return deferred.await()
    }

    /**
     * The ImageView must exist before loadImageBitmap, which writes into it. limitWidth is reset
     * from type after the load starts: frames and graffiti become unlimited and all other types
     * limited, overriding updateLimitState. Because launched loads are dispatched, their bodies
     * run after this reset.
     */
    override fun createView(): View {
        stickerImageView = AppCompatImageView(elementContext).apply {
            id = View.generateViewId()
        }
        updateLimitState()
        loadImageBitmap()
        limitWidth = !(type == "type_frame" || type == "type_graffiti")
        return stickerImageView
    }

    /**
     * Copies the loaded size into the inherited width and height, then runs the inherited layout,
     * decoration-size and refresh steps in that order. It runs once per successful load.
     */
    override fun onPrepareView() {
        Timber.a("setInitialSize,$originWidth,$originHeight")
        width = originWidth
        height = originHeight
        applyLayoutParams()
        applyDecorationSize(1)
        refreshView()
    }
}
