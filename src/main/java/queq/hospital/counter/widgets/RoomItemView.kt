/*
 * A FrameLayout row for one room that inflates its own layout and then switches its child views'
 * visibility, colours, fonts and alpha for several display modes: room status with selection, a
 * queue number, drag mode, and sort mode with add and remove buttons. Every public method assumes
 * the layout was already inflated by init, because each one reads child views looked up from it.
 * The color field keeps the last circle drawable chosen for a queue type. showQueItem depends on
 * the move handle's visibility, which clickLongMoveItem sets.
 */
package queq.hospital.counter.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import kotlin.properties.Delegates
import queq.hospital.counter.R
import queq.hospital.counter.customui.TextViewCustomRSU
import queq.hospital.counter.helper.Service
import queq.hospital.counter.utils.GlobalSharePref

class RoomItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * The lazy lookup runs on first access, which comes after init has inflated the layout, so the
     * id can be found.
     */
    private val mIvSelected by lazy {
        findViewById<ImageView>(R.id.ivSelected)
    }
    /**
     * Delegates.notNull throws IllegalStateException if this is read before inflateLayout assigns
     * it.
     */
    var mIvMoveItem: ImageView by Delegates.notNull()
    var mVgRoomItemParent: LinearLayout by Delegates.notNull()
    var mTvRoom: TextView by Delegates.notNull()
    private val mTvQue by lazy {
        findViewById<TextViewCustomRSU>(R.id.tvQue)
    }
    private val layoutColor by lazy{
        findViewById<LinearLayout>(R.id.layoutColor)
    }
    private val amountQueue by lazy {
        findViewById<FrameLayout>(R.id.amountQueue)
    }

    val btnRemoveItem:ImageButton by lazy {
        findViewById<ImageButton>(R.id.btnRemoveItem)
    }
    val btnAddItem:ImageButton by lazy {
        findViewById<ImageButton>(R.id.btnAddItem)
    }

    /**
     * Starts as the type A circle. setDefaultBg only overwrites it for types 1 to 5, so other
     * types keep the previous value.
     */
    private var color: Int = R.drawable.bg_circle_type_a
    init {
        inflateLayout()
    }

    private fun inflateLayout() {
        // Sets this view's own params to full width and content height. A parent that adds the
        // view with its own params replaces them.
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        requestLayout()
        // Passing this as the root attaches the inflated children to this FrameLayout, so the
        // findViewById calls below resolve them.
        inflate(context, R.layout.custom_view_room_item, this)

        mTvRoom = findViewById(R.id.tvRoom)
        mIvMoveItem= findViewById(R.id.ivMoveItem)
        mVgRoomItemParent = findViewById(R.id.vgRoomItemParent)
    }

    fun selectedItem(isSelected: Boolean, statusRoom:Int, typeID:Int) {
        // For example, status 0 hides the whole row, -11 applies the queue-type strip and hides
        // the amount, 1 uses GrayFlag6 text, and any other value uses GrayFlag3.
        when (statusRoom) {
            -11 ->{
                mVgRoomItemParent.visibility = View.VISIBLE
                setDefaultBg(typeID)
                mTvRoom.setTextColor(ContextCompat.getColor(context, R.color.GrayFlag6))
                // amountQueue is hidden only here and in the selected patient-type branch below.
                // Other statuses leave its visibility unchanged.
                amountQueue.visibility = View.INVISIBLE
            }
            1 -> {
                mVgRoomItemParent.visibility = View.VISIBLE
                layoutColor.visibility = View.INVISIBLE
                mTvRoom.setTextColor(ContextCompat.getColor(context, R.color.GrayFlag6))
                mTvQue.setTextColor(ContextCompat.getColor(context, R.color.GrayFlag6))
            } 0 -> {
                mVgRoomItemParent.visibility = View.GONE
                layoutColor.visibility = View.INVISIBLE
            }
            else -> {
                mVgRoomItemParent.visibility = View.VISIBLE
                mTvRoom.setTextColor(ContextCompat.getColor(context, R.color.GrayFlag3))
                mTvQue.setTextColor(ContextCompat.getColor(context, R.color.GrayFlag3))
                layoutColor.visibility = View.INVISIBLE
            }
        }

        // Every branch sets the same white corner background. Only the check icon and the amount
        // visibility differ.
        if(isSelected)
        {
            // A selected row shows no check icon and no amount when the stored customer patient
            // type equals the configured patient-type text.
            if(GlobalSharePref.customerPatientType == GlobalSharePref.languageConfigFile.print_q_page.txt_patient_type)
            {
                mIvSelected.visibility = View.INVISIBLE
                amountQueue.visibility = View.INVISIBLE
                mVgRoomItemParent.setBackgroundResource(R.drawable.shape_solid_corner_white)
            }
            else
            {
                mIvSelected.visibility = View.VISIBLE
                mVgRoomItemParent.setBackgroundResource(R.drawable.shape_solid_corner_white)
            }
        } else
        {
            mIvSelected.visibility = View.INVISIBLE
            mVgRoomItemParent.setBackgroundResource(R.drawable.shape_solid_corner_white)
        }
    }

    fun showQueItem(que:String) {

        // While the move handle is visible, the queue text and its visibility are left unchanged.
        if (mIvMoveItem.visibility != View.VISIBLE) {
            mTvQue.visibility = View.VISIBLE
            mTvQue.text = que
        }
    }

    /**
     * Status 0 hides the row. Any other value shows it in drag style, with the check, queue text
     * and colour strip removed.
     */
    fun showDragItem(status:Int){
        if (status == 0){
            mVgRoomItemParent.visibility = View.GONE
        } else{
            mVgRoomItemParent.visibility = View.VISIBLE
            mTvRoom.setTextColor(ContextCompat.getColor(Service.context, R.color.colorGrayText))
            mVgRoomItemParent.setBackgroundResource(R.drawable.shape_solid_corner_white)
            mIvSelected.visibility = View.GONE
            mTvQue.visibility = View.GONE
            layoutColor.visibility = View.GONE
        }
    }

    /**
     * showItemSort and hideItemSort mirror each other, and status 0 hides the row in both. Here
     * the remove button shows and the background alpha is 200. hideItemSort shows the add button
     * and uses alpha 50.
     */
    fun showItemSort(status:Int){
        if (status == 0){
            mVgRoomItemParent.visibility = View.GONE
        }else{
            val typeface = ResourcesCompat.getFont(Service.context, R.font.open_sans)
            mTvRoom.typeface = typeface
            mIvSelected.visibility = View.GONE
            btnRemoveItem.visibility = View.VISIBLE
            btnAddItem.visibility = View.GONE
            mTvQue.visibility = View.GONE
            // Drawable alpha runs from 0 to 255, so 200 keeps the background mostly opaque.
            mVgRoomItemParent.background.alpha = 200

            mTvRoom.setTextColor(ContextCompat.getColor(Service.context, R.color.colorGrayText1))
            // The move handle is dimmed to 40 percent in both sort modes.
            mIvMoveItem.alpha = 0.4f
        }
    }
    fun hideItemSort(status:Int){
        if (status == 0){
            mVgRoomItemParent.visibility = View.GONE
        }else{
            val typeface = ResourcesCompat.getFont(context, R.font.open_sans)
            mTvRoom.typeface = typeface
            mIvSelected.visibility = View.GONE
            btnRemoveItem.visibility = View.GONE
            btnAddItem.visibility = View.VISIBLE
            mVgRoomItemParent.background.alpha = 50

            mTvRoom.setTextColor(ContextCompat.getColor(context, R.color.GrayFlag3))
            mIvMoveItem.alpha = 0.4f
        }
    }

    /**
     * A non-null listener shows the handle and the remove button and forwards the handle's touch
     * events to it. Its Boolean result reports whether the event was consumed. A null listener
     * hides both and removes the touch listener. The queue text is hidden either way.
     */
    fun clickLongMoveItem(listener: ((View, MotionEvent) -> Boolean)?){
        mIvMoveItem.visibility = if(listener != null) View.VISIBLE else View.GONE
        btnRemoveItem.visibility = if(listener != null) View.VISIBLE else View.GONE
        mTvQue.visibility = View.GONE
        mIvMoveItem.setOnTouchListener(listener?.let {
            OnTouchListener { v, event ->
                listener.invoke(v, event)
            }
        })
    }

    // Sets the colour strip for the queue type and returns the matching circle drawable
    private fun setDefaultBg(queueType: Int):Int
    {
        // Queue type 5 reuses the type 2 resources. Any value outside 1 to 5 leaves the strip
        // unchanged and returns the previous color.
        when (queueType) {
            1 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_a)
                color = R.drawable.bg_circle_type_a
            }
            2 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_b)
                color = R.drawable.bg_circle_type_b
            }
            3 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_c)
                color = R.drawable.bg_circle_type_c
            }
            4 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_d)
                color = R.drawable.bg_circle_type_d
            }
            5 -> {
                layoutColor.setBackgroundResource(R.drawable.bg_rectangle_radius_left_b)
                color = R.drawable.bg_circle_type_b
            }
            else -> {}
        }

        return color
    }
}
