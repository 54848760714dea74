package com.valvotra.app.label.ui.main.fragment.label

import android.app.TimePickerDialog
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.model.data.StickerData
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.view.popup.CablePreviewPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.PermissionJumpPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchPopupType
import com.valvotra.app.label.view.slider.NiftySlider
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.google.android.material.tabs.TabLayoutMediator
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber
import java.io.File
import java.util.Calendar

/** 标签编辑页 */
class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private val viewModel: LabelEditViewModel by viewModel()

    private val initialTabIndex: Int

    private val scanOptions: HmsScanAnalyzerOptions

    private var labelSize: LabelSizeInfo = LabelSizeInfo.initLabelSize()
    private var labelType: LabelType = LabelType.FIXED_LABEL
    private var dirty = false
    private var hasChanged = false
    private var isEditing = false
    private var isToolsPanelShown = false
    private var year = 0
    private var month = 0
    private var day = 0
    private var hour = 0
    private var minute = 0
    private var second = 0
    private var continueModeId = 0
    private var currentTabIndex = 0
    private var currentFrameIndex = 0
    private var canvasView: DecorationContainerView? = null
    private var scrollContainer: FrameLayout? = null
    private var currentAction: LabelAction? = null
    private var isPrinting: Boolean = false
    private var lastActionTime: Long = 0L
    private val tabItems = listOf<Triple<String, ImageView, ImageView>>()

    private val colorList = mutableListOf<Triple<Long, String, StickerData>>()


    private var pagerAdapter2: FragmentStateAdapter? = null
    private var pagerAdapter: FragmentStateAdapter? = null

    private var tabLayoutMediator: TabLayoutMediator? = null

    private var anchorView: View? = null

    private var anchorView2: View? = null

    private var barcodePopup: CablePreviewPopup? = null
    private var elementPopup: PermissionJumpPopup? = null
    private var barcodePopup2: ReminderPopup? = null
    private var fontPopup2: LabelUnauthorizedPopup? = null

    private val clickListener2: View.OnClickListener

    private val borderClickListener: DecorationElementListener

    private val elementChangeListener: ElementChangeListener

    private var paramMap: Map<String, Any>? = null

    private var barcodeText: String = ""
    private var categoryId: Long = 0
    private val templateOpenListener: TemplateOpenListener

    private val constraintSet: ConstraintSet

    private var job: Job? = null


    /** 保存为常用模板 */
    private fun saveCommonTemplate() {
        // The upload carries the current barcodeText alongside the canvas data.
        fetchElementViewData { jsonData, bgPath ->
            viewModel.sendUiIntent(
                LabelEditIntent.CollectLabelUpload(jsonData, bgPath, barcodeText)
            )
        }
    }

    /** 完整重置贴纸Tab（强制刷新） */
    private fun refreshStickerTabs() {
        // The first call builds the adapter and drops any old mediator, because a mediator is
        // bound to one adapter. Later calls only notify the existing adapter, so colorList must
        // already hold the new entries. Any exception is only logged.
        try {
            Timber.d("changeStickerTabView:${pagerAdapter2}, stickerTabString:${colorList.size}")
            if (pagerAdapter2 == null) {
                tabLayoutMediator?.detach()
                tabLayoutMediator = null
                pagerAdapter2 = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                    override fun createFragment(position: Int): Fragment {
                        return StickerTypeFragment(
                            colorList[position].first,
                            colorList[position].third
                        )
                    }

                    override fun getItemCount(): Int {
                        return colorList.size
                    }
                }
                binding.vpTabToolsSticker.adapter = pagerAdapter2
            } else {
                pagerAdapter2?.notifyDataSetChanged()
            }
            // The mediator is re-created only when it was dropped above. Tab titles come from the
            // second field of each colorList entry, by position.
            if (tabLayoutMediator == null) {
                tabLayoutMediator =
                    TabLayoutMediator(
                        binding.tlTabToolsSticker,
                        binding.vpTabToolsSticker
                    ) { tab, position ->
                        tab.text = colorList[position].second
                    }
                tabLayoutMediator?.attach()
            }
            // Posted so the tab reset runs after the current tab and pager update has been laid
            // out, not during it.
            runCatching {
                binding.tlTabToolsSticker.post { resetTemplateTab() }
            }
        } catch (e: Exception) {
            Timber.d("changeStickerTabView:${e.message}")
        }
    }

    /** 加载本地贴纸 */
    private fun loadLocalStickerPackages(directory: File) {
        if (directory.exists() && directory.isDirectory) {
            // listFiles() returns null when the folder cannot be read, so that case and empty
            // sub-folders add nothing.
            directory.listFiles()?.forEach { childDirectory ->
                if (childDirectory.isDirectory) {
                    val files = childDirectory.listFiles()
                    if (!files.isNullOrEmpty()) {
                        try {
                            // The id is the part of the folder name before the first "_", e.g.
                            // "12_abc" gives id 12. A name without a numeric prefix throws here,
                            // and that folder is skipped while the rest still load.
                            val stickerModel = childDirectory.name.split("_")
                            // The title uses the size before this add, so titles continue from
                            // entries already in the list, e.g. with 3 entries the next is "贴纸3".
                            val count = colorList.size
                            Timber.d("图包,子文件夹内有文件,$count:${childDirectory.absolutePath}")
                            colorList.add(
                                Triple(
                                    stickerModel.first().toLong(), "贴纸$count", StickerData(
                                        stickerModel.first().toLong(),
                                        "贴纸$count",
                                        null,
                                        null,
                                        null
                                    )
                                )
                            )
                        } catch (e: Exception) {
                            Timber.d("本地图包加载错误:${e.printStackTrace()}")
                        }
                    }
                }
            }
        }
    }

    /** 模板Tab切回第一页 */
    private fun resetTemplateTab() {
        runCatching {
            Timber.d("changeFrameTabView,tlTabToolsTemplate,Post")
            binding.vpTabToolsFrame.setCurrentItem(0)
        }
    }

    /** 保存按钮点击 */
    private fun onSaveTemplateClick() {
        showSwitchPopup(SwitchPopupType.SAVE)
    }

    private fun onCenterClick() {
        centerSelectedElement()
    }

    private fun onCenterMenuClick() {
        centerSelectedElement()
    }

    private fun onDeselectClick() {
        deselectElement()
    }

    /** 涂鸦笔尖大小变化：同步画笔宽度，并让数值标签跟随滑块移动 */
    private fun onGraffitiSizeChanged(slider: NiftySlider, value: Float, fromUser: Boolean) {
        binding.graffitiView.setPenWidth(value)
        val sizeView: View = binding.tvTabToolsGraffitiSize
        val params = sizeView.layoutParams as ConstraintLayout.LayoutParams
        // Bias runs from 0 to 1, so the slider value is treated as 0..100. For example, 50 centers
        // the size label and 100 puts it at the right end.
        params.horizontalBias = 0.01f * value
        sizeView.layoutParams = params
        binding.tvTabToolsGraffitiSize.text = value.toInt().toString()
    }

    /** 标题栏点击：切换连续/间隔标签 */
    private fun onToolbarTitleClick() {
        Timber.d("toolbarTitle,currentLabelType:$labelType")
        // The scroll happens even when the switch below is refused.
        if (isToolsPanelShown) {
            anchorView2?.let { scrollToView(it) }
        }
        if (labelType == LabelType.INTERVAL_LABEL) {
            val device = PrinterConnectManager.getInstanceLazy().getCurrentDevice()
            // An interval-only device cannot switch to continuous, so no popup is shown. With no
            // device connected the switch is offered.
            if (device != null && device.isIntervalOnly()) {
                return
            }
            showSwitchPopup(SwitchPopupType.LABEL_CONTINUOUS)
        } else {
            showSwitchPopup(SwitchPopupType.LABEL_INTERVAL)
        }
    }

    /** 标签尺寸区域点击：展开或收起尺寸设置 */
    private fun onLabelSizeClick() {
        if (labelType == LabelType.INTERVAL_LABEL) {
            if (!binding.clHeadGapSelect.isVisible()) {
                binding.tvHeadSizeTitle.text = "尺寸："
                binding.tvHeadSizeValue.text = labelSize.simpleName.toString()
                binding.cbHeadSize.isChecked = true
                binding.clHeadGapSelect.bringToFront()
                binding.clHeadGapSelect.visible()
                if (isToolsPanelShown) {
                    anchorView2?.let { scrollToView(it) }
                }
            } else {
                binding.clHeadGapSelect.gone()
                binding.cbHeadSize.isChecked = false
            }
        } else {
            if (!binding.clHeadContinueSelect.isVisible()) {
                binding.tvHeadSizeTitle.text = "标签长度："
                binding.cbHeadSize.isChecked = true
                binding.clHeadContinueSelect.bringToFront()
                binding.clHeadContinueSelect.visible()
                if (isToolsPanelShown) {
                    anchorView2?.let { scrollToView(it) }
                }
                // Only the two known radio ids change the controls. Any other value, such as the
                // initial 0, leaves the radio and length controls as they were. Fixed mode enables
                // manual length entry and adaptive mode disables it.
                when (continueModeId) {
                    R.id.rb_head_continue_fixed -> {
                        binding.rbHeadContinueFixed.isChecked = true
                        binding.etHeadContinueLength.isEnabled = true
                        binding.ivHeadContinueLengthMinus.isEnabled = true
                        binding.ivHeadContinueLengthPlus.isEnabled = true
                        binding.tvHeadContinueLengthUnit.isEnabled = true
                    }

                    R.id.rb_head_continue_adaptive -> {
                        binding.rbHeadContinueAdaptive.isChecked = true
                        binding.etHeadContinueLength.isEnabled = false
                        binding.ivHeadContinueLengthMinus.isEnabled = false
                        binding.ivHeadContinueLengthPlus.isEnabled = false
                        binding.tvHeadContinueLengthUnit.isEnabled = false
                    }
                }
            } else {
                binding.clHeadContinueSelect.gone()
                binding.cbHeadSize.isChecked = false
                // The length field may still hold focus, so the keyboard is closed together with
                // the panel.
                binding.clBlog.hideKeyboard()
            }
        }
        // Tracking is wrapped so a failure there never breaks the click. "1" is the tool code sent
        // for this panel.
        runCatching {
            QtEventUtils.qtEditorToolsClick(
                labelSize.width.toString(),
                labelSize.height.toString(),
                "1",
                PrinterConnectManager.getInstanceLazy().isConnected()
            )
        }
    }

    /** 选择时间并写入选中的文本元素 */
    private fun showTimePicker() {
        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)
        // The picker uses 24-hour format. Only hour and minute come from it. Date and seconds come
        // from the stored fields, and Calendar months are 0-based.
        TimePickerDialog(this, { _, selectedHour, selectedMinute ->
            hour = selectedHour
            minute = selectedMinute
            calendar.set(year, month, day, selectedHour, selectedMinute, second)
            val timeInMillis = calendar.timeInMillis
            val container = canvasView
            // The time is applied only when the selected element is a text element. Otherwise hour
            // and minute are stored but the canvas is unchanged.
            if (container != null && container.selectElement is TextViewElement) {
                val selectElement = container.selectElement
                (selectElement as TextViewElement).setTimeMillis(timeInMillis)
                refreshTimeView()
            }
        }, currentHour, currentMinute, true).show()
    }

    /** 线段工具点击事件 */
    private fun bindClickListeners4() {
        binding.apply {
            //打开线段选择界面
            ivTabToolsLine.setOnClickListener {
                // Each time the panel opens, width is reset to 20 and style to solid, so the
                // previous choice is not kept.
                sbTabToolsLineSize.setValue(20f, false)
                ivTabToolsLineFull.setChecked(true)
                ivTabToolsLineDashed.setChecked(false)
                scrollToView(clTabToolsLine)
                resetLineStyleState()
                runCatching {
                    // "14" is the tool code sent for the line panel.
                    QtEventUtils.qtEditorToolsClick(
                        labelSize.width.toString(),
                        labelSize.height.toString(),
                        "14",
                        PrinterConnectManager.getInstanceLazy().isConnected()
                    )
                }
            }
            //关闭线段选择界面
            ivTabToolsLineClose.setOnClickListener {
                onTabToolsLineClick()
            }
            //线段大小
            rgToolsLine.setOnCheckedChangeListener { group, checkedId ->
                onHeadModeChecked(group, checkedId)
            }
            //笔尖大小
            sbTabToolsLineSize.setOnValueChangeListener { slider, value, fromUser ->
                onLineSizeChanged(slider, value, fromUser)
            }
            //实线
            ivTabToolsLineFull.setOnClickListener {
                clearLineSelection()
            }
            ivTabToolsLineDashed.setOnClickListener {
                setLineSelected()
            }
        }
    }


    private fun isMainActivityVisible(): Boolean {
        // STARTED or later means the activity is at least visible. Any exception counts as not
        // visible.
        return try {
            // 检查当前Activity的生命周期状态
            lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        } catch (eee: Exception) {
            Timber.d("isMainActivityVisible,eeee:${eee.message}")
            // 如果发生异常，假设Activity不可见
            false
        }
    }
}
