/*
 * Holds the SDK's global state in static fields and turns each public trace call into a key/value
 * map that is queued on RequestManager for sending. initializeSdk must run first: it fills
 * Settings, checks the app values and Google Play services, and only then sets sInitialized.
 * traceActivation either starts device-information collection, whose callback later runs
 * sendKeepingTrace to send the held install, start and activation events once, or activates the
 * session and queues an "a" event. traceDeactivation queues a "d" event carrying the measured
 * duration and then deactivates. activate and deactivate share sMonitoringActivityCount under
 * sLock, and the session they open decides whether traceAction accepts events.
 */
package com.pridalio.android.analytics.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pridalio.android.analytics.GameAnalytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.NetworkUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.TimeLapseRecorder;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.googleplayservices.GooglePlayServicesManager;
import com.pridalio.android.analytics.heartbeat.HeartBeatManager;
import com.pridalio.android.analytics.model.RequestData;

import java.util.HashMap;

/**
 * <pre>
 * Analytics SDK 의 메인 클래스 이다.
 * 실제 제공 API 의 동작과 로깅 서버와의 인터페이스 등이 처리된다.
 * 
 * Analytics 를 사용하려면 반드시 initializeSdk 를 가장 먼저 호출하여 Analytics 를 초기화 해주어야 한다.
 * 초기화 되지 않은 상태에서 호출된 API는 E_NOT_INITIALIZED 를 반환한다.
 * 
 * activate 는 세션을 시작시키고, deactivate 는 activation Count 가 1 이하 일때 세션을 종료한다.
 * 수집된 로그는 RequestManager 의 요청 큐에 담겨 서버로 전송된다.
 * </pre>
 */
public class Analytics {

    /**
     * TimeLapseRecorder key started by traceStart; traceDeactivation reads it only when the
     * activation timer returns -1.
     */
    static final String DEFAULT_TIME_LAPSE_FROM_START_TO_FINISH = "DEFAULT_TIME_LAPSE_FROM_START_TO_FINISH";
    /**
     * TimeLapseRecorder key started on each successful traceActivation and stopped first by
     * traceDeactivation.
     */
    static final String DEFAULT_TIME_LAPSE_FROM_ACTIVATE_TO_DEACTIVATE = "DEFAULT_TIME_LAPSE_FROM_ACTIVATE_TO_DEACTIVATE";

    /** SDK가 성공적으로 동작을 수행하였을 때의 값 */
    public static final int S_SUCCESS = 0;

    /** 이미 SDK 초기화가 되었을 때의 경고 */
    public static final int W_ALREADY_INITIALIZED = 4096;

    /** Google Play Service 오류가 있을 때의 값 */
    public static final int E_GOOGLE_PLAY_SERVICE_ERROR = 8192;

    /** 지원하지 않는 Android 버전일 때의 값 */
    public static final int E_UNSUPPORTED_ANDROID_VERSION = 8193;

    /** 캠페인 노출이 만료되었을 때의 값 */
    public static final int E_CAMPAIGN_SHOW_EXPIRED = 28672;

    /** 캠페인이 이미 보여졌을 경우의 값 */
    public static final int E_CAMPAIGN_SHOW_ALREADY = 28673;

    /** 캠페인 노출이 보류되었을 때의 값 */
    public static final int E_CAMPAIGN_SHOW_PENDING = 28674;

    /** 캠페인 노출에 실패했을 때의 값 */
    public static final int E_CAMPAIGN_SHOW_FAIL = 28675;

    /** 캠페인이 차단되었거나 완료되었을 때의 값 */
    public static final int E_CAMPAIGN_SHOW_BLOCKED = 28676;

    /** 캠페인이 존재하지 않을 때의 값 */
    public static final int E_CAMPAIGN_NOTEXIST = 28677;

    /** 사용자가 기기의 전체 캠페인을 비활성화 했을 때의 값 */
    public static final int E_CAMPAIGN_DISABLED = 28678;

    /** 캠페인 사용자 ID가 비어있을 때의 값 */
    public static final int E_CAMPAIGN_USER_ID_IS_EMPTY = 28679;

    /** Analytics SDK가 초기화가 되지 않은 상태에서 특정 기능을 호출했을 경우의 값 */
    public static final int E_NOT_INITIALIZED = 32768;

    /** Analytics SDK가 세션 시작 상태가 아닌 상태에서 특정 기능을 호출했을 경우의 값 */
    public static final int E_SESSION_CLOSED = 32769;

    /** Analytics SDK가 특정 기능을 호출할때 파라미터가 잘못된 경우에 일어나는 에러 */
    public static final int E_INVALID_PARAMS = 32770;

    /** Analytics SDK가 특정 기능을 호출할때 요청이 중복될 경우의 에러의 값 */
    public static final int E_ALREADY_EXISTS = 32771;

    /** Analytics SDK 내부 오류가 발생한 경우의 값 */
    public static final int E_INTERNAL_ERROR = 32772;

    /** 수행이 불충분한 동작인 경우의 값 */
    public static final int E_INSUFFICIENT_OPERATION = 32773;

    /** Analytics SDK가 App ID를 받지 못함 */
    public static final int E_APP_ID_IS_EMPTY = 32774;

    /** Analytics SDK가 Enterprise ID를 받지 못함 */
    public static final int E_ENTERPRISE_ID_IS_EMPTY = 32775;

    /** Analytics SDK가 App Version을 받지 못함 */
    public static final int E_APP_VERSION_IS_EMPTY = 32776;

    /** Analytics SDK가 device token을 받지 못함 */
    public static final int E_TOKEN_EMPTY = 32777;

    /** Analytics SDK가 Activity 객체를 받지 못함 */
    public static final int E_ACTIVITY_EMPTY = 32778;

    /** Analytics SDK에 logging user ID가 설정되지 않음 */
    public static final int E_LOGGING_USER_ID_IS_EMPTY = 32779;

    /** AndroidManifest.xml의 appstore 메타데이터 누락 */
    public static final int E_MANIFEST_APPSTORE_MISSING = 32780;

