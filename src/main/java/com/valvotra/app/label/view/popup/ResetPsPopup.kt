/*
 * Shows a two-button confirmation from the popup_reset_ps layout. Its button ids, bt_reset_sure
 * and bt_reset_cancel, match those in ResetDevicePopup, and each popup looks them up only inside
 * its own view. Confirming calls the optional ResetPsListener and then dismisses. Cancelling only
 * dismisses.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

class ResetPsPopup(
    context: Context?,
    private val cancelable: Boolean = false
) : BasePopupWindow(context) {

    /**
     * Set through setListener and cleared in onDestroy, so it holds one receiver at a time.
     */
    private var listener: ResetPsListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_reset_ps))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // runCatching keeps a failing padding helper from stopping the button wiring.
        runCatching { contentView.applyNavigationBarPadding() }
        contentView.findViewById<AppCompatButton>(R.id.bt_reset_sure).setOnClickListener {
            onSureClicked(it)
        }
        contentView.findViewById<AppCompatButton>(R.id.bt_reset_cancel).setOnClickListener {
            onCancelClicked(it)
        }
    }

    private fun onSureClicked(view: View) {
        // If no listener is set, confirming only runs dismiss().
        listener?.onConfirmed()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    fun setListener(listener: ResetPsListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    /**
     * As a fun interface, it lets a lambda be passed to setListener.
     */
    fun interface ResetPsListener {
        fun onConfirmed()
    }

}
