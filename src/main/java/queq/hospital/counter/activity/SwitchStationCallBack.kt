/*
 * Handles the station list response. On success with a non-empty department list, it shows
 * DialogSwitchStation1. When the user picks stations, it updates the activity's multiStation and
 * switchStation, reloads the room and station lists, optionally refreshes the header, sets
 * stationId and reconnects the web socket. The switchStation state is updated before the reloads,
 * so they receive the new selection. A TokenException raised while handling the response sends the
 * user back to login.
 */
package queq.hospital.counter.activity

import com.connect.service.CheckResult
import com.connect.service.TokenException
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.customui.HeaderView
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.dialog.DialogSwitchStation1
import queq.hospital.counter.packagemodel.M_Switch_Station
import queq.hospital.counter.packagemodel.M_Switch_Station_List
import retrofit2.Call
import service.library.connection.listener.CallBack

 class SwitchStationCallBack(private val activity: QueueActivity) : CallBack<M_Switch_Station_List> {
    override fun onSuccess(call: Call<M_Switch_Station_List>, response: M_Switch_Station_List?) {
        if (response != null) {
            try {
                if (CheckResult.checkSusscess(response.return_code)) {
                    if (response.getDepartmentList() != null && response.getDepartmentList().isNotEmpty()) {
                        val station = DialogSwitchStation1(activity, response.getDepartmentList())
                        station.show()

                        // The callback closes the dialog itself with station.dismiss() as its last
                        // step, after the reconnect.
                        station.setOnDismissListener(object : DialogSwitchStation1.OnDialogDismissListener {
                            override fun onSwitchOnline(s: String, list: ArrayList<M_Switch_Station>, i: Int) {
                                activity.clickSwitchStation = 1
                                // With zero or one station, the loop runs at most once, so
                                // multiStation takes that station's ID and name. For example, a
                                // single station with id 7 sets the ID to "7". With two or more
                                // stations, the activity's station list is emptied instead.
                                if (list.size < 2) {
                                    for (index in list.indices) {
                                        val station_id = list[index].station_id
                                        val station_name = list[index].station_name
                                        activity.multiStation.setStationID(station_id.toString())
                                        activity.multiStation.setStationName(station_name)
                                    }
                                    // Assigns the dialog's list object itself rather than a copy,
                                    // so later changes to either are shared.
                                    activity.switchStation.station_list = list
                                } else {
                                    activity.switchStation.station_list.clear()
                                }
                                activity.dataPresenter.loadSwitchRoomList(activity.switchStation, true)
                                activity.dataPresenter.loadStationList(activity.switchStation, true)
                                // Runs after the loop, so the name s replaces any station_name set
                                // above.
                                activity.multiStation.setStationName(s)
                                // Only when i is 1 are the on-screen station label and the header
                                // rewritten with s.
                                if (i == 1) {
                                    activity.findViewById<TextViewCustomRSU>(R.id.tvStationName)!!.setText(s)
                                    activity.findViewById<HeaderView>(R.id.header).setContent(activity.pref.hospitalName, s, true, true)
                                }

                                // After the list was cleared, or was empty, index 0 does not exist
                                // and stationId keeps its value.
                                if (activity.switchStation.station_list.isNotEmpty()) {
                                    activity.stationId = activity.switchStation.station_list.get(0)
                                }
                                // The reconnect happens only after stationId, the lists and the
                                // reloads above are in place.
                                activity.disconnect()
                                activity.initWebSocket()
                                station.dismiss()
                            }
                        })
                    }
                }

            } catch (e: TokenException) {
                // The server's return_message from this response is passed to backLogin.
                activity.backLogin(response.return_message)
            }
        }
    }

    override fun onError(call: Call<M_Switch_Station_List>, t: Throwable) {
    }
}
