/*
 * Scrolls a content view beneath up to three header views (top, bottom and middle) that share one
 * FrameLayout child with it, moving the headers on every draw by translating them against the
 * current scroll offset. setExtraViews puts the views into that frame. onMeasure sizes each header
 * exactly and pushes the content down by the sum of their heights. dispatchDraw picks the
 * translations by folding mode and, in FOLDING_MODE_BOTTOM_ABOVE, paints a darkening overlay over
 * the top band. computeScroll reports scroll changes to a ScrollListener, and forceSetScrollY can
 * mute the report for one change.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.pridalio.comico.R;

public class FoldingScrollView extends ScrollView {
    public static final int FOLDING_MODE_NORMAL             = 0;
    public static final int FOLDING_MODE_BOTTOM_ABOVE       = 1;

    private final String logTag = FoldingScrollView.class.getSimpleName();

    /**
     * Selects the translation rules in dispatchDraw; any value other than the two constants leaves
     * every header untranslated.
     */
    private int foldingMode = FOLDING_MODE_NORMAL;
    private View topView, bottomView, middleView, contentView, unusedView;
    private int topViewHeight, bottomViewHeight, middleViewHeight = 0;
    private Drawable overlayDrawable;
    private Rect clipBounds = new Rect();

    private ScrollListener scrollListener = null;
    private MeasureListener measureFinishListener = null;

    /**
     * Scroll offset last seen by computeScroll; the listener is called only when getScrollY
     * differs from it.
     */
    private int lastScrollY;
    /**
     * Set by forceSetScrollY and cleared on the next observed change, so that change is not
     * reported.
     */
    private boolean suppressScrollCallback;

    public FoldingScrollView(Context context) {
        super(context);

        setupLayout();
    }

    public FoldingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setupLayout();
    }

    public FoldingScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setupLayout();
    }

    /**
     * Runs on each scroll frame; unchanged frames produce no callback, and the listener always
     * receives 0 for x.
     */
    @Override
    public void computeScroll() {
        super.computeScroll();

        int scrollY = this.getScrollY();
        if ( lastScrollY != scrollY ) {
            lastScrollY = scrollY;
            if ( scrollListener != null ) {
                if ( ! suppressScrollCallback ) {
                    scrollListener.onScroll(0, scrollY);
                }
            }

            // The suppress flag is cleared on every change, whether or not a listener is set.
            suppressScrollCallback = false;
        }
    }

    /**
     * Calls super.onMeasure once to learn this view's size and the children's natural sizes, then
     * measures each header at an exact size, places it and caches its height. The content view's
     * top margin becomes the sum of the header heights: top 300, bottom 100 and middle 50 give a
     * margin of 450.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int parentWidth = this.getMeasuredWidth();
        int parentHeight = this.getMeasuredHeight();
        int topHeight = 0;
        int bottomHeight = 0;
        int topMarginSize = 0;

        if ( this.topView != null ) {
            FrameLayout.LayoutParams topLayoutParam = (FrameLayout.LayoutParams) this.topView.getLayoutParams();

            // MATCH_PARENT and WRAP_CONTENT are overwritten in the layout params with pixel sizes,
            // so later measure passes start from the size resolved the first time.
            if ( topLayoutParam.width == LayoutParams.MATCH_PARENT ) topLayoutParam.width = parentWidth;
            else if ( topLayoutParam.width == LayoutParams.WRAP_CONTENT ) topLayoutParam.width = this.topView.getMeasuredWidth();
            if ( topLayoutParam.height == LayoutParams.MATCH_PARENT ) topLayoutParam.height = parentHeight;
            else if ( topLayoutParam.height == LayoutParams.WRAP_CONTENT ) topLayoutParam.height = this.topView.getMeasuredHeight();

            this.topView.measure
                    (
                            MeasureSpec.makeMeasureSpec(topLayoutParam.width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(topLayoutParam.height, MeasureSpec.EXACTLY)
                    );
            // Each header is placed at the frame origin here; dispatchDraw then moves it with
            // setTranslationY.
            this.topView.layout
                    (
                            0, 0,
                            this.topView.getMeasuredWidth(), this.topView.getMeasuredHeight()
                    );

            this.topViewHeight = this.topView.getMeasuredHeight();
            topHeight = this.topViewHeight;
        }

        if ( bottomView != null ) {
            FrameLayout.LayoutParams bottomLayoutParam = (FrameLayout.LayoutParams) bottomView.getLayoutParams();

            if ( bottomLayoutParam.width == LayoutParams.MATCH_PARENT ) bottomLayoutParam.width = parentWidth;
            else if ( bottomLayoutParam.width == LayoutParams.WRAP_CONTENT ) bottomLayoutParam.width = bottomView.getMeasuredWidth();
            if ( bottomLayoutParam.height == LayoutParams.MATCH_PARENT ) bottomLayoutParam.height = parentHeight;
            else if ( bottomLayoutParam.height == LayoutParams.WRAP_CONTENT ) bottomLayoutParam.height = bottomView.getMeasuredHeight();

            bottomView.measure
                    (
                            MeasureSpec.makeMeasureSpec(bottomLayoutParam.width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(bottomLayoutParam.height, MeasureSpec.EXACTLY)
                    );
            bottomView.layout
                    (
                            0, 0,
                            bottomView.getMeasuredWidth(), bottomView.getMeasuredHeight()
                    );

            this.bottomViewHeight = bottomView.getMeasuredHeight();
            bottomHeight = this.bottomViewHeight;
        }

        // The middle height adds to the content margin but is not passed to the measure listener.
        if ( this.middleView != null ) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.middleView.getLayoutParams();

            if ( layoutParams.width == LayoutParams.MATCH_PARENT ) layoutParams.width = parentWidth;
            else if ( layoutParams.width == LayoutParams.WRAP_CONTENT ) layoutParams.width = this.middleView.getMeasuredWidth();
            if ( layoutParams.height == LayoutParams.MATCH_PARENT ) layoutParams.height = parentHeight;
            else if ( layoutParams.height == LayoutParams.WRAP_CONTENT ) layoutParams.height = this.middleView.getMeasuredHeight();

            this.middleView.measure
                    (
                            MeasureSpec.makeMeasureSpec(layoutParams.width, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY)
                    );
            this.middleView.layout
                    (
                            0, 0,
                            this.middleView.getMeasuredWidth(), this.middleView.getMeasuredHeight()
                    );

            this.middleViewHeight = this.middleView.getMeasuredHeight();
            topMarginSize = this.middleViewHeight;
        }

        if ( contentView != null ) {
            FrameLayout.LayoutParams contentViewParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            contentViewParams.topMargin = topMarginSize + (bottomHeight + topHeight);
        }

        // The listener gets the bottom height first and the top height second, on every measure
        // pass.
        if ( measureFinishListener != null ) measureFinishListener.onMeasureFinish(bottomHeight, topHeight);

        // The second pass lets the new top margin count in the frame's height, and so in the
        // scroll range.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The overlay is built once, sized to the top view at the first draw where the top view
        // exists; later size changes of the top view do not resize it.
        if ( this.topView != null && this.overlayDrawable == null ) {
            overlayDrawable = new ColorDrawable(this.getResources().getColor(R.color.color_black));
            overlayDrawable.setBounds(0, 0, this.topView.getMeasuredWidth(), this.topView.getMeasuredHeight());
        }

        int scrollY = this.getScrollY();
        if ( foldingMode == FOLDING_MODE_NORMAL ) {
            // The translation equals the scroll offset, so the top view stays pinned to the
            // viewport top.
            if (this.topView != null) topView.setTranslationY(scrollY);
            // The bottom view sits under the top view until scrollY reaches topViewHeight, then
            // pins to the viewport top and covers the top view. With topViewHeight 300, scrollY
            // 100 gives a translation of 300 (200 px down on screen), and scrollY 400 gives 400 (0
            // on screen).
            if (this.bottomView != null) bottomView.setTranslationY(topViewHeight + Math.max(scrollY - topViewHeight, 0));
        } else if ( foldingMode == FOLDING_MODE_BOTTOM_ABOVE ) {
            // The top view sits below the bottom view and moves by 0.7 of the scroll, so on screen
            // it rises at 0.3 of the content speed. For example, scrollY 100 gives
            // bottomViewHeight + 70, which is bottomViewHeight - 30 on screen.
            if ( this.topView != null ) this.topView.setTranslationY(bottomViewHeight + (scrollY * 0.7f));
            if ( this.bottomView != null ) this.bottomView.setTranslationY(scrollY);
            // The middle view follows the content until scrollY reaches topViewHeight, then holds
            // bottomViewHeight below the viewport top. With top 300, bottom 100 and scrollY 500,
            // the translation is 600, which is 100 on screen.
            if ( this.middleView != null ) this.middleView.setTranslationY(topViewHeight + bottomViewHeight + Math.max(scrollY - topViewHeight, 0));
        }

        // Children are drawn first so that the overlay paints above them.
        super.dispatchDraw(canvas);

        // The clip runs from scrollY to topViewHeight after shifting by bottomViewHeight, so the
        // band shrinks as the scroll grows and is empty once scrollY reaches topViewHeight.
        if ( this.topView != null && foldingMode == FOLDING_MODE_BOTTOM_ABOVE ) {
            canvas.save();
            canvas.translate(0, bottomViewHeight);
            canvas.clipRect(0, scrollY, this.getMeasuredWidth(), this.topViewHeight);
            // The ratio is capped at 1: top 300 with scrollY 150 gives 0.5 and alpha 89, and a
            // full ratio gives 178 of 255.
            float ratio = Math.min(scrollY, topViewHeight) / (float)topViewHeight;
            int alpha = (int)(ratio * 178.5f);
            overlayDrawable.setAlpha(alpha);
            overlayDrawable.draw(canvas);
            canvas.restore();
        }
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnMeasureFinishListener(MeasureListener listener) {
        this.measureFinishListener = listener;
    }

    /**
     * If the offset actually changed, the next computeScroll that sees it skips the listener.
     * invalidate makes dispatchDraw reapply the translations for the new offset.
     */
    public void forceSetScrollY(int y) {
        super.setScrollY(y);
        this.suppressScrollCallback = this.getScrollY() != lastScrollY;
        this.invalidate();
    }

    public void setFoldingMode(int foldingMode) {
        this.foldingMode = foldingMode;
    }

    public void setExtraViews(View top, View bottom, View content) {
        this.setExtraViews(top, bottom, null, content);
    }

    /**
     * Child 0 must be the FrameLayout added by setupLayout. Views are added as top, content,
     * middle, bottom, and FrameLayout draws later children above earlier ones, so the bottom view
     * covers the middle view, the middle covers the content and the content covers the top. A null
     * argument leaves that slot empty.
     */
    public void setExtraViews(View top, View bottom, View middle, View content) {
        FrameLayout layout = (FrameLayout)this.getChildAt(0);

        if ( this.topView != null ) layout.removeView(this.topView);
        if ( this.bottomView != null ) layout.removeView(this.bottomView);
        if ( this.middleView != null ) layout.removeView(this.middleView);
        if ( this.contentView != null ) layout.removeView(this.contentView);

        this.topView = top;
        this.bottomView = bottom;
        this.middleView = middle;
        this.contentView = content;

        if ( this.topView != null ) layout.addView(this.topView);
        if ( this.contentView != null ) layout.addView(contentView);
        if ( this.middleView != null ) layout.addView(this.middleView);
        if ( this.bottomView != null ) layout.addView(bottom);
    }

    /**
     * Gives the ScrollView its single FrameLayout child. Its WRAP_CONTENT height lets it grow with
     * the content margin, which is what creates the scroll range.
     */
    private void setupLayout() {
        Context context = this.getContext();

        this.setOverScrollMode(OVER_SCROLL_NEVER);

        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        this.addView(layout);
    }
}
