/* Stand-in for IGAWorks' com.igaworks.IgawCommon: records the app start and whether a session is open. */
package com.igaworks;

import android.content.Context;

public class IgawCommon {
    private static boolean started;
    private static boolean inSession;

    public static synchronized void startApplication(Context context) {
        started = true;
    }

    public static synchronized void startSession(Context context) {
        inSession = true;
    }

    public static synchronized void endSession() {
        inSession = false;
    }
}
