/*
 * Persists the counter app's settings in Hawk key-value storage, so the values outlive the running
 * process. Each property is a get and set pair over one private key. The getter calls Hawk.get
 * with a fixed default, which is returned while nothing is saved under that key. The setter writes
 * the new value through Hawk.put without checking it. The object holds no fields of its own, so
 * every read goes to storage, and deleteParam clears all the keys so that each property reports
 * its default again.
 */
package queq.hospital.counter.helper

import com.orhanobut.hawk.Hawk

object SetParameter {

    /**
     * The text of each constant, not the constant's name, is the storage key. Changing that text
     * leaves values saved earlier unreachable, and the matching getter then falls back to its
     * default.
     */
    private const val PARAM_RECEIPT_SHOW_ROOM = "PARAM_RECEIPT_SHOW_ROOM"
    /**
     * Several keys here start with PARAM_RECRIPT_. Lookups match the exact text, so it has to stay
     * identical for values already saved to be found.
     */
    private const val PARAM_RECRIPT_SHOW_DEPARTMENT = "PARAM_RECRIPT_SHOW_DEPARTMENT"
    private const val PARAM_RECRIPT_SHOW_QRCODE = "PARAM_RECRIPT_SHOW_QRCODE"
    private const val PARAM_RECRIPT_COMMENT_ROOM = "PARAM_RECRIPT_COMMENT_ROOM"
    private const val PARAM_RECRIPT_COMMENT_LINE1 = "PARAM_RECRIPT_COMMENT_LINE1"
    private const val PARAM_RECRIPT_COMMENT_LINE2 = "PARAM_RECRIPT_COMMENT_LINE2"
    private const val PARAM_RECRIPT_WAIT_QUEUE = "PARAM_RECRIPT_WAIT_QUEUE"
    private const val PARAM_RECRIPT_CHANGE_ROOM = "PARAM_RECRIPT_CHANGE_ROOM"
    private const val PARAM_SUBMIT_QUEUE = "PARAM_SUBMIT_QUEUE"
    private const val PARAM_RECEIPT_STYLE = "PARAM_RECEIPT_STYLE"
    private const val PARAM_PRINT_AMOUNT = "PARAM_PRINT_AMOUNT"
    private const val PARAM_PAYMENT_PRINT_AMOUNT = "PARAM_PAYMENT_PRINT_AMOUNT"
    private const val PARAM_PRINT_AUTO_FROM_SELF = "PARAM_PRINT_AUTO_FROM_SELF"
    private const val PARAM_PRINT_TRANSFER = "PARAM_PRINT_TRANSFER"
    private const val PARAM_PRINT_TRANSFER_DEPARTMENT = "PARAM_PRINT_TRANSFER_DEPARTMENT"
    private const val PARAM_ROOM_INFO = "PARAM_ROOM_INFO"
    private const val PARAM_DEPARTMENT_NO_ROOM = "PARAM_DEPARTMENT_NO_ROOM"
    private const val PARAM_PRINT_LANG = "PARAM_PRINT_LANG"
    private const val PARAM_SCAN_HN = "PARAM_SCAN_HN"
    private const val PARAM_IS_COME_BACK = "PARAM_IS_COME_BACK"
    private const val PARAM_PRINT_USERNAME = "PARAM_PRINT_USERNAME"
    private const val PARAM_PRINT_QUEQ_LOGO = "PARAM_PRINT_QUEQ_LOGO"
    private const val PARAM_RECRIPT_SHOW_BARCODE = "PARAM_RECRIPT_SHOW_BARCODE"
    private const val PARAM_PRINT_QUEUE_NOROOM = "PARAM_PRINT_QUEUE_NOROOM"
    private const val PARAM_PRINT_BOTTOM_IMG = "PARAM_PRINT_BOTTOM_IMG"
    private const val PARAM_PRINT_BOTTOM_TEXT = "PARAM_PRINT_BOTTOM_TEXT"
    private const val PARAM_CUSTOMER_SUBMIT_QUEUE = "PARAM_CUSTOMER_SUBMIT_QUEUE"
    private const val PARAM_REF_NO_SUBMIT_QUEUE = "PARAM_REF_NO_SUBMIT_QUEUE"
    private const val PARAM_SWITCH_KEY = "PARAM_SWITCH_KEY"
    private const val PARAM_RECEIPT_SHOW_NAME = "PARAM_RECEIPT_SHOW_NAME"
    private const val PARAM_RECEIPT_SHOW_CITIZEN_ID = "PARAM_RECEIPT_SHOW_CITIZEN_ID"
    private const val PARAM_PRINT_REF_NO = "PARAM_PRINT_REF_NO"
    /**
     * All keys share one Hawk store, so this one without the PARAM_ prefix must still differ from
     * every other key text.
     */
    private const val MENU_APPOINTMENT = "MENU_APPOINTMENT"
    private const val PARAM_POPUP_COMMENT = "PARAM_POPUP_COMMENT"

