/*
 * Shows server-recommended titles in a pager with one TitleListFragment per content type, kept in
 * step with a rolling tab bar. At creation it builds the tab list from the application model's
 * recommendation containers for types 0 to 4, then sizes the pager, the per-tab sort array and the
 * per-tab scroll array from that tab count. Page selection, tab clicks and the adapter's
 * primary-item changes keep currentPage, currentContentType and the tab bar aligned.
 * retryRegisterGuest logs each page's shown list once, deferring through the adapter's needsUpdate
 * flag while the adapter's primary page lags behind. Events 10 and 11 refresh the action-bar title
 * until onDestroy unregisters them.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.FlicklessViewPager;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;

/**
 * Acts as the listener for its own pager, tab bar and action bar, and for every TitleListFragment
 * its adapter creates, so fragments report clicks, scrolls and sort changes back here.
 */
public class ServerRecommendActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, ComicoActionBar.ItemClickListener, RollingTabBar.ItemClickListener, ContentListCallback, ScrollListener {
	private final String tag = ServerRecommendActivity.class.getSimpleName();
	
	/**
	 * Extra key whose value selects the content type of the tab opened first; 0, or a type that
	 * has no tab, opens the first tab.
	 */
	public static final String SERVER_RECOMMEND_INDEX_ID = "bookshelf_index_id";
	
	// region variables
	private int contentListType;
	/**
	 * Starts as the intent extra, then follows tabTypes on each page selection; loginGuestDefault
	 * and the logging code read it.
	 */
	private int currentContentType = 0;
	/**
	 * Real page index, compared against the adapter's real position to tell whether the primary
	 * fragment belongs to this page.
	 */
	private int currentPage = 0;
	private int optionHeight = 0;
	/**
	 * Sort type per tab, indexed by page position, all starting at 0 and updated by
	 * onChangeSortType.
	 */
	private int[] sortTypes;

	/**
	 * Bound used by restoreScrollPosition when a saved offset lies beyond it.
	 */
	private int scrollOffsetThreshold = 0;
	/**
	 * Last scroll offset reported per page; each new fragment receives its page's value as its
	 * starting offset.
	 */
	private int[] scrollOffsets;
	/**
	 * Pages whose shown list has already been logged, so revisiting a page logs nothing.
	 */
	private ArrayList<Integer> loadedPages = new ArrayList<Integer>();
	// endregion variables

	// region widgets
	private ComicoActionBar actionBar;
	private RollingTabBar tabBar;
	private FlicklessViewPager viewPager;
	private ServerRecommendPagerAdapter pagerAdapter;
	private ViewGroup optionView;
	// endregion widgets

	private ArrayList<String> tabTitles;
	/**
	 * Parallel to tabTitles: index is the page position, value is the content type shown on that
	 * page.
	 */
	private ArrayList<Integer> tabTypes;


	//region inherited callbacks
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	    // Tab lists must exist before the widgets are set up, because the tab bar, both per-tab
	    // arrays and the adapter count depend on them.
	    refreshPaycoAuthState();
	    
		// Must run before widget setup, since currentContentType decides the first page shown.
		readIntentExtras(getIntent());
		
		setContentView(R.layout.server_recommend_activity);

		loginWithDefaults();
		loginWithStoredTokenDefault();
		addEventListeners();
		
		// Requests the "more" recommendation list for the starting content type.
		loginGuestDefault();
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super so no event reaches a destroyed activity.
		removeEventListeners();

