package com.pridalio.android.paycoid.auth;

import com.pridalio.android.paycoid.EnvType;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.PaycoIdManagerConfiguration;

import java.util.List;

/**
 * The SDK's static settings. PaycoIdManager.init hands it the app's configuration (client, provider code, terms,
 * app name, colour, env type, language, debug); the simple-login client and the redirect URIs are the SDK's own.
 * Before init the getters give blanks and defaults.
 */
public class AuthConfig {

    private static final String SIMPLE_SERVICE_PROVIDER_CODE = "PAYCO";
    private static final String SIMPLE_CLIENT_ID = "paycoid_simple_login";
    private static final String SIMPLE_CLIENT_SECRET = "paycoid_simple_login_secret";
    private static final String AUTH_REDIRECT_URI = "https://payco/login/appCallback";
    private static final String AUTH_AGREEMENT_REDIRECT_URI = "https://payco/agreement/appCallback";

    private static PaycoIdManagerConfiguration configuration;

    public static void init(PaycoIdManagerConfiguration paycoIdManagerConfiguration) {
        configuration = paycoIdManagerConfiguration;
    }

    public static String getClientId() {
        return configuration == null ? "" : configuration.getClientId();
    }

    public static String getClientSecret() {
        return configuration == null ? "" : configuration.getClientSecret();
    }

    public static String getServiceProviderCode() {
        return configuration == null ? "" : configuration.getServiceProviderCode();
    }

    public static String getSimpleClientId() {
        return SIMPLE_CLIENT_ID;
    }

    public static String getSimpleClientSecret() {
        return SIMPLE_CLIENT_SECRET;
    }

    public static String getSimpleServiceProviderCode() {
        return SIMPLE_SERVICE_PROVIDER_CODE;
    }

    public static String getAuthRedirectUri() {
        return AUTH_REDIRECT_URI;
    }

    public static String getAuthAgreementRedirectUri() {
        return AUTH_AGREEMENT_REDIRECT_URI;
    }

    /** termsYN of the authorize page: Y when the service shows its own terms. */
    public static String getTermsParamValue() {
        return isServiceTerms() ? "Y" : "N";
    }

    /** The simple-login client has no service terms. */
    public static String getSimpleTermsParamValue() {
        return "N";
    }

    public static boolean isServiceTerms() {
        return configuration != null && configuration.isServiceTerms();
    }

    public static EnvType getEnvType() {
        return configuration == null ? EnvType.REAL : configuration.getEnvType();
    }

    public static String getAppName() {
        return configuration == null ? "PAYCO" : configuration.getAppName();
    }

    public static LangType getLangType() {
        return configuration == null ? LangType.KOREAN : configuration.getLangType();
    }

    public static String getUiColor() {
        return configuration == null ? "" : configuration.getUiColor();
    }

    public static List<String> getLogoutClientIdList() {
        return configuration == null ? null : configuration.getLimitMultiLoginClientIdList();
    }

    public static boolean isDebugEnable() {
        return configuration != null && configuration.isDebug();
    }
}
