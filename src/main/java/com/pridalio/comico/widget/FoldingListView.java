/*
 * Container that folds a main view under a scrolling header. A wrapper FrameLayout created in
 * initLayout holds the main, footer and header views set through setExtraViews. onMeasure lays out
 * the header and main views by hand and records foldHeight, the main view's height. dispatchDraw
 * uses foldHeight with the scroll position to shift the main view by foldingRatio, to move the
 * header in normal mode, and to darken the folded area with a black overlay. dispatchTouchEvent
 * sends touches on the visible part of the main view to it, offset to match that shift, sends
 * cancels after interception requests, and filters clicks on ignored views. Every hit test and
 * drawing step reads the scroll position from getScrollY, or from manualScrollOffsetY in manual
 * mode.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridalio.comico.R;

import java.util.ArrayList;
import java.util.Iterator;

public class FoldingListView extends FrameLayout
{
    /**
     * Normal: the header is drawn starting below the main view and slides up over it as the view
     * scrolls. Bottom-above: the main view is laid out below a header of topViewHeight, and the
     * header stays in place.
     */
    public static final int FOLDING_MODE_NORMAL = 0;
    public static final int FOLDING_MODE_BOTTOM_ABOVE = 1;

    private final String tag = FoldingListView.class.getSimpleName();

    /**
     * Marks an unset pointer id or view id.
     */
    private static final int noValue = -1;

    /**
     * System touch slop in pixels; movement beyond it on either axis counts as a scroll.
     */
    private int touchSlop;
    private int activePointerId = noValue;
    private int downX;
    private int downY;
    /**
     * Set once a drag passes the slop. It is held until an UP, CANCEL or OUTSIDE reaches the end
     * of dispatchTouchEvent while no handler disallows interception.
     */
    private boolean scrolling = false;

    private int foldingMode = FOLDING_MODE_NORMAL;

    /**
     * Measured height of the main view, which is also how far the header travels before it stops;
     * 0 until the first measure.
     */
    private int foldHeight;
    /**
     * The main view is translated by scrollY * (1 - foldingRatio); with 0.7 and scrollY 100 that
     * is 30 px up.
     */
    private float foldingRatio = 0.7f;
    private Drawable overlayDrawable;
    private boolean useOverlay = true;

    /**
     * Set only when the header contains R.id.option_item_container; isInContentArea can subtract
     * it.
     */
    private int optionItemHeight = 0;

    /**
     * When set, a non-visible view with this id inside the header trims topVisibilityOffset from
     * the header's excluded touch area, on the side given by the gravity.
     */
    private int topVisibilityCheckId = noValue;
    private int topVisibilityGravity = noValue;
    private int topVisibilityOffset = 0;

    /**
     * Scratch rectangles reused across events; excludeRect holds the header's hit area.
     */
    private Rect childRect = new Rect();
    private Rect excludeRect = new Rect();
    private Rect tempRect = new Rect();

    private View mainView;
    private View headerView;
    private View footerView;

    private ScrollListener scrollListener = null;
    private MeasureListener measureListener = null;

    private ArrayList<DisallowInterceptQuery> touchHandlers = new ArrayList<DisallowInterceptQuery>();
    private ArrayList<View> clickIgnoreViews = new ArrayList<View>();

    /**
     * Per-gesture flags: disallowIntercept and handlerDisallow are reset on UP or CANCEL, and
     * cancelPending after each dispatch.
     */
    private boolean disallowIntercept = false;
    private boolean handlerDisallow = false;
    private boolean cancelPending = false;

    /**
     * Child of the main view that intercepted in onInterceptTouchEvent. onTouchEvent routes events
     * to it until it refuses an UP or CANCEL or the gesture ends.
     */
    private View touchedChild;
    private boolean forcedScroll;   /* If TRUE, call setScrollY() by force */
    private boolean manualScroll;   /* If TRUE, use manual scroll */

    private int manualScrollOffsetY;
    /**
     * dispatchTouchListener can consume an event before any routing; externalTouchListener
     * receives what is sent to the main view.
     */
    private View.OnTouchListener dispatchTouchListener = null;
    private View.OnTouchListener externalTouchListener = null;

    private int listHeight;
    private int listHeightType = 0;
    /**
     * Footer heights keyed by type; computeVerticalScrollRange reads the entry for listHeightType
     * and falls back to 0.
     */
    private SparseArray<Integer> listHeights = new SparseArray<Integer>();

    /**
     * Measured header height; in bottom-above mode the main view is laid out and hit-tested this
     * far down.
     */
    private int topViewHeight;

    public FoldingListView(Context context)
    {
        super(context);

        initLayout();
    }

    public FoldingListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initLayout();
    }

    public FoldingListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // The main view must be a ViewGroup. Each of its children is hit-tested in this view's
        // coordinates by shifting the child rect down by topViewHeight in bottom-above mode and up
        // by the current scroll.
        if (mainView != null)
        {
            if (externalTouchListener != null)
            {
                mainView.getHitRect(childRect);

                if (childRect.contains((int) ev.getX(), (int) ev.getY()))
                {
                    // The listener only observes the event here; its return value does not affect
                    // interception.
                    externalTouchListener.onTouch(mainView, ev);
                }
            }

            ViewGroup mainContainer = (ViewGroup) mainView;

            for (int i = 0; i < mainContainer.getChildCount(); ++i)
            {
                View child = mainContainer.getChildAt(i);
                child.getHitRect(childRect);

                if (foldingMode == FOLDING_MODE_BOTTOM_ABOVE)
                {
                    childRect.offset(0, topViewHeight);
                }

                int scrollY = (manualScroll ? manualScrollOffsetY : getScrollY());

                // Example: a child spanning 0..200 with scrollY 50 is tested at -50..150.
                childRect.offset(0, -scrollY);

                if (childRect.contains((int) ev.getX(), (int) ev.getY()))
                {
                    if (child instanceof ViewGroup)
                    {
                        ViewGroup childContainer = (ViewGroup) child;

                        // The child is asked directly. If it wants the gesture, this view
                        // intercepts and onTouchEvent later forwards events to it.
                        if (childContainer.onInterceptTouchEvent(ev))
                        {
                            touchedChild = child;

                            return true;
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        boolean result;

        if (touchedChild != null)
        {
            // Applies the same coordinate shift as onInterceptTouchEvent; events outside the
            // shifted rect fall back to FrameLayout handling.
            touchedChild.getHitRect(childRect);

            if (foldingMode == FOLDING_MODE_BOTTOM_ABOVE)
            {
                childRect.offset(0, topViewHeight);
            }

            int scrollY = (manualScroll ? manualScrollOffsetY : getScrollY());

            childRect.offset(0, -scrollY);

            if (childRect.contains((int) ev.getX(), (int) ev.getY()))
            {
                // The child keeps the gesture while it returns true; a refused UP or CANCEL
                // releases it.
                if ((result = touchedChild.onTouchEvent(ev)) == false)
                {
                    if (ev.getAction() == MotionEvent.ACTION_CANCEL ||
                            ev.getAction() == MotionEvent.ACTION_UP)
                    {
                        touchedChild = null;
                    }
                }

                return result;
            }
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {
        // The flags here treat every call as a disallow request, whatever value is passed; the
        // argument is only forwarded to super. If any registered handler reports a request,
        // handlerDisallow makes dispatchTouchEvent consume events itself. Otherwise, cancelPending
        // sends one CANCEL to the main view on the next dispatch.
        if (touchHandlers.size() > 0)
        {
            boolean hasRequest = false;

            for (Iterator<DisallowInterceptQuery> it = touchHandlers.iterator(); it.hasNext();)
            {
                DisallowInterceptQuery handler = it.next();

                if (handler.isRequestForDisallowTouchIntercept() == true)
                {
                    hasRequest = true;

                    break;
                }
            }

            if (hasRequest == true)
            {
                handlerDisallow = true;
            }
            else
            {
                cancelPending = true;
            }
        }
        else
        {
            cancelPending = true;
        }

        this.disallowIntercept = true;

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // Cleared so that a missing header excludes nothing from the routing below.
        excludeRect.setEmpty();
        /**
         * ListView 터치 동작을 제어하기 위해서 느슨하게 Touch 이벤트를 ListView로 전달한다.
         * 스크롤 상태라면 모든 Touch 이벤트를 ListView로 전달한다.
         */
        if (scrolling == false)
        {
            // Once true, it stays true until the gesture ends, so later moves are not re-checked.
            scrolling = detectScrollGesture(ev);
        }
        /**
         * 외부에서 TouchListener를 설정했을때에는 Listener의 리턴값에 따라서 Touch 동작을 결정한다.
         */
        if (dispatchTouchListener != null)
        {
            // A consuming listener stops all further handling, including the flag resets at the
            // end of this method.
            if (dispatchTouchListener.onTouch(this, ev) == true)
            {
                return true;
            }
        }
        if(mainView != null)
        {
            /**
             * this.requestDisallowInterceptTouchEvent()함수에서 플래그가 set되면 취소한다.
             */
            if (cancelPending == true)
            {
                // A copy is cancelled so the original event reaches the rest of this method
                // unchanged.
                MotionEvent cancelEvent = MotionEvent.obtain(ev);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);

                mainView.dispatchTouchEvent(cancelEvent);

                // 외부에서 리스너를 설정한 경우
                if (externalTouchListener != null)
                {
                    externalTouchListener.onTouch(mainView, cancelEvent);
                }

                cancelEvent.recycle();
            }
            else
            {
                // Routes to the main view unless interception was disallowed without a handler
                // backing it.
                if (disallowIntercept == false || (disallowIntercept == true && handlerDisallow == true))
                {
                    if (headerView != null)
                    {
                        headerView.getHitRect(excludeRect);

                        if (topVisibilityCheckId > 0)
                        {
                            View officialTab = headerView.findViewById(topVisibilityCheckId);

                            // When the checked view is hidden, the excluded header area shrinks by
                            // topVisibilityOffset from its top or bottom, so that strip can reach
                            // the main view.
                            if (officialTab.getVisibility() != View.VISIBLE)
                            {
                                if (topVisibilityGravity == Gravity.TOP)
                                {
                                    excludeRect.top += topVisibilityOffset;
                                }
                                else if (topVisibilityGravity == Gravity.BOTTOM)
                                {
                                    excludeRect.bottom -= topVisibilityOffset;
                                }
                            }
                        }
                    }
                    int scrollY = (manualScroll ? manualScrollOffsetY : getScrollY());
                    float currentY = ev.getY();

                    // mainHit is true only while the main view is not fully folded and the touch
                    // is above its visible bottom. Example: foldHeight 400 and scrollY 100 accept
                    // y up to 300; at scrollY 400 or more nothing is routed.
                    boolean mainHit = (scrollY >= foldHeight ? false :
                            (currentY > (foldHeight - scrollY) ? false : true));

                    mainView.getHitRect(childRect);

                    // The strict comparison also rejects y exactly at the band edge, and touches
                    // inside the header's hit area are left to the header.
                    if (mainHit == true &&
                            (currentY < Math.max(0, foldHeight - scrollY) &&
                                    childRect.contains((int) ev.getX(), (int) currentY)) &&
                            excludeRect.contains((int) ev.getX(), (int) ev.getY()) == false)
                    {
                        // 이 함수를 통해 들어온 다른 Touch 이벤트를 위해 Offset이 적용된 새로운 Event로 호출해야됨
                        MotionEvent offsetEvent = MotionEvent.obtain(ev);

                        // The copy is moved into the main view's coordinates. Normal mode adds
                        // back the translation from dispatchDraw: scrollY 100 with ratio 0.7 adds
                        // 30. Bottom-above mode subtracts the header height.
                        if (foldingMode == FOLDING_MODE_NORMAL)
                        {
                            // 자식들의 접힘 비율에 따라서 Touch 이벤트 offset 위치 조절
                            offsetEvent.offsetLocation(0.f, scrollY * (1.f - foldingRatio));
                        }
                        else if (foldingMode == FOLDING_MODE_BOTTOM_ABOVE)
                        {
                            offsetEvent.offsetLocation(0.f, -topViewHeight);
                        }

                        mainView.dispatchTouchEvent(offsetEvent);

                        // 외부에서 리스너를 설정한 경우
                        if (externalTouchListener != null)
                        {
                            externalTouchListener.onTouch(mainView, offsetEvent);
                        }

                        // Recycled after both the main view and the external listener have seen
                        // it.
                        offsetEvent.recycle();
                    }
                }
            }
        }
        // A pending cancel is used up by this one event.
        cancelPending = false;

        int action = ev.getAction();

        // The end of a gesture clears the disallow state and the intercepting child.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
        {
            this.disallowIntercept = false;
            this.handlerDisallow = false;

            this.touchedChild = null;
        }

        // excludeRect is rebuilt after routing, using the same header rules, for the footer and
        // click checks below.
        if (headerView == null)
        {
            excludeRect.set(0, 0, 0, 0);
        }
        else
        {
            headerView.getHitRect(excludeRect);

            if (topVisibilityCheckId > 0)
            {
                View officialTab = headerView.findViewById(topVisibilityCheckId);

                if (officialTab.getVisibility() != View.VISIBLE)
                {
                    if (topVisibilityGravity == Gravity.TOP)
                    {
                        excludeRect.top += topVisibilityOffset;
                    }
                    else if (topVisibilityGravity == Gravity.BOTTOM)
                    {
                        excludeRect.bottom -= topVisibilityOffset;
                    }
                }
            }
        }

        // An UP inside the header area is sent to the footer as a CANCEL instead of a release.
        if (footerView != null && action == MotionEvent.ACTION_UP)
        {
            if (excludeRect.contains((int) ev.getX(), (int) ev.getY()))
            {
                // 이 함수를 통해 들어온 다른 Touch 이벤트를 위해 외부에서 새롭게 Event를 생성하여 호출해야됨
                MotionEvent cancelEvent = MotionEvent.obtain(ev);

                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);

                footerView.dispatchTouchEvent(cancelEvent);

                cancelEvent.recycle();
            }
        }
        /**
         * TouchHandler에서 TouchIntercept를 요청하지 않은 경우에만 super 함수를 호출한다.
         */
        if (handlerDisallow == false)
        {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            /**
             * 스크롤 상태가 아니고 ACTION_UP 이벤트인 경우에만 clickIgnoreViews add함수에 의해 Ignore으로 등록된 View의 Rect안에 Motion 좌표가 있다면 Touch Reset.
             */
            if (scrolling == false && action == MotionEvent.ACTION_UP &&
                    excludeRect.contains(x, y) == false && clickIgnoreViews.size() > 0)
            {
                boolean isClickIgnoreZone = false;

                for (Iterator<View> it = clickIgnoreViews.iterator(); it.hasNext();)
                {
                    View view = it.next();

                    view.getHitRect(tempRect);

                    if (tempRect.contains(x, y) == true)
                    {
                        isClickIgnoreZone = true;
                        break;
                    }
                }

                // Every ignore view receives the UP, then the event is rewritten as CANCEL, so
                // super dispatches a cancel to the regular children.
                if (isClickIgnoreZone == true)
                {
                    for (Iterator<View> it = clickIgnoreViews.iterator(); it.hasNext();)
                    {
                        it.next().dispatchTouchEvent(ev);
                    }

                    ev.setAction(MotionEvent.ACTION_CANCEL);    // View에 전달된 이벤트를 취소처리
                }
            }

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE)
            {
                scrolling = false;
            }

            return super.dispatchTouchEvent(ev);
        }

        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The first pass measures all children normally. The header and main views are then
        // re-measured and laid out by hand, and the final super call measures again with their
        // updated layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        int headerHeight = 0;
        int mainHeight = 0;

        if (headerView != null)
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) headerView.getLayoutParams();

            // Layout params are overwritten: MATCH_PARENT becomes the parent's pixel size and
            // WRAP_CONTENT the last measured height, so later passes see fixed values. If that
            // height is still 0, the header is measured UNSPECIFIED.
            if (lp.width == LayoutParams.MATCH_PARENT)
            {
                lp.width = parentWidth;
            }

            if (lp.height == LayoutParams.MATCH_PARENT)
            {
                lp.height = parentHeight;
            }
            else if (lp.height == LayoutParams.WRAP_CONTENT)
            {
                lp.height = headerView.getMeasuredHeight();
            }

            // Width is AT_MOST the resolved width; a positive height is enforced EXACTLY.
            int widthMS = MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.AT_MOST);
            int heightMS = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) :
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

            headerView.measure(widthMS, heightMS);
            // Placed at the top-left during measure; dispatchDraw moves it by translation.
            headerView.layout(0, 0, headerView.getMeasuredWidth(), headerView.getMeasuredHeight());

            topViewHeight = headerView.getMeasuredHeight();
            headerHeight = topViewHeight;

            View container = headerView.findViewById(R.id.option_item_container);

            if (container != null)
            {
                // Recorded only when the header holds the option row; otherwise the previous value
                // stays.
                optionItemHeight = getResources().getDimensionPixelSize(R.dimen.content_list_item_option_item_height);
            }
        }

        if (mainView != null)
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mainView.getLayoutParams();

            if (lp.width == LayoutParams.MATCH_PARENT)
            {
                lp.width = parentWidth;
            }

            if (lp.height == LayoutParams.MATCH_PARENT)
            {
                lp.height = parentHeight;
            }
            else if (lp.height == LayoutParams.WRAP_CONTENT)
            {
                lp.height = mainView.getMeasuredHeight();
            }

            // Main view width is exact, and its height is capped by the resolved height.
            mainView.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST));

            // Bottom-above mode places the main view directly below the header.
            if (foldingMode != FOLDING_MODE_BOTTOM_ABOVE)
            {
                mainView.layout(0, 0, mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
            }
            else
            {
                mainView.layout(0, topViewHeight,
                        mainView.getMeasuredWidth(), mainView.getMeasuredHeight() + topViewHeight);
            }

            // A changed main height drops the overlay, so dispatchDraw rebuilds it with new
            // bounds.
            if (foldHeight > 0)
            {
                if (foldHeight != mainView.getMeasuredHeight())
                {
                    overlayDrawable = null; /* Changed measure size */
                }
            }

            foldHeight = mainView.getMeasuredHeight();

            mainHeight = foldHeight;
        }

        if (footerView != null)
        {
            footerView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        /**
         * 접힘 기능에 필요한 높이 값을 Listener로 전달한다.
         */
        if (measureListener != null)
        {
            // Receives the header and main heights, each 0 when that view is absent.
            measureListener.onMeasureFinish(headerHeight, mainHeight);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas)
    {
        // The overlay is created lazily in black, sized to the main view's measured bounds.
        if (mainView != null && overlayDrawable == null)
        {
            overlayDrawable = new ColorDrawable(
                    getResources().getColor(R.color.color_black));

            overlayDrawable.setBounds(0, 0, mainView.getMeasuredWidth(), mainView.getMeasuredHeight());
        }

        int scrollY = (manualScroll ? manualScrollOffsetY : getScrollY());

        // Normal mode: the main view is shifted up by scrollY * (1 - foldingRatio), and the header
        // starts at foldHeight and rises with the scroll until it reaches 0. Example: foldHeight
        // 400 and scrollY 150 put the header at 250; scrollY 500 keeps it at 0.
        if (foldingMode == FOLDING_MODE_NORMAL)
        {
            // 스크롤에 따른 컨텐츠 접힘 처리
            if (mainView != null)
            {
                mainView.setTranslationY(-scrollY * (1.f - foldingRatio));
            }

            if (headerView != null)
            {
                // 탭이 화면 상단을 벗어나고 나서는 y 변경 금지 처리
                headerView.setTranslationY(foldHeight + Math.max(-scrollY, -foldHeight));
            }
        }
        else if (foldingMode == FOLDING_MODE_BOTTOM_ABOVE)
        {
            if (mainView != null)
            {
                // Bottom-above mode leaves the header untranslated and applies the same shift
                // below it.
                mainView.setTranslationY(-scrollY * (1.f - foldingRatio) + topViewHeight);
            }
        }

        super.dispatchDraw(canvas);
        /**
         * 자식들이 그려진 후에 Overlay 껴서 스크롤 중에도 부드럽게 visible 하도록 한다 (0~70% 불투명도)
         */
        if (useOverlay == true && mainView != null)
        {
            if (foldingMode == FOLDING_MODE_NORMAL)
            {
                canvas.save();
                // The overlay is clipped to the still-visible part of the main view, from 0 to
                // foldHeight - scrollY.
                canvas.clipRect(0, 0, getMeasuredWidth(), foldHeight - scrollY);

                // Alpha grows linearly with scroll up to 178 at full fold. Example: foldHeight 400
                // and scrollY 200 give 0.5 * 178.5 = 89.
                overlayDrawable.setAlpha((int) ((float) Math.min(scrollY, foldHeight) / foldHeight * 178.5f));
                overlayDrawable.draw(canvas);

                canvas.restore();
            }
            else if (foldingMode == FOLDING_MODE_BOTTOM_ABOVE)
            {
                canvas.save();
                // Same overlay, moved down by the header height.
                canvas.translate(0.f, topViewHeight);
                canvas.clipRect(0, 0, getMeasuredWidth(), foldHeight - scrollY);

                overlayDrawable.setAlpha((int) ((float) Math.min(scrollY, foldHeight) / foldHeight * 178.5f));
                overlayDrawable.draw(canvas);

                canvas.restore();
            }
        }
    }

    @Override
    protected int computeVerticalScrollRange()
    {
        // Sums the main and header heights, plus the stored footer height for the current type
        // when a footer exists.
        int scrollRange = 0;

        if (mainView != null)
        {
            scrollRange += mainView.getMeasuredHeight();
        }
        if (headerView != null)
        {
            scrollRange += headerView.getMeasuredHeight();
        }
        if (footerView != null)
        {
            scrollRange += listHeights.get(listHeightType, 0);
        }

        return scrollRange;
    }

    @Override
    protected int computeVerticalScrollOffset()
    {
        // In manual mode this reports the manual offset, matching drawing and hit tests.
        int value = (manualScroll ? manualScrollOffsetY : getScrollY());

        return value;
    }

    public void setOnScrollListener(ScrollListener listener)
    {
        this.scrollListener = listener;
    }

    public interface ScrollListener
    {
        public void onScroll(int scrollY);
    }
    /**
     * onMeasure 함수가 끝났을때 통보받을 리스너의 setter 함수이다 (접히는 Layout과 접히지 않는 Layout의 getMeasuredHeight 결과값을 받기 위해 사용)
     * (이 클래스의 사용자가 layout 접히는 기능이 필요 없으면 이 리스너를 필요로 하지 않는다)
     */
    public void setOnMeasureFinishListener(MeasureListener listener)
    {
        this.measureListener = listener;
    }

    public void setTouchHandler(DisallowInterceptQuery touchHandler)
    {
        // Passing null removes all handlers; a handler already registered is not added twice.
        if (touchHandler == null)
        {
            touchHandlers.clear();
        }
        else
        {
            if (touchHandlers.contains(touchHandler) == false)
            {
                touchHandlers.add(touchHandler);
            }
        }
    }
    /**
     * ACTION_UP 시 Click을 무시할 영역의 View를 추가한다. null이면 등록된 View를 모두 제거한다.
     */
    public void setClickIgnoreTarget(View target)
    {
        if (target == null)
        {
            clickIgnoreViews.clear();
        }
        else
        {
            if (clickIgnoreViews.contains(target) == false)
            {
                clickIgnoreViews.add(target);
            }
        }
    }

    public void setExternalTouchListener(View.OnTouchListener listener)
    {
        this.externalTouchListener = listener;
    }

    /**
     * The height is stored under type, the key computeVerticalScrollRange reads; key is not used.
     */
    public void setListHeightByType(int type, int key, int height)
    {
        this.listHeightType = type;
        this.listHeights.put(type, new Integer(height));
    }

    public void forceSetScrollY(int value)
    {
        this.forcedScroll = true;
        super.setScrollY(value);
    }

    public void setFoldingMode(int mode)
    {
        this.foldingMode = mode;
    }

    public void setFoldingRatio(float ratio)
    {
        this.foldingRatio = ratio;
    }

    public void setUseOverlayDrawable(boolean useOverlay)
    {
        this.useOverlay = useOverlay;
    }

    public void useManualScroll(boolean useManualScroll)
    {
        this.manualScroll = useManualScroll;
    }
    /**
     * @param y Offset의 절대 값(ScrollY 절대 값)
     */
    public void setManualScrollOffsetY(int y)
    {
        int beforeOffsetY = this.manualScrollOffsetY;
        this.manualScrollOffsetY = y;

        // Scrollbars are woken only on an actual change, since computeVerticalScrollOffset reports
        // this value in manual mode.
        if (beforeOffsetY != manualScrollOffsetY)
        {
            awakenScrollBars();
        }
    }

    public boolean isInContentArea(MotionEvent ev, boolean withOptionItem)
    {
        int scrollY = (manualScroll ? manualScrollOffsetY : getScrollY());

        // True when the touch lies below the header's current bottom, which is topViewHeight plus
        // the header position from dispatchDraw. Example: topViewHeight 100, foldHeight 400 and
        // scrollY 150 need y > 350, or y > 350 - optionItemHeight with withOptionItem.
        return (ev.getY() > (topViewHeight + foldHeight +
                Math.max(-scrollY, -foldHeight)) - (withOptionItem ? optionItemHeight : 0));
    }

    public void setExtraViews(View main, View header, View footer)
    {
        // Relies on the wrapper FrameLayout from initLayout being child 0.
        FrameLayout container = (FrameLayout) getChildAt(0);

        // Old views are detached first. headerView is cleared but mainView is kept, so a null main
        // argument re-adds the previous main view; footerView always takes the argument, even
        // null.
        if (mainView != null)
        {
            container.removeView(mainView);
        }
        if (headerView != null)
        {
            container.removeView(headerView);
            headerView = null;
        }
        if (footerView != null)
        {
            container.removeView(footerView);
        }

        if (main != null)
        {
            mainView = main;
        }
        if (header != null)
        {
            // A header that is GONE is not installed, leaving headerView null.
            if (header.getVisibility() != View.GONE)
            {
                headerView = header;
            }
        }

        footerView = footer;

        // Added in the order main, footer, header, so the header is drawn above the other two.
        if (mainView != null)
        {
            container.addView(mainView);
        }
        if (footerView != null)
        {
            container.addView(footerView);
        }
        if (headerView != null)
        {
            container.addView(headerView);
        }
    }
    /**
     * 하단 뷰(mainView) 컨텐츠를 갱신한다.
     *
     * @param view : 컨텐츠 View
     * @param isSajaFromRealHeight : true이면 헤더 View를 컨테이너에서 제거한다.
     */
    public void updateBottomView(View view, boolean isSajaFromRealHeight)
    {
        FrameLayout container = (FrameLayout) getChildAt(0);

        // With the flag set, the header leaves the container, but headerView still refers to it
        // for measuring, drawing and hit tests.
        if (isSajaFromRealHeight == true && headerView != null)
        {
            container.removeView(headerView);
        }
        if (mainView != null)
        {
            container.removeView(mainView);
        }

        // A null view removes the current main view from the container while mainView keeps
        // pointing at it.
        if (view != null)
        {
            mainView = view;

            if (mainView != null)
            {
                // Inserted at index 0, so it is drawn beneath the footer and header.
                container.addView(mainView, 0);
            }
        }
    }

    public int getBottomHeight()
    {
        return foldHeight;
    }

    public void setOnDispatchTouchListener(View.OnTouchListener listener)
    {
        this.dispatchTouchListener = listener;
    }

    public void setTopVisibilityCheckId(int checkId, int gravity, int offset)
    {
        this.topVisibilityCheckId = checkId;
        this.topVisibilityGravity = gravity;
        this.topVisibilityOffset = offset;
    }

    private void initLayout()
    {
        // Clears the no-draw flag so this ViewGroup takes the normal drawing path.
        this.setWillNotDraw(false);

        Context context = getContext();

        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Wrapper child 0 that setExtraViews and updateBottomView add views to; full width, with a
        // height that wraps its content.
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

        this.addView(layout);
    }

    /**
     * Returns true on the first event where the tracked pointer moves more than touchSlop from the
     * anchor on either axis. A new pointer or a lifted pointer resets the anchor.
     */
    private boolean detectScrollGesture(MotionEvent ev)
    {
        switch (ev.getAction() & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                {
                    activePointerId = ev.getPointerId(0);
                    downX = (int) ev.getX();
                    downY = (int) ev.getY();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                {
                    activePointerId = noValue;
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                {
                    int x, y;
                    int index = ev.getActionIndex();

                    x = (int) ev.getX(index);
                    y = (int) ev.getY(index);

                    downX = x;
                    downY = y;

                    activePointerId = ev.getPointerId(index);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                {
                    int x, y;
                    // Re-anchors at the tracked pointer's current position.
                    int index = ev.findPointerIndex(activePointerId);

                    x = (int) ev.getX(index);
                    y = (int) ev.getY(index);

                    downX = x;
                    downY = y;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                {
                    if (activePointerId != noValue)
                    {
                        int x, y;
                        int index = ev.findPointerIndex(activePointerId);

                        // The tracked pointer may be absent from this event, in which case no
                        // scroll is reported.
                        if (index == -1)
                        {
                            return false;
                        }

                        x = (int) ev.getX(index);
                        y = (int) ev.getY(index);

                        int difX = Math.abs(x - downX);
                        int difY = Math.abs(y - downY);

                        // Example: with a slop of 16 px, moving from y 100 to y 117 returns true
                        // and re-anchors at 117.
                        if (difX > touchSlop || difY > touchSlop)
                        {
                            downX = x;
                            downY = y;

                            return true;
                        }
                    }
                }
                break;
        }

        return false;
    }
}
