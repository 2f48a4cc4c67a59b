/*
 * Stand-in for the unserved library PushDownAnim (com.thekhaeng.pushdownanim): shrinks the given
 * views while they are pressed and lets them grow back on release. Only the members the app calls.
 */
package com.thekhaeng.pushdownanim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

public class PushDownAnim {

    /** Scale to a fixed factor while pressed (the only mode the app uses). */
    public static final int MODE_SCALE = 0;

    private static final long DURATION_MS = 50;

    private float scale = 0.97f;

    private PushDownAnim(View[] views) {
        View.OnTouchListener listener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        animateTo(v, scale);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        animateTo(v, 1f);
                        break;
                    default:
                        break;
                }
                // Never consume the event, so the view's own click listener still runs.
                return false;
            }
        };
        for (View view : views) {
            if (view != null) {
                view.setOnTouchListener(listener);
            }
        }
    }

    public static PushDownAnim setPushDownAnimTo(View... views) {
        return new PushDownAnim(views == null ? new View[0] : views);
    }

    public PushDownAnim setScale(int mode, float scale) {
        // Other modes are ignored here, while PushDownAnim's MODE_STATIC_DP shrinks the view by a
        // fixed number of dp.
        if (mode == MODE_SCALE) {
            this.scale = scale;
        }
        return this;
    }

    private static void animateTo(View v, float target) {
        v.animate().cancel();
        v.animate().scaleX(target).scaleY(target).setDuration(DURATION_MS).start();
    }
}
