/*
 * Shows queue statistics for either the current station or the whole hospital, and lets the user
 * refresh them or pick another date. onCreate binds the layout and calls init, which chooses the
 * station or hospital request from SetParameter.roomInfo, sends today's date and installs the
 * pull-to-refresh listener. onDateSet stores the picked day in calendar, and setDate reads it for
 * the date label and for later refresh requests. Every request builds a new NetworkConnect. Its
 * callback writes the totals into the binding, rebuilds the list adapter and stops the refresh
 * spinner, or shows the login dialog when the server returns another code.
 */
package queq.hospital.counter.activity.ui.statistic

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.DatePicker
import android.app.DatePickerDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialripple.MaterialRippleLayout
import com.orhanobut.hawk.Hawk
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.android.synthetic.main.activity_statistic.*
import queq.hospital.counter.R
import queq.hospital.counter.activity.BaseQueQActivity
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.adapter.StatisticItemAdapter
import queq.hospital.counter.databinding.ActivityStatisticBinding
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.showDate
import queq.hospital.counter.requestmodel.MRequestGetSTATStation
import queq.hospital.counter.requestmodel.RequestGetSTATStation
import queq.hospital.counter.responsemodel.GetSTATHospitalResponse
import queq.hospital.counter.responsemodel.MResponseGetSTATStationV2
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.alertDialogLogin
import retrofit2.Call
import service.library.connection.NetworkConnect
import service.library.connection.listener.CallBack
import timber.log.Timber

/**
 * Implements DatePickerDialog.OnDateSetListener, so this activity itself receives the date the
 * user picks.
 */
class StatisticActivity : BaseQueQActivity(), DatePickerDialog.OnDateSetListener {

    /**
     * Being lazy, setContentView runs at the first access in onCreate, after super.onCreate. Every
     * later access reuses the same binding.
     */
    private val bindingStatistic: ActivityStatisticBinding by lazy {
        DataBindingUtil.setContentView<ActivityStatisticBinding>(
            this, R.layout.activity_statistic
        )
    }
    /**
     * Stays null until onDateSet runs. Any setDate path that reads it must only run after a date
     * has been picked, because it is dereferenced with !!.
     */
    private var calendar: Calendar? = null
    /**
     * Replaced by a new instance on each request.
     */
    private var counterService: NetworkConnect<CallService>? = null
    private var counterItemAdapter: StatisticItemAdapter? = null
    override fun setStatusPrinter(printerConnected: Boolean) {
        header.setStatusPrinter(printerConnected)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingStatistic.setStatisticActivity(this)
        bindingStatistic.setLanguageConfigFile(GlobalSharePref.languageConfigFile.statistic_page)
        // The total shows "0 " until the first successful response replaces it.
        bindingStatistic.setTotalQ("0 ")
        // Adds a black ripple at 20% opacity with rounded corners to the back button.
        MaterialRippleLayout.on(bindingStatistic.ibtBack).rippleOverlay(true).rippleColor(Color.BLACK)
            .rippleAlpha(0.2f).rippleRoundedCorners(10).create();
        init()
    }


    /**
     * Sends the first request and sets the titles. It also registers the refresh listener, so it
     * must run after the binding exists.
     */
    fun init() {
        header.hidePrinter(true)
        // The request always carries a one-element list holding the saved station and room IDs.
        val getRooms = ArrayList<RequestGetSTATStation>()
        getRooms.add(
            RequestGetSTATStation(
                GlobalSharePref.stationID,
                GlobalSharePref.roomID
            )
        )
        // With true, setDate formats the current date as yyyy-MM-dd and does not read calendar.
        val today = setDate("sendToAPI", true)
        // Only the exact value "department" selects the station request. Any other value, null
        // included, selects the hospital request.
        if (SetParameter.roomInfo == "department") {
            callGetSTATStationV2(today, getRooms)
            bindingStatistic.setTopicTitle(GlobalSharePref.stationName)
            bindingStatistic.setSubTitle(GlobalSharePref.languageConfigFile.statistic_page.txt_booking_department)
        } else {
            getSTATHospitalList(
                today,
                SharePrefUtils.prefHospitalID,
                getRooms
            )
            bindingStatistic.setTopicTitle(SharePrefUtils.prefHospitalName)
            bindingStatistic.setSubTitle(GlobalSharePref.languageConfigFile.statistic_page.txt_booking_hospital)
        }

        // Every "XX" in the localized txt_date template is replaced by the date as showDate
        // renders it for the current language.
        bindingStatistic.setDate(
            GlobalSharePref.languageConfigFile.statistic_page.txt_date.replace(
                Regex("XX"),
                showDate(today, GlobalSharePref.languageCode)
            )
        )
        // The refresh listener captures today and getRooms from this call. A refresh requests the
        // date picked in onDateSet, or today's date if none has been picked.
        refreshStatic?.setOnRefreshListener {
            if (SetParameter.roomInfo == "department") {
                callGetSTATStationV2(calendar?.let { setDate("sendToAPI", false) } ?: today, getRooms)
                // A refresh resets only the title. The subtitle keeps what init set.
                bindingStatistic?.setTopicTitle(GlobalSharePref.stationName)
            } else {
                getSTATHospitalList(
                    calendar?.let { setDate("sendToAPI", false) } ?: today,
                    SharePrefUtils.prefHospitalID,
                    getRooms
                )
                bindingStatistic?.setTopicTitle(SharePrefUtils.prefHospitalName)
            }

        }

    }

