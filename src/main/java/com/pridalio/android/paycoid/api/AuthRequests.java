package com.pridalio.android.paycoid.api;

import android.app.Activity;

import com.pridalio.android.paycoid.callback.BaseHolder;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.util.NetworkUtils;

import java.util.List;

/**
 * Fills a callback with form parameters and headers, then hands it to the shared base instance.
 */
public class AuthRequests extends BaseHolder {

	private static final String TAG = AuthRequests.class.getSimpleName();

	/**
	 * 인가 코드를 이용해 Base, Simple ID 토큰 정보를 받아 오기 위한 API 함수
	 *
	 * @param activity Activity
	 * @param code     인가 코드
	 * @param isSimple Simple 모드 플래그
	 * @param callback 콜백
	 */
	public static void getUserTokenInfos(final Activity activity, final String code, boolean isSimple, final JsonCallback callback) {
		callback.param("grant_type", "authorization_code");

		// Simple mode sends only the simple client credentials and never sends logoutClientIdList.
		if (isSimple) {
			callback.param("client_id", AuthConfig.getSimpleClientId());
			callback.param("client_secret", AuthConfig.getSimpleClientSecret());
		} else {
			// A null list leaves out logoutClientIdList. An empty list sends it as an empty
			// string.
			List<String> logoutClientIdList = AuthConfig.getLogoutClientIdList();
			if (logoutClientIdList != null) {

				StringBuilder logoutCliendIdParamBuilder = new StringBuilder();
				int logoutCliendIdCount = 0;
				// Joins the ids with commas and no trailing comma, e.g. ["a", "b", "c"] gives
				// "a,b,c".
				for (String logoutClientId : logoutClientIdList) {
					logoutCliendIdParamBuilder.append(logoutClientId);
					logoutCliendIdCount++;
					if (logoutCliendIdCount != logoutClientIdList.size()) {
						logoutCliendIdParamBuilder.append(",");
					}
				}
				callback.param("logoutClientIdList", logoutCliendIdParamBuilder.toString());
			}

			callback.param("client_id", AuthConfig.getClientId());
			callback.param("client_secret", AuthConfig.getClientSecret());
		}

		// Sent on every call, in both simple and base mode.
		callback.param("id_yn", "Y");
		callback.param("code", code);

		// Headers and params must be on the callback before the api call below, which sends them.
		callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgent());
		
		getBaseInstance().api(1, ApiEndpoints.AuthEndpoint.USER_TOKEN_INFOS.getUrl(), callback, activity);
	}

	/**
	 * 로그아웃 API 함수
	 *
	 * @param activity     Activity
	 * @param clientId     고유 클라이언트 ID
	 * @param clientSecret 클라이언트 시크릿
	 * @param access_token 토큰
	 * @param callback     콜백
	 */
	public static void logout(final Activity activity, final String clientId, final String clientSecret, final String access_token, final JsonCallback callback) {
		callback.param("client_id", clientId);
		callback.param("client_secret", clientSecret);
		callback.param("token", access_token);

		callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgent());

		getBaseInstance().api(1, ApiEndpoints.AuthEndpoint.USER_LOGOUT.getUrl(), callback, activity);
	}
}
