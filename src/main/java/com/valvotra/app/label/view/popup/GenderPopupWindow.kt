/*
 * Shows a two-option picker with a cancel action; one layout serves either a gender choice or a
 * photo-source choice, depending on isGender. Each option click reports isGender together with
 * which option was chosen, then closes.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import razerdp.basepopup.BasePopupWindow

/**
 * When true, the options read 男 and 女; when false, they read 从相册选 and 拍照.
 */
class GenderPopupWindow(context: Context?, private val isGender: Boolean = true) :
    BasePopupWindow(context) {
    private var listener: GenderSelectListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_gender))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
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
        val to = contentView.findViewById<AppCompatTextView>(R.id.tv_gender_men)
        val cancel = contentView.findViewById<AppCompatTextView>(R.id.tv_gender_cancel)
        val co = contentView.findViewById<AppCompatTextView>(R.id.tv_gender_women)

        if (isGender) {
            to.text = "男"
            co.text = "女"
        } else {
            to.text = "从相册选"
            co.text = "拍照"
        }
        cancel.setOnClickListener {
            dismiss()
        }
        // The second option reports false, which means 女 or 拍照 depending on the mode.
        co.setOnClickListener {
            listener?.onOptionSelected(isGender, false)
            dismiss()
        }

        // The first option reports true, which means 男 or 从相册选 depending on the mode.
        to.setOnClickListener {
            listener?.onOptionSelected(isGender, true)
            dismiss()
        }
    }


    fun setListener(listener: GenderSelectListener) {
        this.listener = listener
    }

    /**
     * to is true for the first option and false for the second; isGender tells the receiver which
     * pair of labels was shown.
     */
    interface GenderSelectListener {
        fun onOptionSelected(isGender: Boolean, to: Boolean)
    }

    /**
     * The listener is cleared before teardown, so no selection is reported after destroy.
     */
    override fun onDestroy() {
        // 清除监听器
        listener = null
        super.onDestroy()
    }


}
