package com.pridalio.comico.api;

import android.content.Context;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.api.ApiUrls.ApiEndpoint;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession2;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

// Wrappers that build a URL, headers and parameters for each server call
// and pass them to the request bridge.
public class ApiRequests
{
    public static void cancelFixedChargeAutoPaymentItem(
        final Context context,
        final String comicoToken,
        final String paycoId,
        final int ticketId,
        final ApiCallbacks.PagedObjectCallback callback)
    {
        final String url = ApiEndpoint.FixedChargeAutoPaymentItemCancel.getUrl();
        // comicoToken and paycoId go into the map passed as the fourth argument. Request fields go
        // into the body, which createParam builds from name/value pairs in the order given.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // The ticket id is sent as decimal text, so 42 becomes "42".
        final String body = ApiRequestManager.getInstance().createParam(
                "ticketId",            Integer.toString(ticketId));

        // The second argument depends on the endpoint: 3 here, 1 for purchase completion, 6 for
        // gift receipt and 2 for most other calls. Copy it together with the endpoint, not from a
        // neighbouring method.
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
        final Map<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // Starts empty so a body still exists if encoding throws. Every Java platform must support
        // UTF-8, so the catch below is not expected to run. If it did, the request would still be
        // sent, with none of the three fields.
        String body = "";
        try
        {
            // A null autoPaymentCertifyKey is sent as an empty value. Any other key is URL-encoded
            // as UTF-8 first. billId and reserveOrderNo go to createParam unencoded, so a billId
            // of 12345 is sent as the text "12345".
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
        final Map<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // Always asks for the first page: start 0 with count 9 covers entries 0 through 8. adult
        // is "Y" only when AppConstants.USE_ADULT_FEATURE is true. version is fixed at 4.
        final String body = ApiRequestManager.getInstance().createParam(
                "start",               Integer.toString(0),
                "count",               Integer.toString(9),
                "pageId",              pageId,
                "adult",               AppConstants.USE_ADULT_FEATURE ? "Y" : "N",
                "version",             Integer.toString(4));

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(708));
    }

