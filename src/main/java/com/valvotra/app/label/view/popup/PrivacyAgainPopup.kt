/*
 * Builds a non-cancellable confirmation popup whose title, button labels and description all come
 * from the PrivacyAgreementType given at construction. onViewCreated turns two ranges of that
 * description into tappable links, which send AppConfig.serviceUrl or AppConfig.privacyUrl to
 * listener.onLinkClick. Each button sets agreed and then calls dismiss(), and dismiss() reports
 * agreed to the listener. setListener must run before the user acts, or taps and dismissal go
 * unreported. onDestroy clears the listener and the description text.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

import app.config.AppConfig
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.hjq.permissions.permission.base.IPermission

import razerdp.basepopup.BasePopupWindow

import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * Shows a titled description with two tappable link ranges. Closing through dismiss() reports to the
 * listener whether the user agreed, passing back this popup's type, permissions and option
 * unchanged.
 */
class PrivacyAgainPopup(
    context: Context?,
    val type: PrivacyAgreementType,
    val permissions: List<IPermission>? = null,
    val option: Boolean? = false,
) : BasePopupWindow(context) {
    /**
     * Stays null until setListener is called; every callback goes through a null-safe call, so
     * nothing is reported before then.
     */
    private var listener: Listener? = null
    /**
     * Starts false, so a dismiss() that does not come from the confirm button reports refusal.
     */
    private var agreed = false
    /**
     * Kept as a field only so that onDestroy can clear the text it shows.
     */
    private var descriptionView: AppCompatTextView? = null

    init {
        setContentView(createPopupById(R.layout.popup_privacy_again))
        setBackground(R.color.white_40)
        // Outside taps and the back key do not close the popup, which leaves the buttons or an
        // explicit dismiss() call as the way out.
        setOutSideDismiss(false)
        setBackPressEnable(false)
        setBackgroundColor(805306368)
    }

    interface Listener {
        fun onDismiss(agree: Boolean, type: PrivacyAgreementType, permissions: List<IPermission>?, option: Boolean?)

        fun onLinkClick(url: String)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun dismiss() {
        Timber.a("dismiss:$agreed")
        // Runs before super.dismiss(), so the listener sees the final agreed value while the popup is
        // still being closed.
        listener?.onDismiss(agreed, type, permissions, option)
        super.dismiss()
    }

    override fun onDestroy() {
        Timber.a("onDestroy:$agreed")
        // Dropping the listener here means any dismiss() call after destruction reports nothing.
        listener = null
        // Releases the spannable, whose anonymous ClickableSpans hold a reference to this popup.
        descriptionView?.text = ""
        descriptionView?.text = null
        super.onDestroy()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // 根据底部安全距离，增加底部的高度
        runCatching { contentView.applyNavigationBarPadding() }
        val btn = contentView.findViewById<AppCompatButton>(R.id.bt_privacy_again_sure)
        val btnCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_privacy_again_cancel)
        val titleView = contentView.findViewById<AppCompatTextView>(R.id.tv_privacy_again_title)
        descriptionView = contentView.findViewById<AppCompatTextView>(R.id.tv_privacy_again_des)
        titleView.text = type.title
        btn.text = type.sure
        btnCancel.text = type.cancel
        val descriptionStr = type.des
        val ssb = SpannableStringBuilder()
        ssb.append(descriptionStr)
        // titleStart and titleEnd index into type.des, not into type.title, and must satisfy 0 ≤
        // start ≤ end ≤ des.length or setSpan throws. For example, if des is "Read Terms and
        // Privacy", start 5 and end 10 make "Terms" the service link.
        ssb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick(AppConfig.serviceUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Keeps the default link paint from super but removes the underline; the
                    // colour comes from the ForegroundColorSpan over the same range.
                    ds.isUnderlineText = false
                }
            },
            type.titleStart,
            type.titleEnd,
            0,
        )
        // Color.BLUE is used only when context is null.
        ssb.setSpan(
            ForegroundColorSpan(context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE),
            type.titleStart,
            type.titleEnd,
            0,
        )

        // 设置第二个超链接（privacyUrl）
        ssb.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick(AppConfig.privacyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            },
            type.desStart,
            type.desEnd,
            0,
        )

        // 设置第二个超链接的颜色
        ssb.setSpan(
            ForegroundColorSpan(context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE),
            type.desStart,
            type.desEnd,
            0,
        )

        // 使超链接可点击
        descriptionView?.apply {
            // Without LinkMovementMethod, taps never reach the ClickableSpans.
            movementMethod = LinkMovementMethod.getInstance()
            // SPANNABLE stores the text as a Spannable so the clickable spans can handle taps.
            setText(ssb, TextView.BufferType.SPANNABLE)
        }
        // 提交
        btn.setOnClickListener(::onSureClick)

        // 取消
        btnCancel.setOnClickListener(::onCancelClick)
    }

    private fun onSureClick(view: View) {
        // Set before dismiss() because dismiss() reads agreed when it notifies the listener.
        agreed = true
        dismiss()
    }

    private fun onCancelClick(view: View) {
        // Set explicitly so that cancel reports false even though the popup is being closed.
        agreed = false
        dismiss()
    }
}
