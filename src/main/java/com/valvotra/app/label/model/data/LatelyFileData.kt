/*
 * Holds an id, name and ImageElementType; parseLatelyDataList builds these from JSON.
 */
package com.valvotra.app.label.model.data

import com.valvotra.app.drawingpad.view.element.ImageElementType

data class LatelyFileData(
    var id: Long,
    var name:String,
    var type: ImageElementType,
)
