/*
 * Builds the token-endpoint path on one of two hosts, chosen by AppConfig.isGlobal(), and turns a
 * flat JSON object response into a string map.
 */
package com.pridalio.payco;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;

@SuppressWarnings("deprecation")
@Deprecated
public class AccessTokenRequest extends AbstractHttpRequest {

	public AccessTokenRequest(Context context, Map<String, String> req, int method) {
		super(context, req, method);
	}
	
	@Override
	protected String buildUrl() {
		getContext();
		return new StringBuffer()
		.append("id.")
		.append( ( AppConfig.isGlobal() ) ? "auth-global.example/" : "payco.com/")
		.append("oauth2.0/token")
		.toString();
	}

	@Override
	protected Map<String, String> parseResponse(String json, ResultCallback callback) {
		AppLog.d(TAG, " json_res length = " + (json != null ? json.length() : 0) );
		
		// An invalid body is logged and yields an empty map, and a failure partway through keeps
		// the keys stored so far, so callers cannot tell a parse error from absent keys.
		Map<String,String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> iterator = object.keys();
			while(iterator.hasNext()) {
				String key = iterator.next();
				map.put(key, object.getString(key));
			}
		} catch (JSONException e) {
			AppLog.d(TAG, " json parse error! ", e );
		}
		return map;
	}
}
