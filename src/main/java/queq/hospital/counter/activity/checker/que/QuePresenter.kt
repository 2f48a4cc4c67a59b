/*
 * Runs the queue checker screen. It reads search text and status from the attached QueView,
 * requests a page of room queues from QueDataSource, and passes each page back through the view's
 * refresh or load-more callback. loadData and mockQueueList share the paging fields pageIndex,
 * lastQueueAmount and isLoader, and a refresh resets them first. On both network paths an
 * invalid-token return code becomes a TokenException, so handleError can send the user to log in;
 * other failures end in a dialog, a toast or a view error. A history lookup by QR URL hands its
 * list to the callback registered with getClickHistoryItemListener.
 */
package queq.hospital.counter.activity.checker.que

import android.content.Context
import android.widget.Toast

import com.connect.service.APPConfig
import com.connect.service.TokenException

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import queq.hospital.counter.R
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.SharedPref
import queq.hospital.counter.helper.responseGetQueueList
import queq.hospital.counter.requestmodel.MQueueInfoRequest
import queq.hospital.counter.requestmodel.M_Queue_Request_V2
import queq.hospital.counter.requestmodel.RequestStationID
import queq.hospital.counter.responsemodel.HistoryQueueResponse
import queq.hospital.counter.responsemodel.RoomQueueResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.checkSuccess

import service.library.app.DialogCreate
import service.library.connection.NetworkConnect

/**
 * By default dataSource is a QueService built from the token and networkConnect's service, and
 * another QueDataSource can be passed in place of it.
 */
class QuePresenter(
        private val userToken: String,
        private val currentStation: Int,
        private val context: Context,
        private val networkConnect: NetworkConnect<CallService>,
        private val dataSource: QueDataSource = QueService(userToken,networkConnect.service())
) : BasePresenter<QueView>() {

    /**
     * Set by getClickHistoryItemListener; while it is null, history results are dropped.
     */
    var historyQueue: (((List<RoomQueueResponse>) -> Unit)?) = null

    /**
     * Stays true only after a refresh returns fewer than pageSize rows; every other outcome leaves
     * it false.
     */
    var isLoader = false
    var lastQueueAmount = 0
    var status = 0
    var pageSize = 10
    /**
     * Next page to ask for; it advances only when a full page comes back.
     */
    var pageIndex = 1
    var pref = SharedPref(context)
    var searchText = ""

    var stations: ArrayList<RequestStationID> = ArrayList()

    /**
     * The pageIndex parameter shadows the field: the request uses the argument, and only
     * this.pageIndex is incremented.
     */
    fun loadData(isLoadNewer: Boolean, pageIndex: Int) {
        if (isLoadNewer) {
            resetIndex()
        }

        searchText = view?.searchText ?: ""
        // 9999 is used only when no view is attached.
        status = view?.status ?: 9999
        /* in room mode only the current station is queried */
        var request = if (SetParameter.submitQueue == "room") {
            val station = RequestStationID()
            station.station_id = currentStation
            stations = arrayListOf(station)
            M_Queue_Request_V2(searchText, status, pageSize, pageIndex, stations)
        } else {
            M_Queue_Request_V2(searchText, status, pageSize, pageIndex, stations)
        }

        val disposable = dataSource.getQueListRx(request)
                .doOnSubscribe { view?.showLoading(true) }
                .doAfterTerminate { view?.showLoading(false) }
                .map {
                    // Raising an exception here routes the bad token to handleError instead of the
                    // success branch.
                    if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) {
                        throw TokenException("The Auth token is invalid")
                    }
                    it
                }
                .subscribe({ info ->
                    if (checkSuccess(info.return_code)) {
                        lastQueueAmount = info.room_queue_list.size
                        // With pageSize 10, a 10-row page moves pageIndex from 1 to 2, while a
                        // 4-row page leaves it at 1 and sets isLoader.
                        if (lastQueueAmount >= pageSize) {
                            this.pageIndex++
                        } else {
                            isLoader = true
                        }
                        // A refresh replaces the list, while load-more appends rows and receives
                        // the updated page index.
                        if (isLoadNewer) {
                            view?.dataLoadNever(info.room_queue_list, info.total_queue)
                        } else {
                            view?.dataLoadMore(info.room_queue_list, info.total_queue, this.pageIndex)
                            isLoader = false
                        }
                    } else {
                        isLoader = false
                    }
                }, { throwable ->
                    handleError(throwable)
                })
        // Registered so BasePresenter can dispose of it when the view goes away.
        compositeDisposable.add(disposable)

    }

    fun loadDataHistory(qrURL: String) {
        val disposable = dataSource.getQueueTransInfo(MQueueInfoRequest(qrURL))
                .doOnSubscribe { view?.showLoading(true) }
                .doAfterTerminate { view?.showLoading(false) }
                .map {
                    if (it.return_code == APPConfig.RETURN_TOKEN_INVALID) {
                        throw TokenException("The Auth token is invalid")
                    }
                    it
                }
                .subscribe({ response: HistoryQueueResponse ->
                    isLoader = false
                    if (checkSuccess(response.return_code)) {
                        // If no callback is registered, the rows are ignored.
                        historyQueue?.invoke(response.queue_info_list)
                    } else {
                        isLoader = false
                    }
                }, { throwable ->
                    handleError(throwable)
                })
        compositeDisposable.add(disposable)
    }

    /**
     * Clears isLoader first so a failed request never leaves paging blocked.
     */
    private fun handleError(throwable: Throwable) {
        isLoader = false
        when (throwable) {
            is TokenException ->
                view?.runActivityLogIn(throwable.message ?: "")
            is SSLException ->
                DialogCreate.Alert(context, context.getString(R.string.text_dialog_servernotreturn))
            is SocketTimeoutException -> {
                // The toast shows the exception message, which may be null.
                Toast.makeText(this.context, throwable.message, Toast.LENGTH_SHORT).show()
            }
            is UnknownHostException ->
                DialogCreate.Alert(context, context.getString(R.string.text_dialog_failed))
            is ConnectException -> {
                DialogCreate.Alert(context, context.getString(R.string.text_dialog_failed))
            }
            else -> view?.showErrorMessage("error: $throwable".also { throwable.printStackTrace() })
        }

    }

    private fun resetIndex() {

        pageIndex = 1
        lastQueueAmount = 0
        isLoader = false
    }

    /**
     * Uses the same paging rules on a reply from responseGetQueueList(context), without
     * dataSource, the loading indicator or the token check.
     */
    fun mockQueueList(isLoadNewer: Boolean) {
        responseGetQueueList(context) {


            if (checkSuccess(it.return_code)) {
                lastQueueAmount = it.room_queue_list.size
                if (lastQueueAmount >= pageSize) {
                    pageIndex++
                } else {
                    isLoader = true

                }
                if (isLoadNewer) {
                    view?.dataLoadNever(it.room_queue_list, it.total_queue)
                } else {
                    view?.dataLoadMore(it.room_queue_list, it.total_queue, pageIndex)
                    isLoader = false
                }
            } else {
                isLoader = false
            }

        }
    }

    /**
     * Stores the callback that loadDataHistory invokes with the history rows.
     */
    fun getClickHistoryItemListener(historyQueue: (List<RoomQueueResponse>) -> Unit) {
        this.historyQueue = historyQueue
    }

}
