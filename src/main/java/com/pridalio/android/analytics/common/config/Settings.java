/*
 * Singleton holding the analytics runtime configuration as string key/value pairs, together with
 * one-time-send flags that are mirrored in the app's default SharedPreferences. initialize() must
 * run first. It keeps the context that later preference reads use, copies saved flags into the
 * map, writes default server hosts, lets manifest meta-data override them, and returns 0 or an
 * error code. Most "should send" checks read a flag from the map and are true only for "N". The
 * update methods write "Y" to preferences and, for map-based flags, to the map as well, so the
 * answer changes at once and stays changed after a restart.
 */
package com.pridalio.android.analytics.common.config;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.pridalio.android.analytics.common.utils.ManifestUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;

import java.util.HashMap;
import java.util.UUID;

public class Settings {
    private static final String TAG = "Settings";

    // Analytics Setting Keys
    public static final String KEY_ANALYTICS_SERVER_HOST = "serverHost";
    public static final String KEY_PROMOTION_SERVER_HOST = "promotionHost";
    public static final String KEY_PROMITION_SERVER_REFERRER_HOST = "promotionReferrerHost";
    public static final String KEY_PROMOTION_SERVER_EXEC_HOST = "promotionExecHost";
    public static final String KEY_PROMOTION_SERVER_INFO_HOST = "toastPromotionInfoHost";

    public static final String KEY_APP_ID = "appId";
    public static final String KEY_ENTERPRISE_ID = "enterpriseId";
    public static final String KEY_PROTOCOL_VERSION = "protocolVersion";
    public static final String KEY_APP_VERSION = "appVersion";
    public static final String KEY_LOGGING_USER_ID = "logging_userId";
    public static final String KEY_CAMPAIGN_USER_ID = "campaign_userId";
    public static final String KEY_TIME_OUT = "httpTimeout";
    public static final String KEY_USE_LOGGING_USER_ID = "useLoggingUserId";
    /**
     * This key saves the promotion-enabled boolean written by updateUserAdvertisingId(), and
     * getDeviceId() reads it back.
     */
    public static final String KEY_PROMOTION_ENABLE = "KEY_PROMOTION_LIMITED";

    public static final String KEY_ADVERTISING_ID = "KEY_ADVERTISING_ID";
    public static final String USER_AGENT = "userAgent";
    public static final String KEY_PUSH_CID = "cid";
    public static final String KEY_PUSH_CID_FOR_NOTI = "cid_for_notify";
    public static final String KEY_PUSH_EXE = "pexe";
    public static final String KEY_PUSH_SEQ = "psq";

    public static final String KEY_APP_STORE = "appstore";
    public static final String KEY_RESOLUTION_SCREEN = "resolutionScreen";
    public static final String KEY_PACKAGE = "packageName";
    public static final String KEY_INSTALL_REFERRER_URL = "installReferrerurl";
    public static final String KEY_INSTALL_ANONYMOUS_SENT = "installAnonymousSent";

    /**
     * install referrer 전송 여부 Key
     */
    public static final String KEY_INSTALL_REFERRER_SENT = "installReferrersent";
    /**
     * Preference에 local install referrer 전송 여부 저장시 Key
     */
    public static final String KEY_LOCAL_INSTALL_REFERRER_SENT = "localInstallReferrersent";
    public static final String KEY_INSTALL_REFERRER_ANONYMOUS_SENT = "installReferrerAnonymoussent";

    /**
     * Preference에 페이스북 install referrer 전송 여부 저장시 Key
     */
    public static final String KEY_FACEBOOK_DEEPLINK_INFO_SENT = "facebookDeeplinkInfoSent";
    public static final String KEY_FACEBOOK_DEEPLINK_INFO_ANONYMOUS_SENT = "facebookDeeplinkInfoAnonymoussent";


    public static final String KEY_CAN_DISKCACHE = "canDiskCache";


    /**
     * The instance is created eagerly at class load, so getInstance() returns the same object
     * every time, but its context stays null and its map stays empty until initialize() runs.
     */
    static Settings sInstance = new Settings();

    Context mContext;

    /**
     * Cached advertising id. An empty value means it is not loaded yet, which makes getDeviceId()
     * read it from preferences.
     */
    String mDeviceId = "";
    /**
     * Stays true until getDeviceId() loads the saved value or updateUserAdvertisingId() sets it.
     */
    boolean mCanPromotion = true;

    /**
     * Holds the settings and the one-time flags. An absent key reads as null, which every
     * map-based should-send check treats as false.
     */
    HashMap<String, String> mSettingInformation;

