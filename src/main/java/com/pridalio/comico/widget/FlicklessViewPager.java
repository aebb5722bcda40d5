/*
 * A looping pager whose swiping can be switched off: while flicks are disabled, interception and
 * touch handling both return false before the superclass sees the event, so touches pass to
 * children or parents instead.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.imbryk.viewPager.LoopViewPager;

public class FlicklessViewPager extends LoopViewPager
{
    private static final String TAG = FlicklessViewPager.class.getSimpleName();
    private boolean flickDisabled = false;

    public FlicklessViewPager(Context context)
    {
        super(context);
    }

    public FlicklessViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        return !flickDisabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        return !flickDisabled && super.onTouchEvent(ev);
    }

    //플릭(스크롤)을 활성화/비활성화하는 메서드
    public void setFlickEnable(boolean enable)
    {
        // Stored inverted, so the field's default of false means swiping is on.
        this.flickDisabled = !enable;
    }
}
