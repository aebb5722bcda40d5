package com.pridalio.comico.api;

import android.content.Context;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ScreenCodes;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession2;
import java.util.HashMap;

/**
 * Static builders for list, event and recommend requests. Each one builds its query through
 * ApiRequestManager.createParam as alternating name and value arguments. It then tags the callback
 * with a numeric code via setType and sends through RequestBridge.bridgeRequestV2 with mode 2. No
 * method returns anything; results come back only through the callback.
 */
public class ApiRequests {

    /**
     * Requests the package list for one title level. Both the level tag and the request code come
     * from titleType.
     */
    public static void getPackageList(Context context, String comicoToken, String paycoId, int titleType, ApiCallbacks.BaseCallback callback) {
        // HashMap accepts null values, so a null token or paycoId is stored as given.
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String packageUrl = null;
        String paramStr = "";
        int requestCodeType = 0;

        packageUrl = ServiceUrls.ApiEndpoint.PackageList.getUrl();
        // Only title types 0 to 4 are mapped. Any other value leaves paramStr empty and
        // requestCodeType 0, and the request still goes out with no level or version.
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
        // The request is sent only when the endpoint yields a URL. Otherwise nothing is sent and
        // the callback is never handed on.
        if(packageUrl != null){
            RequestBridge.bridgeRequestV2(context, 2, packageUrl, headersMap, paramStr, callback.setType(requestCodeType));
        }
    }

    /**
     * The adult package list takes no title type and always uses request code 609.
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
     * The kids package list takes no title type and always uses request code 630.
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
     * Requests one page of purchased titles. Every title type shares request code 206.
     */
    public static void getPurchasedList(Context context, String comicoToken, String paycoId, int titleType, int page, boolean isFree, boolean isKid, boolean isAdult, ApiCallbacks.PagedObjectCallback callback) {
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String params = null;
        // Title types 0 to 4 map to TLEV01, TLEV04, TLEV05, TLEV06 and TLEV07 in that order, and
        // type 5 sends no level. Any other value leaves params null, and the request is still sent
        // with it.
        switch(titleType){
            case 0:
                // Paging is one-based in blocks of 50. Page 0 asks for items 1 to 50 and page 2
                // for items 101 to 150. The adultOnly value comes from isFree, and every request
                // carries version 4 and sort by time.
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
                // Type 5 is the only case without a level parameter. The kids flag comes before
                // version here, while the other cases send it last.
                params = ApiRequestManager.getInstance().createParam("start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "adult", (isAdult) ? "Y": "N", "adultOnly", (isFree) ? "Y" : "N", "kids", (isKid) ? "Y" : "N", "version", Integer.toString(4), "sort", "time");
                break;
        }

        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.PurchasedList.getUrl(), headersMap,
            params, callback.setType(206));
    }

