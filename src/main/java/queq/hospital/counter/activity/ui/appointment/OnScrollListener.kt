/*
 * A callback for a WheelPicker's scroll state, with codes for idle, touch scroll and fling.
 */
package queq.hospital.counter.activity.ui.appointment

interface OnScrollListener {
    fun onScrollStateChange(view: WheelPicker, scrollState: Int)
    companion object {
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_TOUCH_SCROLL = 1
        const val SCROLL_STATE_FLING = 2
    }
}
