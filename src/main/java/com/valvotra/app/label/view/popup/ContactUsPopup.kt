/*
 * Shows a contact dialog from the popup_contact_us layout and connects three clickable views to
 * private handlers once the content view exists. A single optional ContactUsListener, set through
 * setListener, is the only way results leave the popup. The listener is held until onDestroy
 * clears it. Every click ends in dismiss(), so the popup never stays open after a choice.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

/**
 * Contact dialog with sure, cancel and a crash-report link. Sure and crash each notify the
 * listener before dismiss(); cancel does not.
 */
class ContactUsPopup(context: Context?) : BasePopupWindow(context) {

    /**
     * Stays null until setListener runs. A later call replaces the earlier listener, so only one
     * receiver is ever notified.
     */
    private var listener: ContactUsListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_contact_us))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // runCatching swallows any exception from the padding helper, so the click handlers below
        // are still set up if it fails.
        runCatching { contentView.applyNavigationBarPadding() }
        val btSure = contentView.findViewById<AppCompatButton>(R.id.bt_contact_us_sure)
        val btCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_contact_us_cancel)
        val btCrash = contentView.findViewById<AppCompatTextView>(R.id.tv_contact_crash)
        btSure.setOnClickListener { onSureClicked(it) }
        btCancel.setOnClickListener { onCancelClicked(it) }
        btCrash.setOnClickListener { onCrashClicked(it) }
    }

    private fun onSureClicked(view: View) {
        listener?.onSureConfirmed()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onCrashClicked(view: View) {
        listener?.onCrashReported()
        dismiss()
    }

    interface ContactUsListener {
        fun onSureConfirmed()
        fun onCrashReported()
    }

    fun setListener(listener: ContactUsListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy(), so the destroyed popup no longer references the
        // receiver.
        listener = null
        super.onDestroy()
    }

}
