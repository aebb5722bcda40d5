package com.pridalio.comico;

import android.content.BroadcastReceiver;
import android.text.TextUtils;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.TitlePackageVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.UserVO;
import com.pridalio.comico.data.BestCommentVO;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession2;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
    private TitleContainerVO[][] adultTitleLists;
    private TitleCountVO[] adultNewTitleCounts;
    private TitleContainerVO[][] adultNewTitleLists;
    private TitleContainerVO adultNewTitleForPage;
    private RecommendListVO adultRecommendList;
    private RecommendListVO adultRecommendListForPage;
    private RecommendListVO cacheC;
    private RecommendListVO cacheD;
    private RankingListVO[] adultRankingLists;
    private ArrayList<TitleChangeSortVO> adultRealTimeRankingList;

    private TitleContainerVO[][] adultFreeServiceTitleLists;
    private TitleContainerVO[][] adultChangeToFreeTitleLists;
    private TitleContainerVO[] adultTotalFreeTitleLists;
    private TitleContainerVO[] adultPeriodFreeRandomTitleLists;
    private TitleCountVO adultPeriodFreeTitleCount;
    private HashMap<String, TitleCountVO> adultGenreTitleCounts;

    private TitleContainerVO[] kidsFreeServiceTitleLists;
    private TitleContainerVO[] kidsPeriodFreeRandomTitleLists;
    private TitleCountVO kidsPeriodFreeTitleCount;
    private HashMap<Integer, ArrayList<TitleChangeSortVO>> fixedChargeRankingLists;
    private HashMap<String, TitleCountVO> kidsGenreTitleCounts;
    private TitleCountVO historyCount;

    private TitleContainerVO kidsNewTitleForPage;
    private TitleContainerVO[][] kidsNewTitleLists;
    private TitleCountVO[] favoriteCounts;
    private PackageListVO cachedMenuB;
    private ArrayList<TitleChangeSortVO> kidsRealTimeRankingList;
    private TitleCountVO favoriteList;
    private TitleContainerVO[] coinPopups;
    private TitleContainerVO[] clearItems;
    private ArrayList<BestCommentVO> genreList;
    private RecommendListVO[] promoArrayA;
    private RecommendListVO[] promoArrayB;
    private RankingListVO[] bannerArrayC;
    private TitleContainerVO[][] changeToFreeWebtoonLists;
    private TitleContainerVO[][] slotGrid;
    private PurchasedTitleListVO[][] contentStates;
    private TitleContainerVO[][] fixedMenus;
    private GridCell[][] gridCells;
    private TitleCountVO[] productSlotsC;
    private TitleCountVO[] productSlotsB;
    private TitlePackageVO[] coupons;
    private ArrayList<TitleChangeSortVO>[] mainHomeRealTimeRankingLists;
    private ArrayList<TitleChangeSortVO>[] mailItems;
    private FavoriteListVO[][] favoriteLists;
    private HistoryListVO[][][] adultTitleWithTags;
    private HistoryListVO[][] detailGrid;
    private TitleCountVO[][] historyListCounts;
    private ArrayList<BestCommentVO>[] bestCommentLists;
    private PackageListVO adultPackageList;

    private PackageListVO[] packageLists;

    private LinkListVO adultSettings;
    private RankingListVO[] bannerArrayA;
    private UserVO serverInfo;
    private LinkListVO authInfoB;
    private EventContainerVO randomEventData;
    private DownloadCache fileInfo;
    private int pendingRankingRequests2;

    private HashMap<String, Long> lastRequestTimes;
    private int pendingCount;

    public class NameCodePair {
        public String code;
        public String name;

        public NameCodePair(String str, String str2) {
            this.name = str;
            this.code = str2;
        }
    }

    /**
     * The argument must be non-null. The id and the two tokens are stored only when non-empty, so
     * an empty server value keeps the stored one. Guest state, nickname and user number are always
     * overwritten. Event 24 is sent after the preferences are written, so listeners read the new
     * values.
     */
    public void setUserInfo(UserVO userVO) {
        serverInfo = userVO;
        if (!TextUtils.isEmpty(serverInfo.neoIdNo)) {
            UserPreferences.setNeoId(serverInfo.neoIdNo);
        }
        UserPreferences.setGuest(serverInfo.guest);
        if (!TextUtils.isEmpty(serverInfo.rtoken)) {
            UserPreferences.setRtoken(serverInfo.rtoken);
        }
        if (!TextUtils.isEmpty(serverInfo.accessToken)) {
            UserPreferences.setAccesstoken(serverInfo.accessToken);
        }
        UserPreferences.setNickname(serverInfo.nickname);
        UserPreferences.setUserNo(serverInfo.userNo);
        EventManager.getInstance().dispatcher(24);
        AppLog.info(serverInfo.toDataString());
    }

    public UserVO getUserInfo() {
        return serverInfo;
    }

    /**
     * Paged setter. Page index 0, or an empty slot, replaces the cached list; any other page is
     * appended to it. The raw sort mode is mapped to a row with UserSession2.getSortModeIndex, and
     * the getter must map it the same way or it reads a different row. The boolean picks the
     * column: true is 1, false is 0.
     */
    public void setChangeToFreeWebtoonList(int i, boolean z, int i2, TitleContainerVO titleContainerVO) {
        int i3 = z ? 1 : 0;
        i2 = UserSession2.getSortModeIndex(i2);
        // A null slot is filled even when the page is not 0, so a later page that arrives first
        // becomes the base list instead of failing on appendData.
        if (i == 0 || changeToFreeWebtoonLists[i2][i3] == null) {
            changeToFreeWebtoonLists[i2][i3] = titleContainerVO;
        } else {
            changeToFreeWebtoonLists[i2][i3].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getChangeToFreeWebtoonList(boolean z, int i) {
        return changeToFreeWebtoonLists[UserSession2.getSortModeIndex(i)][z ? 1 : 0];
    }

    /**
     * Stores the list outright with no append, so it discards pages merged by the four-argument
     * overload for the same slot.
     */
    public void setTotalFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        fixedMenus[UserSession2.getSortModeIndex(i2)][i] = titleContainerVO;
    }

    /**
     * Same replace-or-append rule, keyed by the sort row first and the column i second.
     */
    public void setTotalFreeTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession2.getSortModeIndex(i3);
        if (i2 == 0 || fixedMenus[i3][i] == null) {
            fixedMenus[i3][i] = titleContainerVO;
        } else {
            fixedMenus[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getTotalFreeTitleList(int i, int i2) {
        return fixedMenus[UserSession2.getSortModeIndex(i2)][i];
    }

    /**
     * One slot per sort row. Page 0 starts the list over and later pages are appended.
     */
    public void setWebtoonPeriodFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        i2 = UserSession2.getSortModeIndex(i2);
        if (i == 0 || coinPopups[i2] == null) {
            coinPopups[i2] = titleContainerVO;
        } else {
            coinPopups[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getWebtoonPeriodFreeTitleList(int i) {
        return coinPopups[UserSession2.getSortModeIndex(i)];
    }

    public void setAdultFreeServiceTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession2.getSortModeIndex(i3);
        if (i2 == 0 || adultFreeServiceTitleLists[i3][i] == null) {
            adultFreeServiceTitleLists[i3][i] = titleContainerVO;
        } else {
            adultFreeServiceTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultFreeServiceTitleList(int i, int i2) {
        return adultFreeServiceTitleLists[UserSession2.getSortModeIndex(i2)][i];
    }

    /**
     * Stores the list outright and drops anything appended to this slot before.
     */
    public void setAdultChangeToFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        adultChangeToFreeTitleLists[UserSession2.getSortModeIndex(i2)][i] = titleContainerVO;
    }

    public void setAdultChangeToFreeTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession2.getSortModeIndex(i3);
        if (i2 == 0 || adultChangeToFreeTitleLists[i3][i] == null) {
            adultChangeToFreeTitleLists[i3][i] = titleContainerVO;
        } else {
            adultChangeToFreeTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultChangeToFreeTitleList(int i, int i2) {
        return adultChangeToFreeTitleLists[UserSession2.getSortModeIndex(i2)][i];
    }

    /**
     * Replaces the slot for this sort row. The three-argument overload appends pages instead.
     */
    public void setAdultTotalFreeTitleList(int i, TitleContainerVO titleContainerVO) {
        adultTotalFreeTitleLists[UserSession2.getSortModeIndex(i)] = titleContainerVO;
    }

    public void setKidsTotalFreeTitleList(int i, TitleContainerVO titleContainerVO) {
        clearItems[UserSession2.getSortModeIndex(i)] = titleContainerVO;
    }

    public TitleContainerVO getAdultPeriodFreeRandomTitleList(int i) {
        return adultPeriodFreeRandomTitleLists[UserSession2.getSortModeIndex(i)];
    }

    public void setAdultPeriodFreeRandomTitleList(int i, TitleContainerVO titleContainerVO) {
        adultPeriodFreeRandomTitleLists[UserSession2.getSortModeIndex(i)] = titleContainerVO;
    }

    public TitleContainerVO getKidsPeriodFreeRandomTitleList(int i) {
        return kidsPeriodFreeRandomTitleLists[UserSession2.getSortModeIndex(i)];
    }

    public void setKidsPeriodFreeRandomTitleList(int i, TitleContainerVO titleContainerVO) {
        kidsPeriodFreeRandomTitleLists[UserSession2.getSortModeIndex(i)] = titleContainerVO;
    }

    /**
     * Page 0, or an empty slot, replaces the list; any other page is appended.
     */
    public void setAdultTotalFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        i2 = UserSession2.getSortModeIndex(i2);
        if (i == 0 || adultTotalFreeTitleLists[i2] == null) {
            adultTotalFreeTitleLists[i2] = titleContainerVO;
        } else {
            adultTotalFreeTitleLists[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultTotalFreeTitleList(int i) {
        return adultTotalFreeTitleLists[UserSession2.getSortModeIndex(i)];
    }

    public void setKidsTotalFreeTitleList(int i, int i2, TitleContainerVO titleContainerVO) {
        i2 = UserSession2.getSortModeIndex(i2);
        if (i == 0 || clearItems[i2] == null) {
            clearItems[i2] = titleContainerVO;
        } else {
            clearItems[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getKidsTotalFreeTitleList(int i) {
        return clearItems[UserSession2.getSortModeIndex(i)];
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
        i2 = UserSession2.getSortModeIndex(i2);
        if (i == 0 || kidsFreeServiceTitleLists[i2] == null) {
            kidsFreeServiceTitleLists[i2] = titleContainerVO;
        } else {
            kidsFreeServiceTitleLists[i2].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getKidsFreeServiceTitleList(int i) {
        return kidsFreeServiceTitleLists[UserSession2.getSortModeIndex(i)];
    }

    /**
     * Indices 0 to 4 are the ones the setter gives cache keys. Returns null until that slot has
     * been set.
     */
    public RecommendListVO getRecommendList(int i) {
        return promoArrayA[i];
    }

    public RecommendListVO getRecommendListForPage(int i) {
        return promoArrayB[i];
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
            promoArrayB[i] = recommendListVO;
            if (promoArrayB[i] != null && z) {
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
                    promoArrayB[i].saveJSONToCache(str2, str);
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
        return slotGrid[UserSession2.getSortModeIndex(i2)][i];
    }

    /**
     * Paged setter: the sort row comes first, then the column i. Page 0, or an empty slot,
     * replaces the list; other pages are appended.
     */
    public void setWebtoonDayOfWeekTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession2.getSortModeIndex(i3);
        if (i2 == 0 || slotGrid[i3][i] == null) {
            slotGrid[i3][i] = titleContainerVO;
        } else {
            slotGrid[i3][i].appendData(titleContainerVO);
        }
    }

    /**
     * Fills the adultTitleLists grid, the same grid getNewTitleList reads. Page 0, or an empty
     * slot, replaces the list; other pages are appended.
     */
    public void setNewTitleList(int i, int i2, int i3, TitleContainerVO titleContainerVO) {
        i3 = UserSession2.getSortModeIndex(i3);
        if (i2 == 0 || adultTitleLists[i3][i] == null) {
            adultTitleLists[i3][i] = titleContainerVO;
        } else {
            adultTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getNewTitleList(int i, int i2) {
        return adultTitleLists[UserSession2.getSortModeIndex(i2)][i];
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
        i3 = UserSession2.getSortModeIndex(i3);
        if (i2 == 0 || adultNewTitleLists[i3][i] == null) {
            adultNewTitleLists[i3][i] = titleContainerVO;
        } else {
            adultNewTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getAdultNewTitleList(int i, int i2) {
        return adultNewTitleLists[UserSession2.getSortModeIndex(i2)][i];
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
        i3 = UserSession2.getSortModeIndex(i3);
        if (i2 == 0 || kidsNewTitleLists[i3][i] == null) {
            kidsNewTitleLists[i3][i] = titleContainerVO;
        } else {
            kidsNewTitleLists[i3][i].appendData(titleContainerVO);
        }
    }

    public TitleContainerVO getKidsNewTitleList(int i, int i2) {
        return kidsNewTitleLists[UserSession2.getSortModeIndex(i2)][i];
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
        return bannerArrayC[i];
    }

    /**
     * Always replaces the slot, with both counters at 0.
     */
    public void setKidsRankingList(int i, String str) {
        synchronized (bannerArrayC) {
            if (str == null || str.length() <= 0) {
                bannerArrayC[i] = new RankingListVO(0, 0);
            } else {
                bannerArrayC[i] = new RankingListVO(str, 0, 0);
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
        productSlotsB[i] = titleCountVO;
    }

    public TitleCountVO getPurchasedCount(boolean z, boolean z2) {
        int i = 2;
        if (z) {
            i = 0;
        } else if (z2) {
            i = 1;
        }
        return productSlotsB[i];
    }

    public PurchasedTitleListVO getPurchasedList(int i, boolean z, boolean z2) {
        int i2 = 2;
        if (z) {
            i2 = 0;
        } else if (z2) {
            i2 = 1;
        }
        return contentStates[i2][i];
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
        if (i2 == 0 || contentStates[i3][i] == null) {
            contentStates[i3][i] = purchasedTitleListVO;
        } else {
            contentStates[i3][i].appendData(i2, purchasedTitleListVO);
        }
    }

    /**
     * Before each read, the cache is refreshed with whether adult content is both built in and
     * enabled. Returns null until setUserDownloadList has run.
     */
    public DownloadCache getUserDownloadList() {
        if (fileInfo != null) {
            fileInfo.update(AppConstants.USE_ADULT_FEATURE && useAdultContent());
        }
        return fileInfo;
    }

    /**
     * The argument must be non-null, because it is dereferenced at once. Lists for types 0 to 4
     * are sorted in place by last article and title. A list with zero or one entry is skipped.
     */
    public void setUserDownloadList(DownloadCache downloadCache) {
        fileInfo = downloadCache;
        ArrayList listForType;
        for (int i = 0; i < 5; i++) {
            listForType = fileInfo.getListForType(i);
            if (listForType != null && listForType.size() > 1) {
                Collections.sort(listForType, UserSession2.sLastArticleWithTitleComparator);
            }
        }
        // The combined list is sorted in place by last download time, with no null check.
        listForType = this.fileInfo.getListTitleAll();
        Collections.sort(listForType, UserSession2.sLastDownloadTimeComparator);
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
        return cachedMenuB;
    }

    public void setKidsPackageList(PackageListVO packageListVO) {
        cachedMenuB = packageListVO;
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
        contentStates = (PurchasedTitleListVO[][]) Array.newInstance(PurchasedTitleListVO.class, iArr);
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
        detailGrid = (HistoryListVO[][]) Array.newInstance(HistoryListVO.class, iArr);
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

}
