/*
 * Callbacks for a single tap, which returns whether it was handled, and for scale begin and end.
 */
package com.pridalio.comico.widget;

import android.view.MotionEvent;

public interface ScaleTapListener
{
    boolean onSingleTap(MotionEvent event);
	void onScaleBegin();
	void onScaleEnd(float scale);
}