    /**
     * Set by initializeSdk only after the Android version check passes, so it stays null if that
     * check fails; executeTraceRefferer tests it for null before reading preferences.
     */
    static Context sApplicationContext;
    /**
     * Becomes true only after every check in initializeSdk passes; while false, almost every
     * method returns E_NOT_INITIALIZED, and initializeSdk can be called again.
     */
    static boolean sInitialized = false;
    /**
     * Set true only by the collectDeviceId callback; readyForTrace and
     * readyForTraceWithoutLoggingId both need it.
     */
    static boolean sDeviceIdCollected = false;
    /**
     * Copy of the initializeSdk flag; setUserId uses it to decide whether a new ID should release
     * the held traces.
     */
    static boolean sUseLoggingUserId = false;
    /**
     * initializeSdk starts this at true when logging user IDs are not used, so readyForTrace then
     * waits only on initialisation and device ID collection.
     */
    static boolean sLoggingUserIdSetted = false;
    /**
     * Set by setCampaignUserId, which in this class runs only on the advertising-ID thread started
     * by initializeSdk.
     */
    static boolean sCampginUserIdSetted = false;
    /**
     * Keeps sendKeepingTrace from sending the start and held activation events more than once per
     * process.
     */
    static boolean sKeepingTraceSended = false;
    /**
     * True between startSession and endSession; traceAction refuses events while false, whereas
     * traceActionByForce starts RequestManager and sends anyway.
     */
    static boolean sSessionStarted;
    /**
     * Set once a push user ID has been queued successfully; deliverPushUserId does nothing
     * afterwards.
     */
    static boolean sDeliveredPushUserId = false;

    static int mDeviceOrientation = -1;

    /**
     * Monitor for sMonitoringActivityCount, so an increment or decrement and the matching session
     * start or end happen as one step.
     */
    static Object sLock = new Object();
    /**
     * <pre>
     * Activity 의 스택을 카운트 한다
     * 활성화 : +1
     * 비활성화 : -1
     * 
     * </pre>
     * 
     *
     * @see #activate()
     * @see #deactivate()
     * 
     */
    static int sMonitoringActivityCount = 0;

    private static final String TAG = "Analytics";

    /**
     * 푸쉬로 전달된 Intent를 저장한다
     */
    private static Intent mPushIntent;

    /**
     * 
     * @return 애플리케이션 컨텍스트를 반환한다
     */
    public static Context getApplicationContext() {
        // Returns null until initializeSdk has got past the Android version check.
        return sApplicationContext;
    }

    /**
     * 
     * Analytics 디버그 모드를 설정한다
     * @param isDebugging 디버그 모드 on/off 여부
     */
    public static void setDebugMode(boolean isDebugging) {

        Analytics.isDebugging = isDebugging;
    }

    public static boolean getDebugMode() {
        return isDebugging;
    }

    /**
     * 
     * @return SDK의 버전확인 정보
     */
    public static String getVersion() {

        // Fixed string; traceAction and traceActionByForce also add it to every event under "kv".
        return "1.5.1";
    }

    /**
     * <pre>
     * SDK의 필요한 정보가 모두 수집되었는지를 반환한다.
     * 
     * </pre>
     * 
     * @return 초기화 및 device id 수집 여부
     */
    public static boolean readyForTraceWithoutLoggingId() {

        // Used by sendKeepingTrace to send the anonymous install events before any logging user ID
        // exists.
        return (sInitialized && sDeviceIdCollected);
    }

    /**
     * <pre>
     * SDK의 초기화 및 device id 수집 및 퍼블리셔의 Unique ID 등록 여부를 반환한다.
     * 
     * </pre>
     * 
     * @return 초기화, device id 수집 및 logging user id 등록 여부 
     */
    public static boolean readyForTrace() {

        Tracer.debug(TAG,
                "Ready for Trace : init=" + sInitialized + " / didCollect=" + sDeviceIdCollected + " / setUserId=" + sLoggingUserIdSetted);

        // When useLoggingUserId was false, sLoggingUserIdSetted is already true after
        // initializeSdk, so only the first two flags matter.
        return (sInitialized && sDeviceIdCollected && sLoggingUserIdSetted);
    }

    /**
     * 
     * SDK 초기화, device id 수집, Campaign User ID 등록 및 활성 상태 여부를 반환한다.
     * 
     * @return 프로모션 준비 여부
     */
    public static boolean readyForPromotion() {

        // The campaign flag is set on a background thread after initializeSdk returns, so this can
        // be false right after initialisation even when the app is active.
        return (sInitialized && sDeviceIdCollected && sCampginUserIdSetted && isActive());
    }

    public static boolean isLoggingUserIdSetted() {

        Tracer.debug(TAG, "Logging User ID Setted : " + sLoggingUserIdSetted);

        return sLoggingUserIdSetted;
    }

