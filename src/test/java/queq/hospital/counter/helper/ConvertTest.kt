package queq.hospital.counter.helper

import org.junit.Assert.assertEquals
import org.junit.Test

/** Month names of the dates the appointment list, the statistics and the tickets show. */
class ConvertTest {

    @Test
    fun monthAbbreviationsMapInEitherLanguage() {
        assertEquals("03", showMonth("มี.ค.", "th"))
        assertEquals("01", showMonth("ม.ค.", "th"))
        assertEquals("มี.ค.", showMonth("Mar", "th"))
        assertEquals("Mar.", showMonth("Mar", "en"))
        assertEquals("Mar.", showMonth("03", "en"))
    }
}
