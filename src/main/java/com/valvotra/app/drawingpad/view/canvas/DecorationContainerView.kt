/*
 * Hosts the label-editing canvas: it turns each placed element view into a data record whose
 * centre is stored as a fraction of this view's width and height, and it rebuilds views from such
 * records. Touches on the selected element's handles follow a fixed sequence.
 * downSelectTapOtherAction records which handle was hit in actionMode2, scrollSelectTapOtherAction
 * applies moves for that handle, and upSelectTapOtherAction finishes the gesture or fires the
 * button. drawBitmap renders the canvas to PNG files in the cache directory and returns their
 * paths. Interval labels that hold a batch text element produce one image per batch entry. The
 * class shares mElementList, selectElement and its coroutine scope with BaseContainerView.
 */
package com.valvotra.app.drawingpad.view.canvas

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvotra.app.drawingpad.model.BarcodeElementData
import com.valvotra.app.drawingpad.model.BaseElementData
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.model.LineElementData
import com.valvotra.app.drawingpad.model.TextElementData
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.element.LineViewElement
import com.valvotra.app.drawingpad.view.element.TextFontType
import com.valvotra.app.drawingpad.view.element.TextOrientationType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.mvi.model.FolderInfo
import com.google.gson.GsonBuilder
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmOverloads
import kotlin.math.sqrt
import timber.log.Timber

/**
 * 带装饰功能的画布容器视图
 * 继承自基础容器，添加缩放、旋转等高级功能
 */
open class DecorationContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseContainerView(context, attrs, defStyleAttr) {

    /**
     * Identifies the handle gesture now in progress on the selected element. A down event sets it,
     * move events apply it, and the matching up event resolves it.
     */
    enum class DecorationActionMode {
        NONE,
        SINGER_FINGER_SCALE_AND_ROTATE,
        CLICK_BUTTON_DELETE,
        SINGER_FINGER_ZOOM_WIDTH,
        CLICK_BUTTON_EDIT,
        CLICK_BUTTON_ADD
    }

    /**
     * Stays null until the first down event and is set back to NONE at every down. It is also
     * reset after each handled up. Every check compares it against a specific mode, so null
     * behaves exactly like NONE.
     */
    private var actionMode2: DecorationActionMode? = null

    /**
     * Read only by handleFling. While false, flings are never consumed here.
     */
    private var flingEnabled = true


    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * needs.
     */
    interface DecorationListener : BaseContainerView.ElementActionListener {
        fun onElementScaled(element: DecorationCtrlElement?) {}
        fun onElementRotated(element: DecorationCtrlElement?) {}
        fun onElementZoomed(element: DecorationCtrlElement?) {}
        fun onElementMoved(element: DecorationCtrlElement?) {}
        fun onElementEdited(element: DecorationCtrlElement?) {}
        fun onElementCopied(element: DecorationCtrlElement?) {}
    }

    // 事件监听器
    private var borderClickCallBack: BorderClickCallBack? = null

    /**
     * 转换为二维码元素数据
     */
    private fun toBarcodeElementData(barcodeView: BarcodeViewElement): BarcodeElementData {
        // Each converter stores the centre as a fraction of this container's size. It qualifies
        // width and height with this@DecorationContainerView, so a caller's parameters of the same
        // name cannot shadow them. Example: a bounds centre at x=300 in a 600 px wide container
        // gives centerX 0.5. When the records are rebuilt, addElement receives these fractions
        // plus any offset.
        val barcodeElement = BarcodeElementData(
            fileName = barcodeView.fileName,
            barcodeContent = barcodeView.barcodeContent,
            barcodeType = barcodeView.barcodeType,
            barcodeTextPosition = barcodeView.getContentShowType(),
            screenWidth = barcodeView.getElementScreenWidth(),
            screenHeight = barcodeView.getElementScreenHeight(),
            type = barcodeView.type,
            scale = barcodeView.scale,
            rotate = barcodeView.rotation,
            centerX = barcodeView.getUnPaddingBounds().centerX().toFloat() / this@DecorationContainerView.width.toFloat(),
            centerY = barcodeView.getUnPaddingBounds().centerY().toFloat() / this@DecorationContainerView.height.toFloat(),
            zIndex = barcodeView.layer
        )
        return barcodeElement
    }

    /**
     * 转换为图片元素数据
     */
    private fun toImageElementData(imageElement: ImageViewElement): ImageElementData {
        // screenWidth and screenHeight come from getElementWidth/getElementHeight, and
        // qrcodeContent comes from getText(). addImageViewElementOnData writes them back through
        // the matching setters, so these fields survive a copy or a save.
        val imageElementData = ImageElementData(
            uri = imageElement.uri,
            elementType = imageElement.getElementType(),
            qrcodeContent = imageElement.getText(),
            categoryId = imageElement.getCategoryId(),
            screenWidth = imageElement.getElementWidth(),
            screenHeight = imageElement.getElementHeight(),
            type = imageElement.getType(),
            scale = imageElement.scale,
            rotate = imageElement.rotation,
            centerX = imageElement.getUnPaddingBounds().centerX().toFloat() / this@DecorationContainerView.width.toFloat(),
            centerY = imageElement.getUnPaddingBounds().centerY().toFloat() / this@DecorationContainerView.height.toFloat(),
            zIndex = imageElement.layer,
        )
        return imageElementData
    }

    /**
     * 转换为线元素数据
     */
    private fun toLineElementData(imageElement: LineViewElement): LineElementData {
        // type is always the literal "type_line" here, and isDashed is filled from the view's
        // active flag. addLineViewElementOnData passes isDashed back through setActiveWithBias, so
        // the flag round-trips.
        val imageElementData = LineElementData(
            lineWidth = imageElement.lineWidth,
            lineHeight = imageElement.lineHeight,
            isDashed = imageElement.active,
            screenWidth = imageElement.getElementScreenWidth(),
            screenHeight = imageElement.getElementScreenHeight(),
            type = "type_line",
            scale = imageElement.scale,
            rotate = imageElement.rotation,
            centerX = imageElement.getUnPaddingBounds().centerX().toFloat() / this@DecorationContainerView.width.toFloat(),
            centerY = imageElement.getUnPaddingBounds().centerY().toFloat() / this@DecorationContainerView.height.toFloat(),
            zIndex = imageElement.layer
        )
        return imageElementData
    }

