package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.label.view.popup.SwitchPopupType
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.setMargins
import com.valvotra.app.mvi.utils.dpToPxInt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity :
    BaseBindingActivity<ActivityLabelEditBinding>() {

    enum class LabelAction {
        NONE, ROTATE, NEW, COPY, DELETE, MIRRIR, PREVIEW
    }

    private val viewModel: LabelEditViewModel by viewModel()

    private var exitAfterSave: Boolean = false

    private var fontPopup2: LabelUnauthorizedPopup? = null

    private var lastPrinterInfo: PrinterDevice? = null

    private var pagerAdapter3: FragmentStateAdapter? = null

    private var exportPopup: SwitchDimPopup? = null

    private var batchEditEmptyView: View? = null

    private var barcodePopup2: ReminderPopup? = null

    private var decorationView: DecorationContainerView? = null

    private var cablePreviewChecked: Boolean = false

    private var intentLabelType: String? = null

    private fun recoverContinuousElements(data: LabelBasicsData) {
        if (labelType == LabelType.CONTINUOUS_LABEL) {
            Timber.d("currentViewRecoverAllElementByContinuous")
            lifecycleScope.launch {
                try {

                    // Nothing is restored when no decoration view exists.
                    val currentDecorationView = decorationView ?: return@launch
                    currentDecorationView.selectElement?.deselect()
                    // Widths are converted from pixels into a unit where the canvas's maxHeight
                    // equals 15, so existing content and template widths are compared on one
                    // scale.
                    var lastChildViewWidth = binding.decvBody.lastChildViewWidth / (binding.decvBody.maxHeight / 15f)
                    // Template width in the same scale as lastChildViewWidth; data.width is
                    // divided by 10 to get there.
                    val templateWidth = data.width / 10f

                    val offset: Float
                    val lengthenWidth: Float


                    //非自适应模式
                    if (getTabIndex() != R.id.rb_head_continue_adaptive) {

                        val realTemplateWidth = binding.decvBody.width / (binding.decvBody.maxHeight / 15f)

                        //mm的view适配坐标
                        val templateWidthCM = lastChildViewWidth

                        val templateWidthMM = templateWidth

                        //如果原有的控件加上模板宽度小于等于实际模板的宽度
                        if (templateWidthCM + templateWidthMM <= realTemplateWidth) {
                            offset = templateWidthCM/realTemplateWidth
                            lengthenWidth = templateWidthMM/realTemplateWidth
                            data.sticker?.forEach {
                                it.centerX = offset+(it.centerX * lengthenWidth)
                            }
                        } else {
                            //如果大于，新内容放在末尾

                            lengthenWidth = templateWidthMM/realTemplateWidth

                            // If it doesn't fit, the template is pinned to the right end and may
                            // overlap existing content. With existing 40, template 30 and real
                            // width 60, the result is offset 0.5 and scale 0.5, so a centerX of
                            // 0.5 becomes 0.75.
                            offset = 1 - lengthenWidth

                            data.sticker?.forEach {
                                it.centerX = offset+(it.centerX * lengthenWidth)
                            }
                        }

                    } else {
                        //自适应
                        //如果大于缓存宽度，就锁定进行缩放
                        val newtemplateWidth = lastChildViewWidth + templateWidth
                        // getSelectedTab() acts as a width cap. The old content is clamped to it,
                        // but newtemplateWidth was summed before the clamp.
                        if (lastChildViewWidth > getSelectedTab()) {
                            lastChildViewWidth = getSelectedTab().toFloat()
                        }

                        // The canvas grows to the combined width but never beyond the cap. With
                        // old 20, template 30 and cap 40, it resizes to 40.
                        val resizedWidth = if (newtemplateWidth > getSelectedTab()) {
                            getSelectedTab().toFloat()
                        } else {
                            newtemplateWidth
                        }
                        //需要改变当前的长度
                        binding.decvBody.resizeWidth(
                            (resizedWidth * binding.decvBody.maxHeight / 15f).toInt(),
                            9
                        )

                        // Waits before restoring so the resize can be laid out first.
                        delay(100)

                        // Old content and the template split the width in proportion and the
                        // fractions sum to 1. With old 20 and template 30, offset is 0.4 and scale
                        // is 0.6.
                        offset = lastChildViewWidth / (lastChildViewWidth + templateWidth)
                        lengthenWidth = templateWidth / (lastChildViewWidth + templateWidth)

                        Timber.d("AllElement,continuousLabelChangeView,setWidth:$lastChildViewWidth, templateWidth:$templateWidth, offset:$offset,lengthenWidth:$lengthenWidth   width:${binding.decvBody.width},height:${binding.decvBody.height},max:${binding.decvBody.maxHeight}")
                        data.sticker?.forEach {
                            it.centerX = offset+(it.centerX * lengthenWidth)
                        }

                    }

                    // Stickers have already been shifted in data, so the restore places them after
                    // the existing content.
                    currentDecorationView.recoverAllElement(data,currentDecorationView)

                    delay(200)
                    applyLabelType(8)
                    delay(100)
                    //刷新布局
                    binding.decvBody.refreshZeroWidthView()

                    delay(200)
                    applyLabelType(10)
                }catch (e:Exception){
                    Timber.d("currentViewRecoverAllElementByContinuous,eeee:${e.message}")
                }


            }

        }
    }

    private fun onToolPanelCheckedChange(button: CompoundButton, isChecked: Boolean) {
        // isPressed is true only for user taps, so programmatic setChecked calls don't reset the
        // tool panel.
        if (button.isPressed) {
            binding.toolPanel.resetTabs()
            binding.toolPanel.selectTab(7)
        }
    }

    private fun onConfirmClick(view: View) {
        confirmSelectedElement()
    }

    private fun initTemplateTabClick() {
        binding.ivToolsTemplate.setOnClickListener { view ->
            val device = PrinterConnectManager.getInstance().connectedDevice
            if (device != null) {
                Timber.d("TemplateFragment,getPrinterType():${device.printerType},  lastPrinterInfo:$lastPrinterInfo")
                //打印机类型与上次不同时重新获取模板分类
                if (!device.isTapeModel && !device.isCableModel) {
                    // Categories are refetched only when the connected printer switches between
                    // tape/cable and other kinds. A null lastPrinterInfo triggers nothing here.
                    if (lastPrinterInfo != null && (lastPrinterInfo!!.isTapeModel || lastPrinterInfo!!.isCableModel)) {
                        resetTemplateState()
                        viewModel.sendUiIntent(LabelEditIntent.GetTemplateCategory)
                    }
                } else if (templateCategoryList.isNotEmpty()) {
                    // For tape or cable printers a refetch also needs an already loaded category
                    // list, and a null lastPrinterInfo counts as a change.
                    if (lastPrinterInfo == null || (!lastPrinterInfo!!.isTapeModel && !lastPrinterInfo!!.isCableModel)) {
                        resetTemplateState()
                        viewModel.sendUiIntent(LabelEditIntent.GetTemplateCategory)
                    }
                }
            }
            animateLayoutChange(binding.clTabToolsTemplate)
            // Analytics failures must not break the click.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "9",
                    PrinterConnectManager.getInstance().isConnected
                )
            }
        }
        binding.tvToolsTemplate.setOnClickListener { view ->
            animateLayoutChange(binding.clTabToolsTemplate)
        }
    }

    private fun onDirectionTouch(view: View, event: MotionEvent): Boolean {
        // Returns false so the view keeps its own touch handling.
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> handleTouchTarget(
                view.id == binding.includeDirection.ivUp.id,
                view.id == binding.includeDirection.ivDown.id,
                view.id == binding.includeDirection.ivLeft.id,
                view.id == binding.includeDirection.ivRight.id
            )
            // Clears on both UP and CANCEL so the flag set on DOWN never stays set.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> clearSuppressFlag()
        }
        return false
    }

    private fun showSwitchPopup(type: SwitchPopupType, labelSizeInfo: LabelSizeInfo? = null) {
        if (type == SwitchPopupType.SAVE) {
            // This skips the save popup when an exit after saving was requested.
            if (exitAfterSave) {
                finish()
                return
            }
            val view = decorationView
            // A single empty canvas exits without prompting to save.
            if (view != null && decorationViews.size == 1 && view.mElementList.isEmpty()) {
                Timber.d("\u6ca1\u6709\u6dfb\u52a0\u5143\u7d20\u7684\uff0c\u76f4\u63a5\u9000\u51fa")
                finish()
                return
            }
        }
        // Only one popup is kept: the old one is destroyed before the new one is shown.
        if (exportPopup != null) {
            exportPopup?.onDestroy()
            exportPopup = null
        }
        SwitchDimPopup(this, type, labelSizeInfo).also { exportPopup = it }.showPopupWindow()
        exportPopup?.setSwitchDimListener(switchDimListener)
    }

    private fun addCanvasBackground(decorationContainerView: DecorationContainerView) {
        val view = AppCompatImageView(this)
        // The id is derived from the container's id, so it must not collide with another child's
        // id.
        view.id = decorationContainerView.id + 4
        // Size 0 with start/end/top/bottom constraints makes the image fill the container.
        val params = ConstraintLayout.LayoutParams(0, 0)
        params.startToStart = decorationContainerView.id
        params.endToEnd = decorationContainerView.id
        params.topToTop = decorationContainerView.id
        params.bottomToBottom = decorationContainerView.id
        // A negative margin lets the background extend 13 px below the canvas.
        params.bottomMargin = -13
        view.layoutParams = params
        view.setImageResource(R.drawable.img_manvas_z_s_def)
        view.scaleType = ImageView.ScaleType.FIT_XY
        view.isClickable = false
        // Index 0 draws the background behind all other children.
        binding.clCanvasContainer.addView(view, 0)
    }

    private fun onMirrorCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // Ignored while another label action runs. labelAction is reset to NONE afterwards.
            if (labelAction != LabelAction.NONE) {
                return
            }
            Timber.d("\u4e00\u952e\u955c\u50cf\u7684\u70b9\u51fb:" + binding.cbMirror.isChecked)
            labelAction = LabelAction.MIRRIR
            val view = decorationView
            if (view != null && view.selectElement != null) {
                copyAndMirrorElement()
            }
            labelAction = LabelAction.NONE
        }
    }

    private fun onConfirmAreaClick(view: View) {
        confirmSelectedElement()
    }

    private fun openEditWorker(intent: Intent) {
        val stringExtra = intent.getStringExtra("INTENT_LABEL_TYPE")
        Timber.d("openEditWorker,type:$stringExtra,$intent")
        intentLabelType = stringExtra
        lifecycleScope.launch {
        }
    }

    private fun decorationAddContinuousView(decorationContainerView: DecorationContainerView) {
        Timber.d("decorationAddContinuousView")
        // Failures while building the views are swallowed.
        runCatching {
            val view = AppCompatTextView(this)
            view.id = decorationContainerView.id + 3
            // -2 is WRAP_CONTENT in both directions.
            val params = ConstraintLayout.LayoutParams(-2, -2)
            params.endToEnd = decorationContainerView.id
            params.startToStart = decorationContainerView.id
            // Places the batch label directly above the canvas.
            params.bottomToTop = decorationContainerView.id
            view.text = "\u6279\u91cf\u6807\u7b7e"
            view.setTextColor(resources.getColor(R.color.tv_color_3b))
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP.
            view.setTextSize(1, 10f)
            view.setBackgroundDrawable(resources.getDrawable(R.drawable.shape_rect_white_r10_all))
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.ic_preview),
                null
            )
            view.compoundDrawablePadding = dpToPxInt(this, 6)
            view.setPadding(
                dpToPxInt(this, 6),
                dpToPxInt(this, 3),
                dpToPxInt(this, 6),
                dpToPxInt(this, 3)
            )
            view.layoutParams = params
            binding.clCanvasContainer.addView(view)
            // Margins are set after addView, once the view has layout params in its parent.
            view.setMargins(0, 0, 0, dpToPxInt(this, 9))
            view.setOnClickListener(batchClickListener)
            addCanvasBackground(decorationContainerView)
            binding.clCanvasContainer.requestLayout()
            binding.clCanvasContainer.invalidate()
        }
    }

    private fun onCablePreviewCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // The checked state follows cablePreviewChecked, not the toggle the click just made.
            binding.cbCablePreview.isChecked = !cablePreviewChecked
            showCablePreviewPopup(!cablePreviewChecked)
        }
    }

    private fun onConfirmBarClick(view: View) {
        confirmSelectedElement()
    }

    private var lastActionTime: Long = 0
}
