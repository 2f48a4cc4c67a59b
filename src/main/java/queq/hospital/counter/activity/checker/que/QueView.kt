/*
 * Defines what the queue screen offers to whatever drives it. It supplies the current status code
 * and search text as inputs, and it receives loading state, errors, login redirects, paged queue
 * data and the load-more placeholder row.
 */
package queq.hospital.counter.activity.checker.que

import java.util.ArrayList

import queq.hospital.counter.common.View
import queq.hospital.counter.packagemodel.M_QueueList2

interface QueView : View {

    val status : Int

    val searchText : String

    fun showLoading(isShow: Boolean)

    fun showErrorMessage(message : String)

    fun runActivityLogIn(message: String)

    fun dataLoadMore(room_queue_list: ArrayList<M_QueueList2>, amountQueue: Int, pageIndex: Int)

    fun dataLoadNever(room_queue_list: ArrayList<M_QueueList2>, amountQueue: Int)

    fun addItemLoadMore()

    fun removeItemLoadMore()
}
