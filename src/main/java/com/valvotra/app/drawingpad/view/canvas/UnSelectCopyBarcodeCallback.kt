/*
 * Forwards a copied barcode element to the container's border click callback; when none is set,
 * the event is dropped.
 */
package com.valvotra.app.drawingpad.view.canvas

import com.valvotra.app.drawingpad.view.element.BarcodeViewElement

class UnSelectCopyBarcodeCallback(private val decorationContainerView: DecorationContainerView) :
    (BarcodeViewElement) -> Unit {
    override fun invoke(p1: BarcodeViewElement) {
        decorationContainerView.getBorderClickCallBack()?.onElementCopied(p1)
    }
}
