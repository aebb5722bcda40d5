/*
 * Looks up the device advertising ID off the main thread and reports it through
 * TokenRequests.sendLogAid when one is available and ad tracking is not limited. sendLogAid starts
 * an AsyncTask: its background step yields the ID or an empty string, and its post-execute step
 * logs the value. That step then passes it through saveAid2 to sendAidToServer, which drops empty
 * values, so only a non-empty ID reaches the request. The request's outcome is only logged.
 */
package com.pridalio.android.paycoid.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.StringCallback;
import com.pridalio.android.paycoid.logging.Logger;

public class AdvertisingIdReporter {
    private static final String LOG_TAG = AdvertisingIdReporter.class.getSimpleName();

    /**
     * Forwards straight to sendAidToServer; it is reached from the task's onPostExecute on the UI
     * thread.
     */
    static void saveAid2(String aid) {
        sendAidToServer(aid);
    }

    public static void sendLogAid(final Context context) {
        try {
            AsyncTask<Void, Void, String> t = new AsyncTask<Void, Void, String>() {

                @Override
                protected String doInBackground(Void... voids) {
                    return fetchAdvertisingId(voids);
                }

                @Override
                protected void onPostExecute(String advertisingId) {
                    logAndSave(advertisingId);
                }

                // Returns an empty string when limit ad tracking is on, when the lookup throws, or
                // when the ID is blank, so every failure path ends the same way downstream.
                protected String fetchAdvertisingId(Void... voids) {
                    AdvertisingIdClient.Info adInfo;
                    try {
                        // getAdvertisingIdInfo blocks and is not allowed on the main thread, which
                        // is why it runs from doInBackground.
                        adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context.getApplicationContext());
                        boolean limitAdTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
                        if (limitAdTrackingEnabled) {
                            return "";
                        }
                    } catch (Exception e) {
                        Logger.e(LOG_TAG, e.getMessage(), e);
                        return "";
                    }
                    return StringUtils.isBlank(adInfo.getId()) ? "" : adInfo.getId();
                }

                protected void logAndSave(String aid) {
                    Logger.d(LOG_TAG, "=====aid:" + aid);
                    saveAid2(aid);
                }
            };
            // AsyncTask.execute must be called from the main thread; the outer catch only logs if
            // creating or starting the task fails.
            t.execute(new Void[0]);
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private static void sendAidToServer(final String aid) {
        if (StringUtils.isNotBlank(aid)) {
            TokenRequests.sendLogAid(aid, new StringCallback() {

                @Override
                public void onSuccess(String response) {
                    Logger.d(LOG_TAG, "success save aid:response=" + response);
                }

                @Override
                public void onFailure(String response) {
                    Logger.e(LOG_TAG, "Error occurred in saveAid():response=" + response);
                }
            });
        }
    }
}
