package com.milevo.mobill.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class CodecUtils {

    /**
     * UTF-8 text to Base64 (no line breaks).
     */
    public static String encodeBase64(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String decodeBase64(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
