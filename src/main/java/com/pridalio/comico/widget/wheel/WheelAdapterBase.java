package com.pridalio.comico.widget.wheel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Items of a WheelView. By default each item is inflated from the item resource and its text is
 * set into the view with the item text resource id.
 */
public abstract class WheelAdapterBase
{
	protected Context context;
	private int itemResource;
	private int itemTextResource;

	protected WheelAdapterBase(Context context)
	{
		this.context = context;
	}

	public void setItemResource(int itemResource)
	{
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource)
	{
		this.itemTextResource = itemTextResource;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public View getItem(int index, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(itemResource, parent, false);
		}
		TextView text = (TextView) convertView.findViewById(itemTextResource);
		if (text != null)
		{
			text.setText(getItemText(index));
		}
		return convertView;
	}
}
