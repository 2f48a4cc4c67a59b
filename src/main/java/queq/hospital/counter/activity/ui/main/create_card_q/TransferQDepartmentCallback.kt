/*
 * Turns a department transfer's reply into a SubmitResponse built from the first transferred queue
 * entry and the first station's name. That response is either printed as a queue card, with the
 * print dialog shown two seconds later, or, when SetParameter.printTransferDepartment is off,
 * replaced by the add-queue success dialog.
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

/**
 * Handler of a department transfer's reply; stationList must hold an M_DepartmentRequest at index
 * 0. A reply other than "0000" is shown to the user.
 */
class TransferQDepartmentCallback(
    private val activity: PrintQueueActivity,
    private val stationList: ArrayList<Any>) : (AssignStationV2Response) -> Unit {
    override fun invoke(dataResponse: AssignStationV2Response) {
        if (dataResponse.return_code != "0000") {
            alertDialogPositive(activity, dataResponse.return_code + ": " + dataResponse.return_message)
            return
        }
        //SUCCESS
        val station_name = (stationList[0] as M_DepartmentRequest).station_name
        var hn = ""
        var name = ""
        var phoneNo = ""
        var vnNumber = ""
        // transfer_queue_list needs at least one entry. If that entry's hn_codex is null or empty,
        // hn, name, phoneNo and vnNumber all stay empty strings.
        hn = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitHNCode(dataResponse.transfer_queue_list[0].hn_codex)}
        name = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitName(dataResponse.transfer_queue_list[0].hn_codex)}
        phoneNo = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitPhoneNo(dataResponse.transfer_queue_list[0].hn_codex)}
        vnNumber = if (dataResponse.transfer_queue_list[0].hn_codex.isNullOrEmpty()) {""} else { splitVNCode(dataResponse.transfer_queue_list[0].hn_codex)}
        // hn_codex on this response holds the split HN value, not the raw field from the reply.
        val response = SubmitResponse()
        response.phoneNumber = phoneNo
        response.vnNumber = vnNumber
        response.citizen_id = dataResponse.transfer_queue_list[0].citizen_id
        response.hn_codex = hn
        response.queue_date = dataResponse.transfer_queue_list[0].queue_date
        response.queue_number = dataResponse.transfer_queue_list[0].queue_number
        response.queue_time = dataResponse.transfer_queue_list[0].queue_time
        response.qr_url = dataResponse.transfer_queue_list[0].qr_url
        response.station_name = station_name
        if (SetParameter.printTransferDepartment){
            activity.lifecycleScope.launch {
                // name reaches the printed card but is not stored in the response, and the card's
                // last argument is always empty.
                printerQueue(activity.createQCard(response, station_name, hn, name, ""), GlobalSharePref.connectPrinter) //ถ้าไม่มี Dialog
                delay(2000L)
                activity.alertDialogPrintQ("transfer")
            }
        }else{
            activity.dialogAddQSuccess(false) //มี Dialog
        }
    }
}
