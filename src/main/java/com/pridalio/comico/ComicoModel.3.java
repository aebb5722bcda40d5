package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.EventManager.EventListener;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Starts list requests and keeps per-request times. Each in-flight flag is set before a request
 * goes out and cleared in its callback, so a repeat call while one is pending is ignored.
 */
public class ComicoModel extends BroadcastReceiver implements EventListener {

	private final String logTag = ComicoModel.class.getSimpleName();

	private final ComicoApplication application;

	private LinkListVO adultSettings;

	private ArrayList<TitleListPage>[][] categoryLists;

	private TitleContainerVO[][] bestSellerLists;
	private PackageListVO[] packageLists;
	private RankingListVO[] bannerArrayC;

	private TitleListPage[][] cachedListCaches;

	private boolean[] flagsD;

	private boolean[][] flagGridB;
	private boolean[][] flagGridE;

	/**
	 * requestTimes is keyed by request id; lastRequestTimes holds option-string keys and is used
	 * only for request 1009.
	 */
	private HashMap<Integer, Long> requestTimes;
	private HashMap<String, Long> lastRequestTimes;

	private boolean checkedD;

	private boolean[][] favoriteLoading;
	private boolean[][][] flagCube;

	private boolean favoriteCountLoading;

	private boolean historyCountLoading;

	private boolean muted;

	private boolean checkedH;

	private boolean adultPackageLoading;

	private boolean[] adultNewTitleLoading;

	private boolean adultNewTitleCountLoading;

	private boolean[] flagsU;

	private boolean adultNewTitleForPageLoading;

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

		ApiRequests.getFavoriteList(this.application, UserSession2.getToken(), UserSession2.getId(),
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
				ApiRequests.getFavoriteCount(this.application, UserSession2.getToken(),
						UserSession2.getId(), isDay, isContentOnly, callback);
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

		if (flagCube[flagCubeX][flagCubeY][contentType]) {
			return;
		}
		flagCube[flagCubeX][flagCubeY][contentType] = true;
		PagedObjectCallback callback = new PagedObjectCallback() {

			@Override
			public void onComplete() {
				// Only a successful load dispatches 2014; an error just releases the flag.
				EventManager.getInstance().dispatcher(2014);
				flagCube[flagCubeX][flagCubeY][contentType] = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				flagCube[flagCubeX][flagCubeY][contentType] = false;
			}
		};

		callback.setPage(page);
		callback.setObject(new Boolean[] { isDay, isContentOnly, isFinished });
		callback.setContentType(contentType);

		ApiRequests.getHistoryList(application, UserSession2.getToken(), UserSession2.getId(),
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
					ApiRequests.getHistoryListCount(this.application, UserSession2.getToken(),
							UserSession2.getId(), isDay, isContentOnly, isStatusOnly, callback);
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

		if (flagGridB[flagGridX][contentType]) {
			return;
		}

		flagGridB[flagGridX][contentType] = true;

		PagedObjectCallback callback = new PagedObjectCallback() {

			@Override
			public void onComplete() {
				EventManager.getInstance()
						.dispatcher(2095);
				flagGridB[flagGridX][contentType] = false;
			}

			@Override
			public void onError(int errorCode, String message) {
				flagGridB[flagGridX][contentType] = false;
			}
		};
		callback.setContentType(contentType);

		callback.setPage(page);
		callback.setObject(new Boolean[] { isDay, isContentOnly });

		ApiRequests.getUpdateList(application, UserSession2.getToken(), UserSession2.getId(),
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

				ApiRequests.getUpdateListCount(this.application, UserSession2.getToken(),
						UserSession2.getId(), isDay, isStatusOnly, callback);
			}
		}
	}

