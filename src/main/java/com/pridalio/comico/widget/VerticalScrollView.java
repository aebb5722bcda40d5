package com.pridalio.comico.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports scroll offset changes and scroll stops,
 * and can keep scrolling by the last touch movement (continuous scroll).
 */
public class VerticalScrollView extends ScrollView
{
	private static final String TAG = VerticalScrollView.class.getSimpleName();

	/**
	 * Delay in milliseconds between stop checks. A scroll counts as stopped once getScrollY() is
	 * unchanged across one delay.
	 */
	private static final int SCROLL_STOP_DELAY = 100;

	private OnScrollListener scrollListener = null;
	private int lastCheckedScrollY;
	private Runnable scrollStopRunnable;
	private int lastScrollY;
	private boolean ignoreScrollCallback;
	private boolean continuousScroll;

	/**
	 * -1 means no touch is in progress. ACTION_MOVE computes a delta only when a previous position
	 * was recorded.
	 */
	private int lastTouchX = -1, lastTouchY = -1;
	private int pendingScrollX = 0, pendingScrollY = 0;
	private int accumulatedDx = 0, accumulatedDy = 0;


	public VerticalScrollView(Context context)
	{
		super(context);
		initScrollStopRunnable();
	}


	public VerticalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initScrollStopRunnable();
	}


	public VerticalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initScrollStopRunnable();
	}


	private void initScrollStopRunnable()
	{
		if (scrollStopRunnable == null)
		{
			scrollStopRunnable = new ScrollStopChecker();
		}
	}


	/**
	 * A Runnable that will check if the scrollview has finished scrolling at a
	 * given interval.
	 * If there is no change, OnScrollListener.onScrollStopped will be fired.
	 */
	private class ScrollStopChecker implements Runnable
	{

		@Override
		public void run()
		{
			final int scrollY = getScrollY();
			if ((lastCheckedScrollY - scrollY) == 0)
			{
				// already stopped, fire onScrollStopped
				if (scrollListener != null)
				{

					scrollListener.onScrollStopped();
				}
			}
			else
			{
				// not stopped, checking again in a moment
				lastCheckedScrollY = getScrollY();
				postDelayed(scrollStopRunnable, SCROLL_STOP_DELAY);
			}

		}

	}


	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		final int action = event.getAction();
		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
				lastTouchX = x;
				lastTouchY = y;
				pendingScrollX = 0;
				pendingScrollY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				if (lastTouchX >= 0)
				{
					// This holds only the latest move's delta, not a sum. For example, last 300
					// and now 280 gives 20, and scrollBy(0, 20) keeps moving the content the way
					// the finger did.
					accumulatedDx = lastTouchX - x;
				}
				
				if (lastTouchY >= 0)
				{
					accumulatedDy = lastTouchY - y;
				}

				lastTouchX = x;
				lastTouchY = y;
				pendingScrollX = 0;
				pendingScrollY = 0;
				break;
			case MotionEvent.ACTION_UP:
				// On release, the last move delta becomes the step that computeScroll applies
				// while continuous scroll is on.
				pendingScrollX = accumulatedDx;
				pendingScrollY = accumulatedDy;
				lastTouchX = -1;
				lastTouchY = -1;
				// Runs one stop check right away. If the offset moved since the last check, this
				// schedules follow-up checks every SCROLL_STOP_DELAY ms. Otherwise onScrollStopped
				// fires immediately.
				scrollStopRunnable.run(); // Trick
				break;
		}
		return super.onTouchEvent(event);
	}


	@Override
	public void computeScroll()
	{
		// With continuous scroll on and a step pending, the view moves by that step instead of
		// advancing the framework scroller.
		if (continuousScroll && (pendingScrollX != 0 || pendingScrollY != 0))
		{
			super.scrollBy(pendingScrollX, pendingScrollY);
		}
		else
		{
			super.computeScroll();
		}
		
		
		final int currentScrollY = getScrollY();
		if (lastScrollY != currentScrollY)
		{
			lastScrollY = currentScrollY;
			if (scrollListener != null)
			{
				if (!ignoreScrollCallback)
				{
					scrollListener.onScroll(currentScrollY);
				}
				
				// The flag is cleared only when the offset changed and a listener is set. A
				// forceSetScrollY to the current offset leaves it armed for the next change.
				ignoreScrollCallback = false;
			}
		}
	}


	public void setOnScrollListener(OnScrollListener listener)
	{
		this.scrollListener = listener;
	}
	
	
	/**
	 * Sets the offset without reporting it through onScroll.
	 */
	public void forceSetScrollY(int scrollY)
	{
		ignoreScrollCallback = true;
		super.setScrollY(scrollY);
	}
	
	
	/**
	 * 연속 스크롤을 사용하도록 한다.
	 * @param enable
	 */
	public void enableContinuousScroll(boolean enable)
	{
		continuousScroll = enable;
		
		// Turning this off clears touch state and pending steps, so computeScroll falls back to
		// the normal scroller.
		if (continuousScroll == false)
		{
			lastTouchX = -1;
			lastTouchY = -1;
			pendingScrollX = 0;
			pendingScrollY = 0;
			accumulatedDx = 0;
			accumulatedDy = 0;
		}
	}

	/**
     * Receives scroll offset changes and scroll stops of a VerticalScrollView.
     */
    public interface OnScrollListener
    {
    	/**
    	 * Called when a scroll action has occurred
    	 * 
    	 * @param scrollY Y scroll offset
    	 */
    	public void onScroll(int scrollY);
    	
    	
    	/**
    	 * Called after onScroll() was called and no further scroll activity was detected
    	 */
        public void onScrollStopped();
    }
    
    
    public int getVerticalScrollPosition()
    {
    	// Returns the offset last seen by computeScroll, which can lag behind getScrollY().
    	return lastScrollY;
    }
}
