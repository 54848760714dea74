package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.dpToPxInt
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * Switches the editor to a gap label at LabelSizeInfo.LABEL_30_15; type 2 is passed to both
 * selectLabelSize and gapLabelReset.
 */
fun LabelEditActivity.labelTypeCutGapBlock(removeInitView: Boolean, type: Int) {
    Timber.a("labelTypeCutGap:$removeInitView, type:$type")
    if (binding.clHeadContinueSelect.isVisible()) {
        binding.clHeadContinueSelect.gone()
    }
    val labelInfo = LabelSizeInfo.LABEL_30_15
    labelSize = labelInfo
    binding.tvHeadSize.text = "尺寸："
    labelType = LabelType.INTERVAL_LABEL
    binding.tvHeadCanvas.text = "间隙标签"
    selectLabelSize(labelInfo, 2)
    // clBody is emptied before gapLabelReset runs, so no old child view stays behind.
    binding.clBody.removeAllViews()
    binding.cslBody.gone()
    binding.cbElementRotate.visible()
    binding.cbElementReset.gone()
    binding.clBody.visible()
    binding.tvHeadCanvas.visible()
    binding.clBody.setPadding(0, dpToPxInt(0), 0, dpToPxInt(40))
    gapLabelReset(removeInitView, 2)

    // Read only after the size is set above, so the shown name follows it.
    val labelSizeName = labelSize.simpleName
    binding.tvHeadSizeDes.text = labelSizeName.toString()
}
