/*
 * A loading popup with a transparent background that outside taps cannot dismiss, so it stays
 * until it is closed in code. It is also a main-thread coroutine scope whose job is cancelled in
 * onDestroy. Once its view is created, navigation bar padding is applied, and any failure from
 * that call is ignored.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import kotlin.coroutines.CoroutineContext

class LoadingPopup(context: Context?) : BasePopupWindow(context), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    init {
        setContentView(createPopupById(R.layout.fun_popup_loading))
        setBackground(R.color.transparent)
        setOutSideDismiss(false)
        setBackgroundColor(805306368)
        setKeyboardAdaptionMode(655360)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }
    }
}
