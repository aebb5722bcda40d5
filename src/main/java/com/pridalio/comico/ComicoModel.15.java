package com.pridalio.comico;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.net.Uri;
import com.pridalio.comico.Callbacks.PagedObjectCallback;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FavoriteListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.HistoryListVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.PurchasedTitleListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.RecommendTitleContainerVO;
import com.pridalio.comico.data.SpeedRatio;
import com.pridalio.comico.data.TitleChangeSortVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleListVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.CacheManager;
import com.pridalio.comico.manager.CacheManager.CacheEntry;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.EventManager.EventListener;
import com.pridalio.comico.manager.PreferenceManager2;
import com.pridalio.comico.manager.PreferenceManager2.Preferences;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives package install and removal broadcasts and app events once initialize has registered
 * it, and holds the per-content-type lists and caches.
 */
public class ComicoModel extends BroadcastReceiver
		implements EventListener {
	private EventPageListVO eventPageList;
	private ArrayList<Object> ninanoInfo;
	// badge bits: 0x1 event, 0x10 notice, 0x100 mail, 0x1000 gift
	private int flags;
	private final String logTag = ComicoModel.class.getSimpleName();
	private RankingListVO[] rankingLists;
	private PackageListVO[] packageLists;
	private ArrayList<TitleListPage>[][] titlePageGrid;
	private TitleContainerVO[][] titleContainerGrid;
	private TitleContainerVO[][] secondaryTitleContainerGrid;
	private HashMap<Integer, ArrayList<TitleChangeSortVO>> fixedChargeRankingLists;
	private HashMap<Integer, CategoryItemContainerVO> fixedChargeCategories;
	private HashMap<Integer, HashMap<String, ArrayList<TitleListPage>[][]>> fixedChargeGenreMap;
	private HashMap<Integer, ArrayList<TitleListPage>>[] cacheMapArray;
	private HashMap<String, TitleContainerVO>[][][] keyedCacheGrid;
	private HashMap<String, TitleContainerVO>[][] keyedCacheMap;
	private RecommendListVO recommendList;
	private TitleListPage[] chapterSlots;
	private TitleListPage[][] adultGenreData;
	private TitleListPage[][] adultGenreList;
	private TitleCountVO[] favoriteCounts;
	private TitleCountVO[] productSlotsB;
	private TitleCountVO[] productSlotsC;
	private TitleCountVO[][] historyListCounts;
	private TitleCountVO[] notices;
	private TitleCountVO historyCount;
	private FavoriteListVO[][] favoriteLists;
	private HistoryListVO[][][] adultTitleWithTags;
	private HistoryListVO[][] detailGrid;
	private BookmarkListVO[][] bookmarkLists;
	private PurchasedTitleListVO[][] contentStates;
	private CategoryItemContainerVO[] bookmarkSlots;
	private HashMap<Integer, ArrayList<GenreInfo>> historyById;
	private TitleListVO adultFreeServiceTitles;
	private LinkListVO authInfoB;
	private String deviceUuid;
	private int[] listIndexes;
	private boolean downloadMode;
	private boolean adultEnabled;
	private boolean adultAuthDone;
	private long adultAuthDate;
	private boolean authDone;
	private long authDate;
	private boolean needPushAgree;
	private final ComicoApplication application;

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
			ApiRequests.getRecommendGenreList(this.application, UserSession2.getToken(), UserSession2.getId(), contentType,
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
			ApiRequests.getTagList(this.application, UserSession2.getToken(), UserSession2.getId(),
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
					UserSession2.getToken(), UserSession2.getId(), contentType, cb2);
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
			ApiRequests.getAdultTagList(this.application, UserSession2.getToken(), UserSession2.getId(),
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
					UserSession2.getToken(), UserSession2.getId(), contentType, cb2);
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
			ApiRequests.getKidsTagList(this.application, UserSession2.getToken(), UserSession2.getId(),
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

	private boolean initialized;

	public void setInitialize() {
		initialized = true;
	}

	public boolean isInitialized() {
		return initialized;
	}

	private boolean openNinanoPopup;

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

	private boolean pushReceivedAgree;

	public void setPushReceivedAgree(boolean received) {
		pushReceivedAgree = received;
	}

	private boolean pushNightReceivedAgree;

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

	private boolean giftPopupNeeded;

	public boolean needToOpenGiftPopup() {
		return giftPopupNeeded;
	}

	public void clearGiftPopup() {
		giftPopupNeeded = false;
	}

	private boolean eventCoinPopupNeeded;

	public boolean needToOpenEventCoinPopup() {
		return eventCoinPopupNeeded;
	}

	public void clearEventCoinPopup() {
		eventCoinPopupNeeded = false;
	}

	private boolean purchaseLimitPopupNeeded;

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
		productSlotsB = new TitleCountVO[3];
		productSlotsC = new TitleCountVO[3];
		favoriteLists = new FavoriteListVO[3][6];
		detailGrid = new HistoryListVO[3][6];
		adultTitleWithTags = new HistoryListVO[3][2][6];
		contentStates = new PurchasedTitleListVO[3][6];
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
		keyedCacheGrid = new HashMap[8][3][2];
		keyedCacheMap = new HashMap[8][3];
		bookmarkSlots = new CategoryItemContainerVO[8];
		adultFreeServiceTitles = null;
		// The request time for 1007 is cleared before new price, gift popup and gift list requests
		// are sent.
		clearRequestTime(1007);
		requestFixedChargePriceList(true);
		requestNewGiftPopup();
		requestGiftList(0);
	}

	public void clearSimpleListData() {
		// Only the simple list caches are replaced. Adult-dependent data is cleared separately.
		chapterSlots = new TitleListPage[3];
		adultGenreData = new TitleListPage[3][6];
	}

	private ArrayList<SpeedRatio> adaptiveSettings;
	private float currentDownloadSpeed;
	private float adaptiveDownloadRatio;

	public void initAdaptiveDownloadSetting() {
		adaptiveSettings = new ArrayList<SpeedRatio>();
		final Preferences prefs = PreferenceManager2.getInstance().pref("adaptive.dat");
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

	private Uri lastUri;

	public void setShareImageUri(Uri uri) {
		lastUri = uri;
	}

	public Uri getShareImageUri() {
		return lastUri;
	}

	public class NameCodePair {
		public String name;
		public String code;

		public NameCodePair(String name, String code) {
			this.name = name;
			this.code = code;
		}
	}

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

	/**
	 * One page of titles. -1 in id, startIndex or totalCount means the value was never set.
	 */
	public class TitleListPage {
		public int id = -1;
		public int startIndex = -1;
		public int totalCount = -1;
		public String category = null;
		public ArrayList<TitleVO> list = null;

		public TitleListPage(int id, String category, int startIndex, int totalCount,
							 ArrayList<TitleVO> list) {
			this.id = id;
			this.startIndex = startIndex;
			this.totalCount = totalCount;
			this.list = list;
			this.category = category;
		}
	}

	private boolean[] recommendMoreLoaded;
	/**
	 * Outstanding request counts per content type. Zero or less means no category request is in
	 * flight.
	 */
	private int[] pendingCategoryRequests;
	private int[] pendingAdultCategoryRequests;
	private int[] pendingKidsCategoryRequests;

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
					UserSession2.getToken(), UserSession2.getId(),
					getDeviceAFID(), contentType, cb);
		}
	}

}
