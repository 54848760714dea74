package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.b_2
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.DecorationElement
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.decodeJson
import com.valvotra.app.mvi.utils.dpToPxInt
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.pritarel.ptlib.printer.VsonPtBlue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.o1_2
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Label editing screen. It mirrors or copies the selected element, handles graffiti drawing, runs
 * the first-use guide, and checks for an unauthorized label page on the connected printer.
 */
class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    enum class LabelAction {
        NONE,      // 无操作
        ROTATE,    // 旋转
        NEW,       // 新增元素
        COPY,      // 复制
        DELETE,    // 删除
        MIRRIR,    // 镜像
        PREVIEW,   // 预览
    }

    private lateinit var scanOptions: HmsScanAnalyzerOptions
    private var hasChanged = false
    private var isGuideEnabled = false
    private var canvasView: DecorationContainerView? = null
    private var currentAction = LabelAction.NONE
    private var lastActionTime = 0L

    private var labelCode = ""
    private var labelType = LabelType.COMMON_LABEL
    private var zoomScale: Float = 0f
    private var labelSize = LabelSizeInfo()
    private var decorationViews: List<View>? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null
    private var barcodePopup2: ReminderPopup? = null
    private var exportPopup: SwitchDimPopup? = null

    private var autoSaveJob: o1_2? = null

    private var scrollContainer: FrameLayout? = null
    private val scrollDuration = 200
    private val constraintSet = b_2()
    private var year = 0
    private val viewModel by viewModel<LabelViewModel>()
    private var hasDecoration = false

    private var currentTabIndex = 0
    private var isEditing = false
    private var isPrinting = false
    private var lastPrinterInfo: PrinterDevice? = null
    private val templateOpenListener = TemplateOpenListener(this)


    override val layoutId: Int = 0

    private val backCallback = KonfettiListener(this)
    private val printerPreListener = PrinterPreListener(this)


    private val colorList = emptyList<Int>()
    private var elementPairs: Map<Int, List<Int>> = emptyMap()
    private val sizeChangeListener = TemplateChangeListener(this)

    private fun showUnauthorizedPopup() {
        if (fontPopup2?.V() == true) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                delay(200)
                val currentPrinter = PrinterConnectManager.getInstanceLazy().getCurrentPrinter()
                if (currentPrinter != null) {
                    val printerStatus = currentPrinter.getStatus()
                    Timber.d("labelUnauthorizedPopupShow,status2:$printerStatus")
                    if (!printerStatus.isPaperOut && !printerStatus.isPaperCoverOpen && printerStatus.isPageUnauthorized) {
                        // Checked again after the delay, because another call may have shown a
                        // popup while this one waited.
                        if (fontPopup2 != null && fontPopup2?.V() == true) {

                        } else {

                            // Any old popup is destroyed before a new one is built, so only one
                            // instance is held.
                            if (fontPopup2 != null) {
                                fontPopup2?.onDestroy()
                                fontPopup2 = null
                            }

                            if (fontPopup2 == null) {
                                fontPopup2 = LabelUnauthorizedPopup(this@LabelEditActivity)
                                fontPopup2?.S1()
                                // Each printer family is queried through its own port. Only the
                                // first matching series branch runs, and other printers are not
                                // queried.
                                if (currentPrinter.isQ5OrQ20Series() || currentPrinter.isSmartSeries()) {
                                    PrinterPortManager.getInstanceLazy().getQ5Port()
                                        ?.R()
                                } else if (currentPrinter.isTmyQ1aSeries()) {
                                    VsonPtBlue.g0().M0()
                                } else if (currentPrinter.isSerialSupported()) {
                                    YxESCPrinter.getInstanceLazy().queryRfidInfo()
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {

            }
        }
    }


    private fun applyMove(
        isUp: Boolean, isBottom: Boolean, isLeft: Boolean, isRight: Boolean, delay: Long = 50
    ) {
        // Set even when no element is selected.
        hasDecoration = true
        canvasView?.getSelectElement()?.let {
            Timber.d("startElementMove:$isUp,$isBottom,$isLeft,$isRight")
            applyElementMove(it, isUp, isBottom, isLeft, isRight, delay)
        }
    }

    /**
     * Copies the selected element to its mirror position in the container. currentAction is reset
     * to NONE even when nothing is selected.
     */
    private fun copyAndMirrorElement() {
        canvasView?.let { decorationView ->
            decorationView.getSelectElement()?.let { selected ->
                val element = selected as DecorationElement
                // Positions are ratios of the container size, so the mirror does not depend on
                // pixel size.
                val xRatio = element.getBounds().centerX()
                    .toFloat() / decorationView.getWidth().toFloat()
                val yRatio = element.getBounds().centerY()
                    .toFloat() / decorationView.getHeight().toFloat()

                val rotate = element.getRotation()
                // With isGuideEnabled the copy is flipped vertically, so it turns by 180 degrees,
                // kept in [0, 360). Example: 270 gives 90.
                val newRotate = if (isGuideEnabled) {
                    (180 + rotate) % 360f
                } else {
                    rotate
                }
                val newYRatio: Float
                val newXRatio: Float
                if (isGuideEnabled) {
                    newXRatio = xRatio
                    // Both branches equal 1 - yRatio. Example: 0.3 gives 0.7 and 0.8 gives 0.2.
                    // The centre 0.5 maps onto itself.
                    newYRatio =
                        if (yRatio < 0.5f) 0.5f - yRatio + 0.5f else 0.5f - (yRatio - 0.5f)
                } else {
                    // Horizontal mirror, also 1 - xRatio. The rotation is kept unchanged here.
                    newXRatio =
                        if (xRatio < 0.5f) 0.5f - xRatio + 0.5f else 0.5f - (xRatio - 0.5f)
                    newYRatio = yRatio
                }
                Timber.d("copyAndMirrorElement,rotate:$rotate,newRotate:$newRotate, xRatio:$xRatio,yRatio:$yRatio    newXRatio:$newXRatio, newYRatio:$newYRatio")
                decorationView.unSelectCopyAndUpdateTopElement(
                    element, false, newXRatio, newYRatio, newRotate
                )
            }
        }
        currentAction = LabelAction.NONE
    }


    private fun initGraffitiView() {
        Timber.d("initGraffitiView:$canvasView")
        canvasView?.let {
            // Selection is cleared before the graffiti tools open, with the brush on and the
            // eraser off.
            it.unSelectElement(1)
            binding.gdTabToolsGraffiti.visible()
            binding.gdTabToolsGraffiti.resetPath()
            binding.cbTabToolsGraffitiBrush.isChecked = true
            binding.cbTabToolsGraffitiEraser.isChecked = false
            lifecycleScope.launch {
                delay(10)
                // 非连续标签直接绘制涂鸦
                if (labelType != LabelType.CONTINUOUS_LABEL) {
                    it.drawGraffitiBitmap(GraffitiLoader(this@LabelEditActivity))
                    return@launch
                }

                // 先生成涂鸦画布的位图
                val bitmap = createRoundedCornerBitmap()
                // 初始化涂鸦画布
                lifecycleScope.launch(Dispatchers.Main) {
                    drawBitmapOnCanvas(bitmap)
                }
                // 画笔更新
                lifecycleScope.launch {
                    refreshGraffitiBitmap()
                }
            }
        }
    }

    private fun updateElementCheckBoxes() {
        // Mirror and preview are offered only for codes starting with "XL_".
        if (labelCode.startsWith("XL_")) {
            binding.cbElementMirror.visible()
            binding.cbElementPreview.visible()
        } else {
            binding.cbElementMirror.gone()
            binding.cbElementPreview.gone()
        }
    }

    private suspend fun createRoundedCornerBitmap(): Bitmap {
        val width: Int = resources.displayMetrics.widthPixels - dpToPxInt(this, 44)
        // The bitmap keeps the print aspect ratio. Example: width 1000 px and print size 40x30
        // give a ratio of 1.333 and a height of 750. createBitmap throws if the width or the
        // computed height is zero or less.
        val ratio = (labelSize.printWidth / labelSize.printHeight)
        val textHeight = (width.toFloat() / ratio).toInt()
        Timber.d("createRoundedCornerBitmap:$width,$textHeight")
        val bitmap = Bitmap.createBitmap(width, textHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE  // 设置矩形颜色
        val radius = 10f  // 圆角半径

        canvas.drawRoundRect(RectF(0f, 0f, width.toFloat(), textHeight.toFloat()), radius, radius, paint)

        return bitmap
    }

    private fun initGuideAdd() {
        if (!isGuideEnabled) {
            return
        }
        try {
            val mmkv = MmkvUtils.getDefaultStore()

            // The guide is shown once. A stored true skips it.
            val guideCompleted: Boolean = mmkv.decodeJson("KV_GUIDE_CREATE_LABEL")
            if (guideCompleted) {
                return
            }

            if (canvasView == null) {
                return
            }
            Timber.d("initGuideAdd")

            // The guide targets are looked up by canvasView.id + 1 and + 2 inside cbElementReset.
            // If they are not found, the values are null.
            val guideViewOne =
                binding.cbElementReset.findViewById<AppCompatImageButton>(canvasView!!.id + 1)

            val guideViewTwo =
                binding.cbElementReset.findViewById<AppCompatImageButton>(canvasView!!.id + 2)


            com.hyy.highlightpro.a_2.b.a(this).e(GuideStepOne()).e(GuideStepTwo(guideViewOne))
                .e(GuideStepThree(guideViewTwo)).d(Color.parseColor("#66000000"))
                .i(GuideShowCallback()).g(GuideDismissCallback())
                .a(true).show()
        } catch (t: Throwable) {
            Timber.d("initGuideAdd，eeeee.$t")
        }
    }

    private fun nestedScrollToBottom() {
        Timber.d("nestedScrollToBottom")
        try {
            val scrollView = scrollContainer ?: return
            // Skips a wide label whose container has not been laid out yet, because its height of
            // 0 would give a wrong distance. A ratio of exactly 1.8 passes this check and takes
            // the child-minus-viewport branch.
            if (scrollView.height == 0 && labelSize.width / labelSize.height > 1.8f) {
                return
            }

            // Below a ratio of 1.8 the target is the full child height. Otherwise it is the child
            // height minus the viewport, which is the largest scroll. Example: a 1200 px child in
            // an 800 px view gives 400.
            val scrollDistance =
                if (labelSize.width / labelSize.height < 1.8f) scrollView.run { getChildAt(
                    0
                ).height } else scrollView.run { getChildAt(0).height - height }
            val scroller = OverScroller(this)
            // dy is measured from the current scrollY, so the scroll ends at the target. Example:
            // from 100 to a target of 400, dy is 300 over 200 ms.
            scroller.startScroll(
                0, scrollView.scrollY, 0, scrollDistance - scrollView.scrollY, scrollDuration
            )
            Timber.d("nestedScrollToBottom,${scrollView.scrollY}, scrollY:${scrollDistance},  ${scrollDistance - scrollView.scrollY}, ${scrollView.height}")
            scrollView.post {
                runNestedScrollFrame(scrollView, scroller)
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Moves one frame and re-posts itself until the scroller reports that it has finished.
     */
    private fun continueNestedScroll(scrollView: NestedScrollView, scroller: OverScroller) {
        if (scroller.computeScrollOffset()) {
            scrollView.scrollTo(0, scroller.currY)
            scrollView.post {
                continueNestedScroll(scrollView, scroller)
            }
        }
    }
}
