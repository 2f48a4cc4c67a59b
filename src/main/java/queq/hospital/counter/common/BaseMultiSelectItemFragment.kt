/*
 * Runs a screen that lists a subclass's items for single or multiple selection. It also has a
 * bottom sheet for reordering the items by drag, a horizontal list of queue types, an HN input
 * field and a language switch. onCreate builds the progress dialog and calls setupData, so
 * subclass fields and flags are set before onViewCreated runs findViewById (binds views and
 * applies flags), then init (fills texts and builds adapters), then initBottomSheet (wires
 * dragging and item taps), and finally captures the subclass listener. Item taps record selection
 * state in isEnabled and queueType. The confirm tap reads that state, the global SetParameter and
 * GlobalSharePref settings and the page title to decide which HN string goes to
 * ClickMenuMultiSelectItemListener.
 */
package queq.hospital.counter.common

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.balysv.materialripple.MaterialRippleLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.thekhaeng.pushdownanim.PushDownAnim
import com.thekhaeng.pushdownanim.PushDownAnim.MODE_SCALE
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.reflect.Type
import kotlin.properties.Delegates
import queq.hospital.counter.R
import queq.hospital.counter.adapter.ItemTypePrintQAdapter
import queq.hospital.counter.adapter.multiselect.BaseMultiSelectItem
import queq.hospital.counter.adapter.multiselect.BaseMultiSelectItemAdapter
import queq.hospital.counter.customui.ButtonCustomRSU
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.dialog.DialogAlertHN
import queq.hospital.counter.dialog.queue.type.QueueTypeDataSource
import queq.hospital.counter.helper.DragItemCacheFileHelper
import queq.hospital.counter.helper.DragItemTouchHelperCallback
import queq.hospital.counter.helper.SetParameter
import queq.hospital.counter.helper.URLRequest
import queq.hospital.counter.helper.UserLockBottomSheetBehavior
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.requestmodel.LanguageListRequest
import queq.hospital.counter.service.CallService
import queq.hospital.counter.utils.GlobalSharePref
import queq.hospital.counter.utils.setColorPriorityQueue
import queq.hospital.counter.widgets.ToolbarLayout
import service.library.connection.NetworkConnect

/**
 * Subclasses supply the cache file, Gson type, items, listener and setupData. Every view field
 * uses Delegates.notNull, so reading one before onViewCreated has assigned it throws
 * IllegalStateException.
 */
