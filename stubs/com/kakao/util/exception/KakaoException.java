/* Stand-in for the Kakao SDK's com.kakao.util.exception.KakaoException. */
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public KakaoException(String message) {
        super(message);
    }
}
