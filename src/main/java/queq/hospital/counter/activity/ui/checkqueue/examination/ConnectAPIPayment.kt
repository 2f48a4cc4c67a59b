/*
 * Presenter that loads a paged, searchable list of payments for a date range, and that voids a
 * payment, fetches invoice reprint data and fetches payment report data through dataSource. Each
 * request is an Rx stream added to compositeDisposable. Its result goes either to the attached
 * PaymentView or to a callback stored by one of the three listener setters. A stored callback must
 * be set before the response arrives, or the result is dropped. Inside map, non-success return
 * codes become exceptions and go to handleError, which picks a dialog, a toast or the login screen
 * based on the exception type and message.
 */
package queq.hospital.counter.activity.ui.checkqueue.examination

import android.app.ProgressDialog
import android.content.Context
import android.os.Handler
import android.widget.Toast
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.statistic.payment.PaymentView
import queq.hospital.counter.common.BasePresenter
import queq.hospital.counter.requestmodel.DateRequest
import queq.hospital.counter.requestmodel.PaymentListRequest
import queq.hospital.counter.requestmodel.RefNoRequest
import queq.hospital.counter.requestmodel.TransactionRequest
import queq.hospital.counter.responsemodel.PaymentListResponse
import queq.hospital.counter.responsemodel.PrintReportPaymentResponse
import queq.hospital.counter.responsemodel.ReprintDetailInvoiceResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.alertDialogNegative
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.checkSuccess
import service.library.connection.NetworkConnect
import timber.log.Timber

