/*
 * Refusing touch interception, direct touches and nested scrolls blocks every gesture on the
 * sheet, while a state set from code still moves it. from looks up this behavior the way
 * BottomSheetBehavior.from does for the base class.
 */
package queq.hospital.counter.helper

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A bottom sheet the user cannot drag: it opens and closes only when the screen sets its state,
 * so lists inside it scroll without moving the sheet.
 */
class UserLockBottomSheetBehavior<V : View> @JvmOverloads constructor(
        context: Context? = null, attrs: AttributeSet? = null) :
        BottomSheetBehavior<V>(context!!, attrs) {

    override fun onInterceptTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean = false

    override fun onTouchEvent(parent: CoordinatorLayout, child: V, event: MotionEvent): Boolean = false

    /**
     * Refused, so a list inside that reaches its top does not start pulling the sheet down.
     */
    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View,
                                     target: View, axes: Int, type: Int): Boolean = false

    companion object {
        @Suppress("UNCHECKED_CAST")
        fun <V : View> from(view: V): UserLockBottomSheetBehavior<V> {
            val params = view.layoutParams as? CoordinatorLayout.LayoutParams
                    ?: throw IllegalArgumentException("The view is not a child of CoordinatorLayout")
            return params.behavior as? UserLockBottomSheetBehavior<V>
                    ?: throw IllegalArgumentException("The view is not associated with UserLockBottomSheetBehavior")
        }
    }
}
