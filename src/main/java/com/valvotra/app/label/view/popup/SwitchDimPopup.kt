/*
 * Shows a two-button confirmation whose title, description and button labels are chosen by
 * SwitchPopupType, and reports the user's choice to a SwitchListener. The type is passed back on
 * both confirm and cancel, so one listener can tell which prompt was answered. labelSize is passed
 * back only on confirm and may be null. Either button notifies the listener and then dismisses the
 * popup, and onDestroy drops the listener.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeInfo
import razerdp.basepopup.BasePopupWindow

/**
 * 切换标签尺寸 Dialog
 * @param context 本地上下文
 * @param type 弹窗类型
 * @param labelSize 标签尺寸
 */
class SwitchDimPopup(
    context: Context?,
    val type: SwitchPopupType,
    private val labelSize: LabelSizeInfo?
) : BasePopupWindow(context) {

    private var listener: SwitchListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_switch_dim))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    /**
     * 设置切换监听
     * @param listener 切换监听
     */
    fun setSwitchListener(listener: SwitchListener) {
        this.listener = listener
    }

    private fun onConfirmClick(view: View) {
        // The listener runs before dismiss, so it is called while the popup is still showing; if
        // no listener is set, the popup simply closes.
        listener?.onConfirmed(type, labelSize)
        dismiss()
    }

    private fun onCancelClick(view: View) {
        listener?.onCancelled(type)
        dismiss()
    }

    override fun onDestroy() {
        // The listener is cleared before teardown so that no callback reaches the host after the
        // popup is destroyed.
        listener = null
        super.onDestroy()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        val buttonSure = contentView.findViewById<AppCompatButton>(R.id.bt_contact_us_sure)
        val buttonCancel = contentView.findViewById<AppCompatButton>(R.id.bt_contact_us_cancel)
        // This is the default cancel label; only LABEL_SIZE_PROMPT replaces it below.
        buttonCancel.text = "取消"
        val outTitle = contentView.findViewById<AppCompatTextView>(R.id.tv_switch_dim_title)
        val outDesc = contentView.findViewById<AppCompatTextView>(R.id.tv_switch_dim_des)
        // DIMENSION, LABEL_CONTINUOUS and LABEL_INTERVAL share the same warning and confirm label
        // and differ only in their title. SAVE instead asks whether to save the content. Any other
        // type keeps the layout's own texts for the title, the description and the confirm button.
        when (type) {
            SwitchPopupType.DIMENSION -> {
                outTitle.text = "切换标签尺寸"
                outDesc.text = "切换后，已编辑的内容将会丢失，请提前保存"
                buttonSure.text = "直接切换"
            }
            SwitchPopupType.LABEL_CONTINUOUS -> {
                outTitle.text = "切换至连续标签"
                outDesc.text = "切换后，已编辑的内容将会丢失，请提前保存"
                buttonSure.text = "直接切换"
            }
            SwitchPopupType.LABEL_INTERVAL -> {
                outTitle.text = "切换至间隙标签"
                outDesc.text = "切换后，已编辑的内容将会丢失，请提前保存"
                buttonSure.text = "直接切换"
            }
            SwitchPopupType.SAVE -> {
                outTitle.text = "内容尚未保存"
                outDesc.text = "你有内容尚未保存，是否将其保存"
                buttonSure.text = "保存"
            }
            SwitchPopupType.LABEL_SIZE_PROMPT -> {
                outTitle.text = "标签尺寸不适配"
                outDesc.text = "若不更换耗材，切换尺寸可能影响打印效果，是否继续？"
                buttonSure.text = "仍要切换"
                buttonCancel.text = "取消变更"
            }
            else -> {
            }
        }
        buttonSure.setOnClickListener { onConfirmClick(it) } //确定
        buttonCancel.setOnClickListener { onCancelClick(it) } //取消
    }

    /**
     * 切换监听
     */
    interface SwitchListener {
        fun onCancelled(type: SwitchPopupType)
        fun onConfirmed(type: SwitchPopupType, labelSize: LabelSizeInfo?)
    }
}
