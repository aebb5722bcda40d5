/*
 * Extends the overlay thumbnail with a rounded outline drawable, a white strip filling the top
 * padding, and a one-pixel white column at the right content edge, plus an optional bottom
 * gradient. onMeasure sets the bounds of every drawable from the measured size and padding.
 * drawBackground paints the gradient just above the image, and drawForeground paints the borders
 * and outline between the under and over layers. Its own inflateOverlays is private, so it runs
 * alongside the parent's one, not instead of it.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.pridalio.comico.R;

/**
 * 컨텐츠 썸네일 이미지를 표현하는 이미지뷰 클래스<br>
 * <ul>
 * <li>모서리가 둥근 아웃라인을 덧그리는 커스텀 이미지뷰</li>
 * <li>위쪽 패딩 영역과 오른쪽 가장자리는 하얀색으로 채움</li>
 * </ul>
 */
public class NewRoundImageView extends NewComicoImageView {

    private final String tag = NewRoundImageView.class.getSimpleName ();

    private Drawable outlineDrawable;
    private Drawable topBorder;
    private Drawable rightBorder;

    /**
     * When false, drawForeground skips the top strip, the right column and the outline together.
     */
    private boolean roundOverlayEnabled = true;

    private Drawable gradientDrawable;
    /**
     * The gradient drawable is loaded lazily by useGradient and kept once loaded, even after the
     * gradient is switched off.
     */
    private boolean gradientEnabled;

    public NewRoundImageView (Context context) {
        super ( context );

        inflateOverlays ();
    }

    public NewRoundImageView (Context context, AttributeSet attrs) {
        super ( context, attrs );

        inflateOverlays ();
    }

    public NewRoundImageView (Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );

        inflateOverlays ();
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.NewComicoImageView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure ( widthMeasureSpec, heightMeasureSpec );

        // The outline covers the content area inside the padding. measuredHeight was set by the
        // parent's onMeasure just before, so it equals getMeasuredHeight here.
        outlineDrawable.setBounds ( getPaddingLeft (), getPaddingTop (), getMeasuredWidth () - getPaddingRight (), measuredHeight - getPaddingBottom () );

        // The top strip spans the content width, from y 0 down to the top padding.
        topBorder.setBounds ( getPaddingLeft (), 0, getMeasuredWidth () - getPaddingRight (), getPaddingTop () );

        // The right border is one pixel wide, starting at the right content edge and running the
        // content height.
        rightBorder.setBounds ( getMeasuredWidth () - getPaddingRight (), getPaddingTop (), getMeasuredWidth () - getPaddingRight () + 1, measuredHeight - getPaddingBottom () );

        if ( gradientEnabled && gradientDrawable != null ) {
            // These bounds describe a band near the top that drawBackground then translates down.
            // Example: intrinsic height 40, 4px top and bottom padding gives y 4 to 36.
            gradientDrawable.setBounds ( getPaddingLeft (), getPaddingTop (), getMeasuredWidth () - getPaddingRight (), gradientDrawable.getIntrinsicHeight () - getPaddingBottom () );
        }
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.NewComicoImageView#drawBackground(android.graphics.Canvas)
     */
    @Override
    protected void drawBackground (Canvas canvas) {
        if ( gradientEnabled && gradientDrawable != null ) {
            canvas.save ();
            // Shifts the gradient band so it ends at the bottom. Example: measured height 160 and
            // intrinsic height 40 translate by 120, so the band from 4 to 36 lands at 124 to 156.
            canvas.translate ( 0, measuredHeight - gradientDrawable.getIntrinsicHeight () );
            gradientDrawable.draw ( canvas );
            canvas.restore ();
        }
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.NewComicoImageView#drawForeground(android.graphics.Canvas)
     */
    @Override
    protected void drawForeground (Canvas canvas) {
        // The white strips are drawn before the outline, so the outline paints over their shared
        // edges.
        if ( roundOverlayEnabled ) {
            topBorder.draw ( canvas );
            rightBorder.draw ( canvas );
            outlineDrawable.draw ( canvas );
        }
    }

    /**
     * 그라디언트 오버레이 사용
     * 
     * @param enable
     */
    public void useGradient (boolean enable) {
        this.gradientEnabled = enable;

        // Loads the drawable only on the first enable, then reuses it.
        if ( gradientEnabled && gradientDrawable == null ) {
            gradientDrawable = getResources ().getDrawable ( R.drawable.thum_gradation );

            // Before the first measure the width is 0, so the bounds are left for onMeasure to
            // set.
            final int width = getMeasuredWidth ();
            if ( width > 0 ) {
                gradientDrawable.setBounds ( getPaddingLeft (), getPaddingTop (), width - getPaddingRight (), gradientDrawable.getIntrinsicHeight () - getPaddingBottom () );
            }
        }
    }

    /**
     * 라운드 오버레이 사용
     * 
     * @param enable
     */
    public void useRoundOverlay (boolean enable) {
        this.roundOverlayEnabled = enable;
    }

    /**
     * 아웃라인과 테두리 Drawable 생성<br>
     * 
     */
    private void inflateOverlays () {
        // The outline comes from a drawable resource; both borders are plain white color fills.
        final Resources res = getResources ();
        outlineDrawable = res.getDrawable ( R.drawable.image_outline_round );
        topBorder = new ColorDrawable ( res.getColor ( R.color.color_white ) );
        rightBorder = new ColorDrawable ( res.getColor ( R.color.color_white ) );
    }

}
