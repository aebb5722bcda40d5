/*
 * Buffers RequestData objects handed in by other threads and moves them one at a time into the
 * SqlRequestQueue singleton on this worker's own loop. addRequest appends under mRecordLock and
 * wakes the loop. execute waits on the same lock while the buffer is empty, then records the
 * oldest entry. When the loop ends, postExecute drains what remains if mTerminateReserved is set,
 * and close empties and drops the buffer.
 */
package com.pridalio.android.analytics.job;

import com.pridalio.android.analytics.common.SqlRequestQueue;
import com.pridalio.android.analytics.common.job.WorkerThread;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.util.ArrayList;
import java.util.List;

/**
 * RequestRecordThread class responsible for processing the data received from the request thread;
 *
 */
public class RequestRecordThread extends WorkerThread {
    static final String TAG = "RequestRecordThread";
    public static final String NAME = "RequestRecordThread";

    /**
     * Monitor that guards mRequestDataBuffer; addRequest notifies on it and the execute loop waits
     * on it.
     */
    Object mRecordLock;

    /**
     * FIFO list of pending requests; index 0 is the oldest and is the next one handed to the
     * queue.
     */
    List<RequestData> mRequestDataBuffer;

    /**
     * Read by postExecute to decide whether leftover entries are recorded before closing; volatile
     * so a write from another thread is visible to the worker.
     */
    volatile boolean mTerminateReserved;

    public RequestRecordThread() {
        mName = NAME;
        mRecordLock = new Object();
        mRequestDataBuffer = new ArrayList<RequestData>();
    }

    @Override
    public void execute() {
        try {
            while (mRunning) {
                synchronized (mRecordLock) {
                    try {
                        // The wait happens only when the buffer is empty, so entries added while
                        // the previous one was being recorded are handled without needing a
                        // wakeup.
                        if (mRequestDataBuffer.size() == 0) {
                            mRecordLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Runs after a wakeup or an interrupt alike; each pass records at most one
                    // entry, so three buffered entries take three passes, none of which waits.
                    recordData();
                }
            }
        } finally {
            postExecute();
        }
    }

    @Override
    protected void close() {
        // Cleared under the lock so no concurrent addRequest touches the list mid-clear;
        // afterwards the field is null.
        synchronized (mRecordLock) {
            mRequestDataBuffer.clear();
            mRequestDataBuffer = null;
        }
        super.close();
    }

    /**
     * Add the request data to job queue.
     *
     * @param request The request data
     */
    public void addRequest(RequestData request) {
        synchronized (mRecordLock) {
            mRequestDataBuffer.add(request);

            // Without a running loop nobody is waiting, so the entry just stays buffered and is
            // found by the size check once the loop runs.
            if (mRunning) {
                mRecordLock.notifyAll();
            }
        }
    }

    // ================================================== private  ================================================== //

    /**
     * Save log data to db.
     */
    private void recordData() {
        // The head is removed only after it has been passed to SqlRequestQueue, and a null head is
        // left in place.
        if (mRequestDataBuffer.size() > 0) {
            RequestData data = mRequestDataBuffer.get(0);
            if (data != null) {
                SqlRequestQueue.getInstance().addRequest(data);
                mRequestDataBuffer.remove(0);
            }
        }
    }

    private void postExecute() {
        Tracer.debug(TAG, NAME + " post execute()");
        if (mTerminateReserved == true) {
            do {
                recordData();
            } while (mRequestDataBuffer.size() != 0);
        }
        close();
    }
}
