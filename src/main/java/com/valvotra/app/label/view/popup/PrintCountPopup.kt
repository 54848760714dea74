/*
 * Bottom sheet for choosing how many copies to print, kept within 1..50, with a black-label
 * checkbox shown only for some printer models when the label is an interval label. onViewCreated
 * binds the views and installs a TextWatcher that clamps typed values and enables or disables the
 * plus and minus buttons. The plus and minus handlers only rewrite the text and leave the watcher
 * to enforce the range. initData resets the count to 1 and decides whether the checkbox is
 * visible, so it has effect only after the views are bound. Confirming parses the text and passes
 * the count and checkbox state to OnConfirmListener.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import com.valvotra.app.label.R
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.showToast
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import com.valvotra.app.label.printer.getCurrentPrinter

/**
 * Desc   : 打印份数操作弹窗
 */
class PrintCountPopup(context: Context?) : BasePopupWindow(context), CoroutineScope {

    private var countEdit: AppCompatEditText? = null
    private var addButton: AppCompatButton? = null
    private var minusButton: AppCompatButton? = null
    private var blackLabelCheckBox: AppCompatCheckBox? = null

    private var listener: OnConfirmListener? = null

    /**
     * Inclusive bounds for the copy count, read by the watcher, by the button enable states and by
     * onSureClick.
     */
    private val maxCount = 50
    private val minCount = 1

    /**
     * Parent of the coroutines launched through this scope on the main thread. It is cancelled in
     * onDestroy so none of them outlives the popup.
     */
    private val job = Job()
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    init {
        setContentView(createPopupById(R.layout.popup_printer_pre))

        val height = context!!.resources.displayMetrics.heightPixels
        // The popup is 45% of the screen height. For example, a screen 2400 px tall gives 1080 px.
        val offsetY = (height * 0.45f).toInt()
        setHeight(offsetY)

        setBackground(R.color.white_40)
        setPopupGravity(Gravity.BOTTOM)
        setKeyboardAdaptive(true)
        setKeyboardAdaptionMode(655360)
        setBackgroundColor(805306368)
    }

