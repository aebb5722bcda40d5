package com.pridalio.android.paycoid;

/**
 * 실패시 Callback Interface
 *
 * <p>SDK의 사용자 중 Callback이 필요한 클래스에서 구현할 수 있다.</p>
 *
 * @see LoginCallback
 */
public interface FailCallback {

    /**
     * 실패 처리 Callback
     *
     * @param exception 실패 원인 Exception
     */
    public void onFail(PaycoException exception);
}
