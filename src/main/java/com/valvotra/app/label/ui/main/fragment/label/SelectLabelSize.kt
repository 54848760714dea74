/*
 * Marks the given size as the selected entry, stores it as the current label size and resubmits
 * the list to the adapter. It then switches the header to gap-label mode.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.isVisible
import com.valvotra.app.mvi.ext.visible
import timber.log.Timber

fun LabelEditActivity.selectLabelSize1(labelSizeInfo: LabelSizeInfo?, type: Int) {
    // With null input, nothing changes: not the list, the stored size or the header.
    if (labelSizeInfo == null) return
    // All flags are cleared before one is set, so at most one entry stays checked. If no entry
    // matches, none is checked, yet the size is still stored.
    labelSizeList.forEach {
        it.cheched = false
    }
    labelSizeList.firstOrNull { t-> t.sizeInfo == labelSizeInfo }?.let {
        it.cheched = true
    }
    labelSize = labelSizeInfo
    Timber.d("selectLabelSize:${labelSize}, Type:$type")
    labelSizeAdapter?.submitList(labelSizeList)

    if (isPrinting) {
        // While printing, any open tools panel is toggled through the activity.
        toolsPanel?.let {
            toggleToolsPanel(it)
        }
    }
    binding.run {
        // The gap and continuous pickers are hidden and the canvas header is shown, with the
        // gap-label title and size text.
        clHeadGapSelect.gone()
        if (clHeadContinueSelect.isVisible()) {
            clHeadContinueSelect.gone()
        }
        tvHeadCanvas.visible()
        toolbarTitle.text = "间隙标签"
        tvHeadSize.text = "尺寸："
        tvHeadSizeDes.text = labelSize.simpleName.toString()
    }
}