    /**
     * 转换为文本元素数据
     */
    private fun toTextElementData(textElement: TextViewElement): TextElementData {
        // align and alignValue are always null in this record. A copy or a saved label therefore
        // carries no alignment, and addTextViewElementOnData falls back to "" and 0f. fontType is
        // stored as the TextFontType ordinal and is turned back into an entry only when it is in
        // range.
        val textElementData = TextElementData(
            text = textElement.getDisplayText(),
            textSize = textElement.getTextSize(),
            textGravity = textElement.getGravity(),
            timestamp = textElement.getTimeStamp(),
            dateFormat = textElement.getDateFormat(),
            isBold = textElement.isBold(),
            isItalic = textElement.isItalic(),
            isUnderline = textElement.isUnderline(),
            orientationType = textElement.getOrientationOrdinal(),
            letterSpacing = textElement.getLetterSpacing(),
            lineSpacing = textElement.getLineSpacing(),
            fontType = textElement.getFontType().ordinal,
            fontName = textElement.getFontUri(),
            isBatch = textElement.isBatch(),
            align = null,
            alignValue = null,
            type = textElement.getType(),
            scale = textElement.scale,
            rotate = textElement.rotation,
            centerX = textElement.getUnPaddingBounds().centerX().toFloat() / this@DecorationContainerView.width.toFloat(),
            centerY = textElement.getUnPaddingBounds().centerY().toFloat() / this@DecorationContainerView.height.toFloat(),
            zIndex = textElement.layer
        )
        return textElementData
    }

    /**
     * 添加文本装饰View元素
     *
     * @param element   参与添加元素信息
     * @param offset    添加起始的偏移量，为0则按数据中的中心位置显示
     * @param unSelect  是否取消选中状态
     * @param isSelect  是否选中
     * @param action    添加完成后的回调
     */
    fun addTextViewElementOnData(
        element: TextElementData,
        offset: Float = 0f,
        unSelect: Boolean = true,
        isSelect: Boolean = false,
        action: ((TextViewElement) -> Unit)? = null
    ) {
        // The constructor size is 25f for "type_text_time" and 30f for every other type.
        // setTextSize further down then replaces it with the stored textSize.
        val textViewElement = TextViewElement(
            context, element.type, element.text, if (element.type == "type_text_time") 25f
            else 30f
        )

        val isTimeStamp = element.type == "type_text_time"
        // The same offset is added to both axes, so the element moves diagonally. Example: centre
        // (0.5, 0.4) with offset 0.02 becomes (0.52, 0.42), which is 2% of the width right and 2%
        // of the height down.
        val xPercent = element.centerX + offset
        val yPercent = element.centerY + offset

        // When the element is to be selected, as with a copy, any stored alignment is dropped:
        // align becomes "" and alignValue 0f. Otherwise the stored values are used, with "" and 0f
        // standing in for null.
        val align = if (isSelect) "" else element.align ?: ""
        addElement(
            textViewElement, true, isTimeStamp, xPercent, yPercent,
            align = align, alignValue = if (isSelect) 0f else (element.alignValue ?: 0f)
        )
        // Rotation and scale are applied only after addElement has placed the view at the computed
        // centre.
        textViewElement.rotation = element.rotate
        textViewElement.scale = element.scale
        Timber.d("element.textSize:${element.textSize}，${element.centerX}, ${element.centerY},$offset， $unSelect, ${element.scale}, ${element.rotate}, align:${element.align}, ${element.alignValue}")

        // Every setter before the posted block passes false as its flag. The text is then set once
        // more with true, here and again inside the post.
        textViewElement.setTextSize(element.textSize, false)

        // Applies only to horizontal (orientation 0), END-gravity, italic text. Every line break
        // gets a space in front of it, and one space is appended at the end. Example: "ab\ncd"
        // becomes "ab \ncd ".
        val updateText =
            if (element.orientationType == 0 && element.textGravity == Gravity.END && element.isItalic) {
                element.text.replace("\n", " \n") + " "
            } else {
                element.text
            }
        textViewElement.setText(updateText, false)
        // Only "type_text" receives the style setters. Every other type, such as "type_text_time",
        // gets only its timestamp and date format.
        if (element.type == "type_text") {
            textViewElement.setBold(element.isBold, false)
            textViewElement.setUnderline(element.isUnderline)
            textViewElement.setGravity(element.textGravity)

            // The font is applied only when a font name is present, the type is not DEF and the
            // ordinal indexes into TextFontType.entries. Without that range check, a bad stored
            // ordinal would throw on the array access.
            if (element.fontName.isNotEmpty() && element.fontType != TextFontType.DEF.ordinal && element.fontType >= 0 && element.fontType < TextFontType.entries.size) {
                textViewElement.setFont(
                    TextFontType.entries.toTypedArray()[element.fontType],
                    element.fontName,
                    false
                )
            }
            // Orientation 0 is the default and is skipped. Any other value is used only when it
            // indexes into TextOrientationType.entries.
            if (element.orientationType != 0 && element.orientationType >= 0 && element.orientationType < TextOrientationType.entries.size) {
                textViewElement.setOrientation(
                    TextOrientationType.entries.toTypedArray()[element.orientationType],
                    false
                )
            }
            textViewElement.setItalic(element.isItalic, false)
            textViewElement.setLetterSpacing(element.letterSpacing, false)
            textViewElement.setLineSpacing(element.lineSpacing, false)
            // The text is set again with true after every style setter has run, and the
            // continuous-label flag is passed along with it.
            textViewElement.setText(
                updateText,
                true,
                currentLabelMode == LabelType.CONTINUOUS_LABEL
            )
        } else {
            textViewElement.setTimeStamp(element.timestamp)
            textViewElement.setDateFormat(element.dateFormat, false)
        }

        // Runs after the element's view has handled its pending messages. If view is null, nothing
        // in the block runs, including the action callback.
        textViewElement.view?.post {
            // unSelect and isSelect are independent. When both are true, the element is deselected
            // and then selected again.
            if (unSelect) {
                textViewElement.deselect()
            }
            if (isSelect) {
                selectElement(textViewElement)
            }
            textViewElement.refreshView()
            // The text is set again after refreshView, with the same continuous-label flag as
            // before.
            textViewElement.setText(
                updateText,
                true,
                currentLabelMode == LabelType.CONTINUOUS_LABEL
            )
            textViewElement.view?.bringToFront()
            action?.invoke(textViewElement)
        }
    }


