/*
 * Binds one queue entry from a socket message into a RecyclerView row for an examination-room
 * queue list. setView is the single entry point: it picks the row's colour, decides which buttons
 * show under the global submit mode, fills the queue number and times, and hands the packed
 * patient string to concatInfoUser. Display state comes from GlobalSharePref and SetParameter, so
 * rows reflect whatever those globals hold at bind time. The bound item is left on two buttons'
 * tags, and the public views are the ones other code can reach.
 */
package queq.hospital.counter.adapter.viewholder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk
import com.thekhaeng.pushdownanim.PushDownAnim

import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.packagemodel.CustomerLevel
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.matchCustomerLevel
import queq.hospital.counter.utils.setPriorityTabQueue

class ExaminationRoomQViewHolder(itemView: View, private val context: Context) :
        RecyclerView.ViewHolder(itemView) {
    private val customerLevel: ArrayList<CustomerLevel> by lazy {
        Hawk.get<ArrayList<CustomerLevel>>("customerLevelMList")
    }

    /**
     * Views are looked up lazily on first use, so each findViewById runs once per holder and is
     * reused when the holder is recycled.
     */
    private val layoutColor: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.layoutColor) }
    private val tvQueueNo: TextView by lazy { itemView.findViewById<TextView>(R.id.tvQueueNo) }
    private val tvQueueTime: TextView by lazy { itemView.findViewById<TextView>(R.id.tvQueueTime) }
    private val tvTimeSlot: TextView by lazy { itemView.findViewById<TextView>(R.id.tvTimeSlot) }
    val tvQueueRoom: TextViewCustomRSU by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvRoom) }
    val tvSelectRoom: Button by lazy { itemView.findViewById<Button>(R.id.tvSelectRoom) }
    val btnManageQueue: Button by lazy { itemView.findViewById<Button>(R.id.btnManage) }
    private val tvQueueTimeOut: TextView by lazy { itemView.findViewById<TextView>(R.id.tvQueueTimeOut) }
    private val tvHNCode: TextView by lazy { itemView.findViewById<TextView>(R.id.tvHNCode) }
    private val tvVNNumber: TextView by lazy { itemView.findViewById<TextView>(R.id.tvVNNumber) }
    private val tvTelNumber: TextView by lazy { itemView.findViewById<TextView>(R.id.tvTelNumber) }
    private val tvCitizenID: TextView by lazy { itemView.findViewById<TextView>(R.id.tvCitizenID) }
    private val tvName: TextView by lazy { itemView.findViewById<TextView>(R.id.tvName) }
    private val patientTypeLevel: TextView by lazy { itemView.findViewById<TextView>(R.id.txtPatientType) }
    val tvInfo: Button by lazy { itemView.findViewById<Button>(R.id.tvInfo) }
    var startTime = ""
    /**
     * Drawable resource id for the queue type; only setDefaultBg changes it, so the gradient
     * colour path leaves the last default value in place.
     */
    var color = R.drawable.bg_circle_type_a
    /**
     * These fields are assigned only when a non-empty value arrives, so an empty piece leaves
     * whatever an earlier bind stored.
     */
    var hnNumber = ""
    var name = ""
    var telNumber = ""
    var VNNumber = ""
    var citizenId = ""
    var slotTime = ""

    /**
     * Touching the three buttons here resolves their lazy views at construction and gives them a
     * press animation that shrinks them to 87% size.
     */
    init {
        PushDownAnim.setPushDownAnimTo(tvSelectRoom, btnManageQueue, tvInfo)
                .setScale(PushDownAnim.MODE_SCALE, 0.87f)
    }

    /**
     * The item is dereferenced with !!, so passing null throws a NullPointerException; position is
     * not read.
     */
    fun setView(m_queue_socket: MQueueSocket?, position: Int) {
        // With a non-empty priority list, each entry is checked in turn: an entry with no colour
        // applies the default resources, otherwise the colour from setPriorityTabQueue is drawn on
        // the tab and the button, and the last entry's outcome decides what stays on screen.
        if (!GlobalSharePref.priorityQueue.isNullOrEmpty()) {
            for (item in GlobalSharePref.priorityQueue) {
                if (item.color.isNullOrEmpty()) setDefaultBg(m_queue_socket!!.q_type_id) else {
                    setGradientDrawable(layoutColor, setPriorityTabQueue(m_queue_socket!!.q_type_id,
                            GlobalSharePref.priorityQueue), "tabColor")
                    setGradientDrawable(tvSelectRoom, setPriorityTabQueue(m_queue_socket.q_type_id,
                            GlobalSharePref.priorityQueue), "buttonColor")
                    tvSelectRoom.elevation = 5.5F
                }
            }
        } else setDefaultBg(m_queue_socket!!.q_type_id)

        // Only the "room" mode shows the select-room button; "department" or an empty room list
        // hides it, and a mode value not listed below leaves both buttons as the recycled row had
        // them.
        if (!GlobalSharePref.dataRooms.isNullOrEmpty() && SetParameter.submitQueue != "department") {
            if (SetParameter.submitQueue == "room") {
                tvSelectRoom.visibility = View.VISIBLE
                tvSelectRoom.text = GlobalSharePref.languageConfigFile.main_page.btn_select_room
                btnManageQueue.text = GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            } else if (SetParameter.submitQueue == "room_call") {
                tvSelectRoom.visibility = View.GONE
                btnManageQueue.text = GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            } else if (SetParameter.submitQueue == "room_call_close") {
                tvSelectRoom.visibility = View.GONE
                btnManageQueue.text = GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            } else if (SetParameter.submitQueue == "room_close") {
                tvSelectRoom.visibility = View.GONE
                btnManageQueue.text = GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            }
        } else {
            tvSelectRoom.visibility = View.GONE
            btnManageQueue.text = GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
        }

        patientTypeLevel.text = matchCustomerLevel(m_queue_socket!!.q_cus_level)
        // Date and time are joined with one space before going to TimeCal.getDiffTime, which
        // receives the combined string together with the context.
        startTime = m_queue_socket.date + " " + m_queue_socket.time
        tvQueueNo.text = m_queue_socket.q_no
        tvQueueTime.text = m_queue_socket.time
        val result = TimeCal.getDiffTime(startTime, context)
        slotTime = m_queue_socket.ap_slot

        // A diff result that begins with "-" hides the time-out label; any other result shows it,
        // with the text taken from a second getDiffTime call.
        if (result.startsWith("-") && !result.startsWith(" 0"))
            tvQueueTimeOut.visibility = View.GONE
        else {
            tvQueueTimeOut.visibility = View.VISIBLE
            tvQueueTimeOut.text = TimeCal.getDiffTime(startTime, context)
        }

        // The extra-info button appears when either the comment flag is set or the comments text
        // is non-empty; its label is a fixed string, not taken from the language file.
        if (m_queue_socket.comment || !m_queue_socket.comments.isNullOrEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = "ดูข้อมูลเพิ่มเติม"
        } else tvInfo.visibility = View.GONE

        // hn_code carries every patient detail, so when it is null or empty the HN, VN, name and
        // phone views are all hidden together; the citizen ID is handled separately below.
        if (!m_queue_socket.hn_code.isNullOrEmpty()) concatInfoUser(m_queue_socket.hn_code) else {
            tvHNCode.visibility = View.GONE
            tvVNNumber.visibility = View.GONE
            tvName.visibility = View.GONE
            tvTelNumber.visibility = View.GONE
        }

        // A blank slot such as "  " hides the booking time just like an empty one.
        if (slotTime.isNullOrBlank()){
            tvTimeSlot.visibility = View.GONE
        } else {
            tvTimeSlot.visibility = View.VISIBLE
            tvTimeSlot.text = "${GlobalSharePref.languageConfigFile.main_page.txt_booking_time} $slotTime"
        }

        if (!m_queue_socket.citizen_id.isNullOrEmpty()) {
            tvCitizenID.visibility = View.VISIBLE
            tvCitizenID.text = "${GlobalSharePref.languageConfigFile.main_page.txt_id} ${m_queue_socket.citizen_id}"
        } else tvCitizenID.visibility = View.GONE

        // Storing the item on both button tags means anything reading a tag gets the entry for
        // this row, even after recycling, because every bind overwrites them.
        tvSelectRoom.tag = m_queue_socket
        btnManageQueue.tag = m_queue_socket
    }

    /**
     * Builds a rectangle filled with a colour int; the value is used as a colour, not a resource
     * id.
     */
    private fun setGradientDrawable(view: View, color: Int, colorItem: String) {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        // "buttonColor" rounds all four corners by 10; any other key gets a cornerRadii array of
        // x/y pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // 10,10,0,0,0,0,10,10 rounds only the left edge of the tab.
        if (colorItem == "buttonColor")
            gradientDrawable.cornerRadius = 10.0F
        else
            gradientDrawable.cornerRadii = floatArrayOf(10F, 10F, 0F, 0F, 0F, 0F, 10F, 10F)
        gradientDrawable.setColor(color)
        view.setBackgroundDrawable(gradientDrawable)
    }

    /**
     * Maps a queue type id to tab, button and circle resources; for example id 5 shares the type-b
     * resources with id 2. Any id outside 1 to 5 matches no branch and leaves the backgrounds and
     * color from the previous bind.
     */
    private fun setDefaultBg(qTypeID: Int) {
        when (qTypeID) {
            1 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_a)
                tvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_a)
                color = R.drawable.bg_circle_type_a
            }
            2, 5 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_b)
                tvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_b)
                color = R.drawable.bg_circle_type_b
            }
            3 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_c)
                tvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_c)
                color = R.drawable.bg_circle_type_c
            }
            4 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_d)
                tvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_d)
                color = R.drawable.bg_circle_type_d
            }
        }
    }

    /**
     * Pieces separated by ";comma;" are read by position: HN code, then name, then phone, then VN
     * number. For "H1;comma;Ann" the split gives two pieces, so HN shows "H1", name shows "Ann",
     * and phone and VN are hidden.
     */
    private fun concatInfoUser(infoUser: String) {
        val strSplit = infoUser.split(";comma;")

        // The piece count decides how many views can show, and views beyond that count are hidden.
        // Since split always returns at least one piece, the count is never zero, but more than
        // four pieces match no branch and every view keeps its visibility and text from the prior
        // bind.
        when (strSplit.size) {
            1 -> {
                if (!strSplit[0].isNullOrEmpty()) {
                    hnNumber = strSplit[0]
                    tvHNCode.visibility = View.VISIBLE
                    tvHNCode.text = "${GlobalSharePref.languageConfigFile.main_page.txt_hn_code} $hnNumber"
                } else tvHNCode.visibility = View.GONE

                tvName.visibility = View.GONE
                tvTelNumber.visibility = View.GONE
                tvVNNumber.visibility = View.GONE
            }
            2 -> {
                if (!strSplit[0].isNullOrEmpty()) {
                    hnNumber = strSplit[0]
                    tvHNCode.visibility = View.VISIBLE
                    tvHNCode.text = "${GlobalSharePref.languageConfigFile.main_page.txt_hn_code} $hnNumber"
                } else tvHNCode.visibility = View.GONE

                if (!strSplit[1].isNullOrEmpty()) {
                    name = strSplit[1]
                    tvName.visibility = View.VISIBLE
                    tvName.text = "${GlobalSharePref.languageConfigFile.main_page.txt_name} $name"
                } else tvName.visibility = View.GONE

                tvTelNumber.visibility = View.GONE
                tvVNNumber.visibility = View.GONE
            }
            // Inside let the value is read both as it and as strSplit[0]; both are the same HN
            // piece.
            3 -> {
                strSplit[0].let {
                    if (!it.isNullOrEmpty()) {
                        hnNumber = strSplit[0]
                        tvHNCode.visibility = View.VISIBLE
                        tvHNCode.text = "${GlobalSharePref.languageConfigFile.main_page.txt_hn_code} $hnNumber"
                    } else tvHNCode.visibility = View.GONE

                    if (!strSplit[1].isNullOrEmpty()) {
                        name = strSplit[1]
                        tvName.visibility = View.VISIBLE
                        tvName.text = "${GlobalSharePref.languageConfigFile.main_page.txt_name} $name"
                    } else tvName.visibility = View.GONE

                    if (!strSplit[2].isNullOrEmpty()) {
                        telNumber = strSplit[2]
                        tvTelNumber.visibility = View.VISIBLE
                        tvTelNumber.text = "${GlobalSharePref.languageConfigFile.main_page.txt_phone} $telNumber"
                    } else tvTelNumber.visibility = View.GONE
                }
                tvVNNumber.visibility = View.GONE
            }
            // With four pieces every field is checked on its own, so an empty middle piece such as
            // in "H1;comma;;comma;0812;comma;V9" hides only the name.
            4 -> {
                strSplit[0].let {
                    if (!it.isNullOrEmpty()) {
                        hnNumber = strSplit[0]
                        tvHNCode.visibility = View.VISIBLE
                        tvHNCode.text = "${GlobalSharePref.languageConfigFile.main_page.txt_hn_code} $hnNumber"
                    } else tvHNCode.visibility = View.GONE

                    if (!strSplit[1].isNullOrEmpty()) {
                        name = strSplit[1]
                        tvName.visibility = View.VISIBLE
                        tvName.text = "${GlobalSharePref.languageConfigFile.main_page.txt_name} $name"
                    } else tvName.visibility = View.GONE

                    if (!strSplit[2].isNullOrEmpty()) {
                        telNumber = strSplit[2]
                        tvTelNumber.visibility = View.VISIBLE
                        tvTelNumber.text = "${GlobalSharePref.languageConfigFile.main_page.txt_phone} $telNumber"
                    } else tvTelNumber.visibility = View.GONE

                    if (!strSplit[3].isNullOrEmpty()) {
                        VNNumber = strSplit[3]
                        tvVNNumber.visibility = View.VISIBLE
                        tvVNNumber.text = "${GlobalSharePref.languageConfigFile.main_page.txt_vn} $VNNumber"
                    } else tvVNNumber.visibility = View.GONE
                }
            }
        }

    }
}
