package com.pridalio.comico.api;

import android.content.Context;
import android.os.Build;

import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.JsonArrayCallback;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.api.ApiServer.ApiEndpoint;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession2;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static wrappers around the server API. Each method builds a header map with comicoToken and
 * paycoId for per-user calls. It builds a parameter string through ApiRequestManager.createParam,
 * tags the callback with a type number through setType, and hands everything to
 * RequestBridge.bridgeRequestV2. checkNewNotice, checkNewEvent and getNoticeList take no user
 * arguments and pass a null header.
 */
public class ApiRequests {

    /**
     * Push 수신 등을 위한 단말 정보 등록.
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void addUserDevice(Context context, String comicoToken, String paycoId, BaseCallback callback) {
        String deviceName = "";
        String pushToken = "";
        try {
            // The model name and the push token are both URL-encoded with UTF-8 before they reach
            // createParam.
            deviceName = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
            pushToken = UserPreferences.getDeviceToken();
            // A null or empty stored token is sent as an empty pushToken rather than skipped, so
            // the registration request still goes out.
            if (pushToken != null && pushToken.length() != 0) {
                pushToken = URLEncoder.encode(pushToken, "utf-8");
            } else {
                pushToken = "";
            }
        } catch (UnsupportedEncodingException e) {
            // Only pushToken is reset here. If encoding failed on the model name, deviceName is
            // still "". If it failed on the token, deviceName already holds the encoded model.
            e.printStackTrace();
            pushToken = "";
        }
        ComicoApplication app = (ComicoApplication)context.getApplicationContext();
        ComicoModel model = app.getModel();

        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // advertisementId falls back to "" when the application has no model.
        String param = ApiRequestManager.getInstance().createParam(
                "pushToken", pushToken,
                "deviceName", deviceName,
                "advertisementId", (model == null) ? "" : model.getDeviceAFID());

        // This is the only call in the class that uses the longer bridgeRequestV2 overload. It
        // passes 900 and null besides the usual arguments, and 900 is also the callback type.
        RequestBridge.bridgeRequestV2(context, 1, 900, ApiEndpoint.AddUserDevice.getUrl(),
                header, param, null, callback.setType(900));
    }

    /**
     * 단말 정보 삭제.
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param pushToken
     * @param deviceIdentifier
     * @param deviceType
     * @param callback
     */
    public static void delUserDevice(Context context, String comicoToken, String paycoId,
                                     String pushToken, String deviceIdentifier, String deviceType, BaseCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String param = ApiRequestManager.getInstance().createParam(
                "pushToken", pushToken,
                "deviceIdentifier", deviceIdentifier,
                "deviceType", deviceType);

        // pushToken, deviceIdentifier and deviceType go to createParam as given, without the URL
        // encoding that addUserDevice applies to its values.
        RequestBridge.bridgeRequestV2(context, 3, ApiEndpoint.DeleteUserDevice.getUrl(), header, param, callback.setType(902));
    }

