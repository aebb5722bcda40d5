package com.pridalio.android.paycoid.auth;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycoid.LoginCallback;
import com.pridalio.android.paycoid.LoginOptions;
import com.pridalio.android.paycoid.LoginResult;
import com.pridalio.android.paycoid.LogoutCallback;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.PaycoIdManagerConfiguration;
import com.pridalio.android.paycoid.PreconditionLogoutCallback;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.ViewLogoutCallback;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.util.JsonUtils;
import com.pridalio.android.paycoid.util.LocaleUtils;

/**
 * Entry point for the login, join, recovery and logout flows. Listeners wait in
 * sessionStatusCallback between launching an auth screen and its result reaching onActivityResult.
 */
public class SessionManager {

    private static final String logTag = SessionManager.class.getSimpleName();

    /**
     * Static, so the configuration and calling activity are shared by every SessionManager
     * instance.
     */
    private static PaycoIdManagerConfiguration paycoIdManagerConfiguration;

    // 로그인을 호출한 액티비티
    private static Activity callingActivity = null;

    public SessionStatusCallback sessionStatusCallback = new SessionStatusCallback();

    /**
     * PaycoIdManagerConfiguration setter
     */
    public void setPaycoIdManagerConfiguration(PaycoIdManagerConfiguration paycoIdManagerConfiguration) {
        this.paycoIdManagerConfiguration = paycoIdManagerConfiguration;
    }

    /**
     * 세션 매니저를 호출하는 액티비티를 반환합니다.
     *
     * @return callingActivity 호출하는 액티비티
     */
    public static Activity getCallingActivity() {
        return callingActivity;
    }

    /**
     * PAYCO id로 로그인 요청이 들어왔을 때 호출하는 함수입니다.
     *
     * @param callingActivity PAYCO id로 로그인 요청을 호출하는 activity
     * @param loginOptions    PAYCO id로 로그인 요청 시 전달되는 추가 정보
     * @param loginListener   PAYCO id로 로그인 시 호출되는 리스너
     */
    public void login(Activity callingActivity, LoginOptions loginOptions, LoginCallback loginListener) {

        // Stored before the argument check. finishLogin and cancelLogin clear it.
        this.callingActivity = callingActivity;

        // 인자값 체크
        validateListener(callingActivity, loginListener);

        // 리스너 셋팅
        sessionStatusCallback.loginListener = loginListener;

        // 실행
        if (SimpleAccountHelper.isExistSimpleAccounts()) { // 이전 로그인 계정 있는 경우
            // With stored device accounts the account-picker screen is shown; otherwise the full
            // login screen opens.
            AuthLauncher.startSimpleLogin(callingActivity, loginOptions);
        } else { // 이전 로그인 계정 없는 경우
            AuthLauncher.startLogin(callingActivity, loginOptions);
        }
    }

    /**
     * PAYCO id로 회원가입 요청이 들어왔을 때 호출하는 함수입니다.
     *
     * @param callingActivity PAYCO id로 회원가입 요청을 호출하는 activity
     * @param loginOptions    PAYCO id로 회원가입 요청 시 전달되는 추가 정보
     * @param loginListener   PAYCO id로 회원가입 시 호출되는 리스너
     */
    public void join(Activity callingActivity, LoginOptions loginOptions, LoginCallback loginListener) {

        // 인자값 체크
        validateListener(callingActivity, loginListener);

        // 리스너 셋팅
        sessionStatusCallback.loginListener = loginListener;

        // 실행
        AuthLauncher.startJoin(callingActivity, loginOptions);
    }

    /**
     * PAYCO id로 아이디 찾기 요청이 들어왔을 때 호출하는 함수입니다.
     *
     * @param callingActivity PAYCO id로 아이디 찾기 요청을 호출하는 activity
     * @param loginOptions    PAYCO id로 아이디 찾기 요청 시 전달되는 추가 정보
     * @param loginListener   PAYCO id로 아이디 찾기 시 호출되는 리스너
     */
    public void findId(Activity callingActivity, LoginOptions loginOptions, LoginCallback loginListener) {

        // 인자값 체크
        validateListener(callingActivity, loginListener);

        // 리스너 셋팅
        sessionStatusCallback.loginListener = loginListener;

        // 실행
        AuthLauncher.startFindId(callingActivity, loginOptions);
    }

