package com.pridalio.comico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.ContentDataVO;
import com.pridalio.comico.data.ContentGroupVO;
import com.pridalio.comico.data.ContentInfoVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentSectionVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FixedChargeItemListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.ItemContainerVO;
import com.pridalio.comico.data.ItemVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.RecommendAppListVO2;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.TagContainerVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleListVO;
import com.pridalio.comico.data.UserRecommendListVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession2;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds server responses in memory, keyed by content type, sort mode, audience and page. Paged
 * setters merge later pages into the first one.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {

    private final ComicoApplication application;
    private final String logTag = ComicoModel.class.getSimpleName();

    private String lastUrlString;
    private Uri pendingUri;
    private boolean adultEnabled;
    private String deviceUuid;
    private HashMap<Integer, Long> requestTimes;

    private ArticleListVO pendingRequestA;
    private EventPageListVO cachedRecordA;
    private BannerVO cachedRecordB;
    private CommentListVO currentCommentList;
    private RecommendGroupVO pendingRequestD;
    private RecommendGroupVO pendingRequestE;
    private RecommendAppListVO2 appList;


    public class GenreInfo {
        public int id;
        public String name;
        public String code;
        public String iconUrl;

        public GenreInfo(int id, String name, String code, String iconUrl) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.iconUrl = iconUrl;
        }
    }

    public class NameCodePair {
        public String name;
        public String code;

        public NameCodePair(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    private FixedChargeItemListVO[] banners;
    private TitleContainerVO[][] fixedChargeGrid;
    private ItemContainerVO bannerConfig;
    private FixedChargePriceContainerVO fixedChargeItems;
    private RecommendTitleContainerVO[] episodeInfos;
    private RecommendTitleContainerVO[] episodeInfosB;

    private TitleContainerVO[] noticePopups;

    private ArrayList<GenreInfo>[] historyLists;
    private ArrayList<GenreInfo>[] historyListsB;
    private ArrayList<GenreInfo>[] historyListsC;
    private HashMap<Integer, ArrayList<GenreInfo>> historyById;
    private ArrayList<TitleListPage>[][] categoryLists;
    private ArrayList<TitleListPage>[][] titlePageLists;
    private TitleContainerVO[][] bestSellerLists;
    private TitleContainerVO[][] bestSellerFullLists;

    private CategoryItemContainerVO[] bookmarkSlots;
    private CategoryItemContainerVO[] bookmarkSlotsB;
    private CategoryItemContainerVO[] bookmarkSlotsC;

    private TitleContainerVO[][] fixedPrices;
    private TitleContainerVO[][] chargePrices;
    private TitleContainerVO[] mailPopups;
    private TitleContainerVO[][] eventPanels;
    private TitleContainerVO[][] eventPanelsB;
    private TitleContainerVO[][] eventPanelsC;
    private int[] waitToFreeTitleCounts;
    private ArrayList<CategoryVO>[] recentLists;

    private NoticeListVO userHolder;
    private EventContainerVO[] dialogs;

    private EventContainerVO activeDialog;
    private HashMap<String, TitleContainerVO>[][] keyedCacheMap;
    private HashMap<String, TitleContainerVO>[][][] keyedCacheGrid;

    private TitleListVO adultFreeServiceTitles;

    private HistoryListVO[][][] adultTitleWithTags;
    private HistoryListVO[][] detailGrid;
    private BookmarkListVO[][] bookmarkLists;
    private TitleCountVO[] productSlotsC;
    private TitleCountVO favoriteList;
    private TitleCountVO historyCount;
    private TitleCountVO productC;
    private TitleCountVO productD;

    private ContentListVO[] contentLists;
    private ContentGroupVO[] contentGroups;
    private ContentSectionVO[] contentSections;
    private ContentInfoVO contentInfo;
    private ContentInfoVO contentInfoB;
    private ContentDataVO contentData;
    private ContentDataVO contentDataB;

    private TagContainerVO prefetchJob;
    private UserRecommendListVO downloadInfo;
    /**
     * Kept to at most six entries by setTitleRecommendList.
     */
    private SparseArray<UserRecommendListVO> downloadInfos;
    private SparseArray<TitleContainerVO> itemSparse;
    private EventPageListVO fallbackSettings;
    private EventPageListVO[] settingsList;
    private TitleCountVO[] notices;

    private int loadCount;

    /**
     * One in-flight flag per real-time ranking position, cleared by the callback whose content
     * type equals that position.
     */
    private boolean[] flagsA;


    public class TitleListPage {
        public int id;
        public int startIndex;
        public int totalCount;
        public String category;
        public ArrayList<TitleVO> list;

        public TitleListPage(int id, String category, int startIndex, int totalCount, ArrayList<TitleVO> list) {
            this.id = -1;
            this.startIndex = -1;
            this.totalCount = -1;
            this.category = null;
            this.list = null;
            this.id = id;
            this.startIndex = startIndex;
            this.totalCount = totalCount;
            this.list = list;
            this.category = category;
        }
    }

    /**
     * The first index is 0 for adult users, otherwise 1 when isHistory is set, otherwise 2; the
     * adult flag wins over isHistory. The second index is 0 for cash and 1 otherwise. type picks
     * the last slot and must be within its bounds.
     */
    public HistoryListVO getHistoryList(int type, boolean isAdultUser, boolean isCash, boolean isHistory) {
        int historyType;
        if (isAdultUser) {
            historyType = 0;
        } else if (isHistory) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        int tagFlag;

        if (!isCash) {
            tagFlag = 1;
        } else {
            tagFlag = 0;
        }

        HistoryListVO historyList = this.adultTitleWithTags[historyType][tagFlag][type];
        return historyList;
    }

    /**
     * Uses the same index rule as getHistoryList, so a list stored here is found there with the
     * same arguments. A page above 0 is merged into the stored list. Page 0 or below, or an empty
     * slot, replaces it. list must not be null, since its page is read first.
     */
    public void setHistoryList(int type, boolean isAdultUser, boolean isCash, boolean isHistory, HistoryListVO list) {
        int page = list.getDataPage();
        int historyType;
        if (isAdultUser) {
            historyType = 0;
        } else if (isHistory) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        int tagFlag;

        if (isCash) {
            tagFlag = 0;
        } else {
            tagFlag = 1;
        }

        if (page > 0 && this.adultTitleWithTags[historyType][tagFlag][type] != null) {
            this.adultTitleWithTags[historyType][tagFlag][type].appendData(page, list);
        } else {
            this.adultTitleWithTags[historyType][tagFlag][type] = list;
        }

    }

    /**
     * Here the middle slot is chosen by isCash, not by a history flag: 0 for adult, 1 for cash, 2
     * otherwise. The count and bookmark accessors below use the same mapping.
     */
    public HistoryListVO getUpdateList(int type, boolean isAdultUser, boolean isCash) {
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        HistoryListVO updateList = this.detailGrid[historyType][type];
        return updateList;
    }

    public void setUpdateList(int type, boolean isAdultUser, boolean isCash, HistoryListVO list) {
        int page = list.getDataPage();
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        if (page > 0 && this.detailGrid[historyType][type] != null) {
            this.detailGrid[historyType][type].appendData(page, list);
        } else {
            this.detailGrid[historyType][type] = list;
        }

    }

    public void setUpdateListCountData(boolean isAdultUser, boolean isCash, TitleCountVO vo) {
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        this.notices[historyType] = vo;
    }

    public TitleCountVO getUpdateListCountData(boolean isAdultUser, boolean isCash) {
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        TitleCountVO countData = this.notices[historyType];
        return countData;
    }

    public void setUserBookmarkCountData(boolean isAdultUser, boolean isCash, TitleCountVO vo) {
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        this.productSlotsC[historyType] = vo;
    }

    public TitleCountVO getUserBookmarkCountData(boolean isAdultUser, boolean isCash) {
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        TitleCountVO countData = this.productSlotsC[historyType];
        return countData;
    }

    public BookmarkListVO getUserBookmarkList(int type, boolean isAdultUser, boolean isCash) {
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        BookmarkListVO bookmarkList = this.bookmarkLists[historyType][type];
        return bookmarkList;
    }

    public void setUserBookmarkList(int type, boolean isAdultUser, boolean isCash, BookmarkListVO list) {
        int page = list.getDataPage();
        int historyType;

        if (isAdultUser) {
            historyType = 0;
        } else if (isCash) {
            historyType = 1;
        } else {
            historyType = 2;
        }

        // A page above 0 merges into the stored list; page 0 or below, or an empty slot, replaces
        // it.
        if (page > 0 && this.bookmarkLists[historyType][type] != null) {
            this.bookmarkLists[historyType][type].appendData(page, list);
        } else {
            this.bookmarkLists[historyType][type] = list;
        }

        // Runs only after the slot is replaced or merged, so it works on the updated list.
        this.restoreBookmarks(type, isAdultUser, isCash);
    }

    /**
     * Array.newInstance with dimensions {3, 6} builds a full 3 by 6 grid of nulls. After a clear,
     * every bookmark getter returns null, and type must stay below 6.
     */
    public void clearUserBookmarkList() {
        int[] constraintArr = new int[]{3, 6};
        this.bookmarkLists = (BookmarkListVO[][]) Array.newInstance(BookmarkListVO.class, constraintArr);
    }

    public TagContainerVO getUserTagList() {
        return this.prefetchJob;
    }

    public void setUserTagList(TagContainerVO vo) {
        this.prefetchJob = vo;
    }

    public void clearUserTagList() {
        this.prefetchJob = null;
    }

    public UserRecommendListVO getUserRecommendList() {
        return this.downloadInfo;
    }

    public void setUserRecommendList(UserRecommendListVO vo) {
        this.downloadInfo = vo;
    }

    public UserRecommendListVO getTitleRecommendList(int titleNo) {
        return this.downloadInfos.get(titleNo);
    }

    /**
     * SparseArray keeps its keys sorted, so removeAt(0) drops the lowest title number, not the
     * oldest entry. Deleting titleNo first means a refresh of an existing title does not count
     * against the cap. The check runs before the append, so the array holds at most six entries.
     * For example, with six stored and a new title, one is dropped and the new one is added,
     * leaving six.
     */
    public void setTitleRecommendList(int titleNo, UserRecommendListVO vo) {
        this.downloadInfos.delete(titleNo);

        if (this.downloadInfos.size() > 5) {
            this.downloadInfos.removeAt(0);
        }

        // append also accepts a key lower than the largest present and places it in order, so
        // insertion order does not affect lookups.
        this.downloadInfos.append(titleNo, vo);
    }

    public TitleContainerVO getTitleSameTagData(int titleNo) {
        return this.itemSparse.get(titleNo);
    }

    /**
     * Same cap and eviction rule as setTitleRecommendList: at most six entries, lowest title
     * number dropped first.
     */
    public void setTitleSameTagData(int titleNo, TitleContainerVO vo) {
        this.itemSparse.delete(titleNo);

        if (this.itemSparse.size() > 5) {
            this.itemSparse.removeAt(0);
        }

        this.itemSparse.append(titleNo, vo);
    }

    public TitleContainerVO getBestSellerList(int code, int page) {
        return this.bestSellerFullLists[code][page];
    }

    public void setBestSellerList(int code, int page, TitleContainerVO vo) {
        this.bestSellerFullLists[code][page] = vo;
    }

    public TitleContainerVO getBestSellerPartialList(int code, int page) {
        // Only code is range-checked; an out-of-range page still throws. The setter checks neither
        // index.
        return code >= 0 && code < this.fixedPrices.length ? this.fixedPrices[code][page] : null;
    }

    public void setBestSellerPartialList(int code, int page, TitleContainerVO vo) {
        this.fixedPrices[code][page] = vo;
    }

    /**
     * position is turned into a sort-mode index that selects the first dimension, and type selects
     * the second. The on-publish and wait-to-free lists use the same layout.
     */
    public TitleContainerVO getFinishTitleList(int type, int position) {
        int postion = UserSession2.getSortModeIndex(position);
        return this.bestSellerLists[postion][type];
    }

    public void setFinishTitleList(int type, int page, int position, TitleContainerVO vo) {
        int postion = UserSession2.getSortModeIndex(position);

        // Any nonzero page, including a negative one, appends to the stored list. Page 0 or an
        // empty slot replaces it.
        if (page != 0 && this.bestSellerLists[postion][type] != null) {
            this.bestSellerLists[postion][type].appendData(vo);
        } else {
            this.bestSellerLists[postion][type] = vo;
        }
    }

    //On Publish List
    public TitleContainerVO getOnPublishTitleList(int type, int position) {
        int postion = UserSession2.getSortModeIndex(position);
        return this.chargePrices[postion][type];
    }

    public void setOnPublishTitleList(int type, int page, int position, TitleContainerVO vo) {
        int postion = UserSession2.getSortModeIndex(position);

        if (page != 0 && this.chargePrices[postion][type] != null) {
            this.chargePrices[postion][type].appendData(vo);
        } else {
            this.chargePrices[postion][type] = vo;
        }
    }

    public EventPageListVO getMainHomeEventPageList() {
        return this.fallbackSettings;
    }

    public void setMainHomeEventPageList(EventPageListVO pageList) {
        this.fallbackSettings = pageList;
    }

    public EventPageListVO getEventPageList(int index) {
        return this.settingsList[index];
    }

    public void setEventPageList(int index, EventPageListVO pageList) {
        this.settingsList[index] = pageList;
    }

    public void setSingularDeepLinkData(String deepLink) {
        this.lastUrlString = deepLink;
    }

    /**
     * The Uri is kept and returned only in the global configuration. Elsewhere the setter ignores
     * its argument and this getter returns null. The string deep link is stored regardless of
     * configuration.
     */
    public Uri getAdjustDeepLinkData() {
        Uri deepLinkUri = null;

        if (AppConfig.isGlobal()) {
            deepLinkUri = this.pendingUri;
        }

        return deepLinkUri;
    }

    public void setAdjustDeepLinkData(Uri deepLinkUri) {
        if (AppConfig.isGlobal()) {
            this.pendingUri = deepLinkUri;
        }

    }

    public String getSingularDeepLinkData() {
        return this.lastUrlString;
    }

    public void setCurrentArticleList(ArticleListVO articleList) {
        this.pendingRequestA = articleList;
    }

    public ArticleListVO getCurrentArticleList() {
        return this.pendingRequestA;
    }

    public void setCurrentCommentList(CommentListVO commentList) {
        this.currentCommentList = commentList;
    }

    public CommentListVO getCurrentCommentList() {
        return this.currentCommentList;
    }

    public void setCurrentRecommendData(RecommendGroupVO recommendData) {
        this.pendingRequestD = recommendData;
    }

    public RecommendGroupVO getCurrentRecommendData() {
        return this.pendingRequestD;
    }

    public void setCurrentEventRecommendData(RecommendGroupVO recommendData) {
        this.pendingRequestE = recommendData;
    }

    public RecommendGroupVO getCurrentEventRecommendData() {
        return this.pendingRequestE;
    }

    public void setCurrentEventData(BannerVO eventData) {
        this.cachedRecordB = eventData;
    }

    public BannerVO getCurrentEventData() {
        return this.cachedRecordB;
    }

    public void setCurrentEventPageList(EventPageListVO pageList) {
        this.cachedRecordA = pageList;
    }

    public EventPageListVO getCurrentEventPageList() {
        return this.cachedRecordA;
    }

    public void setRecommendAppList(RecommendAppListVO2 recommendAppList) {
        this.appList = recommendAppList;
    }

    /**
     * markInstalledApps runs against the given context on every read, before the stored instance
     * is returned.
     */
    public RecommendAppListVO2 getRecommendAppList(Context context) {
        this.markInstalledApps(context);
        return this.appList;
    }

    public FixedChargeItemListVO getFixedChargeRankingForPage(int page) {
        return this.banners[page];
    }

    public void setFixedChargeRankingForPage(int page, FixedChargeItemListVO ranking) {
        this.banners[page] = ranking;
    }

    /**
     * restore() runs on every read, before the adult filter. The filter edits the stored list in
     * place, and the caller gets this same instance back. When the adult feature is off, the list
     * is returned without restore or filtering. A null list stays null.
     */
    public ItemContainerVO getFixedChargeMenuList() {
        if (AppConstants.USE_ADULT_FEATURE && this.bannerConfig != null) {
            this.bannerConfig.restore();

            if (!this.adultEnabled) {
                ArrayList listAll = this.bannerConfig.getListAll();

                if (listAll != null) {
                    // drop adult items, walking backwards so removal keeps indices valid
                    for (int i = listAll.size() - 1; i >= 0; --i) {
                        ItemVO item = (ItemVO) listAll.get(i);

                        if (item != null && item.isAdult()) {
                            listAll.remove(i);
                        }
                    }
                }
            }
        }

        return this.bannerConfig;
    }

    public void setFixedChargeMenuList(ItemContainerVO menuList) {
        this.bannerConfig = menuList;
    }

    public FixedChargePriceContainerVO getFixedChargePriceList() {
        return this.fixedChargeItems;
    }

    /**
     * The parsed object is kept for every user. The raw JSON goes to the cache under key "2102"
     * only when logged in.
     */
    public void setFixedChargePriceList(FixedChargePriceContainerVO priceList, String json) {
        this.fixedChargeItems = priceList;

        if (AppConstants.IS_LOGGED_IN) {
            CacheManager.getInstance().put(Integer.toString(2102), json);
        }

    }

    public void setServerRecommendTitleList(int index, RecommendTitleContainerVO titleList) {
        this.episodeInfos[index] = titleList;
    }

    public RecommendTitleContainerVO getServerRecommendTitleList(int index) {
        return this.episodeInfos[index];
    }

    public void setServerRecommendTitleMoreList(int index, RecommendTitleContainerVO titleList) {
        this.episodeInfosB[index] = titleList;
    }

    public RecommendTitleContainerVO getServerRecommendTitleMoreList(int index) {
        return this.episodeInfosB[index];
    }

    /**
     * Every slot is filled with an empty container, so getNewSearchResultList returns a non-null
     * value after a clear. A later nonzero page is appended onto that empty container instead of
     * replacing it.
     */
    public void clearNewSearchResultList() {
        this.noticePopups = new TitleContainerVO[6];

        for (int i = 0; i < this.noticePopups.length; ++i) {
            this.noticePopups[i] = new TitleContainerVO();
        }

    }

    public void setNewSearchResultList(int index, int page, TitleContainerVO result) {
        if (page != 0 && this.noticePopups[index] != null) {
            this.noticePopups[index].appendData(result);
        } else {
            this.noticePopups[index] = result;
        }

    }

    public TitleContainerVO getNewSearchResultList(int index) {
        return this.noticePopups[index];
    }

    public void setCategoryList(int index, CategoryItemContainerVO categoryList) {
        this.bookmarkSlots[index] = categoryList;
    }

    public CategoryItemContainerVO getCategoryList(int index) {
        return this.bookmarkSlots[index];
    }

    public void setAdultCategoryListByContent(int index, CategoryItemContainerVO categoryList) {
        this.bookmarkSlotsB[index] = categoryList;
    }

    public CategoryItemContainerVO getAdultCategoryListByContent(int index) {
        return this.bookmarkSlotsB[index];
    }

    public void setKidsCategoryListByContent(int index, CategoryItemContainerVO categoryList) {
        this.bookmarkSlotsC[index] = categoryList;
    }

    public CategoryItemContainerVO getKidsCategoryListByContent(int index) {
        return this.bookmarkSlotsC[index];
    }

    public void setRecommendGenreList(int index, ArrayList<GenreInfo> list) {
        this.historyLists[index] = list;
    }

    public ArrayList<GenreInfo> getRecommendGenreList(int index) {
        return this.historyLists[index];
    }

    public void setAdultRecommendGenreListByContent(int index, ArrayList<GenreInfo> list) {
        this.historyListsB[index] = list;
    }

    public ArrayList<GenreInfo> getAdultRecommendGenreListByContent(int index) {
        return this.historyListsB[index];
    }

    public void setKidsRecommendGenreListByContent(int index, ArrayList<GenreInfo> list) {
        this.historyListsC[index] = list;
    }

    public ArrayList<GenreInfo> getKidsRecommendGenreListByContent(int index) {
        return this.historyListsC[index];
    }

    /**
     * Backed by a HashMap, so any index is accepted and a missing one returns null, unlike the
     * array-backed genre lists.
     */
    public void setFixedChargeRecommendGenreList(int index, ArrayList<GenreInfo> list) {
        this.historyById.put(Integer.valueOf(index), list);
    }

    public ArrayList<GenreInfo> getFixedChargeRecommendGenreList(int index) {
        return this.historyById.get(Integer.valueOf(index));
    }

    public void setHomeWaitToFreeTitleList(int index, TitleContainerVO titleList) {
        this.mailPopups[index] = titleList;
    }

    public TitleContainerVO getHomeWaitToFreeTitleList(int index) {
        return this.mailPopups[index];
    }

    /**
     * The sort mode is mapped to an index before use. A nonzero page appends to the stored list;
     * page 0 or an empty slot replaces it. The adult and kids variants below follow the same rule.
     */
    public void setWaitToFreeTitleList(int type, int page, int sortMode, TitleContainerVO titleList) {
        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);

        if (page != 0 && this.eventPanels[sortModeIndex][type] != null) {
            this.eventPanels[sortModeIndex][type].appendData(titleList);
        } else {
            this.eventPanels[sortModeIndex][type] = titleList;
        }

    }

    public TitleContainerVO getWaitToFreeTitleList(int type, int sortMode) {
        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);
        return this.eventPanels[sortModeIndex][type];
    }

    public void setWaitToFreeAdultTitleList(int type, int page, int sortMode, TitleContainerVO titleList) {
        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);

        if (page != 0 && this.eventPanelsB[sortModeIndex][type] != null) {
            this.eventPanelsB[sortModeIndex][type].appendData(titleList);
        } else {
            this.eventPanelsB[sortModeIndex][type] = titleList;
        }

    }

    public TitleContainerVO getWaitToFreeAdultTitleList(int type, int sortMode) {
        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);
        return this.eventPanelsB[sortModeIndex][type];
    }

    public void setWaitToFreeKidsTitleList(int type, int page, int sortMode, TitleContainerVO titleList) {
        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);

        if (page != 0 && this.eventPanelsC[sortModeIndex][type] != null) {
            this.eventPanelsC[sortModeIndex][type].appendData(titleList);
        } else {
            this.eventPanelsC[sortModeIndex][type] = titleList;
        }

    }

    public TitleContainerVO getWaitToFreeKidsTitleList(int type, int sortMode) {
        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);
        return this.eventPanelsC[sortModeIndex][type];
    }

    public void setWaitToFreeTitleCountData(int index, int count) {
        this.waitToFreeTitleCounts[index] = count;
    }

    public int getWaitToFreeTitleCountData(int index) {
        return this.waitToFreeTitleCounts[index];
    }

    public void setAdultWaitToFreeTitleCountData(TitleCountVO countData) {
        this.historyCount = countData;
    }

    public TitleCountVO getAdultWaitToFreeTitleCountData() {
        return this.historyCount;
    }

    public void setKidsWaitToFreeTitleCountData(TitleCountVO countData) {
        this.productC = countData;
    }

    public TitleCountVO getKidsWaitToFreeTitleCountData() {
        return this.productC;
    }

    public void setKidsTotalFreeTitleCountData(TitleCountVO countData) {
        this.productD = countData;
    }

    public TitleCountVO getKidsTotalFreeTitleCountData() {
        return this.productD;
    }

    public TitleListVO getGiftList() {
        return this.adultFreeServiceTitles;
    }

    /**
     * A nonzero page with a stored list appends; otherwise the new list replaces it.
     */
    public void setGiftList(int page, TitleListVO giftList) {
        if (page != 0 && this.adultFreeServiceTitles != null) {
            this.adultFreeServiceTitles.appendData(giftList);
        } else {
            this.adultFreeServiceTitles = giftList;
        }

    }

    /**
     * Same paging rule per index: nonzero page appends to the stored container, page 0 replaces
     * it.
     */
    public void setSubHomeEventList(int index, int page, EventContainerVO eventList) {
        if (page != 0 && this.dialogs[index] != null) {
            this.dialogs[index].appendData(eventList);
        } else {
            this.dialogs[index] = eventList;
        }

    }

    public EventContainerVO getSubHomeEventList(int index) {
        return this.dialogs[index];
    }

    public void setSimpleTagList(int index, ArrayList<CategoryVO> list) {
        this.recentLists[index] = list;
    }

    public ArrayList<CategoryVO> getSimpleTagList(int index) {
        return this.recentLists[index];
    }

    /**
     * position acts as the page here: zero replaces the stored list and any other value appends.
     */
    public void setAllEventList(int position, EventContainerVO vo) {
        if (position != 0 && this.activeDialog != null) {
            this.activeDialog.appendData(vo);
        } else {
            this.activeDialog = vo;
        }
    }

    public EventContainerVO getAllEventList() {
        return this.activeDialog;
    }

    public void setNoticeList(NoticeListVO noticeList) {
        this.userHolder = noticeList;
    }

    public NoticeListVO getNoticeList() {
        return this.userHolder;
    }

    /**
     * A negative index falls back to slot 5, and secondary selects the last index, 1 or 0. A null
     * or empty tag, or a cell whose map is not yet created, returns null instead of throwing.
     */
    public TitleContainerVO getTitleWithTagList(int index, int sortMode, boolean secondary, String tag) {
        byte defaultIndex = 5;
        if (index < 0) {
            index = defaultIndex;
        }

        int flagIndex;

        if (secondary) {
            flagIndex = 1;
        } else {
            flagIndex = 0;
        }

        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);
        return this.keyedCacheGrid[index][sortModeIndex][flagIndex] != null && tag != null && tag.length() > 0 ? this.keyedCacheGrid[index][sortModeIndex][flagIndex].get(tag) : null;
    }

    /**
     * A null or empty tag is ignored and nothing is stored. The map for a cell is created on its
     * first write; after that, a nonzero page appends to the entry for the tag and page 0 replaces
     * it.
     */
    public void setTitleWithTagList(int index, int sortMode, boolean secondary, int page, String tag, TitleContainerVO titleList) {
        if (tag != null && tag.length() > 0) {

            byte defaultIndex = 5;
            if (index < 0) {
                index = defaultIndex;
            }

            int flagIndex;

            if (secondary) {
                flagIndex = 1;
            } else {
                flagIndex = 0;
            }

            sortMode = UserSession2.getSortModeIndex(sortMode);
            if (this.keyedCacheGrid[index][sortMode][flagIndex] == null) {
                this.keyedCacheGrid[index][sortMode][flagIndex] = new HashMap<>();
            }

            if (page != 0 && this.keyedCacheGrid[index][sortMode][flagIndex].get(tag) != null) {
                this.keyedCacheGrid[index][sortMode][flagIndex].get(tag).appendData(titleList);
            } else {
                this.keyedCacheGrid[index][sortMode][flagIndex].put(tag, titleList);
            }

        }
    }

    /**
     * Maps are emptied, not dropped, so later writes reuse them. Sort slots 0 to 2 are always
     * walked, so the second dimension must have at least three entries.
     */
    public void clearTitleWithTagList(int index) {
        byte defaultIndex = 5;
        if (index < 0) {
            index = defaultIndex;
        }

        for (int sortIndex = 0; sortIndex < 3; ++sortIndex) {
            for (int flagIndex = 0; flagIndex < keyedCacheGrid[index][sortIndex].length; ++flagIndex) {
                if (this.keyedCacheGrid[index][sortIndex][flagIndex] != null) {
                    this.keyedCacheGrid[index][sortIndex][flagIndex].clear();
                }
            }
        }

    }

    /**
     * Same fallback to slot 5 for a negative index. A null or empty tag returns null.
     */
    public TitleContainerVO getAdultTitleWithTagList(int index, int sortMode, String tag) {
        int sortModeIndex = UserSession2.getSortModeIndex(sortMode);
        byte defaultIndex = 5;
        if (index < 0) {
            index = defaultIndex;
        }

        return this.keyedCacheMap[index][sortModeIndex] != null && tag != null && tag.length() > 0 ? this.keyedCacheMap[index][sortModeIndex].get(tag) : null;
    }

    /**
     * Same rules as setTitleWithTagList, without the secondary dimension.
     */
    public void setAdultTitleWithTagList(int index, int sortMode, int page, String tag, TitleContainerVO titleList) {
        if (tag != null && tag.length() > 0) {

            int defaultIndex = 5;
            if (index < 0) {
                index = defaultIndex;
            }

            sortMode = UserSession2.getSortModeIndex(sortMode);
            if (this.keyedCacheMap[index][sortMode] == null) {
                this.keyedCacheMap[index][sortMode] = new HashMap<>();
            }

            if (page != 0 && this.keyedCacheMap[index][sortMode].get(tag) != null) {
                this.keyedCacheMap[index][sortMode].get(tag).appendData(titleList);
            } else {
                this.keyedCacheMap[index][sortMode].put(tag, titleList);
            }

        }
    }

    /**
     * Empties the adult maps for sort slots 0 to 2 and keeps the map objects.
     */
    public void clearAdultTitleWithTagList(int index) {

        byte defaultIndex = 5;
        if (index < 0) {
           index = defaultIndex;
        }

        for (int sortIndex = 0; sortIndex < 3; ++sortIndex) {
            if (this.keyedCacheMap[index][sortIndex] != null) {
                this.keyedCacheMap[index][sortIndex].clear();
            }
        }

    }

    /**
     * Only one real-time ranking request runs per position at a time. The flag set here is cleared
     * only by one of the two callbacks, so a repeat call before the response arrives does nothing.
     * position must be a valid index into flagsA.
     */
    public void requestRealTimeRanking(int position) {
        if (!this.flagsA[position]) {
            this.flagsA[position] = true;
            ApiCallback.AsyncObjectCallback callback = new ApiCallback.AsyncObjectCallback() {
                @Override
                public void onComplete() {
                    // A content type outside 0 to 4 dispatches nothing, but the flag below is
                    // still cleared.
                    switch (this.getContentType()) {
                        case 0:
                            EventManager.getInstance().dispatcher(2023);
                            break;
                        case 1:
                            EventManager.getInstance().dispatcher(2024);
                            break;
                        case 2:
                            EventManager.getInstance().dispatcher(2025);
                            break;
                        case 3:
                            EventManager.getInstance().dispatcher(2207);
                            break;
                        case 4:
                            EventManager.getInstance().dispatcher(2307);
                    }

                    // On success the flag is cleared after the event is dispatched, while onError
                    // clears it first. If dispatch runs listeners synchronously, a listener that
                    // asks for the same ranking again is ignored on success but accepted on error.
                    ComicoModel.this.flagsA[this.getContentType()] = false;
                }

                @Override
                public void onError(int errorCode, String message) {
                    ComicoModel.this.flagsA[this.getContentType()] = false;
                    switch (this.getContentType()) {
                        case 0:
                            EventManager.getInstance().dispatcher(2023);
                            break;
                        case 1:
                            EventManager.getInstance().dispatcher(2024);
                            break;
                        case 2:
                            EventManager.getInstance().dispatcher(2025);
                            break;
                        case 3:
                            EventManager.getInstance().dispatcher(2207);
                            break;
                        case 4:
                            EventManager.getInstance().dispatcher(2307);
                    }

                    // Error -4025 leaves the stored request times in place. Any other error
                    // removes these six keys.
                    if (errorCode != -4025) {
                        ComicoModel.this.requestTimes.remove(Integer.valueOf(1001));
                        ComicoModel.this.requestTimes.remove(Integer.valueOf(1002));
                        ComicoModel.this.requestTimes.remove(Integer.valueOf(1003));
                        ComicoModel.this.requestTimes.remove(Integer.valueOf(1004));
                        // The plain int autoboxes to Integer for HashMap.remove(Object), so this
                        // removes the same key as an Integer.valueOf call would.
                        ComicoModel.this.requestTimes.remove(1005);
                        ComicoModel.this.requestTimes.remove(1008);
                    }

                }
            };

            // The content type has to be set before the request is sent. Both callbacks read it
            // back to pick the flag to clear and the event to dispatch; without it they would
            // clear the wrong slot and this position would stay blocked.
            callback.setContentType(position);
            ApiRequests.getRealTimeRankingList(this.application, position, 10, callback);
        }
    }
}
