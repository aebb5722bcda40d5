package com.pridalio.comico;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by ComicoApplication in global builds: keeps the count of started screens and the screen in front.
 */
public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	private static int startedCount = 0;
	private static Activity current = null;

	public static boolean isForeground() { return startedCount > 0; }

	public static Activity getCurrentActivity() { return current; }

	@Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
	@Override public void onActivityStarted(Activity activity) { startedCount++; }
	@Override public void onActivityResumed(Activity activity) { current = activity; }
	@Override public void onActivityPaused(Activity activity) { if (current == activity) current = null; }
	@Override public void onActivityStopped(Activity activity) { startedCount--; }
	@Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
	@Override public void onActivityDestroyed(Activity activity) {}
}
