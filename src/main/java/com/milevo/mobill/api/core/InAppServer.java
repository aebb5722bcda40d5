package com.milevo.mobill.api.core;

/**
 * Server phases of the purchase API, in order: BETA and every phase after it count as release
 * (InAppConfigurationManager.isRelease). Only REAL's host appears elsewhere in the tree; the
 * manifest meta-data MOBILL_CONFIG_API_HOST replaces the host of any phase.
 */
public enum InAppServer {
    ALPHA("https://alpha-api-iap.cloud.pridalio.com"),
    BETA("https://beta-api-iap.cloud.pridalio.com"),
    REAL("https://api-iap.cloud.pridalio.com");

    private final String host;

    InAppServer(String host) {
        this.host = host;
    }

    String getHost() {
        return host;
    }
}
