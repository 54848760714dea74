/*
 * After a short wait, collapses the barcode type list and shows the chosen type's text on the
 * barcode tools tab.
 */
package com.valvotra.app.label.ui.main.fragment.label

import com.valvotra.app.label.model.data.BarcodeTypeData
import com.valvotra.app.mvi.ext.gone
import kotlinx.coroutines.delay

private suspend fun LabelEditActivity.applyBarcodeTypeInfo(barcodeData: BarcodeTypeData) {
    // The 200 ms delay suspends the coroutine and does not block the thread.
    delay(200)
    binding.includeToolsBarcode.cbTabToolsBarcodeArrow.isChecked = false
    binding.includeToolsBarcode.rlvToolsBarcodeType.gone()

    binding.includeToolsBarcode.tvTabToolsBarcodeTypeText.text = barcodeData.barcodeInfo.regContext
}
