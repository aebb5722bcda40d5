/*
 * Base view for one timed effect item in the content viewer. The constructor copies timing, size,
 * BGM and sound settings from a ContentItemVO. For a positive scroll delay it also prepares a
 * countdown that later clears the activity's animation flag. requestMediaFile downloads any sound,
 * BGM and non-streamed movie files, rewrites their paths to local files, then calls readyComplete,
 * which marks the view ready and re-enters start if it was already running. start raises the
 * animation flag, waits, chooses how the flag is lowered, plays BGM and calls the empty play hook.
 * playScheduledSound consumes the sound queue as currentFrame advances.
 */
package com.pridalio.comico.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.activity.ContentViewerActivity;
import com.pridalio.comico.data.ContentItemVO;
import com.pridalio.comico.manager.ApiRequestManager;
import com.pridalio.comico.manager.SoundPlayer;
import com.pridalio.comico.manager.TimerManager;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

/**
 * Implements the media completion listener; playBgm hands this view to SoundPlayer.
 */
public class EffectItemView extends FrameLayout implements MediaPlayer.OnCompletionListener
{
    private final String tag = EffectItemView.class.getSimpleName();

    protected ContentViewerActivity viewerActivity;

    public boolean isVisibleView = false;
    public int type = 1;
    public int index = 0;
    public boolean isReading = false;
    public boolean isReady = false;
    public boolean isRunning = false;
    public boolean enableAnimation = true;
    public boolean isRequiredDownload = false;
    public int currentFrame = 0;
    public int alignType = 0;
    public long duration = 1000;
    public int sleeptimeStart = 0;              // 등장시 정지시간(ms)
    public int sleeptimeStop = 0;               // 종료시 정지시간(ms)
    public int delayScrollTime = 0;             // 자동스크롤 비활성화 시간(ms)

    public int width = 0;
    public int height = 0;
    public int realWidth = 0;
    public int realHeight = 0;

    public boolean hasBGM = false;
    public String pathBGM = "";
    public boolean isLoopBGM = false;
    public int controlBGM = 0;

    public boolean hasSound = false;
    /**
     * Parallel lists: pathSound.get(i) is played once currentFrame reaches frameSound.get(i). Both
     * are set only when the item has sounds, so they may be null.
     */
    public ArrayList<String> pathSound;
    public ArrayList<Integer> frameSound;

    public boolean hasMovie = false;
    public String pathMovie = "";
    public boolean isStreeming = false;

    public int fileDownloadCnt = 0;
    protected final int frameLimit = 5;
    protected int count = 0;

    /**
     * Created only when delayScrollTime is positive. start and stop use whether it exists to
     * decide which of them lowers the animation flag.
     */
    private TimerManager.CountdownTask delayTimer;

    /**
     * Files requested by the current download; readyComplete empties it.
     */
    private ArrayList<String> pendingFiles;

    public EffectItemView(Context context, ContentItemVO item)
    {
        super(context);

        if( context instanceof ContentViewerActivity )
        {
            this.viewerActivity = (ContentViewerActivity) context;
        }

        this.type = item.getContentType();
        this.index = item.getIndex();
        this.alignType = item.getAlign();
        this.duration = item.getDuration();

        // The item supplies a two-element array: index 0 is the pause on appearing and index 1 the
        // pause on ending, both in milliseconds.
        int[] schedule = item.getSleepTime();
        this.sleeptimeStart = schedule[0];
        this.sleeptimeStop = schedule[1];

        this.delayScrollTime = item.getScrollDelayTime();

        this.isRequiredDownload = item.isRequiredDownload();

        this.width = item.getWidth();
        this.height = item.getHeight();

        // Start out equal to the item's declared size until setMeasuredSize replaces them with the
        // laid-out size.
        this.realWidth = width;
        this.realHeight = height;

        this.hasBGM = item.hasBGM();
        this.hasSound = item.hasSound();

        if (this.hasBGM)
        {
            this.pathBGM = item.getBGMPath();
            this.isLoopBGM = item.isBGMLooping();
            this.controlBGM = item.getBGMControlState();
        }

        if (hasSound)
        {
            this.pathSound = item.getSoundList();
            this.frameSound = item.getSoundFrameList();
        }

        // Only a positive delay gets a timer. A delay of zero clears the flag at once in start,
        // and a negative delay leaves it for stop to clear.
        if (this.delayScrollTime > 0)
        {
            delayTimer = TimerManager.instance.create();
            delayTimer.setDuration(delayScrollTime);
            delayTimer.setListener(new TimerManager.TickListener()
            {
                @Override
                public void onComplete(int key)
                {
                    if (viewerActivity != null)
                    {
                        viewerActivity.setAnimationNow(false);
                    }
                }
            });
        }
    }

