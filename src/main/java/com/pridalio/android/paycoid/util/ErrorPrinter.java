/*
 * Logs a JSON object's text at error level right after the given message, with no separator; a
 * null object logs nothing, and a failure while converting is itself logged.
 */
package com.pridalio.android.paycoid.util;

import com.pridalio.android.paycoid.logging.Logger;

import org.json.JSONObject;

public class ErrorPrinter {
    public static void printError(String tag, JSONObject object, String errorMsg) {
        if (object != null) {
            try {
                final String response = object.toString();
                Logger.e(tag, errorMsg + response);
            } catch (Exception e) {
                Logger.e(tag, e.getMessage(), e);
            }
        }
    }
}
