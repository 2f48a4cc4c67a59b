/*
 * Loads appointment queues page by page, and time slots, for the check-queue screen, and hands the
 * results to a QueAppointmentView. loadDataAppointment either refreshes from the start or appends
 * the next page. The isLoader and isLastPage flags keep requests from overlapping or running past
 * the end. Both loaders run Rx calls on dataSource and switch the view's loading indicator on and
 * off around them. Failures go to handleError, which clears isLoader and picks a dialog, toast,
 * error message or login redirect by exception type, and every subscription is added to
 * compositeDisposable.
 */
package queq.hospital.counter.activity.ui.checkqueue.appointment

import android.content.Context
import android.widget.Toast
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import java.util.Date
import javax.net.ssl.SSLException
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.activity.ui.checkqueue.examination.QueService
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.responseGetQueueAppointmentList
import queq.hospital.counter.packagemodel.QueueAppointmentList
import queq.hospital.counter.requestmodel.MQueueAppointmentRequest
import queq.hospital.counter.requestmodel.RequestStationID
import queq.hospital.counter.requestmodel.TimeSlotRequest
import queq.hospital.counter.responsemodel.TimeSlotListResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.checkSuccess
import service.library.connection.NetworkConnect

/**
 * dataSource defaults to a QueService built from userToken and the network service, and a
 * different QueDataSource can be passed in its place.
 */
