package com.pridalio.android.analytics.exception;

/** Why a campaign could not be loaded: one of the Analytics result codes and its message. */
public class CampaignException extends Exception {
    private final int mErrorCode;

    public CampaignException(int errorCode, String message) {
        super(message);
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