    private const val PARAM_SHOW_BUTTON_CLOSE_Q = "PARAM_SHOW_BUTTON_CLOSE_Q"
    private const val PARAM_SHOW_WAITING_Q = "PARAM_SHOW_WAITING_Q"
    private const val PARAM_FORMAT_BARCODE = "PARAM_FORMAT_BARCODE"

    /**
     * String-valued options accept any text because the setter does no checking. "show" is
     * returned until another value is saved.
     */
    var receiptShowRoom: String
        get() = Hawk.get(PARAM_RECEIPT_SHOW_ROOM, "show")
        set(value) {
            Hawk.put(PARAM_RECEIPT_SHOW_ROOM, value)
        }

    /**
     * The saved value is read back as the property's type, so this key should be written only
     * through this setter, which keeps the stored value a Boolean.
     */
    var receiptShowDepartment: Boolean
        get() = Hawk.get(PARAM_RECRIPT_SHOW_DEPARTMENT, true)
        set(value) {
            Hawk.put(PARAM_RECRIPT_SHOW_DEPARTMENT, value)
        }

    var receiptShowQRCode: Boolean
        get() = Hawk.get(PARAM_RECRIPT_SHOW_QRCODE, true)
        set(value) {
            Hawk.put(PARAM_RECRIPT_SHOW_QRCODE, value)
        }

    /**
     * When nothing is saved, this returns the empty default rather than null. The non-null String
     * setter cannot store null either.
     */
    var receiptCommentRoom: String
        get() = Hawk.get(PARAM_RECRIPT_COMMENT_ROOM, "")
        set(value) {
            Hawk.put(PARAM_RECRIPT_COMMENT_ROOM, value)
        }

    var receiptCommentLine1: String
        get() = Hawk.get(PARAM_RECRIPT_COMMENT_LINE1, "")
        set(value) {
            Hawk.put(PARAM_RECRIPT_COMMENT_LINE1, value)
        }

    var receiptCommentLine2: String
        get() = Hawk.get(PARAM_RECRIPT_COMMENT_LINE2, "")
        set(value) {
            Hawk.put(PARAM_RECRIPT_COMMENT_LINE2, value)
        }

    var receiptWaitQueue: Boolean
        get() = Hawk.get(PARAM_RECRIPT_WAIT_QUEUE, true)
        set(value) {
            Hawk.put(PARAM_RECRIPT_WAIT_QUEUE, value)
        }

    var receiptChangeRoom: Boolean
        get() = Hawk.get(PARAM_RECRIPT_CHANGE_ROOM, true)
        set(value) {
            Hawk.put(PARAM_RECRIPT_CHANGE_ROOM, value)
        }

    /**
     * Defaults to "room" until changed. The setter saves whatever string it is given.
     */
    var submitQueue: String
        get() = Hawk.get(PARAM_SUBMIT_QUEUE, "room")
        set(value) {
            Hawk.put(PARAM_SUBMIT_QUEUE, value)
        }

    var receiptStyle: String
        get() = Hawk.get(PARAM_RECEIPT_STYLE, "normal")
        set(value) {
            Hawk.put(PARAM_RECEIPT_STYLE, value)
        }

    /**
     * Defaults to 2. The setter stores any Int unchanged, including zero or negative values.
     */
    var printAmount: Int
        get() = Hawk.get(PARAM_PRINT_AMOUNT, 2)
        set(value) {
            Hawk.put(PARAM_PRINT_AMOUNT, value)
        }
    /**
     * Unlike printAmount, this one starts at 0 when nothing is saved.
     */
    var paymentPrintAmount: Int
        get() = Hawk.get(PARAM_PAYMENT_PRINT_AMOUNT, 0)
        set(value) {
            Hawk.put(PARAM_PAYMENT_PRINT_AMOUNT, value)
        }

    /**
     * Kept as an Int with default 0, not as a Boolean.
     */
    var printQAutoFromSelf: Int
        get() = Hawk.get(PARAM_PRINT_AUTO_FROM_SELF, 0)
        set(value) {
            Hawk.put(PARAM_PRINT_AUTO_FROM_SELF, value)
        }

    var printTransferRoom: Boolean
        get() = Hawk.get(PARAM_PRINT_TRANSFER, false)
        set(value) {
            Hawk.put(PARAM_PRINT_TRANSFER, value)
        }

