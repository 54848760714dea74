/*
 * Shows PrintHistoryRoom records as a horizontally snapping carousel, 45% of the screen tall, with
 * a "current/total" page label. onViewCreated finds the views and adds a scroll listener that
 * stores the snapped index in currentPosition. bindItems supplies the list and resets that index.
 * The print button passes items[currentPosition] to the registered listener, then dismisses.
 * bindItems attaches its adapter only after onViewCreated has set recyclerView.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.valvotra.app.label.R
import com.valvotra.app.label.room.PrintHistoryRoom
import com.valvotra.app.label.ui.adapter.OfflinePrintAdapter
import com.valvotra.app.label.utils.setSingleClickListener
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber
import com.valvotra.app.mvi.ext.a
import kotlin.coroutines.CoroutineContext

class OfflinePrintSetPopupWindow(context: Context?) : BasePopupWindow(context),
    CoroutineScope {

    /**
     * Zero-based index of the page the pager last settled on; bindItems resets it to 0, and the
     * label shows it one-based.
     */
    private var currentPosition = 0
    private var recyclerView: RecyclerView? = null
    private var pageCountView: AppCompatTextView? = null
    private var adapter: OfflinePrintAdapter? = null
    private val job = Job()
    private var listener: OnItemSelectListener? = null
    private var snapHelper: PagerSnapHelper? = null
    /**
     * Same list that is given to the adapter, kept here so the print button can look up the record
     * at currentPosition.
     */
    private var items : List<PrintHistoryRoom> = mutableListOf()

    init {
        setContentView(createPopupById(R.layout.popup_offline_set))
        val screenHeight = context!!.resources.displayMetrics.heightPixels
        // Example: a screen 2400 px tall gives a popup height of 1080 px.
        setHeight((screenHeight * 0.45f).toInt())
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
        setKeyboardAdaptionMode(655360)
    }

    /**
     * Coroutines launched from this popup run on the main thread, and onDestroy cancels them
     * through job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    fun bindItems(list: List<PrintHistoryRoom>) {
        items = list
        adapter = OfflinePrintAdapter().apply {
            submitList(list)
        }
        recyclerView?.adapter = adapter
        currentPosition = 0
        // The label restarts at page 1 because a new adapter always starts on the first item.
        pageCountView?.text = "1/${list.size}"
    }

    /**
     * Views, adapter and listener references are dropped before the base class tears down, then
     * the scope's job is cancelled.
     */
    override fun onDestroy() {
        adapter = null
        listener = null
        snapHelper = null
        recyclerView?.adapter = null
        recyclerView?.layoutManager = null
        recyclerView = null
        pageCountView = null
        super.onDestroy()

        job.cancel()
        coroutineContext.cancel()
    }

    fun setListener(listener: OnItemSelectListener) {
        this.listener = listener
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        try {
            contentView.applyNavigationBarPadding()
        } catch (_: Throwable) {
        }

        val closeBtn = contentView.findViewById<AppCompatImageView>(R.id.iv_offline_close)
        recyclerView = contentView.findViewById(R.id.rlv_print_offline)
        pageCountView = contentView.findViewById(R.id.tv_offline_size)
        val printOfflineButton = contentView.findViewById<AppCompatButton>(R.id.bt_print_offline)

        recyclerView?.apply {

            layoutManager = LinearLayoutManager(this@OfflinePrintSetPopupWindow.context, RecyclerView.HORIZONTAL, false)
            snapHelper = PagerSnapHelper()
            snapHelper?.attachToRecyclerView(recyclerView)
            val lm = layoutManager as LinearLayoutManager
            // 添加滚动监听，记录当前对齐项的位置
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(rv, newState)
                    // Reading the position only once scrolling stops means the label updates once
                    // per settled page, not on every frame of a fling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        snapHelper?.let {
                            // 获取当前对齐的 View，并取其位置
                            val snapView = it.findSnapView(lm) ?: return@let
                            // Example: settling on the third of five cards gives pos 2 and the
                            // label "3/5".
                            val pos = lm.getPosition(snapView)
                            currentPosition = pos
                            pageCountView?.apply {
                                text = "${currentPosition + 1}/${adapter?.itemCount}"
                            }
                            Timber.a("当前对齐项的位置: $pos")
                        }
                    }
                }
            })
        }

        closeBtn.setOnClickListener {
            dismiss()
        }

        printOfflineButton!!.setSingleClickListener(800) {
            try {
                // Any exception from the lookup or from the listener is swallowed, so the popup is
                // dismissed either way.
                if (!items.isNullOrEmpty()) {
                    listener?.onItemSelect(items[currentPosition])
                }
            } catch (_: Throwable) {

            }
            dismiss()
        }
    }

    interface OnItemSelectListener {
        fun onItemSelect(item: PrintHistoryRoom)
    }
}
