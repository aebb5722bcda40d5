package com.pridalio.android.paycoid.model.auth;

import org.json.JSONObject;

/** The reply of the token call (POST {auth}/token with id_yn=Y): the tokens and the user's display id. */
public class UserToken {

    private String accessToken = "";
    private String refreshToken = "";
    private String displayId = "";

    public UserToken(JSONObject json) {
        accessToken = json.optString("access_token");
        refreshToken = json.optString("refresh_token");
        displayId = json.optString("id");
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getDisplayId() {
        return displayId;
    }
}
