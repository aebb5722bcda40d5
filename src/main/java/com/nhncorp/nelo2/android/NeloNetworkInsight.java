package com.nhncorp.nelo2.android;

import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The collector's settings for the project: which kinds of log it takes. Read with GET on the collector address
 * (?projectName=) as {"logStatus", "crashStatus", "sessionStatus"}; an unknown project (404) takes none; an
 * unreachable collector leaves all on. Once started, it reads them again every ten minutes.
 */
public class NeloNetworkInsight extends Thread {
    private static final long REFRESH_MS = 10 * 60 * 1000;
    private final Transport.Handle handle;
    private final String host;
    public boolean logStatus;
    public boolean crashStatus;
    public boolean sessionStatus;

    public NeloNetworkInsight(Transport.Handle handle, Transport transport, String host) {
        this.handle = handle;
        this.host = host;
        setDaemon(true);
    }

    public void initService() {
        logStatus = crashStatus = sessionStatus = true;
    }

    public void get_performance_list() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(host + "?projectName="
                    + URLEncoder.encode(handle.projectName, "UTF-8")).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status == HttpURLConnection.HTTP_OK) {
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
                in.close();
                JSONObject settings = new JSONObject(text.toString("UTF-8"));
                logStatus = settings.optBoolean("logStatus");
                crashStatus = settings.optBoolean("crashStatus");
                sessionStatus = settings.optBoolean("sessionStatus");
            } else if (status == HttpURLConnection.HTTP_NOT_FOUND) {
                logStatus = crashStatus = sessionStatus = false;
            }
        } catch (Exception e) {
            Log.e("LOGNCRASH", "[NetworkInsight] settings not read: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    public void run() {
        while (true) {
            try {
                Thread.sleep(REFRESH_MS);
            } catch (InterruptedException e) {
                return;
            }
            get_performance_list();
            LogSendThread.logStatus = logStatus;
            LogSendThread.crashStatus = crashStatus;
            LogSendThread.sessionStatus = sessionStatus;
        }
    }
}
