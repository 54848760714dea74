package com.valvotra.app.drawingpad.view.canvas

internal suspend fun alignElement(align: String, element: CanvasItem, alignValue: Float) {
    // Any other align value leaves the element unchanged.
    when (align) {
        "bottom" -> element.justifyBottom(alignValue)
        "top" -> element.justifyTop(alignValue)
        "left" -> element.justifyLeft(alignValue)
        "right" -> element.justifyRight(alignValue)
    }
}
