package com.milevo.mobill.api.model;

/**
 * Channel through which the user's account is known to the purchase server (GF is the default).
 */
public enum UserChannel {
    GF
}