    /**
     * The fling is consumed only when three things hold: flinging is enabled, the selected element
     * is a DecorationElement, and the point under e2 hits either nothing or another
     * DecorationElement. A null e2 is tested at (0, 0).
     */
    override fun handleFling(
        e1: MotionEvent?,
        e2: MotionEvent?,
        velocityX: Float,
        velocityY: Float
    ): Boolean {

        if (!flingEnabled) return false
        if (selectElement !is DecorationElement) return false

        val touchedElement = findElementByPosition(e2?.x ?: 0f, e2?.y ?: 0f)
        if (touchedElement != null && touchedElement !is DecorationElement) return false

        return true // 返回 true 表示事件已处理
    }

    /**
     * 复制当前元素并添加到顶层
     *
     * @param element  要处理的元素
     * @param isOffset 复制出的元素是否需要偏移
     * @param xRatio   不为0时设置新的中心X比例
     * @param yRatio   不为0时设置新的中心Y比例
     * @param rotate   不偏移时设置的旋转角度
     */
    fun unSelectCopyAndUpdateTopElement(
        element: DecorationCtrlElement,
        isOffset: Boolean = true,
        xRatio: Float = 0.0f,
        yRatio: Float = 0.0f,
        rotate: Float = 0.0f
    ) {
        var startLeft = 0.005f

        // The copy offset grows as the canvas gets narrower relative to getCurrentMaxWidth().
        // Widths above 2/3 of the maximum give 0.005, above 1/2 give 0.01, above 1/3 give 0.02,
        // and anything smaller gives 0.05. Example: maximum 900 and width 400 fails 400 > 450 but
        // passes 400 > 300, so the offset is 0.02.
        if (width > getCurrentMaxWidth() / 1.5f) {
            startLeft = 0.005f
        } else if (width > getCurrentMaxWidth() / 2f) {
            startLeft = 0.01f
        } else if (width > getCurrentMaxWidth() / 3f) {
            startLeft = 0.02f
        } else {
            startLeft = 0.05f
        }

        // Without an offset, the copy lands exactly on the source centre, or on xRatio/yRatio when
        // those are given. It also takes the rotate argument instead of the source rotation.
        if (!isOffset) {
            startLeft = 0f
        }

        // The source is unselected first, so that the copy added below with isSelect = true
        // becomes the only selection.
        unSelectElement(3)

        // A copy is made by converting the view to its data record and building a new view from
        // that record. Only fields captured by the to…ElementData converters carry over to the
        // copy.
        if (element is TextViewElement) {
            val textElement: TextElementData = toTextElementData(element)
            // 如果有变换
            if (xRatio != 0.0f) {
                textElement.centerX = xRatio
            }
            // A ratio of exactly 0 means "keep the source value", so a copy cannot be placed with
            // its centre at 0.
            if (yRatio != 0.0f) {
                textElement.centerY = yRatio
            }
            if (!isOffset) {
                textElement.rotate = rotate
            }
            // The copy is added with unSelect = false and isSelect = true. onElementCopied fires
            // once the new view's posted setup has run.
            addTextViewElementOnData(textElement, startLeft, false, true) {
                borderClickCallBack?.onElementCopied(it)
            }
        } else if (element is LineViewElement) {
            val textElement: LineElementData = toLineElementData(element)
            // 如果有变换
            if (xRatio != 0.0f) {
                textElement.centerX = xRatio
            }
            if (yRatio != 0.0f) {
                textElement.centerY = yRatio
            }
            if (!isOffset) {
                textElement.rotate = rotate
            }
            addLineViewElementOnData(textElement, startLeft, false, true) {
                borderClickCallBack?.onElementCopied(it)
            }
        } else if (element is ImageViewElement) {
            // The image and barcode adders are suspend functions, so they run in a coroutine
            // launched on this view's scope. The copy appears after this method has already
            // returned.
            launch {
                val imageElement: ImageElementData = toImageElementData(element)
                // 如果有变换
                if (xRatio != 0.0f) {
                    imageElement.centerX = xRatio
                }
                if (yRatio != 0.0f) {
                    imageElement.centerY = yRatio
                }
                if (!isOffset) {
                    imageElement.rotate = rotate
                }
                addImageViewElementOnData(imageElement, startLeft, false, true, UnSelectCopyImageCallback(this@DecorationContainerView))
            }
        } else if (element is BarcodeViewElement) {
            launch {
                val barcodeElement: BarcodeElementData = toBarcodeElementData(element)
                // 如果有变换
                if (xRatio != 0.0f) {
                    barcodeElement.centerX = xRatio
                }
                if (yRatio != 0.0f) {
                    barcodeElement.centerY = yRatio
                }
                if (!isOffset) {
                    barcodeElement.rotate = rotate
                }
                addBarcodeViewElementOnData(
                    barcodeElement, startLeft, false, true, UnSelectCopyBarcodeCallback(this@DecorationContainerView)
                )
            }
        }
    }

    /**
     * Unselects the current element and then calls deleteTopElement. The delete button calls this
     * right after reporting onElementDelete.
     */
    fun resetSelectState() {
        unSelectElement(2)
        deleteTopElement(5)
    }