    /**
     * 사용자의 전체 단말 목록 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void getAllUserDeviceList(Context context, String comicoToken, String paycoId, ObjectCallback callback) {
        String pushToken = "";
        try {
            // Reads the stored device token the same way addUserDevice does. A null or empty token
            // is sent as "".
            pushToken = UserPreferences.getDeviceToken();
            if (pushToken != null && pushToken.length() != 0) {
                pushToken = URLEncoder.encode(pushToken, "utf-8");
            } else {
                pushToken = "";
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            pushToken = "";
        }

        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String param = ApiRequestManager.getInstance().createParam(
                "pushToken", pushToken);

        RequestBridge.bridgeRequestV2(context, 2, ApiEndpoint.GetAllUserDeviceList.getUrl(),
                header, param, callback.setType(901));
    }

    /**
     * 특정 단말 정보 변경
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param pushToken
     * @param callback
     */
    public static void updateDevicePushToken(Context context, String comicoToken, String paycoId, String pushToken, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String deviceName = "";
        String deviceToken = "";
        ComicoApplication application = (ComicoApplication) context.getApplicationContext();
        ComicoModel model = application.getModel();
        // This encodes the pushToken argument, not the stored token that addUserDevice reads. A
        // null or empty argument leaves deviceToken as "". If encoding fails, any value not yet
        // assigned stays "".
        try {
            deviceName = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
            if (pushToken != null && pushToken.length() > 0) {
                deviceToken = URLEncoder.encode(pushToken, "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String param = ApiRequestManager.getInstance().createParam(
                "pushToken", deviceToken,
                "deviceName", deviceName,
                "advertisementId", (model == null ? "" : model.getDeviceAFID()));

        RequestBridge.bridgeRequestV2(context, 6, ApiEndpoint.UpdateDevicePushToken.getUrl(),
                header, param, callback.setType(904));
    }

    /**
     * 사물함에 확인되지 않은 데이터가 존재하는지 확인
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void checkNewMailbox(Context context, String comicoToken, String paycoId, BaseCallback callback) {
        String url = ApiEndpoint.NewPushList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // The adult flag comes from AppConstants.USE_ADULT_FEATURE rather than from a parameter as
        // in checkNewGift.
        String param = ApiRequestManager.getInstance().createParam("adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(503));
    }

    /**
     * 선물함 목록 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param offset
     * @param adult
     * @param callback
     */
    public static void getGiftList(Context context, String comicoToken, String paycoId, int offset, boolean adult, PagedObjectCallback callback) {
        String url = ApiEndpoint.GiftList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // Paging is 1-based in blocks of 50. Offset 0 asks for start 1, offset 1 for start 51 and
        // offset 2 for start 101, each with count 50. offset * 50 is int arithmetic, so an offset
        // above about 42.9 million wraps to a negative start.
        String param = ApiRequestManager.getInstance().createParam(
                "start", Integer.toString((offset * 50) + 1),
                "count", Integer.toString(50),
                "adult", adult ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(511));
    }

    /**
     * 선물함에서 보상 받기
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param notice_no
     * @param indexNo
     * @param callback
     */
    public static void receiveGift(Context context, String comicoToken, String paycoId, long notice_no, long indexNo, PagedObjectCallback callback) {
        // notice_no becomes part of the URL, while indexNo goes into the parameter string along
        // with version 4.
        String url = ApiEndpoint.ReceiveGift.getUrl(notice_no);
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = ApiRequestManager.getInstance().createParam(
                "version", Integer.toString(4),
                "indexNo", Long.toString(indexNo));
        RequestBridge.bridgeRequestV2(context, 6, url, header, param, callback.setType(512));
    }

    /**
     * 선물도착 팝업 노출 확인
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param adult
     * @param callback
     */
    public static void needGiftPopup(Context context, String comicoToken, String paycoId, boolean adult, PagedObjectCallback callback) {
        String url = ApiEndpoint.GiftPopup.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = ApiRequestManager.getInstance().createParam("adult", adult ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(513));
    }

    /**
     * 코인 이벤트 안내 팝업 노출 확인
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void needEventCoinPopup(Context context, String comicoToken, String paycoId, PagedObjectCallback callback) {
        String url = ApiEndpoint.EventCoinPopup.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 2, url, header, "", callback.setType(516));
    }

    /**
     * 구매 한도 초과 안내 팝업 노출 확인
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void needPurchaseLimitExceedPopup(Context context, String comicoToken, String paycoId, PagedObjectCallback callback) {
        String url = ApiEndpoint.PurchaseLimitExceedPopup.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 2, url, header, "", callback.setType(518));
    }

    /**
     * 서버에게 새로운 공지사항이 등록되었는지 확인
     * @param context
     * @param callback
     */
    public static void checkNewNotice(Context context, BaseCallback callback) {
        String url = ApiEndpoint.NewNotice.getUrl();
        RequestBridge.bridgeRequestV2(context, 2, url, null, "", callback.setType(506));
    }

    /**
     * 새 이벤트 존재여부 확인
     * @param context
     * @param callback
     */
    public static void checkNewEvent(Context context, BaseCallback callback) {
        String url = ApiEndpoint.NewEvent.getUrl();
        RequestBridge.bridgeRequestV2(context, 2, url, null, "", callback.setType(508));
    }

    /**
     * 선물함이 갱신되었는지 확인
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param adult
     * @param callback
     */
    public static void checkNewGift(Context context, String comicoToken, String paycoId, boolean adult, BaseCallback callback) {
        String url = ApiEndpoint.NewGift.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String param = ApiRequestManager.getInstance().createParam("adult", adult ? "Y" : "N");

        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(510));
    }

    /**
     * 공지사항 목록 확인
     * @param context
     * @param callback
     */
    public static void getNoticeList(Context context, ObjectCallback callback) {
        String url = ApiEndpoint.NoticeList.getUrl();
        RequestBridge.bridgeRequestV2(context, 2, url, null, "", callback.setType(507));
    }

    /**
     * 에피소드에 좋아요 설정
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param title_no
     * @param episode_no
     * @param callback
     */
    public static void voteGood(Context context, String comicoToken, String paycoId, int title_no, int episode_no, BaseCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.VoteGood.getUrl(title_no, episode_no);
        // Adding and withdrawing a like share this endpoint and callback type 76. Only the second
        // argument to bridgeRequestV2 differs: 1 here, 3 in withdrawGood.
        RequestBridge.bridgeRequestV2(context, 1, url, header, "", callback.setType(76));
    }

    /**
     * 에피소드의 좋아요를 취소
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param title_no
     * @param episode_no
     * @param callback
     */
    public static void withdrawGood(Context context, String comicoToken, String paycoId, int title_no, int episode_no, BaseCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.VoteGood.getUrl(title_no, episode_no);
        // This uses the same URL and callback type as voteGood. The 3 passed as the second
        // argument is the only thing that separates this call from voteGood.
        RequestBridge.bridgeRequestV2(context, 3, url, header, "", callback.setType(76));
    }

    /**
     * 에피소드 목록을 보유코인을 이용해서 대여
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param title_no
     * @param episodeArray
     * @param callback
     */
    public static void rentArticleList(Context context, String comicoToken, String paycoId, int title_no, ArrayList<Integer> episodeArray, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Joins episode numbers as "3,4,5" with no trailing comma. A null list gives an empty
        // chapterIdList, and a null element throws NullPointerException at intValue().
        StringBuilder episode_nos = new StringBuilder();
        if(episodeArray != null) {
            int episodeCount = episodeArray.size();
            for(int i = 0; i < episodeCount; i++) {
                episode_nos.append(episodeArray.get(i).intValue());
                if(i < episodeCount - 1) {
                    episode_nos.append(",");
                }
            }
        }

        String url = ApiEndpoint.RentContentListCoin.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(title_no),
                "chapterIdList", episode_nos.toString());

        RequestBridge.bridgeRequestV2(context, 1, url, header, param, callback.setType(170));
    }

