/*
 * Shows a popup with three checkboxes and forwards move-down, move-up and lock taps to a
 * LayerMoveListener. The down and up callbacks report the view given to the constructor, not the
 * tapped checkbox. The lock state lives in `locked`: isLock seeds it, taps flip it and setLocked
 * overwrites it, and each change redraws the lock button through updateLockState. lockButton is
 * only assigned in A0, so until then updateLockState changes nothing; A0 then calls it to paint
 * whatever state is held so far.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.os.Build
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import com.valvotra.app.label.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import razerdp.basepopup.BasePopupWindow
import kotlin.coroutines.CoroutineContext

class LayerMovePopupWindow(context: Context?, isLock: Boolean = false, val view:View) :
    BasePopupWindow(context),CoroutineScope{

    /**
     * Parent job of coroutineContext, so cancelling it in onDestroy cancels every coroutine
     * launched in this scope.
     */
    private val scope = Job()
    private var listener: LayerMoveListener? = null
    private var lockButton:AppCompatCheckBox? = null
    /**
     * Current lock state; when it is true, the button shows the cb_layer_move_lock_un drawable.
     */
    private var locked = isLock

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    init {
        U0(g(R.layout.popup_label_layer_move))
        L0(R.color.transparent)
        C1( 0x30000000)
        z1(true)
    }

    /**
     * Chooses the drawable and label from `locked` and places the drawable above the text; while
     * lockButton is still null, the safe calls make this a no-op.
     */
    private fun updateLockState() {
        if (locked) {
            val topCB = ContextCompat.getDrawable(n(), R.drawable.cb_layer_move_lock_un)
            lockButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, topCB, null, null)
            lockButton?.text = "解锁"
        } else {
            val topCB = ContextCompat.getDrawable(n(), R.drawable.cb_layer_move_lock)
            lockButton?.setCompoundDrawablesRelativeWithIntrinsicBounds(null, topCB, null, null)
            lockButton?.text = "锁定"
        }
    }

    /**
     * The tapped view argument is ignored; the listener receives the constructor's view.
     */
    private fun onDownClick(view: View) {
        listener?.onDownClick(this.view)
    }

    private fun onUpClick(view: View) {
        listener?.onUpClick(this.view)
    }


    /**
     * Flips first so the button and the listener both see the new value: with locked false, it
     * becomes true, the button switches to the unlock drawable and onLockChanged(true) fires.
     */
    private fun onLockClick(view: View) {
        locked = !locked
        updateLockState()
        listener?.onLockChanged(locked)
    }

    override fun A0(contentView: View) {
        super.A0(contentView)
        // hide the navigation bar while the popup shows
        kotlin.runCatching {
            with(J()) {
                // API 26 and up adds the sticky immersive flag, while older versions get only the
                // hide flag; runCatching catches any throw, so the button wiring below still runs.
                if (Build.VERSION.SDK_INT >= 26) {
                    this.contentView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                } else {
                    this.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            }
        }

        val layerDown = contentView.findViewById<AppCompatCheckBox>(R.id.cb_layer_move_down)
        val layerUp = contentView.findViewById<AppCompatCheckBox>(R.id.cb_layer_move_up)

        // Kept in a field because updateLockState, and through it setLocked, need it after this
        // method returns.
        lockButton = contentView.findViewById<AppCompatCheckBox>(R.id.cb_layer_move_lock)
        layerDown.setOnClickListener(::onDownClick)
        layerUp.setOnClickListener(::onUpClick)
        lockButton?.setOnClickListener(::onLockClick)
        // Paints a state that may have come from isLock or setLocked before this view existed.
        updateLockState()
    }

    interface LayerMoveListener {

        fun onDownClick(view: View)

        fun onUpClick(view: View)

        fun onLockChanged(locked: Boolean)
    }


    fun setListener(listener: LayerMoveListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        super.onDestroy()
        scope.cancel()
        coroutineContext.cancel()
    }

    /**
     * Unlike a tap on the lock button, this updates the state and button without notifying the
     * listener.
     */
    fun setLocked(locked: Boolean) {
        this.locked = locked
        updateLockState()
    }


}
