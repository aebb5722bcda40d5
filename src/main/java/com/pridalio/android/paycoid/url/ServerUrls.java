/*
 * Lists the URLs one server environment supplies, and PaycoUrls picks an implementation by
 * environment type. Except for the two API URLs, implementations return String.format templates.
 */
package com.pridalio.android.paycoid.url;

public interface ServerUrls {
    String getAuthApiUrl();

    String getMemberApiUrl();

    String getAuthLoginUrl();

    String getAuthJoinUrl();

    String getAuthFindIdUrl();

    String getAuthFindPasswordUrl();

    String getAuthServiceAgreementUrl();

    String getAuthServiceAgreementUrlByThirdParty();

    String getAuthBridgeUrl();
}
