package com.pridalio.android.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.utils.InformationUtil;
import com.pridalio.android.analytics.common.utils.JsonUtils;
import com.pridalio.android.analytics.common.utils.TimeLapseRecorder;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.exception.CampaignException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's front for games and apps. Session, install and push tracing are Analytics' own (inherited); this class
 * adds the game events (purchase, money, level, friends, speed, custom events), the Facebook install path and the
 * campaigns, which are asked of the campaign servers in Settings (promotionHost, toastPromotionInfoHost,
 * promotionExecHost) and reported to the CampaignListener on the activity's UI thread.
 */
public class GameAnalytics extends Analytics {
    private static final String TAG = "GameAnalytics";

    public interface CampaignListener {
        void onMissionComplete(List<String> missionIds);

        void onCampaignVisibilityChanged(String adspaceName, boolean visible);

        void onPromotionVisibilityChanged(boolean visible);

        void onCampaignLoadSuccess(String adspaceName);

        void onCampaignLoadFail(String adspaceName, CampaignException exception);

        void onCampaignClick(String adspaceName);
    }

    static CampaignListener sCampaignListener;
    /** Campaign id shown per adspace. */
    static final Map<String, String> sShownCampaigns = new HashMap<String, String>();

    public static void setCampaignListener(CampaignListener listener) {
        sCampaignListener = listener;
    }

    /** One value of the common information sent with every log (keys as in the log: did, cc, os, osv, dnm, ...). */
    public static String getDeviceInfo(String key) {
        Object value = traceCommonInformation("").get(key);
        return value == null ? "" : value.toString();
    }

    public static int traceEvent(String category, String action, String label, String parameter, double value, int quantity) {
        HashMap<String, Object> log = traceCommonInformation("e");
        log.put("category", category);
        log.put("action", action);
        log.put("label", label);
        log.put("parameter", parameter);
        log.put("value", value);
        log.put("quantity", quantity);
        return traceAction(log);
    }

    public static int tracePurchase(String itemCode, float payment, float unitCost, String currency, int level) {
        HashMap<String, Object> log = traceCommonInformation("p");
        log.put("item", itemCode);
        log.put("payment", payment);
        log.put("unitCost", unitCost);
        log.put("currency", currency);
        log.put("level", level);
        return traceAction(log);
    }

    public static int traceMoneyAcquisition(String source, String currency, double amount, int balance) {
        return traceMoney("acquisition", source, currency, amount, balance);
    }

    public static int traceMoneyConsumption(String sink, String currency, double amount, int balance) {
        return traceMoney("consumption", sink, currency, amount, balance);
    }

    private static int traceMoney(String kind, String usage, String currency, double amount, int balance) {
        HashMap<String, Object> log = traceCommonInformation("g");
        log.put("kind", kind);
        log.put("usage", usage);
        log.put("currency", currency);
        log.put("amount", amount);
        log.put("balance", balance);
        return traceAction(log);
    }

    public static int traceLevelUp(int level) {
        HashMap<String, Object> log = traceCommonInformation("l");
        log.put("level", level);
        return traceAction(log);
    }

    public static int traceFriendCount(int count) {
        HashMap<String, Object> log = traceCommonInformation("n");
        log.put("count", count);
        return traceAction(log);
    }

    /** Starts the timer of a loading step; traceEndSpeed sends its duration. */
    public static int traceStartSpeed(String intervalName) {
        if (!isInitialized()) {
            return E_NOT_INITIALIZED;
        }
        TimeLapseRecorder.getIntance().startTimer(intervalName, true);
        return S_SUCCESS;
    }

    public static int traceEndSpeed(String intervalName) {
        long elapsed = TimeLapseRecorder.getIntance().stopTimer(intervalName);
        if (elapsed < 0) {
            return E_INSUFFICIENT_OPERATION;
        }
        HashMap<String, Object> log = traceCommonInformation("v");
        log.put("interval", intervalName);
        log.put("du", elapsed);
        return traceAction(log);
    }

