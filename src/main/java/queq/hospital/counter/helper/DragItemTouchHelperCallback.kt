/*
 * One dragEnabled flag gates both the long-press start and the movement flags, and setDragEnabled
 * can flip it while the list is shown. Swipes are always off. Each step of a drag calls
 * onItemMove, and releasing the row calls onItemClearView and then onItemMoveIdle.
 */
package queq.hospital.counter.helper

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets list rows be dragged up and down to change their order, while drag is enabled; the
 * listener moves the item and is told when the drag ends.
 */
class DragItemTouchHelperCallback(private val listener: ItemTouchListener, private var dragEnabled: Boolean) :
        ItemTouchHelper.Callback() {

    interface ItemTouchListener {
        fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
        fun onItemMoveIdle()
        /**
         * Default no-ops, so a listener must implement only onItemMove and onItemMoveIdle.
         */
        fun onItemSelected(holder: RecyclerView.ViewHolder) {}
        fun onItemClearView(holder: RecyclerView.ViewHolder) {}
    }

    fun setDragEnabled(enabled: Boolean) {
        dragEnabled = enabled
    }

    override fun isLongPressDragEnabled(): Boolean = dragEnabled

    override fun isItemViewSwipeEnabled(): Boolean = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            makeMovementFlags(if (dragEnabled) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, 0)

    /**
     * The listener's answer is returned as it is; true tells ItemTouchHelper the row moved to the
     * target position.
     */
    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean =
            listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Only drag starts are passed on; a release arrives here with a null holder and is handled
        // by clearView.
        if (viewHolder != null && actionState == ItemTouchHelper.ACTION_STATE_DRAG) listener.onItemSelected(viewHolder)
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.onItemClearView(viewHolder)
        // Runs on every release, whether or not any onItemMove happened.
        listener.onItemMoveIdle()
    }
}
