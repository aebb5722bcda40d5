/*
 * Stand-in for the Unity engine's com.unity3d.player.UnityPlayerActivity (the host game's activity, not in this
 * app): a plain activity that makes itself UnityPlayer's current activity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
