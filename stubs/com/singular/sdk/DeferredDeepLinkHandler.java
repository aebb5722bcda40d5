/* Stand-in for the Singular SDK's com.singular.sdk.DeferredDeepLinkHandler: receives a deferred deep link. */
package com.singular.sdk;

public interface DeferredDeepLinkHandler {
    void handleLink(String link);
}
