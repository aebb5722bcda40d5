package com.milevo.mobill.service;

import android.app.Application;
import android.util.Log;

/**
 * The purchase SDK's error and debug report channel. It keeps the collector settings given to
 * init and the user id, and writes each report, tagged with them, to the device log; before init
 * reports go nowhere.
 */
public class NeloService {
    private static final String TAG = "NeloService";

    private static volatile boolean init;
    private static String collector;
    private static String project;
    private static String userId;

    public static synchronized boolean isInit() {
        return init;
    }

    public static synchronized void init(Application application, String host, int port, String projectName, String version) {
        collector = host + ":" + port;
        project = projectName + "/" + version + "/" + application.getPackageName();
        init = true;
    }

    public static synchronized void setUserId(String id) {
        userId = id;
    }

    public static void debug(int code, String message) {
        if (init) {
            Log.d(TAG, format(code, message));
        }
    }

    public static void error(Throwable throwable, int code, String message) {
        if (init) {
            Log.e(TAG, format(code, message), throwable);
        }
    }

    private static String format(int code, String message) {
        return "[" + project + " -> " + collector + "] user=" + userId + " code=" + code + " " + message;
    }
}
