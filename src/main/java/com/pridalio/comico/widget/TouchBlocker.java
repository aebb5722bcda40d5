/*
 * Single callback that switches touch blocking on or off.
 */
package com.pridalio.comico.widget;

public interface TouchBlocker
{
	public void blockTouch(boolean blocked);
}
