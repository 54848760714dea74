package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.view.canvas.BaseContainerView
import com.valvotra.app.drawingpad.view.canvas.CanvasItem
import com.valvotra.app.drawingpad.view.canvas.DecoratedCanvasElement
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.element.LineViewElement
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.view.popup.SwitchPopupType
import com.valvotra.app.label.view.popup.BatchPrintPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import app.label.binding.ActivityLabelEditBinding
import app.label.event.LabelEvent
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.flowbus.observeEvent
import com.valvotra.app.mvi.utils.showToast
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private var canvasView: DecorationContainerView? = null
    private var hasDecoration = false
    private var hasChanged = false
    private var isPrinting = false
    private var isGuideEnabled = false
    private var labelType: LabelType
    private var labelCode: String
    private var barcodePopup2: BatchPrintPopup? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null

    // 这个map保存着容器与线元素的对应关系
    private var elementPairs: MutableMap<Int, Pair<DecoratedCanvasElement, String>>

    private var dataInitialized = false
    private val scanRequestCode: Int
    private val scanOptions: HmsScanAnalyzerOptions
    private val onClickListener: View.OnClickListener

    private var scrollContainer: FrameLayout? = null

    private var refreshJob: Job? = null
    private var autoSaveJob: Job? = null
    private var minute = 0

    fun onElementSelected(element: CanvasItem?, containerView: BaseContainerView?) {
        // Only a real selection change (or no canvas yet) updates the panel background and scroll,
        // so re-selecting the same element does nothing here. Scroll errors are swallowed by
        // runCatching.
        if (canvasView == null || canvasView?.selectElement != element) {
            onElementBackgroundChange(containerView)
            runCatching {
                if (isPrinting) {
                    scrollNestedToSelected()
                }
            }
        }
        // The mirror checkbox applies only to label codes starting with "XL_". It is enabled only
        // while an element is selected, and stays disabled when there is no canvas.
        if (labelCode.startsWith("XL_")) {
            binding.cbElementMirror.isEnabled = canvasView?.let { canvasView ->
                canvasView.selectElement != null
            } ?: false
        }
    }

    fun clearSuppressFlag() {
        hasDecoration = false
    }

    fun getElementLayout(element: CanvasItem?): View? {
        // Returns null for element types with no tools panel, including unknown text and image
        // types.
        return when (element) {
            is TextViewElement -> when (element.type) {
                "type_text" -> binding.clTabToolsText
                "type_text_time" -> binding.clTabToolsTime
                else -> null
            }

            is LineViewElement -> binding.clTabToolsLine
            is ImageViewElement -> when (element.type) {
                "type_photo" -> {
                    // Photo, graffiti, frame and sticker images share one align panel. Its title
                    // is set here as a side effect before the panel is returned.
                    binding.tvTabToolsAlignTitle.text = "图片"
                    binding.clTabToolsAlign
                }

                "type_graffiti" -> {
                    binding.tvTabToolsAlignTitle.text = "涂鸦"
                    binding.clTabToolsAlign
                }

                "type_frame" -> {
                    binding.tvTabToolsAlignTitle.text = "边框"
                    binding.clTabToolsAlign
                }

                "type_sticker" -> {
                    binding.tvTabToolsAlignTitle.text = "贴纸"
                    binding.clTabToolsAlign
                }

                "type_qrcode" -> binding.clTabToolsQrcode
                else -> null
            }

            is BarcodeViewElement -> binding.includeToolsBarcode.clToolsBarcode
            else -> null
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        Timber.d("initData")
        // Marked before the init steps run, so it is already true if any of them throws.
        dataInitialized = true
        initCanvasView()
        observeInit()
        initLabelSizeList()
        initTabLayout()
        initCategoryTabs()
        initTabToolsLayout()
        initBarcodeAdapter()
        initColorList()
        initLabelElement()
        initStickerTabData()
        initFrameTabData()
        val intent = intent
        // The incoming intent is handled only after the canvas, lists and tabs above are set up.
        handleEditIntent(intent)
        updateTabToolsBackground(0)
        updateSaveButtonState()
        bindClickListeners()

        // 标签页,贴图的点击事件
        observeEvent<LabelEvent.LabelToolsStickerItemState>(this) {
            try {
                Timber.d("FlowEventBus,贴纸的点击:${it.type},${it.url},${it.categoryId}")
                applyStickerTemplate(it.url, it.type, it.categoryId, "type_sticker")
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.LabelToolsFrameItemState>(this) {
            try {
                Timber.d("FlowEventBus,边框的点击:${it.type}, url:${it.url},  categoryId:${it.categoryId}")
                applyStickerTemplate(it.url, it.type, it.categoryId, "type_frame")
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.LabelToolsFontItemState>(this) {
            try {
                Timber.d("FlowEventBus,字体的点击:${it.fontName},${it.fontUrl}")
                canvasView?.selectElement?.let { element ->
                    if (element is TextViewElement) {
                        element.setFont(it.fontUrl, it.fontName)
                    }
                }
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.LabelToolsTemplateItemState>(this) {
            try {
                Timber.d("FlowEventBus,模板的点击:${it.templateData}")
                applyLabelEditTemplate(it.templateData, it.categoryId, it.categoryName)
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.PrintHisUploadState>(this) {
            try {
                Timber.d("FlowEventBus,打印历史上传成功的:${it.data}")
                // The try only guards starting the coroutine. Anything thrown inside
                // handlePrintHistory on the IO dispatcher is not caught by this catch.
                lifecycleScope.launch(Dispatchers.IO) {
                    handlePrintHistory(it)
                }
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }

        observeEvent<LabelEvent.LabelCollectUploadState>(this) {
            try {
                Timber.d("FlowEventBus,常用标签收藏上传成功的:${it.data}")
                // Set before the upload result toast arrives, so the success toast below closes
                // the screen.
                hasCollectSuccess = true
                lifecycleScope.launch(Dispatchers.IO) {
                    collectLabel(it)
                }
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }

        viewModel.uiEffect.collectIn(this){ uiState->
            try {
                when (uiState) {
                    is LabelEditEffect.ShowToastEffect -> {
                        Timber.d("ShowToastEffect:${uiState.text}")
                        uiState.text?.let { text ->
                            if (!text.trim().equals("null", ignoreCase = true) && text.trim().isNotEmpty()) {
                                this.showToast(uiState.text)
                                // The activity finishes only after a collect upload succeeded and
                                // the toast text matches this exact string. Any other toast leaves
                                // the screen open.
                                if (hasCollectSuccess && uiState.text == "常用标签保存成功") {
                                    this.finish()
                                }
                            }
                        }
                    }

                    is LabelEditEffect.ApiToastEffect -> {
                        Timber.d("ApiToastEffect:${uiState.errCode}")
                        // -1 means no message. Any other value is passed to getString as a string
                        // resource id.
                        if (uiState.errCode != -1) {
                            val string = this.getString(uiState.errCode)
                            this.showToast(string)
                        }
                    }
                }
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }

        observeEvent<LabelEvent.StickyState>(this, minActiveState = Lifecycle.State.CREATED, isSticky = true) {
        }

        // Observed from CREATED, so pushes arrive even while the screen is stopped. The jump only
        // happens when isLabelActivityVisible is true; otherwise the push is only logged.
        observeEvent<LabelEvent.PushJumpState>(this, minActiveState = Lifecycle.State.CREATED) {
            try {
                Timber.d("消息推送的,home,${it.bannerData}")
                val isLabelActivityVisible = isLabelActivityVisible
                Timber.d("isLabelActivityVisible:$isLabelActivityVisible")
                if (isLabelActivityVisible) {
                    Timber.d("当前主页在前台时")
                    jumpActivity(it.bannerData)
                }
            } catch (e: Exception) {
                Timber.d("PushJumpListener,eeee:" + e.message)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.clBlog.applySystemBarsPadding()
        Timber.d("initView")
        initRv()
        initStickerCategories()
        initFrameRv()
        initTemplateRv()
        initTypeProRv()
        initShapeRv()
        initFrameStyleRv()
        initToolsBarCodeRv()
        initToolsCornerRv()
        initToolsLetterContentRv()
        initToolsInsertContentRv()
        initToolsLogoRv()
        initFrequentCategoryRv()
        initFrequentListRv()
        initToolsGraffitiRv()
        initRemainingViews()
    }

    override fun onActivityResult(
        requestCode: Int, resultCode: Int, data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results of the scan request with data are handled. Other requests and
        // cancelled scans fall through silently.
        if (resultCode == RESULT_OK && data != null && requestCode == scanRequestCode) {
            runCatching {
                val errorCode = data.getIntExtra("SCAN_RESULT_CODE", 0)
                Timber.d("REQUEST_CODE_SCAN_ONE,errorCode:$errorCode")
                // Code 0 carries an HmsScan result. The non-null assertion and the cast fail
                // inside runCatching, so a missing or wrong extra is dropped without a crash.
                if (errorCode == 0) {
                    val obj = data.getParcelableExtra<Parcelable>("scanResult")!!
                    Timber.d("扫码结果:$obj")
                    handleScanResult(obj as HmsScan)
                }
                // Code 2 is only logged. Codes other than 0 and 2 are ignored.
                if (errorCode == 2) {
                    Timber.d("扫码结果,无文件权限")
                }
            }
        }
    }

    /**
     * super is not called, so back never closes the screen directly. It always shows the save
     * popup instead.
     */
    override fun onBackPressed() {
        Timber.d("onBackPressed")
        showSwitchPopup(SwitchPopupType.SAVE)
    }

    companion object {
        private fun showElementLineView(activity: LabelEditActivity) {
            val lineElement = LineViewElement(activity)
            activity.canvasView?.let { containerView ->
                containerView.unSelectElement(7)
                // Lookup is keyed by the container view id. It yields null when nothing has been
                // recorded for this container yet.
                val layout = if (activity.elementPairs.isNotEmpty() && activity.elementPairs.containsKey(containerView.id)) activity.elementPairs[containerView.id] else null
                val element = layout?.first
                // 上一次添加的元素位于原点时,新的线元素在其坐标上偏移
                val lineX: Float
                val lineY: Float
                // If the last element added to this container sits at centre 0,0, the new line is
                // nudged 0.05 off that element's pivot so the two do not overlap exactly. For
                // example, pivot 0.5 gives 0.55. Otherwise the line goes to 0.5, 0.5.
                if (element is DecoratedCanvasElement && element.centerX == 0f && element.centerY == 0f) {
                    lineX = element.pivotX + 0.05f
                    lineY = element.pivotY + 0.05f
                } else {
                    lineX = 0.5f
                    lineY = 0.5f
                }
                // Continuous labels ignore the computed position and always place the line at
                // pivot 1, 0.5 in paper-tape mode.
                val continuous = activity.labelType == LabelType.CONTINUOUS_LABEL
                containerView.addElementView(
                    lineElement, addElement = true, isSelectElement = true, pivotX = if (continuous) 1f else lineX, pivotY = if (continuous) 0.5f else lineY, isPaperTape = continuous, changedListener = ContinuousLabelChangedListener(activity)
                )
                // Overwrites the container's previous entry, so the next line offsets from this
                // one. The string part is left empty.
                activity.elementPairs[containerView.id] = lineElement to ""
            }
            activity.showToolsPanel(2)
        }
    }
}
