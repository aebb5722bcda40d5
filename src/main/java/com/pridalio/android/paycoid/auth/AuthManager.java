/*
 * Keeps the signed-in user's session (access token, refresh token, PID, login type, id, version
 * and extra info) in static fields, and mirrors most of them into UserPrefs. init must run first:
 * it obtains the AccountManager, registers the account listener, reloads the persisted values and
 * sets the account type used for matching device accounts. Setters write the field and, except for
 * the refresh token, UserPrefs too. The three logout methods call the remote service and then wipe
 * local state through deleteLoginPreference. They differ in what happens on network errors and in
 * whether a callback is told.
 */
package com.pridalio.android.paycoid.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.app.Activity;
import android.content.Context;

import com.pridalio.android.paycoid.ErrorCode;
import com.pridalio.android.paycoid.LogoutCallback;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.api.AuthRequests;
import com.pridalio.android.paycoid.api.TokenRequests;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.logging.DebugLog;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.auth.UserLogout;
import com.pridalio.android.paycoid.model.user.TokenRemoveResponse;
import com.pridalio.android.paycoid.prefs.UserPrefs;
import com.pridalio.android.paycoid.util.ConnectivityUtils;
import com.pridalio.android.paycoid.util.ErrorPrinter;
import com.pridalio.android.paycoid.util.JsonUtils;
import com.pridalio.android.paycoid.util.StringUtils;

import java.util.HashSet;

import org.json.JSONObject;

public class AuthManager {
    private static final String logTag = AuthManager.class.getSimpleName();

    /**
     * volatile so that a thread reading instance outside the lock in getInstance sees a fully
     * constructed object.
     */
    private static volatile AuthManager instance = null;
    /**
     * Static, so the context and AccountManager from the first init are shared by every caller,
     * not held per instance.
     */
    private static Context appContext = null;
    private static AccountManager accountManager = null;

    /**
     * All session values are static: every AuthManager reference reads and writes the same copy.
     * They are empty (login type "simple") until init loads them from UserPrefs.
     */
    private static String accessToken = "";
    private static String refreshToken = "";
    private static String amCreated = "";
    private static String loginType = "simple";
    private static String id = "";
    private static String version = "";
    private static String extraInfo = "";

    // 로컬 계정 삭제 감지
    OnAccountsUpdateListener accountsListener = new OnAccountsUpdateListener() {
        // AccountManager calls this with the full current account list whenever device accounts
        // change. If no account matches the stored id and account type, the local session is
        // wiped, so removing the account from system settings also logs the user out here.
        @Override
        public void onAccountsUpdated(Account[] accounts) {
            // 이 ID 로그인이 필요 없으므로 로그인 정보 삭제
            if (!checkLoginIdExist(accounts)) {
                deleteLoginPreference();
            }
        };
    };

    /**
     * AuthManager 초기화 메서드입니다.
     *
     * @param context AndroidApplication context
     */
    public synchronized void init(Context context) {
        appContext = context;

        // The AccountManager is fetched only once; a repeated init reuses it but still registers
        // the listener again.
        if (accountManager == null) {
            accountManager = AccountManager.get(appContext);
        }

        // for SimpleAccount Manager
        accountManager.addOnAccountsUpdatedListener(accountsListener, null, true);

        // Reloads the persisted session. The refresh token is not read back, so after a process
        // restart getRefreshToken returns "" until the next setLoginData.
        accessToken = UserPrefs.get().getAccessToken();
        amCreated = UserPrefs.get().getAccountManagerCreated();
        loginType = UserPrefs.get().getLoginType();
        id = UserPrefs.get().getId();
        version = UserPrefs.get().getVersion();

        // checkLoginIdExist compares each device account's type against this value, so it must
        // hold the resource-defined type before matching is meaningful.
        AuthConstants.ACCOUNT_TYPE = context.getString(ResourceIds.String.com_pridalio_android_paycoid_account_manager_auth_type);
        extraInfo = UserPrefs.get().getExtraInfo();
    }

