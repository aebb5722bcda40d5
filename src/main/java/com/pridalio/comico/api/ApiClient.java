/*
 * Wraps server endpoints as static methods. Each method resolves a URL from ServiceUrls or
 * ComicoUrls, collects request headers and a parameter string, and hands them to
 * RequestBridge.bridgeRequestV2 together with the caller's callback after passing it through
 * setType with a number particular to that method. Most calls put the caller's comicoToken and
 * paycoId into headers. The search, category, server-state and application-info calls add no such
 * headers, and logout sends a session cookie instead. Parameter strings come from
 * ApiRequestManager.createParam, with optional pieces appended after an "&". The methods return
 * nothing and keep no fields, so the response reaches the caller through the callback, told apart
 * by its setType value.
 */
package com.pridalio.comico.api;

import android.content.Context;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * Holds only static methods and no fields, so no instance is needed. The integer passed second to
 * bridgeRequestV2 is 1 for setEventReceiveAgree, setRegister, setLogin and setBookmark, 3 for
 * withdraw and 2 for the rest; editing it in one method affects only that call.
 */
public class ApiClient {

	/**
	 * Sends only version=4 as a parameter, while the two token values travel as headers.
	 * getKidsWaitToFreeTitleCount has the same shape and differs only in endpoint and in callback
	 * type, 638 instead of 289.
	 */
	public static void getAdultWaitToFreeTitleCount(Context context, String comicoToken, String paycoId, final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.AdultWaitToFreeCount.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("version", Integer.toString(4)),
				callback.setType(289));
	}

	public static void getKidsWaitToFreeTitleCount(Context context, String comicoToken, String paycoId, final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.KidsWaitToFreeCount.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("version", Integer.toString(4)),
				callback.setType(638));
	}

	/**
	 * Reuses the WebtoonTotalFreeCount endpoint and narrows it with fixed adult=N and kids=Y, so
	 * no caller flag can change those two filters here.
	 */
	public static void getKidsTotalFreeTitleCount(Context context, String comicoToken, String paycoId, final ApiCallbacks.PagedObjectCallback callback) {
		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params = ApiRequestManager.getInstance().createParam("version", Integer.toString(4), "adult", "N", "kids", "Y");

		RequestBridge.bridgeRequestV2(
				context,
				2,
				ServiceUrls.ApiEndpoint.WebtoonTotalFreeCount.getUrl(),
				header,
				params,
				callback.setType(652));
	}

	/**
	 * Always asks from start 1, so only the first titleCount entries can be requested and there is
	 * no page argument. sortMode is fixed by passing 0 to UserSession.getSortModeParameter, and
	 * level comes from the title type.
	 */
	public static void getHomeWaitToFreeTitleList(Context context, String comicoToken, String paycoId, int titleType, int titleCount, boolean isAdult, final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.HomeWaitToFreeTitleList.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("start", "1", "count", Integer.toString(titleCount), "level", UserSession.getTagByTitleType(titleType), "adult", isAdult ? "Y" : "N", "sortMode", UserSession.getSortModeParameter(0), "version", Integer.toString(4)),
				callback.setType(290));
	}

	/**
	 * Pages 50 at a time with a one-based start: startPage 0 gives start 1 and startPage 2 gives
	 * start 101, each with count 50. A startPage above about 42.9 million overflows the int
	 * product.
	 */
	public static void getEventListByContentType(Context context, String comicoToken, String paycoId, int titleType, int startPage, boolean isAdult, boolean isKids,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.EventByContentType.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String tag;
		// isKids wins over titleType, so a kids request with titleType 5 is still tagged "KIDS".
		// Only a non-kids titleType 5 gets "ADULT"; every other type goes through
		// UserSession.getTagByTitleType.
		if (isKids) {
			tag = "KIDS";
		} else if (titleType == 5) {
			tag = "ADULT";
		} else {
			tag = UserSession.getTagByTitleType(titleType);
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("level", tag, "version", Integer.toString(4), "start", Integer.toString(startPage * 50 + 1), "count", Integer.toString(50), "adult", isAdult ? "Y" : "N"),
				callback.setType(284));
	}

	/**
	 * Uses the same endpoint and paging as getEventListByContentType but sends no level parameter
	 * at all; callback type 285 rather than 284 keeps the two responses apart.
	 */
	public static void getAllEventList(Context context, String comicoToken, String paycoId, int page, boolean isAdult,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.EventByContentType.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("version", Integer.toString(4),"start", Integer.toString(page * 50 + 1), "count", Integer.toString(50), "adult", isAdult ? "Y" : "N"),
				callback.setType(285));
	}

	/**
	 * eventNo is given to the endpoint's getUrl rather than sent as a parameter; only the adult
	 * flag and version go in the parameter string.
	 */
	public static void getEventRecommendData(Context context, String comicoToken, String paycoId, int eventNo, boolean isAdult,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.EventRecommendData.getUrl(eventNo);

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("adult", isAdult ? "Y" : "N", "version", Integer.toString(4)),
				callback.setType(286));
	}

	/**
	 * Asks for a fixed 10 entries and, unlike the other event calls, sends no version parameter.
	 */
	public static void getRandomEventData(Context context, String comicoToken, String paycoId, boolean isAdult,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.RandomEventData.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("count", Integer.toString(10), "adult", isAdult ? "Y" : "N"),
				callback.setType(287));
	}

	/**
	 * [검색] 입력중인 키워드 목록
	 * @param context
	 * @param title
	 * @param query
	 * @param isAdult
	 * @param callback
	 */
	public static void getSearchAutoComplete(Context context, String title, String query, boolean isAdult, final ApiCallbacks.PagedObjectCallback callback) {
		// No auth headers are set, but the empty map is still passed. Only query is URL-encoded;
		// title goes in as given. If encoding throws, params stays empty and the request is still
		// sent.
		HashMap<String, String> header = new HashMap<>();

		String params = "";
		try {
			params = ApiRequestManager.getInstance().createParam(
					"title", title, "query", URLEncoder.encode(query, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				ComicoUrls.getSearchSuggestUrl(),
				header,
				params,
				callback.setType(2000));
	}

	/**
	 * 최신 푸시 목록 전체
	 * @param context
	 * @param comicoToken
	 * @param paycoId
	 * @param isHasAdultReading 19세 읽기 권한 여부
	 * @param callback
	 */
	public static void getPushList(Context context, String comicoToken, String paycoId, boolean isHasAdultReading, ApiCallbacks.JsonArrayCallback callback) {
		// Asks for up to 9999 entries from start 1 in one request; there is no paging argument.
		String url = ServiceUrls.ApiEndpoint.PushList.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("start", "1", "count", "9999", "adult", isHasAdultReading ? "Y" : "N"),
				callback.setType(517));
	}

	/**
	 * 새로운 알림카운트 조회 API
	 * @param context
	 * @param comicoToken
	 * @param paycoId
	 * @param isHasAdultReading 19세 읽기 권한 여부
	 * @param callback
	 */
	public static void getNewPushCount(Context context, String comicoToken, String paycoId, boolean isHasAdultReading, ApiCallbacks.PagedObjectCallback callback) {
		// Sends a single parameter: isHasAdultReading true gives adult=Y and false gives adult=N.
		String url = ServiceUrls.ApiEndpoint.NewPushCount.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("adult", isHasAdultReading ? "Y" : "N"),
				callback.setType(520));
	}

	/**
	 * Has the same parameter shape as getNewPushCount, a single adult Y/N flag, but targets the
	 * rental ticket endpoint with callback type 523.
	 */
	public static void getRentalTicketCount(Context context, String comicoToken, String paycoId, boolean isHasAdultReading,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.RentalTicketCount.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("adult", isHasAdultReading ? "Y" : "N"),
				callback.setType(523));
	}

	/**
	 * categoryNo is boxed for getUrl. The header map stays empty, and the only parameter is
	 * version=4.
	 */
	public static void getTitleCategoryInfo(final Context context, final int categoryNo, final ApiCallbacks.ObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.TitleCategoryInfo.getUrl(Integer.valueOf(categoryNo));

		HashMap<String, String> header = new HashMap<>();

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				ApiRequestManager.getInstance().createParam("version", Integer.toString(4)),
				callback.setType(524));
	}

	/**
	 * Starts from the level piece and appends each optional piece after "&". A null isAdult or
	 * isKids drops that key, and any non-null string, even an empty one, is sent as given.
	 * Example: isAdult "Y", isKids null and ticketNo 0 yield the level piece plus the adult piece
	 * and nothing else.
	 */
	public static void getTagList(Context context, String comicoToken, String paycoId, int titleType, String isAdult, String isKids, int ticketNo,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.TagList.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params  = ApiRequestManager.getInstance().createParam("level", UserSession.getTagByTitleType(titleType));

		if(isAdult != null){
			params += "&" + ApiRequestManager.getInstance().createParam("adult", isAdult);
		}
		if(isKids != null){
			params += "&" + ApiRequestManager.getInstance().createParam("kids", isKids);
		}

		if (ticketNo > 0) {	//이용권을 가지고 있을때만 넣어 준다.(없을때는 전체데이터를 넣어 줘야 합니다.)
			params += "&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketNo));
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				params,
				callback.setType(164));
	}

	/**
	 * Fixes adult=Y and sends kids with an empty value rather than leaving it out. ticketId
	 * follows the same positive-only rule as in getTagList.
	 */
	public static void getAdultTagList(Context context, String comicoToken, String paycoId, int titleType, int ticketNo,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.TagList.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params  = ApiRequestManager.getInstance().createParam("level", UserSession.getTagByTitleType(titleType), "adult", "Y", "kids", "");

		if (ticketNo > 0) {
			params += "&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketNo));
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				params,
				callback.setType(165));
	}

	/**
	 * Sends level with an empty value and takes no title type. Only ticketId is optional, added
	 * when ticketNo is above zero.
	 */
	public static void getFixedChargeTagList(Context context, String comicoToken, String paycoId, int ticketNo,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.TagList.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params  = ApiRequestManager.getInstance().createParam("level", "");

		if (ticketNo > 0) {
			params += "&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketNo));
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				params,
				callback.setType(173));
	}

	/**
	 * Works like getAdultTagList but fixes adult=N and kids=Y, and tags the callback 631.
	 */
	public static void getKidsTagList(Context context, String comicoToken, String paycoId, int titleType, int ticketNo,  final ApiCallbacks.PagedObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.TagList.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params  = ApiRequestManager.getInstance().createParam("level", UserSession.getTagByTitleType(titleType), "adult", "N", "kids", "Y");

		if (ticketNo > 0) {
			params += "&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketNo));
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				params,
				callback.setType(631));
	}

	/**
	 * Handles the optional adult and kids keys the same way as getTagList, with a fixed count of 5
	 * and no ticket filter. The callback is a BaseCallback rather than a paged one.
	 */
	public static void getSimpleTagList(Context context, String comicoToken, String paycoId, int titleType, String isAdult, String isKids, ApiCallbacks.BaseCallback callback) {
		String url = ServiceUrls.ApiEndpoint.SimpleTagList.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params  = ApiRequestManager.getInstance().createParam("level", UserSession.getTagByTitleType(titleType), "count", "5");
		if(isAdult != null){
			params += "&" + ApiRequestManager.getInstance().createParam("adult", isAdult);
		}
		if(isKids != null){
			params += "&" + ApiRequestManager.getInstance().createParam("kids", isKids);
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				params,
				callback.setType(172));
	}

	/**
	 * Sends an empty parameter string, so only the two headers accompany the request.
	 */
	public static void getMemberCertificationStatus(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback) {
		String url = ServiceUrls.ApiEndpoint.MemberCertification.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				"",
				callback.setType(176));
	}

	/**
	 * Each boolean becomes Y or N: adAgreement from isEventAgree and nightAdAgreement from
	 * isAdultEventAgree. Both keys are always sent, so a caller cannot send one without the other.
	 */
	public static void setEventReceiveAgree(Context context, String comicoToken, String paycoId, boolean isEventAgree, boolean isAdultEventAgree, ApiCallbacks.BaseCallback callback) {
		String url = ServiceUrls.ApiEndpoint.EventReceiveAgree.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				1,
				url,
				header,
				ApiRequestManager.getInstance().createParam("adAgreement", isEventAgree ? "Y" : "N", "nightAdAgreement", isAdultEventAgree ? "Y" : "N"),
				callback.setType(178));
	}

	/**
	 * [검색] 검색 결과 목록
	 *
	 * @param context
	 * @param keyword
	 * @param sortType
	 * @param isAdult
	 * @param callback
	 */
	public static void getSearchResult(Context context, String keyword, int titleType, int sortType, int page, boolean isFilterMode, boolean isAdult, boolean isFreeOnly, boolean isKids, final ApiCallbacks.PagedObjectCallback callback) {
		// params starts as null and stays null if an encoding exception happens before createParam
		// returns; it is then passed to the bridge as is.
		HashMap<String, String> header = new HashMap<>();
		String params = null;

		try {
			String sContentType;
			// title type 5 searches all content types (1|2|3|4|5)
			if(titleType == 5) {
				// The loop writes 1 to 5 joined by "|", and encoding turns each "|" into %7C,
				// giving 1%7C2%7C3%7C4%7C5.
				StringBuilder sb = new StringBuilder();
				for(int i=0; i < 5; i++) {
					sb.append(Integer.toString(i+1));
					if(i < 4) {
						sb.append("|");
					}
				}
				sContentType = URLEncoder.encode(sb.toString(),"UTF-8");

			} else {
				// Other title types are shifted up by one, so titleType 0 filters content_type 1
				// and titleType 3 filters content_type 4.
				sContentType = Integer.toString(titleType+1);
			}

			// keyword is URL-encoded here, but the return field list and q_option are passed
			// unencoded. start is one-based in steps of 50, so page 1 gives start 51 with size 50.
			params = ApiRequestManager.getInstance().createParam(
					"return",
					"title_no,content_type,adult,title,desc_short,author_org,popularity_total,free_chapter_total,reply_total,update_time,view_total,discount_rate,genre,gift,price_type,subtitle,type,chapter_no,freezone,status_new,status_up,title_thumbnail_url,kids",
					"format", "json",
					"correction", "1",
					"q", URLEncoder.encode(keyword,"UTF-8"),
					"q_option", "and,default_idx",
					"start", Integer.toString(page * 50 + 1),
					"size", Integer.toString(50),
					"filter.content_type", sContentType
					);

			// The optional filters are appended raw after createParam, so their values must
			// already be in encoded form, as the filter.kids value is.
			if(isFreeOnly) {
				params += "&filter.freezone=1";
			}
			// There are three outcomes. With filter mode off, filter.adult=0 is always added
			// whatever isAdult is. With filter mode on and isAdult set, filter.adult=1 is added.
			// With filter mode on and isAdult not set, no adult filter is sent.
			if(isFilterMode) {
				if(isAdult) {
					params += "&filter.adult=1";
				}
			} else {
				params += "&filter.adult=0";
			}
			if(isKids) {
				// %7C is the encoded "|", so this sends the value 1|2.
				params += "&filter.kids=1%7C2";
			}

			// sortType 2, and any value outside 0, 1, 3, 4 and 5, falls to default and adds no
			// sort parameter. Each sort string is encoded, so its space becomes "+".
			switch (sortType) {
				case 0:
					params += "&sort=" + URLEncoder.encode("popularity_total desc","UTF-8");
					break;
				case 1:
					params += "&sort=" + URLEncoder.encode("update_time desc","UTF-8");
					break;
				case 3:
					params += "&sort=" + URLEncoder.encode("view_total desc","UTF-8");
					break;
				case 4:
					params += "&sort=" + URLEncoder.encode("reply_total desc","UTF-8");
					break;
				case 5:
					params += "&sort=" + URLEncoder.encode("relevance desc","UTF-8");
					break;
				default:
					break;
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestBridge.bridgeRequestV2(
				context,
				2,
				ComicoUrls.getSearchResultUrl(),
				header,
				params,
				callback.setType(2001));
	}

	/**
	 * 서버 상태 체크
	 *
	 * @param context
	 * @param callback
	 */
	public static void getServerState(Context context, final ApiCallbacks.PagedObjectCallback callback) {
		// Uses the longer bridgeRequestV2 overload. 9 goes in an extra slot before the URL and is
		// also passed to setType, and all three values after the URL are null.
		String url = ComicoUrls.getMaintenanceUrl();
		RequestBridge.bridgeRequestV2(
				context,
				2,
				9,
				url,
				null,
				null,
				null,
				callback.setType(9));
	}

	/**
	 * 최신 버전 및 응용 프로그램에 대한 정보를 얻는다.
	 *
	 * @param context
	 * @param callback
	 */
	public static void getApplicationInfo(Context context, ApiCallbacks.BaseCallback callback) {
		// header is null here, not an empty map as in the other calls without auth headers. appId
		// is read from AppConfig on each call.
		String appId = AppConfig.getAppId();
		String params = ApiRequestManager.getInstance().createParam("appId", appId);
		RequestBridge.bridgeRequestV2(
				context,
				2,
				ServiceUrls.ApiEndpoint.ApplicationInfo.getUrl(),
				null,
				params,
				callback.setType(10));
	}

	/**
	 * 계정 등록
	 *
	 * @param context
	 * @param comicoToken
	 * @param paycoId
	 * @param nickname
	 * @param recommendNickname
	 * @param callback
	 */
	public static void setRegister(Context context, String comicoToken, String paycoId, String nickname, String recommendNickname, ApiCallbacks.BaseCallback callback) {
		// Carries both tokens as headers and the nickname fields as parameters. If encoding
		// throws, params stays empty and the request is still sent.
		String url = ServiceUrls.ApiEndpoint.Register.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params = "";
		try {
			// Both nickname and recommendNickname go through URLEncoder; a null recommendNickname
			// is handed to createParam as given.
			params = ApiRequestManager.getInstance().createParam("nickname", URLEncoder.encode(nickname, "UTF-8"), "recommendNickname", recommendNickname == null ? null : URLEncoder.encode(recommendNickname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestBridge.bridgeRequestV2(
				context,
				1,
				url,
				header,
				params,
				callback.setType(11));
	}

	/**
	 * 탈퇴.
	 *
	 * @param context
	 * @param comicoToken
	 * @param paycoId
	 * @param callback
	 */
	public static void withdraw(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback) {
		// This is the only call that passes 3 as the second argument. It sends the two headers and
		// an empty parameter string.
		String url = ServiceUrls.ApiEndpoint.Withdraw.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				3,
				url,
				header,
				"",
				callback.setType(12));
	}

	/**
	 * 사용할 닉네임을 검사 한다.
	 *
	 * @param context
	 * @param comicoToken
	 * @param paycoId
	 * @param nickname
	 * @param callback
	 */
	public static void checkNicknameAvailable(Context context, String comicoToken, String paycoId, String nickname, final ApiCallbacks.PagedObjectCallback callback) {
		// nickname is URL-encoded before createParam, so spaces or non-ASCII letters are sent in
		// encoded form. If encoding throws, params stays empty and the request is still sent.
		String url = ServiceUrls.ApiEndpoint.CheckNicknameAvailable.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		String params = "";
		try {
			params = ApiRequestManager.getInstance().createParam("nickname", URLEncoder.encode(nickname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				params,
				callback.setType(47));
	}

	/**
	 * ＜LOGIN＞ 로그인
	 *
	 * @param context
	 * @param comicoToken
	 * @param paycoId
	 * @param callback
	 */
	public static void setLogin(Context context, String comicoToken, String paycoId, ApiCallbacks.JsonObjectCallback callback) {
		// Sends only the two headers and an empty parameter string. The response goes to a
		// JsonObjectCallback tagged 13.
		String url = ServiceUrls.ApiEndpoint.Login.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				1,
				url,
				header,
				"",
				callback.setType(13));
	}

	/**
	 * COMICO로그아웃
	 *
	 * @param context
	 * @param callback
	 */
	public static void setLogout(Context context, ApiCallbacks.JsonObjectCallback callback) {
		// Takes no token arguments; the cookie value is read from UserSession.getToken() at call
		// time, so it reflects whatever session is current then. Params are null, and the URL
		// comes from ServiceUrls.IdComicoUrl rather than ApiEndpoint.
		HashMap<String, String> header = new HashMap<>();
		//토큰을 쿠키로 넣어 줘야 함.
		header.put("Cookie","COMICO_SES=" + UserSession.getToken());

		RequestBridge.bridgeRequestV2(
				context,
				2,
				ServiceUrls.IdComicoUrl.LOGOUT.getUrl(),
				header,
				null,
				callback.setType(14));
	}

	/**
	 * 북마크 등록/삭제
	 *
	 * @param context
	 * @param comicoToken
	 * @param paycoId
	 * @param titleNo
	 * @param episodeNo
	 * @param chapterId
	 * @param callback
	 */
	public static void setBookmark(Context context, String comicoToken, String paycoId, int titleNo, int episodeNo, long chapterId, ApiCallbacks.PagedObjectCallback callback) {
		// titleNo, episodeNo and chapterId are boxed and given to getUrl, and the parameter string
		// is empty.
		String url = ServiceUrls.ApiEndpoint.SetBookmark.getUrl(Integer.valueOf(titleNo), Integer.valueOf(episodeNo), Long.valueOf(chapterId));

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				1,
				url,
				header,
				"",
				callback.setType(121));
	}

	/**
	 * Sends the two headers with no parameters. 99999 here and 99998 in getUserProfile are the
	 * callback types that separate the two otherwise identical requests.
	 */
	public static void getUserState(Context context, String comicoToken, String paycoId, ApiCallbacks.ObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.GetUserState.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				"",
				callback.setType(99999));
	}

	public static void getUserProfile(Context context, String comicoToken, String paycoId, ApiCallbacks.ObjectCallback callback) {
		String url = ServiceUrls.ApiEndpoint.GetUserProfile.getUrl();

		HashMap<String, String> header = new HashMap<>();
		header.put("comicoToken", comicoToken);
		header.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(
				context,
				2,
				url,
				header,
				"",
				callback.setType(99998));
	}
}