    /** Keeps the Facebook app-link path; it goes out as install referrer now, or with the next activation. */
    public static int traceFacebookInstall(Context context, String facebookUri) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("FACEBOOK_DEEPLINK_INFO", facebookUri).apply();
        if (!isInitialized()) {
            return E_NOT_INITIALIZED;
        }
        sendFacebookDeeplinkInfo();
        return S_SUCCESS;
    }

    public static boolean isPromotionAvailable() {
        return readyForPromotion() && Settings.getInstance().isPromotionEnabled() && InformationUtil.getCanExecutePromotion();
    }

    /** The promotion button image of this app, from the promotion info server; "" when there is none. */
    public static String getPromotionButtonImagePath() {
        JSONObject answer = askCampaignServer(Settings.KEY_PROMOTION_SERVER_INFO_HOST, null);
        return answer == null ? "" : answer.optString("buttonImage");
    }

    /** Opens the promotion page the promotion exec server names. */
    public static int launchPromotionPage(Activity activity) {
        if (activity == null) {
            return E_ACTIVITY_EMPTY;
        }
        if (!isPromotionAvailable()) {
            return E_CAMPAIGN_DISABLED;
        }
        JSONObject answer = askCampaignServer(Settings.KEY_PROMOTION_SERVER_EXEC_HOST, null);
        if (answer == null || answer.optString("pageUrl").length() == 0) {
            return E_CAMPAIGN_NOTEXIST;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(answer.optString("pageUrl"))));
        return traceCampaignClick(answer.optString("campaignId"));
    }

    public static int showCampaign(String adspaceName, Activity activity) {
        return showCampaign(adspaceName, activity, 0, 0);
    }

    /** Asks the campaign server for the adspace's campaign off the UI thread; the listener hears the outcome. */
    public static int showCampaign(final String adspaceName, final Activity activity, int animation, int lifeTime) {
        if (!isInitialized()) {
            return E_NOT_INITIALIZED;
        }
        if (activity == null) {
            return E_ACTIVITY_EMPTY;
        }
        if (!Settings.getInstance().isPromotionEnabled()) {
            return E_CAMPAIGN_DISABLED;
        }
        if (!readyForPromotion()) {
            return E_CAMPAIGN_USER_ID_IS_EMPTY;
        }
        synchronized (sShownCampaigns) {
            if (sShownCampaigns.containsKey(adspaceName)) {
                return E_CAMPAIGN_SHOW_ALREADY;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject answer = askCampaignServer(Settings.KEY_PROMOTION_SERVER_HOST, adspaceName);
                final String campaignId = answer == null ? "" : answer.optString("campaignId");
                if (campaignId.length() > 0) {
                    synchronized (sShownCampaigns) {
                        sShownCampaigns.put(adspaceName, campaignId);
                    }
                    traceCampaignExposure(campaignId);
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sCampaignListener == null) {
                            return;
                        }
                        if (campaignId.length() > 0) {
                            sCampaignListener.onCampaignLoadSuccess(adspaceName);
                            sCampaignListener.onCampaignVisibilityChanged(adspaceName, true);
                        } else {
                            sCampaignListener.onCampaignLoadFail(adspaceName,
                                    new CampaignException(E_CAMPAIGN_NOTEXIST, getResultMessage(E_CAMPAIGN_NOTEXIST)));
                        }
                    }
                });
            }
        }).start();
        return E_CAMPAIGN_SHOW_PENDING;
    }

    public static int hideCampaign(String adspaceName) {
        return hideCampaign(adspaceName, 0);
    }

    public static int hideCampaign(String adspaceName, int animation) {
        synchronized (sShownCampaigns) {
            if (sShownCampaigns.remove(adspaceName) == null) {
                return E_CAMPAIGN_NOTEXIST;
            }
        }
        if (sCampaignListener != null) {
            sCampaignListener.onCampaignVisibilityChanged(adspaceName, false);
        }
        return S_SUCCESS;
    }

    /** POSTs {appId, userId[, adspace]} as JSON to the server named by the settings key; null unless it answers 200. */
    static JSONObject askCampaignServer(String hostKey, String adspaceName) {
        Settings settings = Settings.getInstance();
        HashMap<String, Object> body = new HashMap<String, Object>();
        body.put("appId", settings.getObjectForKey("appId"));
        body.put("userId", settings.getObjectForKey("campaign_userId"));
        if (adspaceName != null) {
            body.put("adspace", adspaceName);
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(settings.getObjectForKey(hostKey)).openConnection();
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(JsonUtils.mapToJson(body).toString().getBytes("UTF-8"));
                out.close();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
                return new JSONObject(text.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Tracer.error(TAG, "campaign server " + hostKey + ": " + e.getMessage());
            return null;
        }
    }
}
