// Stand-in for the ExoPlayer v1 demo's event logger (obfuscated com.google.android.exoplayer.b.a_2; ExoPlayer v1 is not
// served by Maven Central): logs the player's state changes and errors during a session.
package com.google.android.exoplayer.b;

import android.os.SystemClock;
import android.util.Log;

public class a_2 implements com.google.android.exoplayer.b.a.a_2.e, com.google.android.exoplayer.b.a.a_2.InfoListener,
        com.google.android.exoplayer.b.a.a_2.InternalErrorListener {
    private static final String TAG = "EventLogger";

    private long sessionStartTimeMs;

    public void startSession() {
        sessionStartTimeMs = SystemClock.elapsedRealtime();
        Log.d(TAG, "start [0]");
    }

    public void endSession() {
        Log.d(TAG, "end [" + (SystemClock.elapsedRealtime() - sessionStartTimeMs) + "]");
    }

    @Override
    public void onStateChanged(boolean playWhenReady, int state) {
        Log.d(TAG, "state [" + (SystemClock.elapsedRealtime() - sessionStartTimeMs) + ", " + playWhenReady + ", " + state + "]");
    }

    @Override
    public void onError(Exception e) {
        Log.e(TAG, "playerFailed [" + (SystemClock.elapsedRealtime() - sessionStartTimeMs) + "]", e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        Log.d(TAG, "videoSizeChanged [" + width + ", " + height + "]");
    }

    @Override
    public void onPlayTimeChanged() {
    }
}
