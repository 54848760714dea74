package com.valvotra.app.label.ui.main.fragment.label

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.b_2
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextOrientationType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterErrorStatus
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.LayerMovePopup
import com.valvotra.app.label.view.popup.PrivacyAgreementPopup
import com.valvotra.app.label.view.popup.PrivacyAgreementType
import com.valvotra.app.label.ui.main.fragment.label.PrivacyListener
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.setVerticalOffset
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showToast
import com.valvotra.app.mvi.utils.viewDpToPxInt
import com.google.android.material.tabs.d_2
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {


    private val viewModel: LabelEditActivityVM by viewModel()
    private val layoutId: Int = 0
    private var tabLayoutTextStyleTop: Int = 0 // 文字工具面板的最大高度


    private var batchEditEmptyView: View? = null
    private var openedToolPanel: View? = null
    private var isPrinting = false
    private var hasChanged = false
    private var isNewUI = false
    private val scanOptions: HmsScanAnalyzerOptions = HmsScanAnalyzerOptions.Creator().create()
    private lateinit var labelSize: LabelSizeInfo
    private var labelType: LabelType? = null
    private var barcodeInfo: BarcodeInfo? = null

    private var refreshJob: Job? = null
    private var autoSaveJob: Job? = null

    private var canvasView: DecorationContainerView? = null
    private var dataInitialized = false
    private var scrollContainer: FrameLayout? = null
    private lateinit var decorationViews: MutableList<DecorationContainerView>
    private val constraintSet = b_2()

    private val tabFragments = mutableListOf<Fragment>()
    private val tabTitles = mutableListOf<String>()
    private val recordList = mutableListOf<Any>()
    private var pagerAdapter: FragmentStateAdapter? = null
    private var tabMediator: d_2? = null
    private var toolsTabMediator: d_2? = null

    private var currentTabIndex = 0
    private var checkedHeadId = 0
    private var reminderPopup: ReminderPopup? = null
    private var connectPopup: PrivacyAgreementPopup? = null
    private var undecoratedPopup: LayerMovePopup? = null
    private var privacyPopup: LabelUnauthorizedPopup? = null
    private var templatePrintPopup: TemplatePrintPopupWindow? = null


    /**
     * 元素操作类型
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


    private var currentAction: LabelAction = LabelAction.NONE


    private val privacyListener: PrivacyListener = object : PrivacyListener {
        override fun actionClick(isAgree: Boolean) {

        }
    }

    private val printerPreListener = object {}

    private val elementDelButton = View.OnClickListener { view -> onElementDeleteClick(view) }

    private val editCallback = object {}


    /**
     * 删除元素
     */
    private fun onElementDeleteClick(source: View) {
        Timber.d("点击了删除按钮,"+source.id)
        // 如果已经有动作那么不执行
        if (currentAction != LabelAction.NONE) return

        // Each element's controls use ids derived from the element's id, and the delete button is
        // element id + 2. Siblings are found the same way: source id - 1, + 1 and + 2 are removed
        // below, so the scheme must stay consistent wherever these views are created.
        val element = decorationViews.find { deco -> deco.id == source.id - 2 } ?: return
        if (isPrinting)
            openedToolPanel?.let { panel -> openToolPanel(panel) }
        currentAction = LabelAction.DELETE
        val idx = decorationViews.indexOf(element)
        Timber.d("elementDelButton,indexOf:" + idx)
        // If the deleted element has a successor, that successor is re-anchored before removal, so
        // it does not keep a constraint to a view that is about to leave the layout. Example:
        // deleting A from [A, B, C] anchors B to the parent; deleting B anchors C to A.
        if (decorationViews.size > idx + 1) {
            val prev = if (idx > 0) decorationViews[idx - 1] else null
            val nextElement = decorationViews[idx + 1]
            val layoutParams = nextElement.layoutParams as ConstraintLayout.LayoutParams

            // The new UI stacks elements vertically (top to bottom), while the old UI chains them
            // horizontally (start to end). The anchor attribute must match the mode.
            if (isNewUI) {
                // 新UI模式下的处理逻辑
                if (prev != null) {
                    // 有前一个元素，连接到前一个元素
                    layoutParams.topToBottom = prev.id
                } else {
                    // 没有前一个元素，连接到父容器的顶部
                    val container = nextElement.parent as ViewGroup
                    layoutParams.topToTop = container.id
                    layoutParams.topMargin = dpToPxInt(40)
                }

            } else {
                // 旧UI模式下的处理逻辑
                if (prev != null) {
                    // 有前一个元素，连接到前一个元素的结束位置（Start-to-End）
                    layoutParams.startToEnd = prev.id
                } else {
                    // 没有前一个元素，连接到父容器的起始位置（Start-to-Start）
                    val container = nextElement.parent as ViewGroup
                    layoutParams.startToStart = container.id
                    layoutParams.setMarginStart(0)
                    layoutParams.setMarginEnd(0)
                }
            }
            nextElement.layoutParams = layoutParams
        }

        decorationViews.remove(element)
        val descView: AppCompatImageButton? = binding.clBody.findViewById(source.id - 1)
        if (descView != null) binding.clBody.removeView(descView)

        val btnPreView: AppCompatTextView? = binding.clBody.findViewById(source.id + 1)
        if (btnPreView != null) binding.clBody.removeView(btnPreView)
        val ivTextAlign: AppCompatImageView? = binding.clBody.findViewById(source.id + 2)
        if (ivTextAlign != null) binding.clBody.removeView(ivTextAlign)

        binding.clBody.removeView(source)
        binding.clBody.removeView(element)

        // With no elements left, canvasView becomes null, so the later canvasView?.let handlers do
        // nothing. currentTabIndex is set to -1, which no view id uses.
        if (decorationViews.isEmpty()) {
            currentTabIndex = -1
            canvasView = null
        } else {
            // The rotate button is shown only when exactly one element remains, and hidden when
            // there are several.
            if (decorationViews.size == 1) {
                val textAlign =
                    binding.clBody.findViewById<AppCompatImageButton>(decorationViews.last().getId() + 2)
                textAlign.setVisibility(View.GONE)
                if (!isNewUI) {
                    val view = decorationViews.last() // 最后一个元素
                    // In the old UI, the lone element is constrained to both parent edges and
                    // re-laid out, so it is centred instead of chained to a removed neighbour.
                    val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.startToStart = binding.clBody.id // 连接到父容器起始位置
                    layoutParams.endToEnd = binding.clBody.id // 连接到父容器结束位置
                    view.layoutParams = layoutParams
                    view.resetLayout()
                } else {
                    val view=decorationViews.last()
                    view.setVerticalOffset(top = view.viewDpToPxInt(40))
                    // 空白布局的吸附目标改为第一个元素的ID
                    batchEditEmptyView?.let { emptyView ->
                        val lp = emptyView.layoutParams as ConstraintLayout.LayoutParams
                        lp.topToBottom = decorationViews.first().id
                        emptyView.layoutParams = lp
                    }
                }

                // 显示旋转按钮
                val cb_element_rotate =binding.cbElementRotate
                visible(cb_element_rotate)
            } else {
                val cb_element_rotate =binding.cbElementRotate
                gone(cb_element_rotate)
                // 空白布局的吸附目标改为第一个元素的ID
                if (isNewUI) {
                    batchEditEmptyView?.let { emptyView ->
                        val lp = emptyView.layoutParams as ConstraintLayout.LayoutParams
                        lp.topToBottom = decorationViews.first().id
                        emptyView.layoutParams = lp
                    }
                }
            }
            // The first remaining element becomes the active canvas. currentTabIndex holds its
            // view id, not a list position.
            canvasView = decorationViews.first()
            currentTabIndex = decorationViews.first().getId()
            canvasView?.setBackgroundSelectState(true, 1)
        }

        // 请求重新布局和绘制
        binding.rootLayout.requestLayout()
        binding.rootLayout.invalidate()
        lifecycleScope.launch {
            // 删除完成后恢复动作状态
            currentAction = LabelAction.NONE
        }
        // Analytics must not break deletion. Failures are swallowed, including an uninitialized
        // labelSize. "5" is the event code sent for delete.
        runCatching {
            QtEventUtils.qtEditorToolsClick(
                labelSize.width.toString(), labelSize.height.toString(),
                "5", PrinterConnectManager.getInstanceLazy().isConnected(),
            )
        }
    }

    /**
     * 把clBodyCopy的高度同步为clBody的高度
     */
    private fun syncBodyHeight() {
        // The height read here is from the last layout pass, so it is 0 if clBody has not been
        // measured yet. Errors are ignored.
        runCatching {
            binding.clBodyCopy.apply {
                val layoutParams = layoutParams as ConstraintLayout.LayoutParams
                layoutParams.height = binding.clBody.height
                this.layoutParams = layoutParams
            }
        }
    }


    /**
     * 编辑条形码tab按钮点击
     */
    private fun onBarcodeTabClick(source: View) {
        // Barcode editing requires the privacy agreement. Without it, only the agreement popup is
        // shown.
        if (!LoginStateStore.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
        } else {
            canvasView?.unSelectElement(14)
            setTextToolsVisible()
            openToolPanel(binding.includeToolsBarcode.clTabToolsBarcode)
            // "20" is the event code sent for opening the barcode tab. Failures are ignored.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(), labelSize.height.toString(),
                    "20", PrinterConnectManager.getInstanceLazy().isConnected(),
                )
            }
        }
    }

    /**
     * 文字右对齐
     */
    private fun onTextAlignRightClick(source: View) {
        Timber.d("setTextGravity:cbTabToolsTextStyleRight")
        canvasView?.let {
            val textElement = it.selectElement
            if (textElement is TextViewElement) {
                textElement.setGravity(Gravity.END)
            }
        }
    }


    private fun deselectElement() {
        canvasView?.let {
            it.selectElement?.centerHorizontally()
        }
    }






    private fun showPrinterReminderPopup(errorStatus: PrinterErrorStatus) {
        Timber.d("printerReminderPopupShow,$errorStatus")
        // When V() reports true, the existing popup is updated in place instead of being
        // recreated.
        if (reminderPopup?.V() == true) {
            // 有弹窗就直接进去更新状态
            reminderPopup?.showStatus(errorStatus)
            return
        }
        // Any stale popup is destroyed before a new one replaces it, so at most one instance is
        // held.
        if (reminderPopup != null) {
            reminderPopup!!.onDestroy()
            reminderPopup = null
        }
        if (reminderPopup == null) {
            reminderPopup = ReminderPopup(this, errorStatus)
            reminderPopup!!.S1()
        }
    }

    /**
     * 把滑动布局删除掉，把clBody放回根布局
     */
    private fun resetElementScrollView(type: Int) {
        Timber.d("elementScrollViewReset:$type")
        try {
            // This only undoes anything when a scroll container was inserted earlier, as
            // hasChanged records. Otherwise the call is a no-op.
            if (hasChanged && scrollContainer != null) {
                Timber.d("已经添加过滑动布局的旋转")
                runCatching {
                    // 先删除空白区域
                    batchEditEmptyView?.let { emptyView ->
                        binding.clBody.removeView(emptyView)
                    }
                }
                val scrollContainer = this.scrollContainer!!
                // clBody must be detached from the scroll container before it is added to
                // rootLayout, because a view that still has a parent cannot be added elsewhere.
                scrollContainer.removeView(binding.clBody)
                binding.rootLayout.addView(binding.clBody)
                // 修改clBody之前的约束
                binding.clBody.apply {
                    val lp = layoutParams as ConstraintLayout.LayoutParams
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                    // A height of 0 with top and bottom constraints lets clBody fill the space
                    // between the two guidelines.
                    lp.height = 0
                    lp.topToTop = binding.glH018Body.id
                    lp.bottomToBottom = binding.glH048Body.id
                    // 修改约束
                    layoutParams = lp
                }
                binding.rootLayout.removeView(scrollContainer)
                hasChanged = false

                // clBody was just re-added on top, so these buttons are raised again to draw above
                // it.
                binding.cbElementRotate.bringToFront()
                binding.cbElementMirror.bringToFront()
                binding.cbElementPreview.bringToFront()


                batchEditEmptyView = null
            }
        } catch (e: Exception) {
            Timber.d("elementScrollViewReset,eee:" + e.message)
        }
    }

    private fun syncTextGuidelineXHeight() {
        runCatching {
            // tabLayoutTextStyleTop only grows, and ends up as the larger of the font and style
            // panel heights. Example: font 300 px, style 420 px gives 420 regardless of call
            // order.
            if (tabLayoutTextStyleTop < binding.clTabToolsTextFont.height) {
                tabLayoutTextStyleTop = binding.clTabToolsTextFont.height
                Timber.d("tabToolsTextGuidelineHeight1:$tabLayoutTextStyleTop")
            }
        }
    }

    private fun onBarcodeEditClick(source: View) {
        if (!LoginStateStore.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
        } else {
            openToolPanel(binding.includeToolsBarcode.clTabToolsBarcode)
            hideKeyboard(binding.includeToolsBarcode.etTabToolsBarcodeEdit)
        }
    }

    /**
     * 设置横向
     */
    private fun onTextHorizontalClick(source: View) {
        canvasView?.let {
            val textElement = it.selectElement
            if (textElement is TextViewElement) {
                textElement.setOrientation(TextOrientationType.HOR)
                // Alignment buttons are enabled for horizontal text. The vertical handler enables
                // them the same way.
                binding.cbTabToolsTextStyleLeftAlign.isEnabled = true
                binding.cbTabToolsTextStyleCenterAlign.isEnabled = true
                binding.cbTabToolsTextStyleRightAlign.isEnabled = true

            }
        }
    }

    /**
     * 显示需要重新授权的隐私协议弹窗
     * [permissions] 需要显示权限文字的时候传参，会显示所用到的权限文字内容
     */
    private fun showPrivacyAgreementPopup(permissions: List<String>?, isPick: Boolean) {
        Timber.d("privacyAgreementAgainPopupWindowShow")
        // Every call builds a new popup and replaces the previous reference. The listener is
        // attached after S1() is called.
        connectPopup = PrivacyAgreementPopup(this, PrivacyAgreementType.LOGIN_LABEL, permissions, isPick)
        connectPopup!!.S1()
        connectPopup?.setListener(privacyListener)
    }

    private fun centerSelectedElement() {
        canvasView?.let {
            it.selectElement?.let { selectedElement ->
                selectedElement.centerVertically()
                // Continuous labels also scroll the body to its edge after the element is centred.
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    binding.cslBody.scrollToEdge()
                }
            }
        }
    }


    private fun syncTextGuidelineYHeight() {
        runCatching {
            if (tabLayoutTextStyleTop < binding.clTabToolsTextStyle.height) {
                tabLayoutTextStyleTop = binding.clTabToolsTextStyle.height
                Timber.d("tabToolsTextGuidelineHeight2:$tabLayoutTextStyleTop")
            }
        }
    }


    /**
     * 生成条形码
     */
    private fun onBarcodeGenerateClick(source: View) {

        if (!LoginStateStore.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
        } else {
            val content =
                binding.includeToolsBarcode.etTabToolsBarcodeEdit.text.toString()
            // Only an empty string is rejected. Whitespace-only input goes on to barcode
            // generation.
            if (content.isEmpty()) {
                showToast(this,"请输入要生成的编码内容")
            } else {
                generateBarcode(content, barcodeInfo)
                openToolPanel(binding.includeToolsBarcode.clTabToolsBarcode)
                hideKeyboard(binding.includeToolsBarcode.etTabToolsBarcodeEdit)

            }
        }
    }


    /**
     * 设置竖向
     */
    private fun onTextVerticalClick(source: View) {
        canvasView?.let {
            val textElement = it.selectElement
            if (textElement is TextViewElement) {
                textElement.setOrientation(TextOrientationType.VER)
                binding.cbTabToolsTextStyleLeftAlign.isEnabled = true
                binding.cbTabToolsTextStyleCenterAlign.isEnabled = true
                binding.cbTabToolsTextStyleRightAlign.isEnabled = true

            }
        }
    }
}
