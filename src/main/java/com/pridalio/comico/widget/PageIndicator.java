/*
 * Shows one small ImageView per page in a horizontal row, with the current page drawn using the
 * selected drawable and the others using the normal drawable. setPageCount adds or removes
 * indicator views from the end, and setCurrentPage and setIndicatorDrawable set every child's
 * image. Every child is cast to ImageView, which holds because setPageCount adds only ImageViews.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridalio.comico.R;

public class PageIndicator extends LinearLayout {

    private static final String TAG = PageIndicator.class.getSimpleName ();

    /**
     * Margins in dp, converted to pixels in setPageCount by multiplying by display density and
     * truncating.
     */
    private float indicatorLeftMargin = 1.f;
    private float indicatorRightMargin = 1.33f;

    private int normalIndicatorRes = R.drawable.thum_a_indi_nor;
    private int selectedIndicatorRes = R.drawable.thum_a_indi_sel;

    private int currentPage = 0;

    public PageIndicator (Context context) {
        this(context, null, 0);
    }

    public PageIndicator (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PageIndicator (Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOrientation ( HORIZONTAL );
    }

    public void setPageCount (int count) {
        // A negative count changes nothing; 0 removes every indicator.
        if ( count >= 0 ) {
            // Extra indicators are removed from the end, so the remaining ones keep their images.
            while ( count < getChildCount () ) {
                removeViewAt ( getChildCount () - 1 );
            }

            // Example: at density 3 the left margin becomes 3 and the right margin (int)3.99 = 3.
            // At density 1.5 both become 1.
            final float density = getResources ().getDisplayMetrics ().density;
            final int left = (int) ( indicatorLeftMargin * density );
            final int right = (int) ( density * indicatorRightMargin );

            ImageView iv;
            LayoutParams params;
            // New indicators always start with the normal drawable, even at the current page,
            // until setCurrentPage or setIndicatorDrawable runs.
            while ( getChildCount () < count ) {
                iv = new ImageView ( getContext () );
                iv.setImageResource ( normalIndicatorRes );

                params = new  LayoutParams ( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
                params.gravity = Gravity.CENTER_VERTICAL;
                params.leftMargin = left;
                params.rightMargin = right;

                addView ( iv, params );
            }

            requestLayout ();
        }
    }

    public void setIndicatorDrawable (int normal, int selected) {
        this.normalIndicatorRes = normal;
        this.selectedIndicatorRes = selected;

        // Reapplies both drawables to the existing children, marking the stored current page as
        // selected.
        for ( int i=0; i<getChildCount (); i++ ) {
            if ( i == currentPage ) {
                ((ImageView) getChildAt ( i )).setImageResource ( selectedIndicatorRes );
            } else {
                ((ImageView) getChildAt ( i )).setImageResource ( normalIndicatorRes );
            }
        }
    }

    public void setCurrentPage (int index) {
        final int count = getChildCount ();
        // An index outside the child range leaves every indicator normal but is still stored as
        // the current page.
        for ( int i=0; i<count; i++ ) {
            ((ImageView) getChildAt ( i )).setImageResource ( i == index ? selectedIndicatorRes : normalIndicatorRes );
        }

        this.currentPage = index;

        requestLayout ();
    }

    public int getCurrentPage () {
        return currentPage;
    }

}
