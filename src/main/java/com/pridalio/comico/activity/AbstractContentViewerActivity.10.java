package com.pridalio.comico.activity;

import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.PageInformation;
import com.skytree.epub.ReflowableControl;
import com.skytree.epub.ao;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.PagedObjectCallback;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.ContentItemVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.PackageListVO2;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.database.ComicLocalStorage;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerImageView;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public abstract class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, EventManager.EventListener,
        VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {

    protected ContentViewPager viewPager;
    protected ContentViewerMenu menu;
    protected ImageView headerImage;
    protected ReflowableControl reflowableControl;
    protected ArrayList<PackageListVO2.SalePackage> pageItems;
    protected ArrayList<FixedChargePriceVO> fixedChargeList;
    protected AnimationContentListVO animationData;
    protected ArticleListVO articleList;
    protected Article currentArticle;
    protected String bookTitle;
    protected int titleId;
    protected ImageView playButton;
    protected ImageView bottomImage;
    protected ImageView backButton;
    protected ViewGroup contentContainer;
    protected ImageView coverImage;
    protected ProgressBar progressBar;
    protected TextView loadingSizeText;
    protected TextView loadingPercentText;
    protected int articleId;
    private CastSession castSession;
    private com.google.android.exoplayer.b.a.a_2 player;
    private String bookPath;
    private Handler handler;
    protected int articleIndex;
    protected int contentType;
    protected int pageDirection;
    protected int currentImageIndex;
    protected boolean videoPreview;
    protected boolean isAdult;
    protected boolean bookmarkPaged;
    protected boolean articleLoaded;
    protected ao epubReader;
    protected boolean isBookmarkSet;
    private long bookmark;
    protected boolean isLoading;
    protected boolean isLoading2;
    protected boolean isDragging2;
    protected HashMap<View, ViewState> viewStates;
    protected ArrayList<PageSizeInfo> pageSizes;
    private float currentZoom;
    int loadedOffset;
    private int completedCount;
    private Runnable hideLoadingRunnable;
    private Runnable showLoadingTask;
    private boolean isResumeNeeded;
    private RemoteMediaClient.Listener castMediaListener;
    private RemoteMediaClient.ProgressListener castProgressListener;

    // Adds extra space below lines that contain the marker text
    private class LineSpacingSpan implements LineHeightSpan.WithDensity {
        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight,
                Paint.FontMetricsInt fm) {
            // Delegates with a null paint. The density variant does not use the paint.
            chooseHeight(text, start, end, spanStartV, lineHeight, fm, null);
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int lineHeight,
                Paint.FontMetricsInt fm, TextPaint paint) {
            int extra;
            if (text.subSequence(start, end).toString().contains(AbstractContentViewerActivity.this.lineSpacingMarker)) {
                // Descent minus ascent is the text height because ascent is negative. With ascent
                // -20, descent 5 and ratio 0.4, 10 px is added.
                extra = (int) ((fm.descent - fm.ascent) * AbstractContentViewerActivity.this.lineSpacingRatio);
            } else {
                extra = 0;
            }
            // Only bottom and descent grow, so the extra space lands below the line and its top
            // stays put.
            fm.bottom += extra;
            fm.descent = extra + fm.descent;
        }
    }

    private class ViewState {
        String imageUrl;
        String value;
        boolean selected;

        public ViewState(String imageUrl, String value) {
            this.imageUrl = imageUrl;
            this.value = value;
        }
    }

    private class IntPair {
        int start;
        int end;

        public IntPair(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Byte progress for one loading URL. name is the URL used as the lookup key.
     */
    private class PageSizeInfo {
        String name;
        int finalSize;
        int currentSize;

        public PageSizeInfo(String name, int finalSize) {
            this.name = name;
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

    /**
     * No-op listener for loads that need no progress reporting.
     */
    private class EmptyProgressListener implements ImageLoadingProgressListener {

        EmptyProgressListener() {
        }

        @Override
        public void onProgressUpdate(String s, View view, int i, int i1) {
        }
    }

    @Override
    public void onScaleBegin() {
    }

    /**
     * Rescales the other pages the pager keeps as children so they match when swiped to. The
     * current page is skipped. A view's tag must be its Integer page index to be matched.
     */
    @Override
    public void onScaleEnd(float scaleFactor) {
        currentZoom = scaleFactor;

        int page = viewPager.getCurrentItem();
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View view = viewPager.getChildAt(i);
            if (view instanceof ContentViewerImageContainer) {
                ImageView imageView = ((ContentViewerImageContainer) view).getImageView();
                if (imageView != null && imageView instanceof ContentViewerImageView) {
                    ContentViewerImageView newImageView = (ContentViewerImageView) imageView;
                    Object tag = newImageView.getTag();
                    if (tag != null && tag instanceof Integer) {
                        int tagIndex = (Integer) tag;
                        if (tagIndex != page) {
                            newImageView.scaleByFactor(currentZoom);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onSingleTap(MotionEvent event) {
        // Only pageDirection 0 toggles the menu. Otherwise false leaves the tap to other handlers.
        if (pageDirection == 0) {
            toggleMenu();
            return true;
        }

        return false;
    }

    /**
     * Must list the same event ids as unregisterEventListeners, or this activity stays registered
     * after it is gone.
     */
    private void registerEventListeners() {
        EventManager.getInstance().addEventListener(10, this);
        EventManager.getInstance().addEventListener(11, this);
        EventManager.getInstance().addEventListener(14, this);
        EventManager.getInstance().addEventListener(200, this);
        EventManager.getInstance().addEventListener(57, this);
        EventManager.getInstance().addEventListener(1011, this);
        EventManager.getInstance().addEventListener(1023, this);
        EventManager.getInstance().addEventListener(2114, this);
        EventManager.getInstance().addEventListener(2102, this);
        EventManager.getInstance().addEventListener(2128, this);
        EventManager.getInstance().addEventListener(2109, this);
    }

    private void unregisterEventListeners() {
        EventManager.getInstance().removeEventListener(10, this);
        EventManager.getInstance().removeEventListener(11, this);
        EventManager.getInstance().removeEventListener(14, this);
        EventManager.getInstance().removeEventListener(200, this);
        EventManager.getInstance().removeEventListener(57, this);
        EventManager.getInstance().removeEventListener(1011, this);
        EventManager.getInstance().removeEventListener(1023, this);
        EventManager.getInstance().removeEventListener(2114, this);
        EventManager.getInstance().removeEventListener(2102, this);
        EventManager.getInstance().removeEventListener(2128, this);
        EventManager.getInstance().removeEventListener(2109, this);
    }

    private boolean updateBookmark(boolean isSavingBookmark, boolean localBookmark) {
        // When bookmarkPaged is set, saveLocalBookmark does the work instead, so exactly one of
        // the two acts. Video previews never get bookmarks.
        if (bookmarkPaged || videoPreview) return false;

        long position;
        if (pageDirection == 3) {
            if (epubReader == null) return false;

            int currentItem = viewPager.getCurrentItem();
            // Only pager item 0 holds the reflowable text, so any other item yields -1.
            if (currentItem == 0 && reflowableControl != null) {
                // A NullPointerException from the epub control is treated as "no position" (-1)
                // rather than aborting the viewer.
                try {
                    PageInformation searchParam = reflowableControl.getPageInformation();
                    // The book position is scaled by 100000000 to store it as a long. A position
                    // of 0.25 becomes 25000000. A missing PageInformation yields -1.
                    position = (searchParam != null ? (long) (searchParam.pagePositionInBook * 100000000) : -1);
                } catch (NullPointerException e) {
                    // EpubLib Error Fix...
                    position = -1;
                }

            } else {
                position = -1;
            }
        } else {
            // Type 2 bookmarks an offset, types 3 and 4 a playback position, and all others a page
            // index.
            switch (contentType) {
                case 2:
                    position = updateBookmarkOffset();
                    break;
                case 3:
                case 4:
                    position = getCurrentPlaybackPosition();
                    break;
                default:
                    position = getCurrentPageIndex();
                    break;
            }
        }

        // A negative position never saves. A user toggle (localBookmark false) gives up, and so
        // does Integer.MIN_VALUE in every case. Otherwise a local call turns the save into a
        // delete.
        if (position < 0) {
            if (!localBookmark || position == -2147483648) {
                return false;
            } else {
                isSavingBookmark = false;
            }
        }

        // Without login nothing is saved. Only a user toggle shows the login popup; local calls
        // return silently.
        if (!AppConstants.IS_LOGGED_IN) {
            if (!localBookmark) {
                showLoginPopup();
            }
            return false;
        }

        if (!localBookmark && articleList != null && articleIndex >= 0 && titleId >= 0) {
            Article article = articleList.getArticleVO(articleIndex);
            if (article != null) {
                ActionLogger.clicked(this, "viewerToolbarBookmark", String.valueOf(titleId), article.articleId);
            }
        }

        // Only user toggles (localBookmark false) change the menu icon. The icon update is posted
        // with runOnUiThread whichever thread runs the callback.
        boolean updateUI = !localBookmark;
        // 원격저장
        if (isSavingBookmark) {
            final long newPosition = position;
            if (newPosition >= 0) {
                bookmark = position;
                ApiRequests.setBookmark(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, newPosition, new PagedObjectCallback() {
                    @Override
                    public void onComplete(JSONObject result) {
                        if (updateUI) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (menu != null) {
                                        menu.setBookmark(true);
                                    }
                                }
                            });
                        }

                        ArrayList<Object> dataList = new ArrayList<>();
                        dataList.add(new Integer(titleId));
                        dataList.add(new Integer(articleId));
                        dataList.add(new Boolean(true));

                        // Listeners get titleId, articleId and the new bookmark state in this
                        // order, so keep the list order.
                        EventManager.getInstance().dispatcher(1016, null, dataList);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        } else {
            bookmark = -1;
            ApiRequests.deleteBookmark(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, new PagedObjectCallback() {
                @Override
                public void onComplete() {
                    if (updateUI) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (menu != null) {
                                    menu.setBookmark(false);
                                }
                            }
                        });
                    }

                    ArrayList<Object> dataList = new ArrayList<>();
                    dataList.add(new Integer(titleId));
                    dataList.add(new Integer(articleId));
                    dataList.add(new Boolean(false));

                    EventManager.getInstance().dispatcher(1016, null, dataList);
                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }
        // Only user toggles redraw the bookmark markers: by time for video types, by page range
        // for epub text, and by image index otherwise.
        if (!localBookmark) {
            updateBookmarkBounds();

            if (contentType == 3 || contentType == 4) {
                updateBookmarkByTime(position);
            } else {
                if (pageDirection == 3) {
                    if (reflowableControl != null) {
                        PageInformation info = reflowableControl.getPageInformation();
                        if (info != null) {
                            // This is the fraction of the book one page covers. With 10 chapters
                            // of 20 pages it is 1/10/20 = 0.005. The division is on doubles, so a
                            // zero count gives Infinity instead of throwing.
                            double range = 1.0 / (double) info.numberOfChaptersInBook / (double) info.numberOfPagesInChapter;
                            updateBookmarkByRange(range, info.pagePositionInBook);
                        }
                    }
                } else {
                    updateBookmarkState(currentImageIndex);
                }
            }
        }

        return true;
    }

    /**
     * Device-side counterpart of updateBookmark. It runs only when bookmarkPaged is set and needs
     * no login.
     */
    private boolean saveLocalBookmark(boolean isSavingBookmark, boolean localBookmark) {
        if (!bookmarkPaged) return false;

        long position;
        if (pageDirection == 3) {
            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0 && reflowableControl != null) {
                PageInformation searchParam = reflowableControl.getPageInformation();
                position = (searchParam != null ? (long) (searchParam.pagePositionInBook * 100000000) : -1);
            } else {
                position = -1;
            }
        } else {
            switch (contentType) {
                case 2:
                    position = updateBookmarkOffset();
                    break;
                case 3:
                case 4:
                    position = getCurrentPlaybackPosition();
                    break;
                default:
                    position = getCurrentPageIndex();
                    break;
            }
        }

        if (position < 0) {
            if (!localBookmark || position == -2147483648) {
                return false;
            } else {
                isSavingBookmark = false;
            }
        }

        // 로컬저장
        boolean updateUI = !localBookmark;
        if (isSavingBookmark) {
            final long newPosition = position;
            if (newPosition >= 0) {
                bookmark = position;
                ComicLocalStorage.saveBookmark(this, titleId, articleId, newPosition, contentType, pageDirection);
                if (updateUI) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (menu != null) {
                                menu.setBookmark(true);
                            }
                        }
                    });
                }
            }
        } else {
            bookmark = -1;
            // Clearing stores -1 instead of removing the entry. loadLocalBookmark reads any
            // negative value as no bookmark.
            ComicLocalStorage.saveBookmark(this, titleId, articleId, -1L, contentType, pageDirection);
            if (updateUI) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (menu != null) {
                            menu.setBookmark(false);
                        }
                    }
                });
            }
        }

        if (!localBookmark) {
            updateBookmarkBounds();

            if (contentType == 3 || contentType == 4) {
                updateBookmarkByTime(position);
            } else {
                if (pageDirection == 3) {
                    if (reflowableControl != null) {
                        PageInformation info = reflowableControl.getPageInformation();
                        if (info != null) {
                            double range = 1.0 / (double) info.numberOfChaptersInBook / (double) info.numberOfPagesInChapter;
                            updateBookmarkByRange(range, info.pagePositionInBook);
                        }
                    }
                } else {
                    updateBookmarkState(currentImageIndex);
                }
            }
        }

        return true;
    }


    private void loadLocalBookmark() {
        if (bookmarkPaged) {
            double position = ComicLocalStorage.loadBookmark(this, titleId, articleId);
            // A stored double is truncated to a long. Any negative value means no bookmark (-1).
            bookmark = (position >= 0 ? (long) position : -1);
        }
    }

    protected void registerGuest(boolean isLoading) {
        if (contentType == 2 && pageDirection == 3) {
            if (handler == null) {
                handler = new Handler();
            }
            // Drop pending show/hide tasks so an earlier call cannot flip the overlay after this
            // one.
            handler.removeCallbacks(hideLoadingRunnable);
            handler.removeCallbacks(showLoadingTask);

            contentContainer.setVisibility(View.GONE);

            if (isLoading) {
                if (coverImage == null) {
                    // The cover is created once and attached to the root view. If the root is
                    // missing, it is never attached but is still kept and reused.
                    coverImage = new ImageView(this);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    coverImage.setLayoutParams(params);
                    coverImage.setImageResource(R.drawable.content_viewer_loading);
                    coverImage.setScaleType(ImageView.ScaleType.CENTER);
                    ViewGroup rootContainer = (ViewGroup) findViewById(R.id.content_viewer_root);
                    if (rootContainer != null) {
                        rootContainer.addView(coverImage);
                    }
                } else {
                    coverImage.setVisibility(View.VISIBLE);
                }

                handler.removeCallbacks(showLoadingTask);
                // The loading task runs only after 200 ms, and any earlier pending one is removed
                // first, so at most one is queued.
                handler.postDelayed(showLoadingTask, 200);
            } else {
                handler.post(hideLoadingRunnable);
            }
        } else {
            // Content types 0 and 1 never show the byte progress overlay.
            isLoading = (contentType == 0 || contentType == 1 ? false : isLoading);

            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(hideLoadingRunnable);
            handler.removeCallbacks(showLoadingTask);

            contentContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            // Reset the tracked URLs and counters so entries from a previous load do not count
            // toward this one.
            pageSizes.clear();
            progressBar.setProgress(0);
            loadingSizeText.setText("");
            loadingPercentText.setText(String.format("%d%%", 0));
            loadedOffset = 0;
            completedCount = 0;
        }
    }

    /**
     * URLs are tracked only while the overlay is visible. A URL already in the list is not added
     * twice, and each new entry starts with size 0.
     */
    private void queueImageLoad(ContentVO contentVO) {
        if (contentContainer.getVisibility() == View.VISIBLE) {
            boolean readable = true;

            for (PageSizeInfo info : pageSizes) {
                if (info.name.equals(contentVO.getContentUrl())) {
                    readable = false;
                    break;
                }
            }

            if (readable) {
                pageSizes.add(new PageSizeInfo(contentVO.getContentUrl(), 0));
            }
        }
    }

    /**
     * Removes the finished URL. Its finalSize is added to loadedOffset when hasSize is set;
     * otherwise it only counts as completed. An unknown or null URL changes nothing but still runs
     * the completion check.
     */
    private void markLoadComplete(String url, boolean hasSize) {
        if (contentContainer.getVisibility() == View.VISIBLE) {
            if (pageSizes.size() > 0 && url != null) {
                PageSizeInfo item = null;
                for (PageSizeInfo info : pageSizes) {
                    if (info.name.equals(url)) {
                        item = info;
                        break;
                    }
                }

                if (item != null) {
                    pageSizes.remove(item);
                    if (hasSize) {
                        loadedOffset += item.finalSize;
                    } else {
                        completedCount++;
                    }
                }
            }

            if (pageSizes.size() == 0) {
                // With loadedOffset 0 this computes 0/0. The float result is NaN, which casts to 0
                // percent, and the next line hides the overlay anyway. With loadedOffset 2 MB and
                // completedCount 1 it reports 2 of 4 MB.
                updateLoadingProgress(1, loadedOffset, loadedOffset * (completedCount + 1));
                contentContainer.setVisibility(View.GONE);
                pageSizes.clear();
                loadedOffset = 0;
                completedCount = 0;
            } else {
                int finalSize = 0;
                int currentSize = 0;

                for (PageSizeInfo info : pageSizes) {
                    // loadedOffset is added to both sums for every entry, so the equality test
                    // depends only on the remaining entries' own sizes.
                    currentSize += info.currentSize + loadedOffset;
                    finalSize += info.finalSize + loadedOffset;
                }

                if (finalSize == currentSize) {
                    updateLoadingProgress(1, loadedOffset, loadedOffset * (completedCount + 1 + pageSizes.size()));
                }
            }
        }
    }

    private void queueUrlTypeSelection(ContentItemVO contentItemVO) {
        if (contentContainer.getVisibility() == View.VISIBLE) {
            boolean readable = true;

            for (PageSizeInfo info : pageSizes) {
                if (info.name.equals(contentItemVO.getFullUrl())) {
                    readable = false;
                    break;
                }
            }

            if (readable) {
                pageSizes.add(new PageSizeInfo(contentItemVO.getFullUrl(), 0));
            }
        }
    }

    private void updateLoadingProgress(int hasSize, int currentSize, int finalSize) {
        if (contentContainer.getVisibility() == View.VISIBLE) {
            // Capped at 100 percent. For example, 3145728 of 4194304 bytes gives 75. A zero
            // finalSize with data gives Infinity, which the cap turns into 100.
            int percent = (int) Math.min(100, currentSize / (float) finalSize * 100f);

            progressBar.setProgress(percent);
            if (hasSize == 0) {
                loadingSizeText.setText("");
            } else {
                // Sizes are in bytes. 1572864 bytes shows as "1.50MB".
                loadingSizeText.setText(String.format("%.2fMB/%.2fMB", currentSize / 1024f / 1024f, finalSize / 1024f / 1024f));
            }
            loadingPercentText.setText(String.format("%d%%", percent));

            // Reaching 100 percent hides the overlay and resets the tracking list and counters,
            // like the empty-list branch in markLoadComplete.
            if (percent >= 100) {
                contentContainer.setVisibility(View.GONE);
                pageSizes.clear();
                loadedOffset = 0;
                completedCount = 0;
            }
        }
    }

    private void updateLoadingProgressNoDelay(int currentSize, int finalSize, int currentPage, int finalPage) {
        updateLoadingProgressWithDelay(currentSize, finalSize, currentPage, finalPage, 0);
    }

    private void updateLoadingProgressWithDelay(int currentSize, int finalSize, int currentPage, int finalPage, int delay) {
        if (contentContainer.getVisibility() == View.VISIBLE) {
            int percent;
            boolean byPage = false;
            // When both sizes are 0, progress is counted in pages instead of bytes. Only this
            // page-based path ever schedules hiding the overlay.
            if (currentSize == 0 && finalSize == 0) {
                // The float division truncates, so 199 of 200 pages shows 99 percent and does not
                // trigger the hide.
                percent = (int) ((float) currentPage / finalPage * 100f);
                byPage = true;
            } else {
                percent = (int) ((float) currentSize / finalSize * 100f);
            }

            progressBar.setProgress(percent);
            if (byPage) {
                loadingSizeText.setText(getResources().getString(R.string.epub_loading));
            } else {
                loadingSizeText.setText(String.format("%.2fMB/%.2fMB", currentSize / 1024f / 1024f, finalSize / 1024f / 1024f));
            }
            loadingPercentText.setText(String.format("%d%%", percent));

            if (byPage && percent >= 100) {
                if (handler == null) {
                    handler = new Handler();
                }
                handler.postDelayed(hideLoadingRunnable, delay);
            }

        } else if (contentType == 2 && pageDirection == 3) {
            int percent;
            boolean byPage = false;
            if (currentSize == 0 && finalSize == 0) {
                percent = (int) ((float) currentPage / finalPage * 100f);
                byPage = true;
            } else {
                percent = (int) ((float) currentSize / finalSize * 100f);
            }

            if (byPage && percent >= 100) {
                registerGuest(false);
            }
        }
    }

    private void refreshReflowableLayout() {
        if (reflowableControl != null) {
            reflowableControl.shakeLayout();
            reflowableControl.bringContentViewToFrontFast();
        }
    }

    /**
     * Key is titleId_imageId_hashKey. For titleId 12 and imageId 3 it starts "12_3_".
     */
    private String buildImageKey(ContentVO contentVO) {
        return new String(contentVO.getTitleId()
                + "_" + contentVO.getImageId()
                + "_" + contentVO.getImageHashKey());
    }

    /* google cast */
    private void startCastPlayback() {
        if (castSession != null && currentArticle != null) {
            // Passing 4 of 4 forces 100 percent, which clears the loading state through the
            // percent >= 100 branch. hasSize 0 blanks the size text.
            updateLoadingProgress(0, 4, 4);
            contentContainer.setVisibility(View.GONE);

            if (menu != null) {
                // Thumbnails are made visible only while the menu is open, but they are always
                // handed to the menu.
                if (menu.isMenuOpen()) {
                    playButton.setVisibility(View.VISIBLE);
                    bottomImage.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                ArrayList<ImageView> thumbnailViews = new ArrayList<>();
                thumbnailViews.add(playButton);
                thumbnailViews.add(bottomImage);
                thumbnailViews.add(backButton);
                menu.startVideoPlay(thumbnailViews);
            }

            MediaMetadata metaData = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
            metaData.putString(MediaMetadata.KEY_TITLE, currentArticle.title);
            metaData.putString(MediaMetadata.KEY_SUBTITLE, currentArticle.articleName);
            metaData.addImage(new WebImage(Uri.parse(currentArticle.pathThumbnail)));

            MediaInfo mediaInfo = new MediaInfo.Builder(bookPath)
                    .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                    .setContentType(videoPreview ? "video/mp4" : "application/x-mpegURL")
                    .setMetadata(metaData)
                    .setStreamDuration(player == null ? 0L : player.getDuration() * 1000L)
                    .build();

            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                // A paused receiver is resumed instead of reloaded.
                if (remoteMediaClient.isPaused()) {
                    remoteMediaClient.play();
                } else {
                    remoteMediaClient.addListener(castMediaListener);
                    remoteMediaClient.removeProgressListener(castProgressListener);
                    // load() is called only from PLAYER_STATE_IDLE, autoplaying from the local
                    // player's position or 0. In any other state the receiver is stopped and
                    // isResumeNeeded is set.
                    if (remoteMediaClient.getPlayerState() == MediaStatus.PLAYER_STATE_IDLE) {
                        remoteMediaClient.load(mediaInfo, true, (player != null ? player.getCurrentPosition() : 0L));
                    } else {
                        // 이미 플레이 중 상태이므로 idle상태로 전환
                        isResumeNeeded = true;
                        remoteMediaClient.stop();
                    }
                }
            }
        }
    }

    /**
     * castSession is dereferenced directly, so callers must hold a non-null session.
     */
    private void pauseCastPlayback() {
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }
    }

    /**
     * castSession is dereferenced directly, so callers must hold a non-null session.
     */
    private void stopCastPlayback() {
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

}
