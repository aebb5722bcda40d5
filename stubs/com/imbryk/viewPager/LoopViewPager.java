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

    /** Maps a looping pager position (one extra page at each end) to the adapter position. */
    public static int toRealPosition(int position, int count) {
        position = position - 1;
        if (position < 0) {
            position += count;
        } else {
            position = position % count;
        }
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
