/*
 * Backs a RecyclerView of RoomItemView rows that work in one of two modes chosen by isDragItem. In
 * select mode, taps add or remove item primaryIds in mIdSelectItem, then redraw the affected rows
 * and report through setOnClickItemListener. In drag mode, rows show sort controls that flip
 * isHideItem, and a touch-down hands the holder to startDragViewHolder. Both modes read items from
 * the DragItemRecyclerView base and label each row with its queue count.
 */
package queq.hospital.counter.adapter.multiselect

import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.common.DragItemRecyclerView
import queq.hospital.counter.helper.DragItemCacheFileHelper
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.widgets.RoomItemView

class BaseMultiSelectItemAdapter<M : BaseMultiSelectItem>(
    cacheFileHelper: DragItemCacheFileHelper,
    isDragItem: Boolean,
    isMultiSelect: Boolean = true
) : DragItemRecyclerView<M, RecyclerView.ViewHolder>(cacheFileHelper) {

    //region variable
    private var dataList: List<M>? = null
    /**
     * Decides the whole branch taken in onBindViewHolder, so changing it needs a full rebind to
     * take effect.
     */
    var isDragItem: Boolean
    /**
     * When false, at most one id stays in mIdSelectItem, because each tap overwrites slot 0.
     */
    var isMultiSelect: Boolean
    var startDragViewHolder: ((holder: RecyclerView.ViewHolder) -> Unit)? = null
    /**
     * Called after each selection change, but not for taps made while the patient-type branch is
     * active.
     */
    var setOnClickItemListener: ((isClear: Boolean, customerLevelID: Int, patientType: Int) -> Unit)? = null
    var customerType: (() -> Unit)? = null
    /**
     * Overwritten by taps in the patient-type branch and passed unchanged to
     * setOnClickItemListener.
     */
    var customerLevelID: Int = 0

    // Store map selected item
    private var mIdSelectItem: ArrayList<Int> = ArrayList()

    //endregion
    init {
        this.isDragItem = isDragItem
        this.isMultiSelect = isMultiSelect
    }


    override fun onItemSelected(holder: RecyclerView.ViewHolder) {
        holder.itemView.setBackgroundResource(R.drawable.bg_click_select)
    }

    override fun onItemClearView(holder: RecyclerView.ViewHolder) {
        holder.itemView.setBackgroundResource(R.drawable.shape_solid_corner_white)
    }

    /**
     * viewType is ignored, so every row gets a new RoomItemView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val roomItemView = RoomItemView(parent.context);
        return ItemViewHolder(roomItemView)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = (holder as ItemViewHolder).roomItemView
        val item = items[position]

        itemView.mTvRoom.text = item.itemName
        if (!isDragItem) {

            if (SetParameter.customerSubmitQueue) {

                // While the patient type matches the configured text, every row draws unselected
                // with status -11, whatever mIdSelectItem holds.
                if (GlobalSharePref.customerPatientType == GlobalSharePref.languageConfigFile.print_q_page.txt_patient_type) {
                    itemView.selectedItem(
                        false,
                        -11,
                        items[position].queueTypeID
                    )
                } else if (mIdSelectItem.indexOf(item.primaryId) == -1) {
                    itemView.selectedItem(
                        false,
                        item.status,
                        items[position].queueTypeID
                    )
                } else {
                    itemView.selectedItem(true, item.status, items[position].queueTypeID)
                }

            } else {

                if (mIdSelectItem.indexOf(item.primaryId) == -1) {
                    itemView.selectedItem(false, item.status, items[position].queueTypeID)
                } else {
                    itemView.selectedItem(true, item.status, items[position].queueTypeID)
                }
            }

            // Items with enableSelectItem false get their listener cleared, so a recycled view
            // cannot keep a handler from another item.
            item.takeIf { it.enableSelectItem }?.let {
                itemView.setOnClickListener {
                    if (GlobalSharePref.customerPatientType == GlobalSharePref.languageConfigFile.print_q_page.txt_patient_type) {
                        customerLevelID = item.customerLevelID
                    } else {
                        val index = mIdSelectItem.indexOf(item.primaryId)
                        // Toggles the id. For example, with [3, 7], tapping 7 gives [3] and
                        // tapping 5 gives [3, 5].
                        if (isMultiSelect) {
                            if (index != -1) {
                                mIdSelectItem.removeAt(index)
                            } else {
                                mIdSelectItem.add(item.primaryId)
                            }
                            notifyItemChanged(position)

                        } else {

                            if (mIdSelectItem.isNotEmpty()) {
                                val index = items.indexOfFirst { item.primaryId == mIdSelectItem[0] }
                                if (index == -1) notifyDataSetChanged() else notifyItemChanged(index)
                                // Replaces the stored id instead of appending, which keeps
                                // single-select at one id.
                                mIdSelectItem[0] = item.primaryId
                            } else {
                                mIdSelectItem.add(item.primaryId)
                            }

                            notifyItemChanged(position)
                        }

                        // isClear is true when the tap removed the last id, for example when
                        // deselecting the only selected row in multi-select mode.
                        setOnClickItemListener?.let { it(mIdSelectItem.isEmpty(), customerLevelID, item.queueTypeID) }    // Put data result for the caller invoke
                    }
                }

            } ?: itemView.setOnClickListener(null)

            // Removes any drag touch handler left from drag mode on this recycled view.
            itemView.clickLongMoveItem(null)
        } else {
            // Keeps a reference to the current items for the add and remove button handlers below.
            dataList = items

            // Clears any selection click handler the recycled view may still hold from select mode.
            itemView.setOnClickListener(null)
            itemView.showDragItem(item.status)

            // Only status 1 shows at full opacity, and any other status dims the name to 30%.
            if (items[position].status != 1) {
                itemView.mTvRoom.alpha = 0.3f
            } else {
                itemView.mTvRoom.alpha = 1.0f
            }
            if (item.isHideItem) {
                itemView.hideItemSort(item.status)
            } else {
                itemView.showItemSort(item.status)
            }

            itemView.btnAddItem.setOnClickListener {
                // map is used only for its side effect of setting isHideItem on every item whose
                // primaryId matches. This row is then redrawn directly, without a notify call.
                dataList!!.map { eachItem ->
                    if (eachItem.primaryId == item.primaryId) {
                        eachItem.isHideItem = false
                    }
                }
                itemView.showItemSort(item.status)
            }

            itemView.btnRemoveItem.setOnClickListener {
                dataList!!.map { eachItem ->
                    if (eachItem.primaryId == item.primaryId) {
                        eachItem.isHideItem = true
                    }
                }
                itemView.hideItemSort(item.status)
            }

            itemView.clickLongMoveItem { _, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    startDragViewHolder?.let { it(holder) }
                }
                // Returning false leaves the touch unconsumed, so other handlers on the view still
                // receive it.
                return@clickLongMoveItem false    // return true if onTouch listener is consumed.
            }

        }

        // Runs in both modes, for example giving "12 " followed by txt_q when currentQue is 12.
        itemView.showQueItem("${item.currentQue} ${GlobalSharePref.languageConfigFile.print_q_page.txt_q}")
    }

    /**
     * Skips ids no longer present in items. For example, ids [7, 3] with only item 3 present give
     * [item 3].
     */
    fun getItemSelected(): List<M> {
        val result = mutableListOf<M>()
        if (mIdSelectItem.isNotEmpty()) {
            for (id in mIdSelectItem) {
                val index = items.indexOfFirst { it.primaryId == id }
                if (index != -1) result.add(items[index])
            }
        }
        return result
    }

    /**
     * In multi-select mode this is the earliest selected item still present, or null when none is
     * selected.
     */
    fun getItemSingleSelected(): M? {
        val item = getItemSelected()
        return if (item.isNotEmpty()) {
            item.first()
        } else null
    }

    fun getClickPatientTypeListener(customerType: () -> Unit) {
        this.customerType = customerType
    }

    /**
     * Exposes the RoomItemView so onBindViewHolder can reach its child views after casting.
     */
    class ItemViewHolder(var roomItemView: RoomItemView) : RecyclerView.ViewHolder(roomItemView)

}
