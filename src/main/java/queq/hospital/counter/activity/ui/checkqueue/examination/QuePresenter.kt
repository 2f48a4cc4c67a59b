/*
 * Drives a queue-list screen by building paged queue requests from the view's search text and
 * status, sending them through QueDataSource with RxJava, and handing each page back to the view
 * as either a fresh list or an appended page. loadData, mockQueueList and resetIndex share the
 * paging state in pageIndex, lastQueueAmount and isLoader, so a load with isLoadNewer true
 * restarts it before later load-more calls. Both network subscriptions are added to
 * compositeDisposable from BasePresenter. Their failures go to handleError, which picks a dialog,
 * toast, login redirect or error message by exception type. A separate call fetches one barcode's
 * transaction history and delivers it through a callback registered beforehand.
 */
package queq.hospital.counter.activity.ui.checkqueue.examination

import android.content.Context
import android.widget.Toast

import io.reactivex.functions.Consumer

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import javax.net.ssl.SSLException

import queq.hospital.counter.R
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.responseGetQueueList
import queq.hospital.counter.requestmodel.MQueueInfoRequest
import queq.hospital.counter.requestmodel.M_Queue_Request_V2
import queq.hospital.counter.requestmodel.RequestStationID
import queq.hospital.counter.responsemodel.RoomQueueResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.checkSuccess

import service.library.connection.NetworkConnect

import timber.log.Timber

