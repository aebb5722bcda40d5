package com.pridalio.android.paycoid.auth;

import android.app.Activity;

/** Result codes of the SDK's screens besides RESULT_OK and RESULT_CANCELED (from RESULT_FIRST_USER on). */
public enum AuthResultCode {
    LOGIN_FAIL,
    JOIN_FAIL,
    ENV_MATCH_FAIL,
    AGREEMENT_SUCCESS,
    VIEW_LOGOUT_SUCCESS,
    VIEW_LOGOUT_FAIL,
    SIMPLE_ACCOUNT_FAIL,
    ONETIME_SUCCESS,
    JOIN_PAYCOAPP_SUCCESS;

    public int toResultCode() {
        return Activity.RESULT_FIRST_USER + ordinal();
    }

    /** The code for a calling login SDK of the given version; every version gets the same codes. */
    public int toResultCode(String sdkVersion) {
        return toResultCode();
    }
}
