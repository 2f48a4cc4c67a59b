/*
 * Declares the actions the hosting activity handles for the queue-card screens: scan results,
 * going home, printing or managing appointments, confirming a room or departments, confirming a
 * department transfer and choosing a customer type.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import java.util.ArrayList

import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Room_Response

interface CallBackListener {
    fun barcodeResult(barcodeResult: String, clickSkip: Boolean)
    fun backHome()
    fun onClickPrintQAppointment()
    fun onClickManageQAppointment()
    fun onClickConfirm(itemRooms: M_Room_Response?, departments: ArrayList<Int>?, tabType: String, customerID: Int, queueTypeID: Int)
    fun onClickConfirmTransferQDepartment(
        stationID: Int,
        queueID: Int,
        stationName: String,
        stationList: ArrayList<M_DepartmentRequest>
    )
    fun onClickSelectCustomerType(customerID: Int, tabType: Int)

}
