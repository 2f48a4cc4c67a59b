/*
 * Shows the selectable queue types as buttons and keeps one of them highlighted. `selectItem`
 * holds the highlighted `queue_type_id` in slot 0. `isClick` chooses how a row is drawn: before
 * any tap, position 0 is the highlighted row; after a tap, the row whose id matches
 * `selectItem[0]` is highlighted. A tap updates that id, rebinds the rows involved and then passes
 * the tapped position to `setOnClickItemType`.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.thekhaeng.pushdownanim.PushDownAnim

import queq.hospital.counter.R
import queq.hospital.counter.adapter.viewholder.PriorityTypeViewHolder
import queq.hospital.counter.packagemodel.TypeQueue

class ItemTypePrintQAdapter(
    val context: Context,
    private var isClick: Boolean,
    private var priorityType: ArrayList<TypeQueue>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Optional callback that gets the tapped adapter position after the highlight has been updated
     * and the rows have been asked to redraw.
     */
    var setOnClickItemType: ((position: Int) -> Unit)? = null

    /**
     * Only index 0 is read or replaced, so this list acts as the id of the highlighted type.
     */
    private var selectItem = arrayListOf<Int>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_type_queue, parent, false)

        // Adds a press-down scale effect to the row's `queueType` button, shrinking it to 0.87 of
        // its size while pressed.
        PushDownAnim.setPushDownAnimTo(view.rootView.findViewById<Button>(R.id.queueType))
            .setScale(0, 0.87f)
        return PriorityTypeViewHolder(view, context)
    }

    override fun getItemCount(): Int {
        return priorityType.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast assumes every holder comes from `onCreateViewHolder`, so it is always a
        // `PriorityTypeViewHolder`.
        holder as PriorityTypeViewHolder

        when (isClick) {
            false -> {
                // Before the first tap, row 0 is the default selection, and its id is stored so
                // that later taps can find it.
                if (position == 0) {
                    selectItem.add(priorityType[position].queue_type_id)
                    holder.setItemView(true, position,priorityType)
                }else {
                    holder.setItemView(false, position,priorityType)
                }
            }
            true -> {

                // After a tap, a row is drawn as selected only when its id equals the stored id.
                if (selectItem[0] != priorityType[position].queue_type_id) {
                    for (i in priorityType.indices) {
                        if (selectItem[0] != priorityType[i].queue_type_id) {
                            holder.setItemView(false, position, priorityType)
                        }
                    }
                } else {
                    holder.setItemView(true, position, priorityType)
                }
            }
        }


        holder.queueType.setOnClickListener {
            // From now on, binding follows the stored id instead of the default first row.
            isClick = true

            if (selectItem.isNotEmpty()) {
                var idPos = -1
                for (i in priorityType.indices) {
                    if (priorityType[position].queue_type_id == selectItem[0]) {
                        idPos = i
                        break
                    }
                }

                // If no index was found, every row is redrawn; otherwise only the previously
                // selected row is redrawn.
                if (idPos == -1){
                    notifyDataSetChanged()
                }else{
                    notifyItemChanged(idPos)
                }

                // Stores the tapped type as the new selection, replacing the old id in slot 0.
                selectItem[0] = priorityType[position].queue_type_id
            } else {
                selectItem.add(priorityType[position].queue_type_id)
            }

            // Redraws the tapped row so that it appears selected.
            notifyItemChanged(position)

            setOnClickItemType?.invoke(position)
        }
    }

    private fun removeItem (position:Int){
        priorityType.removeAt(position)
    }
}
