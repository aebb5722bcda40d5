/*
 * Parses a JSON string's "data.list" array into Notice entries and sorts them newest first. Each
 * Notice reads its registration time in a compact year-to-second form. It also formats that time
 * for display, day-first when AppConfig.isGlobal is true and year-first otherwise.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListVO extends JsonModel {

	private int totalCount = 0;
	private ArrayList<Notice> notices;

	/**
	 * Later registerAt comes first; on a tie the larger seq comes first, e.g. seq 9 before seq 4.
	 */
	private Comparator<Notice> comparator = new Comparator<Notice>() {
		@Override
		public int compare(Notice a, Notice b) {
			if (b.registerAt == a.registerAt) {
				return b.seq - a.seq;
			} else if (b.registerAt - a.registerAt > 0) {
				return 1;
			} else {
				return -1;
			}
		}
	};

	public NoticeListVO(String jsonStr) {
		super();
		super.setJSON(jsonStr);
	}

	@Override
	protected void parse(JSONObject jsonObjFromStr) {
		AppLog.v("NoticeListVO parsing");
		if (jsonObjFromStr.has("data")) {
			try {
				JSONObject dataObj = loopJSONObject(jsonObjFromStr, "data");
				JSONArray list = dataObj.getJSONArray("list");

				totalCount = list.length();

				notices = new ArrayList<NoticeListVO.Notice>();

				for (int i = 0; i < totalCount; i++) {
					notices.add(new Notice(list.getJSONObject(i)));
				}

				// Because of this sort, getListAll already returns the notices newest first.
				Collections.sort(notices, comparator);

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public int getTotalCount() {
		return totalCount;
	}

	public ArrayList<Notice> getListAll() {
		return notices;
	}

	/**
	 * Null or empty JSON is not written to the cache.
	 */
	public void saveJSONToCache(String key, String jsonStr) {
		if (jsonStr != null && jsonStr.length() > 0) {
			CacheManager.getInstance().put(key, jsonStr);
		}
	}

	/**
	 * Inner class, so each Notice needs an enclosing NoticeListVO instance.
	 */
	public class Notice extends JsonModel {
		public long registerAt;
		public String registerAtString;
		public String content;
		int seq;

		public Notice(JSONObject jsonObj) {
			seq = jsonObj.optInt("seq");
			content = jsonObj.optString("title");

			try {
				SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMddHHmmss");
				SimpleDateFormat sdf0;
				if (AppConfig.isGlobal())
					sdf0 = new SimpleDateFormat("dd.MM.yyyy");
				else
					sdf0 = new SimpleDateFormat("yyyy.MM.dd");

				String rTime = jsonObj.optString("regDate");
				// A missing or unparsable regDate leaves registerAt at 0 and registerAtString
				// null, so such a notice sorts behind any notice dated later than epoch 0.
				if (rTime != null && rTime.length() > 0) {
					Date readAtDate = sdf1.parse(rTime);
					registerAt = (readAtDate).getTime();
					registerAtString = sdf0.format(readAtDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
	}

}
