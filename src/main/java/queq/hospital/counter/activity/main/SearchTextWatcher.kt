/*
 * Debounces typing in the search box. Each edit cancels the pending timer and schedules a search
 * for 1000 ms later, so only a one-second pause runs it. The search runs on the UI thread. The
 * controller's queueNoRoom is saved before queueSearch and put back afterwards, so searching does
 * not change it.
 */
package queq.hospital.counter.activity.main

import android.text.Editable
import android.text.TextWatcher
import java.util.Timer
import java.util.TimerTask
import queq.hospital.counter.R
import queq.hospital.counter.activity.ui.main.QueueActivity
import queq.hospital.counter.customui.SearchTextbox
import timber.log.Timber

class SearchTextWatcher(private val activity: QueueActivity) : TextWatcher {
    private var timer: Timer = Timer()

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        Timber.i("b")
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        Timber.i("a")
    }

    override fun afterTextChanged(s: Editable) {
        // restart the one-second delay so the search runs only after typing pauses
        timer.cancel()
        // A cancelled Timer cannot schedule new tasks, so each edit needs a fresh one.
        timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask runs on the timer's background thread, so the view lookup and
                // controller calls are posted to the main thread.
                activity.runOnUiThread {
                    activity.mQueueNoRoomTemp = activity.queueController.queueNoRoom
                    activity.queueController.queueSearch(activity, activity.findViewById<SearchTextbox>(R.id.searchBox).text.toString())
                    activity.queueController.queueNoRoom = activity.mQueueNoRoomTemp
                }
            }
        }, 1000)
    }
}
