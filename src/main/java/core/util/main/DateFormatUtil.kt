package core.util.main

import java.util.Calendar

object DateFormatUtil {
    private val WEEK_DAYS = arrayOf("星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六")

    /**
     * The weekday of a date whose month is 1..12, such as 星期一.
     */
    fun getWeekDay(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        // Calendar months start at 0. An out-of-range day rolls over, so (2023, 2, 30) lands in
        // March.
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so minus 1 indexes the array.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1]
    }

    fun format(year: Int, month: Int, day: Int) = getWeekDay(year, month, day)
}
