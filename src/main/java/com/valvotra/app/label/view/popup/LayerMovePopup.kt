/*
 * A popup anchored beside a label element that offers move-down, move-up and lock buttons, and
 * reports each tap to a LayerMoveListener along with the current target view. The locked flag and
 * the target view are held as state: bind replaces both, a lock tap flips the flag, and
 * updateLockState redraws the lock button from the flag. Coroutines launched in its main-thread
 * scope are cancelled in onDestroy.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import kotlin.coroutines.CoroutineContext

class LayerMovePopup(
    context: Context?,
    private var locked: Boolean = false,
    var view: View
) : BasePopupWindow(context), CoroutineScope {
    private val job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Null until onViewCreated finds the button, so updateLockState changes nothing on screen
     * before then.
     */
    private var lockCheckBox: AppCompatCheckBox? = null

    var listener: LayerMoveListener? = null

    interface LayerMoveListener {
        fun onMoveDown(view: View)
        fun onMoveUp(view: View)
        fun onLockChanged(locked: Boolean)
    }

    init {
        setContentView(createPopupById(R.layout.popup_label_layer_move))
        setBackground(R.color.transparent)
        setPopupGravityMode(BasePopupWindow.GravityMode.ALIGN_TO_ANCHOR_SIDE)
        setFitSize(true)
        setBackgroundColor(805306368)
        setOutSideTouchable(true)
    }

    private fun updateLockState() {
        // The button shows the action a tap will take: when locked it reads 解锁 with the unlock
        // icon, otherwise 锁定.
        if (locked) {
            val cbLayerMoveUn =
                ContextCompat.getDrawable(context, R.drawable.cb_layer_move_lock_un)
            lockCheckBox?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, cbLayerMoveUn, null, null)
            lockCheckBox?.text = "解锁"
        } else {
            val cbLayerMove = ContextCompat.getDrawable(context, R.drawable.cb_layer_move_lock)
            lockCheckBox?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, cbLayerMove, null, null)
            lockCheckBox?.text = "锁定"
        }
    }

    /**
     * Can be called before the view exists; in that case the button is synced by the
     * updateLockState call at the end of onViewCreated.
     */
    fun bind(locked: Boolean, view: View) {
        this.locked = locked
        this.view = view
        updateLockState()
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        // runCatching drops any exception from the padding call, so the click listeners below are
        // still set.
        runCatching { contentView.applyNavigationBarPadding() }
        contentView.findViewById<AppCompatCheckBox>(R.id.cb_layer_move_down).setOnClickListener {
            listener?.onMoveDown(view)
        }
        contentView.findViewById<AppCompatCheckBox>(R.id.cb_layer_move_up).setOnClickListener {
            listener?.onMoveUp(view)
        }
        lockCheckBox = contentView.findViewById(R.id.cb_layer_move_lock)
        // The flag is flipped and the button redrawn before the listener runs, so onLockChanged
        // receives the new value, e.g. false becomes true.
        lockCheckBox?.setOnClickListener {
            locked = !locked
            updateLockState()
            listener?.onLockChanged(locked)
        }
        updateLockState()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        coroutineContext.cancel()
    }
}
