package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.data.GenreNameVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.RecommendGroupVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds cached application data and issues the API requests that fill it.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {

	private final ComicoApplication application;
	private HashMap<Integer, Long> requestTimes;
	
	private boolean checkedT;
	private boolean recommendDetailRequesting;
	
	private boolean paused;
	private boolean closeFlag;
	
	private boolean[] recommendRequesting;
	private boolean[] adultRecommendRequesting;
	
	private boolean purchasedCountRequesting;
	
	private boolean[] newSearchRequesting;
	
	private boolean fixedChargeSingleRequesting;
	private boolean[] fixedChargeRankingRequesting;
	
	private boolean fixedChargeCategoryRequesting;
	
	private boolean[] homeWaitRequesting;
	
	private PackageListVO[] packageLists;
	
	private TitleCountVO kidsPeriodFreeTitleCount;
	
	private ArrayList<Integer> fixedChargeRankingIds;
	
	private TitleListPage[][] cachedListCaches;
	
	private TitleContainerVO[][] titleContainers;
	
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
	
	private GenreNameVO[] cachedGenreNames;
	private ArrayList<TitleListPage>[][] categoryLists;
	
	public class NameCodePair {
		
		public String name;
		public String code;
		
		public NameCodePair(String name, String code) {
			
			this.name = name;
			this.code = code;
			
		}
		
	}
	
	private LinkListVO adultSettings;
	private TitleCountVO historyCount;
	private TitleCountVO productC;
	
	private final String logTag = ComicoModel.class.getSimpleName();
	
	public void requestKidsPackageList() {
		
		// closeFlag allows only one kids package request at a time; both handlers clear it.
		if (! closeFlag) {
			
			closeFlag = true;
			
			ApiRequests.getKidsPackageList(application, UserSession2.getToken(), UserSession2.getId(), new ApiCallbacks.BaseCallback() {

				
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
			
			ApiRequests.getPurchasedList(application, UserSession2.getToken(), UserSession2.getId(), purchasedType, page, coi, ascending, isAdult, callback);
			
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
				
				ApiRequests.getPurchasedCount(application, UserSession2.getToken(), UserSession2.getId(), coi, ascending, callback);
				
			}
			
		}
		
	}
	
	public void requestMainHomeRecommendTitleList() {
		
		// checkedT allows only one main home recommend request at a time.
		if (! checkedT) {
			
			checkedT = true;
			
			ApiCallbacks.ObjectCallback callback = new ApiCallbacks.ObjectCallback() {

				@Override
				public void onError(int code, String message) {
					
					EventManager.getInstance().dispatcher(2001);
					
					checkedT = false;
					
					// The requestTimes entry for 1000 is kept on -4025 and dropped for any other
					// error.
					if (code != -4025) {
						
						requestTimes.remove(Integer.valueOf(1000));
						
					}

				}
		
				@Override
				public void onComplete(Object json) {
		
					EventManager.getInstance().dispatcher(2001, (JsonModel)json);
					
					checkedT = false;
		
				}
		
			};
			
			ApiRequests.getMainHomeRecommendList(application, UserSession2.getToken(), UserSession2.getId(), AppConstants.USE_ADULT_FEATURE, callback);
			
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
			
			ApiRequests.getRecommendList(application, UserSession2.getToken(), UserSession2.getId(), contentType, title, isAdult, coi, callback);
			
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
			
			ApiRequests.getRecommendTitleList(application, UserSession2.getToken(), UserSession2.getId(), code, book, callback);
			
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
			
			ApiRequests.getFixedChargeRankingForPage(application, UserSession2.getToken(), UserSession2.getId(), id, callback);
			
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
				
				ApiRequests.getRecommendGenreList(application, UserSession2.getToken(), UserSession2.getId(), 6, category, coi, categoryCallback);
				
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
				
				ApiRequests.getFixedChargeTagList(application, UserSession2.getToken(), UserSession2.getId(), category, tagCallback);
				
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
						ApiRequests.getHomeWaitToFreeTitleList(application, UserSession2.getToken(), UserSession2.getId(), contentType, 10, (contentType == 5 ? coi : false), callback);
						
					}
					
				}
				
			}
			
		}
		
	}
	
}
