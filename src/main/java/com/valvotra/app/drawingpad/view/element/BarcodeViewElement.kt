/*
 * Renders a barcode as a drawing-pad decoration element. A PNG of the content is generated into
 * the app cache when it is missing, then loaded into an EAN13ImageView under or over a readable
 * label. createView calls buildViews to assemble the view tree, then loadAndShowBitmap, which may
 * suspend on barcodeExtracted to write the file, loads it, works out initialWidth and
 * initialHeight and ends in onPrepareView to size the element. A scale factor, the current screen
 * width divided by elementScreenWidth, enlarges both the generated bitmap and the label.
 * barcodeContent and fileName are shared state that generation may rewrite: a check digit can be
 * appended, or a name filled in.
 */
package com.valvotra.app.drawingpad.view.element

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.valvotra.app.drawingpad.view.barcode.EAN13ImageView
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.mvi.ext.getImageBitmapByUrl
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.model.FolderInfo
import com.valvotra.app.mvi.utils.BarcodeUtils
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsBuildBitmapOption
import com.huawei.hms.ml.scan.HmsScanBase
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.coroutines.CoroutineContext

/**
 * contentShowType selects the label layout used by refreshVisibility, and any value other than 1
 * or 2 falls to the text-below branch. initialWidth and initialHeight are replaced by the loaded
 * bitmap's size plus label room before onPrepareView reads them. type goes to the superclass and
 * also gates generation, which runs only when it equals "type_barcode".
 */
