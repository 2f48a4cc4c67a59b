/*
 * Declares what AppointmentPresenter reads from its screen, status and searchText for each
 * request, and the callbacks it uses for loading state, errors, full or appended lists, queue
 * count and the login redirect.
 */
package queq.hospital.counter.activity.ui.checkqueue.appointment

import queq.hospital.counter.common.View
import queq.hospital.counter.packagemodel.QueueAppointmentList

interface QueAppointmentView : View {
    val status: Int
    val searchText : String
    fun showLoading(isShow: Boolean)
    fun showErrorMessage(message: String)
    fun dataQueueAppointment(queue_appointment_list: ArrayList<QueueAppointmentList>)
    fun updateDataQueueAppointment(queue_appointment_list: ArrayList<QueueAppointmentList> , pageIndex : Int)
    fun runActivityLogIn(message : String)
    fun addItemAppointment()
    fun removeItemAppointment()
    fun amountQueueForAppointment(amountQueue: Int)
}
