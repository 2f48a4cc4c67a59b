/*
 * Both dates are the device's current time in its default time zone. getCurrentDate follows the
 * device locale, while getCurrentDateFormat pins Locale.US so its text is the same on every
 * device.
 */
package queq.hospital.counter.helper

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Today's date as the screens show and compare it, and the app's version text.
 */
object General {

    @JvmStatic
    fun getCurrentDate(context: Context): String =
            SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(Date())

    /** Same form as the dates the appointment screen sends: yyyy-MM-dd. */
    @JvmStatic
    fun getCurrentDateFormat(context: Context?): String =
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /**
     * Exposes the top-level getVersion in utils to Java callers as a static method.
     */
    @JvmStatic
    fun getVersion(context: Context): String = queq.hospital.counter.utils.getVersion(context)
}
