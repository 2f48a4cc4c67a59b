/*
 * Binds one queue entry (M_QueueList2) into a RecyclerView card, showing its station, elapsed
 * time, walk-in or booking details, patient info, status text and status icon. setViewItem is the
 * single entry point. It first picks one station entry from the queue and paints the color bar
 * through setDefaultColorType or setTypeQueue. It then fills the type-specific rows through
 * setViewType, which hands the delimited patient string to concatInfoUser, and finishes with the
 * room and station name, the time label, the status text and setIconStatus. The mutable fields
 * color, hnNumber, name, telNumber and vnNumber are written during binding and read later: color
 * by setTypeQueue, and the others by whoever holds this view holder.
 */
package queq.hospital.counter.adapter.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.helper.QueueStatus
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.packagemodel.M_QueueList2
import queq.hospital.counter.packagemodel.M_Station_List2
import queq.hospital.counter.packagemodel.StatusMaster
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.matchCustomerLevel
import queq.hospital.counter.utils.matchQueueStatus

/**
 * The view holder for one queue card; context supplies drawables, colors and dimensions, and
 * textStatus is the lookup table used to turn a station status code into display text.
 */
class AutoBookingViewHolder(
    itemView: View,
    private var context: Context,
    private var textStatus: ArrayList<StatusMaster>
) :
    RecyclerView.ViewHolder(itemView) {

    private lateinit var onItemView: (String, String, String) -> Unit

    // จัดเก็บข้อมูล
    private var queue = M_QueueList2()
    /**
     * Overwritten by concatInfoUser only when its segment of the info string is non-empty, so an
     * empty segment leaves whatever value was stored before.
     */
    var hnNumber = ""
    var name = ""
    var telNumber = ""
    var vnNumber = ""
    var patientType = 0
    /**
     * Starts as white and is replaced by a priority-queue color before setTypeQueue runs;
     * setTypeQueue and setGradientDrawable pass it to Color.parseColor, which throws
     * IllegalArgumentException if the string is not a color such as "#RRGGBB".
     */
    var color = "#FFFFFF"

    /**
     * Each lazy view is found once, on first access, and then cached; the other views in this
     * class are looked up again with findViewById on every use.
     */
    val tvRoomName: TextView by lazy { itemView.findViewById(R.id.tvRoomName) }
    val layoutHistory: LinearLayout by lazy { itemView.findViewById(R.id.layoutHistory) }
    val ivStation: ImageView by lazy { itemView.findViewById(R.id.ivStation) }
    val historyQ: TextView by lazy { itemView.findViewById(R.id.historyQ) }
    val btnPrintQ: Button by lazy { itemView.findViewById(R.id.btnPrintQ) }
    val btnManageQueue: Button by lazy { itemView.findViewById(R.id.btnManageQueue) }
    val btnCloseQ: Button by lazy { itemView.findViewById(R.id.btnCloseQ) }

    /**
     * Built on first use; setViewItem stores the matched status code in it only when the status
     * lookup succeeds.
     */
    private val mQueueStatus: QueueStatus by lazy { QueueStatus(context) }

    // ตั้งค่าข้อมูล
    fun setViewItem(queue: M_QueueList2) {
        // Stores the entry being bound so the holder keeps a reference to the queue it currently
        // shows.
        this.queue = queue

        // If no station matches, or station_list is empty, these defaults stay in place and every
        // station-derived value below comes from an empty M_Station_List2.
        var queueStation = M_Station_List2()
        var statusTriage = 0

        // In "room" mode the last station whose station_id equals the saved stationID wins;
        // otherwise the last station in the list wins. Example: stations [id 3, id 7] with
        // stationID 3 picks id 3 in room mode and id 7 in any other mode.
        for (i in 0 until queue.station_list.size) {
            if (SetParameter.submitQueue == "room") {
                if (queue.station_list[i].station_id == GlobalSharePref.stationID) {
                    queueStation = queue.station_list[i]
                    statusTriage = queue.station_list[i].status
                }
            } else {
                queueStation = queue.station_list[i]
                statusTriage = queue.station_list[i].status
            }
        }

        // get station timing information
        var stationDateTime = queueStation.create_date
        var stationTime = queueStation.create_time
        val stationName = queueStation.station_name
        val roomName = queueStation.room_name
        val statusCode = queueStation.status
        val statusName = queueStation.remark
        val q_created_by = queueStation.comments

        // The date and the time are joined with a space before the difference is computed; a
        // result that starts with "-" hides the time-out label further down.
        val dateString = TimeCal.getDiffTime("$stationDateTime $stationTime", context)
        val informationUser = queue.hn_code

        historyQ.let {
            // OR-ing the flag adds underlining while keeping the paint flags already set.
            it.paintFlags = it.paintFlags or Paint.UNDERLINE_TEXT_FLAG
            it.text = GlobalSharePref.languageConfigFile.check_q_page.txt_history_q
        }
        btnManageQueue.text = GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
        btnPrintQ.text = GlobalSharePref.languageConfigFile.check_q_page.btn_reprint_q

        // The close button is only touched when the flag is on; its label is a fixed string rather
        // than coming from the language config.
        if (SetParameter.showBtnCloseQ) {
            btnCloseQ.visibility = View.VISIBLE
            btnCloseQ.text = "ปิดคิว"
        }

        // set background color queue type
        if (!GlobalSharePref.priorityQueue.isNullOrEmpty()) {
            setDefaultColorType(queue)
            for (i in GlobalSharePref.priorityQueue.indices) {
                if (GlobalSharePref.priorityQueue[i].queue_type_id == queue.queue_type_id){
                    if (GlobalSharePref.priorityQueue[i].color.isNullOrEmpty()) {
                        // set default type
                        setDefaultColorType(queue)
                    } else {
                        color = GlobalSharePref.priorityQueue[i].color
                        setTypeQueue(queue.queue_type_id)
                    }
                }
            }
        } else {
            setDefaultColorType(queue)
        }

        // Station time is shown as the queue time, hn_code carries the delimited patient info, and
        // the station comments are shown as the remark on booking queues.
        setViewType(queue, stationTime, informationUser, q_created_by, statusName)

        // The station name is set in both branches. Without a room name, the room label is hidden
        // and the history row gets a top margin of _5sdp instead.
        if (!roomName.isNullOrEmpty()) {
            tvRoomName.visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvStationName).text = stationName.toString()
            // set text room_name
            tvRoomName.text = roomName.toString()
        } else {
            tvRoomName.visibility = View.GONE
            itemView.findViewById<TextView>(R.id.tvStationName).text = stationName.toString()

            val layoutParams = layoutHistory.layoutParams as LinearLayout.LayoutParams
            layoutParams.topMargin = context.resources.getDimension(R.dimen._5sdp).toInt()
            layoutHistory.layoutParams = layoutParams
        }

        // A negative time difference hides the label with INVISIBLE rather than GONE, so the card
        // keeps the space that label takes up.
        if (dateString.trim().startsWith("-")) {
            itemView.findViewById<TextView>(R.id.tvQueueTimeOut).visibility = View.INVISIBLE
        } else {
            itemView.findViewById<TextView>(R.id.tvQueueTimeOut).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvQueueTimeOut).text = dateString
        }

        // id to status queue
        var codeOrigin = 0
        // codeOrigin starts at 0, so a status code of 0 with no matching entry still passes the
        // equality test below and shows an empty status text.
        var statusTH = ""
        if (textStatus.isNotEmpty()) {
            for(i in textStatus) {
                if (statusCode == i.status_id) {
                    codeOrigin = i.status_id
                    // For codes 90 and 91, a name containing "icon_" is cut to the text after its
                    // last space. For example, "icon_x Done" becomes "Done", and a name with no
                    // space becomes "" because that is the fallback given to substringAfterLast.
                    statusTH = if (codeOrigin != 90 && codeOrigin != 91) {
                        i.status_name
                    } else {
                        if (i.status_name.indexOf("icon_") != -1) {
                            i.status_name.substringAfterLast(" ", "")
                        } else {
                            i.status_name
                        }
                    }
                }
            }

            // The two values are equal only when a textStatus entry matched (or in the zero case
            // noted above). On a match the text is drawn in colorTypeC, using the Service context
            // rather than the constructor context.
            if (statusCode == codeOrigin) {
                itemView.findViewById<TextView>(R.id.tvQueueStatus).text = statusTH
                mQueueStatus.statusID = statusCode
                itemView.findViewById<TextView>(R.id.tvQueueStatus).setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeC))
            } else {
                itemView.findViewById<TextView>(R.id.tvQueueStatus).text = ""
            }
            // The icon is set only when textStatus is non-empty; with an empty table, neither the
            // status text nor the icon is updated.
            setIconStatus(statusCode)
        }
    }

    /**
     * Maps queue_type_id to a drawable for the color bar. Types 2 and 5 share the same drawable,
     * and any type outside 1 to 5 gets the white drawable.
     */
    private fun setDefaultColorType(queue: M_QueueList2) {
        val layoutColor = itemView.findViewById<LinearLayout>(R.id.layoutColor)
        //status color bar
        when (queue.queue_type_id) {
            1 -> layoutColor.background =
                ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_left_a)
            2, 5 -> layoutColor.background =
                ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_left_b)
            3 -> layoutColor.background =
                ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_left_c)
            4 -> layoutColor.background =
                ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_left_d)
            else -> layoutColor.background =
                ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_white)
        }
    }

    // กำหนดประเภท walkin/ booking
    private fun setViewType(
        queue: M_QueueList2,
        createTime: String?,
        informationUser: String?,
        queueComment: String?,
        queueRemark: String?
    ) {
        // A patient_type of 0 is laid out as a walk-in queue; every other value is laid out as a
        // booking queue.
        when (queue.patient_type) {
            0 -> {
                //walkin queue
                itemView.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.ic_via_walkin)
                itemView.findViewById<TextView>(R.id.tvQueueNo).text = queue.queue_number_text
                itemView.findViewById<TextView>(R.id.tvQueueTime).text = createTime
                itemView.findViewById<TextView>(R.id.tvTypeQueue).text = matchCustomerLevel(queue.customer_level_id)

                // For walk-ins, concatInfoUser runs even for an empty hn_code. Splitting "" gives
                // one empty part, which hides the HN, name, phone and VN rows.
                if (!queue.hn_code.isNullOrEmpty()) {
                    concatInfoUser(queue.hn_code.toString())
                } else {
                    concatInfoUser("")
                }

                // show id
                if (!queue.citizen_id.isNullOrEmpty()) {
                    // show id
                    itemView.findViewById<TextView>(R.id.tvCitizen).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvCitizen).text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_id} ${queue.citizen_id}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvCitizen).visibility = View.GONE
                }

                // hide
                itemView.findViewById<TextView>(R.id.tvTimeSlot).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvRemark).visibility = View.GONE
            }
            else -> {
               // booking queue
                itemView.findViewById<ImageView>(R.id.imgStatus).setImageResource(R.drawable.icon_mobile)
                itemView.findViewById<TextView>(R.id.tvTypeQueue).visibility = View.VISIBLE
                // The label comes from the patient_type value, not from customer_level_id as on
                // walk-in cards.
                itemView.findViewById<TextView>(R.id.tvTypeQueue).text = matchQueueStatus(queue.patient_type, context)
                itemView.findViewById<TextView>(R.id.tvQueueNo).text = queue.queue_number_text
                itemView.findViewById<TextView>(R.id.tvQueueTime).text = createTime

                // The slot row appears only when an appointment time exists and is prefixed with
                // the configured booking-time label.
                if (!queue.appointment_slot_time.isNullOrEmpty()) {
                    // booking time
                    itemView.findViewById<TextView>(R.id.tvTimeSlot).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTimeSlot).text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_booking_time} ${queue.appointment_slot_time}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvTimeSlot).visibility = View.GONE
                }
                // show id
                if (!queue.citizen_id.isNullOrEmpty()) {
                    // show id
                    itemView.findViewById<TextView>(R.id.tvCitizen).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvCitizen).text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_id} ${queue.citizen_id}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvCitizen).visibility = View.GONE
                }

                // show user has information
                if (!informationUser.isNullOrEmpty()) {
                    concatInfoUser(informationUser)
                }

                // show remark in manage queue page
                if (!queueComment.isNullOrEmpty()) {
                    itemView.findViewById<TextView>(R.id.tvRemark).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvRemark).text = queueComment
                } else {
                    itemView.findViewById<TextView>(R.id.tvRemark).visibility = View.GONE
                }
            }
        }
    }

    // split HN, name, phone number and VN out of the ";comma;"-joined info string
    private fun concatInfoUser(infoUser: String) {
        // Splits on the literal ";comma;". Example: "H1;comma;Ann;comma;081;comma;V9" gives 4
        // parts. The part count picks a branch below, and a count above 4 matches no branch, so no
        // view or field is changed.
        val lstInfoUser = infoUser.split(";comma;")
        when (lstInfoUser.size) {
            // Four parts map in order to HN, name, phone and VN. Each row is shown with its
            // configured label prefix when its part is non-empty and hidden when it is empty.
            4 -> {
                if (!lstInfoUser[0].isNullOrEmpty()) {
                    this.hnNumber = lstInfoUser[0]
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_hn} ${this.hnNumber}"
                } else {
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility = View.GONE
                }

                if (!lstInfoUser[1].isNullOrEmpty()) {
                    this.name = lstInfoUser[1]
                    itemView.findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvName).text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_name} ${this.name}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvName).visibility = View.GONE
                }

                if (!lstInfoUser[2].isNullOrEmpty()) {
                    this.telNumber = lstInfoUser[2]
                    itemView.findViewById<TextView>(R.id.tvTelNumber).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTelNumber).text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_phone_number} ${this.telNumber}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvTelNumber).visibility = View.GONE
                }

                if (!lstInfoUser[3].isNullOrEmpty()) {
                    this.vnNumber = lstInfoUser[3]
                    itemView.findViewById<TextView>(R.id.checkQueTxtVNCode).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.checkQueTxtVNCode).text = "${GlobalSharePref.languageConfigFile.check_q_page.txt_vn_code} ${this.vnNumber}"
                } else {
                    itemView.findViewById<TextView>(R.id.checkQueTxtVNCode).visibility = View.GONE
                }
            }
            // Three parts fill HN, name and phone the same way; the VN row is hidden because there
            // is no fourth part.
            3 -> {
                if (!lstInfoUser[0].isNullOrEmpty()) {
                    this.hnNumber = lstInfoUser[0]
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).text =
                        "${GlobalSharePref.languageConfigFile.check_q_page.txt_hn} ${this.hnNumber}"
                } else {
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility = View.GONE
                }

                if (!lstInfoUser[1].isNullOrEmpty()) {
                    this.name = lstInfoUser[1]
                    itemView.findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvName).text =
                        "${GlobalSharePref.languageConfigFile.check_q_page.txt_name} ${this.name}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvName).visibility = View.GONE
                }

                if (!lstInfoUser[2].isNullOrEmpty()) {
                    this.telNumber = lstInfoUser[2]
                    itemView.findViewById<TextView>(R.id.tvTelNumber).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvTelNumber).text =
                        "${GlobalSharePref.languageConfigFile.check_q_page.txt_phone_number} ${this.telNumber}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvTelNumber).visibility = View.GONE
                }

                itemView.findViewById<TextView>(R.id.checkQueTxtVNCode).visibility = View.GONE
            }
            // Two parts fill HN and name; the VN and phone rows are hidden.
            2 -> {
                if (!lstInfoUser[0].isNullOrEmpty()) {
                    this.hnNumber = lstInfoUser[0]
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).text =
                        "${GlobalSharePref.languageConfigFile.check_q_page.txt_hn} ${this.hnNumber}"
                } else {
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility = View.GONE
                }

                if (!lstInfoUser[1].isNullOrEmpty()) {
                    this.name = lstInfoUser[1]
                    itemView.findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE
                    itemView.findViewById<TextView>(R.id.tvName).text =
                        "${GlobalSharePref.languageConfigFile.check_q_page.txt_name} ${this.name}"
                } else {
                    itemView.findViewById<TextView>(R.id.tvName).visibility = View.GONE
                }

                itemView.findViewById<TextView>(R.id.checkQueTxtVNCode).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvTelNumber).visibility = View.GONE
            }
            // One part fills only HN; the name, VN and phone rows are hidden. An empty input
            // string lands here too.
            1 -> {
                if (!lstInfoUser[0].isNullOrEmpty()) {
                    this.hnNumber = lstInfoUser[0]
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility =
                        View.VISIBLE
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).text =
                        "${GlobalSharePref.languageConfigFile.check_q_page.txt_hn} ${this.hnNumber}"
                } else {
                    itemView.findViewById<TextView>(R.id.checkQueTvHNCode).visibility = View.GONE
                }

                itemView.findViewById<TextView>(R.id.tvName).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.checkQueTxtVNCode).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvTelNumber).visibility = View.GONE
            }
        }
    }

    // color bar and time slot text color by queue type
    private fun setTypeQueue(type: Int) {
        // Types 1 to 4 draw the bar from the color field and give the time slot a fixed resource
        // color. Type 5 uses the color field for both the bar and the time-slot text. Any other
        // type gets the white drawable, ignoring the color field.
        when (type) {
            1 -> {
                setGradientDrawable(color)
                itemView.findViewById<TextView>(R.id.tvTimeSlot).setTextColor(ContextCompat.getColor(context, R.color.colorTypeA))
            }
            2 -> {
                setGradientDrawable(color)
                itemView.findViewById<TextView>(R.id.tvTimeSlot).setTextColor(ContextCompat.getColor(context, R.color.colorTypeB))
            }
            3 -> {
                setGradientDrawable(color)
                itemView.findViewById<TextView>(R.id.tvTimeSlot).setTextColor(ContextCompat.getColor(context, R.color.colorTypeC))
            }
            4 -> {
                setGradientDrawable(color)
                itemView.findViewById<TextView>(R.id.tvTimeSlot).setTextColor(ContextCompat.getColor(context, R.color.colorTypeD))
            }
            5 -> {
                setGradientDrawable(color)
                itemView.findViewById<TextView>(R.id.tvTimeSlot).setTextColor(Color.parseColor(color))
            }
            else -> {
                val layoutColor = itemView.findViewById<LinearLayout>(R.id.layoutColor)
                layoutColor.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_rectangle_radius_white)
            }
        }
    }

    /**
     * The corner radii are four (x, y) pairs in pixels, ordered top-left, top-right, bottom-right,
     * bottom-left. So only the two left corners get a 5px rounding, and the right edge stays
     * square.
     */
    private fun setGradientDrawable(color: String) {
        val gd = GradientDrawable()
        with(gd) {
            shape = GradientDrawable.RECTANGLE
            setColor(Color.parseColor(color))
            cornerRadii = floatArrayOf(5f, 5f, 0f, 0f, 0f, 0f, 5f, 5f)
        }
        itemView.findViewById<LinearLayout>(R.id.layoutColor).setBackgroundDrawable(gd)
    }

    /**
     * Codes 10, 14, 90 and 91 each have their own drawable, and every other code falls back to
     * icon_other. The icon is set as the view background, not its image source, and the view is
     * made visible on every call.
     */
    private fun setIconStatus(queueStatus: Int) {
        val icon: Int = when (queueStatus) {
            10 -> R.drawable.icon_send_q
            14 -> R.drawable.icon_change
            90 -> R.drawable.icon_status_success
            91 -> R.drawable.icon_cancel
            else -> R.drawable.icon_other
        }

        ivStation.visibility = View.VISIBLE
        ivStation.setBackgroundResource(icon)
    }

}
