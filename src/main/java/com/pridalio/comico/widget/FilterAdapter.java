package com.pridalio.comico.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the sort and filter popups: one text row per name, tagged with the id at the same
 * position. The popups' click listeners read the chosen id from the row's tag.
 */
public class FilterAdapter extends BaseAdapter {
	private final Context context;
	private final List<String> names;
	private final List<Integer> ids;

	public FilterAdapter(Context context, List<String> names, List<Integer> ids) {
		this.context = context;
		this.names = names;
		this.ids = ids;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return ids.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
		row.setText(names.get(position));
		row.setTag(ids.get(position));
		return row;
	}
}
