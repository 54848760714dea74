/*
 * Shows a warning dialog whose description highlights part of a fixed message in colour and bold,
 * and reports a press on either control through one AppUnauthorizedListener callback. The
 * constructor picks the layout and, unlike the other popups here, also passes false to y1 and K0.
 * A0 applies system UI flags, styles the text and binds the controls.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import com.valvotra.app.label.R

import razerdp.basepopup.BasePopupWindow

class AppUnauthorizedPopupWindow(context: Context) : BasePopupWindow(context) {

    private var listener: AppUnauthorizedListener? = null

    init {
        U0(g(R.layout.popup_label_unauthorized_app))
        L0(R.color.white_40)
        y1(false)
        K0(false)
        C1(Color.parseColor("#30000000"))
    }

    override fun A0(contentView: View) {
        super.A0(contentView)
        // Failures while setting the flags are swallowed, so the text and click handlers are still
        // applied.
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                J().contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                J().contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

        val btUnauthorizedSure = contentView.findViewById<AppCompatButton>(R.id.bt_unauthorized_sure)
        // The cancel control is fetched as an AppCompatTextView, so the layout must declare a
        // compatible view type under that id.
        val btnUnauthorizedCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_unauthorized_cancel)
        val tvUnauthorizedTitle = contentView.findViewById<AppCompatTextView>(R.id.tv_unauthorized_title)
        val tvUnauthorizedDes = contentView.findViewById<AppCompatTextView>(R.id.tv_unauthorized_des)

        // Indices 10 to 22 run from the character at index 10 up to, but not including, the comma
        // at index 22. Both spans share this range, so editing the message means moving both.
        val string = "检测到你的趣贴贴应用被非法篡改，存在漏洞风险，请前往应用市场或趣贴贴官网下载正版趣贴贴应用！"
        val spannableString = SpannableString(string)
        // Falls back to plain yellow when n() or its resources yields null.
        val colorSpan =
            ForegroundColorSpan(n()?.resources?.getColor(R.color.tv_color_f2) ?: Color.YELLOW)
        val styleSpan = StyleSpan(Typeface.BOLD)
        spannableString.setSpan(colorSpan, 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(styleSpan, 10, 22, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvUnauthorizedDes.text = spannableString


        btUnauthorizedSure.setOnClickListener { onSureClick(it) }
        btnUnauthorizedCancel.setOnClickListener { onCancelClick(it) }
    }

    private fun onSureClick(view: View) {
        listener?.onConfirm()
        i()
    }

    /**
     * Cancel also calls onConfirm, so the listener cannot tell which control was pressed.
     */
    private fun onCancelClick(view: View) {
        listener?.onConfirm()
        i()
    }


    fun setListener(listener: AppUnauthorizedListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }


    interface AppUnauthorizedListener {
        fun onConfirm()
    }
}
