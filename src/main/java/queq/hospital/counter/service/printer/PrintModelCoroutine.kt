/*
 * Prints a list of slips on one receipt printer. The layout depends on each model's subtype: new
 * queue receipts, appointment slips, payment receipts, self-service queue receipts, payment
 * reports and a printer health check. PrinterManagerPrintModel carries the manager and the list.
 * PrintModelCoroutine.print walks that list once per round and sends a fixed sequence of
 * printText, printBarcode, printImage and cutPaper calls to parent.manager.bxlPrinter, so the
 * order of calls is the order on paper. Layout switches are read from SetParameter at the moment
 * each line prints, labels come from GlobalSharePref.languageConfigFile, user and hospital names
 * from SharePrefUtils, and a stored room list through Hawk. Only the round count and the payment
 * copy count are read once up front.
 */
package queq.hospital.counter.service.printer

import com.orhanobut.hawk.Hawk
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.printDate
import queq.hospital.counter.helper.setTwoDecimalFormat
import queq.hospital.counter.packagemodel.MCommentRoom
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.SharePrefUtils
import queq.hospital.counter.utils.checkLength
import queq.hospital.counter.utils.printTextTwoColumns
import queq.hospital.counter.utils.setBottomImg
import timber.log.Timber

/**
 * One print run of PrinterManager.printModel: the manager whose printer prints and the list to
 * print.
 */
internal class PrinterManagerPrintModel(val manager: PrinterManager, val printModels: List<PrintModel>)

/**
 * Prints every entry of parent.printModels on the printer held by parent.manager, repeating the
 * whole list SetParameter.printAmount times. The body has no suspension point, so it runs to
 * completion on the thread the coroutine is dispatched to, and each printer call blocks in turn.
 */
internal class PrintModelCoroutine(private val parent: PrinterManagerPrintModel) {

    /**
     * Prefix joined in front of most Timber log messages below. A few log calls spell out the same
     * text literally instead of using this field, so changing it changes only some of the
     * messages.
     */
    private val TAG ="data Print: "

