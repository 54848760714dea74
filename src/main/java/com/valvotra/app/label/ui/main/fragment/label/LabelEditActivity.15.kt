package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.core.widget.NestedScrollView
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.TemplatePopupType
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.label.view.slider.NiftySlider
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.invisible
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showKeyboard
import app.label.binding.ActivityLabelEditBinding
import org.koin.android.ext.android.get
import app.config.PermissionGroups

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private var selectedIndex = -1

    private var selectedIndex2 = 0

    private lateinit var labelSize: LabelSizeInfo

    private lateinit var labelType: LabelType

    private var zoomScale = 0f

    private var attributeMap: MutableMap<String, Any?> = mutableMapOf()

    private var barcodeParamsMap: MutableMap<String, Any?> = mutableMapOf()

    private var elementPairs: MutableMap<String, Any?> = mutableMapOf()

    private var currentAction: LabelAction? = null

    //可滚动容器
    private var scrollContainer: FrameLayout? = null

    private var  hasChanged = false

    private var currentTabIndex = 0

    private fun showTextFontFragment() {
        val transaction = supportFragmentManager.w()
        val fragment = FontTypeFragment("")
        transaction.f(R.id.rlv_tab_tools_text_font, fragment)
        transaction.q()
    }

    //执行操作
    private fun requestPermissionsAndRun(permissions: List<String>, isPick: Boolean = true) {
        // The privacy check comes before any permission request. Lists are matched by equality
        // with the predefined groups, so order and contents must match exactly; any other list
        // does nothing.
        when {
            !LoginStateStore.isPrivacyAgreed() -> {
                showPrivacyAgreementPopup(permissions, isPick)
            }

            permissions == PermissionGroups.bluetoothPermissions -> {
                requestBlePermissionAndConnect()
            }

            permissions == PermissionGroups.cameraPermissions -> {
                requestCameraAndScan()
            }

            permissions == PermissionGroups.mediaImagesPermissions -> {
                checkPermissionAndAct(isPick)
            }
        }

    }

    //模板弹框
    private var templatePrintPopup: TemplatePrintPopupWindow? = null

    private fun openTemplatePrintPopup(item: TemplateData, categoryId: Long, categoryText: String) {
        val viewModel: LabelEditViewModel = get()
        // The popup is created once and then reused. The listener is attached only at creation,
        // and later opens just rebind the item through setupDefault.
        if (templatePrintPopup == null) {
            this.templatePrintPopup =
                TemplatePrintPopupWindow(this, item, viewModel, TemplatePopupType.TEMPLATE_DES, carouselTimeMillis = 100).apply {
                    S1()
                    setListener(templateOpenListener)
                }

        } else {
            this.templatePrintPopup?.setupDefault(item, viewModel, TemplatePopupType.TEMPLATE_DES, carouselTimeMillis = 100)
            this.templatePrintPopup?.S1()
        }

        // Analytics run inside runCatching, so a failure in reporting cannot stop the popup from
        // opening.
        kotlin.runCatching {
            QtEventUtils.qtResourceTagClick(
                materialId = item.id,
                materialName = item.name,
                actionType = true,
                collectionFlag = item.favorite,
                creId = categoryId,
                tagName = categoryText,
                width = item.size?.width,
                height = item.size?.height
            )
        }
    }

    private var canvasView: DecorationContainerView? = null

    /**
     * Runs at most once: hasChanged becomes true at the end, and later calls do nothing, whatever
     * isVertical is.
     */
    private fun initScrollView(isVertical: Boolean) {
        timber.log.Timber.d("initScrollView:$isVertical,$hasChanged")
        if (hasChanged.not()) {
            // Both container types are FrameLayout subclasses, which is why scrollContainer is
            // typed as FrameLayout.
            scrollContainer = if (isVertical) {
                NestedScrollView(this)
            } else {
                HorizontalScrollView(this)
            }
            scrollContainer?.apply {
                id = View.generateViewId()
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Descendants such as the edit fields get the first chance at focus; the container
                // takes it only if none does.
                descendantFocusability = HorizontalScrollView.FOCUS_AFTER_DESCENDANTS
                overScrollMode = View.OVER_SCROLL_NEVER
                isVerticalScrollBarEnabled = false
                isHorizontalScrollBarEnabled = false
            }

            (binding.clBody.parent as android.view.ViewGroup).removeView(binding.clBody)
            // 将 clBody 移入滚动容器
            scrollContainer?.addView(binding.clBody)

            scrollContainer?.requestLayout()
            scrollContainer?.invalidate()

            binding.clBlog.addView(scrollContainer)

            // 获取LayoutParams并添加约束
            val params = scrollContainer?.layoutParams as ConstraintLayout.LayoutParams
            params.j = binding.glH018Body.id
            params.k = binding.glH048Body.id
            params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
            // A height of 0 means the container's height comes from its constraints, not from its
            // content.
            params.height = 0 // 0dp
            scrollContainer?.layoutParams = params

            binding.clBlog.requestLayout()
            binding.clBlog.invalidate()

            // currentTabIndex is set only when decorationViews has items; otherwise it keeps its
            // previous value.
            if (decorationViews.isNotEmpty()) {
                currentTabIndex = decorationViews.z1().id
            }

            hasChanged = true
            timber.log.Timber.d("nestedScrollView:${binding.clBlog.width}")

            if (isVertical.not()) {
                // Inside a HorizontalScrollView, clBody's params are FrameLayout.LayoutParams. A
                // minWidth of the screen width keeps short content filling at least one screen.
                val params = binding.clBody.layoutParams as android.widget.FrameLayout.LayoutParams
                params.width  = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.MATCH_PARENT

                binding.clBody.layoutParams = params
                binding.clBody.minWidth = resources.displayMetrics.widthPixels
            }
        }
    }

    private var decorationViews: List<DecorationContainerView> = emptyList()

    private fun setupClickListeners() {
        binding.apply {
            ivTabToolsBg.setOnClickListener { onToolsBarClick(this@LabelEditActivity, it) }
            ivTabToolsBgClose.setOnClickListener { onSecondaryToolsBarClick(this@LabelEditActivity, it) }
            ivTabToolsBgSure.setOnClickListener { applyBackgroundColor(this@LabelEditActivity, it) }
            btTabToolsBgUpload.setOnClickListener { onBackgroundToolClick(this@LabelEditActivity, it) }
        }
    }

    companion object {

        /**
         * Each call refreshes the style of every radio button and hides all text panels. Only the
         * panel for checkedId is then shown again.
         */
        private fun onToolsTextTabChanged(activity: LabelEditActivity, group: RadioGroup, checkedId: Int) {
            timber.log.Timber.d("rgToolsText:$checkedId")
            // 先隐藏所有文字工具面板
            val childCount = group.childCount
            for (i in 0 until childCount) {
                val child = group[i]
                activity.updateRadioTextStyle(child as RadioButton)
                activity.binding.clTabToolsTextFont.invisible()
                activity.binding.clTabToolsTextEditBulk.invisible()
                activity.binding.clTabToolsTextEdit.invisible()
                activity.binding.clTabToolsTextStyle.invisible()
                activity.binding.includeTextAlign.clTabToolsAlign.invisible()
            }
            if (checkedId != R.id.rb_tab_tools_text_edit_align) {
                if (checkedId == R.id.rb_tab_tools_text_edit_style) {
                    activity.binding.ivTabToolsTextSure.gone()
                    activity.binding.vTabToolsTextEdit.gone()
                    activity.binding.vTabToolsTextEditBulk.gone()
                    val layoutParams = activity.binding.vTabToolsTextEmpty.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.S = activity.selectedIndex2
                    activity.binding.vTabToolsTextEmpty.layoutParams = layoutParams
                    // The flag passed on is true if the panel or the spacer is taller than
                    // selectedIndex2, or if zoomScale truncates to exactly selectedIndex2.
                    val b1 = activity.binding.clTabToolsTextStyle.height > activity.selectedIndex2
                            || activity.zoomScale.toInt() == activity.selectedIndex2
                            || activity.binding.vTabToolsTextEmpty.height >  activity.selectedIndex2
                    // Both edit fields lose focus and the keyboard closes before the panel is
                    // resized, so the keyboard does not hold the layout open.
                    activity.binding.etTabToolsTextEdit.clearFocus()
                    activity.binding.etTabToolsTextEditBatch.clearFocus()
                    hideKeyboard(activity.binding.clBlog)
                    activity.applyLayoutChange(
                        activity.binding.clTabToolsText, activity.binding.clTabToolsTextStyle,
                        activity.binding.vTabToolsTextEmpty, b1,
                        StylePanelHeightListener(activity)
                    )
                } else if (checkedId == R.id.rb_tab_tools_text_edit_font) {
                    activity.binding.ivTabToolsTextSure.gone()
                    activity.binding.vTabToolsTextEdit.gone()
                    activity.binding.vTabToolsTextEditBulk.gone()
                    activity.binding.etTabToolsTextEdit.clearFocus()
                    activity.binding.etTabToolsTextEditBatch.clearFocus()
                    hideKeyboard(activity.binding.clBlog)
                    val textEmpty = activity.binding.vTabToolsTextEmpty
                    val layoutParams = textEmpty.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.S = activity.selectedIndex2
                    textEmpty.layoutParams = layoutParams
                    val b =
                        activity.binding.clTabToolsTextFont.height > activity.selectedIndex2
                                || activity.zoomScale.toInt() == activity.selectedIndex2
                                || textEmpty.height >  activity.selectedIndex2
                    activity.applyLayoutChange(
                        activity.binding.clTabToolsText, activity.binding.clTabToolsTextFont, textEmpty, b,
                        FontListHeightListener(activity)
                    )
                } else if (checkedId == R.id.rb_tab_tools_text_edit_batch) {
                    activity.binding.ivTabToolsTextSure.visible()
                    activity.binding.vTabToolsTextEdit.invisible()
                    activity.binding.vTabToolsTextEditBulk.invisible()
                    activity.binding.etTabToolsTextEdit.clearFocus()
                    // Focus moves to the batch field before showKeyboard, because the keyboard
                    // attaches to the focused view.
                    activity.binding.etTabToolsTextEditBatch.requestFocus()
                    showKeyboard(activity.binding.etTabToolsTextEditBatch)
                    activity.applyLayoutChange(
                        activity.binding.clTabToolsText, activity.binding.clTabToolsTextEditBulk, activity.binding.vTabToolsTextEmpty, true
                    )
                    activity.initGuideBatch()
                } else if (checkedId == R.id.rb_tab_tools_text_edit) {
                    activity.binding.vTabToolsTextEdit.invisible()
                    activity.binding.vTabToolsTextEditBulk.invisible()
                    activity.binding.ivTabToolsTextSure.visible()
                    activity.binding.etTabToolsTextEditBatch.clearFocus()
                    // selectedIndex starts at -1. The keyboard opens only after it has been set to
                    // something else.
                    if (activity.selectedIndex != -1) {
                        activity.binding.etTabToolsTextEdit.requestFocus()
                        showKeyboard(activity.binding.etTabToolsTextEdit)
                    }
                    activity.applyLayoutChange(
                        activity.binding.clTabToolsText, activity.binding.clTabToolsTextEdit, activity.binding.vTabToolsTextEmpty, true
                    )
                }
            } else {
                activity.binding.vTabToolsTextEdit.gone()
                activity.binding.vTabToolsTextEditBulk.gone()
                activity.binding.ivTabToolsTextSure.gone()
                activity.binding.etTabToolsTextEdit.clearFocus()
                activity.binding.etTabToolsTextEditBatch.clearFocus()
                hideKeyboard(activity.binding.clBlog)
                val b1 = activity.binding.includeTextAlign.clTabToolsAlign.height > activity.selectedIndex2
                        || activity.zoomScale.toInt() == activity.selectedIndex2
                        || activity.binding.vTabToolsTextEmpty.height >  activity.selectedIndex2
                activity.applyLayoutChange(
                    activity.binding.clTabToolsText, activity.binding.includeTextAlign.clTabToolsAlign, activity.binding.vTabToolsTextEmpty,
                    b1, AlignPanelHeightListener(activity)
                )

            }
        }

        private fun onTextEditConfirmClick(activity: LabelEditActivity, view: View) {
            activity.confirmSelectedElement()
        }

        private fun onTextSizeChanged(activity: LabelEditActivity, slider: NiftySlider, progress: Int, fromUser: Boolean) {
            val layoutParams = activity.binding.tvTabToolsTextStyleSize.layoutParams as ConstraintLayout.LayoutParams
            // The size label's position follows the slider, so progress 95 gives 1.0 and 19 gives
            // 0.2.
            layoutParams.G = progress / 95.0f * 1.0f
            activity.binding.tvTabToolsTextStyleSize.layoutParams = layoutParams
            activity.binding.tvTabToolsTextStyleSize.setText(progress.toString())
            timber.log.Timber.d("sbTabToolsTextStyleSize:$progress, $fromUser")
            // Text is resized only for user drags. Programmatic slider updates move the label but
            // never write back into the element.
            if (fromUser) {
                val selectElement = activity.canvasView?.selectElement
                if (selectElement != null && selectElement is TextViewElement) {
                    (selectElement as? TextViewElement)?.setTextSize(progress.toFloat())
                }
            }
        }

        // 打印机上报的标签尺寸与当前尺寸不同时，返回对应的标签尺寸
        private fun getLabelSizeInfoFromPrinter(activity: LabelEditActivity, printer: PrinterDevice): LabelSizeInfo? {
            // Returns null unless the model is supported, a status exists, the page is not
            // unauthorized and both reported sides are non-zero. After that, a lookup happens only
            // when a reported side differs from the current size. The one exception is the current
            // size being LABEL_CONTINUE_15, which is always looked up again even when the numbers
            // match. Reported sides are scaled by 10 before comparing: a reported width of 40 is
            // checked against a labelSize.width of 400.0f.
            return if (printer.isSupportedModel() && printer.status != null && printer.status.isPageUnauthorized().not() && printer.status.labelWidth != 0 && printer.status.labelHeight != 0 && (
                    printer.status.labelHeight * 10.0f != activity.labelSize.height ||  printer.status.labelWidth * 10.0f !=  activity.labelSize.width || activity.labelSize == LabelSizeInfo.LABEL_CONTINUE_15
                    )
            ) {
                // The printer's rfidColor picks the lookup table. Both tables get the same ×10
                // width and height.
                if (printer.status.rfidColor.w0("XL_")) {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeightInCable(printer.status.labelWidth * 10.0f, printer.status.labelHeight * 10.0f)
                } else {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeight(printer.status.labelWidth * 10.0f, printer.status.labelHeight * 10.0f)
                }
            } else {
                null
            }
        }
    }

}
