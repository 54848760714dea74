/*
 * Mutable holder of icon, title, time, label type, selection flag and optional label data; only
 * icon and title are required.
 */
package com.valvotra.app.label.model.data

import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.LabelType

data class HomeHisData(
    var icon: String, var title: String, var time: String = "",
    var labelType : LabelType = LabelType.INTERVAL_LABEL,
    var isSelect: Boolean = false,
    var labelInfo: LabelBasicsData? = null
)
