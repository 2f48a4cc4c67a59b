/*
 * Binds one row of a RecyclerView list whose look is driven by integer status codes and a queue
 * type. setSelectedItem sets visibility and text colour per status, paints the type colour strip
 * and then shows or hides the selection check. showAmountQueue, clickLongMoveItem, showDragItem
 * and setShowItemSort/setHideItemSort each rewrite part of the same views. Holders are reused, and
 * a bind only changes the views its branch touches, so the result depends on the order of calls.
 * For example, after clickLongMoveItem shows the drag handle, showAmountQueue no longer shows the
 * count.
 */
package queq.hospital.counter.activity.ui.main

import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import queq.hospital.counter.R
import queq.hospital.counter.helper.Service
import queq.hospital.counter.utils.GlobalSharePref

class DataItemView(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Each view is looked up with findViewById on first access and then cached for the life of the
     * holder.
     */
    private val layoutColorType by lazy { view.findViewById<LinearLayout>(R.id.layoutColorType) }
    val rootItemView by lazy { view.findViewById<LinearLayout>(R.id.rootItemView) }
    val imgClickCheck by lazy { view.findViewById<ImageView>(R.id.imgClickCheck) }
    val imgClickDragItem by lazy { view.findViewById<ImageView>(R.id.imgClickDragItem) }
    val tvDataItem by lazy { view.findViewById<TextView>(R.id.tvDataItem) }
    val layoutAmountQ by lazy { view.findViewById<RelativeLayout>(R.id.layoutAmountQ) }
    val tvAmountQue by lazy { view.findViewById<TextView>(R.id.tvAmountQue) }
    val btnRemoveItem by lazy { view.findViewById<ImageButton>(R.id.btnRemoveItem) }
    val btnAddItem by lazy { view.findViewById<ImageButton>(R.id.btnAddItem) }

    /**
     * Circle drawable for the last queue type handled by setDefaultBg; it keeps its previous value
     * when the type matches no branch.
     */
    private var color = R.drawable.bg_circle_type_a

    /**
     * Status 0 hides the whole row. Statuses -11 and -13 hide the count area, while -12 and 1 keep
     * it and grey the text with GrayFlag6; any other code uses the lighter GrayFlag3. Views a
     * branch does not touch keep their state from earlier binds. For example, status -12 never
     * sets layoutAmountQ, so if an earlier -11 bind hid it, it stays hidden.
     */
    fun setSelectedItem(isSelected: Boolean, statusItem: Int, typeID: Int) {
        when (statusItem) {
            0 -> {
                rootItemView.visibility = View.GONE
                layoutColorType.visibility = View.INVISIBLE
            }
            -11 -> {
                rootItemView.visibility = View.VISIBLE
                // Only status -11 paints the type colour strip and shows layoutColorType.
                layoutColorType.visibility = View.VISIBLE
                setDefaultBg(typeID)
                tvDataItem.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                layoutAmountQ.visibility = View.GONE
                tvAmountQue.visibility = View.INVISIBLE
            }
            -12 -> {
                rootItemView.visibility = View.VISIBLE
                tvDataItem.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                tvAmountQue.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                layoutColorType.visibility = View.INVISIBLE
            }
            -13 -> {
                rootItemView.visibility = View.VISIBLE
                layoutColorType.visibility = View.INVISIBLE
                tvDataItem.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                layoutAmountQ.visibility = View.GONE
                tvAmountQue.visibility = View.INVISIBLE
            }
            1 -> {
                rootItemView.visibility = View.VISIBLE
                layoutColorType.visibility = View.INVISIBLE
                tvDataItem.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
                tvAmountQue.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag6))
            }
            else -> {
                rootItemView.visibility = View.VISIBLE
                tvDataItem.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag3))
                tvAmountQue.setTextColor(ContextCompat.getColor(Service.context, R.color.GrayFlag3))
                layoutColorType.visibility = View.INVISIBLE
            }
        }

        // When selected, the check is hidden along with the count if the stored customer patient
        // type equals the print-page patient type text from the language config; otherwise the
        // check is shown. All three paths set the same white rounded background.
        if (isSelected) {
            if (GlobalSharePref.customerPatientType == GlobalSharePref.languageConfigFile.print_q_page.txt_patient_type) {
                imgClickCheck.visibility = View.INVISIBLE
                tvAmountQue.visibility = View.INVISIBLE
                rootItemView.setBackgroundResource(R.drawable.shape_solid_corner_white)
            } else {
                imgClickCheck.visibility = View.VISIBLE
                rootItemView.setBackgroundResource(R.drawable.shape_solid_corner_white)
            }
        } else {
            imgClickCheck.visibility = View.INVISIBLE
            rootItemView.setBackgroundResource(R.drawable.shape_solid_corner_white)
        }
    }

    fun showAmountQueue(amount: String) {
        // The amount is only shown while the drag handle is hidden
        if (imgClickDragItem.visibility != View.VISIBLE) {
            tvAmountQue.visibility = View.VISIBLE
            tvAmountQue.text = amount
        }
    }

    /**
     * Any non-zero status gives a neutral row for dragging. The colour strip and count use GONE
     * rather than INVISIBLE, so they take no space.
     */
    fun showDragItem(status: Int) {
        if (status == 0) {
            rootItemView.visibility = View.GONE
        } else {
            rootItemView.visibility = View.VISIBLE
            tvDataItem.setTextColor(ContextCompat.getColor(Service.context, R.color.colorGrayText))
            rootItemView.setBackgroundResource(R.drawable.shape_solid_corner_white)
            imgClickCheck.visibility = View.INVISIBLE
            tvAmountQue.visibility = View.GONE
            layoutColorType.visibility = View.GONE
        }
    }

    /**
     * Styles a row that is in the sorted set: the remove button shows and the add button hides.
     * The background drawable's alpha is 200 of 255, the text is fully opaque and the drag handle
     * is dimmed to 0.4.
     */
    fun setShowItemSort(status: Int) {
        if (status == 0) {
            rootItemView.visibility = View.GONE
        } else {
            val typeFaceBold = ResourcesCompat.getFont(Service.context, R.font.open_sans)
            tvDataItem.typeface = typeFaceBold
            imgClickCheck.visibility = View.INVISIBLE
            btnRemoveItem.visibility = View.VISIBLE
            btnAddItem.visibility = View.GONE
            tvAmountQue.visibility = View.GONE
            rootItemView.background.alpha = 200
            tvDataItem.alpha = 1f
            imgClickDragItem.alpha = 0.4f
        }
    }

    /**
     * Mirror of setShowItemSort for rows outside the sorted set: the add button shows, the
     * background alpha is 50 and the text and handle drop to 0.3. It leaves tvAmountQue as it was.
     */
    fun setHideItemSort(status: Int) {
        if (status == 0) {
            rootItemView.visibility = View.GONE
        } else {
            val typeFaceBold = ResourcesCompat.getFont(Service.context, R.font.open_sans)
            tvDataItem.typeface = typeFaceBold
            imgClickCheck.visibility = View.INVISIBLE
            btnRemoveItem.visibility = View.GONE
            btnAddItem.visibility = View.VISIBLE
            rootItemView.background.alpha = 50
            tvDataItem.alpha = 0.3f
            imgClickDragItem.alpha = 0.3f
        }
    }

    /**
     * A null listener hides the drag handle and clears its touch listener. A non-null listener
     * shows the handle and forwards each touch, and the Boolean it returns tells the view whether
     * the event was consumed. The count is hidden in both cases.
     */
    fun clickLongMoveItem(listener: ((View, MotionEvent) -> Boolean)?) {
        imgClickDragItem.visibility = if (listener == null) View.GONE else View.VISIBLE
        tvAmountQue.visibility = View.GONE
        val touchListener = if (listener != null) {
            View.OnTouchListener { v, event -> listener(v, event) }
        } else {
            null
        }
        imgClickDragItem.setOnTouchListener(touchListener)
    }

    /**
     * Maps the queue type to a strip drawable: 1 to A, 2 and 5 to B, 3 to C, 4 to D. Any other
     * value leaves the strip background and color unchanged. For example, typeID 5 sets the
     * radius-left-b strip and returns bg_circle_type_b.
     */
    private fun setDefaultBg(queueType: Int): Int {
        when (queueType) {
            1 -> {
                layoutColorType.background = ContextCompat.getDrawable(Service.context, R.drawable.bg_rectangle_radius_left_a)
                color = R.drawable.bg_circle_type_a
            }
            2, 5 -> {
                layoutColorType.background = ContextCompat.getDrawable(Service.context, R.drawable.bg_rectangle_radius_left_b)
                color = R.drawable.bg_circle_type_b
            }
            3 -> {
                layoutColorType.background = ContextCompat.getDrawable(Service.context, R.drawable.bg_rectangle_radius_left_c)
                color = R.drawable.bg_circle_type_c
            }
            4 -> {
                layoutColorType.background = ContextCompat.getDrawable(Service.context, R.drawable.bg_rectangle_radius_left_d)
                color = R.drawable.bg_circle_type_d
            }
        }
        return color
    }

}
