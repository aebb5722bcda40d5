/*
 * Builds server requests through static helpers that share one pattern: a header map, a parameter
 * string made by ApiRequestManager.createParam, and a numeric type stamped on the caller's
 * callback with setType before RequestBridge.bridgeRequestV2 sends the request. Most user calls
 * put comicoToken and paycoId in the header. The account calls near the end send User-Agent,
 * cheader and often access-control-comico-token instead. Many list calls switch on a title type or
 * permission index to pick a level tag and a response type, and paged lists turn a zero-based page
 * into start = page * 50 + 1 with count 50. Three download helpers skip RequestBridge, write the
 * response bytes to a temporary file and report a file Uri or an error string to a
 * DownloadListener.
 */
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
import com.pridalio.comico.api.ServiceUrls.ApiEndpoint;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.util.AppConfig;
import android.text.TextUtils;
import java.util.Map;
import android.net.Uri;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.pridalio.comico.api.ServiceUrls.RecommendUrl;
import com.pridalio.comico.util.SubtitleConverter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.Executors;
import org.apache.http.Header;

/**
 * Static wrappers around the server API. Each method builds a header map with comicoToken and
 * paycoId for per-user calls. It builds a parameter string through ApiRequestManager.createParam,
 * tags the callback with a type number through setType, and hands everything to
 * RequestBridge.bridgeRequestV2. checkNewNotice, checkNewEvent and getNoticeList take no user
 * arguments and pass a null header.
 * <p>
 * Static helpers that each send one request through RequestBridge. Each one tags the caller's
 * callback with a numeric type through setType and passes the result along. The same endpoint can
 * appear under several types, so keep a method's type unchanged when editing it.
 */
public class ApiRequests extends ApiClient {

