/*
 * Null and empty checks for text; only null or zero length counts as blank, so a string holding a
 * single space is not blank.
 */
package com.pridalio.android.paycoid.util;

public class StringUtils {
    public static final String EMPTY = "";
    private static final String LOG_TAG = StringUtils.class.getSimpleName();

    public static boolean isBlank(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }

    public static boolean isNotBlank(CharSequence cs) {
        return !isBlank(cs);
    }
}
