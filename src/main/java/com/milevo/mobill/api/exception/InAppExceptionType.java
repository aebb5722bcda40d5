/*
 * Fixed list of in-app error kinds, each pairing a numeric error code with an English message,
 * both read through getters. The codes run one by one from 100 to 112 and then jump to 115, so 113
 * and 114 belong to no constant. The constructor only stores the two values.
 */
package com.milevo.mobill.api.exception;

public enum InAppExceptionType
{
    NETWORK_TIMEOUT(100, "Http protocol could not response"),
    AUTHORIZATION_ERROR(101, "Authentication is invalid, Please register userId"),
    UNSUPPORTED_DEVICE(102, "Unsupported device"),
    UNSUPPORTED_MARKET(103, "Unsupported market"),
    USER_CANCEL(104, "User has been canceled"),
    MOBILL_INITIALIZED_ERROR(105, "Confirm Mobill configurations"),
    MOBILL_SERVER_UNKNOWN_ERROR(106, "Mobill server HTTP response is not 20x"),
    MOBILL_RESPONSE_ON_FAILED(107, "Mobill server response on exception. confirm message"),
    INAPP_INITIALIZED_ERROR(108, "In-app library could not be initialized"),
    INAPP_PURCHASE_ERROR(109, "In-app purchase flow is on failed"),
    INAPP_VERIFY_SIGNATURE_ERROR(110, "In-app purchase signature verification flow in on failed"),
    INAPP_CONSUME_ERROR(111, "In-app consumption flow is on failed"),
    INAPP_VERIFY_CONSUME_ERROR(112, "In-app consumed purchase verification flow in on failed"),
    INAPP_ONGATE_CASH_INSUFFICIENT_ERROR(115, "In-app ONGATE Cash was insufficient");

    /**
     * Numeric code handed out by getErrorCode; each constant has a distinct value.
     */
    private int errorCode;
    private String message;

    InAppExceptionType(int errorCode, String message)
    {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getMessage()
    {
        return message;
    }
}
