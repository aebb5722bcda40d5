/*
 * Builds JSON or plain-text HTTP requests on top of BaseApiClient. Each public entry point funnels
 * into one of three private senders. A sender configures the passed callback with method, UTF-8
 * encoding, optional headers and params, then hands the URL and callback to ajax. The two JSON
 * senders differ only in where the access_token and client_id headers come from:
 * sendAuthorizedRequest reads them from AuthManager and AuthConfig when its auth flag is set,
 * while sendRequestWithHeaders takes them from the caller. When AuthConfig reports debug enabled,
 * the JSON senders log the URL with its query params and each header.
 */
package com.pridalio.android.paycoid.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthManager;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.StringCallback;
import com.pridalio.android.paycoid.logging.DebugLog;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.ui.view.BaseApiClient;

import java.util.Map;

import org.json.JSONObject;

public class ApiCaller extends BaseApiClient<ApiCaller> {
    private static final String tag = ApiCaller.class.getSimpleName();
	/**
	 * Sentinel meaning no timeout was given; every public method passes it, so the senders pick
	 * the ajax overload without a timeout argument, and any other value would be forwarded as the
	 * timeout.
	 */
	private final int unsetValue = -100;

	public ApiCaller(Activity activity) {
		super(activity);
	}

	public ApiCaller(View rootView) {
		super(rootView);
	}

	public ApiCaller(Activity activity, View rootView) {
		super(activity, rootView);
	}

	public ApiCaller(Context context) {
		super(context);
	}

	/**
	 * Sends with the auth flag false, so no token headers are added; a non-null activity is
	 * attached to the callback.
	 */
	public void api(int method, String url, JsonCallback callback, Activity activity) {
		sendAuthorizedRequest(method, false, url, null, callback, unsetValue, activity);
	}

	/**
	 * The auth flag is true, so access_token comes from the AuthManager singleton and client_id
	 * from AuthConfig.
	 */
	public void apiByHeader(int method, String url, JsonCallback callback, Activity activity) {
		sendAuthorizedRequest(method,  true, url, null, callback, unsetValue, activity);
	}

    /**
     * Header values are used exactly as passed instead of being read from AuthManager and
     * AuthConfig.
     */
    public void apiByHeader(int method, String url, JsonCallback callback, Activity activity, String access_token, String client_id) {
        sendRequestWithHeaders(method, url, null, callback, unsetValue, activity, access_token, client_id);
    }

	/**
	 * Builds the same request as api: the auth flag is false, so no headers are set.
	 */
	public void apiByHeaderNonAuth(int method, String url, JsonCallback callback, Activity activity) {
		sendAuthorizedRequest(method,  false, url, null, callback, unsetValue, activity);
	}

	private void sendAuthorizedRequest(final int method, final boolean auth, final String url, final Map<String, Object> params,
			JsonCallback callback, final long timeout, Activity activity) {
		if (activity != null & callback instanceof JsonCallback) {
			JsonCallback _callback = (JsonCallback) callback;
			_callback.setActivity(activity);
		}
		callback.method(method);
		if (null != callback) {
			callback.encoding("UTF-8");
		}

		// Headers are stored on the callback itself, so they travel with it into ajax.
		if (auth) {
			callback.header("access_token", AuthManager.getInstance().getAccessToken());
			callback.header("client_id", AuthConfig.getClientId());
		}

		if (null != params) {
			callback.params(params);
		}
        //노출 방지
		if (AuthConfig.isDebugEnable()) {
			// Rebuilds the URL as url?k1=v1&k2=v2& only for the debug log, keeping the trailing
			// '&'. Params are read back from the callback, so ones set on it earlier are included
			// too.
			StringBuilder urlbuilder = new StringBuilder();
			urlbuilder.append(url).append("?");
			Map<String, Object> param = callback.getParams();
			if (null != param) {
				for (String key : param.keySet()) {
					urlbuilder.append(key).append("=").append(param.get(key)).append("&");
				}
			}
            Logger.debug(tag, String.format("api: %s", urlbuilder.toString()));
			Map<String, String> headers = callback.getHeaders();
			if (null != headers) {
				for (Map.Entry<String, String> entry : headers.entrySet()) {
					String key = entry.getKey();
					// Only the access_token value is masked as ****; client_id and any other
					// header are logged in full.
					String value = "access_token".equals(key) ? "****" : entry.getValue();
					DebugLog.d(tag,String.format("api header %s:%s", key, value));
				}
			}
		}

		// Example: every public entry passes unsetValue (-100), so this branch runs and ajax
		// applies its own default timeout.
		if (timeout == unsetValue) {
			ajax(url, JSONObject.class, callback);
		}
		else {
			ajax(url, JSONObject.class, timeout, callback);
		}
	}

    private void sendRequestWithHeaders(final int method, final String url, final Map<String, Object> params,
                                                       JsonCallback callback, final long timeout, Activity activity, String access_token, String client_id) {
        if (activity != null & callback instanceof JsonCallback) {
            JsonCallback _callback = (JsonCallback) callback;
            _callback.setActivity(activity);
        }
        callback.method(method);
        if (null != callback) {
            callback.encoding("UTF-8");
        }

        callback.header("access_token", access_token);
        callback.header("client_id", client_id);

        if (null != params) {
            callback.params(params);
        }
        //노출 방지
        if (AuthConfig.isDebugEnable()) {
            StringBuilder urlbuilder = new StringBuilder();
            urlbuilder.append(url).append("?");
            Map<String, Object> param = callback.getParams();
            if (null != param) {
                for (String key : param.keySet()) {
                    urlbuilder.append(key).append("=").append(param.get(key)).append("&");
                }
            }
            Logger.debug(tag, String.format("api: %s", urlbuilder.toString()));
            Map<String, String> headers = callback.getHeaders();
            if (null != headers) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = "access_token".equals(key) ? "****" : entry.getValue();
                    DebugLog.d(tag,String.format("api header %s:%s", key, value));
                }
            }
        }

        if (timeout == unsetValue) {
            ajax(url, JSONObject.class, callback);
        }
        else {
            ajax(url, JSONObject.class, timeout, callback);
        }
    }

    /**
     * Plain-text variant: the response is read as String, and no headers or activity are set on
     * the callback.
     */
    public void apiByString(int method, String url, StringCallback callback) {
        sendStringRequest(method, url, null, callback, unsetValue);
    }

    private void sendStringRequest(final int method, final String url, final Map<String, Object> params, StringCallback callback,
                                   final long timeout) {
        //노출 방지
        if (AuthConfig.isDebugEnable()) {
            StringBuilder urlbuilder = new StringBuilder();
            urlbuilder.append(url).append("?");
            Map<String, Object> param = callback.getParams();
            if (null != param) {
                for (String key : param.keySet()) {
                    urlbuilder.append(key).append("=").append(param.get(key)).append("&");
                }
            }
        }

        callback.method(method);
        if (null != callback) {
            callback.encoding("UTF-8");
        }

        if (null != params) {
            callback.params(params);
        }

        // String.class makes ajax deliver the body as text to the StringCallback rather than
        // parsing it as JSON.
        if (timeout == unsetValue) {
            ajax(url, String.class, callback);
        }
        else {
            ajax(url, String.class, timeout, callback);
        }
    }
}
