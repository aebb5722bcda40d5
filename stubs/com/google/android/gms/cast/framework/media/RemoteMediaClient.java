// Stand-in for RemoteMediaClient of the Google Cast framework (play-services-cast-framework), which Maven Central does
// not serve. Only a connected CastSession hands one out, and no Cast device is ever found here, so none is made: it
// plays nothing and reports an idle receiver with no current item.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;

public class RemoteMediaClient {

    public interface Listener {
        void onStatusUpdated();

        void onMetadataUpdated();

        void onQueueStatusUpdated();

        void onPreloadStatusUpdated();

        void onSendingRemoteMediaRequest();

        void onAdBreakStatusUpdated();
    }

    public interface ProgressListener {
        void onProgressUpdated(long progressMs, long durationMs);
    }

    RemoteMediaClient() {}

    public int getPlayerState() {
        return MediaStatus.PLAYER_STATE_IDLE;
    }

    public int getIdleReason() {
        return MediaStatus.IDLE_REASON_NONE;
    }

    public MediaQueueItem getCurrentItem() {
        return null;
    }

    public boolean isPlaying() {
        return false;
    }

    public boolean isPaused() {
        return false;
    }

    public void addListener(Listener listener) {
    }

    public void removeListener(Listener listener) {
    }

    public boolean addProgressListener(ProgressListener listener, long periodMs) {
        return false;
    }

    public void removeProgressListener(ProgressListener listener) {
    }

    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
    }

    public void play() {
    }

    public void pause() {
    }

    public void stop() {
    }

    public void seek(long position) {
    }
}
