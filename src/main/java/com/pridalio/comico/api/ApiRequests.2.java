package com.pridalio.comico.api;

import android.content.Context;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.UserSession2;
import java.util.HashMap;

/**
 * Builds the query and header maps for the favorites, history, update and new-title calls, then
 * hands each request to RequestBridge.bridgeRequestV2. Every call sends comicoToken and paycoId as
 * headers. Every read passes method code 2, and each request sets its own callback type code.
 */
public class ApiRequests {

    // favorites
    public static void getFavoriteList(final Context context, final String comicoToken,
                                       final String paycoId, final int permission, final int page,
                                       final boolean isNeedAdultCert, final boolean isKidsEnable, final boolean isCertKids,
                                       final PagedObjectCallback callback) {

        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // permission 0..4 select the TLEV grade, 5 sends no level filter
        final String paramString;
        switch (permission) {
            case 0:
                // Paging is 1-based with 50 items per page: page 0 sends start 1, and page 2 sends
                // start 101. page must be 0 or more. Above 42,949,672, page * 50 overflows int and
                // start turns negative. Permission 0 maps to TLEV01 and 1..4 map to
                // TLEV04..TLEV07, so TLEV02 and TLEV03 are never sent.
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
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "version", Integer.toString(4),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            // Any permission outside 0..5 still sends the request, but with a null param string.
            default:
                paramString = null;
                break;
        }

        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.FavoriteList.getUrl(), headerMap, paramString,
                callback.setType(104));
    }

    public static void getFavoriteCount(final Context context, final String comicoToken,
                                        final String paycoId, final boolean isNeedAdultCert, final boolean isKidsEnable,
                                        final PagedObjectCallback callback) {
        // Count request: no paging and no level filter, so the total covers every grade.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // "adult" follows the app-wide AppConstants.USE_ADULT_FEATURE, while getFavoriteList takes
        // it from isCertKids. A list and its count can therefore send different "adult" values.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "adultOnly", isNeedAdultCert ? "Y" : "N",
                "version", Integer.toString(4),
                "kids", isKidsEnable ? "Y" : "N");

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
        // Same 50-per-page paging and permission-to-level mapping as getFavoriteList, with
        // "ticketOnly" added from isChargeOnly.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // permission 0..4 select the TLEV grade, 5 sends no level filter
        final String paramString;
        switch (permission) {
            case 0:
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
                // Any permission outside 0..5 still sends the request with a null param string.
                paramString = null;
                break;
        }

        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.HistoryList.getUrl(), headerMap, paramString,
                callback.setType(205));
    }

    public static void getHistoryListCount(final Context context, final String comicoToken,
                                           final String paycoId, final boolean isNeedAdultCert,
                                           final boolean isChargeOnly, final boolean isKidsEnable,
                                           final PagedObjectCallback callback) {
        // Count for the history list. It takes isChargeOnly so the total matches a
        // ticketOnly-filtered list.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // No "version" is sent for this count, unlike every other list and count request in this
        // class.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "adultOnly", isNeedAdultCert ? "Y" : "N",
                "ticketOnly", isChargeOnly ? "Y" : "N",
                "kids", isKidsEnable ? "Y" : "N");

        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.HistoryListCount.getUrl(), headerMap, paramString,
                callback.setType(136));
    }

    public static void deleteHistory(final Context context, final String comicoToken,
                                     final String paycoId, final int titleId, final BaseCallback callback) {
        // Removes the history entry for one title.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // titleId is sent as given; nothing here rejects 0 or negative ids.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "titleId", Integer.toString(titleId));

        // Method code 3 here, while every read in this class passes 2.
        RequestBridge.bridgeRequestV2(context, 3,
                ServiceUrls.ApiEndpoint.DeleteHistory.getUrl(), headerMap, paramString,
                callback.setType(218));
    }

    // update list
    public static void getUpdateList(final Context context, final String comicoToken,
                                     final String paycoId, final int permission, final int page,
                                     final boolean isNeedAdultCert, final boolean isKidsEnable, final boolean isCertKids,
                                     final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.UpdateList.getUrl();
        // Same paging and permission-to-level mapping as getFavoriteList.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // permission 0..4 select the TLEV grade, 5 sends no level filter
        final String paramString;
        switch (permission) {
            case 0:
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
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", isCertKids ? "Y" : "N",
                        "adultOnly", isNeedAdultCert ? "Y" : "N",
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            default:
                // Any permission outside 0..5 still sends the request with a null param string.
                paramString = null;
                break;
        }

        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString,
                callback.setType(223));
    }

    public static void getUpdateListCount(final Context context, final String comicoToken,
                                          final String paycoId, final boolean isNeedAdultCert,
                                          final boolean isKidsEnable,
                                          final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.UpdateListCount.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // Like the favorite count, "adult" follows the app-wide flag rather than a caller
        // argument, and no level or paging is sent.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "adult", AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "adultOnly", isNeedAdultCert ? "Y" : "N",
                "version", Integer.toString(4),
                "kids", isKidsEnable ? "Y" : "N");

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
        final String paramString;
        // Stays 0 only when the default branch is taken.
        int responseType = 0;
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        final String url = ServiceUrls.ApiEndpoint.NewTitleList.getUrl();
        // each permission grade has its own response type
        switch (permission) {
            case 0:
                // Same 50-per-page paging as the other lists. The sort mode is sent as the string
                // UserSession2.getSortModeParameter gives for sortMode.
                paramString = ApiRequestManager.getInstance().createParam(
                        "adult", "N",
                        "level", "TLEV01",
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                // The response type changes with the grade (250, 251, 252, 260, 230), so the
                // callback can tell which grade a page belongs to. The codes are not in sequence
                // and cannot be computed from permission; a new grade needs its own entry.
                responseType = 250;
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "adult", "N",
                        "level", "TLEV04",
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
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
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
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
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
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
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                responseType = 230;
                break;
            // Permission 5 has no case here, unlike the other list methods. It falls with any
            // other value into this branch: an empty param string with response type 0, and the
            // request is still sent.
            default:
                paramString = "";
                break;
        }

        // Only this method checks the URL. When it is null, no request is made and the callback is
        // not called from here, so the caller gets no response of any kind.
        if (url != null) {
            RequestBridge.bridgeRequestV2(context, 2,
                    url, headerMap, paramString, callback.setType(responseType));
        }
    }

    public static void getAdultNewTitleForPage(final Context context, final String comicoToken,
                                               final String paycoId, final PagedObjectCallback callback) {
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // Always the first 10 titles (start 1, count 10); this method has no page argument.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "start", Integer.toString(1),
                "count", Integer.toString(10),
                "version", Integer.toString(4));

        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.AdultNewTitleList.getUrl(), headerMap,
                paramString, callback.setType(253));
    }

    public static void getAdultNewTitleCount(final Context context, final String comicoToken,
                                             final String paycoId, final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.AdultNewTitleCount.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // Sends version "1", while the list requests send 4.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "version", "1");

        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString, callback.setType(256));
    }

    public static void getKidsNewTitleForPage(final Context context, final String comicoToken,
                                              final String paycoId, final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.KidsNewTitleList.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // Always the first 10 titles (start 1, count 10), the same window as
        // getAdultNewTitleForPage.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "start", Integer.toString(1),
                "count", Integer.toString(10),
                "version", Integer.toString(4));

        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString, callback.setType(648));
    }

    public static void getKidsNewTitleCount(final Context context, final String comicoToken,
                                            final String paycoId, final PagedObjectCallback callback) {
        final String url = ServiceUrls.ApiEndpoint.KidsNewTitleCount.getUrl();
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);

        // Sends version "1", as getAdultNewTitleCount does, while the list requests send 4.
        final String paramString = ApiRequestManager.getInstance().createParam(
                "version", "1");

        RequestBridge.bridgeRequestV2(context, 2,
                url, headerMap, paramString, callback.setType(636));
    }

    public static void getAdultNewTitleList(final Context context, final String comicoToken,
                                            final String paycoId, final int permission, final int page,
                                            final int sortMode, final boolean isKidsEnable,
                                            final BaseCallback callback) {
        // permission 0..4 select the TLEV grade, 5 sends an empty level
        final String paramString;
        switch (permission) {
            case 0:
                // Permission 0 maps to TLEV01 and 1..4 map to TLEV04..TLEV07. Paging is 1-based,
                // 50 per page: page 1 sends start 51.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV01",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV04",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV05",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV06",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "TLEV07",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            case 5:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "Y",
                        "level", "",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", isKidsEnable ? "Y" : "N");
                break;
            default:
                // Any permission outside 0..5 still sends the request, with a null param string.
                paramString = null;
                break;
        }

        // Headers are built after the params here; the order does not matter because neither
        // depends on the other.
        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);
        // Uses the same NewTitleList endpoint as getNewTitleList. Only the fixed "adult" = "Y" and
        // callback type 255 set this request apart.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.NewTitleList.getUrl(), headerMap,
                paramString, callback.setType(255));
    }

    @SuppressWarnings("SameParameterValue")
    public static void getKidsNewTitleList(final Context context, final String comicoToken,
                                           final String paycoId, final int permission, final int page,
                                           final int sortMode, final BaseCallback callback) {
        // permission 0..4 select the TLEV grade, 5 sends an empty level
        final String paramString;
        switch (permission) {
            case 0:
                // Same grade mapping and paging as getAdultNewTitleList. Only the fixed "adult"
                // and "kids" values and the callback type differ.
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV01",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 1:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV04",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 2:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV05",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 3:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV06",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 4:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "TLEV07",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            case 5:
                paramString = ApiRequestManager.getInstance().createParam(
                        "start", Integer.toString(page * 50 + 1),
                        "count", Integer.toString(50),
                        "version", Integer.toString(4),
                        "adult", "N",
                        "level", "",
                        "sortMode", UserSession2.getSortModeParameter(sortMode),
                        "kids", "Y");
                break;
            default:
                // Any permission outside 0..5 still sends the request, with a null param string.
                paramString = null;
                break;
        }

        final HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("comicoToken", comicoToken);
        headerMap.put("paycoId", paycoId);
        // Same NewTitleList endpoint again. "kids" is always "Y" and "adult" always "N", so there
        // is no isKidsEnable argument. Callback type 639 sets this response apart.
        RequestBridge.bridgeRequestV2(context, 2,
                ServiceUrls.ApiEndpoint.NewTitleList.getUrl(), headerMap,
                paramString, callback.setType(639));
    }

}
