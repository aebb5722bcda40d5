package com.pridalio.android.paycoid;

/**
 * 로그아웃 처리 이후 콜백한다.
 *
 * <p>정상적으로 처리된 경우 {@link LogoutCallback#onLogout()}를,
 * 실패한 경우 {@link LogoutCallback#onFail(PaycoException exception)}를 콜백한다.</p>
 *
 * @see PaycoIdManager#logout(LogoutCallback)
 */
public interface LogoutCallback extends FailCallback {

    /**
     * 로그아웃 성공 처리 callback
     */
    public void onLogout();
}
