/*
 * Asks whether to jump to the settings screen described by a JumpSettingType and reports the
 * answer through PermissionJumpListener.onResult, together with the type and the continuation
 * passed in. Sure and cancel only set `confirmed` and call dismiss; the overridden dismiss does
 * the reporting before the base dismiss. `confirmed` starts false and is reset to false each time
 * the view is created, so a dismissal without a tap on sure reports false. The continuation is
 * only carried to the listener, and this class never resumes it.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import kotlin.coroutines.Continuation

class PermissionJumpPopupWindow(
    context: Context?,
    val type: JumpSettingType,
    val continuation: Continuation<Boolean>?,
) :
    BasePopupWindow(context) {

    private var listener: PermissionJumpListener? = null

    /**
     * The answer handed to the listener on dismiss; only onSureClick sets it to true.
     */
    private var confirmed = false


    init {
        setContentView(createPopupById(R.layout.popup_permission_jump))
        setBackground(R.color.white_40)
        setBackgroundColor(0x30000000)
    }

    private fun onSureClick(v: View) {
        // Set before dismiss() so the overridden dismiss() reports true.
        confirmed = true
        dismiss()
    }

    /**
     * Set explicitly so a cancel after an earlier sure still reports false.
     */
    private fun onCancelClick(v: View) {
        confirmed = false
        dismiss()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // hide the navigation bar while the popup shows
        kotlin.runCatching {
            with(popupWindow) {
                if (Build.VERSION.SDK_INT >= 26) {
                    this.contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                } else {
                    this.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            }
        }

        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_permission_jump_sure)

        val cancelButton = contentView.findViewById<AppCompatTextView>(R.id.bt_permission_jump_cancel)
        val title = contentView.findViewById<AppCompatTextView>(R.id.tv_permission_jump_title)
        val des = contentView.findViewById<AppCompatTextView>(R.id.tv_permission_jump_des)
        confirmed = false
        // Both texts come straight from the type, so each JumpSettingType supplies its own title
        // and description.
        title.text = type.title
        des.text = type.description
        sureButton.setOnClickListener(::onSureClick)
        cancelButton.setOnClickListener(::onCancelClick)

    }


    interface PermissionJumpListener {
        fun onResult(type: JumpSettingType, confirmed: Boolean, continuation: Continuation<Boolean>?)
    }

    /**
     * Every call reports, not just button taps, so any other path through dismiss() also delivers
     * `confirmed`.
     */
    override fun dismiss() {
        Timber.a("dismiss:$type,$confirmed")
        // Runs before the base dismiss; with no listener set, the result is dropped.
        listener?.onResult(type, confirmed, continuation)
        super.dismiss()
    }
    fun setListener(listener: PermissionJumpListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Cleared first, so any dismiss() reached after this point reports nothing.
        listener = null
        super.onDestroy()
    }

}
