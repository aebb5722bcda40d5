package com.pridalio.android.paycoid.auth;

import android.os.Build;

/** Constants of the sign-in screens; ACCOUNT_TYPE is filled by AuthManager.init from the account type string. */
public class AuthConstants {

    /** Account type of the device accounts (AccountManager) that keep the simple logins. */
    public static String ACCOUNT_TYPE = "";

    /** The sign-in page navigates here to ask the app for the phone's number. */
    public static final String AUTH_SMS_INFO_BY_PHONE_NUMBER = "paycoidsdk://authSmsInfo/phoneNumber";

    /** The sign-in page navigates here when it waits for the SMS with the authentication number. */
    public static final String AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER = "paycoidsdk://authSmsInfo/smsAuthNumber";

    public static final String OS_VERSION = Build.VERSION.RELEASE;

    public static final String DEVICE_MODEL = Build.MODEL;
}
