/*
 * Holds device and user attributes in static fields for the analytics code. Some are filled lazily
 * from Build, Calendar or Settings on first read, and others are pushed in through setters.
 * collectDeviceInformation(Context) fills locale, language, carrier, country code and client IP in
 * one pass, so those getters return null until it has run. Device, campaign and logging IDs are
 * read from Settings on each call rather than cached here; the UUID is the exception and is kept
 * after its first load.
 */
package com.pridalio.android.analytics.common.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.googleplayservices.GooglePlayServicesManager;

import java.util.Calendar;
import java.util.Locale;

public class InformationUtil {

    static final String TAG = "InformationUtil";

    private static final String OS_TYPE = "Android";

    static String sDeviceName;
    static String sCarrier;
    static String sOsType;
    static String sOsVersion;
    static String sClientIp;
    static String sTimeZone;
    static String sCountryCode;
    static String sLanguageCode;
    static String sLocale;
    static String sPushUserId;
    static String sAppUid;

    public static boolean sCanExecutePromotion = false;

    /**
     * Volatile so a flag set on one thread is seen by readers on others; the shown code only ever
     * sets it to true.
     */
    static volatile boolean mDeviceIdCollectionComplete = false;

    public static String getDeviceId() {
        return Settings.getInstance().getDeviceId();
    }

    public static String getCampaignDeviceId() {
        return Settings.getInstance().getObjectForKey("campaign_userId");
    }

    public static boolean getCanExecutePromotion() {
        return Settings.getInstance().isPromotionEnabled();
    }

    /**
     * Built once and cached; for example a manufacturer of "Acme" and a model of "X1" give
     * "Acme-X1".
     */
    public static String getDeviceName() {

        if (sDeviceName == null) {
            sDeviceName = Build.MANUFACTURER + "-" + Build.MODEL;
        }
        return sDeviceName;
    }

    public static String getCarrier() {
        return sCarrier;
    }

    public static void setCarrier(String carrier) {
        sCarrier = carrier;
    }

    public static String getOsType() {

        if (sOsType == null) {
            sOsType = OS_TYPE;
        }

        return sOsType;
    }

    public static String getOsVersion() {

        if (sOsVersion == null) {
            sOsVersion = Build.VERSION.RELEASE;
        }

        return sOsVersion;
    }

    public static String getClientIp() {
        return sClientIp;
    }

    public static void setClientIp(String ip) {
        sClientIp = ip;
    }

    /**
     * Caches the time zone ID in effect at the first call, so a later zone change on the device is
     * not picked up.
     */
    public static String getTimezone() {

        if (sTimeZone == null) {
            sTimeZone = Calendar.getInstance().getTimeZone().getID();
        }

        return sTimeZone;
    }

    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode;
    }

    public static String getLanguageCode() {
        return sLanguageCode;
    }

    public static void setLanguageCode(String languageCode) {
        sLanguageCode = languageCode;
    }

    public static String getLocale() {
        return sLocale;
    }

    public static void setLocale(String locale) {
        sLocale = locale;
    }

    public static String getPushUserId() {
        return sPushUserId;
    }

    public static void setPushUserId(String pushUserId) {
        sPushUserId = pushUserId;
    }

    /**
     * Seconds since the epoch, truncated by integer division; 12,999 ms gives 12.
     */
    public static long getClientTimeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Reads the same Settings key as getCampaignDeviceId, so both return the same value.
     */
    public static String getCampaignUserId() {
        return Settings.getInstance().getObjectForKey("campaign_userId");
    }

    /**
     * When the useLoggingUserId setting is "N" the device ID is used. Any other value selects the
     * stored logging_userId, and a value StringUtil.isEmpty reports as empty is replaced by "".
     */
    public static String getLoggingUserId() {
    	String loggingUserId;

		if (Settings.getInstance().getObjectForKey("useLoggingUserId").equals("N")) {
			loggingUserId = getDeviceId();
		} else {
            loggingUserId = Settings.getInstance().getObjectForKey("logging_userId");
            if (StringUtil.isEmpty(loggingUserId)) {
                loggingUserId = "";
            }
        }

        return loggingUserId;
    }

    public static void setLoggingId(String loggingId) {
        Settings.getInstance().setValueForKey("logging_userId", loggingId);
    }

    /**
     * The UUID is loaded from Settings only while sAppUid is null and then kept for later calls; a
     * non-empty cached value returns at once.
     */
    public static String getUUID() {
        if (!StringUtil.isEmpty(sAppUid))
            return sAppUid;

        if (sAppUid == null) {
            sAppUid = Settings.getInstance().getDeviceUUID();
            Tracer.debug(TAG, "UUID (using UUID) : " + sAppUid);
        }

        return sAppUid;
    }

    public static boolean isDeviceIdCollectionComplete() {
        return mDeviceIdCollectionComplete;
    }

    public static void setDeviceIdCollectionComplete() {
        mDeviceIdCollectionComplete = true;
    }

    public interface IOnLoadInformation {
        public void onComplete();
    }

    public static void collectDeviceInformation(Context context) {
        // Language/Locale
        Locale locale = context.getResources().getConfiguration().locale;
        // Builds language_country, e.g. "en" and "US" give "en_US"; an empty country still leaves
        // the underscore, as in "en_".
        StringBuffer localeString = new StringBuffer(locale.getLanguage()).append("_").append(
                locale.getCountry());
        InformationUtil.setLocale(localeString.toString());

        String languageCode = locale.getLanguage();
        InformationUtil.setLanguageCode(!StringUtil.isEmpty(languageCode) ? languageCode : "");

        // Chinese locales are rewritten with script tags, so "zh_CN" becomes "zh-Hans_CN" with
        // language "zh-Hans", and "zh_TW" becomes "zh-Hant_TW" with "zh-Hant"; other Chinese
        // regions keep plain "zh".
        if (localeString.toString().equalsIgnoreCase("zh_CN")) {
            InformationUtil.setLocale("zh-Hans_CN");
            InformationUtil.setLanguageCode("zh-Hans");
        } else if (localeString.toString().equalsIgnoreCase("zh_TW")) {
            InformationUtil.setLocale("zh-Hant_TW");
            InformationUtil.setLanguageCode("zh-Hant");
        }

        // Telephony (carrier, country code)
        String carrierNameString = "";
        String countryCode = "";
        // Any exception from the telephony lookup, including a missing service, is logged and the
        // empty defaults are kept.
        try {
            TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            carrierNameString = telManager.getNetworkOperatorName();
            countryCode = telManager.getNetworkCountryIso();
        } catch (Exception e) {
            Tracer.error(TAG, "TelephonyManager Exception => " + e.getMessage());
        } finally {
            // Runs whether or not the lookup failed, so carrier and country code are set on every
            // call. An empty network country falls back to the default locale's country, and
            // either source is upper-cased, e.g. "us" becomes "US".
            InformationUtil.setCarrier(StringUtil.isEmpty(carrierNameString) ? "" : carrierNameString);
            InformationUtil.setCountryCode(StringUtil.isEmpty(countryCode) ? 
            		                                        Locale.getDefault().getCountry().toUpperCase() :
                                                                countryCode.toUpperCase());
                                            }
        // Local IP Address
        InformationUtil.setClientIp(NetworkUtil.getLocalIpAddress());
    }

    /**
     * Hands the work and the callback to GooglePlayServicesManager; this overload does not run the
     * Context-only collection itself.
     */
    public static void collectDeviceInformation(Context context, IOnLoadInformation caller) {
        GooglePlayServicesManager.collectDeviceInformation(context, caller);
    }
}
