/*
 * Supplies station names to the wheel picker by position and returns an empty string when the list
 * is empty.
 */
package queq.hospital.counter.activity.ui.appointment

import queq.hospital.counter.packagemodel.StationListAppointmentResponse

class StationPickerAdapter(private var stationAppointmentList: ArrayList<StationListAppointmentResponse>,
) : WheelAdapter() {

    /**
     * With three or more stations, position -1 maps to the last station so the wrapping wheel can
     * show the entry before the first. For example, four stations give index 3 for -1. Cases 0 and
     * 1 read the same index the else branch would. Lists of one or two are indexed directly by
     * position.
     */
    override fun getValue(position: Int): String {
        return when {
            stationAppointmentList.isEmpty() -> {
                ""
            }
            stationAppointmentList.size >= 3 -> {
                when (position) {
                    -1 -> {
                        stationAppointmentList[stationAppointmentList.lastIndex].station_name
                    }
                    0 -> {
                        stationAppointmentList[0].station_name
                    }
                    1 -> {
                        stationAppointmentList[1].station_name
                    }
                    else -> {
                        stationAppointmentList[position].station_name
                    }
                }
            }
            else -> {
                stationAppointmentList[position].station_name
            }
        }
    }

    override fun getPosition(vale: String): Int {
        return 0
    }

    override fun getTextWithMaximumLength(): String {
        return ""
    }
}
