/*
 * Adapter for the main queue-type list, creating one QTypeMainViewHolder per row and binding it
 * from two lists indexed in parallel. typeQ sets the row count, and amountQ must hold an entry at
 * every index of typeQ.
 */
package queq.hospital.counter.adapter.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.packagemodel.AmountQList
import queq.hospital.counter.packagemodel.TypeQueue

class TypeQAdapter(val context: Context,
                   private var typeQ: ArrayList<TypeQueue>,
                   private var amountQ: ArrayList<AmountQList>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every row uses the same layout and holder, so viewType is ignored. The adapter's own
        // context is handed to the holder for its alert dialogs.
        return QTypeMainViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_queue_type_main, parent, false),
            context
        )
    }

    override fun getItemCount(): Int {
        return typeQ.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as QTypeMainViewHolder).setItemView(
            typeQ.lastIndex,
            typeQ[position],
            amountQ[position].amountQList
        )
    }

}
