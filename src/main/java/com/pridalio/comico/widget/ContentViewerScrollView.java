/*
 * Adds to TwoDScrollView pinch and double-tap zoom of a target ViewGroup, children that stay
 * horizontally in place while the target scrolls, scroll reporting and an optional continuous
 * scroll. onTouchEvent feeds a ScaleGestureDetector (ScaleListener) and a GestureDetector
 * (GestureListener); both zoom through zoomAt, which keeps the touched content point in place and
 * calls scaleByFactorWithRotation to resize the target's children and store a scroll position that
 * onLayout applies after the resize. computeScroll reports each change of scrollY, and
 * ScrollStopChecker, started on finger up, reports when it stops changing.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class ContentViewerScrollView extends TwoDScrollView {
    protected static final int STATE_FLINGING = 4;
    private static final String logTag = ContentViewerScrollView.class
            .getSimpleName();
    private static final int SCROLL_STOP_DELAY_MS = 100;
    private boolean enableTouchScale = true;
    private boolean enableDoubleTap = true;
    private ScaleTapListener eventListener;
    private ScaleGestureDetector scaleDetector;
    private ViewGroup scaleTargetView;
    private float minScale = 1.0f;
    private float maxScale = 2.0f;
    private float scaleFactor = minScale;
    private PointF scaleFocus = new PointF();
    // 0: idle, 2: scaling, STATE_FLINGING: flinging
    protected int touchState = 0;
    private Rect visibleRect = new Rect();
    private VerticalScrollView.OnScrollListener scrollListener = null;
    private int lastScrollY;
    private GestureDetector gestureDetector;
    private int lastTouchX = -1;
    private int lastTouchY = -1;
    /**
     * deltaX/deltaY keep the last per-move finger displacement, previous minus current, so a
     * finger moving from y 500 to y 488 gives deltaY 12; deltaX2/deltaY2 take it on finger up and
     * are what computeScroll keeps applying.
     */
    private int deltaX2 = 0;
    private int deltaY2 = 0;
    private int deltaX = 0;
    private int deltaY = 0;
    private boolean useScroller2;
    private Runnable scrollStopChecker;
    private int lastCheckedScrollY;
    /**
     * Scroll position requested by the last zoom; onLayout applies it and clears it once
     * getScrollX reaches the requested x, retrying on later layouts until then.
     */
    private boolean pendingScaling = false;
    private int pendingScaleX = 0;
    private int pendingScaleY = 0;
    private boolean notifyScroll = true;
    /**
     * Set when an event is intercepted during an animation; onTouchEvent drops events until
     * ACTION_UP or ACTION_CANCEL clears it.
     */
    private boolean touchLocked = false;

    public ContentViewerScrollView(Context context) {
        super(context);
        initGesture();
    }

    public ContentViewerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public ContentViewerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGesture();
    }

    private void initGesture() {
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(this.getContext(), new GestureListener());
        if (scrollStopChecker == null) {
            scrollStopChecker = new ScrollStopChecker();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.pendingScaling) {
            scrollTo(this.pendingScaleX, this.pendingScaleY);
            if (getScrollX() == this.pendingScaleX) {
                this.pendingScaling = false;
                this.pendingScaleX = 0;
                this.pendingScaleY = 0;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flg;
        if (animationController != null && animationController.isAnimationNow()) {
            touchLocked = true;
            return true;
        }
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // A down while the scroller is still running sets STATE_FLINGING; onTouchEvent feeds
            // the GestureDetector only in state 0, so touches that catch a fling are not passed to
            // it as taps.
            touchState = scroller.isFinished() ? 0 : STATE_FLINGING;
        }
        flg = super.onInterceptTouchEvent(ev);
        return flg;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flg = true;
        int action = ev.getAction();

        // アニメーション中はtouch無効. ただし,ACTION_UP or ACTION_CANCELで誤動作修正
        if (touchLocked || animationController.isAnimationNow()) {
            // Only the end of the gesture clears the lock, so a gesture that began during an
            // animation stays ignored after the animation ends.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchLocked = false;
            }
            return flg;
        }
        if (enableTouchScale) {
            scaleDetector.onTouchEvent(ev);
            // Once ScaleListener has accepted a pinch, events skip the gesture detector and the
            // scroll handling, so a pinch does not scroll; the end of the gesture returns to idle.
            if (touchState == 2) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    touchState = 0;
                }
                return flg;
            }
        }
        if (enableDoubleTap && touchState == 0) {
            gestureDetector.onTouchEvent(ev);
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = x;
                lastTouchY = y;
                deltaX2 = 0;
                deltaY2 = 0;
                break;
            case MotionEvent.ACTION_UP:
                // deltaX/deltaY are not reset on down, so a release without any move copies the
                // displacement of the previous drag.
                deltaX2 = deltaX;
                deltaY2 = deltaY;
                lastTouchX = -1;
                lastTouchY = -1;
                scrollStopChecker.run();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastTouchX >= 0) {
                    deltaX = lastTouchX - x;
                }
                if (lastTouchY >= 0) {
                    deltaY = lastTouchY - y;
                }
                lastTouchX = x;
                lastTouchY = y;
                deltaX2 = 0;
                deltaY2 = 0;
                break;
        }
        flg = super.onTouchEvent(ev);
        return flg;
    }

    @Override
    public void computeScroll() {
        // With continuous scroll on and a nonzero displacement left by the last release, each call
        // moves by that displacement instead of running the scroller, for example 12 px per call
        // for deltaY2 12, until a finger down or enableContinuousScroll(false) zeroes it.
        if (useScroller2 && (deltaX2 != 0 || deltaY2 != 0)) {
            super.scrollBy(deltaX2, deltaY2);
        } else {
            super.computeScroll();
        }
        int currentY = getScrollY();
        if (lastScrollY != currentY) {
            lastScrollY = currentY;
            if (scrollListener != null) {
                if (notifyScroll) {
                    scrollListener.onScroll(currentY);
                }
                // Re-arms reporting after the change that forceSetScrollY suppressed; with no
                // listener set, the flag is left as it is.
                notifyScroll = true;
            }
        }
    }

    public void setEnableTouchScale(boolean enable) {
        enableTouchScale = enable;
    }

    public void setEnableDoubleTap(boolean enable) {
        enableDoubleTap = enable;
    }

    public void setEventListener(ScaleTapListener listener) {
        eventListener = listener;
    }

    public void setScaleTargetView(ViewGroup view) {
        scaleTargetView = view;
    }

    /**
     * Clamps the factor to [minScale, maxScale] and resizes each child of the target whose view
     * (the image view of a ContentViewerImageContainer) carries a Point tag, treated as its size
     * at factor 1: a tag of (720, 1000) at 1.5 gives 1080 x 1500, rounded to the nearest pixel.
     * Children without such a tag keep their size and are left out of the summed target height.
     * The target and this view's child become screen width times the factor wide. Nothing happens
     * without a target view.
     */
    public void scaleByFactorWithRotation(float scaleFactor, int scaleX, int scaleY) {
        if (scaleFactor < minScale) {
            scaleFactor = minScale;
        }
        if (scaleFactor > maxScale) {
            scaleFactor = maxScale;
        }
        if (scaleTargetView != null) {
            ViewGroup layout = scaleTargetView;
            int count = layout.getChildCount();
            int btmHeight = 0;
            View srcView;
            int X = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < count; i++) {
                srcView = layout.getChildAt(i);
                View dest;
                if (srcView instanceof ContentViewerImageContainer) {
                    dest = ((ContentViewerImageContainer) srcView).getImageView();
                    if (dest == null) continue;
                } else {
                    dest = srcView;
                }
                Object tag = dest.getTag();
                if (tag == null || !(tag instanceof Point)) {
                    continue;
                }
                Point size = (Point) tag;
                srcView.getLayoutParams().width = (int) (size.x * scaleFactor + 0.5f);
                srcView.getLayoutParams().height = (int) (size.y * scaleFactor + 0.5f);
                btmHeight += srcView.getLayoutParams().height;
            }

            layout.getLayoutParams().width = (int) (X * scaleFactor + 0.5f);
            layout.getLayoutParams().height = btmHeight;

            ViewGroup child = (ViewGroup) this.getChildAt(0);
            child.getLayoutParams().width = (int) (X * scaleFactor + 0.5f);
            child.setLayoutParams(child.getLayoutParams());

            this.requestLayout();
            int x = Math.max(0, scaleX);
            // x is kept within [0, content width - screen width]: on a 720 px screen at factor 2
            // the content is 1440 wide, so x stays within 0..720; y is stored unclamped.
            x = Math.min(x, child.getLayoutParams().width - this.getResources().getDisplayMetrics().widthPixels);
            this.scaleFactor = scaleFactor;
            pendingScaleX = x;
            pendingScaleY = scaleY;
            this.pendingScaling = true;
        }
    }

    /**
     * Keeps the content under screen point (cx, cy) in place: its content coordinate is (scroll +
     * c) / old factor, and the new scroll puts it back at c. Example: scrollX 0, cx 300, zoom from
     * 1 to 2 gives (0 + 300) / 1 * 2 - 300 = 300, so that point stays at x 300. The factor is
     * clamped here too, so the scroll is computed for the factor actually applied.
     */
    private void zoomAt(float scaleFactor, float cx, float cy) {
        if (scaleFactor < minScale) {
            scaleFactor = minScale;
        }
        if (scaleFactor > maxScale) {
            scaleFactor = maxScale;
        }
        scaleByFactorWithRotation(scaleFactor, (int) ((getScrollX() + cx) / this.scaleFactor * scaleFactor - cx),
                (int) ((getScrollY() + cy) / this.scaleFactor * scaleFactor - cy));
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every child of the content view except the zoom target is translated by the horizontal
        // scroll actually reached, which cancels the scroll for them, so they stay horizontally in
        // place while the target moves.
        super.scrollTo(x, y);
        ViewGroup child = (ViewGroup) this.getChildAt(0);
        if (child != null) {
            int count = child.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = child.getChildAt(i);
                if (v != scaleTargetView) {
                    v.setTranslationX(getScrollX());
                }
            }
        }
    }

    @Override
    public boolean onHorizontalScrollDragged(int x, int y) {
        ViewGroup child = (ViewGroup) this.getChildAt(0);
        if (child != null) {
            int count = child.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = child.getChildAt(i);
                if (v != scaleTargetView) {
                    v.getGlobalVisibleRect(visibleRect);
                    if (visibleRect.contains(x, y)) {
                        return false;
                    }
                }
            }
        }
        return super.onHorizontalScrollDragged(x, y);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return super.onDown(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            float x = e.getX();
            float y = e.getY();
            boolean flg = false;

            if (scaleTargetView != null) {
                scaleTargetView.getGlobalVisibleRect(visibleRect);
                if (visibleRect.contains((int) x, (int) y)) {
                    float scale = ContentViewerScrollView.this.scaleFactor < maxScale ? maxScale : minScale;
                    zoomAt(scale, x, y);
                    flg = true;
                }
            }

            return flg;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (eventListener != null) {
                return eventListener.onSingleTap(e);
            }
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float preScaleFactor = scaleFactor;
            float focusX = scaleFocus.x;
            float focusY = scaleFocus.y;
            preScaleFactor *= detector.getScaleFactor();
            zoomAt(preScaleFactor, focusX, focusY);
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch is accepted only when it starts inside the target's visible rectangle;
            // returning false makes the detector ignore the rest of that gesture, and touchState
            // stays unchanged so the touch scrolls normally.
            boolean flg = false;
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            if (scaleTargetView != null) {
                scaleTargetView.getGlobalVisibleRect(visibleRect);
                if (visibleRect.contains((int) focusX, (int) focusY)) {
                    touchState = 2;
                    scaleFocus.set(focusX, focusY);
                    if (eventListener != null) {
                        eventListener.onScaleBegin();
                    }
                    flg = true;
                }
            }

            return flg;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            if (eventListener != null) {
                // getScaleFactor here is the change of the last event only, not the total zoom of
                // the pinch.
                eventListener.onScaleEnd(detector.getScaleFactor());
            }
        }
    }

    public float getScaleFactor() {
        return this.scaleFactor;
    }

    public void setOnScrollListener(VerticalScrollView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void forceSetScrollY(int y) {
        // computeScroll skips reporting the change this makes.
        notifyScroll = false;
        super.setScrollY(y);
    }

    public void enableContinuousScroll(boolean b) {
        useScroller2 = b;
        if (!useScroller2) {
            lastTouchX = -1;
            lastTouchY = -1;
            deltaX2 = 0;
            deltaY2 = 0;
            deltaX = 0;
            deltaY = 0;
        }
    }


    private class ScrollStopChecker implements Runnable {
        /**
         * Reports a stop once scrollY equals the value at the previous check; otherwise it records
         * scrollY and checks again after SCROLL_STOP_DELAY_MS. Example: 400, then 520, then 520
         * gives two reposts and then onScrollStopped. If scrollY already matches the last checked
         * value at finger up, the stop is reported at once.
         */
        @Override
        public void run() {
            int newPosition = getScrollY();
            if (lastCheckedScrollY - newPosition == 0) {
                if (ContentViewerScrollView.this.scrollListener != null) {
                    ContentViewerScrollView.this.scrollListener.onScrollStopped();
                }
            } else {
                lastCheckedScrollY = getScrollY();
                ContentViewerScrollView.this.postDelayed(scrollStopChecker, SCROLL_STOP_DELAY_MS);
            }
        }
    }

    public int getVerticalScrollPosition() {
        return this.lastScrollY;
    }

}