    /**
     * DatePicker months are zero-based, as Calendar.set expects, so month is passed on unchanged.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // getInstance starts from the current moment, and set replaces only the year, month and
        // day.
        calendar = Calendar.getInstance()
        calendar?.set(year, month, dayOfMonth)
        // Only the label changes here. No request is sent, so the picked date is fetched on the
        // next refresh.
        bindingStatistic.setDate(
            GlobalSharePref.languageConfigFile.statistic_page.txt_date.replace(
                Regex("XX"),
                setDate("setTextDate", false)
            )
        )
    }

    /**
     * "sendToAPI" gives yyyy-MM-dd and any other value gives dd/MM/yyyy. firstCallService matters
     * only for "sendToAPI", where true means the current date and false means calendar.
     */
    private fun setDate(setFormatDate: String, firstCallService: Boolean): String {
        val formatDate: String
        if (setFormatDate == "sendToAPI") {
            val dateAPI = SimpleDateFormat("yyyy-MM-dd")
            formatDate = if (firstCallService) {
                dateAPI.format(Date())
            } else {
                dateAPI.format(calendar!!.time)
            }

        } else {
            val showText = SimpleDateFormat("dd/MM/yyyy")
            formatDate = showText.format(calendar!!.time)
        }
        return formatDate
    }

    override fun onStart() {
        super.onStart()
        header.observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        header.observableNetwork(false)
    }

