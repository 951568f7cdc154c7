/*
 * Formats and classifies dates and times for display, using Joda-Time, the device's default time
 * zone and locale, and the app's localized strings reached through App.applicationContext(). The
 * date-only formatters put the day first when LocaleUtils reports Russian or Spanish, and month
 * first otherwise. The formatter getters build a new DateTimeFormatter on each access, so a change
 * of locale or of the 24-hour setting shows up on the next call. Display methods compare a
 * timestamp with today by day delta or by Interval membership, then choose a localized word
 * ("today", "yesterday", "tomorrow"), a short numeric date, a month name or a full date. A
 * separate group of methods builds Interval ranges such as this week, next month or this quarter,
 * all measured from DateTime.now().
 */
package zalravo.com.callerid.utils

import zalravo.com.callerid.app.App
import android.text.format.DateFormat
import com.zalravo.callerid.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.Interval
import org.joda.time.Months
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

object TimeFormatUtils {

    /**
     * timeFormat chooses between these two patterns based on the device's 24-hour setting.
     */
    const val H_MM = "H:mm"
    const val H_MM_A = "h:mma"

    const val MMM_D = "MMM d"
    const val D_MMM = "d MMM"

    const val MMM_D_YYYY = "MMM d YYYY"
    const val D_MMM_YYYY = "d MMM YYYY"

    const val MM_DD_YY = "MM.dd.YY"
    const val DD_MM_YY = "dd.MM.YY"

    /**
     * These lowercase-year patterns go to formatters built directly from a pattern string, for
     * example format(String); the uppercase constants above go to the Joda formatter getters.
     */
    const val MM_DD_YY_PATTERN = "MM.dd.yy"
    const val DD_MM_YY_PATTERN = "dd.MM.yy"

    private const val MM_DD = "MM.dd"
    private const val DD_MM = "dd.MM"

    const val MONTH_FORMAT = "LLLL"
    /**
     * Used only to write dates as year-month-day in getTimeForCustomFieldsFromRawString.
     */
    private val DATE_FROM_WEB = DateTimeFormat.forPattern("yyyy-MM-dd")

    const val HOURS_IN_DAY = 24
    /**
     * Compared with Days.daysBetween(startOfToday, startOfInput), so negative values are past days
     * and positive values are future days.
     */
    const val YESTERDAY = -1
    private const val TODAY = 0
    private const val TOMORROW = 1
    /**
     * A day delta: getSimplifiedDeviceDateFromMillis shows a short date for anything up to 28 days
     * back.
     */
    private const val MONTH = -28

    const val OVERDUE = 1
    const val TODAY_TASK = 2
    const val FUTURE = 3

    /**
     * Full date with abbreviated month and year, localized through Locale.getDefault();
     * getDateFromRawString also parses with it.
     */
    val dateFormat: DateTimeFormatter
        get() = DateTimeFormat.forPattern(when {
            LocaleUtils.isRussian() || LocaleUtils.isSpanish() -> D_MMM_YYYY
            else -> MMM_D_YYYY
        }).withLocale(Locale.getDefault())


    val dateFormatWithoutYear: DateTimeFormatter
        get() = DateTimeFormat.forPattern(when {
            LocaleUtils.isRussian() || LocaleUtils.isSpanish() -> D_MMM
            else -> MMM_D
        }).withLocale(Locale.getDefault())


    val timeFormat: DateTimeFormatter
        get() = if (is24HourFormat) DateTimeFormat.forPattern(H_MM) else DateTimeFormat.forPattern(H_MM_A)

    private val shortDateTimeFormatter: DateTimeFormatter
        get() = DateTimeFormat.forPattern(when {
            LocaleUtils.isRussian() || LocaleUtils.isSpanish() -> DD_MM_YY
            else -> MM_DD_YY
        })

    private val shortDateWithoutYearTimeFormatter: DateTimeFormatter
        get() = DateTimeFormat.forPattern(when {
            LocaleUtils.isRussian() || LocaleUtils.isSpanish() -> DD_MM
            else -> MM_DD
        })

    /**
     * Same day-first or month-first choice as shortDateTimeFormatter, but returned as a raw
     * pattern string.
     */
    private val shortDateTimePattern: String
        get() = when {
            LocaleUtils.isRussian() || LocaleUtils.isSpanish() -> DD_MM_YY_PATTERN
            else -> MM_DD_YY_PATTERN
        }

