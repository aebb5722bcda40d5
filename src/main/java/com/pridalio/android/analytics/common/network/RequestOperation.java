/*
 * Runs one IRequest-backed action per execute() and reports the outcome to optional listeners.
 * execute() resets state in onPreExecute(), calls the subclass's action(), and passes the result
 * or caught exception to onPostExecute(). onPostExecute() closes and drops the request, fires the
 * cancel listener if close() set the abort flag, then calls the fail or success hook and its
 * listener. Because the request is dropped after each run, setRequest() must come before every
 * execute().
 */
package com.pridalio.android.analytics.common.network;

import com.pridalio.android.analytics.common.interfaces.IRequest;
import com.pridalio.android.analytics.common.utils.Tracer;

public abstract class RequestOperation<Result> {

	static final String TAG = "RequestOperation";

	IRequest mRequest;
	IOnCompleteListener<Result> mCompleteListener;
	IOnFailListener mFailListener;
	IOnCanceledListener mCanceledListener;

	Exception mException;
	boolean mIsAborted;
	boolean mIsComplete;

	public void setRequest(IRequest request) {
		if (mRequest != request) {
			mRequest = null;
		}
		mRequest = request;
	}

	public IRequest getRequest() {
		return mRequest;
	}

	public void setOnCompleteListener(IOnCompleteListener<Result> listener) {
		if (mCompleteListener != listener) {
			mCompleteListener = null;
		}
		mCompleteListener = listener;
	}

	public void setOnFailListener(IOnFailListener listener) {
		if (mFailListener != listener) {
			mFailListener = null;
		}
		mFailListener = listener;
	}

	public void setOnCanceledListener(IOnCanceledListener listener) {
		if (mCanceledListener != listener) {
			mCanceledListener = null;
		}
		mCanceledListener = listener;
	}

	/**
	 * Sets the abort flag that onPostExecute() checks; onPreExecute() clears the flag, so a
	 * close() made before execute() has no effect on that run.
	 */
	public void close() {
		if (mRequest != null) {
			mRequest.close();
		}

		mIsAborted = true;

		if (mCanceledListener != null) {
			mCanceledListener.onCanceled();
		}
	}

	public abstract Result action() throws Exception;

	public void execute() {
		onPreExecute();

		Result result;
		try {
			result = action();
		} catch (Exception e) {
			mException = e;
			Tracer.error(TAG, "==== error: " + mException);
			onPostExecute(null);
			return;
		} catch (Throwable t) {
			// still finish the operation before passing the error on
			onPostExecute(null);
			// onPostExecute(null) ran with mException still null, so the success hook and listener
			// received null before this rethrow.
			throw t;
		}
		onPostExecute(result);
	}

	/**
	 * Resets the abort and complete flags and the last error at the start of each run.
	 */
	void onPreExecute() {
		mIsAborted = false;
		mIsComplete = false;
		mException = null;
	}

	void onPostExecute(Result result) {
		mIsComplete = true;

		// The request is closed and dropped here, so a second execute() without setRequest() has
		// no request to use.
		if (mRequest != null) {
			mRequest.close();
			mRequest = null;
		}

		if (mIsAborted) {
			if (mCanceledListener != null) {
				mCanceledListener.onCanceled();
			}
		}

		// The abort check above does not stop this branch, so an aborted run fires the cancel
		// listener and then the fail or complete listener.
		if (mException != null) {
			onPostFail(mException);
			if (mFailListener != null) {
				mFailListener.onFail(mException);
			}
		} else {
			onPostSuccess(result);
			if (mCompleteListener != null) {
				mCompleteListener.onComplete(result);
			}
		}
	}

	void onPostSuccess(Result result) {
	}

	void onPostFail(Exception e) {
	}

	public static interface IOnCompleteListener<Result> {
		void onComplete(Result result);
	}

	public static interface IOnFailListener {
		void onFail(Exception e);
	}

	public static interface IOnCanceledListener {
		void onCanceled();
	}
}
