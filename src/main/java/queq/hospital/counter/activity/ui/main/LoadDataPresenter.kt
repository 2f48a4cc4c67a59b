/*
 * Runs the network work behind the counter screens. Each public method sends one or more requests
 * through the QueDataSource and shows a progress indicator while they run. The reply then goes to
 * the attached ModelView, to a callback from the caller, to caches in Hawk or GlobalSharePref, or
 * to an alert. Most methods share the checkNet flag as a busy guard: a second guarded call made
 * while one is in flight returns without effect until a success or error handler clears the flag.
 * Failures go through handleError, and return code 9001 in several replies goes through backLogin.
 * Zipped loads keep their Disposable in a field that destroy disposes, single requests go into
 * compositeDisposable, and the mock methods replay canned replies after a one-second Handler delay
 * instead of calling the server.
 */
package queq.hospital.counter.activity.ui.main

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import com.google.gson.JsonArray
import com.orhanobut.hawk.Hawk
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.functions.Function5
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import queq.hospital.counter.R
import queq.hospital.counter.activity.LoginActivity
import queq.hospital.counter.activity.ui.checkqueue.examination.QueDataSource
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.datamodel.TransferQListResponse
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.ZipDataPrintQ
import queq.hospital.counter.packagemodel.ZipRefreshDataStatusList
import queq.hospital.counter.requestmodel.AcceptFlagV2
import queq.hospital.counter.requestmodel.CheckAppointmentCounterRequest
import queq.hospital.counter.requestmodel.CheckRefNoRequest
import queq.hospital.counter.requestmodel.ConfirmFinishRequest
import queq.hospital.counter.requestmodel.CreateAppointmentRequest
import queq.hospital.counter.requestmodel.EditAppointmentRequest
import queq.hospital.counter.requestmodel.HolidayRequest
import queq.hospital.counter.requestmodel.MAssignRoom
import queq.hospital.counter.requestmodel.MDepartmentRequest2
import queq.hospital.counter.requestmodel.MEmpty
import queq.hospital.counter.requestmodel.MQueueInfoRequest
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.requestmodel.MSwitchOnlineRequest
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.requestmodel.PrintAutoSelf
import queq.hospital.counter.requestmodel.PrintIDRequest
import queq.hospital.counter.requestmodel.RequestStationList
import queq.hospital.counter.requestmodel.SubmitQueueRequest
import queq.hospital.counter.requestmodel.SwitchStationListRequest
import queq.hospital.counter.requestmodel.TimeSlotRequest
import queq.hospital.counter.responsemodel.AssignStationV2Response
import queq.hospital.counter.responsemodel.CreateAppointmentResponse
import queq.hospital.counter.responsemodel.CustomerLevelMListResponse
import queq.hospital.counter.responsemodel.CustomerTypeListResponse
import queq.hospital.counter.responsemodel.DetailAppointmentResponse
import queq.hospital.counter.responsemodel.EditQAppointmentResponse
import queq.hospital.counter.responsemodel.GetStationListForAppointmentResponse
import queq.hospital.counter.responsemodel.HistoryQueueResponse
import queq.hospital.counter.responsemodel.HolidayListResponse
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.MReturn
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.PatientTypeMasterListResponse
import queq.hospital.counter.responsemodel.PrintQAppointmentResponse
import queq.hospital.counter.responsemodel.StatusMasterListResponse
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.responsemodel.TimeSlotListResponse
import queq.hospital.counter.responsemodel.TypeListResponse
import queq.hospital.counter.service.printer.PrinterService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogLogin
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.checkSuccess

/**
 * Works against ModelView through BasePresenter, whose view may be null. Several loaders check for
 * that: with no view they use the presenter's own ProgressDialog and hand results to caller
 * callbacks. The context is used for dialogs, toasts, string resources, stopping PrinterService
 * and starting LoginActivity.
 */
