/*
 * Extends ListView to keep a running vertical scroll offset in pixels by comparing the on-screen
 * top of list rows between successive onScroll callbacks. The inner tracker maps adapter positions
 * to child tops for the visible rows. onScroll takes the shift of the first row present in both
 * the old and new snapshot, records a direction from its sign and subtracts it from
 * scrollPositionY. For a ContentPurchaseAdapter of list type 2097153, clearTrackingScroll
 * snapshots which fold rows are visible, and the next onLayout compares against that snapshot,
 * corrects the offset and reports it to the ScrollPositionListener. It also forwards scroll
 * callbacks to a delegate, calls a draw listener around child drawing, and can swallow every
 * touch.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.Dictionary;
import java.util.Hashtable;

public class TrackingListView extends ListView implements OnScrollListener {
    /**
     * Values of scrollDirection: SCROLL_UP when the compared row's top moved up on screen
     * (negative delta), SCROLL_DOWN when it moved down, SCROLL_NONE when nothing moved or no row
     * could be compared.
     */
    public static final int SCROLL_NONE = 0;
    public static final int SCROLL_UP = 1;
    public static final int SCROLL_DOWN = 2;
    
    private static final String TAG = TrackingListView.class.getSimpleName();
    private ListDrawListener drawListener;
    private ScrollPositionListener positionListener;
    private OnScrollListener scrollDelegate;
    
    private ScrollPositionTracker scrollTracker;
    /**
     * Accumulated offset in pixels; it grows as rows move up on screen. It is only clamped in the
     * bottom case of onLayout, and callers can overwrite it through forceSetScrollPositionY.
     */
    private int scrollPositionY = 0;
    private int scrollDirection = SCROLL_NONE;
    /**
     * While true, both touch methods report every event as handled without passing it to ListView,
     * so the list neither scrolls nor lets children see touches.
     */
    private boolean touchBlocked = false;
    /**
     * Set to true by the tracker when the list reaches its top; only setMovedToTop clears it.
     */
    private boolean movedToTop = false;
    
    /**
     * This flag and the two fields below form a snapshot taken by clearTrackingScroll; onLayout
     * reads them once and then resets all three.
     */
    private boolean trackingPending = false;     // pending to track scroll position
    private int foldPosition = 0;    
    private boolean hasFoldItemVisible = false;
       
    /**
     * Row height used by the tracker to estimate where rows that left the screen would now be; it
     * stays at its previous value (initially 0) unless the adapter is a ContentPurchaseAdapter.
     */
    private int itemHeight;
    
    public TrackingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    public TrackingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof ContentPurchaseAdapter) {
            ContentPurchaseAdapter contentAdapter = (ContentPurchaseAdapter) adapter;
            itemHeight = contentAdapter.getItemHeightByType();
        }
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {        
        // The list registers itself as its own OnScrollListener in init, so outside listeners must
        // go through this delegate to receive callbacks.
        if (scrollDelegate != null) {
            scrollDelegate.onScrollStateChanged(view, scrollState);
        }        
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {        
        // calculate the scroll delta
        int scrollDeltaY = scrollTracker.calculateScrollY(firstVisibleItem, visibleItemCount);
        if (scrollDeltaY < 0) {
            scrollDirection = SCROLL_UP;
        }
        else if (scrollDeltaY > 0) {
            scrollDirection = SCROLL_DOWN;
        }
        else {
            scrollDirection = SCROLL_NONE;
        }        
        // Subtracting keeps the offset rising as content moves up: a delta of -40 adds 40 pixels.
        scrollPositionY -= scrollDeltaY;

        if (scrollDelegate != null) {
            scrollDelegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true while blocked claims the whole gesture, so children never receive it.
        return touchBlocked ? true : super.onInterceptTouchEvent(event);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchBlocked ? true : super.onTouchEvent(event);
    }
    
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The pre-draw hook runs beneath the children and the second hook runs over them, so a
        // listener can paint both a background and an overlay.
        if (drawListener != null) {
            drawListener.onListPreDraw(canvas);
        }

        super.dispatchDraw(canvas);

        if (drawListener != null) {
            drawListener.onListDraw(canvas);
        }
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Only the first layout after clearTrackingScroll does this work; later layouts skip
        // straight to the resets at the end.
        if (trackingPending) {
            // initiate scroll tracking
            if (scrollTracker != null) {
                // Rebuilding the baseline from the new layout keeps the next onScroll from reading
                // the change in row heights as scrolling.
                scrollTracker.clear();
                scrollTracker.updatePositions(getFirstVisiblePosition(), getChildCount());
            }

            // track scroll position
            ListAdapter listAdapter = getAdapter();
            if (listAdapter != null && listAdapter instanceof ContentPurchaseAdapter) {
                ContentPurchaseAdapter adapter = (ContentPurchaseAdapter) listAdapter;
                if (adapter.getListType() == 2097153) {
                    // The local hasFoldItemVisible and itemHeight shadow the fields; the
                    // this.hasFoldItemVisible field still holds the snapshot taken before layout.
                    boolean hasFoldItemVisible = hasFoldItemVisible();
                    boolean changed2TrackPosition = false;
                    int lastVisiblePosition = getChildCount() - 1;
                    int position = getFoldItemPosition();
                    int itemHeight = adapter.getItemHeightByType();
                    int foldItemHeight = adapter.getFoldItemHeight();
                    // Pixels gained or lost when a row switches between normal and fold height,
                    // for example 300 - 120 = 180.
                    int heightDelta = itemHeight - foldItemHeight;
                    
                    // The four branches cover every combination of fold rows visible before (the
                    // field) and now (the local).
                    if (!this.hasFoldItemVisible && !hasFoldItemVisible) {
                        // no fold item exists before and now
                        if (foldPosition + position == 0) {
                            // the relative position of fold item is not changed
                            if (position > 0) {
                                scrollPositionY += heightDelta;
                            }
                            else if (position < 0) {
                                scrollPositionY -= heightDelta;
                            }
                            changed2TrackPosition = true;
                        }
                    }
                    else if (this.hasFoldItemVisible && !hasFoldItemVisible) {
                        // fold item exists before but not now
                        if (position < 0) {
                            // the relative position of fold item is changed
                            boolean isBottom = (adapter.getCount() - 1 == getLastVisiblePosition() 
                                    && getChildAt(lastVisiblePosition).getBottom() <= getBottom());                            
                            // isBottom holds when the adapter's last item is the last visible row
                            // and that row's bottom lies within the list's bottom edge.
                            if (isBottom) {
                                // scroll to bottom
                                int contentHeight = 0;
                                // Sums the full content height by view type, using the heights the
                                // adapter reports for types 0, 1, 3 and 4; other types add nothing
                                // and dividers are not counted.
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    final int type = adapter.getItemViewType(i);
                                    switch (type) {
                                    case 0:
                                        contentHeight += adapter.getTopSpaceHeight();
                                        break;
                                    case 1:
                                        contentHeight += adapter.getBottomSpaceHeight();
                                        break;
                                    case 3:
                                        contentHeight += itemHeight;
                                        break;
                                    case 4:
                                        contentHeight += foldItemHeight;
                                        break;
                                    default:
                                        break;
                                    }
                                }                                
                                // The offset becomes content height minus viewport, for example
                                // 3000 - 1200 = 1800, or 0 when the content is shorter than the
                                // list.
                                scrollPositionY = Math.max(0, contentHeight - getMeasuredHeight());
                            }
                            else {
                                // Not at the bottom, so only the height change of the moved fold
                                // row is taken off the offset.
                                scrollPositionY -= heightDelta;
                            }
                            changed2TrackPosition = true;
                        }
                    }
                    else if (!this.hasFoldItemVisible && hasFoldItemVisible) {
                        // no fold item exists before but now a fold item shows up
                        if (foldPosition < 0) {
                            // the relative position of fold item is changed
                            scrollPositionY += heightDelta;
                            changed2TrackPosition = true;
                        }
                    }
                    else {
                        // fold item exists before and now
                        if (position == 0) {
                            // the relative position of fold item is not changed                            
                            boolean isBottom = (adapter.getCount() - 1 == getLastVisiblePosition() 
                                    && getChildAt(lastVisiblePosition).getBottom() <= getBottom());
                            if (isBottom) {
                                // scroll to bottom
                                int contentHeight = 0;
                                for (int i = 0; i < adapter.getCount(); i++) {
                                    final int type = adapter.getItemViewType(i);
                                    switch (type) {
                                    case 0:
                                        contentHeight += adapter.getTopSpaceHeight();
                                        break;
                                    case 1:
                                        contentHeight += adapter.getBottomSpaceHeight();
                                        break;
                                    case 3:
                                        contentHeight += itemHeight;
                                        break;
                                    case 4:
                                        contentHeight += foldItemHeight;
                                        break;
                                    default:
                                        break;
                                    }
                                }                                
                                scrollPositionY = Math.max(0, contentHeight - getMeasuredHeight());
                            }
                            changed2TrackPosition = true;
                        }
                    }
                    
                    // The listener hears only when one of the branches above matched, not on every
                    // pending layout.
                    if (changed2TrackPosition && positionListener != null) {
                        positionListener.onScrollPositionUpdate(scrollPositionY);
                    }
                }
            }
        }
        // These resets run on every layout, so a snapshot never carries over to a later layout.
        trackingPending = false;
        hasFoldItemVisible = false;
        foldPosition = 0;
    }


    /**
     * Receives the canvas before and after ListView draws its children.
     */
    public interface ListDrawListener {
        void onListPreDraw(Canvas canvas);
        void onListDraw(Canvas canvas);
    }
    
    public void setOnListDrawListener(ListDrawListener listener) {
        drawListener = listener;
        
        // initiate scroll tracking
        scrollTracker = new ScrollPositionTracker();
    }
    
    public interface ScrollPositionListener {
        void onScrollPositionUpdate(int scrollPositionY);
    }
    
    public void setOnScrollPositionUpdateListener(ScrollPositionListener listener) {
        positionListener = listener;
    }
    
    public void setOnScrollDelegate(OnScrollListener onScrollDelegate) {
        this.scrollDelegate = onScrollDelegate;
    }
    
    public int getScrollPositionY() {
        return scrollPositionY;
    }
    
    /**
     * Later onScroll deltas build on this value.
     */
    public void forceSetScrollPositionY(int scrollPositionY) {
        this.scrollPositionY = scrollPositionY;
    }
    
    public int getScrollDirection() {
        return scrollDirection;
    }
    
    public void blockTouchEvent(boolean blocked) {
        touchBlocked = blocked;
    }

    public boolean isMovedToTop() {
        return movedToTop;
    }
    
    public void setMovedToTop(boolean movedToTop) {
        this.movedToTop = movedToTop;
    }

    /**
     * Call this before a change that alters row layout; it snapshots fold-row visibility and
     * position, and the next onLayout compares them with the new state.
     */
    public void clearTrackingScroll() {
        trackingPending = true;
        
        hasFoldItemVisible = hasFoldItemVisible();
        foldPosition = getFoldItemPosition();
    }
    
    private boolean hasFoldItemVisible() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter != null && listAdapter instanceof ContentPurchaseAdapter) {
            ContentPurchaseAdapter adapter = (ContentPurchaseAdapter) listAdapter;
            if (adapter.getListType() == 2097153) {
                int firstVisiblePosition = getFirstVisiblePosition();
                // Scans adapter positions from the first visible one through first + childCount -
                // 1 and stops at the first view type 4.
                for (int i = firstVisiblePosition; i < getChildCount() + firstVisiblePosition; i++) {
                    int type = adapter.getItemViewType(i);
                    if (type == 4) {
                        return true;
                    }
                }
            }
        }
        // Also false when the adapter is missing, of another class, or of another list type.
        return false;
    }
    
    private int getFoldItemPosition() {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter != null && listAdapter instanceof ContentPurchaseAdapter) {
            ContentPurchaseAdapter adapter = (ContentPurchaseAdapter) listAdapter;
            if (adapter.getListType() == 2097153) {
                // Outside the fold list type this method returns 0, so onLayout sees no relative
                // change.
                return adapter.findFoldItemPosition(getFirstVisiblePosition(), getLastVisiblePosition());
            }
        }
        return 0;
    }
    
    private void init() {
        scrollTracker = new ScrollPositionTracker();
        // Registering itself is what makes onScroll feed the tracker; a later setOnScrollListener
        // call from outside would replace it and stop tracking.
        setOnScrollListener(this);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Keeps the last snapshot of adapter position to child top and turns two snapshots into a
     * pixel delta.
     */
    private class ScrollPositionTracker {
        private Dictionary<Integer, Integer> cache = new Hashtable<Integer, Integer>();
        /**
         * Null until the first update and after clear; keys are adapter positions and values are
         * child tops.
         */
        private SparseArray<Integer> positions;
        
        /**
         * Returns newTop minus oldTop for the smallest position present in both snapshots, or 0
         * when there was no earlier snapshot or no position is shared.
         */
        public int calculateScrollY(int firstVisibleItem, int visibleItemCount) {
            int scrollDeltaY = 0;
            
            // The old array must be held before updatePositions replaces the field, since the
            // comparison needs both.
            SparseArray<Integer> oldPositions = positions;            
            updatePositions(firstVisibleItem, visibleItemCount);
            
            if (oldPositions != null) {
                // calculate the scroll delta
                SparseArray<Integer> sourcePositions = oldPositions;
                
                if (oldPositions.size() > 1) {                
                    // SparseArray keys ascend, so startItem is the largest old position and
                    // endItem the smallest.
                    final int startItem = oldPositions.keyAt(oldPositions.size() - 1);
                    final int endItem = oldPositions.keyAt(0);
                    
                    // adjust the top-visible and last-visible items if the list has scrolled past the update point                    
                    int itemGap = firstVisibleItem - startItem;
                    int lastItemGap = (firstVisibleItem + visibleItemCount) - endItem;
                    // A positive gap means the new first row lies past every old row. Old
                    // positions are shifted forward by the gap in rows at itemHeight plus divider
                    // each, for example old 3..6 with first visible 10 gives a gap of 4, so old
                    // row 6 is compared as row 10.
                    if (itemGap > 0) {
                        sourcePositions = new SparseArray<Integer>();
                        for (int i = 0; i < oldPositions.size(); i++) {
                            Integer key = oldPositions.keyAt(i);
                            sourcePositions.put(key + itemGap, 
                                    oldPositions.get(key) + (itemHeight + getDividerHeight()) * itemGap);
                        }
                        oldPositions.clear();
                        // Nulling the reference stops the clear at the end from emptying the
                        // shifted copy's source a second time.
                        oldPositions = null;
                    }
                    else if (lastItemGap < 0 && firstVisibleItem == 0 && getChildAt(0).getTop() == 0) {
                        // the list has scrolled to the top
                        if (oldPositions != null) {
                            oldPositions.clear();
                        }
                        // Reached when the new rows all lie before the old ones, position 0 is
                        // visible and its top is flush with the list.
                        setMovedToTop(true);
                        // onScroll subtracts this return value from scrollPositionY, so returning
                        // it resets the offset to exactly 0.
                        return scrollPositionY;
                    }
                }

                // sweep all positions in order to find out the first item we have            
                for (int i = 0; i < sourcePositions.size(); i++) {
                    // The shared positions keep their ascending order, so the first match is the
                    // topmost row visible in both snapshots.
                    Integer key = sourcePositions.keyAt(i);
                    int oldPosY = sourcePositions.get(key);
                    Integer newPosY = positions.get(key);
                    if (newPosY != null) {
                        scrollDeltaY = newPosY - oldPosY;
                        break;
                    }
                }
            }
            
            if (oldPositions != null) {
                oldPositions.clear();
            }
            
            return scrollDeltaY;
        }
        
        public void updatePositions(int firstVisibleItem, int visibleItemCount) {
            // A fresh array each time keeps the reference held by calculateScrollY unchanged.
            positions = new SparseArray<Integer>();
            for (int i = 0; i < visibleItemCount; i++) {
                View child = getChildAt(i);
                if (child != null) {
                    int position = firstVisibleItem + i;                
                    // Positions of null children are left out, so they cannot be matched.
                    positions.put(position, child.getTop());                
                }
            }        
        }
        
        public void clear() {
            positions.clear();
            positions = null;
        }
    }
}
