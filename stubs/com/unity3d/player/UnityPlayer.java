/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayer (the host game program, not in this app): the
 * current activity and the message call into Unity scripts, which here only goes to the log.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
    }
}
