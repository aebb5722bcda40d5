/*
 * Wraps android.util.Log so each message goes out as a dashed separator line followed by a
 * level-prefixed line, both under a combined tag. Debug output is dropped unless DEBUG is true,
 * while info, warning and error always write. debug and error simply forward to d and e.
 */
package com.pridalio.android.paycoid.logging;

import android.util.Log;

import com.pridalio.android.paycoid.auth.AuthConfig;

public class Logger {
	
	public static enum LogLevel {
		DEBUG,
        INFO,
        WARNING,
        ERROR
	}

	public static String TAG = "PaycoIdSDK";
	/**
	 * Evaluated once at class initialization; it can be reassigned later since it is not final.
	 */
	public static boolean DEBUG = AuthConfig.isDebugEnable();
	
	private static String formatTag(String tag) {
		// For example, tag "Auth" yields "[PaycoIdSDK:Auth]".
		return String.format("[%s:%s]", TAG, tag);
	}
	
	public static void d(String tag, String message) {
		if (DEBUG == false) {
			return;
		}
		
		Log.d(formatTag(tag), "-------------------");
		// The enum constant's name forms the prefix, so "hi" is logged as "DEBUG:hi".
		Log.d(formatTag(tag), LogLevel.DEBUG + ":" + message);
	}
	
	public static void i(String tag, String message) {
		Log.i(formatTag(tag), "-------------------");
		Log.i(formatTag(tag), LogLevel.INFO + ":" + message);
	}
	
	public static void w(String tag, String message) {
		Log.w(formatTag(tag), "-------------------");
		Log.w(formatTag(tag), LogLevel.WARNING + ":" + message);
	}
	
	public static void e(String tag, String message) {
		Log.e(formatTag(tag), "-------------------");
		Log.e(formatTag(tag), LogLevel.ERROR + ":" + message);
	}
	
	public static void e(String tag, String message, Throwable e) {
		Log.e(formatTag(tag), "-------------------");
		// Passing the Throwable lets Log append its stack trace after the message.
		Log.e(formatTag(tag), LogLevel.ERROR + ":" + message, e);
	}
	
	public static void debug(String tag, String message) {
		d(tag, message);
	}

	public static void error(String tag, String message) {
		e(tag, message);
	}

	public static void error(String tag, String message, Throwable e) {
		e(tag, message, e);
	}

	public static String getStackTraceString(Throwable tr) {
		return Log.getStackTraceString(tr);
	}
}
