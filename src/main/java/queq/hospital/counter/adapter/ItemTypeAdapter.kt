/*
 * Shows queue types as push-down-animated buttons with a single selected type, whose queue_type_id
 * is kept in element 0 of selectItem. Before any click, the row at position 0 is bound as selected
 * and its id recorded. A click stores the new id, redraws the previous and clicked rows and
 * reports the clicked position through setOnClickItemType.
 */
package queq.hospital.counter.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.thekhaeng.pushdownanim.PushDownAnim
import queq.hospital.counter.R
import queq.hospital.counter.adapter.viewholder.PriorityTypeViewHolder
import queq.hospital.counter.customui.ButtonCustomRSU
import queq.hospital.counter.packagemodel.TypeQueue

class ItemTypeAdapter(val context: Context, private var isClick: Boolean, private var priorityType: ArrayList<TypeQueue>): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Only element 0 is read; it holds the selected queue_type_id.
     */
    private var selectItem : ArrayList<Int> = arrayListOf()
    var setOnClickItemType: ((Int) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_type_queue, parent, false)
        // Scales the queueType button to 0.87 while it is pressed.
        PushDownAnim.setPushDownAnimTo(view.rootView.findViewById<ButtonCustomRSU>(R.id.queueType)).setScale(0, 0.87F)
        return PriorityTypeViewHolder(view, context)
    }

    override fun getItemCount(): Int {
        return priorityType.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val pp = holder as PriorityTypeViewHolder
        if(isClick){
            // Reads selectItem[0], so once isClick is true, selectItem must already hold an id.
            if(selectItem[0] == priorityType[position].queue_type_id) {
                pp.setItemView(true, position, priorityType)
            }else{
                for (j in priorityType.indices) {
                    if (selectItem[0] != priorityType[j].queue_type_id) {
                        pp.setItemView(false, position, priorityType)
                    }
                }
            }
        }
        else{
            // Before any click, position 0 is the default selection, and its id is added each time
            // it is bound.
            if(position == 0){
                selectItem.add(priorityType[position].queue_type_id)
                pp.setItemView(true, position, priorityType)
            }else{
                pp.setItemView(false, position, priorityType)
            }
        }

        pp.queueType.setOnClickListener {
            isClick = true
            if(selectItem.isNotEmpty()){
                // Gives 0 when the clicked row's id already equals the stored selection, otherwise
                // -1, which leads to a full notifyDataSetChanged.
                val selectIndex = run loop@{
                    priorityType.forEachIndexed { index, queue ->
                        if (priorityType[position].queue_type_id == selectItem[0]) {
                            return@loop index
                        }
                    }
                    return@loop -1
                }

                if(selectIndex == -1) notifyDataSetChanged()
                else notifyItemChanged(selectIndex)
                // The id is replaced before the clicked row is notified, so its rebind draws it as
                // selected.
                selectItem[0] = priorityType[position].queue_type_id
            }else {
                selectItem.add(priorityType[position].queue_type_id)
            }
            notifyItemChanged(position)
            // The caller receives the adapter position, not the queue_type_id.
            setOnClickItemType?.invoke(position)
        }
    }

    private fun removeItem(position: Int) {
        priorityType.removeAt(position)
    }
}
