package com.pridalio.comico.widget;

/**
 * Lets a parent ask a child whether interception is disallowed.
 */
public interface DisallowInterceptQuery
{
	/**
	 * Whether the View requests that its parent not intercept touch events.
	 */
	public boolean isRequestForDisallowTouchIntercept();
}
