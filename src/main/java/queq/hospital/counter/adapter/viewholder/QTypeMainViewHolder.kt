/*
 * Binds one row of the main queue-type list, showing the type's prefix in its configured colour
 * and a waiting-count label built from a language-config template. The separator is hidden on the
 * last row. A missing colour opens an alert dialog on the holder's context instead of colouring
 * the prefix.
 */
package queq.hospital.counter.adapter.viewholder

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import kotlin.text.Regex

import queq.hospital.counter.R
import queq.hospital.counter.packagemodel.AmountQ
import queq.hospital.counter.packagemodel.TypeQueue
import queq.hospital.counter.utils.alertDialogPositive
import queq.hospital.counter.utils.GlobalSharePref

class QTypeMainViewHolder(itemView: View, val context:Context) : RecyclerView.ViewHolder(itemView) {

    val layoutItem: ConstraintLayout by lazy { itemView.findViewById<ConstraintLayout>(R.id.layoutItemType) }
    private val txtType: TextView by lazy { itemView.findViewById<TextView>(R.id.txtType) }
    private val tvWaitingQ: TextView by lazy { itemView.findViewById<TextView>(R.id.tvWaitingQ) }

    /**
     * lastPosition is matched against adapterPosition, and type supplies the waiting count for
     * typeQueue.
     */
    fun setItemView(lastPosition:Int, typeQueue : TypeQueue, type: AmountQ) {

        // The last row has no separator line
        if (lastPosition == adapterPosition) {
            itemView.findViewById<LinearLayout>(R.id.lineSeparator).visibility = View.GONE
        } else {
            itemView.findViewById<LinearLayout>(R.id.lineSeparator).visibility = View.VISIBLE
        }
        val columnColor = typeQueue.color
        // In this branch the prefix text and colour are left as they were, and the alert appears
        // again on every bind of such a row.
        if (columnColor.isNullOrEmpty()) {
            alertDialogPositive(context, "คุณไม่ได้ตั้งค่า สีของประเภทคิว")
        } else {
            this.txtType.text = typeQueue.queue_type_prefix
            // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException
            // for a string it cannot parse.
            this.txtType.setTextColor(Color.parseColor(columnColor))
        }

        // "x" in the label template is the placeholder for the waiting count
        val txtQ = GlobalSharePref.languageConfigFile.main_page.txt_q
        // Every lowercase "x" in the template is replaced, so "x waiting" with amount_q 5 gives "5
        // waiting".
        val result = txtQ.replace(Regex("x"), type.amount_q.toString())
        this.tvWaitingQ.text = result
    }
}
