/*
 * Keeps the selection as an index plus a pixel scrollOffset. A drag moves the offset, and each
 * time it passes half a row the index steps by one and the offset drops back by a row. indexAt
 * resolves neighbouring rows, with or without wrapping, for both drawing and stepping. Set
 * minValidValue and maxValue before setAdapter, since setAdapter puts the selection at
 * minValidValue.
 */
package queq.hospital.counter.activity.ui.appointment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

/**
 * Vertical wheel of text rows: the middle row is the selected one, a vertical drag turns the wheel
 * row by row and each change of the selected row is reported to the OnValueChangeListener. Rows run
 * from minValidValue to maxValue; with isWrapSelectorWheel the wheel turns round past either end.
 */
class WheelPicker(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    var isWrapSelectorWheel: Boolean = false
    var wheelItemCount: Int = 3
        set(value) {
            field = value
            invalidate()
        }
    var maxValue: Int = 0
        set(value) {
            field = value
            invalidate()
        }
    var minValidValue: Int = 0
    var selectedTextColor: Int = Color.BLACK
    private var unselectedTextColor: Int = Color.GRAY
    private var adapter: WheelAdapter? = null
    private var onValueChangeListener: OnValueChangeListener? = null

    private var selectedIndex = 0
    /**
     * Pixels by which the rows are drawn shifted from their rest place; a drag keeps it within
     * half a row either side.
     */
    private var scrollOffset = 0f
    private var lastY = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18f, resources.displayMetrics)
    }

    fun setUnselectedTextColor(color: Int) {
        unselectedTextColor = color
        invalidate()
    }

    fun setTypeface(typeface: Typeface) {
        paint.typeface = typeface
        invalidate()
    }

    fun setAdapter(adapter: WheelAdapter?) {
        this.adapter = adapter
        selectedIndex = minValidValue
        requestLayout()
        invalidate()
    }

    fun setOnValueChangedListener(listener: OnValueChangeListener?) {
        onValueChangeListener = listener
    }

    private val itemCount: Int
        get() = maxValue - minValidValue + 1

    /**
     * Each row's share of the view height: with height 300 and 3 rows, 100 px. A row count below 1
     * is treated as 1 so the division never uses zero.
     */
    private val itemHeight: Float
        get() = height.toFloat() / wheelItemCount.coerceAtLeast(1)

    /** The index shown at [offset] rows from the selected one, or null where the wheel has no row. */
    private fun indexAt(offset: Int): Int? {
        if (itemCount <= 0) return null
        val index = selectedIndex + offset
        return when {
            index in minValidValue..maxValue -> index
            // Wrapping brings the index back into range by modulo: with rows 1 to 5, index 6 gives
            // 1 + 5.mod(5) = 1, and index 0 gives 1 + (-1).mod(5) = 5.
            isWrapSelectorWheel -> minValidValue + (index - minValidValue).mod(itemCount)
            else -> null
        }
    }

    private fun valueOf(index: Int): String = adapter?.getValue(index) ?: index.toString()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = paint.measureText(adapter?.getTextWithMaximumLength() ?: "").toInt()
        val rowHeight = (paint.fontSpacing * 2).toInt()
        setMeasuredDimension(
                resolveSize(textWidth + paddingLeft + paddingRight, widthMeasureSpec),
                resolveSize(rowHeight * wheelItemCount + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (adapter == null || itemCount <= 0) return
        val centreY = height / 2f + scrollOffset
        // One extra row is drawn above and below, so rows sliding in during a drag appear; 3 rows
        // give offsets -2 to 2.
        val half = wheelItemCount / 2 + 1
        for (offset in -half..half) {
            val index = indexAt(offset) ?: continue
            paint.color = if (offset == 0) selectedTextColor else unselectedTextColor
            // ascent is negative, so subtracting half of descent + ascent puts the visual middle
            // of the text on the row centre.
            val baseline = centreY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2
            canvas.drawText(valueOf(index), width / 2f, baseline, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || itemCount <= 0 || itemHeight <= 0f) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                scrollOffset += event.y - lastY
                lastY = event.y
                // Dragging down brings the rows above into the middle, dragging up the rows below.
                while (scrollOffset > itemHeight / 2 && indexAt(-1) != null) {
                    // Example: with rows 100 px high, a 130 px drag down passes 50, selects the
                    // row above and leaves 30 px; the loop repeats when a fast drag crosses
                    // several rows.
                    scrollOffset -= itemHeight
                    select(indexAt(-1)!!)
                }
                while (scrollOffset < -itemHeight / 2 && indexAt(1) != null) {
                    scrollOffset += itemHeight
                    select(indexAt(1)!!)
                }
                // At an end of a non-wrapping wheel both loops stop, and this cap lets the drag
                // pull at most half a row past that end.
                scrollOffset = scrollOffset.coerceIn(-itemHeight / 2, itemHeight / 2)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                scrollOffset = 0f
                invalidate()
                if (event.actionMasked == MotionEvent.ACTION_UP) performClick()
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun select(index: Int) {
        // Stepping onto the same index, as on a wrapping wheel of one row, reports nothing. The
        // listener gets the old and new row text from valueOf.
        if (index == selectedIndex) return
        val oldVal = valueOf(selectedIndex)
        selectedIndex = index
        onValueChangeListener?.onValueChange(this, oldVal, valueOf(index))
    }
}