    override fun onCreateDismissAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.TO_BOTTOM.duration(200))
            .toDismiss()

    override fun onCreateShowAnimation(): Animation =
        AnimationHelper.asAnimation()
            .withTranslation(TranslationConfig.FROM_BOTTOM.duration(250))
            .toShow()

    override fun onDestroy() {
        Timber.a("onDestroy,$this")
        listener = null
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }

    override fun onDismiss() {
        super.onDismiss()
        Timber.a("onDismiss,$this")

    }

    fun initData(isIntervalLabel: Boolean) {
        Timber.a("initData,isIntervalLabel:$isIntervalLabel" + "  ,$this")
        // Setting the text fires the watcher, which enables add and disables minus for the value
        // 1.
        countEdit?.setText("1")
        countEdit?.setSelection(countEdit?.text?.length ?: 0)

        val currentPrinterProxy = PrinterConnectManager.instanceLazy.getCurrentPrinter()
        if (currentPrinterProxy == null) {
            blackLabelCheckBox?.visibility = View.GONE
        } else {
            if (currentPrinterProxy.isQ2OrQ3Model() || currentPrinterProxy.isTmyQ1aSmall() || currentPrinterProxy.isQ1aSsOrGe230()) {


                if (isIntervalLabel) {

                    blackLabelCheckBox?.visibility = View.VISIBLE
                    // Restores the user's last choice, and a missing key reads as false. Setting
                    // isChecked here is not stored again, because onBlackLabelChanged writes only
                    // when the box is pressed.
                    val decodeParcelable = MmkvUtils.defaultStore.decodeBool("KV_BLACK_LABEL", false)
                    Timber.a("T::class,${Boolean::class},KV_BLACK_LABEL,${Boolean::class.simpleName}")
                    blackLabelCheckBox?.isChecked = decodeParcelable ?: false
                } else {
                    blackLabelCheckBox?.visibility = View.GONE
                }
            } else {
                blackLabelCheckBox?.visibility = View.GONE
            }
        }
    }

    fun setListener(listener: OnConfirmListener) {
        this.listener = listener
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        contentView.applyNavigationBarPadding()

        addButton = contentView.findViewById(R.id.ib_printer_size_add)
        minusButton = contentView.findViewById(R.id.ib_printer_size_minus)
        val cancelButton = contentView.findViewById<AppCompatButton>(R.id.bt_printer_pre_cancel)
        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_printer_pre_sure)
        countEdit = contentView.findViewById(R.id.et_printer_size_des)
        blackLabelCheckBox = contentView.findViewById(R.id.cb_printer_size_tr)


        countEdit?.setSelection(countEdit?.text?.length ?: 0)

        addButton?.setOnClickListener { onAddClick(it) }
        minusButton?.setOnClickListener { onMinusClick(it) }

        countEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    // Empty text skips this block, so the buttons keep the state that the last
                    // non-empty value gave them.
                    if (s.toString().isNotEmpty()) {
                        // Text that is not a valid Int, such as a digit string too large for Int,
                        // becomes 51, so it is clamped to 50 below.
                        val parseInt = s.toString().toIntOrNull() ?: (maxCount + 1)
                        // setText re-enters afterTextChanged with the clamped value. For example,
                        // typing 0 rewrites the text to 1 and the nested call disables minus. The
                        // outer call, still using 0, then also disables minus and enables add.
                        if (parseInt < minCount) {
                            countEdit?.setText("$minCount")
                        }

                        if (parseInt > maxCount) {
                            countEdit?.setText("$maxCount")
                        }

                        minusButton?.isEnabled = parseInt > minCount
                        addButton?.isEnabled = parseInt < maxCount

                        countEdit?.setSelection(countEdit?.text?.length ?: 0)
                    }
                }
            }
        })

        blackLabelCheckBox?.setOnCheckedChangeListener { buttonView, isChecked -> onBlackLabelChanged(buttonView,isChecked) }

        cancelButton.setOnClickListener { onCancelClick(it) }
        sureButton.setOnClickListener { onSureClick(it) }
    }

    private fun onAddClick(view: View) {
        // Empty text becomes 1 first, so a tap on an empty field gives 2. A value past 50 is
        // pulled back by the watcher.
        if (countEdit?.text.toString().isEmpty()) {
            countEdit?.setText("1")
        }
        val i = countEdit?.text.toString().toInt() + 1
        countEdit?.setText("$i")
    }

    private fun onMinusClick(view: View) {
        // Empty text is treated as 2, so a tap on an empty field gives 1, the minimum.
        if (countEdit?.text.toString().isEmpty()) {
            countEdit?.setText("2")
        }
        val i = countEdit?.text.toString().toInt() - 1
        countEdit?.setText("$i")
    }

    private fun onBlackLabelChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // isPressed tells a user tap apart from the programmatic setChecked in initData. Only user
        // changes are stored and sent to the printer.
        if (buttonView.isPressed) {
            MmkvUtils.defaultStore.encode("KV_BLACK_LABEL", isChecked)
            if (isChecked) {
                val currentPrinterProxy = PrinterConnectManager.instanceLazy.getCurrentPrinter()
                // Only Q2/Q3 models get the paper type pushed at once through aiYinPort. Other
                // models only store the flag.
                if (currentPrinterProxy != null && currentPrinterProxy.isQ2OrQ3Model()) {
                    PrinterPortManager.instance.aiYinPort?.setPaperType(1)
                }
            }
        }
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onSureClick(view: View) {
        // An empty field is corrected to 1 with a toast, and the flow goes on, so the confirmed
        // count is 1.
        if (countEdit?.text.toString().isEmpty()) {
            countEdit?.setText("$minCount")
            context.showToast("请至少打印" + minCount + "份")
        }

        if (countEdit?.text.toString().toInt() < minCount) {
            countEdit?.setText("1")
            context.showToast("请至少打印" + minCount + "份")
        }

        // The popup closes only after the listener has received the count.
        listener?.onConfirm(countEdit?.text.toString().toInt(), blackLabelCheckBox?.isChecked ?: false)
        dismiss()
    }

    interface OnConfirmListener {
        /**
         * 确定
         *
         * @param count      份数
         * @param blackLabel 是否黑标纸
         */
        fun onConfirm(count: Int, blackLabel: Boolean)
    }
}
