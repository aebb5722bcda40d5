/* Stand-in for the Naver login SDK's com.nhn.android.naverlogin.OAuthLoginHandler: the result of a Naver sign-in. */
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
