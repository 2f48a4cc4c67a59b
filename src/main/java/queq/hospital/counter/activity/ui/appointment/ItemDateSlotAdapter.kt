/*
 * A RecyclerView adapter with one button per entry of dataDateSlot. SlotDateViewHolder builds each
 * button's label, and each button shrinks while pressed through PushDownAnim. A click passes a day
 * count chosen by position to callbackDateSlot: 3, 7, 30 or 90 for positions 0 to 3. Any other
 * position sends nothing.
 */
package queq.hospital.counter.activity.ui.appointment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.thekhaeng.pushdownanim.PushDownAnim

import queq.hospital.counter.R

class ItemDateSlotAdapter(
    val context: Context,
    private val dataDateSlot: Array<String>,
    private val callbackDateSlot: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_slot_date, parent, false)
        // The view was inflated without attaching to the parent, so rootView here is the item view
        // itself.
        val btnDate = view.rootView.findViewById<Button>(R.id.txtDateSlot)
        PushDownAnim.setPushDownAnimTo(btnDate)
            .setScale(0, 0.87f)
        return SlotDateViewHolder(view)
    }

    override fun getItemCount(): Int = dataDateSlot.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        (holder as SlotDateViewHolder).setItemView(position ,dataDateSlot[position])

        // The listener is replaced on every bind and uses the position at bind time; for example,
        // position 1 invokes the callback with 7.
        holder.txtDateSlot.setOnClickListener {
            when(position){
                0 -> {
                    callbackDateSlot.invoke(3)
                }
                1 -> {
                    callbackDateSlot.invoke(7)
                }
                2 -> {
                    callbackDateSlot.invoke(30)
                }
                3 -> {
                    callbackDateSlot.invoke(90)
                }
            }
        }
    }
}
