package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.room.DatabaseProvider
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import kotlinx.coroutines.CompletableDeferred
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.filterIsInstance
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.base.PrinterDevice
import com.valvotra.app.label.ui.adapter.BarcodeTypeAdapter
import com.valvotra.app.label.ui.adapter.DeviceLogAdapter
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.label.view.popup.BatchPrintPopup
import com.valvotra.app.label.view.popup.BleConnectPopupWindow
import com.valvotra.app.label.view.popup.CablePreviewPopup
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.LayerMovePopup
import com.valvotra.app.label.view.popup.PermissionJumpPopupWindow
import com.valvotra.app.label.view.popup.PermissionPrePopup
import com.valvotra.app.label.view.popup.PicSelectPopupWindow
import com.valvotra.app.label.view.popup.PrintCountPopup
import com.valvotra.app.label.view.popup.PrivacyAgainPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.label.view.popup.SwitchDimPopup
import com.valvotra.app.label.view.popup.TemplatePrintPopupWindow
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.model.BarcodeInfo
import com.google.android.material.tabs.TabLayoutMediator
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.Job
import org.koin.androidx.viewmodel.ext.android.viewModel
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.DecorationCtrlElement
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.label.model.data.TemplateData
import com.valvotra.app.label.model.data.parseTemplateDataList
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.main.fragment.record.EmptyFragmentContainerActivity
import com.valvotra.app.label.ui.main.me.UserSession
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.label.view.popup.JumpSettingType
import com.valvotra.app.label.view.popup.PrivacyAgreementType
import com.valvotra.app.label.view.popup.SwitchPopupType
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.decodeValue
import com.valvotra.app.mvi.utils.defaultStore
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import com.hjq.permissions.permission.base.IPermission
import kotlinx.coroutines.launch
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import android.widget.RadioButton
import android.widget.RadioGroup
import com.valvotra.app.drawingpad.view.element.LineViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.RfidModuleExt
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.delay
import com.valvotra.app.drawingpad.view.canvas.ContinuousType
import com.valvotra.app.drawingpad.view.element.TextOrientationType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.drawingpad.view.canvas.BaseContainerView
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.imagepick.ImagePick
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.setSingleClickListener
import kotlinx.coroutines.Dispatchers
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import com.valvotra.app.mvi.base.observeState
import com.valvotra.app.mvi.ext.invisible
import com.valvotra.app.mvi.utils.showKeyboard
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.widget.NestedScrollView
import com.valvotra.app.drawingpad.view.canvas.DecorationElement
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.mvi.utils.MmkvUtils
import com.pritarel.ptlib.printer.VsonPtBlue
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import android.os.Build
import android.view.LayoutInflater
import android.widget.HorizontalScrollView
import android.widget.ImageView
import androidx.core.view.get
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.hyy.highlightpro.HighlightPro
import android.widget.CompoundButton
import androidx.lifecycle.Lifecycle
import com.valvotra.app.label.printer.PrinterErrorStatus
import com.valvotra.app.label.utils.PrinterEventCompetitor
import app.label.event.LabelEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.valvotra.app.mvi.ext.setMargins
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvotra.app.label.model.data.LabelSizeData
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.TextAppearanceSpan
import androidx.core.view.allViews
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.label.ui.scan.DefinedActivity
import com.huawei.hms.ml.scan.HmsScan
import kotlin.coroutines.suspendCoroutine
import unnamed.PrinterType
import com.valvotra.app.label.view.popup.TemplatePopupType
import com.valvotra.app.label.view.slider.NiftySlider
import org.koin.android.ext.android.get
import app.config.PermissionGroups
import com.valvotra.app.mvi.model.FolderInfo
import com.huawei.hms.hmsscankit.ScanUtil
import java.io.File
import android.view.Gravity
import com.valvotra.app.drawingpad.view.canvas.CustomScrollFrameLayout
import com.valvotra.app.label.App
import com.valvotra.app.label.view.popup.PrivacyAgreementPopupWindow
import com.valvotra.app.mvi.utils.viewDpToPxInt
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.animation.AnticipateOvershootInterpolator
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.model.data.BannerJumpType
import java.text.DecimalFormat
import com.valvotra.app.label.model.data.BarcodeTypeData
import android.app.Activity
import android.text.InputFilter
import android.util.TypedValue
import app.bluetooth.DeviceCapabilityChecker
import com.valvotra.app.mvi.utils.BarcodeUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import app.permission.PermissionDescription
import java.util.Calendar
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.withContext
import androidx.recyclerview.widget.GridLayoutManager
import com.valvotra.app.drawingpad.view.mosaic.IMGMode
import com.valvotra.app.label.model.data.ColorListData
import com.valvotra.app.label.ui.adapter.ColorListAdapter
import android.app.DatePickerDialog
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import app.config.KvSettings
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import android.widget.DatePicker
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import kotlin.Pair
import kotlin.Triple
import android.app.TimePickerDialog
import com.valvotra.app.label.model.data.StickerData
import android.os.Bundle
import android.os.Parcelable
import com.valvotra.app.mvi.base.collectIn
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.flowbus.observeEvent
import com.valvotra.app.mvi.utils.cancelToast
import com.valvotra.app.label.printer.getInstance
import com.valvotra.app.label.printer.getInstanceLazy
import com.valvotra.app.label.printer.getCurrentPrinter
import com.valvotra.app.mvi.utils.getDefaultStore

/**
 * 标签制作页面Activity
 */
class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>(ActivityLabelEditBinding::inflate) {

