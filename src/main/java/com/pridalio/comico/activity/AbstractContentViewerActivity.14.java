package com.pridalio.comico.activity;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.media.MediaRouter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.d;
import com.pridalio.comico.R;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerTextView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.util.ArrayList;
import java.util.HashMap;

abstract public class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {
    protected ImageLoader imageLoader;
    protected ContentViewerMenu menu;
    protected ContentViewerLastPage lastPage;
    protected VerticalScrollView scrollView;
    protected ArrayList<EffectItemView> effectItems;
    protected ImageView playButton;
    protected ViewGroup contentContainer;
    private d castSession;
    private com.google.android.exoplayer.b.a.a_2 player;
    private AudioCapabilitiesReceiver audioManager;
    private String bookPath;
    private Uri contentUri;
    private ArrayList<IntPair> pageRanges;
    protected int pageDirection;
    protected int currentIndex;
    protected int menuIndex;
    protected boolean isLastPage;
    protected boolean settingViewShown;
    protected boolean onPause;
    protected boolean onStop;
    private long bookmarkPosition;
    protected int toPage;
    protected boolean forceReload;
    /**
     * Views absent from this map have loaded bitmaps recycled instead of shown.
     */
    protected HashMap<View, ViewState> viewStates;
    private String highlightToken;
    private float highlightScale;
    private long castPosition;
    private boolean isCastSeeking;
    private boolean isCastStarted;

    protected class ContentPagerAdapter extends PagerAdapter {

        // 텍스트, 이북뷰어를 위한 TextView를 bind한다.
        private void bindTextPage(View view, ContentVO contentVo, int position) {
            String sourceText = contentVo.getDecodedTextContent();

            ContentViewerTextView textView = (ContentViewerTextView) view;
            // Direction 0 shows the whole text in one view; any other value shows only the slice
            // for this page, and nothing is set while pageRanges is null.
            if (pageDirection == 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(sourceText);
                int lenth = highlightToken.length();
                int fromIndex = 0;
                while (true) {
                    // The search resumes after the whole token, so matches never overlap: token
                    // "aa" in "aaaa" is spanned at 0 and 2, and in "aaa" only at 0.
                    int index = sourceText.indexOf(highlightToken, fromIndex);
                    if (index < 0)
                        break;
                    builder.setSpan(new HighlightLineHeightSpan(), index, index + lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    fromIndex = index + lenth;
                }
                textView.setText(builder);
            } else {
                if (pageRanges != null) {
                    IntPair range = pageRanges.get(position);
                    if (range != null && sourceText != null) {
                        // Offsets are character indices into the full decoded text, start
                        // inclusive and end exclusive, and must lie within it or substring throws.
                        String pageText = sourceText.substring(range.start, range.end);
                        if (pageText != null) {
                            pageText = pageText.trim();
                            // Highlight offsets are found in the trimmed text, so they match the
                            // builder even when leading whitespace was cut.
                            SpannableStringBuilder builder = new SpannableStringBuilder(pageText);
                            int lenth = highlightToken.length();
                            int fromIndex = 0;
                            while (true) {
                                int index = pageText.indexOf(highlightToken, fromIndex);
                                if (index < 0)
                                    break;
                                builder.setSpan(new HighlightLineHeightSpan(), index, index + lenth, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                fromIndex = index + lenth;
                            }
                            textView.setText(builder);
                        } else {
                            textView.setText(pageText);
                        }
                    }
                }
            }
        }

        /**
         * 콘텐츠 정보를 바탕으로 Audio Player를 준비한다.
         */
        private void prepareAudioPlayer(View view, ContentVO contentInfo, int position) {
            bookPath = contentInfo.getContentUrl();
            // The receiver is created and registered only on the first prepare; later calls only
            // update bookPath.
            if (audioManager == null) {
                audioManager = new AudioCapabilitiesReceiver(AbstractContentViewerActivity.this, new AudioCapabilitiesReceiver.Listener() {
                    @Override
                    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
                        if (player != null) {
                            // Both flags are read before the player is released so they can be
                            // reapplied to the player used after togglePlayback.
                            boolean backgrounded = player.getBackgrounded();
                            boolean playWhenReady = player.getPlayWhenReady();
                            releasePlayer();
                            bookmarkPosition = 0;
                            bookPath = null;
                            contentUri = null;
                            togglePlayback(playWhenReady);
                            player.setBackgrounded(backgrounded);
                        }
                    }
                });
                audioManager.register();
            }
        }

        private void fitSpaceToGroup(ViewGroup viewGroup) {
            if (scrollView != null && lastPage != null) {
                ViewGroup parent = (ViewGroup) scrollView.getParent();
                if (parent != null) {
                    // A view can have only one parent, so both are detached before being placed in
                    // a new group.
                    parent.removeView(scrollView);
                }
                parent = (ViewGroup) lastPage.getParent();
                if (parent != null) {
                    parent.removeView(lastPage);
                }
                if (scrollView.getMeasuredHeight() == 0) {
                    // measure(0, 0) passes an UNSPECIFIED spec, giving the natural size; it runs
                    // only when no size has been measured yet.
                    scrollView.measure(0, 0);
                }
                if (viewGroup.getMeasuredHeight() == 0) {
                    viewGroup.measure(0, 0);
                }

                // The last page is sized from the group's measured height and the current page
                // direction.
                lastPage.adjustSpace(viewGroup.getMeasuredHeight(), pageDirection);
            }
        }
    }

