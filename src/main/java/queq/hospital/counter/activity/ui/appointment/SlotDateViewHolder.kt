/*
 * Holds one slot button whose label is the given text, a space and a unit word from the language
 * config. Position 0 adds the day word, 1 the week word, 2 the month word and 3 the plural months
 * word. Other positions leave the text as it was, which on a recycled holder is the earlier label.
 */
package queq.hospital.counter.activity.ui.appointment

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.utils.GlobalSharePref

class SlotDateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * The button is looked up on first access and then cached for later binds of this holder.
     */
    val txtDateSlot by lazy { itemView.findViewById<Button>(R.id.txtDateSlot) as Button }

    fun setItemView(position: Int, dataDay: String) {
        when(position) {
            0 -> {
                txtDateSlot.text = dataDay+" " + GlobalSharePref.languageConfigFile.manage_q_page.txt_day
            }
            1 -> {
                txtDateSlot.text = dataDay+" " + GlobalSharePref.languageConfigFile.manage_q_page.txt_week
            }
            2 -> {
                txtDateSlot.text = dataDay+" " + GlobalSharePref.languageConfigFile.manage_q_page.txt_month
            }
            3 -> {
                txtDateSlot.text = dataDay+" " + GlobalSharePref.languageConfigFile.manage_q_page.txt_months
            }
        }

    }
}
