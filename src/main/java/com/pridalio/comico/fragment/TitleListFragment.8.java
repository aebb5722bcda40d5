package com.pridalio.comico.fragment;
import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.activity.BookShelfActivity;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FavoriteVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.HistoryVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.PurchasedTitleVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.TrackingListView;

import java.util.ArrayList;

public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, EventManager.EventListener, TrackingListView.ScrollPositionListener {

	/**
	 * Callback for the empty view. initEmptyView is called when a list has no cached data and a
	 * request is sent. updateEmptyView is called once data is shown or the user is logged out.
	 */
	public interface EmptyViewListener
	{
		public void initEmptyView(int contentListType, View emptyView);
		public void updateEmptyView(int contentListType, View emptyView);
	}

	private String genreName;
	private int genreId;
	private int contentListType;
	private int categoryType;
	private int adultContentSortType;
	private int fixedChargeId;
	private int sortType;
	private String mSortType;
	private boolean adultFilter;
	private boolean freeOnly;
	private boolean fixedChargeFilter;
	private boolean sortComplete;
	private ContentListAdapter adapter;
	private TrackingListView listView;
	private RefreshHandler handler;


	/**
	 * True once a cached list page has been shown, and false while waiting for data or when logged
	 * out.
	 */
	private boolean collapsed;
	
	private int currentPage;
	private int totalCount;
	private int pageCount;
	private int[] titleCounts;

	private final int FLING_THRESHOLD;
	private int headerOffset;
	private View emptyView;
	private TextView emptyText;
	private int[] blankClickableIds;
	private EmptyViewListener emptyViewListener;
	private View.OnClickListener headerClickListener;
	private View.OnClickListener downloadClickListener;
	private boolean needsReload;
	private boolean downloadMode;
	private int[] location;
	/**
	 * Page numbers asked for but not yet shown. Each successful load removes the page it
	 * displayed.
	 */
	private ArrayList<Integer> pendingPages;
	private ContentPurchaseAdapter.VideoPreviewClickListener videoPreviewClickListener;

	/**
	 * Fills the adapter from cached history. Returns true only when rows were set, including the
	 * empty logged-out list.
	 */
	private boolean loadHistory()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					HistoryListVO vo = model.getHistoryList(sortType, adultFilter, fixedChargeFilter, freeOnly);
					// With nothing cached yet, page 0 is requested and false is returned. The
					// caller is expected to load again once the response arrives.
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestHistory(sortType, 0, adultFilter, fixedChargeFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
					} else {
						int count = vo.getTotalCount();
						currentPage = vo.getDataPage();
						// Rounds up to whole pages of 50, so 120 items give 2 full pages plus a
						// remainder of 20, hence 3 pages. A total of 0 gives 0 pages.
						pageCount = count / 50;
						if (count % 50 > 0) {
							pageCount++;
						}
						collapsed = true;
						if (emptyViewListener != null) {
							emptyViewListener.updateEmptyView(contentListType, emptyView);
						}
						ArrayList<HistoryVO> historyList = vo.getListAll();
						if (historyList != null) {
							adapter.setFixedChargeContentSortType(sortType);
							list.addAll(historyList);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							// The page is boxed so that remove(Object) runs. A bare int would pick
							// remove(int index), dropping whatever sits at that position or
							// throwing when the page number exceeds the list size.
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				} else {
					// Logged-out users get an empty list and true, so the view still settles into
					// its empty state without a request.
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}
	
	private void refreshHistoryCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getHistoryListCountData(adultFilter, sortComplete, freeOnly);
			boolean adultEnter = model.useAdultContent();
			// Once the adult feature is on and adult content has not been entered, an
			// adult-filtered count is hidden. Every slot reads 0 and totalCount stays 0.
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}

			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				// titleCounts needs at least 5 slots. totalCount was zeroed above, so it ends as
				// the sum of the five slots.
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadFavorites()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					FavoriteListVO vo = model.getFavoriteList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestFavorite(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
					} else {
						int count = vo.getTotalCount();
						currentPage = vo.getDataPage();
						pageCount = count / 50;
						if (count % 50 > 0) {
							pageCount++;
						}
						collapsed = true;
						if (emptyViewListener != null) {
							emptyViewListener.updateEmptyView(contentListType, emptyView);
						}
						ArrayList<FavoriteVO> favList = vo.getListAll();
						if (favList != null) {
							adapter.setFixedChargeContentSortType(sortType);
							list.addAll(favList);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}
	
	private void refreshFavoriteCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getFavoriteCountData(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}

			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadPurchased()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					PurchasedTitleListVO vo = model.getPurchasedList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						// When the adult feature is off this passes true, unlike the other lists,
						// which pass false in that case.
						model.requestPurchasedList(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE ? model.useAdultContent() : true);
					} else {
						// In download mode cached purchase data is not shown at all and the method
						// returns false, leaving the adapter untouched.
						if (!downloadMode)
						{
							int count = vo.getTotalCount();
							currentPage = vo.getDataPage();
							pageCount = count / 50;
							if (count % 50 > 0) {
								pageCount++;
							}
							collapsed = true;
							if (emptyViewListener != null) {
								emptyViewListener.updateEmptyView(contentListType, emptyView);
							}
							ArrayList<PurchasedTitleVO> purchasedList = vo.getListAll();
							if (purchasedList != null) {
								adapter.setFixedChargeContentSortType(sortType);
								list.addAll(purchasedList);
								adapter.setData(list);
								adapter.notifyDataSetChanged();

								pendingPages.remove(new Integer(currentPage));
								bRet = true;
							}
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}

	private void refreshPurchasedCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getPurchasedCount(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}

			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	/**
	 * Fills the adapter from cached bookmarks. useReset keeps the current paging state and only
	 * swaps the rows.
	 */
	private boolean loadBookmarks(boolean useReset)
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					BookmarkListVO vo = model.getUserBookmarkList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestBookmarkList(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent(), false);
					} else {
						// With useReset the paging state and empty view stay as they were, and
						// only the rows are replaced from the cached list.
						if (!useReset)
						{
							int count = vo.getTotalCount();
							currentPage = vo.getDataPage();
							pageCount = count / 50;
							if (count % 50 > 0) {
								pageCount++;
							}
							collapsed = true;
							if (emptyViewListener != null) {
								emptyViewListener.updateEmptyView(contentListType, emptyView);
							}
						}
						ArrayList<Article> articleList = vo.getListAll();
						if (articleList != null) {
							adapter.setFixedChargeContentSortType(sortType);
							list.addAll(articleList);
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							Activity activity = (Activity) getContext();
							if (activity instanceof BookShelfActivity)
							{
								BookShelfActivity bookShelfActivity = (BookShelfActivity)activity;
								if (bookShelfActivity.needMoveListToTop())
								{
									bookShelfActivity.clearMoveListToTop();
									// Posted so the jump to the top runs after the list has taken
									// the new data. The flag is cleared first so the jump happens
									// only once per request from the shelf.
									listView.post(new Runnable(){
										@Override
										public void run() {
									        listView.setSelection(0);
										}
									});
								}
							}
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}

		return bRet;
	}
	
	private void refreshBookmarkCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getUserBookmarkCountData(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}
			
			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadUpdates()
	{
		boolean bRet = false;
		
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				if (AppConstants.IS_LOGGED_IN) {
					HistoryListVO vo = model.getUpdateList(sortType, adultFilter, freeOnly);
					if (vo == null) {
						collapsed = false;
						if (emptyViewListener != null) {
							emptyViewListener.initEmptyView(contentListType, emptyView);
						}
						model.requestUpdateList(sortType, 0, adultFilter, freeOnly, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
					} else {
						if (!downloadMode)
						{
							int count = vo.getTotalCount();
							currentPage = vo.getDataPage();
							pageCount = count / 50;
							if (count % 50 > 0) {
								pageCount++;
							}
							collapsed = true;
							if (emptyViewListener != null) {
								emptyViewListener.updateEmptyView(contentListType, emptyView);
							}
							ArrayList<HistoryVO> updateList = vo.getListAll();
							if (updateList != null) {
								adapter.setFixedChargeContentSortType(sortType);
								list.addAll(updateList);
								adapter.setData(list);
								adapter.notifyDataSetChanged();
								
								pendingPages.remove(new Integer(currentPage));
								bRet = true;
							}
						}
					}
				} else {
					collapsed = false;
					if (emptyViewListener != null) {
						emptyViewListener.updateEmptyView(contentListType, emptyView);
					}
					adapter.setFixedChargeContentSortType(sortType);
					adapter.setData(list);
					adapter.notifyDataSetChanged();
					pendingPages.remove(new Integer(currentPage));
					bRet = true;
				}
			}
		}
		
		return bRet;
	}
	
	private void refreshUpdateCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			totalCount = 0;
			TitleCountVO vo = model.getUpdateListCountData(adultFilter, freeOnly);
			boolean adultEnter = model.useAdultContent();
			if (AppConstants.USE_ADULT_FEATURE && !adultEnter
					&& adultFilter) {
				vo = null;
			}
			
			if (vo == null) {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	/**
	 * Finished and on-publish lists page by the data start index rather than a page number from
	 * the server.
	 */
	private boolean loadFinishedTitles()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				TitleContainerVO vo = model.getFinishTitleList(categoryType, sortType);
				if (vo == null) {
					model.requestStatusTitleListAllSortType(categoryType, 0, true);
				} else {
					// The empty message is set as soon as any container is cached, even if it then
					// yields no rows.
					showEmptyMessage();
					ArrayList<TitleVO> titleList = vo.getListAll();
					if (titleList != null) {
						ArrayList<Object> list = new ArrayList<Object>();
						if (titleList.size() > 0) {
							list.addAll(titleList);
							int startIndex = vo.getDataStartIndex();
							int totalCount = vo.getDataTotalCount();
							// The page index comes from the start offset, so a start index of 100
							// is page 2. An empty title list returns false and leaves the adapter
							// as it was.
							currentPage = startIndex / 50;
							pageCount = totalCount / 50;
							if (totalCount % 50 > 0) {
								pageCount++;
							}
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				}
			}
		}

		return bRet;
	}
	
	private boolean loadOnPublishTitles()
	{
		boolean bRet = false;
		
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				TitleContainerVO vo = model.getOnPublishTitleList(categoryType, sortType);
				if (vo == null) {
					model.requestStatusTitleListAllSortType(categoryType, 0, false);
				} else {
					showEmptyMessage();
					ArrayList<TitleVO> titleList = vo.getListAll();
					if (titleList != null) {
						ArrayList<Object> list = new ArrayList<Object>();
						if (titleList.size() > 0) {
							list.addAll(titleList);
							
							int startIndex = vo.getDataStartIndex();
							int totalCount = vo.getDataTotalCount();
							currentPage = startIndex / 50;
							pageCount = totalCount / 50;
							if (totalCount % 50 > 0) {
								pageCount++;
							}
							adapter.setData(list);
							adapter.notifyDataSetChanged();
							
							pendingPages.remove(new Integer(currentPage));
							bRet = true;
						}
					}
				}
			}
		}
		
		return bRet;
	}
	
	/**
	 * New-title lists read the adult or kids cache for categories 5 and 7, and the general cache
	 * otherwise. A cache miss sends the matching request.
	 */
	private boolean loadNewTitles()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				TitleContainerVO vo = null;
				// Counts are refreshed before the list is read, so the counts match the same
				// cached data.
				if (categoryType == 5) {
					refreshAdultNewCounts();
					vo = model.getAdultNewTitleList(adultContentSortType, sortType);
				} else if (categoryType == 7) {
					refreshKidsNewCounts();
					vo = model.getKidsNewTitleList(adultContentSortType, sortType);
				} else {
					vo = model.getNewTitleList(categoryType, sortType);
				}
				if (vo != null) {
					showEmptyMessage();
					ArrayList<TitleVO> titleList = vo.getListAll();
					if (titleList != null && titleList.size() > 0) {
						ArrayList<Object> list = new ArrayList<Object>();
						list.addAll(titleList);
						
						int startIndex = vo.getDataStartIndex();
						int totalCount = vo.getDataTotalCount();
						currentPage = startIndex / 50;
						pageCount = totalCount / 50;
						if (totalCount % 50 > 0) {
							pageCount++;
						}
						adapter.setData(list);
						adapter.notifyDataSetChanged();
						
						pendingPages.remove(new Integer(currentPage));
						bRet = true;
					}
				} else {
					// The adult request path is taken only when the adult feature is on. Otherwise
					// category 5 goes through the general new-title request.
					if (AppConstants.USE_ADULT_FEATURE && categoryType == 5) {
						model.requestAdultNewTitleListAllSortType(adultContentSortType, 0, false);
					} else if (categoryType == 7) {
						model.requestKidsNewTitleListAllSortType(adultContentSortType, 0);
					} else {
						model.requestNewTitleListAllSortType(categoryType, 0, false);
					}
				}
			}
		}

		return bRet;
	}
	
	private void reloadList()
	{
		// Cleared before the adapter check, so the reload flag drops even when there is no adapter
		// to fill.
		needsReload = false;
		if (adapter != null) {
			adapter.setData(new ArrayList<Object>());
			adapter.notifyDataSetChanged();
			if (handler == null) {
				handler = new RefreshHandler();
			}
			// A zero delay still defers the load until after the current message. The cleared list
			// is drawn first, then refilled from cached data or by a new request.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadNewTitles();
					updateEmptyViewVisibility();
				}
			}, 0);
		}
	}
	
	private void refreshAdultNewCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			TitleCountVO vo = model.getAdultNewTitleCountData(categoryType);
			if (vo == null) {
				totalCount = 0;
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				// totalCount is not zeroed on this path, so the five slots are added onto whatever
				// totalCount already held.
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private void refreshKidsNewCounts()
	{
		ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
		if (model != null) {
			TitleCountVO vo = model.getKidsNewTitleCountData();
			if (vo == null) {
				totalCount = 0;
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = 0;
				}
			} else {
				for (int i = 0; i < 5; i++) {
					titleCounts[i] = vo.getTitleCount(i);
					totalCount += titleCounts[i];
				}
			}
		}
	}
	
	private boolean loadCurrentArticles()
	{
		boolean bRet = false;
		
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<Object> list = new ArrayList<Object>();
				
				ArticleListVO vo = model.getCurrentArticleList();
				if (vo != null) {
					ArrayList<Article> articleList = vo.getArticleListAll();
					// Only articles with a nonzero purchaseType are kept. With no cached article
					// list the adapter still gets an empty list and true is returned.
					for (Article article : articleList) {
						if (article.purchaseType != 0) {
							list.add(article);
						}
					}
				}
				
				adapter.setData(list);
				adapter.notifyDataSetChanged();
				bRet = true;
			}
		}
		
		return bRet;
	}

	private boolean loadRecommendations()
	{
		boolean bRet = false;

		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				RecommendGroupVO vo = model.getCurrentRecommendData();
				if (vo != null) {
					ArrayList<TitleVO> titleList = vo.getTitleList();
					if (titleList != null) {
						ArrayList<TitleVO> list = new ArrayList<TitleVO>();
						ArrayList<Object> objectList = new ArrayList<Object>();
						for (TitleVO title : titleList) {
							// An adultContentSortType of 5 keeps every title. Any other value
							// keeps only titles whose contentType equals it. Only kept titles are
							// counted.
							if (AppConstants.USE_ADULT_FEATURE && categoryType == 5) {
								if (adultContentSortType == 5) {
									list.add(title);
									totalCount++;
									// contentType is used as an index, so it must lie within the
									// bounds of titleCounts. Counts here are added onto existing
									// values and are not reset.
									titleCounts[title.contentType]++;
								} else if (title.contentType == adultContentSortType) {
									list.add(title);
									totalCount++;
									titleCounts[title.contentType]++;
								}
							} else {
								// Outside the adult category every title is kept and the counts
								// are left unchanged.
								list.add(title);
							}
						}
						if (list.size() > 0) {
							objectList.addAll(list);
						}
						showEmptyMessage();
						adapter.setData(objectList);
						adapter.notifyDataSetChanged();
						bRet = true;
					} else {
						showEmptyMessage();
					}
				}
			}
		}

		return bRet;
	}

	private void loadRankings()
	{
		if (adapter != null) {
			ComicoModel model = ((ComicoApplication) getActivity().getApplicationContext()).getModel();
			if (model != null) {
				ArrayList<TitleChangeSortVO>[][] rankArray = new ArrayList[1][1];
				ArrayList<TitleChangeSortVO> rankingList = model.getFixedChargeRankingList(fixedChargeId);
				// A null list means rankings are not cached yet, so they are requested and the
				// adapter is left unchanged.
				if (rankingList == null) {
					model.requestFixedChargeRanking(fixedChargeId, AppConstants.USE_ADULT_FEATURE && model.useAdultContent());
				} else {
					int rankSize = rankingList.size();
					if (rankSize > 0) {
						rankArray[0][0] = rankingList;
					} else {
						// An empty ranking still gets its own list, so the adapter always receives
						// a non-null 1x1 array.
						rankArray[0][0] = new ArrayList<TitleChangeSortVO>();
					}

					if (rankArray != null) {
						showEmptyMessage();
						adapter.setRankingData(rankArray);
						adapter.notifyDataSetChanged();

					}
				}
			}
		}
	}
}
