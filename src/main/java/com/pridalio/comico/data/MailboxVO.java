/*
 * Parses one mailbox notice: its id, subject and new flag, its registration time and its read
 * time. The registration time is kept as epoch milliseconds and as a short date whose order
 * follows AppConfig.isGlobal. detailData is not filled here.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MailboxVO extends JsonModel {
	private final String tag = MailboxVO.class.getSimpleName();

	public int noticeId;
	public String subject;
	public boolean isNew;
	public long registerAt;
	public String registerAtString;
	public long readAt;
	public MailboxDetailVO detailData;

	public MailboxVO(JSONObject jo) {
		AppLog.v("MailboxVO parsing");
		SimpleDateFormat readAtFormat;
		SimpleDateFormat readAtDateFormat;
		readAtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
		if (AppConfig.isGlobal())
			readAtDateFormat = new SimpleDateFormat("dd.MM.yy");
		else
			readAtDateFormat = new SimpleDateFormat("yy.MM.dd");
		
		noticeId = jo.optInt("noticeId");
		subject = jo.optString("subject");
		isNew = jo.optString("newYn", "").equals("Y");
		// Both dates share one try block, so a bad "regdt" skips the "readdt" parse and leaves
		// readAt at 0.
		try {
			String readAtStr = jo.optString("regdt");
			if (readAtStr != null && readAtStr.length() > 0) {
				Date readAtDate = readAtFormat.parse(readAtStr);
				registerAt = readAtDate.getTime();
				registerAtString = readAtDateFormat.format(readAtDate);
			}

			
			// isNull is true for a missing key as well as for JSON null, so either gives readAt
			// -1, while an empty string leaves readAt at 0.
			if (jo.isNull("readdt")) {
				readAt = -1;
			} else {
				readAtStr = jo.optString("readdt");
				if (readAtStr != null && readAtStr.length() > 0) {
					Date readAtDate = readAtFormat.parse(readAtStr);
					readAt = readAtDate.getTime();
				}
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
