/*
 * A bottom popup where the user picks how many labels to print, between minCopies and maxCopies.
 * For interval labels it also offers a horizontal list of label sizes and, on some printer models,
 * a checkbox stored under KV_BLACK_LABEL. The sure button passes the chosen count, size, checkbox
 * state and the configured reversed and copies values to OnSizeConfirmListener, then dismisses.
 * onViewCreated binds the views and calls refreshUi. configure stores new label parameters and
 * calls refreshUi again, which rebuilds the size list and resets the count to 1.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.animation.Animation
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.LabelSizeData
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.ui.adapter.LabelSizeAdapter2
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.dpToPxInt
import com.valvotra.app.mvi.utils.showToast
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.chad.library.adapter4.util.setOnDebouncedItemClick
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import com.valvotra.app.label.printer.getInstanceLazy

/**
 * The constructor values seed refreshUi's first run; configure can replace all five later.
 * reversed and copies are never shown or edited here, only passed through to onConfirm.
 */
class PrinterPreSizePopup(
    context: Context?,
    var labelWidth: Float = 300f,
    var labelHeight: Float = 150f,
    var labelType: String = LabelType.INTERVAL_LABEL.name,
    private var reversed: Boolean = false,
    private var copies: Int = 0,
) :
    BasePopupWindow(context), CoroutineScope {

    /**
     * Every scope launched on this popup runs on the main thread and is tied to job, so cancelling
     * job in onDestroy stops it.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Rebuilt as a new list on every refreshUi; at most one entry should have cheched set, and
     * that entry is the confirmed size.
     */
    private var sizeList: MutableList<LabelSizeData>? = null
    private var sizeAdapter: LabelSizeAdapter2? = null

    private var listener: OnSizeConfirmListener? = null

    private var addButton: AppCompatButton? = null
    private var minusButton: AppCompatButton? = null
    private var sizeRecycler: RecyclerView? = null
    private var sizeGroup: Group? = null
    private var sizeEdit: AppCompatEditText? = null
    private var trCheckBox: AppCompatCheckBox? = null

    private val job: CompletableJob = Job()

    /**
     * Inclusive bounds for the copy count, kept by the text watcher and mirrored in the add and
     * minus buttons' enabled state.
     */
    private val maxCopies = 50
    private val minCopies = 1

    init {
        setContentView(createPopupById(R.layout.popup_printer_pre_dir))
        // Height is the larger of 45% of the screen and 350dp: a 2000px screen gives 900px, but at
        // density 3, 350dp is 1050px, so 1050 wins.
        setHeight(max((context!!.resources.displayMetrics.heightPixels * 0.45f).toInt(), context.dpToPxInt(350)))
        setBackground(R.color.white_40)
        setPopupGravity(80)
        setKeyboardAdaptive(true)
        setKeyboardAdaptionMode(655360)
        setBackgroundColor(805306368)
    }

    fun configure(
        labelWidth: Float,
        labelHeight: Float,
        labelType: String = LabelType.INTERVAL_LABEL.name,
        reversed: Boolean = false,
        copies: Int = 0,
    ) {
        this.labelWidth = labelWidth
        this.labelHeight = labelHeight
        this.labelType = labelType
        this.reversed = reversed
        this.copies = copies
        refreshUi()
    }

    fun setOnSizeConfirmListener(listener: OnSizeConfirmListener) {
        this.listener = listener
    }

    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()

    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()

    /**
     * The adapter and layout manager are detached before super so the recycler holds no references
     * past destruction; coroutines are cancelled last.
     */
    override fun onDestroy() {
        listener = null
        sizeAdapter = null

        sizeRecycler?.adapter = null
        sizeRecycler?.layoutManager = null

        super.onDestroy()

        job.cancel()
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }
        sizeRecycler = contentView.findViewById(R.id.rlv_printer_pre_size)
        sizeGroup = contentView.findViewById(R.id.g_printer_pre_size)
        addButton = contentView.findViewById(R.id.ib_printer_size_add)
        minusButton = contentView.findViewById(R.id.ib_printer_size_minus)

        val cancelButton = contentView.findViewById<AppCompatButton>(R.id.bt_printer_pre_cancel)
        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_printer_pre_sure)

        sizeEdit = contentView.findViewById(R.id.et_printer_size_des)
        trCheckBox = contentView.findViewById(R.id.cb_printer_size_tr)

        // Puts the cursor after any existing text so typing appends to the count.
        sizeEdit?.let { edit ->
            edit.setSelection(edit.text?.length ?: 0)
        }

        // An empty field is first treated as 1, so tapping add on empty text yields 2.
        addButton?.setOnClickListener {
            if (sizeEdit?.text.toString().isEmpty()) {
                sizeEdit?.setText("1")
            }
            val count = sizeEdit?.text.toString().toInt()

            sizeEdit?.setText((count + 1).toString())
        }
        // An empty field is first treated as 2, so tapping minus on empty text yields 1, the
        // minimum.
        minusButton?.setOnClickListener {
            if (sizeEdit?.text.toString().isEmpty()) {
                sizeEdit?.setText("2")
            }
            val count = sizeEdit?.text.toString().toInt()

            sizeEdit?.setText((count - 1).toString())
        }

        sizeEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Out-of-range input is rewritten to the nearest bound, which re-enters this watcher
            // with the clamped text; typing 60 becomes 50, and 60 and 50 both disable add and
            // enable minus. Empty text is left alone and handled on confirm.
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.toString().isNotEmpty()) {
                    val text = s.toString().toInt()

                    if (text < minCopies) {
                        sizeEdit?.setText(minCopies.toString())
                    }
                    if (text > maxCopies) {
                        sizeEdit?.setText(maxCopies.toString())
                    }

                    minusButton?.isEnabled = text > minCopies

                    addButton?.isEnabled = text < maxCopies
                    sizeEdit?.let { edit ->
                        edit.setSelection(edit.text?.length ?: 0)
                    }
                }
            }
        })

        // isPressed limits storing to the user's own taps; the programmatic isChecked set in
        // refreshUi does not overwrite the stored value.
        trCheckBox?.setOnCheckedChangeListener { compoundButton, b ->
            if (compoundButton.isPressed) {
                MmkvUtils.defaultStore.encode("KV_BLACK_LABEL", b)
                if(b){
                    // Only checking the box on a Q2 or Q3 model sends a paper type to the port;
                    // unchecking sends nothing.
                    val printerSt = PrinterConnectManager.getInstanceLazy().currentPrinter
                    if (printerSt != null && printerSt.isQ2OrQ3Model()) {
                        PrinterPortManager.getInstanceLazy().aiYinPort?.setPaperType(1)
                    }
                }

            }
        }
        cancelButton.setOnClickListener {
            dismiss()
        }
        // Runs after the views are bound so the count field, checkbox and recycler exist when the
        // list is filled.
        refreshUi()
        sureButton.setOnClickListener {
            // An empty or too-small count is reset to the minimum and a toast is shown, but
            // confirmation still goes ahead with the reset value.
            if (sizeEdit?.text.toString().isEmpty()) {
                sizeEdit?.setText(minCopies.toString())
                context.showToast("请至少打印${minCopies}份")
            }

            if (sizeEdit?.text.toString().toInt() < minCopies) {
                sizeEdit?.setText("1")
                context.showToast("请至少打印${minCopies}份")
            }

            // Only interval labels use the list selection; if nothing is checked, or for any other
            // label type, LABEL_30_15 is sent.
            val labelSize = run {
                if (labelType == LabelType.INTERVAL_LABEL.name) {
                    sizeList?.firstOrNull {
                        it.cheched
                    }?.let {
                        it.sizeInfo ?: LabelSizeInfo.LABEL_30_15
                    } ?: LabelSizeInfo.LABEL_30_15
                } else {
                    LabelSizeInfo.LABEL_30_15
                }
            }

            listener?.onConfirm(
                sizeEdit?.text.toString().toInt(),
                labelSize,
                reversed,
                trCheckBox?.isChecked ?: false,
                copies
            )

            dismiss()
        }

    }

    interface OnSizeConfirmListener {
        fun onConfirm(
            count: Int,
            labelSize: LabelSizeInfo,
            reversed: Boolean,
            trChecked: Boolean,
            copies: Int
        )
    }

    /**
     * Resets the count to 1 and rebuilds the checkbox visibility and size list from labelType and
     * the currently connected printer.
     */
    private fun refreshUi() {
        Timber.a("labelType:$labelType,labelWidth:$labelWidth,labelHeight:$labelHeight")

        sizeEdit?.setText("1")
        sizeEdit?.apply {
            setSelection(text?.length ?: 0)
        }

        sizeList = ArrayList()
        sizeList?.clear()

        // The checkbox shows only for an interval label on a Q2/Q3, small Q1a, or Q1a-SS/GE230
        // printer, restored from the stored KV_BLACK_LABEL value; without a connected printer it
        // is hidden.
        val printerSt = PrinterConnectManager.getInstanceLazy().currentPrinter
        if (printerSt != null) {
            if (printerSt.isQ2OrQ3Model() || printerSt.isTmyQ1aSmall() || printerSt.isQ1aSsOrGe230()) {
                if (labelType == LabelType.INTERVAL_LABEL.name) {// 区间纸
                    trCheckBox?.visibility = View.VISIBLE
                    Timber.a("T::class," + Boolean::class + ",KV_BLACK_LABEL," + Boolean::class.simpleName)
                    val isBlack = MmkvUtils.defaultStore.decodeBool("KV_BLACK_LABEL", false)
                    trCheckBox?.isChecked = isBlack
                } else {
                    trCheckBox?.visibility = View.GONE
                }
            } else {
                trCheckBox?.visibility = View.GONE
            }
        } else {
            trCheckBox?.visibility = View.GONE
        }

        if (labelType == LabelType.INTERVAL_LABEL.name) {// 区间纸
            sizeAdapter = LabelSizeAdapter2()
            sizeRecycler?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            sizeRecycler?.adapter = sizeAdapter
            // The first size of the default list starts checked, so a selection always exists.
            LabelSizeInfo.labelSizeListInQ1Q2Q3().forEachIndexed { index, it ->
                sizeList?.add(LabelSizeData(it, if (index == 0) true else false))
            }

            // Q5, Q20 and GE230 printers replace the list with their own sizes and then try to
            // move a matching size to the front.
            val printerSt = PrinterConnectManager.getInstanceLazy().currentPrinter
            if (printerSt != null && (printerSt.isQ5OrQ20Series() || printerSt.isGE230())) {
                sizeList?.clear()
                LabelSizeInfo.labelSizeListInQ5().forEachIndexed { index, it ->
                    sizeList?.add(LabelSizeData(it, if (index == 0) true else false))
                }

                Timber.a("isAiYinQ5Printer,printerStatus:${printerSt.status.labelWidth.toFloat()} , ${printerSt.status.labelHeight.toFloat()}, labelWidth:$labelWidth, labelHeight:$labelHeight")
                // With no known size for the configured dimensions, the configured size or the
                // printer-reported size may match. A known Q5 size matches only the configured
                // size, and any other known size only the printer size. The printer reports a
                // tenth of the list's scale, so a status of 40 by 30 matches a size of 400 by 300.
                val defaultSize = LabelSizeInfo.getLabelSizeInfoByWidthHeight(labelWidth, labelHeight)
                val item = sizeList?.firstOrNull {
                    if (defaultSize == null) {
                        it.sizeInfo.width == labelWidth && it.sizeInfo.height == labelHeight || it.sizeInfo.width == printerSt.status.labelWidth * 10f && it.sizeInfo.height == printerSt.status.labelHeight * 10f
                    } else {
                        if (LabelSizeInfo.labelIsQ5Size(defaultSize)) {
                            it.sizeInfo.width == labelWidth && it.sizeInfo.height == labelHeight
                        } else {
                            it.sizeInfo.width == printerSt.status.labelWidth * 10f && it.sizeInfo.height == printerSt.status.labelHeight * 10f
                        }
                    }
                }
                // The old first item is unchecked before the match is moved to index 0 and
                // checked; if the match already was first, it ends up checked.
                item?.let {
                    sizeList?.get(0)?.cheched = false

                    sizeList?.remove(it)
                    it.cheched = true
                    sizeList?.add(0, it)
                }
            }

            sizeGroup?.visible()
            sizeAdapter?.submitList(sizeList)

            // A tap clears every flag and checks only the tapped item, keeping one selection, then
            // resubmits the same list.
            sizeAdapter?.setOnDebouncedItemClick(200) { adapter, _, index ->
                val item = adapter.getItem(index) as LabelSizeData?
                if (item != null) {
                    sizeList?.forEach {
                        it.cheched = false
                    }
                    item.cheched = true
                    sizeAdapter?.submitList(sizeList)
                }
            }
        } else {
            // Non-interval labels hide the size picker; confirmation then always uses LABEL_30_15.
            sizeGroup?.gone()
        }
    }
}
