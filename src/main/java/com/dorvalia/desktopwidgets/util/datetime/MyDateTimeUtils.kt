package com.dorvalia.desktopwidgets.util.datetime

import org.joda.time.DateTime

/**
 * Names of weekdays and months as the widgets print them, for an instant in epoch millis in the
 * device's time zone.
 */
object MyDateTimeUtils {
    private val WEEK_ZH = arrayOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")
    private val WEEK_EN = arrayOf("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN")
    private val MONTH_EN = arrayOf("JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC")

    /** "星期一" to "星期日". */
    fun getWeekZH(millis: Long): String = WEEK_ZH[DateTime(millis).dayOfWeek - 1]

    /** "MON" to "SUN". */
    fun getWeekEN(millis: Long): String = WEEK_EN[DateTime(millis).dayOfWeek - 1]

    /** "JAN" to "DEC". */
    fun getMonthEN(millis: Long): String = MONTH_EN[DateTime(millis).monthOfYear - 1]
}
