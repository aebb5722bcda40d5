/*
 * Checks whether Google Play Services is usable and gets the device's advertising identifier,
 * keeping the ID, the tracking flag and how the ID was obtained in static fields shared through
 * one instance. keepGoing decides whether the flow continues, using the availability code and a
 * manifest override. collectDeviceInformation asks AdvertisingIdUtil for the ID on its background
 * thread and uses the Settings device UUID when none comes back. It then stores the result in
 * Settings and signals InformationUtil and the caller's listener. The getters return the cached
 * values first, and otherwise query Play Services synchronously or read the default
 * SharedPreferences.
 */
package com.pridalio.android.analytics.googleplayservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GoogleApiAvailability;
import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.ManifestUtil;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.googleplayservices.ads.AdvertisingIdUtil;

import java.io.IOException;

public class GooglePlayServicesManager {

    private static final String TAG = "GooglePlayServicesManager";

    /** Google Play Services availability result code */
    static int sIsAvailableResultCode;

    /** Singleton object */
    static GooglePlayServicesManager sInstance = new GooglePlayServicesManager();

    /** Advertise identifier */
    static String sAdvertiseID = "";

    /** Advertise tracking state */
    static String sIsLimitAdvertisingTrackingEnable = "";

    /**
     * Records where sAdvertiseID came from; it stays NOTHING until collectDeviceInformation's
     * callback or getAdvertiseID assigns it.
     */
    static enum GATHERING_TYPE {ADVERTISE_ID, UUID, NOTHING};
    static GATHERING_TYPE sGatheringType = GATHERING_TYPE.NOTHING;

    /**
     * Return GooglePlayServicesManager instance.
     *
     * @return GooglePlayServicesManager instance.
     */
    public static GooglePlayServicesManager getInstance() {
        return sInstance;
    }

    private GooglePlayServicesManager() { }

    /**
     * Check whether we can go more.
     *
     * @param context application context
     * @return true if Google Play Services is available or its absence is ignored.
     */
    public static boolean keepGoing(Context context) {
        // Starts as true, so a successful check (code 0) or an ignored failure both let the caller
        // continue.
        boolean keepGoing = true;

        GoogleApiAvailability gso = GoogleApiAvailability.getInstance();
        int errorCode = gso.isGooglePlayServicesAvailable(context);

        // 0: ConnectionResult.SUCCESS
        if (errorCode != 0) {
            // com.pridalio.android.analytics.ignoreGooglePlayServiceMissing
            boolean ignoreGooglePlayServiceMissing = ManifestUtil.getMetaBoolValue(context, "com.pridalio.android.analytics.ignoreGooglePlayServiceMissing");

            // The manifest meta-data flag makes every non-zero availability code tolerated, so the
            // flow continues without Play Services.
            if (!ignoreGooglePlayServiceMissing) {
                // 1: SERVICE_MISSING, 2: SERVICE_VERSION_UPDATE_REQUIRED, 3: SERVICE_DISABLED
                if (errorCode == 1) {
                    Tracer.debug(TAG, "google play service is missing (user recoverable)");
                } else if (errorCode == 2) {
                    Tracer.debug(TAG, "google play service update requied (user recoverable)");
                } else if (errorCode == 3) {
                    Tracer.debug(TAG, "google play service is disabled (user recoverable)");
                } else {
                    Tracer.debug(TAG, "google play service erorr (unrecoverable) : " + errorCode);
                }

                keepGoing = false;
            } else {
                Tracer.debug(TAG, "Ignore Missing Google Play Service");
            }
        }

        return keepGoing;
    }