class AppointmentPresenter(private val userToken: String,
                            private val currentStation:Int,
                            private val context: Context,
                            private val networkConnect: NetworkConnect<CallService>,
                            private val dataSource: QueDataSource = QueService(userToken,networkConnect.service()))
    : BasePresenter<QueAppointmentView>() {

    /**
     * Shared by both loaders, so a time-slot request is dropped while an appointment request is
     * running, and the reverse.
     */
    var isLoader = false
    var isLastPage = false
    /**
     * After an append, this holds only the last group's queue count from that page.
     */
    var itemList = 0
    var lastQueueAmount = 0
    /**
     * Sent with each appointment request and read from the view before each call.
     */
    var status: Int = 0
    var pageSize = 10
    var pageIndex = 1
    var searchText : String =""
    /**
     * Stays empty unless submitQueue is "room". In that mode it is replaced with a one-entry list
     * for currentStation, and later calls in the other mode send whatever list was last stored.
     */
    var stations: ArrayList<RequestStationID> = ArrayList()
    var queueAppointment: ArrayList<QueueAppointmentList> = ArrayList()

    /**
     * The request always uses the pageIndex argument as given. Only the field is reset to 1 when
     * isLoad is true.
     */
    fun loadDataAppointment(dateAppointment: String,isLoad: Boolean,pageIndex : Int) {
        this.pageIndex = pageIndex
        if (isLoad) {
            // resetIndex also clears isLoader, so a refresh goes ahead even while an earlier
            // request is still running.
            resetIndex()
        }
        // Only one request at a time; later calls are dropped while isLoader is set, not queued.
        // A next page is not asked for once the last page has come.
        if (isLoader || (!isLoad && isLastPage)) {
            return
        }
        isLoader = true
        searchText = view?.searchText ?: ""
        // 9999 is sent when no view is attached.
        status = view?.status ?: 9999

        val meQueueAppointmentRequest =
                if(SetParameter.submitQueue == "room"){
                    val stationRoom = RequestStationID()
                    stationRoom.station_id = currentStation
                    stations = arrayListOf(stationRoom)
                    MQueueAppointmentRequest(dateAppointment,pageIndex,pageSize,searchText, stations,status)
                }else{
                    MQueueAppointmentRequest(dateAppointment,pageIndex,pageSize,searchText, stations,status)
                }
        val disposable = dataSource.getQueueAppointmentV2Rx(meQueueAppointmentRequest)
                .doOnSubscribe{
                    view?.showLoading(true)
                }
                .doAfterTerminate {
                    view?.showLoading(false)
                }
                .map {
                    // This step only reports a non-"0000" code through the view and passes the
                    // response on unchanged, so the subscriber still runs.
                    when {
                        it.return_code != "0000" -> {
                            view?.showErrorMessage("error: " + it.return_message)
                        }
                        it.return_code == "9999" -> {
                            Toast.makeText(context, "Internal Error", Toast.LENGTH_SHORT).show()
                        }
                    }
                    it
                }
                .subscribe({ response ->
                    if (response.return_code.checkSuccess()) {
                        isLoader = false
                        if(isLoad){
                            // A refresh replaces the stored list and the view's whole list.
                            queueAppointment = response.queue_appointment_list
                            view?.dataQueueAppointment(response.queue_appointment_list)
                            isLoader = false
                            if(response.queue_appointment_list.isNullOrEmpty()){
                                view?.amountQueueForAppointment(0)
                            }else{
                                // Only the first group's queue count is reported; groups of 3 and
                                // 4 queues report 3.
                                val amount = response.queue_appointment_list[0].queue_list.size
                                view?.amountQueueForAppointment(amount)
                            }
                        }else{
                            // A page equal to the stored list is ignored; isLoader was already
                            // cleared above, so paging can continue.
                            if(response.queue_appointment_list != queueAppointment) {
                                lastQueueAmount = 0
                                for (i in 0 until response.queue_appointment_list.size) {
                                    itemList = response.queue_appointment_list[i].queue_list.size
                                    // lastQueueAmount counts the queues in this page only. With
                                    // pageSize 10, groups of 6 and 5 queues give 11, so another
                                    // page is requested.
                                    lastQueueAmount += itemList
                                }
                                if (lastQueueAmount >= pageSize) {
                                    this.pageIndex += 1
                                } else {
                                    // Short page means the end was reached; the flag blocks
                                    // further paging until the next refresh.
                                    isLastPage = true
                                }
                                // The view gets the page index already advanced when the page was
                                // full, or unchanged when it was the last page.
                                view?.updateDataQueueAppointment(response.queue_appointment_list, this.pageIndex)
                                isLoader = false
                            }
                        }
                    } else {
                        // The error text was already shown in map; clearing the flag lets a later
                        // call retry.
                        isLoader = false
                    }
                },
                        {
                            handleError(it)
                        })
        compositeDisposable.add(disposable)
    }

    /**
     * The callback runs only for a "0000" response, because map turns any other code into an
     * exception that ends in handleError.
     */
    fun loadDataTimeSlot(stationID: Int, date: String, callBackDataTimeSlot: (TimeSlotListResponse) -> Unit){
        if (isLoader) {
            return
        }
        isLoader = true
        val disposable = dataSource.getTimeSlotList(TimeSlotRequest(stationID,date))
                .doOnSubscribe {
                    view?.showLoading(true)
                }.doAfterTerminate {
                    view?.showLoading(false)
                }.map {
                    // "9001" is the invalid token; any other unsuccessful code shows its message
                    if (it.return_code == "9001") {
                        // This text must match the check in handleError exactly, or the login
                        // redirect is not taken.
                        throw Exception("The auth token is invalid")
                    } else if (it.return_code != "0000") {
                        throw Exception(it.return_message)
                    }
                    it
                }.subscribe({
                    isLoader =false
                    callBackDataTimeSlot.invoke(it)
                },{
                    isLoader = false
                    handleError(it)
                })
        compositeDisposable.add(disposable)
    }

    /**
     * The network exceptions are checked before the general Exception case because they are
     * subclasses of it and would otherwise be caught there.
     */
    private fun handleError(it: Throwable) {
        isLoader = false
        when (it) {
            is SSLException -> {
                alertDialogNegative(context, context.getString(R.string.text_dialog_servernotreturn))
            }
            is SocketTimeoutException -> {
                Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            }
            is UnknownHostException -> {
                alertDialogNegative(context, context.getString(R.string.text_dialog_servernotreturn))
            }
            is ConnectException -> {
                alertDialogNegative(context, context.getString(R.string.text_dialog_failed))
            }
            is Exception -> {
                // Only the invalid-token exception from loadDataTimeSlot sends the user to log in.
                if (it.message == "The auth token is invalid") {
                    view?.runActivityLogIn(it.message ?: "")
                } else view?.showErrorMessage("error: ${it.message}")
            }
            else -> {
                // This is reached only by Throwables that are not Exceptions.
                view?.showErrorMessage("error: " + it.message)
            }
        }
    }

    /**
     * Puts paging back to its start state for a refresh.
     */
    private fun resetIndex() {
        pageIndex = 1
        lastQueueAmount = 0
        isLoader = false
        isLastPage = false
    }

    /**
     * Formats the current moment as year-month-day, using the device's default locale and time
     * zone.
     */
    private fun getCurrentDate(): String {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val date = Date()
       return dateFormat.format(date)
    }
    /**
     * Shows a list from responseGetQueueAppointmentList when its code passes checkSuccess. Here
     * lastQueueAmount counts groups, not queues.
     */
    fun mockQueueAppointment(  ) {
        responseGetQueueAppointmentList(context) {
            val responseQueueAppointment = it
            if (responseQueueAppointment.return_code.checkSuccess()) {
                lastQueueAmount = responseQueueAppointment.queue_appointment_list.size
                view?.dataQueueAppointment(responseQueueAppointment.queue_appointment_list)
            }
        }
    }
}
