package com.pridalio.android.paycoid;

/**
 * 에러 코드 정의
 *
 * <p>이 클래스는 SDK에서 사용하는 에러 코드를 정의한다.</p>
 */
public enum ErrorCode {

    /**
     * 일반 에러
     */
    ERROR(-900, "Error occurred"),
    /**
     * 네트워크 에러
     */
    ERROR_NETWORK(-800, "Network Error occurred");

    /**
     * All codes are negative: ERROR is -900 and ERROR_NETWORK is -800. PaycoException starts with
     * ERROR's code and message.
     */
    private int errorCode;
    private String errorMessage;

    /**
     * 에러 코드 생성자
     *
     * @param errorCode    에러 코드
     * @param errorMessage 에러 메시지
     */
    private ErrorCode(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * 에러 코드를 반환한다.
     *
     * @return 에러 코드
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * 에러 메시지를 반환한다.
     *
     * @return 에러 메시지
     */
    public String getErrorMessage() {
        return errorMessage;
    }
}
