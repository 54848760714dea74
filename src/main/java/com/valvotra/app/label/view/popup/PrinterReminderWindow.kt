/*
 * Shows a list of help entries, each with an icon, a title and a hint, for the printer errors that
 * currently apply. An optional status passed to the constructor is kept and used for the first
 * refreshReminders call, once the view callback has bound the list and title and built the
 * HelpAdapter. refreshReminders rebuilds two insertion-ordered sets. errorSet comes from the
 * connected printer's status flags, or from the given status alone when no printer is connected,
 * and helpItems is mapped from it. It then hands helpItems to the adapter and picks the title.
 * Dismissing clears both sets, and onDestroy detaches and drops the adapter and list.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.BleHelpData
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterErrorStatus
import com.valvotra.app.label.ui.adapter.HelpAdapter
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber

class PrinterReminderWindow : BasePopupWindow {

    private var recyclerView: RecyclerView? = null
    private var adapter: HelpAdapter? = null
    /**
     * Initial status from the constructor; null means the list starts empty until refreshReminders
     * is called with a value.
     */
    private val errorStatus: PrinterErrorStatus?
    private val errorSet = LinkedHashSet<PrinterErrorStatus>()
    /**
     * Entries built from errorSet; the adapter always receives a list copy of this set.
     */
    private val helpItems = LinkedHashSet<BleHelpData>()
    private var titleView: AppCompatTextView? = null

    constructor(context: Context?, errorStatus: PrinterErrorStatus? = null) : super(context) {
        this.errorStatus = errorStatus

        U0(g(R.layout.popup_print_reminder))

        L0(R.color.white_40)
        C1(805306368)
    }

    /**
     * Binds the list and title, limits the list height, wires the confirm button, builds the
     * adapter and fills the list if a status was given to the constructor. The order matters:
     * refreshReminders needs adapter and titleView set to update the screen.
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

        recyclerView = contentView.findViewById(R.id.rlv_printer_reminder)
        titleView = contentView.findViewById(R.id.tv_printer_reminder_title)

        // Cap the list height at 60% of the screen height
        recyclerView?.apply {
            // The cast assumes the list sits inside a ConstraintLayout; a 2000 px tall screen
            // gives 1200.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.U = (this@PrinterReminderWindow.context.resources.displayMetrics.heightPixels * 0.6).toInt()
            layoutParams = params
        }

        val sureButton = contentView.findViewById<AppCompatButton>(R.id.bt_printer_reminder_sure)

        sureButton.setOnClickListener {
            onSureClick(it)
        }
        setupRecyclerView()
        errorStatus?.let {
            refreshReminders(it)
        }
    }

    /**
     * Creates a new adapter seeded with a list copy of helpItems and attaches it with a vertical
     * linear layout; calling it again replaces the previous adapter.
     */
    fun setupRecyclerView() {
        adapter = HelpAdapter().apply {
            y0(helpItems.toList())
        }
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@PrinterReminderWindow.context)
            adapter = this@PrinterReminderWindow.adapter
        }
    }


    // Collects every error the connected printer reports, or only the given one when no printer is connected
    fun refreshReminders(errorStatus: PrinterErrorStatus?) {
        Timber.d("setReminderInfo:${errorStatus}")
        // A null argument does nothing. Otherwise both sets are cleared first, so each call
        // replaces the previous list instead of adding to it.
        errorStatus?.run {
            errorSet.clear()
            helpItems.clear()
            val printer = PrinterConnectManager.instance.currentPrinter
            // With a printer connected, the argument is not added, only the flags that are set;
            // for example, paper out plus low battery yields PAPER then LOWPOWER. DISCONNECT is
            // never added here, so its entry can appear only when no printer is connected.
            if (printer != null) {
                if (printer.printerStatus.isPageUseUp)
                    errorSet.add(PrinterErrorStatus.PAGE_USE_UP)
                if (printer.printerStatus.isPaperOut)
                    errorSet.add(PrinterErrorStatus.PAPER)
                if (printer.printerStatus.isOverheated)
                    errorSet.add(PrinterErrorStatus.TEMPERATURE)
                if (printer.printerStatus.isLowBattery)
                    errorSet.add(PrinterErrorStatus.LOWPOWER)
                if (printer.printerStatus.isPaperJam)
                    errorSet.add(PrinterErrorStatus.PAPER_JAM)
                if (printer.printerStatus.isPaperCoverOpen)
                    errorSet.add(PrinterErrorStatus.COVER)
            } else {
                // Inside run, errorStatus still refers to the parameter, which is non-null at this
                // point.
                errorSet.add(errorStatus)
            }
            // Each status maps to one fixed entry, and statuses without a branch add nothing, so a
            // connected printer with no flags set gives an empty list.
            errorSet.forEach {
                when (it) {
                    PrinterErrorStatus.PAPER -> {
                        helpItems.add(
                            BleHelpData(
                                R.drawable.ic_quezhi, "标签机缺纸",
                                "更换或放入耗材，并合上标签机上盖"
                            )
                        )
                    }

                    PrinterErrorStatus.TEMPERATURE -> {
                        helpItems.add(
                            BleHelpData(
                                R.drawable.ic_dayinjiguore, "打印头过热",
                                "请静置标签机，待温度降低后，再开始打印"
                            )
                        )
                    }

                    PrinterErrorStatus.DISCONNECT -> {
                        helpItems.add(
                            BleHelpData(
                                R.drawable.ic_bluetooth, "蓝牙未连接",
                                "在标签机已开机的前提下，再次连接蓝牙"
                            )
                        )
                    }

                    PrinterErrorStatus.LOWPOWER -> {
                        helpItems.add(
                            BleHelpData(
                                R.drawable.ic_dianchi, "电量不足",
                                "标签机红灯亮起，请连接电源，充电后使用"
                            )
                        )
                    }

                    PrinterErrorStatus.COVER -> {
                        helpItems.add(
                            BleHelpData(
                                R.drawable.ic_kaigai, "标签机开盖",
                                "合上标签机上盖"
                            )
                        )
                    }

                    PrinterErrorStatus.PAGE_USE_UP -> {
                        helpItems.add(
                            BleHelpData(
                                R.drawable.ic_kaigai, "当前耗材已用完",
                                "请更换新耗材，完成后，合上标签机上盖"
                            )
                        )
                    }

                    PrinterErrorStatus.PAPER_JAM -> {
                        helpItems.add(
                            BleHelpData(
                                R.drawable.ic_kaigai, "标签机卡纸",
                                "重新调整耗材位置，并合上标签机上盖"
                            )
                        )
                    }

                    else -> {}
                }
            }
            // The first title is used whenever PAGE_USE_UP is in the set, even alongside other
            // errors; any other set, including an empty one, gets the second title.
            if (errorSet.contains(PrinterErrorStatus.PAGE_USE_UP)) {
                titleView?.setText("耗材异常")
            } else {
                titleView?.setText("标签机异常")
            }
            // Skipped while the adapter is null, which is before the view callback or after
            // onDestroy. The sets are still filled, and setupRecyclerView seeds a later adapter
            // from helpItems.
            adapter?.apply {
                y0(helpItems.toList())
            }
            Timber.d("setReminderInfo2:,${isShowing}, $helpItems ,   ${adapter},  ${this@PrinterReminderWindow}")
        }
    }


    /**
     * The adapter is detached from the list and both references are dropped before the base
     * teardown.
     */
    override fun onDestroy() {
        Timber.d("onDestroy, $this")
        adapter = null
        recyclerView?.adapter = null
        recyclerView = null
        super.onDestroy()
    }

    /**
     * Clearing the sets means the next refreshReminders or setupRecyclerView call starts from
     * nothing; the adapter is not given the emptied list here.
     */
    override fun onDismiss() {
        super.onDismiss()
        Timber.d("onDismiss, $this")
        helpItems.clear()
        errorSet.clear()
    }

    private fun onSureClick(view: View) {
        dismiss()
    }
}
