/*
 * Hosts a print-queue screen with a horizontal strip of queue priority types and a vertical list
 * of subclass-supplied items, and wires its buttons to a CallBackItemListener. onCreate calls
 * setData so the subclass fills items and flags first. onViewCreated then runs findViewById to
 * show or hide views, runs init to build both adapters, and only at the end stores the listener.
 * checkTypeButton selects the mode for labels, list callbacks and the main button. tabType,
 * queueTypeID and customerLevelID are updated by type and item taps and later passed to
 * onClickConfirm.
 */
package queq.hospital.counter.activity.ui.main

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.thekhaeng.pushdownanim.PushDownAnim
import java.lang.reflect.Type
import kotlin.properties.Delegates
import kotlinx.android.synthetic.main.fragment_print_q.view.*
import queq.hospital.counter.R
import queq.hospital.counter.activity.department.DepartmentArgument
import queq.hospital.counter.activity.ui.main.create_card_q.PrintQArgument
import queq.hospital.counter.activity.ui.sorting.SortItemActivity
import queq.hospital.counter.adapter.ItemTypePrintQAdapter
import queq.hospital.counter.adapter.multiselect.BaseMultiSelectItem
import queq.hospital.counter.helper.DragItemCacheFileHelper
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.setColorPriorityQueue

/**
 * Generic over the item type shown in the list; flagState is used only when opening
 * SortItemActivity. Subclasses must supply the abstract members and set the mode flags before
 * onViewCreated reads them.
 */
