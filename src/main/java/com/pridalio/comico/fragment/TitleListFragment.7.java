package com.pridalio.comico.fragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ContentListAdapter;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.TrackingListView;
import java.util.ArrayList;

/**
 * Fragment that shows one list of titles from the application's ComicoModel. Each load method
 * reads cached data from the model and, when nothing is cached, asks the model to fetch it and
 * leaves the list empty. Paging assumes 50 titles per page throughout.
 */
public class TitleListFragment extends Fragment
        implements AbsListView.OnScrollListener
        , AdapterView.OnItemClickListener
        , EventManager.EventListener
        , TrackingListView.ScrollPositionListener {
    private static final String TAG = TitleListFragment.class.getSimpleName();

    /**
     * Lets the host set up and refresh the view shown when the list has no rows. Each call passes
     * the id of that view and the view itself.
     */
    public interface EmptyViewListener {
        public void initEmptyView(int viewId, View emptyView);
        public void updateEmptyView(int viewId, View emptyView);
    }

    private boolean foldEnabled;
    private boolean foldedHeader;
    private int extraOffsetY;
    private int extraMoveToId;
    private int extraEtc;
    private boolean hasHeader;
    private int headerOffset;
    private int horizontalPadding;
    private int scrollState;
    private boolean autoLoad;
    private final int kidsRecommendMaxPage;
    private boolean adultContentEnabled;
    private boolean adultMode;
    private int categoryType;
    private int pageCount;
    private int currentPage;
    private ArrayList<Integer> pendingPages;
    /**
     * Per-contentType title counts, indexed 0 to 4. Some loaders replace the array with a new
     * int[5]. Others zero it or copy into it in place, which needs an array of length 5 or more to
     * be present already.
     */
    private int[] titleCounts;
    private int totalCount;
    private boolean allSelected;
    private boolean needsReload;
    private int genreId;
    private int sortType;
    private int adultContentSortType;
    private int bestSellerPeriod;
    private ContentPurchaseAdapter adapter;
    private RefreshHandler handler;
    private String genreName;
    private int blankViewId;
    private int blankViewLayout;
    private int[] blankClickableIds;
    private ContentListAdapter.VideoPreviewClickListener videoPreviewClickListener;

    /**
     * Every restart method follows the same pattern. It clears needsReload, empties the adapter at
     * once so stale rows disappear, then posts the real load with a zero delay. The load then runs
     * on a later turn of the handler's looper, after the current call has returned. If there is no
     * adapter, nothing is loaded, but needsReload is still cleared.
     */
    private void restartPageLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            // The handler is created on first use and reused by every restart method.
            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadKidsRecommendTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    @SuppressWarnings("unused")
    private void loadKidsGenreCounts() {
        // The fragment must be attached when this runs, because the model is reached through the
        // activity's application context.
        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleCountVO titleCountVO = model.getKidsGenreTitleCountData(genreId, genreName);
            if(titleCountVO == null) {
                totalCount = 0;
                // With no count data, all five counts and the total read as zero.
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = 0;
                }
            }
            else {
                // Counts for indices 0 to 4 are copied and summed into totalCount.
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean loadSingleKidsGenre(final int id, int page) {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            ArrayList<ComicoModel.TitleListPage> pages = new ArrayList<>();

            ComicoModel.TitleListPage titleListPage = model.getSingleKidsGenreData(adultContentSortType, page);
            if(titleListPage != null) {
                pages.add(titleListPage);
            }

            if(pages != null) {
                boolean added = false;
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                for(ComicoModel.TitleListPage p : pages) {
                    // Pages for other ids are skipped. A matching page with a null list stops the
                    // search without adding anything, so the request below is sent.
                    if(p.id != id) {
                        continue;
                    }
                    else {
                        if(p.list != null) {
                            showEmptyMessage();

                            // Example: startIndex 100 gives page 2. totalCount 120 gives 120 / 50
                            // = 2, and the remainder 20 adds one more page, so there are 3 pages.
                            currentPage = p.startIndex / 50;
                            pageCount = p.totalCount / 50;
                            if(p.totalCount % 50 > 0) {
                                pageCount++;
                            }

                            titlesList.addAll(p.list);
                            added = true;
                        }
                        break;
                    }
                }

                if(added) {
                    ArrayList<TitleVO> finalList = new ArrayList<TitleVO>();

                    for(TitleVO titleVO : titlesList) {
                        // Adult titles are never shown in this kids list.
                        if(!titleVO.isAdult) {
                            finalList.add(titleVO);
                        }
                    }

                    adapter.setData(finalList);
                    adapter.notifyDataSetChanged();

                    // The value is boxed so that List.remove(Object) removes the page number
                    // itself. remove(int) would remove the element at that position instead.
                    pendingPages.remove(new Integer(currentPage));

                    return true;
                }

                // no matching page loaded yet, so ask for it
                model.requestKidsTitleForSingleGenre(categoryType, 0, genreName, sortType);
            }
        }

        return false;
    }

    private void restartSingleKidsGenre(final int id, final int page) {
        needsReload = false;

        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadSingleKidsGenre(id, page);

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Only category types 5 and 7 are handled. Type 5 reads the adult getters and type 7 reads the
     * kids getters. Any other type returns false without touching the adapter. Returns true only
     * after the adapter has been filled.
     */
    private boolean loadPeriodFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            if (categoryType == 5 || categoryType == 7) {
                TitleCountVO titleCountVO = null;

                if(categoryType == 5) {
                    titleCountVO = model.getAdultPeriodFreeTitleCountData();
                } else {
                    titleCountVO = model.getKidsPeriodFreeTitleCountData();
                }

                if (titleCountVO == null) {
                    totalCount = 0;
                    for (int i = 0; i < 5; ++i) {
                        titleCounts[i] = 0;
                    }
                } else {
                    // totalCount is only added to here and is not reset first, so it grows with
                    // each non-null call.
                    for (int i = 0; i < 5; ++i) {
                        titleCounts[i] = titleCountVO.getTitleCount(i);
                        totalCount += titleCounts[i];
                    }
                }

                TitleContainerVO titleContainerVO = null;

                if(categoryType == 5) {
                    titleContainerVO = model.getAdultFreeServiceTitleList(adultContentSortType, sortType);
                } else {
                    titleContainerVO = model.getKidsFreeServiceTitleList(sortType);
                }

                if (titleContainerVO == null) {
                    // When the list is missing, the model is asked for all sort types starting at
                    // index 0, and the cleared adapter stays empty until a later call finds data.
                    // In this branch categoryType is 5, so the last argument is always false.
                    if(categoryType == 5) {
                        model.requestAdultFreeServiceTitleListAllSortType(adultContentSortType, 0, (categoryType == 7));
                    } else {
                        model.requestKidsFreeServiceTitleListAllSortType(0);
                    }
                    return false;
                } else {
                    showEmptyMessage();

                    ArrayList<TitleVO> list = titleContainerVO.getListAll();

                    if (list != null) {
                        int startIndex = titleContainerVO.getDataStartIndex();
                        // This local totalCount hides the field. The page count uses the
                        // container's total, not the per-type sum above.
                        int totalCount = titleContainerVO.getDataTotalCount();

                        currentPage = startIndex / 50;
                        pageCount = totalCount / 50;
                        if(totalCount % 50 > 0) {
                            pageCount++;
                        }
                    }

                    ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                    if(list != null) {
                        for (TitleVO titleVO : list) {
                            if(categoryType == 5) {
                                // The adultContentSortType value 5 keeps every title. Any other
                                // value keeps only titles whose contentType equals it.
                                if (adultContentSortType == 5) {
                                    titlesList.add(titleVO);
                                } else {
                                    if (titleVO.contentType == adultContentSortType) {
                                        titlesList.add(titleVO);
                                    }
                                }
                            }
                            else {
                                // The kids branch (type 7) drops titles marked adult.
                                if (titleVO.isAdult) {
                                    continue;
                                }

                                titlesList.add(titleVO);
                            }
                        }
                    }

                    adapter.setData(titlesList);
                    adapter.notifyDataSetChanged();

                    pendingPages.remove(new Integer(currentPage));

                    return true;
                }
            }
        }

        return false;
    }

    private void restartPeriodFreeLoad() {
        needsReload = false;

        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadPeriodFreeTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * For type 5 it counts the change-to-free titles and then shows the list for the current
     * sortType. Every other type takes the webtoon path. The method returns false on all paths,
     * and the restart method ignores the result.
     */
    private boolean loadChangeToFreeTitles(final boolean startUpdate) {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            if(categoryType == 5) {
                TitleContainerVO titleContainerVO = null;

                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                // Only titleCounts[0] is filled in this branch. It holds the size of the list
                // fetched with sort type 0, whichever sortType is being shown.
                totalCount = 0;
                for (int i = 0; i < 5; ++i) {
                    titleCounts[i] = 0;
                }

                titleContainerVO = model.getAdultChangeToFreeTitleList(0, 0);
                if(titleContainerVO != null) {
                    ArrayList<TitleVO> list = titleContainerVO.getListAll();
                    if(list != null) {
                        int count = list.size();
                        totalCount += count;
                        titleCounts[0] += count;
                    }
                }

                titleContainerVO = model.getAdultChangeToFreeTitleList(0, sortType);

                // If the sortType list is not cached, it is requested and the counts above are
                // kept.
                if (titleContainerVO == null) {
                    model.requestAdultChangeToFreeTitleListAllSortType(0, false);

                    return false;
                }
                else {
                    showEmptyMessage();

                    ArrayList<TitleVO> list = titleContainerVO.getListAll();

                    if(list != null) {
                        int startIndex = titleContainerVO.getDataStartIndex();
                        int totalCount = titleContainerVO.getDataTotalCount();

                        currentPage = startIndex / 50;
                        pageCount = totalCount / 50;
                        if(totalCount % 50 > 0) {
                            pageCount++;
                        }
                    }

                    // A null or empty list still reaches setData, with an empty list, so the
                    // cleared state is confirmed.
                    if(list != null && list.size() > 0) {
                        titlesList.addAll(list);
                    }

                    adapter.setData(titlesList);
                    adapter.notifyDataSetChanged();

                    pendingPages.remove(new Integer(currentPage));

                    return false;
                }
            }
            else { // webtoon
                TitleContainerVO titleContainerVO = model.getChangeToFreeWebtoonList(startUpdate, sortType);
                if(titleContainerVO == null) {
                    model.requestChangeToFreeWebtoonList(0, startUpdate, sortType);

                    return false;
                }
                else {
                    showEmptyMessage();

                    ArrayList<TitleVO> list = titleContainerVO.getListAll();

                    // When the container has a null list, the adapter is not updated and keeps
                    // whatever restart left in it, which is an empty list.
                    if(list != null) {
                        int startIndex = titleContainerVO.getDataStartIndex();
                        int totalCount = titleContainerVO.getDataTotalCount();

                        currentPage = startIndex / 50;
                        pageCount = totalCount / 50;
                        if(totalCount % 50 > 0) {
                            pageCount++;
                        }

                        ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();
                        titlesList.addAll(list);

                        adapter.setData(titlesList);
                        adapter.notifyDataSetChanged();

                        pendingPages.remove(new Integer(currentPage));
                    }
                }
            }
        }

        return false;
    }

    private void restartChangeToFreeLoad(final boolean startUpdate) {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadChangeToFreeTitles(startUpdate);

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Type 5 uses the adult list, type 7 the kids list, and every other type the general list
     * keyed by categoryType. Counts and total are reset before reading, so a missing container
     * leaves them zero.
     */
    private boolean loadTotalFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            if (categoryType == 5) {
                titleContainerVO = model.getAdultTotalFreeTitleList(sortType);
            } else if (categoryType == 7) {
                titleContainerVO = model.getKidsTotalFreeTitleList(sortType);
            } else {
                titleContainerVO = model.getTotalFreeTitleList(categoryType, sortType);
            }

            totalCount = 0;
            titleCounts = new int[5];

            if (titleContainerVO == null) {
                // The adult request is made only when AppConstants.USE_ADULT_FEATURE is set.
                // Otherwise type 5 falls through to the general request with categoryType 5.
                if (AppConstants.USE_ADULT_FEATURE && (categoryType == 5)) {
                    model.requestAdultTotalFreeTitleListAllSortType(0, false);
                } else if (categoryType == 7) {
                    model.requestKidsTotalFreeTitleListAllSortType(0);
                } else {
                    model.requestTotalFreeTitleListAllSortType(categoryType, 0, false);
                }

                return false;
            } else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    // On the first page the field total becomes that page's size.
                    if (currentPage == 0) {
                        this.totalCount = list.size();
                    } else {
                        this.totalCount += list.size();
                    }

                    for (TitleVO titleVO : list) {
                        if(categoryType == 5) {
                            if (adultContentSortType == 5) {
                                filteredList.add(titleVO);
                            } else {
                                if (titleVO.contentType == adultContentSortType) {
                                     filteredList.add(titleVO);
                                }
                            }
                        }
                        else if (categoryType == 7) {
                            if (!titleVO.isAdult) {
                                filteredList.add(titleVO);
                            }
                        }
                        else {
                            filteredList.add(titleVO);
                        }

                        // Counting happens before filtering applies, so titleCounts includes
                        // titles dropped by the filter. contentType must be 0 to 4, or the index
                        // is out of bounds for the int[5] above.
                        titleCounts[titleVO.contentType]++;
                    }
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                // showEmptyMessage runs even when the filtered list is empty. The empty view is
                // then updated by the restart runnable.
                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartTotalFreeLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTotalFreeTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Only categoryType 0 reads or requests data. For any other type the container stays null, no
     * request is sent, and the method returns false.
     */
    private boolean loadWebtoonPeriodFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;
            if(categoryType == 0) {
                titleContainerVO = model.getWebtoonPeriodFreeTitleList(sortType);
            }

            totalCount = 0;
            titleCounts = new int[5];

            if(titleContainerVO == null) {
                if(categoryType == 0) {
                    model.requestWebtoonPeriodFreeTitleListAllSortType(0, false);
                }
                return false;
            }
            else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if(list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    if(currentPage == 0) {
                        this.totalCount = list.size();
                    }
                    else {
                        this.totalCount += list.size();
                    }

                    for (TitleVO titleVO : list) {
                        if(categoryType == 5) {
                            if (adultContentSortType == 5) {
                                filteredList.add(titleVO);
                            } else {
                                if (titleVO.contentType == adultContentSortType) {
                                    filteredList.add(titleVO);
                                }
                            }
                        }
                        else {
                            filteredList.add(titleVO);
                        }

                        // contentType must lie in 0 to 4 here as well. Counts include every title
                        // in the page, before filtering.
                        titleCounts[titleVO.contentType]++;
                    }
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartWebtoonPeriodFreeLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWebtoonPeriodFreeTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * The list and request are keyed by categoryType and sortType. The type 5 branch filters by
     * adultContentSortType in the same way as the other free lists.
     */
    private boolean loadWaitToFreeTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            titleContainerVO = model.getWaitToFreeTitleList(categoryType, sortType);

            totalCount = 0;
            titleCounts = new int[5];

            if (titleContainerVO == null) {
                model.requestWaitToFreeTitleListAllSortType(categoryType, 0, false);

                return false;
            } else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    if (currentPage == 0) {
                        this.totalCount = list.size();
                    } else {
                        this.totalCount += list.size();
                    }

                    for (TitleVO titleVO : list) {
                        if(categoryType == 5) {
                            if (adultContentSortType == 5) {
                                filteredList.add(titleVO);
                            } else {
                                if (titleVO.contentType == adultContentSortType) {
                                    filteredList.add(titleVO);
                                }
                            }
                        }
                        else {
                            filteredList.add(titleVO);
                        }

                        // contentType must lie in 0 to 4. The count is taken before the filter
                        // applies.
                        titleCounts[titleVO.contentType]++;
                    }
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    @SuppressWarnings("unused")
    private void loadAdultWaitToFreeCounts() {
        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            totalCount = 0;
            for(int i = 0; i < 5; ++i) {
                titleCounts[i] = 0;
            }

            TitleCountVO titleCountVO = model.getAdultWaitToFreeTitleCountData();
            if(titleCountVO != null) {
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean loadWaitToFreeAdultTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            titleContainerVO = model.getWaitToFreeAdultTitleList(adultContentSortType, sortType);

            if (titleContainerVO == null) {
                model.requestWaitToFreeAdultTitleListAllSortType(adultContentSortType, 0, false);

                return false;
            } else {
                // The counts are refreshed only once the list is present, so a pending request
                // leaves the previous counts as they were.
                loadAdultWaitToFreeCounts();

                ArrayList<TitleVO> list = titleContainerVO.getListAll();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    // Every title in the page is shown, with no contentType filter.
                    titlesList.addAll(list);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartWaitToFreeAdultLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWaitToFreeAdultTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    @SuppressWarnings("unused")
    private void loadKidsWaitToFreeCounts() {
        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            totalCount = 0;
            for(int i = 0; i < 5; ++i) {
                titleCounts[i] = 0;
            }

            TitleCountVO titleCountVO = model.getKidsWaitToFreeTitleCountData();
            if(titleCountVO != null) {
                for(int i = 0; i < 5; ++i) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    @SuppressWarnings("unused")
    private boolean loadWaitToFreeKidsTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = null;

            titleContainerVO = model.getWaitToFreeKidsTitleList(adultContentSortType, sortType);

            if (titleContainerVO == null) {
                model.requestWaitToFreeKidsTitleListAllSortType(adultContentSortType, 0);

                return false;
            } else {
                // This overwrites titleCounts and totalCount with the kids count data before the
                // list is applied.
                loadKidsWaitToFreeCounts();

                ArrayList<TitleVO> list = titleContainerVO.getListAll();
                ArrayList<TitleVO> filteredList = new ArrayList<TitleVO>();
                ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                if (list != null) {
                    int startIndex = titleContainerVO.getDataStartIndex();
                    int totalCount = titleContainerVO.getDataTotalCount();

                    currentPage = startIndex / 50;
                    pageCount = totalCount / 50;

                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }

                    // The list is shown as delivered, with no isAdult filter in this method.
                    titlesList.addAll(list);
                }

                if(filteredList.size() > 0) {
                    titlesList.addAll(filteredList);
                }

                showEmptyMessage();

                adapter.setData(titlesList);
                adapter.notifyDataSetChanged();

                pendingPages.remove(new Integer(currentPage));

                return false;
            }
        }

        return false;
    }

    private void restartWaitToFreeKidsLoad() {
        needsReload = false;
        if(adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if(handler == null) {
                handler = new RefreshHandler();
            }

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadWaitToFreeKidsTitles();

                    updateEmptyViewVisibility();
                }
            }, 0);
        }
    }

    /**
     * Best-seller lists are keyed by categoryType and bestSellerPeriod and are not paged.
     * currentPage, pageCount and pendingPages are left as they were. Returns true only when a
     * non-null list was applied.
     */
    private boolean loadBestSellerTitles() {
        if(adapter == null) {
            return false;
        }

        ComicoApplication comicoApplication = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel model = comicoApplication.getModel();

        if(model != null) {
            TitleContainerVO titleContainerVO = model.getBestSellerList(categoryType, bestSellerPeriod);

            if(titleContainerVO == null) {
                model.requestBestSeller(categoryType, bestSellerPeriod);
            }
            else {
                ArrayList<TitleVO> list = titleContainerVO.getListAll();

                if(list != null) {
                    ArrayList<TitleVO> titlesList = new ArrayList<TitleVO>();

                    for(TitleVO titleVO : list) {
                        titlesList.add(titleVO);
                    }

                    showEmptyMessage();

                    adapter.setData(titlesList);
                    adapter.notifyDataSetChanged();

                    return true;
                }
                else {
                    // A cached container with a null list is treated like a missing one and
                    // requested again.
                    model.requestBestSeller(categoryType, bestSellerPeriod);
                }
            }
        }

        return false;
    }
}
