// Stand-in for Cue of ExoPlayer v1 (com.google.android.exoplayer), which Maven Central does not serve: one caption.
package com.google.android.exoplayer.text;

public class Cue {
    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