    public void setMeasuredSize(int width, int height)
    {
        this.realWidth = width;
        this.realHeight = height;
    }

    public void ready()
    {
        // Marks loading as in progress; readyComplete later resets isReading and sets isReady.
        isReading = true;
    }

    public void start()
    {
        // isRunning stays true through a media download, so readyComplete re-enters start once the
        // files arrive.
        isRunning = true;
        enableAnimation = false;

        if (viewerActivity != null)
        {
            // The flag raised here is lowered later by one of these routes: the countdown,
            // immediately below, stop, or the end of the BGM.
            viewerActivity.setAnimationNow(true);
        }

        System.gc();

        if (sleeptimeStart > 0)
        {
            try {
                // Blocks the calling thread for sleeptimeStart ms before any media starts. An
                // interruption only prints the stack trace, and start then continues.
                Thread.sleep(sleeptimeStart);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Example: delayScrollTime 1500 starts the countdown, and the timer callback clears the
        // flag 1500 ms later. With 0, the flag is cleared right here.
        if (delayScrollTime > 0 && delayTimer != null)
        {
            delayTimer.start();
        }
        else if (delayScrollTime == 0)
        {
            if (viewerActivity != null)
            {
                viewerActivity.setAnimationNow(false);
            }
        }

        // BGM goes to SoundPlayer before the subclass hook play runs.
        playBgm();
        play();
    }

    public void play()
    {}

    public void stop()
    {
        // Blocks for sleeptimeStop ms before isRunning is cleared.
        if (sleeptimeStop > 0)
        {
            try {
                Thread.sleep(sleeptimeStop);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        isRunning = false;

        // Covers the negative-delay case that start left raised. When no timer exists, it also
        // clears the flag again.
        if (delayScrollTime < 0 || delayTimer == null)
        {
            if (viewerActivity != null)
            {
                viewerActivity.setAnimationNow(false);
            }
        }
    }

    public void destroy()
    {
        if (delayTimer != null)
        {
            // Releases the countdown created in the constructor.
            delayTimer.destroy();
        }

        // Emptied lists leave playScheduledSound nothing further to play.
        if (pathSound != null)
        {
            pathSound.clear();
        }

        if (frameSound != null)
        {
            frameSound.clear();
        }
    }

    public void setVisible(boolean visible)
    {}

    /**
     * Reached on every download outcome: success, failure, an empty request list, or an exception.
     */
    public void readyComplete()
    {
        if (pendingFiles != null)
        {
            pendingFiles.clear();
        }

        this.isReady = true;
        this.isReading = false;

        // If start already ran while files were loading, it runs again now with the final paths,
        // repeating its sleep and flag handling.
        if (isRunning)
        {
            start();
        }
    }

    public void requestMediaFile()
    {
        try
        {
            // Starts as a fresh list and is replaced by a clone of pathSound when there are
            // sounds. The BGM and movie paths added next therefore do not enter pathSound itself.
            pendingFiles = new ArrayList<String>();

            if (hasSound)
            {
                pendingFiles = (ArrayList<String>) this.pathSound.clone();
            }

            if (hasBGM)
            {
                pendingFiles.add(pathBGM);
            }

            if (hasMovie && !isStreeming)
            {
                pendingFiles.add(pathMovie);
            }

            // With nothing to fetch, the view becomes ready synchronously.
            if (pendingFiles.size() == 0)
            {
                readyComplete();
            }
            else
            {
                // All pending URLs go out in one request, and the callback receives one directory
                // for the whole batch.
                ApiRequestManager.getInstance().asyncHttpFileDownLoadMethod(1, pendingFiles, new ApiCallbacks.DownloadListener()
                {
                    @Override
                    public void onComplete(String path)
                    {
                        if (hasBGM)
                        {
                            // Each local file is named by the MD5 hash of its requested path
                            // inside the returned directory. The hash must therefore be taken
                            // before the path is overwritten.
                            pathBGM = path + "/" + UserSession.getMD5Hash(pathBGM);
                        }
                        if (hasSound)
                        {
                            for (int idx = 0; idx < pathSound.size(); ++idx)
                            {
                                String soundPath = path + "/" +
                                        UserSession.getMD5Hash(pathSound.get(idx));
                                pathSound.set(idx, soundPath);
                            }
                        }
                        if (hasMovie && !isStreeming)
                        {
                            pathMovie = path + "/" +
                                    UserSession.getMD5Hash(pathMovie);
                        }

                        readyComplete();
                    }
                    @Override
                    public void onFailure(String error)
                    {
                        // On failure the paths keep their requested values, and the view is still
                        // marked ready.
                        pendingFiles.clear();
                        readyComplete();
                    }
                });
            }
        }
        catch( StackOverflowError | Exception ex)
        {
            // Any exception or stack overflow while building or sending the request also ends in
            // readyComplete, so the view does not stay in the loading state.
            readyComplete();
        }
    }

    protected void playBgm()
    {
        if (hasBGM)
        {
            try
            {
                // Passes this view, a MediaPlayer completion listener, together with the item's
                // control state and loop setting. Exceptions are swallowed, so BGM trouble does
                // not interrupt the effect.
                SoundPlayer.getInstance().controllBGM(getContext(), pathBGM, controlBGM, isLoopBGM, (this));
            }
            catch (Exception e)
            { /* PASS */ }
        }
    }

    protected void playScheduledSound()
    {
        if (hasSound)
        {
            if (frameSound != null && frameSound.size() > 0)
            {
                try
                {
                    // Only the head entry is compared, so at most one sound plays per call and
                    // entries are consumed in list order. Example: frames [3, 10] with
                    // currentFrame 5 play and drop the first sound; the next call waits for frame
                    // 10.
                    if (frameSound.get(0) <= currentFrame)
                    {
                        SoundPlayer.getInstance().playSound(getContext(), pathSound.get(0));

                        // Both lists shrink together so that index i of each stays paired.
                        frameSound.remove(0);
                        pathSound.remove(0);
                    }
                }
                catch (Exception e)
                { /* PASS */ }
            }

            // Once the queue is empty, hasSound is cleared and later calls skip all of this.
            if (frameSound.size() == 0)
            {
                hasSound = false;
            }
        }
    }

    protected ImageView createImageView()
    {
        return addImageView(this);
    }

    protected ImageView addImageView(ViewGroup viewGroup)
    {
        // MATCH_PARENT fills the group, and FIT_XY stretches the bitmap to those bounds without
        // keeping its aspect ratio.
        ImageView image = new ImageView(getContext());
        image.setLayoutParams(new LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        image.setScaleType(ImageView.ScaleType.FIT_XY);

        viewGroup.addView(image);

        return image;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Lowers the viewer's animation flag when the media this view was registered for finishes.
        if (viewerActivity != null)
        {
            viewerActivity.setAnimationNow(false);
        }
    }
}
