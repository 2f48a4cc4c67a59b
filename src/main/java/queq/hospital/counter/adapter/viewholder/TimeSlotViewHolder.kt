/*
 * Binds one row of a time-slot list, setting the slot's text and choosing its colour from three
 * states. A clicked row is green, a row that cannot be selected is one gray and any other row is a
 * different gray. The underline is hidden only on the last row.
 */
package queq.hospital.counter.adapter.viewholder

import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.helper.Service
import queq.hospital.counter.packagemodel.TimeSlot

class TimeSlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val layoutItem: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.layoutItemTime) }

    fun setItemView(lastPosition:Int, loadLang: TimeSlot, clickItem : Boolean) {

        // The last row has no underline
        if (lastPosition == adapterPosition){
            itemView.findViewById<View>(R.id.underlineTime).visibility = View.GONE
        } else {
            itemView.findViewById<View>(R.id.underlineTime).visibility = View.VISIBLE
        }

        // The click flag is checked first, so a clicked slot shows green even when can_select is
        // false.
        if (clickItem){
            itemView.findViewById<TextView>(R.id.dataTimeSlot).setTextColor(ContextCompat.getColor(Service.context, R.color.textGreen))

        }else if (!loadLang.can_select){
            itemView.findViewById<TextView>(R.id.dataTimeSlot).setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag14))

        } else {
            itemView.findViewById<TextView>(R.id.dataTimeSlot).setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))

        }
        // Despite its name, loadLang is the TimeSlot being shown, and time_text is the only text
        // the row displays.
        itemView.findViewById<TextView>(R.id.dataTimeSlot).text = loadLang.time_text
    }
}