    // Adds extra descent below lines that contain the highlight token.
    private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
            // Without a paint the density-aware overload is used with null, so both paths size
            // lines the same way.
            chooseHeight(text, start, end, spanstartv, v, fm, null);
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm, TextPaint paint) {
            // Only lines whose own text contains the whole token grow; a token split across two
            // lines enlarges neither.
            boolean isHighlightWord = text.subSequence(start, end).toString().contains(highlightToken);
            int heightIncrement = 0;
            if (isHighlightWord) {
                // The extra space is a fraction of the line's own font height and is truncated to
                // int: ascent -20, descent 5 and scale 0.5 give 12, not 12.5.
                heightIncrement = (int) ((fm.descent - fm.ascent) * highlightScale);
            }
            fm.bottom += heightIncrement;
            fm.descent += heightIncrement;
        }
    }

    /**
     * Every route or provider change, in either direction, reapplies the user locale after the
     * default handling.
     */
    private class MediaRouteCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteAdded(router, route);
            applyUserLocale();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteRemoved(router, route);
            applyUserLocale();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
            applyUserLocale();
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderAdded(router, provider);
            applyUserLocale();
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderRemoved(router, provider);
            applyUserLocale();
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderChanged(router, provider);
            applyUserLocale();
        }
    }

    private class CastSessionListener implements SessionManagerListener<d> {

        @Override
        public void onSessionStarting(d session) {

        }

        @Override
        public void onSessionStarted(d session, String sessionId) {
            attachCastSession(session);
            handleVideoButtonClick();
        }

        @Override
        public void onSessionStartFailed(d session, int errorCode) {
            detachCastSession();
        }

        @Override
        public void onSessionEnding(d session) {

        }

        @Override
        public void onSessionResumed(d session, boolean wasSuspended) {
            isCastSeeking = false;
            attachCastSession(session);
            // isCastStarted is consumed once, so resumePlaybackAfterCast runs for one resume only.
            if (isCastStarted) {
                isCastStarted = false;
                resumePlaybackAfterCast();
            }
        }

        @Override
        public void onSessionResumeFailed(d session, int errorCode) {
            isCastSeeking = false;
            detachCastSession();
        }

        @Override
        public void onSessionSuspended(d session, int errorCode) {

        }

        @Override
        public void onSessionEnded(d session, int errorCode) {
            detachCastSession();
        }

        @Override
        public void onSessionResuming(d session, String sessionId) {
            // isCastSeeking stays true from resuming until the resume either succeeds or fails.
            isCastSeeking = true;
        }

        /**
         * togglePlayback(false) runs when there is no local player or it is set to play; a player
         * already paused is left as it is.
         */
        private void attachCastSession(d castSession) {
            AbstractContentViewerActivity.this.castSession = castSession;
            if (player == null || (player != null && player.getPlayWhenReady())) {
                togglePlayback(false);
            }

            if (menu != null) {
                menu.changeVideoButtonPlayState(false);
            }

            if (playButton != null) {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }

        private void detachCastSession() {
            AbstractContentViewerActivity.this.castSession = null;
            // Local playback is touched only when a player exists and is not set to play; a
            // non-positive castPosition leaves its position unchanged.
            if (player != null && !player.getPlayWhenReady()) {
                togglePlayback(false);
                if (castPosition > 0) {
                    player.seekTo(castPosition);
                }
            }

            if (menu != null) {
                menu.changeVideoButtonPlayState(false);
            }

            if (playButton != null) {
                playButton.setImageResource(R.drawable.icon_play);
            }
        }
    }

    /**
     * currentSize starts at 0 and is set later; finalSize can also be replaced after construction.
     */
    private class PageSizeInfo {
        String url;
        int finalSize;
        int currentSize;

        public PageSizeInfo(String url, int finalSize) {
            this.url = url;
            this.finalSize = finalSize;
            this.currentSize = 0;
        }

        public void setCurrentSize(int currentSize) {
            this.currentSize = currentSize;
        }

        public void setFinalSize(int finalSize) {
            this.finalSize = finalSize;
        }
    }

    private class EmptyProgressListener implements com.nostra13.universalimageloader.core.e.c {

        EmptyProgressListener() {
        }

        @Override
        public void onProgressUpdate(String url, View view, int current, int total) {
            // no op
        }
    }

    private class ImageLoadListener implements com.nostra13.universalimageloader.core.e.b {
        private com.nostra13.universalimageloader.core.e.b externalListener;
        private int retryCount = 0;
        private ImageView imageView;
        private String imageUrl;
        private String imageKey;
        private boolean useCacheLoader;

        public ImageLoadListener(ImageView imageView, String imageUrl, String imageKey, boolean useCacheLoader) {
            super();
            this.imageView = imageView;
            this.imageUrl = imageUrl;
            this.imageKey = imageKey;
            this.useCacheLoader = useCacheLoader;
        }

        @Override
        public void onLoadingStarted(String source, String key, View view) {
            if (externalListener != null) {
                externalListener.onLoadingStarted(source, key, view);
            }
        }

        @Override
        public void onLoadingFailed(String source, String key, View view, com.nostra13.universalimageloader.core.assist.b failReason) {
            // Non-server failures are retried once through the same loader that made the first
            // request; the listener instance is reused, so retryCount carries over.
            if (failReason.getType() != com.nostra13.universalimageloader.core.assist.b.a_2.SERVER_ERROR) {
                if (retryCount < 1) {
                    retryCount++;
                    if (useCacheLoader) {
                        imageLoader.loadImage(imageUrl, null, this);
                    }
                    else {
                        ImageManager.getInstance().loadImage(imageUrl, key, null, null, this, createVisibilityListener());
                    }
                }
                else {
                    markLoadComplete(source, false);
                    if (externalListener != null) {
                        externalListener.onLoadingFailed(source, key, view, failReason);
                    }
                }
            }
            else { // Server Error
                markLoadComplete(source, false);
                if (externalListener != null) {
                    externalListener.onLoadingFailed(source, key, view, failReason);
                }
                requestContent();
            }
        }

        @Override
        public void onLoadingComplete(String source, String key, View view, Bitmap bitmap) {
            if (imageView != null) {
                if (viewStates.containsKey(imageView)) {
                    ViewState vs = viewStates.get(imageView);
                    // The bitmap is applied only if the view still expects this exact source and
                    // is still selected, so a late load does not overwrite a view that was reused.
                    if (vs.imageUrl == source && vs.selected) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                else {
                    // A view that is no longer tracked gets no bitmap: it is recycled here, and
                    // the external listener then receives null.
                    bitmap.recycle();
                    bitmap = null;
                }
            }
            markLoadComplete(source, true);
            if (externalListener != null) {
                externalListener.onLoadingComplete(source, key, view, bitmap);
            }
        }

        @Override
        public void onLoadingCancelled(String source, String key, View view) {
            if (imageView != null && viewStates.containsKey(imageView)) {
                ViewState vs = viewStates.get(imageView);
                // Deselecting keeps a later completion for this view from setting its bitmap.
                vs.selected = false;
            }
            markLoadComplete(source, false);
            if (externalListener != null) {
                externalListener.onLoadingCancelled(source, key, view);
            }
        }

        public void setExternalListener(com.nostra13.universalimageloader.core.e.b externalListener) {
            this.externalListener = externalListener;
        }
    }

    public class ChapterInfo {
        public int chapterIndex;
        public String chapterName;
    }

    /**
     * selected and imageUrl together decide whether a finished load may be shown in the view.
     */
    private class ViewState {
        boolean selected;
        String imageUrl;
        String value;

        public ViewState(String imageUrl, String value) {
            this.imageUrl = imageUrl;
            this.value = value;
        }
    }

    /**
     * start is inclusive and end exclusive, as passed to substring.
     */
    private class IntPair {
        int start;
        int end;

        public IntPair(int start, int end) {
            super();
            this.start = start;
            this.end = end;
        }
    }

    public class ViewerSettings {
        public int[] bgColorArray;
        public int currentBgColor;
        public int currentLineSpacing;
        public int currentTextColor;
        public int currentTextSize;
        public int currentTheme;
        public float[] lineSpacingArray;
        public int[] textColorArray;
        public int[] textSizeArray;
        public int[][] themeArray;
    }
}
