/*
 * Loads the counter screen's data from the server and spreads the results to caches and screen
 * callbacks. Each public load method builds a request from MultiStation and the stored hospital id
 * and calls QueDataSource as RxJava Singles. While a call runs it shows a progress indicator, then
 * writes results to Hawk or MultiStation and calls back to the screen. Most methods share the
 * checkNet flag, so a second request is ignored until the running one finishes. Three methods
 * combine calls with Single.zip so the results arrive together. Invalid-token replies lead to
 * backLogin, which clears stored credentials and opens the login screen.
 */
package queq.hospital.counter.activity.main

import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.widget.Toast
import com.connect.service.APPConfig
import com.connect.service.CheckResult
import com.connect.service.DialogCreate
import com.connect.service.TokenException
import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken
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
import queq.hospital.counter.activity.checker.que.QueDataSource
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.dialog.DialogSwitchStation
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.SharedPref
import queq.hospital.counter.helper.gson
import queq.hospital.counter.packagemodel.MRePrintQueue
import queq.hospital.counter.packagemodel.MRoomList
import queq.hospital.counter.packagemodel.MSwitchStationList
import queq.hospital.counter.packagemodel.M_DepartmentList
import queq.hospital.counter.packagemodel.ZipDataPrintQ
import queq.hospital.counter.packagemodel.ZipDataTypeQueue
import queq.hospital.counter.packagemodel.ZipRefreshDataStatusList
import queq.hospital.counter.requestmodel.AcceptFlagV2
import queq.hospital.counter.requestmodel.MEmpty
import queq.hospital.counter.requestmodel.MStationID
import queq.hospital.counter.requestmodel.MSwitchOnlineRequest
import queq.hospital.counter.requestmodel.RequestStationList
import queq.hospital.counter.responsemodel.MTypeList
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.M_Switch_Station_Response
import queq.hospital.counter.responsemodel.ResponseCustomerLevelMList
import queq.hospital.counter.responsemodel.ResponseCustomerTypeList
import queq.hospital.counter.responsemodel.ResponsePatientTypeMasterList
import queq.hospital.counter.responsemodel.ResponseStatusMasterList
import queq.hospital.counter.service.ServicesPrinter
import queq.hospital.counter.utils.checkSuccess

/**
 * context backs every dialog, toast, service stop and Activity start made here. data is the only
 * source of the network Singles these methods subscribe to.
 */
