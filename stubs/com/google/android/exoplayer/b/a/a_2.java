// Stand-in for the ExoPlayer v1 demo player wrapper (obfuscated com.google.android.exoplayer.b.a.a_2, built on
// ExoPlayer v1, which Maven Central does not serve). No renderer is built and nothing is decoded: prepare() reports the
// preparing state, then ready (ExoPlayer v1's values); it plays nothing and reports its state, position and flags.
package com.google.android.exoplayer.b.a;

import android.view.Surface;

import com.google.android.exoplayer.text.Cue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class a_2 {
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_READY = 4;
    public static final long UNKNOWN_TIME = -1;

    /** Builds the renderers for a player. */
    public interface RendererBuilder {
    }

    /** Player events: state changes, errors, video size and play-time ticks. */
    public interface e {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

        void onPlayTimeChanged();
    }

    /** Caption output. */
    public interface a_3 {
        void onCues(List<Cue> cues);
    }

    /** Diagnostic events. */
    public interface InfoListener {
    }

    /** Errors handled inside the player. */
    public interface InternalErrorListener {
    }

    private final RendererBuilder rendererBuilder;
    private final boolean encrypted;
    private final CopyOnWriteArrayList<e> listeners = new CopyOnWriteArrayList<>();
    private a_3 captionListener;
    private InfoListener infoListener;
    private InternalErrorListener internalErrorListener;
    private Surface surface;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean backgrounded;
    private long position;

    public a_2(RendererBuilder rendererBuilder, boolean encrypted) {
        this.rendererBuilder = rendererBuilder;
        this.encrypted = encrypted;
    }

    public void addListener(e listener) {
        listeners.add(listener);
    }

    public void setCaptionListener(a_3 listener) {
        captionListener = listener;
    }

    public void setInfoListener(InfoListener listener) {
        infoListener = listener;
    }

    public void setInternalErrorListener(InternalErrorListener listener) {
        internalErrorListener = listener;
    }

    public void prepare() {
        reportState(STATE_PREPARING);
        reportState(STATE_READY);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    public void blockingClearSurface() {
        surface = null;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            reportState(playbackState);
        }
    }

    public boolean getBackgrounded() {
        return backgrounded;
    }

    public void setBackgrounded(boolean backgrounded) {
        this.backgrounded = backgrounded;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return UNKNOWN_TIME;
    }

    public void release() {
        surface = null;
        playbackState = STATE_IDLE;
    }

    private void reportState(int state) {
        playbackState = state;
        for (e listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }
}
