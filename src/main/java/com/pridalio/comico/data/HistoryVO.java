/*
 * Turns one reading-history JSON object into public fields. These are the content type from the
 * "level" tag, the title and last-read chapter, the alarm and adult flags, and a nested TitleVO
 * built from the same object. The read time is kept as epoch milliseconds and as a short date
 * string whose day/year order follows AppConfig.isGlobal.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HistoryVO extends JsonModel {
	private final String tag = HistoryVO.class.getSimpleName();

	public int contentType = -1;
	public int titleId;
	public int lastReadChapterId;
	public String lastReadChapterName;
	public boolean alarmOn;
	public boolean isAdult;
	public long lastReadAt;
	public String lastReadAtString = "";
	
	public TitleVO titleData;

	public HistoryVO(JSONObject jsonObj) {
		AppLog.v("HistoryVO parsing");
		SimpleDateFormat readAtFormat;
		SimpleDateFormat readAtDateFormat;
		readAtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		if (AppConfig.isGlobal())
			readAtDateFormat = new SimpleDateFormat("dd.MM.yy");
		else
			readAtDateFormat = new SimpleDateFormat("yy.MM.dd");
		
		contentType = UserSession.getTitleTypeByTag(jsonObj.optString("level", ""));
		titleId = jsonObj.optInt("id");
		// Both key spellings are accepted; when both are present, the "lastChapter…" line runs
		// second and wins, and when neither is present the field keeps its default of 0 or null.
		if (jsonObj.has("lastReadChapterId"))	lastReadChapterId = jsonObj.optInt("lastReadChapterId", -1);
		if (jsonObj.has("lastChapterId"))		lastReadChapterId = jsonObj.optInt("lastChapterId", -1);
		if (jsonObj.has("lastReadChapterSubTitle"))	lastReadChapterName = jsonObj.optString("lastReadChapterSubTitle");
		if (jsonObj.has("lastChapterSubTitle"))		lastReadChapterName = jsonObj.optString("lastChapterSubTitle");
		alarmOn = jsonObj.optBoolean("alarmOn");
		isAdult = jsonObj.optString("adult").equals("Y");
		
		//title info
		titleData = new TitleVO(jsonObj);
		
		// If "readAt" is missing or fails to parse, lastReadAt stays 0 and lastReadAtString stays
		// empty.
		String readAtStr = jsonObj.optString("readAt");
		if (readAtStr != null && readAtStr.length() > 0) {
			try {
				Date readAtDate = readAtFormat.parse(readAtStr);
				lastReadAt = readAtDate.getTime();
				lastReadAtString = readAtDateFormat.format(readAtDate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
}
