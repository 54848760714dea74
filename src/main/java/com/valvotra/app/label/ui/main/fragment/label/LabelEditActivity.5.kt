package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.view.canvas.BaseContainerView
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.DecoratedCanvasElement
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.drawingpad.view.element.ImageViewElement
import com.valvotra.app.drawingpad.view.imagepick.ImagePick
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.main.me.LoginStateStore
import com.valvotra.app.label.utils.QtEventUtils
import com.valvotra.app.label.utils.setSingleClickListener
import com.valvotra.app.label.view.popup.LayerMovePopup
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.utils.hideKeyboard
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.launch
import kotlinx.coroutines.t0_2
import timber.log.Timber

class LabelEditActivity :
    BaseBindingActivity<ActivityLabelEditBinding>(ActivityLabelEditBinding::inflate) {

    private var decorationContainerView: DecorationContainerView? = null

    private var layerMovePopup: LayerMovePopup? = null

    // 标签规格
    private lateinit var labelSizeInfo: LabelSizeInfo

    private var labelType: LabelType? = null

    private val hisPageList = mutableListOf<Triple<Long, String, Int>>()

    // Last sticker added to each canvas, keyed by the canvas view id
    private var stickerElementMap = mutableMapOf<Int, Pair<DecoratedCanvasElement?, String>>()

    private fun refreshAfterClean() {
        runCatching {
            // A width of 0 means the canvas has not been laid out yet, so no refresh is launched.
            // runCatching covers only this check and the launch call, not failures inside
            // refreshLabelSize.
            if (binding.decvBody.width != 0) {
                lifecycleScope.launch {
                    refreshLabelSize()
                }
            }
        }
    }

    private fun onHeadContinueCloseClick(view: View) {
        gone(binding.clHeadContinueSelect)
        binding.cbHeadSize.isChecked = false
        hideKeyboard(binding.clBlog)
    }

    private fun onBackClick(view: View) {
        checkExit()
    }

    private fun onToolsPicClick(view: View) {
        // Without privacy consent the popup is shown and no image picker opens.
        if (!LoginStateStore.isPrivacyAgreed()) {
            showPrivacyAgreementPopup(null, false)
            return
        }
        ImagePick.pickImage(this) {
            resetSelectedElement()
        }
        // labelSizeInfo is lateinit, so an uninitialized value throws here; runCatching keeps that
        // from breaking the click.
        runCatching {
            QtEventUtils.qtEditorToolsClick(
                labelSizeInfo.width.toString(),
                labelSizeInfo.height.toString(),
                "16",
                PrinterConnectManager.instance.currentPrinterName()
            )
        }
    }

    private fun showLayerMovePopupWindows(view: View, viewX: Float, viewY: Float) {
        val selectElement = decorationContainerView?.selectElement ?: return
        if (layerMovePopup != null && layerMovePopup!!.V()) {
            return
        }
        // A missing decoration view is treated as unlocked.
        val lockModel = selectElement.decorationView?.lockModel ?: false
        // One popup instance is kept: the listener is attached only at creation, and later calls
        // just refresh its lock state and anchor.
        if (layerMovePopup == null) {
            layerMovePopup = LayerMovePopup(this, lockModel, view).also {
                it.setOnLayerMoveListener(layerMoveListener)
            }
        } else {
            layerMovePopup?.refresh(lockModel, view)
        }
        Timber.d("showLayerMovePopupWindows:$viewX, $viewY,")
        layerMovePopup?.T1(viewX.toInt(), viewY.toInt())
    }

    private fun cleanHisPageData() {
        Timber.d("cleanHisPageData")
        hisPageList.clear()
        // After a clean the list is never empty; it holds one placeholder entry whose ids are -1.
        hisPageList.add(Triple(-1L, "\u6700\u8fd1", -1))
        resetSelectedElement()
    }

    private fun initContinuousDrawingPad() {
        // On a continuous pad the selection is kept when touching elsewhere, and the canvas
        // expands to fit content.
        binding.decvBody.needAutoUnSelect = false
        binding.decvBody.labelMode = LabelType.CONTINUOUS_LABEL
        binding.decvBody.setAutoExpand(true)
        binding.decvBody.addElementViewChangeListener(object : BaseContainerView.ElementViewChangeListener {
            override fun onInitDone() {
                Timber.d("addElementViewChangeListener,initDone")
                binding.pageStatus.setStatus(8)
            }
        })
        binding.decvBody.setOnBorderClickCallBack(borderClickCallBack)
        binding.decvBody.addDecorationElementActionListener(decorationElementActionListener)
    }

    private fun onCloseClick(view: View) {
        checkExit()
    }

    private fun initToolsQrcode() {
        binding.ivTabToolsQrcodeScan.setOnClickListener {
            if (!LoginStateStore.isPrivacyAgreed()) {
                showPrivacyAgreementPopup(null, false)
                return@setOnClickListener
            }
            showQrcodeTools()
            animateViewIn(binding.clTabToolsQrcode)
            runCatching {
                QtEventUtils.qtEditorToolsClick(
                    labelSizeInfo.width.toString(),
                    labelSizeInfo.height.toString(),
                    "17",
                    PrinterConnectManager.instance.currentPrinterName()
                )
            }
        }
        binding.ivTabToolsQrcodeClose.setOnClickListener { onQrcodeCloseClick(it) }
        binding.ivTabToolsQrcodeSure.setSingleClickListener(800L) {
            if (!LoginStateStore.isPrivacyAgreed()) {
                showPrivacyAgreementPopup(null, false)
                return@setSingleClickListener
            }
            // The editor text is read before resetQrcodeEditor runs, so clearing the field cannot
            // lose the input.
            applyQrcodeText(binding.etTabToolsQrcode.text.toString(), true)
            resetQrcodeEditor()
            animateViewIn(binding.clTabToolsQrcode)
        }
        binding.ivTabToolsQrcodeHistory.setOnClickListener { onQrcodeHistoryClick(it) }
        binding.ivTabToolsQrcodeClear.setOnClickListener { onQrcodeClearClick(it) }
        binding.ivTabToolsQrcodePaste.setOnClickListener { onQrcodePasteClick(it) }
        binding.rgTabToolsQrcodeType.setOnCheckedChangeListener { group, checkedId ->
            onQrcodeTypeChanged(group, checkedId)
        }
    }

    private fun refreshContinuousLabel() {
        runCatching {
            // Same rule as refreshAfterClean: skip the refresh until the canvas has a width.
            if (binding.decvBody.width != 0) {
                lifecycleScope.launch {
                    refreshLabelSize()
                }
            }
        }
    }

    private fun showStickerView(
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
        decorationContainerView?.let { container ->
            container.setTipsVisibility(8)
            var xRatio = 0.5f
            var yRatio = 0.5f
            // The same sticker added again is placed slightly below and to the right of the previous one
            if (stickerElementMap.isNotEmpty() && stickerElementMap.containsKey(container.id)) {
                val pair = stickerElementMap[container.id]
                if (pair?.first != null && pair.second == imageUrl
                    && pair.first!!.offsetX == 0.0f && pair.first!!.offsetY == 0.0f
                ) {
                    // Each repeat steps from the previous sticker's ratios: 0.5 becomes 0.55, then
                    // 0.6 on the next add of the same image.
                    xRatio = pair.first!!.ratioX + 0.05f
                    yRatio = pair.first!!.ratioY + 0.05f
                }
            }
            // Continuous labels ignore the cascade and always place the sticker at ratio 1.0 by
            // 0.5.
            if (labelType == LabelType.CONTINUOUS_LABEL) {
                xRatio = 1.0f
                yRatio = 0.5f
            }
            Timber.d("showXRatio:$xRatio,$yRatio")
            container.addElementView(
                element,
                true,
                ratioX = xRatio,
                ratioY = yRatio,
                isContinuous = labelType == LabelType.CONTINUOUS_LABEL
            ) {
                // Only for continuous labels does the add callback re-apply label type 3.
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    Timber.d("CONTINUOUS_LABEL.\u8fde\u7eed\u6807\u7b7e\u7684\u53d8\u5316")
                    applyLabelType(3)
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
        hideKeyboard(binding.clBlog)
        animateViewIn(binding.clTabToolsText)
    }

    private fun initExtraTools() {}

    private fun onCancelClick(view: View) {
        checkExit()
    }

    private fun labelTypeCutGap(removeInitView: Boolean, type: Int) {
        lifecycleScope.launch(t0_2.e()) {
            refreshLabelSize(removeInitView, type)
        }
    }
}
