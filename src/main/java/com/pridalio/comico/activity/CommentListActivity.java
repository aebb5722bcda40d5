package com.pridalio.comico.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.CommentVO;
import com.pridalio.comico.dialog.ReportCommentDialog;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.CommentInputView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * An episode's comments (title_id, article_id extras), as the viewer's comment button opens them: getCommentList's
 * pages, the next one asked for when the list's last row shows; writing one through CommentInputView; liking and
 * unliking; removing one's own; blocking or reporting (ReportCommentDialog) another's. A written, removed, blocked or
 * reported comment reloads the first page; the server's refusal (an empty comment) shows as a toast.
 */
public class CommentListActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
	private ComicoActionBar actionBar;
	private CommentAdapter adapter;
	private CommentInputView input;
	private int titleId, articleId;
	/** Pages loaded so far and the list's page count; a page is asked for only while none is loading. */
	private int loadedPages, totalPages;
	private boolean loading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_list_activity);
		Bundle extras = getIntent().getExtras();
		titleId = extras.getInt("title_id");
		articleId = extras.getInt("article_id");

		actionBar = (ComicoActionBar) findViewById(R.id.comment_action_bar);
		actionBar.useNavigation(true);
		actionBar.setTitle(getString(R.string.comment_list_title));

		adapter = new CommentAdapter(this);
		ListView list = (ListView) findViewById(R.id.comment_list);
		list.setAdapter(adapter);
		list.setEmptyView(findViewById(R.id.comment_list_blank));
		list.setOnScrollListener(this);

		input = (CommentInputView) findViewById(R.id.comment_input);
		input.setCountOfField((TextView) findViewById(R.id.comment_input_count));
		findViewById(R.id.comment_input_send).setOnClickListener(this);
		loadPage(0);
	}

	@Override
	protected ComicoActionBar getComicoActionBar() {
		return actionBar;
	}

	private void loadPage(final int page) {
		loading = true;
		ApiRequests.getCommentList(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, page, false,
				new ApiCallbacks.ObjectCallback() {
					@Override
					public void onComplete(Object result) {
						loading = false;
						CommentListVO comments = (CommentListVO) result;
						if (page == 0) adapter.clear();
						if (comments.getListAll() != null) adapter.addAll(comments.getListAll());
						loadedPages = comments.getCurrentPageNo();
						totalPages = comments.getTotalPageCount();
					}

					@Override
					public void onError(int errorCode, String errorDescription) {
						loading = false;
					}
				});
	}

	/** The answer to a write (which empties the input), remove or block: the first page again, or the server's refusal. */
	private ApiCallbacks.ObjectCallback reloadCallback(final boolean written) {
		return new ApiCallbacks.ObjectCallback() {
			@Override
			public void onComplete() {
				if (written) input.setText("");
				loadPage(0);
			}

			@Override
			public void onError(int errorCode, String errorDescription) {
				Toast.makeText(CommentListActivity.this, errorDescription, Toast.LENGTH_SHORT).show();
			}
		};
	}

	@Override
	public void onClick(View v) {
		String token = UserSession.getToken(), id = UserSession.getId();
		if (v.getId() == R.id.comment_input_send) {
			// addComment puts the text into the query as given, so it goes URL-encoded (as SearchActivity's word)
			try {
				ApiRequests.addComment(this, token, id, titleId, articleId, URLEncoder.encode(input.getText().toString(), "UTF-8"), reloadCallback(true));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return;
		}
		final CommentVO comment = (CommentVO) v.getTag();
		switch (v.getId()) {
			case R.id.comment_item_good_count: {
				ApiCallbacks.ObjectCallback liked = new ApiCallbacks.ObjectCallback() {
					@Override
					public void onComplete() {
						comment.isLiked = !comment.isLiked;
						comment.goodCount += comment.isLiked ? 1 : -1;
						adapter.notifyDataSetChanged();
					}
				};
				if (comment.isLiked) ApiRequests.cancelGoodComment(this, token, id, titleId, articleId, comment.commentNo, liked);
				else ApiRequests.goodComment(this, token, id, titleId, articleId, comment.commentNo, liked);
				break;
			}
			case R.id.comment_item_remove:
				ApiRequests.removeComment(this, token, id, titleId, articleId, comment.commentNo, reloadCallback(false));
				break;
			case R.id.comment_item_block:
				ApiRequests.blockComment(this, token, id, titleId, articleId, comment.commentNo, reloadCallback(false));
				break;
			case R.id.comment_item_report: {
				Bundle args = new Bundle();
				args.putString(ReportCommentDialog.EXTRA_USER_NAME, comment.nickname);
				args.putString(ReportCommentDialog.EXTRA_USER_COMMENT, comment.comment);
				args.putInt("extra_etc", comment.commentNo);
				ReportCommentDialog dialog = new ReportCommentDialog();
				dialog.setArguments(args);
				dialog.show(getSupportFragmentManager(), ReportCommentDialog.FRAGMENT_TAG);
				break;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (!loading && loadedPages < totalPages && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadPage(loadedPages);
		}
	}

	/** ReportCommentDialog's report of a comment of this episode, with the reason's code and the reader's words. */
	public void requestReportComment(int commentId, String reportCode, String reportMessage) {
		ApiRequests.sendCommentReport(this, UserSession.getToken(), UserSession.getId(), titleId, articleId,
				commentId, reportCode, reportMessage, new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(String resultMessage) {
						loadPage(0);
					}
				});
	}

	private class CommentAdapter extends ArrayAdapter<CommentVO> {

		CommentAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.comment_list_item, parent, false);
			}
			CommentVO comment = getItem(position);
			((TextView) convertView.findViewById(R.id.comment_item_nickname)).setText(comment.nickname);
			((TextView) convertView.findViewById(R.id.comment_item_date)).setText(comment.modifyDate);
			((TextView) convertView.findViewById(R.id.comment_item_description)).setText(comment.comment);
			TextView good = (TextView) convertView.findViewById(R.id.comment_item_good_count);
			good.setText(String.valueOf(comment.goodCount));
			good.setSelected(comment.isLiked);
			bindButton(convertView, R.id.comment_item_good_count, comment, true);
			bindButton(convertView, R.id.comment_item_remove, comment, comment.isSelf);
			bindButton(convertView, R.id.comment_item_block, comment, !comment.isSelf);
			bindButton(convertView, R.id.comment_item_report, comment, !comment.isSelf && !comment.isReported);
			return convertView;
		}

		private void bindButton(View row, int buttonId, CommentVO comment, boolean shown) {
			View button = row.findViewById(buttonId);
			button.setTag(comment);
			button.setOnClickListener(CommentListActivity.this);
			button.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
