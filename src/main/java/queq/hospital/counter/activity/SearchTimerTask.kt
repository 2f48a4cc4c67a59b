/*
 * Timer task that runs the queue search on the UI thread with the search box text read at run
 * time, not at edit time.
 */
package queq.hospital.counter.activity

import java.util.TimerTask
import queq.hospital.counter.R
import queq.hospital.counter.customui.SearchTextbox

class SearchTimerTask(private val watcher: SearchWatcher) : TimerTask() {
    override fun run() {
        watcher.activity.runOnUiThread {
            // queueNoRoom is saved before queueSearch and restored after it, so the search cannot
            // leave it changed.
            watcher.activity.mQueueNoRoomTemp = watcher.activity.queueController.queueNoRoom
            watcher.activity.queueController.queueSearch(watcher.activity, watcher.activity.findViewById<SearchTextbox>(R.id.searchBox).text.toString())
            watcher.activity.queueController.queueNoRoom = watcher.activity.mQueueNoRoomTemp
        }
    }
}
