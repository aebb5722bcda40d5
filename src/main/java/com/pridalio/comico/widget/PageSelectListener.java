/*
 * Single callback invoked with an LcsProvider when a page is selected.
 */
package com.pridalio.comico.widget;

public interface PageSelectListener
{
	public void onPageSelected(LcsProvider listener);
}
