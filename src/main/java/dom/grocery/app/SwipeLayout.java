/*
 * Lays its children side by side, each as wide as the layout, and shifts them all by a horizontal
 * scroll offset that dragging changes. On release, an animation runs as a chain of tasks on the
 * main thread. Each step pulls the offset toward the nearest page boundary, applies friction, and
 * snaps once it crosses that boundary or reaches an end. Every change calls requestLayout, and
 * onLayout places the children from the offset.
 */
package dom.grocery.app;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import java.util.concurrent.Executor;

public class SwipeLayout extends LinearLayout {

    /**
     * The main-thread executor runs each animation step, and each step queues the next one.
     */
    private Executor animationExecutor;

    private float scroll;
    private float vel;
    /**
     * True while a snap animation chain runs, so a release starts no second one.
     */
    private boolean animating;

    private PointF prevPos;
    private long prevTouch;
    private long prevUpdate;

    public SwipeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        scroll = 0;
        animationExecutor = ContextCompat.getMainExecutor(getContext());
    }

    /**
     * With three children on a 1080 px wide layout: 1080 × 2 = 2160.
     */
    private int getMaxScroll() {
        return getWidth() * (getChildCount() - 1);
    }

    private void animateScroll() {
        long currTime = System.currentTimeMillis();
        // Seconds since the previous step, or since the last touch event for the first step.
        float timeDelta = (currTime - prevUpdate) / 1000f;

        // The nearest page boundary, found before moving; with width 1000, a scroll of 1400 rounds
        // to 1000 and 1600 rounds to 2000.
        float scrollTarget = Math.round(scroll / getWidth()) * getWidth();

        scroll += vel * timeDelta;

        // snap to the target once this step crossed it
        if ((scrollTarget - (scroll - vel * timeDelta) < 0) !=
                (scrollTarget - scroll < 0)) {
            scroll = scrollTarget;
            vel = 0;
        } else if (scroll < 0) {
            scroll = 0;
            vel = 0;
        } else if (scroll > getMaxScroll()) {
            scroll = getMaxScroll();
            vel = 0;
        } else {
            float alpha = 12000;
            // The pull aims at the same boundary that scrollTarget chose. With width 1000 and
            // scroll 1400, the remainder 400 ≤ 500, so the velocity decreases and the scroll moves
            // back toward 1000.
            if (scroll % getWidth() <= getWidth() / 2f) {
                vel -= alpha * timeDelta;
            } else if (scroll % getWidth() > getWidth() / 2f) {
                vel += alpha * timeDelta;
            }

            double beta = 0.01; // friction (velocity scaled by beta^dt)
            // With beta 0.01, one second keeps 1% of the velocity; a 16 ms step multiplies it by
            // about 0.93.
            vel *= Math.pow(beta, timeDelta);
        }

        requestLayout();

        prevUpdate = currTime;

        // The chain stops once the speed falls to 1 px/s or below, whether or not the scroll
        // reached the target.
        animating = Math.abs(vel) > 1;
        if (animating)
            animationExecutor.execute(this::animateScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never takes events from children, so this layout receives only touches its children
        // leave unhandled.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        PointF currPos = new PointF(event.getX(), event.getY());
        long currTime = System.currentTimeMillis();

        // ACTION_DOWN only falls through to record the position and time below; ACTION_MOVE needs
        // them as prevPos and prevTouch.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left increases scroll; the result is clamped to the range 0 to
                // getMaxScroll().
                scroll = Math.min(Math.max(scroll + (prevPos.x - event.getX()), 0),
                        getWidth() * (getChildCount() - 1));
                // Velocity in px/s; for example, 20 px in 10 ms gives 2000.
                vel = (prevPos.x - event.getX())
                        / ((currTime - prevTouch) / 1000f);
                requestLayout();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(vel) > 1 && !animating) {
                    animating = true;
                    animationExecutor.execute(this::animateScroll);
                }
                break;
        }

        prevPos = currPos;
        prevTouch = currTime;
        // Reset here so that the first animation step measures its time from the release.
        prevUpdate = currTime;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Child i is placed at w·i − scroll; with w 1000 and scroll 1400, child 1 spans −400
            // to 600.
            child.layout(w * i - (int) scroll, 0, w * (i + 1) - (int) scroll, h);
        }
    }
}
