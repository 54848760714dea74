/*
 * Asks for confirmation before a device reset, using the popup_reset_device layout. It finds its
 * two buttons by id inside onViewCreated and keeps no fields for them. Confirm notifies the
 * optional ResetDeviceListener and then dismisses, while cancel only dismisses.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

/**
 * 重置设备确认弹窗：取消/确认双按钮布局。
 */
class ResetDevicePopup(
    context: Context?,
    private val cancelable: Boolean = false
) : BasePopupWindow(context) {

    /**
     * Stays null until setListener is called; a confirm click then runs dismiss() with no callback.
     */
    private var listener: ResetDeviceListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_reset_device))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // runCatching swallows any exception from the padding helper, so both buttons still get
        // their click handlers.
        runCatching { contentView.applyNavigationBarPadding() }
        contentView.findViewById<AppCompatButton>(R.id.bt_reset_sure).setOnClickListener {
            onSureClicked(it)
        }
        contentView.findViewById<AppCompatButton>(R.id.bt_reset_cancel).setOnClickListener {
            onCancelClicked(it)
        }
    }

    /**
     * 确认重置。
     */
    private fun onSureClicked(view: View) {
        // The callback runs before dismiss(), in the same click; cancel never reaches the listener.
        listener?.onConfirmed()
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    /**
     * Replaces any earlier listener, so only the last one set is called.
     */
    fun setListener(listener: ResetDeviceListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Cleared on destroy, so the popup holds no reference to the receiver afterwards.
        listener = null
        super.onDestroy()
    }

    /**
     * As a fun interface, it lets callers pass a lambda to setListener.
     */
    fun interface ResetDeviceListener {
        fun onConfirmed()
    }
}
