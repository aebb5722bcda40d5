package com.pridalio.android.paycoid.url;

/**
 * Demo environment host set; the member API URL is the same as in AlphaServerUrls.
 */
public class DemoServerUrls implements ServerUrls {

    @Override
    public String getAuthApiUrl() {
        return "https://demo-id.payco.com/oauth2.0";
    }

    @Override
    public String getMemberApiUrl() {
        return "https://dev-api.member-platform.example/payco/member";
    }

    @Override
    public String getAuthLoginUrl() {
        // Arguments in order: service provider code, client id, redirect uri, terms flag, locale.
        // Values are inserted unencoded, so & or = in a value splits the query.
        return "https://demo-id.payco.com/oauth2.0/authorize" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&response_type=code" +
            "&titleYN=N" +
            "&viewType=mobile_app" + // view type (mobile_app | app_join)
            "&client_id=%2$s" + // client_id
            "&redirect_uri=%3$s" + // callback url
            "&termsYN=%4$s" + // term type
            "&smsAuthInfoYn=Y" +
            "&userLocale=%5$s"; // user locale
    }

    @Override
    public String getAuthJoinUrl() {
        // Differs from login only by viewType=app_join. The argument order is identical.
        return "https://demo-id.payco.com/oauth2.0/authorize" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&response_type=code" +
            "&titleYN=N" +
            "&viewType=app_join" + // view type (mobile_app | app_join)
            "&client_id=%2$s" + // client_id
            "&redirect_uri=%3$s" + // callback url
            "&termsYN=%4$s" + // term type
            "&smsAuthInfoYn=Y" +
            "&userLocale=%5$s"; // user locale
    }

    @Override
    public String getAuthFindIdUrl() {
        // Three arguments. For example, with "A", "B", "ko_KR":
        // ?serviceProviderCode=A&loginUrl=B&smsAuthInfoYn=Y&userLocale=ko_KR.
        return "https://demo-id.payco.com/findid.nhn" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&loginUrl=%2$s" + // login url
            "&smsAuthInfoYn=Y" +
            "&userLocale=%3$s"; // user locale
    }

    @Override
    public String getAuthFindPasswordUrl() {
        // Same argument order as find-ID: provider code, login url, locale.
        return "https://demo-id.payco.com/findpwd.nhn" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&loginUrl=%2$s" + // login url
            "&smsAuthInfoYn=Y" +
            "&userLocale=%3$s"; // user locale
    }

    @Override
    public String getAuthServiceAgreementUrl() {
        // Token first, then locale. Missing arguments throw MissingFormatArgumentException.
        return "https://demo-id.payco.com/viewServiceProvision.nhn" +
            "?token=%1$s" + // token
            "&titleYN=N" +
            "&userLocale=%2$s"; // user locale
    }

    @Override
    public String getAuthServiceAgreementUrlByThirdParty() {
        return "https://demo-id.payco.com/viewServiceOffer.nhn" +
            "?token=%1$s" + // token
            "&titleYN=N" +
            "&userLocale=%2$s"; // user locale
    }

    @Override
    public String getAuthBridgeUrl() {
        // Four arguments: access token, client id, next URL, locale.
        return "https://demo-id.payco.com/login.nhn" +
            "?m=bridge" +
            "&access_token=%1$s" + // access token
            "&client_id=%2$s" + // client id
            "&nextURL=%3$s" + // next bridge url
            "&smsAuthInfoYn=Y" +
            "&userLocale=%4$s"; // user locale
    }
}
