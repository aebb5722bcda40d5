package com.pridalio.comico.activity;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.pridalio.comico.R;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.data.ContentItemVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.PackageListVO2;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.widget.AnimationImageView;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.MediaView;
import com.pridalio.comico.widget.MovieView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * This is the base viewer screen shared by the content types. It pages content with a ViewPager,
 * drives media playback and casting, and listens for scroll, tap, share and app events.
 */
public abstract class AbstractContentViewerActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener,
        EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {
    protected int contentType;
    protected ContentViewerMenu menu;
    protected ContentViewerLastPage lastPage;
    protected VerticalScrollView scrollView;
    protected ViewGroup contentContainer;
    protected int pageDirection;

    protected ContentListVO contentInfo;
    protected ArrayList<PackageListVO2.SalePackage> pageItems;
    protected boolean videoPreview;

    protected boolean isLoadingNext;
    protected TextView captionView;

    protected ImageLoader imageLoader;

    protected boolean isLoading;
    protected boolean commentEnabled;

    /**
     * Per-view loading state, keyed by the view instance. Re-binding the same view updates its
     * entry instead of adding a new one.
     */
    protected HashMap<View, ViewState> viewStates;

    protected GestureDetector gestureDetector;
    protected ImageView playButton;
    protected ImageView rewindButton;
    protected ImageView forwardButton;
    private MediaRouteSelector routeSelector;
    private MediaRouteButton mediaRouteButton;
    private CastSession castSession;

    private com.google.android.exoplayer.b.a.a_2 player;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * These are the last known cast playback position and duration in milliseconds. The skip
     * buttons seek from these values.
     */
    private long castPosition;
    private long castDuration;
    private boolean castAvailable;
    protected boolean autoScroll;

    protected AnimationContentListVO animationData;

    protected ArrayList<EffectItemView> effectItems;

    protected boolean firstLoad;
    protected boolean blockAdultRecommend;

    /**
     * Tracks a named page's expected final size against its current size. The current size starts
     * at 0.
     */
    private class PageSizeInfo {
        String name;
        int finalSize;
        int currentSize;
        
        public PageSizeInfo(String name, int size) {
            this.name = name;
            this.finalSize = size;
            this.currentSize = 0;
        }
        
        public void setCurrentSize(int size) {
            this.currentSize = size;
        }

        public void setFinalSize(int size) {
            this.finalSize = size;
        }
    }

    /**
     * A progress listener that deliberately ignores all progress updates.
     */
    private class EmptyProgressListener implements ImageLoadingProgressListener {
        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
        }
    }

    /**
     * ViewPager 사용을 위한 어댑터
     */
    protected class ContentPagerAdapter extends PagerAdapter {

        /**
         * Builds one vertically scrolling page from animationData, with one view per item. Types 0
         * to 3 each map to a view class, and any other type adds nothing.
         */
        private View createScrollPage(ViewGroup container, int position) {
            ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ContentViewerScrollView scrollView = (ContentViewerScrollView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.content_viewer_scroller, container, false);

            scrollView.enableContinuousScroll(autoScroll);
            scrollView.setEventListener(AbstractContentViewerActivity.this);

            LinearLayout viewLayout = (LinearLayout) scrollView.findViewById(R.id.viewer_scroll_container);
            LinearLayout imageLayout = (LinearLayout) scrollView.findViewById(R.id.viewer_image_container);
            if (animationData != null) {

                // effectItems is reused across pages and cleared first, so it holds only the
                // effect views of the page being built.
                if (effectItems == null) {
                    effectItems = new ArrayList<>();
                } else {
                    effectItems.clear();
                }

                viewLayout.setBackgroundColor(animationData.getBgColor());
                ArrayList<JsonModel> datas = animationData.getListAll();
                if (datas != null) {
                    final int size = datas.size();
                    for (int i = 0; i < size; i++) {
                        ContentItemVO data = (ContentItemVO) datas.get(i);
                        View view = null;
                        itemParams.width = getResources().getDisplayMetrics().widthPixels;
                        // Each item is scaled to the screen width and keeps its aspect ratio. For
                        // example, a 720x1280 item on a 1080-pixel-wide screen gets a height of
                        // 1280 * 1080 / 720 = 1920.
                        itemParams.height = (int) ((float) (data.getHeight() * getResources().getDisplayMetrics().widthPixels) / data.getWidth());

                        switch (data.getContentType()) {
                            case 0: {
                                ImageView imageView = new ImageView(AbstractContentViewerActivity.this);
                                view = imageView;
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                break;
                            }
                            case 1: {
                                AnimationImageView animationImageView = new AnimationImageView(AbstractContentViewerActivity.this, data);
                                animationImageView.setMeasuredSize(itemParams.width, itemParams.height);
                                effectItems.add(animationImageView);
                                animationImageView.ready();
                                view = animationImageView;
                                break;
                            }
                            case 2: {
                                MovieView movieView = new MovieView(AbstractContentViewerActivity.this, data);
                                movieView.setMeasuredSize(itemParams.width, itemParams.height);
                                movieView.setScreenWidth(itemParams.width);
                                effectItems.add(movieView);
                                movieView.ready();
                                view = movieView;
                                break;
                            }
                            case 3: {
                                MediaView audioView = new MediaView(AbstractContentViewerActivity.this, data);
                                audioView.setMeasuredSize(itemParams.width, itemParams.height);
                                effectItems.add(audioView);
                                audioView.ready();
                                view = audioView;
                                break;
                            }
                        }
                        if (view != null) {
                            view.setLayoutParams(itemParams);
                            // The tag records this item's computed width and height as a Point.
                            view.setTag(new Point(itemParams.width, itemParams.height));
                            bindContentItem(view, i);
                            imageLayout.addView(view);
                        }
                    }

                    // The shared globalLayoutListener is registered only for the first page ever
                    // built, and firstLoad is cleared so it is never added twice. Later pages get
                    // the scroll listener directly instead.
                    if (firstLoad) {
                        firstLoad = false;
                        viewLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                    } else {
                        scrollView.setOnScrollListener(AbstractContentViewerActivity.this);
                    }
                    // Bookmark bounds are recomputed after every layout pass of this page, not
                    // just the first one.
                    viewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            updateBookmarkBounds();
                        }
                    });
                }
            }

            fitSpaceToGroup(container);
            // The last-page view is appended after all content items and takes the full screen
            // width.
            viewLayout.addView(lastPage, new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(scrollView);
            return scrollView;
        }

        /**
         * Builds a page with playback controls, cast button, captions and a surface. For the final
         * position without preview, it builds the end page instead.
         */
        private View createStreamingPage(ViewGroup container, int position) {
            ViewGroup streamingView;

            // A streaming page is built for every position except the last. With videoPreview set,
            // the last position gets one as well. Otherwise the last position reuses the
            // activity's scrollView holding lastPage.
            if (videoPreview || position != getCount() - 1) {
                streamingView = (ViewGroup) ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.content_viewer_streaming_view, container, false);

                streamingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (gestureDetector != null) {
                            gestureDetector.onTouchEvent(event);
                        }
                        // Returning false lets the touch continue to the buttons and children. The
                        // gesture detector only observes the event and never consumes it.
                        return false;
                    }
                });

                playButton = (ImageView) streamingView.findViewById(R.id.content_viewer_menu_video_button);
                rewindButton = (ImageView) streamingView.findViewById(R.id.content_viewer_menu_video_rewind);
                forwardButton = (ImageView) streamingView.findViewById(R.id.content_viewer_menu_video_forward);

                playButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        handleVideoButtonClick();
                    }
                });
                forwardButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if ((contentType == 3 || contentType == 4)
                                && (player != null || castSession != null)) {
                            // An active cast session takes precedence over the local player.
                            // Seeking goes to the remote client whenever castSession is set.
                            if (castSession == null) {
                                long postion = player.getCurrentPosition();

                                // Nothing happens at position 0. Otherwise playback jumps forward
                                // 10 s, clamped to the duration. For example, 55000 ms with a
                                // duration of 60000 ms seeks to 60000 ms.
                                if (postion > 0) {
                                    long duration = player.getDuration();
                                    postion = Math.min(duration, postion + 1000 * 10);
                                    player.seekTo(postion);
                                }
                            } else {
                                RemoteMediaClient rmc = castSession.getRemoteMediaClient();
                                // The remote seek uses the cached castPosition and castDuration,
                                // not values read from the client. It is skipped while
                                // castPosition is still 0.
                                if (rmc != null && castPosition > 0) {
                                    rmc.seek(Math.min(castDuration, castPosition + 1000 * 10));
                                }
                            }
                            // Any skip restarts the menu's close delay, so the controls stay
                            // visible while the user keeps seeking.
                            if (null != menu) {
                                menu.delayMenuClose();
                            }
                        }
                    }
                });
                rewindButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if ((contentType == 3 || contentType == 4)
                                && (player != null || castSession != null)) {
                            if (castSession == null) {
                                long postion = player.getCurrentPosition();

                                if (postion > 0) {
                                    // Rewinding by 10 s is clamped at zero. For example, 4000 ms
                                    // seeks to 0.
                                    postion = Math.max(0, postion - 1000 * 10);
                                    player.seekTo(postion);
                                }
                            } else {
                                RemoteMediaClient rmc = castSession.getRemoteMediaClient();
                                if (rmc != null && castPosition > 0) {
                                    // This is the same 10 s step as the local path, clamped at
                                    // zero, and based on the cached cast position.
                                    rmc.seek(Math.max(0, castPosition - 1000 * 10));
                                }
                            }
                            if (null != menu) {
                                menu.delayMenuClose();
                            }
                        }
                    }
                });

                if (null != menu) {
                    mediaRouteButton = menu.getMediaRouteButton();
                    if (null != mediaRouteButton) {
                        // The cast button is wired to the route selector only when casting is
                        // available. Otherwise it is hidden.
                        if (true == castAvailable) {
                            mediaRouteButton.setRemoteIndicatorDrawable(getResources().getDrawable(R.drawable.ic_media_route));
                            mediaRouteButton.setRouteSelector(routeSelector);
                            CastButtonFactory.setUpMediaRouteButton(AbstractContentViewerActivity.this, mediaRouteButton);
                        } else {
                            mediaRouteButton.setVisibility(View.GONE);
                        }
                    }
                }
                captionView = (TextView) streamingView.findViewById(R.id.streaming_subtitle);

                // The surface is looked up on the activity, not inside streamingView. The callback
                // is attached only if that view exists.
                SurfaceView surfaceView = (SurfaceView) AbstractContentViewerActivity.this.findViewById(R.id.streaming_surface_view);
                if (surfaceView != null) {
                    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
                            // The player is given the surface only once it has been created. A
                            // player that appears later is not attached by this callback.
                            if (player != null) {
                                player.setSurface(holder.getSurface());
                            }
                        }

                        @Override
                        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                        }

                        @Override
                        public void surfaceDestroyed(SurfaceHolder holder) {
                            if (player != null) {
                                // The player's surface is cleared before the surface is destroyed,
                                // so it is not left drawing to a dead surface.
                                player.blockingClearSurface();
                            }
                        }
                    });
                }

                container.addView((View) streamingView);
                this.bindPageView((View) container, position);
            } else {
                this.fitSpaceToGroup(container);
                AbstractContentViewerActivity.this.scrollView.addView(AbstractContentViewerActivity.this.lastPage);
                container.addView(AbstractContentViewerActivity.this.scrollView);
                streamingView = AbstractContentViewerActivity.this.scrollView;
            }
            return streamingView;
        }

        /**
         * Loads the content for the page at the given position, according to contentType.
         */
        private void bindPageView(View pageView, int position) {
            ContentVO data = null;
            ArrayList<JsonModel> datas = null;

            if (contentInfo == null) {
                return;
            }
            datas = contentInfo.getListAll();

            // A missing or empty content list leaves the page unbound.
            if (null == datas || 0 >= datas.size()) {
                return;
            }
            switch (contentType) {
                case 0:
                    // For type 0, pageDirection 0 defers loading through loadPageImageAt. Any
                    // other direction loads immediately.
                    if (pageDirection == 0) {
                        loadPageImageAt((ImageView) pageView, (ContentVO)datas.get(position), position);
                    } else {
                        loadPageImage((ImageView) pageView, (ContentVO)datas.get(position));
                    }
                    break;
                case 1:
                    loadPageImage((ImageView) pageView, (ContentVO)datas.get(position));
                    break;
                case 2: {
                    // Types 2, 3 and 4 always bind the first item, whatever the page position.
                    data = (ContentVO) datas.get(0);
                    this.bindTextPage(pageView, data, position);
                }
                break;
                case 3:
                // Types 3 and 4 share the same audio player setup.
                case 4:
                    data = (ContentVO) datas.get(0);
                    this.prepareAudioPlayer(pageView, data, position);
                    break;
                default:
                    break;
            }
        }

        private void bindPageViewWithListener(View pageView, int position, ImageLoadingListener listener) {

            ArrayList<JsonModel> datas = null;

            if (contentInfo == null) {
                return;
            }
            datas = contentInfo.getListAll();

            if (null == datas || 0 >= datas.size()) {
                return;
            }
            // Only types 0 and 1 are bound with an external listener. All other types are ignored
            // here.
            switch (contentType) {
                case 0:
                    if (pageDirection == 0) {
                        loadPageImageAtWithListener((ImageView) pageView, (ContentVO)datas.get(position), position, listener);
                    } else {
                        loadPageImageWithListener((ImageView) pageView, (ContentVO)datas.get(position), listener);
                    }
                    break;
                case 1:
                    if (pageDirection == 0) {
                        loadPageImageAtWithListener((ImageView) pageView, (ContentVO)datas.get(position), position, listener);
                    } else {
                        loadPageImageWithListener((ImageView) pageView, (ContentVO)datas.get(position), listener);
                    }
                    break;
                default:
                    break;
            }
        }

        private void bindContentItem(View pageView, int position) {
            ArrayList<JsonModel> datas;
            // Items are bound only when animationData has a non-empty list. The position must
            // index into that same list.
            if (animationData != null) {
                datas = animationData.getListAll();
                if (datas != null && datas.size() > 0) {
                    loadFullImage(pageView, (ContentItemVO)datas.get(position), position);
                }
            }
        }

        private void loadPageImage(ImageView pageView, ContentVO data) {
            queueImageLoad(data);

            if (commentEnabled) {
                // With comments enabled, the loader uses the URL as both source and key. Otherwise
                // ImageManager caches under the key from buildImageKey.
                imageLoader.loadImage(data.getContentUrl(), pageView, new ImageLoadListener(null, data.getContentUrl(), data.getContentUrl(), true));
            } else {
                String key = buildImageKey(data);
                ImageManager.getInstance().displayImage(data.getContentUrl(), key, pageView, null,
                        new ImageLoadListener(null, data.getContentUrl(), key, false), createProgressListener());
            }
        }

        private void loadPageImageWithListener(ImageView pageView, ContentVO data, ImageLoadingListener listener) {
            queueImageLoad(data);

            if (commentEnabled) {
                imageLoader.loadImage(data.getContentUrl(), pageView, new ImageLoadListener(null, data.getContentUrl(), data.getContentUrl(), true));
            } else {
                String key = buildImageKey(data);
                ImageLoadListener imageLoadListener = new ImageLoadListener(null, data.getContentUrl(), key, false);
                // The caller's listener is attached only on the ImageManager path. The
                // comment-enabled path ignores it.
                imageLoadListener.setExternalListener(listener);
                ImageManager.getInstance().displayImage(data.getContentUrl(), key, pageView, null,
                        imageLoadListener, createProgressListener());
            }
        }

        // Only the first two pages are loaded right away.
        private void loadPageImageAt(ImageView pageView, ContentVO data, int position) {
            String imageUrl = data.getContentUrl();

            if (imageUrl != null && imageUrl.length() > 0) {
                ViewState viewState;
                if (viewStates.containsKey(pageView)) {
                    viewState = viewStates.get(pageView);
                    // The cached URL is replaced when it differs. The selection flag is recomputed
                    // on every bind, so a reused view can switch between loaded and deferred.
                    if (viewState.imageUrl != imageUrl) {
                        viewState.imageUrl = imageUrl;
                    }
                    viewState.selected = position <= 1;

                } else {
                    viewState = new ViewState(imageUrl, buildImageKey(data));
                    viewState.selected = position <= 1;
                    viewStates.put(pageView, viewState);
                }

                if (viewState.selected) {
                    queueImageLoad(data);

                    if (commentEnabled) {
                        // The target view is passed to the listener rather than to the loader.
                        // With comments enabled, the URL itself serves as the cache key.
                        imageLoader.loadImage(imageUrl, null, new ImageLoadListener(pageView, imageUrl, imageUrl, true));
                    } else {
                        String key = buildImageKey(data);
                        ImageManager.getInstance().loadImage(imageUrl, key, null, null,
                                new ImageLoadListener(pageView, imageUrl, key, false), createProgressListener());
                    }
                }
            }
        }
        
        private void loadPageImageAtWithListener(ImageView pageView, ContentVO data, int position, ImageLoadingListener listener) {
            String imageUrl = data.getContentUrl();

            if (imageUrl != null && imageUrl.length() > 0) {
                ViewState viewState;
                if (viewStates.containsKey(pageView)) {
                    viewState = viewStates.get(pageView);
                    if (viewState.imageUrl != imageUrl) {
                        viewState.imageUrl = imageUrl;
                    }
                    viewState.selected = position <= 1;
                } else {
                    viewState = new ViewState(imageUrl, buildImageKey(data));
                    viewState.selected = position <= 1;
                    viewStates.put(pageView, viewState);
                }

                if (viewState.selected) {
                    queueImageLoad(data);

                    if (commentEnabled) {
                        imageLoader.loadImage(imageUrl, null, new ImageLoadListener(pageView, imageUrl, imageUrl, true));
                    } else {
                        String key = buildImageKey(data);
                        ImageLoadListener imageLoadListener = new ImageLoadListener(pageView, imageUrl, key, false);
                        // As above, the external listener is used only when comments are disabled.
                        imageLoadListener.setExternalListener(listener);
                        ImageManager.getInstance().loadImage(imageUrl, key, null, null,
                                imageLoadListener, createProgressListener());
                    }
                }
            }
        }

        /**
         * Like loadPageImageAt, but for animation items, using the full-size URL and the item's
         * own view.
         */
        private void loadFullImage(View pageView, ContentItemVO data, int position) {
            String imageUrl = data.getFullUrl();

            if (imageUrl != null && imageUrl.length() > 0) {
                ViewState viewState;
                if (viewStates.containsKey(pageView)) {
                    viewState = viewStates.get(pageView);
                    if (viewState.imageUrl != imageUrl) {
                        viewState.imageUrl = imageUrl;
                    }

                    viewState.selected = position <= 1;
                } else {
                    // Full images carry no cache key, so value stays null for these entries.
                    viewState = new ViewState(imageUrl, null);
                    viewState.selected = position <= 1;
                    viewStates.put(pageView, viewState);
                }

                if (viewState.selected) {
                    onUrlTypeSelected(data);

                    // Effect views are not fetched through ImageManager. They are made visible and
                    // readied once, and only if they are not ready already.
                    if (pageView instanceof EffectItemView) {
                        EffectItemView effectItemView = (EffectItemView) pageView;
                        effectItemView.setVisible(true);
                        if (!effectItemView.isReady) {
                            effectItemView.ready();
                        }
                    } else {
                        ImageManager.getInstance().loadImage(imageUrl, null, null, new ImageLoadListener(
                                (ImageView) pageView, imageUrl, null, false), createProgressListener());
                    }
                }
            }
        }
    }

    /**
     * A line-height span that adds descent to lines containing the highlight token.
     */
    private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            // The paint is never used, so this simply delegates with null.
            chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
        }

        // Lines containing the highlight token get extra descent space.
        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm, TextPaint paint) {
            CharSequence currentText;
            int increaseValue;
            int originValue;
            boolean neesIncress = false;
            currentText = text.subSequence(start, end);

            // Only lines whose text contains highlightToken are enlarged. All other lines keep
            // their font metrics unchanged.
            if (currentText.toString().contains(highlightToken)) {
                neesIncress = true;
            }

            // Both bottom and descent grow by the scaled line height. For example, ascent -20 and
            // descent 5 give 25, and a scale of 0.5 adds 12 after truncation.
            originValue = fm.descent - fm.ascent;

            if (neesIncress) {
                increaseValue = (int) (originValue * highlightScale);
            } else {
                increaseValue = 0;
            }
            fm.bottom += increaseValue;
            fm.descent += increaseValue;
        }
    }

    /**
     * Holds the URL, an optional cache key and whether loading has been started for one view.
     */
    private class ViewState {
        boolean selected;
        String imageUrl;
        String value;

        public ViewState(String url, String value) {
            this.imageUrl = url;
            this.value = value;
        }
    }
}
