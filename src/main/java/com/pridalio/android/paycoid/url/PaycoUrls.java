package com.pridalio.android.paycoid.url;

import com.pridalio.android.paycoid.auth.AuthConfig;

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
     * PAYCO 인증 API Url
     *
     * @return 인증 API Url
     */
    public static String getAuthApiUrl() {
        return getUrls().getAuthApiUrl();
    }

    /**
     * PAYCO 회원 API Url
     *
     * @return 회원 API Url
     */
    public static String getMemberApiUrl() {
        return getUrls().getMemberApiUrl();
    }

    /**
     * PAYCO 로그인 Url
     *
     * @return 로그인 Url
     */
    public static String getAuthLoginUrl() {
        return getUrls().getAuthLoginUrl();
    }

    /**
     * PAYCO 회원 가입 Url
     *
     * @return 회원 가입 Url
     */
    public static String getAuthJoinUrl() {
        return getUrls().getAuthJoinUrl();
    }

    /**
     * PAYCO ID 찾기 Url
     *
     * @return ID 찾기 Url
     */
    public static String getAuthFindIdUrl() {
        return getUrls().getAuthFindIdUrl();
    }

    /**
     * PAYCO 비밀번호 찾기 Url
     *
     * @return 비밀번호 찾기 Url
     */
    public static String getAuthFindPasswordUrl() {
        return getUrls().getAuthFindPasswordUrl();
    }

    /**
     * PAYCO 회원서비스 이용약관 동의 Url
     *
     * @return 회원서비스 이용약관 동의 Url
     */
    public static String getAuthServiceAgreementUrl() {
        return getUrls().getAuthServiceAgreementUrl();
    }

    /**
     * PAYCO 회원서비스 이용약관 동의 Url (third party용)
     *
     * @return 회원서비스 이용약관 동의 Url
     */
    public static String getAuthServiceAgreementUrlByThirdParty() {
        return getUrls().getAuthServiceAgreementUrlByThirdParty();
    }

    /**
     * PAYCO bridge에 사용되는 인증에 사용되는 URL
     *
     * @return bridge Url
     */
    public static String getAuthBridgeUrl() {
        return getUrls().getAuthBridgeUrl();
    }
}
