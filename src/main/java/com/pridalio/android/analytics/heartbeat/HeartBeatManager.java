package com.pridalio.android.analytics.heartbeat;

import com.pridalio.android.analytics.common.Analytics;
import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;
import com.pridalio.android.analytics.common.utils.Tracer;

/**
 * HeartBeat Manager class.
 * this class will start heartbeat thread both of require start and restart thread
 */
public class HeartBeatManager implements IScheduledJobListener {

    static final String TAG = "HeartBeatManager";

    /** Singleton object */
    static HeartBeatManager sInstance = new HeartBeatManager();

    // last heartbeat sequence
    static int sHeartBeatSequence = 0;

    /**
     * Null when no heartbeat thread exists; completeScheduledJob clears it so the next start
     * creates a new one.
     */
    HeartBeatThread mHeartBeatThread = null;
    int mHeartBeatThreadCreationCount = 0;

    /**
     * Return HeartBeatManager instance.
     *
     * @return HeartBeatManager instance
     */
    public static HeartBeatManager getInstance() {
        return sInstance;
    }

    /**
     * Generate new HeartBeatSequence and Return it.
     *
     * @return HeartBeatSequence
     */
    public static int getHeartBeatSequence() {
        // Starts at 0, so the first heartbeat gets sequence 1; the counter is shared by all
        // threads.
        HeartBeatManager.sHeartBeatSequence += 1;
        return HeartBeatManager.sHeartBeatSequence;
    }

    private HeartBeatManager() { }

    /**
     * Start HeartBeat thread.
     * If HeartBeat Thread Already starts, do nothing.
     */
    public synchronized void start() {
        // Does nothing until tracing is ready, so callers may call start repeatedly.
        if (Analytics.readyForTrace()) {
            if (mHeartBeatThread == null) {
                // ready to create Thread.
                Tracer.debug(TAG, "HeartBeatThread will be started!");

                mHeartBeatThread = new HeartBeatThread();
                mHeartBeatThread.setScheduledJobListener(this);

                ++mHeartBeatThreadCreationCount;

                // start!
                mHeartBeatThread.start();
            } else if (mHeartBeatThread.isTerminationReserved() && mHeartBeatThread != null) {
                // reuse the thread if its termination is only reserved.
                mHeartBeatThread.cancelStop();
                Tracer.debug(TAG, "HeartBeatThread cancel stop!");
            }
        }
    }

    /**
     * Stop Thread.
     */
    public void stop() {
        // Only marks the thread to stop; it ends at its next loop check, up to one interval later.
        if (mHeartBeatThread != null) {
            Tracer.debug(TAG, "HeartBeatThread stop!");
            mHeartBeatThread.stop();
        }
    }

    @Override
    public void completeScheduledJob(String id) {
        // Called when the worker thread finishes, letting start create a fresh thread.
        mHeartBeatThread = null;
    }
}