    /**
     * Rounds are counted from 1. With printAmount 3 the list is printed in rounds 1, 2 and 3, and
     * the loop stops when printRound equals printAmount.
     */
    suspend fun print() {
        // Read once before the first round. A change to SetParameter.printAmount while slips are
        // printing does not alter how many rounds this call makes.
        val printAmount = SetParameter.printAmount
        // Round counter. The loop exit and the per-model checks compare against it, and those
        // checks limit the bottom block, appointment slips, payment receipts, reports and the
        // health check to round 1.
        var printRound = 1
        // The whole list is printed printAmount times; some parts only on the first round
        if (1 <= printAmount){
            // The only exit is the break after the list has been printed. printRound starts at 1
            // and printAmount is at least 1 here, so counting up one per pass always reaches
            // equality. With printAmount 1 the list is walked once and every round-1-only part
            // prints exactly once.
            while (true){
                // Models are printed in list order, each producing its own slip per round. An
                // entry whose subtype matches none of the branches below produces no output, and
                // an empty list makes every round a no-op.
                for (model in parent.printModels){
                    // The is-check smart-casts model so the receipt's fields can be read directly.
                    // This receipt prints on every round; only the bottom image and bottom text
                    // further down are limited to round 1.
                    if (model is PrintModel.PrintNewQueueReceipt) {
                        // The hospital logo heads the receipt and is printed on every round, not
                        // just the first.
                        parent.manager.bxlPrinter.printImage(model.logoHospital, 335, 2, 40, 1)
                        Timber.i("data Print: print logoHospital")
                        // The whole reference block is skipped when hnNumber is null or empty,
                        // including the blank line before it and its log entry. Past this check
                        // hnNumber is used as a non-null string.
                        if (!model.hnNumber.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                            // printRefNo picks the layout. "all" prints the barcodeHN barcode
                            // followed by the text line, "text" prints only the text line and
                            // "barcode" only the barcode. Any other value prints neither, leaving
                            // only the blank line above.
                            when (SetParameter.printRefNo) {
                                "all" -> {
                                    parent.manager.bxlPrinter.printBarcode(
                                        model.barcodeHN,
                                        109,
                                        3,
                                        70,
                                        2,
                                        -11
                                    )
                                    // The heading is added only when hnNumber does not already
                                    // start with it. The test runs on the untrimmed value, so a
                                    // leading space makes it fail and the heading is added. With
                                    // heading "HN", both "HN123" and "123" print as "HN123", with
                                    // no space in this branch.
                                    if (model.hnNumber.startsWith(model.txtHeadingHN)) {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.txtHeadingHN}${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    }
                                }
                                "text" -> {
                                    // Same prefix test as the "all" branch, but the joined form
                                    // has a space: heading "HN" and number "123" print as "HN
                                    // 123". A number that already starts with the heading prints
                                    // trimmed, as is.
                                    if (model.hnNumber.startsWith(model.txtHeadingHN)) {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.txtHeadingHN} ${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    }
                                }
                                "barcode" -> {
                                    // Barcode-only layout. It uses the same barcode arguments as
                                    // the "all" branch, and no text form of the number is printed.
                                    parent.manager.bxlPrinter.printBarcode(
                                        model.barcodeHN,
                                        109,
                                        3,
                                        70,
                                        2,
                                        -11
                                    )
                                }
                            }
                            Timber.i("data Print: print hnNumber")
                        }
                        // The department line needs both the receiptShowDepartment switch and a
                        // non-null stationName. An empty stationName still passes and prints as
                        // blank lines. The log entry runs whenever the switch is on.
                        if (SetParameter.receiptShowDepartment) {
                            if (model.stationName != null) {
                                parent.manager.bxlPrinter.printText(
                                    "\n" + model.stationName + "\n",
                                    2,
                                    2,
                                    3
                                )
                            }
                            Timber.i("${TAG}printModel 1")
                        }

                        // Customer type prints whenever it is non-empty, with no SetParameter
                        // switch. It uses the same three numeric arguments as the room line.
                        if (!model.customerType.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText(
                                "\n" + model.customerType + "\n",
                                2,
                                1,
                                2
                            )
                        }
                        // queue_number gets its own line with its own size argument. When
                        // printBarcode is on it is encoded again as a barcode with the same
                        // arguments as the HN barcode.
                        val queue_number = model.dataQ.queue_number
                        parent.manager.bxlPrinter.printText("\n$queue_number\n", 2, 1, 5)
                        if (SetParameter.printBarcode) {
                            parent.manager.bxlPrinter.printBarcode(
                                queue_number,
                                109,
                                3,
                                70,
                                2,
                                -11
                            )
                        }
                        Timber.i("${TAG}queue_number 1")
                        // The waiting line joins the label printQBefore and queue_waiting with one
                        // space, so label "L" and 4 waiting print as "L 4". The value is used as
                        // given, with no formatting.
                        if (SetParameter.receiptWaitQueue) {
                            val intValue = model.dataQ.queue_waiting
                            parent.manager.bxlPrinter.printText(
                                "\n${model.printQBefore} $intValue\n",
                                2,
                                1,
                                1
                            )
                            Timber.i("${TAG}queue_waiting 1")
                        }
                        // In the room line every " (" in roomName becomes a line break before the
                        // parenthesis, so "Room 3 (Lab)" prints as "Room 3" and "(Lab)" on two
                        // lines. "show" always prints it, "only_assign" prints it unless roomName
                        // equals one fixed Thai text, and any other receiptShowRoom value prints
                        // nothing.
                        if (!model.roomName.isNullOrEmpty()) {
                            when (SetParameter.receiptShowRoom) {
                                "show" -> {
                                    parent.manager.bxlPrinter.printText(
                                        "\n" + model.roomName.replace(" (", "\n(") + "\n",
                                        2,
                                        1,
                                        2
                                    )
                                }
                                "only_assign" -> {
                                    if (model.roomName != "ยังไม่กำหนดห้องตรวจ") {
                                        parent.manager.bxlPrinter.printText(
                                            "\n" + model.roomName.replace(" (", "\n(") + "\n",
                                            2,
                                            1,
                                            2
                                        )
                                    }
                                }
                            }
                            Timber.i("${TAG}printModel 1")
                        }

                        // The name needs both the receiptShowName switch and a non-empty name. It
                        // shares the same arguments as the department line.
                        if (SetParameter.receiptShowName) {
                            if (!model.name.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    "\n" + model.name + "\n",
                                    2,
                                    2,
                                    3
                                )
                            }
                        }
                        // The phone and vn lines print whenever present, with no switch. Each
                        // begins with a line break but has none at the end, so the next line's
                        // leading "\n" closes it.
                        if (!model.dataQ.phoneNumber.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText(
                                "\nเบอร์โทร " + model.dataQ.phoneNumber,
                                2,
                                2,
                                3
                            )
                        }
                        if (!model.dataQ.vnNumber.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText(
                                "\nหมายเลขผู้ป่วย vn " + model.dataQ.vnNumber,
                                2,
                                2,
                                3
                            )
                        }

                        // The citizen ID also needs receiptShowCitizenID, and its text starts with
                        // a line break and a space. The log entry runs whenever the switch is on,
                        // even if no ID was printed.
                        if (SetParameter.receiptShowCitizenID) {
                            if (!model.dataQ.citizen_id.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    "\n หมายเลขบัตรประชาชน ${model.dataQ.citizen_id}",
                                    2,
                                    2,
                                    3
                                )
                            }
                            Timber.i("${TAG}printModel 2")
                        }

                        // receiptCommentRoom acts only as an on switch here; its own text is never
                        // printed. The list stored in Hawk under "roomList" is scanned, and every
                        // entry whose room_id equals the queue's room_id prints its room_name.
                        // Duplicate entries therefore print duplicate lines, and no match prints
                        // nothing.
                        if (!SetParameter.receiptCommentRoom.isNullOrEmpty()) {
                            val roomList = Hawk.get<ArrayList<MCommentRoom>>("roomList")
                            for (i in roomList.indices) {
                                if (roomList[i].room_id == model.dataQ.room_id) {
                                    parent.manager.bxlPrinter.printText(
                                        "\n${roomList[i].room_name}\n",
                                        2,
                                        1,
                                        1
                                    )
                                }
                            }
                        }

                        if (!SetParameter.receiptCommentLine1.isNullOrEmpty()) {
                            // When checkLength returns text ending in a line break followed by
                            // three spaces, those four characters are cut off. For "Note\n   " (8
                            // characters), substring(0, 4) leaves "Note", which is then wrapped in
                            // line breaks and printed.
                            var text = checkLength(SetParameter.receiptCommentLine1)
                            when {
                                text.endsWith("\n   ") -> {
                                    text = text.substring(0, text.length - 4)
                                }
                            }
                            parent.manager.bxlPrinter.printText("\n${text}\n", 1, 2, 3)
                            Timber.i("${TAG}receiptCommentLine1 2")
                        }

                        // With receiptShowQRCode on, a code is printed from a fixed web address
                        // followed by dataQ.qr_url, with a blank line before and after. With it
                        // off, only a single blank line is printed in its place.
                        if (SetParameter.receiptShowQRCode) {
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                            parent.manager.bxlPrinter.printBarcode(
                                "https://www.qline.example/QrPortal?id=${model.dataQ.qr_url}",
                                202,
                                5,
                                5,
                                2,
                                -11
                            )
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                            Timber.i("${TAG}receiptShowQRCode 2")
                        } else {
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                        }

                        // The second comment line falls back to two fixed Thai lines when
                        // receiptCommentLine2 is null or empty, so something is always printed at
                        // this point of the receipt.
                        if (!SetParameter.receiptCommentLine2.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText(
                                "${SetParameter.receiptCommentLine2}\n",
                                2,
                                1,
                                1
                            )
                            Timber.i("${TAG}receiptCommentLine2 2")
                        } else {
                            parent.manager.bxlPrinter.printText(
                                "สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QLine\nแล้วครั้งหน้าจองออนไลน์ได้เลย\n",
                                2,
                                1,
                                1
                            )
                        }

                        // A separator follows, then the slip date from model.date, then, if
                        // printUserName is on, the user name held in SharePrefUtils.prefUserName.
                        parent.manager.bxlPrinter.printText(
                            "____________________________________________\n\n",
                            2,
                            1,
                            1
                        )
                        Timber.i("${TAG}___________________ 3")

                        parent.manager.bxlPrinter.printText("${model.date}\n", 2, 1, 1)
                        Timber.i("${TAG}printLangCode 3")

                        if (SetParameter.printUserName) {
                            parent.manager.bxlPrinter.printText(
                                "${SharePrefUtils.prefUserName}\n",
                                2,
                                1,
                                1
                            )
                            Timber.i("${TAG}printUserName 3")
                        }

                        // The small logo is printed only when queqLogo equals "show" exactly. Any
                        // other value, null included, leaves it out.
                        if (SetParameter.queqLogo =="show") {
                            parent.manager.bxlPrinter.printImage(model.logoQQ, 110, 2, 40, 0)
                            Timber.i("${TAG}queqLogo 4")
                        }

                        // The bottom block is printed only on round 1, so later copies of this
                        // receipt end after the logo and the cut.
                        if (printRound == 1) {
                            // setBottomImg runs even when bottomImg is empty, but its answer is
                            // only used inside the non-empty check. True prints the model.logoADS
                            // image; false prints the bottomImg text itself as a code with the
                            // same arguments as the QR code above.
                            val imageQRCodeWEB = setBottomImg(SetParameter.bottomImg)
                            if (!SetParameter.bottomImg.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    "____________________________________________\n",
                                    2,
                                    1,
                                    1
                                )
                                Timber.i("${TAG}printModel 4")
                                if (imageQRCodeWEB) {
                                    parent.manager.bxlPrinter.printImage(
                                        model.logoADS,
                                        335,
                                        2,
                                        40,
                                        1
                                    )
                                } else {
                                    parent.manager.bxlPrinter.printBarcode(
                                        SetParameter.bottomImg.toString(),
                                        202,
                                        5,
                                        5,
                                        2,
                                        -11
                                    )
                                    Timber.i("${TAG}printModel 4")
                                }
                            }

                            // The bottom text does not depend on bottomImg. On round 1 it prints
                            // whenever bottomText is non-empty, with or without the image and
                            // separator.
                            if (!SetParameter.bottomText.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    SetParameter.bottomText + "\n",
                                    2,
                                    1,
                                    1
                                )
                            }
                            Timber.i("${TAG}printModel 4")
                        }
                        // One cut per receipt per round, so printAmount 2 with a list of two
                        // receipts gives four separate slips.
                        parent.manager.bxlPrinter.cutPaper()
                    } else if (model is PrintModel.PrintAppointment) {
                        // An appointment slip prints only when dateAppointment is non-empty and
                        // only on round 1, so extra rounds never repeat it. Its cut lies inside
                        // both checks, so a skipped appointment sends nothing to the printer.
                        if (!model.dateAppointment.isNullOrEmpty()) {
                            if (printRound == 1) {
                                parent.manager.bxlPrinter.printImage(
                                    model.logoHospital,
                                    335,
                                    2,
                                    40,
                                    1
                                )
                                Timber.i("data Print: print logoHospital")

                                // The department line is controlled by the same
                                // receiptShowDepartment switch as on the queue receipt, and is
                                // followed here by an extra blank line.
                                if (SetParameter.receiptShowDepartment) {
                                    parent.manager.bxlPrinter.printText(
                                        "\n" + model.station + "\n\n",
                                        2,
                                        1,
                                        2
                                    )
                                    Timber.i("${TAG}station 1")
                                }

                                // The heading label comes from the loaded language file. The
                                // appointment date and time follow, each on its own line with its
                                // own arguments.
                                parent.manager.bxlPrinter.printText(
                                    GlobalSharePref.languageConfigFile.add_appointment.txt_appoint + "\n",
                                    2,
                                    1,
                                    2
                                )

                                parent.manager.bxlPrinter.printText(
                                    "${model.dateAppointment}\n",
                                    2,
                                    1,
                                    4
                                )

                                parent.manager.bxlPrinter.printText(
                                    "${model.timeAppointment}\n",
                                    2,
                                    9,
                                    2
                                )

                                // The appointment QR is a ready-made image, model.bitmapQRCode,
                                // not a code built from text as on the queue receipt.
                                if (SetParameter.receiptShowQRCode) {
                                    parent.manager.bxlPrinter.printImage(
                                        model.bitmapQRCode,
                                        435,
                                        2,
                                        40,
                                        0
                                    )
                                }

                                parent.manager.bxlPrinter.printText(
                                    "____________________________________________\n\n",
                                    2,
                                    1,
                                    1
                                )

                                // currentDate is printed here with a blank line after it; it is
                                // separate from dateAppointment, which was printed above.
                                parent.manager.bxlPrinter.printText(
                                    "${model.currentDate}\n\n",
                                    2,
                                    1,
                                    1
                                )

                                if (SetParameter.printUserName) {
                                    parent.manager.bxlPrinter.printText(
                                        "${SharePrefUtils.prefUserName}\n",
                                        2,
                                        1,
                                        1
                                    )
                                    Timber.i("${TAG}printUserName 3")
                                }

                                // The small logo prints here regardless of SetParameter.queqLogo,
                                // unlike on the queue receipts.
                                parent.manager.bxlPrinter.printImage(model.logoQQ, 110, 2, 40, 0)
                                Timber.i("${TAG}queqLogo 4")

                                // The reference block comes last on this slip and follows the same
                                // printRefNo rules and heading test as the queue receipt. The text
                                // line is built from refNo, while any barcode is built from
                                // barcodeHN.
                                if (!model.refNo.isNullOrEmpty()) {
                                    parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                                    when (SetParameter.printRefNo) {
                                        "all" -> {
                                            parent.manager.bxlPrinter.printBarcode(
                                                model.barcodeHN,
                                                109,
                                                3,
                                                70,
                                                2,
                                                -11
                                            )
                                            if (model.refNo.startsWith(model.txtHeadingHN)) {
                                                parent.manager.bxlPrinter.printText(
                                                    "${model.refNo.trim()}\n",
                                                    2,
                                                    1,
                                                    2
                                                )
                                            } else {
                                                parent.manager.bxlPrinter.printText(
                                                    "${model.txtHeadingHN}${model.refNo.trim()}\n",
                                                    2,
                                                    1,
                                                    2
                                                )
                                            }
                                        }
                                        "text" -> {
                                            if (model.refNo.startsWith(model.txtHeadingHN)) {
                                                parent.manager.bxlPrinter.printText(
                                                    "${model.refNo.trim()}\n",
                                                    2,
                                                    1,
                                                    2
                                                )
                                            } else {
                                                parent.manager.bxlPrinter.printText(
                                                    "${model.txtHeadingHN} ${model.refNo.trim()}\n",
                                                    2,
                                                    1,
                                                    2
                                                )
                                            }
                                        }
                                        "barcode" -> {
                                            parent.manager.bxlPrinter.printBarcode(
                                                model.barcodeHN,
                                                109,
                                                3,
                                                70,
                                                2,
                                                -11
                                            )
                                        }
                                    }
                                    Timber.i("data Print: print hnNumber")
                                }

                                // A single cut ends the appointment slip; it is reached only on
                                // round 1.
                                parent.manager.bxlPrinter.cutPaper()
                            }
                        }
                    } else if (model is PrintModel.PrintQueuePayment) {
                        // Payment receipts are printed only in round 1. paymentPrintAmount then
                        // sets how many copies go out back to back within that round.
                        if (printRound == 1) {
                            val paymentPrintAmount = SetParameter.paymentPrintAmount
                            // paymentPrintAmount is read once per payment model. Below 1 no copy
                            // is printed, though the cut after the round check still runs.
                            if (1 <= paymentPrintAmount){
                                var paymentRound = 1
                                // The copy loop works like the outer one. It counts from 1 and
                                // breaks when paymentRound equals paymentPrintAmount, so 2 gives
                                // two full copies with no cut between them.
                                while (true) {
                                    // The header prints h_name, q_no and cus_name of dataQSocket,
                                    // each on its own line. The customer name is followed by a
                                    // blank line before the barcode.
                                    parent.manager.bxlPrinter.printText(
                                        "\n" + model.dataQSocket.h_name + "\n",
                                        2,
                                        4,
                                        2
                                    )
                                    parent.manager.bxlPrinter.printText(
                                        "\n" + model.dataQSocket.q_no + "\n",
                                        2,
                                        1,
                                        3
                                    )
                                    parent.manager.bxlPrinter.printText(
                                        model.dataQSocket.cus_name + "\n\n",
                                        2,
                                        4,
                                        2
                                    )
                                    // hnNumber is printed first as a barcode, then as text after
                                    // the txtHn label with one space between them.
                                    parent.manager.bxlPrinter.printBarcode(
                                        model.hnNumber,
                                        109,
                                        3,
                                        70,
                                        2,
                                        -11
                                    )
                                    parent.manager.bxlPrinter.printText("\n", 2, 1, 1)
                                    parent.manager.bxlPrinter.printText(
                                        "\n" + model.txtHn + " " + model.hnNumber + "\n\n",
                                        2,
                                        4,
                                        2
                                    )
                                    // A receipt caption from the language file comes next, then a
                                    // separator before the payment rows.
                                    parent.manager.bxlPrinter.printText(
                                        "\n${GlobalSharePref.languageConfigFile.card_queue.print_receipt_payment}\n",
                                        2,
                                        1,
                                        1
                                    )
                                    parent.manager.bxlPrinter.printText(
                                        "____________________________________________\n\n",
                                        1,
                                        1,
                                        1
                                    )

                                    // Each row is handed to printTextTwoColumns with width 44.
                                    // When the callback's third value is non-empty only that value
                                    // is printed. Otherwise the left text goes out with first
                                    // argument 1 and the right text with first argument 4 as two
                                    // calls, the second one ending the row.
                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_transaction_id,
                                        model.dataQSocket.transaction_id,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    // The invoice number row uses the same callback pattern as the
                                    // transaction row above it.
                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_invoice_no,
                                        model.dataQSocket.invoice_no,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    // The payment date row takes model.txtDatePay rather than a
                                    // dataQSocket field.
                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_payment_datetime,
                                        model.txtDatePay,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    // The payment method row prints dataQSocket.pm_method in the
                                    // right column.
                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_payment_method,
                                        model.dataQSocket.pm_method,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    // A separator divides the reference rows from the amount rows.
                                    parent.manager.bxlPrinter.printText(
                                        "____________________________________________\n\n",
                                        1,
                                        1,
                                        1
                                    )

                                    // Header row: both columns are language labels, so the right
                                    // column holds the total label, not an amount.
                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_detail,
                                        GlobalSharePref.languageConfigFile.card_queue.print_total,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    // The amount rows print total_am, discount_am and pm_am
                                    // exactly as given; no number formatting is applied here.
                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_total_amount,
                                        model.dataQSocket.total_am,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_discount_amount,
                                        model.dataQSocket.discount_am,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    // The last amount row ends with one line break instead of two,
                                    // and a separator follows it directly.
                                    printTextTwoColumns(
                                        GlobalSharePref.languageConfigFile.card_queue.print_payment_amount,
                                        model.dataQSocket.pm_am,
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    parent.manager.bxlPrinter.printText(
                                        "____________________________________________\n",
                                        1,
                                        1,
                                        1
                                    )

                                    // The payment QR is the ready-made model.bitmapQR image, shown
                                    // only when receiptShowQRCode is on.
                                    if (SetParameter.receiptShowQRCode) {
                                        parent.manager.bxlPrinter.printImage(
                                            model.bitmapQR, 435, 2, 40, 0
                                        )
                                    }

                                    // A closing separator ends each copy, so copies are separated
                                    // only by this line and not by a cut.
                                    parent.manager.bxlPrinter.printText(
                                        "____________________________________________\n\n",
                                        1,
                                        1,
                                        1
                                    )
                                    // The copy loop exits once paymentRound reaches
                                    // paymentPrintAmount.
                                    if (paymentRound == paymentPrintAmount){break}
                                    ++paymentRound
                                }
                            }
                        }
                        // The cut sits outside both the round check and the copy loop. All copies
                        // of round 1 share one cut, and the cut is also sent on each later round,
                        // when nothing else is printed for this model.
                        parent.manager.bxlPrinter.cutPaper()
                    }
                    else if (model is PrintModel.PrintAutoFromSelf) {
                        // A self-service queue receipt follows the same layout as the new queue
                        // receipt but reads its queue fields from dataQSocket. It prints on every
                        // round, starting with the hospital logo.
                        parent.manager.bxlPrinter.printImage(
                            model.logoHospital,
                            335,
                            2,
                            40,
                            1
                        )
                        Timber.i("data Print: print logoHospital")
                        // The HN reference block follows the same printRefNo choices and heading
                        // test as on the new queue receipt.
                        if (!model.hnNumber.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                            when (SetParameter.printRefNo) {
                                "all" -> {
                                    parent.manager.bxlPrinter.printBarcode(
                                        model.barcodeHN,
                                        109,
                                        3,
                                        70,
                                        2,
                                        -11
                                    )
                                    if (model.hnNumber.startsWith(model.txtHeadingHN)) {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.txtHeadingHN}${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    }
                                }
                                "text" -> {
                                    if (model.hnNumber.startsWith(model.txtHeadingHN)) {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            "${model.txtHeadingHN} ${model.hnNumber.trim()}\n",
                                            2,
                                            1,
                                            2
                                        )
                                    }
                                }
                                "barcode" -> {
                                    parent.manager.bxlPrinter.printBarcode(
                                        model.barcodeHN,
                                        109,
                                        3,
                                        70,
                                        2,
                                        -11
                                    )
                                }
                            }
                            Timber.i("data Print: print hnNumber")
                        }
                        // The department line prints model.stationName whenever
                        // receiptShowDepartment is on. It uses the same arguments as the room
                        // line, not the ones on the new queue receipt.
                        if (SetParameter.receiptShowDepartment) {
                            parent.manager.bxlPrinter.printText(
                                "\n" + model.stationName + "\n",
                                2,
                                1,
                                2
                            )
                            Timber.i("${TAG}printModel 1")
                        }
                        // The customer level name from dataQSocket takes the place of customerType
                        // on this receipt.
                        if (!model.dataQSocket.customer_level_name.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText(
                                "\n" + model.dataQSocket.customer_level_name + "\n",
                                2,
                                1,
                                2
                            )
                        }
                        // q_no is the queue number printed as the large line. When printBarcode is
                        // on, it is also printed as a barcode.
                        val q_no = model.dataQSocket.q_no
                        parent.manager.bxlPrinter.printText("\n${q_no}\n", 2, 1, 5)
                        if (SetParameter.printBarcode) {
                            parent.manager.bxlPrinter.printBarcode(
                                q_no,
                                109,
                                3,
                                70,
                                2,
                                -11
                            )
                        }
                        if (SetParameter.printBarcode) {
                            parent.manager.bxlPrinter.printBarcode(
                                model.dataQSocket.q_no,
                                109,
                                3,
                                70,
                                2,
                                -11
                            )
                        }
                        // The waiting line is left out when submitQueue is "department", even with
                        // receiptWaitQueue on. Otherwise it reads dataQSocket.queue_waiting.
                        if (SetParameter.submitQueue != "department") {
                            if (SetParameter.receiptWaitQueue) {
                                val intValue = model.dataQSocket.queue_waiting
                                parent.manager.bxlPrinter.printText(
                                    "\n${model.printQBefore} $intValue\n",
                                    2,
                                    1,
                                    1
                                )
                                Timber.i("${TAG}queue_waiting 1")
                            }
                        }
                        // Room line rules match the new queue receipt: " (" becomes a line break,
                        // and "only_assign" skips the same fixed Thai text.
                        if (!model.roomName.isNullOrEmpty()) {
                            when (SetParameter.receiptShowRoom) {
                                "show" -> {
                                    parent.manager.bxlPrinter.printText(
                                        "\n" + model.roomName.replace(
                                            " (",
                                            "\n("
                                        ) + "\n",
                                        2,
                                        1,
                                        2
                                    )
                                }
                                "only_assign" -> {
                                    if (model.roomName != "ยังไม่กำหนดห้องตรวจ") {
                                        parent.manager.bxlPrinter.printText(
                                            "\n" + model.roomName.replace(
                                                " (",
                                                "\n("
                                            ) + "\n",
                                            2,
                                            1,
                                            2
                                        )
                                    }
                                }
                            }
                            Timber.i("${TAG}printModel 1")
                        }
                        if (SetParameter.receiptShowName){
                            if (!model.name.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    "\n" + model.name + "\n",
                                    2,
                                    2,
                                    3
                                )
                            }
                        }
                        // Phone and vn come from the model's own fields here rather than from the
                        // queue data. Each of these lines ends with its own line break.
                        if (!model.phone.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText("\nเบอร์โทร ${model.phone}\n", 2, 2, 3)
                        }
                        if (!model.vnNumber.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText(
                                "หมายเลขผู้ป่วย vn ${model.vnNumber}\n",
                                2,
                                2,
                                3
                            )
                        }
                        // The citizen ID comes from dataQSocket and needs receiptShowCitizenID.
                        // The log entry runs whenever the switch is on.
                        if (SetParameter.receiptShowCitizenID) {
                            if (!model.dataQSocket.citizen_id.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    "หมายเลขบัตรประชาชน ${model.dataQSocket.citizen_id}\n",
                                    2,
                                    2,
                                    3
                                )
                            }
                            Timber.i("${TAG}printModel 2")
                        }
                        // The comment line is trimmed the same way as on the new queue receipt: a
                        // trailing line break plus three spaces is dropped.
                        if (!SetParameter.receiptCommentLine1.isNullOrEmpty()) {
                            var text = checkLength(SetParameter.receiptCommentLine1)
                            when {
                                text.endsWith("\n   ") -> {
                                    text = text.substring(0, text.length - 4)
                                }
                            }
                            parent.manager.bxlPrinter.printText("\n${text}\n", 1, 2, 3)
                            Timber.i("${TAG}receiptCommentLine1 2")
                        }
                        // The QR code is built from the fixed web address followed by
                        // dataQSocket.q_qr. When receiptShowQRCode is off, only a blank line is
                        // printed.
                        if (SetParameter.receiptShowQRCode) {
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                            parent.manager.bxlPrinter.printBarcode(
                                "https://www.qline.example/QrPortal?id=${model.dataQSocket.q_qr}",
                                202,
                                5,
                                5,
                                2,
                                -11
                            )
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                            Timber.i("${TAG}receiptShowQRCode 2")
                        } else {
                            parent.manager.bxlPrinter.printText("\n", 0, 0, 1)
                        }
                        // The same Thai fallback text as on the new queue receipt prints when
                        // receiptCommentLine2 is empty.
                        if (!SetParameter.receiptCommentLine2.isNullOrEmpty()) {
                            parent.manager.bxlPrinter.printText(
                                "${SetParameter.receiptCommentLine2}\n",
                                2,
                                1,
                                1
                            )
                            Timber.i("${TAG}receiptCommentLine2 2")
                        } else {
                            parent.manager.bxlPrinter.printText(
                                "สแกนคิวอาร์โค้ดเพื่อเช็คสถานะคิวด้วย QLine\nแล้วครั้งหน้าจองออนไลน์ได้เลย\n",
                                2,
                                1,
                                1
                            )
                        }
                        // A separator, the slip date and the optional user name close the body, in
                        // the same order as on the new queue receipt.
                        parent.manager.bxlPrinter.printText(
                            "____________________________________________\n\n",
                            2,
                            1,
                            1
                        )
                        Timber.i("${TAG}___________________ 3")
                        parent.manager.bxlPrinter.printText("${model.date}\n", 2, 1, 1)
                        Timber.i("${TAG}printLangCode 3")
                        if (SetParameter.printUserName) {
                            parent.manager.bxlPrinter.printText(
                                "${SharePrefUtils.prefUserName}\n",
                                2,
                                1,
                                1
                            )
                            Timber.i("${TAG}printUserName 3")
                        }
                        // The small logo again depends on queqLogo equalling "show".
                        if (SetParameter.queqLogo =="show") {
                            parent.manager.bxlPrinter.printImage(model.logoQQ, 110, 2, 40, 0)
                            Timber.i("${TAG}queqLogo 4")
                        }
                        // The bottom block is limited to round 1. Here the image comes from
                        // model.logoAds, and bottomImg is passed to printBarcode as is.
                        if (printRound == 1) {
                            val imageQRCodeWEB = setBottomImg(SetParameter.bottomImg)
                            if (!SetParameter.bottomImg.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    "____________________________________________\n",
                                    2,
                                    1,
                                    1
                                )
                                Timber.i("${TAG}printModel 4")
                                if (imageQRCodeWEB) {
                                    parent.manager.bxlPrinter.printImage(
                                        model.logoAds,
                                        335,
                                        2,
                                        40,
                                        1
                                    )
                                } else {
                                    parent.manager.bxlPrinter.printBarcode(
                                        SetParameter.bottomImg,
                                        202,
                                        5,
                                        5,
                                        2,
                                        -11
                                    )
                                    Timber.i("${TAG}printModel 4")
                                }
                            }
                            if (!SetParameter.bottomText.isNullOrEmpty()) {
                                parent.manager.bxlPrinter.printText(
                                    "${SetParameter.bottomText}\n",
                                    2,
                                    1,
                                    1
                                )
                            }
                            Timber.i("${TAG}printModel 4")
                        }
                        // One cut per self-service receipt per round.
                        parent.manager.bxlPrinter.cutPaper()
                    }
                    else if (model is PrintModel.PrintReportPayment) {
                        // A payment report prints only when details_list has entries and only in
                        // round 1. An empty or null list prints nothing, not even the header, and
                        // sends no cut.
                        if (!model.dataReportPayment.details_list.isNullOrEmpty()) {
                            if (printRound == 1) {
                                // The hospital name from SharePrefUtils.prefHospitalName heads the
                                // report, followed by the fixed "Report" title.
                                parent.manager.bxlPrinter.printText("${SharePrefUtils.prefHospitalName}\n\n", 2, 1, 3)
                                parent.manager.bxlPrinter.printText("Report\n\n", 2, 1, 2)

                                // The date row uses the same width-44 two-column callback as the
                                // payment receipt rows.
                                printTextTwoColumns(
                                    "Date",
                                    model.dataReportPayment.date,
                                    44
                                ) { textAlignLeft, textAlignRight, more44 ->
                                    if (more44 != "") {
                                        parent.manager.bxlPrinter.printText(
                                            "${more44}\n\n",
                                            1,
                                            1,
                                            1
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            textAlignLeft,
                                            1,
                                            1,
                                            1
                                        )
                                        parent.manager.bxlPrinter.printText(
                                            "$textAlignRight\n\n",
                                            4,
                                            1,
                                            1
                                        )
                                    }
                                }

                                // The transaction count row: transaction_amount 12 prints as "12
                                // Items" in the right column.
                                printTextTwoColumns(
                                    "Transaction",
                                    "${model.dataReportPayment.transaction_amount} Items",
                                    44
                                ) { textAlignLeft, textAlignRight, more44 ->
                                    if (more44 != "") {
                                        parent.manager.bxlPrinter.printText(
                                            "${more44}\n",
                                            1,
                                            1,
                                            1
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            textAlignLeft,
                                            1,
                                            1,
                                            1
                                        )
                                        parent.manager.bxlPrinter.printText(
                                            "$textAlignRight\n",
                                            4,
                                            1,
                                            1
                                        )
                                    }
                                }

                                parent.manager.bxlPrinter.printText(
                                    "____________________________________________\n\n",
                                    2,
                                    1,
                                    1
                                )

                                // The column header row uses width 30 instead of 44, and different
                                // second and third arguments, like the Total Amount row at the
                                // end.
                                printTextTwoColumns(
                                    "Detail",
                                    "Total",
                                    30
                                ) { textAlignLeft, textAlignRight, more44 ->
                                    if (more44 != "") {
                                        parent.manager.bxlPrinter.printText(
                                            "${more44}\n\n",
                                            1,
                                            2,
                                            2
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            textAlignLeft,
                                            1,
                                            2,
                                            2
                                        )
                                        parent.manager.bxlPrinter.printText(
                                            "$textAlignRight\n\n",
                                            4,
                                            2,
                                            2
                                        )
                                    }
                                }

                                // Each detail entry prints two rows: the date and time alone, then
                                // the invoice with its total.
                                model.dataReportPayment.details_list.forEach {

                                    // datetime needs a space. split[0] is passed to printDate with
                                    // "th" and split[1] is the text after the first space, so "A B
                                    // C" keeps only "B". A value with no space has no split[1] and
                                    // throws IndexOutOfBoundsException.
                                    val split = it.datetime.split(" ")

                                    // Two spaces separate the formatted date from the time.
                                    val date = String.format(
                                        "%s  %s",
                                        printDate(split[0], "th"),
                                        split[1]
                                    )

                                    // payment_status -1 adds "(Void)"; any other status adds an
                                    // empty string, which leaves a trailing space after the
                                    // invoice number. Invoice "A01" with status -1 reads "INV
                                    // .No:A01 (Void)".
                                    val status = when (it.payment_status) {
                                        -1 -> {
                                            "(Void)"
                                        }
                                        else -> {
                                            ""
                                        }
                                    }

                                    // The date row passes an empty right column, so only the left
                                    // part carries text.
                                    printTextTwoColumns(
                                        date,
                                        "",
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                    // grand_total goes through setTwoDecimalFormat before it is
                                    // placed in the right column.
                                    printTextTwoColumns(
                                        "INV .No:" + "${it.invoice_no} $status",
                                        setTwoDecimalFormat(it.grand_total),
                                        44
                                    ) { textAlignLeft, textAlignRight, more44 ->
                                        if (more44 != "") {
                                            parent.manager.bxlPrinter.printText(
                                                "${more44}\n\n",
                                                1,
                                                1,
                                                1
                                            )
                                        } else {
                                            parent.manager.bxlPrinter.printText(
                                                textAlignLeft,
                                                1,
                                                1,
                                                1
                                            )
                                            parent.manager.bxlPrinter.printText(
                                                "$textAlignRight\n\n",
                                                4,
                                                1,
                                                1
                                            )
                                        }
                                    }

                                }

                                // The report total, taken from total_amount through
                                // setTwoDecimalFormat, uses width 30 like the column header.
                                printTextTwoColumns(
                                    "Total Amount",
                                    setTwoDecimalFormat(model.dataReportPayment.total_amount),
                                    30
                                ) { textAlignLeft, textAlignRight, more44 ->
                                    if (more44 != "") {
                                        parent.manager.bxlPrinter.printText(
                                            "${more44}\n",
                                            1,
                                            2,
                                            3
                                        )
                                    } else {
                                        parent.manager.bxlPrinter.printText(
                                            textAlignLeft,
                                            1,
                                            2,
                                            3
                                        )
                                        parent.manager.bxlPrinter.printText(
                                            "$textAlignRight\n",
                                            4,
                                            2,
                                            3
                                        )
                                    }
                                }

                                parent.manager.bxlPrinter.printText(
                                    "____________________________________________\n\n",
                                    2,
                                    1,
                                    1
                                )

                                // A fixed Thai note line follows the separator, then the report's
                                // model.date.
                                parent.manager.bxlPrinter.printText(
                                    "ยอดที่แสดงเป็นยอดค่ารักษาพยาบาล ยังไม่รวมธรรมเนียมการชำระเงิน\n\n",
                                    2,
                                    1,
                                    1
                                )

                                parent.manager.bxlPrinter.printText(
                                    "${model.date}\n",
                                    2,
                                    1,
                                    1
                                )

                                if (SetParameter.printUserName) {
                                    parent.manager.bxlPrinter.printText(
                                        "${SharePrefUtils.prefUserName}\n",
                                        2,
                                        1,
                                        1
                                    )
                                    Timber.i("${TAG}printUserName 3")
                                }

                                // The small logo prints on the report regardless of
                                // SetParameter.queqLogo.
                                parent.manager.bxlPrinter.printImage(
                                    model.logoQQ,
                                    110,
                                    2,
                                    40,
                                    0
                                )

                                Timber.i("${TAG}queqLogo 4")
                                // A single cut ends the report.
                                parent.manager.bxlPrinter.cutPaper()
                            }
                        }
                    }
                    else if (model is PrintModel.CheckInfoPrinter) {
                        // The health check is sent once, in round 1. This entry prints nothing
                        // else and cuts no paper.
                        if (printRound == 1) {
                            parent.manager.bxlPrinter.posPrinterCheckHealth()
                        }
                    }
                }
                // The exit test comes after the whole list, so each round finishes every model
                // before the count is checked.
                if (printRound == printAmount) break
                ++printRound
            }
        }
    }
}