    var printTransferDepartment: Boolean
        get() = Hawk.get(PARAM_PRINT_TRANSFER_DEPARTMENT, false)
        set(value) {
            Hawk.put(PARAM_PRINT_TRANSFER_DEPARTMENT, value)
        }

    /**
     * Defaults to "department" until a value is saved.
     */
    var roomInfo: String
        get() = Hawk.get(PARAM_ROOM_INFO, "department")
        set(value) {
            Hawk.put(PARAM_ROOM_INFO, value)
        }

    var departmentNoRoom: Boolean
        get() = Hawk.get(PARAM_DEPARTMENT_NO_ROOM, true)
        set(value) {
            Hawk.put(PARAM_DEPARTMENT_NO_ROOM, value)
        }

    /**
     * Defaults to "th". The setter does not check the value against any fixed set of codes.
     */
    var printLang: String
        get() = Hawk.get(PARAM_PRINT_LANG, "th")
        set(value) {
            Hawk.put(PARAM_PRINT_LANG, value)
        }

    /**
     * The property name and the key text differ here, so search by PARAM_SCAN_HN when tracing
     * saved data.
     */
    var actionScan: Boolean
        get() = Hawk.get(PARAM_SCAN_HN, false)
        set(value) {
            Hawk.put(PARAM_SCAN_HN, value)
        }
    /**
     * Defaults to false, and it returns to false after deleteParam.
     */
    var isComeBack: Boolean
        get() = Hawk.get(PARAM_IS_COME_BACK, false)
        set(value) {
            Hawk.put(PARAM_IS_COME_BACK, value)
        }

    var printUserName: Boolean
        get() = Hawk.get(PARAM_PRINT_USERNAME, false)
        set(value) {
            Hawk.put(PARAM_PRINT_USERNAME, value)
        }

    /**
     * Uses the same "show" default as receiptShowRoom, but under its own key.
     */
    var queqLogo: String
        get() = Hawk.get(PARAM_PRINT_QUEQ_LOGO, "show")
        set(value) {
            Hawk.put(PARAM_PRINT_QUEQ_LOGO, value)
        }

    var printBarcode: Boolean
        get() = Hawk.get(PARAM_RECRIPT_SHOW_BARCODE, false)
        set(value) {
            Hawk.put(PARAM_RECRIPT_SHOW_BARCODE, value)
        }

    var printQueueNoRoom: Boolean
        get() = Hawk.get(PARAM_PRINT_QUEUE_NOROOM, true)
        set(value) {
            Hawk.put(PARAM_PRINT_QUEUE_NOROOM, value)
        }

    /**
     * Starts empty until something is saved.
     */
    var bottomImg: String
        get() = Hawk.get(PARAM_PRINT_BOTTOM_IMG, "")
        set(value) {
            Hawk.put(PARAM_PRINT_BOTTOM_IMG, value)
        }

    var bottomText: String
        get() = Hawk.get(PARAM_PRINT_BOTTOM_TEXT, "")
        set(value) {
            Hawk.put(PARAM_PRINT_BOTTOM_TEXT, value)
        }

    /**
     * Defaults to "show", while printRefNo, stored under a different key, defaults to "hide". The
     * two are read and written independently.
     */
    var refNoSubmitQueue: String
        get() = Hawk.get(PARAM_REF_NO_SUBMIT_QUEUE, "show")
        set(value) {
            Hawk.put(PARAM_REF_NO_SUBMIT_QUEUE, value)
        }

    /**
     * Defaults to true, so it reads as on until it is explicitly set to false. It reads as on
     * again after deleteParam.
     */
    var switchKey:Boolean
        get() = Hawk.get(PARAM_SWITCH_KEY, true)
        set(value) {
            Hawk.put(PARAM_SWITCH_KEY, value)
        }

    var customerSubmitQueue:Boolean
        get() = Hawk.get(PARAM_CUSTOMER_SUBMIT_QUEUE, false)
        set(value) {
            Hawk.put(PARAM_CUSTOMER_SUBMIT_QUEUE, value)
        }

    var receiptShowName: Boolean
        get() = Hawk.get(PARAM_RECEIPT_SHOW_NAME, false)
        set(value) {
            Hawk.put(PARAM_RECEIPT_SHOW_NAME, value)
        }

    var receiptShowCitizenID: Boolean
        get() = Hawk.get(PARAM_RECEIPT_SHOW_CITIZEN_ID, false)
        set(value) {
            Hawk.put(PARAM_RECEIPT_SHOW_CITIZEN_ID, value)
        }

    var printRefNo: String
        get() = Hawk.get(PARAM_PRINT_REF_NO, "hide")
        set(value) {
            Hawk.put(PARAM_PRINT_REF_NO, value)
        }

