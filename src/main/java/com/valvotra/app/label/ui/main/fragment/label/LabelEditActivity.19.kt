package com.valvotra.app.label.ui.main.fragment.label

import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.TextOrientationType
import com.valvotra.app.drawingpad.view.element.TextViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BannerData
import com.valvotra.app.label.model.data.BannerJumpType
import com.valvotra.app.label.ui.main.fragment.record.EmptyFragmentContainerActivity
import com.valvotra.app.label.utils.ActionExt
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.hide
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.hideKeyboard
import java.text.DecimalFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding> () {

    companion object {

        // Keeps the largest height seen for the text align panel
        private fun LabelEditActivity.updateToolsHeight() {
            // Failures while reading the height are ignored and the stored value is left
            // unchanged.
            kotlin.runCatching {
                if (selectedIndex2 < binding.includeTextAlign.clTabToolsAlign.height)
                    selectedIndex2 = binding.includeTextAlign.clTabToolsAlign.height
            }
        }

    }


    private fun handleBannerJump(item: BannerData?) {
        // A null item or empty jump type does nothing; unknown jump types also fall through with
        // no action.
        if (item?.jump_type.isNullOrEmpty()) return
        if (item?.jump_type == BannerJumpType.URL_EXTERNAL.value) {
            runCatching {
                val url = item?.jump_data?.url
                // Rejects a null, blank or literal "null" URL, case-insensitive after trimming;
                // the untrimmed URL is what gets passed on.
                if (url != null && !url.trim().equals("null", true) && url.trim().isNotEmpty())
                    ActionExt.openJd(this, item?.jump_data?.url)
            }
        } else if (item?.jump_type == BannerJumpType.URL_INTERIOR.value) {
            runCatching {
                val url = item?.jump_data?.url
                if (url != null && !url.trim().equals("null", true) && url.trim().isNotEmpty())
                    startActivity(
                        Intent(
                            this,
                            EmptyFragmentContainerActivity::class.java
                        ).putExtra(
                            "INTENT_FRAGMENT_NAME",
                            ".ui.main.web.WebFragment"
                        ).putExtra(
                            "INTENT_WEB_VIEW_TITLE",
                            ""
                        ).putExtra(
                            "INTENT_WEB_VIEW_URL", item?.jump_data?.url
                        )
                    )
            }
        }
    }

    private fun deselectElementOnCanvas() {
        canvasView?.selectElement?.applyRotation()
    }

    // Looks for the first batch text element on the canvas; continuous labels never have one
    private fun findEditableTextElement(): Pair<Boolean, TextViewElement?> {
        if (labelType == LabelType.CONTINUOUS_LABEL) return Pair(false, null)
        val textElement = canvasView?.mElementList?.find {
            it is TextViewElement && it.isBatch
        } as? TextViewElement
        // The flag is true exactly when the element is non-null.
        return Pair(textElement != null, textElement)
    }

    private fun showQrcodeTools() {
        // Focus is cleared and the keyboard hidden before the edit view shrinks back to 120dp.
        binding.etTabToolsQrcodeEdit.clearFocus()
        binding.clBlog.hideKeyboard()
        binding.ivTabToolsQrcodeSure.hide()
        binding.gTabToolsQrcodeButton.visible()
        binding.rgToolsQrcode.hide()
        binding.clTabToolsQrcodeStyle.hide()
        binding.includeQrcodeAlign.clTabToolsAlign.hide()

        binding.vTabToolsQrcodeEdit.updateLayoutParams<ConstraintLayout.LayoutParams> {
            height = dpToPxInt(this@LabelEditActivity, 120)
        }
    }

    private fun confirmSelectedElement() { canvasView?.selectElement?.apply { centerVertically() }}

    private fun gapLabelReset(removeInitView: Boolean, type: Int) {
        kotlin.runCatching {
            // runCatching covers only the launch call; failures inside the coroutine are not
            // caught here.
            lifecycleScope.launch(Dispatchers.Main) {
                gapLabelResetBlock(removeInitView, type, this@LabelEditActivity)
            }
        }
    }

    private fun showQrcodeStyleLayout() {
        binding.ivTabToolsQrcodeSure.visible()
        binding.gTabToolsQrcodeButton.hide()
        binding.rgToolsQrcode.visible()
        binding.rbTabToolsQrcodeStyle.isChecked = true
        binding.clTabToolsQrcodeStyle.visible()
        binding.vTabToolsQrcodeEdit.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Derived from the align panel: a 400px panel with 107dp at 321px (density 3) leaves
            // 79px. Before layout the panel height is 0, so the result is negative.
            height = binding.includeQrcodeAlign.clTabToolsAlign.height - dpToPxInt(this@LabelEditActivity, 107)
        }
    }

    private fun animateLayoutChange(layout: ConstraintLayout, duration: Long) {
        val transition: Transition = ChangeBounds()
        transition.duration = duration
        // With tension 0 there is no anticipate or overshoot, only an ease-in, ease-out curve.
        transition.interpolator = AnticipateOvershootInterpolator(0f)
        // Must run before the constraint set is applied so the bounds change is captured and
        // animated.
        TransitionManager.beginDelayedTransition(layout, transition)
        constraintSet.r(layout)
    }

    private fun LabelEditActivity.readClipboardText(): String {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Only plain-text clips are read, and only their first item; anything else yields an empty
        // string.
        return if (clipboard.hasPrimaryClip() && clipboard.primaryClipDescription?.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) == true && clipboard.primaryClip != null) {
            val item = clipboard.primaryClip!!.getItemAt(0)
            item.text?.toString() ?: ""
        } else ""
    }

    private fun LabelEditActivity.onArcTextClick(view: View) {
        (canvasView?.selectElement as? TextViewElement)?.apply {
            // Arc text disables the three align boxes; nothing in this method turns them back on.
            setOrientation(TextOrientationType.ARC)
            binding.cbTabToolsTextStyleLeftAlign.isEnabled = false
            binding.cbTabToolsTextStyleCenterAlign.isEnabled = false
            binding.cbTabToolsTextStyleRightAlign.isEnabled = false
        }
    }

    private fun LabelEditActivity.increaseTextSize(view: View) {
        (canvasView?.selectElement as? TextViewElement)?.apply {
            // The current size is parsed from the label text, not read from the element, so the
            // label must always hold a number.
            var fontSize = binding.tvTabToolsTextStyleFontSize.text.toString().toFloat()
            // The ceiling is 5.0: once reached, the label is reset to "5.0" and setTextSize is not
            // called again.
            if (fontSize >=5f) {
                binding.tvTabToolsTextStyleFontSize.text = "5.0"
                return
            }
            // DecimalFormat("#.#") rounds to one decimal and drops a trailing ".0", so 1.9 + 0.1
            // shows as "2" and 2.0 + 0.1 as "2.1".
            val newFontSize = DecimalFormat("#.#").format(fontSize + .1f)
            binding.tvTabToolsTextStyleFontSize.text = newFontSize
            setTextSize(newFontSize.toFloat())
        }
    }

    private fun LabelEditActivity.decreaseTextSize(view: View) {
        (canvasView?.selectElement as? TextViewElement)?.apply {
            var fontSize = binding.tvTabToolsTextStyleFontSize.text.toString().toFloat()
            // The floor is 0, so 0.1 steps down to "0" and that size is applied; further presses
            // only rewrite "0".
            if (fontSize <= 0f) {
                binding.tvTabToolsTextStyleFontSize.text = "0"
                return
            }
            val newFontSize = DecimalFormat("#.#").format(fontSize - .1f)
            binding.tvTabToolsTextStyleFontSize.text = newFontSize
            setTextSize(newFontSize.toFloat())
        }
    }

    private fun LabelEditActivity.selectFirstBarcodeTab(view: View) {
        // The three tabs are set by hand to stay mutually exclusive; the first tab is checked.
        binding.includeToolsBarcode.rbBarcodeTab1.isChecked = true
        binding.includeToolsBarcode.rbBarcodeTab2.isChecked = false
        binding.includeToolsBarcode.rbBarcodeTab3.isChecked = false
    }

    private fun LabelEditActivity.onBarcodeStyleChecked(view: View) {
        // Same exclusivity, with the third tab checked.
        binding.includeToolsBarcode.rbBarcodeTab3.isChecked = true
        binding.includeToolsBarcode.rbBarcodeTab2.isChecked = false
        binding.includeToolsBarcode.rbBarcodeTab1.isChecked = false
    }

    private fun LabelEditActivity.syncTimeStyleHeight() {
        runCatching {
            Timber.d("clTabToolsTime:" + binding.clTabToolsTimeStyle.height + "," + binding.includeTimeAlign.clTabToolsAlign.height)
            binding.clTabToolsTimeStyle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                S = binding.clTabToolsTimeStyle.height
            }
            binding.includeTimeAlign.clTabToolsAlign.updateLayoutParams<ConstraintLayout.LayoutParams> {
                // Margin is the height difference, e.g. style 600px and align 450px give 150px. It
                // is negative when the align panel is taller.
                bottomMargin = (binding.clTabToolsTimeStyle.height - binding.includeTimeAlign.clTabToolsAlign.height)
            }
        }
    }

    private fun LabelEditActivity.syncLineStyleHeight() {
        runCatching {
            binding.clTabToolsLineStyle.updateLayoutParams<ConstraintLayout.LayoutParams> {
                S = binding.includeLineAlign.clTabToolsAlign.height
            }
        }
    }

    private fun LabelEditActivity.onBarcodeTabChecked(group: RadioGroup, checkedId: Int) {
        // Every radio button is restyled and both panels hidden, so only the branch below decides
        // which panel shows. Other ids leave both hidden.
        for (i in 0 until group.childCount){
            updateRadioTextStyle(group[i] as RadioButton)
            binding.includeToolsBarcode.includeAlign.clTabToolsAlign.hide()
            binding.includeToolsBarcode.clTabToolsBarcodeStyle.hide()
        }
        when (checkedId) {
            R.id.rb_tab_tools_barcode_align -> {   /*对齐*/
                binding.includeToolsBarcode.rgToolsBarcode.clearFocus()
                binding.clBlog.hideKeyboard()
                switchToolsPanel(
                    binding.includeToolsBarcode.clTabToolsBarcode,
                    binding.includeToolsBarcode.includeAlign.clTabToolsAlign,
                    binding.includeToolsBarcode.vTabToolsBarcode,
                    false
                )
            }
            R.id.rb_tab_tools_barcode_style -> {
                switchToolsPanel(
                    binding.includeToolsBarcode.clTabToolsBarcode,
                    binding.includeToolsBarcode.clTabToolsBarcodeStyle,
                    binding.includeToolsBarcode.vTabToolsBarcode,
                    effectSupplier = barcodeStyleCallback()
                )
            }
        }
    }
}
