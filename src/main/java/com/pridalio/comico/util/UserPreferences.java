package com.pridalio.comico.util;

import android.content.Context;

import com.pridalio.comico.manager.PreferenceManager;

/**
 * A static front over PreferenceManager: sign-in values in login.dat, device and app settings in
 * setting.dat, viewer settings in viewersetting.dat, the device id in uuid.dat.
 */
public class UserPreferences {

	private static PreferenceManager.Preferences login() {
		return PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_LOGIN);
	}

	private static PreferenceManager.Preferences setting() {
		return PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_SETTING);
	}

	private static PreferenceManager.Preferences viewer() {
		return PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_VIEWER_SETTING);
	}

	public static String getAccesstoken() {
		return login().getString(PreferenceManager.PREFERENCE_KEY_ACCESSTOKEN);
	}

	public static void setAccesstoken(String value) {
		login().setString(PreferenceManager.PREFERENCE_KEY_ACCESSTOKEN, value).save();
	}

	public static String getRtoken() {
		return login().getString(PreferenceManager.PREFERENCE_KEY_RTOKEN);
	}

	public static void setRtoken(String value) {
		login().setString(PreferenceManager.PREFERENCE_KEY_RTOKEN, value).save();
	}

	public static String getNickname() {
		return login().getString(PreferenceManager.PREFERENCE_KEY_NICKNAME);
	}

	public static void setNickname(String value) {
		login().setString(PreferenceManager.PREFERENCE_KEY_NICKNAME, value).save();
	}

	public static long getUserNo() {
		return login().getLong(PreferenceManager.PREFERENCE_KEY_USERNO);
	}

	public static void setUserNo(long value) {
		login().setLong(PreferenceManager.PREFERENCE_KEY_USERNO, value).save();
	}

	public static String getNeoId() {
		return login().getString(PreferenceManager.PREFERENCE_KEY_NEOID);
	}

	public static void setNeoId(String value) {
		login().setString(PreferenceManager.PREFERENCE_KEY_NEOID, value).save();
	}

	public static void setGuest(String value) {
		login().setString(PreferenceManager.PREFERENCE_KEY_GUEST, value).save();
	}

	public static void setMemberAccessToken(String value) {
		login().setString(PreferenceManager.PREFERENCE_KEY_MEMBER_ACCESS_TOKEN, value).save();
	}

	public static void setMemberAccessTokenType(String value) {
		login().setString(PreferenceManager.PREFERENCE_KEY_MEMBER_ACCESS_TOKEN_TYPE, value).save();
	}

	public static void setPaycoAuthState(boolean value) {
		login().setBoolean(PreferenceManager.PREFERENCE_KEY_PAYCO_AUTH_BY_USER, value).save();
	}

	public static int getLastLoginDate() {
		return login().getInt(PreferenceManager.PREFERENCE_KEY_LAST_LOGIN, 0);
	}

	public static void setLastLoginDate(int value) {
		login().setInt(PreferenceManager.PREFERENCE_KEY_LAST_LOGIN, value).save();
	}

	public static String getDeviceToken() {
		return setting().getString(PreferenceManager.PREFERENCE_KEY_SETTING_DEVICE_TOKEN);
	}

	public static void setDeviceToken(String value) {
		setting().setString(PreferenceManager.PREFERENCE_KEY_SETTING_DEVICE_TOKEN, value).save();
	}

	/** The stored locale, else the device's. */
	public static String getUserLocale(Context context) {
		String locale = setting().getString(PreferenceManager.PREFERENCE_KEY_SETTING_LOCALE);
		return locale.length() > 0 ? locale : context.getResources().getConfiguration().locale.toString();
	}

	public static void setUserLocale(String value) {
		setting().setString(PreferenceManager.PREFERENCE_KEY_SETTING_LOCALE, value).save();
	}

	public static boolean getAdaptiveQualitySetting() {
		return setting().getBoolean(PreferenceManager.PREFERENCE_KEY_SETTING_ADAPTIVE_QUALITY, false);
	}

	public static void setAdaptiveQualitySetting(boolean value) {
		setting().setBoolean(PreferenceManager.PREFERENCE_KEY_SETTING_ADAPTIVE_QUALITY, value).save();
	}

	/** A ratio of full quality; 1 when never set. */
	public static float getImageQualitySetting() {
		return viewer().getFloat(PreferenceManager.PREFERENCE_NAME_VIEWER_SETTING_IMAGE_QUALITY, 1f);
	}

	public static void setImageQualitySetting(float value) {
		viewer().setFloat(PreferenceManager.PREFERENCE_NAME_VIEWER_SETTING_IMAGE_QUALITY, value).save();
	}

	public static String getKoostTitleId() {
		return viewer().getString(PreferenceManager.PREFERENCE_KEY_VIEWER_SETTING_KOOST_TITLE_ID);
	}

	public static void setKoostTitleId(String value) {
		viewer().setString(PreferenceManager.PREFERENCE_KEY_VIEWER_SETTING_KOOST_TITLE_ID, value).save();
	}

	public static void removeKoostTitleId() {
		viewer().remove(PreferenceManager.PREFERENCE_KEY_VIEWER_SETTING_KOOST_TITLE_ID);
	}

	public static void setUUID(String value) {
		PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_DEVICE).setString(PreferenceManager.PREFERENCE_KEY_DEVICE_UUID, value).save();
	}
}
