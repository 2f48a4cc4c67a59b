/*
 * Takes the comment typed for a queue transfer and sends it to the presenter's
 * transferQDepartment, together with the queue ID and the target stations. The reply handler
 * alerts on any return code other than "0000" and stops there. Otherwise it builds a
 * SubmitResponse from the first transferred queue entry and the first station's name.
 * SetParameter.printTransferDepartment then picks between printing a queue card followed by the
 * print dialog, or showing the add-queue success dialog.
 */
package queq.hospital.counter.activity.ui.main.create_card_q

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.requestmodel.M_DepartmentRequest
import queq.hospital.counter.responsemodel.AssignStationV2Response
import queq.hospital.counter.responsemodel.SubmitResponse
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.printerQueue
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitName
import queq.hospital.counter.utils.splitPhoneNo
import queq.hospital.counter.utils.splitVNCode

class TransferCommentCallback(
    private val activity: PrintQueueActivity,
    private val queueID: Int,
    private val stationList: ArrayList<M_DepartmentRequest>) : (String) -> Unit {
    override fun invoke(txtComment: String) {
        // queueID, stationList and the comment are passed on unchanged, and the object below
        // handles the reply.
        activity.dataPresenter.transferQDepartment(queueID,stationList,txtComment,
            object : (AssignStationV2Response) -> Unit {
                override fun invoke(dataResponse: AssignStationV2Response) {
                    // A failed reply shows the code and message joined by ": ", and returns before
                    // anything is built or printed.
                    if (dataResponse.return_code != "0000") {
                        alertDialogPositive(activity, dataResponse.return_code + ": " + dataResponse.return_message)
                        return
                    }
                    //SUCCESS
                    val station_name = stationList[0].station_name
                    var hn = ""
                    var name = ""
                    var phoneNo = ""
                    var vnNumber = ""
                    // Only the first transfer entry is used
                    hn = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitHNCode(dataResponse.transfer_queue_list[0].hn_codex)}
                    name = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitName(dataResponse.transfer_queue_list[0].hn_codex)}
                    phoneNo = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitPhoneNo(dataResponse.transfer_queue_list[0].hn_codex)}
                    vnNumber = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitVNCode(dataResponse.transfer_queue_list[0].hn_codex)}
                    val response = SubmitResponse()
                    response.phoneNumber = phoneNo
                    response.vnNumber = vnNumber
                    response.citizen_id = dataResponse.transfer_queue_list[0].citizen_id
                    // The response carries only the split HN value, not the raw hn_codex.
                    response.hn_codex = hn
                    response.queue_date = dataResponse.transfer_queue_list[0].queue_date
                    response.queue_number = dataResponse.transfer_queue_list[0].queue_number
                    response.queue_time = dataResponse.transfer_queue_list[0].queue_time
                    response.qr_url = dataResponse.transfer_queue_list[0].qr_url
                    response.station_name = station_name
                    // With printing on, the card goes to the printer stored in
                    // GlobalSharePref.connectPrinter.
                    if (SetParameter.printTransferDepartment){
                        activity.lifecycleScope.launch {
                            printerQueue(activity.createQCard(response, station_name, hn, name, ""), GlobalSharePref.connectPrinter) //ถ้าไม่มี Dialog
                            // The coroutine belongs to the activity's lifecycle scope, so
                            // cancelling that scope skips the pending pause and the print dialog.
                            delay(2000L)
                            activity.alertDialogPrintQ("transfer")
                        }
                    }else{
                        activity.dialogAddQSuccess(false) //มี Dialog
                    }
                }
            })
    }
}
