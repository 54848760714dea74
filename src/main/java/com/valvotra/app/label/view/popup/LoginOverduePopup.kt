/*
 * A popup for an overdue login that outside taps cannot close; its confirm button calls
 * LoginOverdueListener.onConfirm and then dismisses the popup.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

class LoginOverduePopup(context: Context?) : BasePopupWindow(context) {
    var listener: LoginOverdueListener? = null

    interface LoginOverdueListener {
        fun onConfirm()
    }

    init {
        setContentView(createPopupById(R.layout.popup_login_overdue))
        setBackground(R.color.white_40)
        setOutSideDismiss(false)
        setBackgroundColor(805306368)
    }

    override fun onDestroy() {
        // The listener is cleared before the base teardown, so the popup holds no reference to the
        // caller after destruction.
        listener = null
        super.onDestroy()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }
        contentView.findViewById<AppCompatButton>(R.id.bt_login_overdue_sure).setOnClickListener {
            listener?.onConfirm()
            // Dismissal comes after the callback, so onConfirm runs while the popup is still
            // showing.
            dismiss()
        }
    }
}
