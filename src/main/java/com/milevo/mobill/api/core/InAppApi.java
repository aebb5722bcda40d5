package com.milevo.mobill.api.core;

/**
 * Paths of the purchase API under the host. RESERVE, VERIFY and MULTIPLE_VERIFY take the market
 * id, QUERY_ITEMS the app id.
 */
enum InAppApi {
    RESERVE("/inapp/v3/markets/%s/reserve"),
    VERIFY("/inapp/v3/markets/%s/verify"),
    MULTIPLE_VERIFY("/inapp/v3/markets/%s/verify/multiple"),
    QUERY_PURCHASES("/inapp/v3/purchases"),
    CONSUME("/inapp/v3/consume"),
    QUERY_ITEMS("/inapp/v3/apps/%d/items");

    private final String uri;

    InAppApi(String uri) {
        this.uri = uri;
    }

    String getUri() {
        return uri;
    }
}
