/*
 * Parses manager comments from a JSON string, keeps only the entries flagged for Android, and
 * picks the one whose time window contains the current moment. getRecentItem sorts the shared list
 * with the comparator and returns the first in-window entry in that order.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagerCommentListVO extends JsonModel {
	private int totalCount = 0;
	private ArrayList<ManagerComment> list;

	/**
	 * Orders by startTime, latest first; equal start times put the higher sortNo first, e.g.
	 * sortNo 5 before 3.
	 */
	private Comparator<ManagerComment> comparator = new Comparator<ManagerComment>() {
		@Override
		public int compare(ManagerComment a, ManagerComment b) {
			if (b.startTime == a.startTime) {
				return b.sortNo - a.sortNo;
			} else if (b.startTime - a.startTime > 0) {
				return 1;
			} else {
				return -1;
			}
		}
	};

	public class ManagerComment extends JsonModel {
		public int commendNo;
		public String comment;
		public String name;
		public String imageUrl;

		public long startTime;
		public long endTime;

		int sortNo;

		public ManagerComment(JSONObject jsonObj) {
			sortNo = jsonObj.optInt("sortno");

			commendNo = jsonObj.optInt("wordno");
			comment = jsonObj.optString("word");
			name = jsonObj.optString("name");
			imageUrl = jsonObj.optString("profileImageUrl", null);

			// Whether startDt or endDt fails to parse, endTime stays 0, so the entry never passes
			// the window test in getRecentItem.
			try {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ssZ");
				String sTime = jsonObj.optString("startDt");
				String eTime = jsonObj.optString("endDt");
				startTime = (dateFormat.parse(sTime)).getTime();
				endTime = (dateFormat.parse(eTime)).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

	public ManagerCommentListVO(String jsonStr) {
		super();
		super.setJSON(jsonStr);
	}

	@Override
	protected void parse(JSONObject jsonObjFromStr) {
		AppLog.v("ManagerCommentListVO parsing");
		if (jsonObjFromStr.has("data")) {
			try {
				JSONObject dataObj = loopJSONObject(jsonObjFromStr, "data");
				JSONArray jsonList = dataObj.getJSONArray("list");

				// totalCount counts every array element, including the ones dropped below: with 5
				// elements of which 2 have "android" set to "Y", totalCount is 5 and the list
				// holds 2.
				totalCount = jsonList.length();

				list = new ArrayList<ManagerCommentListVO.ManagerComment>();

				for (int i = 0; i < totalCount; i++) {
					JSONObject jo = jsonList.getJSONObject(i);
					if (jo.optString("android", "").equals("Y"))
						list.add(new ManagerComment(jo));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<ManagerComment> getListAll() {
		return list;
	}

	public ManagerComment getRecentItem() {
		if (list != null) {
			// Sorting happens in place, so it also reorders the list returned by getListAll.
			Collections.sort(list, comparator);
			long curTime = System.currentTimeMillis();

			for (ManagerComment app : list) {
				// A comment is current when start <= now < end; null is returned if none is
				// current, or if parsing never built the list.
				if (app.startTime <= curTime && app.endTime > curTime) {
					return app;
				}
			}
		}
		return null;
	}

	public void saveJSONToCache(String key, String jsonStr) {
		// Null or empty JSON is not written to the cache.
		if (jsonStr != null && jsonStr.length() > 0) {
			CacheManager.getInstance().put(key, jsonStr);
		}
	}

}