    /**
     * Set once from the display rotation during initialize() and not refreshed afterwards.
     */
    int mDeviceOrientation = Surface.ROTATION_0;

    private Settings() {
        mSettingInformation = new HashMap<String, String>();
    }

    public static Settings getInstance() {
        return sInstance;
    }

    public String getObjectForKey(String key) {
        return mSettingInformation.get(key);
    }

    public void removeObjectForKey(String key) {
        mSettingInformation.remove(key);
    }

    public void setValueForKey(String key, String value) {
        mSettingInformation.put(key, value);
    }

    /**
     * Order matters: saved flags are loaded first, defaults are written next, and readManifest()
     * runs last, so alpha hosts from meta-data replace the defaults instead of being overwritten
     * by them.
     */
    public int initialize(Context context) {

        // Kept for later preference reads in shouldSendExecReferrer(), getDeviceId(),
        // getDeviceUUID() and similar methods; calling those before initialize() passes them a
        // null context.
        mContext = context;
        int ret = 0;
        // 이전 Install Referer를 받아서, 저장하였고, 이번에 전송에 성공하였는가?
        verifyInstallReferrer(context);

        // Device Orientation
        readDeviceOrientation(context);

        // Protocol version
        setValueForKey(KEY_PROTOCOL_VERSION, "1.0");

        // Default hosts. readManifest() may later replace these first four, but this class never
        // overrides the referrer host that follows.
        setValueForKey(KEY_PROMOTION_SERVER_HOST, "https://api-campaign-analytics.cloud.pridalio.com/promotion/v2/client/get_promotion_list");
        setValueForKey(KEY_PROMOTION_SERVER_EXEC_HOST, "https://api-campaign-analytics.cloud.pridalio.com/promotion/v3/client/execute_promotion");
        setValueForKey(KEY_PROMOTION_SERVER_INFO_HOST, "https://api-campaign-analytics.cloud.pridalio.com/promotion/v1/client/get_basic_promo_list");
        setValueForKey(KEY_ANALYTICS_SERVER_HOST, "https://api-log-analytics.cloud.pridalio.com/am");
        setValueForKey(KEY_PROMITION_SERVER_REFERRER_HOST, "https://api-campaign-analytics.cloud.pridalio.com/promotion/v1/referrer/notify_app_execution");
        // The heartbeat host comes only from meta-data and falls back to a default when that entry
        // is missing; it has no key constant.
        String heartbeatHost = ManifestUtil.getMetaValue(context, "com.pridalio.android.analytics.heartbeatServer");
        setValueForKey("heartbeatHost", heartbeatHost != null ? heartbeatHost : "https://heartbeat-api.example/analytics/v1/presence/heartbeat");


        // HTTP timeout
        setValueForKey(KEY_TIME_OUT, "10");

        // Package Name
        readPackageName(context);

        // Device Resolution
        readResolution(context);

        // A non-zero result means the app store meta-data is missing, and all the settings written
        // above are kept either way.
        ret = readManifest(context);
        return ret;
    }


    /**
     * An absent package name is stored as an empty string, so the key is set in both cases.
     */
    private void readPackageName(Context context) {
        String packageName = context.getPackageName();
        if (packageName == null) {
            setValueForKey(KEY_PACKAGE, "");
        } else {
            setValueForKey(KEY_PACKAGE, packageName);
        }
    }

    private void readResolution(Context context) {

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (metrics == null) {
            setValueForKey(KEY_RESOLUTION_SCREEN, "");
        } else {
            // Width comes first, then height, as the current metrics report them; for example,
            // 1080 by 1920 pixels is stored as "1080x1920".
            setValueForKey(KEY_RESOLUTION_SCREEN, metrics.widthPixels + "x" + metrics.heightPixels);
        }
    }

