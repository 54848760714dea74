/*
 * Shows a three-way density choice (low, middle, high) through three checkboxes that act like a
 * radio group, loaded from and saved to PrinterDensity. onViewCreated finds the views, calls
 * initCheckedState to mirror the stored value, and then wires the clicks. Confirming stores the
 * chosen level, tells the listener and dismisses. Density is passed as an Int: 0 is low, 1 is
 * middle and 2 is high.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import com.valvotra.app.label.R
import com.valvotra.app.label.printer.PrinterDensity
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

class DeviceDensityPopup(context: Context?) : BasePopupWindow(context) {

    /**
     * Cleared in onDestroy so the popup stops holding the caller after teardown.
     */
    private var listener: DensityListener? = null

    /**
     * Null until onViewCreated finds them. Every access uses a safe call, so calls made before
     * that change nothing.
     */
    private var lowCheckBox: AppCompatCheckBox? = null
    private var middleCheckBox: AppCompatCheckBox? = null
    private var highCheckBox: AppCompatCheckBox? = null

    init {

        //设置布局
        val view = createPopupById(R.layout.popup_device_density)
        setContentView(view)
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)


    }


    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    fun setListener(listener: DensityListener) {
        this.listener = listener
    }


    /**
     * 确定
     */
    private fun onSureClick(view: View) {
        // 0:低 1:中 2:高
        val density =
            when {
                // Low is tested before high, and middle is the fallback. If no box is checked the
                // result is 1. The select handlers normally keep exactly one box checked.
                lowCheckBox?.isChecked == true -> 0
                highCheckBox?.isChecked == true -> 2
                else -> 1
            }
        // Stored before the listener runs and before the popup is dismissed.
        PrinterDensity.Instance.setDeviceDensity(density)
        listener?.onDensitySelected(density)
        dismiss()
    }

    /**
     * 关闭
     */
    private fun onCloseClick(view: View) {
        dismiss()
    }

    /**
     * A CompoundButton toggles itself before its click listener runs, so tapping a box that is
     * already checked would uncheck it. Setting it back to true keeps the tapped box selected.
     */
    private fun onLowSelected(view: View) {
        lowCheckBox?.isChecked = true
        middleCheckBox?.isChecked = false
        highCheckBox?.isChecked = false
    }

    private fun onMiddleSelected(view: View) {
        lowCheckBox?.isChecked = false
        middleCheckBox?.isChecked = true
        highCheckBox?.isChecked = false
    }

    private fun onHighSelected(view: View) {
        lowCheckBox?.isChecked = false
        middleCheckBox?.isChecked = false
        highCheckBox?.isChecked = true
    }

    fun initCheckedState() {
        val density = PrinterDensity.Instance.loadDeviceDensity()
        // Any stored value other than 0 or 2, for example 5 or -1, shows middle, which matches the
        // fallback in onSureClick.
        when (density) {
            0 -> {
                lowCheckBox?.isChecked = true
                middleCheckBox?.isChecked = false
                highCheckBox?.isChecked = false
            }

            2 -> {
                lowCheckBox?.isChecked = false
                middleCheckBox?.isChecked = false
                highCheckBox?.isChecked = true
            }

            else -> {
                lowCheckBox?.isChecked = false
                middleCheckBox?.isChecked = true
                highCheckBox?.isChecked = false
            }
        }
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)

        runCatching { contentView.applyNavigationBarPadding() }
        val sureButton = contentView.findViewById<AppCompatImageView>(R.id.iv_device_density_sure)
        val closeButton = contentView.findViewById<AppCompatImageView>(R.id.iv_device_density_close)

        lowCheckBox = contentView.findViewById(R.id.cb_device_density_low)
        middleCheckBox = contentView.findViewById(R.id.cb_device_density_middle)
        highCheckBox = contentView.findViewById(R.id.cb_device_density_high)

        initCheckedState()


        sureButton.setOnClickListener { onSureClick(it) }
        closeButton.setOnClickListener { onCloseClick(it) }
        lowCheckBox?.setOnClickListener { onLowSelected(it) }
        middleCheckBox?.setOnClickListener { onMiddleSelected(it) }
        highCheckBox?.setOnClickListener { onHighSelected(it) }
    }


    interface DensityListener {
        fun onDensitySelected(density: Int)
    }
}
