/*
 * Shows a confirm/cancel dialog from the popup_label_printer_calibration layout, which uses
 * bt_unauthorized_* view ids for its two buttons. A confirm tap notifies an optional
 * PrinterCalibrationListener and then dismisses. Cancel only dismisses.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

class PrinterCalibrationPopup(
    context: Context
) : BasePopupWindow(context) {

    /**
     * Null until setListener runs. A later call replaces it, and onDestroy clears it.
     */
    private var listener: PrinterCalibrationListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_label_printer_calibration))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // runCatching lets the click wiring below go ahead even if the padding helper throws.
        runCatching { contentView.applyNavigationBarPadding() }
        val btSure = contentView.findViewById<AppCompatButton>(R.id.bt_unauthorized_sure)
        val tvCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_unauthorized_cancel)
        btSure.setOnClickListener { onSureClicked(it) }
        tvCancel.setOnClickListener { onCancelClicked(it) }
    }

    private fun onSureClicked(view: View) {
        // The listener is called before dismiss(). Cancel skips it entirely.
        listener?.onConfirmed()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    fun interface PrinterCalibrationListener {
        fun onConfirmed()
    }

    fun setListener(listener: PrinterCalibrationListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Released on destroy, so the popup stops referencing the receiver.
        listener = null
        super.onDestroy()
    }

}
