/*
 * Shows a rename popup with a text field, a close icon and a confirm icon, and hands a non-empty
 * name to a registered RenameListener. A0 clears the field, attaches a CharInputFilter built from
 * a character-class pattern, and wires both icons. The class is also a CoroutineScope on the main
 * dispatcher, tied to its own Job. onDestroy drops the listener and cancels that Job.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.text.InputFilter
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.app.label.R
import com.valvotra.app.label.utils.CharInputFilter
import com.valvotra.app.mvi.utils.ToastUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow

class UserRenamePopupWindow(context: Context?) : BasePopupWindow(context), CoroutineScope {

    /**
     * Parent Job of every coroutine launched in this scope; cancelling it in onDestroy cancels
     * them all.
     */
    private val scope = Job()

    private var listener: RenameListener? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    init {
        U0(g(R.layout.popup_user_rename))
        // Throws if context is null, even though the constructor accepts null. The value passed is
        // 65% of the screen height: a 2000 px tall display gives 1300.
        Z0((context!!.resources.displayMetrics.heightPixels * 0.65f).toInt())
        L0(R.color.white_40)
        C1(0x30000000)
        c1(655360)
    }

    override fun A0(contentView: View) {
        super.A0(contentView)
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0: 使用 contentView 的 systemUiVisibility
                J()?.contentView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                // Android 8.0 以下: 使用 contentView 的 systemUiVisibility
                // 旧版 API 中隐藏底部导航栏控制
                J()?.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
        val etRenameDes = contentView.findViewById<AppCompatEditText>(R.id.et_rename_des)
        val ivRenameClose = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_close)
        val ivRenameSure = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_sure)
        // Each setup starts from an empty field.
        etRenameDes.setText("")
        val regex = "[\\u4e00-\\u9fa5a-zA-Z0-9\\uD83C-\\uDBFF\\uDC00-\\uDFFF]+"
        etRenameDes.filters = arrayOf<InputFilter>(CharInputFilter(regex.toRegex(), 24))

        I0(etRenameDes, true)


        ivRenameClose.setOnClickListener(this::onCloseClick)
        ivRenameSure.setOnClickListener {
            val name = etRenameDes.text.toString()
            // Only emptiness is checked, with no trimming. An empty name shows a toast and leaves
            // the popup open. Any other name goes to the listener and then i() is called.
            if (name.isEmpty()) {
                ToastUtils.showToast(n(), "请输入名称")
            } else {
                listener?.onRenamed(name)
                this.i()
            }
        }
    }

    private fun onCloseClick(v: View?) {
        this.i()
    }

    fun setListener(listener: RenameListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
        scope.cancel()
        coroutineContext.cancel()
    }

    interface RenameListener {
        fun onRenamed(newName: String)
    }

}
