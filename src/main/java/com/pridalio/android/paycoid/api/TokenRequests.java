package com.pridalio.android.paycoid.api;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pridalio.android.paycoid.callback.BaseHolder;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.StringCallback;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthManager;
import com.pridalio.android.paycoid.logging.DebugLog;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.util.JsonUtils;
import com.pridalio.android.paycoid.util.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;

/**
 * Each call builds a JSON body, wraps it in a UTF-8 StringEntity and passes it under the "%entity"
 * param, with headers, on the callback.
 */
public class TokenRequests extends BaseHolder {

	private static final String TAG = TokenRequests.class.getSimpleName();

	/**
	 * 토큰 발급 API 함수
	 *
	 * @param activity            Activity
	 * @param serviceProviderCode 서비스 프로바이더 코드
	 * @param clientId            고유 클라이언트 ID
	 * @param accessToken         접근 토큰
	 * @param targetClientId      대상 클라이언트 ID
	 * @param isProvision         PROVISION 타입의 약관인 지에 대한 플래그
	 * @param isSimple            Simple 모드 플래그
	 * @param callback            콜백
	 */
	public static void getTokenByOtherToken(final Activity activity, final String serviceProviderCode, final String clientId, final String accessToken, final String targetClientId, final boolean isProvision, final boolean isSimple, final JsonCallback callback) {
		JsonObject jsonCredential = new JsonObject();
		jsonCredential.addProperty("serviceProviderCode", serviceProviderCode);
		jsonCredential.addProperty("version", "1.0");
		jsonCredential.addProperty("client_id", clientId);
		jsonCredential.addProperty("access_token", accessToken);
		jsonCredential.addProperty("targetClientId", targetClientId);

		// Terms are attached only when service terms are enabled. A request carries either
		// "provision" or "terms", never both.
		if (AuthConfig.isServiceTerms()) {
			if (isProvision) {
				jsonCredential.add("provision", JsonUtils.getProvisionByJson());
			} else {
				jsonCredential.add("terms", JsonUtils.getTermsByJson());
			}
		}

		// In simple mode the token and the simple client id go in headers, because the request is
		// sent through apiByHeaderNonAuth below.
		if (isSimple) {
			callback.header("access_token", accessToken);
			callback.header("client_id", AuthConfig.getSimpleClientId());

			List<String> logoutClientIdList = AuthConfig.getLogoutClientIdList();
			if (logoutClientIdList != null) {
				// Here the list is a JSON array, not the comma-joined string that AuthRequests
				// sends. A null list leaves the field out.
				JsonElement jsonLogoutClientIdList = new Gson().toJsonTree(logoutClientIdList);
				jsonCredential.add("logoutClientIdList", jsonLogoutClientIdList);
			}
		}

		// The request body carries the access token, so it is not logged
		DebugLog.d(TAG, "simpleFlag:%s", isSimple);

		// Every Java platform must support UTF-8, so the catch branch is not expected to run.
		try {
			StringEntity entity = new StringEntity(jsonCredential.toString(), "UTF-8");
			callback.header("Content-Type", "application/json");
			callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgent());
			callback.param("%entity", entity);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, e.getMessage(), e);
		}

		// Must match the header setup above: the simple path relies on the access_token and
		// client_id headers.
		if (isSimple) {
			getBaseInstance().apiByHeaderNonAuth(1, ApiEndpoints.MemberEndpoint.GET_TOKEN_BY_OTHER_TOKEN.getUrl(), callback, activity);
		} else {
			getBaseInstance().apiByHeader(1, ApiEndpoints.MemberEndpoint.GET_TOKEN_BY_OTHER_TOKEN.getUrl(), callback, activity);
		}
	}

	/**
	 * 토큰 목록으로 토큰을 삭제하는 API 함수
	 *
	 * @param activity            Activity
	 * @param serviceProviderCode 서비스 프로바이더 코드
	 * @param tokenList           삭제할 토큰 목록
	 * @param isBase              베이스 모드 플래그
	 * @param accessToken         접근 토큰
	 * @param callback            콜백
	 */
	public static void removeTokenByTokenList(final Activity activity, final String serviceProviderCode, final JsonArray tokenList, final boolean isBase, final String accessToken, final JsonCallback callback) {
		JsonObject jsonCredential = new JsonObject();
		jsonCredential.addProperty("serviceProviderCode", serviceProviderCode);
		jsonCredential.addProperty("version", "1.0");
		// The body names the method and user agent itself. Its userAgent comes from the
		// URLConnection default, not from the API User-Agent header.
		jsonCredential.addProperty("httpMethod", "POST");
		jsonCredential.addProperty("userAgent", NetworkUtils.getDefaultUserAgentByURLConnection());
		// The array is added as given. Gson stores a null list as JSON null.
		jsonCredential.add("tokenList", tokenList);

		try {
			StringEntity entity = new StringEntity(jsonCredential.toString(), "UTF-8");
			callback.header("Content-Type", "application/json");
			callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgent());
			callback.param("%entity", entity);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, e.getMessage(), e);
		}

		// The flag reads opposite to isSimple: false takes the non-auth path with the simple
		// client id.
		if (isBase) {
			getBaseInstance().apiByHeader(1, ApiEndpoints.MemberEndpoint.REMOVE_TOKEN_BY_TOKEN_LIST.getUrl(), callback, activity);
		} else {
			callback.header("access_token", accessToken);
			callback.header("client_id", AuthConfig.getSimpleClientId());
			getBaseInstance().apiByHeaderNonAuth(1, ApiEndpoints.MemberEndpoint.REMOVE_TOKEN_BY_TOKEN_LIST.getUrl(), callback, activity);
		}
	}

	/**
	 * 원 타임 코드 발급 API 함수
	 *
	 * @param activity            Activity
	 * @param serviceProviderCode 서비스 프로바이더 코드
	 * @param clientId            고유 클라이언트 ID
	 * @param access_token        접근 토큰
	 * @param targetClientId      대상 클라이언트 ID
	 * @param callback            콜백
	 */
	public static void getOnetimeCodeByToken(final Activity activity, final String serviceProviderCode, final String clientId, final String access_token, final String targetClientId, final JsonCallback callback) {
		JsonObject jsonCredential = new JsonObject();
		jsonCredential.addProperty("serviceProviderCode", serviceProviderCode);
		jsonCredential.addProperty("version", "1.0");
		jsonCredential.addProperty("client_id", clientId);
		jsonCredential.addProperty("access_token", access_token);
		jsonCredential.addProperty("targetClientId", targetClientId);

		try {
			StringEntity entity = new StringEntity(jsonCredential.toString(), "UTF-8");
			callback.header("Content-Type", "application/json");
			// The only call here that uses the third-party user agent.
			callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgentBy3rd());
			callback.param("%entity", entity);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, e.getMessage(), e);
		}

		// Unlike the other apiByHeader calls, this one passes the token and client id explicitly.
		getBaseInstance().apiByHeader(1, ApiEndpoints.GetOnetimeCodeEndpoint.GET_ONETIME_CODE_BY_TOKEN.getUrl(), callback, activity, access_token, clientId);
	}

	/**
	 * 로그 aid 전송하는 API 함수
	 *
	 * @param aid      로그 코드
	 * @param callback 콜백
	 */
	public static void sendLogAid(final String aid, final StringCallback callback) {
		// Uses the current session token from AuthManager and the base client id, never the simple
		// one.
		callback.header("access_token", AuthManager.getInstance().getAccessToken());
		callback.header("client_id", AuthConfig.getClientId());
		callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgent());

		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(ApiEndpoints.MemberEndpoint.SEND_LOG_AID.getUrl());
		urlBuilder.append("?sid=payco_app");
		// aid is appended without URL encoding, so it must contain only characters valid in a
		// query value.
		urlBuilder.append("&aid=").append(aid);
		urlBuilder.append("&toast_bid=donotsetcookie");

		// Sent with only a URL and a StringCallback, with no Activity and no request body.
		getBaseInstance().apiByString(0, urlBuilder.toString(), callback);
	}

	/**
	 * 원 타임 코드 등록하는 API 함수
	 *
	 * @param activity            Activity
	 * @param serviceProviderCode 서비스 프로바이더 코드
	 * @param clientId            고유 클라이언트 ID
	 * @param accessToken         접근 토큰
	 * @param targetClientId      대상 클라이언트 ID
	 * @param onetimeCode         원타임 코드
	 * @param callback            콜백
	 */
	public static void setOnetimeCodeByToken(final Activity activity, final String serviceProviderCode, final String clientId, final String accessToken, final String targetClientId, final String onetimeCode, final JsonCallback callback) {
		JsonObject jsonCredential = new JsonObject();
		jsonCredential.addProperty("serviceProviderCode", serviceProviderCode);
		jsonCredential.addProperty("version", "1.0");
		jsonCredential.addProperty("client_id", clientId);
		jsonCredential.addProperty("access_token", accessToken);
		jsonCredential.addProperty("targetClientId", targetClientId);
		jsonCredential.addProperty("onetimeCode", onetimeCode);
		// The code type is fixed for every request made through this method.
		jsonCredential.addProperty("codeType", "OAUTH_LOGIN_BY_EASYLOGIN");

		try {
			StringEntity entity = new StringEntity(jsonCredential.toString(), "UTF-8");
			callback.header("Content-Type", "application/json");
			callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgent());
			callback.param("%entity", entity);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, e.getMessage(), e);
		}

		getBaseInstance().apiByHeader(1, ApiEndpoints.SetOnetimeCodeEndpoint.SET_ONETIME_CODE_BY_TOKEN.getUrl(), callback, activity, accessToken, clientId);
	}

	/**
	 * 간편로그인 제휴사 여부 확인하는 API 함수
	 *
	 * @param activity            Activity
	 * @param serviceProviderCode 서비스 프로바이더 코드
	 * @param serviceClientId     고유 서비스 클라이언트 ID
	 * @param callback            콜백
	 */
	public static void getThirdPartyYn(final Activity activity, final String serviceProviderCode, final String serviceClientId, final JsonCallback callback) {
		// The body has no version, token or client id, and the call goes through
		// apiByHeaderNonAuth.
		JsonObject jsonCredential = new JsonObject();
		jsonCredential.addProperty("serviceProviderCode", serviceProviderCode);
		jsonCredential.addProperty("serviceClientId", serviceClientId);

		try {
			StringEntity entity = new StringEntity(jsonCredential.toString(), "UTF-8");
			callback.header("Content-Type", "application/json");
			callback.header("User-Agent", NetworkUtils.getDefaultApiUserAgent());
			callback.param("%entity", entity);
		} catch (UnsupportedEncodingException e) {
			Logger.e(TAG, e.getMessage(), e);
		}

		getBaseInstance().apiByHeaderNonAuth(1, ApiEndpoints.MemberEndpoint.GET_THIRD_PARTY_YN.getUrl(), callback, activity);
	}
}
