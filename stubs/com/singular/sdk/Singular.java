/*
 * Stand-in for the Singular attribution SDK (com.singular.sdk.Singular). Analytics is not rebuilt:
 * init() records the config; events, revenue and the push token are sent nowhere. There is no
 * deferred deep link, so the config's handler is never called.
 */
package com.singular.sdk;

import android.content.Context;

public class Singular {
    private static SingularConfig config;

    public static synchronized boolean init(Context context, SingularConfig singularConfig) {
        config = singularConfig;
        return true;
    }

    public static void event(String name) {
    }

    public static void revenue(String currency, double amount) {
    }

    public static void setFCMDeviceToken(String token) {
    }
}
