/*
 * Fills one appointment row of a RecyclerView from an MQueueSocket queue entry. setView is the
 * single entry point: it first calls concatInfoUser to split hn_code into HN, name, phone and VN
 * labels, then colors the row from GlobalSharePref.priorityQueue or, failing that, from fixed
 * per-letter drawables in setBackground. It then sets time, queue number, citizen ID, booking
 * slot, the info button and the room/manage buttons by reading the shared GlobalSharePref and
 * SetParameter state. Finally it stores the bound entry as the tag of both action buttons.
 */
package queq.hospital.counter.adapter.viewholder

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.thekhaeng.pushdownanim.PushDownAnim
import com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE

import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.TimeCal
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.matchQueueStatus
import queq.hospital.counter.utils.setPriorityTabQueue

/**
 * One holder is reused across many entries, so every branch in setView that shows a view also has
 * a matching path that hides it; otherwise a recycled row would keep the last entry's labels.
 */
class AppointmentViewHolder(view: View, context: Context) : RecyclerView.ViewHolder(view) {

    /**
     * Each view lookup runs findViewById on first access only and is cached for the holder's life.
     */
    private val mIvStatusColor: LinearLayout by lazy { view.findViewById(R.id.ivStatusColor) }
    private val mTvPatientType: TextView by lazy { view.findViewById(R.id.tvPatientType) }
    private val mTvTime: TextView by lazy { view.findViewById(R.id.tvTime) }
    private val mTvQueueNo: TextView by lazy { view.findViewById(R.id.tvQueueNo) }
    private val mTvHNCode: TextView by lazy { view.findViewById(R.id.tvHNCode) }
    private val mTvVNCode: TextView by lazy { view.findViewById(R.id.tvVNCode) }
    private val mTvQueueTimeOut: TextView by lazy { view.findViewById(R.id.tvQueueTimeOut) }
    private val mTvTimeSlot: TextView by lazy { view.findViewById(R.id.tvTimeSlot) }
    private val mTvName: TextView by lazy { view.findViewById(R.id.tvName) }
    private val mTvTelNumber: TextView by lazy { view.findViewById(R.id.tvTelNumber) }
    private val mTvComment: TextViewCustomRSU by lazy { view.findViewById(R.id.tvComment) }
    /**
     * These four views are public, unlike the ones above, so code holding the holder can reach
     * them directly.
     */
    val mTvCitizenID: TextView by lazy { view.findViewById(R.id.tvCitizenID) }
    val mTvSelectRoom: Button by lazy { view.findViewById(R.id.mTvSelectRoom) }
    val btnManageQueue: Button by lazy { view.findViewById(R.id.btnManageQueue) }
    val tvInfo: Button by lazy { view.findViewById(R.id.tvInfo) }

    /**
     * Only setBackground writes color; when the priority path colors the row, color keeps whatever
     * it held before, starting at the type A circle.
     */
    var color = R.drawable.bg_circle_type_a
    /**
     * These strings are written only when setView or concatInfoUser finds a non-empty value for
     * them; an empty part leaves the previous value in place.
     */
    var hnNumber = ""
    var name = ""
    var telNumber = ""
    var VNCode = ""
    var citizenId = ""
    var remark = ""
    var slotTime = ""

    /**
     * Runs once per holder, not per bind, so the press scale of 0.87 on the three buttons survives
     * recycling.
     */
    init {
        PushDownAnim.setPushDownAnimTo(this.mTvSelectRoom, btnManageQueue, tvInfo)
            .setScale(MODE_SCALE, 0.87f)
    }