    /**
     * 处理点击其他元素的事件
     *
     * @param event
     */
    override fun upSelectTapOtherAction(
        event: MotionEvent
    ): Boolean {
        // Resolves the gesture that the matching down event started. The delete, edit and add
        // buttons fire only if the finger is lifted over the same handle it pressed. If it is
        // lifted elsewhere, false is returned and actionMode2 stays as it is until the next down
        // resets it.
        if (selectElement == null) {
            Timber.w("upSelectTapOtherAction delete but not select ")
            return false
        }
        // The selected element must be a DecorationCtrlElement, or this cast throws
        // ClassCastException.
        val element = selectElement as DecorationCtrlElement
        if (actionMode2 == DecorationActionMode.CLICK_BUTTON_DELETE) {// 删除按钮的
            if (element.hitTopLeft(
                    event.x, event.y
                )
            ) {
                // The listener hears about the deletion before the selection is cleared and the
                // top element is removed.
                borderClickCallBack?.onElementDelete(element)
                resetSelectState()

                actionMode2 = DecorationActionMode.NONE
                Timber.d("upSelectTapOtherAction delete")
                return true
            }
            return false
        } else if (actionMode2 == DecorationActionMode.CLICK_BUTTON_EDIT) { // 点击了编辑按钮
            if (element.hitBottomLeft(
                    event.x, event.y
                )
            ) {
                // The edit callback fires only for elements that show the edit button, and it
                // receives the raw screen coordinates. The mode is reset and the tap is consumed
                // either way.
                if (element.showEdit) {
                    borderClickCallBack?.onElementEdit(
                        element.view,
                        event.rawX,
                        event.rawY
                    )
                }
                actionMode2 = DecorationActionMode.NONE
                Timber.d("upSelectTapOtherAction edit")
                return true
            }
            return false
        } else if (actionMode2 == DecorationActionMode.CLICK_BUTTON_ADD) { // 点击了添加按钮
            if (element.hitTopRight(
                    event.x, event.y
                )
            ) {
                // showAdd decides whether the add button copies the element. The tap is consumed
                // even when no copy is made.
                val isCopy = element.showAdd
                if (isCopy) {
                    unSelectCopyAndUpdateTopElement(element)
                }
                actionMode2 = DecorationActionMode.NONE
                Timber.d("upSelectTapOtherAction add,$isCopy")
                return true
            }
            return false // 点击了其他位置
        } else if (actionMode2 == DecorationActionMode.SINGER_FINGER_SCALE_AND_ROTATE) { // 旋转缩放添加按钮,变化完成
            // The scale-and-rotate and width-zoom gestures end wherever the finger is lifted. Each
            // finishes the transform begun on the down event and notifies the listeners one last
            // time.
            element.finishTransform()
            notifyElementActionListeners(TopAlignCallback(element))
            actionMode2 = DecorationActionMode.NONE
            Timber.d("upSelectTapOtherAction scale and rotate end")
            return true
        } else if (actionMode2 == DecorationActionMode.SINGER_FINGER_ZOOM_WIDTH) { // 调整宽度的按钮，变化完成
            element.stopInteracting()
            notifyElementActionListeners(MiddleAlignCallback(element))
            actionMode2 = DecorationActionMode.NONE
            Timber.d("upSelectTapOtherAction zoom end")
            return true
        }
        return false
    }

    /**
     * 处理点击其他元素的事件
     *
     * @param event
     */
    override fun downSelectTapOtherAction(
        event: MotionEvent
    ): Boolean {
        // Resetting the mode first means a button mode left over from an up that missed its handle
        // never carries into a new gesture.
        actionMode2 = DecorationActionMode.NONE
        val x = event.x
        val y = event.y
        // Requires a selected DecorationCtrlElement, because both a null value and a different
        // type make this cast throw.
        val element: DecorationCtrlElement = (selectElement as DecorationCtrlElement)
        // The edit handle is tested before the lock check, so a locked element can still be
        // edited. The remaining handles are tested in a fixed order, and the first hit wins where
        // handles overlap.
        if (element.hitBottomLeft(x, y)) {
            actionMode2 = DecorationActionMode.CLICK_BUTTON_EDIT
            Timber.d("downSelectTapOtherAction selected Edit ")
            return true // 点击了编辑按钮
        }
        // 如果元素是被锁定 不能处理接下来的状态
        val decorationView = element.decorationView
        // A locked element consumes the touch with the mode left at NONE. Move and up events then
        // do nothing to it.
        if (decorationView != null && decorationView.lockModel) {
            return true
        }

        if (element.hitBottomRight(x, y)) {
            actionMode2 = DecorationActionMode.SINGER_FINGER_SCALE_AND_ROTATE
            // beginTransform is paired with finishTransform on the up event, and startInteracting
            // on the next branch is paired with stopInteracting.
            element.beginTransform()
            notifyElementActionListeners(TopAlignCallback(element))
            Timber.d("downSelectTapOtherAction selected scale and rotate")
            return true // 点击了缩放旋转按钮
        } else if (element.hitRightMid(x, y)) {
            actionMode2 = DecorationActionMode.SINGER_FINGER_ZOOM_WIDTH
            element.startInteracting()
            notifyElementActionListeners(MiddleAlignCallback(element))
            Timber.d("downSelectTapOtherAction selected zoom")
            return true // 点击了调整宽度按钮
        } else if (element.hitTopLeft(
                x, y
            )
        ) {
            actionMode2 = DecorationActionMode.CLICK_BUTTON_DELETE
            Timber.d("downSelectTapOtherAction selected delete")
            return true // 点击了删除按钮
        } else if (element.hitTopRight(
                x, y
            )
        ) {
            actionMode2 = DecorationActionMode.CLICK_BUTTON_ADD
            Timber.d("downSelectTapOtherAction selected add 1")
            return true // 点击了添加按钮
        }

        return false
    }

    /**
     * 处理其他元素的移动事件
     *
     * @param event
     * @param distance
     */
    override fun scrollSelectTapOtherAction(event: MotionEvent?, distance: FloatArray): Boolean {
        // A locked element swallows moves. Pending delete or edit presses also swallow moves, so
        // the element is not dragged while a button is held. A pending add press is not in this
        // list and returns false. The two transform modes apply each move, refresh through update
        // and notify the listeners. A null event is applied at (0, 0).
        if (selectElement == null) return false
        val element: DecorationCtrlElement = (selectElement as DecorationCtrlElement)
        // 如果元素是被锁定 不能处理接下来的状态
        val decorationView = element.decorationView
        if (decorationView != null && decorationView.lockModel) {
            return true
        }
        if (actionMode2 == DecorationActionMode.CLICK_BUTTON_DELETE) {// 删除按钮的
            return true
        } else if (actionMode2 == DecorationActionMode.CLICK_BUTTON_EDIT) { // 点击了编辑按钮
            return true
        } else if (actionMode2 == DecorationActionMode.SINGER_FINGER_SCALE_AND_ROTATE) { // 旋转缩放添加按钮,变化中
            element.applyScaleRotate(event?.x ?: 0f, event?.y ?: 0f)
            update(2, type = 10)
            notifyElementActionListeners(TopAlignCallback(element))
            return true
        } else if (actionMode2 == DecorationActionMode.SINGER_FINGER_ZOOM_WIDTH) { // 调整宽度的按钮，变化中
            element.applyDistance(
                event?.x ?: 0f, event?.y ?: 0f, distance
            )
            update(2, type = 11)
            notifyElementActionListeners(MiddleAlignCallback(element))
            return true
        }
        return false
    }


