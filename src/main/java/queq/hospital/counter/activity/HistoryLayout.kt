/*
 * Builds one history row for a RoomQueueResponse. init inflates view_item_history, finds the
 * status icon, station name and room name views, fills them through setContent, and attaches the
 * tree to this LinearLayout at full size. setContent picks the icon from the status code and
 * combines room name and update time into one line.
 */
package queq.hospital.counter.activity

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import queq.hospital.counter.R
import queq.hospital.counter.responsemodel.RoomQueueResponse

class HistoryLayout(context: Context, private var queue: RoomQueueResponse) :
    LinearLayout(context) {

    private val ivStation: ImageView
    private val tvStationName: TextView

    private val tvRoomName: TextView

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_history, null)

        ivStation = view.findViewById(R.id.ivStation)
        tvStationName = view.findViewById(R.id.tvStationName)
        tvRoomName = view.findViewById(R.id.tvRoomName)
        setContent()

        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    }

    @SuppressLint("SetTextI18n")
    private fun setContent() {

        // Only statuses 90, 91, 14 and 10 have their own drawables. Any other value, null
        // included, falls to icon_other.
        val resId = when (queue.status) {
            90 -> R.drawable.icon_status_success
            91 -> R.drawable.icon_cancel
            14 -> R.drawable.icon_change
            10 -> R.drawable.icon_send_q
            else -> R.drawable.icon_other
        }

        ivStation.visibility = VISIBLE
        // The icon is set as the view's background, not its image source.
        ivStation.setBackgroundResource(resId)

        /* station */
        tvStationName.text = queue.stationName

        /* roomName*/
        if (!queue.updateTime.isNullOrEmpty()) {
            // When there is an update time, it goes in parentheses after the room name. Room "R2"
            // and time "10:30" give "R2 (10:30)", and a null or empty room name gives "(10:30)"
            // alone.
            if (!queue.roomName.isNullOrEmpty()) {
                tvRoomName.text = "${queue.roomName} (${queue.updateTime})"
            } else {
                tvRoomName.text = "(${queue.updateTime})"
            }

        } else {
            // Without an update time the room name stands alone, and the line is hidden when both
            // values are missing.
            if (!queue.roomName.isNullOrEmpty()) {
                tvRoomName.text = queue.roomName
            } else {
                tvRoomName.visibility = GONE
            }
        }

    }

}
