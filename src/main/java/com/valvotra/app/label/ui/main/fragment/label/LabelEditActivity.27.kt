package com.valvotra.app.label.ui.main.fragment.label

import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.lifecycle.lifecycleScope
import com.valvotra.app.drawingpad.view.canvas.LabelType
import app.label.binding.ActivityLabelEditBinding
import com.valvotra.app.label.printer.PrinterConnectManager
import com.valvotra.app.label.printer.PrinterStatus
import com.valvotra.app.mvi.base.BaseBindingActivity
import com.valvotra.app.mvi.ext.gone
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class LabelEditActivity : BaseBindingActivity<ActivityLabelEditBinding>() {

    private val viewModel by viewModel<LabelViewModel>()

    private val constraintSet = ConstraintSet()

    private var isPrinting = false // 是否正在打印中

    private var labelType: LabelType? = null // 标签类型

    // 时间参数
    private var selectedIndex: Int = 0
    private var selectedIndex2: Int = 0

    private var year: Int = 0
    private var month: Int = 0
    private var columnCount: Int = 0
    private var hour: Int = 0
    private var minute: Int = 0
    private var second: Int = 0
    private var dateFormat: String? = null
    private var timeFormat: String? = null

    // 记录当前背景色
    private var labelCode: String? = null

    // 记录当前已执行的功能指令
    enum class LabelAction {
        NONE,
        ROTATE,
        NEW,
        COPY,
        DELETE,
        MIRRIR,
        PREVIEW
    }

    /**
     * Null means no action has been recorded, which is separate from LabelAction.NONE.
     */
    private var currentAction: LabelAction? = null

    companion object {

        /**
         * These extensions are private to the companion and take the activity as receiver, so they
         * can reach its binding and members.
         */
        private fun LabelEditActivity.onTimeToolsClick(view: View) {
            deselectElement()
        }

        // 修改线条的ui
        private fun LabelEditActivity.onTabToolsLineClick(view: View) {
            animateView(binding.clTabToolsLine)
        }

        // 重置模板Tab
        private fun LabelEditActivity.resetTemplateTab() {

            // runCatching swallows any exception from the pager, so this reset never propagates an
            // error to the caller.
            runCatching {
                Timber.d("tlTabToolsTemplate,Post, ${binding.vpTabToolsSticker.currentItem}")
                binding.vpTabToolsSticker.setCurrentItem(0)
            }

        }

        // 隐藏标签纸尺寸选择
        private fun LabelEditActivity.hideHeadGapSelect(view: View) {
            // The checkbox is unchecked together with hiding the panel, so its checked state keeps
            // matching the panel's visibility.
            binding.clHeadGapSelect.gone()
            binding.cbHeadSize.isChecked = false
        }
    }

    /**
     * Every callback here is empty, and getZoomedElement always returns null. Nothing passed
     * through this listener changes the activity.
     */
    private val backCallback = object : saveLabelListener {
        override fun updateZoomableElement(text: String) {
        }

        override fun getZoomedElement(): ZoomableElement? {
            return null
        }

        // 时间工具回调
        override fun updateTimeElement(timeToolData: TimeToolData) {

        }

    }

    /**
     * Colours with a prefix other than "B_" or "XL_" are ignored. Both apply paths are launched on
     * Dispatchers.Main, so the view changes run on the UI thread whatever thread calls this.
     */
    fun judgeBackgroundState(color: String, value: Long, type: Int) {
        Timber.d("judgeBackgroundState,color:${color}, currentBgColor:${labelCode},inputType:${type}")
        if (color.startsWith("B_")) {
            lifecycleScope.launch(Dispatchers.Main) {
                applyBackgroundColor(color, value, type)
            }
        } else if (color.startsWith("XL_")) {
            var printer = PrinterConnectManager.getInstance().currentPrinter
            if (printer != null && printer.isSupportedModel) { // 当前已连接打印机
                val status: PrinterStatus = printer.status
                val rfidColor = status.rfidColor
                // The RFID colour must be non-null, must not be the literal text "null" in any
                // letter case, must not be blank after trimming, and must itself start with "XL_".
                // Otherwise the request is dropped without any feedback.
                if (rfidColor != null && !rfidColor.trim().equals("null", ignoreCase = true) && rfidColor.trim().length > 0 && rfidColor.startsWith("XL_")) { // 绑定打印机
                    lifecycleScope.launch(Dispatchers.Main) {
                        applyRfidBackgroundColor(color, value, type)
                    }
                }
            }

        }

    }

    /**
     * Fills the hour/minute/second fields, syncs the date and time switches, checkboxes and radio
     * groups to `format`, refreshes every option label, and returns `timeStamp` rendered with
     * `format`. An invalid pattern makes SimpleDateFormat throw IllegalArgumentException.
     */
    private fun formatTimeToolsData(timeStamp: Long, format: String): String {

        Timber.d("setTimeToolsData:$timeStamp, format:$format")
        val dateDate = Date(timeStamp)
        // Calendar.getInstance() uses the device default time zone, so these fields and the labels
        // below follow local time.
        val c = Calendar.getInstance()
        c.setTimeInMillis(timeStamp)

        year = c.get(Calendar.YEAR)

        // 返回的月份从0开始的
        month = c.get(Calendar.MONTH)

        // columnCount holds the day of the month (1–31).
        columnCount = c.get(Calendar.DAY_OF_MONTH)

        hour = c.get(Calendar.HOUR_OF_DAY)
        minute = c.get(Calendar.MINUTE)
        second = c.get(Calendar.SECOND)

        // Defaults applied before the `when`. Formats that match no branch keep these values plus
        // the enable and check states set just below.
        dateFormat = "yyyy年MM月dd日"
        timeFormat = "HH时"

        // Every control is turned on and enabled first, so each branch only needs to switch off
        // what its format leaves out. Branches that leave something out must re-disable it
        // explicitly.
        binding.switchTabToolsTimeDay.isChecked = true
        binding.switchTabToolsTimeHour.isChecked = true

        binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
        binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)

        binding.rbTabToolsTimeHms.isEnabled = true
        binding.rbTabToolsTimeHm.isEnabled = true
        binding.rbTabToolsTimeHour.isEnabled = true
        binding.cbTabToolsTimeHour.isEnabled = true
        binding.cbTabToolsTimeHour.isChecked = false

        binding.rbTabToolsTimeYmd.isEnabled = true
        binding.rbTabToolsTimeYm.isEnabled = true
        binding.rbTabToolsTimeMd.isEnabled = true
        binding.cbTabToolsTimeDay.isEnabled = true
        binding.cbTabToolsTimeDay.isChecked = false

        when (format) {
            "yyyy年MM月dd日HH:mm:ss" -> {
                Timber.d("format,1")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH:mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }

            "yyyy年MM月dd日HH:mm" -> {
                Timber.d("format,2")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH:mm"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
            }

            "yyyy年MM月dd日mm:ss" -> {
                Timber.d("format,3")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                // No radio button stands for minute:second, so the hour group is left with nothing
                // checked.
                binding.rgToolsTimeHour.clearCheck()
            }

            "yyyy年MM月dd日HH时" -> {
                Timber.d("format,3.5")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH时"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHour.id)
            }

            "MM月dd日HH:mm:ss" -> {
                Timber.d("format,4")
                dateFormat = "MM月dd日"
                timeFormat = "HH:mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }

            "MM月dd日HH:mm" -> {
                Timber.d("format,5")
                dateFormat = "MM月dd日"
                timeFormat = "HH:mm"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
            }

            "MM月dd日HH时" -> {
                Timber.d("format,6")
                dateFormat = "MM月dd日"
                timeFormat = "HH时"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHour.id)
            }

            "MM月dd日mm:ss" -> {
                Timber.d("format,6")
                dateFormat = "MM月dd日"
                timeFormat = "mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.clearCheck()
            }

            "yyyy年MM月HH:mm:ss" -> {
                Timber.d("format,7")
                dateFormat = "yyyy年MM月"
                timeFormat = "HH:mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }

            "yyyy年MM月HH:mm" -> {
                Timber.d("format,8")
                dateFormat = "yyyy年MM月"
                timeFormat = "HH:mm"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
            }

            "yyyy年MM月HH时" -> {
                Timber.d("format,9")
                dateFormat = "yyyy年MM月"
                timeFormat = "HH时"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHour.id)
            }

            "yyyy年MM月mm:ss" -> {
                Timber.d("format,9")
                dateFormat = "yyyy年MM月"
                timeFormat = "mm:ss"
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.clearCheck()
            }

            "yyyy年MM月dd日" -> {
                Timber.d("format,10")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = ""
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeDay.isChecked = true
                binding.cbTabToolsTimeDay.isEnabled = true
                binding.cbTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeHour.isEnabled = false

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                // The time part is absent here, but Hms stays checked while its group is disabled.
                // Re-enabling the time side therefore starts at HH:mm:ss.
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeHour.isEnabled = false

            }

            "MM月dd日" -> {
                Timber.d("format,12")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = ""
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeDay.isChecked = true
                binding.cbTabToolsTimeDay.isEnabled = true
                binding.cbTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeHour.isEnabled = false

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeMd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeHour.isEnabled = false

            }

            "yyyy年MM月" -> {
                Timber.d("format,11")
                dateFormat = "yyyy年MM月"
                timeFormat = ""
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeDay.isChecked = true
                binding.cbTabToolsTimeDay.isEnabled = true
                binding.cbTabToolsTimeHour.isChecked = false
                binding.cbTabToolsTimeHour.isEnabled = false

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYm.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeHms.isEnabled = false
                binding.rbTabToolsTimeHm.isEnabled = false
                binding.rbTabToolsTimeHour.isEnabled = false

            }

            "HH:mm:ss" -> {
                Timber.d("format,13")
                dateFormat = ""
                timeFormat = "HH:mm:ss"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                // Same idea for time-only formats: Ymd stays checked but the whole date group is
                // disabled.
                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            "HH:mm" -> {
                Timber.d("format,14")
                dateFormat = ""
                timeFormat = "HH:mm"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHm.id)
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            "mm:ss" -> {
                Timber.d("format,15")
                dateFormat = ""
                timeFormat = "mm:ss"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.clearCheck()
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            "HH时" -> {
                Timber.d("format,16")
                dateFormat = ""
                timeFormat = "HH时"
                binding.switchTabToolsTimeDay.isChecked = false
                binding.switchTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeDay.isChecked = false
                binding.cbTabToolsTimeDay.isEnabled = false
                binding.cbTabToolsTimeHour.isChecked = true
                binding.cbTabToolsTimeHour.isEnabled = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHour.id)
                binding.rbTabToolsTimeYmd.isEnabled = false
                binding.rbTabToolsTimeYm.isEnabled = false
                binding.rbTabToolsTimeMd.isEnabled = false

            }

            else -> {
                // Unknown formats get both switches on. The string returned below still uses the
                // unmatched `format`.
                Timber.d("format,16")
                dateFormat = "yyyy年MM月dd日"
                timeFormat = "HH时"
                binding.switchTabToolsTimeDay.isChecked = true
                binding.switchTabToolsTimeHour.isChecked = true

                binding.rgToolsTimeDay.check(binding.rbTabToolsTimeYmd.id)
                binding.rgToolsTimeHour.check(binding.rbTabToolsTimeHms.id)
            }
        }

        // Labels are rebuilt on every call from the same timestamp, so all options preview one
        // instant. For example, at 14:05:09 the Hms option reads "14:05:09(时:分:秒)" and the hour
        // option reads "14(时)".
        binding.cbTabToolsTimeDay.text =
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeYmd.text =
            SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeMd.text =
            SimpleDateFormat("MM月dd日", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeYm.text =
            SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(dateDate)

        binding.cbTabToolsTimeHour.text =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(dateDate)
        binding.rbTabToolsTimeHms.text =
            SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(dateDate) + "(时:分:秒)"
        binding.rbTabToolsTimeHm.text =
            SimpleDateFormat("HH:mm ", Locale.getDefault()).format(dateDate) + "(时:分)"
        binding.rbTabToolsTimeHour.text =
            SimpleDateFormat("HH", Locale.getDefault()).format(dateDate) + "(时)"

        // The return value uses the caller's `format`, not `dateFormat` + `timeFormat`. The two
        // can differ.
        val dateDetailStr = SimpleDateFormat(format, Locale.getDefault()).format(dateDate)
        return dateDetailStr

    }

}
