package com.pridalio.comico;

import android.content.BroadcastReceiver;
import android.net.Uri;
import android.util.SparseArray;
import com.pridalio.comico.data.AppPickContainerVO;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.BannerVO;
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.BranchData;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.DownloadInfoVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FixedChargeItemListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.LinkVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.MessageVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.RecommendAppListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.SearchItemContainerVO;
import com.pridalio.comico.data.SearchPageVO;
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

/**
 * Holds the app's cached data, the load-in-progress flags and the counters in one object.
 * Extending BroadcastReceiver and implementing EventManager.EventListener means this class must
 * provide onReceive and the listener's callbacks, since it is not abstract.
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
    private boolean paused;
    private ArrayList<Object> pendingObjects;
    private String deviceUuid;
    private int currentPageIndex;
    private ArrayList<BranchData> branchList;
    /**
     * getSimpleName yields "ComicoModel", without the package prefix.
     */
    private final String logTag = ComicoModel.class.getSimpleName();
    private TitleContainerVO[][] rankingLists;
    private RankingListVO[] rankingPageLists;
    private RankingListVO[] rankingPageListsB;
    private RankingListVO[] adultRankingLists;
    private RecommendListVO[] recommendLists;
    private RecommendListVO[] recommendListsB;
    private PackageListVO[] packageLists;
    /**
     * These fields have generic element types. Java cannot create such arrays directly, so they
     * can only be allocated as raw arrays with an unchecked cast, and the compiler does not check
     * what is stored in them.
     */
    private ArrayList<TitleListPage>[][] titlePageLists;
    private ArrayList<TitleChangeSortVO>[] mainHomeRealTimeRankingLists;
    private ArrayList<TitleChangeSortVO>[] realTimeRankingLists;
    private ArrayList<BestCommentVO>[] bestCommentLists;
    private ArrayList<BestCommentVO> bestComments;
    private TitleContainerVO[][] newTitlesLists;
    private TitleContainerVO[][] changeToFreeWebtoonLists;
    private TitleContainerVO[][] bestSellerLists;
    private TitleContainerVO[][] chargePrices;
    private TitleContainerVO[][] fixedPrices;
    private TitleContainerVO[][] fixedMenus;
    private TitleContainerVO[] clearItems;
    private TitleContainerVO[] coinPopups;
    private TitleContainerVO[] noticePopups;
    private TitleContainerVO[][] specials;
    private TitleContainerVO[][] eventPanels;
    private TitleContainerVO[][] eventPanelsB;
    private EventContainerVO[] eventContainers;
    private EventContainerVO eventContainer;
    private UserVO user;
    private TagContainerVO tagContainer;
    /**
     * Keyed by Integer, so lookups box the key. A null from get() means either the key is absent
     * or it was mapped to null.
     */
    private HashMap<Integer, ArrayList<TitleChangeSortVO>> fixedChargeRankingLists;
    private HashMap<Integer, CategoryItemContainerVO> fixedChargeCategories;
    private HashMap<Integer, HashMap<String, ArrayList<TitleListPage>[][]>> fixedChargeGenreMap;
    private HashMap<Integer, ArrayList<TitleListPage>>[] cacheMapArray;
    private HashMap<String, TitleContainerVO>[][][] keyedCacheGrid;
    private HashMap<String, TitleContainerVO>[][] keyedCacheMap;
    private TitleContainerVO[][] adultFreeServiceTitleLists;
    private TitleContainerVO[][] adultChangeToFreeTitleLists;
    private TitleContainerVO[] kidsFreeServiceTitleLists;
    private TitleContainerVO[] adultPeriodFreeTitleLists;
    private TitleContainerVO adultNewTitleForPage;
    private TitleContainerVO eventPageContainer;
    private TitleContainerVO[][] adultNewTitleCacheLists;
    private TitleContainerVO[][] kidsNewTitleCacheLists;
    private TitleContainerVO[] adultNewRecommendPage;
    private TitleContainerVO[] kidsNewRecommendPage;
    private ArrayList<TitleChangeSortVO> adultRealTimeRankingList;
    private TitleContainerVO[] adultTotalFreeTitleLists;
    private ArrayList<TitleChangeSortVO> kidsRealTimeRankingList;
    private PackageListVO packageList;
    private PackageListVO adultPackageList;
    private ArrayList<TitleListPage>[][] adultRecommendLists;
    private ArrayList<TitleListPage>[][] kidsRecommendLists;
    private RecommendListVO adultRecommendList;
    private RecommendListVO adultRecommendListForPage;
    private RecommendListVO kidsRecommendList;
    private RecommendListVO kidsRecommendListForPage;
    private TitlePackageVO[] titlePackages;
    private TitleListPage[] chapterSlots;
    private TitleListPage[][] adultGenreData;
    private TitleListPage[][] kidsGenreData;
    private HashMap<String, TitleCountVO> genreTitleCounts;
    private HashMap<String, TitleCountVO> adultGenreTitleCounts;
    private TitleCountVO titleCountA;
    private TitleCountVO titleCountB;
    private FixedChargeItemListVO[] fixedChargeItemLists;
    private FixedChargePriceContainerVO fixedChargeItems;
    private MessageVO mailMessage;
    private TitleListPage[][] searchPages;
    private TitleCountVO[] titleCountsA;
    private TitleCountVO[] titleCountsB;
    private TitleCountVO[] titleCountsC;
    private TitleCountVO[][] historyListCounts;
    private TitleCountVO[] adultNewTitleCounts;
    private TitleCountVO[] kidsNewTitleCounts;
    private TitleCountVO adultPeriodFreeTitleCount;
    private TitleCountVO kidsPeriodFreeTitleCount;
    private TitleCountVO historyCount;
    private TitleCountVO purchasedCount;
    private EventContainerVO activeEventContainer;
    private TicketVO partnershipInfo;
    private EventPageListVO fallbackEventPageList;
    private EventPageListVO[] eventPageLists;
    private FavoriteListVO[][] favoriteLists;
    private HistoryListVO[][][] historyGrid;
    private HistoryListVO[][] detailGrid;
    private BookmarkListVO[][] bookmarkLists;
    private PurchasedTitleListVO[][] purchasedTitleLists;
    private DownloadInfoVO downloadInfo;
    /**
     * SparseArray maps primitive int keys to values without boxing. get() on a missing key returns
     * null.
     */
    private SparseArray<DownloadInfoVO> downloadInfos;
    private SparseArray<TitleContainerVO> titleContainers;
    private TitleContainerVO[][] fixedChargeGrid;
    private SearchPageVO currentSearchPage;
    private RecommendTitleContainerVO[] episodeInfos;
    private RecommendTitleContainerVO[] episodeInfosB;
    private CategoryItemContainerVO[] bookmarkSlots;
    private CategoryItemContainerVO[] bookmarkSlotsB;
    private CategoryItemContainerVO[] bookmarkSlotsC;
    private ArrayList<GenreInfo>[] historyLists;
    private ArrayList<GenreInfo>[] historyListsB;
    private ArrayList<GenreInfo>[] historyListsC;
    private HashMap<Integer, ArrayList<GenreInfo>> historyById;
    private ArrayList<LinkVO>[] linkLists;
    private RecommendAppListVO appList;
    private AppPickContainerVO appPick;
    private NoticeListVO noticeList;
    private SearchItemContainerVO searchTagList;
    private SearchItemContainerVO searchTagListB;
    private HashMap<String, EventPageListVO> eventPageData;
    /**
     * There are two separate timestamp maps: this one is keyed by String, and requestTimes is
     * keyed by Integer. A value written to one is not visible through the other.
     */
    private HashMap<String, Long> lastRequestTimes;
    private String pendingKey;
    private String advertisingId;
    private int offsetX;
    private int offsetY;
    private int[][] counters;
    private int adultRankingCount;
    private int pendingAdultRecommendCount;
    private int pendingAdultTitleCount;
    private int loadCount;
    private int loadingCount;
    private int kidsRankingCount;
    private int pendingCount;
    private int pendingKidsTitleCount;
    private int pendingAdultRecommendCountB;
    private int pendingRankingRequests;
    private int kidsFreeServiceCount;
    private int pendingRankingRequests2;
    private boolean[][] adultLoading;
    private boolean adultRankingLoading;
    private boolean[][][] flagCube;
    private boolean adultPackageLoading;
    private boolean[][] kidsLoading;
    private boolean kidsRankingLoading;
    private boolean adultBestCommentLoading;
    private boolean kidsBestCommentLoading;
    private boolean[] adultNewTitleLoading;
    private boolean[] kidsNewTitleLoading;
    private boolean adultNewTitleForPageLoading;
    private boolean kidsNewTitleForPageLoading;
    private boolean[] adultFreeRandomLoading;
    private boolean[] adultChangeToFreeLoading;
    private boolean adultNewTitleCountLoading;
    private boolean kidsNewTitleCountLoading;
    private boolean[][] adultFreeServiceLoading;
    private boolean[] waitToFreeCountLoading;
    private boolean[] subHomeEventLoading;
    private boolean[] bestSellerLoading;
    private boolean[][] webtoonLoading;
    private boolean[] anotherRecommendLoading;
    private boolean eventRecommendLoading;
    private boolean adultRandomPackageLoading;
    private boolean kidsRandomPackageLoading;
    private boolean bookmarkListLoading;
    private boolean[] bestRecommendLoading;
    private boolean[] adultRecommendRequesting;
    private boolean[] recommendRequesting;
    private boolean recommendDetailRequesting;
    private boolean adultFreeServiceCountLoading;
    private boolean[] homeWaitRequesting;
    private boolean[] singleGenreBusy;
    private boolean[] simpleTagLoading;
    private boolean[] bookmarkCountFlags;
    private boolean[] bookmarkCountFlagsB;
    private boolean[] fixedChargeRankingRequesting;
    private boolean[] recommendMoreLoaded;
    private boolean[] newSearchRequesting;
    private boolean[][] flagGridB;
    private boolean[] bestCommentLoading;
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
    private boolean[] flagsA;
    private boolean[][] flagGridC;
    private boolean favoriteCountLoading;
    private boolean bookmarkCountLoading;
    private boolean historyCountLoading;
    private boolean[] flagsC;
    private boolean[] flagsD;
    private boolean purchasedCountRequesting;
    private boolean kidsTotalCountLoading;
    private boolean adultTotalFreeLoading;
    private boolean pushListRequested;
    private boolean hasBookmark;
    private boolean[][] flagGridE;
    private boolean[] flagsE;
    private boolean[][] flagGridF;
    private boolean hasBookmarkB;
    private boolean hasBookmarkC;
    private boolean simpleTagSkipFlag;
    private boolean[] flagsG;
    private boolean[] flagsJ;
    private boolean[] flagsL;
    private int[] pageCounts;
    private int[] pageCountsB;
    private int[] pageCountsC;
    private boolean simpleTagInitializing;
    private boolean[] flagsU;
    private boolean[][] favoriteLoading;
    private boolean[][] detailLoading;
    private boolean[][] genreLoading;
    private boolean[] titleLoadingFlags;
    private boolean checkedB;
    private boolean checkedD;
    private boolean checkedH;
    private int[] titleLoadingCounts;
    private boolean[] pageLoadingFlags;
    private int[] pageIndexes;
    private int pageSize;
    private boolean[] requestFlags;
    private boolean checkedI;
    private boolean checkedJ;
    private boolean checkedK;
    private boolean checkedL;
    private boolean checkedM;
    private boolean checkedN;
    private boolean checkedO;
    private boolean checkedP;
    private ArrayList<Integer> fixedChargeRankingIds;
    private HashMap<Integer, ArrayList<Integer>>[] fixedChargeGenreIds;
    private ArrayList<Integer> fixedChargeRecommendIds;
    private boolean checkedQ;
    private boolean checkedR;
    private boolean checkedS;
    private boolean checkedT;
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
    private int tabIndex;
    /**
     * Because these are final, every constructor must assign each of them exactly once, and they
     * cannot change afterwards.
     */
    private final int pageLimit;
    private final int cacheLimit;
    private final int retryLimit;
    private final int timeoutSeconds;
    private boolean adultAuthDone;
    private long adultAuthDate;
    private boolean authDone;
    private long authDate;
    private boolean pushReceivedAgree;
    private boolean pushNightReceivedAgree;
    private boolean needPushAgree;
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
