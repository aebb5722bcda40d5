/*
 * Hosts the per-content-type sub home screen: a top tab bar of sections, a local sub tab bar for
 * the ranking section, a fragment area in R.id.sub_scroller, a move-to-top button, a fixed charge
 * purchase banner and an adult status overlay. contentType, read from the intent and later
 * switched through changeContentTypeWithOption, picks the tab set, the action bar titles and the
 * type-specific event registered. Tab changes go through onItemClick or showFragment, which
 * replace the fragment and update currentTabId, currentItemIndex, fixedChargeId and tabPosition.
 * They then refresh the sub tab selection, the banner and the overlay. EventManager events and
 * scroll callbacks drive later refreshes on the UI thread, and onDestroy unregisters events and
 * drops view references before the base class finishes.
 */
package com.pridalio.comico.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.ItemContainerVO;
import com.pridalio.comico.data.ItemVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.fragment.ContentListFragment;
import com.pridalio.comico.fragment.EventBlockListFragment;
import com.pridalio.comico.fragment.MissionTabFragment;
import com.pridalio.comico.fragment.PackageListFragment;
import com.pridalio.comico.fragment.RankingListFragment;
import com.pridalio.comico.fragment.RecommendListFragment;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader2;
import com.pridalio.comico.manager.ImageLoaderManager2;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.BackgroundWorker;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VerticalScrollView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Serves as its own listener for top tab clicks, action bar clicks, home-tab scrolling and ranking
 * page changes. Fixed charge list scrolling and local sub tab clicks go to the separate
 * scrollListener and rankingTabListener fields instead.
 */
