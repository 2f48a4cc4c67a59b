/*
 * Binds a list of TimeSlot entries to rows and reports taps through callBackClickTime. Every row
 * goes through TimeSlotViewHolder.setItemView with the list's last index, the slot and a boolean
 * flag. The flag is true only for a selectable slot whose time_text equals currentTime. Tapping a
 * selectable row redraws that row with the flag set and then passes its slot to the callback.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import queq.hospital.counter.R
import queq.hospital.counter.adapter.viewholder.TimeSlotViewHolder
import queq.hospital.counter.packagemodel.TimeSlot

class TimeSlotAdapter(
    var context: Context, private val timSlot: List<TimeSlot>, private val currentTime :String,
    var callBackClickTime: (timeSlot : TimeSlot) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mIdItem: ArrayList<String> = ArrayList()


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_time_appointment, parent, false)
        return TimeSlotViewHolder(view)
    }

    override fun getItemCount(): Int {
        return timSlot.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val timeSlot = timSlot[position]
        // The cast holds because onCreateViewHolder only ever creates TimeSlotViewHolder.
        val holder = holder as TimeSlotViewHolder
        // With currentTime "10:00", a selectable "10:00" slot gets true. The same slot with
        // can_select false gets false, and any "10:30" slot gets false.
        if(timeSlot.time_text == currentTime){
            if(!timeSlot.can_select){
                holder.setItemView(timSlot.lastIndex,timeSlot,false)
            }else{
                holder.setItemView(timSlot.lastIndex,timeSlot,true)
            }
        }else{
            holder.setItemView(timSlot.lastIndex,timeSlot,false)
        }
        // Rows that cannot be selected have any listener left from an earlier bind cleared.
        if(timeSlot.can_select){
            holder.layoutItem.setOnClickListener {
                // Only the tapped holder is redrawn here; rows flagged earlier are not redrawn by
                // this listener.
                holder.setItemView(timSlot.lastIndex,timeSlot,true)
                callBackClickTime.invoke(timeSlot)
            }
        }else{
            holder.layoutItem.setOnClickListener(null)
        }

    }

}
