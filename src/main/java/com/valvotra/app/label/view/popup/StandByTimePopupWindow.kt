/*
 * Lets the user pick a stand-by time from radio options 10 to 60 in steps of 5, and preselects the
 * option matching currentTime. Confirm maps the checked button back to its number, passes it to
 * onTimeSelected and then dismisses. Close only dismisses. Any value outside the option set falls
 * back to 30, both when preselecting and when reading the choice.
 */
package com.valvotra.app.label.view.popup

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.NestedScrollView
import com.valvotra.app.label.R
import razerdp.basepopup.BasePopupWindow

/**
 * 待机时间窗口
 */
class StandByTimePopupWindow(context: Context?, private val currentTime: Int) :
    BasePopupWindow(context) {

    /**
     * Null until setListener is called, and cleared in onDestroy.
     */
    private var listener: StandByTimeListener? = null

    init {
        contentView = createPopupById(R.layout.popup_stand_by_time)
        L0(R.color.white_40)
        C1(805306368)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                popupWindow.contentView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            } else {
                popupWindow.contentView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            }
        }

        val radioGroup = contentView.findViewById<RadioGroup>(R.id.rg_stand_time)
        val ivClose = contentView.findViewById<AppCompatImageView>(R.id.iv_stand_time_close)
        val ivSure = contentView.findViewById<AppCompatImageView>(R.id.iv_stand_time_sure)
        val nsv = contentView.findViewById<NestedScrollView>(R.id.nsv_stand_time)

        // Closing does not call the listener, so no time is reported.
        ivClose.setOnClickListener {
            dismiss()
        }

        ivSure.setOnClickListener {
            // Maps the checked id back to its number. checkedRadioButtonId is -1 when nothing is
            // checked, and the else branch turns that into 30.
            val time = when (radioGroup.checkedRadioButtonId) {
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
            // The listener is called before dismiss. If no listener is set, the selected value is
            // dropped.
            listener?.onTimeSelected(time)
            dismiss()
        }

        // Preselects the matching option. Any other value, for example 12, checks the 30 option,
        // so confirming without a change reports 30 rather than 12.
        when (currentTime) {
            10 -> radioGroup.check(R.id.rb_stand_time_10)
            15 -> radioGroup.check(R.id.rb_stand_time_15)
            20 -> radioGroup.check(R.id.rb_stand_time_20)
            25 -> radioGroup.check(R.id.rb_stand_time_25)
            30 -> radioGroup.check(R.id.rb_stand_time_30)
            35 -> radioGroup.check(R.id.rb_stand_time_35)
            40 -> radioGroup.check(R.id.rb_stand_time_40)
            45 -> radioGroup.check(R.id.rb_stand_time_45)
            50 -> radioGroup.check(R.id.rb_stand_time_50)
            55 -> radioGroup.check(R.id.rb_stand_time_55)
            60 -> radioGroup.check(R.id.rb_stand_time_60)
            else -> radioGroup.check(R.id.rb_stand_time_30)
        }
    }


    interface StandByTimeListener {
        /**
         * 待机时间修改
         */
        fun onTimeSelected(time: Int)
    }

    /**
     * 设置监听
     */
    fun setListener(listener: StandByTimeListener) {
        this.listener = listener
    }

    /**
     * 回收监听
     */
    override fun onDestroy() {
        // After this, pressing confirm still dismisses the popup but reports the time to no one.
        this.listener = null
        super.onDestroy()
    }

}
