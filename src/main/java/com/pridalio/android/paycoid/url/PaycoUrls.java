package com.pridalio.android.paycoid.url;

import android.content.Context;

import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthManager;

/**
 * PAYCO 환경별 Url 정보를 리턴해주는 클래스.
 */
public class PaycoUrls {

    /**
     * Set once by the first getUrls call and kept for the process lifetime.
     */
    private static ServerUrls urls;

    private static ServerUrls getUrls() {
        if (urls == null) {
            // The env type is read only while urls is unset, so changing AuthConfig after the
            // first lookup does not switch hosts.
            switch (AuthConfig.getEnvType()) {
                case REAL:
                    urls = new RealServerUrls();
                    break;
                case DEMO:
                    urls = new DemoServerUrls();
                    break;
                case ALPHA:
                    urls = new AlphaServerUrls();
                    break;
                // No instance is made for any other value; urls stays null and the next call
                // checks the env type again.
                default:
                    break;
            }
        }

        return urls;
    }

    /**
     * The URL with its scheme and host replaced by the setting com_pridalio_android_paycoid_server_url (a string
     * resource, e.g. http://127.0.0.1:18081) when the app sets one; otherwise the URL as it is.
     */
    private static String at(String url) {
        Context context = AuthManager.getInstance().getAppContext();
        int id = context == null ? 0 : context.getResources().getIdentifier("com_pridalio_android_paycoid_server_url", "string", context.getPackageName());
        String server = id == 0 ? "" : context.getString(id);
        return server.isEmpty() ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * PAYCO 인증 API Url
     *
     * @return 인증 API Url
     */
    public static String getAuthApiUrl() {
        return at(getUrls().getAuthApiUrl());
    }

    /**
     * PAYCO 회원 API Url
     *
     * @return 회원 API Url
     */
    public static String getMemberApiUrl() {
        return at(getUrls().getMemberApiUrl());
    }

    /**
     * PAYCO 로그인 Url
     *
     * @return 로그인 Url
     */
    public static String getAuthLoginUrl() {
        return at(getUrls().getAuthLoginUrl());
    }

    /**
     * PAYCO 회원 가입 Url
     *
     * @return 회원 가입 Url
     */
    public static String getAuthJoinUrl() {
        return at(getUrls().getAuthJoinUrl());
    }

    /**
     * PAYCO ID 찾기 Url
     *
     * @return ID 찾기 Url
     */
    public static String getAuthFindIdUrl() {
        return at(getUrls().getAuthFindIdUrl());
    }

    /**
     * PAYCO 비밀번호 찾기 Url
     *
     * @return 비밀번호 찾기 Url
     */
    public static String getAuthFindPasswordUrl() {
        return at(getUrls().getAuthFindPasswordUrl());
    }

    /**
     * PAYCO 회원서비스 이용약관 동의 Url
     *
     * @return 회원서비스 이용약관 동의 Url
     */
    public static String getAuthServiceAgreementUrl() {
        return at(getUrls().getAuthServiceAgreementUrl());
    }

    /**
     * PAYCO 회원서비스 이용약관 동의 Url (third party용)
     *
     * @return 회원서비스 이용약관 동의 Url
     */
    public static String getAuthServiceAgreementUrlByThirdParty() {
        return at(getUrls().getAuthServiceAgreementUrlByThirdParty());
    }

    /**
     * PAYCO bridge에 사용되는 인증에 사용되는 URL
     *
     * @return bridge Url
     */
    public static String getAuthBridgeUrl() {
        return at(getUrls().getAuthBridgeUrl());
    }
}
