/*
 * Shows a screen where the user reorders department entries by dragging them, then saves the new
 * order. When the view is created, the close and confirm buttons are wired up and the localized
 * texts are set. setAdapter then builds a BasePrintQAdapter backed by a JSON cache file that
 * status selects, and attaches an ItemTouchHelper whose drags the adapter can start. The order
 * stored under the Hawk key "PREF_STATIONS" is applied last. Confirm saves through the adapter and
 * finishes the activity, while close only finishes it.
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

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.BasePrintQAdapter
import queq.hospital.counter.helper.DragItemCacheFileHelper
import queq.hospital.counter.helper.DragItemTouchHelperCallback
import queq.hospital.counter.responsemodel.M_Department_Response
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.widgets.ToolbarLayout

class SortDragDepartmentItemFragment() : Fragment(), View.OnClickListener {
    /**
     * The values go into the arguments bundle rather than fields, so they are still there when the
     * system recreates the fragment through the no-argument constructor.
     */
    constructor(status: Int, checkTypeButton: Int) : this() {
        arguments = Bundle().apply { putInt("status", status); putInt("checkTypeButton", checkTypeButton) }
    }
    /**
     * Each read goes back to the arguments, and requireArguments throws if no bundle was ever set.
     */
    val status: Int get() = requireArguments().getInt("status")
    val checkTypeButton: Int get() = requireArguments().getInt("checkTypeButton")

    /**
     * Reading this before setAdapter has run throws IllegalStateException.
     */
    var mPrintQAdapter: BasePrintQAdapter<M_Department_Response> by Delegates.notNull()
    private var itemHelperCallback: DragItemTouchHelperCallback by Delegates.notNull()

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

    private fun findViewById(view: View) {
        view.findViewById<ImageButton>(R.id.btnCloseSortItem).setOnClickListener(this)
        view.findViewById<Button>(R.id.btnConfirm).setOnClickListener(this)
        // Both labels come from the language configuration, not from string resources.
        view.findViewById<TextView>(R.id.txtTitle).text = GlobalSharePref.languageConfigFile.sort_item_page.txt_title_sort
        view.findViewById<Button>(R.id.btnConfirm).apply {
            PushDownAnim.setPushDownAnimTo(this).setScale(0, 0.87f)
            setOnClickListener(this@SortDragDepartmentItemFragment)
            text = GlobalSharePref.languageConfigFile.select_room_page.btn_confirm
        }
        view.findViewById<ToolbarLayout>(R.id.headerSortItem).hidePrinter(false)
    }

    private fun setAdapter() {
        val type = object : TypeToken<ArrayList<M_Department_Response>>() {}.type
        val listItemDepartmentPos = Hawk.get<java.util.ArrayList<M_Department_Response>>("PREF_STATIONS")

        // A status of 2 picks the department cache file. Any other value, for example 1, picks the
        // transfer cache file.
        val cacheFile = if (status == 2) {
            //drag แผนก
            DragItemCacheFileHelper(
                "dataPrintQ(M_Department_Response).json",
                type
            )
        } else {
            //drag ส่งต่อ
            DragItemCacheFileHelper(
                "transferDepartment(M_Department_Response).json",
                type
            )
        }
        // The click callback does nothing, so row taps have no effect on this screen.
        mPrintQAdapter =
            BasePrintQAdapter(cacheFile, true, true, checkTypeButton, { _, _, _ -> })
        view!!.findViewById<RecyclerView>(R.id.mRecyclerDragItem).apply {
            layoutManager = LinearLayoutManager(this@SortDragDepartmentItemFragment.context)
        }

        view!!.findViewById<RecyclerView>(R.id.mRecyclerDragItem).adapter = mPrintQAdapter
        // The cast throws ClassCastException unless the adapter implements ItemTouchListener.
        itemHelperCallback = DragItemTouchHelperCallback(mPrintQAdapter as DragItemTouchHelperCallback.ItemTouchListener, true)
        val itemTouchHelper = ItemTouchHelper(itemHelperCallback)

        itemHelperCallback.setDragEnabled(true)

        view!!.findViewById<RecyclerView>(R.id.mRecyclerDragItem).apply {
            layoutManager = LinearLayoutManager(this@SortDragDepartmentItemFragment.context)
            adapter = mPrintQAdapter
        }
        itemTouchHelper.attachToRecyclerView(view!!.findViewById(R.id.mRecyclerDragItem))
        // The adapter calls this to hand a view holder to the touch helper, so a drag can begin
        // from inside a row.
        mPrintQAdapter.startDragViewHolder = {
            itemTouchHelper.startDrag(it)
        }
        // The stored order is applied only after the adapter is attached to the list and drag
        // handling is ready.
        mPrintQAdapter.setItemsOrderByCache(listItemDepartmentPos)
    }

    override fun onClick(v: View?) {
        // Each branch matches the clicked view against the same button looked up again from the
        // fragment's view.
        when (v) {
            view!!.findViewById<ImageButton>(R.id.btnCloseSortItem) -> getActivity()?.finish()

            view!!.findViewById<Button>(R.id.btnConfirm) -> {
                // Both saves must finish before the activity closes, because closing ends this
                // screen.
                mPrintQAdapter.saveDragDepartment()
                mPrintQAdapter.saveItemDragItem()

                getActivity()?.finish()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The toolbar observes network state only while the fragment is started, and onStop
        // switches it off again.
        view!!.findViewById<ToolbarLayout>(R.id.headerSortItem).observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        view!!.findViewById<ToolbarLayout>(R.id.headerSortItem).observableNetwork(false)
    }
}