    val is24HourFormat: Boolean
        get() = DateFormat.is24HourFormat(App.applicationContext())

    /**
     * Gives today at 23:59:00.000, the time that isAllDay recognizes as an all-day marker.
     */
    val todayAllDayDateTime: DateTime
        get() {
            val now = DateTime.now()
            return TimeFormatUtils.getAllDayDateTime(now)
        }

    val tomorrowAllDayDateTime: DateTime
        get() {
            val tomorrow = DateTime.now().plusDays(1)
            return TimeFormatUtils.getAllDayDateTime(tomorrow)
        }

    val androidDateTag: String
        get() = String.format(App.applicationContext().getString(R.string.import_tag_name), SimpleDateFormat(tagDateFormat, Locale.getDefault()).format(Calendar.getInstance().time))

    /**
     * Produces a day/month/year or month/day/year block, then an underscore, then 24-hour hours
     * and minutes.
     */
    private val tagDateFormat: String
        get() = when {
            LocaleUtils.isRussian() || LocaleUtils.isSpanish() -> "ddMMyyyy"
            else -> "MMddyyyy"
        } + "_HHmm"

    /**
     * A null argument becomes the text "null", and parseLong then throws NumberFormatException.
     */
    fun format(unixTime: Long?): String {
        return format(unixTime.toString())
    }

    fun format(unixTime: String): String {
        // The input is in seconds, so it is multiplied by 1000 for Joda. The output is always
        // day-first, whatever the locale.
        val dateTime = DateTime(java.lang.Long.parseLong(unixTime) * 1000)
        return DateTimeFormat.forPattern(DD_MM_YY_PATTERN).print(dateTime)
    }

    fun getDeviceDateFromUnix(unixTime: String): String {
        return getDeviceDateFromMillis(java.lang.Long.parseLong(unixTime) * 1000)
    }

    /**
     * Appends the time only when the day word is today or yesterday. Tomorrow and dates further
     * out return the bare text from getDeviceDateFromMillis.
     */
    fun getDeviceDateFromMillis(millis: Long): String {
        val dateString = getDeviceDateFromMillis(millis, false)
        return if (App.applicationContext().getString(R.string.today) == dateString || App.applicationContext().getString(R.string.yesterday) == dateString) dateString + ", " + getShortTime(millis) else dateString
    }

