package com.pridalio.android.paycoid;

import java.io.Serializable;

/**
 * PAYCO Exception
 *
 * <p>이 클래스는 SDK에서 사용하는 Exception을 정의하며 사용자에게 전달해야 하는 Exception 정보를 포함하고 있다.</p>
 */
public class PaycoException implements Serializable {

    /**
     * This is not a Throwable, so it cannot be thrown. It only carries error data to
     * FailCallback.onFail. Changing its fields changes the serialized form tied to this
     * serialVersionUID.
     */
    private static final long serialVersionUID = 8656688733725199185L;

    /** PAYCO 에러 코드 */
    private int errorCode = ErrorCode.ERROR.getErrorCode();
    /** PAYCO 에러 메시지 */
    private String errorMessage = ErrorCode.ERROR.getErrorMessage();
    /** 사용자용 에러 메시지 */
    private String displayMessage = "";

    /**
     * Exception 생성자
     */
    public PaycoException() {
    }

    /**
     * Exception 생성자
     *
     * @param errorCode PAYCO 에러 코드
     */
    public PaycoException(ErrorCode errorCode) {
        // errorCode must not be null; its code and message replace the ERROR defaults.
        this.errorCode = errorCode.getErrorCode();
        this.errorMessage = errorCode.getErrorMessage();
    }

    /**
     * Exception 생성자<br/>
     * 사용자용 에러 메시지만 전달.
     *
     * @param displayMessage 사용자용 에러 메시지
     */
    public PaycoException(String displayMessage) {
        // Only displayMessage is set. Code and message keep the ERROR defaults, so new
        // PaycoException("x") reports -900, "Error occurred" and "x".
        this.displayMessage = displayMessage;
    }

    /**
     * PAYCO 에러 코드를 반환한다.
     *
     * @return PAYCO 에러 코드
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * PAYCO 에러 코드를 설정한다.
     *
     * @param errorCode PAYCO 에러 코드
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * PAYCO 에러 메시지를 반환한다.
     *
     * @return PAYCO 에러 메시지
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * PAYCO 에러 메시지를 설정한다.
     *
     * @param errorMessage PAYCO 에러 메시지
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * 사용자용 에러 메시지를 반환한다.
     *
     * @return 사용자용 에러 메시지
     */
    public String getDisplayMessage() {
        return displayMessage;
    }

    /**
     * 사용자용 에러 메시지를 설정한다.
     *
     * @param displayMessage 사용자용 에러 메시지
     */
    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }
}
