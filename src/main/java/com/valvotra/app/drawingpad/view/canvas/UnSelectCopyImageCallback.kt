/*
 * Forwards a copied image element to the container's border click callback; when none is set, the
 * event is dropped.
 */
package com.valvotra.app.drawingpad.view.canvas

import com.valvotra.app.drawingpad.view.element.ImageViewElement

class UnSelectCopyImageCallback(private val decorationContainerView: DecorationContainerView) :
        (ImageViewElement) -> Unit {
    override fun invoke(p1: ImageViewElement) {
        decorationContainerView.getBorderClickCallBack()?.onElementCopied(p1)
    }
}
