/*
 * Makes the barcode style panel at least as tall as the barcode tools panel each time it is
 * invoked.
 */
package com.valvotra.app.label.ui.main.fragment.label

import androidx.constraintlayout.widget.ConstraintLayout

class BarcodeStyleHeightAdjuster(private val activity: LabelEditActivity) : Function0<Unit> {
    override fun invoke() {
        adjustStyleHeight()
    }

    private fun adjustStyleHeight() {
        // The style panel is shorter than the tools panel: size it by the tools panel's height
        if (activity.binding.includeToolsBarcode.clTabToolsBarcodeStyle.height < activity.binding.includeToolsBarcode.clTabToolsBarcode.height) {
            // The style panel only ever grows here; a taller one keeps its height. Reassigning
            // layoutParams is what requests the new layout.
            val layoutParams = activity.binding.includeToolsBarcode.clTabToolsBarcodeStyle.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.height = activity.binding.includeToolsBarcode.clTabToolsBarcode.height
            activity.binding.includeToolsBarcode.clTabToolsBarcodeStyle.layoutParams = layoutParams
        }
    }
}
