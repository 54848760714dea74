/*
 * Shows print history records as swipeable rows. Each row has a title, a formatted time, a
 * thumbnail, a paper-type badge and buttons for delete, edit and print, and these actions go to a
 * PrintHistoryListener. The manageMode flag switches rows into selection mode: each item's
 * uploaded field holds whether its row is ticked, and printing is blocked. setManageState flips
 * the flag, sets every item's selection and redraws the rows. onBindViewHolder reads the flag to
 * show or hide the checkbox and to close the swipe menu.
 */
package com.valvotra.app.label.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.label.binding.ItemRecordPrintHisBinding
import coil.load
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.room.CollectRoom
import com.valvotra.app.label.view.menu.SwipeMenuState
import com.valvotra.app.mvi.ext.gone
import com.valvotra.app.mvi.ext.visible
import com.valvotra.app.mvi.utils.dpToPxInt
import timber.log.Timber
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 打印记录的Adapter
 */
class PrintHistoryAdapter : BaseQuickAdapter<CollectRoom, PrintHistoryAdapter.PrintHistoryViewHolder>() {

    /**
     * Click handlers read this at tap time rather than at bind time, so a change made through
     * setManageState governs taps on rows that are already bound.
     */
    private var manageMode: Boolean = false
    /**
     * Null until setListener is called. Before that, delete and edit taps still reset the swipe
     * menu, but nothing is reported.
     */
    private var listener: PrintHistoryListener? = null
    private var cornerRadius: Float = 8f

