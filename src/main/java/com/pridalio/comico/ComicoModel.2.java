package com.pridalio.comico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import com.pridalio.comico.util.AccountHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.data.TitleListVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.ItemContainerVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.TagContainerVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.UserVO;
import com.pridalio.comico.data.UserRecommendListVO;
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.CategoryVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FixedChargeItemListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.database.ComicLocalStorage;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds cached lists, counts and per-slot loading flags in fixed-size arrays and maps. It reacts
 * to app events through EventManager and to package-added and package-removed broadcasts.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
    private EventPageListVO cachedRecordA;
	private final String logTag = ComicoModel.class.getSimpleName();
	
    private TitleContainerVO slotGrid[][] = new TitleContainerVO[3][9];
    private RankingListVO bannerArrayA[] = new RankingListVO[5];
    private RankingListVO adultRankingLists[] = new RankingListVO[6];
    private RankingListVO bannerArrayC[] = new RankingListVO[6];

    private RecommendListVO promoArrayA[] = new RecommendListVO[5];
    private RecommendListVO promoArrayB[] = new RecommendListVO[5];

    private PackageListVO packageLists[] = new PackageListVO[5];
    
    /**
     * Java cannot create an array of a generic type, so a raw ArrayList array is allocated and
     * assigned to the typed field. Every slot starts null until a list is stored in it.
     */
    private ArrayList<api> categoryLists[][] = new ArrayList[3][8];

    private ArrayList<TitleChangeSortVO> mailItems[] = new ArrayList[5];
    
    private ArrayList<TitleChangeSortVO> mainHomeRealTimeRankingLists[] = new ArrayList[5];
    /**
     * The slot count depends on USE_ADULT_FEATURE: six entries with it, five without. cleanUp
     * repeats the same rule when it reallocates this array.
     */
    private ArrayList<BestCommentVO> bestCommentLists[] = AppConstants.USE_ADULT_FEATURE ? new ArrayList[6] : new ArrayList[5];
    private ArrayList<BestCommentVO> genreList = null;

    private TitleContainerVO bestSellerLists[][] = new TitleContainerVO[3][5];
    private TitleContainerVO chargePrices[][] = new TitleContainerVO[3][5];
    private TitleContainerVO adultTitleLists[][] = new TitleContainerVO[3][8];

    /**
     * This grid and fixedPrices are 5 by 3, the reverse of the 3 by 5 grids above, so here the
     * first index takes five values and the second three.
     */
    private TitleContainerVO fixedChargeGrid[][] = new TitleContainerVO[5][3];
    private TitleContainerVO fixedPrices[][] = new TitleContainerVO[5][3];

    private TitleContainerVO fixedMenus[][] = new TitleContainerVO[3][8];
    
    private TitleContainerVO coinPopups[] = new TitleContainerVO[3];
    private TitleContainerVO noticePopups[] = new TitleContainerVO[6];
    private TitleContainerVO mailPopups[] = new TitleContainerVO[8];

    private TitleContainerVO eventPanels[][] = new TitleContainerVO[3][6];
    private TitleContainerVO eventPanelsB[][] = new TitleContainerVO[3][6];
    private TitleContainerVO eventPanelsC[][] = new TitleContainerVO[3][6];
    
    private EventContainerVO dialogs[] = new EventContainerVO[8];
    private EventContainerVO activeDialog = null;
    
    private TicketVO partnershipInfo = null;
    
    private NoticeListVO userHolder = null;
    
    private HashMap<Integer, ArrayList<TitleChangeSortVO>> fixedChargeRankingLists = new HashMap();
    private HashMap<Integer, CategoryItemContainerVO> fixedChargeCategories = new HashMap();
    private HashMap<Integer, HashMap<String, ArrayList<api>[][]>> fixedChargeGenreMap = new HashMap();
    
    private HashMap<Integer, ArrayList<api>>[] cacheMapArray = new HashMap[3];
    /**
     * Every slot starts null, and a HashMap has to be created in a slot before entries can be
     * added. Index ranges are 8, 3 and 2 here, and 8 and 3 in keyedCacheMap.
     */
    private HashMap<String, TitleContainerVO>[][][] keyedCacheGrid = new HashMap[8][3][2];
    private HashMap<String, TitleContainerVO>[][] keyedCacheMap = new HashMap[8][3];
    
    private TitleContainerVO[][] adultFreeServiceTitleLists = new TitleContainerVO[3][6];
    private TitleContainerVO[][] adultChangeToFreeTitleLists = new TitleContainerVO[3][6];
    private TitleContainerVO[] adultTotalFreeTitleLists = new TitleContainerVO[3];
    private TitleContainerVO[] clearItems = new TitleContainerVO[3];

    
    private TitleContainerVO adultNewTitleForPage = null;
    private TitleContainerVO kidsNewTitleForPage = null;
    
    private TitleContainerVO adultNewTitleLists[][] = new TitleContainerVO[3][6];
    private TitleContainerVO kidsNewTitleLists[][] = new TitleContainerVO[3][6];
    private TitleContainerVO adultPeriodFreeRandomTitleLists[] = new TitleContainerVO[3];
    private TitleContainerVO kidsPeriodFreeRandomTitleLists[] = new TitleContainerVO[3];
    
    private ArrayList<TitleChangeSortVO> adultRealTimeRankingList = null;
    private TitleContainerVO kidsFreeServiceTitleLists[] = new TitleContainerVO[3];
    private ArrayList<TitleChangeSortVO> kidsRealTimeRankingList = null;
    private PackageListVO adultPackageList = null;
    private PackageListVO cachedMenuB = null;
    private ArrayList<api> adultRecommendLists[][] = new ArrayList[3][6];
    private ArrayList<api> episodeTasksB[][] = new ArrayList[3][6];
    private RecommendListVO adultRecommendList = null;
    private RecommendListVO adultRecommendListForPage = null;
    private RecommendListVO cacheC = null;
    private RecommendListVO cacheD = null;
    private TitlePackageVO coupons[] = new TitlePackageVO[8];
    private api chapterSlots[] = new api[3];
    private api adultGenreData[][] = new api[3][6];
    private api chapterGridB[][] = new api[3][6];
    
    private HashMap<String, TitleCountVO> adultGenreTitleCounts = new HashMap();
    private HashMap<String, TitleCountVO> itemsByNameB = new HashMap();
    private TitleCountVO adultPeriodFreeTitleCount = null;
    private TitleCountVO kidsPeriodFreeTitleCount = null;
    private FixedChargeItemListVO banners[] = new FixedChargeItemListVO[8];
    private ItemContainerVO bannerConfig = null;
    private FixedChargePriceContainerVO fixedChargeItems = null;
    private api cachedListCaches[][] = new api[2][3];
    private TitleCountVO favoriteCounts[] = new TitleCountVO[3];
    private TitleCountVO productSlotsB[] = new TitleCountVO[3];
    private TitleCountVO productSlotsC[] = new TitleCountVO[3];
    private TitleCountVO historyListCounts[][] = new TitleCountVO[3][2];
    private TitleCountVO notices[] = new TitleCountVO[3];
    private TitleCountVO adultNewTitleCounts[] = new TitleCountVO[6];
    private TitleCountVO favoriteList = null;
    private TitleCountVO historyCount = null;
    private TitleCountVO productC = null;
    private TitleCountVO productD = null;
    private EventContainerVO loadingDialog = null;
    private TagContainerVO prefetchJob = null;
    private EventPageListVO fallbackSettings = null;
    private EventPageListVO settingsList[] = new EventPageListVO[6];
    /**
     * This has the same 3 by 6 shape as favoriteLoading.
     */
    private FavoriteListVO favoriteLists[][] = new FavoriteListVO[3][6];
    /**
     * This has the same 3 by 2 by 6 shape as flagCube, so both take the same three indices.
     */
    private HistoryListVO adultTitleWithTags[][][] = new HistoryListVO[3][2][6];
    private HistoryListVO detailGrid[][] = new HistoryListVO[3][6];
    private BookmarkListVO bookmarkLists[][] = new BookmarkListVO[3][6];
    private PurchasedTitleListVO contentStates[][] = new PurchasedTitleListVO[3][6];
    private UserRecommendListVO downloadInfo = null;
    private SparseArray<UserRecommendListVO> downloadInfos = new SparseArray();
    private SparseArray<TitleContainerVO> itemSparse = new SparseArray();
    private TitleContainerVO changeToFreeWebtoonLists[][] = new TitleContainerVO[3][2];
    private DownloadCache fileInfo = null;

    private RecommendTitleContainerVO episodeInfos[] = new RecommendTitleContainerVO[5];
    private RecommendTitleContainerVO episodeInfosB[] = new RecommendTitleContainerVO[5];
    private CategoryItemContainerVO bookmarkSlots[] = new CategoryItemContainerVO[8];
    private CategoryItemContainerVO bookmarkSlotsB[] = new CategoryItemContainerVO[7];
    private CategoryItemContainerVO bookmarkSlotsC[] = new CategoryItemContainerVO[6];
    private ArrayList<dialog> historyLists[] = new ArrayList[8];
    private ArrayList<dialog> historyListsB[] = new ArrayList[8];
    private ArrayList<dialog> historyListsC[] = new ArrayList[6];
    private HashMap<Integer, ArrayList<dialog>> historyById = new HashMap();
    private ArrayList<CategoryVO> recentLists[] = new ArrayList[8];
    private TitleListVO adultFreeServiceTitles = null;
    private UserVO serverInfo = null;
    private MenuListVO deviceInfo = null;
    private LinkListVO adultSettings = null;
    private LinkListVO authInfoB = null;
    private HashMap<String, EventPageListVO> eventPageData = new HashMap();
    private HashMap<String, Long> lastRequestTimes = new HashMap();
    
    private String deviceUuid = "";
    private String advertisingId = "";
    
    private int pendingCount = 0;
    
    private int pendingRankingRequests2 = 0;
    private int counters[][] = new int[3][8];
    private int pageSize = 0;
    private int loadCount = 0;
    private int adultRankingCount = 0;
    private int kidsRankingCount = 0;
    private int pendingAdultRecommendCount = 0;
    private int pageIndex = 0;
    private int tabIndex = 0;
    
    private int pendingAdultTitleCount = 0;
    private int pendingKidsTitleCount = 0;
    private int offsetX = 0;
    private int offsetY = 0;
    private int pendingRankingRequests = 0;
    
    private boolean favoriteLoading[][] = new boolean[3][6];
    
    private boolean favoriteCountLoading = false;
    
    private boolean flagCube[][][] = new boolean[3][2][6];
    
    private boolean historyCountLoading = false;
    private boolean flagGridB[][] = new boolean[3][6];
    private boolean muted = false;
    private boolean paused = false;
    private boolean purchasedCountRequesting = false;
    private boolean flagsA[] = new boolean[5];
    
    private boolean bestCommentLoading[] = new boolean[5];
    private boolean adultBestCommentLoading = false;
    private boolean busyFlag = false;
    private boolean flagsC[] = new boolean[8];
    private boolean flagsD[] = new boolean[5];
    private boolean adultPackageLoading = false;
    private boolean closeFlag = false;
    
    private boolean flagGridC[][] = new boolean[3][8];
    private boolean flagsE[] = new boolean[3];
    private boolean adultTotalFreeLoading[] = new boolean[3];
    private boolean flagsG[] = new boolean[3];
    
    private boolean adultFreeServiceLoading[][] = new boolean[3][6];
    private boolean flagsH[] = new boolean[3];
    private boolean adultFreeServiceCountLoading = false;
    private boolean checkedB = false;
    
    private boolean adultNewTitleCountLoading = false;
    private boolean checkedD = false;
    private boolean adultFreeRandomLoading[] = new boolean[3];
    private boolean flagsJ[] = new boolean[3];
    private boolean adultChangeToFreeLoading[] = new boolean[3];
    
    private boolean bookmarkListLoading = false;
    private boolean bookmarkCountLoading = false;
    private boolean finishPage1Loading[] = new boolean[3];
    private boolean finishPage2Loading[] = new boolean[3];
    private boolean finishPage3Loading[] = new boolean[3];
    private boolean finishPage4Loading[] = new boolean[3];
    private boolean flagsP[] = new boolean[3];
    private boolean flagsQ[] = new boolean[3];
    private boolean flagsR[] = new boolean[3];
    private boolean flagsS[] = new boolean[3];
    
    private boolean flagGridE[][] = new boolean[3][8];
    private boolean adultNewTitleLoading[] = new boolean[3];
    private boolean flagsU[] = new boolean[3];
    private boolean adultNewTitleForPageLoading = false;
    
    private boolean checkedH = false;
    private boolean checkedI = false;
    private boolean checkedJ = false;
    private boolean checkedK = false;
    private boolean checkedL = false;
    private boolean checkedM = false;
    private boolean checkedN = false;
    private boolean checkedO = false;
    private boolean checkedP = false;
    private boolean checkedQ = false;
    private boolean flagsV[] = new boolean[3];
    private boolean flagGridF[][] = new boolean[3][9];
    private boolean checkedR = false;
    private boolean checkedS = false;
    private boolean checkedT = false;
    private boolean adultRecommendRequesting[] = new boolean[8];


    /**
     * The field initializers above run before this body. The assignments here then run before
     * createUUID, initialize and reset, so those calls see these starting values.
     */
    ComicoModel(ComicoApplication application)
    {
        recommendMoreLoaded = new boolean[8];
        fixedChargeRankingRequesting = false;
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
	 * serverInfo and most loading flags are not touched. Of the loading flags, only
	 * recommendMoreLoad2 is reset.
	 */
	public void cleanUp() {
		requestTimes.clear();
		lastRequestTimes.clear();
		eventPageData.clear();

        slotGrid = new TitleContainerVO[3][9];
        bannerArrayA = new RankingListVO[5];
        adultRankingLists = new RankingListVO[6];
        bannerArrayC = new RankingListVO[6];
        promoArrayA = new RecommendListVO[5];
        promoArrayB = new RecommendListVO[5];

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
        fixedMenus = new TitleContainerVO[3][8];

        coinPopups = new TitleContainerVO[3];
        noticePopups = new TitleContainerVO[6];
        mailPopups = new TitleContainerVO[8];

        eventPanels = new TitleContainerVO[3][6];
        eventPanelsB = new TitleContainerVO[3][6];
        eventPanelsC = new TitleContainerVO[3][6];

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
        keyedCacheGrid = new HashMap[8][3][2];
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
        cachedMenuB = null;
        adultRecommendLists = new ArrayList[3][6];
        episodeTasksB = new ArrayList[3][6];
        adultRecommendList = null;
        adultRecommendListForPage = null;
        cacheC = null;
        cacheD = null;
        coupons = new TitlePackageVO[8];
        chapterSlots = new api[3];
        adultGenreData = new api[3][6];
        chapterGridB = new api[3][6];

        adultGenreTitleCounts = new HashMap();
        itemsByNameB = new HashMap();
        adultPeriodFreeTitleCount = null;
        kidsPeriodFreeTitleCount = null;
        banners = new FixedChargeItemListVO[8];

        bannerConfig = null;
        fixedChargeItems = null;
        cachedListCaches = new api[2][3];

        favoriteCounts = new TitleCountVO[3];
        productSlotsB = new TitleCountVO[3];
        productSlotsC = new TitleCountVO[3];
        historyListCounts = new TitleCountVO[3][2];
        notices = new TitleCountVO[3];
        adultNewTitleCounts = new TitleCountVO[6];

        favoriteList = null;
        historyCount = null;
        productC = null;
        productD = null;

        fallbackSettings = null;
        loadingDialog = null;

        settingsList = new EventPageListVO[6];
        favoriteLists = new FavoriteListVO[3][6];
        adultTitleWithTags = new HistoryListVO[3][2][6];
        detailGrid = new HistoryListVO[3][6];
        bookmarkLists = new BookmarkListVO[3][6];
        contentStates = new PurchasedTitleListVO[3][6];

        downloadInfo = null;
        // Both SparseArrays are cleared in place, so the same instances stay in use.
        downloadInfos.clear();
        itemSparse.clear();
        changeToFreeWebtoonLists = new TitleContainerVO[3][2];

        fileInfo = null;
        prefetchJob = null;

        episodeInfos = new RecommendTitleContainerVO[5];
        episodeInfosB = new RecommendTitleContainerVO[5];
        recommendMoreLoad2 = new boolean[5];

        bookmarkSlots = new CategoryItemContainerVO[8];
        bookmarkSlotsB = new CategoryItemContainerVO[7];
        bookmarkSlotsC = new CategoryItemContainerVO[6];
        historyLists = new ArrayList[8];
        historyListsB = new ArrayList[8];
        historyListsC = new ArrayList[6];
        historyById = new HashMap();
        recentLists = new ArrayList[8];
        pendingRequestA = null;
        pendingRequestB = null;
        appList = null;
        pendingRequestD = null;
        pendingRequestE = null;
        cachedRecordA = null;
        cachedRecordB = null;
        adultFreeServiceTitles = null;

        deviceInfo = null;
        adultSettings = null;
        authInfoB = null;

        // Only needPushAgree is reset here; pushReceivedAgree and pushNightReceivedAgree keep
        // their current values.
        needPushAgree = false;
    }

}
