package com.pridalio.comico.activity;

import android.content.Context;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.util.UserSession;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/** Shared steps of the bookshelf, account and API tests: a guest session made the way BaseActivity.registerGuest makes it. */
public final class AccountTestSupport {

    private AccountTestSupport() {}

    /** Registers a guest with the content stand-in (v2/rpc/guest/regist) and stores its token as the session. */
    public static String loginAsNewGuest(final Context app) throws Exception {
        final AtomicReference<String> done = new AtomicReference<>();
        ApiRequests.registGuest(app, callback(done));
        await(done);
        String token = ((ComicoApplication) app).getModel().getUserInfo().accessToken;
        UserSession.setLoginInfoV2(app, token, null, true);
        return token;
    }

    static ApiCallbacks.BaseCallback callback(final AtomicReference<String> done) {
        return new ApiCallbacks.DataCallback() {
            @Override
            public void onComplete() { done.set("ok"); }

            @Override
            public void onError(int code, String message) { done.set("error " + code); }
        };
    }

    static void await(final AtomicReference<String> done) throws Exception {
        StartApp.waitFor(new Callable<String>() {
            @Override
            public String call() { return done.get(); }
        });
        if (!"ok".equals(done.get())) throw new AssertionError(done.get());
    }
}
