package com.pridalio.comico;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.RecommendAppListVO2;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.TagContainerVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.PreferenceManager2;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;

public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
    private final String logTag = ComicoModel.class.getSimpleName();
    private boolean giftPopupNeeded;
    private HistoryListVO[][][] adultTitleWithTags;
    private FixedChargePriceContainerVO fixedChargeItems;
    private TitleCountVO favoriteList;
    private FavoriteListVO[][] favoriteLists;
    private BookmarkListVO[][] bookmarkLists;
    private CategoryItemContainerVO[] bookmarkSlots;
    private LinkListVO authInfoB;
    private TagContainerVO prefetchJob;
    private RecommendAppListVO2 appList;
    private LinkListVO adultSettings;
    private boolean menuLoading;
    private boolean footerLoading;
    private boolean shareSnsLoading;
    private int[] titleLoadingCounts;
    private boolean[] simpleTagLoading;
    private PurchasedTitleListVO[][] contentStates;
    private DownloadCache fileInfo;
    private MenuListVO deviceInfo;
    private HashMap<Integer, Long> requestTimes;
    private TitleCountVO[] productSlotsC;
    private int kidsRankingCount;
    private int adultRankingCount;
    private TitleContainerVO[][] fixedMenus;
    private PackageListVO[] packageLists;
    private RankingListVO[] bannerArrayC;
    private RecommendListVO[] promoArrayA;
    private String deviceUuid;
    private String advertisingId;
    private boolean adTrackingEnabled;
    private int flags;
    private int pendingRankingRequests2;
    private ArrayList<TitleListPage>[][] categoryLists;
    private TitleCountVO kidsPeriodFreeTitleCount;
    private RecommendListVO adultRecommendListForPage;
    private TitleListPage[][] adultGenreData;
    private boolean adultEnabled;
    private final ComicoApplication application;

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
            ArrayList<RecommendAppListVO2.RecommendAppVO> appsList = this.appList.getListAll();

            if (appsList != null) {
                PackageManager pm = context.getPackageManager();
                Intent launchIntent;

                for (int i = 0; i < appsList.size(); i++) {
                    RecommendAppListVO2.RecommendAppVO appInfo = appsList.get(i);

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
        return this.authInfoB;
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

                    ComicoModel.this.authInfoB = new LinkListVO(array);

                    EventManager.getInstance().dispatcher(27);
                }

                @Override
                public void onError(int errorCode, String message) {
                    ComicoModel.this.shareSnsLoading = false;

                    ComicoModel.this.authInfoB = new LinkListVO();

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

            ApiRequests.getSimpleTagList(this.application, UserSession2.getToken(), UserSession2.getId(), contentType, uid1, uid2, callback);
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
                    PreferenceManager2.Preferences pref = PreferenceManager2.getInstance().pref("sendReferrer");
                    // The flag is cleared only after the referrer has been handed off, so the
                    // deferred send happens once per stored flag.
                    if (pref.getBoolean("KEY_SEND_LATER", false)) {
                        Log.d(AppConfig.getReferrer(), "Send Referrer here");
                        UserSession2.sendInstallReferrer(context, pref.getString("KEY_REFERRER"));
                        pref.setBoolean("KEY_SEND_LATER", false).save();
                    }
                }
            }
        }).start();
    }

    public class NameCodePair {
        public String code;
        public String name;

        public NameCodePair(String name, String code) {
            this.name = name;
            this.code = code;
        }
    }

    public class GenreInfo {
        public String code;
        public int id;
        public String iconUrl;
        public String name;

        public GenreInfo(int id, String name, String code, String iconUrl) {
            this.id = id;
            this.name = name;
            this.code = code;
            this.iconUrl = iconUrl;
        }
    }

    /**
     * One page of a title list. startIndex and totalCount let callers place this page within the
     * whole list.
     */
    public class TitleListPage {
        public String category;
        public int id;
        public ArrayList<TitleVO> list;
        public int startIndex;
        public int totalCount;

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
     * The stored value is reused when present. A new random UUID is created and saved only when
     * none is stored or it is empty, so the id stays the same across launches.
     */
    public void createUUID() {
        PreferenceManager2.Preferences pref = PreferenceManager2.getInstance().pref("uuid.dat");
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
        this.contentStates = new PurchasedTitleListVO[3][6];
        this.adultTitleWithTags = new HistoryListVO[3][2][6];
        this.favoriteLists = new FavoriteListVO[3][6];
        this.bookmarkLists = new BookmarkListVO[3][6];
        this.fileInfo = null;
        this.prefetchJob = null;
        this.fixedChargeItems = null;
        this.bookmarkSlots = new CategoryItemContainerVO[8];

        this.clearFavoriteList();
        this.clearUserData();
        UserSession2.clearEncryptedPaycoId();

        // Clears only bit 12 (value 4096). Other flags survive the reset.
        this.removeFlags(1 << 12);
        this.giftPopupNeeded = false;
        this.resetServerRecommendTitleMoreList();
    }

}
