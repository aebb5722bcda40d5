package com.milevo.mobill.util;

import android.content.Context;

import java.util.Locale;

public class NetworkUtils {

    /**
     * The device's locale as language_COUNTRY, e.g. "ko_KR".
     */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.toString();
    }
}