    fun getRawDeviceDateFromDate(date: String): String {
        return try {
            // Keeps only the text before the first space, for example the date part of a "date
            // time" string, and parses it as ISO. Any exception, including an empty string,
            // returns the invalid_date string.
            val dateParts = date.split(" ".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            getDeviceDateFromMillis(DateTime.parse(dateParts[0]).millis, true)
        } catch (e: Exception) {
            App.applicationContext().getString(R.string.invalid_date)
        }

    }

    /**
     * Gives "<day word or full date>, <time>". millis must not be null, because getDayInterval
     * dereferences it with !!.
     */
    fun deviceDateTime(millis: Long?): String {
        val date = DateTime(millis)
        val dayInterval = getDayInterval(millis)
        return if (dayInterval == null) {
            String.format("%s, ", date.toString(dateFormat)) + date.toString(timeFormat)
        } else {
            String.format("%s, ", dayInterval) + date.toString(timeFormat)
        }
    }

    @JvmOverloads
    fun deviceDate(millis: Long?, withoutDateInterval: Boolean = false): String {
        val date = DateTime(millis)
        return if (withoutDateInterval) {
            date.toString(TimeFormatUtils.dateFormat)
        } else getDayInterval(millis) ?: date.toString(TimeFormatUtils.dateFormat)

    }

    fun deviceTime(millis: Long?): String {
        return DateTime(millis).toString(TimeFormatUtils.timeFormat)
    }

    /**
     * Interval.contains is half-open, so midnight that starts a day belongs to that day and not
     * the one before. Returns null outside the three-day window.
     */
    fun getDayInterval(millis: Long?): String? {
        return if (TimeFormatUtils.today().contains(millis!!)) {
            App.applicationContext().getString(R.string.today)
        } else if (TimeFormatUtils.tomorrow().contains(millis)) {
            App.applicationContext().getString(R.string.tomorrow)
        } else if (TimeFormatUtils.yesterday().contains(millis)) {
            App.applicationContext().getString(R.string.yesterday)
        } else {
            null
        }
    }

    fun isAllDay(millis: Long): Boolean {
        return TimeFormatUtils.isAllDay(DateTime(millis))
    }

    /**
     * Checks only the hour and minute, so any second within 23:59 counts as all-day.
     */
    fun isAllDay(date: DateTime): Boolean {
        return date.hourOfDay == 23 && date.minuteOfHour == 59
    }

    fun today(): Interval {
        return Interval(DateTime.now().withTimeAtStartOfDay(), Days.ONE)
    }

    fun yesterday(): Interval {
        return Interval(DateTime.now().minusDays(1).withTimeAtStartOfDay(), Days.ONE)
    }

    /**
     * Runs from the start of the same day one month ago up to the start of today, so its length
     * follows the calendar month and today is excluded.
     */
    fun pastThirtyDays(): Interval {
        return Interval(DateTime.now().minusMonths(1).withTimeAtStartOfDay(), Months.ONE)
    }

    fun tomorrow(): Interval {
        return Interval(DateTime.now().plusDays(1).withTimeAtStartOfDay(), Days.ONE)
    }

    /**
     * Covers the three whole days before today and ends at today's midnight. lastThreeDays below
     * is not aligned to midnight and ends at the current instant.
     */
    fun threeDays(): Interval {
        return Interval(DateTime.now().minusDays(3).withTimeAtStartOfDay(), Days.THREE)
    }

    fun lastWeek(): Interval {
        return Interval(startOfWeek().minusDays(7), Days.SEVEN)
    }

    fun lastThreeDays(): Interval {
        return Interval(DateTime.now().minusDays(3), Days.THREE)
    }

    fun pastWeek(): Interval {
        return Interval(DateTime.now().withTimeAtStartOfDay().minusDays(7), Days.SEVEN)
    }

    fun thisWeek(): Interval {
        return Interval(startOfWeek(), Days.SEVEN)
    }

    fun thisMonth(): Interval {
        // Subtracting dayOfMonth - 1 days moves to day 1 of the current month.
        val start = DateTime.now().withTimeAtStartOfDay().run { minusDays(dayOfMonth - 1) }
        return Interval(start, Months.ONE)
    }

    fun pastSixMonths(): Interval {
        return Interval(DateTime.now().minusMonths(6).withTimeAtStartOfDay(), Months.SIX)
    }

    fun thisQuarter(): Interval {
        val start = DateTime.now().withTimeAtStartOfDay().run {
            // Integer division maps months to the first month of their quarter, for example 5 ->
            // 4/3*3+1 = 4 and 12 -> 11/3*3+1 = 10.
            val month = (monthOfYear - 1) / 3 * 3 + 1
            withMonthOfYear(month).withDayOfMonth(1)
        }
        return Interval(start, start.plus(Months.THREE))
    }

    fun startOfWeek(): DateTime {
        val now = DateTime.now()
        // Joda numbers Monday through Sunday as 1 to 7, so subtracting dayOfWeek lands on the
        // Sunday before. On a Sunday it goes back a full 7 days, for example Wednesday(3) -> the
        // preceding Sunday.
        return now.minusDays(now.dayOfWeek).withTimeAtStartOfDay()
    }

    fun nextThreeDays(): Interval {
        val start = DateTime.now().withTimeAtStartOfDay()
        // Covers today plus three more days. The end is one millisecond before the fourth
        // midnight.
        val end = start.plusDays(4).minus(1)
        return Interval(start, end)
    }

    fun nextWeek(): Interval {
        // startOfWeek()+1 is the Monday of the current week, and one more week gives next Monday.
        val start = startOfWeek().plusDays(1).plusWeeks(1)
        val end = start.plusWeeks(1).minus(1)
        return Interval(start, end)
    }

    fun nextMonth(): Interval {
        val start = DateTime.now().withTimeAtStartOfDay().run {
            // Moves to day 1 of this month first, so adding a month always lands on day 1 of the
            // next month.
            minusDays(dayOfMonth - 1).plusMonths(1)
        }
        val end = start.plusMonths(1).minus(1)
        return Interval(start, end)
    }

    fun nextQuarter(): Interval {
        val start = DateTime.now().withTimeAtStartOfDay().run {
            // Gives the first month of the next quarter, which can be 13. Example: month 11 ->
            // 10/3*3+4 = 13, so plusMonths(2) crosses into January of the next year.
            val quarterStart = (monthOfYear - 1) / 3 * 3 + 4
            withDayOfMonth(1).plusMonths(quarterStart - monthOfYear)
        }
        return Interval(start, start.plus(Months.THREE).minus(1))
    }

    fun getTimeFromSeconds(time: Int): String {
        // Example: 3725 -> hour 1, min 2, sec 5 -> "01:02:05". Input 125 has no hours and prints
        // "02:05".
        val sec = time % 60
        val min = time / 60 % 60
        val hour = time / 3600
        return if (hour > 0) String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec) else String.format(Locale.getDefault(), "%02d:%02d", min, sec)
    }

