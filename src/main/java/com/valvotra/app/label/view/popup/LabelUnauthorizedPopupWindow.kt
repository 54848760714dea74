/*
 * Shows a fixed notice that the consumables in use are not genuine, with one stretch of the
 * sentence drawn in colour and bold. Both buttons only close it, and no result is reported to any
 * caller. Navigation-bar hiding is tried the same way as in the other popups and is ignored if it
 * fails.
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

class LabelUnauthorizedPopupWindow(context: Context) :
    BasePopupWindow(context) {
    init {
        setContentView(createPopupById(R.layout.popup_label_unauthorized))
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
        val sure = contentView.findViewById<AppCompatButton>(R.id.bt_unauthorized_sure)
        val cancel = contentView.findViewById<AppCompatTextView>(R.id.bt_unauthorized_cancel)
        val title = contentView.findViewById<AppCompatTextView>(R.id.tv_unauthorized_title)
        val des = contentView.findViewById<AppCompatTextView>(R.id.tv_unauthorized_des)
        val des1 = "你当前使用的耗材并非示例正版产品，无法正常使用，请更换为官方渠道购买耗材。如有疑问，请与售后联系。"
        val content = SpannableString(des1)

// 颜色样式对象
        val colorSpan = ForegroundColorSpan(getContext()?.resources?.getColor(R.color.tv_color_f2) ?: Color.YELLOW)

// 字体样式对象
        val boldSpan = StyleSpan(Typeface.BOLD)

// 将颜色样式应用于特定文本范围
        content.setSpan(colorSpan, 24, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

// 将字体样式应用于相同的文本范围
        content.setSpan(boldSpan, 24, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

// 将组合样式的文本设置给TextView
        des.setText(content)
        // Confirm and cancel behave the same way; neither tells a caller which one was chosen.
        sure.setOnClickListener {
            dismiss()
        }
        cancel.setOnClickListener {
           dismiss()
        }
    }


}
