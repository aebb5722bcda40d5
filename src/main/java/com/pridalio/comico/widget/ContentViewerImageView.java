/*
 * Shows an image that can be dragged, flung and pinch-zoomed, and it places the drawable only
 * through its image matrix, never through View scrolling. The drawable is first fitted and
 * centered in the view, and that base fit is kept in matrixValues with the drawn size in
 * scaledRect. scaleByFactor rebuilds the matrix from that fit times a zoom factor and clamps the
 * translation, while scrollTo shifts the matrix by the change in scrollX/scrollY. Touches must
 * come through sendTouchEvent: pinches go to the scale detector, other touches become drags and,
 * on release, Scroller flings that computeScroll steps. A scale requested before layout stays
 * pending until both drawable and size are known.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.Scroller;

public class ContentViewerImageView extends ImageView {

    private final int MODE_NONE = 0;
    private final int MODE_DRAG = 1;
    private final int MODE_ZOOM = 2;
    private float minScale = 1.0f;
    private float maxScale = 2.0f;
    /**
     * matrixValues holds the base fit matrix and stays null until the first fit; the scale and
     * position methods return early while it is null. matrixBuffer is scratch space for clamping
     * translations.
     */
    private float[] matrixValues, matrixBuffer = new float[9];
    private Matrix imageMatrix;
    private RectF imageRect = new RectF();
    private RectF viewRect = new RectF();
    /**
     * Size of the drawable as currently drawn, with its origin always at 0,0; it is the extent
     * that scroll positions are clamped against.
     */
    private RectF scaledRect = new RectF();
    /**
     * Zoom anchor for the next scaleByFactor, reset to 0,0 after each scale.
     */
    private PointF scaleCenter = new PointF(0, 0);
    /**
     * Pinch focus converted to unscaled coordinates as (scroll + focus) / currentScale.
     */
    private PointF focusPoint = new PointF();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    private ScaleTapListener eventListener;
    private int viewWidth = 0;
    private int viewHeight = 0;
    private int imageWidth = -1;
    private int imageHeight = -1;
    /**
     * scrollX and scrollY are the pixel offset of the view window into the scaled image, kept here
     * because scrollTo moves the matrix instead of the View.
     */
    private int scrollX, scrollY, touchSlop, maxFlingVelocity, minFlingVelocity;
    private float touchY, touchX;
    private float currentScale = minScale;
    /**
     * A value of 0 means no pending scale.
     */
    private float pendingScale = 0.0f;
    /**
     * pendingLayout is set when a drawable arrives before the view is measured, so onMeasure can
     * do the fit instead.
     */
    private boolean pendingMoveToRightTop = false, moved = false, pendingLayout = false;
    /**
     * dragStartX is scrollX at the moment a drag passed the touch slop and drives the edge test in
     * handleTouch; edgeThreshold is 20% of the measured width.
     */
    private int dragStartX, edgeThreshold;
    /**
     * MODE_DRAG is set while a fling runs, MODE_ZOOM during a pinch, and MODE_NONE otherwise,
     * including during finger drags.
     */
    private int touchMode = MODE_NONE;
    private Scroller scroller;
    private VelocityTracker velocityTracker;

    public ContentViewerImageView(Context context) {
        super(context);
        init();
    }

    public ContentViewerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ContentViewerImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * MATRIX scale type is needed for setImageMatrix to be honoured; imageMatrix is changed in
     * place and re-applied through applyMatrix.
     */
    private void init() {
        scroller = new Scroller(getContext());
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        setScaleType(ScaleType.MATRIX);
        imageMatrix = getImageMatrix();
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    /**
     * Example: a 1000x2000 image in a 500x500 view gets scale 0.25 and x offset 125, so scaledRect
     * becomes 250x500.
     */
    private void updateFitMatrix() {
        imageMatrix.reset();
        imageRect.set(0, 0, imageWidth, imageHeight);
        viewRect.set(0, 0, viewWidth, viewHeight);
        imageMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        if (matrixValues == null) {
            matrixValues = new float[9];
        }
        imageMatrix.getValues(matrixValues);
        scaledRect.set(0, 0, imageWidth * matrixValues[Matrix.MSCALE_X], imageHeight * matrixValues[Matrix.MSCALE_Y]);
    }

    /**
     * Same centered fit as updateFitMatrix, but it leaves matrixValues and scaledRect unchanged.
     */
    private void fitImageToSize(int width, int height) {
        imageMatrix.reset();
        imageRect.set(0, 0, width, height);
        viewRect.set(0, 0, viewWidth, viewHeight);
        imageMatrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
    }

    private void applyMatrix() {
        setImageMatrix(imageMatrix);
    }

    /**
     * True when the drawn image is larger than the view in either dimension; sendTouchEvent
     * ignores drags otherwise.
     */
    private boolean isScrollable() {
        return viewHeight < scaledRect.height() || viewWidth < scaledRect.width();
    }

    /**
     * The fling range runs from 0 to the scaled size plus the current offset minus the view size;
     * computeScroll clamps every step to the real range. MODE_DRAG marks the running fling so
     * pinch starts are refused until it ends.
     */
    private void startFling(int velocityX, int velocityY) {
        touchMode = MODE_DRAG;
        moved = false;
        int maxY = (int) scaledRect.height() + scrollY;
        int maxX = (int) scaledRect.width() + scrollX;
        scroller.fling(scrollX, scrollY, velocityX, velocityY, 0, maxX - viewWidth, 0, maxY - viewHeight);
        awakenScrollBars(scroller.getDuration());
        invalidate();
    }

    private void stopFling() {
        scroller.abortAnimation();
        touchMode = MODE_NONE;
    }

    /**
     * Example with view 500 and scaled 800: position 400 becomes 300 and -10 becomes 0. When the
     * image is no larger than the view the result is always 0.
     */
    private int clampScroll(int position, int viewSize, int scaledSize) {
        if (viewSize < scaledSize && position >= 0) {
            if (viewSize + position > scaledSize) {
                position = scaledSize - viewSize;
            }
        } else {
            position = 0;
        }
        return position;
    }

    /**
     * Refits from the measured size, which drops any zoom or translation from the matrix; scrollX
     * and scrollY are not reset here.
     */
    private void applyDrawableSize(Drawable drawable) {
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        imageWidth = drawable.getIntrinsicWidth();
        imageHeight = drawable.getIntrinsicHeight();
        updateFitMatrix();
        applyMatrix();
    }

    // ------------------------
    // Public Methods
    // ------------------------

    public void setContentViewerEventListener(ScaleTapListener listener) {
        eventListener = listener;
    }

    /**
     * Only the lower bound is clamped here; callers limit deltas at the far edge.
     */
    @Override
    public void scrollBy(int byX, int byY) {
        scrollTo(Math.max(0, scrollX + byX), Math.max(0, scrollY + byY));
    }

    /**
     * Translating by the old offset and then by the negative new one moves the image; for example,
     * going from (0,0) to (0,100) shifts it up 100 pixels.
     */
    @Override
    public void scrollTo(int x, int y) {
        if (scrollX != x || scrollY != y) {
            int oldX = scrollX;
            int oldY = scrollY;
            scrollX = x;
            scrollY = y;
            imageMatrix.postTranslate(oldX, oldY);
            imageMatrix.postTranslate(-x, -y);
            applyMatrix();
        }
    }

    /**
     * Returns true only after movement has passed the touch slop and the horizontal drag did not
     * begin at an edge, so edge drags are left to the caller.
     */
    private boolean handleTouch(MotionEvent event) {
        boolean edgeTouched = false;
        boolean consumed = true;
        int action = event.getAction();
        float y = event.getY();
        float x = event.getX();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling and resets the mode to MODE_NONE.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    stopFling();
                }
                touchY = y;
                touchX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves inside the slop only arm the drag; the move that crosses it records
                // dragStartX but scrolls nothing.
                if (!moved) {
                    int distance_Y = (int) Math.abs(y - touchY);
                    int distance_X = (int) Math.abs(x - touchX);
                    if ((distance_Y > touchSlop) || (distance_X > touchSlop)) {
                        moved = true;
                        dragStartX = scrollX;
                    }
                    break;
                }
                if (touchMode == MODE_NONE) {
                    int deltaX = (int) (touchX - x);
                    int deltaY = (int) (touchY - y);
                    touchX = x;
                    touchY = y;
                    // A negative deltaX means the finger moved right, toward the left edge. When
                    // the drag started at the right edge, dragStartX is shifted by the delta,
                    // which changes the edge test for later moves back the other way.
                    if (deltaX < 0) {
                        deltaX = scrollX < 0 ? 0 : deltaX;
                        edgeTouched = dragStartX == 0;
                        if (dragStartX == (int) scaledRect.width() - getWidth()) {
                            dragStartX -= deltaX;
                        }
                    } else if (deltaX > 0) {
                        // Pixels left before the right edge; example with scaled width 800, view
                        // 500 and scrollX 250: 50 remain, so a delta of 80 becomes 50.
                        int remainLeft = (int) scaledRect.width() - scrollX - getWidth();
                        deltaX = remainLeft > 0 ? Math.min(remainLeft, deltaX) : 0;
                        edgeTouched = ((int) scaledRect.width() - dragStartX) - getWidth() <= 0;
                        if (dragStartX == 0) {
                            dragStartX += deltaX;
                        }
                    }
                    if (deltaY < 0) {
                        deltaY = scrollY < 0 ? 0 : deltaY;
                    } else if (deltaY > 0) {
                        int remainTop = (int) scaledRect.height() - scrollY - getHeight();
                        deltaY = remainTop > 0 ? Math.min(remainTop, deltaY) : 0;
                    }
                    if (!(deltaY == 0 && deltaX == 0) && touchMode == MODE_NONE) {
                        scrollBy(deltaX, deltaY);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Velocity is in pixels per second, capped at the maximum fling speed; it is
                // negated because content scrolls opposite to the finger.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityX = (int) velocityTracker.getXVelocity();
                int velocityY = (int) velocityTracker.getYVelocity();
                if (touchMode == MODE_NONE && Math.abs(velocityX) + Math.abs(velocityY) > minFlingVelocity) {
                    startFling(-velocityX, -velocityY);
                }
                // falls through to end the drag
            case MotionEvent.ACTION_CANCEL:
                // Both up and cancel release the velocity tracker and clear the drag flag.
                cancelDragging();
                break;
        }
        return moved && !edgeTouched ? consumed : false;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable == null) {
            return;
        }
        if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
            pendingLayout = true;
            return;
        }
        applyDrawableSize(drawable);
        scrollX = scrollY = 0;
        currentScale = 1.0f;
        if (pendingScale > 0.0f) {
            scaleByFactor(pendingScale);
            pendingScale = 0.0f;
            if (pendingMoveToRightTop) {
                moveToRightTop();
            }
            pendingMoveToRightTop = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pendingLayout) {
            pendingLayout = false;
            Drawable drawable = getDrawable();
            if (drawable != null) {
                applyDrawableSize(drawable);
                if (pendingScale > 0.0f) {
                    scaleByFactor(pendingScale);
                    pendingScale = 0.0f;
                    if (pendingMoveToRightTop) {
                        moveToRightTop();
                    }
                    pendingMoveToRightTop = false;
                }
            }
        } else if (getScaleType() == ScaleType.MATRIX) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            if (viewWidth != width || viewHeight != height) {
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    applyDrawableSize(drawable);
                    scaleByFactor(currentScale);
                }
            }
        }
        edgeThreshold = (int) (getMeasuredWidth() * 0.2f);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int oldX = scrollX;
            int oldY = scrollY;
            int x = scroller.getCurrX();
            int y = scroller.getCurrY();
            x = clampScroll(x, viewWidth, (int) scaledRect.width());
            y = clampScroll(y, viewHeight, (int) scaledRect.height());
            scrollTo(x, y);
            if (oldX != scrollX || oldY != scrollY) {
                onScrollChanged(scrollX, scrollY, oldX, oldY);
            }
            postInvalidate();
        } else if (MODE_DRAG == touchMode) {
            stopFling();
        }
    }

    /**
     * The scale detector sees every event; during a pinch nothing else runs until up or cancel. A
     * down with edge flags, or an image that fits the view, returns false.
     */
    public boolean sendTouchEvent(MotionEvent event) {
        boolean consumed = true;
        int action = event.getAction();
        scaleDetector.onTouchEvent(event);
        if (touchMode == MODE_ZOOM) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchMode = MODE_NONE;
            }
        } else {
            gestureDetector.onTouchEvent(event);
            consumed = action == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0 ? false : (!isScrollable() ? false : handleTouch(event));
        }
        return consumed;
    }

    /**
     * Only stores the request; it takes effect at the next setImageDrawable or deferred measure,
     * and a factor of 0 or less is never applied.
     */
    public void initViewWithScaleFactor(float factor, boolean moveToRightTop) {
        pendingScale = factor;
        pendingMoveToRightTop = moveToRightTop;
    }

    /**
     * Rebuilds the matrix from the base fit: it removes the fit offset, scales, and shifts by the
     * anchor and scroll, then clamps each scrollable axis to [view - scaled, 0] and centers any
     * axis that fits. Example: in a 500x500 view a base fit of 250x500 at factor 2 draws 500x1000,
     * so x is centered at 0 and y is clamped to [-500, 0].
     */
    public void scaleByFactor(float scaleFactor) {
        if (matrixValues == null) {
            return;
        }
        imageMatrix.reset();
        fitImageToSize(imageWidth, imageHeight);
        float delta = (scaleFactor - currentScale);
        float scaledImageWidth = imageWidth * matrixValues[Matrix.MSCALE_X] * scaleFactor;
        float scaledImageHeight = imageHeight * matrixValues[Matrix.MSCALE_Y] * scaleFactor;
        boolean scrollableX = scaledImageWidth > viewWidth;
        boolean scrollableY = scaledImageHeight > viewHeight;
        if (!scrollableX && !scrollableY) {
            scrollX = scrollY = 0;
        } else {
            imageMatrix.postTranslate(-matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y]);
            imageMatrix.postScale(scaleFactor, scaleFactor);
            // The anchor shift is the base size times the scale increase times the anchor's share
            // of the view; for a base height of 500, a delta of 1 and an anchor y of 250 in a 500
            // view, the shift is 250.
            float translateX = -(imageWidth * matrixValues[Matrix.MSCALE_X] * delta * scaleCenter.x / viewWidth) - scrollX;
            float translateY = -(imageHeight * matrixValues[Matrix.MSCALE_Y] * delta * scaleCenter.y / viewHeight) - scrollY;
            imageMatrix.postTranslate(translateX, translateY);
            imageMatrix.getValues(matrixBuffer);
            if (scrollableX) {
                matrixBuffer[Matrix.MTRANS_X] = Math.min(0, Math.max(viewWidth - scaledImageWidth, matrixBuffer[Matrix.MTRANS_X]));
                scrollX = -(int) matrixBuffer[Matrix.MTRANS_X];
            } else {
                matrixBuffer[Matrix.MTRANS_X] = (viewWidth - scaledImageWidth) * 0.5f;
                scrollX = 0;
            }
            if (scrollableY) {
                matrixBuffer[Matrix.MTRANS_Y] = Math.min(0, Math.max(viewHeight - scaledImageHeight, matrixBuffer[Matrix.MTRANS_Y]));
                scrollY = -(int) matrixBuffer[Matrix.MTRANS_Y];
            } else {
                matrixBuffer[Matrix.MTRANS_Y] = (viewHeight - scaledImageHeight) * 0.5f;
                scrollY = 0;
            }
            imageMatrix.setValues(matrixBuffer);
        }
        scaleCenter.set(0.0f, 0.0f);
        scaledRect.set(0.0f, 0.0f, scaledImageWidth, scaledImageHeight);
        currentScale = scaleFactor;
        applyMatrix();
    }

    public void scaleByFactorPosition(float scaleFactor, int positionX, int positionY) {
        // Converts a view position to an unscaled anchor with (scroll + position) / currentScale
        // before zooming.
        if (matrixValues == null) {
            return;
        }
        float centerX = (scrollX + positionX) / currentScale;
        float centerY = (scrollY + positionY) / currentScale;
        focusPoint.set(centerX, centerY);
        setScaleCenter(focusPoint.x, focusPoint.y);
        scaleByFactor(scaleFactor);
    }

    /**
     * minScale and maxScale only bound the pinch zoom in onScale; scaleByFactor itself accepts any
     * factor.
     */
    public void setMinimumScaleValue(float value) {
        minScale = value;
    }

    public void setMaximumScaleValue(float value) {
        maxScale = value;
    }

    public float getMinScaleValue() {
        return minScale;
    }

    public float getMaxScaleValue() {
        return maxScale;
    }

    public void setScaleCenter(float x, float y) {
        scaleCenter.set(x, y);
    }

    /**
     * Writes -1 for both axes before the first fit. On a scrollable axis the point is mapped back
     * to view scale, for example x 750 with scaled width 1000 in view 500 gives 375. On an axis
     * that fits, the point is kept and the scroll field is set without moving the matrix.
     */
    public void findPositionOnImage(float resultPosition[], float x, float y) {
        if (matrixValues == null) {
            resultPosition[0] = resultPosition[1] = -1.0f;
            return;
        }
        boolean scrollableX = scaledRect.width() > viewWidth;
        boolean scrollableY = scaledRect.height() > viewHeight;
        if (scrollableX) {
            float normalX = (x - scaledRect.width() * 0.5f) * viewWidth / scaledRect.width() + viewWidth * 0.5f;
            resultPosition[0] = normalX;
        } else {
            float equivalentX = (x - viewWidth * 0.5f) * scaledRect.width() / viewWidth + viewWidth * 0.5f;
            float deltaX = equivalentX - x;
            resultPosition[0] = x;
            scrollX = -(int) (deltaX + matrixValues[Matrix.MTRANS_X]);
        }
        if (scrollableY) {
            float normalY = (y - scaledRect.height() * 0.5f) * viewHeight / scaledRect.height() + viewHeight * 0.5f;
            resultPosition[1] = normalY;
        } else {
            float equivalentY = (y - viewHeight * 0.5f) * scaledRect.height() / viewHeight + viewHeight * 0.5f;
            float deltaY = equivalentY - y;
            resultPosition[1] = y;
            scrollY = -(int) (deltaY + matrixValues[Matrix.MTRANS_Y]);
        }
    }

    /**
     * Leaves MODE_DRAG alone so a running fling continues.
     */
    public void cancelDragging() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        moved = false;
        if (touchMode == MODE_ZOOM) {
            touchMode = MODE_NONE;
        }
    }

    public void moveToRightTop() {
        // Example: scaled width 800 in view 500 gives scrollX 300 and scrollY 0; an image no wider
        // than the view stays at 0.
        int scrollX = clampScroll((int) scaledRect.width() - (int) viewWidth, viewWidth, (int) scaledRect.width());
        int scrollY = clampScroll(0, viewHeight, (int) scaledRect.height());
        scrollTo(scrollX, scrollY);
    }

    public void moveToLeftTop() {
        scrollTo(0, 0);
    }

    // ------------------------
    // Callbacks
    // ------------------------

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent event) {
            return super.onDown(event);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent event) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent event) {
            return super.onDoubleTap(event);
        }

        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
            return super.onFling(event1, event2, velocityX, velocityY);
        }
    }

    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            boolean consumed = false;
            if (touchMode == MODE_ZOOM) {
                setScaleCenter(focusPoint.x, focusPoint.y);
                scaleByFactor(Math.max(minScale, Math.min(maxScale, currentScale + detector.getScaleFactor() - 1f)));
                consumed = true;
            } else {
                consumed = false;
            }
            return consumed;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // A pinch is refused while a fling is running; otherwise the focus is stored in
            // unscaled coordinates and the listener is notified.
            if (touchMode != MODE_DRAG) {
                touchMode = MODE_ZOOM;
                focusPoint.set((scrollX + detector.getFocusX()) / currentScale, (scrollY + detector.getFocusY()) / currentScale);
                if (eventListener != null) {
                    eventListener.onScaleBegin();
                }
                return true;
            }
            return false;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Reports the scale that the pinch ended at.
            if (eventListener != null) {
                eventListener.onScaleEnd(currentScale);
            }
        }
    }

}
