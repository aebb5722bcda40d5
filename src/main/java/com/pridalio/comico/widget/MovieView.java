/*
 * Shows a movie item: a still image in stopImageView and, when the item has a movie, a SurfaceView
 * in movieContainer that plays the file through a MediaPlayer a set number of times. ready
 * preloads the images and requests the media file, and readyComplete adds the surface. Its
 * surfaceChanged callback builds and prepares the player, then seeks to the start and pauses there
 * with isSeekComplete set. play starts the player once that flag is set, while stop, destroy and
 * setVisible release it.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pridalio.comico.data.ContentItemVO;
import com.pridalio.comico.manager.ImageManager;

import java.io.IOException;

public class MovieView extends EffectItemView implements SurfaceHolder.Callback {
    private int screenWidth = 0;
    private String fullUrl = "";
    private String stopImagePath = "";
    /**
     * Total play count from the item. It is decremented on each completion and not reset when a
     * new player is built.
     */
    private int remainingPlays = 1;
    /**
     * Set to true on the first seek completion and never cleared, which is why play also checks
     * mediaPlayer for null.
     */
    private boolean isSeekComplete = false;

    public boolean hasMovie;
    public int realWidth = 0;
    public int realHeight = 0;

    private RelativeLayout movieContainer;

    public String pathMovie;

    public boolean isStreaming; // 스트리밍 영상 여부

    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private ImageView stopImageView;

    public MovieView(Context context, ContentItemVO ItemVO) {
        super(context, ItemVO);

        hasMovie = ItemVO.hasMovie();

        if ( hasMovie ) {
            pathMovie = ItemVO.getMoviePath();
            stopImagePath = ItemVO.getMovieStopImagePath();
            remainingPlays = ItemVO.getMoviePlayCount();
            isStreaming = ItemVO.isStreamingMovie();

            // The container exists only for items with a movie, so clearMovieContainer and
            // readyComplete guard on it.
            movieContainer = new RelativeLayout(getContext());
            movieContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            this.addView(movieContainer);
        }

        fullUrl = ItemVO.getFullUrl();
        stopImageView = this.createImageView();
    }

    @Override
    public void ready() {
        if ( ! this.isReading ) {
            super.ready();

            // Both images are loaded and their bitmaps recycled in preloadImage.
            this.preloadImage(fullUrl);
            this.preloadImage(stopImagePath);

            this.requestMediaFile();
        }
    }

    @Override
    public void start() {
        if ( this.isReady && this.enableAnimation ) {
            super.start();

        } else {
            this.isRunning = true;
        }
    }

    @Override
    public void play() {
        if ( this.hasMovie ) {
            // Playback needs both the seek flag and a live player; any other case shows the still
            // image and runs stop, which releases the player.
            if ( isSeekComplete && mediaPlayer != null ) {
                mediaPlayer.start();

                stopImageView.setVisibility(GONE);

                ImageManager
                        .getInstance()
                        .displayImage
                                (
                                        stopImagePath,
                                        stopImageView
                                );
            } else {
                ImageManager
                        .getInstance()
                        .displayImage
                                (
                                        stopImagePath,
                                        stopImageView
                                );

                this.stop();
            }
        } else {
            ImageManager
                    .getInstance()
                    .displayImage
                            (
                                    stopImagePath,
                                    stopImageView
                            );

            this.stop();
        }
    }

    @Override
    public void readyComplete() {
        super.readyComplete();

        // The surface is created only when hasMovie is true, because only then does movieContainer
        // exist.
        if ( hasMovie ) {
            this.createSurfaceView();
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Acts only on a change. Showing the view with animation on loads fullUrl into
        // stopImageView. Hiding it with animation off releases the player and removes the surface,
        // so video needs createSurfaceView to run again.
        if ( visible != this.isVisibleView ) {
            this.isVisibleView = visible;

            if ( this.isVisibleView ) {
                if ( this.enableAnimation && ! fullUrl.equals("") ) {
                    ImageManager.getInstance().displayImage(fullUrl, stopImageView);
                }
            } else {
                if ( ! this.enableAnimation ) {
                    this.releasePlayer();
                    this.clearMovieContainer();
                }
            }
        }
    }

    @Override
    public void destroy() {
        this.releasePlayer();
        this.clearMovieContainer();
    }

    @Override
    public void stop() {
        // Shows the still image over the movie and releases the player; isSeekComplete stays true.
        super.stop();

        stopImageView.setVisibility(VISIBLE);
        this.releasePlayer();
    }

    /**
     * Nothing happens here; player setup waits for surfaceChanged, which follows creation with the
     * surface size.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // A new player is built on each surfaceChanged call and bound to the holder created in
        // createSurfaceView. Any earlier player is released first.
        this.releasePlayer();
        mediaPlayer = new MediaPlayer();
        // Binds to the surfaceHolder field set in createSurfaceView, not to the holder argument.
        mediaPlayer.setDisplay(surfaceHolder);

        try {
            mediaPlayer.setDataSource(pathMovie); // 동영상 파일의 위치 설정
            // prepare() is synchronous: it returns with the file ready or throws.
            mediaPlayer.prepare();

            // 동영상 재생 및 끝난것을 알리기 위한 이벤트 리스너 설정
            mediaPlayer
                    .setOnSeekCompleteListener
                            (
                                    new MediaPlayer.OnSeekCompleteListener()
                                    {
                                        @Override
                                        public void onSeekComplete(MediaPlayer arg0)
                                        {
                                            // Starting and pausing right away leaves the player
                                            // paused at the start, and the flag lets play() resume
                                            // it.
                                            mediaPlayer.start();
                                            mediaPlayer.pause();
                                            isSeekComplete = true;
                                        }
                                    }
                            );
            mediaPlayer
                    .setOnPreparedListener
                            (
                                    new MediaPlayer.OnPreparedListener()
                                    {
                                        @Override
                                        public void onPrepared(MediaPlayer arg0)
                                        {
                                            // 첫 장면으로 이동
                                            mediaPlayer.seekTo(0);
                                        }
                                    }
                            );
            mediaPlayer
                    .setOnCompletionListener
                            (
                                    new MediaPlayer.OnCompletionListener()
                                    {
                                        @Override
                                        public void onCompletion(MediaPlayer arg0)
                                        {
                                            // With a count of 3, the first two completions restart
                                            // playback and the third stops it, giving three plays;
                                            // a count of 1 or less stops after the first.
                                            remainingPlays--;
                                            if ( remainingPlays <= 0 ) {
                                                stop();
                                            } else {
                                                mediaPlayer.start();
                                            }
                                        }
                                    }
                            );
        } catch (IOException e) {
            Log.e("MovieView", "movie could not be prepared", e);
            // After a failure the player is released and nulled, so play() takes the stop path.
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    /**
     * Must be set before readyComplete, since createSurfaceView fixes the buffer at screenWidth ×
     * realHeight, which are 0 by default.
     */
    public void setScreenWidth(int width) {
        screenWidth = width;
    }

    private void createSurfaceView() {
        surfaceView = new SurfaceView(getContext());
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setFixedSize(screenWidth, realHeight);
        surfaceHolder.addCallback(this);

        movieContainer.addView(surfaceView);
    }

    /**
     * Loads the url through ImageManager and recycles the delivered bitmap immediately, so nothing
     * here keeps it. Only a url other than the empty string is requested.
     */
    private void preloadImage(final String url) {
        if ( ! url.equals("") ) {
            ImageManager
                    .getInstance()
                    .loadImage
                            (
                                    url,
                                    new com.pridalio.comico.manager.ImageLoader2.LoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, String viewType, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, String viewType, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, String viewType, View view, Bitmap loadedImage) {
                                            loadedImage.recycle();
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, String viewType, View view) {

                                        }
                                    }
                            );
        }
    }

    private void clearMovieContainer() {
        if ( movieContainer != null ) {
            // Removing the SurfaceView also removes the surface the player drew on.
            movieContainer.removeAllViews();
        }
    }

    private void releasePlayer() {
        if ( mediaPlayer != null ) {
            // The player is stopped before it is released. The field is then nulled, so repeated
            // calls do nothing.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
