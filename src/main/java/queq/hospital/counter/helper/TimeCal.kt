/*
 * Turns a start timestamp into an elapsed-time label measured against the device clock, with the
 * unit words read from the language config held in GlobalSharePref. Both public functions run the
 * same steps: they bring the input to a full date-time, parse it, subtract it from now, and split
 * the gap into hours and minutes.
 */
package queq.hospital.counter.helper

import android.content.Context
import queq.hospital.counter.utils.GlobalSharePref
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object TimeCal {
    fun getDiffTime(startTime: String, context: Context): String {
        val currentTime = Calendar.getInstance().time
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return try {
            val tempDate: Date
            // After trimming, which also drops control characters, input with no inner space is
            // treated as a bare time of day and dated today; anything else must already match the
            // full pattern.
            if (startTime.trim { it <= ' ' }.indexOf(' ') < 0) { //CHECK ONLY TIME HAS BEEN SENT
                val currDate =
                    format.format(Date())
                // The first ten characters of the formatted current moment are exactly the
                // yyyy-MM-dd part.
                val nowDate = currDate.substring(0, 10)
                tempDate = format.parse("$nowDate ${startTime.trim { it <= ' ' }}")

            } else {//CHECK DATE AND TIME HAS BEEN SENT
                tempDate = format.parse(startTime.trim { it <= ' ' })
            }

            val diffTime = currentTime.time - tempDate.time
            val diffTotalMinutes = diffTime / 1000 / 60
            val diffMinutes = diffTime / (60 * 1000) % 60
            val diffHour = diffTime / (60 * 60 * 1000) % 24
            // Example: a start of 08:15:00 today, read at 10:40, gives 145 total minutes, so hour
            // 2 and minute 25; the label is a leading space, 2, the hours word, 25 and the minute
            // word. Hours wrap at 24, so a 26-hour gap shows as 2. A start in the future gives a
            // negative total and takes the minutes-only branch.
            if (diffTotalMinutes >= 60) {
                " $diffHour ${GlobalSharePref.languageConfigFile!!.main_page!!.txt_hours} $diffMinutes ${GlobalSharePref.languageConfigFile!!.main_page!!.txt_minute}"
            } else {
                " $diffMinutes ${GlobalSharePref.languageConfigFile!!.main_page!!.txt_minute}"
            }

        } catch (e: ParseException) {
            // Only parse failures are caught, and they yield an empty string; a null language
            // config or main page throws NullPointerException out of the function.
            e.printStackTrace()
            ""
        }

    }

    /**
     * Runs the same steps as getDiffTime, so it gives the same label for the same input and clock.
     */
    fun getFormatTime(startTime: String, context: Context): String {
        val currentTime = Calendar.getInstance().time
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        return try {
            val tempDate: Date
            if (startTime.trim { it <= ' ' }.indexOf(' ') < 0) { //CHECK ONLY TIME HAS BEEN SENT
                val currDate =
                    format.format(Date())
                val nowDate = currDate.substring(0, 10)
                tempDate = format.parse("$nowDate ${startTime.trim { it <= ' ' }}")

            } else {//CHECK DATE AND TIME HAS BEEN SENT
                tempDate = format.parse(startTime.trim { it <= ' ' })
            }

            val diffTime = currentTime.time - tempDate.time
            val diffTotalMinutes = diffTime / 1000 / 60
            val diffMinutes = diffTime / (60 * 1000) % 60
            val diffHour = diffTime / (60 * 60 * 1000) % 24
            if (diffTotalMinutes >= 60) {
                " $diffHour ${GlobalSharePref.languageConfigFile!!.main_page!!.txt_hours} $diffMinutes ${GlobalSharePref.languageConfigFile!!.main_page!!.txt_minute}"
            } else {
                " $diffMinutes ${GlobalSharePref.languageConfigFile!!.main_page!!.txt_minute}"
            }

        } catch (e: ParseException) {
            e.printStackTrace()
            ""
        }

    }
}
