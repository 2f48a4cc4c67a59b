/*
 * Keeps a user-chosen order of draggable items in a JSON cache file, matching items by primaryId.
 * readFileCache applies the cached index of each item and sorts by it. writeFileCache merges the
 * given items into the cached list and writes the result back. Both read the file through
 * CacheFile and map on the Android main thread.
 */
package queq.hospital.counter.helper

import com.google.gson.Gson
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.lang.reflect.Type
import queq.hospital.counter.common.DragItemRecyclerView

class DragItemCacheFileHelper(
    private val filename: String,
    private val type: Type,
    private val gson: Gson = Gson()
) {

    fun <M : DragItemRecyclerView.ItemDrag> readFileCache(items: List<M>): Single<List<M>> {
        return CacheFile.readFile(filename)
            .observeOn(AndroidSchedulers.mainThread())
            .map { formCache ->
                val list = items
                // This mutates the caller's items in place. Every index is reset, so only values
                // found in the cache survive.
                list.forEach { drag ->
                    drag.index = -1
                }
                var i = 1
                if (formCache.isNotEmpty()) {
                    val obj = gson.fromJson<Any>(formCache, type) as ArrayList<M>
                    if (obj.isNotEmpty()) {
                        obj.forEach { drag ->
                            val indexOfFirst = list.indexOfFirst { n -> n.primaryId == drag.primaryId }
                            if (indexOfFirst != -1) {
                                // Cached entries with no matching item are ignored.
                                list[indexOfFirst].index = drag.index
                            }
                        }

                        // Items missing from the cache go after the cached ones
                        list.forEach { drag ->
                            if (drag.index == -1) {
                                // Uncached items are placed after the cached ones. Example: with
                                // three items where the cache gives A index 0 and C index 1, B
                                // gets 3 + 1 = 4, so the order becomes A, C, B.
                                drag.index = list.size + i
                                i++
                            }
                        }

                    }
                }
                // When the cache is empty every index stays -1. The stable sort then keeps the
                // input order.
                return@map ArrayList<M>(list.sortedBy { it.index })
            }
    }

    fun <M : DragItemRecyclerView.ItemDrag> writeFileCache(items: List<M>): Single<String> {
        return CacheFile.readFile(filename)
            .observeOn(AndroidSchedulers.mainThread())
            .map { formCache ->
                if (formCache.isNotEmpty()) {
                    // The Type passed to the constructor must deserialize to an ArrayList, or this
                    // cast fails and the Single errors.
                    val list = gson.fromJson<Any>(formCache, type) as ArrayList<M>
                    if (list.isNotEmpty()) {
                        items.forEach { drag ->
                            val indexOfFirst = list.indexOfFirst { n -> n.primaryId == drag.primaryId }
                            if (indexOfFirst == -1) {
                                // An item new to the cache is appended. A known one replaces its
                                // cached entry, so cached items not in the list are kept.
                                list.add(drag)
                            } else {
                                list[indexOfFirst] = drag
                            }
                        }
                        return@map list
                    }
                }
                return@map items
            }
            .flatMap { list ->
                CacheFile.writeFile(gson.toJson(list), filename)
                    .toSingleDefault("save file data size: ${list.size}")
            }
    }
}
