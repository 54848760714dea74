/*
 * Shows a batch-print summary whose title and description are filled in later through
 * updateBatchText. The class is its own CoroutineScope on the main dispatcher, backed by one Job
 * that onDestroy cancels, so coroutines launched in this scope end with the popup.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.graphics.Color

import androidx.appcompat.widget.AppCompatTextView

import com.valvotra.app.label.R

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

import razerdp.basepopup.BasePopupWindow

import timber.log.Timber

class BatchLabelPopupWindow(context: Context?) : BasePopupWindow(context), CoroutineScope {

    private val scope = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    init {
        U0(g(R.layout.popup_label_batch))
        // Uses 60% of the display width in pixels, truncated; for example, 1080 becomes 648.
        // context must be non-null here, or this line throws.
        R1((context!!.resources.displayMetrics.widthPixels * 0.6f).toInt())
        L0(R.color.white_10)
        C1(Color.parseColor("#30000000"))
    }

    fun updateBatchText(text: String, count: Int) {
        Timber.a("setBatchDesText:$text")
        val tvBatchDes = m().findViewById<AppCompatTextView>(R.id.tv_batch_des)
        // Each lookup may return null, so a missing view is skipped rather than throwing.
        if (tvBatchDes != null) {
            tvBatchDes.text = text
        }
        val tvBatchTitle = m().findViewById<AppCompatTextView>(R.id.tv_batch_title)
        if (tvBatchTitle != null) {
            // The count is inserted as given, with no check for zero or negative values.
            tvBatchTitle.text = "你将以相同的版式，批量打印以下${count}张标签："
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        coroutineContext.cancel()
    }
}
