/*
 * Rebuilds a label's canvas by passing each element of labelData.sticker, in list order, to the
 * DecorationContainerView add method that matches its type string.
 */
package com.valvotra.app.drawingpad.view.canvas

import com.valvotra.app.drawingpad.model.BarcodeElementData
import com.valvotra.app.drawingpad.model.ImageElementData
import com.valvotra.app.drawingpad.model.LabelBasicsData
import com.valvotra.app.drawingpad.model.LineElementData
import com.valvotra.app.drawingpad.model.TextElementData
import kotlinx.coroutines.CoroutineScope

class RecoverAllElementBlock(
    private val labelData: LabelBasicsData,
    private val decorationContainerView: DecorationContainerView
) :
        suspend (CoroutineScope) -> Unit {
    /**
     * The CoroutineScope argument is never read; implementing the suspend function type lets an
     * instance serve wherever a suspend (CoroutineScope) -> Unit block is accepted.
     */
    override suspend fun invoke(p1: CoroutineScope) {
        // A null sticker list adds nothing.
        labelData.sticker?.let {
            it.forEach { ele ->
                when (ele.type) {
                    "type_text_time", "type_text" -> {
                        decorationContainerView.addTextViewElementOnData(ele as TextElementData)
                    }
                    "type_barcode" -> {
                        decorationContainerView.addBarcodeViewElementOnData(ele as BarcodeElementData)
                    }
                    "type_photo",
                    "type_frame",
                    "type_graffiti",
                    "type_qrcode",
                    "type_sticker" -> {
                        decorationContainerView.addImageViewElementOnData(
                            ele as ImageElementData
                        )
                    }
                    "type_line" -> {
                        decorationContainerView.addLineViewElementOnData(ele as LineElementData)
                    }
                }
            }
        }
    }
}
