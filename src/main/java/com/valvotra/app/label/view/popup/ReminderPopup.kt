/*
 * A printer problem popup that turns printer error states into a list of help entries, each with
 * an icon, a title and a hint, shown in a RecyclerView under a title. onViewCreated caps the list
 * height, builds the adapter with setupRecycler and, if a status came with the constructor, calls
 * showStatus. showStatus rebuilds the errors and helpItems sets and resubmits the list. onDismiss
 * empties both sets, and onDestroy detaches the adapter and layout manager.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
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
import com.valvotra.app.label.ui.adapter.BleHelpGuideAdapter
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber
import com.valvotra.app.label.printer.getCurrentPrinter

/**
 * 描述： 打印机问题弹框
 */
class ReminderPopup(context: Context?, private val status: PrinterErrorStatus? = null) :
    BasePopupWindow(context) {
    private var recyclerView: RecyclerView? = null
    private var titleView: AppCompatTextView? = null

    /**
     * 描述： 提示引导适配器
     *
     */
    private var adapter: BleHelpGuideAdapter? = null

    /**
     * 描述： 异常数据
     *
     */
    private val helpItems = LinkedHashSet<BleHelpData>()

    /**
     * Insertion-ordered, so the help entries follow the order in which showStatus checks the
     * flags.
     */
    private val errors = LinkedHashSet<PrinterErrorStatus>()

    init {
        setContentView(createPopupById(R.layout.popup_print_reminder))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    /**
     * Submits a copy of the current helpItems, so later changes to the set show only after another
     * submitList.
     */
    fun setupRecycler() {
        adapter = BleHelpGuideAdapter()
        adapter?.submitList(this.helpItems.toList())
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
    }


    fun showStatus(errorStatus: PrinterErrorStatus?) {
        Timber.d("setReminderInfo:$errorStatus")

        // A null status leaves the previous list and title unchanged.
        if (errorStatus == null) return
        errors.clear()
        helpItems.clear()
        val printerDeviceBase = PrinterConnectManager.instanceLazy.getCurrentPrinter()

        // With a current printer, the list comes from that printer's flags, and errorStatus only
        // serves the null check. Inside run, status resolves to the printer's own property because
        // the receiver is the innermost scope. Without a printer, errorStatus alone is used. If no
        // flag is set, errors stays empty and the shown list is cleared.
        printerDeviceBase?.run {
            val printerStatus = status
            if (printerStatus.isPageUseUp) {
                errors.add(PrinterErrorStatus.PAGE_USE_UP)
            }
            if (printerStatus.isPaperOut) {
                errors.add(PrinterErrorStatus.PAPER)
            }
            if (printerStatus.isOverheated) {
                errors.add(PrinterErrorStatus.TEMPERATURE)
            }
            if (printerStatus.isLowBattery) {
                errors.add(PrinterErrorStatus.LOWPOWER)
            }
            if (printerStatus.isPaperJam) {
                errors.add(PrinterErrorStatus.PAPER_JAM)
            }
            if (printerStatus.isPaperCoverOpen) {
                errors.add(PrinterErrorStatus.COVER)
            }
        } ?: kotlin.run {
            errors.add(errorStatus)
        }

        errors.forEach { data ->
            when (data) {
                PrinterErrorStatus.COVER -> {
                    val helpItem = BleHelpData(
                        icon = R.drawable.ic_kaigai,
                        title = "标签机开盖",
                        des = "合上标签机上盖"
                    )
                    helpItems.add(helpItem)
                }

                PrinterErrorStatus.PAPER -> {
                    val helpItem = BleHelpData(
                        icon = R.drawable.ic_quezhi,
                        title = "标签机缺纸",
                        des = "更换或放入耗材，并合上标签机上盖"
                    )
                    helpItems.add(helpItem)
                }

                PrinterErrorStatus.TEMPERATURE -> {
                    val helpItem = BleHelpData(
                        icon = R.drawable.ic_dayinjiguore,
                        title = "打印头过热",
                        des = "请静置标签机，待温度降低后，再开始打印"
                    )
                    helpItems.add(helpItem)
                }

                // Only reached through the no-printer path, since none of the flag checks above
                // adds DISCONNECT.
                PrinterErrorStatus.DISCONNECT -> {
                    val helpItem = BleHelpData(
                        icon = R.drawable.ic_bluetooth,
                        title = "蓝牙未连接",
                        des = "在标签机已开机的前提下，再次连接蓝牙"
                    )
                    helpItems.add(helpItem)
                }

                PrinterErrorStatus.LOWPOWER -> {
                    val helpItem = BleHelpData(
                        icon = R.drawable.ic_dianchi,
                        title = "电量不足",
                        des = "标签机红灯亮起，请连接电源，充电后使用"
                    )
                    helpItems.add(helpItem)
                }

                PrinterErrorStatus.PAGE_USE_UP -> {
                    // 开盖或缺纸时不再单独提示耗材用完
                    val status = errors.none { it == PrinterErrorStatus.COVER || it == PrinterErrorStatus.PAPER }
                    if (status) {
                        val helpItem = BleHelpData(
                            icon = R.drawable.ic_kaigai,
                            title = "当前耗材已用完",
                            des = "请更换新耗材，完成后，合上标签机上盖"
                        )
                        helpItems.add(helpItem)
                    }
                }

                PrinterErrorStatus.PAPER_JAM -> {
                    val helpItem = BleHelpData(
                        icon = R.drawable.ic_kazhi,
                        title = "耗材定位异常或卡纸",
                        des = "重新调整耗材位置，并合上标签机上盖"
                    )
                    helpItems.add(helpItem)
                }

                else -> {
                }
            }
        }
        // The title follows errors, not helpItems, so in the example above it reads 耗材异常 even
        // though the used-up entry was suppressed.
        if (errors.contains(PrinterErrorStatus.PAGE_USE_UP)) {
            titleView?.text = "耗材异常"
        } else {
            titleView?.text = "标签机异常"
        }
        //更新数据
        adapter?.submitList(this.helpItems.toList())
        Timber.d("setReminderInfo2:,$isShowing, $helpItems ,   $adapter,  $this")
    }

    override fun onDestroy() {
        Timber.d("onDestroy, $this")
        adapter = null
        // The adapter and layout manager are detached before super.onDestroy, so the RecyclerView
        // keeps no references to them.
        this.recyclerView?.adapter = null
        this.recyclerView?.layoutManager = null
        this.recyclerView = null

        super.onDestroy()
    }

    override fun onDismiss() {
        super.onDismiss()

        Timber.d("onDismiss, $this")
        // Only the sets are cleared; the adapter keeps its last submitted copy until showStatus
        // runs again.
        this.helpItems.clear()
        this.errors.clear()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }
        recyclerView = contentView.findViewById<RecyclerView>(R.id.rlv_printer_reminder)
        titleView = contentView.findViewById<AppCompatTextView>(R.id.tv_printer_reminder_title)
        recyclerView?.let {
            // The cast requires the RecyclerView's parent to be a ConstraintLayout. The max height
            // is 60% of the screen height, e.g. 2400 px gives 1440.
            val recyclerViewLayoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            recyclerViewLayoutParams.matchConstraintMaxHeight =
                context.run { (resources.displayMetrics.heightPixels * 0.6).toInt() }
            it.layoutParams = recyclerViewLayoutParams
        }
        contentView.findViewById<AppCompatButton>(R.id.bt_printer_reminder_sure).setOnClickListener {
            dismiss()
        }

        // The adapter must exist before showStatus runs, since showStatus only submits to an
        // existing adapter.
        setupRecycler()
        if (this.status != null) {
            showStatus(this.status)
        }
    }
}
