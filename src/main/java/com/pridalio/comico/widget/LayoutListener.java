package com.pridalio.comico.widget;

import android.view.View;

/**
 * Implemented by code that reacts once a view's layout completes.
 */
public interface LayoutListener
{
	/**
	 * Called after the layout was finished
	 */
	public void onLayout(View view);
}
