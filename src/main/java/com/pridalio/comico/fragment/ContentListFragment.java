package com.pridalio.comico.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.SimpleListActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ApiCallbacks.PageIdCallback;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CategoryItemVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.ItemContainerVO;
import com.pridalio.comico.data.ItemVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.FlicklessViewPager;
import com.pridalio.comico.widget.FoldingListView;
import com.pridalio.comico.widget.MeasureListener;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.SlideScrollView;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as the listener for its own tab bar, banner, list view and EventManager subscriptions,
 * and for every child page: ContentPagerAdapter passes ContentListFragment.this to each
 * TitleListFragment and TagSearchFragment it creates, so sort changes, scroll offsets, measured
 * heights, tag picks and item clicks from any page all arrive at this one instance.
 */
public class ContentListFragment extends Fragment implements ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		CategoryFragment.GenreClickListener, TagSearchFragment.DestroyCallback, TagSearchFragment.TagSelectListener,
		EventManager.EventListener, RollingTabBar.ItemClickListener, ContentListAdapter.DataChangeListener,
		ContentListCallback, MeasureListener {

	private static final String TAG = ContentListFragment.class.getSimpleName();
	
	/**
	 * Minimum gap between two requests that share a model request-time key; each caller compares
	 * System.currentTimeMillis() minus model.getRequestTime(key) against it, so a second call
	 * 120000 ms after the first is skipped while one 300000 ms after it goes out.
	 */
	private final int REQUEST_INTERVAL_MS = 300 * 1000; // 5 minutes
	
	/**
	 * Message.what values for the delayed adult and kids genre-title retries; MessageHandler
	 * switches on them and releaseViews removes both from the queue.
	 */
	private final int adultTitleMessage = 4096;
	private final int kidsTitleMessage = 4097;
	/**
	 * Delay in milliseconds before a refused genre-title request is tried again; MessageHandler
	 * keeps reposting at this delay for as long as the model refuses.
	 */
	private final int retryDelayMs = 200;
	
	/**
	 * List type read from the arguments; most branches in this class switch on it, and
	 * registerEventListeners and unregisterEventListeners use it to pick extra subscriptions, so
	 * it must be set before either of them runs.
	 */
	private int contentListType;
	/**
	 * Content type from the arguments, -1 when absent. The value 6 switches the tabs to string
	 * keys and fixedChargeId, while 5 and 7 route requests to the adult and kids model calls.
	 */
	private int titleContentType;
	
	/**
	 * Top and bottom space reported by listView through onMeasureFinish, seeded from the
	 * arguments; every child page receives both so its list leaves room for the folded header
	 * above it.
	 */
	private int extraTopHeight;
	private int extraBottomHeight;
	
	/**
	 * Position of the shown page. It indexes tabIds, tabKeys, sortTypes, adultContentTypes and
	 * sortComplete, and it is rewritten by onPageSelected, tab clicks, selectPendingPage and the
	 * tab pruning in refreshContent.
	 */
	private int pageIndex;
	/**
	 * Tab resource id to open first, or -1. selectPendingPage turns it into a page position once
	 * tabs exist and then resets it to -1.
	 */
	private int pageId;
	private int pageIndexArg;
	
	/**
	 * Read only when titleContentType is 6, otherwise -1. For list type 1179904 it replaces the
	 * content type as the key for banners, genre lists, request times and the first element of
	 * event 300 extras.
	 */
	private int fixedChargeId = -1;
	/**
	 * Genre to open once after the view is built; read only for titleContentType 6 and set to -1
	 * at the end of onCreateView.
	 */
	private int genreId;
	
	/**
	 * Offset last reported by the shown page. Other pages are scrolled to match it, and each newly
	 * built page receives it in its arguments.
	 */
	private int scrollOffsetY;

	/**
	 * Category code from the arguments, GR0001 by default; GR0003 makes the option views start
	 * with name sort highlighted.
	 */
	private String categoryCode;
	
	/**
	 * Root view returned from onCreateView. The banner container, option container and view pager
	 * are attached to it later as extra views by refreshContent, not at inflation.
	 */
	private FoldingListView listView;
	private ViewGroup optionContainer;
	private ViewGroup tabBarContainer;
	private RollingTabBar tabBar;
	private View tabBarSeparator;
	private FlicklessViewPager viewPager;
	private ViewGroup optionFilterLayout;
	private SlideScrollView bannerView;
	private ViewGroup bannerContainer;

	/**
	 * Height taken from the inflated option layout's params and sent to every page with the extra
	 * heights; it stays 0 when no option view is added.
	 */
	private int optionLayoutHeight = 0;
	
	private TextView filterText;
	private TextView sortGoodCountText;
	private TextView sortNewestText;
	private TextView sortNameText;

	private View sortCompleteView;

	/**
	 * Tab resource ids in page order. indexOf on it converts a tab id into a page position, and
	 * refreshContent removes entries for tabs with no titles, which shifts every later position
	 * down by one.
	 */
	private ArrayList<Integer> tabIds;
	/**
	 * Only for titleContentType 6: one key per tab, parallel to tabIds, either "-1" or "id:code".
	 * Several genre tabs share one resource id, so the key is what tells them apart.
	 */
	private ArrayList<String> tabKeys;

	/**
	 * Filled by the genre request methods with All first, up to three genres, and an all-tag entry
	 * last; setupTabs reads tabLabels and tabDataIds instead of resources for list types that have
	 * the 0x20000 bit.
	 */
	private String[] tabLabels;
	private int[] tabDataIds;
	/**
	 * Category code per page; the genre methods leave the final all-tag slot null, and getItem
	 * forwards only non-empty codes.
	 */
	private String[] categoryCodes;

	/**
	 * Sort type per page, one of 0, 1 and 6 as highlighted by updateFilterOptionState and the sort
	 * buttons. The genre methods size it one shorter than the tab arrays, so the all-tag page has
	 * no entry.
	 */
	private int[] sortTypes;
	/**
	 * Content type per page, used for the filter label and for adult and kids list requests; 5 is
	 * the value written for most pages.
	 */
	private int[] adultContentTypes;
	/**
	 * Completion filter per page, used only for list type 1179904 and set by
	 * requestFixedChargeTabs, the complete toggle and onChangeContentSortCompleteType.
	 */
	private boolean[] sortComplete;

	private ContentPagerAdapter pagerAdapter;

	/**
	 * null means banners were never resolved, and loadEventBanners only works while it is null; an
	 * empty list means resolved with nothing to show. refreshContent attaches the pager only once
	 * this is non-null, and adds the banner only when it has entries.
	 */
	private ArrayList<BannerVO> bannerList;
	
	/**
	 * Filter labels and their content type ids from two resource arrays that are filtered
	 * separately, so they stay parallel only while the arrays have no blank titles or negative
	 * ids; updateFilterOptionState maps an id to its label through the shared index.
	 */
	private ArrayList<String> contentTypeTitles;
	private ArrayList<Integer> contentTypeIds;

	/**
	 * Passed unchanged into every page's arguments.
	 */
	private int pageSubIndex;

	/**
	 * Set by the host through setOnScrollListener and setOnBottomTouchListener; the scroll
	 * listener hears the shown page's offset and the touch listener hears touches on the banner
	 * container.
	 */
	private ScrollListener scrollListener;
	private View.OnTouchListener bottomTouchListener;

	/**
	 * Created on the first refused genre-title request and dropped in releaseViews after its
	 * pending retries are removed.
	 */
	private MessageHandler messageHandler;
	
	/**
	 * Genre id that refreshContent jumps to once, for list type 1179652 with titleContentType 3
	 * while page 0 is shown and a GR0004 tab carries this id; it is then set to -1 so later
	 * refreshes leave the page alone.
	 */
	private int pendingGenreId = 77;

	/**
	 * Tag ids picked on the tag search page, kept without duplicates. Every page built afterwards
	 * receives the Integer entries as init_tag_list.
	 */
	private ArrayList<Object> selectedTags = new ArrayList<Object>();

	/**
	 * Builds the screen in a fixed order. Arguments and subscriptions come first because both
	 * depend on the list and content types; the tab bar is filled before the pager since the page
	 * count comes from it; the per-page arrays are then sized to that count, and only after that
	 * are banners and data requested, because those calls can reach refreshContent and the
	 * adapter, which read the arrays.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		readArguments(getArguments());
		registerEventListeners();
		
		Activity activity = getActivity();
		Resources resources = activity.getResources();
		
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Header height handed to each page as extra_offset_y: action bar plus big tab area plus
		// separator, e.g. 48 + 40 + 1 = 89 px. It has to be set before setAdapter, since getItem
		// copies it into each page's arguments.
		extraOffsetY = resources.getDimensionPixelSize(R.dimen.action_bar_height) 
			+ resources.getDimensionPixelSize(R.dimen.main_tab_bar_content_area_height_big)
			+ resources.getDimensionPixelSize(R.dimen.main_separator_height);

		contentTypeTitles = new ArrayList<String>();
		contentTypeIds = new ArrayList<Integer>();

		// Blank titles and ids below 0 are skipped; -1 is getInt's default, so an unreadable id
		// entry is skipped too.
		String[] titles = resources.getStringArray(R.array.content_type_title_array);
		TypedArray ids = resources.obtainTypedArray(R.array.content_type_title_id_array);
		
		if(titles != null) {
			for(int i = 0; i < titles.length; i++) {
				if(titles[i] != null && titles[i].length() > 0) {
					contentTypeTitles.add(titles[i]);
				}
			}
		}
		
		if(ids != null) {
			for(int i = 0; i < ids.length(); i++) {
				int id = ids.getInt(i, -1);
				if(id >= 0) {
					contentTypeIds.add(new Integer(id));
				}
			}
			// Returns the TypedArray to the framework; it must not be read after this.
			ids.recycle();
		}
		
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		// Inflated against container only for layout params and not attached; onCreateView returns
		// it and the framework attaches it.
		listView = (FoldingListView)layoutInflater.inflate(R.layout.folding_list_view, container, false);
		listView.setLayoutParams(params);
		// Manual scroll pairs with setManualScrollOffsetY in the updateScrollOffsetManually
		// methods, which push the shown page's offset into this view.
		listView.useManualScroll(true);
		listView.setOnMeasureFinishListener(this);
		// touchListener is a field initializer, so it already exists here although it is declared
		// near the end of the class; it forwards banner-container touches to bottomTouchListener.
		listView.setExternalTouchListener(touchListener);
		
		// Inflated against listView for layout params only; it joins the list through
		// setExtraViews in refreshContent, and only when bannerList has entries.
		bannerContainer = (ViewGroup)layoutInflater.inflate(R.layout.main_banner, listView, false);

		bannerView = (SlideScrollView)bannerContainer.findViewById(R.id.main_banner);
		// A banner view carries its BannerVO as the tag; any other tag, or none, makes the click
		// do nothing.
		bannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Object object = view.getTag();
				if(object != null && object instanceof BannerVO) {
					BannerVO bannerVO = (BannerVO)object;
					
					// The click goes to UserSession with a screen code from getBannerClickSource,
					// which is null for unmatched list types, and is then logged with the banner
					// id.
					UserSession.handleEventClick(getActivity(), bannerVO, getBannerClickSource());

					ActionLogger.clicked(
							getActivity(),
							ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType),
							"eventClick", 
							bannerVO.id);
				}
			}
		});
		bannerView.setOnScrollListener(bannerScrollListener);
		
		listView.setTouchHandler(bannerView);
		
		optionContainer = (ViewGroup)layoutInflater.inflate(R.layout.content_list_banner_page_option_layout, listView, false);
		
		tabBarContainer = (ViewGroup)optionContainer.findViewById(R.id.content_list_tab_bar);
		tabBar = (RollingTabBar)tabBarContainer.findViewById(R.id.tab_bar);
		
		// List types 1179652, 1179661 and 1179663 get the small two-line tab style with item
		// padding, narrower in the global configuration.
		if(contentListType == 1179652 || contentListType == 1179661 || contentListType == 1179663) {
			if(AppConfig.isGlobal()) {
				int minimumPadding = getResources().getDimensionPixelSize(R.dimen.comico_block_banner_text_padding_small);
				tabBar.useItemPadding(minimumPadding);
			} else {
				tabBar.useItemPadding(getResources().getDimensionPixelSize(R.dimen.comico_block_horizontal_padding_half));
			}
			
			tabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar_LocalTab_Small2Line);
		} else {
			tabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar_LocalTab);
		}
		
		tabBar.setItemClickListener(tabClickListener);
		
		// List type 1048585 in the global configuration, whose labels come from the days arrays,
		// uses mode 3 without separators, full side padding and its own background; onPageSelected
		// also scrolls this bar to the chosen tab.
		if(AppConfig.isGlobal() && contentListType == 1048585) {
			tabBar.setMode(3);
			tabBar.useItemSeparator(false);
			tabBar.setSidePaddingRatio(1.0f);
			tabBar.setBackgroundResource(R.drawable.content_list_tab_background);
		} else {
			tabBar.setMode(1);
		}
		
		tabBarSeparator = tabBarContainer.findViewById(R.id.tab_bar_separator);

		if(optionContainer != null) {
			ViewGroup optionLayout = (ViewGroup)optionContainer.findViewById(R.id.content_list_option_layout);
			if(optionLayout != null) {
				// Content type 6 gets the fixed-charge options with a complete toggle and no
				// filter label; list types 1048586, 1114123 and 1114124 get no option view at all,
				// which leaves optionFilterLayout null and optionLayoutHeight 0; everything else
				// gets the filter and sort view.
				if(titleContentType == 6) {
					optionFilterLayout = (ViewGroup)createFixedChargeOptionView(optionLayout);
				} else if(!(contentListType == 1048586 || contentListType == 1114123 || contentListType == 1114124)) {
					optionFilterLayout = (ViewGroup)createFilterOptionView(optionLayout);

					// The content filter label is shown only for the kids type 7, or for the adult
					// type 5 when the adult feature is on.
					if((AppConstants.USE_ADULT_FEATURE && titleContentType == 5) 
							|| titleContentType == 7) {
						filterText.setVisibility(View.VISIBLE);
					} else {
						filterText.setVisibility(View.GONE);
					}
				}
				
				if(optionFilterLayout != null) {
					optionFilterLayout.setId(R.id.content_filter_option_layout);
					
					// Registers the option row's id with listView together with its item height
					// and Gravity.BOTTOM; the id is set just above so listView can find the view
					// by it.
					listView.setTopVisibilityCheckId(R.id.content_filter_option_layout, Gravity.BOTTOM, resources.getDimensionPixelSize(R.dimen.content_list_item_option_item_height));
					
					ViewGroup.LayoutParams layoutParams = optionFilterLayout.getLayoutParams();
					ViewGroup.LayoutParams layoutParams2 = optionLayout.getLayoutParams();
					// The container takes the option view's fixed height, and the same height is
					// kept in optionLayoutHeight for the pages.
					layoutParams2.height = layoutParams.height;
					
					optionLayoutHeight = layoutParams.height;
					
					optionLayout.addView(optionFilterLayout);
				}
			}
		}
		
		// Tabs must exist before the adapter is created and set, since getCount reads tabIds or
		// the tab bar.
		setupTabs();

		pagerAdapter = new ContentPagerAdapter(getChildFragmentManager());

		viewPager = (FlicklessViewPager)layoutInflater.inflate(R.layout.list_scroll_container, listView, false);
		viewPager.setBoundaryCaching(false);
		viewPager.setAdapter(pagerAdapter);
		
		// Page 0 is already current after setAdapter, so only a later initial page needs a jump,
		// done without animation and followed by a refresh of the adapter wrapper.
		if(pageIndex > 0) {
			viewPager.setCurrentItem(pageIndex, false);
			viewPager.getAdapterWrapper().notifyDataSetChanged();
		}
		
		viewPager.setOnPageChangeListener(this);
		
		// Same counting rule as ContentPagerAdapter.getCount: tabIds for type 6, otherwise the tab
		// count, or 1 when the bar is hidden; e.g. seven day tabs give seven entries and a hidden
		// bar gives one.
		int pageCount = 0;

		if(titleContentType == 6) {
			if(tabIds != null) {
				pageCount = tabIds.size();
			}
		} else {
			if(tabBar != null) {
				pageCount = tabBar.getVisibility() == View.GONE ? 1 : tabBar.getTabBarChildCount();
			}
		}

		sortTypes = new int[pageCount];
		adultContentTypes = new int[pageCount];

		for(int i = 0; i < pageCount; i++) {
			// Initial sort per page: list type 1048579 starts every page at 1, list type 1048585
			// starts only the button_week_new tab at 1, and all others start at 0.
			switch(contentListType) {
			case 1048579:
				sortTypes[i] = 1;
				
				break;

			case 1048585:
				if(tabIds != null && tabIds.size() > i && tabIds.get(i).intValue() == R.id.button_week_new) {
					sortTypes[i] = 1;
				} else {
					sortTypes[i] = 0;
				}
				
				break;

			default:
				sortTypes[i] = 0;

				break;
			}

			// List types 1179661 and 1179663 filter each page by their own content type; all
			// others start at 5. The genre and free-title methods may later replace this array
			// with one of a different length.
			if(contentListType == 1179661 || contentListType == 1179663) {
				adultContentTypes[i] = titleContentType;
			} else {
				adultContentTypes[i] = 5;
			}
		}
		
		// Selection and option highlights are set from the initial page before any data arrives.
		updateTabSelection(pageIndex);
		updateFilterOptionState(pageIndex);
		
		// Banners are resolved before list data is requested; both paths may dispatch event 300,
		// and onEvent answers it with refreshContent, which is what attaches the pager.
		loadEventBanners();
		
		requestContentData();

		// A genre given in the arguments opens its tab when a key "genreId:categoryCode" exists,
		// e.g. genreId 12 with GR0001 looks for "12:GR0001"; otherwise the all-tag tab is opened
		// with that genre pre-selected as a tag.
		if(genreId >= 0) {
			if(tabKeys != null && tabKeys.size() > 0) {
				String key = Integer.toString(genreId) + ":" + categoryCode;
				int index = tabKeys.indexOf(key);
				if(index >= 0) {
					tabClickListener.onItemClick(R.id.button_local_tab_bar_fixed_charge_genre, key);
				} else {
					if(tabIds != null && tabIds.size() > 0) {
						index = tabIds.indexOf(R.id.button_local_tab_bar_fixed_charge_category);
						if(index >= 0) {
							selectedTags.add(new Integer(genreId));
							viewPager.setCurrentItem(index, false);
						}
					}
				}
			}
			
			// Cleared so the genre is applied only once.
			genreId = -1;
		}
		
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Logs the current page each time the fragment resumes, as onPageSelected does on every
		// page change.
		sendPageShown();
	}

	@Override
	public void onDestroyView() {
		// Unsubscribes from the same event set that registerEventListeners chose, then drops view
		// references and queued retries.
		unregisterEventListeners();
		
		releaseViews();
		
		super.onDestroyView();
	}

	@Override
	public void onEvent(int eventType, EventManager.EventData eventData) {
		// Most branches that touch views post their work through runOnUiThread, and most of those
		// check getActivity again inside because the fragment may be detached by the time the
		// block runs; events arriving while detached are ignored.
		Activity activity = getActivity();

		if(activity != null) {
			ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

			switch(eventType) {
			 // Event 300 carries [id, list type]. The id is fixedChargeId for list type 1179904
			 // and the content type otherwise, matching the extras this fragment dispatches from
			 // loadEventBanners and requestFixedChargeTabs; events for other lists are ignored. A
			 // refresh also needs bannerList to be resolved.
			 case 300: {
			    if(eventData.optionList != null && eventData.optionList.size() >= 2) {
			        boolean refresh = false;

					// For list type 1179904 the refresh waits until the recommended genre list for
					// this fixedChargeId is loaded.
					if(contentListType == 1179904) {
						int id = (Integer)eventData.optionList.get(0);
			        	int type = (Integer)eventData.optionList.get(1);
			        	if(fixedChargeId == id && contentListType == type) {
			        		if(model.getFixedChargeRecommendGenreList(fixedChargeId) != null && bannerList != null) {
			        			refresh = true;
			        		}
			        	}
					} else {
						int contentType = (Integer)eventData.optionList.get(0);
						int listType = (Integer)eventData.optionList.get(1);
						if(titleContentType == contentType && contentListType == listType) {
							// For list type 1048584 the refresh also waits for the data that
							// decides which tabs refreshContent removes: the period-free list for
							// type 0, title counts otherwise.
							if(contentListType == 1048584) {
								if(titleContentType == 0) {
									int count = -1;
									
									TitleContainerVO titleContainerVO = model.getWebtoonPeriodFreeTitleList(sortTypes[pageIndex]);
									if(titleContainerVO != null) {
										ArrayList<TitleVO> arrayList = titleContainerVO.getListAll();
										if(arrayList != null) {
											count = arrayList.size();
										}
									}
									
									if(count >= 0 && bannerList != null) {
										refresh = true;
									}
								} else {
									int count = -1;
									
									// Type 5 treats absent count data as 0 so the refresh still
									// runs; type 7 needs both kids counts; other types take the
									// model count directly, and a negative one keeps count below 0
									// and skips the refresh.
									if(titleContentType == 5) {
										TitleCountVO titleCountVO = model.getAdultWaitToFreeTitleCountData();
										if(titleCountVO != null) {
											count = titleCountVO.getTitleCount();
										} else {
											count = 0;
										}
									} else if(titleContentType == 7) {
										TitleCountVO titleCountVO1 = model.getKidsWaitToFreeTitleCountData();
										TitleCountVO titleCountVO2 = model.getKidsTotalFreeTitleCountData();
										if(titleCountVO1 != null && titleCountVO2 != null) {
											count = titleCountVO1.getTitleCount() + titleCountVO2.getTitleCount();
										}
									} else {
										count = model.getWaitToFreeTitleCountData(titleContentType);
									}
									
									if(count >= 0 && bannerList != null) {
										refresh = true;
									}
								}
							} else {
								if(bannerList != null) {
									refresh = true;
								}
							}
						}
					}
			        
			        // refreshContent runs on the UI thread and only while attached.
			        if(refresh) {
			        	activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(getActivity() != null) {
									refreshContent();
								}
							}
						});
			        }
			    }

			    break;
			 }
			// Events 1009 and 2056 reset bannerList to null, the only state in which
			// loadEventBanners works, and request the list data again; this happens only when the
			// adult feature is on.
			case 1009:
			case 2056: {
				if(AppConstants.USE_ADULT_FEATURE) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(getActivity() != null) {
								bannerList = null;
								
								loadEventBanners();
								
								requestContentData();
							}
						}
					});
				}
				
				break;
			}
			case 2092: {
				if(model != null && eventData.optionList != null && eventData.optionList.size() > 0 && adultContentTypes != null && adultContentTypes.length > pageIndex) {
					// optionList[0] is expected to be a two-element raw ArrayList array of genre
					// ids and category codes, the same shape MessageHandler receives; both are
					// copied into typed lists. The length check guards the
					// adultContentTypes[pageIndex] read in requestAdultGenreTitles.
					ArrayList[] arrayList = (ArrayList[])eventData.optionList.get(0);
					ArrayList<Integer> ids = new ArrayList<Integer>();
					ids.addAll(arrayList[0]);
					ArrayList<String> pageTypes = new ArrayList<String>();
					pageTypes.addAll(arrayList[1]);

					requestAdultGenreTitles(ids, pageTypes);
				}
				
				break;
			}
			// Events 2093 and 2413 are subscribed only for list type 1048584 and ask the model for
			// the adult or kids free-service list.
			case 2093: {
				if(model != null) {
					model.requestAdultFreeServiceTitleListAllSortType(5, 0, false);
				}
				
				break;
			}
			// Event 2099 is subscribed only while the fixed-charge category list was absent at
			// registration. Tabs are rebuilt before requestFixedChargeTabs sizes its arrays, the
			// adapter is told the count changed, and the pager returns to page 0.
			case 2099: {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setupTabs();
						
						requestFixedChargeTabs();
						
						viewPager.getAdapterWrapper().notifyDataSetChanged();
						viewPager.setCurrentItem(0, false);
					}
				});
				
				break;
			}
			// Subscribed only for list type 1179652; it reruns requestGenreTabs, which returns
			// early while the recommended genre list is still absent.
			case 2121: {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(getActivity() != null) {
							requestGenreTabs();
						}
					}
				});
				
				break;
			}
			// Subscribed only for list type 1179661. optionList holds content type ids, which must
			// be Integer values, and the tabs are rebuilt only when one equals titleContentType.
			case 2129: {
				if(eventData != null && eventData.optionList != null) {
					Iterator<Object> iterator = eventData.optionList.iterator();
					boolean found = false;
					while(iterator.hasNext()) {
						int id = ((Integer)iterator.next()).intValue();
						if(id == titleContentType) {
							found = true;
							break;
						}
					}
					
					if(found) {
						if(getActivity() != null) {
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									requestAdultGenreTabs();
								}
							});
						}
					}
				}
				
				break;
			}
			case 2410: {
				if(model != null && eventData.optionList != null && eventData.optionList.size() > 0 && adultContentTypes != null && adultContentTypes.length > pageIndex) {
					ArrayList[] arrayList = (ArrayList[])eventData.optionList.get(0);
					ArrayList<Integer> ids = new ArrayList<Integer>();
					ids.addAll(arrayList[0]);
					ArrayList<String> pageTypes = new ArrayList<String>();
					pageTypes.addAll(arrayList[1]);

					requestKidsGenreTitles(ids, pageTypes);
				}
				
				break;
			}
			case 2413: {
				if(model != null) {
					model.requestKidsFreeServiceTitleListAllSortType(0);
				}
				
				break;
			}
			// Kids counterpart for list type 1179663; unlike the adult branch it calls
			// requestKidsGenreTabs directly on the calling thread.
			case 2418: {
				if(eventData != null && eventData.optionList != null) {
					Iterator<Object> iterator = eventData.optionList.iterator();
					boolean found = false;
					while(iterator.hasNext()) {
						int id = ((Integer)iterator.next()).intValue();
						if(id == titleContentType) {
							found = true;
							break;
						}
					}
					
					if(found) {
						requestKidsGenreTabs();
					}
				}
				
				break;
			}
			default:
				break;
			}
		}
	}

	@Override
	public void onMeasureFinish(int topHeight, int bottomHeight) {
		// Stores the measured header heights and pushes them, with optionLayoutHeight, into every
		// page held by the child fragment manager.
		extraTopHeight = topHeight;
		extraBottomHeight = bottomHeight;
		
		updateAllListExtraHeight(extraTopHeight, extraBottomHeight, optionLayoutHeight);

		// When the shown page is a TagSearchFragment, each view it lists as a click-ignore target
		// is passed to listView.setClickIgnoreTarget; no other page type is asked.
		if(pagerAdapter != null && listView != null) {
			Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
			if(fragment != null && fragment instanceof TagSearchFragment) {
				ArrayList<View> ignoreTarget = ((TagSearchFragment)fragment).getClickIgnoreTarget();
				if(ignoreTarget != null) {
					Iterator<View> iterator = ignoreTarget.iterator();
					while(iterator.hasNext()) {
						View item = iterator.next();						
						listView.setClickIgnoreTarget(item);
					}
				}
			}
		}
	}
	
	@Override
	public void onMeasureFinish(int index, int heightDelta, int type) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		if(optionFilterLayout != null && tabDataIds != null) {
			// For list types 1179652, 1179661 and 1179663 the last page is the tag search page,
			// which hides the sort and filter row; e.g. with tabDataIds of length 5, page 4 hides
			// it and pages 0 to 3 show it.
			if((contentListType == 1179652 || contentListType == 1179661 || contentListType == 1179663) && position == (tabDataIds.length - 1)) {
				optionFilterLayout.setVisibility(View.GONE);
			} else {
				optionFilterLayout.setVisibility(View.VISIBLE);
			}
		}
		
		// pageIndex is updated before the helpers below, which read it.
		pageIndex = position;

		updateTabSelection(pageIndex);
		updateFilterOptionState(position);
		
		// Only the global list type 1048585 bar scrolls itself to the chosen tab.
		if(AppConfig.isGlobal() && contentListType == 1048585 && tabBar != null) {
			tabBar.scrollToIndex(position);
		}
		
		sendPageShown();
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onDestroyCalled() {}
	
	@Override
	public void updateScrollOffsetManually(int offset, TrackingListView senderListView, int senderIndex, boolean scrolling) {
		// Only the shown page moves the folded header and updates the shared offset; reports from
		// other pages only reach the realignment check at the end.
		if(pageIndex == senderIndex) {
			if(listView != null) {
				listView.setManualScrollOffsetY(offset);
				listView.invalidate();
			}

			// A 0 reported mid-scroll by a list scrolled less than scrollOffsetY does not
			// overwrite the stored offset; the list is scrolled back to match instead, e.g. stored
			// 300 with the list at 120 moves it by 180 when extraBottomHeight is at least 300.
			if(scrolling && offset == 0 && senderListView != null && senderListView.getScrollPositionY() < scrollOffsetY) {
				scrollListBy(senderIndex, senderListView);
			} else {
				scrollOffsetY = offset;
				
				if(scrollListener != null) {
					scrollListener.onScroll(pageIndex, offset);
				}
			}
		}
		
		// Any page, shown or not, that reports 0 while scrolled less than the stored offset is
		// realigned through scrollListBy.
		if(senderListView != null && offset == 0 && senderListView.getScrollPositionY() < scrollOffsetY) {
			scrollListBy(senderIndex, senderListView);
		}
	}
	
	@Override
	public void updateScrollOffsetManually(int offset, VerticalScrollView scrollView, int senderIndex, boolean scrolling) {
		if(pageIndex == senderIndex) {
			// For scroll views the offset is stored only once scrolling has stopped; while
			// scrolling, a view that falls short of the stored offset first has category and tag
			// page heights refreshed and is then pulled back by scrollVerticalBy.
			if(!scrolling) {
				if(listView != null) {
					listView.setManualScrollOffsetY(offset);
					listView.invalidate();
				}
				
				scrollOffsetY = offset;
				
				if(scrollListener != null) {
					scrollListener.onScroll(pageIndex, offset);
				}
			} else if(scrolling && scrollView.getVerticalScrollPosition() < scrollOffsetY) {
				updateListExtraHeight2(extraTopHeight, extraBottomHeight, optionLayoutHeight);
				
				scrollVerticalBy(scrollView);
			}
		}
		
		// Same realignment as for list pages, applied to any sender that reports 0; scrollView
		// must not be null here.
		if(offset == 0 && scrollView.getVerticalScrollPosition() < scrollOffsetY) {
			scrollVerticalBy(scrollView);
		}
	}

	@Override
	public void forceUpdateScrollOffset(int delta, int heightDelta) {}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// when scrolling stops, align the other pages to this one
		if(scrollState == 0) {
			syncOtherListScroll(view);
			
			syncVerticalScrollViews();
		}
	}
	
	@Override
	public ArrayList<JsonModel> getListDataForType(int type) {
		// Returns null for both data queries; this fragment holds no list data of its own.
		return null;
	}
	
	@Override
	public ArrayList<JsonModel> getSaleEventForType(int type) {
		return null;
	}
	
	@Override
	public void onChangeSelectMode(boolean selectMode) {
		if(selectMode) {
			viewPager.setFlickEnable(!selectMode);		// disable view pager right now
		} else {
			viewPager.setFlickEnable(true);
		}
	}
	
	@Override
	public void onChangeSortType(int listType, int pageNumber, int type) {
		// Sort callbacks for other list types are ignored. For 1179652 and 1179661 the last (all)
		// page has no sortTypes slot: with three genres tabDataIds has 5 entries and sortTypes 4,
		// so pageNumber 4 is dropped.
		if(listType == contentListType) {
			switch(contentListType) {
			case 1179652:
			case 1179661:
				if(pageNumber < (tabDataIds.length - 1)) {	// skip last(all) category
					if(sortTypes != null && pageNumber < sortTypes.length) {
						sortTypes[pageNumber] = type;
					}
				}
				
				break;
			default:
				if(sortTypes != null && pageNumber < sortTypes.length) {
					sortTypes[pageNumber] = type;
				}
			
				break;
			}
		}
	}

	@Override
	public void onChangeAdultContentSortType(int listType, int pageNumber, int type) {
		if(listType == contentListType) {
			switch(contentListType) {
			// Only list types 1048584 and 1179652 record a per-page content type; 1179652 again
			// skips the last page.
			case 1048584:
				if(adultContentTypes != null && pageNumber < adultContentTypes.length) {
					adultContentTypes[pageNumber] = type;
				}
				
				break;
			case 1179652:
				if(tabDataIds != null && pageNumber < (tabDataIds.length - 1)) {	// skip last(all) category
					if(adultContentTypes != null && pageNumber < adultContentTypes.length) {
						adultContentTypes[pageNumber] = type;
					}
				}
				
				break;
			}
		}
	}
	
	@Override
	public void onChangeFixedChargeContentSortType(int listType, int pageNumber, int type) {
		if(listType == contentListType) {
			switch(contentListType) {
			// Only list type 1179904 records fixed-charge sort types; pageNumber counts from the
			// ranking page at 0.
			case 1179904:
				if(sortTypes != null && pageNumber < sortTypes.length) {
					sortTypes[pageNumber] = type;
				}
				
				break;
			}
		}
	}

	@Override
	public void onChangeContentSortCompleteType(int listType, int pageNumber, boolean complete) {
		if(listType == contentListType) {
			switch(contentListType) {
			// Stores the completion filter for list type 1179904 so updateFilterOptionState and
			// getItem can restore it for that page.
			case 1179904:
				if(sortComplete != null && pageNumber < sortComplete.length) {
					sortComplete[pageNumber] = complete;
				}
				
				break;
			}
		}
	}
	
	@Override
	public void onChangeContentSortKidsType(int lisType, int pageNumber, boolean isSelected, boolean isEducationalSelected) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows carry their TitleVO as the view tag; other tags are ignored.
		Object object = view.getTag();
		if(object != null && object instanceof TitleVO) {
			TitleVO titleVO = (TitleVO)object;

			// The click is logged before the adult check, so a blocked adult title is still
			// counted.
			sendItemClicked(titleVO.titleId);

			// Opens the title when the adult feature is off, the title is not adult, or the host's
			// requestCheckAdult returns true; the cast needs a BaseActivity host whenever that
			// last check is reached.
			if(!AppConstants.USE_ADULT_FEATURE || !titleVO.isAdult || ((BaseActivity)getActivity()).requestCheckAdult()) {
			    // UserSession.canStartActivity gates the launch; when it returns false the click
			    // is only logged.
			    if(UserSession.canStartActivity()) {
					Intent intent = new Intent(getActivity(), ArticleListActivity.class);
					Bundle bundle = new Bundle();
					// The article list is opened with list type 2097153 and the title's own
					// content type and adult flag, not this list's.
					bundle.putInt("content_list_type", 2097153);
					bundle.putInt("title_id", titleVO.titleId);
					bundle.putInt("title_content_type", titleVO.contentType);
					bundle.putBoolean("extra_adult", titleVO.isAdult);
					
					intent.putExtras(bundle);
					startActivity(intent);
			    }
			}
		}
	}
	
	/**
	 * Tab bar clicks go to tabClickListener, which is the listener the bar is given; this
	 * interface method does nothing.
	 */
	@Override
	public void onItemClick(int id, String data) {}
	
	@Override
	public boolean onGenreClick(int pageNumber) {
		// Type 6 looks for a tab key whose number before ':' equals pageNumber, e.g. pageNumber 12
		// matches "12:GR0002"; the "-1" keys parse to -1. Every key built by setupTabs starts with
		// an integer, so parseInt meets no other text. Other types treat pageNumber as a tab
		// resource id. Returns false when no tab matches.
		if(titleContentType == 6) {
			if(tabKeys != null) {
				Iterator<String> iterator = tabKeys.iterator();
				while(iterator.hasNext()) {
					String key = iterator.next();
					if(key != null && key.length() > 0) {
						String[] array = key.split(":");
						if(array != null && array.length > 0) {
							int id = Integer.parseInt(array[0]);
							if(id == pageNumber) {
								tabClickListener.onItemClick(R.id.button_local_tab_bar_fixed_charge_genre, key);
								return true;
							}
						}
					}
				}
			}
		} else {
			int index = tabIds.indexOf(new Integer(pageNumber));
			if(index >= 0) {	// found
				tabClickListener.onItemClick(pageNumber, null);
				
				return true;
			}
		}
		
		return false;
	}

	@Override
	public void onDataChanged(int type, int itemCount, int numbersOfColumn, int heightOfItem) {
		// Passes the shown page, the item count and numbersOfColumn times heightOfItem, e.g. 3
		// columns of 200 px give 600.
		listView.setListHeightByType(pageIndex, itemCount, numbersOfColumn * heightOfItem);
	}

	@Override
	public void onTagSelected(int id) {
		if(selectedTags != null) {
			// Adds each tag id once; a repeated selection is ignored.
			Integer item = new Integer(id);
			
			if(!selectedTags.contains(item)) {
				selectedTags.add(item);
			}
		}
	}

	@Override
	public void onTagUnSelected(int id) {
		if(selectedTags != null) {
			// Boxing matters: remove(Object) deletes the value id, while remove(int) would delete
			// whatever sits at index id.
			Integer item = new Integer(id);
			
			if(selectedTags.contains(item)) {
				selectedTags.remove(item);
			}
		}
	}

	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}
	
	public void setOnBottomTouchListener(View.OnTouchListener listener) {
		bottomTouchListener = listener;
	}

	public void setCurrentPage(int page) {
		if(viewPager != null) {
			// Animated jump; before onCreateView, or after releaseViews, viewPager is null and the
			// call does nothing.
			viewPager.setCurrentItem(page);
		}
	}
	
	private void readArguments(Bundle bundle) {
		if(bundle != null) {
			// Defaults: page id, content type and page_index fall back to -1, the category code to
			// GR0001, and the int keys without a default to 0.
			contentListType = bundle.getInt("content_list_type");
			extraTopHeight = bundle.getInt("content_list_extra_top_height");
			extraBottomHeight = bundle.getInt("content_list_extra_bottom_height");
			pageIndex = bundle.getInt("content_list_page_index");
			pageSubIndex = bundle.getInt("content_list_page_sub_index");
			pageId = bundle.getInt("content_list_page_id", -1);
			titleContentType = bundle.getInt("title_content_type", -1);
			pageIndexArg = bundle.getInt("page_index", -1);
			categoryCode = bundle.getString("category_code", "GR0001");
			
			// fixed_charge_id and genre_id are read only for type 6, so other types keep
			// fixedChargeId at -1 and genreId at 0.
			if(titleContentType == 6) {
				fixedChargeId = bundle.getInt("fixed_charge_id", -1);
				
				genreId = bundle.getInt("genre_id", -1);
			}
			
			// Initial tags are taken only when the first page asked for is the all-tag tab.
			if(pageId == R.id.button_local_tab_bar_all) {
				ArrayList<Integer> array = bundle.getIntegerArrayList("init_tag_list");
				if(array != null) {
					Iterator<Integer> iterator = array.iterator();
					while(iterator.hasNext()) {
						selectedTags.add(iterator.next());
					}
				}
			}
		}
	}
	
	private void updateAllListExtraHeight(int topHeight, int bottomHeight, int optionLayoutHeight) {
		// Reaches every fragment the child manager still holds, off-screen pages included, so all
		// of them use the new heights.
		List<Fragment> list = getChildFragmentManager().getFragments();

		if(list != null) {
			Iterator<Fragment> iterator = list.iterator();
			while(iterator.hasNext()) {
				Fragment fragment = iterator.next();

				if(fragment instanceof TitleListFragment) {
					((TitleListFragment)fragment).updateListExtraHeight(topHeight, bottomHeight, optionLayoutHeight);
				} else if(fragment instanceof CategoryFragment) {
					((CategoryFragment)fragment).updateListExtraHeight(topHeight, bottomHeight, optionLayoutHeight);
				} else if(fragment instanceof TagSearchFragment) {
					((TagSearchFragment)fragment).updateListExtraHeight(topHeight, bottomHeight, optionLayoutHeight);
				}
			}
		}
	}

	private void updateListExtraHeight2(int topHeight, int bottomHeight, int optionLayoutHeight) {
		// Variant used while a vertical scroll view is moving: title list pages are left alone and
		// only category and tag search pages are updated.
		List<Fragment> list = getChildFragmentManager().getFragments();

		if(list != null) {
			Iterator<Fragment> iterator = list.iterator();
			while(iterator.hasNext()) {
				Fragment fragment = iterator.next();

				if(fragment instanceof CategoryFragment) {
					((CategoryFragment)fragment).updateListExtraHeight(topHeight, bottomHeight, optionLayoutHeight);
				} else if(fragment instanceof TagSearchFragment) {
					((TagSearchFragment)fragment).updateListExtraHeight(topHeight, bottomHeight, optionLayoutHeight);
				}
			}
		}
	}

	private void updateTabSelection(int position) {
		if(tabBar != null) {
			// Marks exactly the tab at position as selected; a position of -1, from an indexOf
			// miss, clears all of them.
			for(int i = 0; i < tabBar.getTabBarChildCount(); i++) {
				View view = tabBar.getTabBarChildAt(i);
				
				if(i == position) {
					view.setSelected(true);
				} else {
					view.setSelected(false);
				}
			}
		}
	}

	private void updateFilterOptionState(int position) {
		// Type 6 only changes anything for list type 1179904: genre tabs show the option row and
		// restore their sort and completion state, while every other tab, ranking and all-tag,
		// hides it.
		if(titleContentType == 6) {
			switch(contentListType) {
			case 1179904:
				if(tabIds != null && tabIds.size() > position && tabIds.get(position).intValue() == R.id.button_local_tab_bar_fixed_charge_genre) {
					if(optionFilterLayout != null) {
						optionFilterLayout.setVisibility(View.VISIBLE);
						
						if(sortTypes != null) {
							// Position 0 is the ranking page, so saved sort state is restored only
							// for later pages; an unknown sort value leaves the highlights
							// unchanged.
							if(position > 0 && position < sortTypes.length) {
								switch(sortTypes[position]) {
								case 0:
									sortGoodCountText.setSelected(true);
									sortNewestText.setSelected(false);
									sortNameText.setSelected(false);
									
									sortGoodCountText.setTypeface(Typeface.DEFAULT_BOLD);
									sortNewestText.setTypeface(Typeface.DEFAULT);
									sortNameText.setTypeface(Typeface.DEFAULT);
									
									break;
								case 1:
									sortGoodCountText.setSelected(false);
									sortNewestText.setSelected(true);
									sortNameText.setSelected(false);
									
									sortGoodCountText.setTypeface(Typeface.DEFAULT);
									sortNewestText.setTypeface(Typeface.DEFAULT_BOLD);
									sortNameText.setTypeface(Typeface.DEFAULT);
									
									break;
								case 6:
									sortGoodCountText.setSelected(false);
									sortNewestText.setSelected(false);
									sortNameText.setSelected(true);
									
									sortGoodCountText.setTypeface(Typeface.DEFAULT);
									sortNewestText.setTypeface(Typeface.DEFAULT);
									sortNameText.setTypeface(Typeface.DEFAULT_BOLD);
									
									break;
								}
							}
						}
						
						if(sortComplete != null) {
							if(position > 0 && position < sortComplete.length) {
								if(sortComplete[position]) {
									sortCompleteView.setSelected(true);
								} else {
									sortCompleteView.setSelected(false);
								}
							}
						}
					}
					
					// The break leaves the switch, so the hide below runs only for non-genre tabs.
					break;
				}
				
				if(optionFilterLayout != null) {
					optionFilterLayout.setVisibility(View.GONE);
				}
				
				break;
			}
		} else {			
			int contentListType = this.contentListType;
			
			if(optionFilterLayout != null) {
				// Shows the filter label for the page's content type, e.g. a page type 5 found at
				// index 2 of contentTypeIds displays contentTypeTitles[2]; a type not in the list
				// keeps the previous label.
				if(adultContentTypes != null && position < adultContentTypes.length) {
					int num = adultContentTypes[position];
					
					int index = contentTypeIds.indexOf(new Integer(num));
					if(index >= 0) {
						filterText.setText(contentTypeTitles.get(index));
					}
					
				}
				
				// The sort highlights follow sortTypes for the page: 0 good count, 1 newest, 6
				// name, each drawn selected and bold; other values change nothing.
				if(sortTypes != null && position < sortTypes.length) {
					switch(sortTypes[position]) {
					case 0:
						sortGoodCountText.setSelected(true);
						sortNewestText.setSelected(false);
						sortNameText.setSelected(false);
						
						sortGoodCountText.setTypeface(Typeface.DEFAULT_BOLD);
						sortNewestText.setTypeface(Typeface.DEFAULT);
						sortNameText.setTypeface(Typeface.DEFAULT);
						
						break;
					case 1:
						sortGoodCountText.setSelected(false);
						sortNewestText.setSelected(true);
						sortNameText.setSelected(false);
						
						sortGoodCountText.setTypeface(Typeface.DEFAULT);
						sortNewestText.setTypeface(Typeface.DEFAULT_BOLD);
						sortNameText.setTypeface(Typeface.DEFAULT);
						
						break;
					case 6:
						sortGoodCountText.setSelected(false);
						sortNewestText.setSelected(false);
						sortNameText.setSelected(true);
						
						sortGoodCountText.setTypeface(Typeface.DEFAULT);
						sortNewestText.setTypeface(Typeface.DEFAULT);
						sortNameText.setTypeface(Typeface.DEFAULT_BOLD);
						
						break;
					}
				}
			}
		}
	}

	/**
	 * Rebuilds tabIds and the tab bar for the current types. refreshContent calls it on every
	 * refresh, and it ends by selecting the pending page and marking pageIndex.
	 */
	private void setupTabs() {
		Resources resources = getResources();
		
		// For type 6 the tabs are ranking, All with key "0:GR0001", up to two recommended genres,
		// and the all-tag tab; e.g. three genres give five tabs. The ranking and all-tag tabs both
		// use key "-1", so tabKeys.indexOf("-1") returns the ranking tab.
		if(titleContentType == 6) {
			tabIds = new ArrayList<Integer>();
			tabKeys = new ArrayList<String>();
			
			ArrayList<String> labels = new ArrayList<String>();
			
			ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
			if(model != null) {
				ArrayList<ComicoModel.GenreInfo> genreList = model.getFixedChargeRecommendGenreList(fixedChargeId);

				// Without the genre list, one is requested and the method returns with tabIds and
				// tabKeys empty, so getCount reports 0 until event 2099 runs this again.
				if(genreList == null) {
					ArrayList<Integer> ids = new ArrayList<Integer>();
					ids.add(Integer.valueOf(fixedChargeId));

					model.requestFixedChargeCategoryList(ids, AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : false);
					
					return;
				} else {
					labels.add(resources.getString(R.string.ranking));
					tabKeys.add(Integer.toString(-1));
					tabIds.add(R.id.button_local_tab_bar_ranking);
					
					labels.add(resources.getString(R.string.content_type_all));
					tabKeys.add(Integer.toString(0) + ":GR0001");
					tabIds.add(R.id.button_local_tab_bar_fixed_charge_genre);
					
					int min = genreList.size();
					
					for(int i = 0; i < Math.min(min, 2); i++) {
						ComicoModel.GenreInfo genreInfo = genreList.get(i);
						labels.add(genreInfo.name);
						tabKeys.add(Integer.toString(genreInfo.id) + ":" + genreInfo.code);
						tabIds.add(R.id.button_local_tab_bar_fixed_charge_genre);
					}
					
					labels.add(resources.getString(R.string.all_tag));
					tabKeys.add(Integer.toString(-1));
					tabIds.add(R.id.button_local_tab_bar_fixed_charge_category);
				}
			}
			
			tabBar.setItem(labels, tabIds, tabKeys);
			
			if(viewPager != null) {
				viewPager.getAdapterWrapper().notifyDataSetChanged();
			}
			
			updateTabSelection(pageIndex);
			
			tabBarContainer.findViewById(R.id.tab_bar_separator_top).setVisibility(View.VISIBLE);
			
			selectPendingPage();
		} else {
			// Other types take labels and ids from getTabResources; a null result hides the tab
			// bar, which makes getCount report one page.
			int[] ids = getTabResources();

			if(ids != null) {
				if(tabBar != null) {
					tabBar.setVisibility(View.VISIBLE);
					
					// List type 1048584 builds its tabs only while tabIds is null, so tabs that
					// refreshContent removed for having no titles are not brought back by later
					// calls; other types rebuild every time.
					boolean init = contentListType == 1048584 ? (tabIds != null) ? false : true : true;
					
					if(init) {
						ArrayList<String> labels = new ArrayList<String>();
						String strings[] = null;
						
						// List types with bit 0x20000 take labels and ids from the genre arrays
						// built by the request methods; e.g. 1179652 is 0x120004 and has the bit,
						// 1048585 is 0x100009 and does not. Those types get { -1, -1 } from
						// getTabResources, which this path never passes to the resources.
						if((contentListType & 0x20000) > 0) {
							strings = tabLabels;
						} else {
							strings = resources.getStringArray(ids[0]);
						}
						
						if(strings != null) {
							for(int i = 0; i < strings.length; i++) {
								if(strings[i] != null && strings[i].length() > 0) {
									labels.add(strings[i]);
								}
							}
						}

						tabIds = new ArrayList<Integer>();
						
						if((contentListType & 0x20000) > 0) {
							if(tabDataIds != null) {
								for(int i = 0; i < tabDataIds.length; i++) {
									tabIds.add(new Integer(tabDataIds[i]));
								}
							}
						} else {
							TypedArray typedArray = resources.obtainTypedArray(ids[1]);
							
							for(int i = 0; i < typedArray.length(); i++) {
								// Entries that are not resource references give -1 and are
								// skipped, as is id 0.
								int id = typedArray.getResourceId(i, -1);
								if(id > 0) {
									tabIds.add(new Integer(id));
								}
							}
							typedArray.recycle();
						}
						
						if(AppConfig.isGlobal() && contentListType == 1048585) {
							int minimumPadding = resources.getDimensionPixelSize(R.dimen.tab_item_padding);
							tabBar.setItemWithStaticPadding(labels, tabIds, minimumPadding);
						} else {
							tabBar.setItem(labels, tabIds);
						}
						
						if(viewPager != null) {
							viewPager.getAdapterWrapper().notifyDataSetChanged();
						}
						
						tabBarContainer.findViewById(R.id.tab_bar_separator_top).setVisibility(View.VISIBLE);
						
						updateTabSelection(pageIndex);
						
						selectPendingPage();
					}
				}
			} else {
				if(tabBar != null) {
					tabBar.setVisibility(View.GONE);
				}
			}
		}
	}
	
	private void removeTab(int id) {
		if(tabBar != null) {
			// Removes the tab from the bar and tells the adapter wrapper; callers remove the id
			// from tabIds themselves.
			tabBar.removeItem(id);
			
			if(viewPager != null) {
				viewPager.getAdapterWrapper().notifyDataSetChanged();
			}
		}
	}
	
	private void refreshContent() {
		// Tabs are rebuilt first so the pruning below works on the current tab lists; the pager
		// then moves to pageIndex with animation.
		setupTabs();
		
		viewPager.setCurrentItem(pageIndex, true);
		
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		
		if(model != null) {
			switch(contentListType) {
			case 1048584:
				switch(titleContentType) {
				case 0: {
					// For type 0 the free-service tab is removed when the period-free list is
					// loaded and empty; a list not yet loaded keeps the tab.
					TitleContainerVO webtoonPeriodFreeTitleList = model.getWebtoonPeriodFreeTitleList(sortTypes[pageIndex]);
					if(webtoonPeriodFreeTitleList != null) {
						ArrayList<TitleVO> arrayList = webtoonPeriodFreeTitleList.getListAll();
						if(arrayList != null && arrayList.size() <= 0) {
							if(tabIds != null) {
								// new Integer makes this remove(Object), deleting the id by value
								// rather than the element at that index.
								tabIds.remove(new Integer(R.id.button_local_tab_bar_free_service));
							}
							
							removeTab(R.id.button_local_tab_bar_free_service);
						}
					}
					
					selectPendingPage();
					
					updateTabSelection(pageIndex);
					
					break;
				}
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				// The wait-to-free tab is pruned when its count is known and at most 0. When the
				// count is not available the inner break leaves only the inner switch, so the
				// banner attach at the end still runs.
				case 7: {
					int count = -1;
					
					if(titleContentType == 5) {
						TitleCountVO titleCountVO = model.getAdultWaitToFreeTitleCountData();
						if(titleCountVO != null) {
							count = titleCountVO.getTitleCount();
						} else {
							break;
						}
					} else if(titleContentType == 7) {
						TitleCountVO titleCountVO = model.getKidsWaitToFreeTitleCountData();
						if(titleCountVO != null) {
							count = titleCountVO.getTitleCount();
						} else {
							break;
						}
					} else {
						if((count = model.getWaitToFreeTitleCountData(titleContentType)) < 0) {
							break;
						}
					}

					if(count <= 0) {
						if(tabIds != null) {
							// The id of the shown tab is kept so pageIndex can follow it after the
							// removal shifts positions: with tabs [A, wait, B] and B shown at 2, B
							// moves to 1; if the removed tab itself was shown, indexOf gives -1
							// and pageIndex is left as it was.
							Integer item = tabIds.get(pageIndex);
							
							tabIds.remove(new Integer(R.id.button_local_tab_bar_wait_to_free));
							removeTab(R.id.button_local_tab_bar_wait_to_free);
							
							int index = tabIds.indexOf(item);
							if(index >= 0) {
								pageIndex = index;
							}
						}
					}
					
					// Type 7 also drops the total-free tab when the kids total count is absent or
					// at most 0, keeping pageIndex on the same tab in the same way.
					if(titleContentType == 7) {
						TitleCountVO titleCountVO = model.getKidsTotalFreeTitleCountData();
						if(titleCountVO != null) {
							count = titleCountVO.getTitleCount();
						} else {
							count = -1;
						}
						if(count <= 0 && tabIds != null) {
							Integer item = tabIds.get(pageIndex);
							tabIds.remove(new Integer(R.id.button_local_tab_bar_total_free));
							removeTab(R.id.button_local_tab_bar_total_free);
							
							int index = tabIds.indexOf(item);
							if(index >= 0) {
								pageIndex = index;
							}
						}
						
						viewPager.getAdapterWrapper().notifyDataSetChanged();
					}
					
					selectPendingPage();
					
					updateTabSelection(pageIndex);
					
					viewPager.setCurrentItem(pageIndex);	// set update index
					
					break;
				}
				}
				
				break;
			case 1179652:
				// Applies pendingGenreId once: only for type 3 on page 0, it looks for a tab whose
				// code is GR0004 and whose data id equals pendingGenreId, and shows it.
				if(titleContentType == 3 && pageIndex == 0 && pendingGenreId > 0 && tabDataIds != null && categoryCodes != null) {
					for(int i = 0; i < tabDataIds.length; i++) {
						if(i < categoryCodes.length && categoryCodes[i] != null && categoryCodes[i].equals("GR0004") && tabDataIds[i] == pendingGenreId && pageIndex != i) {
							pendingGenreId = -1;
							
							pageIndex = i;
							
							updateTabSelection(pageIndex);
							
							viewPager.setCurrentItem(pageIndex);
							
							break;
						}
					}
				}
				
				break;
			}
		}
		
		// Attaches the header views and pager only once, while the pager has no parent, and only
		// after bannerList is resolved, so the pager stays detached until banners succeed, fail or
		// come from cache. A resolved empty list attaches the pager without the banner.
		if(bannerList != null && viewPager.getParent() == null) {
			if(bannerList.size() > 0) {
				listView.setExtraViews(bannerContainer, optionContainer, viewPager);
			} else {
				listView.setExtraViews(null, optionContainer, viewPager);
			}
		}
	}

	private void selectPendingPage() {
		// Runs only while a pending page id exists and tabs are built; with empty tabIds, pageId
		// is kept for a later call.
		if(pageId >= 0) {
			if(tabIds != null && tabIds.size() > 0) {
				ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
				
				int index = tabIds.indexOf(new Integer(pageId));
				// A tab with that id becomes the page, without animation.
				if(index >= 0 && index < tabIds.size()) {
					pageIndex = index;
					
					if(viewPager != null) {
						viewPager.setCurrentItem(pageIndex, false);
					}
				} else {
					// For list type 1179652 an id that is not a tab is looked up among the
					// category items under categoryCode, and a match opens SimpleListActivity for
					// that item with list type 1048581 instead of changing page. The inner break
					// ends only the item loop, so other groups with the same code are still
					// searched.
					switch(contentListType) {
					case 1179652:
						if(model != null) {
							CategoryItemContainerVO categoryItemContainerVO;
							
							if(titleContentType == 6) {
								categoryItemContainerVO = model.getFixedChargeCategoryList(fixedChargeId);
							} else {
								categoryItemContainerVO = model.getCategoryList(titleContentType);
							}
							
							if(categoryItemContainerVO != null) {
								if(categoryCode != null) {
									ArrayList<CategoryItemVO> arrayList = categoryItemContainerVO.getListAll();
									if(arrayList != null) {
										Iterator<CategoryItemVO> iterator = arrayList.iterator();
										while(iterator.hasNext()) {
											CategoryItemVO categoryItemVO = iterator.next();
											String code = categoryItemVO.getCategoryCode();
											
											if(categoryCode.equals(code)) {
												ArrayList<CategoryVO> items = categoryItemVO.getListAll();
												if(items != null) {
													Iterator<CategoryVO> categoryIterator = items.iterator();
													
													while(categoryIterator.hasNext()) {
														CategoryVO categoryVO = categoryIterator.next();
														
														if(categoryVO.getItemId() == pageId) {
															Intent intent = new Intent(getActivity(), SimpleListActivity.class);
															Bundle bundle = new Bundle();
															bundle.putInt("title_content_type", titleContentType);
															bundle.putInt("content_list_type", 1048581);
															bundle.putInt("content_list_data_index", categoryVO.getItemId());
															bundle.putString("category_code", code);
															
															intent.putExtras(bundle);
															
															startActivity(intent);

															break;
														}
													}
												}
											}
										}
									}
								}
							}
						}
						
						break;
					}
				}

				// Cleared whether or not a page or item was found, so the pending id is used once.
				pageId = -1;
			}
		}
	}
	
	/**
	 * Returns { label array, id array } resource ids for the tab bar, or null for list types
	 * without tabs. The genre list types get { -1, -1 } only so the bar stays visible; setupTabs
	 * reads their labels from tabLabels instead.
	 */
	private int[] getTabResources() {
		int[] ids = null;
		
		switch(contentListType) {
		case 1048584:
			switch(titleContentType) {
			case 0:
				ids = new int[] { R.array.content_list_webtoon_free_tab_bar_array, R.array.content_list_webtoon_free_tab_bar_id_array };
				
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				ids = new int[] { R.array.content_list_wait_to_free_tab_bar_array, R.array.content_list_wait_to_free_tab_bar_id_array };
				
				break;
			case 5:
			case 7:
				ids = new int[] { R.array.content_list_adult_free_tab_bar_array, R.array.content_list_adult_free_tab_bar_id_array };
				
				break;
			default:
				ids = new int[] { R.array.content_list_free_tab_bar_array, R.array.content_list_free_tab_bar_id_array };
				
				break;
			}
			
			break;
		case 1048585:
			ids = new int[] { AppConfig.isGlobal() ? R.array.days_short_array : R.array.days_array, R.array.days_id_array };
			
			break;
		case 1048586:
			ids = new int[] { R.array.content_list_best_seller_tab_bar_array, R.array.content_list_best_seller_tab_bar_id_array };

			break;
		case 1179652:
		case 1179661:
		case 1179663:
			ids = new int[] { -1, -1 };

			break;
		}
		
		return ids;
	}
	
	private View createFilterOptionView(ViewGroup container) {
		boolean alphabeticalSort = categoryCode.equals("GR0003");
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.content_list_option_item_content_filter, container, false);
		
		// Sets the shared TextView fields that updateFilterOptionState and optionClickListener use
		// later; every button goes to optionClickListener.
		filterText = (TextView)view.findViewById(R.id.button_list_option_content_filter);
		filterText.setOnClickListener(optionClickListener);

		sortGoodCountText = (TextView)view.findViewById(R.id.button_list_option_sort_good_count);

		sortNewestText = (TextView)view.findViewById(R.id.button_list_option_sort_newest);

		sortNameText = (TextView)view.findViewById(R.id.button_list_option_sort_name);

		sortGoodCountText.setOnClickListener(optionClickListener);
		sortNewestText.setOnClickListener(optionClickListener);
		sortNameText.setOnClickListener(optionClickListener);
		
		view.findViewById(R.id.button_list_option_separator_1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.button_list_option_separator_2).setVisibility(View.VISIBLE);

		sortGoodCountText.setVisibility(View.VISIBLE);
		sortNewestText.setVisibility(View.VISIBLE);
		sortNameText.setVisibility(View.VISIBLE);

		// GR0003 categories start with name sort only for type 5 or list type 1179663; every other
		// case starts with good count.
		if(titleContentType == 5 || contentListType == 1179663) {
			if(alphabeticalSort) {
				sortNameText.setSelected(true);
				sortNameText.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				sortGoodCountText.setSelected(true);
				sortGoodCountText.setTypeface(Typeface.DEFAULT_BOLD);
			}
		} else {
			sortGoodCountText.setSelected(true);
			sortGoodCountText.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		return view;
	}
	
	private View createFixedChargeOptionView(ViewGroup container) {
		boolean alphabeticalSort = categoryCode.equals("GR0003");
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.content_list_option_item_fixed_charge, container, false);
		
		sortGoodCountText = (TextView)view.findViewById(R.id.button_list_option_sort_good_count);

		sortNewestText = (TextView)view.findViewById(R.id.button_list_option_sort_newest);

		sortNameText = (TextView)view.findViewById(R.id.button_list_option_sort_name);
		
		// The fixed-charge variant has the complete toggle in place of the filter label, so
		// filterText is not set on this path.
		sortCompleteView = view.findViewById(R.id.button_list_option_sort_complete);

		sortGoodCountText.setOnClickListener(optionClickListener);
		sortNewestText.setOnClickListener(optionClickListener);
		sortNameText.setOnClickListener(optionClickListener);
		sortCompleteView.setOnClickListener(optionClickListener);

		// GR0003 starts with name sort highlighted, any other code with good count.
		if(alphabeticalSort) {
			sortNameText.setSelected(true);
			sortNameText.setTypeface(Typeface.DEFAULT_BOLD);
		} else {
			sortGoodCountText.setSelected(true);
			sortGoodCountText.setTypeface(Typeface.DEFAULT_BOLD);
		}
		
		return view;
	}
	
	private void requestContentData() {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

		// Most cases ask the model only when its cached list for the current page's sort is absent
		// or empty, and always request sort 0.
		switch(contentListType) {
		case 1048577:
			if(sortTypes != null && sortTypes.length > 0) {
				if(pageIndex < sortTypes.length) {
					TitleContainerVO titleContainerVO = model.getFinishTitleList(titleContentType, sortTypes[pageIndex]);
					// Lists of finished titles pass true to the status request, lists on publish
					// pass false.
					if(titleContainerVO == null || titleContainerVO.getListAll() == null || titleContainerVO.getListAll().size() == 0) {
						model.requestStatusTitleListAllSortType(titleContentType, 0, true);
					}
				}
			}
			
			break;
		case 1048578:
			if(sortTypes != null && sortTypes.length > 0) {
				if(pageIndex < sortTypes.length) {
					TitleContainerVO titleContainerVO = model.getOnPublishTitleList(titleContentType, sortTypes[pageIndex]);
					if(titleContainerVO == null || titleContainerVO.getListAll() == null || titleContainerVO.getListAll().size() == 0) {
						model.requestStatusTitleListAllSortType(titleContentType, 0, false);
					}
				}
			}
			
			break;
		case 1048579:
			if(sortTypes != null && sortTypes.length > 0) {
				if(pageIndex < sortTypes.length) {
					boolean isAdult = titleContentType == 5;
					boolean isKids = titleContentType == 7;
					
					if(isAdult) {
						TitleContainerVO titleContainerVO = model.getAdultNewTitleList(adultContentTypes[pageIndex], sortTypes[pageIndex]);
						// Adult and kids lists are requested, together with their counts, only
						// when nothing is cached; an empty cached list counts as loaded here,
						// unlike the other branches.
						if(titleContainerVO == null) {
							model.requestAdultNewTitleCount();

							model.requestAdultNewTitleListAllSortType(adultContentTypes[pageIndex], 0, false);
						}
					} else if(isKids) {
						TitleContainerVO titleContainerVO = model.getKidsNewTitleList(adultContentTypes[pageIndex], sortTypes[pageIndex]);
						if(titleContainerVO == null) {
							model.requestKidsNewTitleCount();

							model.requestKidsNewTitleListAllSortType(adultContentTypes[pageIndex], 0);
						}
					} else {
						TitleContainerVO titleContainerVO = model.getNewTitleList(titleContentType, sortTypes[pageIndex]);
						if(titleContainerVO == null || titleContainerVO.getListAll() == null || titleContainerVO.getListAll().size() == 0) {
							model.requestNewTitleListAllSortType(titleContentType, 0, false);
						}
					}
				}
			}
			
			break;
		case 1048584:
			loadFreeTitles();

			break;
		case 1048585:
			if(sortTypes != null && sortTypes.length > 0) {
				if(pageIndex < sortTypes.length) {
					// Checks each day index below both 9 and the page count, e.g. 8 tabs check
					// days 0 to 7; every day is looked up with the current page's sort type.
					int count = sortTypes.length;
					for(int i = 0; i < 9; i++) {
						if(i >= count) {
							continue;
						}
						
						TitleContainerVO titleContainerVO = model.getWebtoonDayOfWeekTitleList(i, sortTypes[pageIndex]);
						if(titleContainerVO == null || titleContainerVO.getListAll() == null || titleContainerVO.getListAll().size() == 0) {
							model.requestWebtoonDayOfWeekTitleListAllSortType(i, 0);
						}
					}
				}
			}
			
			break;
		case 1179652:
			requestGenreTabs();

			break;
		case 1179661:
			requestAdultGenreTabs();

			break;
		case 1179663:
			requestKidsGenreTabs();

			break;
		case 1179904:
			requestFixedChargeTabs();
			
			break;
		}
	}
	
	/**
	 * Builds the genre tab arrays for list type 1179652 from up to three recommended genres, or
	 * asks the model for the genre list and returns.
	 */
	private void requestGenreTabs() {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

		if(model != null) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<String> categoryCodes = new ArrayList<String>();
			
			ArrayList<ComicoModel.GenreInfo> recommendGenreList;
			if(titleContentType == 6) {
				recommendGenreList = model.getFixedChargeRecommendGenreList(fixedChargeId);
			} else {
				recommendGenreList = model.getRecommendGenreList(titleContentType);
			}
			
			// Without the list, type 6 asks for the fixed-charge category list and others for the
			// content's category list; nothing else changes until this method runs again, e.g.
			// from event 2121.
			if(recommendGenreList == null) {
				if(titleContentType == 6) {
					ArrayList<Integer> list = new ArrayList<Integer>();
					list.add(Integer.valueOf(fixedChargeId));
					
					model.requestFixedChargeCategoryList(list, AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : false);
				} else {
					model.requestCategoryList(titleContentType, fixedChargeId, titleContentType == 5, titleContentType == 7);
				}
			} else {
				// Array sizes for min genres: tab arrays min + 2 (All, genres, all-tag) and
				// per-page arrays min + 1; e.g. five recommended genres give min 3, five tabs and
				// four sort entries, so the all-tag page has none.
				int min = Math.min(3, recommendGenreList.size());
				
				tabLabels = new String[(min + 2)];
				tabDataIds = new int[(min + 2)];
				this.categoryCodes = new String[(min + 2)];

				sortTypes = new int[(min + 1)];
				adultContentTypes = new int[(min + 1)];
				
				tabLabels[0] = getResources().getString(R.string.content_type_all);
				tabDataIds[0] = 0;
				this.categoryCodes[0] = "GR0001";
				
				sortTypes[0] = 0;
				adultContentTypes[0] = 5;

				ids.add(new Integer(0));
				categoryCodes.add("GR0001");
				
				for(int i = 0; i < min; i++) {
					ComicoModel.GenreInfo genreInfo = recommendGenreList.get(i);
					ids.add(new Integer(genreInfo.id));
					categoryCodes.add(genreInfo.code);
					
					tabLabels[(i + 1)] = genreInfo.name;
					tabDataIds[(i + 1)] = genreInfo.id;
					this.categoryCodes[(i + 1)] = genreInfo.code;
					
					// Genres with code GR0003 start with sort 6, the name sort; others start with
					// 0.
					if(genreInfo.code != null && genreInfo.code.equals("GR0003")) {
						sortTypes[(i + 1)] = 6;
					} else {
						sortTypes[(i + 1)] = 0;
					}
					
					adultContentTypes[(i + 1)] = 5;
				}
				
				tabLabels[min + 1] = getResources().getString(R.string.all_tag);
				tabDataIds[min + 1] = R.id.button_local_tab_bar_all;
				
				// Each content type has its own request-time key; types not listed here, 6 among
				// them, leave msgNum 0, so neither a request nor refreshContent happens on this
				// path.
				int msgNum = 0;
				switch(titleContentType) {
				case 0:
					msgNum = 1022;
					break;
				case 1:
					msgNum = 1023;
					break;
				case 2:
					msgNum = 1024;
					break;
				case 3:
					msgNum = 1032;
					break;
				case 4:
					msgNum = 1039;
					break;
				case 5:
					msgNum = 1025;
					break;
				case 7:
					msgNum = 1051;
					break;
				}
				
				if(msgNum > 0) {
					long currentTime = System.currentTimeMillis();
					long requestTime = model.getRequestTime(msgNum);
					
					// The title counts for All and each genre are requested at most once per
					// interval for this key; the time is stamped before the request, so a second
					// call soon after is skipped.
					if((currentTime - requestTime) >= REQUEST_INTERVAL_MS) {
						if(ids != null && ids.size() > 0 && categoryCodes != null && categoryCodes.size() > 0) {
							model.setRequestTime(msgNum, currentTime);
							
							if(titleContentType == 5) {
								model.requestAdultTitleCountForGenre(false, categoryCodes, ids);
							} else if(titleContentType == 7) {
								model.requestKidsTitleCountForGenre(categoryCodes, ids);								
							} else {
								model.requestTitleForGenreAllSortType(titleContentType, 0, false, categoryCodes, ids);
							}
						}
					}

					// refreshContent must follow the array rebuild, since setupTabs reads
					// tabLabels and tabDataIds for this list type.
					refreshContent();
				}
			}
		}
	}

	/**
	 * Adult counterpart of requestGenreTabs for list type 1179661, keyed on request time 1054;
	 * here each genre page filters by titleContentType.
	 */
	private void requestAdultGenreTabs() {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		if(model != null) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<String> categoryCodes = new ArrayList<String>();
			
			ArrayList<ComicoModel.GenreInfo> recommendGenreList = model.getAdultRecommendGenreListByContent(titleContentType);
			if(recommendGenreList == null) {
				model.requestAdultRecommendCategoryListByContent(titleContentType, fixedChargeId);
			} else {
				int min = Math.min(3, recommendGenreList.size());
				
				tabLabels = new String[(min + 2)];
				tabDataIds = new int[(min + 2)];
				this.categoryCodes = new String[(min + 2)];

				sortTypes = new int[(min + 1)];
				adultContentTypes = new int[(min + 1)];
				
				tabLabels[0] = getResources().getString(R.string.content_type_all);
				tabDataIds[0] = 0;
				this.categoryCodes[0] = "GR0001";
				
				sortTypes[0] = 0;
				adultContentTypes[0] = 5;

				ids.add(new Integer(0));
				categoryCodes.add("GR0001");
				
				for(int i = 0; i < min; i++) {
					ComicoModel.GenreInfo genreInfo = recommendGenreList.get(i);
					ids.add(new Integer(genreInfo.id));
					categoryCodes.add(genreInfo.code);
					
					tabLabels[(i + 1)] = genreInfo.name;
					tabDataIds[(i + 1)] = genreInfo.id;
					this.categoryCodes[(i + 1)] = genreInfo.code;
					
					if(genreInfo.code != null && genreInfo.code.equals("GR0003")) {
						sortTypes[(i + 1)] = 6;
					} else {
						sortTypes[(i + 1)] = 0;
					}
					
					adultContentTypes[(i + 1)] = titleContentType;
				}
				
				tabLabels[min + 1] = getResources().getString(R.string.all_tag);
				tabDataIds[min + 1] = R.id.button_local_tab_bar_all;

				long currentTime = System.currentTimeMillis();
				long requestTime = model.getRequestTime(1054);
				
				// When the interval has passed, the counts are requested and the tabs refreshed.
				// Otherwise the tabs are refreshed from the cache, and the genre titles are
				// requested again when any genre's cached page is absent or has a negative
				// totalCount.
				if((currentTime - requestTime) >= REQUEST_INTERVAL_MS) {
					if(ids != null && ids.size() > 0 && categoryCodes != null && categoryCodes.size() > 0) {
						model.setRequestTime(1054, currentTime);
	
						model.requestAdultTitleCountForGenre(false, categoryCodes, ids);
					}

					refreshContent();
				} else {
					refreshContent();
					
					if(ids != null && ids.size() > 0 && categoryCodes != null && categoryCodes.size() > 0) {
						ArrayList<ComicoModel.TitleListPage> arrayList = model.getAdultRecommendGenreData(titleContentType, 0);
						// count starts at the number of ids and drops once per id that has a
						// cached page with that id and code and a totalCount of at least 0; e.g.
						// four ids with three cached leave 1, which calls requestAdultGenreTitles.
						int count = ids.size();
						
						if(arrayList != null && arrayList.size() > 0) {
							for(int i = 0; i < ids.size(); i++) {
								int id = ids.get(i).intValue();
								String code = categoryCodes.get(i);
								
								Iterator<ComicoModel.TitleListPage> iterator = arrayList.iterator();
								while(iterator.hasNext()) {
									ComicoModel.TitleListPage titleListPage = iterator.next();
									if(titleListPage.id == id && titleListPage.category.equals(code)) {
										if(titleListPage.totalCount >= 0) {
											count--;
											
											break;
										}
									}
								}
							}
						}
						
						if(count > 0) {
							requestAdultGenreTitles(ids, categoryCodes);
						} else {
							// With every genre cached, event 2070 is reserved for each genre with
							// [genre id, 0, the shown page's content type], falling back to the
							// All page's type when pageIndex is past the array.
							int defaultContentType = adultContentTypes[0];
							int adultContentType = (adultContentTypes != null && adultContentTypes.length > pageIndex) ? adultContentTypes[pageIndex] : defaultContentType;
							
							for(Integer genre : ids) {
								EventManager.getInstance().reserveDispatcher(18,
																			 2070,
																			 count,
																			 new Integer[] { genre, Integer.valueOf(0), Integer.valueOf(adultContentType) });
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Kids counterpart for list type 1179663, keyed on request time 1051 and checked against
	 * getKidsRecommendGenreData.
	 */
	private void requestKidsGenreTabs() {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		if(model != null) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<String> categoryCodes = new ArrayList<String>();
			
			ArrayList<ComicoModel.GenreInfo> recommendGenreList = model.getKidsRecommendGenreListByContent(titleContentType);
			if(recommendGenreList == null) {
				model.requestKidsRecommendCategoryListByContent(titleContentType, fixedChargeId);
			} else {
				int min = Math.min(3, recommendGenreList.size());
				
				tabLabels = new String[(min + 2)];
				tabDataIds = new int[(min + 2)];
				this.categoryCodes = new String[(min + 2)];

				sortTypes = new int[(min + 1)];
				adultContentTypes = new int[(min + 1)];
				
				tabLabels[0] = getResources().getString(R.string.content_type_all);
				tabDataIds[0] = 0;
				this.categoryCodes[0] = "GR0001";
				
				sortTypes[0] = 0;
				adultContentTypes[0] = 5;

				ids.add(new Integer(0));
				categoryCodes.add("GR0001");
				
				for(int i = 0; i < min; i++) {
					ComicoModel.GenreInfo genreInfo = recommendGenreList.get(i);
					ids.add(new Integer(genreInfo.id));
					categoryCodes.add(genreInfo.code);
					
					tabLabels[(i + 1)] = genreInfo.name;
					tabDataIds[(i + 1)] = genreInfo.id;
					this.categoryCodes[(i + 1)] = genreInfo.code;
					
					if(genreInfo.code != null && genreInfo.code.equals("GR0003")) {
						sortTypes[(i + 1)] = 6;
					} else {
						sortTypes[(i + 1)] = 0;
					}
					
					adultContentTypes[(i + 1)] = 5; // the kids genre lists are asked, kept and announced under type 5 (every type), as the All tab does
				}
				
				tabLabels[min + 1] = getResources().getString(R.string.all_tag);
				tabDataIds[min + 1] = R.id.button_local_tab_bar_all;

				long currentTime = System.currentTimeMillis();
				long requestTime = model.getRequestTime(1051);
				
				if((currentTime - requestTime) >= REQUEST_INTERVAL_MS) {
					if(ids != null && ids.size() > 0 && categoryCodes != null && categoryCodes.size() > 0) {
						model.setRequestTime(1051, currentTime);
	
						model.requestKidsTitleCountForGenre(categoryCodes, ids);
					}

					refreshContent();
				} else {
					refreshContent();
					
					if(ids != null && ids.size() > 0 && categoryCodes != null && categoryCodes.size() > 0) {
						ArrayList<ComicoModel.TitleListPage> arrayList = model.getKidsRecommendGenreData(titleContentType, 0);
						int count = ids.size();
						
						if(arrayList != null && arrayList.size() > 0) {
							for(int i = 0; i < ids.size(); i++) {
								int id = ids.get(i).intValue();
								String code = categoryCodes.get(i);
								
								Iterator<ComicoModel.TitleListPage> iterator = arrayList.iterator();
								while(iterator.hasNext()) {
									ComicoModel.TitleListPage titleListPage = iterator.next();
									if(titleListPage.id == id && titleListPage.category.equals(code)) {
										if(titleListPage.totalCount >= 0) {
											count--;
											
											break;
										}
									}
								}
							}
						}
						
						if(count > 0) {
							requestKidsGenreTitles(ids, categoryCodes);
						} else {
							// With every kids genre cached, event 2409 is reserved per genre
							// carrying titleContentType rather than the page's type.
							for(Integer genre : ids) {
								EventManager.getInstance().reserveDispatcher(350,
																			 2409,
																			 count,
																			 new Integer[] { genre, Integer.valueOf(0), Integer.valueOf(titleContentType) });
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Builds the per-page arrays for list type 1179904 and dispatches event 300 so onEvent can
	 * refresh the tabs; with no category list yet it only requests one.
	 */
	private void requestFixedChargeTabs() {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

		if(model != null) {
			ArrayList<Integer> ids = new ArrayList<Integer>();
			ArrayList<String> categoryCodes = new ArrayList<String>();
			
			if(model.getFixedChargeCategoryList(fixedChargeId) == null) {
				ArrayList<Integer> list = new ArrayList<Integer>();
				list.add(Integer.valueOf(fixedChargeId));
				
				model.requestFixedChargeCategoryList(list, AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : false);
			} else {
				ArrayList<ComicoModel.GenreInfo> recommendGenreList = model.getFixedChargeRecommendGenreList(fixedChargeId);
				if(recommendGenreList != null) {
					int min = Math.min(3, recommendGenreList.size());
					
					// Sized min + 2 to match setupTabs: slot 0 is the ranking page and keeps its
					// defaults, slot 1 is All, slots 2 and 3 take at most two genres, and the last
					// slot is the all-tag page; e.g. min 3 gives five slots with slot 4 left at
					// defaults.
					sortTypes = new int[(min + 2)];
					adultContentTypes = new int[(min + 2)];
					sortComplete = new boolean[(min + 2)];
					this.categoryCodes = new String[(min + 2)];

					ids.add(new Integer(0));
					categoryCodes.add("GR0001");
					
					sortTypes[1] = 0;
					adultContentTypes[1] = 5;
					sortComplete[1] = false;
					this.categoryCodes[1] = "GR0001";
					
					for(int i = 0; i < Math.min(min, 2); i++) {
						ComicoModel.GenreInfo genreInfo = recommendGenreList.get(i);
						ids.add(new Integer(genreInfo.id));
						categoryCodes.add(genreInfo.code);
						
						if(genreInfo.code != null && genreInfo.code.equals("GR0003")) {
							sortTypes[(i + 2)] = 6;
						} else {
							sortTypes[(i + 2)] = 0;
						}
						
						adultContentTypes[(i + 2)] = 5;
						
						sortComplete[(i + 2)] = false;
						
						this.categoryCodes[(i + 2)] = genreInfo.code;
					}
				}
				
				// The genre title request uses key 2000 and the same interval; when the
				// recommended list is absent, ids stays empty and nothing is requested.
				long currentTime = System.currentTimeMillis();
				long requestTime = model.getRequestTime(2000);
				
				if((currentTime - requestTime) >= REQUEST_INTERVAL_MS) {
					if(ids != null && ids.size() > 0 && categoryCodes != null && categoryCodes.size() > 0) {
						model.setRequestTime(2000, currentTime);
						
						model.requestFixedChargeTitleForGenre(fixedChargeId, 0, false, AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : false, categoryCodes, ids);
					}
				}
				
				// Event 300 is dispatched even when no request went out, so cached data still
				// reaches refreshContent through onEvent.
				ArrayList<Object> extras = new ArrayList<Object>();
				extras.add(Integer.valueOf(fixedChargeId));
				extras.add(Integer.valueOf(contentListType));
				EventManager.getInstance().dispatcher(300, null, extras);
			}
		}
	}
	
	/**
	 * Requests the free-title data for list type 1048584, at most once per interval per content
	 * type key.
	 */
	private void loadFreeTitles() {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

		if(model != null) {
			int msgNum = 0;
			switch(titleContentType) {
			case 0:
				msgNum = 1026;
				
				break;
			case 1:
				msgNum = 1027;
				
				break;
			case 2:
				msgNum = 1028;
				
				break;
			case 3:
				msgNum = 1034;
				
				break;
			case 4:
				msgNum = 1041;
				
				break;
			case 5:
				msgNum = 1029;
				
				break;
			case 7:
				msgNum = 1053;
				
				break;
			}

			// Adult and kids free lists get five pages of content type 5, replacing the array
			// sized in onCreateView.
			if(titleContentType == 5 || titleContentType == 7) {
				adultContentTypes = new int[5];
				for(int i = 0; i < adultContentTypes.length; i++) {
					adultContentTypes[i] = 5;
				}
			}
			
			long currentTime = System.currentTimeMillis();
			long requestTime = model.getRequestTime(msgNum);
			
			if((currentTime - requestTime) >= REQUEST_INTERVAL_MS) {
				model.setRequestTime(msgNum, currentTime);
				switch(titleContentType) {
				case 0:
					model.requestTotalFreeTitleListAllSortType(titleContentType, 0, false);
					model.requestWebtoonPeriodFreeTitleListAllSortType(0, false);
					
					break;
				case 1:
				case 2:
				case 3:
				case 4:
					model.requestTotalFreeTitleListAllSortType(titleContentType, 0, false);
					
					break;
				case 5:
					model.requestAdultFreeServiceTitleCount();
					model.requestAdultTotalFreeTitleListAllSortType(0, false);
					
					break;
				case 7:
					model.requestKidsFreeServiceTitleCount();
					model.requestKidsTotalFreeTitleListAllSortType(0);
					
					break;
				}
				
				// The counts behind the tab pruning in refreshContent are requested in the same
				// batch.
				if(titleContentType == 5) {
					model.requestAdultWaitToFreeTitleCount();
				} else if(titleContentType == 7) {
					model.requestKidsWaitToFreeTitleCount();
					model.requestKidsTotalFreeTitleCount();
				} else {
					model.requestWaitToFreeTitleCount(titleContentType);
				}
				
				if(titleContentType == 1 || titleContentType == 2
						|| titleContentType == 3 || titleContentType == 4) {
					model.requestWaitToFreeTitleListAllSortType(titleContentType, 0, false);
				} else if(titleContentType == 5) {
					// Adult and kids wait-to-free lists are requested for indices 0 to 5, six
					// calls each.
					for(int i = 0; i < 6; i++) {
						model.requestWaitToFreeAdultTitleListAllSortType(i, 0, false);
					}
				} else if(titleContentType == 7) {
					for(int i = 0; i < 6; i++) {
						model.requestWaitToFreeKidsTitleListAllSortType(i, 0);
					}
				}
			}
		}
	}
	
	/**
	 * Resolves bannerList once; later calls do nothing until something sets it back to null, as
	 * events 1009 and 2056 do.
	 */
	private void loadEventBanners() {
		if(bannerList == null) {
			int contentType = titleContentType;
			
			// List type 1179904 uses fixedChargeId in place of the content type, and its cache and
			// timing key is the page id, a colon and fixedChargeId.
			if(contentListType == 1179904) {
				contentType = fixedChargeId;
			}
			
			final String contentPageId = UserSession.getContentPageIdByType(contentListType, contentType);
			
			final ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

			if(contentPageId != null) {
				String extendPageId = null;
				
				if(contentListType == 1179904) {
					extendPageId = contentPageId.concat(":" + Integer.toString(fixedChargeId));
				}
				
				long currentTime = System.currentTimeMillis();
				long requestTime = model.getRequestTime(1009, extendPageId != null ? extendPageId : contentPageId);
				
				// A fresh request is made when the interval has passed for this key; otherwise the
				// cached page data is used right away.
				if((currentTime - requestTime) >= REQUEST_INTERVAL_MS) {
					bannerList = null;

					model.setRequestTime(1009, extendPageId != null ? extendPageId : contentPageId, currentTime);
					
					// Both callback paths end by dispatching event 300 with [content type or
					// fixedChargeId, list type], which onEvent answers with refreshContent;
					// onError sets an empty list so the pager is still attached, without banners.
					PageIdCallback callback = new PageIdCallback() {
						@Override
						public void onComplete() {
							if(getActivity() != null) {
								if(model != null) {
									String extendPageId = null;
									
									if(contentListType == 1179904) {
										extendPageId = contentPageId.concat(":" + Integer.toString(fixedChargeId));
									}
									
									EventPageListVO eventPageListVO = model.getEventPageDataForPage(extendPageId != null ? extendPageId : contentPageId);
									if(eventPageListVO != null) {
										eventPageListVO.restoreList();
										
										bannerList = eventPageListVO.getBannerList();
										if(bannerList == null) {
											bannerList = new ArrayList<BannerVO>();
										}
										
										// Adult banners are dropped unless the adult feature is on
										// and the user has adult content enabled; removing from
										// the end keeps the earlier indices valid.
										boolean showAdult = model.useAdultContent();
										
										if(!AppConstants.USE_ADULT_FEATURE || !showAdult) {
											if(bannerList != null) {
												for(int i = bannerList.size() - 1; i >= 0; i--) {
													BannerVO bannerVO = bannerList.get(i);
													if(bannerVO.isAdult) {
														bannerList.remove(bannerVO);
													}
												}
											}
										}
										
										applyBannerData();

										// Stamps the request time again, under the plain page id.
										model.setRequestTime(1009, contentPageId, System.currentTimeMillis());

										ArrayList<Object> extras = new ArrayList<Object>();
										if(contentListType == 1179904) {
											extras.add(Integer.valueOf(fixedChargeId));
										} else {
											extras.add(Integer.valueOf(titleContentType));
										}
										extras.add(Integer.valueOf(contentListType));
										EventManager.getInstance().dispatcher(300, null, extras);
									}
								}
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							bannerList = new ArrayList<BannerVO>();
							
							ArrayList<Object> extras = new ArrayList<Object>();
							if(contentListType == 1179904) {
								extras.add(Integer.valueOf(fixedChargeId));
							} else {
								extras.add(Integer.valueOf(titleContentType));
							}
							extras.add(Integer.valueOf(contentListType));
							EventManager.getInstance().dispatcher(300, null, extras);
						}
					};

					callback.setPageId(contentListType == 1179904 ? extendPageId : contentPageId);
					
					// Type 6 uses the fixed-charge event list; other types use the adult-aware
					// list when the adult feature is on, else the plain one.
					if(titleContentType == 6) {
						ApiRequests.getFixedChargeEventList(getActivity(), UserSession.getToken(), UserSession.getId(), contentPageId, fixedChargeId, callback);
					} else if(AppConstants.USE_ADULT_FEATURE) {
						ApiRequests.getAdultEventList(getActivity(), UserSession.getToken(), UserSession.getId(), contentPageId, 0, callback);
					} else {
						ApiRequests.getEventList(getActivity(), UserSession.getToken(), UserSession.getId(), contentPageId, 0, callback);
					}
				} else {
					// Cached path: no stored page gives an empty list, so the pager can still be
					// attached.
					EventPageListVO eventPageListVO = model.getEventPageDataForPage(contentListType == 1179904 ? contentPageId.concat(":" + Integer.toString(fixedChargeId)) : contentPageId);
					if(eventPageListVO == null) {
						bannerList = new ArrayList<BannerVO>();
					} else {
						eventPageListVO.restoreList();
						
						bannerList = eventPageListVO.getBannerList();
						
						boolean showAdult = model.useAdultContent();
						
						if(!AppConstants.USE_ADULT_FEATURE || !showAdult) {
							if(bannerList != null) {
								for(int i = bannerList.size() - 1; i >= 0; i--) {
									BannerVO bannerVO = bannerList.get(i);
									if(bannerVO.isAdult) {
										bannerList.remove(bannerVO);
									}
								}
							}
						}
						
						applyBannerData();
					}
					
					ArrayList<Object> extras = new ArrayList<Object>();
					if(contentListType == 1179904) {
						extras.add(Integer.valueOf(fixedChargeId));
					} else {
						extras.add(Integer.valueOf(titleContentType));
					}
					extras.add(Integer.valueOf(contentListType));
					EventManager.getInstance().dispatcher(300, null, extras);
				}
			}
		}
	}

	/**
	 * Requests adult genre titles; when the model refuses, a retry with the same lists is posted
	 * every 200 ms until one is accepted.
	 */
	private void requestAdultGenreTitles(ArrayList<Integer> ids, ArrayList<String> categoryCodes) {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		
		if(model != null) {
			// The lists are copied so the retry message owns its own lists, unaffected by later
			// changes to the caller's.
			ArrayList<Integer> idClone = new ArrayList<Integer>();
			idClone.addAll(ids);
			ArrayList<String> categoryCodeClone = new ArrayList<String>();
			categoryCodeClone.addAll(categoryCodes);

			// List type 1179661 filters by its own content type; other lists use the shown page's
			// entry, so adultContentTypes must cover pageIndex.
			int type = contentListType == 1179661 ? titleContentType : adultContentTypes[pageIndex];
			int sortType = 0;

			boolean requested = model.requestAdultTitleForGenre(type, sortType, false, categoryCodeClone, idClone);
			if(!requested) {
				if(messageHandler == null) {
					messageHandler = new MessageHandler();
				}
				
				// retry later while the model is busy
				Message message = messageHandler.obtainMessage(adultTitleMessage);
				message.obj = new ArrayList[] { idClone, categoryCodeClone };
				message.arg1 = sortType;
				messageHandler.sendMessageDelayed(message, retryDelayMs);
			}
		}
	}
	
	private void requestKidsGenreTitles(ArrayList<Integer> ids, ArrayList<String> categoryCodes) {
		ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
		
		if(model != null) {
			ArrayList<Integer> idClone = new ArrayList<Integer>();
			idClone.addAll(ids);
			ArrayList<String> categoryCodeClone = new ArrayList<String>();
			categoryCodeClone.addAll(categoryCodes);

			// Always uses the shown page's entry, so adultContentTypes must cover pageIndex.
			int type = adultContentTypes[pageIndex];
			int sortType = 0;

			boolean requested = model.requestKidsTitleForGenre(type, sortType, categoryCodeClone, idClone);
			if(!requested) {
				if(messageHandler == null) {
					messageHandler = new MessageHandler();
				}
				
				Message message = messageHandler.obtainMessage(kidsTitleMessage);
				message.obj = new ArrayList[] { idClone, categoryCodeClone };
				message.arg1 = sortType;
				messageHandler.sendMessageDelayed(message, retryDelayMs);
			}
		}
	}
	
	/**
	 * Pushes banners to the slide view for the listed list types only, and only when there is at
	 * least one.
	 */
	private void applyBannerData() {
		if(bannerList != null && bannerList.size() > 0) {
			switch(contentListType) {
			case 1048577:
			case 1048578:
			case 1048579:
			case 1048584:
			case 1048585:
			case 1048586:
			case 1179652:
			case 1179661:
			case 1179663:
			case 1179904:
				ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
				
				if(bannerView != null && model != null) {
					// Filtering works on a copy so bannerList keeps its adult banners; they are
					// hidden here when the adult feature is on and the user is not logged in or
					// adult images are off.
					ArrayList<BannerVO> list = new ArrayList<BannerVO>(bannerList);
					
					if(AppConstants.USE_ADULT_FEATURE && (!AppConstants.IS_LOGGED_IN || !model.showAdultImage())) {
						for(int i = list.size() - 1; i >= 0; i--) {
							if(list.get(i).isAdult) {
								list.remove(i);
							}
						}
					}
					
					bannerView.setEventData(list);
				}
				
				break;
			}
		}
	}

	/**
	 * Five events are always subscribed; others depend on contentListType, and 2099 only while the
	 * fixed-charge category list is absent. unregisterEventListeners has to stay in step with this
	 * set.
	 */
	private void registerEventListeners() {
		EventManager eventManager = EventManager.getInstance();
		eventManager.addEventListener(300, this);
		eventManager.addEventListener(1009, this);
		eventManager.addEventListener(2056, this);
		eventManager.addEventListener(2092, this);
		eventManager.addEventListener(2410, this);
		
		switch(contentListType) {
		case 1048584:
			eventManager.addEventListener(2093, this);
			eventManager.addEventListener(2413, this);
			
			break;
		case 1179652:
			eventManager.addEventListener(2121, this);
			
			break;
		case 1179661:
			eventManager.addEventListener(2129, this);
			
			break;
		case 1179663:
			eventManager.addEventListener(2418, this);
			
			break;
		}

		// 2099 is subscribed only while the list is absent, so an already loaded list never
		// triggers that rebuild.
		if(titleContentType == 6) {
			ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
			if(model != null) {
				if(model.getFixedChargeCategoryList(fixedChargeId) == null) {
					eventManager.addEventListener(2099, this);
				}
			}
		}
	}
	
	private void unregisterEventListeners() {
		EventManager eventManager = EventManager.getInstance();
		eventManager.removeEventListener(300, this);
		eventManager.removeEventListener(1009, this);
		eventManager.removeEventListener(2056, this);
		eventManager.removeEventListener(2092, this);
		eventManager.removeEventListener(2410, this);
		
		switch(contentListType) {
		case 1048584:
			eventManager.removeEventListener(2093, this);
			eventManager.removeEventListener(2413, this);
			
			break;
		case 1179652:
			eventManager.removeEventListener(2121, this);
			
			break;
		case 1179661:
			eventManager.removeEventListener(2129, this);
			
			break;
		case 1179663:
			eventManager.removeEventListener(2418, this);
			
			break;
		}

		if(titleContentType == 6) {
			eventManager.removeEventListener(2099, this);
		}
	}
	
	/**
	 * Shared by all option buttons. Each sort button first forwards the click to the shown page
	 * when it is a TitleListFragment, then updates the highlights here, so the row shows the
	 * choice even when the shown page is of another type.
	 */
	private View.OnClickListener optionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if(pagerAdapter != null) {
				switch(view.getId()) {
				case R.id.button_list_option_content_filter:
					Fragment currentFragment = pagerAdapter.getCurrentPrimaryItem();
					if(currentFragment != null && currentFragment instanceof TitleListFragment) {
						TitleListFragment titleListFragment = (TitleListFragment)currentFragment;
						titleListFragment.getOptionItemClickHandleIdListener().onClick(view);
					}
					
					break;
				case R.id.button_list_option_sort_complete:
					// Flips the complete toggle and stores it for the shown page, then forwards
					// the click.
					boolean isSelected = !sortCompleteView.isSelected() ? true : false;
					
					sortCompleteView.setSelected(isSelected);
					
					if(sortComplete != null && pageIndex >= 0 && pageIndex < sortComplete.length) {
						sortComplete[pageIndex] = isSelected;
					}
					
					currentFragment = pagerAdapter.getCurrentPrimaryItem();
					if(currentFragment != null && currentFragment instanceof TitleListFragment) {
						TitleListFragment titleListFragment = (TitleListFragment)currentFragment;
						titleListFragment.getOptionItemClickHandleIdListener().onClick(view);
					}
					
					break;
				case R.id.button_list_option_sort_good_count:
					currentFragment = pagerAdapter.getCurrentPrimaryItem();
					if(currentFragment != null && currentFragment instanceof TitleListFragment) {
						TitleListFragment titleListFragment = (TitleListFragment)currentFragment;
						titleListFragment.getOptionItemClickHandleIdListener().onClick(view);
					}
					
					sortGoodCountText.setSelected(true);
					sortNewestText.setSelected(false);
					sortNameText.setSelected(false);
					
					sortGoodCountText.setTypeface(Typeface.DEFAULT_BOLD);
					sortNewestText.setTypeface(Typeface.DEFAULT);
					sortNameText.setTypeface(Typeface.DEFAULT);
					
					break;
				case R.id.button_list_option_sort_name:
					currentFragment = pagerAdapter.getCurrentPrimaryItem();
					if(currentFragment != null && currentFragment instanceof TitleListFragment) {
						TitleListFragment titleListFragment = (TitleListFragment)currentFragment;
						titleListFragment.getOptionItemClickHandleIdListener().onClick(view);
					}
					
					sortGoodCountText.setSelected(false);
					sortNewestText.setSelected(false);
					sortNameText.setSelected(true);
					
					sortGoodCountText.setTypeface(Typeface.DEFAULT);
					sortNewestText.setTypeface(Typeface.DEFAULT);
					sortNameText.setTypeface(Typeface.DEFAULT_BOLD);
					
					break;
				case R.id.button_list_option_sort_newest:
					currentFragment = pagerAdapter.getCurrentPrimaryItem();
					if(currentFragment != null && currentFragment instanceof TitleListFragment) {
						TitleListFragment titleListFragment = (TitleListFragment)currentFragment;
						titleListFragment.getOptionItemClickHandleIdListener().onClick(view);
					}
					
					sortGoodCountText.setSelected(false);
					sortNewestText.setSelected(true);
					sortNameText.setSelected(false);
					
					sortGoodCountText.setTypeface(Typeface.DEFAULT);
					sortNewestText.setTypeface(Typeface.DEFAULT_BOLD);
					sortNameText.setTypeface(Typeface.DEFAULT);
					
					break;
				default:
					break;
				}
			}
		}
	};
	
	/**
	 * FragmentPagerAdapter for the pages. Each page is built from the enclosing fragment's fields
	 * at the moment getItem runs, so later changes to the per-page arrays reach only pages built
	 * afterwards.
	 */
	private class ContentPagerAdapter extends FragmentPagerAdapter {

		private Fragment currentPrimaryFragment = null;
		
		public ContentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The page is removed in its own transaction, committed with state loss allowed,
			// before the normal detach; a removed fragment is not found again by tag, so returning
			// to this position builds a new page through getItem with current arguments.
			FragmentManager manager = ((Fragment)object).getFragmentManager();
			if(manager != null) {
				FragmentTransaction transaction = manager.beginTransaction();
				if(transaction != null) {
					transaction.remove((Fragment)object);
					transaction.commitAllowingStateLoss();
				}
			}
			
			super.destroyItem(container, position, object);
		}
		
		@Override
		public Fragment getItem(int position) {
			// LoopViewPager.toRealPosition maps a looped adapter position back into 0 to
			// getCount() - 1; every array below is indexed with the result.
			int convertedPosition = LoopViewPager.toRealPosition(position, getCount());
			
			Fragment fragment = createPageFragment(convertedPosition);

			Bundle bundle = new Bundle();
			bundle.putInt("content_list_type", contentListType);
			bundle.putInt("content_list_page_index", convertedPosition);
			bundle.putInt("content_list_page_sub_index", pageSubIndex);
			bundle.putInt("content_list_extra_bottom_height", extraBottomHeight);
			bundle.putInt("content_list_extra_top_height", extraTopHeight);
			bundle.putInt("content_list_extra_option_layout_height", optionLayoutHeight);
			bundle.putInt("content_list_extra_offset_y", scrollOffsetY);
			bundle.putInt("title_content_type", titleContentType);
			bundle.putInt("extra_offset_y", extraOffsetY);
			
			// Only Integer entries of selectedTags are forwarded, and the key is omitted when
			// there are none.
			ArrayList<Integer> arrayList = new ArrayList<Integer>();
			Iterator<Object> iterator = selectedTags.iterator();
			while(iterator.hasNext()) {
				Object object = iterator.next();
				if(object instanceof Integer) {
					arrayList.add((Integer)object);
				}
			}
			if(arrayList.size() > 0) {
				bundle.putIntegerArrayList("init_tag_list", arrayList);
			}
			
			if(sortTypes != null && convertedPosition < sortTypes.length) {
				bundle.putInt("content_list_sort_type", sortTypes[convertedPosition]);
			}

			switch(contentListType) {
			// Adult and kids free lists also carry the page's content type.
			case 1048584:
				if(titleContentType == 5 || titleContentType == 7) {
					if(adultContentTypes != null && convertedPosition < adultContentTypes.length) {
						bundle.putInt("content_list_adult_content_type", adultContentTypes[convertedPosition]);
					}
				}
				
				break;
			case 1048585:
				if(sortTypes != null && convertedPosition < sortTypes.length) {
					bundle.putInt("content_list_sort_type", sortTypes[convertedPosition]);
				}
				
				break;
			case 1179652:
				// Genre pages carry their data id and code; only pages before the last one get a
				// sort type, and for adult or kids content also a content type.
				if(tabDataIds != null) {
					bundle.putInt("content_list_data_index", tabDataIds[convertedPosition]);
				}
				
				if(categoryCodes != null && categoryCodes.length > convertedPosition) {
					String code = categoryCodes[convertedPosition];
					if(code != null && code.length() > 0) {
						bundle.putString("category_code", code);
					}
				}
				
				if(tabDataIds != null && convertedPosition < (tabDataIds.length - 1)) {
					bundle.putInt("content_list_sort_type", sortTypes[convertedPosition]);
					
					if(titleContentType == 5 || titleContentType == 7) {
						if(adultContentTypes != null && convertedPosition < adultContentTypes.length) {
							bundle.putInt("content_list_adult_content_type", adultContentTypes[convertedPosition]);
						}
					}
				}

				break;
			case 1179661:
			case 1179663:
				if(tabDataIds != null) {
					bundle.putInt("content_list_data_index", tabDataIds[convertedPosition]);
				}
				
				if(categoryCodes != null && categoryCodes.length > convertedPosition) {
					String code = categoryCodes[convertedPosition];
					if(code != null && code.length() > 0) {
						bundle.putString("category_code", code);
					}
				}
				
				// List type 1179663 always sends 5, while 1179661 sends its own content type.
				bundle.putInt("content_list_adult_content_type", contentListType == 1179663 ? 5 : titleContentType); // the kids genre lists are kept under type 5
				
				if(tabDataIds != null && convertedPosition < (tabDataIds.length - 1) && sortTypes != null) {
					bundle.putInt("content_list_sort_type", sortTypes[convertedPosition]);
				}

				break;
			case 1179904:
				// Pages strictly between the ranking page and the all-tag page get sort and
				// completion state; those two end pages are told to drop the option layout. The
				// data index is the number before ':' in the tab key, e.g. "0:GR0001" gives 0 and
				// "-1" gives -1.
				if(titleContentType == 6) {
					if(tabKeys != null) {
						if(convertedPosition > 0 && convertedPosition < (tabKeys.size() - 1)) {
							if(sortTypes != null && sortTypes.length > convertedPosition) {
								bundle.putInt("content_list_sort_type", sortTypes[convertedPosition]);
							}
							
							if(sortComplete != null && sortComplete.length > convertedPosition) {
								bundle.putBoolean("content_list_sort_complete", sortComplete[convertedPosition]);
							}
						} else {
							bundle.putBoolean("content_list_extra_remove_option_layout", true);
						}
					}
					
					if(categoryCodes != null && categoryCodes.length > convertedPosition) {
						String code = categoryCodes[convertedPosition];
						if(code != null && code.length() > 0) {
							bundle.putString("category_code", code);
						}
					}
					
					bundle.putInt("fixed_charge_id", fixedChargeId);
					
					String key = tabKeys.get(convertedPosition);
					if(key != null) {
						String[] array = key.split(":");
						if(array != null && array.length > 0) {
							int id = Integer.parseInt(array[0]);
							
							bundle.putInt("content_list_data_index", id);
						}
					}
				}
				
				break;
			}

			// select tag search fragment
			if(fragment.getClass().equals(TagSearchFragment.class)) {
				ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();

				// Tag search pages are marked adult for type 5, for list type 1179661, or for a
				// fixed-charge item flagged adult in the model's fixed-charge menu list.
				boolean isAdultItem = false;
				if(model != null) {
					ItemContainerVO itemContainerVO = model.getFixedChargeMenuList();
					if(itemContainerVO != null) {
						ArrayList<ItemVO> itemList = itemContainerVO.getListAll();
						if(itemList != null) {
							Iterator<ItemVO> itemIterator = itemList.iterator();
								
							ItemVO itemVO;
							while(itemIterator.hasNext()) {
								itemVO = itemIterator.next();
									
								if(itemVO.getItemId() == fixedChargeId) {
									isAdultItem = itemVO.isAdult();
									
									break;
								}
							}
						}
					}
				}
				
				bundle.putBoolean("extra_adult", titleContentType == 5
						|| contentListType == 1179661
						|| (titleContentType == 6 && isAdultItem) ? true : false);
			}

			fragment.setArguments(bundle);

			return fragment;
		}

		/**
		 * Page count follows the same rule as the arrays sized in onCreateView: tabIds for type 6,
		 * otherwise the tab count, or 1 while the bar is hidden.
		 */
		@Override
		public int getCount() {
			int count = 0;

			if(titleContentType == 6) {
				if(tabIds != null) {
					count = tabIds.size();
				}
			} else {
				if(tabBar != null) {
					count = (tabBar.getVisibility() == View.GONE) ? 1 : tabBar.getTabBarChildCount();
				}
			}

			return count;
		}
		
		/**
		 * POSITION_UNCHANGED keeps existing pages through notifyDataSetChanged, so only the count
		 * changes; a page keeps the arguments it was built with until it is destroyed and built
		 * again.
		 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_UNCHANGED;
		}

		/**
		 * Remembers the page last made primary so option clicks and onMeasureFinish reach the
		 * shown page.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);

			Fragment fragment = (Fragment)object;
			if(fragment != currentPrimaryFragment) {
				currentPrimaryFragment = fragment;
			}
		}

		public Fragment getCurrentPrimaryItem() {
			return currentPrimaryFragment;
		}
		
		/**
		 * The last page is a TagSearchFragment for list type 1179904 when there are at least two
		 * pages, and for list types 1179652, 1179661 and 1179663 when it is the last tabDataIds
		 * slot; every other page is a TitleListFragment. Both kinds get this fragment as their
		 * listeners.
		 */
		private Fragment createPageFragment(int position) {
			Fragment fragment = null;
			
			switch(contentListType) {
			case 1179904:
				int count = getCount();
				if(count > 1 && position == (count - 1)) {
					fragment = new TagSearchFragment();
					((TagSearchFragment)fragment).setOnContentListListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnListItemClickListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnDataChangeListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnDestroyListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnTagClickListener(ContentListFragment.this);
				} else {
					fragment = new TitleListFragment();
					((TitleListFragment)fragment).setOnListItemClickListener(ContentListFragment.this);
					((TitleListFragment)fragment).setOnContentListListener(ContentListFragment.this);
					((TitleListFragment)fragment).setOnDataChangeListener(ContentListFragment.this);
				}

				break;
			default:
				if((contentListType == 1179652 || contentListType == 1179661 || contentListType == 1179663)
						&& tabDataIds != null && position == (tabDataIds.length - 1)) {
					fragment = new TagSearchFragment();
					((TagSearchFragment)fragment).setOnContentListListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnListItemClickListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnDataChangeListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnDestroyListener(ContentListFragment.this);
					((TagSearchFragment)fragment).setOnTagClickListener(ContentListFragment.this);
				} else {
					fragment = new TitleListFragment();
					((TitleListFragment)fragment).setOnListItemClickListener(ContentListFragment.this);
					((TitleListFragment)fragment).setOnContentListListener(ContentListFragment.this);
					((TitleListFragment)fragment).setOnDataChangeListener(ContentListFragment.this);
				}
				
				break;
			}
			
			return fragment;
		}
		
	}

	/**
	 * Type 6 finds genre tabs by key, since they all share one resource id, and other tabs by id;
	 * a miss gives -1, which clears every tab selection.
	 */
	private RollingTabBar.ItemClickListener tabClickListener = new RollingTabBar.ItemClickListener() {
		@Override
		public void onItemClick(int id, String data) {
			if(titleContentType == 6) {
				if(id == R.id.button_local_tab_bar_fixed_charge_genre) {
					pageIndex = tabKeys.indexOf(data);
				} else {
					pageIndex = tabIds.indexOf(new Integer(id));
				}
			} else {
				pageIndex = tabIds.indexOf(new Integer(id));
			}
			
			updateTabSelection(pageIndex);
			viewPager.setCurrentItem(pageIndex);
		}
	};
	
	private ScrollListener bannerScrollListener = new ScrollListener() {
		@Override
		public void onScroll(int scrollOffsetY, int scrollState) {}

		@Override
		public void onScrollStateChange(int scrollState, int fromState) {
			// A banner view is logged when its scroll state leaves 4, and only when the banner
			// reports a current event id of 0 or more.
			if(fromState == 4) {
				int id = bannerView.getCurrentEventId();
				if(id >= 0) {
					ActionLogger.showed(
							getActivity(),
							ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType),
							"eventView",
							id);
				}
			}
		}

		@Override
		public void onSpringBack(int scrollOffsetY, int springOffsetY) {
			// Spring-back logs the current banner only while the view has window focus.
			int id = bannerView.getCurrentEventId();
			if(id >= 0 && bannerView.hasWindowFocus()) {
				ActionLogger.showed(
						getActivity(),
						ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType),
						"eventView",
						id);
			}
		}
	};
	
	/**
	 * Set in onCreateView from three dimensions and passed to pages as extra_offset_y.
	 */
	private int extraOffsetY;
	
	/**
	 * Forwards touches on the banner container to the host's listener and returns false, so the
	 * touch is never consumed here.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			if(bottomTouchListener != null && view.equals(bannerContainer)) {
				bottomTouchListener.onTouch(view, event);
			}
			
			return false;
		}
	};

	/**
	 * Retries refused genre-title requests. The no-argument Handler constructor binds it to the
	 * Looper of the thread that first created it.
	 */
	private class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			ComicoModel model = ((ComicoApplication)getActivity().getApplicationContext()).getModel();
			switch(message.what) {
			case adultTitleMessage:
				if(model != null && message.obj != null) {
					ArrayList[] arrayList = (ArrayList[])message.obj;
					ArrayList<Integer> ids = arrayList[0];
					ArrayList<String> categoryCodes = arrayList[1];
					
					// The retry reads the shown page's content type when it runs, not when it was
					// posted, and stops without reposting when the array no longer covers
					// pageIndex or the ids are empty.
					if(adultContentTypes != null && adultContentTypes.length > pageIndex && ids.size() > 0) {
						boolean requested = model.requestAdultTitleForGenre(adultContentTypes[pageIndex], message.arg1, false, categoryCodes, ids);
						if(!requested) {
							// A delivered Message is recycled once handleMessage returns, so a
							// copy made with Message.obtain is reposted.
							messageHandler.sendMessageDelayed(Message.obtain(message), retryDelayMs);
						}
					}
				}
				
				break;
			case kidsTitleMessage:
				if(model != null && message.obj != null) {
					ArrayList[] arrayList = (ArrayList[])message.obj;
					ArrayList<Integer> ids = arrayList[0];
					ArrayList<String> categoryCodes = arrayList[1];
					
					if(adultContentTypes != null && adultContentTypes.length > pageIndex && ids.size() > 0) {
						boolean requested = model.requestKidsTitleForGenre(adultContentTypes[pageIndex], message.arg1, categoryCodes, ids);
						if(!requested) {
							messageHandler.sendMessageDelayed(Message.obtain(message), retryDelayMs);
						}
					}
				}
				
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Detaches listeners from the views, drops view references and clears queued retries; the
	 * per-page arrays, selectedTags and the type fields are left as they are.
	 */
	private void releaseViews() {
		if(contentTypeTitles != null) {
			contentTypeTitles.clear();
		}
		
		if(contentTypeIds != null) {
			contentTypeIds.clear();
		}
		
		if(listView != null) {
			listView.setTouchHandler(null);
			listView.setClickIgnoreTarget(null);
			listView.setOnMeasureFinishListener(null);
			listView.setExternalTouchListener(null);
			listView.removeAllViews();
		}
		
		listView = null;
		
		if(bannerContainer != null) {
			bannerContainer.removeAllViews();
		}
		bannerContainer = null;
		
		if(bannerView != null) {
			bannerView.setOnScrollListener(null);
			bannerView.release();
		}
		bannerView = null;
		
		optionContainer = null;
		
		tabBarContainer = null;
		
		if(tabBar != null) {
			tabBar.setItemClickListener(null);
		}
		tabBar = null;
		
		tabBarSeparator = null;
		
		optionFilterLayout = null;
		
		viewPager = null;
		pagerAdapter = null;
		
		if(tabIds != null) {
			tabIds.clear();
		}
		
		if(tabKeys != null) {
			tabKeys.clear();
		}
		
		if(bannerList != null) {
			bannerList.clear();
		}
		
		filterText = null;
		
		sortGoodCountText = null;
		sortNewestText = null;
		
		sortCompleteView = null;
		
		if(contentTypeTitles != null) {
			contentTypeTitles.clear();
		}
		contentTypeTitles = null;
		
		if(contentTypeIds != null) {
			contentTypeIds.clear();
		}
		
		scrollListener = null;
		bottomTouchListener = null;
		
		// Removing both retry codes before dropping the handler keeps a queued retry from running
		// handleMessage, which calls getActivity, after the view is gone.
		if(messageHandler != null) {
			messageHandler.removeMessages(adultTitleMessage);
			messageHandler.removeMessages(kidsTitleMessage);
		}
		
		messageHandler = null;
	}

	/**
	 * Scrolls a page list toward the shared offset, capped at extraBottomHeight. E.g. with
	 * extraBottomHeight 300: stored 500 and list at 120 moves by 180 to 300; stored 200 and list
	 * at 50 moves by 150; stored 500 and list at 400 does not move.
	 */
	private void scrollListBy(int senderIndex, TrackingListView listView) {
		int delta = 0;
		
		if(scrollOffsetY > extraBottomHeight) {
			if(listView.getScrollPositionY() < extraBottomHeight) {
				delta = extraBottomHeight - listView.getScrollPositionY();
			}
		} else {
			delta = scrollOffsetY - listView.getScrollPositionY();
		}
		
		if(delta != 0) {
			// AbsListView.scrollListBy exists from API 19 (KITKAT); older systems go through
			// UserSession.trackMotionScroll with the delta negated.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				listView.scrollListBy(delta);
			} else {
				UserSession.trackMotionScroll(listView, -delta, -delta);
			}
		}
	}
	
	/**
	 * Same rule for a vertical scroll view using its scrollY; scrollBy is called even when delta
	 * is 0.
	 */
	private void scrollVerticalBy(VerticalScrollView scrollView) {
		int position = scrollView.getScrollY();
		int delta = 0;
		
		if(scrollOffsetY > extraBottomHeight) {
			if(position < extraBottomHeight) {
				delta = extraBottomHeight - position;
			}
		} else {
			delta = scrollOffsetY - position;
		}
		
		scrollView.scrollBy(0, delta);
	}
	
	/**
	 * After a list stops, every other page list with id content_list is realigned; while the
	 * header is still partly visible and a list is scrolled past listView's bottom height, it
	 * first jumps back to its first item after the header.
	 */
	private void syncOtherListScroll(View senderListView) {
		List<Fragment> list = getChildFragmentManager().getFragments();
		if(list != null) {
			Iterator<Fragment> iterator = list.iterator();
			while(iterator.hasNext()) {
				Fragment fragment = iterator.next();
				
				if(fragment != null) {
					View fragmentView = fragment.getView();
					if(fragmentView != null) {
						TrackingListView listView = (TrackingListView)fragmentView.findViewById(R.id.content_list);
						if(listView != null) {
							if(!listView.equals(senderListView)) {
								if(isBelowHeader() && listView.getScrollPositionY() > this.listView.getBottomHeight()) {
									listView.setSelectionAfterHeaderView();
								}
								
								int senderIndex = -1;
								
								Object object = listView.getTag();
								if(object != null && object instanceof Integer) {
									senderIndex = ((Integer)object).intValue();
								}

								scrollListBy(senderIndex, listView);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Category pages get the same treatment through their VerticalScrollView, reset to scrollY 0
	 * instead of to the first item.
	 */
	private void syncVerticalScrollViews() {
		List<Fragment> list = getChildFragmentManager().getFragments();

		if(list != null) {
			Iterator<Fragment> iterator = list.iterator();
			while(iterator.hasNext()) {
				Fragment fragment = iterator.next();

				if(fragment != null) {
					if(fragment instanceof CategoryFragment) {
						View view = ((CategoryFragment)fragment).getScrollView();
						if(view != null && view instanceof VerticalScrollView) {
							VerticalScrollView scrollView = (VerticalScrollView)view;
							
							if(isBelowHeader() && scrollView.getVerticalScrollPosition() > this.listView.getBottomHeight()) {
								scrollView.setScrollY(0);
							}

							scrollVerticalBy((VerticalScrollView)view);
						}
					}
				}
			}
		}
	}
	
	/**
	 * True while the stored offset is less than listView's bottom height; listView must still
	 * exist.
	 */
	private boolean isBelowHeader() {
		return scrollOffsetY < listView.getBottomHeight();
	}
	
	/**
	 * For list type 1179652 the first three pages log their tab id as the sub type and later pages
	 * log "All"; e.g. a genre tab with id 12 at page 1 logs "12". Other lists ask
	 * ActionLogger.getSub.
	 */
	private void sendPageShown() {
		String subType = null;

		if(contentListType == 1179652) {
			if(pageIndex < 3) {
				if(tabIds != null && tabIds.size() > pageIndex) {
					subType = String.valueOf(tabIds.get(pageIndex));
				}
			} else {
				subType = "All";
			}
		} else {
			subType = ActionLogger.getSub(titleContentType, contentListType, pageIndex);
		}
		
		ActionLogger.showed(
				getActivity(),
				ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType),
				subType,
				-1);
	}
	
	private void sendItemClicked(int id) {
		String subType = "";

		if(contentListType == 1179652) {
			if(pageIndex < 3) {
				subType = String.valueOf(tabIds.get(pageIndex));
			} else {
				subType = "All";
			}
		} else {
			subType = ActionLogger.getSub(titleContentType, contentListType, pageIndex);
		}
		
		// List types 1048584 and 1048586 append the sub type to the screen type with "_" and log
		// no separate sub type.
		if(contentListType == 1048584 || contentListType == 1048586) {
			String category = ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType);
			category += "_" + subType;
			
			ActionLogger.clicked(
					getActivity(),
					category,
					null,
					id);
		} else {
			ActionLogger.clicked(
					getActivity(),
					ActionLogger.getContentScreenTypeByContentAndListType(titleContentType, contentListType),
					subType,
					id);
		}
	}

	/**
	 * Maps list type and content type to the ScreenCodes value passed with banner clicks;
	 * unmatched pairs give null.
	 */
	private String getBannerClickSource() {
		String source = null;
		
		switch(contentListType) {
		case 262145:
			source = ScreenCodes.BOOKSHELF_TAG;
			
			break;
		case 1048577:
			switch(titleContentType) {
			case 1:
				source = ScreenCodes.VOLUME_FINISH_PUBLISH;
				break;
			case 2:
				source = ScreenCodes.NOVEL_FINISH_PUBLISH;
				break;
			case 3:
				source = ScreenCodes.VIDEO_FINISH_PUBLISH;
				break;
			case 4:
				source = ScreenCodes.MOVIE_FINISH_PUBLISH;
				break;
			}
			
			break;
		case 1048578:
			switch(titleContentType) {
			case 1:
				source = ScreenCodes.VOLUME_ON_PUBLISH;
				break;
			case 2:
				source = ScreenCodes.NOVEL_ON_PUBLISH;
				break;
			case 3:
				source = ScreenCodes.VIDEO_ON_PUBLISH;
				break;
			case 4:
				source = ScreenCodes.MOVIE_ON_PUBLISH;
				break;
			}
			
			break;
		case 1048579:
			switch(titleContentType) {
			case 1:
				source = ScreenCodes.VOLUME_NEW_TITLE;
				
				break;
			case 2:
				source = ScreenCodes.NOVEL_NEW_TITLE;
				
				break;
			case 3:
				source = ScreenCodes.VIDEO_NEW_TITLE;
				
				break;
			case 4:
				source = ScreenCodes.MOVIE_NEW_TITLE;
				
				break;
			case 5:
				source = ScreenCodes.ADULT_NEW_TITLE;
				
				break;
			case 7:
				source = ScreenCodes.KIDS_NEW_TITLE;
				
				break;
			}
			
			break;
		case 1048584:
			switch(titleContentType) {
			case 0:
				source = ScreenCodes.WEBTOON_FREE;
				
				break;
			case 1:
				source = ScreenCodes.VOLUME_FREE;
				
				break;
			case 2:
				source = ScreenCodes.NOVEL_FREE;
				
				break;
			case 3:
				source = ScreenCodes.VIDEO_FREE;
				
				break;
			case 4:
				source = ScreenCodes.MOVIE_FREE;
				
				break;
			case 5:
				source = ScreenCodes.ADULT_FREE;
				
				break;
			case 7:
				source = ScreenCodes.KIDS_FREE;

				break;
			}
			
			break;
		case 1048585:
			switch(titleContentType) {
			case 0:
				source = ScreenCodes.WEBTOON_DAY_OF_WEEK;
				
				break;
			}
			
			break;
		case 1048586:
			switch(titleContentType) {
			case 1:
				source = ScreenCodes.VOLUME_BESTSELLER;
				
				break;
			case 2:
				source = ScreenCodes.NOVEL_BESTSELLER;
				
				break;
			case 3:
				source = ScreenCodes.VIDEO_BESTSELLER;
				
				break;
			case 4:
				source = ScreenCodes.MOVIE_BESTSELLER;
				
				break;
			}
			
			break;
		case 1114123:
			switch(titleContentType) {
			case 0:
				source = ScreenCodes.WEBTOON_RANKING;
				
				break;
			case 1:
				source = ScreenCodes.VOLUME_RANKING;
				
				break;
			case 2:
				source = ScreenCodes.NOVEL_RANKING;
				
				break;
			case 3:
				source = ScreenCodes.VIDEO_RANKING;
				
				break;
			case 4:
				source = ScreenCodes.MOVIE_RANKING;
				
				break;
			case 5:
				source = ScreenCodes.ADULT_RANKING;
				
				break;
			case 7:
				source = ScreenCodes.KIDS_RANKING;
				
				break;
			}
			
			break;
		case 1179652:
			switch(titleContentType) {
			case 0:
				source = ScreenCodes.WEBTOON_GENRE;
				break;
			case 1:
				source = ScreenCodes.VOLUME_GENRE;
				break;
			case 2:
				source = ScreenCodes.NOVEL_GENRE;
				break;
			case 3:
				source = ScreenCodes.VIDEO_GENRE;
				break;
			case 4:
				source = ScreenCodes.MOVIE_GENRE;
				break;
			case 5:
				source = ScreenCodes.ADULT_GENRE;
				break;
			case 7:
				source = ScreenCodes.KIDS_GENRE;
				break;
			}
			
			break;
		case 1179661:
			switch(titleContentType) {
			case 0:
				source = ScreenCodes.WEBTOON_ADULT;
				break;
			case 1:
				source = ScreenCodes.VOLUME_ADULT;
				break;
			case 2:
				source = ScreenCodes.NOVEL_ADULT;
				break;
			case 3:
				source = ScreenCodes.VIDEO_ADULT;
				break;
			case 4:
				source = ScreenCodes.MOVIE_ADULT;
				break;
			}
			
			break;
		case 2359360:
			source = ScreenCodes.BOOKSHELF_BOOKMARK;
			
			break;
		case 2359376:
			source = ScreenCodes.BOOKSHELF_DOWNLOAD;
			
			break;
		case 8650768:
			source = ScreenCodes.BOOKSHELF_FAVORITE;
			
			break;
		case android.R.string.config_feedbackIntentNameKey:
			source = ScreenCodes.BOOKSHELF_HISTORY;
			
			break;
		case 17039456:
			source = ScreenCodes.BOOKSHELF_UPDATE;
			
			break;
		case 33816624:
			source = ScreenCodes.BOOKSHELF_PURCHASE;
			
			break;
		}
		
		return source;
	}

}