    /**
     * <pre>
     * SDK를 초기화한다
     * 
     * </pre>
     * 
     * @param applicationContext      초기화를 위한 애플리케이션 컨텍스트
     * @param appId                   수집하고자 하는 게임에 대한 appId
     * @param enterpriseId            퍼블리셔에 대한 enterprise id
     * @param appVersion              수집하고자 하는 게임의 현재 버전
     * @param useLoggingUserId        logging user ID 값(퍼블리셔 관리 ID) 사용 여부
     * @return initializeSdk의 성공: SUCCESS, 중복 초기화: W_ALREADY_INITIALIZED, 기타오류
     */
    public static int initializeSdk(Context applicationContext, String appId, String enterpriseId, String appVersion, boolean useLoggingUserId) {

        // A repeat call skips the whole block and returns W_ALREADY_INITIALIZED without touching
        // any state.
        int ret = S_SUCCESS;

        if (sInitialized == false) {

            Tracer.notice(TAG, "Analytics SDK Version : " + getVersion());
            Tracer.notice(TAG, "*********** initializSdk start **********");

            Tracer.debug(TAG, "- Analytics SDK Version : " + getVersion());
            Tracer.debug(TAG, "- App ID : " + appId);
            Tracer.debug(TAG, "- Company ID : " + enterpriseId);
            Tracer.debug(TAG, "- App Version : " + appVersion);

            // API levels below 10 are rejected before any state is written.
            if (Build.VERSION.SDK_INT < 10) {
                ret = E_UNSUPPORTED_ANDROID_VERSION;
                Tracer.debug(TAG, "os version " + Build.VERSION.SDK_INT + " " + getResultMessage(ret));
                Tracer.debug(TAG, "*********** initializSdk end (fail) **********");
                return ret;
            }

            // Keeps the application context, not the passed one, so a static field never holds an
            // Activity.
            sApplicationContext = applicationContext.getApplicationContext();

            //설정 파일 초기화
            Settings settings = Settings.getInstance();

            // The Settings result is checked only after NetworkUtil, RequestManager and device
            // information are set up, so those run even when Settings fails.
            ret = settings.initialize(sApplicationContext);

            NetworkUtil.initialize(applicationContext);

            RequestManager.initialize(sApplicationContext);

            // Precollect basic-devices infomation
            InformationUtil.collectDeviceInformation(applicationContext);

            if (ret != S_SUCCESS) {

                Tracer.debug(TAG, "*********** initializSdk end (fail) **********");
                return ret;
            }

            // Stored as the string "Y" or "N"; checkLoggingUserId compares the stored value with
            // "Y".
            if (useLoggingUserId) {

                settings.setValueForKey("useLoggingUserId", "Y");
            } else {

                settings.setValueForKey("useLoggingUserId", "N");
            }
            settings.setValueForKey("appId", appId);
            settings.setValueForKey("enterpriseId", enterpriseId);
            settings.setValueForKey("appVersion", appVersion);

            // Each value is read back after storing, so a null argument yields its specific error
            // code while sInitialized stays false.
            Object obj = settings.getObjectForKey("appId");
            if (obj == null) {

                ret = E_APP_ID_IS_EMPTY;
                return ret;
            }

            obj = settings.getObjectForKey("enterpriseId");
            if (obj == null) {

                ret = E_ENTERPRISE_ID_IS_EMPTY;
                return ret;
            }

            obj = settings.getObjectForKey("appVersion");
            if (obj == null) {

                ret = E_APP_VERSION_IS_EMPTY;
                return ret;
            }

            // Play services are checked last; on failure the SDK stays uninitialised although the
            // values above are already in Settings.
            ret = GooglePlayServicesManager.keepGoing(sApplicationContext) ? S_SUCCESS : E_GOOGLE_PLAY_SERVICE_ERROR;
            if (ret != S_SUCCESS) {
                return ret;
            }

            // Flags are written only here, so any early return above leaves the SDK uninitialised
            // and a later call retries in full.
            sInitialized = true;
            // With no logging user ID in use, the ID counts as already set, so readyForTrace does
            // not wait for setUserId.
            sLoggingUserIdSetted = useLoggingUserId ? false : true;
            sUseLoggingUserId = useLoggingUserId;

            Tracer.notice(TAG, "- Use Logging Flag : " + settings.getObjectForKey("useLoggingUserId"));
            Tracer.debug(TAG, "- Log Server : " + settings.getObjectForKey("serverHost"));
            Tracer.debug(TAG, "- Promotion List Server : " + settings.getObjectForKey(Settings.KEY_PROMOTION_SERVER_HOST));
            Tracer.debug(TAG, "- Promotion Exec Server : " + settings.getObjectForKey(Settings.KEY_PROMOTION_SERVER_EXEC_HOST));
            Tracer.debug(TAG, "- Promotion Info Server : " + settings.getObjectForKey("toastPromotionInfoHost"));

            // logging user ID를 사용하지 않으면 광고 ID를 Campaign User ID로 설정한다.
            new Thread(new Runnable() {
                public void run() {
                    // The advertising ID becomes the campaign user ID only when logging user IDs
                    // are unused; otherwise it is fetched and dropped.
                    String extraId = GooglePlayServicesManager.getInstance().getAdvertiseID(applicationContext);
                    if (!useLoggingUserId) {
                        setCampaignUserId(extraId);
                    }
                }

            }).start();
        } else {

            // Leaves all state as it was; the success end line below is still logged.
            ret = W_ALREADY_INITIALIZED;
        }

        Tracer.notice(TAG, "*********** initializSdk end (success) **********");

        return ret;
    }

    /**
     * Checks run in a fixed order and the first failure wins: with "Y" stored, no ID set and no
     * active session, the result is E_LOGGING_USER_ID_IS_EMPTY, not E_SESSION_CLOSED. S_SUCCESS
     * needs every check to pass.
     */
    protected static int checkLoggingUserId() {

        Settings settings = Settings.getInstance();

        int ret = S_SUCCESS;

        Object objUseLoggingUserIdValue = settings.getObjectForKey("useLoggingUserId");
        if (objUseLoggingUserIdValue.equals("Y") && !Analytics.isLoggingUserIdSetted()) {
            ret = E_LOGGING_USER_ID_IS_EMPTY;
        } else if (!Analytics.isInitialized()) {
            ret = E_NOT_INITIALIZED;
        } else if (!Analytics.isActive()) {
            ret = Analytics.E_SESSION_CLOSED;
        }

        return ret;
    }

    /**
     * Stores the ID through setLoggingUserId; only when logging user IDs are in use does it mark
     * the ID as set and try to release the held start and activation traces. The force argument is
     * only logged.
     */
    public static int setUserId(String userId, boolean force) {

        Tracer.notice(TAG, "Set User ID : " + userId + " / " + force);

        int ret = S_SUCCESS;

        if (!isInitialized()) {

            ret = E_NOT_INITIALIZED;
        } else {

            setLoggingUserId(userId);

            if (sUseLoggingUserId) {

                sLoggingUserIdSetted = true;
                // If device information is already collected, readyForTrace is now true and the
                // held traces go out here; otherwise they wait for the collectDeviceId callback.
                sendKeepingTrace();
            }
        }

        return ret;
    }

    /**
     * 
     * 게임내의 Unique ID 값(퍼블리셔 관리 ID)을 설정한다
     * 
     * @param puid  게임내의 Unique ID(퍼블리셔 관리 ID)
     * @return 성공: SUCCESS, 미초기화: E_NOT_INITIALIZED
     */
    private static int setLoggingUserId(String puid) {

        Tracer.notice(TAG, "setLoggingUserId(" + puid + ")");

        int ret = S_SUCCESS;

        if (!isInitialized()) {

            ret = Analytics.E_NOT_INITIALIZED;
        } else {

            // Stored in InformationUtil; traceCommonInformation reads it back for the "uid" key of
            // every event.
            InformationUtil.setLoggingId(puid);
        }

        return ret;
    }

    /**
     * Marks the campaign user ID as set and saves it under "campaign_userId"; it returns
     * E_NOT_INITIALIZED and stores nothing before initialisation.
     */
    private static int setCampaignUserId(String ruid) {
        Tracer.notice(TAG, "setCampaignUserId(" + ruid + ")");

        int ret = S_SUCCESS;

        if (!isInitialized()) {
            ret = Analytics.E_NOT_INITIALIZED;
        } else {
            sCampginUserIdSetted = true;

            Settings settings = Settings.getInstance();
            settings.setValueForKey("campaign_userId", ruid);
        }

        return ret;
    }

