/*
 * ViewPager that is told through setLocalScrollState when a page change is settling, and then
 * holds back the gesture that starts during that time. A down event while settling is not
 * intercepted and sets touchConsumed. onTouchEvent then swallows the rest of that gesture that
 * reaches the pager, up to up or cancel. setFlickEnable(false) makes both methods return false, so
 * the pager neither intercepts nor handles touches.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ContentViewPager extends ViewPager {
    private final String tag = ContentViewPager.class.getSimpleName();
    private boolean touchConsumed = false;
    private boolean isDragging = false;
    private boolean flickDisabled = false;

    public ContentViewPager(Context context) {
        super(context);
    }

    public ContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 페이지 사이를 스크롤 하는 도중이면, false를 반환한다.
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (flickDisabled) {
            return false;
        }

        if (isDragging) {
            // Only a down event marks the gesture, so a gesture already under way when settling
            // began is not swallowed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchConsumed = true;
            }

            return false;
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    /**
     * 드래깅 중일 경우 무조건 true를 반환한다.
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (flickDisabled) {
            return false;
        } else if (touchConsumed) {
            int actionCode = event.getAction();
            if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
                touchConsumed = false;
            }

            return true;
        } else {
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }

            return true;
        }
    }

    /**
     * SCROLL_STATE_DRAGGING falls to default and leaves isDragging unchanged. Only settling sets
     * it and only idle clears it.
     */
    public void setLocalScrollState(int state) {
        switch (state) {
            case SCROLL_STATE_IDLE:
                isDragging = false;
                break;
            case SCROLL_STATE_SETTLING:
                isDragging = true;
                break;
            default:
                break;
        }
    }

    public void setFlickEnable(boolean isEnable) {
        flickDisabled = !isEnable;
    }
}
