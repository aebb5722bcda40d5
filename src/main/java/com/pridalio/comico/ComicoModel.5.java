package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.EventContainerVO;
import com.pridalio.comico.data.EventPageListVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds cached list data and one loading flag per request kind. Results are reported through
 * EventManager; most events carry only keys such as content type and sort option, so listeners
 * read the stored data back instead of receiving it in the event.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
	/**
	 * One page of a category list. -1 and null mark fields not set yet; the constructor fills all
	 * of them.
	 */
	public class TitleListPage {
		public int id = -1, startIndex = -1, totalCount = -1;
		public String category = null;
		public ArrayList<TitleVO> list = null;
		
		public TitleListPage(int id, String category, int startIndex, int totalCount, ArrayList<TitleVO> list) {
			this.id = id;
			this.startIndex = startIndex;
			this.totalCount = totalCount;
			this.list = list;
			this.category = category;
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

	private final String logTag = ComicoModel.class.getSimpleName();
	
	private final ComicoApplication application;
	private PackageListVO[] packageLists;
	
	private RankingListVO[] bannerArrayA;
	private RankingListVO[] bannerArrayC;
	
	private TitleCountVO productC;
	
        private ArrayList<TitleListPage>[][] categoryLists;
	private TitleContainerVO[][] fixedChargeGrid;
	private TitleContainerVO[][] bestSellerLists;
	private TitleContainerVO[][] adultTitleLists;
	
	private LinkListVO adultSettings;
	
	private HashMap<String, Long> lastRequestTimes;	
	
	private boolean[][] webtoonLoading; //[정렬 모드][컨텐츠 종류]
	private boolean[][] adultLoading; //[정렬 모드][컨텐츠 종류]
	private boolean[][] kidsLoading; //[정렬 모드][컨텐츠 종류]
	private boolean[]   waitToFreeCountLoading; //[컨텐츠 종류]
	private boolean     adultCountLoading;
	private boolean     kidsCountLoading;
	private boolean     kidsTotalCountLoading;
	private boolean[]   subHomeEventLoading; //[컨텐츠 종류]
	private boolean     eventRecommendLoading;
	private boolean     mainBannerLoading;
	
	private boolean adultAuthDone;
	private long adultAuthDate;

	private int pendingRankingRequests2;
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
    	int optionIndex = UserSession2.getSortModeIndex(option);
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
    	
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
			ApiRequests.getAdultWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, option, showAdultImage(), callback);
		}else if(contentType == 7){
			ApiRequests.getKidsWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, option, callback);
		}else{	
			ApiRequests.getWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, false, option, isLimitList, callback);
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
        	int optionIndex = UserSession2.getSortModeIndex(option);
        	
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
    	
    		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
    			ApiRequests.getAdultWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, option, showAdultImage(), callback);
    		}else if(contentType == 7){
    			ApiRequests.getKidsWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, option, callback);
    		}else{	
    			ApiRequests.getWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, false, option, isLimitList, callback);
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
		
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getWaitToFreeTitleCount(application, UserSession2.getToken(), UserSession2.getId(), contentType, contentType==5, callback);
	}
    
    /**
     * Same flow as requestWaitToFreeTitleList, but always sent to the adult endpoint and tracked
     * with the adult flags. Only event 2027 is dispatched, not 300.
     */
    public void requestWaitToFreeAdultTitleList(int contentType, int page, int listFreeOrder) {
    	int optionIndex = UserSession2.getSortModeIndex(listFreeOrder);
    	if(adultLoading[optionIndex][contentType]) {
    		return;
    	}
    	
    	adultLoading[optionIndex][contentType] = true;
        if(page == 0) {
        	setWaitToFreeAdultTitleList(contentType, 0, listFreeOrder, null);
        }
    	
        final int sortModeIndex = optionIndex;
    	
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getAdultWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, listFreeOrder, showAdultImage(), callback);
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
    	
        	int optionIndex = UserSession2.getSortModeIndex(option);
        	
        	if(adultLoading[optionIndex][contentType]) {
        		continue; 
        	}
        	adultLoading[optionIndex][contentType] = true;
            if(page == 0) {
            	setWaitToFreeAdultTitleList(contentType, 0, option, null);
            }
        	
            final int sortModeIndex = optionIndex;
    	
    		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
    		ApiRequests.getAdultWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, option, showAdultImage(), callback);
    	}
    }
    
    public void requestAdultWaitToFreeTitleCount() {
		if(adultCountLoading) {
			return;
		}
		
		adultCountLoading = true;
		setAdultWaitToFreeTitleCountData(null);
		
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getAdultWaitToFreeTitleCount(application, UserSession2.getToken(), UserSession2.getId(), callback);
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
    	
        	int optionIndex = UserSession2.getSortModeIndex(option);
        	
        	if(kidsLoading[optionIndex][contentType]) {
        		continue; 
        	}
        	kidsLoading[optionIndex][contentType] = true;
            
            if(page == 0) {
            	setWaitToFreeKidsTitleList(contentType, 0, option, null);
            }
        	
            final int sortModeIndex = optionIndex;
    	
    		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
    		ApiRequests.getKidsWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, option, callback);
    	}
    }
    
    public void requestKidsWaitToFreeTitleCount() {
		if(kidsCountLoading) {
			return;
		}
		
		kidsCountLoading = true;
		setKidsWaitToFreeTitleCountData(null);
		
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getKidsWaitToFreeTitleCount(application, UserSession2.getToken(), UserSession2.getId(), callback);
	}
    
    public void requestKidsTotalFreeTitleCount() {
		if(kidsTotalCountLoading) {
			return;
		}
		
		kidsTotalCountLoading = true;
		// Clears the same count data as requestKidsWaitToFreeTitleCount, but under its own loading
		// flag, so the two calls can overlap.
		setKidsWaitToFreeTitleCountData(null);
		
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getKidsTotalFreeTitleCount(application, UserSession2.getToken(), UserSession2.getId(), callback);
	}
	
    public void requestSubHomeEventList(final int contentType, int page) {
		// One flag per content type. No page-0 reset happens here; stored data changes only
		// through the request or the -4025 fallback below.
		if(subHomeEventLoading[contentType]) {
			return;
		}
		
		subHomeEventLoading[contentType] = true;
		
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getEventListByContentType(application, UserSession2.getToken(), UserSession2.getId(), contentType, page, contentType==5, contentType==7, callback);
	}
	
	public void requestEventRecommendDataList(final int contentType, boolean forceRefresh) {
		// A single flag covers every content type, so a call for one type while another is in
		// flight is dropped, not queued.
		if(eventRecommendLoading) {
			return;
		}
		
		eventRecommendLoading = true;
		
		ApiCallbacks.TitleListCallback callback = new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getEventRecommendData(application, UserSession2.getToken(), UserSession2.getId(), contentType, forceRefresh, callback);
	}
	
	public void checkAdultAuthState() {
		// This request has no loading guard, so overlapping calls each send a request and each
		// dispatch 2056. A null response leaves both auth fields unchanged.
		ApiRequests.getAdultAuthState(application, UserSession2.getToken(), UserSession2.getId(), new ApiCallbacks.TitleListCallback() {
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
		ApiRequests.getMainHomeEventList(application, UserSession2.getToken(), UserSession2.getId(), new ApiCallbacks.BaseCallback(){
			 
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
}
