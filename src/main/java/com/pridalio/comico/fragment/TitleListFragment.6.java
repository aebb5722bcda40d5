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
import com.pridalio.comico.ComicoModel.TitleListPage;
import com.pridalio.comico.activity.ArticleListActivity;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentListCallback;
import com.pridalio.comico.widget.ContentPurchaseAdapter;
import com.pridalio.comico.widget.TrackingListView;
import com.pridalio.comico.widget.VideoPreview;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows one title or article list, chosen by contentListType and categoryType. Each load reads
 * ComicoModel's cache; when the cache has nothing, it asks the model for the data and leaves the
 * adapter unchanged.
 */
public class TitleListFragment extends Fragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
        EventManager.EventListener, TrackingListView.ScrollPositionListener {
    private static final String TAG = TitleListFragment.class.getSimpleName();

    private String genreName;
    private String mSortType;
    private int currentPage;
    private int adultContentSortType;
    private boolean sortComplete;
    private boolean adultFilter;
    private boolean freeOnly;
    private boolean fixedChargeFilter;
    private TrackingListView listView;

    private ContentPurchaseAdapter adapter;
    private View emptyView;
    private TextView emptyText;
    private View contentListBackground;
    private AdapterView.OnItemClickListener itemClickListener;
    private View.OnClickListener clickListener;
    private View.OnClickListener footerClickListener;
    private View.OnClickListener moreClickListener;
    private ContentListCallback contentListListener;
    private VideoPreview.VideoPreviewClickListener videoPreviewClickListener;
    private RefreshHandler handler;

    private int contentListType;
    private int categoryType;
    private int articleIndex;
    private int bestSellerPeriod;
    private int itemCount;
    private int itemDownloadMode;
    private int blankViewId;
    private int blankViewLayout;
    private int renderState;
    private int extraMoveToId;
    private int genreId;
    private boolean allSelected;
    private boolean adultContentEnabled;
    private boolean hasHeader;

    private final int flingThreshold;
    private int headerOffset;
    private int emptyTopOffset;
    private int bannerHeight;
    private int horizontalPadding;
    private boolean foldedHeader;
    private boolean foldEnabled;
    private boolean autoLoad;
    private boolean collapsed;
    private boolean downloadMode;
    private int totalCount;

    private int[] titleCounts;
    private int fixedChargeId;

    private boolean needsReload;
    private int currentIndex;
    private int pageCount;
    private ArrayList<Integer> pendingPages;
    private View.OnClickListener viewClickListener;

    public interface EmptyViewListener {
        public void initEmptyView(int id, final View view);

        public void updateEmptyView(int id, final View view);
    }

    private void updateAdultContentFlag() {
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null && AppConstants.USE_ADULT_FEATURE) {
            // When bit 0x4000000 is set in contentListType, adult content also needs a logged-in
            // user. Otherwise only the model's setting and auth state count. When the model is
            // null or the feature is off, the flag keeps its previous value.
            if ((contentListType & 0x4000000) > 0) {
                if (AppConstants.IS_LOGGED_IN) {
                    adultContentEnabled = comicoModel.useAdultContent()
                            && comicoModel.hasAdultAuthDone();
                } else {
                    adultContentEnabled = false;
                }
            } else {
                adultContentEnabled = comicoModel.useAdultContent()
                        && comicoModel.hasAdultAuthDone();
            }
        }
    }

    private void refreshAdultContent() {
        if (AppConstants.USE_ADULT_FEATURE) {
            updateAdultContentFlag();
            // Pushes the recomputed flag to the adapter and redraws, so adult rows appear or hide
            // at once.
            if (adapter != null) {
                adapter.useAdultContent(adultContentEnabled);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateEmptyViewVisibility() {
        // The empty text depends on the adapter's raw count, not on the filtered rows.
        if (adapter != null && emptyText != null) {
            if (adapter.getRawCount() > 0) {
                emptyText.setVisibility(View.GONE);
            } else {
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void positionEmptyView(int offsetY) {
        // Moves the text only while it is shown. Lists 1179664 and 1179665 subtract
        // horizontalPadding from the header offset.
        if (emptyText.getVisibility() == View.VISIBLE) {
            float offset = headerOffset;
            if (contentListType == 1179664
                    || contentListType == 1179665) {
                offset -= (float) horizontalPadding;
            }

            // Centres the text in the list area below the header. For example, offset 200, list
            // height 1000, offsetY 0 and text height 40 give 200 + 400 - 20 = 580. The text height
            // is halved with integer division.
            float y = offset + (listView.getHeight() - offset - offsetY) / 2.0F - emptyText.getHeight() / 2;
            emptyText.setTranslationY(y);
        }
    }

    private void positionFloatingView(int offsetY) {
        // The background follows the header up while scrolling but stops at the top. For example,
        // headerOffset 300, padding 20 and offsetY 500 give -220, which is clamped to 0.
        int offset = headerOffset - horizontalPadding - offsetY;
        if (offset < 0) {
            offset = 0;
        }
        contentListBackground.setTranslationY(offset);
    }

    private void applyTabAction() {
        Activity activity = getActivity();
        if (activity != null) {
            ComicoApplication delegate = (ComicoApplication) activity.getApplicationContext();
            ComicoModel comicoModel = delegate.getModel();
            if (comicoModel != null) {
                switch (contentListType) {
                    case 1048577: {
                        loadBestSellerTitles();
                        break;
                    }
                    case 1048578: {
                        loadOnPublishTitles();
                        break;
                    }
                    case 1048579: {
                        // needsReload picks the restart variant, which clears the list before
                        // loading, instead of the plain cached load.
                        if(needsReload) {
                            reloadList();
                        } else {
                            loadNewTitles();
                        }
                        break;
                    }
                    case 1048581:
                        if (categoryType == 5) {
                            loadAdultTitleCounts();
                            if (needsReload) {
                                scheduleSingleGenreReload(this.genreId, this.currentPage);
                            } else {
                                loadAdultSingleGenreTitles(this.genreId, this.currentPage);
                            }
                        } else if (categoryType == 6) {
                            loadFixedChargeSingleGenre(this.genreId);
                        } else if (categoryType == 7) {
                            loadKidsGenreCounts();
                            if(needsReload) {
                                restartSingleKidsGenre(this.genreId, currentPage);
                            } else {
                                loadSingleKidsGenre(this.genreId, this.currentPage);
                            }
                        } else {
                            loadSingleGenreTitles(this.genreId);
                        }
                        break;
                    case 1048582:
                        if (categoryType == 5) {
                            loadAdultTitleCounts();
                            if (needsReload) {
                                scheduleSingleGenreReload(0, this.currentPage);
                            } else {
                                loadAdultSingleGenreTitles(0, this.currentPage);
                            }
                        } else if (categoryType == 6) {
                            loadFixedChargeSingleGenre(0);
                        } else if (categoryType == 7) {
                            loadKidsGenreCounts();
                            if(needsReload) {
                                restartSingleKidsGenre(0, this.currentPage);
                            } else {
                                loadSingleKidsGenre(0, this.currentPage);
                            }
                        } else {
                            loadTitlesByTag(mSortType);
                        }
                        break;
                    case 1048583:
                        loadFinishedTitles();
                        break;
                    case 1048584: {
                        int periodFreeSize = 0;
                        if (categoryType == 5) {
                            TitleCountVO titleCountData = comicoModel.getAdultWaitToFreeTitleCountData();
                            if (titleCountData != null) {
                                periodFreeSize = titleCountData.getTitleCount();
                            }
                        } else if(categoryType == 7) {
                            TitleCountVO titleCountData = comicoModel.getKidsWaitToFreeTitleCountData();
                            if (titleCountData != null) {
                                periodFreeSize = titleCountData.getTitleCount();
                            }

                        } else {
                            periodFreeSize = comicoModel.getWaitToFreeTitleCountData(categoryType);
                        }
                        
                        // For categories 5 and 7, period 0 prefers wait-to-free, then period free.
                        // Period 1 prefers period free, then total free. Period 2 loads total free
                        // only when the count is above zero; otherwise it starts no load.
                        if (categoryType == 5 || categoryType == 7) {
                            if (bestSellerPeriod == 0) {
                                if (periodFreeSize > 0) {
                                    if (categoryType == 5) {
                                        if(needsReload) {
                                            restartWaitToFreeAdultLoad();
                                        } else {
                                            loadWaitToFreeAdultTitles();
                                        }
                                    } else {
                                        if(needsReload) {
                                            restartWaitToFreeKidsLoad();
                                        } else {
                                            loadWaitToFreeKidsTitles();
                                        }
                                    }
                                } else {
                                    if(needsReload) {
                                        restartPeriodFreeLoad();
                                    } else {
                                        loadPeriodFreeTitles();
                                    }
                                }
                            } else if (bestSellerPeriod == 1) {
                                if (periodFreeSize > 0) {
                                    if(needsReload) {
                                        restartPeriodFreeLoad();
                                    } else {
                                        loadPeriodFreeTitles();
                                    }
                                } else {
                                    if(needsReload) {
                                        restartTotalFreeLoad();
                                    } else {
                                        loadTotalFreeTitles();
                                    }
                                }
                            } else if (bestSellerPeriod == 2) {
                                if (periodFreeSize > 0) {
                                    if(needsReload) {
                                        restartTotalFreeLoad();
                                    } else {
                                        loadTotalFreeTitles();
                                    }
                                }
                            }
                        } else {
                            TitleContainerVO containerVO = comicoModel.getWebtoonPeriodFreeTitleList(0);
                            ArrayList<TitleVO> list = null;
                            // -1 means no cached webtoon period-free list. Category 0 then falls
                            // back to total free, as it does for an empty list. A bestSellerPeriod
                            // other than 0 or 1 starts no load in this branch.
                            int webtoonPeriodFreeSize = -1;
                            if (containerVO != null && (list = containerVO.getListAll()) != null) {
                                webtoonPeriodFreeSize = list.size();
                            }

                            if (bestSellerPeriod == 0) {
                                switch (categoryType) {
                                    case 0:
                                        if (webtoonPeriodFreeSize > 0) {
                                            loadWebtoonPeriodFreeTitles();
                                        } else {
                                            loadTotalFreeTitles();
                                        }
                                        break;
                                    default:
                                        if (periodFreeSize > 0) {
                                            loadWaitToFreeTitles();
                                        } else {
                                            loadTotalFreeTitles();
                                        }
                                        break;
                                }
                            } else if (bestSellerPeriod == 1) {
                                switch (categoryType) {
                                    case 0:
                                        loadTotalFreeTitles();
                                        break;
                                    default:
                                        if (periodFreeSize > 0) {
                                            loadTotalFreeTitles();
                                        }
                                        break;
                                }
                            }
                        }
                        break;
                    }
                    case 1048585:
                        loadDayOfWeekTitles();
                        break;
                    case 1048586:
                        loadRecommendations();
                        break;
                    case 1048590:
                        loadCurrentEventRecommend();
                        break;
                    case 1052672:
                        loadEventTitles();
                        break;
                    case 1114123:
                        loadRankingTitles();
                        break;
                    case 1179652: {
                        if (categoryType == 5) {
                            loadAdultTitleCounts();
                            if (needsReload) {
                                loadAdultRecommendTitles_Restart();
                            } else {
                                loadAdultRecommendTitles();
                            }
                        } else if (categoryType == 7) {
                            loadKidsGenreCounts();
                            if(needsReload) {
                                restartPageLoad();
                            } else {
                                loadKidsRecommendTitles();
                            }
                        } else {
                            loadTitlesByTag(mSortType);
                        }
                        break;
                    }
                    case 1179661: {
                        loadAdultTitleCounts();
                        loadAdultTitlesByTag(mSortType);
                        break;
                    }
                    case 1179663:
                        loadKidsGenreCounts();
                        if(needsReload) {
                            restartPageLoad();
                        } else {
                            loadKidsRecommendTitles();
                        }
                        break;
                    case 1179664:
                    case 1179665:
                        loadTitlesByTag(mSortType);
                        break;
                    case 1179904: {
                        // Period 0 shows the fixed-charge ranking. Any other period shows the
                        // genre list, restarted when needsReload is set.
                        if (bestSellerPeriod == 0) {
                            loadFixedChargeRankingData();
                        } else {
                            if(needsReload) {
                                refreshFixedChargeList();
                            } else {
                                loadFixedChargeGenreData();
                            }
                        }
                        break;
                    }
                    case 2097153:
                    case 4194306: {
                        // Page 1 sorts newest first, and any other page sorts oldest first. The
                        // list is reloaded without changing the selection.
                        loadSortedArticles(contentListType, currentPage == 1, false);
                        break;
                    }
                    case 2097156:
                        loadArticleTitles();
                        break;
                    case 2359360:
                        refreshBookmarkCounts();
                        loadBookmarks(false);
                        break;
                    case 8650768:
                        refreshFavoriteCounts();
                        loadFavorites();
                        break;
                    case android.R.string.config_feedbackIntentNameKey:
                        refreshHistoryCounts();
                        loadHistory();
                        break;
                    case 17039456: {
                        refreshUpdateCounts();
                        loadUpdates();
                        break;
                    }
                    case 33816624: {
                        refreshPurchasedCounts();
                        loadPurchased();
                        break;
                    }
                    case 68159488:
                        loadNewSearchResults();
                        break;
                    default:
                        break;
                }
                // Runs after every branch, including ones that only sent a request, so the empty
                // text matches whatever the adapter holds now.
                updateEmptyViewVisibility();
            }
        }
    }

    private void loadDayOfWeekTitles() {
        if (adapter != null) {
            ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
            ComicoModel comicoModel = delegate.getModel();
            if (comicoModel != null) {
                ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                TitleContainerVO containerVO = comicoModel.getWebtoonDayOfWeekTitleList(bestSellerPeriod, currentPage);
                // With no cached page, this requests page 0 for the current period and leaves the
                // adapter as it is.
                if (containerVO == null) {
                    comicoModel.requestWebtoonDayOfWeekTitleListAllSortType(bestSellerPeriod, 0);
                } else {
                    list.addAll(containerVO.getListAll());
                    int startIndex = containerVO.getDataStartIndex();
                    int totalCount = containerVO.getDataTotalCount();
                    // Pages hold 50 rows. The page index is the start row divided by 50, and the
                    // page count rounds the total up. For example, startIndex 100 gives page 2,
                    // and totalCount 120 gives 2 full pages plus 20 rows, so 3 pages.
                    currentIndex = startIndex / 50;
                    pageCount = totalCount / 50;
                    if (totalCount % 50 > 0) {
                        pageCount++;
                    }
                    showEmptyMessage();
                    adapter.setData(list);
                    adapter.notifyDataSetChanged();
                    // Integer is boxed on purpose so that remove(Object) drops the page number
                    // from pendingPages; remove(int) would delete whatever sits at that position
                    // instead. The same holds wherever pendingPages.remove is called.
                    pendingPages.remove(new Integer(currentIndex));
                }
            }
        }
    }

    private void loadRankingTitles() {
        if (adapter != null) {
            ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
            ComicoModel comicoModel = delegate.getModel();
            if (comicoModel != null) {
                ArrayList<TitleChangeSortVO>[][] cateList = null;
                if (categoryType != 5 && categoryType != 7) {
                    // no ranking list is set for category 6
                    if (categoryType != 6) {
                        if (comicoModel.getRankingList(categoryType) != null) {
                            showEmptyMessage();
                            cateList = comicoModel.getRankingList(categoryType).getListAll();
                        } else {
                            // With no cached ranking, the adapter still gets a 3 by 5 grid of
                            // empty lists, so every slot it reads is non-null. Category 6 leaves
                            // cateList null, and then the adapter is not touched.
                            cateList = new ArrayList[3][5];
                            for (int i = 0; i < 3; i++) {
                                for (int j = 0; j < 5; j++) {
                                    cateList[i][j] = new ArrayList<TitleChangeSortVO>();
                                }
                            }
                        }
                    }

                } else {
                    ArrayList<TitleChangeSortVO> allList = new ArrayList<TitleChangeSortVO>();
                    cateList = new ArrayList[1][1];
                    // Six ranking lists are read. Each one adds to totalCount, but only the first
                    // five fill titleCounts. The rows shown come from the single list picked by
                    // adultContentSortType, wrapped in a 1 by 1 grid.
                    for (int i = 0; i < 6; i++) {
                        RankingListVO listVO = null;
                        if (categoryType == 5) {
                            listVO = comicoModel.getAdultRankingList(i);
                        } else {
                            listVO = comicoModel.getKidsRankingList(i);
                        }
                        if (listVO != null) {
                            ArrayList<TitleChangeSortVO> list = listVO.getList(0, 0);
                            totalCount += list.size();

                            if (i < 5) {
                                titleCounts[i] = list.size();
                            }
                        }
                    }
                    RankingListVO listVO = null;
                    if (categoryType == 5) {
                        listVO = comicoModel.getAdultRankingList(adultContentSortType);
                    } else {
                        listVO = comicoModel.getKidsRankingList(adultContentSortType);
                    }

                    if (listVO != null) {
                        showEmptyMessage();
                        ArrayList<TitleChangeSortVO> list = listVO.getList(0, 0);
                        if (list != null) {
                            allList.addAll(list);
                        }
                    }
                    cateList[0][0] = allList;
                }

                if (cateList != null) {
                    adapter.setRankingData(cateList);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns false only when the listener, the adapter or the list is missing. Any other list
     * type returns true, even types the switch ignores.
     */
    private boolean loadSortedArticles(int listType, boolean reverse, boolean toggleSelection) {
        if (contentListListener == null || adapter == null) {
            return false;
        }
        final ArrayList<JsonModel> list = contentListListener.getListDataForType(listType);
        if (list == null) {
            return false;
        }

        switch (listType) {
            case 4194306:
                final ArrayList<JsonModel> eventList = contentListListener.getSaleEventForType(listType);
                ArrayList<JsonModel> all = new ArrayList<JsonModel>();
                // Sale events come first in the order given, then packages sorted newest first
                // when reverse is set. Every entry in list must be a TitlePackageVO, or the cast
                // throws ClassCastException.
                all.addAll(eventList);
                ArrayList<TitlePackageVO> packageList = new ArrayList<TitlePackageVO>();
                for (JsonModel model : list) {
                    packageList.add((TitlePackageVO) model);
                }
                if (reverse) {
                    Collections.sort(packageList, UserSession2.sLastUpdatePackageComparator);
                } else {
                    Collections.sort(packageList, UserSession2.sOldUpdatePackageComparator);
                }

                for (TitlePackageVO model : packageList) {
                    all.add(model);
                }
                showEmptyMessage();
                adapter.setData(all);
                adapter.notifyDataSetChanged();
                break;
            case 2097153:
                // A non-negative articleIndex assumes the host activity is an ArticleListActivity.
                // A last-read id is applied only when it is positive.
                if (articleIndex >= 0) {
                    TitleVO titleVO = ((ArticleListActivity) getActivity()).getTitleForArticle();
                    if (titleVO != null && titleVO.lastReadChapterId > 0) {
                        adapter.setLastReadArticleId(titleVO.lastReadChapterId);
                    }
                }
                ArrayList<Article> articles = new ArrayList<Article>();
                for (JsonModel model : list) {
                    articles.add((Article) model);
                }
                if (reverse) {
                    Collections.sort(articles, UserSession2.sLastUpdateArticleComparator);
                } else {
                    Collections.sort(articles, UserSession2.sOldUpdateArticleComparator);
                }
                showEmptyMessage();
                adapter.setData(articles);
                // Select-all is applied after setData, so it covers the new rows. The event then
                // reports 1 when every article is free and 0 otherwise.
                if (toggleSelection) {
                    adapter.setSelectAll(allSelected);
                }
                adapter.notifyDataSetChanged();
                EventManager.getInstance().dispatcher(2134,
                                                      adapter.isAllItemFree() ? 1f : 0f);
                break;
            default:
                break;
        }
        return true;
    }

    private boolean loadRecommendGenreTitles() {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            // Looks for the page of this fragment's genre. A hit with rows returns true. A missing
            // list, or a genre without rows, falls through to a request for this single genre,
            // with the name and id in matching positions of their lists. False means a request was
            // sent.
            ArrayList<TitleListPage> genreTitleList = comicoModel.getRecommendGenreData(categoryType,
                                                                                        currentPage);
            if (genreTitleList == null) {
                // list does not exist - trigger load from server
            } else {
                for (TitleListPage page : genreTitleList) {
                    if (page.id == this.genreId) {
                        if (page.list != null) {
                            showEmptyMessage();
                            ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                            list.addAll(page.list);
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }

                            showEmptyMessage();
                            adapter.setData(list);
                            adapter.notifyDataSetChanged();
                            pendingPages.remove(new Integer(currentIndex));
                            return true;
                        } else {
                            // genre found without list data - trigger reload
                            break;
                        }
                    }
                }
            }

            ArrayList<Integer> genreList = new ArrayList<Integer>();
            genreList.add(new Integer(this.genreId));
            ArrayList<String> nameList = new ArrayList<String>();
            nameList.add(this.genreName);
            comicoModel.requestTitleForGenreAllSortType(categoryType, 0, false, nameList, genreList);
        }
        return false;
    }

    private boolean loadSingleGenreTitles(int genreId) {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            TitleListPage genreTitleList = comicoModel.getSingleGenreData(currentPage);
            // Cached data is used only when it belongs to the requested genre and has rows. The
            // request is keyed by the fragment's own genreName and genreId fields.
            if (genreTitleList != null && genreTitleList.id == genreId && genreTitleList.list != null) {
                showEmptyMessage();
                ArrayList<TitleVO> list = new ArrayList<TitleVO>();
                list.addAll(genreTitleList.list);
                currentIndex = genreTitleList.startIndex / 50;
                pageCount = genreTitleList.totalCount / 50;
                if (genreTitleList.totalCount % 50 > 0) {
                    pageCount++;
                }
                showEmptyMessage();
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                pendingPages.remove(new Integer(currentIndex));
                return true;
            } else {
                comicoModel.requestSingleTitleForGenre(categoryType, 0, this.genreName, this.genreId,
                                                       currentPage, false);
            }
        }
        return false;
    }

    private boolean loadAdultRecommendTitles() {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();

        ArrayList<TitleVO> fullList = new ArrayList<TitleVO>();
        if (comicoModel != null) {
            ArrayList<TitleListPage> genreTitleList = comicoModel
                    .getAdultRecommendGenreData(adultContentSortType, currentPage);
            if (genreTitleList != null) {
                for (TitleListPage page : genreTitleList) {
                    if (page.id == this.genreId) {
                        if (page.list != null) {
                            // An empty page shows the empty message and is skipped, so
                            // currentIndex and pageCount keep their earlier values.
                            if (page.list.size() == 0) {
                                showEmptyMessage();
                                continue;
                            }
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }
                            fullList.addAll(page.list);
                        }
                    }
                }
                // Only adult titles are kept. Sort type 5 keeps every adult title, and any other
                // value keeps only titles whose contentType equals it. This returns true whenever
                // the genre list exists, even when no page matched and the adapter ends up empty.
                ArrayList<TitleVO> sortedList = new ArrayList<TitleVO>();
                for (TitleVO vo : fullList) {
                    if (vo.isAdult) {
                        if (adultContentSortType == 5) {
                            sortedList.add(vo);
                        } else if (vo.contentType == adultContentSortType) {
                            sortedList.add(vo);
                        }
                    }
                }
                adapter.setData(sortedList);
                adapter.notifyDataSetChanged();
                pendingPages.remove(new Integer(currentIndex));
                return true;
            }
        }

        return false;
    }

    private void loadAdultRecommendTitles_Restart() {
        // The flag is cleared before anything else, so the next applyTabAction takes the plain
        // load path and does not restart again.
        needsReload = false;
        if (adapter != null) {
            // The adapter is emptied first so no rows from the earlier sort stay on screen. The
            // load is then posted with no delay, so it runs after the current message finishes.
            // The handler is created only once and reused.
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if (handler == null) {
                handler = new RefreshHandler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdultRecommendTitles();
                    updateEmptyViewVisibility();
                }
            }, 0L);
        }
    }

    private void loadAdultTitleCounts() {
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            TitleCountVO titleCountVO = comicoModel.getAdultGenreTitleCountData(this.genreId,
                    this.genreName);
            if (titleCountVO == null) {
                totalCount = 0;
                for (int i = 0; i < 5; i++) {
                    titleCounts[i] = 0;
                }
            } else {
                // titleCounts must hold at least five entries. Counts are added onto totalCount as
                // it stands; only the branch without data sets totalCount back to zero.
                for (int i = 0; i < 5; i++) {
                    titleCounts[i] = titleCountVO.getTitleCount(i);
                    totalCount += titleCounts[i];
                }
            }
        }
    }

    private boolean loadAdultSingleGenreTitles(int genreId, int currentPage) {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();
        if (comicoModel != null) {
            ArrayList<TitleListPage> genreTitleList = new ArrayList<TitleListPage>();

            // The list holds at most the one cached page for the sort type and page. A matching
            // page without rows stops the scan and falls through to the request, which uses the
            // fields this.genreName and this.currentPage, not the parameters.
            TitleListPage singlePage = comicoModel.getSingleAdultGenreData(adultContentSortType, currentPage);
            if (singlePage != null) {
                genreTitleList.add(singlePage);
            }
            if (genreTitleList != null) {
                ArrayList<TitleVO> fullList = new ArrayList<TitleVO>();
                for (TitleListPage page : genreTitleList) {
                    if (page.id == genreId) {
                        if (page.list != null) {
                            showEmptyMessage();
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }
                            fullList.addAll(page.list);

                            ArrayList<TitleVO> sortedList = new ArrayList<TitleVO>();
                            for (TitleVO vo : fullList) {
                                if (vo.isAdult) {
                                    if (adultContentSortType == 5) {
                                        sortedList.add(vo);
                                    } else if (vo.contentType == adultContentSortType) {
                                        sortedList.add(vo);
                                    }
                                }
                            }
                            adapter.setData(sortedList);
                            adapter.notifyDataSetChanged();
                            pendingPages.remove(new Integer(currentIndex));
                            return true;
                        }

                        break;
                    }
                }
                comicoModel
                        .requestAdultTitleForSingleGenre(categoryType, 0, this.genreName, this.currentPage, false);
            }
        }
        return false;
    }

    private void scheduleSingleGenreReload(final int genreId, final int currentPage) {
        // Same restart order as loadAdultRecommendTitles_Restart: clear the flag, empty the
        // adapter, then post the load. genreId and currentPage are captured as finals for the
        // posted runnable.
        needsReload = false;
        if (adapter != null) {
            adapter.setData(new ArrayList<TitleVO>());
            adapter.notifyDataSetChanged();

            if (handler == null) {
                handler = new RefreshHandler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAdultSingleGenreTitles(genreId, currentPage);
                    updateEmptyViewVisibility();
                }
            }, 0L);
        }
    }

    private boolean loadKidsRecommendTitles() {
        if (adapter == null) {
            return false;
        }
        ComicoApplication delegate = (ComicoApplication) getActivity().getApplicationContext();
        ComicoModel comicoModel = delegate.getModel();

        ArrayList<TitleVO> fullList = new ArrayList<TitleVO>();
        if (comicoModel != null) {
            ArrayList<TitleListPage> genreTitleList = comicoModel.getKidsRecommendGenreData(adultContentSortType, currentPage);
            if (genreTitleList != null) {
                for (TitleListPage page : genreTitleList) {
                    if (page.id == this.genreId) {
                        if (page.list != null) {
                            if (page.list.size() == 0) {
                                showEmptyMessage();
                                continue;
                            }
                            currentIndex = page.startIndex / 50;
                            pageCount = page.totalCount / 50;
                            if (page.totalCount % 50 > 0) {
                                pageCount++;
                            }
                            fullList.addAll(page.list);
                        }
                    }
                }
                // The kids list drops every adult title, whatever adultContentSortType is. Empty
                // pages are skipped the same way as in the adult list.
                ArrayList<TitleVO> sortedList = new ArrayList<TitleVO>();
                for (TitleVO vo : fullList) {
                    if (!vo.isAdult) {
                        sortedList.add(vo);
                    }
                }
                adapter.setData(sortedList);
                adapter.notifyDataSetChanged();
                pendingPages.remove(new Integer(currentIndex));
                return true;
            }
        }

        return false;
    }
}
