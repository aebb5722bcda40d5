/*
 * Builds the terms agreement URL by filling the token and locale into the template, chosen by the
 * third-party preference.
 */
package com.pridalio.android.paycoid.url;

import com.pridalio.android.paycoid.prefs.ThirdPartyPrefs;

import java.net.URLEncoder;

/**
 * [내부용] Terms Url를 생성해주는 클래스.
 */
public class TermsUrlBuilder {

    private static final String TAG = TermsUrlBuilder.class.getSimpleName();

    public static String getTermsUrl(String token, String locale) {
        if (ThirdPartyPrefs.get().isThirdParty()) {
            // The token is URL-encoded into %1$s, so a+b becomes a%2Bb, while the locale goes into
            // %2$s unencoded.
            return String.format(PaycoUrls.getAuthServiceAgreementUrlByThirdParty(), URLEncoder.encode(token), locale);
        } else {
            return String.format(PaycoUrls.getAuthServiceAgreementUrl(), URLEncoder.encode(token), locale);
        }
    }
}