abstract class BaseMultiSelectItemFragment<M : BaseMultiSelectItem> : Fragment(),
    View.OnClickListener {

    /**
     * Stays null until the end of onViewCreated. Every call goes through ?., so a click that lands
     * before then does nothing.
     */
    private var clickMenuMultiSelectItemListener: ClickMenuMultiSelectItemListener<M>? = null

    /**
     * These three flags are read only while findViewById sets visibility. They must be set before
     * onViewCreated, for example in setupData; changing them later has no effect on the views.
     */
    var showGroupHeader = false
    var showLanguage = false
    var showTypeQ = false
    /**
     * Set by the adapter's item click callback to the opposite of its isClear argument. When
     * false, the confirm tap goes to onClickConfirmItemEmpty instead of onClickConfirm.
     */
    private var isEnabled = false
    private var mTvTitle: TextView by Delegates.notNull()
    /**
     * Readable inside the module, but only this class can assign it; init writes the current
     * language name into it.
     */
    internal var mTvLanguage: TextView by Delegates.notNull()
        private set
    private var mtvLang: TextView by Delegates.notNull()
    private var mTvQNumber: TextViewCustomRSU by Delegates.notNull()
    var mTvNumber: TextViewCustomRSU by Delegates.notNull()
    var mTvStationName: TextViewCustomRSU by Delegates.notNull()
    var mTvQueueTime: TextViewCustomRSU by Delegates.notNull()
    var mTvQueueTimeOut: TextViewCustomRSU by Delegates.notNull()
    var mTvInputHN: EditText by Delegates.notNull()
    private var mRecyclerView: RecyclerView by Delegates.notNull()
    private var recyclerViewItemType: RecyclerView by Delegates.notNull()
    /**
     * Created in init and attached to both mRecyclerView and the bottom sheet's recyclerDragItem,
     * so both lists show the same data and order.
     */
    var mAdapterDragItem: BaseMultiSelectItemAdapter<M> by Delegates.notNull()

    private var itemHelperCallback: DragItemTouchHelperCallback by Delegates.notNull()
    private var bottomSheetBehavior: UserLockBottomSheetBehavior<LinearLayout> by Delegates.notNull()

    var mConfirmButton: ButtonCustomRSU by Delegates.notNull()
    var viewGroupConfirmButton: FrameLayout by Delegates.notNull()
    var viewSubmitQueue: LinearLayout by Delegates.notNull()
    var mCancelButton: ButtonCustomRSU by Delegates.notNull()
    var mAdapterItemType: ItemTypePrintQAdapter by Delegates.notNull()
    /**
     * Used as the flat background by setEnabledButtonConfirm when enabling; it stays 0 unless a
     * subclass or caller assigns it.
     */
    var color: Int = 0
    private var dialogProgress: ProgressDialog by Delegates.notNull()

    /**
     * Built on first use, which is the first language switch tap. context!! throws if the fragment
     * is detached at that moment.
     */
    private val networkConnect by lazy {
        NetworkConnect(
            context,
            URLRequest.getEndPointThonburi(context!!),
            CallService::class.java
        )
    }

    /**
     * Passed as tabType to most onClickConfirm calls. Two confirm paths pass an empty string
     * instead.
     */
    private var tabType = "A"

    var title: String = ""
    var currentLanguage = ""
    /**
     * qNumber is shown in the header. When SetParameter.actionScan is on, the text after the HN
     * code label is also taken from it as an HN value.
     */
    var qNumber = ""
    /**
     * init prefixes a non-empty value with the check_q_page HN label for display. The confirm
     * paths strip that label again. For example, with label "HN", "12345" is shown as "HN 12345"
     * and sent back as "12345".
     */
    var hnNumber = ""
    var scanHNNumber = true
    var queTime = ""
    var queTimeOut = ""
    /**
     * Read only in findViewById to show or hide the HN input group.
     */
    var showInputHN = true
    /**
     * When false, the cancel button is both hidden and detached from onClick.
     */
    var showButtonCancel = true
    var showSortData = true
    var customerLevelID = -1
    /**
     * Holds the queue type id from the last item tap, and -1 before any tap.
     */
    var queueType = -1

    private var disposableLoadLanguage: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created here rather than lazily, because showProgressDialog reads it unconditionally.
        dialogProgress = ProgressDialog(context)
        // Runs before onCreateView, so a subclass can set title, flags and number fields that the
        // view setup reads next.
        this.setupData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_selecter_item, container, false)
    }

    /**
     * The order matters: init creates mAdapterDragItem and the layout manager that initBottomSheet
     * and clearDragItem rely on. Swapping these calls would throw from the notNull delegate.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        findViewById(view)
        init()
        initBottomSheet(view)
        // Read once here; later changes to callbackMultiSelectItemListener are not picked up.
        clickMenuMultiSelectItemListener = callbackMultiSelectItemListener

    }

    /**
     * Binds every view field, sets captions from GlobalSharePref.languageConfigFile, attaches this
     * fragment as click listener, and applies the visibility flags. It must run before init, which
     * writes into the fields it assigns.
     */
    fun findViewById(view: View) {

        viewSubmitQueue = view.findViewById(R.id.layoutPrintQ)
        view.findViewById<TextViewCustomRSU>(R.id.txt_ordering_item)
            .setText(GlobalSharePref.languageConfigFile.sort_item_page.txt_title_sort)
        view.findViewById<TextViewCustomRSU>(R.id.tvSelectQType)
            .setText(GlobalSharePref.languageConfigFile.print_q_page.txt_select_q_type)

        view.findViewById<ButtonCustomRSU>(R.id.btnCancel).let {
            mCancelButton = it
            // Hidden with GONE, so it frees its space in the layout.
            it.visibility = if (showButtonCancel) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // With a null listener, a hidden button still never reaches onClick.
            it.setOnClickListener(if (showButtonCancel) this else null)
            MaterialRippleLayout.on(it)
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(100)
                .create()
        }

        view.findViewById<FrameLayout>(R.id.viewGroupConfirmButton).let {
            viewGroupConfirmButton = it
            it.setOnClickListener(this)

            PushDownAnim.setPushDownAnimTo(it).setScale(MODE_SCALE, 0.87f)

            // With at least one priority queue, the confirm area gets a rounded background in the
            // colour setColorPriorityQueue gives for index 0. With none, it falls back to the
            // bg_circle_type_a drawable.
            if (GlobalSharePref.priorityQueue.size != 0) {
                setGradientDrawable(
                    view = it,
                    color = setColorPriorityQueue(
                        0,
                        GlobalSharePref.priorityQueue
                    )
                )
            } else {
                it.setBackgroundResource(R.drawable.bg_circle_type_a)
            }
        }

        view.findViewById<LinearLayout>(R.id.vgOrderByItem).let {
            it.setOnClickListener(this)
            PushDownAnim.setPushDownAnimTo(it).setScale(MODE_SCALE, 0.87f)

            // Hidden with INVISIBLE rather than GONE, so the sort button keeps its space when the
            // patient type equals the print page's patient type caption.
            if (GlobalSharePref.customerPatientType == GlobalSharePref.languageConfigFile.print_q_page.txt_patient_type) {
                it.visibility = View.INVISIBLE
            }

        }
        view.findViewById<ImageButton>(R.id.ibtBack).let {
            it.setOnClickListener(this)
            MaterialRippleLayout.on(it)
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(10)
                .create()
        }

        view.findViewById<ImageButton>(R.id.imgScanRefNo).let {
            it.setOnClickListener(this)
            PushDownAnim.setPushDownAnimTo(it).setScale(MODE_SCALE, 0.87f)
        }

        view.findViewById<ImageButton>(R.id.ibtCancel).let {
            it.setOnClickListener(this)
            MaterialRippleLayout.on(it)
                .rippleOverlay(true)
                .rippleColor(Color.BLACK)
                .rippleAlpha(0.2f)
                .rippleRoundedCorners(10)
                .create()
        }

        view.findViewById<ButtonCustomRSU>(R.id.btnSaveDragItem).let {
            it.text = GlobalSharePref.languageConfigFile.sort_item_page.btn_save
            it.isAllCaps = false
            it.setOnClickListener(this)
            PushDownAnim.setPushDownAnimTo(it).setScale(MODE_SCALE, 0.87f)
        }

        view.findViewById<RelativeLayout>(R.id.switchLanguage).let {
            // With exactly one language the switch is not clickable and gets no press animation.
            // Any other count, including zero, makes it clickable.
            if (GlobalSharePref.masterLanguage.language_list.size == 1) {
                it.setOnClickListener(null)
            } else {
                it.setOnClickListener(this)
                PushDownAnim.setPushDownAnimTo(it).setScale(MODE_SCALE, 0.87f)

            }
        }

        val layoutSelectSoundAndRoom = view.findViewById<LinearLayout>(R.id.layoutSelectSoundAndRoom)

        // The background is set in code each time, whatever the layout declares.
        layoutSelectSoundAndRoom.setBackgroundResource(R.drawable.bg_rectangle_radius_bottom_white)

        layoutSelectSoundAndRoom.visibility = if (showLanguage) {
            View.VISIBLE
        } else {
            View.GONE
        }

        view.findViewById<TextViewCustomRSU>(R.id.tvOrderItem)
            .setText(GlobalSharePref.languageConfigFile.select_room_page.btn_sort_item)
        view.findViewById<TextView>(R.id.tvNoHN).text =
            GlobalSharePref.languageConfigFile.print_q_page.txt_title_hn
        // The HN hint always comes from the language file. Prefill and the text watcher are added
        // only in scan mode with a non-empty qNumber.
        view.findViewById<EditText>(R.id.tvInputHN).also {
            it.hint = GlobalSharePref.languageConfigFile.print_q_page.txt_input_hn

            if (SetParameter.actionScan) {
                if (this@BaseMultiSelectItemFragment.qNumber.isNotEmpty()) {
                    // Appends the part of qNumber after the hn code label, trimmed. Kotlin's
                    // substringAfter returns the whole string when the label is missing, so the
                    // full qNumber is appended in that case.
                    it.append(
                        this@BaseMultiSelectItemFragment.qNumber.substringAfter(
                            GlobalSharePref.languageConfigFile.main_page.txt_hn_code
                        ).trim()
                    )

                    it.addTextChangedListener(object : TextWatcher {
                        override fun beforeTextChanged(
                            p0: CharSequence?,
                            p1: Int,
                            p2: Int,
                            p3: Int
                        ) {
                        }

                        override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                        }

                        // Called after every change, including the append above only if the
                        // watcher were already attached; here it is attached afterwards, so it
                        // reacts only to later edits.
                        override fun afterTextChanged(p0: Editable?) {
                            if (p0.toString().isNotEmpty()) {
                                if (it.text.isNotEmpty()) {
                                    // Keeps the cursor at the end of the text after each edit.
                                    it.setSelection(p0.toString().length)
                                }
                                // At exactly 13 characters the keyboard action becomes Done
                                // without the fullscreen extract UI. Shorter or longer input
                                // leaves imeOptions as they were.
                                if (p0.toString().length == 13) {
                                    it.imeOptions =
                                        EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_DONE
                                }
                            }
                        }

                    })
                }
            }
        }.also {
            mTvInputHN = it
        }
        view.findViewById<TextView>(R.id.tvLang).also {

            it.text =
                GlobalSharePref.languageConfigFile.print_q_page.txt_sound_and_print
        }.also {
            mtvLang = it
        }
        view.findViewById<TextViewCustomRSU>(R.id.tvQueueTime).also {
            // Queue time and timeout are shown only outside scan mode; in scan mode they are GONE.
            if (!SetParameter.actionScan) {
                it.visibility = View.VISIBLE
            } else it.visibility = View.GONE
        }.also { mTvQueueTime = it }
        view.findViewById<TextViewCustomRSU>(R.id.tvQueueTimeOut).also {
            if (!SetParameter.actionScan) {
                it.visibility = View.VISIBLE
            } else it.visibility = View.GONE
        }.also { mTvQueueTimeOut = it }

        view.findViewById<TextViewCustomRSU>(R.id.txt_q_number_caption).also {

            val layoutParams = it.layoutParams as ViewGroup.MarginLayoutParams
            // getDimension returns pixels as a float and toInt truncates. Scan mode and customer
            // submit mode both use the 10sdp margin, anything else uses 15sdp.
            if (SetParameter.actionScan) {
                layoutParams.bottomMargin = context!!.resources.getDimension(R.dimen.__10sdp)
                    .toInt()
            } else if (SetParameter.customerSubmitQueue) {
                layoutParams.bottomMargin = context!!.resources.getDimension(R.dimen.__10sdp)
                    .toInt()
            } else {
                layoutParams.bottomMargin = context!!.resources.getDimension(R.dimen.__15sdp)
                    .toInt()
            }

        }.also {
            mTvQNumber = it
        }

        mTvNumber = view.findViewById(R.id.tvHnNumber)

        mConfirmButton = view.findViewById(R.id.btnConfirm)

        mTvTitle = view.findViewById(R.id.tvTitle)

        mTvLanguage = view.findViewById(R.id.tvLanguage)

        mTvStationName = view.findViewById(R.id.tvStationName)

        mRecyclerView = view.findViewById(R.id.recyclerView)

        recyclerViewItemType = view.findViewById(R.id.recyclerViewItemType)

        // These three groups take their visibility from flags that must already be set by
        // setupData.
        view.findViewById<LinearLayout>(R.id.vgHnNumber).let {
            it.visibility = if (showGroupHeader) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        view.findViewById<LinearLayout>(R.id.layoutQType).let {
            it.visibility = if (showTypeQ) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

        view.findViewById<LinearLayout>(R.id.groupInputHN).let {
            it.visibility = if (showInputHN) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }

    }


    /**
     * Fills the bound views from the fragment fields, rebuilds GlobalSharePref.priorityType, and
     * creates both adapters. It needs findViewById to have run and fileCache, typeTokenGson and
     * items to be ready.
     */
    fun init() {

        mTvTitle.text = title

        // Shows the print language name when changePrintLang is set, otherwise the app language
        // name.
        if (GlobalSharePref.changePrintLang) {
            mTvLanguage.text = GlobalSharePref.printLangName
        } else {
            mTvLanguage.text = GlobalSharePref.languageName
        }

        // Keeps only queue types whose show_flag is non-zero. The cast succeeds because Kotlin's
        // filter collects into an ArrayList.
        GlobalSharePref.priorityType = GlobalSharePref.priorityQueue.filter {
            it.show_flag != 0
        } as ArrayList<TypeQueue>

        mTvQNumber.text = qNumber

        // The prefix is added only to a non-empty number, so an empty HN shows as an empty line.
        if (hnNumber.isNotEmpty()) {
            hnNumber = "${GlobalSharePref.languageConfigFile.check_q_page.txt_hn} $hnNumber"
        }

        // view!! works here because init is called from onViewCreated, after onCreateView returned
        // the layout.
        view!!.findViewById<TextViewCustomRSU>(R.id.tvHnNumber).text = hnNumber

        mTvQueueTime.text = queTime

        mTvQueueTimeOut.text = queTimeOut

        val stringTypeTokenGson = typeTokenGson

        val manager = LinearLayoutManager(context)
        mRecyclerView.layoutManager = manager

        // The adapter gets a cache helper built from the subclass's fileCache and typeTokenGson.
        // The two false flags are fixed here, and multi-select is switched later through
        // setMultiSelect.
        mAdapterDragItem =
                BaseMultiSelectItemAdapter(
                    DragItemCacheFileHelper(
                        fileCache,
                        stringTypeTokenGson
                    ), false, false
                )

        mRecyclerView.adapter = mAdapterDragItem
        // The same call is repeated on sort cancel to drop unsaved drag changes.
        mAdapterDragItem.setItemsOrderByCache(items)

        // Lists the filtered priorityType horizontally. A queue type with show_flag 0 never
        // appears here.
        mAdapterItemType = ItemTypePrintQAdapter(
            context!!,
            false, GlobalSharePref.priorityType
        )
        val managerItemType = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL, false
        )
        recyclerViewItemType.layoutManager = managerItemType
        recyclerViewItemType.adapter = mAdapterItemType

    }

    /**
     * view!! throws if this is called before onCreateView or after the view is destroyed.
     */
    fun setHidePrinter(isHide: Boolean) {
        val header: ToolbarLayout = view!!.findViewById(R.id.header)
        header.hidePrinter(isHide)
    }

    /**
     * Call only after init has created the adapter. The confirm tap checks isMultiSelect to choose
     * between the list and single-item onClickConfirm.
     */
    fun setMultiSelect(isMultiSelect: Boolean) {
        mAdapterDragItem.isMultiSelect = isMultiSelect
    }

    fun setButtonConfirm(text: String, iconLeft: Int) {
        mConfirmButton.text = text
        mConfirmButton.setCompoundDrawablesWithIntrinsicBounds(iconLeft, 0, 0, 0)
    }

    /**
     * Disabling paints a grey rounded drawable. Enabling replaces it with a flat fill of color,
     * which drops the rounded corners.
     */
    private fun setEnabledButtonConfirm(isEnable: Boolean) {

        if (!isEnable) {
            setGradientDrawable(
                view = viewGroupConfirmButton,
                color = Color.parseColor("#808080")
            )
        } else {
            viewGroupConfirmButton.setBackgroundColor(
                color
            )
        }
    }

    /**
     * Lets a subclass swap the list after the view exists; it needs init to have run.
     */
    fun setItemsOrderByCache(items: List<M>) {
        mAdapterDragItem.setItemsOrderByCache(items)
    }

    /**
     * Connects the shared adapter to a drag touch helper inside a bottom sheet, and installs the
     * item tap callback that drives confirm. It must run after init, because it reads
     * mAdapterDragItem.
     */
    private fun initBottomSheet(view: View) {

        itemHelperCallback = DragItemTouchHelperCallback(mAdapterDragItem, true)

        val bottomSheet: LinearLayout = view.findViewById(R.id.bottomSheetDragItem)
        bottomSheetBehavior = UserLockBottomSheetBehavior.from(bottomSheet)
        // The sheet starts hidden and skips the collapsed state, so it moves only between hidden
        // and expanded.
        bottomSheetBehavior.isHideable = true
        bottomSheetBehavior.skipCollapsed = true
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        val touchHelper = ItemTouchHelper(itemHelperCallback)

        // This manager belongs to the drag list, separate from mRecyclerView's manager. The
        // expanded callback below scrolls it to the top.
        val manager = LinearLayoutManager(context)

        view.findViewById<RecyclerView>(R.id.recyclerDragItem).let {
            it.layoutManager = manager
            it.adapter = this.mAdapterDragItem

            // Dragging works only in the sheet's list; the main list has no touch helper.
            touchHelper.attachToRecyclerView(it)
        }

        mAdapterDragItem.startDragViewHolder = BottomSheetDragStarter(touchHelper)


        bottomSheetBehavior.setBottomSheetCallback(object :
            BottomSheetBehavior.BottomSheetCallback() {
            @SuppressLint("ClickableViewAccessibility")
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                bottomSheet.setOnTouchListener(SlideTouchListener)
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    // Any way of hiding the sheet, including drag-down, turns dragging off again.
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        clearDragItem(false)
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        manager.scrollToPosition(0)
                    }
                }
            }
        })

        // Shows the HN alert only when the HN field is empty.
        val showAlertHNCode: () -> Unit = {

            if (mTvInputHN.text.isNullOrEmpty()) {
                DialogAlertHN(context!!, false).show()
            }
        }

        // Called by the adapter on each item tap. The first argument says whether the tap left
        // nothing selected, and the third is the queue type id kept for later. For the patient
        // type configured in the print page, an empty HN field triggers an alert: with "show" only
        // in customer submit mode, with "show_assign" in either mode, and never for other values.
        mAdapterDragItem.setOnClickItemListener = { isClear, _, idQueueType: Int ->
            queueType = idQueueType
            isEnabled = !isClear

            if (GlobalSharePref.customerPatientType == GlobalSharePref.languageConfigFile.print_q_page.txt_patient_type) {
                when (SetParameter.refNoSubmitQueue) {

                    "show" -> {
                        if (SetParameter.customerSubmitQueue) {
                            if (mTvInputHN.text.isNullOrEmpty()) {
                                val hn = DialogAlertHN(context!!, false)
                                hn.show()
                                hn.setClickGotoRoomListener {

                                }
                            }
                        }
                    }
                    "show_assign" -> {
                        if (SetParameter.customerSubmitQueue) {
                            showAlertHNCode()
                        } else {
                            showAlertHNCode()
                        }

                    }
                }

            }

            mAdapterItemType.setOnClickItemType = IgnoreIntAction

        }
    }

    /**
     * Routes every registered click by view id. A null view or an unlisted id does nothing.
     */
    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.vgOrderByItem -> {
                // Drag is turned on and the main list rebound before the sheet opens.
                clearDragItem(true)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            }

            R.id.ibtCancel -> {
                clearDragItem(true)
                // Reloads items through the cache so any unsaved reorder is dropped before hiding.
                mAdapterDragItem.setItemsOrderByCache(items)
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            }
            R.id.btnSaveDragItem -> {
                // Saves the current drag order. Hiding then also fires the STATE_HIDDEN callback,
                // which repeats clearDragItem(false).
                mAdapterDragItem.saveItemDragItem()
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
                clearDragItem(false)
            }

            R.id.viewGroupConfirmButton -> {
                // isEnabled is true once a tap has left an item selected; otherwise this leads to
                // onClickConfirmItemEmpty.
                if (isEnabled) {
                    if (mAdapterDragItem.isMultiSelect) {
                        clickMenuMultiSelectItemListener?.onClickConfirm(
                            mAdapterDragItem.getItemSelected()
                        )
                        // The confirm area stops taking clicks after the multi-select list is
                        // sent.
                        viewGroupConfirmButton.isClickable = false
                    } else {

                        // Single-select routing: "show_assign" has its own rules, and any other
                        // refNoSubmitQueue value, including "show", uses the else branch.
                        when (SetParameter.refNoSubmitQueue) {
                            "show_assign" -> {
                                if (SetParameter.customerSubmitQueue) {
                                    // With an empty qNumber nothing is sent and the listener stays
                                    // attached, so the user can tap again.
                                    if (qNumber.isNotEmpty()) {
                                        // On the select room, print queue and transfer pages the
                                        // stored hnNumber is sent without its display label. Other
                                        // pages send the typed HN.
                                        if (title == GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room || title == GlobalSharePref.languageConfigFile.print_q_page.txt_title_print_q || title == GlobalSharePref.languageConfigFile.transfer_page.txt_title_transfer) {
                                            if (hnNumber.startsWith(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)) {
                                                hnNumber =
                                                    hnNumber.substringAfter(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)
                                                        .trim()
                                            }

                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = hnNumber,
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )
                                        } else {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = mTvInputHN.text.toString(),
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )
                                        }
                                        // Removing the listener means later taps on this view
                                        // reach no handler.
                                        viewGroupConfirmButton.setOnClickListener(null)
                                    }
                                } else {
                                    if (hnNumber.startsWith(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)) {
                                        hnNumber =
                                            hnNumber.substringAfter(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)
                                                .trim()
                                    }
                                    // Typed HN text decides between sending straight away and
                                    // asking through DialogAlertHN first.
                                    val hn = mTvInputHN.text.toString()
                                    if (hn.isEmpty()) {
                                        // With no typed HN, the select room, transfer and edit
                                        // pages send the stored hnNumber directly. Any other page
                                        // waits for the dialog's go-to-room click.
                                        if (title == GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room || title == GlobalSharePref.languageConfigFile.transfer_page.txt_title_transfer || title == GlobalSharePref.languageConfigFile.edit_page.txt_title_edit_q) {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = hnNumber,
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )
                                        } else {
                                            val dialogAlertQueue = DialogAlertHN(context!!, false)
                                            dialogAlertQueue.show()
                                            // The block runs on the dialog's click, and
                                            // customerSubmitQueue is read again at that time, not
                                            // when the dialog opened.
                                            dialogAlertQueue.setClickGotoRoomListener {
                                                if (SetParameter.customerSubmitQueue) {
                                                    clickMenuMultiSelectItemListener?.onClickConfirm(
                                                        item = mAdapterDragItem.getItemSingleSelected(),
                                                        hnNumber = hnNumber,
                                                        language = GlobalSharePref.printLangCode,
                                                        tabType = ""
                                                    )

                                                    viewGroupConfirmButton.setOnClickListener(null)
                                                } else {
                                                    // Select room sends the stored hnNumber. Any other
                                                    // page sends whatever is now in the HN field.
                                                    if (title == GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room) {
                                                        clickMenuMultiSelectItemListener?.onClickConfirm(
                                                            item = mAdapterDragItem.getItemSingleSelected(),
                                                            hnNumber = hnNumber,
                                                            language = GlobalSharePref.printLangCode,
                                                            tabType = tabType
                                                        )
                                                    } else {
                                                        clickMenuMultiSelectItemListener?.onClickConfirm(
                                                            item = mAdapterDragItem.getItemSingleSelected(),
                                                            hnNumber = mTvInputHN.text.toString(),
                                                            language = GlobalSharePref.printLangCode,
                                                            tabType = tabType
                                                        )
                                                    }
                                                    viewGroupConfirmButton.setOnClickListener(null)
                                                }

                                            }
                                        }

                                    } else {
                                        if (SetParameter.customerSubmitQueue) {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = hnNumber,
                                                language = GlobalSharePref.printLangCode,
                                                tabType = ""
                                            )
                                            viewGroupConfirmButton.setOnClickListener(null)
                                        } else {
                                            // Same title rule as the dialog path: select room uses
                                            // the stored hnNumber, and other pages use the typed
                                            // text.
                                            if (title == GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room) {
                                                clickMenuMultiSelectItemListener?.onClickConfirm(
                                                    item = mAdapterDragItem.getItemSingleSelected(),
                                                    hnNumber = hnNumber,
                                                    language = GlobalSharePref.printLangCode,
                                                    tabType = tabType
                                                )
                                            } else {
                                                clickMenuMultiSelectItemListener?.onClickConfirm(
                                                    item = mAdapterDragItem.getItemSingleSelected(),
                                                    hnNumber = mTvInputHN.text.toString(),
                                                    language = GlobalSharePref.printLangCode,
                                                    tabType = tabType
                                                )
                                            }
                                            viewGroupConfirmButton.setOnClickListener(null)
                                        }
                                    }
                                }

                            }

                            else -> {
                                // In customer submit mode the HN source is chosen in order: typed
                                // text when qNumber is empty; in scan mode, the stored hnNumber
                                // without its label when it is non-empty; otherwise the text after
                                // the hn code label in qNumber. For example, with label "HN" and
                                // qNumber "HN 0012", "0012" is sent.
                                if (SetParameter.customerSubmitQueue) {
                                    if (SetParameter.actionScan) {
                                        if (qNumber.isEmpty()) {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = mTvInputHN.text.toString(),
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )
                                        } else if (hnNumber.isNotEmpty()) {
                                            if (hnNumber.startsWith(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)) {
                                                hnNumber =
                                                    hnNumber.substringAfter(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)
                                                        .trim()
                                            }

                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = hnNumber,
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )
                                        } else {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = qNumber.substringAfter(
                                                    GlobalSharePref.languageConfigFile.main_page.txt_hn_code
                                                ).trim(),
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )

                                        }
                                    } else {
                                        if (qNumber.isEmpty()) {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = mTvInputHN.text.toString(),
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )
                                        } else {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = qNumber.substringAfter(
                                                    GlobalSharePref.languageConfigFile.main_page.txt_hn_code
                                                ).trim(),
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )

                                        }
                                    }
                                    // Taps stop being handled after any customer submit confirm in
                                    // this branch.
                                    viewGroupConfirmButton.setOnClickListener(null)
                                } else {
                                    // Outside customer submit mode, select room and edit pages
                                    // send the stored hnNumber without its label. Other pages use
                                    // qNumber in scan mode when it is non-empty, and typed text
                                    // otherwise.
                                    if (title == GlobalSharePref.languageConfigFile.select_room_page.txt_title_select_room || title == GlobalSharePref.languageConfigFile.edit_page.txt_title_edit_q) {
                                        if (hnNumber.startsWith(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)) {
                                            hnNumber =
                                                hnNumber.substringAfter(GlobalSharePref.languageConfigFile.check_q_page.txt_hn)
                                                    .trim()
                                        }
                                        clickMenuMultiSelectItemListener?.onClickConfirm(
                                            item = mAdapterDragItem.getItemSingleSelected(),
                                            hnNumber = hnNumber,
                                            language = GlobalSharePref.printLangCode,
                                            tabType = tabType
                                        )
                                    } else {
                                        if (SetParameter.actionScan) {
                                            if (qNumber.isEmpty()) {
                                                clickMenuMultiSelectItemListener?.onClickConfirm(
                                                    item = mAdapterDragItem.getItemSingleSelected(),
                                                    hnNumber = mTvInputHN.text.toString(),
                                                    language = GlobalSharePref.printLangCode,
                                                    tabType = tabType
                                                )
                                            } else {
                                                clickMenuMultiSelectItemListener?.onClickConfirm(
                                                    item = mAdapterDragItem.getItemSingleSelected(),
                                                    hnNumber = qNumber.substringAfter(
                                                        GlobalSharePref.languageConfigFile.main_page.txt_hn_code
                                                    ).trim(),
                                                    language = GlobalSharePref.printLangCode,
                                                    tabType = tabType
                                                )

                                            }

                                        } else {
                                            clickMenuMultiSelectItemListener?.onClickConfirm(
                                                item = mAdapterDragItem.getItemSingleSelected(),
                                                hnNumber = mTvInputHN.text.toString(),
                                                language = GlobalSharePref.printLangCode,
                                                tabType = tabType
                                            )
                                        }
                                    }
                                    viewGroupConfirmButton.setOnClickListener(null)
                                }
                            }
                        }
                    }
                } else {
                    // Reached whenever the last item tap left nothing selected, or before any item
                    // was tapped.
                    clickMenuMultiSelectItemListener?.onClickConfirmItemEmpty()
                }
            }
            R.id.btnCancel -> clickMenuMultiSelectItemListener?.onClickCancel()
            R.id.ibtBack -> {

                // The keyboard is hidden using the fragment view's window token, so view must
                // exist when back is tapped.
                val imm =
                    activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
                // Resets the Done action set at 13 characters before leaving.
                mTvInputHN.imeOptions = EditorInfo.IME_FLAG_NO_ENTER_ACTION

                clickMenuMultiSelectItemListener?.onClickBack()
            }

            R.id.switchLanguage -> {
                // Registered only when more than one language is configured, or none.
                loadLanguage()
            }
        }
    }

    /**
     * Starts network observation on the header while the fragment is visible; onStop turns it off
     * again.
     */
    override fun onStart() {
        super.onStart()

        val header: ToolbarLayout = view!!.findViewById(R.id.header)
        header.observableNetwork(true)
    }

    override fun onStop() {
        super.onStop()
        val header: ToolbarLayout = view!!.findViewById(R.id.header)

        header.observableNetwork(false)
    }

    /**
     * Requests the language list on a new thread and handles the result and errors on the main
     * thread. The progress dialog opens on subscribe and closes after success or error. Each tap
     * starts a new request and replaces the stored Disposable.
     */
    private fun loadLanguage() {

        disposableLoadLanguage = QueueTypeDataSource(
            GlobalSharePref.userToken,
            networkConnect.service()
        )
            .callLanguageList(LanguageListRequest())
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { showProgressDialog(true) }
            .doAfterTerminate { showProgressDialog(false) }
            .subscribe(
                LanguageResponseConsumer(this),
                LanguageErrorConsumer
            )
    }

    /**
     * Opens the dialog at once but closes it 1000 ms later. The close is posted on the thread that
     * calls it; from loadLanguage that is the main thread, because doAfterTerminate comes after
     * observeOn.
     */
    private fun showProgressDialog(isLoading: Boolean) {

        if (isLoading) {
            dialogProgress.setMessage(context!!.getString(R.string.text_dialog_loading))
            dialogProgress.setCancelable(false)
            dialogProgress.show()
        } else {

            // dismiss after a short delay so the dialog does not just flash
            val runnable = Runnable {
                // Checking isShowing skips dismiss when the dialog was already closed.
                if (dialogProgress.isShowing) {
                    dialogProgress.dismiss()
                }
            }

            val handler = Handler()
            // The dismiss listener receives the same handler and runnable that are posted below.
            dialogProgress.setOnDismissListener(DismissCallbackRemover(handler, runnable))
            handler.postDelayed(runnable, 1000)
        }
    }

    /**
     * Replaces the view's background with a filled rectangle whose corners have a 40 px radius,
     * not dp, so the rounding looks smaller on dense screens.
     */
    private fun setGradientDrawable(view: View, color: Int) {

        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.cornerRadius = 40f
        gradientDrawable.setColor(color)
        view.background = gradientDrawable

    }

    /**
     * Turns dragging on or off in both the touch callback and the adapter, then rebinds all rows
     * so they redraw in that mode. It also scrolls the main list to the top; the !! holds because
     * init sets its layout manager.
     */
    private fun clearDragItem(isDrag: Boolean) {
        itemHelperCallback.setDragEnabled(isDrag)
        mAdapterDragItem.isDragItem = isDrag
        mAdapterDragItem.notifyDataSetChanged()
        mRecyclerView.layoutManager!!.scrollToPosition(0)
    }

    /**
     * Read once in init to build the adapter's cache helper.
     */
    abstract val fileCache: String

    /**
     * Passed to the cache helper together with fileCache in init.
     */
    abstract val typeTokenGson: Type

    /**
     * Read in init and again on sort cancel, so it should return the list in the subclass's base
     * order each time.
     */
    abstract val items: List<M>

    /**
     * Read once at the end of onViewCreated and kept in clickMenuMultiSelectItemListener.
     */
    abstract val callbackMultiSelectItemListener: ClickMenuMultiSelectItemListener<M>

    /**
     * Called from onCreate before any view exists, so it may set fields and flags but must not
     * touch views.
     */
    abstract fun setupData()

    /**
     * Receives the screen's actions. The list overload of onClickConfirm is used in multi-select
     * mode. The single overload gets the selected item (which may be null), the chosen HN string,
     * GlobalSharePref.printLangCode, and tabType "A" or an empty string.
     */
    interface ClickMenuMultiSelectItemListener<M> {
        fun onClickBack()
        fun onClickCancel()
        fun onClickConfirm(items: List<M>)
        fun onClickConfirm(item: M?, hnNumber: String, language: String, tabType: String)
        fun onClickConfirmItemEmpty()
    }
}
