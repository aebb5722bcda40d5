package com.pridalio.comico.activity;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ReflowableControl;
import com.skytree.epub.ao;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.PagedObjectCallback;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerImageView;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base viewer for one title's articles. contentType selects the mode: 3 and 4 are video (player,
 * bookmarks by time, optional casting) and 0 is excluded from bookmark saving; pageDirection
 * selects the layout: 0 vertical scroll, 1 and 2 paged, 3 reflowable, with 2 read right to left.
 */
public abstract class AbstractContentViewerActivity extends BaseActivity
        implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {
    protected ContentViewPager viewPager;
    protected ContentViewerMenu menu;
    protected ContentPagerAdapter pagerAdapter;
    protected ContentViewerLastPage lastPage;
    protected VerticalScrollView scrollView;
    protected ImageView articleListButton;
    protected ReflowableControl reflowableControl;
    protected TitleVO titleInfo;
    protected ContentListVO contentInfo;
    protected RentalVO rentalTicket;
    protected ArticleListVO articleList;
    protected Article currentArticle;
    protected ArrayList<EffectItemView> effectItemViews;
    protected boolean isPageLoading;
    protected boolean castSupported;
    protected boolean deferredLoad;
    protected String bookTitle;
    protected int titleId;
    protected ImageView playButton;
    protected ImageView backButton;
    protected int articleId;
    private ContentObserver rotationObserver;
    private CastContext castContext;
    private CastSession castSession;
    private MediaRouteSelector routeSelector;
    private com.google.android.exoplayer.b.a.a_2 player;
    private AudioCapabilitiesReceiver audioManager;
    private boolean isRemotePaused;
    private int downloadStatus;
    private Handler handler;
    protected int articleIndex;
    protected int contentType;
    protected int pageDirection;
    protected int currentIndex;
    protected int currentImageIndex;
    protected boolean isLoading;
    protected boolean isExiting;
    protected boolean autoScroll;
    protected boolean isActive;
    protected boolean bookmarkPaged;
    protected boolean autoRotate;
    protected boolean videoPreview;
    protected ao epubReader;
    protected boolean isDownloading;
    protected boolean isInitialized;
    protected int pageCount;
    protected boolean isDragging;
    protected boolean isDragging2;
    protected HashMap<View, ViewState> viewStates;
    protected ArrayList<JsonModel> selectedArticles;
    private float currentZoom;
    private DialogInterface.OnClickListener popupClickListener;
    private boolean castAvailable;
    private final SessionManagerListener sessionListener;
    private MediaRouteCallback routerCallback;

    /**
     * Adds extra height below any line containing highlightToken, proportional to the font's own
     * line height.
     */
    private class HighlightLineHeightSpan implements android.text.style.LineHeightSpan.WithDensity {

        @Override
        public void chooseHeight(CharSequence arg0, int arg1, int arg2, int arg3, int arg4,
                Paint.FontMetricsInt arg5) {
            // The paint is never read, so the density-aware variant can be reused with null.
            chooseHeight(arg0, arg1, arg2, arg3, arg4, arg5, null);
        }

        @Override
        public void chooseHeight(CharSequence charsequence, int start, int end, int i2, int i3,
                Paint.FontMetricsInt fontmetricsint, TextPaint textpaint) {
            int base = 0;
            if (charsequence.subSequence(start, end).toString().contains(highlightToken)) {
                // Example: ascent -30, descent 10 and highlightScale 0.5 give (10 - -30) * 0.5 =
                // 20 extra pixels. The int cast truncates, and lines without the token get 0.
                base = (int) ((fontmetricsint.descent - fontmetricsint.ascent) * highlightScale);
            }
            // Bottom and descent grow together so the extra space falls below the text rather than
            // above it.
            fontmetricsint.bottom += base;
            fontmetricsint.descent += base;
        }
    }

    private class PageSizeInfo {

        String name;
        int finalSize;
        int currentSize;

        public PageSizeInfo(final String name, final int finalSize) {
            this.name = name;
            this.finalSize = finalSize;
            this.currentSize = 0;
        }

        public void setCurrentSize(int size) {
            currentSize = size;
        }

        public void setFinalSize(int size) {
            finalSize = size;
        }

    }

    /**
     * Progress listener that ignores every update.
     */
    private class EmptyProgressListener implements ImageLoadingProgressListener {
        EmptyProgressListener() {
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
        }
    }

    public class ChapterInfo {
        public int chapterIndex;
        public String chapterName;
    }

    private class ViewState {
        boolean selected;
        String imageUrl;
        String value;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags go on before super.onCreate and setContentView. FLAG_SECURE keeps the
        // viewer content out of screenshots and non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        System.gc();
        // Must run first: contentType and other extras read below come from the intent.
        loadIntentExtras(getIntent());
        if (handler == null) {
            handler = new Handler();
        }
        // The observer is posted on handler, but the auto-rotate update is always run on the UI
        // thread.
        rotationObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                AbstractContentViewerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateAutoRotate();
                    }
                });
            }
        };
        // Casting is considered only for video content, and only when the Play services client is
        // at least at this version and services are available. Otherwise castContext and
        // routeSelector stay null, and every later cast call is gated on castAvailable.
        if (contentType == 3 || contentType == 4) {
            if (GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 9256000) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AbstractContentViewerActivity.this) == ConnectionResult.SUCCESS) {
                    castAvailable = true;
                }
            }
        }
        if (castAvailable) {
            castContext = CastContext.getSharedInstance(AbstractContentViewerActivity.this);
            castSession = castContext.getSessionManager().getCurrentCastSession();
            routeSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build();
        }
        loadViewerSettings();
        ActionLogger.setIgnoreClick(true);
        updateAutoRotate();
        setContentView(R.layout.content_viewer_activity);
        initViews();
        registerEventListeners();
        // Runs an init that event 2128 postponed while paused. The flag is cleared first so
        // initViewer runs once.
        if (deferredLoad) {
            deferredLoad = false;
            initViewer();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners go first so this activity does not receive the 1018 event it dispatches below.
        unregisterEventListeners();
        // The bookmark is saved before teardown because articleList and contentInfo are nulled at
        // the end.
        if (contentType != 0) {
            if (bookmarkPaged) {
                saveLocalBookmark(true, true);
            } else {
                updateBookmark(true, true);
            }
        }
        EventManager.getInstance().dispatcher(1018);
        super.onDestroy();
        if (audioManager != null) {
            audioManager.unregister();
        }
        if (contentType == 3 || contentType == 4) {
            // While a cast session exists the player is not released here.
            if (castSession == null) {
                releasePlayer();
            }
        }
        clearEpubCache();
        if (viewPager != null) {
            // The listener and adapter are detached before views are removed so no page callback
            // reaches a half-torn-down pager.
            viewPager.clearOnPageChangeListeners();
            viewPager.setAdapter(null);
            viewPager.removeAllViews();
            viewPager = null;
        }
        ViewGroup container = (ViewGroup) findViewById(R.id.viewer_scroll_container);
        if (container != null) {
            container.removeAllViews();
        }
        if (scrollView != null) {
            scrollView.removeAllViews();
        }
        if (lastPage != null) {
            ViewParent parent = lastPage.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(lastPage);
            }
            lastPage.removeAllViews();
            lastPage = null;
        }
        if (menu != null) {
            menu.cleanUp();
            menu = null;
        }
        articleList = null;
        contentInfo = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (castAvailable) {
            if (this.routeSelector != null) {
                // Pairs with removeCallback in onStop, so discovery runs only while the activity
                // is visible.
                MediaRouter.getInstance(this).addCallback(this.routeSelector, this.routerCallback, 1);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (castAvailable) {
            if (this.routeSelector != null) {
                MediaRouter.getInstance(this).removeCallback(this.routerCallback);
            }
        }
    }

    @Override
    protected void onPause() {
        // Image memory is dropped whenever the viewer leaves the foreground.
        ImageManager.getInstance().clearMemoryCache();
        saveViewerSettings();
        if (contentType == 3 || contentType == 4) {
            // Only a playing video is paused. isRemotePaused records that the pause came from
            // leaving the screen. menu and playButton must already exist when a player is playing.
            if (player != null && player.getPlayWhenReady()) {
                pausePlayback(false);
                menu.changeVideoButtonPlayState(false);
                playButton.setImageResource(R.drawable.icon_play);
                isRemotePaused = true;
            }
        }
        if (castAvailable) {
            // Pairs with addSessionManagerListener in onResume. Likewise the rotation observer is
            // unregistered here and registered again in onResume.
            castContext.getSessionManager().removeSessionManagerListener(sessionListener);
        }
        getContentResolver().unregisterContentObserver(rotationObserver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (castAvailable) {
            castContext.getSessionManager().addSessionManagerListener(sessionListener);
        }
        super.onResume();
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
        // Shows a popup flagged while the activity was away, at most one per resume. The network
        // error takes priority. All flags are reset after so nothing is shown twice.
        if (isPageLoading) {
            showNetworkErrorPopup();
        } else if (castSupported) {
            PopupHelper.showPopupOk(AbstractContentViewerActivity.this, bookTitle, popupClickListener);
        }
        isPageLoading = false;
        castSupported = false;
        bookTitle = null;
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            model.requestPartnershipInfo();
        }
    }

    @Override
    public void onBackPressed() {
        // menu is nulled in onDestroy, so back presses during teardown are ignored.
        if (isDestroyed()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // The first back press only closes an open additional menu. It leaves the viewer only when
        // none was open.
        if (!menu.closeAdditionalMenu()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(int type, EventManager.EventData data) {
        super.onEvent(type, data);
        switch (type) {
            case 10:
            case 11:
            case 1023:
                // A null response leaves rentalTicket unchanged and errors are ignored. The reload
                // below does not depend on this request's outcome.
                ApiRequests.getRentalTicketInfo(this, UserSession2.getToken(), UserSession2.getId(), titleId, new PagedObjectCallback() {
                    @Override
                    public void onComplete(JSONObject response) {
                        if (response != null) {
                            rentalTicket = new RentalVO(response.optJSONObject("data"));
                        }
                    }

                    @Override
                    public void onError(int code, String name) { }
                });
                // falls through to reload the selected article
            case 1011:
                switchToFirstArticle();
                break;

            case 14:
                // Runs only on the first 14 event: bookmarkPaged is set at once, so repeats are
                // ignored.
                if (isActive && !bookmarkPaged) {
                    bookmarkPaged = true;
                    if (menu != null) {
                        // Reset before posting, so the runnable reads 0 unless currentIndex
                        // changes in between.
                        currentIndex = 0;
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                menu.setCommentCount(currentIndex);
                            }
                        });
                    }
                    loadBookmark();
                }
                break;

            case 57:
                // Listeners are removed before finish so no further events reach a finishing
                // activity.
                unregisterEventListeners();
                finish();
                break;

            case 200:
                // Vertical mode keeps its containers in viewer_image_container, paged modes keep
                // them as pager children, and mode 3 has nothing to prepare. Even the vertical
                // case is gated on viewPager being non-null.
                if (viewPager != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            switch (pageDirection) {
                                case 0:
                                    LinearLayout imageContainer = (LinearLayout) findViewById(R.id.viewer_image_container);
                                    if (imageContainer != null) {
                                        for (int k = 0; k < imageContainer.getChildCount(); k++) {
                                            View view = imageContainer.getChildAt(k);
                                            if (view != null && view instanceof ContentViewerImageContainer) {
                                                ((ContentViewerImageContainer) view).prepareReload();
                                            }
                                        }
                                    }
                                    break;
                                case 1:
                                case 2:
                                    int childrenCount = viewPager.getChildCount();
                                    for (int i = 0; i < childrenCount; i++) {
                                        View pageView = viewPager.getChildAt(i);
                                        if (pageView instanceof ContentViewerImageContainer) {
                                            ((ContentViewerImageContainer) pageView).prepareReload();
                                        }
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                break;

            case 2102:
                loadTitleAndArticles();
                break;

            case 2109:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayArticles(selectedArticles);
                    }
                });
                break;

            case 2114:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean remaining = titleInfo != null && titleInfo.canUseByFixedCharge(initTwitterSdk()) != null;
                        menu.setFixedChargeUse(remaining);
                        if (articleList != null) {
                            // The menu gets its own copy of the article list.
                            menu.setArticleData(articleIndex, new ArrayList<>(articleList.getArticleListAll()));
                        }
                    }
                });
                break;

            case 2128:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While paused, init is postponed and picked up by onCreate through
                        // deferredLoad.
                        if (isPaused()) {
                            deferredLoad = true;
                        } else {
                            initViewer();
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    protected void switchToFirstArticle() {
        // Empty selection makes this a no-op. The first article's id is read before the list is
        // cleared, then the guest login and event 1006 drive the reload.
        if (selectedArticles.size() > 0) {
            viewStates.clear();
            isLoading = false;
            if (contentType == 3 || contentType == 4) {
                if (player != null) {
                    releasePlayer();
                }
            }
            articleId = ((Article) selectedArticles.get(0)).articleId;
            selectedArticles.clear();
            loginGuest(true);
            EventManager.getInstance().dispatcher(1006);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.content_viewer_button_rent_container:
                menu.closeAllAdditionalMenu();
                // The second argument is true for rent and false for purchase.
                purchaseOrRentArticles(selectedArticles, true);
                return;

            case R.id.content_viewer_button_purchase_container:
                menu.closeAllAdditionalMenu();
                purchaseOrRentArticles(selectedArticles, false);
                return;

            case R.id.content_viewer_button_cancel_container:
                clearSelectMode();
                return;

            case R.id.viewer_move_to_top:
                View scrollView = findViewById(R.id.viewer_scroller);
                if (scrollView != null && scrollView instanceof ContentViewerScrollView) {
                    ((ContentViewerScrollView) scrollView).smoothScrollTo(0, 0);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onShare(int action, Object value) {
        dispatchAction(action, value);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // pageCount sums pixel offsets since the last drag start or idle. At 0 no movement has
        // happened yet in this gesture, so zoomed neighbours are repositioned once, at its start.
        if (pageCount == 0) {
            if (currentZoom > 1.0f) {
                int childrenCount = viewPager.getChildCount();
                int currentPage;
                if (pageDirection == 2) {
                    // In right-to-left mode adapter positions run backwards. Example: 10 pages
                    // with item 2 selected give page 10 - 2 - 1 = 7.
                    currentPage = pagerAdapter.getCount() - viewPager.getCurrentItem() - 1;
                } else {
                    currentPage = viewPager.getCurrentItem();
                }
                for (int i = 0; i < childrenCount; i++) {
                    View childAt = viewPager.getChildAt(i);
                    if (childAt instanceof ContentViewerImageContainer) {
                        ImageView imageView = ((ContentViewerImageContainer) childAt).getImageView();
                        if (imageView != null && imageView instanceof ContentViewerImageView) {
                            ContentViewerImageView zoomView = (ContentViewerImageView) imageView;
                            // Every zoom view in the pager must carry an Integer page tag. A null
                            // tag throws on unboxing.
                            int index = (Integer) zoomView.getTag();
                            // Pages on either side of the current one are pinned to the edge
                            // facing it, mirrored for right-to-left.
                            if (pageDirection == 2) {
                                if (index > currentPage) {
                                    zoomView.moveToRightTop();
                                } else if (index < currentPage) {
                                    zoomView.moveToLeftTop();
                                }
                            } else if (index < currentPage) {
                                zoomView.moveToRightTop();
                            } else if (index > currentPage) {
                                zoomView.moveToLeftTop();
                            }
                        }
                    }
                }
            }
        }
        pageCount += positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        if (contentType == 3 || contentType == 4) {
            if (player != null) {
                // Video content bookmarks by playback time, not by page.
                updateBookmarkByTime(player.getCurrentPosition());
            }
        } else {
            int currentPosition;
            if (pageDirection == 3) {
                if (reflowableControl != null) {
                    refreshReflowableLayout();
                    if (!bookmarkPaged) {
                        menu.setMenuPageSliderTotalPageCount(reflowableControl.getNumberOfPagesInChapter(),
                                reflowableControl.getChapterIndex(), (bookmarkPaged ? 0 : 1) + reflowableControl.getNumberOfChaptersInBook());
                        menu.setMenuPageSliderCurrentPage(reflowableControl.getPageIndexInChapter());
                    }
                }
            } else {
                if (pagerAdapter != null && currentArticle != null) {
                    currentPosition = position;
                    if (pageDirection == 2) {
                        // Same right-to-left mirroring as in onPageScrolled, so the slider shows
                        // the reading-order page.
                        currentPosition = pagerAdapter.getCount() - position - 1;
                    }
                    menu.setMenuPageSliderCurrentPage(currentPosition);
                }
                // Receives the raw adapter position, not the mirrored page.
                updateBookmarkState(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int currentPage;
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (pageDirection == 2) {
                    currentPage = pagerAdapter.getCount() - viewPager.getCurrentItem() - 1;
                } else {
                    currentPage = viewPager.getCurrentItem();
                }
                // isDragging is set only on SETTLING. An idle without a settle and with no pixel
                // movement means the user pulled against an edge, which triggers the first or last
                // page toast. Vertical and reflowable modes are excluded.
                if (!isDragging) {
                    if (pageCount == 0) {
                        if ((pageDirection != 0)
                                && (pageDirection != 3)) {
                            if (currentPage == 0) {
                                // The first-page toast is suppressed while an article is loading.
                                if (!isLoading) {
                                    Toast.makeText(this, R.string.toast_first_page, Toast.LENGTH_SHORT).show();
                                }
                            } else if (currentPage == pagerAdapter.getCount() - 1) {
                                Toast.makeText(this, R.string.toast_last_page, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // Logs the banner view on every idle at the last page while its banner is visible.
                if (currentPage == pagerAdapter.getCount() - 1) {
                    if (pageDirection != 0) {
                        if (lastPage != null) {
                            if (lastPage.isBannerVisible()) {
                                if (articleList != null) {
                                    Article article = articleList.getArticleVO(articleIndex);
                                    if (article != null) {
                                        ActionLogger.showed(getApplicationContext(), "viewerEventView", String.valueOf(titleId), article.articleId);
                                    }
                                }
                            }
                        }
                    }
                }
                // Resets gesture state so the next drag starts counting from zero.
                isDragging = false;
                isDragging2 = false;
                pageCount = 0;
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                articleListButton.setVisibility(View.GONE);
                isDragging = false;
                isDragging2 = true;
                pageCount = 0;
                for (int i = 0; i < viewPager.getChildCount(); i++) {
                    View childAt = viewPager.getChildAt(i);
                    if (childAt instanceof ContentViewerImageContainer) {
                        ImageView imageView = ((ContentViewerImageContainer) childAt).getImageView();
                        if (imageView != null && imageView instanceof ContentViewerImageView) {
                            ((ContentViewerImageView) imageView).cancelDragging();
                        }
                    }
                }
                break;

            case ViewPager.SCROLL_STATE_SETTLING:
                int currentItem = viewPager.getCurrentItem();
                int totalCount = pagerAdapter.getCount();
                if (pageDirection == 2) {
                    currentPage = totalCount - currentItem - 1;
                } else {
                    currentPage = currentItem;
                }
                // The menu and last-page menu open as soon as a fling is headed to the final page,
                // before it settles.
                if (currentPage == totalCount - 1) {
                    menu.open();
                    openLastPageMenu(1);
                } else {
                    menu.close();
                }
                isDragging = true;
                isDragging2 = true;
                break;

            default:
                break;
        }
        // The pager is told every state, including unrecognised ones.
        viewPager.setLocalScrollState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resolves the capture result in order. First comes the returned data URI, then
        // EXTRA_OUTPUT as a non-empty String or a Uri. Last comes the model's share image, used
        // only when cropped-rect has positive width and height and the file exists.
        if (requestCode == 20000) {
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            boolean isError = true;
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Toast.makeText(this, R.string.cancel_screen_capture, Toast.LENGTH_LONG).show();
                    break;
                case Activity.RESULT_OK:
                    if (data != null) {
                        Uri result = data.getData();
                        if (result == null) {
                            Bundle extras = data.getExtras();
                            if (extras != null) {
                                Object output = extras.get(MediaStore.EXTRA_OUTPUT);
                                if (output != null) {
                                    if (output instanceof String) {
                                        if (((String) output).length() > 0) {
                                            result = Uri.parse((String) output);
                                        }
                                    } else if (output instanceof Uri) {
                                        result = (Uri) output;
                                    }
                                } else {
                                    Object rect = extras.get("cropped-rect");
                                    if (rect != null && rect instanceof Rect) {
                                        Rect bnds = (Rect) rect;
                                        if (bnds.width() > 0 && bnds.height() > 0 && model != null) {
                                            result = model.getShareImageUri();
                                            if (result != null && new File(result.toString()).exists()) {
                                                // valid result with stored data
                                            } else {
                                                result = null;
                                            }
                                        } else {
                                            result = null;
                                        }
                                    } else {
                                        result = null;
                                    }
                                }
                            }
                        }
                        if (result != null) {
                            handleCropResult(result, result.getPath());
                            isError = false;
                        } else {
                            isError = true;
                        }
                    }
                    // A missing intent also counts as an error.
                    if (isError) {
                        Toast.makeText(this, R.string.error_screen_capture, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
            // The stored share image URI is cleared after every result for this request, including
            // a cancel.
            if (model != null) {
                model.setShareImageUri(null);
            }
        }
    }
}
