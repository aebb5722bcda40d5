/*
 * Represents one category group: its name, its code and the CategoryVO entries built from its
 * "categoryList" array.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryItemVO extends JsonModel {
	private final String tag = CategoryItemVO.class.getSimpleName();
	private String groupName, groupCode;
	private ArrayList<CategoryVO> categories;

	/**
	 * Filled by its own parseItem instead of the parse override, straight from an object that is
	 * already parsed.
	 */
	public CategoryItemVO(JSONObject json) {
		this.parseItem(json);
	}

	private void parseItem(JSONObject json) {
		AppLog.v("CategoryItemVO parsing");

		this.groupName = json.optString("categoryGroupName");
		// Falls back to an empty string, while groupName relies on optString's own default.
		this.groupCode = json.optString("categoryGroupCode", "");

		this.categories = new ArrayList<>();
		// A missing array leaves categories empty but not null.
		JSONArray jsonArray = json.optJSONArray("categoryList");
		if(jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) this.categories.add(new CategoryVO(jsonArray.optJSONObject(i)));
		}
	}

	public String getCategoryName() { return this.groupName; }

	public String getCategoryCode() { return this.groupCode; }

	public ArrayList<CategoryVO> getListAll() { return this.categories; }

}
