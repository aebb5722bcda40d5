/*
 * Wraps AesCrypto encryption and decryption so neither call throws. On any exception the error is
 * logged and the input string is returned unchanged, so a caller cannot tell from the result alone
 * whether conversion happened.
 */
package com.pridalio.android.paycoid.util;

import com.pridalio.android.paycoid.crypto.AesCrypto;
import com.pridalio.android.paycoid.logging.Logger;

public class CryptoUtils {
    private static final String LOG_TAG = CryptoUtils.class.getSimpleName();

    public static String encode(String src) {
        String encString;
        try {
            encString = AesCrypto.encrypt(src);
        } catch (Exception e) {
            encString = src;
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
        return encString;
    }

    public static String decode(String src) {
        String decString;
        try {
            decString = AesCrypto.decrypt(src);
        } catch (Exception e) {
            decString = src;
            Logger.e(LOG_TAG, e.getMessage(), e);
        }
        return decString;
    }
}