    /**
     * <pre>
     * 공통적으로 수집되는 정보들을 Hash 형태로 저장한다
     * 
     * </pre>
     * 
     * @param traceType 로그 메시지의 타입 
     * @return 공통 필수 정보들을 담고 있는 객체
     */
    public static HashMap<String, Object> traceCommonInformation(String traceType) {

        // A new map on every call, so callers can add or replace keys such as "ex" and "ua"
        // without affecting other events.
        HashMap<String, Object> param = new HashMap<String, Object>();

        Settings settings = Settings.getInstance();
        // Read from Settings under "logging_userId", separate from the InformationUtil value sent
        // as "uid"; a null value is sent as an empty string under "app-uid".
        String loggingUserId = (String) settings.getObjectForKey("logging_userId");
        GooglePlayServicesManager gpsm = GooglePlayServicesManager.getInstance();
        NetworkUtil nwu = NetworkUtil.getInstance();

        // Any exception stops filling at that point and the partial map is still returned; because
        // "t" is put last, such a map carries no event type.
        try {

            /*-----  필수키 정보  --------------*/

            param.put("pv", settings.getObjectForKey("protocolVersion"));
            param.put("cid", settings.getObjectForKey("enterpriseId"));
            param.put("aid", settings.getObjectForKey("appId"));
            param.put("av", settings.getObjectForKey("appVersion"));
            param.put("pb", settings.getObjectForKey("packageName"));
            param.put("rs", settings.getObjectForKey("resolutionScreen"));

            /* ------ 기기 정보 --------------*/

            param.put("did", InformationUtil.getDeviceId());
            param.put("ip", InformationUtil.getClientIp());
            param.put("ts", InformationUtil.getClientTimeStamp());
            param.put("cc", InformationUtil.getCountryCode());
            param.put("os", InformationUtil.getOsType());
            param.put("app-uid", loggingUserId == null ? "" : loggingUserId);
            param.put("uuid", InformationUtil.getUUID());
            param.put("uid", InformationUtil.getLoggingUserId());
            param.put("lc", InformationUtil.getLocale());
            param.put("dnm", InformationUtil.getDeviceName());
            param.put("cr", InformationUtil.getCarrier());
            param.put("osv", InformationUtil.getOsVersion());
            param.put("tz", InformationUtil.getTimezone());
            param.put("store", settings.getObjectForKey("appstore"));
            param.put("nw", nwu.getNetworkType());

            /*-----  트래킹 처리를 위한 Play Service 트래킹 식별정보 --------------*/

            HashMap<String, Object> gpsInfo = new HashMap<String, Object>();

            // Default "ex" block; traceStart and traceActivation replace it when they have
            // campaign or referrer data.
            gpsInfo.put("track-id", gpsm.getTrackId(sApplicationContext));
            gpsInfo.put("track-enable", gpsm.getTrackEnable(sApplicationContext));

            param.put("ex", gpsInfo);

            /*-----  메시지 타입 --------------*/

            param.put("t", traceType);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        return param;
    }

    /**
     * <pre>
     *  SDK를 활성화하고 시작(START) 로그를 전송한다
     * 
     * </pre>
     * 
     * @return START 로그 전송에 성공/실패 여부
     * 
     * @see #traceActivation(Activity)
     */
    private static int traceStart() {

        // Counts as one activation in sMonitoringActivityCount and opens the session if it is the
        // first, so the "s" event below can pass traceAction's session check.
        int actived = activate();

        if (actived == S_SUCCESS)
        {
            // Install and referrer events go out before the "s" event; they use the forced path,
            // so they do not depend on the session.
            executeTraceInstallation();

            // 시작부터 종료까지의 시간 측정을 위한 타이머 동작
            TimeLapseRecorder.getIntance().startTimer(DEFAULT_TIME_LAPSE_FROM_START_TO_FINISH, true);

            Settings settings = Settings.getInstance();
            GooglePlayServicesManager gpsm = GooglePlayServicesManager.getInstance();

            try {
                HashMap<String, Object> commonInformation = traceCommonInformation("s");
                commonInformation.put("ua", settings.getObjectForKey("userAgent"));

                HashMap<String, Object> gpsInfo = new HashMap<String, Object>();

                gpsInfo.put("track-id", gpsm.getTrackId(sApplicationContext));
                gpsInfo.put("track-enable", gpsm.getTrackEnable(sApplicationContext));

                // "cid" comes from push extras saved by setPushData; unlike traceActivation, this
                // does not remove it, so the following activation also sends it.
                String campaignId = (String) settings.getObjectForKey("cid");
                if (campaignId != null) {
                    gpsInfo.put("cpid", campaignId);

                    String seq = (String) settings.getObjectForKey("psq");
                    if (seq != null) {
                        // A non-numeric "psq" makes Integer.valueOf throw; the catch below turns
                        // that into E_INTERNAL_ERROR and nothing is queued.
                        gpsInfo.put("seq", Integer.valueOf(seq));
                    }
                }

                commonInformation.put("ex", gpsInfo);

                // The queueing result replaces the activate result as the return value.
                actived = traceAction(commonInformation);

            } catch (Exception e) {
                Tracer.error(TAG, e.getMessage());
                e.printStackTrace();
                actived = Analytics.E_INTERNAL_ERROR;
            }
        }

        return actived;
    }

    private static void redrawPromotion(Activity activity) {
    }

    /**
     * Copies "cid", "pexe" and "psq" from the push extras into Settings, skipping absent keys;
     * "cid" is also kept as "cid_for_notify", which traceActivation does not clear.
     */
    private static void setPushData(Bundle extras) {
        if (extras == null) {
            return;
        }

        String cid = extras.getString("cid");
        if (cid != null) {
            Settings settings = Settings.getInstance();
            settings.setValueForKey("cid", cid);
            settings.setValueForKey("cid_for_notify", cid);
        }
        String pexe = extras.getString("pexe");
        if (pexe != null) {
            Settings settings = Settings.getInstance();
            settings.setValueForKey("pexe", pexe);
        }
        String psq = extras.getString("psq");
        if (psq != null) {
            Settings settings = Settings.getInstance();
            settings.setValueForKey("psq", psq);
        }
    }

    /**
     * Parses the exec referrer as comma-separated key_value pairs; "a_1,b_2_3,c" gives {a=1, b=2},
     * because only the first two parts are kept and a piece without "_" is skipped. Returns null
     * when sending is off or the referrer is empty.
     */
    private static HashMap<String, String> getExecReferrerMap() {

        HashMap<String, String> exMap = null;

        Settings settings = Settings.getInstance();

        boolean shouldSendExecReferrer = settings.shouldSendExecReferrer();

        if (shouldSendExecReferrer && settings.getExecReferrer().length() > 0) {
            exMap = new HashMap<String, String>();
            String execReferrer = settings.getExecReferrer();

            Tracer.debug(TAG, "Referrer@Activation : " + execReferrer);

            String[] referrers = execReferrer.split(",");
            for (String keyAndValues : referrers) {
                String[] split = keyAndValues.split("_");
                if (split.length >= 2) {
                    exMap.put(split[0], split[1]);
                }
            }
        }

        return exMap;
    }

    /**
     * <pre>
     * 전송 준비가 되었다면 세션을 활성화하고 Activation 로그를 전송한다
     * 준비가 되지 않았다면 device id 수집을 시작한다
     * 
     * </pre>
     * 
     * @param activity 액티비티 객체
     * @return 전송의 성공/실패 여부
     */
    public static int traceActivation(Activity activity) {

        Tracer.notice(TAG, "traceActivation(" + activity + ")");

        // 게임내 Activity로 부터 전달 받은 푸쉬 정보가 저장되어 있는지 확인하고 캠페인 아이디 갱신.
        if (activity != null) {
            Intent intent = activity.getIntent();
            if (intent != null) {
                Bundle extras = intent.getExtras();
                setPushData(extras);
                getUserAgent(activity);
            }
        }

        int ret = S_SUCCESS;

        // Before device information is collected, this only starts collection and returns
        // S_SUCCESS without sending; once ready, sendKeepingTrace calls back here with a null
        // activity to send the activation.
        if (!sInitialized) {

            ret = E_NOT_INITIALIZED;
        } else if (!readyForTrace()) {

            collectDeviceId();
        } else {
            // The push user ID goes through the forced path, so it is sent even before activate
            // opens the session.
            deliverPushUserId();
            ret = activate();

            if (ret == S_SUCCESS) {
                executeTraceRefferer();

                sendFacebookDeeplinkInfo();

                // 활성화부터 비활성화까지의 시간 측정을 위한 타이머 동작
                TimeLapseRecorder.getIntance().startTimer(DEFAULT_TIME_LAPSE_FROM_ACTIVATE_TO_DEACTIVATE, true);

                Settings settings = Settings.getInstance();
                GooglePlayServicesManager gpsm = GooglePlayServicesManager.getInstance();

                // Built here but used only when no push campaign ID is pending, since campaign
                // data takes priority for "ex".
                HashMap<String, String> exMap = getExecReferrerMap();

                try {
                    HashMap<String, Object> commonInformation = traceCommonInformation("a");
                    commonInformation.put("ua", settings.getObjectForKey("userAgent"));

                    // The campaign ID is removed once attached, so only the first activation after
                    // a push carries it; without a campaign or referrer, the default "ex" from
                    // traceCommonInformation stays.
                    String campaignId = (String) settings.getObjectForKey("cid");
                    if (campaignId != null) {

                        HashMap<String, Object> gpsInfo = new HashMap<String, Object>();
                        gpsInfo.put("track-id", gpsm.getTrackId(sApplicationContext));
                        gpsInfo.put("track-enable", gpsm.getTrackEnable(sApplicationContext));

                        gpsInfo.put("cpid", campaignId);
                        commonInformation.put("ex", gpsInfo);

                        settings.removeObjectForKey("cid");

                        String seq = (String) settings.getObjectForKey("psq");
                        if (seq != null) {
                            // "cid" has already been removed when this runs, so a non-numeric
                            // "psq" throws, the method returns E_INTERNAL_ERROR, "psq" stays
                            // stored and the campaign ID is lost.
                            gpsInfo.put("seq", Integer.valueOf(seq));
                            settings.removeObjectForKey("psq");
                        }
                    } else if (exMap != null) {
                        commonInformation.put("ex", exMap);
                        // Called only after the referrer map is attached to this activation.
                        settings.updateExecReferrer();
                    }

                    ret = traceAction(commonInformation);

                } catch (Exception e) {
                    Tracer.error(TAG, e.getMessage());
                    ret = Analytics.E_INTERNAL_ERROR;
                }
            }
        }

        return ret;
    }

    /**
     * Both branches read the same "FACEBOOK_DEEPLINK_INFO" preference and send it through
     * GameAnalytics, once as an anonymous referrer and once as a normal one. Each has its own
     * Settings check and update, and the update runs only after a stored value was found.
     */
    public static void sendFacebookDeeplinkInfo() {
        Settings settings = Settings.getInstance();
        if (settings.shouldSendInstallReferrerFacebookAnonymous()) {
            String fbAdSetId = PreferenceManager.getDefaultSharedPreferences(sApplicationContext).getString("FACEBOOK_DEEPLINK_INFO",
                    null);
            if (fbAdSetId != null) {
                Tracer.debug(TAG, "Send facebook deeplink info anonymous : " + fbAdSetId);
                GameAnalytics.traceInstallationReferrerByAnonymous(fbAdSetId);
                settings.updateInstallReferrerFacebookAnonymous(sApplicationContext);
            }
        }
        if (settings.shouldSendFacebookDeeplinkInfo()) {
            String fbDeeplinkInfo = PreferenceManager.getDefaultSharedPreferences(sApplicationContext).
                    getString("FACEBOOK_DEEPLINK_INFO", null);
            if (fbDeeplinkInfo != null) {
                Tracer.debug(TAG, "Send facebook deeplink info : " + fbDeeplinkInfo);
                GameAnalytics.traceInstallationReferrer(fbDeeplinkInfo);
                settings.updateFacebookDeeplinkInfoSent(sApplicationContext);
            }
        }
    }

    /**
     * Fetches the WebView user agent only when none is cached; a WebView must be created on the UI
     * thread, so the work is posted with runOnUiThread, and events queued right after the first
     * call may still carry a null "ua".
     */
    private static void getUserAgent(Activity activity) {
        // Load UserAgent
        Settings settings = Settings.getInstance();
        String userAgent = (String) settings.getObjectForKey("userAgent");
        if (userAgent == null || userAgent.length() == 0) {
            Tracer.debug(TAG, "Get UserAgent");
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    String userAgent = null;
                    try {
                        // Default values are Android browser user agent.
                        final WebSettings webSettings = new WebView(sApplicationContext).getSettings();
                        userAgent = webSettings.getUserAgentString();
                    } catch (Exception e) {
                        // On failure a fallback text with OS release and device model is stored,
                        // so the cache is filled and no later call retries.
                        userAgent = String.format("Fail to get User Agent (OS Version:%s) (Device Model:%s)", Build.VERSION.RELEASE, Build.MODEL);
                        e.printStackTrace();
                    }
                    Tracer.debug(TAG, "UserAgent : " + userAgent);
                    Settings settings = Settings.getInstance();
                    settings.setValueForKey("userAgent", userAgent);
                }
            });
        }
    }

    /**
     * <pre>
     * 비활성화 로그를 전송하고 SDK를 비활성화한다
     * 
     * </pre>
     * 
     * @param activity : 액티비티 객체
     * @return 전송의 성공/실패 여부
     */
    public static int traceDeactivation(Activity activity) {

        Tracer.notice(TAG, "traceDeactivation(" + activity + ")");

        // A -1 result is taken to mean no activation timer was running, so the start-to-finish
        // timer is used instead; if both give -1, "du" becomes -1 / 1000 = 0 in long division.
        long depth = TimeLapseRecorder.getIntance().stopTimer(DEFAULT_TIME_LAPSE_FROM_ACTIVATE_TO_DEACTIVATE);
        if (depth == -1) {
            depth = TimeLapseRecorder.getIntance().stopTimer(DEFAULT_TIME_LAPSE_FROM_START_TO_FINISH);
        }

        // Referrer and push user ID are flushed through the forced path before the "d" event.
        executeTraceRefferer();
        deliverPushUserId();

        try {
            HashMap<String, Object> commonInformation = traceCommonInformation("d");

            // Divided by 1000 with truncation, e.g. 65432 becomes 65.
            commonInformation.put("du", depth / 1000);

            // The queueing result is not returned; the method returns only the deactivate result.
            traceAction(commonInformation);
        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }

        // Deactivation comes after queuing "d" so traceAction still sees the session open;
        // reversed, ending the session would make the "d" event fail with E_SESSION_CLOSED.
        return deactivate();
    }

    /**
     * <pre>
     * 초기화 및 device id 수집이 끝난 뒤 보류된 설치/시작/활성화 로그를 전송한다
     * 시작 로그는 한 번만 전송한다
     * 
     * </pre>
     * 
     */
    private synchronized static void sendKeepingTrace() {

        // Synchronized on the class because it runs both from the device-information callback and
        // from setUserId.
        Tracer.debug(TAG, "Send Keeping Trace");

        // Anonymous install events need only initialisation and the device ID, so they can go out
        // before a logging user ID is set.
        if (readyForTraceWithoutLoggingId()) {
            executeTraceInstallationAnonymous();
            executeTraceInstallationReferrerAnonymous();
            deliverPushUserId();
        }

        if (readyForTrace() && !sKeepingTraceSended) {

            // traceStart and traceActivation(null) each call activate, so sMonitoringActivityCount
            // rises by two here; the null activity skips push extras and the user-agent fetch.
            traceStart();
            traceActivation(null);

            sendFacebookDeeplinkInfo();

            // Starts the heartbeat even though startSession has normally started it already.
            HeartBeatManager.getInstance().start();

            // Set after the sends regardless of their results, so a failed start or activation is
            // not retried here.
            sKeepingTraceSended = true;
        }
    }

    /**
     * <pre>
     * Device information 을 수집하고, 완료되면 보류된 로그를 전송한다
     * 
     * </pre>
     * 
     */
    private static void collectDeviceId() {

        // The callback checks sInitialized again before setting the flag and releasing the held
        // traces.
        InformationUtil.collectDeviceInformation(sApplicationContext, new InformationUtil.IOnLoadInformation() {

            @Override
            public void onComplete() {
                if (sInitialized) {

                    sDeviceIdCollected = true;

                    sendKeepingTrace();
                }
            }
        });
    }

    /**
     * 
     * @return 전송의 성공/실패 여부
     */
    public static int traceInstallation() {
        // Uses the forced path, so the "i" event can be queued before any session exists.
        Settings settings = Settings.getInstance();
        try {

            HashMap<String, Object> commonInformation = traceCommonInformation("i");
            commonInformation.put("ua", settings.getObjectForKey("userAgent"));

            return traceActionByForce(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * 
     * @param installationPath 설치 경로(install referrer)
     * @return 전송의 성공/실패 여부
     */
    public static int traceInstallationReferrer(String installationPath) {
        Settings settings = Settings.getInstance();
        try {

            // Same as traceInstallation but type "ir" with the install path under "inpath".
            HashMap<String, Object> commonInformation = traceCommonInformation("ir");
            commonInformation.put("ua", settings.getObjectForKey("userAgent"));
            commonInformation.put("inpath", installationPath);

            return traceActionByForce(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    public static int traceInstallationReferrerByAnonymous(String installationPath) {
        Settings settings = Settings.getInstance();
        try {

            // Anonymous variant: type "iar" with the path under "inpath", sent through the forced
            // path.
            HashMap<String, Object> commonInformation = traceCommonInformation("iar");
            commonInformation.put("ua", settings.getObjectForKey("userAgent"));
            commonInformation.put("inpath", installationPath);

            return traceActionByForce(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    private static int traceInstallationByAnonymous() {
        Settings settings = Settings.getInstance();
        try {

            // Type "ia", sent through the forced path without a session.
            HashMap<String, Object> commonInformation = traceCommonInformation("ia");
            commonInformation.put("ua", settings.getObjectForKey("userAgent"));

            return traceActionByForce(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * Sends the install event only when the "appstore" value exists and Settings still allows it;
     * Settings is updated only on success, so a failed queueing is retried at the next start. The
     * install referrer is then tried.
     */
    private static void executeTraceInstallation() {
        Settings settings = Settings.getInstance();
        String appstore = (String) settings.getObjectForKey("appstore");

        if (appstore != null && settings.shouldSendLocalInstallReferrer()) {

            if (traceInstallation() == S_SUCCESS) {
                Tracer.debug(TAG, "install trace success!! ... store: " + appstore);
                settings.updateLocalInstallReferrer(sApplicationContext);
            }
        }
        executeTraceRefferer();
    }

    private static void executeTraceRefferer() {
        Settings settings = Settings.getInstance();
        boolean shouldSendInstallReferrer = settings.shouldSendInstallReferrer();
        if (shouldSendInstallReferrer && sApplicationContext != null) {
            // A missing preference defaults to "unknown", which is treated like no referrer;
            // equalsIgnoreCase also skips "UNKNOWN".
            String installationPath = PreferenceManager.getDefaultSharedPreferences(sApplicationContext).getString("INSTALL_REFERRER_URL",
                    "unknown");

            if ((installationPath != null) && (!installationPath.equalsIgnoreCase("unknown"))) {
                if (traceInstallationReferrer(installationPath) == S_SUCCESS) {
                    Tracer.notice(TAG, "install referrer trace success!! ... install path: " + installationPath);
                    settings.updateInstallReferrer(sApplicationContext);
                }
            } else {
                Tracer.debug(TAG, "install referrer is empty. do not send.");
            }
        }
    }

    private static void executeTraceInstallationAnonymous() {
        Settings settings = Settings.getInstance();

        String appstore = (String) settings.getObjectForKey("appstore");

        // All three conditions must hold: the "appstore" value exists, the local install referrer
        // may be sent and the anonymous install may be sent.
        if (appstore != null && settings.shouldSendLocalInstallReferrer() && settings.shouldSendInstallAnonymous()) {
            if (traceInstallationByAnonymous() == S_SUCCESS) {
                Tracer.debug(TAG, "install anonymous trace success!! ... store: " + appstore);
                settings.updateInstallAnonymous(sApplicationContext);
            }
        }
    }

    private static void executeTraceInstallationReferrerAnonymous() {
        Settings settings = Settings.getInstance();

        boolean shouldSendInstallReferrerAnonymous = settings.shouldSendInstallReferrerAnonymous();
        if (shouldSendInstallReferrerAnonymous) {
            String installationPath = settings.getInstallReferrer();
            if ((installationPath != null) && (!installationPath.equalsIgnoreCase("unknown"))) {
                if (traceInstallationReferrerByAnonymous(installationPath) == S_SUCCESS) {
                    Tracer.debug(TAG, "install referrer anonymous trace success!! ... installationPath : " + installationPath);
                    settings.updateInstallReferrerAnonymous(sApplicationContext);
                }
            } else {
                Tracer.debug(TAG, "install referrer anonymous is empty. do not send.");
                // Returning here also skips the Facebook anonymous block below whenever the
                // general referrer is missing.
                return;
            }
        }

        boolean shouldSendInstallReferrerFacebookAnonymous = settings.shouldSendInstallReferrerFacebookAnonymous();
        if (shouldSendInstallReferrerFacebookAnonymous) {
            String fbAdSetId = settings.getInstallReferrerFacebook();
            if ((fbAdSetId != null) && (!fbAdSetId.equalsIgnoreCase("unknown"))) {
                if (traceInstallationReferrerByAnonymous(fbAdSetId) == S_SUCCESS) {
                    Tracer.debug(TAG, "install referrer anonymous facebook trace success!! ... installationPath : " + fbAdSetId);
                    settings.updateInstallReferrerFacebookAnonymous(sApplicationContext);
                }
            } else {
                Tracer.debug(TAG, "install referrer anonymous facebook is empty. do not send.");
            }
        }
    }

    /**
     * Type "k" with the ID under "tk", through the forced path so it can be sent without a
     * session.
     */
    public static int tracePushUserId(String userId) {
        try {

            HashMap<String, Object> commonInformation = traceCommonInformation("k");
            commonInformation.put("tk", userId);

            return traceActionByForce(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * Campaign events go through traceAction, so they return E_SESSION_CLOSED unless a session is
     * open.
     */
    public static int traceCampaignClick(String campaignId) {
        try {

            HashMap<String, Object> commonInformation = traceCommonInformation("c");
            commonInformation.put("cpid", campaignId);

            return traceAction(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * Type "h"; needs an open session like the other campaign events.
     */
    public static int traceCampaignAchievement(String campaignId) {
        try {

            HashMap<String, Object> commonInformation = traceCommonInformation("h");
            commonInformation.put("cpid", campaignId);

            return traceAction(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * Type "w"; needs an open session.
     */
    public static int traceCampaignReward(String campaignId) {
        try {

            HashMap<String, Object> commonInformation = traceCommonInformation("w");
            commonInformation.put("cpid", campaignId);

            return traceAction(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * Type "x"; needs an open session.
     */
    public static int traceCampaignExposure(String campaignId) {
        try {

            HashMap<String, Object> commonInformation = traceCommonInformation("x");
            commonInformation.put("cpid", campaignId);

            return traceAction(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * Type "wc"; needs an open session.
     */
    public static int traceRewardClick(String campaignId) {
        try {

            HashMap<String, Object> commonInformation = traceCommonInformation("wc");
            commonInformation.put("cpid", campaignId);

            return traceAction(commonInformation);

        } catch (Exception e) {
            Tracer.error(TAG, e.getMessage());
            return Analytics.E_INTERNAL_ERROR;
        }
    }

    /**
     * <pre>
     * 요청 매니저와 하트비트를 시작하고, 세션을 시작한다 
     * 
     * </pre>
     * 
     * @return 성공 여부
     */
    private static int startSession() {

        if (!sInitialized) {

            return E_NOT_INITIALIZED;
        }

        // RequestManager and the heartbeat start before the flag is set, so by the time
        // traceAction accepts events the queue is already running.
        RequestManager.getInstance().start();

        HeartBeatManager.getInstance().start();

        sSessionStarted = true;

        return S_SUCCESS;
    }

    /**
     * 
     * 하트비트를 중지하고 세션을 종료한다
     * 
     * @return 성공 여부
     */
    private static int endSession() {

        if (!sInitialized) {

            return E_NOT_INITIALIZED;
        }

        // Only the heartbeat is stopped; RequestManager is left running here.
        HeartBeatManager.getInstance().stop();

        sSessionStarted = false;

        return S_SUCCESS;
    }

    /**
     * 
     * 활성 카운트를 증가시키고, 첫 활성화일 때 세션을 시작한다.
     * 
     * @return 성공 여부
     * 
     * @see #traceActivation(Activity)
     */
    private static int activate() {

        if (!sInitialized) {

            return E_NOT_INITIALIZED;
        }

        synchronized (sLock) {
            sMonitoringActivityCount++;

            Tracer.debug(TAG, "Active : " + sMonitoringActivityCount);

            // Only the change from 0 to 1 opens the session; going from 1 to 2 just counts.
            if (sMonitoringActivityCount == 1) {
                startSession();
            }
        }

        return S_SUCCESS;
    }

    /**
     * 
     * 활성 카운트를 감소시키고, 카운트가 1 이하이면 세션을 종료하고 카운트를 0으로 맞춘다
     * 
     * @return 성공 여부
     * 
     * @see #traceDeactivation(Activity)
     */
    private static int deactivate() {

        if (!sInitialized) {

            return E_NOT_INITIALIZED;
        }

        synchronized (sLock) {
            sMonitoringActivityCount--;

            Tracer.debug(TAG, "Deactive : " + sMonitoringActivityCount);

            // The count is reset to 0 whenever the session ends, so a deactivate at count 0 goes
            // to -1, ends the session and returns to 0; the count never stays negative.
            if (sMonitoringActivityCount <= 1) {
                endSession();

                sMonitoringActivityCount = 0;
            }
        }

        return S_SUCCESS;
    }

    /**
     * <pre>
     * 세션이 시작된 상태에서 로그 요청을 요청 큐에 추가한다
     * 
     * </pre>
     * 
     * @param parameters 전송해야 하는 정보들을 담은 객체
     * @return 요청 추가 성공 여부
     */
    protected static int traceAction(HashMap<String, Object> parameters) {

        if (!sInitialized) {

            return E_NOT_INITIALIZED;
        }

        // Refuses events while no session is open; callers that must send anyway use
        // traceActionByForce.
        if (!sSessionStarted) {

            return E_SESSION_CLOSED;
        }

        if (GameAnalytics.getDebugMode()) {
            parameters.put("debug", "on");
        }

        parameters.put("kv", Analytics.getVersion());

        // A null RequestData is reported as E_INVALID_PARAMS and nothing is queued.
        RequestData reqData = RequestData.createWithMapData(parameters);

        if (reqData != null) {

            RequestManager.getInstance().addRequest(reqData);
        } else {

            return E_INVALID_PARAMS;
        }

        return S_SUCCESS;
    }

    // 세션이 시작되지 않았어도 요청 매니저를 시작시켜 전송한다
    protected static int traceActionByForce(HashMap<String, Object> parameters) {

        if (!sInitialized) {

            return E_NOT_INITIALIZED;
        }

        // Starts the request queue without setting sSessionStarted, so traceAction still refuses
        // events until activate opens the session.
        if (!sSessionStarted) {

            RequestManager.getInstance().start();
        }
        if (GameAnalytics.getDebugMode()) {
            parameters.put("debug", "on");
        }
        parameters.put("kv", Analytics.getVersion());

        RequestData reqData = RequestData.createWithMapData(parameters);

        if (reqData != null) {

            RequestManager.getInstance().addRequest(reqData);
        } else {

            return E_INVALID_PARAMS;
        }

        return S_SUCCESS;
    }

    /**
     * <pre>
     * 푸쉬로 전달된 Intent를 저장한다
     * 
     * </pre>
     * 
     */
    public static void setPushIntent(Intent pushIntent) {
        Analytics.mPushIntent = pushIntent;
    }

    public static Intent getPushIntent() {
        return Analytics.mPushIntent;
    }

    /**
     * Tries once per call until one ID is queued successfully; an empty ID or a failed queueing is
     * retried on the next activation or deactivation.
     */
    private static void deliverPushUserId() {
        if (!sDeliveredPushUserId) {
            String pushUserId = InformationUtil.getPushUserId();
            if (!StringUtil.isEmpty(pushUserId)) {
                if (tracePushUserId(pushUserId) == S_SUCCESS) {
                    sDeliveredPushUserId = true;
                    Tracer.debug(TAG, "Push User ID Delivered : " + pushUserId);
                }
            }
        }
    }

    public static boolean isActive() {

        Tracer.debug(TAG, "Monitoring Activity Count : " + sMonitoringActivityCount);

        // True while at least one activation has not yet been matched by a deactivation.
        return (sMonitoringActivityCount > 0);
    }

    public static boolean isInitialized() {

        Tracer.debug(TAG, "Initialized : " + sInitialized);

        return sInitialized;
    }

    public static String getResultMessage(int errorCode) {

        String message = null;

        // Maps each result code to a fixed English message; any code not listed gets "Unsupported
        // Error Code".
        switch (errorCode) {
            case Analytics.S_SUCCESS:
                message = "Success";
                break;
            case Analytics.W_ALREADY_INITIALIZED:
                message = "Was already Initalized";
                break;
            case Analytics.E_GOOGLE_PLAY_SERVICE_ERROR:
                message = "google play service error";
                break;
            case Analytics.E_UNSUPPORTED_ANDROID_VERSION:
                message = "unsupported android version";
                break;
            case Analytics.E_CAMPAIGN_SHOW_EXPIRED:
                message = "campaign show exipred";
                break;
            case Analytics.E_CAMPAIGN_SHOW_ALREADY:
                message = "campaign show already";
                break;
            case Analytics.E_CAMPAIGN_SHOW_PENDING:
                message = "campaign show pending";
                break;
            case Analytics.E_CAMPAIGN_SHOW_FAIL:
                message = "campaign show fail";
                break;
            case Analytics.E_CAMPAIGN_SHOW_BLOCKED:
                message = "campaign is blocked or completed";
                break;
            case Analytics.E_CAMPAIGN_NOTEXIST:
                message = "campaign do not exist";
                break;
            case Analytics.E_CAMPAIGN_DISABLED:
                message = "whole campaign of device is disabled by user";
                break;
            case Analytics.E_CAMPAIGN_USER_ID_IS_EMPTY:
                message = "campaign user id cannot be empty";
                break;
            case Analytics.E_NOT_INITIALIZED:
                message = "SDK is not initialized. please call initializeSdk first";
                break;
            case Analytics.E_SESSION_CLOSED:
                message = "SDK is not started session. please call trackActivation first";
                break;
            case Analytics.E_INVALID_PARAMS:
                message = "Invalid parameter(s)";
                break;
            case Analytics.E_ALREADY_EXISTS:
                message = "Already exists";
                break;
            case Analytics.E_INTERNAL_ERROR:
                message = "Internal error";
                break;
            case Analytics.E_INSUFFICIENT_OPERATION:
                message = "Insufficient operation";
                break;
            case Analytics.E_APP_ID_IS_EMPTY:
                message = "Application id cannot be empty";
                break;
            case Analytics.E_ENTERPRISE_ID_IS_EMPTY:
                message = "enterprise id cannot be empty";
                break;
            case Analytics.E_APP_VERSION_IS_EMPTY:
                message = "Application version cannot be empty";
                break;
            case Analytics.E_TOKEN_EMPTY:
                message = "device token cannot be empty";
                break;
            case Analytics.E_ACTIVITY_EMPTY:
                message = "activity cannot be empty";
                break;
            case Analytics.E_LOGGING_USER_ID_IS_EMPTY:
                message = "logging user id cannot be empty";
                break;
            case Analytics.E_MANIFEST_APPSTORE_MISSING:
                message = "appstore meta tag is missing check AndroidManifest.xml";
                break;
            default:
                message = "Unsupported Error Code";
        }

        return message;
    }

    /**
     * 디버그 모드 여부
     */
    static boolean isDebugging = false;
}
