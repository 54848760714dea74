package com.valvotra.app.label.ui.main.fragment.label

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.OverScroller
import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.b_2
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.RfidModuleExt
import com.valvotra.app.label.ui.main.fragment.record.EmptyFragmentContainerActivity
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.setSingleClickListener
import com.valvotra.app.label.view.popup.LabelUnauthorizedPopup
import com.valvotra.app.label.view.popup.ReminderPopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.hideKeyboard
import com.valvotra.app.mvi.utils.showToast
import com.google.android.material.tabs.d_2
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.o1_2
import org.koin.androidx.viewmodel.ext.android.viewModel
import permissions.bluetoothPermissions
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    enum class LabelAction {
        NONE,
        ROTATE,
        NEW,
        COPY,
        DELETE,
        MIRRIR,
        PREVIEW,
    }

    private val layoutId = R.layout.activity_label_edit

    private val viewModel: MainViewModel by viewModel()

    private var canvasView: DecorationContainerView? = null

    /**
     * The new-canvas click does anything only while the type is INTERVAL_LABEL.
     */
    private var labelType: LabelType? = LabelType.INTERVAL_LABEL

    // All canvases currently shown in the editor
    private val canvasList: MutableList<DecorationContainerView> = ArrayList()
    private var currentTabIndex = 0

    private var tabMediator: d_2? = null
    private var currentAction: LabelAction? = null

    private var selectedTabIndex = -1
    private var pendingJob: o1_2? = null
    private var autoJob: o1_2? = null
    private var fontPopup: LabelUnauthorizedPopup? = null
    private var anchorView: View? = null
    private var scrollContainer: FrameLayout? = null

    private var isEditing = false
    private var hasDecoration = false
    private var hasChanged = false
    private var isToolsExpanded = false
    private lateinit var labelSize: LabelSizeInfo

    private var barcodePopup: ReminderPopup? = null

    private var canvasIndex = 0
    private var toolTabIndex = 0

    private var currentBgColor: String? = null

    private var  isInitialized = false

    private val constraintSet  = b_2()
    private val  scanOptions: HmsScanAnalyzerOptions? =  null

    private val toolClickListener: View.OnClickListener

    private fun currentBackgroundChange() {
        PrinterConnectManager.getInstance().getCurrentPrinter()?.let { printer ->
            if (printer.isSupportedModel()) {
                val status = printer.status
                Timber.d("currentBackgroundChange,rfidColor:${status.rfidColor}, currentBgColor:$currentBgColor")
                val rfidColor = status.rfidColor
                // Acts only on a real colour: not null, not blank, not the text "null" in any case
                // after trimming, and different from the colour last applied.
                if (rfidColor != null && !rfidColor.trim().equals("null", true)
                    && rfidColor.trim().isNotEmpty() && status.rfidColor != currentBgColor
                ) {
                    changeLabelBackground(status.rfidColor, 300L, 5)
                    val rfidColor1 = status.rfidColor
                    // The colour is read again here. Unless it starts with "B_" or "XL_", every
                    // canvas is reset to white. The guard on "ffffff" keeps this from running
                    // again once white is set.
                    if (rfidColor1 != null && !rfidColor1.trim().equals("null", true)
                        && rfidColor1.trim().isNotEmpty()
                        && !rfidColor1.startsWith("B_")
                        && !rfidColor1.startsWith("XL_") && currentBgColor != "ffffff"
                    ) {
                        // Reset every canvas to a white background
                        lifecycleScope.launch(Dispatchers.Main) {
                            runCatching {
                                // Set before painting, so a repeat call while this coroutine is
                                // pending skips the reset. The colour is stored without "#", to
                                // match the form of the RFID colour it is compared with.
                                currentBgColor = "ffffff"
                                canvasList.forEach { it.setBackgroundDrawableInColor("#ffffff") }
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
            updatePrinterUi()
        }
    }

    private fun initLabelElement() {

        // 点击空白画布：添加空白画布
        binding.clHeadNewCanvas.setSingleClickListener(800L) {
            try {
                if (labelType == LabelType.INTERVAL_LABEL) {
                    // Ignored unless the action is NONE. A null action also blocks it.
                    if (currentAction != LabelAction.NONE) return@setSingleClickListener

                    Timber.d("添加空白画布,size:${canvasList.size}")
                    // At most 9 canvases. Adding at 9 only shows a toast.
                    if (canvasList.size >= 9) {
                        showToast(getString(R.string.string_label_size_max_9))
                        return@setSingleClickListener
                    }
                    binding.clHeadContinueSelect.gone()
                    binding.clHeadGapSelect.gone()
                    binding.cbHeadSize.isChecked = false
                    binding.clBlog.hideKeyboard()

                    // Marked NEW before the state update, so further clicks are ignored until the
                    // action is reset to NONE.
                    currentAction = LabelAction.NEW

                    updateLabelState(isLabelCut())

                    // The button id is taken from the first canvas id plus 2, e.g. 1000 gives
                    // 1002. An empty list throws here, and the catch below takes it.
                    binding.clBody.findViewById<AppCompatImageButton>(canvasList.first().id + 2).visibility =
                        View.VISIBLE

                    // Rotation is offered only when exactly one canvas exists.
                    if (canvasList.size == 1) {
                        binding.cbElementRotate.visible()
                    } else {
                        binding.cbElementRotate.gone()
                    }

                    PrinterConnectManager.getInstance().getCurrentPrinter()?.apply {
                        if (this.isSupportedModel() && RfidModuleExt.isQh62(this.status.rfidModel)) {
                            // Applied only on a supported printer whose RFID model is Qh62.
                            applyViewType(2)
                        }
                    }

                    triggerResetJ6()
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

        binding.cbElementRotate.setOnCheckedChangeListener { _, isChecked ->
            onOrientationChanged(isChecked)
        }

        binding.cbElementReset.setOnCheckedChangeListener { _, isChecked ->
            onTabToggle(isChecked)
        }

        binding.cbElementMirror.setOnCheckedChangeListener { _, isChecked ->
            onMirrorToggle(isChecked)
        }

        binding.cbElementPreview.setOnCheckedChangeListener { _, isChecked ->
            onContinuousToggle(isChecked)
        }

        binding.icToolbarDevIcon.setSingleClickListener(800L) {
            updateElementTab(1)

            with(PrinterConnectManager.getInstance()) {
                // When connected, opens device info. Otherwise it asks for Bluetooth permissions
                // instead.
                if (isConnected()) {
                    startActivity(
                        Intent(this@LabelEditActivity, EmptyFragmentContainerActivity::class.java)
                            .putExtra("INTENT_FRAGMENT_NAME", ".ui.main.fragment.device.DeviceInfoFragment")
                    )
                } else {
                    requestPermissions(bluetoothPermissions)
                }
            }
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSize.width.toString(),
                    labelSize.height.toString(),
                    "2",
                    PrinterConnectManager.getInstance().isConnected()
                )
            }
        }

        // 点击打印
        binding.btTabPrint.setSingleClickListener {
            updateElementTab(2)
            reloadPrintTabList()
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
                    PrinterConnectManager.getInstance().isConnected()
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
                    PrinterConnectManager.getInstance().isConnected()
                )
            }
        }

    }

    private fun onRefreshClick(view: View) {
       resetElementRotation()
    }

    private fun onStickerTabClick(view: View) {
        openTabPanel(binding.clTabToolsSticker)
        runCatching {
            QtEventUtils.qtEditorToolsClick(
                labelSize.width.toString(),
                labelSize.height.toString(),
                "12",
                PrinterConnectManager.getInstance().isConnected()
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
}
