/*
 * Defines the format templates and base addresses for three server sets, ALPHA, DEMO and REAL,
 * which share one layout and differ in host. Templates use positional specifiers such as %1$s and
 * are filled in order by String.format; the plain API bases carry no placeholders and get endpoint
 * paths appended. String.format inserts arguments exactly as given, so values such as redirect or
 * next URLs must already be URL-encoded to keep the query string intact.
 */
package com.pridalio.android.paycoid.api;

/**
 * 서버 호출을 위해 사용하는 Url 정의 클래스
 */
public class ServerUrls {

	/**
	 * Login authorize URL taking five arguments in order: service provider code, client ID,
	 * redirect URI, terms flag and user locale. The join template below differs only in
	 * viewType=app_join.
	 */
	public static final String ALPHA_AUTH_LOGIN_SERVER_URL = "https://alpha-id.example/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String ALPHA_AUTH_JOIN_SERVER_URL = "https://alpha-id.example/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	/**
	 * Bridge URL taking access token, client ID, next URL and user locale, so the access token
	 * travels in the query string.
	 */
	public static final String ALPHA_AUTH_BRIDGE_URL = "https://alpha-id.example/login.do?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
	/**
	 * Find-ID and find-password pages take three arguments: service provider code, a login URL and
	 * user locale.
	 */
	public static final String ALPHA_AUTH_FIND_ID_SERVER_URL = "https://alpha-id.example/findid.do?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String ALPHA_AUTH_FIND_PASSWORD_SERVER_URL = "https://alpha-id.example/findpwd.do?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	/**
	 * Base for the OAuth API with no trailing slash, so any path appended to it must begin with a
	 * slash.
	 */
	public static final String ALPHA_AUTH_API_SERVER_URL = "https://alpha-id.example/oauth2.0";
	/**
	 * The ALPHA and DEMO member API bases point to the same host; only the REAL set uses a
	 * separate one.
	 */
	public static final String ALPHA_MEMBER_API_SERVER_URL = "https://dev-apis.example/member";
	/**
	 * Terms pages take a token and a user locale; the third-party variant below differs only in
	 * its page path.
	 */
	public static final String ALPHA_TERMS_URL = "https://alpha-id.example/viewServiceProvision.do?token=%1$s&titleYN=N&userLocale=%2$s";
	public static final String ALPHA_TERMS_THIRD_PARTY_URL = "https://alpha-id.example/viewServiceOffer.do?token=%1$s&titleYN=N&userLocale=%2$s";

	/**
	 * Same layout and arguments as the ALPHA set, on the DEMO host.
	 */
	public static final String DEMO_AUTH_LOGIN_SERVER_URL = "https://demo-id.example/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String DEMO_AUTH_JOIN_SERVER_URL = "https://demo-id.example/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String DEMO_AUTH_BRIDGE_URL = "https://demo-id.example/login.do?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
	public static final String DEMO_AUTH_FIND_ID_SERVER_URL = "https://demo-id.example/findid.do?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String DEMO_AUTH_FIND_PASSWORD_SERVER_URL = "https://demo-id.example/findpwd.do?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String DEMO_AUTH_API_SERVER_URL = "https://demo-id.example/oauth2.0";
	public static final String DEMO_MEMBER_API_SERVER_URL = "https://dev-apis.example/member";
	public static final String DEMO_TERMS_URL = "https://demo-id.example/viewServiceProvision.do?token=%1$s&titleYN=N&userLocale=%2$s";
	public static final String DEMO_TERMS_THIRD_PARTY_URL = "https://demo-id.example/viewServiceOffer.do?token=%1$s&titleYN=N&userLocale=%2$s";

	/**
	 * Same layout and arguments as the ALPHA set, on the REAL host, with its own member API base.
	 */
	public static final String REAL_AUTH_LOGIN_SERVER_URL = "https://id.example/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=mobile_app&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String REAL_AUTH_JOIN_SERVER_URL = "https://id.example/oauth2.0/authorize?serviceProviderCode=%1$s&response_type=code&titleYN=N&viewType=app_join&client_id=%2$s&redirect_uri=%3$s&termsYN=%4$s&smsAuthInfoYn=Y&userLocale=%5$s";
	public static final String REAL_AUTH_BRIDGE_URL = "https://id.example/login.do?m=bridge&access_token=%1$s&client_id=%2$s&nextURL=%3$s&smsAuthInfoYn=Y&userLocale=%4$s";
	public static final String REAL_AUTH_FIND_ID_SERVER_URL = "https://id.example/findid.do?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String REAL_AUTH_FIND_PASSWORD_SERVER_URL = "https://id.example/findpwd.do?serviceProviderCode=%1$s&loginUrl=%2$s&smsAuthInfoYn=Y&userLocale=%3$s";
	public static final String REAL_AUTH_API_SERVER_URL = "https://id.example/oauth2.0";
	public static final String REAL_MEMBER_API_SERVER_URL = "https://apis3.example/member";
	public static final String REAL_TERMS_URL = "https://id.example/viewServiceProvision.do?token=%1$s&titleYN=N&userLocale=%2$s";
	public static final String REAL_TERMS_THIRD_PARTY_URL = "https://id.example/viewServiceOffer.do?token=%1$s&titleYN=N&userLocale=%2$s";
}
