/*
 * Process-wide singleton that runs two background threads for analytics requests. addRequest()
 * hands each RequestData to the record thread and then wakes the worker thread. initialize() must
 * run before getInstance(), and its first call also sets up SqlRequestQueue with the given
 * context. start() creates a thread only when its field is null, and completeScheduledJob() clears
 * that field once the thread reports it has finished, so the next start() can replace it. The
 * manager registers itself as each thread's job listener and removes that link when the thread
 * completes.
 */
package com.pridalio.android.analytics.common;

import android.content.Context;

import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.interfaces.IOnResponseListener;
import com.pridalio.android.analytics.interfaces.IRequestManager;
import com.pridalio.android.analytics.job.RequestRecordThread;
import com.pridalio.android.analytics.job.RequestWorkerThread;
import com.pridalio.android.analytics.model.RequestData;

public class RequestManager implements IScheduledJobListener, IRequestManager {

    private static final String TAG = "RequestManager";

    RequestWorkerThread mRequestWorkerThread;
    IOnResponseListener mOnResponseListener;
    RequestRecordThread mRequestRecordThread;

    static boolean sInitialized = false;
    static RequestManager sInstance = new RequestManager();

    /**
     * Only the first call has any effect, so later calls with another context are ignored; the
     * guard is a plain static flag with no locking.
     */
    public static void initialize(Context context){
        if(sInitialized == false)
        {
            sInitialized = true;
            SqlRequestQueue.initialize(context);
        }
    }
    public static RequestManager getInstance()
    {
        if(sInitialized == false)
        {
            throw new IllegalStateException("ApplicationContext in the RequestManager is not initialized!");
        }
        return sInstance;
    }

    private RequestManager() {
    }

    @Override
    public void start() {
        if (mRequestRecordThread == null) {
            Tracer.debug(TAG, "RequestRecordThread will be started!");
            mRequestRecordThread = new RequestRecordThread();
            mRequestRecordThread.setScheduledJobListener(this);

            mRequestRecordThread.start();
        }
        if (mRequestWorkerThread == null)
        {
            Tracer.debug(TAG, "RequestWorkerThread will be started!");
            mRequestWorkerThread = new RequestWorkerThread();
            mRequestWorkerThread.setScheduledJobListener(this);

            mRequestWorkerThread.start();
        }
    }

    @Override
    public void stop()
    {
        // Only the worker thread is stopped and forgotten. The record thread and its field are
        // left as they are, so a following start() creates just a new worker.
        if(mRequestWorkerThread!=null)
        {
            mRequestWorkerThread.stop();
            mRequestWorkerThread=null;
        }
    }

    /**
     * Requires start() to have run first, because the record thread field is dereferenced here. The
     * worker is woken only while the record thread is running and a worker thread exists.
     */
    public void addRequest(RequestData requestData)
    {
        mRequestRecordThread.addRequest(requestData);
        if(mRequestRecordThread.isRunning() && mRequestWorkerThread != null)    mRequestWorkerThread.awake();
    }

    @Override
    public void setOnResponseListener(IOnResponseListener listener) {
        if (mOnResponseListener != listener) mOnResponseListener = null;
        mOnResponseListener = listener;
    }

    @Override
    public void completeScheduledJob(String jobName) {
        Tracer.debug(TAG, "completeScheduledJob!");
        // The job name is matched as an exact string, so a thread reporting any other name leaves
        // both fields untouched.
        if (jobName.equals("RequestWorkerThread"))
        {
            if (mRequestWorkerThread != null)
            {
                // The listener link is cleared before the reference is dropped, so the finished
                // thread no longer holds this manager as its listener.
                mRequestWorkerThread.setScheduledJobListener(null);
                mRequestWorkerThread = null;
            }
        }
        else if (jobName.equals("RequestRecordThread"))
        {
            if (mRequestRecordThread != null)
            {
                mRequestRecordThread.setScheduledJobListener(null);
                mRequestRecordThread = null;
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            mOnResponseListener = null;
        } finally {
            super.finalize();
        }
    }
}
