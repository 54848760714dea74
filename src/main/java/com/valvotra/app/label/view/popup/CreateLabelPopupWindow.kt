/*
 * Shows a bottom popup where the user picks label paper settings and reports the choice through
 * LabelSizeListener. In gap mode a flexbox RecyclerView of preset sizes is shown and one entry is
 * marked checked. In continuous mode a radio group chooses between adaptive and a fixed length,
 * which is edited in the text field or with the plus and minus buttons. resetState, called from
 * onViewCreated, restores gap mode, builds the adapter and size list from the connected printer,
 * and decides which mode rows are visible. Confirming calls the listener and then dismisses after
 * a delay, on a Main-bound coroutine scope whose Job is cancelled in onDestroy.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeData
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import com.valvotra.app.label.printer.getInstanceLazy

class CreateLabelPopupWindow(
    context: Context?,
) : BasePopupWindow(context), CoroutineScope {
    /**
     * Parent of every coroutine launched by this popup; cancelling it in onDestroy stops a pending
     * delayed dismiss.
     */
    private val job = Job()

    /**
     * Dispatchers.Main keeps the dismiss() call inside launch on the UI thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    interface LabelSizeListener {
        /**
         * isAdaptive is the adaptive radio's checked state; length is the text field value, which
         * is at least 10 when this is called.
         */
        fun onContinuousSelected(
            isAdaptive: Boolean,
            length: Int,
        )

        /**
         * Receives the width and height of the checked preset, or of LABEL_30_15 when no preset is
         * checked.
         */
        fun onSizeSelected(
            width: Float,
            height: Float,
        )
    }

    private var listener: LabelSizeListener? = null

    private var continuousLayout: ConstraintLayout? = null

    private var gapLayout: ConstraintLayout? = null

    private var gapCheckBox: AppCompatCheckBox? = null

    private var continuousCheckBox: AppCompatCheckBox? = null

    private var adapter: LabelSizeAdapter? = null

    /**
     * true is gap mode (preset list shown), false is continuous mode (radio group shown);
     * onSureClick reads it to pick which callback fires.
     */
    private var gapMode = true

    private var preSizeList: RecyclerView? = null

    private var headContinueGroup: RadioGroup? = null

    private var fixedDesEdit: AppCompatEditText? = null

    private var adaptiveRadio: RadioButton? = null

    private var fixedRadio: RadioButton? = null

    private var sureButton: AppCompatButton? = null

    /**
     * Backing list handed to the adapter; selection is stored by mutating its items, and
     * loadSizeList clears and refills it.
     */
    private val sizeDataList: MutableList<LabelSizeData> = mutableListOf()

    var fixedAddButton: AppCompatButton? = null

    var fixedMinusButton: AppCompatButton? = null

    private var fixedSizeText: AppCompatTextView? = null

    /**
     * Upper bound, in mm as the toast text shows, enforced by the text watcher and the plus and
     * minus buttons.
     */
    private val maxLength = 600

    /**
     * Lower bound for the fixed length; onSureClick checks the same value written as a literal 10.
     */
    private val minLength = 10

    // 设置回调监听器
    fun setLabelSizeListener(listener: LabelSizeListener) {
        this.listener = listener
    }

    init {
        setContentView(R.layout.popup_create_label)
        val heightPercent = 0.60f // 60%屏幕高度
        val minHeightDp = 500 // 最小高度500dp
        // Example: on a 2400 px tall screen 60% gives 1440 px; if the 500 dp minimum converts to
        // 1500 px, max picks 1500 as the height.
        val heightPercentValue = (context!!.resources.displayMetrics.heightPixels * heightPercent).toInt()
        val minHeightPx = context.dpToPxInt(minHeightDp)
        Timber.a("heightDes:$heightPercentValue,dp:$minHeightPx")
        val finalHeight = max(heightPercentValue, minHeightPx)
        setHeight(finalHeight)
        setBackground(R.color.white_40)
        setPopupGravity(Gravity.BOTTOM)
        setBackgroundColor(805306368)
    }

    /**
     * Detaches the adapter and layout manager and drops the listener before the base teardown,
     * then cancels the job so a delayed dismiss cannot run afterwards.
     */
    override fun onDestroy() {
        adapter = null
        preSizeList?.adapter = null
        preSizeList?.layoutManager = null
        listener = null
        super.onDestroy()
        job.cancel()
        // Cancels the same Job through the context; a second cancel has no further effect.
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // 处理底部导航栏
        runCatching { contentView.applyNavigationBarPadding() }
        continuousLayout = contentView.findViewById(R.id.cl_create_label_continuous)
        gapLayout = contentView.findViewById(R.id.cl_create_label_gap)
        gapCheckBox = contentView.findViewById(R.id.cb_create_label_gap)
        continuousCheckBox = contentView.findViewById(R.id.cb_create_label_continuous)
        preSizeList = contentView.findViewById(R.id.rlv_printer_pre_size)
        headContinueGroup = contentView.findViewById(R.id.rg_head_continue)
        adaptiveRadio = contentView.findViewById(R.id.rb_head_continue_adaptive)
        fixedRadio = contentView.findViewById(R.id.rb_head_continue_fixed)
        fixedAddButton = contentView.findViewById(R.id.ib_head_fixed_add)
        fixedMinusButton = contentView.findViewById(R.id.ib_head_fixed_minus)
        fixedSizeText = contentView.findViewById(R.id.tv_head_fixed_size)
        sureButton = contentView.findViewById(R.id.bt_printer_pre_sure)
        fixedDesEdit = contentView.findViewById(R.id.et_head_fixed_des)
        fixedDesEdit?.let { fixedDesEdit ->
            // 调整光标到末尾，避免光标在文本开头
            fixedDesEdit.setSelection(fixedDesEdit.text?.length ?: 0)
        }
        // 关闭按钮点击事件
        contentView.findViewById<AppCompatImageView>(R.id.iv_create_label_close).setOnClickListener {
            onCloseClick(it)
        }
        gapLayout?.setOnClickListener {
            onGapClick(it)
        }
        continuousLayout?.setOnClickListener {
            onContinuousClick(it)
        }
        fixedAddButton?.setOnClickListener {
            onFixedAddClick(it)
        }
        fixedMinusButton?.setOnClickListener {
            onFixedMinusClick(it)
        }
        fixedDesEdit?.addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                // Clamps typed values above maxLength, so typing 7000 becomes 600. setText here
                // re-enters this watcher once with the clamped text, which then passes unchanged.
                override fun afterTextChanged(s: Editable?) {
                    s?.let { editable ->
                        if (editable.toString().isNotEmpty()) {
                            val length = editable.toString().toInt()
                            if (length < 0) {
                                fixedDesEdit?.setText(minLength.toString())
                            }
                            if (length > maxLength) {
                                fixedDesEdit?.setText(maxLength.toString())
                            }
                            // setText puts the cursor at the start, so it is moved back to the end
                            // after every edit.
                            fixedDesEdit?.apply {
                                setSelection(text?.length ?: 0)
                            }
                        }
                    }
                }
            },
        )
        headContinueGroup?.setOnCheckedChangeListener { group, checkedId ->
            onHeadContinueChanged(group, checkedId)
        }

        // Runs after all listeners are attached; the radio changes it makes are not pressed, so
        // onHeadContinueChanged ignores them.
        resetState()

        sureButton?.setOnClickListener {
            onSureClick(it)
        }
    }

    /**
     * Acts only when switching from continuous mode, so repeated taps on the gap row do nothing.
     */
    private fun onGapClick(it: View?) {
        if (!gapMode) {
            gapMode = true
            gapCheckBox?.isChecked = true
            continuousCheckBox?.isChecked = false
            preSizeList?.visible()
            headContinueGroup?.gone()
        }
    }

    private fun onContinuousClick(it: View?) {
        if (gapMode) {
            gapMode = false
            gapCheckBox?.isChecked = false
            continuousCheckBox?.isChecked = true
            preSizeList?.gone()
            headContinueGroup?.visible()
        }
    }

    /**
     * An empty field is treated as 30 first, so a tap on empty gives 31; the result is clamped to
     * 10..600, so 600 stays 600.
     */
    private fun onFixedAddClick(it: View?) {
        if (fixedDesEdit?.text.toString().isEmpty()) {
            fixedDesEdit?.setText("30")
        }
        var length = fixedDesEdit?.text.toString().toInt() + 1
        if (length < minLength) {
            length = minLength
        }
        if (length > maxLength) {
            length = maxLength
        }
        fixedDesEdit?.setText(length.toString())
        fixedDesEdit?.setSelection(length.toString().length)
    }

    /**
     * Same flow as the plus button: empty gives 29, and 10 stays 10 because of the lower clamp.
     */
    private fun onFixedMinusClick(it: View?) {
        if (fixedDesEdit?.text.toString().isEmpty()) {
            fixedDesEdit?.setText("30")
        }
        var length = fixedDesEdit?.text.toString().toInt() - 1
        if (length < minLength) {
            length = minLength
        }
        if (length > maxLength) {
            length = maxLength
        }
        fixedDesEdit?.setText(length.toString())
        fixedDesEdit?.setSelection(length.toString().length)
    }

    private fun onHeadContinueChanged(
        group: RadioGroup,
        checkedId: Int,
    ) {
        val radioButton = group.findViewById<RadioButton>(checkedId)

        // 只在用户主动点击时才响应
        if (!radioButton.isPressed) return

        Timber.a("切换标签尺寸,$checkedId")
        // Fixed enables the length editor, and adaptive disables it again, matching the disabled
        // state that resetState sets.
        if (checkedId == R.id.rb_head_continue_fixed) {
            fixedDesEdit?.isEnabled = true
            fixedAddButton?.isEnabled = true
            fixedMinusButton?.isEnabled = true
            fixedSizeText?.isEnabled = true
        } else if (checkedId == R.id.rb_head_continue_adaptive) {
            fixedDesEdit?.isEnabled = false
            fixedMinusButton?.isEnabled = false
            fixedAddButton?.isEnabled = false
            fixedSizeText?.isEnabled = false
        }
    }

    private fun onSureClick(sureButton: View?) {
        if (gapMode) {
            // With no checked item, for example an empty list, the size falls back to LABEL_30_15.
            val sizeData = sizeDataList.firstOrNull { it.cheched }
            val size = sizeData?.sizeInfo ?: LabelSizeInfo.LABEL_30_15
            listener?.onSizeSelected(size.width, size.height)
        } else {
            val length = fixedDesEdit?.text.toString()
            // Empty text or a value below 10 shows a toast, resets the field to 10 and returns
            // without calling the listener or dismissing.
            if (length.isEmpty() || length.toInt() < 10) {
                context.showToast("最小长度为${minLength}mm")
                fixedDesEdit?.setText("10")
                fixedDesEdit?.apply {
                    setSelection(text?.length ?: 0)
                }
                return
            }
            // If adaptiveRadio is null the listener is skipped, but the popup still dismisses
            // below.
            adaptiveRadio?.isChecked?.let { listener?.onContinuousSelected(it, fixedDesEdit?.text.toString().toInt()) }
        }
        // Dismisses 600 ms later on the main thread; the coroutine is cancelled if onDestroy runs
        // first.
        launch {
            delay(600)
            dismiss()
        }
    }

    private fun onCloseClick(it: View?) {
        dismiss()
    }

    /**
     * Public, so callers can restore defaults: fixed length 30, adaptive checked, gap mode, fixed
     * controls disabled, and a fresh adapter and layout manager.
     */
    fun resetState() {
        fixedDesEdit?.setText("30")
        fixedDesEdit?.apply {
            setSelection(text?.length ?: 0)
        }
        gapCheckBox?.isChecked = true
        continuousCheckBox?.isChecked = false
        adaptiveRadio?.isChecked = true
        fixedRadio?.isChecked = false
        gapMode = true
        gapCheckBox?.isChecked = true
        continuousCheckBox?.isChecked = false
        preSizeList?.visible()
        headContinueGroup?.gone()
        fixedDesEdit?.isEnabled = false
        fixedSizeText?.isEnabled = false
        fixedMinusButton?.isEnabled = false
        fixedAddButton?.isEnabled = false
        // A new adapter on each call; the debounced item click is attached to it at the end of
        // this method.
        adapter = LabelSizeAdapter()
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        flexboxLayoutManager.flexDirection = FlexDirection.ROW // 横向排列
        flexboxLayoutManager.justifyContent = JustifyContent.FLEX_START // 内容靠左对齐
        preSizeList?.layoutManager = flexboxLayoutManager
        preSizeList?.adapter = adapter
        // 设置卡纸模式的选择区域
        var hasSettedType = false
        // With a printer connected, the series named in the check hide both mode rows and leave
        // gap mode in force, while other printers show both rows. hasSettedType is set only when
        // gapLayout exists.
        PrinterConnectManager.getInstanceLazy().currentPrinter?.apply {
            if (isQ5OrQ20Series() || isQ10Series() || isTmyQ1aSeries() || isGe230Printer()) {
                continuousLayout?.gone()
                gapLayout?.let {
                    it.gone()
                    hasSettedType = true
                }
            } else {
                continuousLayout?.visible()
                gapLayout?.let {
                    it.visible()
                    hasSettedType = true
                }
            }
        }
        // 没有连接打印机
        if (!hasSettedType) {
            continuousLayout?.visible()
            gapLayout?.visible()
        }
        // The list is filled before submitList so the new adapter receives the current entries.
        loadSizeList()
        adapter?.submitList(sizeDataList)
        // The 200 ms debounce ignores rapid repeated taps on size items.
        adapter?.setOnDebouncedItemClick(200L) { clickedAdapter, itemView, position ->
            onSizeItemClick(clickedAdapter, itemView, position)
        }
    }

    /**
     * Starts from the default size list with its first entry checked. For the printers matched by
     * the check, it replaces that list wholesale with the other list, again checking the first
     * entry. With no printer the default list stays.
     */
    private fun loadSizeList() {
        sizeDataList.clear()
        LabelSizeInfo.labelSizeListInQ1Q2Q3().forEachIndexed { index, sizeInfo ->
            sizeDataList.add(LabelSizeData(sizeInfo, index == 0))
        }
        PrinterConnectManager.getInstanceLazy().currentPrinter?.let { printer ->
            if (printer.isQ5OrQ20Series() || printer.isGE230()) {
                sizeDataList.clear()
                LabelSizeInfo.labelSizeListInQ5().forEachIndexed { index, sizeInfo ->
                    sizeDataList.add(LabelSizeData(sizeInfo, index == 0))
                }
            }
        }
    }

    /**
     * Keeps a single selection by clearing every flag and then setting the tapped one; items that
     * are not LabelSizeData are ignored.
     */
    private fun onSizeItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int,
    ) {
        val tapeData = adapter.getItem(position) as? LabelSizeData ?: return
        sizeDataList.forEach {
            it.cheched = false
        }
        tapeData.cheched = true
        // 更新适配器数据
        this.adapter?.submitList(sizeDataList)
    }

    /**
     * Slides the popup down over 200 ms on dismiss; the show animation below slides it up over 250
     * ms.
     */
    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()

    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()
}
