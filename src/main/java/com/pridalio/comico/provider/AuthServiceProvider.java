/*
 * Keeps the logged-in member number in static state and reports login through an AuthHandler;
 * initialize must run first, since login posts to the handler it creates.
 */
package com.pridalio.comico.provider;

import android.app.Activity;
import android.os.Message;

public class AuthServiceProvider {

    public static final String TAG = "[AuthServiceProvider]";

    private static String memberNo;

    private static AuthHandler handler;

    public static final void initialize(ProviderListener listener) {
        createHandler(listener);
    }

    private static final void createHandler(ProviderListener listener) {
        handler = new AuthHandler(listener);
    }

    public static final void login(Activity activity, String no) {

        // The number is stored before posting, so isLogin already returns true by the time onAuth
        // runs.
        memberNo = no;
        handler.sendMessage(Message.obtain(handler, AuthHandler.AUTH_COMPLETED, memberNo));
    }

    public static final boolean isLogin() {

        // Null and the empty string both count as logged out.
        return (memberNo != null) && !memberNo.equals("") ? true : false;
    }

    public static final String getMemberNo() {
        return memberNo;
    }
}
