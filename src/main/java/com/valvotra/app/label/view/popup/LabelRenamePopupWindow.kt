/*
 * Lets the user enter a new name in a popup that is 65% of the screen height. The input is limited
 * by CharInputFilter, and confirming with non-empty text passes it to RenameListener and closes
 * the popup. The class is a CoroutineScope on the main dispatcher, backed by its own Job, which
 * onDestroy cancels.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.app.label.R
import com.valvotra.app.label.utils.CharInputFilter
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import kotlin.coroutines.CoroutineContext

class LabelRenamePopupWindow(context: Context?) :
    BasePopupWindow(context), CoroutineScope {
    private var listener: RenameListener? = null
    /**
     * The getter is evaluated on each read, so reading job here is fine even though job is
     * declared below.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    private val job: CompletableJob = Job()


    init {
        setContentView(createPopupById(R.layout.popup_label_rename))
        // Height is 65% of screen height; for example, a 2000 px screen gives 1300. context!!
        // throws if the popup is built with a null context.
        setHeight((context!!.resources.displayMetrics.heightPixels*0.65f).toInt())
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
        setSoftInputMode(655360)
    }


    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                popupWindow.contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                popupWindow.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
        val des = contentView.findViewById<AppCompatEditText>(R.id.et_rename_des)
        val close = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_close)
        val sure = contentView.findViewById<AppCompatImageView>(R.id.iv_rename_sure)
        // The field is cleared each time the view is created, so no earlier name carries over.
        des.setText("")
        // Limit is passed as 10; how characters are counted is decided by CharInputFilter.
        des.filters = arrayOf(CharInputFilter(limitCount = 10))
        // 弹出时自动显示键盘
        setAutoShowKeyboard(des, true)
        close.setOnClickListener {
           dismiss()
        }
        sure.setOnClickListener {
            val text = des.text.toString()
            // Only empty text is rejected; text made only of spaces passes through to onRenamed.
            if (text.isEmpty()) {
                getContext().showToast("请输入名称")
                return@setOnClickListener
            }
            listener?.onRenamed(text)
            dismiss()
        }
    }

    fun setListener(listener: RenameListener) {
        this.listener = listener
    }

    interface RenameListener {
        fun onRenamed(name: String)
    }

    override fun onDestroy() {
        // 清除监听器
        listener = null
        super.onDestroy()
        // Cancels the scope's Job, so coroutines started in this scope end along with the popup.
        job.cancel()
        coroutineContext.cancel()
    }
}
