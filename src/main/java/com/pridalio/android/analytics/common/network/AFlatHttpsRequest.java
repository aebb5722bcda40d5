/*
 * Sends one stored RequestData as a JSON POST and returns the response body. request() opens an
 * HTTP or HTTPS connection to the URL and writes the JSON, URL-encoded unless the three-argument
 * constructor turned encoding off. On HTTP 200 it reads the body and deletes the record from
 * SqlRequestQueue; any other status is logged and thrown. The connection is disconnected after
 * every call, and close() also clears the URL, after which request() fails at new URL(null).
 */
package com.pridalio.android.analytics.common.network;

import android.annotation.SuppressLint;

import com.pridalio.android.analytics.common.SqlRequestQueue;
import com.pridalio.android.analytics.common.interfaces.IRequest;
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

@SuppressLint("TrulyRandom")
public class AFlatHttpsRequest implements IRequest
{
	private static final String TAG = "AFlatHttpsRequest";

	/**
	 * Delegates every check to the platform's default verifier, so HTTPS host matching works as in
	 * an unmodified HttpsURLConnection.
	 */
	static HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	HttpsURLConnection mHttpsUrlConnection;
	/**
	 * For HTTPS URLs this refers to the same object as mHttpsUrlConnection, so the rest of
	 * request() handles both schemes through one field.
	 */
	HttpURLConnection mConnection;
	RequestData mRequestData;
	String mUrl;
	boolean mUseUrlEncoding;

	public AFlatHttpsRequest(RequestData data, String url) {
		mRequestData = data;
		mUrl = url;
		// The two-argument constructor always URL-encodes the body.
		mUseUrlEncoding = true;
	}

	public AFlatHttpsRequest(RequestData data, String url, boolean useEncoding) {
		mRequestData = data;
		mUrl = url;
		mUseUrlEncoding = useEncoding;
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

			// Connect and read each give up after 10000 ms, which is 10 seconds.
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

			if (mUseUrlEncoding) {
				writer.write(StringUtil.urlEncode(mRequestData.getJsonData()));
			} else {
				writer.write(mRequestData.getJsonData());
			}

			writer.flush();
			writer.close();
			os.close();

			// Only exactly 200 reads the body and deletes the record; another success code such as
			// 201 falls through to the throw below and leaves the record queued.
			if (mConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				BufferedReader br = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
				String line = null;
				while ((line = br.readLine()) != null) {
					// Each line gets a trailing newline, so a body "a" then "b" returns "a\nb\n",
					// and an empty body returns an empty string.
					sb.append(line + "\n");
				}
				br.close();

				if (mRequestData != null) {
					SqlRequestQueue.getInstance().deleteRequest(mRequestData);
				}
			}

			Tracer.debug(TAG, String.format("client request (%d)\n", mRequestData.getId())
					+ JsonUtils.getPrettyJson(mRequestData.getJsonData()));
			Tracer.debug(TAG, String.format("server response (%d) : ", mRequestData.getId()) + mConnection.getResponseCode() + " "
					+ mConnection.getResponseMessage() + "  " + mUrl + "\n");
			// A non-200 status throws an Exception without a message, which the catch logs and
			// rethrows to the caller.
			if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception();
			}
		} catch (Exception e) {
			Tracer.error(TAG, e.getMessage());
			throw e;
		} finally {
			// Disconnects on success and on failure alike; by then the body is already copied into
			// sb.
			if (mConnection != null) {
				mConnection.disconnect();
			}
		}

		return sb.toString();
	}

	@Override
	public void close() {
		// For HTTPS both fields refer to one connection, so it may be disconnected twice.
		if (mConnection != null) {
			mConnection.disconnect();
		}
		if (mHttpsUrlConnection != null) {
			mHttpsUrlConnection.disconnect();
		}
		mConnection = null;
		mHttpsUrlConnection = null;
		mUrl = null;
	}
}
