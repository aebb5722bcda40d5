/*
 * Pairs a client id with an access token; the Gson annotations serialize them under the keys
 * client_id and access_token, and both fields stay mutable through the setters.
 */
package com.pridalio.android.paycoid.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth용 토큰
 */
public class ClientAccessToken {
    /**
     * 클라이언트 ID
     */
    @SerializedName("client_id")
    private String clientId;

    /**
     * OAuth용 토큰
     */
    @SerializedName("access_token")
    private String accessToken;

    /**
     * 생성자
     *
     * @param clientId client id
     * @param accessToken access token
     */
    public ClientAccessToken(String clientId, String accessToken) {
        // Values are stored as given, with no check for null or empty input.
        this.clientId = clientId;
        this.accessToken = accessToken;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
