/*
 * Holds a user's reading-mission progress: a day count, a chapter count and a completion date.
 * These are read from JSON, or the no-argument constructor sets defaults of user -1, counts 0 and
 * date null.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppLog;

import org.json.JSONObject;

public class MissionVO extends JsonModel {
	private final String tag = MissionVO.class.getSimpleName();
	
	private long userId;
	private int days;
	private int chapters;
	private String missionCompleteDate;
	
	public MissionVO() {
		userId = -1L;
		days = 0;
		chapters = 0;
	}

	public MissionVO(JSONObject jsonObj) {
		AppLog.v("MissionVO parsing");
		
		userId = jsonObj.optLong("userId", -1L);
		days = jsonObj.optInt("days", 0);
		chapters = jsonObj.optInt("chapters", 0);
		// The date stays null when the key is absent.
		missionCompleteDate = jsonObj.optString("readMissioinDate", null);
	}
	
	public int getDayCount() {
		return days;
	}
	
	public int getCurrentCount() {
		return chapters;
	}
	
	public String getMissionCompleteDate() {
		return missionCompleteDate;
	}
}
