package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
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

    /**
     * Only dismisses; nothing is reported back to the caller.
     */
    private fun onSureClick(view: View) {
        dismiss()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // A padding failure is ignored so the button is still wired.
        runCatching {
            contentView.applyNavigationBarPadding()
        }
        contentView.findViewById<AppCompatButton>(R.id.bt_unauthorized_sure)
            .setOnClickListener { onSureClick(it) }
    }
}