public class SubHomeActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
		View.OnClickListener, EventManager.EventListener,
		ComicoActionBar.ItemClickListener,
		ComicoActionBar.TitleMenuItemClickListener,
		RollingTabBar.ItemClickListener, ContentListCallback, ScrollListener,
		ShareListener {
	/**
	 * Same key that readIntentExtras reads for the id of the first tab to open.
	 */
	public static final String SUBHOME_INDEX_ID = "sub_home_index_id";
	/**
	 * Same key that readIntentExtras reads for the inner page id. On the fixed charge tab,
	 * changeContentTypeWithOption reads it as a string that holds an item id.
	 */
	public static final String SUBHOME_INNER_POSITION_ID = "sub_home_inner_id";

	private final String TAG = SubHomeActivity.class.getSimpleName();

	/**
	 * Stays 0 when the intent carries no extras and -1 when the extras lack the key. After
	 * creation it changes only in changeContentTypeWithOption, which re-registers events around
	 * the change.
	 */
	private int contentType;
	/**
	 * Tab id requested by the intent. refreshPaycoAuthState opens it once when it is positive and
	 * then resets it to -1.
	 */
	private int subHomeIndexId = -1;
	/**
	 * Id of the tab whose fragment is shown. -1 means none, which makes the next onItemClick
	 * rebuild even when it is asked for the same id.
	 */
	private int currentTabId = -1;
	/**
	 * Index into tabIdList of the selected top tab. Index 0 is the home entry that
	 * addEventListeners inserts, so fixed charge items count from 1.
	 */
	private int currentItemIndex = 0;
	/**
	 * Selected page of the local sub tab bar or pager. refreshUserData marks the child at this
	 * index, and the move-to-top margin grows when it is above 0 on fixed charge content.
	 */
	private int tabPosition;
	/**
	 * One-shot inner page id for the free, adult, kids or genre list. The first fragment that uses
	 * it consumes it and resets it to -1.
	 */
	private int subHomeInnerId;
	/**
	 * One-shot package id for the package tab, reset to -1 once passed to a fragment.
	 */
	private int packageId;
	/**
	 * One-shot extra for the recommend, event or home fragment, reset to -1 after use.
	 */
	private int extraEtc;
	/**
	 * Item id of the fixed charge tab on screen, or -1 on any other tab. The banner and the adult
	 * overlay look up their item by it.
	 */
	private int fixedChargeId = -1;
	/**
	 * Fixed charge item id from the intent, read only for content type 6. refreshPaycoAuthState
	 * uses it once as the first tab's data.
	 */
	private int intentFixedChargeId = -1;
	/**
	 * True only while loginWithStoredToken(true) has shown an existing banner. scrollListener
	 * hides and re-shows the banner only while this is set.
	 */
	private boolean bannerVisible = false;
	/**
	 * Set when a logged-out user taps the banner. Event 2102 resumes the purchase and events 12
	 * and 13 cancel it.
	 */
	private boolean pendingLoginAction = false;
	/**
	 * Category code passed to the adult, kids and genre lists. readIntentExtras sets it only for
	 * the genre tab.
	 */
	private String categoryCode = null;
	/**
	 * Last offset given to onScroll.
	 */
	private int scrollOffset;

	/**
	 * Top tab ids in tab bar order with home inserted at 0. On fixed charge content every entry
	 * after home is the same fixed charge id.
	 */
	private ArrayList<Integer> tabIdList;
	/**
	 * Ids of the local sub tabs, built by setupLocalTabBar for the ranking tab. rankingTabListener
	 * maps a clicked id to its page index through this list.
	 */
	private ArrayList<Integer> rankingTabIds;
	/**
	 * Looked up by rankingTabListener to map a genre code to a page. While it is null, genre sub
	 * tab clicks are ignored.
	 */
	private ArrayList<String> genreCodeList;

	private ComicoActionBar actionBar;
	private RollingTabBar tabBar;
	private RollingTabBar subTabBar;
	private View moveToTopButton;
	private ViewGroup bannerContainer;
	private View tabBarSeparator;
	private View subTabBarSeparatorTop;
	private View subTabBarSeparatorBottom;
	private View subTabBarSeparatorBottomLine;
	private Fragment currentFragment;
	private View adultStatusInfoContainer;
	private TextView adultStatusDescription;
	private TextView adultStatusInfoButton;
	private TextView adultStatusBackButton;
	private TextView adultStatusLoginButton;

	/**
	 * Deep link values that readIntentExtras stores in main mode and onItemClick forwards once to
	 * the home fragment. -1 and null mean absent, and each one except extraAdult is reset after it
	 * is forwarded.
	 */
	private int titleId = -1;
	private int articleId = -1;
	private int deepLinkTitleId = -1;
	private int deepLinkArticleId = -1;
	private int extraMoveToId = -1;
	private int genreId = -1;
	private int recommendId = -1;
	private int eventId = -1;
	private boolean extraAdult = false;
	private String deepLinkPageId = null;
	private String deepLinkFixedChargeId = null;

	/**
	 * Window in which a second back press on the home tab exits in main mode.
	 */
	private final int exitToastDelay = 2000; // in ms
	/**
	 * True between the first back press on the home tab and either the second press or
	 * resetExitRunnable.
	 */
	private boolean exitPending = false;
	private Toast exitToast = null;
	/**
	 * Posted after the first back press. If no second press comes within exitToastDelay, it closes
	 * the exit window.
	 */
	private Runnable resetExitRunnable = new Runnable() {
		@Override
		public void run() {
			exitPending = false;
			exitToast = null;
		}
	};

	private View.OnClickListener logoClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * Main-looper handler that carries resetExitRunnable and the delayed overlay refresh from
	 * onItemClick.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Handles clicks on the local sub tab bar; setupLocalTabBar also calls it directly to apply
	 * tabPosition. The outer switch picks the cast, so currentFragment must be a
	 * RankingListFragment on the ranking tab and a ContentListFragment on the fixed charge tab.
	 * Each handled click sets tabPosition, reselects the child and turns the fragment's pager to
	 * that page.
	 */
	private RollingTabBar.ItemClickListener rankingTabListener = new RollingTabBar.ItemClickListener() {
		@Override
		public void onItemClick(int id, String data) {
			switch (currentTabId) {
			case R.id.button_sub_tab_bar_ranking:
				switch (id) {
				case R.id.button_ranking_all:
				case R.id.button_ranking_male:
				case R.id.button_ranking_female:
					// indexOf matches the boxed id by equals, and an id missing from rankingTabIds
					// gives -1.
					tabPosition = rankingTabIds.indexOf(new Integer(id));
					refreshUserData();
					((RankingListFragment) currentFragment)
							.setCurrentPage(tabPosition);
				}

				break;
			case R.id.button_sub_tab_bar_fixed_charge_menu:
				switch (id) {
				case R.id.button_local_tab_bar_ranking:
				case R.id.button_local_tab_bar_fixed_charge_category:
					tabPosition = rankingTabIds.indexOf(new Integer(id));
					refreshUserData();
					((ContentListFragment) currentFragment)
							.setCurrentPage(tabPosition);
					break;
				// Genre sub tabs are matched by the code in data rather than by id. An unknown
				// code gives index -1 and leaves the page unchanged.
				case R.id.button_local_tab_bar_fixed_charge_genre:

					if (genreCodeList != null) {
						int idx = genreCodeList.indexOf(data);
						if (idx >= 0) {
							tabPosition = idx;
							refreshUserData();

							((ContentListFragment) currentFragment)
									.setCurrentPage(tabPosition);
						}
					}

					break;
				default:
					break;
				}
			default:
				break;
			}
		}
	};

	/**
	 * Acts only when the model knows fixedChargeId and that item is not in use yet. A logged-out
	 * user gets the login popup and pendingLoginAction is set. When event 2102 arrives while the
	 * flag is still set, onEvent calls this listener again with a null view, which the body never
	 * reads.
	 */
	private View.OnClickListener fixedChargeBannerClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ComicoApplication app = (ComicoApplication) getApplicationContext();
			ComicoModel model = app.getModel();

			if (model != null) {
				FixedChargePriceVO item = model
						.getFixedChargeItemById(fixedChargeId);

				if (item != null && !item.onUse()) {
					if (!AppConstants.IS_LOGGED_IN) {
						pendingLoginAction = true;
						showLoginPopup();
					} else {
						UserSession.runFixedCharge(SubHomeActivity.this,
								item.getItemId());
					}
				}
			}
		}
	};

	/**
	 * Fades the move-to-top button in over 1400 ms. onScroll posts it 300 ms after each call whose
	 * offset is above 0.
	 */
	private Runnable showMoveTopRunnable = new Runnable() {
		@Override
		public void run() {
			if (moveToTopButton != null) {
				moveToTopButton.setVisibility(View.VISIBLE);
				moveToTopButton.setAlpha(0.0f);
				moveToTopButton.animate().alpha(1.0f).setDuration(1400).start();
			}
		}
	};
	/**
	 * Fades the banner in over 800 ms after the delay posted by scrollListener (200 ms) or
	 * loginWithStoredToken (300 ms).
	 */
	private Runnable showBannerRunnable = new Runnable() {
		@Override
		public void run() {
			if (bannerContainer != null) {
				bannerContainer.setVisibility(View.VISIBLE);
				bannerContainer.setAlpha(0.0f);
				bannerContainer.animate().alpha(1.0f).setDuration(800).start();
			}
		}
	};
	/**
	 * Given to fixed charge list fragments. While the banner is shown, every change of offset
	 * hides it and restarts the 200 ms delay. With offsets 0, 40 and 80 arriving 50 ms apart, the
	 * banner reappears 200 ms after the 80 arrives.
	 */
	private ScrollListener scrollListener = new ScrollListener() {
		// Starts at -1 so the first reported offset of 0 or more always counts as a change.
		private int lastOffset = -1;

		@Override
		public void onSpringBack(int position, int offset) {
		}

		@Override
		public void onScrollStateChange(int position, int state) {
			// Nothing in use.

		}

		@Override
		public void onScroll(int position, int offset) {
			if (bannerVisible && lastOffset != offset) {
				lastOffset = offset;

				bannerContainer.removeCallbacks(showBannerRunnable);
				bannerContainer.setVisibility(View.INVISIBLE);
				bannerContainer.postDelayed(showBannerRunnable, 200);

				updateFixedChargeBanner();
			}
		}
	};
	/**
	 * Pager listener for the fixed charge tab's local pages. It records the page in tabPosition,
	 * reselects its sub tab, and on the category page swaps the bottom separator for the thin
	 * line.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int pagePosition, float offset,
				int offsetPixels) {
			// Not in use.
		}

		@Override
		public void onPageSelected(int position) {
			if (currentTabId == R.id.button_sub_tab_bar_fixed_charge_menu) {
				tabPosition = position;
				refreshUserData();

				if (rankingTabIds != null && position <= rankingTabIds.size()) {
					if (rankingTabIds.get(position) == R.id.button_local_tab_bar_fixed_charge_category) {
						subTabBarSeparatorBottom.setVisibility(View.GONE);
						subTabBarSeparatorBottomLine
								.setVisibility(View.VISIBLE);
					} else {
						subTabBarSeparatorBottom.setVisibility(View.VISIBLE);
						subTabBarSeparatorBottomLine.setVisibility(View.GONE);
					}
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Not in use.
		}
	};

	/**
	 * Reads the intent before building views because contentType decides which setup runs. For
	 * fixed charge content whose menu list is not loaded, only the request is made here. The
	 * handler for event 2103 in onEvent later runs the view setup, action bar and overlay steps.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// In main mode the launcher badge is reset to 0 on every creation.
		if (AppConfig.useSubHomeAsMain()) {
			resetAppBadge();
		}

		readIntentExtras(getIntent());

		setContentView(R.layout.sub_home_activity);

		ComicoApplication app = (ComicoApplication) getApplicationContext();
		ComicoModel model = app.getModel();

		// Content type 6 is the fixed charge content.
		if (contentType == 6 && model.getFixedChargeMenuList() == null) {
			model.requestFixedChargeMenuList();
		} else {
			// Binds the views and opens the first tab; applyUserLocale needs actionBar, which this
			// binds.
			refreshPaycoAuthState();
			applyUserLocale();
		}

		// Registration uses the contentType just read, and unregisterEventListeners relies on the
		// same value.
		registerEventListeners();

		// Sets the overlay for the first tab. It does nothing while the overlay views are unbound,
		// as on the path that only requests the menu list.
		retryRegisterGuest();
	}

	/**
	 * In main mode every resume calls the model's setInitialize and requestPartnershipInfo.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (AppConfig.useSubHomeAsMain()) {
			ComicoApplication app = (ComicoApplication) getApplicationContext();
			ComicoModel model = app.getModel();

			if (model != null) {
				model.setInitialize();
				model.requestPartnershipInfo();
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters first, while contentType still names the type-specific event registered for
		// it.
		unregisterEventListeners();

		releaseViews();

		ComicoApplication app = (ComicoApplication) getApplicationContext();
		ComicoModel model = app.getModel();

		// Only in main mode does closing this screen also clean up the model, stop the background
		// worker and image loaders, and clear the image disk cache.
		if (AppConfig.useSubHomeAsMain()) {
			if (model != null) {
				model.cleanUp();
			}

			BackgroundWorker.stopWorker();

			ImageLoader2.getInstance().stop();
			ImageManager.getInstance().stop();
			ImageManager.getInstance().clearDiskCache();
			ImageLoaderManager2.getInstance().stop();
		}

		// The tag-filtered title lists for this content type are cleared in every mode.
		if (model != null) {
			model.clearTitleWithTagList(contentType);
			model.clearAdultTitleWithTagList(contentType);
		}

		super.onDestroy();
	}

	/**
	 * Every view change here is posted through runOnUiThread. Cases 12, 13 and 55 only clear a
	 * flag or finish, so they act directly.
	 */
	@Override
	public void onEvent(int id, EventManager.EventData data) {
		super.onEvent(id, data);

		switch (id) {
		// Refreshes the banner, then goes on into cases 10 and 2056, which re-check the adult
		// overlay.
		case 11:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateFixedChargeBanner();
				}
			});
			// falls through
		case 10:
		case 2056:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					retryRegisterGuest();
				}
			});
			break;
		// Both events drop a purchase that was waiting on login, so a later 2102 does not reopen
		// it.
		case 12:
		case 13:
			pendingLoginAction = false;
			break;
		// Unregisters before finish so no further events reach the closing activity.
		case 55:

			unregisterEventListeners();
			finish();

			break;
		// optionList holds boxed item ids. When one equals the shown fixedChargeId, the local tab
		// bar for the fixed charge tab is rebuilt. The inner break leaves only the loop, so the
		// rebuild is posted at most once per event.
		case 2099:
			if (data.optionList == null || data.optionList.size() <= 0) {
				break;
			}

			for (Object itemId : data.optionList) {
				if (((Integer) itemId).intValue() == fixedChargeId) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setupLocalTabBar(R.id.button_sub_tab_bar_fixed_charge_menu);
						}
					});

					break;
				}
			}

			break;
		// Refreshes the banner and resumes a purchase that was waiting on login. The flag is
		// cleared first so the purchase runs only once.
		case 2102:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateFixedChargeBanner();

					if (pendingLoginAction) {
						pendingLoginAction = false;

						fixedChargeBannerClickListener.onClick(null);
					}
				}
			});
			break;
		// Runs the same view setup onCreate runs when the menu list is already loaded, then
		// reselects the current tab, rebuilds the action bar and re-checks the overlay.
		case 2103:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshPaycoAuthState();

					selectTab(currentItemIndex);

					applyUserLocale();
					retryRegisterGuest();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void onScrollStateChange(int position, int state) {
		// Not in use.
	}

	@Override
	public void onSpringBack(int position, int offset) {
		// Not in use.
	}

	/**
	 * Called by the home tab fragment and with (0, 0) after each tab change. An offset above 0
	 * hides the move-to-top button and fades it back in 300 ms after the last call; an offset of 0
	 * or less keeps it hidden. On fixed charge content with a banner, the home tab hides the
	 * banner and every other tab shows it.
	 */
	@Override
	public void onScroll(int position, int offset) {
		if (offset <= 0) {
			moveToTopButton.removeCallbacks(showMoveTopRunnable);
			moveToTopButton.setVisibility(View.INVISIBLE);
		} else {
			moveToTopButton.removeCallbacks(showMoveTopRunnable);
			moveToTopButton.setVisibility(View.INVISIBLE);
			moveToTopButton.postDelayed(showMoveTopRunnable, 300);
		}
		scrollOffset = offset;

		if (contentType == 6 && bannerContainer != null) {
			switch (currentTabId) {
			case R.id.button_sub_tab_bar_home:
				loginWithStoredToken(false);

				break;
			default:
				loginWithStoredToken(true);

				break;
			}
		}
	}

	/**
	 * Forwards the share request unchanged to dispatchAction.
	 */
	@Override
	public void onShare(int where, Object data) {
		dispatchAction(where, data);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		switch (id) {
		// Logs the click under the home type mapped from contentType, then dispatches event 1004
		// through EventManager.
		case R.id.sub_move_to_top: {
			ActionLogger.clicked(getApplicationContext(),
					ActionLogger.getHomeTypeByContentType(contentType),
					"toTop");
			EventManager.getInstance().dispatcher(1004);
			break;

		}
		// Both overlay buttons start the adult check. The login variant is the one shown to
		// logged-out users.
		case R.id.subhome_adult_status_info_button:
		case R.id.subhome_adult_status_login_button:
			requestCheckAdultDirectly();

			break;
		// Leaves the screen from the overlay's back button.
		case R.id.subhome_adult_status_back_button:
			finish();

			break;
		default:
			break;
		}
	}

	/**
	 * Top tab click, also called by code to switch tabs. It does nothing until addEventListeners
	 * has built tabIdList, and nothing when the same tab and the same fixed charge item are
	 * already shown. Otherwise it builds the tab's fragment and arguments, resets the local bars,
	 * replaces the fragment and reselects the tab. Last, it refreshes the overlay, the sub tab
	 * selection and the scroll-dependent views.
	 */
	@Override
	public void onItemClick(int id, String data) {
		if (tabIdList == null) {
			return;
		}

		int fixedChargeId;

		// On the fixed charge tab, data carries the item id as a decimal string, and
		// Integer.parseInt throws on anything else. For every other tab, both the field and the
		// local become -1, so the check below reduces to whether the tab id changed.
		if (id == R.id.button_sub_tab_bar_fixed_charge_menu && data != null) {
			fixedChargeId = Integer.parseInt(data);
		} else {
			this.fixedChargeId = -1;
			fixedChargeId = -1;
		}

		Fragment fragment = null;
		Bundle args = new Bundle();

		if (id != currentTabId || fixedChargeId != this.fixedChargeId) {

			currentTabId = id;
			this.fixedChargeId = fixedChargeId;

			// All fixed charge tabs share one id, so the index comes from matching the item id in
			// the model's menu list. idx starts at 1 because home sits at 0 in tabIdList. For
			// items [101, 205, 310] and data "205", currentItemIndex becomes 2; with no match the
			// old index stays. Any other id is looked up directly and gives -1 if the tab set
			// lacks it.
			if (data != null
					&& id == R.id.button_sub_tab_bar_fixed_charge_menu) {
				ComicoApplication app = (ComicoApplication) getApplicationContext();
				ComicoModel model = app.getModel();

				if (model != null) {
					ItemContainerVO container = model.getFixedChargeMenuList();

					if (container != null) {
						ArrayList<ItemVO> itemList = container.getListAll();

						if (itemList != null) {
							int idx = 1;

							for (ItemVO item : itemList) {
								if (item.getItemId() == Integer.parseInt(data)) {
									currentItemIndex = idx;
									break;
								}

								++idx;
							}

						}
					}
				}

			} else
				currentItemIndex = tabIdList.indexOf(new Integer(id));

			// All local bars and separators start hidden. Only the ranking case turns the sub tab
			// bar back on.
			subTabBar.setVisibility(View.GONE);
			subTabBarSeparatorTop.setVisibility(View.GONE);
			subTabBarSeparatorBottom.setVisibility(View.GONE);
			subTabBarSeparatorBottomLine.setVisibility(View.GONE);

			switch (id) {
			// Shows the purchase banner and gives the list scrollListener, so the banner hides
			// while the list moves. Only this case, ranking and package store the fragment in
			// currentFragment, which the casts in rankingTabListener, onBackPressed and
			// onNavigationClick depend on.
			case R.id.button_sub_tab_bar_fixed_charge_menu:
				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(true);
				fragment = new ContentListFragment();

				((ContentListFragment) fragment)
						.setOnScrollListener(scrollListener);

				args.putInt("title_content_type", 6);
				args.putInt("content_list_type", 1179904);

				// A negative item id is left out, so the list receives no fixed_charge_id.
				if (fixedChargeId >= 0) {
					args.putInt("fixed_charge_id", fixedChargeId);
				}

				fragment.setArguments(args);

				currentFragment = fragment;

				break;
			case R.id.button_sub_tab_bar_day_of_week: {
				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				// Opens the day-of-week list at the page index that UserSession.getDayOfWeekIndex
				// returns.
				int idx = UserSession.getDayOfWeekIndex();

				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1048585);
				args.putInt("content_list_page_index", idx);
				args.putInt("title_content_type", contentType);

				fragment.setArguments(args);

				break;
			}
			case R.id.button_sub_tab_bar_finish:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1048577);
				args.putInt("title_content_type", contentType);

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_ranking:

				tabBarSeparator.setVisibility(View.VISIBLE);

				loginWithStoredToken(false);

				// No local tab bar for adult (5) and kids (7) content.
				if (contentType != 5 && contentType != 7) {
					subTabBar.setVisibility(View.VISIBLE);

					// Resets to the first local page so setupLocalTabBar selects the first ranking
					// sub tab.
					tabPosition = 0;
					subTabBarSeparatorBottom.setVisibility(View.VISIBLE);
				}

				fragment = new RankingListFragment();

				((RankingListFragment) fragment).setOnPageChangeListener(this);

				args.putInt("content_list_type", 1114123);
				args.putInt("title_content_type", contentType);

				fragment.setArguments(args);

				currentFragment = fragment;

				break;
			case R.id.button_sub_tab_bar_recommend: {

				tabBarSeparator.setVisibility(View.VISIBLE);

				loginWithStoredToken(false);

				fragment = new RecommendListFragment();

				args.putInt("content_list_type", 1114124);
				args.putInt("title_content_type", contentType);

				// Consumed once, so a later visit to this tab opens the plain recommend list.
				if (extraEtc >= 0) {
					args.putInt("extra_etc", extraEtc);
					extraEtc = -1;
				}

				fragment.setArguments(args);

				break;
			}
			case R.id.button_sub_tab_bar_best_seller:
				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);
				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1048586);
				args.putInt("title_content_type", contentType);

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_new:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1048579);
				args.putInt("title_content_type", contentType);

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_package: {
				tabBarSeparator.setVisibility(View.VISIBLE);

				loginWithStoredToken(false);

				fragment = new PackageListFragment();

				args.putInt("content_list_type", 1114124);
				args.putInt("title_content_type", contentType);

				// Consumed once, so a later visit to this tab opens the package list without a
				// focused package.
				if (packageId >= 0) {
					args.putInt("package_id", packageId);
					packageId = -1;
				}

				fragment.setArguments(args);

				currentFragment = fragment;

				break;
			}
			case R.id.button_sub_tab_bar_free:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);
				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1048584);
				args.putInt("title_content_type", contentType);

				// Consumed once, so a later visit to this tab opens the list at its default page.
				if (subHomeInnerId >= 0) {
					args.putInt("content_list_page_id", subHomeInnerId);
					subHomeInnerId = -1;
				}

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_on_publish:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1048578);
				args.putInt("title_content_type", contentType);

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_adult:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1179661);
				args.putInt("title_content_type", contentType);

				if (subHomeInnerId >= 0) {
					args.putInt("content_list_page_id", subHomeInnerId);
					subHomeInnerId = -1;
				}

				args.putString("category_code", categoryCode);

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_kids:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1179663);
				args.putInt("title_content_type", contentType);

				if (subHomeInnerId >= 0) {
					args.putInt("content_list_page_id", subHomeInnerId);
					subHomeInnerId = -1;
				}

				args.putString("category_code", categoryCode);

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_home:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new MissionTabFragment();

				((MissionTabFragment) fragment).setOnScrollListener(this);

				args.putInt("title_content_type", contentType);

				// Deep link values reach only the home fragment and only in main mode. Each one
				// except extraAdult is then reset, so a later return to home does not replay them.
				if (AppConfig.useSubHomeAsMain()) {

					if (titleId >= 0)
						args.putInt("title_id", titleId);

					if (articleId >= 0)
						args.putInt("article_id", articleId);

					if (extraMoveToId >= 0)
						args.putInt("extra_move_to_id", extraMoveToId);

					if (deepLinkTitleId >= 0)
						args.putInt("deep_link_title_id", deepLinkTitleId);

					if (deepLinkArticleId >= 0)
						args.putInt("deep_link_article_id", deepLinkArticleId);

					if (eventId >= 0)
						args.putInt("event_id", eventId);

					if (genreId >= 0)
						args.putInt("genre_id", genreId);

					if (recommendId >= 0)
						args.putInt("recommend_id", recommendId);

					if (extraEtc >= 0)
						args.putInt("extra_etc", extraEtc);

					if (deepLinkPageId != null && deepLinkPageId.length() > 0)
						args.putString("deep_link_page_id", deepLinkPageId);

					if (deepLinkFixedChargeId != null
							&& deepLinkFixedChargeId.length() > 0) {
						args.putString("deep_link_fixed_charge_id",
								deepLinkFixedChargeId);
					}

					args.putBoolean("extra_adult", extraAdult);

					titleId = -1;
					articleId = -1;
					extraMoveToId = -1;
					deepLinkTitleId = -1;
					deepLinkArticleId = -1;
					eventId = -1;
					genreId = -1;
					recommendId = -1;
					extraEtc = -1;

					deepLinkPageId = null;
					deepLinkFixedChargeId = null;
				}

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_event:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new EventBlockListFragment();

				args.putInt("block_list_type", 65537);
				args.putInt("title_content_type", contentType);

				if (extraEtc >= 0) {
					args.putInt("extra_etc", extraEtc);
					extraEtc = -1;
				}

				fragment.setArguments(args);

				break;
			case R.id.button_sub_tab_bar_genre:

				tabBarSeparator.setVisibility(View.GONE);

				loginWithStoredToken(false);

				fragment = new ContentListFragment();

				args.putInt("content_list_type", 1179652);
				args.putInt("title_content_type", contentType);

				if (subHomeInnerId >= 0) {
					args.putInt("content_list_page_id", subHomeInnerId);
					subHomeInnerId = -1;
				}

				args.putString("category_code", categoryCode);

				fragment.setArguments(args);

				break;
			default:

				break;
			}

			// Fills the sub tab bar only for the ranking id; for any other id it does nothing.
			setupLocalTabBar(id);

			if (fragment != null) {
				FragmentManager fragmnetManager = getSupportFragmentManager();
				FragmentTransaction fragmentTransaction = fragmnetManager
						.beginTransaction();
				fragmentTransaction
						.replace(R.id.sub_scroller, fragment);
				// commitAllowingStateLoss lets the replace run even after the activity state has
				// been saved, at the cost of losing it if that state is restored.
				fragmentTransaction.commitAllowingStateLoss();
			}

			selectTab(currentItemIndex);

			// The adult and fixed charge tabs re-check the overlay at once, while every other tab
			// posts the check 100 ms later on handler.
			if (id != R.id.button_sub_tab_bar_adult
					&& id != R.id.button_sub_tab_bar_fixed_charge_menu) {
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						retryRegisterGuest();
					}
				}, 100);
			} else {
				retryRegisterGuest();
			}

			// Marks the sub tab at tabPosition, except on adult content (type 5), where the
			// ranking tab is left unmarked.
			switch (id) {
			case R.id.button_sub_tab_bar_ranking:

				if (contentType != 5) {
					refreshUserData();
				}
				break;
			case R.id.button_sub_tab_bar_fixed_charge_menu:
				refreshUserData();
				break;
			}

			// Hides the move-to-top button and, on fixed charge content, sets the banner for the
			// new tab.
			onScroll(0, 0);
		}
	}

	@Override
	public void updateScrollOffsetManually(int position,
			TrackingListView listView, int scrollOffset, boolean smoothScroll) {
		// Not in use.
	}

	@Override
	public void updateScrollOffsetManually(int position,
			VerticalScrollView scrollView, int scrollOffset,
			boolean smoothScroll) {
		// Not in use.
	}

	@Override
	public void forceUpdateScrollOffset(int offset, int listHandle) {
		// Not in use.
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// Not in use.
	}

	@Override
	public ArrayList<JsonModel> getListDataForType(int type) {

		// Not in use.
		return null;
	}

	@Override
	public ArrayList<JsonModel> getSaleEventForType(int type) {

		// Not in use.
		return null;
	}

	@Override
	public void onChangeSelectMode(boolean selectMode) {

		// Not in use.
	}

	@Override
	public void onChangeSortType(int type, int sortType, int sortOrder) {
		// Not in use.
	}

	@Override
	public void onChangeAdultContentSortType(int type, int sortType,
			int sortOrder) {
		// Not in use.
	}

	@Override
	public void onChangeFixedChargeContentSortType(int type, int sortType,
			int sortOrder) {
		// Not in use
	}

	@Override
	public void onChangeContentSortCompleteType(int type, int sortType,
			boolean isComplete) {
		// Not in use.
	}

	@Override
	public void onChangeContentSortKidsType(int type, int sortType,
			boolean isFree, boolean isAdultKids) {
		// Not in use.
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// Not in use.
	}

	/**
	 * The ranking fragment receives this activity as its page listener. This stores the page,
	 * updates the move-to-top margin and, on the ranking tab, reselects the matching sub tab.
	 */
	@Override
	public void onPageSelected(int position) {
		tabPosition = position;

		loginWithStoredTokenDefault();

		switch (currentTabId) {
		case R.id.button_sub_tab_bar_ranking:
			refreshUserData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Not in use.
	}

	/**
	 * tabBar and actionBar are bound by refreshPaycoAuthState and nulled by releaseViews, so both
	 * getters return null outside that span.
	 */
	@Override
	public RollingTabBar getTabBar() {

		return tabBar;
	}

	@Override
	protected ComicoActionBar getComicoActionBar() {
		return actionBar;
	}

	@Override
	public void onBackPressed() {
		int id = R.id.button_sub_tab_bar_home;

		// Any tab other than home goes back to home first and scrolls the tab bar to its start. A
		// package tab in select mode only cancels that selection and stays.
		if (currentTabId != id) {
			// Casts currentFragment to PackageListFragment, relying on the package tab having
			// stored it there.
			if (currentTabId == R.id.button_sub_tab_bar_package
					&& currentFragment != null) {
				boolean result = ((PackageListFragment) currentFragment)
						.isSelectMode();

				if (result) {
					((PackageListFragment) currentFragment).cancelPurchase();
				} else {
					onItemClick(id, null);

					if (tabBar != null) {
						tabBar.scrollToIndex(0);
					}
				}
			} else {
				onItemClick(id, null);

				if (tabBar != null) {
					tabBar.scrollToIndex(0);
				}
			}
		} else {
			// On the home tab in main mode it takes two presses within exitToastDelay. The first
			// shows a toast and arms resetExitRunnable; the second cancels both and finishes.
			// Outside main mode the first press finishes.
			if (AppConfig.useSubHomeAsMain()) {
				if (!exitPending) {
					exitPending = true;

					String strExitMessage = getResources().getString(
							R.string.toast_finish_app);

					exitToast = Toast.makeText(this, strExitMessage,
							Toast.LENGTH_SHORT);

					if (exitToast != null) {
						exitToast.show();
					}

					// If no second press comes, resetExitRunnable clears the window after 2000 ms.
					handler.postDelayed(resetExitRunnable, exitToastDelay);

					return;
				} else {
					if (exitToast != null) {
						exitToast.cancel();
						exitToast = null;
					}

					// Removing the pending reset keeps it from running once this press has started
					// the exit.
					handler.removeCallbacks(resetExitRunnable);

					// Double check.
					if (exitPending) {
						// Before finishing, a logged-in user's badge is set to the server's new
						// push count (0 when the response lacks "data"). A logged-out user's badge
						// is cleared.
						if (AppConstants.IS_LOGGED_IN) {

							ComicoApplication app = (ComicoApplication) getApplicationContext();
							ComicoModel model = app.getModel();

							// The ternary binds after &&: with the feature off or no model the
							// flag is false, and otherwise it follows model.useAdultContent().
							boolean result = AppConstants.USE_ADULT_FEATURE
									&& model != null ? model
									.useAdultContent() : false;

							ApiRequests.getNewPushCount(this,
									UserSession.getToken(),
									UserSession.getId(), result,
									new ApiCallbacks.PagedObjectCallback() {
										@Override
										public void onError(int code,
												String errorMsg) {
										}

										@Override
										public void onComplete(JSONObject json) {
											int count = 0;

											if (json != null) {
												count = json.optInt("data", 0);
											}

											UserSession.updateAppBadge(
													SubHomeActivity.this, count,
													false);
										}
									});
						} else {
							resetAppBadge();
						}
					}
				}
			}

			super.onBackPressed();
		}
	}

	/**
	 * Logs a GNB click with the old and chosen types, then rebuilds the screen for the chosen type
	 * on its home tab. Choosing the current type changes nothing.
	 */
	@Override
	public void onActionBarTitleMenuItemClick(int id, int selectedContentType) {
		switch (id) {
		case R.id.action_bar_title:

			ActionLogger.clicked(SubHomeActivity.this, contentType,
					"GNB", selectedContentType);

			changeContentTypeWithOption(selectedContentType,
					R.id.button_sub_tab_bar_home, null);

			break;

		default:

			break;
		}
	}

	/**
	 * Bookshelf opens BookShelfActivity; more opens MyHomeActivity for a result with request code
	 * 20002.
	 */
	@Override
	public void onActionBarItemClick(int id) {
		switch (id) {
		case R.id.action_bar_bookshelf: {
			Intent intent = new Intent(SubHomeActivity.this,
					BookShelfActivity.class);
			startActivity(intent);

			break;
		}
		case R.id.action_bar_more:
			Intent intent = new Intent(this, MyHomeActivity.class);
			startActivityForResult(intent, 20002);

			break;
		}
	}

	/**
	 * Returns true only when the package tab is current and in select mode, after cancelling that
	 * selection, so the caller can treat the click as handled. Every other state returns false.
	 */
	@Override
	public boolean onNavigationClick() {
		if (tabIdList == null) {
			return false;
		}

		if (currentItemIndex < 0 || currentItemIndex >= tabIdList.size()) {
			return false;
		}

		if (tabIdList.get(currentItemIndex) != R.id.button_sub_tab_bar_package) {
			return false;
		}

		if (currentFragment == null) {
			return false;
		}

		boolean result = ((PackageListFragment) currentFragment)
				.isSelectMode();

		if (result) {
			((PackageListFragment) currentFragment).cancelPurchase();
		}

		return result;
	}

	/**
	 * Opens the day-of-week list at page index 7. It goes through showFragment, so the fragment is
	 * replaced even when that tab is already current.
	 */
	public void onWebtoonNewBlockClick() {
		Fragment fragment = new ContentListFragment();
		Bundle args = new Bundle();

		args.putInt("content_list_type", 1048585);

		args.putInt("content_list_page_index", 7);
		args.putInt("title_content_type", contentType);

		fragment.setArguments(args);

		showFragment(fragment, R.id.button_sub_tab_bar_day_of_week, null);
	}

	/**
	 * Unlike the other more handlers, this goes through onItemClick, so nothing happens when the
	 * new tab is already shown.
	 */
	public void onAdultNewBlockClick() {
		onItemClick(R.id.button_sub_tab_bar_new, null);
	}

	/**
	 * Opens the recommend list focused on the clicked group by passing its group id as extra_etc.
	 * newGroupVO must be non-null.
	 */
	public void onRecommendMoreClick(final RecommendGroupVO newGroupVO) {
		Fragment fragment = new RecommendListFragment();
		Bundle args = new Bundle();

		args.putInt("content_list_type", 1114124);
		args.putInt("title_content_type", contentType);

		args.putInt("extra_etc", newGroupVO.getGroupId());

		fragment.setArguments(args);

		showFragment(fragment, R.id.button_sub_tab_bar_recommend, null);
	}

	/**
	 * A null group, or a package id of 0 or less, opens the package list without a focused
	 * package.
	 */
	public void onPackageMoreClick(final TitlePackageVO newGroupVO) {
		Fragment fragment = new PackageListFragment();
		Bundle args = new Bundle();

		args.putInt("content_list_type", 1114124);
		args.putInt("title_content_type", contentType);

		if (newGroupVO != null) {

			if (newGroupVO.packageId > 0) {
				args.putInt("package_id", newGroupVO.packageId);
			}
		}

		fragment.setArguments(args);

		showFragment(fragment, R.id.button_sub_tab_bar_package, null);
	}

	/**
	 * Opens the package list focused on vo.packageId. vo must be non-null, and the id is passed
	 * even when it is 0 or negative.
	 */
	public void onPackageItemClick(final TitlePackageVO vo) {
		Fragment fragment = new PackageListFragment();
		Bundle args = new Bundle();

		args.putInt("content_list_type", 1114124);
		args.putInt("title_content_type", contentType);
		args.putInt("package_id", vo.packageId);

		fragment.setArguments(args);

		showFragment(fragment, R.id.button_sub_tab_bar_package, null);
	}

	/**
	 * The contentType parameter shadows the field and serves both for the lookup and for the
	 * fragment argument. A genre must match both code and id; its page index is its position plus
	 * 1, so position 2 opens page 3. A genre id of 0 or less, a null code, a missing list or no
	 * match does nothing.
	 */
	public void onGenreMoreClick(int contentType, String code, int genreId) {
		if (genreId > 0 && code != null) {
			ComicoApplication app = (ComicoApplication) getApplicationContext();
			ComicoModel model = app.getModel();
			ArrayList<ComicoModel.GenreInfo> list = model
					.getRecommendGenreList(contentType);

			if (list != null) {
				int idx = -1;

				for (int i = 0; i < list.size(); i++) {
					ComicoModel.GenreInfo genre = list.get(i);

					if (genre.code.equals(code) && genre.id == genreId) {
						idx = i;
						break;
					}
				}

				if (idx >= 0) {
					Fragment fragment = new ContentListFragment();
					Bundle args = new Bundle();

					args.putInt("content_list_type", 1179652);

					args.putInt("title_content_type", contentType);

					args.putString("category_code", code);

					args.putInt("content_list_page_index", idx + 1);

					fragment.setArguments(args);

					showFragment(fragment, R.id.button_sub_tab_bar_genre, null);
				}
			}
		}
	}

	/**
	 * Opens the free list on its wait-to-free local page.
	 */
	public void onWaitToFreeMoreClick() {
		Fragment fragment = new ContentListFragment();
		Bundle args = new Bundle();

		args.putInt("content_list_type", 1048584);
		args.putInt("content_list_page_id",
				R.id.button_local_tab_bar_wait_to_free);
		args.putInt("title_content_type", contentType);

		fragment.setArguments(args);

		showFragment(fragment, R.id.button_sub_tab_bar_free, null);
	}

	public void onNowFreeMoreClick() {
		Fragment fragment = new ContentListFragment();
		Bundle args = new Bundle();

		args.putInt("content_list_type", 1048584);
		// Adult and kids content open the free service page; every other type opens the total free
		// page.
		args.putInt("content_list_page_id", contentType == 5 || contentType == 7
				? R.id.button_local_tab_bar_free_service : R.id.button_local_tab_bar_total_free);
		args.putInt("title_content_type", contentType);

		fragment.setArguments(args);

		showFragment(fragment, R.id.button_sub_tab_bar_free, null);
	}

	/**
	 * On fixed charge content it opens the list for itemId directly, adding testId as genre_id
	 * when it is 0 or more and code as category_code when set. From any other type it switches to
	 * fixed charge content and sends itemId as a string through sub_home_inner_id. For itemId 42
	 * from type 0, that ends as onItemClick(fixed charge tab, "42").
	 */
	public void onFixedChargeBlockMoreClick(int itemId, String code, int testId) {
		if (contentType == 6) {
			Fragment fragment = new ContentListFragment();
			Bundle args = new Bundle();

			((ContentListFragment) fragment)
					.setOnScrollListener(scrollListener);

			args.putInt("title_content_type", 6);
			args.putInt("content_list_type", 1179904);
			args.putInt("fixed_charge_id", itemId);

			if (testId >= 0) {
				args.putInt("genre_id", testId);
			}

			if (code != null)
				args.putString("category_code", code);

			fragment.setArguments(args);

			// Stored here because showFragment sets currentFragment only for the ranking and
			// package tabs.
			currentFragment = fragment;

			showFragment(fragment,
					R.id.button_sub_tab_bar_fixed_charge_menu,
					Integer.toString(itemId));
		} else {
			Bundle args = new Bundle();

			args.putString("sub_home_inner_id", Integer.toString(itemId));

			changeContentTypeWithOption(6,
					R.id.button_sub_tab_bar_fixed_charge_menu, args);
		}
	}

	/**
	 * Entries of tagList that are not Integer are skipped. init_tag_list is added only when at
	 * least one id remains.
	 */
	public void onSimpleTagSearchMoreClick(final ArrayList<Object> tagList) {
		Fragment fragment = new ContentListFragment();
		Bundle args = new Bundle();

		args.putInt("content_list_type", 1179652);
		args.putInt("content_list_page_id", R.id.button_local_tab_bar_all);
		args.putInt("title_content_type", contentType);

		ArrayList<Integer> list = new ArrayList<Integer>();

		for (Object tagId : tagList) {
			if (tagId instanceof Integer) {
				list.add((Integer) tagId);
			}
		}

		if (list.size() > 0) {
			args.putIntegerArrayList("init_tag_list", list);
		}

		fragment.setArguments(args);

		showFragment(fragment, R.id.button_sub_tab_bar_genre, null);
	}

	/**
	 * Below API 16, a purchase whose packages hold any title of type 3 or 4 is refused with an
	 * error toast and false. Otherwise, and on later versions, it returns purchasePackages'
	 * result. Each entry of itemList must be a TitlePackageVO.
	 */
	public boolean onPackagePurchase(ArrayList<JsonModel> itemList,
			boolean needToCheckMyCoin, int totalCoin, int totalBonusCoin) {

		if (Build.VERSION.SDK_INT < 16) {

			ComicoApplication app = (ComicoApplication) getApplicationContext();
			ComicoModel model = app.getModel();

			if (model != null) {
				boolean containVideo = false;

				for (JsonModel i : itemList) {

					TitlePackageVO vo = (TitlePackageVO) i;
					ArrayList<TitleVO> list = vo.getPackageTitleList();

					// Content types 3 and 4 are video contents.
					for (TitleVO title : list) {
						if (title.contentType == 3 || title.contentType == 4) {
							containVideo = true;
							break;
						}
					}
				}

				if (containVideo) {
					Toast.makeText(this, R.string.error_play_video,
							Toast.LENGTH_LONG).show();

					return false;
				}
			}
		}

		return purchasePackages(itemList, needToCheckMyCoin, totalCoin,
				totalBonusCoin);
	}

	/**
	 * Same as the four-argument form with reInit false, so switching to the type already shown is
	 * ignored.
	 */
	public void changeContentTypeWithOption(int newContentType, int tabId,
			Bundle args) {
		changeContentTypeWithOption(newContentType, tabId, args, false);
	}

	/**
	 * Rebuilds the screen for newContentType and opens tabId. Events are unregistered before
	 * contentType changes, so the old type's own listener is the one removed. The tab bar, action
	 * bar, banner and margin are redone for the new type before onItemClick.
	 */
	public void changeContentTypeWithOption(int newContentType, int tabId,
			Bundle args, boolean reInit) {
		if (contentType == newContentType && reInit == false) {
			return;
		}

		unregisterEventListeners();

		contentType = newContentType;

		registerEventListeners();

		loginWithStoredTokenDefault();

		retryRegisterGuest();

		if (contentType == 0) {
			tabBar.useWidePadding(true);
		} else {
			tabBar.useWidePadding(false);
		}

		addEventListeners();

		applyUserLocale();

		loginWithDefaults();

		tabBar.scrollTo(0, 0);

		String innerId = null;

		// args only fills one-shot values: the genre page id, the event or recommend extra, or the
		// fixed charge item id string passed on as onItemClick's data.
		if (args != null) {
			switch (tabId) {
			case R.id.button_sub_tab_bar_genre:
				subHomeInnerId = args.getInt("sub_home_inner_id", -1);

				break;
			case R.id.button_sub_tab_bar_event:
			case R.id.button_sub_tab_bar_recommend:
				extraEtc = args.getInt("extra_etc", -1);

				break;
			case R.id.button_sub_tab_bar_fixed_charge_menu:
				innerId = args.getString("sub_home_inner_id", null);

				break;
			}
		}

		// Forces onItemClick to rebuild even when tabId equals the previous tab.
		currentTabId = -1;

		onItemClick(tabId, innerId);
	}

	/**
	 * Copies intent extras into fields. Without an extras bundle every field keeps its default:
	 * contentType stays 0 and no first tab is opened.
	 */
	private void readIntentExtras(Intent i) {
		Bundle args = i.getExtras();

		if (args != null) {
			contentType = args.getInt("title_content_type", -1);

			packageId = args.getInt("package_id", -1);

			// Falls back to the home tab when absent.
			subHomeIndexId = args.getInt("sub_home_index_id",
					R.id.button_sub_tab_bar_home);

			subHomeInnerId = args.getInt("sub_home_inner_id", -1);

			/**
			 * This extra etc used for event id and recommendation group id.
			 */
			extraEtc = args.getInt("extra_etc", -1);

			if (contentType == 6) {
				intentFixedChargeId = args.getInt("fixed_charge_id", -1);
			}

			// For the genre tab, genre_id replaces the inner page id and category_code is kept for
			// the list.
			if (subHomeIndexId == R.id.button_sub_tab_bar_genre) {
				subHomeInnerId = args.getInt("genre_id", -1);

				categoryCode = args.getString("category_code", null);
			}

			final int titleId = args.getInt("title_id", -1);
			final int articleId = args.getInt("article_id", -1);
			final int tranferId = args.getInt("extra_move_to_id", -1);

			// In main mode with the home tab, the deep link values are kept for the home fragment
			// and their keys are removed from the bundle read here. Otherwise a positive title_id
			// makes the activity fetch that title and open its article list.
			if (AppConfig.useSubHomeAsMain()
					&& subHomeIndexId == R.id.button_sub_tab_bar_home) {
				extraAdult = args.getBoolean("extra_adult", false);

				deepLinkTitleId = args.getInt("deep_link_title_id", -1);
				deepLinkArticleId = args.getInt("deep_link_article_id", -1);

				recommendId = args.getInt("recommend_id", -1);
				eventId = args.getInt("event_id", -1);

				genreId = args.getInt("genre_id", -1);

				deepLinkPageId = args.getString("deep_link_page_id", null);
				deepLinkFixedChargeId = args.getString(
						"deep_link_fixed_charge_id", null);

				args.remove("title_id");
				args.remove("article_id");
				args.remove("title_content_type");
				args.remove("extra_etc");
				args.remove("extra_move_to_id");
				args.remove("deep_link_title_id");
				args.remove("deep_link_article_id");
				args.remove("genre_id");
				args.remove("recommend_id");
				args.remove("event_id");
				args.remove("deep_link_page_id");
				args.remove("deep_link_fixed_charge_id");
			} else if (titleId > 0) {
				// Errors are ignored. On success, non-adult titles, or any title while the adult
				// feature is off, open at once; adult titles open only when requestCheckAdult
				// returns true. Article id, move-to id and extra_etc are forwarded only when they
				// are 0 or more.
				ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onError(int code, String errMsg) {
					}

					@Override
					public void onComplete(JSONObject json) {
						json = json.optJSONObject("data");
						TitleVO vo = new TitleVO(json);

						if (vo != null) {
							if (!AppConstants.USE_ADULT_FEATURE
									|| !vo.isAdult || requestCheckAdult()) {
								Intent intent = new Intent(
										SubHomeActivity.this,
										ArticleListActivity.class);
								Bundle args = new Bundle();

								args.putInt("title_id", titleId);
								args.putInt("title_content_type", contentType);
								args.putBoolean("extra_adult", contentType == 5);

								if (articleId >= 0) {
									args.putInt("article_id", articleId);
								}

								if (tranferId >= 0) {
									args.putInt("extra_move_to_id", tranferId);
								}

								if (extraEtc >= 0) {
									args.putInt("extra_etc", extraEtc);

								}

								intent.putExtras(args);
								startActivity(intent);
							}
						}
					}
				};

				ApiRequests.getSingleTitle(this, UserSession.getToken(),
						UserSession.getId(), titleId, true, callback);
			}
		}
	}

	/**
	 * Binds and configures the move-to-top button, action bar, both tab bars, separators and adult
	 * overlay, and sets the margin and banner state. When addEventListeners builds no tabs, the
	 * top tab bar is hidden. Last, it opens the intent's tab once; on fixed charge content the
	 * intent's item id goes along as data.
	 */
	private void refreshPaycoAuthState() {
		moveToTopButton = findViewById(R.id.sub_move_to_top);
		moveToTopButton.setOnClickListener(this);

		// Runs after the button is bound, since the margin update skips a null button.
		loginWithStoredTokenDefault();
		loginWithDefaults();

		actionBar = (ComicoActionBar) findViewById(R.id.sub_action_bar);

		tabBarSeparator = findViewById(R.id.tab_bar_separator);
		tabBarSeparator.setVisibility(View.GONE);
		tabBar = (RollingTabBar) findViewById(R.id.tab_bar);
		tabBar.setStyle(R.style.comico_TextAppearance_Main_TabBar_SubHome);
		tabBar.useItemSeparator(false);
		tabBar.useHome(true);

		if (contentType == 0) {
			tabBar.useWidePadding(true);
		}

		tabBar.setItemClickListener(this);

		// Tabs are built before the sub tab bar and overlay are bound. The onItemClick at the end
		// needs all of them.
		if (addEventListeners() == false) {
			tabBar.setVisibility(View.GONE);
		}

		subTabBar = (RollingTabBar) findViewById(R.id.sub_tab_bar);
		subTabBar
				.setStyle(R.style.comico_TextAppearance_Main_TabBar_LocalTab);
		subTabBar.setMode(1);
		subTabBar.setItemClickListener(rankingTabListener);
		subTabBarSeparatorTop = findViewById(R.id.sub_tab_bar_separator_top);
		subTabBarSeparatorBottom = findViewById(R.id.sub_tab_bar_separator_bottom);
		subTabBarSeparatorBottomLine = findViewById(R.id.sub_tab_bar_separator_bottom_line);

		adultStatusInfoContainer = findViewById(R.id.subhome_adult_status_info_container);
		adultStatusDescription = (TextView) adultStatusInfoContainer
				.findViewById(R.id.subhome_adult_status_info_description);
		adultStatusInfoButton = (TextView) adultStatusInfoContainer
				.findViewById(R.id.subhome_adult_status_info_button);
		adultStatusBackButton = (TextView) adultStatusInfoContainer
				.findViewById(R.id.subhome_adult_status_back_button);
		adultStatusLoginButton = (TextView) adultStatusInfoContainer
				.findViewById(R.id.subhome_adult_status_login_button);

		adultStatusInfoButton.setOnClickListener(this);
		adultStatusBackButton.setOnClickListener(this);
		adultStatusLoginButton.setOnClickListener(this);

		String itemId = null;

		if (contentType == 6 && intentFixedChargeId >= 0) {
			itemId = Integer.toString(intentFixedChargeId);
			intentFixedChargeId = -1;
		}

		if (subHomeIndexId > 0) {
			onItemClick(subHomeIndexId, itemId);
			subHomeIndexId = -1;
		}
	}

	/**
	 * Decides whether the fixed charge banner exists. Without a menu list, a fresh MenuListVO
	 * answers useMenu(6). If menu 6 is off, or the content type is not 6, the banner is hidden and
	 * the field nulled, which turns every later banner call into a no-op. On fixed charge content
	 * it is shown and wired to the purchase click.
	 */
	private void loginWithDefaults() {
		bannerContainer = (ViewGroup) findViewById(R.id.fixed_charge_band_banner_container);

		ComicoApplication app = (ComicoApplication) getApplicationContext();
		ComicoModel model = app.getModel();
		MenuListVO menuList = null;

		if (model != null) {
			menuList = model.getMenuList();
		}

		// Check fixed charge menu.
		boolean result = !(menuList == null ? new MenuListVO() : menuList)
				.useMenu(6);

		if (result) {
			if (bannerContainer != null) {
				bannerContainer.setVisibility(View.INVISIBLE);
			}

			bannerContainer = null;
			bannerVisible = false;

		} else {
			if (contentType == 6) {
				bannerContainer.setVisibility(View.VISIBLE);
				bannerContainer.setOnClickListener(fixedChargeBannerClickListener);

			} else {
				bannerContainer.setVisibility(View.INVISIBLE);
				bannerContainer = null;
				bannerVisible = false;
			}
		}
	}

	/**
	 * Update the bottom margin of the move to top button. The margin is
	 * bigger on the fixed charge content when the local tab position is not
	 * the first one.
	 */
	private void loginWithStoredTokenDefault() {
		/**
		 * Move to Top Button.
		 */
		if (moveToTopButton != null) {
			// On fixed charge content the bigger padding applies once the local page is past the
			// first; tabPosition 2 gives main_move_top_button_padding_big.
			Resources res = getResources();
			final int paddingOnBot = (contentType == 6 && tabPosition > 0) ? res
					.getDimensionPixelSize(R.dimen.main_move_top_button_padding_big)
					: res.getDimensionPixelSize(R.dimen.main_move_top_button_padding);

			RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) moveToTopButton
					.getLayoutParams();

			// The existing LayoutParams are changed in place and set back so the view lays out
			// again with the new margin.
			p.bottomMargin = paddingOnBot;

			moveToTopButton.setLayoutParams(p);
		}
	}

	/**
	 * Shows or hides the adult status info overlay for the current tab.
	 */
	private void retryRegisterGuest() {

		if (adultStatusInfoContainer != null) {

			ComicoApplication app = (ComicoApplication) getApplicationContext();
			ComicoModel model = app.getModel();

			boolean result = false;
			boolean activeAdult = false;
			boolean fixedCharge = false;

			// currentItemIndex must index into tabIdList, and -1 skips both tab checks.
			if (tabIdList != null && currentItemIndex >= 0) {
				activeAdult = tabIdList.get(currentItemIndex) == R.id.button_sub_tab_bar_adult;
			}

			// Check whether the current fixed charge item is adult.
			if (tabIdList != null && currentItemIndex >= 0) {
				result = tabIdList.get(currentItemIndex) == R.id.button_sub_tab_bar_fixed_charge_menu;

				// fixedCharge ends true only when the shown item is in the menu list and is marked
				// adult.
				if (result) {
					ItemContainerVO container = model
							.getFixedChargeMenuList();

					fixedCharge = false;

					if (container != null) {
						ArrayList<ItemVO> itemList = container.getListAll();

						if (itemList != null) {
							for (ItemVO item : itemList) {
								if (item.getItemId() == fixedChargeId) {
									fixedCharge = item.isAdult();
									break;
								}
							}
						}
					}
				}
			}

			Resources res = getResources();
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) adultStatusInfoContainer
					.getLayoutParams();
			int offset = 0;

			// Over an adult fixed charge item, the overlay starts below the local tab area: the
			// tab bar content height plus one separator height. Otherwise it starts at the top.
			if (fixedCharge) {
				offset += res
						.getDimensionPixelSize(R.dimen.main_tab_bar_content_area_height)
						+ res.getDimensionPixelSize(R.dimen.main_separator_height);
			}

			layoutParams.topMargin = offset;

			// The overlay concerns adult content, the adult tab, or an adult fixed charge item.
			if (contentType == 5 || activeAdult || fixedCharge) {
				// With login and adult auth done, adult content outside those tabs hides the
				// overlay when adult content is enabled. Otherwise the user is sent to
				// MainHomeActivity with CLEAR_TOP. On the adult tab or item the overlay just
				// hides.
				if (AppConstants.IS_LOGGED_IN && model.hasAdultAuthDone()) {
					if (!activeAdult && !fixedCharge) {
						if (model.useAdultContent()) {
							adultStatusInfoContainer.setVisibility(View.GONE);
						} else {
							Intent intent = new Intent(this,
									MainHomeActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					} else {
						adultStatusInfoContainer.setVisibility(View.GONE);
					}
				} else {
					// Otherwise the overlay stays up. Logged-out users see the login text and only
					// the login button; logged-in users without auth see the info and back buttons
					// and no text.
					adultStatusInfoContainer.setVisibility(View.VISIBLE);

					if (!AppConstants.IS_LOGGED_IN) {
						adultStatusDescription.setText(getString(R.string.need_login_description));

						adultStatusInfoButton.setVisibility(View.GONE);
						adultStatusBackButton.setVisibility(View.GONE);
						adultStatusLoginButton.setVisibility(View.VISIBLE);
					} else {
						adultStatusDescription.setText("");

						adultStatusInfoButton.setVisibility(View.VISIBLE);
						adultStatusBackButton.setVisibility(View.VISIBLE);
						adultStatusLoginButton.setVisibility(View.GONE);
					}
				}
			} else {
				adultStatusInfoContainer.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns {label array, id array} resources for the top tabs of the current type, or {-1, -1}
	 * for types not listed here, type 6 included. The adult variant applies when the feature is on
	 * and the user is logged out, lacks adult auth or has adult content enabled. Only a logged-in
	 * user with auth who turned adult content off gets the plain tabs.
	 */
	private int[] loginGuestDefault() {

		ComicoApplication app = (ComicoApplication) getApplicationContext();
		ComicoModel model = app.getModel();
		boolean result = AppConstants.USE_ADULT_FEATURE
				&& (!AppConstants.IS_LOGGED_IN || !model.hasAdultAuthDone() || model
						.useAdultContent());
		int list[] = { -1, -1 };

		switch (contentType) {
		case 0:
			if (result) {
				list[0] = R.array.sub_home_webtoon_tab_bar_adult_array;
				list[1] = R.array.sub_home_webtoon_tab_bar_adult_id_array;
			} else {
				list[0] = R.array.sub_home_webtoon_tab_bar_array;
				list[1] = R.array.sub_home_webtoon_tab_bar_id_array;
			}
			break;
		case 1:
			if (result) {
				list[0] = R.array.sub_home_volume_tab_bar_adult_array;
				list[1] = R.array.sub_home_volume_tab_bar_adult_id_array;
			} else {
				list[0] = R.array.sub_home_volume_tab_bar_array;
				list[1] = R.array.sub_home_volume_tab_bar_id_array;
			}
			break;
		case 2:
			if (result) {
				list[0] = R.array.sub_home_novel_tab_bar_adult_array;
				list[1] = R.array.sub_home_novel_tab_bar_adult_id_array;
			} else {
				list[0] = R.array.sub_home_novel_tab_bar_array;
				list[1] = R.array.sub_home_novel_tab_bar_id_array;
			}
			break;
		case 3:
			if (result) {
				list[0] = R.array.sub_home_video_tab_bar_adult_array;
				list[1] = R.array.sub_home_video_tab_bar_adult_id_array;
			} else {
				list[0] = R.array.sub_home_video_tab_bar_array;
				list[1] = R.array.sub_home_video_tab_bar_id_array;
			}
			break;
		case 4:
			if (result) {
				list[0] = R.array.sub_home_movie_tab_bar_adult_array;
				list[1] = R.array.sub_home_movie_tab_bar_adult_id_array;
			} else {
				list[0] = R.array.sub_home_movie_tab_bar_array;
				list[1] = R.array.sub_home_movie_tab_bar_id_array;
			}
			break;
		// Adult content has tabs only with the adult feature on. Otherwise the pair stays -1 and
		// the tab bar is hidden.
		case 5:
			if (AppConstants.USE_ADULT_FEATURE) {
				list[0] = R.array.sub_home_adult_tab_bar_array;
				list[1] = R.array.sub_home_adult_tab_bar_id_array;
			}
			break;
		case 7:

			list[0] = R.array.sub_home_kids_tab_bar_array;
			list[1] = R.array.sub_home_kids_tab_bar_id_array;

			break;
		}

		return list;
	}

	/**
	 * Fills the top tab bar for the current type, rebuilds tabIdList, and returns true only when
	 * tabs were set. A type with no tabs leaves tabIdList as it was.
	 */
	private boolean addEventListeners() {
		int[] list = { -1, -1 };

		boolean result = false;

		ComicoApplication app = (ComicoApplication) getApplicationContext();
		ComicoModel model = app.getModel();

		// Fixed charge tabs come from the model's menu list, one per item: the label is the item
		// name plus a suffix and the data is the item id string. All of them share the fixed
		// charge tab id, so onItemClick tells them apart by data.
		if (contentType == 6) {
			ItemContainerVO container = model.getFixedChargeMenuList();
			ArrayList<ItemVO> itemList = null;
			ArrayList<String> titles = null;
			ArrayList<String> data = null;

			if (container != null) {
				itemList = container.getListAll();
			}

			if (itemList != null && itemList.size() > 0) {
				final Resources res = getResources();

				tabIdList = new ArrayList<Integer>();

				titles = new ArrayList<String>();
				data = new ArrayList<String>();

				for (int i = 0; i < itemList.size(); i++) {
					ItemVO item = itemList.get(i);

					titles.add(String
							.format("%s%s", item.getItemName(), res
									.getString(R.string.content_type_fixed_charge_suffix)));
					data.add(Integer.toString(item.getItemId()));

					tabIdList
							.add(R.id.button_sub_tab_bar_fixed_charge_menu);
				}

				// Home is inserted at index 0 after setItem, so in tabIdList the first tab given
				// to setItem sits at index 1.
				tabBar.setItem(titles, tabIdList, data);

				// Add home menu.
				tabIdList.add(0, R.id.button_sub_tab_bar_home);

				result = true;
			}
		} else {
			list = loginGuestDefault();

			// Resource ids are positive, so -1 means no arrays. Empty labels and unresolved ids
			// are dropped separately, so both arrays must stay aligned for labels to match ids.
			if (list[0] > 0 && list[1] > 0) {
				ArrayList<String> titles = new ArrayList<String>();
				String labels[] = getResources().getStringArray(list[0]);

				for (int i = 0; i < labels.length; ++i) {
					if (labels[i] != null && labels[i].length() > 0) {
						titles.add(labels[i]);
					}
				}

				tabIdList = new ArrayList<Integer>();
				TypedArray ids = getResources().obtainTypedArray(list[1]);

				for (int i = 0; i < ids.length(); ++i) {
					int id = ids.getResourceId(i, -1);
					if (id > 0) {
						tabIdList.add(new Integer(id));
					}
				}

				// A TypedArray must be recycled once read.
				ids.recycle();

				tabBar.setItem(titles, tabIdList);

				// Add home menu.
				tabIdList.add(0, R.id.button_sub_tab_bar_home);

				result = true;
			}
		}

		return result;
	}

	/**
	 * Only the ranking tab has local sub tab arrays. Every other id gives {-1, -1}, which
	 * setupLocalTabBar treats as no sub tabs.
	 */
	private int[] getRankingTabResIds(int id) {
		int list[] = { -1, -1 };

		switch (id) {
		case R.id.button_sub_tab_bar_ranking:
			list[0] = R.array.content_list_ranking_tab_bar_array;
			list[1] = R.array.content_list_ranking_tab_bar_id_array;

			break;
		}

		return list;
	}

	/**
	 * Returns the action bar title array resource for the current type. The adult variant applies
	 * when the model exists, the adult feature is on and adult content is enabled. Unknown types
	 * give -1, and so does type 5 with the feature off.
	 */
	private int removeEventListeners() {
		int resId = -1;

		ComicoApplication app = (ComicoApplication) getApplicationContext();
		ComicoModel model = app.getModel();
		boolean result = model != null ? AppConstants.USE_ADULT_FEATURE
				&& model.useAdultContent() : false;

		switch (contentType) {
		case 0:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = R.array.sub_home_action_bar_webtoon_adult_fixed_charge_title_array;
			} else {
				resId = R.array.sub_home_action_bar_webtoon_fixed_charge_title_array;
			}

			break;
		case 1:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = R.array.sub_home_action_bar_volume_adult_fixed_charge_title_array;
			} else {
				resId = R.array.sub_home_action_bar_volume_fixed_charge_title_array;
			}

			break;
		case 3:
			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = R.array.sub_home_action_bar_video_adult_fixed_charge_title_array;
			} else {
				resId = R.array.sub_home_action_bar_video_fixed_charge_title_array;
			}

			break;
		case 5:

			if (AppConstants.USE_ADULT_FEATURE) {
				resId = R.array.sub_home_action_bar_adult_fixed_charge_title_array;
			}

			break;
		case 6:
			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = R.array.sub_home_action_bar_fixed_charge_adult_title_array;
			} else {
				resId = R.array.sub_home_action_bar_fixed_charge_title_array;
			}
			break;
		case 7:
			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = R.array.sub_home_action_bar_kids_adult_title_array;
			} else {
				resId = R.array.sub_home_action_bar_kids_title_array;
			}
			break;
		case 2:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = R.array.sub_home_action_bar_novel_adult_fixed_charge_title_array;
			} else {
				resId = R.array.sub_home_action_bar_novel_fixed_charge_title_array;
			}

			break;
		case 4:
			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = R.array.sub_home_action_bar_movie_adult_fixed_charge_title_array;
			} else {
				resId = R.array.sub_home_action_bar_movie_fixed_charge_title_array;
			}
			break;
		}

		return resId;
	}

	/**
	 * Returns the other content types for the current type, leaving the current one out and
	 * placing 5 first only when adult content is enabled. For type 2 with adult on it gives {5, 0,
	 * 1, 3, 4, 6, 7}. Unknown types give {-1, -1}, and so does type 5 with the feature off.
	 */
	private int[] initFacebookSdk() {
		int resId[] = { -1, -1 };

		ComicoApplication app = (ComicoApplication) getApplicationContext();
		ComicoModel model = app.getModel();
		boolean result = model != null ? AppConstants.USE_ADULT_FEATURE
				&& model.useAdultContent() : false;

		switch (contentType) {
		case 0:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = new int[] { 5, 1, 2, 3, 4, 6, 7 };
			} else {
				resId = new int[] { 1, 2, 3, 4, 6, 7 };
			}

			break;
		case 1:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = new int[] { 5, 0, 2, 3, 4, 6, 7 };
			} else {
				resId = new int[] { 0, 2, 3, 4, 6, 7 };
			}

			break;
		case 2:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = new int[] { 5, 0, 1, 3, 4, 6, 7 };
			} else {
				resId = new int[] { 0, 1, 3, 4, 6, 7 };
			}

			break;
		case 3:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = new int[] { 5, 0, 1, 2, 4, 6, 7 };
			} else {
				resId = new int[] { 0, 1, 2, 4, 6, 7 };
			}

			break;
		case 4:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = new int[] { 5, 0, 1, 2, 3, 6, 7 };
			} else {
				resId = new int[] { 0, 1, 2, 3, 6, 7 };
			}

			break;
		case 5:

			if (AppConstants.USE_ADULT_FEATURE) {
				resId = new int[] { 0, 1, 2, 3, 4, 6, 7 };
			}
			break;
		case 6:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = new int[] { 5, 0, 1, 2, 3, 4, 7 };
			} else {
				resId = new int[] { 0, 1, 2, 3, 4, 7 };
			}

			break;
		case 7:

			if (AppConstants.USE_ADULT_FEATURE && result) {
				resId = new int[] { 5, 0, 1, 2, 3, 4, 6 };
			} else {
				resId = new int[] { 0, 1, 2, 3, 4, 6 };
			}

			break;
		}

		return resId;
	}

	/**
	 * Maps the current type to the string resource of its display name, or -1 for any other type.
	 * applyUserLocale then uses an empty title.
	 */
	private int initTwitterSdk() {
		int resId = -1;

		switch (contentType) {
		case 0:
			resId = R.string.content_type_webtoon;
			break;
		case 1:
			resId = R.string.content_type_volume;
			break;
		case 2:
			resId = R.string.content_type_novel;
			break;
		case 3:
			resId = R.string.content_type_video;
			break;
		case 4:
			resId = R.string.content_type_movie;
			break;
		case 5:
			resId = R.string.content_type_adult;
			break;
		case 6:
			resId = R.string.content_type_fixed_charge;
			break;
		case 7:
			resId = R.string.kids_zone;
			break;
		}

		return resId;
	}

	/**
	 * In main mode the action bar shows the main logo with logoClickListener. Otherwise its title
	 * is the current type's name, and its menu lists every other type the menu list enables,
	 * skipping 5 unless adult content is on. A null menu list is replaced by a fresh MenuListVO.
	 */
	private void applyUserLocale() {
		Resources res = getResources();

		actionBar.useLogo(true);

		actionBar.setDisplayOption(11);
		actionBar.setOnActionBarItemClickListener(this);

		if (AppConfig.useSubHomeAsMain()) {
			actionBar.setLogoResource(R.drawable.gnb_bt_comico_main);
			actionBar.setOnLogoClickListener(logoClickListener);
		} else {
			ComicoApplication app = (ComicoApplication) getApplicationContext();
			ComicoModel model = app.getModel();

			boolean result = false;
			MenuListVO list = null;

			if (model != null) {
				result = AppConstants.USE_ADULT_FEATURE ? model
						.useAdultContent() : false;

				list = model.getMenuList();
			}

			if (list == null) {
				list = new MenuListVO();
			}

			int[] mainContentTypes = res
					.getIntArray(R.array.content_type_array_from_server);
			ArrayList<String> titleList = new ArrayList<String>();
			ArrayList<Integer> idList = new ArrayList<Integer>();

			for (int i = 0; i < mainContentTypes.length; i++) {
				// Adult content (5) is listed only when enabled.
				if (mainContentTypes[i] == 5 && result == false) {
					continue;
				}

				if (list.useMenu(mainContentTypes[i])
						&& mainContentTypes[i] != contentType) {
					final String typeText = UserSession
							.getContentTypeStringByType(getApplicationContext(),
									mainContentTypes[i]);

					titleList.add(typeText);

					idList.add(new Integer(mainContentTypes[i]));
				}
			}

			int[] idArray = new int[idList.size()];

			for (int i = 0; i < idList.size(); i++) {
				idArray[i] = idList.get(i);
			}

			// An empty id list falls back to the current type alone. For example, when no other
			// type is enabled, idArray is {contentType} while titleList stays empty.
			if (idArray.length == 0) {
				idArray = new int[] { contentType };
			}

			int selectedIdTwitterSdk = initTwitterSdk();

			if (selectedIdTwitterSdk < 0) {
				actionBar.setTitleWithExtra("", titleList, idArray);
			} else {
				String text = res.getString(selectedIdTwitterSdk);

				actionBar.setTitleWithExtra(text, titleList, idArray);
			}

			actionBar.setOnActionBarTitleMenuItemClickListener(this);
		}
	}

	/**
	 * Builds the local sub tab bar for the given id, which only happens for ranking. It then
	 * applies tabPosition through rankingTabListener, so the matching child and page are selected.
	 * tabPosition must index rankingTabIds, or get throws. For any other id the sub tab bar and
	 * rankingTabIds are left untouched.
	 */
	private void setupLocalTabBar(int id) {
		int list[] = { -1, -1 };
		final Resources res = getResources();
		list = getRankingTabResIds(id);

		if (list[0] > 0 && list[1] > 0) {
			ArrayList<String> titles = new ArrayList<String>();
			String labels[] = res.getStringArray(list[0]);

			for (int i = 0; i < labels.length; ++i) {
				if (labels[i] != null && labels[i].length() > 0) {
					titles.add(labels[i]);
				}
			}

			rankingTabIds = new ArrayList<Integer>();
			TypedArray ids = res.obtainTypedArray(list[1]);

			for (int i = 0; i < ids.length(); ++i) {
				int resId = ids.getResourceId(i, -1);
				if (resId > 0) {
					rankingTabIds.add(new Integer(resId));
				}
			}

			ids.recycle();

			subTabBar.setItem(titles, rankingTabIds);
			rankingTabListener.onItemClick(rankingTabIds.get(tabPosition), null);
		}
	}

	/**
	 * Marks only the sub tab child at tabPosition as selected and all others as unselected. A
	 * tabPosition of -1 or past the last child leaves none selected.
	 */
	private void refreshUserData() {

		if (subTabBar != null) {
			View child = null;
			boolean selectId = false;

			for (int i = 0; i < subTabBar.getTabBarChildCount(); i++) {
				child = subTabBar.getTabBarChildAt(i);
				selectId = i == tabPosition;

				if (selectId) {
					child.setSelected(true);
				} else {
					child.setSelected(false);
				}
			}
		}
	}

	/**
	 * Shows a fragment already built by a more or item click handler under tabId. It repeats
	 * onItemClick's view steps without the same-tab check, so it always replaces the fragment.
	 * data is the item id string on the fixed charge tab and null otherwise.
	 */
	private void showFragment(final Fragment fragment, final int tabId,
			String data) {
		if (fragment != null) {
			subTabBar.setVisibility(View.GONE);
			subTabBarSeparatorTop.setVisibility(View.GONE);
			subTabBarSeparatorBottom.setVisibility(View.GONE);
			subTabBarSeparatorBottomLine.setVisibility(View.GONE);

			// Same visibility rules as onItemClick: the banner shows only on the fixed charge tab,
			// the tab separator on ranking, package and recommend, and the sub tab bar on ranking
			// outside type 5.
			switch (tabId) {
			case R.id.button_sub_tab_bar_adult:
			case R.id.button_sub_tab_bar_best_seller:
			case R.id.button_sub_tab_bar_day_of_week:
			case R.id.button_sub_tab_bar_event:
			case R.id.button_sub_tab_bar_finish:
			case R.id.button_sub_tab_bar_free:
			case R.id.button_sub_tab_bar_genre:
			case R.id.button_sub_tab_bar_home:
			case R.id.button_sub_tab_bar_kids:
			case R.id.button_sub_tab_bar_new:
			case R.id.button_sub_tab_bar_on_publish:
				tabBarSeparator.setVisibility(View.GONE);
				loginWithStoredToken(false);

				break;
			case R.id.button_sub_tab_bar_fixed_charge_menu:
				tabBarSeparator.setVisibility(View.GONE);
				loginWithStoredToken(true);

				break;
			case R.id.button_sub_tab_bar_ranking:
				tabBarSeparator.setVisibility(View.VISIBLE);

				if (contentType != 5) {
					subTabBar.setVisibility(View.VISIBLE);
					tabPosition = 0;
					subTabBarSeparatorBottom.setVisibility(View.VISIBLE);
				}

				loginWithStoredToken(false);

				currentFragment = fragment;
				break;
			// Package stores currentFragment, then goes on into the recommend case for the
			// separator and banner.
			case R.id.button_sub_tab_bar_package:
				currentFragment = fragment;
			case R.id.button_sub_tab_bar_recommend:
				tabBarSeparator.setVisibility(View.VISIBLE);

				loginWithStoredToken(false);
				break;
			}

			FragmentManager fragmnetManager = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction = fragmnetManager
					.beginTransaction();
			fragmentTransaction
					.replace(R.id.sub_scroller, fragment);
			fragmentTransaction.commitAllowingStateLoss();

			// As in onItemClick, data must be the decimal item id on the fixed charge tab.
			if (tabId == R.id.button_sub_tab_bar_fixed_charge_menu
					&& data != null) {
				fixedChargeId = Integer.parseInt(data);
			} else {
				fixedChargeId = -1;
			}

			currentTabId = tabId;

			if (tabId == R.id.button_sub_tab_bar_fixed_charge_menu) {
				ComicoApplication app = (ComicoApplication) getApplicationContext();
				ComicoModel model = app.getModel();

				if (model != null) {
					ItemContainerVO container = model.getFixedChargeMenuList();

					if (container != null) {
						ArrayList<ItemVO> itemList = container.getListAll();

						if (itemList != null) {
							// idx starts at 1 to skip home at index 0 of tabIdList, and with no
							// match the old index stays. Any other tab is looked up directly in
							// tabIdList, giving -1 if absent.
							int idx = 1;

							for (ItemVO item : itemList) {
								if (item.getItemId() == Integer.parseInt(data)) {
									currentItemIndex = idx;
									break;
								}

								++idx;
							}

						}
					}
				}

			} else
				currentItemIndex = tabIdList.indexOf(new Integer(tabId));

			setupLocalTabBar(tabId);
			selectTab(currentItemIndex);

			switch (tabId) {
			case R.id.button_sub_tab_bar_ranking:

				// Do not check the ranking tab in adult main.
				if (contentType != 5) {
					refreshUserData();
				}
				break;
			case R.id.button_sub_tab_bar_fixed_charge_menu:
				refreshUserData();
				break;
			}

			// Resets the move-to-top button and, on fixed charge content, the banner for the new
			// tab.
			onScroll(0, 0);
		}
	}

	/**
	 * With visibility true, the banner is refreshed and, unless already visible, faded in 300 ms
	 * later through showBannerRunnable. With false, any pending fade-in is dropped and the banner
	 * hidden. Without a banner container, only bannerVisible is cleared.
	 */
	private void loginWithStoredToken(boolean visibility) {
		if (bannerContainer != null) {
			if (visibility) {
				if (bannerContainer.getVisibility() != View.VISIBLE) {

					bannerContainer.removeCallbacks(showBannerRunnable);
					bannerContainer.setVisibility(View.INVISIBLE);
					bannerContainer.postDelayed(showBannerRunnable, 300);
				}

				updateFixedChargeBanner();

				bannerVisible = true;
			} else {
				bannerContainer.removeCallbacks(showBannerRunnable);
				bannerContainer.setVisibility(View.INVISIBLE);

				bannerVisible = false;
			}

		} else {
			bannerVisible = false;
		}
	}

	/**
	 * Fills the banner for the item named by fixedChargeId. It does nothing while no banner exists
	 * or fixedChargeId is -1, as on every tab other than fixed charge.
	 */
	private void updateFixedChargeBanner() {
		if (bannerContainer != null && fixedChargeId >= 0) {
			ComicoApplication app = (ComicoApplication) getApplicationContext();
			ComicoModel model = app.getModel();
			final FixedChargePriceVO item = model != null ? model
					.getFixedChargeItemById(fixedChargeId) : null;

			if (item != null) {
				Resources res = getResources();
				TextView banner = (TextView) bannerContainer
						.findViewById(R.id.fixed_charge_band_banner_purchase);

				ViewGroup onUse = (ViewGroup) bannerContainer
						.findViewById(R.id.fixed_charge_band_banner_on_use);

				// The purchase text shows when the item is not in use or when the current time is
				// past its expire date in milliseconds. Otherwise the in-use name and the period
				// "~" plus the expire date show, formatted with UserSession's date pattern.
				if (!item.onUse()
						|| System.currentTimeMillis() > item.getExpireDate()) {
					banner.setVisibility(View.VISIBLE);
					onUse.setVisibility(View.GONE);

					String text = String
							.format("%s %s %s", item
									.getItemName(), res
									.getString(R.string.fixed_charge_item), res
									.getString(R.string.purchase));

					banner.setText(text);
				} else {
					banner.setVisibility(View.GONE);
					onUse.setVisibility(View.VISIBLE);

					TextView itemName = (TextView) onUse
							.findViewById(R.id.fixed_charge_band_banner_item_name);

					if (itemName != null) {
						String text = String
								.format("%s %s %s", item
										.getItemName(), res
										.getString(R.string.fixed_charge_item), res
										.getString(R.string.on_using));

						itemName.setText(text);
					}

					TextView itemPeriod = (TextView) onUse
							.findViewById(R.id.fixed_charge_band_banner_item_period);

					if (itemPeriod != null) {
						SimpleDateFormat format = new SimpleDateFormat(
								UserSession.getDateFormatStr(true));

						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(item.getExpireDate());

						String text = new String("~"
								+ format.format(calendar.getTime()));

						itemPeriod.setText(text);
					}
				}
			}
		}
	}

	/**
	 * Sets the launcher badge count to 0 through UserSession.
	 */
	private void resetAppBadge() {
		UserSession.updateAppBadge(this, 0, false);
	}

	/**
	 * Drops lists, listeners and view references after destruction. showMoveTopRunnable and
	 * showBannerRunnable check their view for null, so one that runs late does nothing.
	 */
	private void releaseViews() {
		categoryCode = null;

		if (tabIdList != null) {
			tabIdList.clear();
		}

		tabIdList = null;

		if (rankingTabIds != null) {
			rankingTabIds.clear();
		}

		rankingTabIds = null;

		if (genreCodeList != null) {
			genreCodeList.clear();
		}

		genreCodeList = null;

		if (actionBar != null) {
			actionBar.setOnActionBarItemClickListener(null);
			actionBar.setOnActionBarTitleMenuItemClickListener(null);
		}

		actionBar = null;

		if (tabBar != null) {
			tabBar.setItemClickListener(null);
		}

		tabBar = null;
		subTabBar = null;

		if (moveToTopButton != null) {
			moveToTopButton.setOnClickListener(null);
		}

		moveToTopButton = null;

		if (bannerContainer != null) {
			bannerContainer.removeAllViews();
		}

		bannerContainer = null;
		tabBarSeparator = null;
		subTabBarSeparatorTop = null;
		subTabBarSeparatorBottom = null;
		subTabBarSeparatorBottomLine = null;

		currentFragment = null;
		adultStatusInfoContainer = null;
		adultStatusDescription = null;

		if (adultStatusInfoButton != null) {
			adultStatusInfoButton.setOnClickListener(null);
		}

		adultStatusInfoButton = null;

		if (adultStatusBackButton != null) {
			adultStatusBackButton.setOnClickListener(null);
		}

		adultStatusBackButton = null;

		if (adultStatusLoginButton != null) {
			adultStatusLoginButton.setOnClickListener(null);
		}

		adultStatusLoginButton = null;
	}

	/**
	 * Subscribes to the events handled in onEvent, plus 2024 for type 1 or 2025 for type 2. It
	 * must be paired with unregisterEventListeners under the same contentType, as
	 * changeContentTypeWithOption and onDestroy do.
	 */
	private void registerEventListeners() {
		switch (contentType) {
		case 1:
			EventManager.getInstance().addEventListener(2024, this);

			break;
		case 2:
			EventManager.getInstance().addEventListener(2025, this);

			break;
		}

		EventManager.getInstance().addEventListener(2056, this);
		EventManager.getInstance().addEventListener(10, this);
		EventManager.getInstance().addEventListener(11, this);
		EventManager.getInstance().addEventListener(2103, this);
		EventManager.getInstance().addEventListener(2099, this);
		EventManager.getInstance().addEventListener(2102, this);
		EventManager.getInstance().addEventListener(13, this);
		EventManager.getInstance().addEventListener(12, this);
		EventManager.getInstance().addEventListener(55, this);
	}

	/**
	 * Mirror of registerEventListeners. It removes the type-specific event for the current
	 * contentType, so it must run before contentType changes.
	 */
	private void unregisterEventListeners() {
		switch (contentType) {
		case 1:
			EventManager.getInstance().removeEventListener(2024, this);

			break;
		case 2:
			EventManager.getInstance().removeEventListener(2025, this);

			break;
		}

		EventManager.getInstance().removeEventListener(2056, this);
		EventManager.getInstance().removeEventListener(10, this);
		EventManager.getInstance().removeEventListener(11, this);
		EventManager.getInstance().removeEventListener(2103, this);
		EventManager.getInstance().removeEventListener(2099, this);
		EventManager.getInstance().removeEventListener(2102, this);
		EventManager.getInstance().removeEventListener(13, this);
		EventManager.getInstance().removeEventListener(12, this);
		EventManager.getInstance().removeEventListener(55, this);
	}
}
