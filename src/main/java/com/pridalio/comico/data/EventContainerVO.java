/*
 * Collects event banners for paged loading. parse or the array constructor builds BannerVO entries
 * along with the page's start index and total count. appendData merges later pages onto the first
 * and keeps the newest paging values.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventContainerVO extends JsonModel {
	private final String tag = EventContainerVO.class.getSimpleName();

	private int dataStartIndex, dataTotalCount;
	private ArrayList<BannerVO> list;

	private String query;

	/**
	 * An empty container; the start index and total count stay 0.
	 */
	public EventContainerVO() {
		this.list = null;
		this.list = new ArrayList<>();
	}

	/**
	 * Builds from a ready array; elements that are not objects are skipped.
	 */
	public EventContainerVO(int startIndex, int totalCount, JSONArray array) {
		this.list = null;

		this.dataStartIndex = startIndex;
		this.dataTotalCount = totalCount;

		this.list = new ArrayList<>();
		JSONObject item;
		for(int i=0; i<array.length(); i++) {
			item = array.optJSONObject(i);
			if(item != null) this.list.add(new BannerVO(item));
		}
	}

	/**
	 * list stays null unless "data" holds a list array.
	 */
	public EventContainerVO(String json) { super.setJSON(json); }

	@Override protected void parse(JSONObject json) {
		AppLog.v("EventContainerVO parsing");

		if(json.has("data")) {
			try {
				JSONObject data = this.loopJSONObject(json, "data");
				JSONArray jsonArray = data.getJSONArray("list");
				this.list = new ArrayList<>();
				for(int i=0; i<jsonArray.length(); i++) this.list.add(new BannerVO(jsonArray.getJSONObject(i)));

				// The paging values are read only when present; otherwise they keep 0.
				if(data.has("startIndex")) this.dataStartIndex = data.optInt("startIndex");
				if(data.has("totalItemCount")) this.dataTotalCount = data.optInt("totalItemCount");

			}catch(JSONException e) { e.printStackTrace(); }
		}
	}

	public ArrayList<BannerVO> getListAll() { return this.list; }

	/**
	 * Appends the other page's banners and takes its start index and total; a null container or
	 * null list changes nothing. When this list is null, it takes the other container's list
	 * itself, so both containers then share one list.
	 */
	public void appendData(EventContainerVO list) {
		if(list != null) {
			ArrayList<BannerVO> arr = list.getListAll();
			if(arr != null) {
				if(this.list == null) this.list = arr;
				else this.list.addAll(arr);

				this.dataStartIndex = list.getDataStartIndex();
				this.dataTotalCount = list.getDataTotalCount();
			}
		}
	}

	public int getDataStartIndex() { return this.dataStartIndex; }

	public int getDataTotalCount() { return this.dataTotalCount; }

	public void setQuery(String query) { this.query = query; }

	public String getQuery() { return this.query; }
}
