package com.pridalio.android.paycoid;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * PAYCO 인증 처리 옵션 값.
 *
 * <p>인증 처리 관련 부가 정보를 전달하기 위한 클래스이다.</p>
 *
 * @see PaycoIdManager#login(android.app.Activity, LoginOptions, LoginCallback)
 * @see LoginOptions#setExtraInfo(java.util.Hashtable)
 */
public class LoginOptions implements Serializable {

    /**
     * 인증 처리에 사용되는 부가 정보
     */
    private Hashtable<String, String> extraInfo = new Hashtable<>();

    /**
     * 부가 정보 취득
     *
     * @return extraInfo 부가 정보
     */
    public Hashtable<String, String> getExtraInfo() {
        return extraInfo;
    }

    /**
     * 부가 정보 변경
     *
     * @param extraInfo 부가 정보
     */
    public void setExtraInfo(Hashtable<String, String> extraInfo) {
        // Stores the given table itself, not a copy, so later changes by the caller show through.
        // Hashtable rejects null keys and values.
        this.extraInfo = extraInfo;
    }
}
