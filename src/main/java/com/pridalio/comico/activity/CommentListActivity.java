package com.pridalio.comico.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.CommentVO;
import com.pridalio.comico.util.UserSession2;

/**
 * An episode's comments (title_id, article_id extras), as the viewer's comment button opens them:
 * the first page from ApiRequests.getCommentList, one "nickname: comment" row each.
 */
public class CommentListActivity extends BaseActivity {
	ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		setContentView(listView);
		Bundle extras = getIntent().getExtras();
		ApiRequests.getCommentList(this, UserSession2.getToken(), UserSession2.getId(), extras.getInt("title_id"), extras.getInt("article_id"), 0, false,
				new ApiCallbacks.ObjectCallback() {
					@Override
					public void onComplete(Object result) {
						if (result instanceof CommentListVO) {
							for (CommentVO comment : ((CommentListVO) result).getListAll())
								adapter.add(comment.nickname + ": " + comment.comment);
						}
					}
				});
	}

	/** ReportCommentDialog's report of a comment of this episode, with the reason's code and the reader's words. */
	public void requestReportComment(int commentId, String reportCode, String reportMessage) {
		Bundle extras = getIntent().getExtras();
		ApiRequests.sendCommentReport(this, UserSession2.getToken(), UserSession2.getId(), extras.getInt("title_id"), extras.getInt("article_id"),
				commentId, reportCode, reportMessage, new ApiCallbacks.PagedObjectCallback());
	}
}