    /**
     * Samples an evenly spaced grid of floor(sqrt(maxSamples)) points per side. With the default
     * 100 that gives 10 × 10 = 100 points, and maxSamples 50 gives 7 × 7 = 49. A point counts as
     * transparent when its alpha is below 15. The bitmap is reported transparent only when the
     * share of such points exceeds the threshold: with 100 samples and 0.98, that takes at least
     * 99 points, because 98/100 is not greater than 0.98. An empty bitmap counts as transparent.
     */
    private fun Bitmap.isBasicallyTransparentOptimized(
        transparencyThreshold: Float = 0.98f, maxSamples: Int = 100
    ): Boolean {
        try {
            // 处理空Bitmap的情况
            if (width == 0 || height == 0) return true

            // 网格采样：根据图片尺寸自动调整采样点分布
            val sqrtSamples = sqrt(maxSamples.toDouble()).toInt()
            val totalSamples = sqrtSamples * sqrtSamples

            // 边界条件：避免除以0或负数
            val maxDivision = if (sqrtSamples > 1) (sqrtSamples - 1).toDouble() else 1.0

            var transparentCount = 0

            for (i in 0 until sqrtSamples) {
                for (j in 0 until sqrtSamples) {
                    // 计算采样点坐标
                    val safeDivisor = maxOf(maxDivision, 1.0) // 确保除数至少为1
                    // The first and last grid indices land on the first and last pixels. Example:
                    // width 200 with 10 samples per side gives i = 9 → 9 × 199 / 9 = 199. With a
                    // single sample, the divisor is 1 and only pixel (0, 0) is read.
                    var x = (i * (width - 1) / safeDivisor).toInt()
                    var y = (j * (height - 1) / safeDivisor).toInt()

                    // 确保坐标在有效范围内
                    x = minOf(maxOf(x, 0), width - 1)
                    y = minOf(maxOf(y, 0), height - 1)

                    // 获取该点像素的alpha值
                    val alpha = Color.alpha(getPixel(x, y))

                    // 考虑到可能有接近透明的像素
                    if (alpha < 15) {
                        transparentCount++
                    }
                }
            }

            // 计算透明像素比例
            val transparentRatio = transparentCount.toFloat() / totalSamples

            // 记录调试信息
            Timber.d("Transparency check: $transparentCount/$totalSamples = $transparentRatio")

            return transparentRatio > transparencyThreshold

        } catch (e: Exception) {
            Timber.d("isBasicallyTransparentOptimized,e:${e.message}")
            // Any failure while sampling reports the bitmap as not transparent, so the caller
            // keeps and saves the image.
            return false
        }
    }

    /**
     * Draws the view at its current size into an ARGB_8888 bitmap. A zero width or height makes
     * createBitmap throw, and this then returns null. It runs on the main thread, whatever the
     * caller's dispatcher. The caller owns the result and recycles it.
     */
    private suspend fun takeScreenshot(layout: ViewGroup): Bitmap? {
        return withContext(Dispatchers.Main) { try {
            val bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The view is drawn in its current state, so callers must make their background and
            // layout changes on Main before calling this.
            layout.draw(canvas)
            bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            Timber.d("takeScreenshot:${Unit}")
            null
        } }
    }

