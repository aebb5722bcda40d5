/*
 * Passes touch events that travel through this layout to a GestureDetector and turns the first
 * horizontal drag of each gesture into a left or right swipe callback. onInterceptTouchEvent feeds
 * the detector and keeps the per-gesture flags isTouching and hasSwiped, which
 * SwipeGestureListener reads. Interception itself is left to RelativeLayout's result.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class GestureDetectView extends RelativeLayout {
    public interface OnSwipeListener {
        void onSwipeTop();
        void onSwipeLeft();
        void onSwipeBottom();
        void onSwipeRight();
    }

    private GestureDetector gestureDetector;
    private boolean isTouching;
    private boolean hasSwiped;
    private OnSwipeListener swipeListener;

    public GestureDetectView(Context context) {
        super(context);

        setupGestureDetector();
    }

    public GestureDetectView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupGestureDetector();
    }

    public GestureDetectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupGestureDetector();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The detector runs before the flags change; this is harmless because onScroll is not
        // raised for a down event, so the flags are reset before any scroll.
        gestureDetector.onTouchEvent(ev);

        switch ( ev.getAction() ) {
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                hasSwiped = false;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    private void setupGestureDetector() {
        gestureDetector = new GestureDetector(this.getContext(), new SwipeGestureListener());
    }

    private class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Only the first onScroll of a touch decides. If that movement is mostly vertical, or
            // diagonal with equal parts, nothing is reported for the rest of the gesture.
            if ( isTouching && ! hasSwiped ) {
                hasSwiped = true;

                // distanceX is the previous x minus the current x, so it is positive when the
                // finger moves left, and that case calls onSwipeRight. For example, dx 12 with dy
                // -5 is mostly horizontal and fires onSwipeRight.
                if ( distanceX > 0 && distanceX > Math.abs(distanceY) ) {
                    if ( swipeListener != null ) swipeListener.onSwipeRight();
                } else if ( distanceX < 0 && -distanceX > Math.abs(distanceY) ) {
                    if ( swipeListener != null ) swipeListener.onSwipeLeft();
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
