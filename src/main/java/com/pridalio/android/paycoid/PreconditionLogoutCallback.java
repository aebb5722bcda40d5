package com.pridalio.android.paycoid;

/**
 * 로그아웃 화면 처리 전 호출되는 콜백.
 *
 * @see PaycoIdManager#viewLogout(android.app.Activity, ViewLogoutCallback, PreconditionLogoutCallback)
 */
public interface PreconditionLogoutCallback extends FailCallback {

    /**
     * PAYCO ID SDK의 로그아웃 처리 전 호출되는 콜백.
     */
    public void onPreconditionLogout();
}
