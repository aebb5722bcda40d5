/* Stand-in for the Singular SDK's com.singular.sdk.SingularConfig: the keys and deep link handler given to init. */
package com.singular.sdk;

public class SingularConfig {
    public SingularConfig(String apiKey, String secret) {
    }

    public SingularConfig withLoggingEnabled() {
        return this;
    }

    /** There is never a deferred deep link, so the handler is not kept. */
    public SingularConfig withDDLHandler(DeferredDeepLinkHandler handler) {
        return this;
    }
}
