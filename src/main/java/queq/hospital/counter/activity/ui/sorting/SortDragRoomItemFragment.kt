/*
 * Lets the user reorder the stored room list by dragging and save that order. After the view is
 * created, the buttons and title are wired first. Then setAdapter builds a BasePrintQAdapter over
 * a cache file chosen by status, attaches an ItemTouchHelper and applies the room list read from
 * Hawk as the order. Confirm saves through the adapter and closes the host activity, and close
 * only finishes it.
 */
package queq.hospital.counter.activity.ui.sorting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.reflect.TypeToken
import com.orhanobut.hawk.Hawk
import com.thekhaeng.pushdownanim.PushDownAnim

import java.lang.reflect.Type

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.BasePrintQAdapter
import queq.hospital.counter.helper.DragItemCacheFileHelper
import queq.hospital.counter.helper.DragItemTouchHelperCallback
import queq.hospital.counter.responsemodel.M_Room_Response
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.widgets.ToolbarLayout

/**
 * Shows the stored room list for drag reordering. The status picks the cache file (1 for the
 * print-queue file, any other value for the selected-room file). Both values are kept in the
 * arguments, so a recreated fragment has them too.
 */
class SortDragRoomItemFragment() : Fragment(), View.OnClickListener {
    constructor(status: Int, checkTypeButton: Int) : this() {
        arguments = Bundle().apply { putInt("status", status); putInt("checkTypeButton", checkTypeButton) }
    }
    /**
     * Read from the arguments on each access, so a fragment built with the no-arg constructor and
     * never given arguments throws here, and a missing key reads as 0.
     */
    val status: Int get() = requireArguments().getInt("status")
    val checkTypeButton: Int get() = requireArguments().getInt("checkTypeButton")
    private var itemHelperCallback: DragItemTouchHelperCallback by Delegates.notNull()
    var mPrintQAdapter: BasePrintQAdapter<M_Room_Response> by Delegates.notNull()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sort_item, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById(view)
        setAdapter()
    }
    private fun findViewById(contentView: View?) {
        contentView?.findViewById<ImageButton>(R.id.btnCloseSortItem)?.setOnClickListener(this)
        contentView?.findViewById<Button>(R.id.btnConfirm)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txtTitle).text = GlobalSharePref.languageConfigFile.sort_item_page.txt_title_sort

        requireView().findViewById<Button>(R.id.btnConfirm).run {
            PushDownAnim.setPushDownAnimTo(this).setScale(0, 0.87F)
            setOnClickListener(this@SortDragRoomItemFragment)
            text = GlobalSharePref.languageConfigFile.select_room_page.btn_confirm
        }
        contentView?.findViewById<ToolbarLayout>(R.id.headerSortItem)?.hidePrinter(false)
    }
    private fun setAdapter() {
        val type: Type = object : TypeToken<ArrayList<M_Room_Response?>?>() {}.type // My List type
        // This is null when nothing is stored under the key; data?.find then yields null, so the
        // removal below is skipped and null is passed on to setItemsOrderByCache.
        val data = Hawk.get<ArrayList<M_Room_Response>>("PREF_ROOM_LIST")

        // Status 1 uses the print-queue cache file, and any other value, such as 4, uses the
        // selected-room file; both share the same list type token.
        val localItems = if (status == 1) {
            DragItemCacheFileHelper("dataPrintQ(M_Room_Response).json", type)
        }
        else {
            DragItemCacheFileHelper("selectRoom(M_Room_Response).json", type)
        }

        // The room with id 0 stays only for status 1 with a checkTypeButton other than 9; status 1
        // with button 9, or status 4 with any button, drops it. Only the first match is removed.
        if(status==1 && checkTypeButton!=9){

        }else{
            val removeData= data?.find { it.room_id==0 }
            if (removeData != null) {
                data.remove(removeData)
            }
        }
        mPrintQAdapter = BasePrintQAdapter(localItems, true, true ,checkTypeButton) { select1, select2, i ->

        }
        requireView().findViewById<RecyclerView>(R.id.mRecyclerDragItem).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerDragItem).adapter = mPrintQAdapter

        // The cast requires BasePrintQAdapter to implement ItemTouchListener; if it does not, a
        // ClassCastException is thrown here.
        itemHelperCallback =
            DragItemTouchHelperCallback(mPrintQAdapter as DragItemTouchHelperCallback.ItemTouchListener, true)
        val itemTouchHelper = ItemTouchHelper(itemHelperCallback)
        itemHelperCallback.setDragEnabled(true)
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerDragItem).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mRecyclerDragItem).adapter = mPrintQAdapter
        itemTouchHelper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.mRecyclerDragItem))
        // Lets the adapter start a drag for a given view holder through this ItemTouchHelper.
        mPrintQAdapter.startDragViewHolder = { itemTouchHelper.startDrag(it) }

        // Runs last, so the order taken from the Hawk list is applied to an adapter that is
        // already attached to the list and the touch helper.
        mPrintQAdapter.setItemsOrderByCache(data)
    }

    /**
     * Views are matched by reference against fresh findViewById lookups, so only the two button
     * ids are handled and any other click does nothing.
     */
    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<ImageButton>(R.id.btnCloseSortItem) -> {
                activity?.finish()
            }
            requireView().findViewById<Button>(R.id.btnConfirm) -> {
                // Both saves run before finish, so the reordered rooms are written before the
                // activity closes.
                mPrintQAdapter.saveDragRoom()
                mPrintQAdapter.saveItemDragItem()
                activity?.finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Paired with onStop, so the toolbar observes the network only while the fragment is
        // started.
        requireView().findViewById<ToolbarLayout>(R.id.headerSortItem)?.observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        requireView().findViewById<ToolbarLayout>(R.id.headerSortItem)?.observableNetwork(false)
    }
}
