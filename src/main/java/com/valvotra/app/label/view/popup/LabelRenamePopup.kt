/*
 * Shows a rename popup with a length-limited text field that opens the keyboard automatically. The
 * confirm icon passes a non-empty name to the registered RenameListener and then closes the popup,
 * while the close icon only closes it. The host calls setRenameListener and setTitle, and
 * onViewCreated wires up the views; setTitle has an effect only after onViewCreated has assigned
 * nameEditText. The popup is also a CoroutineScope on the main dispatcher, and its job is
 * cancelled in onDestroy.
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

/**
 * 重命名标签 Dialog
 * @param context 本地上下文
 */
class LabelRenamePopup(context: Context?) :
    BasePopupWindow(context), CoroutineScope {

    private val job: Job = Job()
    /**
     * The scope is the main dispatcher plus this popup's own job, so cancelling job in onDestroy
     * cancels any coroutine started in this scope.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private var listener: RenameListener? = null
    private var nameEditText: AppCompatEditText? = null

    init {
        setContentView(createPopupById(R.layout.popup_label_rename))
        val screenHeight = context!!.resources.displayMetrics.heightPixels
        // The height is 65% of the screen height; for example, a 2400 px tall screen gives (2400 *
        // 0.65).toInt() = 1560 px.
        setHeight((screenHeight * 0.65f).toInt())
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
        setKeyboardAdaptionMode(655360)
    }

    /**
     * 设置重命名监听
     * @param listener 重命名监听
     */
    fun setRenameListener(listener: RenameListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // The listener is cleared before teardown so that no rename can reach the host after the
        // popup is destroyed.
        listener = null
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching {
            contentView.applyNavigationBarPadding()
        }
        nameEditText = contentView.findViewById(R.id.et_rename_des)
        val iconCancel = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_close)
        val iconSure = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_sure)
        nameEditText?.setText("")
        // CharInputFilter caps what can be typed, using maxLength = 10.
        nameEditText?.filters = arrayOf(CharInputFilter(maxLength = 10)) //输入限制
        setAutoShowKeyboard(nameEditText, true) //自动弹出键盘
        iconCancel.setOnClickListener { onCancelClick(it) } //取消
        iconSure.setOnClickListener { onSureClick(it) } //确定
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSureClick(view: View) {
        val name = nameEditText?.text.toString()
        // Only a zero-length name is refused; the toast is shown and the popup stays open so the
        // user can try again.
        if (name.isEmpty()) {
            context.showToast("请输入名称")
            return
        }
        listener?.onRenamed(name)
        dismiss()
    }

    /**
     * 设置输入框中的名称
     * @param title 名称
     */
    fun setTitle(title: String) {
        runCatching {
            nameEditText?.let { editText ->
                editText.setText(title)
                // Places the cursor after the last character; runCatching discards any exception
                // thrown while setting the text or the selection.
                editText.setSelection(title.length)
            }
        }
    }

    /**
     * 重命名监听
     */
    interface RenameListener {
        fun onRenamed(name: String)
    }
}