class ConnectAPIPayment(private val context: Context,
                        private val networkConnect: NetworkConnect<CallService>,
                        private val dataSource: QueDataSource = QueService(GlobalSharePref.userToken, networkConnect.service())) : BasePresenter<PaymentView>() {

    /**
     * Callbacks are nullable and invoked with ?.invoke, so a response that arrives before a
     * listener is registered is silently ignored.
     */
    private var callBackDataPayment: ((String, String) -> Unit?)? = null
    private var callBackDataPrintInvoice: ((ReprintDetailInvoiceResponse) -> Unit?)? = null
    private var callBackDataPrintReport: ((PrintReportPaymentResponse) -> Unit?)? = null
    /**
     * Shared in-flight guard for the void, reprint and report requests, so only one of those three
     * runs at a time; loadDataPayment does not check it.
     */
    private var checkNet: Boolean = false
    /**
     * Set once a short page shows there is nothing more to load, and cleared by resetIndex, by
     * handleError and after each load-more.
     */
    var isLoader: Boolean = false
    var lastQueueAmount = 0
    var status = 0
    private val dialogProgress: ProgressDialog by lazy { ProgressDialog(context) }

    var pageSize: Int = 10
    var pageIndex: Int = 1
    var searchText: String = ""

    /**
     * The request is built from the pageIndex argument, not the field; the field only records the
     * next page to ask for after a full page arrives.
     */
    fun loadDataPayment(isLoadNewer: Boolean,
                        pageIndex: Int,
                        startDate: String,
                        endDate: String,
                        callBackDataPaymentList: (PaymentListResponse) -> Unit) {
        if (isLoadNewer) {
            // A fresh load restarts paging at page 1 and clears the end-of-list flag before the
            // request is sent.
            this.resetIndex()
        }
        this.searchText = view?.getSearchText() ?: ""
        compositeDisposable.add(
            dataSource.getSearchQPayment(
                PaymentListRequest(GlobalSharePref.languageCode, startDate, endDate, searchText, pageIndex, pageSize, GlobalSharePref.stationID))
                .doOnSubscribe { view?.showLoading(show = true) }
                .doAfterTerminate { view?.showLoading(show = false) }
                .map {
                    // Any code other than the success code becomes the login-trigger exception, so
                    // the subscribe block below only ever receives successful responses.
                    if (it.return_code != "0000") throw Exception("The auth token is invalid")
                    it
                }.subscribe({


                    if (it.return_code.checkSuccess()) {
                        lastQueueAmount = it.payment_list.size
                        // With pageSize 10, a page of 10 rows moves the field from 1 to 2. A page
                        // of 7 leaves it at 1 and marks the list as fully loaded.
                        if (lastQueueAmount >= pageSize) {
                            this.pageIndex++
                        } else {
                            this.isLoader = true
                        }
                        // A fresh load replaces the view's rows, while a load-more appends them
                        // and passes along the updated page index.
                        if (isLoadNewer)
                            view?.dataFirstLoad(it.payment_list, it.total_queue)
                        else {
                            view?.dataLoadMore(it.payment_list, it.total_queue, this.pageIndex)
                            // For a load-more, the flag ends false after the rows are handed over,
                            // even when the line above set it true.
                            isLoader = false
                        }
                    } else {
                        this.isLoader = false
                    }
                    // The caller's callback receives every successful response, in addition to
                    // whatever the view was given.
                    callBackDataPaymentList.invoke(it)
                }, ::handleError)
        )
    }

    fun sendAPIVoidTransaction(refNoPayment: String) {
        // A repeated tap while a guarded request is in flight returns here without sending
        // anything. The flag is cleared only in the success handler or in handleError.
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(
            dataSource.getVoidTransaction(TransactionRequest(refNoPayment, "", GlobalSharePref.stationID))
                .doOnSubscribe { showLoading(show = true) }
                .doAfterTerminate { showLoading(show = false) }
                .map {
                    // The reprint method below uses the same mapping: a 1007 code carries the
                    // server's own message to handleError, which shows it as a toast, and any
                    // other non-success code sends the user to login.
                    when (it.return_code) {
                        "1007" -> throw Exception(it.return_message)
                        "0000" -> it
                        else -> throw Exception("The auth token is invalid")
                    }
                }.subscribe({
                    checkNet = false
                    Timber.i("sendAPIVoidTransaction --->" + it.return_code + ":  " + it.return_message)
                    callBackDataPayment?.invoke(it.return_code, it.return_message)
                }, ::handleError)
        )

    }

    fun sendDataPrintInvoice(paymentRefNo: String) {
        if (checkNet) return
        checkNet = true
        // This request and the void request show the presenter's own ProgressDialog, whereas the
        // report and list requests ask the view to show loading.
        compositeDisposable.add(
            dataSource.getReprintDetailInvoice(RefNoRequest(paymentRefNo, GlobalSharePref.stationID))
                .doOnSubscribe { showLoading(show = true) }
                .doAfterTerminate { showLoading(show = false) }
                .map {
                    when (it.return_code) {
                        "1007" -> throw Exception(it.return_message)
                        "0000" -> it
                        else -> throw Exception("The auth token is invalid")
                    }
                }.subscribe({
                    checkNet = false
                    Timber.i("sendAPIVoidTransaction --->" + it.return_code + ":  " + it.return_message)
                    callBackDataPrintInvoice?.invoke(it)
                }, ::handleError)
        )

    }

    fun sendDataPrintReportInvoice(startDate: String, endDate: String) {
        if (checkNet) return
        checkNet = true
        compositeDisposable.add(
            dataSource.getPrintReportPayment(DateRequest(startDate, endDate, GlobalSharePref.stationID))
                .doOnSubscribe { view?.showLoading(show = true) }
                .doAfterTerminate { view?.showLoading(show = false) }
                .map {
                    if (it.return_code != "0000") throw Exception("The auth token is invalid")
                    it
                }.subscribe({
                    checkNet = false
                    Timber.i("sendAPIVoidTransaction --->" + it.return_code + ":  " + it.return_message)
                    callBackDataPrintReport?.invoke(it)
                }, ::handleError)
        )

    }


    fun callBackDataPrintInvoiceListener(callBackDataPrintInvoice: ((ReprintDetailInvoiceResponse) -> Unit)) {
        this.callBackDataPrintInvoice = callBackDataPrintInvoice
    }

    fun callBackDataListener(callBackDataPayment: ((String, String) -> Unit)) {
        this.callBackDataPayment = callBackDataPayment
    }

    fun callBackDataPrintReport(callBackDataPrintReport: ((PrintReportPaymentResponse) -> Unit)) {
        this.callBackDataPrintReport = callBackDataPrintReport
    }

    /**
     * Show is immediate. Hide is deferred by one second through a Handler bound to the calling
     * thread's looper, so a very fast response still leaves the dialog visible briefly.
     */
    private fun showLoading(show: Boolean) {
        if (show) {
            dialogProgress.setMessage(context.getString(R.string.text_dialog_loading))
            dialogProgress.setCancelable(false)
            dialogProgress.show()
        } else {
            val mRunnable = Runnable {
                if (dialogProgress.isShowing) {
                    dialogProgress.dismiss()
                }
            }

            val mHandler = Handler()

            // If the dialog is dismissed some other way first, the pending delayed dismissal is
            // removed.
            dialogProgress.setOnDismissListener {
                mHandler.removeCallbacks(mRunnable)
            }
            mHandler.postDelayed(mRunnable, 1000)
        }
    }

    private fun handleError(it: Throwable) {
        isLoader = false
        // Release the guard so a failed request does not block later ones
        checkNet = false

        // Branch order matters: the four network exceptions are all Exception subclasses, so
        // placing the generic Exception branch first would swallow them.
        when (it) {
            is ConnectException -> alertDialogNegative(context, context.getString(R.string.text_dialog_failed))
            is UnknownHostException -> alertDialogNegative(context, context.getString(R.string.text_dialog_servernotreturn))
            is SocketTimeoutException -> Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
            is SSLException -> alertDialogNegative(context, context.getString(R.string.text_dialog_servernotreturn))
            is Exception -> {
                // Only an Exception whose message is exactly "The auth token is invalid" opens the
                // login screen; any other Exception, including a "1007" server message, is shown
                // to the user as an error message.
                when (it.message) {
                    "The auth token is invalid" -> view?.runActivityLogIn(it.message ?: "")
                    else -> Toast.makeText(context, it.message, Toast.LENGTH_SHORT).show()
                }

            }
            else -> view?.showErrorMessage("error: ${(it as java.lang.Throwable).printStackTrace()}")
        }
    }

    /**
     * Called only for a fresh load, putting paging back to its starting state.
     */
    private fun resetIndex() {
        this.pageIndex = 1
        this.lastQueueAmount = 0
        this.isLoader = false
    }


}
