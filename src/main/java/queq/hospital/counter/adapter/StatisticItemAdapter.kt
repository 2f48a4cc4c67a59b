/*
 * Binds a list of station statistics to cards in a RecyclerView, one card per list entry.
 * onCreateViewHolder inflates item_statistic_all, and onBindViewHolder gives each card a bottom
 * margin, then passes the entry at that position to CounterViewHolder.setView. setView reads
 * SetParameter.roomInfo and the labels in GlobalSharePref.languageConfigFile on every bind, so
 * both must be set before the list is shown. The adapter reads mDataList directly, so that list's
 * size and order are exactly what the cards show.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import queq.hospital.counter.R
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.responsemodel.MResponseGetSTATStationV2
import queq.hospital.counter.utils.GlobalSharePref

class StatisticItemAdapter(private val context: Context, private val mDataList: ArrayList<MResponseGetSTATStationV2.MGetSTATStation>) : RecyclerView.Adapter<StatisticItemAdapter.CounterViewHolder>() {
    inner class CounterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each view is found with findViewById only on its first use, then cached for the life of
         * the holder, so later binds of a recycled holder skip the lookup.
         */
        private val tvTitleItem: TextView by lazy { itemView.findViewById(R.id.tvTitleItem) as TextView }
        private val tvAmountQueue: TextView by lazy { itemView.findViewById(R.id.tvAmountQueue) as TextView }
        private val tvAmountSuccess: TextView by lazy { itemView.findViewById(R.id.tvAmountSuccess) as TextView }
        private val tvAmountWaiting: TextView by lazy { itemView.findViewById(R.id.tvAmountWaiting) as TextView }
        private val tvQueueAll: TextView by lazy { itemView.findViewById(R.id.tvQueueAll) as TextView }
        private val tvQueSuccess: TextView by lazy { itemView.findViewById(R.id.tvQueSuccess) as TextView }
        private val tvWaitingQue: TextView by lazy { itemView.findViewById(R.id.tvWaitingQue) as TextView }
        private val tvStatusRoom: TextView by lazy { itemView.findViewById(R.id.tvStatusRoom) as TextView }
        private val layoutColor: LinearLayout by lazy { itemView.findViewById(R.id.layoutColor) as LinearLayout }

        private var switchRooms: MResponseGetSTATStationV2.MGetSTATStation? = null

        /**
         * When roomInfo is "department", the title is the room name and a status line shows open
         * (status 1, in green) or closed (any other status, in red). Otherwise the title is the
         * station name, and the total-queue count is shown in place of the status.
         */
        fun setView(data: MResponseGetSTATStationV2.MGetSTATStation, position: Int) {
            val txt_queue_done = GlobalSharePref.languageConfigFile.statistic_page.txt_queue_done
            val txt_queue_waiting = GlobalSharePref.languageConfigFile.statistic_page.txt_queue_waiting
            val txt_queue_mobile = context.resources.getString(R.string.txt_queue_mobile)

            if (SetParameter.roomInfo == "department") {
                tvTitleItem.text = data.room_name
                tvAmountQueue.visibility = View.GONE
                tvQueueAll.visibility = View.GONE
                if (data.status == 1) {
                    tvStatusRoom.text = GlobalSharePref.languageConfigFile.statistic_page.txt_open_queue
                    tvStatusRoom.setTextColor(ContextCompat.getColor(context, R.color.colorTypeA))
                    tvStatusRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_point_green, 0, 0, 0)
                } else {
                    tvStatusRoom.text = GlobalSharePref.languageConfigFile.statistic_page.txt_close_queue
                    tvStatusRoom.setTextColor(ContextCompat.getColor(context, R.color.colorRed))
                    tvStatusRoom.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_point_red, 0, 0, 0)
                }
            } else {
                tvStatusRoom.visibility = View.GONE
                tvTitleItem.text = data.station_name
                tvQueueAll.text = GlobalSharePref.languageConfigFile.statistic_page.txt_total_q
                tvAmountQueue.text = "${data.num_queues_all} ${GlobalSharePref.languageConfigFile.statistic_page.txt_queue}"
            }

            // Picks the colour of the left strip from num_queues_stat. A value outside 0 to 3
            // matches no branch, so a recycled card keeps the background of the item it showed
            // before.
            when (data.num_queues_stat) {
                0 -> layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_gray)
                1 -> layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_a)
                2 -> layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_c)
                3 -> layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_d)
            }

            tvQueSuccess.text = txt_queue_done
            tvWaitingQue.text = txt_queue_waiting
            // Each count is joined to the localised queue word with a space; for example,
            // num_queues_done 12 gives "12 " followed by txt_queue.
            tvAmountSuccess.text = "${data.num_queues_done} ${GlobalSharePref.languageConfigFile.statistic_page.txt_queue}"
            tvAmountWaiting.text = "${data.num_queues_wait} ${GlobalSharePref.languageConfigFile.statistic_page.txt_queue}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CounterViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_statistic_all, parent, false)
        return CounterViewHolder(view)
    }

    /**
     * getDimension resolves margin_10 to pixels, and toInt truncates it, so 10.5 becomes 10. The
     * cast holds because views inflated with a RecyclerView parent get RecyclerView.LayoutParams,
     * which extend MarginLayoutParams.
     */
    override fun onBindViewHolder(holder: CounterViewHolder, position: Int) {
        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).setMargins(0, 0, 0, context.resources.getDimension(R.dimen.margin_10).toInt())
        holder.setView(getItem(position), position)
    }

    override fun getItemCount(): Int {
        return mDataList.size
    }

    /**
     * Ids come from the item's hashCode widened to Long, so items with equal hash codes share an
     * id.
     */
    override fun getItemId(position: Int): Long {
        return getItem(position).hashCode().toLong()
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 until mDataList.size.
     */
    fun getItem(position: Int): MResponseGetSTATStationV2.MGetSTATStation {
        return mDataList[position]
    }
}
