/*
 * Shows a permission explanation whose title, text and icon come from a PermissionPopupType, with
 * a confirm button, a cancel text and a close icon. Only confirm reaches the listener, through
 * onConfirm(type, isPick), and it then calls i(). Cancel and close just call i(), so the listener
 * hears nothing for them. isPick defaults to true and is handed back unchanged, so the caller can
 * tell which flow opened the popup.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import razerdp.basepopup.BasePopupWindow

class PermissionPrePopupWindow(
    context: Context?,
    val type: PermissionPopupType,
    val isPick: Boolean = true
) :
    BasePopupWindow(context) {

    private var listener: PermissionPreListener? = null

    init {
        U0(g(R.layout.popup_permission_pre))
        L0(R.color.white_40)
        C1( 0x30000000)
    }

    /**
     * Listener first, then i(); with no listener set, confirm behaves exactly like cancel.
     */
    private fun onSureClick(v: View) {
        listener?.onConfirm(type, isPick)
        i()
    }

    /**
     * Identical to onCloseClick; neither one informs the listener.
     */
    private fun onCancelClick(v: View) {
        i()
    }

    private fun onCloseClick(v: View) {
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

        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_permission_pre_sure)

        val cancelButton = contentView.findViewById<AppCompatTextView>(R.id.bt_permission_pre_cancel)
        val closeImage = contentView.findViewById<AppCompatImageView>(R.id.iv_permission_pre_close)
        val title = contentView.findViewById<AppCompatTextView>(R.id.tv_permission_pre_title)
        val des = contentView.findViewById<AppCompatTextView>(R.id.tv_permission_pre_des)
        // type.icon is used as a drawable resource id, while title and des are shown as text.
        val image = contentView.findViewById<AppCompatImageView>(R.id.iv_permission_pre_icon)
        title.text = type.title
        des.text = type.des
        image.setImageResource(type.icon)

        sureButton.setOnClickListener(::onSureClick)

        cancelButton.setOnClickListener(::onCancelClick)
        closeImage.setOnClickListener(::onCloseClick)
    }


    fun setListener(listener: PermissionPreListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Dropped before base teardown so no confirm can reach it afterwards.
        listener = null
        super.onDestroy()
    }

    interface PermissionPreListener {

        fun onConfirm(type: PermissionPopupType, isPick: Boolean)
    }


}
