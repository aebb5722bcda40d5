package com.pridalio.android.paycoid.callback;

import com.pridalio.android.paycoid.auth.AuthManager;
import com.pridalio.android.paycoid.base.ApiCaller;

/** Base of the request classes: holds the ApiCaller they send through, bound to the SDK's application context. */
public class BaseHolder {

    private static ApiCaller baseInstance;

    protected static synchronized ApiCaller getBaseInstance() {
        if (baseInstance == null || baseInstance.getContext() != AuthManager.getInstance().getAppContext()) {
            baseInstance = new ApiCaller(AuthManager.getInstance().getAppContext());
        }
        return baseInstance;
    }
}
