/*
 * Scroll callback contract with five integer state constants, used as prevState and newState in
 * onScrollStateChange, plus spring-back and scroll-offset notifications that each carry a
 * direction.
 */
package com.pridalio.comico.widget;

public interface ScrollListener
{
	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_TOUCH_SCROLL = 1;
	public static final int SCROLL_STATE_FLING = 2;
	public static final int SCROLL_SPRING_BACK = 3;
	public static final int SCROLL_STATE_PREPARED = 4;
	
	
	public void onSpringBack(int direction, int count);
	
	public void onScroll(int direction, int scrollOffset);
	
	public void onScrollStateChange(int prevState, int newState);
}
