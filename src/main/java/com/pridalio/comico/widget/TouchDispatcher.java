/*
 * Touch-forwarding contract: a disallow-intercept request, a dragging notice, and dispatch,
 * intercept and touch calls that each pass the MotionEvent with a flag for a banner image view.
 */
package com.pridalio.comico.widget;

import android.view.MotionEvent;

public interface TouchDispatcher
{
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept);
    public void beingDragged();
	public void dispatchTouchEvent(MotionEvent ev, boolean hasBannerImageView);
	public void onInterceptTouchEvent(MotionEvent ev, boolean hasBannerImageView);
	public void onTouchEvent(MotionEvent ev, boolean hasBannerImageView);
}
