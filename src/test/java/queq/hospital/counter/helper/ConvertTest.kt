/*
 * Tests the month and date helpers. showMonth maps Thai abbreviations to two-digit numbers and
 * English names or numbers to the wanted language's abbreviation. showDate adds 543 to the year
 * only for "th", so a year Y becomes Y + 543.
 */
package queq.hospital.counter.helper

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.Year

/** Month names of the dates the appointment list, the statistics and the tickets show. */
class ConvertTest {

    @Test
    fun monthAbbreviationsMapInEitherLanguage() {
        assertEquals("03", showMonth("มี.ค.", "th"))
        assertEquals("01", showMonth("ม.ค.", "th"))
        // Asking for "th" with an English name gives the Thai abbreviation. Asking for "en" gives
        // the English abbreviation with a trailing period.
        assertEquals("มี.ค.", showMonth("Mar", "th"))
        assertEquals("Mar.", showMonth("Mar", "en"))
        assertEquals("Mar.", showMonth("03", "en"))
        assertEquals("Mar.", formatMonth("Mar", "en"))
    }

    @Test
    fun onlyThaiDatesTakeTheBuddhistYear() {
        // The current year is used, so the expected values follow the clock.
        val year = Year.now().value
        assertEquals("05 Mar. $year", showDate("05 Mar $year", "en"))
        assertEquals("05 มี.ค. ${year + 543}", showDate("05 Mar $year", "th"))
    }
}
