/*
 * Returns the response body of the assigned request as its result and adds no success handling,
 * leaving reactions to the listeners.
 */
package com.pridalio.android.analytics.common.network;

public class RequestLoggingAnalyticsDataOperation extends RequestOperation<String> {

	private static final String TAG = "RequestLoggingAnalyticsDataOperation";

	@Override
	public String action() throws Exception {
		return mRequest.request();
	}

	@Override
	void onPostSuccess(String result) {
	}
}
