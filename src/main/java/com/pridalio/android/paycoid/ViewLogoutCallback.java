package com.pridalio.android.paycoid;

/**
 * 로그아웃 화면 콜백
 *
 * <p>로그아웃 화면에서 로그아웃 성공한 경우 {@link ViewLogoutCallback#onLogout()},
 * 실패한 경우 {@link ViewLogoutCallback#onFail(PaycoException exception)}를 콜백한다.
 * 사용자가 로그아웃 화면에서 취소한 경우 {@link ViewLogoutCallback#onCancel()}를 콜백한다.</p>
 *
 * @see PaycoIdManager#viewLogout(android.app.Activity, ViewLogoutCallback)
 */
public interface ViewLogoutCallback extends FailCallback {

    /**
     * 화면 로그아웃 성공 처리 callback
     */
    public void onLogout();

    /**
     * 화면 로그아웃 취소 처리 callback
     */
    public void onCancel();
}
