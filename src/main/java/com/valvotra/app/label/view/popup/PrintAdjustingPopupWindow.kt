/*
 * Shows a popup that plays an animated drawable through Coil and then closes itself after three
 * seconds. The popup is a coroutine scope on the main dispatcher, and its Job is cancelled in
 * onDestroy, which also drops the pending auto-dismiss.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import razerdp.basepopup.BasePopupWindow

class PrintAdjustingPopupWindow(context: Context?) : BasePopupWindow(context), CoroutineScope {

    private val job = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    init {
        setContentView(createPopupById(R.layout.popup_print_adjusting))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }

        val ivPrintAdjusting = contentView.findViewById<AppCompatImageView>(R.id.iv_print_adjusting)

        // API 28 and later decode through ImageDecoderDecoder and older versions through
        // GifDecoder, so the animation plays on both. A new loader is built every time the view is
        // created.
        val imageLoader = ImageLoader.Builder(context).components {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }.build()

        // The request is queued without blocking, and the loaded image is set straight into the
        // view.
        imageLoader.enqueue(
            ImageRequest.Builder(ivPrintAdjusting.context)
                .data(R.drawable.ic_jiaozhun)
                .target(ivPrintAdjusting)
                .build()
        )

        // 三秒后关闭
        launch {
            // If the popup is destroyed within the three seconds, the cancelled job ends this
            // coroutine before dismiss runs.
            delay(3000)
            dismiss()
        }
    }
}
