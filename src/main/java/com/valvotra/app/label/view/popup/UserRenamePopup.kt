/*
 * Shows a rename popup at 65% of the screen height and passes the entered name to
 * listener.onNameConfirmed before closing. The input field starts empty, gets a CharInputFilter,
 * and opens the keyboard automatically. The close button dismisses without notifying the listener.
 * The popup is also a CoroutineScope on the main dispatcher, backed by a Job that onDestroy
 * cancels.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView

import com.valvotra.app.label.R
import com.valvotra.app.label.utils.CharInputFilter
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.utils.showToast

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import razerdp.basepopup.BasePopupWindow

class UserRenamePopup(context: Context?) : BasePopupWindow(context), CoroutineScope {
    /**
     * Parent Job of every coroutine launched in this scope; cancelling it in onDestroy cancels
     * them all.
     */
    private val scope = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    interface Listener {
        fun onNameConfirmed(name: String)
    }

    private var listener: Listener? = null

    init {
        setContentView(createPopupById(R.layout.popup_user_rename))
        // A null context throws here. On a 2400 px tall screen the height is 2400 × 0.65 = 1560
        // px.
        setHeight((context!!.resources.displayMetrics.heightPixels * 0.65f).toInt())
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
        setKeyboardAdaptionMode(655360)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Cleared first so that no confirmation reaches the listener once destruction has begun.
        listener = null
        super.onDestroy()
        scope.cancel()
        // Cancels the Job held in coroutineContext, which is scope.
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // 根据底部安全距离，增加底部的高度
        runCatching { contentView.applyNavigationBarPadding() }
        val tvGroupName = contentView.findViewById<AppCompatEditText>(R.id.et_rename_des)
        tvGroupName.setText("")
        // Replaces all existing filters with a single CharInputFilter built from the regex and the
        // value 24.
        tvGroupName.filters = arrayOf(
            CharInputFilter(Regex("[\\u4e00-\\u9fa5a-zA-Z0-9\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+"), 24),
        )
        // 可输入
        setAutoShowKeyboard(tvGroupName, true)
        val btnClose = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_close)
        val btnSure = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_sure)
        btnClose.setOnClickListener(::onCloseClick)
        // The lambda captures the EditText so that onSureClick reads its text at tap time.
        btnSure.setOnClickListener { onSureClick(tvGroupName, it) }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onSureClick(tvName: AppCompatEditText, view: View) {
        val inputName = tvName.text.toString()
        // Only an empty string is rejected; whitespace such as "  " passes and is sent to the
        // listener.
        if (inputName.isEmpty()) {
            context.showToast("请输入名称")
            return
        }
        // dismiss() runs whether or not a listener is set.
        listener?.onNameConfirmed(inputName)
        dismiss()
    }
}