    /**
     * AuthManager 객체를 반환합니다.
     *
     * @return AuthManager 객체
     */
    public static AuthManager getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true at the first account whose name equals the stored id and whose type equals
     * ACCOUNT_TYPE; otherwise false, including for an empty array. Example: accounts ("a", T) and
     * ("b", T) with id "b" give true on the second; with id "c" the loop ends and gives false.
     */
    public boolean checkLoginIdExist(Account[] accounts) {
        boolean accountExist = true;

        for (Account acc : accounts) {
            // 해당 계정 참인 경우
            String accName = acc.name;
            String accType = acc.type;

            // Debug trace of every account inspected together with the current id.
            DebugLog.d(logTag, "##Acccount:%s || id:%s", acc.toString(), id);

            if (accName.equals(id) && accType.equals(AuthConstants.ACCOUNT_TYPE)) {
                return accountExist;
            }
        }

        // 해당 계정 거짓인 경우
        accountExist = false;
        return accountExist;
    }

    public AccountManager getAccountManager() {
        return accountManager;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * 로그인 정보를 저장한다.
     *
     * @param accessToken Access Token
     * @param refreshToken Refresh Token
     * @param id OPENID
     * */
    public void setLoginData(String accessToken, String refreshToken, String id) {
        // After this the user counts as logged in (isLoggedIn needs a non-blank token and id). The
        // PID is not part of this call; it arrives later through setLoginDataByPostActions.
        saveAccessToken(accessToken);
        saveRefreshToken(refreshToken);
        setId(id);
        setVersion("1.4.3");
        setLoginType("simple");
    }

    /**
     * 로그인 후 PID 값을 저장한다.
     *
     * @param pid PID
     * */
    public void setLoginDataByPostActions(String pid) {
        // The PID is kept in the amCreated field and its UserPrefs entry.
        setAmCreated(pid);
    }

    /**
     * Access token을 반환합니다.
     *
     * @return Access token
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Access token을 저장합니다.
     *
     * @param accessToken 사용자 access token
     */
    private void saveAccessToken(String accessToken) {
        // accessToken is static, so this assignment through this changes the value for every
        // caller, then persists it.
        this.accessToken = accessToken;
        UserPrefs.get().setAccessToken(accessToken);
    }

    /**
     * Refresh token을 반환합니다.
     *
     * @return Refresh token
     */
    String getRefreshToken() {
        return refreshToken;
    }

    /**
     * Refresh token을 저장합니다.
     *
     * @param refreshToken 사용자 Refresh token
     */
    private void saveRefreshToken(String refreshToken) {
        // Unlike the other setters this does not write to UserPrefs; the value lives only in the
        // static field.
        this.refreshToken = refreshToken;
    }

    /**
     * 회원 PID
     *
     * @return AMCreated
     */
    public String getAmCreated() {
        return amCreated;
    }

    /**
     * 회원 PID 값을 저장합니다.
     *
     * @param PIDvalue PID 값
     */
    public void setAmCreated(String PIDvalue) {
        amCreated = PIDvalue;
        // Persisted so that init restores the PID after a restart.
        UserPrefs.get().setAccountManagerCreated(amCreated);
    }

    /**
     * 로그인 한 계정 방식을 반환합니다. (simple)
     *
     * @return 로그인 방식
     */
    public String getLoginType() {
        return loginType;
    }

    /**
     * 계정 로그인 방식을 저장합니다. (simple)
     *
     * @param loginType simple
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
        UserPrefs.get().setLoginType(loginType);
    }

    /**
     * 현재 로그인한 ID를 반환합니다.
     *
     * @return ID
     */
    public String getId() {
        return id;
    }

    /**
     * 현재 로그인한 ID를 저장합니다.
     *
     * @param id Open ID
     */
    public void setId(String id) {
        this.id = id;
        UserPrefs.get().setId(id);
    }

    /**
     * ID 버전 값을 반환합니다.
     *
     * @return 버전
     */
    public String getVersion() {
        return version;
    }

    /**
     * ID 버전 값을 저장합니다.
     *
     * @param version 버전
     */
    public void setVersion(String version) {
        this.version = version;
        UserPrefs.get().setVersion(version);
    }

    /**
     * extraInfo를 반환합니다.
     *
     * @return extraInfo
     */
    public String getExtraInfo() {
        return extraInfo;
    }

    /**
     * extraInfo를 저장합니다.
     *
     * @param extraInfo extraInfo
     */
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
        UserPrefs.get().setExtraInfo(extraInfo);
    }

