/*
 * Shows one list of titles or articles inside a folding list view, with the list type, content
 * type, category and sort order taken from the launching intent. onCreate parses the extras,
 * registers for model events and then either builds the views and requests data at once, or first
 * resolves the category through loadCategoryList, which may request category data and wait for an
 * event before doing the same build. initViews hosts a TitleListFragment in a FrameLayout that the
 * FoldingListView shows below an optional banner and a separator or option row. The fragment
 * reports data changes, scroll offsets, measurements and clicks back through the listener
 * interfaces this class implements. Model events rewrite the title, banner and fixed-charge banner
 * on the UI thread, and event listeners are removed under the same field conditions that added
 * them.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.DataCallback;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CategoryItemVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.manager.ImageLoaderManager;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.FoldingListView;
import com.pridalio.comico.widget.MeasureListener;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VerticalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the item-click, event, content-list, data-change and measure listener for its own
 * TitleListFragment and FoldingListView, so most callbacks arrive here from those two objects.
 */
public class SimpleListActivity extends BaseActivity implements AdapterView.OnItemClickListener, EventManager.EventListener,
		ContentListCallback, ContentListAdapter.DataChangeListener, MeasureListener {
	private final String TAG = SimpleListActivity.class.getSimpleName();
	
	/**
	 * Found in initViews; updateActionBar uses it without a null check, so it must run only after
	 * initViews.
	 */
	private ComicoActionBar actionBar;
	/**
	 * Assigned only by createFixedChargeOptionView and read only by the complete-toggle branch of
	 * optionClickListener.
	 */
	private View sortCompleteButton;
	/**
	 * Stays non-null only when initFixedChargeBanner finds menu 6 enabled and titleContentType is
	 * 6; every other outcome sets it to null, and the banner update and scroll hiding both treat
	 * null as "no banner".
	 */
	private ViewGroup fixedChargeBannerContainer;
	
	/**
	 * Replaced with a new instance each time initViews runs, through listListFragmentInit.
	 */
	TitleListFragment listFragment;
	/**
	 * Receives the banner, the separator and the fragment's frame in setExtraViews, plus the
	 * fragment's scroll offset and list heights.
	 */
	private FoldingListView listView;
	/**
	 * bannerView is the optional header around bannerImage, and optionLayoutView is the last
	 * option row created, whose measured height bottomSpaceHeightOrZero reports.
	 */
	private View bannerView, optionLayoutView;

	/**
	 * Set only by createFilterOptionView and shown only for content types 5 and 7.
	 */
	private TextView contentFilterButton;
	private TextView sortGoodCountButton;
	private TextView sortNewestButton;
	private TextView sortNameButton;
	
	private ImageView bannerImage;
	
 	/**
 	 * Read from the extras; it chooses the model requests, the registered events, the separator
 	 * layout, the banner layout and how the banner height is computed.
 	 */
 	private int contentListType;
	private int contentListDataIndex;		// categoryItem의 id
	/**
	 * Defaults to 6 when the category code is "GR0003" and to 0 otherwise; the option rows bold
	 * the good-count button for 0, newest for 1 and name for 6.
	 */
	private int contentListSortType;
	/**
	 * Type 5 routes requests to the adult model calls, 6 to the fixed-charge calls and 7 to the
	 * kids calls; other values use the general calls.
	 */
	private int titleContentType;
 	/**
 	 * Defaults to "GR0001" in parseIntent; loadCategoryList replaces it with the code of the group
 	 * that holds contentListDataIndex.
 	 */
 	private String categoryCode;
 	
 	/**
 	 * Read from the extras only when titleContentType is 6; a negative value makes
 	 * updateFixedChargeBanner return without touching the banner.
 	 */
 	private int fixedChargeId = -1;
 	
 	/**
 	 * Holds -1 when the extras lack it; events compare group ids against it, and initViews
 	 * forwards it to the fragment only when it is above 0.
 	 */
 	private int recommendId;
 	
	/**
	 * Text for the action bar; while it is null, updateActionBar leaves the existing title in
	 * place.
	 */
	private String title = null;
	private String titleName = null;
	private int titleId;
	
 	/**
 	 * Taken from the current recommend group in parseIntent or from recommend events; a null or
 	 * empty value means no banner view is created.
 	 */
 	private String bannerUrl = null;
 	
 	/**
 	 * True only while the fixed-charge banner is shown, and it gates the hide-and-fade handling in
 	 * scrollListener.
 	 */
 	private boolean fixedChargeBannerShown = false;

 	private boolean extraAdult;
 	/**
 	 * Cached from the model by refreshAdultContentState; stays false when the adult feature is off
 	 * or the model is missing.
 	 */
 	private boolean useAdultContent;
 	private boolean titleIsLive = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Intent intent = getIntent();
		parseIntent(intent);

		refreshAdultContentState();
		
		addEventListeners();
		
		setContentView(R.layout.simple_list_activity);
		
		// The local copy only drives this check; loadCategoryList may still replace the field
		// afterwards.
		final String categoryCode = this.categoryCode;
 		// For "GR9999" the category group is not known yet, so loadCategoryList looks it up and
 		// builds the views; if the category data is missing it registers for an event and requests
 		// it, and the views are built when that event calls loadCategoryList again.
 		if (categoryCode.equals("GR9999")) {
			loadCategoryList();
		} else {
			initViews();
			requestListData();
			updateActionBar();
		}
	}
	
	@Override
	public void onDestroy() {
		final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
		if (model != null) {
			switch (contentListType) {
				case 1048583:
					model.setCurrentRecommendData(null);
					break;
				case 2097156:
					model.setCurrentArticleList(null);
					break;
			}
		}

		removeEventListeners();
		
		super.onDestroy();
	}
	
	@Override
	protected ComicoActionBar getComicoActionBar() {
		return actionBar;
	}
	
	@Override
	public void onEvent(int eventId, EventManager.EventData data) {
		super.onEvent(eventId, data);
		
		final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
		
		RecommendGroupVO recommendItem;
		switch(eventId) {
			// Closes the screen; listeners are removed first so no further events arrive during
			// finish.
			case 56:
				removeEventListeners();
				finish();
				break;
				
			case 1009:
			case 2056:
				// Only registered for content type 5 or extraAdult with the adult feature on; it
				// rereads the adult setting and reloads the banner.
				refreshAdultBanner();
				break;	
					
			case 2005:
			case 2006:
			case 2007:
			case 2064:
			case 2202:
			case 2302:
			case 2407:
				// Finds the recommend group whose id equals recommendId in the page list for this
				// content type; content type 6 has no page list, so nothing happens. The first
				// match becomes the model's current group and supplies the title and banner url.
				if (model != null) {
					final RecommendListVO recommendList;
					if (titleContentType == 5) {
						recommendList = model.getAdultRecommendListForPage();
					} else if (titleContentType == 7) {
						recommendList = model.getKidsRecommendListForPage();
					} else if (titleContentType == 6) {
						recommendList = null;
					} else {
						recommendList = model.getRecommendListForPage(titleContentType);
					}
		
					if (recommendList != null) {
						final ArrayList<RecommendGroupVO> list = recommendList.getRecommendList();
						if (list != null) {
							for (RecommendGroupVO item : list) {
								if (item.getGroupId() == recommendId) {
									model.setCurrentRecommendData(item);
									this.title = item.getGroupName();
									bannerUrl = item.getBannerUrl();
																		
									// The task reads bannerUrl from the field when it runs, not
									// from a copy, and it replaces any earlier banner view.
									// updateBottomView gets true as its second argument when there
									// is no banner, and 2089 is sent after the bar and image load
									// are updated.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											if (bannerUrl != null && bannerUrl.length() > 0) {
												final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
												bannerView = (ViewGroup)inflater.inflate(R.layout.simple_list_activity_banner, listView, false);
												bannerImage = (ImageView)bannerView.findViewById(R.id.simple_list_banner);
											} else {
												bannerView = null;
												bannerImage = null;
											}
		
											listView.updateBottomView(bannerView, bannerView == null);
											
											updateActionBar();
											loadBannerImage(bannerUrl);
											
											EventManager.getInstance().dispatcher(2089);
										}
									});
		
									// Stops at the first matching group, so duplicate ids later in
									// the list are ignored.
									break;
								}
							}
						}
					}
				}
				break;
					
			case 2097:
				if (model != null) {
					// Same update as the recommend events, but it reads the model's current event
					// group, uses the dynamic banner layout and sends 2098 instead of 2089.
					recommendItem = model.getCurrentEventRecommendData();
					if (recommendItem != null && recommendItem.getGroupId() == recommendId) {
						this.title = recommendItem.getGroupName();
						bannerUrl = recommendItem.getBannerUrl();
														
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (bannerUrl != null && bannerUrl.length() > 0) {
									final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									bannerView = (ViewGroup)inflater.inflate(R.layout.simple_list_activity_banner_dynamic, listView, false);
									bannerImage = (ImageView)bannerView.findViewById(R.id.simple_list_banner);
								} else {
									bannerView = null;
									bannerImage = null;
								}

								listView.updateBottomView(bannerView, bannerView == null);
								
								updateActionBar();
								loadBannerImage(bannerUrl);

								EventManager.getInstance().dispatcher(2098);
							}
						});
					}
				}
				break;

			case 2099:
				// The fixed-charge category list for fixedChargeId is now present, so
				// loadCategoryList can resolve the category and build the views.
				if (model.getFixedChargeCategoryList(fixedChargeId) != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadCategoryList();
						}
					});
				}
				break;
				
			case 2137:
				// The event carries the group id in data.value and the group in data.data; both
				// the event id and the group's own id must equal recommendId before it is used.
				if (data.data != null) {
					int groupId = (int)data.value; 
					if (groupId == recommendId && model != null) {
						recommendItem = (RecommendGroupVO)data.data; 
						if (recommendItem.getGroupId() == recommendId) {
							model.setCurrentRecommendData(recommendItem);
							this.title = recommendItem.getGroupName();
							bannerUrl = recommendItem.getBannerUrl();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (bannerUrl != null && bannerUrl.length() > 0) {
										final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
										bannerView = (ViewGroup)inflater.inflate(R.layout.simple_list_activity_banner, listView, false);
										bannerImage = (ImageView)bannerView.findViewById(R.id.simple_list_banner);
									} else {
										bannerView = null;
										bannerImage = null;
									}
			
									listView.updateBottomView(bannerView, bannerView == null);
									
									updateActionBar();
									loadBannerImage(bannerUrl);
									EventManager.getInstance().dispatcher(2089);
								}
							});
						}
					}
				}
				break;
				
			case 2129:		
			case 2418:
			case 2121:
				// optionList holds the content types that received category data; only a match
				// with titleContentType reloads, and the inner break posts loadCategoryList at
				// most once per event.
				if (data != null && data.optionList != null) {
					for (Object type : data.optionList) {
						if ((Integer)type == titleContentType) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									loadCategoryList();
								}
							});
							break;
						}
					}
				}
				break;
		}
	}
	
	@Override
	public void onDataChanged(int dataTypeHint, int offset, int rowCount, int rowHeight) {
		listView.setListHeightByType(contentListType, dataTypeHint, rowCount * rowHeight);		
	}

	/**
	 * This screen handles sort changes through optionClickListener, so these content-list
	 * callbacks have no work to do here.
	 */
	@Override
	public void onChangeSortType(int sortType, int visibleFirstPosition, int firstVisibleY) {}

	@Override
	public void onChangeAdultContentSortType(int adultContentType, int visibleFirstPosition, int firstVisibleY) {}

	@Override
	public void onChangeFixedChargeContentSortType(int fixedChargeType, int visibleFirstPosition, int firstVisibleY) {}
	
	@Override
	public void onChangeSelectMode(boolean isSelectMode) {}
	
	@Override
	public void onChangeContentSortCompleteType(int visibleFirstPosition, int firstVisibleY, boolean isComplete) {}

	@Override
	public void onChangeContentSortKidsType(int adultContentType, int visibleFirstPosition, boolean hasEvent, boolean selectMode) {}

	@Override
	public ArrayList<JsonModel> getListDataForType(int contentType) {
		return null;
	}

	@Override
	public ArrayList<JsonModel> getSaleEventForType(int contentType) {
		return null;
	}
	
	@Override
	public void updateScrollOffsetManually(int firstVisibleY, TrackingListView sender, int dataTypeHint, boolean oldSelectMode) {
		if (listView != null) {
			listView.setManualScrollOffsetY(firstVisibleY);
			listView.invalidate();
		}
	}
	
	@Override
	public void updateScrollOffsetManually(int firstVisibleY, VerticalScrollView sender, int dataTypeHint, boolean oldSelectMode) {}

	@Override
	public void forceUpdateScrollOffset(int requestDataTypeHint, int stackListSize) {}

	private ScrollListener scrollListener = new ScrollListener() {
		// Starts at -1 so the first reported last position always counts as a change.
		private int lastScrollPosition = -1;
		
		@Override
		public void onSpringBack(int scrollState, int contentType) {}
		
		@Override
		public void onScrollStateChange(int scrollState, int visibleItemCount) {}
		
		@Override
		public void onScroll(int first, int last) {
			// Runs only when the last visible position changes, so scrolling within the same rows
			// does not restart the fade.
			if (fixedChargeBannerShown && lastScrollPosition != last) {
				lastScrollPosition = last;
				
				// hide the banner while scrolling and fade it back in afterwards
				fixedChargeBannerContainer.removeCallbacks(bannerFadeInRunnable);
				fixedChargeBannerContainer.setVisibility(View.INVISIBLE);
				
				// Each change removes the pending fade-in and posts it again, so the banner
				// reappears 200 ms after the last position change.
				fixedChargeBannerContainer.postDelayed(bannerFadeInRunnable, 200);

				// Refreshes the banner text while scrolling, so an expiry that passed since the
				// last update is shown.
				updateFixedChargeBanner();
			}
		}
	};

	private Runnable bannerFadeInRunnable = new Runnable() {
		@Override
		public void run() {
			// Checks for null because initFixedChargeBanner can clear the container after the task
			// was posted.
			if (fixedChargeBannerContainer != null) {
				fixedChargeBannerContainer.setVisibility(View.VISIBLE);
				fixedChargeBannerContainer.setAlpha(0.0f);
				// Fades the container from alpha 0 to 1 over 800 ms each time it reappears.
				fixedChargeBannerContainer.animate().alpha(1.0f).setDuration(800).start();
			}
		}
	};
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long dataIndex) {
		final Object object = view.getTag();
		if (object != null) {
			if (object instanceof TitleVO) {
				final TitleVO titleVO = (TitleVO)object;
				// An adult title is dropped when the adult feature is on and requestCheckAdult
				// returns false.
				if (AppConstants.USE_ADULT_FEATURE && titleVO.isAdult && (requestCheckAdult() == false)) {	
					return;
				}

				// UserSession.canStartActivity gates the launch, so a false result ignores the
				// click.
				if (UserSession.canStartActivity()) {
					final Intent intent = new Intent(this, ArticleListActivity.class);
					final Bundle bundle = new Bundle();
					bundle.putInt("content_list_type", 2097153);
					bundle.putInt("title_id", titleVO.titleId);
					bundle.putInt("title_content_type", titleVO.contentType);
					bundle.putBoolean("extra_adult", titleVO.isAdult);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else if (object instanceof Article) {
				// Article rows are opened only from list type 2097156.
				if (contentListType != 2097156) {
					return;
				}			
				
				Article articleVO = (Article)object;
				// Below API 16, articles of content type 3 show the error_play_video toast and
				// stay closed.
				if (Build.VERSION.SDK_INT < 16) {
					final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
					if (model != null) {
						if(articleVO.contentType == 3 || articleVO.contentType == 3) {
							Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
							
							return;
						}
					}
				}
                
				// Marked read on the row's object before the viewer starts.
				articleVO.isRead = true;
				
				final Intent intent = new Intent(this, ContentViewerActivity.class);
				final Bundle bundle = new Bundle();
				bundle.putInt("content_list_type", 2097153);
				bundle.putInt("title_id", articleVO.titleId);
				bundle.putInt("article_id", articleVO.articleId);
				bundle.putInt("article_scroll_type", articleVO.scrollType);
				bundle.putInt("title_content_type", titleContentType);
				bundle.putInt("title_media_type", articleVO.mediaType);
				// The viewer always gets extra_adult and block_adult_recommend set to true,
				// whatever the article's own values, plus this screen's content type and live
				// flag.
				bundle.putBoolean("extra_adult", true);
				bundle.putBoolean("block_adult_recommend", true);
				bundle.putBoolean("title_is_live", titleIsLive);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onMeasureFinish(int firstPositionY, int idlePointY, int flingPointY) {
	}

	@Override
	public void onMeasureFinish(int idleHeight, int flingHeight) {
		notifyFragmentsExtraHeight(idleHeight, flingHeight, bottomSpaceHeightOrZero());
	}

	/**
	 * Returns 0 until an option row has been created; the separator-only layouts never create one.
	 */
	private int bottomSpaceHeightOrZero() {
		if (optionLayoutView == null) {
			return 0;
		}
		
		return optionLayoutView.getMeasuredHeight();
	}

	private void parseIntent(Intent intent) {
		// Fields keep their initial values when there are no extras; categoryCode is read before
		// the sort type because the sort default depends on it.
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			titleContentType = bundle.getInt("title_content_type");
			titleName = bundle.getString("title_name", null);
			titleId = bundle.getInt("title_id", -1);
			titleIsLive = bundle.getBoolean("title_is_live", true);
			contentListDataIndex = bundle.getInt("content_list_data_index");
			categoryCode = bundle.getString("category_code", "GR0001");
			contentListType = bundle.getInt("content_list_type");
			contentListSortType = bundle.getInt("content_list_sort_type", categoryCode.equals("GR0003") ? 6 : 0);
			// The fixed-charge id is only read for content type 6, so every other type keeps -1.
			if (titleContentType == 6) {
				fixedChargeId = bundle.getInt("fixed_charge_id", -1);
			}
		}

		final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();		

		// Types 1048581 and 1048582 read only the adult flag, and 1049088 and 2097156 need nothing
		// more; any type not listed takes its banner url from the model's current recommend group.
		switch (contentListType) {
			case 1048581:	
			case 1048582:	
				this.extraAdult = bundle.getBoolean("extra_adult", false);
				break;
				
			case 1049088:
			case 2097156:	
				break;
				
			default:
				final RecommendGroupVO data = model.getCurrentRecommendData();
				if (data != null) {
					bannerUrl = data.getBannerUrl();
				}

				// For 1048583 the recommend detail is requested only for a non-negative id, and
				// the later recommend events fill in the title and banner.
				if (contentListType == 1048583) {
					this.extraAdult = bundle.getBoolean("extra_adult", false);
					recommendId = bundle.getInt("recommend_id", -1);
					if (recommendId >= 0) {
						model.requestRecommendDetailTitleList(recommendId, extraAdult);
					}
				}
				break;
				
			case 1048590:
				// The current event group is cleared before it is requested again by recommendId;
				// event 2097 then reads the group from the model.
				model.setCurrentEventRecommendData(null);
				
				this.extraAdult = bundle.getBoolean("extra_adult", false);
				recommendId = bundle.getInt("recommend_id", -1);
				if (recommendId >= 0) {
					model.requestEventRecommendDataList(recommendId, extraAdult);
				}
				break;
		}
	}

	private void refreshAdultContentState() {
		final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
		if (model != null) {
			// When the feature is off, useAdultContent keeps its earlier value, which starts as
			// false.
			if (AppConstants.USE_ADULT_FEATURE) {
				useAdultContent = model.useAdultContent();
			}
		}
	}

    private void initViews() {
    	// Creates the action bar, list, banner, fragment and separator, then attaches the fragment
    	// and sets up the fixed-charge banner; loadCategoryList can run it again, and each run
    	// rebuilds all of them.
    	actionBar = (ComicoActionBar)findViewById(R.id.simple_list_action_bar);
    	listView = (FoldingListView)findViewById(R.id.simple_list_folding_list_view);
    	listView.useManualScroll(true);
    	listView.setOnMeasureFinishListener(this);
		    	
    	// List type 1048590 shows no overlay drawable and uses a folding ratio of 0.
    	if (contentListType == 1048590) {
    		listView.setUseOverlayDrawable(false);
    		listView.setFoldingRatio(0.0f);
    	}
    	
		final LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A banner view exists only when bannerUrl was known before the build; the events can add
		// or replace it later through updateBottomView.
		if (bannerUrl != null) {
			if (contentListType == 1048590) {
				bannerView = (ViewGroup)inflater.inflate(R.layout.simple_list_activity_banner_dynamic, listView, false);
			} else {
				bannerView = (ViewGroup)inflater.inflate(R.layout.simple_list_activity_banner, listView, false);
			}
			bannerImage = (ImageView)bannerView.findViewById(R.id.simple_list_banner);
		}
		
		listListFragmentInit();

		// These arguments tell the fragment what to load; the sort type and adult content type are
		// added only for the list types in the switch below.
		final Bundle bundle = new Bundle();
		bundle.putInt("content_list_type", contentListType);
		bundle.putInt("content_list_data_index", contentListDataIndex);
		// Values of 0 or -1 are not forwarded, so the fragment then sees no recommend_id at all.
		if (recommendId > 0) {
			bundle.putInt("recommend_id", recommendId);
		}
		bundle.putInt("title_content_type", titleContentType);
		if (titleContentType == 6) {
			bundle.putInt("fixed_charge_id", fixedChargeId);
		}
		bundle.putString("category_code", categoryCode);
		bundle.putBoolean("extra_adult", extraAdult);
		bundle.putBoolean("title_is_live", titleIsLive);
		
		switch (contentListType) {
			case 1048582:
				bundle.putInt("content_list_sort_type", contentListSortType);
				bundle.putInt("content_list_adult_content_type", titleContentType);
				break;
			case 1048581:
			case 1048583:
				bundle.putInt("content_list_adult_content_type", titleContentType);
				break;
		}

		listFragment.setArguments(bundle);
		listFragment.setOnListItemClickListener(this);
		listFragment.setOnContentListListener(this);
		listFragment.setOnScrollListener(scrollListener);
		
		// The frame carries the id the transaction below targets, so it has to be in the list's
		// hierarchy through setExtraViews before the transaction runs.
		final FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		frameLayout.setId(R.id.fragment_container_to_replace);
		
		final View separatorView;
		// Content type 6 gets the fixed-charge sort row, list types 2097156, 1048583 and 1048590
		// get a plain separator with no options, and every other list gets the filter and sort
		// row.
		if (titleContentType == 6) {
			separatorView = inflater.inflate(R.layout.separator_and_option, listView, false);
			final ViewGroup optionLayout = (ViewGroup)separatorView.findViewById(R.id.content_list_option_layout);
			if (optionLayout != null) {
				optionLayout.addView(createFixedChargeOptionView(optionLayout));
			}
		} else if(contentListType == 2097156 || contentListType == 1048583 || contentListType == 1048590){
			separatorView = inflater.inflate(R.layout.separator, listView, false);
		} else {
			separatorView = inflater.inflate(R.layout.separator_and_option, listView, false);
			final ViewGroup optionLayout = (ViewGroup)separatorView.findViewById(R.id.content_list_option_layout);
			if (optionLayout != null) {
				optionLayout.addView(createFilterOptionView(optionLayout));
			}
		}
		
		listView.setExtraViews(bannerView, separatorView, frameLayout);

        final FragmentManager fm = getSupportFragmentManager();
		final FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container_to_replace, listFragment);
		ft.commit();

		// initFixedChargeBanner runs first because updateFixedChargeBanner returns early while the
		// container is null.
		initFixedChargeBanner();
		
		updateFixedChargeBanner();
    }
    
 	private void listListFragmentInit() {
 		// Only the data-change listener is set here; initViews adds the click, content-list and
 		// scroll listeners after the arguments.
 		listFragment = new TitleListFragment();
 		listFragment.setOnDataChangeListener(this);
 	}
    
    private void initFixedChargeBanner() {
    	// When the model or its menu list is missing, an empty MenuListVO is used, so useMenu is
    	// judged on that default object.
    	fixedChargeBannerContainer = (ViewGroup)findViewById(R.id.fixed_charge_band_banner_container);
    	
    	final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
    	MenuListVO menuList = model != null ? model.getMenuList() : null;
    	menuList = menuList != null ? menuList : new MenuListVO(); 
		
    	// With menu 6 off, or for any content type other than 6, the container is hidden and set
    	// to null, which turns off scroll handling and banner updates.
    	if (menuList.useMenu(6) == false) {
			if (fixedChargeBannerContainer != null) {
				fixedChargeBannerContainer.setVisibility(View.INVISIBLE);
			}
			fixedChargeBannerContainer = null;
			fixedChargeBannerShown = false;
    	} else if (titleContentType == 6) {
    		fixedChargeBannerContainer.setVisibility(View.VISIBLE);
    		fixedChargeBannerContainer.setOnClickListener(fixedChargeBannerClickListener);
    		fixedChargeBannerShown = true;
    	} else {
			fixedChargeBannerContainer.setVisibility(View.INVISIBLE);
			fixedChargeBannerContainer = null;
			fixedChargeBannerShown = false;
		}
    }
    
    private void updateFixedChargeBanner() {		
		// Needs both a container and a fixed-charge id of 0 or more, plus a matching item in the
		// model.
		if (fixedChargeBannerContainer == null || fixedChargeId < 0) {
			return;
		}

		final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
		final FixedChargePriceVO item = model != null ? model.getFixedChargeItemById(fixedChargeId) : null;
		
		if (item == null) {
			return;
		}
		
		final Resources resources = getResources();
		
		final TextView purchaseView = (TextView)fixedChargeBannerContainer.findViewById(R.id.fixed_charge_band_banner_purchase);
		final ViewGroup onUseView = (ViewGroup)fixedChargeBannerContainer.findViewById(R.id.fixed_charge_band_banner_on_use);
		
		// The on-use view is shown only while the item is in use and now is at or before its
		// expire date; an in-use item whose expire date has passed falls back to the purchase
		// text.
		if (item.onUse() && (System.currentTimeMillis() <= item.getExpireDate())) {
			purchaseView.setVisibility(View.GONE);
			onUseView.setVisibility(View.VISIBLE);
			
			final TextView nameView = (TextView)onUseView.findViewById(R.id.fixed_charge_band_banner_item_name);
			if (nameView != null) {
				// Joins the item name, the fixed_charge_item label and the on_using label with
				// single spaces.
				nameView.setText(String.format("%s %s %s", item.getItemName(), resources.getString(R.string.fixed_charge_item), resources.getString(R.string.on_using)));
			}
			final TextView peroidView = (TextView)onUseView.findViewById(R.id.fixed_charge_band_banner_item_period);
			if (peroidView != null) {
                // Shows the expire date with a tilde in front, formatted with the pattern from
                // UserSession.getDateFormatStr(true).
                SimpleDateFormat format = new SimpleDateFormat(UserSession.getDateFormatStr(true));
                Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(item.getExpireDate());
                peroidView.setText(new String("~"+format.format(calendar.getTime())));
			}
		} else {
			purchaseView.setVisibility(View.VISIBLE);
			onUseView.setVisibility(View.GONE);
			// Same three-part text, but ending with the purchase label.
			purchaseView.setText(String.format("%s %s %s", item.getItemName(), resources.getString(R.string.fixed_charge_item), resources.getString(R.string.purchase)));
		}
    }
    
    private void refreshAdultBanner() {
    	// Only for content type 5 or extraAdult with the feature on: rereads the adult setting and
    	// loads the banner again, so the placeholder and the real image can swap.
    	if (AppConstants.USE_ADULT_FEATURE) {
	    	if(titleContentType == 5 || extraAdult) {
	    		refreshAdultContentState();
	    		loadBannerImage(bannerUrl);
	    	}
    	}
    }

    private void loadBannerImage(String requestUrl) {
		// Does nothing without a banner ImageView or with a null or empty url.
		if (bannerImage != null && requestUrl != null && requestUrl.length() > 0) {
			// An adult list shows the adult_720 placeholder while the user's adult content setting
			// is off, and no network load starts.
			if (extraAdult && AppConstants.USE_ADULT_FEATURE && useAdultContent == false) {		
				bannerImage.setImageResource(R.drawable.adult_720);
			} else {
				final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
				// Falls back to a ratio of 1.0 without a model; the ratio picks the quality
				// postfix added to the url.
				final float ratio = model != null ? model.getAdaptiveDownloadRatio() : 1.0f;
			
				// List type 1048590 loads the bitmap without a target view, so only
				// applyBannerBitmap puts it on screen; the other types display it into bannerImage
				// and also size it through the listener.
				if (contentListType == 1048590) {
			 		final ImageLoaderManager imageLoader = ImageLoaderManager.getInstance();
			 		imageLoader.loadImage(requestUrl + UserSession.getImageQualityPostfix(ratio), imageLoadingListener);
				} else {
					ImageLoader2.getInstance().displayImage(requestUrl + UserSession.getImageQualityPostfix(ratio), bannerImage, imageLoadingListener);
				}
		 	}
		}
    }

	/**
	 * Only a finished load is handled; start, failure and cancel leave the banner as it is.
	 */
	private com.pridalio.comico.manager.ImageLoader2.LoadingListener imageLoadingListener = new com.pridalio.comico.manager.ImageLoader2.LoadingListener() {
		@Override
		public void onLoadingStarted(String url, String tag, View view) {
		}

		@Override
		public void onLoadingFailed(String url, String tag, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {  
		}
		
		@Override
		public void onLoadingComplete(String url, String tag, View view, Bitmap bitmap) {
			applyBannerBitmap(bitmap);
		}

		@Override
		public void onLoadingCancelled(String url, String tag, View view) {
		}
	};

	private void applyBannerBitmap(Bitmap bitmap) {
		// Needs the bitmap and both banner views; a bitmap with a zero side is recycled instead of
		// shown.
		if (bitmap != null && bannerImage != null && bannerView != null) {
			if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
				final DisplayMetrics outMetrics = getResources().getDisplayMetrics();
								
				int convertHeight;
				if (contentListType == 1048590) {
					float imgHeight = bitmap.getHeight();
					// Scales the height to the screen width: for a 1080 px screen and a 720 by
					// 2000 bitmap, 1080 times 2000 over 720 gives 3000.
					convertHeight = (int)(outMetrics.widthPixels * imgHeight / bitmap.getWidth());
					if (convertHeight > AppConstants.MAX_TEXTURE_SIZE) {
						// When that height exceeds MAX_TEXTURE_SIZE, both sides shrink by
						// MAX_TEXTURE_SIZE over convertHeight, and a scaled side that rounds down
						// to 0 drops the bitmap instead.
						float resizeRatio = (float)AppConstants.MAX_TEXTURE_SIZE/convertHeight;
						int newWidth = (int)(bitmap.getWidth() * resizeRatio);
						int newHeight = (int)(resizeRatio * bitmap.getHeight());
						if (newWidth > 0 && newHeight > 0) {
							bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
						} else {
							bitmap = null;
						}
					}
					if (bitmap != null) {
						bannerImage.setImageBitmap(bitmap);
					}
				} else {
					// fixed 720:338 banner ratio
					convertHeight = (int)(outMetrics.widthPixels * 338.0f / 720.0f);
				}
				
				// Both the image and its container take the computed height, which for 1048590 is
				// still the value from before any texture-size scaling.
				bannerImage.getLayoutParams().height = convertHeight;
				bannerView.getLayoutParams().height = convertHeight;
			} else {
				if (bitmap.isRecycled() == false) {
					bitmap.recycle();
				}
			}
		}
	}

    private void requestListData(){
    	// Each list type starts its own request; titles found synchronously are set here, and the
    	// action bar is updated through runOnUiThread.
    	final ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

    	CategoryItemContainerVO categoryList;
    	ArrayList<CategoryItemVO> listAll;
		
		switch (contentListType) {
			case 1048581:
				if (model != null) {
					// The shared simple-list data in the model is cleared before one genre is
					// requested by categoryCode and contentListDataIndex.
					model.clearSimpleListData();
					
					switch (titleContentType) {
						case 5: {
							// The adult and kids paths first request the count for a one-item list
							// of codes and indexes, then set up the genre data and request the
							// titles.
							final ArrayList<Integer> index = new ArrayList<Integer>();
							index.add(new Integer(contentListDataIndex));

							final ArrayList<String> categoryCodeList = new ArrayList<String>();
							categoryCodeList.add(categoryCode);
							
							model.requestAdultTitleCountForGenre(false, categoryCodeList, index);
							model.initSingleAdultGenreData(contentListDataIndex, categoryCode);
							model.requestAdultTitleForSingleGenre(5, 0, categoryCode, contentListDataIndex, false);
							break;
						}
						case 6: {	
							model.clearFixedChargeSingleGenreData();
							model.initFixedChargeSingleGenreData(false, contentListDataIndex, categoryCode);
							model.requestFixedChargeSingleTitleForGenre(fixedChargeId, 0, categoryCode, contentListDataIndex, false, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
							break;
						}
						case 7: {
							final ArrayList<Integer> index = new ArrayList<Integer>();
							index.add(new Integer(contentListDataIndex));

							final ArrayList<String> categoryCodeList = new ArrayList<String>();
							categoryCodeList.add(categoryCode);
							
							model.requestKidsTitleCountForGenre(categoryCodeList, index);
							model.initSingleKidsGenreData(contentListDataIndex, categoryCode);
							model.requestKidsTitleForSingleGenre(5, 0, categoryCode, contentListDataIndex);
							break;
						}
						default:
							if (extraAdult) {
								final ArrayList<Integer> index = new ArrayList<Integer>();
								index.add(new Integer(contentListDataIndex));

								final ArrayList<String> categoryCodeList = new ArrayList<String>();
								categoryCodeList.add(categoryCode);
								
								model.requestAdultTitleCountForGenre(false, categoryCodeList, index);
								model.initSingleAdultGenreData(contentListDataIndex, categoryCode);
								model.requestAdultTitleForSingleGenre(titleContentType, 0, categoryCode, contentListDataIndex, false);
							} else {
								model.requestSingleTitleForGenre(titleContentType, 0, categoryCode, contentListDataIndex, contentListSortType, false);
							}
							break;
					}
					
					// The title comes from the same category source loadCategoryList uses for this
					// content type: the group with categoryCode, then the item whose id is
					// contentListDataIndex.
					if (titleContentType == 6) {
						categoryList = model.getFixedChargeCategoryList(fixedChargeId);
					} else if (extraAdult) {
						categoryList = model.getAdultCategoryListByContent(titleContentType);
					} else { 
						categoryList = model.getCategoryList(titleContentType);
					}
					if (categoryList != null) {
						listAll = categoryList.getListAll();
						if (listAll != null) {
							categoryLoop:
							for (CategoryItemVO categoryItemVO : listAll) {
								if (categoryCode.equals(categoryItemVO.getCategoryCode())) {
									ArrayList<CategoryVO> categoryVOList = categoryItemVO.getListAll();
									if (categoryVOList != null) {
										for (CategoryVO categoryVO : categoryVOList) {
											if (categoryVO.getItemId() == contentListDataIndex) {
												title = categoryVO.getItemName();
												
												runOnUiThread(new Runnable() {
													@Override
													public void run() {
														updateActionBar();
													}
												});
												// The label exits both loops once the item is found;
												// with no match, title keeps its earlier value.
												break categoryLoop;
											}
										}
									}
								}
							}
						}
					}
				}			
				break;
				
			case 1048582:	
				if (model != null) {
					// The all-genre list uses an empty category code and index 0 in place of the
					// screen's category.
					model.clearSimpleListData();
					
					switch (titleContentType) {
						case 5: {
							final ArrayList<Integer> index = new ArrayList<Integer>();
							index.add(new Integer(contentListDataIndex));
							
							final ArrayList<String> categoryCodeList = new ArrayList<String>();
							categoryCodeList.add("");

							model.requestAdultTitleCountForGenre(false, categoryCodeList, index);
							model.initSingleAdultGenreData(0, "");
							model.requestAdultTitleForSingleGenre(5, 0, "", 0, false);
							break;
						}
						case 6: {	
							model.clearFixedChargeSingleGenreData();
							model.initFixedChargeSingleGenreData(false, 0, "");
							model.requestFixedChargeSingleTitleForGenre(fixedChargeId, 0, "", 0, false, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
							break;
						}
						default:
							if (extraAdult) {
								final ArrayList<Integer> index = new ArrayList<Integer>();
								index.add(new Integer(contentListDataIndex));

								final ArrayList<String> categoryCodeList = new ArrayList<String>();
								categoryCodeList.add("");
								
								model.requestAdultTitleCountForGenre(false, categoryCodeList, index);
								model.initSingleAdultGenreData(0, "");
								model.requestAdultTitleForSingleGenre(titleContentType, 0, "", 0, false);
							} else {
								model.requestSingleTitleForGenre(titleContentType, 0, "", 0, contentListSortType, false);
							}
							break;
					}
					// The title is set even before any data arrives, so the bar shows the
					// all_genre string.
					title = getResources().getString(R.string.all_genre);	
				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateActionBar();
						}
					});
				}
				break;
				
			case 2097156:
				// The title comes straight from the extras when it is not empty.
				if (titleName != null && titleName.length() > 0) {
					this.title = titleName;
				
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateActionBar();
						}
					});
				}
								
				// Both outcomes send 2074, so a failed load sends the same event as a finished
				// one.
				final DataCallback callback = new DataCallback() {
					@Override
					public void onComplete(ArticleListVO articleListVO) {
						EventManager.getInstance().dispatcher(2074);
					}
					
					@Override
					public void onError(int errorType, String errorMessage) {
						EventManager.getInstance().dispatcher(2074);
					}
				};
				callback.setContentType(titleContentType);
				callback.setObject(new Boolean(true));
				
				// Requests page 0 of the article list for titleId with the session token and user
				// id.
				ApiRequests.getArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, 0, false, true, callback);
				break;
			
			case 1048583:
				if (model != null) {
					// Without a current recommend group nothing is set here; the title and banner
					// then wait for the recommend events.
					RecommendGroupVO recommendItem = model.getCurrentRecommendData();
					if (recommendItem != null) {
						title = recommendItem.getGroupName();
						
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								loadBannerImage(bannerUrl);
								
								updateActionBar();
							}
						});
					}
				}
				break;
				
			case 1048590:
				// Only the title is set; the banner for this type comes from event 2097.
				if (titleName != null && titleName.length() > 0) {
					this.title = titleName;
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							updateActionBar();
						}
					});
				}
				break;
		}
    }
    
    private void updateActionBar(){
	  	// Navigation is turned on every time; the title changes only when title is not null.
	  	actionBar.useNavigation(true);
	  	if (title != null) {
	  		actionBar.setTitle(title);
	  	}
    }
    
    private void notifyFragmentsExtraHeight(int idleHeight, int flingHeight, int bottomHeight) {
		// Every TitleListFragment in the manager gets the heights; other fragment types are
		// skipped.
		final FragmentManager fm = getSupportFragmentManager();
		final List<Fragment> list = fm.getFragments();
		if (list != null) {
			for (Fragment fragment : list) {
				if (fragment instanceof TitleListFragment) {
					((TitleListFragment)fragment).updateListExtraHeight(idleHeight, flingHeight, bottomHeight);
				}
			}
		}
 	}

    private void addEventListeners() {
    	// Registers by list type and adult state; removeEventListeners reads the same fields, so
    	// contentListType, extraAdult and titleContentType must not change between the two calls.
    	switch (contentListType) {
    		case 1048583:
	    		EventManager.getInstance().addEventListener(2005, this);
				EventManager.getInstance().addEventListener(2006, this);
				EventManager.getInstance().addEventListener(2007, this);
				EventManager.getInstance().addEventListener(2202, this);
				EventManager.getInstance().addEventListener(2302, this);
				EventManager.getInstance().addEventListener(2064, this);
				EventManager.getInstance().addEventListener(2407, this);
				EventManager.getInstance().addEventListener(2137, this);
				break;
    		
    		case 1048590:
    			EventManager.getInstance().addEventListener(2097, this);
    			break;
    	}

    	if ((extraAdult || titleContentType == 5) && AppConstants.USE_ADULT_FEATURE) {
    		EventManager.getInstance().addEventListener(1009, this);
    		EventManager.getInstance().addEventListener(2056, this);
    	}
    	// Events 56, 2099, 2129, 2418 and 2121 are registered for every list, and loadCategoryList
    	// may register one of the last four again before it requests data.
    	EventManager.getInstance().addEventListener(56, this);
    	EventManager.getInstance().addEventListener(2099, this);
    	EventManager.getInstance().addEventListener(2129, this);
    	EventManager.getInstance().addEventListener(2418, this);
    	EventManager.getInstance().addEventListener(2121, this);
    }

    private void removeEventListeners() {		
    	// Mirrors addEventListeners case by case, including the adult pair.
    	switch (contentListType) {
			case 1048583:
				EventManager.getInstance().removeEventListener(2005, this);
				EventManager.getInstance().removeEventListener(2006, this);
				EventManager.getInstance().removeEventListener(2007, this);
				EventManager.getInstance().removeEventListener(2202, this);
				EventManager.getInstance().removeEventListener(2302, this);
				EventManager.getInstance().removeEventListener(2064, this);
				EventManager.getInstance().removeEventListener(2407, this);
				EventManager.getInstance().removeEventListener(2137, this);
				break;
				
    		case 1048590:
    			EventManager.getInstance().removeEventListener(2097, this);
    			break;
    	}
    	
    	if ((extraAdult || titleContentType == 5) && AppConstants.USE_ADULT_FEATURE) {
    		EventManager.getInstance().removeEventListener(1009, this);
    		EventManager.getInstance().removeEventListener(2056, this);
    	}
    	
    	EventManager.getInstance().removeEventListener(56, this);
    	EventManager.getInstance().removeEventListener(2099, this); 
    	EventManager.getInstance().removeEventListener(2129, this); 
    	EventManager.getInstance().removeEventListener(2418, this);
    	EventManager.getInstance().removeEventListener(2121, this);
    }
	
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
		// Every branch passes the click on to the fragment's option handler; this listener only
		// keeps the buttons' look in step.
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.button_list_option_content_filter:
					listFragment.getOptionItemClickHandleIdListener().onClick(view);
					break;
				// The three sort buttons act as one group: the pressed one is selected and bold,
				// and the other two are cleared.
				case R.id.button_list_option_sort_good_count:
					listFragment.getOptionItemClickHandleIdListener().onClick(view);
					sortGoodCountButton.setSelected(true);
					sortNewestButton.setSelected(false);
					sortNameButton.setSelected(false);
					sortGoodCountButton.setTypeface(Typeface.DEFAULT_BOLD);
					sortNewestButton.setTypeface(Typeface.DEFAULT);
					sortNameButton.setTypeface(Typeface.DEFAULT);
					break;
				case R.id.button_list_option_sort_newest:
					listFragment.getOptionItemClickHandleIdListener().onClick(view);
					sortGoodCountButton.setSelected(false);
					sortNewestButton.setSelected(true);
					sortNameButton.setSelected(false);
					sortGoodCountButton.setTypeface(Typeface.DEFAULT);
					sortNewestButton.setTypeface(Typeface.DEFAULT_BOLD);
					sortNameButton.setTypeface(Typeface.DEFAULT);
					break;
				case R.id.button_list_option_sort_name:
					listFragment.getOptionItemClickHandleIdListener().onClick(view);
					sortGoodCountButton.setSelected(false);
					sortNewestButton.setSelected(false);
					sortNameButton.setSelected(true);
					sortGoodCountButton.setTypeface(Typeface.DEFAULT);
					sortNewestButton.setTypeface(Typeface.DEFAULT);
					sortNameButton.setTypeface(Typeface.DEFAULT_BOLD);
					break;
					
				case R.id.button_list_option_sort_complete:
					// Selection is flipped before the click goes on, so the view already holds the
					// new state when the handler gets it.
					sortCompleteButton.setSelected(!sortCompleteButton.isSelected());
					listFragment.getOptionItemClickHandleIdListener().onClick(view);
					break;
			}
		}
	};
	
	private View createFilterOptionView(ViewGroup root) {
		// Inflates the filter row, shows all three sort buttons and both separators, and wires
		// every button to optionClickListener.
		final LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.content_list_option_item_content_filter, root, false);

		contentFilterButton = (TextView)view.findViewById(R.id.button_list_option_content_filter);
		sortGoodCountButton = (TextView)view.findViewById(R.id.button_list_option_sort_good_count);
		sortGoodCountButton.setVisibility(View.VISIBLE);
		sortNewestButton = (TextView)view.findViewById(R.id.button_list_option_sort_newest);
		sortNewestButton.setVisibility(View.VISIBLE);
		sortNameButton = (TextView)view.findViewById(R.id.button_list_option_sort_name);
		sortNameButton.setVisibility(View.VISIBLE);
		view.findViewById(R.id.button_list_option_separator_1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.button_list_option_separator_2).setVisibility(View.VISIBLE);

		contentFilterButton.setOnClickListener(optionClickListener);
		sortGoodCountButton.setOnClickListener(optionClickListener);
		sortNewestButton.setOnClickListener(optionClickListener);
		sortNameButton.setOnClickListener(optionClickListener);
		
		// The content filter is shown only for content types 5 and 7.
		if (titleContentType == 5 || titleContentType == 7) {
			contentFilterButton.setVisibility(View.VISIBLE);
		} else {
			contentFilterButton.setVisibility(View.GONE);
		}
		
		// A sort type other than 0, 1 or 6 leaves every sort button unselected.
		if (contentListSortType == 0) {
			sortGoodCountButton.setSelected(true);
			sortGoodCountButton.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (contentListSortType == 1) {
			sortNewestButton.setSelected(true);
			sortNewestButton.setTypeface(Typeface.DEFAULT_BOLD);
		} else if(contentListSortType == 6) {
			sortNameButton.setSelected(true);
			sortNameButton.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		// Stores the row so bottomSpaceHeightOrZero can report its height, then returns it.
		return optionLayoutView = view;
	}
	
	private View createFixedChargeOptionView(ViewGroup root) {
		// Builds the fixed-charge row with the complete toggle and no content filter; the sort
		// buttons keep the visibility the layout gives them.
		final LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = layoutInflater.inflate(R.layout.content_list_option_item_fixed_charge, root, false);

		sortGoodCountButton = (TextView)view.findViewById(R.id.button_list_option_sort_good_count);
		sortNewestButton = (TextView)view.findViewById(R.id.button_list_option_sort_newest);
 		sortNameButton = (TextView)view.findViewById(R.id.button_list_option_sort_name);
 		sortCompleteButton = (View)view.findViewById(R.id.button_list_option_sort_complete);

 		sortGoodCountButton.setOnClickListener(optionClickListener);
		sortNewestButton.setOnClickListener(optionClickListener);
 		sortNameButton.setOnClickListener(optionClickListener);
 		sortCompleteButton.setOnClickListener(optionClickListener);
		
		if (contentListSortType == 0) {
			sortGoodCountButton.setSelected(true);
			sortGoodCountButton.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (contentListSortType == 1) {
			sortNewestButton.setSelected(true);
			sortNewestButton.setTypeface(Typeface.DEFAULT_BOLD);
		} else if(contentListSortType == 6) {
			sortNameButton.setSelected(true);
			sortNameButton.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		return optionLayoutView = view;
	}
	
	private View.OnClickListener fixedChargeBannerClickListener = new View.OnClickListener() {
		// Acts only when the item exists and is not in use: without a login it shows the login
		// popup, otherwise it starts UserSession.runFixedCharge with the item's id.
		@Override
		public void onClick(View view) {
			ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
			if (model != null) {
				FixedChargePriceVO item = model.getFixedChargeItemById(fixedChargeId);
				if (item != null && !item.onUse()) {
					if (!AppConstants.IS_LOGGED_IN) {
						showLoginPopup();
					} else {
						UserSession.runFixedCharge(SimpleListActivity.this, item.getItemId());
					}
				}
			}
		}
	};

	private void loadCategoryList() {
		// Resolves the category group holding contentListDataIndex and then builds the screen;
		// without the category data it requests it and returns, and the event handler in onEvent
		// calls this method again once the data arrives.
		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();
		if (model == null) {
			return;
		}
		
    	CategoryItemContainerVO categoryList;
		switch (titleContentType) {
			case 7:
				// The kids list is looked up by titleContentType, like the adult list.
				categoryList = model.getKidsCategoryListByContent(titleContentType);
				break;
			case 5:
				categoryList = model.getAdultCategoryListByContent(titleContentType);
				break;
			case 6:
				categoryList = model.getFixedChargeCategoryList(fixedChargeId);
				break;
			default:
				categoryList = model.getCategoryList(titleContentType);
				break;
		}
		
		// Each content type listens for its own completion event: 2418 for 7, 2129 for 5, 2099 for
		// 6 and 2121 for the rest.
		if (categoryList == null) {
			switch (titleContentType) {
				case 7:
					EventManager.getInstance().addEventListener(2418, this);
					// fixedChargeId is passed to these requests as it stands, which is -1 unless
					// the content type is 6.
					model.requestKidsRecommendCategoryListByContent(titleContentType, fixedChargeId);
					break;
				case 5:
					EventManager.getInstance().addEventListener(2129, this);
					model.requestAdultRecommendCategoryListByContent(titleContentType, fixedChargeId);
					break;
				case 6:
					EventManager.getInstance().addEventListener(2099, this);
					ArrayList<Integer> contentType = new ArrayList<Integer>();
					contentType.add(Integer.valueOf(fixedChargeId));
					model.requestFixedChargeCategoryList(contentType, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
					break;
				default:
					EventManager.getInstance().addEventListener(2121, this);
					model.requestCategoryList(titleContentType, fixedChargeId, extraAdult, titleContentType == 7);
					break;
			}
			return;
		}
		
		ArrayList<CategoryItemVO> listAll = categoryList.getListAll();
		if (listAll == null) {
			return;
		}

		// The outer break leaves the group loop as soon as the inner loop finds the item, so
		// categoryCode takes the first group that contains it.
		boolean containsCategory = false;
		for (CategoryItemVO categoryItemVO : listAll) {
			final ArrayList<CategoryVO> listAllCategoryVO = categoryItemVO.getListAll();
			if (listAllCategoryVO == null) {
				continue;
			}
			
			for (CategoryVO categoryVO : listAllCategoryVO) {
				if (categoryVO.getItemId() == contentListDataIndex) {
					containsCategory = true;
					break;
				}
			}

			if (containsCategory) {
				categoryCode = categoryItemVO.getCategoryCode();
				break;
			}
		}
		
		// When no group holds the item, the method returns and no views are built.
		if (!containsCategory) {
			return;
		}
		
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// The sort default is worked out again with the resolved code: if the item is in group
			// "GR0003" and the extras give no sort type, it becomes 6.
			contentListSortType = bundle.getInt("content_list_sort_type", categoryCode.equals("GR0003") ? 6 : 0);
		}
		
		// The same build sequence onCreate uses for a known category.
		initViews();
		requestListData();
		updateActionBar();
	}
}