    /**
     * Closes the screen and plays the pull_in_left and push_out_right transition instead of the
     * default one.
     */
    fun finishActivity() {
        finish()
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right)
    }

    /**
     * The dialog action deletes the stored token under "PREF_USER_TOKEN" and opens LoginActivity.
     * This activity is not finished here.
     */
    private fun backLogin(msg: String) {
        alertDialogLogin(this@StatisticActivity, msg) {
            Hawk.delete("PREF_USER_TOKEN")
            val intent = Intent(this@StatisticActivity, LoginActivity::class.java)
            startActivity(intent)

        }
    }

    private fun getSTATHospitalList(
        date: String,
        hospitalID: Int,
        it: ArrayList<RequestGetSTATStation>

    ) {
        // Each call makes its own connection object and overwrites the field, so a refresh never
        // reuses the previous one.
        counterService =
            NetworkConnect(
                this,
                URLRequest.getEndPointThonburi(this),
                CallService::class.java
            )

        // The body carries the date, prefHospitalID and the room list, and the call is authorized
        // with the stored user token.
        counterService?.callService(
            counterService!!.service().getStatStationHospital(
                GlobalSharePref.userToken,
                MRequestGetSTATStation(
                    date,
                    SharePrefUtils.prefHospitalID,
                    it
                )
            ),
            object : CallBack<GetSTATHospitalResponse> {
                override fun onSuccess(call: Call<GetSTATHospitalResponse>, response: GetSTATHospitalResponse?) {
                    try {
                        // "0000" is the success code. Any other code opens the login dialog, and a
                        // null response only clears the refresh spinner.
                        if (response != null && response.return_code == "0000") {
                            refreshStatic.isRefreshing = false
                            val num_queues_all = response.num_queues_all
                            val num_queues_mobile = response.num_queues_mobile
                            val num_queues_station = response.num_queues_station
                            // With a null or empty station_list, the totals and list keep their
                            // earlier values even though the spinner has stopped.
                            if (response.station_list != null
                                && response.station_list!!.isNotEmpty()
                            ) {
                                bindingStatistic.setTotalQ(num_queues_all.toString())
                                bindingStatistic.setAmountMobile(num_queues_mobile.toString())
                                bindingStatistic.setAmountHos(num_queues_station.toString())

                                // A new adapter is built on each success rather than the existing
                                // one being updated.
                                counterItemAdapter = response.station_list?.let { _response ->
                                    StatisticItemAdapter(
                                        this@StatisticActivity,
                                        _response
                                    )
                                }
                                // The layout manager is also replaced on every success, giving a
                                // vertical, non-reversed list.
                                recyclerCounter.layoutManager = LinearLayoutManager(
                                    this@StatisticActivity,
                                    RecyclerView.VERTICAL,
                                    false
                                )
                                recyclerCounter.adapter = counterItemAdapter
                                counterItemAdapter!!.notifyDataSetChanged()
                            }

                        } else {
                            refreshStatic.isRefreshing = false
                            if (response != null) backLogin(response.return_message)
                        }

                    } catch (e: Exception) {
                        // Any exception thrown while updating the views also ends in the login
                        // dialog, using the server's message.
                        backLogin(response!!.return_message)
                    }
                }

                // A failed call changes nothing: the views keep their values and the refresh
                // spinner stays as it is.
                override fun onError(call: Call<GetSTATHospitalResponse>, t: Throwable) {

                }

            })
    }

    // Call(single)
    private fun callGetSTATStationV2(
        date: String,
        it: ArrayList<RequestGetSTATStation>
    ) {
        // As in the hospital request, a new connection replaces the field before each call.
        counterService =
            NetworkConnect(
                this,
                URLRequest.getEndPointThonburi(this),
                CallService::class.java
            )
        counterService?.callService(
            counterService!!.service().getStatStationV2(
                GlobalSharePref.userToken, MRequestGetSTATStation(
                    date,
                    SharePrefUtils.prefHospitalID,
                    it
                )
            ),
            object : CallBack<MResponseGetSTATStationV2> {

                override fun onSuccess(
                    call: Call<MResponseGetSTATStationV2>,
                    response: MResponseGetSTATStationV2?
                ) {
                    // A null response is ignored completely. Unlike the hospital callback, it does
                    // not clear the spinner.
                    if (response != null) {
                        try {
                            // The same success rule applies as in the hospital call: any other
                            // code clears the spinner and opens the login dialog.
                            if (response.return_code == "0000") {
                                refreshStatic.isRefreshing = false
                                val num_queues_all = response.num_queues_all
                                val num_queues_mobile = response.num_queues_mobile
                                val num_queues_station = response.num_queues_station
                                // Station totals and rows come from room_list. If it is null or
                                // empty, the earlier values stay on screen.
                                if (response.room_list != null
                                    && response.room_list.isNotEmpty()
                                ) {
                                    val getStation = response.room_list
                                    bindingStatistic.setTotalQ(num_queues_all.toString())
                                    bindingStatistic.setAmountMobile(num_queues_mobile.toString())
                                    bindingStatistic.setAmountHos(num_queues_station.toString())

                                    bindingStatistic.setTotalQ(num_queues_all.toString())
                                    bindingStatistic.setAmountMobile(num_queues_mobile.toString())
                                    bindingStatistic.setAmountHos(num_queues_station.toString())

                                    // The room list is handed to the same adapter type that the
                                    // hospital view uses for its station list.
                                    counterItemAdapter = StatisticItemAdapter(
                                        this@StatisticActivity,
                                        getStation
                                    )

                                    recyclerCounter.layoutManager = LinearLayoutManager(
                                        this@StatisticActivity,
                                        RecyclerView.VERTICAL,
                                        false
                                    )
                                    recyclerCounter.adapter = counterItemAdapter
                                    counterItemAdapter!!.notifyDataSetChanged()
                                }
                            } else {
                                refreshStatic.isRefreshing = false
                                backLogin(response.return_message)
                            }
                        } catch (e: Exception) {
                            // An exception while updating the views opens the login dialog with
                            // the server's message.
                            backLogin(response.return_message)
                        }
                    }
                }

                // Failures are only logged at info level through Timber, and the spinner and views
                // are left untouched.
                override fun onError(call: Call<MResponseGetSTATStationV2>, t: Throwable) {
                    Timber.i("GetSwitchStationList: $call")
                }


            }
        )
    }

}
