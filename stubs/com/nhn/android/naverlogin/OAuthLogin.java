/*
 * Stand-in for the Naver login SDK's com.nhn.android.naverlogin.OAuthLogin. Naver sign-in is not rebuilt:
 * init() records the client id, a sign-in attempt reports failure, and there are no tokens.
 */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

public class OAuthLogin {
    private static final OAuthLogin instance = new OAuthLogin();
    private String clientId;

    public static OAuthLogin getInstance() {
        return instance;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        handler.run(false);
    }

    public String getAccessToken(Context context) {
        return null;
    }

    public String getRefreshToken(Context context) {
        return null;
    }
}
