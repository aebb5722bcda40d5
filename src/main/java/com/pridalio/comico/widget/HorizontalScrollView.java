package com.pridalio.comico.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Horizontal scroller that, once a scroll comes to rest, snaps to the nearest item of its first
 * child (scroll adjust) and reports scrolling, the snap and the rest to a ScrollListener. The
 * listener gets onScroll(direction, scrollX), onSpringBack(fromX, toX) and
 * onScrollStateChange(SCROLL_STATE_IDLE, scrollX).
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView
{
	private static final int SCROLL_STOP_DELAY = 100;

	private ScrollListener scrollListener;
	private LayoutListener layoutListener;
	private boolean useScrollAdjust = true;
	private boolean usePaddingWithAdjust = true;
	private int startPadding = 0;
	private int lastCheckedScrollX;
	private boolean touching;

	private final Runnable scrollStopChecker = new Runnable()
	{
		@Override
		public void run()
		{
			int scrollX = getScrollX();
			if (scrollX != lastCheckedScrollX)
			{
				lastCheckedScrollX = scrollX;
				postDelayed(this, SCROLL_STOP_DELAY);
				return;
			}
			int target = useScrollAdjust ? findSnapPosition(scrollX) : scrollX;
			if (target != scrollX)
			{
				if (scrollListener != null)
				{
					scrollListener.onSpringBack(scrollX, target);
				}
				smoothScrollTo(target, 0);
			}
			if (scrollListener != null)
			{
				scrollListener.onScrollStateChange(ScrollListener.SCROLL_STATE_IDLE, target);
			}
		}
	};

	public HorizontalScrollView(Context context)
	{
		super(context);
	}

	public HorizontalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public HorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void setOnScrollListener(ScrollListener listener)
	{
		scrollListener = listener;
	}

	public void setOnLayoutListener(LayoutListener listener)
	{
		layoutListener = listener;
	}

	public void setUseScrollAdjust(boolean use)
	{
		useScrollAdjust = use;
	}

	public void setUsePaddingWithAdjust(boolean use)
	{
		usePaddingWithAdjust = use;
	}

	/** An offset added to every snap position (negative pulls the items back). */
	public void setStartPadding(int padding)
	{
		startPadding = padding;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		if (layoutListener != null)
		{
			layoutListener.onLayout(this);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollListener != null)
		{
			scrollListener.onScroll(l > oldl ? 1 : -1, l);
		}
		// A scroll without a touch (an arrow's smoothScrollBy, a fling) comes to rest as a released touch does
		if (!touching)
		{
			removeCallbacks(scrollStopChecker);
			postDelayed(scrollStopChecker, SCROLL_STOP_DELAY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getActionMasked();
		touching = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		if (!touching)
		{
			lastCheckedScrollX = -1;
			removeCallbacks(scrollStopChecker);
			post(scrollStopChecker);
		}
		return handled;
	}

	@Override
	protected void onDetachedFromWindow()
	{
		removeCallbacks(scrollStopChecker);
		super.onDetachedFromWindow();
	}

	/** The left edge of the item nearest to scrollX, as a scroll position. */
	private int findSnapPosition(int scrollX)
	{
		if (getChildCount() == 0 || !(getChildAt(0) instanceof ViewGroup))
		{
			return scrollX;
		}
		ViewGroup list = (ViewGroup) getChildAt(0);
		// With padding, an item snaps to the padded edge; without, to the view's own left edge.
		int offset = startPadding + (usePaddingWithAdjust ? 0 : getPaddingLeft());
		int best = scrollX;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < list.getChildCount(); i++)
		{
			View item = list.getChildAt(i);
			int position = Math.max(0, item.getLeft() + offset);
			if (Math.abs(position - scrollX) < bestDistance)
			{
				bestDistance = Math.abs(position - scrollX);
				best = position;
			}
		}
		int max = Math.max(0, list.getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
		return Math.min(best, max);
	}
}