class QuePresenter(private val
                   userToken: String,
                   private val currentStation: Int,
                   private val context: Context,
                   private val networkConnect: NetworkConnect<CallService>,
                   private val dataSource: QueDataSource = QueService(userToken, networkConnect.service())) : BasePresenter<QueView>(){

    /**
     * Set by getClickHistoryItemListener; while it is null, history results from loadDataHistory
     * are dropped.
     */
    var historyQueue: ((List<RoomQueueResponse>) -> Unit)?= null
    /**
     * Set true when a page returns fewer than pageSize items; cleared after a load-more page is
     * delivered and on a failed response, an error or a reset.
     */
    var isLoader = false

    /**
     * Size of the most recently received page, compared with pageSize to decide whether to advance
     * pageIndex.
     */
    var lastQueueAmount = 0

    var status: Int = 0

    var pageSize = 10 //default item in page
    var pageIndex = 1
    var searchText: String = ""
    var stations = ArrayList<RequestStationID>()

    fun loadData(isLoadNewer: Boolean, pageIndex: Int){

        if (isLoadNewer) resetIndex()

        searchText = view?.getSearchText()?:""
        // Falls back to 9999 when no view is attached.
        status = view?.getStatus()?: 9999

        // The room modes always replace stations with a one-item list holding currentStation.
        // Other modes reuse whatever stations already holds, which starts empty and keeps the list
        // from any earlier room-mode call.
        val mRequests = when(SetParameter.submitQueue){
            "room_call" , "room", "room_close", "room_call_close" -> {
                val station = RequestStationID()
                station.station_id = currentStation
                stations = arrayListOf(station)
                // Uses the pageIndex argument, which shadows the field; the field is only reset
                // and advanced in this class.
                M_Queue_Request_V2(
                    searchText
                    ,status
                    ,pageSize
                    ,pageIndex
                    ,stations)
            }

            else -> {
                M_Queue_Request_V2(
                    searchText
                    ,status
                    ,pageSize
                    ,pageIndex
                    ,stations)
            }
        }

        val disposable = dataSource.getQueListRx(mRequests)
            .doOnSubscribe { view?.showLoading(true) }
            .doAfterTerminate { view?.showLoading(false) }
            .map {
                // Only "0000" passes. Any other return code becomes an Exception and goes to
                // handleError instead of the success consumer; "9001" is the invalid token.
                if (it.return_code == "0000")
                    it
                else if (it.return_code == "9001")
                    throw Exception("The auth token is invalid")
                else
                    throw Exception(it.return_message)
            }.subscribe(
                Consumer { response ->
                    if (response.return_code.checkSuccess()) {
                        // Last item of load more
                        lastQueueAmount = response.room_queue_list.size
                        // With pageSize 10, a page of 10 items moves pageIndex from 1 to 2, while
                        // a page of 7 leaves it at 1 and sets isLoader.
                        if(lastQueueAmount >= pageSize)//more than page size
                            this.pageIndex  += 1
                        else
                            isLoader = true
                        // The fresh-list path keeps isLoader as set above; the load-more path
                        // clears it after giving the view the page and the already advanced index.
                        if (isLoadNewer) view?.dataLoadNever(response.room_queue_list,response.total_queue)
                        else {
                            view?.dataLoadMore(response.room_queue_list,response.total_queue,this.pageIndex)
                            isLoader = false
                        }
                    }
                    else isLoader = false
                },
                Consumer {
                    handleError(it)
                }
            )
        compositeDisposable.add(disposable)

    }

    // history transaction one barcode
    fun loadDataHistory(qrURL: String) {

        // Uses the same return-code mapping and loading indicator as loadData, but changes no
        // paging field except isLoader.
        val disposable = dataSource.getQueueTransInfo(MQueueInfoRequest(qrURL))
            .doOnSubscribe { view?.showLoading(true) }
            .doAfterTerminate { view?.showLoading(false) }
            .map {
                if (it.return_code == "0000")
                    it
                else if (it.return_code == "9001")
                    throw Exception("The auth token is invalid")
                else
                    throw Exception(it.return_message)
            }.subscribe(
                Consumer { response ->
                    isLoader = false
                    if (response.return_code.checkSuccess()) {
                        // Passes queue_info_list to the registered callback only when one is set.
                        historyQueue?.invoke(response.queue_info_list)
                    }
                    else isLoader = false
                },
                Consumer {
                    handleError(it)
                }
            )
        compositeDisposable.add(disposable)

    }

    private fun handleError(it: Throwable) {
        isLoader = false
        // Order matters here: the four network exceptions are all Exceptions, so they must be
        // matched before the general Exception branch or they would fall into it. SSL and
        // unknown-host failures share one dialog, a refused connection gets another, and a timeout
        // shows only a toast.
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
                // Only this exact message, compared case-sensitively, sends the user to the login
                // screen; any other message is shown.
                if (it.message == "The auth token is invalid") {
                    view?.runActivityLogIn(it.message ?: "")
                } else view?.showErrorMessage("error: ${it.message}")
            }
            else -> {
                // Reached only by Throwables that are not Exceptions, such as Errors; these are
                // logged and shown only while a view is attached.
                if (view != null) {
                    Timber.e(it)
                    view?.showErrorMessage("error: ${it.message}")
                }
            }
        }
    }

    /**
     * Called only when isLoadNewer is true, so the next successful page is counted from index 1
     * with no end-of-list flag.
     */
    private fun resetIndex() {
        //start at first
        pageIndex = 1
        lastQueueAmount = 0
        isLoader = false
    }

    // mock list
    @Suppress("DEPRECATION")
    fun mockQueueList(isLoadNewer: Boolean) {
        // Runs the same paging logic as loadData on a response from responseGetQueueList instead
        // of the network, with no loading indicator and no error handling.
        responseGetQueueList(context)
        { responseGetQueueList ->
            if (responseGetQueueList.return_code.checkSuccess()) {
                // Last item of load more
                lastQueueAmount = responseGetQueueList.room_queue_list.size
                if(lastQueueAmount >= pageSize)//more than page size
                    this.pageIndex  += 1
                else
                    isLoader = true
                if (isLoadNewer) view?.dataLoadNever(responseGetQueueList.room_queue_list,responseGetQueueList.total_queue)
                else {
                    view?.dataLoadMore(responseGetQueueList.room_queue_list,responseGetQueueList.total_queue,this.pageIndex)
                    isLoader = false
                }
            }
            else isLoader = false
        }
    }


    /**
     * History results are delivered only if this has been called before they arrive.
     */
    fun getClickHistoryItemListener(historyQueue: (List<RoomQueueResponse>) -> Unit) {
        this.historyQueue = historyQueue
    }
}
