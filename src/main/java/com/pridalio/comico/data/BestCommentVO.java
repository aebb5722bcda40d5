/*
 * Builds a best-comment entry from one JSON object. Title data comes from the top-level object
 * itself, while the comment fields come from its nested "comment" object.
 */
package com.pridalio.comico.data;

import android.text.Html;

import com.pridalio.comico.util.AppLog;

import org.json.JSONObject;

public class BestCommentVO extends JsonModel {
	private final String tag = BestCommentVO.class.getSimpleName();
	public TitleVO titleData;
	public int articleId, commentId, commentGoodCount;
	public String comment, nickName;

	public BestCommentVO(JSONObject json) { this.parse(json); }

	@Override protected void parse(JSONObject json) {
		AppLog.v("BestCommentVO parsing");

		this.titleData = new TitleVO(json);
		JSONObject object = json.optJSONObject("comment");
		// Without a "comment" object, the ids and like count stay 0 and the comment and nickname
		// stay null.
		if(object != null) {
			this.articleId = object.optInt("chapterId");
			this.commentId = object.optInt("id");
			this.commentGoodCount = object.optInt("commentlikeCount");
			// Html.fromHtml turns markup and entities in the text into plain characters before it
			// is stored.
			this.comment = Html.fromHtml(object.optString("text")).toString();
			this.nickName = object.optString("nickName");
		}
	}

}
