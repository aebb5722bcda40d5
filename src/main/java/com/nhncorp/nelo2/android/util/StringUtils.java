package com.nhncorp.nelo2.android.util;

public class StringUtils {

    /** The object's text, or the default when the object is null. */
    public static String defaultIsNull(Object value, String defaultValue) {
        return value == null ? defaultValue : value.toString();
    }
}
