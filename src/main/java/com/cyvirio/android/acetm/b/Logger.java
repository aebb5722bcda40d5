/*
 * Static logging helpers that write to the Android log under TAG. The overloads that take a
 * Context also send the message, and any throwable, to AceTracker.sdkLogger when the policy's
 * debug flag is on. Overloads without a Context only write locally, and testPrint uses its own
 * separate tag.
 */
package com.cyvirio.android.acetm.b;

import android.content.Context;
import android.util.Log;

import com.cyvirio.android.acetm.AceTracker;
import com.cyvirio.android.acetm.policy.AcePolicy;

public class Logger {
    /**
     * Separate log tag used only by testPrint, so test output can be filtered apart from the TAG
     * messages.
     */
    private static final String TEST_TAG = "###!!!###";
    public static final String TAG = "AceTM";

    public static void debugPrint(Context context, String message) {
        Log.d(TAG, message);
        logIfDebugEnabled(context, message, null);
    }

    public static void warningPrint(Context context, String message) {
        Log.w(TAG, message);
        logIfDebugEnabled(context, message, null);
    }

    public static void warningPrint(String message) {
        Log.w(TAG, message);
    }

    public static void warningPrint(Context context, String message, Throwable t) {
        Log.w(TAG, message, t);
        logIfDebugEnabled(context, message, t);
    }

    public static void infoPrint(Context context, String message) {
        Log.i(TAG, message);
        logIfDebugEnabled(context, message, null);
    }

    public static void infoPrint(String message) {
        Log.i(TAG, message);
    }

    public static void errorPrint(Context context, String message) {
        Log.e(TAG, message);
        logIfDebugEnabled(context, message, null);
    }

    public static void errorPrint(Context context, String message, Throwable t) {
        Log.e(TAG, message, t);
        logIfDebugEnabled(context, message, t);
    }

    public static void errorPrint(String message, Throwable t) {
        Log.e(TAG, message, t);
    }

    public static void testPrint(String message) {
        Log.d(TEST_TAG, message);
    }

    /**
     * Reads the debug flag from AcePolicy on every call, so a change in policy takes effect at the
     * next message. The throwable overload of sdkLogger is chosen only when t is non-null.
     */
    private static void logIfDebugEnabled(Context context, String message, Throwable t) {
        if (AcePolicy.getInstance(context).getCpDebug()) {
            if (t != null)
                AceTracker.sdkLogger(context, message, t);
            else
                AceTracker.sdkLogger(context, message);
        }
    }
}
