/*
 * Payment statistics screen contract: toggles loading, shows errors, takes the full response or
 * first and later pages with a queue count and page index, redirects to login and supplies search
 * text.
 */
package queq.hospital.counter.activity.ui.statistic.payment

import java.util.ArrayList

import queq.hospital.counter.common.View
import queq.hospital.counter.packagemodel.Payment
import queq.hospital.counter.responsemodel.PaymentListResponse

interface PaymentView : View {
    fun showLoading(show: Boolean)
    fun showErrorMessage(message: String)
    fun dataPaymentList(dataPaymentList : PaymentListResponse)
    fun dataFirstLoad(payment_list: ArrayList<Payment>, amountQueue: Int)
    fun dataLoadMore(payment_list: ArrayList<Payment>, amountQueue: Int, pageIndex : Int)
    fun runActivityLogIn(message : String)
    fun getSearchText() : String
}
