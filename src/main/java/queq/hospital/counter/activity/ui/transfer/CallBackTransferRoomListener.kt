/*
 * Contract a host activity implements so the transfer screens can report which transfer option was
 * picked and hand back the chosen room or department details.
 */
package queq.hospital.counter.activity.ui.transfer

import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.M_Room_Response

interface CallBackTransferRoomListener {
    fun onClickTransferRoom()
    fun onclickTransferDepartment()
    fun callBackTransferDepartment(
        stationID: Int,
        queueID: Int,
        stationName: String,
        stationList: ArrayList<M_DepartmentRequest>
    )
    fun callBackTransferRoom(queueID: Int, item: M_Room_Response, language: String)
}
