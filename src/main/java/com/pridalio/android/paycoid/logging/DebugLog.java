/*
 * Writes formatted debug messages to the Android log only while the DEBUG flag is set.
 */
package com.pridalio.android.paycoid.logging;

import android.util.Log;

public class DebugLog {

	public static boolean DEBUG = false;
	
	public static void d(String tag, String format, Object ... arguments) {
		if (DEBUG) {
			Log.d(tag, String.format(format, arguments));
		}
	}
}
