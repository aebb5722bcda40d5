/*
 * Forwards activity resume and pause, by reflection, to a method named resume or pause on a class
 * looked up by name at runtime, passing the activity as the Context argument.
 */
package com.pridalio.android.paycoid.util;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;

public class AppStateNotifier {

    private Activity activity = null;

    public AppStateNotifier(Activity activity) {
        this.activity = activity;
    }

    protected final Runnable pauseRunnable = new Runnable() {

        @Override
        public void run() {
            invokeStateMethod("pause");
        }

    };

    public void callOnResume() {
        invokeStateMethod("resume");
    }

    public void callOnPause() {
        // Pause is posted to the decor view, so it runs later on the UI thread after already
        // queued messages, while resume runs at once.
        activity.getWindow().getDecorView().post(pauseRunnable);
    }

    private void invokeStateMethod(String methodName) {
        try {
            // reflection
            Class<?> c = Class.forName("com.pridalio.android.nesystem.AppStateManager");
            if (c != null) {
                Method method = c.getMethod(methodName, Context.class);
                if (method != null) {
                    // The class object is passed as receiver, which reflection ignores for a
                    // static method; a missing class or method, or a failing call, ends in the
                    // catch below.
                    method.invoke(c, activity);
                }
            }
        } catch (Exception e) {
            e.getStackTrace();
        }
    }
}
