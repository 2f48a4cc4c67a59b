/*
 * Shows appointment queues in a RecyclerView grouped by date, using the sticky-header
 * SectioningAdapter: each QueueAppointmentList becomes one section, with its date as the header
 * and its queue_list entries as the rows. Data comes in through setQueueAppointment, which
 * replaces every section, or through updateItem, which merges a newer list into the shown one by
 * date and appointment_uid. That merge changes the shown item lists in place. Each row is bound by
 * QueueViewHolder.setView, which fills it from one QueueAppointment and wires its buttons to the
 * constructor callback. The callback gets an action key, the appointmentcounter_uid and an
 * MQueueSocket payload, so the host screen decides what each button does.
 */
package queq.hospital.counter.activity.ui.checkqueue.appointment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import java.text.SimpleDateFormat

import kotlin.properties.Delegates

import org.zakariya.stickyheaders.SectioningAdapter

import queq.hospital.counter.R
import queq.hospital.counter.helper.showDate
import queq.hospital.counter.helper.QueueStatus
import queq.hospital.counter.helper.Service
import queq.hospital.counter.packagemodel.QueueAppointment
import queq.hospital.counter.packagemodel.QueueAppointmentList
import queq.hospital.counter.responsemodel.MQueueSocket
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.splitHNCode
import queq.hospital.counter.utils.splitName
import queq.hospital.counter.utils.splitPhoneNo
import queq.hospital.counter.utils.splitVNCode

import timber.log.Timber

/**
 * Every row shares this callback; its first argument is one of the action keys "clickManageQ",
 * "clickCancelQ" or "clickReprintQ" that setView passes.
 */
class QueAppointmentAdapter constructor(private val onClickListener: (String, String, MQueueSocket) -> Unit) : SectioningAdapter() {

    /**
     * Because it is delegated with notNull, reading it before a value is assigned throws
     * IllegalStateException.
     */
    var dateList: ArrayList<String> by Delegates.notNull()
    /**
     * The count and bind methods below all read this list: section i is queueAppointment[i], and
     * its rows are that entry's queue_list.
     */
    var queueAppointment: List<QueueAppointmentList> = ArrayList()
    var TAG = "ItemQueueAppointment(QueAppointmentAdapter): "

    fun setQueueAppointment(queueAppointmentList: ArrayList<QueueAppointmentList>, status: Int) {
        // An empty result keeps the current sections and only shows a toast. Status 13 takes the
        // message from the language config file; any other status takes it from the string
        // resource.
        if (queueAppointmentList.isNotEmpty()) {
            this.queueAppointment = queueAppointmentList
        } else {
            if (status == 13){
                val toast = Toast.makeText(Service.context, GlobalSharePref.languageConfigFile.alert_dialog.txt_not_found, Toast.LENGTH_SHORT)
                toast.show()
            }else{
                val toast = Toast.makeText(Service.context, Service.context?.getString(R.string.txt_not_found_quue_appoinment), Toast.LENGTH_SHORT)
                toast.show()
            }
        }
        // This runs on both paths, so the list is redrawn even when only the toast was shown.
        notifyDataSetChanged()
    }