abstract class BasePrintQFragment<M : BaseMultiSelectItem>(private val flagState: Int) :
    Fragment(), View.OnClickListener {

    /**
     * Stays null until the end of onViewCreated, so every ?. call made before then is skipped
     * without any effect.
     */
    private var callBackPrintQ: CallBackItemListener<M>? = null

    var checkTypeButton = 0 // 1 transfer q
    //                         2 print q appointment // no use
    //                         3 manage q appointment //no use
    //                         4 print q auto service
    //                         5-6 full function print q
    //                         7 search text appointment
    //                         8 search menu text
    //                         9 Appointment Q
    //                         10 Menu Appointment

    var showButtonOrdering =
        false // true => show button ordering // false => not show button ordering
    var showTypeQ = false // true => show type Q // false => not show
    var showButtonCheckHN: Boolean = false // true => show button checkHN // false => not show
    var showButtonCreateQAppointment: Boolean = false // true => show button create Q appointment // false => not show
    abstract val showButtonConfirm: Boolean // true => show button confirm // false => not show

    /**
     * typeTokenGson and fileCache are handed to DragItemCacheFileHelper, which backs the cached
     * item order used by setItemsOrderByCache.
     */
    abstract val typeTokenGson: Type
    abstract val items: List<M>
    abstract val callBackItemListener: CallBackItemListener<M>
    abstract val fileCache: String


    /**
     * Delegates.notNull throws IllegalStateException on a read before assignment, so findViewById
     * must run before init touches these RecyclerViews.
     */
    private var recyclerViewItemQType by Delegates.notNull<RecyclerView>()
    var recyclerViewData by Delegates.notNull<RecyclerView>()

    var mAdapterItemType by Delegates.notNull<ItemTypePrintQAdapter>()
    var mPrintQAdapter by Delegates.notNull<BasePrintQAdapter<M>>()
    /**
     * Neither argument is assigned here, so reading one before a subclass sets it throws
     * IllegalStateException.
     */
    var mArgumentDataPrint by Delegates.notNull<PrintQArgument>()
    var mArgumentDataTransfer by Delegates.notNull<DepartmentArgument>()
    var refNo:String = ""
    /**
     * Shown as the header text unless checkTypeButton is 7, and it is read once in findViewById,
     * so it has to be set before the view is created.
     */
    var topic :String =""

    /**
     * Changed only by an item tap in the customerSubmitQueue branch and otherwise stays 0 when
     * sent to onClickConfirm.
     */
    private var customerLevelID: Int = 0
    // only queue types whose show flag is set
    val priorityType: ArrayList<TypeQueue> =
        GlobalSharePref.priorityQueue.filter { it.show_flag != 0 } as ArrayList<TypeQueue>
    /**
     * Default prefix and id until the user taps a queue type or an item. For example, tapping a
     * type with prefix "B" and id 3 sets them to "B" and 3.
     */
    private var tabType = "A"
    private var queueTypeID = 1
    private var itemID = ArrayList<Int>()
    private var itemName = ""

    /**
     * Mixes requireView() and the passed view; called from onViewCreated, both refer to the same
     * inflated layout.
     */
    fun findViewById(view: View) {
        requireView().tvTitleQType.text =
            GlobalSharePref.languageConfigFile.print_q_page.txt_select_q_type
        requireView().tvSort.text =
            GlobalSharePref.languageConfigFile.select_room_page.btn_sort_item
        requireView().btnPrintQ.setOnClickListener(this)
        view.btnArrangeItem.apply {
            setOnClickListener(this@BasePrintQFragment)
            // INVISIBLE rather than GONE keeps the sort button's space in the layout.
            if (!showButtonOrdering)
                visibility = View.INVISIBLE
            else
                visibility = View.VISIBLE
        }
        view.txtTopicPrintQ.apply {
            if(checkTypeButton == 7){
                visibility = View.GONE
            }else{
                text = topic
            }
        }


        view.layoutManageQAppointment.apply {
            // An appointment button appears only when the menuAppointment parameter is not "hide"
            // and its own flag is true, and its click listener is attached only in that case.
            visibility = if (SetParameter.menuAppointment == "hide" || !showButtonCreateQAppointment) {
                View.GONE
            } else {
                setOnClickListener(this@BasePrintQFragment)
                View.VISIBLE
            }
        }
        view.layoutPrintQAppointment.apply {
            visibility = if (SetParameter.menuAppointment == "hide" || !showButtonCheckHN) {
                View.GONE
            } else {
                setOnClickListener(this@BasePrintQFragment)
                View.VISIBLE
            }
        }

        view.btnPrintQ.apply {
            // Without type selection the button reads confirm and its compound drawables are
            // cleared.
            text = if (showTypeQ)
                GlobalSharePref.languageConfigFile.print_q_page.txt_title_print_q
            else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                GlobalSharePref.languageConfigFile.select_room_page.btn_confirm
            }
        }

        recyclerViewItemQType = view.recyclerViewItemQType

        // In mode 7 the list is hidden but still assigned, so setDataPrintQAdapter still fills it.
        recyclerViewData = if(checkTypeButton == 7){
            view.recyclerViewData.apply {
                visibility = View.GONE
            }
        }else{
            view.recyclerViewData
        }

        view.layoutQType.visibility = if (showTypeQ) View.VISIBLE else View.GONE
        view.layoutButtonConfirm.visibility = if (showButtonConfirm) View.VISIBLE else View.GONE
        // A result of -1 leaves the button background unchanged; any other value paints it with
        // the colour for the first type.
        if(setColorPriorityQueue(0, priorityType) != -1)
            setGradientDrawable(
                requireView().btnPrintQ,
                setColorPriorityQueue(0, priorityType)
            )

        // All four buttons shrink to 0.87 of their size while pressed.
        PushDownAnim.setPushDownAnimTo(
            requireView().btnArrangeItem,
            requireView().layoutPrintQAppointment,
            requireView().btnPrintQ,
            requireView().layoutManageQAppointment
        ).setScale(0, 0.87f)

    }

    abstract fun setData()

    /**
     * Relies on findViewById having set recyclerViewItemQType.
     */
    fun init() {

        if (SetParameter.customerSubmitQueue) {
            requireView().tvTitleQType.apply {
                visibility = View.GONE
            }
        }
        // Modes not listed here keep the label texts from the inflated layout.
        when (checkTypeButton) {
            5 -> {
                     requireView().tvAppoint.apply {
                   text = GlobalSharePref.languageConfigFile.print_q_page.txt_check_q_appointment
               }
            }
            6 -> {
                requireView().tvManageAppoint.apply {
                    text = GlobalSharePref.languageConfigFile.manage_q_page.txt_add_appointment
                }
            }
            7 -> {
                    requireView().tvManageAppoint.apply {
                        text = GlobalSharePref.languageConfigFile.check_q_page.txt_button_edit_appointment
                    }
                }
            9 , 10 -> {
                requireView().tvAppoint.apply {
                    text = GlobalSharePref.languageConfigFile.print_q_page.txt_check_q_appointment
                }
            }
        }
        mAdapterItemType = ItemTypePrintQAdapter(requireContext(), false, priorityType)

        recyclerViewItemQType.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerViewItemQType.adapter = mAdapterItemType
        // position indexes the same priorityType list given to the adapter. The tap recolours the
        // print button and records that type's prefix and id.
        mAdapterItemType.setOnClickItemType = { position ->

            if (priorityType.isNotEmpty()) {
                setGradientDrawable(
                    requireView().btnPrintQ,
                    setColorPriorityQueue(position, priorityType)
                )
                tabType = priorityType[position].queue_type_prefix
                queueTypeID = priorityType[position].queue_type_id
            }
        }
        setDataPrintQAdapter()
    }


    /**
     * The click lambda treats modes 1, 6 and 8 the same in every branch: it goes to setComment.
     * For other modes, the selection is recorded and reported only when the confirm button is
     * hidden and customerSubmitQueue is on.
     */
    private fun setDataPrintQAdapter() {
        mPrintQAdapter = BasePrintQAdapter(
            DragItemCacheFileHelper(fileCache, typeTokenGson),
            false,
            showButtonConfirm,
            checkTypeButton
        ) { customerTypeID, customerType, queue_id ->

            if (!showButtonConfirm) {
                if(SetParameter.customerSubmitQueue){
                    if (checkTypeButton == 1 ||checkTypeButton == 6 || checkTypeButton == 8) {
                        setComment()
                    }else {
                        customerLevelID = customerTypeID
                        queueTypeID = queue_id
                        // Every matching type overwrites tabType, so the last match wins. If
                        // nothing matches, tabType keeps its previous value while queueTypeID
                        // still changes.
                        priorityType.forEach {
                                if(it.queue_type_id == queue_id){
                                    tabType = it.queue_type_prefix
                                }
                        }

                        callBackPrintQ?.onClickSelectCustomerType(customerTypeID, queue_id)
                    }
                }else{
                    if (checkTypeButton == 1 || checkTypeButton == 6 || checkTypeButton == 8) {
                        setComment()
                    }
                }
            }else{
                if(checkTypeButton == 1 || checkTypeButton == 6|| checkTypeButton == 8){
                    setComment()
                }

            }
        }
        // Hidden items are dropped. This local shadows the abstract items property for the rest of
        // the method.
        val items = items.filter { !it.isHideItem } as MutableList<M>

        recyclerViewData.layoutManager = LinearLayoutManager(context)
        recyclerViewData.adapter = mPrintQAdapter

        // Orders the visible items using the cache file before the list is redrawn.
        mPrintQAdapter.setItemsOrderByCache(items)
        mPrintQAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view exists, so subclasses can fill items, topic and the mode flags
        // here.
        setData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_print_q, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById(view)
        init()
        // The listener is stored last, after the adapters and their click callbacks already exist.
        callBackPrintQ = callBackItemListener
    }


    override fun onClick(view: View) {

        // Matches the clicked view by equality against each button looked up from the current
        // layout.
        when (view) {
            requireView().layoutPrintQAppointment -> {
                callBackPrintQ?.onClickPrintQAppointment()
            }
            requireView().layoutManageQAppointment -> {
                callBackPrintQ?.onClickManageQAppointment()
            }
            requireView().btnArrangeItem -> {
                // startActivity-style opening returns at once, so this refresh runs before any new
                // order is saved by the sort screen.
                SortItemActivity.open(requireContext(), flagState, checkTypeButton)
                mPrintQAdapter.notifyDataSetChanged()
            }
            requireView().btnPrintQ -> {
                // Modes 5, 9 and 10 send the selected item, which may be null, along with the
                // stored type and level. Other modes, including 7, do nothing on this button.
                when (checkTypeButton) {
                    1, 6, 8 -> {
                        callBackPrintQ?.onClickTransferQ(mPrintQAdapter.getSingleSelectedItem(), GlobalSharePref.languageCode)
                    }
                    5 -> {

                        callBackPrintQ?.onClickConfirm(mPrintQAdapter.getSingleSelectedItem(), tabType,customerLevelID,queueTypeID)
                    }
                    9 -> {
                        callBackPrintQ?.onClickConfirm(mPrintQAdapter.getSingleSelectedItem(), tabType,customerLevelID,queueTypeID)
                    }
                    10 -> {
                        callBackPrintQ?.onClickConfirm(mPrintQAdapter.getSingleSelectedItem(), tabType,customerLevelID,queueTypeID)
                    }
                }
            }
        }
    }

    /**
     * The transfer callback fires only when the popupComment parameter is on; otherwise an item
     * tap in modes 1, 6 or 8 has no effect here.
     */
    private fun setComment(){
        if(SetParameter.popupComment) {
            callBackPrintQ?.onClickTransferQ(mPrintQAdapter.getSingleSelectedItem(), GlobalSharePref.languageCode)
        }
    }

    /**
     * Replaces the whole background with a rectangle whose corner radius is 40 pixels.
     */
    private fun setGradientDrawable(view: View, color: Int) {
        val shape = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 40f
            setColor(color)
        }

        view.background = shape
    }

    /**
     * Each callback is invoked only through callBackPrintQ. Item arguments are nullable because
     * getSingleSelectedItem may find no selection.
     */
    interface CallBackItemListener<M> {
        fun onClickTransferQ(item: M?, language: String)
        fun onClickPrintQAppointment()
        fun onClickManageQAppointment()
        fun onClickConfirm(items: M?, tabType: String,customerID: Int, queueTypeID: Int)
        fun onClickSelectCustomerType(customerID: Int, tabType: Int)
    }
}
