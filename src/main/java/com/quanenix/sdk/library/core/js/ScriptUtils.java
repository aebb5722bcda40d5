package com.quanenix.sdk.library.core.js;

/**
 * Helpers for scripts run in a WebView.
 */
public class ScriptUtils {

    private static final String SCHEME = "javascript:";

    /** Makes a WebView-loadable URL of a script, e.g. "fn(1)" becomes "javascript:fn(1)". */
    public static String formatJavaScript(String function) {
        return function.startsWith(SCHEME) ? function : SCHEME + function;
    }
}
