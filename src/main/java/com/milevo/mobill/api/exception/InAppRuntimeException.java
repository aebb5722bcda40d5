package com.milevo.mobill.api.exception;

/**
 * Unchecked failure of the purchase SDK. With a type and a message, the message is the one
 * reported (e.g. the server's own message).
 */
public class InAppRuntimeException extends RuntimeException {

    public InAppRuntimeException(InAppExceptionType type) {
        super(type.getMessage());
    }

    public InAppRuntimeException(InAppExceptionType type, String message) {
        super(message);
    }

    public InAppRuntimeException(String message) {
        super(message);
    }

    public InAppRuntimeException(Throwable cause) {
        super(cause);
    }
}
