/*
 * Binds one button in a row of priority queue types, drawing it as a rounded pill in the type's
 * colour. setItemView picks the fill or the outline style from the selection flag, and
 * setGradientDrawable builds a new background drawable on every bind, so rows share no drawable
 * state.
 */
package queq.hospital.counter.adapter.viewholder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.helper.Service
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.utils.setColorPriorityQueue

class PriorityTypeViewHolder(itemView: View, context: Context) : RecyclerView.ViewHolder(itemView) {

    val rootItemPriority: LinearLayout by lazy { itemView.findViewById<LinearLayout>(R.id.rootItemPriority) }
    val queueType: Button by lazy { itemView.findViewById<Button>(R.id.queueType) }

    /**
     * The colour comes from setColorPriorityQueue for this position and list, and the label joins
     * prefix and name with a hyphen, so prefix "A" and name "General" give "A-General".
     */
    fun setItemView(isClick: Boolean, position: Int, priorityType: ArrayList<TypeQueue>) {

        // Selected buttons get a solid fill with white text. Unselected ones get only an outline
        // in the same colour, with gray text.
        if (isClick) {
            setGradientDrawable(queueType, setColorPriorityQueue(position,priorityType),true)
            queueType.setTextColor(Color.WHITE)
        } else {
            setGradientDrawable(queueType,setColorPriorityQueue(position,priorityType), false)
            queueType.setTextColor(ContextCompat.getColor(Service.context, R.color.colorGrayText))
        }
        queueType.text = priorityType[position].queue_type_prefix + "-" + priorityType[position].queue_type_name

    }

    // Rounded background: filled when selected, outlined otherwise
    private fun setGradientDrawable(view: View, color: Int, setTypeColor : Boolean) {
        val shape = GradientDrawable()
        shape.shape = GradientDrawable.RECTANGLE
        // Radius and stroke width are raw pixels, so they do not scale with screen density.
        shape.cornerRadius = 40.0f
        if (setTypeColor) {
            shape.setColor(color)
        } else {
            shape.setStroke(3, color)
        }
        view.background = shape
    }
}
