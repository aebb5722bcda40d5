// Stand-in for AudioCapabilities of ExoPlayer v1 (com.google.android.exoplayer), which Maven Central does not serve:
// the audio output's capabilities (here always the default: no HDMI passthrough).
package com.google.android.exoplayer.audio;

public final class AudioCapabilities {
    public static final AudioCapabilities DEFAULT_AUDIO_CAPABILITIES = new AudioCapabilities();

    private AudioCapabilities() {}
}
