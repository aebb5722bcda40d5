package com.pridalio.comico.api;

import android.content.Context;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.UserSession2;
import java.util.HashMap;

/**
 * Each method tags its callback through setType with a fixed request number before handing it to
 * RequestBridge.bridgeRequestV2. Keep these numbers distinct per request. Adult and kids pairs
 * share a shape but differ in number and endpoint.
 */
public class ApiRequests {

	/**
	 * Sends the session token and paycoId in the post body and only the count in the query string.
	 * The kids variant below differs only in endpoint and request number, 603 here against 634
	 * there.
	 */
	public static void getAdultBestCommentList(final Context context, final String comicoToken, final String paycoId, int count, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 603;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.AdultBestCommentList;

		final HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam("count", Integer.toString(count));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsBestCommentList(final Context context, final String comicoToken, final String paycoId, int count, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 634;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.KidsBestCommentList;

		final HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam("count", Integer.toString(count));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * Each supported webtoonLevel selects its own level code and its own request number. The
	 * endpoint is shared, and the version is fixed at 4. Level 3 maps to 268 and level 4 to 237,
	 * so the numbers do not follow the level order.
	 */
	public static void getRandomPackage(final Context context, int webtoonLevel, final ApiCallbacks.PagedObjectCallback callback) {
		int requestType = 0;
		String getParams = "";

		switch (webtoonLevel) {
			case 0:
				getParams = ApiRequestManager.getInstance().createParam("level", "TLEV01", "version", Integer.toString(4));
				requestType = 91;
				break;
			case 1:
				getParams = ApiRequestManager.getInstance().createParam("level", "TLEV04", "version", Integer.toString(4));
				requestType = 92;
				break;
			case 2:
				getParams = ApiRequestManager.getInstance().createParam("level", "TLEV05", "version", Integer.toString(4));
				requestType = 93;
				break;
			case 3:
				getParams = ApiRequestManager.getInstance().createParam("level", "TLEV06", "version", Integer.toString(4));
				requestType = 268;
				break;
			case 4:
				getParams = ApiRequestManager.getInstance().createParam("level", "TLEV07", "version", Integer.toString(4));
				requestType = 237;
				break;
		}

		// No post body is sent, so this random list needs no token.
		RequestBridge.bridgeRequestV2(context, 2, ApiConfig.ApiEndpoint.RandomPakcage.getUrl(), null, getParams, callback.setType(requestType));
	}

	/**
	 * Unlike getRandomPackage, this sends no level, only version 4, together with the token and
	 * paycoId in the post body.
	 */
	public static void getAdultRandomPackage(final Context context, final String comicoToken, final String paycoId, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 605;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.AdultRandomPakcage;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsRandomPackage(final Context context, final String comicoToken, final String paycoId, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 641;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.KidsRandomPakcage;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * Page is zero-based, and each page is a fixed block of 50 from a 1-based start. Page 0 gives
	 * start 1, and page 3 gives start 151. The product is an int, so page must stay below 42949673
	 * to avoid wrapping.
	 */
	public static void getWebtoonChangeToFreeList(final Context context, int page, boolean isAdult, int sortMode, final ApiCallbacks.BaseCallback callback) {
		final int REQUEST_TYPE = 140;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.WebtoonChangeToFreeList;

		// The adult flag travels as "Y" or "N" in the query. No post body is sent, so the list is
		// requested without the user's token.
		final String getParams =
				ApiRequestManager.getInstance().createParam(
						"adult", isAdult ? "Y" : "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode)
				);

		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * The "kids" query value comes from isEnabledTtsFilter. Level is fixed to TLEV01 and adult to
	 * "N". The paging rule is start = page * 50 + 1 with count 50.
	 */
	public static void getWebtoonPeriodFreeTitleList(final Context context, int page, int sortMode, boolean isEnabledTtsFilter, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 166;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.PeriodFreeList;

		final String getParams = ApiRequestManager.getInstance().createParam(
				"adult", "N",
				"start", Integer.toString((page * 50) + 1),
				"count", Integer.toString(50),
				"level", "TLEV01",
				"version", Integer.toString(4),
				"sortMode", UserSession2.getSortModeParameter(sortMode),
				"kids", isEnabledTtsFilter ? "Y" : "N"
		);

		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * Level 0 uses WebtoonTotalFreeList, and levels 1 to 4 and 7 use PeriodFreeList, each with its
	 * own request number. Level 7 sends an empty level value and always "kids" = "Y", ignoring
	 * isEnabledTtsFilter.
	 */
	public static void getFreeTitleList(final Context context, int webtoonLevel, int page, int sortMode, boolean isEnabledTtsFilter, final ApiCallbacks.PagedObjectCallback callback) {
		int requestType = 0;
		String url = null;
		String getParams = "";

		switch (webtoonLevel) {
			case 0:
				url = ApiConfig.ApiEndpoint.WebtoonTotalFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"version", Integer.toString(4),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 148;
				break;
			case 1:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV04",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 149;
				break;
			case 2:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV05",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 150;
				break;
			case 3:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV06",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 265;
				break;
			case 4:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV07",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 238;
				break;
			case 7:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", "Y"
				);
				requestType = 640;
				break;
		}

		// Levels not listed in the switch leave url null. No request is sent, and the callback is
		// never called, so callers waiting on it get no response.
		if (null != url) {
			RequestBridge.bridgeRequestV2(context, 2, url, null, getParams, callback.setType(requestType));
		}
	}

	/**
	 * This is a count request. It carries only the version and no post body or paging.
	 */
	public static void getAdultPeriodFreeTitleCount(final Context context, final ApiCallbacks.BaseCallback callback) {
		final int REQUEST_TYPE = 158;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.AdultPeriodFreeCount;

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * Random mode always starts at 1 with count 50, because there is no page argument. Each call
	 * asks for a fresh first block rather than a following page.
	 */
	public static void getAdultPeriodFreeRandomTitleList(final Context context, final String comicoToken, final String paycoId, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 159;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.AdultPeriodFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam(
				"random", "Y",
				"start", "1",
				"sortMode", UserSession2.getSortModeParameter(sortMode),
				"count", Integer.toString(50),
				"version", Integer.toString(4)
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * This mirrors getAdultPeriodFreeTitleCount on the kids endpoint with request number 635.
	 */
	public static void getKidsPeriodFreeTitleCount(final Context context, final ApiCallbacks.BaseCallback callback) {
		final int REQUEST_TYPE = 635;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.KidsPeriodFreeCount;

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * This mirrors getAdultPeriodFreeRandomTitleList on the kids endpoint with request number 647.
	 */
	public static void getKidsPeriodFreeRandomTitleList(final Context context, final String comicoToken, final String paycoId, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 647;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.KidsPeriodFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam(
				"random", "Y",
				"start", "1",
				"sortMode", UserSession2.getSortModeParameter(sortMode),
				"count", Integer.toString(50),
				"version", Integer.toString(4)
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * Every level reports under request number 151, so the callback cannot tell levels apart by
	 * type. Callers must track which level they asked for.
	 */
	public static void getAdultFreeServiceTitleList(final Context context, final String comicoToken, final String paycoId, int webtoonLevel, int page, int sortMode, boolean kids, final ApiCallbacks.PagedObjectCallback callback) {
		String url = null;
		String getParams = "";

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// Levels 0 to 4 query PeriodFreeList with adult "Y" and a level code. Level 5 switches to
		// AdultPeriodFreeList, sends random "N", and sends no adult or level value.
		switch (webtoonLevel) {
			case 0:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV01",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 1:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV04",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			// The query for this level has no sortMode key, so the chosen sortMode does not reach
			// the request here.
			case 2:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV05",
						"version", Integer.toString(4),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 3:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV06",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 4:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV07",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 5:
				url = ApiConfig.ApiEndpoint.AdultPeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"random", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;

		}

		// Levels outside 0 to 5 leave url null, so nothing is sent and the callback is never
		// called.
		if (null != url) {
			RequestBridge.bridgeRequestV2(context, 2, url, postData, getParams, callback.setType(151));
		}
	}

	/**
	 * The kids endpoint with random "N" is paged like the other lists, 50 per page from start =
	 * page * 50 + 1. This is unlike the random kids list, which always starts at 1.
	 */
	public static void getKidsFreeServiceTitleList(final Context context, final String comicoToken, final String paycoId, int page, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 632;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.KidsPeriodFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams =
				ApiRequestManager.getInstance().createParam(
						"random", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode)
				);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * requestType and the initial adult-only query apply only until a case matches. Every sending
	 * path overwrites both, and unmatched levels send nothing.
	 */
	public static void getAdultChangeToFreeTitleList(final Context context, final String comicoToken, final String paycoId, int webtoonLevel, int page, int sortMode, boolean kids, final ApiCallbacks.BaseCallback callback) {
		int requestType = -1;
		String url = null;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		String getParams = ApiRequestManager.getInstance().createParam("adult", "Y");

		switch (webtoonLevel) {
			// Level 0 goes to WebtoonChangeToFreeList without level or kids values. Levels 1 to 4
			// go to PeriodFreeList with a level code and the kids flag.
			case 0:
				url = ApiConfig.ApiEndpoint.WebtoonChangeToFreeList.getUrl();
				requestType = 153;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"version", Integer.toString(4));
				break;
			case 1:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 154;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV04",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 2:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 155;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV05",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 3:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 275;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV06",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 4:
				url = ApiConfig.ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 247;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV07",
						"version", Integer.toString(4),
						"sortMode", UserSession2.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
		}

		// A level outside 0 to 4 leaves url null, so no request is made and the callback stays
		// silent.
		if (null != url) {
			RequestBridge.bridgeRequestV2(context, 2, url, postData, getParams, callback.setType(requestType));
		}
	}

	/**
	 * The adult total list sends the caller's kids flag. The kids variant below fixes adult "N"
	 * and kids "Y" and uses request number 650 on the same endpoint.
	 */
	public static void getAdultTotalFreeWebtoonTitleList(final Context context, final String comicoToken, final String paycoId, int page, int sortMode, boolean kids, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 152;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.WebtoonTotalFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam(
				"adult", "Y",
				"start", Integer.toString((page * 50) + 1),
				"count", Integer.toString(50),
				"sortMode", UserSession2.getSortModeParameter(sortMode),
				"version", Integer.toString(4),
				"kids", kids ? "Y" : "N"
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsTotalFreeWebtoonTitleList(final Context context, final String comicoToken, final String paycoId, int page, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 650;
		final ApiConfig.ApiEndpoint api = ApiConfig.ApiEndpoint.WebtoonTotalFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam(
				"adult", "N",
				"start", Integer.toString((page * 50) + 1),
				"count", Integer.toString(50),
				"sortMode", UserSession2.getSortModeParameter(sortMode),
				"version", Integer.toString(4),
				"kids", "Y"
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	/**
	 * The "adult" query value follows isFree, and "adultOnly" follows isAdult. The "kids" value
	 * comes from isEnabledTtsFilter. Paging uses index with the same rule as page elsewhere, for
	 * example index 1 gives start 51.
	 */
	public static void getUserBookmarkList(final Context context, final String comicoToken, final String paycoId, int webtoonLevel, int index, boolean isAdult, boolean isEnabledTtsFilter, boolean isFree, final ApiCallbacks.PagedObjectCallback callback) {
		final String url = ApiConfig.ApiEndpoint.UserBookmarkList.getUrl();
		final int REQUEST_TYPE = 97;
		String getParams = null;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// Levels 0 to 4 add a level code, and level 5 sends no level, so the bookmark list is not
		// narrowed by level. All levels share request number 97.
		switch (webtoonLevel) {
			case 0:
				getParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((index * 50) + 1), "count", Integer.toString(50), "adult", isFree ? "Y" : "N",
						"level", "TLEV01", "adultOnly", isAdult ? "Y" : "N", "sort", "N", "version", Integer.toString(4), "sort", "time", "kids", isEnabledTtsFilter ? "Y" : "N");
				break;
			case 1:
				getParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((index * 50) + 1), "count", Integer.toString(50), "adult", isFree ? "Y" : "N",
						"level", "TLEV04", "adultOnly", isAdult ? "Y" : "N", "sort", "N", "version", Integer.toString(4), "sort", "time", "kids", isEnabledTtsFilter ? "Y" : "N");
				break;
			case 2:
				getParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((index * 50) + 1), "count", Integer.toString(50), "adult", isFree ? "Y" : "N",
						"level", "TLEV05", "adultOnly", isAdult ? "Y" : "N", "sort", "N", "version", Integer.toString(4), "sort", "time", "kids", isEnabledTtsFilter ? "Y" : "N");
				break;
			case 3:
				getParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((index * 50) + 1), "count", Integer.toString(50), "adult", isFree ? "Y" : "N",
						"level", "TLEV06", "adultOnly", isAdult ? "Y" : "N", "sort", "N", "version", Integer.toString(4), "sort", "time", "kids", isEnabledTtsFilter ? "Y" : "N");
				break;
			case 4:
				getParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((index * 50) + 1), "count", Integer.toString(50), "adult", isFree ? "Y" : "N",
						"level", "TLEV07", "adultOnly", isAdult ? "Y" : "N", "sort", "N", "version", Integer.toString(4), "sort", "time", "kids", isEnabledTtsFilter ? "Y" : "N");
				break;
			case 5:
				getParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((index * 50) + 1), "count", Integer.toString(50), "adult", isFree ? "Y" : "N",
						"adultOnly", isAdult ? "Y" : "N", "sort", "N", "version", Integer.toString(4), "sort", "time", "kids", isEnabledTtsFilter ? "Y" : "N");
				break;
		}

		RequestBridge.bridgeRequestV2(context, 2, url, postData, getParams, callback.setType(REQUEST_TYPE));
	}

}
