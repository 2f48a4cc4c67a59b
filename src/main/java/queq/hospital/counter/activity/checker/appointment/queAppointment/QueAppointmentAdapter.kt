/*
 * Shows appointment queues in a sticky-header list, with one section per QueueAppointmentList
 * headed by its date and one row per entry in its appointment_list. setQueueAppointment swaps in a
 * whole data set. updateItem merges a newer batch into what is shown: a batch that continues the
 * last shown date has its new entries appended to that section by uid, and its later dates become
 * new sections. QueueViewHolder.setView fills each row, shows or hides its optional fields, and
 * wires the cancel action to the supplied callback with the appointment's uid. After changing the
 * data both entry points call notifyDataSetChanged, and the section and row counts are read
 * straight from queueAppointment.
 */
package queq.hospital.counter.activity.checker.appointment.queAppointment

import android.annotation.SuppressLint
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Toast

import androidx.core.content.ContextCompat

import kotlin.properties.Delegates

import org.zakariya.stickyheaders.SectioningAdapter

import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.QueueStatus
import queq.hospital.counter.helper.Service
import queq.hospital.counter.helper.showDate
import queq.hospital.counter.packagemodel.QueueAppointment
import queq.hospital.counter.packagemodel.QueueAppointmentList

import timber.log.Timber

@SuppressLint("SetTextI18n")
class QueAppointmentAdapter(private val onClickListener: (String) -> Unit) : SectioningAdapter() {
    /**
     * Sections in display order: each element's date heads a section and its appointment_list
     * gives that section's rows, so section and item indexes from the adapter map directly onto
     * this list.
     */
    var queueAppointment: List<QueueAppointmentList> = mutableListOf()
    /**
     * Backed by Delegates.notNull, so reading it before the first assignment throws
     * IllegalStateException.
     */
    var dateList by Delegates.notNull<ArrayList<String>>()
    var TAG = "ItemQueueAppointment(QueAppointmentAdapter): "

    /**
     * Views are looked up once when the holder is built and reused across binds, so each bind must
     * set every optional view's visibility again.
     */
    class QueueViewHolder(view: View) : ItemViewHolder(view) {

        var TAG = "ItemQueueAppointment(QueueViewHolder): "

        val ivStatusColor: LinearLayout = view.findViewById(R.id.ivStatusColor)
        val tvPatientType: TextViewCustomRSU = view.findViewById(R.id.tvPatientType)
        val tvQueueNo: TextViewCustomRSU = view.findViewById(R.id.tvQueueNo)
        val tvTime: TextViewCustomRSU = view.findViewById(R.id.tvTime)
        val tvCitizenID: TextViewCustomRSU = view.findViewById(R.id.tvCitizenID)
        val tvName: TextViewCustomRSU = view.findViewById(R.id.tvName)
        val tvStatus: TextViewCustomRSU = view.findViewById(R.id.tvStatus)
        val tvDetail: TextViewCustomRSU = view.findViewById(R.id.tvDetail)
        val tvTeleNumber: TextViewCustomRSU = view.findViewById(R.id.tvTeleNumber)
        val tvRemarkCancel: TextViewCustomRSU = view.findViewById(R.id.tvRemarkCancel)
        val tvCancelQueue: TextViewCustomRSU = view.findViewById(R.id.tvReprintQueue)
        val tvHnNumber: TextViewCustomRSU = view.findViewById(R.id.tvHnNumber)

        /**
         * Copies of fields from the appointment most recently bound to this row, overwritten on
         * each setView call.
         */
        var citizenID = ""
        var name = ""
        var telNumber = ""
        var commentCancel = ""
        var commentSubmit = ""
        var hnCode = ""

