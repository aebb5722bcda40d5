/*
 * Checked exception carrying a numeric error code next to its message; InAppPurchaseImpl fills
 * both from a failed result's code and string.
 */
package com.pridalio.android.iap.exception;

public class InAppPurchaseException extends Exception {

    private static final long serialVersionUID = 2006467077576601388L;

    private int errorCode;

    public InAppPurchaseException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
