/*
 * Touch listener that reports every event as handled except ACTION_DOWN, which it passes on; a
 * null event is also reported as handled.
 */
package queq.hospital.counter.common

import android.view.MotionEvent
import android.view.View.OnTouchListener
import androidx.core.view.MotionEventCompat

object SlideTouchListener : OnTouchListener {

    override fun onTouch(view: android.view.View?, event: MotionEvent?): Boolean {
        return event?.let {
            MotionEventCompat.getActionMasked(it) != MotionEvent.ACTION_DOWN
        } ?: true
    }
}
