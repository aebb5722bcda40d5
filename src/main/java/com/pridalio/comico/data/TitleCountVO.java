/*
 * Counts titles per content type from a JSON response into five slots: webtoon, book, novel,
 * animation and movie. An optional base count is added to the total.
 */
package com.pridalio.comico.data;

import java.util.ArrayList;

import com.pridalio.comico.util.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TitleCountVO extends JsonModel {

	private final String className = TitleCountVO.class.getSimpleName();

	/**
	 * This is null for an instance built from a string until parse sets it; the getters treat null
	 * as no counts.
	 */
	private ArrayList<Integer> counts;
	private int baseCount = 0;

	public TitleCountVO(){
		counts = new ArrayList<Integer>();
	}
	
	public TitleCountVO(int count) {
		counts = new ArrayList<Integer>();
		
		baseCount  = count;
	}

	public TitleCountVO(String jsonString) {
		super.setJSON(jsonString);
	}

	@Override
	protected void parse(JSONObject jObj) {
		AppLog.v("TitleContainerVO parsing");

		// TitleCount
		if (jObj.has("data") && !jObj.isNull("data")) {
			try {
				JSONObject data = super.loopJSONObject(jObj, "data");

				counts = new ArrayList<Integer>();
				// Five zero slots are made first so that set() can fill them by index.
				for(int i = 0; i < 5; i++ )
					counts.add(new Integer(0));
				
				counts.set(0, data.optInt("webtoonCount"));
				counts.set(1, data.optInt("bookCount"));
				
				counts.set(2, data.optInt("novelCount"));
				counts.set(3, data.optInt("animationCount"));
				
				// movieCount is optional, and its slot stays 0 when the key is absent.
				if (data.has("movieCount")) {
					counts.set(4, data.optInt("movieCount"));
				}
				else {
					counts.set(4, 0);
				}
				

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Example: counts of 3, 1, 0, 0 and 2 with a baseCount of 4 give 10.
	 */
	public int getTitleCount() {
		int ret = 0;
		
		if(counts != null) {
			for (Integer titles : counts) {
				ret += titles.intValue();
			}
		}
		return ret + baseCount;
	}
	
	/**
	 * An out-of-range or negative type returns 0 instead of throwing.
	 */
	public int getTitleCount(int type) {
		if(counts != null && type>=0 && type < counts.size())
			return counts.get(type).intValue();
		return 0;
	}

	/**
	 * True if any slot is positive; baseCount is not considered.
	 */
	public boolean hasCount() {
		if(counts!=null && counts.size()>0) {
			for (Integer i : counts) {
				if(i.intValue() > 0)
					return true;
			}
		}
		return false;
	}
}
