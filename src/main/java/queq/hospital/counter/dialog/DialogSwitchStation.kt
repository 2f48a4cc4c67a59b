/*
 * Shows a non-cancellable dialog that lists stations and, on confirm, sends the stored station
 * list to the switch-station service. The constructor inflates the layout, sets the translated
 * texts, fills the recycler through SwitchDepartmentItemAdapter and builds the network client. The
 * confirm row removes its own click listener until the call answers, so the dialog sends only one
 * request at a time. A successful reply rewrites the global station list, ID and name from the
 * response, then reports 1 to the callback set through setOnDismissListener. The close button
 * records 0 and dismisses.
 */
package queq.hospital.counter.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.thekhaeng.pushdownanim.PushDownAnim

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.adapter.SwitchDepartmentItemAdapter
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.packagemodel.SwitchStation
import queq.hospital.counter.requestmodel.MSwitchOnlineRequest
import queq.hospital.counter.responsemodel.StationOnlineResponse
import queq.hospital.counter.responsemodel.SwitchStationResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

import retrofit2.Call

import service.library.connection.NetworkConnect
import service.library.connection.listener.CallBack

class DialogSwitchStation(private val activity: Context, switchStationList: ArrayList<SwitchStationResponse>) : Dialog(activity), View.OnClickListener {
    private val btnClosed by lazy { findViewById<ImageButton>(R.id.btnClosed) }
    /**
     * Delegates.notNull throws if read before assignment; the init block assigns both, so they are
     * readable once the constructor returns.
     */
    var txtDepart by Delegates.notNull<TextViewCustomRSU>()
    var tvConfirm by Delegates.notNull<TextViewCustomRSU>()
    private val linearConfirm by lazy { findViewById<LinearLayout>(R.id.linearConfirm) }

