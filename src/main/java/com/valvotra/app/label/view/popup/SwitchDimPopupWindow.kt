/*
 * Shows a two-button confirmation popup and reports the user's choice to a registered
 * SwitchDimListener. The SwitchPopupType given at construction picks the title, the description
 * and the button labels. The init block runs first. A0 then fills in the texts and wires both
 * buttons. Each click forwards the type (and, on confirm, labelSizeInfo) to the listener before
 * calling i(). setListener has to run before a click for the callback to fire, and onDestroy
 * clears it again.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import razerdp.basepopup.BasePopupWindow

class SwitchDimPopupWindow(
    context: Context?,
    val type: SwitchPopupType,
    private val labelSizeInfo: LabelSizeInfo?,
) : BasePopupWindow(context) {

    /**
     * Null until setListener runs and again after onDestroy; because both click handlers use a
     * safe call, a click with no listener only calls i().
     */
    private var listener: SwitchDimListener? = null

    init {
        U0(g(R.layout.popup_switch_dim))
        L0(R.color.white_40)
        C1(0x30000000)
    }

    override fun A0(contentView: View) {
        super.A0(contentView)
        // runCatching swallows any exception thrown while setting the system UI flags, so the view
        // lookups and button wiring below still run.
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0: 使用 contentView 的 systemUiVisibility
                J()?.contentView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                // Android 8.0 以下: 使用 contentView 的 systemUiVisibility
                // 旧版 API 中隐藏底部导航栏控制
                J()?.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
        val btSure = contentView.findViewById<AppCompatButton>(R.id.bt_contact_us_sure)
        val btCancel = contentView.findViewById<AppCompatButton>(R.id.bt_contact_us_cancel)
        // Set before the when so every type shows this cancel label, except LABEL_SIZE_PROMPT,
        // which overwrites it.
        btCancel.text = "取消"
        val tvTitle = contentView.findViewById<AppCompatTextView>(R.id.tv_switch_dim_title)
        val tvDes = contentView.findViewById<AppCompatTextView>(R.id.tv_switch_dim_des)
        // The first three types share the same lost-edits warning and confirm label and differ
        // only in title; SAVE and LABEL_SIZE_PROMPT change the confirm label too. Any other type
        // leaves the layout's own texts in place.
        when (type) {
            SwitchPopupType.DIMENSION -> {
                tvTitle.text = "切换标签尺寸"
                tvDes.text = "切换后，已编辑的内容将会丢失，请提前保存"
                btSure.text = "直接切换"
            }

            SwitchPopupType.LABEL_CONTINUOUS -> {
                tvTitle.text = "切换至连续标签"
                tvDes.text = "切换后，已编辑的内容将会丢失，请提前保存"
                btSure.text = "直接切换"
            }

            SwitchPopupType.LABEL_INTERVAL -> {
                tvTitle.text = "切换至间隙标签"
                tvDes.text = "切换后，已编辑的内容将会丢失，请提前保存"
                btSure.text = "直接切换"
            }

            SwitchPopupType.SAVE -> {
                tvTitle.text = "内容尚未保存"
                tvDes.text = "你有内容尚未保存，是否将其保存"
                btSure.text = "保存"
            }

            SwitchPopupType.LABEL_SIZE_PROMPT -> {
                tvTitle.text = "标签尺寸不适配"
                tvDes.text = "若不更换耗材，切换尺寸可能影响打印效果，是否继续？"
                btSure.text = "仍要切换"
                btCancel.text = "取消变更"
            }

            else -> {}
        }
        btSure.setOnClickListener(this::onConfirmClick)
        btCancel.setOnClickListener(this::onCancelClick)
    }

    /**
     * labelSizeInfo is passed through unchanged, so the listener gets null when the popup was
     * built without one.
     */
    private fun onConfirmClick(v: View?) {
        listener?.onConfirm(type, labelSizeInfo)
        i()
    }

    private fun onCancelClick(v: View?) {
        listener?.onCancel(type)
        i()
    }

    fun setListener(listener: SwitchDimListener) {
        this.listener = listener
    }

    /**
     * The listener is dropped before the base teardown so the popup no longer holds a reference to
     * the caller once destroyed.
     */
    override fun onDestroy() {
        this.listener = null
        super.onDestroy()
    }

    /**
     * onConfirm and onCancel both receive the type, so one listener can serve popups of several
     * types.
     */
    interface SwitchDimListener {
        fun onConfirm(type: SwitchPopupType, labelSizeInfo: LabelSizeInfo?)
        fun onCancel(type: SwitchPopupType)
    }
}
