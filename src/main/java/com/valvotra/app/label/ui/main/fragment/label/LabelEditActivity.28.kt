package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvotra.app.drawingpad.model.parseLabelBasicsData
import com.valvotra.app.drawingpad.view.canvas.CanvasItem
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.drawingpad.view.element.BarcodeViewElement
import com.valvotra.app.drawingpad.view.element.LineViewElement
import com.valvotra.app.label.R
import com.valvotra.app.label.view.slider.NiftySlider
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.invisible
import com.valvotra.app.mvi.model.BarcodeInfo
import com.valvotra.app.mvi.utils.SoftHideKeyBoardUtil
import com.google.android.material.tabs.TabLayoutMediator
import app.label.binding.ActivityLabelEditBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    val viewModel by viewModel<LabelEditViewModel>()

    private fun retryAddBarcodeView(
        content: String,
        type: BarcodeInfo,
        imageUrl: String,
        showType: Int,
    ) {
        val barcode = BarcodeViewElement(
                this,
                content,
                type.simpleName,
                imageUrl,
                showType
        )

        canvasView?.run {
            selectType = 9

            //读取上次的比例
            val elementPramas =
                if (barcodeParamsMap.isEmpty()) {
                    null
                } else {
                    barcodeParamsMap.get(this.id)
                }

            val showXRatio: Float
            val showYRatio: Float
            // A previous barcode is reused only when it was built from the same imageUrl. A
            // non-zero stored center means a centered placement; otherwise the new one sits 0.05
            // past the old pivot, e.g. a pivot of 0.3 gives 0.35.
            if (elementPramas?.first != null && elementPramas.second == imageUrl) {
                elementPramas.first!!.let {
                    if (it.centerX != 0f || it.centerY != 0f) {
                        showXRatio = 0.5f
                        showYRatio = 0.5f
                    } else {
                        showXRatio = it.pivotX + 0.05f
                        showYRatio = it.pivotY + 0.05f
                    }
                }
            } else {
                showXRatio = 0.5f
                showYRatio = 0.5f
            }
            //连续标签：水平放在最右侧，垂直居中
            val layoutAnchorX = if (labelType == LabelType.CONTINUOUS_LABEL) {
                1f
            } else {
                showXRatio
            }
            val layoutAnchorContinuousLabel = if (labelType == LabelType.CONTINUOUS_LABEL) {
                0.5f
            } else {
                showYRatio
            }
            Timber.d("showXRatio:$layoutAnchorX,$layoutAnchorContinuousLabel")
            // The callback reselects type 9 only on continuous labels; other label types keep the
            // current selection.
            addNewStickerView(
                    barcode,
                    true,
                    showXRatio = layoutAnchorX,
                    showYRatio = layoutAnchorContinuousLabel,
                    isContinuousLabel = labelType == LabelType.CONTINUOUS_LABEL
            ) {
                if (labelType == LabelType.CONTINUOUS_LABEL) {
                    Timber.d("CONTINUOUS_LABEL.连续标签的变化")
                    changeSelectType(9)
                }
            }
            // The entry is overwritten after every add, so the next call offsets from this barcode
            // rather than the first one.
            barcodeParamsMap.put(this.id, Pair(barcode, imageUrl))
        }
        delaySaveElementLabel(4)
    }

    private fun changeSwitchLabel(type: Int) {
        Timber.d("changeSwitchLabel:${type},$dirty")
        // The dirty flag drops repeat calls for 300 ms after the first one. The type argument is
        // only logged.
        if (dirty) {
            return
        }
        dirty = true
        updateLabelData(
                parseLabelBasicsData(
                        "{\"cover\":\"236868343990824961\",\"id\":1752563413578,\"time\":1752563413578,\"type\":\"INTERVAL_LABEL\",\"width\":\"400\",\"height\":\"200\",\"name\":\"QH62\",\"orientation\":true,\"color\":\"#FFFFFF\",\"sticker\":[{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.1242903,\"centerY\":0.5058111,\"zIndex\":0,\"text\":\"照\\n明\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false},{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.3743148,\"centerY\":0.5020149,\"zIndex\":0,\"text\":\"插\\n座\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false},{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.6236644,\"centerY\":0.4980555,\"zIndex\":0,\"text\":\"空\\n调\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false},{\"type\":\"type_text\",\"scale\":1,\"rotate\":0,\"centerX\":0.87577,\"centerY\":0.5012453,\"zIndex\":0,\"text\":\"冰\\n箱\\n开\\n关\",\"textSize\":30,\"textGravity\":17,\"isBold\":false,\"isItalic\":false,\"isUnderline\":false,\"orientationType\":0,\"letterSpacing\":0,\"lineSpacing\":0,\"fontType\":0,\"fontName\":\"默认字体\",\"isBatch\":false}]}"
                ),
                3
        )
        lifecycleScope.launch {
            delay(300)
            dirty = false
        }
    }

    private fun onCloseLayoutClick(view: View) {
        binding.clHeadContinueSelect.gone()
        binding.cbHeadSize.isChecked = false
        SoftHideKeyBoardUtil.assistActivity(binding.clBlog)
    }

    private fun onCancelClick(view: View) {
        handleCancel()
    }

    private fun onLineAlignChecked(
        group: RadioGroup,
        checkedId: Int,
    ) {
        val rootRadioGroup = group
        // Every button is refreshed and both panels are hidden before the checked one is shown, so
        // only one panel stays visible.
        repeat(rootRadioGroup.childCount) {
            val rootRadioButton = rootRadioGroup[it] as RadioButton
            refreshRadioButton(rootRadioButton)
            binding.includeLineAlign.clTabToolsAlign.invisible()
            binding.clTabToolsLineStyle.invisible()
        }
        when (checkedId) {
            R.id.rb_tab_tools_line_align -> {
                Timber.d("显示对齐栏")
                binding.run {
                    switchToolsPanel(
                            clTabToolsLine, includeLineAlign.clTabToolsAlign, vTabToolsLine
                    )
                }
            }

            R.id.rb_tab_tools_line_style -> {
                Timber.d("显示样式栏")
                binding.run {
                    switchToolsPanel(
                            clTabToolsLine,
                            clTabToolsLineStyle,
                            vTabToolsLine,
                            false
                    ) {
                        // The slider starts at 5 when there is no canvas or the selection is not a
                        // line. A line's own spacing is raised to at least 2.
                        val kPaintView_CENTER =
                            if (canvasView == null) {
                                5f
                            } else {
                                if (canvasView?.selectElement is LineViewElement) {
                                    (canvasView?.selectElement as LineViewElement).getLineSpacing()
                                        .coerceAtLeast(2f)
                                } else {
                                    5f
                                }
                            }
                        updateParamsTitle(
                                binding.tvTabToolsLineSize,
                                kPaintView_CENTER
                        )
                        binding.sbTabToolsLineSize.progress = kPaintView_CENTER
                    }
                }
            }
        }
    }

    private fun postShowElementLineView() {
        // This does nothing while canvasView is null. Otherwise the call waits for the view's
        // message queue, after pending layout.
        canvasView?.post {
            showElementLineView()
        }
    }

    private fun changTemplateTabView() {
        try {
            Timber.d("changeTemplateTabView,templateTabString:${elementList.size},$templetAdapter")
            // The adapter is always dropped and rebuilt, and the old mediator is detached first,
            // so tabs are rebuilt against the new adapter.
            if (templetAdapter != null) {
                templetAdapter = null
                binding.vpTabToolsTemplate.adapter = null
            }
            if (templetAdapter == null) {
                tabLayout?.detach()
                tabLayout = null
                templetAdapter = object : FragmentStateAdapter(
                        supportFragmentManager, lifecycle
                ) {
                    override fun createFragment(position: Int): Fragment {
                        return TemplateTypeFragment(
                                elementList[position].third,
                                elementList[position].second,
                                elementList[position].first
                        )
                    }

                    override fun getItemCount(): Int {
                        return elementList.size
                    }
                }
                binding.vpTabToolsTemplate.adapter = templetAdapter
            } else {
                Timber.d("changeTemplateTabView,notifyDataSetChanged")
                templetAdapter?.notifyDataSetChanged()
            }
            if (tabLayout == null) {
                tabLayout = TabLayoutMediator(
                        binding.tlTabToolsTemplate, binding.vpTabToolsTemplate
                ) { tab, position ->
                    tab.text = elementList[position].second
                }.also {
                    it.attach()
                }
            }
            runCatching {
                // This is posted so the ViewPager2 fragments exist before the search. A fragment
                // matching the current label size and type gets its first item clicked.
                binding.tlTabToolsTemplate.post {
                    ((supportFragmentManager.fragments.firstOrNull {
                        (it as? TemplateTypeFragment)?.params == labelSize?.labelSize && (it as? TemplateTypeFragment)?.type == labelType
                    }) as? TemplateTypeFragment)?.run {
                        Timber.d("模板tab:$labelSize, fragment:$params, type:$type, ${labelType},${categoryId == ""}")
                        onItemClick(0)
                    } ?: kotlin.run {
                        // indexOfFirst gives -1 when no tab has that title, and getTabAt(-1)
                        // returns null, so nothing is selected.
                        val defaultPos = elementList.indexOfFirst {
                            it.second == getString(R.string.resource_system)
                        }
                        Timber.d("模板tab:$labelSize, default:$defaultPos")
                        binding.tlTabToolsTemplate.run {
                            getTabAt(defaultPos)?.select()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onAddClick(v: View) {
        run {
            // An empty field counts as 30, so the first tap shows 31.
            if (binding.etHeadFixedDes.text.toString().isEmpty()) {
                binding.etHeadFixedDes.setText("30")
            }
            // toInt throws on text that is not a whole number. The result is clamped to
            // headFixedMin..headFixedMax.
            var head =
                (binding.etHeadFixedDes.text.toString().trim().toInt()) + 1
            if (head < headFixedMin) {
                head = headFixedMin
            }
            if (head > headFixedMax) {
                head = headFixedMax
            }
            binding.etHeadFixedDes.setText(head.toString())
            // This keeps the cursor at the end of the rewritten text.
            binding.etHeadFixedDes.setSelection(head.toString().length)
        }
    }

    private fun onBackClick(view: View) {
        handleCancel()
    }

    private fun onLineSizeChanged(
        slider: NiftySlider,
        raw: Float,
        fromUser: Boolean,
    ) {
        run {
            // Values below 2 are raised to 2, the same floor used when the style panel opens.
            val data = if (raw <= 2f) 2f else raw
            val layoutEnd0508 =
                binding.tvTabToolsLineSize.layoutParams as ConstraintLayout.LayoutParams
            // The ratio is data/300, e.g. 150 gives 0.5, so the size label moves with the value.
            layoutEnd0508.G = data / 300f * 1.0f
            binding.tvTabToolsLineSize.setLayoutParams(layoutEnd0508)
            binding.tvTabToolsLineSize.setText(data.toInt().toString())
            // Only user drags change the line. Progress set in code, as when the style panel
            // opens, does not write back into the element.
            if (fromUser) {
                canvasView?.run {
                    if (this.selectElement is LineViewElement) {
                        (this.selectElement as LineViewElement).setLineSpacing(data)
                    }
                }
            }
        }
    }

    private fun keepElementMove(
        element: CanvasItem,
        isUp: Boolean,
        isBottom: Boolean,
        isLeft: Boolean,
        isRight: Boolean,
        delay: Long,
    ) {

        // Each step launches a fresh coroutine instead of looping, so moves repeat every delay ms
        // until longPress is false. They also stop when lifecycleScope is cancelled.
        lifecycleScope.launch {
            if (longPress) {
                if (isUp) {
                    element.nudgeUp()
                }
                if (isBottom) {
                    element.nudgeDown()
                }
                if (isLeft) {
                    element.nudgeLeft()
                }
                if (isRight) {
                    element.nudgeRight()
                }
                kotlinx.coroutines.delay(delay)
                keepElementMove(
                        element,
                        isUp,
                        isBottom,
                        isLeft,
                        isRight,
                        delay
                )
            }
        }
    }
}
