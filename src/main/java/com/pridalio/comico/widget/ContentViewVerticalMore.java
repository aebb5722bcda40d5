/*
 * Section showing up to 12 titles in rows of three thumbnails: two rows at first, and two more
 * once the watch-more button is pressed. setData turns summaries into TitleVOs kept in two lists,
 * one with all titles and one without adult ones, each capped at 12 and shuffled. addBlocks picks
 * a list by the user's adult-content setting and appends rows to the flex container. Clicking a
 * thumbnail either asks the host activity for an adult check or loads the title through
 * ApiRequests and opens ArticleListActivity. refreshData reshuffles and rebuilds the same number
 * of rows.
 */
package com.pridalio.comico.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.flexbox.FlexboxLayout;
import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.data.ComicSummaryVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class ContentViewVerticalMore extends FrameLayout {
	private FlexboxLayout container;
	private TextView watchMoreButton;
	private TextView titleView;
	
	private final int itemsPerRow = 3;
	private final int rowCount = 2;
	/**
	 * Each addBlocks call adds rowCount rows of itemsPerRow titles, 6 in all, so the first call
	 * plus watch more reach maxItems, 12.
	 */
	private final int maxItems = 12;

	private List<TitleVO> allTitles = new ArrayList<>();
	private List<TitleVO> nonAdultTitles = new ArrayList<>();

	/**
	 * Analytics category sent with each event. It stays empty until setContentType is called.
	 */
	private String contentType = "";
	
	public ContentViewVerticalMore(Context context) {
		super(context);
		initViews(null, 0);
	}

	public ContentViewVerticalMore(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(attrs, 0);
	}

	public ContentViewVerticalMore(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		initViews(attrs, defStyle);
	}

	private void initViews(AttributeSet attrs, int defStyle) {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// The layout is attached to this FrameLayout, so the lookups below find its children.
		inflater.inflate(R.layout.content_view_vertical_more, this, true);

		container = (FlexboxLayout) findViewById(R.id.content_view_vertical_more_container);
		// 1 = wrap
		container.setFlexWrap(1);

		watchMoreButton = (TextView) findViewById(R.id.content_view_vertical_more_btn);
		watchMoreButton.setOnClickListener(watchMoreListener);

		titleView = (TextView) findViewById(R.id.content_view_vertical_more_title);
	}
	
	/**
	 * Appends to the existing lists rather than replacing them, keeps the first 12 of each, then
	 * shuffles. For example, 20 summaries with 5 adult ones keep titles 0-11 in allTitles and the
	 * first 12 of the 15 non-adult ones.
	 */
	public void setData(List<ComicSummaryVO> list) {
		Context c = getContext();

		for (int i = 0; i < list.size(); i++) {
			TitleVO vo = new TitleVO();
			vo.author = list.get(i).getAuthor();
			vo.title = list.get(i).getTitle();
			vo.titleId = list.get(i).getPid();
			vo.isAdult = list.get(i).isAdult();
			vo.pathThumbnailVertical = list.get(i).getImgUrl();
			
			allTitles.add(vo);
			if(!vo.isAdult) {
				nonAdultTitles.add(vo);
			}
		}

		try {
			if (allTitles.size() >= maxItems) {
				allTitles = allTitles.subList(0, maxItems);
			} else {
				allTitles = allTitles.subList(0, allTitles.size());
			}

			if (nonAdultTitles.size() >= maxItems) {
				nonAdultTitles = nonAdultTitles.subList(0, maxItems);
			} else {
				nonAdultTitles = nonAdultTitles.subList(0, nonAdultTitles.size());
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}

        Collections.shuffle(allTitles); // 무작위 순서로 바꾼다.
        Collections.shuffle(nonAdultTitles); // 무작위 순서로 바꾼다.

		addBlocks(c);
	}

	/**
	 * Adds the third and fourth rows and hides the button, so the section can grow only once. The
	 * event is logged with the section's heading text.
	 */
	View.OnClickListener watchMoreListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			addBlocks(ContentViewVerticalMore.this.getContext());
			watchMoreButton.setVisibility(View.GONE);

			GameAnalytics.traceEvent("AOS", contentType,
					titleView.getText().toString(), getContext()
							.getString(R.string.watch_more), 0.0, 1);
		}
	};
	
	private void addBlocks(Context context) {
		// 성인 작품 노출 여부
		boolean isEnableAdult = false;
		boolean isAdultShow = false;

		// 현재 사용자 성인 체크 상태
		ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();

		if(model != null) {
			isEnableAdult = model.useAdultContent();	// 년령 체크 여부
			isAdultShow = model.showAdultImage();		// 성인 이미지 노출 여부
		}

		// Existing children are counted, GONE ones included, so row i starts at title index i*3.
		// The first call fills rows 0-1 from titles 0-5, the second fills rows 2-3 from titles
		// 6-11.
		int curBlocks = container.getChildCount();

		for (int i = curBlocks; i < curBlocks + rowCount; i++) {
			ComicoBlockSimple block = new ComicoBlockSimple(context);
			block.showAllOverlay();
			block.showTitleIcon(true);
			block.setAdultStatus(isEnableAdult, isAdultShow);
			block.hideSeparatorBottom();
			block.changeTitleContainerVisibility(false);
			block.setItemClickListener(this.thumbnailClickListener);
			
			ArrayList<TitleVO> list = new ArrayList<TitleVO>();
			

			for (int j = 0; j < itemsPerRow; j++) {
				try {
					// With adult content enabled all titles are used, otherwise the non-adult
					// list. Indexes past the list's end are skipped, so a row can get fewer than
					// three titles.
					if(isEnableAdult) {
						if (allTitles.size() > (i * itemsPerRow + j)) {
							list.add(allTitles.get(i * itemsPerRow + j));
						}
					} else {
						if (nonAdultTitles.size() > (i * itemsPerRow + j)) {
							AppLog.i("Title ID :: " + nonAdultTitles.get(i * itemsPerRow + j).title);
							list.add(nonAdultTitles.get(i * itemsPerRow + j));
						}
					}
				} catch (IndexOutOfBoundsException e) {
					e.printStackTrace();
				}
			}
			
			block.setData(list);
			list.clear();
			
			// A row the container's width: wrapped, its pager (match_parent) would measure 0 wide.
			container.addView(block, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

			// A row that got no titles is hidden but stays a child, which keeps the index count
			// right for later calls. With 8 non-adult titles, the second call gives row 2 two
			// titles and hides row 3.
			if (block.getVisibleDataCount() > 0) {
				block.setVisibility(View.VISIBLE);
			} else {
				block.setVisibility(View.GONE);
			}
		}
	}

	public void setTitle(int resId) {
		titleView.setText(resId);
	}

	public void setContentType(String type) {
		contentType = type;
	}

	public void refreshData() {
		container.removeAllViews();

		Collections.shuffle(allTitles); // 무작위 순서로 바꾼다.
		Collections.shuffle(nonAdultTitles); // 무작위 순서로 바꾼다.

		addBlocks(getContext());

		// If watch more was already used, this second call restores the four rows shown before the
		// refresh.
		if(watchMoreButton.getVisibility() == View.GONE) {
			addBlocks(getContext());
		}
	}
	
	private OnClickListener thumbnailClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
            ComicoModel model = ((ComicoApplication) getContext()
                    .getApplicationContext()).getModel();

			boolean showAdultImage = model != null ? model.showAdultImage() : false;

			// 작품정보를 가져온다.
			final TitleVO titleInfo = (TitleVO) v.getTag();
			
			// While adult images are off, an adult title is not opened and the activity is asked
			// to run its adult check instead.
			if (titleInfo.isAdult && !showAdultImage) {
				final Context context = ContentViewVerticalMore.this.getContext();
				if (context instanceof Activity) {
					((BaseActivity) context).requestCheckAdult();
				}

			} else {
				GameAnalytics.traceEvent(
						"AOS",
						contentType,
						titleView.getText().toString(),
						getContext().getString(
								R.string.ta_thumbnail), 0.0, 1);

				// The title is fetched again by id, and the list screen is opened from the
				// response rather than from the thumbnail's TitleVO.
				ApiRequests.getSingleTitle(getContext(), UserSession.getToken(),
						UserSession.getId(), titleInfo.titleId,
						titleInfo.isLive,
						new PagedObjectCallback() {
							
							@Override
							public void onError(int err, String msg) {
								// On failure a short toast is shown and nothing opens.
								Toast.makeText(
										getContext(),
										getContext().getString(
												R.string.last_page_title_no_data),
										Toast.LENGTH_SHORT).show();
								
							}
							
							@Override
							public void onComplete(JSONObject data) {
								
								TitleVO titleVO = new TitleVO(data.optJSONObject("data"));
								
								Bundle bundle = new Bundle();
								bundle.putInt("title_id", titleVO.titleId);
								bundle.putInt("title_content_type", titleVO.contentType);
								bundle.putBoolean("extra_adult", titleVO.isAdult);
								
								// The screen opens only if UserSession allows it. The title id is
								// then saved with getKoostType as "id,type", for example "123,1"
								// under the recommend heading.
								if (UserSession.canStartActivity()) {

									Intent intent = new Intent(getContext(),
											ArticleListActivity.class);
									intent.putExtras(bundle);

									getContext().startActivity(intent);
									UserPreferences.setKoostTitleId(titleVO.titleId + "," + getKoostType());
								}
							}
						}
				);
			}
		}
	};

	
	/**
	 * Returns 1 when the heading text matches the last_page_recommend_product string and 2
	 * otherwise, so the result depends on what setTitle last set.
	 */
	public int getKoostType() {
		return (titleView.getText().toString().equals(getContext().getString(R.string.last_page_recommend_product))? 1 : 2);
	}

}
