/*
 * Inflates a layout holding a WheelView of years, showing three rows at a time. setData fills the
 * wheel with every year from 1920 to the current year, selects the given year or one twenty years
 * back, and installs a listener that redraws the wheel on each change. getItem inflates a separate
 * layout for the current item, so redrawing moves the highlight; getSelectedYear reads the text of
 * the current item.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.widget.wheel.WheelAdapterBase;
import com.pridalio.comico.widget.wheel.WheelChangeListener;
import com.pridalio.comico.widget.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class YearPicker extends RelativeLayout
{
	private WheelView wheelView;
	private YearAdapter yearAdapter;

	public YearPicker(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}


	private void initViews(Context ctx)
	{
		RelativeLayout layout = (RelativeLayout) inflate(ctx, R.layout.yearpicker, this);
		wheelView = (WheelView) layout.findViewById(R.id.year);
		wheelView.setVisibleItems(3);
	}


	public void setData(String date)
	{
		ArrayList<String> list = new ArrayList<String>();
		Calendar cal = new GregorianCalendar();
		int beginYear = 1920;
		int endYear = cal.get(Calendar.YEAR);
		// The list starts at 1920, so a year's index equals the year minus 1920.
		for (int i = beginYear; i <= endYear; i++)
		{
			list.add(String.valueOf(i));
		}
		
		yearAdapter = new YearAdapter(getContext(), list);
		yearAdapter.setItemResource(R.layout.year_item);
		yearAdapter.setItemTextResource(R.id.year_item);
		wheelView.setViewAdapter(yearAdapter);
	
		if (TextUtils.isEmpty(date))
		{
			// With no saved value the wheel starts at the current year minus 20.
			wheelView.setCurrentItem(list.indexOf(String.valueOf((cal.get(Calendar.YEAR) - 20))));
		}
		else
		{
			// indexOf returns -1 when the given text is not one of the listed years.
			wheelView.setCurrentItem(list.indexOf(date));
		}
		
		// Each change forces a full redraw so getItem picks the selected layout for the new
		// current item.
		wheelView.addChangingListener(new WheelChangeListener(){

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				wheelView.invalidateWheel(true);
			}
			
		});
	}


	/**
	 * Needs setData first, since the adapter is created there.
	 */
	public String getSelectedYear()
	{
		return yearAdapter.getItemText(wheelView.getCurrentItem()).toString();
	}


	private class YearAdapter extends WheelAdapterBase
	{
		ArrayList<String> years;


		public YearAdapter(Context ctx, ArrayList<String> list)
		{
			super(ctx);
			years = list;
		}


		@Override
		protected CharSequence getItemText(int index)
		{
			return years.get(index);
		}


		@Override
		public int getItemsCount()
		{
			return years.size();
		}


		@Override
		public View getItem(int index, View convertView, ViewGroup parent)
		{
			// Compares each row's text with the current item's text to choose the selected or the
			// normal layout; a new view is inflated on every call and convertView is not reused.
			CharSequence selectedItem = getItemText(wheelView.getCurrentItem());
			if(getItemText(index).equals(selectedItem))
			{
				convertView = LayoutInflater.from(YearPicker.this.getContext()).inflate(R.layout.year_item_select, parent, false);
				CharSequence item = getItemText(index);
				if (item == null)
				{
					item = " ";
				}
				TextView textView = (TextView)convertView.findViewById(R.id.year_item);
				textView.setText(item);
			}
			else
			{
				convertView = LayoutInflater.from(YearPicker.this.getContext()).inflate(R.layout.year_item, parent, false);
				CharSequence item = getItemText(index);
				if (item == null)
				{
					item = " ";
				}
				TextView textView = (TextView)convertView.findViewById(R.id.year_item);
				textView.setText(item);
			}
			
			return convertView;
		}
		
	}

}
