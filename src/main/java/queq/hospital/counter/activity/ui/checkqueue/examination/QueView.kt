/*
 * Declares what a queue screen gives its presenter, which is search text and an Int status. It
 * also declares what the screen receives: paged queue lists, load-more row toggles, loading state,
 * errors and login redirects.
 */
package queq.hospital.counter.activity.ui.checkqueue.examination

import queq.hospital.counter.common.View
import queq.hospital.counter.packagemodel.M_QueueList2

interface QueView : View{
    fun getSearchText():String
    fun dataLoadMore(room_queue_list: ArrayList<M_QueueList2>, amountQueue: Int, pageIndex: Int)
    fun dataLoadNever(room_queue_list: ArrayList<M_QueueList2>, amountQueue: Int)
    fun addItemLoadMore()
    fun removeItemLoadMore()
    fun getStatus():Int
    fun runActivityLogIn(message: String)
    fun showErrorMessage(message: String)
    fun showLoading(isShow: Boolean)
}