class LoadDataPresenter(private val context: Context, private val data: QueDataSource) :
    BasePresenter<ModelView>() {
    /**
     * Read only in backLogin to delete the saved login. Because it is lazy, it is created at the
     * first logout.
     */
    val pref by lazy { SharedPref(context) }
    private var isFirst = true
    /**
     * An empty request body shared by the calls that need no parameters: station online, status
     * master, customer level, patient type master and type queue.
     */
    private var requestDataBlank =
        MEmpty()
    private var clickAcceptFlag: (() -> Unit)? = null
    private var roomListener: ((arrayList: ArrayList<M_Room_Response>) -> Unit)? = null
    private var onClickSwitchStation: ((hospitalID: Int) -> Unit)? = null
    /**
     * Holds the zip subscription from loadDataRefresh. It is disposed in destroy and is not added
     * to compositeDisposable.
     */
    private var dataRefresh: Disposable? = null
    /**
     * Holds the zip subscriptions from loadSwitchRoomList and loadQueueTypeList. Each assignment
     * replaces the previous reference.
     */
    private var zipData: Disposable? = null
    private var onClickChangePrintLang: (() -> Unit)? = null
    private var onClickReprint: ((data: MRePrintQueue) -> Unit)? = null
    private var updateStationOnline: ((updateStationList: JsonArray) -> Unit)? = null
    private var onClickSelectRoomListener: ((data: M_DepartmentList, customerType: ResponseCustomerTypeList) -> Unit)? =
        null
    /**
     * Only hospital_id is read from this object. loadDataRefresh sets it, and loadRoomList and
     * loadSwitchRoomList reuse it afterwards.
     */
    private var request =
        MSwitchOnlineRequest()
    /**
     * Lazy, so the ProgressDialog is built on the first showLoading(true) and the same instance is
     * reused after that.
     */
    private val dialogProgress by lazy { ProgressDialog(context) }
    /**
     * Gates overlapping requests. A gated method sets it before subscribing and clears it at the
     * start of both its success and error callbacks, so a call made while one is in flight returns
     * at once and does nothing.
     */
    private var checkNet = false

    /**
     * changeStation is not used in the request. It is only passed through to view.updateLoadData
     * after the rooms load successfully.
     */
    fun loadSwitchRoomList(changeStation: Boolean) {
        if (checkNet) return
        checkNet = true
        val request = MSwitchOnlineRequest(
            this.request.hospital_id,
            0,
            MultiStation.jsonStationList
        )
        val roomListRx = data.getRoomListRx(request)
        val stationListRx = data.getStationListRx(request)
        val customerTypeList = data.getCustomerTypeList(
            RequestStationList(MultiStation.jsonStationList)
        )
        // All three requests must succeed before the success callback runs. Any one error sends
        // the combined stream to handleError, and none of the results are cached.
        zipData = Single.zip(
            roomListRx,
            stationListRx,
            customerTypeList,
            Function3<MRoomList, M_DepartmentList, ResponseCustomerTypeList,
                    ZipDataPrintQ> { t1, t2, t3 -> ZipDataPrintQ(t1, t2, t3) }
        ).doOnSubscribe {
            // Uses the view's own loading indicator rather than the presenter's ProgressDialog.
            // Nothing is shown if the view is detached.
            view?.showLoading(true)
        }
            .doAfterTerminate {
                view?.showLoading(false)
            }
            .subscribe({
                checkNet = false
                when {
                    // A list is cached only when it is non-empty. An empty or null reply therefore
                    // leaves the previously cached station list in Hawk.
                    it.stationList.station_list != null ->
                        if (it.stationList.station_list.isNotEmpty()) Hawk.put("STATION_LIST", it.stationList)
                }
                when {
                    it.patientType.queue_customer_level_list != null ->
                        if (it.patientType.queue_customer_level_list.isNotEmpty())
                            Hawk.put("CUSTOMER_LEVEL", it.patientType.queue_customer_level_list)
                }
                // Only the room list's return code is checked. The station and customer-level
                // lists above are already cached even when this check fails.
                if (!it.roomList.return_code.checkSuccess()) {
                    // This chain has no map stage that throws TokenException, so the invalid-token
                    // code and "9001" are both checked inline and go to backLogin with the
                    // server's message.
                    if (it.roomList.return_code == APPConfig.RETURN_TOKEN_INVALID || it.roomList.return_code == "9001")
                        backLogin(it.roomList.return_message ?: "")
                    else DialogCreate(context)
                        .Alert(it.roomList.return_message, "OK", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                    // Leaves MultiStation.rooms unchanged and does not notify the view.
                    return@subscribe
                }
                MultiStation.rooms = it.roomList.room_list
                view?.updateLoadData(changeStation)
            }, {
                checkNet = false
                handleError(it)
            })

    }

    /**
     * Sends hospital id 0, whereas the room-list loads send the hospital id stored by
     * loadDataRefresh.
     */
    fun loadStationList() {
        if (checkNet) return
        checkNet = true
        val request =
            MSwitchOnlineRequest(0, 0, MultiStation.jsonStationList)
        val disposable = data.getStationListRx(request)
            .doOnSubscribe { showLoading(true) }
            .doAfterTerminate { showLoading(false) }
            .map {
                // Throwing here moves the reply onto the error path. handleError then calls
                // backLogin with this fixed text instead of the server's message.
                if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException("The auth token is invalid")
                it
            }
            .subscribe({
                checkNet = false
                when {
                    it.return_code.checkSuccess() -> {
                        MultiStation.stations = it
                        // Uses a non-null assertion, so setOnClickItemListener must have been
                        // called first. The customer-type argument is always an empty instance.
                        onClickSelectRoomListener!!.invoke(it, ResponseCustomerTypeList())
                    }
                    it.return_code == "9001" -> backLogin(it.return_message ?: "")
                    else -> DialogCreate(context)
                        .Alert(it.return_message, "OK", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                }
            }, {
                checkNet = false
                handleError(it)
            })

        compositeDisposable.add(disposable)
    }

    fun loadRoomList() {
        if (checkNet) return
        checkNet = true
        val request =
            MSwitchOnlineRequest(
                this.request.hospital_id,
                0,
                MultiStation.jsonStationList
            )
        // Same request, gating and error flow as loadStationList, but the successful result goes
        // to MultiStation.rooms.
        val disposable = data.getRoomListRx(request)
            .doOnSubscribe { showLoading(true) }
            .doAfterTerminate { showLoading(false) }
            .map {
                if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException("The auth token is invalid")
                it
            }
            .subscribe({
                checkNet = false
                when {
                    it.return_code.checkSuccess() -> {
                        MultiStation.rooms = it.room_list
                        // Passes an empty M_DepartmentList and an empty customer-type list. The
                        // receiver must read the rooms from MultiStation.rooms.
                        onClickSelectRoomListener!!.invoke(M_DepartmentList(), ResponseCustomerTypeList())
                    }
                    it.return_code == "9001" -> backLogin(it.return_message ?: "")
                    else -> DialogCreate(context)
                        .Alert(it.return_message, "OK", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                }
            }, {
                checkNet = false
                handleError(it)
            })

        compositeDisposable.add(disposable)
    }

    fun mockStationList() {}

    fun mockRoomList() {}

    private fun mockTypeQueue() {}

    fun loadPatientTypeList(stationList: JsonArray) {
        // The request is built before the gate check, so it is also created when the call is then
        // skipped.
        val list = RequestStationList(stationList)
        if (checkNet) return
        checkNet = true
        val disposable = data.getCustomerTypeList(list)
            .doOnSubscribe { showLoading(true) }
            .doAfterTerminate { showLoading(false) }
            .map {
                if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException("The auth token is invalid")
                it
            }
            .subscribe({
                // Cleared before chaining on purpose. loadStationList or loadRoomList would
                // otherwise see checkNet still true and return without loading.
                checkNet = false
                when {
                    it.return_code.checkSuccess() -> {
                        // Stored without the null or empty check that loadSwitchRoomList applies
                        // to the same key.
                        Hawk.put("CUSTOMER_LEVEL", it.queue_customer_level_list)
                        // The exact value "department" selects the station list. Any other value,
                        // including null, selects the room list.
                        if (SetParameter.submitQueue == "department") loadStationList()
                        else loadRoomList()
                    }
                    it.return_code == "9001" -> backLogin(it.return_message ?: "")
                    else -> DialogCreate(context)
                        .Alert(it.return_message, "OK", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                }
            }, {
                checkNet = false
                handleError(it)
            })

        compositeDisposable.add(disposable)
    }

    /**
     * Not gated by checkNet, so it can run alongside other loads.
     */
    fun loadQueueTypeList() {
        val disposable = data.getStatusMasterList(MEmpty())
        // Reads MultiStation.stationID at call time, so the station must be selected before this
        // runs.
        val single = data.getStationQueueTypeList(MStationID(MultiStation.stationID))

        zipData = Single
            .zip(disposable, single, BiFunction<ResponseStatusMasterList, MTypeList, ZipDataTypeQueue> { statusMasterList, stationTypeList ->
                ZipDataTypeQueue(statusMasterList, stationTypeList)
            })
            .doOnSubscribe { showLoading(true) }
            .doAfterTerminate { showLoading(false) }
            .subscribe({
                // Each list is cached only when it is non-null and non-empty. A missing list keeps
                // the earlier priorityQueue or cached statuses.
                when {
                    it.typeQ.type_list != null ->
                        if (it.typeQ.type_list.isNotEmpty())
                            MultiStation.priorityQueue = it.typeQ.type_list
                }
                when {
                    it.masterList.status_list != null ->
                        if (it.masterList.status_list!!.isNotEmpty()) Hawk.put("statusMasterList", it.masterList.status_list)
                }

            }, { handleError(it) })
    }


    fun loadAcceptQueueFlagV2(toggleCheck: Boolean) {
        if (checkNet) return
        checkNet = true
        // true maps to 1 and false maps to -1. No other value is sent.
        var acceptType = when (toggleCheck) {
            true -> 1
            else -> -1
        }
        val disposable = data.setAcceptQueueFlagV2(AcceptFlagV2(MultiStation.stationID, acceptType))
            .doOnSubscribe { showLoading(true) }
            .doAfterTerminate { showLoading(false) }
            .map {
                val body = it.body()!!
                // The token check sits in map, so an invalid token reaches handleError as a
                // TokenException rather than the return-code branches below.
                if (body.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException("The auth token is invalid")
                it
            }
            .subscribe({
                checkNet = false
                // The listener is notified only when the body's return code is a success.
                val body = it.body()!!
                when {
                    // Requires setClickAcceptFlag to have been called, because of the non-null
                    // assertion.
                    body.return_code.checkSuccess() -> clickAcceptFlag!!.invoke()
                    body.return_code == "9001" -> backLogin(body.return_message ?: "")
                    else -> DialogCreate(context)
                        .Alert(body.return_message, "OK", DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                }
            }, {
                checkNet = false
                handleError(it)
            })

        compositeDisposable.add(disposable)
    }

    fun switchStation() {
        if (checkNet) return
        checkNet = true
        // Asks the server for the online stations with the shared empty body.
        val disposable = data.stationOnline(requestDataBlank)
            .doOnSubscribe { showLoading(true) }
            .doAfterTerminate { showLoading(false) }
            .map {
                if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException("The auth token is invalid")
                it
            }
            .subscribe({
                checkNet = false
                if (it.return_code.checkSuccess()) {
                    // An empty station list shows neither the dialog nor any message.
                    if (it.station_list.size() != 0) {
                        val list = ArrayList<M_Switch_Station_Response>()
                        // The anonymous TypeToken subclass keeps the generic List element type, so
                        // gson builds M_Switch_Station_Response objects rather than plain maps.
                        val type = object : TypeToken<List<M_Switch_Station_Response>>() {}.type
                        list.addAll(gson.fromJson(it.station_list, type))

                        val station = DialogSwitchStation(context, list)
                        station.show()
                        // The listener is attached after show. It forwards the value the dialog
                        // supplies on dismiss to the callback registered with
                        // setOnClickSwitchStation.
                        station.setOnDismissListener {
                            onClickSwitchStation!!.invoke(it)
                            station.dismiss()
                        }
                    }
                } else if (it.return_code == "9001") backLogin(it.return_message ?: "")
                else DialogCreate(context)
                    .Alert(it.return_message, "OK", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
            }, {
                checkNet = false
                handleError(it)
            })

        compositeDisposable.add(disposable)
    }

    fun loadDataRefresh(hospitalID: Int, stationID: Int) {
        if (checkNet) return
        checkNet = true
        // Stored in the shared request so that later loadRoomList and loadSwitchRoomList calls
        // send this hospital id.
        request.hospital_id = hospitalID
        val data_request_station =
            MSwitchOnlineRequest(
                request.hospital_id, 0, MultiStation.jsonStationList
            )
        val masterDisposable = data.getStatusMasterList(requestDataBlank)
        val customerRx = data.getCustomerLevelMasterList(requestDataBlank)
        val stationList = data.stationOnline(requestDataBlank)
        // Uses the stationID argument, not MultiStation.stationID, unlike loadQueueTypeList.
        val typeStation = data.getStationQueueTypeList(MStationID(stationID))
        val patientType = data.getPatientTypeMasterList(requestDataBlank)
        // Five calls run together, and the callback sees all of them or none. One failure means
        // nothing here is cached or forwarded.
        dataRefresh = Single.zip(masterDisposable, typeStation, customerRx, stationList, patientType,
            Function5<ResponseStatusMasterList,
                    MTypeList,
                    ResponseCustomerLevelMList,
                    MSwitchStationList,
                    ResponsePatientTypeMasterList,
                    ZipRefreshDataStatusList> { t1, t2, t3, t4, t5 ->
                ZipRefreshDataStatusList(
                    t1, t2,
                    t3,
                    t4,
                    t5
                )
            })
            .doOnSubscribe { showLoading(true) }
            .doAfterTerminate { showLoading(false) }
            .subscribe({ data ->
                checkNet = false
                // status_list is read with a safe call. The == true test treats null as not
                // non-empty.
                when {
                    data.masterList.status_list != null ->
                        if (data.masterList.status_list?.isNotEmpty() == true )
                            Hawk.put("statusMasterList", data.masterList.status_list)
                }
                when {
                    data.typeQ.type_list != null ->
                        if (data.typeQ.type_list.isNotEmpty())
                            MultiStation.priorityQueue = data.typeQ.type_list
                }
                when {
                    data.customerMasterList.customer_level_list != null ->
                        if (data.customerMasterList.customer_level_list.isNotEmpty())
                            Hawk.put("customerLevelMList", data.customerMasterList.customer_level_list)
                }
                // Forwarded whenever the field is not a JSON null, so even an empty array reaches
                // the callback. updateStationOnline must have been registered first.
                if (!data.stationOnline.station_list.isJsonNull)
                    updateStationOnline!!.invoke(data.stationOnline.station_list)
                when {
                    data.patientTypeMasterList.language_list != null ->
                        if (data.patientTypeMasterList.language_list.isNotEmpty())
                            Hawk.put("patientTypeMasterList", data.patientTypeMasterList.language_list)
                }
            }, {
                checkNet = false
                handleError(it)
            })
    }

    fun loadRePrint() {
        if (checkNet) return
        checkNet = true
        // This chain has no doOnSubscribe or doAfterTerminate, so no loading indicator is shown.
        val disposable = data.getRePrintQueueRx(MultiStation.jsonObjectReprint)
            .map {
                if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException("The auth token is invalid")
                it
            }
            .subscribe({
                checkNet = false
                if (it.return_code.checkSuccess()) {
                    // Hands the whole reprint response to the callback from setOnClickReprint,
                    // which must already be set.
                    onClickReprint!!.invoke(it)
                } else if (it.return_code == "9001") backLogin(it.return_message ?: "")
                else DialogCreate(context)
                    .Alert(it.return_message, "OK", DialogInterface.OnClickListener { dialog, _ ->
                        dialog.dismiss()
                    })
            }, {
                checkNet = false
                handleError(it)
            })

        compositeDisposable.add(disposable)
    }

    /**
     * Ungated and without a loading indicator. The type list is cached under "stationTypeList"
     * only when the result succeeds and the list is non-empty.
     */
    fun loadStationTypeList2(stationID: Int) {
        val single = data.getStationQueueTypeList(MStationID(stationID))
            .map {
                if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException("The Auth token is invalid")
                it
            }
        val disposable = single.subscribe({
            when {
                // Success is tested here with CheckResult.checkSusscess, while the other methods
                // use the checkSuccess extension.
                CheckResult.checkSusscess(it.return_code) -> when {
                    it.type_list != null -> if (it.type_list.isNotEmpty()) Hawk.put(
                        "stationTypeList",
                        it.type_list
                    )
                }
            }
        }, {
            handleError(it)
        })

        compositeDisposable.add(disposable)
    }

    private fun loadTypeQueue() {
        val single =
            data.getTypeQueueRx(requestDataBlank)
                .map {
                    // Unlike the other methods, the TokenException carries the server's
                    // return_message, so backLogin shows that text.
                    if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) throw TokenException(it.return_message)
                    it
                }
        val disposable = single.subscribe({
            // The success check's result is not stored or acted on.
            it.return_code.checkSuccess()
        }, {
            handleError(it)
        })

        compositeDisposable.add(disposable)
    }

    /**
     * Shows the dialog at once but hides it with a delay. For example, a call that ends at time T
     * leaves the dialog visible until about T plus 2000 ms.
     */
    private fun showLoading(isLoading: Boolean) {
        if (isLoading) {
            dialogProgress.setMessage(context.getString(R.string.text_dialog_loading))
            // Not cancelable, so the user cannot dismiss the dialog while a request runs.
            dialogProgress.setCancelable(false)
            dialogProgress.show()
        } else {
            val runnable = Runnable {
                if (dialogProgress.isShowing) dialogProgress.dismiss()
            }
            // A new Handler is created for each hide request.
            val handler = Handler()
            // If the dialog is dismissed some other way first, the pending runnable is removed so
            // it cannot dismiss it again.
            dialogProgress.setOnDismissListener {
                handler.removeCallbacks(runnable)
            }
            handler.postDelayed(runnable, 2000)
        }

    }

    /**
     * Throwables that match none of these cases produce no message to the user.
     */
    private fun handleError(it: Throwable) {
        // TokenException returns to login. A timeout shows a short toast with the exception text.
        // An unknown host or refused connection shows the failure dialog, and an SSL error shows
        // the server-did-not-return dialog.
        when (it) {
            is TokenException -> backLogin(it.message ?: "")
            is SocketTimeoutException -> Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            is UnknownHostException -> service.library.app.DialogCreate.Alert(
                context,
                context.getString(R.string.text_dialog_failed)
            )
            is SSLException -> service.library.app.DialogCreate.Alert(
                context,
                context.getString(R.string.text_dialog_servernotreturn)
            )
            is ConnectException -> service.library.app.DialogCreate.Alert(
                context,
                context.getString(R.string.text_dialog_failed)
            )
        }
    }

    private fun backLogin(msg: String) {
        // Logout happens only when the user presses OK. Until then the stored login and token
        // remain.
        DialogCreate(context).Alert(msg, "OK", DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // Clears the saved login first, then the token in Hawk. Next it stops the printer
            // service, and finally it opens LoginActivity.
            pref.deleteDataLogin()
            Hawk.delete("PREF_USER_TOKEN")
            context.stopService(Intent(context, ServicesPrinter::class.java))
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        })
    }

    /**
     * Each setter below only stores its callback and replaces any earlier one. Nothing is invoked
     * at registration time.
     */
    fun setOnClickChangePrintLang(onClickChangePrintLang: () -> Unit) {
        this.onClickChangePrintLang = onClickChangePrintLang
    }

    fun setOnClickReprint(onClickReprint: (data: MRePrintQueue) -> Unit) {
        this.onClickReprint = onClickReprint
    }

    /**
     * This callback is invoked by both loadStationList and loadRoomList, and each passes
     * placeholder objects for the arguments it does not load.
     */
    fun setOnClickItemListener(onClickItemListener: (data: M_DepartmentList, customerType: ResponseCustomerTypeList) -> Unit) {
        this.onClickSelectRoomListener = onClickItemListener
    }

    fun setOnClickSwitchStation(onClickSwitchStation: (hospitalID: Int) -> Unit) {
        this.onClickSwitchStation = onClickSwitchStation
    }

    /**
     * Despite its name, this only registers the callback that loadDataRefresh calls with the
     * online station array.
     */
    fun updateStationOnline(updateStationOnline: (updateStationList: JsonArray) -> Unit) {
        this.updateStationOnline = updateStationOnline
    }

    fun setClickAcceptFlag(clickAcceptFlag: () -> Unit) {
        this.clickAcceptFlag = clickAcceptFlag
    }

    fun setRoomsListener(roomListener: (list: ArrayList<M_Room_Response>) -> Unit) {
        this.roomListener = roomListener
    }

    /**
     * Disposes only the two zip subscriptions held in fields. Subscriptions added to
     * compositeDisposable are not touched here.
     */
    fun destroy() {
        zipData?.apply { dispose() }
        dataRefresh?.apply { dispose() }
    }
}