		super.onDestroy();
	}

	@Override
	public void onEvent(int eventId, final EventManager.EventData data) {
		super.onEvent(eventId, data);

		switch (eventId) {
			case 10:
			case 11:
				// The title update touches views, so it is posted to the UI thread; runOnUiThread
				// runs it at once when already there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginWithStoredTokenDefault();
					}
				});
				break;
		}
	}

	@Override
	protected ComicoActionBar getComicoActionBar() {
		return actionBar;
	}

	@Override
	protected RollingTabBar getTabBar() {
		return tabBar;
	}
	//endregion inherited callbacks


	//region listener callbacks
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {}

	@Override
	public void onPageSelected(int pagePos) {
		// tab select
		currentPage = pagePos;
		// Translates the page index into its content type through the parallel list.
		currentContentType = tabTypes.get(pagePos).intValue();
		selectTab(pagePos);
		tabBar.scrollToIndex(pagePos);

        updateSortButtons(pagePos);
		
		// Tries to log the new page; if the adapter has not yet switched its primary fragment, the
		// attempt is deferred to setPrimaryItem.
		retryRegisterGuest();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {}

	@Override
	public void onClick(View view) {
		
	}

	@Override
	public void onItemClick(int type, String name) {
		// The tab bar reports a content type, so its page is found by value in tabTypes.
		int position = tabTypes.indexOf(new Integer(type));
		if (viewPager != null) {
			if (viewPager.getCurrentItem() != position) {
				viewPager.setCurrentItem(position);
			}
		}
	}

	@Override
	public void onActionBarItemClick(int view) {}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows tagged with a TitleVO open a title; any other tag is ignored.
		Object obj = view.getTag();
		if (obj != null && obj instanceof TitleVO) {
			TitleVO titleVO = (TitleVO) obj;
			// With the adult feature on, an adult title opens only if requestCheckAdult returns
			// true.
			if (AppConstants.USE_ADULT_FEATURE && titleVO.isAdult && !requestCheckAdult()) return;
			
			ActionLogger.clicked(this, "00Home", "personalRecTitleMore", "click", titleVO.titleId);

			Intent intent = new Intent(this, ArticleListActivity.class);
			Bundle extras = new Bundle();
			extras.putInt("title_id", titleVO.titleId);
			extras.putInt("title_content_type", titleVO.contentType);
			extras.putBoolean("extra_adult", titleVO.isAdult);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	@Override
	public boolean onNavigationClick() {return false;}

	@Override
	public void onScrollStateChange(int paramInt1, int paramInt2) {}

	@Override
	public void onSpringBack(int paramInt1, int paramInt2) {}

	@Override
	public void onScroll(int paramInt1, int paramInt2) {
		// Runs on every scroll callback, so an id in the first array is logged again on each
		// scroll.
		if (pagerAdapter != null) {
			TitleListFragment fragment = (TitleListFragment) pagerAdapter.getCurrentPrimaryItem();
			if (fragment != null) {
				ArrayList<String>[] lcsString = fragment.getLcsString();
				if (lcsString != null) {
					if (lcsString[0] != null) {
						for (String cid : lcsString[0]) {
							ActionLogger.showed(this, "00Home", "personalRecTitleMore", "view", cid);
						}
					}
				}
			}
		}
	}

	@Override
	public void updateScrollOffsetManually(int scrollOffset, TrackingListView listView, int pagePos, boolean isLoading) {
		// Offsets are tracked only for the page in view; reports from off-screen fragments are
		// dropped.
		if (currentPage == pagePos) {
			// A zero report during loading while the list sits above the saved offset is treated
			// as a reset by the reload, so the saved position is restored rather than overwritten
			// with 0.
			if (isLoading && scrollOffset == 0 && listView != null && listView.getScrollPositionY() < scrollOffsets[pagePos]) {
				restoreScrollPosition(pagePos, listView);
			}
			else {
				scrollOffsets[pagePos] = scrollOffset;
			}
		}
	}

	@Override
	public void updateScrollOffsetManually(int scrollOffset, VerticalScrollView scrollView, int pagePos, boolean isLoading) {}

	@Override
	public void forceUpdateScrollOffset(int scrollOffset, int pagePos) {}

	@Override
	public ArrayList<JsonModel> getListDataForType(int contentType) {return null;}

	@Override
	public  ArrayList<JsonModel> getSaleEventForType(int contentType) {return null;}

	@Override
	public void onChangeSelectMode(boolean selectMode) {}

	@Override
	public void onChangeSortType(int fragmentType, int currentTab, int sortType) {
		// Sort changes are kept only for this activity's own list type and, for type 1052672, only
		// for tab indexes inside sortTypes.
		if (fragmentType == contentListType) {
			switch (contentListType) {
				case 1052672: {
					if (sortTypes != null && currentTab < sortTypes.length)
						sortTypes[currentTab] = sortType;
				}
				break;
			}
		}
	}

	@Override
	public void onChangeAdultContentSortType(int fragmentType, int currentTab, int sortType) {}

	@Override
	public void onChangeFixedChargeContentSortType(int fragmentType, int currentTab, int sortType) {}

	@Override
	public void onChangeContentSortCompleteType(int fragmentType, int currentTab, boolean flag) {}

	@Override
	public void onChangeContentSortKidsType(int fragmentType, int currentTab, boolean flag, boolean selected) {}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}
	//endregion listener callbacks

	
	//region methods
	private void readIntentExtras(Intent intent) {
		Bundle extras = intent.getExtras();
		if (extras != null) {
			// If there are no extras at all, contentListType stays 0, so onChangeSortType only
			// reacts to fragment type 0 and updateSortButtons does nothing.
			contentListType = extras.getInt("content_list_type", 1052672);
			currentContentType = extras.getInt(SERVER_RECOMMEND_INDEX_ID, 0);
		}
	}

	/**
	 * Rebuilds tabTitles and tabTypes from the model; with no model both stay null.
	 */
	private void refreshPaycoAuthState() {
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
        	tabTitles = new ArrayList<String>();
        	tabTypes = new ArrayList<Integer>();
    		// Types are probed in ascending order, so tabTypes is ascending and type 0, when
    		// present, is always page 0.
    		for (int type = 0; type < 5; type++) {
    			RecommendTitleContainerVO vo = model.getServerRecommendTitleList(type);
                if (vo != null) {
                	ArrayList<TitleVO> listTemp = vo.getListAll();
                    if (listTemp != null) {
                        if (listTemp.size() > 0) {
                        	ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                    		for (TitleVO titleVO : listTemp) {
                    			// With the adult feature on every title counts; with it off only
                    			// non-adult titles count.
                    			if (AppConstants.USE_ADULT_FEATURE || (!AppConstants.USE_ADULT_FEATURE && !titleVO.isAdult)) {
                    				list.add(titleVO);
                    			}
                    		}
                    		// A type gets a tab only if at least one title survives the filter;
                    		// for example, if type 2 has three titles, all adult, and the feature
                    		// is off, the tabs might be types [0, 3], making page 1 type 3.
                    		if (list.size() > 0) {
                    			tabTitles.add(UserSession.getContentTypeStringByType(this, type));
                    			tabTypes.add(new Integer(type));
                    		}
                        }
                    }
                }
    		}
        }
	}
    
	private void loginWithDefaults() {
		actionBar = (ComicoActionBar) findViewById(R.id.server_recommend_action_bar);
		actionBar.setOnActionBarItemClickListener(this);

		tabBar = (RollingTabBar) findViewById(R.id.tab_bar);
		tabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar_LocalTab);
		tabBar.setMode(1);
		tabBar.useItemSeparator(false);
		tabBar.setItemClickListener(this);
		tabBar.setItem(tabTitles, tabTypes);
		
		// Both arrays are sized by tab count so a page position indexes them directly.
		int contentTypeCount = tabTitles.size();
		sortTypes = new int[contentTypeCount];
		for (int i = 0; i < contentTypeCount; i++) {
			sortTypes[i] = 0;
		}
		
		scrollOffsets = new int[contentTypeCount];
		
		ViewGroup listOptionLayout = (ViewGroup) findViewById(R.id.content_list_option_layout);
		if (listOptionLayout != null) {
			optionView = null;
			if (optionView != null) {
				ViewGroup.LayoutParams lp = optionView.getLayoutParams();
				listOptionLayout.getLayoutParams().height = lp.height;
				optionHeight = lp.height;
				listOptionLayout.addView(optionView);
			}
		}
		
		// The adapter count comes from the tab bar, so the tab items set above must already be in
		// place.
		pagerAdapter = new ServerRecommendPagerAdapter(getSupportFragmentManager());
		viewPager = (FlicklessViewPager) findViewById(R.id.server_recommend_pager);
		viewPager.setAdapter(pagerAdapter);
		
		int pagePos = 0;
		// Type 0 needs no lookup because it is always the first page when present.
		if (currentContentType > 0) {
			pagePos = tabTypes.indexOf(new Integer(currentContentType));
			// A requested type with no tab falls back to the first page.
			if (pagePos < 0) {
				pagePos = 0;
			}
			// The page listener is attached only afterwards, so this jump fires no onPageSelected
			// and currentPage is set by hand.
			currentPage = pagePos;
			viewPager.setCurrentItem(pagePos, false);
			viewPager.getAdapterWrapper().notifyDataSetChanged();
			final int targetIdx = pagePos;
			// Before layout the tab bar has no measured item positions, so scrolling to the target
			// tab waits for the first layout; the listener removes itself and runs once.
			tabBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					tabBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					tabBar.scrollToIndex(targetIdx, false);
				}
			});
		}
		viewPager.setOnPageChangeListener(this);
		// This listener stays attached, so logging is retried on every layout pass; loadedPages
		// makes repeat calls return early.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				retryRegisterGuest();
			}
		});
		// Marks the starting tab selected, as onPageSelected would have.
		selectTab(pagePos);
	}
	
	/**
	 * Sets the action-bar title, naming the user by nickname when logged in, otherwise using the
	 * generic form; rerun on events 10 and 11.
	 */
	private void loginWithStoredTokenDefault() {
		Resources res = getResources();
		String title = null;
		if (AppConstants.IS_LOGGED_IN) {
			title = res.getString(R.string.main_scroll_server_recommend_title, res.getString(R.string.user_self, UserPreferences.getNickname()));
		}
		else {
			title = res.getString(R.string.main_scroll_server_recommend_title, res.getString(R.string.yourself));
		}
		actionBar.useNavigation(true);
		actionBar.setTitle(title);
	}

	// logs the shown recommendation list once per page
	private boolean retryRegisterGuest() {
		Integer pageInteger = new Integer(currentPage);
		if (loadedPages.contains(pageInteger)) return true;
		
		// Logs only when the adapter's primary fragment belongs to currentPage; otherwise asks the
		// adapter to retry on its next primary-item change.
		if (pagerAdapter.getCurrentPagePosition() == currentPage) {
			TitleListFragment fragment = (TitleListFragment) pagerAdapter.getCurrentPrimaryItem();
			if (fragment != null) {
				ArrayList<String> lcsList = fragment.getLcsListString();
				if (lcsList != null) {
					// An empty or missing id list returns false without setting the adapter flag,
					// so only a later call retries.
					if (lcsList.size() > 0) {
						StringBuilder param = new StringBuilder();
						int len = lcsList.size();
						String cid = null;
						// Joins the ids with commas and none trailing, e.g. ["12", "7", "30"]
						// becomes "12,7,30".
						for (int i = 0; i < len; i++) {
							cid = lcsList.get(i);
							param.append(cid);

							if (i < len - 1) {
								param.append(",");
							}
						}
						
						Bundle para = new Bundle();
						para.putString("recTitles", param.toString());
						
						String contentType = UserSession.getTagByTitleType(currentContentType);
						// The content-type tag is added only when it is non-empty.
						if (contentType != null && contentType.length() > 0) {
							para.putString("cntType", contentType);
						}
						
						ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
						if (model != null) {
							RecommendTitleContainerVO vo = model.getServerRecommendTitleMoreList(currentPage);
							if (vo != null) {
								String tag = vo.getTag();
								if (tag != null) {
									para.putString("tag", tag);
								}
							}
						}
						
						ActionLogger.showed(this, "00Home", "personalRecTitleMore", "list", para);
						
						// Recorded only after a successful log, so failed attempts can be retried.
						loadedPages.add(pageInteger);
						return true;
					}
				}
			}
		}
		else {
			pagerAdapter.needUpdatePage();
		}
		return false;
	}
	
	/**
	 * Asks the model to fetch the "more" recommendation list for the current content type.
	 */
	private void loginGuestDefault() {
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null)
			model.requestServerRecommendTitleMoreList(currentContentType);
	}
	//endregion methods

	
	//region sub-methods
    private TextView goodCountButton;
    private TextView newestButton;
    private TextView nameButton;

    /**
     * Forwards a sort-button click to the current fragment's own handler, then shows the chosen
     * button selected and bold and the other two plain, matching the layout updateSortButtons
     * applies.
     */
    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (pagerAdapter != null) {
                switch (view.getId()) {
                case R.id.button_list_option_sort_good_count:
                    TitleListFragment fragmentGC = (TitleListFragment) pagerAdapter.getCurrentPrimaryItem();
                    fragmentGC.getOptionItemClickHandleIdListener().onClick(view);
                    
                    goodCountButton.setSelected(true);
                    newestButton.setSelected(false);
                    nameButton.setSelected(false);
                    goodCountButton.setTypeface(Typeface.DEFAULT_BOLD);
                    newestButton.setTypeface(Typeface.DEFAULT);
                    nameButton.setTypeface(Typeface.DEFAULT);
                    break;
                case R.id.button_list_option_sort_newest:
                	 TitleListFragment fragmentNS = (TitleListFragment) pagerAdapter.getCurrentPrimaryItem();
                	 fragmentNS.getOptionItemClickHandleIdListener().onClick(view);
                	 
                     goodCountButton.setSelected(false);
                     newestButton.setSelected(true);
                     nameButton.setSelected(false);
                     goodCountButton.setTypeface(Typeface.DEFAULT);
                     newestButton.setTypeface(Typeface.DEFAULT_BOLD);
                     nameButton.setTypeface(Typeface.DEFAULT);
                     break;
                case R.id.button_list_option_sort_name:
                	 TitleListFragment fragmentN = (TitleListFragment) pagerAdapter.getCurrentPrimaryItem();
                	 fragmentN.getOptionItemClickHandleIdListener().onClick(view);
                	 
                     goodCountButton.setSelected(false);
                     newestButton.setSelected(false);
                     nameButton.setSelected(true);
                     goodCountButton.setTypeface(Typeface.DEFAULT);
                     newestButton.setTypeface(Typeface.DEFAULT);
                     nameButton.setTypeface(Typeface.DEFAULT_BOLD);
                     break;
                }
            }
        }
    };

	/**
	 * Inflates the sort option bar with the content filter hidden, all three sort buttons and both
	 * separators shown, and the good-count sort preselected to match the default sort type 0.
	 */
	private View createOptionView(ViewGroup parent) {
		View view = ((LayoutInflater) getSystemService("layout_inflater")).inflate(R.layout.content_list_option_item_content_filter, parent, false);
		view.findViewById(R.id.button_list_option_content_filter).setVisibility(View.GONE);

		goodCountButton = (TextView) view.findViewById(R.id.button_list_option_sort_good_count);
		newestButton = (TextView) view.findViewById(R.id.button_list_option_sort_newest);
		nameButton = (TextView) view.findViewById(R.id.button_list_option_sort_name);
		goodCountButton.setOnClickListener(optionClickListener);
		newestButton.setOnClickListener(optionClickListener);
		nameButton.setOnClickListener(optionClickListener);

		view.findViewById(R.id.button_list_option_separator_1).setVisibility(View.VISIBLE);
		view.findViewById(R.id.button_list_option_separator_2).setVisibility(View.VISIBLE);
		goodCountButton.setVisibility(View.VISIBLE);
		newestButton.setVisibility(View.VISIBLE);
		nameButton.setVisibility(View.VISIBLE);

		goodCountButton.setSelected(true);
		goodCountButton.setTypeface(Typeface.DEFAULT_BOLD);
		return view;
	}

	/**
	 * Reflects a tab's stored sort type on the buttons: 0 selects good count, 1 newest, 6 name;
	 * any other value leaves the buttons unchanged.
	 */
	private void updateSortButtons(int pagePos) {
		switch (contentListType) {
			case 1052672:
				if (optionView != null && sortTypes != null && pagePos < sortTypes.length) {
					switch (sortTypes[pagePos]) {
						case 0:
							goodCountButton.setSelected(true);
							newestButton.setSelected(false);
							nameButton.setSelected(false);
							goodCountButton.setTypeface(Typeface.DEFAULT_BOLD);
							newestButton.setTypeface(Typeface.DEFAULT);
							nameButton.setTypeface(Typeface.DEFAULT);
							break;
						case 1:
							goodCountButton.setSelected(false);
							newestButton.setSelected(true);
							nameButton.setSelected(false);
							goodCountButton.setTypeface(Typeface.DEFAULT);
							newestButton.setTypeface(Typeface.DEFAULT_BOLD);
							nameButton.setTypeface(Typeface.DEFAULT);
							break;
						case 6:
							goodCountButton.setSelected(false);
							newestButton.setSelected(false);
							nameButton.setSelected(true);
							goodCountButton.setTypeface(Typeface.DEFAULT);
							newestButton.setTypeface(Typeface.DEFAULT);
							nameButton.setTypeface(Typeface.DEFAULT_BOLD);
							break;
					}
				}
				break;
		}
	}
	
	/**
	 * Moves the list toward its saved offset: a saved offset beyond the threshold only lifts a
	 * list sitting below the threshold up to it, while one within the threshold moves the list to
	 * exactly the saved offset. With the threshold at 0 and the list at -40, a saved 0 gives moveY
	 * 40.
	 */
	private void restoreScrollPosition(int pagePos, TrackingListView listView) {
		int moveY = 0;
		
		if (scrollOffsets[pagePos] > scrollOffsetThreshold) {
			if (listView.getScrollPositionY() < scrollOffsetThreshold) {
				moveY = scrollOffsetThreshold - listView.getScrollPositionY();
			}
		}
		else {
			moveY = scrollOffsets[pagePos] - listView.getScrollPositionY();
		}
		
		if (moveY != 0) {
			// scrollListBy exists only from KitKat; older releases use the helper with the negated
			// distance.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				listView.scrollListBy(moveY);
			}
			else {
				int x = -moveY;
				UserSession.trackMotionScroll(listView, x, x);
			}
		}
	}
	//endregion sub-methods


	//region utility methods
	private void addEventListeners() {
		// Registers for the same two events that removeEventListeners drops in onDestroy.
		EventManager eventManager = EventManager.getInstance();
		
		eventManager.addEventListener(10, this);
		eventManager.addEventListener(11, this);
	}

	private void removeEventListeners() {
		EventManager eventManager = EventManager.getInstance();
		
		eventManager.removeEventListener(10, this);
		eventManager.removeEventListener(11, this);
	}
	//endregion utility methods
	
	
	//region inner classes, interfaces
	private class ServerRecommendPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Set when logging found the adapter on the wrong page; cleared once a later primary-item
		 * change logs successfully.
		 */
		private boolean needsUpdate = false;
		/**
		 * Stays -1 until the first primary item is set, so no page matches before then.
		 */
		private int realPosition = -1;
		private Fragment primaryFragment = null;
		
		public ServerRecommendPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the fragment in its own transaction, allowing state loss, so a revisited
			// page gets a fresh fragment built from the saved scroll offset and sort type.
			if (object != null) {
				FragmentManager manager = ((Fragment)object).getFragmentManager();
				if (manager != null) {
					FragmentTransaction transaction = manager.beginTransaction();
					if (transaction != null) {
						transaction.remove((Fragment)object);
						transaction.commitAllowingStateLoss();
					}
				}
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position) {
        	// Maps the pager position to a real tab index with LoopViewPager before indexing
        	// tabTypes and both per-tab arrays.
        	position = LoopViewPager.toRealPosition(position, getCount());
			Fragment fragment = new TitleListFragment();
			((TitleListFragment)fragment).setOnListItemClickListener(ServerRecommendActivity.this);
			((TitleListFragment)fragment).setOnExtraClickListener(ServerRecommendActivity.this);
			((TitleListFragment)fragment).setOnScrollListener(ServerRecommendActivity.this);
			((TitleListFragment)fragment).setOnContentListListener(ServerRecommendActivity.this);

			Bundle bundle = new Bundle();
			bundle.putInt("content_list_type", 1052672);
			bundle.putInt("title_content_type", tabTypes.get(position).intValue());
			bundle.putInt("content_list_page_index", position);
			// A rebuilt fragment starts at the page's last recorded scroll offset.
			bundle.putInt("content_list_extra_offset_y", scrollOffsets[position]);

			if (sortTypes != null && position < sortTypes.length) {
				bundle.putInt("content_list_sort_type", sortTypes[position]);
			}

			fragment.setArguments(bundle);
			
			return fragment;
		}

		@Override
		public int getCount() {
			// Follows the tab bar's item count, so the pages track the tabs set in
			// loginWithDefaults.
			return tabBar.getTabBarChildCount();
		}
		
		@Override
		public int getItemPosition(Object object) {
		    // Keeps existing fragments in place when the data set is notified as changed.
		    return POSITION_UNCHANGED;
		}
		
		@Override
		public long getItemId(int position) {
	        return super.getItemId(position);
	    }

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			
			Fragment fragment = (Fragment) object;
			if (fragment != primaryFragment) {
				realPosition = LoopViewPager.toRealPosition(position, getCount());
				primaryFragment = fragment;
				if (needsUpdate) {
					// A pending log is cleared only when retryRegisterGuest succeeds, so a failed
					// retry is tried again on the next change.
					if (retryRegisterGuest()) {
						needsUpdate = false;
					}
				}
			}
		}
		
		public Fragment getCurrentPrimaryItem() {
			return primaryFragment;
		}
		
		public int getCurrentPagePosition() {
			return realPosition;
		}
		
		public void needUpdatePage() {
			needsUpdate = true;
		}
	}
	//endregion inner classes, interfaces
}
