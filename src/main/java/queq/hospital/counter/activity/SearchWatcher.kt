/*
 * Debounces edits to a search field. Each edit cancels the pending search and schedules a
 * SearchTimerTask on a new Timer, so only the last edit in a burst triggers queueSearch. For
 * example, with keys typed 300 ms apart, only the task scheduled after the final key survives.
 */
package queq.hospital.counter.activity

import android.text.Editable
import android.text.TextWatcher
import java.util.Timer
import queq.hospital.counter.activity.ui.main.QueueActivity

class SearchWatcher(internal val activity: QueueActivity) : TextWatcher {

    private var timer = Timer()

    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
    }

    // restart the delay so the search runs one second after the last edit
    override fun afterTextChanged(editable: Editable) {
        timer.cancel()
        // A cancelled Timer rejects new tasks, so a fresh one is needed.
        timer = Timer()
        timer.schedule(SearchTimerTask(this), 1000)
    }
}
