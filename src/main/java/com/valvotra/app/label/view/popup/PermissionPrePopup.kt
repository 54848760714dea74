/*
 * Explains a permission before it is requested. It fills the title, description and icon from the
 * PermissionPopupType passed in, then offers confirm, cancel and a close icon. Only confirm
 * reaches the PermissionPreListener, which gets both constructor values back unchanged, so the
 * receiver can act on the type and the autoNext flag. Cancel and close both only dismiss. getType
 * and isAutoNext expose the same two values to callers holding the popup.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

class PermissionPrePopup(
    context: Context?,
    private val type: PermissionPopupType,
    private val autoNext: Boolean = true
) : BasePopupWindow(context) {

    private var listener: PermissionPreListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_permission_pre))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }
        val btSure = contentView.findViewById<AppCompatButton>(R.id.bt_permission_pre_sure)
        val tvCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_permission_pre_cancel)
        val iconClose = contentView.findViewById<AppCompatImageView>(R.id.iv_permission_pre_close)
        val tvTitle = contentView.findViewById<AppCompatTextView>(R.id.tv_permission_pre_title)
        val tvDes = contentView.findViewById<AppCompatTextView>(R.id.tv_permission_pre_des)
        val ivIcon = contentView.findViewById<AppCompatImageView>(R.id.iv_permission_pre_icon)
        // All three views take their content from type, so nothing in the layout's own text or
        // image survives for them.
        tvTitle.text = type.title
        tvDes.text = type.des
        ivIcon.setImageResource(type.icon)
        btSure.setOnClickListener { onSureClicked(it) }
        tvCancel.setOnClickListener { onCancelClicked(it) }
        iconClose.setOnClickListener { onCloseClicked(it) }
    }

    private fun onSureClicked(view: View) {
        // autoNext is true unless the caller passes false. It is forwarded as given, and this
        // popup does nothing else with it.
        listener?.onPermissionConfirmed(type, autoNext)
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Behaves exactly like cancel: neither one notifies the listener.
     */
    private fun onCloseClicked(view: View) {
        dismiss()
    }

    fun interface PermissionPreListener {
        fun onPermissionConfirmed(type: PermissionPopupType, autoNext: Boolean)
    }

    fun setListener(listener: PermissionPreListener) {
        this.listener = listener
    }

    fun getType(): PermissionPopupType = type
    fun isAutoNext(): Boolean = autoNext

    override fun onDestroy() {
        // Cleared before super.onDestroy(), so the destroyed popup holds no reference to the
        // receiver.
        listener = null
        super.onDestroy()
    }
}
