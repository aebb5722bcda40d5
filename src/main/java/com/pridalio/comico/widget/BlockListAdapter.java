/*
 * Adapter that shows a list of banner records in a ListView and keeps a parallel list of
 * SelectableItem entries, one per record in the same order. setData replaces both lists; getView
 * reuses or inflates the row and binds the record at that position through bindEventView and
 * bindEventItem, which read the adult-content flags from the application model. Selection methods
 * index into the parallel list by row position, so they need setData to have run for the current
 * data.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.JsonModel;

import java.util.ArrayList;

public class BlockListAdapter extends BaseAdapter
{
	private final String TAG = BlockListAdapter.class.getSimpleName();
	private Context context;
	
	private int viewMode;
	private boolean selectMode;
	private boolean allSelected;
	private ArrayList<JsonModel> dataList;
	/**
	 * Parallel to dataList by index and rebuilt on each non-null setData call.
	 */
	private ArrayList<SelectableItem> selectItems;

	
	public BlockListAdapter(Context ctx, int type)
	{
		context = ctx;
		viewMode = type;
	}
	
	
	@Override
	public boolean hasStableIds()
	{
		return true;
	}
	
	
	@Override
	public boolean areAllItemsEnabled()
	{
		return true;
	}

	
	@Override
	public boolean isEnabled(int position)
	{
		return true;
	}

	
	@Override
	public int getItemViewType(int position)
	{
		return 0;
	}

	
	@Override
	public int getViewTypeCount()
	{
		return 1;
	}
	
	
	@Override
	public boolean isEmpty()
	{
		if (dataList == null || dataList.size() == 0)
		{
			return true;
		}
		
		return false;
	}

	
	@Override
	public int getCount()
	{
		if (dataList == null)
		{
			return 0;
		}
		else
		{
			return dataList.size();
		}
	}

	
	@Override
	public Object getItem(int position)
	{
		if (dataList != null && position >= 0 && position < dataList.size())
		{
			return dataList.get(position);
		}
		else
		{
			return null;
		}
	}

	
	/**
	 * The id is the row position, and hasStableIds reports true, so an id stays tied to a row only
	 * while dataList keeps its order.
	 */
	@Override
	public long getItemId(int position)
	{
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			switch (viewMode)
			{
				case 65537:
					v = inflater.inflate(R.layout.block_list_item_event, parent, false);
					break;
			}
		}
		
		bindEventView((ViewGroup) v, position);
		
		return v;
	}
	
	
	public boolean isSelectMode()
	{
		return selectMode;
	}
	
	
	/**
	 * True when every selectable item is selected: non-selectable items are skipped, and an empty
	 * list also gives true. False only when no list has been built yet.
	 */
	public boolean isAllSelectedState()
	{
		if (selectItems != null)
		{
			for (int i = 0; i < selectItems.size(); i++)
			{
				SelectableItem item = selectItems.get(i);
				if (item.isSelectable())
				{
					if (!item.isSelect())
					{
						return false;
					}
				}
			}
			
			return true;
		}
		else
		{
			return false;
		}
	}
	
	
	public boolean getSelectState(int position)
	{
		boolean selected = false;
		
		switch (viewMode)
		{
			case 65537:
				selected = selectItems.get(position).isSelect();
				break;
		}
		
		return selected;
	}
	
	
	public void setSelectState(int position, boolean selected)
	{
		switch (viewMode)
		{
			case 65537:
				selectItems.get(position).setSelect(selected);
				break;
		}
	}
	

	/**
	 * Flips the item's flag, then sets allSelected only if this toggle turned it on and every
	 * selectable item is now selected; turning any item off clears allSelected.
	 */
	public void toggleSelectState(int position)
	{
		switch (viewMode)
		{
			case 65537:
				boolean selectState = getSelectState(position);
				if (!selectState)
				{
					selectState = true;
				}
				else
				{
					selectState = false;
				}
				
				selectItems.get(position).setSelect(selectState);
				
				if (selectState && isAllSelectedState())
				{
					allSelected = true;
				}
				else
				{
					allSelected = false;
				}
				break;
		}
	}

	
	/**
	 * The argument must be an ArrayList of BannerVO, since mode 65537 casts it to that type. A
	 * null argument clears dataList but leaves selectItems as it was.
	 */
	public void setData(Object data)
	{
		dataList = (ArrayList<JsonModel>) data;
		
		if (dataList != null)
		{
			final int length = dataList.size();
			ArrayList<SelectableItem> list = new ArrayList<SelectableItem>();
			
			switch (viewMode)
			{
				case 65537:
					ArrayList<BannerVO> eventList = (ArrayList<BannerVO>) data;
					// In select mode a new item keeps the selection of an old item with the same
					// id; isIdSelected reads the previous selectItems, which is why the new list
					// is assigned only after the loop.
					if (selectMode)
					{
						for (int i = 0; i < length; i++)
						{
							BannerVO ci = eventList.get(i);
							SelectableItem item = new SelectableItem(ci.id, isIdSelected(ci.id));
							item.setSelectable(false);
							list.add(item);
						}
					}
					else
					{
						for (int i = 0; i < length; i++)
						{
							BannerVO ci = eventList.get(i);
							SelectableItem item = new SelectableItem(ci.id, false);
							item.setSelectable(false);
							list.add(item);
						}
					}
					
					selectItems = list;
					break;
			}
		}
	}
	
	
	public int getPositionByEventId(int eventId)
	{
		int pos = ListView.INVALID_POSITION;
		
		if (dataList != null)
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				JsonModel object = dataList.get(i);
				if (object instanceof BannerVO)
				{
					if (eventId == ((BannerVO) object).id)
					{
						return i;
					}
				}
			}
		}
		
		return pos;
	}
	
	
	/**
	 * Matches recommendId rather than id, and returns the first matching BannerVO or null.
	 */
	public Object getDataByEventId(int eventId)
	{
		if (dataList != null)
		{
			for (int i = 0; i < dataList.size(); i++)
			{
				JsonModel object = dataList.get(i);
				if (object instanceof BannerVO)
				{
					if (eventId == ((BannerVO) object).recommendId)
					{
						return object;
					}
				}
			}
		}
		
		return null;
	}
	
	
	private void bindEventView(ViewGroup v, int position)
	{
		// 65537 is 0x10001, so 65537 & 0x10000 gives 0x10000 and the row is bound; a mode without
		// that bit leaves the row unbound.
		if ((viewMode & 0x10000) > 0)
		{
			bindEventItem(v, position);
		}
	}
	
	
	private void bindEventItem(ViewGroup v, int position)
	{
		BannerVO ci = getEventItem(position);
		if (ci != null)
		{
			// 성인 컨텐츠 표시
			boolean adultContent = false;
			boolean knockOutImage = false;

			// Both flags stay false when the application has no model.
			ComicoApplication app = (ComicoApplication) context.getApplicationContext();
			ComicoModel model = app.getModel();
			if (model != null)
			{
				adultContent = model.useAdultContent();
				knockOutImage = model.showAdultImage();
			}
			
			ComicoBlockEvent eventView = (ComicoBlockEvent) v.findViewById(R.id.block_list_item_event);
			
			if (eventView != null)
			{
				eventView.setAdultStatus(adultContent, knockOutImage);
				eventView.showTitleNewIcon(false);
				eventView.showBannerOnly(true);
				eventView.setData(ci);
				v.setTag(ci);
			}
			
			final View topSeparator = v.findViewById(R.id.separator_top);
			
			// Only row 0 shows the top separator; both branches set visibility because a recycled
			// row keeps its last state.
			if (position > 0)
			{
				topSeparator.setVisibility(View.GONE);
			}
			else
			{
				topSeparator.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	private boolean isIdSelected(int id)
	{
		for (SelectableItem item : selectItems)
		{
			if (item.isSelect() && item.getId() == id)
			{
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Null for modes other than 65537 or for out-of-range positions, which makes bindEventItem
	 * skip the row.
	 */
	private BannerVO getEventItem(int position)
	{
		BannerVO ci = null;
		
		switch (viewMode)
		{
			case 65537:
				ci = (BannerVO) getItem(position);
				break;
		}
		
		return ci;
	}
}
