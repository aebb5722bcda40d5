/*
 * Callback receiving a measured width and height, with an overload adding a reason code.
 */
package com.pridalio.comico.widget;

public interface MeasureListener
{
	public void onMeasureFinish(int width, int height);
	public void onMeasureFinish(int width, int height, int reason);
}