class LoadDataPresenter(internal val context: Context, private val data: QueDataSource) :
        BasePresenter<ModelView>() {

    /**
     * Set by callBackBTNTransferQ and read only by mockTransferList. It stays null until
     * registered, and the ?.invoke there then does nothing.
     */
    private var callBackDataBTNTransferQ: ((TransferQListResponse) -> Unit)? = null

    /**
     * Busy flag shared by most network methods. A guarded method returns at once while it is true,
     * sets it before subscribing, and clears it in both its success and its error handler.
     * loadQueueTypeList, loadStationTypeList2, loadTypeQueue and the mock methods neither read nor
     * set it.
     */
    internal var checkNet = false

    /**
     * Subscription of the five-way zip in loadDataRefresh. It is held outside compositeDisposable,
     * and destroy disposes it.
     */
    private var dataRefresh: Disposable? = null

    /**
     * Set through setOnClickSwitchStation; internal visibility lets other classes in the module
     * reach it.
     */
    internal var onClickSwitchStation: ((Int) -> Unit)? = null

    /**
     * Receives the station_list JsonArray from a successful loadDataRefresh. It must be registered
     * through updateStationOnline before that reply arrives, because the call site dereferences it
     * with !!.
     */
    private var updateStationOnline: ((JsonArray) -> Unit)? = null

    /**
     * Subscription of the three-way zip in loadDataChangeStation. Each call replaces it, and
     * destroy disposes the one held at that time.
     */
    private var zipData: Disposable? = null

    /**
     * Subscription of the two-way zip in loadQueueTypeList, disposed by destroy.
     */
    private var zipDataType: Disposable? = null

    /**
     * Gates callBackDataBTNTransferQ in mockTransferList. It becomes false after the first mock
     * reply and nothing sets it back to true.
     */
    private var isFirst = true

    /**
     * One empty request body, reused for every endpoint here that takes no parameters.
     */
    private var requestDataBlank = MEmpty()

    /**
     * Shared switch request. loadDataRefresh writes its hospital_id, and loadDataChangeStation and
     * loadRoomList read it to build their own requests. Until loadDataRefresh runs, it holds
     * whatever MSwitchOnlineRequest() sets by default.
     */
    private var request = MSwitchOnlineRequest()

    /**
     * Created on the first presenter-level showLoading call and reused after that, so every
     * presenter-level loader shows this same dialog.
     */
    private val dialogProgress by lazy { ProgressDialog(context) }

    /**
     * Fetches rooms, stations and customer types in parallel. Only if the room reply passes
     * checkSuccess are they merged into the caches and reported with
     * view.updateLoadData(changeStation). Single.zip fails as a whole when any source errors, so
     * handleError sees one error and nothing is cached. The station and customer-type return codes
     * are not checked; those lists are used only when they are non-empty.
     */
    fun loadDataChangeStation(changeStation: Boolean) {
        if (checkNet) return
        checkNet = true
        // Shadows the field: a new request that copies the field's hospital_id, puts 0 in the
        // second slot and carries the current station list JSON.
        val request = MSwitchOnlineRequest(request.hospital_id, 0, GlobalSharePref.jsonStationList)
        val request1 = data.getRoomListRx(request)
        val request2 = data.getStationListRx(request)
        val request3 = data.getCustomerTypeList(RequestStationList(GlobalSharePref.jsonStationList))
        // The zipper bundles the replies in the order room list, station list, customer types,
        // which is also the ZipDataPrintQ constructor order.
        zipData = Single.zip(request1, request2, request3, Function3 {
            roomList: MRoomList, stationList: M_DepartmentList, patientType: CustomerTypeListResponse ->
            ZipDataPrintQ(roomList, stationList, patientType)
        }).doOnSubscribe { view?.showLoading(true) }
                .doAfterTerminate { view?.showLoading(false) }
                .subscribe({ data ->
                    checkNet = false
                    // A failing room code stops the whole update, even when the station and
                    // customer-type replies are fine.
                    if (!data.roomList.return_code.checkSuccess()) {
                        // Code 9001 opens the login dialog; any other failing code shows the
                        // server message in a negative alert.
                        if (data.roomList.return_code == "9001") backLogin(data.roomList.return_message)
                        else alertDialogNegative(context, data.roomList.return_message)
                        return@subscribe
                    }
                    //Room List Update
                    if (data.roomList.room_list.isNullOrEmpty().not()) {
                        // Copies the user's hide flags from the cached room list onto the fresh
                        // one, matching by room_id. Example: cache [room 1 hidden, room 2 shown]
                        // and server [room 2, room 3] give room 2 shown, room 3 with the flag the
                        // reply carried, and room 1 dropped.
                        val dataRoomList: ArrayList<M_Room_Response>? = Hawk.get("PREF_ROOM_LIST")
                        // With no cache yet, the server list is stored as it arrived.
                        if (dataRoomList == null) {
                            Hawk.put("PREF_ROOM_LIST", data.roomList.room_list)
                        } else {
                            dataRoomList.forEach {
                                val index = data.roomList.room_list.indexOfFirst {
                                    d -> d.room_id == it.room_id
                                }
                                if (index != -1) {
                                    data.roomList.room_list[index].isHideItem = it.isHideItem
                                }
                                // The write sits inside the loop, so the stored list is rewritten
                                // once per cached room; the last write holds every copied flag. An
                                // empty cached list skips the loop and leaves the stored copy
                                // unchanged.
                                Hawk.put("PREF_ROOM_LIST", data.roomList.room_list)
                            }
                        }
                        // Runs whenever the fresh room list is non-empty, whether or not a cache
                        // existed.
                        GlobalSharePref.dataRooms = data.roomList.room_list
                    }

                    //Station List Update
                    if (data.stationList.station_list.isNullOrEmpty().not()) {
                        // Same hide-flag merge as for rooms, keyed by station_id and stored under
                        // "PREF_STATIONS".
                        val dataStationList: ArrayList<M_Department_Response>? = Hawk.get("PREF_STATIONS")
                        if (dataStationList == null) {
                            Hawk.put("PREF_STATIONS", data.stationList.station_list)
                        } else {
                            dataStationList.forEach {
                                val index = data.stationList.station_list.indexOfFirst {
                                    d -> d.station_id == it.station_id
                                }
                                if (index != -1) {
                                    data.stationList.station_list[index].isHideItem = it.isHideItem
                                }
                                Hawk.put("PREF_STATIONS", data.stationList.station_list)
                            }
                        }
                        // Like the room list, the global station list follows the fresh reply
                        // whenever that reply is non-empty.
                        GlobalSharePref.dataStations = data.stationList.station_list
                    }

                    //Patient Type Update
                    if (data.patientType.queue_customer_level_list.isNullOrEmpty().not()) {
                        // Only a non-empty customer level list replaces the global one; an empty
                        // reply keeps the previous list.
                        GlobalSharePref.customerLevelList = data.patientType.queue_customer_level_list
                    }
                    // Reached only after the room check passed, even if the station or customer
                    // lists came back empty.
                    view?.updateLoadData(changeStation)
                }, {
                    error ->
                    checkNet = false
                    // checkNet is cleared before the error is reported, so the next guarded call
                    // can run.
                    handleError(error)
                })
    }

    /**
     * Submits a queue. The reply goes to view.dataSubmitQueueV2 only when return_code is exactly
     * "0000"; any other code shows the server message, prefixed with the endpoint name, in a
     * positive alert. Code 9001 is not routed to backLogin here.
     */
    fun loadSubmitQueueV2(requestSubmit: SubmitQueueRequest) {
        if (checkNet) return
        checkNet = true
        // Uses the presenter's own ProgressDialog even when a view is attached.
        compositeDisposable.add(data.getSubmitQueueV2(requestSubmit)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({
                    data ->
                    checkNet = false
                    data?.let {
                        if (it.return_code != "0000") {
                            alertDialogPositive(context, "SubmitQueue_V2: ${it.return_message}")
                        } else {
                            view?.dataSubmitQueueV2(it)
                        }
                    }
                }, {
                    error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Refreshes the station list and merges hide flags from the Hawk "PREF_STATIONS" cache. The
     * result goes to the view, or to onClickItemListener when no view is attached. The request
     * sends hospital id 0 rather than the shared request's hospital_id.
     */
    fun loadStationList(onClickItemListener: (List<M_Department_Response>) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = MSwitchOnlineRequest(0, 0,
                GlobalSharePref.jsonStationList)
        compositeDisposable.add(data.getStationListRx(request)
                .doOnSubscribe {
                    // With a view attached, the view shows its own loader; otherwise the
                    // presenter's ProgressDialog is used.
                    if (view != null) view?.showLoading(true) else showLoading(true)
                }
                .doAfterTerminate {
                    if (view != null) view?.showLoading(false) else showLoading(false)
                }
                .map { it }
                .subscribe({
                    data ->
                    checkNet = false
                    if (data.return_code.checkSuccess()) {
                        //Station List Update
                        val dataStationList: ArrayList<M_Department_Response>? = Hawk.get("PREF_STATIONS")
                        // No cache: the server list becomes the global list, and nothing is
                        // written back to Hawk on this path.
                        if (dataStationList == null) {
                            GlobalSharePref.dataStations = data.station_list
                            GlobalSharePref.dataStationList = data
                        } else {
                            // The globals are set inside the loop, so an empty cached list leaves
                            // GlobalSharePref.dataStations and dataStationList as they were.
                            dataStationList.forEach {
                                val index = data.station_list.indexOfFirst {
                                    d -> d.station_id == it.station_id
                                }
                                if (index != -1) data.station_list[index].isHideItem = it.isHideItem
                                GlobalSharePref.dataStations = data.station_list
                                GlobalSharePref.dataStationList = data
                            }
                        }
                        // The listener runs only when no view is attached. With a view,
                        // updateAmountQueue receives the stations and null for rooms.
                        if (view == null) {
                            onClickItemListener.invoke(GlobalSharePref.dataStations)
                        } else {
                            view?.updateAmountQueue(null, GlobalSharePref.dataStations)
                        }
                    } else if (data.return_code == "9001") {
                        backLogin(data.return_message)
                    } else {
                        alertDialogNegative(context, data.return_message)
                    }
                }, {
                    error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Looks up an appointment by reference number. It hands the raw return code and the full reply
     * to the caller, who decides what each code means; no login redirect or alert happens here.
     */
    fun checkAppointmentCounter(refNo: String, language: String, checkAppointmentSuccess: (String, DetailAppointmentResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.checkAppointmentCounter(
                CheckAppointmentCounterRequest(ref_number = refNo))
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({
                    data ->
                    checkNet = false
                    checkAppointmentSuccess(data.return_code, data)
                }, {
                    error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Confirms an appointment for printing, sending appointment_uid, q_type_id, language and the
     * current GlobalSharePref.stationID. The return code and reply go to the caller. The loader is
     * the view's only, so nothing is shown when no view is attached.
     */
    fun checkRefNoPrintQ(appointment_uid: String, q_type_id: Int, language: String, checkRefNoSuccess: (String, PrintQAppointmentResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.confirmAppointment(
                CheckRefNoRequest(appointment_uid, q_type_id, language, GlobalSharePref.stationID))
                .doOnSubscribe { view?.showLoading(true) }
                .doAfterTerminate { view?.showLoading(false) }
                .map { it }
                .subscribe({
                    data ->
                    checkNet = false
                    checkRefNoSuccess(data.return_code, data)
                }, {
                    error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Skips the server. After a one-second delay on the calling thread's looper, it reports a
     * default-constructed PrintQAppointmentResponse with its return code. It does not touch
     * checkNet.
     */
    fun mockCheckRefNoPrintQ(checkRefNoSuccess: (String, PrintQAppointmentResponse) -> Unit) {
        checkRefNoQ(context) { checkRefNoSuccess(it.return_code, it) }
    }

    /**
     * Room counterpart of loadStationList. It fetches rooms with the shared hospital_id, merges
     * hide flags from "PREF_ROOM_LIST", and delivers the result to the view, or to
     * onClickItemListener when no view is attached.
     */
    fun loadRoomList(typeButton: String, onClickItemListener: (List<M_Room_Response>?) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = MSwitchOnlineRequest(request.hospital_id, 0,
                GlobalSharePref.jsonStationList)
        compositeDisposable.add(data.getRoomListRx(request)
                .doOnSubscribe {
                    if (view != null) view?.showLoading(true) else showLoading(true)
                }
                .doAfterTerminate {
                    if (view != null) view?.showLoading(false) else showLoading(false)
                }
                .map { it }
                .subscribe({
                    data ->
                    checkNet = false
                    if (data.return_code.checkSuccess()) {
                        //Room List Update
                        val dataRoom: ArrayList<M_Room_Response>? = Hawk.get("PREF_ROOM_LIST")
                        // No cache: the server rooms become the global list without being stored
                        // in Hawk.
                        if (dataRoom == null) {
                            GlobalSharePref.dataRooms = data.room_list
                        } else {
                            // An empty cached list skips this loop and leaves
                            // GlobalSharePref.dataRooms unchanged.
                            dataRoom.forEach {
                                val index = data.room_list.indexOfFirst {
                                    d -> d.room_id == it.room_id
                                }
                                if (index != -1) data.room_list[index].isHideItem = it.isHideItem
                                GlobalSharePref.dataRooms = data.room_list
                            }
                        }
                        // With no view, the listener gets the rooms; with a view,
                        // updateAmountQueue gets the rooms and null for stations.
                        if (view == null) {
                            onClickItemListener.invoke(GlobalSharePref.dataRooms)
                        } else {
                            view?.updateAmountQueue(GlobalSharePref.dataRooms, null)
                        }
                    } else if (data.return_code == "9001") {
                        backLogin(data.return_message)
                    } else {
                        alertDialogNegative(context, data.return_message)
                    }
                }, {
                    error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Loads customer levels for the given stations, stores them globally, then chains into a
     * reload chosen by SetParameter.submitQueue. "department" reloads stations and any other value
     * reloads rooms. The chained loader gets an empty listener, so its result reaches only the
     * view, if one is attached.
     */
    fun loadPatientTypeList(stationList: JsonArray) {
        val request = RequestStationList(stationList)
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.getCustomerTypeList(request)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ data ->
                    checkNet = false
                    // checkNet was cleared just above. The chained loader is guarded by the same
                    // flag and would otherwise return at once.
                    if (data.return_code.checkSuccess()) {
                        GlobalSharePref.customerLevelList = data.queue_customer_level_list
                        if (SetParameter.submitQueue == "department") {
                            loadStationList { }
                        } else {
                            loadRoomList("patientType") { }
                        }
                    } else if (data.return_code == "9001") {
                        backLogin(data.return_message)
                    } else {
                        alertDialogNegative(context, data.return_message)
                    }
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Fetches the status master list and the current station's queue types together. Statuses go
     * to Hawk under "statusMasterList" and types to GlobalSharePref.priorityQueue. No return codes
     * are checked, and because checkNet is not used, it can run alongside a guarded call.
     */
    fun loadQueueTypeList() {
        val request1 = data.getStatusMasterList(MEmpty())
        val request2 = data.getStationQueueTypeList(MStationID(GlobalSharePref.stationID))
        zipDataType = Single.zip(request1, request2, BiFunction {
            status: StatusMasterListResponse, typeQueue: TypeListResponse -> Pair(status, typeQueue)
        }).doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .subscribe({ result ->
                    Hawk.put("statusMasterList", result.first.status_list)
                    // Overwrites the global queue types even when the reply's list is empty or
                    // null; loadDataRefresh, by contrast, keeps the old value in that case.
                    GlobalSharePref.priorityQueue = result.second.type_list
                }) { error -> handleError(error) }
    }

    /**
     * Sends the accept flag for the current station: true becomes 1 and false becomes -1. The
     * reply is wrapped, so a missing body shows the generic failure alert, and clickAcceptFlag
     * runs only when the body's code passes checkSuccess.
     */
    fun loadAcceptQueueFlagV2(toggleCheck: Boolean, clickAcceptFlag: () -> Unit) {
        if (checkNet) return
        checkNet = true
        val flag = if (toggleCheck) 1 else -1
        compositeDisposable.add(data.setAcceptQueueFlagV2(AcceptFlagV2(
                station_id = GlobalSharePref.stationID, accept_flag = flag))
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({
                    // The callback runs only on a success return_code.
                    checkNet = false
                    val data = it.body()
                    when {
                        data == null -> alertDialogNegative(context, context.getString(R.string.text_dialog_failed))
                        data.return_code.checkSuccess() -> clickAcceptFlag()
                        data.return_code == "9001" -> backLogin(data.return_message)
                        else -> alertDialogNegative(context, data.return_message)
                    }
                }, {
                    error ->
                    checkNet = false
                    handleError(error)
                }))

    }

    /**
     * Requests the online station list with the empty body. Only the error path clears checkNet
     * here; the success path is handed to SwitchStationConsumer, which receives this presenter.
     */
    fun switchStation() {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.stationOnline(requestDataBlank)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe(SwitchStationConsumer(this), io.reactivex.functions.Consumer {
                    error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Refreshes five master lists in one zip for the given hospital and station. The hospital id
     * goes into the shared request first, so later loadDataChangeStation and loadRoomList calls
     * use it. Each list is cached only when non-empty, so an empty reply keeps the previous value,
     * and no return codes are checked. If any of the five requests fails, the whole zip fails and
     * nothing is cached.
     */
    fun loadDataRefresh(hospitalID: Int, stationID: Int) {
        if (checkNet) return
        checkNet = true
        request.hospital_id = hospitalID
        val requestSwitch = MSwitchOnlineRequest(request.hospital_id, 0, GlobalSharePref.jsonStationList)
        val request1 = data.getStatusMasterList(requestDataBlank)
        val request2 = data.getCustomerLevelMasterList(requestDataBlank)
        val request3 = data.stationOnline(requestDataBlank)
        val request4 = data.getStationQueueTypeList(MStationID(stationID))
        val request5 = data.getPatientTypeMasterList(requestDataBlank)
        // Sources are passed in the order 1, 4, 2, 3, 5 and the lambda parameters are named to
        // match, so t4 is the queue-type reply. ZipRefreshDataStatusList receives them in that
        // same order.
        dataRefresh = Single.zip(request1, request4, request2,
                request3, request5, Function5 { t1: StatusMasterListResponse,
                                                t4: TypeListResponse,
                                                t2: CustomerLevelMListResponse,
                                                t3: SwitchStationListRequest,
                                                t5: PatientTypeMasterListResponse ->
            ZipRefreshDataStatusList(t1, t4, t2, t3, t5) })
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .subscribe({ data ->
                    checkNet = false
                    if (!data.masterList.status_list.isNullOrEmpty()) {
                        Hawk.put("statusMasterList", data.masterList.status_list)
                    }
                    if (!data.typeQResponse.type_list.isNullOrEmpty()) {
                        GlobalSharePref.priorityQueue = data.typeQResponse.type_list
                    }
                    if (!data.customerMasterList.customer_level_list.isNullOrEmpty()) {
                        Hawk.put("customerLevelMList", data.customerMasterList.customer_level_list)
                    }
                    // Only a station list that is not JSON null is forwarded, and the listener
                    // must already be registered because of the !!.
                    if (data.stationOnline.station_list.isJsonNull == false) {
                        updateStationOnline!!.invoke(data.stationOnline.station_list)
                    }
                    if (!data.patientTypeMasterList.language_list.isNullOrEmpty()) {
                        Hawk.put("patientTypeMasterList", data.patientTypeMasterList.language_list)
                    }
                }, { error ->
                    checkNet = false
                    handleError(error)
                })
    }

    /**
     * Fetches the reprint data described by GlobalSharePref.jsonObjectReprint and passes it to
     * onClickReprint on success. No loading indicator is shown.
     */
    fun loadRePrint(onClickReprint: (MRePrintQueue) -> Unit) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.getRePrintQueueRx(GlobalSharePref.jsonObjectReprint)
                .map { it }
                .subscribe({
                    data ->
                    checkNet = false
                    if (data.return_code.checkSuccess()) {
                        onClickReprint(data)
                    } else if (data.return_code == "9001") {
                        backLogin(data.return_message)
                    } else {
                        alertDialogNegative(context, data.return_message)
                    }
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Fetches queue transaction history for the QR URL with no loader. Success goes to
     * onClickComment, 9001 to the login dialog, and any other code to a negative alert.
     */
    fun loadCommentQ(qrURL: String, onClickComment: (HistoryQueueResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.getQueueTransInfo(MQueueInfoRequest(qrURL))
                .map { it }
                .subscribe({
                    data ->
                    checkNet = false
                    when {
                        data.return_code.checkSuccess() -> onClickComment(data)
                        data.return_code == "9001" ->
                            backLogin(data.return_message)
                        else -> alertDialogNegative(context, data.return_message)
                    }
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Reloads queue types for the given station into GlobalSharePref.priorityQueue, with no
     * loader, busy guard or return-code check.
     */
    fun loadStationTypeList2(stationID: Int) {
        val request = data.getStationQueueTypeList(MStationID(stationID))
        compositeDisposable.add(request.map { it }
                .subscribe({ GlobalSharePref.priorityQueue = it.type_list },
                        { error -> handleError(error) }))
    }

    private fun loadTypeQueue() {
        compositeDisposable.add(data.getTypeQueueRx(requestDataBlank)
                .map { it }
                .subscribe({ },
                        { error -> handleError(error) }))
    }

    /**
     * Asks about the send state of the given print id. The callback gets true only for exactly
     * "0000" and false for any other code. Errors go to handleError and never reach the callback.
     */
    fun checkSendSocket(printId: Int, callBackCheckSendSocket: (Boolean) -> Unit) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.getCheckSendSocket(PrintIDRequest(printId))
                .map { it }
                .subscribe({
                    checkNet = false
                    val data = it.body()!!
                    if (data.return_code == "0000") {
                        callBackCheckSendSocket(true)
                    } else {
                        callBackCheckSendSocket(false)
                    }
                }, {
                    error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Same check as checkSendSocket, keyed by queue id through PrintAutoSelf: exactly "0000" gives
     * true, any other code false, and errors never reach the callback.
     */
    fun CheckSocketPrintCounter(queueID: Long, callBackCheckSendSocket: (Boolean) -> Unit) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.getCheckSocketPrintCounter(PrintAutoSelf(queueID))
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    val data = response.body()!!
                    if (data.return_code == "0000") {
                        callBackCheckSendSocket(true)
                    } else {
                        callBackCheckSendSocket(false)
                    }
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Looks up the rooms of a station. When exactly one comes back, it transfers the queue
     * straight to that room with an empty comment and ignores the reply. Zero or several rooms
     * lead to nothing further, and a non-"0000" code shows the message.
     */
    fun loadRoomListByStation(stationID: Int, queueID: Int) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.getRoomListByStation2(MStationID(stationID))
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ data ->
                    checkNet = false
                    data?.let {
                        if (data.return_code != "0000") {
                            alertDialogPositive(context, data.return_message)
                        } else {
                            // checkNet was cleared above, which sendQTransferRoom needs because it
                            // is guarded by the same flag.
                            if (data.room_list.size == 1) {
                                sendQTransferRoom(queueID, data.room_list[0].room_id, "") { }
                            }
                        }
                    }
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Assigns a queue to a room, taking the flags from SetParameter.submitQueue. "room_call_close"
     * sets both flags, "room_close" sets only close_queue_flag, "room_call" sets only call_flag,
     * and any other value leaves both false. The reply goes to the callback whatever its return
     * code, so the caller must check it.
     */
    fun sendQTransferRoom(queueID: Int, roomID: Int, comment: String,
                          callBackDataTransferQRoom: (SubmitResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        val queueJump = SetParameter.submitQueue
        var callSkip = false
        var ksmComplete = false
        when (queueJump) {
            "room_call_close" -> {
                callSkip = true
                ksmComplete = true
            }
            "room_close" -> ksmComplete = true
            "room_call" -> callSkip = true
        }
        // is_come_back is always false on this path.
        val request = MAssignRoom(queueID, room_id = roomID, is_come_back = false,
                comment = comment, call_flag = callSkip, close_queue_flag = ksmComplete)
        compositeDisposable.add(data.assignRoom_V2(request)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    callBackDataTransferQRoom(response)
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Fetches time slots for a station on the given date string, which is passed unchanged. The
     * raw reply goes to the callback, leaving every return code, 9001 included, to the caller.
     */
    fun loadDataTimeSlot(stationID: Int, date: String,
                         callBackDataTimeSlot: (TimeSlotListResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = TimeSlotRequest(station_id = stationID, date = date)
        compositeDisposable.add(data.getTimeSlotList(request)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    callBackDataTimeSlot(response)
                }, { error ->
                    checkNet = false
                    handleError(error)
                })
        )
    }

    /**
     * Fetches the holiday list for a station and hands the raw reply to the callback; return codes
     * are left to the caller.
     */
    fun loadDataHolidayList(stationID: Int,
                         callBackDataHolidayList: (HolidayListResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = HolidayRequest(station_id = stationID)
        compositeDisposable.add(data.getHolidayList(request)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    callBackDataHolidayList(response)
                }, { error ->
                    checkNet = false
                    handleError(error)
                })
        )
    }

    /**
     * Loads the stations available for appointments with the empty body and passes the raw reply
     * to the callback.
     */
    fun loadDataStationListForAppointment(
            callBackDataHolidayList: (GetStationListForAppointmentResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(data.getStationListForAppointment(requestDataBlank)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    callBackDataHolidayList(response)
                }, { error ->
                    checkNet = false
                    handleError(error)
                })
        )
    }

    /**
     * Builds an appointment from the entered HN and VN references, name, phone, date and time
     * slot, taking the citizen number from dataQSocket.citizen_id. The raw reply goes to
     * callBackData.
     */
    fun sendDataToCreateAppointment(refNoHN: String, refNoVN: String,
                                    patientName: String, phoneNo: String,
                                    dataQSocket: MQueueSocket, date: String,
                                    timeSlot: Int, callBackData: (CreateAppointmentResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = CreateAppointmentRequest(citizen_no = dataQSocket.citizen_id, ref_number_hn = refNoHN,
            ref_number_vn = refNoVN, patient_name = patientName, phone_no = phoneNo,
            appointment_date = date, timeslot_id = timeSlot)
        compositeDisposable.add(data.createAppointment(request)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    callBackData(response)
                }, { error ->
                    checkNet = false
                    handleError(error)
                })
        )
    }

    /**
     * Moves an existing appointment to a new date and time slot and passes the raw reply to
     * callBackData.
     */
    fun sendDataEditQAppointment(appointmentID: String, newDate: String,
                                     newTimeSlot: Int, callBackData: (EditQAppointmentResponse) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = EditAppointmentRequest(appointmentID, newDate, newTimeSlot)
        compositeDisposable.add(data.editAppointment(request)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    callBackData(response)
                }, { error ->
                    checkNet = false
                    handleError(error)
                })
        )
    }

    /**
     * Confirms a queue as finished. Its loader is the view's only, and the raw reply goes to
     * callBackData.
     */
    fun sendDataConfirmFinish(queueID: Int, callBackData: (MReturn) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = ConfirmFinishRequest(queueID)
        compositeDisposable.add(data.confirmFinish(request)
                .doOnSubscribe { view?.showLoading(true) }
                .doAfterTerminate { view?.showLoading(false) }
                .map { it }
                .subscribe({ data ->
                    checkNet = false
                    callBackData(data)
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Transfers a queue to one or more stations in a single request, with is_come_back false and a
     * fixed queue status applied. The raw reply goes to the callback.
     */
    fun transferQDepartment(queueID: Int, stationList: ArrayList<M_DepartmentRequest>,
                            comment: String, callBackDataTransferQDepartment: (AssignStationV2Response) -> Unit) {
        if (checkNet) return
        checkNet = true
        val request = MDepartmentRequest2().apply {
            queue_id = queueID
            is_come_back = false
            station_list = stationList
            this.comment = comment
            setStatus_Queue(10)
        }

        compositeDisposable.add(data.assignStation_V2(request)
                .doOnSubscribe { showLoading(true) }
                .doAfterTerminate { showLoading(false) }
                .map { it }
                .subscribe({ response ->
                    checkNet = false
                    callBackDataTransferQDepartment(response)
                }, { error ->
                    checkNet = false
                    handleError(error)
                }))
    }

    /**
     * Simulates the transfer list: after one second it passes the bundled list (raw mock_manage_q)
     * to the registered callback. Because isFirst is set false after the first run, only the first call ever reaches
     * the callback.
     */
    fun mockTransferList() {
        manageQList(context) {
            if (isFirst) callBackDataBTNTransferQ?.invoke(it)
            isFirst = false
        }
    }

    /**
     * Schedules ManageQListRunnable, built with the context and listener, one second later. The
     * Handler is bound to the calling thread's looper, so this must run on a thread that has one,
     * such as the main thread.
     */
    private fun manageQList(context: Context, listener: (TransferQListResponse) -> Unit) {
        val handler = Handler()
        handler.postDelayed(ManageQListRunnable(context, listener), 1_000)
    }

    /**
     * Ignores its context and posts a default-constructed reply after one second on the calling
     * thread's looper.
     */
    private fun checkRefNoQ(context: Context, listener: (PrintQAppointmentResponse) -> Unit) {
        val handler = Handler()
        handler.postDelayed(Runnable { listener(PrintQAppointmentResponse()) }, 1_000)
    }

    /**
     * Shows the shared non-cancellable dialog at once but hides it only after two seconds.
     * Example: a reply that arrives 300 ms after the request keeps the dialog up until about 2.3
     * s. If the dialog is dismissed earlier by other means, the listener removes this call's
     * pending runnable.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            dialogProgress.setMessage(context.getString(R.string.text_dialog_loading))
            dialogProgress.setCancelable(false)
            dialogProgress.show()
        } else {
            // The isShowing check keeps the delayed runnable from dismissing a dialog that is
            // already closed.
            val runnable = Runnable { if (dialogProgress.isShowing) dialogProgress.dismiss() }
            val handler = Handler()
            // a dismiss from elsewhere cancels the pending delayed dismiss
            dialogProgress.setOnDismissListener { handler.removeCallbacks(runnable) }
            handler.postDelayed(runnable, 2_000)
        }
    }

    /**
     * Maps a failure to feedback. A timeout shows its message as a toast, unknown-host and SSL
     * failures show the server-not-returned alert, and a refused connection shows the failed
     * alert. Any other Exception stays silent unless its message is exactly "The auth token is
     * invalid", which opens the login dialog; Throwables that are not Exceptions are ignored. The
     * specific checks come first because every one of those types is also an Exception.
     */
    private fun handleError(error: Throwable) {
        if (error is SocketTimeoutException) {
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show()
        } else if (error is UnknownHostException) {
            alertDialogNegative(context, context.getString(R.string.text_dialog_servernotreturn))
        } else if (error is SSLException) {
            alertDialogNegative(context, context.getString(R.string.text_dialog_servernotreturn))
        } else if (error is ConnectException) {
            alertDialogNegative(context, context.getString(R.string.text_dialog_failed))
        } else if (error is Exception) {
            if (error.message == "The auth token is invalid")
                backLogin(error.message ?: "")
        }
    }

    /**
     * Shows msg in a login dialog. The action given to it removes "PREF_USER_TOKEN" from Hawk,
     * stops PrinterService and then starts LoginActivity, so the token is gone before the login
     * screen opens.
     */
    internal fun backLogin(msg: String) {
        alertDialogLogin(context, msg, {
            Hawk.delete("PREF_USER_TOKEN")
            context.stopService(Intent(context, PrinterService::class.java))
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        })
    }

    /**
     * Registers the listener that mockTransferList calls on its first delivery.
     */
    fun callBackBTNTransferQ(callBackDataBTNTransferQ: (TransferQListResponse) -> Unit) {
        this.callBackDataBTNTransferQ = callBackDataBTNTransferQ
    }

    /**
     * Replaces any earlier station-switch listener.
     */
    fun setOnClickSwitchStation(onClickSwitchStation: (Int) -> Unit) {
        this.onClickSwitchStation = onClickSwitchStation
    }

    /**
     * Must be called before a loadDataRefresh reply with a station list arrives, since that path
     * invokes the listener with !!.
     */
    fun updateStationOnline(updateStationOnline: (JsonArray) -> Unit) {
        this.updateStationOnline = updateStationOnline
    }

    /**
     * Disposes only the three zip subscriptions held in fields, skipping any that are null. It
     * does not touch compositeDisposable or pending Handler posts.
     */
    fun destroy() {
        zipData?.let { it.dispose() }
        zipDataType?.let { it.dispose() }
        dataRefresh?.let { it.dispose() }
    }

}
