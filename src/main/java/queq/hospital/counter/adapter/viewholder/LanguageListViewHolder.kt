/*
 * Binds one row of a language picker, where each row pairs a language file entry with its loaded
 * language data. Each bind first restores the row's default text colour and check-mark visibility,
 * then highlights the row when it matches the current language settings held in GlobalSharePref.
 * The defaults are captured lazily from the views before anything recolours them.
 */
package queq.hospital.counter.adapter.viewholder

import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.datamodel.MasterLanguage
import queq.hospital.counter.helper.Service
import queq.hospital.counter.packagemodel.MasterLanguageList
import queq.hospital.counter.utils.GlobalSharePref

class LanguageListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val layoutItem: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.layoutItem) }

    /**
     * Read on first access, which is the reset in setItemView before any highlight is applied, so
     * this holds the layout's original colour list.
     */
    private val defaultTextColors by lazy { itemView.findViewById<TextViewCustomRSU>(R.id.tvSelectLanguage).textColors }
    private val defaultCheckVisibility by lazy { itemView.findViewById<ImageView>(R.id.icCheckMark).visibility }

    /**
     * lastPosition is compared with adapterPosition, so the caller passes the adapter's last
     * index.
     */
    fun setItemView(langFile: MasterLanguageList, lastPosition:Int, loadLang: MasterLanguage) {

        // The last row has no underline
        if (lastPosition == adapterPosition){
            itemView.findViewById<View>(R.id.underline).visibility = View.GONE
        } else {
            itemView.findViewById<View>(R.id.underline).visibility = View.VISIBLE
        }

        // Recycled rows may still carry an earlier row's highlight, so both views are reset to
        // their defaults before the checks below decide again.
        itemView.findViewById<TextViewCustomRSU>(R.id.tvSelectLanguage).setTextColor(defaultTextColors)
        itemView.findViewById<ImageView>(R.id.icCheckMark).visibility = defaultCheckVisibility

        // Only one of the two saved names is compared: the print-language name when
        // changePrintLang is set, otherwise the display-language name.
        if (GlobalSharePref.changePrintLang){
            if (GlobalSharePref.printLangName == loadLang.lang_name){
                itemView.findViewById<TextViewCustomRSU>(R.id.tvSelectLanguage).setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeA))
                itemView.findViewById<ImageView>(R.id.icCheckMark).visibility = View.VISIBLE
            }
        }else{
            if (GlobalSharePref.languageName  == loadLang.lang_name){
                itemView.findViewById<TextViewCustomRSU>(R.id.tvSelectLanguage).setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeA))
                itemView.findViewById<ImageView>(R.id.icCheckMark).visibility = View.VISIBLE
            }
        }

        // This check runs whatever changePrintLang is, so a row whose code equals the saved
        // print-language code is also highlighted.
        if (GlobalSharePref.printLangCode == langFile.code){
            itemView.findViewById<TextViewCustomRSU>(R.id.tvSelectLanguage).setTextColor(ContextCompat.getColor(Service.context, R.color.colorTypeA))
            itemView.findViewById<ImageView>(R.id.icCheckMark).visibility = View.VISIBLE
        }

        // The name shows only when lang is non-empty, and a non-empty label assigned next replaces
        // it, so the label wins when both exist.
        if (loadLang.lang != ""){
            itemView.findViewById<TextViewCustomRSU>(R.id.tvSelectLanguage).text = loadLang.lang_name
        }

        if (langFile.label != ""){
            itemView.findViewById<TextViewCustomRSU>(R.id.tvSelectLanguage).text = langFile.label
        }
    }
}
