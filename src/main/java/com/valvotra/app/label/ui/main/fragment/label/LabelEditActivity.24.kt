package com.valvotra.app.label.ui.main.fragment.label

import android.app.DatePickerDialog
import android.graphics.Typeface
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.label.binding.ActivityLabelEditBinding
import com.chad.library.adapter4.BaseQuickAdapter
import com.valvotra.app.drawingpad.view.canvas.DecorationContainerView
import com.valvotra.app.drawingpad.view.canvas.LabelType
import com.valvotra.app.label.R
import com.valvotra.app.label.model.data.ColorListData
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.config.KvSettings
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {
    private val viewModel by viewModel<MainViewModel>()

    //是否修改模式
    private var isEditing = false

    private var labelType: LabelType? = null
    private var hasChanged = false


    private var canvasView: DecorationContainerView? = null


    private var labelCode = ""

    /**
     * An empty value means the day part is off. It is appended before timeFormat with no
     * separator.
     */
    private var dateFormat = ""

    /**
     * An empty value means the hour part is off.
     */
    private var timeFormat = ""

    /**
     * Filled by refreshDateTime from the last formatted moment.
     */
    private var year = 0
    private var month = 0
    private var columnCount = 0
    private var hour = 0
    private var minute = 0
    private var second = 0

    /**
     * Font and time controls appear only when this is 0.
     */
    private var selectedTab = 0

    private var pagerAdapter3: FragmentStateAdapter? = null

    private var fontTabs: TabLayoutMediator? = null

    // Frame types shown in the frame tab: (type, icon, id)
    private val tabItems: MutableList<Triple<Int, Int, Long>> = mutableListOf()


    /**
     * The pager adapter is built only once. Later calls just notify it, so tabItems must be filled
     * before this runs. The mediator attached below rebuilds the tabs from the adapter, so both
     * read tabItems by position and it must stay in step with them. Any exception is logged and
     * the frame tab keeps its previous state.
     */
    private fun changeFrameTabView() {
        try {
            Timber.d("frameFragment:" + tabItems.size)

            when (pagerAdapter3 == null) {
                true -> {
                    // A mediator is bound to the adapter present when it was attached, so it is
                    // dropped before a new adapter replaces the old one and recreated below.
                    fontTabs?.detach()
                    fontTabs = null
                    pagerAdapter3 = object : FragmentStateAdapter(
                        supportFragmentManager, lifecycle
                    ) {
                        override fun createFragment(position: Int): Fragment {
                            val item = tabItems[position]
                            // Only the type and the id go to the fragment. The icon is used by the
                            // mediator.
                            return FrameTypeFragment(item.first, item.third)
                        }

                        override fun getItemCount(): Int {
                            return tabItems.size
                        }
                    }
                    binding.vpTabToolsFrame.adapter = pagerAdapter3
                }

                else -> {
                    pagerAdapter3?.notifyDataSetChanged()
                }
            }

            if (fontTabs == null) {
                fontTabs = TabLayoutMediator(
                    binding.tlTabToolsFrame,
                    binding.vpTabToolsFrame

                ) { tab: TabLayout.Tab, position: Int ->
                    val item = tabItems[position]
                    tab.setIcon(item.second)

                }
                fontTabs?.attach()
            }
            try {
                // Posted so resetToolsTemplateTab runs after the tab layout has taken the new
                // tabs.
                binding.tlTabToolsFrame.post(Runnable {
                    resetToolsTemplateTab()
                })
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } catch (e: Exception) {
            Timber.d("changeFrameTabView:${e.message}")
        }


    }

    /**
     * Reads the stored day and hour formats, writes the default day format back when both are
     * empty, and syncs the switches, the radio enabled states and the radio labels to the given
     * moment. It also stores that moment's fields in year through second. It returns the formatted
     * text and the pattern used.
     */
    private fun refreshDateTime(times: Long): Pair<String, String> {
        val instance: Date = Date(times)
        val calendar = Calendar.getInstance()
        calendar.setTimeInMillis(times)
        year = calendar.get(Calendar.YEAR)
        month = calendar.get(Calendar.MONTH)
        // columnCount holds the day of the month. month is 0-based, as Calendar.MONTH is.
        columnCount = calendar.get(Calendar.DAY_OF_MONTH)
        hour = calendar.get(Calendar.HOUR_OF_DAY)
        minute = calendar.get(Calendar.MINUTE)
        second = calendar.get(Calendar.SECOND)


        var dateData = KvSettings.timeDataFormatDay
        val dateTimer = KvSettings.timeDataFormatHour
        // Nothing stored yet: default to the full date format
        if (dateData.isEmpty() && dateTimer.isEmpty()) {
            KvSettings.timeDataFormatDay = "yyyy年MM月dd日"
            dateData = "yyyy年MM月dd日"
        }
        // This overwrites whatever the radio listeners just put into the fields, so the output
        // always follows the values read from KvSettings.
        dateFormat = dateData
        timeFormat = dateTimer

        binding.switchTabToolsTimeDay.isChecked = dateFormat.isNotEmpty()
        binding.switchTabToolsTimeHour.isChecked = timeFormat.isNotEmpty()

        var format: String
        if (binding.switchTabToolsTimeDay.isChecked && binding.switchTabToolsTimeHour.isChecked) {
            binding.rbTabToolsTimeHms.isEnabled = true
            binding.rbTabToolsTimeHm.isEnabled = true
            binding.rbTabToolsTimeMs.isEnabled = true

            binding.cbTabToolsTimeHour.isEnabled = true

            binding.rbTabToolsTimeYmd.isEnabled = true
            binding.rbTabToolsTimeYm.isEnabled = true
            binding.rbTabToolsTimeMd.isEnabled = true

            binding.cbTabToolsTimeDay.isEnabled = true

            // check() can fire the group listeners, which call back into this method. On that
            // second pass the same ids are already checked, and RadioGroup ignores check() on the
            // current id, so the calls do not loop.
            when (dateFormat) {
                "yyyy年MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                "MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                "yyyy年MM月" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
            }

            when (timeFormat) {
                "HH:mm:ss" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                "HH:mm" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
                "HH" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            }
            format = dateFormat + timeFormat
        } else if (binding.switchTabToolsTimeDay.isChecked && !binding.switchTabToolsTimeHour.isChecked) {
            binding.rbTabToolsTimeHms.isEnabled = false
            binding.rbTabToolsTimeHm.isEnabled = false
            binding.rbTabToolsTimeMs.isEnabled = false

            binding.cbTabToolsTimeHour.isEnabled = false

            binding.rbTabToolsTimeYmd.isEnabled = true
            binding.rbTabToolsTimeYm.isEnabled = true
            binding.rbTabToolsTimeMd.isEnabled = true

            binding.cbTabToolsTimeDay.isEnabled = true

            when (dateFormat) {
                "yyyy年MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                "MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                "yyyy年MM月" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
            }

            // With the hour part off, the hour group still gets a checked button, the one mapped
            // to "HH", so it is never left empty while disabled.
            binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)

            format = dateFormat
        } else if (!binding.switchTabToolsTimeDay.isChecked && binding.switchTabToolsTimeHour.isChecked) {

            binding.rbTabToolsTimeHms.isEnabled = true
            binding.rbTabToolsTimeHm.isEnabled = true
            binding.rbTabToolsTimeMs.isEnabled = true

            binding.cbTabToolsTimeHour.isEnabled = true

            binding.rbTabToolsTimeYmd.isEnabled = false
            binding.rbTabToolsTimeYm.isEnabled = false
            binding.rbTabToolsTimeMd.isEnabled = false

            binding.cbTabToolsTimeDay.isEnabled = false

            // With the day part off, the day group is parked on the full-date button while its
            // buttons are disabled.
            binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
            when (timeFormat) {
                "HH:mm:ss" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                "HH:mm" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
                "HH" -> binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            }

            format = timeFormat
        } else {

            binding.rbTabToolsTimeHms.isEnabled = false
            binding.rbTabToolsTimeHm.isEnabled = false
            binding.rbTabToolsTimeMs.isEnabled = false

            binding.cbTabToolsTimeHour.isEnabled = false
            binding.rbTabToolsTimeYmd.isEnabled = true
            binding.rbTabToolsTimeYm.isEnabled = true
            binding.rbTabToolsTimeMd.isEnabled = true

            binding.cbTabToolsTimeDay.isEnabled = true

            when (dateFormat) {
                "yyyy年MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                "MM月dd日" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                "yyyy年MM月" -> binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
            }

            binding.rgToolsTimeHour.check(binding.rbTabToolsTimeMs.id)
            format = dateFormat
        }
        // These labels use fixed patterns, whatever format is selected, so each option previews
        // the current moment in its own format.
        binding.cbTabToolsTimeDay.text = SimpleDateFormat(
            "yyyy年MM月dd日", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeYmd.text = SimpleDateFormat(
            "yyyy年MM月dd日", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeMd.text = SimpleDateFormat(
            "MM月dd日", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeYm.text = SimpleDateFormat(
            "yyyy年MM月", Locale.getDefault()
        ).format(instance)

        binding.cbTabToolsTimeHour.text = SimpleDateFormat(
            "HH时", Locale.getDefault()
        ).format(instance)
        binding.rbTabToolsTimeHms.text =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(instance) + "(时:分:秒)"
        binding.rbTabToolsTimeHm.text =
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(instance) + "(时:分)"
        binding.rbTabToolsTimeMs.text =
            SimpleDateFormat("HH", Locale.getDefault()).format(instance) + "(时)"
        // SimpleDateFormat copies non-ASCII characters such as 年, 月 and 日 literally. Date and time
        // patterns are joined with no separator. With time only and "HH:mm", a moment of 9:05:30
        // gives ("09:05", "HH:mm"). With "HH" it gives ("09", "HH").
        return Pair(SimpleDateFormat(format, Locale.getDefault()).format(instance), format)
    }

    /**
     * Always enabled. While the tools panel is visible, back closes the panel and resets the
     * template tab instead of leaving. Otherwise finish only runs through whenLabelChanged.
     */
    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            when (binding.llToolsContainer.visibility == View.VISIBLE) {

                true -> {
                    setToTpl()
                    resetToolsTemplateTab()
                }

                else -> {
                    whenLabelChanged {
                        finish()
                    }
                }
            }
        }

    }

    /**
     * dateFormat and timeFormat here are the parameters, which shadow the fields of the same name,
     * so the switches set further down follow the caller's values and not the fields. Each call
     * replaces the listeners set below rather than adding more, because setOnCheckedChangeListener
     * keeps only one listener.
     */
    private fun refreshToolsFontView(
        isSelectedText: Boolean, colorIndex: Int, dateFormat: String, timeFormat: String
    ) {
        // Font controls are shown only for selected text on tab 0. In every other case they are
        // hidden together.
        when (isSelectedText && selectedTab == 0) {
            true -> {

                binding.rbToolsFontZh.isChecked = when (canvasView?.getFontType()?.name) {
                    "ZH_CN" -> true
                    else -> false
                }
                binding.rbToolsFontEn.isChecked = when (canvasView?.getFontType()?.name) {
                    "EN_US" -> true
                    else -> false
                }

                binding.rbToolsFontStyleNormal.isChecked =
                    when (canvasView?.getSelectedFontStyle() == Typeface.NORMAL) {
                        true -> true
                        else -> false
                    }
                binding.rbToolsFontStyleBlod.isChecked =
                    when (canvasView?.getSelectedFontStyle() == Typeface.BOLD) {
                        true -> true
                        else -> false
                    }
                binding.rbToolsFontStyleItalic.isChecked =
                    when (canvasView?.getSelectedFontStyle() == Typeface.ITALIC) {
                        true -> true
                        else -> false
                    }
                binding.rbToolsFontStyleBlodItalic.isChecked =
                    when (canvasView?.getSelectedFontStyle() == Typeface.BOLD_ITALIC) {
                        true -> true
                        else -> false
                    }

                binding.clToolsFontBg.visibility = View.VISIBLE
                binding.rgToolsFont.visibility = View.VISIBLE

                binding.clToolsFontAlign.visibility = View.VISIBLE
                binding.llToolsTimeBg.visibility = View.GONE

                binding.clToolsFontSpec.visibility = View.VISIBLE
                // Marked selected only when the selected text is unrotated.
                binding.clToolsFontSpec.isSelected = canvasView?.getSelectedFontRotate() == 0


                // Frame types 9 and 15 hide the frame panel. Every other type, including none,
                // shows it.
                when (canvasView?.getSelectedFrame()?.lineType) {
                    LabelType.Type_9, LabelType.Type_15 -> {
                        binding.llToolsFrameBg.visibility = View.GONE
                    }

                    else -> {
                        binding.llToolsFrameBg.visibility = View.VISIBLE
                    }
                }


            }

            else -> {
                binding.clToolsFontBg.visibility = View.GONE
                binding.rgToolsFont.visibility = View.GONE

                binding.clToolsFontAlign.visibility = View.GONE
                binding.llToolsTimeBg.visibility = View.GONE

                binding.clToolsFontSpec.visibility = View.GONE
            }
        }

        val arraysColor = resources.getColorStateList(R.color.cl_tab_text, theme)
        binding.ryToolsTimeDay.isVisible = binding.switchTabToolsTimeDay.isChecked
        binding.rbTabToolsTimeYmd.isVisible = binding.switchTabToolsTimeDay.isChecked
        binding.rbTabToolsTimeYm.isVisible = binding.switchTabToolsTimeDay.isChecked
        binding.rbTabToolsTimeMd.isVisible = binding.switchTabToolsTimeDay.isChecked

        // The tint follows the box: it is applied while checked and cleared when unchecked.
        binding.cbTabToolsTimeHour.setOnCheckedChangeListener { compoundButton, b ->
            binding.rgToolsTimeHour.isVisible = b
            if (b) {
                binding.cbTabToolsTimeHour.compoundDrawableTintList = arraysColor
            } else {
                binding.cbTabToolsTimeHour.compoundDrawableTintList = null
            }
        }

        when (binding.llToolsTimeBg.visibility == View.VISIBLE) {
            true -> {
                when (selectedTab == 0) {
                    true -> {
                        binding.clToolsFontTime.visibility = View.VISIBLE
                        binding.clToolsFontEdit.visibility = View.GONE

                        binding.ryToolsTimeDay.isVisible = binding.switchTabToolsTimeDay.isChecked
                        binding.rbTabToolsTimeYmd.isVisible = binding.switchTabToolsTimeDay.isChecked
                        binding.rbTabToolsTimeYm.isVisible = binding.switchTabToolsTimeDay.isChecked
                        binding.rbTabToolsTimeMd.isVisible = binding.switchTabToolsTimeDay.isChecked

                        binding.rgToolsTimeHour.isVisible = binding.cbTabToolsTimeHour.isChecked

                        binding.switchTabToolsTimeDay.isChecked = dateFormat.isNotEmpty()
                        binding.switchTabToolsTimeHour.isChecked = timeFormat.isNotEmpty()


                        labelType?.let {
                            // clearCheck fires the day group listener with no checked id. That
                            // listener matches no branch, so nothing is reformatted.
                            binding.rgToolsTimeDay.clearCheck()



                            binding.ryToolsTimeDay.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeYmd.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeMd.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeYm.visibility =
                                when (binding.switchTabToolsTimeDay.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }

                            binding.cbTabToolsTimeHour.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }

                            binding.rgToolsTimeHour.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeHms.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeHm.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                            binding.rbTabToolsTimeMs.visibility =
                                when (binding.switchTabToolsTimeHour.isChecked) {
                                    true -> View.VISIBLE
                                    else -> View.GONE
                                }
                        }

                    }

                    else -> {
                        binding.clToolsFontTime.visibility = View.GONE
                        binding.clToolsFontEdit.visibility = View.VISIBLE
                    }
                }

            }

            else -> {
                binding.clToolsFontTime.visibility = View.GONE
                binding.clToolsFontEdit.visibility = View.GONE
            }
        }

        // These switch listeners act only while labelType is set. With no label type, toggling
        // changes visibility nowhere.
        binding.switchTabToolsTimeDay.setOnCheckedChangeListener { compoundButton, isChecked ->
            labelType?.let {
                binding.ryToolsTimeDay.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeYmd.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeMd.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeYm.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }

            }
        }
        binding.switchTabToolsTimeHour.setOnCheckedChangeListener { compoundButton, isChecked ->
            labelType?.let {
                binding.rgToolsTimeHour.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeHms.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeHm.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.rbTabToolsTimeMs.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }
                binding.cbTabToolsTimeHour.visibility =
                    when (isChecked) {
                        true -> View.VISIBLE
                        else -> View.GONE
                    }


            }
        }
        binding.rgToolsTimeDay.setOnCheckedChangeListener { group, checkedId ->
            fun fillTimeData() {
                binding.tvTabToolsEdit.text = refreshDateTime(System.currentTimeMillis()).first
            }

            // Reads checkedRadioButtonId instead of checkedId. An id of -1 after clearCheck
            // matches no branch.
            when (binding.rgToolsTimeDay.checkedRadioButtonId) {
                binding.rbTabToolsTimeYmd.id -> {
                    this@LabelEditActivity.dateFormat = KvSettings.FORMAT_TO_DAY
                    fillTimeData()
                }


                binding.rbTabToolsTimeMd.id -> {
                    this@LabelEditActivity.dateFormat = KvSettings.FORMAT_TO_DAY_M_D
                    fillTimeData()
                }


                binding.rbTabToolsTimeYm.id -> {
                    this@LabelEditActivity.dateFormat = KvSettings.FORMAT_TO_DAY_Y_M
                    fillTimeData()
                }

            }
        }
        binding.rgToolsTimeHour.setOnCheckedChangeListener { group, checkedId ->
            fun fillTimeData() {
                binding.tvTabToolsEdit.text = refreshDateTime(System.currentTimeMillis()).first
            }
            when (binding.rgToolsTimeHour.checkedRadioButtonId) {
                binding.rbTabToolsTimeHms.id -> {
                    this@LabelEditActivity.timeFormat = KvSettings.FORMAT_TIME_HMS
                    fillTimeData()
                }


                binding.rbTabToolsTimeHm.id -> {
                    this@LabelEditActivity.timeFormat = KvSettings.FORMAT_TIME_HM
                    fillTimeData()
                }


                binding.rbTabToolsTimeMs.id -> {
                    this@LabelEditActivity.timeFormat = KvSettings.FORMAT_TIME_H
                    fillTimeData()
                }

            }
        }
    }


    private fun onColorItemClick(
        adapter: BaseQuickAdapter<*, *>, view: View, position: Int
    ) {
        Timber.d("onItemClick $position,${(adapter.getItem(position) as ColorListData?)?.name}")
        // A null item is ignored. Otherwise the color string is kept in labelCode and applied to
        // the canvas background.
        val colorListData: ColorListData? = adapter.getItem(position) as ColorListData?
        colorListData?.let {
            labelCode = it.color
            canvasView?.setBackgroundDrawableInColor(it.color)

        }


    }


    private fun onConfirmClick3(
        view: View
    ) {
        centerSelectedElement()
    }


    private fun onUndoClick(
        view: View
    ) {
        binding.gdTabToolsGraffiti.undo()
    }


    private fun onDatePickClick(view: View) {
        // The dialog opens on today. Calendar.MONTH is 0-based, which is what DatePickerDialog
        // expects.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        // The lambda parameters shadow the local year, month and day. onDatePicked receives the
        // picked values plus the calendar still set to now.
        val datePickerDialog = DatePickerDialog(this@LabelEditActivity,
            { datePicker, year, monthOfYear, dayOfMonth ->
                onDatePicked(calendar, datePicker, year, monthOfYear, dayOfMonth)
            },
            year,
            month,
            day)
        datePickerDialog.show()
    }

}
