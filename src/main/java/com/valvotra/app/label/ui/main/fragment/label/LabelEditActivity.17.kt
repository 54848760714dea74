package com.valvotra.app.label.ui.main.fragment.label

import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import canvas.CanvasEnvironment
import app.config.PermissionGroups
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.drawingpad.view.canvas.CustomScrollFrameLayout
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.App
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.PicSelectPopupWindow
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.PrintCountPopup
import com.valvotra.app.label.view.popup.LayerMovePopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.o1_2
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * 标签制作页面Activity
 */
class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    /**
     * 标签编辑的核心动作枚举
     */
    enum class LabelAction {
        NONE,
        ROTATE,
        NEW,
        COPY,
        DELETE,
        MIRRIR,
        PREVIEW
    }

    private var hasChanged = false

    private var hasDecoration = false

    /** 当前执行的动作 */
    private var currentAction: LabelAction? = LabelAction.NONE

    private val viewModel: LabelEditViewModel by viewModel()

    /** 标签尺寸信息 */
    private lateinit var labelSize: LabelSizeInfo

    /** 当前标签类型 */
    private var labelType: LabelType? = null

    private val constraintSet: androidx.constraintlayout.widget.b_2

    /** 当前打开的工具项视图 */
    private var anchorView: View? = null

    private var decorRootView: View? = null

    private val labelSizeList: List<LabelSizeInfo>

    /** 标签尺寸适配器 */
    private var labelSizeAdapter: LabelSizeAdapter? = null

    /** 工具项视图是否处于打开状态 */
    private var isToolsShowing = false

    private var isVertical = false

    private var currentLabelSize = 0

    /** 画布视图 */
    private var canvasView: DecorationContainerView? = null

    private var canvasFrameLayout: FrameLayout? = null

    /**
     * This holds the tools-area height in pixels, set in initTabToolsLayout.
     */
    private var zoomHeightPer: Float = 0f

    private val layoutId: Int

    /** 装饰视图列表 */
    private var decorationViews = mutableListOf<DecorationContainerView>()

    private var decorationDialog: LayerMovePopup? = null

    /** 当前标签底色的色值 */
    private var labelCode: String = "FFFFFF"

    private var selectedIndex2 = 0

    private val colorList: List<String>

    private var autoSaveJob: o1_2? = null

    private var activeJob: o1_2? = null

    /** 图片选择弹窗 */
    private var picSelectPopup: PicSelectPopupWindow? = null

    /** 跳转权限设置界面 */
    private val permissionJumpListener: PermissionJumpListener

    /** 打印参数回调 */
    private val printerPreListener: PrinterPreListener

    private val clickListener: View.OnClickListener

    private val clickListener2: View.OnClickListener

    private val batchClickListener: View.OnClickListener

    private val touchListener: View.OnTouchListener

    /** 选择边框状态回调 */
    private val borderClickListener: DecorationElementListener

    private val decorationElementActionListener: DecorationActionListener

    private val picSelectListener: DimSwitchListener

    private val scanRequestCode: Int

    private var fontPopup: PrintCountPopup? = null

    private var fontPopup2: LabelUnauthorizedPopup? = null

    private var barcodePopup2: ReminderPopup? = null

    /** 文本工具栏的高度 */
    private var selectedIndex = 0

    private val backCallback: KonfettiListener

    private var barcodeInfo: BarcodeInfo? = null

    private var barcodeText2: String? = null

    /**
     * 初始化画布视图
     */
    private fun initCanvasView() {
        CanvasEnvironment.init(App.INSTANCE)
        canvasView = binding.elementView
        // 添加到装饰视图列表
        decorationViews.add(canvasView!!)
        canvasView?.apply {
            // 设置关闭单点空白处时自动解除选中状态
            setNeedAutoUnSelect(false)
            // 添加元素操作监听器
            addElementActionListener(decorationElementActionListener)
        }
        // 监听画布图案选中状态
        canvasView?.setOnBorderClickCallBack(borderClickListener)

        // 对主元素添加控制元素
        canvasView?.let {
            addElementControls(it, false)
        }

        updatePreviewSize()

        // 画布空白处点击收起键盘和工具项
        binding.clBody.setOnClickListener {
            // A tap on empty canvas hides the keyboard and scrolls the open tool view into place,
            // but only while the tools are showing.
            Timber.d("点击了画布空白处")
            if (isToolsShowing) {
                anchorView?.let {
                    hideKeyboard(binding.etTabToolsTextEdit)
                    scrollChildIntoView(it)
                }
            }
        }

        // A scroll-area touch ending does the same as a body tap, so both paths must be changed
        // together.
        binding.cslBody.setTouchEvent(object : CustomScrollFrameLayout.TouchEventListener {
            override fun onTouchEnd() {
                Timber.d("点击了画布空白处2")
                if (isToolsShowing) {
                    anchorView?.let {
                        hideKeyboard(binding.etTabToolsTextEdit)
                        scrollChildIntoView(it)
                    }
                }
            }

        })

    }

    /**
     * 校验输入的6位16进制色值，并设置为画布底色
     */
    private fun onBackgroundColorConfirmClick(view: View) {
        val text = binding.etTabToolsBackgroundColor.text
        if (text != null && text.length > 0) {
            // Exactly six hex digits are accepted, with no leading '#' and either case. Empty
            // input is ignored without a toast.
            if (Regex("^[0-9A-Fa-f]{6}$").matches(text)) {
                // The value is stored without '#', as typed. The '#' is added only when the value
                // is passed to the canvas.
                labelCode = text.toString()
                canvasView?.setBackgroundDrawableInColor("#$text")
            } else {
                showToast(this, "请输入正确的色值，6位16进制文字")
            }
        }
    }

    /**
     * 切换文本样式复选框，并同步到选中的文本元素
     */
    private fun onTextStyleToggleClick(view: View) {
        canvasView?.selectElement?.let {
            if (it is TextViewElement) {
                // The checkbox is flipped by hand, and only while a text element is selected.
                // Otherwise the click changes nothing.
                binding.cbTabToolsTextStyleToggle.isChecked = !binding.cbTabToolsTextStyleToggle.isChecked
                it.setTextStyleChecked(binding.cbTabToolsTextStyleToggle.isChecked)
            }
        }
    }

    /**
     * 显示图片选择弹窗
     */
    private fun showPicSelectPopup(bitmap: Bitmap?) {
        // Any existing popup is destroyed first, so only one picture popup exists at a time.
        if (picSelectPopup != null) {
            picSelectPopup?.onDestroy()
            picSelectPopup = null
        }
        picSelectPopup = PicSelectPopupWindow(
            this@LabelEditActivity,
            bitmap
        )
        picSelectPopup?.S1()
        picSelectPopup?.setListener(picSelectListener)
    }

    /**
     * 批量标签按钮点击，按钮id减3即对应的标签容器id
     */
    private fun onBatchLabelClick(view: View) {
        Timber.d("点击了批量标签按钮")
        runCatching {
            if (isToolsShowing) {
                anchorView?.let {
                    scrollChildIntoView(it)
                }
            }
            // The batch button's id is its label container's id plus 3. A missing container is
            // skipped, and runCatching swallows any exception.
            binding.clBody.findViewById<DecorationContainerView>(view.id - 3)?.let {
                showBatchLabelPopup(it, view)
            }
        }
    }

    private fun onBackgroundColorPickClick(view: View) {
        pickBackgroundColor { color ->
            labelCode = color
            canvasView?.setBackgroundDrawableInColor("#$color")
        }
    }

    private fun onTextAlignLeftClick(view: View) {
        Timber.d("setTextGravity:cbTabToolsTextStyleLeft")
        canvasView?.selectElement?.let {
            if (it is TextViewElement) {
                it.setTextGravity(Gravity.START)
            }
        }
    }

    /**
     * 根据打印机连接状态更新标题栏图标
     */
    private fun updatePrinterConnectState(type: Int) {
        try {
            if (PrinterConnectManager.getInstance().isConnected()) {
                Timber.d("printerConnectStateChange,打印机连接状态的图标变化,type:$type")
                binding.icToolbarDevIconState.setImageResource(R.drawable.ic_connected)
                // 设备图标更新
                PrinterConnectManager.getInstance().getCurrentPrinter()?.let {
                    binding.icToolbarDevIcon.setImageResource(it.deviceIcon)
                }

                // 按机型显示或隐藏切换图标
                PrinterConnectManager.getInstance().getCurrentPrinter()?.let {
                    // For Q5-and-above models the switch icon is cleared. All other connected
                    // models, and the disconnected state, show it on the right.
                    if (it.isQ5AndAbove()) {
                        binding.toolbarTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            null, null, null, null
                        )
                    } else {
                        binding.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            ContextCompat.getDrawable(
                                this,
                                R.drawable.ic_switch
                            ),
                            null
                        )
                    }
                }
            } else {
                binding.icToolbarDevIconState.setImageResource(R.drawable.ic_disconnected)
                binding.toolbarTitle.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_switch
                    ),
                    null
                )
            }
        } catch (e: Exception) {
            Timber.d("eee," + e.message)
        }
    }

    private fun resetElementRotation() {
        canvasView?.selectElement?.setScale()
    }

    /**
     * 复制按钮点击，按钮id减1即对应的标签容器id
     */
    private fun onCopyLabelClick(view: View) {
        Timber.d("点击了复制按钮," + decorationViews.size)
        try {
            if (isToolsShowing) {
                anchorView?.let {
                    scrollChildIntoView(it)
                }
            }
            // A copy is ignored while any other action is in progress. A null action also counts
            // as in progress, since only NONE passes.
            if (currentAction != LabelAction.NONE) {
                return
            }
            // There can be at most 9 labels. With 9 containers present, the copy is refused before
            // anything is exported.
            if (decorationViews.size >= 9) {
                showToast(this, getString(R.string.string_label_size_max_9))
                return
            }
            // The copy button's id is its container's id plus 1. Nothing is copied if no container
            // matches or if export returns null.
            decorationViews.firstOrNull { it.id == view.id - 1 }?.let { container ->
                val data = container.exportLabelData(labelSize.width, labelSize.height, isVertical, labelCode)
                if (data != null) {
                    currentAction = LabelAction.COPY
                    // Before the copy is appended, the view whose id is the last container's id
                    // plus 2 is made visible. The container list is never empty here, because the
                    // main canvas is added in initCanvasView.
                    binding.clBody.findViewById<AppCompatImageButton>(decorationViews.last().id + 2).visibility =
                        View.VISIBLE
                    addLabelContainer(isVertical, true, data)
                }
            }
            // The rotate toggle shows only while there is exactly one label, and is checked again
            // after any copy.
            if (decorationViews.size == 1) {
                binding.cbElementRotate.visible()
            } else {
                binding.cbElementRotate.gone()
            }
            refreshLabelViews()
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "4",
                    PrinterConnectManager.getInstance().isConnected()
                )
            }
        } catch (e: Exception) {
            Timber.d("点击了复制按钮.e:" + e.printStackTrace())
        }
    }

    /**
     * 初始化文本、条形码和二维码工具栏的布局高度
     */
    private fun initTabToolsLayout() {
        decorRootView = this@LabelEditActivity.window.decorView.rootView

        // 根据屏幕高度计算工具栏高度
        val toolsHeight = resources.displayMetrics.heightPixels * 0.45f - dpToPxInt(this, 95)
        zoomHeightPer = toolsHeight

        // 设置文本工具栏高度
        val tabToolsTextGuidelineHeight = toolsHeight.toInt()
        // The height is truncated to whole pixels here, so 615.9 becomes 615.
        selectedIndex = tabToolsTextGuidelineHeight
        Timber.d("tabToolsTextGuidelineHeight:$tabToolsTextGuidelineHeight,$toolsHeight")
        // This is posted so the padding is synced after clBody has been laid out and its size is
        // known.
        binding.clBody.post {
            syncCanvasPadding()
        }

        //上面留白
        (binding.vTabToolsTextEmpty.layoutParams as ConstraintLayout.LayoutParams).apply {
            S = zoomHeightPer.toInt()
            binding.vTabToolsTextEmpty.layoutParams = this
        }

        //上面留白，二维码条形码：+20dp
        (binding.vTabToolsQrcodeEmpty.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The QR code and barcode panels get 20dp more top space than the text panel.
            S = zoomHeightPer.toInt() + dpToPxInt(this@LabelEditActivity, 20)
            binding.vTabToolsQrcodeEmpty.layoutParams = this
        }

        // Each refresh is posted so it runs after that view's own layout pass.
        binding.clTabToolsTextFont.post {
            updateToolsHeightPlaceholder()
        }
        binding.clTabToolsTextStyle.post {
            refreshToolsState()
        }
        binding.includeTextAlign.clContent.post {
            refreshTextAlignLayout()
        }
        binding.includeLineAlign.clContent.post {
            refreshLineAlignLayout()
        }
        binding.clTabToolsTimeStyle.post {
            refreshTimeStyleLayout()
        }

    }

    /**
     * 条形码工具栏的点击监听
     */
    private fun initToolsListeners() {
        binding.ivTabToolsBarcode.setOnClickListener { onBarcodeTypeClick(it) }
        binding.includeToolsBarcode.ivFrameFirst.setOnClickListener { onFrameFirstClick(it) }
        binding.includeToolsBarcode.ivFrameSecond.setOnClickListener { onFrameSecondClick(it) }
        binding.includeToolsBarcode.rgFrameGroup.setOnCheckedChangeListener { group, checkedId ->
            onFrameGroupCheckedChange(group, checkedId)
        }
        binding.includeToolsBarcode.ivArrowLeft.setOnClickListener { onArrowLeftClick(it) }
        binding.includeToolsBarcode.ivArrowLeftDouble.setOnClickListener { onArrowLeftDoubleClick(it) }
        binding.includeToolsBarcode.ivArrowRight.setOnClickListener { onArrowRightClick(it) }
        binding.includeToolsBarcode.ivArrowRightDouble.setOnClickListener { onArrowRightDoubleClick(it) }
        binding.includeToolsBarcode.ivArrowDelete.setOnClickListener { onArrowDeleteClick(it) }
    }

    private fun onTextAlignCenterClick(view: View) {
        Timber.d("setTextGravity:cbTabToolsTextStyleCenter")
        canvasView?.selectElement?.let {
            if (it is TextViewElement) {
                it.setTextGravity(Gravity.CENTER)
            }
        }
    }

    /**
     * 显示打印机预设参数弹窗
     */
    private fun showPrinterPreWindow() {
        try {
            // When no printer is connected, a Bluetooth permission check runs instead of opening
            // the popup.
            if (!PrinterConnectManager.getInstance().isConnected()) {
                // 未连接打印机时先检查权限
                permissionsCheck(PermissionGroups.bluetoothPermissions)
            } else {
                // The popup is built and given its listener only once. Later calls reuse it but
                // rerun initData, because the label type may have changed since.
                if (fontPopup == null) {
                    fontPopup = PrintCountPopup(this)
                    fontPopup?.initData(labelType == LabelType.INTERVAL_LABEL)
                    fontPopup?.S1()
                    fontPopup?.setListener(printerPreListener)
                } else {
                    fontPopup?.initData(labelType == LabelType.INTERVAL_LABEL)
                    fontPopup?.S1()
                }
            }
        } catch (e: Exception) {
            Timber.d("printerPrePopupWindow,eeee:" + e.printStackTrace())
        }
    }

    private fun resetElementAlignment() {
        canvasView?.selectElement?.let { element ->
            element.setHeight()
            // 如果是连续纸模式，需要额外设置
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                // Continuous-paper labels also need their scroll area refreshed after the reset.
                binding.cslBody.refreshScroll(false)
            }
        }
    }
}
