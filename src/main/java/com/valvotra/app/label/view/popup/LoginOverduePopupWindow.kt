/*
 * Shows a one-button popup; a tap calls onSure on the registered listener and then i(). The
 * listener is optional and is set after construction, so with none set the tap only reaches i().
 * onDestroy drops the listener before the base teardown, so no callback reaches it after that.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.valvotra.app.label.R
import razerdp.basepopup.BasePopupWindow

/**
 * 描述：token 失效弹窗
 */
class LoginOverduePopupWindow(context: Context?) : BasePopupWindow(context) {

    private var listener: LoginOverdueListener? = null

    init {
        U0(g(R.layout.popup_login_overdue))
        L0(R.color.white_40)
        y1(false)
        C1(0x30000000)
    }

    /**
     * The listener runs first, so if onSure throws, i() is not reached.
     */
    private fun onSureClick(v: View) {
        listener?.onSure()
        i()
    }

    override fun A0(contentView: View) {
        super.A0(contentView)
        // hide the navigation bar while the popup shows
        kotlin.runCatching {
            with(J()) {
                if (Build.VERSION.SDK_INT >= 26) {
                    this.contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                } else {
                    this.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            }
        }
        // The result is a platform type, so a layout without bt_login_overdue_sure would throw on
        // the next line.
        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_login_overdue_sure)
        sureButton.setOnClickListener(::onSureClick)
    }


    interface LoginOverdueListener {

        fun onSure()
    }


    fun setListener(listener: LoginOverdueListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy so any later tap has no listener to reach.
        listener = null
        super.onDestroy()
    }

}
