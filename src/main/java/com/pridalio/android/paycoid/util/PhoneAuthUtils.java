/*
 * Wraps ApiGwResponse construction with a fallback and checks SMS authentication codes.
 */
package com.pridalio.android.paycoid.util;

import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.ApiGwResponse;

import java.util.regex.Pattern;

import org.json.JSONObject;

public class PhoneAuthUtils {
    private static final String LOG_TAG = PhoneAuthUtils.class.getSimpleName();
    public static String REG_PHONE_AUTH_SMS_NUMBER = "\\d{6}";

    /**
     * Never returns null: when construction throws, the error is logged and an empty ApiGwResponse
     * is returned instead.
     */
    public static ApiGwResponse getApiGwResponse(JSONObject jsonObject) {
        ApiGwResponse apiGwResponse;
        try {
            apiGwResponse = new ApiGwResponse(jsonObject);
        } catch (Exception e) {
            Logger.e(LOG_TAG, e.getMessage(), e);
            apiGwResponse = new ApiGwResponse();
        }
        return apiGwResponse;
    }

    // 유효성 검증.
    public static boolean checkPhoneSmsAuthNumber(String smsMessage) {
        // Pattern.matches requires the whole input to be exactly six digits, so 123456 passes
        // while 1234567 or a code with spaces fails.
        return Pattern.matches(REG_PHONE_AUTH_SMS_NUMBER, smsMessage);
    }
}
