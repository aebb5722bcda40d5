package com.pridalio.comico.widget.wheel;

/**
 * Hears the current item of a WheelView change.
 */
public interface WheelChangeListener
{
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
