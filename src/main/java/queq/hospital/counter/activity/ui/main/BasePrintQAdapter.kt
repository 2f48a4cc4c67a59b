/*
 * A RecyclerView adapter that runs in one of two modes, chosen by isDragItem. In selection mode, a
 * tap either toggles the item's primaryId in itemID and redraws the row, or reports the item
 * through callBack at once without selecting it. In drag mode, each row gets add and remove
 * buttons that set the item's hidden flag through the utils helpers. These buttons update
 * dataRoomList or dataDepartmentList, and a touch-down starts a drag through startDragViewHolder.
 * In both modes the selection styling depends on the SetParameter flags and checkTypeButton. The
 * saveDrag methods store those lists with Hawk, but the lists are only assigned once a drag-mode
 * row has been bound.
 */
package queq.hospital.counter.activity.ui.main

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.orhanobut.hawk.Hawk

import queq.hospital.counter.R
import queq.hospital.counter.adapter.multiselect.BaseMultiSelectItem
import queq.hospital.counter.common.DragItemRecyclerView
import queq.hospital.counter.helper.DragItemCacheFileHelper
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.setDataDepartmentIsShowItem
import queq.hospital.counter.utils.setDataRoomIsShowItem

/**
 * checkTypeButton values 1, 6 and 8 make a tap select the item even when no confirm button is
 * shown; any other value sends the tap straight to callBack.
 */
