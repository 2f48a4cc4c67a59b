/*
 * Declares the callbacks a presenter uses to hand results back to its screen: submit and transfer
 * results, reload requests, queue counts per room and per department, and changes to the loading
 * indicator.
 */
package queq.hospital.counter.activity.ui.main

import queq.hospital.counter.common.View
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.responsemodel.SubmitResponse

interface ModelView : View {

    fun dataSubmitQueueV2(dataSubmitResponse: SubmitResponse)
    fun transferQRoomOrDepartment(dataSubmitResponse: SubmitResponse)
    fun updateLoadData(changeStation: Boolean)
    fun updateAmountQueue(
        dataAmountQRoomItem: ArrayList<M_Room_Response>?,
        dataAmountQStation: List<M_Department_Response>?
    )
    fun showLoading(isShow: Boolean)
}
