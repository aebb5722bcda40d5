package com.pridalio.comico;

import android.content.BroadcastReceiver;
import android.net.Uri;
import android.util.SparseArray;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FixedChargeItemListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.ManagerCommentListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.TagContainerVO;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.UserVO;
import com.pridalio.comico.manager.EventManager;
import java.util.ArrayList;
import java.util.HashMap;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.pridalio.comico.util.AccountHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.data.GiftListVO;
import com.pridalio.comico.data.ItemContainerVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.UserRecommendListVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.database.ComicLocalStorage;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.manager.EventManager.EventListener;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.data.JsonModel;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.PushVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.manager.PreferenceManager;
import java.util.Iterator;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.util.AppLog;
import java.lang.reflect.Array;
import java.util.Collections;
import com.pridalio.comico.data.ItemVO;
import com.pridalio.comico.data.RecommendAppListVO;
import com.pridalio.comico.manager.CacheManager;
import java.util.Arrays;
import android.content.IntentFilter;
import com.pridalio.comico.data.SpeedRatio;
import com.pridalio.comico.manager.CacheManager.CacheEntry;
import com.pridalio.comico.manager.PreferenceManager.Preferences;
import android.content.pm.PackageManager;
import android.util.Log;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import java.io.IOException;
import java.util.UUID;

/**
 * Holds the app's cached data, the load-in-progress flags and the counters in one object.
 * Extending BroadcastReceiver and implementing EventManager.EventListener means this class must
 * provide onReceive and the listener's callbacks, since it is not abstract.
 *
 * Holds cached lists, counts and per-slot loading flags in fixed-size arrays and maps. It reacts
 * to app events through EventManager and to package-added and package-removed broadcasts.
 *
 * Starts list requests and keeps per-request times. Each in-flight flag is set before a request
 * goes out and cleared in its callback, so a repeat call while one is pending is ignored.
 *
 * Holds cached application data and issues the API requests that fill it.
 *
 * Holds cached list data and one loading flag per request kind. Results are reported through
 * EventManager; most events carry only keys such as content type and sort option, so listeners
 * read the stored data back instead of receiving it in the event.
 *
 * Keeps ranking and best-seller state and fills it from API callbacks. Listeners learn of new data
 * through EventManager events.
 *
 * Keeps cached server data and one loading flag per request type. Most request methods set their
 * flag before calling the API and clear it in both callbacks. A second call made while a request
 * is in flight returns early and is not queued.
 *
 * Holds the user's balances, auth and push flags, and in-memory caches of paged title lists. Most
 * caches are indexed by UserSession.getSortModeIndex, so its result must stay within each array's
 * bounds.
 *
 * Holds genre title lists per sort mode and content type, and issues the requests that fill them.
 * Each batch reports through EventManager as its callbacks return.
 *
 * Holds title-list state and sends the list requests. Results are stored through the set...
 * methods and announced through EventManager events. Each request family has its own in-flight
 * guard, so repeated calls are dropped while a batch is still out.
 *
 * Model that starts title-list requests and reports each outcome through EventManager events. Each
 * request kind has a loading flag, so only one request per list and sort mode is in flight at a
 * time. A flag is set before the request starts and is cleared in both onError and onComplete.
 *
 * Holds server responses in memory, keyed by content type, sort mode, audience and page. Paged
 * setters merge later pages into the first one.
 *
 * The loading flags are plain fields with no locking, so a guard only stops duplicates when
 * requests and their callbacks run on the same thread. Each flag is set before its request and
 * cleared in onComplete or onError. A callback that never arrives leaves that request blocked.
 *
 * Receives package install and removal broadcasts and app events once initialize has registered
 * it, and holds the per-content-type lists and caches.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {

    /**
     * Request-type ids, one per screen section. Every value must stay distinct, because two types
     * sharing an int would be indistinguishable wherever these ids are compared or used as keys.
     * The highest is 1054, leaving 1055 to 1999 free below FIXED_CHARGE_GENRE_BASE.
     */
    public static final int TYPE_REQUEST_TIME_MAIN_HOME = 1000;
    public static final int TYPE_REQUEST_TIME_WEBTOON_SUB_HOME = 1001;
    public static final int TYPE_REQUEST_TIME_VOLUME_SUB_HOME = 1002;
    public static final int TYPE_REQUEST_TIME_NOVEL_SUB_HOME = 1003;
    public static final int TYPE_REQUEST_TIME_VIDEO_SUB_HOME = 1004;
    public static final int TYPE_REQUEST_TIME_MOVIE_SUB_HOME = 1005;
    public static final int TYPE_REQUEST_TIME_ADULT_SUB_HOME = 1006;
    public static final int TYPE_REQUEST_TIME_FIXED_CHARGE_SUB_HOME = 1007;
    public static final int TYPE_REQUEST_TIME_KIDS_SUB_HOME = 1008;
    public static final int TYPE_REQUEST_TIME_EVENT = 1009;
    public static final int TYPE_REQUEST_TIME_WEBTOON_RANKING = 1010;
    public static final int TYPE_REQUEST_TIME_VOLUME_RANKING = 1011;
    public static final int TYPE_REQUEST_TIME_NOVEL_RANKING = 1012;
    public static final int TYPE_REQUEST_TIME_ADULT_RANKING = 1013;
    public static final int TYPE_REQUEST_TIME_WEBTOON_PACKAGE = 1014;
    public static final int TYPE_REQUEST_TIME_VOLUME_PACKAGE = 1015;
    public static final int TYPE_REQUEST_TIME_NOVEL_PACKAGE = 1016;
    public static final int TYPE_REQUEST_TIME_ADULT_PACKAGE = 1017;
    public static final int TYPE_REQUEST_TIME_WEBTOON_RECOMMEND = 1018;
    public static final int TYPE_REQUEST_TIME_VOLUME_RECOMMEND = 1019;
    public static final int TYPE_REQUEST_TIME_NOVEL_RECOMMEND = 1020;
    public static final int TYPE_REQUEST_TIME_ADULT_RECOMMEND = 1021;
    public static final int TYPE_REQUEST_TIME_WEBTOON_GENRE = 1022;
    public static final int TYPE_REQUEST_TIME_VOLUME_GENRE = 1023;
    public static final int TYPE_REQUEST_TIME_NOVEL_GENRE = 1024;
    public static final int TYPE_REQUEST_TIME_ADULT_GENRE = 1025;
    public static final int TYPE_REQUEST_TIME_WEBTOON_FREE = 1026;
    public static final int TYPE_REQUEST_TIME_VOLUME_FREE = 1027;
    public static final int TYPE_REQUEST_TIME_NOVEL_FREE = 1028;
    public static final int TYPE_REQUEST_TIME_ADULT_FREE = 1029;
    public static final int TYPE_REQUEST_TIME_VIDEO_PACKAGE = 1030;
    public static final int TYPE_REQUEST_TIME_VIDEO_RECOMMEND = 1031;
    public static final int TYPE_REQUEST_TIME_VIDEO_GENRE = 1032;
    public static final int TYPE_REQUEST_TIME_VIDEO_RANKING = 1033;
    public static final int TYPE_REQUEST_TIME_VIDEO_FREE = 1034;
    public static final int TYPE_REQUEST_TIME_FIXED_CHARGE_RANKING = 1035;
    public static final int TYPE_REQUEST_TIME_FIXED_CHARGE_RECOMMEND_GENRE = 1036;
    public static final int TYPE_REQUEST_TIME_MOVIE_PACKAGE = 1037;
    public static final int TYPE_REQUEST_TIME_MOVIE_RECOMMEND = 1038;
    public static final int TYPE_REQUEST_TIME_MOVIE_GENRE = 1039;
    public static final int TYPE_REQUEST_TIME_MOVIE_RANKING = 1040;
    public static final int TYPE_REQUEST_TIME_MOVIE_FREE = 1041;
    public static final int TYPE_REQUEST_TIME_WEBTOON_EVENT = 1042;
    public static final int TYPE_REQUEST_TIME_VOLUME_EVENT = 1043;
    public static final int TYPE_REQUEST_TIME_NOVEL_EVENT = 1044;
    public static final int TYPE_REQUEST_TIME_VIDEO_EVENT = 1045;
    public static final int TYPE_REQUEST_TIME_MOVIE_EVENT = 1046;
    public static final int TYPE_REQUEST_TIME_ADULT_EVENT = 1047;
    /**
     * The kids ids are not in declaration order: RECOMMEND is 1048, PACKAGE 1049, EVENT 1050 and
     * GENRE 1051. Only the numeric values matter, so reordering these lines is harmless, but
     * changing a value is not.
     */
    public static final int TYPE_REQUEST_TIME_KIDS_PACKAGE = 1049;
    public static final int TYPE_REQUEST_TIME_KIDS_RECOMMEND = 1048;
    public static final int TYPE_REQUEST_TIME_KIDS_GENRE = 1051;
    public static final int TYPE_REQUEST_TIME_KIDS_EVENT = 1050;
    public static final int TYPE_REQUEST_TIME_KIDS_RANKING = 1052;
    public static final int TYPE_REQUEST_TIME_KIDS_FREE = 1053;
    public static final int TYPE_REQUEST_TIME_CONTENT_ADULT_GENRE = 1054;
    /**
     * Starts a separate range at 2000, above every fixed TYPE_REQUEST_TIME value. New per-type ids
     * must stay below it so the two ranges cannot overlap.
     */
    public static final int TYPE_REQUEST_TIME_FIXED_CHARGE_GENRE_BASE = 2000;
    private MenuListVO menuList;
    private BannerVO banner;
    private CommentListVO commentList;
    private RecommendGroupVO recommendGroup;
    private RecommendGroupVO subRecommendGroup;
    private EventPageListVO eventPageList;
    private ArticleListVO articleList;
    private boolean paused = false;
    private ArrayList<Object> pendingObjects;
    private String deviceUuid = "";
    private int currentPageIndex;
    /**
     * getSimpleName yields "ComicoModel", without the package prefix.
     */
    private final String logTag = ComicoModel.class.getSimpleName();
	private RankingListVO[] rankingLists = null;
    private RankingListVO[] rankingPageLists;
    private RankingListVO[] rankingPageListsB;
    // 성인용 랭킹 데이터
    private RankingListVO adultRankingLists[] = new RankingListVO[6];
    private RecommendListVO[] recommendLists;
    private RecommendListVO[] recommendListsB;
    private PackageListVO packageLists[] = new PackageListVO[5]; // contains PackageListVO
    /**
     * These fields have generic element types. Java cannot create such arrays directly, so they
     * can only be allocated as raw arrays with an unchecked cast, and the compiler does not check
     * what is stored in them.
     */
    private ArrayList<TitleListPage>[][] titlePageLists;
    private ArrayList<TitleChangeSortVO> mainHomeRealTimeRankingLists[] = new ArrayList[5];
    private ArrayList<TitleChangeSortVO>[] realTimeRankingLists;
    /**
     * The slot count depends on USE_ADULT_FEATURE: six entries with it, five without. cleanUp
     * repeats the same rule when it reallocates this array.
     */
    private ArrayList<BestCommentVO> bestCommentLists[] = AppConstants.USE_ADULT_FEATURE ? new ArrayList[6] : new ArrayList[5];
    private ArrayList<BestCommentVO> bestComments;
    private TitleContainerVO[][] newTitlesLists;
    private TitleContainerVO changeToFreeWebtoonLists[][] = new TitleContainerVO[3][2];
    private TitleContainerVO bestSellerLists[][] = new TitleContainerVO[3][5];
    private TitleContainerVO chargePrices[][] = new TitleContainerVO[3][5];
    private TitleContainerVO fixedPrices[][] = new TitleContainerVO[5][3];
    private TitleContainerVO totalFreeTitleLists[][] = new TitleContainerVO[3][8];
    private TitleContainerVO[] clearItems = new TitleContainerVO[3];
    private TitleContainerVO coinPopups[] = new TitleContainerVO[3];
    private TitleContainerVO noticePopups[] = new TitleContainerVO[6];
    private TitleContainerVO[][] specials;
    private TitleContainerVO eventPanels[][] = new TitleContainerVO[3][6];
    private TitleContainerVO waitToFreeAdultTitleLists[][] = new TitleContainerVO[3][6];
    private EventContainerVO[] eventContainers;
    private EventContainerVO eventContainer;
    private UserVO user;
    private TagContainerVO tagContainer;
    /**
     * Keyed by Integer, so lookups box the key. A null from get() means either the key is absent
     * or it was mapped to null.
     */
    private HashMap<Integer, ArrayList<TitleChangeSortVO>> fixedChargeRankingLists = new HashMap();
    private HashMap<Integer, CategoryItemContainerVO> fixedChargeCategories = new HashMap();
    private HashMap<Integer, HashMap<String, ArrayList<TitleListPage>[][]>> fixedChargeGenreMap = new HashMap();
    private HashMap<Integer, ArrayList<TitleListPage>>[] cacheMapArray = new HashMap[3];
    /**
     * Every slot starts null, and a HashMap has to be created in a slot before entries can be
     * added. Index ranges are 8, 3 and 2 here, and 8 and 3 in keyedCacheMap.
     */
    private HashMap<String, TitleContainerVO>[][][] titleWithTagLists = new HashMap[8][3][2];
    private HashMap<String, TitleContainerVO>[][] keyedCacheMap = new HashMap[8][3];
    private TitleContainerVO[][] adultFreeServiceTitleLists = new TitleContainerVO[3][6];
    private TitleContainerVO[][] adultChangeToFreeTitleLists = new TitleContainerVO[3][6];
    private TitleContainerVO kidsFreeServiceTitleLists[] = new TitleContainerVO[3];
    private TitleContainerVO[] adultPeriodFreeTitleLists;
    private TitleContainerVO adultNewTitleForPage = null;
    private TitleContainerVO eventPageContainer;
    private TitleContainerVO[][] adultNewTitleCacheLists;
    private TitleContainerVO[][] kidsNewTitleCacheLists;
    private TitleContainerVO[] adultNewRecommendPage;
    private TitleContainerVO[] kidsNewRecommendPage;
    private ArrayList<TitleChangeSortVO> adultRealTimeRankingList = null;
    private TitleContainerVO[] adultTotalFreeTitleLists = new TitleContainerVO[3];
    private ArrayList<TitleChangeSortVO> kidsRealTimeRankingList = null;
    private PackageListVO packageList;
    private PackageListVO adultPackageList = null;
    private ArrayList<TitleListPage> adultRecommendLists[][] = new ArrayList[3][6];
    private ArrayList<TitleListPage>[][] kidsRecommendLists;
    private RecommendListVO adultRecommendList = null;
    private RecommendListVO adultRecommendListForPage = null;
    private RecommendListVO kidsRecommendList;
    private RecommendListVO kidsRecommendListForPage;
    private TitlePackageVO[] titlePackages;
    private TitleListPage singleGenreData[] = new TitleListPage[3];
	/**
	 * Indexed [sort index][genre position]. Each slot must hold a TitleListPage with a non-null
	 * category before the setters run.
	 */
    private TitleListPage adultGenreData[][] = new TitleListPage[3][6];
    private TitleListPage[][] kidsGenreData;
    private HashMap<String, TitleCountVO> genreTitleCounts;
    private HashMap<String, TitleCountVO> adultGenreTitleCounts = new HashMap();
    private TitleCountVO titleCountA;
    private TitleCountVO titleCountB;
    private FixedChargeItemListVO[] fixedChargeItemLists;
    private FixedChargePriceContainerVO fixedChargeItems = null;
    private TitleListPage[][] searchPages;
    private TitleCountVO[] titleCountsA;
    private TitleCountVO[] titleCountsB;
    private TitleCountVO[] titleCountsC;
    private TitleCountVO historyListCounts[][] = new TitleCountVO[3][2];
    private TitleCountVO adultNewTitleCounts[] = new TitleCountVO[6];
    private TitleCountVO[] kidsNewTitleCounts;
    private TitleCountVO adultPeriodFreeTitleCount = null;
    private TitleCountVO kidsPeriodFreeTitleCount = null;
    private TitleCountVO historyCount = null;
    private TitleCountVO purchasedCount;
    private EventContainerVO activeEventContainer;
    private TicketVO partnershipInfo = null;
    private EventPageListVO fallbackEventPageList;
    private EventPageListVO[] eventPageLists;
    /**
     * This has the same 3 by 6 shape as favoriteLoading.
     */
    private FavoriteListVO favoriteLists[][] = new FavoriteListVO[3][6];
    private HistoryListVO[][][] historyGrid;
    private HistoryListVO updateLists[][] = new HistoryListVO[3][6];
    private BookmarkListVO bookmarkLists[][] = new BookmarkListVO[3][6];
    private PurchasedTitleListVO[][] purchasedTitleLists;
    private UserRecommendListVO userRecommendList = null;
    /**
     * SparseArray maps primitive int keys to values without boxing. get() on a missing key returns
     * null.
     */
    /**
     * Kept to at most six entries by setTitleRecommendList.
     */
    private SparseArray<UserRecommendListVO> titleRecommendLists = new SparseArray();
	private TitleContainerVO[][] titleContainers;
    /**
     * This grid and fixedPrices are 5 by 3, the reverse of the 3 by 5 grids above, so here the
     * first index takes five values and the second three.
     */
    private TitleContainerVO fixedChargeGrid[][] = new TitleContainerVO[5][3];
    private RecommendTitleContainerVO serverRecommendTitleLists[] = new RecommendTitleContainerVO[5];
    private RecommendTitleContainerVO serverRecommendTitleMoreLists[] = new RecommendTitleContainerVO[5];
    private CategoryItemContainerVO bookmarkSlots[] = new CategoryItemContainerVO[8];
    private CategoryItemContainerVO adultCategoryLists[] = new CategoryItemContainerVO[7];
    private CategoryItemContainerVO kidsCategoryLists[] = new CategoryItemContainerVO[8];
    private ArrayList<GenreInfo> historyLists[] = new ArrayList[8];
    private ArrayList<GenreInfo> adultRecommendGenreLists[] = new ArrayList[8];
    private ArrayList<GenreInfo> kidsRecommendGenreLists[] = new ArrayList[8];
    private HashMap<Integer, ArrayList<GenreInfo>> historyById = new HashMap();
    private ArrayList<LinkVO>[] linkLists;
    private RecommendAppListVO appList;
    private NoticeListVO noticeList;
    private HashMap<String, EventPageListVO> eventPageData = new HashMap();
    /**
     * There are two separate timestamp maps: this one is keyed by String, and requestTimes is
     * keyed by Integer. A value written to one is not visible through the other.
     */
    private HashMap<String, Long> lastRequestTimes = new HashMap();
    private String pendingKey;
    private String advertisingId = "";
    private int offsetX = 0;
    private int offsetY = 0;
	/**
	 * Indexed [sort index][content type]. Holds how many genre requests of a batch are still
	 * outstanding. A new batch starts only while this is zero or below.
	 */
    private int counters[][] = new int[3][8]; // request counters
    /**
     * requestAdultRanking sets this to 6, one for each slot in adultRankingLists. It starts a new
     * round only when this is zero or below.
     */
    private int adultRankingCount = 0;
	/**
	 * Set to three times the number of genre ids, one request for each sort option 0, 1 and 6.
	 */
    private int pendingAdultRecommendCount = 0; // adult counter
    private int pendingAdultTitleCount = 0;
    private int loadCount = 0;
    private int loadingCount;
    /**
     * requestKidsRanking sets this to 6, one for each slot in kidsRankingLists. It starts a new round
     * only when this is zero or below.
     */
    private int kidsRankingCount = 0;
    private int pendingCount = 0;
    private int pendingKidsTitleCount = 0; // kids counter
    private int pendingAdultRecommendCountB;
    private int pendingRankingRequests = 0;
    private int kidsFreeServiceCount;
    private int pendingRankingRequests2 = 0;
	private boolean[][] adultLoading; //[정렬 모드][컨텐츠 종류]
	private boolean adultRankingLoading = false;
    private boolean historyLoading[][][] = new boolean[3][2][6];
    private boolean adultPackageLoading = false;
	private boolean[][] kidsLoading; //[정렬 모드][컨텐츠 종류]
	private boolean kidsRankingLoading = false;
    private boolean adultBestCommentLoading = false;
    private boolean kidsBestCommentLoading;
    private boolean adultNewTitleLoading[] = new boolean[3];
    private boolean[] kidsNewTitleLoading;
    private boolean adultNewTitleForPageLoading = false;
    private boolean kidsNewTitleForPageLoading;
    /**
     * Indexed by sort mode index only.
     */
    private boolean adultFreeRandomLoading[] = new boolean[3];
    private boolean adultChangeToFreeLoading[] = new boolean[3];
    private boolean adultNewTitleCountLoading = false;
    private boolean kidsNewTitleCountLoading;
    /**
     * Indexed [sort mode index][content type], with the same bounds rule as totalFreeLoading.
     */
    private boolean adultFreeServiceLoading[][] = new boolean[3][6];
	private boolean[]   waitToFreeCountLoading; //[컨텐츠 종류]
	private boolean[]   subHomeEventLoading; //[컨텐츠 종류]
    // 베스트셀러 요청 중 여부 [컨텐츠 타입][옵션]
	/**
	 * Indexed as [contentType][option]. The best-seller methods write [3][0..2] and [4][0..2], so
	 * the array must be at least 5 by 3.
	 */
    private boolean[][] bestSellerLoading;
	private boolean[][] webtoonLoading; //[정렬 모드][컨텐츠 종류]
    private boolean[] anotherRecommendLoading;
    private boolean eventRecommendLoading;
	private boolean adultRandomPackageLoading = false;
	private boolean kidsRandomPackageLoading = false;
    private boolean bookmarkListLoading = false;
    private boolean[] bestRecommendLoading;
    private boolean adultRecommendRequesting[] = new boolean[8];
    private boolean[] recommendRequesting = new boolean[8];
    private boolean recommendDetailRequesting;
    private boolean adultFreeServiceCountLoading = false;
    private boolean[] homeWaitRequesting;
	/**
	 * Indexed by sort index. True while a single-genre request for that sort is in flight.
	 */
	private boolean[] 								singleGenreBusy;		// for single genre data
    private boolean[] simpleTagLoading;
    private boolean[] bookmarkCountFlags;
    private boolean[] bookmarkCountFlagsB;
    private boolean[] fixedChargeRankingRequesting;
    private boolean[] recommendMoreLoaded;
    private boolean[] newSearchRequesting = new boolean[8];
    private boolean updateListLoading[][] = new boolean[3][6];
    private boolean bestCommentLoading[] = new boolean[5];
    private boolean[] homePageFlags;
    private boolean partnershipLoading;
    private boolean mainBannerLoading;
    private boolean fixedChargeMenuLoading;
    private boolean fixedChargePriceLoading;
    private boolean fixedChargeSingleRequesting;
    private boolean fixedChargeCategoryRequesting;
    private boolean menuLoading;
    private boolean footerLoading;
    private boolean shareSnsLoading;
    private boolean userTagLoading;
    private boolean kidsCountLoading;
    /**
     * One in-flight flag per real-time ranking position, cleared by the callback whose content
     * type equals that position.
     */
    private boolean realTimeRankingLoading[] = new boolean[5];
    private boolean flagGridC[][] = new boolean[3][8];
    private boolean favoriteCountLoading = false;
    private boolean bookmarkCountLoading = false;
    private boolean historyCountLoading = false;
    private boolean flagsC[] = new boolean[8];
    private boolean packageListLoading[] = new boolean[5];
    private boolean purchasedCountRequesting = false;
    private boolean kidsTotalCountLoading;
    private boolean adultTotalFreeLoading[] = new boolean[3];
    private boolean pushListRequested;
    private boolean hasBookmark;
    private boolean newTitleListAllSortTypeLoading[][] = new boolean[3][8];
    private boolean flagsE[] = new boolean[3];
    private boolean flagGridF[][] = new boolean[3][9];
    private boolean hasBookmarkB;
    private boolean hasBookmarkC;
    private boolean simpleTagSkipFlag;
    private boolean flagsG[] = new boolean[3];
    private boolean flagsJ[] = new boolean[3];
    private boolean[] flagsL;
    private int[] pageCounts;
    private int[] pageCountsB;
    private int[] pageCountsC;
    private boolean simpleTagInitializing;
    private boolean kidsNewTitleListAllSortTypeLoading[] = new boolean[3];
    private boolean favoriteLoading[][] = new boolean[3][6];
    private boolean[][] detailLoading;
    private boolean[][] genreLoading;
    private boolean[] titleLoadingFlags;
    private boolean checkedB = false;
    private boolean kidsNewTitleCountRequesting = false;
    private boolean kidsNewTitleForPageRequesting = false;
    private int[] titleLoadingCounts;
    private boolean[] pageLoadingFlags;
    private int[] pageIndexes;
    private int pageSize = 0;
    private boolean[] requestFlags;
    private boolean checkedI = false;
    private boolean checkedJ = false;
    private boolean checkedK = false;
    private boolean checkedL = false;
    private boolean checkedM = false;
    private boolean checkedN = false;
    private boolean checkedO = false;
    private boolean checkedP = false;
    private ArrayList<Integer> fixedChargeRankingIds;
    private HashMap<Integer, ArrayList<Integer>>[] fixedChargeGenreIds;
    private ArrayList<Integer> fixedChargeRecommendIds;
    private boolean checkedQ = false;
    private boolean checkedR = false;
    private boolean checkedS = false;
    private boolean mainHomeRecommendLoading = false;
    private boolean recommendDetailTestMode;
    private boolean needChangeEndpoint;
    private boolean checkValidCmd;
    private long coin;
    private long eventCoin;
    private long dueUpEventCoin;
    private long point;
    private long dueUpPoint;
    private long restrictEndTime;
    private long registerDate;
    private boolean purchaseLimitPopupNeeded;
    private int tabIndex = 0;
    /**
     * Because these are final, every constructor must assign each of them exactly once, and they
     * cannot change afterwards.
     */
    private int pageLimit;
    private int cacheLimit;
    private int retryLimit;
    private int timeoutSeconds;
    private boolean adultAuthDone;
    private long adultAuthDate;
    private boolean authDone;
    private long authDate;
    private boolean pushReceivedAgree;
    private boolean pushNightReceivedAgree;
    private boolean needPushAgree;
	/**
	 * requestTimes is keyed by request id; lastRequestTimes holds option-string keys and is used
	 * only for request 1009.
	 */
    /**
     * Best-seller errors other than -4025 remove the entries under keys 1000 to 1006. A -4025
     * error leaves them in place.
     */
	/**
	 * Entries are keyed by int. The best-seller error callbacks remove keys 1001 to 1006, and the
	 * notice error callback removes 1000. Both skip the removal when the result code is -4025.
	 */
	/**
	 * Entries for keys such as 1022 or 1025 are removed when a genre request fails with any error
	 * other than -4025.
	 */
    /**
     * Maps a request key, such as 1001 to 1008, to a time. The error handlers remove entries so
     * the matching lists are fetched again.
     */
	/**
	 * Keys 1000 to 1008 are removed from this map when a request fails with any code other than
	 * -4025.
	 */
    private HashMap<Integer, Long> requestTimes;
    private float adaptiveDownloadRatio;
    private float currentDownloadSpeed;
    private Uri lastUri;
    private String lastUrlString;
    private Uri pendingUri;
    /**
     * Final, so every constructor must set it, and the model keeps this one application reference
     * for its whole lifetime.
     */
    private final ComicoApplication application;
    private EventPageListVO currentEventPageList;
	
    private TitleContainerVO webtoonDayOfWeekTitleLists[][] = new TitleContainerVO[3][9];
    private RankingListVO bannerArrayA[] = new RankingListVO[5];
    // 키즈 랭킹 데이터
    private RankingListVO kidsRankingLists[] = new RankingListVO[6];

    private RecommendListVO promoArrayA[] = new RecommendListVO[5];
    private RecommendListVO recommendListsForPage[] = new RecommendListVO[5];
    
    /**
     * Java cannot create an array of a generic type, so a raw ArrayList array is allocated and
     * assigned to the typed field. Every slot starts null until a list is stored in it.
     */
    /**
     * Lists of pages, indexed in two dimensions.
     */
    private ArrayList<TitleListPage> categoryLists[][] = new ArrayList[3][8];

    private ArrayList<TitleChangeSortVO> mailItems[] = new ArrayList[5];
    private ArrayList<BestCommentVO> genreList = null;
    private TitleContainerVO adultTitleLists[][] = new TitleContainerVO[3][8];
    private TitleContainerVO mailPopups[] = new TitleContainerVO[8];
    private TitleContainerVO waitToFreeKidsTitleLists[][] = new TitleContainerVO[3][6];
    
    private EventContainerVO dialogs[] = new EventContainerVO[8];
    private EventContainerVO activeDialog = null;
    
    private NoticeListVO userHolder = null;
    private TitleContainerVO kidsNewTitleForPage = null;
    
    private TitleContainerVO adultNewTitleLists[][] = new TitleContainerVO[3][6];
    private TitleContainerVO kidsNewTitleLists[][] = new TitleContainerVO[3][6];
    private TitleContainerVO adultPeriodFreeRandomTitleLists[] = new TitleContainerVO[3];
    private TitleContainerVO kidsPeriodFreeRandomTitleLists[] = new TitleContainerVO[3];
    private PackageListVO kidsPackageList = null;
    private ArrayList<TitleListPage> episodeTasksB[][] = new ArrayList[3][6];
    private RecommendListVO cacheC = null;
    private RecommendListVO cacheD = null;
    private TitlePackageVO coupons[] = new TitlePackageVO[8];
    private TitleListPage singleKidsGenreData[][] = new TitleListPage[3][6];
    private HashMap<String, TitleCountVO> itemsByNameB = new HashMap();
    private FixedChargeItemListVO banners[] = new FixedChargeItemListVO[8];
    private ItemContainerVO bannerConfig = null;
    private TitleListPage cachedListCaches[][] = new TitleListPage[2][3];
    private TitleCountVO favoriteCounts[] = new TitleCountVO[3];
    private TitleCountVO purchasedCounts[] = new TitleCountVO[3];
    private TitleCountVO userBookmarkCounts[] = new TitleCountVO[3];
    private TitleCountVO notices[] = new TitleCountVO[3];
    private TitleCountVO favoriteList = null;
    private TitleCountVO kidsWaitToFreeTitleCount = null;
    private TitleCountVO kidsTotalFreeTitleCount = null;
    private EventContainerVO loadingDialog = null;
    private TagContainerVO prefetchJob = null;
    private EventPageListVO fallbackSettings = null;
    private EventPageListVO settingsList[] = new EventPageListVO[6];
    /**
     * This has the same 3 by 2 by 6 shape as historyLoading, so both take the same three indices.
     */
    private HistoryListVO adultTitleWithTags[][][] = new HistoryListVO[3][2][6];
    private PurchasedTitleListVO purchasedLists[][] = new PurchasedTitleListVO[3][6];
    private SparseArray<TitleContainerVO> itemSparse = new SparseArray();
    private DownloadCache userDownloadList = null;
    private ArrayList<CategoryVO> recentLists[] = new ArrayList[8];
    private GiftListVO giftList = null;
    private UserVO userInfo = null;
    private MenuListVO deviceInfo = null;
    private LinkListVO adultSettings = null;
    private LinkListVO shareSnsList = null;
    private int pageIndex = 0;
    private boolean muted = false;
    private boolean busyFlag = false;
    private boolean closeFlag = false;
    private boolean flagsH[] = new boolean[3];
    private boolean finishPage1Loading[] = new boolean[3];
    private boolean finishPage2Loading[] = new boolean[3];
    private boolean finishPage3Loading[] = new boolean[3];
    private boolean finishPage4Loading[] = new boolean[3];
    private boolean flagsP[] = new boolean[3];
    private boolean flagsQ[] = new boolean[3];
    private boolean flagsR[] = new boolean[3];
    private boolean flagsS[] = new boolean[3];
    private boolean flagsV[] = new boolean[3];
	
	private boolean     adultCountLoading;
    private HashMap<String, Long> timesByKey;
	private ArrayList<TitleListPage>[][] titlePages;
	private ArrayList<TitleListPage>[][] extraTitlePages;
	private LinkListVO linkList;

	private boolean newMailboxLoading, newNoticeLoading, newEventLoading, giftListLoading, newGiftLoading,
			giftPopupLoading, eventCoinPopupLoading, purchaseLimitPopupLoading, noticeListLoading;
	private int fixedChargeItemCount;
	private boolean adultEnabled;
	private NoticeListVO[] bannerArrayB;
    private ContentListVO[] contentLists;
    private ArrayList<TitleListPage>[][] titleListPages;
    // request-in-progress flags, indexed by sort mode index
    private boolean[] periodFreeRequesting = new boolean[3];
    /**
     * Indexed [sort mode index][free flag: 1 true, 0 false].
     */
    private boolean[][] changeToFreeRequesting = new boolean[3][2];

    private GiftListVO titleListData;

    private TitleContainerVO[][] titleContainerLists;

    /**
     * Indexed [sort mode index][content type]. The row count must cover every mode index that
     * UserSession.getSortModeIndex returns for sort types 0, 1 and 6. The column count must cover
     * every typeIndex passed in.
     */
    private boolean[][] totalFreeLoading = new boolean[3][8];
    private boolean kidsFreeServiceCountLoading;
    private boolean[] kidsFreeRandomLoading = new boolean[3];
    private boolean[] kidsFreeServiceLoading = new boolean[3];
    private boolean[] kidsTotalFreeLoading = new boolean[3];
    private HashMap<String, TitleCountVO> kidsGenreTitleCounts = new HashMap();
    private EventContainerVO randomEventData;

    private ArticleListVO currentArticleList;
    private BannerVO currentEventData;
    private CommentListVO currentCommentList;
    private RecommendGroupVO currentRecommendData;
    private RecommendGroupVO currentEventRecommendData;
    private TitleContainerVO[][] bestSellerFullLists = new TitleContainerVO[8][3];
    private int[] waitToFreeTitleCounts = new int[8];

	private boolean[] randomPackageLoading = new boolean[8];
	private boolean[] onPublishPage1Loading = new boolean[3];
	private boolean[] onPublishPage2Loading = new boolean[3];
	private boolean[] onPublishPage3Loading = new boolean[3];
	private boolean[] onPublishPage4Loading = new boolean[3];
	private boolean[][] dayOfWeekLoading = new boolean[3][8];
	private ArrayList<Object> ninanoInfo;
	// badge bits: 0x1 event, 0x10 notice, 0x100 mail, 0x1000 gift
	private int flags;
	private ArrayList<TitleListPage>[][] titlePageGrid;
	private TitleContainerVO[][] titleContainerGrid;
	private TitleContainerVO[][] secondaryTitleContainerGrid;
	private RecommendListVO recommendList;
	private TitleListPage[][] adultGenreList;
	private int[] listIndexes = new int[AppConstants.TITLE_TYPE_COUNT];
	private boolean downloadMode;

	private boolean initialized;

	private boolean openNinanoPopup;

	private boolean giftPopupNeeded;

	private boolean eventCoinPopupNeeded;

	private ArrayList<SpeedRatio> adaptiveSettings;
	/**
	 * Outstanding request counts per content type. Zero or less means no category request is in
	 * flight.
	 */
	private int[] pendingCategoryRequests = new int[8];
	private int[] pendingAdultCategoryRequests = new int[8];
	private int[] pendingKidsCategoryRequests = new int[8];
    private boolean adTrackingEnabled;

    private int[] bookmarkSlotCounts;
    private int[] bookmarkSlotCountsB;
    private int[] bookmarkSlotCountsC;
    private int maskBit0;
    private int maskBit4;
    private int maskBit8;
    private int maskBit12;
    private boolean storageLoaded;
    private boolean loginPending;
    private int[] titleLoadingCounts2;
    private boolean[][] changeToFreeLoading;
    private boolean[] categoryLoading;
    private boolean pageLoading;
    private boolean listLoading;
    private boolean singleTitleLoading;
    private boolean fixedChargeGenreLoading;
    private boolean[] fixedChargeRankingRequesting2;
    private boolean[] recommendMoreLoad2;
    private int downloadCountIndex;
    private CommentListVO pendingRequestB;


    /**
     * The field initializers above run before this body. The assignments here then run before
     * createUUID, initialize and reset, so those calls see these starting values.
     */
    ComicoModel(ComicoApplication application)
    {
        recommendMoreLoaded = new boolean[8];
        fixedChargeRankingRequesting = new boolean[8];
        fixedChargeSingleRequesting = false;
        fixedChargePriceLoading = false;
        fixedChargeMenuLoading = false;
        fixedChargeGenreLoading = false;
        bestSellerLoading = new boolean[5][3];
        singleGenreBusy = new boolean[3];
        changeToFreeLoading = new boolean[3][2];
        singleTitleLoading = false;
        pageLoading = false;
        listLoading = false;
        fixedChargeRankingRequesting2 = new boolean[8];
        recommendMoreLoad2 = new boolean[5];
        categoryLoading = new boolean[6];
        bookmarkSlotCounts = new int[8];
        bookmarkSlotCountsB = new int[7];
        bookmarkSlotCountsC = new int[6];
        fixedChargeCategoryRequesting = false;
        homeWaitRequesting = new boolean[8];
        webtoonLoading = new boolean[3][5];
        adultLoading = new boolean[3][6];
        kidsLoading = new boolean[3][6];
        waitToFreeCountLoading = new boolean[7];
        adultCountLoading = false;
        kidsCountLoading = false;
        kidsTotalCountLoading = false;
        titleLoadingCounts = new int[8];
        simpleTagLoading = new boolean[8];
        titleLoadingCounts2 = new int[8];
        downloadCountIndex = 0;
        subHomeEventLoading = new boolean[8];
        eventRecommendLoading = false;
        partnershipLoading = false;
        mainBannerLoading = false;
        pushListRequested = false;
        menuLoading = false;
        footerLoading = false;
        shareSnsLoading = false;
        userTagLoading = false;
        fixedChargeRankingIds = new ArrayList<>();
        fixedChargeGenreIds = new HashMap[2];
        fixedChargeRecommendIds = new ArrayList<>();
        loginPending = false;
        storageLoaded = false;
        downloadMode = false;
        openNinanoPopup = false;
        giftPopupNeeded = false;
        eventCoinPopupNeeded = false;
        purchaseLimitPopupNeeded = false;
        coin = 0L;
        eventCoin = 0L;
        dueUpEventCoin = 0L;
        point = 0L;
        dueUpPoint = 0L;
        restrictEndTime = 0L;
        registerDate = -1L;
        adultEnabled = true;
        fixedChargeItemCount = 0;
        // Each mask holds one bit, four positions above the previous one: 1, 16, 256 and 4096 are
        // 1<<0, 1<<4, 1<<8 and 1<<12. ORing any of them together never overlaps.
        maskBit0 = 1;
        maskBit4 = 16;
        maskBit8 = 256;
        maskBit12 = 4096;
        adultAuthDone = false;
        adultAuthDate = -1L;
        authDone = false;
        authDate = -1L;
        pushReceivedAgree = false;
        pushNightReceivedAgree = false;
        needPushAgree = false;
        // requestTimes is separate from the lastRequestTimes field; cleanUp clears both.
        requestTimes = new HashMap<>();
        currentDownloadSpeed = -1.0F;
        adaptiveDownloadRatio = 1.0F;
        lastUri = null;
        lastUrlString = null;
        pendingUri = null;
        // The application is stored before the calls below because loadAdvertisingInfo is handed
        // this.application. Moving this line further down would pass the field's default null.
        this.application = application;
        createUUID();
        loadAdvertisingInfo(this.application);
        this.initialize();
        this.reset();

        // The account is read from file only when both the access token and the NeoId are empty.
        // If either one is present, the file is not read. This check runs after reset.
        if (TextUtils.isEmpty(UserPreferences.getAccesstoken()) && TextUtils.isEmpty(UserPreferences.getNeoId()))
            AccountHelper.readAccountFromFile();
    }

    @Override
    public void onEvent(int eventId, EventManager.EventData data)
    {
        switch (eventId)
        {
            // Event 10 makes its own startup requests and then, with no break, the four requests
            // of case 2056. DownloadManager.init runs before syncBookmark. Bookmark sync is
            // skipped while downloadMode is set.
            case 10:
                DownloadManager.init(this.application);
                if (!this.downloadMode)
                    ComicLocalStorage.syncBookmark(this.application);
                this.requestEventCoinPopup();
                this.requestPurchaseLimitExceedPopup();
                this.requestNewGiftPopup();
                this.requestFixedChargePriceList(true);
                this.requestFixedChargeMenuList();
                // falls through to also refresh the new-item badges
            case 2056:
                this.requestNewMailbox();
                this.requestNewNotice();
                this.requestNewEvent();
                this.requestNewGift();
                break;
	        // resetState runs first, so DownloadManager is re-initialised and the price list
	        // requested on the reset state. Unlike event 10, no mailbox, notice, event or gift
	        // request follows.
	        case 11:
                this.resetState();
                DownloadManager.init(this.application);
                this.requestFixedChargePriceList(true);
                break;
	        // Unlike events 10 and 11, this passes false to requestFixedChargePriceList. It
	        // refreshes mailbox, notice and event, but not gifts.
	        case 1000:
                this.requestFixedChargePriceList(false);
                this.requestFixedChargeMenuList();
                this.requestNewMailbox();
                this.requestNewNotice();
                this.requestNewEvent();
            	break;
            // These are the same four requests as case 2056, under a separate label with its own
            // break.
            case 2071:
                this.requestNewMailbox();
                this.requestNewNotice();
                this.requestNewEvent();
                this.requestNewGift();
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // Only package-added and package-removed broadcasts are handled; any other action is
        // ignored. Event 1012 is dispatched only after markInstalledApps returns.
        if ((action.equals("android.intent.action.PACKAGE_ADDED")) ||
                (action.equals("android.intent.action.PACKAGE_REMOVED")))
        {
            markInstalledApps(this.application);
            EventManager.getInstance().dispatcher(1012);
        }
    }

    /**
     * unregisterReceiver throws IllegalArgumentException if this receiver is not currently
     * registered with the application. Call this once, and only after registering.
     */
    public void destroy()
    {
        this.application.unregisterReceiver(this);
    }
	/**
	 * Cached data is dropped by allocating fresh arrays with the same dimensions as the field
	 * declarations. A size changed in a declaration must be changed here too, or the two disagree
	 * after the first cleanUp. Counters, coin and point values, deviceUuid, advertisingId,
	 * userInfo and most loading flags are not touched. Of the loading flags, only
	 * recommendMoreLoad2 is reset.
	 */
	public void cleanUp() {
		requestTimes.clear();
		lastRequestTimes.clear();
		eventPageData.clear();

        webtoonDayOfWeekTitleLists = new TitleContainerVO[3][9];
        bannerArrayA = new RankingListVO[5];
        adultRankingLists = new RankingListVO[6];
        kidsRankingLists = new RankingListVO[6];
        promoArrayA = new RecommendListVO[5];
        recommendListsForPage = new RecommendListVO[5];

        packageLists = new PackageListVO[5];
        categoryLists = new ArrayList[3][8];
        mailItems = new ArrayList[5];
        mainHomeRealTimeRankingLists = new ArrayList[5];
        // This keeps the declaration's rule: six slots when USE_ADULT_FEATURE is on, five
        // otherwise.
        bestCommentLists = AppConstants.USE_ADULT_FEATURE ? new ArrayList[6] : new ArrayList[5];

        genreList = null;
        bestSellerLists = new TitleContainerVO[3][5];
        chargePrices = new TitleContainerVO[3][5];
        adultTitleLists = new TitleContainerVO[3][8];
        fixedChargeGrid = new TitleContainerVO[5][3];

        fixedPrices = new TitleContainerVO[5][3];
        totalFreeTitleLists = new TitleContainerVO[3][8];

        coinPopups = new TitleContainerVO[3];
        noticePopups = new TitleContainerVO[6];
        mailPopups = new TitleContainerVO[8];

        eventPanels = new TitleContainerVO[3][6];
        waitToFreeAdultTitleLists = new TitleContainerVO[3][6];
        waitToFreeKidsTitleLists = new TitleContainerVO[3][6];

        dialogs = new EventContainerVO[8];
        activeDialog = null;

        partnershipInfo = null;
        userHolder = null;
        fixedChargeRankingLists = new HashMap();
        fixedChargeCategories = new HashMap();
        fixedChargeGenreMap = new HashMap();

        // cacheMapArray is emptied in place rather than replaced, so code holding one of these
        // maps sees it become empty. Slots that never got a map stay null and are skipped.
        if (cacheMapArray != null) {
            for (int i = 0; i < cacheMapArray.length; i++) {
                if (cacheMapArray[i] != null)
                    cacheMapArray[i].clear();
            }
        }
        // Unlike cacheMapArray, these map grids are replaced. Every slot is null again and needs a
        // new HashMap before anything is put into it.
        titleWithTagLists = new HashMap[8][3][2];
        keyedCacheMap = new HashMap[8][3];

        adultFreeServiceTitleLists = new TitleContainerVO[3][6];
        adultChangeToFreeTitleLists = new TitleContainerVO[3][6];
        adultTotalFreeTitleLists = new TitleContainerVO[3];
        clearItems = new TitleContainerVO[3];

        adultNewTitleForPage = null;
        kidsNewTitleForPage = null;

        adultNewTitleLists = new TitleContainerVO[3][6];
        kidsNewTitleLists = new TitleContainerVO[3][6];
        adultPeriodFreeRandomTitleLists = new TitleContainerVO[3];
        kidsPeriodFreeRandomTitleLists = new TitleContainerVO[3];

        adultRealTimeRankingList = null;
        kidsFreeServiceTitleLists = new TitleContainerVO[3];
        kidsRealTimeRankingList = null;
        adultPackageList = null;
        kidsPackageList = null;
        adultRecommendLists = new ArrayList[3][6];
        episodeTasksB = new ArrayList[3][6];
        adultRecommendList = null;
        adultRecommendListForPage = null;
        cacheC = null;
        cacheD = null;
        coupons = new TitlePackageVO[8];
        singleGenreData = new TitleListPage[3];
        adultGenreData = new TitleListPage[3][6];
        singleKidsGenreData = new TitleListPage[3][6];

        adultGenreTitleCounts = new HashMap();
        itemsByNameB = new HashMap();
        adultPeriodFreeTitleCount = null;
        kidsPeriodFreeTitleCount = null;
        banners = new FixedChargeItemListVO[8];

        bannerConfig = null;
        fixedChargeItems = null;
        cachedListCaches = new TitleListPage[2][3];

        favoriteCounts = new TitleCountVO[3];
        purchasedCounts = new TitleCountVO[3];
        userBookmarkCounts = new TitleCountVO[3];
        historyListCounts = new TitleCountVO[3][2];
        notices = new TitleCountVO[3];
        adultNewTitleCounts = new TitleCountVO[6];

        favoriteList = null;
        historyCount = null;
        kidsWaitToFreeTitleCount = null;
        kidsTotalFreeTitleCount = null;

        fallbackSettings = null;
        loadingDialog = null;

        settingsList = new EventPageListVO[6];
        favoriteLists = new FavoriteListVO[3][6];
        adultTitleWithTags = new HistoryListVO[3][2][6];
        updateLists = new HistoryListVO[3][6];
        bookmarkLists = new BookmarkListVO[3][6];
        purchasedLists = new PurchasedTitleListVO[3][6];

        userRecommendList = null;
        // Both SparseArrays are cleared in place, so the same instances stay in use.
        titleRecommendLists.clear();
        itemSparse.clear();
        changeToFreeWebtoonLists = new TitleContainerVO[3][2];

        userDownloadList = null;
        prefetchJob = null;

        serverRecommendTitleLists = new RecommendTitleContainerVO[5];
        serverRecommendTitleMoreLists = new RecommendTitleContainerVO[5];
        recommendMoreLoad2 = new boolean[5];

        bookmarkSlots = new CategoryItemContainerVO[8];
        adultCategoryLists = new CategoryItemContainerVO[7];
        kidsCategoryLists = new CategoryItemContainerVO[8];
        historyLists = new ArrayList[8];
        adultRecommendGenreLists = new ArrayList[8];
        kidsRecommendGenreLists = new ArrayList[8];
        historyById = new HashMap();
        recentLists = new ArrayList[8];
        currentArticleList = null;
        pendingRequestB = null;
        appList = null;
        currentRecommendData = null;
        currentEventRecommendData = null;
        currentEventPageList = null;
        currentEventData = null;
        giftList = null;

        deviceInfo = null;
        adultSettings = null;
        shareSnsList = null;

        // Only needPushAgree is reset here; pushReceivedAgree and pushNightReceivedAgree keep
        // their current values.
        needPushAgree = false;
    }

	public void setRequestTime(int contentType, long requestTime) {
		// For request 1009 this stores under the null option key, which HashMap accepts as an
		// ordinary key.
		setRequestTime(contentType, null, requestTime);
	}

	// request 1009 keeps its times per string key, all others per request id
	public void setRequestTime(int contentType, String option, long time) {
		if (contentType == 1009) {
			lastRequestTimes.put(option, time);
		} else {
			requestTimes.put(contentType, time);
		}
	}

	public void clearRequestTime(int contentType) {
		clearRequestTime(contentType, null);
	}

	public void clearRequestTime(int contentType, String option) {
		if (contentType == 1009) {
			lastRequestTimes.remove(option);
		} else {
			requestTimes.remove(contentType);
		}
	}

	public void clearAllRequestTime() {
		lastRequestTimes.clear();
		requestTimes.clear();
	}

	public long getRequestTime(int contentType) {
		// For request 1009 this reads the null option key.
		return getRequestTime(contentType, null);
	}

	public long getRequestTime(int contentType, String option) {
		long defaultValue = 0;
		long result;

		if (contentType == 1009) {
			// containsKey is checked first because get on a missing key returns null, and unboxing
			// that null into long would throw. A time never set, or cleared, reads as 0.
			if(lastRequestTimes.containsKey(option)) {
				defaultValue = lastRequestTimes.get(option);
			}
			result = defaultValue;
		} else {
			if(requestTimes.containsKey(contentType)) {
				defaultValue = requestTimes.get(contentType);
			}
			result = defaultValue;
		}

		return result;
	}

	public void requestFavorite(final int contentType, int page, boolean isDay, boolean isContentOnly, boolean showFindEpisode) {
		// isDay wins over isContentOnly: day gives 0, content only gives 1, otherwise 2.
		int favoriteIndex;
		if (isDay) {
			favoriteIndex = 0;
		} else if (isContentOnly) {
			favoriteIndex = 1;
		} else {
			favoriteIndex = 2;
		}

		final int favoriteX = favoriteIndex;

		// One request at a time per index and contentType; contentType must fit the second
		// dimension of favoriteLoading. The flag is cleared on success and on error, otherwise
		// this pair could never be requested again.
		if (favoriteLoading[favoriteX][contentType]) {
			return;
		}
		favoriteLoading[favoriteX][contentType] = true;

		PagedObjectCallback callback = new PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2013);
				favoriteLoading[favoriteX][contentType] = false;
			}

			@Override
			public void onError(int errorCode, String message) {
				EventManager.getInstance().dispatcher(2013);
				favoriteLoading[favoriteX][contentType] = false;
			}
		};

		callback.setContentType(contentType);
		callback.setPage(page);
		callback.setObject(new Boolean[] { isDay, isContentOnly });

		ApiRequests.getFavoriteList(this.application, UserSession.getToken(), UserSession.getId(),
				contentType, page, isDay, isContentOnly, showFindEpisode, callback);
	}

	public void requestFavoriteCount() {
		// One flag covers all three requests and is cleared by any one of their callbacks, on
		// success or error.
		if (!favoriteCountLoading) {
			favoriteCountLoading = true;
			boolean isDay = false;
			// The passes send (day), (content only), (neither), the same order as the indices used
			// by requestFavorite.
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					isDay = true;
				} else {
					isDay = false;
				}
				boolean isContentOnly = false;
				if (i == 1) {
					isContentOnly = true;
				}

				PagedObjectCallback callback = new PagedObjectCallback() {

					@Override
					public void onComplete() {
						// The last argument, 3, equals the number of count requests this loop
						// sends.
						EventManager.getInstance()
								.reserveDispatcher(35, 2019, 3);

						favoriteCountLoading = false;
					}

					@Override
					public void onError(int errorCode, String message) {
						EventManager.getInstance()
							.reserveDispatcher(35, 2019, 3);

						favoriteCountLoading = false;
					}
				};

				callback.setObject(new Boolean[] { isDay, isContentOnly });
				ApiRequests.getFavoriteCount(this.application, UserSession.getToken(),
						UserSession.getId(), isDay, isContentOnly, callback);
			}
		}
	}

	public void requestHistory(final int contentType, final int page, boolean isDay, boolean isContentOnly,
			boolean isFinished, boolean showFindEpisode) {

		// Day gives 0 whatever isFinished is; otherwise finished gives 1, else 2. The second index
		// is 0 for content only, 1 otherwise.
		int flagCubeIndexX = 0;
		if (isDay) {
			flagCubeIndexX = 0;
		} else {
			if (isFinished) {
				flagCubeIndexX = 1;
			} else {
				flagCubeIndexX = 2;
			}
		}

		int flagCubeIndexY = 0;
		if (isContentOnly) {
			flagCubeIndexY = 0;
		} else {
			flagCubeIndexY = 1;
		}
		final int flagCubeX = flagCubeIndexX;
		final int flagCubeY = flagCubeIndexY;

		if (historyLoading[flagCubeX][flagCubeY][contentType]) {
			return;
		}
		historyLoading[flagCubeX][flagCubeY][contentType] = true;
		PagedObjectCallback callback = new PagedObjectCallback() {

			@Override
			public void onComplete() {
				// Only a successful load dispatches 2014; an error just releases the flag.
				EventManager.getInstance().dispatcher(2014);
				historyLoading[flagCubeX][flagCubeY][contentType] = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				historyLoading[flagCubeX][flagCubeY][contentType] = false;
			}
		};

		callback.setPage(page);
		callback.setObject(new Boolean[] { isDay, isContentOnly, isFinished });
		callback.setContentType(contentType);

		ApiRequests.getHistoryList(application, UserSession.getToken(), UserSession.getId(),
				contentType, page, isDay, isContentOnly, isFinished, showFindEpisode, callback);
	}

	public void requestHistoryCount() {
		if (!historyCountLoading) {
			historyCountLoading = true;
			boolean isDay = false;
			boolean isStatusOnly = false;
			boolean isContentOnly = false;
			// 3 passes times 2 values of isContentOnly make 6 requests, the 6 passed to
			// reserveDispatcher. isStatusOnly is true only on pass 1.
			for (int i = 0; i < 3; i++) {
				if (i == 0) {
					isDay = true;
				} else {
					isDay = false;
				}
				if (i == 1) {
					isStatusOnly = true;
				} else {
					isStatusOnly = false;
				}

				for (int j = 0; j < 2; j++) {
					if (j == 0) {
						isContentOnly = true;
					} else {
						isContentOnly = false;
					}

					PagedObjectCallback callback = new PagedObjectCallback() {

						@Override
						public void onComplete() {
							EventManager.getInstance()
									.reserveDispatcher(37, 2111, 6);

							historyCountLoading = false;
						}

						@Override
						public void onError(int errorCode, String message) {
							EventManager.getInstance()
									.reserveDispatcher(37, 2111, 6);

							historyCountLoading = false;
						}
					};
					callback.setObject(new Boolean[] { isDay, isContentOnly, isStatusOnly });
					ApiRequests.getHistoryListCount(this.application, UserSession.getToken(),
							UserSession.getId(), isDay, isContentOnly, isStatusOnly, callback);
				}
			}
		}
	}

	public void requestUpdateList(final int contentType, final int page, boolean isDay, boolean isContentOnly,
			boolean showFindEpisode) {

		int flagGridIndex;
		// Day uses index 1 and everything else 0, the reverse of the favorite order.
		if (isDay) {
			flagGridIndex = 1;
		} else {
			flagGridIndex = 0;
		}

		final int flagGridX = flagGridIndex;

		if (updateListLoading[flagGridX][contentType]) {
			return;
		}

		updateListLoading[flagGridX][contentType] = true;

		PagedObjectCallback callback = new PagedObjectCallback() {

			@Override
			public void onComplete() {
				EventManager.getInstance()
						.dispatcher(2095);
				updateListLoading[flagGridX][contentType] = false;
			}

			@Override
			public void onError(int errorCode, String message) {
				updateListLoading[flagGridX][contentType] = false;
			}
		};
		callback.setContentType(contentType);

		callback.setPage(page);
		callback.setObject(new Boolean[] { isDay, isContentOnly });

		ApiRequests.getUpdateList(application, UserSession.getToken(), UserSession.getId(),
				contentType, page, isDay, isContentOnly, showFindEpisode, callback);
	}

	public void requestUpdateListCount() {
		// muted is the in-flight guard for the update count requests and is cleared on success or
		// error.
		if (!muted) {
			muted = true;
			boolean isDay = false;
			// Passes send (day), (status only), (neither): 3 requests, the 3 passed to
			// reserveDispatcher.
			for (int i = 0; i < 3; ++i) {
				if (i == 0) {
					isDay = true;
				} else {
					isDay = false;
				}
				boolean isStatusOnly = false;
				if (i == 1) {
					isStatusOnly = true;
				} else {
					isStatusOnly = false;
				}

				PagedObjectCallback callback = new PagedObjectCallback() {

					@Override
					public void onComplete() {
						EventManager.getInstance().reserveDispatcher(39, 2113, 3);

						muted = false;
					}

					@Override
					public void onError(int errorCode, String message) {
						EventManager.getInstance().reserveDispatcher(39, 2113, 3);

						muted = false;
					}
				};
				callback.setObject(new Boolean[] { isDay, isStatusOnly });

				ApiRequests.getUpdateListCount(this.application, UserSession.getToken(),
						UserSession.getId(), isDay, isStatusOnly, callback);
			}
		}
	}

	public void requestNewTitleListAllSortType(final int contentType, final int page,
			final boolean showFindEpisode) {
		int tempSortType = 0;

		// Sort types 0, 1 and 6 are each fetched; getSortModeIndex turns each into the first index
		// of newTitleListAllSortTypeLoading.
		for (int i = 0; i < 3; ++i) {
			if (i == 0) {
				tempSortType = 0;
			} else if (i == 1) {
				tempSortType = 1;
			} else {
				tempSortType = 6;
			}

			final int sortType = tempSortType;
			final int sortTypeIndex = UserSession.getSortModeIndex(sortType);

			// A sort type already in flight is skipped with continue, so the remaining sort types
			// are still requested.
			if (newTitleListAllSortTypeLoading[sortTypeIndex][contentType]) {
				continue;
			}

			newTitleListAllSortTypeLoading[sortTypeIndex][contentType] = true;

			PagedObjectCallback callback = new PagedObjectCallback() {

				@Override
				public void onComplete() {
					ArrayList<Object> args = new ArrayList<Object>();
					args.add(getOption());
					// Content types without a case here dispatch no event but still release the
					// flag.
					switch (getContentType()) {
					case 0:
						args.add((Integer)0);
						EventManager.getInstance().dispatcher(2045, null, args);
						break;
					case 1:
						args.add((Integer)1);
						EventManager.getInstance().dispatcher(2046, null, args);
						break;
					case 2:
						args.add((Integer)2);
						EventManager.getInstance().dispatcher(2047, null, args);
						break;
					case 3:
						args.add((Integer)3);
						EventManager.getInstance().dispatcher(2200, null, args);
						break;
					case 4:
						args.add((Integer)4);
						EventManager.getInstance().dispatcher(2300, null, args);
						break;
					case 7:
						args.add((Integer)7);
						EventManager.getInstance().dispatcher(2401, null, args);
						break;
					}

					newTitleListAllSortTypeLoading[sortTypeIndex][getContentType()] = false;
				}

				@Override
				public void onError(int errorCode, String message) {
					switch (errorCode) {
						// On -4025 an empty container is stored and the request time stays set, so
						// the list is kept as empty.
						case -4025: {
							setNewTitleList(getContentType(), getPage(), getOption(),
								new TitleContainerVO());
							break;
						}
					}

					newTitleListAllSortTypeLoading[sortTypeIndex][getContentType()] = false;

					// on other errors, forget the request time so the list is fetched again
					if (errorCode != -4025) {
						// Request ids by content type: 0 to 1001, 1 to 1002, 2 to 1003, 3 to 1004,
						// 4 to 1005, 7 to 1008.
						switch (getContentType()) {
							case 0:
								requestTimes.remove((Integer) 1001);
								break;
							case 1:
								requestTimes.remove((Integer) 1002);
								break;
							case 2:
								requestTimes.remove((Integer) 1003);
								break;
							case 3:
								requestTimes.remove((Integer) 1004);
								break;
							case 4:
								requestTimes.remove((Integer) 1005);
								break;
							case 7:
								requestTimes.remove((Integer) 1008);
								break;
							default:

								break;
						}
					}
				}
			};

			callback.setPage(page);
			callback.setContentType(contentType);
			callback.setOption(sortType);

			ApiRequests.getNewTitleList(application, UserSession.getToken(), UserSession.getId(),
					contentType, page, sortType, showFindEpisode, callback);
		}
	}

	public void requestAdultNewTitleForPage() {
		if (!adultNewTitleForPageLoading) {
			adultNewTitleForPageLoading = true;
			// The stored page is reset to null before the fetch starts.
			setAdultNewTitleForPage(null);

			PagedObjectCallback callback = new PagedObjectCallback() {


				@Override
				public void onError(int errorCode, String message) {
					// On -4025 an empty container is stored and the request time for 1006 is kept.
					switch (errorCode) {
						case -4025: {
							setAdultNewTitleForPage(new TitleContainerVO());
							break;
							}
					}

					adultNewTitleForPageLoading = false;

					if (errorCode != -4025) {
						requestTimes.remove((Integer) 1006);
					}
				}

				@Override
				public void onComplete() {
					adultNewTitleForPageLoading = false;

					ArrayList<Object> args = new ArrayList<Object>();
					args.add((Integer)1);
					args.add((Integer)5);

					EventManager.getInstance().dispatcher(2122, null, args);
				}
			};

			ApiRequests.getAdultNewTitleForPage(application, UserSession.getToken(),
					UserSession.getId(), callback);
		}
	}

	public void requestKidsNewTitleForPage() {
		if (!kidsNewTitleForPageRequesting) {
			kidsNewTitleForPageRequesting = true;
			setKidsNewTitleForPage(null);

			PagedObjectCallback callback = new PagedObjectCallback() {



				@Override
				public void onError(int errorCode, String message) {

					switch (errorCode) {
						case -4025: {
							setKidsNewTitleForPage(new TitleContainerVO());
							break;
						}
					}
					kidsNewTitleForPageRequesting = false;

					if (errorCode != -4025) {
						// 1008 is the same request id that requestNewTitleListAllSortType clears
						// for content type 7.
						requestTimes.remove((Integer) 1008);
					}
				}

				@Override
				public void onComplete() {
					kidsNewTitleForPageRequesting = false;

					ArrayList<Object> args = new ArrayList<Object>();
					args.add((Integer)1);
					args.add((Integer)7);

					EventManager.getInstance().dispatcher(2417,
							null, args);
				}
			};

			ApiRequests.getKidsNewTitleForPage(application, UserSession.getToken(),
					UserSession.getId(), callback);
		}
	}

	public void requestAdultNewTitleList(final int contentType, final int page,
			final int sortType, final boolean showFindEpisode) {
		final int sortIndex = UserSession.getSortModeIndex(sortType);

		// adultNewTitleLoading is indexed by sort type only and is shared with
		// requestAdultNewTitleListAllSortType, so one fetch per sort type can be in flight across
		// both methods and all content types.
		if (!adultNewTitleLoading[sortIndex]) {
			adultNewTitleLoading[sortIndex] = true;

			PagedObjectCallback callback = new PagedObjectCallback() {


				@Override
				public void onError(int errorCode, String message) {

                    adultNewTitleLoading[sortIndex] = false;

                    // On -4025 the request time is kept, so the list is not fetched again.
                    if (errorCode != -4025) {
						requestTimes.remove((Integer) 1006);
					}
				}

				@Override
				public void onComplete() {
					ArrayList<Object> args = new ArrayList<Object>();
					args.add((Integer)getContentType());
					args.add((Integer)getOption());

					EventManager.getInstance().dispatcher(2059,
							null, args);
					adultNewTitleLoading[sortIndex] = false;
				}
			};

			callback.setPage(page);
			callback.setContentType(contentType);
			callback.setOption(sortType);

			ApiRequests.getAdultNewTitleList(application, UserSession.getToken(),
					UserSession.getId(), contentType, page, sortType, showFindEpisode, callback);
		}
	}

	public void requestAdultNewTitleListAllSortType(final int contentType, final int page,
			final boolean showFindEpisode) {
		int tempSortType = 0;

		for (int i = 0; i < 3; ++i) {
			if (i == 0) {
				tempSortType = 0;
			} else if (i == 1) {
				tempSortType = 1;
			} else {
				tempSortType = 6;
			}

			final int sortType = tempSortType;
			final int sortIndex = UserSession.getSortModeIndex(sortType);

			// Same guard as requestAdultNewTitleList; continue lets the other sort types still go
			// out.
			if (adultNewTitleLoading[sortIndex]) {
				continue;
			}

			adultNewTitleLoading[sortIndex] = true;

			PagedObjectCallback callback = new PagedObjectCallback() {
				@Override
				public void onError(int errorCode, String message) {
					adultNewTitleLoading[sortIndex] = false;

					if (errorCode != -4025) {
						requestTimes.remove((Integer) 1006);
					}
				}

				@Override
				public void onComplete() {
					ArrayList<Object> args = new ArrayList<Object>();
					args.add((Integer) getContentType());
					args.add((Integer) getOption());

					EventManager.getInstance().dispatcher(2059, null, args);
					adultNewTitleLoading[sortIndex] = false;
				}
			};

			callback.setPage(page);
			callback.setContentType(contentType);
			callback.setOption(sortType);

			ApiRequests.getAdultNewTitleList(application, UserSession.getToken(),
					UserSession.getId(), contentType, page, sortType, showFindEpisode, callback);
		}
	}

	public void requestAdultNewTitleCount() {
		if (!adultNewTitleCountLoading) {
			adultNewTitleCountLoading = true;

			PagedObjectCallback callback = new PagedObjectCallback() {



				@Override
				public void onError(int errorCode, String message) {
					adultNewTitleCountLoading = false;
					EventManager.getInstance().dispatcher(2130);
				}

				@Override
				public void onComplete() {
					adultNewTitleCountLoading = false;
					EventManager.getInstance().dispatcher(2130);
				}
			};

			callback.setContentType(5);

			ApiRequests.getAdultNewTitleCount(application, UserSession.getToken(),
					UserSession.getId(), callback);
		}
	}

	public void requestKidsNewTitleListAllSortType(int contentType, int page) {
		int tempSortType = 0;

		for (int i = 0; i < 3; ++i) {
			if (i == 0) {
				tempSortType = 0;
			} else if (i == 1) {
				tempSortType = 1;
			} else {
				tempSortType = 6;
			}

			final int sortType = tempSortType;
			final int sortIndex = UserSession.getSortModeIndex(sortType);

			// kidsNewTitleListAllSortTypeLoading is indexed by sort type only, so a second content type is skipped while the
			// same sort type is pending.
			if (kidsNewTitleListAllSortTypeLoading[sortIndex]) {
				continue;
			}
			kidsNewTitleListAllSortTypeLoading[sortIndex] = true;
			PagedObjectCallback callback = new PagedObjectCallback() {



				@Override
				public void onError(int errorCode, String message) {
					switch (errorCode) {
						case -4025: {
							setKidsNewTitleList(getContentType(), getPage(), getOption(),
									new TitleContainerVO());
							break;
							}
					}

					// 2401 is dispatched on error as well as on success, so listeners hear that
					// the fetch ended either way.
					ArrayList<Object> args = new ArrayList<Object>();

					args.add((Integer)getContentType());
					args.add((Integer)getOption());

					EventManager.getInstance().dispatcher(2401, null, args);
					kidsNewTitleListAllSortTypeLoading[sortIndex] = false;
				}

				@Override
				public void onComplete() {
					ArrayList<Object> args = new ArrayList<Object>();

					args.add(getContentType());
					args.add(getOption());

					EventManager.getInstance().dispatcher(2401, null, args);
					kidsNewTitleListAllSortTypeLoading[sortIndex] = false;
				}
			};

			callback.setPage(page);
			callback.setContentType(contentType);
			callback.setOption(sortType);

			ApiRequests.getKidsNewTitleList(application, UserSession.getToken(),
					UserSession.getId(), contentType, page, sortType, callback);
		}
	}

	public void requestKidsNewTitleCount() {
		if (!kidsNewTitleCountRequesting) {
			kidsNewTitleCountRequesting = true;
			PagedObjectCallback callback = new PagedObjectCallback() {


				@Override
				public void onError(int errorCode, String message) {
					kidsNewTitleCountRequesting = false;

					EventManager.getInstance().dispatcher(2405);
				}

				@Override
				public void onComplete() {
					kidsNewTitleCountRequesting = false;

					EventManager.getInstance().dispatcher(2405);
				}
			};

			callback.setContentType(7);

			ApiRequests.getKidsNewTitleCount(application, UserSession.getToken(),
					UserSession.getId(), callback);
		}
	}

	public void requestPackageList(int contentType) {
		// One package request per content type; contentType must index packageListLoading.
		if (packageListLoading[contentType]) {
			return;
		}

		packageListLoading[contentType] = true;
		PagedObjectCallback callback = new PagedObjectCallback() {


			@Override
			public void onError(int errorCode, String message) {
				int type = getContentType();

				switch (errorCode) {
					// -4025 stores an empty PackageListVO and sends the same event as a successful
					// load for that content type.
					case -4025: {
						setPackageList(type, new PackageListVO(true), "");
						switch (type) {
							case 0:
								EventManager.getInstance().dispatcher(2029);
								break;
							case 1:
								EventManager.getInstance().dispatcher(2030);
								break;
							case 2:
								EventManager.getInstance().dispatcher(2031);
								break;
							case 3:
								EventManager.getInstance().dispatcher(2201);
								break;
							case 4:
								EventManager.getInstance().dispatcher(2301);
								break;
						}
						break;
					}
				}

				// Request ids by content type: 0 to 1014, 1 to 1015, 2 to 1016, 3 to 1030, 4 to
				// 1037.
				if (errorCode != -4025) {
					switch (type) {
						case 0:
							requestTimes
									.remove((Integer) 1014);
							break;
						case 1:
							requestTimes
									.remove((Integer) 1015);
							break;
						case 2:
							requestTimes
									.remove((Integer) 1016);
							break;
						case 3:
							requestTimes
									.remove((Integer) 1030);
							break;
						case 4:
							requestTimes
									.remove((Integer) 1037);
							break;
					}
				}

				// The flag is released after the events and time removal, for every error code.
				packageListLoading[type] = false;
			}

			@Override
			public void onComplete() {
				int type = getContentType();

				switch (type) {
				case 0:
					EventManager.getInstance().dispatcher(2029);
					break;
				case 1:
					EventManager.getInstance().dispatcher(2030);
					break;
				case 2:
					EventManager.getInstance().dispatcher(2031);
					break;
				case 3:
					EventManager.getInstance().dispatcher(2201);
					break;
				case 4:
					EventManager.getInstance().dispatcher(2301);
					break;
				}

				packageListLoading[type] = false;
			}
		};

		callback.setContentType(contentType);
		ApiRequests.getPackageList(this.application, UserSession.getToken(),
				UserSession.getId(), contentType, callback);
	}

	public void requestAdultPackageList() {
		if (!adultPackageLoading) {
			adultPackageLoading = true;

			BaseCallback callback = new BaseCallback() {

				@Override
				public void onError(int errorCode, String message) {
					switch (errorCode) {
						case -4025: {
							setAdultPackageList(new PackageListVO(true));
							break;
						}
					}

					// 2068 is sent on every error as well as on success.
					EventManager.getInstance().dispatcher(2068);
					adultPackageLoading = false;

					if (errorCode != -4025) {
						requestTimes
								.remove((Integer) 1017);
					}
				}

				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2068);
					adultPackageLoading = false;
				}
			};

			ApiRequests.getAdultPackageList(this.application, UserSession.getToken(),
					UserSession.getId(), callback);
		}
	}
	
	public void requestKidsPackageList() {
		
		// closeFlag allows only one kids package request at a time; both handlers clear it.
		if (! closeFlag) {
			
			closeFlag = true;
			
			ApiRequests.getKidsPackageList(application, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.BaseCallback() {

				
				@Override
				public void onError(int code, String message) {

					// On -4025 an empty package list is stored before listeners are notified.
					if (code == -4025) {
						
						setKidsPackageList(new PackageListVO(true));
						
					}
					
					EventManager.getInstance().dispatcher(2408);
					
					closeFlag = false;
					
					// The requestTimes entry for 1049 is kept on -4025 and dropped for any other
					// error.
					if (code != -4025) {
						
						requestTimes.remove(Integer.valueOf(1049));
						
					}
					
				}

				
				@Override
				public void onComplete() {
					
					EventManager.getInstance().dispatcher(2408);
					
					closeFlag = false;
					
				}
		
			});
			
		}
		
	}
	
	public void requestPurchasedList(int purchasedType, int page, boolean coi, boolean ascending, boolean isAdult) {
		
		// paused allows only one purchased list request at a time; both handlers clear it.
		if(!paused) {
			
			paused = true;
			
			ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
				
				@Override
				public void onError(int code, String message) {
					paused = false;
				}

				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2015);
					paused = false;
				}
				
			};
			callback.setContentType(purchasedType);
			callback.setPage(page);
			// coi and ascending are carried with the callback alongside content type and page.
			callback.setObject((Boolean[])new Boolean[] { coi, ascending });
			
			ApiRequests.getPurchasedList(application, UserSession.getToken(), UserSession.getId(), purchasedType, page, coi, ascending, isAdult, callback);
			
		}
		
	}
	
	public void requestPurchasedListCount() {
		
		if (! purchasedCountRequesting) {
			
			purchasedCountRequesting = true;
			
			boolean coi;
			boolean ascending;
			
			for (int i = 0; i < 3; i++) {
				
				// The three passes send (coi, ascending) as (true, false), (false, true) and
				// (false, false), one count request each.
				coi = (i == 0);
				
				ascending = (i == 1);
				
				ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {

					@Override
					public void onError(int code, String message) {
						
						// The 3 passed here matches the three count requests sent by the loop.
						EventManager.getInstance().reserveDispatcher(38, 2110, 3);
						
						purchasedCountRequesting = false;
						
					}

					@Override
					public void onComplete() {
						
						EventManager.getInstance().reserveDispatcher(38, 2110, 3);
						
						purchasedCountRequesting = false;
						
					}
					
				};
				callback.setObject((Boolean[])new Boolean[] { coi, ascending });
				
				ApiRequests.getPurchasedCount(application, UserSession.getToken(), UserSession.getId(), coi, ascending, callback);
				
			}
			
		}
		
	}
	
	public void requestMainHomeRecommendTitleList() {
		
		// mainHomeRecommendLoading allows only one main home recommend request at a time.
		if (! mainHomeRecommendLoading) {
			
			mainHomeRecommendLoading = true;
			
			ApiCallbacks.ObjectCallback callback = new ApiCallbacks.ObjectCallback() {

				@Override
				public void onError(int code, String message) {
					
					EventManager.getInstance().dispatcher(2001);
					
					mainHomeRecommendLoading = false;
					
					// The requestTimes entry for 1000 is kept on -4025 and dropped for any other
					// error.
					if (code != -4025) {
						
						requestTimes.remove(Integer.valueOf(1000));
						
					}

				}
		
				@Override
				public void onComplete(Object json) {
		
					EventManager.getInstance().dispatcher(2001, (JsonModel)json);
					
					mainHomeRecommendLoading = false;
		
				}
		
			};
			
			ApiRequests.getMainHomeRecommendList(application, UserSession.getToken(), UserSession.getId(), AppConstants.USE_ADULT_FEATURE, callback);
			
		}
		
	}
	
	public void requestRecommendTitleList(int contentType, String title, boolean isAdult, boolean coi) {
		
		boolean toContinue = isAdult ? (! adultRecommendRequesting[contentType]) : (! recommendRequesting[contentType]);
		
		if (toContinue) {
			
			if (isAdult) {
			
				adultRecommendRequesting[contentType] = true;
			
			} else {
				
				recommendRequesting[contentType] = true;
				
			}
			
			// The array is chosen once here, so each handler clears the same array whose flag was
			// set above.
			final boolean[] flags = (isAdult ? adultRecommendRequesting : recommendRequesting);
			
			ApiCallbacks.ObjectCallback callback = new ApiCallbacks.ObjectCallback() {

				@Override
				public void onError(int code, String message) {
					
					if (code == -4025) {
						
						// Only non-adult requests store an empty list on -4025; content type 5
						// goes to the adult recommend list setter, every other type to the
						// per-type setter.
						if (! isAdult) {
						
							if (getContentType() == 5) {
							
								setAdultRecommendListForPage(new RecommendListVO());
								
							} else {
								
								setRecommendListForPage(getContentType(), new RecommendListVO(), "");
								
							}
						
						}
						
						int msgId = -1;
						
						// Content types with no case here, such as 6, get no message id and
						// dispatch nothing.
						switch(getContentType()) {
						
						case 0:
							msgId = (! isAdult ? 2005 : 2002);
							break;
						case 1:
							msgId = (! isAdult ? 2006 : 2003);
							break;
						case 2:
							msgId = (! isAdult ? 2007 : 2004);
							break;
						case 3:
							msgId = (! isAdult ? 2202 : 2203);
							break;
						case 4:
							msgId = (! isAdult ? 2302 : 2303);
							break;
						case 5:
							msgId = (! isAdult ? 2064 : 2063);
							break;
						case 7:
							msgId = (! isAdult ? 2407 : 2406);
							break;
							
						default:
							break;
						
						}
						
						if (msgId >= 0) {
							
							EventManager.getInstance().dispatcher(msgId);
							
						}
						
					}
					
					// contentType indexes the flag arrays, so it must be a valid index for both of
					// them.
					flags[getContentType()] = false;
						
					// For errors other than -4025 the requestTimes entries for this request's kind
					// are dropped; -4025 keeps them, since an empty result was just stored.
					if (code != -4025) {

						if (! isAdult) {
							
							requestTimes.remove(Integer.valueOf(1018));
							requestTimes.remove(Integer.valueOf(1019));
							requestTimes.remove(Integer.valueOf(1020));
							requestTimes.remove(Integer.valueOf(1031));
							requestTimes.remove(Integer.valueOf(1038));
							requestTimes.remove(Integer.valueOf(1021));
							requestTimes.remove(Integer.valueOf(1048));
							
						} else {
		
							requestTimes.remove(Integer.valueOf(1001));
							requestTimes.remove(Integer.valueOf(1002));
							requestTimes.remove(Integer.valueOf(1003));
							requestTimes.remove(Integer.valueOf(1004));
							requestTimes.remove(Integer.valueOf(1005));
							requestTimes.remove(Integer.valueOf(1006));
							requestTimes.remove(Integer.valueOf(1008));
							
						}
					
					}
							

				}

				@Override
				public void onComplete(Object json) {
					
					int msgId = -1;
					
					switch(getContentType()) {
					
					case 0:
						msgId = (! isAdult ? 2005 : 2002);
						break;
					case 1:
						msgId = (! isAdult ? 2006 : 2003);
						break;
					case 2:
						msgId = (! isAdult ? 2007 : 2004);
						break;
					case 3:
						msgId = (! isAdult ? 2202 : 2203);
						break;
					case 4:
						msgId = (! isAdult ? 2302 : 2303);
						break;
					case 5:
						msgId = (! isAdult ? 2064 : 2063);
						break;
					case 7:
						msgId = (! isAdult ? 2407 : 2406);
						break;
						
					default:
						break;
					
					}
					
					if (msgId >= 0) {
					
						EventManager.getInstance().dispatcher(msgId, (JsonModel)json);
					
					}
			
					flags[getContentType()] = false;
			
				}

			};
			callback.setContentType(contentType);
			
			ApiRequests.getRecommendList(application, UserSession.getToken(), UserSession.getId(), contentType, title, isAdult, coi, callback);
			
		}
		
	}
	
	public void requestRecommendDetailTitleList(int code, boolean book) {
		
		if (! recommendDetailRequesting) {
			
			recommendDetailRequesting = true;
			
			ApiCallbacks.ObjectCallback callback = new ApiCallbacks.ObjectCallback() {

				@Override
				public void onError(int code, String message) {
					
					// On -4025 listeners get an empty group; on any other error they get null.
					RecommendGroupVO json = (code == -4025 ? new RecommendGroupVO() : null);
					
					EventManager.getInstance().dispatcher(2137, json, ((Integer)getObject()).intValue());
					
					recommendDetailRequesting = false;

				}

				@Override
				public void onComplete(Object json) {
					
					RecommendGroupVO jsonModel = null;
					
					if (json != null) {
						
						jsonModel = ((RecommendGroupVO)json);
						
					}
					
					EventManager.getInstance().dispatcher(2137, jsonModel, ((Integer)getObject()).intValue());
					
					recommendDetailRequesting = false;

				}

			};
			// The requested code travels with the callback because onError's own code parameter
			// shadows this one; both handlers report it back through getObject().
			callback.setObject((Integer)(new Integer(code)));
			
			ApiRequests.getRecommendTitleList(application, UserSession.getToken(), UserSession.getId(), code, book, callback);
			
		}
		
	}
	
	public void requestFixedChargeRankingForPage(int contentType, String id) {
		
		if (! fixedChargeRankingRequesting[contentType]) {
			
			fixedChargeRankingRequesting[contentType] = true;
			
			ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {

				@Override
				public void onError(int code, String message) {
					
					ArrayList<Object> objects = new ArrayList<Object>();
					objects.add(new Integer(getContentType()));
					EventManager.getInstance().dispatcher(2112, null, objects);
					
					// The content type is read back from the callback, so the same flag that was
					// set is cleared.
					fixedChargeRankingRequesting[getContentType()] = false;
					
				}

				@Override
				public void onComplete() {
					
					ArrayList<Object> objects = new ArrayList<Object>();
					objects.add(new Integer(getContentType()));
					EventManager.getInstance().dispatcher(2112, null, objects);
					
					fixedChargeRankingRequesting[getContentType()] = false;
					
				}
				
			};
			callback.setContentType(contentType);
			
			ApiRequests.getFixedChargeRankingForPage(application, UserSession.getToken(), UserSession.getId(), id, callback);
			
		}
		
	}
	
	public void requestFixedChargeCategoryList(ArrayList<Integer> categoryList, boolean coi) {
		
		if (categoryList != null && categoryList.size() > 0 && ! fixedChargeCategoryRequesting) {
			
			fixedChargeCategoryRequesting = true;
			
			// two requests (genre list and tag list) per category
			final int count = categoryList.size() * 2;
			
			for (Integer category : categoryList) {
				
				ApiCallbacks.PagedObjectCallback categoryCallback = new ApiCallbacks.PagedObjectCallback() {

					@Override
					public void onError(int code, String message) {
						
						// The category comes from the callback option, because the loop variable
						// is not captured by the handler.
						int category = getOption();
						setFixedChargeRecommendGenreList(category, new ArrayList<GenreInfo>());
						
						EventManager.getInstance().reserveDispatcher(106, 2099, count, new Integer(category));
						
						fixedChargeCategoryRequesting = false;
						
					}

					@Override
					public void onComplete(JSONObject response) {
						
						int category = getOption();
					
						ArrayList<GenreInfo> list = new ArrayList<GenreInfo>();
						
						if (response != null) {
							
							JSONArray tmpList = response.optJSONArray("list");
							
							if (tmpList != null) {
								
								// At most the first 3 genres of the response are kept.
								int length = Math.min(tmpList.length(), 3);
								for (int i = 0; i < length; i++) {
									
									JSONObject json = ((JSONObject) tmpList.optJSONObject(i));
									if (json != null) {
										
										// A missing id becomes -1 and a missing msgCode becomes an
										// empty string.
										GenreInfo genreInfo = new GenreInfo(json.optInt("id", -1), json.optString("name", null), json.optString("msgCode", ""), json.optString("iconImageUrl", null));
										
										list.add(genreInfo);
										
									}
									
								}
								
							}
							
						}
						
						setFixedChargeRecommendGenreList(category, list);
						
						EventManager.getInstance().reserveDispatcher(106, 2099, count, new Integer(category));
						
						requestTimes.remove(Integer.valueOf(2000));
						
						fixedChargeCategoryRequesting = false;
						
					}

				};
				categoryCallback.setOption(category);
				
				ApiRequests.getRecommendGenreList(application, UserSession.getToken(), UserSession.getId(), 6, category, coi, categoryCallback);
				
				ApiCallbacks.PagedObjectCallback tagCallback = new ApiCallbacks.PagedObjectCallback() {

					@Override
					public void onError(int code, String message) {
						
						EventManager.getInstance().reserveDispatcher(106, 2099, count, new Integer(getOption()));
						
						fixedChargeCategoryRequesting = false;
						
					}

					@Override
					public void onComplete() {
						
						EventManager.getInstance().reserveDispatcher(106, 2099, count, new Integer(getOption()));
						
						requestTimes.remove(Integer.valueOf(2000));
						
						fixedChargeCategoryRequesting = false;
						
					}
					
				};
				tagCallback.setOption(category);
				
				ApiRequests.getFixedChargeTagList(application, UserSession.getToken(), UserSession.getId(), category, tagCallback);
				
			}
			
		}
		
	}
	
	public void requestFixedChargeRanking(int contentType, boolean coi) {
		
		// The in-flight content types are kept as a list of Integer values rather than a flag
		// array, so any content type value can be tracked.
		if (! fixedChargeRankingIds.contains(new Integer(contentType))) {

			fixedChargeRankingIds.add(new Integer(contentType));
			
			ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {

				@Override
				public void onError(int code, String message) {
					
					// On -4025 an empty ranking list is stored for this content type before
					// listeners are notified.
					if (code == -4025) {
						
						setFixedChargeRankingList(getOption(), new ArrayList<>());
						
					}
					
					// remove(new Integer(...)) removes by value; passing a plain int would select
					// remove(int index) and drop whatever sits at that position.
					fixedChargeRankingIds.remove(new Integer(getOption()));
					
					EventManager.getInstance().dispatcher(2096, getOption());
					
					// The requestTimes entry for 1035 is kept on -4025 and dropped for any other
					// error.
					if (code != -4025) {
						
						requestTimes.remove(Integer.valueOf(1035));
						
					}

				}

				@Override
				public void onComplete() {

					EventManager.getInstance().dispatcher(2096, getOption());
					
					fixedChargeRankingIds.remove(new Integer(getOption()));

				}

			};
			callback.setOption(contentType);
			
			ApiRequests.getFixedChargeRankingList(application, contentType, coi, callback);

		}
		
	}
	
	/**
	 * Returns false without sending anything when option is negative or a request is already in
	 * flight, and true once the three genre requests are sent.
	 */
	public boolean requestFixedChargeSingleTitleForGenre(final int contentType, final int page, final String subContentCode, final int option, final boolean isAdult, boolean coi) {
		
		boolean returnValue;
		
		if (option < 0) {
			
			returnValue = false;
			
		} else {
		
			if (! fixedChargeSingleRequesting) {
				
				fixedChargeSingleRequesting = true;
				
				int genreType;
				int count = 3;
				for (int i = 0; i < count; i++) {
					
					genreType = -1;
					
					// Pass 0 uses genre type 0, pass 1 uses 1 and pass 2 uses 6.
					if (i == 0) {
						
						genreType = 0;
						
					} else if (i == 1) {
						
						genreType = 1;
						
					} else {
						
						genreType = 6;
						
					}
					
					final int gType = genreType;
					
					ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {

						@Override
						public void onError(int code, String message) {
							
							if (code == -4025) {
								
								// On -4025 an empty page starting at 1 with a total of 0 is stored
								// for this genre type.
								setFixedChargeSingleGenreData(getOption(), (String)getObject(), 1, 0, isAdult, gType, new ArrayList<TitleVO>());
								
							}
							
							// The 3 matches the three requests sent by the loop; option and page
							// identify the result to listeners.
							EventManager.getInstance().reserveDispatcher(34, 2106, 3, new Integer[] { new Integer(getOption()), new Integer(getPage()) });
							
							fixedChargeSingleRequesting = false;
							
						}

						@Override
						public void onComplete(JSONObject response) {
							
							if (response.has("list")) {
								
								int startIndex = response.optInt("startIndex");
								int totalCount = response.optInt("totalItemCount");
								ArrayList<TitleVO> list = new ArrayList<TitleVO>();
								
								JSONArray tmpList = response.optJSONArray("list");
								if (tmpList != null) {
									
									for (int i = 0; i < tmpList.length(); i++) {
										
										JSONObject json = ((JSONObject) tmpList.optJSONObject(i));
										if (json != null) {
											
											TitleVO title = new TitleVO(json);
											if (title != null) {
												
												list.add(title);
												
											}
											
										}
										
									}
									
								}
								
								setFixedChargeSingleGenreData(getOption(), (String)getObject(), startIndex, totalCount, isAdult, gType, list);
								
							}
							
							EventManager.getInstance().reserveDispatcher(34, 2106, 3, new Integer[] { new Integer(getOption()), new Integer(getPage()) });
							
							fixedChargeSingleRequesting = false;
							
						}

					};
					callback.setOption(option);
					callback.setPage(page);
					callback.setContentType(contentType);
					callback.setObject(subContentCode);
					
					ApiRequests.getFixedChargeGenreTitleList(application, contentType, subContentCode, option, page, isAdult, genreType, coi, callback);
					
				}
				
				
				returnValue = true;
				
			} else {
				
				returnValue = false;
				
			}
			
		}
		
		return returnValue;
		
	}
	
	public void requestNewSearchResultList(int contentType, int sort, int page, boolean containAdult, boolean coi, boolean bcl, boolean ascending, String query) {
		
		MenuListVO menu = getMenuList();
		
		// A null menu sends nothing; content type 5 is searched even when the menu does not list
		// it.
		if (menu != null && (contentType == 5 || menu.useMenu(contentType))) {
			
			if (! newSearchRequesting[contentType]) {
				
				newSearchRequesting[contentType] = true;
				
				ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {

					@Override
					public void onError(int code, String message) {
						
						// The flag is cleared before the null correction is dispatched.
						newSearchRequesting[getContentType()] = false;
						
						EventManager.getInstance().dispatcher(2120, (String)null);
						
					}

					@Override
					public void onComplete(String response) {
						
						String correction = null;
						try {
							
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("message")) {
								
								jsonObject = jsonObject.optJSONObject("message");
								if (jsonObject.has("result")) {
									
									jsonObject = jsonObject.optJSONObject("result");
									
									if (jsonObject.has("status")) {
										
										int code = -1;
										
										JSONObject status = jsonObject.optJSONObject("status");
										
										code = status.optInt("code", -1);
										
										int contentType = getContentType();
										
										if (code == 0) {
										
											String query = jsonObject.optString("query");
											int startIndex = jsonObject.optInt("start", -1);
											int totalCount = jsonObject.optInt("total", -1);
											correction = jsonObject.optString("correction", null);
											
											if (jsonObject.has("itemList")) {
												
												jsonObject = jsonObject.optJSONObject("itemList");
												
												if (jsonObject.has("item")) {
													
													JSONArray list = jsonObject.optJSONArray("item");
													
													if (list != null) {
														
														TitleContainerVO titleContainer = null;
														
														// An empty container is stored when start is missing
														// (-1) or total is 0, so a zero-hit search still
														// replaces the previous page.
														if (startIndex >= 0 && totalCount > 0) {
															
															titleContainer = new TitleContainerVO(startIndex, totalCount, list);
															
														} else {
				
															titleContainer = new TitleContainerVO();
															
														}
														
														if (titleContainer != null) {
															
															titleContainer.setQuery(query);
															
															setNewSearchResultList(contentType, getPage(), titleContainer);
															
															EventManager.getInstance().dispatcher(2119, contentType);
															
														}
														
													}
													
												}
												
											}
										
										} else {
											
											TitleContainerVO titleContainer = new TitleContainerVO();
											titleContainer.setQuery("");
											
											setNewSearchResultList(contentType, getPage(), titleContainer);
											
											EventManager.getInstance().dispatcher(2119, contentType);
											
										}
										
									}
									
								}
								
							}
							
						} catch(JSONException e) {
							
							e.printStackTrace();
							
						}
						
						// The flag is cleared even when parsing throws, so later searches for this
						// content type are not blocked.
						newSearchRequesting[getContentType()] = false;
						
						String des = null;
						
						// With no correction, des stays null or empty exactly as correction was.
						if (correction == null || correction.length() <= 0) {
							
							des = correction;
							
						} else {
							
							// The correction is joined with the millisecond string set when the
							// request was made, for example "abc:" followed by that number.
							des = correction + ":" + getObject();
							
						}
					
						EventManager.getInstance().dispatcher(2120, des);
						
					}

				};
				callback.setContentType(contentType);
				callback.setPage(page);
				callback.setOption(sort);
				// The request time is stored as the callback object and appended to the correction
				// message in onComplete.
				callback.setObject(Long.toString(System.currentTimeMillis()));
				
				ApiRequests.getSearchResult(application, query, contentType, sort, page, containAdult, coi, bcl, ascending, callback);
				
			}
			
		}
		
	}
	
	/**
	 * Only content types enabled in the menu are requested; when no menu is loaded, a fresh
	 * MenuListVO decides.
	 */
	public void requestHomeWaitToFreeTitleList(int[] contentTypes, boolean coi) {
		
		if (contentTypes != null) {

			ArrayList<Integer> tmpList = new ArrayList<Integer>();
			
			for (int i = 0; i < contentTypes.length; i++) {
				
				MenuListVO menu = getMenuList();
				
				if (menu == null) {
					
					menu = new MenuListVO();
					
				}
				
				if (menu.useMenu(contentTypes[i])) {
					
					tmpList.add(new Integer(contentTypes[i]));
					
				}
				
			}
			
			// count is the number of enabled content types and is the total passed to
			// reserveDispatcher for event 2135.
			int count = tmpList.size();
			if (count > 0) {
				
				int contentType;
				
				for (int i = 0; i < count; i++) {
					
					contentType = tmpList.get(i).intValue();
					
					if (! homeWaitRequesting[contentType]) {
						
						homeWaitRequesting[contentType] = true;
						
						// The stored list is cleared before the request is sent, so the old
						// entries are not shown while the new ones load.
						setHomeWaitToFreeTitleList(contentType, null);
						
						ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {

							@Override
							public void onError(int code, String message) {

								int contentType = getContentType();
								
								// On -4025 an empty container replaces the list that was cleared
								// before the request.
								if (code == -4025) {
									
									setHomeWaitToFreeTitleList(contentType, new TitleContainerVO());
									
								}
								
								homeWaitRequesting[contentType] = false;
								
								EventManager.getInstance().reserveDispatcher(54, 2135, count, new Integer(contentType));
								
							}

							@Override
							public void onComplete() {

								int contentType = getContentType();
								
								homeWaitRequesting[contentType] = false;
								
								EventManager.getInstance().reserveDispatcher(54, 2135, count, new Integer(contentType));
								
							}

						};
						callback.setContentType(contentType);
						
						// The page size is always 10, and coi is sent only for content type 5;
						// every other type sends false.
						ApiRequests.getHomeWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, 10, (contentType == 5 ? coi : false), callback);
						
					}
					
				}
				
			}
			
		}
		
	}
	public void requestRanking(final int bannerMainCode, boolean isFreeType) {
		// A new round starts only once the counter is zero or below. It is then set to 15 before
		// anything is sent, so repeated calls during a round are ignored.
		if(pendingRankingRequests2 <= 0) {
			pendingRankingRequests2 = 15;	
			if(bannerArrayA == null) {
				// Allocated lazily and only once, with one slot per banner code 0 to 4.
				bannerArrayA = new RankingListVO[5];	
			}
			
			// Codes outside 0 to 4 send no request, but the counter has already been set.
			switch(bannerMainCode) {
				case 0:
					requestWebtoonRanking(isFreeType);
					break;
				case 1:
					requestVolumeRanking(isFreeType);
					break;
				case 2:
					requestNovelRanking(isFreeType);
					break;
				case 3:
					requestVideoRanking(isFreeType);
					break;
				case 4:
					requestMovieRanking(isFreeType);
					break;
			}
		}

	}
	
    public void requestWaitToFreeTitleList(int contentType, int page, int option, boolean isLimitList) {
    	int optionIndex = UserSession.getSortModeIndex(option);
    	// At most one request per sort mode and content type is in flight. Both callback paths
    	// clear the flag; if neither ever runs, this pair stays blocked.
    	if(webtoonLoading[optionIndex][contentType]) {
    		return;
    	}
    	
    	webtoonLoading[optionIndex][contentType] = true;
        // Page 0 clears the stored list before the request, so a first page replaces the old data
        // instead of being appended to it.
        if(page == 0) {
        	setWaitToFreeTitleList(contentType, 0, option, null);
        }
    	
        // Copied into a final local so the anonymous callback can use it to clear the same flag it
        // set.
        final int sortModeIndex = optionIndex;
    	
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// The content type is read back from the callback, not from the method parameter,
				// so the flag cleared is the one recorded with setContentType.
				int contentType = getContentType();
				webtoonLoading[sortModeIndex][contentType] = false;
				
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(contentType);
				list.add(getOption());
				EventManager.getInstance().dispatcher(2009, null, list);
				
				list = new ArrayList<Object>();
				list.add(contentType);
				list.add(getObject());
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				int contentType = getContentType();
				webtoonLoading[sortModeIndex][contentType] = false;
				// On -4025 a fresh TitleContainerVO is stored, so listeners find a container
				// rather than the null left by a page-0 reset.
				if(errorCode == -4025) {
					setWaitToFreeTitleList(contentType, getPage(), getOption(), new TitleContainerVO());
				}
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(contentType);
				list.add(getOption());
				EventManager.getInstance().dispatcher(2009, null, list);
				
				list = new ArrayList<Object>();
				list.add(contentType);
				list.add(getObject());
				EventManager.getInstance().dispatcher(300, null, list);
			}
		};
		callback.setPage(page);
		callback.setContentType(contentType);
		callback.setOption(option);
        callback.setObject(new Integer(1048584));
		// Type 5 goes to the adult endpoint, which also takes the adult-image setting. Type 7 goes
		// to the kids endpoint. Every other type uses the general endpoint.
		if(contentType == 5){
			ApiRequests.getAdultWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, option, showAdultImage(), callback);
		}else if(contentType == 7){
			ApiRequests.getKidsWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, option, callback);
		}else{	
			ApiRequests.getWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, false, option, isLimitList, callback);
		}
    }
    
    public void requestWaitToFreeTitleListAllSortType(int contentType, int page, boolean isLimitList ) {
    	// Requests all three sort options (0, 1, 6) in one pass, each with its own flag and its
    	// own callback.
    	for(int i=0;i<3;i++){
    		
    		int option = 0 ;
    		if(i==0){
    			option = 0;
    		}else if(i==1){
    			option = 1;
    		}else if(i==2){
    			option = 6;
    		}
    	
        	// The flags are indexed by the sort mode index, while the callback keeps the raw
        	// option (0, 1 or 6). Listeners of 2009 therefore get the raw option.
        	int optionIndex = UserSession.getSortModeIndex(option);
        	
        	if(webtoonLoading[optionIndex][contentType]) {
        		// This uses continue, not return, so a sort mode already loading does not stop the
        		// other modes from being requested.
        		continue; 
        	}
        	webtoonLoading[optionIndex][contentType] = true;
            if(page == 0) {
            	setWaitToFreeTitleList(contentType, 0, option, null);
            }
        	
            final int sortModeIndex = optionIndex;
    	
    		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
    			@Override
    			public void onComplete() {
    				int contentType = getContentType();
    				webtoonLoading[sortModeIndex][contentType] = false;
    				
    				ArrayList<Object> list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getOption());
    				EventManager.getInstance().dispatcher(2009, null, list);
    				
    				list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getObject());
    				EventManager.getInstance().dispatcher(300, null, list);
    			}
    			
    			@Override
    			public void onError(int errorCode, String errorMessage) {
    				int contentType = getContentType();
    				webtoonLoading[sortModeIndex][contentType] = false;
    				if(errorCode == -4025) {
    					setWaitToFreeTitleList(contentType, getPage(), getOption(), new TitleContainerVO());
    				}
    				ArrayList<Object> list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getOption());
    				EventManager.getInstance().dispatcher(2009, null, list);
    				
    				list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getObject());
    				EventManager.getInstance().dispatcher(300, null, list);
    			}
    		};
    		callback.setPage(page);
    		callback.setContentType(contentType);
    		callback.setOption(option);
            callback.setObject(new Integer(1048584));
    		
    		if(contentType == 5){
    			ApiRequests.getAdultWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, option, showAdultImage(), callback);
    		}else if(contentType == 7){
    			ApiRequests.getKidsWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, option, callback);
    		}else{	
    			ApiRequests.getWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, false, option, isLimitList, callback);
    		}
    	}
    }
    
    /**
     * At most one count request per content type.
     */
    public void requestWaitToFreeTitleCount(int contentType) {
		if(waitToFreeCountLoading[contentType]) {
			return;
		}
		
		waitToFreeCountLoading[contentType] = true;
		// -1 marks the count as pending while the request is in flight. An error replaces it with
		// 0; on success the stored value is left to the request itself.
		setWaitToFreeTitleCountData(contentType, -1);
		
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				waitToFreeCountLoading[getContentType()] = false;
				
				EventManager.getInstance().dispatcher(2131, getContentType());
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				waitToFreeCountLoading[getContentType()] = false;
				
				EventManager.getInstance().dispatcher(2131, getContentType());
				setWaitToFreeTitleCountData(getContentType(), 0);
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
		};
		callback.setContentType(contentType);
		// The adult flag is derived from the content type, so passing 5 here is the only way to
		// get the adult variant.
		ApiRequests.getWaitToFreeTitleCount(application, UserSession.getToken(), UserSession.getId(), contentType, contentType==5, callback);
	}
    
    /**
     * Same flow as requestWaitToFreeTitleList, but always sent to the adult endpoint and tracked
     * with the adult flags. Only event 2027 is dispatched, not 300.
     */
    public void requestWaitToFreeAdultTitleList(int contentType, int page, int listFreeOrder) {
    	int optionIndex = UserSession.getSortModeIndex(listFreeOrder);
    	if(adultLoading[optionIndex][contentType]) {
    		return;
    	}
    	
    	adultLoading[optionIndex][contentType] = true;
        if(page == 0) {
        	setWaitToFreeAdultTitleList(contentType, 0, listFreeOrder, null);
        }
    	
        final int sortModeIndex = optionIndex;
    	
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				int contentType = getContentType();
				adultLoading[sortModeIndex][contentType] = false;
				
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(contentType);
				list.add(getOption());
				EventManager.getInstance().dispatcher(2027, null, list);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				int contentType = getContentType();
				adultLoading[sortModeIndex][contentType] = false;
				if(errorCode == -4025) {
					setWaitToFreeTitleList(contentType, getPage(), getOption(), new TitleContainerVO());
				}
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(contentType);
				list.add(getOption());
				EventManager.getInstance().dispatcher(2027, null, list);
			}
		};
		callback.setPage(page);
		callback.setContentType(contentType);
		callback.setOption(listFreeOrder);
        callback.setObject(new Integer(1048584));
		ApiRequests.getAdultWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, listFreeOrder, showAdultImage(), callback);
    }
    
    /**
     * Adult counterpart of requestWaitToFreeTitleListAllSortType, using the same three options.
     * Each callback sends 2027 and then 300.
     */
    public void requestWaitToFreeAdultTitleListAllSortType(int contentType, int page, boolean isLimitList ) {
    	for(int i=0;i<3;i++){
    		
    		int option = 0 ;
    		if(i==0){
    			option = 0;
    		}else if(i==1){
    			option = 1;
    		}else if(i==2){
    			option = 6;
    		}
    	
        	int optionIndex = UserSession.getSortModeIndex(option);
        	
        	if(adultLoading[optionIndex][contentType]) {
        		continue; 
        	}
        	adultLoading[optionIndex][contentType] = true;
            if(page == 0) {
            	setWaitToFreeAdultTitleList(contentType, 0, option, null);
            }
        	
            final int sortModeIndex = optionIndex;
    	
    		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
    			@Override
    			public void onComplete() {
    				int contentType = getContentType();
    				adultLoading[sortModeIndex][contentType] = false;
    				
    				ArrayList<Object> list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getOption());
    				EventManager.getInstance().dispatcher(2027, null, list);
    				
    				list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getObject());
    				EventManager.getInstance().dispatcher(300, null, list);
    			}
    			
    			@Override
    			public void onError(int errorCode, String errorMessage) {
    				int contentType = getContentType();
    				adultLoading[sortModeIndex][contentType] = false;
    				if(errorCode == -4025) {
    					setWaitToFreeTitleList(contentType, getPage(), getOption(), new TitleContainerVO());
    				}
    				ArrayList<Object> list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getOption());
    				EventManager.getInstance().dispatcher(2027, null, list);
    				
    				list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getObject());
    				EventManager.getInstance().dispatcher(300, null, list);
    			}
    		};
    		callback.setPage(page);
    		callback.setContentType(contentType);
    		callback.setOption(option);
            callback.setObject(new Integer(1048584));
    		ApiRequests.getAdultWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, option, showAdultImage(), callback);
    	}
    }
    
    public void requestAdultWaitToFreeTitleCount() {
		if(adultCountLoading) {
			return;
		}
		
		adultCountLoading = true;
		setAdultWaitToFreeTitleCountData(null);
		
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				adultCountLoading = false;
				
				EventManager.getInstance().dispatcher(2131, getContentType());
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				adultCountLoading = false;
				
				EventManager.getInstance().dispatcher(2131, getContentType());
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
		};
		// Fixed at 5 so the 2131 and 300 events carry the adult content type, even though the
		// endpoint takes no type.
		callback.setContentType(5);
		ApiRequests.getAdultWaitToFreeTitleCount(application, UserSession.getToken(), UserSession.getId(), callback);
	}
    
    /**
     * Kids counterpart using the same three options. Each callback sends 2415 and then 300.
     */
    public void requestWaitToFreeKidsTitleListAllSortType(int contentType, int page ) {
    	for(int i=0;i<3;i++){
    		
    		int option = 0 ;
    		if(i==0){
    			option = 0;
    		}else if(i==1){
    			option = 1;
    		}else if(i==2){
    			option = 6;
    		}
    	
        	int optionIndex = UserSession.getSortModeIndex(option);
        	
        	if(kidsLoading[optionIndex][contentType]) {
        		continue; 
        	}
        	kidsLoading[optionIndex][contentType] = true;
            
            if(page == 0) {
            	setWaitToFreeKidsTitleList(contentType, 0, option, null);
            }
        	
            final int sortModeIndex = optionIndex;
    	
    		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
    			@Override
    			public void onComplete() {
    				int contentType = getContentType();
    				kidsLoading[sortModeIndex][contentType] = false;
    				
    				ArrayList<Object> list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getOption());
    				EventManager.getInstance().dispatcher(2415, null, list);
    				
    				list = new ArrayList<Object>();
    				// The 300 event always reports 7 here, whatever contentType was passed in.
    				list.add(7);
    				list.add(getObject());
    				EventManager.getInstance().dispatcher(300, null, list);
    			}
    			
    			@Override
    			public void onError(int errorCode, String errorMessage) {
    				int contentType = getContentType();
    				kidsLoading[sortModeIndex][contentType] = false;
    				if(errorCode == -4025) {
    					setWaitToFreeTitleList(contentType, getPage(), getOption(), new TitleContainerVO());
    				}
    				ArrayList<Object> list = new ArrayList<Object>();
    				list.add(contentType);
    				list.add(getOption());
    				EventManager.getInstance().dispatcher(2415, null, list);
    				
    				list = new ArrayList<Object>();
    				list.add(7);
    				list.add(getObject());
    				EventManager.getInstance().dispatcher(300, null, list);
    			}
    		};
    		callback.setPage(page);
    		callback.setContentType(contentType);
    		callback.setOption(option);
            callback.setObject(new Integer(1048584));
    		// The kids list always goes to the kids endpoint, whatever contentType is; contentType
    		// only picks the flag slot.
    		ApiRequests.getKidsWaitToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), contentType, page, option, callback);
    	}
    }
    
    public void requestKidsWaitToFreeTitleCount() {
		if(kidsCountLoading) {
			return;
		}
		
		kidsCountLoading = true;
		setKidsWaitToFreeTitleCountData(null);
		
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				kidsCountLoading = false;
				
				EventManager.getInstance().dispatcher(2131, getContentType());
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				kidsCountLoading = false;
				
				EventManager.getInstance().dispatcher(2131, getContentType());
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
		};
		// Fixed at 7 so the events report the kids content type.
		callback.setContentType(7);
		ApiRequests.getKidsWaitToFreeTitleCount(application, UserSession.getToken(), UserSession.getId(), callback);
	}
    
    public void requestKidsTotalFreeTitleCount() {
		if(kidsTotalCountLoading) {
			return;
		}
		
		kidsTotalCountLoading = true;
		// Clears the same count data as requestKidsWaitToFreeTitleCount, but under its own loading
		// flag, so the two calls can overlap.
		setKidsWaitToFreeTitleCountData(null);
		
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				kidsTotalCountLoading = false;
				
				EventManager.getInstance().dispatcher(2136, getContentType());
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				kidsTotalCountLoading = false;
				
				EventManager.getInstance().dispatcher(2136, getContentType());
				ArrayList<Object> list = new ArrayList<Object>();
				list.add(getContentType());
				list.add(new Integer(1048584));
				EventManager.getInstance().dispatcher(300, null, list);
			}
			
		};
		callback.setContentType(7);
		ApiRequests.getKidsTotalFreeTitleCount(application, UserSession.getToken(), UserSession.getId(), callback);
	}
	
    public void requestSubHomeEventList(final int contentType, int page) {
		// One flag per content type. No page-0 reset happens here; stored data changes only
		// through the request or the -4025 fallback below.
		if(subHomeEventLoading[contentType]) {
			return;
		}
		
		subHomeEventLoading[contentType] = true;
		
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				int contentType = getContentType();
				subHomeEventLoading[contentType] = false;
				EventManager.getInstance().dispatcher(2028, contentType);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				int contentType = getContentType();
				subHomeEventLoading[contentType] = false;
				if(errorCode == -4025) {
					// On -4025 a fresh EventContainerVO is stored for that page, so the screen
					// gets a container rather than nothing.
					setSubHomeEventList(contentType, getPage(), new EventContainerVO() );
				}
				EventManager.getInstance().dispatcher(2028, contentType);
			}
			
		};
		callback.setPage(page);
		callback.setContentType(contentType);
		// The adult and kids flags come from content types 5 and 7.
		ApiRequests.getEventListByContentType(application, UserSession.getToken(), UserSession.getId(), contentType, page, contentType==5, contentType==7, callback);
	}
	
	public void requestEventRecommendDataList(final int contentType, boolean forceRefresh) {
		// A single flag covers every content type, so a call for one type while another is in
		// flight is dropped, not queued.
		if(eventRecommendLoading) {
			return;
		}
		
		eventRecommendLoading = true;
		
		ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				eventRecommendLoading = false;
				EventManager.getInstance().dispatcher(2097);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				eventRecommendLoading = false;
				// On any error, not only -4025, a fresh RecommendGroupVO is stored before 2097 is
				// sent.
				setCurrentEventRecommendData(new RecommendGroupVO());
				EventManager.getInstance().dispatcher(2097);
			}
		};
		ApiRequests.getEventRecommendData(application, UserSession.getToken(), UserSession.getId(), contentType, forceRefresh, callback);
	}
	
	public void checkAdultAuthState() {
		// This request has no loading guard, so overlapping calls each send a request and each
		// dispatch 2056. A null response leaves both auth fields unchanged.
		ApiRequests.getAdultAuthState(application, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete(JSONObject responseJson) {
				if(responseJson!=null){
					// Only an exact "N" counts as done. A missing field reads as "" and gives
					// false, as does any other value.
					adultAuthDone = responseJson.optString("adultCertificationNeedYn", "").equals("N");
					
					if(!responseJson.isNull("adultDt") ) {
						try {
							// The pattern's Z accepts only an offset written without a colon, such
							// as +0900. A colon form or any other mismatch throws ParseException
							// and leaves adultAuthDate at its previous value.
							SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
							String dateText = responseJson.getString("adultDt");
							java.util.Date date = dateParser.parse(dateText);
							// Stored as epoch milliseconds.
							adultAuthDate = date.getTime();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
				EventManager.getInstance().dispatcher(2056);
			}
			
			@Override
			public void onError(int errorCode, String errorMessage) {
				EventManager.getInstance().dispatcher(2056);
			}
		});
	}
    
	public void requestMainHomeBannerData() {	
		// One banner request at a time. Both callback paths clear the flag before dispatching
		// 2082.
		if(mainBannerLoading) {
			return;
		}
		
		mainBannerLoading = true;
		ApiRequests.getMainHomeEventList(application, UserSession.getToken(), UserSession.getId(), new ApiCallbacks.BaseCallback(){
			 
			@Override
			public void onComplete() {
				mainBannerLoading = false;
				EventManager.getInstance().dispatcher(2082);
			}
			@Override
			public void onError(int errorCode, String errorMessage) {
				if(errorCode == -4025) {
					// Only -4025 stores a fresh page list. Other errors keep whatever banner data
					// was stored before.
					setMainHomeEventPageList(new EventPageListVO());
				}
				mainBannerLoading = false;
				EventManager.getInstance().dispatcher(2082);
			}
		});
		
	}

    /**
     * Sends 15 requests for content type 0. The middle value goes 0, then 2, then 1, and each is
     * paired with the last value 0 to 4. Responses may arrive in any order.
     */
    public void requestWebtoonRanking(boolean force) {

        String token = UserSession.getToken();
        String userId = UserSession.getId();

        // The request arguments are (content type, a, b). The callback takes (a, b, content type),
        // so the content type moves to the end.
        ApiRequests.getRankingList(application, token, userId, 0, 0, 0, force, createRankingCallback(0, 0, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 1, force, createRankingCallback(0, 1, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 2, force, createRankingCallback(0, 2, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 3, force, createRankingCallback(0, 3, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 0, 4, force, createRankingCallback(0, 4, 0));

        ApiRequests.getRankingList(application, token, userId, 0, 2, 0, force, createRankingCallback(2, 0, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 1, force, createRankingCallback(2, 1, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 2, force, createRankingCallback(2, 2, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 3, force, createRankingCallback(2, 3, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 2, 4, force, createRankingCallback(2, 4, 0));

        ApiRequests.getRankingList(application, token, userId, 0, 1, 0, force, createRankingCallback(1, 0, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 1, force, createRankingCallback(1, 1, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 2, force, createRankingCallback(1, 2, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 3, force, createRankingCallback(1, 3, 0));
        ApiRequests.getRankingList(application, token, userId, 0, 1, 4, force, createRankingCallback(1, 4, 0));
    }

    /**
     * Sends the same 15-request grid as the webtoon ranking, for content type 1.
     */
    public void requestVolumeRanking(boolean force) {

        String token = UserSession.getToken();
        String userId = UserSession.getId();

        ApiRequests.getRankingList(application, token, userId, 1, 0, 0, force, createRankingCallback(0, 0, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 1, force, createRankingCallback(0, 1, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 2, force, createRankingCallback(0, 2, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 3, force, createRankingCallback(0, 3, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 0, 4, force, createRankingCallback(0, 4, 1));

        ApiRequests.getRankingList(application, token, userId, 1, 2, 0, force, createRankingCallback(2, 0, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 1, force, createRankingCallback(2, 1, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 2, force, createRankingCallback(2, 2, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 3, force, createRankingCallback(2, 3, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 2, 4, force, createRankingCallback(2, 4, 1));

        ApiRequests.getRankingList(application, token, userId, 1, 1, 0, force, createRankingCallback(1, 0, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 1, force, createRankingCallback(1, 1, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 2, force, createRankingCallback(1, 2, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 3, force, createRankingCallback(1, 3, 1));
        ApiRequests.getRankingList(application, token, userId, 1, 1, 4, force, createRankingCallback(1, 4, 1));
    }

    /**
     * Sends the same 15-request grid, for content type 2.
     */
    public void requestNovelRanking(boolean force) {

        String token = UserSession.getToken();
        String userId = UserSession.getId();

        ApiRequests.getRankingList(application, token, userId, 2, 0, 0, force, createRankingCallback(0, 0, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 1, force, createRankingCallback(0, 1, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 2, force, createRankingCallback(0, 2, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 3, force, createRankingCallback(0, 3, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 0, 4, force, createRankingCallback(0, 4, 2));

        ApiRequests.getRankingList(application, token, userId, 2, 2, 0, force, createRankingCallback(2, 0, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 1, force, createRankingCallback(2, 1, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 2, force, createRankingCallback(2, 2, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 3, force, createRankingCallback(2, 3, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 2, 4, force, createRankingCallback(2, 4, 2));

        ApiRequests.getRankingList(application, token, userId, 2, 1, 0, force, createRankingCallback(1, 0, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 1, force, createRankingCallback(1, 1, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 2, force, createRankingCallback(1, 2, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 3, force, createRankingCallback(1, 3, 2));
        ApiRequests.getRankingList(application, token, userId, 2, 1, 4, force, createRankingCallback(1, 4, 2));
    }

    /**
     * Sends the same 15-request grid, for content type 3.
     */
    public void requestVideoRanking(boolean force) {

        String token = UserSession.getToken();
        String userId = UserSession.getId();

        ApiRequests.getRankingList(application, token, userId, 3, 0, 0, force, createRankingCallback(0, 0, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 1, force, createRankingCallback(0, 1, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 2, force, createRankingCallback(0, 2, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 3, force, createRankingCallback(0, 3, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 0, 4, force, createRankingCallback(0, 4, 3));

        ApiRequests.getRankingList(application, token, userId, 3, 2, 0, force, createRankingCallback(2, 0, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 1, force, createRankingCallback(2, 1, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 2, force, createRankingCallback(2, 2, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 3, force, createRankingCallback(2, 3, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 2, 4, force, createRankingCallback(2, 4, 3));

        ApiRequests.getRankingList(application, token, userId, 3, 1, 0, force, createRankingCallback(1, 0, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 1, force, createRankingCallback(1, 1, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 2, force, createRankingCallback(1, 2, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 3, force, createRankingCallback(1, 3, 3));
        ApiRequests.getRankingList(application, token, userId, 3, 1, 4, force, createRankingCallback(1, 4, 3));
    }

    /**
     * Sends the same 15-request grid, for content type 4.
     */
    public void requestMovieRanking(boolean force) {

        String token = UserSession.getToken();
        String userId = UserSession.getId();

        ApiRequests.getRankingList(application, token, userId, 4, 0, 0, force, createRankingCallback(0, 0, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 1, force, createRankingCallback(0, 1, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 2, force, createRankingCallback(0, 2, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 3, force, createRankingCallback(0, 3, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 0, 4, force, createRankingCallback(0, 4, 4));

        ApiRequests.getRankingList(application, token, userId, 4, 2, 0, force, createRankingCallback(2, 0, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 1, force, createRankingCallback(2, 1, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 2, force, createRankingCallback(2, 2, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 3, force, createRankingCallback(2, 3, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 2, 4, force, createRankingCallback(2, 4, 4));

        ApiRequests.getRankingList(application, token, userId, 4, 1, 0, force, createRankingCallback(1, 0, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 1, force, createRankingCallback(1, 1, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 2, force, createRankingCallback(1, 2, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 3, force, createRankingCallback(1, 3, 4));
        ApiRequests.getRankingList(application, token, userId, 4, 1, 4, force, createRankingCallback(1, 4, 4));
    }

    // 18금 랭킹
    public void requestAdultRanking(boolean force) {

        // A new round starts only when the count is zero or below. Until then, every call returns
        // at once, even with force set.
        if (adultRankingCount <= 0) {

            // The count is set before any request goes out. A second call made before the
            // responses arrive therefore does nothing.
            adultRankingCount = 6;
            // A new array replaces the old one, so results from the previous round are dropped.
            // Its six slots match the indices 0 to 5 requested below.
            adultRankingLists = new RankingListVO[6];

            String token = UserSession.getToken();
            String userId = UserSession.getId();

            // Slot 5 is requested first. Each callback is bound to the slot index of its own
            // request.
            ApiRequests.getAdultRankingList(application, token, userId, 5, force, createAdultRankingCallback(5));
            ApiRequests.getAdultRankingList(application, token, userId, 0, force, createAdultRankingCallback(0));
            ApiRequests.getAdultRankingList(application, token, userId, 1, force, createAdultRankingCallback(1));
            ApiRequests.getAdultRankingList(application, token, userId, 2, force, createAdultRankingCallback(2));
            ApiRequests.getAdultRankingList(application, token, userId, 3, force, createAdultRankingCallback(3));
            ApiRequests.getAdultRankingList(application, token, userId, 4, force, createAdultRankingCallback(4));
        }
    }

    // 키즈 랭킹
    public void requestKidsRanking() {

        // This uses the same guard as the adult ranking. While kidsRankingCount is positive, calls
        // return at once.
        if (kidsRankingCount <= 0) {

            kidsRankingCount = 6;
            // A fresh six-slot array drops the previous round. It matches the indices 0 to 5
            // requested below.
            kidsRankingLists = new RankingListVO[6];

            String token = UserSession.getToken();
            String userId = UserSession.getId();

            ApiRequests.getKidsRankingList(application, token, userId, 5, createKidsRankingCallback(5));
            ApiRequests.getKidsRankingList(application, token, userId, 0, createKidsRankingCallback(0));
            ApiRequests.getKidsRankingList(application, token, userId, 1, createKidsRankingCallback(1));
            ApiRequests.getKidsRankingList(application, token, userId, 2, createKidsRankingCallback(2));
            ApiRequests.getKidsRankingList(application, token, userId, 3, createKidsRankingCallback(3));
            ApiRequests.getKidsRankingList(application, token, userId, 4, createKidsRankingCallback(4));
        }
    }

    public void requestBestSeller(int contentType, int option) {

        // Indices must lie within bestSellerLoading, or this lookup throws. A slot already marked
        // as loading is skipped, so at most one request per content type and option is in flight.
        if (!bestSellerLoading[contentType][option]) {

            // Content types other than 1 to 4 fall through the switch. No flag is set and no
            // request is made.
            switch (contentType) {

                case 1:
                    // The flag is set before the request goes out. For types 1 and 2 it is cleared
                    // only in the callbacks built for options 0 to 2. Any other option sends
                    // nothing, so the flag stays set.
                    bestSellerLoading[contentType][option] = true;
                    requestVolumeBestSeller(option);
                    break;

                case 2:
                    bestSellerLoading[contentType][option] = true;
                    requestNovelBestSeller(option);
                    break;

                case 3:
                    bestSellerLoading[contentType][option] = true;
                    requestVideoBestSeller(option);
                    break;

                case 4:
                    bestSellerLoading[contentType][option] = true;
                    requestMovieBestSeller(option);
                    break;
            }
        }
    }

    // 부분 베스트셀러 요청
    public void requestPartialBestSeller(final int contentType) {

        // No loading flag guards this method, so each call sends a new request. Event 2075 carries
        // the content type so listeners can tell the calls apart.
        String token = UserSession.getToken();
        String userId = UserSession.getId();

        ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

            @Override
            public void onComplete() {
                EventManager.getInstance().dispatcher(2075, contentType);
            }

            @Override
            public void onError(int code, String message) {
                // The event fires on error as well as on success, so a waiting listener is never
                // left without a reply.
                EventManager.getInstance().dispatcher(2075, contentType);

                // Only -4025 keeps the entry under key 1000. Every other error removes it.
                if (code != -4025) {

                    requestTimes.remove(1000);
                }
            }
        };
        callback.setContentType(contentType);
        callback.setOption(0);

        // The value 9 and "WEEK" are passed through as they stand. The callback is tagged with
        // option 0.
        ApiRequests.getBestSellerPartialList(application, token, userId, contentType, 9, "WEEK", callback);
    }

    // 소장 베스트셀러 요청
    public void requestVolumeBestSeller(int type) {

        String token = UserSession.getToken();
        String userId = UserSession.getId();

        // Option 0 asks for WEEK and fires 2076. Option 1 asks for MONTHLY and fires 2077. Option
        // 2 asks for STEADY and fires 2078. Any other option sends no request.
        switch (type) {

            case 0: {

                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2076);
                        bestSellerLoading[1][0] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        // An empty container is stored before the event fires. Listeners then see
                        // an empty list for this slot instead of whatever was there before.
                        if (code == -4025) {

                            setBestSellerList(1, 0, new TitleContainerVO());
                        }

                        // The event fires and the flag clears on both the error path and the
                        // success path. This lets the slot be requested again.
                        EventManager.getInstance().dispatcher(2076);
                        bestSellerLoading[1][0] = false;
                        // Every error except -4025 removes all six keys from 1001 to 1006,
                        // whichever option failed.
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(1);
                callback.setOption(0);

                ApiRequests.getBestSellerList(application, token, userId, 1, "WEEK", callback);
                break;
            }
            case 1: {

                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2077);
                        bestSellerLoading[1][1] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(1, 1, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2077);
                        bestSellerLoading[1][1] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(1);
                callback.setOption(1);

                ApiRequests.getBestSellerList(application, token, userId, 1, "MONTHLY", callback);
                break;
            }
            case 2: {
                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {
                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2078);
                        bestSellerLoading[1][2] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(1, 2, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2078);
                        bestSellerLoading[1][2] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(1);
                callback.setOption(2);

                ApiRequests.getBestSellerList(application, token, userId, 1, "STEADY", callback);
                break;
            }
        }
    }

    // 노블 베스트셀러 요청
    public void requestNovelBestSeller(int type) {

        String token = UserSession.getToken();
        String userId = UserSession.getId();

        // Option 0 asks for WEEK and fires 2079. Option 1 asks for MONTHLY and fires 2080. Option
        // 2 asks for STEADY and fires 2081. Any other option sends no request.
        switch (type) {

            case 0: {

                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {

                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2079);
                        bestSellerLoading[2][0] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        // This follows the same rule as the volume requests: on -4025 the slot
                        // gets an empty container before the event fires.
                        if (code == -4025) {

                            setBestSellerList(2, 0, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2079);
                        bestSellerLoading[2][0] = false;
                        // Every error except -4025 removes all six keys from 1001 to 1006,
                        // whichever option failed.
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(2);
                callback.setOption(0);

                ApiRequests.getBestSellerList(application, token, userId, 2, "WEEK", callback);
                break;
            }
            case 1: {
                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {
                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2080);
                        bestSellerLoading[2][1] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(2, 1, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2080);
                        bestSellerLoading[2][1] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(2);
                callback.setOption(1);

                ApiRequests.getBestSellerList(application, token, userId, 2, "MONTHLY", callback);
                break;
            }
            case 2: {
                ApiCallbacks.JsonArrayCallback callback = new ApiCallbacks.JsonArrayCallback() {
                    @Override
                    public void onComplete() {
                        EventManager.getInstance().dispatcher(2081);
                        bestSellerLoading[2][2] = false;
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (code == -4025) {

                            setBestSellerList(2, 2, new TitleContainerVO());
                        }

                        EventManager.getInstance().dispatcher(2081);
                        bestSellerLoading[2][2] = false;
                        if (code != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1006);
                        }
                    }
                };
                callback.setContentType(2);
                callback.setOption(2);

                ApiRequests.getBestSellerList(application, token, userId, 2, "STEADY", callback);
                break;
            }
        }
    }

	/**
	 * Option 0, 1 and 2 request "WEEK", "MONTHLY" and "STEADY" for content type 3 and dispatch
	 * 2212, 2213 and 2214 on both paths. Any other option sends nothing. This method only clears
	 * bestSellerLoading and never sets it.
	 */
	public void requestVideoBestSeller(int option) {
		String strToken = UserSession.getToken();
		switch (option) {
		case 0:
			ApiCallbacks.JsonArrayCallback callbacksBTS0 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2212);
					bestSellerLoading[3][0] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					// On -4025 an empty container is stored for this slot, so the slot still holds
					// a value after the failure.
					if (resultCode == -4025)
						setBestSellerList(3, 0, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2212);
					bestSellerLoading[3][0] = false;

					// Any failure other than -4025 drops all six keys, 1001 to 1006, not only the
					// key for this list.
					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			// The content type and option on the callback must match the arguments given to
			// getBestSellerList (3 and 0 here).
			callbacksBTS0.setContentType(3);
			callbacksBTS0.setOption(0);
			ApiRequests.getBestSellerList(application, strToken, UserSession.getId(),
					3, "WEEK", callbacksBTS0);
			break;
		case 1:
			ApiCallbacks.JsonArrayCallback callbacksBTS1 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2213);
					bestSellerLoading[3][1] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(3, 1, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2213);
					bestSellerLoading[3][1] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS1.setContentType(3);
			callbacksBTS1.setOption(1);
			ApiRequests.getBestSellerList(application, strToken, UserSession.getId(),
					3, "MONTHLY", callbacksBTS1);
			break;
		case 2:
			ApiCallbacks.JsonArrayCallback callbacksBTS2 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2214);
					bestSellerLoading[3][2] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(3, 2, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2214);
					bestSellerLoading[3][2] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS2.setContentType(3);
			callbacksBTS2.setOption(2);
			ApiRequests.getBestSellerList(application, strToken, UserSession.getId(),
					3, "STEADY", callbacksBTS2);
			break;
		}
	}

	/**
	 * Same as requestVideoBestSeller but for content type 4, using slots [4][0..2] and events 2312
	 * to 2314.
	 */
	public void requestMovieBestSeller(int option) {
		String strToken = UserSession.getToken();
		switch (option) {
		case 0:
			ApiCallbacks.JsonArrayCallback callbacksBTS0 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2312);
					bestSellerLoading[4][0] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(4, 0, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2312);
					bestSellerLoading[4][0] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS0.setContentType(4);
			callbacksBTS0.setOption(0);
			ApiRequests.getBestSellerList(application, strToken, UserSession.getId(),
					4, "WEEK", callbacksBTS0);
			break;
		case 1:
			ApiCallbacks.JsonArrayCallback callbacksBTS1 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2313);
					bestSellerLoading[4][1] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(4, 1, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2313);
					bestSellerLoading[4][1] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS1.setContentType(4);
			callbacksBTS1.setOption(1);
			ApiRequests.getBestSellerList(application, strToken, UserSession.getId(),
					4, "MONTHLY", callbacksBTS1);
			break;
		case 2:
			ApiCallbacks.JsonArrayCallback callbacksBTS2 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2314);
					bestSellerLoading[4][2] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(4, 2, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2314);
					bestSellerLoading[4][2] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS2.setContentType(4);
			callbacksBTS2.setOption(2);
			ApiRequests.getBestSellerList(application, strToken, UserSession.getId(),
					4, "STEADY", callbacksBTS2);
			break;
		}
	}

	/**
	 * Only one bookmark list request runs at a time, and calls made meanwhile are dropped. readAll
	 * goes to the server but is not kept for the callbacks.
	 */
	public void requestBookmarkList(final int contentType, int startIndex, final boolean order, final boolean desc,
			final boolean readAll, boolean isPush) {
		if (bookmarkListLoading)
			return;

		bookmarkListLoading = true;
		ApiCallbacks.PagedObjectCallback paged = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2016,
						((Boolean[])getObject())[2] ? 1.0F : 0.0F);
				bookmarkListLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				// On -4025 an empty list is stored only when none is cached for this order/desc
				// pair, so an existing list is kept.
				if (code == -4025) {
					if (getUserBookmarkList(contentType, ((Boolean[])getObject())[0], ((Boolean[])getObject())[1]) == null)
						setUserBookmarkList(getContentType(), ((Boolean[]) getObject())[0], ((Boolean[]) getObject())[1],
								new BookmarkListVO());
				}

				EventManager.getInstance().dispatcher(2016,
						((Boolean[])getObject())[2] ? 1.0F : 0.0F);
				bookmarkListLoading = false;
			}
		};
		paged.setContentType(contentType);
		paged.setPage(startIndex);
		// The callbacks read this array by index: [0] is order, [1] is desc, [2] is isPush. Keep
		// the order. isPush true dispatches 2016 with 1.0F, otherwise 0.0F.
		paged.setObject(new Boolean[] {order, desc, isPush});
		ApiRequests.getUserBookmarkList(application, UserSession.getToken(), UserSession.getId(), contentType,
				startIndex, order, desc, readAll, paged);
	}

	/**
	 * Sends three count requests in one call and guards them with a single flag.
	 */
	public void requestBookmarkListCount() {
		if (bookmarkCountLoading)
			return;

		bookmarkCountLoading = true;
		for (int i = 0; i < 3; i++) {
			// i=0 gives (recent=true, update=false), i=1 gives (false, true), i=2 gives (false,
			// false).
			final boolean recentCount = (i == 0), updateCount = (i == 1);

			ApiCallbacks.PagedObjectCallback paged = new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().reserveDispatcher(36, 2083, 3);
					bookmarkCountLoading = false;
				}

				@Override
				public void onError(int code, String message) {
					EventManager.getInstance().reserveDispatcher(36, 2083, 3);
					bookmarkCountLoading = false;
				}
			};
			paged.setObject(new Boolean[] {recentCount, updateCount});
			ApiRequests.getUserBookmarkListCount(application, UserSession.getToken(), UserSession.getId(),
					recentCount, updateCount, paged);
		}
	}

	public void requestNewMailbox() {
		// Skipped when logged out, so flag 256 keeps its last value.
		if (newMailboxLoading || !AppConstants.IS_LOGGED_IN)
			return;

		newMailboxLoading = true;
		ApiRequests.checkNewMailbox(application, UserSession.getToken(), UserSession.getId(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(String newMailbox) {
						// Only "Y" sets flag 256 and any other string clears it. A null response
						// and an error both leave the flag unchanged.
						if (newMailbox != null) {
							if (newMailbox.equals("Y"))
								addFlags(256);
							else
								removeFlags(256);
						}

						EventManager.getInstance().dispatcher(2052);
						newMailboxLoading = false;
					}

					@Override
					public void onError(int code, String message) {
						EventManager.getInstance().dispatcher(2052);
						newMailboxLoading = false;
					}
				});
	}

	public void requestNewNotice() {
		if (newNoticeLoading)
			return;

		newNoticeLoading = true;
		ApiRequests.checkNewNotice(application, new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete(JSONObject data) {
				// A missing "count" reads as 0 and clears flag 16. An error also clears it, unlike
				// the mailbox check.
				if (data.optInt("count") > 0)
					addFlags(16);
				else
					removeFlags(16);

				EventManager.getInstance().dispatcher(2050);
				newNoticeLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				removeFlags(16);
				EventManager.getInstance().dispatcher(2050);
				newNoticeLoading = false;
			}
		});
	}

	public void requestNewEvent() {
		if (newEventLoading)
			return;

		newEventLoading = true;
		ApiRequests.checkNewEvent(application, new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete(String newEvent) {
				if (newEvent.equals("Y"))
					addFlags(1);
				else
					removeFlags(1);

				EventManager.getInstance().dispatcher(2055);
				newEventLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				EventManager.getInstance().dispatcher(2055);
				newEventLoading = false;
			}
		});
	}

	public void requestNewGift() {
		if (!AppConstants.IS_LOGGED_IN || newGiftLoading)
			return;

		newGiftLoading = true;
		ApiRequests.checkNewGift(application, UserSession.getToken(), UserSession.getId(), useAdultContent(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(String newGift) {
						if (newGift.equals("Y"))
							addFlags(4096);
						else
							removeFlags(4096);

						EventManager.getInstance().dispatcher(2125);
						newGiftLoading = false;
					}

					@Override
					public void onError(int code, String message) {
						EventManager.getInstance().dispatcher(2125);
						newGiftLoading = false;
					}
				});
	}

	public void requestGiftList(int startIndex) {
		if (!AppConstants.IS_LOGGED_IN || giftListLoading)
			return;

		giftListLoading = true;
		ApiCallbacks.PagedObjectCallback paged = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				giftListLoading = false;
				EventManager.getInstance().dispatcher(2126);
			}

			@Override
			public void onError(int code, String message) {
				giftListLoading = false;
				// On -4025 an empty list is stored at index 0 before listeners are notified.
				if (code == -4025)
					setGiftList(0, new GiftListVO());

				EventManager.getInstance().dispatcher(2126);
			}
		};
		paged.setPage(startIndex);
		ApiRequests.getGiftList(application, UserSession.getToken(), UserSession.getId(),
				startIndex, useAdultContent(), paged);
	}

	public void requestNewGiftPopup() {
		if (!AppConstants.IS_LOGGED_IN)
			return;

		// Outside the global config no request is made, and the popup is marked as not needed.
		if (AppConfig.isGlobal()) {
			if (!giftPopupLoading) {
				giftPopupLoading = true;
				ApiRequests.needGiftPopup(application, UserSession.getToken(), UserSession.getId(),
						useAdultContent(), new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(String needPopup) {
						// A null value or anything but "Y" means no popup. An error keeps the
						// previous value.
						if (needPopup != null && needPopup.equals("Y"))
							giftPopupNeeded = true;
						else
							giftPopupNeeded = false;

						giftPopupLoading = false;
					}

					@Override
					public void onError(int code, String message) {
						giftPopupLoading = false;
					}
				});
			}
		} else {
			giftPopupNeeded = false;
			giftPopupLoading = false;
		}
	}

	public void requestEventCoinPopup() {
		if (!AppConstants.IS_LOGGED_IN || eventCoinPopupLoading)
			return;

		eventCoinPopupLoading = true;
		ApiRequests.needEventCoinPopup(application, UserSession.getToken(), UserSession.getId(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(JSONObject data) {
						if (data != null)
							eventCoinPopupNeeded = data.optBoolean("data", false);

						eventCoinPopupLoading = false;
						EventManager.getInstance().dispatcher(2140);
					}

					@Override
					public void onError(int code, String message) {
						eventCoinPopupLoading = false;
					}
				});
	}

	public void requestPurchaseLimitExceedPopup() {
		if (!AppConstants.IS_LOGGED_IN || purchaseLimitPopupLoading)
			return;

		purchaseLimitPopupLoading = true;
		ApiRequests.needPurchaseLimitExceedPopup(application, UserSession.getToken(), UserSession.getId(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(JSONObject data) {
						if (data != null)
							purchaseLimitPopupNeeded = data.optBoolean("data", false);

						purchaseLimitPopupLoading = false;
						EventManager.getInstance().dispatcher(2139);
					}

					@Override
					public void onError(int code, String message) {
						purchaseLimitPopupLoading = false;
					}
				});
	}

	/**
	 * On error the cached notice list is set to null. Request time 1000 is dropped unless the code
	 * is -4025.
	 */
	public void requestNoticeList() {
		if (noticeListLoading)
			return;

		noticeListLoading = true;
		ApiRequests.getNoticeList(application, new ApiCallbacks.ObjectCallback() {
			@Override
			public void onComplete(Object data) {
				setNoticeList((NoticeListVO)data);

				EventManager.getInstance().dispatcher(2051);
				noticeListLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				setNoticeList(null);

				EventManager.getInstance().dispatcher(2051);
				noticeListLoading = false;

				if (code != -4025)
					requestTimes.remove(1000);
			}
		});
	}

	public void requestFixedChargeMenuList() {
		if (fixedChargeMenuLoading)
			return;

		fixedChargeMenuLoading = true;
		ApiRequests.getFixedChargeMenuList(application, new ApiCallbacks.BaseCallback() {
			@Override
			public void onComplete() {
				fixedChargeMenuLoading = false;
				EventManager.getInstance().dispatcher(2103);
			}

			@Override
			public void onError(int code, String message) {
				fixedChargeMenuLoading = false;
				EventManager.getInstance().dispatcher(2103);
			}
		});
	}

	public void requestFixedChargePriceList(boolean forceReload) {
		// forceReload sends another request even while one is in flight. The flag is then cleared
		// by whichever callback arrives first.
		if (!fixedChargePriceLoading || forceReload) {
			fixedChargePriceLoading = true;
			ApiRequests.getFixedChargePriceList(application, UserSession.getToken(), UserSession.getId(),
					AppConstants.USE_ADULT_FEATURE && useAdultContent(), new ApiCallbacks.BaseCallback() {
				@Override
				public void onComplete() {
					fixedChargePriceLoading = false;
					EventManager.getInstance().dispatcher(2102);
				}

				@Override
				public void onError(int code, String message) {
					fixedChargePriceLoading = false;
					EventManager.getInstance().dispatcher(2102);
				}
			});
		}
	}

	/**
	 * Every path clears partnershipLoading and dispatches 400, so listeners always hear back and a
	 * later call can run again.
	 */
	public void requestPartnershipInfo() {
		if (partnershipLoading)
			return;

		partnershipLoading = true;
		// In the global config, info is fetched only after an availability check passes. A failed
		// or negative check stores an empty TicketVO.
		if (AppConfig.isGlobal()) {
			// the partnership info is only requested when the server reports it as available
			ApiRequests.checkPartnershipAvailable(application, "UserRec", new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject data) {
					// A null response counts as not available.
					if (data != null ? data.optBoolean("data") : false) {
						ApiRequests.receivePartnershipInfo(application, "UserRec", new ApiCallbacks.PagedObjectCallback() {
							@Override
							public void onComplete(JSONObject data) {
								// Here a null response stores null, while the non-global branch
								// stores an empty TicketVO. An error in this nested call leaves
								// partnershipInfo unchanged.
								if (data != null)
									partnershipInfo = new TicketVO(data);
								else
									partnershipInfo = null;

								partnershipLoading = false;
								EventManager.getInstance().dispatcher(400);
							}
							@Override
							public void onError(int code, String message) {
								partnershipLoading = false;
								EventManager.getInstance().dispatcher(400);
							}
						});
					} else {
						partnershipInfo = new TicketVO();

						partnershipLoading = false;
						EventManager.getInstance().dispatcher(400);
					}
				}

				@Override
				public void onError(int code, String message) {
					partnershipInfo = new TicketVO();

					partnershipLoading = false;
					EventManager.getInstance().dispatcher(400);
				}
			});
		} else {
			ApiRequests.receivePartnershipInfo(application, "UserRec", new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject data) {
					if (data != null)
						partnershipInfo = new TicketVO(data);
					else
						partnershipInfo = new TicketVO();

					partnershipLoading = false;
					EventManager.getInstance().dispatcher(400);
				}
				@Override
				public void onError(int code, String message) {
					partnershipInfo = new TicketVO();

					partnershipLoading = false;
					EventManager.getInstance().dispatcher(400);
				}
			});
		}
	}

	/**
	 * Schedule requests for user push status and push list
	 * @param forceReq - force request if true
	 */
	public void requestPushList(boolean forceReq)
	{
		// Runs at most once until a push list callback clears the flag, unless forced. Only the
		// push list callbacks clear it; the count request does not.
		if( !pushListRequested || forceReq )
		{
			pushListRequested = true;
			
			ApiRequests.getNewPushCount(application, UserSession.getToken(), UserSession.getId(), useAdultContent(), new ApiCallbacks.PagedObjectCallback() {
				
				@Override
				public void onError(int errCode , String errMessage) {
					
				}

				@Override
				public void onComplete(JSONObject json) {
					// A null response passes a count of 0 to the badge update.
					int count = 0;
					
					if( json != null ) 
					{
						count = json.optInt("data", 0);
					}
					UserSession.updateAppBadge(application, count, false);
				}
			});
			
			ApiRequests.getPushList(application, UserSession.getToken(), UserSession.getId(), useAdultContent(),  new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onError(int errCode, String errMessage) {
					// On this error code, listeners for event 2138 get it with no data, while the
					// success path sends the list.
					if( errCode == -4025 )
					{
						EventManager.getInstance().dispatcher(2138);
					}
					// Clearing the flag lets the next unforced call send the requests again.
					pushListRequested = false;
				}
				
				@Override
				public void onComplete(JSONArray jsonList) {
					ArrayList<JsonModel> data = new ArrayList<JsonModel>(); 

					PushVO item = null;
					
					if( jsonList != null )
					{
						for( int i = 0; i < jsonList.length(); i++ )
						{
							item = new PushVO(jsonList.optJSONObject(i));
							if( item != null ) data.add(item);
						}
					}
					
					// Dispatched even when the response was null, so listeners get an empty list
					// rather than nothing.
					EventManager.getInstance().dispatcher(2138, data);
					pushListRequested = false;
				}
			});
		}
	}
	
	public TicketVO getPartnershipInfo() {
		return partnershipInfo;
	}

	public void setUserData(UserStateVO userStateVO) {
		coin = userStateVO.getCoin();
		eventCoin = userStateVO.getEventCoin();
		dueUpEventCoin = userStateVO.getDueUpEventCoin();
		restrictEndTime = userStateVO.getRestrictEndTime();
		pendingKey = userStateVO.getRestrictComment();
		fixedChargeItemCount = userStateVO.getFixedChargeItemCount();
		registerDate = userStateVO.getRegisterDate();
		point = userStateVO.getPoint();
		dueUpPoint = userStateVO.getDueUpPoint();
	}

	public void setUserProfile(UserInfoVO userInfoVO) {
		// authDone is the inverse of needAuth.
		authDone = !userInfoVO.needAuth();
		authDate = userInfoVO.getAuthDate();
		pushReceivedAgree = userInfoVO.pushReceivedAgree();
		pushNightReceivedAgree = userInfoVO.pushNightReceivedAgree();
		
		setAdultAuthState(!userInfoVO.needAdultAuth(), userInfoVO.getAdultAuthDate());
		
		// A negative agreement date sets needPushAgree; zero or any positive date clears it.
		if (userInfoVO.getPushReceivedAgreeDate() < 0) 
		{
			needPushAgree = true;
		}
		else
		{
			needPushAgree = false;
		}
			
		setUseAdultContent(userInfoVO.adultContentsUse());
	}

	public void clearUserData() {
		coin = 0;
		eventCoin = 0;
		dueUpEventCoin = 0;
		restrictEndTime = 0;
		pendingKey = "";
		fixedChargeItemCount =0;
		// registerDate is reset to -1 while the counters go to 0. getRestrictionComment returns an
		// empty string, not null, after a clear. Auth, adult and push agreement flags are left as
		// they were.
		registerDate = -1;
		needPushAgree = false;
		
		point = 0;
		dueUpPoint = 0;
	}
	
	public void setAuthState(boolean authState, long authDate) {
		authDone = authState;
		this.authDate = authDate;
	}
	
	public void setAdultAuthState(boolean authState, long authDate)
	{
		adultAuthDone = authState;
		adultAuthDate = authDate;
	}
	
	/**
	 * Whether adult images may be shown
	 */
	public boolean showAdultImage()
	{
		// Images need the feature flag, the user's adult setting and finished adult auth;
		// useAdultContent checks only the first two.
		return AppConstants.USE_ADULT_FEATURE && adultEnabled && adultAuthDone;
	}
	
	public boolean useAdultContent()
	{
		return AppConstants.USE_ADULT_FEATURE? adultEnabled : false; 
	}

	public void setUseAdultContent(boolean use)
	{
		// When the feature is off, the value is ignored and adultEnabled keeps its current value.
		if( AppConstants.USE_ADULT_FEATURE ) adultEnabled = use;
	}
	
	public long getCoin() {
		return coin;
	}

	public long getEventCoin() {
		return eventCoin;
	}
	
	public long getDueUpEventCoin() {
		return dueUpEventCoin;
	}

	public long getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public long getDueUpPoint() {
		return dueUpPoint;
	}

	public int getFixedChargeItemUsingCount() {
		return fixedChargeItemCount;
	}

	public long getRegisterDate() {
		return registerDate;
	}

	public boolean isPushAllowed() {
		// When not logged in this is always true, whatever is stored. When logged in, a missing
		// key counts as allowed.
		if (AppConstants.IS_LOGGED_IN) {
			boolean push = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN).getBoolean("allow_push", true);
			return push;
		} else {
			return true;
		}
	}

	public void setPushAllowed(boolean allow) {
		// Written even when not logged in, but isPushAllowed reads it only while logged in.
		PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN).setBoolean("allow_push", allow).save();
	}

	public long getRestrictionEndTime() {
		return restrictEndTime;
	}

	public String getRestrictionComment() {
		return pendingKey;
	}

	public void setEventPageDataForPage(String page, EventPageListVO data) {
		eventPageData.put(page, data);
	}

	public EventPageListVO getEventPageDataForPage(String page) {
		return eventPageData.get(page);
	}

	public FixedChargePriceVO getFixedChargeItemById(int id) {
		// Linear scan where the first item with a matching id wins. Returns null when there is no
		// container, no list or no match.
		if (null == fixedChargeItems) {
			return null;
		}
		
		ArrayList<FixedChargePriceVO> temp = fixedChargeItems.getListAll();
		if (null != temp) {
			Iterator<FixedChargePriceVO> iterator = temp.iterator();
			
			while (iterator.hasNext()) {
				FixedChargePriceVO item = iterator.next();
				
				if (item.getItemId() == id) {
					return item;
				}
			}
		}
		
		return null;
	}

	/**
	 * Returns the cached device id
	 */
	public String getDeviceUUID()
	{
		return deviceUuid;
	}
	
	public String getDeviceAFID()
	{
		return advertisingId;
	}

	public void setFixedChargeCategoryList(int platformId, CategoryItemContainerVO categoryList) {
		// A null list is ignored, so an earlier list for the platform stays cached.
		if (categoryList != null) {
			fixedChargeCategories.put(platformId, categoryList);
		}
	}

	public CategoryItemContainerVO getFixedChargeCategoryList(int platformId) {
		return fixedChargeCategories.containsKey(platformId) ? fixedChargeCategories.get(platformId) : null;
	}
	@SuppressWarnings("unchecked")
	public void initFixedChargeGenreData(int platformId, boolean isRentalDue, ArrayList<String> genres,
			ArrayList<Integer> genreId_list) {
		int isRDue;
		
		Integer temp = new Integer(platformId);
		
		if (true == isRentalDue) {
			isRDue = 0;
		} else {
			isRDue = 1;
		}
		
		HashMap<String, ArrayList<TitleListPage>[][]> genreMap = fixedChargeGenreMap.get(temp);
		
		if (null == genreMap) {
			genreMap = new HashMap<String, ArrayList<TitleListPage>[][]>();
			fixedChargeGenreMap.put(temp, genreMap);
		}

		// genres and genreId_list are paired by index. The loop runs over genreId_list, so genres
		// must be at least as long.
		for(int i = 0; i < genreId_list.size(); i++) {
			String genre = genres.get(i);
			int genreId = genreId_list.get(i);
			if (!genreMap.containsKey(genre)) {
				// Each genre gets a 2x3 array. The first index is 0 for rental-due and 1
				// otherwise; the second is the sort index from UserSession.getSortModeIndex.
				genreMap.put(genre, new ArrayList[2][3]);
			}
			
			ArrayList<TitleListPage>[][] genreArray = genreMap.get(genre);
			
			if (null != genreArray) {
				boolean found = false;
				
				// Only column 0 is checked for duplicates, because all three sort columns always
				// receive the same entries together below.
				if (null != genreArray[isRDue][0]) {
					for(TitleListPage item : genreArray[isRDue][0]) {
						if (item.id == genreId
								&& item.category.equals(genre)) {
							// found duplicate
							found = true;
							break;
						}
					}
					
				}
				
				if (!found) {
					if (null == genreArray[isRDue][0]) genreArray[isRDue][0] = new ArrayList<TitleListPage>();
					if (null == genreArray[isRDue][1]) genreArray[isRDue][1] = new ArrayList<TitleListPage>();
					if (null == genreArray[isRDue][2]) genreArray[isRDue][2] = new ArrayList<TitleListPage>();
					
					// Placeholders have startIndex and totalCount -1 and a null list until a page
					// is stored by setFixedChargeGenreData.
					genreArray[isRDue][0].add(new TitleListPage(genreId, genre, -1, -1, null));
					genreArray[isRDue][1].add(new TitleListPage(genreId, genre, -1, -1, null));
					genreArray[isRDue][2].add(new TitleListPage(genreId, genre, -1, -1, null));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void initFixedChargeRecommendGenreData(int platformId, int sort, ArrayList<Integer> codeList, ArrayList<String> cateList) {
		int sortIndex = UserSession.getSortModeIndex(sort);
		
		HashMap<Integer, ArrayList<TitleListPage>> map = cacheMapArray[sortIndex];
		
		if (!map.containsKey(platformId)) {
			map.put(platformId, new ArrayList<TitleListPage>());
		}
		
		for (int i = 0 ; i < codeList.size(); i++) {
			Integer code = codeList.get(i);
			String category = cateList.get(i);
			ArrayList<TitleListPage> list = map.get(platformId);
			
			boolean found = false;
			for (TitleListPage item : list) {
				if (item.id == code
						&& item.category.equals(category)) {
					// found duplicate
					found = true;
					break;
				}
			}
			
			if (!found) {
				list.add(new TitleListPage(code, category, -1, -1, null));
			}
		}
	}

	public void setFixedChargeRecommendGenreData(int platformId, int categoryId, String category, int slot, int amount, int count,
			ArrayList<TitleVO> titles) {
		int sortIndex = UserSession.getSortModeIndex(slot);
		
		// Pages for a platform or category that was not first set up by
		// initFixedChargeRecommendGenreData are dropped without notice.
		if (cacheMapArray[sortIndex].containsKey(new Integer(platformId))) {
			ArrayList<TitleListPage> temp = cacheMapArray[sortIndex].get(new Integer(platformId));
			
			for (TitleListPage item : temp) {
				if (item.id == categoryId
						&& item.category.equals(category)) {
					// This merge rule repeats in every set method below. A null list takes the
					// page as is. Otherwise titles are appended only when amount is beyond the
					// stored startIndex, so a repeated or older page is dropped. Example:
					// startIndex 20, amount 20 is ignored; amount 40 is appended and startIndex
					// becomes 40.
					if (item.list == null) {
						item.list = titles;
						item.startIndex = amount;
						item.totalCount = count;
					} else if (amount > item.startIndex) {
						item.list.addAll(titles);
						item.startIndex = amount;
						item.totalCount = count;
					}
					break;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void setFixedChargeGenreData(int platformId, String tag, int categoryId, int amount, int count, boolean isRental, int slot,
			ArrayList<TitleVO> titles) {
		int type;
		if (isRental) {
			type = 0;
		} else {
			type = 1;
		}
		
		int sortIndex = UserSession.getSortModeIndex(slot);

		if (fixedChargeGenreMap.containsKey(new Integer(platformId))) {
			HashMap<String, ArrayList<TitleListPage>[][]> temp = fixedChargeGenreMap.get(new Integer(platformId));

			if (temp != null && temp.containsKey(tag)) {
				ArrayList<TitleListPage>[][] array = temp.get(tag);

				if (null != array) {
					// Expects initFixedChargeGenreData to have run for this tag and rental flag,
					// so the sort column holds a list.
					for (TitleListPage item : array[type][sortIndex]) {
						if (item.id == categoryId) {
							if (item.list == null) {
								item.list = titles;
								item.startIndex = amount;
								item.totalCount = count;
							} else if (amount > item.startIndex) {
								item.list.addAll(titles);
								item.startIndex = amount;
								item.totalCount = count;
							}
							break;
						}
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void initRecommendGenreData(int slotId, int slot, ArrayList<Integer> codeList, ArrayList<String> cateList) {
		int sortIndex = UserSession.getSortModeIndex(slot);
		if (null == categoryLists[sortIndex][slotId]) {
			categoryLists[sortIndex][slotId] = new ArrayList<TitleListPage>();
		}
		
		for (int i = 0 ; i < codeList.size(); i++) {
			Integer code = codeList.get(i);
			String category = cateList.get(i);

			boolean found = false;
			for (TitleListPage item : categoryLists[sortIndex][slotId]) {
				if (item.id == code
						&& item.category.equals(category)) {
					// found duplicate
					found = true;
					break;
				}
			}
			
			if (!found) {
				categoryLists[sortIndex][slotId].add(new TitleListPage(code, category, -1, -1, null));
			}
		}
	}

	public void setRecommendGenreData(int slotId, int categoryId, String category, int slot, int amount, int count,
			ArrayList<TitleVO> titles) {
		int sortIndex = UserSession.getSortModeIndex(slot);
		
		if (categoryLists[sortIndex][slotId] != null) {
			for (TitleListPage item : categoryLists[sortIndex][slotId]) {
				if (item.id != categoryId
						|| !item.category.equals(category))
					continue;
				
				if (item.list == null) {
					item.list = titles;
					item.startIndex = amount;
					item.totalCount = count;
				} else if (amount > item.startIndex) {
					item.list.addAll(titles);
					item.startIndex = amount;
					item.totalCount = count;
				}
	
				break;
			}
		}
	}

	public void setSingleGenreData(int categoryId, String category, int slot, int amount, int count, ArrayList<TitleVO> titles) {
		int sortIndex = UserSession.getSortModeIndex(slot);
		
		// amount 1 always starts this sort slot over, even for a different category. Later pages
		// merge only when both id and category match the stored page.
		if (amount == 1) {
			singleGenreData[sortIndex] = new TitleListPage(categoryId, category, amount, count, titles);
		} else {
			if (singleGenreData[sortIndex] != null) {
				if (singleGenreData[sortIndex].id == categoryId
						&& singleGenreData[sortIndex].category.equals(category)) {
					if (singleGenreData[sortIndex].list == null) {
						singleGenreData[sortIndex].list = titles;
						singleGenreData[sortIndex].startIndex = amount;
						singleGenreData[sortIndex].totalCount = count;
					} else if (amount > singleGenreData[sortIndex].startIndex) {
						singleGenreData[sortIndex].list.addAll(titles);
						singleGenreData[sortIndex].startIndex = amount;
						singleGenreData[sortIndex].totalCount = count;
					}
				}
			}
		}
	}

	public void setFixedChargeSingleGenreData(int categoryId, String category, int amount, int count, boolean isRental, int slot,
			ArrayList<TitleVO> titles) {
		int type;
		
		if (isRental) {
			type = 0;
		} else {
			type = 1;
		}
		
		int sortIndex = UserSession.getSortModeIndex(slot);
		
		if (amount == 1) {
			// Later pages for this type and sort slot expect a first page (amount 1) to have been
			// stored here already.
			cachedListCaches[type][sortIndex] = new TitleListPage(categoryId, category, amount, count, titles);
		} else {
			if (cachedListCaches[type][sortIndex].id == categoryId
					&& cachedListCaches[type][sortIndex].category.equals(category)) {
				if (cachedListCaches[type][sortIndex].list == null) {
					cachedListCaches[type][sortIndex].list = titles;
					cachedListCaches[type][sortIndex].startIndex = amount;
					cachedListCaches[type][sortIndex].totalCount = count;
				} else if (amount > cachedListCaches[type][sortIndex].startIndex) {
					cachedListCaches[type][sortIndex].list.addAll(titles);
					cachedListCaches[type][sortIndex].startIndex = amount;
					cachedListCaches[type][sortIndex].totalCount = count;
				}
			}
		}
	}

	public TitleListPage getSingleGenreData(int slot) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		return singleGenreData[sortIndex];
	}

	public TitleListPage getFixedChargeSingleGenreData(boolean isRentalDue, int slot) {
		int type;
		if (isRentalDue) {
			type = 0;
		} else {
			type = 1;
		}

		int sortIndex = UserSession.getSortModeIndex(slot);

		return cachedListCaches[type][sortIndex];
	}

	public ArrayList<TitleListPage> getRecommendGenreData(int slotId, int slot) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		return categoryLists[sortIndex][slotId];
	}

	/**
	 * The key looked up is the platform id used by initFixedChargeRecommendGenreData and
	 * setFixedChargeRecommendGenreData.
	 */
	public ArrayList<TitleListPage> getFixedChargeRecommendGenreData(int categoryId, int slot) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		return cacheMapArray[sortIndex].get(categoryId);
	}

	// get rental or due up data for one category from one platform
	// tag - genre name
	// isDue - rental or due up
	public ArrayList<TitleListPage> getFixedChargeGenreData(int platformId, String tag, boolean isDue, int slot) {
		int type;
		
		if (isDue) {
			type = 0;
		} else {
			type = 1;
		}

		int sortIndex = UserSession.getSortModeIndex(slot);

		HashMap<String, ArrayList<TitleListPage>[][]> genreMap = fixedChargeGenreMap.get(new Integer(platformId));
		
		if (null != genreMap) {
			ArrayList<TitleListPage>[][] lists = genreMap.get(tag);
			
			if (null != lists) {
				return lists[type][sortIndex];
			}
		}
		
		return null;
	}

	@SuppressWarnings("unchecked")
	public void initAdultRecommendGenreData(ArrayList<Integer> codeList, ArrayList<String> cateList,
			int slot) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		// The same category list is added to all six pages of this sort slot. Each page removes
		// its own duplicates.
		for(int page = 0; page < 6; page++) {
			if (null == adultRecommendLists[sortIndex][page]) {
				adultRecommendLists[sortIndex][page] = new ArrayList<TitleListPage>();
			}
	
			for (int i = 0 ; i < codeList.size(); i++) {
				Integer code = codeList.get(i);
				String category = cateList.get(i);

				boolean found = false;
				for (TitleListPage item : adultRecommendLists[sortIndex][page]) {
					if (item.id == code
							&& item.category.equals(category)) {
						// found duplicate
						found = true;
						break;
					}
				}
				
				if (!found) {
					adultRecommendLists[sortIndex][page].add(new TitleListPage(code, category, -1, -1, null));
				}
			}
		}
	}

	public void setAdultRecommendGenreData(int page, int categoryId, String category, int amount, int count, int slot,
			ArrayList<TitleVO> titles) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		if (adultRecommendLists[sortIndex][page] != null) {
			for (TitleListPage item : adultRecommendLists[sortIndex][page]) {
				if (item.id == categoryId
						&& item.category.equals(category)) {
					if (item.list == null) {
						item.list = titles;
						item.startIndex = amount;
						item.totalCount = count;
					} else if (amount > item.startIndex) {
						item.list.addAll(titles);
						item.startIndex = amount;
						item.totalCount = count;
					}
					
					break;
				}
			}
		}
	}

	public ArrayList<TitleListPage> getAdultRecommendGenreData(int page, int slot) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		return adultRecommendLists[sortIndex][page];
	}

	@SuppressWarnings("unchecked")
	public void initKidsRecommendGenreData(ArrayList<Integer> codeList, ArrayList<String> cateList,
			int slot) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		for(int page = 0; page < 6; page++) {
			if (null == episodeTasksB[sortIndex][page]) {
				episodeTasksB[sortIndex][page] = new ArrayList<TitleListPage>();
			}
	
			for (int i = 0 ; i < codeList.size(); i++) {
				Integer code = codeList.get(i);
				String category = cateList.get(i);

				boolean found = false;
				for (TitleListPage item : episodeTasksB[sortIndex][page]) {
					if (item.id == code
							&& item.category.equals(category)) {
						// found duplicate
						found = true;
						break;
					}
				}
				
				if (!found) {
					episodeTasksB[sortIndex][page].add(new TitleListPage(code, category, -1, -1, null));
				}
			}
		}
	}

	public void setKidsRecommendGenreData(int page, int categoryId, String category, int amount, int count, int slot,
			ArrayList<TitleVO> titles) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		if (episodeTasksB[sortIndex][page] != null) {
			for (TitleListPage item : episodeTasksB[sortIndex][page]) {
				if (item.id != categoryId
						|| !item.category.equals(category))
					continue;
				
				if (item.list == null) {
					item.list = titles;
					item.startIndex = amount;
					item.totalCount = count;
				} else if (amount > item.startIndex) {
					item.list.addAll(titles);
					item.startIndex = amount;
					item.totalCount = count;
				}
	
				break;
			}
		}
	}

	public ArrayList<TitleListPage> getKidsRecommendGenreData(int page, int slot) {
		int sortIndex = UserSession.getSortModeIndex(slot);

		return episodeTasksB[sortIndex][page];
	}

	public void initSingleAdultGenreData(int code, String title) {
		// Overwrites every cell of the 3x6 grid with a fresh placeholder, dropping any pages
		// already loaded.
		for(int page = 0; page < 3; page++) {
			for(int slot = 0; slot < 6; slot++) {
				adultGenreData[page][slot] = new TitleListPage(code, title, -1, -1, null);
			}
		}
	}
	
	public void initSingleKidsGenreData(int code, String title) {
		for(int page = 0; page < 3; page++) {
			for(int slot = 0; slot < 6; slot++) {
				singleKidsGenreData[page][slot] = new TitleListPage(code, title, -1, -1, null);
			}
		}
	}
	
	public void clearFixedChargeSingleGenreData() {
		// After this reset, initFixedChargeSingleGenreData fills the slots again and returns
		// false.
		cachedListCaches = new TitleListPage[2][3];
	}
	
	public boolean initFixedChargeSingleGenreData(boolean isRentalDue, int code, String title) {
		int type;
		
		if (isRentalDue) {
			type = 0;
		} else {
			type = 1;
		}
			
		// Fills the three sort slots of this type in order and returns true at the first slot that
		// already holds a page, keeping any slots filled before it. It returns false only when all
		// three slots were empty and are now filled.
		for(int i = 0; i < 3; i++) {
			if (null != cachedListCaches[type][i]) {
				// already cached
				return true;
			} else {
				cachedListCaches[type][i] = new TitleListPage(code, title, -1, -1, null);
			}
		}
		
		return false;
	}
	
	/*
	 * genre's all titles data setter & getter
	 */
	public void setSingleAdultGenreData(int index, int id, String category, int startIndex, int totalCount, int sortType, ArrayList<TitleVO> list) {
		
		// Maps the raw sort type to the first array index, so callers pass the sort type, not the
		// index.
		int sortTypeIndex = UserSession.getSortModeIndex(sortType);
		// A response is stored only if the slot still holds the same genre id and category, so a
		// reply for a genre that has since been replaced is dropped. A null category in the slot
		// throws here.
		if ( ( adultGenreData[sortTypeIndex][index].id == id ) && (adultGenreData[sortTypeIndex][index].category.equals(category)) ) {
			// The first page fills the empty slot. A later page is appended only when its
			// startIndex is beyond the stored one, so a repeated or older page is ignored.
			// Example: with stored startIndex 20, an incoming 20 is dropped and an incoming 40 is
			// appended.
			if ( adultGenreData[sortTypeIndex][index].list == null ) {
				adultGenreData[sortTypeIndex][index].list 		= list;
				adultGenreData[sortTypeIndex][index].startIndex = startIndex;
				adultGenreData[sortTypeIndex][index].totalCount = totalCount;
			} else if ( startIndex > adultGenreData[sortTypeIndex][index].startIndex ) {
				adultGenreData[sortTypeIndex][index].list.addAll(list);
				adultGenreData[sortTypeIndex][index].startIndex = startIndex;
				adultGenreData[sortTypeIndex][index].totalCount = totalCount;
			}
		}
	}
	
	public TitleListPage getSingleAdultGenreData(int index, int sortType) {
		
		return adultGenreData[UserSession.getSortModeIndex(sortType)][index];
	}
	
	/*
	 * genre's all titles data setter & getter
	 */
	public void setSingleKidsGenreData(int index, int id, String category, int startIndex, int totalCount, int sortType, ArrayList<TitleVO> list) {
		
		int sortTypeIndex = UserSession.getSortModeIndex(sortType);
		// Same rules as the adult setter: match id and category, then set the first page or append
		// a later one.
		if ( ( singleKidsGenreData[sortTypeIndex][index].id == id ) && ( singleKidsGenreData[sortTypeIndex][index].category.equals(category) ) ) {
			if ( singleKidsGenreData[sortTypeIndex][index].list == null ) {
				singleKidsGenreData[sortTypeIndex][index].list 		= list;
				singleKidsGenreData[sortTypeIndex][index].startIndex 	= startIndex;
				singleKidsGenreData[sortTypeIndex][index].totalCount 	= totalCount;
			} else if ( startIndex > singleKidsGenreData[sortTypeIndex][index].startIndex ) {
				singleKidsGenreData[sortTypeIndex][index].list.addAll(list);
				singleKidsGenreData[sortTypeIndex][index].startIndex 	= startIndex;
				singleKidsGenreData[sortTypeIndex][index].totalCount 	= totalCount;
			}
		}
	}
	
	public TitleListPage getSingleKidsGenreData(int index, int sortType) {
		
		return singleKidsGenreData[UserSession.getSortModeIndex(sortType)][index];
	}
	
	/*
	 * request genre title async
	 */
	public boolean requestTitleForGenre(final int type, int page, final int option, final boolean viewType,
										final ArrayList<String> categoryList, final ArrayList<Integer> dataList) {

		// Returns false on null or empty input, and when a batch for this sort and type is still
		// outstanding.
		boolean result = false;
		if (dataList == null || dataList.size()<=0 || categoryList == null || categoryList.size()<=0)
			return result;
		
		int sortType = UserSession.getSortModeIndex(option);
		// categoryList is read with the same index as dataList, so it must be at least as long.
		if (counters[sortType][type] <=0 ) {
			result = true;
			final int count = dataList.size();
			// Every callback decrements this on completion or on error. The next batch for this
			// sort and type can start once all of them have returned.
			counters[sortType][type] = count;
			// Slots are initialised before any request is sent, so each response finds a genre id
			// and category to match against.
			initRecommendGenreData(type, option, dataList, categoryList);
			for (int i = 0; i < dataList.size(); ++i) {
				final Integer id = dataList.get(i);
				ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(JSONObject jsonObj) {
						
						Object[] data = (Object[]) getObject();
						int genreId 	= (Integer) data[0];
						String category = (String) data[1];
						int type = getContentType();
						
						if (jsonObj.has("list")) {
							JSONArray list = jsonObj.optJSONArray("list");
							if (list != null) {
								int startIndex = jsonObj.optInt("startIndex");
								int totalCount = jsonObj.optInt("totalItemCount");
								ArrayList<TitleVO> titleList = new ArrayList<TitleVO>();
								for (int i = 0; i < list.length(); ++i) {
									JSONObject item = list.optJSONObject(i);
									if (item != null) {
										TitleVO vo = new TitleVO(item);
										if (vo != null )
											titleList.add(vo);
									}
								}
								setRecommendGenreData(type, genreId, category, getOption(), startIndex, totalCount, titleList);
							}
						}
						
						// event id and dispatcher tag per content type
						int eventType = -1;
						int tag = -1;
						// Content types 1 and 2 share tag 310. Any other type stores its data but
						// reserves no event.
						switch (type) {
						case 0:
							eventType = 2020;
							tag = 300;
							break;
						case 1:
							eventType = 2021;
							tag = 310;
							break;
						case 2:
							eventType = 2022;
							tag = 310;
							break;
						case 3:
							eventType = 2205;
							tag = 330;
							break;
						case 4:
							eventType = 2305;
							tag = 340;
							break;
						case 7:
							eventType = 2409;
							tag = 350;
							break;
						default:
							break;
						}
						if (eventType >= 0) {
							// Every callback of the batch reserves under the same tag and passes
							// the batch size count.
							EventManager.getInstance().reserveDispatcher(tag, eventType, count, 
											new Integer[]{ genreId, getPage() } );
						}
						counters[sortType][type]--;
					}
					@Override
					public void onError(int errType, String errMsg) {
						Object[] data = (Object[]) getObject();
						
						int genreId = (Integer) data[0];
						String category = (String) data[1];

						// A -4025 error is stored as an empty page (startIndex 1, total 0), so the
						// slot reads as loaded with no titles. The batch still counts down.
						if ( errType == -4025 ) {
							setRecommendGenreData(getContentType(), genreId, category, getOption(), 1, 0, new ArrayList<TitleVO>());
						}
						
						// Any other error clears the tag's reserved dispatch and removes the
						// stored request time for that content type.
						if (errType != -4025) {
							switch (getContentType()) {
							case 0:
								EventManager.getInstance().clearReserveDispatcher(300);
								requestTimes.remove(1022);
								break;
							case 1:
								EventManager.getInstance().clearReserveDispatcher(310);
								requestTimes.remove(1023);
								break;
							case 2:
								EventManager.getInstance().clearReserveDispatcher(310);
								requestTimes.remove(1024);
								break;
							case 3:
								EventManager.getInstance().clearReserveDispatcher(330);
								requestTimes.remove(1032);
								break;
							case 4:
								EventManager.getInstance().clearReserveDispatcher(340);
								requestTimes.remove(1039);
								break;
							case 7:
								EventManager.getInstance().clearReserveDispatcher(350);
								requestTimes.remove(1051);
								break;
							default:
								break;
							}
						}
						counters[sortType][getContentType()]--;
					}
				};
				callback.setOption(option);
				callback.setPage(page);
				callback.setContentType(type);
				callback.setObject(new Object[]{id, categoryList.get(i)});
				ApiRequests.getGenreTitleList(application, type, categoryList.get(i), id, page, option, viewType, callback);
			}
		}
		return result;
	}
	
	/**
	 * Starts one batch for each sort option 0, 1 and 6. Returns false if any of the three was
	 * still busy, though the others are still sent.
	 */
	public boolean requestTitleForGenreAllSortType(final int type, int page, final boolean viewType,
			final ArrayList<String> categoryList, final ArrayList<Integer> dataList) {
		
		boolean result = false;
		if (dataList == null || dataList.size()<=0 || categoryList == null || categoryList.size()<=0)
			return result;
		result = true;
		
		for(int optionType = 0; optionType < 3; optionType++){
			
			int option;
			if(optionType == 0){
				option = 0;
			}
			else if (optionType == 1){
				option = 1;
			}else{
				option = 6;
			}
			final int sortType = UserSession.getSortModeIndex(option);
			if (counters[sortType][type] <= 0) {
				final int count = dataList.size();
				counters[sortType][type] = count;
				final int sortTypeIndex = sortType;
				initRecommendGenreData(type, option, dataList, categoryList);
				
				for (int i = 0; i < dataList.size(); ++i) {
					final Integer id = dataList.get(i);
					ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject jsonObj) {

							Object[] data = (Object[]) getObject();

							int genreId = (Integer) data[0];
							String category = (String) data[1];
							int type = getContentType();

							if (jsonObj.has("list")) {
								JSONArray list = jsonObj.optJSONArray("list");
								if (list != null) {
									int startIndex = jsonObj.optInt("startIndex");
									int totalCount = jsonObj.optInt("totalItemCount");
									ArrayList<TitleVO> titleList = new ArrayList<TitleVO>();
									for (int i = 0; i < list.length(); ++i) {
										JSONObject item = list.optJSONObject(i);
										if (item != null) {
											TitleVO vo = new TitleVO(item);
											if (vo != null)
												titleList.add(vo);
										}
									}
									setRecommendGenreData(type, genreId, category, getOption(), startIndex, totalCount, titleList);
								}
							}

							// event id and per-sort dispatcher tag per content type
							int eventType = -1;
							int tag = -1;
							switch (type) {
							case 0:
								eventType = 2020;
								// The tag is offset by the sort index plus one, so each sort
								// option reserves under its own tag, apart from the base tag used
								// by requestTitleForGenre. Example: content type 3 with sort index
								// 2 gives 333.
								tag = sortTypeIndex + 300 + 1;
								break;
							case 1:
								eventType = 2021;
								tag = sortTypeIndex + 310 + 1;
								break;
							case 2:
								eventType = 2022;
								tag = sortTypeIndex + 310 + 1;
								break;
							case 3:
								eventType = 2205;
								tag = sortTypeIndex + 330 + 1;
								break;
							case 4:
								eventType = 2305;
								tag = sortTypeIndex + 340 + 1;
								break;
							case 7:
								eventType = 2409;
								tag = sortTypeIndex + 350 + 1;
								break;
							default:
								break;
							}
							if (eventType >= 0) {
								EventManager.getInstance().reserveDispatcher(tag, eventType, count, 
										new Integer[]{ genreId, getPage() , getOption()} );
							}
							counters[sortTypeIndex][type]--;
						}
						@Override
						public void onError(int errType, String errMsg) {
							Object[] data = (Object[]) getObject();

							int genreId = (Integer) data[0];
							String category = (String) data[1];

							if ( errType == -4025 ) {
								setRecommendGenreData(getContentType(), genreId, category, getOption(), 1, 0, new ArrayList<TitleVO>());
							}

							if (errType != -4025) {
								switch (getContentType()) {
								case 0:
									EventManager.getInstance().clearReserveDispatcher(
											sortTypeIndex + 300 + 1);
									requestTimes.remove(1022);
									break;
								case 1:
									EventManager.getInstance().clearReserveDispatcher(
											sortTypeIndex + 310 + 1);
									requestTimes.remove(1023);
									break;
								case 2:
									EventManager.getInstance().clearReserveDispatcher(
											sortTypeIndex + 310 + 1);
									requestTimes.remove(1024);
									break;
								case 3:
									EventManager.getInstance().clearReserveDispatcher(
											sortTypeIndex + 330 + 1);
									requestTimes.remove(1032);
									break;
								case 4:
									EventManager.getInstance().clearReserveDispatcher(
											sortTypeIndex + 340 + 1);
									requestTimes.remove(1039);
									break;
								case 7:
									EventManager.getInstance().clearReserveDispatcher(
											sortTypeIndex + 350 + 1);
									requestTimes.remove(1051);
									break;
								default:
									break;
								}
							}
							counters[sortType][getContentType()]--;
						}
					};
					callback.setOption(option);
					callback.setPage(page);
					callback.setContentType(type);
					callback.setObject(new Object[]{id, categoryList.get(i)});
					ApiRequests.getGenreTitleList(application, type, categoryList.get(i), id, page, option, viewType, callback);
				}
			}
			else{
				result = false;
			}
		}
		return result;
	}
	
	public boolean requestSingleTitleForGenre(final int type, int page, final String category, int id, final int option, boolean viewType) {
		
		boolean result = false;
		if (id < 0 || category == null)
			return result;
		
		final int sortType = UserSession.getSortModeIndex(option);
		// Only one single-genre request per sort index runs at a time. The flag is cleared on both
		// completion and error.
		if (!singleGenreBusy[sortType]) {
			singleGenreBusy[sortType] = true;
			
			ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject jsonObj) {

					Object[] data = (Object[]) getObject();
					
					int id 		= (Integer) data[0];
					String category = (String) data[1];
					
					if (jsonObj.has("list")) {
						int startIndex	= jsonObj.optInt("startIndex");
						int totalCount 	= jsonObj.optInt("totalItemCount");
						JSONArray list 	= jsonObj.optJSONArray("list");
						
						if (list != null) {
							ArrayList<TitleVO> titleList = new ArrayList<TitleVO>();
							for(int i = 0; i<list.length(); i++) {
								JSONObject item = list.optJSONObject(i);
								if (null != item) {
									TitleVO vo = new TitleVO(item);
									if (vo != null )
										titleList.add(vo);
								}
							}
							setSingleGenreData(id, category, getOption(), startIndex, totalCount, titleList);
						}
					}
					
					// Sent on success whether or not a list was parsed, and again on the error
					// path below, so listeners always learn that the request ended.
					int eventType = 2084;
					ArrayList<Object> list = new ArrayList<Object>();
					list.add(new Integer[]{ id, getPage() });
					EventManager.getInstance().dispatcher(eventType, null, list);
					
					singleGenreBusy[sortType] = false;
				}
				@Override
				public void onError(int errType, String errMsg) {
					Object[] data = (Object[]) getObject();
					
					int id 		= (Integer) data[0];
					String category = (String) data[1];

					if ( errType == -4025 ) {
						setSingleGenreData(id, category, getOption(), 1, 0, new ArrayList<TitleVO>());
					}

					int eventType = 2084;
					ArrayList<Object> list = new ArrayList<Object>();
					list.add(new Integer[]{ id, getPage() });
					EventManager.getInstance().dispatcher(eventType, null, list);

					singleGenreBusy[sortType] = false;
				}
			};
			callback.setOption(option);
			callback.setPage(page);
			// No content type is set on this callback. The payload is the genre id and category.
			callback.setObject(new Object[]{new Integer(id), category});

			ApiRequests.getGenreTitleList(application, type, category, id, page, option, viewType, callback);

			result = true;
		}
		return result;
	}
	
	/*
	 * adult title count async
	 */
	public void requestAdultTitleCountForGenre(final boolean viewType, final ArrayList<String> categoryList, final ArrayList<Integer> dataList) {
		// Skipped while a previous count batch is pending. Each of the count callbacks decrements
		// the counter on completion or on error.
		if (dataList != null && dataList.size() > 0 && pendingAdultTitleCount <= 0) {
			final int count = dataList.size();
			pendingAdultTitleCount = count;
			for (int i = 0; i<count; i++) {
				final int index = i;
				final int id = dataList.get(index);
				ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete() {
						pendingAdultTitleCount--;
						// Every callback reserves tag 31, event 2092, with the batch size and its
						// own payload.
						EventManager.getInstance().reserveDispatcher(31, 2092, 
								count, getObject());
					}
					
					@Override
					public void onError(int errType, String errMsg) {
						pendingAdultTitleCount--;
						EventManager.getInstance().reserveDispatcher(31, 2092, 
								count, getObject());
					}
				};
				callback.setOption(id);
				ArrayList<String> categoryChildList = new ArrayList<String>();
				categoryChildList.add(categoryList.get(index));
				// The payload holds the full id and category lists plus a one-element list with
				// this genre's category. categoryList must be at least as long as dataList.
				callback.setObject(new ArrayList[]{dataList, categoryList, categoryChildList});
				
				ApiRequests.getTitleCountForGenre(application, true, id, viewType, callback);
			}
		}
	}
	
	/*
	 * kids title count async
	 */
	public void requestKidsTitleCountForGenre(final ArrayList<String> categoryList, final ArrayList<Integer> dataList) {
		// Skipped while a previous kids count batch is pending. Each callback decrements the
		// counter on completion or on error.
		if (dataList != null && dataList.size() > 0 && pendingKidsTitleCount <= 0) {
			final int count = dataList.size();
			
			pendingKidsTitleCount = count;
			for (int i = 0; i<count; i++) {
				final int index = i;
				final int id = dataList.get(index);
				ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
					
					@Override
					public void onComplete() {
						pendingKidsTitleCount--;
						// Every callback reserves tag 51, event 2410, with the batch size and its
						// own payload.
						EventManager.getInstance().reserveDispatcher(51, 2410, 
								count, getObject());
					}
					
					@Override
					public void onError(int errType, String errMsg) {
						pendingKidsTitleCount--;
						EventManager.getInstance().reserveDispatcher(51, 2410, 
								count, getObject());
					}
				};
				callback.setOption(id);
				
				ArrayList<String> list = new ArrayList<String>();
				list.add(categoryList.get(index));
				callback.setObject(new ArrayList[]{dataList, categoryList, list});
				ApiRequests.getKidsTitleCountForGenre(application, id, callback);
			}
		}
	}
	/*
	 * request adult genre title async
	 */
	public boolean requestAdultTitleForGenre(final int type, int page, boolean viewType, final ArrayList<String> codes, final ArrayList<Integer> ids) {
		
		boolean result = false;
		if (ids != null && ids.size() > 0) {
			if (pendingAdultRecommendCount <= 0) {
				
				result = true;
				// Three requests per genre id, one for each sort option. For example, 4 ids give
				// 12 pending requests.
				final int count = ids.size()*3;
				pendingAdultRecommendCount = count;
				
				// All three sort option slots are set up before any request goes out.
				initAdultRecommendGenreData(ids, codes, 0);
				initAdultRecommendGenreData(ids, codes, 1);
				initAdultRecommendGenreData(ids, codes, 6);
				
				String token = UserSession.getToken();
				for (int i = 0; i < ids.size(); i++) {
					final int index = i;
					final Integer id = ids.get(index);
					for(int z = 0 ; z < 3 ;z++){
						ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
							@Override
							public void onComplete(JSONObject jsonObj) {
								if (jsonObj.has("list")) {
									JSONArray list = jsonObj.optJSONArray("list");
									if (list != null) {
										int startIndex = jsonObj.optInt("startIndex");
										int totalCount = jsonObj.optInt("totalItemCount");
										ArrayList<TitleVO> titleList = new ArrayList<TitleVO>();
										for (int i = 0; i < list.length(); ++i) {
											JSONObject item = list.optJSONObject(i);
											if (item != null) {
												TitleVO vo = new TitleVO(item);
												if (vo != null )
													titleList.add(vo);
											}
										}
										Object[] data = (Object[]) getObject();
										
										String category = (String) data[1];
										int genreId = (Integer) data[0];
										setAdultRecommendGenreData(getContentType(), getOption(), category, startIndex, totalCount, genreId, titleList);
									}
								}
								EventManager.getInstance().reserveDispatcher(18, 2070, 
										count, new Integer[]{ getOption(), getPage(), getContentType()});
								pendingAdultRecommendCount--;
							}
							
							@Override
							public void onError(int errType, String errMsg) {
							
								if ( errType == -4025 ) {
									Object[] data = (Object[]) getObject();

									String category = (String) data[1];
									int genreId 	= (Integer) data[0];
									
									setAdultRecommendGenreData(getContentType(), getOption(), category, 1, 0, genreId, new ArrayList<TitleVO>());
								}

								EventManager.getInstance().reserveDispatcher(18, 2070, 
										count, new Integer[]{ getOption(), getPage(), getContentType()});
								pendingAdultRecommendCount--;
								
								// Errors other than -4025 drop the stored request times for keys
								// 1025 and 1054.
								if  (errType != -4025) {
									requestTimes.remove(1025);
									requestTimes.remove(1054);
								}
							}
						};
						
						
						callback.setOption(id);
						callback.setPage(page);
						callback.setContentType(type);
						
						// one request per sort option: 0, 1 and 6
						if(z==0){
							callback.setObject(new Object[]{Integer.valueOf(0), codes.get(index)});
							ApiRequests.getAdultGenreTitleList(application, token, UserSession.getId(), type, codes.get(index), id, 0, page, viewType, callback);
						}else if(z==1){
							callback.setObject(new Object[]{Integer.valueOf(1), codes.get(index)});
							ApiRequests.getAdultGenreTitleList(application, token, UserSession.getId(), type, codes.get(index), id, 1, page, viewType, callback);
						}else{
							callback.setObject(new Object[]{Integer.valueOf(6), codes.get(index)});
							ApiRequests.getAdultGenreTitleList(application, token, UserSession.getId(), type, codes.get(index), id, 6, page, viewType, callback);
						}
					}
				}
			}
		}
		return result;
	}

    ////////////////////////////////////////////////////////////////
    //  Api Request

    public void requestFixedChargeRecommendGenreTitle(int type, boolean homeListByRequest, int sortmode, ArrayList<String> category, ArrayList<Integer> groupId) {
        // Both lists must be non-empty; they are read as parallel lists, index by index.
        if ((groupId != null && groupId.size() > 0) && (category != null && category.size() > 0)) {
            // 固定制画面(おススメ作品)ｼﾞｬﾝﾙ別タイトルリスト
            if (fixedChargeRecommendIds.contains(new Integer(type)) == false) {
                fixedChargeRecommendIds.add(new Integer(type));
                initFixedChargeRecommendGenreData(type, sortmode, groupId, category);

                final int option = sortmode;
                final int requestCount = groupId.size();

                for (int i = 0; i < groupId.size(); i++) {
                    ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject jo) {
                            int startIndex, totalItemCount;
                            String category = (String) ((Object[]) getObject())[1];
                            int gId = ((Integer) ((Object[]) getObject())[0]).intValue();
                            int contentType = getContentType();

                            if (jo.has("list")) {
                                // optInt gives 0 when the key is missing.
                                startIndex = jo.optInt("startIndex");
                                totalItemCount = jo.optInt("totalItemCount");

                                JSONArray list = jo.optJSONArray("list");
                                JSONObject json;
                                ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                                if (null != list) {
                                    for (int i = 0; i < list.length(); i++) {
                                        if (null != (json = list.optJSONObject(i))) {
                                            TitleVO vo = new TitleVO(json);
                                            if (null != vo) {
                                                alist.add(vo);
                                            }
                                        }
                                    }
                                }

                                // Here getOption is the sort mode passed in, not the group id.
                                setFixedChargeRecommendGenreData(contentType, gId, category, getOption(), startIndex, totalItemCount, alist);
                            }
                            // Every completion reserves event 2107, passing requestCount, the
                            // number of groups in the batch.
                            EventManager.getInstance().reserveDispatcher(2000 + getContentType(), 2107, requestCount, getContentType());

                            fixedChargeRecommendIds.remove(new Integer(getContentType()));
                        }

                        @Override
                        public void onError(int code, String message) {
                            // An error cancels the reserved dispatch for this type instead of
                            // counting toward it.
                            EventManager.getInstance().clearReserveDispatcher(2000 + getContentType());
                            // A -4025 keeps the 1036 entry in requestTimes; any other error drops
                            // it.
                            if (code != -4025) {
                                requestTimes.remove(new Integer(1036));
                            }
                            fixedChargeRecommendIds.remove(new Integer(getContentType()));
                        }
                    };

                    callback.setOption(option);
                    callback.setContentType(type);

                    // Read back in the callback as [0] group id and [1] category. category needs
                    // an entry at every group index.
                    callback.setObject(new Object[]{groupId.get(i), category.get(i)});
                    ApiRequests.getFixedChargeRecommendGenreTitleList(application, type, category.get(i), groupId.get(i), homeListByRequest, sortmode, callback);
                }
            }
        }
    }

    /**
     * Returns false for a null or empty groupId, or when a group is already in flight for this
     * type. category is read as a list parallel to groupId.
     */
    public boolean requestFixedChargeTitleForGenre(int type, int page, boolean isFirst, boolean isFreeFixedChange, ArrayList<String> category, ArrayList<Integer> groupId) {
        if ((groupId != null && groupId.size() > 0)) {
            // isFirst picks map 0, otherwise map 1. Each map ties a content type to the group ids
            // currently being requested.
            int index = isFirst ? 0 : 1;
            Integer id = new Integer(type);

            if (fixedChargeGenreIds[index] == null) {
                fixedChargeGenreIds[index] = new HashMap<Integer, ArrayList<Integer>>();
            }
            ArrayList<Integer> l = fixedChargeGenreIds[index].get(id);
            if (l == null) {
                l = new ArrayList<Integer>();
            }
            fixedChargeGenreIds[index].put(id, l);

            initFixedChargeGenreData(type, isFirst, category, groupId);

            // One request per group per sort mode (0, 1 and 6), so two groups give 6. This total
            // goes with every reserveDispatcher call for the batch.
            final int requestCount = groupId.size() * 3;

            for (int i = 0; i < groupId.size(); i++) {
                final ArrayList < Integer > alTemp = l;
                final String strCategory = category.get(i);
                final Integer currentGId = groupId.get(i);

                // A group already in flight ends the call with false. Groups earlier in the list
                // have already been requested by then.
                if (l.contains(currentGId) == true) {
                    return false;
                }
                l.add(currentGId);

                for (int k = 0; k < 3; k++) {
                    int sortmode;
                    if (k == 0) {
                        sortmode = 0;
                    } else if (k == 1) {
                        sortmode = 1;
                    } else {
                        sortmode = 6;
                    }

                    final int tmpSortmode = sortmode;
                    ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(JSONObject jo) {
                            int startIndex, totalItemCount;
                            int contentType = getContentType();

                            if (jo.has("list")) {
                                startIndex = jo.optInt("startIndex");
                                totalItemCount = jo.optInt("totalItemCount");

                                JSONArray list = jo.optJSONArray("list");

                                JSONObject json;
                                ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                                if (null != list) {
                                    for (int i = 0; i < list.length(); i++) {
                                        if (null != (json = list.optJSONObject(i))) {
                                            TitleVO vo = new TitleVO(json);
                                            if (null != vo) {
                                                alist.add(vo);
                                            }
                                        }
                                    }
                                }

                                setFixedChargeGenreData(contentType, (String) getObject(), getOption(), startIndex, totalItemCount, isFirst, tmpSortmode, alist);
                            }

                            // Every completion reserves event 2100 with the full group-times-three
                            // count.
                            EventManager.getInstance().reserveDispatcher(1000 + getContentType(),
                                    2100, requestCount, new Integer[]{getContentType(), getOption()});

                            // The callback option holds the group id. Wrapping it in an Integer
                            // picks remove(Object), which removes by value rather than by index.
                            alTemp.remove(new Integer(getOption()));
                        }

                        @Override
                        public void onError(int code, String message) {
                            // On -4025 an empty page is stored for this group and sort mode before
                            // the reserve is cleared.
                            if (code == -4025) {
                                setFixedChargeGenreData(getContentType(), (String) getObject(), getOption(), 1, 0, isFirst, tmpSortmode, new ArrayList<TitleVO>());
                            }

                            EventManager.getInstance().clearReserveDispatcher(1000 + getContentType());

                            // A -4025 keeps the 2000 entry in requestTimes; any other error drops
                            // it.
                            if (code != -4025) {
                                requestTimes.remove(new Integer(2000));
                            }
                            alTemp.remove(new Integer(getOption()));
                        }
                    };
                    callback.setOption(currentGId);
                    callback.setObject(strCategory);
                    callback.setPage(page);
                    callback.setContentType(type);
                    ApiRequests.getFixedChargeGenreTitleList(application, type, category.get(i), groupId.get(i), page, isFirst, sortmode, isFreeFixedChange, callback);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Requests one adult title list per sort mode (0, 1 and 6) for a single genre. Returns false
     * for a negative groupId, a null category, or while an earlier batch is still out.
     */
    public boolean requestAdultTitleForSingleGenre(int type, int page, String category, int groupId, boolean isFirst) {
        if (groupId < 0 || category == null) {
            return false;
        }
        // タイトルリスト年齢制限(成人)
        final int TOTAL_LIST_SIZE = 3;
        // offsetX counts adult-list requests still out. A new call is refused until all three have
        // completed or failed.
        if (offsetX > 0) {
            return false;
        }
        offsetX = TOTAL_LIST_SIZE;

        final int contentType = type;
        final int option = groupId;
        String sessionId = UserSession.getToken();
        for (int i = 0; i < TOTAL_LIST_SIZE; i++) {
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject jo) {
                    int startIndex, totalItemCount;
                    String category = (String) ((Object[]) getObject())[1];

                    if (jo.has("list")) {
                        startIndex = jo.optInt("startIndex");
                        totalItemCount = jo.optInt("totalItemCount");

                        JSONArray list = jo.optJSONArray("list");

                        JSONObject json;
                        ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                        if (null != list) {
                            for (int i = 0; i < list.length(); i++) {
                                if (null != (json = list.optJSONObject(i))) {
                                    TitleVO vo = new TitleVO(json);
                                    if (null != vo) {
                                        alist.add(vo);
                                    }
                                }
                            }
                        }

                        setSingleAdultGenreData(getContentType(), getOption(), category, startIndex, totalItemCount, ((Integer) ((Object[]) getObject())[0]).intValue(), alist);
                    }

                    EventManager.getInstance().reserveDispatcher(26, 2085, TOTAL_LIST_SIZE, new Integer[]{getOption(), getPage(), getContentType()});

                    // Decremented on success and on error alike, so the guard reopens once all
                    // three callbacks have run.
                    offsetX--;
                }

                @Override
                public void onError(int code, String message) {
                    // On -4025 an empty page (startIndex 1, total 0) is stored for this sort mode.
                    if (code == -4025) {
                        setSingleAdultGenreData(getContentType(), getOption(), (String) ((Object[]) getObject())[1], 1, 0, ((Integer) ((Object[]) getObject())[0]).intValue(), new ArrayList<TitleVO>());
                    }

                    // Reserved on error too, so the three-request count is still reached when one
                    // list fails.
                    EventManager.getInstance().reserveDispatcher(26, 2085, TOTAL_LIST_SIZE, new Integer[]{getOption(), getPage(), getContentType()});

                    offsetX--;
                }
            };
            callback.setOption(option);
            callback.setPage(page);
            callback.setContentType(contentType);

            if (i == 0) {
                // The object is {sort mode, category}; the callbacks pass [0] on as the sort mode
                // when storing.
                callback.setObject(new Object[]{new Integer(0), category});
                ApiRequests.getAdultGenreTitleList(application, sessionId, UserSession.getId(), contentType, category, groupId, 0, page, isFirst, callback);
            } else if (i == 1) {
                callback.setObject(new Object[]{new Integer(1), category});
                ApiRequests.getAdultGenreTitleList(application, sessionId, UserSession.getId(), contentType, category, groupId, 1, page, isFirst, callback);
            } else {
                callback.setObject(new Object[]{new Integer(6), category});
                ApiRequests.getAdultGenreTitleList(application, sessionId, UserSession.getId(), contentType, category, groupId, 6, page, isFirst, callback);
            }
        }

        return true;
    }

    /**
     * Same shape as the adult version, but it is guarded by offsetY and reports event 2411.
     */
    public boolean requestKidsTitleForSingleGenre(int type, int page, String category, int groupId){
        if (groupId < 0 || category == null) {
            return false;
        }

        // タイトルリストキッズ
        final int TOTAL_LIST_SIZE = 3;
        // offsetY counts kids single-genre requests still out. A new call is refused until it is
        // back to 0.
        if(offsetY > 0) {
            return false;
        }
        offsetY = TOTAL_LIST_SIZE;

        final int contentType = type;
        final int option = groupId;
        String sessionId = UserSession.getToken();
        for( int i = 0; i < TOTAL_LIST_SIZE; i++ ) {
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete(JSONObject jo) {
                    int startIndex, totalItemCount;
                    String category = (String) ((Object[])getObject())[1];

                    if(jo.has("list")) {
                        startIndex = jo.optInt("startIndex");
                        totalItemCount = jo.optInt("totalItemCount");

                        JSONArray list = jo.optJSONArray("list");

                        JSONObject json;
                        ArrayList<TitleVO> alist = new ArrayList<TitleVO>();

                        if (null != list) {
                            for (int i = 0; i < list.length(); i++) {
                                if (null != (json = list.optJSONObject(i))) {
                                    TitleVO vo = new TitleVO(json);
                                    if (null != vo) {
                                        alist.add(vo);
                                    }
                                }
                            }
                        }

                        setSingleKidsGenreData(getContentType(), getOption(), category, startIndex, totalItemCount, ((Integer)((Object[])getObject())[0]).intValue(), alist);
                    }

                    EventManager.getInstance().reserveDispatcher(52, 2411,
                            TOTAL_LIST_SIZE, new Integer[]{ getOption(), getPage(), getContentType() });

                    offsetY--;
                }

                @Override
                public void onError(int code, String message) {
                    // On -4025 an empty page is stored for this sort mode, so it still gets an
                    // entry.
                    if(code == -4025) {
                        setSingleKidsGenreData(getContentType(), getOption(), (String) ((Object[])getObject())[1], 1, 0, ((Integer)((Object[])getObject())[0]).intValue(), new ArrayList<TitleVO>());
                    }

                    EventManager.getInstance().reserveDispatcher(52, 2411,
                            TOTAL_LIST_SIZE, new Integer[]{ getOption(), getPage(), getContentType() });

                    // Decremented on error too, so a failed list still reopens the guard.
                    offsetY--;
                }
            };
            callback.setOption(option);
            callback.setPage(page);
            callback.setContentType(contentType);

            if( i == 0 ) {
                callback.setObject(new Object[]{ new Integer(0), category });
                ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession.getId(), contentType, category, groupId, 0, page, callback);
            } else if( i == 1 ) {
                callback.setObject(new Object[]{ new Integer(1), category });
                ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession.getId(), contentType, category, groupId, 1, page, callback);
            } else {
                callback.setObject(new Object[]{ new Integer(6), category });
                ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession.getId(), contentType, category, groupId, 6, page, callback);
            }
        }

        return true;
    }

    /**
     * Requests every group in all three sort modes. category is not checked and must have an entry
     * for each group index.
     */
    public boolean requestKidsTitleForGenre(int type, int page, ArrayList<String> category, ArrayList<Integer> groupId) {
        if (groupId == null || groupId.size() <= 0) {
            return false;
        }
        // タイトルリストお勧めジャンル(キッズ)
        if (pageIndex > 0) {
            return false;
        }
        // pageIndex counts kids recommend requests still out, three per group. Four groups give
        // 12, and a new call is refused until this falls back to 0.
        pageIndex = groupId.size() * 3;

        // Data for each sort mode is set up before any request goes out.
        initKidsRecommendGenreData(groupId, category, 0);
        initKidsRecommendGenreData(groupId, category, 1);
        initKidsRecommendGenreData(groupId, category, 6);

        final int contentType = type;
        // Kept apart from pageIndex because each callback decrements pageIndex, while the
        // dispatcher needs the fixed batch total.
        final int requestCount = pageIndex;
        String sessionId = UserSession.getToken();
        for (int i = 0; i < groupId.size(); i++) {
            Integer gId = groupId.get(i);
            for (int k = 0; k < 3; k++) {
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onComplete(JSONObject jo) {
                        if (jo.has("list")) {
                            JSONArray jArray = jo.optJSONArray("list");

                            if (null != jArray) {
                                int startIndex = jo.optInt("startIndex");
                                int totalItemCount = jo.optInt("totalItemCount");
                                ArrayList<TitleVO> alList = new ArrayList<TitleVO>();
                                JSONObject jTitle;

                                for (int j = 0; j < jArray.length(); j++) {
                                    jTitle = jArray.optJSONObject(j);
                                    if (null != jTitle) {
                                        TitleVO vo = new TitleVO(jTitle);
                                        if (null != vo) {
                                            alList.add(vo);
                                        }
                                    }
                                }

                                setKidsRecommendGenreData(getContentType(), (getOption()), (String) ((Object[])getObject())[1], startIndex, totalItemCount,
                                        ((Integer) ((Object[]) getObject())[0]).intValue(), alList);
                            }
                        }

                        EventManager.getInstance().reserveDispatcher(350, 2409,
                                requestCount, new Integer[]{getOption(), getPage(), getContentType()});

                        pageIndex--;
                    }

                    @Override
                    public void onError(int code, String message) {
                        // On -4025 an empty page (startIndex 1, total 0) is stored, so this group
                        // and sort mode still get an entry.
                        if (code == -4025) {
                            setKidsRecommendGenreData(getContentType(), (getOption()), (String) ((Object[])getObject())[1], 1, 0, ((Integer) ((Object[]) getObject())[0]).intValue(), new ArrayList<TitleVO>());
                        }

                        EventManager.getInstance().reserveDispatcher(350, 2409,
                                requestCount, new Integer[]{getOption(), getPage(), getContentType()});

                        pageIndex--;
                        // A -4025 keeps the 1051 entry in requestTimes; any other error drops it.
                        if (code != -4025) {
                            requestTimes.remove(new Integer(1051));
                        }
                    }
                };

                // The option is the group id; the sort mode travels in the object array.
                callback.setOption(gId);
                callback.setPage(page);
                callback.setContentType(contentType);

                if (k == 0) {
                    callback.setObject(new Object[]{new Integer(0), category.get(i)});
                    ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession.getId(), contentType, category.get(i), gId, 0, page, callback);
                } else if (k == 1) {
                    callback.setObject(new Object[]{new Integer(1), category.get(i)});
                    ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession.getId(), contentType, category.get(i), gId, 1, page, callback);
                } else {
                    callback.setObject(new Object[]{new Integer(6), category.get(i)});
                    ApiRequests.getKidsGenreTitleList(application, sessionId, UserSession.getId(), contentType, category.get(i), gId, 6, page, callback);
                }
            }
        }
        return true;
    }

    public void requestChangeToFreeWebtoonList(int page, boolean freeFlag, int sortmode) {
        final int flagIndex = freeFlag ? 1 : 0;
        final int sortIndex = UserSession.getSortModeIndex(sortmode);
        // One flag per sort mode index and free flag, so the free and non-free lists for one mode
        // can be in flight together.
        if (changeToFreeRequesting[sortIndex][flagIndex] == false) {
            changeToFreeRequesting[sortIndex][flagIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete() {
                    // Event 2035 goes out on success and on error alike.
                    EventManager.getInstance().dispatcher(2035);
                    changeToFreeRequesting[sortIndex][flagIndex] = false;
                }

                @Override
                public void onError(int code, String message) {
                    changeToFreeRequesting[sortIndex][flagIndex] = false;
                    if (code == -4025) {
                        // On -4025 an empty container is stored for page 0 with this request's
                        // free flag and sort mode.
                        setChangeToFreeWebtoonList(0, (Boolean) getObject(), getOption(), new TitleContainerVO());
                    }
                    EventManager.getInstance().dispatcher(2035);
                }
            };
            callback.setOption(sortmode);
            callback.setPage(page);
            callback.setObject(new Boolean(freeFlag));
            ApiRequests.getWebtoonChangeToFreeList(application, page, freeFlag, sortmode, callback);
        }
    }

    public void requestWebtoonPeriodFreeTitleList(int page, int sortmode, boolean listFlag) {
        final int sortIndex = UserSession.getSortModeIndex(sortmode);
        // The guard is keyed by UserSession.getSortModeIndex, not by the raw sort mode.
        if (periodFreeRequesting[sortIndex] == false) {
            periodFreeRequesting[sortIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onComplete() {
                    // Cleared before the events go out, so a handler that requests again is not
                    // refused by a stale flag.
                    periodFreeRequesting[sortIndex] = false;
                    EventManager.getInstance().dispatcher(2123, getOption());
                    EventManager.getInstance().dispatcher(2036, getOption());
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(Integer.valueOf(0));
                    list.add(getObject());
                    // Event 300 carries a list of 0 followed by the callback object.
                    EventManager.getInstance().dispatcher(300, null, list);
                }

                @Override
                public void onError(int code, String message) {
                    periodFreeRequesting[sortIndex] = false;
                    if (code == -4025) {
                        // On -4025 an empty container is stored for the requested page and sort
                        // mode. The same events as on success follow.
                        setWebtoonPeriodFreeTitleList(getPage(), getOption(), new TitleContainerVO());
                    }
                    EventManager.getInstance().dispatcher(2123, getOption());
                    EventManager.getInstance().dispatcher(2036, getOption());
                    ArrayList<Object> list = new ArrayList<Object>();
                    list.add(Integer.valueOf(0));
                    list.add(getObject());
                    EventManager.getInstance().dispatcher(300, null, list);
                }
            };
            callback.setOption(sortmode);
            callback.setPage(page);
            callback.setObject(new Integer(1048584));
            ApiRequests.getWebtoonPeriodFreeTitleList(application, page, sortmode, listFlag, callback);
        }
    }

    /**
     * Sends the period-free list for sort modes 0, 1 and 6. A mode already in flight is skipped,
     * while the others still go out.
     */
    public void requestWebtoonPeriodFreeTitleListAllSortType(int page, boolean listFlag) {
        for (int k = 0; k < 3; k++) {
            int sortmode;
            if (k == 0) {
                sortmode = 0;
            } else if (k == 1) {
                sortmode = 1;
            } else {
                sortmode = 6;
            }

            final int sortIndex = UserSession.getSortModeIndex(sortmode);
            // Each mode has its own flag, shared with requestWebtoonPeriodFreeTitleList, so the
            // two methods never run the same mode twice at once.
            if (periodFreeRequesting[sortIndex] == false) {
                periodFreeRequesting[sortIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onComplete() {
                        periodFreeRequesting[sortIndex] = false;
                        EventManager.getInstance().dispatcher(2123, getOption());
                        EventManager.getInstance().dispatcher(2036, getOption());
                        ArrayList<Object> list = new ArrayList<Object>();
                        list.add(Integer.valueOf(0));
                        list.add(getObject());
                        EventManager.getInstance().dispatcher(300, null, list);
                    }

                    @Override
                    public void onError(int code, String message) {
                        periodFreeRequesting[sortIndex] = false;
                        if (code == -4025) {
                            setWebtoonPeriodFreeTitleList(getPage(), getOption(), new TitleContainerVO());
                        }
                        EventManager.getInstance().dispatcher(2123, getOption());
                        EventManager.getInstance().dispatcher(2036, getOption());
                        ArrayList<Object> list = new ArrayList<Object>();
                        list.add(Integer.valueOf(0));
                        list.add(getObject());
                        EventManager.getInstance().dispatcher(300, null, list);
                    }
                };
                callback.setOption(sortmode);
                callback.setPage(page);
                callback.setObject(new Integer(1048584));
                ApiRequests.getWebtoonPeriodFreeTitleList(application, page, sortmode, listFlag, callback);
            }
        }
    }


    /**
     * The option argument is sent as the page, and sortType is stored as the callback's option.
     * The events dispatched here therefore carry the sort type, not the page. typeIndex must be a
     * valid column of totalFreeLoading, and the mode index of sortType must be a valid row.
     */
    public void requestTotalFreeTitleList(final int typeIndex, final int option, int sortType, boolean sort) {
        final int modeIndex = UserSession.getSortModeIndex(sortType);
        // If a request for this sort mode and content type is still in flight, the call is
        // dropped. The caller gets no event for the dropped call.
        if (!totalFreeLoading[modeIndex][typeIndex]) {
            totalFreeLoading[modeIndex][typeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    // The flag is cleared before the event is dispatched. A listener can therefore
                    // start the same request again from inside the error event.
                    totalFreeLoading[modeIndex][getContentType()] = false;
                    // Only on result -4025 is an empty container stored, so listeners read an
                    // empty list instead of stale data. The request-time entries are kept in that
                    // case.
                    if (result == -4025)
                        setTotalFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                    // Content types 0 to 4 and 7 each map to their own event. Any other type, such
                    // as 5 or 6, clears the flag and dispatches nothing.
                    switch (getContentType()) {
                        case 0:
                            EventManager.getInstance().dispatcher(2036, getOption());
                            break;
                        case 1:
                            EventManager.getInstance().dispatcher(2037, getOption());
                            break;
                        case 2:
                            EventManager.getInstance().dispatcher(2038, getOption());
                            break;
                        case 3:
                            EventManager.getInstance().dispatcher(2206, getOption());
                            break;
                        case 4:
                            EventManager.getInstance().dispatcher(2306, getOption());
                            break;
                        case 7:
                            EventManager.getInstance().dispatcher(2400, getOption());
                            break;
                        default:
                            break;
                    }
                    // drop the cached request times so the lists are fetched again
                    if (result != -4025) {
                        // Only keys 1001 to 1005 and 1008 are cleared. Key 1006 is cleared only by
                        // the adult total-free requests.
                        requestTimes.remove(1001);
                        requestTimes.remove(1002);
                        requestTimes.remove(1003);
                        requestTimes.remove(1004);
                        requestTimes.remove(1005);
                        requestTimes.remove(1008);
                    }

                }

                @Override
                public void onComplete() {
                    switch (getContentType()) {
                        case 0:
                            EventManager.getInstance().dispatcher(2036, getOption());
                            break;
                        case 1:
                            EventManager.getInstance().dispatcher(2037, getOption());
                            break;
                        case 2:
                            EventManager.getInstance().dispatcher(2038, getOption());
                            break;
                        case 3:
                            EventManager.getInstance().dispatcher(2206, getOption());
                            break;
                        case 4:
                            EventManager.getInstance().dispatcher(2306, getOption());
                            break;
                        case 7:
                            EventManager.getInstance().dispatcher(2400, getOption());
                            break;
                        default:
                            break;
                    }

                    // Unlike onError, the flag is cleared after the dispatch. A listener that
                    // re-requests this list while handling the completion event is ignored.
                    totalFreeLoading[modeIndex][getContentType()] = false;
                }
            };
            callback.setOption(sortType);
            callback.setPage(option);
            callback.setContentType(typeIndex);
            ApiRequests.getFreeTitleList(application, typeIndex, option, sortType, sort, callback);
        }
    }

    /**
     * Sends one request for each of the sort types 0, 1 and 6. Each has its own guard, so a sort
     * type already loading is skipped and the others still go out. The option argument is sent as
     * the page.
     */
    public void requestTotalFreeTitleListAllSortType(final int typeIndex, final int option, boolean sort) {

        // request each of the three sort options
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession.getSortModeIndex(sortType);
            if (!totalFreeLoading[modeIndex][typeIndex]) {
                totalFreeLoading[modeIndex][typeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        totalFreeLoading[modeIndex][getContentType()] = false;
                        if (result == -4025)
                            setTotalFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                        switch (getContentType()) {
                            case 0:
                                // sortType is captured from the loop and equals getOption(),
                                // because setOption(sortType) is called below. Each of the three
                                // requests reports its own sort type.
                                EventManager.getInstance().dispatcher(2036, sortType);
                                break;
                            case 1:
                                EventManager.getInstance().dispatcher(2037, sortType);
                                break;
                            case 2:
                                EventManager.getInstance().dispatcher(2038, sortType);
                                break;
                            case 3:
                                EventManager.getInstance().dispatcher(2206, sortType);
                                break;
                            case 4:
                                EventManager.getInstance().dispatcher(2306, sortType);
                                break;
                            case 7:
                                EventManager.getInstance().dispatcher(2400, sortType);
                                break;
                            default:
                                break;
                        }
                        // Same rule as the single request: result -4025 keeps the request times,
                        // and any other error removes them.
                        if (result != -4025) {
                            requestTimes.remove(1001);
                            requestTimes.remove(1002);
                            requestTimes.remove(1003);
                            requestTimes.remove(1004);
                            requestTimes.remove(1005);
                            requestTimes.remove(1008);
                        }
                    }

                    @Override
                    public void onComplete() {
                        switch (getContentType()) {
                            case 0:
                                EventManager.getInstance().dispatcher(2036, sortType);
                                break;
                            case 1:
                                EventManager.getInstance().dispatcher(2037, sortType);
                                break;
                            case 2:
                                EventManager.getInstance().dispatcher(2038, sortType);
                                break;
                            case 3:
                                EventManager.getInstance().dispatcher(2206, sortType);
                                break;
                            case 4:
                                EventManager.getInstance().dispatcher(2306, sortType);
                                break;
                            case 7:
                                EventManager.getInstance().dispatcher(2400, sortType);
                                break;
                            default:
                                break;
                        }
                        totalFreeLoading[modeIndex][getContentType()] = false;
                    }
                };
                callback.setOption(sortType);
                callback.setPage(option);
                callback.setContentType(typeIndex);
                ApiRequests.getFreeTitleList(application, typeIndex, option, sortType, sort, callback);
            }
        }
    }

    /**
     * Listeners get event 2093 on both success and failure. They have to read the stored count
     * themselves to tell the two apart.
     */
    public void requestAdultFreeServiceTitleCount() {

        if (!adultFreeServiceCountLoading) {
            adultFreeServiceCountLoading = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2093);
                }

                @Override
                public void onComplete() {
                    adultFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2093);
                }
            };
            ApiRequests.getAdultPeriodFreeTitleCount(application, callback);
        }

    }

    /**
     * Listeners get event 2413 on both success and failure, with no payload to tell them apart.
     */
    public void requestKidsFreeServiceTitleCount() {

        if (!kidsFreeServiceCountLoading) {
            kidsFreeServiceCountLoading = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    kidsFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2413);
                }

                @Override
                public void onComplete() {
                    kidsFreeServiceCountLoading = false;
                    EventManager.getInstance().dispatcher(2413);
                }
            };
            ApiRequests.getKidsPeriodFreeTitleCount(application, callback);
        }
    }

    /**
     * option is a sort type. Its mode index selects the guard flag. On error nothing is stored, so
     * listeners of event 2094 see whatever data was there before.
     */
    public void requestAdultFreeServiceRandomTitleList(final int option) {
        final int modeIndex = UserSession.getSortModeIndex(option);
        if (!adultFreeRandomLoading[modeIndex]) {
            adultFreeRandomLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2094);
                }

                @Override
                public void onComplete() {
                    adultFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2094);
                }
            };
            callback.setOption(option);
            ApiRequests.getAdultPeriodFreeRandomTitleList(application, UserSession.getToken(), UserSession.getId(), option, callback);
        }
    }

    /**
     * option is a sort type. Its mode index selects the guard flag. Event 2416 is dispatched on
     * both outcomes.
     */
    public void requestKidsFreeServiceRandomTitleList(final int option) {
        final int modeIndex = UserSession.getSortModeIndex(option);
        if (!kidsFreeRandomLoading[modeIndex]) {
            kidsFreeRandomLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    kidsFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2416);
                }

                @Override
                public void onComplete() {
                    kidsFreeRandomLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2416);
                }
            };
            callback.setOption(option);
            ApiRequests.getKidsPeriodFreeRandomTitleList(application, UserSession.getToken(), UserSession.getId(), option, callback);
        }
    }

    /**
     * The guard is per sort mode and content type, not per page. A second page request for the
     * same type and sort is dropped while the first is in flight. The event payload is
     * [contentType, sortType].
     */
    public void requestAdultFreeServiceTitleList(final int typeIndex, final int pageIndex, final int option, boolean sort) {
        final int modeIndex = UserSession.getSortModeIndex(option);
        if (!adultFreeServiceLoading[modeIndex][typeIndex]) {
            adultFreeServiceLoading[modeIndex][typeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    int contentType = getContentType();
                    adultFreeServiceLoading[modeIndex][contentType] = false;
                    // On -4025 the empty container is always stored at page 0, whatever pageIndex
                    // was requested.
                    if (result == -4025)
                        setAdultFreeServiceTitleList(contentType, 0, getOption(), new TitleContainerVO());
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(contentType);
                    objs.add(getOption());
                    EventManager.getInstance().dispatcher(2066, null, objs);
                }

                @Override
                public void onComplete() {
                    int contentType = getContentType();
                    adultFreeServiceLoading[modeIndex][contentType] = false;
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(contentType);
                    objs.add(getOption());
                    EventManager.getInstance().dispatcher(2066, null, objs);
                }
            };
            callback.setOption(option);
            callback.setPage(pageIndex);
            callback.setContentType(typeIndex);
            ApiRequests.getAdultFreeServiceTitleList(application, UserSession.getToken(), UserSession.getId(), typeIndex, pageIndex, option, sort, callback);
        }
    }

    /**
     * Requests sort types 0, 1 and 6 for one content type and page. Each request is skipped if its
     * mode and type are already loading.
     */
    public void requestAdultFreeServiceTitleListAllSortType(final int typeIndex, final int pageIndex, boolean sort) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession.getSortModeIndex(sortType);
            if (!adultFreeServiceLoading[modeIndex][typeIndex]) {
                adultFreeServiceLoading[modeIndex][typeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        int contentType = getContentType();
                        adultFreeServiceLoading[modeIndex][contentType] = false;
                        if (result == -4025)
                            setAdultFreeServiceTitleList(contentType, 0, getOption(), new TitleContainerVO());
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(contentType);
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2066, null, objs);
                    }

                    @Override
                    public void onComplete() {
                        int contentType = getContentType();
                        adultFreeServiceLoading[modeIndex][contentType] = false;
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(contentType);
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2066, null, objs);
                    }
                };
                callback.setOption(sortType);
                callback.setPage(pageIndex);
                callback.setContentType(typeIndex);
                ApiRequests.getAdultFreeServiceTitleList(application, UserSession.getToken(), UserSession.getId(), typeIndex, pageIndex, sortType, sort, callback);
            }
        }
    }

    /**
     * Kids flags are per sort mode only. A request for any page blocks every other page with the
     * same sort type until it finishes. The payload of event 2414 is [sortType].
     */
    public void requestKidsFreeServiceTitleListAllSortType(int page) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession.getSortModeIndex(sortType);
            if (!kidsFreeServiceLoading[modeIndex]) {
                kidsFreeServiceLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        kidsFreeServiceLoading[modeIndex] = false;
                        if (result == -4025)
                            setKidsFreeServiceTitleList(0, getOption(), new TitleContainerVO());
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2414, null, objs);
                    }

                    @Override
                    public void onComplete() {
                        kidsFreeServiceLoading[modeIndex] = false;
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getOption());
                        EventManager.getInstance().dispatcher(2414, null, objs);
                    }
                };
                callback.setOption(sortType);
                callback.setPage(page);
                ApiRequests.getKidsFreeServiceTitleList(application, UserSession.getToken(), UserSession.getId(), page, sortType, callback);
            }
        }
    }

    /**
     * The content type is fixed at 0, both in the callback and in the request. The payload is
     * therefore always [0, sortType]. Both outcomes go through reserveDispatcher with event 2067
     * rather than through dispatcher.
     */
    public void requestAdultChangeToFreeTitleList(int pageIndex, final int option, boolean sort) {
        final int modeIndex = UserSession.getSortModeIndex(option);
        if (!adultChangeToFreeLoading[modeIndex]) {
            adultChangeToFreeLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultChangeToFreeLoading[modeIndex] = false;
                    if (result == -4025)
                        setAdultChangeToFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(getContentType());
                    objs.add(getOption());
                    EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                }

                @Override
                public void onComplete() {
                    adultChangeToFreeLoading[modeIndex] = false;
                    ArrayList<Object> objs = new ArrayList<Object>();
                    objs.add(getContentType());
                    objs.add(getOption());
                    EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                }
            };
            callback.setOption(option);
            // getContentType() in the callbacks reads this value, so it must match the content
            // type sent in the request.
            callback.setContentType(0);
            callback.setPage(pageIndex);
            ApiRequests.getAdultChangeToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), 0, pageIndex, option, sort, callback);
        }
    }

    /**
     * Requests sort types 0, 1 and 6 for the same page, each guarded separately by
     * adultChangeToFreeLoading.
     */
    public void requestAdultChangeToFreeTitleListAllSortType(final int pageIndex, boolean sort) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession.getSortModeIndex(sortType);
            if (!adultChangeToFreeLoading[modeIndex]) {
                adultChangeToFreeLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        adultChangeToFreeLoading[modeIndex] = false;
                        if (result == -4025)
                            setAdultChangeToFreeTitleList(getContentType(), getOption(), new TitleContainerVO());
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getContentType());
                        objs.add(getOption());
                        EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                    }

                    @Override
                    public void onComplete() {
                        adultChangeToFreeLoading[modeIndex] = false;
                        ArrayList<Object> objs = new ArrayList<Object>();
                        objs.add(getContentType());
                        objs.add(getOption());
                        EventManager.getInstance().reserveDispatcher(24, 2067, 5, objs);
                    }
                };
                callback.setOption(sortType);
                callback.setContentType(0);
                callback.setPage(pageIndex);
                ApiRequests.getAdultChangeToFreeTitleList(application, UserSession.getToken(), UserSession.getId(), 0, pageIndex, sortType, sort, callback);
            }
        }


    }

    /**
     * option is the sort type, and pageIndex is the page. On a non -4025 error, only request-time
     * key 1006 is removed.
     */
    public void requestAdultTotalFreeTitleList(final int pageIndex, final int option, boolean sort) {
        final int modeIndex = UserSession.getSortModeIndex(option);
        if (!adultTotalFreeLoading[modeIndex]) {
            adultTotalFreeLoading[modeIndex] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    adultTotalFreeLoading[modeIndex] = false;
                    if (result == -4025)
                        setAdultTotalFreeTitleList(getOption(), new TitleContainerVO());
                    EventManager.getInstance().dispatcher(2058, getOption());

                    // Any error other than -4025 drops key 1006, so that list is no longer treated
                    // as recently fetched.
                    if (result != -4025)
                        requestTimes.remove(1006);
                }

                @Override
                public void onComplete() {
                    adultTotalFreeLoading[modeIndex] = false;
                    EventManager.getInstance().dispatcher(2058, getOption());
                }
            };
            callback.setOption(option);
            callback.setPage(pageIndex);
            ApiRequests.getAdultTotalFreeWebtoonTitleList(application, UserSession.getToken(), UserSession.getId(), pageIndex, option, sort, callback);
        }
    }

    // option is sort type !!!!!!!!!!!!!!!!!!!!!
    public void requestAdultTotalFreeTitleListAllSortType(int page, boolean sort) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession.getSortModeIndex(sortType);
            if (!adultTotalFreeLoading[modeIndex]) {
                adultTotalFreeLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        adultTotalFreeLoading[modeIndex] = false;
                        if (result == -4025)
                            setAdultTotalFreeTitleList(getOption(), new TitleContainerVO());
                        EventManager.getInstance().dispatcher(2058, getOption());

                        if (result != -4025)
                            requestTimes.remove(1006);
                    }

                    @Override
                    public void onComplete() {
                        adultTotalFreeLoading[modeIndex] = false;
                        EventManager.getInstance().dispatcher(2058, getOption());
                    }
                };
                callback.setOption(sortType);
                callback.setPage(page);
                ApiRequests.getAdultTotalFreeWebtoonTitleList(application, UserSession.getToken(), UserSession.getId(), page, sortType, sort, callback);
            }
        }
    }

    // option is Sort!!!!!!!!!
    public void requestKidsTotalFreeTitleListAllSortType(int page) {
        for (int i = 0; i < 3; i++) {
            final int sortType;
            if (i == 0)
                sortType = 0;
            else if (i == 1)
                sortType = 1;
            else
                sortType = 6;
            final int modeIndex = UserSession.getSortModeIndex(sortType);
            if (!kidsTotalFreeLoading[modeIndex]) {
                kidsTotalFreeLoading[modeIndex] = true;
                ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                    @Override
                    public void onError(int result, String msg) {
                        kidsTotalFreeLoading[modeIndex] = false;
                        if (result == -4025)
                            setKidsTotalFreeTitleList(getOption(), new TitleContainerVO());
                        EventManager.getInstance().dispatcher(2400, getOption());

                        // Only key 1008 is removed here, while total-free errors also remove keys
                        // 1001 to 1005.
                        if (result != -4025)
                            requestTimes.remove(1008);
                    }

                    @Override
                    public void onComplete() {
                        kidsTotalFreeLoading[modeIndex] = false;
                        EventManager.getInstance().dispatcher(2400, getOption());
                    }
                };
                callback.setOption(sortType);
                callback.setPage(page);
                ApiRequests.getKidsTotalFreeWebtoonTitleList(application, UserSession.getToken(), UserSession.getId(), page, sortType, callback);
            }
        }
    }

    /**
     * When logged out, an empty container is stored and event 2144 fires right away. No request is
     * made and userTagLoading is not touched.
     */
    public void requestUserTagList() {

        if (!AppConstants.IS_LOGGED_IN) {

            setUserTagList(new TagContainerVO());
            EventManager.getInstance().dispatcher(2144);
            return;
        }

        // Both outcomes dispatch before clearing the flag. A listener that calls this method again
        // while handling 2144 is ignored.
        if (!userTagLoading) {
            userTagLoading = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                @Override
                public void onError(int result, String msg) {
                    // Only -4025 replaces the stored tags with an empty container. Other errors
                    // leave the previous tags in place.
                    if (result == -4025)
                        setUserTagList(new TagContainerVO());
                    EventManager.getInstance().dispatcher(2144);
                    userTagLoading = false;
                }

                @Override
                public void onComplete() {
                    EventManager.getInstance().dispatcher(2144);
                    userTagLoading = false;
                }
            };
            ApiRequests.getUserTagList(application, UserSession.getToken(), UserSession.getId(), callback);
        }
    }

    /**
     * The argument must be non-null. The id and the two tokens are stored only when non-empty, so
     * an empty server value keeps the stored one. Guest state, nickname and user number are always
     * overwritten. Event 24 is sent after the preferences are written, so listeners read the new
     * values.
     */
    public void setUserInfo(UserVO userVO) {
        userInfo = userVO;
        if (!TextUtils.isEmpty(userInfo.neoIdNo)) {
            UserPreferences.setNeoId(userInfo.neoIdNo);
        }
        UserPreferences.setGuest(userInfo.guest);
        if (!TextUtils.isEmpty(userInfo.rtoken)) {
            UserPreferences.setRtoken(userInfo.rtoken);
        }
        if (!TextUtils.isEmpty(userInfo.accessToken)) {
            UserPreferences.setAccesstoken(userInfo.accessToken);
        }
        UserPreferences.setNickname(userInfo.nickname);
        UserPreferences.setUserNo(userInfo.userNo);
        EventManager.getInstance().dispatcher(24);
        AppLog.i(userInfo.toDataString());
    }

    public UserVO getUserInfo() {
        return userInfo;
    }

    /**
     * Paged setter. Page index 0, or an empty slot, replaces the cached list; any other page is
     * appended to it. The raw sort mode is mapped to a row with UserSession.getSortModeIndex, and
     * the getter must map it the same way or it reads a different row. The boolean picks the
     * column: true is 1, false is 0.
     */
    public void setChangeToFreeWebtoonList(int i, boolean z, int i2, TitleContainerVO titleContainerVO) {
        int i3 = z ? 1 : 0;
        i2 = UserSession.getSortModeIndex(i2);
        // A null slot is filled even when the page is not 0, so a later page that arrives first
        // becomes the base list instead of failing on appendData.
        if (i == 0 || changeToFreeWebtoonLists[i2][i3] == null) {
            changeToFreeWebtoonLists[i2][i3] = titleContainerVO;
        } else {
            changeToFreeWebtoonLists[i2][i3].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getChangeToFreeWebtoonList(boolean z, int i) {
        return changeToFreeWebtoonLists[UserSession.getSortModeIndex(i)][z ? 1 : 0];
    }

    /**
     * Stores the list outright with no append, so it discards pages merged by the four-argument
     * overload for the same slot.
     */
    public void setTotalFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        totalFreeTitleLists[UserSession.getSortModeIndex(i2)][i] = titleContainerVO;
    }

    /**
     * Same replace-or-append rule, keyed by the sort row first and the column i second.
     */
    public void setTotalFreeTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession.getSortModeIndex(i3);
        if (i2 == 0 || totalFreeTitleLists[i3][i] == null) {
            totalFreeTitleLists[i3][i] = titleContainerVO;
        } else {
            totalFreeTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getTotalFreeTitleList(int i, int i2) {
        return totalFreeTitleLists[UserSession.getSortModeIndex(i2)][i];
    }

    /**
     * One slot per sort row. Page 0 starts the list over and later pages are appended.
     */
    public void setWebtoonPeriodFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        i2 = UserSession.getSortModeIndex(i2);
        if (i == 0 || coinPopups[i2] == null) {
            coinPopups[i2] = titleContainerVO;
        } else {
            coinPopups[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getWebtoonPeriodFreeTitleList(int i) {
        return coinPopups[UserSession.getSortModeIndex(i)];
    }

    public void setAdultFreeServiceTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession.getSortModeIndex(i3);
        if (i2 == 0 || adultFreeServiceTitleLists[i3][i] == null) {
            adultFreeServiceTitleLists[i3][i] = titleContainerVO;
        } else {
            adultFreeServiceTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultFreeServiceTitleList(int i, int i2) {
        return adultFreeServiceTitleLists[UserSession.getSortModeIndex(i2)][i];
    }

    /**
     * Stores the list outright and drops anything appended to this slot before.
     */
    public void setAdultChangeToFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        adultChangeToFreeTitleLists[UserSession.getSortModeIndex(i2)][i] = titleContainerVO;
    }

    public void setAdultChangeToFreeTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession.getSortModeIndex(i3);
        if (i2 == 0 || adultChangeToFreeTitleLists[i3][i] == null) {
            adultChangeToFreeTitleLists[i3][i] = titleContainerVO;
        } else {
            adultChangeToFreeTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultChangeToFreeTitleList(int i, int i2) {
        return adultChangeToFreeTitleLists[UserSession.getSortModeIndex(i2)][i];
    }

    /**
     * Replaces the slot for this sort row. The three-argument overload appends pages instead.
     */
    public void setAdultTotalFreeTitleList(int i, TitleContainerVO titleContainerVO) {
        adultTotalFreeTitleLists[UserSession.getSortModeIndex(i)] = titleContainerVO;
    }

    public void setKidsTotalFreeTitleList(int i, TitleContainerVO titleContainerVO) {
        clearItems[UserSession.getSortModeIndex(i)] = titleContainerVO;
    }

    public TitleContainerVO getAdultPeriodFreeRandomTitleList(int i) {
        return adultPeriodFreeRandomTitleLists[UserSession.getSortModeIndex(i)];
    }

    public void setAdultPeriodFreeRandomTitleList(int i, TitleContainerVO titleContainerVO) {
        adultPeriodFreeRandomTitleLists[UserSession.getSortModeIndex(i)] = titleContainerVO;
    }

    public TitleContainerVO getKidsPeriodFreeRandomTitleList(int i) {
        return kidsPeriodFreeRandomTitleLists[UserSession.getSortModeIndex(i)];
    }

    public void setKidsPeriodFreeRandomTitleList(int i, TitleContainerVO titleContainerVO) {
        kidsPeriodFreeRandomTitleLists[UserSession.getSortModeIndex(i)] = titleContainerVO;
    }

    /**
     * Page 0, or an empty slot, replaces the list; any other page is appended.
     */
    public void setAdultTotalFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        i2 = UserSession.getSortModeIndex(i2);
        if (i == 0 || adultTotalFreeTitleLists[i2] == null) {
            adultTotalFreeTitleLists[i2] = titleContainerVO;
        } else {
            adultTotalFreeTitleLists[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultTotalFreeTitleList(int i) {
        return adultTotalFreeTitleLists[UserSession.getSortModeIndex(i)];
    }

    public void setKidsTotalFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        i2 = UserSession.getSortModeIndex(i2);
        if (i == 0 || clearItems[i2] == null) {
            clearItems[i2] = titleContainerVO;
        } else {
            clearItems[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getKidsTotalFreeTitleList(int i) {
        return clearItems[UserSession.getSortModeIndex(i)];
    }

    /**
     * The key joins the number and the string with a colon, so 2 and "drama" give "2:drama". The
     * getter must build the same key. A null string becomes "null" in the key.
     */
    public void setAdultGenreTitleCountData(int i, String str, TitleCountVO titleCountVO) {
        adultGenreTitleCounts.put(new String(Integer.toString(i) + ":" + str), titleCountVO);
    }

    public TitleCountVO getAdultGenreTitleCountData(int i, String str) {
        return adultGenreTitleCounts.get(new String(Integer.toString(i) + ":" + str));
    }

    public void setKidsGenreTitleCountData(int i, String str, TitleCountVO titleCountVO) {
        kidsGenreTitleCounts.put(new String(Integer.toString(i) + ":" + str), titleCountVO);
    }

    public TitleCountVO getKidsGenreTitleCountData(int i, String str) {
        return kidsGenreTitleCounts.get(new String(Integer.toString(i) + ":" + str));
    }

    public void setAdultPeriodFreeTitleCountData(TitleCountVO titleCountVO) {
        adultPeriodFreeTitleCount = titleCountVO;
    }

    public TitleCountVO getAdultPeriodFreeTitleCountData() {
        return adultPeriodFreeTitleCount;
    }

    public void setKidsPeriodFreeTitleCountData(TitleCountVO titleCountVO) {
        kidsPeriodFreeTitleCount = titleCountVO;
    }

    public TitleCountVO getKidsPeriodFreeTitleCountData() {
        return kidsPeriodFreeTitleCount;
    }

    /**
     * Page 0, or an empty slot, replaces the list; any other page is appended.
     */
    public void setKidsFreeServiceTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        i2 = UserSession.getSortModeIndex(i2);
        if (i == 0 || kidsFreeServiceTitleLists[i2] == null) {
            kidsFreeServiceTitleLists[i2] = titleContainerVO;
        } else {
            kidsFreeServiceTitleLists[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getKidsFreeServiceTitleList(int i) {
        return kidsFreeServiceTitleLists[UserSession.getSortModeIndex(i)];
    }

    /**
     * Indices 0 to 4 are the ones the setter gives cache keys. Returns null until that slot has
     * been set.
     */
    public RecommendListVO getRecommendList(int i) {
        return promoArrayA[i];
    }

    public RecommendListVO getRecommendListForPage(int i) {
        return recommendListsForPage[i];
    }

    public void setRecommendList(int i, RecommendListVO recommendListVO, String str) {
        setRecommendList(i, recommendListVO, str, true);
    }

    /**
     * A null list is ignored and the previous one stays cached. The list is written to the cache
     * under a fixed key only when the flag is true, the index is 0 to 4, and the JSON string is
     * non-empty. Other indices are stored in memory only.
     */
    public void setRecommendList(int i, RecommendListVO recommendListVO, String str, boolean z) {
        if (recommendListVO != null) {
            promoArrayA[i] = recommendListVO;
            if (promoArrayA[i] != null && z) {
                String str2 = null;
                switch (i) {
                    case 0:
                        str2 = "recommend_title_webtoon";
                        break;
                    case 1:
                        str2 = "recommend_title_volume";
                        break;
                    case 2:
                        str2 = "recommend_title_novel";
                        break;
                    case 3:
                        str2 = "recommend_title_video";
                        break;
                    case 4:
                        str2 = "recommend_title_movie";
                        break;
                }
                if (str2 != null && str != null && str.length() > 0) {
                    promoArrayA[i].saveJSONToCache(str2, str);
                }
            }
        }
    }

    public void setRecommendListForPage(int i, RecommendListVO recommendListVO, String str) {
        setRecommendListForPage(i, recommendListVO, str, true);
    }

    /**
     * Same rules as setRecommendList, with separate cache keys so the page variant never
     * overwrites the main one.
     */
    public void setRecommendListForPage(int i, RecommendListVO recommendListVO, String str, boolean z) {
        if (recommendListVO != null) {
            recommendListsForPage[i] = recommendListVO;
            if (recommendListsForPage[i] != null && z) {
                String str2 = null;
                switch (i) {
                    case 0:
                        str2 = "recommend_title_webtoon_for_page";
                        break;
                    case 1:
                        str2 = "recommend_title_volume_for_page";
                        break;
                    case 2:
                        str2 = "recommend_title_novel_for_page";
                        break;
                    case 3:
                        str2 = "recommend_title_video_for_page";
                        break;
                    case 4:
                        str2 = "recommend_title_movie_for_page";
                        break;
                }
                if (str2 != null && str != null && str.length() > 0) {
                    recommendListsForPage[i].saveJSONToCache(str2, str);
                }
            }
        }
    }

    public RecommendListVO getAdultRecommendList() {
        return adultRecommendList;
    }

    public RecommendListVO getAdultRecommendListForPage() {
        return adultRecommendListForPage;
    }

    public void setAdultRecommendList(RecommendListVO recommendListVO) {
        setAdultRecommendList(recommendListVO, true);
    }

    /**
     * A null list is ignored and the previous one stays.
     */
    public void setAdultRecommendList(RecommendListVO recommendListVO, boolean z) {
        if (recommendListVO != null) {
            adultRecommendList = recommendListVO;
        }
    }

    public void setAdultRecommendListForPage(RecommendListVO recommendListVO) {
        setAdultRecommendListForPage(recommendListVO, true);
    }

    public void setAdultRecommendListForPage(RecommendListVO recommendListVO, boolean z) {
        if (recommendListVO != null) {
            adultRecommendListForPage = recommendListVO;
        }
    }

    public RecommendListVO getKidsRecommendList() {
        return cacheC;
    }

    public RecommendListVO getKidsRecommendListForPage() {
        return cacheD;
    }

    public void setKidsRecommendList(RecommendListVO recommendListVO) {
        setKidsRecommendList(recommendListVO, true);
    }

    /**
     * A null list is ignored and the previous one stays.
     */
    public void setKidsRecommendList(RecommendListVO recommendListVO, boolean z) {
        if (recommendListVO != null) {
            cacheC = recommendListVO;
        }
    }

    public void setKidsRecommendListForPage(RecommendListVO recommendListVO) {
        setKidsRecommendListForPage(recommendListVO, true);
    }

    public void setKidsRecommendListForPage(RecommendListVO recommendListVO, boolean z) {
        if (recommendListVO != null) {
            cacheD = recommendListVO;
        }
    }

    public ArrayList<TitleChangeSortVO> getMainHomeRealTimeRankingList(int i) {
        return mainHomeRealTimeRankingLists[i];
    }

    public void setMainHomeRealTimeRankingList(int i, ArrayList<TitleChangeSortVO> arrayList) {
        mainHomeRealTimeRankingLists[i] = arrayList;
    }

    public ArrayList<TitleChangeSortVO> getRealTimeRankingList(int i) {
        return mailItems[i];
    }

    public void setRealTimeRankingList(int i, ArrayList<TitleChangeSortVO> arrayList) {
        mailItems[i] = arrayList;
    }

    public void setAdultRealTimeRankingList(ArrayList<TitleChangeSortVO> arrayList) {
        adultRealTimeRankingList = arrayList;
    }

    public ArrayList<TitleChangeSortVO> getAdultRealTimeRankingList() {
        return adultRealTimeRankingList;
    }

    public void setKidsRealTimeRankingList(ArrayList<TitleChangeSortVO> arrayList) {
        kidsRealTimeRankingList = arrayList;
    }

    public ArrayList<TitleChangeSortVO> getKidsRealTimeRankingList() {
        return kidsRealTimeRankingList;
    }

    public ArrayList<TitleChangeSortVO> getFixedChargeRankingList(int i) {
        return fixedChargeRankingLists.get(Integer.valueOf(i));
    }

    public void setFixedChargeRankingList(int i, ArrayList<TitleChangeSortVO> arrayList) {
        fixedChargeRankingLists.put(Integer.valueOf(i), arrayList);
    }

    public ArrayList<BestCommentVO> getBestCommentList(int i) {
        return bestCommentLists[i];
    }

    public void setBestCommentList(int i, ArrayList<BestCommentVO> arrayList) {
        bestCommentLists[i] = arrayList;
    }

    public ArrayList<BestCommentVO> getKidsBestCommentList() {
        return genreList;
    }

    public void setKidsBestCommentList(ArrayList<BestCommentVO> arrayList) {
        genreList = arrayList;
    }

    public TitleContainerVO getWebtoonDayOfWeekTitleList(int i, int i2) {
        return webtoonDayOfWeekTitleLists[UserSession.getSortModeIndex(i2)][i];
    }

    /**
     * Paged setter: the sort row comes first, then the column i. Page 0, or an empty slot,
     * replaces the list; other pages are appended.
     */
    public void setWebtoonDayOfWeekTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession.getSortModeIndex(i3);
        if (i2 == 0 || webtoonDayOfWeekTitleLists[i3][i] == null) {
            webtoonDayOfWeekTitleLists[i3][i] = titleContainerVO;
        } else {
            webtoonDayOfWeekTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    /**
     * Fills the adultTitleLists grid, the same grid getNewTitleList reads. Page 0, or an empty
     * slot, replaces the list; other pages are appended.
     */
    public void setNewTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession.getSortModeIndex(i3);
        if (i2 == 0 || adultTitleLists[i3][i] == null) {
            adultTitleLists[i3][i] = titleContainerVO;
        } else {
            adultTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getNewTitleList(int i, int i2) {
        return adultTitleLists[UserSession.getSortModeIndex(i2)][i];
    }

    /**
     * There is no page index. Passing null clears the slot, and every non-null call after that
     * appends. A caller must pass null first to start a fresh list.
     */
    public void setKidsNewTitleForPage(TitleContainerVO titleContainerVO) {
        if (titleContainerVO == null || kidsNewTitleForPage == null) {
            kidsNewTitleForPage = titleContainerVO;
        } else {
            kidsNewTitleForPage.appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getKidsNewTitleForPage() {
        return kidsNewTitleForPage;
    }

    /**
     * Same rule as the kids variant: null resets the slot, and non-null calls append once a list
     * exists.
     */
    public void setAdultNewTitleForPage(TitleContainerVO titleContainerVO) {
        if (titleContainerVO == null || adultNewTitleForPage == null) {
            adultNewTitleForPage = titleContainerVO;
        } else {
            adultNewTitleForPage.appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultNewTitleForPage() {
        return adultNewTitleForPage;
    }

    /**
     * Page 0, or an empty slot, replaces the list; other pages are appended.
     */
    public void setAdultNewTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession.getSortModeIndex(i3);
        if (i2 == 0 || adultNewTitleLists[i3][i] == null) {
            adultNewTitleLists[i3][i] = titleContainerVO;
        } else {
            adultNewTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultNewTitleList(int i, int i2) {
        return adultNewTitleLists[UserSession.getSortModeIndex(i2)][i];
    }

    public void setAdultNewTitleCountData(int i, TitleCountVO titleCountVO) {
        adultNewTitleCounts[i] = titleCountVO;
    }

    public TitleCountVO getAdultNewTitleCountData(int i) {
        return adultNewTitleCounts[i];
    }

    /**
     * Page 0, or an empty slot, replaces the list; other pages are appended.
     */
    public void setKidsNewTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession.getSortModeIndex(i3);
        if (i2 == 0 || kidsNewTitleLists[i3][i] == null) {
            kidsNewTitleLists[i3][i] = titleContainerVO;
        } else {
            kidsNewTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getKidsNewTitleList(int i, int i2) {
        return kidsNewTitleLists[UserSession.getSortModeIndex(i2)][i];
    }

    public void setKidsNewTitleCountData(TitleCountVO titleCountVO) {
        favoriteList = titleCountVO;
    }

    public TitleCountVO getKidsNewTitleCountData() {
        return favoriteList;
    }

    public RankingListVO getRankingList(int i) {
        return bannerArrayA[i];
    }

    /**
     * Locks on the array so concurrent updates to one slot do not both create a new object. The
     * first call builds the entry, from the JSON when it is non-empty and empty otherwise. Later
     * calls update it in place, so readers holding the old reference see the change. Note that i3
     * is passed before i2 to both the constructor and the update.
     */
    public void setRankingList(int i, String str, int i2, int i3) {
        synchronized (bannerArrayA) {
            if (bannerArrayA[i] == null) {
                if (str == null || str.length() <= 0) {
                    bannerArrayA[i] = new RankingListVO(i3, i2);
                } else {
                    bannerArrayA[i] = new RankingListVO(str, i3, i2);
                }
            } else {
                bannerArrayA[i].updateRankingListVO(str, i3, i2);
            }
        }
    }

    public RankingListVO getAdultRankingList(int i) {
        return adultRankingLists[i];
    }

    /**
     * Always replaces the slot, with both counters at 0, rather than updating the old entry in
     * place.
     */
    public void setAdultRankingList(int i, String str) {
        synchronized (adultRankingLists) {
            if (str == null || str.length() <= 0) {
                adultRankingLists[i] = new RankingListVO(0, 0);
            } else {
                adultRankingLists[i] = new RankingListVO(str, 0, 0);
            }
        }
    }

    public RankingListVO getKidsRankingList(int i) {
        return kidsRankingLists[i];
    }

    /**
     * Always replaces the slot, with both counters at 0.
     */
    public void setKidsRankingList(int i, String str) {
        synchronized (kidsRankingLists) {
            if (str == null || str.length() <= 0) {
                kidsRankingLists[i] = new RankingListVO(0, 0);
            } else {
                kidsRankingLists[i] = new RankingListVO(str, 0, 0);
            }
        }
    }

    /**
     * The row comes from the two flags. The first flag gives 0 and wins even when the second is
     * also true; the second alone gives 1; neither gives 2. Every accessor for this group uses the
     * same mapping.
     */
    public void setPurchasedCount(boolean z, boolean z2, TitleCountVO titleCountVO) {
        int i = 2;
        if (z) {
            i = 0;
        } else if (z2) {
            i = 1;
        }
        purchasedCounts[i] = titleCountVO;
    }

    public TitleCountVO getPurchasedCount(boolean z, boolean z2) {
        int i = 2;
        if (z) {
            i = 0;
        } else if (z2) {
            i = 1;
        }
        return purchasedCounts[i];
    }

    public PurchasedTitleListVO getPurchasedList(int i, boolean z, boolean z2) {
        int i2 = 2;
        if (z) {
            i2 = 0;
        } else if (z2) {
            i2 = 1;
        }
        return purchasedLists[i2][i];
    }

    /**
     * The row is chosen as in setPurchasedCount. Page 0, or an empty slot, replaces the list.
     * Other pages are appended, and the page index is passed on to appendData.
     */
    public void setPurchasedList(int i, int i2, boolean z, boolean z2, PurchasedTitleListVO purchasedTitleListVO) {
        int i3 = 2;
        if (z) {
            i3 = 0;
        } else if (z2) {
            i3 = 1;
        }
        if (i2 == 0 || purchasedLists[i3][i] == null) {
            purchasedLists[i3][i] = purchasedTitleListVO;
        } else {
            purchasedLists[i3][i].appendData(i2, purchasedTitleListVO);
        }
    }

    /**
     * Before each read, the cache is refreshed with whether adult content is both built in and
     * enabled. Returns null until setUserDownloadList has run.
     */
    public DownloadCache getUserDownloadList() {
        if (userDownloadList != null) {
            userDownloadList.update(AppConstants.USE_ADULT_FEATURE && useAdultContent());
        }
        return userDownloadList;
    }

    /**
     * The argument must be non-null, because it is dereferenced at once. Lists for types 0 to 4
     * are sorted in place by last article and title. A list with zero or one entry is skipped.
     */
    public void setUserDownloadList(DownloadCache downloadCache) {
        userDownloadList = downloadCache;
        ArrayList listForType;
        for (int i = 0; i < 5; i++) {
            listForType = userDownloadList.getListForType(i);
            if (listForType != null && listForType.size() > 1) {
                Collections.sort(listForType, UserSession.sLastArticleWithTitleComparator);
            }
        }
        // The combined list is sorted in place by last download time, with no null check.
        listForType = this.userDownloadList.getListTitleAll();
        Collections.sort(listForType, UserSession.sLastDownloadTimeComparator);
    }

    public PackageListVO getPackageList(int i) {
        return packageLists[i];
    }

    public void setPackageList(int i, PackageListVO packageListVO, String str) {
        setPackageList(i, packageListVO, str, true);
    }

    /**
     * Unlike the recommend setters, a null list is stored and clears the slot. It is written to
     * the cache only when the flag is true, the index is 0 to 4, and the JSON string is non-empty.
     */
    public void setPackageList(int i, PackageListVO packageListVO, String str, boolean z) {
        packageLists[i] = packageListVO;
        if (packageLists[i] != null && z) {
            String str2 = null;
            switch (i) {
                case 0:
                    str2 = "package_webtoon";
                    break;
                case 1:
                    str2 = "package_volume";
                    break;
                case 2:
                    str2 = "package_novel";
                    break;
                case 3:
                    str2 = "package_video";
                    break;
                case 4:
                    str2 = "package_movie";
                    break;
            }
            if (str2 != null && str != null && str.length() > 0) {
                packageLists[i].saveJSONToCache(str2, str);
            }
        }
    }

    public PackageListVO getAdultPackageList() {
        return adultPackageList;
    }

    public void setAdultPackageList(PackageListVO packageListVO) {
        adultPackageList = packageListVO;
    }

    public PackageListVO getKidsPackageList() {
        return kidsPackageList;
    }

    public void setKidsPackageList(PackageListVO packageListVO) {
        kidsPackageList = packageListVO;
    }

    public TitlePackageVO getRandomPackageData(int i) {
        return coupons[i];
    }

    public void setRandomPackageData(int i, TitlePackageVO titlePackageVO) {
        coupons[i] = titlePackageVO;
    }

    /**
     * Same row rule as getFavoriteCountData, written as one expression: the first flag gives 0,
     * the second gives 1, otherwise 2.
     */
    public void setFavoriteCountData(boolean z, boolean z2, TitleCountVO titleCountVO) {
        favoriteCounts[z ? 0 : z2 ? 1 : 2] = titleCountVO;
    }

    public TitleCountVO getFavoriteCountData(boolean z, boolean z2) {
        int i = 2;
        if (z) {
            i = 0;
        } else if (z2) {
            i = 1;
        }
        return favoriteCounts[i];
    }

    public FavoriteListVO getFavoriteList(int i, boolean z, boolean z2) {
        int i2 = 2;
        if (z) {
            i2 = 0;
        } else if (z2) {
            i2 = 1;
        }
        return this.favoriteLists[i2][i];
    }

    /**
     * The row is chosen as in getFavoriteList. Page 0, or an empty slot, replaces the list. Other
     * pages are appended together with the page index.
     */
    public void setFavoriteList(int i, int i2, boolean z, boolean z2, FavoriteListVO favoriteListVO) {
        int i3 = 2;
        if (z) {
            i3 = 0;
        } else if (z2) {
            i3 = 1;
        }
        if (i2 == 0 || this.favoriteLists[i3][i] == null) {
            this.favoriteLists[i3][i] = favoriteListVO;
        } else {
            this.favoriteLists[i3][i].appendData(i2, favoriteListVO);
        }
    }

    /**
     * Ids of 0 or below are ignored. Every cached favorites page in every row is updated, so the
     * push state stays the same wherever the title appears.
     */
    public void updateFavoritePushState(int i, boolean z) {
        if (i > 0 && favoriteLists != null) {
            for (int i2 = 0; i2 < favoriteLists.length; i2++) {
                for (int i3 = 0; i3 < favoriteLists[i2].length; i3++) {
                    if (favoriteLists[i2][i3] != null) {
                        favoriteLists[i2][i3].updateUsePushState(i, z);
                    }
                }
            }
        }
    }

    public EventContainerVO getRandomEventData() {
        return randomEventData;
    }

    public void setRandomEventData(EventContainerVO eventContainerVO) {
        randomEventData = eventContainerVO;
    }

    /**
     * Replaces the grid with a fresh 3 by 6 array of nulls. This matches the three flag rows, and
     * the next paged set for any slot then starts a new list.
     */
    public void clearFavoriteList() {
        int[] iArr = new int[2];
        iArr[0] = 3;
        iArr[1] = 6;
        favoriteLists = (FavoriteListVO[][]) Array.newInstance(FavoriteListVO.class, iArr);
    }

    /**
     * Fresh 3 by 6 grid. Every slot is null, so the next set replaces instead of appending.
     */
    public void clearPurchasedList() {
        int[] iArr = new int[2];
        iArr[0] = 3;
        iArr[1] = 6;
        purchasedLists = (PurchasedTitleListVO[][]) Array.newInstance(PurchasedTitleListVO.class, iArr);
    }

    /**
     * Fresh 3 by 2 by 6 grid. All slots are null afterwards.
     */
    public void clearHistoryList() {
        int[] iArr = new int[3];
        iArr[0] = 3;
        iArr[1] = 2;
        iArr[2] = 6;
        adultTitleWithTags = (HistoryListVO[][][]) Array.newInstance(HistoryListVO.class, iArr);
    }

    /**
     * Fresh 3 by 6 grid. All slots are null afterwards.
     */
    public void clearUpdateList() {
        int[] iArr = new int[2];
        iArr[0] = 3;
        iArr[1] = 6;
        updateLists = (HistoryListVO[][]) Array.newInstance(HistoryListVO.class, iArr);
    }

    /**
     * The row comes from the first and third flags: the first gives 0, the third gives 1, neither
     * gives 2. The column is 0 when the second flag is true and 1 when it is false. The getter
     * uses the same mapping.
     */
    public void setHistoryListCountData(boolean z, boolean z2, boolean z3, TitleCountVO titleCountVO) {
        int i = 2;
        if (z) {
            i = 0;
        } else if (z3) {
            i = 1;
        }
        int i2 = !z2 ? 1 : 0;
        historyListCounts[i][i2] = titleCountVO;
    }

    public TitleCountVO getHistoryListCountData(boolean z, boolean z2, boolean z3) {
        int i = 2;
        if (z) {
            i = 0;
        } else if (z3) {
            i = 1;
        }
        return historyListCounts[i][!z2 ? 1 : 0];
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

        HistoryListVO updateList = this.updateLists[historyType][type];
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

        if (page > 0 && this.updateLists[historyType][type] != null) {
            this.updateLists[historyType][type].appendData(page, list);
        } else {
            this.updateLists[historyType][type] = list;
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

        this.userBookmarkCounts[historyType] = vo;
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

        TitleCountVO countData = this.userBookmarkCounts[historyType];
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
        return this.userRecommendList;
    }

    public void setUserRecommendList(UserRecommendListVO vo) {
        this.userRecommendList = vo;
    }

    public UserRecommendListVO getTitleRecommendList(int titleNo) {
        return this.titleRecommendLists.get(titleNo);
    }

    /**
     * SparseArray keeps its keys sorted, so removeAt(0) drops the lowest title number, not the
     * oldest entry. Deleting titleNo first means a refresh of an existing title does not count
     * against the cap. The check runs before the append, so the array holds at most six entries.
     * For example, with six stored and a new title, one is dropped and the new one is added,
     * leaving six.
     */
    public void setTitleRecommendList(int titleNo, UserRecommendListVO vo) {
        this.titleRecommendLists.delete(titleNo);

        if (this.titleRecommendLists.size() > 5) {
            this.titleRecommendLists.removeAt(0);
        }

        // append also accepts a key lower than the largest present and places it in order, so
        // insertion order does not affect lookups.
        this.titleRecommendLists.append(titleNo, vo);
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
        int postion = UserSession.getSortModeIndex(position);
        return this.bestSellerLists[postion][type];
    }

    public void setFinishTitleList(int type, int page, int position, TitleContainerVO vo) {
        int postion = UserSession.getSortModeIndex(position);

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
        int postion = UserSession.getSortModeIndex(position);
        return this.chargePrices[postion][type];
    }

    public void setOnPublishTitleList(int type, int page, int position, TitleContainerVO vo) {
        int postion = UserSession.getSortModeIndex(position);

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
        this.currentArticleList = articleList;
    }

    public ArticleListVO getCurrentArticleList() {
        return this.currentArticleList;
    }

    public void setCurrentCommentList(CommentListVO commentList) {
        this.currentCommentList = commentList;
    }

    public CommentListVO getCurrentCommentList() {
        return this.currentCommentList;
    }

    public void setCurrentRecommendData(RecommendGroupVO recommendData) {
        this.currentRecommendData = recommendData;
    }

    public RecommendGroupVO getCurrentRecommendData() {
        return this.currentRecommendData;
    }

    public void setCurrentEventRecommendData(RecommendGroupVO recommendData) {
        this.currentEventRecommendData = recommendData;
    }

    public RecommendGroupVO getCurrentEventRecommendData() {
        return this.currentEventRecommendData;
    }

    public void setCurrentEventData(BannerVO eventData) {
        this.currentEventData = eventData;
    }

    public BannerVO getCurrentEventData() {
        return this.currentEventData;
    }

    public void setCurrentEventPageList(EventPageListVO pageList) {
        this.currentEventPageList = pageList;
    }

    public EventPageListVO getCurrentEventPageList() {
        return this.currentEventPageList;
    }

    public void setRecommendAppList(RecommendAppListVO recommendAppList) {
        this.appList = recommendAppList;
    }

    /**
     * markInstalledApps runs against the given context on every read, before the stored instance
     * is returned.
     */
    public RecommendAppListVO getRecommendAppList(Context context) {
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
        this.serverRecommendTitleLists[index] = titleList;
    }

    public RecommendTitleContainerVO getServerRecommendTitleList(int index) {
        return this.serverRecommendTitleLists[index];
    }

    public void setServerRecommendTitleMoreList(int index, RecommendTitleContainerVO titleList) {
        this.serverRecommendTitleMoreLists[index] = titleList;
    }

    public RecommendTitleContainerVO getServerRecommendTitleMoreList(int index) {
        return this.serverRecommendTitleMoreLists[index];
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
        this.adultCategoryLists[index] = categoryList;
    }

    public CategoryItemContainerVO getAdultCategoryListByContent(int index) {
        return this.adultCategoryLists[index];
    }

    public void setKidsCategoryListByContent(int index, CategoryItemContainerVO categoryList) {
        this.kidsCategoryLists[index] = categoryList;
    }

    public CategoryItemContainerVO getKidsCategoryListByContent(int index) {
        return this.kidsCategoryLists[index];
    }

    public void setRecommendGenreList(int index, ArrayList<GenreInfo> list) {
        this.historyLists[index] = list;
    }

    public ArrayList<GenreInfo> getRecommendGenreList(int index) {
        return this.historyLists[index];
    }

    public void setAdultRecommendGenreListByContent(int index, ArrayList<GenreInfo> list) {
        this.adultRecommendGenreLists[index] = list;
    }

    public ArrayList<GenreInfo> getAdultRecommendGenreListByContent(int index) {
        return this.adultRecommendGenreLists[index];
    }

    public void setKidsRecommendGenreListByContent(int index, ArrayList<GenreInfo> list) {
        this.kidsRecommendGenreLists[index] = list;
    }

    public ArrayList<GenreInfo> getKidsRecommendGenreListByContent(int index) {
        return this.kidsRecommendGenreLists[index];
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
        int sortModeIndex = UserSession.getSortModeIndex(sortMode);

        if (page != 0 && this.eventPanels[sortModeIndex][type] != null) {
            this.eventPanels[sortModeIndex][type].appendData(titleList);
        } else {
            this.eventPanels[sortModeIndex][type] = titleList;
        }

    }

    public TitleContainerVO getWaitToFreeTitleList(int type, int sortMode) {
        int sortModeIndex = UserSession.getSortModeIndex(sortMode);
        return this.eventPanels[sortModeIndex][type];
    }

    public void setWaitToFreeAdultTitleList(int type, int page, int sortMode, TitleContainerVO titleList) {
        int sortModeIndex = UserSession.getSortModeIndex(sortMode);

        if (page != 0 && this.waitToFreeAdultTitleLists[sortModeIndex][type] != null) {
            this.waitToFreeAdultTitleLists[sortModeIndex][type].appendData(titleList);
        } else {
            this.waitToFreeAdultTitleLists[sortModeIndex][type] = titleList;
        }

    }

    public TitleContainerVO getWaitToFreeAdultTitleList(int type, int sortMode) {
        int sortModeIndex = UserSession.getSortModeIndex(sortMode);
        return this.waitToFreeAdultTitleLists[sortModeIndex][type];
    }

    public void setWaitToFreeKidsTitleList(int type, int page, int sortMode, TitleContainerVO titleList) {
        int sortModeIndex = UserSession.getSortModeIndex(sortMode);

        if (page != 0 && this.waitToFreeKidsTitleLists[sortModeIndex][type] != null) {
            this.waitToFreeKidsTitleLists[sortModeIndex][type].appendData(titleList);
        } else {
            this.waitToFreeKidsTitleLists[sortModeIndex][type] = titleList;
        }

    }

    public TitleContainerVO getWaitToFreeKidsTitleList(int type, int sortMode) {
        int sortModeIndex = UserSession.getSortModeIndex(sortMode);
        return this.waitToFreeKidsTitleLists[sortModeIndex][type];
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
        this.kidsWaitToFreeTitleCount = countData;
    }

    public TitleCountVO getKidsWaitToFreeTitleCountData() {
        return this.kidsWaitToFreeTitleCount;
    }

    public void setKidsTotalFreeTitleCountData(TitleCountVO countData) {
        this.kidsTotalFreeTitleCount = countData;
    }

    public TitleCountVO getKidsTotalFreeTitleCountData() {
        return this.kidsTotalFreeTitleCount;
    }

    public GiftListVO getGiftList() {
        return this.giftList;
    }

    /**
     * A nonzero page with a stored list appends; otherwise the new list replaces it.
     */
    public void setGiftList(int page, GiftListVO giftList) {
        if (page != 0 && this.giftList != null) {
            this.giftList.appendData(giftList);
        } else {
            this.giftList = giftList;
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

        int sortModeIndex = UserSession.getSortModeIndex(sortMode);
        return this.titleWithTagLists[index][sortModeIndex][flagIndex] != null && tag != null && tag.length() > 0 ? this.titleWithTagLists[index][sortModeIndex][flagIndex].get(tag) : null;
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

            sortMode = UserSession.getSortModeIndex(sortMode);
            if (this.titleWithTagLists[index][sortMode][flagIndex] == null) {
                this.titleWithTagLists[index][sortMode][flagIndex] = new HashMap<>();
            }

            if (page != 0 && this.titleWithTagLists[index][sortMode][flagIndex].get(tag) != null) {
                this.titleWithTagLists[index][sortMode][flagIndex].get(tag).appendData(titleList);
            } else {
                this.titleWithTagLists[index][sortMode][flagIndex].put(tag, titleList);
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
            for (int flagIndex = 0; flagIndex < titleWithTagLists[index][sortIndex].length; ++flagIndex) {
                if (this.titleWithTagLists[index][sortIndex][flagIndex] != null) {
                    this.titleWithTagLists[index][sortIndex][flagIndex].clear();
                }
            }
        }

    }

    /**
     * Same fallback to slot 5 for a negative index. A null or empty tag returns null.
     */
    public TitleContainerVO getAdultTitleWithTagList(int index, int sortMode, String tag) {
        int sortModeIndex = UserSession.getSortModeIndex(sortMode);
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

            sortMode = UserSession.getSortModeIndex(sortMode);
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
     * position must be a valid index into realTimeRankingLoading.
     */
    public void requestRealTimeRanking(int position) {
        if (!this.realTimeRankingLoading[position]) {
            this.realTimeRankingLoading[position] = true;
            ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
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
                    ComicoModel.this.realTimeRankingLoading[this.getContentType()] = false;
                }

                @Override
                public void onError(int errorCode, String message) {
                    ComicoModel.this.realTimeRankingLoading[this.getContentType()] = false;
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

	public void requestMainHomePartialRealTimeRanking() {
		if (pendingRankingRequests > 0) {
			return;
		}

		MenuListVO menu = getMenuList();
		if (menu == null) {
			menu = new MenuListVO();
		}
		// The counter starts at getMenuCount() and each callback takes one off. It only gets back
		// to zero if that count equals the number of indices 0 to 4 for which useMenu is true.
		// Until it does, every call returns early at the guard above.
		final int menuCount = pendingRankingRequests = menu.getMenuCount();
		for (int i = 0; i < 5; ++i) {
			if (!menu.useMenu(i)) {
				continue;
			}
			ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete() {
					--pendingRankingRequests;
					// menuCount is fixed when the batch starts, so every completion reports the
					// same total, not the number still pending.
					EventManager.getInstance().reserveDispatcher(48, 2132, menuCount);
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					// -4025 is handled as an empty result. An empty ranking list is stored for
					// this callback's content type before listeners are notified.
					if (errorCode == -4025) {
						setMainHomeRealTimeRankingList(getContentType(), new ArrayList<>());
					}
					--pendingRankingRequests;
					EventManager.getInstance().reserveDispatcher(48, 2132, menuCount);
					// Only failures other than -4025 remove key 1000 from requestTimes. A -4025
					// result keeps its entry.
					if (errorCode != -4025) {
						requestTimes.remove(1000);
					}
				}
			};
			cb.setContentType(i);
			ApiRequests.getMainHomeRealTimeRankingList(application, i, 5, cb);
		}
	}

	public void requestAdultRealTimeRanking() {
		if (adultRankingLoading) {
			return;
		}
		adultRankingLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// The flag is cleared only after this dispatch, so a repeat request made while it
				// is still running is ignored.
				EventManager.getInstance().dispatcher(2061);
				adultRankingLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				adultRankingLoading = false;
				// Only -4025 dispatches 2061. Any other error just clears the flag, and listeners
				// get no event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2061);
				}
				if (errorCode != -4025) {
					requestTimes.remove(1006);
				}
			}
		};

		ApiRequests.getAdultRealTimeRankingList(application, UserSession.getToken(), UserSession.getId(), cb);
	}

	public void requestKidsRealTimeRanking() {
		if (kidsRankingLoading) {
			return;
		}
		kidsRankingLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2402);
				kidsRankingLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				kidsRankingLoading = false;
				// Only -4025 dispatches 2402. Other errors clear the flag without an event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2402);
				}
				if (errorCode != -4025) {
					requestTimes.remove(1008);
				}
			}
		};

		ApiRequests.getKidsRealTimeRankingList(application, UserSession.getToken(), UserSession.getId(), cb);
	}

	/**
	 * contentType must be a valid index into bestCommentLoading.
	 */
	public void requestBestComment(final int contentType) {
		if (bestCommentLoading[contentType]) {
			return;
		}
		bestCommentLoading[contentType] = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// Reads the content type stored on the callback, which is the value set before the
				// request, not the parameter it shadows.
				final int contentType = getContentType();
				bestCommentLoading[contentType] = false;
				EventManager.getInstance().dispatcher(2026, contentType);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				final int contentType = getContentType();
				bestCommentLoading[contentType] = false;
				// Both outcomes dispatch 2026, so listeners always learn that the load ended.
				EventManager.getInstance().dispatcher(2026, contentType);
				if (errorCode != -4025) {
					// Content types 0 to 4 map to keys 1001 to 1005. Any other type leaves
					// requestTimes unchanged.
					switch (contentType) {
						case 0:
							requestTimes.remove(1001);
							break;
						case 1:
							requestTimes.remove(1002);
							break;
						case 2:
							requestTimes.remove(1003);
							break;
						case 3:
							requestTimes.remove(1004);
							break;
						case 4:
							requestTimes.remove(1005);
							break;
					}
				}
			}
		};
		cb.setContentType(contentType);
		ApiRequests.getBestCommentList(application, contentType, 3, cb);
	}

	public void requestAdultBestComment() {
		if (adultBestCommentLoading) {
			return;
		}
		adultBestCommentLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2060);
				adultBestCommentLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				adultBestCommentLoading = false;
				EventManager.getInstance().dispatcher(2060);
				if (errorCode != -4025) {
					// Key 1006 is shared with the adult ranking and adult random package requests,
					// so a failure here clears their stored time too.
					requestTimes.remove(1006);
				}
			}
		};
		cb.setContentType(5);
		ApiRequests.getAdultBestCommentList(application, UserSession.getToken(), UserSession.getId(), 3, cb);
	}

	public void requestKidsBestComment() {
		// busyFlag guards only this kids best comment request.
		if (busyFlag) {
			return;
		}
		busyFlag = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2403);
				busyFlag = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				busyFlag = false;
				EventManager.getInstance().dispatcher(2403);
				if (errorCode != -4025) {
					// Key 1008 is shared with the kids ranking and kids random package requests.
					requestTimes.remove(1008);
				}
			}
		};
		cb.setContentType(7);
		ApiRequests.getKidsBestCommentList(application, UserSession.getToken(), UserSession.getId(), 3, cb);
	}

	public void requestRandomPackage(final int contentType) {
		if (randomPackageLoading[contentType]) {
			return;
		}
		randomPackageLoading[contentType] = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// Only content types 0 to 4 and 7 have an event. Any other type dispatches nothing
				// but still clears its flag.
				switch (contentType) {
					case 0:
						EventManager.getInstance().dispatcher(2032);
						break;
					case 1:
						EventManager.getInstance().dispatcher(2033);
						break;
					case 2:
						EventManager.getInstance().dispatcher(2034);
						break;
					case 3:
						EventManager.getInstance().dispatcher(2209);
						break;
					case 4:
						EventManager.getInstance().dispatcher(2309);
						break;
					case 7:
						EventManager.getInstance().dispatcher(2404);
						break;
				}
				randomPackageLoading[contentType] = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Every error dispatches the event here, not only -4025 as in the adult and kids
				// variants.
				switch (contentType) {
					case 0:
						EventManager.getInstance().dispatcher(2032);
						break;
					case 1:
						EventManager.getInstance().dispatcher(2033);
						break;
					case 2:
						EventManager.getInstance().dispatcher(2034);
						break;
					case 3:
						EventManager.getInstance().dispatcher(2209);
						break;
					case 4:
						EventManager.getInstance().dispatcher(2309);
						break;
					case 7:
						EventManager.getInstance().dispatcher(2404);
						break;
				}
				randomPackageLoading[contentType] = false;
				// Clears keys 1001 to 1005 and 1008 whatever the content type of this request was.
				if (errorCode != -4025) {
					requestTimes.remove(1001);
					requestTimes.remove(1002);
					requestTimes.remove(1003);
					requestTimes.remove(1004);
					requestTimes.remove(1005);
					requestTimes.remove(1008);
				}
			}
		};
		cb.setContentType(contentType);
		ApiRequests.getRandomPackage(application, contentType, cb);
	}

	public void requestAdultRandomPackage() {
		if (adultRandomPackageLoading) {
			return;
		}
		adultRandomPackageLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2062);
				adultRandomPackageLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Only -4025 dispatches 2062. Other errors clear the flag without an event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2062);
				}
				adultRandomPackageLoading = false;
				if (errorCode != -4025) {
					requestTimes.remove(1006);
				}
			}
		};
		cb.setContentType(5);
		ApiRequests.getAdultRandomPackage(application, UserSession.getToken(), UserSession.getId(), cb);
	}

	public void requestKidsRandomPackage() {
		if (kidsRandomPackageLoading) {
			return;
		}
		kidsRandomPackageLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// requestRandomPackage with content type 7 also dispatches 2404, so listeners
				// cannot tell which request finished.
				EventManager.getInstance().dispatcher(2404);
				kidsRandomPackageLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Only -4025 dispatches 2404. Other errors clear the flag without an event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2404);
				}
				kidsRandomPackageLoading = false;
				if (errorCode != -4025) {
					requestTimes.remove(1008);
				}
			}
		};
		cb.setContentType(7);
		ApiRequests.getKidsRandomPackage(application, UserSession.getToken(), UserSession.getId(), cb);
	}

	public void requestStatusTitleListAllSortType(int type, final int page, final boolean isFinished) {
		// Sends one request per sort option: 0, 1 and 6. Each option has its own loading flag at
		// the index UserSession.getSortModeIndex returns, so a busy option does not block the
		// others.
		for (int i = 0; i < 3; ++i) {
			final int tmpOption;
			if (i == 0) {
				tmpOption = 0;
			} else if (i == 1) {
				tmpOption = 1;
			} else {
				tmpOption = 6;
			}
			final int sortModeIndex = UserSession.getSortModeIndex(tmpOption);
			switch (type) {
				// Type 0 sends no request. It dispatches 2039 or 2042 once per option, with [type,
				// option] as the payload. Types outside 0 to 4 do nothing.
				case 0:
					ArrayList<Object> objs = new ArrayList<Object>();
					objs.add(type);
					objs.add(tmpOption);
					if (isFinished) {
						EventManager.getInstance().dispatcher(2039, null, objs);
					} else {
						EventManager.getInstance().dispatcher(2042, null, objs);
					}
					break;
				case 1: {
					if (isFinished) {
						if (finishPage1Loading[sortModeIndex]) {
							// This break only leaves the switch, so the loop still goes on to the
							// remaining sort options.
							break;
						}
						finishPage1Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage1Loading[sortModeIndex]) {
							break;
						}
						onPublishPage1Loading[sortModeIndex] = true;
					}

					// Listeners get [content type, option] as the payload. onComplete dispatches
					// before it clears the flag, so a request for the same option made during that
					// dispatch call is dropped. onError clears the flag first.
					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2040, null, objs);
								finishPage1Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2043, null, objs);
								onPublishPage1Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								// On -4025 an empty container is stored for this page and option,
								// so listeners read an empty list, not an absent one.
								if (errorCode == -4025) {
									setFinishTitleList(1, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage1Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2040, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(1, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage1Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2043, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
				// Same steps as type 1, with events 2041 and 2044.
				case 2: {
					if (isFinished) {
						if (finishPage2Loading[sortModeIndex]) {
							break;
						}
						finishPage2Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage2Loading[sortModeIndex]) {
							break;
						}
						onPublishPage2Loading[sortModeIndex] = true;
					}

					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2041, null, objs);
								finishPage2Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2044, null, objs);
								onPublishPage2Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								if (errorCode == -4025) {
									setFinishTitleList(2, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage2Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2041, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(2, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage2Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2044, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
				// Same steps as type 1, with events 2210 and 2211.
				case 3: {
					if (isFinished) {
						if (finishPage3Loading[sortModeIndex]) {
							break;
						}
						finishPage3Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage3Loading[sortModeIndex]) {
							break;
						}
						onPublishPage3Loading[sortModeIndex] = true;
					}

					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2210, null, objs);
								finishPage3Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2211, null, objs);
								onPublishPage3Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								if (errorCode == -4025) {
									setFinishTitleList(3, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage3Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2210, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(3, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage3Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2211, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
				// Same steps as type 1, with events 2310 and 2311.
				case 4: {
					if (isFinished) {
						if (finishPage4Loading[sortModeIndex]) {
							break;
						}
						finishPage4Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage4Loading[sortModeIndex]) {
							break;
						}
						onPublishPage4Loading[sortModeIndex] = true;
					}

					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2310, null, objs);
								finishPage4Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2311, null, objs);
								onPublishPage4Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								if (errorCode == -4025) {
									setFinishTitleList(4, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage4Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2310, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(4, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage4Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2311, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
			}
		}
	}

	/**
	 * Loading flags are kept per sort option and content type. The content type travels on the
	 * callback as an Integer and is cast back in each handler.
	 */
	public void requestWebtoonDayOfWeekTitleList(int contentType, final int page, final int option) {
		final int sortModeIndex = UserSession.getSortModeIndex(option);
		if (dayOfWeekLoading[sortModeIndex][contentType]) {
			return;
		}
		dayOfWeekLoading[sortModeIndex][contentType] = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				final int mContentType = ((Integer) getObject()).intValue();

				ArrayList<Object> objs = new ArrayList<Object>();
				objs.add(getObject());
				objs.add(getOption());
				EventManager.getInstance().dispatcher(2053, null, objs);
				dayOfWeekLoading[sortModeIndex][mContentType] = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				final int mContentType = ((Integer) getObject()).intValue();
				if (errorCode == -4025) {
					// The empty container is stored with page 0, whatever page was requested.
					setWebtoonDayOfWeekTitleList(((Integer) getObject()).intValue(), 0, getOption(), new TitleContainerVO());
				}

				ArrayList<Object> objs = new ArrayList<Object>();
				objs.add(getObject());
				objs.add(getOption());
				EventManager.getInstance().dispatcher(2053, null, objs);
				dayOfWeekLoading[sortModeIndex][mContentType] = false;

				if (errorCode != -4025) {
					requestTimes.remove(1001);
				}
			}
		};
		cb.setOption(option);
		cb.setPage(page);
		cb.setObject(contentType);
		ApiRequests.getWebtoonDayOfWeekTitleList(application, contentType, page, option, cb);
	}

	public void requestWebtoonDayOfWeekTitleListAllSortType(final int contentType, final int page) {
		for (int i = 0; i < 3; ++i) {
			final int tmpOption;
			if (i == 0) {
				tmpOption = 0;
			} else if (i == 1) {
				tmpOption = 1;
			} else {
				tmpOption = 6;
			}
			final int sortModeIndex = UserSession.getSortModeIndex(tmpOption);
			// A busy option is skipped with continue, and the other options are still requested.
			if (dayOfWeekLoading[sortModeIndex][contentType]) {
				continue;
			}
			dayOfWeekLoading[sortModeIndex][contentType] = true;

			ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete() {
					final int mContentType = ((Integer) getObject()).intValue();

					ArrayList<Object> objs = new ArrayList<Object>();
					objs.add(getObject());
					objs.add(getOption());
					EventManager.getInstance().dispatcher(2053, null, objs);
					dayOfWeekLoading[sortModeIndex][mContentType] = false;
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					final int mContentType = ((Integer) getObject()).intValue();
					if (errorCode == -4025) {
						setWebtoonDayOfWeekTitleList(((Integer) getObject()).intValue(), 0, getOption(), new TitleContainerVO());
					}

					ArrayList<Object> objs = new ArrayList<Object>();
					objs.add(getObject());
					objs.add(getOption());
					EventManager.getInstance().dispatcher(2053, null, objs);
					dayOfWeekLoading[sortModeIndex][mContentType] = false;

					if (errorCode != -4025) {
						requestTimes.remove(1001);
					}
				}
			};
			cb.setOption(tmpOption);
			cb.setPage(page);
			cb.setObject(contentType);
			ApiRequests.getWebtoonDayOfWeekTitleList(application, contentType, page, tmpOption, cb);
		}
	}

	public void resetServerRecommendTitleMoreList() {
		// Clears every flag in recommendMoreLoaded.
		Arrays.fill(recommendMoreLoaded, false);
	}

	private void initialize() {
		int i = 0;
		// Every map slot is created here, before anything reads the array. Later clears empty
		// these maps in place rather than replacing them.
		for (i = 0; i < cacheMapArray.length; i++) {
			cacheMapArray[i] = new HashMap<Integer, ArrayList<TitleListPage>>();
		}
		CacheManager cache = CacheManager.getInstance();
		// Everything below, including the event listeners, adaptive settings, list index reset and
		// receiver registration, runs only when the cache manager exists. Without it the model
		// receives no events and no broadcasts.
		if (cache != null) {
			CacheEntry rec = null;
			String respones = "";
			rec = cache.get("package_webtoon");
			if (rec != null) {
				respones = rec.getString();
				// Cached package lists fill slots 0 to 4 in the order webtoon, volume, novel,
				// video, movie. The recommend lists below use the same slot order.
				if (respones != "") {
					setPackageList(0, new PackageListVO(
							respones), respones, false);
				}
			}
			rec = cache.get("package_volume");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setPackageList(1,
							new PackageListVO(respones), respones, false);
				}
			}
			rec = cache.get("package_novel");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setPackageList(2,
							new PackageListVO(respones), respones, false);
				}
			}
			rec = cache.get("package_video");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setPackageList(3,
							new PackageListVO(respones), respones, false);
				}
			}
			rec = cache.get("package_movie");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setPackageList(4,
							new PackageListVO(respones), respones, false);
				}
			}
			rec = cache.get("recommend_title_webtoon_for_page");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setRecommendList(0,
							new RecommendListVO(respones), respones, false);
				}
			}
			rec = cache.get("recommend_title_volume_for_page");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setRecommendList(1,
							new RecommendListVO(respones), respones, false);
				}
			}
			rec = cache.get("recommend_title_novel_for_page");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setRecommendList(2,
							new RecommendListVO(respones), respones, false);
				}
			}
			rec = cache.get("recommend_title_video_for_page");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setRecommendList(3,
							new RecommendListVO(respones), respones, false);
				}
			}
			rec = cache.get("recommend_title_movie_for_page");
			if (rec != null) {
				respones = rec.getString();
				if (respones != "") {
					setRecommendList(4,
							new RecommendListVO(respones), respones, false);
				}
			}
			final EventManager eventMgr = EventManager.getInstance();
			if (eventMgr != null) {
				eventMgr.addEventListener(10, this);
				eventMgr.addEventListener(11, this);
				eventMgr.addEventListener(1000, this);
				eventMgr.addEventListener(1001, this);
				eventMgr.addEventListener(1002, this);
				eventMgr.addEventListener(1003, this);
				eventMgr.addEventListener(2071, this);
				if (AppConstants.USE_ADULT_FEATURE) {
					eventMgr.addEventListener(2056, this);
				}
			}
			initAdaptiveDownloadSetting();
			for (i = 0; i < listIndexes.length; i++) {
				// -1 marks every list index as not yet chosen.
				this.listIndexes[i] = -1;
			}
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
			intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
			// Package added and removed broadcasts carry a package: data URI, so without this
			// scheme the filter would match none of them.
			intentFilter.addDataScheme("package");
			application.registerReceiver(this, intentFilter);
		}
	}

	private void reset() {
	}

	public void requestCategoryList(final int contentType, final int period,
									final boolean hasPopularRank, final boolean hasRecommendCategory) {
		// The counter counts this content type's outstanding requests. It is set to 2 for the
		// genre and tag requests, and each callback lowers it by one. A new call is ignored until
		// both have answered, so the same requests are never in flight twice.
		if ((pendingCategoryRequests[contentType] <= 0)) {
			pendingCategoryRequests[contentType] = 2;
			final PagedObjectCallback cb2 = new PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject jsonObj) {
					int contentType = this.getContentType();
					ArrayList<GenreInfo> lst = new ArrayList<GenreInfo>();
					if (jsonObj != null) {
						JSONArray arr = jsonObj.optJSONArray("list");
						if (arr != null) {
							// Keeps at most the first three genres. Entries that are not JSON
							// objects are skipped without taking their place, so fewer than three
							// may be kept.
							for (int i = 0; i < Math.min(arr.length(), 3); i++) {
								JSONObject item = arr.optJSONObject(i);
								if (item != null) {
									lst.add(new GenreInfo(
											item.optInt("id", -1),
											item.optString("name", null),
											item.optString("msgCode", ""),
											item.optString("iconImageUrl", null)));
								}
							}
						}
					}
					// The count is lowered before the result is stored and before the event is
					// reserved. Both requests reserve the same key and event on success and on
					// error, so each request reports exactly once.
					pendingCategoryRequests[contentType]--;
					setRecommendGenreList(contentType, lst);
					EventManager.getInstance()
							.reserveDispatcher(100 + contentType, 2121, 2, contentType);
				}

				@Override
				public void onError(int nErrCode, String cause) {
					int contentType = this.getContentType();
					pendingCategoryRequests[contentType]--;
					// On error an empty list is stored rather than leaving the old value, so
					// readers see "no genres" instead of stale or null data.
					setRecommendGenreList(contentType, new ArrayList<GenreInfo>());
					EventManager.getInstance()
							.reserveDispatcher(100 + contentType, 2121, 2, contentType);
				}
			};
			cb2.setContentType(contentType);
			// Content type 5 is sent with the draw flag set. Every other type is sent without it.
			final boolean isDraw = (contentType == 5);
			ApiRequests.getRecommendGenreList(this.application, UserSession.getToken(), UserSession.getId(), contentType,
					0, isDraw, cb2);
			final PagedObjectCallback cb = new PagedObjectCallback() {
				@Override
				public void onComplete() {
					int contentType = this.getContentType();
					pendingCategoryRequests[contentType]--;
					EventManager.getInstance()
							.reserveDispatcher(100 + contentType, 2121, 2, contentType);
				}

				@Override
				public void onError(int nErrCode, String cause) {
					int contentType = this.getContentType();
					pendingCategoryRequests[contentType]--;
					setCategoryList(contentType, new CategoryItemContainerVO());
					EventManager.getInstance()
							.reserveDispatcher(100 + contentType, 2121, 2, contentType);
				}
			};
			cb.setContentType(contentType);
			String isRank = "";
			// Outside the adult menu the rank flag is always "N". Inside it the flag is "Y" only
			// when a popular rank is asked for, otherwise empty.
			boolean isAdultMenu = AppConstants.USE_ADULT_FEATURE && this.useAdultContent();
			if (isAdultMenu == false) {
				isRank = "N";
			} else {
				isRank = (hasPopularRank == true) ? "Y" : "";
			}
			ApiRequests.getTagList(this.application, UserSession.getToken(), UserSession.getId(),
					contentType, isRank, hasRecommendCategory ? "Y" : "", period, cb);
		}
	}

	public void requestAdultRecommendCategoryListByContent(final int contentType, final int period) {
		// Same two-request guard as the general category list, with its own counter. Events go to
		// key 200 + contentType, so a content type of 10 or more would reach the kids range
		// starting at 210.
		if ((pendingAdultCategoryRequests[contentType] <= 0)) {
			pendingAdultCategoryRequests[contentType] = 2;
			final PagedObjectCallback cb2 = new PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject jsonObj) {
					int contentType = this.getContentType();
					ArrayList<GenreInfo> lst = new ArrayList<GenreInfo>();
					if (jsonObj != null) {
						JSONArray arr = jsonObj.optJSONArray("list");
						if (arr != null) {
							for (int i = 0; i < Math.min(arr.length(), 3); i++) {
								JSONObject item = arr.optJSONObject(i);
								if (item != null) {
									lst.add(new GenreInfo(
											item.optInt("id", -1),
											item.optString("name", null),
											item.optString("msgCode", ""),
											item.optString("iconImageUrl", null)));
								}
							}
						}
					}
					pendingAdultCategoryRequests[contentType]--;
					setAdultRecommendGenreListByContent(contentType, lst);
					EventManager.getInstance()
							.reserveDispatcher(200 + contentType, 2129, 2, contentType);
				}

				@Override
				public void onError(int nErrCode, String cause) {
					int contentType = this.getContentType();
					pendingAdultCategoryRequests[contentType]--;
					setAdultRecommendGenreListByContent(contentType, new ArrayList<GenreInfo>());
					EventManager.getInstance()
							.reserveDispatcher(200 + contentType, 2129, 2, contentType);
				}
			};
			cb2.setContentType(contentType);
			ApiRequests.getAdultRecommendGenreListByType(this.application,
					UserSession.getToken(), UserSession.getId(), contentType, cb2);
			final PagedObjectCallback cb = new PagedObjectCallback() {
				@Override
				public void onComplete() {
					int contentType = this.getContentType();
					pendingAdultCategoryRequests[contentType]--;
					EventManager.getInstance()
							.reserveDispatcher(200 + contentType, 2129, 2, contentType);
				}

				@Override
				public void onError(int nErrCode, String cause) {
					int contentType = this.getContentType();
					pendingAdultCategoryRequests[contentType]--;
					setAdultCategoryListByContent(contentType, new CategoryItemContainerVO());
					EventManager.getInstance()
							.reserveDispatcher(200 + contentType, 2129, 2, contentType);
				}
			};
			cb.setContentType(contentType);
			ApiRequests.getAdultTagList(this.application, UserSession.getToken(), UserSession.getId(),
					contentType, period, cb);
		}
	}

	public void requestKidsRecommendCategoryListByContent(final int contentType, final int period) {
		// Same two-request guard with the kids counter, reserving key 210 + contentType and event
		// 2418.
		if ((pendingKidsCategoryRequests[contentType] <= 0)) {
			pendingKidsCategoryRequests[contentType] = 2;
			final PagedObjectCallback cb2 = new PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject jsonObj) {
					int contentType = this.getContentType();
					ArrayList<GenreInfo> lst = new ArrayList<GenreInfo>();
					if (jsonObj != null) {
						JSONArray arr = jsonObj.optJSONArray("list");
						if (arr != null) {
							for (int i = 0; i < Math.min(arr.length(), 3); i++) {
								JSONObject item = arr.optJSONObject(i);
								if (item != null) {
									lst.add(new GenreInfo(
											item.optInt("id", -1),
											item.optString("name", null),
											item.optString("msgCode", ""),
											item.optString("iconImageUrl", null)));
								}
							}
						}
					}
					pendingKidsCategoryRequests[contentType]--;
					setKidsRecommendGenreListByContent(contentType, lst);
					EventManager.getInstance()
							.reserveDispatcher(210 + contentType, 2418, 2, contentType);
				}

				@Override
				public void onError(int nErrCode, String cause) {
					int contentType = this.getContentType();
					pendingKidsCategoryRequests[contentType]--;
					setKidsRecommendGenreListByContent(contentType, new ArrayList<GenreInfo>());
					EventManager.getInstance()
							.reserveDispatcher(210 + contentType, 2418, 2, contentType);
				}
			};
			cb2.setContentType(contentType);
			ApiRequests.getKidsRecommendGenreListByType(this.application,
					UserSession.getToken(), UserSession.getId(), contentType, cb2);
			final PagedObjectCallback cb = new PagedObjectCallback() {
				@Override
				public void onComplete() {
					int contentType = this.getContentType();
					pendingKidsCategoryRequests[contentType]--;
					EventManager.getInstance()
							.reserveDispatcher(210 + contentType, 2418, 2, contentType);
				}

				@Override
				public void onError(int nErrCode, String cause) {
					int contentType = this.getContentType();
					pendingKidsCategoryRequests[contentType]--;
					setKidsCategoryListByContent(contentType, new CategoryItemContainerVO());
					EventManager.getInstance()
							.reserveDispatcher(210 + contentType, 2418, 2, contentType);
				}
			};
			cb.setContentType(contentType);
			ApiRequests.getKidsTagList(this.application, UserSession.getToken(), UserSession.getId(),
					contentType, period, cb);
		}
	}

	public void setDownloadMode(boolean isMode) {
		downloadMode = isMode;
		// Only switching download mode on reloads the fixed-charge price list from cache key
		// "2102". Switching it off leaves the current list in place.
		if (downloadMode) {
			final CacheEntry rec = CacheManager.getInstance().get(
					Integer.toString(2102));
			if (rec != null) {
				final String res = rec.getString();
				if (res != null && res.length() > 0) {
					setFixedChargePriceList(new FixedChargePriceContainerVO(res), res);
				}
			}
		}
	}

	public boolean isDownloadMode() {
		return downloadMode;
	}

	public void setInitialize() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public void setOpenNinanoPopup(boolean open) {
		openNinanoPopup = open;
	}

	public boolean needToOpenNinanoPopup() {
		return openNinanoPopup;
	}

	public void setNinanoInfo(ArrayList<Object> info) {
		ninanoInfo = info;
	}

	public ArrayList<Object> getNinanoInfo() {
		return ninanoInfo;
	}

	public boolean hasAdultAuthDone() {
		return adultAuthDone;
	}

	public long getAdultAuthTime() {
		return adultAuthDate;
	}

	public boolean hasAuthDone() {
		return authDone;
	}

	public long getAuthTime() {
		return authDate;
	}

	public void setPushReceivedAgree(boolean received) {
		pushReceivedAgree = received;
	}

	public void setPushNightReceivedAgree(boolean received) {
		pushNightReceivedAgree = received;
	}

	public boolean pushReceivedAgree() {
		return pushReceivedAgree;
	}

	public boolean pushNightReceivedAgree() {
		return pushNightReceivedAgree;
	}

	public boolean needPushAgree() {
		return needPushAgree;
	}

	public void clearPushAgree() {
		needPushAgree = false;
	}

	public boolean hasNewOnUser() {
		// True when any badge bit is set. A value with the sign bit set would read as no badge.
		return (this.flags > 0);
	}

	public boolean hasNewNotice() {
		return ((flags & 0x10) > 0);
	}

	public boolean hasNewEvent() {
		return ((flags & 1) > 0);
	}

	public boolean hasNewMail() {
		return ((flags & 0x100) > 0);
	}

	public boolean hasNewGift() {
		return ((flags & 0x1000) > 0);
	}

	public boolean needToOpenGiftPopup() {
		return giftPopupNeeded;
	}

	public void clearGiftPopup() {
		giftPopupNeeded = false;
	}

	public boolean needToOpenEventCoinPopup() {
		return eventCoinPopupNeeded;
	}

	public void clearEventCoinPopup() {
		eventCoinPopupNeeded = false;
	}

	public boolean needToOpenPurchaseLimitExceedPopup() {
		return purchaseLimitPopupNeeded;
	}

	public void clearPurchaseLimitExceedPopup() {
		purchaseLimitPopupNeeded = false;
	}

	public void handleLogout() {
		adultAuthDone = false;
		adultAuthDate = 0L;
		authDone = false;
		authDate = 0L;
		// Logout turns adult content back on while clearing both authentication states and their
		// times.
		adultEnabled = true;
		needPushAgree = false;
	}

	public void clearAdultUsageDependentData() {
		favoriteCounts = new TitleCountVO[3];
		notices = new TitleCountVO[3];
		historyListCounts = new TitleCountVO[3][2];
		purchasedCounts = new TitleCountVO[3];
		userBookmarkCounts = new TitleCountVO[3];
		favoriteLists = new FavoriteListVO[3][6];
		updateLists = new HistoryListVO[3][6];
		adultTitleWithTags = new HistoryListVO[3][2][6];
		purchasedLists = new PurchasedTitleListVO[3][6];
		bookmarkLists = new BookmarkListVO[3][6];
		// Fixed-charge and history maps are emptied in place, while the count and list arrays are
		// replaced with fresh all-null arrays.
		fixedChargeRankingLists.clear();
		fixedChargeCategories.clear();
		fixedChargeGenreMap.clear();
		historyById.clear();
		if (cacheMapArray != null) {
			for (int i = 0; i < cacheMapArray.length; i++) {
				if (cacheMapArray[i] != null) {
					cacheMapArray[i].clear();
				}
			}
		}
		titleWithTagLists = new HashMap[8][3][2];
		keyedCacheMap = new HashMap[8][3];
		bookmarkSlots = new CategoryItemContainerVO[8];
		giftList = null;
		// The request time for 1007 is cleared before new price, gift popup and gift list requests
		// are sent.
		clearRequestTime(1007);
		requestFixedChargePriceList(true);
		requestNewGiftPopup();
		requestGiftList(0);
	}

	public void clearSimpleListData() {
		// Only the simple list caches are replaced. Adult-dependent data is cleared separately.
		singleGenreData = new TitleListPage[3];
		adultGenreData = new TitleListPage[3][6];
	}

	public void initAdaptiveDownloadSetting() {
		adaptiveSettings = new ArrayList<SpeedRatio>();
		final Preferences prefs = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_ADAPTIVE_SETTING);
		if (prefs != null) {
			final String pref = prefs.getString("value", null);
			if (pref != null && pref.length() > 0) {
				// The stored value has the form "speed,ratio;speed,ratio", e.g. "500,50;1000,80".
				// Entries with fewer than two fields are skipped, and a non-numeric field throws
				// NumberFormatException.
				final String[] settings = pref.split(";");
				for (int i = 0; i < settings.length; i++) {
					final String value = settings[i];
					if (value != null && value.length() > 0) {
						final String[] set = value.split(",");
						if (set.length >= 2) {
							adaptiveSettings.add(new SpeedRatio(Float
									.parseFloat(set[0]), Integer.parseInt(set[1])));
						}
					}
				}
			}
		}
		// Recomputes the ratio with the current speed so it matches the table just loaded.
		setCurrentDownloadSpeed(currentDownloadSpeed);
	}

	public void updateAdaptiveDownloadSetting(JSONArray array) {
		// A null or empty array keeps the existing table instead of clearing it.
		if (array != null && array.length() > 0) {
			if (adaptiveSettings != null) {
				adaptiveSettings.clear();
			} else {
				adaptiveSettings = new ArrayList<SpeedRatio>();
			}
			for (int i = 0; i < array.length(); i++) {
				final JSONObject item = array.optJSONObject(i);
				if (item != null) {
					final int speed = item.optInt("downloadSpeed");
					final int ratio = item.optInt("compressRatio");
					// Entries with a missing or zero speed or ratio are dropped, since optInt
					// returns 0 for absent keys.
					if (speed > 0 && ratio > 0) {
						adaptiveSettings.add(new SpeedRatio(speed, ratio));
					}
				}
			}
			setCurrentDownloadSpeed(currentDownloadSpeed);
		}
	}

	/**
	 * Picks the first table entry whose speed is not below the current speed, so the table must be
	 * in ascending speed order for that to be the nearest step. Example: entries (500,50) and
	 * (1000,80), speed 700 and quality 1.0 give min(1.0, 0.80) = 0.8. A speed above every entry, a
	 * speed of zero or less, or adaptive quality turned off falls through to min(quality, 1.0).
	 */
	public float setCurrentDownloadSpeed(float speed) {
		currentDownloadSpeed = speed;
		final float set = UserPreferences.getImageQualitySetting();
		if (UserPreferences.getAdaptiveQualitySetting() && adaptiveSettings != null
				&& currentDownloadSpeed > 0) {
			final int size = adaptiveSettings.size();
			for (int i = 0; i < size; i++) {
				final SpeedRatio ratio = adaptiveSettings.get(i);
				// first setting whose speed is not below the current speed
				if (!(ratio.speed < currentDownloadSpeed)) {
					// The ratio is stored as a percentage, so 80 becomes 0.8, and it never exceeds
					// the user's image quality setting.
					adaptiveDownloadRatio = Math.min(set, (float) ratio.ratio / 100);
					return adaptiveDownloadRatio;
				}
			}
		}
		adaptiveDownloadRatio = Math.min(set, 1.f);
		return adaptiveDownloadRatio;
	}

	public float getAdaptiveDownloadRatio() {
		return adaptiveDownloadRatio;
	}

	public void setShareImageUri(Uri uri) {
		lastUri = uri;
	}

	public Uri getShareImageUri() {
		return lastUri;
	}

	public void requestServerRecommendTitleMoreList(int contentType) {
		// The flag is set before the request and not cleared here, so the extra recommend list is
		// requested at most once per content type. The event is dispatched on success and on error
		// alike.
		if (!recommendMoreLoaded[contentType]) {
			recommendMoreLoaded[contentType] = true;
			final PagedObjectCallback cb = new PagedObjectCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(
							2118,
							contentType);
				}

				@Override
				public void onError(int nErrCode, String cause) {
					// An error stores an empty container so the dispatched event never finds the
					// list unset.
					setServerRecommendTitleMoreList(this.getContentType(),
							new RecommendTitleContainerVO());
					EventManager.getInstance().dispatcher(
							2118,
							contentType);
				}
			};
			cb.setContentType(contentType);
			ApiRequests.getServerRecommendTitleMoreList(
					this.application,
					UserSession.getToken(), UserSession.getId(),
					getDeviceAFID(), contentType, cb);
		}
	}

    /**
     * The first index comes from the build flags: debug is checked before release, and neither
     * gives 2. contentType must fit the second dimension, which has 6 entries after resetState. If
     * the slot is null, nothing is restored.
     */
    private void restoreBookmarks(int contentType, boolean debug, boolean release) {
        int buildFlavor;

        if (debug) {
            buildFlavor = 0;
        } else if (release) {
            buildFlavor = 1;
        } else {
            buildFlavor = 2;
        }

        if (this.bookmarkLists[buildFlavor][contentType] != null) {
            this.bookmarkLists[buildFlavor][contentType].restoreBookmarkList();

            // Adult articles are removed after the restore. Doing it before would let the restore
            // bring them back.
            if (AppConstants.USE_ADULT_FEATURE && !this.adultEnabled) {
                this.bookmarkLists[buildFlavor][contentType].removeAdultArticle();
            }
        }
    }

    /**
     * This only ever sets isInstalled to true. An entry is never reset here, so an app removed
     * after an earlier pass stays marked. Entries with a null or empty package name are skipped.
     */
    private void markInstalledApps(Context context) {
        if (this.appList != null) {
            ArrayList<RecommendAppListVO.RecommendAppVO> appsList = this.appList.getListAll();

            if (appsList != null) {
                PackageManager pm = context.getPackageManager();
                Intent launchIntent;

                for (int i = 0; i < appsList.size(); i++) {
                    RecommendAppListVO.RecommendAppVO appInfo = appsList.get(i);

                    // getLaunchIntentForPackage returns null for packages that are not installed
                    // or have no launcher activity. Both cases leave the entry unmarked.
                    if (appInfo.packageName != null && appInfo.packageName.length() > 0 && (launchIntent = pm.getLaunchIntentForPackage(appInfo.packageName)) != null) {
                        appInfo.isInstalled = true;
                        appInfo.intent = launchIntent;
                    }
                }
            }
        }
    }

    public MenuListVO getMenuList() {
        return this.deviceInfo;
    }

    /**
     * At most one menu request runs at a time, and a second call while it is loading does nothing.
     * Event 25 fires on both success and error. After the first reply getMenuList is non-null,
     * because an error stores an empty list.
     */
    public void requestMenuList() {
        if (!this.menuLoading) {
            this.menuLoading = true;

            ApiRequests.getMenuList(this.application, new ApiCallbacks.JsonArrayCallback() {
                @Override
                public void onComplete(JSONArray array) {
                    // The loading flag is cleared before the event is dispatched, so a listener
                    // can request again right away.
                    ComicoModel.this.menuLoading = false;

                    ComicoModel.this.deviceInfo = new MenuListVO(array);

                    EventManager.getInstance().dispatcher(25);
                }

                @Override
                public void onError(int errorCode, String message) {
                    ComicoModel.this.menuLoading = false;

                    ComicoModel.this.deviceInfo = new MenuListVO();

                    EventManager.getInstance().dispatcher(25);
                }
            });
        }
    }

    public LinkListVO getFooterList() {
        return this.adultSettings;
    }

    /**
     * Works like requestMenuList with event 26. The share button entries are added on both paths,
     * so the footer always has them even when the request fails.
     */
    public void requestFooterList() {
        if (!this.footerLoading) {
            this.footerLoading = true;

            ApiRequests.getFooterList(this.application, new ApiCallbacks.JsonArrayCallback() {
                @Override
                public void onComplete(JSONArray array) {
                    ComicoModel.this.footerLoading = false;

                    ComicoModel.this.adultSettings = new LinkListVO(array);
                    ComicoModel.this.adultSettings.addShareButtonData();

                    EventManager.getInstance().dispatcher(26);
                }

                @Override
                public void onError(int errorCode, String message) {
                    ComicoModel.this.footerLoading = false;

                    ComicoModel.this.adultSettings = new LinkListVO();
                    ComicoModel.this.adultSettings.addShareButtonData();

                    EventManager.getInstance().dispatcher(26);
                }
            });
        }
    }

    public LinkListVO getShareSnsList() {
        return this.shareSnsList;
    }

    /**
     * Works like requestMenuList with event 27. An error leaves an empty list rather than null.
     */
    public void requestShareSnsList() {
        if (!this.shareSnsLoading) {
            this.shareSnsLoading = true;

            ApiRequests.getShareSnsList(this.application, new ApiCallbacks.JsonArrayCallback() {
                @Override
                public void onComplete(JSONArray array) {
                    ComicoModel.this.shareSnsLoading = false;

                    ComicoModel.this.shareSnsList = new LinkListVO(array);

                    EventManager.getInstance().dispatcher(27);
                }

                @Override
                public void onError(int errorCode, String message) {
                    ComicoModel.this.shareSnsLoading = false;

                    ComicoModel.this.shareSnsList = new LinkListVO();

                    EventManager.getInstance().dispatcher(27);
                }
            });
        }
    }

    /**
     * Each content type has its own loading flag, so different types can load at once. contentType
     * must be a valid index into simpleTagLoading.
     */
    public void requestSimpleTagList(int contentType, String uid1, String uid2) {
        if (!this.simpleTagLoading[contentType]) {
            this.simpleTagLoading[contentType] = true;

            ApiCallbacks.BaseCallback callback = new ApiCallbacks.BaseCallback() {
                @Override
                public void onComplete() {
                    // The content type is read back from the callback rather than the outer
                    // parameter, so each reply clears the flag it set.
                    int contentType = getContentType();

                    ComicoModel.this.simpleTagLoading[contentType] = false;

                    EventManager.getInstance().dispatcher(2143, contentType);
                }

                @Override
                public void onError(int errorCode, String message) {
                    int contentType = getContentType();

                    ComicoModel.this.simpleTagLoading[contentType] = false;

                    // Only error -4025 replaces the tag list with an empty one. Other errors keep
                    // whatever list was stored before.
                    if (errorCode == -4025) {
                        ComicoModel.this.setSimpleTagList(contentType, new ArrayList<>());
                    }

                    EventManager.getInstance().dispatcher(2143, contentType);
                }
            };
            callback.setContentType(contentType);

            ApiRequests.getSimpleTagList(this.application, UserSession.getToken(), UserSession.getId(), contentType, uid1, uid2, callback);
        }
    }

    /**
     * Starts one batch of three requests, one for each sort option, and returns true only when the
     * batch was sent. It returns false without sending anything when tagCode is null or empty, or
     * when an earlier batch for this content type still has replies outstanding.
     */
    public boolean requestTitleWithTagList(int contentType, final int page, final String tagCode, String tag2, boolean flag, final String adultMode, int limit) {
        boolean success = false;

        if (tagCode != null && tagCode.length() > 0) {
            // The counter is set to 3 before any request goes out and each reply, success or
            // error, lowers it by one. A new batch can start only once all three replies have
            // arrived. This counter is shared with requestAdultTitleWithTagList, so a batch from
            // either method blocks the other for the same content type.
            if (this.titleLoadingCounts[contentType] <= 0) {
                this.titleLoadingCounts[contentType] = 3;

                int option;

                // one request per sort option: 0, 1 and 6
                for (int n = 0; n < 3; n++) {
                    if (n == 0) {
                        option = 0;
                    } else if (n == 1) {
                        option = 1;
                    } else {
                        option = 6;
                    }

                    ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(String content) {
                            int contentType = getContentType();

                            if (content != null && content.length() > 0) {
                                // Only "Y" turns adult titles on. A null or any other value counts
                                // as off.
                                boolean adultEnabled = adultMode == null ? false : adultMode.equals("Y");
                                ComicoModel.this.setTitleWithTagList(contentType, getOption(), adultEnabled, getPage(), (String) getObject(), new TitleContainerVO(content));
                            }

                            // The 3 passed here matches the number of requests in the batch. The
                            // tag code is passed along so listeners can tell which tag the result
                            // belongs to.
                            EventManager.getInstance().reserveDispatcher(57, 2145, 3, this.getObject());
                            ComicoModel.this.titleLoadingCounts[contentType]--;
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            int contentType = getContentType();

                            if (errorCode == -4025) {
                                boolean adultEnabled = adultMode == null ? false : adultMode.equals("Y");
                                ComicoModel.this.setTitleWithTagList(contentType, getOption(), adultEnabled, getPage(), (String) getObject(), new TitleContainerVO());
                            }

                            EventManager.getInstance().reserveDispatcher(57, 2145, 3, this.getObject());
                            ComicoModel.this.titleLoadingCounts[contentType]--;
                        }
                    };
                    callback.setOption(option);
                    callback.setPage(page);
                    callback.setContentType(contentType);
                    callback.setObject(tagCode);

                    String no = "";

                    // Content types 0 to 4 map to a list code. Any other value sends an empty
                    // code.
                    if (contentType == 0) {
                        no = "TLEV01";
                    } else if (contentType == 1) {
                        no = "TLEV04";
                    } else if (contentType == 2) {
                        no = "TLEV05";
                    } else if (contentType == 3) {
                        no = "TLEV06";
                    } else if (contentType == 4) {
                        no = "TLEV07";
                    }

                    ApiRequests.getTitleWithTag(this.application, page, option, no, tagCode, flag, tag2, adultMode, limit, callback);
                }

                success = true;
            }
        }

        return success;
    }

    /**
     * Same batching as requestTitleWithTagList, but for the adult list and event 2146. It uses the
     * same titleLoadingCounts slot, so the two methods cannot overlap for one content type.
     */
    public boolean requestAdultTitleWithTagList(int contentType, final int page, final String tagCode, int limit) {
        boolean success = false;

        if (tagCode != null && tagCode.length() > 0) {
            if (this.titleLoadingCounts[contentType] <= 0) {
                this.titleLoadingCounts[contentType] = 3;

                int option;

                // one request per sort option: 0, 1 and 6
                for (int n = 0; n < 3; n++) {
                    if (n == 0) {
                        option = 0;
                    } else if (n == 1) {
                        option = 1;
                    } else {
                        option = 6;
                    }

                    ApiCallbacks.PagedObjectCallback callback = new ApiCallbacks.PagedObjectCallback() {
                        @Override
                        public void onComplete(String content) {
                            int contentType = getContentType();

                            if (content != null && content.length() > 0) {
                                ComicoModel.this.setAdultTitleWithTagList(contentType, getOption(), getPage(), (String) getObject(), new TitleContainerVO(content));
                            }

                            EventManager.getInstance().reserveDispatcher(58, 2146, 3, this.getObject());
                            ComicoModel.this.titleLoadingCounts[contentType]--;
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                            int contentType = getContentType();

                            if (errorCode == -4025) {
                                ComicoModel.this.setAdultTitleWithTagList(contentType, getOption(), getPage(), (String) getObject(), new TitleContainerVO());
                            }

                            EventManager.getInstance().reserveDispatcher(58, 2146, 3, this.getObject());
                            ComicoModel.this.titleLoadingCounts[contentType]--;
                        }
                    };
                    callback.setOption(option);
                    callback.setPage(page);
                    callback.setContentType(contentType);
                    callback.setObject(tagCode);

                    String no = "";

                    if (contentType == 0) {
                        no = "TLEV01";
                    } else if (contentType == 1) {
                        no = "TLEV04";
                    } else if (contentType == 2) {
                        no = "TLEV05";
                    } else if (contentType == 3) {
                        no = "TLEV06";
                    } else if (contentType == 4) {
                        no = "TLEV07";
                    }

                    ApiRequests.getAdultTitleWithTag(this.application, page, option, no, tagCode, limit, callback);
                }

                success = true;
            }
        }

        return success;
    }

    /**
     * flags is a bit set. For example, addFlags(1 << 12) sets the bit with value 4096 and leaves
     * the others unchanged.
     */
    private void addFlags(int flag) {
        this.flags |= flag;
    }

    private void removeFlags(int flag) {
        this.flags &= ~flag;
    }

    /**
     * Every reply lowers pendingRankingRequests2 by one, whether it succeeds or fails. Ranking
     * type and age travel on the callback, so the error path can store an empty result under the
     * right keys.
     */
    private ApiCallbacks.RankingCallback createRankingCallback(int rankingType, int rankingAge, int contentType) {
        ApiCallbacks.RankingCallback callback = new ApiCallbacks.RankingCallback() {
            @Override
            public void onComplete() {
                switch (getContentType()) {
                    case 0:
                        EventManager.getInstance().reserveDispatcher(3, 2010, 15);
                        break;
                    case 1:
                        EventManager.getInstance().reserveDispatcher(4, 2011, 15);
                        break;
                    case 2:
                        EventManager.getInstance().reserveDispatcher(5, 2012, 15);
                        break;
                    case 3:
                        EventManager.getInstance().reserveDispatcher(29, 2204, 15);
                        break;
                    case 4:
                        EventManager.getInstance().reserveDispatcher(43, 2304, 15);
                        break;
                }
                ComicoModel.this.pendingRankingRequests2--;
            }

            @Override
            public void onError(int errorCode, String message) {
                // Error -4025 is handled like an empty result. A null list is stored and the
                // normal completion event is still reserved.
                if (errorCode == -4025) {
                    ComicoModel.this.setRankingList(getContentType(), null, getRankingAge(), getRankingType());

                    switch (getContentType()) {
                        case 0:
                            EventManager.getInstance().reserveDispatcher(3, 2010, 15);
                            break;
                        case 1:
                            EventManager.getInstance().reserveDispatcher(4, 2011, 15);
                            break;
                        case 2:
                            EventManager.getInstance().reserveDispatcher(5, 2012, 15);
                            break;
                        case 3:
                            EventManager.getInstance().reserveDispatcher(29, 2204, 15);
                            break;
                        case 4:
                            EventManager.getInstance().reserveDispatcher(43, 2304, 15);
                            break;
                    }
                }
                ComicoModel.this.pendingRankingRequests2--;

                // On any other error no completion is reserved. The pending reservation is
                // cleared, and the stored request time for that list is removed. For example,
                // content type 2 clears reservation 5 and removes key 1012.
                if (errorCode == -4025) {
                    return;
                } else {
                    switch (getContentType()) {
                        case 0:
                            EventManager.getInstance().clearReserveDispatcher(3);
                            ComicoModel.this.requestTimes.remove(Integer.valueOf(1010));
                            break;
                        case 1:
                            EventManager.getInstance().clearReserveDispatcher(4);
                            ComicoModel.this.requestTimes.remove(Integer.valueOf(1011));
                            break;
                        case 2:
                            EventManager.getInstance().clearReserveDispatcher(5);
                            ComicoModel.this.requestTimes.remove(Integer.valueOf(1012));
                            break;
                        case 3:
                            EventManager.getInstance().clearReserveDispatcher(29);
                            ComicoModel.this.requestTimes.remove(Integer.valueOf(1033));
                            break;
                        case 4:
                            EventManager.getInstance().clearReserveDispatcher(43);
                            ComicoModel.this.requestTimes.remove(Integer.valueOf(1040));
                            break;
                    }
                }
            }
        };
        callback.setRankingType(rankingType);
        callback.setRankingAge(rankingAge);
        callback.setContentType(contentType);

        return callback;
    }

    /**
     * The adult ranking reply always stores a list and reserves event 2065, even on error. Error
     * -4025 keeps the stored request time; any other error removes key 1013.
     */
    private ApiCallbacks.RankingCallback createAdultRankingCallback(int contentType) {
        ApiCallbacks.RankingCallback callback = new ApiCallbacks.RankingCallback() {
            @Override
            public void onComplete() {
                EventManager.getInstance().reserveDispatcher(17, 2065, 6);
                ComicoModel.this.adultRankingCount--;
            }

            @Override
            public void onError(int errorCode, String message) {
                ComicoModel.this.adultRankingCount--;
                ComicoModel.this.setAdultRankingList(getContentType(), null);
                EventManager.getInstance().reserveDispatcher(17, 2065, 6);

                if (errorCode == -4025) {
                    return;
                } else {
                    ComicoModel.this.requestTimes.remove(Integer.valueOf(1013));
                }
            }
        };
        callback.setContentType(contentType);

        return callback;
    }

    /**
     * Same as the adult ranking callback, using event 2412 and request-time key 1052.
     */
    private ApiCallbacks.RankingCallback createKidsRankingCallback(int contentType) {
        ApiCallbacks.RankingCallback callback = new ApiCallbacks.RankingCallback() {
            @Override
            public void onComplete() {
                EventManager.getInstance().reserveDispatcher(53, 2412, 6);
                ComicoModel.this.kidsRankingCount--;
            }

            @Override
            public void onError(int errorCode, String message) {
                ComicoModel.this.kidsRankingCount--;
                ComicoModel.this.setKidsRankingList(getContentType(), null);
                EventManager.getInstance().reserveDispatcher(53, 2412, 6);

                if (errorCode == -4025) {
                    return;
                } else {
                    ComicoModel.this.requestTimes.remove(Integer.valueOf(1052));
                }
            }
        };
        callback.setContentType(contentType);

        return callback;
    }

    /**
     * AdvertisingIdClient.getAdvertisingIdInfo blocks and must not be called on the main thread,
     * so it runs on its own thread. If any of the listed exceptions occurs, advertisingId and
     * adTrackingEnabled keep their previous values.
     */
    private void loadAdvertisingInfo(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdClient.Info info = null;
                try {
                    info = AdvertisingIdClient.getAdvertisingIdInfo(ComicoModel.this.application);
                } catch (IllegalStateException e) {
                } catch (IOException e) {
                } catch (GooglePlayServicesNotAvailableException e) {
                } catch (GooglePlayServicesRepairableException e) {
                }

                if (info != null) {
                    // This is the inverse of the limit flag: true means the user has not limited
                    // ad tracking.
                    ComicoModel.this.adTrackingEnabled = !info.isLimitAdTrackingEnabled();
                    ComicoModel.this.advertisingId = info.getId();

                    // a referrer that could not be sent earlier is sent once the ad id is known
                    PreferenceManager.Preferences pref = PreferenceManager.getInstance().pref("sendReferrer");
                    // The flag is cleared only after the referrer has been handed off, so the
                    // deferred send happens once per stored flag.
                    if (pref.getBoolean("KEY_SEND_LATER", false)) {
                        Log.d(AppConfig.getReferrer(), "Send Referrer here");
                        UserSession.sendInstallReferrer(context, pref.getString("KEY_REFERRER"));
                        pref.setBoolean("KEY_SEND_LATER", false).save();
                    }
                }
            }
        }).start();
    }

    /**
     * The stored value is reused when present. A new random UUID is created and saved only when
     * none is stored or it is empty, so the id stays the same across launches.
     */
    public void createUUID() {
        PreferenceManager.Preferences pref = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_DEVICE);
        this.deviceUuid = pref.getString("KEY_ANDROID_UUID");

        if (this.deviceUuid == null || this.deviceUuid.length() == 0) {
            this.deviceUuid = UUID.randomUUID().toString();
            pref.setString("KEY_ANDROID_UUID", this.deviceUuid).save();
        }
    }

    /**
     * The array sizes set the valid index ranges: 3 by 6 for purchased, favorite and bookmark
     * lists, 3 by 2 by 6 for the tagged history, and 8 bookmark slots.
     */
    private void resetState() {
        this.purchasedLists = new PurchasedTitleListVO[3][6];
        this.adultTitleWithTags = new HistoryListVO[3][2][6];
        this.favoriteLists = new FavoriteListVO[3][6];
        this.bookmarkLists = new BookmarkListVO[3][6];
        this.userDownloadList = null;
        this.prefetchJob = null;
        this.fixedChargeItems = null;
        this.bookmarkSlots = new CategoryItemContainerVO[8];

        this.clearFavoriteList();
        this.clearUserData();
        UserSession.clearEncryptedPaycoId();

        // Clears only bit 12 (value 4096). Other flags survive the reset.
        this.removeFlags(1 << 12);
        this.giftPopupNeeded = false;
        this.resetServerRecommendTitleMoreList();
    }


    /**
     * A non-static inner class, so each instance holds a reference to its enclosing ComicoModel
     * and can only be created through one, for example model.new NameCodePair(...).
     */
    public class NameCodePair {
        public String name;
        public String code;

        /**
         * Both parameters are Strings, so passing them in swapped order still compiles. Nothing
         * here rejects null.
         */
        public NameCodePair(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }


    /**
     * One page of a title list. As a non-static inner class it keeps its ComicoModel alive for as
     * long as it is referenced. Its fields are public and mutable.
     */
    public class TitleListPage {
        public String category = null;
        public ArrayList<TitleVO> list = null;
        /**
         * The only constructor assigns every field, so these -1 and null initial values are always
         * replaced by whatever the caller passes.
         */
        public int startIndex = -1;
        public int totalCount = -1;
        public int id = -1;


        /**
         * startIndex and totalCount are adjacent int parameters, so swapping them compiles
         * silently. Nothing checks that startIndex and list.size() fit within totalCount, or that
         * list is non-null.
         */
        public TitleListPage(int id, String category, int startIndex, int totalCount, ArrayList<TitleVO> list) {
            this.id = id;
            this.startIndex = startIndex;
            this.totalCount = totalCount;
            // The caller's list is stored by reference, not copied. Later changes to it through
            // either reference are seen by both.
            this.list = list;
            this.category = category;
        }
    }


    /**
     * Non-static inner class, so it holds a reference to its enclosing ComicoModel. Fields are
     * public and can be changed after construction.
     */
    public class GenreInfo {
        public String code;
        public String iconUrl;
        public int id;
        public String name;

        /**
         * The parameter order (id, name, code, iconUrl) differs from the field declaration order.
         * Name, code and iconUrl are all Strings, so a misordered call compiles without error.
         */
        public GenreInfo(int id, String name, String code, String iconUrl) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.iconUrl = iconUrl;
        }

    }
}
