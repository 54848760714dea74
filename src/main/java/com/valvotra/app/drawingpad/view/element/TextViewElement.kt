/*
 * Wraps a MultiDirectionTextView as a resizable text decoration on the canvas, and keeps its style
 * state: bold, italic, underline, font, gravity, orientation, spacing and date format. Each setter
 * changes the view first and then resizes the decoration box. Horizontal text goes through
 * setTextSizeAll, which calls updateLineMetrics and then measureTextWidth, followed by
 * updateMeasuredSize, which sums per-character widths line by line. Arc and vertical text go
 * through postArcRefresh, which waits for layout and copies the view's measured size.
 * refreshTextContent adds or strips trailing spaces for italic right-aligned text, and addSpace is
 * shared state between its calls. Most setters do nothing until createView has created textView.
 */
package com.valvotra.app.drawingpad.view.element

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.text.InputFilter
import android.text.Layout
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.drawingpad.view.textlabel.MultiDirectionTextView
import com.valvotra.app.drawingpad.view.verticaltext.TextContentUtils
import com.valvotra.app.mvi.model.FolderInfo
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * TextView装饰框
 */
class TextViewElement(
    context: Context,
    type: String = "type_text",
    content: String = "双击编辑",
    private val defaultTextSize: Float = 30f
) : DecorationCtrlElement(context, type), CoroutineScope {

    private val elementContext = context
    private val elementType = type
    private val defaultContent = content
    /**
     * Set true by setTextLines or setTextIsBatch and exposed through isBatch().
     */
    private var isBatch = false
    /**
     * Per-character widths of the text with newlines removed, filled by measureTextWidth;
     * updateMeasuredSize, zoomWidth and autoWidth index it by character position, skipping
     * newlines.
     */
    private var charWidths: FloatArray? = null
    /**
     * Zero means no timestamp yet; setDateFormat does nothing while it is zero.
     */
    private var timeStamp: Long = 0L
    private var isBold = false
    private var isItalic = false
    private var isUnderline = false

    // 当前文字的总宽度
    private var currentTextSize = 30f

    /**
     * Recomputed in measureTextWidth as the font's bottom minus top plus 20.
     */
    private var lineHeight = 60f//单行的高度

    private var lineSpacingPx = 50f

    /**
     * Created only in createView; every public setter checks isInitialized before touching it.
     */
    private lateinit var textView: MultiDirectionTextView

    /**
     * The last size passed in dip units, returned by getTextSize.
     */
    private var textSizeValue = 30f
    private var textList = mutableListOf<String>()// 文字列表
    private var dateFormat: String = "yyyy年MM月dd日"
    private var gravity = Gravity.CENTER
    private var orientation = TextOrientationType.HOR    // 默认横排
    private var fontType = TextFontType.DEF
    private var fontUri = ""
    /**
     * Extra line-spacing factor; views receive 1 + this value as their multiplier.
     */
    private var lineSpacingOffset: Float = 0f
    private var letterSpacing: Float = 0f
    /**
     * Set true by zoomWidth and cleared when bold is turned on.
     */
    private var isZoomWidth = false

    /**
     * Acts only for arc or vertical text. It posts to the view queue so that layout has run, then
     * launches on Main. If the measured size is still zero, it waits 200 ms once and then reads
     * the size anyway. refreshType only appears in the log.
     */
    private fun postArcRefresh(refreshType: Int) {
        if (orientation == TextOrientationType.ARC || orientation == TextOrientationType.VER) {
            textView.setOrientationType(orientation)
            textView.post {
                this@TextViewElement.launch(Dispatchers.Main) {
                    Timber.d("ARC,textView,type:$refreshType, ${textView.width},${textView.height},${textView.measuredWidth},${textView.measuredHeight}")
                    if (textView.measuredWidth == 0 || textView.measuredHeight == 0) {
                        delay(200L)
                    }
                    width = textView.measuredWidth.toFloat()
                    // With italic on and this one font name, 20 px is added to the measured width.
                    if (isItalic && fontUri == "斗鱼追光体") {
                        width += 20
                    }
                    height = textView.measuredHeight.toFloat()
                    // The decoration resize and redraw are bracketed by setLayoutMode(true/false);
                    // updateMeasuredSize and setTextSize use the same order.
                    setLayoutMode(true)
                    applyDecorationSize(6)
                    refreshView()
                    setLayoutMode(false)
                }
            }
        }
    }

    /**
     * 设置文字列表
     */
    fun setTextLines(textString: List<String>, isMyEdit: Boolean = true) {
        // Requires a non-empty list, because textString[0] throws on an empty one. The whole list
        // is kept in textList, but only the first entry is shown.
        if (this::textView.isInitialized) {
            isBatch = true
            textList = textString.toMutableList()
            textView.text = textString[0]
            if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
                setTextSizeAll(isMyEdit)
            } else {
                // 弧形竖排，需要动态计算宽 让其自动生成新的宽度
                postArcRefresh(2)
            }
        }
    }

    /**
     * Reapplies the style on top of the current typeface, combined with the stored italic flag.
     */
    fun setBold(isBold: Boolean, isMyEdit: Boolean = true) {
        if (!this::textView.isInitialized) {
            return
        }
        // The flag is stored before the branches run, so the setFont call in the last branch sees
        // isBold false and does not call setBold again.
        this@TextViewElement.isBold = isBold
        if (isBold && this@TextViewElement.isItalic) {
            // 同时设置加粗和斜体
            textView.setTypeface(textView.typeface, Typeface.BOLD_ITALIC)
        } else if (isBold) {
            // 只设置了加粗
            textView.setTypeface(textView.typeface, Typeface.BOLD)
        } else if (this@TextViewElement.isItalic) {
            // 只设置了斜体
            textView.setTypeface(
                textView.typeface,
                if (this@TextViewElement.isItalic) Typeface.ITALIC else Typeface.NORMAL
            )
        } else {
            // 不加粗 不斜体
            setFont(fontType, fontUri, false)
        }
        Timber.d(
            "setTextBold,mOriginWidth:" + width + ",currentTextSize:" + currentTextSize + "    isZoomWidth:" + isZoomWidth
        )
        if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
            setTextSizeAll(isMyEdit)
        } else {
            postArcRefresh(7)
        }
        // A bold change drops the zoomed-width mark set by zoomWidth.
        if (isBold) {
            isZoomWidth = false
        }
    }

    /**
     * The pattern is stored only when the view exists and a timestamp is set. With the default
     * pattern, 2024-03-05 is shown as 2024年03月05日.
     */
    fun setDateFormat(format: String, isMyEdit: Boolean = true) {
        Timber.d("setTextDateFormat:$format,$timeStamp")
        if (!this::textView.isInitialized || timeStamp == 0L) return
        dateFormat = format
        val formatDate = dateFormat
        val simpleDateFormat = SimpleDateFormat(formatDate, Locale.getDefault())
        textView.text = simpleDateFormat.format(Date(timeStamp))
        setTextSizeAll(isMyEdit)
    }

    /**
     * The text is always replaced. With isMyEdit false, no padding or resizing follows.
     */
    fun setText(
        textString: String,
        isMyEdit: Boolean = true,
        isBatchFinalHandle: Boolean = false,
        isOrientation: Boolean = false,
        isNeedSetSize: Boolean = false,
    ) {
        if (this::textView.isInitialized) {
            textView.text = textString
            if (!isMyEdit) {
                return
            }
            // Italic right-aligned horizontal text needs its per-line trailing spaces redone for
            // the new text.
            if (orientation == TextOrientationType.HOR && gravity == Gravity.END && isItalic) {
                refreshTextContent()
            }
            if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
                updateMeasuredSize()
                if (isNeedSetSize) {
                    // refreshBaseView runs after the container's pending layout, and only when
                    // isNeedSetSize is true.
                    container?.post {
                        this@TextViewElement.refreshBaseView(this@TextViewElement)
                    }
                }
            } else {
                // 弧形竖排，需要动态计算宽 让其自动生成新的宽度
                postArcRefresh(1)
            }
        }
    }

    fun setFont(fontType: TextFontType, uri: String, isMyEdit: Boolean = true) {
        // Any exception, for example a missing font file, is swallowed. fontType and fontUri may
        // already hold the new values at that point.
        kotlin.runCatching {
            if (!this::textView.isInitialized) {
                return
            }
            this.fontType = fontType
            fontUri = uri
            textView.setFontName(uri)
            when (fontType) {
                TextFontType.DEF -> { // 默认字体
                    textView.setTypeface(null, Typeface.NORMAL)
                }

                TextFontType.LOCAL_RES -> { // 内置字体
                    // Built-in fonts are read from assets at fonts/<uri>.ttf.
                    val typeface = Typeface.createFromAsset(elementContext.assets, "fonts/${uri}.ttf")
                    textView.setTypeface(typeface)
                }

                TextFontType.LOCAL_PATH -> {// 其他字体
                    // Downloaded fonts live under cacheDir/<FONT folder>/, and the file name is
                    // prefix + uri + suffix. The folder is created if it is absent.
                    val filePath =
                        elementContext.cacheDir.toString() + File.separator + FolderInfo.FONT.folderName + File.separator
                    if (!File(filePath).exists()) {
                        File(filePath).mkdirs()
                    }
                    val typeface = Typeface.createFromFile(
                        filePath + FolderInfo.FONT.prefix + uri + FolderInfo.FONT.suffix
                    )
                    textView.setTypeface(typeface)
                }

                else -> {}
            }
            // A new typeface drops bold and italic, so both are reapplied with isMyEdit false; the
            // single resize below then covers all three changes.
            if (isBold) {
                this@TextViewElement.setBold(true, false)
            }
            if (isItalic) {
                this@TextViewElement.setItalic(true, false, false)
            }
            if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
                setTextSizeAll(isMyEdit)
            } else {
                postArcRefresh(3)
            }
        }
    }

    /**
     * Arc text ignores gravity completely. For other orientations, the padding is recomputed
     * because END plus italic changes it.
     */
    fun setGravity(gravity: Int) {
        if (!this::textView.isInitialized) {
            return
        }
        if (orientation == TextOrientationType.ARC) {
            return
        }
        this@TextViewElement.gravity = gravity
        textView.setCurrentGravity(gravity)
        refreshTextContent()

        if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
            setTextSizeAll(true)
        } else {
            postArcRefresh(4)
        }
    }

    fun setTextIsBatch(isBatch: Boolean) {
        Timber.d("setTextIsBatch:$isBatch")
        this.isBatch = isBatch
    }

    /**
     * needRefresh is accepted but not read. The size update is posted so that it measures after
     * the new typeface has been laid out.
     */
    fun setItalic(isItalic: Boolean, isMyEdit: Boolean = true, needRefresh: Boolean = true) {
        if (!this::textView.isInitialized) {
            return
        }
        this@TextViewElement.isItalic = isItalic
        // Tells the view to offset for the italic slant before the typeface changes.
        textView.setTypefaceOffset(this@TextViewElement.isItalic)
        if (isBold && this@TextViewElement.isItalic) {
            // 同时设置加粗和斜体
            textView.setTypeface(textView.typeface, Typeface.BOLD_ITALIC)
        } else if (isItalic) {
            // 只设置了斜体
            textView.setTypeface(textView.typeface, Typeface.ITALIC)
        } else if (isBold) {
            // 只设置了加粗
            textView.setTypeface(textView.typeface, if (isBold) Typeface.BOLD else Typeface.NORMAL)
        } else {
            // 不加粗 不斜体
            setFont(fontType, fontUri, false)
        }
        refreshTextContent()
        if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
            textView.post {
                setTextSizeAll(
                    isMyEdit,
                    if (!(width < currentTextSize + 10f) && isZoomWidth) -0.1f else -20f
                )
            }
        } else {
            postArcRefresh(8)
        }
    }

    /**
     * Empty text leaves the orientation unchanged. Horizontal text is measured by setTextSizeAll
     * after a post, while vertical and arc text go through postArcRefresh.
     */
    fun setOrientation(orientation: TextOrientationType, isMyEdit: Boolean = true) {
        if (!::textView.isInitialized || textView.text.isNullOrEmpty()) {
            return
        }
        val textString = textView.text.toString()
        when (orientation) {
            TextOrientationType.HOR -> {
                if (textString.isNotEmpty()) {    // 设置横排文字
                    textView.setOrientationType(TextOrientationType.HOR)
                    this.orientation = orientation
                    refreshTextContent()
                    textView.post {
                        Timber.d("post,setTextOrientation,textView")
                        setTextSizeAll(isMyEdit)
                    }
                }
            }

            TextOrientationType.VER -> {
                if (textString.isEmpty()) return
                textView.setOrientationType(TextOrientationType.VER)
                this.orientation = orientation
                refreshTextContent()
                postArcRefresh(5)
            }

            TextOrientationType.ARC -> {
                if (textString.isEmpty()) return
                textView.setOrientationType(TextOrientationType.ARC)
                this.orientation = orientation
                refreshTextContent()
                postArcRefresh(6)
            }

            else -> {}
        }
    }

    /**
     * No Job is attached, so launches from postArcRefresh run on the main thread and are not tied
     * to any lifecycle here.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    //外部方法---------------------------------------
    /**
     * 自动调整宽度
     */
    fun autoWidth() {
        val text = getTextContent()
        if (text.trim().endsWith("null", ignoreCase = true) || text.trim().isEmpty()) return
        val textArr = text.split("\n")
        if (text.isNotEmpty()) {
            val lineCount = textArr[0].length
            var w = 0f
            var lineCountTemp = 0
            // Adds the first N character widths, where N is the length of the first line. For
            // first line "ab" with widths 10 and 12, width becomes 22 + 30 = 52.
            charWidths?.forEach { cw ->
                if (lineCountTemp < lineCount) w += cw
                lineCountTemp += 1
            }
            width = (w + 30)
        }
    }

    /**
     * size is in dip. Horizontal text gets a full remeasure; arc and vertical text use the view's
     * measured size after layout.
     */
    fun setTextSize(size: Float, isMyEdit: Boolean = true) {
        if (!this::textView.isInitialized) return
        textSizeValue = size
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size)
        if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
            setTextSizeAll(isMyEdit, -0.1f, true)
        } else {
            textView.post {
                width = textView.measuredWidth.toFloat()
                height = textView.measuredHeight.toFloat()
                setLayoutMode(true)
                applyDecorationSize(5)
                refreshView()
                setLayoutMode(false)
                // After the decoration resize, width and height are reset to the view's measured
                // size again.
                width = textView.measuredWidth.toFloat()
                height = textView.measuredHeight.toFloat()
            }
        }
    }

    fun getDefaultContent(): String {
        return defaultContent
    }

    /**
     * Only stores the value; the text changes when setDateFormat is called.
     */
    fun setTimeStamp(timeStamp: Long) {
        Timber.d("setTextTimeStamp:$timeStamp,dateFormat:$dateFormat")
        if (!this::textView.isInitialized) return
        this.timeStamp = timeStamp
    }

    override fun clone(): Any {
        return super.clone()
    }

    fun isBatch(): Boolean = isBatch
    fun getTextList(): MutableList<String> = textList
    /**
     * Returns the text without the padding spaces that refreshTextContent adds for italic
     * right-aligned text. For example, "ab \ncd " becomes "ab\ncd".
     */
    fun getDisplayText(): String {
        if (!this::textView.isInitialized) return ""
        var content = textView.text.toString()
        if (orientation == TextOrientationType.HOR && gravity == Gravity.END && isItalic) {
            content = content.replace(" \n", "\n")
            if (content.endsWith(" ")) content = content.substring(0, content.length - 1)
        }
        return content
    }
    //-------------------------------------------------

    //内部方法-----------------------------------------
    private var addSpace = false // 是否已经增加过空格字符

    /**
     * 测量文字宽度
     */
    private fun measureTextWidth(): Float {
        // The array is sized by the full length, newlines included, but only the characters
        // without newlines are measured. For "ab\nc", 3 of the 4 slots are filled and the last
        // stays 0, which leaves the sum unchanged.
        val count = textView.length()
        val widths = FloatArray(count)
        if (count == 0) {
            return 0f
        }
        // 去除换行符后测量每个字符的宽度
        val displayText = textView.text.toString().replace("\n", "")
        textView.paint.getTextWidths(displayText, 0, displayText.length, widths)
        charWidths = widths
        val fontMetrics: Paint.FontMetrics = textView.paint.fontMetrics
        // Also refreshes lineHeight from the current paint, so size, typeface and style changes
        // reach updateMeasuredSize.
        lineHeight = (fontMetrics.bottom - fontMetrics.top) + 20
        return widths.sum()
    }

    private fun updateLineMetrics() {
        // 获取指定文字长度的宽度
        currentTextSize = measureTextWidth()
        val paintSpacingAdd = textView.lineSpacingExtra
        val paintSpacingMulti = textView.lineSpacingMultiplier
        // Derived from the summed text width, not from a single line's height.
        lineSpacingPx = (currentTextSize + paintSpacingAdd) * paintSpacingMulti
    }

    /**
     * 更新处理文字换行内容
     */
    private fun refreshTextContent() {
        if (!this::textView.isInitialized) return
        val content = getTextContent()
        val newContent = if (orientation == TextOrientationType.HOR) {
            // 文字横排时需要关注对齐方式
            if (isItalic && gravity == Gravity.END) {
                // 斜体右对齐时，每行末尾补一个空格
                val result = content.split("\n").joinToString("\n") {
                    // Appends one space to each non-blank line that lacks one, e.g. "ab\ncd"
                    // becomes "ab \ncd ". The result is used only if it differs.
                    if ((it.trim().isNotEmpty() && !it.endsWith(" "))) "$it " else it
                }
                if (content != result) {
                    addSpace = true
                    result
                } else {
                    ""
                }
            } else {
                // 去除空格
                if (addSpace) {
                    // Removes each space before a newline, plus one space at the very end, undoing
                    // the padding.
                    var result2 = content.replace(" \n", "\n")
                    // 针对最后一行
                    if (content.endsWith(" ")) {
                        result2 = result2.substring(0, result2.length - 1)
                    }
                    addSpace = false
                    result2
                } else {
                    ""
                }
            }
        } else if (isItalic && addSpace) {
            // 去除空格
            var result2 = content.replace(" \n", "\n")
            // 针对最后一行
            if (content.endsWith(" ")) {
                result2 = result2.substring(0, result2.length - 1)
            }
            addSpace = false
            result2
        } else {
            ""
        }
        // Skips resetting the text when nothing changed, so the text is not reassigned needlessly.
        if (newContent.isNotEmpty() && newContent != content) {
            Timber.d("文字需要去除或添加空格更新,isItalic:$isItalic,addSpace:$addSpace,newContent:$newContent,content:$content")
            textView.text = newContent
        }
    }

    /**
     * 更新行尺寸，需要时根据文字内容重新计算宽高，重置装饰框大小
     */
    private fun setTextSizeAll(
        isSetWidth: Boolean = true,
        offset: Float = -0.1f,
        isTextSizeChange: Boolean = false,
    ) {
        updateLineMetrics()
        if (isSetWidth) {
            updateMeasuredSize()
        }
    }

    /**
     * Height is the line count times lineHeight. Width is the widest line's summed character
     * widths. Both get extras for spacing, italic and padding, and the result is clamped to the
     * container before the decoration is resized.
     */
    private fun updateMeasuredSize() {
        val mText = getTextContent()
        val mTextArr: List<String>

        // 自动更新宽度
        updateLineMetrics()
        mTextArr = mText.split("\n")
        if (mTextArr.isNotEmpty()) {
            // 文本框的实际绘制高度
            var currentH = mTextArr.size * lineHeight
            // 部分字体需要增加行高
            if (fontUri == "江西拙楷体" || fontUri == "包图小白体" || fontUri == "Aileron") {
                val floatValue: Float = when {
                    isUnderline -> {
                        // 加下划线时增加更多行高
                        25f
                    }

                    fontUri == "Aileron" -> {
                        20f
                    }

                    else -> {
                        10f
                    }
                }
                currentH = mTextArr.size * (lineHeight + floatValue)
            }

            var maxW = 0f // 文本框的实际绘制宽度
            var lineCountTemp = 0
            mTextArr.forEach {
                var w = 0f
                // A running offset steps through charWidths line by line, with newlines not
                // counted. For lines "ab" and "c" with widths 10, 10 and 12, the slices are [0,2)
                // and [2,3).
                charWidths?.slice(lineCountTemp until lineCountTemp + it.length)?.forEach { cw ->
                    var currentW = cw
                    // The check looks at the whole line, so when TextContentUtils matches a line,
                    // every character in it gets 8 px. Worked example: alphanumeric "ab" gives 20
                    // + 16 = 36.
                    if (TextContentUtils.hasSymbolsOrPunctuation(it) || TextContentUtils.isAlphanumeric(it)) {
                        currentW += 8
                    }
                    w += currentW
                }
                // 获取最长的文字内容长度
                if (w > maxW) {
                    maxW = w
                }
                lineCountTemp += it.length
            }

            if (letterSpacing != 0.0f) {
                // 文字间隔影响宽度
                maxW += (letterSpacing * currentTextSize) * 0.2f
            }
            if (lineSpacingOffset != 0f) {
                // 行间距影响高度
                currentH += (lineHeight * lineSpacingOffset * (mTextArr.size - 1))
            }

            val addWidth = 20f
            // 设置输入框最新的宽和高，斜体额外增加宽度
            width = (if (isItalic) maxW + 5 else maxW) + addWidth
            height = (currentH + addWidth)
        }
        val view = container
        // Wider than the container's maximum means the width drops to that maximum minus 200.
        if (view != null && width > view.getCurrentMaxWidth()) {
            width = view.getCurrentMaxWidth() - 200f
        }
        textView.width = (width.toInt())
        setLayoutMode(true)
        applyDecorationSize(7)
        refreshView()
        setLayoutMode(false)
    }

    /**
     * 更新文字放大情况
     */
    private fun zoomWidth(currentWidth: Float) {
        var lineCount = 1
        // 自动更新宽度
        isZoomWidth = true
        setLayoutMode(true)
        if (orientation != TextOrientationType.VER) {
            width = currentWidth
            textView.width = (currentWidth.toInt())
            // Existing breaks are removed so that the text can be wrapped again from scratch.
            textView.text = textView.text.toString().replace("\n", "")
        } else {
            width = currentTextSize + 50
            textView.width = (currentTextSize.toInt())
        }
        // A first guess from the width ratio, replaced by the real count when charWidths exists.
        var lines = (currentWidth / currentTextSize).toInt()
        Timber.d("textView.text:" + textView.text)
        val sb = StringBuilder()
        var start = 0
        var end = 0
        var currentWidthTemp = 0f
        charWidths?.let {
            val text = textView.text
            it.forEach { cw ->
                currentWidthTemp += cw
                // Breaks before the character that overflows. With width 25 and widths 10, 10, 10,
                // the third pushes the sum to 30, so "ab" is cut, a newline follows, and the sum
                // restarts at 10 for "c".
                if (currentWidthTemp > currentWidth && end <= text.length) {
                    sb.append(text.subSequence(start, end))
                    Timber.d("sb.append:${text.subSequence(start, end)},   start:$start,end:$end")
                    if (end < text.length) {
                        sb.append("\n")
                    }
                    lineCount += 1
                    start = end
                    currentWidthTemp = cw
                }
                end += 1
            }
            sb.append(text.subSequence(start, text.length))
            lines = lineCount
        }
        if (orientation == TextOrientationType.VER) {
            lines = textView.text.toString().replace("\n", "").length
        }
        // Worked example: lineHeight 60.5 and 2 lines give 60 × 2 + 10 = 130, which is never less
        // than lineHeight.
        val zoomHeight = lineHeight.toInt() * lines + 10f
        val newHeight = if (zoomHeight < lineHeight) lineHeight else zoomHeight
        height = newHeight
        Timber.d("oneLineSize:$lines, $newHeight, ----mOriginWidth：$width , $height,text:$sb")
        applyDecorationSize(8)
        if (orientation != TextOrientationType.VER) {
            textView.text = sb
        }
    }
    //-------------------------------------------------

    //重写方法-----------------------------------------
    override fun createView(): View {
        textView = MultiDirectionTextView(elementContext, null)
        textView.id = View.generateViewId()
        textView.text = defaultContent
        textView.setTextColor(Color.BLACK)
        textView.includeFontPadding = false
        val maxLength = 100
        textView.setFilters(
            arrayOf(
                InputFilter.LengthFilter(
                    maxLength
                )
            )
        )
        textView.gravity = Gravity.CENTER
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The simple break strategy is set only on API 29 and above.
            textView.breakStrategy = Layout.BREAK_STRATEGY_SIMPLE
        }
        textSizeValue = defaultTextSize
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, defaultTextSize)
        setTextSizeAll(false)
        textView.scaleX = 0.01f
        textView.scaleY = 0.01f
        return textView
    }

    /**
     * No remeasure happens here; underline changes the extra height only on the next
     * updateMeasuredSize for the listed fonts.
     */
    fun setUnderline(isUnderline: Boolean) {
        if (!this::textView.isInitialized) {
            return
        }
        this@TextViewElement.isUnderline = isUnderline
        refreshTextContent()
        textView.setUnderLineShow(isUnderline)
    }

    /**
     * The view gets 1 + lineSpacing, so 0.5 gives 1.5. Vertical text skips the platform setting
     * and uses only the view's own multiplier.
     */
    fun setLineSpacing(lineSpacing: Float, isMyEdit: Boolean = true) {
        if (!this::textView.isInitialized) {
            return
        }
        lineSpacingOffset = lineSpacing
        if (orientation != TextOrientationType.VER) {
            textView.setLineSpacing(0f, 1 + lineSpacing)
        }
        textView.setCurrentLineSpacingMultiplier(lineSpacing + 1)
        if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
            setTextSizeAll(isMyEdit)
        } else {
            postArcRefresh(10)
        }
    }

    /**
     * TextView.letterSpacing is in ems. Vertical text passes the value only to the view's own
     * setter.
     */
    fun setLetterSpacing(letterSpacing: Float, isMyEdit: Boolean = true) {
        if (!this::textView.isInitialized) {
            return
        }
        this@TextViewElement.letterSpacing = letterSpacing
        if (orientation != TextOrientationType.VER) {
            textView.letterSpacing = letterSpacing
        }
        textView.setCurrentLetterSpacing(letterSpacing)
        if (orientation != TextOrientationType.ARC && orientation != TextOrientationType.VER) {
            setTextSizeAll(isMyEdit)
        } else {
            // 弧形竖排，需要动态计算宽 让其自动生成新的宽度
            postArcRefresh(9)
        }
    }

    fun getTextContent(): String {
        return if (this::textView.isInitialized) {
            textView.text.toString()
        } else {
            ""
        }
    }

    fun getFontUri(): String {
        return fontUri
    }

    fun getLetterSpacing(): Float {
        return letterSpacing
    }

    /**
     * The ordinal depends on the declaration order of TextOrientationType.
     */
    fun getOrientationOrdinal(): Int {
        return orientation.ordinal
    }

    fun getLineSpacing(): Float {
        return lineSpacingOffset
    }

    fun getGravity(): Int {
        // Returns 0 before createView, even though the field defaults to CENTER.
        return if (this::textView.isInitialized) {
            gravity
        } else {
            0
        }
    }

    fun isItalic(): Boolean {
        return isItalic
    }

    fun isUnderline(): Boolean {
        return isUnderline
    }

    fun isBold(): Boolean {
        return isBold
    }

    fun getFontType(): TextFontType {
        return fontType
    }

    fun getTextSize(): Float {
        return if (this::textView.isInitialized) textSizeValue else 0f
    }

    fun getDateFormat(): String {
        return dateFormat
    }

    fun getTimeStamp(): Long {
        return timeStamp
    }

    fun getType(): String {
        return elementType
    }
    //-------------------------------------------------

    //重写拖拽回调方法--------------------------------事件响应
    // 监听左右移动距离
    override fun onDistanceChanged(oneLineSize: Float, distance: Float) {
        super.onDistanceChanged(oneLineSize, distance)
        /**
         * 用于判断是否放大宽度的
         */
        if (elementType == "type_text") return
        if (orientation == TextOrientationType.ARC) return
        // 取绝对值较大的移动距离
        val currentMoveDistance = if (abs(oneLineSize) > abs(distance)) {
            oneLineSize
        } else {
            distance
        }
        val currentWidth = width - currentMoveDistance * 2
        val mOriginWidth = textView.width
        Timber.d("setZoomWidthFinger,oneLineSize:$oneLineSize,  $currentTextSize, $width,$height   $lineSpacingPx,   lineHeight:$lineHeight,  $currentWidth,  width:$mOriginWidth,${textView.height}")
        // The move limit is signed, so any negative move passes it. The new width must exceed the
        // summed text width, plus 20 when italic.
        if (currentMoveDistance < 250 && currentWidth > if (isItalic) currentTextSize + 20 else currentTextSize) {
            zoomWidth(currentWidth)
        }
    }
    //-------------------------------------------------

    /**
     * 刷新基本视图
     */
    private fun refreshBaseView(viewElement: TextViewElement) {
        viewElement.container?.update(mode = 2, type = 13)
        viewElement.container?.singleFingerMoveEnd()
    }
}
