/*
 * Shows a bottom-sheet dialog that lists languages and reports the user's pick. newInstance stores
 * two serializable objects in the arguments. onCreate unpacks them into the two list fields.
 * setupDialog inflates the layout, builds the adapter from those lists and wires the close and
 * selection actions, and onStart then expands the sheet. A caller must register
 * setLanguageListener before the user taps a row.
 */
package queq.hospital.counter.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.adapter.LanguageAdapter
import queq.hospital.counter.datamodel.MasterLanguage
import queq.hospital.counter.datamodel.MasterLanguageResponse
import queq.hospital.counter.helper.UserLockBottomSheetBehavior
import queq.hospital.counter.packagemodel.MasterLangConfigFile
import queq.hospital.counter.packagemodel.MasterLanguageList
import queq.hospital.counter.utils.GlobalSharePref

class LanguageBottomSheetFragment: BottomSheetDialogFragment() {
    var fileMasterLanguage: List<MasterLanguageList>? = null
    var masterLanguage: List<MasterLanguage>? = null
    private lateinit var languageItemAdapter: LanguageAdapter
    /**
     * Delegates.notNull throws IllegalStateException if this is read before setupDialog assigns
     * it.
     */
    private var mRecyclerLanguage by Delegates.notNull<RecyclerView>()
    private var layoutSelectLanguage by Delegates.notNull<LinearLayout>()
    /**
     * Stays null until setLanguageListener is called, and the adapter callback dereferences it
     * with !!, so tapping a row without a listener throws.
     */
    private var languageListener: ((MasterLanguageList, String, MasterLanguage) -> Unit)? = null
    private var bottomSheetBehavior by Delegates.notNull<UserLockBottomSheetBehavior<LinearLayout>>()
    var btnClose by Delegates.notNull<ImageView>()
    var selectLanguage by Delegates.notNull<TextView>()

    init {
        setStyle(STYLE_NORMAL, R.style.AppThemeBottomSheet)
    }

    companion object {

        @JvmStatic
        fun newInstance(fileLanguageList: MasterLangConfigFile, languageList: MasterLanguageResponse) =
            LanguageBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("FILE_MASTER_LANGUAGE", fileLanguageList)
                    putSerializable("MASTER_LANGUAGE", languageList)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The unchecked `as` on a nullable result throws if arguments or either key is missing, so
        // the fragment has to be built through newInstance.
        val file = arguments?.getSerializable("FILE_MASTER_LANGUAGE") as MasterLangConfigFile
        val response = arguments?.getSerializable("MASTER_LANGUAGE") as MasterLanguageResponse
        fileMasterLanguage = file.lang
        masterLanguage = response.language_list
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.bottom_sheet_language, null)
        mRecyclerLanguage = view.findViewById(R.id.recyclerLanguage)
        layoutSelectLanguage = view.findViewById(R.id.layoutSelectLanguage)
        btnClose = view.findViewById(R.id.btClose)
        selectLanguage = view.findViewById(R.id.select_language)
        selectLanguage.text = GlobalSharePref.languageConfigFile.menu_language.txt_select_lang
        // Both lists are filled in onCreate, which runs before the dialog is set up, so the !!
        // checks only fail if the arguments held null lists.
        languageItemAdapter = LanguageAdapter(context!!, fileMasterLanguage!!, masterLanguage!!)
        mRecyclerLanguage.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerLanguage.adapter = languageItemAdapter
        dialog.setContentView(view)

        // The framework's bottom-sheet container is made transparent so that only the inflated
        // layout's own background is visible.
        val bsd = dialog.window!!.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
        bsd.setBackgroundColor(Color.TRANSPARENT)
        // The behavior is taken from the inner layout. Once it reports STATE_HIDDEN (for example
        // after a swipe down), the fragment is dismissed.
        bottomSheetBehavior = UserLockBottomSheetBehavior.from(layoutSelectLanguage).also {
            it.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        this@LanguageBottomSheetFragment.dismiss()
                    }
                }
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        // A picked row passes the language entry, a file path and the master language to the
        // listener, then closes the sheet.
        languageItemAdapter.setDialogDismissListener { data, pathFile, lang ->
            languageListener!!.invoke(data, pathFile, lang)
            this@LanguageBottomSheetFragment.dismiss()
        }
        btnClose.setOnClickListener {
            this@LanguageBottomSheetFragment.dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // onStart runs after setupDialog, so the behavior is already assigned. Expanding on every
        // start shows the whole list instead of a partial peek.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun setLanguageListener(dialogDismiss: (MasterLanguageList, String, MasterLanguage) -> Unit) {
        languageListener = dialogDismiss
    }
}
