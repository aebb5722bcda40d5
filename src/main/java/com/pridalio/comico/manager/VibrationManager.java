/*
 * Lazily creates one shared instance that, on each call, fetches the system Vibrator from the
 * given Context and either vibrates for duration milliseconds or cancels vibration.
 */
package com.pridalio.comico.manager;

import android.content.Context;
import android.os.Vibrator;

public class VibrationManager {
	public static VibrationManager instance = null;
	private Vibrator vibrator;

	public static VibrationManager getInstance() {
		if (instance == null) {
			instance = new VibrationManager();
		}
		return instance;
	}

	private VibrationManager() {
		// getInstance() constructs only while instance is null, so calls through it never trip
		// this guard.
		if (instance != null) {
			throw new Error("Singleton double-instantiation, should never happen!");
		}
	}

	public void vibe(Context context, long duration) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.vibrate(duration);
	}

	public void stop(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vibrator.cancel();
	}
}