    fun getDayMillis(millis: Long): Long {
        // Gives midnight of the given instant in the device's default time zone, which is useful
        // as a per-day grouping key.
        return DateTime(millis, DateTimeZone.forTimeZone(TimeZone.getDefault())).withTimeAtStartOfDay().millis
    }

    fun getDeviceDateFromMillis(millis: Long, rawDate: Boolean): String {
        val localTimeZone = TimeZone.getDefault()
        val inputTime = DateTime(millis, DateTimeZone.forTimeZone(localTimeZone)).withTimeAtStartOfDay()
        val nowTime = DateTime(DateTimeZone.forTimeZone(localTimeZone)).withTimeAtStartOfDay()
        val delta = Days.daysBetween(nowTime, inputTime).days
        // Within one day of today, this gives a word unless rawDate is set. Otherwise it gives the
        // full date.
        return if (!rawDate && Math.abs(delta) <= 1) {
            TimeFormatUtils.getWordByDelta(delta)
        } else TimeFormatUtils.getRawDateFromMillis(millis)

    }

    fun getSimplifiedDeviceDateFromMillis(millis: Long): String {
        val localTimeZone = TimeZone.getDefault()
        val inputTime = DateTime(millis, DateTimeZone.forTimeZone(localTimeZone)).withTimeAtStartOfDay()
        val nowTime = DateTime(DateTimeZone.forTimeZone(localTimeZone)).withTimeAtStartOfDay()
        val formatter = SimpleDateFormat(MONTH_FORMAT, Locale.getDefault())
        val date = Date(inputTime.millis)
        val delta = Days.daysBetween(nowTime, inputTime).days
        // Today and yesterday get words. Any delta from -28 up, including every future day, gets
        // the short numeric date. Older dates show the standalone month name if they fall in the
        // current year, and the short month and year if not.
        return when {
            delta == TODAY -> App.applicationContext().getString(R.string.today)
            delta == YESTERDAY -> App.applicationContext().getString(R.string.yesterday)
            delta >= MONTH -> inputTime.toString(TimeFormatUtils.shortDateTimeFormatter)
            else -> if (inputTime.year == nowTime.year) {
                formatter.format(date)
            } else String.format("%s %s", inputTime.monthOfYear().asShortText, inputTime.year)
        }
    }

    fun getCustomerSaleDate(millis: Long): String {
        val localTimeZone = TimeZone.getDefault()
        val inputTime = DateTime(millis, DateTimeZone.forTimeZone(localTimeZone))
        val nowTime = DateTime(DateTimeZone.forTimeZone(localTimeZone))
        // Drops the year when the sale falls in the current year. Both branches use the short
        // numeric day/month order.
        return if (nowTime.year == inputTime.year) {
            DateTime(millis).toString(TimeFormatUtils.shortDateWithoutYearTimeFormatter)
        } else DateTime(millis).toString(TimeFormatUtils.shortDateTimeFormatter)
    }

    /**
     * Empty string means there is no date
     */
    fun getInboxTimeFormat(millis: Long): String {
        return TimeFormatUtils.getInboxTimeFormatWithoutTime(millis, true)
    }

