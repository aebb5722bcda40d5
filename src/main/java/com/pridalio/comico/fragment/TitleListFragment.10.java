package com.pridalio.comico.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.AdapterListeners;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.ScrollListener;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;

/**
 * Fragment that shows a paged title list. It requests further pages from the model as the list is
 * scrolled and lets the user re-sort through a filter popup.
 */
public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        EventManager.EventListener, TrackingListView.ScrollPositionListener {

	/**
	 * Listener that sets up and refreshes the empty view of a content list.
	 */
	public interface EmptyViewListener {

        /**
         * Inits the empty view.
         *
         * @param contentListType the content list type
         * @param view the view
         */
        public void initEmptyView(int contentListType, View view);

        /**
         * Update empty view.
         *
         * @param contentListType the content list type
         * @param view the view
         */
        public void updateEmptyView(int contentListType, View view);
	}

    /** Delay before a genre request is retried. */
    private static final long REFRESH_DURATION = 200;

    /**
     * what code for the delayed genre retry posted in changeGenre and removed in clearViews.
     */
    private static final int MSG_LOAD_GENRE = 8192;
	
	/** The content list type. */
	private int contentListType;
    
    /** The category type. */
    private int categoryType;
    
    /** The best seller period. */
    private int bestSellerPeriod;

	/** The scroll listener. */
	private ScrollListener scrollListener;

	/** The title list listener. */
	private ContentListCallback contentListListener;

	/** The data change listener. */
	private AdapterListeners.DataChangeListener dataChangeListener;
	
	/** The video preview click listener. */
	private AdapterListeners.VideoPreviewClickListener videoPreviewClickListener;

    /** The extra offset y. */
    private int extraOffsetY;

    /** The blank clickable ids. */
    private int[] blankClickableIds;

	/** The list view. */
	private TrackingListView listView;

	/** The list adapter. */
	private ContentPurchaseAdapter listAdapter;

	/** The empty view. */
	private View emptyView;

	/** The empty text. */
	private TextView emptyText;

	/** The content list background. */
	private View contentListBackground;

    /** The container view. */
    private ViewGroup containerView;

    private EmptyViewListener emptyViewListener;

    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener footerClickListener;
    private View.OnClickListener moreClickListener;

	/** The filter button. */
	private TextView filterButton;

	/** The filter popup. */
	private ListPopupWindow filterPopup;

	/** The dropdown background. */
	private Drawable dropdownBackground;

	/** The content type titles. */
	private ArrayList<String> contentTypeTitles;
	
	/** The content type title ids. */
	private ArrayList<Integer> contentTypeTitleIds;

    /** The genre names. */
    private ArrayList<String> genreNames;

    /** The genre ids. */
    private ArrayList<Integer> genreIds;

    /**
     * Created on the first rejected genre request. clearViews removes its queued messages before
     * dropping it.
     */
    private RefreshHandler handler;

    private int adultContentSortType;
    
    private int headerHeight;
    private int headerOffset;
    private int totalCount;
    /**
     * Reset to five zeros whenever the adult sort changes.
     */
    private int[] titleCounts;
    
    private int fixedChargeId;
    private int sortType;
    private int[] location;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    
    private boolean freeOnly;
    private boolean adultFilter;
    private boolean fixedChargeFilter;
    private boolean fixedChargeMode;
    private boolean firstLayoutPending;
    private boolean needsReload;
    
    private int currentPage;
    private int pageCount;
    /**
     * Pages requested and not yet answered, kept as boxed page numbers. It is never null:
     * clearViews clears it without a check.
     */
    private ArrayList<Integer> pendingPages;
	
 	private String genreName;
 	private int genreId;
 	private String mSortType;
 	private boolean adultMode;
 	private final int presetValue;
 	
 	/**
 	 * Requests the next page of the current list unless it is the last one or already pending.
 	 */
 	private void loadNextPage() {
 		int nextPage = currentPage + 1;
		// Pages are zero-based. With pageCount 3, pages 0 to 2 exist: currentPage 2 gives nextPage
		// 3, and 3 - 1 < 3 stops here. With pageCount 0 nothing ever loads.
		if (pageCount - 1 < nextPage) {
			return;
		}
		// Boxed on purpose: pendingPages.remove(pageNumber) must call remove(Object) to drop this
		// value; passing the int would call remove(int) and delete whatever entry sits at that
		// index.
		Integer pageNumber = new Integer(nextPage);
		// A page already requested and not yet answered is not asked for again, so repeated scroll
		// callbacks near the list end send one request per page.
		if (pendingPages.contains(pageNumber)) {
			return;
		}
        // A detached fragment has no activity. Returning before the page is marked pending lets a
        // later call request it again.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ComicoApplication application = (ComicoApplication) activity.getApplicationContext();
        ComicoModel model = application.getModel();
        switch (contentListType) {
	        case 1048577:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestStatusTitleListAllSortType(categoryType, nextPage, true);
                }
                break;
	        case 1048578:
	            if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestStatusTitleListAllSortType(categoryType, nextPage, false);
	            }
	            break;
	        case 1048579:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    if (AppConstants.USE_ADULT_FEATURE && categoryType == 5)
                        model.requestAdultNewTitleListAllSortType(adultContentSortType, nextPage, false);
                    else if (categoryType == 7)
                        model.requestKidsNewTitleListAllSortType(adultContentSortType, nextPage);
                    else model.requestNewTitleListAllSortType(categoryType, nextPage, false);
                }
	            break;
	        case 1048581:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // In these branches a rejected request (false) unmarks the page so a later
                    // scroll can retry it. Branches that ignore the result leave the page marked
                    // pending.
                    boolean requestResult = false;
                    switch (categoryType) {
                        case 5:
                            requestResult = model.requestAdultTitleForSingleGenre(adultContentSortType, nextPage, genreName, genreId, false);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 6:
                            requestResult = model.requestFixedChargeSingleTitleForGenre(fixedChargeId, nextPage, genreName, genreId, fixedChargeMode, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 7:
                            requestResult = model.requestKidsTitleForSingleGenre(adultContentSortType, nextPage, genreName, genreId);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        default:
                            requestResult = model.requestSingleTitleForGenre(categoryType, nextPage, genreName, genreId, sortType, false);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                    }
                }
	            break;
	        case 1048582:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    boolean requestResult = false;
                    switch (categoryType) {
                        case 5:
                            requestResult = model.requestAdultTitleForSingleGenre(adultContentSortType, nextPage, "", 0, false);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 6:
                            requestResult = model.requestFixedChargeSingleTitleForGenre(fixedChargeId, nextPage, "", 0, fixedChargeMode, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        case 7:
                            requestResult = model.requestKidsTitleForSingleGenre(adultContentSortType, nextPage, "", 0);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                        default:
                            requestResult = model.requestTitleWithTagList(categoryType, nextPage, mSortType, "N", (categoryType == 7), fixedChargeMode ? "Y" : "", fixedChargeId);
                            if (requestResult == false) {
                                pendingPages.remove(pageNumber);
                            }
                            break;
                    }
                }
	            break;
	        case 1048584:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // Stays 0 when count data is missing, which selects the fallback requests
                    // below.
                    int titleCount = 0;
                    if (categoryType == 5) {
                        TitleCountVO countData = model.getAdultWaitToFreeTitleCountData();
                        if (countData != null) {
                            titleCount = countData.getTitleCount();
                        }
                    } else if (categoryType == 7) {
                        TitleCountVO countData = model.getKidsWaitToFreeTitleCountData();
                        if (countData != null) {
                            titleCount = countData.getTitleCount();
                        }
                    } else {
                        titleCount = model.getWaitToFreeTitleCountData(categoryType);
                    }
                    // bestSellerPeriod picks the list kind. When titleCount is 0, each period
                    // falls back to the next kind: period 0 to the free-service list, period 1 to
                    // the total-free list. Period 2 with no titles sends no request.
                    if (categoryType == 5) {
                        if (bestSellerPeriod == 0) {
                            if (titleCount > 0) {
                                model.requestWaitToFreeAdultTitleListAllSortType(adultContentSortType, nextPage, false);
                            } else {
                                model.requestAdultFreeServiceTitleListAllSortType(adultContentSortType, nextPage, false);
                            }
                        } else if (bestSellerPeriod == 1) {
                            if (titleCount > 0) {
                                model.requestAdultFreeServiceTitleListAllSortType(adultContentSortType, nextPage, false);
                            } else {
                                model.requestAdultTotalFreeTitleListAllSortType(nextPage, false);
                            }
                        } else if (bestSellerPeriod == 2) {
                            if (titleCount > 0) {
                                model.requestAdultTotalFreeTitleListAllSortType(nextPage, false);
                            }
                        }
                    } else if (categoryType == 7) {
                        if (bestSellerPeriod == 0) {
                            if (titleCount > 0) {
                                model.requestWaitToFreeKidsTitleListAllSortType(adultContentSortType, nextPage);
                            } else {
                                model.requestKidsFreeServiceTitleListAllSortType(nextPage);
                            }
                        } else if (bestSellerPeriod == 1) {
                            if (titleCount > 0) {
                                model.requestKidsFreeServiceTitleListAllSortType(nextPage);
                            } else {
                                model.requestKidsTotalFreeTitleListAllSortType(nextPage);
                            }
                        } else if (bestSellerPeriod == 2) {
                            if (titleCount > 0) {
                                model.requestKidsTotalFreeTitleListAllSortType(nextPage);
                            }
                        }
                    } else {
                        // Stays -1 when no period-free list is cached, so category 0 uses the
                        // total-free list unless that cached list holds at least one title.
                        int wfCount = -1;
                        TitleContainerVO vo = model.getWebtoonPeriodFreeTitleList(0);
                        if (vo != null) {
	                        	ArrayList<TitleVO> list = vo.getListAll();
	                        	if (list != null) {
	                        		wfCount = list.size();
	                        	}
                        }
                        if (bestSellerPeriod == 0) {
                            switch (categoryType) {
                                case 0:
                                    if (wfCount > 0) {
                                        model.requestWebtoonPeriodFreeTitleListAllSortType(nextPage, false);
                                    } else {
                                        model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, false);
                                    }
                                    break;
                                default:
                                    if (titleCount > 0) {
                                        // categoryType == 7 is always false here, because category
                                        // 7 takes the branch above.
                                        model.requestWaitToFreeTitleListAllSortType(categoryType, nextPage, (categoryType == 7));
                                    } else {
                                        model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, (categoryType == 7));
                                    }
                                    break;
                            }
                        } else if (bestSellerPeriod == 1) {
                            switch (categoryType) {
                                case 0:
                                    model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, false);
                                    break;
                                default:
                                    if (titleCount > 0) {
                                        model.requestTotalFreeTitleListAllSortType(categoryType, nextPage, (categoryType == 7));
                                    }
                                    break;
                            }
                        }
                    }
                }
	            break;
            case 1048585:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestWebtoonDayOfWeekTitleListAllSortType(bestSellerPeriod, nextPage);
                }
                break;
	        case 1179652:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // The genre requests take parallel lists of names and ids, so the single
                    // current genre is wrapped in one-element lists with matching indexes.
                    ArrayList<Integer> genreIdList = new ArrayList<Integer>();
                    genreIdList.add(new Integer(genreId));
                    ArrayList<String> genreNameList = new ArrayList<String>();
                    genreNameList.add(genreName);
                    boolean hasListCache = false;
                    if (categoryType == 5) {
                        hasListCache = model.requestAdultTitleForGenre(adultContentSortType, nextPage, false, genreNameList, genreIdList);
                    } else if (categoryType == 7) {
                        hasListCache = model.requestKidsTitleForGenre(adultContentSortType, nextPage, genreNameList, genreIdList);
                    } else {
                        hasListCache = model.requestTitleWithTagList(categoryType, nextPage, mSortType, "N", (categoryType == 7), fixedChargeMode ? "Y" : "", fixedChargeId);
                    }
                    // A false result unmarks the page so it can be requested again.
                    if (!hasListCache) {
                        pendingPages.remove(pageNumber);
                    }
                }
		        break;
            case 1179661:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    if (model.requestAdultTitleWithTagList(categoryType, pageNumber, mSortType, fixedChargeId) == false) {
                        pendingPages.remove(pageNumber);
                    }
                }
                break;
            case 1179663:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    ArrayList<Integer> genreIdList = new ArrayList<Integer>();
                    genreIdList.add(new Integer(genreId));
                    ArrayList<String> genreNameList = new ArrayList<String>();
                    genreNameList.add(genreName);
                    if (model.requestKidsTitleForGenre(adultContentSortType, nextPage, genreNameList, genreIdList) == false) {
                        pendingPages.remove(pageNumber);
                    }
                }
                break;
	        case 1179664:
	        case 1179665:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // In adult mode the adult tag list is used whatever the category.
                    if (adultMode) {
                        model.requestAdultTitleWithTagList(categoryType, nextPage, mSortType, fixedChargeId);
                    } else {
                        final boolean useAdultContent = AppConstants.USE_ADULT_FEATURE && model.useAdultContent();
                        // && binds tighter than ||, so this reads (categoryType == 5 &&
                        // contentListType != 1179665) || contentListType == 1179661. Inside this
                        // case contentListType is 1179664 or 1179665, so the second operand never
                        // holds and only category 5 on 1179664 gets the adult tag.
                        boolean useAdultTag = categoryType == 5 && contentListType != 1179665 || contentListType == 1179661;
                        // "N" excludes adult titles, "Y" requests them, "" leaves the filter open
                        String tagFilter = useAdultContent ? (useAdultTag ? "Y" : "") : "N";
                        // Example: with the adult feature off, or adult content not in use,
                        // tagFilter is "N" whatever the category.
                        model.requestTitleWithTagList(categoryType, pageNumber, mSortType, tagFilter, (categoryType == 7), fixedChargeMode ? "Y" : "", fixedChargeId);
                    }
                }
		        break;
            case 1179904:
                // A negative genreId sends nothing and leaves the page unmarked.
                if (model != null && genreId >= 0) {
                    pendingPages.add(pageNumber);
                    ArrayList<Integer> genreIdList = new ArrayList<Integer>();
                    genreIdList.add(new Integer(genreId));
                    ArrayList<String> genreNameList = new ArrayList<String>();
                    genreNameList.add(genreName);
                    model.requestFixedChargeTitleForGenre(fixedChargeId, pageNumber, fixedChargeMode, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()), genreNameList, genreIdList);
                }
                break;
            case 2359360:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestBookmarkList(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()), false);
                }
                break;
	        case 8650768:
	            if (model != null) {
                    pendingPages.add(pageNumber);
	                model.requestFavorite(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
	            }
	            break;
            case android.R.string.config_feedbackIntentNameKey:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestHistory(sortType, nextPage, adultFilter, fixedChargeFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                }
                break;
            case 17039456:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    model.requestUpdateList(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE && model.useAdultContent()));
                }
                break;
            case 33816624:
                if (model != null) {
                    pendingPages.add(pageNumber);
                    // Unlike the other lists, the purchased list passes true here when the adult
                    // feature is off.
                    model.requestPurchasedList(sortType, nextPage, adultFilter, freeOnly, (AppConstants.USE_ADULT_FEATURE) ? model.useAdultContent() : true);
                }
                break;
	        case 68159488:
	            if (model != null) {
	                // Search paging continues only from a cached result with a non-empty query.
	                // Otherwise the page is never marked pending.
	                TitleContainerVO vo = model.getNewSearchResultList(categoryType);
	                if (vo != null) {
	                    String query = vo.getQuery();
	                    if (query != null && query.length() > 0) {
		                    pendingPages.add(pageNumber);
		                    boolean allowAdult = AppConstants.USE_ADULT_FEATURE && model.useAdultContent();
                            model.requestNewSearchResultList(categoryType, sortType, nextPage, allowAdult, adultFilter, fixedChargeFilter, freeOnly, query);
	                    }
	                }
	            }
	            break;
	        // Unknown list types never page.
	        default:
	            break;
	    }
 	}
 	
 	/**
 	 * Change genre.
 	 *
 	 * @param genre the genre
 	 */
 	private void changeGenre(final int genre) {
        // The value is stored as adultContentSortType. Passing the current value does nothing, so
        // no counts are reset and no reload happens.
        if (adultContentSortType != genre) {
            this.adultContentSortType = genre;
            totalCount = 0;
            // Counts are cleared before the reload so totals from the old sort are not shown.
            titleCounts = new int[] { 0, 0, 0, 0, 0 };
            Activity activity = getActivity();
            if (activity != null) {
                ComicoApplication application = (ComicoApplication) activity.getApplicationContext();
                ComicoModel model = application.getModel();
                if (model != null) {
                    switch(contentListType) {
                        case 1048581: {
                            ComicoModel.TitleListPage singleGenreBestData = null;
                            if(categoryType == 5){
                                singleGenreBestData = model.getSingleAdultGenreData(adultContentSortType, sortType);
                            } else if(categoryType == 7){
                                singleGenreBestData = model.getSingleKidsGenreData(adultContentSortType, sortType);
                            } else{
                                singleGenreBestData = null;
                            }
                            boolean isPageEmpty;
                            // A cached page is reused only if it belongs to the current genreId
                            // and has at least one title. Otherwise page 0 is requested with the
                            // loading text shown, and that happens only for categories 5 and 7.
                            if ((singleGenreBestData != null)
                                    && (singleGenreBestData.id == genreId)
                                    && (singleGenreBestData.list != null)
                                    && (singleGenreBestData.list.size() > 0)) {
                                isPageEmpty =   false;
                            } else {
                                isPageEmpty =   true;
                            }
                            if (isPageEmpty) {
                                if (categoryType == 5) {
                                    showLoadingView();
                                    model.requestAdultTitleForSingleGenre(adultContentSortType, 0, genreName, genreId, false);
                                } else if (categoryType == 7) {
                                    showLoadingView();
                                    model.requestKidsTitleForSingleGenre(adultContentSortType, 0, genreName, genreId);
                                }
                            }
                            break;
                        }
                        case 1048582: {
                            ComicoModel.TitleListPage singleGenreData = null;
                            if(categoryType == 5){
                                singleGenreData = model.getSingleAdultGenreData(0, sortType);
                            } else if(categoryType == 7){
                                singleGenreData = model.getSingleKidsGenreData(0, sortType);
                            }
                            boolean isPageEmpty;
                            if ((singleGenreData != null)
                                    && (singleGenreData.id == genreId)
                                    && (singleGenreData.list != null)
                                    && (singleGenreData.list.size() > 0)) {
                                isPageEmpty =   false;
                            } else {
                                isPageEmpty =   true;
                            }
                            if (isPageEmpty) {
                                if (categoryType == 5) {
                                    showLoadingView();
                                    model.requestAdultTitleForSingleGenre(adultContentSortType, 0, "", 0, false);
                                } else if (categoryType == 7) {
                                    showLoadingView();
                                    model.requestKidsTitleForSingleGenre(adultContentSortType, 0, "", 0);
                                }
                            }
                            break;
                        }
                        case 1179652: {
                            ArrayList<ComicoModel.TitleListPage> arrayList;
                            if(categoryType == 5){
                                arrayList = model.getAdultRecommendGenreData(adultContentSortType, sortType);
                            } else if(categoryType == 7){
                                arrayList = model.getKidsRecommendGenreData(adultContentSortType, sortType);
                            } else{
                                arrayList = null;
                            }
                            boolean isPageEmpty = true;
                            if (arrayList != null) {
                                for ( ComicoModel.TitleListPage page : arrayList) {
                                    if ((page.id == genreId) && (page.list != null) && (page.list.size() > 0)) {
                                        isPageEmpty = false;
                                        break;
                                    }
                                }
                            }
                            if (isPageEmpty) {
                                ArrayList<Integer> genreIds = new ArrayList<Integer>();
                                genreIds.add(new Integer(genreId));
                                ArrayList<String> genreNames = new ArrayList<String>();
                                genreNames.add(genreName);
                                if (categoryType == 5) {
                                    // The loading text is shown only when the request is accepted.
                                    // A rejected request is retried after REFRESH_DURATION (200
                                    // ms) through the handler, with the id and name lists in obj,
                                    // page 0 in arg1 and the category in arg2.
                                    boolean requestResult = model.requestAdultTitleForGenre(adultContentSortType, 0, false, genreNames, genreIds);
                                    if (requestResult == true) {
                                        showLoadingView();
                                    } else {
                                        // retry later through the handler
                                        if (handler == null) {
                                            handler = new RefreshHandler();
                                        }
                                        // The retry is tagged MSG_LOAD_GENRE so clearViews can
                                        // drop any retry still queued.
                                        Message message = handler.obtainMessage(MSG_LOAD_GENRE);
                                        message.obj = new ArrayList[] { genreIds, genreNames } ;
                                        message.arg1 = 0;
                                        message.arg2 = categoryType;
                                        handler.sendMessageDelayed(message, REFRESH_DURATION);
                                    }
                                } else if (categoryType == 7) {
                                    boolean requestResult = model.requestKidsTitleForGenre(adultContentSortType, 0, genreNames, genreIds);
                                    if (requestResult == true) {
                                        showLoadingView();
                                    } else {
                                        if (handler == null) {
                                            handler = new RefreshHandler();
                                        }
                                        Message message = handler.obtainMessage(MSG_LOAD_GENRE);
                                        message.obj = new ArrayList[] { genreIds, genreNames } ;
                                        message.arg1 = 0;
                                        message.arg2 = categoryType;
                                        handler.sendMessageDelayed(message, REFRESH_DURATION);
                                    }
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
            // The view update goes through runOnUiThread, which runs at once on the UI thread and
            // posts to it otherwise. It follows the requests above.
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (listAdapter != null) {
                        // Applies only when headerOffset exceeds headerHeight. Example:
                        // headerOffset 300 and headerHeight 100 give offset 200. A list scrolled
                        // to y 450 whose first visible row is past 1 is forced back to 200; nearer
                        // the top, the listener adjusts the offset. Either way needsReload is set.
                        if ((contentListListener != null) && (headerOffset > headerHeight)) {
                            int offset = headerOffset - headerHeight;
                            if (offset < listView.getScrollPositionY()) {
                                if (listView.getFirstVisiblePosition() > 1) {
                                    listView.forceSetScrollPositionY(offset);
                                } else if (contentListListener != null) {
                                    contentListListener.updateScrollOffsetManually(
                                            listView.getScrollPositionY(), listView,
                                            bestSellerPeriod, new Boolean(firstLayoutPending));
                                }
                                needsReload = true;
                            }
                        }
                        // An id with no entry leaves the filter label unchanged.
                        int pos = contentTypeTitleIds.indexOf(new Integer(genre));
                        if (pos >= 0) {
                            filterButton.setText(contentTypeTitles.get(pos));
                        }
                        // The adapter gets the new sort only for category 5 with the adult feature
                        // on, or for category 7.
                        if ((AppConstants.USE_ADULT_FEATURE && (categoryType == 5))
                                || (categoryType == 7)) {
                            listAdapter.setAdultContentSortType(adultContentSortType);
                        }
                        applyTabAction();
                        // Notified after the sort values are set, so rows redraw with the new
                        // sort.
                        listAdapter.notifyDataSetChanged();
                        if (contentListListener != null) {
                            contentListListener.onChangeAdultContentSortType(contentListType,
                                    bestSellerPeriod, adultContentSortType);
                        }
                    }
                }
            });
        }
    }
 	
 	/**
 	 * Change fixed charge sort.
 	 *
 	 * @param sortType the sort type
 	 */
 	private void changeFixedChargeSort(final int sortType) {
        // Same-value calls do nothing. Inside run(), sortType is the final parameter and
        // TitleListFragment.this.sortType is the field. Both hold the same value once it is
        // assigned here.
        if (this.sortType != sortType) {
            this.sortType = sortType;
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (listAdapter != null) {
                        int pos = contentTypeTitleIds.indexOf(new Integer(sortType));
                        if (pos >= 0) {
                            filterButton.setText(contentTypeTitles.get(pos));
                        }
                        listAdapter.setFixedChargeContentSortType(TitleListFragment.this.sortType);
                        applyTabAction();
                        listAdapter.notifyDataSetChanged();
                        if (contentListListener != null) {
                            contentListListener.onChangeFixedChargeContentSortType(contentListType, bestSellerPeriod, TitleListFragment.this.sortType);
                        }
                    }
                }
            });
        }
    }
 	
 	/**
 	 * Shows the loading message in the empty view.
 	 */
 	private void showLoadingView() {
 		// Does nothing once the views are cleared.
 		if (emptyText != null) {
 			emptyText.setText(getString(R.string.loading_data));
		}
	}
 	
 	/**
 	 * Shows the empty message.
 	 */
 	private void showEmptyMessage() {
        if (emptyText != null) {
            switch (contentListType) {
                case 1179664:
                case 1179665:
                    // A tag list with no sort string gets the plain search message; otherwise the
                    // tag variant is shown.
                    if (mSortType == null || mSortType.length() == 0) {
                        emptyText.setText(getString(R.string.search_empty_message));
                    } else {
                        emptyText.setText(getString(R.string.search_empty_message_with_tag));
                    }
                    break;
                case 4194306:
                    emptyText.setText(getString(R.string.no_package));
                    break;
                case 68159488:
                    emptyText.setText(getString(R.string.search_empty_message));
                    break;
                default:
                    emptyText.setText(getString(R.string.no_data));
                    break;
            }
        }
    }
 	
 	/**
	 * Clear views.
	 */
	private void clearViews() {
        // Releases views and listeners so nothing holds the old view tree after teardown.
        // Listeners are detached from the adapter and list before those references are nulled.
        if (this.contentTypeTitles != null) {
            this.contentTypeTitles.clear();
        }
        if (this.contentTypeTitleIds != null) {
            this.contentTypeTitleIds.clear();
        }
        if (this.listAdapter != null) {
            this.listAdapter.setExtraClickListener(null);

            this.listAdapter.setOnVideoPreviewClickListener(null);
            this.listAdapter.setOnDataChangeListener(null);
        }
        this.listAdapter = null;
        
        this.emptyText = null;
        this.contentListBackground = null;
        if (this.listView != null) {
            this.listView.setAdapter(null);
            this.listView.setOnScrollDelegate(null);
            this.listView.setOnItemClickListener(null);
            // removeOnGlobalLayoutListener exists from API 16. Older releases only have the
            // deprecated removeGlobalOnLayoutListener.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                this.listView.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
            } else {
                this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
            }
        }

        this.listView = null;
        // The click listeners on the blank view must be removed while emptyView is still
        // referenced, before it is nulled below.
        if (this.blankClickableIds != null && this.emptyView != null) {
            for (int j = 0; j < this.blankClickableIds.length; ++j) {
                View view = this.emptyView.findViewById(this.blankClickableIds[j]);
                if (view != null) {
                    view.setOnClickListener(null);
                }
            }
            this.blankClickableIds = null;
        }
        this.emptyView = null;
        this.emptyViewListener = null;
        this.location = null;

        this.itemClickListener = null;

        this.clickListener = null;
        this.footerClickListener = null;
        this.moreClickListener = null;
        this.contentListListener = null;
        this.dataChangeListener = null;

        this.scrollListener = null;

        this.videoPreviewClickListener = null;
        this.filterButton = null;
        this.filterPopup = null;
        this.dropdownBackground = null;
        if (this.genreNames != null) {
            this.genreNames.clear();
        }
        if (this.genreIds != null) {
            this.genreIds.clear();
        }
        // Cleared so pages can be requested again once the list is rebuilt.
        this.pendingPages.clear();
        // Queued genre retries are removed before the handler reference is dropped, so none runs
        // after teardown.
        if (this.handler != null) {
            this.handler.removeMessages(MSG_LOAD_GENRE);
        }
        this.handler = null;
        if (containerView != null) {
            containerView.removeAllViews();
        }
        containerView = null;
    }

}