    /**
     * Defaults to "hide". Its key lacks the PARAM_ prefix but is still cleared by deleteParam.
     */
    var menuAppointment: String
        get() = Hawk.get(MENU_APPOINTMENT, "hide")
        set(value) {
            Hawk.put(MENU_APPOINTMENT, value)
        }


    /**
     * Defaults to false until a value is saved.
     */
    var popupComment: Boolean
        get() = Hawk.get(PARAM_POPUP_COMMENT, false)
        set(value) {
            Hawk.put(PARAM_POPUP_COMMENT, value)
        }

    var showBtnCloseQ: Boolean
        get() = Hawk.get(PARAM_SHOW_BUTTON_CLOSE_Q, false)
        set(value) {
            Hawk.put(PARAM_SHOW_BUTTON_CLOSE_Q, value)
        }

    /**
     * Defaults to true, unlike showBtnCloseQ just above, which defaults to false.
     */
    var showWaitingQ: Boolean
        get() = Hawk.get(PARAM_SHOW_WAITING_Q, true)
        set(value) {
            Hawk.put(PARAM_SHOW_WAITING_Q, value)
        }


    /**
     * Calling toUpperCase on a literal that is already upper case leaves "CODE_128" as the
     * default. Values passed to the setter are stored exactly as given, so lower-case input stays
     * lower case.
     */
    var formatBarcode: String
        get() = Hawk.get(PARAM_FORMAT_BARCODE, "CODE_128".toUpperCase())
        set(value) {
            Hawk.put(PARAM_FORMAT_BARCODE, value)
        }



    /**
     * Deletes every key declared above, 37 in all, with one call each. The order does not matter,
     * because each delete touches only its own key. A property added later needs its own delete
     * line here, or its saved value will survive the reset.
     */
    fun deleteParam() {
        Hawk.delete(PARAM_PRINT_BOTTOM_TEXT)
        Hawk.delete(PARAM_RECEIPT_SHOW_ROOM)
        Hawk.delete(PARAM_RECRIPT_SHOW_DEPARTMENT)
        Hawk.delete(PARAM_RECRIPT_SHOW_QRCODE)
        Hawk.delete(PARAM_RECRIPT_COMMENT_ROOM)
        Hawk.delete(PARAM_RECRIPT_COMMENT_LINE1)
        Hawk.delete(PARAM_RECRIPT_COMMENT_LINE2)
        Hawk.delete(PARAM_RECRIPT_WAIT_QUEUE)
        Hawk.delete(PARAM_RECRIPT_CHANGE_ROOM)
        Hawk.delete(PARAM_RECEIPT_SHOW_NAME)
        Hawk.delete(PARAM_RECEIPT_SHOW_CITIZEN_ID)
        Hawk.delete(PARAM_SUBMIT_QUEUE)
        Hawk.delete(PARAM_RECEIPT_STYLE)
        Hawk.delete(PARAM_PRINT_AMOUNT)
        Hawk.delete(PARAM_PRINT_TRANSFER)
        Hawk.delete(PARAM_PRINT_TRANSFER_DEPARTMENT)
        Hawk.delete(PARAM_ROOM_INFO)
        Hawk.delete(PARAM_DEPARTMENT_NO_ROOM)
        Hawk.delete(PARAM_PRINT_LANG)
        Hawk.delete(PARAM_SCAN_HN)
        Hawk.delete(PARAM_IS_COME_BACK)
        Hawk.delete(PARAM_PRINT_USERNAME)
        Hawk.delete(PARAM_RECRIPT_SHOW_BARCODE)
        Hawk.delete(PARAM_PRINT_QUEUE_NOROOM)
        Hawk.delete(PARAM_PRINT_BOTTOM_IMG)
        Hawk.delete(PARAM_CUSTOMER_SUBMIT_QUEUE)
        Hawk.delete(PARAM_PRINT_REF_NO)
        Hawk.delete(PARAM_REF_NO_SUBMIT_QUEUE)
        Hawk.delete(PARAM_SWITCH_KEY)
        Hawk.delete(PARAM_PAYMENT_PRINT_AMOUNT)
        Hawk.delete(PARAM_PRINT_AUTO_FROM_SELF)
        Hawk.delete(MENU_APPOINTMENT)
        Hawk.delete(PARAM_PRINT_QUEQ_LOGO)
        Hawk.delete(PARAM_POPUP_COMMENT)
        Hawk.delete(PARAM_SHOW_BUTTON_CLOSE_Q)
        Hawk.delete(PARAM_SHOW_WAITING_Q)
        // Once this returns, every getter above yields its coded default: for example, printAmount
        // reads 2, receiptShowRoom reads "show" and formatBarcode reads "CODE_128".
        Hawk.delete(PARAM_FORMAT_BARCODE)
    }
}
