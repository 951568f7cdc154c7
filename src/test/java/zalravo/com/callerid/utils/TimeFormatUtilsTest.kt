/*
 * Pins Joda-Time's clock inside a fourth quarter to check that nextQuarter rolls into the next
 * year. The quarter must start at that year's first instant and end one millisecond before its
 * second quarter. @After restores the system clock so the fixed time can't reach other tests.
 */
package zalravo.com.callerid.utils

import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test

class TimeFormatUtilsTest {
    @After
    fun realClock() = DateTimeUtils.setCurrentMillisSystem()

    @Test
    fun nextQuarterFromTheLastQuarterIsInTheNextYear() {
        DateTimeUtils.setCurrentMillisFixed(DateTime(2026, 11, 17, 12, 0).millis)
        val quarter = TimeFormatUtils.nextQuarter()
        assertEquals(listOf(DateTime(2027, 1, 1, 0, 0), DateTime(2027, 4, 1, 0, 0).minus(1)), listOf(quarter.start, quarter.end))
    }
}
