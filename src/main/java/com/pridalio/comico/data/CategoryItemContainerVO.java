/*
 * Holds the category groups of a response. parse walks "data" to its "list" array and turns each
 * element into a CategoryItemVO group.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemContainerVO extends JsonModel {
	private final String tag = CategoryItemContainerVO.class.getSimpleName();
	private ArrayList<CategoryItemVO> categories;


	/**
	 * Starts with a ready list, so getListAll returns an empty list rather than null.
	 */
	public CategoryItemContainerVO() {
		this.categories = new ArrayList<>();
	}

	/**
	 * categories stays null unless parse finds the data key and a list array.
	 */
	public CategoryItemContainerVO(String json) { super.setJSON(json); }

	@Override protected void parse(JSONObject json) {

		AppLog.v("CategoryItemContainerVO parsing");

		if(json.has("data")) {
			try {
				JSONArray jsonArray = this.loopJSONObject(json, "data").getJSONArray("list");
				// The list is assigned only after "list" is found, so a missing array leaves
				// categories null. An error mid-loop keeps the groups already added.
				this.categories = new ArrayList<>();
				for(int i=0; i<jsonArray.length(); i++) this.categories.add(new CategoryItemVO(jsonArray.getJSONObject(i)));
			} catch(JSONException e) { e.printStackTrace(); }
		}
	}

	public ArrayList<CategoryItemVO> getListAll() { return this.categories; }

}
