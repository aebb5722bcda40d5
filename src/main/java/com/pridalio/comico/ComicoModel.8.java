package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.CategoryItemContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.PushVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.UserInfoVO;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.PreferenceManager2;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the user's balances, auth and push flags, and in-memory caches of paged title lists. Most
 * caches are indexed by UserSession2.getSortModeIndex, so its result must stay within each array's
 * bounds.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {

	private final ComicoApplication application;

	private TicketVO partnershipInfo;

	private long coin;
	private long eventCoin;
	private long dueUpEventCoin;
	private long point;
	private long dueUpPoint;
	private long restrictEndTime;
	private String pendingKey;
	private int fixedChargeItemCount;
	private long registerDate;

	private String deviceUuid;
	private String advertisingId;
	private long adultAuthDate; 
	private boolean adultAuthDone;
	private long authDate;
	private boolean authDone;
	private boolean pushReceivedAgree;
	private boolean pushNightReceivedAgree;
	
	private boolean needPushAgree;
	private boolean adultEnabled;
	private NoticeListVO[] bannerArrayB;
	private RankingListVO[] bannerArrayC;
	
	private TitleContainerVO[][] fixedChargeGrid;
	private TitleContainerVO[][] eventPanelsC;
	
	private TitleCountVO[] productSlotsB;
	private TitleCountVO[] productSlotsC;
	
	@SuppressWarnings("unchecked")
	private ArrayList<TitleListPage>[][] categoryLists;

	@SuppressWarnings("unchecked")
	private ArrayList<TitleListPage>[][] adultRecommendLists;

	@SuppressWarnings("unchecked")
	private ArrayList<TitleListPage>[][] episodeTasksB;

	private TitleListPage[] chapterSlots;

	private HashMap<Integer, ArrayList<TitleListPage>>[] cacheMapArray;

	private TitleListPage[][] adultGenreData;

	private TitleListPage[][] chapterGridB;

	private FixedChargePriceContainerVO fixedChargeItems;
	
	private HashMap<Integer, CategoryItemContainerVO> fixedChargeCategories;

	private HashMap<Integer, HashMap<String, ArrayList<TitleListPage>[][]>> fixedChargeGenreMap;

	private TitleListPage[][] cachedListCaches;
	
	private HashMap<String, EventPageListVO> eventPageData;
	
	private boolean pushListRequested;

	private int pageSize;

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
			
			ApiRequests.getNewPushCount(application, UserSession2.getToken(), UserSession2.getId(), useAdultContent(), new ApiCallbacks.TitleListCallback() {
				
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
					UserSession2.updateAppBadge(application, count, false);
				}
			});
			
			ApiRequests.getPushList(application, UserSession2.getToken(), UserSession2.getId(), useAdultContent(),  new ApiCallbacks.JsonArrayCallback() {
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
			boolean push = PreferenceManager2.getInstance().pref("login.dat").getBoolean("allow_push", true);
			return push;
		} else {
			return true;
		}
	}

	public void setPushAllowed(boolean allow) {
		// Written even when not logged in, but isPushAllowed reads it only while logged in.
		PreferenceManager2.getInstance().pref("login.dat").setBoolean("allow_push", allow).save();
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
				// otherwise; the second is the sort index from UserSession2.getSortModeIndex.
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
		int sortIndex = UserSession2.getSortModeIndex(sort);
		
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
		int sortIndex = UserSession2.getSortModeIndex(slot);
		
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
		
		int sortIndex = UserSession2.getSortModeIndex(slot);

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
		int sortIndex = UserSession2.getSortModeIndex(slot);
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
		int sortIndex = UserSession2.getSortModeIndex(slot);
		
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
		int sortIndex = UserSession2.getSortModeIndex(slot);
		
		// amount 1 always starts this sort slot over, even for a different category. Later pages
		// merge only when both id and category match the stored page.
		if (amount == 1) {
			chapterSlots[sortIndex] = new TitleListPage(categoryId, category, amount, count, titles);
		} else {
			if (chapterSlots[sortIndex] != null) {
				if (chapterSlots[sortIndex].id == categoryId
						&& chapterSlots[sortIndex].category.equals(category)) {
					if (chapterSlots[sortIndex].list == null) {
						chapterSlots[sortIndex].list = titles;
						chapterSlots[sortIndex].startIndex = amount;
						chapterSlots[sortIndex].totalCount = count;
					} else if (amount > chapterSlots[sortIndex].startIndex) {
						chapterSlots[sortIndex].list.addAll(titles);
						chapterSlots[sortIndex].startIndex = amount;
						chapterSlots[sortIndex].totalCount = count;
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
		
		int sortIndex = UserSession2.getSortModeIndex(slot);
		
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
		int sortIndex = UserSession2.getSortModeIndex(slot);

		return chapterSlots[sortIndex];
	}

	public TitleListPage getFixedChargeSingleGenreData(boolean isRentalDue, int slot) {
		int type;
		if (isRentalDue) {
			type = 0;
		} else {
			type = 1;
		}

		int sortIndex = UserSession2.getSortModeIndex(slot);

		return cachedListCaches[type][sortIndex];
	}

	public ArrayList<TitleListPage> getRecommendGenreData(int slotId, int slot) {
		int sortIndex = UserSession2.getSortModeIndex(slot);

		return categoryLists[sortIndex][slotId];
	}

	/**
	 * The key looked up is the platform id used by initFixedChargeRecommendGenreData and
	 * setFixedChargeRecommendGenreData.
	 */
	public ArrayList<TitleListPage> getFixedChargeRecommendGenreData(int categoryId, int slot) {
		int sortIndex = UserSession2.getSortModeIndex(slot);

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

		int sortIndex = UserSession2.getSortModeIndex(slot);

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
		int sortIndex = UserSession2.getSortModeIndex(slot);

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
		int sortIndex = UserSession2.getSortModeIndex(slot);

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
		int sortIndex = UserSession2.getSortModeIndex(slot);

		return adultRecommendLists[sortIndex][page];
	}

	@SuppressWarnings("unchecked")
	public void initKidsRecommendGenreData(ArrayList<Integer> codeList, ArrayList<String> cateList,
			int slot) {
		int sortIndex = UserSession2.getSortModeIndex(slot);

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
		int sortIndex = UserSession2.getSortModeIndex(slot);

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
		int sortIndex = UserSession2.getSortModeIndex(slot);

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
				chapterGridB[page][slot] = new TitleListPage(code, title, -1, -1, null);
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

	public class NameCodePair {
		public String name;
		public String code;
		
		/**
		 * The title argument is stored as name.
		 */
		public NameCodePair(String title, String code) {
			this.name = title;
			this.code = code;
		}
	}
	
	/**
	 * A page with -1 counts and a null list is a placeholder not yet loaded. startIndex holds the
	 * amount of the last merged page.
	 */
	public class TitleListPage {
		public int id = -1;
		public int startIndex = -1;
		public int totalCount = -1;
		public String category = null;
		public ArrayList<TitleVO> list = null;
		
		public TitleListPage(int code, String category, int start, int count, ArrayList<TitleVO> list) {
			this.id = code;
			this.startIndex = start;
			this.totalCount = count;
			this.list = list;
			this.category = category;
		}
	}
	
}