    /**
     * Collect Advertise ID.
     *
     * @param applicationContext application context
     * @param listener IOnLoadInformation listener
     */
    public static void collectDeviceInformation(final Context applicationContext, final InformationUtil.IOnLoadInformation listener) {
        // Must run before requestAdvertisingId, which throws an Error while no context has been
        // set.
        AdvertisingIdUtil.initialize(applicationContext);
        // onComplete runs on the worker thread that AdvertisingIdUtil starts, not on the caller's
        // thread, so collectDeviceInformation returns before the ID is known.
        AdvertisingIdUtil.requestAdvertisingId(new AdvertisingIdUtil.IOnLoadAdvertisingPolicy() {
            @Override
            public void onComplete(String advertiseID, boolean limitAdvertisingTrackingEnable) {
                Tracer.debug(TAG, "*** device id from google api ==>   id: " + advertiseID + ", isLimitAdTrackingEnabled: " + limitAdvertisingTrackingEnable);

                // When the lookup fails, the worker reports limit-tracking as false, so promotion
                // is still allowed in that case.
                boolean canExecutePromotion = !limitAdvertisingTrackingEnable;
                InformationUtil.sCanExecutePromotion = canExecutePromotion;

                Settings settings = Settings.getInstance();

                // select advertise id or uuid.
                String UUID = "";
                // A null ID means the Play Services lookup failed or returned none. The persistent
                // device UUID from Settings stands in for it, and the gathering type records the
                // substitution.
                if (advertiseID == null) {
                    UUID = settings.getDeviceUUID();
                    Tracer.debug(TAG, "Advertising ID (using UUID) : " + sAdvertiseID);

                    sGatheringType = GATHERING_TYPE.UUID;
                } else {
                    sGatheringType = GATHERING_TYPE.ADVERTISE_ID;
                }

                if (advertiseID == null) {
                    sAdvertiseID = UUID;
                } else {
                    sAdvertiseID = advertiseID;
                }

                // set gaid to settings
                settings.updateUserAdvertisingId(applicationContext, sAdvertiseID, canExecutePromotion);

                // Completion is signalled only after Settings is updated, so anything waiting on
                // it sees the new ID.
                InformationUtil.setDeviceIdCollectionComplete();

                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    /**
     * Return advertise id.
     *
     * @return advertise id
     */
    public String getAdvertiseID(Context context) {

        // A non-empty cached ID is returned without another Play Services call; the empty string
        // means "not yet loaded".
        if (!StringUtil.isEmpty(sAdvertiseID)) {
            return sAdvertiseID;
        }

        AdvertisingIdClient.Info adInfo = null;
        boolean isLimitAdTrackingEnabled = false;

        try {
            // Blocking call into Play Services; any failure is logged and leaves adInfo null.
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            Tracer.error(TAG, "IOException: " + e.getMessage());
        } catch (GooglePlayServicesRepairableException e) {
            Tracer.error(TAG, "GooglePlayServicesRepairableException: " + e.getMessage());
        } catch (GooglePlayServicesNotAvailableException e) {
            Tracer.error(TAG, "GooglePlayServicesNotAvailableException: " + e.getMessage());
        } catch (Exception e) {
            Tracer.error(TAG, "Unknown Exception @getAdvertiseID : " + e.getMessage());
        }

        if (adInfo != null) {
            sAdvertiseID = adInfo.getId();
            isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
        }

        Tracer.debug(TAG, "Advertising ID : " + sAdvertiseID);

        // The UUID fallback is taken only when sAdvertiseID is null, which happens when getId
        // returned null. If the lookup failed while the cache held the empty string, it stays
        // empty and the type is set to ADVERTISE_ID.
        if (sAdvertiseID == null) {
            Settings settings = Settings.getInstance();
            sAdvertiseID = settings.getDeviceUUID();
            Tracer.debug(TAG, "Advertising ID (using UUID) : " + sAdvertiseID);

            sGatheringType = GATHERING_TYPE.UUID;
        } else {
            sGatheringType = GATHERING_TYPE.ADVERTISE_ID;
        }

        Tracer.debug(TAG, "LimitAdvertisingTrackingEnable : " + isLimitAdTrackingEnabled);

        // With limit-ad-tracking on, the caller gets "" and the cache is cleared, so the next call
        // queries Play Services again.
        if (isLimitAdTrackingEnabled) {
            sAdvertiseID = "";
        }

        return sAdvertiseID;
    }

    /**
     * Return advertise tracking state.
     *
     * @return advertise tracking state
     */
    public String getTrackEnable(Context context) {
        // Holds "Y" or "N" once read; empty means it has not been read yet.
        if (!StringUtil.isEmpty(sIsLimitAdvertisingTrackingEnable)) {
            return sIsLimitAdvertisingTrackingEnable;
        }

        // SharedPreference 에서 읽어야 함.
        if (Analytics.readyForTraceWithoutLoggingId()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

            // A missing key defaults to true, so an unset preference reads as limited and yields
            // "Y".
            boolean isLimitAdTrackingEnabled = sharedPreferences.getBoolean("KEY_PROMOTION_LIMITED", true);

            if (isLimitAdTrackingEnabled) {
                sIsLimitAdvertisingTrackingEnable = "Y";
            } else {
                sIsLimitAdvertisingTrackingEnable = "N";
            }

            return sIsLimitAdvertisingTrackingEnable;
        } else {
            // Nothing is cached on this path, so a later call retries once the SDK is ready.
            return "";
        }
    }

    /**
     * Return track id.
     *
     * @return track id
     */
    public String getTrackId(Context context) {
        // Shares the sAdvertiseID cache with getAdvertiseID, so a value set by either method is
        // returned here.
        if (!StringUtil.isEmpty(sAdvertiseID)) {
            return sAdvertiseID;
        }

        if (Analytics.readyForTraceWithoutLoggingId()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Overwrites the shared cache with the stored preference; if the key is absent the
            // cache becomes "" and the method falls through to return "".
            sAdvertiseID = sharedPreferences.getString("KEY_ADVERTISING_ID", "");

            if (!StringUtil.isEmpty(sAdvertiseID)) {
                return sAdvertiseID;
            }
        }

        return "";
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        buffer.append("*** Google Play Services exist ***\n");
        buffer.append("IsAvailableResultCode : " + sIsAvailableResultCode + "\n");
        // Reports the promotion flag held by InformationUtil, which collectDeviceInformation sets
        // from the tracking state.
        buffer.append("CanExecutePromotion : " + InformationUtil.getCanExecutePromotion() + "\n");
        buffer.append("Device ID : " + sAdvertiseID + "\n");
        buffer.append("Gathering Type : " + sGatheringType);

        return buffer.toString();
    }
}
