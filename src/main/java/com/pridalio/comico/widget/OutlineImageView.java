/*
 * Adds a one-pixel rectangular outline around the padded content area of the overlay thumbnail.
 * onMeasure renders the outline once into a full-size bitmap and rebuilds it only when the
 * measured size changes. drawBackground draws that bitmap over the image, before the parent draws
 * its under layer.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.pridalio.comico.R;

/**
 * 컨텐츠 썸네일 이미지를 표현하는 이미지뷰 클래스<br>
 * 사각 아웃라인을 그리는 커스텀 이미지뷰<br>
 * 
 */
public class OutlineImageView extends NewComicoImageView {

    private final String tag = OutlineImageView.class.getSimpleName ();

    private Paint outlinePaint;
    private Drawable outlineDrawable;

    /**
     * Size the outline bitmap was last built for; 0 means no bitmap has been built yet.
     */
    private int cachedWidth, cachedHeight;

    public OutlineImageView (Context context) {
        super ( context );

        inflateOverlays ();
    }

    public OutlineImageView (Context context, AttributeSet attrs) {
        super ( context, attrs );

        inflateOverlays ();
    }

    public OutlineImageView (Context context, AttributeSet attrs, int defStyle) {
        super( context, attrs, defStyle );

        inflateOverlays ();
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.NewComicoImageView#onMeasure(int, int)
     */
    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure ( widthMeasureSpec, heightMeasureSpec );

        // The cache is keyed on size alone, so a padding change at the same size keeps the old
        // outline.
        if ( cachedWidth == 0 || cachedHeight == 0 || cachedWidth != measuredWidth || cachedHeight != measuredHeight ) {
            // A zero-sized measure builds nothing, and drawBackground then draws no outline.
            if ( measuredWidth > 0 && measuredHeight > 0 ) {
                // The ARGB_8888 bitmap covers the whole view. Example: 120x160 uses 120*160*4 =
                // 76800 bytes.
                final Bitmap outlineBmp = Bitmap.createBitmap ( measuredWidth, measuredHeight, Bitmap.Config.ARGB_8888 );
                final Canvas canvas = new Canvas ( outlineBmp );
                // The stroke rectangle runs from the padding on each side, and its 1px STROKE
                // style draws only the border.
                canvas.drawRect ( getPaddingLeft (), getPaddingTop (), measuredWidth - getPaddingRight (), measuredHeight - getPaddingBottom (), outlinePaint );
                outlineDrawable = new BitmapDrawable ( getContext ().getResources (), outlineBmp );
                outlineDrawable.setBounds ( 0, 0, measuredWidth, measuredHeight );

                cachedWidth = measuredWidth;
                cachedHeight = measuredHeight;
            }
        }
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.NewComicoImageView#drawBackground(android.graphics.Canvas)
     */
    @Override
    protected void drawBackground (Canvas canvas) {
        super.drawBackground ( canvas );

        // Null until the first non-zero measure.
        if ( outlineDrawable != null ) {
            outlineDrawable.draw ( canvas );
        }
    }

    /* (non-Javadoc)
     * @see com.pridalio.comico.widget.NewComicoImageView#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw (Canvas canvas) {
        super.onDraw ( canvas );
    }

    /**
     * 아웃라인을 그리기 위한 준비<br>
     * 
     */
    private void inflateOverlays () {
        createOutlinePaint ();
    }

    /**
     * 사각 아웃라인을 그리기 위한 Paint 객체 생성<br>
     * 
     */
    private void createOutlinePaint () {
        // The paint is created once and reused for every bitmap rebuild.
        if ( outlinePaint == null ) {
            outlinePaint = new Paint ();
            outlinePaint.setColor ( getResources ().getColor ( R.color.color_thumbnail_outline ) );
            outlinePaint.setStyle ( Paint.Style.STROKE );
            outlinePaint.setStrokeWidth ( 1.f );
            outlinePaint.setDither ( true );
            outlinePaint.setAntiAlias ( true );
        }
    }

}
