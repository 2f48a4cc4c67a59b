/*
 * Each subscription adds its own global layout listener to the window's root view and removes it
 * on dispose. distinctUntilChanged passes on only changes, and nothing is emitted before the first
 * layout pass after subscribing.
 */
package queq.hospital.counter.customui

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

import io.reactivex.Observable

/**
 * Tells whether the soft keyboard is open over an activity: true when the visible part of the
 * window has shrunk by more than a sixth of the screen, false when it is back.
 */
class KeyboardObserve(private val activity: Activity) {

    fun listen(): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val root: View = activity.window.decorView.rootView
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect()
            root.getWindowVisibleDisplayFrame(visible)
            val height = root.height
            // E.g. height 1200 with visible bottom 700 gives 500 > 200, so true; bottom 1150
            // leaves 50, so false.
            emitter.onNext(height > 0 && height - visible.bottom > height / 6)
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        emitter.setCancellable { root.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }.distinctUntilChanged()
}
