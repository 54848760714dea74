package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.drawingpad.view.element.ImageElementType
import com.valvotra.app.mvi.ext.gone
import kotlinx.coroutines.delay

suspend fun finishGraffiti(activity: LabelEditActivity) {
    val graffitiView = activity.binding.gdTabToolsGraffiti
    // If saving gives no bitmap, nothing is added and the graffiti pad stays visible.
    val bitmap = graffitiView.saveBitmap() ?: return
    activity.showStickerView(bitmap, ImageElementType.LOCAL_PATH, -1L, "type_graffiti")
    // Waits 100 ms after adding the image before it scrolls and hides the pad.
    delay(100)
    val container = activity.binding.clTabToolsGraffiti
    activity.toggleToolsPanel(container, 350)
    graffitiView.gone()
}
