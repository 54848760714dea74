/*
 * Shows the agreement prompt, whose description "我已阅读并同意隐私政策、用户协议" contains two tappable, coloured
 * phrases that call back to an AgreementListener. Agreeing sends the constructor's agreed flag to
 * onAgreed and closes the popup; cancelling only closes it, with no callback. The spans read
 * listener at tap time, so a listener set after the view is created still receives the clicks.
 * onDestroy clears both the listener and the text that holds the spans.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber

/**
 * 用户协议 Dialog
 */
class UserAgreementPopup(
    context: Context?, private val agreed: Boolean = false
) : BasePopupWindow(context) {

    private var listener: AgreementListener? = null
    private var descTextView: AppCompatTextView? = null

    init {
        setContentView(createPopupById(R.layout.popup_user_agreement))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    /**
     * 设置同意协议回调
     * @param listener 同意协议回调
     */
    fun setAgreementListener(listener: AgreementListener) {
        this.listener = listener
    }

    private fun onAgreeClick(view: View) {
        // agreed is passed back unchanged from the constructor, where it defaults to false; the
        // popup itself keeps no check state.
        listener?.onAgreed(agreed)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun onDestroy() {
        listener = null
        // Clearing the text drops the spans, whose click handlers reach listener through a
        // reference to this popup.
        descTextView?.text = ""
        descTextView?.text = null
        super.onDestroy()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching {
            contentView.applyNavigationBarPadding()
        }
        //是否同意协议
        contentView.findViewById<AppCompatButton>(R.id.bt_agreement_sure)
            .setOnClickListener { onAgreeClick(it) }
        contentView.findViewById<AppCompatButton>(R.id.bt_agreement_cancel)
            .setOnClickListener { onCancelClick(it) }
        //隐私政策、用户协议
        descTextView = contentView.findViewById(R.id.tv_agreement_des)
        val st = SpannableString("我已阅读并同意隐私政策、用户协议")
        val clickableSpan1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.d("处理点击 隐私政策 的逻辑，跳转到相应页面")
                listener?.onPrivacyClick()
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Keeps the colour set by the ForegroundColorSpan below but removes the underline
                // that ClickableSpan draws by default.
                ds.isUnderlineText = false  // 设置为 false 来不显示下划线
            }
        }
        val clickableSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.d("处理点击 用户协议 的逻辑，跳转到相应页面")
                listener?.onUserAgreementClick()
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false  // 设置为 false 来不显示下划线
            }
        }
        // Indices 7 until 11 cover "隐私政策" and 12 until 16 cover "用户协议", skipping the "、" at index
        // 11. Both phrases use the same clickable-plus-colour pair, and the indices must be moved
        // if the sentence changes.
        st.setSpan(clickableSpan1, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Uses tv_color_31 when a context is available, and falls back to Color.BLUE otherwise;
        // the same applies to the second phrase.
        st.setSpan(
            ForegroundColorSpan(context?.resources?.getColor(R.color.tv_color_31)
                ?: Color.BLUE),
            7,
            11,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        st.setSpan(clickableSpan2, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        st.setSpan(
            ForegroundColorSpan(context?.resources?.getColor(R.color.tv_color_31)
                ?: Color.BLUE),
            12,
            16,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // LinkMovementMethod routes touches on the text to the ClickableSpan onClick handlers;
        // without it, the phrases would be coloured but not tappable.
        descTextView?.movementMethod = LinkMovementMethod.getInstance()
        descTextView?.text = st
    }

    /**
     * 同意协议回调
     */
    interface AgreementListener {
        fun onAgreed(autoAgreed: Boolean)
        fun onPrivacyClick()
        fun onUserAgreementClick()
    }
}
