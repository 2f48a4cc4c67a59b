/*
 * Shows a language picker as a bottom sheet dialog. newInstance stores the two language lists as
 * serialized arguments, onCreate unpacks them, setupDialog builds the list and routes the
 * adapter's selection to the listener set through setLanguageListener, and onStart expands the
 * sheet. Picking a language, tapping close or hiding the sheet each dismisses the dialog.
 */
package queq.hospital.counter.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED
import com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.adapter.LanguageAdapter
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.datamodel.MasterLanguage
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.helper.MultiStation
import queq.hospital.counter.helper.UserLockBottomSheetBehavior
import queq.hospital.counter.packagemodel.MasterLangConfigFile
import queq.hospital.counter.packagemodel.MasterLanguageList

@SuppressLint("SwitchIntDef")
class BottomSheetFragment: BottomSheetDialogFragment() {

    /**
     * Filled from the arguments in onCreate; setupDialog asserts both lists are non-null when it
     * builds the adapter.
     */
    var fileMasterLanguage: List<MasterLanguageList>? = null
    var masterLanguage: List<MasterLanguage>? = null

    private lateinit var languageItemAdapter: LanguageAdapter
    /**
     * Delegates.notNull throws if these views are read before setupDialog assigns them.
     */
    private var mRecyclerLanguage: RecyclerView by Delegates.notNull()

    var btnClose: ImageView by Delegates.notNull()
    var selectLanguage: TextViewCustomRSU by Delegates.notNull()
    private var layoutSelectLanguage: LinearLayout by Delegates.notNull()
    private var bottomSheetBehavior: UserLockBottomSheetBehavior<LinearLayout> by Delegates.notNull()

    init {
        // Setting the style in init applies the bottom sheet theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppThemeBottomSheet)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both keys must have been stored by newInstance; a missing argument makes the cast throw
        // here.
        val fileLanguageList: MasterLangConfigFile = arguments?.getSerializable("FILE_MASTER_LANGUAGE") as MasterLangConfigFile
        val languageList: MasterLanguageResponse = arguments?.getSerializable("MASTER_LANGUAGE") as MasterLanguageResponse
        fileMasterLanguage = fileLanguageList.lang
        masterLanguage = languageList.language_list
    }

    @SuppressLint("SwitchIntDef")
    override fun setupDialog(dialog: Dialog, style: Int) {
        val view = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_language, null)

        mRecyclerLanguage = view.findViewById(R.id.recyclerLanguage)
        layoutSelectLanguage = view.findViewById(R.id.layoutSelectLanguage)
        btnClose = view.findViewById(R.id.btClose)
        selectLanguage = view.findViewById(R.id.select_language)
        // The heading text comes from the shared config held by MultiStation, not from the
        // arguments.
        selectLanguage.text = MultiStation.languageConfigFile.menu_language.txt_select_lang

        val ctx = context!!
        languageItemAdapter = LanguageAdapter(ctx, fileMasterLanguage!!, masterLanguage!!)

        //set data and list adapter
        mRecyclerLanguage.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerLanguage.adapter = languageItemAdapter

        dialog.setContentView(view)

        (dialog.window!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout)
                .setBackgroundColor(0)
        // The behavior comes from layoutSelectLanguage inside the inflated view, so its state
        // drives both dismissal below and the expansion in onStart.
        bottomSheetBehavior = UserLockBottomSheetBehavior.from(layoutSelectLanguage)
        bottomSheetBehavior.setBottomSheetCallback(object: BottomSheetBehavior.BottomSheetCallback(){
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when(newState){
                    // Once the sheet reaches the hidden state, the dialog fragment is dismissed as
                    // well.
                    STATE_HIDDEN ->{
                        dismiss()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        })

        // Forwards the chosen config entry, file path and language, then closes;
        // setLanguageListener must have been called before any item is picked.
        languageItemAdapter.setDialogDismissListener { data, pathFile, lang ->
            languageListener!!.invoke(data, pathFile, lang)
            dismiss()
        }

        btnClose.setOnClickListener {
            dismiss()
        }

    }

    override fun onStart() {
        super.onStart()
        // Forcing the expanded state on each start shows the whole list at once; setupDialog has
        // already assigned the behavior by then.
        bottomSheetBehavior.state = STATE_EXPANDED
    }

    fun setLanguageListener(dialogDismiss: (MasterLanguageList, String, MasterLanguage) -> Unit){
        languageListener = dialogDismiss
    }
    /**
     * Stays null until setLanguageListener is called.
     */
    private var languageListener: ((MasterLanguageList, String, MasterLanguage) -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(fileLanguageList: MasterLangConfigFile, languageList: MasterLanguageResponse): BottomSheetFragment {
            // Passing both lists as fragment arguments lets onCreate read them again when the
            // system recreates the fragment.
            val args = Bundle()
            args.putSerializable("FILE_MASTER_LANGUAGE", fileLanguageList)
            args.putSerializable("MASTER_LANGUAGE", languageList)
            return BottomSheetFragment().apply { arguments = args }
        }
    }

}