    /**
     * PAYCO id로 비밀번호 찾기 요청이 들어왔을 때 호출하는 함수입니다.
     *
     * @param callingActivity PAYCO id로 비밀번호 찾기 요청을 호출하는 activity
     * @param loginOptions    PAYCO id로 비밀번호 찾기 요청 시 전달되는 추가 정보
     * @param loginListener   PAYCO id로 비밀번호 찾기 시 호출되는 리스너
     */
    public void findPassword(Activity callingActivity, LoginOptions loginOptions, LoginCallback loginListener) {

        // 인자값 체크
        validateListener(callingActivity, loginListener);

        // 리스너 셋팅
        sessionStatusCallback.loginListener = loginListener;

        // 실행
        AuthLauncher.startFindPassword(callingActivity, loginOptions);
    }

    /**
     * 로그 아웃 - 로그아웃 API를 호출합니다.
     *
     * @param logoutCallback 로그아웃 시 호출되는 리스너
     */
    public void logout(LogoutCallback logoutCallback) {

        // A null callback is only logged. No logout happens and nothing is cleared.
        if (logoutCallback == null) {
            Logger.e(logTag, "OnLogoutListener can't be null");
        } else {
            AuthManager.getInstance().doLogoutByApi(logoutCallback);
        }

    }

    /**
     * LogOut 페이지 띄우는 메서드
     *
     * @param viewLogoutListener 로그아웃 시 호출되는 리스너
     */
    public void viewLogout(Activity callingActivity, ViewLogoutCallback viewLogoutListener, PreconditionLogoutCallback preLogoutListener) {

        if (viewLogoutListener == null) {
            Logger.e(logTag, "onViewLogoutListener can't be null");
            return;
        }

        if (callingActivity == null) {
            Logger.e(logTag, "You must initialize the PaycoIdManager instance with you current Activity.");
            return;
        }

        // The logout screen opens only for a session with both a token and an id.
        if (!AuthManager.getInstance().isLoggedIn()) {
            Logger.e(logTag, "You are not logged in before calling viewLogout() method");
            return;
        }

        // A null preLogoutListener leaves the one from an earlier call in place.
        if (preLogoutListener != null)
            sessionStatusCallback.preLogoutListener = preLogoutListener;

        sessionStatusCallback.viewLogoutListener = viewLogoutListener;

        AuthLauncher.startViewLogout(callingActivity);
    }

    /**
     * 토큰 삭제 API로 로그 아웃
     * @param logoutCallback 로그아웃 시 호출되는 리스너
     */
    public void logoutByEasy(LogoutCallback logoutCallback) {

        if (logoutCallback == null) {
            Logger.e(logTag, "OnLogoutListener can't be null");
        } else {
            AuthManager.getInstance().doLogoutByEasy(logoutCallback);
        }

    }

    /**
     * 로그인 된 계정의 Access token을 반환합니다.
     *
     * @return Access token
     */
    public String getAccessToken() {

        // Gives an empty string rather than a leftover token when the id or token is blank.
        if (AuthManager.getInstance().isLoggedIn()) {
            return AuthManager.getInstance().getAccessToken();
        } else {
            return "";
        }

    }

    /**
     * 로그인 된 계정의 ID를 반환합니다.
     *
     * @return ID
     */
    public String getLoginId() {

        if (AuthManager.getInstance().isLoggedIn()) {
            return AuthManager.getInstance().getId();
        } else {
            return "";
        }
    }

    /**
     * 인자값에 대한 예외 처리를 위함.
     * @param callingActivity 로그인/가입/접근약관동의 액티비티
     * @param loginListener 로그인 리스너
     */
    private void validateListener(Activity callingActivity, LoginCallback loginListener) {
        if (loginListener == null) {
            Logger.e(logTag, "OnLoginListener can't be null.");
        } else if (callingActivity == null) {
            Logger.e(logTag, "You must initialize the PaycoIdManager instance with you current Activity");
        }
    }

