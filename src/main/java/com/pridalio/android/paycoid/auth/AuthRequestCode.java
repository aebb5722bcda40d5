package com.pridalio.android.paycoid.auth;

/** Request codes of the SDK's screens started for a result. */
public enum AuthRequestCode {
    LOGIN(41001),
    JOIN(41002),
    VIEW_LOGOUT(41003),
    AGREEMENT(41004);

    private final int requestCode;

    AuthRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int toRequestCode() {
        return requestCode;
    }
}
