/*
 * Describes one crop option by name, icon and ClipRatio, defaulting to RATIO_FREE and unselected.
 */
package com.valvotra.app.label.model.data

import com.valvotra.app.drawingpad.view.mosaic.clip.ClipRatio

data class PicClipData(
    var name: String,
    var icon:String,
    var type: ClipRatio = ClipRatio.RATIO_FREE,
    var isSelect: Boolean = false
)