class BarcodeViewElement(
    context: Context,
    barcodeContent: String,
    barcodeType: String,
    var fileName: String,
    private var contentShowType: Int = 0,//0:文字在下 1:文字不显示 2:文字在上
    private var initialWidth: Float = 920f,
    private var initialHeight: Float = 270f,
    val type: String = "type_barcode",
) : DecorationCtrlElement(context, type), CoroutineScope {
    /**
     * Every launch in this class runs on the main dispatcher, so the view updates that follow
     * bitmap loading happen on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    /**
     * These are the chain weights for spacers s0 to s4 in buildViews, and they sum to 15.12. s1
     * and s3, which hold the middle and right digit groups, each get 6/15.12 ≈ 39.7% of the row
     * width; s0 and s4 get about 8.3% each and s2 about 4.1%.
     */
    private val barWeights = floatArrayOf(1.25f, 6f, 0.62f, 6f, 1.25f)
    /**
     * Despite the names, both values serve as the bitmap width in barcodeExtracted: 920 normally,
     * and 720 when the digits in the file name fall below the fixed threshold there.
     */
    private val defaultHeight = 920f
    private val fallbackHeight = 720f
    private val context3=context
    /**
     * barcodeExtracted overwrites this with the check-digit-extended content, so the label shows
     * the full code rather than the input.
     */
    var barcodeContent=barcodeContent
    var barcodeType=barcodeType

    /**
     * A value of 0 means unset. While elementScreenWidth is 0, neither barcodeExtracted nor
     * loadAndShowBitmap applies any scaling.
     */
    private var elementScreenWidth:Float =  0f
    private var elementScreenHeight:Float = 0f

    /**
     * Re-lays out the label at once, unlike setContentType at the end of the class, which only
     * stores the value.
     */
    fun setContentShowType(type: Int) {
        Timber.d("setContentShowType:$type")
        contentShowType = type
        refreshVisibility()
    }

    /**
     * Returns the first run of consecutive digits, so "ab123c45" gives "123"; input with no digit
     * gives null.
     */
    private fun findDigits(s: String): String? = Regex("\\d+").find(s)?.value

    /**
     * Each lazy reads the display metrics once on first use, so later changes to the metrics are
     * not seen by these getters.
     */
    private val screenWidthLazy = lazy { context3.resources.displayMetrics.widthPixels.toFloat() }
    private val screenHeightLazy = lazy { context3.resources.displayMetrics.heightPixels.toFloat() }

    private fun getScreenWidth(): Float {
        return screenWidthLazy.value
    }

    private fun getScreenHeight(): Float {
        return screenHeightLazy.value
    }

    /**
     * A 0 argument is replaced by 2340, so after any call the stored height is non-zero; the log
     * line prints the new argument and the previous stored value.
     */
    fun setElementScreenHeight(screenHeight:Float) {
        Timber.d("setElementScreenHeight:$screenHeight,$elementScreenHeight")
        elementScreenHeight = if (screenHeight == 0f){
            2340f
        }else{
            screenHeight
        }
    }

    /**
     * A 0 argument becomes 1080. The stored width drives the scale factor: a 1440-pixel screen
     * with a stored 1080 gives 1440 / 1080 ≈ 1.333 for the bitmap size and the label scale.
     */
    fun setElementScreenWidth(elementScreenWidth:Float) {
        Timber.d("setElementScreenWidth:$elementScreenWidth,${this.elementScreenWidth}")
        this.elementScreenWidth = if (elementScreenWidth == 0f){
            1080f
        }else{
            elementScreenWidth
        }
    }

    /**
     * Only renames. loadAndShowBitmap then looks for this name in the cache folder and generates a
     * new image only if no such file exists.
     */
    fun setFileNameDirect(name: String) {
        this.fileName = name
    }

    /**
     * Builds and saves the barcode image inside a launched coroutine and suspends on a
     * CompletableDeferred until that block finishes. It returns the file name paired with the
     * final content, check digit included, or null after showing a toast when generation fails. As
     * a side effect it replaces this element's barcodeContent.
     */
    private suspend fun barcodeExtracted(
        barcodeContent: String,
        barcodeType: String,
        fileName: String
    ): Pair<String, String>? {
        try {
            var barcodeContext = barcodeContent
            // Only the first 2000 characters are encoded and carried on, so a 2500-character input
            // loses its last 500.
            if (barcodeContent.length > 2000) {
                barcodeContext = barcodeContent.subSequence(0, 2000).toString()
            }

            Timber.d("barcodeExtracted,content:$barcodeContext,type:$barcodeType,fileName:$fileName")
            // This bridges the launched block back to this suspend function: the success path
            // completes it with fileName and the catch completes it with null, so the await below
            // always resumes.
            val deferred = CompletableDeferred<String?>()
            launch {
                try {

                    val barcodeTypeInfo = BarcodeInfo.getBarcodeInfoByName(barcodeType)
                    // Unrecognised or unknown type names fall back to CODE128.
                    val codeType: Int = when (barcodeTypeInfo) {
                        BarcodeInfo.CODE_128 -> HmsScanBase.CODE128_SCAN_TYPE
                        BarcodeInfo.CODE_39 -> HmsScanBase.CODE39_SCAN_TYPE
                        BarcodeInfo.CODE_93 -> HmsScanBase.CODE93_SCAN_TYPE
                        BarcodeInfo.CODA_BAR -> HmsScanBase.CODABAR_SCAN_TYPE
                        BarcodeInfo.EAN_13 -> HmsScanBase.EAN13_SCAN_TYPE
                        BarcodeInfo.EAN_8 -> HmsScanBase.EAN8_SCAN_TYPE
                        BarcodeInfo.ITF14 -> HmsScanBase.ITF14_SCAN_TYPE
                        BarcodeInfo.UPC_A -> HmsScanBase.UPCCODE_A_SCAN_TYPE
                        BarcodeInfo.UPC_E -> HmsScanBase.UPCCODE_E_SCAN_TYPE
                        else -> {
                            HmsScanBase.CODE128_SCAN_TYPE
                        }
                    }

                    var widthF = defaultHeight

                    try {
                        //文件名如果不是指定的格式，则不设置该值
                        val oldTime = findDigits(fileName)

                        if (oldTime != null) {
                            Timber.d("barcodeExtracted,oldTime:$oldTime")
                            // A file name whose digits fall below this threshold gets the narrower
                            // 720 width, while names without digits keep 920.
                            if (oldTime.toLong() < 1727193601000) {
                                //此时间之前生成的条码使用较小的宽度
                                widthF = fallbackHeight
                            }
                        }

                    } catch (e:Throwable){

                    }


                    var heightF = 270f

                    // Both dimensions are scaled by the same factor. With a 1440-pixel screen and
                    // a stored 1080, 920 × 270 becomes about 1226.7 × 360.
                    if (elementScreenWidth!=0f){
                        val bias = getScreenWidth()/elementScreenWidth

                        if (bias != 1f){
                            widthF *= bias
                            heightF *= bias
                        }
                    }

                    // This runs after the screen scaling, so the factors compound. A 20-character
                    // content at scale 1 gives 920 × 1.3 = 1196; 14 to 17 characters give × 1.2;
                    // 13 or fewer leave the width unchanged.
                    if (barcodeContext.length >= 18) {
                        widthF *= 1.3f
                    } else if (barcodeContext.length > 13) {
                        widthF *= 1.2f
                    }

                    Timber.d("barcodeExtracted,bitmapWidth:$widthF,$heightF")

                    // Content that the chosen symbology rejects makes this throw, which lands in
                    // the catch below that toasts and completes with null. toInt truncates, so
                    // 1226.7 becomes 1226.
                    val originalBitmap: Bitmap = ScanUtil.buildBitmap(
                        barcodeContext,
                        codeType,
                        widthF.toInt(),
                        heightF.toInt(),
                        HmsBuildBitmapOption.Creator().setBitmapBackgroundColor(Color.TRANSPARENT)
                            .create()
                    )

                    try {
                        try {
                            // Check digits are appended only after the image has been built, so
                            // they change barcodeContent and the label but not the encoder input.
                            // A Codabar value that starts with a digit is wrapped as "A…A". A
                            // failure here is only logged, the unchanged content is kept and the
                            // file is still written.
                            if (barcodeTypeInfo == BarcodeInfo.CODA_BAR) {
                                if (BarcodeUtils.startsWithDigit(barcodeContext)) {
                                    barcodeContext = "A${barcodeContext}A"
                                }

                            } else if (barcodeTypeInfo == BarcodeInfo.EAN_8) {
                                barcodeContext =
                                    barcodeContext + BarcodeUtils.calculateEan8CheckDigit(
                                        barcodeContext
                                    )
                            } else if (barcodeTypeInfo == BarcodeInfo.EAN_13) {
                                barcodeContext =
                                    barcodeContext + BarcodeUtils.calculateEan13CheckDigit(
                                        barcodeContext
                                    )
                            } else if (barcodeTypeInfo == BarcodeInfo.UPC_A) {
                                barcodeContext =
                                    barcodeContext + BarcodeUtils.calculateUpcaCheckDigit(
                                        barcodeContext
                                    )
                            } else if (barcodeTypeInfo == BarcodeInfo.UPC_E) {
                                barcodeContext =
                                    barcodeContext + BarcodeUtils.calculateUpceCheckDigit(
                                        barcodeContext
                                    )
                            }

                            Timber.d("barcodeContext:$barcodeContext")
                        } catch (e: Exception) {
                            Timber.d("calculateCheckDigit,eeee:${e.message}")
                        }
                        // loadAndShowBitmap later puts this value into codeTextView, and
                        // updateTextViews splits it into digit groups.
                        this@BarcodeViewElement.barcodeContent = barcodeContext
                        // This folder must match the path that loadAndShowBitmap builds, or the
                        // freshly written file is never found and generation repeats. mkdirs
                        // creates any missing parent folders.
                        val barcodePath =
                            context3.cacheDir.toString() + File.separator + FolderInfo.BARCODE.folderName + File.separator

                        if (File(barcodePath).exists().not()) {
                            //文件不存在
                            File(barcodePath).mkdirs()
                        }
                        // 创建文件
                        val file2 = File(
                            barcodePath,
                            fileName
                        )

                        // 将Bitmap保存为PNG文件
                        val outputStream: OutputStream = FileOutputStream(file2)
                        try {
                            // PNG is lossless, so the quality argument of 100 has no effect on the
                            // output.
                            originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                            outputStream.flush()
                        } finally {
                            outputStream.close()
                        }
                        // The deferred is completed before the finally recycles the bitmap. That
                        // is safe because loadAndShowBitmap reads the image back from the file,
                        // not from this object.
                        deferred.complete(fileName)

                    } finally {
                        originalBitmap.recycle()
                    }

                } catch (e: Exception) {
                    Timber.d("barcodeExtracted,eeee:${e.printStackTrace()}")
                    context3.showToast("条形码生成失败，请检查编码内容")
                    deferred.complete(null)
                }
            }

            // A null result returns null; otherwise the pair carries the file name and the
            // possibly extended content.
            deferred.await() ?: return null
            val result = deferred.await()!!
            return Pair(result, barcodeContext)
        } catch (e: Exception) {
            Timber.d("barcodeExtracted,eeee:${e.printStackTrace()}")
            context3.showToast("条形码生成失败")
            return null
        }
    }

    /**
     * All of these stay null until buildViews runs; container2 is the root that createView
     * returns.
     */
    private var container2: RelativeLayout? = null
    private var barcodeImageView: EAN13ImageView? = null
    private var codeTextView: AppCompatTextView? = null
    private var digitsLayout: ConstraintLayout? = null
    private var leftDigitsView: AppCompatTextView? = null
    private var middleDigitsView: AppCompatTextView? = null
    private var rightDigitsView: AppCompatTextView? = null
    /**
     * This starts false and createView forces it false for types other than EAN-13 and EAN-8. Only
     * when it is true do refreshVisibility show the digit row and updateTextViews fill it.
     */
    private var showText: Boolean = false

    /**
     * The root is a RelativeLayout holding the image, a single-line code label and a digit row.
     * The digit row aligns to the image bottom with a negative margin, so it overlaps the lower
     * bars. Inside that row five zero-width spacers form a weighted chain. The left digit sits at
     * the start of s0, the middle and right groups are centred over s1 and s3, and s2 and s4 only
     * add spacing. It ends with refreshVisibility, which replaces these initial layout params to
     * suit contentShowType.
     */
    private fun buildViews() {
        val context2 = context3

        container2 = RelativeLayout(context2).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER_HORIZONTAL
            setBackgroundColor(Color.TRANSPARENT)
        }

        barcodeImageView = EAN13ImageView(context2).apply {
            id = View.generateViewId()
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }
        }

        codeTextView = AppCompatTextView(context2).apply {
            id = View.generateViewId()
            setTextColor(Color.parseColor("#1D171B"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            includeFontPadding = false
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                // The BELOW rule takes the image's id, so barcodeImageView must be created before
                // this view.
                addRule(RelativeLayout.BELOW, barcodeImageView!!.id)
                addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            }
            text = barcodeContent
        }

        // The 26dp row is aligned to the image bottom with a -13dp margin, so about half of it
        // hangs below the bars. refreshVisibility later re-applies it with -15dp.
        digitsLayout = ConstraintLayout(context2).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                context.dpToPxInt(26)
            ).apply {
                addRule(RelativeLayout.ALIGN_BOTTOM, barcodeImageView!!.id)
                bottomMargin = -context.dpToPxInt(13)
            }
        }

        // create five spacers (s0..s4)
        val s0 = View(context2).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }

        // This view is start-aligned with no letter spacing, while the middle and right groups use
        // 0.4 spacing and are centred in their spacers.
        leftDigitsView = AppCompatTextView(context2).apply {
            id = View.generateViewId()
            setTextColor(Color.parseColor("#1D171B"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            letterSpacing = 0f
            includeFontPadding = false
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = s0.id
                startToStart = s0.id
            }
        }

        val s1 = View(context2).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }

        middleDigitsView = AppCompatTextView(context2).apply {
            id = View.generateViewId()
            setTextColor(Color.parseColor("#1D171B"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            letterSpacing = 0.4f
            includeFontPadding = false
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = s1.id
                endToEnd = s1.id
                startToStart = s1.id
            }
        }

        val s2 = View(context2).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }

        val s3 = View(context2).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }

        rightDigitsView = AppCompatTextView(context2).apply {
            id = View.generateViewId()
            setTextColor(Color.parseColor("#1D171B"))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            letterSpacing = 0.4f
            includeFontPadding = false
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topToTop = s3.id
                endToEnd = s3.id
                startToStart = s3.id
            }
        }

        val s4 = View(context2).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.TRANSPARENT)
            layoutParams = ConstraintLayout.LayoutParams(
                0,
                ConstraintLayout.LayoutParams.MATCH_PARENT
            )
        }

        // The children must be added before ConstraintSet.clone, which copies constraints only
        // from views already in the layout.
        digitsLayout?.addView(s0)
        digitsLayout?.addView(s1)
        digitsLayout?.addView(s2)
        digitsLayout?.addView(s3)
        digitsLayout?.addView(s4)
        // add texts
        digitsLayout?.addView(leftDigitsView)
        digitsLayout?.addView(middleDigitsView)
        digitsLayout?.addView(rightDigitsView)

        // constraints：让 s0 与 s4 的宽度相等，s1 与 s3 等宽
        ConstraintSet().apply {
            clone(digitsLayout)
            // left spacer anchor
            connect(s0.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, 0)
            connect(s0.id, ConstraintSet.END, s1.id, ConstraintSet.START, 0)
            connect(s1.id, ConstraintSet.START, s0.id, ConstraintSet.END, 0)
            connect(s1.id, ConstraintSet.END, s2.id, ConstraintSet.START, 0)
            connect(s2.id, ConstraintSet.START, s1.id, ConstraintSet.END, 0)
            connect(s2.id, ConstraintSet.END, s3.id, ConstraintSet.START, 0)

            connect(s3.id, ConstraintSet.START, s2.id, ConstraintSet.END, 0)
            connect(s3.id, ConstraintSet.END, s4.id, ConstraintSet.START, 0)
            connect(s4.id, ConstraintSet.START, s3.id, ConstraintSet.END, 0)
            connect(s4.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 0)

            // 按权重分配五个间隔的宽度
            createHorizontalChain(
                ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                ConstraintSet.PARENT_ID, ConstraintSet.RIGHT,
                intArrayOf(s0.id, s1.id, s2.id, s3.id,s4.id),
                barWeights,  // weights
                ConstraintSet.CHAIN_SPREAD
            )

            applyTo(digitsLayout)
        }

        container2?.apply {
            addView(barcodeImageView)
            addView(codeTextView)
            addView(digitsLayout)
        }

        // Applies the contentShowType layout once at build time, before any bitmap is loaded.
        refreshVisibility()
    }

    /**
     * Splits barcodeContent into the three digit views. It returns early when showText is false or
     * the views are not built yet. Content shorter than 13 (EAN-13) or 8 (EAN-8) leaves the
     * previous texts in place. Other types put the whole content in the middle view. Any exception
     * is swallowed.
     */
    private fun updateTextViews() {

        try {
            if (!showText || leftDigitsView == null) return
            if (barcodeType == BarcodeInfo.EAN_13.simpleName) {

                //13位的码，如字符串为：6973509882756
                if (barcodeContent.length >= 13) {

                    leftDigitsView?.text =
                        barcodeContent.first().toString() // EAN-13 前缀（第1位）,如：6
                    middleDigitsView?.text =
                        barcodeContent.substring(1, 7) // 如：973509
                    rightDigitsView?.text =
                        barcodeContent.substring(7, 13) // 如  882756
                }

            } else if (barcodeType == BarcodeInfo.EAN_8.simpleName) {
                if (barcodeContent.length >= 8) {
                    leftDigitsView?.text = ""
                    middleDigitsView?.text =
                        barcodeContent.substring(0, 4) // EAN-8 前4位,如：2757
                    rightDigitsView?.text =
                        barcodeContent.substring(4, 8) // EAN-8 后4位 如：8823
                }

            } else {
                leftDigitsView?.text = ""
                middleDigitsView?.text = barcodeContent
                rightDigitsView?.text = ""
            }

        } catch (e:Throwable){

        }

    }

    /**
     * Sums the per-character advance widths from the view's Paint, so the result follows the text
     * size but ignores any scaleX set on the view; empty text returns 0.
     */
    private fun measureTextWidth(tv: AppCompatTextView): Float {
        val labelLength: Int = tv.length()
        val measuredWidth: Float
        if (labelLength == 0) return 0f
        val widths = FloatArray(labelLength)
        val label =tv.text.toString()
        tv.paint.getTextWidths(label, 0, label.length, widths)

        measuredWidth = widths.sum()

        return measuredWidth
    }

    /**
     * Each branch builds fresh LayoutParams instead of editing the existing ones, because
     * RelativeLayout rules accumulate and a stale ALIGN_PARENT_TOP or BELOW would otherwise
     * survive a switch between modes. The white hole on the image is requested only when digits
     * are in use.
     */
    private fun refreshVisibility() {

        val isEAN =
            barcodeType == BarcodeInfo.EAN_13.simpleName || barcodeType == BarcodeInfo.EAN_8.simpleName
        val useDigits = isEAN && showText
        barcodeImageView?.setShowWhiteHole(showText && (barcodeType == BarcodeInfo.EAN_13.simpleName || barcodeType == BarcodeInfo.EAN_8.simpleName))

        when (contentShowType) {
            // In the hidden-text mode with digits, the row stays VISIBLE while its three texts are
            // INVISIBLE, so the overlay keeps its space without showing digits.
            1 -> {
                // 1:不显示文字
                codeTextView?.visibility = View.GONE
                if (useDigits) {
                    digitsLayout?.apply {
                        visibility = View.VISIBLE
                    }
                    leftDigitsView?.visibility = View.INVISIBLE
                    middleDigitsView?.visibility = View.INVISIBLE
                    rightDigitsView?.visibility = View.INVISIBLE
                } else {
                    digitsLayout?.visibility = View.GONE
                }
            }

            // The label is pinned to the top and the image below it, against the bottom. With
            // digits, the row is kept but its texts are hidden, and the full code shows in
            // codeTextView.
            2 -> {
                // 2:文字在上
                codeTextView?.apply {
                    val codeParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    }
                    setLayoutParams(codeParams)
                }

                barcodeImageView?.apply {
                    val bParams = RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                        addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        addRule(RelativeLayout.BELOW, codeTextView!!.id)
                    }
                    setLayoutParams(bParams)
                }


                if (useDigits) {
                    digitsLayout?.apply {
                        val d = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            context3.dpToPxInt(26)
                        ).apply {
                            addRule(RelativeLayout.ALIGN_BOTTOM, barcodeImageView!!.id)
                            bottomMargin = -context3.dpToPxInt(15)
                        }
                        setLayoutParams(d)
                        visibility = View.VISIBLE
                    }
                    codeTextView?.visibility = View.VISIBLE
                    leftDigitsView?.visibility = View.INVISIBLE
                    middleDigitsView?.visibility = View.INVISIBLE
                    rightDigitsView?.visibility = View.INVISIBLE
                } else {
                    codeTextView?.visibility = View.VISIBLE
                    digitsLayout?.visibility = View.GONE
                }
            }

            else -> {
                // 0:文字在下  default
                if (useDigits) {
                    barcodeImageView?.apply {
                        val bParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        setLayoutParams(bParams)
                    }

                    codeTextView?.apply {
                        val codeParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.BELOW, barcodeImageView!!.id)
                        }
                        setLayoutParams(codeParams)
                    }

                    digitsLayout?.apply {
                        val d = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            context3.dpToPxInt(26)
                        ).apply {
                            addRule(RelativeLayout.ALIGN_BOTTOM, barcodeImageView!!.id)
                            bottomMargin = -context3.dpToPxInt(15)
                        }
                        setLayoutParams(d)
                        visibility = View.VISIBLE
                    }
                    codeTextView?.visibility = View.GONE
                    leftDigitsView?.visibility = View.VISIBLE
                    middleDigitsView?.visibility = View.VISIBLE
                    rightDigitsView?.visibility = View.VISIBLE
                } else {
                    // Without digits, the image sits at the top and the label fills in below it
                    // down to the parent bottom; the digit row is re-laid out but stays GONE.
                    barcodeImageView?.apply {
                        val bParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)
                        }
                        setLayoutParams(bParams)
                    }

                    codeTextView?.apply {
                        val codeParams = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                            addRule(RelativeLayout.BELOW, barcodeImageView!!.id)
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                        }
                        setLayoutParams(codeParams)
                    }

                    digitsLayout?.apply {
                        val d = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            context3.dpToPxInt(26)
                        ).apply {
                            addRule(RelativeLayout.ALIGN_BOTTOM, barcodeImageView!!.id)
                            bottomMargin = -context3.dpToPxInt(15)
                        }
                        setLayoutParams(d)
                    }
                    codeTextView?.visibility = View.VISIBLE
                    digitsLayout?.visibility = View.GONE
                }
            }
        }
    }

     /**
      * The outer try only covers starting the coroutine, since the launched block runs later on
      * the main dispatcher. An empty fileName is filled with prefix + current millis + suffix
      * before the path is built. If the bitmap cannot be loaded, nothing after the null check runs
      * and the element keeps its previous size.
      */
     fun loadAndShowBitmap() {
        try {
            val context2 = context3
            launch {
                if (fileName.isEmpty()) {
                    fileName =
                        FolderInfo.BARCODE.prefix + System.currentTimeMillis() + FolderInfo.BARCODE.suffix
                }
                val path =
                    context3.cacheDir.toString() + File.separator + FolderInfo.BARCODE.folderName + File.separator + fileName
                Timber.d("LOCAL_PATH,path:$path")

                // Generation is skipped for other element types, and the returned pair is ignored,
                // because the file at path is what gets loaded next.
                if (File(path).exists().not() && type == "type_barcode") {
                    barcodeExtracted(barcodeContent = barcodeContent, barcodeType, fileName)
                }

                val bitmap = context2.getImageBitmapByUrl(File(path))
                if (bitmap != null) {


                    // This is recomputed the same way as in barcodeExtracted, so the label scale
                    // matches the scale already baked into the bitmap.
                    var bias = 1f
                    //当前屏幕宽度除以元素所在屏幕的宽度，得到一个倍数
                    if (elementScreenWidth != 0f){
                        bias =getScreenWidth() / elementScreenWidth
                    }


                    // The size starts from the bitmap, which already carries the bias and length
                    // scaling from generation.
                    initialWidth = bitmap.width.toFloat()
                    initialHeight = bitmap.height.toFloat()

                    // Mode 1 adds no label room. For modes 0 and 2, a textSize of 54px (18dp at
                    // density 3) × 1.3 × bias 1 adds 70.2px of height, and the width grows to the
                    // label width when the label is wider than the bitmap.
                    if (contentShowType == 0||contentShowType == 2) {
                        //0在下，2在上，都需要根据文字显示宽度来确定所占位置
                        codeTextView?.let { tv ->
                            val fontScale = 1.3f
                            initialHeight+=tv.textSize * fontScale*bias

                            val measuredWidth: Float = measureTextWidth(tv)

                            Timber.d("barcodeTextView文字宽高信息:${tv.textSize}"+", measuredWidth:$measuredWidth, originWidth:$initialWidth")
                            if (measuredWidth > initialWidth) {
                                initialWidth = measuredWidth
                            }
                        }

                    }

                    val t = bitmap.config
                    Timber.d("LOCAL_PATH,$t,originWidth:$initialWidth,$initialHeight,${getScreenWidth()} ,$elementScreenWidth,$elementScreenHeight,bias:$bias")


                    // Only the label is scaled here; the image needs no scaling because it was
                    // generated at the scaled size.
                    if (bias != 1f){
                        codeTextView?.apply {
                            scaleX = bias
                            scaleY = bias
                        }
                    }

                    Timber.d("LOCAL_PATH,pat:originWidth:$initialWidth,$initialHeight")
                    //原图也加载进去
                    barcodeImageView?.setImageBitmap(bitmap)
                    // This reassigns the text because barcodeExtracted may have appended a check
                    // digit since buildViews first set it.
                    codeTextView?.text = barcodeContent
                    updateTextViews()
                    // Must follow the size calculation above, since onPrepareView reads
                    // initialWidth and initialHeight.
                    onPrepareView()
                }
            }
        } catch (e: Exception) {
            Timber.d("setImageBitmap,${e.printStackTrace()}")
        }
    }

    /**
     * buildViews must run first so that loadAndShowBitmap has views to fill and container2 is
     * non-null. The root returns before the bitmap loads, and its final size is set later by
     * onPrepareView.
     */
    override fun createView(): View {

        if (barcodeType != BarcodeInfo.EAN_13.simpleName && barcodeType != BarcodeInfo.EAN_8.simpleName){
            showText = false
        }

        buildViews()
        loadAndShowBitmap()
        return container2!!
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    /**
     * Returns the current screen height when the stored value is unset or equal to it. Otherwise
     * the stored value is returned, so a stored 2340 on a 2400-pixel screen yields 2340.
     */
    fun getElementScreenHeight(): Float {
        return if (elementScreenHeight == 0f || elementScreenHeight == getScreenHeight()){
            getScreenHeight()
        }else{
            elementScreenHeight
        }
    }

    /**
     * Works the same way as the height getter. A stored 1080 on a 1440-pixel screen returns 1080,
     * the value that produces the 1.333 scale factor.
     */
    fun getElementScreenWidth(): Float {
        return if (elementScreenWidth == 0f || elementScreenWidth == getScreenWidth()){
            getScreenWidth()
        }else{
            elementScreenWidth
        }
    }

    fun getContentShowType(): Int {
        return contentShowType
    }

    /**
     * Adds 8dp of horizontal room to the computed width, so 920 at density 3 gives 944. The size
     * is then handed to the superclass's layout, decoration and refresh steps in this order.
     */
    override fun onPrepareView() {
        Timber.d("setInitialSize,$initialWidth,$initialHeight")
        this.width = initialWidth + context3.dpToPxInt(8)
        this.height = initialHeight
        applyLayoutParams()
        applyDecorationSize(0)
        refreshView()
    }

    /**
     * Only stores the new values and triggers nothing. The image changes only when
     * loadAndShowBitmap runs again and no file exists under fileName; an existing file with that
     * name is reused as is.
     */
    fun setBarcodeContentAndType(
        text: String,
        type: String
    ) {
        Timber.d("setBarcodeContent: $text, type:$type")
        this.barcodeContent = text
        this.barcodeType = type
    }

    /**
     * Stores without calling refreshVisibility, so the layout keeps its old mode until something
     * else re-applies it.
     */
    fun setContentType(shoType: Int) {
        contentShowType = shoType
    }

}
