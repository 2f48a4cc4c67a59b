/*
 * Lists the transfer options in a RecyclerView and tracks one selected row by its transfer_id.
 * Clicking a row records its id, refreshes the affected rows so onBindViewHolder redraws the check
 * mark, then reports the row position and id through setOnClickTransferQ. Row labels and selection
 * drawing are handed to ManageQItemView.setView.
 */
package queq.hospital.counter.activity.ui.transfer

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import queq.hospital.counter.R
import queq.hospital.counter.datamodel.TransferQ
import queq.hospital.counter.datamodel.TransferQListResponse

/**
 * isClick must only become true once selectItem holds an entry, because binding reads
 * selectItem[0]; the fragment passes false and the first click sets it.
 */
class ManageAdapter(val context: Context, private var dataTransfer: TransferQListResponse, var isClick: Boolean) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set by the owner after construction; while null, clicks still update the selection but
     * report nothing.
     */
    var setOnClickTransferQ :((position: Int, transferQId: Int) -> Unit)? = null
    /**
     * Holds at most one transfer_id: the first click adds it and later clicks overwrite index 0.
     */
    private var selectItem = arrayListOf<Int>()

    override fun getItemCount(): Int {
        return dataTransfer.btnManageQ.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_manage_queue, parent, false)
        return ManageQItemView(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataItem : TransferQ = dataTransfer.btnManageQ[position]
        (holder as ManageQItemView).run {
            // A row is drawn selected only when its transfer_id matches the stored one; every
            // other row, and every row before any click, is drawn unselected.
            if (isClick) {
                //Check Case on click
                if (selectItem[0] == dataItem.transfer_id) {
                    setView(position, true)
                } else {
                    for (i in 0 until dataTransfer.btnManageQ.size) {
                        if (selectItem[0] != dataTransfer.btnManageQ[i].transfer_id) {
                            setView(position, false)
                        }
                    }
                }
            } else {
                setView(position, false)
            }

            this.rootItemManageQView.setOnClickListener {
                isClick = true
                if (selectItem.isEmpty()){
                    selectItem.add(dataItem.transfer_id)
                } else {
                    //Select Room Old
                    val indexItem = dataTransfer.btnManageQ.indexOfFirst{ dataItem.transfer_id == selectItem[0] }
                    // When the lookup returns -1 the whole list is redrawn; otherwise only the row
                    // at that index is refreshed, before the new id replaces the old one.
                    if (indexItem == -1){
                        notifyDataSetChanged()
                    } else {
                        notifyItemChanged(indexItem)
                    }
                    selectItem[0] = dataItem.transfer_id

                }
                // Redraws the clicked row so it shows as selected, since selectItem now holds its
                // id.
                notifyItemChanged(position)

                setOnClickTransferQ?.invoke(
                    position,
                    dataItem.transfer_id
                )
            }
        }
    }

}
