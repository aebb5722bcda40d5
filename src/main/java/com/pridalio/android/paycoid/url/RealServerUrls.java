package com.pridalio.android.paycoid.url;

/**
 * Production hosts; these differ from Alpha and Demo only in host names.
 */
public class RealServerUrls implements ServerUrls {

    @Override
    public String getAuthApiUrl() {
        return "https://id.payco.com/oauth2.0";
    }

    @Override
    public String getMemberApiUrl() {
        return "https://api.member-platform.example/payco/member";
    }

    @Override
    public String getAuthLoginUrl() {
        // Arguments in order: service provider code, client id, redirect uri, terms flag, locale.
        // Callers must encode values containing & or =.
        return "https://id.payco.com/oauth2.0/authorize" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&response_type=code" +
            "&titleYN=N" +
            "&viewType=mobile_app" + // viewType 모바일 네이티브 환경임을 구분
            "&client_id=%2$s" + // client id
            "&redirect_uri=%3$s" + // callback url
            "&termsYN=%4$s" + // term type
            "&smsAuthInfoYn=Y" +
            "&userLocale=%5$s"; // user locale
    }

    @Override
    public String getAuthJoinUrl() {
        // Same as login except viewType=app_join; the argument order is unchanged.
        return "https://id.payco.com/oauth2.0/authorize" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&response_type=code" +
            "&titleYN=N" +
            "&viewType=app_join" + // view type (mobile_app | app_join)
            "&client_id=%2$s" + // client id
            "&redirect_uri=%3$s" + // callback url
            "&termsYN=%4$s" + // term type
            "&smsAuthInfoYn=Y" +
            "&userLocale=%5$s"; // user locale
    }

    @Override
    public String getAuthFindIdUrl() {
        // Three arguments. For example, with "A", "B", "ko_KR":
        // ?serviceProviderCode=A&loginUrl=B&smsAuthInfoYn=Y&userLocale=ko_KR.
        return "https://id.payco.com/findid.nhn" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&loginUrl=%2$s" + // login url
            "&smsAuthInfoYn=Y" +
            "&userLocale=%3$s"; // user locale
    }

    @Override
    public String getAuthFindPasswordUrl() {
        // Same argument order as find-ID.
        return "https://id.payco.com/findpwd.nhn" +
            "?serviceProviderCode=%1$s" + // service provider code
            "&loginUrl=%2$s" + // login url
            "&smsAuthInfoYn=Y" +
            "&userLocale=%3$s"; // user locale
    }

    @Override
    public String getAuthServiceAgreementUrl() {
        // Token first, then locale; TermsUrlBuilder encodes only the token.
        return "https://id.payco.com/viewServiceProvision.nhn" +
            "?token=%1$s" + // token
            "&titleYN=N" +
            "&userLocale=%2$s"; // user locale
    }

    @Override
    public String getAuthServiceAgreementUrlByThirdParty() {
        return "https://id.payco.com/viewServiceOffer.nhn" +
            "?token=%1$s" + // token
            "&titleYN=N" +
            "&userLocale=%2$s"; // user locale
    }

    @Override
    public String getAuthBridgeUrl() {
        // Four arguments: access token, client id, next URL, locale.
        return "https://id.payco.com/login.nhn" +
            "?m=bridge" +
            "&access_token=%1$s" + // access token
            "&client_id=%2$s" + // client id
            "&nextURL=%3$s" + // next bridge url
            "&smsAuthInfoYn=Y" +
            "&userLocale=%4$s"; // user locale
    }
}
