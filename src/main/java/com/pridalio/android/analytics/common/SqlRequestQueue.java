/*
 * Blocking queue of RequestData backed by AnalyticsSQLHelper, shared as a singleton once
 * initialize() has supplied a context. Every operation synchronizes on one static lock, so only
 * one thread at a time uses the helper. addRequest() stores a row and calls notifyAll(), which
 * wakes consumers blocked in getFirstRequest() or deleteRequest() while the table was empty.
 */
package com.pridalio.android.analytics.common;

import android.content.Context;

import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.interfaces.IRequestQueue;
import com.pridalio.android.analytics.model.RequestData;
import com.pridalio.android.analytics.model.dao.AnalyticsSQLHelper;

public class SqlRequestQueue implements IRequestQueue<RequestData> {
    static final String TAG = "SqlRequestQueue";

    static SqlRequestQueue sInstance = null;
    static Context sApplicationContext = null;
    static Object sLock = new Object();
    static boolean sInitialized = false;
    AnalyticsSQLHelper mAnalyticsSQLHelper = null;

    public static void initialize(Context context)
    {
        if(sInitialized==false)
        {
            sInitialized = true;
            sApplicationContext = context;
            sInstance=new SqlRequestQueue();
        }
    }

    private SqlRequestQueue()
    {
        // The static context is needed only to build the helper, and it is cleared right after.
        mAnalyticsSQLHelper = new AnalyticsSQLHelper(sApplicationContext);
        sApplicationContext = null;
    }

    public static SqlRequestQueue getInstance() {
        if(sInitialized==false)
        {
            throw new IllegalStateException("ApplicationContext in the SQLRequestQueue is not initialized!");
        }
        if (sInstance == null)
        {
            sInstance = new SqlRequestQueue();
        }
        return sInstance;
    }

    @Override
    public void addRequest(RequestData requestData) {
        synchronized (sLock)
        {
            mAnalyticsSQLHelper.addLog(requestData);
            sLock.notifyAll();
        }
    }

    @Override
    public RequestData getFirstRequest() {
        synchronized (sLock) {
            while (mAnalyticsSQLHelper.getLogCount() == 0) {
                try {
                    // The count is checked again after every wake-up. An interrupt is logged and
                    // null is returned without reading.
                    sLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Tracer.error(TAG, e.getMessage());
                    return null;
                }
            }
            // This is reached only when the count is non-zero and the lock is still held, so no
            // other queue method can change the table between the check and the read.
            return mAnalyticsSQLHelper.getFirstLog();
        }
    }

    @Override
    public boolean deleteRequest(RequestData requestData) {
        synchronized (sLock) {
            try {
                // Unlike getFirstRequest(), the count is checked only once here: after a single
                // wake-up the delete runs even if the table is still empty. An interrupt returns
                // false.
                if (mAnalyticsSQLHelper.getLogCount() == 0) {
                    sLock.wait();
                }
                return mAnalyticsSQLHelper.deleteLog(requestData);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Tracer.error(TAG, e.getMessage());
                return false;
            }
        }

    }

    public boolean isEmpty()
    {
        synchronized (sLock)
        {
            return (mAnalyticsSQLHelper.getLogCount() == 0);
        }
    }
}
