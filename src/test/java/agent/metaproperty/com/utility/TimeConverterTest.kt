/*
 * Checks TimeConverter's formatting and parsing of server timestamps. The tests cover the expected
 * output patterns, the handling of text that is not a date, and a round trip from getTime's
 * milliseconds back through getDate.
 */
package agent.metaproperty.com.utility

import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class TimeConverterTest {

    @Test
    fun convertsServerDatesToTheScreensPatterns() {
        val server = "2026-03-05 14:07:09"
        assertEquals("05 Mar 2026", TimeConverter.convertDate(server, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD_MMM_YYYY))
        assertEquals("14:07", TimeConverter.convertDate(server, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.HH_MM))
        // Full month and weekday names are expected in Indonesian ("Maret", "Kamis"), while the
        // short month "Mar" matches in both languages.
        assertEquals("05 Maret 2026", TimeConverter.convertDate(server, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD_MMMM_YYYY))
        assertEquals("Kamis, 05 Maret 2026", TimeConverter.convertDate(server, TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.EEEE_DD_MMMM_YYYY))
    }

    @Test
    fun textThatIsNotADateComesBackAsItWas() {
        // Unparseable input is expected back unchanged from convertDate, and as 0 from getTime.
        assertEquals("kemarin", TimeConverter.convertDate("kemarin", TimeConverter.YYYY_MM_DD_HH_MM_SS, TimeConverter.DD))
        assertEquals(0L, TimeConverter.getTime("kemarin"))
    }

    @Test
    fun getTimeAndGetDateAreEachOthersInverse() {
        val millis = TimeConverter.getTime("2026-12-31 23:59:00")
        // Calendar.getInstance uses the default time zone, so the year check holds only if getTime
        // also parses in that zone.
        val calendar = Calendar.getInstance().apply { timeInMillis = millis }
        assertEquals(2026, calendar.get(Calendar.YEAR))
        // Formatting the parsed millis gives back day 31, month 12 and hour 23 of the input.
        assertEquals("31", TimeConverter.getDate(millis, TimeConverter.DD))
        assertEquals("12", TimeConverter.getDate(millis, TimeConverter.MM))
        assertEquals("23", TimeConverter.getDate(millis, TimeConverter.HH))
    }
}
