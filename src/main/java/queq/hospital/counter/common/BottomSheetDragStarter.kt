/*
 * Callback that takes a view holder and starts dragging it through the given ItemTouchHelper.
 */
package queq.hospital.counter.common

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class BottomSheetDragStarter(private val itemTouchHelper: ItemTouchHelper) : (RecyclerView.ViewHolder) -> Unit {
    override fun invoke(e: RecyclerView.ViewHolder) = itemTouchHelper.startDrag(e)
}
