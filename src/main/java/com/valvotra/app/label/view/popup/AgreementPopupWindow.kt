/*
 * Builds a consent dialog whose description holds two recoloured, clickable phrases that forward
 * taps to an optional AgreementListener, and whose confirm button reports the isNext flag fixed at
 * construction. The constructor chooses the layout and colours. A0 then sets system UI flags,
 * binds both buttons and builds the spannable text. Every callback goes through a null-safe call,
 * so taps before setListener or after onDestroy do nothing.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color
import android.os.Build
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

import timber.log.Timber

import razerdp.basepopup.BasePopupWindow

class AgreementPopupWindow(context: Context?, private val isNext: Boolean = false) :
    BasePopupWindow(context) {

    private var listener: AgreementListener? = null

    init {
        U0(g(R.layout.popup_user_agreement))
        L0(R.color.white_40)
        C1(Color.parseColor("#30000000"))
    }

    override fun A0(contentView: View) {
        super.A0(contentView)
        // runCatching swallows any failure while setting the flags, so the buttons and text below
        // are still set up. From API 26 up the content view is read without a null check, and a
        // null there is caught here.
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                J().contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                J().contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

        contentView.findViewById<AppCompatButton>(R.id.bt_agreement_sure)
            .setOnClickListener { onSureClick(it) }
        contentView.findViewById<AppCompatButton>(R.id.bt_agreement_cancel)
            .setOnClickListener { onCancelClick(it) }
        val view = contentView.findViewById<AppCompatTextView>(R.id.tv_agreement_des)
        // The span offsets below are character indices into this literal: 7 to 11 covers the
        // four-character privacy policy phrase, index 11 is the separator left unstyled, and 12 to
        // 16 is the closing user agreement phrase. Changing the text means recomputing all four
        // offsets.
        val string = SpannableString("我已阅读并同意隐私政策、用户协议")

        val privacySpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.a("处理点击 隐私政策 的逻辑，跳转到相应页面")
                listener?.onPrivacyClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                // The superclass applies its link styling first, and only the underline is
                // switched off afterwards.
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        val agreementSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                Timber.a("处理点击 用户协议 的逻辑，跳转到相应页面")
                listener?.onUserAgreementClick()
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        string.setSpan(privacySpan, 7, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // If n() or its resources yields null, the colour falls back to plain blue. The same
        // fallback is used for the second phrase.
        string.setSpan(
            ForegroundColorSpan(n()?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE),
            7,
            11,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        string.setSpan(agreementSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val foregroundColorSpan =
            ForegroundColorSpan(n()?.resources?.getColor(R.color.tv_color_31) ?: Color.BLUE)
        // LinkMovementMethod routes touches on the text view to the ClickableSpans; without it
        // neither phrase would respond.
        view.movementMethod = LinkMovementMethod.getInstance()
        string.setSpan(foregroundColorSpan, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        view.text = string
    }

    private fun onSureClick(view: View) {
        // The listener is notified before i() is called, and isNext is passed back unchanged from
        // the constructor.
        listener?.onConfirm(isNext)
        i()
    }

    private fun onCancelClick(view: View) {
        // Cancel notifies no listener.
        i()
    }


    fun setListener(listener: AgreementListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Dropping the reference here means later clicks reach only the null-safe calls.
        listener = null
        super.onDestroy()
    }


    interface AgreementListener {
        fun onPrivacyClick()
        fun onUserAgreementClick()
        fun onConfirm(isNext: Boolean)
    }
}