    public static void getLastLikeContentType(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // No fields beyond the two identity values, so the body is empty.
        final String url = ApiEndpoint.LastLikeContentType.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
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
        // Differs from checkNinanoProvideInfo only in endpoint and callback type (350 versus 351).
        final String url = ApiEndpoint.CheckNinanoPopup.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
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
        final String url = ApiEndpoint.CheckProvideInfo.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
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
        // The ticket id becomes part of the URL through getUrl. The body is empty.
        final String url = ApiEndpoint.RentalTicketInfo.getUrl(rentalTicketId);
        final Map<String, String> params = new HashMap<String, String>();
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
        // The item id becomes part of the URL through getUrl, not the body. This call passes 6 as
        // its second argument.
        final String url = ApiEndpoint.ReceiveGiftOnTitle.getUrl(itemId);
        final Map<String, String> params = new HashMap<String, String>();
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
        // The partner id is part of the URL. Neither partnership call sends comicoToken or
        // paycoId.
        final String url = ApiEndpoint.CheckPartnershipAvailable.getUrl(partnerId);
        final Map<String, String> params = new HashMap<String, String>();
        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(175));
    }

    public static void receivePartnershipInfo(
            final Context context,
            final String partnerId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // Same URL-only pattern as checkPartnershipAvailable, reported under callback type 100.
        final String url = ApiEndpoint.PartnershipInfo.getUrl(partnerId);
        final Map<String, String> params = new HashMap<String, String>();
        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(100));
    }

    public static void checkHangamePopup(
            final Context context,
            final String comicoToken,
            final String paycoId,
            final ApiCallbacks.PagedObjectCallback callback)
    {
        // Differs from receiveHangamePromotion only in endpoint and callback type (167 versus
        // 168).
        final String url = ApiEndpoint.HangamePopupCheck.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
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
        final String url = ApiEndpoint.HangamePromotion.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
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
        final Map<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // start and count are both fixed at 0 on every call. The caller cannot page through this
        // history.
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
        final Map<String, String> params = new HashMap<String, String>();
        params.put("comicoToken", comicoToken);
        params.put("paycoId", paycoId);

        // Uses callback type 169, the same as getEventCoinEarningHistory. A handler keyed only on
        // the type cannot tell these two responses apart. The body is null rather than an empty
        // string, and no start or count is sent.
        RequestBridge.bridgeRequestV2(context, 2, url, params, null, callback.setType(169));
    }

    public static void getEmailValidation(
            final Context context,
            final String email,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.EmailValidation.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        final String body = ApiRequestManager.getInstance().createParam(
                "email",               email);

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3000));
    }

    public static void getNicknameValidation(
            final Context context,
            final String nickname,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.NicknameValidation.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        String body = "";
        try
        {
            // The nickname is URL-encoded as UTF-8 before it reaches createParam, as in
            // registByEmail, registProfile and updateProfile. No null check comes first. If
            // encoding throws, the request goes out with an empty body.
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
        final String url = ApiEndpoint.RegistGuest.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        // Guest registration sends the device user agent and cheader but no
        // access-control-comico-token. deviceType is always "A".
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession2.getCheader(context));

        final String body = ApiRequestManager.getInstance().createParam(
                "deviceType",          "A");

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3001));
    }

    public static void loginGuest(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.LoginGuest.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession2.getCheader(context));
        // Unlike registGuest, this adds the stored rtoken as access-control-comico-token. The body
        // is empty.
        params.put("access-control-comico-token", UserPreferences.getRtoken());

        final String body = "";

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
        final String url = ApiEndpoint.RegistByEmail.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession2.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());
        // Stays empty if the encoding below throws, and the request is still sent.
        String body = "";
        try
        {
            // Only nickname is URL-encoded. The enc* values, gender, birthday and mailsend are
            // passed to createParam as given. Unlike autoPaymentCertifyKey in the purchase call,
            // nickname is not checked for null before encoding.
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

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3003));
    }

    public static void loginByEmail(
            final Context context,
            final String encName,
            final String encLoginId,
            final String encPassword,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.LoginByEmail.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession2.getCheader(context));

        // Unlike registByEmail, this sends no access-control-comico-token header and no access
        // token. The body holds only the three enc* values.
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
        final String url = ApiEndpoint.RSAKey.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        // Empty header map and null body: the request carries no user data.
        RequestBridge.bridgeRequestV2(context, 2, url, params, null, callback.setType(3022));
    }

    public static void registBySns(
            final Context context,
            final String provider,
            final String snsToken,
            final String snsTokenSecret,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.RegistBySns.getUrl();
        final Map<String, String> params = new HashMap<>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession2.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());
        final String body = ApiRequestManager.getInstance().createParam(
                "provider",            provider,
                "snsToken",            snsToken,
                "snsTokenSecret",      snsTokenSecret);
        RequestBridge.bridgeRequestV2(context, 2, url, null, body, callback.setType(3008));
    }

    public static void registProfile(
            final Context context,
            final String gender,
            final String birthday,
            final String nickname,
            final String mailSend,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.RegistProfile.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession2.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());

        // Stays empty if the encoding below throws, and the request is still sent.
        String body = "";
        try
        {
            // deviceType is fixed at "A", as in registGuest and registByEmail.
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

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3012));
    }

    public static void requestProfile(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.RequestProfile.getUrl();
        final Map<String, String> params = new HashMap<String, String>();
        params.put("User-Agent", System.getProperty("http.agent"));
        params.put("cheader", UserSession2.getCheader(context));
        params.put("access-control-comico-token", UserPreferences.getRtoken());

        // Sends the stored access token in the body, alongside the rtoken header set above.
        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",         UserPreferences.getAccesstoken());

        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(3007));
    }

    public static void checkToken(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.CheckToken.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent", System.getProperty("http.agent"));
        header.put("cheader", UserSession2.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        // The refresh token travels in the header and the access token in the body, as in the
        // other profile calls below.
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
        // Uses the SimpleLoginBySns endpoint and the same three body fields as simpleLoginBySns.
        // Only the callback type tells the two responses apart: 3009 here and 3016 there.
        final String url = ApiEndpoint.SimpleLoginBySns.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent", System.getProperty("http.agent"));
        header.put("cheader", UserSession2.getCheader(context));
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
        final String url = ApiEndpoint.MappingSns.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent", System.getProperty("http.agent"));
        header.put("cheader", UserSession2.getCheader(context));
        header.put("access-control-comico-token", UserPreferences.getRtoken());
        // Same SNS fields as checkSns plus the stored access token.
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
        final String url = ApiEndpoint.RemoveSns.getUrl();
        final Map<String,String> header =new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        // Names the provider to remove and sends the stored access token in the body.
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
        final String url = ApiEndpoint.ChangePassword.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        // Old and new passwords arrive already as enc* values and are passed through unchanged.
        // Only the access token is added here.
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
        final String url = ApiEndpoint.UpdateProfile.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());
        // Stays empty if the encoding below throws, and the request is still sent.
        String body = "";
        try
        {
            // The nickname is URL-encoded. gender and birthday are passed as given.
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
        final String url = ApiEndpoint.ChangeMailSend.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
        header.put("access-control-comico-token",UserPreferences.getRtoken());

        // mailsend is passed as given together with the stored access token.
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
        // Same endpoint and body as checkSns. The response is reported under callback type 3016
        // instead of 3009.
        final String url = ApiEndpoint.SimpleLoginBySns.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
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
        final String url = ApiEndpoint.ResetPassword.getUrl();
        final String body = ApiRequestManager.getInstance().createParam(
                        "email", email);

        // Passes null for the header map. None of the User-Agent, cheader or token headers used by
        // the other account calls are set here.
        RequestBridge.bridgeRequestV2(context,2,url,null,body,callback.setType(3017));
    }

    public static void authMail(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.AuthMail.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
        // The access token goes in the body only. Unlike changeMailSend, there is no
        // access-control-comico-token header.
        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",UserPreferences.getAccesstoken());

        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3018));
    }

    public static void registMail(
            final  Context context,
            final String email,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.RegistMail.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
        // Like authMail, this sends the access token in the body without the
        // access-control-comico-token header. The email is passed unencoded.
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
        final String url = ApiEndpoint.ChangeMail.getUrl();
        final Map<String,String> header = new HashMap<>();
        header.put("User-Agent",System.getProperty("http.agent"));
        header.put("cheader",UserSession2.getCheader(context));
        // Same headers and body fields as registMail. Only the endpoint and callback type 3020
        // differ.
        final String body = ApiRequestManager.getInstance().createParam(
                "accessToken",     UserPreferences.getAccesstoken(),
                "email" ,          email);

        RequestBridge.bridgeRequestV2(context,2,url,header,body,callback.setType(3020));
    }

    public static void generateNickname(
            final Context context,
            final ApiCallbacks.BaseCallback callback)
    {
        final String url = ApiEndpoint.GenerateNickname.getUrl();
        final String body = ApiRequestManager.getInstance().createParam(
                        "neoId",           UserPreferences.getNeoId());
        // Also passes a null header map. The only input is the stored neoId.
        RequestBridge.bridgeRequestV2(context,2,url,null,body,callback.setType(3021));
    }

    public static void getMenuList(
            final Context context,
            final ApiCallbacks.JsonArrayCallback callback)
    {
        // No headers and an empty body. The response is handled as a JSON array under callback
        // type 293.
        final String url = ApiEndpoint.Menu.getUrl();
        final Map<String, String> params = new HashMap<String, String>();

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(293));
    }

    public static void getFooterList(
            final Context context,
            final ApiCallbacks.JsonArrayCallback callback)
    {
        // LinkList serves both this footer list and the share list. Only the first getUrl argument
        // and callback types 294 and 295 differ.
        final String url = ApiEndpoint.LinkList.getUrl("footer", "Mobile");
        final Map<String, String> params = new HashMap<String, String>();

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
        // Same LinkList endpoint as getFooterList, with "sns" as the first argument and callback
        // type 295.
        final String url = ApiEndpoint.LinkList.getUrl("sns", "Mobile");
        final Map<String, String> params = new HashMap<String, String>();

        final String body = "";
        RequestBridge.bridgeRequestV2(context, 2, url, params, body, callback.setType(295));
    }
}
