/*
 * Base for a named background job whose work lives in the subclass's execute(). start() creates
 * one thread at background priority that runs execute(), and a repeat call while mRunning is true
 * does nothing. stop() clears the volatile mRunning so the worker thread sees it, then interrupts
 * that thread. close() reports the job name to the listener and then drops the name, lock and
 * thread.
 */
package com.pridalio.android.analytics.common.job;

import android.os.Process;

import com.pridalio.android.analytics.common.interfaces.IScheduledJobListener;
import com.pridalio.android.analytics.common.utils.Tracer;

public abstract class WorkerThread {

	static final String TAG = "WorkerThread";

	protected IScheduledJobListener mScheduledJobListener;
	protected String mName;
	protected Thread mThread;
	protected volatile boolean mRunning;
	protected Object mLock;

	protected boolean mTerminationReserved = false;

	public void setScheduledJobListener(IScheduledJobListener listener) {
		if (mScheduledJobListener != listener) {
			mScheduledJobListener = null;
		}
		mScheduledJobListener = listener;
	}

	public void start() {
		synchronized (this) {
			if (!mRunning) {
				mRunning = true;
				mLock = new Object();
				mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						Tracer.debug(TAG, "start run loop ... " + mName);
						Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
						execute();
					}
				});
				// mName must be set before start(), because Thread.setName throws on null; close()
				// clears it, so restarting after close() needs a new name.
				mThread.setName(mName);
				mThread.start();
			}
		}
	}

	public abstract void execute();

	public void stop() {
		mRunning = false;
		mThread.interrupt();
	}

	public boolean isRunning() {
		return mRunning;
	}

	public boolean isTerminationReserved() {
		return mTerminationReserved;
	}

	protected void close() {
		if (mScheduledJobListener != null) {
			// The listener is told before mName is cleared, so it receives the finished job's
			// name.
			mScheduledJobListener.completeScheduledJob(mName);
			mScheduledJobListener = null;
		}
		mName = null;
		mLock = null;
		mThread = null;
	}

}
