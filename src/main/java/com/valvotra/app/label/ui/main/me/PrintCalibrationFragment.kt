/*
 * Lets the user run a paper calibration on whichever printer is connected. Tapping the button
 * first checks the connection and, if there is none, hands off to ensureLoginAndConnect without
 * calibrating. Otherwise the printer type picks the action: the TMY models get the SDK paper type
 * set from the printer's reported paper and then a command, some models are reset, some feed
 * paper, and all others run a one-copy positioning print. After any of these, an adjusting popup
 * is shown; the fragment keeps it so it can replace it on a later tap and release it in
 * onDestroyView.
 */
package com.valvotra.app.label.ui.main.me

import android.os.Bundle
import android.view.View
import app.label.binding.PrintCalibrationBinding
import com.valvotra.app.label.model.data.LabelSizeInfo
import com.valvotra.app.label.printer.PaperType
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterPortManager
import com.valvotra.app.label.printer.model.PrintParameters
import com.valvotra.app.label.printer.yxwl.util.YxESCPrinter
import com.valvotra.app.label.ui.main.fragment.BasePrintFragment
import com.valvotra.app.label.view.popup.PrintAdjustingPopupWindow
import com.valvotra.app.mvi.ext.applySystemBarsPadding
import com.valvotra.app.mvi.ext.navigateUp
import com.pritarel.ptlib.printer.VsonPtBlue
import com.pritarel.ptlib.printer.VsonPtConfig
import unnamed.PrinterType
import com.valvotra.app.label.printer.getInstance

/**
 * 打印校准
 */
class PrintCalibrationFragment : BasePrintFragment<PrintCalibrationBinding>(PrintCalibrationBinding::inflate) {

    /**
     * Null when no popup is showing; otherwise the one to destroy before a new one is shown or
     * when the view goes away.
     */
    private var popupWindow: PrintAdjustingPopupWindow? = null

    override fun initView(view: View, savedInstanceState: Bundle?) {
        binding.clCalibration.applySystemBarsPadding()
        binding.toolbar.apply {
            setNavigationOnClickListener { onNavigationClick(it) }
        }
        binding.btPrintCalibration.setOnClickListener { onCalibrateClick(it) }
    }

    override fun initData(savedInstanceState: Bundle?) {

    }

    /**
     * If navigateUp throws, the host activity is finished instead so the back button still leaves
     * the screen; if the fragment is detached, activity is null and nothing happens.
     */
    private fun onNavigationClick(view: View) {
        try {
            navigateUp()
        } catch (e: Exception) {
            activity?.finish()
        }
    }

    private fun onCalibrateClick(view: View) {
        // Returns before any calibration or popup, so a tap while disconnected only starts the
        // connect flow.
        if (!PrinterConnectManager.instance.isConnected()) {
            ensureLoginAndConnect()
            return
        }
        // The manager can report a connection with no current printer; then the tap does nothing
        // and no popup appears.
        val connectedPrinter = PrinterConnectManager.getInstance().currentPrinter ?: return
        when (connectedPrinter.printerType) {
            PrinterType.TMY_Q1A -> {
                // Serial paper maps to continuous, black-flag paper maps to gap_transparent, and
                // any other type, label paper included, maps to gap. The global config is set
                // before sendCommandC2 is called.
                when (connectedPrinter.status.paperType) {
                    PaperType.SERIAL_PAPER -> {
                        VsonPtConfig.labelPaperType = VsonPtConfig.LabelPaperType.continuous
                    }

                    PaperType.BLACK_FLAG_PAPER -> {
                        VsonPtConfig.labelPaperType = VsonPtConfig.LabelPaperType.gap_transparent
                    }

                    else -> {
                        VsonPtConfig.labelPaperType = VsonPtConfig.LabelPaperType.gap
                    }
                }
                VsonPtBlue.getInstance().sendCommandC2()
            }

            // Same paper type mapping and command as TMY_Q1A.
            PrinterType.TMY_Q1A_S -> {
                when (connectedPrinter.status.paperType) {
                    PaperType.SERIAL_PAPER -> {
                        VsonPtConfig.labelPaperType = VsonPtConfig.LabelPaperType.continuous
                    }

                    PaperType.BLACK_FLAG_PAPER -> {
                        VsonPtConfig.labelPaperType = VsonPtConfig.LabelPaperType.gap_transparent
                    }

                    else -> {
                        VsonPtConfig.labelPaperType = VsonPtConfig.LabelPaperType.gap
                    }
                }
                VsonPtBlue.getInstance().sendCommandC2()
            }

            PrinterType.NS_Q1A_SS, PrinterType.NS_GE230 -> {
                YxESCPrinter.instance.resetSettings()
            }

            PrinterType.NS_Q5, PrinterType.NS_Q10, PrinterType.NS_Q10PRO, PrinterType.NS_Q13PRO,
            PrinterType.NS_HY301, PrinterType.NS_Q20, PrinterType.NS_Q15, PrinterType.NS_Q70,
            PrinterType.NS_Q80,
            PrinterType.NS_Q1_S, PrinterType.NS_Q2_S, PrinterType.NS_Q3_S
                -> {
                // If q5Port is null, nothing is sent, but the popup below is still shown.
                PrinterPortManager.instance.q5Port?.feedPaper(500)
            }

            else -> {
                // Runs a positioning print: a marker file path, isLabelPosition set, the fixed
                // 30x15 label, one copy and label paper, whatever paper the printer reports. The
                // callback is null, so no result is observed here.
                connectedPrinter.startPrint(
                    requireContext(),
                    PrintParameters(
                        filePath = arrayListOf("isLabelPosition"),
                        printerInfo = connectedPrinter.printerType,
                        labelInfo = LabelSizeInfo.LABEL_30_15,
                        labelChangeSize = connectedPrinter.getLabelScale(),
                        isLabelPosition = true,
                        printNum = 1,
                        paperType = PaperType.LABEL_PAPER
                    ),
                    null
                )
            }
        }
        // Destroys the popup from an earlier tap first, so repeated taps never leave two popups
        // open.
        popupWindow?.onDestroy()
        popupWindow = null
        popupWindow = PrintAdjustingPopupWindow(requireContext())
        popupWindow?.showPopupWindow()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // 释放调节窗
        popupWindow?.onDestroy()
        // Drops the reference so a destroyed popup is not reused after the view is gone.
        popupWindow = null
    }
}
