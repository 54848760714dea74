/*
 * Shows a follow-up consent popup whose title, button labels and body text all come from the given
 * PrivacyAgreementType, with two ranges of the body made tappable. Taps on those ranges send the
 * user agreement or privacy policy URL to the listener. Either button stores the choice in agreed
 * and calls dismiss. The overridden dismiss then reports agreed together with the constructor's
 * type, permissions and isPick, so the caller gets its own request back. setListener has to be
 * called before the popup is shown for any callback to arrive.
 */
package com.valvotra.app.label.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import config.AgreementUrls
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber

/**
 * 二次同意框
 */
class PrivacyAgreementAgainPopupWindow(context: Context?, val type: PrivacyAgreementType, val permissions: Array<String>? = null,val isPick: Boolean? = false) :
    BasePopupWindow(context) {

    private var listener: AgainListener? = null

    /**
     * Only the confirm button sets this to true, so a dismiss from any other path reports false.
     */
    private var agreed = false

    init {
        contentView = createPopupById(R.layout.popup_privacy_again)
        L0(R.color.white_40)
        y1(false)
        K0(false)
        C1(0x30000000)
    }

    interface AgainListener {
        /**
         * 链接点击
         * - 区分链接是用户协议还是隐私政策
         */
        fun onLinkClick(link: String)

        /**
         * 二次弹框关闭
         * @param permissions 申请的权限
         * @param agreed 是否同意
         * @param type 请求类型
         */
        fun onDismissed(agreed: Boolean,type: PrivacyAgreementType,permissions: Array<String>? = null,isPick: Boolean? = false)
    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // Any failure while changing the window's system UI flags is swallowed, so the rest of the
        // view setup still runs.
        kotlin.runCatching {
            // From API 26 on, navigation is hidden in sticky immersive mode. Older versions only
            // hide it, and the content view is null-checked with ?. there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.popupWindow.contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                this.popupWindow.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

        val btSure = contentView.findViewById<AppCompatButton>(R.id.bt_privacy_again_sure)
        val btCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_privacy_again_cancel)
        val tvTitle = contentView.findViewById<AppCompatTextView>(R.id.tv_privacy_again_title)
        val tvDes = contentView.findViewById<AppCompatTextView>(R.id.tv_privacy_again_des)
        tvTitle.text = type.title
        btSure.text = type.sureText
        btCancel.text = type.cancelText
        val str = type.content
        val stringBuilder = SpannableStringBuilder()
        stringBuilder.append(str)
        // userAgreementStart and userAgreementEnd must lie inside content, with start not after
        // end. Otherwise setSpan throws, and because nothing here catches it, onViewCreated exits
        // before the buttons get listeners.
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onLinkClick(AgreementUrls.userAgreementUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Removes the underline the base draw state adds, so the link shows only as
                // colored text.
                ds.isUnderlineText = false
            }
        }, type.userAgreementStart, type.userAgreementEnd, 0)
        // Colors the same range as the clickable span above, using Color.BLUE when the context is
        // null.
        stringBuilder.setSpan(
            ForegroundColorSpan(
                this.context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE
            ),
            type.userAgreementStart,
            type.userAgreementEnd,
            0
        )
        stringBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener?.onLinkClick(AgreementUrls.privacyPolicyUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }, type.privacyPolicyStart, type.privacyPolicyEnd, 0)
        stringBuilder.setSpan(
            ForegroundColorSpan(
                this.context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE
            ),
            type.privacyPolicyStart,
            type.privacyPolicyEnd,
            0
        )
        // A TextView passes taps to its ClickableSpan objects only with LinkMovementMethod set, so
        // without this line the links would not respond.
        tvDes.movementMethod = LinkMovementMethod.getInstance()
        tvDes.setText(stringBuilder, TextView.BufferType.SPANNABLE)
        btSure.setOnClickListener {
            agreed = true
            dismiss()
        }
        btCancel.setOnClickListener {
            agreed = false
            dismiss()
        }
    }


    /**
     * Each call notifies the listener before the base dismissal, including calls from both
     * buttons. A caller that dismisses the popup directly gets agreed as last set, which is false
     * by default.
     */
    override fun dismiss() {
        Timber.a("dismiss:$agreed")
        listener?.onDismissed(agreed,type,permissions,isPick)
        super.dismiss()
    }


    /**
     * 设置监听
     */
    fun setListener(listener: AgainListener) {
        this.listener = listener
    }

    /**
     * 回收监听
     */
    override fun onDestroy() {
        Timber.a("onDestroy:$agreed")
        // After this, a later dismiss reaches no callback.
        this.listener = null
        super.onDestroy()
    }
}