class BasePrintQAdapter<M : BaseMultiSelectItem>(cacheFileHelper: DragItemCacheFileHelper, var isDragItem: Boolean, var showButtonConfirm: Boolean, var checkTypeButton:Int, private val callBack:( CustomerLevelID:Int, itemName:String, QueueTypeID:Int)->Unit) :
    DragItemRecyclerView<M, RecyclerView.ViewHolder>(cacheFileHelper) {
    private var dataList: List<M>? = null
    var isMultiSelect: Boolean = false
    /**
     * Holds the primaryIds of selected items in the order they were selected. In single-select
     * mode it holds at most one entry, at index 0.
     */
    private var itemID: ArrayList<Int> = arrayListOf()
    /**
     * Assigned in drag mode by casting the whole items list, then replaced by what the show/hide
     * helpers return.
     */
    var dataRoomList: ArrayList<M_Room_Response>? = null
    var dataDepartmentList: ArrayList<M_Department_Response>? = null
    /**
     * Set by the host and invoked with the touched holder on ACTION_DOWN in drag mode.
     */
    var startDragViewHolder: ((viewHolder: RecyclerView.ViewHolder) -> Unit)? = null
    /**
     * Written only on the direct-callback branch. setItem passes whatever value was last stored
     * here, which starts at 0.
     */
    var customerLevelID : Int = 0
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sort_print_q, parent, false)
        return DataItemView(view)
    }

    /**
     * Looks up each stored ID with the first item that has that primaryId and skips IDs that no
     * longer match any item, so the result follows selection order.
     */
    private fun getItemSelected(): List<M> {
        val listItem = ArrayList<M>()
        if (itemID.isNotEmpty()) {
            itemID.forEach { id ->
                var selectedPosition = items.indexOfFirst {
                    it.primaryId == id
                }

                if (selectedPosition != -1) {
                    listItem.add(items[selectedPosition])
                }
            }
        }
        return listItem
    }

    /**
     * Returns the earliest selection still present in items, or null when nothing is selected or
     * no stored ID matches.
     */
    fun getSingleSelectedItem(): M? {
        val listItem = getItemSelected()
        if (listItem.isNotEmpty()) {
            return listItem.first()
        }
        return null
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val dataItem = items[position] as BaseMultiSelectItem
        val view = holder as DataItemView

        view.tvDataItem!!.text = dataItem.itemName
        // Selection mode. Any drag listener left on a recycled holder is cleared below.
        if(!isDragItem) {
            if(dataItem.enableSelectItem) {
                view.rootItemView!!.setOnClickListener {
                    // Example: with customerSubmitQueue on, no confirm button and checkTypeButton
                    // 3, a tap stores the item's customerLevelID and calls callBack without
                    // changing the selection.
                    if (SetParameter.customerSubmitQueue) {
                        if (showButtonConfirm) {
                            setItem(dataItem as M, position)
                        } else {
                            when(checkTypeButton){
                                1, 6 ,8 ->{
                                    setItem(dataItem as M, position)
                                }else ->{
                                    customerLevelID = dataItem.customerLevelID
                                    callBack(customerLevelID, dataItem.itemName, dataItem.queueTypeID)
                                }
                            }
                        }
                    } else {
                        setItem(dataItem as M, position)
                    }
                }
            } else {
                view.rootItemView!!.setOnClickListener(null)
            }

            // Clearing the long-press handler stops a holder recycled from drag mode from starting
            // a drag.
            view.clickLongMoveItem(null)
        }else {
            // The class of the bound item decides which list field captures items. The cast covers
            // the whole list, so items must really be an ArrayList of that type.
            if(dataItem is M_Room_Response){
                dataRoomList = items as ArrayList<M_Room_Response>
            }else {
                dataDepartmentList = items as ArrayList<M_Department_Response>
            }

            view.showDragItem(dataItem.status)
            // Rows whose status is not 1 are dimmed to 30% opacity.
            if(items[position].status != 1){
                view.tvDataItem!!.alpha = 0.3F
            }else {
                view.tvDataItem!!.alpha = 1F
            }

            if(!dataItem.isHideItem) {
                view.setShowItemSort(dataItem.status)
            }else {
                view.setHideItemSort(dataItem.status)
            }

            // Add clears the hidden flag and Remove sets it. Both rely on the list assigned a few
            // lines above in this same bind.
            view.btnAddItem!!.setOnClickListener {
                if(dataItem is M_Room_Response){
                    dataRoomList = setDataRoomIsShowItem(false, dataItem.primaryId, dataRoomList!!)
                }else {
                    dataDepartmentList = setDataDepartmentIsShowItem(false, dataItem.primaryId, dataDepartmentList!!)
                }
                view.setShowItemSort(dataItem.status)
            }

            view.btnRemoveItem!!.setOnClickListener {
                if(dataItem is M_Room_Response){
                    dataRoomList = setDataRoomIsShowItem(true, dataItem.primaryId, dataRoomList!!)
                }else {
                    dataDepartmentList = setDataDepartmentIsShowItem(true, dataItem.primaryId, dataDepartmentList!!)
                }
                view.setHideItemSort(dataItem.status)
            }

            // Returning false leaves the touch unconsumed, so only the press-down triggers the
            // drag callback.
            view.clickLongMoveItem { _, e ->
                run {
                    if (e.action == MotionEvent.ACTION_DOWN) {
                        startDragViewHolder?.invoke(holder)
                    }
                    false
                }
            }
        }

        // Each row is marked selected when its primaryId is in itemID. The status passed is the
        // item's own, or -13 when showWaitingQ is off. Direct-callback types get -11 and are never
        // marked selected. Example: showWaitingQ off and the item selected gives
        // setSelectedItem(true, -13, queueTypeID).
        if (SetParameter.customerSubmitQueue) {
            if (showButtonConfirm) {
                if (SetParameter.showWaitingQ) {
                    if (itemID.indexOf(dataItem.primaryId) == -1) {
                        view.setSelectedItem(false, dataItem.status, items[position].queueTypeID)
                    } else {
                        view.setSelectedItem(true, dataItem.status, items[position].queueTypeID)
                    }
                } else {
                    if (itemID.indexOf(dataItem.primaryId) == -1) {
                        view.setSelectedItem(false, -13, items[position].queueTypeID)
                    } else {
                        view.setSelectedItem(true, -13, items[position].queueTypeID)
                    }
                }
                // The label is currentQue followed by a space and the localized queue word from
                // the language config.
                view.showAmountQueue(dataItem.currentQue.toString() + " " + GlobalSharePref.languageConfigFile.print_q_page.txt_q)
            } else {
                when(checkTypeButton){
                    1, 6, 8 -> {
                        if (SetParameter.showWaitingQ) {
                            if (itemID.indexOf(dataItem.primaryId) == -1) {
                                view.setSelectedItem(false, dataItem.status, items[position].queueTypeID)
                            } else {
                                view.setSelectedItem(true, dataItem.status, items[position].queueTypeID)
                            }
                        } else {
                            if (itemID.indexOf(dataItem.primaryId) == -1) {
                                view.setSelectedItem(false, -13, items[position].queueTypeID)
                            } else {
                                view.setSelectedItem(true, -13, items[position].queueTypeID)
                            }
                        }
                        view.showAmountQueue(dataItem.currentQue.toString() + " " + GlobalSharePref.languageConfigFile.print_q_page.txt_q)
                    }else -> {
                    // No queue count is shown on this branch.
                    view.setSelectedItem(false, -11, items[position].queueTypeID)
                    }
                }

            }

        } else {

            if (SetParameter.showWaitingQ) {
                if (itemID.indexOf(dataItem.primaryId) == -1) {
                    view.setSelectedItem(false, dataItem.status, items[position].queueTypeID)
                } else {
                    view.setSelectedItem(true, dataItem.status, items[position].queueTypeID)
                }
            } else {
                if (itemID.indexOf(dataItem.primaryId) == -1) {
                    view.setSelectedItem(false, -13, items[position].queueTypeID)
                } else {
                    view.setSelectedItem(true, -13, items[position].queueTypeID)
                }
            }
            view.showAmountQueue(dataItem.currentQue.toString() + " " + GlobalSharePref.languageConfigFile.print_q_page.txt_q)
        }
    }

    /**
     * Multi-select toggles the ID in or out of itemID. Single-select overwrites the one stored ID.
     * Both redraw the row that was tapped.
     */
    private fun setItem(dataItem: M, position: Int) {

        val selectedPosition = itemID.indexOf(dataItem.primaryId)

        if (isMultiSelect) {

            if (selectedPosition != -1) {
                itemID.removeAt(selectedPosition)
            } else {
                itemID.add(dataItem.primaryId)
            }

            notifyItemChanged(position)

        } else {
            // The previously highlighted row is redrawn so it can drop its highlight. A full
            // refresh is used when no matching position comes back.
            if (itemID.isNotEmpty()) {
                val preSelectedItemPosition = items.indexOfFirst {
                    dataItem.primaryId == itemID[0]
                }

                if (preSelectedItemPosition == -1) {
                    notifyDataSetChanged()
                } else {
                    notifyItemChanged(preSelectedItemPosition)
                }
                itemID[0] = dataItem.primaryId // replace the previous selection
            } else {
                itemID.add(dataItem.primaryId)
            }
            notifyItemChanged(position)
        }
        // Runs after every toggle, including a deselect in multi-select mode, and passes the
        // stored customerLevelID rather than the item's own value.
        callBack(customerLevelID, dataItem.itemName, dataItem.queueTypeID)
    }

    /**
     * Highlights the row while it is being dragged; onItemClearView restores the plain white
     * background.
     */
    override fun onItemSelected(holder: RecyclerView.ViewHolder) {
        (holder as DataItemView).rootItemView!!.setBackgroundResource(R.drawable.bg_click_select)
    }

    override fun onItemClearView(holder: RecyclerView.ViewHolder) {
        (holder as DataItemView).rootItemView!!.setBackgroundResource(R.drawable.shape_solid_corner_white)
    }

    /**
     * Stores the current room order and hidden flags under the key shown. The stored value is null
     * if no room row was ever bound in drag mode.
     */
    fun saveDragRoom(){
        Hawk.put("PREF_ROOM_LIST", dataRoomList)
    }

    /**
     * Same as saveDragRoom, for the department list and its key.
     */
    fun saveDragDepartment(){
        Hawk.put("PREF_STATIONS", dataDepartmentList)
    }
}
