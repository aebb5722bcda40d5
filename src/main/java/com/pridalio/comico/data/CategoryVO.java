/*
 * Reads one category's id, order number, name, icon URL and title type from a JSON object.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import org.json.JSONObject;

public class CategoryVO extends JsonModel {
	private final String tag = CategoryVO.class.getSimpleName();
	private int id, titleType, orderNo;
	private String name, iconUrl;


	public CategoryVO(JSONObject json) { this.parseCategory(json); }

	private void parseCategory(JSONObject json) {
		AppLog.v("CategoryVO parsing");

		// -1 marks a missing id or order number.
		this.id = json.optInt("id", -1);
		this.orderNo = json.optInt("orderNo", -1);
		// Passing null as the fallback makes name and iconUrl null, not empty, when the key is
		// absent.
		this.name = json.optString("name", null);
		this.iconUrl = json.optString("iconImageUrl", null);
		// UserSession maps the "level" tag to a title type; a missing tag is passed as an empty
		// string.
		this.titleType = UserSession.getTitleTypeByTag(json.optString("level", ""));
	}

	public int getItemId() { return this.id; }

	public String getItemName() { return this.name; }

	public String getItemIconUrl() { return this.iconUrl; }
}
