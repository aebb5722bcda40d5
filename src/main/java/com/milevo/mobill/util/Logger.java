/*
 * Wraps android.util.Log behind one global switch and a shared tag. Output stays off until
 * enableLog is called, while both e overloads forward every error to NeloService with code 0
 * before checking the switch.
 */
package com.milevo.mobill.util;

import android.util.Log;

import com.milevo.mobill.service.NeloService;

/**
 * IAP에서 로그를 출력하기 위한 유틸리티.
 * Sample Code
 * <code>
 *     Logger.d("Hello %s", hello);
 * </code>
 */
public class Logger {
    public static String tagName = "IAP";

    /**
     * volatile so a switch flipped on one thread is seen by logging calls on other threads.
     */
    private volatile static boolean DISABLED = true;

    private Logger() {
    }

    /**
     * 로그의 앞에 표시될 Tag를 결정하는 메소드.
     */
    public static void setTag(String tag) {
        tagName = tag;
    }

    /**
     * 로그가 출력되고 있는지 확인하는 메소드.
     */
    public static boolean isEnable() {
        return DISABLED ? false : true;
    }

    /**
     * 로그 출력을 켜는 메소드.
     */
    public static void enableLog() {
        DISABLED = false;
    }

    /**
     * 로그를 출력하지 않도록 만드는 메소드.
     */
    public static void disableLog() {
        DISABLED = true;
    }


    public static void v(String format, Object... args) {
        if (!DISABLED) {
            Log.v(tagName, String.format(format, args));
        }
    }

    /**
     * Takes the text as-is without String.format, so a percent sign in it is printed literally
     * rather than parsed.
     */
    public static void d(String message) {
        if (!DISABLED) {
            Log.d(tagName, message);
        }
    }

    public static void d(String format, Object... args) {
        if (!DISABLED) {
            Log.d(tagName, String.format(format, args));
        }
    }

    public static void i(String format, Object... args) {
        if (!DISABLED) {
            Log.i(tagName, String.format(format, args));
        }
    }


    private static final int NELO_DEFAULT_CODE = 0;

    public static void e(Throwable ex, String format, Object... args) {
        // Formatted before the switch check because NeloService receives the message even when
        // console output is disabled.
        String message = String.format(format, args);
        NeloService.error(ex, NELO_DEFAULT_CODE, message);
        if (!DISABLED) {
            Log.e(tagName, message, ex);
        }
    }

    public static void e(Throwable ex) {
        NeloService.error(ex, NELO_DEFAULT_CODE, ex.getMessage());
        if (!DISABLED) {
            Log.e(tagName, ex.getMessage(), ex);
        }
    }

}
