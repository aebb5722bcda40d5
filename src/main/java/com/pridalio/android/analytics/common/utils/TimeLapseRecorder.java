package com.pridalio.android.analytics.common.utils;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * Named timers: start a name, stop it to get the milliseconds since the start.
 */
public class TimeLapseRecorder {
    private static final TimeLapseRecorder sInstance = new TimeLapseRecorder();
    private final HashMap<String, Long> mStarts = new HashMap<String, Long>();

    public static TimeLapseRecorder getIntance() {
        return sInstance;
    }

    /** Starts the named timer; a running one restarts only when overwrite is set. */
    public synchronized void startTimer(String name, boolean overwrite) {
        if (overwrite || !mStarts.containsKey(name)) {
            mStarts.put(name, SystemClock.elapsedRealtime());
        }
    }

    /** Stops the named timer: the milliseconds since its start, or -1 when it was not started. */
    public synchronized long stopTimer(String name) {
        Long start = mStarts.remove(name);
        return start == null ? -1 : SystemClock.elapsedRealtime() - start;
    }
}
