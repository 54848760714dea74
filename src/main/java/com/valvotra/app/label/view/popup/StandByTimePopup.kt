/*
 * Lets the user pick a standby time from eleven radio buttons, covering 10 to 60 in steps of 5,
 * and preselects the one that matches the standTime passed in. The sure icon reads the checked
 * button back into a number and passes it to an optional StandByTimeListener before dismissing.
 * The close icon only dismisses. One when block maps values to ids and another maps ids back to
 * values, so adding an option means editing both.
 */
package com.valvotra.app.label.view.popup

import android.content.Context
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.valvotra.app.label.R
import com.valvotra.app.mvi.ext.applyNavigationBarPadding
import razerdp.basepopup.BasePopupWindow

class StandByTimePopup(
    context: Context?,
    private val standTime: Int
) : BasePopupWindow(context) {

    private var listener: StandByTimeListener? = null

    init {
        setContentView(createPopupById(R.layout.popup_stand_by_time))
        setBackground(R.color.white_40)
        setBackgroundColor(805306368)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching { contentView.applyNavigationBarPadding() }
        val rgStandTime = contentView.findViewById<RadioGroup>(R.id.rg_stand_time)
        val ivClose = contentView.findViewById<AppCompatImageView>(R.id.iv_stand_time_close)
        val ivSure = contentView.findViewById<AppCompatImageView>(R.id.iv_stand_time_sure)
        val nsvStand = contentView.findViewById<NestedScrollView>(R.id.nsv_stand_time)
        ivClose.setOnClickListener { onCloseClicked(it) }
        // The RadioGroup is captured by the lambda rather than stored in a field, so the handler
        // reads the selection at click time.
        ivSure.setOnClickListener { onSureClicked(rgStandTime, it) }
        // Any value not in the list falls back to 30. For example, standTime=12 or 0 checks
        // rb_stand_time_30, so confirming without a change reports 30, not the value passed in.
        when (standTime) {
            10 -> rgStandTime.check(R.id.rb_stand_time_10)
            15 -> rgStandTime.check(R.id.rb_stand_time_15)
            20 -> rgStandTime.check(R.id.rb_stand_time_20)
            25 -> rgStandTime.check(R.id.rb_stand_time_25)
            30 -> rgStandTime.check(R.id.rb_stand_time_30)
            35 -> rgStandTime.check(R.id.rb_stand_time_35)
            40 -> rgStandTime.check(R.id.rb_stand_time_40)
            45 -> rgStandTime.check(R.id.rb_stand_time_45)
            50 -> rgStandTime.check(R.id.rb_stand_time_50)
            55 -> rgStandTime.check(R.id.rb_stand_time_55)
            60 -> rgStandTime.check(R.id.rb_stand_time_60)
            else -> rgStandTime.check(R.id.rb_stand_time_30)
        }
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    private fun onSureClicked(rgStandTime: RadioGroup, view: View) {
        // checkedRadioButtonId is -1 when nothing is checked. That value and any unlisted id go to
        // else and produce 30.
        val standByTime = when (rgStandTime.checkedRadioButtonId) {
            R.id.rb_stand_time_10 -> 10
            R.id.rb_stand_time_15 -> 15
            R.id.rb_stand_time_20 -> 20
            R.id.rb_stand_time_25 -> 25
            R.id.rb_stand_time_30 -> 30
            R.id.rb_stand_time_35 -> 35
            R.id.rb_stand_time_40 -> 40
            R.id.rb_stand_time_45 -> 45
            R.id.rb_stand_time_50 -> 50
            R.id.rb_stand_time_55 -> 55
            R.id.rb_stand_time_60 -> 60
            else -> 30
        }
        // The value sent is always one of the eleven listed numbers, never the raw standTime.
        listener?.onStandTimeSelected(standByTime)
        dismiss()
    }

    fun interface StandByTimeListener {
        fun onStandTimeSelected(time: Int)
    }

    fun setListener(listener: StandByTimeListener) {
        this.listener = listener
    }

    override fun onDestroy() {
        // Cleared before super.onDestroy(), so the destroyed popup no longer references the
        // receiver.
        listener = null
        super.onDestroy()
    }
}
