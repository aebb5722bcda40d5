/*
 * Extends the sticky-header base class and post-processes every view it returns. When a local
 * header height is set, getView forces a fixed height for each row: position 0 becomes an
 * invisible spacer if the local header is enabled, header rows get the section height and all
 * other rows the item height. For header rows it then puts an IconSection's icon on the header
 * TextView, or clears the icon for any other section type.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class StickyHeaderAdapter extends dev.dworks.libs.astickyheader.d
{
	
	public static class MultiLabelSection extends dev.dworks.libs.astickyheader.d.a_2
	{
		String[] labels;
		int[] itemIcons;

		public MultiLabelSection(int sectionPosition, String[] titles, int[] icons)
		{
			super(sectionPosition, null);
			
			itemIcons = icons;
			labels = titles;
		}
	}
	
	
	public static class IconSection extends dev.dworks.libs.astickyheader.d.a_2
	{
		int iconRes;

		public IconSection(int sectionPosition, CharSequence title, int iconResource)
		{
			super(sectionPosition, title);
			
			iconRes = iconResource;
		}

	}
	
	
	public StickyHeaderAdapter(Context context, BaseAdapter list, int section,
			int resource)
	{
		super(context, list, section, resource);
		
		// The same value passed to the base constructor is kept and later used as the view id of
		// the header TextView.
		headerTextResId = resource;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final View v = super.getView(position, convertView, parent);
		
		final boolean isHeader = isSectionHeaderPosition(position);
		
		// Row heights are overridden only after setLocalHeaderViewHeight has given a nonzero
		// header height; with 0 the superclass sizes are left alone.
		if (localHeaderHeight != 0)
		{
			ViewGroup.LayoutParams params = v.getLayoutParams();
			if (params == null)
			{
				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			}
			
			// Row 0 becomes an invisible spacer with the local header height; other rows are made
			// visible again since views are recycled.
			if (localHeaderEnabled && position == 0)
			{
				params.height = localHeaderHeight;
				v.setVisibility(View.INVISIBLE);
			}
			else 
			{
				if (isHeader)
				{
					params.height = localSectionHeight;
				}
				else
				{
					params.height = localItemHeight;
				}
				
				v.setVisibility(View.VISIBLE);
			}
			
			v.setLayoutParams(params);
		}
		
		if (isHeader)
		{
			final Object section = getItem(position);
			
			final Resources r = v.getResources();
			
			
			// An exact class match, so a subclass of IconSection takes the else branch and gets no
			// icon.
			if (section.getClass().equals(IconSection.class))
			{
				TextView headerView = (TextView) v.findViewById(headerTextResId);
				if (headerView != null)
				{
					IconSection iconSection = (IconSection) section;
					// A resource id of 0 or less clears the drawable, so a recycled header view
					// does not keep an icon from another section.
					if (iconSection.iconRes > 0)
					{
						Drawable icon = r.getDrawable(iconSection.iconRes);
						icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
						
						headerView.setCompoundDrawables(icon, null, null, null);
					}
					else
					{
						headerView.setCompoundDrawables(null, null, null, null);
					}
				}
			}
			else
			{
				TextView headerView = (TextView) v.findViewById(headerTextResId);
				if (headerView != null)
				{
					headerView.setCompoundDrawables(null, null, null, null);
				}
			}
		}
		
		return v;
	}
	
	
	/**
	 * Call before the list is drawn; rows bound earlier keep their old heights until they are
	 * rebound.
	 */
	public void setLocalHeaderViewHeight(int localHeaderHeight, int localSectionHeight, int localItemHeight)
	{
		this.localHeaderHeight = localHeaderHeight;
		this.localSectionHeight = localSectionHeight;
		this.localItemHeight = localItemHeight;
	}
	
	
	public void useLocalHeader(boolean useLocalHeader)
	{
		localHeaderEnabled = useLocalHeader;
	}
	
	
	private int headerTextResId;
	private int localHeaderHeight = 0;
	private int localSectionHeight = 0;
	private int localItemHeight = 0;
	private boolean localHeaderEnabled = false;
}
