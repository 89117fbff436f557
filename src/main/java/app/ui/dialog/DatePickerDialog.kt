/*
 * Shows a dialog with three number wheels for year, month and day, seeded from the constructor
 * values or from the current date wherever a value is 0. After seeding, and again whenever the
 * year or month wheel changes, updateMaxDay sets the day wheel's upper bound to the length of the
 * chosen month. Confirm passes the three wheel values to dateListener, with the month counted from
 * 1, and then dismisses. Cancel only dismisses. The listener has to be set before confirm is
 * pressed, or the choice is dropped.
 */
package app.ui.dialog

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.mh.battery.qjnxsc.R
import com.shawnlin.numberpicker.NumberPicker
import java.util.Calendar
import java.util.GregorianCalendar
import app.common.helper.ActionHelper
import app.base.dialog.BaseDialog

class DatePickerDialog(
    private val activity: Activity,
    private val initialYear: Int,
    private val initialMonth: Int,
    private val initialDay: Int
) : BaseDialog(activity) {

    /**
     * Created with the dialog object, so the current-date defaults use the time the dialog was
     * constructed, not the time setupViews runs.
     */
    private val calendar: Calendar = Calendar.getInstance()

    override fun getLayoutResId() = R.layout.dialog_date_picker

    override fun getTitleView() = null

    override fun getAnimStyle() = null

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    fun interface DateSetListener {
        fun onDateSet(year: Int, month: Int, day: Int)
    }

    /**
     * The setter is private, so outside code can set the listener only through
     * setOnDateSetListener.
     */
    var dateListener: DateSetListener? = null
        private set

    fun setOnDateSetListener(listener: DateSetListener) {
        dateListener = listener
    }

    override fun setupViews() {
        // 初始化滚轮选择器

        ActionHelper.showInContainer(activity,findViewById<FrameLayout>(R.id.fl_container),1)

        findViewById<NumberPicker>(R.id.set_year).also { wheelView ->
            if (initialYear == 0) {
                wheelView.value = calendar.get(Calendar.YEAR)
            } else {
                wheelView.value = initialYear
            }
        }
        findViewById<NumberPicker>(R.id.set_month).also { wheelView ->
            if (initialMonth == 0) {
                // Calendar.MONTH counts from 0 but the wheel and updateMaxDay count from 1, so
                // March (2) becomes 3 here.
                wheelView.value = calendar.get(Calendar.MONTH) + 1
            } else {
                wheelView.value = initialMonth
            }
        }
        findViewById<NumberPicker>(R.id.set_day).also { wheelView ->
            if (initialDay == 0) {
                wheelView.value = calendar.get(Calendar.DAY_OF_MONTH)
            } else {
                wheelView.value = initialDay
            }
        }
        // Runs only after all three wheels are seeded, so the first limit matches the starting
        // year and month; for example, month 2 of 2023 caps the day at 28.
        updateMaxDay()
        findViewById<NumberPicker>(R.id.set_year).setOnValueChangedListener { picker, oldVal, newVal ->
            updateMaxDay()

        }
        findViewById<NumberPicker>(R.id.set_month).setOnValueChangedListener { picker, oldVal, newVal ->
            updateMaxDay()
        }

        findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            // The wheels are read at click time, so the result reflects the last scroll and the
            // last day limit, with the month counted from 1.
            dateListener?.onDateSet(findViewById<NumberPicker>(R.id.set_year).value,findViewById<NumberPicker>(R.id.set_month).value,findViewById<NumberPicker>(R.id.set_day).value)
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
    }

    /**
     * Works out the day wheel's maximum from the current year and month values; for example, month
     * 4 gives 30 and month 2 of 2024 gives 29.
     */
    private fun updateMaxDay() {
        val wheelYear: NumberPicker? = findViewById(R.id.set_year)
        val wheelMonth: NumberPicker? = findViewById(R.id.set_month)
        val wheelDay: NumberPicker? = findViewById(R.id.set_day)

        // In February, a leap year allows 29 days and any other year allows 28. For example, 2024
        // gives 29, and 2023 and 2100 give 28.
        if (GregorianCalendar().isLeapYear(wheelYear?.value!!) && wheelMonth?.value == 2) {
            wheelDay?.maxValue = 29
        } else if (!GregorianCalendar().isLeapYear(wheelYear?.value!!) && wheelMonth?.value == 2) {
            wheelDay?.maxValue = 28
        } else {
            // Months outside 1..12 leave the day range untouched
            when (wheelMonth?.value) {
                1, 3, 5, 7, 8, 10, 12 -> wheelDay?.maxValue = 31
                4, 6, 9, 11 -> wheelDay?.maxValue = 30
            }
        }

    }
}