    /**
     * 에피소드를 보유포인트를 이용해 대여
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param title_no
     * @param episode_no
     * @param callback
     */
    public static void rentPointArticle(Context context, String comicoToken, String paycoId, int title_no, int episode_no, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.RentContentPoint.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(title_no),
                "chapterId", Integer.toString(episode_no));

        RequestBridge.bridgeRequestV2(context, 1, url, header, param, callback.setType(179));
    }

    /**
     * 에피소드 목록을 보유포인트를 이용해 대여
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param title_no
     * @param episodeArray
     * @param callback
     */
    public static void rentPointArticleList(Context context, String comicoToken, String paycoId, int title_no, ArrayList<Integer> episodeArray, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Uses the same comma join as rentArticleList: [7, 8] becomes "7,8", and a null list sends
        // an empty chapterIdList.
        StringBuilder episode_nos = new StringBuilder();
        if(episodeArray != null) {
            int episodeCount = episodeArray.size();
            for(int i = 0; i < episodeCount; i++) {
                episode_nos.append(episodeArray.get(i).intValue());
                if(i < episodeCount - 1) {
                    episode_nos.append(",");
                }
            }
        }

        String url = ApiEndpoint.RentContentListPoint.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(title_no),
                "chapterIdList", episode_nos.toString());

        RequestBridge.bridgeRequestV2(context, 1, url, header, param, callback.setType(180));
    }

    /**
     * 에피소드 목록 구매
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleId
     * @param articleArray
     * @param callback
     */
    public static void purchaseArticleList(Context context, String comicoToken, String paycoId, int titleId, ArrayList<Integer> articleArray, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Uses the same comma join as rentArticleList. A null or empty articleArray still sends
        // the request, with an empty chapterIdList.
        StringBuilder episode_nos = new StringBuilder();
        if(articleArray != null) {
            int episodeCount = articleArray.size();
            for(int i = 0; i < episodeCount; i++) {
                episode_nos.append(articleArray.get(i).intValue());
                if(i < episodeCount - 1) {
                    episode_nos.append(",");
                }
            }
        }

        String url = ApiEndpoint.PurchaseContentList.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(titleId),
                "chapterIdList", episode_nos.toString());

        RequestBridge.bridgeRequestV2(context, 1, url, header, param, callback.setType(171));
    }

    /**
     * 에피소드 목록을 대여권으로 대여
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleId
     * @param articleArray
     * @param callback
     */
    public static void rentArticleUsingTicket(Context context, String comicoToken, String paycoId, int titleId, ArrayList<Integer> articleArray, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Uses the same comma join as rentArticleList. A null or empty articleArray still sends
        // the request, with an empty chapterIdList.
        StringBuilder episode_nos = new StringBuilder();
        if(articleArray != null) {
            int episodeCount = articleArray.size();
            for(int i = 0; i < episodeCount; i++) {
                episode_nos.append(articleArray.get(i).intValue());
                if(i < episodeCount - 1) {
                    episode_nos.append(",");
                }
            }
        }

        String url = ApiEndpoint.PurchaseContentUsingRentalTicket.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(titleId),
                "chapterIdList", episode_nos.toString());

        RequestBridge.bridgeRequestV2(context, 1, url, header, param, callback.setType(61));
    }

    /**
     * 에피소드 패키지를 코인으로 대여
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param packageId
     * @param coinHour
     * @param callback
     */
    public static void rentPackage(Context context, String comicoToken, String paycoId, int packageId, int coinHour, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.RentContentCoin.getUrl();
        // packageId and coinHour are sent as given, with no range check in this method.
        String param = ApiRequestManager.getInstance().createParam(
                "packageId", Integer.toString(packageId),
                "coinHour", Integer.toString(coinHour));

        RequestBridge.bridgeRequestV2(context, 1, url, header, param, callback.setType(62));
    }

    /**
     * 에피소드 패키지 구매
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param packageId
     * @param callback
     */
    public static void purchasePackage(Context context, String comicoToken, String paycoId, int packageId, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.PurchaseContent.getUrl();
        String param = ApiRequestManager.getInstance().createParam("packageId", Integer.toString(packageId));

        RequestBridge.bridgeRequestV2(context, 1, url, header, param, callback.setType(58));
    }

    /**
     * 서버 추천 작품 목록 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param advertisementId
     * @param titleType
     * @param count
     * @param callback
     */
    public static void getServerRecommendTitleList(Context context, String comicoToken, String paycoId, String advertisementId, int titleType, int count, PagedObjectCallback callback) {
        String url = ApiEndpoint.ServerRecommendTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // advertisementId and count are sent as given. The adult flag comes from
        // AppConstants.USE_ADULT_FEATURE, not from a parameter.
        String param = ApiRequestManager.getInstance().createParam(
                "advertisementId", advertisementId,
                "count", Integer.toString(count),
                "level", UserSession2.getTagByTitleType(titleType),
                "version", Integer.toString(4),
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(161));
    }

    /**
     * 추천 contentType의 배치 순서 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void getServerRecommendContentTypeOrder(Context context, String comicoToken, String paycoId, JsonArrayCallback callback) {
        String url = ApiEndpoint.ServerRecommendContentTypeOrder.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = "";
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(163));
    }

    /**
     * 서버에서 더 보기 추천 리스트 요청
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param advertisementId
     * @param titleType
     * @param callback
     */
    public static void getServerRecommendTitleMoreList(Context context, String comicoToken, String paycoId, String advertisementId, int titleType, PagedObjectCallback callback) {
        String url = ApiEndpoint.ServerRecommendTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // The endpoint and parameters match getServerRecommendTitleList, except count is fixed at
        // 9999 instead of the caller's value. The callback is tagged 162 instead of 161.
        String param = ApiRequestManager.getInstance().createParam(
                "advertisementId", advertisementId,
                "count", Integer.toString(9999),
                "level", UserSession2.getTagByTitleType(titleType),
                "version", Integer.toString(4),
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(162));
    }

    /**
     * 추천 장르 목록 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleType
     * @param fixedNote
     * @param adult
     * @param callback
     */
    public static void getRecommendGenreList(Context context, String comicoToken, String paycoId, int titleType, int fixedNote, boolean adult, PagedObjectCallback callback) {
        String url;
        String param;
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Four request shapes share callback type 67. Types 7 and 5 go to the kids and adult
        // endpoints with an empty level. Type 6 puts fixedNote into the URL and sends only adult.
        // Any other type uses the general endpoint with the tag from UserSession2. fixedNote and
        // adult are read only in case 6.
        switch (titleType) {
            case 7:
                url = ApiEndpoint.KidsRecommendGenreList.getUrl();
                param = ApiRequestManager.getInstance().createParam(
                        "level", "",
                        "version", Integer.toString(4));
                break;
            case 6:
                // fixedNote is passed to getUrl and ends up in the URL, not in the parameter
                // string.
                url = ApiEndpoint.FixedChargeRecommendGenreList.getUrl(fixedNote);
                param = ApiRequestManager.getInstance().createParam(
                        "adult", adult ? "Y" : "N");
                break;
            case 5:
                url = ApiEndpoint.AdultRecommendGenreList.getUrl();
                param = ApiRequestManager.getInstance().createParam(
                        "level", "",
                        "version", Integer.toString(4));
                break;
            default:
                url = ApiEndpoint.RecommendGenreList.getUrl();
                param = ApiRequestManager.getInstance().createParam(
                        "level", UserSession2.getTagByTitleType(titleType),
                        "version", Integer.toString(4));
                break;
        }
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(67));
    }

    /**
     * type의 장르목록을 가져오는 API
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleType
     * @param callback
     */
    public static void getAdultRecommendGenreListByType(Context context, String comicoToken, String paycoId, int titleType, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // This hits the same endpoint as case 5 of getRecommendGenreList, but it sends the
        // titleType tag as level rather than an empty one. It tags the callback 68, not 67.
        String url = ApiEndpoint.AdultRecommendGenreList.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "level", UserSession2.getTagByTitleType(titleType),
                "version", Integer.toString(4));
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(68));
    }

    /**
     * type의 장르목록을 가져오는 API
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleType
     * @param callback
     */
    public static void getKidsRecommendGenreListByType(Context context, String comicoToken, String paycoId, int titleType, PagedObjectCallback callback) {
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // This hits the same endpoint as case 7 of getRecommendGenreList, but it sends the
        // titleType tag as level instead of an empty one. The callback type is 649.
        String url = ApiEndpoint.KidsRecommendGenreList.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "level", UserSession2.getTagByTitleType(titleType),
                "version", Integer.toString(4));
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(649));
    }

    /**
     * 대기작 목록 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleType
     * @param offset
     * @param adult
     * @param sortMode
     * @param kids
     * @param callback
     */
    public static void getWaitToFreeTitleList(Context context, String comicoToken, String paycoId, int titleType, int offset, boolean adult, int sortMode, boolean kids, PagedObjectCallback callback) {
        String url = ApiEndpoint.WaitToFreeTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // The same 50-per-page rule applies as in getGiftList: start is offset * 50 + 1. A
        // titleType of 5 sends an empty level instead of the tag from UserSession2.
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession2.getTagByTitleType(titleType),
                "adult", adult ? "Y" : "N",
                "sortMode", UserSession2.getSortModeParameter(sortMode),
                "start", Integer.toString((offset * 50) + 1),
                "count", Integer.toString(50),
                "kids", kids ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(280));
    }

    /**
     * 대기작 목록 조회(성인)
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleType
     * @param offset
     * @param sortMode
     * @param adult
     * @param callback
     */
    public static void getAdultWaitToFreeTitleList(Context context, String comicoToken, String paycoId, int titleType, int offset, int sortMode, boolean adult, PagedObjectCallback callback) {
        String url = ApiEndpoint.WaitToFreeTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // The parameter order differs from getWaitToFreeTitleList: sortMode comes before adult.
        // kids is always sent as "N" here, and the callback is tagged 281 instead of 280.
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession2.getTagByTitleType(titleType),
                "adult", adult ? "Y" : "N",
                "sortMode", UserSession2.getSortModeParameter(sortMode),
                "kids", "N",
                "start", Integer.toString((offset * 50) + 1),
                "count", Integer.toString(50));
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(281));
    }

    /**
     * 대기작 목록 조회(kids)
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleType
     * @param offset
     * @param sortMode
     * @param callback
     */
    public static void getKidsWaitToFreeTitleList(Context context, String comicoToken, String paycoId, int titleType, int offset, int sortMode, PagedObjectCallback callback) {
        String url = ApiEndpoint.WaitToFreeTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // adult is fixed to "N" and kids to "Y". titleType 5 still maps to an empty level, and
        // paging follows the same offset * 50 + 1 rule.
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession2.getTagByTitleType(titleType),
                "adult", "N",
                "sortMode", UserSession2.getSortModeParameter(sortMode),
                "kids", "Y",
                "start", Integer.toString((offset * 50) + 1),
                "count", Integer.toString(50));
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(651));
    }

    /**
     * 대기작 개수 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param titleType
     * @param adult
     * @param callback
     */
    public static void getWaitToFreeTitleCount(Context context, String comicoToken, String paycoId, int titleType, boolean adult, PagedObjectCallback callback) {
        String url = ApiEndpoint.WaitToFreeTitleCount.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // This uses the same level rule as the list calls, with type 5 giving an empty level. It
        // sends no start or count, only level, adult and version 4.
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession2.getTagByTitleType(titleType),
                "adult", adult ? "Y" : "N",
                "version", Integer.toString(4));
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(288));
    }

}
