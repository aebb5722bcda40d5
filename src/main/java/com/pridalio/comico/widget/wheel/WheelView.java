package com.pridalio.comico.widget.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A vertical wheel showing visibleItems items around the current one, which sits in the middle.
 * Dragging up or down by one item's height moves the current item by one.
 */
public class WheelView extends LinearLayout
{
	private WheelAdapterBase adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private float lastY;
	private final ArrayList<WheelChangeListener> changingListeners = new ArrayList<WheelChangeListener>();

	public WheelView(Context context)
	{
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setVisibleItems(int count)
	{
		visibleItems = count;
		invalidateWheel(true);
	}

	public void setViewAdapter(WheelAdapterBase adapter)
	{
		this.adapter = adapter;
		if (adapter != null && currentItem >= adapter.getItemsCount())
		{
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		invalidateWheel(true);
	}

	public int getCurrentItem()
	{
		return currentItem;
	}

	/** Indexes outside the adapter are ignored. */
	public void setCurrentItem(int index)
	{
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem)
		{
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidateWheel(true);
		for (WheelChangeListener listener : new ArrayList<WheelChangeListener>(changingListeners))
		{
			listener.onChanged(this, old, currentItem);
		}
	}

	public void addChangingListener(WheelChangeListener listener)
	{
		changingListeners.add(listener);
	}

	/** Rebuilds the item views (clearCaches: do not reuse the views shown before). */
	public void invalidateWheel(boolean clearCaches)
	{
		removeAllViews();
		if (adapter == null || adapter.getItemsCount() == 0)
		{
			return;
		}
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++)
		{
			if (i >= 0 && i < adapter.getItemsCount())
			{
				addView(adapter.getItem(i, null, this));
			}
			else
			{
				// An invisible copy of the current item keeps the current one in the middle.
				View empty = adapter.getItem(currentItem, null, this);
				empty.setVisibility(INVISIBLE);
				addView(empty);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int itemHeight = getChildCount() > 0 ? Math.max(1, getHeight() / getChildCount()) : 1;
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				int steps = (int) ((lastY - event.getY()) / itemHeight);
				if (steps != 0 && adapter != null)
				{
					lastY -= steps * itemHeight;
					setCurrentItem(Math.max(0, Math.min(currentItem + steps, adapter.getItemsCount() - 1)));
				}
				break;
			default:
				break;
		}
		return true;
	}
}
