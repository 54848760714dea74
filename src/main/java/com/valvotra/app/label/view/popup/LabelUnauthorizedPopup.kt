/*
 * Shows a fixed notice about non-genuine consumables with one sentence highlighted, and reports
 * nothing back to the host: each of its two buttons only dismisses the popup. All setup happens in
 * init and onViewCreated.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

/**
 * 未授权提示 Dialog
 */
class LabelUnauthorizedPopup(context: Context) : BasePopupWindow(context) {

    init {
        setContentView(createPopupById(R.layout.popup_label_unauthorized))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    private fun onSureClick(view: View) {
        dismiss()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // runCatching keeps a failure in applying the navigation bar padding from stopping the
        // rest of the view setup.
        runCatching {
            contentView.applyNavigationBarPadding()
        }
        val des = contentView.findViewById<AppCompatTextView>(R.id.tv_unauthorized_des)
        val des1 = "你当前使用的耗材并非示例正版产品，无法正常使用，请更换为官方渠道购买耗材。如有疑问，请与售后联系。"
        val content = SpannableString(des1)
        // Uses tv_color_f2 when a context is available, and falls back to Color.YELLOW otherwise.
        val colorSpan = ForegroundColorSpan(context?.resources?.getColor(R.color.tv_color_f2) ?: Color.YELLOW)
        // The range 24 until 36 covers "请更换为官方渠道购买耗材" and stops before the full stop; the next
        // line makes the same range bold. These indices are tied to des1, so any edit to that text
        // means the indices must be moved too.
        content.setSpan(colorSpan, 24, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        content.setSpan(StyleSpan(Typeface.BOLD), 24, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        des.text = content
        // Both buttons only close the popup.
        contentView.findViewById<AppCompatButton>(R.id.bt_unauthorized_sure)
            .setOnClickListener { onSureClick(it) }
        contentView.findViewById<AppCompatTextView>(R.id.bt_unauthorized_cancel)
            .setOnClickListener { onSureClick(it) }
    }
}
