/*
 * Shows a contact dialog with a confirm button that notifies an optional ContactUsListener, and a
 * cancel control that does not. A0 applies system UI flags inside runCatching and then binds both
 * controls. The listener can be set or replaced at any time through setListener, and it is cleared
 * in onDestroy, after which taps reach only null-safe calls.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.valvotra.app.label.R

import razerdp.basepopup.BasePopupWindow

class ContactUsPopupWindow(context: Context?) : BasePopupWindow(context) {

    private var listener: ContactUsListener? = null

    init {
        U0(g(R.layout.popup_contact_us))
        L0(R.color.white_40)
        C1(Color.parseColor("#30000000"))
    }

    override fun A0(contentView: View) {
        super.A0(contentView)
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                J().contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                J().contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

        val btUnauthorizedSure = contentView.findViewById<AppCompatButton>(R.id.bt_contact_us_sure)
        // The cancel control is fetched as an AppCompatTextView, so the layout must declare a
        // compatible view type under this id.
        val btnUnauthorizedCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_contact_us_cancel)

        btUnauthorizedSure.setOnClickListener { onSureClick(it) }
        btnUnauthorizedCancel.setOnClickListener { onCancelClick(it) }
    }

    private fun onSureClick(view: View) {
        // Only the confirm path notifies the listener, and it does so before i() is called.
        listener?.onConfirm()
        i()
    }

    private fun onCancelClick(view: View) {
        // Cancel skips the listener entirely.
        i()
    }


    fun setListener(listener: ContactUsListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }


    interface ContactUsListener {
        fun onConfirm()
    }
}