    /**
     * The width and height parameters shadow the view's own size. They are only logged and stored
     * in LabelBasicsData, while element centres are still normalised by this view's size. The
     * creation and update times are both set to the same moment.
     */
    fun getElementAllData(
        width: Float,
        height: Float,
        orientation: Boolean,
        color: String
    ): LabelBasicsData {
        Timber.d("getElementAllData:$width,$height,color:$color")
        val elements = ArrayList<BaseElementData>()
        val timeStamp = System.currentTimeMillis()
        val allData = LabelBasicsData(
            "我的标签",
            timeStamp,
            timeStamp,
            width,
            height,
            -1L,
            currentLabelMode.name,
            orientation,
            elements,
            color
        )
        // Only the four known element view types are converted, and any other item in mElementList
        // is left out of the data.
        for (item in mElementList) {
            if (item is TextViewElement) {
                val centerX = item.getUnPaddingBounds().centerX()
                val centerY = item.getUnPaddingBounds().centerY()
                Timber.d(
                    "TextViewElement:center:X${centerX},${width},   centerY:${centerY},${height},element:${
                        item.getTextSize()
                    },Z:${item.layer}"
                )
                elements.add(toTextElementData(item))
            } else if (item is LineViewElement) {
                val centerX = item.getUnPaddingBounds().centerX()
                val centerY = item.getUnPaddingBounds().centerY()
                Timber.d(
                    "LineViewElement:centerX:${centerX},${width},    centerY:${centerY},${height},element:${
                        item.lineWidth
                    },Z:${item.layer}"
                )
                elements.add(toLineElementData(item))
            } else if (item is ImageViewElement) {
                Timber.d(
                    "ImageViewElement:centerX:${item.getUnPaddingBounds().centerX()},${width},   centerY:${item.getUnPaddingBounds().centerY()},${height},Z:${item.layer}"
                )
                elements.add(toImageElementData(item))
            } else if (item is BarcodeViewElement) {
                Timber.d(
                    "BarcodeViewElement:centerX:${item.getUnPaddingBounds().centerX()},${width},   centerY:${item.getUnPaddingBounds().centerY()},${height},Z:${item.layer}"
                )
                elements.add(toBarcodeElementData(item))
            }
        }

        // Elements are sorted by descending zIndex, so the bottom layer comes first and recovery,
        // which puts each added element on top, rebuilds the same stacking order. sortWith is
        // stable, so elements with equal zIndex keep their list order.
        if (elements.size > 1) {
            elements.sortWith(ZIndexComparator())
        }
        return allData
    }

    /**
     * 批量绘制外部的元素到该view上
     *
     * @param labelData
     */
    fun recoverAllElement(
        labelData: LabelBasicsData, decorationContainerView: DecorationContainerView
    ) {
        // The data is serialised to JSON only for the log line. The rebuild runs in a coroutine on
        // this view's scope, so no element exists yet when this method returns.
        val builder = GsonBuilder()
        val gson = builder.create()
        val result = gson.toJson(labelData)
        Timber.d("recoverAllElement:labelData:$result")
        launch {
            RecoverAllElementBlock(labelData, decorationContainerView).invoke(this)
        }
    }

    /**
     * The list is emptied only after the loop, so deselecting items never changes the list while
     * it is being iterated.
     */
    fun clearAllElements() {
        // 移除所有元素
        for (item in mElementList) {
            item.deselect()
        }
        mElementList.clear()
    }

    /**
     * Deselects every element whose unpadded left edge lies strictly beyond width. An element
     * whose left edge equals width is kept. mElementList itself is not changed here.
     */
    fun removeElementsBeyondWidth(width: Int) {
        // 移除超出宽度、显示不了的元素
        for (item in mElementList) {
            if (item.getUnPaddingBounds().left > width) {
                Timber.d("删除显示不了的view:${item.getUnPaddingBounds().left} ,$width")
                item.deselect()
            }
        }
    }

    /**
     * Forwards the display options to addElement in that method's own parameter order. When
     * isSelect is false, the delayed step is posted to whatever element is already selected, and
     * if nothing is selected the delayed step and the callback never run.
     */
    fun addSelectAndUpdateElement(
        baseElement: DecorationElement?,
        showEdit: Boolean = true,
        showAdd: Boolean = true,
        showZoom: Boolean = false,
        isSelect: Boolean = true,
        showXRatio: Float = 0.5f,
        showYRatio: Float = 0.5f,
        rotate: Float = 0f,
        isLeftAlign: Boolean = false,
        callback: (() -> Unit)? = null,
    ) {
        addElement(
            baseElement,
            showEdit,
            showZoom,
            showXRatio,
            showYRatio,
            showAdd,
            isLeftAlign,
            rotate
        )

        if (isSelect) selectElement(baseElement)


        // Posting waits for the selected view's pending messages. A coroutine on this view's scope
        // then runs the delayed update, and a null baseElement skips it.
        selectElement?.view
            ?.post {
                launch {
                    if (baseElement != null) {
                        addSelectAndUpdateElementDelayed(isLeftAlign, baseElement, this@DecorationContainerView, callback)
                    }
                }
            }
    }


    /**
     * 添加线条元素
     *
     * @param element   参与添加元素信息
     * @param offset    添加起始的偏移量，为0则按数据中的中心位置显示
     * @param unSelect  是否取消选中状态
     * @param isSelect  是否选中
     * @param action    添加完成后的回调
     */
    fun addLineViewElementOnData(
        element: LineElementData,
        offset: Float = 0f,
        unSelect: Boolean = true,
        isSelect: Boolean = false,
        action: ((LineViewElement) -> Unit)? = null,
    ) {
        // Builds a line view from the stored size and places it at the stored centre plus offset.
        // It then restores rotation, scale, screen size and the dashed flag written by
        // toLineElementData.
        val lineViewElement = LineViewElement(
            context, element.lineWidth, element.lineHeight
        )

        addElement(
            lineViewElement,
            true,
            true,
            element.centerX + offset,
            element.centerY + offset
        )
        lineViewElement.rotation = element.rotate
        lineViewElement.scale = element.scale
        lineViewElement.setElementScreenWidth(element.screenWidth)
        lineViewElement.setElementScreenHeight(element.screenHeight)
        Timber.d(
            "element.addLineViewElementOnData:${element.lineWidth}，${element.lineHeight},${element.centerX}, ${element.centerY}, $offset"
        )

        lineViewElement.setWidthAndHeight(
            element.lineWidth, element.lineHeight
        )
        lineViewElement.setActiveWithBias(element.isDashed)
        lineViewElement.view?.post {
            if (unSelect) {
                lineViewElement.deselect()
            }
            if (isSelect) {
                selectElement(lineViewElement)
            }
            lineViewElement.refreshView()
            lineViewElement.view?.bringToFront()
            action?.invoke(lineViewElement)
        }
    }

    /**
     * 添加二维码元素
     *
     * @param element   参与添加元素信息
     * @param offset    添加起始的偏移量，为0则按数据中的中心位置显示
     * @param unSelect  是否取消选中状态
     * @param isSelect  是否选中
     * @param action    添加完成后的回调
     */
    suspend fun addBarcodeViewElementOnData(
        element: BarcodeElementData,
        offset: Float = 0f,
        unSelect: Boolean = true,
        isSelect: Boolean = false,
        action: ((BarcodeViewElement) -> Unit)? = null,
    ) {
        // async runs on this view's scope and await suspends the caller until the view has been
        // built and added. The posted part, which includes the action, can run after this function
        // returns. An exception in the block is rethrown by await.
        async {
            val barcodeViewElement = BarcodeViewElement(
                context,
                element.barcodeContent,
                element.barcodeType,
                element.fileName,
                element.barcodeTextPosition,
                type = element.type
            )
            // The content, text position and file name already passed to the constructor are set
            // again through their setters before the view is placed.
            barcodeViewElement.setBarcodeContentAndType(element.barcodeContent, element.barcodeType)
            barcodeViewElement.setContentType(element.barcodeTextPosition)
            barcodeViewElement.setFileNameDirect(element.fileName)
            barcodeViewElement.setElementScreenWidth(element.screenWidth)
            barcodeViewElement.setElementScreenHeight(element.screenHeight)
            barcodeViewElement.rotation = element.rotate
            barcodeViewElement.scale = element.scale

            Timber.d(
                "addBarcodeViewElementOnData:${element.centerX}, ${element.centerY}, $offset"
            )
            addElement(
                barcodeViewElement,
                true,
                false,
                element.centerX + offset,
                element.centerY + offset
            )
            barcodeViewElement.view?.post {
                if (unSelect) {
                    barcodeViewElement.deselect()
                }
                if (isSelect) {
                    selectElement(barcodeViewElement)
                }
                barcodeViewElement.refreshView()
                barcodeViewElement.view?.bringToFront()
                action?.invoke(barcodeViewElement)
            }
        }.await()
    }

    /**
     * 添加图片元素
     *
     * @param element   参与添加元素信息
     * @param offset    添加起始的偏移量，为0则按数据中的中心位置显示
     * @param unSelect  是否取消选中状态
     * @param isSelect  是否选中
     * @param action    添加完成后的回调
     */
    suspend fun addImageViewElementOnData(
        element: ImageElementData,
        offset: Float = 0f,
        unSelect: Boolean = true,
        isSelect: Boolean = false,
        action: ((ImageViewElement) -> Unit)? = null,
    ) {
        // Follows the same async/await and post sequence as the barcode adder, with the width and
        // height restored through the image view's own setters.
        async {
            val imageViewElement = ImageViewElement(
                context,
                element.elementType,
                element.uri,
                element.categoryId,
                type = element.type
            )
            imageViewElement.setText(element.qrcodeContent)
            imageViewElement.setElementWidth(element.screenWidth)
            imageViewElement.setElementHeight(element.screenHeight)
            imageViewElement.rotation = element.rotate
            imageViewElement.scale = element.scale

            Timber.d(
                "addImageViewElementOnData:${element.centerX}, ${element.centerY}, $offset"
            )
            addElement(
                imageViewElement,
                true,
                false,
                element.centerX + offset,
                element.centerY + offset
            )

            imageViewElement.view?.post {
                if (unSelect) {
                    imageViewElement.deselect()
                }
                if (isSelect) {
                    selectElement(imageViewElement)
                }
                imageViewElement.refreshView()
                imageViewElement.view?.bringToFront()
                action?.invoke(imageViewElement)
            }
        }.await()
    }


    /**
     * 绘制view到bitmap，并保存为图片文件
     *
     * @param elementAllData 标签数据
     * @param containerView  用于截图的画布
     * @param callback       生成的图片路径回调
     */
    fun drawBitmap(
        elementAllData: LabelBasicsData,
        containerView: DecorationContainerView,
        clBody: ConstraintLayout,
        horRatio: String,
        verRatio: String,
        offsetDis: Int,
        maxWidthPair: Pair<Boolean, Int>,
        maxHeightPair: Pair<Boolean, Int>,
        isTransparent: Boolean = false,
        conversationId: String? = null,
        messageId: String? = null,
        callback: ((List<String>) -> Unit)? = null,
    ) {
        // The work runs on Dispatchers.Default after a 10 ms pause, and each view change switches
        // to Main. Because the code returns to Default after each withContext, the callback runs
        // on a Default thread. Non-interval labels: whiten the background, capture this view,
        // restore the background and save a single PNG. Interval labels: lay out containerView,
        // produce batch images if there is a batch element, and otherwise take one capture
        // honouring isTransparent.
        try {
            Timber.d("drawBitmap,maxWidthPair:$maxWidthPair,maxHeightPair:$maxHeightPair")
            unSelectElement(4) // 先取消选中
            val files = ArrayList<String>()
            launch(Dispatchers.Default) {
                delay(10)
                if (currentLabelMode != LabelType.INTERVAL_LABEL) {
                    withContext(Dispatchers.Main) {
                        setBackgroundWhite(this@DecorationContainerView)
                    }
                    val screenshot = takeScreenshot(this@DecorationContainerView)
                    // A failed capture still restores the background and reports an empty list.
                    if (screenshot == null) {
                        withContext(Dispatchers.Main) {
                            refreshBackgroundState(this@DecorationContainerView)
                        }
                        callback?.invoke(files)
                        return@launch
                    }
                    try {
                        withContext(Dispatchers.Main) {
                            refreshBackgroundState(this@DecorationContainerView)
                        }
                        Timber.d("toBitmap,onBitmapReady2 ,${screenshot.config}")
                        // Files go to cacheDir/<PRINT_ORIGINAL folder>/ and are named prefix +
                        // current milliseconds + suffix. The directory is created on first use.
                        val cacheDir = context.cacheDir.toString() + File.separator + FolderInfo.PRINT_ORIGINAL.folderName + File.separator
                        // 如果文件夹不存在，则创建文件夹
                        val dir = File(cacheDir)
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        val imagePath =
                            FolderInfo.PRINT_ORIGINAL.prefix + System.currentTimeMillis() + FolderInfo.PRINT_ORIGINAL.suffix
                        val file = File(cacheDir, imagePath)
                        FileOutputStream(file).use { fos ->
                            screenshot.compress(Bitmap.CompressFormat.PNG, 100, fos)
                            fos.flush()
                        }
                        // 将文件路径添加到集合中
                        files.add(file.absolutePath)
                        callback?.invoke(files)
                    } finally {
                        // The bitmap is recycled once the PNG is written. The callback only ever
                        // receives file paths.
                        screenshot.recycle() // 确保 Bitmap 被回收
                    }
                    return@launch
                }
                withContext(Dispatchers.Main) {
                    applyLabelLayout(
                        containerView,
                        elementAllData,
                        clBody,
                        verRatio,
                        this@DecorationContainerView,
                        offsetDis,
                        maxWidthPair,
                        horRatio,
                        maxHeightPair
                    )
                }

                // Only the first batch text element drives batching. One image is captured for
                // each entry of its getTextList(), in order.
                val batchElement = withContext(Dispatchers.Main) {
                    // Reading mElementList is done on Main, where the view code changes it.
                    mElementList.firstOrNull {
                        it is TextViewElement && it.isBatch()
                    }
                }
                if (batchElement != null) {
                    delay(40)
                    val textElement = batchElement as TextViewElement
                    val infoList = textElement.getTextList()
                    Timber.d("getTextBatchString:${infoList}")

                    // Each entry is written into the first "type_text" sticker that has isBatch
                    // set, changing elementAllData in place. The label is then rebuilt from that
                    // data and captured. Example: entries [A, B, C] produce three images showing
                    // A, B and C, in that order.
                    for (info in infoList) {
                        val sticker = elementAllData.sticker
                        if (sticker != null) {
                            for (data in sticker) {
                                if (data.type == "type_text") {
                                    // The "type_text" type string is what allows this cast to
                                    // TextElementData.
                                    val textData = data as TextElementData
                                    if (textData.isBatch) {
                                        Timber.d("批量标签修改：$info")
                                        textData.text = info
                                        break
                                    }
                                }
                            }
                        }
                        delay(10)
                        withContext(Dispatchers.Main) {
                            recoverLabelAndReset(containerView, elementAllData)
                        }

                        val batchBitmap = takeScreenshot(containerView)

                        // A failed capture is skipped without an entry, so files can hold fewer
                        // paths than there are batch entries.
                        batchBitmap?.let { bmp ->
                            try {
                                Timber.d(
                                    "连续标签的toBitmap,onBitmapReady,${
                                        bmp.config
                                    }"
                                )
                                val cacheDir = (context.cacheDir.toString() + File.separator
                                        + FolderInfo.PRINT_ORIGINAL.folderName).run {
                                    this + File.separator
                                }

                                // 如果文件夹不存在，则创建文件夹
                                val dir = File(cacheDir)
                                if (!dir.exists()) {
                                    dir.mkdirs()
                                }
                                val imagePath =
                                    FolderInfo.PRINT_ORIGINAL.prefix + System.currentTimeMillis() + FolderInfo.PRINT_ORIGINAL.suffix
                                val file = File(cacheDir, imagePath)
                                FileOutputStream(file).use { fos ->
                                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos)
                                    fos.flush()
                                }
                                // 将文件路径添加到集合中
                                files.add(file.absolutePath)
                            } finally {
                                bmp.recycle() // 确保 Bitmap 被回收
                            }
                        }

                    }
                    // 批量文字恢复为原来的第一条
                    val sticker = elementAllData.sticker
                    if (sticker != null) {
                        for (data in sticker) {
                            if (data.type != "type_text") {
                                continue
                            }
                            val textData = data as TextElementData
                            if (!textData.isBatch) {
                                continue
                            }
                            Timber.d("批量标签文字修改为原来的：${textElement.getTextList()[0]}")
                            // The batch sticker gets the first entry back, so the label data shows
                            // the first text once the loop is over.
                            textData.text = textElement.getTextList()[0]
                            break
                        }
                    }
                    // With no callback, the code falls through to the single capture below. That
                    // is also the path whenever no batch element exists.
                    if (callback != null) {
                        callback.invoke(files)
                        return@launch
                    }
                }
                delay(10)
                withContext(Dispatchers.Main) {
                    recoverLabelWithTransparency(containerView, elementAllData, isTransparent)
                }
                val bitmapInstance = takeScreenshot(containerView)
                bitmapInstance?.let { bitmap ->
                    try {
                        val istTran = bitmap.isBasicallyTransparentOptimized()
                        Timber.d("toBitmap,onBitmapReady1,isTran:$istTran,${bitmap.config},bitmap:${bitmap.width},${bitmap.height}")
                        var cacheDir = context.cacheDir.toString() + File.separator + FolderInfo.PRINT_ORIGINAL.folderName + File.separator
                        // Both ids count only when they are non-null, not blank and not the text
                        // "null" in any case after trimming. Example: a conversationId of " Null "
                        // is treated as absent, and the default cache folder is used.
                        if (conversationId != null && !conversationId.trim().equals("null", true) && conversationId.trim().isNotEmpty() && messageId != null && !messageId.trim().equals("null", true) && messageId.trim().isNotEmpty()) {
                            cacheDir = (context.cacheDir.toString() + File.separator
                                    + FolderInfo.TEMPLATE_FLUTTER.folderName).run {
                                this + File.separator + conversationId + File.separator
                            }
                            // In the conversation folder, a bitmap that is almost fully
                            // transparent is not saved, and the callback receives an empty list.
                            if (istTran) {
                                callback?.invoke(ArrayList<String>())
                                bitmap.recycle()
                                return@launch
                            }
                        }
                        Timber.d("toBitmap,onBitmapReady11111,isTran:$istTran,${bitmap.config},bitmap:${bitmap.width},${bitmap.height}")

                        // 如果文件夹不存在，则创建文件夹
                        val dir = File(cacheDir)
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }
                        val imagePath =
                            FolderInfo.PRINT_ORIGINAL.prefix + System.currentTimeMillis() + FolderInfo.PRINT_ORIGINAL.suffix
                        var imagePath11 = imagePath
                        if (conversationId != null && !conversationId.trim().equals("null", true) && conversationId.trim().isNotEmpty() && messageId != null && !messageId.trim().equals("null", true) && messageId.trim().isNotEmpty()) {
                            // With valid ids, the file is named after messageId. Saving the same
                            // messageId again opens the same path, and FileOutputStream truncates
                            // and replaces the earlier image.
                            imagePath11 =
                                FolderInfo.PRINT_ORIGINAL.prefix + messageId + FolderInfo.PRINT_ORIGINAL.suffix
                        }

                        val file = File(cacheDir, imagePath11)
                        FileOutputStream(file).use { fos ->
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)
                            fos.flush()
                        }
                        // 将文件路径添加到集合中
                        files.add(file.absolutePath)
                        callback?.invoke(files)
                    } finally {
                        bitmap.recycle() // 确保 Bitmap 被回收
                    }
                }
            }
        } catch (t: Throwable) {
        }
    }

    // 取消该视图作用域内的所有协程任务
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // This cancels the scope's running launches; the scope stays usable if the view is
        // attached again.
        coroutineContext.cancelChildren()
    }

    /**
     * Holds a single callback, so each call replaces the previous one.
     */
    fun setOnBorderClickCallBack(onBorderClickCallBack: BorderClickCallBack) {
        this.borderClickCallBack = onBorderClickCallBack
    }

    fun getBorderClickCallBack(): BorderClickCallBack? {
        return borderClickCallBack
    }

    /**
     * Receives the results of handle actions. onElementDelete fires before the element is removed,
     * onElementEdit gets the element's view and raw screen coordinates, and onElementCopied gets
     * the new copy once it has been set up.
     */
    interface BorderClickCallBack {
        fun onElementDelete(element: DecorationCtrlElement)
        fun onElementEdit(element: View?, x: Float, y: Float)
        fun onElementCopied(element: DecorationCtrlElement)
    }


}
