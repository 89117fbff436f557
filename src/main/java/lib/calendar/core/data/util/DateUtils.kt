/*
 * Reads today's date from the default calendar and shifts the zero-based month so January is 1.
 */
package lib.calendar.core.data.util

import java.util.Calendar

object DateUtils {
    /**
     * Today as [year, month 1..12, day].
     */
    fun todayDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }
}
