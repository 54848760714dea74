/*
 * Offers two options plus cancel in one layout, and relabels the first two views when the content
 * view is created, based on genderMode. Each option handler reports the mode and which view was
 * tapped through a single GenderListener, then dismisses. Cancel only dismisses. Because the mode
 * is fixed in the constructor, one instance always reports the same first argument.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

/**
 * 性别/相册选项弹窗：两个选项 + 取消。
 *
 * @param context 上下文
 * @param genderMode true=性别选择（男/女），false=头像选择（从相册选/拍照）
 */
class GenderPopup(
    context: Context?,
    private val genderMode: Boolean = true
) : BasePopupWindow(context) {

    /**
     * Without setListener, every option click only runs dismiss().
     */
    private var listener: GenderListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_gender))
        setBackground(R.color.white_40)
        setPopupGravity(80)
        setBackgroundColor(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }
        val btMen = contentView.findViewById<AppCompatTextView>(R.id.tv_gender_men)
        val btWomen = contentView.findViewById<AppCompatTextView>(R.id.tv_gender_women)
        val btCancel = contentView.findViewById<AppCompatTextView>(R.id.tv_gender_cancel)
        // The text is set in code, so any text from the layout is overwritten. The men view gets
        // the first label of each pair and the women view gets the second.
        if (genderMode) {
            btMen.text = "男"
            btWomen.text = "女"
        } else {
            btMen.text = "从相册选"
            btWomen.text = "拍照"
        }
        btCancel.setOnClickListener { onCancelClicked(it) }
        btWomen.setOnClickListener { onWomenClicked(it) }
        btMen.setOnClickListener { onMenClicked(it) }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    private fun onWomenClicked(view: View) {
        // genderMode=true 女性, 否则相机拍照
        listener?.onOptionSelected(genderMode, false)
        dismiss()
    }

    private fun onMenClicked(view: View) {
        // genderMode=true 男性, 否则相册选择
        listener?.onOptionSelected(genderMode, true)
        dismiss()
    }

    /**
     * As a fun interface, it lets callers pass a Kotlin lambda straight to setListener.
     */
    fun interface GenderListener {
        /**
         * @param isFirst  true=性别选择, false=头像选择
         * @param isSecond true=男性/相册, false=女性/拍照
         */
        fun onOptionSelected(isFirst: Boolean, isSecond: Boolean)
    }

    fun setListener(listener: GenderListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Released on destroy, so the popup stops referencing the receiver.
        listener = null
        super.onDestroy()
    }

}
