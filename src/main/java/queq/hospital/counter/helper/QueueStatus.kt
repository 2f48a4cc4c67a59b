/*
 * Holds a display text and a color for a queue entry, both derived from three integer codes
 * through property setters. statusAppointment and patientType each replace the same text, and
 * statusID chooses the color. displayText() and displayColor() therefore reflect whichever setters
 * ran last. Strings and colors come from Service.context, and the constructor's context is used
 * only for the starting color.
 */
package queq.hospital.counter.helper

import android.app.Activity
import android.content.Context

import androidx.core.content.ContextCompat

import queq.hospital.counter.R

class QueueStatus(context: Context) : Activity(){
    /**
     * Starts empty and stays empty until a setter maps a known code or statusID reaches its
     * fallback.
     */
    private var mDisplayText = ""
    private var mDisplayColor: Int = ContextCompat.getColor(context, R.color.status_color_00)

    fun displayText(): String {
        return mDisplayText
    }

    fun displayColor(): Int {
        return mDisplayColor
    }

    var statusAppointment: Int = 0
        set(status) {
            field = status
            // Codes other than 1, 11, 12 and 13 store the value but leave the current text as it
            // was.
            when(status) {
                1 -> {
                    mDisplayText = Service.context.getString(R.string.statusAppointment1)
                }
                11 -> {
                    mDisplayText = Service.context.getString(R.string.statusAppointment11)
                }
                12 -> {
                    mDisplayText = Service.context.getString(R.string.statusAppointment12)
                }
                13 -> {
                    mDisplayText = Service.context.getString(R.string.statusAppointment13)
                }
            }
        }

    var patientType: Int = 0
        set(type) {
            field = type
            // Writes the same text field as statusAppointment, so setting patientType after
            // statusAppointment overwrites the appointment text, and the reverse also holds.
            when(type) {
                1 -> {
                    mDisplayText = Service.context.getString(R.string.patientType1)
                }
                2 -> {
                    mDisplayText = Service.context.getString(R.string.patientType2)
                }
                3 -> {
                    mDisplayText = Service.context.getString(R.string.patientType3)
                }
                4 -> {
                    mDisplayText = Service.context.getString(R.string.patientType4)
                }
                5 -> {
                    mDisplayText = Service.context.getString(R.string.patientType5)
                }
                6 -> {
                    mDisplayText = Service.context.getString(R.string.patientType6)
                }
            }
        }

    var statusID: Int = 0
        set(status) {
            field = status
            // Codes 10, 11, 90, 91 and 92 all map to the same color.
            when(status) {
                0 -> {
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_0)
                }
                1 -> {
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_1)
                }
                10 -> {
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_90)
                }
                11 -> {
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_90)
                }
                90 -> {
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_90)

                }
                91 -> {
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_90)
                }
                92 -> {
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_90)

                }
                else -> {
                    // Any other code also replaces the text with the number itself. For example,
                    // statusID = 5 shows "5" and overwrites text set by the other two setters.
                    mDisplayText = status.toString()
                    mDisplayColor = ContextCompat.getColor(Service.context, R.color.status_color_00)
                }
            }
        }


}
