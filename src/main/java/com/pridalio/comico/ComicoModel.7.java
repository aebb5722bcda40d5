package com.pridalio.comico;

import android.content.BroadcastReceiver;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.data.TitleListVO;
import com.pridalio.comico.data.LinkListVO;
import com.pridalio.comico.data.NoticeListVO;
import com.pridalio.comico.data.PackageListVO;
import com.pridalio.comico.data.TicketVO;
import com.pridalio.comico.data.RecommendListVO;
import com.pridalio.comico.data.TitleContainerVO;
import com.pridalio.comico.data.TitleCountVO;
import com.pridalio.comico.data.RankingListVO;
import com.pridalio.comico.data.BookmarkListVO;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession2;
import java.util.ArrayList;
import java.util.HashMap;
import org.json.JSONObject;

/**
 * Keeps cached server data and one loading flag per request type. Most request methods set their
 * flag before calling the API and clear it in both callbacks. A second call made while a request
 * is in flight returns early and is not queued.
 */
public class ComicoModel extends BroadcastReceiver implements EventManager.EventListener {
	private final String logTag = ComicoModel.class.getSimpleName();

	/**
	 * Entries are keyed by int. The best-seller error callbacks remove keys 1001 to 1006, and the
	 * notice error callback removes 1000. Both skip the removal when the result code is -4025.
	 */
	private HashMap<Integer, Long> requestTimes;

	private RankingListVO[] rankingLists;
	private RecommendListVO[] recommendLists;
	private PackageListVO[] packageLists;
	private ArrayList<TitleListPage>[][] titlePages;
	private TitleContainerVO[][] titleContainers;
	private ArrayList<TitleListPage>[][] extraTitlePages;
	private TitleCountVO[] productSlotsB;
	private LinkListVO linkList;

	private String deviceUuid;

	private FixedChargePriceContainerVO fixedChargeItems;

	private boolean newMailboxLoading, newNoticeLoading, newEventLoading, giftListLoading, newGiftLoading,
			giftPopupLoading, eventCoinPopupLoading, purchaseLimitPopupLoading, noticeListLoading;

	private boolean bookmarkListLoading, bookmarkCountLoading;
	private boolean fixedChargeMenuLoading, fixedChargePriceLoading;

	/**
	 * Indexed as [contentType][option]. The best-seller methods write [3][0..2] and [4][0..2], so
	 * the array must be at least 5 by 3.
	 */
	private boolean[][] bestSellerLoading;

	private boolean partnershipLoading;
	private TicketVO partnershipInfo;

	private boolean giftPopupNeeded, eventCoinPopupNeeded, purchaseLimitPopupNeeded;

	private final ComicoApplication application;