    /**
     * Requests purchase counts with no paging, under request code 108.
     */
    public static void getPurchasedCount(Context context, String comicoToken, String paycoId, boolean isFree, boolean isForKids, ApiCallbacks.PagedObjectCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String params;
        // The adult flag comes from the build-wide AppConstants.USE_ADULT_FEATURE, not from an
        // argument. The adultOnly flag comes from isFree and kids from isForKids.
        params = ApiRequestManager.getInstance().createParam("adult", (AppConstants.USE_ADULT_FEATURE) ? "Y" : "N", "adultOnly", (isFree) ? "Y" : "N",
                "version", Integer.toString(4), "kids", (isForKids) ? "Y" : "N");

        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.PurchasedCount.getUrl(), headersMap, params,
            callback.setType(108));
    }

    /**
     * Requests one page of a genre's titles with adult fixed to N.
     */
    public static void getGenreTitleList(Context context, int titleType, String searchTag, int genreId, int page, int sortMode, boolean isKids, ApiCallbacks.PagedObjectCallback callback){
        String paramStr = "";
        String requestUrl = ServiceUrls.ApiEndpoint.GenreTitleList.getUrl(genreId);
        int requestType = 0;

        // This uses the same level mapping as the package list, but each type has its own request
        // code. An unmapped titleType leaves paramStr empty and requestType 0. The guard below
        // tests requestUrl, not titleType, so such a request is still sent.
        switch (titleType){
            case 0:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV01",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession2.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 82;
                break;
            case 1:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV04",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession2.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 83;
                break;
            case 2:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV05",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession2.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 84;
                break;
            case 3:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV06",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession2.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 264;
                break;
            case 4:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV07",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "sortMode",
                        UserSession2.getSortModeParameter(sortMode), "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestType = 232;
                break;
            default:
                break;
        }
        if(requestUrl != null){
            // No headers are passed to this endpoint, so neither token nor paycoId goes with it.
            RequestBridge.bridgeRequestV2(context, 2, requestUrl, null, paramStr, callback.setType(requestType));
        }
    }

    /**
     * Requests recommended titles for a fixed-charge title under code 707, with the same URL
     * builder as the fixed-charge genre list.
     */
    public static void getFixedChargeRecommendGenreTitleList(Context context, int titleType, String searchTag, int titleId, boolean isAdult, int sortMode, ApiCallbacks.PagedObjectCallback callback){
        String paramStr = "";
        String requestUrl = ServiceUrls.ApiEndpoint.FixedChargeGenreTitleList.getUrl(titleType, titleId);
        int requestType;
        requestType = 707;

        // This always asks for the first block of 50 (start 1) and only unfinished titles, since
        // there is no page argument.
        paramStr = ApiRequestManager.getInstance().createParam("adult", (isAdult) ? "Y" : "N",
                "start", Integer.toString(1), "count", Integer.toString(50), "categoryGroupCode", searchTag, "finished", "N",
                "sortMode", UserSession2.getSortModeParameter(sortMode), "version", Integer.toString(4));

        RequestBridge.bridgeRequestV2(context, 2, requestUrl, null, paramStr, callback.setType(requestType));
    }

    /**
     * Requests one page of a fixed-charge genre list under code 700.
     */
    public static void getFixedChargeGenreTitleList(Context context, int titleType, String searchTag, int titleId, int page, boolean isEnd, int sortMode, boolean isAdult, ApiCallbacks.PagedObjectCallback callback){
        String paramStr = "";
        String requestUrl = ServiceUrls.ApiEndpoint.FixedChargeGenreTitleList.getUrl(titleType, titleId);
        int requestType;
        requestType = 700;

        // Paging matches the other lists, so page 1 starts at item 51. The finished flag follows
        // isEnd.
        paramStr = ApiRequestManager.getInstance().createParam("adult", (isAdult) ? "Y" : "N",
                "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "finished", (isEnd) ? "Y" : "N",
                "sortMode", UserSession2.getSortModeParameter(sortMode), "version", Integer.toString(4),
                "categoryGroupCode", searchTag);

        RequestBridge.bridgeRequestV2(context, 2, requestUrl, null, paramStr, callback.setType(requestType));
    }

    public static void getAdultGenreTitleList(Context context, String comicoToken, String paycoId, int titleType, String searchTag, int genreId, int sortMode, int page, boolean isKids, ApiCallbacks.PagedObjectCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String requestUrl = null;
        String paramStr = "";
        int requestCodeType = 0;

        requestUrl = ServiceUrls.ApiEndpoint.GenreTitleList.getUrl(genreId);
        // This is the adult variant, so adult is always Y and the token headers are sent. Type 5
        // drops the level. An unmapped type sends empty parameters under code 0.
        switch (titleType){
            case 0:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV01",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 610;
                break;
            case 1:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV04",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 611;
                break;
            case 2:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV05",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 612;
                break;
            case 3:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV06",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 272;
                break;
            case 4:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "level", "TLEV07",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", (isKids) ? "Y" : "N");
                requestCodeType = 233;
                break;
            case 5:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "Y", "start", Integer.toString((page * 50) + 1),
                        "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode), "categoryGroupCode", searchTag,
                        "version", Integer.toString(4), "kids", (isKids) ? "Y" : "N");
                requestCodeType = 615;
                break;
        }
        if(requestUrl != null){
            RequestBridge.bridgeRequestV2(context, 2, requestUrl, headersMap, paramStr, callback.setType(requestCodeType));
        }
    }

    public static void getKidsGenreTitleList(Context context, String comicoToken, String paycoId, int titleType, String searchTag, int genreId, int sortMode, int page, ApiCallbacks.PagedObjectCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String requestUrl = null;
        String paramStr = "";

        requestUrl = ServiceUrls.ApiEndpoint.GenreTitleList.getUrl(genreId);
        // This is the kids variant, so kids is always Y and adult always N for every title type.
        // Type 5 drops the level. An unmapped type sends empty parameters, still under code 644.
        switch (titleType){
            case 0:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV01",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 1:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV04",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 2:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV05",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 3:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV06",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 4:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "level", "TLEV07",
                        "start", Integer.toString((page * 50) + 1), "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "categoryGroupCode", searchTag, "version", Integer.toString(4),
                        "kids", "Y");
                break;
            case 5:
                paramStr = ApiRequestManager.getInstance().createParam("adult", "N", "start", Integer.toString((page * 50) + 1),
                        "count", Integer.toString(50), "sortMode", UserSession2.getSortModeParameter(sortMode), "categoryGroupCode", searchTag,
                        "version", Integer.toString(4), "kids", "Y");
                break;
        }
        if(requestUrl != null){
            // every title type shares the same kids request type
            RequestBridge.bridgeRequestV2(context, 2, requestUrl, headersMap, paramStr, callback.setType(644));
        }
    }

    public static void getEventList(Context context, String comicoToken, String paycoId, String screenCode, int givenTitleId, ApiCallbacks.PageIdCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        // All event list variants use callback type 54, so the code alone does not tell them
        // apart.
        int eventCallbackType = 54;
        String paramStr;
        // titleId is sent only for a positive id. With 0 or a negative value the page is requested
        // without it.
        if(givenTitleId > 0){
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode, "titleId", Integer.toString(givenTitleId));
        } else {
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode);
        }

        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.EventPageList.getUrl(), headersMap, paramStr,
            callback.setType(eventCallbackType));
    }

    public static void getAdultEventList(Context context, String comicoToken, String paycoId, String screenCode, int givenTitleId, ApiCallbacks.PageIdCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        int eventCallbackType = 54;
        String paramStr;
        // This matches getEventList, except that adult is always Y.
        if(givenTitleId > 0){
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode, "titleId", Integer.toString(givenTitleId), "adult", "Y");
        } else {
            paramStr = ApiRequestManager.getInstance().createParam("pageId", screenCode, "adult", "Y");
        }

        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.EventPageList.getUrl(), headersMap, paramStr,
            callback.setType(eventCallbackType));
    }

    public static void getFixedChargeEventList(Context context, String comicoToken, String paycoId, String screenType, int givenTitleId, ApiCallbacks.PageIdCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        int eventCallbackType = 54;
        String paramStr = "";
        // When screenType is FIXED_CHARGE_ITEM, givenTitleId is sent as ticketId and adult is
        // fixed to Y. Any other screen ignores givenTitleId and takes adult from
        // USE_ADULT_FEATURE. Both branches send titleId 0.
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
     * Requests the home screen events under code 53 with no title id.
     */
    public static void getMainHomeEventList(Context context, String comicoToken, String paycoId, ApiCallbacks.BaseCallback callback){
        // When AppConfig.useSubHomeAsMain() holds, events are requested for the webtoon home
        // screen code instead of the main home code.
        String pageId = AppConfig.useSubHomeAsMain() ? ScreenCodes.WEBTOON_HOME : ScreenCodes.MAIN_HOME;
        String paramStr = ApiRequestManager.getInstance().createParam("pageId", pageId, "adult", (AppConstants.USE_ADULT_FEATURE) ? "Y" : "N");
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.EventPageList.getUrl(), headersMap, paramStr,
            callback.setType(53));
    }

    public static void getMainHomeRecommendList(Context context, String comicoToken, String paycoId, boolean isAdult, ApiCallbacks.BaseCallback callback){
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        String paramStr = ApiRequestManager.getInstance().createParam("version", Integer.toString(4), "version", Integer.toString(4));
        // isAdult only chooses the endpoint. The parameters and the request code 213 are the same
        // for both.
        RequestBridge.bridgeRequestV2(context, 2,
            (isAdult) ? ServiceUrls.ApiEndpoint.MainHomeAdultRecommendList.getUrl() : ServiceUrls.ApiEndpoint.MainHomeRecommendList.getUrl(),
            headersMap, paramStr, callback.setType(213));
    }

    public static void getRecommendList(Context context, String comicoToken, String paycoId, int titleType, String screenCode, boolean isInResults, boolean isAdult, ApiCallbacks.ObjectCallback callback){
        String levelTag = UserSession2.getTagByTitleType(titleType);
        String paramStr = null;
        // pageId is added only when a screen code is given. The level tag always comes from the
        // title type through UserSession2.
        if(screenCode == null) {
            paramStr = ApiRequestManager.getInstance().createParam("level", levelTag, "version", Integer.toString(4), "adult", (isAdult) ? "Y" : "N");
        } else {
            paramStr = ApiRequestManager.getInstance().createParam("level", levelTag, "version", Integer.toString(4), "adult", (isAdult) ? "Y" : "N", "pageId", screenCode);
        }

        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);

        int callbackType = 0;
        // Each mapped title type has two codes, one for isInResults and one for the other case.
        // Type 6 and any value outside 0 to 5 and 7 leave the code at 0, and the request is still
        // sent.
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

        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.RecommendList.getUrl(), headersMap, paramStr,
            callback.setType(callbackType));
    }

    public static void getRecommendTitleList(Context context, String comicoToken, String paycoId, int titleId, boolean isAdult, ApiCallbacks.ObjectCallback callback){
        String paramStr = ApiRequestManager.getInstance().createParam("version", Integer.toString(4), "adult", (isAdult) ? "Y" : "N");
        HashMap<String, String> headersMap = new HashMap<>();
        headersMap.put("comicoToken", comicoToken);
        headersMap.put("paycoId", paycoId);
        // titleId goes to the URL builder, not into the query parameters.
        RequestBridge.bridgeRequestV2(context, 2, ServiceUrls.ApiEndpoint.RecommendTitleList.getUrl(titleId), headersMap, paramStr,
            callback.setType(224));
    }

}
