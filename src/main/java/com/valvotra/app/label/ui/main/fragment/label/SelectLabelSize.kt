package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.mvi.ext.hide
import com.valvotra.app.mvi.ext.isShowing
import com.valvotra.app.mvi.ext.show

fun LabelEditActivity.selectLabelSize(labelSizeInfo: LabelSizeInfo?, type: Int) {
    // A null size changes neither the selection nor the UI.
    if (labelSizeInfo == null) return
    // Uncheck all, then check the first match, so at most one entry is checked; none if nothing
    // matches.
    labelSizeList.forEach {
        it.cheched = false
    }
    labelSizeList.firstOrNull { t-> t.sizeInfo == labelSizeInfo }?.let {
        it.cheched = true
    }
    labelSize = labelSizeInfo
    Timber.d("selectLabelSize:${mLabelSize}, Type:$type")
    templateAdapter?.submitList(labelSizeList)

    if (isTextToolsShowing) {
        anchorView2?.let {
            hideTextTools(it)
        }
    }
    binding.run {
        clHeadGapSelect.gone()
        if (clHeadContinueSelect.isShowing()) {
            clHeadContinueSelect.gone()
        }
        tvHeadCanvas.show()
        // The header always shows the gap label text, whatever the type.
        tvLabel14.text = "间隙标签"
        tvSizeTitle14.text = "尺寸："
        tvSize14.text = mLabelSize.simpleName.toString()
    }
}
