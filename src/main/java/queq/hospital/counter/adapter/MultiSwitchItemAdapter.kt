/*
 * Shows one statistics card per station in a RecyclerView, filling each card with queue counts and
 * labels from the language file in MultiStation.languageConfigFile. onCreateViewHolder inflates
 * item_statistic_all, and onBindViewHolder adds a bottom margin and passes the list item to
 * CounterViewHolder.setView. setView reads the global SetParameter.roomInfo on every bind to
 * choose between a department layout and a station layout. Both layouts then share the colour
 * strip and the done and waiting counts.
 */
package queq.hospital.counter.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.SharedPref
import queq.hospital.counter.responsemodel.MResponseGetSTATStationV2.MGetSTATStation

/**
 * The list is kept by reference, so getItemCount and getItem always reflect its current contents.
 * The caller must notify the adapter after changing it.
 */
class MultiSwitchItemAdapter(val context : Context, private val mDataList: ArrayList<MGetSTATStation>): RecyclerView.Adapter<MultiSwitchItemAdapter.CounterViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CounterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_statistic_all,
            parent, false
        )
        return CounterViewHolder(view)
    }

    override fun onBindViewHolder(holder: CounterViewHolder, position: Int) {
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // getDimension returns pixels as a float, and toInt truncates the value. The margin is
        // reapplied on every bind because the holder's layout params are reused.
        params.setMargins(0, 0, 0, context.resources.getDimension(R.dimen.margin_10).toInt())
        holder.setView(getItem(position), position)
    }

    fun getItem(position: Int): MGetSTATStation {
        return mDataList[position]
    }

    override fun getItemId(position: Int): Long {
        // The id comes from the item's hashCode, so items that are equal by equals get the same
        // id.
        return getItem(position).hashCode().toLong()
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * The class is inner so that it can use the adapter's context for resources, colours and
     * SharedPref.
     */
    inner class CounterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is looked up once per holder, on first access, and reused when the holder is
         * rebound.
         */
        private val tvStation by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvStation) }
        private val tvAmountQueue by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvAmountQueue) }
        private val tvAmountSuccess by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvAmountSuccess) }
        private val tvAmountWaiting by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvAmountWaiting) }
        private val tvQueueAll by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvQueueAll) }
        private val tvQueSuccess by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvQueSuccess) }
        private val tvWaitingQue by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvWaitingQue) }
        private val tvStatusRoom by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvStatusRoom) }
        private val layoutColor by lazy {  itemView.findViewById<LinearLayout>(R.id.layoutColor) }

        private val pref by lazy { SharedPref(context) }
        private var switchRooms : MGetSTATStation ?= null
        fun setView(data: MGetSTATStation, position: Int) {
            val txt_queue_done = MultiStation.languageConfigFile.statistic_page.txt_queue_done
            val txt_queue_waiting = MultiStation.languageConfigFile.statistic_page.txt_queue_waiting
            context.resources.getString(R.string.txt_queue_mobile)

            // In department mode the card shows the room name and an open or closed status, and it
            // hides the total count. Otherwise it shows the station name and the total count, and
            // it hides the status.
            if(SetParameter.roomInfo == "department"){
                tvStation.text = data.room_name
                tvAmountQueue.visibility = View.GONE
                tvQueueAll.visibility = View.GONE

                // Only status 1 counts as open. Any other value, including 0, takes the closed
                // branch with the red dot and colour.
                if(data.status == 1){
                    tvStatusRoom.text = MultiStation.languageConfigFile.statistic_page.txt_open_queue
                    tvStatusRoom.setTextColor(ContextCompat.getColor(context,R.color.colorTypeA))
                    tvStatusRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_point_green, 0, 0, 0)
                }else{
                    tvStatusRoom.text = MultiStation.languageConfigFile.statistic_page.txt_close_queue
                    tvStatusRoom.setTextColor(ContextCompat.getColor(context,R.color.colorRed))
                    tvStatusRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_point_red, 0, 0, 0)
                }


            }else{
                tvStatusRoom.visibility  = View.GONE
                tvStation.text = data.station_name
                tvQueueAll.text = MultiStation.languageConfigFile.statistic_page.txt_statistic_all
                // For example, num_queues_all 12 with a txt_queue label of "queue" gives "12
                // queue".
                tvAmountQueue.text = data.num_queues_all.toString() + " "+ MultiStation.languageConfigFile.statistic_page.txt_queue
            }

            // Values 0 to 3 each pick a background for the left strip. Any other value sets no
            // background here.
            if (data.num_queues_stat == 0) {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_gray)
            } else if (data.num_queues_stat == 1) {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_a)
            } else if (data.num_queues_stat == 2) {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_c)
            } else if (data.num_queues_stat == 3) {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_d)
            }



            // These labels and counts are set in both modes, after the mode-specific views.
            tvQueSuccess.text = txt_queue_done
            tvWaitingQue.text = txt_queue_waiting
            // The count is placed before the shared txt_queue label, in the same way as the total
            // in the station branch.
            tvAmountSuccess.text = "${data.num_queues_done} "+ MultiStation.languageConfigFile.statistic_page.txt_queue
            tvAmountWaiting.text = "${data.num_queues_wait} "+ MultiStation.languageConfigFile.statistic_page.txt_queue

        }


    }
}
