/*
 * Builds one row view for a RoomQueueResponse. The constructor inflates view_item_comment, looks
 * up four child views and fills them through setContent, and only then adds the inflated tree to
 * this LinearLayout at full size. setContent writes the station name, room name and comment, and
 * calls setMarginView to give the station name a top margin.
 */
package queq.hospital.counter.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import queq.hospital.counter.R
import queq.hospital.counter.responsemodel.RoomQueueResponse

class CommentLayout(context: Context, private var queue: RoomQueueResponse) :
    LinearLayout(context) {

    private val tvStationName: TextView
    private val tvRoomName: TextView
    private val detailNote: TextView
    private val layoutNoteQ: LinearLayout

    init {
        // The view is inflated without a root, so the tree is attached by hand at the end of init
        // with explicit MATCH_PARENT params.
        val view = LayoutInflater.from(context).inflate(R.layout.view_item_comment, null)

        tvStationName = view.findViewById(R.id.tvStationName)
        tvRoomName = view.findViewById(R.id.tvRoomName)
        detailNote = view.findViewById(R.id.detailNote)
        layoutNoteQ = view.findViewById(R.id.layoutNoteQ)

        // setContent must run after the four lookups above, because it writes to each of those
        // views.
        setContent()

        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

    }

    @SuppressLint("SetTextI18n")
    private fun setContent() {
        tvStationName.text = queue.stationName
        // The dimension comes back in pixels as a float and is truncated to Int before it becomes
        // the top margin.
        setMarginView(tvStationName, context.resources.getDimension(R.dimen._3sdp).toInt())
        if (!queue.roomName.isNullOrEmpty()) {
            tvRoomName.text = queue.roomName
        } else {
            tvRoomName.visibility = GONE
        }

        if (!queue.comment.isNullOrEmpty()) {
            layoutNoteQ.visibility = VISIBLE
            val stringBuilder = SpannableStringBuilder()
            val boldStyle = StyleSpan(Typeface.BOLD)

            val start: Int = stringBuilder.length
            stringBuilder.append("หมายเหตุ: ")
            // The span covers only the label just appended. With SPAN_INCLUSIVE_EXCLUSIVE its end
            // is exclusive, so text appended at that end stays in normal weight. For a
            // 10-character label the span is 0..10, and the comment starts at 10, outside it.
            stringBuilder.setSpan(boldStyle, start, stringBuilder.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            stringBuilder.append(queue.comment)


            // SpannedString gives the TextView a fixed copy of the text and its bold span.
            detailNote.text = SpannedString(stringBuilder)
        } else {
            // With no comment the note line shows the label and a dash, and layoutNoteQ keeps
            // whatever visibility the layout gives it.
            detailNote.text = "หมายเหตุ: -"
        }
    }

    private fun setMarginView(view: View, topMargin: Int) {
        // The cast needs LinearLayout.LayoutParams, and any other params type throws
        // ClassCastException. Assigning layoutParams back makes the view lay itself out again.
        val params = view.layoutParams as LayoutParams
        params.apply {
            this.topMargin = topMargin
        }
        view.layoutParams = params
    }
}
