/*
 * Blocking notice telling the user the app appears to have been tampered with. Tapping outside or
 * pressing back does not close it, so only its two buttons end it. Both buttons call the same
 * onAction on the listener and then dismiss. The description text gets a colored, bold span, built
 * in onViewCreated.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spanned
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

class UnauthorizedAppPopup(context: Context) : BasePopupWindow(context) {

    private var listener: UnauthorizedListener? = null
    /**
     * Kept as a field so onDestroy can clear the spanned text.
     */
    private var descriptionView: AppCompatTextView? = null

    init {
        setContentView(createPopupById(R.layout.popup_label_unauthorized_app))
        // 设置背景颜色
        setBackground(R.color.white_40)
        setOutSideDismiss(false)
        setBackPressEnable(false)
        setBackgroundColor(805306368)
    }

    /**
     * 确定
     */
    private fun onSureClick(view: View) {
        listener?.onAction()
        dismiss()
    }

    /**
     * 取消
     */
    private fun onCancelClick(view: View) {
        // Cancel acts exactly like confirm, so the caller cannot tell which button was used.
        listener?.onAction()
        dismiss()
    }

    fun setListener(listener: UnauthorizedListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        listener = null
        descriptionView?.text = ""
        descriptionView?.text = null
        super.onDestroy()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        runCatching { contentView.applyNavigationBarPadding() }

        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_unauthorized_sure)
        val cancelButton = contentView.findViewById<AppCompatTextView>(R.id.bt_unauthorized_cancel)
        val titleView = contentView.findViewById<AppCompatTextView>(R.id.tv_unauthorized_title)
        descriptionView = contentView.findViewById(R.id.tv_unauthorized_des)


        val description = "检测到你的示例标签宝应用被非法篡改，存在漏洞风险，请前往应用市场或标签宝官网下载正版标签宝应用！"
        val spanString = SpannableString(description)


        // Falls back to yellow when the popup has no context.
        val bf_content_color = this.context?.resources?.getColor(R.color.tv_color_f2) ?: Color.YELLOW
        val span: ForegroundColorSpan = ForegroundColorSpan(bf_content_color)
        val bold = StyleSpan(Typeface.BOLD)

        // Both spans cover characters 12 up to, but not including, 24 of the description, so
        // editing the text shifts what is highlighted. An end past the text length would throw.
        spanString.setSpan(span, 12, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spanString.setSpan(bold, 12, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        descriptionView?.setText(spanString)



        sureButton.setOnClickListener { onSureClick(it) }
        cancelButton.setOnClickListener { onCancelClick(it) }

     }

    interface UnauthorizedListener {
        fun onAction()
    }
}