    companion object {
        @JvmStatic
        private fun setTabTitle(activity: LabelEditActivity, tab: TabLayout.Tab, position: Int) {
            // position must be a valid index into elementList.
            tab.text = activity.elementList[position].second
        }
        @JvmStatic
        private fun onReloadClick(activity: LabelEditActivity, clickListener: View?) {
            activity.deselectElement()
        }
        @JvmStatic
        private fun onRetryClick(activity: LabelEditActivity, clickListener: View?) {
            activity.deselectElement()

        }
        @JvmStatic
        private fun showFirstTab(activity: LabelEditActivity) {
            // Any exception from switching the pager page is swallowed.
            runCatching {
                Timber.d("tlTabToolsTemplate,Post changeTemplateTabView")
                activity.binding.vpTabToolsTemplate.currentItem = 0
            }
        }
        @JvmStatic
        private fun setLineSelected(activity: LabelEditActivity, clickListener: View?) {
            // This only acts when the selected element is a line. It unchecks the solid-line
            // toggle and turns activeWithBias on. clearLineSelection does the reverse.
            val element = activity.canvasView?.selectElement as? LineViewElement
            if (element != null) {
                activity.binding.ivTabToolsLineFull.isChecked = false
                element.setActiveWithBias(true)
            }

        }
        @JvmStatic
        private fun clearLineSelection(activity: LabelEditActivity, clickListener: View?) {
            val element = activity.canvasView?.selectElement as? LineViewElement
            if (element != null) {
                activity.binding.ivTabToolsLineDashed.isChecked = false
                element.setActiveWithBias(false)
            }
        }
        @JvmStatic
        private fun decrementValue(activity: LabelEditActivity, clickListener: View?) {
            // An empty field counts as 30, so the first press gives 29.
            if (activity.binding.etHeadFixedDes.text.toString().isEmpty()) {
                activity.binding.etHeadFixedDes.setText("30")
            }
            var value = activity.binding.etHeadFixedDes.text.toString().trim().toInt() - 1
            // Clamped to the range from minLabelLength to printMaxLength. The upper bound is
            // applied last, so printMaxLength wins if it is below the lower bound. Example: "20"
            // with a lower bound of 20 gives 19, which is raised back to 20. Non-numeric text
            // makes toInt throw.
            if (value < activity.minLabelLength) {
                value = activity.minLabelLength
            }
            if (value > activity.printMaxLength) {
                value = activity.printMaxLength
            }
            activity.binding.etHeadFixedDes.setText(value.toString())
            activity.binding.etHeadFixedDes.setSelection(value.toString().length)
        }
        @JvmStatic
        private fun incrementValue(activity: LabelEditActivity, clickListener: View?) {
            // An empty field counts as 30, so the first press gives 31. Clamped like decrementValue.
            if (activity.binding.etHeadFixedDes.text.toString().isEmpty()) {
                activity.binding.etHeadFixedDes.setText("30")
            }
            var value = activity.binding.etHeadFixedDes.text.toString().trim().toInt() + 1
            if (value < activity.minLabelLength) {
                value = activity.minLabelLength
            }
            if (value > activity.printMaxLength) {
                value = activity.printMaxLength
            }
            activity.binding.etHeadFixedDes.setText(value.toString())
            activity.binding.etHeadFixedDes.setSelection(value.toString().length)
        }
        @JvmStatic
        private fun onHeadContinueChanged(activity: LabelEditActivity, group: RadioGroup?, checkedId: Int) {
            val radioButton = group?.findViewById<RadioButton>(checkedId)
            // Only user presses are handled, so checks set from code are ignored. This throws if
            // the group is null or holds no view with checkedId.
            if (!radioButton?.isPressed!!) {
                return
            }
            Timber.d("切换标签尺寸,$checkedId")
            // Fixed mode enables the length editor and its +/- buttons, and adaptive mode disables
            // them.
            if (checkedId == R.id.rb_head_continue_fixed) {
                activity.binding.etHeadFixedDes.isEnabled = true
                activity.binding.ibHeadFixedMinus.isEnabled = true
                activity.binding.ibHeadFixedAdd.isEnabled = true
                activity.binding.tvHeadFixedSize.isEnabled = true
            } else if (checkedId == R.id.rb_head_continue_adaptive) {
                activity.binding.etHeadFixedDes.isEnabled = false
                activity.binding.ibHeadFixedMinus.isEnabled = false
                activity.binding.ibHeadFixedAdd.isEnabled = false
                activity.binding.tvHeadFixedSize.isEnabled = false
            }
        }
        private fun onQrcodeToolClick(activity: LabelEditActivity, view: View) {
            activity.showQrcodeTools()
            val clTools = activity.binding.clTabToolsQrcode
            activity.toggleToolsPanel(clTools)
        }
        private fun onBackClick(activity: LabelEditActivity, view: View) {
            activity.resetSelectedElement()
        }
        private fun restoreTextToolState(activity: LabelEditActivity) {
            // Nothing happens unless selectedIndex is -1.
            if (activity.selectedIndex == -1) {
                activity.binding.rgToolsText.check(activity.binding.rbTabToolsTextEdit.id)
                activity.initKeyboardHeight()
            }
        }
        private fun onPickClick(activity: LabelEditActivity, view: View) {
            // Without privacy consent, only the agreement popup is shown and picking stops here.
            if (!UserSession.isPrivacyAgreed()) {
                activity.showPrivacyAgreementPopup(null, false)
                return
            }
            activity.checkPermissionAndAct(true)
            activity.showQrcodeStyleLayout()
        }
        private fun onCloseClick2(activity: LabelEditActivity, view: View) {
            activity.resetSelectedElement()
        }
        private fun onLabelSizeItemClick(
            activity: LabelEditActivity,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {
            // A position with no LabelSizeData does nothing.
            val data = adapter.getItem(position) as LabelSizeData?
            data?.let { labelModelData ->
                try {
                    val count = activity.binding.clBody.allViews
                        .filter { it is DecorationContainerView }
                        .count()
                    // The size is switched only when clBody holds a single canvas. With more than
                    // one, the selector closes and a toast explains why.
                    if (count > 1) {
                        if (activity.isPrinting) {
                            activity.toolsPanel?.let { activity.toggleToolsPanel(it) }
                        }
                        activity.binding.clHeadGapSelect.gone()
                        activity.showToast("无法切换尺寸，请删除多余画布，在单画布的条件下切换")
                    } else {
                        val sizeInfo = labelModelData.sizeInfo
                        val v = activity.labelSize
                        if (sizeInfo != v) {
                            Timber.a("切换标签尺寸:$labelModelData,  oldLabelInfo:$v")
                            val printer = PrinterConnectManager.instanceLazy.currentPrinter
                            // 如果是Q5及以上设备 进行尺寸检测
                            if (printer?.isQ5AndAbove() == true) {
                                val status: PrinterStatus = printer.status
                                Timber.a("Q5Printer,printerStatus:$status")
                                // A zero width or height from the printer skips the check, and the
                                // chosen size is applied without a prompt.
                                if (status.labelWidth != 0 && status.labelHeight != 0) {
                                    // The printer reports width and height ten times smaller than
                                    // the size list, so they are multiplied by 10 before
                                    // comparing: a printer reporting 5 x 3 matches a size of 50 x
                                    // 30, while 4 x 3 raises the prompt.
                                    if (status.labelWidth * 10f != labelModelData.sizeInfo.width || status.labelHeight * 10f != labelModelData.sizeInfo.height) {
                                        Timber.a("尺寸不匹配,进行提示")
                                        activity.showSwitchPopup(
                                            SwitchPopupType.LABEL_SIZE_PROMPT,
                                            labelModelData.sizeInfo
                                        )
                                        // This leaves only the let block, so the size stays
                                        // unchanged and the popup decides what happens next.
                                        return@let
                                    }
                                }
                            }
                            if (activity.isPrinting) {
                                activity.toolsPanel?.let { activity.toggleToolsPanel(it) }
                            }
                            // The size is selected first, then the gap label is reset for it, and
                            // then the selector is hidden.
                            activity.selectLabelSize(labelModelData.sizeInfo, 1)
                            activity.gapLabelReset(true, 1)
                            activity.binding.clHeadGapSelect.gone()
                        }
                    }
                } catch (e: Exception) {
                    Timber.a("labelSizeAdapter,e:${e.message}")
                }
            }
        }
        private fun onEditClick2(
            activity: LabelEditActivity,
            it: View
        ) {
            activity.confirmSelectedElement()
        }
        private fun onActionClick(
            activity: LabelEditActivity,
            it: View
        ) {
            if (activity.binding.rbTabToolsTextEdit.isChecked) {
                activity.resetTextEditFocus()
                runCatching {
                    QtEventUtils.qtEditorToolsClick(
                        activity.labelSize.width.toString(),
                        activity.labelSize.height.toString(),
                        "19",
                        PrinterConnectManager.getInstance().isConnected()
                    )
                }
            } else if (activity.binding.rbTabToolsTextEditBatch.isChecked) {
                val batchText = activity.binding.etTabToolsTextEditBatch.text
                // An empty batch field turns a batch text element back into a single one and
                // removes both marker views.
                if (batchText.isNullOrEmpty()) {
                    activity.canvasView?.also { canvasView ->
                        val selectElement = canvasView.selectElement
                        selectElement?.let {
                            if (selectElement is TextViewElement) {
                                if (selectElement.isBatch()) {
                                    selectElement.setTextIsBatch(false)
                                    val batchNum =
                                        activity.binding.clBody.findViewById<AppCompatTextView?>(canvasView.id + 3)
                                    batchNum?.let {
                                        activity.binding.clBody.removeView(batchNum)
                                    }
                                    val batchNumIcon =
                                        activity.binding.clBody.findViewById<AppCompatImageView?>(canvasView.id + 4)
                                    batchNumIcon?.let {
                                        activity.binding.clBody.removeView(batchNumIcon)
                                    }
                                }
                            }
                        }
                    }
                } else {
                    activity.canvasView?.also { canvasView ->
                        val selectElement = canvasView.selectElement
                        selectElement?.let {
                            if (selectElement is TextViewElement) {
                                val texts = batchText.toString().trim().split("\n")
                                if (texts.isNotEmpty() && texts.size > 1) {
                                    // Blank lines count toward the limit of 9 because this check
                                    // runs before they are filtered out. The return also leaves
                                    // onActionClick, so the tracking call below is skipped.
                                    if (texts.size > 9) {
                                        activity.showToast("超过单次编辑上限（9条），请重试")
                                        return
                                    } else {
                                        val sublist = texts.subList(0, minOf(9, texts.size))
                                        val filteredTexts = mutableListOf<String>()
                                        for (i in sublist.indices) {
                                            if (sublist[i].isNotEmpty()) {
                                                filteredTexts.add(sublist[i])
                                            }
                                        }
                                        Timber.a("批量标签内容: $filteredTexts")
                                        // At least two non-empty lines are needed: "a\n\nb"
                                        // becomes [a, b] and is applied, while "a\n\n" trims to
                                        // "a" and is rejected.
                                        if (filteredTexts.size > 1) {
                                            selectElement.setTextLines(filteredTexts)
                                            selectElement.setTextIsBatch(true)
                                            activity.binding.etTabToolsTextEdit.clearFocus()
                                            activity.binding.etTabToolsTextEditBatch.clearFocus()
                                            activity.binding.clBlog.hideKeyboard()
                                            activity.toggleToolsPanel(activity.binding.clTabToolsText)
                                            // 同时生成一个批量标签文字标记
                                            val findViewById =
                                                activity.binding.clBody.findViewById<AppCompatTextView?>(
                                                    canvasView.id + 3
                                                )
                                            findViewById?.also {
                                                Timber.a("已有批量标签文字标记")
                                            } ?: run {
                                                Timber.a("未找到要展出的画布批量文字，添加标记")
                                                activity.decorationAddContinuousView(canvasView)
                                            }
                                        } else {
                                            activity.showToast("请输入正确的批量标签文本")
                                        }
                                    }
                                } else {
                                    activity.showToast("请输入正确的批量标签文本")
                                }
                            }

                        }
                    }
                }
                // runCatching keeps a failed tracking call from breaking the batch edit.
                runCatching {
                    QtEventUtils.qtEditorToolsClick(
                        activity.labelSize.width.toString(),
                        activity.labelSize.height.toString(),
                        "11",
                        PrinterConnectManager.getInstance().isConnected()
                    )
                }
            }
        }
        /**
         * Each call refreshes the style of every radio button and hides all text panels. Only the
         * panel for checkedId is then shown again.
         */
        private fun onToolsTextTabChanged(activity: LabelEditActivity, group: RadioGroup, checkedId: Int) {
            timber.log.Timber.a("rgToolsText:$checkedId")
            // 先隐藏所有文字工具面板
            val childCount = group.childCount
            for (i in 0 until childCount) {
                val child = group[i]
                activity.updateRadioTextStyle(child as RadioButton)
                activity.binding.clTabToolsTextFont.invisible()
                activity.binding.clTabToolsTextEditBulk.invisible()
                activity.binding.clTabToolsTextEdit.invisible()
                activity.binding.clTabToolsTextStyle.invisible()
                activity.binding.includeTextAlign.root.invisible()
            }
            if (checkedId != R.id.rb_tab_tools_text_edit_align) {
                if (checkedId == R.id.rb_tab_tools_text_edit_style) {
                    activity.binding.ivTabToolsTextSure.gone()
                    activity.binding.vTabToolsTextEdit.gone()
                    activity.binding.vTabToolsTextEditBulk.gone()
                    val layoutParams = activity.binding.vTabToolsTextEmpty.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = activity.toolsPanelHeight
                    activity.binding.vTabToolsTextEmpty.layoutParams = layoutParams
                    // The flag passed on is true if the panel or the spacer is taller than
                    // toolsPanelHeight, or if zoomScale truncates to exactly toolsPanelHeight.
                    val changeHeight = activity.binding.clTabToolsTextStyle.height > activity.toolsPanelHeight
                            || activity.zoomScale.toInt() == activity.toolsPanelHeight
                            || activity.binding.vTabToolsTextEmpty.height >  activity.toolsPanelHeight
                    // Both edit fields lose focus and the keyboard closes before the panel is
                    // resized, so the keyboard does not hold the layout open.
                    activity.binding.etTabToolsTextEdit.clearFocus()
                    activity.binding.etTabToolsTextEditBatch.clearFocus()
                    activity.binding.clBlog.hideKeyboard()
                    activity.applyLayoutChange(
                        activity.binding.clTabToolsText, activity.binding.clTabToolsTextStyle,
                        activity.binding.vTabToolsTextEmpty, changeHeight,
                        ToolsTextGuidelinePost4(activity)
                    )
                } else if (checkedId == R.id.rb_tab_tools_text_edit_font) {
                    activity.binding.ivTabToolsTextSure.gone()
                    activity.binding.vTabToolsTextEdit.gone()
                    activity.binding.vTabToolsTextEditBulk.gone()
                    activity.binding.etTabToolsTextEdit.clearFocus()
                    activity.binding.etTabToolsTextEditBatch.clearFocus()
                    activity.binding.clBlog.hideKeyboard()
                    val textEmpty = activity.binding.vTabToolsTextEmpty
                    val layoutParams = textEmpty.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.height = activity.toolsPanelHeight
                    textEmpty.layoutParams = layoutParams
                    val changeHeight =
                        activity.binding.clTabToolsTextFont.height > activity.toolsPanelHeight
                                || activity.zoomScale.toInt() == activity.toolsPanelHeight
                                || textEmpty.height >  activity.toolsPanelHeight
                    activity.applyLayoutChange(
                        activity.binding.clTabToolsText, activity.binding.clTabToolsTextFont, textEmpty, changeHeight,
                        ToolsTextFontListHeight(activity)
                    )
                } else if (checkedId == R.id.rb_tab_tools_text_edit_batch) {
                    activity.binding.ivTabToolsTextSure.visible()
                    activity.binding.vTabToolsTextEdit.invisible()
                    activity.binding.vTabToolsTextEditBulk.invisible()
                    activity.binding.etTabToolsTextEdit.clearFocus()
                    // Focus moves to the batch field before showKeyboard, because the keyboard
                    // attaches to the focused view.
                    activity.binding.etTabToolsTextEditBatch.requestFocus()
                    activity.binding.etTabToolsTextEditBatch.showKeyboard()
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
                        activity.binding.etTabToolsTextEdit.showKeyboard()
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
                activity.binding.clBlog.hideKeyboard()
                val changeHeight = activity.binding.includeTextAlign.root.height > activity.toolsPanelHeight
                        || activity.zoomScale.toInt() == activity.toolsPanelHeight
                        || activity.binding.vTabToolsTextEmpty.height >  activity.toolsPanelHeight
                activity.applyLayoutChange(
                    activity.binding.clTabToolsText, activity.binding.includeTextAlign.root, activity.binding.vTabToolsTextEmpty,
                    changeHeight, ToolsTextGuidelinePost5(activity)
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
            layoutParams.horizontalBias = progress / 95.0f * 1.0f
            activity.binding.tvTabToolsTextStyleSize.layoutParams = layoutParams
            activity.binding.tvTabToolsTextStyleSize.setText(progress.toString())
            timber.log.Timber.a("sbTabToolsTextStyleSize:$progress, $fromUser")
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
            return if (printer.isSupportedModel() && printer.status != null && printer.status.isPageUnauthorized.not() && printer.status.labelWidth != 0 && printer.status.labelHeight != 0 && (
                    printer.status.labelHeight * 10.0f != activity.labelSize.height ||  printer.status.labelWidth * 10.0f !=  activity.labelSize.width || activity.labelSize == LabelSizeInfo.LABEL_CONTINUE_15
                    )
            ) {
                // The printer's rfidColor picks the lookup table. Both tables get the same ×10
                // width and height.
                if (printer.status.rfidColor.startsWith("XL_")) {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeightInCable(printer.status.labelWidth * 10.0f, printer.status.labelHeight * 10.0f)
                } else {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeight(printer.status.labelWidth * 10.0f, printer.status.labelHeight * 10.0f)
                }
            } else {
                null
            }
        }
        // Keeps the largest height seen for the text align panel
        private fun LabelEditActivity.updateToolsHeight() {
            // Failures while reading the height are ignored and the stored value is left
            // unchanged.
            kotlin.runCatching {
                if (toolsPanelHeight < binding.includeTextAlign.root.height)
                    toolsPanelHeight = binding.includeTextAlign.root.height
            }
        }
        private fun onEditClick3(activity: LabelEditActivity, v: View) {
            activity.resetElementAlignment()
        }
        private fun onTimeTabChecked(activity: LabelEditActivity, group: RadioGroup, checkedId: Int) {
            val childCount = group.childCount
            // Every button is restyled and both panels are hidden first. A checkedId that matches
            // neither branch therefore leaves no panel shown.
            for (i in 0 until childCount) {
                val btn = group[i] as RadioButton
                activity.updateRadioTextStyle(btn)
                activity.binding.includeTimeAlign.root.invisible()
                activity.binding.clTabToolsTimeStyle.invisible()
            }
            if (checkedId == R.id.rb_tab_tools_time_align) {
                Timber.d("显示对齐栏")
                activity.applyLayoutChange(
                    activity.binding.clTabToolsTime,
                    activity.binding.includeTimeAlign.root,
                    activity.binding.vTabToolsTime,
                    false
                )
            } else if (checkedId == R.id.rb_tab_tools_time_style) {
                Timber.d("显示样式栏")
                activity.applyLayoutChange(
                    activity.binding.clTabToolsTime,
                    activity.binding.clTabToolsTimeStyle,
                    activity.binding.vTabToolsTime
                )
            }
        }
        private fun onGraffitiToolsClick(activity: LabelEditActivity, it: View) {
            activity.initGraffitiView()
            activity.toggleToolsPanel(activity.binding.clTabToolsGraffiti)

            // labelSize is lateinit, and the tracking call may throw. runCatching keeps either
            // failure from breaking the graffiti tool click.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    activity.labelSize.width.toString(),
                    activity.labelSize.height.toString(),
                    "18",
                    PrinterConnectManager.getInstance().isConnected()
                )
            }
        }
        private fun onCloseClick3(activity: LabelEditActivity, v: View) {
            activity.resetElementAlignment()
        }
        private fun onTimeFormatChecked(
            activity: LabelEditActivity,
            group: RadioGroup,
            checkedId: Int
        ) {
            // Only a user tap leaves the button pressed, so checking a radio from code changes
            // neither dateFormat nor the time view.
            if (!group.findViewById<RadioButton>(checkedId).isPressed) {
                return
            }
            when (checkedId) {
                R.id.rb_tab_tools_time_ymd -> {
                    Timber.d("年月日")
                    activity.dateFormat = "yyyy年MM月dd日"
                }

                R.id.rb_tab_tools_time_md -> {
                    Timber.d("月日")
                    activity.dateFormat = "MM月dd日"
                }

                R.id.rb_tab_tools_time_ym -> {
                    Timber.d("年月")
                    activity.dateFormat = "yyyy年MM月"
                }
            }
            Timber.d("rgToolsTimeDay:${activity.dateFormat},${activity.timeFormat}")
            activity.refreshTimeView()
        }
        private fun onConfirmClick(activity: LabelEditActivity, v: View) {
            activity.resetElementAlignment()
        }
        private fun showGraffitiTools(activity: LabelEditActivity, view: View) {
            activity.binding.gdTabToolsGraffiti.gone()
            activity.toggleToolsPanel(activity.binding.clTabToolsGraffiti)
        }
        private fun runScrollSafely(
            activity: LabelEditActivity, scrollView: FrameLayout, scroller: OverScroller
        ) {
            // A container that is not a HorizontalScrollView throws ClassCastException here. That
            // exception and any scroll error are swallowed.
            runCatching {
                activity.continueHorizontalScroll(scrollView as HorizontalScrollView, scroller)
            }
        }
        fun trackTagEvent(activity: LabelEditActivity, tagId: Long, category: String, tagName: String) {
            QtEventUtils.qtMaterialTagClick(tagId, tagName, category, true)
        }
        private fun refreshLabelInfoStatic(activity: LabelEditActivity, pair: Pair<PrinterDevice, ChangeLabelEnum>?, type: Int) {
            activity.refreshLabelInfo(pair, type)
        }
        private fun TabLayout.Tab.setTabText(
            activity: LabelEditActivity,
            index: Int,
        ) {
            // The index must be within tabItems. The second value of each triple is the tab label.
            text = activity.tabItems[index].second
        }
        private fun onDateSet(
            activity: LabelEditActivity,
            calendar: Calendar,
            view: DatePicker?,
            year: Int,
            month: Int,
            dayOfMonth: Int
        ) {
            // DatePicker months are zero-based (0–11), which matches what Calendar.set expects.
            activity.year = year
            activity.month = month
            // The day of month is kept in columnCount.
            activity.columnCount = dayOfMonth
            // The hour, minute and second already chosen are kept, so picking a date changes only
            // the date part of the timestamp.
            calendar.set(year, month, dayOfMonth, activity.hour, activity.minute, activity.second)

            val timestamp = calendar.timeInMillis
            val canvasView = activity.canvasView

            // The timestamp is applied only when the selected element is a TextViewElement.
            // Otherwise the fields above are still updated, but the canvas is unchanged.
            canvasView?.selectElement?.let { it ->
                if (it is TextViewElement) {
                    it.setTimeStamp(timestamp)
                    activity.refreshTimeView()
                }
            }

        }
        /**
         * These extensions are private to the companion and take the activity as receiver, so they
         * can reach its binding and members.
         */
        private fun LabelEditActivity.onTimeToolsClick(view: View) {
            deselectElement()
        }
        // 修改线条的ui
        private fun LabelEditActivity.onTabToolsLineClick(view: View) {
            toggleToolsPanel(binding.clTabToolsLine)
        }
        // 重置模板Tab
        private fun LabelEditActivity.resetTemplateTab() {

            // runCatching swallows any exception from the pager, so this reset never propagates an
            // error to the caller.
            runCatching {
                Timber.d("tlTabToolsTemplate,Post, ${binding.vpTabToolsSticker.currentItem}")
                binding.vpTabToolsSticker.setCurrentItem(0)
            }

        }
        // 隐藏标签纸尺寸选择
        private fun LabelEditActivity.hideHeadGapSelect(view: View) {
            // The checkbox is unchecked together with hiding the panel, so its checked state keeps
            // matching the panel's visibility.
            binding.clHeadGapSelect.gone()
            binding.cbHeadSize.isChecked = false
        }
        private fun showElementLineView(activity: LabelEditActivity) {
            val lineElement = LineViewElement(activity)
            activity.canvasView?.let { containerView ->
                containerView.unSelectElement(7)
                // Lookup is keyed by the container view id. It yields null when nothing has been
                // recorded for this container yet.
                val layout = if (activity.elementPairs.containsKey(containerView.id)) activity.elementPairs[containerView.id] else null
                val element = layout?.first
                // 上一次添加的元素位于原点时,新的线元素在其坐标上偏移
                val lineX: Float
                val lineY: Float
                // If the last element added to this container sits at centre 0,0, the new line is
                // nudged 0.05 off that element's pivot so the two do not overlap exactly. For
                // example, pivot 0.5 gives 0.55. Otherwise the line goes to 0.5, 0.5.
                if (element is DecorationCtrlElement && element.mCenterX == 0f && element.mCenterY == 0f) {
                    lineX = element.pivotX + 0.05f
                    lineY = element.pivotY + 0.05f
                } else {
                    lineX = 0.5f
                    lineY = 0.5f
                }
                // Continuous labels ignore the computed position and always place the line at
                // pivot 1, 0.5 in paper-tape mode.
                val continuous = activity.labelType == LabelType.CONTINUOUS_LABEL
                containerView.addSelectAndUpdateElement(
                    lineElement, isSelect = true, showXRatio = if (continuous) 1f else lineX, showYRatio = if (continuous) 0.5f else lineY
                ) {
                    ElementLineViewListener(activity).invoke()
                }
                // Overwrites the container's previous entry, so the next line offsets from this
                // one. The string part is left empty.
                activity.elementPairs[containerView.id] = lineElement to ""
            }
            activity.toggleToolsPanel(activity.binding.clTabToolsLine)
        }
    }

    enum class LabelAction {
        NONE,      // 无操作
        ROTATE,    // 旋转
        NEW,       // 新增元素
        COPY,      // 复制
        DELETE,    // 删除
        MIRRIR,    // 镜像
        PREVIEW,   // 预览
    }

    /**
     * Tells refreshLabelInfo how the printer's label changed. GAP re-reads the size from the
     * device, CONTINUOUS switches to adaptive continuous mode, and NO_CARE does nothing.
     */
    internal enum class ChangeLabelEnum {
        GAP, CONTINUOUS, NO_CARE
    }

    enum class LabelChangeEnum{

        DEVICE_CHANGE,
        RFID_CHANGE
    }

    /**
     * Each Job reference is null until a coroutine is assigned. Holding it lets that coroutine be
     * checked or cancelled later.
     */
    private var printJob: Job? = null
    /**
     * Both timestamps start at 0, meaning no click or print has been recorded.
     */
    internal var lastClickTime: Long = 0
    private var saveJob: Job? = null
    private var lastPrintTime: Long = 0
    private var loadJob: Job? = null
    private var usingSystemAlbum: Boolean = false
    private var scanJob: Job? = null
    //是否刚刚切换了tab，如果是，不要执行后面的逻辑，直接返回
    private var hasPendingChange: Boolean = false
    private var printCountPopup: PrintCountPopup? = null
    private var bleConnectPopupWindow: BleConnectPopupWindow? = null
    private var selectedTabView: View? = null
    private var labelUnauthorizedPopup: LabelUnauthorizedPopup? = null
    internal var layerMovePopup: LayerMovePopup? = null
    private var currentAttrView: View? = null
    internal var privacyAgainPopup: PrivacyAgainPopup? = null
    internal var reminderPopup: ReminderPopup? = null
    private var switchDimPopup: SwitchDimPopup? = null
    private var deviceLogAdapter: DeviceLogAdapter? = null
    private var picSelectPopupWindow: PicSelectPopupWindow? = null
    /**
     * The canvas, label and offset sizes default to 0. Integer division by any of them before they
     * are set throws ArithmeticException.
     */
    private var canvasWidth: Int = 0
    private var batchPrintPopup: BatchPrintPopup? = null
    private var canvasHeight: Int = 0
    private var templatePrintPopupWindow: TemplatePrintPopupWindow? = null
    internal var labelWidth: Int = 0
    internal var connectJob: Job? = null
    internal var labelHeight: Int = 0
    private var searchJob: Job? = null
    internal var offsetX: Int = 0
    private var isConnecting: Boolean = false
    internal var offsetY: Int = 0
    private var timerJob: Job? = null
    /** 是否有更改 */
    private var hasChanged: Boolean = false
    /** 头部当前选中的单选按钮 id */
    internal var checkedHeadId: Int = 0
    internal var permissionJumpPopup: PermissionJumpPopupWindow? = null
    //是否在文字编辑模式
    private var isInTextEdit = false
    //是否已经查询过数据
    private var dataInitialized = false
    internal var isGuideEnabled: Boolean = true
    // 最近一次处理的连接事件时间戳
    internal var templateId: Long = 0L
    // 常用标签上传成功后，保存成功的提示出现时关闭页面
    internal var hasCollectSuccess: Boolean = false
    private var permissionPrePopup: PermissionPrePopup? = null
    private var cablePreviewPopup: CablePreviewPopup? = null
    private var isEditing: Boolean = false
    /** 画布视图 */
    internal var canvasView: DecorationContainerView? = null
    private var canvasContainer: FrameLayout? = null
    //是否在打印界面
    internal var isPrinting: Boolean = false
    private var dirty: Boolean = false
    /** 标签尺寸adapter */
    internal var labelSizeAdapter: LabelSizeAdapter? = null
    private var tabPagerAdapter: FragmentStateAdapter? = null
    private var barcodeTypeAdapter: BarcodeTypeAdapter? = null
    /**
     * A TabLayoutMediator may be attached only after its ViewPager2 has an adapter. Attaching one
     * twice throws, so detach it before rebuilding the tabs.
     */
    internal var tabLayoutMediator: TabLayoutMediator? = null
    internal var lastPrinterInfo: PrinterDevice? = null
    private var frontPagerAdapter: FragmentStateAdapter? = null
    private var frontTabLayoutMediator: TabLayoutMediator? = null
    private var attrPagerAdapter: FragmentStateAdapter? = null
    private var attrTabLayoutMediator: TabLayoutMediator? = null
    private var toastView: View? = null
    /**
     * Koin scopes this to the activity's ViewModelStore, so the instance and its state survive a
     * configuration change, unlike the plain fields here.
     */
    internal val viewModel: LabelEditViewModel by viewModel()
    private val scanRequestCode: Int = 99
    private val scanOptions: HmsScanAnalyzerOptions = HmsScanAnalyzerOptions.Creator().create()
    //是否是从模板进入编辑界面
    internal var isFromTemplate: Boolean = false
    // 时间参数
    internal var selectedIndex: Int = 0
    internal val constraintSet: ConstraintSet = ConstraintSet()
    internal val labelSizeList: MutableList<LabelSizeData> = mutableListOf()
    internal var labelSize: LabelSizeInfo = LabelSizeInfo.LABEL_30_15
    /**
     * The new-canvas click does anything only while the type is INTERVAL_LABEL.
     */
    internal var labelType: LabelType? = LabelType.INTERVAL_LABEL
    /**
     * This stays 0f until assigned. Multiplying by it yields 0, and dividing by it yields Infinity
     * or NaN instead of throwing.
     */
    internal var scale: Float = 0f
    internal val colorList: MutableList<Triple<Long, String, Any?>> = mutableListOf()  // Triple<id, 类型名称, 数据对象>
    internal val elementList: MutableList<Triple<Long, String, Int>> = mutableListOf()
    internal var toolsPanelHeight: Int = 0
    private var currentTabPos: Int = 0
    internal var labelCode: String = ""
    private var labelTypeName: String? = null
    /**
     * Each of these maps is null until created, so callers must handle null separately from empty.
     */
    internal var cacheMap: MutableMap<Int, Pair<DecorationCtrlElement?, String>> = mutableMapOf()
    internal var attributeMap: MutableMap<Int, Pair<DecorationCtrlElement?, String>> = mutableMapOf()
    internal var elementPairs: MutableMap<Int, Pair<DecorationCtrlElement?, String>> = mutableMapOf()
    internal var language: String? = null
    /**
     * This resolves to the same instance as viewModel, since both delegates initialise on first
     * read. Reading either before the activity is attached fails because Koin needs the activity's
     * ViewModelStore.
     */
    private val lazyViewModel by lazy { viewModel }
    /** The label action running now; NONE when idle, null once the editor is destroyed. */
    internal var currentAction: LabelAction? = LabelAction.NONE
    internal val barcodeTypeList: MutableList<BarcodeTypeData> = ArrayList()
    internal var decorationViews: MutableList<DecorationContainerView> = mutableListOf()
    internal var barcodeInfo: BarcodeInfo = BarcodeInfo.CODE_128
    /** 日期 */
    internal var dateFormat: String = ""
    /** 时分秒 */
    internal var timeFormat: String = ""
    private var printCount: Int = 0
    internal var currentPrinterAddress:String=""
    internal var currentPrinterStatus:String=""

    /** 去设置页弹窗的结果：确认时按当前的设备与授权状态回复，取消时回复 false */
    internal val permissionJumpListener = object : PermissionJumpPopupWindow.PermissionJumpListener {
        override fun onResult(type: JumpSettingType, confirmed: Boolean, continuation: Continuation<Boolean>?) {
            if (confirmed) {
                PermissionJumpCallback(type, this@LabelEditActivity, continuation).invoke(RESULT_OK, null)
            } else {
                continuation?.resume(false)
            }
        }
    }
    /** 打印份数弹窗确认后开始打印 */
    internal val printerPreListener = object : PrintCountPopup.OnConfirmListener {
        override fun onConfirm(count: Int, blackLabel: Boolean) {
            startPrintJob(count, blackLabel)
        }
    }
    internal val decorationElementActionListener = DecorationActionListener(this)
    /** 模板弹框中点击编辑：在当前编辑页打开该模板 */
    private val templateOpenListener = object : TemplatePrintPopupWindow.Listener {
        override fun onLoginRequired() {
            if (!UserSession.isLoggedIn()) {
                showToast("请先登录")
            }
        }

        override fun onEditRequested(path: String, labelBasicsData: LabelBasicsData, template: TemplateData) {
            templatePrintPopup?.dismiss()
            openEditWorker(
                Intent(intent)
                    .putExtra("INTENT_LABEL_TYPE", "OPEN_TEMPLATE")
                    .putExtra("INTENT_LABEL_JSON_PATH", path)
                    .putExtra("INTENT_LABEL_JSON_TYPE", labelBasicsData.type)
                    .putExtra("INTENT_LABEL_JSON_WIDTH", labelBasicsData.width)
                    .putExtra("INTENT_LABEL_JSON_HEIGHT", labelBasicsData.height)
                    .putExtra("INTENT_LABEL_JSON_ORIENTATION", labelBasicsData.orientation)
            )
        }
    }
    private val switchDimListener = object : SwitchDimPopup.SwitchListener {
        override fun onConfirmed(type: SwitchPopupType, info: LabelSizeInfo?) {
            Timber.a("goSwitch:${type}, ${info}")
            when (type) {
                SwitchPopupType.DIMENSION -> {
                    if (info != null) {
                        Timber.a("切换尺寸:${info}")
                        // Pending text in the focused tool view is pushed to the label before the
                        // size changes.
                        if (isPrinting) {
                            toolsPanel?.let { toggleToolsPanel(it) }
                        }
                        binding.clHeadGapSelect.gone()
                        lifecycleScope.launch {
                            selectLabelSize(info, 1)
                            gapLabelReset(true, 1)
                        }
                    }
                }

                SwitchPopupType.LABEL_SIZE_PROMPT -> {
                    if (info != null) {
                        Timber.a("切换尺寸:${info}")
                        if (isPrinting) {
                            toolsPanel?.let { toggleToolsPanel(it) }
                        }
                        binding.clHeadGapSelect.gone()
                        lifecycleScope.launch {
                            selectLabelSize(info, 1)
                            gapLabelReset(true, 1)
                        }
                    }
                }

                // Both mode switches pass type 3.
                SwitchPopupType.LABEL_INTERVAL -> labelTypeCutGap(true, 3)
                SwitchPopupType.LABEL_CONTINUOUS -> applyContinuousLabelType(true, 3)
                SwitchPopupType.SAVE -> {
                    // exitAfterSave is set before saving. This is the path where the user chose
                    // to save before leaving.
                    exitAfterSave = true
                    saveLabel()
                }

                else -> {

                }
            }
        }

        override fun onCancelled(type: SwitchPopupType) {
            Timber.a("goDismiss:${type}")
            when (type) {
                // Cancelling the save prompt closes the editor without saving.
                SwitchPopupType.SAVE -> {
                    this@LabelEditActivity.finish()
                }

                else -> {

                }
            }
        }
    }
    //可滚动容器
    private var scrollContainer: FrameLayout? = null
    private val defaultCount = 20
    private var currentTabIndex: Int = 0
    private var zoomScale: Float = 0f
    internal val tabItems: MutableList<Triple<Long, String, Int>> = mutableListOf()
    /**
     * In milliseconds, because it is passed as the startScroll duration.
     */
    private val scrollDuration = 300
    internal var keyboardListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private val picSelectListener = object : PicSelectPopupWindow.PicSaveListener {
        override fun onSaved(path: String) {
            // A photo saved from the picker is added as a local-path image with id -1 and source
            // "type_photo".
            showStickerView(path, ImageElementType.LOCAL_PATH, -1L, "type_photo")
        }
    }
    /**
     * Returns false so touches are never consumed and still reach the view's own handling.
     */
    internal val touchListener = View.OnTouchListener { _, _ -> false }
    internal val privacyListener: PrivacyAgainPopup.Listener = object : PrivacyAgainPopup.Listener {
        override fun onDismiss(agree: Boolean, type: PrivacyAgreementType, permissions: List<IPermission>?, option: Boolean?) {
            // 同意后继续被打断的权限请求
            if (agree) {
                UserSession.setPrivacyAgreed(true)
                permissions?.let { requestPermissionsAndRun(it, option ?: true) }
            }
        }

        override fun onLinkClick(url: String) {
            runCatching { ActionExt.navSystemBrowser(this@LabelEditActivity, Uri.parse(url)) }
        }
    }
    private val batchClickListener = View.OnClickListener { v ->
        onBatchLabelClick(v)
    }
    internal val borderClickListener = DecorationElementListener(this)
    private val sizeChangeListener = object : LayerMovePopup.LayerMoveListener {
        override fun onMoveUp(element: View) {
            //上移
            canvasView?.moveLayerUp(element)
        }

        override fun onMoveDown(element: View) {
            //下移
            canvasView?.moveLayerDown(element)
        }

        override fun onLockChanged(isLock: Boolean) {
            val element = canvasView?.selectElement
            if (element != null) {
                // The cast assumes the selected element is a DecorationCtrlElement. Any other
                // type throws here.
                val decoratedCanvasElement = element as DecorationCtrlElement
                decoratedCanvasElement.decorationView?.lockModel = isLock
            }
        }
    }
    internal var job: Job? = null
    internal var tabMediator: TabLayoutMediator? = null
    internal var  isInitialized = false
    internal var selectedTab: Int = 0
    private var autoPrintJob: Job? = null
    private var autoSaveJob: Job? = null
    private var refreshJob: Job? = null
    private var batchEditEmptyView: View? = null //用于多文字输入框占高度的视图
    private var hasDecoration: Boolean = false
    private var editingText: Boolean = false
    internal var minute: Int = 30
    internal var pagerAdapter: FragmentStateAdapter? = null
    internal var canvasViewId: Int = 0
    // 标签规格
    private val hisPageList = mutableListOf<Triple<Long, String, Int>>()
    // Last sticker added to each canvas, keyed by the canvas view id
    internal var stickerElementMap = mutableMapOf<Int, Pair<DecorationCtrlElement?, String>>()
    private var columnCount: Int = 0
    private var activeJob: Job? = null
    private var frameTabJob: Job? = null
    /** 图片选择弹窗 */
    internal var picSelectPopup: PicSelectPopupWindow? = null
    internal var exportPopup: SwitchDimPopup? = null
    internal var toolsPanel: View? = null
    private var lastActionTime: Long = 0L
    internal var year: Int = 0
    internal var tabLayout: com.google.android.material.tabs.TabLayoutMediator? = null
    /** 连续标签的动画VIEW */
    internal var categoryId: Long = 0L
    private var stickerPagerAdapter: FragmentStateAdapter? = null
    private var exitAfterSave: Boolean = false
    private var bleConnected = false
    internal var second: Int = 0
    // All canvases currently shown in the editor
    private var selectedTabIndex = -1
    internal var pendingJob: Job? = null
    internal var autoJob: Job? = null
    private var fontPopup: PrintCountPopup? = null
    private var isToolsExpanded = false
    private var barcodePopup: CablePreviewPopup? = null
    private var canvasIndex = 0
    private var toolTabIndex = 0
    private var observeInitJob: Job? = null
    private val groupList = mutableListOf<String>()
    private var viewOnly:Boolean=false
    private var isEditEnabled:Boolean=false
    internal var isHorizontal:Boolean=true
    private var templateTabIndex = -1
    internal var selectedItem=0
    private var framePagerAdapter: FragmentStateAdapter? = null
    private var cablePreviewChecked: Boolean = false
    private var intentLabelType: String? = null
    private var hasRemindedPermission = false
    private var labelPopup: PermissionPrePopup? = null
    //模板弹框
    internal var templatePrintPopup: TemplatePrintPopupWindow? = null
    private var tabLayoutMediator2: TabLayoutMediator? = null
    private val presetValue = 0
    private var currentScale = 0f
    private var elementAdapter: DeviceLogAdapter? = null
    internal var elementPopup: PermissionJumpPopupWindow? = null
    internal var bleConnectPopup: BleConnectPopupWindow? = null
    private var decorRootView: View? = null
    private var currentLabelSize = 0
    private var canvasFrameLayout: FrameLayout? = null
    /**
     * This holds the tools-area height in pixels, set in initTabToolsLayout.
     */
    internal var zoomHeightPer: Float = 0f
    private var decorationDialog: LayerMovePopup? = null
    private var tabLayoutTextStyleTop: Int = 0 // 文字工具面板的最大高度
    private var openedToolPanel: View? = null
    private var isNewUI = false
    private val tabFragments = mutableListOf<Fragment>()
    internal val tabTitles = mutableListOf<String>()
    internal val recordList = mutableListOf<Any>()
    internal var toolsTabMediator: TabLayoutMediator? = null
    internal var connectPopup: PrivacyAgainPopup? = null
    private var undecoratedPopup: LayerMovePopup? = null
    internal var privacyPopup: LabelUnauthorizedPopup? = null
    private val elementDelButton = View.OnClickListener { view -> onElementDeleteClick(view) }
    private val editCallback = object {}
    private var colorPickPopup: BatchPrintPopup? = null
    internal var month: Int = 0
    // 连续纸的最大打印长度
    internal var printMaxLength = 500
    // 连续纸固定长度的最小值(mm)
    internal var minLabelLength = 20
    internal var hour: Int = 0
    private var frameTabMediator: TabLayoutMediator? = null
    // 固定数量输入框允许的最大值
    internal var day = 0
    private var continueModeId = 0
    private var currentFrameIndex = 0
    internal var paramMap: MutableMap<Int, Pair<DecorationCtrlElement?, String>> = mutableMapOf()
    private var isEdited = false

    fun postTextElement(content:String="双击编辑",isTime: Boolean=false,time:Long=0L,dataFormat:String="",showX:Float=0f,showY:Float=0f,rotate:Float=0f, type : String = "type_text"){
        // Posted so the element is added on a later pass of the canvas's message queue. Nothing
        // happens while canvasView is null.
        canvasView?.post{
            showElementTextView(this,type,content,isTime,showX,showY,rotate,time,dataFormat)
        }
    }

    private fun initKeyboardHeight() {
        if (selectedTab == -1){
            Timber.d("keyboardChange,初始化键盘高度")
            // The listener is removed before it is added, so repeated calls never register it
            // twice. This only happens while no tab is selected.
            keyboardListener?.let { listener ->
                toolsPanel?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
                toolsPanel?.viewTreeObserver?.addOnGlobalLayoutListener(listener)
            }
        }
    }

    /**
     * Works out how the canvas must change to match the loaded consumable. It stays null when
     * there is no supported printer, when the paper type is neither label, black-flag nor serial,
     * or when nothing needs to change.
     */
    internal fun labelChangeIntentJudgment(changeIntent:LabelChangeEnum){

        var changeLabelEnum : Pair<PrinterDevice, ChangeLabelEnum>? = null

        val currentPrinter = PrinterConnectManager.instanceLazy.currentPrinter
        if (currentPrinter != null && currentPrinter.isSupportedModel()) {
            val printerStatus = currentPrinter.status
            val paperType = printerStatus.paperType
            if (paperType == PaperType.LABEL_PAPER || paperType == PaperType.BLACK_FLAG_PAPER) {
                // A continuous canvas on gap or black-flag paper always switches to GAP, whatever
                // the size.
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    changeLabelEnum = Pair(currentPrinter, ChangeLabelEnum.GAP)
                } else {
                    val newLabelSizeInfo = getLabelSizeFromDevice(currentPrinter)
                    Timber.d("画布类型一样，尺寸不一样:$newLabelSizeInfo, currentLabelInfo:$labelSize")
                    // A null size from the device is treated as "no mismatch", so the canvas is
                    // kept.
                    if (newLabelSizeInfo != null && labelSize != newLabelSizeInfo) {
                        changeLabelEnum = Pair(currentPrinter, ChangeLabelEnum.GAP)
                        showToast("尺寸不匹配，已为你切换至和耗材相同的尺寸")
                    }
                }
            } else if (paperType == PaperType.SERIAL_PAPER) {
                // On serial paper only an interval canvas is switched, and only when its size is
                // not LABEL_CONTINUE_15.
                if (labelSize != LabelSizeInfo.LABEL_CONTINUE_15 && labelType == LabelType.INTERVAL_LABEL) {
                    changeLabelEnum = Pair(currentPrinter, ChangeLabelEnum.CONTINUOUS)
                }
            }
        }

        Timber.d("labelChangeIntentJudgment:$changeIntent,changeLabelEnum:$changeLabelEnum, ${changeLabelEnum?.first?.status}")


        when(changeIntent){

            LabelChangeEnum.DEVICE_CHANGE -> {
                // Refresh, fetch and update run in this order inside one coroutine, with a 10 ms
                // suspension between steps. The final update happens only when the printer reports
                // a QH62 RFID model.
                lifecycleScope.launch {
                    refreshLabelInfo(changeLabelEnum,0)

                    delay(10L)
                    val newData = cleanDrawingPad(
                        changeLabelEnum,0
                    )
                    if (RfidModuleExt.isQh62(changeLabelEnum?.first?.status?.rfidModel)) {
                        delay(10L)
                        restoreDrawingPad(
                            changeLabelEnum, newData, 1
                        )
                    }


                }
            }

            LabelChangeEnum.RFID_CHANGE -> {
                lifecycleScope.launch {
                    // 非QH62且非LABEL_CONTINUE_15时才恢复标签数据
                    val restore = !(currentPrinterStatus.contains("QH62") || labelSize == LabelSizeInfo.LABEL_CONTINUE_15)

                    Timber.d("restore:$restore,currentLabelInfo:${labelSize}, currentPrinterStatus:${currentPrinterStatus}")

                    refreshLabelInfo(changeLabelEnum,1)

                    delay(10L)
                    val newData = cleanDrawingPad(
                        changeLabelEnum,1
                    )
                    if (restore) {
                        delay(10L)
                        restoreDrawingPad(
                            changeLabelEnum, newData, 1
                        )
                    }

                }
            }
        }

    }

    /**
     * Only the GAP branch can return a non-null result: the data exported from the canvas being
     * replaced. CONTINUOUS, NO_CARE and a null changeLabel all return null. An exception inside
     * the GAP block is swallowed by runCatching and also leads to null.
     */
    internal fun cleanDrawingPad(changeLabel: Pair<PrinterDevice, ChangeLabelEnum>?, type: Int): LabelBasicsData? {
        Timber.a("2、cleanDrawingPad:$type, $changeLabel")
        if (changeLabel != null) {
            when (changeLabel.second) {
                ChangeLabelEnum.GAP -> {
                    runCatching {
                        batchEditEmptyView = null
                        binding.cslBody.gone()
                        binding.clBody.visible()
                        val childCount = binding.clBody.childCount
                        var labelData: LabelBasicsData? = null
                        for (index in 0..childCount) {
                            val childAt = binding.clBody.getChildAt(index)
                            if (childAt is DecorationContainerView) {
                                // The export has to happen before removeAllViews below, or the
                                // current canvas content would be gone. Only the first
                                // DecorationContainerView found is exported.
                                labelData = childAt.getElementAllData(labelSize.width, labelSize.height, isHorizontal, labelCode)
                                break
                            }
                        }
                        Timber.a("删除所有布局，等待重建,type:$type")
                        binding.clBody.removeAllViews()
                        binding.cbElementRotate.visible()
                        binding.cbElementRotate.isChecked = false
                        binding.cbElementReset.gone()
                        // The 40 dp bottom padding matches the 40 dp top margin given to the new
                        // canvas.
                        binding.clBody.setPadding(0, dpToPxInt(0), 0, dpToPxInt(40))
                        resetElementScrollView(3)
                        decorationViews.clear()
                        labelType = LabelType.INTERVAL_LABEL
                        isHorizontal = true
                        val containerView = DecorationContainerView(this)
                        // A size of 0 in both directions lets the constraints set later decide the
                        // actual size.
                        containerView.layoutParams = ConstraintLayout.LayoutParams(0, 0)
                        // view id is made unique by adding the last 8 digits of the current time
                        val timeText = System.currentTimeMillis().toString()
                        val generateViewId = View.generateViewId()
                        val timeSuffix = timeText.substring(timeText.length - 8)
                        // The suffix is at most eight digits, at most 99,999,999, so toInt fits.
                        // Leading zeros drop, so a suffix of "00012345" adds 12345 to the
                        // generated id.
                        containerView.id = generateViewId + timeSuffix.toInt()
                        binding.clBody.addView(containerView)
                        containerView.setNeedAutoUnSelect(false)
                        containerView.addElementActionListener(decorationElementActionListener)
                        containerView.setOnBorderClickCallBack(borderClickListener)
                        containerView.visible()
                        canvasView = containerView
                        containerView.currentLabelOrientation = isHorizontal
                        updateElementCheckBoxes()
                        decorationViews.add(containerView)
                        // Recorded after the id is assigned, so canvasViewId matches the view just
                        // added.
                        canvasViewId = containerView.id
                        val params = containerView.layoutParams as ConstraintLayout.LayoutParams
                        params.topToTop = binding.clBody.id
                        params.startToStart = binding.clBody.id
                        params.endToEnd = binding.clBody.id
                        params.marginStart = dpToPxInt(22)
                        params.marginEnd = dpToPxInt(22)
                        params.topMargin = dpToPxInt(40)
                        params.dimensionRatio = labelSize.horRatio
                        params.width = 0
                        val pair = calculateLabelMaxHeight()
                        // The height is only overridden when calculateLabelMaxHeight reports true
                        // with a nonzero value. Otherwise the 0 from the constructor stays, and
                        // the view is sized by its constraints.
                        if (pair.first && pair.second != 0) {
                            params.height = pair.second
                        }
                        containerView.layoutParams = params
                        addElementControls(containerView, false)
                        return labelData
                    }
                }
                ChangeLabelEnum.CONTINUOUS -> {
                    // 连续模式
                    binding.decvBody.clearAllElements()
                    binding.cslBody.resetTransform()
                    canvasView = binding.decvBody
                    decorationViews.clear()
                    decorationViews.add(canvasView!!)
                    canvasView?.setBackgroundSelectState(true, 0)
                    binding.clBody.gone()
                    binding.cbElementRotate.gone()
                    binding.cbElementReset.visible()
                    binding.cslBody.visible()
                    binding.tvHeadCanvas.gone()
                    binding.decvBody.refreshWidth(binding.decvBody.getCurrentMinWidth(), 2)
                    binding.rbTabToolsTextEditBatch.gone()
                    Timber.d("binding.decvBody:" + binding.decvBody.width + "," + binding.decvBody.height + ","
                            + binding.decvBody.getCurrentMinWidth())
                    // The refresh is posted so it runs after decvBody has been laid out with its
                    // new width. Here it always runs; in applyContinuousLabelType it runs only
                    // when refreshWidth is true.
                    binding.decvBody.post { lifecycleScope.launch { cleanDrawingPadDelayed() } }
                    labelType = LabelType.CONTINUOUS_LABEL
                    judgeBackgroundState(labelCode, 50L, 12)
                    // The scroll container and reset checkbox are raised so they draw above the
                    // hidden gap layout.
                    binding.cslBody.bringToFront()
                    binding.cbElementReset.bringToFront()
                    refreshMaxWidth()
                }
                ChangeLabelEnum.NO_CARE -> {
                    Timber.a("cleanDrawingPad.NO_CARE")
                }
            }
        } else {
            Timber.a("cleanDrawingPad.NO_CARE2")
        }
        return null
    }

    private fun onHeadContinueSure(activity: LabelEditActivity, view: View) {
        activity.checkedHeadId = activity.binding.rgHeadContinue.checkedRadioButtonId
        if (activity.checkedHeadId == R.id.rb_head_continue_adaptive) {
            // 自适应
            activity.binding.decvBody.setContinuousType(ContinuousType.ADAPTIVE)
        } else {
            // An empty field is reset to "30" and the method returns without applying anything.
            // The panel stays open because the code that hides it is never reached.
            if (activity.binding.etHeadFixedDes.text.toString().isEmpty()) {
                activity.binding.etHeadFixedDes.setText("30")
                activity.binding.etHeadFixedDes.setSelection(2)
                activity.showToast("最小长度为${activity.minLabelLength}mm")
                return
            }
            // A value below minLabelLength is replaced by the minimum, the cursor is moved to the
            // end, and nothing is applied.
            if (activity.binding.etHeadFixedDes.text.toString().trim().toInt() < activity.minLabelLength) {
                activity.binding.etHeadFixedDes.setText(activity.minLabelLength.toString())
                activity.binding.etHeadFixedDes.setSelection(activity.minLabelLength.toString().length)
                activity.binding.etHeadFixedDes.setSelection(activity.binding.etHeadFixedDes.text?.length ?: 0)
                activity.showToast("最小长度为${activity.minLabelLength}mm")
                return
            }

            // The scale is the canvas maxHeight split into 15 parts, and the input is in mm. With
            // maxHeight 300 the scale is 20 px, so an input of 30 gives 600 px.
            val basicsWidth: Float = activity.binding.decvBody.maxHeight / 15f
            val setWidth =
                activity.binding.etHeadFixedDes.text.toString().trim().toInt() * basicsWidth
            activity.binding.tvHeadSizeDes.text = "${activity.binding.etHeadFixedDes.text.toString().trim()}mm"
            Timber.a("btHeadContinueSure:" + activity.binding.decvBody.width.toString() + "," + activity.binding.decvBody.height
                .toString() + ",   basicsWidth:" + basicsWidth + "  setWidth:" + setWidth)
            // 固定长度
            activity.binding.decvBody.setContinuousType(ContinuousType.FIXED, setWidth.toInt())
            activity.binding.decvBody.refreshWidth(setWidth.toInt(), 1)
            activity.binding.decvBody.setContinuousType(ContinuousType.FIXED, setWidth.toInt())

            activity.lifecycleScope.launch {
                activity.refreshMaxWidth()
            }
        }
        // Reached only for adaptive mode or a valid fixed length. Both paths close the panel and
        // uncheck the size toggle.
        activity.binding.clHeadContinueSelect.gone()
        activity.binding.cbHeadSize.isChecked = false

        activity.binding.clBlog.hideKeyboard()
    }

    internal fun onCloseClick(activity: LabelEditActivity, view: View) {
        activity.resetSelectedElement()
    }

    private fun bindElementClick() {
        binding.ivTabToolsPic.setOnClickListener { onToolsPicClick(it) }
    }

    fun applyContinuousLabelType(refreshWidth: Boolean, type: Int) {
        Timber.a("labelTypeCutContinuous:$refreshWidth, type:$type")
        // Switching to continuous mode resets the length controls to 30 mm and adaptive. The
        // fixed-length inputs are disabled until fixed mode is chosen.
        labelSize = LabelSizeInfo.LABEL_CONTINUE_15
        binding.tvHeadSize.text = "标签长度："
        binding.tvHeadSizeDes.text = "30mm"
        binding.etHeadFixedDes.setText("30")
        binding.cbHeadSize.isChecked = false
        binding.decvBody.setNeedAutoUnSelect(false)
        binding.decvBody.setLabelMode(LabelType.CONTINUOUS_LABEL)
        binding.decvBody.setContinuousType(ContinuousType.ADAPTIVE)
        binding.rbHeadContinueFixed.isChecked = false
        binding.rbHeadContinueAdaptive.isChecked = true
        binding.etHeadFixedDes.isEnabled = false
        binding.ibHeadFixedMinus.isEnabled = false
        binding.ibHeadFixedAdd.isEnabled = false
        binding.tvHeadFixedSize.isEnabled = false
        checkedHeadId = binding.rbHeadContinueAdaptive.id

        if (binding.clHeadGapSelect.isVisible()) {
            binding.clHeadGapSelect.gone()
        }

        binding.toolbarTitle.text = "连续标签"

        // 连续模式
        binding.decvBody.clearAllElements()
        binding.cslBody.resetTransform()
        canvasView = binding.decvBody
        decorationViews.clear()
        decorationViews.add(canvasView!!)
        canvasView?.setBackgroundSelectState(true, 0)
        binding.clBody.gone()
        binding.cbElementRotate.gone()
        binding.cbElementReset.visible()
        binding.cslBody.visible()
        binding.tvHeadCanvas.gone()
        binding.decvBody.refreshWidth(binding.decvBody.getCurrentMinWidth(), 2)
        binding.rbTabToolsTextEditBatch.gone()
        Timber.d("binding.decvBody:" + binding.decvBody.width + ","
                + binding.decvBody.height + "," + binding.decvBody.getCurrentMinWidth())
        if (refreshWidth) {
            binding.decvBody.post { lifecycleScope.launch { cleanDrawingPadDelayed() } }
        }

        // labelType is updated only after decvBody has become the sole entry in decorationViews.
        this.labelType = LabelType.CONTINUOUS_LABEL
        judgeBackgroundState(labelCode, 50L, 2)
        binding.cslBody.bringToFront()
        binding.cbElementReset.bringToFront()
    }

    private fun showElementTextView(activity: LabelEditActivity, type: String, content: String, hasStroke: Boolean, leftRatio: Float, topRatio: Float, rotation: Float, barcodeId: Long, dataFormat: String) {
        // Text size is 25 when hasStroke is set, otherwise 30.
        val textElement = TextViewElement(activity, type, content, if (hasStroke) 25f else 30f)
        val targetView = activity.canvasView
        targetView?.apply {
            unSelectElement(6)

            // 设置偏移量
            var offsetX: Float
            var offsetY: Float
            // A new text is offset from the previous text on the same canvas only if that entry
            // carries the default text tag and its element has not been moved on either axis.
            // Example: a previous centre of 0.5, 0.5 gives 0.55, 0.55. Every other case starts at
            // the centre, 0.5, 0.5.
            if (!activity.attributeMap.isEmpty() && activity.attributeMap.containsKey(this.id)) {
                val attr = activity.attributeMap[this.id]
                if (attr?.first != null && attr.second == "双击编辑") {
                    val preElement = attr.first!!
                    if (preElement.pivotLeft == 0f) {
                        if (preElement.pivotTop == 0f) {
                            offsetX = preElement.pivotX + 0.05f
                            offsetY = preElement.pivotY + 0.05f
                        } else {
                            offsetX = 0.5f
                            offsetY = 0.5f
                        }
                    } else {
                        offsetX = 0.5f
                        offsetY = 0.5f
                    }
                } else {
                    offsetX = 0.5f
                    offsetY = 0.5f
                }
            } else {
                offsetX = 0.5f
                offsetY = 0.5f
            }

            // Precedence is leftRatio, then topRatio, then continuous mode. When both ratios are
            // nonzero, X falls back to 0.5 and only topRatio survives. A continuous label always
            // ends at 1, 0.5.
            if (leftRatio != 0f) {
                offsetX = leftRatio
                offsetY = 0.5f
            }
            if (topRatio != 0f) {
                offsetY = topRatio
                offsetX = 0.5f
            }
            val currentLabelType = activity.labelType
            if (currentLabelType == LabelType.CONTINUOUS_LABEL) {
                offsetX = 1f
                offsetY = 0.5f
            }

            addSelectAndUpdateElement(
                textElement,
                showXRatio = offsetX,
                showYRatio = offsetY,
                rotate = rotation
            ) {
                ElementTextViewListener(activity).invoke()
            }
            // The code id and data format are attached only to stroked elements whose content is
            // not the default text.
            if (content != "双击编辑" && hasStroke) {
                textElement.setTimeStamp(barcodeId)
                textElement.setDateFormat(dataFormat)
            }
            // rfid码自动设置竖排
            val printer = PrinterConnectManager.instanceLazy.currentPrinter
            printer?.let {
                val rfidColor = it.status.rfidColor
                // The status value must be non-null, not the literal "null" in any case,
                // non-blank, and begin with "XL_". The prefix check runs on the untrimmed value.
                if (rfidColor != null && !rfidColor.trim().equals("null", ignoreCase = true)) {
                    if (rfidColor.trim().length > 0 && it.status.rfidColor.startsWith("XL_")) {
                        // Vertical orientation is applied only while isHorizontal is false. It
                        // also enables the three vertical alignment buttons.
                        if (!activity.isHorizontal) {
                            textElement.setOrientation(TextOrientationType.VER)
                            activity.binding.includeTextAlign.cbTabToolsTextStyleLeft.isEnabled = true
                            activity.binding.includeTextAlign.cbTabToolsTextStyleCenter.isEnabled = true
                            activity.binding.includeTextAlign.cbTabToolsTextStyleRight.isEnabled = true
                        }
                    }
                }
            }
            // Each text added is stored under its canvas id with the default text tag, whatever
            // its content, so the next call offsets from it.
            activity.attributeMap[id] = Pair(textElement, "双击编辑")
        }
        activity.showGuidePage(1)
    }

    private fun refreshAfterClean() {
        runCatching {
            // A width of 0 means the canvas has not been laid out yet, so no refresh is launched.
            // runCatching covers only this check and the launch call, not failures inside
            // refreshLabelSize.
            if (binding.decvBody.width != 0) {
                lifecycleScope.launch {
                    labelTypeCutContinuousBlock()
                }
            }
        }
    }

    private fun onHeadContinueCloseClick(view: View) {
        binding.clHeadContinueSelect.gone()
        binding.cbHeadSize.isChecked = false
        binding.clBlog.hideKeyboard()
    }

    internal fun onBackClick(view: View) {
        resetSelectedElement()
    }

    private fun onToolsPicClick(view: View) {
        // Without privacy consent the popup is shown and no image picker opens.
        if (!UserSession.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
            return
        }
        ImagePick.pickGallery(this, PickedPicHandler(this))
        // runCatching keeps a failure in the tracking call from breaking the click; it keeps that
        // from breaking the click.
        runCatching {
            QtEventUtils.qtEditorToolsClick(
                labelSize.width.toString(),
                labelSize.height.toString(),
                "16",
                PrinterConnectManager.getInstance().isConnected()
            )
        }
    }

    internal fun showLayerMovePopupWindows(view: View, viewX: Float, viewY: Float) {
        val selectElement = canvasView?.selectElement ?: return
        if (layerMovePopup != null && layerMovePopup!!.isShowing) {
            return
        }
        // A missing decoration view is treated as unlocked.
        val lockModel = (selectElement as? DecorationCtrlElement)?.decorationView?.lockModel ?: false
        // One popup instance is kept: the listener is attached only at creation, and later calls
        // just refresh its lock state and anchor.
        if (layerMovePopup == null) {
            layerMovePopup = LayerMovePopup(this, lockModel, view).also {
                it.listener = sizeChangeListener
            }
        } else {
            layerMovePopup?.bind(lockModel, view)
        }
        Timber.a("showLayerMovePopupWindows:$viewX, $viewY,")
        layerMovePopup?.showPopupWindow(viewX.toInt(), viewY.toInt())
    }

    internal fun cleanHisPageData() {
        Timber.a("cleanHisPageData")
        hisPageList.clear()
        // After a clean the list is never empty; it holds one placeholder entry whose ids are -1.
        hisPageList.add(Triple(-1L, "\u6700\u8fd1", -1))
        resetSelectedElement()
    }

    private fun initContinuousDrawingPad() {
        // On a continuous pad the selection is kept when touching elsewhere, and the canvas
        // expands to fit content.
        binding.decvBody.setNeedAutoUnSelect(false)
        binding.decvBody.setLabelMode(LabelType.CONTINUOUS_LABEL)
        binding.decvBody.setContinuousType(ContinuousType.ADAPTIVE)
        binding.decvBody.addViewChangeListener(object : BaseContainerView.ViewChangeListener {
            override fun onViewChanged() {
                Timber.a("addElementViewChangeListener,initDone")
            }
        })
        binding.decvBody.setOnBorderClickCallBack(borderClickListener)
        binding.decvBody.addElementActionListener(decorationElementActionListener)
    }

    internal fun onCloseClick(view: View) {
        showSwitchPopup(SwitchPopupType.SAVE)
    }

    private fun initToolsQrcode() {
        binding.ivTabToolsQrcode.setOnClickListener {
            if (!UserSession.isPrivacyAgreed()) {
                showPrivacyAgreementPopup(null, false)
                return@setOnClickListener
            }
            showQrcodeTools()
            toggleToolsPanel(binding.clTabToolsQrcode)
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "17",
                    PrinterConnectManager.getInstance().isConnected()
                )
            }
        }
        binding.ivTabToolsQrcodeClose.setOnClickListener { resetSelectedElement() }
        binding.ivTabToolsQrcodeSure.setSingleClickListener(800L) {
            if (!UserSession.isPrivacyAgreed()) {
                showPrivacyAgreementPopup(null, false)
                return@setSingleClickListener
            }
            // The editor text is read before resetQrcodeEditor runs, so clearing the field cannot
            // lose the input.
            qrcodeCreate(binding.etTabToolsQrcodeEdit.text.toString(), canvasView?.selectElement is ImageViewElement)
            binding.etTabToolsQrcodeEdit.setText("")
            toggleToolsPanel(binding.clTabToolsQrcode)
        }
        binding.cbTabToolsQrcodeScan.setOnClickListener { requestPermissionsAndRun(PermissionGroups.getCameraPermissions()) }
        binding.cbTabToolsQrcodeText.setOnClickListener { binding.etTabToolsQrcodeEdit.setText("") }
        binding.cbTabToolsQrcodeUrl.setOnClickListener { binding.etTabToolsQrcodeEdit.setText(readClipboardText()) }
        binding.rgToolsQrcode.setOnCheckedChangeListener { group, checkedId ->
            onToolsTabChecked(this@LabelEditActivity, group, checkedId)
        }
    }

    private fun refreshContinuousLabel() {
        runCatching {
            // Same rule as refreshAfterClean: skip the refresh until the canvas has a width.
            if (binding.decvBody.width != 0) {
                lifecycleScope.launch {
                    labelTypeCutContinuousBlock()
                }
            }
        }
    }

    internal fun showStickerView(
        imageUrl: String,
        elementType: ImageElementType,
        categoryId: Long,
        type: String
    ) {
        val element = ImageViewElement(
            this,
            elementType.toString(),
            imageUrl,
            categoryId,
            type = type
        )
        canvasView?.let { container ->
            var xRatio = 0.5f
            var yRatio = 0.5f
            // The same sticker added again is placed slightly below and to the right of the previous one
            if (stickerElementMap.isNotEmpty() && stickerElementMap.containsKey(container.id)) {
                val pair = stickerElementMap[container.id]
                if (pair?.first != null && pair.second == imageUrl
                    && pair.first!!.pivotLeft == 0.0f && pair.first!!.pivotTop == 0.0f
                ) {
                    // Each repeat steps from the previous sticker's ratios: 0.5 becomes 0.55, then
                    // 0.6 on the next add of the same image.
                    xRatio = pair.first!!.pivotX + 0.05f
                    yRatio = pair.first!!.pivotY + 0.05f
                }
            }
            // Continuous labels ignore the cascade and always place the sticker at ratio 1.0 by
            // 0.5.
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                xRatio = 1.0f
                yRatio = 0.5f
            }
            Timber.a("showXRatio:$xRatio,$yRatio")
            container.addSelectAndUpdateElement(
                element,
                true,
                showXRatio = xRatio,
                showYRatio = yRatio
            ) {
                // Only for continuous labels does the add callback re-apply label type 3.
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    Timber.a("CONTINUOUS_LABEL.\u8fde\u7eed\u6807\u7b7e\u7684\u53d8\u5316")
                    updateContinuousWidth(3)
                }
            }
            // Recorded after adding, so the next add of this URL on the same canvas cascades from
            // this element.
            stickerElementMap[container.id] = Pair(element, imageUrl)
        }
        showGuidePage(3)
    }

    private fun resetTextEditFocus() {
        binding.etTabToolsTextEdit.clearFocus()
        binding.etTabToolsTextEditBatch.clearFocus()
        binding.clBlog.hideKeyboard()
        toggleToolsPanel(binding.clTabToolsText)
    }

    private fun initExtraTools() {}

    internal fun onCancelClick(view: View) {
        resetSelectedElement()
    }

    internal fun labelTypeCutGap(removeInitView: Boolean, type: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            labelTypeCutGapBlock(removeInitView, type)
        }
    }

    /** 根据 viewElement 的类型，决定需要显示哪组工具 */
    internal fun showToolsInViewChange(view: View, element: DecorationElement?) {
        Timber.d("showToolsInViewChange:$element, view:$view")

        if (view == binding.clTabToolsQrcode) {
            // 二维码工具
            if (element is ImageViewElement && element.getType() == "type_qrcode") {
                binding.etTabToolsQrcodeEdit.setText(element.getText())
            }
            showQrcodeStyleLayout()
        } else if (view == binding.includeToolsBarcode.clTabToolsBarcode) {
            // 条码
            if (element != null) {
                if (element is BarcodeViewElement) {
                    val barcodeType = BarcodeInfo.getBarcodeInfoByName(element.barcodeType)
                    // A barcode type name that isn't found resets the tools without the false
                    // flag. A known one is stored in barcodeInfo first.
                    if (barcodeType != null) {
                        barcodeInfo = barcodeType
                        resetBarcodeTools(false)
                    } else {
                        resetBarcodeTools()
                    }
                } else {
                    resetBarcodeTools()
                }
                (element as? BarcodeViewElement)?.let { binding.includeToolsBarcode.etTabToolsBarcodeEdit.setText(it.barcodeContent) }
            }

        } else if (view == binding.clTabToolsText) {
            if (element is TextViewElement) {
                val editInfo = findEditableTextElement()
                //动态隐藏批量编辑
                if (labelType == LabelType.INTERVAL_LABEL && editInfo.first) {
                    val batchElement = editInfo.second
                    if (batchElement != null) {
                        if (batchElement == element) {
                            binding.rbTabToolsTextEditBatch.visible()
                            // Each line gets its own trailing newline, so ["a", "b"] becomes
                            // "a\nb\n" rather than "a\nb".
                            val textContent = batchElement.getTextList()
                                .joinToString(separator = "") { "$it\n" }
                            binding.etTabToolsTextEditBatch.setText(textContent)
                            binding.etTabToolsTextEditBatch.setSelection(binding.etTabToolsTextEditBatch.text?.length ?: 0)
                        } else {
                            binding.rbTabToolsTextEditBatch.gone()
                            Timber.d(
                                "之前的标签选中的是批量标签:${binding.rgToolsText.checkedRadioButtonId}," +
                                        binding.rbTabToolsTextEditBatch.id
                            )
                            // If batch editing was checked when another element was selected, this
                            // falls back to single-line editing. It clears the batch field and
                            // reopens the keyboard on the single editor.
                            if (binding.rgToolsText.checkedRadioButtonId == binding.rbTabToolsTextEditBatch.id) {
                                binding.rgToolsText.check(binding.rbTabToolsTextEdit.id)
                                binding.etTabToolsTextEditBatch.setText("")
                                binding.vTabToolsTextEdit.invisible()
                                binding.vTabToolsTextEditBulk.invisible()
                                binding.ivTabToolsTextSure.visible()
                                //展开键盘-和单文本编辑保持一致
                                binding.etTabToolsTextEdit.requestFocus()
                                binding.etTabToolsTextEdit.showKeyboard()
                                applyLayoutChange(
                                    binding.clTabToolsText,
                                    binding.clTabToolsTextEdit,
                                    binding.vTabToolsTextEmpty,
                                    true
                                )
                            }
                        }
                    }
                } else {
                    if (labelType == LabelType.INTERVAL_LABEL) {
                        binding.rbTabToolsTextEditBatch.visible()
                        // Labels whose code starts with "XL_" never offer batch editing, even on
                        // interval labels.
                        if (labelCode.startsWith("XL_")) {
                            binding.rbTabToolsTextEditBatch.gone()
                        }
                    } else {
                        binding.rbTabToolsTextEditBatch.gone()
                    }
                    binding.etTabToolsTextEditBatch.setText("")
                }
                val textContent = element.getTextContent()
                // "双击编辑" is matched literally as the placeholder text. Both branches copy the text
                // into the editor and put the cursor after its last character.
                if (textContent != "双击编辑") {
                    binding.etTabToolsTextEdit.setText(textContent)
                    binding.etTabToolsTextEdit.setSelection(binding.etTabToolsTextEdit.text?.length ?: 0)
                } else {
                    binding.etTabToolsTextEdit.setText("双击编辑")
                    binding.etTabToolsTextEdit.setSelection(binding.etTabToolsTextEdit.text?.length ?: 0)
                }
                // Arc text ignores alignment, so the three alignment boxes are disabled for it and
                // re-enabled for every other orientation.
                if (element.getOrientationOrdinal() == TextOrientationType.ARC.ordinal) {
                    binding.cbTabToolsTextStyleLeftAlign.isEnabled = false
                    binding.cbTabToolsTextStyleCenterAlign.isEnabled = false
                    binding.cbTabToolsTextStyleRightAlign.isEnabled = false
                } else {
                    binding.cbTabToolsTextStyleLeftAlign.isEnabled = true
                    binding.cbTabToolsTextStyleCenterAlign.isEnabled = true
                    binding.cbTabToolsTextStyleRightAlign.isEnabled = true
                }
                binding.ibTabToolsTextStyleFontUnderline.isSelected = element.isUnderline()
                binding.ibTabToolsTextStyleFontBold.isSelected = element.isBold()
                binding.ibTabToolsTextStyleFontItalic.isSelected = element.isItalic()
                binding.tvTabToolsTextStyleFontSize.text = element.getLetterSpacing().toString()
                binding.tvTabToolsTextStyleLineSize.text = element.getLineSpacing().toString()

                binding.sbTabToolsTextStyleSize.setValue(element.getTextSize(), false)


                // This only acts when selectedIndex is -1. It then resets the radio group to
                // single editing and sets up the keyboard height.
                runOnUiThread {
                    restoreTextToolState(this)
                }

                // Waits 300 ms and then checks again. Focus is only taken if isPrinting is set and
                // the text panel is still the active tools view, so a panel switched during the
                // wait is left alone. Any exception in this block is swallowed.
                lifecycleScope.launch {
                    delay(300)
                    try {
                        if (!isPrinting || toolsPanel == null || toolsPanel != binding.clTabToolsText) return@launch
                        if (binding.rbTabToolsTextEdit.isChecked) {
                            binding.etTabToolsTextEdit.requestFocus()
                            // 强制唤起键盘
                            binding.etTabToolsTextEdit.showKeyboard()
                        }
                        if (binding.rbTabToolsTextEditBatch.isChecked) {
                            binding.etTabToolsTextEditBatch.requestFocus()
                            // 强制唤起键盘
                            binding.etTabToolsTextEditBatch.showKeyboard()
                        }
                    } catch (e: Throwable) {
                    }
                }
            }
        } else if (view == binding.clTabToolsTime) {
            try {
                if (element is TextViewElement) {
                    // Both day and hour switches are turned on before the element's timestamp and
                    // format are applied. A failure here is only logged.
                    binding.switchTabToolsTimeDay.isChecked = true
                    binding.switchTabToolsTimeHour.isChecked = true
                    formatTimeToolsData(element.getTimeStamp(), element.getDateFormat())
                }
            } catch (e: Exception) {
                Timber.d("clTabToolsTime,eeee:${e.message}")
            }

        } else if (view == binding.clTabToolsLine) {
            if (element is LineViewElement) {
                // An active line element is shown as dashed and an inactive one as solid. The two
                // boxes are always set opposite to each other.
                if (element.active) {
                    binding.ivTabToolsLineFull.isChecked = false
                    binding.ivTabToolsLineDashed.isChecked = true
                } else {
                    binding.ivTabToolsLineFull.isChecked = true
                    binding.ivTabToolsLineDashed.isChecked = false
                }
                binding.sbTabToolsLineSize.setValue(element.lineHeight, false)
            }
        }
    }

    private fun initFrameTabData() {
        // Init triggers the category request. Success merges the result into tabItems, and a null
        // list leaves the tabs untouched.
        frameTabJob = viewModel.uiState.observeState(this, LabelEditState::frameCategoryState) {
            when (it) {
                is FrameCategoryState.Init -> {
                    Timber.d("LabelFrameCategoryState.INIT ")
                    viewModel.sendUiIntent(LabelEditIntent.GetFrameCategory)
                }

                is FrameCategoryState.Success -> {
                    Timber.d("LabelFrameCategoryState.SUCCESS")
                    it.list?.let { list ->
                        list.forEachIndexed { index, item ->
                            tabItems.find { itemList ->
                                itemList.first == item.id
                            }?.let { itemList ->
                                tabItems[tabItems.indexOf(itemList)] = Triple(
                                    item.id,
                                    item.category_name,
                                    tabItems[tabItems.indexOf(itemList)].third
                                )
                            } ?: kotlin.run {
                                tabItems.add(Triple(item.id, item.category_name, index + 1))
                            }
                        }
                        changeFrameTabView()
                    }
                }

                else -> {}
            }
        }
    }

    internal fun updateContinuousWidth(type: Int) {
        try {
            // 更新宽度计算
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                // Converts the view width into label units, with maxHeight standing for 15 units.
                // For example, width 600 and maxHeight 300 give 600 / 20 = 30.
                var setWidth: Float = binding.decvBody.width / (binding.decvBody.maxHeight / 15f)
                Timber.d("continuousLabelChangeView,setWidth:$setWidth,  type:$type,  width:${binding.decvBody.width},${binding.decvBody.measuredWidth},height:${binding.decvBody.height}")
                // The width is capped at printMaxLength, so 30 with printMaxLength 25 becomes 25.
                if (setWidth > printMaxLength) {
                    setWidth = printMaxLength.toFloat()
                }
                binding.tvHeadSizeDes.text = "${DecimalFormat("0.#").format(setWidth)}mm"
                binding.etHeadFixedDes.setText(DecimalFormat("0.#").format(setWidth).toString())
                // The cursor goes after the integer digits of the width, so 30.4 puts it at 2.
                binding.etHeadFixedDes.setSelection(setWidth.toInt().toString().length)

                // 仅在特定类型下滚动到边缘
                if (binding.decvBody.getCurrentContinueMode() == ContinuousType.ADAPTIVE) {
                    // Only in ADAPTIVE mode does the body scroll to its edge, and never for type
                    // 4, 5 or 6.
                    if (type != 5 && type != 4 && type != 6) {
                        binding.cslBody.scrollToEdge()
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initCategoryTabs() {
        // Clearing first keeps repeated calls from duplicating the two fixed tabs. "最近" has id -1
        // and position -1, and "个性" has id 0 and position 0.
        tabItems.clear()
        tabItems.add(Triple(-1L, "最近", -1))
        tabItems.add(Triple(0L, "个性", 0))
        binding.ivTabToolsFrame.setOnClickListener { view -> onClipClick5(this, view) }
        binding.ivTabToolsFrameClose.setOnClickListener { view -> onClipCloseClick(this, view) }

        binding.tlTabToolsFrame.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                applySelectedTabStyle(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                applyUnselectedTabStyle(tab)
                // The tracked tab is the pager's current item. An index outside tabItems is
                // swallowed, so tracking never breaks tab switching.
                try {
                    trackTagEvent(
                        this@LabelEditActivity,
                        tabItems[binding.vpTabToolsFrame.currentItem].first,
                        "frame",
                        tabItems[binding.vpTabToolsFrame.currentItem].second
                    )
                } catch (e: Throwable) {
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                applySelectedTabStyle(tab)
            }
        })

        changeFrameTabView()
    }

    private fun showUnauthorizedPopup() {
        if (labelUnauthorizedPopup?.isShowing == true) {
            return
        }
        lifecycleScope.launch(Dispatchers.Main) {
            try {
                delay(200)
                val currentPrinter = PrinterConnectManager.getInstanceLazy().currentPrinter
                if (currentPrinter != null) {
                    val printerStatus = currentPrinter.status
                    Timber.a("labelUnauthorizedPopupShow,status2:$printerStatus")
                    if (!printerStatus.isPaperOut && !printerStatus.isPaperCoverOpen && printerStatus.isPageUnauthorized) {
                        // Checked again after the delay, because another call may have shown a
                        // popup while this one waited.
                        if (labelUnauthorizedPopup != null && labelUnauthorizedPopup?.isShowing == true) {

                        } else {

                            // Any old popup is destroyed before a new one is built, so only one
                            // instance is held.
                            if (labelUnauthorizedPopup != null) {
                                labelUnauthorizedPopup?.onDestroy()
                                labelUnauthorizedPopup = null
                            }

                            if (labelUnauthorizedPopup == null) {
                                labelUnauthorizedPopup = LabelUnauthorizedPopup(this@LabelEditActivity)
                                labelUnauthorizedPopup?.showPopupWindow()
                                // Each printer family is queried through its own port. Only the
                                // first matching series branch runs, and other printers are not
                                // queried.
                                if (currentPrinter.isQ5OrQ20Series() || currentPrinter.isSmartSeries()) {
                                    PrinterPortManager.instance.q5Port?.queryStatus()
                                } else if (currentPrinter.isTmyQ1aSeries()) {
                                    VsonPtBlue.getInstance().sendCommandC2()
                                } else if (currentPrinter.isSerialSupported()) {
                                    YxESCPrinter.instance.queryRfidInfo()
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
        canvasView?.selectElement?.let {
            Timber.a("startElementMove:$isUp,$isBottom,$isLeft,$isRight")
            keepElementMove(it, isUp, isBottom, isLeft, isRight, delay)
        }
    }

    /**
     * Copies the selected element to its mirror position in the container. currentAction is reset
     * to NONE even when nothing is selected.
     */
    private fun copyAndMirrorElement() {
        canvasView?.let { decorationView ->
            decorationView.selectElement?.let { selected ->
                val element = selected as DecorationElement
                // Positions are ratios of the container size, so the mirror does not depend on
                // pixel size.
                val xRatio = element.getUnPaddingBounds().centerX()
                    .toFloat() / decorationView.getWidth().toFloat()
                val yRatio = element.getUnPaddingBounds().centerY()
                    .toFloat() / decorationView.getHeight().toFloat()

                val rotate = element.rotation
                // With isHorizontal the copy is flipped vertically, so it turns by 180 degrees,
                // kept in [0, 360). Example: 270 gives 90.
                val newRotate = if (isHorizontal) {
                    (180 + rotate) % 360f
                } else {
                    rotate
                }
                val newYRatio: Float
                val newXRatio: Float
                if (isHorizontal) {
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
                Timber.a("copyAndMirrorElement,rotate:$rotate,newRotate:$newRotate, xRatio:$xRatio,yRatio:$yRatio    newXRatio:$newXRatio, newYRatio:$newYRatio")
                decorationView.unSelectCopyAndUpdateTopElement(
                    element as DecorationCtrlElement, false, newXRatio, newYRatio, newRotate
                )
            }
        }
        currentAction = LabelAction.NONE
    }

    private fun initGraffitiView() {
        Timber.a("initGraffitiView:$canvasView")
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
                    it.drawGraffitiBitmap(GraffitiBitmapLoader(this@LabelEditActivity))
                    return@launch
                }

                // 先生成涂鸦画布的位图
                val bitmap = createRoundedCornerBitmap()
                // 初始化涂鸦画布
                lifecycleScope.launch(Dispatchers.Main) {
                    setGraffitiBitmap(bitmap)
                }
                // 画笔更新
                lifecycleScope.launch {
                    setDoodleModeLater()
                }
            }
        }
    }

    internal fun updateElementCheckBoxes() {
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
        val width: Int = resources.displayMetrics.widthPixels - dpToPxInt(44)
        // The bitmap keeps the print aspect ratio. Example: width 1000 px and print size 40x30
        // give a ratio of 1.333 and a height of 750. createBitmap throws if the width or the
        // computed height is zero or less.
        val ratio = (labelSize.printWidth / labelSize.printHeight)
        val textHeight = (width.toFloat() / ratio).toInt()
        Timber.a("createRoundedCornerBitmap:$width,$textHeight")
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
            val guideCompleted: Boolean = mmkv.decodeValue("KV_GUIDE_CREATE_LABEL")
            if (guideCompleted) {
                return
            }

            if (canvasView == null) {
                return
            }
            Timber.a("initGuideAdd")

            // The guide targets are looked up by canvasView.id + 1 and + 2 inside clBody, where
            // addElementControls puts the copy and delete buttons.
            // If they are not found, the values are null.
            val guideViewOne =
                binding.clBody.findViewById<AppCompatImageButton>(canvasView!!.id + 1)

            val guideViewTwo =
                binding.clBody.findViewById<AppCompatImageButton>(canvasView!!.id + 2)


            HighlightPro.with(this).setHighlightParameter(GuideAddPageOne).setHighlightParameter(GuideAddPageTwo(guideViewOne))
                .setHighlightParameter(GuideAddPageThree(guideViewTwo)).setBackgroundColor(Color.parseColor("#66000000"))
                .setOnShowCallback(GuideAddShowCallback).setOnDismissCallback(GuideAddDismissCallback)
                .interceptBackPressed(true).show()
        } catch (t: Throwable) {
            Timber.a("initGuideAdd，eeeee.$t")
        }
    }

    private fun nestedScrollToBottom() {
        Timber.a("nestedScrollToBottom")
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
            Timber.a("nestedScrollToBottom,${scrollView.scrollY}, scrollY:${scrollDistance},  ${scrollDistance - scrollView.scrollY}, ${scrollView.height}")
            scrollView.post {
                continueNestedScroll(scrollView as NestedScrollView, scroller)
            }
        } catch (e: Throwable) {

        }
    }

    /**
     * Moves one frame and re-posts itself for the next frame until the scroller reports that it has
     * finished.
     */
    private fun continueNestedScroll(scrollView: NestedScrollView, scroller: OverScroller) {
        if (scroller.computeScrollOffset()) {
            scrollView.scrollTo(0, scroller.currY)
            scrollView.postOnAnimation {
                continueNestedScroll(scrollView, scroller)
            }
        }
    }

    private fun initGuideBatch() {
        // The return inside runCatching leaves initGuideBatch itself, because runCatching is
        // inline. Any exception thrown by the guide is swallowed.
        runCatching {
            if (!isGuideEnabled) return

            // 已展示过批量编辑引导时不再展示
            if (MmkvUtils.decodeValue<Boolean>("KV_GUIDE_BATCH_TEXT")) return

            HighlightPro.with(this)
                .setHighlightParameter(GuideBatchPageOne)
                .setBackgroundColor(Color.parseColor("#66000000"))
                .setOnShowCallback(GuideBatchShowCallback)
                .setOnDismissCallback(GuideBatchDismissCallback)
                .show()

            // The keyboard is hidden 300 ms after the guide is shown, not at once.
            lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                binding.etTabToolsTextEditBatch.hideKeyboard()
            }
        }
    }

    //初始化画布（新增画布和复制画布时使用）
    private fun createScrollViewAndDecorationView(isVertical: Boolean, isCopy: Boolean, labelData: LabelBasicsData?) {
        try {
            Timber.a("createScrollView:$isVertical,$isCopy")
            initScrollView(isVertical)
            // 创建并添加装饰容器视图
            val decorationContainerView = DecorationContainerView(this).apply {
                // A size of 0 means match constraints in ConstraintLayout. The real size comes
                // from the constraints and the dimensionRatio set below.
                layoutParams = ConstraintLayout.LayoutParams(0, 0)
                // 以当前时间的后 8 位加上生成的 id 作为画布 id
                val timeText = System.currentTimeMillis().toString()
                // Canvas id is a generated view id plus the last 8 digits of the current time. For
                // example, id 5 at a time ending in 12345678 gives 12345683. The sum stays under
                // 100,000,000 plus the generated id, so it fits in an Int.
                id = View.generateViewId() + timeText.substring(timeText.length - 8).toInt()
            }
            binding.clBody.addView(decorationContainerView)
            // 各个监听
            decorationContainerView.addElementActionListener(decorationElementActionListener)
            decorationContainerView.setOnBorderClickCallBack(borderClickListener)

            // 保存引用
            canvasView = decorationContainerView

            decorationContainerView.currentLabelOrientation = isVertical //设置装饰物的初始化样式
            updateElementCheckBoxes()
            decorationViews.add(decorationContainerView)

            judgeBackgroundState(labelCode, 50L, 3)
            var lastView: View = binding.clBody
            // -1 means no canvas exists yet, so the first canvas is chained to clBody itself.
            // Otherwise it is chained to the last canvas.
            if (currentTabIndex != -1) {
                lastView = binding.clBody.getViewById(currentTabIndex)
            }
            // 设置多文字编辑框的占位视图
            if (batchEditEmptyView == null) {
                batchEditEmptyView = View(this).apply {
                    id = View.generateViewId()
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        1000
                    )
                    setBackgroundColor(Color.TRANSPARENT)
                    isClickable = false
                    alpha = 0f
                }
                binding.clBody.addView(batchEditEmptyView)
            }

            Timber.a("lastView:${lastView.id}，${lastView.top}")
            // 设置竖向布局和横向布局的不同逻辑
            if (isVertical) {
                // 竖向标签处理：垂直布局
                decorationContainerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    topToBottom = lastView.id
                    startToStart = (decorationContainerView.parent as ViewGroup).id
                    endToEnd = (decorationContainerView.parent as ViewGroup).id
                    marginStart = this@LabelEditActivity.dpToPxInt(22)
                    marginEnd = this@LabelEditActivity.dpToPxInt(22)
                    topMargin = this@LabelEditActivity.dpToPxInt(50)
                    dimensionRatio = labelSize.horRatio
                    // Width 0 with dimensionRatio lets the ratio size the canvas. Height is only
                    // overridden when the max-height check succeeds with a nonzero value.
                    width = 0
                    val result = calculateLabelMaxHeight()
                    if (result.first && result.second != 0) {
                        height = result.second
                    }
                }
                addElementControls(decorationContainerView, true)
                // 设置空视图高度
                val bodyHeight = binding.glH048Body.top - binding.glH018Body.top
                // This is the body height minus the canvas height and the 50 dp top margin. The
                // canvas height is the screen width less 44 dp (22 + 22 margins), scaled by
                // printHeight/printWidth. For example, 1080 px width at density 3 gives 948 px; a
                // 40×30 label then takes 711 px.
                val emptyHeight = bodyHeight - (((resources.displayMetrics.widthPixels - dpToPxInt(44)) * labelSize.printHeight / labelSize.printWidth).toInt()) - dpToPxInt(50)

                Timber.a("bodyHeight:${bodyHeight},  emptyHeight:${emptyHeight}")
                batchEditEmptyView?.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    height = emptyHeight
                    topToBottom = decorationContainerView.id
                }
                // 滚动到底部
                nestedScrollToBottom()
            } else {
                // 横向标签处理：水平布局
                // 上一个画布是第一个画布时，调整第一个画布的约束
                if (currentTabIndex == decorationViews.first().id) {
                    decorationViews.first().updateLayoutParams<ConstraintLayout.LayoutParams> {
                        startToStart = binding.clBody.id
                        endToEnd = ConstraintLayout.LayoutParams.UNSET
                        height = 0
                        val result = calculateLabelMaxWidth(2)
                        if (result.first && result.second != 0) {
                            width = result.second
                            binding.clBody.setPadding(
                                dpToPxInt(
                                    40
                                ), 0, this@LabelEditActivity.dpToPxInt(40), 0
                            )
                        }
                    }
                    decorationViews.first().setNeedAutoUnSelect(false)
                }
                // 设置新画布的布局参数
                decorationContainerView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                    startToEnd = lastView.id
                    topToTop = (decorationContainerView.parent as ViewGroup).id
                    bottomToBottom = (decorationContainerView.parent as ViewGroup).id
                    marginStart = this@LabelEditActivity.dpToPxInt(50)
                    topMargin = this@LabelEditActivity.dpToPxInt(40)
                    bottomMargin = this@LabelEditActivity.dpToPxInt(55) + zoomHeightPer.toInt()
                    dimensionRatio = labelSize.verRatio
                    height = 0
                    val result = calculateLabelMaxWidth(3)
                    if (result.first && result.second != 0) {
                        width = result.second
                    }
                }
                addElementControls(decorationContainerView, true)
                // 滚动到最右边
                scrollToRight()
            }
            // 记录当前画布的 id
            currentTabIndex = decorationContainerView.id
            // 刷新布局
            binding.clBody.requestLayout()
            binding.clBody.invalidate()
            Timber.a("createScrollView")
            //旋转、镜像、预览按钮置顶
            binding.cbElementRotate.bringToFront()
            binding.cbElementMirror.bringToFront()
            binding.cbElementPreview.bringToFront()
            if (isCopy && labelData != null) {
                // The copy runs after a 150 ms delay. decorationContainerView is read when the coroutine runs,
                // so it targets the canvas that is current at that moment.
                lifecycleScope.launch {
                    delay(150)
                    Timber.a("进行画布元素的复制")
                    canvasView?.recoverAllElement(labelData, canvasView!!)
                }
            }
            judgeBackgroundState(labelCode, 70L, 9)
            //重设动作
            lifecycleScope.launch {
                delay(200)
                currentAction = LabelAction.NONE
            }
        } catch (e: Exception) {
            Timber.a("createScrollViewAndDecorationView,e:${e.printStackTrace()}")
        }
    }

    private fun onToolClick(view: View) {
        resetElementRotation()
    }

    /**
     * Scrolls the nested container so the canvas top lines up with the top of the viewport. Only a
     * NestedScrollView is scrolled, and any exception is swallowed by runCatching.
     */
    private fun scrollNestedToSelected() {
        Timber.d( "nestedScrollToSelect")
        runCatching {
            if (scrollContainer is NestedScrollView && canvasView != null) {

                val scroller = OverScroller(this@LabelEditActivity)
                // For example, top 800 and scrollY 200 give deltaY 600, so the scroll ends at 800.
                // A negative delta scrolls upward.
                val deltaY = canvasView!!.top - scrollContainer!!.scrollY  // 滚动距离
                scroller.startScroll(0, scrollContainer!!.scrollY, 0, deltaY, scrollDuration)

                // The scroller only computes positions. runNestedScroll is posted so the frames
                // are applied on the view's message queue.
                scrollContainer!!.post { runNestedScroll(scroller) }
            }
        }
    }

    private fun continueHorizontalScroll(scrollView: HorizontalScrollView, scroller: OverScroller) {
        // This returns false once the scroll duration has elapsed, and that ends the
        // self-reposting loop. Only X moves; Y stays at 0.
        if (scroller.computeScrollOffset()) {
            scrollView.scrollTo(scroller.currX, 0)
            scrollView.post { runHorizontalScroll(scrollView, scroller) }
        }
    }

    /**
     * Shows the guide only when guides are enabled, no text is being edited, the KV_GUIDE_LABEL
     * flag is false and a sticker element view exists. Any exception inside silently skips the
     * guide.
     */
    internal fun showGuidePage(showType: Int = 0) {
        Timber.d("initGuidePage:$showType")
//        通过MMKV控制引导页的显示
        if (!isGuideEnabled) return
        lifecycleScope.launch(Dispatchers.Main) {
            runCatching {
                if (binding.etTabToolsTextEdit.hasFocus()) return@runCatching
                val store = MmkvUtils.getDefaultStore()
                Timber.d("T::class,${Boolean::class},KV_GUIDE_LABEL,${Boolean::class.simpleName}")
                // The default is false, so the guide shows when the key has never been written.
                val guideLabel = store.decodeBool("KV_GUIDE_LABEL", false)
                Timber.d("guideLabel:$guideLabel,isShowGuidePage:${binding.etTabToolsTextEdit.hasFocus()}, stickerElementView:${canvasView}")
                if (guideLabel) return@runCatching
                // Without a sticker element view there is nothing to highlight, so the guide is
                // skipped.
                canvasView ?: return@runCatching
                bleConnected = true
                delay(300)
                // 通过LayoutInflater获取新的视图
                val layoutInflater = LayoutInflater.from(this@LabelEditActivity)
                // 获取到需要高亮的视图 - 步骤1
                val guideView1: View = layoutInflater.inflate(R.layout.guide_label_edit_one, null)
                val guideView2: View = layoutInflater.inflate(R.layout.guide_label_edit_two, null)
                val guideView3: View = layoutInflater.inflate(R.layout.guide_label_edit_three, null)

                // ImageDecoderDecoder needs API 28 (P). Older devices fall back to GifDecoder so
                // the guide GIFs still animate.
                val imageLoader = ImageLoader.Builder(this@LabelEditActivity)
                    .components {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }
                    .build()
                val imageView1 = guideView1.findViewById<ImageView>(R.id.iv_guide_label_gif)
                // All three GIF requests are queued on one loader before the guide is shown, so
                // each step's image is already loading.
                val request1 = ImageRequest.Builder(imageView1.context)
                    .data(R.drawable.gif_guide_introduction)
                    .target(imageView1)
                    .build()
                imageLoader.enqueue(request1)
                val imageView2 = guideView2.findViewById<ImageView>(R.id.iv_guide_label_gif)
                val request2 = ImageRequest.Builder(imageView2.context)
                    .data(R.drawable.gif_guide_scale)
                    .target(imageView2)
                    .build()
                imageLoader.enqueue(request2)
                val imageView3 = guideView3.findViewById<ImageView>(R.id.iv_guide_label_gif)
                val request3 = ImageRequest.Builder(imageView3.context)
                    .data(R.drawable.gif_guide_delete)
                    .target(imageView3)
                    .build()
                imageLoader.enqueue(request3)
                HighlightPro.with(this@LabelEditActivity)
                    .setHighlightParameter(GuidePageOne(this@LabelEditActivity, guideView1))
                    .setHighlightParameter(GuidePageTwo(this@LabelEditActivity, guideView2))
                    .setHighlightParameter(GuidePageThree(this@LabelEditActivity, guideView3))
                    .setBackgroundColor(Color.parseColor("#66000000"))
                    .setOnShowCallback(GuidePageShowCallback)
                    .setOnDismissCallback(GuidePageDismissCallback(this@LabelEditActivity))
                    .interceptBackPressed(false)
                    .show()
                // The keyboard is hidden 400 ms after the guide is shown.
                delay(400)
                binding.etTabToolsTextEdit.hideKeyboard()
            }
        }

    }

    /**
     * Every tab's text style is reset first, and both the align and style panels are hidden. Then
     * only the checked tab's panel is shown. An unmatched id leaves both panels hidden.
     */
    private fun onToolsTabChecked(activity: LabelEditActivity, group: RadioGroup, checkedId: Int) {
        for (i in 0 until group.childCount) {
            val radioButton = group[i] as RadioButton
            updateRadioTextStyle(radioButton)
            binding.includeQrcodeAlign.root.gone()
            binding.clTabToolsQrcodeStyle.gone()
        }
        when (checkedId) {
            R.id.rb_tab_tools_qrcode_align -> {
                binding.ivTabToolsQrcodeSure.gone()
                Timber.d("显示对齐栏")
                // Focus is cleared and the keyboard hidden so the QR code edit field does not stay
                // active behind the align bar.
                binding.etTabToolsQrcodeEdit.clearFocus()
                binding.clBlog.hideKeyboard()
                applyLayoutChange(
                    binding.clTabToolsQrcode,
                    binding.includeQrcodeAlign.root,
                    binding.vTabToolsQrcodeEmpty,
                    false
                )

            }
            R.id.rb_tab_tools_qrcode_style -> {
                Timber.d("显示样式栏")
                // The confirm button is visible only on the style tab; the align branch hides it.
                binding.ivTabToolsQrcodeSure.visible()
                applyLayoutChange(
                    binding.clTabToolsQrcode,
                    binding.clTabToolsQrcodeStyle,
                    binding.vTabToolsQrcodeEmpty
                )
            }
        }
    }

    private fun bindClickListeners() {
        binding.ivTabToolsSticker.setOnClickListener { onStickerTabClick(it) }
        binding.ivTabToolsStickerClose.setOnClickListener {
            onStickerToolsClick(it)
        }
    }

    internal fun currentBackgroundChange() {
        PrinterConnectManager.getInstance().getCurrentPrinter()?.let { printer ->
            if (printer.isSupportedModel()) {
                val status = printer.status
                Timber.d("currentBackgroundChange,rfidColor:${status.rfidColor}, labelCode:$labelCode")
                val rfidColor = status.rfidColor
                // Acts only on a real colour: not null, not blank, not the text "null" in any case
                // after trimming, and different from the colour last applied.
                if (rfidColor != null && !rfidColor.trim().equals("null", true)
                    && rfidColor.trim().isNotEmpty() && status.rfidColor != labelCode
                ) {
                    judgeBackgroundState(status.rfidColor, 300L, 5)
                    val rfidColor1 = status.rfidColor
                    // The colour is read again here. Unless it starts with "B_" or "XL_", every
                    // canvas is reset to white. The guard on "ffffff" keeps this from running
                    // again once white is set.
                    if (rfidColor1 != null && !rfidColor1.trim().equals("null", true)
                        && rfidColor1.trim().isNotEmpty()
                        && !rfidColor1.startsWith("B_")
                        && !rfidColor1.startsWith("XL_") && labelCode != "ffffff"
                    ) {
                        // Reset every canvas to a white background
                        lifecycleScope.launch(Dispatchers.Main) {
                            runCatching {
                                // Set before painting, so a repeat call while this coroutine is
                                // pending skips the reset. The colour is stored without "#", to
                                // match the form of the RFID colour it is compared with.
                                labelCode = "ffffff"
                                decorationViews.forEach { it.setBackgroundDrawableInColor("#ffffff") }
                                // Any failure inside runCatching is dropped, and the steps after
                                // it do not run.
                                delay(10)
                                canvasView?.setBackgroundDrawableInColor("#ffffff")
                            }
                        }
                    }
                }
            }
            // Runs for any current printer, supported or not. With no printer it is skipped.
            updateSaveButtonState()
        }
    }

    private fun initLabelElement() {

        // 点击空白画布：添加空白画布
        binding.clHeadNewCanvas.setSingleClickListener(800L) {
            try {
                if (labelType == LabelType.INTERVAL_LABEL) {
                    // Ignored unless the action is NONE. A null action also blocks it.
                    if (currentAction != LabelAction.NONE) return@setSingleClickListener

                    Timber.d("添加空白画布,size:${decorationViews.size}")
                    // At most 9 canvases. Adding at 9 only shows a toast.
                    if (decorationViews.size >= 9) {
                        showToast("最多只能添加9个画布")
                        return@setSingleClickListener
                    }
                    binding.clHeadContinueSelect.gone()
                    binding.clHeadGapSelect.gone()
                    binding.cbHeadSize.isChecked = false
                    binding.clBlog.hideKeyboard()

                    // Marked NEW before the state update, so further clicks are ignored until the
                    // action is reset to NONE.
                    currentAction = LabelAction.NEW

                    createScrollViewAndDecorationView(isHorizontal, false, null)

                    // The button id is taken from the first canvas id plus 2, e.g. 1000 gives
                    // 1002. An empty list throws here, and the catch below takes it.
                    binding.clBody.findViewById<AppCompatImageButton>(decorationViews.first().id + 2).visibility =
                        View.VISIBLE

                    // Rotation is offered only when exactly one canvas exists.
                    if (decorationViews.size == 1) {
                        binding.cbElementRotate.visible()
                    } else {
                        binding.cbElementRotate.gone()
                    }

                    PrinterConnectManager.getInstance().getCurrentPrinter()?.apply {
                        if (this.isSupportedModel() && RfidModuleExt.isQh62(this.status.rfidModel)) {
                            // Applied only on a supported printer whose RFID model is Qh62.
                            changeSwitchLabel(2)
                        }
                    }

                    lifecycleScope.launch { resetLabelAction(this@LabelEditActivity) }
                }
            } catch (eeee: Exception) {
                Timber.d("clHeadNewCanvas.eeee:${eeee.printStackTrace()}")
            }
            // The tracking call is wrapped because labelSize is lateinit and throws if it is not
            // set yet. It runs even when the block above failed or returned early only through the
            // catch.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "3",
                    PrinterConnectManager.getInstance().isConnected()
                )
            }
        }

        binding.cbElementRotate.setOnCheckedChangeListener { button, isChecked ->
            onCanvasRotateChecked(button, isChecked)
        }

        binding.cbElementReset.setOnCheckedChangeListener { button, isChecked ->
            onToolPanelCheckedChange(button, isChecked)
        }

        binding.cbElementMirror.setOnCheckedChangeListener { button, isChecked ->
            onMirrorCheckedChange(button, isChecked)
        }

        binding.cbElementPreview.setOnCheckedChangeListener { button, isChecked ->
            onCablePreviewCheckedChange(button, isChecked)
        }

        binding.icToolbarDevIcon.setSingleClickListener(800L) {
            resetSelectedElement()

            with(PrinterConnectManager.getInstance()) {
                // When connected, opens device info. Otherwise it asks for Bluetooth permissions
                // instead.
                if (isConnected()) {
                    startActivity(
                        Intent(this@LabelEditActivity, EmptyFragmentContainerActivity::class.java)
                            .putExtra("INTENT_FRAGMENT_NAME", ".ui.main.fragment.device.DeviceInfoFragment")
                    )
                } else {
                    requestPermissionsAndRun(PermissionGroups.getBluetoothPermissions())
                }
            }
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "2",
                    PrinterConnectManager.getInstanceLazy().isConnected()
                )
            }
        }

        // 点击打印
        binding.btTabPrint.setSingleClickListener {
            showPrinterPreWindow()
        }

        // 收藏为常用标签
        binding.ivHeadCollect.setSingleClickListener(800L) {
            saveCommonTemplate()
        }

        // 历史记录
        binding.tvTabHis.setSingleClickListener(800L) {
            startActivity(
                Intent(
                    this@LabelEditActivity,
                    EmptyFragmentContainerActivity::class.java
                ).putExtra("INTENT_FRAGMENT_NAME", ".ui.main.fragment.record.PrintHisFragment")
            )
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "6",
                    PrinterConnectManager.getInstanceLazy().isConnected()
                )
            }
        }

        // 保存
        binding.tvTabSave.setSingleClickListener(800L) {

            saveLabel()

            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "7",
                    PrinterConnectManager.instance.isConnected()
                )
            }
        }

    }

    private fun onRefreshClick(view: View) {
       resetElementRotation()
    }

    private fun onStickerTabClick(view: View) {
        toggleToolsPanel(binding.clTabToolsSticker)
        runCatching {
            QtEventUtils.qtEditorToolsClick(
                labelSize.width.toString(),
                labelSize.height.toString(),
                "12",
                PrinterConnectManager.instance.isConnected()
            )
        }
    }

    private fun runNestedScroll(scroller: OverScroller) {
        runCatching {
            // The cast throws if scrollContainer is null or not a NestedScrollView. runCatching
            // drops that, so no scroll happens.
            continueNestedScroll(scrollContainer as NestedScrollView, scroller)
        }
    }

    private fun runHorizontalScroll(scrollView: HorizontalScrollView, scroller: OverScroller) {
        runCatching {
            continueHorizontalScroll(scrollView, scroller)
        }
    }

    private  fun recoverCurrentView(date: LabelBasicsData, labelSize: Int){
        Timber.a("currentViewRecoverAllElement,date:"+date.color+", "+labelSize)
        lifecycleScope.launch {
            try {
                canvasView?.let { currentView ->
                    currentView.clearAllElements()
                    // Recovery waits 150 ms after clearing. Because the scope is tied to the
                    // lifecycle, a destroyed activity skips the recovery.
                    delay(150)
                    currentView.recoverAllElement(date,currentView)
                    date.color?.let { judgeBackgroundState(it, 50L, 4) }
                }

            } catch (e:Exception){
                Timber.a("currentViewRecoverAllElement,eeee:"+e.message)
            }
        }
    }

    // 画布横竖方向切换
    private fun onCanvasRotateChecked(button: CompoundButton, isChecked: Boolean) {
        // Only taps made by the user count. Setting isChecked in code, as done below for XL_
        // codes, leaves the button unpressed and is ignored here.
        if (button.isPressed) {
            // A rotation is dropped while another action is running. currentAction is set back to
            // NONE once this handler finishes.
            if (currentAction != LabelAction.NONE) {
                return
            }
            Timber.a("画布旋转，更改方向:$isHorizontal")
            currentAction = LabelAction.ROTATE
            resetElementScrollView(2)
            // Throws NoSuchElementException if decorationViews is empty. The canvas is always its
            // first entry.
            val view = decorationViews.first()
            view.setBackgroundColor(-1)
            val params = view.layoutParams as ConstraintLayout.LayoutParams
            // isHorizontal still holds the old orientation here, so this branch lays the canvas
            // out vertically. It is flipped only after the new params are set.
            if (isHorizontal) {
                params.startToStart = binding.clBody.id
                params.endToEnd = binding.clBody.id
                params.topToTop = binding.clBody.id
                params.bottomToBottom = binding.clBody.id
                params.dimensionRatio = labelSize.verRatio
                params.topMargin = dpToPxInt(40)
                params.bottomMargin = dpToPxInt(55) + zoomHeightPer.toInt()
                params.marginStart = 0
                params.marginEnd = 0
                // Height 0 is match-constraint, so the height follows from the width and verRatio.
                params.height = 0
                binding.clBody.setPadding(dpToPxInt(40), 0, dpToPxInt(40), 0)
                val pair = calculateLabelMaxWidth(1)
                // A width cap is applied only when the pair flags one and gives a non-zero pixel
                // width.
                if (pair.first && pair.second != 0) {
                    binding.clBody.setPadding(0, 0, dpToPxInt(10), 0)
                    params.width = pair.second
                }
            } else {
                params.startToStart = binding.clBody.id
                params.endToEnd = binding.clBody.id
                params.topToTop = binding.clBody.id
                // -1 clears the bottom constraint, so the horizontal canvas hangs from the top
                // edge.
                params.bottomToBottom = -1
                params.dimensionRatio = labelSize.horRatio
                params.marginStart = dpToPxInt(22)
                params.marginEnd = dpToPxInt(22)
                params.topMargin = dpToPxInt(40)
                params.bottomMargin = 0
                // Width 0 lets horRatio derive the height from the full width minus the 22dp side
                // margins.
                params.width = 0
                binding.clBody.setPadding(0, dpToPxInt(0), 0, dpToPxInt(40))
                val pair = calculateLabelMaxHeight()
                if (pair.first && pair.second != 0) {
                    params.height = pair.second
                }
            }
            view.layoutParams = params
            isHorizontal = !isHorizontal
            canvasView?.currentLabelOrientation = isHorizontal
            // Plain Main, unlike the immediate dispatcher, posts the relayout after this handler
            // returns.
            lifecycleScope.launch(Dispatchers.Main) {
                view.requestLayout()
            }
            if (labelCode.startsWith("XL_")) {
                binding.cbElementRotate.isChecked = !isHorizontal
            }
            lifecycleScope.launch {
                currentAction = LabelAction.NONE
            }
            // The tracking call is wrapped so that a failure there cannot undo or interrupt the
            // rotation.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "8",
                    PrinterConnectManager.instance.isConnected()
                )
            }
        }
    }

    private fun onResetRotationClick(view: View) {
        resetElementRotation()
    }

    private fun onStickerToolsClick(view: View) {
        toggleToolsPanel(binding.clTabToolsSticker)
    }

    internal fun observeInit(){
        currentPrinterAddress=PrinterConnectManager.getInstance().getCurrentPrinter()?.address?:""
        // A null printer gives the text "null" here, not an empty string.
        currentPrinterStatus=PrinterConnectManager.getInstance().getCurrentPrinter()?.status.toString()
        Timber.a("observeInit,更新currentPrinterInfo:"+currentPrinterAddress+", currentPrinterStatus:"+currentPrinterStatus)
        // Both flows run as children of one job, so cancelling observeInitJob stops both.
        observeInitJob = lifecycleScope.launch {
            launch { observeInitConnectEvents() }
            launch { PrinterEventCompetitor.statusEvents.filterIsInstance<LabelEvent.PrinterStatusChange>().collect(PrinterStatusCollector(this@LabelEditActivity)) }

        }

        activeJob = observeEvent<LabelEvent.PrinterConnectState>(Dispatchers.Main.immediate, Lifecycle.State.STARTED, false) {
            try {
                Timber.a("FlowEventBus,设备连接状态更新:${it.isConnect},${isEditEnabled},type:${it.kind},${it.timestamp}")
                // 更新设备连接状态
                if(!(templateId==it.timestamp)){
                    templateId = it.timestamp
                    PrinterEventCompetitor.postEvent(it)
                }
            } catch (e:Exception){
                Timber.a("设备连接状态更新,eee,"+e.message)
            }
        }


        autoPrintJob = observeEvent<LabelEvent.PrinterStatusChange>(Dispatchers.Main.immediate, Lifecycle.State.STARTED, false) {
            Timber.d("SharedFlowEventBus,打印机状态更新 Label:${it.kind}, ${isEditEnabled},time:${it.timestamp},printerStatus:${it.status},currentLabelInfo:"+labelSize)
            // Events are handled only while the editor is resumed. This check runs before the
            // timestamp is recorded, so an event skipped while paused can still be handled later.
            if(!isEditEnabled){
                return@observeEvent
            }
            if(categoryId==it.timestamp){
                return@observeEvent
            }
            categoryId = it.timestamp
            Timber.a("打印机状态，printerStatus:${it.status} ")
            Timber.a("打印机状态，currentPrinterStatus:${currentPrinterStatus} ")
            // Several flags can be set at once, and each one raises its own handlePrinterError
            // call.
            with(it.status){

                if(isPaperOut){//缺纸
                    showPrinterReminderPopup(PrinterErrorStatus.PAPER)
                }
                if(isPaperCoverOpen){//盖子打开
                    showPrinterReminderPopup(PrinterErrorStatus.COVER)
                }
                if (isLowBattery){//电池电量低
                    showPrinterReminderPopup(PrinterErrorStatus.LOWPOWER)
                }
                if(isOverheated){//过热
                    showPrinterReminderPopup(PrinterErrorStatus.TEMPERATURE)
                }
                if(isPaperJam){//卡纸
                    showPrinterReminderPopup(PrinterErrorStatus.PAPER_JAM)
                }
                // Paper-used-up is reported only when paper-out and cover-open are not, so one
                // event never raises both.
                if(isPageUseUp&&!isPaperOut&&!isPaperCoverOpen){//纸张耗尽
                    showPrinterReminderPopup(PrinterErrorStatus.PAGE_USE_UP)
                }
                if(!isPaperOut&&!isPaperCoverOpen&&isPageUnauthorized){//纸张未授权
                    showUnauthorizedPopup()
                }

                // A paper jam does not block this all-clear check. For Q5/Q20 and smart-series
                // printers, a jam still keeps the reminder popup open.
                if(!isPaperOut&&!isPaperCoverOpen&&!isOverheated&&!isPageUseUp&&!isLowBattery){
                    Timber.a("打印机状态均正常")
                    val printerQ=PrinterConnectManager.getInstance().getCurrentPrinter()
                    if(printerQ!=null) {
                        if(!printerQ.isQ5OrQ20Series()&&!printerQ.isSmartSeries()){
                            Timber.d("printerReminderWindow222:${reminderPopup}")
                            reminderPopup?.dismiss()
                        }else {
                            Timber.d("printerReminderWindow111:${reminderPopup}")
                            if(!isPaperJam){
                                reminderPopup?.dismiss()
                            }
                        }
                    }
                }

                if(!isPageUnauthorized){
                    labelUnauthorizedPopup?.dismiss()
                }

                // If the status text matches the one captured in observeInit, the popups above are
                // still updated but the event is not forwarded.
                if(it.status.toString()==currentPrinterStatus){
                    Timber.a("打印机状态没有任何变化，直接返回")
                    return@observeEvent
                }
            }
            PrinterEventCompetitor.postEvent(it)
        }
    }

    private fun recoverContinuousElements(data: LabelBasicsData) {
        if (labelType == LabelType.CONTINUOUS_LABEL) {
            Timber.a("currentViewRecoverAllElementByContinuous")
            lifecycleScope.launch {
                try {

                    // Nothing is restored when no decoration view exists.
                    val currentDecorationView = canvasView ?: return@launch
                    currentDecorationView.selectElement?.deselect()
                    // Widths are converted from pixels into a unit where the canvas's maxHeight
                    // equals 15, so existing content and template widths are compared on one
                    // scale.
                    var lastChildViewWidth = binding.decvBody.getLastChildViewWidth() / (binding.decvBody.maxHeight / 15f)
                    // Template width in the same scale as lastChildViewWidth; data.width is
                    // divided by 10 to get there.
                    val templateWidth = data.width / 10f

                    val offset: Float
                    val lengthenWidth: Float


                    //非自适应模式
                    if (checkedHeadId != R.id.rb_head_continue_adaptive) {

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
                        // printMaxLength acts as a width cap. The old content is clamped to it,
                        // but newtemplateWidth was summed before the clamp.
                        if (lastChildViewWidth > printMaxLength) {
                            lastChildViewWidth = printMaxLength.toFloat()
                        }

                        // The canvas grows to the combined width but never beyond the cap. With
                        // old 20, template 30 and cap 40, it resizes to 40.
                        val resizedWidth = if (newtemplateWidth > printMaxLength) {
                            printMaxLength.toFloat()
                        } else {
                            newtemplateWidth
                        }
                        //需要改变当前的长度
                        binding.decvBody.refreshWidth(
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

                        Timber.a("AllElement,continuousLabelChangeView,setWidth:$lastChildViewWidth, templateWidth:$templateWidth, offset:$offset,lengthenWidth:$lengthenWidth   width:${binding.decvBody.width},height:${binding.decvBody.height},max:${binding.decvBody.maxHeight}")
                        data.sticker?.forEach {
                            it.centerX = offset+(it.centerX * lengthenWidth)
                        }

                    }

                    // Stickers have already been shifted in data, so the restore places them after
                    // the existing content.
                    currentDecorationView.recoverAllElement(data,currentDecorationView)

                    delay(200)
                    updateContinuousWidth(8)
                    delay(100)
                    //刷新布局
                    binding.decvBody.refreshZeroWidthView()

                    delay(200)
                    updateContinuousWidth(10)
                }catch (e:Exception){
                    Timber.a("currentViewRecoverAllElementByContinuous,eeee:${e.message}")
                }


            }

        }
    }

    private fun onToolPanelCheckedChange(button: CompoundButton, isChecked: Boolean) {
        // isPressed is true only for user taps, so programmatic setChecked calls don't reset the
        // tool panel.
        if (button.isPressed) {
            resetElementScrollView(7)
        }
    }

    internal fun onConfirmClick(view: View) {
        confirmSelectedElement()
    }

    private fun initTemplateTabClick() {
        binding.ivTabToolsTemplate.setOnClickListener { view ->
            val device = PrinterConnectManager.instanceLazy.currentPrinter
            if (device != null) {
                Timber.a("TemplateFragment,getPrinterType():${device.printerType},  lastPrinterInfo:$lastPrinterInfo")
                //打印机类型与上次不同时重新获取模板分类
                if (!device.isSerialSupported() && !(device.isQ5OrQ20Series() || device.isGE230())) {
                    // Categories are refetched only when the connected printer switches between
                    // tape/cable and other kinds. A null lastPrinterInfo triggers nothing here.
                    if (lastPrinterInfo != null && (lastPrinterInfo!!.isSerialSupported() || (lastPrinterInfo!!.isQ5OrQ20Series() || lastPrinterInfo!!.isGE230()))) {
                        resetTemplateTab()
                        viewModel.sendUiIntent(LabelEditIntent.GetTemplateCategory)
                    }
                } else if (elementList.isNotEmpty()) {
                    // For tape or cable printers a refetch also needs an already loaded category
                    // list, and a null lastPrinterInfo counts as a change.
                    if (lastPrinterInfo == null || (!lastPrinterInfo!!.isSerialSupported() && !(lastPrinterInfo!!.isQ5OrQ20Series() || lastPrinterInfo!!.isGE230()))) {
                        resetTemplateTab()
                        viewModel.sendUiIntent(LabelEditIntent.GetTemplateCategory)
                    }
                }
            }
            toggleToolsPanel(binding.clTabToolsTemplate)
            // Analytics failures must not break the click.
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "9",
                    PrinterConnectManager.instance.isConnected()
                )
            }
        }
        binding.tvTabToolsTemplate.setOnClickListener { view ->
            toggleToolsPanel(binding.clTabToolsTemplate)
        }
    }

    private fun onDirectionTouch(view: View, event: MotionEvent): Boolean {
        // Returns false so the view keeps its own touch handling.
        super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> applyMove(
                view.id == binding.includeAlignAlign.ivTabToolsTextMoveUp.id,
                view.id == binding.includeAlignAlign.ivTabToolsTextMoveDown.id,
                view.id == binding.includeAlignAlign.ivTabToolsTextMoveLeft.id,
                view.id == binding.includeAlignAlign.ivTabToolsTextMoveRight.id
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
            val view = canvasView
            // A single empty canvas exits without prompting to save.
            if (view != null && decorationViews.size == 1 && view.mElementList.isEmpty()) {
                Timber.a("\u6ca1\u6709\u6dfb\u52a0\u5143\u7d20\u7684\uff0c\u76f4\u63a5\u9000\u51fa")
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
        exportPopup?.setSwitchListener(switchDimListener)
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
        binding.clBody.addView(view, 0)
    }

    private fun onMirrorCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // Ignored while another label action runs. currentAction is reset to NONE afterwards.
            if (currentAction != LabelAction.NONE) {
                return
            }
            Timber.d("\u4e00\u952e\u955c\u50cf\u7684\u70b9\u51fb:" + binding.cbElementMirror.isChecked)
            currentAction = LabelAction.MIRRIR
            val view = canvasView
            if (view != null && view.selectElement != null) {
                copyAndMirrorElement()
            }
            currentAction = LabelAction.NONE
        }
    }

    private fun onConfirmAreaClick(view: View) {
        confirmSelectedElement()
    }

    internal fun openEditWorker(intent: Intent) {
        val stringExtra = intent.getStringExtra("INTENT_LABEL_TYPE")
        Timber.a("openEditWorker,type:$stringExtra,$intent")
        intentLabelType = stringExtra
        lifecycleScope.launch {
            OpenEditWorker(stringExtra, intent, this@LabelEditActivity).run(this)
            initGuideAdd()
        }
    }

    private fun decorationAddContinuousView(decorationContainerView: DecorationContainerView) {
        Timber.a("decorationAddContinuousView")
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
            view.compoundDrawablePadding = dpToPxInt(6)
            view.setPadding(
                dpToPxInt(6),
                dpToPxInt(3),
                dpToPxInt(6),
                dpToPxInt(3)
            )
            view.layoutParams = params
            binding.clBody.addView(view)
            // Margins are set after addView, once the view has layout params in its parent.
            view.setMargins(0, 0, 0, dpToPxInt(9))
            view.setOnClickListener(batchClickListener)
            addCanvasBackground(decorationContainerView)
            binding.clBody.requestLayout()
            binding.clBody.invalidate()
        }
    }

    private fun onCablePreviewCheckedChange(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // The checked state follows cablePreviewChecked, not the toggle the click just made.
            cablePreviewChecked = !cablePreviewChecked
            binding.cbElementPreview.isChecked = cablePreviewChecked
            showCablePreviewPopup(cablePreviewChecked)
        }
    }

    private fun onConfirmBarClick(view: View) {
        confirmSelectedElement()
    }

    /**
     *  根据打印机状态设置当前的标签尺寸
     */
    internal suspend fun openStickerChange() {
        val printer = PrinterConnectManager.instanceLazy.currentPrinter
        if (printer == null || !printer.isSupportedModel()) return
        val printerStatus = printer.status
        Timber.d("Q5Printer,printerStatus:$printerStatus")
        if (printerStatus.isPageUnauthorized) return
        // A zero width or height means the printer reported no usable label size, so the current
        // size is left unchanged.
        if (printerStatus.labelWidth == 0 || printerStatus.labelHeight == 0) return

        // The lookup takes values ten times the reported status size. For example, a status of 50
        // by 30 is looked up as 500f by 300f. If no size matches, nothing below runs and the
        // current label size is kept.
        LabelSizeInfo.getLabelSizeInfoByWidthHeight(
            printerStatus.labelWidth.toFloat() * 10,
            printerStatus.labelHeight.toFloat() * 10
        )?.let {
            selectLabelSize(it, 5)

            binding.elementView.updateLayoutParams<ConstraintLayout.LayoutParams> {
                dimensionRatio = labelSize.horRatio
                width = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT
                val pair = calculateLabelMaxHeight()
                // The computed height is used only when the first flag is set and the height is
                // non-zero. Otherwise the height comes from the ratio and width constraints.
                if (pair.first && pair.second != 0) {
                    // 使用计算出的最大高度
                    this.height = pair.second
                }
                // The flag must be true before currentLabelOrientation reads it on the next
                // line.
                isHorizontal = true
                // 设置当前标签方向状态
                binding.elementView.currentLabelOrientation = isHorizontal
            }

            // This suspends, so it must be called from a coroutine. The tab check and keyboard
            // height setup run 20 ms after the layout params are updated.
            delay(20)
            binding.rgToolsText.check(binding.rbTabToolsTextEdit.id)
            initKeyboardHeight()
        }
    }

    /**
     * 切换纸张类型刷新尺寸列表
     */
    private fun switchLabelSizeChange(labelSizeInfo: LabelSizeInfo?, type: Int) {
        Timber.d("switchLabelSizeChange,$type:$labelSizeInfo")
        // A null size does nothing, so the list is not rebuilt and the panel stays open.
        labelSizeInfo?.let {
            labelSizeList.clear()
            // Lists are applied in order and each one replaces the last: the Q1/Q2/Q3 list is the
            // default, the Q5 list is used for Q5/Q20 series or Ge230, and the cable list wins
            // over both. The first entry of the chosen list is always marked selected.
            LabelSizeInfo.labelSizeListInQ1Q2Q3()
                .forEachIndexed { index, labelSizeInfo ->
                    labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
                }
            val instance = PrinterConnectManager.instance.currentPrinter
            if (instance != null){
                if (instance.isQ5OrQ20Series() || instance.isGE230()){
                    labelSizeList.clear()
                    LabelSizeInfo.labelSizeListInQ5()
                        .forEachIndexed { index, labelSizeInfo ->
                            labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
                        }
                }
                // 耗材为线材时使用线材尺寸列表
                val rfidColor = instance.status.rfidColor
                // Only a consumable code starting with "XL_" switches to the cable list. A missing
                // value, blank text or the literal text "null" keeps the printer-model list.
                if (!rfidColor.isNullOrEmpty()
                    && !rfidColor.trim().equals("null", true)
                    && rfidColor.trim().isNotEmpty()
                    && rfidColor.startsWith("XL_")) {
                    labelSizeList.clear()
                    LabelSizeInfo.labelSizeListInCable()
                        .forEachIndexed { index, label ->
                            labelSizeList.add(LabelSizeData(label, index == 0))
                        }
                }

            }
            labelSizeAdapter?.submitList(labelSizeList)
            if (isPrinting){
                toolsPanel?.let {
                    toggleToolsPanel(it)
                }
            }

            binding.clHeadGapSelect.gone()

            // The size is selected first. The tab refresh runs 10 ms later in the same coroutine,
            // after selectLabelSize has run.
            lifecycleScope.launch {
                selectLabelSize(it, 8)
                delay(10)
                changTemplateTabView()
            }
        }
    }

    /**
     * 给 label_body 添加复制和删除按钮
     * @param canvasView
     * @param showDel 是否显示删除按钮
     */
    internal fun addElementControls(decorationContainerView: DecorationContainerView, showDel: Boolean) {
        // Any exception is swallowed. If it happens after button1 is added, the copy button stays
        // without a delete button.
        runCatching {
            val button1 = AppCompatImageButton(this).apply {
                // Control ids are derived from the container id: +1 is copy and +2 is delete. The
                // batch text (+3) and batch background image (+4) are found the same way when text
                // changes. No other view under clBody may use an id from container id +1 to +4, or
                // findViewById can return the wrong view.
                id = decorationContainerView.id + 1
            }
            val params1 = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                endToEnd = decorationContainerView.id
                topToBottom = decorationContainerView.id

                // The button is pulled 12dp outward to match its 12dp padding, so the icon itself
                // lines up with the container's end edge.
                marginEnd = this@LabelEditActivity.dpToPxInt(-12)
            }
            button1.setImageDrawable(resources.getDrawable(R.drawable.ib_element_copy))
            button1.setPadding(dpToPxInt(12), dpToPxInt(12), dpToPxInt(12), dpToPxInt(12))
            button1.setBackground(null)
            button1.layoutParams = params1
            // 将按钮添加到节点
            binding.clBody.addView(button1)
            button1.setOnClickListener { onCopyLabelClick(it) }

            val button2 = AppCompatImageButton(this).apply {
                id = decorationContainerView.id + 2
            }
            val params2 = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = decorationContainerView.id
                topToBottom = decorationContainerView.id

                marginStart = this@LabelEditActivity.dpToPxInt(-12)
            }
            button2.setImageDrawable(resources.getDrawable(R.drawable.ib_element_del))
            button2.setPadding(dpToPxInt(12), dpToPxInt(12), dpToPxInt(12), dpToPxInt(12))
            button2.setBackground(null)
            button2.layoutParams = params2
            binding.clBody.addView(button2)
            button2.setOnClickListener(elementDelButton)

            // The delete button is still added and given a listener, so its id is taken even when
            // it is hidden.
            if (!showDel){
                button2.visibility = View.GONE
            }
        }
    }

    /**
     * 纸张尺寸初始化
     */
    private fun initLabelSizeList() {
        labelSizeAdapter = LabelSizeAdapter()
        binding.rlvHeadGap.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        binding.rlvHeadGap.adapter = labelSizeAdapter

        LabelSizeInfo.labelSizeListInQ1Q2Q3()
            .forEachIndexed { index, labelSizeInfo ->
                labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
            }
        val instance = PrinterConnectManager.instance.currentPrinter
        if (instance != null){

            if (instance.isQ5OrQ20Series() || instance.isGE230()){
                labelSizeList.clear()
                LabelSizeInfo.labelSizeListInQ5()
                    .forEachIndexed { index, labelSizeInfo ->
                        labelSizeList.add(LabelSizeData(labelSizeInfo, index == 0))
                    }
                this.labelSize = LabelSizeInfo.LABEL_50_30
            }
            // 耗材为线材时使用线材尺寸列表
            val rfidColor = instance.status.rfidColor
            if (!rfidColor.isNullOrEmpty()
                && !rfidColor.trim().equals("null", true)
                && rfidColor.trim().isNotEmpty()
                && rfidColor.startsWith("XL_")) {
                labelSizeList.clear()
                LabelSizeInfo.labelSizeListInCable()
                    .forEachIndexed { index, label ->
                        labelSizeList.add(LabelSizeData(label, index == 0))
                    }
                this.labelSize = LabelSizeInfo.LABEL_38_25
            }
        }


        labelSizeAdapter?.submitList(labelSizeList)
        Timber.d("labelSizeAdapter,currentLabelInfo:$labelSize, labelSizeList:${labelSizeList.size}")
        labelSizeAdapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
            onLabelSizeItemClick(this, adapter, view, position)
        }
    }

    private fun initToolsText() {
        binding.ivTabToolsText.setOnClickListener { postTextElement() }
        binding.ivTabToolsTextClose.setOnClickListener { resetTextEditFocus() }
        binding.etTabToolsTextEdit.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int): Unit = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int): Unit = Unit

            override fun afterTextChanged(it: Editable?) {
                Timber.d("etTabToolsTextEdit输入:$it")
                // Text changes count as user input only while the field has focus and the edit tab
                // is checked. Text set from code at other times does not touch the element.
                if(binding.etTabToolsTextEdit.hasFocus() && binding.rbTabToolsTextEdit.isChecked){
                    // 当前处于输入状态
                    if(it != null){
                        val selectedContainerView  = canvasView
                        if(selectedContainerView != null){
                            val selectElement = selectedContainerView.selectElement
                            if(selectElement != null && selectElement is TextViewElement){
                                val textViewElement: TextViewElement = selectElement
                                // The old text is read before setTextContent, so the batch check
                                // below compares against the text as it was before this edit.
                                val textDes = textViewElement.getTextContent()
                                // 连续标签只能输入单行
                                val isContinuousLabel = labelType == LabelType.CONTINUOUS_LABEL
                                // Continuous labels are limited to a single line.
                                textViewElement.setText(it.toString())

                                // A new coroutine is launched for each text change.
                                lifecycleScope.launch {
                                    ElementTextViewListener(this@LabelEditActivity).invoke()
                                }

                                if(textViewElement.isBatch()){
                                    // 批量标签的文字内容变化时，移除画布上的批量标记
                                    Timber.d("如果当前是批量标签,element.getTextDes():${textDes}, it: ${it}")
                                    // The batch mark is removed only when the text really changed,
                                    // so typing the same text again keeps it.
                                    if(textDes != it.toString()){
                                        // 文字有变化，移除批量文字和背景图片
                                        val cl = binding.clBody
                                        val dotView = cl.findViewById<AppCompatTextView>(selectedContainerView.id + 3)
                                        if (dotView != null) {
                                            cl.removeView(dotView)
                                        } else {
                                            Timber.d("未找到要展出的画布批量文字")
                                        }
                                        val imageView = cl.findViewById<AppCompatImageView>(selectedContainerView.id + 4)
                                        if (imageView != null) {
                                            cl.removeView(imageView)
                                        } else {
                                            Timber.d("未找到要展出的画布背景图片")
                                        }
                                        // The batch flag is cleared even when the batch views were
                                        // not found.
                                        textViewElement.setTextIsBatch(false)
                                    }
                                }

                            }
                        }
                    }
                }
            }
        })
        binding.ivTabToolsTextSure.setOnClickListener { onActionClick(this@LabelEditActivity, it) }

        binding.rgToolsText.setOnCheckedChangeListener { group, checkedId ->
            onToolsTextTabChanged(this@LabelEditActivity, group, checkedId)
        }
        binding.sbTabToolsTextStyleSize.setOnIntValueChangeListener { slider, value, fromUser ->
            onTextSizeChanged(this@LabelEditActivity, slider, value, fromUser)
        }
        binding.clTabToolsTextStyleFontBold.setOnClickListener { onBoldClick() }
        binding.clTabToolsTextStyleFontItalic.setOnClickListener { onItalicClick() }
        binding.clTabToolsTextStyleFontUnderline.setOnClickListener { onTextStyleToggleClick(it) }
        binding.cbTabToolsTextStyleLeftAlign.setOnClickListener { onTextAlignLeftClick(it) }
        binding.cbTabToolsTextStyleCenterAlign.setOnClickListener { onTextAlignCenterClick(it) }
        binding.cbTabToolsTextStyleRightAlign.setOnClickListener { onTextAlignRightClick(it) }
        binding.cbTabToolsTextStyleHorAlign.setOnClickListener { onTextHorizontalClick(it) }
        binding.cbTabToolsTextStyleVerAlign.setOnClickListener { onTextVerticalClick(it) }
        binding.cbTabToolsTextStyleRadAlign.setOnClickListener { onArcTextClick(it) }
        binding.ibTabToolsTextStyleFontMinus.setOnClickListener { decreaseTextSize(it) }
        binding.ibTabToolsTextStyleFontAdd.setOnClickListener { increaseTextSize(it) }

        binding.ibTabToolsTextStyleLineMinus.setOnClickListener { onFontSizeDecrease(it) }
        binding.ibTabToolsTextStyleLineAdd.setOnClickListener { onFontSizeIncrease(it) }

    }

    internal fun handleScanResult(result: HmsScan) {
        val parseResult = result.getOriginalValue()
        Timber.a("扫码结果,parseResult:$parseResult")
        // A null original value throws here, before the QR code style layout is shown.
        binding.etTabToolsQrcodeEdit.setText(parseResult!!)
        qrcodeCreate(parseResult)
        showQrcodeStyleLayout()
    }

    private fun applySelectedTabStyle(tab: TabLayout.Tab?) {
        tab?.let {
            // The tab text is replaced by its trimmed form, so leading and trailing spaces are
            // lost. Selected tabs use 15 dp bold text and unselected tabs 14 dp normal text, both
            // converted to pixels for TextAppearanceSpan.
            val label = it.text.toString().trim()
            val spannable = SpannableString(label)
            spannable.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                label.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                TextAppearanceSpan(null, Typeface.NORMAL, dpToPxInt(15), null, null),
                0,
                label.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannable
        }
    }

    private fun applyUnselectedTabStyle(tab: TabLayout.Tab?) {
        tab?.let {
            val label = it.text.toString().trim()
            val spannable = SpannableString(label)
            spannable.setSpan(
                StyleSpan(Typeface.NORMAL),
                0,
                label.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannable.setSpan(
                TextAppearanceSpan(
                    null, Typeface.NORMAL, dpToPxInt(14),
                    null, null
                ),
                0,
                label.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            it.text = spannable
        }
    }

    /**
     * 请求相机权限并打开扫码页面
     */
    private fun requestCameraAndScan() {
        lifecycleScope.launch {
            // When permission is denied, the scanner opens only if the settings jump reports that
            // it was granted.
            val allGranted = hasCameraPermission(PermissionGroups.getCameraPermissions())
            if (allGranted) {
                Timber.a("打开扫码页面")
                startActivityForResult(
                    Intent(this@LabelEditActivity, DefinedActivity::class.java),
                    scanRequestCode
                )
            } else {
                // forwardJumpSetting must resume the continuation exactly once. A second resume
                // throws IllegalStateException, and with no resume this coroutine stays suspended
                // until lifecycleScope is cancelled.
                val jumpGranted = suspendCoroutine { continuation ->
                    showJumpSettingPopup(JumpSettingType.CAMERA_SETTING, continuation)
                }
                if (jumpGranted) {
                    startActivityForResult(
                        Intent(this@LabelEditActivity, DefinedActivity::class.java),
                        scanRequestCode
                    )
                }
            }
        }
    }

    /**
     * 标签裁剪,或者标签尺寸切换操作,统一的后续处理
     */
    private suspend fun deviceCutAndLabelSizeChange(isNew: Boolean) {
        Timber.a("deviceCutAndLabelSizeChange,isNew:$isNew")
        // The delay runs before the printer is read, so the status below is taken after it: 1 s
        // for new paper, 200 ms otherwise.
        if (isNew) {
            delay(1000L)
        } else {
            delay(200L)
        }
        val printer = PrinterConnectManager.instance.currentPrinter
        // With no current printer, nothing happens after the delay.
        printer?.let {
            Timber.d("deviceCutAndLabelSizeChange:${it.name}, ${it.printerType} ,  ${it.status},   $labelSize")
            // A continuous label on a printer that is not q5AndAbove returns here, which skips the
            // paper size, RFID and background steps below.
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                if (!it.isQ5AndAbove()) {
                    return
                } else {
                    refreshMaxWidth()
                }
            }
            labelCode = "ffffff"
            // 只处理标签纸和黑标纸
            if (it.status.paperType == PaperType.LABEL_PAPER || it.status.paperType == PaperType.BLACK_FLAG_PAPER) {
                val labelPair = PrinterType.resolveLabelSize(it, labelSize)
                Timber.a("labelPair:$labelPair")
                // For new paper the printer's size is used even when the current size matches.
                // Otherwise the list is refreshed with null unless there is a mismatch.
                var switchSize: LabelSizeInfo? = if (isNew) {
                    getLabelSizeInfoFromPrinter(this, it)
                } else {
                    null
                }
                Timber.a("switchSize:$switchSize")
                val sizeMatch = labelPair.first
                if (!sizeMatch) {
                    switchSize = getLabelSizeInfoFromPrinter(this, it)
                    // Printers outside q5OrQ20Series and ge230 always fall back to LABEL_30_15.
                    // The others use the size the printer reports, or LABEL_50_30 when it reports
                    // none.
                    if (!it.isQ5OrQ20Series() && !it.isGE230()) {
                        switchSize = LabelSizeInfo.LABEL_30_15
                        Timber.a("尺寸不匹配，但是没有当前推荐的尺寸,进行切换默认尺寸:$switchSize")
                    } else {
                        Timber.a("尺寸不匹配，但是不是当前推荐的尺寸,进行切换尺寸:$switchSize")
                        if (switchSize == null) {
                            switchSize = LabelSizeInfo.LABEL_50_30
                        }
                    }
                }
                switchLabelSizeChange(switchSize, 2)
            } else if (it.status.paperType == PaperType.SERIAL_PAPER && labelSize != LabelSizeInfo.LABEL_CONTINUE_15) {
                applyContinuousLabelType(true, 4)
            }

            val rfidModel = it.status.rfidModel
            if (RfidModuleExt.isQh62(rfidModel)) {
                // With a Qh62 RFID module only these two type names are kept; any other name is
                // cleared.
                if (labelTypeName == "NEW_INTERVAL" || labelTypeName == "NEW_CONTINUOUS") {
                    changeSwitchLabel(4)
                } else {
                    labelTypeName = ""
                }
            }
            // This runs for every connected printer that passed the continuous-label check,
            // whatever the paper type.
            currentBackgroundChange()
        }
    }

    private fun showTextFontFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        val fragment = FontTypeFragment("")
        transaction.replace(R.id.rlv_tab_tools_text_font, fragment)
        transaction.commit()
    }

    //执行操作
    internal fun requestPermissionsAndRun(permissions: List<IPermission>, isPick: Boolean = true) {
        // The privacy check comes before any permission request. Lists are matched by equality
        // with the predefined groups, so order and contents must match exactly; any other list
        // does nothing.
        when {
            !UserSession.isPrivacyAgreed() -> {
                showPrivacyAgreementPopup(permissions, isPick)
            }

            permissions == PermissionGroups.getBluetoothPermissions() -> {
                blePermissionRequestAndConnect()
            }

            permissions == PermissionGroups.getCameraPermissions() -> {
                requestCameraAndScan()
            }

            permissions == PermissionGroups.getMediaImagesPermissions() -> {
                checkPermissionAndAct(isPick)
            }
        }

    }

    private fun openTemplatePrintPopup(item: TemplateData, categoryId: Long, categoryText: String) {
        val viewModel: LabelEditViewModel = get()
        // The popup is created once and then reused. The listener is attached only at creation,
        // and later opens just rebind the item through setupDefault.
        if (templatePrintPopup == null) {
            this.templatePrintPopup =
                TemplatePrintPopupWindow(this, item, viewModel, TemplatePopupType.TEMPLATE_DES, delayMillis = 100).apply {
                    showPopupWindow()
                    setListener(templateOpenListener)
                }

        } else {
            this.templatePrintPopup?.setup(item, viewModel, TemplatePopupType.TEMPLATE_DES, delayMillis = 100)
            this.templatePrintPopup?.showPopupWindow()
        }

        // Analytics run inside runCatching, so a failure in reporting cannot stop the popup from
        // opening.
        kotlin.runCatching {
            QtEventUtils.qtResourceTagClick(
                resId = item.id,
                resName = item.name,
                isEditor = true,
                isFavorite = item.favorite,
                tagId = categoryId,
                tagName = categoryText,
                resWidth = item.size?.width,
                resHeight = item.size?.height
            )
        }
    }

    /**
     * Runs at most once: hasChanged becomes true at the end, and later calls do nothing, whatever
     * isVertical is.
     */
    private fun initScrollView(isVertical: Boolean) {
        timber.log.Timber.a("initScrollView:$isVertical,$hasChanged")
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
            params.topToBottom = binding.glH018Body.id
            params.bottomToTop = binding.glH048Body.id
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
                currentTabIndex = decorationViews.last().id
            }

            hasChanged = true
            timber.log.Timber.a("nestedScrollView:${binding.clBlog.width}")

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

    private fun setupClickListeners() {
        binding.apply {
            ivTabToolsBg.setOnClickListener { toggleToolsPanel(clTabToolsBg) }
            ivTabToolsBgClose.setOnClickListener { closeToolsPanel() }
            ivTabToolsBgSure.setOnClickListener { onBackgroundColorConfirmClick(it) }
            btTabToolsBgUpload.setOnClickListener { onBackgroundColorConfirmClick(it) }
        }
    }


    /**
     * Flips between the two layouts each call: isPrinting true means the panel is open and this
     * call moves childView below clBlog to close it; false opens it under glH055Tab. The flag is
     * flipped only after the constraints are applied.
     */
    internal fun toggleToolsPanel(childView: View, duration: Long = 300L) {
        constraintSet.clone(binding.clBlog)
        constraintSet.clear(binding.hslTabTools.id, ConstraintSet.TOP)
        constraintSet.clear(binding.hslTabTools.id, ConstraintSet.BOTTOM)
        constraintSet.clear(childView.id, ConstraintSet.TOP)
        constraintSet.clear(childView.id, ConstraintSet.BOTTOM)
        if (isPrinting) {
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.TOP, binding.glH075Tab.id, ConstraintSet.TOP)
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.BOTTOM, binding.clTabPrint.id, ConstraintSet.BOTTOM)
            constraintSet.connect(childView.id, ConstraintSet.TOP, binding.clBlog.id, ConstraintSet.BOTTOM)
            if (childView == binding.clTabToolsText || childView == binding.clTabToolsQrcode) {
                binding.clBlog.hideKeyboard()
            }
        } else {
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.TOP, binding.glH055Tab.id, ConstraintSet.TOP)
            constraintSet.connect(binding.hslTabTools.id, ConstraintSet.BOTTOM, binding.clBlog.id, ConstraintSet.BOTTOM)
            constraintSet.connect(childView.id, ConstraintSet.TOP, binding.glH055Tab.id, ConstraintSet.TOP)
            constraintSet.connect(childView.id, ConstraintSet.BOTTOM, binding.clBlog.id, ConstraintSet.BOTTOM)
            toolsPanel = childView
            scrollNestedToSelected()
        }
        childView.bringToFront()
        animateLayoutChange(binding.clBlog, duration)
        isPrinting = !isPrinting
        runCatching {
            // Runs only once the text panel has just been closed. Line breaks are stripped first,
            // so a text element holding only newlines counts as empty and is deleted. Exceptions
            // here are swallowed.
            if (!isPrinting && childView == binding.clTabToolsText && canvasView?.selectElement is TextViewElement) {
                val textContent = (canvasView?.selectElement as TextViewElement).getTextContent().replace("\n", "")
                if (textContent.isEmpty()) {
                    Timber.d("折叠工具栏空文字，删除,${canvasView?.selectElement}")
                    canvasView?.deleteElement(canvasView?.selectElement, 1)
                }
            }
        }
    }

    /**
     * Returns null, meaning keep the current size, when the model is unsupported, there is no
     * status, the page is unauthorized, either dimension is zero, or the size already matches. The
     * match check is skipped when the current size is LABEL_CONTINUE_15, so that size is always
     * resolved again. labelSize must be set before this is called.
     */
    internal fun getLabelSizeFromDevice(deviceDisplay: PrinterDevice): LabelSizeInfo? {
        val supported = deviceDisplay.isSupportedModel()
        val status = deviceDisplay.status
        // Device dimensions are scaled by 10 before comparing, e.g. labelWidth 40 becomes 400f
        // against labelSize.width. The comparison is exact on floats.
        if (supported && status != null && !status.isPageUnauthorized &&
            status.labelWidth != 0 && status.labelHeight != 0 &&
            ((status.labelHeight * 10f != labelSize.height) ||
                    (status.labelWidth * 10f != labelSize.width) ||
                    labelSize == LabelSizeInfo.LABEL_CONTINUE_15)
        ) {
            // Serial paper maps to the continuous size whatever dimensions the device reports.
            return if (status.paperType == PaperType.SERIAL_PAPER) {
                LabelSizeInfo.LABEL_CONTINUE_15
            } else {
                // 判断是线材还是标签，是线材 返回线材的尺寸
                if (status.rfidColor.startsWith("XL_")) {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeightInCable(status.labelWidth * 10f, status.labelHeight * 10f)
                } else {
                    LabelSizeInfo.getLabelSizeInfoByWidthHeight(status.labelWidth * 10f, status.labelHeight * 10f)
                }
            }
        }
        return null
    }

    private fun initStickerTabData() {
        // Merges by id: an existing entry gets the new name but keeps its third value, and unknown
        // ids are appended. Tab order is kept. A repeated id in the list only renames the entry
        // again.
        refreshJob = viewModel.uiState.observeState(this, LabelEditState::stickerListState) { state ->
            when (state) {
                is StickerState2.INIT -> {
                    Timber.d("LabelStickerCategoryState.INIT ")
                    viewModel.sendUiIntent(LabelEditIntent.GetStickerListInCategory(1,50))
                }

                is StickerState2.SUCCESS -> {
                    Timber.d("LabelStickerCategoryState.SUCCESS")
                    state.list?.let {
                        for (data in it) {
                            val existingData = colorList.firstOrNull { item -> item.first == data.id }
                            if (existingData != null) {
                                val index = colorList.indexOf(existingData)
                                colorList[index] = Triple(data.id, data.name,colorList[index].third)
                            } else {
                                colorList.add(Triple(data.id, data.name, data))
                            }
                        }
                        refreshStickerTabs()
                    }
                }
            }
        }
    }

    /**
     * Only one popup exists at a time, so the previous one is destroyed before the new one is
     * built. The caller's coroutine stays suspended until the popup resumes the continuation.
     */
    internal fun showJumpSettingPopup(type: JumpSettingType, continuation: Continuation<Boolean>) {
        if (elementPopup != null){
            elementPopup?.onDestroy()
            elementPopup = null
        }
        PermissionJumpPopupWindow(this@LabelEditActivity, type, continuation).also { elementPopup = it }.showPopupWindow()
        elementPopup?.setListener(permissionJumpListener)

    }

    /**
     * Every decoration view is cleared before the current one is marked, so at most one shows the
     * selected background. A null argument keeps the previous canvasView. A
     * non-DecorationContainerView argument throws on the cast.
     */
    fun onElementBackgroundChange(baseContainerView: BaseContainerView? = null) {
        Timber.d("elementBackgroundChange")
        for (view in decorationViews) {
            view.setBackgroundSelectState(false, 2)
        }
        if (baseContainerView != null) {
            canvasView = baseContainerView as DecorationContainerView
        }
        canvasView?.setBackgroundSelectState(true, 3)

        updateSaveButtonState()
    }

    /**
     * The fixed categories with ids -1 to 2 always come first and local packages after them. Tab
     * position indexes colorList through the ViewPager's currentItem.
     */
    private fun initStickerCategories() {
        colorList.clear()
        colorList.add(Triple(-1L, "最近", null))
        colorList.add(Triple(0L, "蔬菜", null))
        colorList.add(Triple(1L, "肉类", null))
        colorList.add(Triple(2L, "护肤", null))
        val filePath = cacheDir.toString() + File.separator + FolderInfo.STICKER.folderName + File.separator
        loadLocalStickerPackages(File(filePath))

        // 设置Tab选择监听
        binding.tlTabToolsSticker.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                Timber.d("onTabSelected,$tab, currentItem:${binding.vpTabToolsSticker.currentItem}")
                applySelectedTabStyle(tab)
                // Guards against currentItem falling outside colorList, so tracking never breaks
                // tab selection.
                runCatching {
                    trackTagEvent(this@LabelEditActivity, colorList[binding.vpTabToolsSticker.currentItem].first, "sticker", colorList[binding.vpTabToolsSticker.currentItem].second)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Timber.d("onTabUnselected,$tab")
                applyUnselectedTabStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                Timber.d("onTabReselected,$tab")
                applySelectedTabStyle(tab)
            }
        })
        refreshStickerTabs()
    }

    /**
     * Both branches check the media image permissions. If the user does not confirm in the
     * settings popup, neither the picker nor the scanner is started.
     */
    private fun checkPermissionAndAct(isPick: Boolean) {
        if (isPick) {
            lifecycleScope.launch {
                val permissionList = PermissionGroups.getMediaImagesPermissions()
                val hasPermission = hasCameraPermission(permissionList)
                if (hasPermission) {
                    ImagePick.pickGallery(this@LabelEditActivity, PickGalleryCallback(this@LabelEditActivity))
                } else {
                    // Suspends until the popup reports a result. The picker is then launched with
                    // a different callback than on the direct path.
                    val jumpResult = suspendCoroutine<Boolean> {
                        showJumpSettingPopup(JumpSettingType.READ_SETTING, it)
                    }
                    if (jumpResult) {
                        ImagePick.pickGallery(this@LabelEditActivity, PickGalleryForwardCallback(this@LabelEditActivity))
                    }
                }
            }
        } else {
            lifecycleScope.launch {
                val permissionList = PermissionGroups.getMediaImagesPermissions()
                val hasPermission = hasCameraPermission(permissionList)
                if (hasPermission) {
                    ScanUtil.startScan(this@LabelEditActivity, scanRequestCode, scanOptions)
                } else {
                    val jumpResult = suspendCoroutine<Boolean> {
                        showJumpSettingPopup(JumpSettingType.READ_SETTING, it)
                    }
                    if (jumpResult) {
                        ScanUtil.startScan(this@LabelEditActivity, scanRequestCode, scanOptions)
                    }
                }
            }


        }
    }

    /**
     * 初始化画布视图
     */
    private fun initCanvasView() {
        canvasView = binding.elementView
        // The main canvas heads the chain that new canvases are placed under.
        currentTabIndex = binding.elementView.id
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

        syncBodyHeight()

        // 画布空白处点击收起键盘和工具项
        binding.clBody.setOnClickListener {
            // A tap on empty canvas hides the keyboard and scrolls the open tool view into place,
            // but only while the tools are showing.
            Timber.a("点击了画布空白处")
            if (isPrinting) {
                toolsPanel?.let {
                    binding.etTabToolsTextEdit.hideKeyboard()
                    toggleToolsPanel(it)
                }
            }
        }

        // A scroll-area touch ending does the same as a body tap, so both paths must be changed
        // together.
        binding.cslBody.setTouchEvent(object : CustomScrollFrameLayout.TouchEventListener {
            override fun onTouchEnd() {
                Timber.a("点击了画布空白处2")
                if (isPrinting) {
                    toolsPanel?.let {
                        binding.etTabToolsTextEdit.hideKeyboard()
                        toggleToolsPanel(it)
                    }
                }
            }

        })

    }

    /**
     * 校验输入的6位16进制色值，并设置为画布底色
     */
    private fun onBackgroundColorConfirmClick(view: View) {
        val text = binding.etTabToolsBgEdit.text
        if (text != null && text.length > 0) {
            // Exactly six hex digits are accepted, with no leading '#' and either case. Empty
            // input is ignored without a toast.
            if (Regex("^[0-9A-Fa-f]{6}$").matches(text)) {
                // The value is stored without '#', as typed. The '#' is added only when the value
                // is passed to the canvas.
                labelCode = text.toString()
                canvasView?.setBackgroundDrawableInColor("#$text")
            } else {
                this.showToast("请输入正确的色值，6位16进制文字")
            }
        }
    }

    /**
     * 切换文本样式复选框，并同步到选中的文本元素
     */
    private fun onTextStyleToggleClick(view: View) {
        canvasView?.selectElement?.let {
            if (it is TextViewElement) {
                // The underline is flipped only while a text element is selected. Otherwise the
                // click changes nothing.
                it.setUnderline(!it.isUnderline())
                binding.ibTabToolsTextStyleFontUnderline.isSelected = it.isUnderline()
            }
        }
    }

    /**
     * 显示图片选择弹窗
     */
    internal fun showPicSelectPopup(bitmap: Bitmap?) {
        // Any existing popup is destroyed first, so only one picture popup exists at a time.
        if (picSelectPopup != null) {
            picSelectPopup?.onDestroy()
            picSelectPopup = null
        }
        picSelectPopup = PicSelectPopupWindow(
            this@LabelEditActivity,
            bitmap
        )
        picSelectPopup?.showPopupWindow()
        picSelectPopup?.setListener(picSelectListener)
    }

    /**
     * 批量标签按钮点击，按钮id减3即对应的标签容器id
     */
    private fun onBatchLabelClick(view: View) {
        Timber.a("点击了批量标签按钮")
        runCatching {
            if (isPrinting) {
                toolsPanel?.let {
                    toggleToolsPanel(it)
                }
            }
            // The batch button's id is its label container's id plus 3. A missing container is
            // skipped, and runCatching swallows any exception.
            binding.clBody.findViewById<DecorationContainerView>(view.id - 3)?.let {
                showBarcodeTypePopup(it, view)
            }
        }
    }

    private fun onTextAlignLeftClick(view: View) {
        Timber.a("setTextGravity:cbTabToolsTextStyleLeft")
        canvasView?.selectElement?.let {
            if (it is TextViewElement) {
                it.setGravity(Gravity.START)
            }
        }
    }

    /**
     * 根据打印机连接状态更新标题栏图标
     */
    internal fun updatePrinterConnectState(type: Int) {
        try {
            if (PrinterConnectManager.getInstance().isConnected()) {
                Timber.a("printerConnectStateChange,打印机连接状态的图标变化,type:$type")
                binding.icToolbarDevIconState.setImageResource(R.drawable.ic_connected)
                // 设备图标更新
                PrinterConnectManager.getInstance().getCurrentPrinter()?.let {
                    binding.icToolbarDevIcon.setImageResource(it.getDeviceIcon())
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
            Timber.a("eee," + e.message)
        }
    }

    private fun resetElementRotation() {
        canvasView?.selectElement?.apply {
            rotation = 0f
            refreshView()
        }
    }

    /**
     * 复制按钮点击，按钮id减1即对应的标签容器id
     */
    private fun onCopyLabelClick(view: View) {
        Timber.a("点击了复制按钮," + decorationViews.size)
        try {
            if (isPrinting) {
                toolsPanel?.let {
                    toggleToolsPanel(it)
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
                this.showToast("最多只能添加9个画布")
                return
            }
            // The copy button's id is its container's id plus 1. Nothing is copied if no container
            // matches or if export returns null.
            decorationViews.firstOrNull { it.id == view.id - 1 }?.let { container ->
                val data = container.getElementAllData(labelSize.width, labelSize.height, isHorizontal, labelCode)
                if (data != null) {
                    currentAction = LabelAction.COPY
                    // Before the copy is appended, the view whose id is the last container's id
                    // plus 2 is made visible. The container list is never empty here, because the
                    // main canvas is added in initCanvasView.
                    binding.clBody.findViewById<AppCompatImageButton>(decorationViews.last().id + 2).visibility =
                        View.VISIBLE
                    createScrollViewAndDecorationView(isHorizontal, true, data)
                }
            }
            // The rotate toggle shows only while there is exactly one label, and is checked again
            // after any copy.
            if (decorationViews.size == 1) {
                binding.cbElementRotate.visible()
            } else {
                binding.cbElementRotate.gone()
            }
            updateElementCheckBoxes()
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "4",
                    PrinterConnectManager.instance.isConnected()
                )
            }
        } catch (e: Exception) {
            Timber.a("点击了复制按钮.e:" + e.printStackTrace())
        }
    }

    /**
     * 初始化文本、条形码和二维码工具栏的布局高度
     */
    private fun initTabToolsLayout() {
        decorRootView = this@LabelEditActivity.window.decorView.rootView

        // 根据屏幕高度计算工具栏高度
        val toolsHeight = resources.displayMetrics.heightPixels * 0.45f - dpToPxInt(95)
        zoomHeightPer = toolsHeight

        // 设置文本工具栏高度
        val tabToolsTextGuidelineHeight = toolsHeight.toInt()
        // The height is truncated to whole pixels here, so 615.9 becomes 615.
        selectedIndex = tabToolsTextGuidelineHeight
        Timber.a("tabToolsTextGuidelineHeight:$tabToolsTextGuidelineHeight,$toolsHeight")
        // This is posted so the padding is synced after clBody has been laid out and its size is
        // known.
        binding.clBody.post {
            syncBodyHeight()
        }

        //上面留白
        (binding.vTabToolsTextEmpty.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = zoomHeightPer.toInt()
            binding.vTabToolsTextEmpty.layoutParams = this
        }

        //上面留白，二维码条形码：+20dp
        (binding.vTabToolsQrcodeEmpty.layoutParams as ConstraintLayout.LayoutParams).apply {
            // The QR code and barcode panels get 20dp more top space than the text panel.
            height = zoomHeightPer.toInt() + this@LabelEditActivity.dpToPxInt(20)
            binding.vTabToolsQrcodeEmpty.layoutParams = this
        }

        // Each refresh is posted so it runs after that view's own layout pass.
        binding.clTabToolsTextFont.post {
            syncTextGuidelineXHeight()
        }
        binding.clTabToolsTextStyle.post {
            syncTextGuidelineYHeight()
        }
        binding.includeTextAlign.root.post {
            updateToolsHeight()
        }
        binding.includeLineAlign.root.post {
            syncLineStyleHeight()
        }
        binding.clTabToolsTimeStyle.post {
            syncTimeStyleHeight()
        }

    }

    /**
     * 条形码工具栏的点击监听
     */
    private fun initToolsListeners() {
        binding.ivTabToolsBarcode.setOnClickListener { onBarcodeTabClick(it) }
        binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.setOnClickListener { onBarcodeTypeListClick(it) }
        binding.includeToolsBarcode.cbTabToolsBarcodeArrow.setOnClickListener { onBarcodeTypeListClick(it) }
        binding.includeToolsBarcode.ivTabToolsBarcodeSure.setOnClickListener { onBarcodeGenerateClick(it) }
        // Every align panel shares one layout, so its nudge arrows carry the ids onDirectionTouch
        // compares against.
        listOf(
            binding.includeTextAlign, binding.includeTimeAlign, binding.includeLineAlign,
            binding.includeQrcodeAlign, binding.includeAlignAlign, binding.includeToolsBarcode.includeBarcodeAlign
        ).forEach { align ->
            listOf(
                align.ivTabToolsTextMoveUp, align.ivTabToolsTextMoveDown,
                align.ivTabToolsTextMoveLeft, align.ivTabToolsTextMoveRight
            ).forEach { it.setOnTouchListener(::onDirectionTouch) }
        }
    }

    private fun onTextAlignCenterClick(view: View) {
        Timber.a("setTextGravity:cbTabToolsTextStyleCenter")
        canvasView?.selectElement?.let {
            if (it is TextViewElement) {
                it.setGravity(Gravity.CENTER)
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
                requestPermissionsAndRun(PermissionGroups.getBluetoothPermissions())
            } else {
                // The popup is built and given its listener only once. Later calls reuse it but
                // rerun initData, because the label type may have changed since.
                if (fontPopup == null) {
                    fontPopup = PrintCountPopup(this)
                    fontPopup?.initData(labelType == LabelType.INTERVAL_LABEL)
                    fontPopup?.showPopupWindow()
                    fontPopup?.setListener(printerPreListener)
                } else {
                    fontPopup?.initData(labelType == LabelType.INTERVAL_LABEL)
                    fontPopup?.showPopupWindow()
                }
            }
        } catch (e: Exception) {
            Timber.a("printerPrePopupWindow,eeee:" + e.printStackTrace())
        }
    }

    private fun resetElementAlignment() {
        canvasView?.selectElement?.let { element ->
            element.centerVertically()
            // 如果是连续纸模式，需要额外设置
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                // Continuous-paper labels also need their scroll area refreshed after the reset.
                binding.cslBody.snapToBounds(binding.decvBody.getCurrentMaxRight())
            }
        }
    }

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
            toolsPanel?.let { panel -> toggleToolsPanel(panel) }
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
            if (isHorizontal) {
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
                    view.requestLayout()
                } else {
                    val view=decorationViews.last()
                    view.setMargins(top = view.viewDpToPxInt(40))
                    // 空白布局的吸附目标改为第一个元素的ID
                    batchEditEmptyView?.let { emptyView ->
                        val lp = emptyView.layoutParams as ConstraintLayout.LayoutParams
                        lp.topToBottom = decorationViews.first().id
                        emptyView.layoutParams = lp
                    }
                }

                // 显示旋转按钮
                val cb_element_rotate =binding.cbElementRotate
                cb_element_rotate.visible()
            } else {
                val cb_element_rotate =binding.cbElementRotate
                cb_element_rotate.gone()
                // 空白布局的吸附目标改为第一个元素的ID
                if (isNewUI) {
                    batchEditEmptyView?.let { emptyView ->
                        val lp = emptyView.layoutParams as ConstraintLayout.LayoutParams
                        lp.topToBottom = decorationViews.first().id
                        emptyView.layoutParams = lp
                    }
                }
            }
            // The first remaining element becomes the active canvas. currentTabIndex holds the
            // last element's view id, not a list position.
            canvasView = decorationViews.first()
            currentTabIndex = decorationViews.last().getId()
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
    internal fun onBarcodeTabClick(source: View) {
        // Barcode editing requires the privacy agreement. Without it, only the agreement popup is
        // shown.
        if (!UserSession.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
        } else {
            canvasView?.unSelectElement(14)
            toggleToolsPanel(binding.includeToolsBarcode.clTabToolsBarcode)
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
        if (reminderPopup?.isShowing == true) {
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
            reminderPopup!!.showPopupWindow()
        }
    }

    /**
     * 把滑动布局删除掉，把clBody放回根布局
     */
    internal fun resetElementScrollView(type: Int) {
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
        if (!UserSession.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
        } else {
            toggleToolsPanel(binding.includeToolsBarcode.clTabToolsBarcode)
            binding.includeToolsBarcode.etTabToolsBarcodeEdit.hideKeyboard()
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
    internal fun showPrivacyAgreementPopup(permissions: List<IPermission>?, isPick: Boolean) {
        Timber.d("privacyAgreementAgainPopupWindowShow")
        // Every call builds a new popup and replaces the previous reference. The listener is
        // attached after showPopupWindow() is called.
        connectPopup = PrivacyAgainPopup(this, PrivacyAgreementType.LOGIN_LABEL, permissions, isPick)
        connectPopup!!.showPopupWindow()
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
    internal fun onBarcodeGenerateClick(source: View) {

        if (!UserSession.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
        } else {
            val content =
                binding.includeToolsBarcode.etTabToolsBarcodeEdit.text.toString()
            // Only an empty string is rejected. Whitespace-only input goes on to barcode
            // generation.
            if (content.isEmpty()) {
                showToast("请输入要生成的编码内容")
            } else {
                barcodeCreate(content, barcodeInfo)
                toggleToolsPanel(binding.includeToolsBarcode.clTabToolsBarcode)
                binding.includeToolsBarcode.etTabToolsBarcodeEdit.hideKeyboard()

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

    internal fun handleBannerJump(item: BannerData?) {
        // A null item or empty jump type does nothing; unknown jump types also fall through with
        // no action.
        if (item?.jump_type.isNullOrEmpty()) return
        if (item?.jump_type == BannerJumpType.URL_EXTERNAL.value) {
            runCatching {
                val url = item?.jump_data?.url
                // Rejects a null, blank or literal "null" URL, case-insensitive after trimming;
                // the untrimmed URL is what gets passed on.
                if (url != null && !url.trim().equals("null", true) && url.trim().isNotEmpty())
                    ActionExt.openJd(this, item?.jump_data?.url.orEmpty())
            }
        } else if (item?.jump_type == BannerJumpType.URL_INTERIOR.value) {
            runCatching {
                val url = item?.jump_data?.url
                if (url != null && !url.trim().equals("null", true) && url.trim().isNotEmpty())
                    startActivity(
                        Intent(
                            this,
                            EmptyFragmentContainerActivity::class.java
                        ).putExtra(
                            "INTENT_FRAGMENT_NAME",
                            ".ui.main.web.WebFragment"
                        ).putExtra(
                            "INTENT_WEB_VIEW_TITLE",
                            ""
                        ).putExtra(
                            "INTENT_WEB_VIEW_URL", item?.jump_data?.url
                        )
                    )
            }
        }
    }

    private fun deselectElementOnCanvas() {
        canvasView?.unSelectElement(0)
    }

    // Looks for the first batch text element on the canvas; continuous labels never have one
    private fun findEditableTextElement(): Pair<Boolean, TextViewElement?> {
        if (labelType == LabelType.CONTINUOUS_LABEL) return Pair(false, null)
        val textElement = canvasView?.mElementList?.find {
            it is TextViewElement && it.isBatch()
        } as? TextViewElement
        // The flag is true exactly when the element is non-null.
        return Pair(textElement != null, textElement)
    }

    private fun showQrcodeTools() {
        // Focus is cleared and the keyboard hidden before the edit view shrinks back to 120dp.
        binding.etTabToolsQrcodeEdit.clearFocus()
        binding.clBlog.hideKeyboard()
        binding.ivTabToolsQrcodeSure.gone()
        binding.gTabToolsQrcodeButton.visible()
        binding.rgToolsQrcode.gone()
        binding.clTabToolsQrcodeStyle.gone()
        binding.includeQrcodeAlign.root.gone()

        binding.vTabToolsQrcodeEdit.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = this@LabelEditActivity.dpToPxInt(120)
        }
    }

    private fun confirmSelectedElement() { canvasView?.selectElement?.apply { centerVertically() }}

    internal fun gapLabelReset(removeInitView: Boolean, type: Int) {
        kotlin.runCatching {
            // runCatching covers only the launch call; failures inside the coroutine are not
            // caught here.
            lifecycleScope.launch(Dispatchers.Main) {
                applyGapLabelReset(this@LabelEditActivity, removeInitView, type)
            }
        }
    }

    private fun showQrcodeStyleLayout() {
        binding.ivTabToolsQrcodeSure.visible()
        binding.gTabToolsQrcodeButton.gone()
        binding.rgToolsQrcode.visible()
        binding.rbTabToolsQrcodeStyle.isChecked = true
        binding.clTabToolsQrcodeStyle.visible()
        binding.vTabToolsQrcodeEdit.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Derived from the align panel: a 400px panel with 107dp at 321px (density 3) leaves
            // 79px. Before layout the panel height is 0, so the result is negative.
            height = binding.includeQrcodeAlign.root.height - this@LabelEditActivity.dpToPxInt(107)
        }
    }

    private fun animateLayoutChange(layout: ConstraintLayout, duration: Long) {
        val transition: Transition = ChangeBounds()
        transition.duration = duration
        // With tension 0 there is no anticipate or overshoot, only an ease-in, ease-out curve.
        transition.interpolator = AnticipateOvershootInterpolator(0f)
        // Must run before the constraint set is applied so the bounds change is captured and
        // animated.
        TransitionManager.beginDelayedTransition(layout, transition)
        constraintSet.applyTo(layout)
    }

    internal fun readClipboardText(): String {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only plain-text clips are read, and only their first item; anything else yields an empty
        // string.
        return if (clipboard.hasPrimaryClip() && clipboard.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true && clipboard.primaryClip != null) {
            val item = clipboard.primaryClip!!.getItemAt(0)
            item.text?.toString() ?: ""
        } else ""
    }

    internal fun onArcTextClick(view: View) {
        (canvasView?.selectElement as? TextViewElement)?.apply {
            // Arc text disables the three align boxes; nothing in this method turns them back on.
            setOrientation(TextOrientationType.ARC)
            binding.cbTabToolsTextStyleLeftAlign.isEnabled = false
            binding.cbTabToolsTextStyleCenterAlign.isEnabled = false
            binding.cbTabToolsTextStyleRightAlign.isEnabled = false
        }
    }

    internal fun increaseTextSize(view: View) {
        (canvasView?.selectElement as? TextViewElement)?.apply {
            // The current size is parsed from the label text, not read from the element, so the
            // label must always hold a number.
            var fontSize = binding.tvTabToolsTextStyleFontSize.text.toString().toFloat()
            // The ceiling is 5.0: once reached, the label is reset to "5.0" and setLetterSpacing is not
            // called again.
            if (fontSize >=5f) {
                binding.tvTabToolsTextStyleFontSize.text = "5.0"
                return
            }
            // DecimalFormat("#.#") rounds to one decimal and drops a trailing ".0", so 1.9 + 0.1
            // shows as "2" and 2.0 + 0.1 as "2.1".
            val newFontSize = DecimalFormat("#.#").format(fontSize + .1f)
            binding.tvTabToolsTextStyleFontSize.text = newFontSize
            setLetterSpacing(newFontSize.toFloat())
        }
    }

    internal fun decreaseTextSize(view: View) {
        (canvasView?.selectElement as? TextViewElement)?.apply {
            var fontSize = binding.tvTabToolsTextStyleFontSize.text.toString().toFloat()
            // The floor is 0, so 0.1 steps down to "0" and that size is applied; further presses
            // only rewrite "0".
            if (fontSize <= 0f) {
                binding.tvTabToolsTextStyleFontSize.text = "0"
                return
            }
            val newFontSize = DecimalFormat("#.#").format(fontSize - .1f)
            binding.tvTabToolsTextStyleFontSize.text = newFontSize
            setLetterSpacing(newFontSize.toFloat())
        }
    }

    internal fun selectFirstBarcodeTab(view: View) {
        // The three tabs are set by hand to stay mutually exclusive; the first tab is checked.
        binding.includeToolsBarcode.cbTabToolsBarcodeBottom.isChecked = true
        binding.includeToolsBarcode.cbTabToolsBarcodeCenter.isChecked = false
        binding.includeToolsBarcode.cbTabToolsBarcodeTop.isChecked = false
    }

    internal fun onBarcodeStyleChecked(view: View) {
        // Same exclusivity, with the third tab checked.
        binding.includeToolsBarcode.cbTabToolsBarcodeTop.isChecked = true
        binding.includeToolsBarcode.cbTabToolsBarcodeCenter.isChecked = false
        binding.includeToolsBarcode.cbTabToolsBarcodeBottom.isChecked = false
    }

    internal fun syncTimeStyleHeight() {
        runCatching {
            Timber.d("clTabToolsTime:" + binding.clTabToolsTimeStyle.height + "," + binding.includeTimeAlign.root.height)
            binding.clTabToolsTimeStyle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = binding.clTabToolsTimeStyle.height
            }
            binding.includeTimeAlign.root.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Margin is the height difference, e.g. style 600px and align 450px give 150px. It
                // is negative when the align panel is taller.
                bottomMargin = (binding.clTabToolsTimeStyle.height - binding.includeTimeAlign.root.height)
            }
        }
    }

    internal fun syncLineStyleHeight() {
        runCatching {
            binding.clTabToolsLineStyle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                height = binding.includeLineAlign.root.height
            }
        }
    }

    internal fun onBarcodeTabChecked(group: RadioGroup, checkedId: Int) {
        // Every radio button is restyled and both panels hidden, so only the branch below decides
        // which panel shows. Other ids leave both hidden.
        for (i in 0 until group.childCount){
            updateRadioTextStyle(group[i] as RadioButton)
            binding.includeToolsBarcode.includeBarcodeAlign.root.gone()
            binding.includeToolsBarcode.clTabToolsBarcodeStyle.gone()
        }
        when (checkedId) {
            R.id.rb_tab_tools_barcode_align -> {   /*对齐*/
                binding.includeToolsBarcode.rgToolsBarcode.clearFocus()
                binding.clBlog.hideKeyboard()
                applyLayoutChange(
                    binding.includeToolsBarcode.clTabToolsBarcode,
                    binding.includeToolsBarcode.includeBarcodeAlign.root,
                    binding.includeToolsBarcode.vTabToolsBarcode,
                    false
                )
            }
            R.id.rb_tab_tools_barcode_style -> {
                applyLayoutChange(
                    binding.includeToolsBarcode.clTabToolsBarcode,
                    binding.includeToolsBarcode.clTabToolsBarcodeStyle,
                    binding.includeToolsBarcode.vTabToolsBarcode,
                    viewAction = BarcodeStyleHeightAdjuster(this)
                )
            }
        }
    }

    //create qrcode
    internal fun qrcodeCreate(content: String = "示例标签", refreshImage: Boolean = false) {
        Timber.d("qrcodeCreate,content:$content")
        try {
            lifecycleScope.launch {
                // When no content can be built, nothing is shown or added.
                val finalUri = buildQrCodeContent(content) ?: return@launch
                binding.etTabToolsQrcodeEdit.setText(content)
                // With refreshImage, only a selected ImageViewElement is updated. Any other
                // selection is ignored.
                if (refreshImage) {
                    val selectElement = canvasView?.selectElement
                    if (selectElement != null) {
                        (selectElement as? ImageViewElement)?.let {
                            it.setText(content)
                            it.assignUri(finalUri)
                            it.loadImageBitmap()
                        }
                    }
                } else {
                    showStickerView(finalUri, ImageElementType.LOCAL_PATH, -1L, "type_qrcode")
                    // The new code is selected on adding; it keeps its content as a refreshed one does.
                    (canvasView?.selectElement as? ImageViewElement)?.setText(content)
                }
            }
        } catch (e: Throwable) {
            Timber.d("qrcodeCreate,error")
        }
    }

    //create barcode
    private fun barcodeCreate(content: String = "", type: BarcodeInfo = BarcodeInfo.CODE_128, refreshImage: Boolean = false) {
        Timber.d("barcodeCreate,content:$content, type:$type, refreshImage:$refreshImage")
        try {
            val showContentType = when {
                // Display mode is read at click time: 2 shows both, 1 shows text only, and 0
                // covers every other case.
                binding.includeToolsBarcode.cbTabToolsBarcodeTop.isChecked -> 2
                binding.includeToolsBarcode.cbTabToolsBarcodeCenter.isChecked -> 1
                else -> 0
            }
            lifecycleScope.launch {
                // A null result means the content was rejected, and nothing is added or changed.
                val pair = checkBarcodeContent(content, type) ?: return@launch
                val (finalFileName, finalContent) = pair
                // A selected barcode element is updated in place instead of a new one being added.
                if (canvasView?.selectElement is BarcodeViewElement) {
                    (canvasView?.selectElement as? BarcodeViewElement)?.let {
                        //直接更新内容和类型
                        it.setBarcodeContentAndType(finalContent, type.simpleName)
                        it.setContentShowType(showContentType)
                        it.setFileNameDirect(finalFileName)
                        it.loadAndShowBitmap()                              //通过bitmap展示

                    }
                } else {
                    addBarcodeView(
                        rawContent = finalContent, barcodeInfo = type,
                        filePath = finalFileName, showContentType = showContentType,
                    )
                }
            }
        } catch (e: Throwable) {
            Timber.d("barcodeCreate,error,${e.printStackTrace()}")
        }
    }

    /**
     * 按标签编码设置画布背景后，在协程中通过callback回调
     *
     * @param callback 挂起函数，必须挂载在协程里
     */
    internal fun getCurrentElementViewData(callback: suspend (Any?) -> Unit) {
        val parentView = canvasView ?: return
        parentView.unSelectElement(10)

        // "B_" and "XL_" codes share the white background of the default case. Only codes starting
        // with "#" draw a label background.
        if (labelCode.startsWith("B_") || labelCode.startsWith("XL_")) {
            parentView.setBackgroundColor(Color.WHITE)
        } else if (labelCode.startsWith("#")) {
            parentView.setBackgroundDrawableInColor(labelCode)
        } else {
            parentView.setBackgroundColor(Color.WHITE)
        }

        // The callback is launched in lifecycleScope, so it is cancelled with the activity.
        lifecycleScope.launch {
            callback(parentView)
        }
    }

    /**
     * 监听模板分类状态
     */
    private fun initTemplateTabData() {
        autoSaveJob = viewModel.uiState.observeState(this, LabelEditState::templateCategoryState) { categoryState ->
            when (categoryState) {
                is TemplateCategoryState.Init -> {
                    Timber.d("LabelTemplateCategoryState.INIT ")
                    // The Init state only triggers the category request. The list is filled when
                    // Success arrives.
                    viewModel.sendUiIntent(LabelEditIntent.GetTemplateCategory)
                }

                is TemplateCategoryState.Success -> {
                    Timber.d("LabelTemplateCategoryState.SUCCESS")
                    categoryState.list?.let { list ->
                        list.forEachIndexed { index, data ->
                            val idx = index + 1

                            val existingTab = elementList.find { _triple -> _triple.first == data.id }
                            if (existingTab != null) {
                                // A category that is already listed keeps its original third
                                // value. Only its name is refreshed, so repeated Success states do
                                // not renumber tabs.
                                elementList[elementList.indexOf(existingTab)] =
                                    Triple(data.id, data.category_name, elementList[elementList.indexOf(existingTab)].third)
                            } else {
                                // New categories get position index + 1 because slot 0 holds the
                                // fixed "最近" entry. Each new category also loads materials when a
                                // printer is connected.
                                elementList.add(Triple(data.id, data.category_name, idx))
                                PrinterConnectManager.instance.getCurrentPrinter()?.let { device ->
                                    Timber.d("template category added,device:${device.name}")
                                }
                            }
                        }
                        // Tabs are rebuilt once, after every category has been merged.
                        changTemplateTabView()
                    }
                }

                else -> {}
            }
        }
    }

    private fun onBarcodeTypeListClick(v: View) {
        // map is used only for its side effect. It checks exactly the entries whose simpleName
        // equals the current barcodeInfo.
        barcodeTypeList.forEach { it.cheched = barcodeInfo.simpleName == it.barcodeInfo.simpleName }
        barcodeTypeAdapter?.submitList(barcodeTypeList)
        binding.includeToolsBarcode.cbTabToolsBarcodeArrow.isChecked = true
        binding.includeToolsBarcode.rlvToolsBarcodeType.visible()
        binding.includeToolsBarcode.etTabToolsBarcodeEdit.hideKeyboard()
    }

    private fun onFontSizeDecrease(v: View) {
        canvasView?.selectElement?.let { element ->
            if (element is TextViewElement) {
                // toFloat throws if the field text is not a plain number.
                val current = binding.tvTabToolsTextStyleLineSize.text.toString().toFloat()
                // The value is clamped to 0..5 before stepping. At 0 or below, the field is reset
                // to "0" and the element is left unchanged.
                if (current <= 0) {
                    binding.tvTabToolsTextStyleLineSize.setText("0")
                    return
                }
                // "#.#" keeps one decimal, for example 1.0 - 0.1 gives "0.9" and 0.1 - 0.1 gives
                // "0". The element receives the parsed text, so it matches the field.
                val text = DecimalFormat("#.#").format(current - 0.1f)
                binding.tvTabToolsTextStyleLineSize.setText(text)
                element.setLineSpacing(text.toFloat())
            }
        }
    }

    private fun onFontSizeIncrease(v: View) {
        canvasView?.selectElement?.let { element ->
            if (element is TextViewElement) {
                val current = binding.tvTabToolsTextStyleLineSize.text.toString().toFloat()
                // At 5 or above, the field is reset to "5.0" and nothing is applied. From 4.9 a
                // step gives "5".
                if (current >= 5) {
                    binding.tvTabToolsTextStyleLineSize.setText("5.0")
                    return
                }

                val text = DecimalFormat("#.#").format(current + 0.1f)
                binding.tvTabToolsTextStyleLineSize.setText(text)
                element.setLineSpacing(text.toFloat())
            }
        }
    }

    private fun loadSavedBarcodeType(): BarcodeInfo {
        val kv = MmkvUtils.defaultStore
        Timber.d("T::class,${String::class},KV_BARCODE_TYPE,${String::class.simpleName}")
        // A missing key decodes to "".
        val typeName = kv.decodeString("KV_BARCODE_TYPE", "") as String
        // A blank value, or the text "null" in any case, counts as unset. An unknown name also
        // falls back to CODE_128.
        if (!typeName.trim().equals("null", ignoreCase = true) && typeName.trim().isNotEmpty()) {
            BarcodeInfo.getBarcodeInfoByName(typeName)?.let { return it }
        }
        return BarcodeInfo.CODE_128
    }

    private fun initTabLayout() {
        elementList.clear()
        // Slot 0 is always the "最近" entry with id -1. It is re-added after clear so the later
        // category offsets stay valid.
        elementList.add(Triple(-1L, "最近", -1))

        binding.tlTabToolsTemplate.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                applySelectedTabStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                applySelectedTabStyle(tab)
                try {
                    // This indexes elementList by pager position, so elementList order must match
                    // the pages. An out-of-range index is swallowed by the catch.
                    trackTagEvent(
                        this@LabelEditActivity,
                        elementList[binding.vpTabToolsTemplate.currentItem].first,
                        "template",
                        elementList[binding.vpTabToolsTemplate.currentItem].second
                    )
                } catch (e: Throwable) {
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                applyUnselectedTabStyle(tab)
            }
        })
        changTemplateTabView()
    }

    /**
     * 重置条形码工具
     */
    private fun resetBarcodeTools(refreshLastFilter: Boolean = true) {
        //清除编辑框焦点
        binding.includeToolsBarcode.etTabToolsBarcodeEdit.clearFocus()
        binding.clBlog.hideKeyboard()
        binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.visible()
        binding.includeToolsBarcode.tvTabToolsBarcodeTitleType.visible()
        binding.includeToolsBarcode.cbTabToolsBarcodeArrow.visible()
        binding.includeToolsBarcode.rlvToolsBarcodeType.gone()
        binding.includeToolsBarcode.etTabToolsBarcodeEdit.setText("")
        binding.includeToolsBarcode.cbTabToolsBarcodeBottom.isChecked = true
        binding.includeToolsBarcode.cbTabToolsBarcodeCenter.isChecked = false
        binding.includeToolsBarcode.cbTabToolsBarcodeTop.isChecked = false
        binding.includeToolsBarcode.cbTabToolsBarcodeArrow.isChecked = false
        // With false, the current barcodeInfo is kept. It must already be set, or reading
        // simpleName below throws because the property is lateinit.
        if (refreshLastFilter) {
            barcodeInfo = loadSavedBarcodeType()
        }
        binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.text = barcodeInfo.simpleName
        binding.includeToolsBarcode.tvTabToolsBarcodeDesTips.text = barcodeInfo.regContext
        Timber.d("currentBarCodeType:$barcodeInfo")
        applyBarcodeFilter()
    }

    /**
     * The checked button is drawn at 15dp bold, and any other button at 14dp normal.
     */
    private fun updateRadioTextStyle(radioButton: RadioButton) {
        if (radioButton.isChecked) {
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            radioButton.setTypeface(null, Typeface.BOLD)
        } else {
            radioButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            radioButton.setTypeface(null, Typeface.NORMAL)
        }
    }

    /**
     * 根据最新选中的条形码类型过滤条形码
     */
    private fun applyBarcodeFilter() {
        // The new filters only act on later typing. The loop below re-checks text that is already
        // in the field against the new type.
        binding.includeToolsBarcode.etTabToolsBarcodeEdit.filters = arrayOf<InputFilter>(
            BarcodeUtils.createRegexFilter(barcodeInfo.reg),
            InputFilter.LengthFilter(barcodeInfo.maxLength),
        )
        val text = binding.includeToolsBarcode.etTabToolsBarcodeEdit.text.toString()
        var result = ""
        // Each character is matched on its own against reg. For example, if reg accepts only
        // digits, "A12B3" becomes "123".
        for (i in text.indices) {
            val valueString = text[i].toString()
            if (BarcodeUtils.findPattern(valueString, barcodeInfo.reg)) {
                result += text[i]
            }
        }
        binding.includeToolsBarcode.etTabToolsBarcodeEdit.setText(result)
        // The cursor is moved to the end only when some text survives the filter.
        if (result.isNotEmpty()) {
            binding.includeToolsBarcode.etTabToolsBarcodeEdit.setSelection(binding.includeToolsBarcode.etTabToolsBarcodeEdit.length())
        }
    }

    /**
     * 水平滚动到最右边
     */
    private fun scrollToRight() {
        Timber.d("horizontalScrollToRight")
        scrollContainer?.apply {
            // Nothing happens when scrollContainer is null.
            val maxScrollX = getChildAt(0).width
            val scroller = OverScroller(this@LabelEditActivity)
            // The scroll stops 40px short of the child's right edge. With a child width of 1000
            // and scrollX 300, it scrolls 660 over scrollDuration ms.
            val scrollAmount = maxScrollX - scrollX - 40 // 计算需要滚动的距离
            Timber.d("scrollX:$maxScrollX,   $scrollX, scrollAmount:$scrollAmount")
            scroller.startScroll(scrollX, 0, scrollAmount, 0, scrollDuration)
            // The scroller is driven from a posted runnable, so it starts after the current frame
            // rather than inside this call.
            post {
                runScrollSafely(this@LabelEditActivity, this, scroller)
            }
        }
    }

    /**
     * Resumes with allGranted, so a partial grant counts as false. Each callback resumes the
     * continuation once, and the caller stays suspended until one of them fires.
     */
    internal suspend fun hasCameraPermission(permission: List<IPermission>): Boolean = suspendCoroutine { continuation ->
        XXPermissions.with(this)
            .permissions(permission)
            .description(PermissionDescription())
            .request(CameraPermissionCallback(continuation))
    }

    private fun onDatePickClick3(activity: LabelEditActivity, view: View?) {
        activity.resetElementAlignment()
    }

    private fun onDatePickBackClick(activity: LabelEditActivity, view: View?) {
        activity.resetElementAlignment()
    }

    private fun onDatePickCloseClick(activity: LabelEditActivity, view: View?) {
        activity.resetElementAlignment()
    }

    private fun onClipClick5(activity: LabelEditActivity, view: View?) {
        activity.toggleToolsPanel(activity.binding.clTabToolsFrame)
        // Any Throwable from the event call is swallowed. The panel switch above has already
        // happened either way.
        try {
            QtEventUtils.qtEditorToolsClick(
                activity.labelSize.width.toString(),
                activity.labelSize.height.toString(),
                "13",
                PrinterConnectManager.instance.isConnected())
        } catch (_: Throwable) {
        }
    }

    private fun onClipCloseClick(activity: LabelEditActivity, view: View?) {
        activity.toggleToolsPanel(activity.binding.clTabToolsFrame)
    }

    private fun initToolsListeners2() {
        binding.ivTabToolsTime.setOnClickListener { view ->
            addTextTimeElement3(this, view)
        }
        binding.ivTabToolsTimeSure.setOnClickListener { view ->
            addTextTimeElement3(this, view)
        }
        binding.ivTabToolsTimeClose.setOnClickListener { view ->
            onTimeToolsCloseClick(this, view)
        }
        binding.rgToolsTimeDay.setOnCheckedChangeListener { group, checkedId ->
            onTimeFormatChecked(this, group, checkedId)
        }
        binding.rgToolsTime.setOnCheckedChangeListener { group, checkedId ->
            onTimeTabChecked(this, group, checkedId)
        }
        binding.rgToolsTimeHour.setOnCheckedChangeListener { group, checkedId ->
            onTimeFormatChanged(group, checkedId)
        }
        binding.switchTabToolsTimeDay.setOnCheckedChangeListener { buttonView, isChecked ->
            onDateCheckedChanged(buttonView, isChecked)
        }
        binding.switchTabToolsTimeHour.setOnCheckedChangeListener { buttonView, isChecked ->
            onTimeCheckedChanged(buttonView, isChecked)
        }
        binding.tvTimeTitle.setOnClickListener { view ->
            onDatePickClick(view)
        }
        binding.ivTimeClose.setOnClickListener { view ->
            onDatePickCloseClick(this, view)
        }
    }

    private fun initToolsGraffiti() {
        /**
         * 涂鸦
         */
        binding.ivTabToolsGraffitiClose.setOnClickListener { view ->
            showGraffitiTools(this, view)
        }
        binding.ivTabToolsGraffiti.setOnClickListener { view ->
            onGraffitiToolsClick(this, view)
        }
        binding.vTabToolsGraffiti.setOnClickListener { view ->
            onGraffitiTabClick(view)
        }
        // Repeat taps within 1500 ms are ignored, so one confirm adds only one page.
        binding.ivTabToolsGraffitiSure.setSingleClickListener(1500) {
            lifecycleScope.launch {
                finishGraffiti(this@LabelEditActivity)
            }
        }

        binding.cbTabToolsGraffitiBrush.setOnCheckedChangeListener { buttonView, isChecked ->
            onDoodleCheckedChanged(buttonView, isChecked)
        }
        binding.cbTabToolsGraffitiEraser.setOnCheckedChangeListener { buttonView, isChecked ->
            onEraserCheckedChanged(buttonView, isChecked)
        }

        binding.cbTabToolsGraffitiRev.setOnClickListener { view ->
            onUndoClick(view)
        }
        binding.cbTabToolsGraffitiRestore.setOnClickListener { view ->
            binding.gdTabToolsGraffiti.resetPath()
        }

        binding.sbTabToolsGraffitiSize.setOnValueChangeListener { slider, value, fromUser ->
            onGraffitiSizeChanged(slider, value, fromUser)
        }
    }

    private fun onTimeToolsCloseClick(activity: LabelEditActivity, view: View?) {
        activity.toggleToolsPanel(activity.binding.clTabToolsTime)
    }

    private fun applyLayoutChange(
        parentViewGroup: ConstraintLayout,
        viewGroup: ConstraintLayout,
        emptyView: View,
        isChangeHeight: Boolean = true,
        viewAction: (() -> Unit)? = null
    ) {
        // The current layout is cloned first, so only the constraints changed here differ from
        // what is on screen.
        constraintSet.clone(parentViewGroup)
        if (isChangeHeight) {
            // The old top constraint is cleared before the new one is connected. This pins
            // emptyView's top to viewGroup's top.
            constraintSet.clear(emptyView.id, ConstraintSet.TOP)
            constraintSet.connect(
                emptyView.id,
                ConstraintSet.TOP,
                viewGroup.id,
                ConstraintSet.TOP
            )
        }
        constraintSet.setVisibility(viewGroup.id, View.VISIBLE)
        constraintSet.applyTo(parentViewGroup)
        // Runs after applyTo, so the action sees the updated constraints.
        viewAction?.invoke()
    }

    /**
     * 检查扫码权限
     * @return true:已具足权限
     */
    internal suspend fun hasScanPermission(activity: Activity): Boolean {
        // Returns false before any permission dialog when the device has no Bluetooth support.
        val isSupported = DeviceCapabilityChecker.DeviceStateChecker.isBluetoothSupported(this)
        Timber.d("设备是否支持蓝牙: $isSupported")
        if (!isSupported) {
            return false
        }
        // Same suspend pattern as the camera request. Only a full grant of every Bluetooth
        // permission yields true.
        var granted = suspendCoroutine<Boolean> { cou ->
            XXPermissions.with(activity)
                .permissions(PermissionGroups.getBluetoothPermissions())
                .description(PermissionDescription())
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<IPermission>, allGranted: Boolean) {
                        cou.resume(allGranted)
                    }

                    override fun onDenied(permissions: MutableList<IPermission>, doNotAskAgain: Boolean) {
                        Timber.e("onDenied: $permissions")
                        cou.resume(false)
                    }
                })
        }
        // Location is checked only after permissions are granted. The popup receives the
        // continuation and supplies the result itself.
        if (granted && !DeviceCapabilityChecker.DeviceStateChecker.isLocationEnabled(this)) {
            Timber.d("定位开关没打开")
            granted = suspendCoroutine { showJumpSettingPopup(JumpSettingType.GPS, it) }
        }
        // Skipped when the location step returned false, so the user never sees the Bluetooth
        // popup after declining location.
        if (granted && !DeviceCapabilityChecker.DeviceStateChecker.isBluetoothEnabled(App.INSTANCE)) {
            Timber.d("蓝牙开关没打开")
            granted = suspendCoroutine { showJumpSettingPopup(JumpSettingType.BLE, it) }
        }
        Timber.d("hasScanPermission结果:$granted")
        return granted
    }

    /**
     * 添加日期模板时间的元素
     * 显示时间工具
     */
    private fun addTextTimeElement3(activity: LabelEditActivity, view: View?) {
        activity.toggleToolsPanel(activity.binding.clTabToolsTime)
        // The same timestamp feeds both the formatted text and the element's stored time, so the
        // two always agree.
        val currentTimeMillis = System.currentTimeMillis()
        val formattedDateTime = activity.refreshDateTime(currentTimeMillis)
        activity.postTextElement(content = formattedDateTime.first, isTime = true, time = currentTimeMillis, dataFormat = formattedDateTime.second, type = "type_text_time")
        try {
            QtEventUtils.qtEditorToolsClick(activity.labelSize.width.toString(), activity.labelSize.height.toString(), "15", PrinterConnectManager.instance.isConnected())
        } catch (_: Throwable) {
        }
    }

    internal fun showBarcodeTypePopup(decorationContainerView: DecorationContainerView, anchorView: View) {
        var isBatch = false
        var contentList: List<String> = mutableListOf()

        // Only the first batch TextViewElement is used. Without one, no popup is shown.
        for (it in decorationContainerView.mElementList) {
            if (it is TextViewElement) {
                if (it.isBatch()) {
                    contentList = it.getTextList()
                    isBatch = true
                    break
                }
            }
        }
        if (isBatch) {

            //先销毁重新创建
            if (colorPickPopup != null) {
                colorPickPopup?.onDestroy()
                colorPickPopup = null
            }
            colorPickPopup = BatchPrintPopup(this)
            colorPickPopup!!.showPopupWindow(anchorView)

            // Entries are joined with "/" and passed with their count. For example, ["A","B","C"]
            // gives "A/B/C" and 3.
            colorPickPopup?.showBatchInfo(contentList.joinToString("/"), contentList.size)
        }
    }

    /**
     * 请求蓝牙权限
     */
    private fun blePermissionRequestAndConnect() {
        lifecycleScope.launch {
            val flag = hasCameraPermission(PermissionGroups.getBluetoothPermissions())
            // If loading the label data fails, no Bluetooth connection is attempted.
            if (!flag) return@launch

            // 切回主线程
            withContext(Dispatchers.Main) {
                reconnectBlePopup()
            }
        }
    }

    /**
     * 按钮状态显示
     */
    internal fun updateSaveButtonState() {
        // The mirror checkbox is managed only for label codes starting with "XL_". It is enabled
        // only while the canvas has a selected element. For other codes its state is left
        // untouched.
        if (labelCode.startsWith("XL_")) {
            canvasView?.let {
                if (it.selectElement != null) {
                    binding.cbElementMirror.isEnabled = true
                } else {
                    binding.cbElementMirror.isEnabled = false
                }
            } ?: run {
                binding.cbElementMirror.isEnabled = false
            }
        }
    }

    private fun updateBgToolVisibility() {
        // The background tool's icon and label are always shown or hidden together.
        if (UserSession.isUserRole()) {
            binding.ivTabToolsBg.visible()
            binding.tvTabToolsBg.visible()
        } else {
            binding.ivTabToolsBg.gone()
            binding.tvTabToolsBg.gone()
        }
    }

    /**
     * A null pair and NO_CARE only log. GAP changes nothing when the device reports no size.
     */
    private fun refreshLabelInfo(changeLabelEnum: Pair<PrinterDevice, ChangeLabelEnum>?, type: Int) {
        Timber.d("1、refreshLabelInfoAndTextInfo:$type, $changeLabelEnum")

        changeLabelEnum?.let { pair ->
            when (pair.second) {

                ChangeLabelEnum.GAP -> {

                    val switchSize = getLabelSizeFromDevice(pair.first)
                    val labelSize = labelSize
                    Timber.d("switchSize:$switchSize, currentLabelInfo:$labelSize")
                    switchSize?.let {
                        // The list rebuild is posted to Dispatchers.Main, so it may run after
                        // selectLabelSize below.
                        refreshLabelSizeAdapter()
                        selectLabelSize(it, 10)
                    }

                }

                ChangeLabelEnum.CONTINUOUS -> {
                    // Continuous labels always start in adaptive mode. The fixed-length controls
                    // are disabled, and checkedHeadId is kept in step with the checked radio.
                    labelSize = LabelSizeInfo.LABEL_CONTINUE_15

                    binding.tvHeadSize.text = "标签长度："
                    binding.tvHeadSizeDes.text = "30mm"
                    binding.etHeadFixedDes.setText("30")

                    binding.cbHeadSize.isChecked = false
                    binding.decvBody.setNeedAutoUnSelect(false)
                    binding.decvBody.setLabelMode(LabelType.CONTINUOUS_LABEL)
                    binding.decvBody.setContinuousType(ContinuousType.ADAPTIVE)

                    //初始化
                    binding.rbHeadContinueFixed.isChecked = false
                    binding.rbHeadContinueAdaptive.isChecked = true
                    binding.etHeadFixedDes.isEnabled = false
                    binding.ibHeadFixedMinus.isEnabled = false
                    binding.ibHeadFixedAdd.isEnabled = false
                    binding.tvHeadFixedSize.isEnabled = false
                    checkedHeadId = binding.rbHeadContinueAdaptive.id

                    if (binding.clHeadGapSelect.isVisible()) {
                        binding.clHeadGapSelect.gone()
                    }
                    binding.toolbarTitle.text = "连续标签"
                    // The continuous-label animation plays only while printing.
                    if (isPrinting) {
                        toolsPanel?.let { toggleToolsPanel(it) }
                    }
                    labelType = LabelType.CONTINUOUS_LABEL
                }

                ChangeLabelEnum.NO_CARE -> {
                    Timber.d("refreshLabelInfoAndTextInfo.NO_CARE")
                }
            }
        } ?: Timber.d("refreshLabelInfoAndTextInfo.NO_CARE2")
    }

    /**
     * With no connected printer the size list is left as it is.
     */
    internal fun refreshLabelSizeAdapter() {
        val device = PrinterConnectManager.instance.currentPrinter
        device ?: return

        lifecycleScope.launch(Dispatchers.Main) {
            // The lists replace one another in order, so the last matching one wins. Q1/Q2/Q3 is
            // the default, Q5 covers Q5/Q20/GE230, and the cable list applies when rfidColor
            // starts with "XL_". The first entry of the chosen list is always marked selected.
            labelSizeList.clear()
            LabelSizeInfo.labelSizeListInQ1Q2Q3()
                .forEachIndexed { index, labelSizeInfo ->
                    labelSizeList.add(
                        LabelSizeData(labelSizeInfo, index == 0)
                    )
                }

            if (device.isQ5OrQ20Series() || device.isGE230()) {
                labelSizeList.clear()
                LabelSizeInfo.labelSizeListInQ5().forEachIndexed { index, labelSizeInfo ->
                    labelSizeList.add(
                        LabelSizeData(labelSizeInfo, index == 0)
                    )
                }
            }

            val rfidColor = device.status.rfidColor
            // rfidColor counts as absent when it is null, blank after trimming, or the literal
            // text "null" in any case.
            if (rfidColor != null && !rfidColor.trim().equals("null", true)
                && rfidColor.trim().length > 0
            ) {
                if (device.status.rfidColor.startsWith("XL_")) {
                    labelSizeList.clear()
                    LabelSizeInfo.labelSizeListInCable().forEachIndexed { index, labelSizeInfo ->
                        labelSizeList.add(
                            LabelSizeData(labelSizeInfo, index == 0)
                        )
                    }
                }
            }
            labelSizeAdapter?.submitList(labelSizeList)
        }
    }

    private fun showCablePreviewPopup(check: Boolean) {
        Timber.d("cablePreviewPopupWindow:$check")

        // Any previous popup is destroyed before a new one is created, so at most one cable
        // preview is open at a time.
        if (barcodePopup != null) {
            barcodePopup?.onDestroy()
            barcodePopup = null
        }
        barcodePopup = CablePreviewPopup(this)
        barcodePopup?.showPopupWindow()
        // The preview state is applied after the popup is shown.
        barcodePopup?.setCablePreviewState(check)
    }

    private fun initBarcodeAdapter() {
        barcodeTypeAdapter = BarcodeTypeAdapter()
        binding.includeToolsBarcode.rlvToolsBarcodeType.layoutManager =
            LinearLayoutManager(this@LabelEditActivity, RecyclerView.VERTICAL, false)
        binding.includeToolsBarcode.rlvToolsBarcodeType.adapter = barcodeTypeAdapter

        //初始数据
        if (barcodeTypeList.isEmpty()) {
            BarcodeInfo.barcodeSizeAll()
                .forEachIndexed { index, recordData ->
                    barcodeTypeList.add(
                        BarcodeTypeData(
                            recordData,
                            index == 0
                        )
                    )
                }
        }
        barcodeTypeAdapter?.submitList(barcodeTypeList)

        barcodeTypeAdapter?.setOnDebouncedItemClick(200L) { adapter, view, position ->
            onBarcodeTypeItemClick(adapter, view, position)
        }
    }

    /**
     * Hides the drawing pad and opens the graffiti tools panel.
     */
    private fun onGraffitiTabClick(view: View) {
        binding.gdTabToolsGraffiti.gone()
        toggleToolsPanel(binding.clTabToolsGraffiti)
    }

    private fun onTimeFormatChanged(group: RadioGroup, checkedId: Int) {
        // Only a tap on the radio button counts; checks set from code, such as restoring state,
        // leave the time format alone.
        if (!group.findViewById<RadioButton>(checkedId).isPressed) {
            return
        }
        when (checkedId) {
            R.id.rb_tab_tools_time_hms -> {
                Timber.d("\u65f6\u5206\u79d2")
                timeFormat = "HH:mm:ss"
            }

            R.id.rb_tab_tools_time_hm -> {
                Timber.d("\u65f6\u5206")
                timeFormat = "HH:mm"
            }

            R.id.rb_tab_tools_time_ms -> {
                Timber.d("\u65f6")
                timeFormat = "HH\u65f6"
            }
        }
        Timber.d("rgToolsTimeHour:$dateFormat,$timeFormat")
        refreshTimeView()
    }

    internal fun refreshMaxWidth() {
        runCatching {
            // Any exception in the width clamp is swallowed by runCatching, so a printer lookup or
            // resize failure leaves the canvas as it was.
            PrinterConnectManager.instance.currentPrinter?.let { printer ->
                if (printer.printerType == PrinterType.NS_Q10PRO
                    || printer.printerType == PrinterType.NS_Q13PRO
                    || printer.printerType == PrinterType.NS_HY301
                ) {
                    // These three printer types cap continuous paper at 180, shown as "180mm".
                    printMaxLength = 180
                    if (labelType == LabelType.CONTINUOUS_LABEL) {
                        binding.decvBody.setCurrentMaxWidth(6)
                        // Example: maxHeight 600 gives basicsWidth 40 and setWidth 7200 px.
                        val basicsWidth = binding.decvBody.maxHeight / 15f
                        val setWidth = 180f * basicsWidth

                        Timber.d("btHeadContinueSure2:${binding.decvBody.width},${binding.decvBody.height},   basicsWidth:$basicsWidth  setWidth:$setWidth")
                        // The canvas is only ever shrunk here; a canvas already at or under
                        // setWidth is left unchanged.
                        if (binding.decvBody.width > setWidth) {
                            binding.tvHeadSizeDes.text = "180mm"
                            val setWidthInt = setWidth.toInt()
                            binding.decvBody.refreshWidth(setWidthInt, 1)
                            // Elements lying past the new width are dropped along with the resize.
                            binding.decvBody.removeElementsBeyondWidth(setWidthInt)
                            // The refresh waits 100 ms on the lifecycle scope, so it is cancelled
                            // if the activity is destroyed first.
                            lifecycleScope.launch {
                                delay(100)
                                binding.cslBody.scrollToEdge()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns (true, maxHeight) when the label, fitted to the screen width less 44 dp, would be
     * taller than 57% of the screen height less 100 dp; else (false, 0).
     */
    internal fun calculateLabelMaxHeight(): Pair<Boolean, Int> {
        val oneWidth = resources.displayMetrics.widthPixels - dpToPxInt(44)
        // Example: 1080 px wide at density 3 gives 948; a 40 x 30 label gives 948 * 30 / 40 = 711.
        val oneHeight = oneWidth * labelSize.printHeight / labelSize.printWidth
        // Example: 2340 px high gives 1333.8 - 300 = 1033, so 711 fits and (false, 0) is returned.
        val maxHeight = (resources.displayMetrics.heightPixels * 0.57f
                - dpToPxInt(64) - dpToPxInt(36)).toInt()
        Timber.d("calculateLabelMaxHeight:oneWidth:$oneWidth,oneHeight:$oneHeight,maxHeight:$maxHeight")
        return if (oneHeight > maxHeight) Pair(true, maxHeight) else Pair(false, 0)
    }

    private fun onBarcodeTypeItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // A null item is ignored.
        val data = adapter.getItem(position) as BarcodeTypeData?
        if (data != null) {
            try {
                Timber.d("\u66f4\u65b0\u6761\u5f62\u7801\u683c\u5f0f\u6570\u636e:$data")
                barcodeInfo = data.barcodeInfo
                binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.text = data.barcodeInfo.simpleName
                for (item in barcodeTypeList) {
                    // Exactly the items whose simpleName matches the chosen type end up checked.
                    item.cheched = barcodeInfo.simpleName == item.barcodeInfo.simpleName
                }
                barcodeTypeAdapter?.submitList(barcodeTypeList)
                barcodeCreate(binding.includeToolsBarcode.etTabToolsBarcodeEdit.text.toString(), barcodeInfo, true)
                binding.includeToolsBarcode.etTabToolsBarcodeEdit.hideKeyboard()
                // The choice is stored under "KV_BARCODE_TYPE" by simpleName.
                MmkvUtils.defaultStore.encode("KV_BARCODE_TYPE", data.barcodeInfo.simpleName)
            } catch (e: Exception) {
                Timber.d("barcodeTypeAdapter,e:${e.printStackTrace()}")
            }
        }
    }

    private fun onToolsCloseClick(view: View) {
        closeToolsPanel()
    }

    /**
     * Doodle and eraser are exclusive and one always stays on; checking one clears the other.
     */
    private fun onDoodleCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.cbTabToolsGraffitiEraser.isChecked = false
            binding.gdTabToolsGraffiti.mode = IMGMode.DOODLE
        } else if (button.isPressed) {
            binding.cbTabToolsGraffitiBrush.isChecked = true
        }
    }

    /**
     * Enables or disables the date format choices to match the box, then redraws the text.
     */
    private fun onDateCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // 日期与时间至少保留一项
            if (!binding.switchTabToolsTimeHour.isChecked) {
                // Reverting the tap fires this listener again, which sees the box checked and
                // returns.
                button.isChecked = true
                return
            }
            if (!button.isChecked) {
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false
                binding.rgToolsTimeDay.isEnabled = false
            } else {
                binding.rbTabToolsTimeYmd.isEnabled = true
                binding.rbTabToolsTimeYm.isEnabled = true
                binding.rbTabToolsTimeMd.isEnabled = true
                binding.rgToolsTimeDay.isEnabled = true
            }
            refreshTimeView()
        }
    }

    private fun refreshTimeView() {
        Timber.d("refreshTimeView:$dateFormat,$timeFormat")
        val container: BaseContainerView? = canvasView
        // Nothing happens unless the selected element is a text element.
        if (container != null && container.selectElement is TextViewElement) {
            val text: String?
            if (binding.switchTabToolsTimeDay.isChecked && binding.switchTabToolsTimeHour.isChecked) {
                if (dateFormat.isNullOrEmpty()) {
                    when (binding.rgToolsTimeDay.checkedRadioButtonId) {
                        binding.rbTabToolsTimeYmd.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsTimeYm.id -> dateFormat = "yyyy\u5e74MM\u6708"
                        binding.rbTabToolsTimeMd.id -> dateFormat = "MM\u6708dd\u65e5"
                    }
                }
                if (timeFormat.isNullOrEmpty()) {
                    when (binding.rgToolsTimeHour.checkedRadioButtonId) {
                        binding.rbTabToolsTimeHms.id -> timeFormat = "HH:mm:ss"
                        binding.rbTabToolsTimeHm.id -> timeFormat = "HH:mm"
                        binding.rbTabToolsTimeMs.id -> timeFormat = "HH\u65f6"
                    }
                }
                // The shared config gets both patterns.
                KvSettings.timeDataFormatDay = dateFormat
                KvSettings.timeDataFormatHour = timeFormat
                text = dateFormat + timeFormat
            } else if (binding.switchTabToolsTimeDay.isChecked && !binding.switchTabToolsTimeHour.isChecked) {
                if (dateFormat.isNullOrEmpty()) {
                    when (binding.rgToolsTimeDay.checkedRadioButtonId) {
                        binding.rbTabToolsTimeYmd.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsTimeYm.id -> dateFormat = "yyyy\u5e74MM\u6708"
                        binding.rbTabToolsTimeMd.id -> dateFormat = "MM\u6708dd\u65e5"
                    }
                }
                KvSettings.timeDataFormatDay = dateFormat
                // With time off, the shared time format is cleared to an empty string.
                KvSettings.timeDataFormatHour = ""
                text = dateFormat
            } else if (!binding.switchTabToolsTimeDay.isChecked && binding.switchTabToolsTimeHour.isChecked) {
                if (timeFormat.isNullOrEmpty()) {
                    when (binding.rgToolsTimeHour.checkedRadioButtonId) {
                        binding.rbTabToolsTimeHms.id -> timeFormat = "HH:mm:ss"
                        binding.rbTabToolsTimeHm.id -> timeFormat = "HH:mm"
                        binding.rbTabToolsTimeMs.id -> timeFormat = "HH\u65f6"
                    }
                }
                KvSettings.timeDataFormatDay = ""
                KvSettings.timeDataFormatHour = timeFormat
                text = timeFormat
            } else {
                if (dateFormat.isNullOrEmpty()) {
                    when (binding.rgToolsTimeDay.checkedRadioButtonId) {
                        binding.rbTabToolsTimeYmd.id -> dateFormat = "yyyy\u5e74MM\u6708dd\u65e5"
                        binding.rbTabToolsTimeYm.id -> dateFormat = "yyyy\u5e74MM\u6708"
                        binding.rbTabToolsTimeMd.id -> dateFormat = "MM\u6708dd\u65e5"
                    }
                }
                KvSettings.timeDataFormatDay = dateFormat
                KvSettings.timeDataFormatHour = ""
                text = dateFormat
            }
            (container.selectElement as TextViewElement).setDateFormat(text)
        }
    }

    /**
     * Like calculateLabelMaxHeight but fits to height, reserving 80 dp instead of 64; type is only
     * logged.
     */
    internal fun calculateLabelMaxWidth(type: Int): Pair<Boolean, Int> {
        val maxWidth = resources.displayMetrics.widthPixels - dpToPxInt(44)
        val maxHeight = (resources.displayMetrics.heightPixels * 0.57f
                - dpToPxInt(80) - dpToPxInt(36)).toInt()
        // Example: maxHeight 1000 and a 30 x 40 label give 750, compared with the screen width
        // less 44 dp.
        val oneWidth = maxHeight * labelSize.printHeight / labelSize.printWidth
        Timber.d("calculateLabelMaxWidth:$type,oneWidth:$oneWidth,maxWidth$maxWidth,maxHeight:$maxHeight")
        return if (oneWidth > maxWidth) Pair(true, maxWidth) else Pair(false, 0)
    }

    private fun initColorList() {
        val adapter = ColorListAdapter()
        val list = ArrayList<ColorListData>()
        // The first entry is fully transparent (alpha 00); the others are opaque and labelled by
        // their hex.
        list.add(ColorListData("\u900f\u660e", "#00000000"))
        list.add(ColorListData("000000", "#000000"))
        list.add(ColorListData("ffffff", "#ffffff"))
        list.add(ColorListData("FAE9D5", "#FAE9D5"))
        list.add(ColorListData("F5E8D8", "#F5E8D8"))
        list.add(ColorListData("D5C9B1", "#D5C9B1"))
        list.add(ColorListData("C2B7A4", "#C2B7A4"))
        list.add(ColorListData("C5B4A4", "#C5B4A4"))
        list.add(ColorListData("B4AEA5", "#B4AEA5"))
        list.add(ColorListData("949093", "#949093"))
        list.add(ColorListData("7B757E", "#7B757E"))
        list.add(ColorListData("DCE2DC", "#DCE2DC"))
        list.add(ColorListData("B3C2B2", "#B3C2B2"))
        list.add(ColorListData("93A18A", "#93A18A"))
        list.add(ColorListData("DBD9D8", "#DBD9D8"))
        list.add(ColorListData("E8CED2", "#E8CED2"))
        list.add(ColorListData("A0767C", "#A0767C"))
        list.add(ColorListData("8E5053", "#8E5053"))
        list.add(ColorListData("EEE9E6", "#EEE9E6"))
        list.add(ColorListData("C7BFCE", "#C7BFCE"))
        list.add(ColorListData("9EA4B7", "#9EA4B7"))
        list.add(ColorListData("8791A5", "#8791A5"))
        list.add(ColorListData("BFC7D2", "#BFC7D2"))
        list.add(ColorListData("ACB1B4", "#ACB1B4"))
        list.add(ColorListData("DFCBCE", "#DFCBCE"))
        list.add(ColorListData("EEEAE4", "#EEEAE4"))
        list.add(ColorListData("FDF8EC", "#FDF8EC"))
        adapter.setOnDebouncedItemClick { adapter2, view, position ->
            onColorItemClick(adapter2, view, position)
        }
        // 27 colours in 8 columns fill three rows and put 3 on a fourth.
        binding.rlvTabToolsBg.layoutManager = GridLayoutManager(this, 8)
        binding.rlvTabToolsBg.adapter = adapter
        adapter.submitList(list)
    }

    private fun onToolsBackClick(view: View) {
        closeToolsPanel()
    }

    private fun onEraserCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            binding.cbTabToolsGraffitiBrush.isChecked = false
            binding.gdTabToolsGraffiti.mode = IMGMode.ERASER
        } else if (button.isPressed) {
            binding.cbTabToolsGraffitiEraser.isChecked = true
        }
    }

    /**
     * Mirrors onDateCheckedChanged for the time box and its format choices.
     */
    private fun onTimeCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (button.isPressed) {
            // 日期与时间至少保留一项
            if (!binding.switchTabToolsTimeDay.isChecked) {
                button.isChecked = true
                return
            }
            if (!button.isChecked) {
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeMs.isEnabled = false
                binding.rgToolsTimeHour.isEnabled = false
            } else {
                binding.rbTabToolsTimeHms.isEnabled = true
                binding.rbTabToolsTimeHm.isEnabled = true
                binding.rbTabToolsTimeMs.isEnabled = true
                binding.rgToolsTimeHour.isEnabled = true
            }
            refreshTimeView()
        }
    }

    /**
     * The pager adapter is built only once. Later calls just notify it, so tabItems must be filled
     * before this runs. The mediator attached below rebuilds the tabs from the adapter, so both
     * read tabItems by position and it must stay in step with them. Any exception is logged and
     * the frame tab keeps its previous state.
     */
    private fun changeFrameTabView() {
        try {
            Timber.d("frameFragment:" + tabItems.size)

            when (framePagerAdapter == null) {
                true -> {
                    // A mediator is bound to the adapter present when it was attached, so it is
                    // dropped before a new adapter replaces the old one and recreated below.
                    frameTabMediator?.detach()
                    frameTabMediator = null
                    framePagerAdapter = object : FragmentStateAdapter(
                        supportFragmentManager, lifecycle
                    ) {
                        override fun createFragment(position: Int): Fragment {
                            val item = tabItems[position]
                            // Only the type and the id go to the fragment. The icon is used by the
                            // mediator.
                            return FrameTypeFragment(item.third, item.first)
                        }

                        override fun getItemCount(): Int {
                            return tabItems.size
                        }
                    }
                    binding.vpTabToolsFrame.adapter = framePagerAdapter
                }

                else -> {
                    framePagerAdapter?.notifyDataSetChanged()
                }
            }

            if (frameTabMediator == null) {
                frameTabMediator = TabLayoutMediator(
                    binding.tlTabToolsFrame,
                    binding.vpTabToolsFrame

                ) { tab: TabLayout.Tab, position: Int ->
                    val item = tabItems[position]
                    tab.text = item.second

                }
                frameTabMediator?.attach()
            }
            try {
                // Posted so resetToolsTemplateTab runs after the tab layout has taken the new
                // tabs.
                binding.tlTabToolsFrame.post(Runnable {
                    binding.vpTabToolsFrame.currentItem = 0
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            Timber.d("changeFrameTabView:${e.message}")
        }


    }

    /**
     * Reads the stored day and hour formats, writes the default day format back when both are
     * empty, and syncs the switches, the radio enabled states and the radio labels to the given
     * moment. It also stores that moment's fields in year through second. It returns the formatted
     * text and the pattern used.
     */
    private fun refreshDateTime(times: Long): Pair<String, String> {
        val instance: Date = Date(times)
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(times)
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        // columnCount holds the day of the month. month is 0-based, as Calendar.MONTH is.
        columnCount = calendar.get(Calendar.DAY_OF_MONTH)
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)
        second = calendar.get(Calendar.SECOND)


        var dateData = KvSettings.timeDataFormatDay
        val dateTimer = KvSettings.timeDataFormatHour
        // Nothing stored yet: default to the full date format
        if (dateData.isEmpty() && dateTimer.isEmpty()) {
            KvSettings.timeDataFormatDay = "yyyy年MM月dd日"
            dateData = "yyyy年MM月dd日"
        }
        // This overwrites whatever the radio listeners just put into the fields, so the output
        // always follows the values read from KvSettings.
        dateFormat = dateData
        timeFormat = dateTimer

        binding.switchTabToolsTimeDay.isChecked = dateFormat.isNotEmpty()
        binding.switchTabToolsTimeHour.isChecked = timeFormat.isNotEmpty()

        var format: String
        if (binding.switchTabToolsTimeDay.isChecked && binding.switchTabToolsTimeHour.isChecked) {
            binding.rbTabToolsTimeHms.isEnabled = true
            binding.rbTabToolsTimeHm.isEnabled = true
            binding.rbTabToolsTimeMs.isEnabled = true

            binding.cbTabToolsTimeHour.isEnabled = true

            binding.rbTabToolsTimeYmd.isEnabled = true
            binding.rbTabToolsTimeYm.isEnabled = true
            binding.rbTabToolsTimeMd.isEnabled = true

            binding.cbTabToolsTimeDay.isEnabled = true

            // check() can fire the group listeners, which call back into this method. On that
            // second pass the same ids are already checked, and RadioGroup ignores check() on the
            // current id, so the calls do not loop.
            when (dateFormat) {
                "yyyy年MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                "MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                "yyyy年MM月" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
            }

            when (timeFormat) {
                "HH:mm:ss" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                "HH:mm" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
                "HH时" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            }
            format = dateFormat + timeFormat
        } else if (binding.switchTabToolsTimeDay.isChecked && !binding.switchTabToolsTimeHour.isChecked) {
            binding.rbTabToolsTimeHms.isEnabled = false
            binding.rbTabToolsTimeHm.isEnabled = false
            binding.rbTabToolsTimeMs.isEnabled = false

            binding.cbTabToolsTimeHour.isEnabled = false

            binding.rbTabToolsTimeYmd.isEnabled = true
            binding.rbTabToolsTimeYm.isEnabled = true
            binding.rbTabToolsTimeMd.isEnabled = true

            binding.cbTabToolsTimeDay.isEnabled = true

            when (dateFormat) {
                "yyyy年MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                "MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                "yyyy年MM月" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
            }

            // With the hour part off, the hour group still gets a checked button, the one mapped
            // to "HH", so it is never left empty while disabled.
            binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)

            format = dateFormat
        } else if (!binding.switchTabToolsTimeDay.isChecked && binding.switchTabToolsTimeHour.isChecked) {

            binding.rbTabToolsTimeHms.isEnabled = true
            binding.rbTabToolsTimeHm.isEnabled = true
            binding.rbTabToolsTimeMs.isEnabled = true

            binding.cbTabToolsTimeHour.isEnabled = true

            binding.rbTabToolsTimeYmd.isEnabled = false
            binding.rbTabToolsTimeYm.isEnabled = false
            binding.rbTabToolsTimeMd.isEnabled = false

            binding.cbTabToolsTimeDay.isEnabled = false

            // With the day part off, the day group is parked on the full-date button while its
            // buttons are disabled.
            binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
            when (timeFormat) {
                "HH:mm:ss" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                "HH:mm" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
                "HH时" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            }

            format = timeFormat
        } else {

            binding.rbTabToolsTimeHms.isEnabled = false
            binding.rbTabToolsTimeHm.isEnabled = false
            binding.rbTabToolsTimeMs.isEnabled = false

            binding.cbTabToolsTimeHour.isEnabled = false
            binding.rbTabToolsTimeYmd.isEnabled = true
            binding.rbTabToolsTimeYm.isEnabled = true
            binding.rbTabToolsTimeMd.isEnabled = true

            binding.cbTabToolsTimeDay.isEnabled = true

            when (dateFormat) {
                "yyyy年MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                "MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                "yyyy年MM月" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
            }

            binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            format = dateFormat
        }
        // These labels use fixed patterns, whatever format is selected, so each option previews
        // the current moment in its own format.
        binding.cbTabToolsTimeDay.text = SimpleDateFormat(
            "yyyy年MM月dd日", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeYmd.text = SimpleDateFormat(
            "yyyy年MM月dd日", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeMd.text = SimpleDateFormat(
            "MM月dd日", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeYm.text = SimpleDateFormat(
            "yyyy年MM月", Locale.getDefault()
        ).format(instance)

        binding.cbTabToolsTimeHour.text = SimpleDateFormat(
            "HH时", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeHms.text =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(instance) + "(时:分:秒)"
        binding.rbTabToolsTimeHm.text =
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(instance) + "(时:分)"
        binding.rbTabToolsTimeMs.text =
            SimpleDateFormat("HH", Locale.getDefault()).format(instance) + "(时)"
        // SimpleDateFormat copies non-ASCII characters such as 年, 月 and 日 literally. Date and time
        // patterns are joined with no separator. With time only and "HH:mm", a moment of 9:05:30
        // gives ("09:05", "HH:mm"). With "HH时" it gives ("09时", "HH时").
        return Pair(SimpleDateFormat(format, Locale.getDefault()).format(instance), format)
    }

    /**
     * dateFormat and timeFormat here are the parameters, which shadow the fields of the same name,
     * so the switches set further down follow the caller's values and not the fields. Each call
     * replaces the listeners set below rather than adding more, because setOnCheckedChangeListener
     * keeps only one listener.
     */
    private fun refreshToolsFontView(
        isSelectedText: Boolean, colorIndex: Int, dateFormat: String, timeFormat: String
    ) {
        // Font controls are shown only for selected text on tab 0. In every other case they are
        // hidden together.
        when (isSelectedText && selectedTab == 0) {
            true -> {
                val textElement = canvasView?.selectElement as? TextViewElement
                binding.ibTabToolsTextStyleFontBold.isSelected = textElement?.isBold() == true
                binding.ibTabToolsTextStyleFontItalic.isSelected = textElement?.isItalic() == true

                binding.clTabToolsTextFont.visibility = View.VISIBLE
                binding.rlvTabToolsTextFont.visibility = View.VISIBLE

                binding.clTabToolsAlign.visibility = View.VISIBLE
                binding.clTabToolsTime.visibility = View.GONE

                binding.clTabToolsTextStyle.visibility = View.VISIBLE
                // Marked selected only when the selected text is unrotated.
                binding.clTabToolsTextStyle.isSelected = textElement?.rotation == 0f
                binding.clTabToolsFrame.visibility = View.VISIBLE


            }

            else -> {
                binding.clTabToolsTextFont.visibility = View.GONE
                binding.rlvTabToolsTextFont.visibility = View.GONE

                binding.clTabToolsAlign.visibility = View.GONE
                binding.clTabToolsTime.visibility = View.GONE

                binding.clTabToolsTextStyle.visibility = View.GONE
            }
        }

        val arraysColor = ContextCompat.getColorStateList(this, android.R.color.holo_blue_light)
        binding.rgToolsTimeDay.isVisible = binding.switchTabToolsTimeDay.isChecked
        binding.rbTabToolsTimeYmd.isVisible = binding.switchTabToolsTimeDay.isChecked
        binding.rbTabToolsTimeYm.isVisible = binding.switchTabToolsTimeDay.isChecked
        binding.rbTabToolsTimeMd.isVisible = binding.switchTabToolsTimeDay.isChecked

        // The tint follows the box: it is applied while checked and cleared when unchecked.
        binding.cbTabToolsTimeHour.setOnCheckedChangeListener { compoundButton, b ->
            binding.rgToolsTimeHour.isVisible = b
            if (b) {
                binding.cbTabToolsTimeHour.compoundDrawableTintList = arraysColor
            } else {
                binding.cbTabToolsTimeHour.compoundDrawableTintList = null
            }
        }

        when (binding.clTabToolsTime.visibility == View.VISIBLE) {
            true -> {
                when (selectedTab == 0) {
                    true -> {
                        binding.clTabToolsTimeStyle.visibility = View.VISIBLE
                        binding.clTabToolsTextEdit.visibility = View.GONE

                        binding.rgToolsTimeDay.isVisible = binding.switchTabToolsTimeDay.isChecked
                        binding.rbTabToolsTimeYmd.isVisible = binding.switchTabToolsTimeDay.isChecked
                        binding.rbTabToolsTimeYm.isVisible = binding.switchTabToolsTimeDay.isChecked
                        binding.rbTabToolsTimeMd.isVisible = binding.switchTabToolsTimeDay.isChecked

                        binding.rgToolsTimeHour.isVisible = binding.cbTabToolsTimeHour.isChecked

                        binding.switchTabToolsTimeDay.isChecked = dateFormat.isNotEmpty()
                        binding.switchTabToolsTimeHour.isChecked = timeFormat.isNotEmpty()


                        labelType?.let {
                            // clearCheck fires the day group listener with no checked id. That
                            // listener matches no branch, so nothing is reformatted.
                            binding.rgToolsTimeDay.clearCheck()



                            binding.rgToolsTimeDay.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeYmd.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeMd.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeYm.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }

                            binding.cbTabToolsTimeHour.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }

                            binding.rgToolsTimeHour.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeHms.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeHm.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeMs.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                        }

                    }

                    else -> {
                        binding.clTabToolsTimeStyle.visibility = View.GONE
                        binding.clTabToolsTextEdit.visibility = View.VISIBLE
                    }
                }

            }

            else -> {
                binding.clTabToolsTimeStyle.visibility = View.GONE
                binding.clTabToolsTextEdit.visibility = View.GONE
            }
        }

        // These switch listeners act only while labelType is set. With no label type, toggling
        // changes visibility nowhere.
        binding.switchTabToolsTimeDay.setOnCheckedChangeListener { compoundButton, isChecked ->
            labelType?.let {
                binding.rgToolsTimeDay.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeYmd.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeMd.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeYm.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }

            }
        }
        binding.switchTabToolsTimeHour.setOnCheckedChangeListener { compoundButton, isChecked ->
            labelType?.let {
                binding.rgToolsTimeHour.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeHms.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeHm.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeMs.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.cbTabToolsTimeHour.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }


            }
        }
        binding.rgToolsTimeDay.setOnCheckedChangeListener { group, checkedId ->
            fun fillTimeData() {
                binding.tvTabToolsTimeTitleTime.text = refreshDateTime(System.currentTimeMillis()).first
            }

            // Reads checkedRadioButtonId instead of checkedId. An id of -1 after clearCheck
            // matches no branch.
            when (binding.rgToolsTimeDay.checkedRadioButtonId) {
                binding.rbTabToolsTimeYmd.id -> {
                    this@LabelEditActivity.dateFormat = KvSettings.FORMAT_TO_DAY
                    fillTimeData()
                }


                binding.rbTabToolsTimeMd.id -> {
                    this@LabelEditActivity.dateFormat = KvSettings.FORMAT_TO_DAY_M_D
                    fillTimeData()
                }


                binding.rbTabToolsTimeYm.id -> {
                    this@LabelEditActivity.dateFormat = KvSettings.FORMAT_TO_DAY_Y_M
                    fillTimeData()
                }

            }
        }
        binding.rgToolsTimeHour.setOnCheckedChangeListener { group, checkedId ->
            fun fillTimeData() {
                binding.tvTabToolsTimeTitleTime.text = refreshDateTime(System.currentTimeMillis()).first
            }
            when (binding.rgToolsTimeHour.checkedRadioButtonId) {
                binding.rbTabToolsTimeHms.id -> {
                    this@LabelEditActivity.timeFormat = KvSettings.FORMAT_TIME_HMS
                    fillTimeData()
                }


                binding.rbTabToolsTimeHm.id -> {
                    this@LabelEditActivity.timeFormat = KvSettings.FORMAT_TIME_HM
                    fillTimeData()
                }


                binding.rbTabToolsTimeMs.id -> {
                    this@LabelEditActivity.timeFormat = KvSettings.FORMAT_TIME_H
                    fillTimeData()
                }

            }
        }
    }

    private fun onColorItemClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        Timber.d("onItemClick $position,${(adapter.getItem(position) as ColorListData?)?.name}")
        // A null item is ignored. Otherwise the color string is kept in labelCode and applied to
        // the canvas background.
        val colorListData: ColorListData? = adapter.getItem(position) as ColorListData?
        colorListData?.let {
            labelCode = it.color
            canvasView?.setBackgroundDrawableInColor(it.color)

        }


    }

    private fun onConfirmClick3(
        view: View
    ) {
        centerSelectedElement()
    }

    private fun onUndoClick(
        view: View
    ) {
        binding.gdTabToolsGraffiti.undo()
    }

    private fun onDatePickClick(view: View) {
        // The dialog opens on today. Calendar.MONTH is 0-based, which is what DatePickerDialog
        // expects.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The lambda parameters shadow the local year, month and day. onDatePicked receives the
        // picked values plus the calendar still set to now.
        val datePickerDialog = DatePickerDialog(this@LabelEditActivity,
            { datePicker, year, monthOfYear, dayOfMonth ->
                onDateSet(this@LabelEditActivity, calendar, datePicker, year, monthOfYear, dayOfMonth)
            },
            year,
            month,
            day)
        datePickerDialog.show()
    }

    /**
     * 更改标签时候
     * 1、清空然后恢复所有属性
     */
    private fun restoreDrawingPad(
        changeLabelEnum: Pair<PrinterDevice, ChangeLabelEnum>?,
        data: LabelBasicsData?,
        type: Int
    ) {
        Timber.i("3、restoreDrawingPad:$type, $changeLabelEnum, data:$data")
        if (changeLabelEnum != null) {
            when (changeLabelEnum.second) {
                ChangeLabelEnum.GAP -> {
                    Timber.i("切换为间隙标签，恢复数据:$data")
                    data?.let {
                        // Both coroutines are queued on Main in order. This one suspends at
                        // delay(150), so the relayout below runs before the elements are restored.
                        lifecycleScope.launch(Dispatchers.Main) {
                            // The field is read again when the coroutine runs, so a canvas
                            // released during the wait skips the restore.
                            val canvasView = this@LabelEditActivity.canvasView ?: return@launch
                            canvasView.clearAllElements()
                            delay(150)
                            var temp = it
                            // For a QH62 RFID model, the built-in template replaces the passed
                            // data: a 400×200 INTERVAL_LABEL with four text elements.
                            if (RfidModuleExt.isQh62(changeLabelEnum.first.status.rfidModel)) {
                                // QH62 使用内置的模板数据
                                temp = parseLabelBasicsData("""{"cover":"236868343990824961","id":1752563413578,"time":1752563413578,"type":"INTERVAL_LABEL","width":"400","height":"200","name":"QH62","orientation":true,"color":"#FFFFFF","sticker":[{"type":"type_text","scale":1,"rotate":0,"centerX":0.1242903,"centerY":0.5058111,"zIndex":0,"text":"照\n明\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false},{"type":"type_text","scale":1,"rotate":0,"centerX":0.3743148,"centerY":0.5020149,"zIndex":0,"text":"插\n座\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false},{"type":"type_text","scale":1,"rotate":0,"centerX":0.6236644,"centerY":0.4980555,"zIndex":0,"text":"空\n调\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false},{"type":"type_text","scale":1,"rotate":0,"centerX":0.87577,"centerY":0.5012453,"zIndex":0,"text":"冰\n箱\n开\n关","textSize":30,"textGravity":17,"isBold":false,"isItalic":false,"isUnderline":false,"orientationType":0,"letterSpacing":0,"lineSpacing":0,"fontType":0,"fontName":"默认字体","isBatch":false}]}""")
                            }
                            canvasView.recoverAllElement(temp, canvasView)
                            // The QH62 template sets color, so the RFID color is always applied on
                            // that path.
                            if (temp.color != null) {
                                judgeBackgroundState(changeLabelEnum.first.status.rfidColor, 50L, 11)
                            }
                        }
                    }
                    // This relayout runs even when data is null.
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding.clBody.requestLayout()  // 重新测量 + 布局
                        binding.clBody.invalidate()     // 触发重绘

                        binding.rootLayout.requestLayout()  // 重新测量 + 布局
                        binding.rootLayout.invalidate()     // 触发重绘
                    }
                }

                ChangeLabelEnum.CONTINUOUS -> {
                }

                ChangeLabelEnum.NO_CARE -> {
                    Timber.i("restoreDrawingPad.NO_CARE")
                }
            }
            // Every non-null pair returns here, so the log below fires only when no label change
            // was passed.
            return
        }
        Timber.i("restoreDrawingPad.NO_CARE2")
    }

    internal fun initViews() {
        // 设置打印按钮高度
        val printLayout = binding.clTabPrint
        // The cast requires the view's parent to be a ConstraintLayout. Any other parent throws
        // ClassCastException.
        val printPieParams = printLayout.layoutParams as ConstraintLayout.LayoutParams
        printPieParams.height = this@LabelEditActivity.dpToPxInt(65)
        // The params are assigned back so the view relayouts with the new height.
        printLayout.layoutParams = printPieParams

        //设置字体弹窗间距
        val clTabToolsTextStyleFontSize = binding.clTabToolsTextStyleFontSize
        val fontSizeParams = clTabToolsTextStyleFontSize.layoutParams as ConstraintLayout.LayoutParams
        fontSizeParams.bottomMargin = this@LabelEditActivity.dpToPxInt(15)
        clTabToolsTextStyleFontSize.layoutParams = fontSizeParams


        //设置涂鸦画笔间距
        val clTabToolsGraffitiBrush = binding.cbTabToolsGraffitiBrush
        val clTabToolsGraffitiBrushParams = clTabToolsGraffitiBrush.layoutParams as ConstraintLayout.LayoutParams
        clTabToolsGraffitiBrushParams.bottomMargin = this@LabelEditActivity.dpToPxInt(10)
        clTabToolsGraffitiBrush.layoutParams = clTabToolsGraffitiBrushParams


        //设置图片背景间距
        val clTabToolsBackground = binding.btTabToolsBgUpload
        val clTabToolsBackgroundParams = clTabToolsBackground.layoutParams as ConstraintLayout.LayoutParams
        clTabToolsBackgroundParams.bottomMargin = this@LabelEditActivity.dpToPxInt(15)
        clTabToolsBackground.layoutParams = clTabToolsBackgroundParams


        //设置时间类型日间距
        val clToolsTimeInfoDay = binding.rgToolsTimeDay
        val clToolsTimeInfoDayParams = clToolsTimeInfoDay.layoutParams as ConstraintLayout.LayoutParams
        clToolsTimeInfoDayParams.bottomMargin = this@LabelEditActivity.dpToPxInt(10)
        clToolsTimeInfoDay.layoutParams = clToolsTimeInfoDayParams


        //设置文本对齐间距
        val includeText = binding.includeTextAlign.clTabToolsTextMove
        val includeTextParams = includeText.layoutParams as ConstraintLayout.LayoutParams
        includeTextParams.bottomMargin = this@LabelEditActivity.dpToPxInt(35)
        includeText.layoutParams = includeTextParams


        //设置时间对齐间距
        val includeTime = binding.includeTimeAlign.clTabToolsTextMove
        val includeTimeParams = includeTime.layoutParams as ConstraintLayout.LayoutParams
        includeTimeParams.bottomMargin = this@LabelEditActivity.dpToPxInt(35)
        includeTime.layoutParams = includeTimeParams


        //设置图案对齐间距
        val includePic = binding.includeAlignAlign.clTabToolsTextMove
        val includePicParams = includePic.layoutParams as ConstraintLayout.LayoutParams
        includePicParams.bottomMargin = this@LabelEditActivity.dpToPxInt(35)
        includePic.layoutParams = includePicParams


        //设置二维码对齐间距
        val includeCode = binding.includeQrcodeAlign.clTabToolsTextMove
        val includeCodeParams = includeCode.layoutParams as ConstraintLayout.LayoutParams
        includeCodeParams.bottomMargin = this@LabelEditActivity.dpToPxInt(35)
        includeCode.layoutParams = includeCodeParams

        //设置多行文本框对齐间距
        val includeLine = binding.includeLineAlign.clTabToolsTextMove
        val includeLineParams = includeLine.layoutParams as ConstraintLayout.LayoutParams
        includeLineParams.bottomMargin = this@LabelEditActivity.dpToPxInt(35)
        includeLine.layoutParams = includeLineParams

        binding.toolbar.setNavigationOnClickListener { showSwitchPopup(SwitchPopupType.SAVE) }

        // The adaptive option is the default checked continuous-label choice.
        checkedHeadId = binding.rbHeadContinueAdaptive.id
        binding.toolbarTitle.setOnClickListener { onToolbarTitleClick() }

        binding.clHeadSize.setOnClickListener {
            onLabelSizeClick()
        }

        binding.clHeadGapSelect.setOnClickListener {hideHeadGapSelect(it) }
        binding.clHeadContinueSelect.setOnClickListener { onHeadContinueCloseClick(it)}
        // 输入值限制在最小值和最大值之间
        binding.etHeadFixedDes.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Calling setText here fires this watcher again. The second pass sees an in-range
            // value and stops, so there is no loop.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // An empty field is left alone so the user can clear it before typing a new
                    // number.
                    if (it.toString().isNotEmpty()) {
                        val i = it.toString().toInt()
                        // Negative input is replaced with minLabelLength, which serves as the
                        // floor.
                        if (i<0){
                            binding.etHeadFixedDes.setText(minLabelLength.toString())
                        }
                        if (i>printMaxLength){
                            binding.etHeadFixedDes.setText(printMaxLength.toString())
                        }
                        // setText resets the cursor to the start, so it is moved back to the end.
                        binding.etHeadFixedDes.setSelection(binding.etHeadFixedDes.text.toString().length)
                    }
                }
            }
        })
        binding.ibHeadFixedAdd.setOnClickListener { incrementValue(this@LabelEditActivity,it) }
        binding.ibHeadFixedMinus.setOnClickListener { decrementValue(this@LabelEditActivity,it) }


        binding.rgHeadContinue.setOnCheckedChangeListener { group, checkedId -> onHeadContinueChanged(this@LabelEditActivity,group,checkedId) }
        binding.btHeadContinueSure.setOnClickListener {onHeadContinueSure(this@LabelEditActivity,it) }
        binding.btHeadContinueCancel.setOnClickListener { onHeadContinueCloseClick(it) }
    }

    private fun centerSelectedElementOnClick(activity: LabelEditActivity,view: View){
        activity.centerSelectedElement()
    }

    /** 保存为常用模板 */
    private fun saveCommonTemplate() {
        // The upload carries the background colour alongside the canvas data.
        val view = canvasView ?: return
        lifecycleScope.launch {
            loadCurrentElementViewData({ jsonData, bgPath ->
                if (jsonData != null && bgPath != null) {
                    viewModel.sendUiIntent(LabelEditIntent.CollectLabelUpload(jsonData, bgPath, labelCode))
                }
            }, this@LabelEditActivity, view)
        }
    }

    /** 完整重置贴纸Tab（强制刷新） */
    private fun refreshStickerTabs() {
        // The first call builds the adapter and drops any old mediator, because a mediator is
        // bound to one adapter. Later calls only notify the existing adapter, so colorList must
        // already hold the new entries. Any exception is only logged.
        try {
            Timber.d("changeStickerTabView:${stickerPagerAdapter}, stickerTabString:${colorList.size}")
            if (stickerPagerAdapter == null) {
                tabLayoutMediator?.detach()
                tabLayoutMediator = null
                stickerPagerAdapter = object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                    override fun createFragment(position: Int): Fragment {
                        return StickerTypeFragment(
                            colorList[position].first,
                            colorList[position].third as? StickerData
                        )
                    }

                    override fun getItemCount(): Int {
                        return colorList.size
                    }
                }
                binding.vpTabToolsSticker.adapter = stickerPagerAdapter
            } else {
                stickerPagerAdapter?.notifyDataSetChanged()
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
                binding.tlTabToolsSticker.post { binding.vpTabToolsSticker.setCurrentItem(0) }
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
                            // The id is the part of the folder name after the last "_", e.g.
                            // "s_12" (the sticker prefix and id) gives id 12. A name without a
                            // numeric id throws here, and that folder is skipped while the rest
                            // still load.
                            val stickerModel = childDirectory.name.split("_")
                            // The title uses the size before this add, so titles continue from
                            // entries already in the list, e.g. with 3 entries the next is "贴纸3".
                            val count = colorList.size
                            Timber.d("图包,子文件夹内有文件,$count:${childDirectory.absolutePath}")
                            colorList.add(
                                Triple(
                                    stickerModel.last().toLong(), "贴纸$count", StickerData(
                                        stickerModel.last().toLong(),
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
            binding.vpTabToolsTemplate.setCurrentItem(0)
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
        binding.gdTabToolsGraffiti.setPenWidth(value)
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
        if (isPrinting) {
            toolsPanel?.let { toggleToolsPanel(it) }
        }
        if (labelType == LabelType.INTERVAL_LABEL) {
            val device = PrinterConnectManager.instance.currentPrinter
            // An interval-only device cannot switch to continuous, so no popup is shown. With no
            // device connected the switch is offered.
            if (device != null && !device.isSerialSupported()) {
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
                binding.tvHeadSize.text = "尺寸："
                binding.tvHeadSizeDes.text = labelSize.simpleName.toString()
                binding.cbHeadSize.isChecked = true
                binding.clHeadGapSelect.bringToFront()
                binding.clHeadGapSelect.visible()
                if (isPrinting) {
                    toolsPanel?.let { toggleToolsPanel(it) }
                }
            } else {
                binding.clHeadGapSelect.gone()
                binding.cbHeadSize.isChecked = false
            }
        } else {
            if (!binding.clHeadContinueSelect.isVisible()) {
                binding.tvHeadSize.text = "标签长度："
                binding.cbHeadSize.isChecked = true
                binding.clHeadContinueSelect.bringToFront()
                binding.clHeadContinueSelect.visible()
                if (isPrinting) {
                    toolsPanel?.let { toggleToolsPanel(it) }
                }
                // Only the two known radio ids change the controls. Any other value, such as the
                // initial 0, leaves the radio and length controls as they were. Fixed mode enables
                // manual length entry and adaptive mode disables it.
                when (continueModeId) {
                    R.id.rb_head_continue_fixed -> {
                        binding.rbHeadContinueFixed.isChecked = true
                        binding.etHeadFixedDes.isEnabled = true
                        binding.ibHeadFixedMinus.isEnabled = true
                        binding.ibHeadFixedAdd.isEnabled = true
                        binding.tvHeadFixedSize.isEnabled = true
                    }

                    R.id.rb_head_continue_adaptive -> {
                        binding.rbHeadContinueAdaptive.isChecked = true
                        binding.etHeadFixedDes.isEnabled = false
                        binding.ibHeadFixedMinus.isEnabled = false
                        binding.ibHeadFixedAdd.isEnabled = false
                        binding.tvHeadFixedSize.isEnabled = false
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
                PrinterConnectManager.instance.isConnected()
            )
        }
    }

    /** 选择时间并写入选中的文本元素 */
    internal fun showTimePicker() {
        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        val currentMinute = calendar.get(Calendar.MINUTE)
        // The picker uses 24-hour format. Only hour and minute come from it. Date and seconds come
        // from the stored fields, and Calendar months are 0-based.
        TimePickerDialog(this, { _, selectedHour, selectedMinute ->
            hour = selectedHour
            minute = selectedMinute
            calendar.set(year, month, columnCount, selectedHour, selectedMinute, second)
            val timeInMillis = calendar.timeInMillis
            val container = canvasView
            // The time is applied only when the selected element is a text element. Otherwise hour
            // and minute are stored but the canvas is unchanged.
            if (container != null && container.selectElement is TextViewElement) {
                val selectElement = container.selectElement
                (selectElement as TextViewElement).setTimeStamp(timeInMillis)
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
                toggleToolsPanel(clTabToolsLine)
                postShowElementLineView()
                runCatching {
                    // "14" is the tool code sent for the line panel.
                    QtEventUtils.qtEditorToolsClick(
                        labelSize.width.toString(),
                        labelSize.height.toString(),
                        "14",
                        PrinterConnectManager.instance.isConnected()
                    )
                }
            }
            //关闭线段选择界面
            ivTabToolsLineClose.setOnClickListener {
                onTabToolsLineClick(it)
            }
            //线段大小
            rgToolsLine.setOnCheckedChangeListener { group, checkedId ->
                onLineAlignChecked(group, checkedId)
            }
            //笔尖大小
            sbTabToolsLineSize.setOnValueChangeListener { slider, value, fromUser ->
                onLineSizeChanged(slider, value, fromUser)
            }
            //实线
            ivTabToolsLineFull.setOnClickListener {
                clearLineSelection(this@LabelEditActivity, it)
            }
            ivTabToolsLineDashed.setOnClickListener {
                setLineSelected(this@LabelEditActivity, it)
            }
        }
    }

    internal fun isMainActivityVisible(): Boolean {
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

    /**
     * Colours with a prefix other than "B_" or "XL_" are ignored. Both apply paths are launched on
     * Dispatchers.Main, so the view changes run on the UI thread whatever thread calls this.
     */
    fun judgeBackgroundState(color: String, value: Long, type: Int) {
        Timber.d("judgeBackgroundState,color:${color}, labelCode:${labelCode},inputType:${type}")
        if (color.startsWith("B_")) {
            lifecycleScope.launch(Dispatchers.Main) {
                judgeBackgroundStateBitmap(value, this@LabelEditActivity, color, type)
            }
        } else if (color.startsWith("XL_")) {
            var printer = PrinterConnectManager.getInstance().currentPrinter
            if (printer != null && printer.isSupportedModel()) { // 当前已连接打印机
                val status: PrinterStatus = printer.status
                val rfidColor = status.rfidColor
                // The RFID colour must be non-null, must not be the literal text "null" in any
                // letter case, must not be blank after trimming, and must itself start with "XL_".
                // Otherwise the request is dropped without any feedback.
                if (rfidColor != null && !rfidColor.trim().equals("null", ignoreCase = true) && rfidColor.trim().length > 0 && rfidColor.startsWith("XL_")) { // 绑定打印机
                    lifecycleScope.launch(Dispatchers.Main) {
                        judgeBackgroundStateDashed(value, this@LabelEditActivity, color, type)
                    }
                }
            }

        }

    }

    /**
     * Fills the hour/minute/second fields, syncs the date and time switches, checkboxes and radio
     * groups to `format`, refreshes every option label, and returns `timeStamp` rendered with
     * `format`. An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
     */
    private fun formatTimeToolsData(timeStamp: Long, format: String): String {

        Timber.d("setTimeToolsData:$timeStamp, format:$format")
        val dateDate = Date(timeStamp)
        // Calendar.getInstance() uses the device default time zone, so these fields and the labels
        // below follow local time.
        val c = Calendar.getInstance()
        c.setTimeInMillis(timeStamp)

        year = c.get(Calendar.YEAR)

        // 返回的月份从0开始的
        month = c.get(Calendar.MONTH)

        // columnCount holds the day of the month (1–31).
        columnCount = c.get(Calendar.DAY_OF_MONTH)

        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)
        second = c.get(Calendar.SECOND)

        // Defaults applied before the `when`. Formats that match no branch keep these values plus
        // the enable and check states set just below.
        dateFormat = "yyyy年MM月dd日"
        timeFormat = "HH时"

        // Every control is turned on and enabled first, so each branch only needs to switch off
        // what its format leaves out. Branches that leave something out must re-disable it
        // explicitly.
        binding.switchTabToolsTimeDay.isChecked = true
        binding.switchTabToolsTimeHour.isChecked = true

        binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
        binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)

        binding.rbTabToolsTimeHms.isEnabled = true
        binding.rbTabToolsTimeHm.isEnabled = true
        binding.rbTabToolsTimeHms.isEnabled = true
        binding.cbTabToolsTimeHour.isEnabled = true
        binding.cbTabToolsTimeHour.isChecked = false

        binding.rbTabToolsTimeYmd.isEnabled = true
        binding.rbTabToolsTimeYm.isEnabled = true
        binding.rbTabToolsTimeMd.isEnabled = true
        binding.cbTabToolsTimeDay.isEnabled = true
        binding.cbTabToolsTimeDay.isChecked = false

        when (format) {
            "yyyy年MM月dd日HH:mm:ss" -> {
                Timber.d("format,1")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH:mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }

            "yyyy年MM月dd日HH:mm" -> {
                Timber.d("format,2")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH:mm"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
            }

            "yyyy年MM月dd日mm:ss" -> {
                Timber.d("format,3")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                // No radio button stands for minute:second, so the hour group is left with nothing
                // checked.
                binding.rgToolsTimeHour.clearCheck()
            }

            "yyyy年MM月dd日HH时" -> {
                Timber.d("format,3.5")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH时"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            }

            "MM月dd日HH:mm:ss" -> {
                Timber.d("format,4")
                dateFormat = "MM月dd日"
                timeFormat = "HH:mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }

            "MM月dd日HH:mm" -> {
                Timber.d("format,5")
                dateFormat = "MM月dd日"
                timeFormat = "HH:mm"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
            }

            "MM月dd日HH时" -> {
                Timber.d("format,6")
                dateFormat = "MM月dd日"
                timeFormat = "HH时"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            }

            "MM月dd日mm:ss" -> {
                Timber.d("format,6")
                dateFormat = "MM月dd日"
                timeFormat = "mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.clearCheck()
            }

            "yyyy年MM月HH:mm:ss" -> {
                Timber.d("format,7")
                dateFormat = "yyyy年MM月"
                timeFormat = "HH:mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }

            "yyyy年MM月HH:mm" -> {
                Timber.d("format,8")
                dateFormat = "yyyy年MM月"
                timeFormat = "HH:mm"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
            }

            "yyyy年MM月HH时" -> {
                Timber.d("format,9")
                dateFormat = "yyyy年MM月"
                timeFormat = "HH时"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            }

            "yyyy年MM月mm:ss" -> {
                Timber.d("format,9")
                dateFormat = "yyyy年MM月"
                timeFormat = "mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.clearCheck()
            }

            "yyyy年MM月dd日" -> {
                Timber.d("format,10")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = ""
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeDay.isChecked = true
                binding.cbTabToolsTimeDay.isEnabled = true
                binding.cbTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeHour.isEnabled = false

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                // The time part is absent here, but Hms stays checked while its group is disabled.
                // Re-enabling the time side therefore starts at HH:mm:ss.
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeMs.isEnabled = false

            }

            "MM月dd日" -> {
                Timber.d("format,12")
                dateFormat = "MM月dd日"
                timeFormat = ""
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeDay.isChecked = true
                binding.cbTabToolsTimeDay.isEnabled = true
                binding.cbTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeHour.isEnabled = false

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeMs.isEnabled = false

            }

            "yyyy年MM月" -> {
                Timber.d("format,11")
                dateFormat = "yyyy年MM月"
                timeFormat = ""
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeDay.isChecked = true
                binding.cbTabToolsTimeDay.isEnabled = true
                binding.cbTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeHour.isEnabled = false

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeMs.isEnabled = false

            }

            "HH:mm:ss" -> {
                Timber.d("format,13")
                dateFormat = ""
                timeFormat = "HH:mm:ss"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                // Same idea for time-only formats: Ymd stays checked but the whole date group is
                // disabled.
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            "HH:mm" -> {
                Timber.d("format,14")
                dateFormat = ""
                timeFormat = "HH:mm"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            "mm:ss" -> {
                Timber.d("format,15")
                dateFormat = ""
                timeFormat = "mm:ss"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.clearCheck()
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            "HH时" -> {
                Timber.d("format,16")
                dateFormat = ""
                timeFormat = "HH时"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            else -> {
                // Unknown formats get both switches on. The string returned below still uses the
                // unmatched `format`.
                Timber.d("format,16")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH时"
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }
        }

        // Labels are rebuilt on every call from the same timestamp, so all options preview one
        // instant. For example, at 14:05:09 the Hms option reads "14:05:09(时:分:秒)" and the hour
        // option reads "14(时)".
        binding.cbTabToolsTimeDay.text =
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeYmd.text =
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeMd.text =
            SimpleDateFormat("MM月dd日", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeYm.text =
            SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(dateDate)

        binding.cbTabToolsTimeHour.text =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeHms.text =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(dateDate) + "(时:分:秒)"
        binding.rbTabToolsTimeHm.text =
            SimpleDateFormat("HH:mm ", Locale.getDefault()).format(dateDate) + "(时:分)"
        binding.rbTabToolsTimeMs.text =
            SimpleDateFormat("HH", Locale.getDefault()).format(dateDate) + "(时)"

        // The return value uses the caller's `format`, not `dateFormat` + `timeFormat`. The two
        // can differ.
        return SimpleDateFormat(format, Locale.getDefault()).format(dateDate)

    }

    internal fun addBarcodeView(
        rawContent: String,
        barcodeInfo: BarcodeInfo,
        filePath: String,
        showContentType: Int,
    ) {
        val barcode = BarcodeViewElement(
                this,
                rawContent,
                barcodeInfo.simpleName,
                filePath,
                showContentType
        )

        canvasView?.run {
            unSelectElement(9)

            //读取上次的比例
            val elementPramas =
                paramMap[this.id]

            val showXRatio: Float
            val showYRatio: Float
            // A previous barcode is reused only when it was built from the same file. A
            // non-zero stored center means a centered placement; otherwise the new one sits 0.05
            // past the old pivot, e.g. a pivot of 0.3 gives 0.35.
            if (elementPramas?.first != null && elementPramas.second == filePath) {
                elementPramas.first!!.let {
                    if (it.mCenterX != 0f || it.mCenterY != 0f) {
                        showXRatio = 0.5f
                        showYRatio = 0.5f
                    } else {
                        showXRatio = it.pivotX + 0.05f
                        showYRatio = it.pivotY + 0.05f
                    }
                }
            } else {
                showXRatio = 0.5f
                showYRatio = 0.5f
            }
            //连续标签：水平放在最右侧，垂直居中
            val layoutAnchorX = if (labelType == LabelType.CONTINUOUS_LABEL) {
                1f
            } else {
                showXRatio
            }
            val layoutAnchorContinuousLabel = if (labelType == LabelType.CONTINUOUS_LABEL) {
                0.5f
            } else {
                showYRatio
            }
            Timber.d("showXRatio:$layoutAnchorX,$layoutAnchorContinuousLabel")
            // The callback reselects type 9 only on continuous labels; other label types keep the
            // current selection.
            addSelectAndUpdateElement(
                    barcode,
                    true,
                    showXRatio = layoutAnchorX,
                    showYRatio = layoutAnchorContinuousLabel
            ) {
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    Timber.d("CONTINUOUS_LABEL.连续标签的变化")
                    updateContinuousWidth(9)
                }
            }
            // The entry is overwritten after every add, so the next call offsets from this barcode
            // rather than the first one.
            paramMap[this.id] = Pair(barcode, filePath)
        }
        lifecycleScope.launch { resetLabelAction(this@LabelEditActivity) }
    }

    internal fun changeSwitchLabel(type: Int) {
        Timber.d("changeSwitchLabel:${type},$dirty")
        // The dirty flag drops repeat calls for 300 ms after the first one. The type argument is
        // only logged.
        if (dirty) {
            return
        }
        dirty = true
        applyLabelData(
                parseLabelBasicsData(
                        "{\"cover\":\"236868343990824961\",\"id\":1752563413578,\"time\":1752563413578,\"type\":\"INTERVAL_LABEL\",\"width\":\"400\",\"height\":\"200\",\"name\":\"QH62\",\"orientation\":true,\"color\":\"#FFFFFF\",\"sticker\":[{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.1242903,\"centerY\":0.5058111,\"zIndex\":0,\"text\":\"照\\n明\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false},{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.3743148,\"centerY\":0.5020149,\"zIndex\":0,\"text\":\"插\\n座\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false},{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.6236644,\"centerY\":0.4980555,\"zIndex\":0,\"text\":\"空\\n调\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false},{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.87577,\"centerY\":0.5012453,\"zIndex\":0,\"text\":\"冰\\n箱\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false}]}"
                ),
                3
        )
        lifecycleScope.launch {
            delay(300)
            dirty = false
        }
    }

    private fun onCloseLayoutClick(view: View) {
        binding.clHeadContinueSelect.gone()
        binding.cbHeadSize.isChecked = false
        binding.clBlog.hideKeyboard()
    }

    private fun onLineAlignChecked(
        group: RadioGroup,
        checkedId: Int,
    ) {
        val rootRadioGroup = group
        // Every button is refreshed and both panels are hidden before the checked one is shown, so
        // only one panel stays visible.
        repeat(rootRadioGroup.childCount) {
            val rootRadioButton = rootRadioGroup[it] as RadioButton
            updateRadioTextStyle(rootRadioButton)
            binding.includeLineAlign.root.invisible()
            binding.clTabToolsLineStyle.invisible()
        }
        when (checkedId) {
            R.id.rb_tab_tools_line_align -> {
                Timber.d("显示对齐栏")
                binding.run {
                    applyLayoutChange(
                            clTabToolsLine, includeLineAlign.root, vTabToolsLine
                    )
                }
            }

            R.id.rb_tab_tools_line_style -> {
                Timber.d("显示样式栏")
                binding.run {
                    applyLayoutChange(
                            clTabToolsLine,
                            clTabToolsLineStyle,
                            vTabToolsLine,
                            false
                    ) {
                        // The slider starts at 5 when there is no canvas or the selection is not a
                        // line. A line's own spacing is raised to at least 2.
                        val kPaintView_CENTER =
                            if (canvasView == null) {
                                5f
                            } else {
                                if (canvasView?.selectElement is LineViewElement) {
                                    (canvasView?.selectElement as LineViewElement).lineHeight
                                        .coerceAtLeast(2f)
                                } else {
                                    5f
                                }
                            }
                        binding.tvTabToolsLineSize.text = kPaintView_CENTER.toInt().toString()
                        binding.sbTabToolsLineSize.setValue(kPaintView_CENTER)
                    }
                }
            }
        }
    }

    private fun postShowElementLineView() {
        // This does nothing while canvasView is null. Otherwise the call waits for the view's
        // message queue, after pending layout.
        canvasView?.post {
            showElementLineView(this@LabelEditActivity)
        }
    }

    internal fun changTemplateTabView() {
        try {
            Timber.d("changeTemplateTabView,templateTabString:${elementList.size},$pagerAdapter")
            // The adapter is always dropped and rebuilt, and the old mediator is detached first,
            // so tabs are rebuilt against the new adapter.
            if (pagerAdapter != null) {
                pagerAdapter = null
                binding.vpTabToolsTemplate.adapter = null
            }
            if (pagerAdapter == null) {
                tabLayout?.detach()
                tabLayout = null
                pagerAdapter = object : FragmentStateAdapter(
                        supportFragmentManager, lifecycle
                ) {
                    override fun createFragment(position: Int): Fragment {
                        return TemplateTypeFragment(
                                elementList[position].third,
                                elementList[position].second,
                                elementList[position].first
                        )
                    }

                    override fun getItemCount(): Int {
                        return elementList.size
                    }
                }
                binding.vpTabToolsTemplate.adapter = pagerAdapter
            } else {
                Timber.d("changeTemplateTabView,notifyDataSetChanged")
                pagerAdapter?.notifyDataSetChanged()
            }
            if (tabLayout == null) {
                tabLayout = TabLayoutMediator(
                        binding.tlTabToolsTemplate, binding.vpTabToolsTemplate
                ) { tab, position ->
                    tab.text = elementList[position].second
                }.also {
                    it.attach()
                }
            }
            runCatching {
                // Posted so the ViewPager2 fragments exist before the first tab is selected.
                binding.tlTabToolsTemplate.post {
                    binding.tlTabToolsTemplate.getTabAt(0)?.select()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun onAddClick(v: View) {
        run {
            // An empty field counts as 30, so the first tap shows 31.
            if (binding.etHeadFixedDes.text.toString().isEmpty()) {
                binding.etHeadFixedDes.setText("30")
            }
            // toInt throws on text that is not a whole number. The result is clamped to
            // minLabelLength..printMaxLength.
            var head =
                (binding.etHeadFixedDes.text.toString().trim().toInt()) + 1
            if (head < minLabelLength) {
                head = minLabelLength
            }
            if (head > printMaxLength) {
                head = printMaxLength
            }
            binding.etHeadFixedDes.setText(head.toString())
            // This keeps the cursor at the end of the rewritten text.
            binding.etHeadFixedDes.setSelection(head.toString().length)
        }
    }

    private fun onLineSizeChanged(
        slider: NiftySlider,
        raw: Float,
        fromUser: Boolean,
    ) {
        run {
            // Values below 2 are raised to 2, the same floor used when the style panel opens.
            val data = if (raw <= 2f) 2f else raw
            val layoutEnd0508 =
                binding.tvTabToolsLineSize.layoutParams as ConstraintLayout.LayoutParams
            // The ratio is data/300, e.g. 150 gives 0.5, so the size label moves with the value.
            layoutEnd0508.horizontalBias = data / 300f * 1.0f
            binding.tvTabToolsLineSize.setLayoutParams(layoutEnd0508)
            binding.tvTabToolsLineSize.setText(data.toInt().toString())
            // Only user drags change the line. Progress set in code, as when the style panel
            // opens, does not write back into the element.
            if (fromUser) {
                canvasView?.run {
                    if (this.selectElement is LineViewElement) {
                        (this.selectElement as LineViewElement).setLineSpacing(data)
                    }
                }
            }
        }
    }

    private fun keepElementMove(
        element: DecorationElement,
        isUp: Boolean,
        isBottom: Boolean,
        isLeft: Boolean,
        isRight: Boolean,
        delay: Long,
    ) {

        // Each step launches a fresh coroutine instead of looping, so moves repeat every delay ms
        // until hasDecoration is false. They also stop when lifecycleScope is cancelled.
        lifecycleScope.launch {
            if (hasDecoration) {
                if (isUp) {
                    element.nudgeUp()
                }
                if (isBottom) {
                    element.nudgeDown()
                }
                if (isLeft) {
                    element.nudgeLeft()
                }
                if (isRight) {
                    element.nudgeRight()
                }
                kotlinx.coroutines.delay(delay)
                keepElementMove(
                        element,
                        isUp,
                        isBottom,
                        isLeft,
                        isRight,
                        delay
                )
            }
        }
    }

    fun onElementSelected(element: DecorationElement?, containerView: BaseContainerView?) {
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

    fun getElementLayout(element: DecorationElement?): View? {
        // Returns null for element types with no tools panel, including unknown text and image
        // types.
        return when (element) {
            is TextViewElement -> when (element.getType()) {
                "type_text" -> binding.clTabToolsText
                "type_text_time" -> binding.clTabToolsTime
                else -> null
            }

            is LineViewElement -> binding.clTabToolsLine
            is ImageViewElement -> when (element.getType()) {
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

            is BarcodeViewElement -> binding.includeToolsBarcode.clTabToolsBarcode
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
        openEditWorker(intent)
        updateBgToolVisibility()
        updateSaveButtonState()
        bindClickListeners()

        // 标签页,贴图的点击事件
        observeEvent<LabelEvent.LabelToolsStickerItemState> {
            try {
                Timber.d("FlowEventBus,贴纸的点击:${it.type},${it.url},${it.categoryId}")
                showStickerView(it.url, it.type, it.categoryId, "type_sticker")
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.LabelToolsFrameItemState> {
            try {
                Timber.d("FlowEventBus,边框的点击:${it.type}, url:${it.url},  categoryId:${it.categoryId}")
                showStickerView(it.url, it.type, it.categoryId, "type_frame")
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.LabelToolsFontItemState> {
            try {
                Timber.d("FlowEventBus,字体的点击:${it.fontName},${it.fontType}")
                canvasView?.selectElement?.let { element ->
                    if (element is TextViewElement) {
                        element.setFont(it.fontType, it.fontName)
                    }
                }
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.LabelToolsTemplateItemState> {
            try {
                Timber.d("FlowEventBus,模板的点击:${it.templateData}")
                openTemplatePrintPopup(it.templateData, it.categoryId, it.categoryName)
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }
        observeEvent<LabelEvent.LabelPrintHisUploadState> {
            try {
                Timber.d("FlowEventBus,打印历史上传成功的:${it.data}")
                // The try only guards starting the coroutine. Anything thrown inside
                // handlePrintHistory on the IO dispatcher is not caught by this catch.
                lifecycleScope.launch(Dispatchers.IO) {
                    DatabaseProvider.getPrintHisDao().insertAndTrim(it.data)
                }
            } catch (e: Exception) {
                Timber.d("eee,${e.message}")
            }
        }

        observeEvent<LabelEvent.LabelCollectUploadState> {
            try {
                Timber.d("FlowEventBus,常用标签收藏上传成功的:${it.data}")
                // Set before the upload result toast arrives, so the success toast below closes
                // the screen.
                hasCollectSuccess = true
                lifecycleScope.launch(Dispatchers.IO) {
                    DatabaseProvider.getCollectDao().insertAndTrim(it.data)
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

        // Observed from CREATED, so pushes arrive even while the screen is stopped. The jump only
        // happens when isLabelActivityVisible is true; otherwise the push is only logged.
        observeEvent<LabelEvent.PushJumpState>(minActiveState = Lifecycle.State.CREATED) {
            try {
                Timber.d("消息推送的,home,${it.bannerData}")
                val isLabelActivityVisible = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
                Timber.d("isLabelActivityVisible:$isLabelActivityVisible")
                if (isLabelActivityVisible) {
                    Timber.d("当前主页在前台时")
                    handleBannerJump(it.bannerData)
                }
            } catch (e: Exception) {
                Timber.d("PushJumpListener,eeee:" + e.message)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.clBlog.applySystemBarsPadding()
        Timber.d("initView")
        initViews()
        initStickerCategories()
        initToolsText()
        initToolsQrcode()
        initToolsGraffiti()
        initToolsListeners()
        initToolsListeners2()
        initTemplateTabClick()
        initTemplateTabData()
        initContinuousDrawingPad()
        setupClickListeners()
        bindClickListeners4()
        bindElementClick()
        initExtraTools()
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

    /**
     * Teardown runs in two phases. Tab mediators, pager adapters and list adapters are released
     * before super.onDestroy(). Jobs and popups are released after it.
     */
    override fun onDestroy() {
        frameTabMediator?.detach()
        frameTabMediator = null
        framePagerAdapter = null
        binding.tlTabToolsFrame.clearOnTabSelectedListeners()
        binding.vpTabToolsFrame.adapter = null
        tabLayout?.detach()
        tabLayout = null
        pagerAdapter = null
        binding.tlTabToolsTemplate.clearOnTabSelectedListeners()
        binding.vpTabToolsTemplate.adapter = null
        tabLayoutMediator?.detach()
        tabLayoutMediator = null
        stickerPagerAdapter = null
        binding.tlTabToolsSticker.clearOnTabSelectedListeners()
        binding.vpTabToolsSticker.adapter = null
        labelSizeList.clear()
        binding.rlvHeadGap.adapter = null
        binding.rlvHeadGap.layoutManager = null
        labelSizeAdapter = null
        binding.rlvTabToolsBg.adapter = null
        binding.rlvTabToolsBg.layoutManager = null
        currentAction = null
        barcodeTypeList.clear()
        binding.includeToolsBarcode.rlvToolsBarcodeType.adapter = null
        binding.includeToolsBarcode.rlvToolsBarcodeType.layoutManager = null
        barcodeTypeAdapter = null
        binding.includeDeviceLog.rlvDeviceLog.adapter = null
        binding.includeDeviceLog.rlvDeviceLog.layoutManager = null
        elementAdapter = null
        super.onDestroy()
        Timber.a("onDestroy")
        // Each job is cancelled and its reference dropped, so the activity holds no handle to a
        // job once it is destroyed.
        activeJob?.cancel()
        activeJob = null
        autoPrintJob?.cancel()
        autoPrintJob = null
        observeInitJob?.cancel()
        observeInitJob = null
        autoSaveJob?.cancel()
        autoSaveJob = null
        frameTabJob?.cancel()
        frameTabJob = null
        refreshJob?.cancel()
        refreshJob = null
        job?.cancel()
        job = null
        // Every popup gets onDestroy() first, and the references are cleared only after all of
        // those calls have run.
        connectPopup?.onDestroy()
        decorationDialog?.onDestroy()
        reminderPopup?.onDestroy()
        bleConnectPopup?.onDestroy()
        fontPopup?.onDestroy()
        colorPickPopup?.onDestroy()
        barcodePopup?.onDestroy()
        elementPopup?.onDestroy()
        labelPopup?.onDestroy()
        picSelectPopup?.onDestroy()
        exportPopup?.onDestroy()
        templatePrintPopup?.onDestroy()
        connectPopup = null
        decorationDialog = null
        reminderPopup = null
        bleConnectPopup = null
        fontPopup = null
        colorPickPopup = null
        barcodePopup = null
        elementPopup = null
        labelPopup = null
        picSelectPopup = null
        exportPopup = null
        templatePrintPopup = null
        cancelToast()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Timber.a("onNewIntent," + intent)
        lifecycleScope.launch {
            // 执行UI刷新逻辑
            labelTypeCutGapBlock(true, 2)
            // The short suspend returns the main thread to other queued work between the refresh
            // and applying the new intent, so handleNewIntent runs after refreshInitView has
            // returned.
            delay(10)
            openEditWorker(intent)
        }
    }

    override fun onPause() {
        // Set false on every pause and set true again only in onRestart. A pause-then-resume
        // without a stop leaves it false. A pause, stop, restart and resume leaves it true.
        dataInitialized = false
        isEditEnabled = false
        Timber.a("onPause")
        super.onPause()
    }

    override fun onRestart() {
        super.onRestart()
        Timber.a("onRestart")
        // Runs only when returning from the stopped state, never on the first start.
        dataInitialized = true
    }

    override fun onResume() {
        super.onResume()
        Timber.a("onResume")
        isEditEnabled = true
        // The printer connection state is refreshed on every resume, including the first one after
        // creation.
        updatePrinterConnectState(3)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        Timber.a("onWindowFocusChanged:" + hasFocus)
        super.onWindowFocusChanged(hasFocus)

    }

    /**
     * Returns at once. The work runs in a coroutine bound to this activity's lifecycle, so it is
     * cancelled if the activity is destroyed first.
     */
    fun selectLabelSize(labelSizeInfo: LabelSizeInfo?, type: Int) {
        lifecycleScope.launch(Dispatchers.Main) {
            selectLabelSize1(labelSizeInfo, type)
        }
    }


    /** 打开的标签数据恢复到当前画布：连续标签接在已有内容之后，间隙标签直接恢复 */
    internal fun applyLabelData(data: LabelBasicsData, type: Int) {
        Timber.d("applyLabelData,type:$type, labelType:$labelType")
        if (labelType == LabelType.CONTINUOUS_LABEL) {
            recoverContinuousElements(data)
        } else {
            canvasView?.let { it.recoverAllElement(data, it) }
        }
    }


    /** 按份数打印所有画布 */
    internal fun startPrintJob(count: Int, isTran: Boolean) {
        val device = PrinterConnectManager.instance.currentPrinter ?: return
        lifecycleScope.launch {
            printerInfoUploader(
                ArrayList(decorationViews), mutableListOf(), mutableListOf(), this@LabelEditActivity,
                count, isTran, device, mutableListOf()
            )
        }
    }

    /** 二维码内容生成图片，返回缓存中的文件名，失败时为 null */
    internal suspend fun buildQrCodeContent(content: String): String? {
        val qrcodeContext = Ref.ObjectRef<String>().apply { element = content }
        val deferred = CompletableDeferred<String?>()
        extractQrcode(qrcodeContext, deferred)
        return deferred.await()
    }

    /** 条码内容生成图片，返回 (文件名, 加上校验位后的内容)，失败时为 null */
    internal suspend fun checkBarcodeContent(content: String, type: BarcodeInfo): Pair<String, String>? {
        val barcodeContext = Ref.ObjectRef<String>().apply { element = content }
        val deferred = CompletableDeferred<String?>()
        barcodeExtracted(type, barcodeContext, deferred)
        val fileName = deferred.await() ?: return null
        return Pair(fileName, barcodeContext.element)
    }

    internal fun onBoldClick() {
        (canvasView?.selectElement as? TextViewElement)?.let {
            it.setBold(!it.isBold())
            binding.ibTabToolsTextStyleFontBold.isSelected = it.isBold()
        }
    }

    internal fun onItalicClick() {
        (canvasView?.selectElement as? TextViewElement)?.let {
            it.setItalic(!it.isItalic())
            binding.ibTabToolsTextStyleFontItalic.isSelected = it.isItalic()
        }
    }

    /** 收起当前打开的工具面板 */
    internal fun closeToolsPanel() {
        if (isPrinting) {
            toolsPanel?.let { toggleToolsPanel(it) }
        }
    }

    /** 取消画布上的选中并收起工具面板 */
    internal fun resetSelectedElement() {
        canvasView?.unSelectElement(0)
        closeToolsPanel()
    }


    /** 保存标签：上传为模板（未登录时保存在本地） */
    internal fun saveLabel() {
        val view = canvasView ?: return
        lifecycleScope.launch {
            loadCurrentElementViewData({ jsonData, bgPath ->
                if (jsonData != null && bgPath != null) {
                    BackgroundTemplateSender(this@LabelEditActivity).invoke(jsonData, bgPath)
                }
            }, this@LabelEditActivity, view)
        }
    }
}