        /**
         * positionItem indexes queueAppointmentList.appointment_list, so it must be below that
         * list's size.
         */
        fun setView(queueAppointmentList: QueueAppointmentList, positionItem: Int, onClickListener: (String) -> Unit) {

            val status = QueueStatus(Service.context)
            val setDataUser = queueAppointmentList.appointment_list[positionItem]

            name = setDataUser.name
            citizenID = setDataUser.cid_number
            telNumber = setDataUser.phone_number
            commentSubmit = setDataUser.comment_submit
            commentCancel = setDataUser.comment_cancel
            hnCode = setDataUser.hn_number

            // A '(' after the first character gets a line break before it, so "Walk-in(New)"
            // becomes "Walk-in\n(New) " and the two-line limit shows both parts; when the first
            // '(' is at index 0 the text is left as is.
            if (setDataUser.patient_type.indexOf('(')>0){

                var patientType =  setDataUser.patient_type.replace("(","\n(") + " "
                tvPatientType.text = patientType
                tvPatientType.isSingleLine = false
                tvPatientType.maxLines = 2
                tvPatientType.ellipsize = TextUtils.TruncateAt.END

            }else{
                tvPatientType.text = setDataUser.patient_type
                tvPatientType.isSingleLine = false
                tvPatientType.maxLines = 2
                tvPatientType.ellipsize = TextUtils.TruncateAt.END
            }

            tvQueueNo.text = setDataUser.appointment_number
            tvTime.text =
                Service.context?.getString(R.string.txt_show_time) + " " + setDataUser.appointment_time_slot

            // The status helper turns the numeric code into the text read back by displayText in
            // both branches below.
            status.setStatusAppointment(setDataUser.status)

            // Statuses 11 and 13 hide the cancel action and use colorTypeD. Other statuses show
            // the action again and set its click listener.
            if (setDataUser.status == 11 || setDataUser.status == 13) {
                tvStatus.setText(status.displayText())
                tvStatus.setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeD))
                ivStatusColor.setBackgroundResource(R.drawable.bg_service_select)
                tvCancelQueue.visibility = View.GONE
            } else {
                tvStatus.setText(status.displayText())
                tvStatus.setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeC))
                ivStatusColor.setBackgroundResource(R.drawable.bg_service_select)
                tvCancelQueue.visibility = View.VISIBLE
                tvCancelQueue.setOnClickListener { onClickListener(setDataUser.appointment_uid) }

            }

            // Optional fields show only when they have text and are hidden otherwise, so a
            // recycled row does not keep text from an earlier appointment; comment_submit is also
            // treated as absent when null.
            if (!setDataUser.comment_submit.isNullOrEmpty()) {
                tvDetail.visibility = View.VISIBLE
                tvDetail.text = setDataUser.comment_submit
            } else {
                tvDetail.visibility = View.GONE
            }

            if (name.isNotEmpty()) {
                tvName.visibility = View.VISIBLE
                tvName.text = name
            } else {
                tvName.visibility = View.GONE
            }

            if (telNumber.isNotEmpty()) {
                tvTeleNumber.visibility = View.VISIBLE
                tvTeleNumber.text = telNumber
            } else {
                tvTeleNumber.visibility = View.GONE
            }

            // The cancel reason is shown after a fixed label and in colorTypeD, the same colour
            // used for statuses 11 and 13.
            if (commentCancel.isNotEmpty()) {
                tvRemarkCancel.visibility = View.VISIBLE
                tvRemarkCancel.text = "เหตุผล: $commentCancel"
                tvRemarkCancel.setTextColor(
                    ContextCompat.getColor(
                        Service.context,
                        R.color.colorTypeD
                    )
                )

            } else {
                tvRemarkCancel.visibility = View.GONE
            }
            Log.i(TAG, queueAppointmentList.appointment_list.size.toString())
            Log.i(TAG, positionItem.toString())
        }
    }

    /**
     * tvTitle is null when the view is null or has no tvTitleSection, and the safe call in binding
     * then skips setting the title.
     */
    class HeaderItemViewHolder(view: View?) : SectioningAdapter.HeaderViewHolder(view) {
        val tvTitle: TextViewCustomRSU? = view?.findViewById(R.id.tvTitleSection)
    }

    override fun onCreateItemViewHolder(
        parent: ViewGroup?,
        itemUserType: Int
    ): ItemViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.item_check_queue_appointment, parent, false)
        return QueueViewHolder(view)
    }

    override fun onCreateHeaderViewHolder(
        parent: ViewGroup?,
        headerUserType: Int
    ): SectioningAdapter.HeaderViewHolder {
        val inflater = LayoutInflater.from(parent?.context)
        val view = inflater.inflate(R.layout.adapter_items_header, parent, false)
        return HeaderItemViewHolder(view)
    }

    /**
     * The ghost header is a bare placeholder View, full width and sized to its content, with
     * nothing drawn in it.
     */
    override fun onCreateGhostHeaderViewHolder(parent: ViewGroup?): GhostHeaderViewHolder {
        val ghost = View(parent?.context)
        ghost.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return GhostHeaderViewHolder(ghost)
    }

    override fun onBindHeaderViewHolder(
        viewHolder: SectioningAdapter.HeaderViewHolder?,
        sectionIndex: Int,
        headerUserType: Int
    ) {
        // The header title is the section's date formatted by showDate with "TH".
        val itemDate = queueAppointment[sectionIndex].date
        if (!queueAppointment.isNullOrEmpty()) {
            (viewHolder as HeaderItemViewHolder).tvTitle?.text = itemDate.showDate("TH")
        }

    }

    @SuppressLint("SetTextI18n")
    override fun onBindItemViewHolder(
        viewHolder: ItemViewHolder?, sectionIndex: Int, itemIndex: Int, itemUserType: Int
    ) {

        val holder = viewHolder as QueueViewHolder
        // itemIndex is the position within the section; it is used as the index into that
        // section's appointment_list.
        val positionQuery = itemIndex

        holder.setView(queueAppointment[sectionIndex], positionQuery, onClickListener)

    }

    /**
     * Every section has a header and none has a footer, so each section lays out as one header
     * followed by its appointment_list rows.
     */
    override fun getNumberOfSections(): Int {
        Timber.i(TAG,queueAppointment.size.toString())
        return queueAppointment.size
    }

    override fun doesSectionHaveHeader(sectionIndex: Int): Boolean {
        return true
    }

    override fun getNumberOfItemsInSection(sectionIndex: Int): Int {
        Timber.i(TAG,queueAppointment[sectionIndex].appointment_list.size.toString())
        return queueAppointment[sectionIndex].appointment_list.size
    }

    override fun doesSectionHaveFooter(sectionIndex: Int): Boolean {
        return false
    }

    /**
     * An empty list leaves the current sections untouched and only shows a toast. Status 13 takes
     * the message from the language config, and any other status takes it from string resources.
     * notifyDataSetChanged runs either way.
     */
    fun setQueueAppointment(queueAppointmentList: ArrayList<QueueAppointmentList>, status: Int) {
        if (!queueAppointmentList.isNullOrEmpty()) {

            queueAppointment = queueAppointmentList
        } else {
            if (status == 13) {
                Toast.makeText(Service.context,
                    MultiStation.languageConfigFile.alert_dialog.txt_not_found, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(Service.context,
                    Service.context?.getString(R.string.txt_not_found_quue_appoinment), Toast.LENGTH_SHORT).show()
            }
        }
        notifyDataSetChanged()
    }

    fun updateItem(updateQueue: ArrayList<QueueAppointmentList>) {
        // The predicates ignore their element and compare the two whole lists, so each index is
        // either the last/first index (lists differ) or -1 (lists equal). An empty current list
        // also gives -1, so both cases are handled before the lookups.
        if (queueAppointment.isEmpty()) {
            queueAppointment = updateQueue
            notifyDataSetChanged()
            return
        }
        if (queueAppointment == updateQueue) return
        // Past the checks above, lastPositionDate is queueAppointment's last index and
        // firstPositionDate is 0 when updateQueue has entries, so every merge joins the last shown
        // section to the first incoming one.
        val lastPositionDate = queueAppointment.indexOfLast { queueAppointment != updateQueue }
        val firstPositionDate = updateQueue.indexOfFirst { queueAppointment != updateQueue }

        val itemQueues = queueAppointment[lastPositionDate].appointment_list
        val itemUpdateQueues = updateQueue[firstPositionDate].appointment_list

        // Example: shown [D1:[A,B], D2:[C]] and incoming [D2:[C,E], D3:[F]] have equal sizes but
        // different first dates, so filterItemDate finds D2 on both sides, merges E and appends
        // D3, giving [D1:[A,B], D2:[C,E], D3:[F]].
        if (queueAppointment.size != updateQueue.size) {
            filterItemDate(lastPositionDate,updateQueue, firstPositionDate, itemQueues, itemUpdateQueues)
        } else {
            // With equal counts and the same first date, only the two first sections are merged
            // and later incoming sections are not added.
            if (queueAppointment[0].date == updateQueue[0].date) {
                addItemQueueList(
                    queueAppointment[0].appointment_list,
                    updateQueue[0].appointment_list
                )
            } else {
                filterItemDate(lastPositionDate,updateQueue,firstPositionDate, itemQueues, itemUpdateQueues)
            }
        }

        notifyDataSetChanged()
    }

    private fun filterItemDate(
        lastPositionDate: Int,
        updateQueue: ArrayList<QueueAppointmentList>,
        firstPositionDate: Int,
        itemQueues: ArrayList<QueueAppointment>,
        itemUpdateQueues: ArrayList<QueueAppointment>
    ) {
        // Different dates mean the batch starts a new day, so all incoming sections are appended
        // after the shown ones in a new list.
        if (queueAppointment[lastPositionDate].date != updateQueue[firstPositionDate].date) {
            queueAppointment = queueAppointment + updateQueue
        } else {
            addItemDate(updateQueue, itemQueues, itemUpdateQueues)
        }
    }

    /**
     * The first incoming section shares the last shown date, so its rows are merged into that
     * section and only sections from index 1 onward are added as new sections.
     */
    private fun addItemDate(
        updateQueue: ArrayList<QueueAppointmentList>,
        itemQueues: ArrayList<QueueAppointment>,
        itemUpdateQueues: ArrayList<QueueAppointment>
    ) {
        addItemQueueList(itemQueues, itemUpdateQueues)
        if (updateQueue.size > 1) {
            for (i in 1 until updateQueue.size) {
                queueAppointment = queueAppointment + updateQueue[i]
            }
        }
    }

    /**
     * Merges by appointment_uid into itemQueues in place; that list is the one held inside
     * queueAppointment, so the shown section changes without reassigning queueAppointment.
     */
    private fun addItemQueueList(
        itemQueues: ArrayList<QueueAppointment>,
        itemUpdateQueues: ArrayList<QueueAppointment>
    ) {

        if (itemQueues.size != itemUpdateQueues.size) {
            // Since the sizes differ here, the lists differ, so lastPosition is itemQueues' last
            // index and firstPosition is 0; both branches below append the same entries.
            val lastPosition = itemQueues.indexOfLast { itemQueues != itemUpdateQueues }
            val firstPosition = itemUpdateQueues.indexOfFirst { itemQueues != itemUpdateQueues }

            // Only incoming entries whose uid is not already shown are appended. For example,
            // current [A, B] and incoming [B, C, D] yield [A, B, C, D], while incoming [C, D, E]
            // yields [A, B, C, D, E].
            if (itemQueues[lastPosition] != itemUpdateQueues[firstPosition]) {
                itemQueues.addAll(newEntries(itemQueues, itemUpdateQueues))
                return
            } else {
                itemQueues.addAll(newEntries(itemQueues, itemUpdateQueues))
                return
            }
        }else{
            // With equal sizes, each incoming entry whose uid is not already shown is appended
            // to the end.
            for (j in 0 until itemQueues.size) {
                if (itemQueues.none { it.appointment_uid == itemUpdateQueues[j].appointment_uid }){
                    itemQueues.add(itemUpdateQueues[j])
                }
            }
        }

    }

    /**
     * filter builds the whole result before addAll runs, so it checks only against itemQueues as
     * it was; a uid repeated within itemUpdateQueues passes each time, and current [A] with
     * incoming [B,B] yields [B,B].
     */
    private fun newEntries(
        itemQueues: ArrayList<QueueAppointment>,
        itemUpdateQueues: ArrayList<QueueAppointment>
    ): List<QueueAppointment> =
        itemUpdateQueues.filter { update -> itemQueues.none { it.appointment_uid == update.appointment_uid } }
}
