/*
 * Shows a dialog listing Thai and English in which the user picks the app language. Confirming
 * writes the choice into GlobalVar2.lang and GlobalVar2.idLang and passes the language code to the
 * registered OnDialogDismissListener. The inner LanguageAdapter shares selectPosition, idPosition
 * and check with the dialog. While check is 2 (no row tapped yet), each bind takes the highlight
 * and idPosition from the current GlobalVar2.lang. A row tap sets check to 1, so later binds
 * follow selectPosition and idPosition becomes that row's order_no.
 */
package queq.hospital.counter.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView

import com.orhanobut.hawk.Hawk

import kotlin.properties.Delegates

import queq.hospital.counter.R
import queq.hospital.counter.customui.ButtonCustomRSU
import queq.hospital.counter.datamodel.Language
import queq.hospital.counter.helper.GlobalVar2

@SuppressLint("ValidFragment")
class DialogFragmentSelectLanguage : DialogFragment(), View.OnClickListener {

    private var languageAdapter: LanguageAdapter by Delegates.notNull()
    /**
     * Adapter index of the highlighted row, moved by row taps and read by every bind once check is
     * no longer 2.
     */
    var selectPosition = 0

    /**
     * 2 means no row has been tapped since the dialog opened; the row click handler sets it to 1.
     */
    var check = 2
    /**
     * order_no of the chosen language; onClick maps 0 to "th" and any other value to "en".
     */
    var idPosition = 0
    private var mOnDismissListener: OnDialogDismissListener? = null

    /**
     * Stretches the dialog window to full width while its height follows the content.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.view_dialog_select_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageButton>(R.id.buttonCloseSelectLanguage).setOnClickListener(this)
        requireView().findViewById<ButtonCustomRSU>(R.id.buttonConfirmLanguage).setOnClickListener(this)

        val json = Hawk.get<ArrayList<*>>("GetLanguageList")

        this.languageAdapter = LanguageAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatus).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerViewStatus).adapter = languageAdapter
        // Rows come from list(); the cached "GetLanguageList" value read above does not feed the
        // adapter.
        languageAdapter.languageList = list()
    }

    var array: ArrayList<String>? = null

    override fun onClick(v: View?) {
        when (v) {
            requireView().findViewById<ButtonCustomRSU>(R.id.buttonConfirmLanguage) -> {
                // Thai (order_no 0) gives lang "th" and idLang 1; English (order_no 1) gives "en"
                // and idLang 2.
                if (idPosition == 0) {
                    GlobalVar2.lang = "th"
                    this.dismiss()
                } else {
                    GlobalVar2.lang = "en"
                    this.dismiss()
                }
                GlobalVar2.idLang = idPosition + 1
                // Runs after dismiss() and dereferences the listener with !!, so
                // setDialogDismissListener must be called before confirm is tapped. The close
                // button never reaches this callback.
                mOnDismissListener!!.onDismiss(GlobalVar2.lang)
            }
            requireView().findViewById<ImageButton>(R.id.buttonCloseSelectLanguage) -> {
                this.dismiss()
            }
        }
    }


    /**
     * Each order_no (0 and 1) equals its row's adapter position and is the idPosition value that
     * onClick maps to a language code.
     */
    private fun list(): List<Language> {
        val list = ArrayList<Language>()
        val item1 = Language(0, lang = "ภาษาไทย")
        val item2 = Language(1, lang = "English")

        list.add(item1)
        list.add(item2)

        return list
    }

    fun setDialogDismissListener(listener: OnDialogDismissListener) {
        mOnDismissListener = listener
    }

    inner class LanguageAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        var languageList: List<Language> = emptyList()

        var context: Context? = context

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.view_item_choice_language, parent, false))
        }

        override fun getItemCount(): Int {
            return languageList.size
        }


        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") position: Int) {

            holder as Holder

            holder.item.text = languageList[position].lang

            // With lang "en" and check 2, binding row 0 sets selectPosition to 1 and draws row 0
            // unselected, then resets selectPosition to 0. Binding row 1 sets it back to 1 and
            // highlights row 1. Each such bind also resets idPosition, so confirming without a tap
            // saves the current language again.
            if (check == 2) {
                if (GlobalVar2.lang == "th") {
                    selectPosition = 0
                    idPosition = 0
                    if (selectPosition == position) {
                        holder.item.setBackgroundResource(R.drawable.background_online_language)
                    } else {
                        holder.item.setBackgroundResource(R.drawable.bg_queue_status_select)
                    }
                } else {
                    selectPosition = 1
                    idPosition = 1
                    if (selectPosition == position) {
                        holder.item.setBackgroundResource(R.drawable.background_online_language)
                    } else {
                        holder.item.setBackgroundResource(R.drawable.bg_queue_status_select)
                    }
                    selectPosition = position

                }
            } else {
                if (selectPosition == position) {
                    holder.item.setBackgroundResource(R.drawable.background_online_language)
                } else {
                    holder.item.setBackgroundResource(R.drawable.bg_queue_status_select)
                }
            }

            // position is captured at bind time. The handler redraws the old highlighted row,
            // moves selectPosition, and redraws the new one.
            holder.item.setOnClickListener {
                if (position != RecyclerView.NO_POSITION) {
                    notifyItemChanged(selectPosition)
                }
                selectPosition = position
                notifyItemChanged(selectPosition)
                idPosition = languageList[position].order_no
                // Stops later binds from overriding the tap with GlobalVar2.lang.
                check = 1


            }

        }


        private fun getItem(position: Int): Language {
            return languageList[position]
        }


    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val item = view.findViewById<TextView>(R.id.textStatusLanguage)
    }

    val layoutManager = LinearLayoutManager(context)

    /**
     * onDismiss receives "th" or "en" only after confirm.
     */
    interface OnDialogDismissListener {
        fun onDismiss(server: String)
    }


}