    /**
     * Push 수신 등을 위한 단말 정보 등록.
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void addUserDevice(Context context, String comicoToken, String paycoId, BaseCallback callback) {
        // Both values start as empty strings, so createParam still gets a defined value when the
        // device token is missing or an encode step fails. The device model name from
        // android.os.Build.MODEL and the stored push token are URL-encoded with UTF-8 before they
        // go into the parameter string. The advertisement id is passed exactly as the model
        // returns it.
        String deviceName = "";
        String pushToken = "";
        try {
            deviceName = URLEncoder.encode(android.os.Build.MODEL, "utf-8");
            pushToken = UserPreferences.getDeviceToken();
            // A null or zero-length token from UserPreferences is sent as an empty pushToken, so
            // URLEncoder.encode is reached only with a non-empty value.
            if (pushToken != null && pushToken.length() != 0) {
                pushToken = URLEncoder.encode(pushToken, "utf-8");
            } else {
                pushToken = "";
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java runtime must support, so this branch is not expected
            // to run. If it does, only the push token is reset to empty; deviceName keeps whatever
            // value it had reached.
            e.printStackTrace();
            pushToken = "";
        }
        // The cast assumes the application object is a ComicoApplication. The model it returns may
        // be null, and the advertisementId argument below checks for that.
        ComicoApplication app = (ComicoApplication)context.getApplicationContext();
        ComicoModel model = app.getModel();

        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // When the model is null, advertisementId is sent as an empty string and the request goes
        // out anyway, so device registration does not depend on the model being ready.
        String param = ApiRequestManager.getInstance().createParam(
                "pushToken", pushToken,
                "deviceName", deviceName,
                "advertisementId", (model == null) ? "" : model.getDeviceAFID());

        // This call uses the overload that takes an extra number (900) before the URL and a null
        // after the parameter string. The same 900 is also set on the callback, so the handler
        // sees this response as type 900.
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
        // The push token, device identifier and device type all come from the caller and go into
        // createParam with no URLEncoder step here. Unlike addUserDevice, nothing is read from
        // UserPreferences.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String param = ApiRequestManager.getInstance().createParam(
                "pushToken", pushToken,
                "deviceIdentifier", deviceIdentifier,
                "deviceType", deviceType);

        // Code 3 and the DeleteUserDevice URL are handed to RequestBridge. The callback is tagged
        // 902, which keeps this response apart from the add (900) and list (901) device calls.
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
        // Reads the locally stored push token the same way addUserDevice does and sends it as the
        // only parameter. A missing token and an encoding failure both leave pushToken empty, and
        // the request is still sent.
        String pushToken = "";
        try {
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

        // The credentials travel in the header map while the token travels in the parameter
        // string, the same split the other device calls use.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String param = ApiRequestManager.getInstance().createParam(
                "pushToken", pushToken);

        // The response arrives on the callback tagged 901. It is sent with code 2, the code most
        // read-only calls in this class use.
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
        // Sends the push token the caller supplies, not the one stored in UserPreferences. The
        // deviceName and advertisementId fields are the same ones addUserDevice sends.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Both strings default to empty. A null or empty pushToken skips encoding and leaves
        // deviceToken empty. If the encode step throws, the value not yet assigned stays empty and
        // the request is still sent.
        String deviceName = "";
        String deviceToken = "";
        // The cast to ComicoApplication and the null check on the model work as in addUserDevice.
        // A missing model sends an empty advertisementId.
        ComicoApplication application = (ComicoApplication) context.getApplicationContext();
        ComicoModel model = application.getModel();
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

        // Code 6 with callback type 904. The parameter fields match addUserDevice, but the
        // endpoint and code differ.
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
        // The adult field is taken from the constant AppConstants.USE_ADULT_FEATURE rather than
        // from a caller argument, so every call sends the same value.
        String url = ApiEndpoint.NewPushList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = ApiRequestManager.getInstance().createParam("adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N");
        // The callback is tagged 503, so the shared handler can tell this mailbox check apart from
        // the notice (506), event (508) and gift (510) checks.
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
        // offset is a zero-based page index, and each page holds 50 entries with a 1-based start.
        // For example, offset 0 gives start 1 and offset 2 gives start 101 (2 * 50 + 1).
        String url = ApiEndpoint.GiftList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // The adult field comes from the caller's flag here, unlike checkNewMailbox, which reads
        // the app-wide constant.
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
        // notice_no is put into the URL by ReceiveGift.getUrl. indexNo travels in the parameter
        // string together with a fixed version value of 4.
        String url = ApiEndpoint.ReceiveGift.getUrl(notice_no);
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = ApiRequestManager.getInstance().createParam(
                "version", Integer.toString(4),
                "indexNo", Long.toString(indexNo));
        // Code 6 is passed to RequestBridge and the response is tagged 512, next to the gift
        // list's 511 and the gift popup's 513.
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
        // Only the adult flag is sent. It is Y or N from the caller's boolean, and the response is
        // tagged 513.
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
        // No parameters are sent: an empty string fills the parameter argument, and the response
        // is identified only by type 516.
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
        // Same shape as needEventCoinPopup, with a different endpoint and type 518. Nothing but
        // the user header is sent.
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
        // Passes a null header and an empty parameter string. This response is told apart from
        // checkNewEvent's only by its type: 506 here, 508 there.
        String url = ApiEndpoint.NewNotice.getUrl();
        RequestBridge.bridgeRequestV2(context, 2, url, null, "", callback.setType(506));
    }

    /**
     * 새 이벤트 존재여부 확인
     * @param context
     * @param callback
     */
    public static void checkNewEvent(Context context, BaseCallback callback) {
        // Same request shape as checkNewNotice, with its own endpoint and type 508.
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
        // Unlike checkNewNotice and checkNewEvent, this check carries the user header, because it
        // also sends the caller's adult flag.
        String url = ApiEndpoint.NewGift.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String param = ApiRequestManager.getInstance().createParam("adult", adult ? "Y" : "N");

        // Type 510 marks the gift check. Note that getGiftList uses 511 for the list itself.
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(510));
    }

    /**
     * 공지사항 목록 확인
     * @param context
     * @param callback
     */
    public static void getNoticeList(Context context, ObjectCallback callback) {
        // The notice list needs no credentials: the header is null and the parameter string is
        // empty. The response is tagged 507, one above checkNewNotice.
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
        // The episode is named only through the URL built from title_no and episode_no, and no
        // parameter string is sent.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.VoteGood.getUrl(title_no, episode_no);
        // withdrawGood builds the same URL and sets the same type 76, differing only in the code
        // (1 here, 3 there). A handler for type 76 therefore receives both outcomes under one
        // type.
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
        // Same header and URL as voteGood. Only the code passed to RequestBridge changes, which is
        // what turns the call into a withdrawal.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.VoteGood.getUrl(title_no, episode_no);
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
        // Rents several episodes of one title with coins in a single request. The title id and the
        // joined episode list become titleId and chapterIdList.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Joins the episode numbers with commas and no trailing comma, so [12, 13, 15] becomes
        // "12,13,15". A null or empty list yields an empty string, and chapterIdList is still
        // sent, just empty.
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

        // Code 1 with type 170. The point-based list rental below uses 180 and the single point
        // rental 179.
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
        // Rents a single episode with points. It sends chapterId rather than the chapterIdList
        // that the list variants send.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.RentContentPoint.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(title_no),
                "chapterId", Integer.toString(episode_no));

        // Tagged 179 so the handler can tell a single point rental from the list version (180).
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
        // Point-based counterpart of rentArticleList, with the same header and the same joining of
        // episode numbers.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Same joining rule as rentArticleList: [7, 8] gives "7,8", and null gives an empty
        // chapterIdList.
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

        // Type 180, with code 1 as in the coin rental.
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
        // Buys a list of episodes rather than renting them. The request shape is identical to
        // rentArticleList apart from the endpoint and the type.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // The list is joined as in the rental helpers. Each Integer is unboxed with intValue, so a
        // null element inside the list would throw a NullPointerException.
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

        // Type 171 marks the purchase, next to the coin rental's 170.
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
        // Rents episodes with a rental ticket, using the PurchaseContentUsingRentalTicket endpoint
        // and the same titleId and chapterIdList fields.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Same comma joining as the other list helpers; for example, three ids 3, 4 and 5 give
        // "3,4,5".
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

        // Type 61 identifies the ticket rental response.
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
        // Rents a whole package with coins. Only packageId and coinHour are sent, with no title
        // id.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.RentContentCoin.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "packageId", Integer.toString(packageId),
                "coinHour", Integer.toString(coinHour));

        // Type 62, one above purchasePackage's 58 range and the ticket rental's 61.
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
        // Buys a package outright. packageId is the only parameter.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        String url = ApiEndpoint.PurchaseContent.getUrl();
        String param = ApiRequestManager.getInstance().createParam("packageId", Integer.toString(packageId));

        // Code 1 with type 58.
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
        // level is derived from titleType by UserSession.getTagByTitleType. The adult field comes
        // from the app-wide constant rather than an argument.
        String url = ApiEndpoint.ServerRecommendTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // count is the caller's limit, and version is fixed at 4 as in most list calls here.
        String param = ApiRequestManager.getInstance().createParam(
                "advertisementId", advertisementId,
                "count", Integer.toString(count),
                "level", UserSession.getTagByTitleType(titleType),
                "version", Integer.toString(4),
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N");
        // Type 161. The "more" variant below uses the same endpoint with type 162.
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
        // No parameters are sent. The callback is a JsonArrayCallback, unlike the
        // PagedObjectCallback of the neighbouring recommend calls.
        String url = ApiEndpoint.ServerRecommendContentTypeOrder.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = "";
        // Type 163 identifies the content-type order response.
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
        // Same endpoint and fields as getServerRecommendTitleList, except that count is fixed at
        // 9999 and the callback type is 162 instead of 161.
        String url = ApiEndpoint.ServerRecommendTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = ApiRequestManager.getInstance().createParam(
                "advertisementId", advertisementId,
                "count", Integer.toString(9999),
                "level", UserSession.getTagByTitleType(titleType),
                "version", Integer.toString(4),
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N");
        // Because both recommend list calls share one URL, only the type tells the handler whether
        // the short list or the full list came back.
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
        // url and param are declared without values because every branch of the switch below
        // assigns both before they are used.
        String url;
        String param;
        // The user header is built once and is shared by all four branches.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);

        // Four request shapes share callback type 67. Types 7 and 5 go to the kids and adult
        // endpoints with an empty level. Type 6 puts fixedNote into the URL and sends only adult.
        // Any other type uses the general endpoint with the tag from UserSession. fixedNote and
        // adult are read only in case 6.
        switch (titleType) {
            case 7:
                url = ApiEndpoint.KidsRecommendGenreList.getUrl();
                param = ApiRequestManager.getInstance().createParam(
                        "level", "",
                        "version", Integer.toString(4));
                break;
            case 6:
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
                        "level", UserSession.getTagByTitleType(titleType),
                        "version", Integer.toString(4));
                break;
        }
        // Both url and param are always assigned by this point, because the default case covers
        // every titleType not listed. All four shapes arrive as type 67.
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
        // Sends the tag UserSession derives from titleType to the adult genre endpoint, whereas
        // case 5 of getRecommendGenreList sends an empty level to the same endpoint. The callback
        // is tagged 68 instead of 67.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String url = ApiEndpoint.AdultRecommendGenreList.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "level", UserSession.getTagByTitleType(titleType),
                "version", Integer.toString(4));
        // Type 68 keeps this by-type response apart from the combined genre list's 67.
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
        // Kids counterpart of getAdultRecommendGenreListByType. It sends the derived level to the
        // kids genre endpoint, while case 7 of getRecommendGenreList sends an empty level there.
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String url = ApiEndpoint.KidsRecommendGenreList.getUrl();
        String param = ApiRequestManager.getInstance().createParam(
                "level", UserSession.getTagByTitleType(titleType),
                "version", Integer.toString(4));
        // Type 649 identifies the kids by-type genre list.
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
        // Every wait-to-free list and count call in this group uses the same user header and level
        // rule, differing only in fixed flags and type.
        String url = ApiEndpoint.WaitToFreeTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // The same 50-per-page rule applies as in getGiftList: start is offset * 50 + 1. A
        // titleType of 5 sends an empty level instead of the tag from UserSession.
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession.getTagByTitleType(titleType),
                "adult", adult ? "Y" : "N",
                "sortMode", UserSession.getSortModeParameter(sortMode),
                "start", Integer.toString((offset * 50) + 1),
                "count", Integer.toString(50),
                "kids", kids ? "Y" : "N");
        // Type 280 marks this general list. The adult and kids variants below reach the same
        // endpoint with types 281 and 651.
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
        // Same endpoint and level rule as getWaitToFreeTitleList, but kids is fixed to N while
        // adult still comes from the caller.
        String url = ApiEndpoint.WaitToFreeTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // The fields are listed in a different order than in the general list. The paging rule is
        // unchanged: offset 1 asks for entries 51 to 100.
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession.getTagByTitleType(titleType),
                "adult", adult ? "Y" : "N",
                "sortMode", UserSession.getSortModeParameter(sortMode),
                "kids", "N",
                "start", Integer.toString((offset * 50) + 1),
                "count", Integer.toString(50));
        // Type 281 lets the handler tell the adult list from the general one.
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
        // adult is fixed to N and kids to Y, so the caller chooses only the level, sort mode and
        // page.
        String url = ApiEndpoint.WaitToFreeTitleList.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        // titleType 5 still sends an empty level here, as in the other two wait-to-free lists.
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession.getTagByTitleType(titleType),
                "adult", "N",
                "sortMode", UserSession.getSortModeParameter(sortMode),
                "kids", "Y",
                "start", Integer.toString((offset * 50) + 1),
                "count", Integer.toString(50));
        // Type 651 marks the kids list.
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
        // The count query sends no start or count fields; it sends version 4 instead. level
        // follows the same titleType 5 rule as the lists.
        String url = ApiEndpoint.WaitToFreeTitleCount.getUrl();
        HashMap<String, String> header = new HashMap<>();
        header.put("comicoToken", comicoToken);
        header.put("paycoId", paycoId);
        String param = ApiRequestManager.getInstance().createParam(
                "level", titleType == 5 ? "" : UserSession.getTagByTitleType(titleType),
                "adult", adult ? "Y" : "N",
                "version", Integer.toString(4));
        // Type 288 identifies the count response.
        RequestBridge.bridgeRequestV2(context, 2, url, header, param, callback.setType(288));
    }


    // favorites
    public static void getFavoriteList(final Context context, final String comicoToken,
                                       final String paycoId, final int permission, final int page,
                                       final boolean isNeedAdultCert, final boolean isKidsEnable, final boolean isCertKids,
                                       final PagedObjectCallback callback) {

        // Each of the permission branches below builds the same fields apart from level. The adult
        // field takes its value from isCertKids and adultOnly from isNeedAdultCert.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // permission 0..4 select the TLEV grade, 5 sends no level filter
        final String paramString;
        switch (permission) {
            case 0:
                // page is zero-based: page 0 asks for start 1 and page 3 for start 151 (3 * 50 +
                // 1), with 50 entries each time.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "level", "TLEV01",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "level", "TLEV04",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "level", "TLEV05",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "level", "TLEV06",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "level", "TLEV07",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 5:
                // This branch builds the same string as the others minus the level field.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            default:
                paramString = null;
                break;
        }

        // The callback is tagged 104 for every permission, so the handler cannot tell the levels
        // apart by type; the level only shapes the request.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.FavoriteList.getUrl(), headerMap, paramString,
                callback.setType(104));
    }

    /**
     * Counts favourites with the same adultOnly and kids filters as getFavoriteList but with no
     * level or paging. The adult field here comes from AppConstants.USE_ADULT_FEATURE rather than
     * a caller flag.
     */
    public static void getFavoriteCount(final Context context, final String comicoToken,
                                        final String paycoId, final boolean isNeedAdultCert, final boolean isKidsEnable,
                                        final PagedObjectCallback callback) {
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "adultOnly", isNeedAdultCert ? "Y" : "N",
                "version", Integer.toString(4),
                "kids", isKidsEnable ? "Y" : "N");

        // Type 107 identifies the favourite count, separate from the favourite list's 104.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.FavoriteCount.getUrl(), headerMap, paramString,
                callback.setType(107));
    }

    // history
    public static void getHistoryList(final Context context, final String comicoToken,
                                      final String paycoId, final int permission, final int page,
                                      final boolean needAdultCert, final boolean isChargeOnly, final boolean isKidsEnable,
                                      final boolean isCertKids,
                                      final PagedObjectCallback callback) {
        // Mirrors getFavoriteList but adds ticketOnly, set from isChargeOnly. The adult field
        // again follows isCertKids.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // permission 0..4 select the TLEV grade, 5 sends no level filter
        final String paramString;
        switch (permission) {
            case 0:
                // Paging works as in the favourites list: page 1 gives start 51 and count 50.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", needAdultCert ? "Y" : "N",
                        "ticketOnly", isChargeOnly ? "Y" : "N",
                        "level", "TLEV01",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", needAdultCert ? "Y" : "N",
                        "ticketOnly", isChargeOnly ? "Y" : "N",
                        "level", "TLEV04",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", needAdultCert ? "Y" : "N",
                        "ticketOnly", isChargeOnly ? "Y" : "N",
                        "level", "TLEV05",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", needAdultCert ? "Y" : "N",
                        "ticketOnly", isChargeOnly ? "Y" : "N",
                        "level", "TLEV06",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", needAdultCert ? "Y" : "N",
                        "ticketOnly", isChargeOnly ? "Y" : "N",
                        "level", "TLEV07",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 5:
                // Same fields as the other branches without level, so the history is not filtered
                // by grade.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", needAdultCert ? "Y" : "N",
                        "ticketOnly", isChargeOnly ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            default:
                paramString = null;
                break;
        }

        // Every permission sends type 205.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.HistoryList.getUrl(), headerMap, paramString,
                callback.setType(205));
    }

    /**
     * Counts history entries with adultOnly, ticketOnly and kids filters. Unlike the favourite and
     * update counts it sends no version field.
     */
    public static void getHistoryListCount(final Context context, final String comicoToken,
                                           final String paycoId, final boolean isNeedAdultCert,
                                           final boolean isChargeOnly, final boolean isKidsEnable,
                                           final PagedObjectCallback callback) {
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "adultOnly", isNeedAdultCert ? "Y" : "N",
                "ticketOnly", isChargeOnly ? "Y" : "N",
                "kids", isKidsEnable ? "Y" : "N");

        // Type 136 identifies the history count.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.HistoryListCount.getUrl(), headerMap, paramString,
                callback.setType(136));
    }

    /**
     * Removes one title from the history. The title id goes in the parameter string rather than
     * the URL, and the request is sent with code 3.
     */
    public static void deleteHistory(final Context context, final String comicoToken,
                                     final String paycoId, final int titleId, final BaseCallback callback) {
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(titleId));

        // Type 218 identifies the delete response.
        RequestBridge.bridgeRequestV2(context, 3,
                ServiceUrls.ApiEndpoint.DeleteHistory.getUrl(), headerMap, paramString,
                callback.setType(218));
    }

    // update list
    public static void getUpdateList(final Context context, final String comicoToken,
                                     final String paycoId, final int permission, final int page,
                                     final boolean isNeedAdultCert, final boolean isKidsEnable, final boolean isCertKids,
                                     final PagedObjectCallback callback) {
        // The URL is fetched once before the switch. The permission branches below match
        // getFavoriteList apart from field order and endpoint.
        final String url = ServiceUrls.ApiEndpoint.UpdateList.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // permission 0..4 select the TLEV grade, 5 sends no level filter
        final String paramString;
        switch (permission) {
            case 0:
                // The field order differs from the favourites list, but the values follow the same
                // rules: adult from isCertKids and adultOnly from isNeedAdultCert.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "level", "TLEV01",
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "level", "TLEV04",
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "level", "TLEV05",
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "level", "TLEV06",
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "level", "TLEV07",
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 5:
                // The branch without a level field, matching the other permission switches in this
                // file.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            default:
                paramString = null;
                break;
        }

        // Type 223 for every permission.
        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString,
                callback.setType(223));
    }

    /**
     * Counts updates with the same filters as getFavoriteCount: adult from the constant, adultOnly
     * and kids from the caller, and version 4.
     */
    public static void getUpdateListCount(final Context context, final String comicoToken,
                                          final String paycoId, final boolean isNeedAdultCert,
                                          final boolean isKidsEnable,
                                          final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.UpdateListCount.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "adultOnly", isNeedAdultCert ? "Y" : "N",
                "version", Integer.toString(4),
                "kids", isKidsEnable ? "Y" : "N");

        // Type 137 identifies the update count.
        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString,
                callback.setType(137));
    }

    // new title
    @SuppressWarnings("SameParameterValue")
    public static void getNewTitleList(final Context context, final String comicoToken,
                                       final String paycoId, final int permission, final int page,
                                       final int sortMode, final boolean isKidsEnable,
                                       final BaseCallback callback) {
        // responseType starts at 0 and is overwritten by each of the five permission branches. Any
        // other permission, including 5, sends an empty parameter string with type 0.
        final String paramString;
        int responseType = 0;
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String url = ServiceUrls.ApiEndpoint.NewTitleList.getUrl();
        // each permission grade has its own response type
        switch (permission) {
            case 0:
                // Same 50-per-page paging as the other lists. The sort mode is sent as the string
                // UserSession.getSortModeParameter gives for sortMode.
                paramString = ApiRequestManager.getInstance().createParam(
                        "adult", "N",
                        "level", "TLEV01",
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                // Permission 0 maps to type 250, and permissions 1, 2, 3 and 4 map to 251, 252,
                // 260 and 230. The types are not sequential, so a handler must match them exactly
                // as listed.
                responseType = 250;
                break;
            case 1:
                // Same fields as permission 0 with level TLEV04. adult is fixed to N in all
                // branches of this method.
                paramString = ApiRequestManager.getInstance().createParam(
                        "adult", "N",
                        "level", "TLEV04",
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                responseType = 251;
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "adult", "N",
                        "level", "TLEV05",
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                responseType = 252;
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "adult", "N",
                        "level", "TLEV06",
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                responseType = 260;
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "adult", "N",
                        "level", "TLEV07",
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                responseType = 230;
                break;
            default:
                paramString = "";
                break;
        }

        // url is checked before sending. If getUrl returns null, no request is made and the
        // callback is never invoked.
        if (url != null) {
            RequestBridge.bridgeRequestV2(context, 2,
                    url, headerMap, paramString, callback.setType(responseType));
        }
    }

    /**
     * Fetches only the first ten adult new titles (start 1, count 10) and takes no paging
     * argument.
     */
    public static void getAdultNewTitleForPage(final Context context, final String comicoToken,
                                               final String paycoId, final PagedObjectCallback callback) {
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "start", Integer.toString(1),
                "count", Integer.toString(10),
                "version", Integer.toString(4));

        // Type 253 identifies this short adult list.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.AdultNewTitleList.getUrl(), headerMap,
                paramString, callback.setType(253));
    }

    /**
     * Sends version as the literal string "1", not the 4 that most calls send.
     */
    public static void getAdultNewTitleCount(final Context context, final String comicoToken,
                                             final String paycoId, final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.AdultNewTitleCount.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "version", "1");

        // Type 256 identifies the adult new-title count.
        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString, callback.setType(256));
    }

    /**
     * Kids counterpart of getAdultNewTitleForPage: the first ten entries, version 4, and type 648.
     */
    public static void getKidsNewTitleForPage(final Context context, final String comicoToken,
                                              final String paycoId, final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.KidsNewTitleList.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "start", Integer.toString(1),
                "count", Integer.toString(10),
                "version", Integer.toString(4));

        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString, callback.setType(648));
    }

    /**
     * Like the adult count, it sends version "1". The callback is tagged 636.
     */
    public static void getKidsNewTitleCount(final Context context, final String comicoToken,
                                            final String paycoId, final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.KidsNewTitleCount.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String paramString = ApiRequestManager.getInstance().createParam(
                "version", "1");

        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString, callback.setType(636));
    }

    /**
     * Uses the same NewTitleList endpoint as getNewTitleList but fixes adult to Y and tags every
     * permission with 255.
     */
    public static void getAdultNewTitleList(final Context context, final String comicoToken,
                                            final String paycoId, final int permission, final int page,
                                            final int sortMode, final boolean isKidsEnable,
                                            final BaseCallback callback) {
        // permission 0..4 select the TLEV grade, 5 sends an empty level
        final String paramString;
        switch (permission) {
            case 0:
                // Paging follows the usual rule, for example page 2 gives start 101. sortMode is
                // turned into its parameter string by UserSession.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV01",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV04",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV05",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV06",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV07",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 5:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            default:
                paramString = null;
                break;
        }

        // The header is built after the switch. The order does not matter, because the switch
        // reads only permission, page, sortMode and isKidsEnable.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);
        // A single type 255 covers every permission, unlike getNewTitleList, which picks one type
        // per permission.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.NewTitleList.getUrl(), headerMap,
                paramString, callback.setType(255));
    }

    /**
     * Kids variant of the new-title list: adult is fixed to N and kids to Y, and every permission
     * is tagged 639.
     */
    @SuppressWarnings("SameParameterValue")
    public static void getKidsNewTitleList(final Context context, final String comicoToken,
                                           final String paycoId, final int permission, final int page,
                                           final int sortMode, final BaseCallback callback) {
        // permission 0..4 select the TLEV grade, 5 sends an empty level
        final String paramString;
        switch (permission) {
            case 0:
                // Same paging and sort rules as the adult variant; only the adult and kids values
                // differ.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV01",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV04",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV05",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV06",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV07",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 5:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "",
                        "sortMode", UserSession.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            default:
                paramString = null;
                break;
        }

        // Headers are again built after the switch, with the same two credential keys.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.NewTitleList.getUrl(), headerMap,
                paramString, callback.setType(639));
    }


    /**
     * titleType 0 to 4 chooses the level tag and the type: 94, 95, 96, 261 and 231. Any other
     * value leaves paramStr empty and the type at 0.
     */
    public static void getPackageList(Context context, String comicoToken, String paycoId, int titleType, ApiCallbacks.BaseCallback callback) {
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String packageUrl = null;
        String paramStr = "";
        int requestCodeType = 0;

        // packageUrl is assigned from the endpoint before the switch, so the switch only decides
        // the parameters and the type.
        packageUrl = ServiceUrls.ApiEndpoint.PackageList.getUrl();
        switch(titleType){
            case 0:
                paramStr = ApiRequestManager.getInstance().createParam("level", "TLEV01", "version", Integer.toString(4));
                requestCodeType = 94;
                break;
            case 1:
                paramStr = ApiRequestManager.getInstance().createParam("level", "TLEV04", "version", Integer.toString(4));
                requestCodeType = 95;
                break;
            case 2:
                paramStr = ApiRequestManager.getInstance().createParam("level", "TLEV05", "version", Integer.toString(4));
                requestCodeType = 96;
                break;
            case 3:
                paramStr = ApiRequestManager.getInstance().createParam("level", "TLEV06", "version", Integer.toString(4));
                requestCodeType = 261;
                break;
            case 4:
                paramStr = ApiRequestManager.getInstance().createParam("level", "TLEV07", "version", Integer.toString(4));
                requestCodeType = 231;
                break;
        }
        // The request goes out only when the endpoint produced a non-null URL.
        if(packageUrl != null){
            RequestBridge.bridgeRequestV2(context, 2, packageUrl, headersMap, paramStr, callback.setType(requestCodeType));
        }
    }

    /**
     * Adult package list: only version 4 is sent, with type 609.
     */
    public static void getAdultPackageList(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback) {
        String paramStr = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.AdultPackageList.getUrl(), headersMap,
            paramStr, callback.setType(609));
    }

    /**
     * Kids package list: only version 4 is sent, with type 630.
     */
    public static void getKidsPackageList(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback){
        String param = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.KidsPackageList.getUrl(), headersMap,
                param, callback.setType(630));
    }

    /**
     * titleType 0 to 4 chooses the level tag, and 5 sends no level. isAdult drives adult, isFree
     * drives adultOnly and isKid drives kids.
     */
    public static void getPurchasedList(Context context, String comicoToken, String paycoId, int titleType, int page, boolean isFree, boolean isKid, boolean isAdult, ApiCallbacks.PagedObjectCallback callback) {
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String params = null;
        switch(titleType){
            case 0:
                // Every branch sends sort=time and the usual paging, for example page 0 gives
                // start 1 and count 50.
                params = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "adult", (isAdult) ? "Y": "N", "level", "TLEV01", "adultOnly", (isFree) ? "Y" : "N", "version", Integer.toString(4), "sort", "time", "kids", (isKid) ? "Y" : "N");
                break;
            case 1:
                params = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "adult", (isAdult) ? "Y": "N", "level", "TLEV04", "adultOnly", (isFree) ? "Y" : "N", "version", Integer.toString(4), "sort", "time", "kids", (isKid) ? "Y" : "N");
                break;
            case 2:
                params = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "adult", (isAdult) ? "Y": "N", "level", "TLEV05", "adultOnly", (isFree) ? "Y" : "N", "version", Integer.toString(4), "sort", "time", "kids", (isKid) ? "Y" : "N");
                break;
            case 3:
                params = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "adult", (isAdult) ? "Y": "N", "level", "TLEV06", "adultOnly", (isFree) ? "Y" : "N", "version", Integer.toString(4), "sort", "time", "kids", (isKid) ? "Y" : "N");
                break;
            case 4:
                params = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "adult", (isAdult) ? "Y": "N", "level", "TLEV07", "adultOnly", (isFree) ? "Y" : "N", "version", Integer.toString(4), "sort", "time", "kids", (isKid) ? "Y" : "N");
                break;
            case 5:
                // Same fields as the levelled branches, in a different order and without level.
                params = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "adult", (isAdult) ? "Y": "N", "adultOnly", (isFree) ? "Y" : "N", "kids", (isKid) ? "Y" : "N", "version", Integer.toString(4), "sort", "time");
                break;
        }

        // Type 206 for every titleType.
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.PurchasedList.getUrl(), headersMap,
            params, callback.setType(206));
    }

    /**
     * Counts purchased titles. adult comes from the app constant, while adultOnly and kids come
     * from isFree and isForKids.
     */
    public static void getPurchasedCount(Context context, String comicoToken, String paycoId, boolean isFree, boolean isForKids, ApiCallbacks.PagedObjectCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String params;
        params = ApiRequestManager.getInstance().createParam("adult", (AppConstants.USE_ADULT_FEATURE) ? "Y" : "N", "adultOnly", (isFree) ? "Y" : "N",
                "version", Integer.toString(4), "kids", (isForKids) ? "Y" : "N");

        // Type 108 identifies the purchased count.
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.PurchasedCount.getUrl(), headersMap, params,
            callback.setType(108));
    }

    /**
     * Public genre list: no user header is sent, and the genre id goes into the URL. paramStr and
     * requestType keep "" and 0 for any titleType outside 0 to 4.
     */
    public static void getGenreTitleList(Context context, int titleType, String searchTag, int genreId, int page, int sortMode, boolean isKids, ApiCallbacks.PagedObjectCallback callback){
        String paramStr = "";
        String requestUrl = ServiceUrls.ApiEndpoint.GenreTitleList.getUrl(genreId);
        int requestType = 0;

        switch (titleType){
            case 0:
                // searchTag is sent as categoryGroupCode. Paging follows the usual rule, for
                // example page 1 gives start 51.
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV01",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                // The types for titleType 0 to 4 are 82, 83, 84, 264 and 232, in that order.
                requestType = 82;
                break;
            case 1:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV04",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 83;
                break;
            case 2:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV05",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 84;
                break;
            case 3:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV06",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 264;
                break;
            case 4:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV07",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 232;
                break;
            default:
                break;
        }
        // The request is sent even for an unlisted titleType, with an empty parameter string and
        // type 0, as long as the URL is non-null.
        if(requestUrl != null){
            RequestBridge.bridgeRequestV2(context, 2, requestUrl, null, paramStr, callback.setType(requestType));
        }
    }

    /**
     * Always asks for the first page (start 1, count 50) of titles with finished=N. titleType and
     * titleId both go into the URL, and no user header is sent.
     */
    public static void getFixedChargeRecommendGenreTitleList(Context context, int titleType, String searchTag, int titleId, boolean isAdult, int sortMode, ApiCallbacks.PagedObjectCallback callback){
        String paramStr = "";
        String requestUrl = ServiceUrls.ApiEndpoint.FixedChargeGenreTitleList.getUrl(titleType, titleId);
        int requestType;
        requestType = 707;

        paramStr = ApiRequestManager.getInstance().createParam("adult", (isAdult) ? "Y" : "N",
                "start", Integer.toString(1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "finished", "N",
                "sortMode", UserSession.getSortModeParameter(sortMode), "version", Integer.toString(4));

        // Type 707 identifies this fixed-charge recommend genre list.
        RequestBridge.bridgeRequestV2(context, 2, requestUrl, null, paramStr, callback.setType(requestType));
    }

    /**
     * Paged fixed-charge genre list. isEnd selects finished=Y or N, and page follows the usual
     * rule, for example page 1 gives start 51.
     */
    public static void getFixedChargeGenreTitleList(Context context, int titleType, String searchTag, int titleId, int page, boolean isEnd, int sortMode, boolean isAdult, ApiCallbacks.PagedObjectCallback callback){
        String paramStr = "";
        String requestUrl = ServiceUrls.ApiEndpoint.FixedChargeGenreTitleList.getUrl(titleType, titleId);
        int requestType;
        requestType = 700;

        paramStr = ApiRequestManager.getInstance().createParam("adult", (isAdult) ? "Y" : "N",
                "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "finished", (isEnd) ? "Y" : "N",
                "sortMode", UserSession.getSortModeParameter(sortMode), "version", Integer.toString(4),
                "categoryGroupCode", searchTag);

        // Type 700 marks the paged list, separate from the single-page recommend variant's 707.
        RequestBridge.bridgeRequestV2(context, 2, requestUrl, null, paramStr, callback.setType(requestType));
    }

    /**
     * Adult genre list with the user header. adult is fixed to Y, and the genre id goes into the
     * URL.
     */
    public static void getAdultGenreTitleList(Context context, String comicoToken, String paycoId, int titleType, String searchTag, int genreId, int sortMode, int page, boolean isKids, ApiCallbacks.PagedObjectCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String requestUrl = null;
        String paramStr = "";
        int requestCodeType = 0;

        requestUrl = ServiceUrls.ApiEndpoint.GenreTitleList.getUrl(genreId);
        // titleType 0 to 5 map to types 610, 611, 612, 272, 233 and 615. Case 5 sends no level.
        switch (titleType){
            case 0:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV01",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 610;
                break;
            case 1:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV04",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 611;
                break;
            case 2:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV05",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 612;
                break;
            case 3:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV06",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 272;
                break;
            case 4:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV07",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 233;
                break;
            case 5:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "start", Integer.toString((page * 50) + 1),
                        "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode), "categoryGroupCode", searchTag,
                        "version", Integer.toString(4), "kids", (isKids) ? "Y" : "N");
                requestCodeType = 615;
                break;
        }
        // For a titleType outside 0 to 5 the request still goes out, with an empty parameter
        // string and type 0.
        if(requestUrl != null){
            RequestBridge.bridgeRequestV2(context, 2, requestUrl, headersMap, paramStr, callback.setType(requestCodeType));
        }
    }

    /**
     * Kids genre list: adult is fixed to N and kids to Y in every branch, and case 5 sends no
     * level.
     */
    public static void getKidsGenreTitleList(Context context, String comicoToken, String paycoId, int titleType, String searchTag, int genreId, int sortMode, int page, ApiCallbacks.PagedObjectCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String requestUrl = null;
        String paramStr = "";

        // The genre id is part of the URL, and searchTag is sent as categoryGroupCode, as in the
        // adult variant.
        requestUrl = ServiceUrls.ApiEndpoint.GenreTitleList.getUrl(genreId);
        switch (titleType){
            case 0:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV01",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 1:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV04",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 2:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV05",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 3:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV06",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 4:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV07",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 5:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "start", Integer.toString((page * 50) + 1),
                        "count", Integer.toString(50), "sortMode", UserSession.getSortModeParameter(sortMode), "categoryGroupCode", searchTag,
                        "version", Integer.toString(4), "kids", "Y");
                break;
        }
        if(requestUrl != null){
            // every title type shares the same kids request type
            RequestBridge.bridgeRequestV2(context, 2, requestUrl, headersMap, paramStr, callback.setType(644));
        }
    }

    /**
     * A positive givenTitleId adds a titleId field, while zero or a negative id sends only pageId.
     * All three event-list calls below share type 54.
     */
    public static void getEventList(Context context, String comicoToken, String paycoId, String screenCode, int givenTitleId, ApiCallbacks.PageIdCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        int eventCallbackType = 54;
        String paramStr;
        if(givenTitleId > 0){
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode, "titleId", Integer.toString(givenTitleId));
        } else {
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode);
        }

        // The screen code is sent as pageId, so the server chooses the events for that screen.
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.EventPageList.getUrl(), headersMap, paramStr,
            callback.setType(eventCallbackType));
    }

    /**
     * Adult event list: the same rule for titleId, with adult=Y added in both branches.
     */
    public static void getAdultEventList(Context context, String comicoToken, String paycoId, String screenCode, int givenTitleId, ApiCallbacks.PageIdCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        int eventCallbackType = 54;
        String paramStr;
        if(givenTitleId > 0){
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode, "titleId", Integer.toString(givenTitleId), "adult", "Y");
        } else {
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode, "adult", "Y");
        }

        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.EventPageList.getUrl(), headersMap, paramStr,
            callback.setType(eventCallbackType));
    }

    /**
     * One branch sends ticketId taken from givenTitleId with adult=Y. The other sends the adult
     * flag from the app constant. Both send titleId 0 and version 4.
     */
    public static void getFixedChargeEventList(Context context, String comicoToken, String paycoId, String screenType, int givenTitleId, ApiCallbacks.PageIdCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        int eventCallbackType = 54;
        String paramStr = "";
        if(screenType == ScreenCodes.FIXED_CHARGE_ITEM){
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenType, "ticketId", Integer.toString(givenTitleId), "adult", "Y", "titleId",
                    Integer.toString(0), "version", Integer.toString(4));
        } else {
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenType, "adult", (AppConstants.USE_ADULT_FEATURE) ? "Y" : "N", "titleId",
                    Integer.toString(0), "version", Integer.toString(4));
        }

        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.EventPageList.getUrl(), headersMap, paramStr,
            callback.setType(eventCallbackType));
    }

    /**
     * The pageId depends on AppConfig.useSubHomeAsMain: the webtoon home screen code when it is
     * true, otherwise the main home code.
     */
    public static void getMainHomeEventList(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback){
        String pageId = AppConfig.useSubHomeAsMain() ? ScreenCodes.WEBTOON_HOME : ScreenCodes.MAIN_HOME;
        String paramStr = ApiRequestManager.getInstance().createParam("pageId", pageId, "adult", (AppConstants.USE_ADULT_FEATURE) ? "Y" : "N");
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);
        // Type 53, one below the screen event lists' 54.
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.EventPageList.getUrl(), headersMap, paramStr,
            callback.setType(53));
    }

    /**
     * isAdult selects the adult or general main-home recommend endpoint. Both branches are tagged
     * 213.
     */
    public static void getMainHomeRecommendList(Context context, String comicoToken, String paycoId, boolean isAdult, ApiCallbacks.BaseCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String paramStr = ApiRequestManager.getInstance().createParam("version", Integer.toString(4), "version", Integer.toString(4));
        RequestBridge.bridgeRequestV2(context, 2,
            (isAdult) ? ServiceUrls.ApiEndpoint.MainHomeAdultRecommendList.getUrl() : ServiceUrls.ApiEndpoint.MainHomeRecommendList.getUrl(),
            headersMap, paramStr, callback.setType(213));
    }

    /**
     * The level tag is derived before the header is built. The caller's screenCode decides whether
     * pageId is present.
     */
    public static void getRecommendList(Context context, String comicoToken, String paycoId, int titleType, String screenCode, boolean isInResults, boolean isAdult, ApiCallbacks.ObjectCallback callback){
        String levelTag = UserSession.getTagByTitleType(titleType);
        String paramStr = null;
        // pageId is added only when a screen code is given. The level tag always comes from the
        // title type through UserSession.
        if(screenCode == null) {
            paramStr = ApiRequestManager.getInstance().createParam("level", levelTag, "version", Integer.toString(4), "adult", (isAdult) ? "Y" : "N");
        } else {
            paramStr = ApiRequestManager.getInstance().createParam("level", levelTag, "version", Integer.toString(4), "adult", (isAdult) ? "Y" : "N", "pageId", screenCode);
        }

        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        // The type depends on titleType and isInResults. For example, titleType 0 gives 214 when
        // isInResults is false and 209 when it is true. Titles 6 and any unlisted value leave the
        // type at 0.
        int callbackType = 0;
        switch(titleType){
            case 0:
                callbackType = (!isInResults) ? 214 : 209;
                break;
            case 1:
                callbackType = (!isInResults) ? 215 : 210;
                break;
            case 2:
                callbackType = (!isInResults) ? 216 : 211;
                break;
            case 3:
                callbackType = (!isInResults) ? 274 : 273;
                break;
            case 4:
                callbackType = (!isInResults) ? 243 : 242;
                break;
            case 5:
                callbackType = (!isInResults) ? 614 : 613;
                break;
            case 7:
                callbackType = (!isInResults) ? 643 : 642;
                break;
        }

        // Every shape goes to the same RecommendList URL, so the type is the only thing that tells
        // the handler which screen asked.
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.RecommendList.getUrl(), headersMap, paramStr,
            callback.setType(callbackType));
    }

    /**
     * The title id goes into the URL. Only version and the adult flag are sent, and the response
     * is tagged 224.
     */
    public static void getRecommendTitleList(Context context, String comicoToken, String paycoId, int titleId, boolean isAdult, ApiCallbacks.ObjectCallback callback){
        String paramStr = ApiRequestManager.getInstance().createParam("version", Integer.toString(4), "adult", (isAdult) ? "Y" : "N");
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.RecommendTitleList.getUrl(titleId), headersMap, paramStr,
            callback.setType(224));
    }


  //Recommend API
  public static void getRecommendListForUser(Context paramContext, String paramString1, String paramString2, int paramInt, ApiCallbacks.BaseCallback paramBaseCallback)
  {
    // The raw HashMap holds the same two credential keys as the typed maps used elsewhere. count
    // takes the caller's number.
    final HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String param = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt), "version", Integer.toString(4));
    // Type 212 identifies the per-user recommend list.
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.RecommendListForUser.getUrl(), localHashMap, param, paramBaseCallback.setType(212));
  }

  public static void getRecommendListForTitle(Context paramContext, int paramInt1, int paramInt2, ApiCallbacks.BaseCallback paramBaseCallback)
  {
    // No header is sent. The title id is passed to getUrl through an Object array, and the count
    // goes in the parameters.
    String param = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.RecommendTitle.getUrl(new Object[] { Integer.valueOf(paramInt1) }), null, param, paramBaseCallback.setType(217));
  }

  public static void getSingleTitle(Context paramContext, String paramString1, String paramString2, int paramInt, boolean paramBoolean, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // paramBoolean selects SingleTitle when true and SinglePurchasedTitle when false. Both take
    // the id in the URL and share type 254.
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.SingleTitle.getUrl(new Object[] { Integer.valueOf(paramInt) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.SinglePurchasedTitle.getUrl(new Object[] { Integer.valueOf(paramInt) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // No parameters are sent; the title is named only by the URL.
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(254));
  }

  //Ranking API
  public static void getRankingList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, boolean paramBoolean, ApiCallbacks.RankingCallback paramRankingCallback)
  {
    // paramInt1 chooses the level and the type: 0 to 4 give 51, 521, 522, 262 and 234. paramInt2
    // and paramInt3 are turned into the type and age strings by UserSession.
    String str = "";
    int cmd = 0;

    final HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String url = ServiceUrls.ApiEndpoint.RankingList.getUrl();

    switch (paramInt1)
    {
      case 0:
        // count is fixed at 100 and adult at N. The kids flag comes from paramBoolean.
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(paramInt2), "age", UserSession.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV01", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 51;
        break;

      case 1:
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(paramInt2), "age", UserSession.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV04", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 521;
        break;

      case 2:
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(paramInt2), "age", UserSession.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV05", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 522;
        break;

      case 3:
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(paramInt2), "age", UserSession.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV06", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 262;
        break;

      case 4:
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(paramInt2), "age", UserSession.getRankingAgeParameter(paramInt3), "adult", "N", "count", "100", "level", "TLEV07", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 234;
        break;
    }

    // url comes from the endpoint and does not depend on the switch. An unlisted paramInt1
    // therefore still sends an empty parameter string with type 0.
    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramRankingCallback.setType(cmd));
    }
  }

  public static void getAdultRankingList(Context paramContext, String paramString1, String paramString2, int paramInt, boolean paramBoolean, ApiCallbacks.RankingCallback paramRankingCallback)
  {
    // The ranking type and age are always derived from 0, so only the level varies across cases 0
    // to 4, with types 606, 607, 608, 263 and 235.
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String str = "";
    int cmd = 0;
    String url = null;

    switch (paramInt)
    {
      case 0:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV01", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 606;
      break;

      case 1:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV04", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 607;
      break;

      case 2:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV05", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 608;
      break;

      case 3:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV06", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 263;
      break;

      case 4:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "Y", "count", "100", "level", "TLEV07", "version", Integer.toString(4), "kids", paramBoolean ? "Y" : "N");
        cmd = 235;
      break;

      case 5:
        // Case 5 switches to a separate all-ranking endpoint that takes only count and version,
        // tagged 616.
        url = ServiceUrls.ApiEndpoint.AdultAllRankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("count", "100", "version", Integer.toString(4));
        cmd = 616;
      break;
    }

    // url stays null for any paramInt outside 0 to 5, and then nothing is sent.
    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramRankingCallback.setType(cmd));
    }
  }

  //Ranking API - kids
  public static void getKidsRankingList(Context paramContext, String paramString1, String paramString2, int paramInt, ApiCallbacks.RankingCallback paramRankingCallback)
  {
    // Kids ranking: adult is fixed to N and kids to Y, and the ranking type and age are again
    // derived from 0.
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String str = "";
    String url = null;

    switch (paramInt)
    {
      case 0:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV01", "version", Integer.toString(4), "kids", "Y");
      break;

      case 1:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV04", "version", Integer.toString(4), "kids", "Y");
      break;

      case 2:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV05", "version", Integer.toString(4), "kids", "Y");
      break;

      case 3:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV06", "version", Integer.toString(4), "kids", "Y");
      break;

      case 4:
        url = ServiceUrls.ApiEndpoint.RankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("type", UserSession.getRankingTypeParameter(0), "age", UserSession.getRankingAgeParameter(0), "adult", "N", "count", "100", "level", "TLEV07", "version", Integer.toString(4), "kids", "Y");
      break;

      case 5:
        // Case 5 uses the kids all-ranking endpoint with only count and version.
        url = ServiceUrls.ApiEndpoint.KidsAllRankingList.getUrl();
        str = ApiRequestManager.getInstance().createParam("count", "100", "version", Integer.toString(4));
      break;
    }

    if(url != null)
    {
      // Every case is tagged 637. A paramInt outside 0 to 5 leaves url null and sends nothing.
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramRankingCallback.setType(637));
    }
  }

  public static void updateContentHistory(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // Sends nothing, and never calls the callback, when the token argument is null or empty.
    // Otherwise both ids go into the URL.
    if ((paramString1 != null) && (paramString1.length() > 0))
    {
      final String str = ServiceUrls.ApiEndpoint.UpdateContentHistory.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
      HashMap localHashMap = new HashMap();
      localHashMap.put("comicoToken", paramString1);
      localHashMap.put("paycoId", paramString2);
      // Code 1 with an empty parameter string and type 135.
      RequestBridge.bridgeRequestV2(paramContext, 1, str, localHashMap, "", paramObjectCallback.setType(135));
    }
  }

  public static void getContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // paramBoolean selects the ContentList URL when true and the purchased variant when false.
    // Both take the two ids in the URL.
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.ContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // Type 70, shared with getResizedContentList.
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramObjectCallback.setType(70));
  }

  public static void getResizedContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, boolean paramBoolean, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // Same URL choice as getContentList, but on the resized endpoints.
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.ResizedContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.ResizedPurchasedContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // size joins paramInt3 and paramInt4 with an x, for example 720 and 1280 give "720x1280".
    // quality is paramInt5 as a number, and the type is the same 70 as getContentList.
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, ApiRequestManager.getInstance().createParam("size", new String(paramInt3 + "x" + paramInt4), "quality", Integer.toString(paramInt5)), paramObjectCallback.setType(70));
  }

  public static void getVideoContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // Video variant of the content list, with the same boolean URL choice and type 276.
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.VideoContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedVideoContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramObjectCallback.setType(276));
  }

  public static void getVideoPreviewContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // Asks for captions of type vtt. The preview URL always takes both ids, and the response is
    // tagged 277.
    String str = ApiRequestManager.getInstance().createParam("captionType", "vtt");
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.VideoPreviewContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) }), localHashMap, str, paramObjectCallback.setType(277));
  }

  public static void getTextContentList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // Text content list, with the same boolean URL choice and type 71 on a PagedObjectCallback.
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.TextContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedTextContentList.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(71));
  }

  public static void getTextContent(Context paramContext, String paramString, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // Sends no header and no parameters. paramString is passed to getUrl, and the response is
    // tagged 78.
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.TextContent.getUrl(paramString), null, "", paramObjectCallback.setType(78));
  }

  public static void getContentAnimationMetaData(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // Animation metadata: the same boolean URL choice as the other content calls, tagged 73.
    String str;
    if (paramBoolean)
    {
      str = ServiceUrls.ApiEndpoint.ContentAnimationMetaData.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    else
    {
      str = ServiceUrls.ApiEndpoint.PurchasedContentAnimationMetaData.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    }
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(73));
  }

  public static void getContentAnimationList(Context paramContext, String paramString1, String paramString2, String paramString3, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // The second and third arguments become a single header entry (name, value), and the first
    // argument is used as the whole URL. This is the only call in the class that goes through
    // bridgeRequestWithoutHeaderV2.
    HashMap localHashMap = new HashMap();
    localHashMap.put(paramString2, paramString3);
    RequestBridge.bridgeRequestWithoutHeaderV2(paramContext, 2, paramString1, localHashMap, "", null, paramObjectCallback.setType(72));
  }

  public static void getArticleList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, boolean paramBoolean1, boolean paramBoolean2, ApiCallbacks.DataCallback paramDataCallback)
  {
    // paramBoolean2 selects ZipArticleList or its purchased variant. paramBoolean1 set to true
    // orders the list desc, otherwise asc.
    String str1;
    String str2;
    if (paramBoolean2)
    {
      str1 = ServiceUrls.ApiEndpoint.ZipArticleList.getUrl(new Object[] { Integer.valueOf(paramInt1) });
    }
    else
    {
      str1 = ServiceUrls.ApiEndpoint.ZipPurchasedArticleList.getUrl(new Object[] { Integer.valueOf(paramInt1) });
    }
    String str = paramBoolean1 ? "desc" : "asc";
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    // start is paramInt2 * 1000, for example 2 gives 2000, and count is fixed at 9999. The
    // response goes to a DataCallback tagged 65.
    str2 = ApiRequestManager.getInstance().createParam("start", Integer.toString(paramInt2 * 1000), "count", "9999", "order", str);
    RequestBridge.bridgeRequestV2(paramContext, 2, str1, localHashMap, str2, paramDataCallback.setType(65));
  }

  public static void getArticleSaleEventList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.ObjectCallback paramObjectCallback)
  {
    // titleId is taken from paramInt2, and single is fixed to N. The response is tagged 81.
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    String str = ApiRequestManager.getInstance().createParam("titleId", Integer.toString(paramInt2), "single", "N", "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.ArticlePackageList.getUrl(), localHashMap, str, paramObjectCallback.setType(81));
  }

  public static void getArticlePurchaseCount(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // Both ints go into the URL, and no parameters are sent. The response is tagged 174.
    String str = ServiceUrls.ApiEndpoint.ArticlePurchaseCount.getUrl(new Object[] { Integer.valueOf(paramInt1), Integer.valueOf(paramInt2) });
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    RequestBridge.bridgeRequestV2(paramContext, 2, str, localHashMap, "", paramPagedObjectCallback.setType(174));
  }

  //BEST SELLER API
  public static void getBestSellerPartialList(Context paramContext, String paramString1, String paramString2, int paramInt1, int paramInt2, String paramString3, ApiCallbacks.JsonArrayCallback paramJsonArrayCallback)
  {
    // The level is derived for every paramInt1, but cmd is set only for 1 to 4 (132, 133, 278,
    // 244). Any other value, including 0, keeps cmd at 0.
    String str = "";
    String url = null;
    int cmd = 0;

    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    // paramString3 is sent unchanged as type, and paramInt2 as count.
    str = ApiRequestManager.getInstance().createParam("type", paramString3, "count", Integer.toString(paramInt2), "level", UserSession.getTagByTitleType(paramInt1), "version", Integer.toString(4));
    url = ServiceUrls.ApiEndpoint.BestSellerList.getUrl();

    switch (paramInt1)
    {
      case 1:
        cmd = 132;
        break;

      case 2:
        cmd = 133;
        break;

      case 3:
        cmd = 278;
        break;

      case 4:
        cmd = 244;
        break;
    }

    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramJsonArrayCallback.setType(cmd));
    }
  }

  public static void getBestSellerList(Context paramContext, String paramString1, String paramString2, int paramInt, String paramString3, ApiCallbacks.JsonArrayCallback paramJsonArrayCallback)
  {
    // Same as the partial list but without count. The types for 1 to 4 are 130, 131, 279 and 245.
    String str = "";
    String url = null;
    int cmd = 0;

    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    // The level is derived from paramInt by UserSession, as in the partial list.
    str = ApiRequestManager.getInstance().createParam("type", paramString3, "level", UserSession.getTagByTitleType(paramInt), "version", Integer.toString(4));
    url = ServiceUrls.ApiEndpoint.BestSellerList.getUrl();

    switch (paramInt)
    {
      case 1:
        cmd = 130;
        break;
      case 2:
        cmd = 131;
        break;
      case 3:
        cmd = 279;
        break;
      case 4:
        cmd = 245;
        break;
    }

    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, localHashMap, str, paramJsonArrayCallback.setType(cmd));
    }
  }

  public static void getRealTimeRankingList(Context paramContext, int paramInt1, int paramInt2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // Real-time ranking without a user header. paramInt1 0 to 4 chooses the level and the type
    // (85, 86, 87, 266, 236), and paramInt2 is the count.
    String str = "";
    String url = null;
    int cmd = 0;

    url = ServiceUrls.ApiEndpoint.RealTimeRankingList.getUrl();

    switch (paramInt1)
    {
      case 0:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV01", "version", Integer.toString(4));
        cmd = 85;
        break;

      case 1:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV04", "version", Integer.toString(4));
        cmd = 86;
        break;

      case 2:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV05", "version", Integer.toString(4));
        cmd = 87;
        break;

      case 3:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV06", "version", Integer.toString(4));
        cmd = 266;
        break;

      case 4:
        str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", "TLEV07", "version", Integer.toString(4));
        cmd = 236;
        break;
    }

    // url does not depend on the switch, so an unlisted level still sends an empty parameter
    // string with type 0.
    if(url != null)
    {
      RequestBridge.bridgeRequestV2(paramContext, 2, url, null, str, paramPagedObjectCallback.setType(cmd));
    }
  }

  public static void getMainHomeRealTimeRankingList(Context paramContext, int paramInt1, int paramInt2, final ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // One-line variant for the main home: the level is derived by UserSession instead of a switch,
    // and every level is tagged 89.
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.RealTimeRankingList.getUrl(), null, ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", UserSession.getTagByTitleType(paramInt1), "version", Integer.toString(4)), paramPagedObjectCallback.setType(89));
  }

  public static void getAdultRealTimeRankingList(Context paramContext, String paramString1, String paramString2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // Adult real-time ranking: fixed count 10 and version 4, tagged 604.
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);

    String param = ApiRequestManager.getInstance().createParam("count", Integer.toString(10), "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.AdultRealTimeRankingList.getUrl(), localHashMap, param, paramPagedObjectCallback.setType(604));
  }

  public static void getKidsRealTimeRankingList(Context paramContext, String paramString1, String paramString2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // Kids real-time ranking: same fields as the adult one, tagged 633.
    HashMap localHashMap = new HashMap();
    localHashMap.put("comicoToken", paramString1);
    localHashMap.put("paycoId", paramString2);
    String str = ApiRequestManager.getInstance().createParam("count", Integer.toString(10), "version", Integer.toString(4));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.KidsRealTimeRankingList.getUrl(), localHashMap, str, paramPagedObjectCallback.setType(633));
  }

  public static void getBestCommentList(Context paramContext, int paramInt1, int paramInt2, ApiCallbacks.PagedObjectCallback paramPagedObjectCallback)
  {
    // No header and no version field are sent. count and the derived level are the only
    // parameters, and the response is tagged 88.
    String str = ApiRequestManager.getInstance().createParam("count", Integer.toString(paramInt2), "level", UserSession.getTagByTitleType(paramInt1));
    RequestBridge.bridgeRequestV2(paramContext, 2, ServiceUrls.ApiEndpoint.BestCommentList.getUrl(), null, str, paramPagedObjectCallback.setType(88));
  }


	public static void getAdultBestCommentList(final Context context, final String comicoToken, final String paycoId, int count, final ApiCallbacks.PagedObjectCallback callback) {
		// The type and endpoint are held in locals. The map named postData is passed in the header
		// position of bridgeRequestV2, like the maps named header elsewhere.
		final int REQUEST_TYPE = 603;
		final ApiEndpoint api = ApiEndpoint.AdultBestCommentList;

		final HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// Only count is sent, with no level or version.
		final String getParams = ApiRequestManager.getInstance().createParam("count", Integer.toString(count));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsBestCommentList(final Context context, final String comicoToken, final String paycoId, int count, final ApiCallbacks.PagedObjectCallback callback) {
		// Kids counterpart of getAdultBestCommentList, tagged 634.
		final int REQUEST_TYPE = 634;
		final ApiEndpoint api = ApiEndpoint.KidsBestCommentList;

		final HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam("count", Integer.toString(count));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getRandomPackage(final Context context, int webtoonLevel, final ApiCallbacks.PagedObjectCallback callback) {
		int requestType = 0;
		String getParams = "";

		// webtoonLevel 0 to 4 chooses the level and the type (91, 92, 93, 268, 237). No header is
		// sent.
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

		// For an unlisted level this sends an empty parameter string with type 0, because the URL
		// does not depend on the switch.
		RequestBridge.bridgeRequestV2(context, 2, ApiEndpoint.RandomPakcage.getUrl(), null, getParams, callback.setType(requestType));
	}

	public static void getAdultRandomPackage(final Context context, final String comicoToken, final String paycoId, final ApiCallbacks.PagedObjectCallback callback) {
		// Adult random package: the user header and version 4 only, tagged 605.
		final int REQUEST_TYPE = 605;
		final ApiEndpoint api = ApiEndpoint.AdultRandomPakcage;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsRandomPackage(final Context context, final String comicoToken, final String paycoId, final ApiCallbacks.PagedObjectCallback callback) {
		// Kids random package: same shape, tagged 641.
		final int REQUEST_TYPE = 641;
		final ApiEndpoint api = ApiEndpoint.KidsRandomPakcage;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getWebtoonChangeToFreeList(final Context context, int page, boolean isAdult, int sortMode, final ApiCallbacks.BaseCallback callback) {
		final int REQUEST_TYPE = 140;
		final ApiEndpoint api = ApiEndpoint.WebtoonChangeToFreeList;

		// Paged public list. isAdult becomes Y or N, and page 0 gives start 1. No level is sent.
		final String getParams =
				ApiRequestManager.getInstance().createParam(
						"adult", isAdult ? "Y" : "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode)
				);

		// Type 140 with a null header.
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getWebtoonPeriodFreeTitleList(final Context context, int page, int sortMode, boolean isEnabledTtsFilter, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 166;
		final ApiEndpoint api = ApiEndpoint.PeriodFreeList;

		// Level is fixed to TLEV01, and the kids field follows isEnabledTtsFilter. Paging follows
		// the usual rule.
		final String getParams = ApiRequestManager.getInstance().createParam(
				"adult", "N",
				"start", Integer.toString((page * 50) + 1),
				"count", Integer.toString(50),
				"level", "TLEV01",
				"version", Integer.toString(4),
				"sortMode", UserSession.getSortModeParameter(sortMode),
				"kids", isEnabledTtsFilter ? "Y" : "N"
		);

		// Type 166 identifies this period-free list.
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getFreeTitleList(final Context context, int webtoonLevel, int page, int sortMode, boolean isEnabledTtsFilter, final ApiCallbacks.PagedObjectCallback callback) {
		int requestType = 0;
		String url = null;
		String getParams = "";

		// Level 0 uses the total-free endpoint with no level field. Levels 1 to 4 use the
		// period-free endpoint with their tag, and 7 uses it with an empty level and kids=Y.
		switch (webtoonLevel) {
			case 0:
				url = ApiEndpoint.WebtoonTotalFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"version", Integer.toString(4),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				// The types for levels 0, 1, 2, 3, 4 and 7 are 148, 149, 150, 265, 238 and 640.
				requestType = 148;
				break;
			case 1:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV04",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 149;
				break;
			case 2:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV05",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 150;
				break;
			case 3:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV06",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 265;
				break;
			case 4:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV07",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", isEnabledTtsFilter ? "Y" : "N"
				);
				requestType = 238;
				break;
			case 7:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", "Y"
				);
				requestType = 640;
				break;
		}

		// Any level not listed leaves url null, so nothing is sent.
		if (null != url) {
			RequestBridge.bridgeRequestV2(context, 2, url, null, getParams, callback.setType(requestType));
		}
	}

	public static void getAdultPeriodFreeTitleCount(final Context context, final ApiCallbacks.BaseCallback callback) {
		// Adult period-free count: only version 4, with no header, tagged 158.
		final int REQUEST_TYPE = 158;
		final ApiEndpoint api = ApiEndpoint.AdultPeriodFreeCount;

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getAdultPeriodFreeRandomTitleList(final Context context, final String comicoToken, final String paycoId, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 159;
		final ApiEndpoint api = ApiEndpoint.AdultPeriodFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// random=Y always starts at entry 1 with count 50, so the call has no page argument.
		final String getParams = ApiRequestManager.getInstance().createParam(
				"random", "Y",
				"start", "1",
				"sortMode", UserSession.getSortModeParameter(sortMode),
				"count", Integer.toString(50),
				"version", Integer.toString(4)
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsPeriodFreeTitleCount(final Context context, final ApiCallbacks.BaseCallback callback) {
		// Kids period-free count, tagged 635, with no header.
		final int REQUEST_TYPE = 635;
		final ApiEndpoint api = ApiEndpoint.KidsPeriodFreeCount;

		final String getParams = ApiRequestManager.getInstance().createParam("version", Integer.toString(4));
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), null, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsPeriodFreeRandomTitleList(final Context context, final String comicoToken, final String paycoId, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 647;
		final ApiEndpoint api = ApiEndpoint.KidsPeriodFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// Same random request as the adult variant, sent to the kids endpoint and tagged 647.
		final String getParams = ApiRequestManager.getInstance().createParam(
				"random", "Y",
				"start", "1",
				"sortMode", UserSession.getSortModeParameter(sortMode),
				"count", Integer.toString(50),
				"version", Integer.toString(4)
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getAdultFreeServiceTitleList(final Context context, final String comicoToken, final String paycoId, int webtoonLevel, int page, int sortMode, boolean kids, final ApiCallbacks.PagedObjectCallback callback) {
		String url = null;
		String getParams = "";

		// Levels 0 to 4 hit the period-free endpoint with adult=Y and their tag. Level 5 uses the
		// adult period-free endpoint with random=N.
		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		switch (webtoonLevel) {
			case 0:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV01",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 1:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV04",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			// The query for this level carries the chosen sortMode like the other levels.
			case 2:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV05",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 3:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV06",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 4:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV07",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 5:
				url = ApiEndpoint.AdultPeriodFreeList.getUrl();
				// Unlike the other cases, this one sends random=N and no level field.
				getParams = ApiRequestManager.getInstance().createParam(
						"random", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;

		}

		// Every level shares type 151. A level outside 0 to 5 leaves url null and sends nothing.
		if (null != url) {
			RequestBridge.bridgeRequestV2(context, 2, url, postData, getParams, callback.setType(151));
		}
	}

	public static void getKidsFreeServiceTitleList(final Context context, final String comicoToken, final String paycoId, int page, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 632;
		final ApiEndpoint api = ApiEndpoint.KidsPeriodFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// Kids free-service list: random=N with the usual paging and sort, tagged 632.
		final String getParams =
				ApiRequestManager.getInstance().createParam(
						"random", "N",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode)
				);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getAdultChangeToFreeTitleList(final Context context, final String comicoToken, final String paycoId, int webtoonLevel, int page, int sortMode, boolean kids, final ApiCallbacks.BaseCallback callback) {
		// requestType starts at -1 and getParams holds a minimal adult=Y string. Both are replaced
		// in cases 0 to 4, and any other level leaves url null, so those starting values are never
		// sent.
		int requestType = -1;
		String url = null;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		String getParams = ApiRequestManager.getInstance().createParam("adult", "Y");

		switch (webtoonLevel) {
			case 0:
				// Level 0 uses the webtoon change-to-free endpoint without level or kids. Levels 1
				// to 4 use the period-free endpoint with their tag.
				url = ApiEndpoint.WebtoonChangeToFreeList.getUrl();
				requestType = 153;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"version", Integer.toString(4));
				break;
			case 1:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 154;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV04",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 2:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 155;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV05",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 3:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 275;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV06",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
			case 4:
				url = ApiEndpoint.PeriodFreeList.getUrl();
				requestType = 247;
				getParams = ApiRequestManager.getInstance().createParam(
						"adult", "Y",
						"start", Integer.toString((page * 50) + 1),
						"count", Integer.toString(50),
						"level", "TLEV07",
						"version", Integer.toString(4),
						"sortMode", UserSession.getSortModeParameter(sortMode),
						"kids", kids ? "Y" : "N"
				);
				break;
		}

		// The types for levels 0 to 4 are 153, 154, 155, 275 and 247.
		if (null != url) {
			RequestBridge.bridgeRequestV2(context, 2, url, postData, getParams, callback.setType(requestType));
		}
	}

	public static void getAdultTotalFreeWebtoonTitleList(final Context context, final String comicoToken, final String paycoId, int page, int sortMode, boolean kids, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 152;
		final ApiEndpoint api = ApiEndpoint.WebtoonTotalFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// Adult total-free list: adult=Y, with kids from the caller and the usual paging, tagged
		// 152.
		final String getParams = ApiRequestManager.getInstance().createParam(
				"adult", "Y",
				"start", Integer.toString((page * 50) + 1),
				"count", Integer.toString(50),
				"sortMode", UserSession.getSortModeParameter(sortMode),
				"version", Integer.toString(4),
				"kids", kids ? "Y" : "N"
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getKidsTotalFreeWebtoonTitleList(final Context context, final String comicoToken, final String paycoId, int page, int sortMode, final ApiCallbacks.PagedObjectCallback callback) {
		final int REQUEST_TYPE = 650;
		final ApiEndpoint api = ApiEndpoint.WebtoonTotalFreeList;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// Kids total-free list: the same endpoint with adult=N and kids=Y, tagged 650.
		final String getParams = ApiRequestManager.getInstance().createParam(
				"adult", "N",
				"start", Integer.toString((page * 50) + 1),
				"count", Integer.toString(50),
				"sortMode", UserSession.getSortModeParameter(sortMode),
				"version", Integer.toString(4),
				"kids", "Y"
		);
		RequestBridge.bridgeRequestV2(context, 2, api.getUrl(), postData, getParams, callback.setType(REQUEST_TYPE));
	}

	public static void getUserBookmarkList(final Context context, final String comicoToken, final String paycoId, int webtoonLevel, int index, boolean isAdult, boolean isEnabledTtsFilter, boolean isFree, final ApiCallbacks.PagedObjectCallback callback) {
		final String url = ApiEndpoint.UserBookmarkList.getUrl();
		final int REQUEST_TYPE = 97;
		String getParams = null;

		HashMap<String, String> postData = new HashMap<String, String>();
		postData.put("comicoToken", comicoToken);
		postData.put("paycoId", paycoId);

		// index is the zero-based page. isFree drives adult, isAdult drives adultOnly and
		// isEnabledTtsFilter drives kids. Level 5 sends no level.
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

		// Every level is tagged 97.
		RequestBridge.bridgeRequestV2(context, 2, url, postData, getParams, callback.setType(REQUEST_TYPE));
	}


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
		// Counts bookmarks. adult comes from the app constant, while adultOnly and kids come from
		// the caller.
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		// param 설정
		String requestParam = ApiRequestManager.getInstance()
				.createParam("adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
						"adultOnly", (getAdultOnly ? "Y" : "N"),
						"version", Integer.toString(4),
						"kids", isKids ? "Y" : "N");

		// Type 109 identifies the bookmark count.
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

		// Comments are paged 15 at a time with a zero-based start: pageNum 0 gives start 0 and
		// pageNum 2 gives start 30. isSortByLike adds order=likeCount, otherwise no order field is
		// sent.
		int postCodeCount = 15;
		String requestParameter = isSortByLike ? ApiRequestManager
				.getInstance().createParam("start", Integer.toString(postCodeCount * pageNum), "count", Integer.toString(postCodeCount),
						"order", "likeCount")
				: ApiRequestManager
				.getInstance()
				.createParam("start",
						Integer.toString(postCodeCount * pageNum), "count",
						Integer.toString(postCodeCount));

		// Both ids go into the URL. The response is tagged 101.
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

		// requestType 0 returns before anything is sent, so the callback is never called. Values 1
		// to 4 pick the level and, through isAdultOnly, the type: for example 2 gives 143 or 146.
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

		// The isAdultOnly flag is sent as finished. adult is fixed to N, and the usual paging
		// applies.
		String requestParams = ApiRequestManager.getInstance().createParam("finished", isAdultOnly ? "Y" : "N", "level", levelCode, "adult", "N", "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "version", Integer.toString(4), "sortMode", UserSession.getSortModeParameter(sortMode));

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
		String requestParams = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "version", Integer.toString(4), "sortMode", UserSession.getSortModeParameter(sortMode));

		// The URL takes dayOfWeek + 1, so a zero-based day index of 0 becomes 1 in the path. No
		// header is sent.
		RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.WebtoonDayOfWeekTitleList.getUrl(dayOfWeek + 1), null, requestParams, callback.setType(147));
	}

	/**
	 * 운영진 댓글 요청
	 * @param context 콘텍스트
	 * @param titleId 타이틀아이디
	 * @param callback 콜백
	 */
	public static void getManagerComment(Context context, String titleId, ApiCallbacks.ObjectCallback callback) {
		// The titleId argument is sent as pageId, with no header. The response is tagged 291.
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
		// Needs neither a header nor parameters, and is tagged 292.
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
		// storeId is sent only when it is non-empty. TextUtils.isEmpty treats null and "" alike,
		// so either one sends an empty parameter string.
		if(!TextUtils.isEmpty(storeId)) {
			requestParam = ApiRequestManager.getInstance().createParam("storeId", storeId);
		}

		// Type 56, with a JsonArrayCallback.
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

		// Sends start 1 and count 0, not the 50-entry paging of the lists.
		String requestParam = ApiRequestManager.getInstance().createParam("start", "1", "count", "0");

		// Type 57 identifies the coin purchase info response.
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

		// No parameters are sent. The response is tagged 208.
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

		// The coupon code is passed to createParam as given, and the request uses code 1 with type
		// 66.
		String requestParam = ApiRequestManager.getInstance().createParam("couponCode", couponCode);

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

		// Both ids go into the URL. getBookmark and deleteBookmark share this URL and differ only
		// in code (2 versus 3) and type (120 versus 122).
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

		// Same URL as getBookmark with code 3 and type 122.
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

		// Adds one title by id in the parameter string, using code 1 and type 105.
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
		// The body starts empty and is replaced by the JSON text built below. targetIdList must
		// not be null, because its length is read without a check.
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

		// The JSON is built by hand, so [5, 0, 9] gives {"titleIdList":[5,9]}, and an empty or
		// all-zero array gives {"titleIdList":[]}.
		requestBody = "{\"titleIdList\":" + "[" + titleIdListParam + "]" + "}";

		// This uses the overload that takes a null parameter string followed by the JSON text,
		// with code 5. The response is tagged 106.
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

		// enable is sent as the words true or false rather than Y or N. The callback is tagged 0,
		// the same type blockComment uses.
		String requestParam = ApiRequestManager.getInstance().createParam("titleId", Integer.toString(targetId), "enable", isActive ? "true" : "false");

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
		// The deviceId argument is placed under the paycoId header key. enable comes from
		// Boolean.toString, so it is true or false.
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", deviceId);

		String requestParam = ApiRequestManager.getInstance().createParam("enable", Boolean.toString(toggle));

		// Code 6 with type 502.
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
		// This overload uses the user header and type 514. The later generateNickname(Context,
		// BaseCallback) sends neoId with type 3021 instead.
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

		// The nickname is URL-encoded with UTF-8 before createParam. If encoding failed,
		// requestParam would stay empty and the request would still be sent.
		String requestParam = "";
		try {
			requestParam = ApiRequestManager.getInstance().createParam("nickname", URLEncoder.encode(nickname, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Code 6 with type 515, one above the nickname suggestion's 514.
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
		// No parameters are sent. The response is tagged 500.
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
		// No parameters are sent. The response is tagged 501.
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
		// No parameters are sent. The response is tagged 509.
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

		// The comment text goes to createParam as given, without the URLEncoder step that the
		// nickname and report calls here apply.
		String requestParam = ApiRequestManager.getInstance().createParam("text", comment);

		// The ids go into the URL. The request uses code 1 and is tagged 102.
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

		// The comment is named by three ids in the URL and deleted with code 3, tagged 103.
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

		// goodComment and cancelGoodComment share this URL and type 430, and differ only in code
		// (1 versus 3).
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

		// Same URL and type as goodComment, so a handler for 430 sees both the like and the
		// cancel.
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

		// Code 1 and type 0, with no parameters.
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

		// Only the free-text message is URL-encoded. The report code is sent as given, and an
		// encoding failure leaves etcText empty.
		String encodeText = "";
		try {
			encodeText = URLEncoder.encode(reportMessage, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String requestParam = ApiRequestManager.getInstance().createParam("msgCode", reportCode, "etcText", encodeText);

		// Code 1 with type 431.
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

		// When AppConfig.isGlobal() is true an extra gb=Y field is added; otherwise only productId
		// and prodType are sent.
		String requestParam = AppConfig.isGlobal() ? ApiRequestManager.getInstance().createParam("productId", Integer.toString(productId),
				"prodType", prodType, "gb", "Y") : ApiRequestManager.getInstance().createParam("productId",
				Integer.toString(productId), "prodType", prodType);

		// Code 1 with type 300.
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

		// paymentSeq and purchaseToken are passed as given, with no encoding here. The response is
		// tagged 302.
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
		// Only the adult flag is sent, with no header. The response is tagged 219.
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
		// The search word goes to createParam as given, together with adult and version 4. The
		// response is tagged 220.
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
		// Both ids go into the URL, with no header or parameters. The response is tagged 221.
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
		// The genre id goes into the URL, and adult and kids come from the caller. The response is
		// tagged 222.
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
		// Kids count for a genre: adult=N and kids=Y, tagged 645.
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

		// Fixed at the first ten entries (start 1, count 10). The response is tagged 702.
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
		// rankingType goes into the URL. Start 1 and count 100 are fixed, and the response is
		// tagged 703.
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
		// adult comes from the app constant. The response is tagged 704.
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
		// Price list for all titles, tagged 705. The per-title variant below uses the same
		// endpoint with a titleId field.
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
		// Same endpoint as getFixedChargePriceList, plus titleId. Type 712 keeps the two responses
		// apart.
		String requestUrl = ServiceUrls.ApiEndpoint.FixedChargePriceList.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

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
		// Code 1 with ticketId and priceId, tagged 706.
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
		// Same fields as purchaseFixedChargeItem on the auto-payment endpoint, tagged 709.
		String requestUrl = ServiceUrls.ApiEndpoint.FixedChargeAutoPaymentItemPurchase.getUrl();
		HashMap<String, String> headerParams = new HashMap<String, String>();
		headerParams.put("comicoToken", comicoToken);
		headerParams.put("paycoId", paycoId);

		String requestParam = ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketId), "priceId", Integer.toString(priceId));

		RequestBridge.bridgeRequestV2(context, 1,
				requestUrl, headerParams, requestParam,
				callback.setType(709));
	}

    // Wrappers that build a URL, headers and parameters for each server call
    // and pass them to the request bridge.

    public static void cancelFixedChargeAutoPaymentItem(
        final Context context,
        final String comicoToken,
        final String paycoId,
        final int ticketId,
        final ApiCallbacks.PagedObjectCallback callback)
    {
        // The map named params is the credential header. The ticket id is the only body field,
        // sent with code 3 and tagged 710.
        final String url = ApiEndpoint.FixedChargeAutoPaymentItemCancel.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = ApiRequestManager.getInstance().createParam(
                "ticketId",            Integer.toString(ticketId));

        RequestBridge.bridgeRequestV2(context, 3, url, params, body, callback.setType(710));
    }

    public static void purchaseFixedChargeAutoPaymentItemComplete(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final long billId,
            final String reserveOrderNo,
            final String autoPaymentCertifyKey,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        final String url = ApiEndpoint.FixedChargeAutoPaymentItemPurchaseComplete.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // A null certify key is sent as an empty value; otherwise it is URL-encoded. If encoding
        // throws, body stays empty and the request still goes out with no fields.
        String body = "";
        try
        {
            body = ApiRequestManager.getInstance().createParam(
                    "billId",              Long.toString(billId),
                    "reserveOrderNo",      reserveOrderNo,
                    "autoPaymentCertifyKey",
                                           null == autoPaymentCertifyKey
                                           ? ""
                                           : URLEncoder.encode(autoPaymentCertifyKey, "utf-8"));
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Code 1 with type 711.
        RequestBridge.bridgeRequestV2(context, 1, url, params, body, callback.setType(711));
    }

    public static void getFixedChargeRankingForPage(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final String pageId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        final String url = ApiEndpoint.FixedChargeRankingForPage.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // start is 0 and count is 9, a zero-based start unlike the 1-based start of the paged
        // lists.
        final String body = ApiRequestManager.getInstance().createParam(
                "start",               Integer.toString(0),
                "count",               Integer.toString(9),
                "pageId",              pageId,
                "adult",               AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "version",             Integer.toString(4));

        // Type 708 identifies the ranking for one page.
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(708));
    }

    public static void getLastLikeContentType(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // No parameters are sent. The response is tagged 138.
        final String url = ApiEndpoint.LastLikeContentType.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(138));
    }

    public static void checkNinanoPopup(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // Sends only the user header, tagged 350.
        final String url = ApiEndpoint.CheckNinanoPopup.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(350));
    }

    public static void checkNinanoProvideInfo(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // Sends only the user header, tagged 351.
        final String url = ApiEndpoint.CheckProvideInfo.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(351));
    }

    /**
     * 대여권 상세정보 API
     *
     * @param rentalTicketId : 대여권 아이디
     */
    public static void getRentalTicketInfo(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final int rentalTicketId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // The ticket id goes into the URL. The response is tagged 282.
        final String url = ApiEndpoint.RentalTicketInfo.getUrl(rentalTicketId);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(282));
    }
    /**
     * 선물상자 받기 API
     *
     * @param itemId : 선물 아이디
     */
    public static void receiveGiftOnTitle(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final int itemId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // The item id goes into the URL, sent with code 6 and tagged 283.
        final String url = ApiEndpoint.ReceiveGiftOnTitle.getUrl(itemId);
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 6, url, params, body, callback.setType(283));
    }

    public static void checkPartnershipAvailable(
            final Context context,
            final String partnerId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // An empty header map is passed instead of null, and partnerId goes into the URL. The
        // response is tagged 175.
        final String url = ApiEndpoint.CheckPartnershipAvailable.getUrl(partnerId);
        final HashMap<String, String> params = new HashMap<String, String>();
        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(175));
    }

    public static void receivePartnershipInfo(
            final Context context,
            final String partnerId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // Same shape as checkPartnershipAvailable, tagged 100.
        final String url = ApiEndpoint.PartnershipInfo.getUrl(partnerId);
        final HashMap<String, String> params = new HashMap<String, String>();
        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(100));
    }

    public static void checkHangamePopup(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // Sends only the user header, tagged 167.
        final String url = ApiEndpoint.HangamePopupCheck.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(167));
    }

    public static void receiveHangamePromotion(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // Sends only the user header, tagged 168.
        final String url = ApiEndpoint.HangamePromotion.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(168));
    }

    public static void getEventCoinEarningHistory(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        final String url = ApiEndpoint.EventCoinEarningHistory.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // start 0 and count 0 are sent explicitly. The response is tagged 169.
        final String body = ApiRequestManager.getInstance().createParam(
                "start", Integer.toString(0),
                "count", Integer.toString(0));
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(169));
    }

    public static void getPointEarningHistory(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        final String url = ApiEndpoint.PointEarningHistory.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // A null parameter string is passed. The response shares type 169 with the event coin
        // history, so the handler cannot tell the two apart by type.
        RequestBridge.bridgeRequestV2(context, 2, url, params, null, callback.setType(169));
    }

    public static void getEmailValidation(
            final Context context,
            final String email,
            final ApiCallbacks.BaseCallback callback)
    {
        // The email is passed as given, with an empty header map. The response is tagged 3000.
        final String url = ApiEndpoint.EmailValidation.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        final String body = ApiRequestManager.getInstance().createParam(
                "email",               email);

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3000));
    }

    public static void getNicknameValidation(
            final Context context,
            final String nickname,
            final ApiCallbacks.BaseCallback callback)
    {
        // The nickname is UTF-8 encoded first. An encoding failure sends an empty body, tagged
        // 3005.
        final String url = ApiEndpoint.NicknameValidation.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        String body = "";
        try
        {
            body = ApiRequestManager.getInstance().createParam(
                    "nickname",            URLEncoder.encode(nickname, "UTF-8"));
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3005));
    }

    public static void registGuest(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        // The account calls from here on send a different header set: the platform user agent from
        // the http.agent system property and a cheader built by UserSession, with no comicoToken.
        final String url = ApiEndpoint.RegistGuest.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession.getCheader(context));

        // deviceType is fixed to A. The response is tagged 3001.
        final String body = ApiRequestManager.getInstance().createParam(
                "deviceType",          "A");

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3001));
    }

    public static void loginGuest(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        // Adds the stored rtoken under access-control-comico-token to the user agent and cheader
        // pair.
        final String url = ApiEndpoint.LoginGuest.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());

        final String body = "";

        // An empty body with type 3002.
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3002));
    }

    public static void registByEmail(
            final Context context,
            final String encName,
            final String encEmail,
            final String encPassword,
            final String gender,
            final String birthday,
            final String nickname,
            final String mailSend,
            final ApiCallbacks.BaseCallback callback)
    {
        // The encrypted name, email and password are sent as given. Only the nickname is
        // URL-encoded, and the stored access token is added as accessToken.
        final String url = ApiEndpoint.RegistByEmail.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());
        String body = "";
        try
        {
            body = ApiRequestManager.getInstance().createParam(
                    "encnm",               encName,
                    "encemail",            encEmail,
                    "encpassword",         encPassword,
                    "deviceType",          "A",
                    "gender",              gender,
                    "birthday",            birthday,
                    "nickname",            URLEncoder.encode(nickname, "UTF-8"),
                    "mailsend",            mailSend,
                    "accessToken",         UserPreferences.getAccesstoken());
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // If the nickname encode throws, the body stays empty and the request is still sent,
        // tagged 3003.
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3003));
    }

    public static void loginByEmail(
            final Context context,
            final String encName,
            final String encLoginId,
            final String encPassword,
            final ApiCallbacks.BaseCallback callback)
    {
        // No access-control-comico-token header is sent. The encrypted fields go as given, tagged
        // 3006.
        final String url = ApiEndpoint.LoginByEmail.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession.getCheader(context));

        final String body = ApiRequestManager.getInstance().createParam(
                "encnm",               encName,
                "encloginid",          encLoginId,
                "encpassword",         encPassword);

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3006));
    }

    /**
     * RSA 키 요청
     */
    public static void getRSAKey(
            final Context context,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // An empty header map and a null parameter string. The response is tagged 3022.
        final String url = ApiEndpoint.RSAKey.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        RequestBridge.bridgeRequestV2(context, 2, url, params, null, callback.setType(3022));
    }

    public static void registBySns(
            final Context context,
            final String provider,
            final String snsToken,
            final String snsTokenSecret,
            final ApiCallbacks.BaseCallback callback)
    {
        // The three SNS values are sent unchanged, with the rtoken header present, tagged 3008.
        final String url = ApiEndpoint.RegistBySns.getUrl();
        final HashMap<String, String> params = new HashMap<>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());
        final String body = ApiRequestManager.getInstance().createParam(
                "provider",            provider,
                "snsToken",            snsToken,
                "snsTokenSecret",      snsTokenSecret);
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3008));
    }

    public static void registProfile(
            final Context context,
            final String gender,
            final String birthday,
            final String nickname,
            final String mailSend,
            final ApiCallbacks.BaseCallback callback)
    {
        // Like registByEmail without the encrypted fields. Only the nickname is encoded, and the
        // stored access token is included.
        final String url = ApiEndpoint.RegistProfile.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());

        String body = "";
        try
        {
            body = ApiRequestManager.getInstance().createParam(
                    "gender",              gender,
                    "birthday",            birthday,
                    "nickname",            URLEncoder.encode(nickname, "UTF-8"),
                    "deviceType",          "A",
                    "mailsend",            mailSend,
                    "accessToken",         UserPreferences.getAccesstoken());
        }
        catch(UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Type 3012; an encoding failure sends an empty body.
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3012));
    }

    public static void requestProfile(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        // Sends only the stored access token, tagged 3007.
        final String url = ApiEndpoint.RequestProfile.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());

        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",         UserPreferences.getAccesstoken());

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3007));
    }

    public static void checkToken(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        // Same header set as requestProfile, with the access token in the body, tagged 3023.
        final String url = ApiEndpoint.CheckToken.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent", System.getProperty("http.agent"));
        header.put("cheader", UserSession.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",    UserPreferences.getAccesstoken());

        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3023));
    }

    public static void checkSns(
            final Context context,
            final String provider,
            final String snsToken,
            final String snsTokenSecret,
            final ApiCallbacks.BaseCallback callback)
    {
        // Uses the SimpleLoginBySns endpoint with no rtoken header. simpleLoginBySns sends the
        // same request tagged 3016, while this one is 3009.
        final String url = ApiEndpoint.SimpleLoginBySns.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent", System.getProperty("http.agent"));
        header.put("cheader", UserSession.getCheader(context));
        final String body = ApiRequestManager.getInstance().createParam(
                "provider",        provider,
                "snsToken",        snsToken,
                "snsTokenSecret",  snsTokenSecret);
        RequestBridge.bridgeRequestV2(context, 2, url, header, body, callback.setType(3009));
    }

    public static void mappingSns(
            final Context context,
            final String provider,
            final String snsToken,
            final String snsTokenSecret,
            final ApiCallbacks.BaseCallback callback)
    {
        // Like registBySns, but it also sends the stored access token and uses the MappingSns
        // endpoint, tagged 3010.
        final String url = ApiEndpoint.MappingSns.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent", System.getProperty("http.agent"));
        header.put("cheader", UserSession.getCheader(context));
        header.put("access-control-comico-token", UserPreferences.getRtoken());
        final String body = ApiRequestManager.getInstance().createParam(
                "provider",         provider,
                "snsToken",         snsToken,
                "accessToken"   ,   UserPreferences.getAccesstoken(),
                "snsTokenSecret",   snsTokenSecret);
        RequestBridge.bridgeRequestV2(context, 2, url, header, body, callback.setType(3010));
    }

    public static void removeSns(
            final Context context,
            final String provider,
            final ApiCallbacks.BaseCallback callback)
    {
        // Sends the provider and the access token, tagged 3011.
        final String url = ApiEndpoint.RemoveSns.getUrl();
        final HashMap<String,String> header =new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        final String body = ApiRequestManager.getInstance().createParam(
                "provider",      provider,
                "accessToken",   UserPreferences.getAccesstoken());

        RequestBridge.bridgeRequestV2(context,2,url, header, body, callback.setType(3011));
    }

    public static void changePassword(
            final Context context,
            final String encName,
            final String encOldPassword,
            final String encNewPassword,
            final ApiCallbacks.BaseCallback callback)
    {
        // The encrypted old and new passwords go as given, with the access token, tagged 3015.
        final String url = ApiEndpoint.ChangePassword.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        final String body = ApiRequestManager.getInstance().createParam(
                "encnm",           encName,
                "encoldPassword",   encOldPassword,
                "encnewPassword",   encNewPassword,
                "accessToken",     UserPreferences.getAccesstoken());
        RequestBridge.bridgeRequestV2(context,2,url,header,body, callback.setType(3015));
    }

    public static void updateProfile(
            final Context context,
            final String nickName,
            final String gender,
            final String birthDay,
            final ApiCallbacks.BaseCallback callback)
    {
        // Only the nickname is URL-encoded. An encoding failure sends an empty body, tagged 3013.
        final String url = ApiEndpoint.UpdateProfile.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());
        String body = "";
        try
        {
            body = ApiRequestManager.getInstance().createParam(
                    "nickname",        URLEncoder.encode(nickName,"UTF-8"),
                    "gender",          gender,
                    "birthday",        birthDay,
                    "accessToken",     UserPreferences.getAccesstoken());
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3013));
    }

    public static void changeMailSend(
            final Context context,
            final String mailSend,
            final ApiCallbacks.BaseCallback callback)
    {
        // Sends the mail flag and the access token, tagged 3014.
        final String url = ApiEndpoint.ChangeMailSend.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        final String body = ApiRequestManager.getInstance().createParam(
                "mailsend",        mailSend,
                "accessToken",     UserPreferences.getAccesstoken());
        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3014));
    }


    public static void simpleLoginBySns(
            final Context context,
            final String provider,
            final String snsToken,
            final String snsTokenSecret,
            final ApiCallbacks.BaseCallback callback)
    {
        // The same endpoint and body as checkSns; only the type, 3016, differs.
        final String url = ApiEndpoint.SimpleLoginBySns.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        final String body = ApiRequestManager.getInstance().createParam(
                "provider",        provider,
                "snsToken",        snsToken,
                "snsTokenSecret",  snsTokenSecret);
        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3016));
    }

    public static void resetPassword(
            final Context context,
            final String email,
            final ApiCallbacks.BaseCallback callback)
    {
        // A null header and only the email, tagged 3017.
        final String url = ApiEndpoint.ResetPassword.getUrl();
        final String body = ApiRequestManager.getInstance().createParam(
                        "email", email);

        RequestBridge.bridgeRequestV2(context,2,url,null,body,callback.setType(3017));
    }

    public static void authMail(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        // No rtoken header is sent. Only the access token goes in the body, tagged 3018.
        final String url = ApiEndpoint.AuthMail.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",UserPreferences.getAccesstoken());

        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3018));
    }

    public static void registMail(
            final  Context context,
            final String email,
            final ApiCallbacks.BaseCallback callback)
    {
        // Sends the access token and the email with the user agent and cheader only, tagged 3019.
        final String url = ApiEndpoint.RegistMail.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",     UserPreferences.getAccesstoken(),
                "email" ,          email);
        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3019));
    }

    public static void changeMail(
            final Context context,
            final String email,
            final ApiCallbacks.BaseCallback callback)
    {
        // Same shape as registMail on the ChangeMail endpoint, tagged 3020.
        final String url = ApiEndpoint.ChangeMail.getUrl();
        final HashMap<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession.getCheader(context));
        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",     UserPreferences.getAccesstoken(),
                "email" ,          email);

        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3020));
    }

    public static void generateNickname(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        // A null header and neoId from UserPreferences, tagged 3021. This overload is separate
        // from the earlier generateNickname, which uses the user header.
        final String url = ApiEndpoint.GenerateNickname.getUrl();
        final String body = ApiRequestManager.getInstance().createParam(
                        "neoId",           UserPreferences.getNeoId());
        RequestBridge.bridgeRequestV2(context,2,url,null,body,callback.setType(3021));
    }

    public static void getMenuList(
            final Context context,
            final ApiCallbacks.JsonArrayCallback callback)
    {
        // An empty header map and no parameters, tagged 293.
        final String url = ApiEndpoint.Menu.getUrl();
        final HashMap<String, String> params = new HashMap<String, String>();

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(293));
    }

    public static void getFooterList(
            final Context context,
            final ApiCallbacks.JsonArrayCallback callback)
    {
        // The two strings "footer" and "Mobile" are passed to LinkList.getUrl to build the URL.
        // The response is tagged 294.
        final String url = ApiEndpoint.LinkList.getUrl("footer", "Mobile");
        final HashMap<String, String> params = new HashMap<String, String>();

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(294));
    }

    /**
     * 공유하기용 SNS 링크 리스트
     */
    public static void getShareSnsList(
            final Context context,
            final ApiCallbacks.JsonArrayCallback callback)
    {
        // The same LinkList endpoint with "sns" in place of "footer", tagged 295.
        final String url = ApiEndpoint.LinkList.getUrl("sns", "Mobile");
        final HashMap<String, String> params = new HashMap<String, String>();

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(295));
    }

    /*
     *  서버에 API 콜을 요청하는 역할을 합니다.
     * 
     */

  

    /**
     * 구글 리스너에 의한 응답 요청
     * 
     * @param context {@link Context}
     * @param push_no 푸쉬 인덱스
     * @param checkType Y: 응답 성공, L: 로컬 응답 실패, T: 메시지 응답 실패
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void postPushResponse(Context context, int push_no, String checkType, ApiCallbacks.BaseCallback callback) {
        // A new empty header map is passed, and checkType is sent as given. The response is tagged
        // 296.
        final String url = ApiEndpoint.PushResponse.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("pushNo", Integer.toString(push_no), "checkType", checkType);
        RequestBridge.bridgeRequestV2(context, 1, url, new HashMap<String, String>(), params, callback.setType(296));
    }

    /**
     * 미션 현재 상태값 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void getMissionStatus(Context context, String comicoToken, String paycoId, ApiCallbacks.ObjectCallback callback) {
    	// Sends only the user header, tagged 297.
    	final String url = ApiEndpoint.MissionStatus.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(297));
    }
    
    /**
     * 새친구 대여권 수신가능 목록 조회
     * @param context
     * @param comicoToken
     * @param paycoId
     * @param callback
     */
    public static void getMissionRentalTicketStatus(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
    	// Sends only the user header, tagged 298.
    	final String url = ApiEndpoint.MissionRentalTicketStatus.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(298));
    }

    /**
     * 태그별 작품 조회
     * 
     * @param context
     * @param page 페이지 인덱스
     * @param sortMode 정렬 방법
     * @param level 성인 레벨
     * @param genreNoList 장르 인덱스 리스트 1,2,3,4,5...
     * @param kids 아동용 책자 해당 유무
     * @param tagYn 성인 태그 유무
     * @param tabYn 완결 탭 유무 (Y or N) default:""
     * @param ticketId 대여권 보유자일 경우 내려줄 ticketId
     * @param callback {@link ApiCallbacks.BaseCallback} 핸들러
     */
    public static void getTitleWithTag(Context context, int page, int sortMode, String level,
            String genreNoList, boolean kids, String tagYn, String tabYn, int ticketId, ApiCallbacks.BaseCallback callback) {
    	// adult takes tagYn and finished takes tabYn as given, so an empty tabYn sends an empty
    	// finished value.
    	final String url = ApiEndpoint.TitleWithTag.getUrl();
        final String params = ApiRequestManager.getInstance().createParam(
                "adult", tagYn,
                "level", level,
                "start", Integer.toString(page * 50 + 1),
                "count", Integer.toString(50),
                "sortMode", UserSession.getSortModeParameter(sortMode),
                "kids", kids ? "Y" : "N",
                "genreNoList", genreNoList,
                "version", Integer.toString(4),
                "finished", tabYn);
        // A positive ticketId appends "&" followed by createParam's output for ticketId to the
        // built string. Zero or a negative id sends params unchanged, tagged 525.
        RequestBridge.bridgeRequestV2(context, 2, url, null, (ticketId > 0) ? params.concat("&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketId))) : params, callback.setType(525));
    }
    
    /**
     * 태그별 작품 조회 - 성인 part
     *
     * @param context
     * @param page 페이지 인덱스
     * @param sortMode 정렬 방법
     * @param level 성인 레벨
     * @param genreNoList 장르 인덱스 리스트 1,2,3,4,5...
     * @param ticketId 대여권 보유자일 경우 내려줄 ticketId
     * @param callback {@link ApiCallbacks.BaseCallback} 핸들러
     */
    public static void getAdultTitleWithTag(Context context, int page, int sortMode, String level,
            String genreNoList, int ticketId, ApiCallbacks.BaseCallback callback) {
    	// adult is fixed to Y, kids to N and finished to empty. The ticketId rule matches
    	// getTitleWithTag, tagged 533.
    	final String url = ApiEndpoint.TitleWithTag.getUrl();
        final String params = ApiRequestManager.getInstance().createParam(
                "adult", "Y",
                "level", level,
                "finished", "",
                "start", Integer.toString(page * 50 + 1),
                "count", Integer.toString(50),
                "sortMode", UserSession.getSortModeParameter(sortMode),
                "kids", "N",
                "genreNoList", genreNoList,
                "version", Integer.toString(4));
        RequestBridge.bridgeRequestV2(context, 2, url, null, (ticketId > 0) ? params.concat("&" + ApiRequestManager.getInstance().createParam("ticketId", Integer.toString(ticketId))) : params, callback.setType(533));
    }

    /**
	 * 태그별 관련 작품 조회
	 * 
	 * @param context
	 *            {@link Context}
	 * @param count 작품 리스트 개수
	 * @param titleType 작품 타입
	 * @param exceptTitle_no 제외할 작품 인덱스
	 * @param genreNoList 장르 인덱스 리스트 1,2,3,4,5...
	 * @param kids 아동용 여부
	 * @param adult 성인 작품 조회용 여부
	 * @param callback {@link ApiCallbacks}
	 */
    public static void getRelativeTitleWithTag(Context context, int count, int titleType, int exceptTitle_no, String genreNoList, boolean kids, boolean adult, ApiCallbacks.BaseCallback callback) {
    	// Always starts at entry 1. The sort string comes from UserSession for mode 7,
    	// exceptTitle_no becomes exceptTitleId, and the level is derived from titleType.
    	final String url = ApiEndpoint.TitleWithTag.getUrl();
        final String params = ApiRequestManager.getInstance().createParam(
                "adult", adult ? "Y" : "N",
                "start", "1",
                "count", Integer.toString(count),
                "sortMode", UserSession.getSortModeParameter(7),
                "kids", kids ? "Y" : "N",
                "genreNoList", genreNoList,
                "exceptTitleId", Integer.toString(exceptTitle_no),
                "level", UserSession.getTagByTitleType(titleType),
                "version", Integer.toString(4),
                "finished", "");
        // Type 526 with no header.
        RequestBridge.bridgeRequestV2(context, 2, url, null, params, callback.setType(526));
    }

    /**
     * 사용자 커스텀 태그 리스트 요청
     * 
     * @param context {@link Context}
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void getUserTagList(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback) {
    	// Sends only the user header, tagged 527.
    	final String url = ApiEndpoint.GetUserTagList.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(527));
    }

    /**
     * 사용자 커스텀 태그 설정
     * 
     * @param context {@link Context}
     * @param tagGroupName 태그명
     * @param tagGroupNoList 태그 장르 리스트
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void setUserTagList(Context context, String comicoToken, String paycoId, String tagGroupName, ArrayList<Integer> tagGroupNoList, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.SetUserTagList.getUrl();
    	// Joins the tag group numbers with commas and no trailing comma, so [1, 4] gives "1,4". A
    	// null list sends an empty genreNoList.
    	final StringBuilder tag_builder = new StringBuilder();
    	if (tagGroupNoList != null) {
    		int size = tagGroupNoList.size();
    		for (int i = 0; i < size; i++) {
    			tag_builder.append(Integer.toString(tagGroupNoList.get(i)));
    			if (i < size - 1)
    				tag_builder.append(",");
    		}
    	}
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	String params = "";
        try {
            // Only the group name is URL-encoded. An encoding failure leaves params empty, and the
            // request is still sent with code 1, tagged 528.
            params = ApiRequestManager.getInstance().createParam("tagGroupName",
            		URLEncoder.encode(tagGroupName, "UTF-8"), "genreNoList", tag_builder.toString());
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(528));
    }

    /**
     * 태그 그룹명 변경
     * 
     * @param context {@link Context}
     * @param tagGroupNo 태그 그룹 번호
     * @param tagGroupName 태그 그룹명
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void changeTagGroupName(Context context, String comicoToken, String paycoId, int tagGroupNo, String tagGroupName, ApiCallbacks.BaseCallback callback) {
    	// The group number is sent as given and the name is encoded. The request uses code 6 and
    	// is tagged 530.
    	final String url = ApiEndpoint.ChangeTagGroupName.getUrl();
    	final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	String params = "";
        try {
            params = ApiRequestManager.getInstance().createParam("tagGroupNo",
                    Integer.toString(tagGroupNo), "tagGroupName", URLEncoder.encode(tagGroupName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        	e.printStackTrace();
        }
        RequestBridge.bridgeRequestV2(context, 6, url, headers, params, callback.setType(
                530));
    }

    /**
     * 태그 삭제
     * 
     * @param context {@link Context}
     * @param tagGroupNo 태그 그룹 번호
     * @param tagNo 태그 번호
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void deleteUserTag(Context context, String comicoToken, String paycoId, int tagGroupNo, int tagNo, ApiCallbacks.BaseCallback callback) {
        // Both numbers go into the URL, and the request uses code 3, tagged 531.
        final String url = ApiEndpoint.DeleteTag.getUrl(tagGroupNo, tagNo);
        final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 3, url, headers, "", callback.setType(531));
    }

    /**
     * 태그 그룹 삭제
     * 
     * @param context {@link Context}
     * @param tagGroupNoList 태그 번호 리스트
     * @param callback {@link ApiCallbacks.BaseCallback} 콜백
     */
    public static void deleteTagGroup(Context context, String comicoToken, String paycoId, ArrayList<Integer> tagGroupNoList, ApiCallbacks.BaseCallback callback) {
    	final String url = ApiEndpoint.DeleteTagGroup.getUrl();
        // Same comma joining as setUserTagList, sent as tagGroupNoList with code 3 and tagged 532.
        final StringBuilder tagListBuilder = new StringBuilder();
        if (tagGroupNoList != null) {
            int length = tagGroupNoList.size();
            for (int i = 0; i < length; i++) {
            	tagListBuilder.append(Integer.toString(tagGroupNoList.get(i)));
                if (i < length - 1)
                	tagListBuilder.append(",");
            }
        }
        final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", comicoToken);
    	headers.put("paycoId", paycoId);
    	final String params = ApiRequestManager.getInstance().createParam("tagGroupNoList", tagListBuilder.toString());
        RequestBridge.bridgeRequestV2(context, 3, url, headers, params, callback.setType(532));
    }

    /**
     * SNS ID Mapping List 조회
     * 
     * @param context {@link Context}
     * @param callback 콜백객체
     */
    public static void getSnsIdMappingList(Context context, ApiCallbacks.PagedObjectCallback callback) {
    	// The header holds only the token from UserSession.getToken, with no paycoId. The response
    	// is tagged 3024.
    	final String url = ApiEndpoint.SnsIdMappingList.getUrl();
        final HashMap<String,String> headers = new HashMap<String,String>();
    	headers.put("comicoToken", UserSession.getToken());
        RequestBridge.bridgeRequestV2(context, 2, url, headers, "", callback.setType(3024));
    }

    /**
     * SNS ID Mapping List 삭제
     * 
     * @param context {@link Context}
     * @param snsCode 해당 SNS Mapping 코드
     * @param callback 콜백객체
     */
    public static void deleteSnsIdMappingList(Context context, String snsCode,
            ApiCallbacks.BaseCallback callback) {
    	// Same URL as the list call with code 3 and snsCode, tagged 3025.
    	final String url = ApiEndpoint.SnsIdMappingList.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("snsCode", snsCode);
        final HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("comicoToken", UserSession.getToken());
        RequestBridge.bridgeRequestV2(context, 3, url, headers, params, callback.setType(3025));
    }

    /**
     * 모바일/SNS 맵핑 여부 및 무료 포인트 리스트
     * 
     * @param context {@link Context}
     * @param callback 콜백객체
     */
    public static void checkSnsMapping(Context context, ApiCallbacks.BaseCallback callback) {
        // Token-only header with code 6 and no parameters, tagged 3026.
        final String url = ApiEndpoint.CheckSnsMapping.getUrl();
        final HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("comicoToken", UserSession.getToken());
        final String params = "";
        RequestBridge.bridgeRequestV2(context, 6, url, headers, params, callback.setType(3026));
    }

    /**
     * 나의 친구들이 보고 있는 작품 조회
     * 
     * @param context {@link Context}
     * @param item 조회할 아이템
     * @param isForced 개수(50) 지정 여부
     * @param callback 콜백객체
     */
    public static void getKoostRecommandData(Context context, String item, boolean isForced, ApiCallbacks.PagedObjectCallback callback) {
    	// The URL comes from RecommendUrl rather than ApiEndpoint, and the id from
    	// AppConfig.getKoostId. isForced adds count 50.
    	final String url = RecommendUrl.RECOMMAND.getUrl();
    	final String params = isForced ? ApiRequestManager.getInstance().createParam("id", AppConfig.getKoostId(), "count", "50", "item", item) : ApiRequestManager.getInstance().createParam("id", AppConfig.getKoostId(), "item", item);
    	// A null header with type 2901.
    	RequestBridge.bridgeRequestV2(context, 2, url, null, params, callback.setType(2901));
    }

    /**
     * AD : 영상시청에 필요한 access key 를 발급 받는다 (단일 대여권)
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param titleNo 작품 인덱스
     * @param chapterNo 회차 인덱스
     * @param callback 콜백
     */
    public static void adGetAccessKeyForOnetimeTicket(Context context, String comicoToken, String paycoId, int titleNo, int chapterNo, ApiCallbacks.PagedObjectCallback callback) {
        // Every ad call below shares type 181, so a handler for 181 must know which step it asked
        // for.
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String url = ApiEndpoint.AdGetAccessKeyForOnetimeTicket.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("titleId", Integer.toString(titleNo), "chapterId", Integer.toString(chapterNo));
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청 시작 (단일 대여권)
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param titleNo 작품 인덱스
     * @param chapterNo 회차 인덱스
     * @param callback 콜백
     */
    public static void adStartForOnetimeTicket(Context context, String comicoToken, String paycoId, String accessKey, int titleNo, int chapterNo, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String url = ApiEndpoint.AdStartForOnetimeTicket.getUrl();
        // subPlatform is F when AppConfig.isAdultFeature() is true and N otherwise. deviceType is
        // fixed to A and the company field is a fixed string.
        final String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "titleId", Integer.toString(titleNo), "chapterId", Integer.toString(chapterNo), "deviceType", "A", "subPlatform", AppConfig.isAdultFeature() ? "F" : "N", "company", "admob");
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청 완료 (단일 대여권)
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param playTime 총 플레이타임
     * @param callback 콜백
     */
    public static void adFinishForOnetimeTicket(Context context, String comicoToken, String paycoId, String accessKey, int playTime, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        // Finishes the one-time ticket flow with the access key from the earlier steps and the
        // total play time.
        final String url = ApiEndpoint.AdFinishForOnetimeTicket.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "playTime", Integer.toString(playTime));
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청을 통한 무료포인트 지급을 위해 access key 를 발급 받는다
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param callback 콜백
     */
    public static void adGetAccessKeyForPoints(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        // An empty parameter string with code 1 and type 181.
        final String url = ApiEndpoint.AdGetAccessKeyForPoints.getUrl();
        final String params = "";
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청을 통한 무료포인트 지급을 위한 영상시청 시작
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param callback 콜백
     */
    public static void adStartForPoints(Context context, String comicoToken, String paycoId, String accessKey, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        final String subPlatform = AppConfig.isAdultFeature() ? "F" : "N";
        final String url = ApiEndpoint.AdStartForPoints.getUrl();
        // Sends only accessKey and the fixed company string.
        String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "company", "admob");
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * AD : 영상시청을 통한 무료 포인트 지급 완료
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param accessKey 접근 키
     * @param playTime 총 플레이타임
     * @param callback 콜백
     */
    public static void adFinishForPoints(Context context, String comicoToken, String paycoId, String accessKey, int playTime, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        // Sends the access key and the play time, matching the one-time ticket finish step on its
        // own endpoint.
        final String url = ApiEndpoint.AdFinishForPoints.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("accessKey", accessKey, "playTime", Integer.toString(playTime));
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(181));
    }

    /**
     * 이미지 url 를 다운로드하여 파일 Uri 로 콜백처리
     *
     * @param originalUrl 원본 이미지
     * @param listener 리스너
     */
    public static void downloadImageUrl(final String originalUrl, final ApiCallbacks.DownloadListener listener) {
        // The directory comes from ApiRequestManager.downLoadFileSavePath(2) and is not created
        // here. If it is missing, createTempFile throws IOException, which reaches the listener's
        // onFailure.
        final File downloadDir = new File(ApiRequestManager.getInstance().downLoadFileSavePath(2));
        try {
            final File downloadTempFile = File.createTempFile("temp", ".tmp", downloadDir);
            // The pattern ".*" lets BinaryHttpResponseHandler accept any content type, so the
            // handler does not reject the response by its type.
            final String[] allowedTypes = new String[] { ".*" };
            ApiRequestManager.getInstance().asyncHttpFileDownLoadMethod(originalUrl, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    FileChannel channel = null;
                    try {
                        // The whole response body is held in binaryData and written in one call
                        // through the file channel.
                        channel = new FileOutputStream(downloadTempFile).getChannel();
                        channel.write(ByteBuffer.wrap(binaryData));
                        // Every download is renamed to the same fixed name, downloadImage.jpg, in
                        // the same directory, and the listener receives a Uri for that renamed
                        // path.
                        File renamedFile = new File(downloadDir.getAbsolutePath(), "downloadImage.jpg");
                        downloadTempFile.renameTo(renamedFile);
                        if (listener != null) listener.onComplete(Uri.fromFile(renamedFile));
                    } catch (IOException e) {
                        if (listener != null) listener.onFailure(e.toString());
                        e.printStackTrace();
                    } finally {
                        try {
                            channel.close(); // 안전한 close
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    // HTTP failures are reported with the Throwable's toString, the same string
                    // form used for IOException.
                    if (listener != null) listener.onFailure(error.toString());
                    error.printStackTrace();
                }
            });
        } catch (IOException e) {
            if (listener != null) listener.onFailure(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 자막 srt url 를 다운로드하여 파일 Uri 로 콜백처리
     *
     * @param context {@link Context}
     * @param srtUrl srt 자막 파일
     * @param listener 리스너
     */
    public static void downloadSubtitleUrl(final Context context, String srtUrl, final ApiCallbacks.DownloadListener listener) {
        // The cache subdirectory comico is created with mkdir when missing. Only one level is
        // made, which is enough because the cache directory itself comes from the context.
        final File downloadDir = new File(context.getCacheDir() + File.separator + "comico");
        if (!downloadDir.exists()) downloadDir.mkdir();
        try {
            final File downloadTempFile = File.createTempFile("temp", ".tmp", downloadDir);
            final String[] allowedTypes = new String[] { ".*" };
            ApiRequestManager.getInstance().asyncHttpFileDownLoadMethod(srtUrl, new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    FileChannel channel = null;
                    try {
                        channel = new FileOutputStream(downloadTempFile).getChannel();
                        channel.write(ByteBuffer.wrap(binaryData));
                        File subtitleFile = new File(downloadDir.getAbsolutePath(), "subtitle.srt");
                        // SubtitleConverter reads the temporary file and writes subtitle.srt. The
                        // listener gets the converted file's Uri, not the raw download.
                        SubtitleConverter.convert(downloadTempFile.toString(), subtitleFile.toString());
                        if (listener != null) listener.onComplete(Uri.fromFile(subtitleFile));
                    } catch (IOException e) {
                        if (listener != null) listener.onFailure(e.toString());
                        e.printStackTrace();
                    } finally {
                        try {
                            channel.close(); // 안전한 close
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    // Any HTTP failure skips the conversion and is reported to the listener.
                    if (listener != null) listener.onFailure(error.toString());
                    error.printStackTrace();
                }
            });
        } catch (IOException e) {
            if (listener != null) listener.onFailure(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * epub 파일 url 를 다운로드하여 파일 Uri 로 콜백처리
     *
     * @param context {@link Context}
     * @param epubUrl epub url
     * @param listener 리스너
     */
    public static void downloadEPubUrl(Context context, String epubUrl, final ApiCallbacks.DownloadListener listener) {
        // Uses the same comico cache subdirectory as the subtitle download.
        final File downloadDir = new File(context.getCacheDir() + File.separator + "comico");
        if (!downloadDir.exists()) downloadDir.mkdir();

        final ComicoModel currentModel = ((ComicoApplication) context.getApplicationContext()).getModel();
        if (currentModel != null) {
            currentModel.getDeviceUUID();
        }

        // epub 파일이 저장될 파일
        File downloadTargetZipFile = new File(downloadDir, "comico" + ".epub");
        try {
            File downloadTempFile = File.createTempFile("temp", ".tmp", downloadDir);

            // createTempFile has already created the file, so it is deleted and then created again
            // after its parent directories are made.
            if (downloadTempFile.exists()) downloadTempFile.delete();

            File parentFile = downloadTempFile.getParentFile();
            parentFile.mkdirs();
            downloadTempFile.createNewFile();

            final String[] allowedTypes = new String[] { ".*" };
            // A separate AsyncHttpClient is built for this call so that it can carry a comico
            // certification header from ApiRequestManager.getCertificationV2. The false, 80 and
            // 443 values go to the library constructor with the HTTP and HTTPS ports.
            final AsyncHttpClient mClient = new AsyncHttpClient(false, 80, 443);
            mClient.addHeader("comico", ApiRequestManager.getInstance().getCertificationV2(context));
            // Up to two retries with a 1000 ms pause, a 5000 ms connect timeout, and a new cached
            // thread pool for this client.
            mClient.setMaxRetriesAndTimeout(2, 1000);
            mClient.setConnectTimeout(5000);
            mClient.setThreadPool(Executors.newCachedThreadPool());
            mClient.setUserAgent(System.getProperty("http.agent"));
            // URL encoding is turned off, so epubUrl must already be a valid encoded URL when it
            // is passed in.
            mClient.setURLEncodingEnabled(false);
            mClient.get(epubUrl.toString(), new BinaryHttpResponseHandler(allowedTypes) {
                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    // Progress is forwarded with the first two listener arguments fixed at 0 and
                    // the library's byte counts after them.
                    if (listener != null) listener.onProgress(0, 0, bytesWritten, totalSize);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                    FileChannel channel = null;
                    try {
                        channel = new FileOutputStream(downloadTempFile).getChannel();
                        channel.write(ByteBuffer.wrap(binaryData));

                        // comico.epub 파일로 저장
                        downloadTempFile.renameTo(downloadTargetZipFile);

                        // The listener receives the Uri of comico.epub, the name the temporary
                        // file was renamed to.
                        if (listener != null) listener.onComplete(Uri.fromFile(downloadTargetZipFile));
                    } catch (IOException e) {
                        if (listener != null) listener.onFailure(e.toString());
                        e.printStackTrace();
                    } finally {
                        try {
                            channel.close(); // 안전한 close
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                    if (listener != null) listener.onFailure(error.toString());
                    error.printStackTrace();
                }
            });
        } catch (IOException e) {
            // An IOException here is reported to the listener and printed.
            if (listener != null) listener.onFailure(e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 19세 콘텐츠 사용여부 변경 처리
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param adultContentsUseYn 변경값 (Y/N)
     * @param callback 콜백처리
     */
    public static void updateAdultContentsUse(Context context, String comicoToken, String paycoId, boolean adultContentsUseYn, ApiCallbacks.PagedObjectCallback callback) {
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);

        // The boolean is sent as Y or N under adultContentsUseYn, with code 1 and tagged 182.
        final String url = ApiEndpoint.AdultContentsUse.getUrl();
        final String params = ApiRequestManager.getInstance().createParam("adultContentsUseYn", adultContentsUseYn ? "Y" : "N");
        RequestBridge.bridgeRequestV2(context, 1, url, headers, params, callback.setType(182));
    }

    /**
     * 포인트 미션 조회
     *
     * @param context {@link Context}
     * @param comicoToken 인증토큰
     * @param paycoId 계정 정보
     * @param callback 콜백처리
     */
    public static void getPointMissonList(Context context, String comicoToken, String paycoId, ApiCallbacks.PagedObjectCallback callback) {
        final String url = ApiEndpoint.PointMissonList.getUrl();
        final HashMap<String, String> headers = new HashMap<>();
        headers.put("comicoToken", comicoToken);
        headers.put("paycoId", paycoId);
        // A null parameter string with the user header, tagged 3027.
        RequestBridge.bridgeRequestV2(context, 2, url, headers, null, callback.setType(3027));
    }

    /**
     * 통합 서비스 정보 조회
     *
     * @param context {@link Context}
     * @param callback 콜백객체
     */
    public static void checkIntergrationService(Context context, ApiCallbacks.PagedObjectCallback callback) {
        final String url = ApiEndpoint.IntergrationService.getUrl();
        // No header and an empty parameter string, tagged 3028.
        RequestBridge.bridgeRequestV2(context, 2, url, null, "", callback.setType(3028));
    }
}