	/**
	 * The constructor takes category second, before startIndex, which differs from the field
	 * order.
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

	/**
	 * Option 0, 1 and 2 request "WEEK", "MONTHLY" and "STEADY" for content type 3 and dispatch
	 * 2212, 2213 and 2214 on both paths. Any other option sends nothing. This method only clears
	 * bestSellerLoading and never sets it.
	 */
	public void requestVideoBestSeller(int option) {
		String strToken = UserSession2.getToken();
		switch (option) {
		case 0:
			ApiCallbacks.JsonArrayCallback callbacksBTS0 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2212);
					bestSellerLoading[3][0] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					// On -4025 an empty container is stored for this slot, so the slot still holds
					// a value after the failure.
					if (resultCode == -4025)
						setBestSellerList(3, 0, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2212);
					bestSellerLoading[3][0] = false;

					// Any failure other than -4025 drops all six keys, 1001 to 1006, not only the
					// key for this list.
					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			// The content type and option on the callback must match the arguments given to
			// getBestSellerList (3 and 0 here).
			callbacksBTS0.setContentType(3);
			callbacksBTS0.setOption(0);
			ApiRequests.getBestSellerList(application, strToken, UserSession2.getId(),
					3, "WEEK", callbacksBTS0);
			break;
		case 1:
			ApiCallbacks.JsonArrayCallback callbacksBTS1 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2213);
					bestSellerLoading[3][1] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(3, 1, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2213);
					bestSellerLoading[3][1] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS1.setContentType(3);
			callbacksBTS1.setOption(1);
			ApiRequests.getBestSellerList(application, strToken, UserSession2.getId(),
					3, "MONTHLY", callbacksBTS1);
			break;
		case 2:
			ApiCallbacks.JsonArrayCallback callbacksBTS2 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2214);
					bestSellerLoading[3][2] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(3, 2, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2214);
					bestSellerLoading[3][2] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS2.setContentType(3);
			callbacksBTS2.setOption(2);
			ApiRequests.getBestSellerList(application, strToken, UserSession2.getId(),
					3, "STEADY", callbacksBTS2);
			break;
		}
	}

	/**
	 * Same as requestVideoBestSeller but for content type 4, using slots [4][0..2] and events 2312
	 * to 2314.
	 */
	public void requestMovieBestSeller(int option) {
		String strToken = UserSession2.getToken();
		switch (option) {
		case 0:
			ApiCallbacks.JsonArrayCallback callbacksBTS0 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2312);
					bestSellerLoading[4][0] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(4, 0, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2312);
					bestSellerLoading[4][0] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS0.setContentType(4);
			callbacksBTS0.setOption(0);
			ApiRequests.getBestSellerList(application, strToken, UserSession2.getId(),
					4, "WEEK", callbacksBTS0);
			break;
		case 1:
			ApiCallbacks.JsonArrayCallback callbacksBTS1 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2313);
					bestSellerLoading[4][1] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(4, 1, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2313);
					bestSellerLoading[4][1] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS1.setContentType(4);
			callbacksBTS1.setOption(1);
			ApiRequests.getBestSellerList(application, strToken, UserSession2.getId(),
					4, "MONTHLY", callbacksBTS1);
			break;
		case 2:
			ApiCallbacks.JsonArrayCallback callbacksBTS2 = new ApiCallbacks.JsonArrayCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().dispatcher(2314);
					bestSellerLoading[4][2] = false;
				}

				@Override
				public void onError(int resultCode , String resultMessage) {
					if (resultCode == -4025)
						setBestSellerList(4, 2, new TitleContainerVO());

					EventManager.getInstance().dispatcher(2314);
					bestSellerLoading[4][2] = false;

					if (resultCode != -4025) {
						requestTimes.remove(1001);
						requestTimes.remove(1002);
						requestTimes.remove(1003);
						requestTimes.remove(1004);
						requestTimes.remove(1005);
						requestTimes.remove(1006);
					}
				}
			};
			callbacksBTS2.setContentType(4);
			callbacksBTS2.setOption(2);
			ApiRequests.getBestSellerList(application, strToken, UserSession2.getId(),
					4, "STEADY", callbacksBTS2);
			break;
		}
	}

	/**
	 * Only one bookmark list request runs at a time, and calls made meanwhile are dropped. readAll
	 * goes to the server but is not kept for the callbacks.
	 */
	public void requestBookmarkList(final int contentType, int startIndex, final boolean order, final boolean desc,
			final boolean readAll, boolean isPush) {
		if (bookmarkListLoading)
			return;

		bookmarkListLoading = true;
		ApiCallbacks.PagedObjectCallback paged = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				EventManager.getInstance().dispatcher(2016,
						((Boolean[])getObject())[2] ? 1.0F : 0.0F);
				bookmarkListLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				// On -4025 an empty list is stored only when none is cached for this order/desc
				// pair, so an existing list is kept.
				if (code == -4025) {
					if (getUserBookmarkList(contentType, ((Boolean[])getObject())[0], ((Boolean[])getObject())[1]) == null)
						setUserBookmarkList(getContentType(), ((Boolean[]) getObject())[0], ((Boolean[]) getObject())[1],
								new BookmarkListVO());
				}

				EventManager.getInstance().dispatcher(2016,
						((Boolean[])getObject())[2] ? 1.0F : 0.0F);
				bookmarkListLoading = false;
			}
		};
		paged.setContentType(contentType);
		paged.setPage(startIndex);
		// The callbacks read this array by index: [0] is order, [1] is desc, [2] is isPush. Keep
		// the order. isPush true dispatches 2016 with 1.0F, otherwise 0.0F.
		paged.setObject(new Boolean[] {order, desc, isPush});
		ApiRequests.getUserBookmarkList(application, UserSession2.getToken(), UserSession2.getId(), contentType,
				startIndex, order, desc, readAll, paged);
	}

	/**
	 * Sends three count requests in one call and guards them with a single flag.
	 */
	public void requestBookmarkListCount() {
		if (bookmarkCountLoading)
			return;

		bookmarkCountLoading = true;
		for (int i = 0; i < 3; i++) {
			// i=0 gives (recent=true, update=false), i=1 gives (false, true), i=2 gives (false,
			// false).
			final boolean recentCount = (i == 0), updateCount = (i == 1);

			ApiCallbacks.PagedObjectCallback paged = new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete() {
					EventManager.getInstance().reserveDispatcher(36, 2083, 3);
					bookmarkCountLoading = false;
				}

				@Override
				public void onError(int code, String message) {
					EventManager.getInstance().reserveDispatcher(36, 2083, 3);
					bookmarkCountLoading = false;
				}
			};
			paged.setObject(new Boolean[] {recentCount, updateCount});
			ApiRequests.getUserBookmarkListCount(application, UserSession2.getToken(), UserSession2.getId(),
					recentCount, updateCount, paged);
		}
	}

	public void requestNewMailbox() {
		// Skipped when logged out, so flag 256 keeps its last value.
		if (newMailboxLoading || !AppConstants.IS_LOGGED_IN)
			return;

		newMailboxLoading = true;
		ApiRequests.checkNewMailbox(application, UserSession2.getToken(), UserSession2.getId(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(String newMailbox) {
						// Only "Y" sets flag 256 and any other string clears it. A null response
						// and an error both leave the flag unchanged.
						if (newMailbox != null) {
							if (newMailbox.equals("Y"))
								addFlags(256);
							else
								removeFlags(256);
						}

						EventManager.getInstance().dispatcher(2052);
						newMailboxLoading = false;
					}

					@Override
					public void onError(int code, String message) {
						EventManager.getInstance().dispatcher(2052);
						newMailboxLoading = false;
					}
				});
	}

	public void requestNewNotice() {
		if (newNoticeLoading)
			return;

		newNoticeLoading = true;
		ApiRequests.checkNewNotice(application, new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete(JSONObject data) {
				// A missing "count" reads as 0 and clears flag 16. An error also clears it, unlike
				// the mailbox check.
				if (data.optInt("count") > 0)
					addFlags(16);
				else
					removeFlags(16);

				EventManager.getInstance().dispatcher(2050);
				newNoticeLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				removeFlags(16);
				EventManager.getInstance().dispatcher(2050);
				newNoticeLoading = false;
			}
		});
	}

	public void requestNewEvent() {
		if (newEventLoading)
			return;

		newEventLoading = true;
		ApiRequests.checkNewEvent(application, new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete(String newEvent) {
				if (newEvent.equals("Y"))
					addFlags(1);
				else
					removeFlags(1);

				EventManager.getInstance().dispatcher(2055);
				newEventLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				EventManager.getInstance().dispatcher(2055);
				newEventLoading = false;
			}
		});
	}

	public void requestNewGift() {
		if (!AppConstants.IS_LOGGED_IN || newGiftLoading)
			return;

		newGiftLoading = true;
		ApiRequests.checkNewGift(application, UserSession2.getToken(), UserSession2.getId(), useAdultContent(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(String newGift) {
						if (newGift.equals("Y"))
							addFlags(4096);
						else
							removeFlags(4096);

						EventManager.getInstance().dispatcher(2125);
						newGiftLoading = false;
					}

					@Override
					public void onError(int code, String message) {
						EventManager.getInstance().dispatcher(2125);
						newGiftLoading = false;
					}
				});
	}

	public void requestGiftList(int startIndex) {
		if (!AppConstants.IS_LOGGED_IN || giftListLoading)
			return;

		giftListLoading = true;
		ApiCallbacks.PagedObjectCallback paged = new ApiCallbacks.PagedObjectCallback() {
			@Override
			public void onComplete() {
				giftListLoading = false;
				EventManager.getInstance().dispatcher(2126);
			}

			@Override
			public void onError(int code, String message) {
				giftListLoading = false;
				// On -4025 an empty list is stored at index 0 before listeners are notified.
				if (code == -4025)
					setGiftList(0, new TitleListVO());

				EventManager.getInstance().dispatcher(2126);
			}
		};
		paged.setPage(startIndex);
		ApiRequests.getGiftList(application, UserSession2.getToken(), UserSession2.getId(),
				startIndex, useAdultContent(), paged);
	}

	public void requestNewGiftPopup() {
		if (!AppConstants.IS_LOGGED_IN)
			return;

		// Outside the global config no request is made, and the popup is marked as not needed.
		if (AppConfig.isGlobal()) {
			if (!giftPopupLoading) {
				giftPopupLoading = true;
				ApiRequests.needGiftPopup(application, UserSession2.getToken(), UserSession2.getId(),
						useAdultContent(), new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(String needPopup) {
						// A null value or anything but "Y" means no popup. An error keeps the
						// previous value.
						if (needPopup != null && needPopup.equals("Y"))
							giftPopupNeeded = true;
						else
							giftPopupNeeded = false;

						giftPopupLoading = false;
					}

					@Override
					public void onError(int code, String message) {
						giftPopupLoading = false;
					}
				});
			}
		} else {
			giftPopupNeeded = false;
			giftPopupLoading = false;
		}
	}

	public void requestEventCoinPopup() {
		if (!AppConstants.IS_LOGGED_IN || eventCoinPopupLoading)
			return;

		eventCoinPopupLoading = true;
		ApiRequests.needEventCoinPopup(application, UserSession2.getToken(), UserSession2.getId(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(JSONObject data) {
						if (data != null)
							eventCoinPopupNeeded = data.optBoolean("data", false);

						eventCoinPopupLoading = false;
						EventManager.getInstance().dispatcher(2140);
					}

					@Override
					public void onError(int code, String message) {
						eventCoinPopupLoading = false;
					}
				});
	}

	public void requestPurchaseLimitExceedPopup() {
		if (!AppConstants.IS_LOGGED_IN || purchaseLimitPopupLoading)
			return;

		purchaseLimitPopupLoading = true;
		ApiRequests.needPurchaseLimitExceedPopup(application, UserSession2.getToken(), UserSession2.getId(),
				new ApiCallbacks.PagedObjectCallback() {
					@Override
					public void onComplete(JSONObject data) {
						if (data != null)
							purchaseLimitPopupNeeded = data.optBoolean("data", false);

						purchaseLimitPopupLoading = false;
						EventManager.getInstance().dispatcher(2139);
					}

					@Override
					public void onError(int code, String message) {
						purchaseLimitPopupLoading = false;
					}
				});
	}

	/**
	 * On error the cached notice list is set to null. Request time 1000 is dropped unless the code
	 * is -4025.
	 */
	public void requestNoticeList() {
		if (noticeListLoading)
			return;

		noticeListLoading = true;
		ApiRequests.getNoticeList(application, new ApiCallbacks.ObjectCallback() {
			@Override
			public void onComplete(Object data) {
				setNoticeList((NoticeListVO)data);

				EventManager.getInstance().dispatcher(2051);
				noticeListLoading = false;
			}

			@Override
			public void onError(int code, String message) {
				setNoticeList(null);

				EventManager.getInstance().dispatcher(2051);
				noticeListLoading = false;

				if (code != -4025)
					requestTimes.remove(1000);
			}
		});
	}

	public void requestFixedChargeMenuList() {
		if (fixedChargeMenuLoading)
			return;

		fixedChargeMenuLoading = true;
		ApiRequests.getFixedChargeMenuList(application, new ApiCallbacks.BaseCallback() {
			@Override
			public void onComplete() {
				fixedChargeMenuLoading = false;
				EventManager.getInstance().dispatcher(2103);
			}

			@Override
			public void onError(int code, String message) {
				fixedChargeMenuLoading = false;
				EventManager.getInstance().dispatcher(2103);
			}
		});
	}

	public void requestFixedChargePriceList(boolean forceReload) {
		// forceReload sends another request even while one is in flight. The flag is then cleared
		// by whichever callback arrives first.
		if (!fixedChargePriceLoading || forceReload) {
			fixedChargePriceLoading = true;
			ApiRequests.getFixedChargePriceList(application, UserSession2.getToken(), UserSession2.getId(),
					AppConstants.USE_ADULT_FEATURE && useAdultContent(), new ApiCallbacks.BaseCallback() {
				@Override
				public void onComplete() {
					fixedChargePriceLoading = false;
					EventManager.getInstance().dispatcher(2102);
				}

				@Override
				public void onError(int code, String message) {
					fixedChargePriceLoading = false;
					EventManager.getInstance().dispatcher(2102);
				}
			});
		}
	}

	/**
	 * Every path clears partnershipLoading and dispatches 400, so listeners always hear back and a
	 * later call can run again.
	 */
	public void requestPartnershipInfo() {
		if (partnershipLoading)
			return;

		partnershipLoading = true;
		// In the global config, info is fetched only after an availability check passes. A failed
		// or negative check stores an empty TicketVO.
		if (AppConfig.isGlobal()) {
			// the partnership info is only requested when the server reports it as available
			ApiRequests.checkPartnershipAvailable(application, "UserRec", new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject data) {
					// A null response counts as not available.
					if (data != null ? data.optBoolean("data") : false) {
						ApiRequests.receivePartnershipInfo(application, "UserRec", new ApiCallbacks.PagedObjectCallback() {
							@Override
							public void onComplete(JSONObject data) {
								// Here a null response stores null, while the non-global branch
								// stores an empty TicketVO. An error in this nested call leaves
								// partnershipInfo unchanged.
								if (data != null)
									partnershipInfo = new TicketVO(data);
								else
									partnershipInfo = null;

								partnershipLoading = false;
								EventManager.getInstance().dispatcher(400);
							}
							@Override
							public void onError(int code, String message) {
								partnershipLoading = false;
								EventManager.getInstance().dispatcher(400);
							}
						});
					} else {
						partnershipInfo = new TicketVO();

						partnershipLoading = false;
						EventManager.getInstance().dispatcher(400);
					}
				}

				@Override
				public void onError(int code, String message) {
					partnershipInfo = new TicketVO();

					partnershipLoading = false;
					EventManager.getInstance().dispatcher(400);
				}
			});
		} else {
			ApiRequests.receivePartnershipInfo(application, "UserRec", new ApiCallbacks.PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject data) {
					if (data != null)
						partnershipInfo = new TicketVO(data);
					else
						partnershipInfo = new TicketVO();

					partnershipLoading = false;
					EventManager.getInstance().dispatcher(400);
				}
				@Override
				public void onError(int code, String message) {
					partnershipInfo = new TicketVO();

					partnershipLoading = false;
					EventManager.getInstance().dispatcher(400);
				}
			});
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
}
