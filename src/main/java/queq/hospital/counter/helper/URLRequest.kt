/*
 * Resolves server base addresses for the selected environment and holds the relative API paths
 * used against them. GlobalSharePref.server picks the environment: 0 is SIT, 1 is UAT, and any
 * other value is production. The zone link strings stored there supply the hosts, so those
 * preferences must be set before any builder is called. The builders read the shared preferences
 * on every call instead of caching them, so a changed server or link takes effect on the next
 * call. The websocket builder also embeds the current user token as a query parameter.
 */
package queq.hospital.counter.helper

import android.content.Context
import queq.hospital.counter.utils.GlobalSharePref

object URLRequest {

    /**
     * Appointment bases are fixed per environment and do not come from the zone links.
     */
    private val ENDPOINT_APPOINTMENT_SIT = "https://uat1.hospital-queue.example/HospitalPortal_SIT/"
    private val ENDPOINT_APPOINTMENT_UAT = "https://uat1.hospital-queue.example/HospitalPortal_UAT/"
    private val ENDPOINT_APPOINTMENT_PRD = "https://api6-portal.hospital-queue.example/HospitalPortal/"
    /**
     * Absolute address, the same for every environment, unlike the relative paths below.
     */
    val URL_REFRESHCACHE = "https://manager.hospital-queue.example/Manager/ShopAdmin/RefreshBoardCache"

    /**
     * Makes sure the zone link ends in the version segment. The SIT check looks for the longer
     * QueqHospital20_V2 name, while UAT and production accept any link containing Hospital20_V2,
     * which the longer name also satisfies. When the segment is missing it is appended directly,
     * so the stored link has to end in a slash.
     */
    fun getEndPointThonburi(context: Context): String {
        val config = when (GlobalSharePref.server) {
            0 -> { // SIT
                if (GlobalSharePref.zoneLinkSIT.contains("QueqHospital20_V2")) {
                    GlobalSharePref.zoneLinkSIT
                } else {
                    GlobalSharePref.zoneLinkSIT + "QueqHospital20_V2/"
                }
            }
            1 -> { // UAT
                if (GlobalSharePref.zoneLinkUAT.contains("Hospital20_V2")) {
                    GlobalSharePref.zoneLinkUAT
                } else {
                    GlobalSharePref.zoneLinkUAT + "Hospital20_V2/"
                }
            }
            else -> {
                if (GlobalSharePref.zoneLinkProduction.contains("Hospital20_V2")) {
                    GlobalSharePref.zoneLinkProduction
                } else {
                    GlobalSharePref.zoneLinkProduction + "Hospital20_V2/"
                }
            }
        }
        return config
    }

    /**
     * Maps the server index to one of the three fixed appointment bases; any index other than 0 or
     * 1 falls to production.
     */
    fun getEndpointAppointment(context: Context): String {
        val config = when (GlobalSharePref.server) {
            0 -> { // SIT
                ENDPOINT_APPOINTMENT_SIT
            }
            1 -> { // UAT
                ENDPOINT_APPOINTMENT_UAT
            }
            else -> {
                ENDPOINT_APPOINTMENT_PRD
            }
        }
        return config
    }

    /**
     * Derives the websocket subscribe address from the same zone links. Every https substring
     * becomes wss, the version segment with its slash is cut out, and the broadcast subscribe path
     * plus the user token is appended. For example, a production link ending in Hospital20_V2/
     * becomes a wss link ending at the slash after the host, followed by
     * QueqBroadcast_V3/Websocket/Subscribe_V2?user_token= and the token.
     */
    fun getEndPointWSS(context: Context): String {
        val config = when (GlobalSharePref.server) {
            0 -> { // SIT
                if (GlobalSharePref.zoneLinkSIT.contains("QueqHospital20_V2")) {
                    GlobalSharePref.zoneLinkSIT.replace("https", "wss").replace("QueqHospital20_V2/", "") + "QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=" + GlobalSharePref.userToken
                } else {
                    GlobalSharePref.zoneLinkSIT.replace("https", "wss") + "QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=" + GlobalSharePref.userToken
                }
            }
            1 -> { // UAT: a configured socket link takes precedence
                // The socket link is used without any scheme change and receives only the
                // Websocket path, so it must already carry its broadcast base and trailing slash;
                // null and empty both fall through to the zone link checks.
                if (!GlobalSharePref.zoneLinkSocket.isNullOrEmpty()) {
                    GlobalSharePref.zoneLinkSocket + "Websocket/Subscribe_V2?user_token=" + GlobalSharePref.userToken
                } else if (GlobalSharePref.zoneLinkUAT.contains("Hospital20_V2")) {
                    GlobalSharePref.zoneLinkUAT.replace("https", "wss").replace("Hospital20_V2/", "") + "QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=" + GlobalSharePref.userToken
                } else {
                    GlobalSharePref.zoneLinkUAT.replace("https", "wss") + "QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=" + GlobalSharePref.userToken
                }
            }
            else -> {
                if (GlobalSharePref.zoneLinkProduction.contains("Hospital20_V2")) {
                    GlobalSharePref.zoneLinkProduction.replace("https", "wss").replace("Hospital20_V2/", "") + "QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=" + GlobalSharePref.userToken
                } else {
                    GlobalSharePref.zoneLinkProduction.replace("https", "wss") + "QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=" + GlobalSharePref.userToken
                }
            }
        }
        return config
    }

    /**
     * Mutable at runtime, unlike the constants around it.
     */
    var PUBLIC_KEY = ""

