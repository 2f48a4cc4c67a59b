/*
 * Handles a loaded station list. When the list has entries, it opens a station picker whose
 * selection sets the activity's station ID, loads that station's time slots for the chosen date,
 * and picks a slot to display. When the list is empty, it only rewrites the station label. The
 * activity's currentDate, addDate, currentStationID and dataTimeSlot act as shared state, so the
 * outcome depends on what other handlers have already set there.
 */
package queq.hospital.counter.activity.ui.appointment

import android.widget.TextView

import queq.hospital.counter.R
import queq.hospital.counter.responsemodel.GetStationListForAppointmentResponse
import queq.hospital.counter.utils.GlobalSharePref

class StationListLoaded(private val activity: AddAppointmentActivity) : Function1<GetStationListForAppointmentResponse, Unit> {

    override fun invoke(stationListAppointment: GetStationListForAppointmentResponse) {
        if (!stationListAppointment.station_list.isNullOrEmpty()) {
            val callbackStation = { station: String ->
                val selectStationID = stationListAppointment.station_list.firstOrNull {
                                            it.station_name == station
                }
                var date = activity.sendDateToAPI(activity.currentDate)
                if (!activity.addDate.isNullOrEmpty()) {
                    // The request date is addDate only when addDate is set and differs from
                    // currentDate; in every other case it is currentDate.
                    date = if (activity.currentDate == activity.addDate) {
                        activity.sendDateToAPI(activity.currentDate)
                    } else {
                        activity.sendDateToAPI(activity.addDate)
                    }
                }
                activity.currentStationID = selectStationID?.station_id ?: GlobalSharePref.stationID
                activity.dataPresenter.loadDataTimeSlot(activity.currentStationID, date) {dataTimeSlot ->
                    activity.dataTimeSlot = dataTimeSlot.time_list
                    if (activity.currentDate == activity.addDate) {
                        // When the picked date equals currentDate, the first slot's text and ID
                        // are used directly.
                        activity.updateTime(dataTimeSlot.time_list[0].time_text, selectStationID?.station_name, dataTimeSlot.time_list[0].id)
                    } else {
                        when {
                            activity.addDate.isNullOrEmpty() -> {
                                // With no date picked, the slot whose text equals txtTime is
                                // chosen; nothing is updated when no slot matches.
                                val time1 = activity.setDateTimeSlot(activity.timeNow, activity.currentDate)
                                dataTimeSlot.time_list.firstOrNull {
                                    it.time_text == activity.txtTime
                                }?.id?.let { slotId ->
                                    activity.updateTime(time1, selectStationID?.station_name, slotId)
                                }
                            }
                            else -> {
                                // For a later date the first slot is taken; nothing is updated
                                // when time_list is empty.
                                dataTimeSlot.time_list.firstOrNull()?.let { activity.updateTime(it.time_text, selectStationID?.station_name, it.id) }
                            }
                        }
                    }
                }
            }
            // The sheet gets the full station list and reports the tapped station's name back to
            // callbackStation.
            StationAppointmentBottomSheetFragment(
                    stationListAppointment.station_list,
                    callbackStation
            ).show(activity.supportFragmentManager, "StationAppointmentBottomSheetFragment")
        } else {
            // Without stations there is no picker; " (" is turned into a line break before the
            // parenthesis.
            activity.findViewById<TextView>(R.id.txtStationName).text = activity.currentStation.replace(" (", "\n(")
        }
    }
}