    /**
     * ID가 로그인 여부를 반환합니다.
     *
     * @return 로그인 인증 여부
     */
    protected boolean isLoggedIn() {
        // Both must be non-blank; a token with a blank id, or an id with no token, counts as
        // logged out.
        return StringUtils.isNotBlank(getAccessToken()) && StringUtils.isNotBlank(getId());
    }

    /**
     * 로그인 정보를 삭제한다.
     * */
    public void deleteLoginPreference() {
        // Every field is reset to "", including loginType, which does not return to its "simple"
        // default.
        accessToken = "";
        refreshToken = "";
        amCreated = "";
        loginType = "";
        id = "";
        version = "";
        extraInfo = "";

        // Clearing UserPrefs as well stops the next init from reloading the old session.
        UserPrefs.get().clear();
    }

    /**
     * 로그아웃 - 로그아웃 API를 이용하는 방식
     */
    public void doLogoutByApi(LogoutCallback logoutCallback) {
        // Without a client id, secret or access token the API is not called. The local session is
        // still wiped, and the caller gets onLogout as if logout had succeeded.
        if (StringUtils.isBlank(AuthConfig.getClientId()) || StringUtils.isBlank(AuthConfig.getClientSecret()) || StringUtils.isBlank(getAccessToken())) {
            Logger.e(logTag, "[doLogoutByApi()]AuthApi.logout() API params blank error:clientId="
                    + (StringUtils.isBlank(AuthConfig.getClientId()) ? "blank" : AuthConfig.getClientId())
                    + "|clientSecret=" + (StringUtils.isBlank(AuthConfig.getClientSecret()) ? "blank" : "not blank")
                    + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank"));
            deleteLoginPreference();
            logoutCallback.onLogout();
            return;
        }

        // No activity is passed for this request, unlike doLogoutByInternal.
        AuthRequests.logout(null, AuthConfig.getClientId(), AuthConfig.getClientSecret(), getAccessToken(), new JsonCallback() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                try {
                    UserLogout response = new UserLogout(jsonResult.getJsonObject());
                    // A reply counts as a failed logout unless it reports success and a login
                    // status of "0". A failed reply is only logged; local state is wiped and
                    // onLogout fires either way.
                    if (!response.isSuccess() || !response.getUserLogoutReturnData().getLoginStatus().equals("0")) {
                        ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "[doLogoutByApi()]AuthApi.logout() API call not success:"
                                + "clientId=" + AuthConfig.getClientId()
                                + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank")
                                + "|response=");
                    }
                    deleteLoginPreference();
                    logoutCallback.onLogout();
                } catch (Exception e) {
                    // A reply that cannot be parsed also ends in a local wipe and onLogout, so the
                    // caller is never left without a callback.
                    Logger.e(logTag, e.getMessage(), e);
                    deleteLoginPreference();
                    logoutCallback.onLogout();
                }
            }

            @Override
            public void onFailure(JSONObject errJsonObject, PaycoException e) {
                // A network error leaves the session intact and reports onFail, so the caller can
                // retry. Any other failure is logged, wipes the session and reports onLogout.
                if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode()) {
                    logoutCallback.onFail(e);
                } else {
                    ErrorPrinter.printError(logTag, errJsonObject, "AuthApi.logout() API call onFailure():");
                    deleteLoginPreference();
                    logoutCallback.onLogout();
                }
            }
        });
    }

    /**
     * 내부 로그아웃 메서드 - API 결과와 관계없이 로컬에 저장된 로그인 정보를 삭제한다.
     *
     * @param context 로그아웃 API 호출에 사용할 액티비티
     * @param id      로그아웃할 아이디
     */
    public void doLogoutByInternal(final Context context, final String id) {
        // Returns silently unless a user is logged in and the given id, after trimming, equals the
        // stored id. Example: stored "user1" with argument " user1 " proceeds; "user2" or a blank
        // argument does nothing.
        if (!isLoggedIn() || StringUtils.isBlank(getId()) || StringUtils.isBlank(id)
                || !getId().equals(id.trim())) {
            return;
        }

        // Same guard as doLogoutByApi, but there is no callback, so missing credentials only lead
        // to the local wipe.
        if (StringUtils.isBlank(AuthConfig.getClientId()) || StringUtils.isBlank(AuthConfig.getClientSecret()) || StringUtils.isBlank(getAccessToken())) {
            Logger.e(logTag, "[doLogoutByInternal()]AuthApi.logout() API params blank error:clientId="
                    + (StringUtils.isBlank(AuthConfig.getClientId()) ? "blank" : AuthConfig.getClientId())
                    + "|clientSecret=" + (StringUtils.isBlank(AuthConfig.getClientSecret()) ? "blank" : "not blank")
                    + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank"));
            deleteLoginPreference();
            return;
        }

        // The context is cast to Activity, so passing any other kind of Context throws
        // ClassCastException before the request is made.
        AuthRequests.logout((Activity) context, AuthConfig.getClientId(), AuthConfig.getClientSecret(), getAccessToken(), new JsonCallback() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                try {
                    UserLogout response = new UserLogout(jsonResult.getJsonObject());
                    if (!response.isSuccess() || !response.getUserLogoutReturnData().getLoginStatus().equals("0")) {
                        ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "[doLogoutByInternal()]AuthApi.logout() API call not success:"
                                + "clientId=" + AuthConfig.getClientId()
                                + "|accessToken=" + (StringUtils.isBlank(getAccessToken()) ? "blank" : "not blank")
                                + "|response=");
                    }
                    deleteLoginPreference();
                } catch (Exception e) {
                    Logger.e(logTag, e.getMessage(), e);
                    deleteLoginPreference();
                }
            }

            @Override
            public void onFailure(JSONObject errJsonObject, PaycoException e) {
                // A network error with no data connection is not logged. Every failure still ends
                // in deleteLoginPreference, so the local session is always cleared.
                if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode() && !ConnectivityUtils.isDataConnected(context)) {
                    // do nothing
                } else {
                    ErrorPrinter.printError(logTag, errJsonObject, "AuthApi.logout() API call onFailure():");
                }
                deleteLoginPreference();
            }
        });
    }

    /**
     * 로그아웃 - 토큰 삭제 API를 이용하는 방식
     */
    public void doLogoutByEasy(LogoutCallback logoutCallback) {
        // The device account is looked up by the stored id and may be null; the later removals
        // check for that.
        final Account account = SimpleAccountHelper.getUserAccount(getId());
        HashSet<Account> accounts = new HashSet<Account>();
        accounts.add(account);

        // JsonUtils builds the token list for the delete request from this one-element set.
        TokenRequests.removeTokenByTokenList(null, AuthConfig.getServiceProviderCode(), JsonUtils.getDeleteTokenListByJson(accounts, true), true, null, new JsonCallback() {
            @Override
            public void onSuccess(JsonResult jsonResult) {
                try {
                    TokenRemoveResponse response = new TokenRemoveResponse(jsonResult.getJsonObject());
                    if (!response.isSuccess()) {
                        ErrorPrinter.printError(logTag, jsonResult.getJsonObject(), "MemberApi.removeTokenByTokenList() API call not success:");
                    }
                    // The local simple account is removed before the session is wiped, which also
                    // keeps the account listener from finding a stale match.
                    if (account != null) {
                        SimpleAccountHelper.removeSimpleAccount(account.name, false);
                    }
                    deleteLoginPreference();
                    logoutCallback.onLogout();
                } catch (Exception e) {
                    Logger.e(logTag, e.getMessage(), e);
                    if (account != null) {
                        SimpleAccountHelper.removeSimpleAccount(account.name, false);
                    }
                    deleteLoginPreference();
                    logoutCallback.onLogout();
                }
            }

            @Override
            public void onFailure(JSONObject errJsonObject, PaycoException e) {
                // As in doLogoutByApi, network errors keep both the session and the device account
                // and report onFail. Other failures remove the account, wipe the session and
                // report onLogout.
                if (e.getErrorCode() == ErrorCode.ERROR_NETWORK.getErrorCode()) {
                    logoutCallback.onFail(e);
                } else {
                    ErrorPrinter.printError(logTag, errJsonObject, "MemberApi.removeTokenByTokenList() API call onFailure():");
                    if (account != null) {
                        SimpleAccountHelper.removeSimpleAccount(account.name, false);
                    }
                    deleteLoginPreference();
                    logoutCallback.onLogout();
                }
            }
        });
    }
}
