/*
 * Turns one comment object into display fields. These are the badge, author, plain-text body, like
 * count, id and formatted post time, plus the viewer's own flags.
 */
package com.pridalio.comico.data;

import android.text.Html;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import com.pridalio.comico.util.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentVO extends JsonModel {
	public int goodCount, commentNo;
	public boolean isSelf, isLiked, isReported;
	public String badgeThumbnail, modifyDate, comment, nickname, designationName;

	public CommentVO(JSONObject json) {
		// These defaults stand when a key is missing. getString and getInt throw JSONException,
		// which skips every later step, including the flags.
		this.goodCount = 0;
		this.commentNo = 0;
		this.isSelf = false;
		this.isLiked = false;
		this.isReported = false;
		this.badgeThumbnail = "";
		this.modifyDate = "";
		this.comment = "";
		this.nickname = "";
		this.designationName = "";

		try {

			// The badge is optional, but once it is present both its image URL and its name are
			// required.
			if(json.has("baseBadge")) {
				JSONObject object = json.getJSONObject("baseBadge");
				this.badgeThumbnail = object.getString("badgeImageUrl");
				this.designationName = object.getString("badgeName");
			}

			this.nickname = json.getString("nickName");
			this.comment = json.getString("text");
			if(this.comment != null && this.comment.length() > 0) this.comment = Html.fromHtml(this.comment).toString();
			this.goodCount = json.getInt("likeCount");
			this.commentNo = json.getInt("id");

			// A date failure is caught here, so the flags below are still read.
			try {
				// Expects a timestamp with a numeric zone offset such as +0900.
				SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

				SimpleDateFormat outputFormat;
				// Global builds put the day first; other builds put the year first.
				if(AppConfig.isGlobal()) outputFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
				else outputFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");

				// A missing registeredAt gives an empty string, which fails to parse and leaves
				// modifyDate empty.
				this.modifyDate = outputFormat.format(inputFormat.parse(json.optString("registeredAt")));
			}catch(ParseException e) { e.printStackTrace(); }

			this.isSelf = json.optBoolean("isMyComment");
			this.isLiked = json.optBoolean("isLiked");
			this.isReported = json.optBoolean("isNotify");
		}catch(JSONException e) { e.printStackTrace(); }
	}

}
