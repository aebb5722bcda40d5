/*
 * Stacks up to four views inside one inner FrameLayout and folds them as the view scrolls. The
 * view stored as topView rises at 30% of the scroll offset under a darkening shadow. The middle
 * view sticks once topView's height is scrolled past, and the bottom view follows below both.
 * setExtraViews fills the inner container, onMeasure sizes each view and records its height, and
 * dispatchDraw turns those heights and the current offset (scrollY, or manualScrollY when
 * useManualScroll is on) into translations. dispatchTouchEvent uses the same numbers to hand each
 * touch to whichever folded view is visible at that point, while
 * requestDisallowInterceptTouchEvent and the registered handlers decide whether routing continues,
 * is cancelled or bypasses FrameLayout dispatch.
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
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pridalio.comico.R;

import java.util.ArrayList;

public class DoubleFoldingListView extends FrameLayout {

    /**
     * The only mode that applies translations, touch offsets and the shadow; any other value set
     * through setFoldingMode leaves the views where layout put them and delivers events unshifted.
     */
    public static final int FOLDING_MODE_NORMAL = 0;

    private final String tag = DoubleFoldingListView.class.getSimpleName();

    private int foldingMode = FOLDING_MODE_NORMAL;

    private boolean forcedScroll;

    /**
     * Despite the names, onMeasure stores the bottom view's height in topHeight and the top view's
     * height in bottomHeight, and drawing and routing use bottomHeight as the distance the middle
     * view starts below the top.
     */
    private int topHeight, bottomHeight, middleHeight;
    /**
     * Pixel height of the option row, loaded when the bottom view contains option_item_container;
     * isInContentArea can subtract it.
     */
    private int optionItemHeight = 0;

    private int listHeightType = 0;

    private View topView;
    private View middleView;
    private View bottomView;
    private View footerView;
    /**
     * Child of the top or middle view whose own onInterceptTouchEvent claimed the gesture;
     * onTouchEvent feeds it events until an unhandled UP or CANCEL, or the end of the gesture,
     * clears it.
     */
    private View touchedChild;

    /**
     * Id of a view inside the bottom view; while it is not VISIBLE its height is trimmed from the
     * edge of the touch-excluded area that topVisibilityGravity names. Any id not above 0 disables
     * the check.
     */
    private int topVisibilityId = -1;
    private int topVisibilityGravity = -1;

    private Drawable shadowDrawable;

    /**
     * Scratch rects reused on every event so dispatch allocates nothing; excludedRect also carries
     * the bottom view's area from routing to the footer step later in dispatchTouchEvent.
     */
    private Rect hitRect = new Rect();
    private Rect excludedRect = new Rect();
    private Rect childHitRect = new Rect();

    private boolean manualScroll;
    private int manualScrollY;

    private ScrollListener scrollListener = null;
    private MeasureListener measureFinishListener = null;

    private ArrayList<DisallowInterceptQuery> touchHandlers = new ArrayList<>();
    /**
     * Content list heights keyed by type; only the entry for listHeightType counts toward the
     * scroll range, and a missing entry counts as 0.
     */
    private SparseArray<Integer> listHeights = new SparseArray<>();

    /**
     * disallowRequested marks that a child asked to stop interception, handlerDisallowed that a
     * registered handler agreed, and cancelPending that none did. The first two are cleared on UP
     * or CANCEL, the last after every dispatch.
     */
    private boolean disallowRequested = false;
    private boolean handlerDisallowed = false;
    private boolean cancelPending = false;

    /**
     * dispatchTouchListener can consume an event before any routing; externalTouchListener sees
     * each event delivered to the top or middle view.
     */
    private View.OnTouchListener dispatchTouchListener = null;
    private View.OnTouchListener externalTouchListener = null;

    public DoubleFoldingListView(Context context) {
        super(context);
        initView();
    }

    public DoubleFoldingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DoubleFoldingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without folded views, plain FrameLayout interception applies.
        if (topView == null && middleView == null) {
            return super.onInterceptTouchEvent(ev);
        }

        // The listener sees events over either view here in this view's coordinates, before any
        // child can claim them.
        if (externalTouchListener != null) {
            if (topView != null) {
                topView.getHitRect(hitRect);

                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    externalTouchListener.onTouch(topView, ev);
                }
            }

            if (middleView != null) {
                middleView.getHitRect(hitRect);

                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    externalTouchListener.onTouch(middleView, ev);
                }
            }
        }

        if (topView != null) {
            ViewGroup top = (ViewGroup)topView;

            // Asks each ViewGroup child of the top view, hit-tested after removing the scroll
            // offset, whether it wants the gesture. The first that does becomes touchedChild and
            // this view intercepts, so later events arrive in onTouchEvent. topView must be a
            // ViewGroup or the cast fails.
            for (int i = 0; i < top.getChildCount(); i++) {
                View childView = top.getChildAt(i);

                childView.getHitRect(hitRect);
                hitRect.offset(0, -(manualScroll ? manualScrollY : getScrollY()));

                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    if (childView instanceof ViewGroup) {
                        if (((ViewGroup) childView).onInterceptTouchEvent(ev)) {
                            touchedChild = childView;
                            return true;
                        }
                    }
                }
            }
        }

        // The same search over the middle view's children, reached only when no top-view child
        // claimed the gesture.
        if (middleView != null) {
            ViewGroup middle = (ViewGroup)middleView;

            for (int i = 0; i < middle.getChildCount(); i++) {
                View childView = middle.getChildAt(i);

                childView.getHitRect(hitRect);
                hitRect.offset(0, -(manualScroll ? manualScrollY : getScrollY()));

                if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                    if (childView instanceof ViewGroup) {
                        if (((ViewGroup) childView).onInterceptTouchEvent(ev)) {
                            touchedChild = childView;
                            return true;
                        }
                    }
                }
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;

        // Events for a claimed child go straight to its onTouchEvent while they stay inside its
        // scroll-adjusted bounds; outside them, or with no claimed child, FrameLayout handles the
        // event.
        if (touchedChild != null) {
            touchedChild.getHitRect(hitRect);
            hitRect.offset(0, -(manualScroll ? manualScrollY : getScrollY()));

            if (hitRect.contains((int) ev.getX(), (int) ev.getY())) {
                result = touchedChild.onTouchEvent(ev);

                int action = ev.getAction();

                // An unhandled UP or CANCEL ends the claim; after a handled one,
                // dispatchTouchEvent clears touchedChild at the end of the gesture.
                if (!result && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
                    touchedChild = null;
                }

                return result;
            }
        }

        result = super.onTouchEvent(ev);

        return result;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // If any registered handler agrees, handlerDisallowed keeps routing to the folded views
        // but stops FrameLayout dispatch. If none does, the next dispatch cancels the folded views
        // and later events skip them until the gesture ends.
        boolean touchInterceptDisallow = false;

        if (touchHandlers.size() > 0) {
            for (DisallowInterceptQuery handler : touchHandlers) {
                if (handler.isRequestForDisallowTouchIntercept()) {
                    touchInterceptDisallow = true;
                    break;
                }
            }
        }

        if (touchInterceptDisallow) {
            handlerDisallowed = true;
        } else {
            cancelPending = true;
        }

        disallowRequested = true;

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;

        // Cleared first so the footer check below only sees an area computed by this event's
        // routing.
        excludedRect.setEmpty();

        // A listener returning true consumes the event entirely; the disallow flags and
        // touchedChild are then left unchanged too.
        if (dispatchTouchListener != null && dispatchTouchListener.onTouch(this, ev)) {
            return result;
        }

        if (topView != null || middleView != null) {
            // Sent once, on the event after a disallow request no handler backed, so gestures
            // already under way in the folded views end with a CANCEL.
            if (cancelPending) {
                MotionEvent event = MotionEvent.obtain(ev);
                event.setAction(MotionEvent.ACTION_CANCEL);

                if (topView != null) {
                    topView.dispatchTouchEvent(event);
                }
                if (middleView != null) {
                    middleView.dispatchTouchEvent(event);
                }

                if (externalTouchListener != null) {
                    if (topView != null) {
                        externalTouchListener.onTouch(topView, event);
                    }
                    if (middleView != null) {
                        externalTouchListener.onTouch(middleView, event);
                    }
                }

                event.recycle();
            } else if (!disallowRequested || handlerDisallowed) {
                boolean dispatched = false;
                int currentScroll = manualScroll ? manualScrollY : getScrollY();

                if (bottomView != null) {
                    // Touches inside the bottom view area (minus a hidden check view) are not passed down
                    bottomView.getHitRect(this.excludedRect);

                    if (topVisibilityId > 0) {
                        View topView = bottomView.findViewById(topVisibilityId);

                        // A hidden check view no longer covers its strip, so that strip along the
                        // chosen edge leaves the excluded area and touches there reach the views
                        // beneath.
                        if (topView.getVisibility() != View.VISIBLE) {
                            topView.getHitRect(childHitRect);

                            if (topVisibilityGravity == Gravity.TOP) {
                                excludedRect.top += childHitRect.height();
                            } else if (topVisibilityGravity == Gravity.BOTTOM) {
                                excludedRect.bottom -= childHitRect.height();
                            }
                        }
                    }
                }

                if (middleView != null) {
                    float touchY = ev.getY();
                    boolean inRange = true;

                    // The middle view is fully hidden once scroll reaches bottomHeight plus
                    // middleHeight; past bottomHeight alone, only its upper rows remain. With
                    // bottomHeight 300, middleHeight 100 and scroll 350, touches with y below 50
                    // are in range.
                    if (currentScroll >= bottomHeight + middleHeight) {
                        inRange = false;
                    } else {
                        if (currentScroll >= bottomHeight) {
                            if (touchY >= middleHeight - (currentScroll - bottomHeight)) {
                                inRange = false;
                            }
                        }
                    }

                    middleView.getHitRect(hitRect);

                    if (inRange && hitRect.contains((int) ev.getX(), (int) touchY) && !excludedRect.contains((int) ev.getX(), (int) touchY)) {
                        MotionEvent mev = MotionEvent.obtain(ev);

                        if (foldingMode == FOLDING_MODE_NORMAL) {
                            // Shifts the event into the middle view's coordinates by the top of
                            // its hit rect.
                            mev.offsetLocation(0, -hitRect.top);
                        }

                        middleView.dispatchTouchEvent(mev);

                        if (externalTouchListener != null) {
                            externalTouchListener.onTouch(middleView, mev);
                        }

                        mev.recycle();
                        dispatched = true;
                    }
                }

                if (topView != null) {
                    // Reached only when the middle view took nothing.
                    if (!dispatched) {
                        float touchY = ev.getY();
                        boolean inRange = true;

                        // The top view takes touches only above where the middle view now starts:
                        // with bottomHeight 300 and scroll 100, y up to 200.
                        if (currentScroll >= bottomHeight) {
                            inRange = false;
                        } else {
                            if (touchY > bottomHeight - currentScroll) {
                                inRange = false;
                            }
                        }

                        topView.getHitRect(hitRect);

                        if (inRange && hitRect.contains((int) ev.getX(), (int) touchY) && !excludedRect.contains((int) ev.getX(), (int) touchY)) {
                            MotionEvent mev = MotionEvent.obtain(ev);

                            if (foldingMode == FOLDING_MODE_NORMAL) {
                                // Undoes the 30% parallax shift from dispatchDraw: at scroll 100
                                // the view is drawn 30px higher, so the event moves 30px down.
                                mev.offsetLocation(0, currentScroll * 0.3f);
                            }

                            topView.dispatchTouchEvent(mev);

                            if (externalTouchListener != null) {
                                externalTouchListener.onTouch(topView, mev);
                            }

                            mev.recycle();
                        }
                    }
                }
            }
        }

        // A pending cancel applies to one event only.
        cancelPending = false;

        int action = ev.getAction();

        // The end of a gesture resets the disallow state and the claimed child for the next one.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            disallowRequested = false;
            handlerDisallowed = false;
            touchedChild = null;
        }

        // Touch Event footer로 보냄
        if (footerView != null) {
            // An UP landing on the bottom view's area reaches the footer as CANCEL, so the footer
            // does not complete a press there.
            if (action == MotionEvent.ACTION_UP && excludedRect.contains((int)ev.getX(),(int)ev.getY())){
                MotionEvent mev = MotionEvent.obtain(ev);
                mev.setAction(MotionEvent.ACTION_CANCEL);
                footerView.dispatchTouchEvent(mev);
                mev.recycle();
            }
        }

        // While a handler backs a disallow request, FrameLayout dispatch is skipped and the event
        // still counts as handled.
        if (!handlerDisallowed) {
            result = super.dispatchTouchEvent(ev);
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass gives each view the measured height that the WRAP_CONTENT cases below
        // read.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        int topHeight = 0;
        int middleHeight = 0;
        int bottomHeight = 0;

        if (bottomView != null) {
            // MATCH_PARENT and WRAP_CONTENT are written back into the layout params as pixel
            // sizes, so later passes, including the final super.onMeasure, see fixed values; the
            // middle and top blocks do the same.
            FrameLayout.LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();

            if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.width = measuredWidth;
            }

            if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                lp.height = measuredHeight;
            } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                lp.height = bottomView.getMeasuredHeight();
            }

            // Width is capped at the resolved width; a positive height is exact, while 0 lets the
            // view choose its height unbounded.
            bottomView.measure(
                    MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.AT_MOST),
                    lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            bottomView.layout(0, 0, bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight());

            topHeight = bottomView.getMeasuredHeight();

            this.topHeight = topHeight;

            // The option row height is reserved only when the bottom view carries
            // option_item_container.
            if (bottomView.findViewById(R.id.option_item_container) != null) {
                optionItemHeight = getResources().getDimensionPixelSize(R.dimen.content_list_item_option_item_height);
            }
        }

        if (middleView != null) {
            FrameLayout.LayoutParams lp = (LayoutParams) middleView.getLayoutParams();

            if (lp.width == LayoutParams.MATCH_PARENT) {
                lp.width = measuredWidth;
            }

            if (lp.height == LayoutParams.MATCH_PARENT) {
                lp.height = measuredHeight;
            } else if (lp.height == LayoutParams.WRAP_CONTENT) {
                lp.height = middleView.getMeasuredHeight();
            }

            // The height is passed as UNSPECIFIED, so the middle view sizes itself freely.
            middleView.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.UNSPECIFIED));
            middleView.layout(0, 0, middleView.getMeasuredWidth(), middleView.getMeasuredHeight());

            middleHeight = middleView.getMeasuredHeight();

            this.middleHeight = middleHeight;
        }

        if (topView != null) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) topView.getLayoutParams();

            if (lp.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                lp.width = measuredWidth;
            }
            if (lp.height == FrameLayout.LayoutParams.MATCH_PARENT) {
                lp.height = measuredHeight;
            } else if (lp.height == FrameLayout.LayoutParams.WRAP_CONTENT) {
                lp.height = topView.getMeasuredHeight();
            }

            // The top view may come out shorter than the resolved height but not taller.
            topView.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.AT_MOST));
            topView.layout(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());

            // A changed top height drops the shadow, whose bounds were fixed to the old size;
            // dispatchDraw rebuilds it.
            if (this.bottomHeight > 0 && this.bottomHeight != topView.getMeasuredHeight()) {
                this.shadowDrawable = null;
            }

            this.bottomHeight = topView.getMeasuredHeight();

            bottomHeight = this.bottomHeight;
        }

        if (footerView != null) {
            footerView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        // The listener gets the heights in the same crossed order as the fields: the bottom view's
        // first, the top view's last.
        if (measureFinishListener != null) {
            measureFinishListener.onMeasureFinish(topHeight, middleHeight, bottomHeight);
        }

        // Measures again so the container and its children pick up the pixel sizes now stored in
        // their layout params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is created lazily, sized to the top view as measured at that moment.
        if (topView != null) {
            if (shadowDrawable == null) {
                shadowDrawable = new ColorDrawable(getResources().getColor(R.color.color_black));
                shadowDrawable.setBounds(0, 0, topView.getMeasuredWidth(), topView.getMeasuredHeight());
            }
        }

        int currentScroll = getScrollY();

        if (manualScroll) {
            currentScroll = manualScrollY;
        }

        // The top view moves up by 30% of scroll. The middle view starts bottomHeight down and
        // rises with scroll until it reaches 0, and the bottom view starts below both and stops at
        // 0. With bottomHeight 300, middleHeight 100 and scroll 350: top -105, middle 0, bottom
        // 50.
        if (foldingMode == FOLDING_MODE_NORMAL) {
            if (topView != null) {
                topView.setTranslationY(-currentScroll * 0.3f);
            }

            if (middleView != null) {
                middleView.setTranslationY(this.bottomHeight + Math.max(-currentScroll, -this.bottomHeight));
            }

            if (bottomView != null) {
                bottomView.setTranslationY((this.bottomHeight + this.middleHeight) + Math.max(-currentScroll, -(this.bottomHeight + this.middleHeight)));
            }
        }

        super.dispatchDraw(canvas);

        // After the children are drawn, darkens the strip of the top view still showing above the
        // middle view.
        if (topView != null && foldingMode == FOLDING_MODE_NORMAL) {
            canvas.save();
            canvas.clipRect(0, 0, getMeasuredWidth(), this.bottomHeight - currentScroll);

            // Alpha climbs from 0 to 178 of 255 as scroll covers the top view: scroll 150 over
            // bottomHeight 300 gives 89.
            shadowDrawable.setAlpha((int) ((float) Math.min(currentScroll, this.bottomHeight) / this.bottomHeight * 178.5f));
            shadowDrawable.draw(canvas);

            canvas.restore();
        }
    }

    /**
     * The three views' heights, plus the stored list height for the current type when a footer is
     * set.
     */
    @Override
    protected int computeVerticalScrollRange() {
        int result = 0;

        if (topView != null) {
            result += topView.getMeasuredHeight();
        }

        if (middleView != null) {
            result += middleView.getMeasuredHeight();
        }

        if (bottomView != null) {
            result += bottomView.getMeasuredHeight();
        }

        if (footerView != null) {
            int listHeight = listHeights.get(listHeightType, 0);
            result += listHeight;
        }

        return result;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        // Reports the manual offset when enabled, so scrollbars follow it rather than the real
        // scrollY.
        return manualScroll ? manualScrollY : getScrollY();
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    public void setOnMeasureFinishListener(MeasureListener listener) {
        measureFinishListener = listener;
    }

    /**
     * Null clears every handler; a handler already registered is not added twice.
     */
    public void setTouchHandler(DisallowInterceptQuery touchHandler) {
        if(touchHandler == null) {
            touchHandlers.clear();
        } else {
            if (!touchHandlers.contains(touchHandler)) {
                touchHandlers.add(touchHandler);
            }
        }
    }

    public void setExternalTouchListener(View.OnTouchListener listener) {
        externalTouchListener = listener;
    }

    public void setListHeightByType(int currentType, int length, int height) {
        listHeightType = currentType;
        // The height is stored under currentType, the key computeVerticalScrollRange reads.
        listHeights.put(currentType, new Integer(height));
    }

    public void forceSetScrollY(int offset) {
        forcedScroll = true;
        super.setScrollY(offset);
    }

    public void setFoldingMode(int mode) {
        foldingMode = mode;
    }

    public void useManualScroll(boolean enable) {
        manualScroll = enable;
    }

    /**
     * Scrollbars are woken only on a real change, so repeating the same offset does not wake them.
     */
    public void setManualScrollOffsetY(int offset) {
        int oldValue = manualScrollY;
        manualScrollY = offset;

        if (oldValue != offset) {
            awakenScrollBars();
        }
    }

    /**
     * True when y lies below the current lower edge of the stacked views. With topHeight 200,
     * middleHeight 100, bottomHeight 300 and scroll 150 the edge is 450, or 400 when exceptOption
     * subtracts a 50px option row.
     */
    public boolean isInContentArea(MotionEvent event, boolean exceptOption) {
        int currentScroll = manualScroll ? manualScrollY : getScrollY();

        return event.getY() > (topHeight + middleHeight + bottomHeight) + Math.max(-currentScroll, -(bottomHeight + middleHeight)) - (exceptOption ? optionItemHeight : 0);
    }

    /**
     * Needs the container from initView as child 0. Old views are removed, then the new ones are
     * added as top, middle, footer and bottom, so the bottom view draws above the rest. A GONE
     * bottom view is left out, and a null top or middle leaves that slot empty.
     */
    public void setExtraViews(View top, View middle, View bottom, View footer) {
        FrameLayout container = (FrameLayout) getChildAt(0);

        if (topView != null) {
            container.removeView(topView);
            topView = null;
        }

        if (middleView != null) {
            container.removeView(middleView);
            middleView = null;
        }

        if (bottomView != null) {
            container.removeView(bottomView);
            bottomView = null;
        }

        if (footerView != null) {
            container.removeView(footerView);
        }

        if (top != null) {
            topView = top;
        }

        if (middle != null) {
            middleView = middle;
        }

        if (bottom != null) {
            if (GONE != bottom.getVisibility())
                bottomView = bottom;
        }

        footerView = footer;

        if (topView != null) {
            container.addView(topView);
        }

        if (middleView != null) {
            container.addView(middleView);
        }

        if (footerView != null) {
            container.addView(footerView);
        }

        if (bottomView != null) {
            container.addView(bottomView);
        }
    }

    /**
     * Puts v in as the top view at index 0, beneath the other views; with isError the bottom view
     * is dropped as well.
     */
    public void updateBottomView(View v, boolean isError) {
        FrameLayout container = (FrameLayout) getChildAt(0);
        if(isError) {
            if (bottomView != null) {
                container.removeView(bottomView);
                bottomView = null;
            }
        }
        if (topView != null) {
            container.removeView(topView);
        }
        if (v != null) {
            topView = v;
            if(topView != null) {
                container.addView(topView, 0);
            }
        }
    }

    public int getBottomHeight() {
        return bottomHeight;
    }

    public int getMiddleHeight() {
        return middleHeight;
    }

    public void setOnDispatchTouchListener(View.OnTouchListener listener) {
        dispatchTouchListener = listener;
    }

    /**
     * gravity is compared with Gravity.TOP and Gravity.BOTTOM only; any other value trims nothing.
     */
    public void setTopVisibilityCheckId(int id, int gravity) {
        topVisibilityId = id;
        topVisibilityGravity = gravity;
    }

    /**
     * Clears the skip-draw flag so the full draw pass runs. The container added below is this
     * view's only own child and holds every folded view.
     */
    private void initView() {
        setWillNotDraw(false);

        Context context = getContext();

        FrameLayout container = new FrameLayout(context);
        container.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(container);
    }

    public interface ScrollListener {
        void onScroll(int dy);
    }
}
