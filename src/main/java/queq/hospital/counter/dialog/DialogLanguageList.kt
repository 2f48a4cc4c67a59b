/*
 * Shows a dialog fragment that lists the MasterLanguage entries given to its constructor in a
 * vertical RecyclerView backed by LanguageAdapter. onCreateView makes the window background
 * transparent and inflates the layout. onViewCreated then builds the list and attaches this class
 * as the click listener for the close button and the submit container. Clicks go through onClick,
 * where the close button dismisses the dialog.
 */
package queq.hospital.counter.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.adapter.LanguageAdapter
import queq.hospital.counter.datamodel.MasterLanguage

class DialogLanguageList(private val language: List<MasterLanguage> ): DialogFragment(), View.OnClickListener{
    private var languageItemAdapter: LanguageAdapter? = null
    /**
     * Delegates.notNull throws IllegalStateException if this is read before onViewCreated assigns
     * it.
     */
    private var recyclerLanguage by Delegates.notNull<RecyclerView>()



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The safe calls skip this when no dialog window exists. A transparent background lets the
        // inflated layout's own shape show.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_language, container, false)
    }

    override fun onClick(v: View?) {
       when(v){
           // Each branch compares v with the view just looked up, so a branch matches only that
           // exact view instance.
           requireView().findViewById<ImageButton>(R.id.btnClose)  -> {
               dismiss()
           }
           requireView().findViewById<LinearLayout>(R.id.linearSubmit)  -> {


           }


       }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerLanguage = view.findViewById(R.id.recyclerLanguage)
        recyclerLanguage.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The constructor's language list is passed as the third argument, with an empty list as
        // the second.
        languageItemAdapter = LanguageAdapter(requireContext(), listOf(), language)
        recyclerLanguage.adapter = languageItemAdapter

        // Here requireView() returns the same view passed to onViewCreated.
        requireView().findViewById<ImageButton>(R.id.btnClose).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.linearSubmit).setOnClickListener(this)


    }





}
