/*
 * Shows a privacy consent popup with a fixed body text containing three tappable ranges. These
 * ranges pass the privacy, service and third-party SDK URLs to the listener. The confirm and
 * cancel buttons set agreed and then dismiss. Unlike PrivacyAgreementAgainPopupWindow, the result
 * is reported from onDismiss, after the popup has closed, and carries only the agreed flag. Each
 * dismissal also calls UserSession.setPrivacyPopup(true), whatever the choice was.
 */
package com.valvotra.app.label.view.popup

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
import app.config.AppConfig
import com.valvotra.app.label.ui.main.me.UserSession
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber
import com.valvotra.app.mvi.ext.a

/**
 * 隐私协议弹框
 */
class PrivacyAgreementPopupWindow(context: Context?) : BasePopupWindow(context) {

    init {
        contentView = createPopupById(R.layout.popup_privacy_agreement)
        // The height is 90% of the screen height in pixels, truncated: a 2340 px display gives
        // 2106 px. context must not be null here, or the !! throws.
        setHeight((context!!.resources.displayMetrics.heightPixels * 0.9f).toInt())
        setBackground(R.color.white_40)
        setOutSideDismiss(false)
        setBackPressEnable(false)
        setBackgroundColor(0x30000000)
    }

    /**
     * Null until setListener is called, and null again after onDestroy.
     */
    private var listener: AgreementListener? = null

    private var agreed = false

    interface AgreementListener {

        /**
         * 链接点击
         * - 区分链接是用户协议还是隐私政策
         */
        fun onLinkClick(link: String)

        /**
         * 弹框关闭
         * @param agreed 是否同意
         */
        fun onDismissed(agreed: Boolean)
    }


    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.popupWindow.contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                this.popupWindow.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
        // An exception anywhere in this block is swallowed and ends the block early. A failing
        // setSpan therefore also leaves the buttons below without click listeners.
        runCatching {
            val btSure = contentView.findViewById<AppCompatButton>(R.id.bt_privacy_agreement_sure)
            val btCancel = contentView.findViewById<AppCompatTextView>(R.id.bt_privacy_agreement_cancel)
            val tvDes = contentView.findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_des)
            val tvDetails =
                contentView.findViewById<AppCompatTextView>(R.id.tv_privacy_agreement_details)

            val str =
                "感谢使用示例标签宝！我们非常重视你的隐私与个人信息。在你使用示例标签宝APP服务前，请认真阅读《用户使用协议》和《隐私政策》以及《第三方SDK清单》的全部条款，在你同意并接受全部条款后，开始使用我们的服务。"
            // These are character offsets into str, with start inclusive and end exclusive, so 56
            // to 62 covers six characters. Any edit to the text moves the highlighted ranges. An
            // offset past the length of str makes setSpan throw.
            val start = 56
            val end = 62
            val start2 = 47
            val end2 = 55
            val start3 = 64
            val end3 = 74

            val stringBuilder = SpannableStringBuilder()

            stringBuilder.append(str)
            //设置部分文字点击事件
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // The start..end range opens privacyUrl, start2..end2 opens serviceUrl and
                    // start3..end3 opens thirdPartySdkUrl.
                    listener?.onLinkClick(AppConfig.privacyUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Drops the default link underline and keeps only the color set by the span
                    // that follows.
                    ds.isUnderlineText = false
                }
            }, start, end, 0)

            //设置部分文字颜色
            stringBuilder.setSpan(
                ForegroundColorSpan(
                    this.context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE
                ),
                start,
                end,
                0
            )
            //设置部分文字点击事件
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick(AppConfig.serviceUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start2, end2, 0)

            //设置部分文字颜色
            stringBuilder.setSpan(
                ForegroundColorSpan(
                    this.context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE
                ),
                start2,
                end2,
                0
            )
            //设置部分文字点击事件
            stringBuilder.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    listener?.onLinkClick(AppConfig.thirdPartySdkUrl)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start3, end3, 0)

            //设置部分文字颜色
            stringBuilder.setSpan(
                ForegroundColorSpan(
                    this.context?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE
                ),
                start3,
                end3,
                0
            )

            // LinkMovementMethod is what routes taps in tvDes to the onClick handlers of the
            // spans.
            tvDes.movementMethod = LinkMovementMethod.getInstance()
            tvDes.setText(stringBuilder, TextView.BufferType.SPANNABLE)

            // agreed is set before dismiss so that onDismiss reports the choice the user made.
            btSure.setOnClickListener {
                agreed = true
                dismiss()
            }
            btCancel.setOnClickListener {
                agreed = false
                dismiss()
            }
        }
    }


    /**
     * 设置监听
     */
    fun setListener(listener: AgreementListener) {
        this.listener = listener
    }

    /**
     * 回收监听
     */
    override fun onDestroy() {
        // Any onDismiss that runs after this reaches no listener, though UserSession is still
        // updated.
        this.listener = null
        super.onDestroy()
    }

    /**
     * Runs after the popup has closed. It reports agreed, which is false unless the confirm button
     * was used, and calls UserSession.setPrivacyPopup(true) whatever the answer was.
     */
    override fun onDismiss() {
        Timber.a("dismiss:$agreed")
        listener?.onDismissed(agreed)
        UserSession.setPrivacyPopup(true)
        super.onDismiss()
    }
}