    fun setView(m_Queue_Socket: MQueueSocket) {
        concatInfoUser(m_Queue_Socket.hn_code)
        if (!GlobalSharePref.priorityQueue.isNullOrEmpty())
            // A matching priority entry applies the priority color. setBackground is used only
            // when no entry in the list matches this queue type.
            GlobalSharePref.priorityQueue.forEach mFor@{
                // The match uses the letter prefix q_type, but the color is looked up by
                // q_type_id. With several matching entries the same color is applied again for
                // each. The else branch runs once per non-matching entry; with three entries and
                // none matching, setBackground runs three times with the same result.
                if (it.queue_type_prefix == m_Queue_Socket.q_type) {
                    setGradientDrawable(
                        mIvStatusColor,
                        setPriorityTabQueue(m_Queue_Socket.q_type_id, GlobalSharePref.priorityQueue),
                        "tabColor"
                    )
                    setGradientDrawable(
                        mTvSelectRoom,
                        setPriorityTabQueue(m_Queue_Socket.q_type_id, GlobalSharePref.priorityQueue),
                        "buttonColor"
                    )
                } else if (GlobalSharePref.priorityQueue.none { p -> p.queue_type_prefix == m_Queue_Socket.q_type })
                    setBackground(m_Queue_Socket.q_type)
            }
        else
            setBackground(m_Queue_Socket.q_type)

        // The date and time are joined with one space before being handed to TimeCal.getDiffTime.
        val date = m_Queue_Socket.date + " " + m_Queue_Socket.time
        val diff = TimeCal.getDiffTime(date, Service.context)
        slotTime = m_Queue_Socket.ap_slot
        citizenId = m_Queue_Socket.citizen_id
        remark = m_Queue_Socket.remark

        if (citizenId.isNotEmpty()) {
            mTvCitizenID.visibility = View.VISIBLE
            mTvCitizenID.text =
                "${GlobalSharePref.languageConfigFile.main_page.txt_id} ${m_Queue_Socket.citizen_id}"
        } else
            mTvCitizenID.visibility = View.GONE

        mTvPatientType.text = matchQueueStatus(m_Queue_Socket.patient_type_id, Service.context)

        // A result that starts with a minus sign after trimming, such as " -3", hides the timeout
        // label; any other result, including an empty one, is shown as it is.
        if (diff.trim().startsWith("-"))
            mTvQueueTimeOut.visibility = View.GONE
        else {
            mTvQueueTimeOut.visibility = View.VISIBLE
            mTvQueueTimeOut.text = diff
        }

        mTvTime.text = m_Queue_Socket.time
        mTvQueueNo.text = m_Queue_Socket.q_no

        // Either the boolean comment flag or a non-empty comments list is enough to show the info
        // button. Its label is a fixed string rather than one from languageConfigFile.
        if (m_Queue_Socket.comment || !m_Queue_Socket.comments.isNullOrEmpty()) {
            tvInfo.visibility = View.VISIBLE
            tvInfo.text = "ดูข้อมูลเพิ่มเติม"
        } else
            tvInfo.visibility = View.GONE

        // isBlank also treats a whitespace-only slot such as "  " as absent.
        if (slotTime.isBlank())
            mTvTimeSlot.visibility = View.GONE
        else {
            mTvTimeSlot.visibility = View.VISIBLE
            mTvTimeSlot.text =
                "${GlobalSharePref.languageConfigFile.main_page.txt_booking_time} $slotTime"
        }

        //custom when use button select room. room is select if not use room is null array
        if (!GlobalSharePref.dataRooms.isNullOrEmpty()) {
            // Of the five known modes, only "room" shows the select-room button; the others hide
            // it. If submitQueue holds any other value, neither the button's visibility nor the
            // manage text is touched, so a recycled row keeps its previous state.
            if (SetParameter.submitQueue == "department") {
                mTvSelectRoom.visibility = View.GONE
                btnManageQueue.text =
                    GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            } else if (SetParameter.submitQueue == "room") {
                mTvSelectRoom.visibility = View.VISIBLE
                mTvSelectRoom.text =
                    GlobalSharePref.languageConfigFile.main_page.btn_select_room
                btnManageQueue.text =
                    GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            } else if (SetParameter.submitQueue == "room_call") {
                mTvSelectRoom.visibility = View.GONE
                btnManageQueue.text =
                    GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            } else if (SetParameter.submitQueue == "room_call_close") {
                mTvSelectRoom.visibility = View.GONE
                btnManageQueue.text =
                    GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            } else if (SetParameter.submitQueue == "room_close") {
                mTvSelectRoom.visibility = View.GONE
                btnManageQueue.text =
                    GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
            }
        } else {
            mTvSelectRoom.visibility = View.GONE
            btnManageQueue.text =
                GlobalSharePref.languageConfigFile.main_page.btn_txt_manage_q
        }
        // Both buttons carry the current entry as their tag, overwritten on every bind, so a click
        // on a recycled row reads the entry it now shows.
        mTvSelectRoom.tag = m_Queue_Socket
        btnManageQueue.tag = m_Queue_Socket
    }

