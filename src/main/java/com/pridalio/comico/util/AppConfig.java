package com.pridalio.comico.util;

import com.pridalio.comico.BuildConfig;

/**
 * What the app reads of its build (BuildConfig: flavor general_ko, build type release) and of its
 * service keys. Keys of outside services this build does not have are empty, except the ids the Google, Kakao and
 * Singular SDKs refuse empty: those name this app and point at no real project. No licence key is made.
 */
public class AppConfig {

	public enum BuildType { debug, beta, release }

	public enum Nation { KOREA, NORTH_AMERICA, SOUTH_AMERICA }

	public static BuildType getBuildType() {
		return BuildType.valueOf(BuildConfig.BUILD_TYPE);
	}

	public static boolean isRelease() {
		return getBuildType() == BuildType.release;
	}

	public static boolean isDebug() {
		return getBuildType() == BuildType.debug;
	}

	public static boolean isBeta() {
		return getBuildType() == BuildType.beta;
	}

	/** Flavors are named {general|adult}_{ko|la|na}. */
	public static Nation getNation() {
		if (BuildConfig.FLAVOR.endsWith("_la")) return Nation.SOUTH_AMERICA;
		if (BuildConfig.FLAVOR.endsWith("_na")) return Nation.NORTH_AMERICA;
		return Nation.KOREA;
	}

	public static boolean isGlobal() {
		return getNation() != Nation.KOREA;
	}

	public static boolean isAdultFeature() {
		return BuildConfig.FLAVOR.startsWith("adult");
	}

	public static boolean useSubHomeAsMain() {
		return false;
	}

	public static boolean useNaverSNS() {
		return !isGlobal();
	}

	public static String getAppId() {
		return BuildConfig.APPLICATION_ID;
	}

	public static String getScheme() {
		return "comico";
	}

	public static String getReferrer() {
		return "comico";
	}

	public static String getFileProviderAuthorities() {
		return BuildConfig.APPLICATION_ID + ".fileprovider";
	}

	public static String getKoostId() {
		return "comico";
	}

	public static String getCDNToken() {
		return "";
	}

	/** No licence key is made. */
	public static String getEPubLicenseKey() {
		return null;
	}

	public static String getPaycoOAuthClientId() {
		return "comico_android";
	}

	public static String getPaycoOAuthClientSecret() {
		return "comico_android_secret";
	}

	public static String getPaycoOAuthServiceProviderCode() {
		return "COMICO";
	}

	public static String getMemberClientId() {
		return "comico";
	}

	public static String getFacebookAppId() { return ""; }
	public static String getTwitterOauthConsumerKey() { return ""; }
	public static String getTwitterOauthConsumerSecret() { return ""; }
	public static String getNaverOAuthClientId() { return ""; }
	public static String getNaverOauthClientSecret() { return ""; }
	public static String getGoogleOauthClientId() { return "comico-android.apps.googleusercontent.com"; }
	public static String getKakaoOauthClientId() { return "comico_kakao"; }
	public static String getSingularApiKey() { return "comico_singular"; }
	public static String getSingularApiSecretKey() { return "comico_singular_secret"; }
	public static String getAdmobAppId() { return ""; }
	public static String getAdmobWatchOnceUnitId() { return ""; }
	public static String getAdmobGetPointUnitId() { return ""; }
	public static String getAdjustAppToken() { return ""; }
	public static String getAdjustEventFirstLaunch() { return ""; }

	public static String getAdjustEnvironment() {
		return isRelease() ? "production" : "sandbox";
	}

	public static String getAnalyticsAppKey() { return "comico"; }
	public static String getAnalyticsCompanyId() { return "comico"; }

	/** Collector stand-ins run on this machine (ports 18083-18086). */
	public static String getLogNCrashCollectorAddress() { return "http://127.0.0.1:18085"; }
	public static String getLogNCrashAppKey() { return "comico"; }
}