    /**
     * 세션 매니저 내부에서 분기를 태우기 위해 액티비티 리턴 함수를 만듦
     * @param activity 호출하는 액티비티
     * @param requestCode 액티비티 호출시의 요청 코드
     * @param resultCode 액티비티 호출 시 리턴된 응답 코드
     * @param data 액티비티 결과값
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        try {
            Logger.i(logTag, "SessionManager onActivityResult():requestCode=" + requestCode + "|resultCode=" + resultCode);

            // LOGIN also covers ID and password recovery, which share that request code. JOIN is
            // handled the same way.
            if (requestCode == AuthRequestCode.LOGIN.toRequestCode() || requestCode == AuthRequestCode.JOIN.toRequestCode()) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    cancelLogin();
                } else if (resultCode == Activity.RESULT_OK) {
                    finishLogin(true, activity, Activity.RESULT_OK);
                } else if (resultCode == AuthResultCode.LOGIN_FAIL.toResultCode()) {
                    // The failure message is passed as a string resource id and localized in
                    // getErrorMessage.
                    finishLogin(false, activity, ResourceIds.String.com_pridalio_android_paycoid_auth_login_fail_msg);
                } else if (resultCode == AuthResultCode.JOIN_FAIL.toResultCode()) { // 가입 실패
                    finishLogin(false, activity, ResourceIds.String.com_pridalio_android_paycoid_auth_join_fail_msg);
                }
            } else if (requestCode == AuthRequestCode.VIEW_LOGOUT.toRequestCode()) {

                if (resultCode == Activity.RESULT_CANCELED) {
                    sessionStatusCallback.viewLogoutListener.onCancel();
                } else if (resultCode == AuthResultCode.VIEW_LOGOUT_SUCCESS.toResultCode()) {//로그아웃 성공
                    sessionStatusCallback.viewLogoutListener.onLogout();
                } else if (resultCode == AuthResultCode.VIEW_LOGOUT_FAIL.toResultCode()) {//로그아웃 실패
                    sessionStatusCallback.viewLogoutListener.onFail(getErrorMessage(activity, ResourceIds.String.com_pridalio_android_paycoid_auth_logout_fail_msg));
                }

            }

        } catch (Exception e) {
            // Any exception from a listener is logged and swallowed here rather than propagating
            // to the caller.
            Logger.e(logTag, "SessionManager onActivityResult() error:" + e.getMessage(), e);
        }

        // Always returns true, whatever the request code, including codes not matched above.
        return true;
    }

    private PaycoException getErrorMessage(Activity activity, int stringId) {
        return new PaycoException(LocaleUtils.getStringLocaleLang(activity, AuthConfig.getLangType(), stringId));
    }

    private void clearCallingActivity() {
        this.callingActivity = null;
    }

    /**
     * PAYCO id로 로그인이 끝났을 때 호출하는 함수입니다.
     *
     * @param loginState PAYCO id의 로그인 성공 여부
     * @param activity   PAYCO id로 로그인을 시도한 activity
     * @param stringId   로그인 실패일 경우 실패 사유(string 리소스를 이용)
     */
    private void finishLogin(boolean loginState, Activity activity, int stringId) {

        // stringId is read only on the failure path.
        if (loginState) { //로그인 정보 저장

            LoginResult loginResult = new LoginResult();
            // extraInfo is stored as a JSON string and handed to the caller as a map.
            loginResult.setExtraInfo(JsonUtils.makeHashtableByJsonStr(AuthManager.getInstance().getExtraInfo()));
            loginResult.setAccessToken(AuthManager.getInstance().getAccessToken());
            loginResult.setRefreshToken(AuthManager.getInstance().getRefreshToken());

            sessionStatusCallback.loginListener.onLogin(loginResult);
        } else {

            // A failed attempt clears extraInfo so it does not carry into the next login result.
            AuthManager.getInstance().setExtraInfo("");

            //실패시
            sessionStatusCallback.loginListener.onFail(getErrorMessage(activity, stringId));
        }

        // Cleared after the listener runs, so getCallingActivity still returns the activity during
        // onLogin or onFail.
        clearCallingActivity();
    }

    /**
     * PAYCO id가 로그인 창에서 취소되었을 때 호출하는 함수입니다.
     */
    private void cancelLogin() {
        sessionStatusCallback.loginListener.onCancel();
        clearCallingActivity();
    }

    /**
     * ActivityResult 시 authActivity에서 호출되는 콜백함수를 가지는 클래스
     */
    public class SessionStatusCallback {
        /**
         * Each slot keeps only the latest listener. Starting a new flow overwrites the previous
         * one, so only the latest caller is notified.
         */
        LoginCallback loginListener = null;
        LogoutCallback logoutListener = null;
        PreconditionLogoutCallback preLogoutListener = null;
        ViewLogoutCallback viewLogoutListener = null;

        public void resetOnLoginListener() {
            this.loginListener = null;
        }

        public void resetOnLogoutListener() {
            this.logoutListener = null;
        }

        public void resetOnPreLogoutListener() {
            this.preLogoutListener = null;
        }

        public void resetOnViewLogoutListener() {
            this.viewLogoutListener = null;
        }
    }

}
