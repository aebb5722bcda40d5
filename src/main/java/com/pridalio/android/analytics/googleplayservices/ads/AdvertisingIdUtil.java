package com.pridalio.android.analytics.googleplayservices.ads;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.pridalio.android.analytics.common.utils.Tracer;

import java.io.IOException;

/**
 * AdvertisingPolicyProcess class.
 * {@link AdvertisingIdUtil.IOnLoadAdvertisingPolicy} request
 * to thread.
 */
public class AdvertisingIdUtil {

    /**
     * Keeps one context and the latest listener in static fields; each request's thread calls
     * back the listener it was started with.
     */
    static final String TAG = "AdvertisingIdUtil";

    static Context sApplicationContext = null;

    /**
     * OnCompleteLoadingAdvertisingPolicy listener to
     * receive AdvertisingIdClient result.
     */
    static IOnLoadAdvertisingPolicy sListener = null;

    /**
     * Set OnCompleteLoadingAdvertisingPolicy.
     *
     * @param listener IOnLoadAdvertisingPolicy
     */
    public static void setOnLoadAdvertisingPolicy(IOnLoadAdvertisingPolicy listener) {
        // The net effect is that the given listener replaces any earlier one, including with null.
        if (sListener != listener) {
            sListener = null;
        }

        sListener = listener;
    }

    public static void initialize(Context appContext) {
        sApplicationContext = appContext;
    }

    /**
     * Start thread to receive Ad-ID.
     *
     * @param listener IOnLoadAdvertisingPolicy.
     */
    public static void requestAdvertisingId(IOnLoadAdvertisingPolicy listener) {

        if (sApplicationContext == null) {
            // An Error, not an Exception, so handlers that catch only Exception do not catch it.
            throw new Error("initialize!");
        }

        // Each request's thread reports only to the listener passed with that request.
        setOnLoadAdvertisingPolicy(listener);

        // Run on a separate thread because the advertising id lookup blocks.
        Thread thread = new AdvertisingPolicyProcess(listener);
        thread.start();
    }

    /**
     * Thread to request AdvertisingIdClient.
     */
    private static class AdvertisingPolicyProcess extends Thread {
        private final IOnLoadAdvertisingPolicy mListener;

        AdvertisingPolicyProcess(IOnLoadAdvertisingPolicy listener) {
            mListener = listener;
        }

        @Override
        public void run() {
            /*
             * {@link com.google.android.gms.ads.identifier.AdvertisingIdClient.Info}
             */
            AdvertisingIdClient.Info adInfo = null;
            String advertiseID = null;
            // On any failure the listener still gets called, with a null id and false.
            boolean isLimitAdTrackingEnabled = false;

            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(sApplicationContext);
            } catch (IOException e) {
                Tracer.error(TAG, "IOException: " + e.getMessage());
            } catch (GooglePlayServicesRepairableException e) {
                Tracer.error(TAG, "GooglePlayServicesRepairableException: " + e.getMessage());
            } catch (GooglePlayServicesNotAvailableException e) {
                Tracer.error(TAG, "GooglePlayServicesNotAvailableException: " + e.getMessage());
            } catch (Exception e) {
                Tracer.error(TAG, "Unknown Execption @AdvertisingPolicyProcess : " + e.getMessage());
            }

            if (adInfo != null) {
                advertiseID = adInfo.getId();
                isLimitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
            }

            // The listener captured when this request started receives this result.
            if (mListener != null) {
                mListener.onComplete(advertiseID, isLimitAdTrackingEnabled);
            }
        }
    }

    /**
     * OnLoadAdvertisingPolicy Callback.
     */
    public interface IOnLoadAdvertisingPolicy {
        /**
         * Callback called when AdvertisingPolicyProcess end.
         *
         * @param advertiseID Advertising ID
         * @param isLimitAdTrackingEnabled User set Ad Tracking
         */
        void onComplete(String advertiseID, boolean isLimitAdTrackingEnabled);
    }
}
