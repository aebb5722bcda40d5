/*
 * Holds a list of titles parsed from the "list" array in a response's "data". Any title whose
 * contentType is negative is given the default type passed to the constructor. Further lists can
 * be appended, free titles can be filtered into a new list, the item count can be recounted, and
 * raw JSON can be stored through CacheManager under a key chosen by the caller.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.util.AppLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitleListVO extends JsonModel {

	private final String className = TitleListVO.class.getSimpleName();

	private int itemCount = 0;
	
	private int		defaultContentType = 0;
	
	private ArrayList<TitleVO> titles;

	/**
	 * This constructor starts with an empty, non-null list and itemCount 0.
	 */
	public TitleListVO(int defaultType) {
		defaultContentType = defaultType;
		this.titles = new ArrayList<TitleVO>();
	}

	/**
	 * With this constructor, titles stays null unless parse finds "data" and its list.
	 */
	public TitleListVO(String jsonString, int defaultType) {
		
		defaultContentType = defaultType;
		super.setJSON(jsonString);
	}

	@Override
	protected void parse(JSONObject jObj) {
		AppLog.v("TitleListVO parsing");

		// TitleList parsing
		if (jObj.has("data")) {
			try {
				JSONObject object = super.loopJSONObject(jObj, "data");
				JSONArray array = object.getJSONArray("list");
				this.itemCount = array.length();
				this.titles = new ArrayList<TitleVO>();
				for (int i = 0; i < this.itemCount; i++) {
					TitleVO vo = new TitleVO(array.getJSONObject(i));
					// Entries with a negative contentType are kept and given defaultContentType
					// rather than dropped.
					if( vo.contentType  < 0)
						vo.contentType = defaultContentType;
					
					titles.add(vo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public ArrayList<TitleVO> getListAll() {

		return this.titles;
	}

	/**
	 * The result is always a new list and never null. It holds only the titles whose isPerfectFree
	 * flag is set.
	 */
	public ArrayList<TitleVO> getTotalFreeList() {
		ArrayList<TitleVO>	ret = new ArrayList<TitleVO>();
		
		if (titles == null)
			return ret;
		for (TitleVO titleVO : titles) {
			if( titleVO.isPerfectFree )
				ret.add(titleVO);
		}
		return ret;
	}
	
	/**
	 * The other list's entries are appended in order, and itemCount grows by their number. A null
	 * argument or a null list changes nothing.
	 */
	public void appendAdultTitle(TitleListVO titleListVO) {
		if (titleListVO != null) {
			ArrayList<TitleVO> list = null;
			list = titleListVO.getListAll();
			if (list != null) {
				if (titles == null)
					titles = new ArrayList<TitleVO>();
				titles.addAll(list);
				itemCount += list.size(); 
			}
		}
	}
	
	/**
	 * Recomputes itemCount from the current list, giving 0 when the list is null.
	 */
	public void refreshTotalCount() {
		itemCount = (titles == null) ? 0 : titles.size();
	}
	
	/**
	 * Null or empty JSON is not cached. Otherwise the string is stored under titleArgName.
	 */
	public void saveJSONToCache(String titleArgName, String json) {
		if (json != null && json.length() > 0) {
			CacheManager.getInstance().put(titleArgName, json);
		}
	}
}
