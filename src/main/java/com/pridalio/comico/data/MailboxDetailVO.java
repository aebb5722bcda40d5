/*
 * Reads a mailbox message's body, button label and banner. From its "type" it then picks the
 * target to open next: a title, a chapter of a title, a web URL or a page.
 */
package com.pridalio.comico.data;

import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import org.json.JSONObject;

public class MailboxDetailVO extends JsonModel {
	private final String tag = MailboxDetailVO.class.getSimpleName();

	public String content;
	public String button;
	public String bannerUrl;
	
	public boolean isAdult;
	public int nextTitleId = -1;
	public int nextArticleId = -1;
	public int nextPageId = -1;
	public String nextUrl;
	public int contentType = -1;

	public MailboxDetailVO(JSONObject jo) {
		AppLog.v("MailboxDetailVO parsing");
		content = jo.optString("contents");
		button = jo.optString("tag", null);
		bannerUrl = jo.optString("appBannerUrl");

		// contentType stays -1 unless "level" is present, not JSON null, and non-empty.
		if (jo.has("level") && !jo.isNull("level")) {
			String levelTag = jo.optString("level");
			if (levelTag != null && levelTag.length() > 0) {
				contentType = UserSession.getTitleTypeByTag(levelTag);
			}
		}

		// Any other type, or a missing one, leaves every next* field at -1 or null; an id missing
		// within a known type also falls back to -1.
		String type = jo.optString("type");
		if (type.equals("TITLE")) {
			nextTitleId = jo.optInt("titleId", -1);

		} else if (type.equals("CHAPTER")) {
			nextTitleId = jo.optInt("titleId", -1);
			nextArticleId = jo.optInt("chapterId", -1);

		} else if (type.equals("WEB")) {
			nextUrl = jo.optString("nextUrl", null);

		} else if (type.equals("PAGE")) {
			nextPageId = jo.optInt("nextPageId", -1);
		}

	}
}