    private val recyclerDepartment: RecyclerView
    private val switchDepartmentItemAdapter: SwitchDepartmentItemAdapter
    private val serviceNetworkConnect: NetworkConnect<CallService>
    /**
     * Stays null until setOnDismissListener is called.
     */
    private var clickStation: ((clickConfirm: Int) -> Unit)? = null

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_switch_station)

        // Both views shrink to 77% of their size while pressed.
        PushDownAnim.setPushDownAnimTo(btnClosed, linearConfirm).setScale(PushDownAnim.MODE_SCALE, 0.77f)
        window!!.decorView.setBackgroundResource(android.R.color.transparent)
        window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        // Back presses and outside touches do not close the dialog, so the close button is its own
        // way out.
        setCancelable(false)

        recyclerDepartment = findViewById(R.id.recyclerDepartment)

        findViewById<TextViewCustomRSU>(R.id.tvConfirm).apply {
            text = GlobalSharePref.languageConfigFile.switch_station_page.btn_confirm
            tvConfirm = this
        }
        findViewById<TextViewCustomRSU>(R.id.txtDepart).apply {
            text = GlobalSharePref.languageConfigFile.switch_station_page.txt_title_select_department
            txtDepart = this
        }

        switchDepartmentItemAdapter = SwitchDepartmentItemAdapter(activity, switchStationList)

        this.recyclerDepartment.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        this.recyclerDepartment.adapter = switchDepartmentItemAdapter

        // setStationOnline sends its calls through this client, which targets the endpoint
        // returned by URLRequest.getEndPointThonburi.
        serviceNetworkConnect = NetworkConnect(activity, URLRequest.getEndPointThonburi(activity), CallService::class.java)


        btnClosed.setOnClickListener(this)
        linearConfirm.setOnClickListener(this)
    }

    /**
     * Stores the callback that setStationOnline calls with 1 after a successful switch; it is
     * separate from Dialog's own dismiss listener, so the close button does not call it.
     */
    fun setOnDismissListener(listener: (clickConfirm: Int) -> Unit) {
        clickStation = listener
    }

    override fun onClick(v: View) {
        when (v) {
            btnClosed -> {
                clickConfirm = 0
                dismiss()
            }
            linearConfirm -> {
                // A selected station only allows the request; the body sent is
                // GlobalSharePref.jsonStationList.
                switchDepartmentItemAdapter.selectedStation?.let {
                    // It is turned back on when the service answers, whatever the reply.
                    linearConfirm.setOnClickListener(null) //ป้องกันการยิง service ซ้ำ
                    setStationOnline(GlobalSharePref.jsonStationList)
                }
            }
        }
    }
    /**
     * Stays 0 unless a successful switch sets it to 1 just before the callback fires.
     */
    private var clickConfirm = 0
    private val stationListID = ArrayList<SwitchStation>()

    /**
     * Wraps the array as station_list, posts it with the user token, and restores the confirm
     * listener on success, on an error code and on transport failure alike.
     */
    private fun setStationOnline(station_id: JsonArray) {
        val request = MSwitchOnlineRequest().apply {
            station_list = station_id
        }
        serviceNetworkConnect.run {
            callService(service().switchStation(GlobalSharePref.userToken, request), object : CallBack<StationOnlineResponse> {
                override fun onSuccess(call: Call<StationOnlineResponse>, response: StationOnlineResponse) {
                    try {
                        if (response.return_code == "0000") {

                            linearConfirm.setOnClickListener(this@DialogSwitchStation)

                            val userToken = GlobalSharePref.userToken
                            // The reply is applied only with a non-empty token; otherwise nothing
                            // is stored and the callback is not called.
                            if (userToken.isNullOrEmpty() == false && GlobalSharePref.userToken != "") {
                                clickConfirm = 1
                                var updateStationOnline = JsonArray() //สำหรับ call api บันทึก station_id เฉพาะ object
                                var updateStationOnlineLists = JsonObject()
                                // These keep the last element's values, so with several stations
                                // the global ID comes from the final one; station_ids 10 then 11
                                // leave stationID = 11.
                                var stationID = 0
                                var stationName = ""

                                // A missing or mistyped field ends the loop silently; elements
                                // already added are still saved below, and stationID and
                                // stationName keep whatever was read before the failure.
                                try {

                                    if (response.station_list.isJsonArray) {
                                        for (stationListJson in response.station_list) {

                                            val switchStationListJson = stationListJson.asJsonObject

                                            // Written once per element, so the stored hospital ID
                                            // is the last element's.
                                            SharePrefUtils.prefHospitalID = switchStationListJson["hospital_id"].asInt
                                            stationID = switchStationListJson["station_id"].asInt
                                            stationName = switchStationListJson["station_name"].asString

                                            // hospital_id is stripped because the saved list
                                            // becomes the station_list of the next confirm
                                            // request.
                                            if (switchStationListJson.keySet().contains("hospital_id")) {
                                                switchStationListJson.remove("hospital_id")
                                            }

                                            updateStationOnline.add(switchStationListJson)
                                            updateStationOnlineLists.add("station_list", updateStationOnline)
                                        }

                                    }
                                } catch (e: Throwable) {
                                }

                                // Saved even when empty, for example if the response is not an
                                // array or the first element fails. In that case the previous list
                                // is replaced, and the ID and name become 0 and "".
                                GlobalSharePref.jsonStationList = updateStationOnline
                                GlobalSharePref.stationID = stationID
                                GlobalSharePref.stationName = stationName
                                SharePrefUtils.prefHospitalStation = GlobalSharePref.stationName
                                // Requires setOnDismissListener to have been called; otherwise the
                                // exception is caught and logged by the outer catch.
                                clickStation!!.invoke(clickConfirm)
                            }
                        } else {
                            linearConfirm.setOnClickListener(this@DialogSwitchStation)
                            // Any other return code shows the server's message and leaves stored
                            // state unchanged.
                            alertDialogPositive(activity, response.return_message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A transport failure only turns confirm back on; no message is shown and the
                // callback is not called.
                override fun onError(call: Call<StationOnlineResponse>, t: Throwable) {
                    linearConfirm.setOnClickListener(this@DialogSwitchStation)
                }

            })

        }




    }
}
