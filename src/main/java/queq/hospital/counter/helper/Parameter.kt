/*
 * Parses a comma-separated list of name:value settings and writes each recognised value into
 * process-wide holders. Most keys go to SetParameter, length_hn and key_type go to SharePrefUtils,
 * lang_code goes to GlobalSharePref, and the parsed room-comment list goes into Hawk storage. All
 * the work happens in the constructor, so building an instance is the call that applies the
 * settings, and the object keeps no state of its own. Keys are applied in input order, so a
 * repeated key ends with its last value, and keys missing from the input keep whatever value the
 * holders already had.
 */
package queq.hospital.counter.helper

import android.content.Context

import com.orhanobut.hawk.Hawk

import queq.hospital.counter.packagemodel.MCommentRoom
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils

/**
 * Example: "print_amount:2,come_back:true,lang_code:th" sets printAmount to 2, isComeBack to true
 * and languageCode to "th", and nothing else changes.
 */
class Parameter(para_value: String, context: Context) {

    init {
        // An empty string skips all parsing and leaves every holder untouched.
        if (para_value != "") {
            // A value can never contain a comma itself, because the split happens here first;
            // "receipt_comment_room" encodes commas as "&#44;" for this reason.
            var para_array = para_value.split(',');

            for (i in para_array) {
                var para_name = ""
                var para_val = ""
                // The colon must be at index 1 or later, so a piece with no colon or one that
                // starts with ':' keeps an empty name, matches no branch below and is ignored.
                // Only the first colon splits, so "a:b:c" gives the name "a" and the value "b:c".
                if (i.indexOf(':') > 0) {
                    para_name = i.substringBefore(":")
                    para_val = i.substringAfter(":")
                }

                // Names are matched exactly and case-sensitively, and unknown names fall through
                // the when without effect. Values are not trimmed, so "come_back: true" yields
                // false.
                when (para_name) {
                    "print_transfer_department" -> {
                        SetParameter.printTransferDepartment = convBoolean(para_val)
                    }
                    "receipt_change_room" -> {
                        SetParameter.receiptChangeRoom = convBoolean(para_val)
                    }
                    "receipt_show_department" -> {
                        SetParameter.receiptShowDepartment = convBoolean(para_val)
                    }
                    "queq_logo" -> SetParameter.queqLogo = para_val

                    "show_popup_comment" -> {
                        SetParameter.popupComment = convBoolean(para_val)
                    }
                    "print_transfer_room" -> {
                        SetParameter.printTransferRoom = convBoolean(para_val)
                    }
                    "come_back" -> {
                        SetParameter.isComeBack = convBoolean(para_val)
                    }
                    "bottom_img" -> SetParameter.bottomImg = para_val

                    "receipt_show_name" -> {
                        SetParameter.receiptShowName = convBoolean(para_val)
                    }
                    "receipt_show_room" -> SetParameter.receiptShowRoom = para_val

                    "refno_submit_queue" -> SetParameter.refNoSubmitQueue = para_val

                    "receipt_wait_queue" -> {
                        SetParameter.receiptWaitQueue = convBoolean(para_val)
                    }
                    "room_info" -> SetParameter.roomInfo = para_val

                    "bottom_text" -> SetParameter.bottomText = para_val

                    "print_queue_noroom" -> {
                        SetParameter.printQueueNoRoom = convBoolean(para_val)
                    }
                    "switch_key" -> {
                        SetParameter.switchKey = convBoolean(para_val)
                    }
                    "payment_print_amount" -> {
                        // Every convInt key, here and below, stores 0 for a malformed number, so
                        // "payment_print_amount:abc" resets the amount to 0 rather than keeping
                        // the old one.
                        SetParameter.paymentPrintAmount = convInt(para_val)
                    }
                    "print_amount" -> {
                        SetParameter.printAmount = convInt(para_val)
                    }
                    "length_hn" -> SharePrefUtils.lengthHN = convInt(para_val)

                    "receipt_comment_room" -> {
                        // Entries are "roomId=comment" separated by '/', with "&#44;" standing for a comma
                        val commentlist : ArrayList<MCommentRoom> = arrayListOf()
                        // An entry with no "=" or a room id that is not an integer is skipped,
                        // and the remaining entries and pairs are still applied.
                        val list3 = para_val.split("/")
                        // Example: "3=Bring card&#44; ID/5=Fasting/x=Skip" yields rooms 3 and 5
                        // with the comments "Bring card, ID" and "Fasting". The entry "x" is
                        // dropped because it is not an integer.
                        for (i2 in 0 until list3.size) {
                            val entry = list3[i2].split("=")
                            val roomId = if (entry.size > 1) entry[0].toIntOrNull() else null
                            if (roomId != null) {
                                commentlist.add(
                                    MCommentRoom(roomId,
                                    entry[1].replace("&#44;", ","))
                                )
                            }
                        }

                        // "roomList" is replaced only when at least one entry parsed. An empty or
                        // all-invalid value therefore leaves the previous list in Hawk, while the
                        // raw string below is still overwritten.
                        if (commentlist.isNotEmpty()) {
                            Hawk.put("roomList", commentlist)
                        }
                        SetParameter.receiptCommentRoom = para_val
                    }
                    "print_lang" -> SetParameter.printLang = para_val

                    "print_user" -> {
                        SetParameter.printUserName = convBoolean(para_val)
                    }
                    "receipt_show_qrcode" -> {
                        SetParameter.receiptShowQRCode = convBoolean(para_val)
                    }
                    "print_ref_no" -> SetParameter.printRefNo = para_val

                    "menu_appointment" -> SetParameter.menuAppointment = para_val

                    "print_auto_from_self" -> {
                        SetParameter.printQAutoFromSelf = convInt(para_val)
                    }
                    "receipt_style" -> SetParameter.receiptStyle = para_val

                    "key_type" -> SharePrefUtils.typeKeyboard = convInt(para_val)

                    "receipt_comment_line1" -> {
                        SetParameter.receiptCommentLine1 = para_val
                    }
                    "receipt_comment_line2" -> {
                        SetParameter.receiptCommentLine2 = para_val
                    }
                    "customer_submit_queue" -> {
                        SetParameter.customerSubmitQueue = convBoolean(para_val)
                    }
                    "department_no_room" -> {
                        SetParameter.departmentNoRoom = convBoolean(para_val)
                    }
                    "show_button_close_q" -> {
                        SetParameter.showBtnCloseQ = convBoolean(para_val)
                    }
                    "receipt_show_citizen_id" -> {
                        SetParameter.receiptShowCitizenID = convBoolean(para_val)
                    }
                    "show_waiting_q" -> {
                        SetParameter.showWaitingQ = convBoolean(para_val)
                    }
                    "lang_code" -> GlobalSharePref.languageCode = para_val

                    "submit_queue" -> SetParameter.submitQueue = para_val

                    "scan_hn" -> SetParameter.actionScan = convBoolean(para_val)
                    "format_barcode" -> SetParameter.formatBarcode = para_val
                    "print_barcode" -> SetParameter.printBarcode = convBoolean(para_val)
                }
            }
        }
    }

    /**
     * Only the exact lowercase string "true" gives true, so "True", "1" or an empty value all give
     * false.
     */
    private fun convBoolean(value: String) : Boolean {
        return value == "true"
    }

    /**
     * Returns 0 for anything that is not a plain integer. The regex also accepts decimals such as
     * "2.5", but those and numbers beyond Int range also become 0.
     */
    private fun convInt(value: String) : Int {
        // The regex only filters out text, and toIntOrNull decides the result: "-7" gives -7 and
        // "007" gives 7.
        return if (value.matches("""-?\d+(\.\d+)?""".toRegex())) value.toIntOrNull() ?: 0 else 0
    }

}
