/*
 * Calls the element's justifying method for the named side with alignValue; names other than
 * bottom, top, left and right do nothing.
 */
package com.valvotra.app.drawingpad.view.canvas

internal suspend fun alignElement(align: String, element: DecorationElement, alignValue: Float) {
    when (align) {
        "bottom" -> element.bottomJustifying(alignValue)
        "top" -> element.topJustifying(alignValue)
        "left" -> element.leftJustifying(alignValue)
        "right" -> element.rightJustifying(alignValue)
    }
}