    /**
     * Returns 0 when the app store meta-data exists and 32780 when it does not; the alpha host
     * lookup runs only in the first case.
     */
    private int readManifest(Context context)
    {
        int ret=0;
        String appstore = ManifestUtil.getMetaValue(context, "com.pridalio.android.analytics.appstore");
        if (appstore == null)
        {
            String err = "<meta-data android:name=\"com.pridalio.android.analytics.appstore\" android:value=\"#store#\"/>" + " is missing in AndroidManifest.xml";
            Tracer.error(TAG, err);
            // error code for a missing app store meta-data
            ret = 32780;
        }
        else
        {
            mSettingInformation.put(KEY_APP_STORE, appstore);

            try {
                // Any failure in this block, including a missing package or a null metaData
                // bundle, ends in the catch below and leaves the default hosts in place.
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

                //- Alpha Server setting
                String analyticsServerHost = ai.metaData.getString("com.pridalio.android.analytics.analyticsServer");
                String promotionServerHost = ai.metaData.getString("com.pridalio.android.analytics.campaignServer");
                String promotionExecServerHost = ai.metaData.getString("com.pridalio.android.analytics.campaignExecServer");
                String promotionInofServerHost  = ai.metaData.getString("com.pridalio.android.analytics.campaignInfocServer");

                // All four hosts must be non-empty. If even one is missing, none of them is
                // applied, so the hosts never mix alpha and default values.
                boolean hasInvalid = ((StringUtil.isEmpty(promotionServerHost) ||
                        StringUtil.isEmpty(promotionExecServerHost) ||
                        StringUtil.isEmpty(promotionInofServerHost) ||
                        StringUtil.isEmpty(analyticsServerHost)));
                if (!hasInvalid) {
                    Tracer.info(TAG, "- Using Alpha Server Setting!!!!");
                    mSettingInformation.put(KEY_ANALYTICS_SERVER_HOST, analyticsServerHost);
                    mSettingInformation.put(KEY_PROMOTION_SERVER_HOST, promotionServerHost);
                    mSettingInformation.put(KEY_PROMOTION_SERVER_EXEC_HOST, promotionExecServerHost);
                    mSettingInformation.put(KEY_PROMOTION_SERVER_INFO_HOST , promotionInofServerHost);
                } else {
                    // Thrown only to jump to the shared catch, so a partial setting is handled the
                    // same as no setting at all.
                    throw new Exception();
                }

            } catch (Exception e) {
                // no alpha server setting; the default hosts stay in use.
            }
        }

        return ret;
    }

