package com.pridalio.android.paycoid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthManager;
import com.pridalio.android.paycoid.auth.SessionManager;
import com.pridalio.android.paycoid.logging.Logger;

/**
 * <p/>
 * 페이코를 이용하기 위한 사용자용 클래스.<br/>
 * singleton 객체이며 최초 init을 호출한 후 사용할 수 있다.<p/>
 */
public class PaycoIdManager {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PaycoIdManager instance;
    /**
     * Set by the first init call that gets a non-null configuration; configurations passed to
     * later calls are ignored.
     */
    private static PaycoIdManagerConfiguration configuration;
    private static final String NULL_CONFIG_MESSAGE = "PaycoIdManager configuration can not be initialized with null";
    private static final String NOT_INITIALIZED_MESSAGE = "PaycoIdManager must be init with configuration before using";

    private static final String TAG = PaycoIdManager.class.getSimpleName();
    /**
     * Created together with the singleton in getInstance, so it stays null until the first
     * getInstance call.
     */
    private static SessionManager sessionManager = null;

    /**
     * PaycoIdManager Instance 반환
     *
     * @return PaycoIdManager Instance
     */
    public static PaycoIdManager getInstance() {

        if (instance == null) {
            synchronized (PaycoIdManager.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance and a SessionManager.
                if (instance == null) {
                    instance = new PaycoIdManager();
                    sessionManager = new SessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Session Manager 반환
     *
     * @return Session manager
     */
    public SessionManager getSessionManager() {
        return sessionManager;
    }

    /**
     * SDK 초기화.
     *
     * @param context              Context
     * @param paycoIdConfiguration {@link com.pridalio.android.paycoid.PaycoIdManagerConfiguration} 에 설정한 값
     */
    public synchronized void init(Context context, PaycoIdManagerConfiguration paycoIdConfiguration) {

        // A null configuration is rejected even when one is already stored.
        if (paycoIdConfiguration == null) {
            throw new IllegalArgumentException(NULL_CONFIG_MESSAGE);
        }

        // Only the first configuration is kept, and the SessionManager receives it once.
        // AuthManager, however, is initialized on every init call with the given context.
        if (configuration == null) {
            configuration = paycoIdConfiguration;
            // Session Manager 초기화
            sessionManager.setPaycoIdManagerConfiguration(configuration);
            AuthConfig.init(configuration);
        }

        // AuthManager 초기화
        AuthManager.getInstance().init(context);
    }

    /**
     * Every operation that needs the configuration calls this. It throws IllegalStateException
     * until init has stored a configuration.
     */
    private void ensureInitialized() {
        if (configuration == null) {
            throw new IllegalStateException(NOT_INITIALIZED_MESSAGE);
        }
    }

    /**
     * 현재 SDK 설정 정보를 반환한다.
     *
     * @return {@link com.pridalio.android.paycoid.PaycoIdManagerConfiguration} 초기화시 설정된 값
     */
    public PaycoIdManagerConfiguration getPaycoIdManagerConfiguration() {
        ensureInitialized();
        return configuration;
    }

    /**
     * access token 반환.
     *
     * @return access token 값
     */
    public String getAccessToken() {
        // The token and login ID getters skip ensureInitialized and read straight from the
        // SessionManager.
        return sessionManager.getAccessToken();
    }

    /**
     * 로그인 ID 반환.
     *
     * @return 로그인 ID 값
     */
    public String getLoginId() {
        return sessionManager.getLoginId();
    }

    /**
     * 로그인 인증 시작
     *
     * @param activity      호출하는 Activity
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void login(Activity activity, LoginCallback loginCallback) {
        ensureInitialized();
        // The overloads without LoginOptions pass null options through to the SessionManager.
        sessionManager.login(activity, null, loginCallback);
    }

    /**
     * 회원가입 화면보기 시작
     *
     * @param activity      호출하는 Activity
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void join(Activity activity, LoginCallback loginCallback) {
        ensureInitialized();
        sessionManager.join(activity, null, loginCallback);
    }

    /**
     * PAYCO 아이디 찾기 화면보기 시작
     *
     * @param activity      호출하는 Activity
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void findId(Activity activity, LoginCallback loginCallback) {
        ensureInitialized();
        sessionManager.findId(activity, null, loginCallback);
    }

    /**
     * PAYCO 비밀번호 찾기 화면보기 시작
     *
     * @param activity      호출하는 Activity
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void findPassword(Activity activity, LoginCallback loginCallback) {
        ensureInitialized();
        sessionManager.findPassword(activity, null, loginCallback);
    }

    /**
     * 로그인 인증 시작
     *
     * @param activity      호출하는 Activity
     * @param options       옵션 값
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void login(Activity activity, LoginOptions options, LoginCallback loginCallback) {
        ensureInitialized();
        sessionManager.login(activity, options, loginCallback);
    }

    /**
     * 회원가입 화면보기 시작
     *
     * @param activity      호출하는 Activity
     * @param options       옵션 값
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void join(Activity activity, LoginOptions options, LoginCallback loginCallback) {
        ensureInitialized();
        sessionManager.join(activity, options, loginCallback);
    }

    /**
     * PAYCO 아이디 찾기 화면보기 시작
     *
     * @param activity      호출하는 Activity
     * @param options       옵션 값
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void findId(Activity activity, LoginOptions options, LoginCallback loginCallback) {
        ensureInitialized();
        sessionManager.findId(activity, options, loginCallback);
    }

    /**
     * PAYCO 비밀번호 찾기 화면보기 시작
     *
     * @param activity      호출하는 Activity
     * @param options       옵션 값
     * @param loginCallback 로그인 처리 이후 콜백되는 Callback
     */
    public void findPassword(Activity activity, LoginOptions options, LoginCallback loginCallback) {
        ensureInitialized();
        sessionManager.findPassword(activity, options, loginCallback);
    }

    /**
     * 로그아웃 요청.
     *
     * @param callback 로그아웃 처리 이후 콜백되는 Callback
     */
    public void logout(LogoutCallback callback) {
        ensureInitialized();
        sessionManager.logout(callback);
    }

    /**
     * PAYCO ID 로그아웃 화면.
     *
     * @param activity 호출하는 Activity
     * @param callback 로그아웃 처리 이후 콜백되는 Callback
     */
    public void viewLogout(Activity activity, ViewLogoutCallback callback) {
        ensureInitialized();
        // This overload has no precondition callback and passes null for it.
        sessionManager.viewLogout(activity, callback,null);
    }

    /**
     * PAYCO ID 로그아웃 화면. 사전 Callback을 함께 전달한다.
     *
     * @param activity 호출하는 Activity
     * @param callback 로그아웃 처리 이후 콜백되는 Callback
     * @param preconditionCallback 로그아웃 처리 전 콜백되는 Callback
     */
    public void viewLogout(Activity activity, ViewLogoutCallback callback, PreconditionLogoutCallback preconditionCallback) {
        ensureInitialized();
        sessionManager.viewLogout(activity, callback,preconditionCallback);
    }

    /**
     * 간편로그인 로그아웃 요청.
     *
     * @param callback 로그아웃 처리 이후 콜백되는 Callback
     */
    public void logoutByEasy(LogoutCallback callback){
        ensureInitialized();
        sessionManager.logoutByEasy(callback);
    }

    /**
     * activity의 onActivityResult()에서 호출한다.
     *
     * @param activity   호출하는 Activity
     * @param requestCode 요청 코드
     * @param resultCode 결과 코드
     * @param data       비동기 요청의 처리 요청 결과 정보가 포함된 Intent
     * @return 비동기 인증 Response 처리 여부
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        boolean handled;

        // Exceptions never reach the caller. They are logged with their stack trace, and the
        // result then counts as handled.
        try {
            handled = sessionManager.onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            Logger.error(TAG, "PaycoIdManager onActivityResult() error:" + e.getMessage(), e);
            handled = true;     // 에러라도 일단은 처리했다고 판단
        }

        return handled;
    }

}
