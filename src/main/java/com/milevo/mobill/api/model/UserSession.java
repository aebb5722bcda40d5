package com.milevo.mobill.api.model;

import com.milevo.mobill.util.ObjectUtils;

/**
 * The registered user and channel; serialized with Gson inside the payload.
 */
public class UserSession {
    private String userId;
    private UserChannel userChannel;

    public UserSession(String userId) {
        this.userId = userId;
    }

    public UserSession(UserChannel userChannel) {
        this.userChannel = userChannel;
    }

    public UserSession(UserChannel userChannel, String userId) {
        this.userChannel = userChannel;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserChannel getUserChannel() {
        return userChannel;
    }

    public void setUserChannel(UserChannel userChannel) {
        this.userChannel = userChannel;
    }

    public boolean isRegisteredUser() {
        return !ObjectUtils.isEmpty(userId);
    }
}
