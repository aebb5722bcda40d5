/*
 * Posts a heartbeat payload as raw JSON and returns the response body. It reuses the parent's
 * fields, passing false so the body is not URL-encoded. Its request() differs from the parent's:
 * it deletes nothing from SqlRequestQueue, logs request and status before reading, and throws an
 * Exception naming the code and message on any non-200 status. close() disconnects and clears only
 * mConnection and mUrl.
 */
package com.pridalio.android.analytics.common.network;

import com.pridalio.android.analytics.common.utils.JsonUtils;
import com.pridalio.android.analytics.common.utils.StringUtil;
import com.pridalio.android.analytics.common.utils.Tracer;
import com.pridalio.android.analytics.model.RequestData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class HeartBeatRequest extends AFlatHttpsRequest {

	private static final String TAG = "HeartBeatRequest";

	/**
	 * This static field hides the parent's field of the same name and delegates the same way, to
	 * the default verifier.
	 */
	static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	public HeartBeatRequest(RequestData data, String url) {
		// Passing false turns URL encoding off, so request() writes the JSON unchanged.
		super(data, url, false);

	}

	@Override
	public void close() {
		if (mConnection != null) {
			mConnection.disconnect();
		}
		mConnection = null;
		mUrl = null;
	}

	@Override
	public String request() throws Exception {
		StringBuilder sb = new StringBuilder();

		try {
			URL url = new URL(mUrl);
			if (url.getProtocol().equals("https")) {
				mHttpsUrlConnection = (HttpsURLConnection) url.openConnection();
				mHttpsUrlConnection.setHostnameVerifier(hostnameVerifier);
				mConnection = mHttpsUrlConnection;
			} else {
				mConnection = (HttpURLConnection) url.openConnection();
			}

			mConnection.setConnectTimeout(10000);
			mConnection.setReadTimeout(10000);
			mConnection.setRequestMethod("POST");
			mConnection.setRequestProperty("Content-Type", "application/json");
			mConnection.setRequestProperty("Accept", "application/json");
			mConnection.setDoInput(true);
			mConnection.setDoOutput(true);
			mConnection.connect();

			OutputStream os = mConnection.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

			// The constructor sets mUseUrlEncoding to false, so the else branch runs unless
			// package code changes the field.
			if (mUseUrlEncoding) {
				writer.write(StringUtil.urlEncode(mRequestData.getJsonData()));
			} else {
				writer.write(mRequestData.getJsonData());
			}

			writer.flush();
			writer.close();
			os.close();

			Tracer.debug(TAG, String.format("heartbeat client request (%d)\n", mRequestData.getId()) + JsonUtils.getPrettyJson(mRequestData.getJsonData()));
			// getResponseCode() waits for the server's reply, so the status is known here, before
			// the check below.
			Tracer.debug(TAG, String.format("heartbeat server response (%d) - %d %s %s", mRequestData.getId(),
					mConnection.getResponseCode(), mConnection.getResponseMessage(), mUrl));

			if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));

				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line + "\n");
				}
				br.close();
			} else {
				// For example, a 503 with message "Service Unavailable" throws
				// "HeartbeatRequestException503 Service Unavailable".
				throw new Exception("HeartbeatRequestException" + mConnection.getResponseCode() + " " + mConnection.getResponseMessage());
			}
		} catch (Exception e) {
			Tracer.error(TAG, e.getMessage());
			throw e;
		} finally {
			// The connection is released on every path, including the exception thrown above.
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}

		return sb.toString();

	}
}
