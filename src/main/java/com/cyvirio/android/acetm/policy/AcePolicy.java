package com.cyvirio.android.acetm.policy;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cyvirio.android.acetm.AceTracker;
import com.cyvirio.android.acetm.b.Logger;
import com.cyvirio.android.acetm.manager.AceTmUtil;
import com.cyvirio.android.acetm.manager.EncryptedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The tracker's policy: fetched from the policy server (manifest meta-data CYVIRIO_POLICY_URL, header X-AceAPI-Key
 * with the CYVIRIO_SID) as a JSON object, kept in the tracker's preferences, and read by the sender. Without a
 * fetched or kept policy the tracker does not start.
 */
public class AcePolicy {
    public static final String FLAG_KEY_POLICY_URL = "CYVIRIO_POLICY_URL";
    private static final String FLAG_KEY_POLICY = "_AceTM.Policy";

    private static AcePolicy instance;
    private JSONObject policy;

    public static class PolicyNotFoundException extends Exception {
        PolicyNotFoundException(String message) {
            super(message);
        }
    }

    public static synchronized AcePolicy getInstance(Context context) {
        if (instance == null) {
            instance = new AcePolicy();
        }
        return instance;
    }

    /** Fetches the policy; when the server gives none, the kept one is used. */
    public void init(Context context) throws PolicyNotFoundException {
        HttpURLConnection connection = null;
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            connection = (HttpURLConnection) new URL(meta.getString(FLAG_KEY_POLICY_URL)).openConnection();
            connection.addRequestProperty("X-AceAPI-Key", AceTmUtil.getAppKey(context));
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(5000);
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String body = read(connection.getInputStream());
                policy = new JSONObject(body);
                EncryptedPreferences.getInstance(context).edit().putString(FLAG_KEY_POLICY, body).apply();
            }
        } catch (Exception e) {
            Logger.warningPrint("###Can not get policy: " + e.getLocalizedMessage() + "###");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (policy == null) {
            String kept = EncryptedPreferences.getInstance(context).getString(FLAG_KEY_POLICY, null);
            try {
                policy = kept == null ? null : new JSONObject(kept);
            } catch (Exception e) {
                policy = null;
            }
        }
        if (policy == null) {
            throw new PolicyNotFoundException("no policy for this app key");
        }
    }

    /** Sends the installed-app list when the policy asks for it. */
    public void sendAppList(Context context) {
        if (policy != null && policy.optBoolean("sendAppList")) {
            AceTracker.appList(context, AppRecord.collect(context));
        }
    }

    public boolean isSendAllow() {
        return policy != null && policy.optBoolean("sendAllow");
    }

    public String getCpDomain() {
        return policy == null ? null : policy.optString("cpDomain", null);
    }

    public String getCpPrivate() {
        return policy == null ? null : policy.optString("cpPrivate", null);
    }

    public String getCpCid() {
        return policy == null ? null : policy.optString("cpCid", null);
    }

    public String getCpSourceIp() {
        return policy == null ? null : policy.optString("cpSourceIp", null);
    }

    public long getTimeInterval() {
        return policy == null ? 0 : policy.optLong("timeInterval");
    }

    public boolean getCpDebug() {
        return policy != null && policy.optBoolean("cpDebug");
    }

    /** Drops the policy in memory and the kept copy, so nothing is sent until a new one is fetched. */
    public void deleteAllPolicy(Context context) {
        policy = null;
        EncryptedPreferences.getInstance(context).edit().remove(FLAG_KEY_POLICY).apply();
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
