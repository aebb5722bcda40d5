package com.pridalio.comico.api;

import android.content.Context;
import android.text.TextUtils;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession2;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

/**
 * These are static helpers that build each API call's headers and parameter string and pass them
 * to RequestBridge.bridgeRequestV2. Each method tags its callback with a fixed type number through
 * setType before the call, and some numbers are shared (430, 0), so those responses carry the same
 * tag. Calls tied to a user send comicoToken and paycoId headers, while public listings pass null
 * headers.
 */
public class ApiRequests {

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param getAdultOnly 19금 작품 여부
	 * @param isKids 키즈 작품 여부
	 * @param callback 콜백
	 * 유저 북마크 카운트 리스트 요청
	 */
	public static void getUserBookmarkListCount(Context context, String comicoToken, String paycoId, boolean getAdultOnly, boolean isKids, ApiCallbacks.PagedObjectCallback callback){
		HashMap<String, String> headerParams = new HashMap<String, String>();
		// Header values are stored exactly as given. HashMap accepts null, so a missing token or
		// ID is put into the map as a null value rather than being rejected here.
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// param 설정
		String requestParam = ApiRequestManager.getInstance()
				.createParam("adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
						"adultOnly", (getAdultOnly ? "Y" : "N"),
						"version", Integer.toString(4),
						"kids", isKids ? "Y" : "N");

		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.GetBookmarkCount.getUrl(),
				headerParams, requestParam, callback.setType(109));
	}

	/**
	 * 해당 회차에 대한 댓글 목록 요청<br/>
	 * @param context     {@link Context}
	 * @param comicoToken {@link String} 코미코 토큰
	 * @param paycoId     {@link String} PAYCO ID
	 * @param title_id    {@link int} 타이틀 아이디
	 * @param episode_id  {@link int} 에피소드 아이디
	 * @param pageNum     {@link int} 로드할 댓글의 페이지번호
	 * @param isSortByLike {@link boolean} 댓글의 좋아요 별 정렬 요청
	 * @param callback    {@link ApiCallbacks.ObjectCallback}
	 */
	public static void getCommentList(Context context, String comicoToken, String paycoId, int title_id, int episode_id, int pageNum, boolean isSortByLike, ApiCallbacks.ObjectCallback callback) {
		HashMap<String, String> headerParams = new HashMap<>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// Comments are paged 15 at a time with a 0-based start, unlike the 1-based title lists:
		// pageNum 0 gives start 0, pageNum 2 gives start 30. The "order"=likeCount pair is added
		// only when isSortByLike is set; otherwise no order parameter is sent at all.
		int postCodeCount = 15;
		String requestParameter = isSortByLike ? ApiRequestManager
				.getInstance().createParam("start", Integer.toString(postCodeCount * pageNum), "count", Integer.toString(postCodeCount),
						"order", "likeCount")
				: ApiRequestManager
				.getInstance()
				.createParam("start",
						Integer.toString(postCodeCount * pageNum), "count",
						Integer.toString(postCodeCount));

		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.CommentList.getUrl(title_id, episode_id),
				headerParams, requestParameter,
				callback.setType(101));
	}

	/**
	 * 랭킹 화면 요청
	 * @param context 콘텍스트
	 * @param requestType 요청타입
	 * @param isAdultOnly 완결 작품 여부
	 * @param page 페이지 수
	 * @param sortMode 정렬 모드
	 * @param callback 콜백
	 */
	public static void getStatusTitleList(final Context context, final int requestType, final boolean isAdultOnly, final int page, final int sortMode, final ApiCallbacks.BaseCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.StatusTitleList.getUrl();
		String levelCode = null;
		int callbackType = 0;

		// requestType 0 returns before any request is made, so the callback is never invoked and
		// callers must not wait on it for that value. Any value outside 0 to 4 falls through with
		// levelCode still null and callbackType 0, and the request is still sent.
		if (requestType == 0) {
			return;
		} else if (requestType == 1) {
			levelCode = "TLEV04";
			if (isAdultOnly) {
				callbackType = 142;
			} else {
				callbackType = 145;
			}
		} else if (requestType == 2) {
			levelCode = "TLEV05";
			if (isAdultOnly) {
				callbackType = 143;
			} else {
				callbackType = 146;
			}
		} else if (requestType == 3) {
			levelCode = "TLEV06";
			if (isAdultOnly) {
				callbackType = 269;
			} else {
				callbackType = 270;
			}
		} else if (requestType == 4) {
			levelCode = "TLEV07";
			if (isAdultOnly) {
				callbackType = 239;
			} else {
				callbackType = 240;
			}
		}

		// The isAdultOnly flag is sent as "finished", while "adult" is always "N" here. start is
		// 1-based with 50 titles per page: page 0 gives start 1, page 2 gives start 101.
		String requestParams = ApiRequestManager.getInstance().createParam("finished", isAdultOnly ? "Y" : "N", "level", levelCode, "adult", "N", "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "version", Integer.toString(4), "sortMode", UserSession2.getSortModeParameter(sortMode));

		// If the endpoint has no URL, nothing is sent and the callback is never invoked.
		if (requestUrl != null) {
			RequestBridge.bridgeRequestV2(context, 2, requestUrl, null, requestParams, callback.setType(callbackType));
		}
	}

	/**
	 * 웹툰 요일 타이틀 리스트 요청
	 * @param context 콘텍스트
	 * @param dayOfWeek 요일
	 * @param page 페이지 수
	 * @param sortMode 정렬 모드
	 * @param callback 콜백
	 */
	public static void getWebtoonDayOfWeekTitleList(final Context context, final int dayOfWeek, final int page, final int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		// param 설정
		String requestParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "version", Integer.toString(4), "sortMode", UserSession2.getSortModeParameter(sortMode));

		// dayOfWeek is shifted by one before it goes into the URL, so a caller passing 0 requests
		// day 1. Paging matches the ranking list: 50 per page with a 1-based start.
		RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.WebtoonDayOfWeekTitleList.getUrl(dayOfWeek + 1), null, requestParams, callback.setType(147));
	}

	/**
	 * 운영진 댓글 요청
	 * @param context 콘텍스트
	 * @param titleId 타이틀아이디
	 * @param callback 콜백
	 */
	public static void getManagerComment(Context context, String titleId, ApiCallbacks.ObjectCallback callback) {
		// The title ID is sent under the key "pageId". No token headers are attached to this call.
		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.ManagerComment.getUrl(),
				null,
				ApiRequestManager.getInstance().createParam("pageId", titleId),
				callback.setType(291));
	}

	/**
	 * 추천 앱 리스트 요청
	 * @param context 콘텍스트
	 * @param callback 콜백
	 */
	public static void getRecommendAppList(Context context, ApiCallbacks.BaseCallback callback) {
		// This call sends no headers and an empty parameter string.
		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.RecommendAppList.getUrl(),
				null,
				"",
				callback.setType(292));
	}


	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param storeId 스토어 아이디
	 * @param callback 콜백
	 * 코인 상품 요청
	 */
	public static void getCoinProductList(Context context, String comicoToken, String paycoId, String storeId, ApiCallbacks.JsonArrayCallback callback){
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// param 설정
		String requestParam = "";
		// A null or empty storeId sends no parameters at all, rather than an empty storeId value.
		if(!TextUtils.isEmpty(storeId)) {
			requestParam = ApiRequestManager.getInstance().createParam("storeId", storeId);
		}

		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.CoinProductList.getUrl(),
				headerParams, requestParam, callback.setType(56));
	}

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param callback 콜백
	 * 코인 구매 내역 요청
	 */
	public static void getCoinHistory(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback){
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// These values are fixed and there is no paging argument, so every call asks for the same
		// range.
		String requestParam = ApiRequestManager.getInstance().createParam("start", "1", "count", "0");

		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.CoinPurchaseInfo.getUrl(),
				headerParams, requestParam, callback.setType(57));
	}

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param callback 콜백
	 * 쿠폰 배너 요청
	 */
	public static void getCouponBanner(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback){
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.CouponBanner.getUrl(),
				headerParams, "", callback.setType(208));
	}

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param couponCode 쿠폰코드
	 * @param callback 콜백
	 * 쿠폰 등록
	 */
	public static void registerCoupon(Context context, String comicoToken, String paycoId, String couponCode, ApiCallbacks.PagedObjectCallback callback){
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = ApiRequestManager.getInstance().createParam("couponCode", couponCode);

		// The coupon code is passed to createParam as given, without URL encoding.
		RequestBridge.bridgeRequestV2(context, 1,
				ServiceUrls.ApiEndpoint.CouponRegister.getUrl(),
				headerParams, requestParam, callback.setType(66));
	}

	/**
	 * 해당작품의 북마크 리스트 요청
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param callback 콜백
	 */
	public static void getBookmark(Context context, String comicoToken, String paycoId, int title_id, int episode_id, ApiCallbacks.PagedObjectCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.GetBookmark.getUrl(title_id, episode_id),
				headerParams, "", callback.setType(120));
	}

	/**
	 * 해당작품에 지정된 북마크 삭제하기
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param callback 콜백
	 */
	public static void deleteBookmark(Context context, String comicoToken, String paycoId, int title_id, int episode_id, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// This call uses the same URL as getBookmark; only the request code (3 instead of 2) and
		// the callback type (122 instead of 120) differ.
		RequestBridge.bridgeRequestV2(context, 3,
				ServiceUrls.ApiEndpoint.GetBookmark.getUrl(title_id, episode_id),
				headerParams, "", callback.setType(122));
	}

	/**
	 * 즐겨찾기 등록
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param titleId 작품 아이디
	 * @param callback 콜백
	 */
	public static void addFavorite(Context context, String comicoToken, String paycoId, int titleId, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = ApiRequestManager.getInstance().createParam("titleId", Integer.toString(titleId));

		RequestBridge.bridgeRequestV2(context, 1,
				ServiceUrls.ApiEndpoint.Favorite.getUrl(),
				headerParams, requestParam, callback.setType(105));
	}

	/**
	 * 즐겨찾기 삭제
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param targetIdList 작품 아이디 리스트
	 * @param callback 콜백
	 */
	public static void removeFavorite(Context context, String comicoToken, String paycoId, int[] targetIdList, ApiCallbacks.BaseCallback callback) {
		String requestBody = "";

		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// 0인 아이디는 건너뛰고 쉼표로 구분
		String titleIdListParam = "";
		for (int i = 0; i < targetIdList.length; i++) {
			if (targetIdList[i] != 0) {
				if (!titleIdListParam.isEmpty()) {
					titleIdListParam += ",";
				}

				titleIdListParam += targetIdList[i];
			}
		}

		// The IDs go in a JSON body rather than in the parameter string, which is why the overload
		// taking a null parameter string plus a body is called. The example above produces
		// {"titleIdList":[12,34]}; an all-zero input produces {"titleIdList":[]}.
		requestBody = "{\"titleIdList\":" + "[" + titleIdListParam + "]" + "}";

		RequestBridge.bridgeRequestV2(context, 5,
				ServiceUrls.ApiEndpoint.Favorite.getUrl(),
				headerParams, null, requestBody, callback.setType(106));
	}

	/**
	 * 즐겨찾기 등록된 항목에 대한 알림 설정
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param targetId 작품 아이디
	 * @param isActive 알림 설정 여부
	 * @param callback 콜백
	 */
	public static void setFavoriteBell(Context context, String comicoToken, String paycoId, int targetId, boolean isActive, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = ApiRequestManager.getInstance().createParam("titleId", Integer.toString(targetId), "enable", isActive ? "true" : "false");

		// The callback is tagged with type 0. blockComment uses the same value, and
		// getStatusTitleList falls back to it for an unmatched requestType.
		RequestBridge.bridgeRequestV2(context, 6,
				ServiceUrls.ApiEndpoint.FavoritePush.getUrl(),
				headerParams, requestParam, callback.setType(0));
	}

	/**
	 * 푸시 수신 설정 변경
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param deviceId PAYCO ID
	 * @param toggle 토글
	 * @param callback 콜백
	 */
	public static void togglePush(Context context, String comicoToken, String deviceId, boolean toggle, ApiCallbacks.PagedObjectCallback callback) {
		// The deviceId argument is sent under the "paycoId" header key, in the slot where the
		// other methods put the PAYCO ID.
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", deviceId);

		String requestParam = ApiRequestManager.getInstance().createParam("enable", Boolean.toString(toggle));

		RequestBridge.bridgeRequestV2(context, 6,
				ServiceUrls.ApiEndpoint.PushRegister.getUrl(),
				headerParams, requestParam, callback.setType(502));
	}

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param callback 콜백
	 * 닉네임 추천요청
	 */
	public static void generateNickname(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.NicknameGeneration.getUrl(),
				headerParams, "", callback.setType(514));
	}

	/**
	 * 닉네임 변경
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param nickname 닉네임
	 * @param callback 콜백
	 */
	public static void changeNickname(Context context, String comicoToken, String paycoId, String nickname, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = "";
		// The nickname is URL-encoded as UTF-8 here, before it is handed to createParam. If
		// encoding throws, requestParam stays empty and the request is still sent without a
		// nickname. A null nickname makes URLEncoder.encode throw NullPointerException, which this
		// catch does not handle.
		try {
			requestParam = ApiRequestManager.getInstance().createParam("nickname", URLEncoder.encode(nickname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestBridge.bridgeRequestV2(context, 6,
				ServiceUrls.ApiEndpoint.Nickname.getUrl(),
				headerParams, requestParam, callback.setType(515));
	}


	/**
	 * 암호화된 userNumber 요청
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param callback 콜백
	 */
	public static void getEncryptedUserNumber(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);


		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.EncryptedUserNumber.getUrl(),
				headerParams, "", callback.setType(500));
	}

	/**
	 * PAYCO 연동 상태 조회
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param callback 콜백
	 */
	public static void getPaycoAuthState(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);


		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.UserPaycoAuthInfo.getUrl(),
				headerParams, "", callback.setType(501));
	}

	/**
	 * 성인 인증 회원 상태 조회
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param callback 콜백
	 */
	public static void getAdultAuthState(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);


		RequestBridge.bridgeRequestV2(context, 2,
				ServiceUrls.ApiEndpoint.UserAdultAuthInfo.getUrl(),
				headerParams, "", callback.setType(509));
	}

	/**
	 * 해당 회차에 댓글 등록
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param comment 댓글 내용
	 * @param callback 콜백
	 */
	public static void addComment(Context context, String comicoToken, String paycoId, int title_id, int episode_id, String comment, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// The comment text goes to createParam as given, without the URL encoding applied to
		// nickname and report text.
		String requestParam = ApiRequestManager.getInstance().createParam("text", comment);

		RequestBridge.bridgeRequestV2(context, 1,
				ServiceUrls.ApiEndpoint.AddComment.getUrl(title_id, episode_id),
				headerParams, requestParam, callback.setType(102));
	}

	/**
	 * 해당 회차에 등록한 댓글 삭제
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param comment_id 댓글 아이디
	 * @param callback 콜백
	 */
	public static void removeComment(Context context, String comicoToken, String paycoId, int title_id, int episode_id, int comment_id, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(context, 3,
				ServiceUrls.ApiEndpoint.RemoveComment.getUrl(title_id, episode_id, comment_id),
				headerParams, "", callback.setType(103));
	}


	/**
	 * 해당 회차에 등록한 댓글에 좋아요 버튼 표시
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param comment_id 댓글 아이디
	 * @param callback 콜백
	 */
	public static void goodComment(Context context, String comicoToken, String paycoId, int title_id, int episode_id, int comment_id, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		RequestBridge.bridgeRequestV2(context, 1,
				ServiceUrls.ApiEndpoint.GoodComment.getUrl(title_id, episode_id, comment_id),
				headerParams, "", callback.setType(430));
	}

	/**
	 * 해당 회차에 등록한 댓글에 좋아요 버튼 해제(취소)
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param comment_id 댓글 아이디
	 * @param callback 콜백
	 */
	public static void cancelGoodComment(Context context, String comicoToken, String paycoId, int title_id, int episode_id, int comment_id, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// This call uses the same URL and the same callback type 430 as goodComment, so a handler
		// cannot tell a like from its cancellation by type alone. Only the request code differs: 3
		// here, 1 there.
		RequestBridge.bridgeRequestV2(context, 3,
				ServiceUrls.ApiEndpoint.GoodComment.getUrl(title_id, episode_id, comment_id),
				headerParams, "", callback.setType(430));
	}

	/**
	 * 해당 회차에 등록한 댓글을 차단
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param comment_id 댓글 아이디
	 * @param callback 콜백
	 */
	public static void blockComment(Context context, String comicoToken, String paycoId, int title_id, int episode_id, int comment_id, ApiCallbacks.BaseCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// The callback is tagged with type 0, as in setFavoriteBell.
		RequestBridge.bridgeRequestV2(context, 1,
				ServiceUrls.ApiEndpoint.CommentBlock.getUrl(title_id, episode_id, comment_id),
				headerParams, "", callback.setType(0));
	}

	/**
	 * 해당 회차에 등록되어있는 댓글을 신고(접수) 진행
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param title_id 작품 아이디
	 * @param episode_id 회차 아이디
	 * @param comment_id 댓글 아이디
	 * @param reportCode 신고 사유 코드
	 * @param reportMessage 신고 사유
	 * @param callback 콜백
	 */
	public static void sendCommentReport(Context context, String comicoToken, String paycoId, int title_id, int episode_id, int comment_id, String reportCode, String reportMessage, ApiCallbacks.PagedObjectCallback callback) {
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String encodeText = "";
		// If encoding fails, etcText stays empty and the report is still sent with only the reason
		// code. reportCode itself is passed to createParam without encoding.
		try {
			encodeText = URLEncoder.encode(reportMessage, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestParam = ApiRequestManager.getInstance().createParam("msgCode", reportCode, "etcText", encodeText);

		RequestBridge.bridgeRequestV2(context, 1,
				ServiceUrls.ApiEndpoint.ReportComment.getUrl(title_id, episode_id, comment_id),
				headerParams, requestParam, callback.setType(431));
	}

	/**
	 * 상품 구매를 위한 주문 요청
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param productId 상품 아이디
	 * @param prodType 상품 타입
	 * @param callback 콜백
	 */
	public static void orderProduct(Context context, String comicoToken, String paycoId, int productId, String prodType, ApiCallbacks.PagedObjectCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.OrderProduct.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// Global builds add "gb"="Y". Otherwise only the product ID and product type are sent.
		String requestParam = AppConfig.isGlobal() ? ApiRequestManager.getInstance().createParam("productId", Integer.toString(productId),
				"prodType", prodType, "gb", "Y") : ApiRequestManager.getInstance().createParam("productId",
				Integer.toString(productId), "prodType", prodType);

		RequestBridge.bridgeRequestV2(context, 1,
				requestUrl, headerParams, requestParam,
				callback.setType(300));
	}

	/**
	 * 상품 구매를 위한 주문 요청
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param productId 상품 아이디
	 * @param paymentSeq PaymentSeq
	 * @param purchaseToken PurchaseToken
	 * @param callback 콜백
	 */
	public static void orderNComplete(Context context, String comicoToken, String paycoId, int productId, String paymentSeq, String purchaseToken, ApiCallbacks.PagedObjectCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.OrderNComplete.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = ApiRequestManager.getInstance().createParam("productId", Integer.toString(productId), "paymentSeq", paymentSeq, "purchaseToken", purchaseToken);

		RequestBridge.bridgeRequestV2(context, 1,
				requestUrl, headerParams, requestParam,
				callback.setType(302));
	}

	/**
	 * 검색 추천 타이틀 요청
	 * @param context 콘텍스트
	 * @param isAdult 성인 작품 포함 여부
	 * @param callback 콜백
	 */
	public static void getSearchRecommendList(Context context, boolean isAdult, ApiCallbacks.ObjectCallback callback) {
		String requestParam = ApiRequestManager.getInstance().createParam("adult", isAdult ? "Y" : "N");

		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.SearchRecommend.getUrl(),
				null, requestParam,
				callback.setType(219));
	}

	/**
	 * 키워드 검색 요청
	 * @param context 콘텍스트
	 * @param isAdult 성인 작품 포함 여부
	 * @param searchWord 검색어
	 * @param callback 콜백
	 */
	public static void getSearchTitleList(Context context, boolean isAdult, String searchWord, ApiCallbacks.PagedObjectCallback callback) {
		String requestParam = ApiRequestManager.getInstance().createParam("searchWord", searchWord, "adult", isAdult ? "Y" : "N", "version", Integer.toString(4));

		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.SearchTitle.getUrl(),
				null, requestParam,
				callback.setType(220));
	}

	/**
	 * 뷰어 시놉시스 정보 요청
	 * @param context 콘텍스트
	 * @param titleId 타이틀아이디
	 * @param episodeId 에피소드 아이디
	 * @param callback 콜백
	 */
	public static void getSynopsisData(Context context, int titleId, int episodeId, ApiCallbacks.PagedObjectCallback callback) {
		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.Synopsis.getUrl(titleId, episodeId),
				null, "",
				callback.setType(221));
	}

	/**
	 * 장르에 해당하는 타이틀 개수 표시
	 * @param context 콘텍스트
	 * @param isAdult 성인작품 포함 여부
	 * @param genreId genreId
	 * @param isKids kids 포함 여부
	 * @param callback 콜백
	 */
	public static void getTitleCountForGenre(Context context, boolean isAdult, int genreId, boolean isKids, ApiCallbacks.PagedObjectCallback callback) {
		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.GenreTitleCount.getUrl(genreId),
				null, ApiRequestManager.getInstance().createParam("adult",
						isAdult ? "Y" : "N", "version", Integer.toString(4), "kids", isKids ? "Y" : "N"),
				callback.setType(222));
	}

	/**
	 * 장르에 해당하는 키즈 타이틀 개수 표시
	 * @param context 콘텍스트
	 * @param genreId genreId
	 * @param callback 콜백
	 */
	public static void getKidsTitleCountForGenre(Context context, int genreId, ApiCallbacks.PagedObjectCallback callback) {
		// This call uses the same endpoint as getTitleCountForGenre, with adult fixed to "N" and
		// kids fixed to "Y". Its result is told apart only by callback type 645 instead of 222.
		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.GenreTitleCount.getUrl(genreId),
				null, ApiRequestManager.getInstance().createParam("adult",
						"N", "version", Integer.toString(4), "kids", "Y"),
				callback.setType(645));
	}

	/**
	 * 정액제 이용 구매내역 리스트 요청
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param callback 콜백
	 */
	public static void getFixedChargeHistory(Context context, String comicoToken, String paycoId, ApiCallbacks.JsonArrayCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.FixedChargePurchaseInfo.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// Only the first 10 entries are requested, with a 1-based start; there is no page
		// argument.
		String requestParam = ApiRequestManager.getInstance().createParam("start", "1", "count", "10");

		RequestBridge.bridgeRequestV2(context, 2,
				requestUrl, headerParams, requestParam,
				callback.setType(702));
	}

	/**
	 * @param context 콘텍스트
	 * @param rankingType 랭킹의 타입
	 * @param isAdult 성인 작품 포함 여부
	 * @param callback 콜백
	 * 정액제 랭킹 리스트 요청
	 */
	public static void getFixedChargeRankingList(Context context, int rankingType, boolean isAdult, ApiCallbacks.PagedObjectCallback callback) {
		// Only the first 100 entries are requested (start 1, count 100); there is no page
		// argument.
		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.FixedChargeRankingList.getUrl(rankingType),
				null, ApiRequestManager.getInstance().createParam("start",
						Integer.toString(1),
						"count", Integer.toString(100),
						"adult", isAdult ? "Y" : "N",
						"version", Integer.toString(4)),
				callback.setType(703));
	}

	/**
	 * @param context 콘텍스트
	 * @param callback 콜백
	 * 정액제 메뉴 구성 요청
	 */
	public static void getFixedChargeMenuList(Context context, ApiCallbacks.BaseCallback callback) {
		// "adult" comes from AppConstants.USE_ADULT_FEATURE rather than from a caller flag, unlike
		// the price-list requests.
		RequestBridge.bridgeRequestV2(context,
				2,
				ServiceUrls.ApiEndpoint.FixedChargeMenuList.getUrl(),
				null, ApiRequestManager.getInstance().createParam("version",
						Integer.toString(4),
						"adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N"),
				callback.setType(704));
	}

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param isAdult 성인 작품 포함 여부
	 * @param callback 콜백
	 * 정액제 상품 목록 요청
	 */
	public static void getFixedChargePriceList(Context context, String comicoToken, String paycoId, boolean isAdult, ApiCallbacks.BaseCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.FixedChargePriceList.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = ApiRequestManager.getInstance().createParam("version",
				Integer.toString(4),
				"adult", isAdult ? "Y" : "N");

		RequestBridge.bridgeRequestV2(context, 2,
				requestUrl, headerParams, requestParam,
				callback.setType(705));
	}

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param titleId 타이틀아이디
	 * @param isAdult 성인작품 포함 여부
	 * @param callback 콜백
	 * 작품에 해당하는 정액제 상품 목록 요청
	 */
	public static void getFixedChargePriceListForTitle(Context context, String comicoToken, String paycoId, int titleId, boolean isAdult, ApiCallbacks.ObjectCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.FixedChargePriceList.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// This call uses the same endpoint and parameters as getFixedChargePriceList, plus
		// titleId. Its result comes back tagged 712 rather than 705.
		String requestParam = ApiRequestManager.getInstance().createParam("version",
				Integer.toString(4),
				"adult", isAdult ? "Y" : "N",
				"titleId", Integer.toString(titleId));

		RequestBridge.bridgeRequestV2(context, 2,
				requestUrl, headerParams, requestParam,
				callback.setType(712));
	}

	/**
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param ticketId TicketId
	 * @param priceId PriceId
	 * @param callback 콜백
	 * 정액제 상품 구매 요청
	 */
	public static void purchaseFixedChargeItem(Context context, String comicoToken, String paycoId, int ticketId, int priceId, ApiCallbacks.BaseCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.FixedChargeItemPurchase.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketId), "priceId", Integer.toString(priceId));

		RequestBridge.bridgeRequestV2(context, 1,
				requestUrl, headerParams, requestParam,
				callback.setType(706));
	}

	/**
	 * 정액제 자동결제 이용권 구매를 위한 주문 요청
	 * @param context 콘텍스트
	 * @param comicoToken 코미코 토큰
	 * @param paycoId PAYCO ID
	 * @param ticketId TicketId
	 * @param priceId PriceId
	 * @param callback 콜백
	 */
	public static void purchaseFixedChargeAutoPaymentItem(Context context, String comicoToken, String paycoId, int ticketId, int priceId, ApiCallbacks.PagedObjectCallback callback) {
		String requestUrl = ServiceUrls.ApiEndpoint.FixedChargeAutoPaymentItemPurchase.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// The parameters are identical to purchaseFixedChargeItem; only the endpoint and the
		// callback type (709 instead of 706) differ.
		String requestParam = ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketId), "priceId", Integer.toString(priceId));

		RequestBridge.bridgeRequestV2(context, 1,
				requestUrl, headerParams, requestParam,
				callback.setType(709));
	}


}
