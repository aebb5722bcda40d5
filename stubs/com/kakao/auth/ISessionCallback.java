/* Stand-in for the Kakao SDK's com.kakao.auth.ISessionCallback: the result of opening a Kakao session. */
package com.kakao.auth;

import com.kakao.util.exception.KakaoException;

public interface ISessionCallback {
    void onSessionOpened();

    void onSessionOpenFailed(KakaoException exception);
}
