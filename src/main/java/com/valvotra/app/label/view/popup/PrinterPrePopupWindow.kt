/*
 * Shows a popup where the user picks how many copies to print, from 1 to 50, and whether to use
 * black-label mode, then reports both through PrintConfirmListener. The view callback binds the
 * plus and minus buttons, the count field, the checkbox and the cancel and confirm buttons. A text
 * watcher keeps the typed count in range and enables the buttons to match. refreshState resets the
 * count to 1 and restores the saved black-label choice from MMKV under KV_BLACK_LABEL, which the
 * checkbox writes back only on user taps; it acts only after the view callback has bound the
 * views, since it works through nullable fields. Confirm corrects the count up to the minimum if
 * needed, calls the listener and dismisses, and onDestroy drops the listener and cancels the
 * coroutine job.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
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
import com.valvotra.app.mvi.utils.MmkvUtils
import com.valvotra.app.mvi.utils.ToastUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.c_2
import razerdp.util.animation.h_2
import timber.log.Timber

class PrinterPrePopupWindow : BasePopupWindow, CoroutineScope {

    /**
     * Inclusive bounds of the copy count: the text watcher clamps typed values to them, and turns
     * off the plus button at 50 and the minus button at 1.
     */
    private val maxCount = 50
    private val minCount = 1
    /**
     * These view references stay null until the view callback binds them, so every use goes
     * through a safe call.
     */
    private var addButton: AppCompatButton? = null
    private var minusButton: AppCompatButton? = null
    private var sizeEdit: AppCompatEditText? = null
    private var blackLabelCheck: AppCompatCheckBox? = null
    /**
     * Parent job for coroutines started in this scope; they run on the main dispatcher and are
     * cancelled in onDestroy.
     */
    private val job: CompletableJob = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
    /**
     * Receives the confirmed count and black-label flag; it is set by setListener and cleared in
     * onDestroy, so a destroyed popup no longer holds it.
     */
    private var listener: PrintConfirmListener? = null

    constructor(context: Context?) : super(context) {

        U0(g(R.layout.popup_printer_pre))

        // Passes 45% of the screen height, truncated to whole pixels; a 2000 px tall display gives
        // 900. The context must be non-null here, or the !! throws.
        Z0((context!!.resources.displayMetrics.heightPixels * 0.45f).toInt())
        L0(R.color.white_40)
        H1(Gravity.BOTTOM)
        f1(true)
        c1(655360)
        C1(805306368)
    }

    override fun h0(): Animation {
        return c_2.a().e(
            h_2.C.h(200)
        ).toDismiss()
    }

    override fun l0(): Animation {
        return c_2.a().e(
            h_2.y.h(250)
        ).toShow()
    }

    /**
     * Binds the child views from the given content view and attaches all listeners; the view
     * fields stay null until this runs.
     */
    override fun A0(contentView: View) {
        super.A0(contentView)
        // Hide the navigation bar while the popup is shown
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                @Suppress("DEPRECATION")
                J().contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                @Suppress("DEPRECATION")
                J().contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        } catch (_: Throwable) {
        }

        addButton = contentView.findViewById(R.id.ib_printer_size_add)
        minusButton = contentView.findViewById(R.id.ib_printer_size_minus)
        val cancelButton = contentView.findViewById<AppCompatButton>(R.id.bt_printer_pre_cancel)
        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_printer_pre_sure)
        sizeEdit = contentView.findViewById(R.id.et_printer_size_des)
        blackLabelCheck = contentView.findViewById(R.id.cb_printer_size_tr)
        // Puts the cursor after the preset text so that typing appends to it.
        sizeEdit?.apply { setSelection(text?.length ?: 0) }

        addButton?.setOnClickListener {
            onAddClick(it)
        }
        minusButton?.setOnClickListener {
            onMinusClick(it)
        }
        sizeEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Clamps the typed copy count to [minCount, maxCount] and updates the +/- buttons
            override fun afterTextChanged(s: Editable?) {
                // An empty field is left alone so the user can clear it before typing. A value
                // such as 0 is replaced with "1" and 75 with "50", and each setText runs this
                // watcher again with the new text.
                s?.run {
                    if (toString().isNotEmpty()) {
                        val text = toString().toInt()
                        if (text < minCount) {
                            sizeEdit?.setText(minCount.toString())
                        }
                        if (text > maxCount) {
                            sizeEdit?.setText(maxCount.toString())
                        }
                        // At 1 the minus button is turned off and at 50 the plus button is, so the
                        // buttons cannot step outside the range.
                        minusButton?.isEnabled = text > minCount
                        addButton?.isEnabled = text < maxCount
                        // setText moves the cursor, so it is put back at the end.
                        sizeEdit?.apply { setSelection(this.text?.length ?: 0) }
                    }
                }
            }

        })
        blackLabelCheck?.setOnCheckedChangeListener { buttonView, isChecked ->
            onBlackLabelChanged(buttonView, isChecked)
        }

        cancelButton.setOnClickListener {
            onCancelClick(it)
        }

        sureButton.setOnClickListener {
            onSureClick(it)
        }
    }

    override fun onDestroy() {
        Timber.d("onDestroy,$this")
        listener = null
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }

    // Resets the copy count and shows the black-label option only when the connected printer supports it and showCheck is set
    fun refreshState(showCheck: Boolean) {
        // Every call starts the count again at 1; this goes through the text watcher, which turns
        // off the minus button.
        sizeEdit?.setText("1")
        sizeEdit?.apply {
            setSelection(text?.length ?: 0)
        }
        // Restores the user's last choice. Setting isChecked here is not written back, because
        // onBlackLabelChanged stores only pressed changes.
        val isBlackLabel = MmkvUtils.decodeValue<Boolean>("KV_BLACK_LABEL")
        blackLabelCheck?.isChecked = isBlackLabel
        // The checkbox is visible only when a printer is connected, that printer supports black
        // labels and showCheck is true. In every other case it is GONE, but its checked state is
        // still restored above.
        val printer = PrinterConnectManager.instance.currentPrinter
        if (printer != null) {
            if (printer.isBlackLabelSupported()) {
                if (showCheck) {
                    blackLabelCheck?.visibility = View.VISIBLE
                } else {
                    blackLabelCheck?.visibility = View.GONE
                }
            } else {
                blackLabelCheck?.visibility = View.GONE
            }
        } else {
            blackLabelCheck?.visibility = View.GONE
        }
    }

    fun setListener(listener: PrintConfirmListener) {
        this.listener = listener
    }

    /**
     * An empty field is treated as 1, so the result is 2; otherwise the value rises by one and the
     * watcher caps it at 50.
     */
    private fun onAddClick(view: View) {
        if (sizeEdit?.text.toString().isEmpty()) {
            sizeEdit?.setText("1")
        }
        val current = sizeEdit?.text.toString().toInt()
        sizeEdit?.setText((current + 1).toString())
    }

    /**
     * An empty field is first set to "2" so that the result is 1, the minimum; otherwise the value
     * drops by one and the watcher keeps it at 1 or more.
     */
    private fun onMinusClick(view: View) {
        if (sizeEdit?.text.toString().isEmpty()) {
            sizeEdit?.setText("2")
        }
        val current = sizeEdit?.text.toString().toInt()
        sizeEdit?.setText((current - 1).toString())
    }

    private fun onBlackLabelChanged(buttonView: CompoundButton, checked: Boolean) {
        // isPressed separates user taps from programmatic isChecked changes such as the one in
        // refreshState, so only a real tap is saved under KV_BLACK_LABEL.
        if (buttonView.isPressed)
            MmkvUtils.defaultStore.encode("KV_BLACK_LABEL", checked)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * Empty text is set to the minimum with a toast, and so is a value below 1. In both cases the
     * popup still confirms with the corrected count, then dismisses. It passes false for black
     * label when the checkbox is unbound.
     */
    private fun onSureClick(view: View) {
        if (sizeEdit?.text.toString().isEmpty()) {
            sizeEdit?.setText(minCount.toString())
            ToastUtils.show(context, "请至少打印${minCount}份")
        }
        val current = sizeEdit?.text.toString().toInt()
        if (current < minCount) {
            sizeEdit?.setText("1")
            ToastUtils.show(context, "请至少打印${minCount}份")
        }
        listener?.onPrintConfirm(
            sizeEdit?.text.toString().toInt(),
            blackLabelCheck?.isChecked ?: false
        )
        dismiss()
    }

    /**
     * Implemented by the caller to receive the copy count, which is at least 1 when it comes from
     * confirm, and whether the black-label box was checked.
     */
    interface PrintConfirmListener {
        fun onPrintConfirm(copies: Int, isBlackLabel: Boolean)
    }
}
