/*
 * Stand-in for the Kakao SDK's com.kakao.auth.Session. Kakao sign-in is not rebuilt: there is never a
 * stored token, and every open attempt (the login button) reports failure to the callbacks.
 */
package com.kakao.auth;

import android.content.Intent;

import com.kakao.auth.authorization.accesstoken.AccessToken;
import com.kakao.util.exception.KakaoException;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session currentSession = new Session();
    private final List<ISessionCallback> callbacks = new ArrayList<>();

    public static Session getCurrentSession() {
        return currentSession;
    }

    public synchronized void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Opens from a stored token; there is none. */
    public boolean checkAndImplicitOpen() {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public AccessToken getTokenInfo() {
        return null;
    }

    /** A sign-in attempt: it fails. */
    public void open() {
        List<ISessionCallback> copy;
        synchronized (this) {
            copy = new ArrayList<>(callbacks);
        }
        for (ISessionCallback callback : copy) {
            callback.onSessionOpenFailed(new KakaoException("Kakao sign-in is not available"));
        }
    }
}
