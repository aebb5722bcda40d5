package com.pridalio.android.paycoid;

/**
 * 인증 처리 관련 callback.
 */
public interface LoginCallback extends FailCallback {

    /**
     * Login 처리가 끝나면 callback 된다.
     *
     * @param loginResult Login 결과
     */
    public void onLogin(LoginResult loginResult);

    /**
     * 인증화면이 닫히면 callback 된다.
     */
    public void onCancel();
}
