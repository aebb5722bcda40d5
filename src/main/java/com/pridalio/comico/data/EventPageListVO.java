/*
 * Keeps the event banners meant for Android. parse drops entries that are not live, not for
 * Android or have a negative content type, and saves a copy so that restoreList can undo later
 * changes to the list. The getters filter the kept entries by banner kind, end time or title, and
 * hasNewEvent looks for any new entry.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventPageListVO extends JsonModel {
	private final String tag = EventPageListVO.class.getSimpleName();
	private int liveCount;
	private ArrayList<BannerVO> list;
	private ArrayList<BannerVO> savedList;

	/**
	 * Starts with empty lists, so the getters return empty results rather than null.
	 */
	public EventPageListVO() {
		this.liveCount = 0;
		this.list = new ArrayList<>();
		this.savedList = new ArrayList<>();
	}

	/**
	 * list and savedList stay null unless parse succeeds, and the banner getters then return null.
	 */
	public EventPageListVO(String json) {
		this.liveCount = 0;
		super.setJSON(json);
	}

	@Override protected void parse(JSONObject json) {
		AppLog.v("EventPageListVO parsing");

		if(json.has("data")) {
			try {
				JSONObject data = this.loopJSONObject(json, "data");
				JSONArray jsonArray = data.getJSONArray("list");

				// Holds the raw entry count only until the second pass; after it, liveCount is the
				// number of entries kept.
				this.liveCount = jsonArray.length();
				BannerVO[] arr = new BannerVO[this.liveCount];
				int count = 0;
				for(int i=0; i<this.liveCount; i++) {
					arr[i] = new BannerVO(jsonArray.getJSONObject(i));
					// The first pass counts the kept entries; the second adds them in their
					// original order.
					if(arr[i].contentType >= 0 && arr[i].isLive && arr[i].isAndroid) count++;
				}

				this.list = new ArrayList<>();
				for(int i=0; i<this.liveCount; i++) {
					if(arr[i].contentType >= 0 && arr[i].isLive && arr[i].isAndroid) this.list.add(arr[i]);
				}
				this.liveCount = count;

				// Stored as a separate copy, so changes to list do not alter the saved state.
				this.savedList = new ArrayList<>(this.list);

			}catch(JSONException e) { e.printStackTrace(); }
		}
	}

	/********************************************************************************************************************************
	 *  리스트
	 ********************************************************************************************************************************/

	public ArrayList<BannerVO> getListAll() { return this.list; }

	public void restoreList() {
		// Copies again, so the restored list can be changed without touching the saved one.
		if(this.savedList != null) this.list = new ArrayList<>(this.savedList);
	}

	/********************************************************************************************************************************
	 *  배너
	 ********************************************************************************************************************************/
	public ArrayList<BannerVO> getBannerList() {
		// endAt is compared against epoch milliseconds. A negative endAt means no end, so such a
		// banner is always listed.
		long now = System.currentTimeMillis();
		ArrayList<BannerVO> arr = null;

		if(this.list != null) {
			arr = new ArrayList<>();
			for(BannerVO vo : this.list) {
				if(vo.useBanner && (vo.endAt > now || vo.endAt < 0)) arr.add(vo);
			}
		}

		return arr;
	}

	public ArrayList<BannerVO> getBandBannerList() {
		ArrayList<BannerVO> arr = null;

		if(this.list != null) {
			arr = new ArrayList<>();
			for(BannerVO vo : this.list) {
				// A band banner also needs a URL to be listed.
				if(vo.useBandBanner && vo.bandBannerUrl != null) arr.add(vo);
			}
		}

		return arr;
	}

	public ArrayList<BannerVO> getPopupBannerList() {
		ArrayList<BannerVO> arr = null;

		if(this.list != null) {
			arr = new ArrayList<>();
			for(BannerVO vo : this.list) {
				if(vo.usePopupBanner) arr.add(vo);
			}
		}

		return arr;
	}


	/********************************************************************************************************************************
	 *  기타
	 ********************************************************************************************************************************/
	public ArrayList<BannerVO> getEventListByTitleId(int titleId) {
		ArrayList<BannerVO> eventList = new ArrayList<>();

		// A titleId of 0 or below gives an empty list, never null.
		if(titleId > 0 && this.list != null) {
			for(BannerVO vo : this.list) {
				if(vo.titleId == titleId) eventList.add(vo);
			}
		}

		return eventList;
	}

	public boolean hasNewEvent() {
		if(this.list == null) return false;
		for(BannerVO vo : this.list) {
			if(vo.isNew()) return true;
		}
		return false;
	}

	public void saveJSONToCache(String key, String json) {
		// Null or empty json is not cached.
		if(json != null && json.length() > 0) CacheManager.getInstance().put(key, json);
	}

}
