package com.pridalio.android.paycoid.auth;

/** The screen an auth activity opens (intent extra "authActionType"). */
public enum AuthScreen {
    LOGIN,
    SIMPLE_LOGIN,
    SIMPLE_ACCOUNT,
    JOIN,
    FIND_ID,
    FIND_PASSWORD,
    VIEW_LOGOUT,
    SERVICE_AGREEMENT,
    AUTH_ONETIME_BY_WEBVIEW_LOGIN,
    APP_LOGIN_BY_WEBVIEW_LOGIN
}
