/*
 * Shows a print-options popup where the user picks a copy count between 1 and 50, an optional
 * black-label mode and, for interval labels, a label size, then hands those choices to an
 * OnPrintListener when confirmed. The constructor inflates the layout, and onViewCreated binds the
 * views and wires their listeners before calling initData, which fills the count, checkbox and
 * size list. setLabelInfo calls initData again. The size list in labelSizeList keeps one entry
 * flagged cheched as the current choice. The black-label flag is stored in MMKV under
 * KV_BLACK_LABEL and written back only when the user taps the checkbox.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter4.util.c_2
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeData
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.fragmentDpToPxInt
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showToast
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/**
 * Label width, height, type and quick-print default to 300 by 150, an interval label and false,
 * and can be replaced later through the setters or setLabelInfo.
 */
class DirectPrintPopupWindow(
    context: Context?,
    private var labelWidth: Float = 300F,
    private var labelHeight: Float = 150F,
    private var labelType: String = LabelType.INTERVAL_LABEL.name,
    private var isQuickPrint: Boolean = false
) : BasePopupWindow(context), CoroutineScope {

    /**
     * View fields stay null until onViewCreated binds them, so every use goes through a safe call.
     */
    private var sizeRecyclerView: RecyclerView? = null
    private var preSizeGroup: Group? = null

    private var addButton: AppCompatButton? = null
    private var minusButton: AppCompatButton? = null

    private var countEditText: AppCompatEditText? = null
    private var trCheckBox: AppCompatCheckBox? = null

    /**
     * Holds the size options shown in the list; the entry flagged cheched is the one
     * onConfirmClick sends.
     */
    private var labelSizeList: MutableList<LabelSizeData>? = null
    private var sizeAdapter: LabelSizeAdapter? = null


    private var listener: OnPrintListener? = null
    /**
     * Parent job for coroutines started from this popup; onDestroy cancels it.
     */
    private val scope = Job()


    /**
     * Joins the job with the main dispatcher, so coroutines run on the UI thread and stop when the
     * job is cancelled.
     */
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    /**
     * Bounds for the copy count, enforced by the text watcher and by onConfirmClick.
     */
    private val maxCount = 50
    private val minCount = 1

    init {
        setContentView(createPopupById(R.layout.popup_printer_pre_dir))
        // At least 45% of the screen height, never below 350dp
        Z0(
            Math.max(
                (context!!.resources.displayMetrics.heightPixels * 0.45F).toInt(),
                context.dpToPxInt(350)
            )
        )
        L0(R.color.white_40)
        H1(80)
        f1(true)
        c1(655360)
        C1(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // runCatching keeps a missing content view or a failing flag write from aborting view
        // setup; API 26 and above also get sticky immersive mode.
        kotlin.runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.popupWindow.contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            } else {
                this.popupWindow.contentView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }
        sizeRecyclerView = contentView.findViewById(R.id.rlv_printer_pre_size)
        preSizeGroup = contentView.findViewById(R.id.g_printer_pre_size)

        addButton = contentView.findViewById(R.id.ib_printer_size_add)
        minusButton = contentView.findViewById(R.id.ib_printer_size_minus)

        val cancelButton: AppCompatButton = contentView.findViewById(R.id.bt_printer_pre_cancel)
        val sureButton: AppCompatButton = contentView.findViewById(R.id.bt_printer_pre_sure)

        countEditText = contentView.findViewById(R.id.et_printer_size_des)

        trCheckBox = contentView.findViewById(R.id.cb_printer_size_tr)

        // Places the cursor after the current text.
        countEditText?.setSelection(countEditText?.text?.length ?: 0)
        addButton?.setOnClickListener { onAddClick(it) }
        minusButton?.setOnClickListener { onMinusClick(it) }

        countEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Clamps typed values into range; setText re-enters this watcher with the clamped
            // value. Typing 60 writes 50, the nested pass disables add, and the outer pass keeps
            // it disabled because 60 < 50 is false. Empty text is skipped so the field can be
            // cleared while typing.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (s.toString().isNotEmpty()) {
                        val currentCount = s.toString().toInt()
                        if (currentCount < minCount) {
                            countEditText?.setText("$minCount")
                        }
                        if (currentCount > maxCount) {
                            countEditText?.setText("$maxCount")
                        }
                        minusButton?.isEnabled = currentCount > minCount
                        addButton?.isEnabled = currentCount < maxCount
                        countEditText?.setSelection(countEditText?.text?.length ?: 0)
                    }
                }

            }

        })
        trCheckBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onBlackLabelCheckChanged(
                buttonView,
                isChecked
            )
        }
        cancelButton.setOnClickListener { onCancelClick(it) }

        // initData writes into the views bound above, so it has to run after them.
        initData()

        sureButton.setOnClickListener { onConfirmClick(it) }
    }

    /**
     * Empty text counts as 1, so a tap gives 2; at 50 the text becomes 51 and the watcher writes
     * back 50.
     */
    private fun onAddClick(view: View) {
        if (countEditText?.text.toString().isEmpty()) {
            countEditText?.setText("1")
        }
        countEditText?.setText("${(countEditText?.text.toString().toInt()) + 1}")
    }

    /**
     * Empty text is seeded with 2 so a tap gives 1; at 1 the text becomes 0 and the watcher
     * restores 1.
     */
    private fun onMinusClick(view: View) {
        if (countEditText?.text.toString().isEmpty()) {
            countEditText?.setText("2")
        }
        countEditText?.setText("${(countEditText?.text.toString().toInt()) - 1}")
    }

    private fun onBlackLabelCheckChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The isPressed check means only a user tap is stored; setting isChecked from initData
        // does not write the flag back.
        if (buttonView.isPressed) {
            MmkvUtils.defaultStore.encode("KV_BLACK_LABEL", isChecked)
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * An empty or too-small count is reset to 1 with a toast naming minCount, and printing then
     * goes ahead with 1 instead of stopping.
     */
    private fun onConfirmClick(view: View) {
        if (countEditText?.text.toString().isEmpty()) {
            countEditText?.setText("$minCount")
            context.showToast("请至少打印${minCount}份")
        }
        if (countEditText?.text.toString().toInt() < minCount) {
            countEditText?.setText("1")
            context.showToast("请至少打印${minCount}份")
        }

        // Only interval labels use the chosen list entry; any other label type always reports
        // LABEL_30_15, as does an interval list with no entry flagged.
        var sizeInfo = LabelSizeInfo.LABEL_30_15
        if (labelType == LabelType.INTERVAL_LABEL.name) {
            labelSizeList?.find { it.cheched }?.let {
                sizeInfo = it.sizeInfo ?: LabelSizeInfo.LABEL_30_15
            }
        }

        // With no listener set nothing is reported, but the popup still dismisses.
        listener?.let {
            it.onPrint(
                countEditText?.text.toString().toInt(),
                sizeInfo,
                isQuickPrint,
                trCheckBox?.isChecked ?: false
            )
        }

        dismiss()
    }

    /**
     * Each call resets the count to 1 and rebuilds the size list from scratch, discarding any
     * earlier choice.
     */
    private fun initData() {
        Timber.a("labelType:$labelType,labelWidth:$labelWidth,labelHeight:$labelHeight")
        countEditText?.setText("1")
        countEditText?.setSelection(countEditText?.text?.length ?: 0)

        labelSizeList = mutableListOf()

        // Reads the stored black-label flag according to its value type
        val mmkv = MmkvUtils.defaultStore
        Timber.a("T::class,${Boolean::class},KV_BLACK_LABEL,${Boolean::class.simpleName}")
        // valueType is fixed to Boolean, so the flag is read with decodeBool and defaults to false
        // when absent.
        val valueType: KClass<*> = Boolean::class
        val blackLabel: Boolean = when (valueType) {
            Boolean::class -> mmkv.decodeBool("KV_BLACK_LABEL", false)
            Int::class -> mmkv.decodeInt("KV_BLACK_LABEL", 0) as Boolean
            Long::class -> mmkv.decodeLong("KV_BLACK_LABEL", 0L) as Boolean
            Float::class -> mmkv.decodeFloat("KV_BLACK_LABEL", 0F) as Boolean
            Double::class -> mmkv.decodeDouble("KV_BLACK_LABEL", 0.0) as Boolean
            String::class -> mmkv.decodeString("KV_BLACK_LABEL", "") as Boolean
            else -> Gson().fromJson(mmkv.decodeString("KV_BLACK_LABEL"), Boolean::class.javaObjectType)
        }
        trCheckBox?.isChecked = blackLabel

        // The checkbox shows only when a connected printer supports black labels and the label is
        // an interval label; in every other case it is hidden, though onConfirmClick still reads
        // its checked state.
        PrinterConnectManager.instance.getConnectedPrinter()?.let {
            if (it.supportBlackLabel()) {
                if (labelType == LabelType.INTERVAL_LABEL.name) {
                    trCheckBox?.visibility = View.VISIBLE
                } else {
                    trCheckBox?.visibility = View.GONE
                }
            } else {
                trCheckBox?.visibility = View.GONE
            }
        } ?: run {
            trCheckBox?.visibility = View.GONE
        }

        if (labelType == LabelType.INTERVAL_LABEL.name) {
            sizeAdapter = LabelSizeAdapter()
            sizeRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            sizeRecyclerView?.adapter = sizeAdapter
            // The first size is preselected through index == 0.
            LabelSizeInfo.labelSizeListInQ1Q2Q3().forEachIndexed { index, labelSizeInfo ->
                labelSizeList?.add(
                    LabelSizeData(
                        labelSizeInfo,
                        index == 0
                    )
                )
            }

            // A Q5 printer gets its own size list in place of the default one.
            var p = PrinterConnectManager.instance.getConnectedPrinter()
            if (p?.isQ5() == true) {
                labelSizeList?.clear()
                LabelSizeInfo.labelSizeListInQ5().forEachIndexed { index, labelSizeInfo ->
                    labelSizeList?.add(
                        LabelSizeData(
                            labelSizeInfo,
                            index == 0
                        )
                    )
                }
                //选中尺寸
                labelSizeList?.let { list ->
                    list.find {
                        (it.sizeInfo.width == labelWidth
                                && it.sizeInfo.height == labelHeight)
                                ||
                                (it.sizeInfo.width == p.getLabelSize().labelWidth * 10F &&
                                        it.sizeInfo.height == p.getLabelSize().labelHeight * 10F)// 读取打印机中的尺寸
                    }?.let {
                        // Clearing the old first entry before inserting the match at index 0
                        // leaves one entry flagged and shows the chosen size first; a match on
                        // labelWidth and labelHeight or on the printer's stored size times 10
                        // qualifies, so a stored 30 by 15 matches an entry of 300 by 150, and the
                        // first match in list order wins.
                        list[0].cheched = false
                        list.remove(it)
                        it.cheched = true
                        list.add(0, it)
                    }
                }

            }

            // The size picker is shown only on the interval-label path; other types hide it below.
            preSizeGroup?.visible()
            sizeAdapter?.y0(labelSizeList)
            sizeAdapter?.let { labelSizeAdapter ->
                c_2.c(labelSizeAdapter, 200L) { adapter, view, position ->
                    (adapter.C(position) as LabelSizeData?)?.let {
                        // A tap clears every flag and then flags the tapped entry, keeping a
                        // single selection.
                        labelSizeList?.forEach { data ->
                            data.cheched = false
                        }
                        it.cheched = true
                        sizeAdapter?.y0(labelSizeList)
                    }
                }
            }
        } else {
            preSizeGroup?.gone()
        }
    }


    /**
     * Replaces all four settings and reruns initData, so the count returns to 1 and the size list
     * and checkbox are rebuilt.
     */
    fun setLabelInfo(
        labelWidth: Float,
        labelHeight: Float,
        labelType: String = LabelType.INTERVAL_LABEL.name,
        isQuickPrint: Boolean = false,
    ) {
        this.labelWidth = labelWidth
        this.labelHeight = labelHeight
        this.labelType = labelType
        this.isQuickPrint = isQuickPrint
        initData()
    }

    /**
     * Only stores the value; the size list picks it up the next time initData runs.
     */
    fun setLabelWidth(labelWidth: Float) {
        this.labelWidth = labelWidth
    }

    fun setLabelHeight(labelHeight: Float) {
        this.labelHeight = labelHeight
    }

    /**
     * onConfirmClick reads labelType directly, so a change here affects which size is sent even
     * before the list is rebuilt.
     */
    fun setLabelType(labelType: String) {
        this.labelType = labelType
    }

    fun setOnPrintListener(listener: OnPrintListener) {
        this.listener = listener
    }

    fun getLabelWidth2(): Float {
        return labelWidth
    }

    fun getLabelHeight2(): Float {
        return labelHeight
    }

    fun getLabelType(): String {
        return labelType
    }

    override fun onCreateShowAnimation(): Animation {
        return razerdp.util.animation.c_2.a()
            .e(razerdp.util.animation.h_2.y.h(250L))
            .toShow()
    }

    override fun onCreateDismissAnimation(): Animation {
        return razerdp.util.animation.c_2.a()
            .e(razerdp.util.animation.h_2.C.h(200L))
            .toDismiss()
    }


    interface OnPrintListener {
        /**
         * count is the value left in the field after clamping, quickPrint comes from the
         * constructor or setLabelInfo, and trChecked is the checkbox state.
         */
        fun onPrint(count: Int, sizeInfo: LabelSizeInfo, quickPrint: Boolean, trChecked: Boolean)
    }

    /**
     * Drops the listener and adapter references and detaches the adapter from the list view before
     * the base teardown, then cancels the coroutine job.
     */
    override fun onDestroy() {
        listener = null
        sizeAdapter = null
        sizeRecyclerView?.adapter = null
        super.onDestroy()
        scope.cancel()
        coroutineContext.cancel()
    }


}
