/*
 * Base activity for a tabbed bookshelf: a ViewPager shows one list fragment per tab, and each
 * tab's page type, sort order and filter flags are kept in parallel arrays indexed by tab
 * position. The inner pager adapter builds each fragment from pageTypes and that page's
 * BookShelfOptionState. The activity reaches the visible fragment through getCurrentPrimaryItem to
 * push select, purchase and filter changes to it. List data comes from the application's
 * ComicoModel through the requestXList methods, and EventManager events registered in onCreate
 * trigger reloads, bookmark jumps and purchase-bar redraws. Select mode and purchase mode share
 * selectedArticles and the bottom bar, and subclasses supply the concrete views and the purchase
 * layout through the abstract methods.
 */
package com.pridalio.comico.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.imbryk.viewPager.LoopViewPager;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.FavoriteVO;
import com.pridalio.comico.data.FixedChargePriceListVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.HistoryVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.SalePackageListVO;
import com.pridalio.comico.data.PurchasedTitleVO;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TagGroup;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.fragment.ContentListFragment2;
import com.pridalio.comico.fragment.TagGroupListFragment;
import com.pridalio.comico.fragment.TitleListFragment;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.ComicoActionBar;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.FlicklessViewPager;
import com.pridalio.comico.widget.MeasureListener;
import com.pridalio.comico.widget.RollingTabBar;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VerticalScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public abstract class AbstractBookShelfActivity extends BaseActivity implements
ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener,
TitleListFragment.EmptyViewListener, TagGroupListFragment.TagGroupNameModeListener, EventManager.EventListener,
ComicoActionBar.ItemClickListener, RollingTabBar.ItemClickListener, MeasureListener
{
	/**
	 * Intent extra key read by parseIntent; its int value is taken directly as the starting tab
	 * id, so the sender must pass one of the tab bar's view ids.
	 */
	public static final String BOOKSHELF_INDEX_ID = "bookshelf_index_id";
	
	protected final String logTag = BookShelfActivity.class.getSimpleName();
	/**
	 * True while the multi-select editing UI is active. toggleSelectMode flips it and disables
	 * pager flicking, and while it is set, tab-bar clicks in onItemClick are ignored.
	 */
	protected boolean isSelectMode;
	/**
	 * True while the bottom purchase bar is shown for a single paid article. It is turned on by
	 * onArticleClick and turned off by cancel, back, the purchase buttons, or any purchase-info
	 * request error.
	 */
	protected boolean isPurchaseMode;
	/**
	 * Checked first in the tab-bar onItemClick; while it is true every tab click is dropped before
	 * any other test.
	 */
	protected boolean isTabClickLocked;
	/**
	 * Mirrors the tag group fragment's name-editing state as reported through
	 * onChangeTagGroupNameMode. It blocks tab clicks and is the last case handleBackAction
	 * handles.
	 */
	protected boolean isTagGroupNameEditMode;

	/**
	 * View id of the visible tab. It starts on the purchased tab, parseIntent can replace it, and
	 * onPageSelected resyncs it from tabIdList. Many branches switch on it, so it must stay one of
	 * the ids in tabIdList.
	 */
	protected int currentTabId = R.id.button_bookshelf_tab_bar_purchased;
	/**
	 * Set while the purchase-info requests for a clicked article are running. onArticleClick
	 * ignores every click in the meantime, and each request callback, success or error, clears it
	 * again.
	 */
	protected boolean isRequestingPurchaseInfo = false;
	protected boolean isRefreshPending = false;

	protected ComicoActionBar actionBar;
	protected RollingTabBar tabBar;

	protected View optionSeparatorBottom;
	protected View bottomAreaView;

	protected FlicklessViewPager viewPager;
	protected AbstractBookShelfActivity.BookShelfPagerAdapter pagerAdapter;

	protected View bottomButtonLayout;
	protected ViewGroup previewContainer;

	protected View cancelPurchaseLayout;
	protected View purchaseWithOthersContainer;
	protected View purchaseInfoView;
	protected View rentInfoView;
	protected View bottomPurchaseLayout;
	protected View priceInfoView;

	protected TextView leftButton;
	protected TextView purchaseWithOthersButton;
	protected TextView selectCountText;
	protected TextView cancelButton;

	protected TextView purchaseText;
	protected TextView rentButtonText;
	protected TextView purchaseButtonText;
	protected TextView rentButton;
	protected TextView purchaseButton;
	protected TextView cancelButtonText;

	protected View editButtonView;
	protected View editDividerView;
	protected TextView cancelEditButton;
	protected TextView editTitleText;

	protected View optionBody;
	protected TextView downloadOption;
	protected TextView adultOption;
	protected TextView fixedChargeOption;
	protected TextView kidsOption;
	protected TextView selectAllOption;
	protected TextView contentFilterOption;

	/**
	 * pageTypes picks the fragment class in getItem, the option buttons in updateOptionButtons and
	 * the blank texts in getBlankTexts. tabIdList must list tab ids in the same order for the
	 * page-to-tab lookups to agree.
	 */
	protected int[] pageTypes; // 배열 순서 = 탭 인덱스
	/**
	 * Each entry is copied into the fragment arguments by getItem, so a recreated page starts
	 * again with its last download, adult, fixed-charge and kids flags.
	 */
	protected AbstractBookShelfActivity.BookShelfOptionState[] optionStates; // 배열 순서 = 탭 인덱스
	/**
	 * Sort type per order index, all starting at 5. refreshAllLists reads slot 0 as favorites, 1
	 * as updates, 2 as history, 3 as purchased and 4 as bookmarks.
	 */
	protected int[] sortTypes;
	/**
	 * Written by onChangeContentSortKidsType without a bounds check, so the order index a fragment
	 * reports must stay below the array length of 7; the same holds for kidsSortStates.
	 */
	protected boolean[] adultSortStates;
	protected boolean[] kidsSortStates;
	/**
	 * History "complete" filter, written by onChangeContentSortCompleteType and passed to the
	 * history request by refreshAllLists.
	 */
	protected boolean historyCompleteSortState = false;

	/**
	 * Article to jump to after a purchase. Event 2073 sets it from the event payload, and event
	 * 2016 consumes and clears it by opening the matching bookmark entry.
	 */
	protected Article pendingBookmarkArticle = null;
	/**
	 * Set when events 1005/1016 reload the bookmark list. Fragments read it through
	 * needMoveListToTop and reset it with clearMoveListToTop after scrolling.
	 */
	protected boolean moveListToTop = false;

	/**
	 * Toggles one filter flag on the current page's state, redraws the indicators, forwards the
	 * same click to the visible fragment so it can refilter, and then recomputes option
	 * visibility.
	 */
	protected View.OnClickListener optionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// State is taken by currentPageIndex, so each page keeps its own filter set
			// independently of the others.
			AbstractBookShelfActivity.BookShelfOptionState state = optionStates[currentPageIndex];
			switch (view.getId()) {
				case R.id.button_list_option_download:
					state.setDownloadState(!state.isDownloadSet());
					break;
				// Adult and kids are exclusive: with kids on, tapping adult sets adult true and
				// then clears kids, so at most one of the two is ever set after a click.
				case R.id.button_list_option_adult:
					state.setAdultState(!state.isAdultSet());
					// 成人 or キッズどっちかだけ選択
					if (state.isAdultSet() && state.isKidsSet()) {
						state.setKidsState(false);
					}
					break;
				case R.id.button_list_option_fixed_charge:
					state.setFixedChargeState(!state.isFixedChargeSet());
					break;
				case R.id.button_list_option_kids:
					state.setKidsState(!state.isKidsSet());
					// 成人 or キッズどっちかだけ選択
					if (state.isKidsSet() && state.isAdultSet()) {
						state.setAdultState(false);
					}
					break;
				// Select-all and any other id leave the stored state unchanged, but the click is
				// still forwarded to the fragment below.
				default:
					break;
			}

			// 인디케이터 업데이트
			updateOptionIndicators(state.isDownloadSet(), state.isAdultSet(), state.isFixedChargeSet(), state.isKidsSet());

			// Only the primary (visible) fragment gets the click. Before the pager has set a
			// primary item this is null and the click changes only the stored state.
			Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
			if (fragment != null && fragment instanceof ContentListFragment2) {
				((ContentListFragment2) fragment).getOptionItemClickHandleIdListener().onClick(view);
			} else if (fragment != null && fragment instanceof TitleListFragment) {
				((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(view);
			} else if (fragment != null && fragment instanceof TagGroupListFragment) {
				((TagGroupListFragment) fragment).getOptionItemClickHandleIdListener().onClick(view);
			}

			// Runs after the fragment has handled the click, so hasData and the counts reflect the
			// refiltered list.
			updateOptionVisibility();
		}
	};

	/**
	 * Forwards content-filter clicks to the visible fragment. Unlike optionClickListener it stores
	 * nothing in optionStates, so getItem does not restore this filter when the page is recreated.
	 */
	protected View.OnClickListener contentFilterClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Fragment fragment;
			switch (view.getId())
			{
			case R.id.button_list_option_content_filter:
				fragment = pagerAdapter.getCurrentPrimaryItem();
				if (fragment instanceof ContentListFragment2)
				{
					((ContentListFragment2) fragment).getOptionItemClickHandleIdListener().onClick(view);
				}
				else if (fragment instanceof TitleListFragment)
				{
					((TitleListFragment) fragment).getOptionItemClickHandleIdListener().onClick(view);
				}
				else if (fragment instanceof TagGroupListFragment)
				{
					((TagGroupListFragment) fragment).getOptionItemClickHandleIdListener().onClick(view);
				}
				break;
			}
		}
	};

	// 도서관 가격 배너
	protected View.OnClickListener fixedChargeClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Logged-out users get the login popup. Logged-in users run the fixed-charge flow only
			// when the view's tag is a FixedChargePriceListVO and onArticleClick has already
			// loaded fixedChargeTitle.
			if (!AppConstants.IS_LOGGED_IN)
			{
				showLoginPopup();
			}
			else
			{
				Object tag = view.getTag();
				if (fixedChargeTitle != null && tag != null && tag instanceof FixedChargePriceListVO)
				{
					UserSession.runFixedCharge(AbstractBookShelfActivity.this, fixedChargeTitle.titleId);
				}
			}
		}
	};

	/**
	 * Most callbacks are empty; only the sort and filter callbacks write into sortTypes,
	 * adultSortStates, kidsSortStates and historyCompleteSortState, which later reloads and
	 * refreshAllLists read.
	 */
	protected ContentListCallback contentListCallback = new ContentListCallback()
	{
		@Override
		public ArrayList<JsonModel> getListDataForType(int type)
		{
			return null;
		}

		@Override
		public void forceUpdateScrollOffset(int type, int offset)
		{
		}

		@Override
		public void updateScrollOffsetManually(int type, TrackingListView listView, int firstVisibleItem, boolean is_scroll)
		{
		}

		@Override
		public void updateScrollOffsetManually(int type, VerticalScrollView scrollView, int scrollX, boolean is_scroll)
		{
		}

		@Override
		public void onChangeSortType(int pageIndex, int orderIndex, int sortType)
		{
		}

		@Override
		public void onChangeAdultContentSortType(int pageIndex, int orderIndex, int sortType)
		{
		}

		@Override
		public void onChangeFixedChargeContentSortType(int pageIndex, int orderIndex, int sortType)
		{
			// An order index at or beyond the array length (7) is silently ignored.
			if (sortTypes != null && sortTypes.length > orderIndex)
			{
				sortTypes[orderIndex] = sortType;
			}
		}

		@Override
		public void onChangeContentSortCompleteType(int pageIndex, int orderIndex, boolean sortType)
		{
			// The flag is stored only when pageIndex equals the page type constant
			// android.R.string.config_feedbackIntentNameKey, the same value getBlankTexts pairs
			// with the history blank text; other pages do not change it.
			if (pageIndex == android.R.string.config_feedbackIntentNameKey)
			{
				historyCompleteSortState = sortType;
			}
		}

		@Override
		public void onChangeContentSortKidsType(int pageIndex, int orderIndex, boolean isAdult, boolean isKids)
		{
			// No bounds check here, so orderIndex must be between 0 and 6 or this throws
			// ArrayIndexOutOfBoundsException.
			adultSortStates[orderIndex] = isAdult;
			kidsSortStates[orderIndex] = isKids;
		}

		@Override
		public ArrayList<JsonModel> getSaleEventForType(int type)
		{
			return null;
		}

		@Override
		public void onChangeSelectMode(boolean type)
		{
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState)
		{
		}
	};

	/**
	 * Opens the article list at a sale package for the article currently selected in the purchase
	 * bar.
	 */
	protected View.OnClickListener salePackageClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			Object tag = view.getTag();
			// Skipped while isPaused() is true, so no activity is started from a paused screen,
			// and skipped when the tag is not a sale package.
			if (tag != null && tag instanceof SalePackageListVO.SalePackage && !isPaused())
			{
				EventManager.getInstance().dispatcher(54);

				// Requires a non-empty selectedArticles; an empty list throws
				// IndexOutOfBoundsException. The first element is the article whose purchase info
				// was loaded.
				Article model = (Article) selectedArticles.get(0);

				Intent intent = new Intent(AbstractBookShelfActivity.this, ArticleListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("title_id", model.titleId);
				bundle.putInt("title_content_type", model.contentType);
				bundle.putInt("extra_open_sale_event_id", ((SalePackageListVO.SalePackage) tag).packageId);
				bundle.putBoolean("extra_adult", model.isAdult);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	/**
	 * Tab view ids by page position. Lookups use tabIdList.get(pageIndex) and
	 * indexOf(currentTabId), so it must have the same order and length as pageTypes.
	 */
	protected ArrayList<Integer> tabIdList;
	/**
	 * Shared by select and purchase flows. In purchase mode it holds the single clicked article,
	 * and it is cleared whenever either mode is turned off.
	 */
	protected ArrayList<JsonModel> selectedArticles = new ArrayList<JsonModel>();

	/**
	 * Title loaded for an in-fixed-charge article. When the next clicked article has the same
	 * title id it is reused and the title request is skipped.
	 */
	protected TitleVO fixedChargeTitle = null;
	/**
	 * Rental ticket info for the selected article's title, replaced by each rental response and
	 * cleared together with the selection.
	 */
	protected RentalVO rentalInfo = null;

	/**
	 * Created lazily and refilled in full on each sale-event response; a null response leaves the
	 * previous packages in place.
	 */
	protected ArrayList<SalePackageListVO.SalePackage> salePackages;
	/**
	 * Pager position of the visible page, used to index optionStates and pageTypes.
	 */
	protected int currentPageIndex = 0;

	/**
	 * Polled by list fragments to learn whether a bookmark reload should scroll back to the top.
	 */
	public boolean needMoveListToTop()
	{
		return moveListToTop;
	}

	public void clearMoveListToTop()
	{
		moveListToTop = false;
	}

	/**
	 * The order matters: page arrays exist before views and fragments read them, initViews runs
	 * after setContentView, and initActionBar needs the action bar that initViews assigns.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must run first: getItem, updateOptionButtons and onPageSelected all index pageTypes and
		// optionStates.
		initPageData();
		parseIntent(getIntent());
		setContentView(R.layout.bookshelf_activity);
		initViews();
		initActionBar();
		registerEventListeners();
		// The first list requests go out only after the event listeners are registered.
		requestAllLists();
	}

	@Override
	protected void onDestroy()
	{
		// Removes the same twelve listeners registered in onCreate, before the base class tears
		// the activity down.
		unregisterEventListeners();
		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Logs the visible tab on every resume; onPageSelected logs each tab change the same way.
		ActionLogger.showed(this, "00Library", currentTabId);
	}

	@Override
	public void onBackPressed()
	{
		// handleBackAction first leaves select, purchase or tag-name edit mode; only when none is
		// active does back finish the activity.
		if (!handleBackAction())
		{
			super.onBackPressed();
		}
	}

	/**
	 * Each case searches the fragment manager for the list fragment whose page maps to one tab id,
	 * then reloads or navigates within that one page, using that fragment's own sort and filter
	 * flags.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onEvent(int eventId, EventManager.EventData eventData)
	{
		super.onEvent(eventId, eventData);
		switch (eventId)
		{
		// Event 10 has no break, so after reloading all lists it falls through to event 11's
		// option and edit button refresh.
		case 10:
			requestAllLists();
		case 11:
			updateOptionButtons(currentPageIndex);
			updateEditButton();
			break;
		// Reloads the history page with its fragment's sort, clearing the cached history first.
		// deleteHistories reserves this event once its requests finish.
		case 1013:
		{
			if (tabIdList != null && tabIdList.size() > 0)
			{
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null)
				{
					List<Fragment> fragments = fm.getFragments();
					if (fragments != null)
					{
						for (Fragment fragment : fragments)
						{
							if (fragment instanceof TitleListFragment)
							{
								int pageIndex = ((TitleListFragment) fragment).getPageIndex();
								if (pageIndex >= 0)
								{
									// Maps the fragment's page position to its tab id, which is
									// how the history page is told apart from other
									// TitleListFragment pages.
									int tabId = tabIdList.get(pageIndex);
									if (tabId >= 0 && tabId == R.id.button_bookshelf_tab_bar_history)
									{
										boolean[] contentType = ((TitleListFragment) fragment).getFixedChargeSortType();
										// The fragment's three fixed-charge sort flags are passed
										// positionally as the adult, kids and third history flags.
										requestHistoryList(((TitleListFragment) fragment).getSortType(), 0, contentType[0], contentType[1],
											contentType[2], true);
										// Leaves the fragment loop after the first matching page;
										// the switch itself still ends at the break that follows.
										break;
									}
								}
							}
						}
					}
				}
			}
		}
			break;
		// Reloads favorites with sort slot 0 and its adult/kids flags, without clearing the cached
		// list (dispatch false).
		case 1017:
		{
			requestFavoriteList(sortTypes[0], 0, adultSortStates[0], kidsSortStates[0], false);
		}
			break;
		// Events 1005 and 1016 reload the bookmark page and ask its list to scroll to the top;
		// deleteBookmarks reserves 1005 once all its delete requests report back.
		case 1005:
		case 1016:
		{
			if (tabIdList != null && tabIdList.size() > 0)
			{
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null)
				{
					List<Fragment> fragments = fm.getFragments();
					if (fragments != null)
					{
						for (Fragment fragment : fragments)
						{
							if (fragment instanceof TitleListFragment)
							{
								int pageIndex = ((TitleListFragment) fragment).getPageIndex();
								if (pageIndex >= 0)
								{
									int tabId = tabIdList.get(pageIndex);
									if (tabId >= 0 && tabId == R.id.button_bookshelf_tab_bar_bookmark)
									{
										moveListToTop = true;
										boolean[] contentType = ((TitleListFragment) fragment).getFixedChargeSortType();
										// Only flags 0 and 2 of the fragment's fixed-charge sort
										// array are used, as adult and kids.
										requestBookmarkList(((TitleListFragment) fragment).getSortType(), 0, contentType[0], contentType[2], true, false);
										break;
									}
								}
							}
						}
					}
				}
			}
		}
			break;
		// Event 2073 is the one onClick passes to purchaseArticlesWithCoin. It stores the bought
		// article and requests the bookmark page that holds it so it can be opened afterwards.
		case 2073:
		{
			if (tabIdList != null && tabIdList.size() > 0)
			{
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null)
				{
					List<Fragment> fragments = fm.getFragments();
					if (fragments != null)
					{
						for (Fragment fragment : fragments)
						{
							if (fragment instanceof TitleListFragment)
							{
								int pageIndex = ((TitleListFragment) fragment).getPageIndex();
								if (pageIndex >= 0)
								{
									int tabId = tabIdList.get(pageIndex);
									if (tabId >= 0 && tabId == R.id.button_bookshelf_tab_bar_bookmark)
									{
										if (eventData.optionList != null && eventData.optionList.size() >= 1)
										{
											Object object = eventData.optionList.get(0);
											if (object != null)
											{
												// The payload must be an Object[] whose first
												// element is an ArrayList of Article; any other
												// shape throws ClassCastException here.
												ArrayList<Article> list = ((Object[]) object)[0] != null ? (ArrayList<Article>) ((Object[]) object)[0] : null;
												if (list != null && list.size() > 0)
												{
													object = list.get(0);
													if (object != null && object instanceof Article)
													{
														pendingBookmarkArticle = (Article) object;
													}
												}
											}
										}

										// pendingBookmarkArticle may also still hold an article
										// from an earlier event that was never consumed, and that
										// one is looked up then.
										if (pendingBookmarkArticle != null)
										{
											boolean[] contentType = ((TitleListFragment) fragment).getFixedChargeSortType();
											int sortType = ((TitleListFragment) fragment).getSortType();

											// Looks up the cached bookmark list that matches the
											// fragment's current sort and adult/kids flags; the
											// article must already be in that cache to be found.
											BookmarkListVO bookmarkListVO = ((ComicoApplication) getApplicationContext()).getModel()
												.getUserBookmarkList(sortType, contentType[0], contentType[2]);
											if (bookmarkListVO != null)
											{
												ArrayList<Article> articleList = bookmarkListVO.getListAll();
												if (articleList != null)
												{
													Article article = null;
													for (Article article1 : articleList)
													{
														if (article1.titleId == pendingBookmarkArticle.titleId
															&& article1.articleId == pendingBookmarkArticle.articleId)
														{
															article = article1;
															break;
														}
													}

													if (article != null)
													{
														// 한 페이지에 50개씩 요청
														int index = articleList.indexOf(article);
														if (index >= 0)
														{
															// Converts the list position to a 50-item page
															// number, for example index 120 gives page 2.
															// randomAccess is true and the cache is kept
															// (dispatch false).
															requestBookmarkList(sortType, index / 50, contentType[0], contentType[2], false, true);
														}
													}
												}
											}
										}
										break;
									}
								}
							}
						}
					}
				}
			}
		}
			break;
		// Opens the pending bookmark article once it is found in the cached list. It is cleared
		// before the search, so it is consumed at most once even when no match is found.
		case 2016:
		{
			if (pendingBookmarkArticle != null)
			{
				Article article = pendingBookmarkArticle;
				pendingBookmarkArticle = null;

				ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
				if (model != null)
				{
					FragmentManager fm = getSupportFragmentManager();
					if (fm != null)
					{
						List<Fragment> fragments = fm.getFragments();
						if (fragments != null)
						{
							for (Fragment fragment : fragments)
							{
								if (fragment instanceof TitleListFragment)
								{
									int pageIndex = ((TitleListFragment) fragment).getPageIndex();
									if (pageIndex >= 0)
									{
										int tabId = tabIdList.get(pageIndex);
										if (tabId >= 0 && tabId == R.id.button_bookshelf_tab_bar_bookmark)
										{
											boolean[] contentType = ((TitleListFragment) fragment).getFixedChargeSortType();
											BookmarkListVO bookmarkListVO = model.getUserBookmarkList(((TitleListFragment) fragment).getSortType(), contentType[0], contentType[2]);
											if (bookmarkListVO != null)
											{
												ArrayList<Article> articleList = bookmarkListVO.getListAll();
												if (articleList != null)
												{
													Article found = null;
													for (Article article1 : articleList)
													{
														if (article1.titleId == article.titleId && article1.articleId == article.articleId)
														{
															found = article1;
															break;
														}
													}

													if (found != null)
													{
														// onArticleClick decides between starting the
														// purchase flow and opening the article list.
														onArticleClick(found);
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
				}
			}
		}
			break;
		// Reloads every list with the stored sort and filter state and clears each cache first.
		case 2104:
			refreshAllLists();
			break;
		// Runs on the UI thread, so dispatching from any thread is handled. It marks the selected
		// article in the list and redraws the purchase bar once the purchase info has been loaded.
		case 2127:
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					applySingleSelectArticle();
					updatePurchaseLayout(selectedArticles);
				}
			});
			break;
		// Only redraws the purchase bar for the current selection, on the UI thread.
		case 2109:
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					updatePurchaseLayout(selectedArticles);
				}
			});
			break;
		// Reloads the tag group list, clearing its cache, when the tag tab's fragment exists;
		// deleteTagGroups dispatches this after success and after error.
		case 1025:
		{
			if (tabIdList != null && tabIdList.size() > 0)
			{
				FragmentManager fm = getSupportFragmentManager();
				if (fm != null)
				{
					List<Fragment> fragments = fm.getFragments();
					if (fragments != null)
					{
						for (Fragment fragment : fragments)
						{
							if (fragment instanceof TagGroupListFragment)
							{
								int pageIndex = ((TagGroupListFragment) fragment).getPageIndex();
								if (pageIndex >= 0)
								{
									int tabId = tabIdList.get(pageIndex);
									if (tabId >= 0 && tabId == R.id.button_bookshelf_tab_bar_tag)
									{
										requestTagList(true);
										break;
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

	@Override
	public void onMeasureFinish(int width, int height)
	{
	}

	@Override
	public void onMeasureFinish(int width, int height, int type) {}

	/* NOTE / ViewPager callbacks */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	/**
	 * Keeps the tab bar, edit button, action bar, option buttons and indicators in step with the
	 * page that the pager now shows.
	 */
	@Override
	public void onPageSelected(int position)
	{
		currentPageIndex = position;

		// NOTE In order to keep synchronized the page position between the 2 views
		currentTabId = tabIdList.get(position);

		// Selects the tab for this position so the tab bar and pager show the same page.
		selectTab(position);

		updateEditButton();
		requestFragmentActionBarUpdate();
		tabBar.scrollToIndex(position);
		updateOptionButtons(position);
		updateOptionVisibility();

		// Restores the indicators from the newly visible page's stored state, since each page
		// keeps its own filters.
		BookShelfOptionState state = optionStates[position];
		updateOptionIndicators(state.isDownloadSet(), state.isAdultSet(), state.isFixedChargeSet(), state.isKidsSet());

		ActionLogger.showed(this, "00Library", currentTabId);
	}

	@Override
	public void onPageScrollStateChanged(int state) { }

	/**
	 * 버튼 클릭 이벤트 처리
	 */
	@Override
	public void onClick(View view)
	{
		Fragment listFragment;
		switch (view.getId())
		{
			// Starts login only when no session token is stored; with a token present the click
			// does nothing.
			case R.id.bookshelf_blank_login_button:
				String token = UserSession.getToken();
				if (token == null || token.length() <= 0) {
					requestLogin();
				}
				break;
			// Deletes the visible fragment's selection for the current tab. A non-empty selection
			// asks for confirmation first; an empty one goes straight to the delete method, which
			// sends nothing and only leaves select mode.
			case R.id.bookshelf_left_button:
			{
				listFragment = pagerAdapter.getCurrentPrimaryItem();
				if (listFragment != null)
				{
					if (listFragment instanceof TitleListFragment)
					{
						ArrayList<JsonModel> dataList = ((TitleListFragment) listFragment).getSelectDataList();
						if (dataList.size() > 0)
						{
							switch (currentTabId)
							{
							case R.id.button_bookshelf_tab_bar_favorite:
								confirmDeleteFavorites(dataList);
								break;
							case R.id.button_bookshelf_tab_bar_history:
								confirmDeleteHistories(dataList);
								break;
							case R.id.button_bookshelf_tab_bar_bookmark:
								confirmDeleteBookmarks(dataList);
								break;
							}
						}
						else
						{
							switch (currentTabId)
							{
							case R.id.button_bookshelf_tab_bar_favorite:
								deleteFavorites(dataList);
								break;
							case R.id.button_bookshelf_tab_bar_history:
								deleteHistories(dataList);
								break;
							case R.id.button_bookshelf_tab_bar_bookmark:
								deleteBookmarks(dataList);
								break;
							}
						}
					}
					else if (listFragment instanceof ContentListFragment2)
					{
						ArrayList<JsonModel> dataList = ((ContentListFragment2) listFragment).getSelectDataList();
						if (dataList.size() > 0)
						{
							switch (currentTabId)
							{
							case R.id.button_bookshelf_tab_bar_download:
								confirmDeleteDownloads(dataList);
								break;
							}
						}
						else
						{
							switch (currentTabId)
							{
							case R.id.button_bookshelf_tab_bar_download:
								deleteDownloads(dataList);
								break;
							}
						}
					}
					else if (listFragment instanceof TagGroupListFragment)
					{
						ArrayList<JsonModel> dataList = ((TagGroupListFragment) listFragment).getSelectDataList();
						if (dataList.size() > 0)
						{
							switch (currentTabId)
							{
							case R.id.button_bookshelf_tab_bar_tag:
								confirmDeleteTagGroups(dataList);
								break;
							}
						}
						else
						{
							switch (currentTabId)
							{
								case R.id.button_bookshelf_tab_bar_tag:
									deleteTagGroups(dataList);
									break;
							}
						}
					}
				}
			}
				break;
			// On the download tab this asks whether to delete old downloaded content; other tabs
			// ignore the button.
			case R.id.bookshelf_right_button:
			{
				switch (currentTabId)
				{
					case R.id.button_bookshelf_tab_bar_download:
						confirmDeleteOldContents();
						break;
					default:
						break;
				}
			}
				break;

			case R.id.bookshelf_button_purchase_container:
			{
				// On SDK versions below 16, a selection containing content type 3 or 4 (which
				// getContentTypeStringId maps to the video and movie strings) shows an error toast
				// instead of purchasing.
				boolean contentTypeCheck = false;

				// NOTE / Check contentTypes
				if (Build.VERSION.SDK_INT < 16) {
					ComicoModel comicoModel = ((ComicoApplication) getApplicationContext()).getModel();
					if (comicoModel != null) {
						for (JsonModel jsonModel : selectedArticles) {
							Article article = (Article) jsonModel;
							if (article.contentType == 3 || article.contentType == 4) {
								contentTypeCheck = true;
								break;
							}
						}
					}
				}

				if (contentTypeCheck) {
					Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
				} else {
					// The false flag buys outright (the rent button passes true); 2073 is the
					// event that onEvent handles after the purchase to jump to the bookmark.
					purchaseArticlesWithCoin(selectedArticles, false, 14, 2073);
				}
				// Toggles after either outcome; when called from purchase mode this closes the
				// purchase bar and clears the selection and loaded purchase info.
				togglePurchaseMode();
			}
				break;
			case R.id.bookshelf_button_rent_container:
			{
				boolean contentTypeCheck = false;

				// NOTE / Check contentTypes
				if (Build.VERSION.SDK_INT < 16) {
					ComicoModel comicoModel = ((ComicoApplication) getApplicationContext()).getModel();
					if (comicoModel != null) {
						for (JsonModel jsonModel : selectedArticles) {
							Article article = (Article) jsonModel;
							if (article.contentType == 3 || article.contentType == 4) {
								contentTypeCheck = true;
								break;
							}
						}
					}
				}

				if (contentTypeCheck) {
					Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
				} else {
					// Same checks as the purchase button, but passes true for a rental.
					purchaseArticlesWithCoin(selectedArticles, true, 14, 2073);
				}
				togglePurchaseMode();
			}
				break;
			// Cancel closes purchase mode when it is on; otherwise it leaves select mode.
			case R.id.bookshelf_button_cancel_container:
			{
				if (isPurchaseMode)
				{
					togglePurchaseMode();
				}
				else
				{
					toggleSelectMode();
				}
			}
				break;
			// Sends the title's current usePush value to the bell API and writes the same value
			// into the model when it succeeds; errors leave the model unchanged.
			case R.id.content_list_item_alarm:
				Object tag = view.getTag();
				if (tag != null && tag instanceof FavoriteVO)
				{
					FavoriteVO favorite = (FavoriteVO) tag;
					if (favorite.titleData != null)
					{
						final int titleId = favorite.titleData.titleId;
						final boolean usePush = favorite.titleData.usePush;

						ApiRequests.setFavoriteBell(this, UserSession.getToken(), UserSession.getId(), titleId, usePush,
							new ApiCallbacks.BaseCallback()
						{
							@Override
							public void onComplete()
							{
								ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
								if (model != null)
								{
									model.updateFavoritePushState(titleId, usePush);
								}
							}

							@Override
							public void onError(int errorCode, String errorMessage)
							{
							}
						});
					}
				}
				break;
		}
	}

	/**
	 * Flips select mode. While it is on, pager flicking is disabled so the user cannot swipe to
	 * another tab with items selected.
	 */
	protected void toggleSelectMode()
	{
		isSelectMode = !isSelectMode;
		if (viewPager != null)
		{
			viewPager.setFlickEnable(!isSelectMode);
		}

		if (isSelectMode)
		{
			showBottomLayout();

			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomPurchaseLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			// Leaving select mode also drops purchase mode and all selection and purchase info, so
			// the two modes never outlive each other.
			isPurchaseMode = false;
			selectedArticles.clear();
			fixedChargeTitle = null;
			rentalInfo = null;
			clearSingleSelectArticle();

			bottomButtonLayout.setVisibility(View.GONE);
			bottomPurchaseLayout.setVisibility(View.GONE);
		}

		// Visibility is recomputed before the option buttons and before the fragment is told, so
		// the option bar matches the new mode.
		updateOptionVisibility();
		updateOptionButtons(currentPageIndex);
		applySelectModeToFragment();
	}

	/**
	 * Flips purchase mode only; isSelectMode is left as it is. Turning it off clears the
	 * selection, fixed-charge title, rental info and the fragment's single-selection mark.
	 */
	protected void togglePurchaseMode()
	{
		isPurchaseMode = !isPurchaseMode;

		if (isPurchaseMode)
		{
			showBottomLayout();

			bottomButtonLayout.setVisibility(View.VISIBLE);
			bottomPurchaseLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			selectedArticles.clear();
			fixedChargeTitle = null;
			rentalInfo = null;
			clearSingleSelectArticle();

			bottomButtonLayout.setVisibility(View.GONE);
			bottomPurchaseLayout.setVisibility(View.GONE);
		}

		updateOptionVisibility();
		updateOptionButtons(currentPageIndex);
		applyPurchaseModeToFragment();
	}

	/**
	 * Subclasses redraw the purchase bar from the given list. Called with selectedArticles on
	 * events 2127 and 2109, and with an emptied list from clearDirectPurchaseMode.
	 */
	protected abstract void updatePurchaseLayout(ArrayList<JsonModel> list);

	/**
	 * Called whenever select or purchase mode turns on, before the bottom button and purchase
	 * layouts are made visible.
	 */
	protected abstract void showBottomLayout();

	/**
	 * Pushes isSelectMode to whichever of the three fragment types is visible; nothing happens
	 * before a primary item exists.
	 */
	protected void applySelectModeToFragment()
	{
		Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
		if (fragment != null)
		{
			if (fragment instanceof TitleListFragment) {
				((TitleListFragment) fragment).setSelectMode(isSelectMode);
			} else if (fragment instanceof ContentListFragment2) {
				((ContentListFragment2) fragment).setSelectMode(isSelectMode);
			} else if (fragment instanceof TagGroupListFragment) {
				((TagGroupListFragment) fragment).setSelectMode(isSelectMode);
			}
		}
	}

	/**
	 * Only ContentListFragment2 pages receive purchase mode; title and tag pages are left
	 * unchanged.
	 */
	protected void applyPurchaseModeToFragment()
	{
		Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
		if (fragment != null && fragment instanceof ContentListFragment2)
		{
			((ContentListFragment2) fragment).setPurchaseMode(isPurchaseMode);
		}
	}

	/**
	 * Checks the modes in order (select, then purchase, then tag-name edit), undoes only the first
	 * one that is active, and returns true when back was consumed.
	 */
	protected boolean handleBackAction()
	{
		boolean result = false;
		if (isSelectMode)
		{
			toggleSelectMode();
			result = true;
		}
		else if (isPurchaseMode)
		{
			togglePurchaseMode();
			result = true;
		}
		else if (isTagGroupNameEditMode)
		{
			// Asks the tag fragment to leave name editing; isTagGroupNameEditMode itself changes
			// only through onChangeTagGroupNameMode.
			Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
			if (fragment != null && fragment instanceof TagGroupListFragment)
			{
				((TagGroupListFragment) fragment).clearTagGroupNameEditMode();
			}
			result = true;
		}
		return result;
	}

	/**
	 * Marks the first selected article in a TitleListFragment page; other fragment types and an
	 * empty selection are left alone.
	 */
	protected void applySingleSelectArticle()
	{
		if (selectedArticles.size() > 0)
		{
			Fragment listFragment = pagerAdapter.getCurrentPrimaryItem();
			if (listFragment != null)
			{
				if (listFragment instanceof TitleListFragment)
				{
					((TitleListFragment) listFragment).setSingleSelectArticle((Article) selectedArticles.get(0));
				}
			}
		}
	}

	/**
	 * Clears the single-selection mark on title and content list pages; tag pages have none.
	 */
	protected void clearSingleSelectArticle()
	{
		Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
		if (fragment != null)
		{
			if (fragment instanceof TitleListFragment)
			{
				((TitleListFragment) fragment).clearSingleSelectArticle();
			}
			else if (fragment instanceof ContentListFragment2)
			{
				((ContentListFragment2) fragment).clearSingleSelectArticle();
			}
		}
	}

	/**
	 * Subscribes to the twelve event ids handled in onEvent; unregisterEventListeners must list
	 * the same ids or stale listeners remain.
	 */
	protected void registerEventListeners()
	{
		EventManager.getInstance().addEventListener(10, this);
		EventManager.getInstance().addEventListener(11, this);
		EventManager.getInstance().addEventListener(1013, this);
		EventManager.getInstance().addEventListener(1005, this);
		EventManager.getInstance().addEventListener(1016, this);
		EventManager.getInstance().addEventListener(1017, this);
		EventManager.getInstance().addEventListener(1025, this);
		EventManager.getInstance().addEventListener(2073, this);
		EventManager.getInstance().addEventListener(2104, this);
		EventManager.getInstance().addEventListener(2127, this);
		EventManager.getInstance().addEventListener(2109, this);
		EventManager.getInstance().addEventListener(2016, this);
	}

	protected void unregisterEventListeners()
	{
		EventManager.getInstance().removeEventListener(10, this);
		EventManager.getInstance().removeEventListener(11, this);
		EventManager.getInstance().removeEventListener(1013, this);
		EventManager.getInstance().removeEventListener(1005, this);
		EventManager.getInstance().removeEventListener(1016, this);
		EventManager.getInstance().removeEventListener(1017, this);
		EventManager.getInstance().removeEventListener(1025, this);
		EventManager.getInstance().removeEventListener(2073, this);
		EventManager.getInstance().removeEventListener(2104, this);
		EventManager.getInstance().removeEventListener(2127, this);
		EventManager.getInstance().removeEventListener(2109, this);
		EventManager.getInstance().removeEventListener(2016, this);
	}

	/**
	 * Inflates the filter bar and wires its buttons. The parent is passed only for layout params
	 * and the view is not attached, so the caller adds it.
	 */
	protected View createOptionView(ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.content_list_option_item_sort_by_with_download_align_right, parent, false);

		optionBody = v.findViewById(R.id.button_list_option_body);
		downloadOption = (TextView) v.findViewById(R.id.button_list_option_download);
		adultOption = (TextView) v.findViewById(R.id.button_list_option_adult);
		fixedChargeOption = (TextView) v.findViewById(R.id.button_list_option_fixed_charge);
		kidsOption = (TextView) v.findViewById(R.id.button_list_option_kids);
		selectAllOption = (TextView) v.findViewById(R.id.button_list_option_select_all);

		// Select-all shares optionClickListener; its id leaves the stored filters unchanged and is
		// forwarded to the fragment.
		downloadOption.setOnClickListener(optionClickListener);
		adultOption.setOnClickListener(optionClickListener);
		fixedChargeOption.setOnClickListener(optionClickListener);
		kidsOption.setOnClickListener(optionClickListener);
		selectAllOption.setOnClickListener(optionClickListener);

		optionSeparatorBottom = v.findViewById(R.id.button_list_option_separator_bottom);

		// The content filter button is optional in this layout, hence the null check before wiring
		// it.
		contentFilterOption = (TextView) v.findViewById(R.id.button_list_option_content_filter);
		if (contentFilterOption != null)
		{
			contentFilterOption.setOnClickListener(contentFilterClickListener);
		}

		return v;
	}

	/**
	 * Chooses which of download, adult, fixed-charge and kids buttons the current page type shows.
	 * Download is false for every listed type, and an unlisted type leaves the buttons unchanged.
	 */
	protected void updateOptionButtons(int position)
	{
		switch (pageTypes[position])
		{
		case 262145:
			setOptionButtonsVisible(false, false, false, false);
			break;

		case 2359360:
			setOptionButtonsVisible(false, true, false, true);
			break;

		case 2359376:
			setOptionButtonsVisible(false, false, false, false);
			break;

		case 8650768:
			setOptionButtonsVisible(false, true, false, true);
			break;

		case android.R.string.config_feedbackIntentNameKey:
			setOptionButtonsVisible(false, true, true, true);
			break;

		case 17039456:
			setOptionButtonsVisible(false, true, false, true);
			break;

		case 33816624:
			setOptionButtonsVisible(false, true, false, true);
			break;
		}
	}

	/**
	 * Recomputes the edit button, filter bar, separators, tab bar and bottom area from the current
	 * mode, tab, fragment data and cached counts.
	 */
	protected void updateOptionVisibility()
	{
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();

		// Outside select mode the download and tag tabs are not editable; for example the tag tab
		// outside select mode gives false, and in select mode every tab gives true.
		boolean isEditable = (!isSelectMode && (currentTabId == R.id.button_bookshelf_tab_bar_download || currentTabId == R.id.button_bookshelf_tab_bar_tag)) ? false : true;

		boolean hasCount = false;
		// Defaults to true so the filter bar stays visible when no fragment is primary yet.
		boolean hasData = true;

		Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
		if (fragment != null)
		{
			if (fragment instanceof TitleListFragment)
			{
				hasData = ((TitleListFragment) fragment).hasData();
			}
			else if (fragment instanceof ContentListFragment2)
			{
				hasData = ((ContentListFragment2) fragment).hasData();
			}
			else if (fragment instanceof TagGroupListFragment)
			{
				hasData = ((TagGroupListFragment) fragment).hasData();
			}
		}

		if (model != null)
		{
			switch (currentTabId)
			{
			case R.id.button_bookshelf_tab_bar_favorite:
				// Any non-empty favorite count (adult, fixed-charge or normal) means there is data
				// to filter, even when the current filter shows an empty list.
				TitleCountVO adultCount = model.getFavoriteCountData(true, false);
				TitleCountVO fixedChargeCount = model.getFavoriteCountData(false, true);
				TitleCountVO normalCount = model.getFavoriteCountData(false, false);

				if ((adultCount != null && adultCount.hasCount()) || (fixedChargeCount != null && fixedChargeCount.hasCount())
					|| (normalCount != null && normalCount.hasCount()))
				{
					hasCount = true;
				}
				break;
			case R.id.button_bookshelf_tab_bar_bookmark:
			{
				adultCount = model.getUserBookmarkCountData(true, false);
				// For the bookmark, purchased and update tabs the fixed-charge count is read from
				// the favorite counts, while the adult and normal counts come from the tab's own
				// data.
				fixedChargeCount = model.getFavoriteCountData(false, true);
				normalCount = model.getUserBookmarkCountData(false, false);

				if ((adultCount != null && adultCount.hasCount()) || (fixedChargeCount != null && fixedChargeCount.hasCount())
					|| (normalCount != null && normalCount.hasCount()))
				{
					hasCount = true;
				}
			}
				break;
			case R.id.button_bookshelf_tab_bar_history:
			{
				// History checks all four combinations of the first two flags, with the third
				// argument both true and false, eight lookups in total.
				TitleCountVO adultCountAsc = model.getHistoryListCountData(true, true, true);
				TitleCountVO fixedChargeCountAsc = model.getHistoryListCountData(false, true, true);
				TitleCountVO normalCountAsc = model.getHistoryListCountData(true, false, true);
				TitleCountVO allCountAsc = model.getHistoryListCountData(false, false, true);
				TitleCountVO adultCountDesc = model.getHistoryListCountData(true, true, false);
				TitleCountVO fixedChargeCountDesc = model.getHistoryListCountData(false, true, false);
				TitleCountVO normalCountDesc = model.getHistoryListCountData(true, false, false);
				TitleCountVO allCountDesc = model.getHistoryListCountData(false, false, false);

				if ((adultCountAsc != null && adultCountAsc.hasCount())
					|| (fixedChargeCountAsc != null && fixedChargeCountAsc.hasCount())
					|| (normalCountAsc != null && normalCountAsc.hasCount()) || (allCountAsc != null && allCountAsc.hasCount())
					|| (adultCountDesc != null && adultCountDesc.hasCount())
					|| (fixedChargeCountDesc != null && fixedChargeCountDesc.hasCount())
					|| (normalCountDesc != null && normalCountDesc.hasCount()) || (allCountDesc != null && allCountDesc.hasCount()))
				{
					hasCount = true;
				}
			}
				break;
			case R.id.button_bookshelf_tab_bar_download:
				// The download tab never counts here, so its filter bar depends on hasData alone.
				hasCount = false;
				break;
			case R.id.button_bookshelf_tab_bar_purchased:
			{
				adultCount = model.getPurchasedCount(true, false);
				fixedChargeCount = model.getFavoriteCountData(false, true);
				normalCount = model.getPurchasedCount(false, false);

				if ((adultCount != null && adultCount.hasCount()) || (fixedChargeCount != null && fixedChargeCount.hasCount())
					|| (normalCount != null && normalCount.hasCount()))
				{
					hasCount = true;
				}
			}
				break;
			case R.id.button_bookshelf_tab_bar_update:
			{
				adultCount = model.getUpdateListCountData(true, false);
				fixedChargeCount = model.getFavoriteCountData(false, true);
				normalCount = model.getUpdateListCountData(false, false);

				if ((adultCount != null && adultCount.hasCount()) || (fixedChargeCount != null && fixedChargeCount.hasCount())
					|| (normalCount != null && normalCount.hasCount()))
				{
					hasCount = true;
				}
			}
				break;
			}
		}

		// The edit button is hidden in either mode, and always hidden on the purchased and update
		// tabs.
		if (isSelectMode || isPurchaseMode)
		{
			actionBar.setEditButtonVisibility(View.GONE);
		}
		else
		{
			if (currentTabId == R.id.button_bookshelf_tab_bar_purchased || currentTabId == R.id.button_bookshelf_tab_bar_update)
			{
				actionBar.setEditButtonVisibility(View.GONE);
			}
			else
			{
				actionBar.setEditButtonVisibility(View.VISIBLE);
			}
		}

		// The filter bar needs a login, an editable tab and either visible data or a non-zero
		// cached count.
		if (AppConstants.IS_LOGGED_IN && isEditable && (hasData || hasCount))
		{
			optionBody.setVisibility(View.VISIBLE);
			optionSeparatorBottom.setVisibility(View.VISIBLE);
		}
		else
		{
			optionBody.setVisibility(View.GONE);
			optionSeparatorBottom.setVisibility(View.GONE);
		}

		// In select mode the tab bar is hidden; only the download tab keeps the action bar
		// separator, while the other tabs show the filter bar's bottom separator instead.
		if (isSelectMode)
		{
			if (currentTabId == R.id.button_bookshelf_tab_bar_download)
			{
				findViewById(R.id.action_bar_separator).setVisibility(View.VISIBLE);
				optionSeparatorBottom.setVisibility(View.GONE);
			}
			else
			{
				findViewById(R.id.action_bar_separator).setVisibility(View.GONE);
				optionSeparatorBottom.setVisibility(View.VISIBLE);
			}
			tabBar.setVisibility(View.GONE);
		}
		else
		{
			findViewById(R.id.action_bar_separator).setVisibility(View.VISIBLE);
			if (currentTabId == R.id.button_bookshelf_tab_bar_download || currentTabId == R.id.button_bookshelf_tab_bar_tag)
			{
				optionSeparatorBottom.setVisibility(View.GONE);
			}
			else
			{
				optionSeparatorBottom.setVisibility(View.VISIBLE);
			}
			tabBar.setVisibility(View.VISIBLE);
		}

		// The bottom area is hidden only when the download tab has data; every other case shows
		// it.
		if (!hasData || currentTabId != R.id.button_bookshelf_tab_bar_download)
		{
			bottomAreaView.setVisibility(View.VISIBLE);
		}
		else
		{
			bottomAreaView.setVisibility(View.GONE);
		}
	}

	/**
	 * Subclasses show or hide the four filter buttons; updateOptionButtons is the caller.
	 */
	protected abstract void setOptionButtonsVisible(boolean showDownload,
		boolean showAdult, boolean showFixedCharge, boolean showKids);

	/**
	 * Maps 0 to 5 to content-type string ids; any other index returns -1, which the caller must
	 * check before passing it to a resource lookup.
	 */
	protected int getContentTypeStringId(int index)
	{
		int value = -1;

		switch (index)
		{
			case 0:
				value = R.string.content_type_webtoon;
				break;
			case 1:
				value = R.string.content_type_volume;
				break;
			case 2:
				value = R.string.content_type_novel;
				break;
			case 3:
				value = R.string.content_type_video;
				break;
			case 4:
				value = R.string.content_type_movie;
				break;
			case 5:
				value = R.string.content_type_all;
				break;
		}

		return value;
	}

	/**
	 * Must assign the views this class uses (action bar, tab bar, pager, bottom views, option
	 * views and tabIdList) because onCreate calls initActionBar straight afterwards.
	 */
	protected abstract void initViews();

	protected abstract void onBottomLayoutChanged(boolean flag);

	// 옵션 버튼의 선택 상태 표시
	protected void updateOptionIndicators(boolean downloadSet,
		boolean adultSet, boolean fixedChargeSet, boolean kidsSet)
	{
		downloadOption.setSelected(downloadSet);
		adultOption.setSelected(adultSet);
		fixedChargeOption.setSelected(fixedChargeSet);
		kidsOption.setSelected(kidsSet);
	}

	/**
	 * Without extras the field default (purchased tab) stays; with extras but no key, the favorite
	 * tab is used, so the two cases pick different tabs.
	 */
	protected void parseIntent(Intent intent)
	{
		Bundle extras = intent.getExtras();
		if (extras != null)
		{
			currentTabId = extras.getInt(BOOKSHELF_INDEX_ID, R.id.button_bookshelf_tab_bar_favorite);
		}
	}

	/**
	 * Sets up the seven page types and matching sort, adult, kids and option state arrays; all of
	 * these must have the same length as the tab list.
	 */
	protected void initPageData()
	{
		pageTypes = new int[] {
			33816624,
			android.R.string.config_feedbackIntentNameKey,
			8650768,
			262145,
			17039456,
			2359360,
			2359376,
		};
		// Every page starts with sort type 5, the same value requestAllLists uses.
		sortTypes = new int[] {5, 5, 5, 5, 5, 5, 5};
		adultSortStates = new boolean[] {false, false, false, false, false, false, false};
		kidsSortStates = new boolean[] {false, false, false, false, false, false, false};
		// Sized from pageTypes so every page position has its own option state.
		optionStates = new AbstractBookShelfActivity.BookShelfOptionState[pageTypes.length];
		for (int i = 0; i < optionStates.length; i++)
		{
			optionStates[i] = new AbstractBookShelfActivity.BookShelfOptionState();
		}
	}

	/**
	 * Enables navigation, sets the bookshelf title, and decides the edit button from the starting
	 * tab.
	 */
	protected void initActionBar()
	{
		actionBar.useNavigation(true);
		actionBar.setTitle(getResources().getString(R.string.bookshelf));
		updateEditButton();
	}

	/**
	 * Purchased and update tabs never get the edit button; other tabs get it only while logged in.
	 */
	protected void updateEditButton()
	{
		if (currentTabId == R.id.button_bookshelf_tab_bar_purchased || currentTabId == R.id.button_bookshelf_tab_bar_update)
		{
			actionBar.useEditButton(false);
		}
		else
		{
			actionBar.useEditButton(AppConstants.IS_LOGGED_IN);
		}
	}

	/**
	 * Lets the visible fragment report its list size back through requestUpdateActionBar.
	 */
	protected void requestFragmentActionBarUpdate()
	{
		Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
		if (fragment instanceof TitleListFragment) {
			((TitleListFragment) fragment).requestUpdateActionBar();
		} else if (fragment instanceof ContentListFragment2) {
			((ContentListFragment2) fragment).requestUpdateActionBar();
		} else if (fragment instanceof TagGroupListFragment) {
			((TagGroupListFragment) fragment).requestUpdateActionBar();
		}
	}

	/**
	 * Initial load with sort 5, no filters and dispatch false, so each cached list is kept and
	 * only requested again.
	 */
	protected void requestAllLists()
	{
		requestBookmarkList(5, 0, false, false, false, false);
		requestPurchasedList(5, 0, false, false, false);
		requestHistoryList(5, 0, false, false, false, false);
		requestFavoriteList(5, 0, false, false, false);
		requestUpdateList(5, 0, false, false, false);
		requestTagList(false);
	}

	/**
	 * Reload with each list's stored sort slot and flags, clearing each cache first; it does
	 * nothing until initPageData has created the arrays.
	 */
	protected void refreshAllLists()
	{
		if (sortTypes != null && adultSortStates != null && kidsSortStates != null)
		{
			requestFavoriteList(sortTypes[0], 0, adultSortStates[0], kidsSortStates[0], true);
			requestUpdateList(sortTypes[1], 0, adultSortStates[1], kidsSortStates[1], true);
			// History takes an extra flag, filled here from historyCompleteSortState.
			requestHistoryList(sortTypes[2], 0, adultSortStates[2], historyCompleteSortState, kidsSortStates[2], true);
			requestPurchasedList(sortTypes[3], 0, adultSortStates[3], kidsSortStates[3], true);
			requestBookmarkList(sortTypes[4], 0, adultSortStates[4], kidsSortStates[4], true, false);
			requestTagList(true);
		}
	}

	/**
	 * Drops the current selection and purchase info but stays in purchase mode, redrawing the bar
	 * with an empty list.
	 */
	public void clearDirectPurchaseMode()
	{
		if (isPurchaseMode)
		{
			clearSingleSelectArticle();
			selectedArticles.clear();
			fixedChargeTitle = null;
			rentalInfo = null;
			updatePurchaseLayout(selectedArticles);
		}
	}

	@Override
	protected ComicoActionBar getComicoActionBar()
	{
		return actionBar;
	}

	@Override
	protected RollingTabBar getTabBar()
	{
		return tabBar;
	}

	/**
	 * Enables the edit button only when the reporting page is the visible one, then recomputes
	 * option visibility in every case.
	 */
	public void requestUpdateActionBar(int pageType, int size)
	{
		// currentTabId must be in tabIdList; a missing id gives index -1 and an
		// ArrayIndexOutOfBoundsException.
		int currentPageType = pageTypes[tabIdList.indexOf(currentTabId)];
		if (currentPageType == pageType)
		{
			if (pageType == 262145)
			{
				actionBar.setEnableEditButton(size > 0);
			}
			else
			{
				// For every page type except 262145 the list size must be above 2, so a size of 2
				// leaves edit disabled and 3 enables it; 262145 enables at 1.
				actionBar.setEnableEditButton(size - 2 > 0);
			}
		}
		updateOptionVisibility();
	}

	/**
	 * Ignored in purchase mode. Otherwise it enables delete for a count above zero, words the
	 * count text by tab, and toggles the select-all label.
	 */
	public void requestUpdateSelectCount(int countNumber, boolean isAllSelected)
	{
		if (!isPurchaseMode)
		{
			if (countNumber > 0)
			{
				leftButton.setEnabled(true);
			}
			else
			{
				leftButton.setEnabled(false);
			}

			if (currentTabId == R.id.button_bookshelf_tab_bar_tag)
			{
				selectCountText.setText(getString(R.string.select_group_count, countNumber));
			}
			else if (currentTabId == R.id.button_bookshelf_tab_bar_bookmark
				|| currentTabId == R.id.button_bookshelf_tab_bar_download)
			{
				selectCountText.setText(getString(R.string.select_article_count, countNumber));
			}
			else
			{
				selectCountText.setText(getString(R.string.select_title_count, countNumber));
			}

			if (isAllSelected)
			{
				selectAllOption.setSelected(true);
				selectAllOption.setText(getString(R.string.uncheck_select));
			}
			else
			{
				selectAllOption.setSelected(false);
				selectAllOption.setText(getString(R.string.select_all));
			}
		}
	}

	/**
	 * Tab-bar clicks are dropped while locked, in select mode, or while a tag name is being
	 * edited; otherwise the pager moves to the tab's position if it is not there already.
	 */
	@Override
	public void onItemClick(int id, String item)
	{
		if (isTabClickLocked)
		{
			return;
		}
		if (isSelectMode || isTagGroupNameEditMode)
		{
			return;
		}
		// The tab id is boxed so indexOf compares by value; an id missing from tabIdList yields
		// -1.
		int index = tabIdList.indexOf(new Integer(id));
		if (viewPager != null && viewPager.getCurrentItem() != index)
		{
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * The edit button turns purchase mode off first, so select mode never starts on top of an open
	 * purchase bar.
	 */
	@Override
	public void onActionBarItemClick(int itemId)
	{
		switch (itemId)
		{
		case R.id.action_bar_edit:
			if (isPurchaseMode)
			{
				togglePurchaseMode(); // turn off
			}
			toggleSelectMode();
			break;
		}
	}

	/**
	 * The navigation button uses the back logic and reports whether it was consumed.
	 */
	@Override
	public boolean onNavigationClick()
	{
		return handleBackAction();
	}

	/**
	 * Handles list row taps by the row's tag object. In select mode it only refreshes the
	 * selection count; otherwise it opens the matching title or article.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id)
	{
		Object object = view.getTag();
		if (object != null)
		{
			switch (currentTabId)
			{
			// On the favorite tab in select mode the tap only updates the count and select-all
			// state from the fragment.
			case R.id.button_bookshelf_tab_bar_favorite:
				if (isSelectMode) // editable mode
				{
					Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
					if (fragment instanceof TitleListFragment)
					{
						ArrayList<JsonModel> dataList = ((TitleListFragment) fragment).getSelectDataList();
						requestUpdateSelectCount(dataList == null ? 0 : dataList.size(), ((TitleListFragment) fragment).isAllItemSelected());
					}
					return;
				}
				break;
			case R.id.button_bookshelf_tab_bar_update:
			case R.id.button_bookshelf_tab_bar_history:
			case R.id.button_bookshelf_tab_bar_purchased:
			case R.id.button_bookshelf_tab_bar_bookmark:
				if (isSelectMode) // editable mode
				{
					Fragment fragment = pagerAdapter.getCurrentPrimaryItem();
					if (fragment instanceof TitleListFragment)
					{
						ArrayList<JsonModel> dataList = ((TitleListFragment) fragment).getSelectDataList();
						requestUpdateSelectCount(dataList == null ? 0 : dataList.size(), ((TitleListFragment) fragment).isAllItemSelected());
					}
					return;
				}
				break;
			// Other tabs, such as download and tag, are not handled here.
			default:
				return;
			}

			if (object instanceof HistoryVO)
			{
				TitleVO model = ((HistoryVO) object).titleData;
				// The adult gate passes when the adult feature is off, the title is not adult, or
				// requestCheckAdult returns true.
				if (model != null && (!AppConstants.USE_ADULT_FEATURE || !model.isAdult || requestCheckAdult()))
				{
					Intent i = new Intent(this, ArticleListActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("title_id", model.titleId);
					bundle.putInt("title_content_type", model.contentType);
					bundle.putBoolean("extra_adult", model.isAdult);

					// Update rows open with sort type 1; history rows open at the last read
					// chapter.
					switch (currentTabId)
					{
					case R.id.button_bookshelf_tab_bar_update:
						bundle.putInt("sort_type", 1);
						break;
					case R.id.button_bookshelf_tab_bar_history:
						bundle.putInt("extra_move_to_id", ((HistoryVO) object).lastReadChapterId);
						break;
					}
					i.putExtras(bundle);
					startActivity(i);
				}
			}
			else if (object instanceof FavoriteVO)
			{
				TitleVO model = ((FavoriteVO) object).titleData;
				if (model != null && (!AppConstants.USE_ADULT_FEATURE || !model.isAdult || requestCheckAdult()))
				{
					Intent i = new Intent(this, ArticleListActivity.class);
					// CLEAR_TOP reuses an existing ArticleListActivity in the task instead of
					// stacking a new one.
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putInt("title_id", model.titleId);
					bundle.putInt("title_content_type", model.contentType);
					bundle.putBoolean("extra_adult", model.isAdult);
					i.putExtras(bundle);
					startActivity(i);
				}
			}
			else if (object instanceof Article)
			{
				onArticleClick((Article) object);
			}
			else if (object instanceof PurchasedTitleVO)
			{
				PurchasedTitleVO purchased = (PurchasedTitleVO) object;
				TitleVO model = purchased.titleData;
				if (model != null && (!AppConstants.USE_ADULT_FEATURE || !model.isAdult || requestCheckAdult()))
				{
					// With the adult feature off, an adult title opens SimpleListActivity with
					// list type 2097156 instead of the article list.
					if (!AppConstants.USE_ADULT_FEATURE && model.isAdult)
					{
						Intent i = new Intent(this, SimpleListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("title_id", model.titleId);
						bundle.putInt("title_content_type", model.contentType);
						bundle.putString("title_name", model.title);
						bundle.putInt("content_list_type", 2097156);
						bundle.putBoolean("title_is_live", model.isLive);
						i.putExtras(bundle);
						startActivity(i);
					}
					else
					{
						Intent i = new Intent(this, ArticleListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("title_id", model.titleId);
						bundle.putInt("title_content_type", model.contentType);
						bundle.putBoolean("extra_adult", model.isAdult);

						// Uses the purchased record's own adult flag, which is separate from the
						// title's flag checked above.
						if (!AppConstants.USE_ADULT_FEATURE && purchased.isAdult)
						{
							bundle.putInt("purchase_for_title_id", purchased.titleId);
						}

						bundle.putBoolean("title_is_live", model.isLive);
						i.putExtras(bundle);
						startActivity(i);
					}
				}
			}
		}
	}

	/**
	 * Before data arrives, the blank view shows the login or logout image and a loading title,
	 * with the description hidden.
	 */
	@Override
	public void initEmptyView(int dataId, View view)
	{
		switch (dataId)
		{
		case 262145:
		case 2359360:
		case 2359376:
		case 8650768:
		case android.R.string.config_feedbackIntentNameKey:
		case 17039456:
		case 33816624:
			if (view != null)
			{
				View loginView = view.findViewById(R.id.bookshelf_blank_image_login);
				View logoutView = view.findViewById(R.id.bookshelf_blank_image_logout);

				if (AppConstants.IS_LOGGED_IN)
				{
					loginView.setVisibility(View.VISIBLE);
					logoutView.setVisibility(View.GONE);
				}
				else
				{
					loginView.setVisibility(View.GONE);
					logoutView.setVisibility(View.VISIBLE);
				}

				TextView titleView = (TextView) view.findViewById(R.id.bookshelf_blank_login_title);
				if (titleView != null)
				{
					titleView.setText(getResources().getString(R.string.loading_data));
				}

				TextView descView = (TextView) view.findViewById(R.id.bookshelf_blank_login_description);
				if (descView != null)
				{
					descView.setVisibility(View.INVISIBLE);
				}
			}
			break;
		}
	}

	/**
	 * After loading, it fills the blank view with the page type's texts; a null description hides
	 * that line.
	 */
	@Override
	public void updateEmptyView(int dataId, View view)
	{
		switch (dataId)
		{
		case 262145:
		case 2359360:
		case 2359376:
		case 8650768:
		case android.R.string.config_feedbackIntentNameKey:
		case 17039456:
		case 33816624:
			if (view != null)
			{
				View loginView = view.findViewById(R.id.bookshelf_blank_image_login);
				View logoutView = view.findViewById(R.id.bookshelf_blank_image_logout);

				if (AppConstants.IS_LOGGED_IN)
				{
					loginView.setVisibility(View.VISIBLE);
					logoutView.setVisibility(View.GONE);
				}
				else
				{
					loginView.setVisibility(View.GONE);
					logoutView.setVisibility(View.VISIBLE);
				}

				String[] strTokens = getBlankTexts(dataId);
				if (strTokens != null)
				{
					TextView titleView = (TextView) view.findViewById(R.id.bookshelf_blank_login_title);
					if (strTokens[0] != null)
					{
						titleView.setText(strTokens[0]);
					}

					TextView descView = (TextView) view.findViewById(R.id.bookshelf_blank_login_description);
					if (strTokens[1] != null)
					{
						descView.setVisibility(View.VISIBLE);
						descView.setText(strTokens[1]);
					}
					else
					{
						descView.setVisibility(View.INVISIBLE);
					}
				}
			}
			break;
		}
	}

	/**
	 * Records the tag fragment's name-edit state and hides the edit button while names are being
	 * edited.
	 */
	@Override
	public void onChangeTagGroupNameMode(boolean flag)
	{
		isTagGroupNameEditMode = flag;
		if (flag)
		{
			actionBar.setEditButtonVisibility(View.GONE);
		}
		else
		{
			actionBar.setEditButtonVisibility(View.VISIBLE);
		}
	}

	/**
	 * Creates one fragment per tab from pageTypes and tracks the visible one for the activity.
	 */
	protected class BookShelfPagerAdapter extends FragmentPagerAdapter
	{
		protected Fragment currentPrimaryItem = null;

		public BookShelfPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		/**
		 * Removes the fragment from its manager instead of only detaching it, so getItem builds a
		 * fresh one with current arguments when the page comes back. commitAllowingStateLoss
		 * avoids an exception after state is saved.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			FragmentManager fm = ((Fragment) object).getFragmentManager();
			if (fm != null)
			{
				FragmentTransaction ft = fm.beginTransaction();
				if (ft != null)
				{
					ft.remove((Fragment) object);
					ft.commitAllowingStateLoss();
				}
			}
			super.destroyItem(container, position, object);
		}

		@Override
		public Fragment getItem(int position)
		{
			// LoopViewPager.toRealPosition folds the pager position into 0..count-1 before
			// indexing pageTypes and optionStates.
			int index = LoopViewPager.toRealPosition(position, getCount());
			int tabId = pageTypes[index];
			Fragment fragment;

			switch (tabId)
			{
			// These two page types get a TitleListFragment without the extra click listener.
			case android.R.string.config_feedbackIntentNameKey:
			case 17039456:
				fragment = new TitleListFragment();
				((TitleListFragment) fragment).setEmptyViewObserver(AbstractBookShelfActivity.this);
				((TitleListFragment) fragment).setOnBlankViewClickListener(AbstractBookShelfActivity.this);
				((TitleListFragment) fragment).setOnListItemClickListener(AbstractBookShelfActivity.this);
				((TitleListFragment) fragment).setOnContentListListener(contentListCallback);
				break;
			default:
				// 2359376 gets a ContentListFragment2 and 262145 gets a TagGroupListFragment;
				// every other page type gets a TitleListFragment with the extra click listener.
				if (tabId == 2359376)
				{
					fragment = new ContentListFragment2();
					((ContentListFragment2) fragment).setEmptyViewObserver(AbstractBookShelfActivity.this);
					((ContentListFragment2) fragment).setOnBlankViewClickListener(AbstractBookShelfActivity.this);
					((ContentListFragment2) fragment).setOnItemPurchaseListener(AbstractBookShelfActivity.this);
				}
				else if (tabId == 262145)
				{
					fragment = new TagGroupListFragment();
					((TagGroupListFragment) fragment).setEmptyViewObserver(AbstractBookShelfActivity.this);
					((TagGroupListFragment) fragment).setOnBlankViewClickListener(AbstractBookShelfActivity.this);
					((TagGroupListFragment) fragment).setOnChangeTagGroupNameModeListener(AbstractBookShelfActivity.this);
				}
				else
				{
					fragment = new TitleListFragment();
					((TitleListFragment) fragment).setEmptyViewObserver(AbstractBookShelfActivity.this);
					((TitleListFragment) fragment).setOnBlankViewClickListener(AbstractBookShelfActivity.this);
					((TitleListFragment) fragment).setOnListItemClickListener(AbstractBookShelfActivity.this);
					((TitleListFragment) fragment).setOnExtraClickListener(AbstractBookShelfActivity.this);
					((TitleListFragment) fragment).setOnContentListListener(contentListCallback);
				}
				break;
			}

			// Arguments carry the page type, page position, blank layout, clickable login button,
			// the page's four filter flags and its sort type.
			Bundle bundle = new Bundle();
			bundle.putInt("content_list_type", tabId);
			bundle.putInt("content_list_page_index", index);
			bundle.putInt("content_list_blank_layout", R.layout.blank_for_bookshelf);
			bundle.putInt("content_list_blank_id", R.id.blank_layout_bookshelf);
			bundle.putIntArray("content_list_blank_clickable_id", new int[] {R.id.bookshelf_blank_login_button});

			BookShelfOptionState state = optionStates[index];

			bundle.putBoolean("content_list_option_type_download", state.isDownloadSet());
			bundle.putBoolean("content_list_option_type_adult", state.isAdultSet());
			bundle.putBoolean("content_list_option_type_fixed_charge", state.isFixedChargeSet());
			bundle.putBoolean("content_list_option_type_kids", state.isKidsSet());

			if (sortTypes != null && sortTypes.length > index)
			{
				bundle.putInt("content_list_sort_type", sortTypes[index]);
			}

			fragment.setArguments(bundle);
			return fragment;
		}

		/**
		 * Comes from the tab bar, so the tab bar must never have more children than pageTypes has
		 * entries.
		 */
		@Override
		public int getCount()
		{
			return tabBar.getTabBarChildCount();
		}

		/**
		 * POSITION_NONE makes the pager treat every fragment as changed on notifyDataSetChanged,
		 * so all pages are rebuilt.
		 */
		@Override
		public int getItemPosition(Object object)
		{
			return android.support.v4.view.PagerAdapter.POSITION_NONE;
		}

		@Override
		public long getItemId(int position)
		{
			return super.getItemId(position);
		}

		/**
		 * Remembers the fragment the pager marks as primary; getCurrentPrimaryItem returns null
		 * until this first runs.
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object)
		{
			super.setPrimaryItem(container, position, object);

			Fragment fragment = (Fragment) object;
			if (fragment != currentPrimaryItem)
			{
				currentPrimaryItem = fragment;
			}
		}

		public Fragment getCurrentPrimaryItem()
		{
			return currentPrimaryItem;
		}
	}

	/**
	 * Per-page filter flags, all false at start, read by getItem and the option listeners.
	 */
	protected class BookShelfOptionState
	{
		protected boolean downloadSet = false;
		protected boolean adultSet = false;
		protected boolean fixedChargeSet = false;
		protected boolean kidsSet = false;

		/***************************************************** Download *****************************************************/
		public void setDownloadState(boolean state)
		{
			downloadSet = state;
		}

		public boolean isDownloadSet()
		{
			return downloadSet;
		}
		/***************************************************** Adult content *****************************************************/
		public void setAdultState(boolean state) {
			adultSet = state;
		}

		public void setKidsState(boolean state) { kidsSet = state; }

		public boolean isAdultSet() {
			return adultSet;
		}
		/***************************************************** FixedCharge content *****************************************************/
		public void setFixedChargeState(boolean state)
		{
			fixedChargeSet = state;
		}

		public boolean isFixedChargeSet()
		{
			return fixedChargeSet;
		}
		/***************************************************** Kids content *****************************************************/
		public boolean isKidsSet() { return kidsSet; }
	}

	/**
	 * Starts the purchase flow for a paid article, or opens the article list for a free one or for
	 * a valid fixed-charge one without a preview.
	 */
	protected void onArticleClick(final Article article)
	{
		// 구매 정보 요청 중에는 무시
		if (!isRequestingPurchaseInfo)
		{
			// Tapping the article that is already selected does nothing, so its purchase info is
			// not requested twice.
			if (selectedArticles.size() > 0)
			{
				Article temp = (Article) selectedArticles.get(0);
				if (temp.articleId == article.articleId && temp.titleId == article.titleId)
				{
					return;
				}
			}
			// A fixed-charge expire time later than now, in milliseconds, counts as valid;
			// otherwise the value is null.
			FixedChargePriceVO fixedChargePriceVO = article.fixedChargeExpireTime > System.currentTimeMillis() ? new FixedChargePriceVO(article.fixedChargeExpireTime) : null;
			if (article.needPurchase())
			{
				// Clears any preview shown for the previous article.
				if (previewContainer != null)
				{
					previewContainer.removeAllViews();
				}

				final String token = UserSession.getToken();
				final String userId = UserSession.getId();

				// A valid fixed charge without a preview opens the article directly, but only
				// outside select mode; purchase mode is closed first.
				if (fixedChargePriceVO != null && !article.isPreviewAvailable())
				{
					if (!isSelectMode)
					{
						if (isPurchaseMode)
						{
							togglePurchaseMode();
						}

						selectedArticles.clear();
						isRequestingPurchaseInfo = false;

						if (!AppConstants.USE_ADULT_FEATURE || !article.isAdult || requestCheckAdult())
						{
							Intent i = new Intent(this, ArticleListActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							Bundle bundle = new Bundle();
							bundle.putInt("title_id", article.titleId);
							bundle.putInt("article_id", article.articleId);
							bundle.putInt("title_content_type", article.contentType);
							bundle.putBoolean("extra_adult", article.isAdult);
							i.putExtras(bundle);
							startActivity(i);
						}
					}
				}
				else
				{
					// Any other paid article enters purchase mode with itself as the only
					// selection while its purchase info loads.
					if (!isPurchaseMode)
					{
						togglePurchaseMode();
					}

					selectedArticles.clear();
					selectedArticles.add(article);
					isRequestingPurchaseInfo = true;
					boolean hasTitleData = false;
					// Title data is reused only when the loaded fixed-charge title has the same
					// title id.
					if (article.isInFixedCharge && fixedChargeTitle != null && article.titleId == fixedChargeTitle.titleId)
					{
						hasTitleData = true;
					}

					// An in-fixed-charge article without cached title data sends three requests:
					// title, rental ticket and sale events.
					if (article.isInFixedCharge && !hasTitleData)
					{
						/* NOTE / Title 정보 */
						ApiRequests.getSingleTitle(this, token, userId, article.titleId,
							true, new ApiCallbacks.PagedObjectCallback()
							{
								@Override
								public void onComplete(JSONObject result)
								{
									fixedChargeTitle = new TitleVO(result.optJSONObject("data"));
									isRequestingPurchaseInfo = false;
									// Each of the three callbacks reserves event 2127 under key 46
									// with a count of 3, matching the three requests started in
									// this branch.
									EventManager.getInstance().reserveDispatcher(46, 2127, 3);
								}

								@Override
								public void onError(int okCode, String okDescription)
								{
									// Any error clears the key 46 reservation, shows the mapped
									// error message if there is one, and closes purchase mode.
									EventManager.getInstance().clearReserveDispatcher(46);

									String alertMessage = UserSession.getErrorMessageByCode(AbstractBookShelfActivity.this,
										okCode);
									if (alertMessage != null && alertMessage.length() > 0)
									{
										PopupHelper.showPopupConfirm(AbstractBookShelfActivity.this, alertMessage, null);
									}
									isRequestingPurchaseInfo = false;
									if (isPurchaseMode)
									{
										togglePurchaseMode();
									}
								}
							});

						/* NOTE / RentalVO 정보 */
						ApiRequests.getRentalTicketInfo(this, token, userId, article.titleId, new ApiCallbacks.PagedObjectCallback()
							{
								@Override
								public void onComplete(JSONObject result)
								{
									if (result != null)
									{
										rentalInfo = new RentalVO(result.optJSONObject("data"));
									}

									isRequestingPurchaseInfo = false;

									EventManager.getInstance().reserveDispatcher(46, 2127, 3);
								}

								@Override
								public void onError(int okCode, String okDescription)
								{
									EventManager.getInstance().clearReserveDispatcher(46);

									String alertMessage = UserSession.getErrorMessageByCode(AbstractBookShelfActivity.this,
										okCode);
									if (alertMessage != null && alertMessage.length() > 0)
									{
										PopupHelper.showPopupConfirm(AbstractBookShelfActivity.this, alertMessage, null);
									}
									isRequestingPurchaseInfo = false;
									if (isPurchaseMode)
									{
										togglePurchaseMode();
									}
								}
							});

						/* NOTE / Packages 정보 */
						ApiRequests.getArticleSaleEventList(this, token, userId, article.contentType, article.titleId,
							new ApiCallbacks.ObjectCallback()
							{
								@Override
								public void onComplete(final Object result)
								{
									SalePackageListVO packageListVO = (SalePackageListVO) result;
									if (packageListVO != null)
									{
										if (salePackages == null)
										{
											salePackages = new ArrayList<SalePackageListVO.SalePackage>();
										}

										salePackages.clear();

										ArrayList<SalePackageListVO.SalePackage> list = packageListVO.getListAll();
										if (list != null)
										{
											for (SalePackageListVO.SalePackage sale : list)
											{
												salePackages.add(sale);
											}
										}
									}
									isRequestingPurchaseInfo = false;
									EventManager.getInstance().reserveDispatcher(46, 2127, 3);
								}

								@Override
								public void onError(final int okCode, final String okDescription)
								{
									EventManager.getInstance().clearReserveDispatcher(46);

									String alertMessage = UserSession.getErrorMessageByCode(AbstractBookShelfActivity.this,
										okCode);
									if (alertMessage != null && alertMessage.length() > 0)
									{
										PopupHelper.showPopupConfirm(AbstractBookShelfActivity.this, alertMessage, null);
									}
									isRequestingPurchaseInfo = false;
									if (isPurchaseMode)
									{
										togglePurchaseMode();
									}
								}
							});
					}
					else
					{
						// Otherwise only rental and sale-event requests are sent, and their
						// callbacks reserve 2127 with a count of 2.
						if (!hasTitleData)
						{
							// When the title data does not match this article, old fixed-charge
							// and rental info is cleared so the bar does not show the wrong title.
							fixedChargeTitle = null;
							rentalInfo = null;
						}
						/* NOTE / RentalVO 정보 */
						ApiRequests.getRentalTicketInfo(this, token, userId, article.titleId, new ApiCallbacks.PagedObjectCallback()
							{
								@Override
								public void onComplete(JSONObject result)
								{
									if (result != null)
									{
										rentalInfo = new RentalVO(result.optJSONObject("data"));
									}

									isRequestingPurchaseInfo = false;

									EventManager.getInstance().reserveDispatcher(46, 2127, 2);
								}

								@Override
								public void onError(int okCode, String okDescription)
								{
									EventManager.getInstance().clearReserveDispatcher(46);

									String alertMessage = UserSession.getErrorMessageByCode(AbstractBookShelfActivity.this,
										okCode);
									if (alertMessage != null && alertMessage.length() > 0)
									{
										PopupHelper.showPopupConfirm(AbstractBookShelfActivity.this, alertMessage, null);
									}
									isRequestingPurchaseInfo = false;
									if (isPurchaseMode)
									{
										togglePurchaseMode();
									}
								}
							});

						/* NOTE / Packages 정보 */
						ApiRequests.getArticleSaleEventList(this, token, userId, article.contentType, article.titleId,
							new ApiCallbacks.ObjectCallback()
							{
								@Override
								public void onComplete(final Object result)
								{
									SalePackageListVO packageListVO = (SalePackageListVO) result;
									if (packageListVO != null)
									{
										if (salePackages == null)
										{
											salePackages = new ArrayList<SalePackageListVO.SalePackage>();
										}

										salePackages.clear();

										ArrayList<SalePackageListVO.SalePackage> list = packageListVO.getListAll();
										if (list != null)
										{
											for (SalePackageListVO.SalePackage sale : list)
											{
												salePackages.add(sale);
											}
										}
									}
									isRequestingPurchaseInfo = false;
									EventManager.getInstance().reserveDispatcher(46, 2127, 2);
								}

								@Override
								public void onError(final int okCode, final String okDescription)
								{
									EventManager.getInstance().clearReserveDispatcher(46);

									String alertMessage = UserSession.getErrorMessageByCode(AbstractBookShelfActivity.this,
										okCode);
									if (alertMessage != null && alertMessage.length() > 0)
									{
										PopupHelper.showPopupConfirm(AbstractBookShelfActivity.this, alertMessage, null);
									}
									isRequestingPurchaseInfo = false;
									if (isPurchaseMode)
									{
										togglePurchaseMode();
									}
								}
							});
					}
				}
			}
			else if (!isSelectMode && !isPurchaseMode)
			{
				// A free article opens only when neither select nor purchase mode is active, and
				// it still passes the adult gate.
				if (!AppConstants.USE_ADULT_FEATURE || !article.isAdult || requestCheckAdult())
				{
					Intent i = new Intent(this, ArticleListActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putInt("title_id", article.titleId);
					bundle.putInt("article_id", article.articleId);
					bundle.putInt("title_content_type", article.contentType);
					bundle.putBoolean("extra_adult", article.isAdult);
					i.putExtras(bundle);
					startActivity(i);
				}
			}
		}
	}

	/**
	 * Returns a title and an optional description for a page type's blank view; only 8650768 has a
	 * description, and unknown types return null.
	 */
	protected String[] getBlankTexts(int index)
	{
		String token[] = null;
		Resources resource = getResources();

		switch (index)
		{
		case 262145:
			token = new String[] {
				resource.getString(R.string.bookshelf_blank_login_tag_title), null, };
			break;
		case 2359360:
			token = new String[] {
				resource.getString(R.string.bookshelf_blank_login_bookmark_title), null, };
			break;
		case 2359376:
			token = new String[] {
				resource.getString(R.string.bookshelf_blank_login_download_title), null, };
			break;
		case 8650768:
			token = new String[] {
				resource.getString(R.string.bookshelf_blank_login_favorite_title),
				resource.getString(R.string.bookshelf_blank_login_favorite_description), };
			break;
		case android.R.string.config_feedbackIntentNameKey:
			token = new String[] {
				resource.getString(R.string.bookshelf_blank_login_history_title), null, };
			break;
		case 17039456:
			token = new String[] {
				resource.getString(R.string.bookshelf_blank_login_update_title), null, };
			break;
		case 33816624:
			token = new String[] {
				resource.getString(R.string.bookshelf_blank_login_purchase_title), null, };
			break;
		}
		return token;
	}

	/**
	 * dispatch true clears the cached bookmarks before the request. The count is requested before
	 * the list, and randomAccess is passed on for page jumps.
	 */
	protected void requestBookmarkList(int sortType, int fixedChargeSortType, boolean isAdult,
		boolean isKids, boolean dispatch, boolean randomAccess)
	{
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null)
		{
			if (dispatch)
			{
				model.clearUserBookmarkList();
			}
			model.requestBookmarkListCount();
			// Adult content is requested only when the feature is enabled and the model allows it.
			model.requestBookmarkList(sortType, fixedChargeSortType, 
					isAdult, isKids, AppConstants.USE_ADULT_FEATURE && model.useAdultContent(), randomAccess);
		}
	}

	protected void requestFavoriteList(int sortType, int fixedChargeSortType, boolean isAdult,
		boolean isKids, boolean dispatch)
	{
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null)
		{
			if (dispatch)
			{
				model.clearFavoriteList();
			}
			model.requestFavoriteCount();
			model.requestFavorite(sortType, fixedChargeSortType,
				isAdult, isKids, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
		}
	}

	protected void requestPurchasedList(int sortType, int fixedChargeSortType, boolean isAdult,
		boolean isKids, boolean dispatch)
	{
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null)
		{
			if (dispatch)
			{
				model.clearPurchasedList();
			}
			model.requestPurchasedListCount();
			// Unlike the other lists, purchased passes true when the adult feature is off, and the
			// model's setting only when it is on.
			model.requestPurchasedList(sortType, fixedChargeSortType, isAdult, isKids,
				AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : true);
		}
	}

	/**
	 * The extra isDikds flag is passed on unchanged after isKids.
	 */
	protected void requestHistoryList(int sortType, int fixedChargeSortType, boolean isAdult,
		boolean isKids, boolean isDikds, boolean dispatch)
	{
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null)
		{
			if (dispatch)
			{
				model.clearHistoryList();
			}
			model.requestHistoryCount();
			model.requestHistory(sortType, fixedChargeSortType, isAdult, isKids, isDikds,
					AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
		}
	}

	protected void requestUpdateList(int sortType, int fixedChargeSortType, boolean isAdult,
			boolean isKids, boolean dispatch) {
		ComicoModel model = ((ComicoApplication) getApplicationContext())
				.getModel();
		if (model != null) {
			if (dispatch) {
				model.clearUpdateList();
			}
			model.requestUpdateListCount();
			model.requestUpdateList(sortType, fixedChargeSortType, isAdult, isKids,
					AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
		}
	}

	/**
	 * Clears the cached tag groups first when dispatch is true.
	 */
	protected void requestTagList(boolean dispatch)
	{
		ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
		if (model != null)
		{
			if (dispatch)
			{
				model.clearUserTagList();
			}
			model.requestUserTagList();
		}
	}


	/**
	 * Only the positive (delete) button deletes; cancel or dismissal leaves the selection
	 * untouched and select mode on.
	 */
	protected void confirmDeleteFavorites(final ArrayList<JsonModel> list)
	{
		PopupHelper.showPopup(this, 8192, null, getString(R.string.delete_multi_favorite_confirm, list.size()), getString(R.string.cancel), getString(R.string.delete),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteFavorites(list);
							break;
					}
				}
			});
	}

	protected void confirmDeleteBookmarks(final ArrayList<JsonModel> list)
	{
		PopupHelper.showPopup(this, 8192, null, getString(R.string.delete_multi_bookmark_confirm, list.size()), getString(R.string.cancel), getString(R.string.delete),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteBookmarks(list);
							break;
					}
				}
			});
	}

	protected void confirmDeleteHistories(final ArrayList<JsonModel> list)
	{
		PopupHelper.showPopup(this, 8192, null, getString(R.string.delete_multi_history_confirm, list.size()), getString(R.string.cancel), getString(R.string.delete),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteHistories(list);
							break;
					}
				}
			});
	}

	protected void confirmDeleteDownloads(final ArrayList<JsonModel> list)
	{
		PopupHelper.showPopup(this, 8192, null, getString(R.string.delete_multi_download_confirm, list.size()), getString(R.string.cancel), getString(R.string.delete),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteDownloads(list);
							break;
					}
				}
			});
	}

	protected void confirmDeleteTagGroups(final ArrayList<JsonModel> list)
	{
		PopupHelper.showPopup(this, 8192, null, getString(R.string.delete_multi_tag_confirm, list.size()), getString(R.string.cancel), getString(R.string.delete),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							deleteTagGroups(list);
							break;
					}
				}
			});
	}

	/**
	 * The positive button deletes old downloaded content through DownloadManager; no list is
	 * reloaded here.
	 */
	protected void confirmDeleteOldContents() {
		PopupHelper.showPopup(this, 8192, null, getString(R.string.delete_content_on_disk_confirm), getString(R.string.cancel), getString(R.string.delete_content_on_disk),
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					switch (i) {
						case DialogInterface.BUTTON_POSITIVE:
							DownloadManager.getInstance().deleteOldContents();
							break;
					}
				}
			});
	}

	/**
	 * Sends all selected favorite title ids in one request, then leaves select mode at once
	 * without waiting for the response.
	 */
	protected void deleteFavorites(ArrayList<JsonModel> list)
	{
		int count = list.size();
		if (count > 0)
		{
			int titles[] = new int[count];
			for (int i = 0; i < count; i++)
			{
				// Every item must be a FavoriteVO or this cast throws.
				titles[i] = ((FavoriteVO) list.get(i)).titleId;
			}

			ApiRequests.removeFavorite(this, UserSession.getToken(), UserSession.getId(), titles, new ApiCallbacks.BaseCallback()
			{
				@Override
				public void onComplete()
				{
					if (tabIdList != null && tabIdList.size() > 0)
					{
						FragmentManager fm = AbstractBookShelfActivity.this.getSupportFragmentManager();
						if (fm != null)
						{
							List<Fragment> fragments = fm.getFragments();
							if (fragments != null)
							{
								for (Fragment fragment : fragments)
								{
									if (fragment instanceof TitleListFragment)
									{
										int pageIndex = ((TitleListFragment) fragment).getPageIndex();
										if (pageIndex >= 0)
										{
											int tabId = tabIdList.get(pageIndex);
											if (tabId >= 0 && tabId == R.id.button_bookshelf_tab_bar_favorite)
											{
												boolean[] contentType = ((TitleListFragment) fragment).getFixedChargeSortType();
												requestFavoriteList(((TitleListFragment) fragment).getSortType(), 0,
													contentType[0], contentType[2], true);
												// Returns from the callback after the favorite page
												// reloads with its own sort and flags; errors
												// trigger no reload.
												return;
											}
										}
									}
								}
							}
						}
					}
				}

				@Override
				public void onError(int okCode, String okDescription)
				{
				}
			});
		}
		// Runs even when the list was empty, which is how an empty delete just leaves select mode.
		toggleSelectMode();
	}

	/**
	 * Deletes each selected download locally, notifies once after the loop, and leaves select
	 * mode.
	 */
	protected void deleteDownloads(final ArrayList<JsonModel> list)
	{
		int count = list.size();
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				Article article = (Article) list.get(i);
				DownloadManager.getInstance().deleteContent(article.titleId, article.articleId);
			}
			DownloadManager.getInstance().notifyChanged();
		}
		toggleSelectMode();
	}

	/**
	 * Sends one delete request per bookmark; all are started before select mode is left.
	 */
	protected void deleteBookmarks(final ArrayList<JsonModel> list)
	{
		final int count = list.size();
		if (count > 0)
		{
			int articles[] = new int[count];
			int titles[] = new int[count];

			for (int i = 0; i < count; i++)
			{
				Article article = (Article) list.get(i);
				articles[i] = article.articleId;
				titles[i] = article.titleId;
			}

			for (int i = 0; i < count; i++)
			{
				ApiRequests.deleteBookmark(this, UserSession.getToken(), UserSession.getId(), titles[i], articles[i],
					new ApiCallbacks.BaseCallback()
				{
					@Override
					public void onComplete()
					{
						// Success and error both reserve event 1005 with the selection count, so
						// the bookmark list is reloaded whatever the outcome.
						EventManager.getInstance().reserveDispatcher(13, 1005, count);
					}

					@Override
					public void onError(int okCode, String okDescription)
					{
						EventManager.getInstance().reserveDispatcher(13, 1005, count);
					}
				});
			}
		}
		toggleSelectMode();
	}

	/**
	 * Sends one delete per history title and reserves event 1013 with the count on success or
	 * error, so the history page reloads either way.
	 */
	protected void deleteHistories(ArrayList<JsonModel> list)
	{
		final int count = list.size();
		if (count > 0)
		{
			for (int i = 0; i < count; i++)
			{
				HistoryVO history = (HistoryVO) list.get(i);
				final int titleId = history.titleId;

				ApiRequests.deleteHistory(this, UserSession.getToken(), UserSession.getId(), titleId, new ApiCallbacks.BaseCallback()
				{
					@Override
					public void onComplete()
					{
						EventManager.getInstance().reserveDispatcher(22, 1013, count);
					}

					@Override
					public void onError(int okCode, String okDescription)
					{
						EventManager.getInstance().reserveDispatcher(22, 1013, count);
					}
				});
			}
		}
		toggleSelectMode();
	}

	/**
	 * Collects tag group numbers from the selection; a null or empty list sends nothing and only
	 * leaves select mode.
	 */
	protected void deleteTagGroups(ArrayList<JsonModel> list)
	{
		ArrayList<Integer> groups = new ArrayList<Integer>();
		if (list != null)
		{
			for (JsonModel model : list)
			{
				groups.add(new Integer(((TagGroup) model).tagGroupNumber));
			}
		}

		if (groups.size() > 0)
		{
			ApiRequests.deleteTagGroup(this, UserSession.getToken(), UserSession.getId(), groups, new ApiCallbacks.BaseCallback()
			{
				@Override
				public void onComplete()
				{
					// Event 1025 is dispatched on both success and error, so the tag tab reloads
					// from the server state either way.
					EventManager.getInstance().dispatcher(1025);
				}

				@Override
				public void onError(int okCode, String okDescription)
				{
					EventManager.getInstance().dispatcher(1025);
				}
			});
		}
		toggleSelectMode();
	}
}