    fun getInboxTimeFormatWithoutTime(millis: Long, withTime: Boolean): String {
        // Zero or negative millis is treated as "no date" and returns an empty string.
        if (millis > 0) {
            val localTimeZone = TimeZone.getDefault()
            val inputTime = DateTime(millis, DateTimeZone.forTimeZone(localTimeZone)).withTimeAtStartOfDay()
            val nowTime = DateTime(DateTimeZone.forTimeZone(localTimeZone)).withTimeAtStartOfDay()
            val yearDiff = nowTime.year != inputTime.year
            val delta = Days.daysBetween(nowTime, inputTime).days
            // Order of checks: within one day gives a word, the same year gives a date without
            // year, anything else gives the full date.
            val dateText = if (Math.abs(delta) <= 1) {
                getWordByDelta(delta)
            } else if (!yearDiff) {
                getRawDateFromMillisWithoutYear(millis)
            } else {
                getRawDateFromMillis(millis)
            }
            return if (withTime) {
                dateText + ", " + getShortTime(millis)
            } else {
                dateText
            }
        }
        return ""
    }

    fun getDateFromRawString(date: String): DateTime {
        // Parses with the locale-dependent dateFormat. Only IllegalArgumentException is caught,
        // and a failure falls back to the current instant rather than an error.
        return try {
            dateFormat.parseDateTime(date)
        } catch (e: IllegalArgumentException) {
            DateTime.now()
        }

    }

    fun getTimeForCustomFieldsFromRawString(date: String): String {
        // Reformats the parsed date as year-month-day and appends a midnight time, such as
        // "yyyy-MM-dd 00:00:00".
        return getDateFromRawString(date).toString(DATE_FROM_WEB) + " 00:00:00"
    }

    /**
     * month and day are 1-based, as Joda expects. The time is midnight in the default zone.
     */
    fun getRawDateFromYMD(year: Int, month: Int, day: Int): String {
        return DateTime(year, month, day, 0, 0).toString(dateFormat)
    }

    private fun getRawDateFromMillis(millis: Long): String {
        return DateTime(millis).toString(dateFormat)
    }

    private fun getRawDateFromMillisWithoutYear(millis: Long): String {
        return DateTime(millis).toString(dateFormatWithoutYear)
    }

    private fun getWordByDelta(delta: Int): String {
        // Returns an empty string for any delta other than -1, 0 or 1. Callers check abs(delta) <=
        // 1 before calling.
        var word = ""
        when (delta) {
            TOMORROW -> word = App.applicationContext().getString(R.string.tomorrow)
            TODAY -> word = App.applicationContext().getString(R.string.today)
            YESTERDAY -> word = App.applicationContext().getString(R.string.yesterday)
        }
        return word
    }

    fun getShortDate(millis: Long): String {
        return TimeFormatUtils.getShortDate(DateTime(millis))
    }

    fun getShortDate(date: DateTime): String {
        return date.toString(TimeFormatUtils.shortDateTimeFormatter)
    }

    fun getShortTime(millis: Long): String {
        return TimeFormatUtils.getShortTime(DateTime(millis))
    }

    fun getShortTime(date: DateTime): String {
        return date.toString(TimeFormatUtils.timeFormat)
    }

    fun getAllDayDateTime(date: DateTime): DateTime {
        // Seconds and millis are cleared so the result matches isAllDay exactly, and
        // todayAllDayDateTime and tomorrowAllDayDateTime rely on it.
        return date.withHourOfDay(23).withSecondOfMinute(0).withMillisOfSecond(0).withMinuteOfHour(59)
    }

    fun getDuration(time: Long): String {
        // Input is in milliseconds. Example: 125000 -> 2 min 5 s, printed as "2 <minutes word> 5
        // <seconds word>". Durations of an hour or more switch to "hh:mm:ss".
        val seconds = time / 1000
        val mins = seconds / 60 % 60
        val hours = seconds / 3600
        return if (hours > 0) String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, mins, seconds % 60) else mins.toString() + " " + App.applicationContext().getString(R.string.call_duration_minutes) + " " + seconds % 60 + " " + App.applicationContext().getString(R.string.call_duration_seconds)
    }

    fun getDurationIntervalMinutes(minuteInterval: Int, date: DateTime): DateTime {
        // Sets the time to 00:minuteInterval:00 on the same day. Millis of second are kept, and
        // Joda throws if minuteInterval is outside 0..59.
        return date.withHourOfDay(0).withSecondOfMinute(0).withMinuteOfHour(minuteInterval)
    }
}