    /**
     * Splits on the literal ";comma;" and maps the parts by position to HN, name, phone and VN.
     * For example, "123;comma;;comma;0812" gives ["123", "", "0812"], size 3, so HN and phone are
     * shown while name and VN are hidden. An empty input gives [""], size 1, and hides all four
     * views. More than four parts matches no branch and leaves all four views unchanged.
     */
    private fun concatInfoUser(infoUser: String) {
        val user = infoUser.split(";comma;")
        when (user.size) {
            1 -> {
                if (user[0].isNotEmpty()) {
                    hnNumber = user[0]
                    mTvHNCode.visibility = View.VISIBLE
                    mTvHNCode.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_hn_code + " " + hnNumber
                } else
                    mTvHNCode.visibility = View.GONE
                mTvName.visibility = View.GONE
                mTvTelNumber.visibility = View.GONE
                mTvVNCode.visibility = View.GONE
            }
            2 -> {
                if (user[0].isNotEmpty()) {
                    hnNumber = user[0]
                    mTvHNCode.visibility = View.VISIBLE
                    mTvHNCode.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_hn_code + " " + hnNumber
                } else
                    mTvHNCode.visibility = View.GONE
                if (user[1].isNotEmpty()) {
                    name = user[1]
                    mTvName.visibility = View.VISIBLE
                    mTvName.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_name + " " + name
                } else
                    mTvName.visibility = View.GONE
                mTvTelNumber.visibility = View.GONE
                mTvVNCode.visibility = View.GONE
            }
            3 -> {
                if (user[0].isNotEmpty()) {
                    hnNumber = user[0]
                    mTvHNCode.visibility = View.VISIBLE
                    mTvHNCode.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_hn_code + " " + hnNumber
                } else
                    mTvHNCode.visibility = View.GONE
                if (user[1].isNotEmpty()) {
                    name = user[1]
                    mTvName.visibility = View.VISIBLE
                    mTvName.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_name + " " + name
                } else
                    mTvName.visibility = View.GONE
                if (user[2].isNotEmpty()) {
                    telNumber = user[2]
                    mTvTelNumber.visibility = View.VISIBLE
                    mTvTelNumber.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_phone + " " + telNumber
                } else
                    mTvTelNumber.visibility = View.GONE
                mTvVNCode.visibility = View.GONE
            }
            4 -> {
                if (user[0].isNotEmpty()) {
                    hnNumber = user[0]
                    mTvHNCode.visibility = View.VISIBLE
                    mTvHNCode.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_hn_code + " " + hnNumber
                } else
                    mTvHNCode.visibility = View.GONE
                if (user[1].isNotEmpty()) {
                    name = user[1]
                    mTvName.visibility = View.VISIBLE
                    mTvName.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_name + " " + name
                } else
                    mTvName.visibility = View.GONE
                if (user[2].isNotEmpty()) {
                    telNumber = user[2]
                    mTvTelNumber.visibility = View.VISIBLE
                    mTvTelNumber.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_phone + " " + telNumber
                } else
                    mTvTelNumber.visibility = View.GONE
                if (user[3].isNotEmpty()) {
                    VNCode = user[3]
                    mTvVNCode.visibility = View.VISIBLE
                    mTvVNCode.text =
                        GlobalSharePref.languageConfigFile.main_page.txt_vn + " " + VNCode
                } else
                    mTvVNCode.visibility = View.GONE
            }
        }
    }

    /**
     * A and B give the tab a left-rounded rectangle, while C, D and S use circle drawables, and S
     * reuses B's drawables. Any other letter changes nothing, so the tab, button and color keep
     * their previous values.
     */
    private fun setBackground(queueType: String) {
        when (queueType) {
            "A" -> {
                mIvStatusColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_a)
                mTvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_a)
                color = R.drawable.bg_circle_type_a
            }
            "B" -> {
                mIvStatusColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_b)
                mTvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_b)
                color = R.drawable.bg_circle_type_b
            }
            "C" -> {
                mIvStatusColor.setBackgroundResource(R.drawable.bg_circle_type_c)
                mTvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_c)
                color = R.drawable.bg_circle_type_c
            }
            "D" -> {
                mIvStatusColor.setBackgroundResource(R.drawable.bg_circle_type_d)
                mTvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_d)
                color = R.drawable.bg_circle_type_d
            }
            "S" -> {
                mIvStatusColor.setBackgroundResource(R.drawable.bg_circle_type_b)
                mTvSelectRoom.setBackgroundResource(R.drawable.button_rectangle_type_b)
                color = R.drawable.bg_circle_type_b
            }
        }
    }

    /**
     * Builds a fresh solid-color rectangle on every call, so the priority color never alters a
     * shared drawable resource.
     */
    private fun setGradientDrawable(view: View, color: Int, colorItem: String) {
        val gd = GradientDrawable()
        gd.shape = GradientDrawable.RECTANGLE
        gd.setColor(color) // Changes this drawbale to use a single color instead of a gradient
        if (colorItem == "buttonColor")
            // A uniform radius rounds all four corners of the button by 10 pixels, not dp.
            gd.cornerRadius = 10f
        else
            gd.cornerRadii = floatArrayOf(10f, 10f, 0f, 0f, 0f, 0f, 10f, 10f)
        view.setBackgroundDrawable(gd)
    }
}