    override fun getNumberOfSections(): Int {
        Timber.i(TAG, queueAppointment.size.toString())
        return queueAppointment.size
    }

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        // Every section gets a date header and no footer, so each section takes one header row
        // plus one row per queue_list entry.
        return true
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    /**
     * The row count of a section is its queue_list size, so sectionIndex must be within
     * queueAppointment.
     */
    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        Timber.i(TAG, queueAppointment[sectionIndex].queue_list.size.toString())
        return queueAppointment[sectionIndex].queue_list.size
    }
    override fun onCreateItemViewHolder(parent: ViewGroup?, itemUserType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_check_queue_appointment, parent, false)
        return QueueViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup?, headerUserType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.adapter_items_header, parent, false)
        return HeaderItemViewHolder(view)
    }

    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup?): GhostHeaderViewHolder {
        // Ghost headers get a bare view that is full width and wraps its content, and nothing from
        // the section is bound to it.
        return GhostHeaderViewHolder(View(parent?.context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })
    }

    override fun onBindItemViewHolder(viewHolder: ItemViewHolder?, sectionIndex: Int, itemIndex: Int, itemUserType: Int) {
        val holder = viewHolder as QueueViewHolder
        // The item index is worked out from the holder's adapterPosition through the library, not
        // taken from the itemIndex parameter. setView then uses it to index the section's
        // queue_list.
        val positionOfItemInSection = getPositionOfItemInSection(sectionIndex, holder.adapterPosition)

        holder.setView(queueAppointment[sectionIndex], positionOfItemInSection, onClickListener)
    }

    override fun onBindHeaderViewHolder(viewHolder: HeaderViewHolder?, sectionIndex: Int, headerUserType: Int) {
        // The header text is the section's date passed through showDate with "TH".
        val date: String = queueAppointment[sectionIndex].date
        if (queueAppointment.isNotEmpty()) {
            val viewHeader = viewHolder as HeaderItemViewHolder
            viewHeader.tvTitle?.text = showDate(date, "TH")
        }
    }

    /**
     * Holds one row's views, looked up once when the holder is built. The non-null casts throw if
     * the layout lacks one of these ids or uses a different view type.
     */
    class QueueViewHolder constructor(view: View) : SectioningAdapter.ItemViewHolder(view) {
        var TAG = "ItemQueueAppointment(QueueViewHolder): "
        val ivStatusColor = view.findViewById(R.id.ivStatusColor) as LinearLayout
        val tvPatientType = view.findViewById(R.id.tvPatientType) as TextView
        val tvTime = view.findViewById(R.id.tvTime) as TextView
        val tvCitizenID = view.findViewById(R.id.tvCitizenID) as TextView
        val tvName = view.findViewById(R.id.tvName) as TextView
        val tvStatus = view.findViewById(R.id.tvStatus) as TextView
        val tvDetail = view.findViewById(R.id.tvPaymentMedical) as TextView
        val tvTeleNumber = view.findViewById(R.id.tvTeleNumber) as TextView
        val tvRemarkCancel = view.findViewById(R.id.tvRemarkCancel) as TextView
        val btnCancelQueue = view.findViewById(R.id.btnCancelQueue) as Button
        val btnManageQueue = view.findViewById(R.id.btnManageQueue) as Button
        val btnPrintQ = view.findViewById(R.id.btnPrintQ) as Button
        val tvHnNumber = view.findViewById(R.id.tvHnNumber) as TextView
        val tvVnNumber = view.findViewById(R.id.tvVnNumber) as TextView
        val tvAppoint = view.findViewById(R.id.tvAppoint) as TextView

        /**
         * These fields keep their values between binds of a recycled holder. When ref_number is
         * null or empty, hnCode, name, telNumber and vnCode are cleared.
         */
        var citizenID :String = ""
        var name :String = ""
        var telNumber :String = ""
        var commentCancel :String = ""
        var commentSubmit :String = ""
        var hnCode :String = ""
        var vnCode :String = ""

        fun setView(queueAppointmentList: QueueAppointmentList, positionItem: Int, onClickListener: (String, String, MQueueSocket) -> Unit) {
            // A new QueueStatus is created on every bind, so the status text depends only on this
            // item's status.
            var status = QueueStatus(Service.context)
            val itemQueue = queueAppointmentList.queue_list[positionItem]
            tvAppoint.text = GlobalSharePref.languageConfigFile.check_q_page.txt_appointment
            this.commentSubmit = itemQueue.comment_submit
            this.commentCancel = itemQueue.comment_cancel
            // The split helpers derive hnCode, name, telNumber and vnCode from ref_number. The
            // visibility checks at the end of setView read these fields, not itemQueue.
            if(!itemQueue.ref_number.isNullOrEmpty()){
                this.hnCode = splitHNCode(itemQueue.ref_number)
                this.name = splitName(itemQueue.ref_number)
                this.telNumber = splitPhoneNo(itemQueue.ref_number)
                this.vnCode = splitVNCode(itemQueue.ref_number)
            }else{
                this.hnCode = ""
                this.name = ""
                this.telNumber = ""
                this.vnCode = ""
            }

            // The split happens only when '(' comes after the first character. For example,
            // "Online(App)" becomes "Online\n(App) ", so the bracketed part sits on the second of
            // the two allowed lines. A leading '(' at index 0 goes to the walk-in branch.
            if(itemQueue.patient_type.indexOf('(')>0){
                var patientType = itemQueue.patient_type.replace("(", "\n(")
                patientType += " "
                tvPatientType.text = patientType
                tvPatientType.apply {
                    setSingleLine(false) // This allows it to go for multiple lines
                    this.setMaxLines(2) // This is the max number of lines
                    ellipsize = TextUtils.TruncateAt.END
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_mobile, 0, 0, 0)
                }
            }else{
                tvPatientType.apply {
                    setSingleLine(false) // This allows it to go for multiple lines
                    this.setMaxLines(2) // This is the max number of lines
                    ellipsize = TextUtils.TruncateAt.END
                    setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_via_walkin, 0, 0, 0)
                }
            }

            // For example, time_from "09:00" and time_to "09:30" show as "09:00-09:30".
            tvTime.text = "${itemQueue.time_from}-${itemQueue.time_to}"

            // QueueStatus is given the status before displayText is read in either branch.
            status.statusAppointment = itemQueue.status
            // Statuses 11 and 13 use the D color and hide all three action buttons. Any other
            // status uses the C color and makes the buttons visible again, which a recycled row
            // needs after it showed a status 11 or 13 item.
            if(itemQueue.status == 11 || itemQueue.status == 13){
                tvStatus.text = status.displayText()
                tvStatus.setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeD))
                ivStatusColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_gray)
                btnCancelQueue.visibility = View.GONE
                btnManageQueue.visibility = View.GONE
                btnPrintQ.visibility = View.GONE
            }else{
                tvStatus.text = status.displayText()
                tvStatus.setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeC))
                ivStatusColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_c)
                var strDate = itemQueue.appointment_date
                var dateFormat1 = SimpleDateFormat("yyyy-MM-dd")
                // appointment_date must be in yyyy-MM-dd form, because SimpleDateFormat.parse
                // throws ParseException otherwise. The parsed date is then written into the
                // payload as dd/MM/yyyy.
                var date = dateFormat1.parse(strDate)
                // This payload is built once per bind and captured by both the manage and the
                // reprint listeners; the cancel button sends a new empty MQueueSocket instead.
                var switProceedToPage = MQueueSocket()
                // A non-empty hnCode is sent with the txt_ref_no label and one space in front of
                // it; an empty hnCode is sent as the empty string.
                if(!this.hnCode.isNullOrEmpty()){
                    switProceedToPage.hn_code = GlobalSharePref.languageConfigFile.add_appointment.txt_ref_no + " " + this.hnCode
                }else{
                    switProceedToPage.hn_code = this.hnCode
                }
                switProceedToPage.date = SimpleDateFormat("dd/MM/yyyy").format(date).toString()
                switProceedToPage.time = itemQueue.time_from + "-" + itemQueue.time_to
                switProceedToPage.appointmentcounter_uid = itemQueue.appointmentcounter_uid
                btnManageQueue.apply {
                    visibility = View.VISIBLE
                    text = GlobalSharePref.languageConfigFile.check_q_page.txt_edit_appointment
                    // Each bind replaces the listeners, so a recycled button fires only for the
                    // item most recently bound to it.
                    setOnClickListener {
                        onClickListener("clickManageQ", itemQueue.appointmentcounter_uid, switProceedToPage)
                    }
                }

                btnCancelQueue.apply {
                    visibility = View.VISIBLE
                    text = GlobalSharePref.languageConfigFile.check_q_page.txt_cancel_appointment
                    setOnClickListener {
                        onClickListener("clickCancelQ", itemQueue.appointmentcounter_uid,  MQueueSocket())
                    }
                }

                btnPrintQ.apply {
                    visibility = View.VISIBLE
                    text = GlobalSharePref.languageConfigFile.check_q_page.txt_reprint_appointment
                    setOnClickListener  {
                        onClickListener("clickReprintQ", itemQueue.appointmentcounter_uid, switProceedToPage)
                    }
                }
            }
            // Each optional line from here on is shown only when its text is non-empty and hidden
            // otherwise, so a recycled row keeps no text from the previous item.
            if(!itemQueue.comment_submit.isNullOrEmpty()){
                tvDetail.visibility = View.VISIBLE
                tvDetail.text = itemQueue.comment_submit
            }else{
                tvDetail.visibility = View.GONE
            }

            if(!itemQueue.citizen_no.isNullOrEmpty()){
                tvCitizenID.visibility = View.VISIBLE
                tvCitizenID.text =  GlobalSharePref.languageConfigFile.check_q_page.txt_id + " " + itemQueue.citizen_no
            }else{
                tvCitizenID.visibility = View.GONE
            }

            if(!this.name.isNullOrEmpty()){
                tvName.visibility = View.VISIBLE
                tvName.text = GlobalSharePref.languageConfigFile.check_q_page.txt_name + " " + this.name
            }else{
                tvName.visibility = View.GONE
            }

            if(!this.telNumber.isNullOrEmpty()){
                tvTeleNumber.visibility = View.VISIBLE
                tvTeleNumber.text = GlobalSharePref.languageConfigFile.check_q_page.txt_phone_number + " " + this.telNumber
            }else{
                tvTeleNumber.visibility = View.GONE
            }

            // The cancel reason uses the D color, the same color as the status text for statuses
            // 11 and 13.
            if(!this.commentCancel.isNullOrEmpty()){
                tvRemarkCancel.visibility = View.VISIBLE
                tvRemarkCancel.text = GlobalSharePref.languageConfigFile.check_q_page.txt_reason + " " + this.commentCancel
                tvRemarkCancel.setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeD))
            }else{
                tvRemarkCancel.visibility = View.GONE
            }

            if(!this.hnCode.isNullOrEmpty()){
                tvHnNumber.visibility = View.VISIBLE
                tvHnNumber.text = GlobalSharePref.languageConfigFile.check_q_page.txt_hn + " " + this.hnCode
            }else{
                tvHnNumber.visibility = View.GONE
            }

            if(!this.vnCode.isNullOrEmpty()){
                tvVnNumber.visibility = View.VISIBLE
                tvVnNumber.text = GlobalSharePref.languageConfigFile.check_q_page.txt_vn_code + " " +this.vnCode
            }else{
                tvVnNumber.visibility = View.GONE
            }

            Timber.i(queueAppointmentList.queue_list.size.toString())
            Timber.i(positionItem.toString())
        }
    }


    /**
     * The header view may be null; then tvTitle is null, and the safe call in
     * onBindHeaderViewHolder sets no text.
     */
    class HeaderItemViewHolder constructor(view: View?) : SectioningAdapter.HeaderViewHolder(view) {
        val tvTitle: TextView? = view?.findViewById(R.id.tvTitleSection) as TextView?
    }


    /**
     * Merges a newer result into the shown sections without dropping rows that are already
     * present. An empty update, or one equal to the current list, changes nothing and skips the
     * redraw. If nothing is shown yet, the update is taken as it is.
     */
    fun updateItem(updateQueue: ArrayList<QueueAppointmentList>) {
        if (updateQueue.isEmpty() || queueAppointment == updateQueue) return
        if (queueAppointment.isEmpty()) {
            queueAppointment = updateQueue
            notifyDataSetChanged()
            return
        }
        // Neither lambda looks at its element, and the lists are already known to differ here, so
        // these give the last current section and the first update section. For example, 3 current
        // and 2 update sections give 2 and 0.
        var positionLastDate = queueAppointment.indexOfLast { queueAppointment != updateQueue }
        var positionFirstDate = updateQueue.indexOfFirst { queueAppointment != updateQueue }
        // Both are the live queue_list objects, so adding to itemQueues changes the shown section
        // directly.
        var itemQueues = queueAppointment[positionLastDate].queue_list
        var itemUpdateQueues = updateQueue[positionFirstDate].queue_list

        // With different section counts, or equal counts but a different first date,
        // filterItemDate compares the last shown date with the first update date. With equal
        // counts and the same first date, only the first sections are merged and the later update
        // sections are ignored.
        if (queueAppointment.size != updateQueue.size) {
             filterItemDate(positionLastDate , updateQueue, positionFirstDate, itemQueues, itemUpdateQueues)
        } else {
            if (queueAppointment[0].date == updateQueue[0].date) {
                 addItemQueueList(queueAppointment[0].queue_list, updateQueue[0].queue_list)

            } else {
                 filterItemDate(positionLastDate , updateQueue, positionFirstDate, itemQueues, itemUpdateQueues)
            }
        }
        notifyDataSetChanged()
    }

    private fun filterItemDate( positionLastDate : Int, updateQueue: ArrayList<QueueAppointmentList>, positionFirstDate : Int, itemQueues: ArrayList<QueueAppointment>, itemUpdateQueues: ArrayList<QueueAppointment>) {
        // If the dates differ, every update section is appended after the current ones; for
        // example, dates [D1, D2] plus [D3, D4] give [D1, D2, D3, D4]. If they match, addItemDate
        // joins the sections.
        if (queueAppointment[positionLastDate].date != updateQueue[positionFirstDate].date) {
            queueAppointment = queueAppointment + updateQueue  // add date
        } else {
            addItemDate(updateQueue, itemQueues, itemUpdateQueues)
        }
    }

    /**
     * The first update section shares its date with the last shown one, so its items merge into
     * that section, and update sections from index 1 on are appended as new dates. For example,
     * shown [D1, D2] with update [D2, D3] gives [D1, D2 merged, D3].
     */
    private fun addItemDate(updateQueue: ArrayList<QueueAppointmentList>, itemQueues: ArrayList<QueueAppointment>, itemUpdateQueues: ArrayList<QueueAppointment>) {
        addItemQueueList(itemQueues, itemUpdateQueues)
        if(updateQueue.size > 1){
            for (i in 1 until updateQueue.size) {
                queueAppointment = queueAppointment + updateQueue[i] // add item list queue
            }
        }
    }


    /**
     * Both branches only append update items whose appointment_uid is not already in itemQueues;
     * existing entries are kept as they are and none are removed.
     */
    private fun addItemQueueList(itemQueues: ArrayList<QueueAppointment>, itemUpdateQueues: ArrayList<QueueAppointment>) {
        if (itemQueues.size != itemUpdateQueues.size) {
            // Only update entries whose appointment_uid is not shown yet are appended. If itemQueues
            // has [A, B] and itemUpdateQueues [B, C, D], itemQueues ends with [A, B, C, D].
            itemQueues.addAll(itemUpdateQueues.filter { update -> itemQueues.none { it.appointment_uid == update.appointment_uid } })
        }else{
            // With equal sizes, each update item whose appointment_uid is not shown yet is appended.
            for (i in 0 until itemQueues.size) {
                // The loop bound is fixed at the starting size, so items appended during the loop
                // do not extend it. itemUpdateQueues[i] always exists because both lists started
                // with the same size.
                val checkStatus = itemQueues.none { it.appointment_uid == itemUpdateQueues[i].appointment_uid }
                if (checkStatus == true) {
                   itemQueues.add(itemUpdateQueues[i])
                }
            }
        }
    }


}
