package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.MenuListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The loading flags are plain fields with no locking, so a guard only stops duplicates when
 * requests and their callbacks run on the same thread. Each flag is set before its request and
 * cleared in onComplete or onError. A callback that never arrives leaves that request blocked.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
	/**
	 * This is an inner, non-static class, so an instance can only be created through an enclosing
	 * ComicoModel. TitleListPage and GenreInfo are the same.
	 */
	public class NameCodePair {
		public String name, code;
		public NameCodePair(String n, String c) {
			name = n;
			code = c;
		}
	}

	private final ComicoApplication application;
	private boolean adultRankingLoading = false;

	private boolean adultRandomPackageLoading = false;

	private boolean kidsRankingLoading = false;
	private boolean kidsRandomPackageLoading = false;

	private RankingListVO[] rankingLists = null;
	private TitleContainerVO[][] bestSellerLists = null;

	private boolean[] bestCommentLoading;
	private boolean adultBestCommentLoading = false;

	private boolean busyFlag = false;

	private boolean[] randomPackageLoading;

	private boolean[] finishPage1Loading;
	private boolean[] finishPage2Loading;
	private boolean[] finishPage3Loading;
	private boolean[] finishPage4Loading;

	private int pendingRankingRequests = 0;
	private boolean[] onPublishPage1Loading;
	private boolean[] onPublishPage2Loading;
	private boolean[] onPublishPage3Loading;
	private boolean[] onPublishPage4Loading;
	private boolean[][] dayOfWeekLoading;
	/**
	 * Keys 1000 to 1008 are removed from this map when a request fails with any code other than
	 * -4025.
	 */
	private HashMap<Integer, Long> requestTimes;
	private PackageListVO[] packageLists = null;
	private ArrayList<TitleListPage>[][] categoryLists = null;
	private boolean[] recommendMoreLoaded;
	private TitleCountVO kidsPeriodFreeTitleCount = null;
	private LinkListVO adultSettings = null;

	public void requestMainHomePartialRealTimeRanking() {
		if (pendingRankingRequests > 0) {
			return;
		}

		MenuListVO menu = getMenuList();
		if (menu == null) {
			menu = new MenuListVO();
		}
		// The counter starts at getMenuCount() and each callback takes one off. It only gets back
		// to zero if that count equals the number of indices 0 to 4 for which useMenu is true.
		// Until it does, every call returns early at the guard above.
		final int menuCount = pendingRankingRequests = menu.getMenuCount();
		for (int i = 0; i < 5; ++i) {
			if (!menu.useMenu(i)) {
				continue;
			}
			ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete() {
					--pendingRankingRequests;
					// menuCount is fixed when the batch starts, so every completion reports the
					// same total, not the number still pending.
					EventManager.getInstance().reserveDispatcher(48, 2132, menuCount);
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					// -4025 is handled as an empty result. An empty ranking list is stored for
					// this callback's content type before listeners are notified.
					if (errorCode == -4025) {
						setMainHomeRealTimeRankingList(getContentType(), new ArrayList<>());
					}
					--pendingRankingRequests;
					EventManager.getInstance().reserveDispatcher(48, 2132, menuCount);
					// Only failures other than -4025 remove key 1000 from requestTimes. A -4025
					// result keeps its entry.
					if (errorCode != -4025) {
						requestTimes.remove(1000);
					}
				}
			};
			cb.setContentType(i);
			ApiRequests.getMainHomeRealTimeRankingList(application, i, 5, cb);
		}
	}

	public void requestAdultRealTimeRanking() {
		if (adultRankingLoading) {
			return;
		}
		adultRankingLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// The flag is cleared only after this dispatch, so a repeat request made while it
				// is still running is ignored.
				EventManager.getInstance().dispatcher(2061);
				adultRankingLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				adultRankingLoading = false;
				// Only -4025 dispatches 2061. Any other error just clears the flag, and listeners
				// get no event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2061);
				}
				if (errorCode != -4025) {
					requestTimes.remove(1006);
				}
			}
		};

		ApiRequests.getAdultRealTimeRankingList(application, UserSession2.getToken(), UserSession2.getId(), cb);
	}

	public void requestKidsRealTimeRanking() {
		if (kidsRankingLoading) {
			return;
		}
		kidsRankingLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2402);
				kidsRankingLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				kidsRankingLoading = false;
				// Only -4025 dispatches 2402. Other errors clear the flag without an event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2402);
				}
				if (errorCode != -4025) {
					requestTimes.remove(1008);
				}
			}
		};

		ApiRequests.getKidsRealTimeRankingList(application, UserSession2.getToken(), UserSession2.getId(), cb);
	}

	/**
	 * contentType must be a valid index into bestCommentLoading.
	 */
	public void requestBestComment(final int contentType) {
		if (bestCommentLoading[contentType]) {
			return;
		}
		bestCommentLoading[contentType] = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// Reads the content type stored on the callback, which is the value set before the
				// request, not the parameter it shadows.
				final int contentType = getContentType();
				bestCommentLoading[contentType] = false;
				EventManager.getInstance().dispatcher(2026, contentType);
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				final int contentType = getContentType();
				bestCommentLoading[contentType] = false;
				// Both outcomes dispatch 2026, so listeners always learn that the load ended.
				EventManager.getInstance().dispatcher(2026, contentType);
				if (errorCode != -4025) {
					// Content types 0 to 4 map to keys 1001 to 1005. Any other type leaves
					// requestTimes unchanged.
					switch (contentType) {
						case 0:
							requestTimes.remove(1001);
							break;
						case 1:
							requestTimes.remove(1002);
							break;
						case 2:
							requestTimes.remove(1003);
							break;
						case 3:
							requestTimes.remove(1004);
							break;
						case 4:
							requestTimes.remove(1005);
							break;
					}
				}
			}
		};
		cb.setContentType(contentType);
		ApiRequests.getBestCommentList(application, contentType, 3, cb);
	}

	public void requestAdultBestComment() {
		if (adultBestCommentLoading) {
			return;
		}
		adultBestCommentLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2060);
				adultBestCommentLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				adultBestCommentLoading = false;
				EventManager.getInstance().dispatcher(2060);
				if (errorCode != -4025) {
					// Key 1006 is shared with the adult ranking and adult random package requests,
					// so a failure here clears their stored time too.
					requestTimes.remove(1006);
				}
			}
		};
		cb.setContentType(5);
		ApiRequests.getAdultBestCommentList(application, UserSession2.getToken(), UserSession2.getId(), 3, cb);
	}

	public void requestKidsBestComment() {
		// busyFlag guards only this kids best comment request.
		if (busyFlag) {
			return;
		}
		busyFlag = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2403);
				busyFlag = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				busyFlag = false;
				EventManager.getInstance().dispatcher(2403);
				if (errorCode != -4025) {
					// Key 1008 is shared with the kids ranking and kids random package requests.
					requestTimes.remove(1008);
				}
			}
		};
		cb.setContentType(7);
		ApiRequests.getKidsBestCommentList(application, UserSession2.getToken(), UserSession2.getId(), 3, cb);
	}

	public void requestRandomPackage(final int contentType) {
		if (randomPackageLoading[contentType]) {
			return;
		}
		randomPackageLoading[contentType] = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// Only content types 0 to 4 and 7 have an event. Any other type dispatches nothing
				// but still clears its flag.
				switch (contentType) {
					case 0:
						EventManager.getInstance().dispatcher(2032);
						break;
					case 1:
						EventManager.getInstance().dispatcher(2033);
						break;
					case 2:
						EventManager.getInstance().dispatcher(2034);
						break;
					case 3:
						EventManager.getInstance().dispatcher(2209);
						break;
					case 4:
						EventManager.getInstance().dispatcher(2309);
						break;
					case 7:
						EventManager.getInstance().dispatcher(2404);
						break;
				}
				randomPackageLoading[contentType] = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Every error dispatches the event here, not only -4025 as in the adult and kids
				// variants.
				switch (contentType) {
					case 0:
						EventManager.getInstance().dispatcher(2032);
						break;
					case 1:
						EventManager.getInstance().dispatcher(2033);
						break;
					case 2:
						EventManager.getInstance().dispatcher(2034);
						break;
					case 3:
						EventManager.getInstance().dispatcher(2209);
						break;
					case 4:
						EventManager.getInstance().dispatcher(2309);
						break;
					case 7:
						EventManager.getInstance().dispatcher(2404);
						break;
				}
				randomPackageLoading[contentType] = false;
				// Clears keys 1001 to 1005 and 1008 whatever the content type of this request was.
				if (errorCode != -4025) {
					requestTimes.remove(1001);
					requestTimes.remove(1002);
					requestTimes.remove(1003);
					requestTimes.remove(1004);
					requestTimes.remove(1005);
					requestTimes.remove(1008);
				}
			}
		};
		cb.setContentType(contentType);
		ApiRequests.getRandomPackage(application, contentType, cb);
	}

	public void requestAdultRandomPackage() {
		if (adultRandomPackageLoading) {
			return;
		}
		adultRandomPackageLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2062);
				adultRandomPackageLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Only -4025 dispatches 2062. Other errors clear the flag without an event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2062);
				}
				adultRandomPackageLoading = false;
				if (errorCode != -4025) {
					requestTimes.remove(1006);
				}
			}
		};
		cb.setContentType(5);
		ApiRequests.getAdultRandomPackage(application, UserSession2.getToken(), UserSession2.getId(), cb);
	}

	public void requestKidsRandomPackage() {
		if (kidsRandomPackageLoading) {
			return;
		}
		kidsRandomPackageLoading = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				// requestRandomPackage with content type 7 also dispatches 2404, so listeners
				// cannot tell which request finished.
				EventManager.getInstance().dispatcher(2404);
				kidsRandomPackageLoading = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				// Only -4025 dispatches 2404. Other errors clear the flag without an event.
				if (errorCode == -4025) {
					EventManager.getInstance().dispatcher(2404);
				}
				kidsRandomPackageLoading = false;
				if (errorCode != -4025) {
					requestTimes.remove(1008);
				}
			}
		};
		cb.setContentType(7);
		ApiRequests.getKidsRandomPackage(application, UserSession2.getToken(), UserSession2.getId(), cb);
	}

	public void requestStatusTitleListAllSortType(int type, final int page, final boolean isFinished) {
		// Sends one request per sort option: 0, 1 and 6. Each option has its own loading flag at
		// the index UserSession2.getSortModeIndex returns, so a busy option does not block the
		// others.
		for (int i = 0; i < 3; ++i) {
			final int tmpOption;
			if (i == 0) {
				tmpOption = 0;
			} else if (i == 1) {
				tmpOption = 1;
			} else {
				tmpOption = 6;
			}
			final int sortModeIndex = UserSession2.getSortModeIndex(tmpOption);
			switch (type) {
				// Type 0 sends no request. It dispatches 2039 or 2042 once per option, with [type,
				// option] as the payload. Types outside 0 to 4 do nothing.
				case 0:
					ArrayList<Object> objs = new ArrayList<Object>();
					objs.add(type);
					objs.add(tmpOption);
					if (isFinished) {
						EventManager.getInstance().dispatcher(2039, null, objs);
					} else {
						EventManager.getInstance().dispatcher(2042, null, objs);
					}
					break;
				case 1: {
					if (isFinished) {
						if (finishPage1Loading[sortModeIndex]) {
							// This break only leaves the switch, so the loop still goes on to the
							// remaining sort options.
							break;
						}
						finishPage1Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage1Loading[sortModeIndex]) {
							break;
						}
						onPublishPage1Loading[sortModeIndex] = true;
					}

					// Listeners get [content type, option] as the payload. onComplete dispatches
					// before it clears the flag, so a request for the same option made during that
					// dispatch call is dropped. onError clears the flag first.
					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2040, null, objs);
								finishPage1Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2043, null, objs);
								onPublishPage1Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								// On -4025 an empty container is stored for this page and option,
								// so listeners read an empty list, not an absent one.
								if (errorCode == -4025) {
									setFinishTitleList(1, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage1Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2040, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(1, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage1Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2043, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
				// Same steps as type 1, with events 2041 and 2044.
				case 2: {
					if (isFinished) {
						if (finishPage2Loading[sortModeIndex]) {
							break;
						}
						finishPage2Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage2Loading[sortModeIndex]) {
							break;
						}
						onPublishPage2Loading[sortModeIndex] = true;
					}

					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2041, null, objs);
								finishPage2Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2044, null, objs);
								onPublishPage2Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								if (errorCode == -4025) {
									setFinishTitleList(2, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage2Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2041, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(2, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage2Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2044, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
				// Same steps as type 1, with events 2210 and 2211.
				case 3: {
					if (isFinished) {
						if (finishPage3Loading[sortModeIndex]) {
							break;
						}
						finishPage3Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage3Loading[sortModeIndex]) {
							break;
						}
						onPublishPage3Loading[sortModeIndex] = true;
					}

					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2210, null, objs);
								finishPage3Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2211, null, objs);
								onPublishPage3Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								if (errorCode == -4025) {
									setFinishTitleList(3, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage3Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2210, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(3, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage3Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2211, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
				// Same steps as type 1, with events 2310 and 2311.
				case 4: {
					if (isFinished) {
						if (finishPage4Loading[sortModeIndex]) {
							break;
						}
						finishPage4Loading[sortModeIndex] = true;
					} else {
						if (onPublishPage4Loading[sortModeIndex]) {
							break;
						}
						onPublishPage4Loading[sortModeIndex] = true;
					}

					ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
						@Override
						public void onComplete() {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								EventManager.getInstance().dispatcher(2310, null, objs);
								finishPage4Loading[sortModeIndex] = false;
							} else {
								EventManager.getInstance().dispatcher(2311, null, objs);
								onPublishPage4Loading[sortModeIndex] = false;
							}
						}

						@Override
						public void onError(int errorCode, String errorMessage) {
							ArrayList<Object> objs = new ArrayList<Object>();
							objs.add(getContentType());
							objs.add(getOption());
							if (isFinished) {
								if (errorCode == -4025) {
									setFinishTitleList(4, getPage(), getOption(), new TitleContainerVO());
								}
								finishPage4Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2310, null, objs);
							} else {
								if (errorCode == -4025) {
									setOnPublishTitleList(4, getPage(), getOption(), new TitleContainerVO());
								}
								onPublishPage4Loading[sortModeIndex] = false;
								EventManager.getInstance().dispatcher(2311, null, objs);
							}
						}
					};
					cb.setOption(tmpOption);
					cb.setPage(page);
					cb.setContentType(type);
					ApiRequests.getStatusTitleList(application, type, isFinished, page, tmpOption, cb);
				}
				break;
			}
		}
	}

	/**
	 * Loading flags are kept per sort option and content type. The content type travels on the
	 * callback as an Integer and is cast back in each handler.
	 */
	public void requestWebtoonDayOfWeekTitleList(int contentType, final int page, final int option) {
		final int sortModeIndex = UserSession2.getSortModeIndex(option);
		if (dayOfWeekLoading[sortModeIndex][contentType]) {
			return;
		}
		dayOfWeekLoading[sortModeIndex][contentType] = true;

		ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				final int mContentType = ((Integer) getObject()).intValue();

				ArrayList<Object> objs = new ArrayList<Object>();
				objs.add(getObject());
				objs.add(getOption());
				EventManager.getInstance().dispatcher(2053, null, objs);
				dayOfWeekLoading[sortModeIndex][mContentType] = false;
			}

			@Override
			public void onError(int errorCode, String errorMessage) {
				final int mContentType = ((Integer) getObject()).intValue();
				if (errorCode == -4025) {
					// The empty container is stored with page 0, whatever page was requested.
					setWebtoonDayOfWeekTitleList(((Integer) getObject()).intValue(), 0, getOption(), new TitleContainerVO());
				}

				ArrayList<Object> objs = new ArrayList<Object>();
				objs.add(getObject());
				objs.add(getOption());
				EventManager.getInstance().dispatcher(2053, null, objs);
				dayOfWeekLoading[sortModeIndex][mContentType] = false;

				if (errorCode != -4025) {
					requestTimes.remove(1001);
				}
			}
		};
		cb.setOption(option);
		cb.setPage(page);
		cb.setObject(contentType);
		ApiRequests.getWebtoonDayOfWeekTitleList(application, contentType, page, option, cb);
	}

	public void requestWebtoonDayOfWeekTitleListAllSortType(final int contentType, final int page) {
		for (int i = 0; i < 3; ++i) {
			final int tmpOption;
			if (i == 0) {
				tmpOption = 0;
			} else if (i == 1) {
				tmpOption = 1;
			} else {
				tmpOption = 6;
			}
			final int sortModeIndex = UserSession2.getSortModeIndex(tmpOption);
			// A busy option is skipped with continue, and the other options are still requested.
			if (dayOfWeekLoading[sortModeIndex][contentType]) {
				continue;
			}
			dayOfWeekLoading[sortModeIndex][contentType] = true;

			ApiCallbacks.PagedObjectCallback cb = new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete() {
					final int mContentType = ((Integer) getObject()).intValue();

					ArrayList<Object> objs = new ArrayList<Object>();
					objs.add(getObject());
					objs.add(getOption());
					EventManager.getInstance().dispatcher(2053, null, objs);
					dayOfWeekLoading[sortModeIndex][mContentType] = false;
				}

				@Override
				public void onError(int errorCode, String errorMessage) {
					final int mContentType = ((Integer) getObject()).intValue();
					if (errorCode == -4025) {
						setWebtoonDayOfWeekTitleList(((Integer) getObject()).intValue(), 0, getOption(), new TitleContainerVO());
					}

					ArrayList<Object> objs = new ArrayList<Object>();
					objs.add(getObject());
					objs.add(getOption());
					EventManager.getInstance().dispatcher(2053, null, objs);
					dayOfWeekLoading[sortModeIndex][mContentType] = false;

					if (errorCode != -4025) {
						requestTimes.remove(1001);
					}
				}
			};
			cb.setOption(tmpOption);
			cb.setPage(page);
			cb.setObject(contentType);
			ApiRequests.getWebtoonDayOfWeekTitleList(application, contentType, page, tmpOption, cb);
		}
	}

	public void resetServerRecommendTitleMoreList() {
		// Clears every flag in recommendMoreLoaded.
		Arrays.fill(recommendMoreLoaded, false);
	}

	private final String logTag = ComicoModel.class.getSimpleName();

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

	public class GenreInfo {
		public int id;
		public String name;
		public String code;
		public String iconUrl;

		public GenreInfo(int i, String n, String c, String iUrl) {
			this.id = i;
			this.name = n;
			this.code = c;
			this.iconUrl = iUrl;
		}
	}
}