    /**
     * Endpoint paths carry no leading slash, matching the trailing slash that the base builders
     * above produce.
     */
    const val LOGIN_V2_ENDPOINT = "Authen/Login_V2"

    const val GET_STATSTATION_V2_ENDPOINT = "NurseCounter/GetSTATStation_V2"

    const val GET_STATUS_MASTER_LIST_ENDPOINT = "NurseCounter/GetStatusMasterList"

    const val GET_CUSTOMER_LEVEL_MASTER_LIST_ENDPOINT = "NurseCounter/GetCustomerLevelMasterList"

    const val GET_STAT_HOSPITAL_ENDPOINT = "NurseCounter/GetSTATHospital"

    const val GET_STATIONLIST_V3_ENDPOINT = "NurseCounter/GetStationList_V3"

    const val GET_QUEUE_CUSTOMER_LEVEL_LIST_ENDPOINT = "NurseCounter/GetQueueCustomerLevelList"

    const val SET_ACCEPT_QUEUE_FLAG_V2_ENDPOINT = "NurseCounter/SetAcceptQueueFlag_V2"

    const val SUBMIT_QUEUE_V2_ENDPOINT = "NurseCounter/SubmitQueue_V2"

    const val GET_QUEUE_TRANS_INFO_ENDPOINT = "NurseCounter/GetQueueTransInfo_V2"

    const val ASSIGN_STATION_V2_ENDPOINT = "NurseCounter/AssignStation_V2"

    const val GET_ROOMLIST_BY_STATION_ENDPOINT = "NurseCounter/GetRoomListByStation"

    const val ASSIGN_ROOM_V2_ENDPOINT = "NurseCounter/AssignRoom_v2"

    const val ROOMLIST_V3_ENDPOINT = "NurseCounter/GetRoomList_V3"

    const val TYPE_LIST_ENDPOINT = "NurseCounter/GetQueueTypeList"

    const val GET_QUEUELIST_V2_ENDPOINT = "NurseCounter/GetQueueList_V3"

    const val GET_VOID_TRANSACTION_ENDPOINT = "NurseCounter/GetVoidTransaction"

    const val PRINT_REPORT_PAYMENT_ENDPOINT = "NurseCounter/reqPrintReportInvoice"

    const val REPRINT_DETAIL_INVOICE_ENDPOINT = "NurseCounter/reqPrintDetailInvoice"

    const val RESET_QUEUE_ENDPOINT = "NurseCounter/ResetQueueStation"

    //LANGUAGE SETTING
    const val MASTER_LANGUAGE_LIST_ENDPOINT = "NurseCounter/GetLanguageMasterList"

    const val LANGUAGE_LIST_ENDPOINT = "NurseCounter/GetLanguageList"

    const val CHANGE_STAFF_LANGUAGE_ENDPOINT = "NurseCounter/ChangeStaffLanguage"

    const val CHANGE_QUEUE_LANGUAGE_ENDPOINT = "NurseCounter/ChangQueueLanguage"



    /** APPOINTMENT ----------------------------------------------------------------- START */

    const val SWITCH_STATION_ONLINE_ENDPOINT = "NurseCounter/SwitchStationOnline"

    const val SWITCH_STATIONLIST_ENDPOINT = "NurseCounter/SwitchStationList"

    const val GET_STATION_LIST_FOR_APPOINTMENT = "NurseCounter/GetStationListForAppointment"

    const val GET_APPOINTMENT_QUEUE_ENDPOINT = "NurseCounter/GetQueueAppointmentCounterList"

    const val GET_PAYMENT_LIST_ENDPOINT_ENDPOINT = "NurseCounter/GetPaymentList"

    const val CANCEL_APPOINTMENT_COUNTER = "NurseCounter/CancelAppointmentCounter"

    const val GET_REPRINT_QUEUE_ENDPOINT = "NurseCounter/GetrePrintQueue"

    const val GET_CHECK_APPOINTMENT_COUNTER = "NurseCounter/CheckAppointmentCounter"

    const val CANCEL_QUEUE_APPOINTMENT_ENDPOINT = "NurseCounter/CancelQueueAppointment "

    const val CREATE_APPOINTMENT = "NurseCounter/CreateAppointment"

    const val CONFIRM_APPOINTMENT = "NurseCounter/ConfirmAppointment"

    const val GET_CHECK_SEND_SOCKET_ENDPOINT = "NurseCounter/ChecksendSocket"
    const val GET_CHECK_SEND_SOCKET_AUTO_PRINT_SELF =
        "NurseCounter/CheckSocketPrintCounter"

    const val CONFIRM_FINISH = "NurseCounter/ConfirmFinish"

    const val GET_HOLIDAY_LIST = "NurseCounter/GetHolidayList"

    const val GET_TIME_SLOT_LIST = "NurseCounter/GetTimeSlotList"

    const val GET_SEMI_DETAIL_QUEUE = "NurseCounter/semiDetailQueue"

    const val EDIT_Q_APPOINTMENT = "NurseCounter/EditAppointment"


    /** Appointment - portal */

    const val GET_PATIENT_TYPE_MASTER_LIST_ENDPOINT = "NurseCounter/GetPatientTypeMasterList"

    /**
     * Uses the Nurse prefix rather than NurseCounter, unlike the other appointment paths here.
     */
    const val GET_QUEUE_APPOINTMENT_LIST = "Nurse/ReqAppointmentList"

    /** Appointment ------------------------------------------------------------------- END */
}
