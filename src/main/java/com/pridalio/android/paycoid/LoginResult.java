package com.pridalio.android.paycoid;

import java.util.Hashtable;

/**
 * 인증 결과 정보를 담고 있는 클래스.
 *
 * <p>LoginCallback으로 callback 된다.</p>
 *
 * @see LoginCallback
 */
public class LoginResult {

    /**
     * 부가 정보
     */
    private Hashtable<String, String> extraInfo = new Hashtable<>();

    /**
     * 액세스 토큰
     */
    private String  accessToken;

    /**
     * 리프레시 토큰
     */
    private String refreshToken;

    /**
     * 부가 정보 취득
     *
     * @return extraInfo 부가 정보
     */
    public Hashtable<String, String> getExtraInfo() {
        // Returns the live table; changes made through it alter this result.
        return extraInfo;
    }

    /**
     * 부가 정보 변경
     *
     * @param extraInfo 부가 정보
     */
    public void setExtraInfo(Hashtable<String, String> extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getAccessToken() {
        // Null until setAccessToken is called; the refresh token behaves the same way.
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
