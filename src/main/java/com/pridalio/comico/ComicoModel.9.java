package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds genre title lists per sort mode and content type, and issues the requests that fill them.
 * Each batch reports through EventManager as its callbacks return.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {

	private final String logTag 					= ComicoModel.class.getSimpleName();
	private final ComicoApplication application;
	/**
	 * Entries for keys such as 1022 or 1025 are removed when a genre request fails with any error
	 * other than -4025.
	 */
	private HashMap<Integer, Long> requestTimes;

	private RankingListVO[]							bannerArrayC;
	
	/**
	 * Indexed [sort index][content type]. Holds how many genre requests of a batch are still
	 * outstanding. A new batch starts only while this is zero or below.
	 */
	private int[][] 								counters;		// request counters
	/**
	 * Indexed by sort index. True while a single-genre request for that sort is in flight.
	 */
	private boolean[] 								singleGenreBusy;		// for single genre data
	
	private ArrayList<TitleListPage>[][] 			categoryLists;
	
	/**
	 * Indexed [sort index][genre position]. Each slot must hold a TitleListPage with a non-null
	 * category before the setters run.
	 */
	private TitleListPage[][] 						adultGenreData;
	private TitleListPage[][] 						chapterGridB;
	
	private PackageListVO[] 						packageLists;		// contains PackageListVO

	/**
	 * Set to three times the number of genre ids, one request for each sort option 0, 1 and 6.
	 */
	private int 									pendingAdultRecommendCount;		// adult counter
	private int 									pendingAdultTitleCount;
	private int 									pendingKidsTitleCount;	// kids counter

	/**
	 * One genre's loaded titles. The -1 defaults mark a page whose id, offset and total are not
	 * known yet.
	 */
	public class TitleListPage {

		public int id = -1;
		public int startIndex = -1;
		public int totalCount = -1;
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
		if ( ( chapterGridB[sortTypeIndex][index].id == id ) && ( chapterGridB[sortTypeIndex][index].category.equals(category) ) ) {
			if ( chapterGridB[sortTypeIndex][index].list == null ) {
				chapterGridB[sortTypeIndex][index].list 		= list;
				chapterGridB[sortTypeIndex][index].startIndex 	= startIndex;
				chapterGridB[sortTypeIndex][index].totalCount 	= totalCount;
			} else if ( startIndex > chapterGridB[sortTypeIndex][index].startIndex ) {
				chapterGridB[sortTypeIndex][index].list.addAll(list);
				chapterGridB[sortTypeIndex][index].startIndex 	= startIndex;
				chapterGridB[sortTypeIndex][index].totalCount 	= totalCount;
			}
		}
	}
	
	public TitleListPage getSingleKidsGenreData(int index, int sortType) {
		
		return chapterGridB[UserSession.getSortModeIndex(sortType)][index];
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
				ResponseHandler.TitleListCallback callback = new ResponseHandler.TitleListCallback() {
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
					ResponseHandler.TitleListCallback callback = new ResponseHandler.TitleListCallback() {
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
			
			ResponseHandler.TitleListCallback callback = new ResponseHandler.TitleListCallback() {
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
				ResponseHandler.TitleListCallback callback = new ResponseHandler.TitleListCallback() {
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
				ResponseHandler.TitleListCallback callback = new ResponseHandler.TitleListCallback() {
					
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
						ResponseHandler.TitleListCallback callback = new ResponseHandler.TitleListCallback() {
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

}
