/*
 * Groups configuration values into one child object per screen or dialog, alongside a version
 * string and an error message. Every field starts non-null, either as an empty string or as a
 * freshly constructed child object. Code that reads a screen's group therefore gets default values
 * rather than null when nothing has been assigned. Each field is a mutable var that can be
 * replaced as a whole.
 */
package queq.hospital.counter.packagemodel

class LanguageConfigFile {

    var version: String = ""
    var login_page: ChildLoginPage = ChildLoginPage()
    var menu_language: MenuLanguage = MenuLanguage()

    var main_page: ChildMainPage = ChildMainPage()
    var print_q_page: ChildPrintQPage = ChildPrintQPage()
    var select_room_page: ChildSelectRoomPage = ChildSelectRoomPage()
    var transfer_page: ChildTransferPage = ChildTransferPage()
    var edit_page: ChildEditPage = ChildEditPage()
    var switch_station_page: ChildSwitchStationPage = ChildSwitchStationPage()
    var sort_item_page: ChildSortItemPage = ChildSortItemPage()
    var check_q_page: ChildCheckQPage = ChildCheckQPage()
    var history_page: ChildHistoryPage = ChildHistoryPage()
    var manage_q_page: ChildManageQPage = ChildManageQPage()
    var reprint_page: ChildReprintPage = ChildReprintPage()
    var statistic_page: ChildStatisticPage = ChildStatisticPage()
    var setting_page: ChildSettingPage = ChildSettingPage()
    var alert_dialog: ChildAlertDialog = ChildAlertDialog()
    var scan_ref_no: ChildScanRefNo = ChildScanRefNo()
    var add_appointment: ChildAddAppointmentPage = ChildAddAppointmentPage()
    var card_queue: ChildCardQueue = ChildCardQueue()
    /**
     * A top-level string beside the per-screen groups; it stays empty until assigned.
     */
    var error_message: String = ""

}
