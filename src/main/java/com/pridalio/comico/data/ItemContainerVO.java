/*
 * Parses a JSON string whose "data" object holds a "list" array into ItemVO entries. It keeps the
 * parsed items plus a separate working copy, which callers get from getListAll and can reset with
 * restore.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemContainerVO extends JsonModel {
	private final String tag = ItemContainerVO.class.getSimpleName();
	
	private ArrayList<ItemVO> items;
	private ArrayList<ItemVO> listAll;

	public ItemContainerVO(String jsonStr) {
		super();
		super.setJSON(jsonStr);
	}
	
	@Override
	protected void parse(JSONObject jsonObjFromStr) {
		AppLog.v("ItemContainerVO parsing");
		if (jsonObjFromStr.has("data")) {
			try {
				JSONObject dataObj = loopJSONObject(jsonObjFromStr, "data");
				JSONArray list = dataObj.getJSONArray("list");
				items = new ArrayList<ItemVO>();
				for (int i = 0; i < list.length(); i++) {
					items.add(new ItemVO(list.getJSONObject(i)));
				}
				// listAll is a separate list, so adding or removing entries in it leaves items
				// untouched; restore relies on that to rebuild the original order and content.
				listAll = new ArrayList<ItemVO>(items);
			} catch (JSONException e) {e.printStackTrace();}
		}
	}
	
	public ArrayList<ItemVO> getListAll() {
		return listAll;
	}
	
	public void restore() {
		listAll = new ArrayList<ItemVO>(items);
	}
}
