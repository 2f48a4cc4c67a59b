/*
 * Stand-in for the unserved library SpeedView (com.github.anastr.speedviewlib): a view holding a
 * speed between 0 and 100. speedTo animates the shown speed to the new value, reporting every
 * step to the OnSpeedChangeListener; with tremble on, the needle then wavers a little around it.
 * Only the members the app calls.
 */
package com.github.anastr.speedviewlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.anastr.speedviewlib.util.OnSpeedChangeListener;

import java.util.Random;

public abstract class Gauge extends View {

    /**
     * The range is fixed at 0 to 100 in this stub, while SpeedView's Gauge lets the minimum and
     * maximum speed be set.
     */
    protected static final float MIN_SPEED = 0f;
    protected static final float MAX_SPEED = 100f;
    private static final long MOVE_DURATION_MS = 1000;
    private static final long TREMBLE_DURATION_MS = 1000;
    private static final float TREMBLE_DEGREE = 4f;

    private final Random random = new Random();
    private float speed = MIN_SPEED;
    private float currentSpeed = MIN_SPEED;
    private boolean withTremble = true;
    private OnSpeedChangeListener onSpeedChangeListener;
    private ValueAnimator animator;
    private boolean isTrembling;

    public Gauge(Context context) {
        super(context);
    }

    /**
     * The attributes go only to View here, while SpeedView's Gauge also reads its own sv_
     * attributes from them, such as the maximum speed.
     */
    public Gauge(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Gauge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public float getCurrentSpeed() {
        return currentSpeed;
    }

    public int getCurrentIntSpeed() {
        return (int) currentSpeed;
    }

    public boolean getWithTremble() {
        return withTremble;
    }

    public void setWithTremble(boolean withTremble) {
        this.withTremble = withTremble;
        if (!withTremble && isTrembling) {
            // Settle back on the speed that was set.
            animateTo(speed, TREMBLE_DURATION_MS, false);
        }
    }

    public OnSpeedChangeListener getOnSpeedChangeListener() {
        return onSpeedChangeListener;
    }

    public void setOnSpeedChangeListener(OnSpeedChangeListener onSpeedChangeListener) {
        this.onSpeedChangeListener = onSpeedChangeListener;
    }

    /** Moves the shown speed to the given value (kept within 0..100). */
    public void speedTo(float newSpeed) {
        speed = Math.max(MIN_SPEED, Math.min(MAX_SPEED, newSpeed));
        animateTo(speed, MOVE_DURATION_MS, false);
    }

    /** Stops any movement; the shown speed stays where it is. */
    public void stop() {
        if (animator != null) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
        isTrembling = false;
    }

    private void animateTo(float target, long duration, final boolean byTremble) {
        stop();
        isTrembling = byTremble;
        animator = ValueAnimator.ofFloat(currentSpeed, target);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> setShownSpeed((Float) animation.getAnimatedValue(), byTremble));
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (withTremble) {
                    tremble();
                } else {
                    isTrembling = false;
                }
            }
        });
        animator.start();
    }

    private void tremble() {
        float offset = (random.nextFloat() * 2f - 1f) * TREMBLE_DEGREE;
        float target = Math.max(MIN_SPEED, Math.min(MAX_SPEED, speed + offset));
        animateTo(target, TREMBLE_DURATION_MS, true);
    }

    private void setShownSpeed(float value, boolean byTremble) {
        if (value == currentSpeed) {
            return;
        }
        boolean isSpeedUp = value > currentSpeed;
        currentSpeed = value;
        invalidate();
        if (onSpeedChangeListener != null) {
            onSpeedChangeListener.onSpeedChange(this, isSpeedUp, byTremble);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