    class PrintHistoryViewHolder(
        parent: ViewGroup,
        val binding: ItemRecordPrintHisBinding = ItemRecordPrintHisBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(
        holder: PrintHistoryViewHolder,
        position: Int,
        item: CollectRoom?
    ) {
        item?.run {
            holder.binding.run {
                titleText.text = titleValue

                // timeValue is parsed with toLong and formatted as epoch milliseconds. Text that
                // trims to "null" in any case, or to nothing, is skipped and leaves timeText
                // unchanged.
                timeValue?.let {
                    if (!it.trim().toString().equals("null", true)) {
                        if (it.trim().toString().isNotEmpty()) {
                            val nextTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
                                Date(
                                    it.toLong()
                                )
                            )
                            timeText.text = nextTime
                        }
                    }
                }

                //加载图片
                val sourceFile = File(iconPathAlias)
                // A path that exists on disk is loaded as a File with no error image. Otherwise
                // the same string goes to Coil unchanged, e.g. as a URL, with an error image in
                // case it cannot be loaded.
                if (sourceFile.exists()) {
                    iconImage.load(
                        data = File(iconPathAlias)
                    ) {
                        bitmapConfig(Bitmap.Config.ARGB_8888)
                        placeholder(R.drawable.ic_placeholder)
                    }
                } else {
                    iconImage.load(
                        data = iconPathAlias
                    ) {
                        bitmapConfig(Bitmap.Config.ARGB_8888)
                        placeholder(R.drawable.ic_placeholder)
                        //错误时的图片
                        error(R.drawable.ic_placeholder_error)
                    }
                }

                //编辑图
                editImage.visible()
                //设置纸张类型
                if (labelTypeValue == LabelType.CONTINUOUS_LABEL.name) {
                    backgroundView.setBackgroundResource(R.drawable.shape_rect_continue_r8)
                    typeText.setBackgroundResource(R.drawable.label_continuouspaper)
                    typeText.setText("连续纸")
                    typeText.setTextColor(context.resources.getColor(R.color.tv_color_b8))
                } else {
                    // Every value other than the continuous label's name, including null or an
                    // unknown type, gets the gap-paper background, badge and text color.
                    backgroundView.setBackgroundResource(R.drawable.shape_rect_gap_r8)
                    typeText.setBackgroundResource(R.drawable.label_gappaper)
                    typeText.setText("间隙纸")
                    typeText.setTextColor(context.resources.getColor(R.color.tv_color_ce))
                }

                //点击监听
                //删除
                deleteImage.setOnClickListener {
                    Timber.d("点击了删除,${item.titleValue},${position}")
                    // resetStatus runs before the callback, so the menu is reset even if the
                    // listener changes the list.
                    printHisSwipeMenu.resetStatus()
                    listener?.onDelete(item)
                }
                //回调出去编辑
                editImage.setOnClickListener {
                    Timber.d("点击了编辑,${item.titleValue},${position}")
                    printHisSwipeMenu.resetStatus()
                    // onEdit also receives the position this row was bound with, captured when the
                    // handler was attached.
                    listener?.onEdit(item, position)
                }
                //管理模式下记录选中状态
                selectCheckBox.setOnClickListener {
                    Timber.d("点击了选中,${item.titleValue},${position},${manageMode}")
                    if (manageMode) {
                        // In manage mode, item.uploaded holds the row's selection state. Outside
                        // manage mode, checkbox clicks leave the item untouched.
                        item.uploaded = selectCheckBox.isChecked
                    }
                }
                //点击整个body，管理模式下切换选中，否则回调出去
                printHisBody.setOnClickListener {
                    Timber.d("点击了body,${item.titleValue},${position},${manageMode}")
                    // In manage mode a body tap toggles the checkbox in code and stores the new
                    // state in item.uploaded, the same result as tapping the checkbox itself.
                    // Outside manage mode the tap goes to onBodyClick instead.
                    if (manageMode) {
                        selectCheckBox.isChecked = !selectCheckBox.isChecked
                        item.uploaded = selectCheckBox.isChecked
                    } else {
                        listener?.onBodyClick(item)
                    }
                }
                //打印图片点击,回调出去打印
                printImage.setOnClickListener {
                    Timber.d("点击了打印,${item.titleValue},${position},${manageMode}")
                    if (!manageMode) {
                        //只有不是管理模式才能点打印
                        listener?.onPrint(item)
                    }
                }
                //如果是管理模式，从item中获取选中状态
                if (manageMode) {
                    // Both branches set the swipe menu's manual mode and close it, so a recycled
                    // row that was left open does not stay open. The checkbox is restored from
                    // uploaded here.
                    printHisSwipeMenu.setManualMode(true)
                    selectCheckBox.isChecked = item.uploaded
                    printHisSwipeMenu.handlerSwipeMenu(SwipeMenuState.CLOSE)
                    selectCheckBox.visible()
                } else {
                    printHisSwipeMenu.setManualMode(false)
                    // Outside manage mode the checkbox is unticked and hidden, but item.uploaded
                    // is left as it is.
                    selectCheckBox.isChecked = false
                    printHisSwipeMenu.handlerSwipeMenu(SwipeMenuState.CLOSE)
                    selectCheckBox.gone()
                }
            }
        }
    }

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup, viewType: Int
    ): PrintHistoryViewHolder {
        cornerRadius = context.dpToPxInt(8).toFloat()
        return PrintHistoryViewHolder(parent)
    }

    //设置管理模式:manage是是否管理，selected是所有背景选中状态
    fun setManageState(manage: Boolean, selected: Boolean) {
        Timber.d("setManageState:" + manage)
        manageMode = manage
        // Every item in the list gets the same selection, not just the visible ones; e.g.
        // setManageState(true, true) ticks all rows. notifyDataSetChanged then rebinds the rows so
        // the checkbox visibility and ticks match.
        items.forEach {
            it.uploaded = selected
        }
        notifyDataSetChanged()
    }

    /**
     * Row action callbacks. onPrint and onBodyClick fire only outside manage mode, while onDelete
     * and onEdit fire in either mode.
     */
    interface PrintHistoryListener {
        fun onDelete(item: CollectRoom)
        fun onEdit(item: CollectRoom, position: Int)
        fun onBodyClick(item: CollectRoom)
        fun onPrint(item: CollectRoom)
    }

    //添加监听
    fun setListener(listener: PrintHistoryListener) {
        // Replaces any earlier listener. Rows read this field when tapped, so the new listener
        // also applies to rows that are already bound.
        this.listener = listener
    }
}
