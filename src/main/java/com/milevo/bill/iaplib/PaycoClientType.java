package com.milevo.bill.iaplib;

/**
 * What a URL the payment page navigates to is: a web page (http/https), a javascript: URL, or
 * anything else (an app scheme, intent:, tel:, mailto:, the result scheme).
 */
public enum PaycoClientType {
    WEB, JAVASCRIPT, APP;

    public static PaycoClientType getClientType(String url) {
        String lower = url.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            return WEB;
        }
        if (lower.startsWith("javascript:")) {
            return JAVASCRIPT;
        }
        return APP;
    }
}
