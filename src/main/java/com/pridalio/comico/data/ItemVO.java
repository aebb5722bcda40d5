/*
 * Reads one ticket entry: the id from "ticketId" (-1 if absent), the name from "ticketName" (null
 * if absent), and an adult flag that is true only when "adult" equals "Y".
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppLog;

import org.json.JSONObject;

public class ItemVO extends JsonModel {
	private final String tag = ItemVO.class.getSimpleName();

	private int itemId;
	private String itemName;
	private boolean adult = false;

	public ItemVO(JSONObject jsonObj) {
		super();
		parseItem(jsonObj);
	}

	private void parseItem(JSONObject jsonObj) {
		AppLog.v("ItemVO parsing");
		itemId = jsonObj.optInt("ticketId", -1);
		itemName = jsonObj.optString("ticketName", null);
		
		// Without the "adult" key the field keeps its false initializer.
		if (jsonObj.has("adult")) {
			adult = jsonObj.optString("adult", "").equals("Y");
		}
	}

	public int getItemId() {
		return itemId;
	}
	
	public String getItemName() {
		return itemName;
	}

	public boolean isAdult() {
		return adult;
	}
}
