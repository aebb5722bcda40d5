/*
 * Shows a horizontally swipeable, wrap-around carousel of banner pages. The pages are not attached
 * as children: this view measures, lays out and draws them by hand in onDraw, and a page indicator
 * child sits on top. setEventData stores the source lists, and once the view has a measured size
 * refreshPages rebuilds three index-aligned lists (views, image URLs, click keys) and loads images
 * for the pages around the current one. Dragging, flinging and a five-second auto-advance all
 * change dragOffset and currentIndex, then animate dragOffset back to zero through a Scroller that
 * computeScroll drains each frame. A tap resolves to the page that fills most of the view and
 * reports its key through the click listener.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Scroller;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.manager.ImageLoaderManager2;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;
import java.util.Iterator;

public class SlideScrollView extends FrameLayout implements DisallowInterceptQuery {
    private static final String TAG = SlideScrollView.class.getSimpleName();
    /**
     * Fraction of the view width a released drag must cover to commit to the neighbouring page
     * instead of springing back; with a 1000 px width, 500 px or more commits.
     */
    private final float SNAP_RATIO = 0.5f;
    private final int NONE = -1;
    private final int DIRECTION_FORWARD = 0;
    private final int DIRECTION_BACKWARD = 1;
    /**
     * Duration in milliseconds of the settle animation that settleScroller runs after a release or
     * an auto-advance step.
     */
    private final int SETTLE_DURATION = 800;
    private final int SNAP_DURATION = 300;

    /**
     * Both stay -1 until onMeasure sees a positive size, and setEventData holds off the page
     * rebuild until then.
     */
    private int viewWidth = -1;
    private int viewHeight = -1;
    private int touchSlop;
    private int minFlingVelocity;
    private int maxFlingVelocity;
    private float touchStartX;
    private float lastMoveX;
    private long downTime;
    /**
     * Values in use are 0 idle, 1 dragging, 2 set by cycleForward, and 4 set by refreshPages after
     * a rebuild; setScrollState passes each change to scrollListener.
     */
    private int scrollState;
    private boolean isDragging;
    private VelocityTracker velocityTracker;
    /**
     * Reported through isRequestForDisallowTouchIntercept; it is true from the moment a drag is
     * claimed until the gesture ends.
     */
    private boolean disallowIntercept;
    private int activePointerId = -1;
    /**
     * Detached view that exists only to carry the tapped page's key, as its tag, into
     * clickListener.onClick.
     */
    private View tagView;

    private Scroller dragScroller;
    /**
     * Scroller x already applied to dragOffset, so computeScroll feeds in only the increment since
     * the previous frame; it is reset to 0 before each new settle.
     */
    private int lastScrollX;
    private Scroller settleScroller;
    /**
     * Holds NONE, DIRECTION_FORWARD or DIRECTION_BACKWARD, and decides which neighbour
     * settleToPage commits to.
     */
    private int pendingDirection = -1;
    private int currentIndex = 0;
    /**
     * Pixel shift of the drawn strip: positive shows part of the next page, negative shows part of
     * the previous one, and 0 means the current page fills the view. Every settle drives it back
     * to 0.
     */
    private int dragOffset;
    private int lastDeltaX;

    /**
     * Parallel lists that rebuildPages keeps index-aligned: the view drawn for each page, its
     * image URL (null for a supplied view without an intro URL) and its click key (a BannerVO or
     * an Integer position).
     */
    private ArrayList<View> pageViews = new ArrayList<View>();
    private ArrayList<String> pageUrls = new ArrayList<String>();
    private ArrayList<Object> pageKeys = new ArrayList<Object>();

    /**
     * Source lists as handed to setEventData, kept so that every resize can rebuild the pages from
     * them.
     */
    private ArrayList<BannerVO> eventList;
    private ArrayList<String> urlList;
    private ArrayList<View> viewList;
    private ArrayList<String> introBannerUrls;
    private ArrayList<BannerVO> bannerEvents;
    private PageIndicator pageIndicator;
    private ScrollListener scrollListener;
    private GestureDetector gestureDetector;
    private boolean adultContent;
    private View.OnClickListener clickListener;
    private RequestManager glideRequests;
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // Resolves the tap to the page covering most of the view, given how far the strip is
            // shifted, wrapping at both ends. Example: five pages, width 1000, currentIndex 0,
            // dragOffset -600; the previous page shows more than half the view, and wrapping gives
            // index 4.
            if (clickListener != null && pageViews != null && pageViews.size() > 0) {
                // Starts at the page count, which the wrap cases below use as the list size.
                int targetIndex = pageViews.size();
                if (dragOffset == 0) {
                    targetIndex = currentIndex;
                } else if (dragOffset < 0) {
                    if (-dragOffset < viewWidth / 2) {
                        targetIndex = currentIndex;
                    } else if (currentIndex == 0) {
                        targetIndex = targetIndex - 1;
                    } else {
                        targetIndex = currentIndex - 1;
                    }
                } else if (dragOffset >= viewWidth / 2) {
                    if (currentIndex == targetIndex - 1) {
                        targetIndex = 0;
                    } else {
                        targetIndex = currentIndex + 1;
                    }
                } else {
                    targetIndex = currentIndex;
                }
                if (targetIndex >= 0 && targetIndex < pageKeys.size()) {
                    // The listener receives tagView rather than this view, and reads the BannerVO
                    // or Integer key from its tag.
                    tagView.setTag(pageKeys.get(targetIndex));
                    clickListener.onClick(tagView);
                }
            }
            return true;
        }
    };
    /**
     * Posted with a 5000 ms delay by scheduleAutoAdvance and by autoAdvance itself; each run moves
     * one page forward.
     */
    private Runnable autoAdvanceTask = new Runnable() {
        @Override
        public void run() {
            autoAdvance();
        }
    };
    /**
     * When true, loadBannerImage first tries a synchronous load for intro banner images;
     * rebuildPages resets it to false at its end.
     */
    private boolean useSyncLoad = false;
    /**
     * Only completion is handled: the page views are not attached, so a finished load has to
     * invalidate this view before it shows.
     */
    private com.pridalio.comico.manager.ImageLoader2.LoadingListener loadingListener = new com.pridalio.comico.manager.ImageLoader2.LoadingListener() {
        @Override
        public void onLoadingStarted(String arg0, String arg1, View arg2) {
        }
        @Override
        public void onLoadingFailed(String arg0, String arg1, View arg2, com.nostra13.universalimageloader.core.assist.FailReason arg3) {
        }
        @Override
        public void onLoadingComplete(String arg0, String arg1, View arg2, Bitmap arg3) {
            invalidate();
        }
        @Override
        public void onLoadingCancelled(String arg0, String arg1, View arg2) {
        }
    };

    public SlideScrollView(Context context) {
        super(context);
        initViews();
    }

    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SlideScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Lets code holding a DisallowInterceptQuery ask whether this carousel is currently claiming a
     * horizontal drag.
     */
    @Override
    public boolean isRequestForDisallowTouchIntercept() {
        return disallowIntercept;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        scheduleAutoAdvance(hasFocus);
        if (!hasFocus) {
            Glide.get(getContext()).clearMemory();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable background = getBackground();
        if (background != null) {
            Resources resources = getResources();
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            // For a WRAP_CONTENT height (-2), sets the height so the background keeps its aspect
            // ratio at full screen width: a 720x300 background on a 1080 px wide screen gives
            // 300*1080/720 = 450. The layout params are overwritten, so later measures no longer
            // see -2.
            if (layoutParams != null && layoutParams.height == -2) {
                int bgHeight = background.getIntrinsicHeight();
                int bgWidth = background.getIntrinsicWidth();
                int screenWidth = resources.getDisplayMetrics().widthPixels;
                layoutParams.height = (int) (((float) (bgHeight * screenWidth)) / ((float) bgWidth));
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // Every change of measured size rebuilds all pages, because each page's layout and the
        // resize suffix on its image URL depend on the size.
        if (measuredWidth > 0 && measuredHeight > 0 && (viewWidth != measuredWidth || viewHeight != measuredHeight)) {
            viewWidth = measuredWidth;
            viewHeight = measuredHeight;
            refreshPages();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The page indicator is a real child drawn after onDraw returns, so it appears above the
        // pages.
        super.onDraw(canvas);
        int pageCount = pageViews.size();
        // With one page it is drawn alone; otherwise the previous, current and next pages are
        // drawn side by side one width apart, each clipped to the view's size.
        if (pageCount > 0) {
            if (pageCount > 1) {
                canvas.save();
                // Places the previous page at x = -viewWidth - dragOffset, so the current page
                // lands at -dragOffset and the next at viewWidth - dragOffset. With width 1000 and
                // dragOffset 300, the current page starts at -300 and the next at 700.
                canvas.translate(-viewWidth - dragOffset, 0.0f);
                // Adding pageCount before the modulo keeps the index non-negative at currentIndex
                // 0; with two pages, previous and next are the same view drawn twice.
                int prevIndex = (currentIndex - 1 + pageCount) % pageCount;
                canvas.save();
                canvas.clipRect(0, 0, viewWidth, viewHeight);
                pageViews.get(prevIndex).draw(canvas);
                canvas.restore();

                canvas.translate(viewWidth, 0.0f);
                if (currentIndex < pageCount) {
                    canvas.save();
                    canvas.clipRect(0, 0, viewWidth, viewHeight);
                    pageViews.get(currentIndex).draw(canvas);
                    canvas.restore();
                }

                canvas.translate(viewWidth, 0.0f);
                int nextIndex = (currentIndex + 1) % pageCount;
                canvas.save();
                canvas.clipRect(0, 0, viewWidth, viewHeight);
                pageViews.get(nextIndex).draw(canvas);
                canvas.restore();

                canvas.restore();
            } else {
                pageViews.get(0).draw(canvas);
            }
        }
        // Requests another frame after every draw, so the view keeps redrawing for as long as it
        // is shown.
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // Drains whichever scroller is running, dragScroller first; when both are done and the
        // state is idle, any leftover direction is cleared.
        Scroller scroller = dragScroller;
        if (scroller.isFinished()) {
            scroller = settleScroller;
            if (scroller.isFinished()) {
                if (scrollState == 0) {
                    pendingDirection = NONE;
                }
                return;
            }
        }
        if (scroller.computeScrollOffset()) {
            int currentX = scroller.getCurrX();

            // Every settle starts its scroller at x 0, so this seeding leaves lastScrollX at 0 and
            // the first frame applies the whole distance moved so far.
            if (lastScrollX == 0) {
                lastScrollX = scroller.getStartX();
            }

            if (lastScrollX != currentX) {
                // applyScrollDelta adds currentX - lastScrollX to both dragOffset and lastScrollX,
                // so a settle of +400 moves the offset from -400 to 0 in frame-sized steps.
                applyScrollDelta(currentX, lastScrollX);
            }

            // A finished scroller hands off to onScrollerFinished, which returns the state to
            // idle; otherwise the next frame is requested.
            if (scroller.isFinished()) {
                onScrollerFinished(scroller);
            } else {
                invalidate();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                lastMoveX = touchStartX;
                downTime = event.getEventTime();
                // A touch landing while the strip is still moving stops both animations where they
                // are and claims the gesture at once. dragOffset keeps its partial value and the
                // drag continues from it.
                if (dragScroller.isFinished() && settleScroller.isFinished() && scrollState == 0) {
                    isDragging = false;
                } else {
                    dragScroller.forceFinished(true);
                    settleScroller.forceFinished(true);
                    isDragging = true;
                }
                activePointerId = event.getPointerId(0);
                pendingDirection = NONE;
                // Auto-advance is paused for the whole gesture and re-armed on up or cancel.
                scheduleAutoAdvance(false);
                break;
            case MotionEvent.ACTION_UP:
                // no break
            case MotionEvent.ACTION_CANCEL:
                disallowIntercept = false;
                isDragging = false;
                scheduleAutoAdvance(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (activePointerId != -1) {
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    if (pointerIndex != -1) {
                        int moveX = (int) event.getX(pointerIndex);
                        int deltaX = (int) Math.abs(moveX - touchStartX);
                        // Past the system touch slop the drag is claimed: the parent is told not
                        // to intercept, and touchStartX moves to this point, so onTouchEvent
                        // measures later distances from here.
                        if (deltaX > touchSlop) {
                            isDragging = true;
                            touchStartX = moveX;
                            disallowIntercept = true;
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
        }

        // Returning true sends the rest of the gesture to onTouchEvent.
        return isDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event goes to the gesture detector first, so taps are recognised while this method
        // handles drags.
        gestureDetector.onTouchEvent(event);
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isDragging) {
                    disallowIntercept = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (!dragScroller.isFinished() || !settleScroller.isFinished()) {
                    dragScroller.forceFinished(true);
                    settleScroller.forceFinished(true);
                }
                lastDeltaX = 0;
                scheduleAutoAdvance(false);
                break;
            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Velocity in pixels per second, capped at the system maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    int xVelocity = (int) velocityTracker.getXVelocity();
                    int deltaX = (int) Math.abs((int)event.getX() - touchStartX);
                    // A fast release past the slop is a fling: a positive (rightward) velocity
                    // goes back one page and a leftward one goes forward, whatever the offset.
                    // Slower releases settle by distance, committing at half a width or more and
                    // springing back below that. settleToPage returns false when dragOffset is 0,
                    // and the state is then set to idle directly.
                    if (Math.abs(xVelocity) > minFlingVelocity && deltaX > touchSlop) {
                        pendingDirection = xVelocity > 0 ? DIRECTION_BACKWARD : DIRECTION_FORWARD;
                        if (!settleToPage(true)) {
                            scrollState = 0;
                        }
                    } else if (deltaX > touchSlop || event.getEventTime() - downTime >= ViewConfiguration.getTapTimeout()) {
                        if (!settleToPage(false)) {
                            scrollState = 0;
                        }
                    } else if (!settleToPage(false)) {
                        scrollState = 0;
                    }
                    isDragging = false;
                }
                // The tracker is recycled on every up and obtained again with the next event.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = null;
                disallowIntercept = false;
                scheduleAutoAdvance(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float eventX = event.getX();
                // Movement since the previous event. The strip moves against the finger, so a
                // leftward move (negative) raises dragOffset and reveals the next page.
                int deltaX = (int) (eventX - lastMoveX);
                // While idle, nothing moves until the finger is past the slop from touchStartX;
                // then the drag starts and the state becomes 1.
                if (scrollState == 0) {
                    int absDeltaX = (int) Math.abs(eventX - touchStartX);
                    if (absDeltaX > touchSlop) {
                        isDragging = true;
                        disallowIntercept = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setScrollState(1);
                        applyScrollDelta(-deltaX, 0);
                    }
                } else if (isDragging) {
                    applyScrollDelta(-deltaX, 0);
                }
                lastDeltaX = deltaX;
                lastMoveX = eventX;
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag is settled as a fling, so a non-zero offset commits to a
                // neighbour rather than springing back.
                if (isDragging) {
                    isDragging = false;
                    settleToPage(true);
                }
                disallowIntercept = false;
                scheduleAutoAdvance(true);
                break;
        }
        return true;
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    public void useAdultContent(boolean adult) {
        adultContent = adult;
    }

    /**
     * Sets useSyncLoad, which loadBannerImage reads only for intro banners; rebuildPages clears it
     * when it finishes.
     */
    public void setEventDataSync(ArrayList<BannerVO> list) {
        useSyncLoad = true;
        setEventData(list, null, null, null, null);
    }

    public void setEventData(ArrayList<BannerVO> list) {
        setEventData(list, null, null, null, null);
    }

    /**
     * Shows one supplied view as the only page, with key 0 and no image URL.
     */
    public void setEventData(View view) {
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(view);
        setEventData(null, viewList, null, null);
    }

    public void setEventData(ArrayList<String> urlList, ArrayList<View> viewList, ArrayList<String> introBannerUrls, ArrayList<BannerVO> bannerEvents) {
        setEventData(null, urlList, viewList, introBannerUrls, bannerEvents);
    }

    public void setEventData(ArrayList<BannerVO> eventList, ArrayList<String> urlList, ArrayList<View> viewList, ArrayList<String> introBannerUrls, ArrayList<BannerVO> bannerEvents) {
        // The lists are kept by reference, not copied: clearEventData empties the caller's lists.
        this.eventList = eventList;
        this.urlList = urlList;
        this.viewList = viewList;
        this.introBannerUrls = introBannerUrls;
        this.bannerEvents = bannerEvents;
        // Before the first measure the lists are only stored; onMeasure rebuilds once a size is
        // known.
        if (viewWidth > 0 && viewHeight > 0) {
            refreshPages();
        }
    }

    /**
     * Stops auto-advance and drops all page data, leaving no pages to draw.
     */
    public void release() {
        removeCallbacks(autoAdvanceTask);
        clearEventData();
    }

    /**
     * currentIndex, dragOffset and the indicator are left as they are; image pages have their
     * Glide requests cleared before the page list is emptied.
     */
    public void clearEventData() {
        if (eventList != null) {
            eventList.clear();
        }
        if (urlList != null) {
            urlList.clear();
        }
        if (viewList != null) {
            viewList.clear();
        }
        if (introBannerUrls != null) {
            introBannerUrls.clear();
        }
        if (bannerEvents != null) {
            bannerEvents.clear();
        }
        if (pageKeys != null) {
            pageKeys.clear();
        }
        eventList = null;
        urlList = null;
        viewList = null;
        introBannerUrls = null;
        bannerEvents = null;
        pageKeys = new ArrayList<Object>();
        for (View view : pageViews) {
            if (view instanceof ImageView) {
                ((ImageView) view).setBackgroundDrawable(null);
                Glide.clear((ImageView) view);
            }
        }
        pageViews.clear();
        pageUrls.clear();
    }

    /**
     * Jumps without animation; an out-of-range or unchanged index is ignored.
     */
    public void setCurrentIndex(int index) {
        if (index >= 0 && index < pageViews.size() && currentIndex != index) {
            currentIndex = index;
            loadAdjacentImages();
            pageIndicator.setCurrentPage(currentIndex);
            invalidate();
        }
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Moves currentIndex on, then sets dragOffset to -viewWidth, which draws the old page exactly
     * in view and the new one just off the right edge. Settling dragOffset from -viewWidth to 0
     * then slides the new page in. Any partial drag offset is discarded.
     */
    public void cycleForward() {
        lastScrollX = 0;
        int pageCount = pageViews.size();
        if (pageCount > 1) {
            // Adding pageCount before the modulo matches settleToPage; with 3 pages, index 2 goes
            // to (2+3+1)%3 = 0.
            int nextIndex = currentIndex + pageCount;
            ++nextIndex;
            dragOffset = -viewWidth;
            currentIndex = nextIndex % pageCount;
            settleScroller.startScroll(0, 0, viewWidth, 0, SETTLE_DURATION);
            setScrollState(2);
            loadAdjacentImages();
            invalidate();
        }
    }

    /**
     * Rebuilds only when USE_ADULT_FEATURE is enabled; otherwise it does nothing.
     */
    public void updateImage() {
        if (AppConstants.USE_ADULT_FEATURE) {
            refreshPages();
        }
    }

    /**
     * Returns the id of the current BannerVO page, or -1 (NONE) when the key is an Integer from a
     * URL or supplied-view page, or when the index is out of range.
     */
    public int getCurrentEventId() {
        int eventId = NONE;
        if (currentIndex >= 0 && currentIndex < pageKeys.size()) {
            Object key = pageKeys.get(currentIndex);
            if (key != null && key instanceof BannerVO) {
                eventId = ((BannerVO)key).id;
            }
        }
        return eventId;
    }

    private void initViews() {
        Context context = getContext();
        Resources resources = context.getResources();
        tagView = new View(context);
        gestureDetector = new GestureDetector(context, gestureListener);
        pageIndicator = new PageIndicator(context);
        // The indicator is the only real child, centred at the bottom.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.bottomMargin = resources.getDimensionPixelSize(R.dimen.page_indicator_padding_bottom);
        addView(pageIndicator, layoutParams);
        // dragScroller runs in flywheel mode; settleScroller decelerates with factor 2.5, so the
        // settle animation slows toward its end.
        dragScroller = new Scroller(context, null, true);
        settleScroller = new Scroller(context, new DecelerateInterpolator(2.5f));
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // A FrameLayout skips onDraw unless this is cleared, and every page is drawn there.
        setWillNotDraw(false);
        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        touchSlop = viewConfig.getScaledTouchSlop();
        minFlingVelocity = viewConfig.getScaledMinimumFlingVelocity();
        maxFlingVelocity = viewConfig.getScaledMaximumFlingVelocity();
        // Glide requests are bound only to an Activity that is not finishing; otherwise
        // glideRequests stays null and loadAdjacentImages loads nothing.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            glideRequests = Glide.with(context);
        }
    }

    /**
     * After a rebuild the indicator shows only with two or more pages, and state 4 is reported
     * whenever any page exists.
     */
    private void refreshPages() {
        rebuildPages(viewWidth, viewHeight);
        if (pageViews != null && pageViews.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            pageIndicator.setPageCount(pageViews.size());
            pageIndicator.setCurrentPage(currentIndex);
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
        if (pageViews != null && pageViews.size() > 0) {
            setScrollState(4);
        }
    }

    /**
     * Drops the old pages and rebuilds all three parallel lists in a fixed order: eventList,
     * urlList, viewList, bannerEvents. Every page is measured and laid out at exactly width x
     * height by hand, since none is added as a child.
     */
    private void rebuildPages(int width, int height) {
        Context context = getContext();
        if (context != null) {
            synchronized (pageViews) {
                for (View view : pageViews) {
                    if (view instanceof ImageView) {
                        Glide.clear((ImageView) view);
                    }
                }
                for (View view : pageViews) {
                    if (view instanceof ImageView) {
                        view.setBackgroundDrawable(null);
                    }
                }
                pageViews.clear();
                pageUrls.clear();
                pageKeys.clear();
                // Each new page gets a distinct negative id, counting down from -1.
                int viewId = NONE;
                int index;
                if (eventList != null) {
                    Iterator<BannerVO> eventIterator = eventList.iterator();
                    while (eventIterator.hasNext()) {
                        BannerVO banner = eventIterator.next();
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ScaleType.CENTER_CROP);
                        imageView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                        imageView.layout(0, 0, width, height);
                        imageView.setId(viewId--);
                        pageKeys.add(banner);
                        // The resize suffix depends on width and height, so a size change also
                        // changes every URL.
                        pageUrls.add(banner.bannerUrl + UserSession.getBannerResizeUrlPostfix(width, height));
                        pageViews.add(imageView);
                    }
                }
                
                // urlList pages take Integer keys counting up from 0, while event pages keep their
                // BannerVO as key.
                index = 0;
                if (urlList != null) {
                    Iterator<String> urlIterator = urlList.iterator();
                    while (urlIterator.hasNext()) {
                        String url = urlIterator.next();
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ScaleType.CENTER_CROP);
                        imageView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                        imageView.layout(0, 0, width, height);
                        imageView.setId(viewId--);
                        pageKeys.add(index++);
                        pageUrls.add(url + UserSession.getBannerResizeUrlPostfix(width, height));
                        pageViews.add(imageView);
                    }
                }

                // keys of the supplied views continue after those of the URL pages
                if (viewList != null) {
                    for (int i = 0; i < viewList.size(); i++) {
                        View view = viewList.get(i);
                        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                        view.layout(0, 0, width, height);
                        view.setId(viewId--);
                        pageKeys.add(index++);
                        if (introBannerUrls != null && i < introBannerUrls.size()) {
                            // The intro image is loaded at once into the child found by this id
                            // inside the supplied view, through loadBannerImage.
                            ImageView imageView = (ImageView) view.findViewById(R.id.article_list_banner_introduce_background);
                            // Intro URLs pair with the supplied views by position, and the list is
                            // kept for later rebuilds.
                            String url = introBannerUrls.get(i) + UserSession.getBannerResizeUrlPostfix(width, height);
                            loadBannerImage(url, imageView);
                            pageUrls.add(url);
                        } else {
                            pageUrls.add(null);
                        }
                        pageViews.add(view);
                    }
                }

                if (bannerEvents != null) {
                    Iterator<BannerVO> eventIterator = bannerEvents.iterator();
                    while (eventIterator.hasNext()) {
                        BannerVO banner = eventIterator.next();
                        ImageView imageView = new ImageView(context);
                        imageView.setScaleType(ScaleType.CENTER_CROP);
                        imageView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                        imageView.layout(0, 0, width, height);
                        imageView.setId(viewId--);
                        pageKeys.add(banner);
                        pageUrls.add(banner.bannerUrl + UserSession.getBannerResizeUrlPostfix(width, height));
                        pageViews.add(imageView);
                    }
                }
            }
        }
        // Every rebuild ends sync mode, loads the images around currentIndex and re-arms
        // auto-advance.
        useSyncLoad = false;
        loadAdjacentImages();
        scheduleAutoAdvance(true);
    }

    /**
     * Keeps Glide loads only for pages near currentIndex: the current page and one neighbour on
     * each side, plus the pages two away when there are more than three pages, all wrapping round.
     * Every other image page is cleared. Example: six pages at index 0 load 0, 1, 5, 2 and 4, and
     * clear 3.
     */
    private void loadAdjacentImages() {
        Context context = getContext();
        if ((context instanceof Activity && ((Activity) context).isFinishing()) || glideRequests == null) {
            return;
        }
        synchronized (pageViews) {
            // Taking the smaller size keeps the lookups within both lists; an out-of-range
            // currentIndex is reset to 0 here.
            int pageCount = Math.min(pageUrls.size(), pageViews.size());
            if (pageCount > 0) {
                if (currentIndex >= pageCount || currentIndex < 0) {
                    currentIndex = 0;
                }
                ArrayList<Integer> loadedIndices = new ArrayList<Integer>();
                View pageView = pageViews.get(currentIndex);
                if (pageView instanceof ImageView) {
                    // SOURCE keeps the downloaded original in Glide's disk cache, so a page
                    // cleared below can be loaded again from disk.
                    glideRequests.load(pageUrls.get(currentIndex)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) pageView);
                }
                loadedIndices.add(currentIndex);
                if (pageCount > 1) {
                    int nextIndex = currentIndex + 1;
                    if (nextIndex >= pageCount) {
                        nextIndex -= pageCount;
                    }
                    // loadedIndices keeps a page from being loaded twice when neighbours coincide,
                    // as with two pages, where next and previous are the same index.
                    if (!loadedIndices.contains(nextIndex)) {
                        loadedIndices.add(nextIndex);
                        pageView = pageViews.get(nextIndex);
                        if (pageView instanceof ImageView) {
                            glideRequests.load(pageUrls.get(nextIndex)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) pageView);
                        }
                    }
                    int prevIndex = currentIndex - 1;
                    if (prevIndex < 0) {
                        prevIndex += pageCount;
                    }
                    if (!loadedIndices.contains(prevIndex)) {
                        loadedIndices.add(prevIndex);
                        pageView = pageViews.get(prevIndex);
                        if (pageView instanceof ImageView) {
                            glideRequests.load(pageUrls.get(prevIndex)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) pageView);
                        }
                    }
                }
                if (pageCount > 3) {
                    int nextIndex = currentIndex + 2;
                    if (nextIndex >= pageCount) {
                        nextIndex -= pageCount;
                    }
                    if (!loadedIndices.contains(nextIndex)) {
                        loadedIndices.add(nextIndex);
                        pageView = pageViews.get(nextIndex);
                        if (pageView instanceof ImageView) {
                            glideRequests.load(pageUrls.get(nextIndex)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) pageView);
                        }
                    }
                    int prevIndex = currentIndex - 2;
                    if (prevIndex < 0) {
                        prevIndex += pageCount;
                    }
                    if (!loadedIndices.contains(prevIndex)) {
                        loadedIndices.add(prevIndex);
                        pageView = pageViews.get(prevIndex);
                        if (pageView instanceof ImageView) {
                            glideRequests.load(pageUrls.get(prevIndex)).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into((ImageView) pageView);
                        }
                    }
                }
                for (int index = 0; index < pageCount; index++) {
                    if (!loadedIndices.contains(index)) {
                        pageView = pageViews.get(index);
                        if (pageView instanceof ImageView) {
                            ImageView imageView = (ImageView) pageView;
                            imageView.setBackgroundDrawable(null);
                            Glide.clear(imageView);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the strip by currentX - lastX and keeps lastScrollX in step for computeScroll. The
     * first movement sets the direction if none is pending; during a drag (state 1) the direction
     * follows the sign of dragOffset, so dragging past the rest point switches which neighbour
     * would be committed.
     */
    private void applyScrollDelta(int currentX, int lastX) {
        int pageCount = pageViews.size();
        if (pageCount > 1) {
            final int deltaX = currentX - lastX;
            if (pendingDirection == NONE) {
                pendingDirection = (deltaX < 0 ? DIRECTION_BACKWARD : DIRECTION_FORWARD);
            }

            pageCount = pageViews.size();
            if (pageCount > 1) {
                lastScrollX += deltaX;
                dragOffset += deltaX;
                if (scrollState == 1) {
                    if (pendingDirection == DIRECTION_FORWARD && dragOffset < 0) {
                        pendingDirection = DIRECTION_BACKWARD;
                    } else if (pendingDirection == DIRECTION_BACKWARD && dragOffset > 0) {
                        pendingDirection = DIRECTION_FORWARD;
                    }
                }
            }
            invalidate();
        }
    }

    private void completeScroll() {
        if (pendingDirection != NONE) {
            boolean isForward = pendingDirection == DIRECTION_FORWARD;
            if (!hasPendingScroll(dragScroller)) {
                hasPendingScroll(settleScroller);
            }
            lastScrollX = 0;
            if (isForward) {
                dragScroller.startScroll(0, 0, 0, -dragOffset, SNAP_DURATION);
            } else {
                dragScroller.startScroll(0, 0, 0, dragOffset, SNAP_DURATION);
            }
            setScrollState(2);
            invalidate();
        }
    }

    /**
     * Notifies scrollListener only on a real change, always with 0 as the first argument.
     */
    private void setScrollState(int newState) {
        if (scrollState != newState) {
            scrollState = newState;
            if (scrollListener != null) {
                scrollListener.onScrollStateChange(0, newState);
            }
        }
    }

    /**
     * When the settle animation ends, the direction is cleared and the state returns to idle.
     */
    private void onScrollerFinished(Scroller scroller) {
        if (scroller == dragScroller) {
            settleToPage(false);
            setScrollState(0);
        } else if (scroller == settleScroller) {
            pendingDirection = NONE;
            setScrollState(0);
        }
    }

    /**
     * Commits to the neighbour in pendingDirection on a fling or when at least SNAP_RATIO of the
     * width is shown, otherwise springs back, then animates dragOffset to 0 over SETTLE_DURATION.
     * On commit, dragOffset is rebased by one width so the picture does not jump: width 1000 and
     * dragOffset 600 forward give index + 1, dragOffset -400 and a scroll of +400. Returns false
     * without acting when dragOffset is 0 or there is only one page.
     */
    private boolean settleToPage(boolean isFling) {
        boolean settled = false;
        if (dragOffset != 0) {
            lastScrollX = 0;
            int pageCount = pageViews.size();
            if (pageCount > 1) {
                int nextIndex;
                float offsetRatio = Math.abs((float) dragOffset / viewWidth);
                // Adding pageCount keeps the later modulo non-negative when stepping back from
                // index 0.
                nextIndex = currentIndex + pageCount;
                int moveDistance;
                if (isFling || offsetRatio >= SNAP_RATIO) {
                    if (pendingDirection == DIRECTION_FORWARD) {
                        moveDistance = viewWidth - dragOffset;
                        ++nextIndex;
                        dragOffset -= viewWidth;
                    } else {
                        moveDistance = -(viewWidth + dragOffset);
                        --nextIndex;
                        dragOffset += viewWidth;
                    }
                } else {
                    moveDistance = -dragOffset;
                }
                nextIndex = nextIndex % pageCount;
                if (currentIndex != nextIndex) {
                    currentIndex = nextIndex;
                    loadAdjacentImages();
                }
                // The indicator and onSpringBack receive the target index at release, before the
                // animation runs.
                pageIndicator.setCurrentPage(currentIndex);
                if (scrollListener != null) {
                    scrollListener.onSpringBack(0, currentIndex);
                }
                settleScroller.startScroll(0, 0, moveDistance, 0, SETTLE_DURATION);
                invalidate();
                settled = true;
            }
        }
        return settled;
    }

    private boolean hasPendingScroll(Scroller scroller) {
        return false;
    }

    /**
     * Steps forward one page, refreshes the indicator and re-posts itself while the window has
     * focus; with fewer than two pages it only hides the indicator and does not re-post.
     */
    private void autoAdvance() {
        if (pageViews != null && pageViews.size() > 1) {
            pageIndicator.setVisibility(View.VISIBLE);
            removeCallbacks(autoAdvanceTask);
            cycleForward();
            pageIndicator.setPageCount(pageViews.size());
            pageIndicator.setCurrentPage(currentIndex);
            if (scrollListener != null) {
                scrollListener.onSpringBack(0, currentIndex);
            }
            if (hasWindowFocus()) {
                postDelayed(autoAdvanceTask, 5000L);
            }
        } else {
            pageIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Always cancels a pending run first, so repeated calls never stack; true re-arms the 5000 ms
     * wait only with window focus and at least two pages.
     */
    private void scheduleAutoAdvance(boolean flag) {
        removeCallbacks(autoAdvanceTask);
        if (flag && hasWindowFocus() && pageViews != null && pageViews.size() > 1) {
            postDelayed(autoAdvanceTask, 5000L);
        }
    }

    /**
     * In sync mode a synchronous load is tried first and used if it returns a bitmap. Otherwise
     * the image is requested asynchronously, with a quality suffix scaled by the model's adaptive
     * download ratio (1.0 when there is no model), and loadingListener repaints on completion.
     */
    private void loadBannerImage(String url, ImageView imageView) {
        Bitmap bitmap = null;
        if (useSyncLoad) {
            bitmap = ImageLoaderManager2.getInstance().loadImageSync(url + UserSession.getImageQualityPostfix());
        }
        if (bitmap == null) {
            ComicoModel model = ((ComicoApplication) getContext().getApplicationContext()).getModel();
            float ratio = (model != null) ? model.getAdaptiveDownloadRatio() : 1.0f;
            ImageLoaderManager2.getInstance().displayImage(url + UserSession.getImageQualityPostfix(ratio), imageView, loadingListener);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

}  // class SlideScrollView
