/*
 * Handles the station-list reply when switching stations. On a success code it turns the JSON
 * station list into objects and shows a picker dialog, and that dialog's dismissal is passed to
 * the presenter's switch handler. On failure, code 9001 sends the user back to login and any other
 * code shows the server message in a dialog.
 */
package queq.hospital.counter.activity.ui.main

import com.google.gson.reflect.TypeToken

import io.reactivex.functions.Consumer

import queq.hospital.counter.dialog.DialogSwitchStation
import queq.hospital.counter.helper.gson
import queq.hospital.counter.requestmodel.SwitchStationListRequest
import queq.hospital.counter.responsemodel.SwitchStationResponse
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.checkSuccess

class SwitchStationConsumer(private val presenter: LoadDataPresenter) :
    Consumer<SwitchStationListRequest> {
    override fun accept(t: SwitchStationListRequest) {
        // Reset before any branch runs, so it ends false for success and failure alike.
        presenter.checkNet = false
        if (t.return_code.checkSuccess()) {
            // An empty station list shows nothing at all, not even a message.
            if (t.station_list.size() != 0) {
                val listSwitchStation = ArrayList<SwitchStationResponse>()
                val type = object : TypeToken<List<SwitchStationResponse>>() {

                }.type
                val list: ArrayList<SwitchStationResponse> =
                    gson.fromJson(t.station_list, type)

                listSwitchStation.addAll(list)

                val switchStation = DialogSwitchStation(presenter.context, listSwitchStation)
                switchStation.show()
                switchStation.setOnDismissListener {
                    // The presenter must have set onClickSwitchStation before a reply arrives,
                    // otherwise the non-null assertion throws when the dialog is dismissed.
                    presenter.onClickSwitchStation!!.invoke(it)
                    switchStation.dismiss()
                }
            }
        } else {
            if (t.return_code == "9001") {
                presenter.backLogin(t.return_message)

            } else {
                alertDialogNegative(presenter.context, t.return_message)

            }
        }
    }
}
