/*
 * Sends stored requests to the server one at a time, taking the oldest from SqlRequestQueue, and
 * backs off after failures. processData, holding the inherited mLock, waits while a send is in
 * flight, sleeps for the current retry delay after a failure, then starts the next send through
 * requestData. The operation's completion and failure callbacks update the shared volatile flags
 * and notify mLock to release that wait, and each failure doubles mRetryCount to lengthen the next
 * delay. stop reserves termination so postExecute keeps sending until the queue is empty or a
 * failure clears mIsProcessPostExecute. awake cuts a retry sleep short by resetting the backoff
 * and interrupting the thread.
 */
package com.pridalio.android.analytics.job;

import com.pridalio.android.analytics.common.SqlRequestQueue;
import com.pridalio.android.analytics.common.config.Settings;
import com.pridalio.android.analytics.common.job.WorkerThread;
import com.pridalio.android.analytics.common.network.AFlatHttpsRequest;
import com.pridalio.android.analytics.common.network.RequestLoggingAnalyticsDataOperation;
import com.pridalio.android.analytics.common.network.RequestOperation;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

public class RequestWorkerThread extends WorkerThread {
    static final String TAG = "RequestWorkerThread";
    /**
     * Backoff unit in milliseconds; the sleep after a failure is mRetryCount times this.
     */
    static final int RETRY_INTERVAL = 10 * 1000;
    public static final String NAME = "RequestWorkerThread";

    /**
     * True from the start of a send until either callback fires; processData waits on mLock while
     * it is set.
     */
    volatile boolean mIsWaitingForRequestResult;
    /**
     * Set by onFail and cleared by onComplete or awake; while true, every processData pass sleeps
     * mWaitingForRetryMilliSecond before sending.
     */
    volatile boolean mShouldWaitForFail;
    volatile boolean mTerminateReserved;
    /**
     * Keeps the postExecute drain loop going; set by stop and cleared by a failure once
     * termination is reserved.
     */
    volatile boolean mIsProcessPostExecute;
    /**
     * Backoff multiplier: starts at 1, doubles on each failure, is capped at 3600 and returns to 1
     * on success or awake.
     */
    volatile int mRetryCount;

    int mWaitingForRetryMilliSecond;

    public RequestWorkerThread() {
        mName = NAME;
        mRetryCount = 1;
    }

    @Override
    public void execute() {
        try {
            while (mRunning) {
                processData();
            }
        } finally {
            postExecute();
        }
    }

    @Override
    public void stop() {
        // Both flags are set before the base stop is called, so when postExecute later runs it
        // finds termination reserved and the drain loop armed.
        mIsProcessPostExecute = true;
        mTerminateReserved = true;
        super.stop();
    }

    public void awake() {
        // Acts only during backoff; the interrupt lands in the sleep's catch in processData, which
        // logs it and goes straight on to requestData.
        if (mShouldWaitForFail) {
            rollBackfromRetryingCondition();

            // Wake the worker thread from its retry wait
            mThread.interrupt();
        }
    }

    // ================================================== private  ================================================== //

    /**
     * Work request data.
     */
    private void processData() {
        // mLock.wait releases this monitor, which lets the callbacks, since they also synchronize
        // on mLock, set their flags and notify.
        synchronized (mLock) {
            try {
                // When waiting for the request is completed.
                if(mIsWaitingForRequestResult) {
                    // A plain if, not a loop: after any wakeup the pass goes on to the backoff
                    // check and the next send.
                    mLock.wait();
                }

                // After a waiting time when the request fails
                try {
                    if (mShouldWaitForFail) {
                        Thread.sleep(mWaitingForRetryMilliSecond);
                    }
                } catch (InterruptedException e) {
                    //중간에 깨는 상황들이 있으므로 에러 처리하지 않고 무시.
                    Tracer.error(TAG, e.getMessage());
                }

                // Runs even when the sleep was interrupted; if the queue has no request,
                // requestData does nothing and the loop comes straight back here.
                requestData();
            } catch (InterruptedException e) {
                Tracer.error(TAG, e.getMessage());
            }
        }
    }

    /**
     * Execute a data request thread.
     */
    private void requestData() {
        // Reads the oldest stored request, and the host from Settings, on every call.
        RequestData request = SqlRequestQueue.getInstance().getFirstRequest();

        String host = Settings.getInstance().getObjectForKey("serverHost");

        if (request != null) {
            // Set before the send starts so the next processData pass waits for one of the
            // callbacks.
            mIsWaitingForRequestResult = true;

            RequestLoggingAnalyticsDataOperation runnable = new RequestLoggingAnalyticsDataOperation();
            runnable.setOnCompleteListener(new RequestOperation.IOnCompleteListener<String>() {
                @Override
                public void onComplete(String result) {
                    synchronized (mLock) {
                        // A success after one or more failures resets the backoff to its starting
                        // value.
                        if(mShouldWaitForFail == true) {
                            // rollback to 1
                            mRetryCount = 1;

                            mShouldWaitForFail = false;
                        }
                        mIsWaitingForRequestResult = false;
                        mLock.notifyAll();
                    }
                }
            });

            runnable.setOnFailListener(new RequestOperation.IOnFailListener() {
                @Override
                public void onFail(Exception e) {
                    synchronized (mLock) {
                        // During a reserved termination a failure ends the drain loop and
                        // interrupts any sleep, in addition to computing the next delay.
                        if (mTerminateReserved == true) {
                            mIsProcessPostExecute = false;
                            // Wake the worker thread
                            mThread.interrupt();
                        }

                        Tracer.debug(TAG, "onFail: response data is => "+ e.getMessage());
                        // Example: with mRetryCount 1 the delay is 10,000 ms and the count becomes
                        // 2, then 20,000 ms, 40,000 ms and so on; once doubling passes 3600 the
                        // count is capped there, so the longest delay is 36,000,000 ms.
                        mWaitingForRetryMilliSecond = mRetryCount * RETRY_INTERVAL;
                        Tracer.debug(TAG, "== retry interval : " + (mRetryCount * RETRY_INTERVAL));
                        mRetryCount *= 2;
                        if (mRetryCount > 60 * 60) {
                            mRetryCount = 60 * 60;
                        }

                        mShouldWaitForFail = true;
                        mIsWaitingForRequestResult = false;
                        mLock.notifyAll();
                    }
                }
            });

            // Set request
            runnable.setRequest(new AFlatHttpsRequest(request, host));

            // Request execute
            runnable.execute();
        }
    }

    private void postExecute() {
        Tracer.debug(TAG, "RequestNewWorkerThread post execute()");
        try {
            if (mTerminateReserved == true) {
                // Each pass sends at most one request through processData; the loop ends when the
                // queue is empty or a failure clears mIsProcessPostExecute, and close runs in
                // every case.
                do {
                    // if db is empty, return.
                    if (SqlRequestQueue.getInstance().isEmpty()) {
                        break;
                    }

                    processData();
                } while (mIsProcessPostExecute == true);
            }
        } finally {
            close();
        }
    }

    /**
     * Reset the variables to resume the operation.
     */
    private void rollBackfromRetryingCondition() {
        // Same reset that onComplete applies after a success.
        mRetryCount = 1;
        mShouldWaitForFail = false;
    }
}
