/*
 * The host passes a PaymentArgument that holds the dates and the first page already fetched, and
 * this fragment shows that page at once. onViewCreated builds ConnectAPIPayment, attaches it, and
 * uses the size of the first page to decide whether more pages exist. The presenter then answers
 * through the PaymentView methods below and reads the query back through getSearchText. A keyboard
 * action or a refund reloads from page 1, reaching the end of the list fetches the next page, and
 * a reprint goes to the host activity as a receipt. Create instances only through open.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.checkqueue.examination.ConnectAPIPayment
import queq.hospital.counter.adapter.PaymentAdapter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.packagemodel.Payment
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.responsemodel.PaymentListResponse
import queq.hospital.counter.responsemodel.ReprintDetailInvoiceResponse
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.GlobalSharePref
import service.library.connection.NetworkConnect

/**
 * The payments of the chosen date range on the payment screen: searched by text, loaded a page at
 * a time, refunded and reprinted row by row through ConnectAPIPayment.
 */
class StatisticPaymentFragment : Fragment(), PaymentView {

    /**
     * Throws IllegalStateException if read while the fragment is not attached, as requireContext
     * does.
     */
    override val mContext: Context
        get() = requireContext()

    private lateinit var argument: PaymentArgument
    private lateinit var presenter: ConnectAPIPayment
    private lateinit var adapter: PaymentAdapter
    private lateinit var etSearchPayment: EditText
    private lateinit var progressPayment: ProgressBar

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_statistic_payment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // open is what puts ARGUMENT_PAYMENT in the bundle, so a fragment made any other way fails
        // here on the missing argument or on the cast.
        argument = requireArguments().getSerializable(ARGUMENT_PAYMENT) as PaymentArgument
        presenter = ConnectAPIPayment(requireContext(),
                NetworkConnect(requireContext(), URLRequest.getEndPointThonburi(requireContext()), CallService::class.java))
        // Must come before any load, since every result and error comes back through this
        // fragment's PaymentView methods; detachView in onDestroyView undoes it.
        presenter.attachView(this)
        // The host loaded the first page; a full page means the next one is page 2.
        if (argument.paymentList.size >= presenter.pageSize) presenter.pageIndex = 2 else presenter.isLoader = true

        etSearchPayment = view.findViewById(R.id.etSearchPayment)
        progressPayment = view.findViewById(R.id.progressPayment)
        etSearchPayment.hint = GlobalSharePref.languageConfigFile.statistic_page.txt_payment_search
        // Any editor action, not only search, starts a fresh page-1 load; returning true consumes
        // the action.
        etSearchPayment.setOnEditorActionListener { _, _, _ ->
            loadPayments(true)
            true
        }

        // The adapter starts on the host's own list, and each row click comes back as a
        // ReprintPaymentArgument.
        adapter = PaymentAdapter(requireContext(), argument.paymentList) { clickAdapterPayment(it) }
        val recyclerPayment = view.findViewById<RecyclerView>(R.id.recyclerPayment)
        recyclerPayment.layoutManager = LinearLayoutManager(requireContext())
        recyclerPayment.adapter = adapter
        recyclerPayment.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the list is at its bottom. isLoader is set
                // before the request so that later scroll events during the request start no
                // second one. It is already true when the first page was short, and nothing in
                // this fragment sets it back to false.
                if (!recyclerView.canScrollVertically(1) && !presenter.isLoader) {
                    presenter.isLoader = true
                    loadPayments(false)
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.detachView()
    }

    /**
     * isLoadNewer true always asks for page 1; false asks for the presenter's pageIndex, e.g. 2
     * right after a full first page.
     */
    private fun loadPayments(isLoadNewer: Boolean) {
        presenter.loadDataPayment(isLoadNewer, if (isLoadNewer) 1 else presenter.pageIndex,
                argument.startDate, argument.endDate) {}
    }

    /** A refund reloads the list; a reprint hands the receipt to the payment screen to print. */
    private fun clickAdapterPayment(reprint: ReprintPaymentArgument) {
        // A refund reloads page 1 rather than changing the row in place.
        if (reprint.clickRefund) {
            loadPayments(true)
        } else {
            (activity as? CallBackDataPaymentListener)?.clickReprint(
                    receiptOf(reprint.queueReprintInvoice ?: ReprintDetailInvoiceResponse()), reprint.returnCode)
        }
    }

    /**
     * A missing invoice becomes a default ReprintDetailInvoiceResponse, so a receipt is still
     * built from its default fields instead of failing. The print language comes from
     * GlobalSharePref, not from the invoice.
     */
    private fun receiptOf(invoice: ReprintDetailInvoiceResponse) = MQueueSocket().apply {
        q_no = invoice.queue_number_text
        hn_code = invoice.hn_code
        cus_name = invoice.customer_fullname
        transaction_id = invoice.transaction_id
        invoice_no = invoice.invoice_no
        pm_datetime = invoice.payment_datetime
        pm_method = invoice.payment_method
        total_am = invoice.total_amount
        discount_am = invoice.discount_amount
        pm_am = invoice.payment_amount
        q_qr = invoice.qr_url
        lang = GlobalSharePref.printLangCode
    }

    override fun showLoading(show: Boolean) {
        progressPayment.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showErrorMessage(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
    }

    /**
     * Replaces every row, as dataFirstLoad does; only dataLoadMore keeps the rows already shown.
     */
    override fun dataPaymentList(dataPaymentList: PaymentListResponse) {
        adapter.setQueue(dataPaymentList.payment_list)
    }

    override fun dataFirstLoad(payment_list: ArrayList<Payment>, amountQueue: Int) {
        adapter.setQueue(payment_list)
    }

    override fun dataLoadMore(payment_list: ArrayList<Payment>, amountQueue: Int, pageIndex: Int) {
        adapter.addItemListOrUpdate(payment_list)
    }

    /**
     * If the host activity does not implement CallBackDataPaymentListener, the message is dropped.
     */
    override fun runActivityLogIn(message: String) {
        (activity as? CallBackDataPaymentListener)?.showDialogLogIn(message)
    }

    /**
     * The text exactly as typed, untrimmed.
     */
    override fun getSearchText(): String = etSearchPayment.text.toString()

    companion object {
        private const val ARGUMENT_PAYMENT = "ARGUMENT_PAYMENT"

        // Keeps the argument in the arguments bundle, so it is there again when the system
        // recreates the fragment.
        fun open(argument: PaymentArgument): Fragment = StatisticPaymentFragment().apply {
            arguments = Bundle().apply { putSerializable(ARGUMENT_PAYMENT, argument) }
        }
    }
}