	public void requestNewTitleListAllSortType(final int contentType, final int page,
			final boolean showFindEpisode) {
		int tempSortType = 0;

		// Sort types 0, 1 and 6 are each fetched; getSortModeIndex turns each into the first index
		// of flagGridE.
		for (int i = 0; i < 3; ++i) {
			if (i == 0) {
				tempSortType = 0;
			} else if (i == 1) {
				tempSortType = 1;
			} else {
				tempSortType = 6;
			}

			final int sortType = tempSortType;
			final int sortTypeIndex = UserSession2.getSortModeIndex(sortType);

			// A sort type already in flight is skipped with continue, so the remaining sort types
			// are still requested.
			if (flagGridE[sortTypeIndex][contentType]) {
				continue;
			}

			flagGridE[sortTypeIndex][contentType] = true;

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

					flagGridE[sortTypeIndex][getContentType()] = false;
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

					flagGridE[sortTypeIndex][getContentType()] = false;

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

			ApiRequests.getNewTitleList(application, UserSession2.getToken(), UserSession2.getId(),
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

			ApiRequests.getAdultNewTitleForPage(application, UserSession2.getToken(),
					UserSession2.getId(), callback);
		}
	}

	public void requestKidsNewTitleForPage() {
		if (!checkedH) {
			checkedH = true;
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
					checkedH = false;

					if (errorCode != -4025) {
						// 1008 is the same request id that requestNewTitleListAllSortType clears
						// for content type 7.
						requestTimes.remove((Integer) 1008);
					}
				}

				@Override
				public void onComplete() {
					checkedH = false;

					ArrayList<Object> args = new ArrayList<Object>();
					args.add((Integer)1);
					args.add((Integer)7);

					EventManager.getInstance().dispatcher(2417,
							null, args);
				}
			};

			ApiRequests.getKidsNewTitleForPage(application, UserSession2.getToken(),
					UserSession2.getId(), callback);
		}
	}

	public void requestAdultNewTitleList(final int contentType, final int page,
			final int sortType, final boolean showFindEpisode) {
		final int sortIndex = UserSession2.getSortModeIndex(sortType);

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

			ApiRequests.getAdultNewTitleList(application, UserSession2.getToken(),
					UserSession2.getId(), contentType, page, sortType, showFindEpisode, callback);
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
			final int sortIndex = UserSession2.getSortModeIndex(sortType);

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

			ApiRequests.getAdultNewTitleList(application, UserSession2.getToken(),
					UserSession2.getId(), contentType, page, sortType, showFindEpisode, callback);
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

			ApiRequests.getAdultNewTitleCount(application, UserSession2.getToken(),
					UserSession2.getId(), callback);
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
			final int sortIndex = UserSession2.getSortModeIndex(sortType);

			// flagsU is indexed by sort type only, so a second content type is skipped while the
			// same sort type is pending.
			if (flagsU[sortIndex]) {
				continue;
			}
			flagsU[sortIndex] = true;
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
					flagsU[sortIndex] = false;
				}

				@Override
				public void onComplete() {
					ArrayList<Object> args = new ArrayList<Object>();

					args.add(getContentType());
					args.add(getOption());

					EventManager.getInstance().dispatcher(2401, null, args);
					flagsU[sortIndex] = false;
				}
			};

			callback.setPage(page);
			callback.setContentType(contentType);
			callback.setOption(sortType);

			ApiRequests.getKidsNewTitleList(application, UserSession2.getToken(),
					UserSession2.getId(), contentType, page, sortType, callback);
		}
	}

	public void requestKidsNewTitleCount() {
		if (!checkedD) {
			checkedD = true;
			PagedObjectCallback callback = new PagedObjectCallback() {


				@Override
				public void onError(int errorCode, String message) {
					checkedD = false;

					EventManager.getInstance().dispatcher(2405);
				}

				@Override
				public void onComplete() {
					checkedD = false;

					EventManager.getInstance().dispatcher(2405);
				}
			};

			callback.setContentType(7);

			ApiRequests.getKidsNewTitleCount(application, UserSession2.getToken(),
					UserSession2.getId(), callback);
		}
	}

	public void requestPackageList(int contentType) {
		// One package request per content type; contentType must index flagsD.
		if (flagsD[contentType]) {
			return;
		}

		flagsD[contentType] = true;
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
				flagsD[type] = false;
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

				flagsD[type] = false;
			}
		};

		callback.setContentType(contentType);
		ApiRequests.getPackageList(this.application, UserSession2.getToken(),
				UserSession2.getId(), contentType, callback);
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

			ApiRequests.getAdultPackageList(this.application, UserSession2.getToken(),
					UserSession2.getId(), callback);
		}
	}

	public class GenreInfo {

		public GenreInfo(int id, String name, String code, String iconUrl) {
			this.id = id;
			this.name = name;
			this.code = code;
			this.iconUrl = iconUrl;
		}

		public int id;
		public String name;
		public String code;
		public String iconUrl;
	}

	public class NameCodePair {
		public NameCodePair(String name, String code) {
			this.name = name;
			this.code = code;
		}

		public String name;
		public String code;
	}

	public class TitleListPage {

		/**
		 * -1 and null mark unset fields; the constructor overwrites all of them.
		 */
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
}
