/*
 * A popup that previews a batch print: it sizes itself to a fraction of the screen width, and
 * showBatchInfo fills in a description and a title that carries the label count. It is also a
 * coroutine scope on the main thread. Its job is cancelled in onDestroy, so coroutines launched
 * from it stop when the popup is destroyed.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import com.valvotra.app.label.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import timber.log.Timber
import kotlin.coroutines.CoroutineContext

/**
 * 描述： 批量打印
 */
class BatchPrintPopup(context: Context?) : BasePopupWindow(context), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    init {
        setContentView(createPopupById(R.layout.popup_label_batch))
        // Width is 60% of the screen width in pixels, e.g. 1080 px gives 648. A null context
        // throws here.
        width = context!!.run {
            resources.displayMetrics.run {
                // 这里建议内部尺寸用像素, 外部尺寸, 用dp, 尺寸计算请仔细斟酌
                (widthPixels * 0.6f).toInt()
            }
        }
        setBackground(R.color.white_10)
        setBackgroundColor(805306368)
    }

    fun showBatchInfo(batchDesTest: String, size: Int) {

        Timber.d("setBatchDesText:$batchDesTest")
        contentView.findViewById<AppCompatTextView>(R.id.tv_batch_des)?.text =
            batchDesTest

        contentView.findViewById<AppCompatTextView>(R.id.tv_batch_title)?.text =
            "你将以相同的版式，批量打印以下" + size + "张标签："
    }


    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }
}
