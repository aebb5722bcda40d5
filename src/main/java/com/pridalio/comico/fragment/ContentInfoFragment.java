/*
 * Shows a title's info page inside a vertical scroll view: clickable author names, synopsis,
 * publish day, a genre tag box, up to three related titles sharing tags, and a tabbed
 * recommendation block. onCreateView reads the arguments, registers for event 2142, loads the
 * adult settings, inflates and binds the views (which pulls the title from the hosting
 * ArticleListActivity), then starts the related and recommendation loads. Both loads need the
 * title; when it is not ready yet they set pending flags, and onEvent replays them once event 2142
 * reports this title's id. Scroll, first-layout and height changes are forwarded to the registered
 * callbacks, tagged with pageIndex. onDestroyView unregisters the event and drops every view
 * reference.
 */
package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Space;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.MainHomeActivity;
import com.pridalio.comico.activity.NewSearchActivity;
import com.pridalio.comico.activity.TagSearchActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.Genre;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.UserRecommendListVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.widget.ComicoBlockSimple;
import com.pridalio.comico.widget.ComicoBlockTextBox;
import com.pridalio.comico.widget.ComicoBlockUser;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;

/**
 * Serves as its own listener three times over: once for the first global layout (then removed),
 * for event 2142 while the view exists, and for scrolls of the inflated VerticalScrollView.
 */
public class ContentInfoFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, EventManager.EventListener, VerticalScrollView.OnScrollListener {
	private final String logTag = ContentInfoFragment.class.getSimpleName();

	/**
	 * Used twice: bindTitleInfo starts each author's clickable span after the first prefix found
	 * (in array order), and AuthorSpan.onClick strips leading prefixes before searching.
	 */
	private final String[] authorPrefixes = {"글", "그림"};

	// Scroll view -------------
	private VerticalScrollView scrollView;
	/**
	 * Receives scroll offsets and scroll-stop notices; cleared in releaseViews.
	 */
	private ContentListCallback contentListListener;
	private ScrollListener scrollListener;

	/**
	 * Told the scroll view's height once, after the first layout pass.
	 */
	private ContentListAdapter.DataChangeListener dataChangeListener;

	// Activity data ---------------------
	private int titleId;
	/**
	 * Comes from the arguments, or -1 when the key is missing. The publish day is shown only when
	 * it is 0, and whether it equals 7 is passed as a flag to the related-title request.
	 */
	private int contentType;
	/**
	 * Comes from the arguments and is forwarded unchanged to the related-title request.
	 */
	private boolean extraAdult;
	/**
	 * Stays null until the hosting activity can supply the title. While it is null, the related
	 * and recommendation loads only set their pending flags, and onEvent acts only while it is
	 * still null.
	 */
	private TitleVO titleVo;
	/**
	 * Starts true when the adult feature is off, so recommendations then drop adult titles;
	 * blockAdultRecommend can change it.
	 */
	private boolean blockAdult = !AppConstants.USE_ADULT_FEATURE;
	/**
	 * Both adult flags stay false unless the model exists and the adult feature is enabled;
	 * bindViews hands them to the two blocks.
	 */
	private boolean useAdultContent;
	private boolean showAdultImage;

	/**
	 * Passed with every callback so the receiver can tell which page reported the scroll or
	 * height.
	 */
	private int pageIndex;

	// Data status -------------
	private boolean relateLoadPending = false;
	/**
	 * Set when a load runs before titleVo exists; onEvent replays the load and clears the flag.
	 */
	private boolean recommendPending = false;

	// Tons of views --------------
	private Space topSpace;
	private View middleSpace;

	// Extra bottom height --------------
	private int extraTopHeight = 0;
	/**
	 * The top space is sized extraTop + extraBottom - optionLayoutHeight, and the middle space is
	 * sized optionLayoutHeight. For example 120 + 80 - 50 gives a 150 px top space and a 50 px
	 * middle space.
	 */
	private int extraBottomHeight = 0;
	private int optionLayoutHeight = 0;

	// ----------------------------------------------------------------------------------------
	// Overrides (Fragment)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		// The arguments must be read before bindViews sizes the spaces from them. Events are
		// registered before bindTitleInfo runs, so a title that arrives later is still caught.
		readArguments(getArguments());
		registerEvents();
		loadAdultSettings();

		LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without attaching; the scroll view itself is the fragment's root and is
		// returned.
		scrollView = (VerticalScrollView)vi.inflate(R.layout.content_info_fragment, parent, false);
		scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		scrollView.setOnScrollListener(this);
		scrollView.setVerticalScrollBarEnabled(false);

		// bindViews may set titleVo through bindTitleInfo, so loadRecommendations runs after it
		// and can bind at once when the title is already known.
		bindViews();
		// The listener removes itself on its first call, so the height is reported once per
		// created view.
		scrollView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		loadRecommendations();

		return scrollView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		// Unregistered first so no event can reach bindTitleInfo after the views are released.
		unregisterEvents();
		releaseViews();
		super.onDestroyView();
	}

	// ----------------------------------------------------------------------------------------
	// Overrides (OnScrollListener)
	@Override
	public void onScroll(int t) {
		// Skipped while the fragment is detached from its activity.
		if (contentListListener != null && getActivity() != null) {
			contentListListener.updateScrollOffsetManually(t, scrollView, pageIndex, false);
		}
		if (scrollListener != null && getActivity() != null) {
			scrollListener.onScroll(pageIndex, t);
		}
	}

	@Override
	public void onScrollStopped() {
		if (contentListListener != null && getActivity() != null) {
			contentListListener.onScrollStateChanged(null, 0);
		}
	}

	// ----------------------------------------------------------------------------------------
	// Overrides (EventListener)
	@Override
	public void onEvent(int eventType, EventManager.EventData data) {
		// A detached fragment ignores events, since the binding paths below call getActivity and
		// getResources.
		if (getActivity() == null) {
			return;
		}

		switch (eventType) {
			case 2142:
				// Acts only while no title is bound yet and the event carries this fragment's
				// title id; the cast expects data.value to hold an Integer. After the replay, both
				// pending flags are cleared.
				if (titleVo == null && (int)data.value == titleId) {
					bindTitleInfo();
					if (relateLoadPending == true) {
						loadSameTagData();
					}
					relateLoadPending = false;
					if (recommendPending == true) {
						bindRecommendBlocks();
					}
					recommendPending = false;
				}
				break;
		}
	}

	// ----------------------------------------------------------------------------------------
	// Overrides (OnGlobalLayoutListener)
	@Override
	public void onGlobalLayout() {
		// The listener may fire after releaseViews has nulled the scroll view, so nothing is done
		// in that case.
		if (scrollView != null) {
			// removeOnGlobalLayoutListener exists from API 16; older platforms only have the
			// earlier name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			} else {
				scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
			if (contentListListener != null && getActivity() != null) {
				// Reports offset 0 with the trailing flag set, once the scroll view has been laid
				// out.
				contentListListener.updateScrollOffsetManually(0, scrollView, pageIndex, true);
			}
			if (dataChangeListener != null) {
				// The measured height is only valid after layout, which is why it is reported here
				// and not in onCreateView.
				dataChangeListener.onDataChanged(contentType, pageIndex, 1, scrollView.getHeight());
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	// Public methods
	public void setOnContentListListener(ContentListCallback listener) {
		contentListListener = listener;
	}

	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}

	public void setOnDataChangeListener(ContentListAdapter.DataChangeListener listener) {
		dataChangeListener = listener;
	}

	public void updateListExtraHeight(int extraTop, int extraBottom, int extraLayoutAreaTop) {
		// Reapplies the sizes when the top or bottom height changed, or when no positive option
		// height is stored yet and the new one differs. optionLayoutHeight only ever grows.
		// Example: stored (0, 0, 0), call (100, 60, 40): 0 <= 0 and 0 != 40, so optionLayoutHeight
		// becomes 40, the top space 100 + 60 - 40 = 120 and the middle space 40. A later call of
		// (100, 60, 30) changes nothing.
		if (extraTopHeight != extraTop || extraBottomHeight != extraBottom || (optionLayoutHeight <= 0 && optionLayoutHeight != extraLayoutAreaTop)) {
			if (extraLayoutAreaTop > optionLayoutHeight) {
				optionLayoutHeight = extraLayoutAreaTop;
			}
			if (topSpace != null) {
				ViewGroup.LayoutParams params = topSpace.getLayoutParams();
				params.height = extraTop + extraBottom - optionLayoutHeight;
				topSpace.setLayoutParams(params);
			}
			if (middleSpace != null) {
				ViewGroup.LayoutParams params = middleSpace.getLayoutParams();
				params.height = optionLayoutHeight;
				middleSpace.setLayoutParams(params);
			}

			// Stored so the next call can compare against them; the spaces may be null before
			// bindViews, yet the heights are still recorded.
			extraTopHeight = extraTop;
			extraBottomHeight = extraBottom;
		}
	}

	public View getScrollView() {
		return scrollView;
	}

	/**
	 * Only changes the flag; it affects filtering the next time bindRecommendBlocks runs and does
	 * not rebind the block.
	 */
	public void blockAdultRecommend(boolean block) {
		blockAdult = block;
	}

	// ----------------------------------------------------------------------------------------
	// Private methods
	private void readArguments(Bundle args) {
		// With no bundle every field keeps its Java default of 0/false; -1 applies only when a
		// bundle exists but lacks the key.
		if (args != null) {
			titleId = args.getInt("title_id", -1);
			contentType = args.getInt("title_content_type", -1);

			// The height and page keys default to 0 when absent.
			extraTopHeight = args.getInt("content_list_extra_top_height");
			extraBottomHeight = args.getInt("content_list_extra_bottom_height");
			optionLayoutHeight = args.getInt("content_list_extra_option_layout_height");
			pageIndex = args.getInt("content_list_page_index");

			extraAdult = args.getBoolean("extra_adult", false);
		}
	}

	private void loadAdultSettings() {
		// Called from onCreateView, where getActivity is set; the application context is cast to
		// ComicoApplication.
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		if (model != null && AppConstants.USE_ADULT_FEATURE == true) {
			useAdultContent = model.useAdultContent();
			showAdultImage = model.showAdultImage();
		}
	}

	/**
	 * Fetches the recommendations through the model's per-title cache and binds them, after
	 * starting the related-title load.
	 */
	private void loadRecommendations() {
		// Load same tag data.
		loadSameTagData();

		// Load recommendation data.
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		if (model != null) {
			// The model caches recommendations per title id. When none are cached, nine are
			// requested; on both success and error the block is rebound on the UI thread from
			// whatever the model then holds.
			UserRecommendListVO recommendDataList = model.getTitleRecommendList(titleId);
			if (recommendDataList == null) {
				ObjectCallback cb = new ObjectCallback() {
					@Override
					public void onComplete() {
						// A null activity means the fragment was detached while the request ran,
						// so nothing is bound.
						Activity act = getActivity();
						if (act != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									bindRecommendBlocks();
								}
							});
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						Activity act = getActivity();
						if (act != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									bindRecommendBlocks();
								}
							});
						}
					}
				};
				// The callback is tagged with the title id through setContentType.
				cb.setContentType(titleId);
				ApiRequests.getRecommendListForTitle(getActivity(), titleId, 9, cb);
			} else {
				bindRecommendBlocks();
			}
		}
	}

	/**
	 * Needs titleVo for its genres and content type; otherwise it defers through
	 * relateLoadPending.
	 */
	private void loadSameTagData() {
		if (titleVo == null) {
			relateLoadPending = true;

		} else {
			ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
			// A cached same-tag list is used straight away; otherwise it is requested, and both
			// outcomes refresh visibility on the UI thread.
			TitleContainerVO tagRelateDataList = model.getTitleSameTagData(titleId);
			if (tagRelateDataList == null) {
				ObjectCallback cb = new ObjectCallback() {
					@Override
					public void onComplete() {
						Activity act = getActivity();
						if (act != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateRelateVisibility();
								}
							});
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						Activity act = getActivity();
						if (act != null) {
							act.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									updateRelateVisibility();
								}
							});
						}
					}
				};
				cb.setContentType(titleId);
				// Genre numbers joined by commas, for example {3, 12, 7} gives "3,12,7"; with no
				// genres the list is sent empty.
				StringBuilder sb = new StringBuilder();
				if (titleVo.genreNo != null && titleVo.genreNo.length > 0) {
					for (int i = 0, s = titleVo.genreNo.length; i < s; i++) {
						sb.append(Integer.toString(titleVo.genreNo[i]));
						if (i < s - 1) {
							sb.append(",");
						}
					}
				}

				// Asks for 3 related titles of the title's own content type, excluding nothing
				// here. updateRelateVisibility later drops the current title and caps the list at
				// three.
				ApiRequests.getRelativeTitleWithTag(getActivity(), 3, titleVo.contentType, titleId, sb.toString(), contentType == 7, extraAdult, cb);
			} else {
				updateRelateVisibility();
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	// Views
	private ComicoBlockSimple relateBlock;
	private ComicoBlockUser recommendBlock;
	private ComicoBlockTextBox tagBox;
	private TextView sameTagMoreView;
	private Space relateBlockPaddingView;
	private TextView tagBoxEmptyView;

	/**
	 * Item views carry their TitleVO as the view tag. The exact-class check ignores other tags,
	 * including TitleVO subclasses.
	 */
	private View.OnClickListener articleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			if (tag != null && tag.getClass().equals(TitleVO.class)) {
				TitleVO title = (TitleVO)tag;
				// When the adult feature is on, adult titles proceed only if the activity's adult
				// check returns true.
				if (AppConstants.USE_ADULT_FEATURE == true && title.isAdult == true) {
					if (((BaseActivity)getActivity()).requestCheckAdult() == false) {
						return;
					}
				}
				// Clicks that land while the activity is paused are dropped.
				if (((BaseActivity)getActivity()).isPaused() == true) {
					return;
				}

				Intent intent = new Intent(getActivity(), ArticleListActivity.class);
				// Opens a new article list for the clicked title with CLEAR_TOP, then finishes the
				// current activity so only the new title remains.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				Bundle params = new Bundle();
				params.putInt("title_id", title.titleId);
				params.putInt("title_content_type", title.contentType);
				params.putBoolean("extra_adult", title.isAdult);
				intent.putExtras(params);
				getActivity().startActivity(intent);
				((BaseActivity)getActivity()).finish();
			}
		}
	};

	/**
	 * The button's tag holds a tab resource id, mapped to a main home launch id. The mapping is
	 * not in case order: webtoon 0, volume 1, novel 2, movie 4, video 3.
	 */
	private View.OnClickListener launchButtonClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Does nothing when the sub home is configured as main.
			if (v == null || AppConfig.useSubHomeAsMain() == true) {
				return;
			}

			Object obj = v.getTag();
			if (obj != null && obj instanceof Integer) {
				int id = ((Integer)obj).intValue();
				Bundle params;
				Intent intent;
				switch (id) {
					case R.id.button_main_tab_bar_webtoon:
						intent = new Intent(getActivity(), MainHomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						params = new Bundle();
						params.putInt("main_home_launch_id", 0);
						intent.putExtras(params);
						getActivity().startActivity(intent);
						break;
					case R.id.button_main_tab_bar_volume:
						intent = new Intent(getActivity(), MainHomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						params = new Bundle();
						params.putInt("main_home_launch_id", 1);
						intent.putExtras(params);
						getActivity().startActivity(intent);
						break;
					case R.id.button_main_tab_bar_novel:
						intent = new Intent(getActivity(), MainHomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						params = new Bundle();
						params.putInt("main_home_launch_id", 2);
						intent.putExtras(params);
						getActivity().startActivity(intent);
						break;
					case R.id.button_main_tab_bar_movie:
						intent = new Intent(getActivity(), MainHomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						params = new Bundle();
						params.putInt("main_home_launch_id", 4);
						intent.putExtras(params);
						getActivity().startActivity(intent);
						break;
					case R.id.button_main_tab_bar_video:
						intent = new Intent(getActivity(), MainHomeActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						params = new Bundle();
						params.putInt("main_home_launch_id", 3);
						intent.putExtras(params);
						getActivity().startActivity(intent);
						break;
					default:
						break;
				}
			}
		}
	};

	/**
	 * Runs once per created view. The spaces are null-checked, while the blocks, tag box and more
	 * link are used without checks, so the layout must contain them.
	 */
	private void bindViews() {
		Resources res = getResources();

		topSpace = (Space)scrollView.findViewById(R.id.title_info_top_space);
		if (topSpace != null) {
			ViewGroup.LayoutParams params = topSpace.getLayoutParams();
			// Uses the same formula as updateListExtraHeight, from the argument heights.
			params.height = extraTopHeight + extraBottomHeight - optionLayoutHeight;
			topSpace.setLayoutParams(params);
		}

		middleSpace = scrollView.findViewById(R.id.title_info_middle_space);
		if (middleSpace != null) {
			ViewGroup.LayoutParams params = middleSpace.getLayoutParams();
			params.height = optionLayoutHeight;
			middleSpace.setLayoutParams(params);
		}

		recommendBlock = (ComicoBlockUser)scrollView.findViewById(R.id.title_info_recommend_block);
		recommendBlock.hideSeparatorBottom();
		recommendBlock.hideAdditionalData(true);
		recommendBlock.setItemClickListener(articleClickListener);
		recommendBlock.setLaunchButtonClickListener(launchButtonClickListener);
		recommendBlock.showAllOverlay();
		recommendBlock.showTitleIcon(true);

		relateBlock = (ComicoBlockSimple)scrollView.findViewById(R.id.title_info_relate_block);
		relateBlock.setItemClickListener(articleClickListener);
		relateBlock.changeTitleContainerVisibility(false, res.getDimensionPixelSize(R.dimen.comico_block_comment_padding_bottom));
		relateBlock.hideSeparatorBottom();
		relateBlock.useMoreButton(false);
		relateBlock.showAllOverlay();
		relateBlock.showTitleIcon(true);
		relateBlock.useSmallThumbnail(true);

		tagBox = (ComicoBlockTextBox)scrollView.findViewById(R.id.title_info_tag_box);
		tagBox.setPadding(res.getDimensionPixelSize(R.dimen.comico_block_horizontal_padding),
				res.getDimensionPixelSize(R.dimen.tab_separator_height));
		tagBox.setItemPadding(res.getDimensionPixelSize(R.dimen.article_list_banner_introduce_description_padding_top),
				res.getDimensionPixelSize(R.dimen.comico_block_vertical_padding));
		tagBox.setOnEditListener(new ComicoBlockTextBox.OnEditListener() {
			@Override
			public void onTextBoxClick(View v, String tag, Object data) {
				// Turns the clicked tag's data into one genre number from a Genre, a CategoryVO or
				// a positive Integer; any other data sends an empty list. Unlike the more link,
				// this passes content type -1.
				ArrayList<Integer> genreList = new ArrayList<Integer>();
				if (data instanceof Genre) {
					genreList.add(new Integer(((Genre)data).genreNumber));
				} else if (data instanceof CategoryVO) {
					genreList.add(new Integer(((CategoryVO)data).getItemId()));
				} else if (data instanceof Integer) {
					int gNo = ((Integer)data).intValue();
					if (gNo > 0) {
						genreList.add(new Integer(gNo));
					}
				}
				Intent intent = new Intent(getContext(), TagSearchActivity.class);
				Bundle params = new Bundle();
				params.putInt("title_content_type", -1);
				params.putInt("launch_tag_fragment_from", 3);
				params.putIntegerArrayList("init_tag_list", genreList);
				intent.putExtras(params);
				startActivity(intent);
			}

			@Override
			public void onEditButtonClick(View v, String tag, Object data) {
			}
		});
		tagBox.setContentTypeEnable(true);

		sameTagMoreView = (TextView)scrollView.findViewById(R.id.title_info_same_tag_more);
		sameTagMoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<Integer> genreList = new ArrayList<Integer>();
				// Collects every tag's genre number from the second list that getData returns and
				// opens the tag search filtered by this fragment's content type.
				ArrayList<Object>[] original = tagBox.getData();
				if (original != null && original[1].size() > 0) {
					for (Object gn : original[1]) {
						if (gn instanceof Genre) {
							genreList.add(new Integer(((Genre)gn).genreNumber));
						} else if (gn instanceof CategoryVO) {
							genreList.add(new Integer(((CategoryVO)gn).getItemId()));
						} else if (gn instanceof Integer) {
							int gNo = ((Integer)gn).intValue();
							if (gNo > 0) {
								genreList.add(new Integer(gNo));
							}
						}
					}
				}

				Intent intent = new Intent(getContext(), TagSearchActivity.class);
				Bundle params = new Bundle();
				params.putInt("title_content_type", contentType);
				params.putInt("launch_tag_fragment_from", 3);
				params.putIntegerArrayList("init_tag_list", genreList);
				intent.putExtras(params);
				startActivity(intent);
			}
		});

		relateBlockPaddingView = (Space)scrollView.findViewById(R.id.title_info_relate_block_hidden_padding);
		tagBoxEmptyView = (TextView)scrollView.findViewById(R.id.title_info_tag_box_empty);

		// Set adult flags for blocks.
		recommendBlock.setAdultStatus(useAdultContent, showAdultImage);
		relateBlock.setAdultStatus(useAdultContent, showAdultImage);

		// Called last so all the views it writes to are already found.
		bindTitleInfo();
	}

	/**
	 * Returns early when the activity is gone or finishing. The cast to ArticleListActivity means
	 * only that activity can host this fragment; a null title leaves titleVo null and binds
	 * nothing.
	 */
	private void bindTitleInfo() {
		BaseActivity activity = (BaseActivity)getActivity();
		if (activity == null || activity.isDestroyed() == true || activity.isFinishing() == true) {
			return;
		}

		titleVo = ((ArticleListActivity)activity).getTitleForArticle();
		if (titleVo != null) {
			TextView authorView = (TextView)scrollView.findViewById(R.id.title_info_author_container);
			String authorText;
			if (authorView != null) {
				authorText = titleVo.author;
				if (authorText != null && authorText.length() > 0) {
					// Keeps the text before the first "/" only when it is not at index 0; for
					// example "A/B" becomes "A".
					int s = authorText.indexOf("/");
					if (s > 0) {
						authorText = authorText.substring(0, s);
					}

					// Names are split on commas, trimmed and rejoined with "  ,  ", so "A, B"
					// becomes "A  ,  B".
					String[] authorArray = authorText.split(",");
					if (authorArray != null && authorArray.length > 0) {
						int authorCount = authorArray.length;
						StringBuilder sb = new StringBuilder();
						for (int i = 0; i < authorCount; ++i) {
							sb.append(authorArray[i].trim());
							if (i < authorCount - 1) {
								sb.append("  ,  ");
							}
						}
						String authorFullStr = sb.toString();
						SpannableString spanStr = new SpannableString(authorFullStr);

						// Remove author prefixes from span strings.
						// ex) 글 / 그림
						int startIndex = 0;
						for (int i = 0; i < authorCount; ++i) {
							String tempAuthor = authorArray[i].trim();
							// The span starts at the name's first position in the joined text.
							// When a prefix occurs in the name, the start moves past the first
							// prefix found, so that prefix is not underlined. Duplicate names both
							// resolve to the first occurrence.
							startIndex = authorFullStr.indexOf(tempAuthor);
							for (int j = 0; j < authorPrefixes.length; ++j) {
								if (tempAuthor.indexOf(authorPrefixes[j]) != -1) {
									startIndex = authorFullStr.indexOf(tempAuthor) + tempAuthor.indexOf(authorPrefixes[j]) + authorPrefixes[j].length();
									break;
								}
							}

							AuthorSpan authorSpan = new AuthorSpan();
							authorSpan.setData(tempAuthor);
							int s1 = 0;
							try {
								s1 = authorFullStr.indexOf(tempAuthor);
								// An invalid span range throws, and the exception is logged so the
								// other authors still get spans.
								spanStr.setSpan(authorSpan, startIndex, s1 + tempAuthor.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Without LinkMovementMethod the ClickableSpan would never receive clicks.
						authorView.setMovementMethod(LinkMovementMethod.getInstance());
						authorView.setText(spanStr);
					}
				}
			}

			TextView introduce = (TextView)scrollView.findViewById(R.id.title_info_introduce);
			if (introduce != null) {
				introduce.setText(titleVo.synopsis);
			}

			TextView publishDay = (TextView)scrollView.findViewById(R.id.title_info_publish_day);
			if (publishDay != null) {
				// Reuses authorText for the publish day text. It is shown only for content type 0
				// with non-empty text: " (x)" in the global config, otherwise " | x " plus the
				// on_publish string.
				authorText = titleVo.getPublishDay(activity);
				if (authorText != null && authorText.length() > 0 && contentType == 0) {
					publishDay.setVisibility(View.VISIBLE);
					if (AppConfig.isGlobal()) {
						publishDay.setText(new String(" (" + authorText + ")"));
					} else {
						publishDay.setText(new String(" | " + authorText + " " + activity.getResources().getString(R.string.on_publish)));
					}
				} else {
					publishDay.setVisibility(View.GONE);
				}
			}

			ArrayList<String> textList = new ArrayList<String>();
			ArrayList<Object> genreNoList = new ArrayList<Object>();
			// Builds a parallel list of genre numbers. An entry is added only where genreNo has
			// that index, and non-positive numbers become 0, so this list can be shorter than the
			// names.
			if (titleVo.genreName != null && titleVo.genreName.length > 0) {
				for (int i = 0; i < titleVo.genreName.length; ++i) {
					textList.add(titleVo.genreName[i]);
					if (titleVo.genreNo != null && i < titleVo.genreNo.length) {
						if (titleVo.genreNo[i] > 0) {
							genreNoList.add(new Integer(titleVo.genreNo[i]));
						} else {
							genreNoList.add(new Integer(0));
						}
					}
				}
			}

			// Called even when both lists are empty, which clears the tag box.
			tagBox.setData(textList, genreNoList);
		}
	}

	/**
	 * Reads the model's cached same-tag list and shows up to three titles other than this one. The
	 * empty-state text and padding are shown instead when none remain or nothing is cached.
	 */
	private void updateRelateVisibility() {
		if (relateBlock == null) {
			return;
		}
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

		// Update same tag data.
		boolean changed = false;
		TitleContainerVO tagRelateDataList = null;
		if (model != null) {
			tagRelateDataList = model.getTitleSameTagData(titleId);
		}
		if (tagRelateDataList != null && model != null) {
			ArrayList<TitleVO> list = tagRelateDataList.getListAll();
			if (list != null) {
				ArrayList<TitleVO> relateTitleList = new ArrayList<TitleVO>();
				int count = 0;
				for (TitleVO title : list) {
					if (title.titleId != titleId) {
						relateTitleList.add(title);
						++count;

						// The count only rises for kept titles, so skipping the current title does
						// not use up one of the three slots.
						if (count >= 3) {
							break;
						}
					}
				}
				relateBlock.setData(relateTitleList);
				changed = relateTitleList.size() > 0 ? true : false;
			}
		}
		// The related block and more link are shown together, with the empty text and padding
		// hidden; otherwise the reverse.
		if (changed == true) {
			relateBlock.setVisibility(View.VISIBLE);
			if (sameTagMoreView != null) {
				sameTagMoreView.setVisibility(View.VISIBLE);
			}

			if (tagBoxEmptyView != null) {
				tagBoxEmptyView.setVisibility(View.GONE);
			}
			if (relateBlockPaddingView != null) {
				relateBlockPaddingView.setVisibility(View.GONE);
			}
		} else {
			relateBlock.setVisibility(View.GONE);
			if (sameTagMoreView != null) {
				sameTagMoreView.setVisibility(View.GONE);
			}

			if (tagBoxEmptyView != null) {
				tagBoxEmptyView.setVisibility(View.VISIBLE);
			}
			if (relateBlockPaddingView != null) {
				relateBlockPaddingView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Returns true only when the recommendation block was populated. A missing title defers the
	 * call through recommendPending, and a missing cache or list returns false.
	 */
	private boolean bindRecommendBlocks() {
		if (titleVo == null) {
			// Hold this event.
			recommendPending = true;
			return false;

		} else {
			ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
			UserRecommendListVO recommendDataList = null;
			if (model != null) {
				recommendDataList = model.getTitleRecommendList(titleVo.titleId);
			}
			if (recommendDataList != null && model != null) {
				ArrayList<ArrayList<TitleVO>> dataList = recommendDataList.getListAll();
				if (dataList != null) {
					Resources res = getResources();

					// Load tab data from resources.
					ArrayList<String> tabTextList = new ArrayList<String>();
					// Empty tab names are skipped, and tab ids skip any entry whose resource id is
					// not positive (getResourceId's -1 default).
					String[] tabArray = res.getStringArray(R.array.content_type_array);
					for (int i = 0; i < tabArray.length; ++i) {
						if (tabArray[i] != null && tabArray[i].length() > 0) {
							tabTextList.add(tabArray[i]);
						}
					}
					ArrayList<Integer> tabIdList = new ArrayList<Integer>();
					TypedArray typedArray = res.obtainTypedArray(R.array.main_home_tab_bar_id_array);
					for (int i = 0; i < typedArray.length(); ++i) {
						int t = typedArray.getResourceId(i, -1);
						if (t > 0) {
							tabIdList.add(new Integer(t));
						}
					}
					// A TypedArray must be recycled after use.
					typedArray.recycle();

					// Set block data
					if (titleVo != null) {
						recommendBlock.setTitle(res.getString(R.string.text_input_with_bracket, titleVo.title), null, res.getString(R.string.last_page_recommend_title_text));
					}

					// Check adult titles.
					ArrayList<ArrayList<TitleVO>> checkedDataList = new ArrayList<ArrayList<TitleVO>>();
					if (dataList != null && dataList.size() > 0) {
						int count = dataList.size();
						// Always produces five lists, each holding at most three titles; indexes
						// beyond the data get empty lists. With blockAdult true only non-adult
						// titles are kept, for example [adult, a, b, c] becomes [a, b, c].
						for (int i = 0; i < 5; ++i) {
							ArrayList<TitleVO> originalList = null;
							if (i < count) {
								originalList = dataList.get(i);
							}

							ArrayList<TitleVO> newList = new ArrayList<TitleVO>();
							if (originalList != null) {
								int addCount = 0;
								for (TitleVO v : originalList) {
									if (blockAdult == false || (blockAdult == true && v.isAdult == false)) {
										newList.add(v);
										++addCount;
									}
									if (addCount == 3) {
										break;
									}
								}
							}
							checkedDataList.add(newList);
						}
					} else {
						for (int i = 0; i < 5; ++i) {
							checkedDataList.add(new ArrayList<TitleVO>());
						}
					}

					// Check for hidden menu.
					MenuListVO menuList = model.getMenuList();
					// A missing menu list is replaced by a default MenuListVO before the tabs are
					// filtered.
					if (menuList == null) {
						menuList = new MenuListVO();
					}
					// Walks backwards so removals do not shift indexes not yet visited. Each tab
					// that useMenu rejects loses its text, its id and its data list at the same
					// index.
					for (int i = tabTextList.size() - 1; i >= 0; --i) {
						if (menuList.useMenu(i) == false) {
							tabTextList.remove(i);
							tabIdList.remove(i);
							if (checkedDataList.size() > i) {
								checkedDataList.remove(i);
							}
						}
					}

					if (AppConfig.isGlobal()) {
						// In the global config the tab bar is hidden, but the data is still set.
						recommendBlock.hideTab(true);
					}
					recommendBlock.setTabText(tabTextList, tabIdList);
					recommendBlock.setDataList(contentType, checkedDataList);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears the block contents and removes the scroll view's children. titleVo is reset, so a
	 * recreated view binds the title again.
	 */
	private void releaseViews() {
		titleVo = null;
		contentListListener = null;
		scrollListener = null;

		topSpace = null;
		middleSpace = null;
		relateBlockPaddingView = null;
		tagBoxEmptyView = null;

		if (relateBlock != null) {
			relateBlock.doCleanUp();
		}
		relateBlock = null;

		if(recommendBlock != null){
			recommendBlock.doCleanUp();
		}
		recommendBlock = null;

		if (scrollView != null) {
			scrollView.removeAllViews();
		}
		scrollView = null;
	}

	// ----------------------------------------------------------------------------------------
	// Event
	private void registerEvents() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			// The same id and listener must be passed to removeEventListener in unregisterEvents.
			eventManager.addEventListener(2142, this);
		}
	}

	private void unregisterEvents() {
		EventManager eventManager = EventManager.getInstance();
		if (eventManager != null) {
			eventManager.removeEventListener(2142, this);
		}
	}

	// ----------------------------------------------------------------------------------------
	// Classes
	private class AuthorSpan extends ClickableSpan {
		private String authorName = null;

		public void setData(String data) {
			authorName = data;
		}

		public String getData() {
			return authorName;
		}

		@Override
		public void onClick(View widget) {
			// Outside the global config, each leading prefix is stripped in array order; the
			// trimmed remainder is opened as a direct search in NewSearchActivity.
			String authorText = new String(authorName);
			if (AppConfig.isGlobal() == false) {
				// Remove author prefixes.
				// ex) 글 / 그림
				for (String prefix : authorPrefixes) {
					if (authorText.startsWith(prefix) == true) {
						authorText = authorText.substring(prefix.length());
					}
				}
			}
			authorText = authorText.trim();

			Intent intent = new Intent(getActivity(), NewSearchActivity.class);
			Bundle params = new Bundle();
			params.putString("search_direct_by", authorText);
			intent.putExtras(params);
			startActivity(intent);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Draws the author names blue and underlined, as links.
			ds.setColor(getResources().getColor(R.color.color_blue_4));
			ds.setUnderlineText(true);
		}
	}
}