    /**
     * 첫번째 Execution에 대한 Referrer 전송 여부를 체크합니다.
     *
     * @return boolean
     */
    public boolean shouldSendExecReferrer() {

        // Unlike most checks here, this flag lives only in preferences, so the answer survives
        // restarts without initialize() copying it; a missing key counts as "N".
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        final String referrerSentFlag = sharedPref.getString("EXEC_REFERRER_SENT", "N");
        return ("N".equalsIgnoreCase(referrerSentFlag));
    }
    public void updateExecReferrer() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Only the preference is written. shouldSendExecReferrer() reads the same key, so it
        // returns false from the next call on.
        sharedPref.edit().putString("EXEC_REFERRER_SENT", "Y").apply();
    }

    /**
     * 앱 최초 설치후 Install Referrer를 1회 수신하였음을 기록합니다.
     */
    public void setIntallRefererRecieved()
    {

        // Puts "N" only in the map, not in preferences, so shouldSendInstallReferrer() becomes
        // true for this run; after a restart verifyInstallReferrer() decides again from
        // preferences.
        mSettingInformation.put(KEY_INSTALL_REFERRER_SENT, "N");
    }

    public void setInstallReferrerAnonymous(String flag)
    {
        mSettingInformation.put(KEY_INSTALL_REFERRER_ANONYMOUS_SENT, flag);
    }

    /**
     * Checks whether the install referrer still has to be sent.
     */
    public boolean shouldSendInstallReferrer() {

        // True only when the map holds "N", in any case. An absent key gives null and so false,
        // meaning nothing is sent unless verifyInstallReferrer() or setIntallRefererRecieved() has
        // put the flag.
        return ("N".equalsIgnoreCase(mSettingInformation.get(KEY_INSTALL_REFERRER_SENT)));
    }

    public boolean shouldSendLocalInstallReferrer() {

        return ("N".equalsIgnoreCase(mSettingInformation.get(KEY_LOCAL_INSTALL_REFERRER_SENT)));
    }

    public void updateLocalInstallReferrer (Context context)
    {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_LOCAL_INSTALL_REFERRER_SENT, "Y").apply();

        // The map is updated too, so shouldSendLocalInstallReferrer() turns false in this run
        // without another initialize().
        mSettingInformation.put(KEY_LOCAL_INSTALL_REFERRER_SENT, "Y");
    }

    public boolean shouldSendInstallReferrerAnonymous() {

        return ("N".equalsIgnoreCase(mSettingInformation.get(KEY_INSTALL_REFERRER_ANONYMOUS_SENT)));
    }

    public String getInstallReferrer() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns "unknown" when no referrer URL was saved, the same placeholder that
        // verifyInstallReferrer() tests for.
        return sharedPref.getString("INSTALL_REFERRER_URL", "unknown");
    }

    public void updateInstallReferrerAnonymous(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_INSTALL_REFERRER_ANONYMOUS_SENT, "Y").apply();
        mSettingInformation.put(KEY_INSTALL_REFERRER_ANONYMOUS_SENT, "Y");
    }

    public boolean shouldSendInstallReferrerFacebookAnonymous() {
        return ("N".equalsIgnoreCase(mSettingInformation.get(KEY_FACEBOOK_DEEPLINK_INFO_ANONYMOUS_SENT)));
    }

    public String getInstallReferrerFacebook() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        return sharedPref.getString("FACEBOOK_DEEPLINK_INFO", "unknown");
    }

    public void updateInstallReferrerFacebookAnonymous(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(Settings.KEY_FACEBOOK_DEEPLINK_INFO_ANONYMOUS_SENT, "Y").apply();
        mSettingInformation.put(KEY_FACEBOOK_DEEPLINK_INFO_ANONYMOUS_SENT, "Y");
    }

    public void updateInstallReferrer(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference key written here is the literal one that verifyInstallReferrer() reads,
        // which differs from KEY_INSTALL_REFERRER_SENT used for the map.
        sharedPref.edit().putString("INSTALL_REFERRER_SENT", "Y").apply();
        mSettingInformation.put(KEY_INSTALL_REFERRER_SENT, "Y");
    }


    /**
     * 페이스북 install referrer를 Promotion 서버에 전송하였음을 기록합니다.
     * @param context context
     */
    public void updateFacebookDeeplinkInfoSent(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_FACEBOOK_DEEPLINK_INFO_SENT, "Y").apply();
        mSettingInformation.put(KEY_FACEBOOK_DEEPLINK_INFO_SENT, "Y");
    }

    /**
     * 페이스북 install referrer를 Promotion 서버에 전송해야하는지 체크합니다.
     * @return boolean
     */
    public boolean shouldSendFacebookDeeplinkInfo() {
        return ("N".equalsIgnoreCase(mSettingInformation.get(KEY_FACEBOOK_DEEPLINK_INFO_SENT)));
    }


    /**
     * 설치 Referrer가 없는(가입 경로가 불분명한) 유저가 최초 설치 정보를 보낼 수 있도록 설정합니다.
     * @return boolean
     */
    public boolean shouldSendInstallAnonymous() {
        return ("N".equalsIgnoreCase(mSettingInformation.get(KEY_INSTALL_ANONYMOUS_SENT)));
    }

    /**
     * 설치 Referrer가 없는(가입 경로가 불분명한) 유저가 최초 설치 정보를 보냈음을 기록합니다.
     * @param context Context
     */
    public void updateInstallAnonymous(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPref.edit().putString(KEY_INSTALL_ANONYMOUS_SENT, "Y").apply();
        mSettingInformation.put(KEY_INSTALL_ANONYMOUS_SENT, "Y");
    }

    /**
     * Saved with apply(), which writes asynchronously, and also copied into the fields, so
     * getDeviceId() returns the new id at once without reading preferences.
     */
    public void updateUserAdvertisingId(Context context, String deviceId, boolean canPromotion) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(KEY_ADVERTISING_ID, deviceId);
        editor.putBoolean(KEY_PROMOTION_ENABLE, canPromotion);
        editor.apply();

        mDeviceId = deviceId;
        mCanPromotion = canPromotion;
        Tracer.debug(TAG, "deviceId: " + mDeviceId + ", promotion: " + mCanPromotion);
    }

    public String getDeviceId() {

        // Lazy load: an empty cached id triggers a read of both the id and the promotion flag. If
        // the stored id is also empty, every call repeats the read.
        if (StringUtil.isEmpty(mDeviceId)) {
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
            mDeviceId = sharedPref.getString(KEY_ADVERTISING_ID, "");
            mCanPromotion = sharedPref.getBoolean(KEY_PROMOTION_ENABLE, true);
        }
        return mDeviceId;
    }

    /**
     * Reflects the saved flag only after getDeviceId() or updateUserAdvertisingId() has run;
     * before that it returns the field's initial true.
     */
    public boolean isPromotionEnabled() {
        return mCanPromotion;
    }

    private void verifyInstallReferrer(Context context) {

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        // verify install referrer url
        String referrerUrl = sharedPref.getString("INSTALL_REFERRER_URL", "unknown");

        String referrerSent = sharedPref.getString("INSTALL_REFERRER_SENT", "N");
        Tracer.debug(TAG, "referrer url: " + referrerUrl + ", sent:" + referrerSent);
        // The referrer is set up for sending only when a URL was saved and its sent flag is still
        // "N"; otherwise neither key is put and shouldSendInstallReferrer() returns false.
        // Example: a saved URL with flag "Y" adds no entries.
        if ((!referrerUrl.equalsIgnoreCase("unknown")) && "N".equalsIgnoreCase(referrerSent)) {
            mSettingInformation.put(KEY_INSTALL_REFERRER_URL, referrerUrl);
            mSettingInformation.put(KEY_INSTALL_REFERRER_SENT, referrerSent);
        }

        // verify local install referrer
        final String localInstallReferrerSent = sharedPref.getString(KEY_LOCAL_INSTALL_REFERRER_SENT, "N");
        mSettingInformation.put(KEY_LOCAL_INSTALL_REFERRER_SENT, localInstallReferrerSent);

        // verify install anonymous
        final String installAnonymousSent = sharedPref.getString(KEY_INSTALL_ANONYMOUS_SENT, "N");
        mSettingInformation.put(KEY_INSTALL_ANONYMOUS_SENT, installAnonymousSent);

        // verify Facebook deeplink info
        final String facebookDeeplinkInfoSent = sharedPref.getString(KEY_FACEBOOK_DEEPLINK_INFO_SENT, "N");
        mSettingInformation.put(KEY_FACEBOOK_DEEPLINK_INFO_SENT, facebookDeeplinkInfoSent);

        // verify Facebook deeplink info anonymous
        final String facebookDeeplinkInfoAnonymousSent = sharedPref.getString(KEY_FACEBOOK_DEEPLINK_INFO_ANONYMOUS_SENT, "N");
        mSettingInformation.put(KEY_FACEBOOK_DEEPLINK_INFO_ANONYMOUS_SENT, facebookDeeplinkInfoAnonymousSent);
    }

    private void verifyApplicationPermission(Context context) {
        if (mContext != context) mContext = null;
        mContext = context;
        HashMap<String, Integer> permissions = new HashMap<String, Integer>();
        permissions.put(Manifest.permission.ACCESS_NETWORK_STATE, mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE));
        permissions.put(Manifest.permission.INTERNET, mContext.checkCallingOrSelfPermission(Manifest.permission.INTERNET));
        permissions.put(Manifest.permission.READ_PHONE_STATE, mContext.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE));
        permissions.put(Manifest.permission.ACCESS_WIFI_STATE, mContext.checkCallingOrSelfPermission(Manifest.permission.ACCESS_WIFI_STATE));

        for (HashMap.Entry<String, Integer> entry : permissions.entrySet()) {
            if (entry.getValue() == PackageManager.PERMISSION_GRANTED) {
                mSettingInformation.put(KEY_CAN_DISKCACHE, "Y");
            } else {
                if (entry.getKey().equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
                }
            }
        }

    }

    /**
     * Reads the live rotation on each call, one of the Surface.ROTATION_ constants, unlike the
     * cached mDeviceOrientation.
     */
    public int getDeviceOrientation(Context context) {
        WindowManager manager = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        return manager.getDefaultDisplay().getRotation();
    }

    public String getExecReferrer() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        String referrer = sharedPref.getString("EXEC_REFERRER_URL", "unknown");
        // Both a missing value and a stored "unknown", in any case, become an empty string, so
        // callers never receive the placeholder.
        if (referrer == null || referrer.equalsIgnoreCase("unknown")) return "";
        return referrer;
    }

    private void readDeviceOrientation(Context context) {
        int orientation = getDeviceOrientation(context);
        mDeviceOrientation = orientation;
    }

    // Device를 Unique하게 구분하기 위해 전송하는 필드
    public String getDeviceUUID() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The UUID is generated once, saved, and returned on later calls, so it stays the same
        // until the app's preferences are cleared. apply() saves asynchronously, but the new value
        // is returned from memory immediately.
        String uuid = sharedPref.getString("DEVICE_UUID", null);
        if (uuid == null) {
            // UUID is null, generate new uuid
            Tracer.debug(TAG, "Device UUID is empty. Generate new UUID");
            uuid = UUID.randomUUID().toString();

            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString("DEVICE_UUID", uuid)
                    .apply();
        }
        Tracer.debug(TAG, "Device UUID : " + uuid);
        return uuid;
    }
}
