/*
 * Base RecyclerView adapter for rows the user can reorder by dragging, with the order saved to and
 * restored from a file cache. onItemMove swaps rows in items and renumbers them. saveItemDragItem
 * hands the list to the cache helper. setItemsOrderByCache passes a fresh list through the helper
 * and applies the result with DiffUtil, matching rows by primaryId. Save and load subscriptions
 * are collected in compositeDisposable, which clearDisposable disposes.
 */
package queq.hospital.counter.common

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import java.util.Collections
import kotlin.properties.Delegates
import queq.hospital.counter.helper.DragItemCacheFileHelper
import queq.hospital.counter.helper.DragItemTouchHelperCallback
import timber.log.Timber

/**
 * M is the row model; subclasses supply view holders and binding, while this class owns the list
 * and its order.
 */
abstract class DragItemRecyclerView<M : DragItemRecyclerView.ItemDrag, VH : RecyclerView.ViewHolder>(
        private var cacheHelper: DragItemCacheFileHelper) :
        RecyclerView.Adapter<VH>(), DragItemTouchHelperCallback.ItemTouchListener {

    private var disposable: Disposable? = null
    val compositeDisposable: CompositeDisposable = CompositeDisposable()

    protected var mKeyItem: ArrayList<Int> = arrayListOf()

    override fun getItemCount(): Int = items.size

    /**
     * Each reassignment redraws the whole list; the in-place swap in onItemMove doesn't reassign,
     * so it doesn't trigger this.
     */
    var items: List<M> by Delegates.observable<List<M>>(arrayListOf()) { _, _, _ -> notifyDataSetChanged() }

    /**
     * index is overwritten with the row position after each move; primaryId identifies a row when
     * diffing.
     */
    interface ItemDrag {
        var index: Int
        val primaryId: Int
    }

    override fun onItemMoveIdle() {

    }

    /**
     * Swaps the two items in the list, then numbers every item by its position, so each index
     * matches the order shown. Assumes items is mutable at runtime.
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int): Boolean {
        Collections.swap(items, fromPosition, toPosition)
        items.forEachIndexed { i, item -> item.index = i }
        notifyItemMoved(fromPosition, toPosition)
        return true
    }

    /**
     * Writes items in their current order; success is ignored and errors are only logged.
     */
    fun saveItemDragItem() {
        val disposable = cacheHelper.writeFileCache(items)
                .subscribe({ }, SaveCacheErrorConsumer)
        compositeDisposable.add(disposable)
    }

    fun setItemsOrderByCache(list: List<M>) = loadCache(list)

    private fun loadCache(items: List<M>) {
        val disposable = cacheHelper.readFileCache(items)
                .subscribe(Consumer {
                    setItemListDiff(it)
                }, LoadCacheErrorConsumer)
        compositeDisposable.add(disposable)
    }

    object LoadCacheErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable?) {
            Timber.i("${DragItemRecyclerView::class.java.simpleName} error $e")
        }
    }

    fun clearDisposable() {
        compositeDisposable.clear()
    }

    fun removeDisposable() {
        compositeDisposable.remove(compositeDisposable)
    }

    object SaveCacheErrorConsumer : Consumer<Throwable> {
        override fun accept(e: Throwable?) {
            Timber.i("${DragItemRecyclerView::class.java.simpleName} error $e")
        }
    }

    private fun setItemListDiff(list: List<M>) {
        // With nothing shown yet there is nothing to diff, so the list is inserted as a range
        // starting at 0.
        if (items.isEmpty()) {
            items = list
            notifyItemRangeInserted(0, items.size)
        } else {
            // The diff is computed before items is replaced. The callbacks read items as the old
            // list, so assigning first would compare the new list with itself.
            DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    return items[oldItemPosition].primaryId == list[newItemPosition].primaryId
                }

                override fun getOldListSize(): Int = items.size

                override fun getNewListSize(): Int = list.size

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
                    // Content counts as unchanged when the two hashCode values are equal.
                    return items[oldItemPosition].hashCode() == list[newItemPosition].hashCode()
                }
            }).run {
                items = list
                dispatchUpdatesTo(this@DragItemRecyclerView)
            }
        }
    }
}
