/*
 * Declares what the appointment print screen reports to its host: going home, and confirming a
 * room or departments together with the chosen station list.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import java.util.ArrayList

import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Room_Response

interface CallBackPrintQAppointmentListener {
    fun backHome()
    fun onClickConfirm(itemRooms: M_Room_Response?, departments: ArrayList<Int>?, tabType: String, customerID: Int, queueTypeID: Int, stationList: ArrayList<M_DepartmentRequest>)
}
