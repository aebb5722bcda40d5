// Stand-in for LoopViewPager (com.imbryk.viewPager, the looping ViewPager library), which no registry serves:
// a plain ViewPager with the members the app calls.
package com.imbryk.viewPager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class LoopViewPager extends ViewPager {

    public LoopViewPager(Context context) {
        super(context);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The adapter position of a pager position: this pager adds no boundary page at either end, so the same one. */
    public static int toRealPosition(int position, int count) {
        return position;
    }

    /** Whether the pages at the two ends are kept (the real library caches them); kept here as a setting only. */
    public void setBoundaryCaching(boolean flag) {
        boundaryCaching = flag;
    }

    private boolean boundaryCaching;

    public PagerAdapter getAdapterWrapper() {
        return getAdapter();
    }
}
