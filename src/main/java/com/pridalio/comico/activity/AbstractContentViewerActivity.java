package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.support.v7.media.MediaRouter;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.exoplayer.AspectRatioFrameLayout;
import com.google.android.exoplayer.audio.AudioCapabilities;
import com.google.android.exoplayer.audio.AudioCapabilitiesReceiver;
import com.google.android.exoplayer.text.Cue;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.images.WebImage;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.PageInformation;
import com.skytree.epub.ReflowableControl;
import com.skytree.epub.aa;
import com.skytree.epub.ab;
import com.skytree.epub.am;
import com.skytree.epub.ao;
import com.skytree.epub.ap;
import com.skytree.epub.x;
import org.json.JSONObject;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.ApiCallbacks.DataCallback;
import com.pridalio.comico.ApiCallbacks.DownloadListener;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.ContentItemVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.FixedChargePriceListVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.SalePackageListVO;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.database.ComicLocalStorage;
import com.pridalio.comico.dialog.TableOfContentsDialog;
import com.pridalio.comico.manager.ContentDownloader;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.manager.PreferenceManager;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;
import com.pridalio.comico.widget.AnimationImageView;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerImageView;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.ContentViewerTextView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.GestureDetectView;
import com.pridalio.comico.widget.LayoutListener;
import com.pridalio.comico.widget.MediaView;
import com.pridalio.comico.widget.MovieView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Abstract base for the content viewers; it listens to its own ViewPager, to global EventManager
 * events, to scroll callbacks, scale gestures and share actions, and leaves view creation and
 * purchase UI to subclasses. Many methods dereference views such as menu, viewPager,
 * contentContainer, progressBar, loadingSizeText, loadingPercentText, overlayView, rightArea,
 * headerView and articleListButton without a null check, so initViews is expected to assign them
 * before any content starts loading.
 */
@SuppressWarnings("deprecation")
public abstract class AbstractContentViewerActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener,
		VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener
{

	/**
	 * Intent extra key; loadIntentExtras reads the same literal key into blockAdultRecommend,
	 * defaulting to false when the extra is absent.
	 */
	public static final String EXTRA_NOT_USE_ADULT_RECOMMEND = "block_adult_recommend";

	/**
	 * Loader for content already held by DownloadManager; it is created only when commentEnabled
	 * is true (the article was found locally) and then replaces ImageManager for those images.
	 */
	protected ImageLoader imageLoader;
	/**
	 * Pager holding every page; in scroll modes it holds a single page that wraps a vertical
	 * scroller, and in EPUB mode page 0 is the book and page 1, when present, the trailing page.
	 */
	protected ContentViewPager viewPager;
	/**
	 * Menu overlay; most methods null-check it, but onPause, onBackPressed,
	 * onPageScrollStateChanged and the video button handlers call it directly, so it must be
	 * assigned before those can run.
	 */
	protected ContentViewerMenu menu;
	/**
	 * Adapter that builds every page; ContentPagerAdapter.getCount shows how contentType,
	 * pageDirection, bookmarkPaged and the loaded data decide the number of pages.
	 */
	protected ContentPagerAdapter pagerAdapter;
	/**
	 * Single trailing-page view shared by all modes; fitSpaceToGroup detaches it from its previous
	 * parent before each page re-adds it, and onDestroy removes it from whatever parent holds it.
	 */
	protected ContentViewerLastPage lastPage;
	/**
	 * Holder reused as the trailing page's container in paged, EPUB and video modes; the same
	 * instance is detached and re-added by fitSpaceToGroup each time the adapter rebuilds the last
	 * page.
	 */
	protected VerticalScrollView scrollView;
	protected View viewerLayout;
	/**
	 * EPUB renderer; createPageView creates a new one for every book page and releaseReflowView
	 * tears it down, so it is null whenever no EPUB page exists.
	 */
	protected ReflowableControl reflowableControl;
	/**
	 * Title details from the download cache or the title API; its isLive value replaces isAdult,
	 * its favorite flag drives the menu, and its fixed charge list feeds getUsableFixedCharges.
	 */
	protected TitleVO titleInfo;
	protected ContentListVO contentsListInfo;
	protected ContentVO additionalInfo2;
	protected ArrayList<SalePackageListVO.SalePackage> articleInfo;
	protected ArrayList<FixedChargePriceVO> fixedChargeItems;
	protected ContentListVO infoImage;
	protected Article articleItem;
	protected ArticleListVO articleList;
	/**
	 * Effect views of animated content in top-to-bottom order; triggerEffectAnimation starts and
	 * removes only the head entry, so effects fire one at a time as the reader scrolls past each
	 * of them.
	 */
	protected ArrayList<EffectItemView> effectItems;
	protected boolean isRental;
	protected boolean isFreeArticle;
	protected boolean isPurchased;
	protected boolean hasNextArticle;
	protected boolean hasPrevArticle;
	protected String bookTitle;
	protected int titleId;
	protected TextView titleText;
	protected TextView pageText;
	protected TextView subtitleText;
	protected View topBar;
	protected View bottomBar;
	protected TextView timeText;
	protected TextView infoText;
	protected GestureDetector gestureDetector;
	protected ImageView playButton;
	protected ImageView articleListButton;
	protected TextView textView;
	protected ViewGroup imageContainer;
	protected ImageView coverImage;
	protected ProgressBar progressBar;
	protected TextView progressBarImageSize;
	protected TextView progressBarImagePercent;
	protected ViewGroup controlContainer;
	protected View headerView;
	protected View footerView;
	protected View pauseView;
	protected View pauseViewBg;
	protected TextView titleTextView;
	protected TextView prevText;
	protected TextView totalTimeText;
	protected TextView chapterText;
	protected TextView captionView;
	protected int pageNo;
	private ContentObserver contentObserver;
	private float minZoom;
    /**
     * Shared cast context; it is only assigned when castAvailable is true, and onPause and
     * onResume touch it under the same check.
     */
    private CastContext castContext;
	/**
	 * Current cast session; while it is non-null, play, pause, seek and position queries go to its
	 * RemoteMediaClient instead of the local player.
	 */
	private CastSession castSession;
	/**
	 * Route selector for the cast receiver application named in onCreate; it stays null when cast
	 * is unavailable, which also skips route callbacks in onStart and onStop.
	 */
	private MediaRouteSelector routeSelector;
	private MediaRouteButton mediaRouteButton;
	/**
	 * Local video player; preparePlayer builds it lazily once bookPath holds a content URL, and
	 * releasePlayer stores its position, releases it and sets the field back to null.
	 */
	private com.google.android.exoplayer.b.a.a_2 player;
	/**
	 * Companion object whose session starts with each new player and ends in releasePlayer; it is
	 * also attached as the player's listener, info listener and internal error listener.
	 */
	private com.google.android.exoplayer.b.a_2 sampleSource;
    /**
     * Audio capabilities receiver registered once by prepareAudioPlayer and unregistered in
     * onDestroy; a capability change rebuilds the player.
     */
    private AudioCapabilitiesReceiver audioManager;
	/**
	 * When true, the next preparePlayer call runs player.prepare() before applying playWhenReady
	 * and then clears the flag; onPause, playback end and player creation set it so playback is
	 * prepared again.
	 */
	private boolean isRemotePaused;
	/**
	 * Path or URL of the current media: the EPUB file path in EPUB mode (possibly the decoded
	 * copy) or the streaming URL for video; clearEpubCache and stopVideo set it to null, and the
	 * adapter reports no EPUB pages until it is set.
	 */
	private String bookPath;
	/**
	 * Subtitle file URI from downloadSubtitleUrl; it is passed to both player builders, and a
	 * non-null value also switches on their caption flag.
	 */
	private Uri contentUri;
	/**
	 * Index into fontSizes, loaded from and saved to the viewer preferences.
	 */
	private int textSizeIndex;
	private int lineHeightIndex;
	private int bgColorIndex;
	private int pageHighLightIndex;
	/**
	 * Holds a character offset rather than a line count: refreshUserData stores the reader's
	 * position here before a relayout, -1 meaning the reader was past the text pages, and
	 * restoreReadingPosition and changeScrollMode map it back to a scroll line or a page.
	 */
	private int lineCount;
	/**
	 * Width of the left and right tap zones that turn pages, computed lazily as 20% of the pager
	 * width and then kept; a 1080 px wide pager gives 216.
	 */
	private int edgeWidth;
	private ArrayList<IntPair> pages;
	/**
	 * Main-thread handler created lazily in several places; the spinner frames and the loading
	 * overlay show and hide runnables are posted on it.
	 */
	private Handler handler;
	/**
	 * Holds the episode's comment count from loadComments (event 14 resets it to 0), which is
	 * pushed to the menu and the trailing page.
	 */
	protected int currentIndex;
	/**
	 * Vertical scroll offset in pixels for image scroll mode, rebuilt by onConfigurationChanged
	 * after rotation; instantiateItem resets it to 0, and it is also passed to
	 * scheduleHideControls and updateBookmarkState.
	 */
	protected int currentImageIndex;
	/**
	 * Content kind from the intent: 2 is text or EPUB, 3 and 4 are video, and any other value is
	 * image content handled by the default branches.
	 */
	protected int contentType;
	protected int imagePosition;
	protected int viewMode;
	protected int textPosition;
	protected int currentPage;
	protected int totalPage;
	protected boolean isAutoPlay;
	protected boolean autoRotate;
	protected boolean videoPreview;
	/**
	 * Set when a text content error arrives while the activity is paused; onResume then shows the
	 * network error popup and clears it.
	 */
	protected boolean isPageLoading;
	/**
	 * True while the article purchase selection UI is shown; toggleArticleSelect flips it and
	 * clearSelectMode always leaves it false.
	 */
	protected boolean isDataLoaded;
	/**
	 * When true, bookmarks are kept in ComicLocalStorage instead of on the server, comments are
	 * not loaded and the adapter drops the trailing page; event 14 switches it on.
	 */
	protected boolean bookmarkPaged;
	protected boolean isExiting;
	/**
	 * Holds the model's download-mode flag while an article loads, but createPageView and the EPUB
	 * paging listener reuse it to mean that chapter paging is still being computed.
	 */
	protected boolean isDownloading;
	/**
	 * Set when the EPUB renderer reports the BUSY state; onPagingStarted then shows the loading
	 * overlay and onPagingFinished clears the flag.
	 */
	protected boolean isBookmarkSet;
	/**
	 * Set on SETTLING and cleared on IDLE and DRAGGING; the first and last page toasts only appear
	 * when a drag ended without any settling in between.
	 */
	protected boolean isDragging;
	/**
	 * Set when initViewer had to be postponed because the activity was paused; onCreate and
	 * onResume consume it and call initViewer.
	 */
	protected boolean deferredLoad;
	protected boolean isSeeking;
	/**
	 * Last state reported by the EPUB state listener, or null before the first report and after
	 * moveToArticle; font size and spacing changes apply only while it equals ao.NORMAL, and
	 * updateBookmark refuses to save while it is null.
	 */
	protected ao epubReader;

	/**
	 * Tag used for the player state log lines.
	 */
	private final String logTag = ContentViewerActivity.class.getSimpleName();

	private final int MAX_BITMAP_SIZE = 10000;
	private final int MIN_SWIPE_DISTANCE = 50;
	private final long SIZE_LIMIT = 100000000L;
	private final long FF_MOVED = 10000L;
	private final int MAX_STACK_COUNT = 20;
	/**
	 * Delay in milliseconds between loading spinner frames.
	 */
	private final int MOVE_DIV = 200;

	/**
	 * Font sizes indexed by textSizeIndex; loadViewerSettings defaults to index 4 (18) for plain
	 * text and index 5 (20) for reflowable EPUB.
	 */
	private int[] textSizes = { 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30 };
	/**
	 * Line spacing multipliers indexed by lineSpacingIndex; the EPUB renderer receives them as
	 * percentages, so index 2 (1.4) becomes 140.
	 */
	private float[] lineHeifghts = { 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f, 2.2f };
	/**
	 * Text color palette, used through the textColors alias; changeTheme searches it for a theme's
	 * foreground color, and loadViewerSettings defaults to its last entry.
	 */
	private int[] textAligns = { -1, -4276546, -6645095, -13358559, -13487825, -12369085, -15462637, -16777216 };
	/**
	 * Background color palette, used through the backgroundColors alias; the default bgColorIndex
	 * is 0.
	 */
	private int[] bgColors = { -1, -1839121, -2299443, -988975, -3224896, -6710887, -13948118, -16777216 };
	/**
	 * Themes as {background, foreground} pairs; every background here appears in bgColors and
	 * every foreground in textAligns, so changeTheme can always map a theme to a pair of palette
	 * indices.
	 */
	private int[][] paints = { { -1, -16777216 }, { -1839121, -15462637 }, { -2299443, -12369085 },
			{ -988975, -13487825 }, { -3224896, -13358559 }, { -6710887, -15462637 }, { -13948118, -6645095 },
			{ -16777216, -4276546 } };

	/**
	 * From the "extra_adult" extra; when set, onShareClick shows a blocking popup instead of
	 * sharing.
	 */
	protected boolean adultContent = false;
	protected boolean isAnimating = false;

	/**
	 * Chapter titles collected from the EPUB on its first NORMAL state, skipping empty titles and
	 * the literal text "null"; showTableOfContentDialog needs at least one entry.
	 */
	protected ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();

	private long mFF_Position = 0;
	private boolean lastThumnailLoaded = false;
	private int[] downloadTextFormat = { -1, -1 };
	/**
	 * Current bookmark, or -1 for none; its unit depends on the mode: image page index, text
	 * character offset, video milliseconds, or EPUB book fraction multiplied by 100000000.
	 */
	private long bookmark = -1;
	private int textAlignIndex = textAligns.length - 1;
	protected int savedScrollY = 0;
	protected int savedScrollX = 0;
	private int offset = 0;
	/**
	 * Loading spinner frame, cycled from 0 to 19 by spinnerTask.
	 */
	private int spinnerLevel = 0;
	private Rect rect = new Rect();
	private Rect visibleRect = new Rect();
	protected int addSelectCount = 0;
	protected boolean autoScroll = false;
	protected boolean blockAdultRecommend = false;
	protected boolean remainUnderTitle = true;
	protected boolean commentEnabled = false;
	/**
	 * Load state of lazily loaded views, keyed by the ImageView or effect view;
	 * updateVisibleImages and ImageLoadListener consult it, and article changes clear it so stale
	 * requests cannot fill reused views.
	 */
	protected HashMap<View, ViewState> viewStates = new HashMap<View, ViewState>();
	/**
	 * Downloads still pending for the loading overlay; queueImageLoad and queueUrlTypeSelection
	 * add each URL once and markLoadComplete removes it again.
	 */
	protected ArrayList<PageSizeInfo> pageSizes = new ArrayList<PageSizeInfo>();
	protected ArrayList<ContentItemVO> selectComicItems = new ArrayList<ContentItemVO>();
	/**
	 * Guards requestContent against overlapping refreshes; while set, updateVisibleImages does
	 * nothing and the first-page toast is suppressed.
	 */
	protected boolean isLoading = false;

	// Text that receives the extra line height, and the share of a line that is added
	private String highlightToken = "\n";
	/**
	 * Share of a line's height added below every line that contains highlightToken; a line whose
	 * descent minus ascent is 40 px gets 24 px extra.
	 */
	private float highlightScale = 0.6f;
	/**
	 * Zoom last applied to image pages; newly created image pages start at it and double taps
	 * compare against it.
	 */
	private float currentZoom = 1.0f;
	/**
	 * Total final size of downloads that completed, reset whenever the loading overlay closes.
	 */
	int loadedOffset = 0;
	/**
	 * Number of downloads that ended without a size (failed or cancelled), used in the progress
	 * denominator.
	 */
	private int completedCount = 0;
	private boolean isScaling = false;
	/**
	 * Reset to -1 on every article change.
	 */
	protected int lastPosition = -1;

	/**
	 * Line height span placed on every highlightToken occurrence in text; it enlarges the descent
	 * of lines containing the token so those lines get extra space below them.
	 */
	private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity
	{
		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm)
		{
			// The density-aware variant does not use the paint, so the plain call passes null.
			chooseHeight(text, start, end, spanstartv, v, fm, null);
		}

		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm, TextPaint paint)
		{
			int currentHeight = 0;
			int extraHeight = 0;
			// Text of the line being measured, from its start to its end offset.
			String line = text.subSequence(start, end).toString();

			// Lines holding the highlight token get extra height below them
			if (line.contains(highlightToken))
			{
				currentHeight = fm.descent - fm.ascent;
				extraHeight = (int)(currentHeight * highlightScale);
			}

			// Applied on every call; lines without the token add 0 and keep their metrics.
			fm.bottom += extraHeight;
			fm.descent += extraHeight;
		}
	}

	/**
	 * Tracks one pending download by its URL; entries are created with a final size of 0 and
	 * matched by name in markLoadComplete.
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
	 * Progress listener that ignores every update.
	 */
	private class EmptyProgressListener implements ImageLoadingProgressListener {
		EmptyProgressListener() {
		}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {
		}
	}

	/**
	 * One entry of the EPUB table of contents: the chapter index within the book and its title.
	 */
	public class ChapterInfo {
		public int chapterIndex;
		public String chapterName;
	}

	/**
	 * Load state of one lazily loaded image or effect view.
	 */
	private class ViewState
	{
		/**
		 * True while the image should be loaded and kept; ImageLoadListener only shows a bitmap
		 * while it is still set, and updateVisibleImages clears it when the view leaves the load
		 * window.
		 */
		boolean		selected;
		String		imageUrl;
		/**
		 * ImageManager cache key from buildImageKey, or null for animation items, which load
		 * without a key.
		 */
		String		value;

		public ViewState(String imageUrl, String value)
		{
			this.imageUrl = imageUrl;
			this.value = value;
		}
	}

	/**
	 * A half-open range [start, end) of character offsets forming one text page.
	 */
	private class IntPair {
		int start;
		int end;
		public IntPair(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	/**
	 * Closes the menu when it is open, hopping to the UI thread so the task can run from any
	 * thread.
	 */
	private Runnable runHideControls = new Runnable() {
		@Override
		public void run() {
			if (menu != null && menu.isMenuOpen()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						toggleMenu();
					}
				});
			}
		}
	};

	/**
	 * Hides the loading cover and overlay and resets the progress counters; registerGuest and
	 * updateLoadingProgressWithDelay post it through the hideLoadingRunnable alias.
	 */
	private Runnable releaseImages = new Runnable() {
		@Override
		public void run() {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(coverImage != null) {
						coverImage.setVisibility(View.GONE);
					}
					contentContainer.setVisibility(View.GONE);
					pageSizes.clear();
					loadedOffset = 0;
					completedCount = 0;
				}
			});
		}
	};

	// Advances the loading spinner frame while it is visible
	private Runnable spinnerTask = new Runnable() {
		@Override
		public void run() {
			if (coverImage != null && coverImage.getVisibility() == View.VISIBLE) {
				// After frame 19 the level wraps to 0, giving a 20-frame loop; the task reposts
				// itself every MOVE_DIV ms and stops on its own once the cover is no longer
				// visible.
				if (spinnerLevel >= 19) {
					spinnerLevel = 0;
				} else {
					spinnerLevel++;
				}

				coverImage.setImageLevel(spinnerLevel);
				if(handler == null) {
					handler = new Handler();
				}
				handler.postDelayed(spinnerTask, MOVE_DIV);
			}
		}
	};

	/**
	 * Finishes the activity; it is the default popupClickListener, so confirming an error popup
	 * closes the viewer.
	 */
	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	/**
	 * Click listener of the scrolling text view, so taps on the text toggle the menu.
	 */
	protected View.OnClickListener toggleMenuListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			toggleMenu();
		}
	};

	/**
	 * Reacts only to views tagged with a FixedChargePriceListVO; guests get the login popup, while
	 * logged-in users leave selection mode, close every menu and start the fixed charge flow for
	 * this title.
	 */
	protected View.OnClickListener fixedChargeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();

			if (tag != null && tag instanceof FixedChargePriceListVO)
			{
				if(!AppConstants.IS_LOGGED_IN) {
					showLoginPopup();
				}
				else {
					clearSelectMode();

					if(menu != null) {
						menu.closeAllAdditionalMenu();
						menu.close();
					}

					UserSession.runFixedCharge(AbstractContentViewerActivity.this, titleId);
				}
			}
		}
	};

	// Restores the saved reading position once the scroll container has been laid out
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			ViewGroup container = (ViewGroup) findViewById(R.id.viewer_scroll_container);
			if(container == null) {
				return;
			}
			// Removes itself before restoring, so each registration restores the position on the
			// first layout that finds the container.
			container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			// Only the scroll view (pageDirection 0) restores a position here.
			if(pageDirection != 0) return;
			else if (contentType == 2) {
				ContentViewerTextView cvtv = (ContentViewerTextView) findViewById(R.id.text_container);
				VerticalScrollView svs = (VerticalScrollView)findViewById(R.id.viewer_scroller);
				if((cvtv == null) || (svs == null)) {
					return;
				}
				Layout layout = cvtv.getLayout();
				if (layout != null) {
					// For text the bookmark is a character offset; the top of its line, minus the
					// scroller's top padding, becomes the scroll position so the bookmarked line
					// sits at the top of the screen.
					int line = layout.getLineForOffset((int) bookmark);
					int y = layout.getLineTop(line);
					svs.forceSetScrollY(y - svs.getPaddingTop());
				}
			} else {
				LinearLayout layout = (LinearLayout) findViewById(R.id.viewer_image_container);
				ContentViewerScrollView svs = (ContentViewerScrollView) findViewById(R.id.viewer_scroller);
				if(svs == null) {
					return;
				}
				// For images the bookmark is a child index, so the scroll jumps to that image's
				// top and the images around it start loading.
				View item = layout.getChildAt((int) bookmark);
				if (item != null) {
					int y = item.getTop();
					svs.forceSetScrollY(y);
					updateVisibleImages(y);
				}
				// Attached only after the forced scroll; createImagePage skips attaching it when
				// firstLoad routes the restore through this listener.
				svs.setOnScrollListener(AbstractContentViewerActivity.this);
			}
		}
	};

	protected GestureDetector.SimpleOnGestureListener onTap = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// Taps arriving while the activity is being torn down are consumed without any action.
			if (isDestroyed() || isFinishing())
				return true;

			// In the scroll view (pageDirection 0) taps are not consumed, so they fall through to
			// other handlers; the EPUB view (3) handles its own clicks.
			if(pageDirection == 0 || pageDirection == 3) {
				return false;
			}

			// Image and text pages split the width into edge zones: with a 1000 px pager edgeWidth
			// is 200, so x below 200 goes back, x above 800 goes forward and anything between
			// toggles the menu.
			if(contentType != 3 && contentType != 4) {
				int width = viewPager.getMeasuredWidth();
				if (edgeWidth == 0)
					edgeWidth = (int) (width * 0.2f);

				int ox = (int) e.getX();
				if (ox < edgeWidth)
				{
					moveToPreviousPage();
				}
				else if (width - edgeWidth < ox)
				{
					moveToNextPage();
				}
				else
				{
					toggleMenu();
				}
				return true;
			}
			// Video pages toggle the menu wherever they are tapped.
			toggleMenu();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (isDestroyed() || isFinishing())
				return true;
			// Scroll mode handles zoom in its own scroller, so the double tap is not consumed.
			if(pageDirection == 0) {
				return false;
			}
			int width = viewPager.getMeasuredWidth();
			if (edgeWidth == 0) edgeWidth = (int) (width * 0.2f);
			int ox = (int) e.getX();
			int oy = (int) e.getY();
			// Double taps on the page-turning edges are ignored
			if ((ox < edgeWidth) || (width - edgeWidth < ox)) return false;

			// Toggle every image page between its maximum and minimum scale
			int childCount = viewPager.getChildCount();
			// Read once before the loop so every loaded page makes the same choice: at zoom 1.0
			// with a maximum of 3.0 all pages jump to 3.0, and the next double tap sends them back
			// to their minimum.
			float zoom = currentZoom;
			for (int index = 0; index < childCount; index++) {
				View child = viewPager.getChildAt(index);
				if (child instanceof ContentViewerImageContainer) {
					ImageView imageView = ((ContentViewerImageContainer) child).getImageView();
					if (imageView != null && imageView instanceof ContentViewerImageView) {
						ContentViewerImageView scaleView = (ContentViewerImageView) imageView;
						float scale;
						if (zoom < scaleView.getMaxScaleValue()) {
							scale = scaleView.getMaxScaleValue();
						} else {
							scale = scaleView.getMinScaleValue();
						}
						scaleView.scaleByFactorPosition(scale, ox, oy);
						currentZoom = scale;
					}
				}
			}
			return true;
		}
	};

	protected View.OnClickListener articleListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Object tag = v.getTag();

			if (tag != null && titleInfo != null && tag instanceof SalePackageListVO.SalePackage) {
				// Ignored while the activity is paused.
				if(isPaused()) {
					return;
				}

				// Dispatches event 54, opens the article list on the clicked sale package with the
				// title's ID, content type and adult flag, and finishes this viewer.
				EventManager.getInstance().dispatcher(54);

				Intent intent = new Intent(AbstractContentViewerActivity.this, ArticleListActivity.class);
				Bundle bundle = new Bundle();

				bundle.putInt("title_id", titleId);
				bundle.putInt("title_content_type", titleInfo.contentType);
				bundle.putInt("extra_open_sale_event_id", ((SalePackageListVO.SalePackage) tag).packageId);
				bundle.putBoolean("extra_adult", titleInfo.isAdult);
				intent.putExtras(bundle);

				AbstractContentViewerActivity.this.startActivity(intent);
				AbstractContentViewerActivity.this.finish();
			}
		}
	};

	/**
	 * Last position and duration in milliseconds reported by castProgressListener, or -1 when
	 * unknown; the forward and rewind buttons and detachCastSession read them.
	 */
	private long castPosition = -1;
	private long castDuration = -1;

	private boolean castAvailable = false;
	/**
	 * True from onSessionResuming until the resume succeeds or fails; during that time startVideo
	 * only records the request in isCastStarted.
	 */
	private boolean isCastSeeking = false;
	/**
	 * A play request that arrived while the session was resuming; onSessionResumed replays it
	 * through startCastPlayback.
	 */
	private boolean isCastStarted = false;
	/**
	 * Set when startCastPlayback had to stop a busy remote player; the next idle status with
	 * reason CANCELED clears it and starts playback again.
	 */
	private boolean isResumeNeeded = false;

	private final SessionManagerListener sessionListener = new CastSessionListener();

	private RemoteMediaClient.Listener castMediaListener = new RemoteMediaClient.Listener() {

		@Override
		public void onStatusUpdated() {
			if(castSession == null) {
				return;
			}
			RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
			if(remoteMediaClient == null) {
				return;
			}

			// Reacts to the remote player becoming idle (finished or cancelled) and to playing or
			// buffering; all other states are ignored.
			switch(remoteMediaClient.getPlayerState()) {
			case MediaStatus.PLAYER_STATE_IDLE:
				switch(remoteMediaClient.getIdleReason()) {
				// Remote playback reached its end: the menu opens, the controls return to the
				// paused state at the start, and the viewer either offers the preview purchase
				// popup or moves to the trailing page at index 1.
				case MediaStatus.IDLE_REASON_FINISHED: {
						if(!menu.isMenuOpen()) {
							menu.open();
						}
						menu.changeVideoButtonPlayState(false);
						playButton.setImageResource(R.drawable.icon_play);
						isRemotePaused = true;

						castPosition = -1;
						castDuration = -1;

						mFF_Position = 0;

						lastThumnailLoaded = true;

						if(videoPreview) {
							showVideoPreviewPopup();
						} else {
							viewPager.setCurrentItem(1, true);
						}
					}
					break;
				// Completes the stop that startCastPlayback issued for a busy player.
				case MediaStatus.IDLE_REASON_CANCELED:
					if(isResumeNeeded) {
						isResumeNeeded = false;
						startCastPlayback();
					}
					break;
				default:
					break;
				}
				break;
			case MediaStatus.PLAYER_STATE_PLAYING:
			case MediaStatus.PLAYER_STATE_BUFFERING:
				// Removing before adding keeps a single progress listener, polled every 1000 ms,
				// however many status updates arrive.
				remoteMediaClient.removeProgressListener(castProgressListener);
				remoteMediaClient.addProgressListener(castProgressListener, 1000L);
				break;
			default:
				break;
			}
		}

		@Override
		public void onMetadataUpdated() { }
		@Override
		public void onQueueStatusUpdated() { }
		@Override
		public void onPreloadStatusUpdated() { }
		@Override
		public void onSendingRemoteMediaRequest() { }
		@Override
		public void onAdBreakStatusUpdated() { }
	};

	private MediaRouteCallback routerCallback = new MediaRouteCallback();

	private RemoteMediaClient.ProgressListener castProgressListener = new RemoteMediaClient.ProgressListener() {

		@Override
		public void onProgressUpdated(long position, long duration)
		{
			// Stored even when the session or menu is gone, so the seek buttons always see the
			// latest reported position.
			castPosition = position;
			castDuration = duration;
			if(castSession == null || menu == null) {
				return;
			}

			menu.setMenuPageSliderTotalTime(duration);
			menu.setMenuPageSliderCurrentTime(position);
		}

	};

	/**
	 * Hook called by onArticleClick before it acts on a different article; empty here.
	 */
	protected void onBindViews()
	{
	}
    /**
     * Content list for the current article: image entries, one text entry, one EPUB entry or one
     * video entry, depending on contentType.
     */
    protected ContentListVO contentInfo;
    /**
     * Rental ticket details, refreshed by the start-up requests and by rental events.
     */
    protected RentalVO rentalTicket;
    /**
     * Article being shown; filled from articleList when the list arrives or the article changes.
     */
    protected Article currentArticle;
    protected ArrayList<EffectItemView> effectItemViews;
    /**
     * Set by handleNetworkError while paused; onResume then shows a popup and clears it.
     */
    protected boolean castSupported;
    protected int articleId;
    /**
     * Watches the system auto-rotate setting between onResume and onPause.
     */
    private ContentObserver rotationObserver;
    /**
     * Text viewer "mode" preference, loaded and saved only for text content.
     */
    private int downloadStatus;
    /**
     * Index of articleId within articleList, or a negative value when the article is not found.
     */
    protected int articleIndex;
    /**
     * Reading layout: 0 vertical scroll, 1 left-to-right pages, 2 right-to-left pages, 3
     * reflowable EPUB; text that is not EPUB and all video start at 1.
     */
    protected int pageDirection;
    /**
     * True while an EPUB page turn is in flight; moveToPreviousPage and moveToNextPage ignore taps
     * until onPageMoved clears it, and event 14 is only handled while it is set.
     */
    protected boolean isActive;
    protected boolean isInitialized;
    /**
     * Pixels scrolled during the current drag, summed in onPageScrolled and reset on DRAGGING and
     * IDLE; a value of 0 at IDLE means the drag never moved the pager.
     */
    protected int pageCount;
    /**
     * Follows isDragging, except that DRAGGING sets it to true.
     */
    protected boolean isDragging2;
    /**
     * Articles picked in selection mode; only the first entry is used when switching after a
     * purchase or rental.
     */
    protected ArrayList<JsonModel> selectedArticles = new ArrayList<JsonModel>();
    /**
     * Listener for error popups; it finishes the activity when a popup is confirmed.
     */
    private DialogInterface.OnClickListener popupClickListener = confirmListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // FLAG_SECURE keeps the pages out of screenshots and non-secure displays, and the screen
        // stays on while reading; the flags are added before super.onCreate so the window has them
        // from the start.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        System.gc();
        // Must run before loadViewerSettings because it sets contentType and pageDirection, which
        // choose the setting defaults; it also starts the title, rental and sale-package requests.
        loadIntentExtras(getIntent());
        if (handler == null) {
            handler = new Handler();
        }
        // Runs updateAutoRotate on the UI thread whenever the system auto-rotate setting changes;
        // onResume registers it and onPause removes it.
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
        // Cast is only considered for video content, and only when both the Play services client
        // check and the device availability check pass.
        if (contentType == 3 || contentType == 4) {
            // Compares the linked client library's version constant with a minimum value; the
            // device must also report SUCCESS below.
            if (GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE >= 9256000) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(AbstractContentViewerActivity.this) == ConnectionResult.SUCCESS) {
                    castAvailable = true;
                }
            }
        }
        if (castAvailable) {
            castContext = CastContext.getSharedInstance(AbstractContentViewerActivity.this);
            castSession = castContext.getSessionManager().getCurrentCastSession();
            // The selector matches routes for the cast receiver application identified by the
            // given ID.
            routeSelector = new MediaRouteSelector.Builder()
                    .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845")).build();
        }
        // Setting indices must be loaded before initViews creates any text or EPUB page, because
        // page creation reads them.
        loadViewerSettings();
        ActionLogger.setIgnoreClick(true);
        // Applies the system rotation setting before the layout is inflated.
        updateAutoRotate();
        setContentView(R.layout.content_viewer_activity);
        initViews();
        registerEventListeners();
        // Picks up an initViewer call that loadIntentExtras or an event postponed.
        if (deferredLoad) {
            deferredLoad = false;
            initViewer();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no event handler runs against views that are being torn down.
        unregisterEventListeners();
        // Saves the position of any non-zero content type as an automatic bookmark (local argument
        // true), which neither updates the menu nor asks guests to log in.
        if (contentType != 0) {
            if (bookmarkPaged) {
                saveLocalBookmark(true, true);
            } else {
                updateBookmark(true, true);
            }
        }
        // Event 1018 is broadcast as the viewer closes.
        EventManager.getInstance().dispatcher(1018);
        super.onDestroy();
        if (audioManager != null) {
            audioManager.unregister();
        }
        if (contentType == 3 || contentType == 4) {
            // The cast media listener is detached so the remote client no longer holds this activity.
            if (castSession != null) {
                RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
                if (remoteMediaClient != null) {
                    remoteMediaClient.removeListener(castMediaListener);
                }
            }
            // Stores the playback position in bookmarkPosition and frees the player.
            releasePlayer();
        }
        // In EPUB mode this stops the renderer and deletes the book files.
        clearEpubCache();
        // Detaches the pager's adapter and listeners so no page callback reaches this activity
        // after destruction.
        if (viewPager != null) {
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
        // lastPage is shared across pages, so it is taken out of whichever page currently holds
        // it.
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
        // Route discovery runs only between onStart and onStop and only when cast is available.
        if (castAvailable) {
            if (this.routeSelector != null) {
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
        // Frees decoded images held in ImageManager's memory cache while the viewer is in the
        // background.
        ImageManager.getInstance().clearMemoryCache();
        // Settings are saved on every pause, so text and color choices survive even if the process
        // is later killed.
        saveViewerSettings();
        // A playing local video is paused, and isRemotePaused makes the next preparePlayer call
        // prepare the player again.
        if (contentType == 3 || contentType == 4) {
            if (player != null && player.getPlayWhenReady()) {
                preparePlayer(false);
                menu.changeVideoButtonPlayState(false);
                playButton.setImageResource(R.drawable.icon_play);
                isRemotePaused = true;
            }
        }
        if (castAvailable) {
            castContext.getSessionManager().removeSessionManagerListener(sessionListener);
        }
        // Paired with the registration in onResume.
        getContentResolver().unregisterContentObserver(rotationObserver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Paired with onPause; session events drive attachCastSession and detachCastSession in
        // CastSessionListener.
        if (castAvailable) {
            castContext.getSessionManager().addSessionManagerListener(sessionListener);
        }
        super.onResume();
        getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, rotationObserver);
        if (deferredLoad) {
            deferredLoad = false;
            initViewer();
        }
        // Shows an error deferred while paused: a text content error shows the network popup,
        // otherwise an error flagged by handleNetworkError shows an OK popup with bookTitle as its
        // message.
        if (isPageLoading) {
            showNetworkErrorPopup();
        } else if (castSupported) {
            PopupHelper.showPopupOk(AbstractContentViewerActivity.this, bookTitle, popupClickListener);
        }
        // All deferred error state is cleared whether or not a popup appeared.
        isPageLoading = false;
        castSupported = false;
        bookTitle = null;
        // Asks the model to refresh partnership info on every resume.
        ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
        if (model != null) {
            model.requestPartnershipInfo();
        }
    }

    @Override
    public void onBackPressed() {
        if (isDestroyed()) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        // A true result from closeAdditionalMenu consumes the back press; otherwise the default
        // back handling runs.
        if (!menu.closeAdditionalMenu()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onEvent(int type, EventManager.EventData data) {
        super.onEvent(type, data);
        switch (type) {
            // Events 10, 11 and 1023 refresh the rental ticket asynchronously and then fall
            // through to reopen the first selected article without waiting for the ticket.
            case 10:
            case 11:
            case 1023:
                ApiRequests.getRentalTicketInfo(this, UserSession.getToken(), UserSession.getId(), titleId, new PagedObjectCallback() {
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

            // Handled once: it switches on bookmarkPaged, shows a comment count of 0 and reloads
            // the bookmark, but only while isActive is set.
            case 14:
                if (isActive && !bookmarkPaged) {
                    bookmarkPaged = true;
                    if (menu != null) {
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

            // Event 57 closes the viewer; listeners are removed first so no later event reaches it
            // while it finishes.
            case 57:
                unregisterEventListeners();
                finish();
                break;

            // Sent by requestContent after it refreshed the content list; every loaded image
            // container is told to prepare a reload with the new data.
            case 200:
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

            // Reloads the title and article list; their callbacks lead to event 2114.
            case 2102:
                loadTitleAndArticles();
                break;

            // Refreshes the purchase UI for the current selection on the UI thread.
            case 2109:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePurchaseUi(selectedArticles);
                    }
                });
                break;

            // Refreshes, after loadTitleAndArticles, whether a usable fixed charge covers this
            // title and the menu's article list.
            case 2114:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-null result from canUseByFixedCharge means one of the usable fixed
                        // charges applies to this title.
                        boolean remaining = titleInfo != null && titleInfo.canUseByFixedCharge(getUsableFixedCharges()) != null;
                        menu.setFixedChargeUse(remaining);
                        if (articleList != null) {
                            menu.setArticleData(articleIndex, new ArrayList<>(articleList.getArticleListAll()));
                        }
                    }
                });
                break;

            // Event 2128 follows the start-up title, rental and sale-package requests and starts
            // the viewer.
            case 2128:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // While paused, init is postponed and picked up by onCreate or onResume
                        // through deferredLoad.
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

    /**
     * Called for events 10, 11, 1011 and 1023: reopens the viewer on the first selected article by
     * clearing image states and the player, taking that article's ID, emptying the selection,
     * reloading the article list through the bookmark-first path and dispatching event 1006.
     * Nothing happens when nothing is selected.
     */
    protected void switchToFirstArticle() {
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
            // The rent and purchase buttons both pass the current selection; the boolean tells
            // startSelectedArticles which of the two buttons was used.
            case R.id.content_viewer_button_rent_container:
                menu.closeAllAdditionalMenu();
                startSelectedArticles(selectedArticles, true);
                return;

            case R.id.content_viewer_button_purchase_container:
                menu.closeAllAdditionalMenu();
                startSelectedArticles(selectedArticles, false);
                return;

            case R.id.content_viewer_button_cancel_container:
                clearSelectMode();
                return;

            // Scrolls the image scroller smoothly back to the top.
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
        // Share actions from child views are forwarded to dispatchAction.
        dispatchAction(action, value);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Runs only on the first callback of a drag (pageCount is reset at DRAGGING and IDLE) and
        // only when zoomed in, so neighbouring pages are repositioned once before they slide into
        // view.
        if (pageCount == 0) {
            if (currentZoom > 1.0f) {
                int childrenCount = viewPager.getChildCount();
                int currentPage;
                // Pager positions are reversed in right-to-left mode: with 10 pages, item 7 is
                // logical page 2.
                if (pageDirection == 2) {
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
                            int index = (Integer) zoomView.getTag();
                            // Image tags hold logical page indices; pages before the current one
                            // get moveToRightTop and later ones moveToLeftTop, and right-to-left
                            // mode swaps the two.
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
        // Accumulates pixel offsets for the current gesture so later callbacks skip the
        // repositioning.
        pageCount += positionOffsetPixels;
    }

    @Override
    public void onPageSelected(int position) {
        // Video only updates the bookmark indicator from the current playback time.
        if (contentType == 3 || contentType == 4) {
            if (player != null) {
                updateBookmarkByTime(player.getCurrentPosition());
            }
        } else {
            int currentPosition;
            if (pageDirection == 3) {
                if (reflowableControl != null) {
                    // EPUB relayouts the book page and, when a trailing page exists, refreshes the
                    // chapter-aware slider.
                    refreshReflowableLayout();
                    // bookmarkPaged is false inside this branch, so the chapter count passed is
                    // the book's chapters plus one for the trailing page.
                    if (!bookmarkPaged) {
                        menu.setMenuPageSliderTotalPageCount(reflowableControl.getNumberOfPagesInChapter(),
                                reflowableControl.getChapterIndex(), (bookmarkPaged ? 0 : 1) + reflowableControl.getNumberOfChaptersInBook());
                        menu.setMenuPageSliderCurrentPage(reflowableControl.getPageIndexInChapter());
                    }
                }
            } else {
                if (pagerAdapter != null && currentArticle != null) {
                    currentPosition = position;
                    // Right-to-left pager positions are mirrored before reaching the slider: item
                    // 7 of 10 shows as page 2.
                    if (pageDirection == 2) {
                        currentPosition = pagerAdapter.getCount() - position - 1;
                    }
                    menu.setMenuPageSliderCurrentPage(currentPosition);
                }
                // updateBookmarkState receives the raw pager position.
                updateBookmarkState(position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        int currentPage;
        switch (state) {
            // Reached when a drag or settle ends; the logical page is derived from the pager item
            // the same way as elsewhere.
            case ViewPager.SCROLL_STATE_IDLE:
                if (pageDirection == 2) {
                    currentPage = pagerAdapter.getCount() - viewPager.getCurrentItem() - 1;
                } else {
                    currentPage = viewPager.getCurrentItem();
                }
                // A drag that ended without SETTLING and without moving a pixel means the reader
                // pushed against an end, so the first or last page toast appears; the first-page
                // toast is skipped while content reloads.
                if (!isDragging) {
                    if (pageCount == 0) {
                        if ((pageDirection != 0)
                                && (pageDirection != 3)) {
                            if (currentPage == 0) {
                                if (!isLoading) {
                                    Toast.makeText(this, R.string.toast_first_page, Toast.LENGTH_SHORT).show();
                                }
                            } else if (currentPage == pagerAdapter.getCount() - 1) {
                                Toast.makeText(this, R.string.toast_last_page, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                // Logs a banner impression when the reader lands on the trailing page while its
                // banner is visible.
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
                // Resets gesture tracking for the next drag.
                isDragging = false;
                isDragging2 = false;
                pageCount = 0;
                break;

            case ViewPager.SCROLL_STATE_DRAGGING:
                // Every drag hides the article list button and cancels panning inside zoomed image
                // pages.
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

            // Settling toward the last page opens the menu and calls checkLikeOnScroll(1);
            // settling anywhere else closes the menu.
            case ViewPager.SCROLL_STATE_SETTLING:
                int currentItem = viewPager.getCurrentItem();
                int totalCount = pagerAdapter.getCount();
                if (pageDirection == 2) {
                    currentPage = totalCount - currentItem - 1;
                } else {
                    currentPage = currentItem;
                }
                if (currentPage == totalCount - 1) {
                    menu.open();
                    checkLikeOnScroll(1);
                } else {
                    menu.close();
                }
                isDragging = true;
                isDragging2 = true;
                break;

            default:
                break;
        }
        // The custom pager keeps its own copy of the scroll state.
        viewPager.setLocalScrollState(state);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles request code 20000, the capture flow whose cancel and error toasts appear below.
        if (requestCode == 20000) {
            ComicoModel model = ((ComicoApplication) getApplicationContext()).getModel();
            boolean isError = true;
            switch (resultCode) {
                case Activity.RESULT_CANCELED:
                    Toast.makeText(this, R.string.cancel_screen_capture, Toast.LENGTH_LONG).show();
                    break;
                case Activity.RESULT_OK:
                    if (data != null) {
                        // The image URI comes from the result data first, then from EXTRA_OUTPUT
                        // as a Uri or non-empty string, and finally, when only a non-empty
                        // "cropped-rect" is returned, from the share URI kept by the model if that
                        // file exists.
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
                            shareImage(result, result.getPath());
                            isError = false;
                        } else {
                            isError = true;
                        }
                    }
                    // A cancelled capture shows its own toast; an OK result without data or
                    // without a usable URI shows the error toast.
                    if (isError) {
                        Toast.makeText(this, R.string.error_screen_capture, Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
            // The stored share URI is cleared after every result for this request.
            if (model != null) {
                model.setShareImageUri(null);
            }
        }
    }
	/**
	 * When set, updateVisibleImages loads through imageLoader instead of ImageManager.
	 */
	protected boolean		isLoading2;
	protected boolean		isReady;
	/**
	 * Sale packages for this title from getArticleSaleEventList, replaced on each response.
	 */
	protected ArrayList<SalePackageListVO.SalePackage>	pageItems;
	/**
	 * Character ranges of the text pages in logical order, computed by splitTextIntoPages; null
	 * until text has been split.
	 */
	private ArrayList<IntPair>	pageRanges;

	/**
	 * The palette fields below are aliases of the arrays above and share them.
	 */
	private int[] 		fontSizes = textSizes;

	private float[] 	lineSpacings = lineHeifghts;
	/**
	 * Index into lineSpacings.
	 */
	private int			lineSpacingIndex;

	/**
	 * Index into themeColors, or -1 once the text or background color has been changed on its own.
	 */
	private int			themeIndex;
	private int[][] 	themeColors = paints;

	private int[] 		textColors = textAligns;
	/**
	 * Index into textColors.
	 */
	private int			textColorIndex;

	private int[] 		backgroundColors = bgColors;

	/**
	 * Captures the reading position before the configuration is applied and restores it
	 * afterwards, because rotation changes the width and therefore every image height and every
	 * text page break.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		int lastVisibleImageIndex = -1;
		float imageOffsetRatio = 0.0f;

		float scaleFactor = 1.0f;
		int scrollX = 0;

		// Before super: text records a character offset through refreshUserData, and image scroll
		// mode finds which image holds the scroll offset and how far into it.
		switch(contentType) {
		case 2:
			refreshUserData();
			break;
		default:
			if(pageDirection == 0) {

				ContentViewerScrollView scrollView = (ContentViewerScrollView)findViewById(R.id.viewer_scroller);

				if(scrollView != null) {
					scaleFactor = scrollView.getScaleFactor();
					scrollX = scrollView.getScrollX();
				}

				LinearLayout viewerScrollContainer = (LinearLayout)findViewById(R.id.viewer_scroll_container);
				LinearLayout viewerImageContainers = (LinearLayout)findViewById(R.id.viewer_image_container);
				if(viewerScrollContainer != null && viewerImageContainers != null) {
					// currentImageIndex is the scroll offset; the loop subtracts image heights
					// until it falls inside one, so three 1000 px images at offset 2500 give image
					// 2 at ratio 0.5.
					int offsetY = currentImageIndex;
					for(int i = 0; i < viewerImageContainers.getChildCount(); i++) {
						View child = viewerImageContainers.getChildAt(i);

						int height = child.getMeasuredHeight();
						if(offsetY <= height) {
							lastVisibleImageIndex = i;
							imageOffsetRatio = (float)offsetY / (float)height;
							break;
						} else {
							offsetY -= height;
						}
					}
				}
			}
		}

		super.onConfigurationChanged(newConfig);

		// After super: text restores after the next layout, video toggles full screen by
		// orientation, and image scroll mode resizes every image.
		switch(contentType) {
		case 2:
			if(pageDirection == 0) {
				ContentViewerTextView textView = (ContentViewerTextView)findViewById(R.id.text_container);
				if(textView != null) {
					textView.setOnLayoutListener(new LayoutListener() {
						@Override
						public void onLayout(View theView) {
							updateBookmarkBounds();
						}
					});
				}
				break;
			} else {
				// Paged text waits for the pager's next layout, then re-splits pages and jumps to
				// the page holding the saved offset.
				viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {

						// 설정 변경 전 위치 정보를 저장해두고 레이아웃이 끝나면 저장해둔 위치로 다시 설정한다.
						restoreReadingPosition();

						viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
			}
			break;

		case 3:
		case 4:
			// Portrait video leaves full screen and landscape video enters it.
			if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			} else{
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			break;
		default:
			if(pageDirection == 0) {
				final ContentViewerScrollView scrollView = (ContentViewerScrollView)findViewById(R.id.viewer_scroller);
				final int lastVisibleImageIndexBackup = lastVisibleImageIndex;
				final float imageOffsetRatioBackup = imageOffsetRatio;
				final float scaleFactorBackup = scaleFactor;

				final LinearLayout viewerScrollContainer = (LinearLayout)findViewById(R.id.viewer_scroll_container);
				final LinearLayout viewerImageContainers = (LinearLayout)findViewById(R.id.viewer_image_container);

				// Without the scroll views or the content list there is nothing to resize.
				if(viewerScrollContainer == null || viewerImageContainers == null || contentInfo == null || contentInfo.getListAll() == null) {
					break;
				}

				currentImageIndex = 0;
				// Display metrics already reflect the new orientation here.
				int originWidth = (int)(getResources().getDisplayMetrics().widthPixels);
				int originHeight = (int)(getResources().getDisplayMetrics().heightPixels);

				// 장평율
				float aspectRatio = (float)originWidth / (float)originHeight;

				// 회전 후 scroll X 값
				scrollX = (int)((float) scrollX *  aspectRatio + 0.5f);

				int lengthMax = 0;

				// Children and content entries are matched by index, so the list order must match
				// the order images were added.
				for(int i = 0; i < viewerImageContainers.getChildCount(); i++) {
					View theChild = viewerImageContainers.getChildAt(i);
					View iv = theChild;
					if(theChild instanceof ContentViewerImageContainer) {
						iv = ((ContentViewerImageContainer)theChild).getImageView();
					}
					if(iv != null) {
						ContentVO theVO = (ContentVO)contentInfo.getListAll().get(i);
						ViewGroup.LayoutParams lp = iv.getLayoutParams();
						// Each image keeps its aspect ratio at the new width: an 800 x 1200 image
						// at width 1080 becomes 1620 px tall, and both sizes are then multiplied
						// by the previous zoom factor.
						int imageHeight = (int) ((float)(theVO.getHeight() * originWidth) / (float)theVO.getWidth());
						lp.width = (int)(originWidth * scaleFactorBackup + 0.5f);
						lp.height = (int)(imageHeight * scaleFactorBackup + 0.5f);
						// The Point tag keeps the unzoomed display size for later scaling.
						iv.setTag(new Point(originWidth, imageHeight));

						// The new offset is the total height of the images before the anchor plus
						// the same fraction of the anchor: anchor 2 at ratio 0.5 with 1620 px
						// images gives 3240 + 810 = 4050.
						if(lastVisibleImageIndexBackup >= 0) {
							if(i < lastVisibleImageIndexBackup) {
								currentImageIndex += lp.height;
							} else if(i == lastVisibleImageIndexBackup){
								currentImageIndex += (int)((float)lp.height * imageOffsetRatioBackup);
							}
						}

						lengthMax += lp.height;
					}
				}
				viewerImageContainers.getLayoutParams().width = (int)(originWidth * scaleFactorBackup + 0.5f);

				// 이전에 마지막 페이지 였으면
				if(lastVisibleImageIndexBackup < 0) {
					if(lastPage != null) {
						// measure(0, 0) gives the trailing page its unconstrained height.
						lastPage.measure(0, 0);
					}
					int lastPageHeight = lastPage == null ? 0 : lastPage.getMeasuredHeight();
					// With no anchor the old offset lay past every image, so the view is aligned
					// to the bottom: total image height plus trailing page height minus the screen
					// height.
					currentImageIndex = lengthMax + lastPageHeight - originHeight;
				}

				// The scroller first jumps to the new offset, then reapplies the old zoom around
				// the scaled horizontal offset.
				if(scrollView != null) {
					scrollView.forceSetScrollY(currentImageIndex);
					scrollView.scaleByFactorWithRotation(scaleFactorBackup, scrollX, currentImageIndex);
				}

				if(lastPage != null) {
					lastPage.getLayoutParams().width = originWidth;
				}

				// Once the new sizes are laid out, images around the restored offset are loaded
				// and distant ones released.
				viewerScrollContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						updateVisibleImages(currentImageIndex);

						LinearLayout viewerScrollContainer = (LinearLayout)findViewById(R.id.viewer_scroll_container);
						viewerScrollContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				});
			}
			break;
		}
	}

	/**
	 * Saves the text reading position into lineCount as a character offset before text is
	 * reflowed.
	 */
	private void refreshUserData() {
		switch(pageDirection) {
		case 0:
			ContentViewerTextView textView = (ContentViewerTextView)findViewById(R.id.text_container);
			if(textView != null) {
				VerticalScrollView textScroller = (VerticalScrollView)findViewById(R.id.viewer_scroller);
				Layout layout = textView.getLayout();
				if(layout != null) {
					// Scroll mode takes the first character of the line at the scroll top and also
					// hands it to the text view as its restore target.
					int lineIndex = layout.getLineForVertical(textScroller.getScrollY());
					lineCount = layout.getLineStart(lineIndex);
					textView.setRestoreTargetCharacterOffset(lineCount);
				}
			}
			break;
		case 3:
			if(reflowableControl != null) {
			}
			break;
		// Paged text stores the middle of the current page's range, so the same text stays visible
		// after re-splitting: range 1200 to 1800 gives 1500.
		default:
			if(pageRanges != null) {
				int currentPage = viewPager.getCurrentItem();
				if(pageDirection == 2) {
					currentPage = pagerAdapter.getCount() - currentPage - 1;
				}

				// The trailing page lies past the last range and is recorded as -1.
				if(currentPage >= pageRanges.size()) {
					lineCount = -1;
				} else  {
					IntPair range = pageRanges.get(currentPage);
					if(range != null) {
						lineCount = (range.start + range.end) / 2;
					}
				}
			}
			break;
		}
	}

	/** 설정 변경 후 저장해둔 위치 정보로 페이지를 다시 설정하는 메서드.  */
	private void restoreReadingPosition() {
		// EPUB pages are not split here.
		final boolean needReloadPagerData = pageDirection != 3;

		if(!needReloadPagerData) {
			return;
		}

		splitTextIntoPages();

		int lastVisibleIndexAtVerticalView = 0;

		if(pageRanges != null) {
			for(int i = 0; i < pageRanges.size(); i++) {
				IntPair range = pageRanges.get(i);
				if(range.start <= lineCount && range.end > lineCount) {
					lastVisibleIndexAtVerticalView = i;
					break;
				}
			}
		}

		pagerAdapter.notifyDataSetChanged();

		int currentPage = lastVisibleIndexAtVerticalView;
		if(pageDirection == 2) {
			currentPage = pagerAdapter.getCount() - currentPage - 1;
		}

        menu.setMenuPageSliderTotalPageCount(pagerAdapter.getCount());
        menu.setMenuPageSliderCurrentPage(currentPage);

        viewPager.removeOnPageChangeListener(this);
		viewPager.setCurrentItem(currentPage, false);

		updateBookmarkState(currentPage);

		viewPager.addOnPageChangeListener(this);
	}

	/**
	 * 텍스트 크기 변경
	 * @param changeIndex   텍스트 크기 Index
	 */
	public void changeTextSize(int changeIndex) {
		if(textSizeIndex != changeIndex) {
			textSizeIndex = changeIndex;

			if(pageDirection == 3) {
				if(reflowableControl != null && epubReader == ao.NORMAL) {
					refreshUserData();
					reflowableControl.changeFontSize(fontSizes[textSizeIndex]);
				}
			} else {
				ContentViewerTextView textView = (ContentViewerTextView)findViewById(R.id.text_container);
				if(textView != null) {
					refreshUserData();

					if(pageDirection == 0) {
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizes[textSizeIndex]);

						textView.setOnLayoutListener(new LayoutListener() {
							@Override
							public void onLayout(View theView) {
								updateBookmarkBounds();
							}
						});
					} else {
						restoreReadingPosition();
					}
				}
			}
		}
	}

	/**
	 * 줄 간격 변경
	 * @param changeIndex   줄 간격 Index
	 */
	public void changeLineSpacing(int changeIndex) {
		if(lineSpacingIndex != changeIndex) {
			lineSpacingIndex = changeIndex;

			if(pageDirection == 3) {
				if(reflowableControl != null && epubReader == ao.NORMAL) {
					refreshUserData();
					reflowableControl.changeLineSpacing((int)(lineSpacings[lineSpacingIndex] * 100));
				}
			} else {
				ContentViewerTextView textView = (ContentViewerTextView)findViewById(R.id.text_container);
				if(textView != null) {
					refreshUserData();

					if(pageDirection == 0) {
						textView.setLineSpacing(0.0f, lineSpacings[lineSpacingIndex]);

						textView.setOnLayoutListener(new LayoutListener() {
							@Override
							public void onLayout(View theView) {
								updateBookmarkBounds();
							}
						});
					} else {
						restoreReadingPosition();
					}
				}
			}
		}
	}

	/**
	 * 배경-글자 색 조합 변경
	 * @param changeIndex 변경 Index
	 * @return TextView colorIndex, BackgroundColor colorIndex
	 */
	public int[] changeTheme(int changeIndex) {
		int textIndex = -1, bgIndex = -1;

		if(themeIndex != changeIndex) {
			themeIndex = changeIndex;
			int[] currentTheme = themeColors[changeIndex];

			for(int i = 0; i < textColors.length; i++) {
				if(textColors[i] == currentTheme[1]) {
					textIndex = i;
				}
			}

			for(int i = 0; i < backgroundColors.length; ++i) {
				if(backgroundColors[i] == currentTheme[0]) {
					bgIndex = i;
				}
			}

			if(viewPager != null) {

				if(pageDirection == 3) {
					if(reflowableControl != null) {

						setReflowBackground(reflowableControl);

						reflowableControl.changeBackgroundColor(themeColors[changeIndex][0]);
						reflowableControl.changeForegroundColor(themeColors[changeIndex][1]);
						reflowableControl.recalcLayout();
					}
				} else {
					for(int i = 0, count = viewPager.getChildCount(); i < count; ++i) {
						View v = viewPager.getChildAt(i);

						TextView tv = (TextView)v.findViewById(R.id.text_container);
						if(tv != null) {
							tv.setTextColor(themeColors[changeIndex][1]);
							tv.setBackgroundColor(themeColors[changeIndex][0]);
						}
					}
				}
			}
			textColorIndex = textIndex >= 0 ? textIndex : 0;
			bgColorIndex = bgIndex >= 0 ? bgIndex : 0;

			return new int[] {textIndex, bgIndex};
		}
		return null;
	}

	/**
	 * 글자 색 변경
	 * @param changeIndex   글자 색 Index
	 */
	public void changeTextColor(int changeIndex) {
		if(textColorIndex != changeIndex) {
			themeIndex = -1;
			textColorIndex = changeIndex;

			if(viewPager != null) {

				if(pageDirection == 3) {
					if(reflowableControl != null) {
						reflowableControl.changeForegroundColor(textColors[textColorIndex]);
						reflowableControl.recalcLayout();
					}
				} else {
					for(int i = 0, count = viewPager.getChildCount(); i < count; ++i) {
						View v = viewPager.getChildAt(i);

						TextView tv = (TextView)v.findViewById(R.id.text_container);
						if(tv != null) {
							tv.setTextColor(textColors[changeIndex]);
						}
					}
				}
			}
		}
	}

	/**
	 * 배경 색 변경
	 * @param changeIndex   배경 색 Index
	 */
	public void changeBackgroundColor(int changeIndex) {
		if(bgColorIndex != changeIndex) {
			themeIndex = -1;
			bgColorIndex = changeIndex;

			if(viewPager != null) {

				if(pageDirection == 3) {
					if(reflowableControl != null) {

						setReflowBackground(reflowableControl);

						reflowableControl.changeBackgroundColor(backgroundColors[bgColorIndex]);
						reflowableControl.recalcLayout();
					}
				} else {
					for(int i = 0, count = viewPager.getChildCount(); i < count; ++i) {
						View v = viewPager.getChildAt(i);

						View scroller = v.findViewById(R.id.viewer_scroller);
						if(scroller != null) {
							scroller.setBackgroundColor(backgroundColors[changeIndex]);
						}

						TextView tv = (TextView)v.findViewById(R.id.text_container);
						if(tv != null) {
							tv.setBackgroundColor(backgroundColors[changeIndex]);
						}
					}
				}
			}
		}
	}

	/**
	 * 스크롤 모드 변경
	 */
	public void changeScrollMode() {
		if(contentType == 2 && pageDirection != 3) {
			refreshUserData();

			// 텍스트 뷰어 setting
			if(pageDirection == 0) {
				// 세로 보기 -> 가로 보기로 수정
				pageDirection = 1;
			} else {
				// 가로 보기 -> 세로 보기로 수정
				pageDirection = 0;
			}
			menu.setScrollMode(pageDirection);

			pagerAdapter.notifyDataSetChanged();

			viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					if(pageDirection == 0) {
						VerticalScrollView textScroller = (VerticalScrollView)findViewById(R.id.viewer_scroller);
						ContentViewerTextView textView = (ContentViewerTextView)findViewById(R.id.text_container);
						if(textScroller != null && textView != null) {
							Layout layout = textView.getLayout();
							if(layout != null) {
								int lineIndex = lineCount == -1 ? layout.getLineCount() : layout.getLineForOffset(lineCount);
								int scrollY = layout.getLineTop(lineIndex);
								scrollY -= textScroller.getPaddingTop();
								textScroller.forceSetScrollY(scrollY);
							}
						}
					} else {
						int lastVisibleIndexAtVerticalView = -1;
						if(pageRanges != null) {
							for(int i = 0; i < pageRanges.size(); i++) {
								IntPair range = pageRanges.get(i);
								if(range.start <= lineCount && range.end > lineCount) {
									lastVisibleIndexAtVerticalView = i;
									break;
								}
							}
						}
						if(lastVisibleIndexAtVerticalView == -1) {
							lastVisibleIndexAtVerticalView = (lineCount > 0) ? pagerAdapter.getCount() - 1 : 0;
						}

						int currentPage;

						if(pageDirection == 2) {
							currentPage = pagerAdapter.getCount() - lastVisibleIndexAtVerticalView - 1;
						} else {
							currentPage = lastVisibleIndexAtVerticalView;
						}

				        menu.setMenuPageSliderTotalPageCount(pagerAdapter.getCount());
				        menu.setMenuPageSliderCurrentPage(currentPage);

						viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);
						viewPager.setCurrentItem(currentPage, false);

						updateBookmarkState(currentPage);

						viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
					}
					viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
	}

	/**
	 * 설정 정보를 가져온다.
	 * @return ViewerSettings 설정 정보
	 */
	public ViewerSettings getCurrentSetting() {
		ViewerSettings setting = new ViewerSettings();
		setting.textSizeArray = fontSizes;
		setting.lineSpacingArray = lineSpacings;
		setting.themeArray = themeColors;
		setting.textColorArray = textColors;
		setting.bgColorArray = backgroundColors;
		setting.currentTextSize = textSizeIndex;
		setting.currentLineSpacing = lineSpacingIndex;
		setting.currentTheme = themeIndex;
		setting.currentTextColor = textColorIndex;
		setting.currentBgColor = bgColorIndex;
		return setting;
	}

	/**
	 * 설정 정보 구조체
	 */
	public class ViewerSettings {
		public int[] 		textSizeArray;
		public float[] 		lineSpacingArray;
		public int[][] 		themeArray;
		public int[] 		textColorArray;
		public int[]		bgColorArray;
		public int 			currentTextSize;
		public int 			currentLineSpacing;
		public int 			currentTheme;
		public int 			currentTextColor;
		public int 			currentBgColor;
		public void changeTextSize(int index) { AbstractContentViewerActivity.this.changeTextSize(index); }
		public void changeLineSpacing(int index) { AbstractContentViewerActivity.this.changeLineSpacing(index); }
		public int[] changeTheme(int index) { return AbstractContentViewerActivity.this.changeTheme(index); }
		public void changeTextColor(int index) { AbstractContentViewerActivity.this.changeTextColor(index); }
		public void changeBgColor(int index) { AbstractContentViewerActivity.this.changeBackgroundColor(index); }
	}

	/**
	 * 북마크 클릭
	 */
	public boolean onBookmarkClick(boolean flag) {
		if(bookmarkPaged) {
			return saveLocalBookmark(flag, false);
		} else {
			return updateBookmark(flag, false);
		}
	}
	protected int columnX;
	protected int columnY;
	private boolean isCastLoading;

	private boolean animating;


	public boolean onFavoriteClick(boolean favorite) {
		if (articleList != null && articleIndex >= 0 && titleId >= 0) {
			Article leaderboardArticle = articleList.getArticleVO(articleIndex);
			if (leaderboardArticle != null) {
			    ActionLogger.clicked(this, "viewerToolbarFavorite",
						String.valueOf(titleId), leaderboardArticle.articleId);
            }
		}

		boolean previous = true;

		if (!AppConstants.IS_LOGGED_IN) {
			//require login
			showLoginPopup();
			previous = false;
		} else {
			if (favorite) {
				ApiRequests.addFavorite(this, UserSession.getToken(), UserSession.getId(), titleId, new BaseCallback() {
					@Override
					public void onComplete() {
						Toast.makeText(AbstractContentViewerActivity.this,
							R.string.toast_add_favorite,
							Toast.LENGTH_SHORT).show();
						runOnUiThread(new Runnable() {
							public void run() {
								if (titleInfo != null) titleInfo.isFavorite = true;
								if (menu != null) menu.setFavorite(true);
							}
						});
						ComicoModel comicoModel = ((ComicoApplication) getApplicationContext()).getModel();
						if (comicoModel != null) comicoModel.clearFavoriteList();
						ArrayList<Object> params = new ArrayList<>();
						params.add(titleInfo == null ? null : new Integer(titleInfo.titleId));
						params.add(new Integer(1));
						EventManager.getInstance().dispatcher(1017, null, params);
					}

					@Override
					public void onError(int code, String message) {
					}
				});
			} else {
				Resources resources = getResources();
				PopupHelper.showPopup(AbstractContentViewerActivity.this,
					8192,
					null,
					resources.getString(R.string.popup_remove_favorite),
					resources.getString(R.string.cancel),
					getConfirmButtonText(resources),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								ApiRequests.removeFavorite(AbstractContentViewerActivity.this,
									UserSession.getToken(), UserSession.getId(),
									new int[]{titleId},
									new BaseCallback() {
										@Override
										public void onComplete() {
											Toast.makeText(AbstractContentViewerActivity.this,
												R.string.toast_remove_favorite,
												Toast.LENGTH_SHORT).show();

											runOnUiThread(new Runnable() {
												public void run() {
													if (titleInfo != null) titleInfo.isFavorite = false;
													if (menu != null) menu.setFavorite(false);
												}
											});

											ComicoModel comicoModel = ((ComicoApplication) getApplicationContext()).getModel();
											if (comicoModel != null) comicoModel.clearFavoriteList();
											ArrayList<Object> params = new ArrayList<>();
											params.add(titleInfo == null ? null : new Integer(titleInfo.titleId));
											params.add(new Integer(0));
											EventManager.getInstance().dispatcher(1017, null, params);
										}

										public void onError(int code, String message) { }
									});
							}
						}
					});
			}
		}
		return previous;
	}

	public boolean onCaptureClick() {
		if (viewPager != null) {
			UserSession.shareImageCut(AbstractContentViewerActivity.this, viewPager);
		}
		return true;
	}

	public void onAutoRotateClick(boolean checked){
		onAutoRotateClick(checked, true);
	}

	public void onAutoRotateClick(boolean checked, boolean animate) {
		if (autoRotate != checked) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(AbstractContentViewerActivity.this)) {
				autoRotate = false;
				if (menu != null) menu.setAutoRotate(autoRotate, false);

				if (animate) {
					// Pause a playing video before leaving for the system settings screen
					if ((contentType == 3 || contentType == 4) && (player != null || castSession != null)) {
						if (castSession == null) {
							if (player.getPlayWhenReady()) {
								pauseVideo();
								menu.changeVideoButtonPlayState(false);
								playButton.setImageResource(R.drawable.icon_play);
							}
						} else {
							RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
							if (remoteMediaClient != null) {
								if (remoteMediaClient.getCurrentItem() != null && !remoteMediaClient.isPaused()) {
									pauseVideo();
									menu.changeVideoButtonPlayState(false);
									playButton.setImageResource(R.drawable.icon_play);
								}
							}
						}
					}

					Intent i = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
					i.setData(Uri.parse("package:" + getPackageName()));
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}

			}else{
				if (articleList != null && articleIndex >= 0 && titleId >= 0) {
					Article leaderboardArticle = articleList.getArticleVO(articleIndex);
					if (leaderboardArticle != null) {
					    ActionLogger.clicked(this, "viewerToolbarRotate",
								String.valueOf(titleId), leaderboardArticle.articleId);
                    }
				}

				ContentResolver resolver = getContentResolver();
				if (checked) {
					Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				}
				else {
					Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 0);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				autoRotate = checked;
				if (menu != null) menu.setAutoRotate(autoRotate, animate);
			}
		}
	}

	public void onAutoScrollClick(boolean checked) {
		onAutoScrollClick(checked, true);
	}

	public void onAutoScrollClick(boolean checked, boolean animate) {
		if (articleList != null && articleIndex >= 0 && titleId >= 0) {
			Article leaderboardArticle = articleList.getArticleVO(articleIndex);
			if (leaderboardArticle != null) {
			    ActionLogger.clicked(this, "viewerToolbarAutoScroll",
						String.valueOf(titleId), leaderboardArticle.articleId);
            }
		}

		autoScroll = checked;
		if (menu != null) menu.setAutoScroll(checked, animate);

		if (pageDirection == 0) {
			ContentViewerScrollView scrollView = (ContentViewerScrollView)findViewById(R.id.viewer_scroller);
			if (scrollView != null) {
				scrollView.enableContinuousScroll(autoScroll);
			}
		}
	}

	public void onCaptionClick(boolean checked) {
		if (captionView != null) {
			if (checked) {
				captionView.setVisibility(View.VISIBLE);
			} else {
				captionView.setVisibility(View.GONE);
			}
		}
	}


	// 목록 열기 버튼 클릭
	public void onArticleListOpen() {
		articleListButton.setVisibility(View.GONE);
	}


	public boolean onArticleClick(int index){
		boolean result = true;
		if (articleIndex != index) {

			onBindViews();

			Article leaderboardArticle = articleList.getArticleVO(index);
			if (leaderboardArticle == null) {
				return false;
			}

			boolean isQouta = titleInfo != null && titleInfo.canUseByFixedCharge(getUsableFixedCharges()) != null;

			if (isDataLoaded) {
				if (    (leaderboardArticle.needPurchase() && isQouta!=true)
						|| leaderboardArticle.isPreviewAvailable() ) {
					if (selectedArticles.size() > 0 && ((Article) selectedArticles.get(0)).articleId == leaderboardArticle.articleId) {
						// 이미 선택된 에피소드를 클릭
						selectedArticles.clear();
						return true;
					} else {
						selectedArticles.clear();
						selectedArticles.add(leaderboardArticle);
						updatePurchaseUi(selectedArticles);
					}
				} else {
					selectedArticles.clear();
					return true;
				}
			} else {
				if (!commentEnabled && leaderboardArticle.needLogin && !AppConstants.IS_LOGGED_IN) {
					showLoginPopup();
					return false;
				}

				if (    (leaderboardArticle.needPurchase() && isQouta!=true)
						|| leaderboardArticle.isPreviewAvailable() ) {

					if (!AppConstants.IS_LOGGED_IN) {
						//require login
						requestLogin();
						return true;
					} else {
						if (!isDataLoaded) {
							toggleArticleSelect();
						}

						selectedArticles.clear();
						selectedArticles.add(leaderboardArticle);
						updatePurchaseUi(selectedArticles);
						return false;
					}
				} else {
					viewStates.clear();
					moveToArticle(index);
				}
			}
		}
		if (isDataLoaded) {
			result = false;
		}

		return result;
	}

	public void onCommentClick() {
		if (articleList != null && articleIndex >= 0 && titleId >= 0) {
			Article leaderboardArticle = articleList.getArticleVO(articleIndex);
			if (leaderboardArticle != null) {
			    ActionLogger.clicked(this, "viewerReply",
						String.valueOf(titleId), leaderboardArticle.articleId);
            }
		}

		//open comment page
		Intent intent = new Intent();
		intent.setClass(AbstractContentViewerActivity.this, CommentListActivity.class);
		Bundle options = new Bundle();
		options.putInt("title_id", titleId);
		options.putInt("article_id", articleId);
		intent.putExtras(options);
		startActivity(intent);
	}

	public void onLastPageSpaceClick() {
		toggleMenu();
	}

	public void onPageSliderMove(int newPage) {
		viewPager.removeOnPageChangeListener(this);
		if (contentType == 3 || contentType == 4) {
			long currentTime = newPage * 1000L;
			menu.setMenuPageSliderCurrentTime(currentTime);

			if (castSession != null) {
				RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
				if (remoteMediaClient != null) {
					remoteMediaClient.seek(currentTime);
				}
			} else {
				if (player != null) player.seekTo(currentTime);
			}
		} else {
			if (pageDirection == 3) {
				if (reflowableControl != null) {
					if (viewPager.getCurrentItem() == 0) reflowableControl.gotoPageInChapter(newPage);
				}
			} else {
				viewPager.setCurrentItem(newPage);

				int slidePage = newPage;
				if (pageDirection == 2) {
					slidePage = pagerAdapter.getCount() - slidePage - 1;
				}
				menu.setMenuPageSliderCurrentPage(slidePage);
			}
		}
		viewPager.addOnPageChangeListener(this);
	}

	public void onShareClick() {
		if (!isPaused() && !isFinishing() && !isDestroyed() && titleInfo != null) {
			if (adultContent) {
				PopupHelper.showPopupOk(AbstractContentViewerActivity.this, getString(R.string.block_share_adult));
			} else {
				if (articleList != null && articleIndex >= 0 && titleId >= 0) {
					Article leaderboardArticle = articleList.getArticleVO(articleIndex);
					if (leaderboardArticle != null) {
					    ActionLogger.clicked(this, "viewerToolbarRecTitle",
								String.valueOf(titleId), leaderboardArticle.articleId);
                    }
				}
				shareContent();
			}
		}
	}

	public void onLikeClick(final boolean silent)
	{
		if (AppConstants.IS_LOGGED_IN)
		{
			if (currentArticle != null)
			{
			    PagedObjectCallback likeCallback = new PagedObjectCallback()
			    {
			    	public void onComplete()
                    {
                        if (currentArticle.articleId == getOption())
                        {
                            currentArticle.isLiked = !currentArticle.isLiked;
                            if (lastPage != null)
                            {
                            	lastPage.setLikeStatus(currentArticle.isLiked);
                            	if (currentArticle.isLiked) lastPage.setGoodCount((int) ++currentArticle.goodCount);
                                else lastPage.setGoodCount((int) --currentArticle.goodCount);
                            }
                            String message = null;
                            if (message != null) Toast.makeText(AbstractContentViewerActivity.this, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    public void onError(int code, String message) {
                        if (silent == false) {
                            if (currentArticle.articleId == getOption())
                                Toast.makeText(AbstractContentViewerActivity.this, getString(R.string.good_text_recommended_already), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
				likeCallback.setOption(currentArticle.articleId);


                if (currentArticle.isLiked) {
                    if (!silent)
                    	ApiRequests.withdrawGood(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, likeCallback);
                } else {
                	if (!silent) {
                        if (articleList != null && articleIndex >= 0 && titleId >= 0) {
                            Article leaderboardArticle = articleList.getArticleVO(articleIndex);
                            if (leaderboardArticle != null) {
                                ActionLogger.clicked(this, "viewerLike",
                                		String.valueOf(titleId), leaderboardArticle.articleId);
                            }
                        }
                	}
                    ApiRequests.voteGood(AbstractContentViewerActivity.this,
	                    	UserSession.getToken(),
		                    UserSession.getId(),
		                    titleId,
		                    articleId,
		                    likeCallback);
                }
			}
		}
		else
		{
			if (silent == false)
			{
				requestLogin();
			}
		}
	}

	public void clearSelectMode() {
		isDataLoaded = true;

		toggleArticleSelect();
	}


	public void lcsClicked( String viewerScreenName ) {
        if( articleList != null && articleIndex >= 0 && titleId >= 0 ) {
            Article leaderboardArticle = articleList.getArticleVO( articleIndex );
            if( leaderboardArticle != null ) {
                ActionLogger.clicked( this, viewerScreenName,
					String.valueOf( titleId ), leaderboardArticle.articleId );
            }
        }
	}

	public boolean isVideoPlaying() {
		boolean playing = false;
		if ((player != null || castSession != null) && (contentType == 3 || contentType == 4)) {
			if (castSession == null) {
				playing = player.getPlayWhenReady();
			} else {
				if (castSession != null) {
					RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
					if (remoteMediaClient != null) playing = remoteMediaClient.isPlaying();
				}
			}
		}
		return playing;
	}

	public void handleVideoButtonClick() {
		if ((contentType == 3 || contentType == 4) &&
				(player != null || castSession != null)) {

			if (castSession == null) {
				if (player.getPlayWhenReady()) {
					pauseVideo();
					menu.changeVideoButtonPlayState(false);
					playButton.setImageResource(R.drawable.icon_play);
				} else {
					if (isCastLoading) {
						player.seekTo(0L);
						isCastLoading = false;
					}

					startVideo();
					menu.changeVideoButtonPlayState(true);
					playButton.setImageResource(R.drawable.icon_pause);
				}
			} else {
				RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
				if (remoteMediaClient != null) {
					if (remoteMediaClient.getCurrentItem() != null && !remoteMediaClient.isPaused()) {
						pauseVideo();
						menu.changeVideoButtonPlayState(false);
						playButton.setImageResource(R.drawable.icon_play);
					} else {
						startVideo();
						menu.changeVideoButtonPlayState(true);
						playButton.setImageResource(R.drawable.icon_pause);
					}
				}
			}
		}
	}

	public int getCurrentChapter() {
		return (reflowableControl != null) ? reflowableControl.getChapterIndex() : -1;
	}

	public void moveToChapter(final int chapterIndex) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (!bookmarkPaged) {
					if (viewPager.getCurrentItem() == 1) {
						viewPager.setCurrentItem(0);
					}
				}

				if (reflowableControl != null) {
					int chapterCount = reflowableControl.getNumberOfChapters();
					if (chapterIndex >= 0 && chapterIndex < chapterCount) {
						double progress = (double) chapterIndex / (double) chapterCount;
						reflowableControl.gotoPageByPagePositionInBook(progress);
					}
				}
			}
		});
	}

	public void setAnimationNow(boolean now) {
		animating = now;
	}

	public boolean isAnimationNow() {
		return animating;
	}

	public ArrayList<ChapterInfo> getTableOfContents() {
		return chapterList;
	}

	public void showTableOfContentDialog() {
		int chapterIndex = getCurrentChapter();
		if (chapterIndex >= 0 && chapterList.size() > 0) {
			// Show a popup with a list of chapters

			if (!isFinishing() && !isDestroyed()) {
				FragmentManager fm = getSupportFragmentManager();
				TableOfContentsDialog tocDialog = new TableOfContentsDialog();

				Bundle args = new Bundle();
				tocDialog.setArguments(args);

				tocDialog.show(fm, "toc_dialog_tag");
			}
		}
	}

	public void reloadImage() {
		switch (pageDirection) {
			case 0 :
				if (contentInfo != null) {
					LinearLayout imageContainer = (LinearLayout)findViewById(R.id.viewer_image_container);
					if (imageContainer != null && contentInfo != null) {
						ArrayList<JsonModel> contentList = contentInfo.getListAll();
						if (contentList != null) {
							for (int i = 0; i < imageContainer.getChildCount(); i++) {
								View child = imageContainer.getChildAt(i);
								if (child != null) {
									if (child instanceof ContentViewerImageContainer) {
										ImageView imageView = ((ContentViewerImageContainer)child).getImageView();
										if (imageView != null) {
											if (viewStates.containsKey(imageView)) {
												ViewState viewState = viewStates.get(imageView);
												if (viewState != null) {
													ContentVO contentVO = (ContentVO)contentList.get(i);
													viewState.imageUrl = contentVO.getContentUrl();
													viewState.selected = false;
												}
											}
										}
									}
								}
							}
						}
					}
					updateVisibleImages(currentImageIndex);
				}
			break;

			case 1 :
			case 2 :
				if (pagerAdapter != null && viewPager != null) {
					int currentPage = viewPager.getCurrentItem();
					pagerAdapter.notifyDataSetChanged();
					viewPager.setCurrentItem(currentPage, false);
				}
			break;

			default :
			break;
        }
    }
	protected ArrayList<FixedChargePriceVO>			fixedChargeList;
	protected boolean					isRunning;
	protected ViewGroup					contentContainer;
	private float						adaptiveDownloadRatio;
	protected int						articleCount;
	protected int						animationType;
	protected boolean					isRefreshing;
	private long						bookmarkPosition;
	protected int						bookmarkPage;
	protected boolean					isAdult;
	protected boolean					articleLoaded;

	public void reloadContentList()
	{
		requestContent();
	}

	private boolean isContentDownloaded()
	{
		return DownloadManager.getInstance().findContent(titleId, articleId) != null;
	}

	private void loadIntentExtras(Intent intent)
	{
		Bundle extras = intent.getExtras();

		if (extras != null)
		{
			isAdult						= extras.getBoolean("title_is_live", true);
			titleId						= extras.getInt("title_id", -1);
			articleId					= extras.getInt("article_id");
			contentType					= extras.getInt("title_content_type");
			adultContent				= extras.getBoolean("extra_adult", false);
			animationType				= extras.getInt("title_media_type");
			pageDirection				= extras.getInt("article_scroll_type");
			videoPreview 				= extras.getBoolean("video_preview", false);
			blockAdultRecommend			= extras.getBoolean("block_adult_recommend", false);

			commentEnabled = isContentDownloaded();

			if (commentEnabled)
			{
				imageLoader = new ImageLoader(this);
				setSuppressNetworkPopup(true);
			}

			// These content types page with scroll type 1, unless type 2 is a reflowable EPUB (scroll type 3)
			if (contentType == 2 && pageDirection != 3 || contentType == 3 || contentType == 4)
				pageDirection = 1;

			final boolean isFavorite = extras.getBoolean("is_favorite", false);

			ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

			if (model != null)
			{
				articleList = model.getCurrentArticleList();
				model.setCurrentArticleList(null);
			}

			if (titleId >= 0)
			{
				final String token = UserSession.getToken();
				final String id = UserSession.getId();

				if (commentEnabled)
				{
					DownloadCache cache = model.getUserDownloadList();
					if (cache != null)
						titleInfo = cache.findTitleVO(titleId);

					if (titleInfo != null)
					{
						fixedChargeList = titleInfo.getFixedChargeList();
						titleInfo.isFavorite = isFavorite;
						isRunning = true;
						isAdult = titleInfo.isLive;

						if (menu != null)
						{
							if (!titleInfo.isLive)
								menu.closeOptionMenu(false);

							menu.setLive(titleInfo.isLive);
							menu.setTitleData(titleInfo.title, titleInfo.author);
							menu.setFavorite(titleInfo.isFavorite);
						}

						if (lastPage != null)
							lastPage.setShareButtonVisibility(isAdult);
					}

					if (isPaused())
						deferredLoad = true;
					else
						initViewer();

					PagedObjectCallback rentalListener = new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response)
						{
							if (response == null)
								return;

							rentalTicket = new RentalVO(response.optJSONObject("data"));
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
						}
					};

					ApiRequests.getRentalTicketInfo(this, token, id, titleId, rentalListener);

					final ObjectCallback pageListener = new ObjectCallback() {
						@Override
						public void onComplete(Object obj)
						{
							SalePackageListVO packageVO = (SalePackageListVO)obj;

							if (packageVO != null)
							{
								if (pageItems == null)
									pageItems = new ArrayList<SalePackageListVO.SalePackage> ();

								pageItems.clear();

								ArrayList<SalePackageListVO.SalePackage> list = packageVO.getListAll();

								if (list != null)
								{
									int size = list.size();
									for (int i = 0; i < size; i++)
										pageItems.add(list.get(i));
								}
							}
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
						}
					};

					ApiRequests.getArticleSaleEventList(this, token, id, contentType, titleId, pageListener);
				}
				else
				{
					PagedObjectCallback listener = new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response)
						{
							titleInfo = new TitleVO(response.optJSONObject("data"));

							if (titleInfo != null)
							{
								titleInfo.isFavorite = isFavorite;

								fixedChargeList = titleInfo.getFixedChargeList();
								isAdult = titleInfo.isLive;

								if (menu != null)
								{
									if (!titleInfo.isLive)
										menu.closeOptionMenu(false);

									menu.setLive(titleInfo.isLive);
									menu.setTitleData(titleInfo.title, titleInfo.author);
									menu.setFavorite(titleInfo.isFavorite);
								}

								if (lastPage != null)
								{
									lastPage.setShareButtonVisibility(isAdult);

									if (model != null)
										lastPage.setDataForBanner(titleInfo, model.getCurrentEventPageList());
								}
							}

							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
							EventManager.getInstance().clearReserveDispatcher(47);

							final String errorString = UserSession.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
							if (errorString != null && errorString.length() > 0)
								PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorString, popupClickListener);
						}
					};
					ApiRequests.getSingleTitle(this, token, id, titleId, isAdult, listener);

					final PagedObjectCallback rentalListener = new PagedObjectCallback() {
						@Override
						public void onComplete(JSONObject response)
						{
							if (response != null)
								rentalTicket = new RentalVO(response.optJSONObject("data"));

							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
							rentalTicket = null;

							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}
					};
					ApiRequests.getRentalTicketInfo(this, token, id, titleId, rentalListener);

					final ObjectCallback pageListener = new ObjectCallback() {
						@Override
						public void onComplete(Object obj)
						{
							SalePackageListVO packageVO = (SalePackageListVO)obj;

							if (packageVO != null)
							{
								if (pageItems == null)
									pageItems = new ArrayList<SalePackageListVO.SalePackage> ();

								pageItems.clear();

								ArrayList<SalePackageListVO.SalePackage> list = packageVO.getListAll();

								if (list != null)
								{
									int size = list.size();
									for (int i = 0; i < size; i++)
										pageItems.add(list.get(i));
								}
							}

							EventManager.getInstance().reserveDispatcher(47, 2128, 3);
						}

						@Override
						public void onError(final int code, final String errorMessage)
						{
							EventManager.getInstance().clearReserveDispatcher(47);

							final String errorString = UserSession.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
							if (errorString != null && errorString.length() > 0)
							{
								runOnUiThread(new Runnable()
								{
									@Override
									public void run()
									{
										PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorString, popupClickListener);
									}
								});
							}
						}
					};
					ApiRequests.getArticleSaleEventList(this, token, id, contentType, titleId, pageListener);
				}
			}
		}
	}

	private void initViewer()
	{
		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

		if (model != null)
		{
			adaptiveDownloadRatio = model.getAdaptiveDownloadRatio();
			isDownloading = model.isDownloadMode();
			updateArticleInfo();
		}

		if (isDownloading)
		{
			// Wait for the first layout before loading the bookmark
			contentContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout()
				{
					loadBookmark();

					contentContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
		else
			loadBookmark();

		if (articleList != null && articleIndex >= 0 && titleId >= 0)
		{
			Article info = articleList.getArticleVO(articleIndex);

			if (info != null)
				ActionLogger.showed(this, "viewer", String.valueOf(titleId), info.articleId);
		}
	}

	protected void moveToArticle(int newArticleIndex)
	{
		if (contentType != 0)
		{
			if (isDownloading)
			{
				saveLocalBookmark(true, true);
				bookmark = -1L;
			}
			else
				updateBookmark(true, true);
		}
		lastPosition = -1;
		articleIndex = newArticleIndex;
		epubReader = null;
		articleLoaded = false;

		if (contentType == 3 || contentType == 4)
			stopVideo();

		Article info = articleList.getArticleVO(newArticleIndex);

		articleId	= info.articleId;
		animationType	= info.mediaType;

		if (contentType == 2 && pageDirection != 3 || contentType == 3 || contentType == 4)
		{
			if (pageDirection != 1 && pageDirection != 0)
				pageDirection = 1;
		}
		else
			pageDirection = info.scrollType;

		Intent intent = getIntent();
		if (intent != null)
		{
			intent.putExtra("article_id", articleId);
			intent.putExtra("title_media_type", animationType);
			intent.putExtra("article_scroll_type", pageDirection);
		}

		if (!isDownloading)
			clearEpubCache();

		commentEnabled = isContentDownloaded();

		if (commentEnabled)
		{
			if (imageLoader == null)
				imageLoader = new ImageLoader(this);
		}

		setSuppressNetworkPopup(commentEnabled);

		isDownloading = false;

		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

		if (model != null)
		{
			adaptiveDownloadRatio = model.getAdaptiveDownloadRatio();
			isDownloading = model.isDownloadMode();
		}

		if (isDownloading)
		{
			articleCount	= articleList.getTotalCount();
			articleIndex	= articleList.findIndexForId(articleId);
			currentArticle	= articleList.getArticleVO(articleIndex);

			loadLocalBookmark();

			if (menu != null)
			{
				menu.setBookmark(bookmark >= 0);

				if (currentArticle != null)
					menu.setMenuTitle(currentArticle.articleName);
			}

			if (contentType == 3 || contentType == 4)
			{
				if (bookmark >= 0)
					bookmarkPosition = bookmark;

				updateBookmarkBounds();
			}

			loadContentForViewer();
		}
		else
			loginGuest(true);
	}

	private void clearEpubCache()
	{
		viewStates.clear();

		// Scroll type 3 shows a reflowable EPUB
		if (pageDirection == 3)
		{
			releaseReflowView();

			if (bookPath != null)
			{
				File rootBook = new File(bookPath);

				if (rootBook.exists())
					rootBook.delete();

				if (!commentEnabled)
				{
					File cacheFolder = new File(bookPath.substring(0, bookPath.lastIndexOf("/")), "comico.epub");

					if (cacheFolder != null && cacheFolder.exists())
						cacheFolder.delete();

					File decodeFolder = new File(bookPath.substring(0, bookPath.lastIndexOf("/")), "decoded.epub");

					if (decodeFolder != null && decodeFolder.exists())
						decodeFolder.delete();
				}
			}

			bookPath = null;

			if (pagerAdapter != null)
				pagerAdapter.notifyDataSetChanged();
		}
	}

	private void releaseReflowView()
	{
		if (reflowableControl != null)
		{
			reflowableControl.stopBringTask();
			reflowableControl.stopPlayingParallel();
			reflowableControl.stopPagingTask();
			reflowableControl.stopPlayingMedia();
			reflowableControl.stopSyncTask();
			reflowableControl.stopSearch();

			ViewGroup parent = (ViewGroup)reflowableControl.getParent();

			if (parent != null)
			{
				parent.removeView(reflowableControl);
				reflowableControl.destroyDrawingCache();
				reflowableControl.destroy();
			}
		}

		reflowableControl = null;
	}

	private void loadViewerSettings()
	{
		PreferenceManager.Preferences prefs = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_VIEWER_SETTING);
		boolean isReflowEpub = contentType == 2 && pageDirection == 3;

		if (contentType == 2)
			downloadStatus = prefs.getInt("mode", 1);

		textSizeIndex		= prefs.getInt("textsize",  isReflowEpub ? 5 : 4);
		lineSpacingIndex	= prefs.getInt("linespace", isReflowEpub ? 5 : 2);
		themeIndex			= prefs.getInt("theme",     -1);
		textColorIndex		= prefs.getInt("textcolor", textColors.length - 1);
		bgColorIndex		= prefs.getInt("bgcolor",   0);
	}

	private void saveViewerSettings()
	{
		PreferenceManager.Preferences prefs = PreferenceManager.getInstance().pref(PreferenceManager.PREFERENCE_NAME_VIEWER_SETTING);

		if (contentType == 2)
			prefs.setInt("mode", downloadStatus);

		prefs.setInt("textsize",   textSizeIndex);
		prefs.setInt("linespace",  lineSpacingIndex);
		prefs.setInt("theme",      themeIndex);
		prefs.setInt("textcolor",  textColorIndex);
		prefs.setInt("bgcolor",    bgColorIndex);

		prefs.save();
	}

	private void updateAutoRotate()
	{
		ContentResolver cr = getContentResolver();
		int autoRotateSetting = 0;

		try
		{
			autoRotateSetting = Settings.System.getInt(cr, Settings.System.ACCELEROMETER_ROTATION);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}

		if (autoRotateSetting > 0)
		{
			autoRotate = true;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		else
		{
			autoRotate = false;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (menu != null)
			menu.setAutoRotate(autoRotate, false);
	}

	private void loadBookmark()
	{
		bookmark = -1;

		if (isDownloading || !AppConstants.IS_LOGGED_IN)
		{
			if (isDownloading)
			{
				loadLocalBookmark();

				if (menu != null)
					menu.setBookmark(bookmark >= 0);

				if (contentType == 3 || contentType == 4)
				{
					if (bookmark >= 0)
						bookmarkPosition = bookmark;

					updateBookmarkBounds();
				}
			}
			else
			{
				if (menu != null)
				{
					menu.setBookmark(false);
					menu.setDownloadMode(isDownloading);
				}
			}

			loadContentForViewer();
		}
		else
		{
			PagedObjectCallback listener = new PagedObjectCallback() {
				@Override
				public void onComplete(JSONObject response)
				{
					if (response != null)
						bookmark = response.isNull("data") ? -1 : response.optLong("data", -1);
					else
						bookmark = -1;

					runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							if (menu != null)
								menu.setBookmark(bookmark >= 0);
						}
					});

					if ((contentType == 3 || contentType == 4))
					{
						if (bookmark >= 0)
							bookmarkPosition = bookmark;

						updateBookmarkBounds();
					}

					loadContentForViewer();
				}

				@Override
				public void onError(final int code, final String errorMessage)
				{
					if (menu != null)
						menu.setBookmark(false);

					loadContentForViewer();
				}
			};

			ApiRequests.getBookmark(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, listener);
		}
	}

	private void updateArticleInfo()
	{
		ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

		if (model != null && articleList != null)
		{
			articleCount = articleList.getTotalCount();
			articleIndex = articleList.findIndexForId(articleId);

			if (currentArticle == null && articleIndex > - 1)
			{
				currentArticle = articleList.getArticleVO(articleIndex);
				if (currentArticle != null && menu != null)
					menu.setMenuTitle(currentArticle.articleName);
			}
		}
	}

	private void loginGuest(final boolean bookmarkFirst)
	{
		DataCallback listener = new DataCallback()
		{
			@Override
			public void onComplete(ArticleListVO articleList)
			{
				ComicoModel model = ((ComicoApplication)getApplicationContext()).getModel();

				if (model != null)
				{
					AbstractContentViewerActivity.this.articleList = articleList;

					if (AbstractContentViewerActivity.this.articleList != null)
					{
						articleCount = AbstractContentViewerActivity.this.articleList.getTotalCount();
						articleIndex = AbstractContentViewerActivity.this.articleList.findIndexForId(articleId);

						currentArticle = AbstractContentViewerActivity.this.articleList.getArticleVO(articleIndex);
						if (currentArticle != null && menu != null)
							menu.setMenuTitle(currentArticle.articleName);

						commentEnabled = isContentDownloaded();

						if (commentEnabled)
						{
							if (imageLoader == null)
								imageLoader = new ImageLoader(AbstractContentViewerActivity.this);
						}

						setSuppressNetworkPopup(commentEnabled);
					}
				}

				registerGuest(!commentEnabled);

				if (!bookmarkFirst)
					loadContentForViewer();
				else
					loadBookmark();
			}

			@Override
			public void onError(final int code, final String errorMessage)
			{
				// Error -4025 is not reported
				if (code != -4025)
					super.onError(code, errorMessage);
			}
		};
		listener.setContentType(contentType);

		ApiRequests.getArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, 0, false, isAdult, listener);
	}

    protected View rootLayout;

    protected AnimationContentListVO animationData;

    protected boolean autoScrolling;

    protected boolean isScrolling;

	private void loadTitleAndArticles()
	{
        // Title 기본 정보 요청
        ApiRequests.getSingleTitle(this, UserSession.getToken(), UserSession.getId(), titleId, isAdult, new PagedObjectCallback()
        {
            @Override
            public void onComplete(JSONObject data)
            {
                TitleVO item = new TitleVO(data.optJSONObject("data"));
                if (item != null)
                {
                    if (titleInfo != null)
                        item.isFavorite = titleInfo.isFavorite;
                    titleInfo = item;

                    if (titleInfo != null && menu != null)
                    {
                        menu.setLive(titleInfo.isLive);
                        menu.setTitleData(titleInfo.title, titleInfo.author);
                        menu.setFavorite(titleInfo.isFavorite);
                    }

                    fixedChargeList = titleInfo.getFixedChargeList();
                }

                EventManager.getInstance().reserveDispatcher(41, 2114, 2);
            }

            @Override
            public void onError(int code, String msg)
            {
                EventManager.getInstance().reserveDispatcher(41, 2114, 2);
            }
        });

        // 원고 정보 요청
        DataCallback apiCallback = new DataCallback()
        {
            @Override
            public void onComplete(ArticleListVO result)
            {
                ComicoApplication app = (ComicoApplication)getApplicationContext();
                ComicoModel model = app.getModel();
                if (model != null)
                {
                    articleList = result;
                    EventManager.getInstance().reserveDispatcher(41, 2114, 2);
                }
            }

            @Override
            public void onError(int code, String msg)
            {
                EventManager.getInstance().reserveDispatcher(41, 2114, 2);
            }
        };
        apiCallback.setContentType(contentType);

        ApiRequests.getArticleList(this, UserSession.getToken(), UserSession.getId(), titleId, 0, false, isAdult, apiCallback);
    }

    private void loadContentForViewer()
    {
		if (titleId >= 0 && articleId >= 0 && titleInfo != null)
            applyTitleInfo();

		if (commentEnabled)
        {
            loadViewerContent();
        }
		else if (animationType == 1)
		{
            PagedObjectCallback callback = new PagedObjectCallback()
            {
                @Override
                public void onComplete(JSONObject data)
                {
                    String imageType = data.optString("imageType");
                    String animationUrl = data.optString("url");
                    String cdnKey = data.optString("cdnKey");
                    String cdnValue = data.optString("cdnValue");
                    if (animationUrl != null && cdnKey != null && cdnValue != null && imageType.equals("D") == true)
                    {
                        ObjectCallback callback = new ObjectCallback()
                        {
                            @Override
                            public void onComplete(Object result)
                            {
                                if (result != null)
                                    animationData = (AnimationContentListVO)result;

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        updateMenu();

                                        onContentReady();

                                        loadComments();

                                        if (pagerAdapter != null)
                                            pagerAdapter.notifyDataSetChanged();

                                        if (viewPager != null)
                                            viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);

                                        restoreScrollPosition();
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String msg)
                            {
                                handleNetworkError();
                            }
                        };
                        ApiRequests.getContentAnimationList(AbstractContentViewerActivity.this, animationUrl, cdnKey, cdnValue, callback);
                    }
                    else
                    {
                        finish();
                    }
                }

                @Override
                public void onError(int code, String msg)
                {
                    handleNetworkError();
                }
            };
            ApiRequests.getContentAnimationMetaData(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, isAdult, callback);
        }
		else if (pageDirection == 3)
		{
            ObjectCallback callback = new ObjectCallback()
            {
                @Override
                public void onComplete(Object result)
                {
                    if (result != null)
                        contentInfo = (ContentListVO)result;

                    String epubUrl = null;
                    ArrayList<JsonModel> contentList = contentInfo.getListAll();
                    if (contentList != null)
                    {
                        ContentVO content = (ContentVO)contentList.get(0);
                        if (content != null)
                            epubUrl = content.getContentUrl();
                    }

                    ApiRequests.downloadEPubUrl(AbstractContentViewerActivity.this, epubUrl, new DownloadListener()
                    {
                        @Override
                        public void onComplete(Uri uri)
                        {
                            if (uri != null)
                            {
                                String path = uri.toString().replace("file://", "");

                                if (path != null && path.length() > 0)
                                {
                                    File dbFile = new File(path);
                                    if (dbFile.exists())
                                    {
                                        bookPath = dbFile.toString();

                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                updateMenu();

                                                onContentReady();

                                                loadComments();

                                                if (pagerAdapter != null)
                                                    pagerAdapter.notifyDataSetChanged();

                                                if (viewPager != null)
                                                {
                                                    viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);

                                                    if (currentArticle != null)
                                                    {
                                                        viewPager.setFlickEnable(false);
                                                        viewPager.setCurrentItem(0, false);

                                                        if (menu != null)
                                                            menu.setMenuPageSliderCurrentPage(0);
                                                    }

                                                    viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
                                                }

                                                restoreScrollPosition();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage)
                        {
                            showNetworkErrorPopup();
                        }

                        @Override
                        public void onProgress(int offset, int length, int current, int max)
                        {
                            updateLoadingProgressNoDelay(current, max, 0, 10);
                        }
                    });
                }

                @Override
                public void onError(int code, String msg)
                {
                    String errorText = UserSession.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
                    if (errorText != null && errorText.length() > 0)
                        PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorText, popupClickListener);
                }
            };
            ApiRequests.getContentList(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, isAdult, callback);
        }
        else if (contentType == 2)
		{
            PagedObjectCallback apiCallback = new PagedObjectCallback()
            {
                @Override
                public void onComplete(JSONObject data)
                {
                    if (data != null && data.length() > 0)
                    {
                        String epubUrl = data.optString("url");
                        if (epubUrl != null && epubUrl.length() > 0)
                        {
                            ApiRequests.getTextContent(AbstractContentViewerActivity.this, epubUrl, new ObjectCallback()
                            {
                                @Override
                                public void onError(int code, String code2)
                                {
                                    if (code == -6036)
                                        showNetworkErrorPopup();
                                    else
                                        handleNetworkError();
                                }

                                @Override
                                public void onComplete(Object result)
                                {
                                    final ContentListVO contentData = result != null ? (ContentListVO)result : null;

                                    // 페이지 다운로드 진행 상태 갱신
                                    updateLoadingProgress(0, 1, 2);

                                    new AsyncTask<Void, Void, Void>()
                                    {
                                        private ContentListVO loaded = contentData;

                                        @Override
                                        protected Void doInBackground(Void... params)
                                        {
                                            if (loaded != null)
                                            {
                                                contentInfo = loaded;

                                                ComicoApplication app = (ComicoApplication)getApplicationContext();
                                                ComicoModel model = app.getModel();
                                                if (model != null)
                                                {
                                                    ArrayList<JsonModel> list = loaded.getListAll();
                                                    ContentVO cv = (ContentVO)list.get(0);
                                                    cv.decodeTextContent(model.getDeviceUUID());
                                                    splitTextIntoPages();
                                                }
                                            }
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(Void result)
                                        {
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    if (loaded != null)
                                                    {
                                                        // 페이지 다운로드 진행 상태 갱신
                                                        updateLoadingProgress(0, 2, 2);
                                                    }

                                                    updateMenu();

                                                    onContentReady();

                                                    loadComments();

                                                    if (pagerAdapter != null)
                                                        pagerAdapter.notifyDataSetChanged();

                                                    if (viewPager != null)
                                                    {
                                                        viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);

                                                        if (currentArticle != null && pageDirection != 0)
                                                        {
                                                            int index;
                                                            if (pageDirection == 2)
                                                                index = pagerAdapter.getCount() - 1;
                                                            else
                                                                index = 0;
                                                            viewPager.setCurrentItem(index, false);

                                                            if (menu != null)
                                                                menu.setMenuPageSliderCurrentPage(0);
                                                        }

                                                        viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
                                                    }

                                                    restoreScrollPosition();
                                                }
                                            });
                                        }
                                    }.execute();
                                }
                            });
                        }
                        else
                            handleNetworkError();
                    }
                    else
                        handleNetworkError();
                }

                @Override
                public void onError(int code, String msg)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (code == -1 || code == 0)
                                handleNetworkError();
                            else
                            {
                                if (isPaused() == true)
                                {
                                    // 일시 중지 상태에서는 오류 메세지를 보관해 둔다.
                                    isPageLoading = true;
                                    bookTitle = new String(msg);
                                }
                                else
                                    showNetworkErrorPopup();
                            }
                        }
                    });
                }
            };
            ApiRequests.getTextContentList(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, isAdult, apiCallback);
        }
        else
        {
            ObjectCallback callback = new ObjectCallback()
            {
                @Override
                public void onComplete(Object result)
                {
                    if (result != null)
                    {
                        contentInfo = (ContentListVO)result;

                        splitTextIntoPages();
                    }

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            updateMenu();

                            onContentReady();

                            loadComments();

                            if (pagerAdapter != null)
                                pagerAdapter.notifyDataSetChanged();

                            if (viewPager != null)
                            {
                                viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);

                                if (currentArticle != null && pageDirection != 0)
                                {
                                    int index;
                                    if (pageDirection == 2)
                                        index = pagerAdapter.getCount() - 1;
                                    else
                                        index = 0;

                                    viewPager.setCurrentItem(index, false);

                                    if (menu != null)
                                    {
                                        if (contentType == 3 || contentType == 4)
                                            menu.setMenuPageSliderCurrentTime(0L);
                                        else
                                            menu.setMenuPageSliderCurrentPage(0);
                                    }
                                }

                                viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
                            }

                            // 동영상 콘텐츠는 자막을 먼저 받아 둔다.
                            if (contentType == 3 || contentType == 4)
                            {
                                String captionUrl = null;
                                ArrayList<JsonModel> contentList = contentInfo.getListAll();
                                if (contentList != null)
                                {
                                    ContentVO content = (ContentVO)contentList.get(0);
                                    if (content != null)
                                        captionUrl = content.getSubtitleUrl();
                                }

                                if (captionUrl != null && captionUrl.length() > 0)
                                {
                                    if (menu != null)
                                        menu.useVideoSubtitle(true);

                                    ApiRequests.downloadSubtitleUrl(AbstractContentViewerActivity.this, captionUrl, new DownloadListener()
                                    {
                                        @Override
                                        public void onComplete(Uri uri)
                                        {
                                            contentUri = uri;

                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    if (captionView != null)
                                                        captionView.setVisibility(View.VISIBLE);

                                                    startVideo();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(String errorMessage)
                                        {
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    startVideo();
                                                }
                                            });
                                        }
                                    });
                                }
                                else
                                {
                                    if (menu != null)
                                        menu.useVideoSubtitle(false);
                                    if (captionView != null)
                                        captionView.setVisibility(View.GONE);

                                    startVideo();
                                }
                            }
                            else
                                restoreScrollPosition();
                        }
                    });
                }

                @Override
                public void onError(int code, String msg)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            String errorText = UserSession.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
                            if (errorText != null && errorText.length() > 0)
                                PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorText, popupClickListener);
                        }
                    });
                }
            };

            if (contentType == 3 || contentType == 4)
            {
                if (videoPreview == false)
                    ApiRequests.getVideoContentList(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, isAdult, callback);
                else
                    ApiRequests.getVideoPreviewContentList(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, callback);
            }
            else
            {
                int[] imageSize;
                if (pageDirection == 0)
                    imageSize = UserSession.getScrollContentResizeSize(getResources().getDisplayMetrics());
                else
                    imageSize = UserSession.getPageContentResizeSize(getResources().getDisplayMetrics());
                if (imageSize != null)
                {
                    int imageQuality = (int)(UserPreferences.getImageQualitySetting() * adaptiveDownloadRatio * 100.0F);
                    ApiRequests.getResizedContentList(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, imageSize[0], imageSize[1], imageQuality, isAdult, callback);
                }
                else
                    ApiRequests.getContentList(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, isAdult, callback);
            }
        }
    }
    protected View overlayView;
    protected int commentType;
    protected boolean firstLoad;

    private void closeMenus() {
        if (this.menu != null) {
            this.menu.closeAllAdditionalMenu();
            this.menu.close();
        }
    }

    private void handleNetworkError() {
        if (isPaused()) {
            this.castSupported = true;
        } else {
            showNetworkErrorPopup();
        }
    }

    private void loadComments() {
        if (!this.bookmarkPaged) {
            ApiRequests.getCommentList(this,
                    UserSession.getToken(),
                    UserSession.getId(),
                    this.titleId,
                    this.articleId,
                    this.commentType,
                    false,
                    new ObjectCallback() {
                        public void onComplete(Object result) {
                            CommentListVO comments = (CommentListVO) result;
                            if (comments != null) {
                                AbstractContentViewerActivity.this.currentIndex = comments.getTotalCount();
                                if (AbstractContentViewerActivity.this.menu != null) {
                                    AbstractContentViewerActivity.this.menu.setCommentCount(AbstractContentViewerActivity.this.currentIndex);
                                }
                                if (AbstractContentViewerActivity.this.lastPage != null) {
                                    AbstractContentViewerActivity.this.lastPage.setCommentCount(AbstractContentViewerActivity.this.currentIndex);
                                }
                            }
                        }

                        public void onError(int errorCode, String message) {
                        }
                    });
        }
    }

    private void loadViewerContent() {
        if (this.pageDirection == 3) {
            new AsyncTask<Void, Void, Void>() {
                private String decodedPath = null;

                protected Void doInBackground(Void... voids) {
                    AbstractContentViewerActivity.this.contentInfo = DownloadManager.getInstance().getEPubContentList(AbstractContentViewerActivity.this.titleId, AbstractContentViewerActivity.this.articleId);
                    ArrayList<JsonModel> modelList = AbstractContentViewerActivity.this.contentInfo.getListAll();
                    if (modelList != null && modelList.size() > 0) {
                        String filePath = ((ContentVO) modelList.get(0)).getTextContent().toString().replace("file://", "");
                        if (filePath != null && filePath.length() > 0) {
                            File encFile = new File(filePath);
                            if (encFile.exists()) {
                                String key = null;
                                ComicoModel model = ((ComicoApplication) AbstractContentViewerActivity.this.getApplicationContext()).getModel();
                                if (model != null) {
                                    key = model.getDeviceUUID();
                                }
                                try {
                                    File decFile = new File(filePath.substring(0, filePath.lastIndexOf("/")), "decoded.epub");
                                    if (decFile.exists()) {
                                        decFile.delete();
                                    }
                                    decFile.createNewFile();
                                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(encFile));
                                    StringBuilder encodedText = new StringBuilder();
                                    char[] buffer = new char[4096];
                                    while (true) {
                                        int read = inputStreamReader.read(buffer);
                                        int len = read;
                                        if (read <= 0) {
                                            break;
                                        }
                                        encodedText.append(buffer, 0, len);
                                    }
                                    inputStreamReader.close();
                                    BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(decFile));
                                    if (encodedText.length() > 0) {
                                        String content = encodedText.toString();
                                        byte[] decrypt = content.getBytes();
                                        if (decrypt != null && decrypt.length > 0) {
                                            writer.write(ContentDownloader.decode(decrypt, key));
                                        }
                                    }
                                    writer.flush();
                                    writer.close();
                                    this.decodedPath = decFile.toString();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    return null;
                }

                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                    AbstractContentViewerActivity.this.bookPath = this.decodedPath;
                    this.decodedPath = null;
                    AbstractContentViewerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            AbstractContentViewerActivity.this.updateMenu();
                            AbstractContentViewerActivity.this.onContentReady();
                            AbstractContentViewerActivity.this.loadComments();
                            if (AbstractContentViewerActivity.this.pagerAdapter != null) {
                                AbstractContentViewerActivity.this.pagerAdapter.notifyDataSetChanged();
                            }
                            if (AbstractContentViewerActivity.this.viewPager != null) {
                                AbstractContentViewerActivity.this.viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);
                                if (AbstractContentViewerActivity.this.currentArticle != null) {
                                    AbstractContentViewerActivity.this.viewPager.setFlickEnable(false);
                                    AbstractContentViewerActivity.this.viewPager.setCurrentItem(0, false);
                                    if (AbstractContentViewerActivity.this.menu != null) {
                                        AbstractContentViewerActivity.this.menu.setMenuPageSliderCurrentPage(0);
                                    }
                                }
                                AbstractContentViewerActivity.this.viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
                            }
                            AbstractContentViewerActivity.this.restoreScrollPosition();
                        }
                    });
                }
            }.execute(new Void[0]);
        } else if (this.contentType == 2) {
            this.contentInfo = null;
            new AsyncTask<Void, Void, Void>() {
                protected Void doInBackground(Void... voids) {
                    ComicoModel model = ((ComicoApplication) AbstractContentViewerActivity.this.getApplicationContext()).getModel();
                    if (model != null) {
                        AbstractContentViewerActivity.this.contentInfo = DownloadManager.getInstance().getContentList(AbstractContentViewerActivity.this.titleId, AbstractContentViewerActivity.this.articleId, AbstractContentViewerActivity.this.contentType);
                        ((ContentVO) AbstractContentViewerActivity.this.contentInfo.getListAll().get(0)).decodeTextContent(model.getDeviceUUID());
                        AbstractContentViewerActivity.this.splitTextIntoPages();
                    }
                    return null;
                }

                protected void onPostExecute(Void result) {
                    AbstractContentViewerActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            AbstractContentViewerActivity.this.updateMenu();
                            AbstractContentViewerActivity.this.onContentReady();
                            AbstractContentViewerActivity.this.loadComments();
                            if (AbstractContentViewerActivity.this.pagerAdapter != null) {
                                AbstractContentViewerActivity.this.pagerAdapter.notifyDataSetChanged();
                            }
                            if (AbstractContentViewerActivity.this.viewPager != null) {
                                AbstractContentViewerActivity.this.viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);
                                if (AbstractContentViewerActivity.this.currentArticle != null && AbstractContentViewerActivity.this.pageDirection != 0) {
                                    if (AbstractContentViewerActivity.this.pageDirection == 2) {
                                        AbstractContentViewerActivity.this.viewPager.setCurrentItem(AbstractContentViewerActivity.this.pagerAdapter.getCount() - 1, false);
                                    } else {
                                        AbstractContentViewerActivity.this.viewPager.setCurrentItem(0, false);
                                    }
                                }
                                AbstractContentViewerActivity.this.viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
                            }
                            AbstractContentViewerActivity.this.restoreScrollPosition();
                        }
                    });
                }
            }.execute(new Void[0]);
        } else if (this.animationType != 1) {
            this.contentInfo = DownloadManager.getInstance().getContentList(this.titleId, this.articleId, this.contentType);
            runOnUiThread(new Runnable() {
                public void run() {
                    AbstractContentViewerActivity.this.updateMenu();
                    AbstractContentViewerActivity.this.onContentReady();
                    AbstractContentViewerActivity.this.loadComments();
                    if (AbstractContentViewerActivity.this.pagerAdapter != null) {
                        AbstractContentViewerActivity.this.pagerAdapter.notifyDataSetChanged();
                    }
                    if (AbstractContentViewerActivity.this.viewPager != null) {
                        AbstractContentViewerActivity.this.viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);
                        if (AbstractContentViewerActivity.this.currentArticle != null && AbstractContentViewerActivity.this.pageDirection != 0) {
                            if (AbstractContentViewerActivity.this.pageDirection == 2) {
                                AbstractContentViewerActivity.this.viewPager.setCurrentItem(AbstractContentViewerActivity.this.pagerAdapter.getCount() - 1);
                            } else {
                                AbstractContentViewerActivity.this.viewPager.setCurrentItem(0);
                            }
                        }
                        AbstractContentViewerActivity.this.viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
                    }
                    AbstractContentViewerActivity.this.restoreScrollPosition();
                }
            });
        }
        if (AppConstants.IS_LOGGED_IN) {
            ApiRequests.updateContentHistory(this,
                    UserSession.getToken(),
                    UserSession.getId(),
                    this.titleId,
                    this.articleId,
                    new ObjectCallback() {
                        public void onError(int errorCode, String message) {
                        }

                        public void onComplete() {
                        }
                    });
        }
    }

    private void requestContent() {
        if (!this.commentEnabled && !this.isLoading) {
            this.isLoading = true;
            if (this.animationType == 1) {
                PagedObjectCallback metaDataCallback = new PagedObjectCallback() {
                    public void onComplete(JSONObject arg) {
                        String imageType = arg.optString("imageType");
                        String url = arg.optString("url");
                        String cdnKey = arg.optString("cdnKey");
                        String cdnValue = arg.optString("cdnValue");
                        if (url == null || cdnKey == null || cdnValue == null || !imageType.equals("D")) {
                            AbstractContentViewerActivity.this.finish();
                        } else {
                            ApiRequests.getContentAnimationList(AbstractContentViewerActivity.this, url, cdnKey, cdnValue, new ObjectCallback() {
                                public void onError(int errorCode, String resultCode) {
                                    AbstractContentViewerActivity.this.isLoading = false;
                                    AbstractContentViewerActivity.this.showErrorPopup(UserSession.getErrorMessageByCode(AbstractContentViewerActivity.this, errorCode));
                                }

                                public void onComplete(Object animationInfo) {
                                    if (animationInfo != null) {
                                        AbstractContentViewerActivity.this.animationData = (AnimationContentListVO) animationInfo;
                                    }
                                    AbstractContentViewerActivity.this.isLoading = false;
                                    EventManager.getInstance().dispatcher(200);
                                }
                            });
                        }
                    }

                    public void onError(int errorCode, String resultCode) {
                        AbstractContentViewerActivity.this.isLoading = false;
                        AbstractContentViewerActivity.this.showErrorPopup(UserSession.getErrorMessageByCode(AbstractContentViewerActivity.this, errorCode));
                    }
                };
                ApiRequests.getContentAnimationMetaData(this, UserSession.getToken(), UserSession.getId(), this.titleId, this.articleId, this.isAdult, metaDataCallback);
            } else if (this.pageDirection == 3) {
                this.isLoading = false;
                this.viewStates.clear();
            } else if (this.contentType == 2) {
                this.isLoading = false;
                this.viewStates.clear();
            } else {
                ObjectCallback cb = new ObjectCallback() {
                    public void onError(int errorCode, String resultCode) {
                        AbstractContentViewerActivity.this.isLoading = false;
                        AbstractContentViewerActivity.this.showErrorPopup(UserSession.getErrorMessageByCode(AbstractContentViewerActivity.this, errorCode));
                    }

                    public void onComplete(Object result) {
                        if (result != null) {
                            AbstractContentViewerActivity.this.contentInfo = (ContentListVO) result;
                        }
                        AbstractContentViewerActivity.this.isLoading = false;
                        EventManager.getInstance().dispatcher(200);
                    }
                };
                if (this.contentType == 3 || this.contentType == 4) {
                    if (this.videoPreview) {
                        ApiRequests.getVideoPreviewContentList(this, UserSession.getToken(), UserSession.getId(), this.titleId, this.articleId, cb);
                    } else {
                        ApiRequests.getVideoContentList(this, UserSession.getToken(), UserSession.getId(), this.titleId, this.articleId, this.isAdult, cb);
                    }
                } else {
                    int[] resize = null;
                    if (this.pageDirection == 0) {
                        resize = UserSession.getScrollContentResizeSize(getResources().getDisplayMetrics());
                    } else {
                        resize = UserSession.getPageContentResizeSize(getResources().getDisplayMetrics());
                    }
                    if (resize == null) {
                        ApiRequests.getContentList(this, UserSession.getToken(), UserSession.getId(), this.titleId, this.articleId, this.isAdult, cb);
                    } else {
                        ApiRequests.getResizedContentList(this, UserSession.getToken(), UserSession.getId(), this.titleId, this.articleId, resize[0], resize[1], (int) (UserPreferences.getImageQualitySetting() * this.adaptiveDownloadRatio * 100.0f), this.isAdult, cb);
                    }
                }
            }
        }
    }

    private void restoreScrollPosition() {
        if (!(this.contentType == 3 || this.contentType == 4)) {
            updateBookmarkBounds();
            if (this.bookmark >= 0) {
                switch (this.pageDirection) {
                    case 0:
                        LinearLayout textContentContainer = (LinearLayout) findViewById(R.id.viewer_scroll_container);
                        if (this.contentType == 2) {
                            VerticalScrollView linearLayout = (VerticalScrollView) findViewById(R.id.viewer_scroller);
                            ContentViewerTextView textView = (ContentViewerTextView) findViewById(R.id.text_container);
                            if (textContentContainer != null && linearLayout != null && textView != null) {
                                if (textView.getMeasuredWidth() > 0) {
                                    Layout textLayout = textView.getLayout();
                                    if (textLayout != null) {
                                        linearLayout.forceSetScrollY(textLayout.getLineTop(textLayout.getLineForOffset((int) this.bookmark)) - linearLayout.getPaddingTop());
                                    }
                                    break;
                                }
                                // Not laid out yet: retry once the layout pass has run.
                                textContentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
                                break;
                            }
                            this.firstLoad = true;
                            break;
                        }
                        LinearLayout imageContainer = (LinearLayout) findViewById(R.id.viewer_image_container);
                        if (textContentContainer != null && imageContainer != null) {
                            if (imageContainer.getChildCount() <= 0) {
                                break;
                            }
                            if (imageContainer.getMeasuredHeight() > 0) {
                                ContentViewerScrollView contentViewerScrollView = (ContentViewerScrollView) findViewById(R.id.viewer_scroller);
                                if (contentViewerScrollView != null) {
                                    int bookmarkPosition = imageContainer.getChildAt((int) this.bookmark).getTop();
                                    contentViewerScrollView.forceSetScrollY(bookmarkPosition);
                                    updateVisibleImages(bookmarkPosition);
                                }
                                break;
                            }
                            textContentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
                            break;
                        }
                        this.firstLoad = true;
                        break;
                    case 3:
                        break;
                    default:
                        if (this.viewPager != null) {
                            this.viewPager.removeOnPageChangeListener(this);
                            int pageIndex = getPageIndexForOffset((int) this.bookmark);
                            if (pageIndex >= 0) {
                                updateArticleInfo();
                                if (this.menu != null) {
                                    this.menu.setMenuPageSliderCurrentPage(pageIndex);
                                }
                                int newIndex;
                                if (this.pageDirection == 2) {
                                    newIndex = (this.pagerAdapter.getCount() - pageIndex) - 1;
                                } else {
                                    newIndex = pageIndex;
                                }
                                this.viewPager.setCurrentItem(newIndex, false);
                            }
                            this.viewPager.addOnPageChangeListener(this);
                            break;
                        }
                        break;
                }
            }
        }
    }

    private void showErrorPopup(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, msg, AbstractContentViewerActivity.this.popupClickListener);
            }
        });
    }

    private void showNetworkErrorPopup() {
        runOnUiThread(new Runnable() {
            public void run() {
                PopupHelper.showNetworkErrorPopup(AbstractContentViewerActivity.this, AbstractContentViewerActivity.this.popupClickListener);
            }
        });
    }

    private void toggleMenu() {
        if (this.menu != null) {
            if (this.menu.isMenuOpen()) {
                this.menu.close();
            } else {
                this.menu.open();
                if (this.articleList != null) {
                    Article article = this.articleList.getArticleVO(this.articleIndex);
                    if (article != null) {
                        ActionLogger.showed(this, "viewer", String.valueOf(this.titleId), article.articleId);
                    }
                }
            }
        }
        scheduleHideControls(this.currentImageIndex);
        this.articleListButton.setVisibility(8);
    }

    private void updateMenu() {
        boolean nextNeedPurchase = true;
        if (this.menu != null) {
            boolean fixedChargeUsed = (this.titleInfo == null || this.titleInfo.canUseByFixedCharge(getUsableFixedCharges()) == null) ? false : true;
            this.menu.setVideoPreviewMode(this.videoPreview);
            this.menu.setFixedChargeUse(fixedChargeUsed);
            if (this.currentArticle != null) {
                this.menu.setMenuTitle(this.currentArticle.articleName);
            }
            boolean hasPrev = this.articleIndex > 0;
            boolean hasNext = this.articleIndex < this.articleCount - 1;
            boolean needPurchase;
            if (hasPrev) {
                Article mArticleVO = this.articleList.getArticleVO(this.articleIndex - 1);
                if (mArticleVO == null) {
                    needPurchase = false;
                    hasPrev = false;
                } else if (mArticleVO.needPurchase() && !fixedChargeUsed || mArticleVO.isPreviewAvailable()) {
                    needPurchase = true;
                } else {
                    needPurchase = false;
                }
            } else {
                needPurchase = false;
            }
            if (hasNext) {
                Article nArticle = this.articleList.getArticleVO(this.articleIndex + 1);
                if (nArticle == null) {
                    nextNeedPurchase = false;
                    hasNext = false;
                } else if ((!nArticle.needPurchase() || fixedChargeUsed) && !nArticle.isPreviewAvailable()) {
                    nextNeedPurchase = false;
                }
            } else {
                nextNeedPurchase = false;
            }
            this.menu.setArticleNavigationButton(hasPrev, hasNext, needPurchase, nextNeedPurchase);
            this.menu.setScrollMode(this.pageDirection);
            if (this.articleList != null) {
                this.menu.setArticleData(this.articleIndex, new ArrayList<>(this.articleList.getArticleListAll()));
            }
            if (this.titleInfo != null) {
                this.menu.setTitleData(this.titleInfo.title, this.titleInfo.author);
                this.menu.setFavorite(this.titleInfo.isFavorite);
            }
            if (this.contentType == 3 || this.contentType == 4) {
                this.menu.setMenuPageSliderTotalTime(0L);
                this.menu.setMenuPageSliderCurrentTime(0L);
                return;
            }
            this.menu.setMenuPageSliderTotalPageCount(this.pagerAdapter.getCount());
            this.menu.setMenuPageSliderCurrentPage(0);
        }
    }

	private static final long BOOKMARK_THRESHOLD_MS = 10000L;

	private static final long HIDE_CONTROLS_DELAY = 300L;
	protected ImageView coverImageView;
	protected TitleVO titleVO;
	protected RentalVO rentalVO;
	protected ArrayList<SalePackageListVO.SalePackage> packageList;
	protected ArrayList<FixedChargePriceVO> fixedChargePrices;
	protected int viewerIndex;
	protected int viewerCount;
	protected boolean isPaused;
	protected boolean isFullScreen;
	private int[] bookmarkBounds;
	private Rect lineTopRect = new Rect();
	private Rect contentRect = new Rect();
	private Runnable hideControlsTask;

	private void moveToPreviousPage() {
		if (menu == null) {
			return;
		}

		if (pageDirection == 0) {
			return;
		}

		if (menu.isMenuOpen()) {
			toggleMenu();
			return;
		}

		if (pageDirection == 3) {
			if (!isActive && reflowableControl != null) {
				PageInformation info = reflowableControl.getPageInformation();
				if (info.chapterIndex > 0 || info.pageIndexInBook > 0) {
					isActive = true;
					reflowableControl.gotoPrevPage();
				} else {
					Toast.makeText(this, R.string.toast_first_page, Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
		}
	}

	private void moveToNextPage() {
		if (menu == null) {
			return;
		}

		if (pageDirection == 0) {
			return;
		}

		if (menu.isMenuOpen()) {
			toggleMenu();
			return;
		}

		if (pageDirection == 3) {
			if (!isActive && reflowableControl != null) {
				PageInformation info = reflowableControl.getPageInformation();
				if (info.chapterIndex + 1 >= info.numberOfChaptersInBook && info.pageIndex + 1 >= info.numberOfPagesInChapter) {
					if (bookmarkPaged) {
						Toast.makeText(this, R.string.toast_last_page, Toast.LENGTH_SHORT).show();
					} else {
						viewPager.setFlickEnable(true);
						viewPager.setCurrentItem(1, true);
					}
				} else {
					isActive = true;
					reflowableControl.gotoNextPage();
				}
			}
		} else {
			viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
		}
	}

	// Measures the whole text once and splits it into screen-sized page ranges.
	private void splitTextIntoPages() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (contentInfo == null || pageDirection == 0 || contentType != 2 || pageDirection == 3) {
					return;
				}

				ContentVO textContent = (ContentVO) contentInfo.getListAll().get(0);
				if (textContent == null) {
					return;
				}

				String text = textContent.getDecodedTextContent();
				if (text == null || text.length() <= 0) {
					return;
				}

				Window window = getWindow();
				Rect r = new Rect();
				window.getDecorView().getWindowVisibleDisplayFrame(r);

				int viewWidth = r.width() - 0;
				int bottomBuffer = 0;
				int viewHeight = r.height() - columnY - columnY - bottomBuffer;

				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				int it_len = highlightToken.length();
				int sp_start = 0;
				int sp_end;
				while ((sp_end = text.indexOf(highlightToken, sp_start)) >= 0) {
					ssb.setSpan(new HighlightLineHeightSpan(), sp_end, sp_end + it_len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp_start = sp_end + it_len;
				}

				ContentViewerTextView textView = new ContentViewerTextView(AbstractContentViewerActivity.this);
				textView.setIncludeFontPadding(false);
				textView.setPadding(columnX, 0, columnX, bottomBuffer);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizes[textSizeIndex]);
				textView.setLineSpacing(0.0f, lineSpacings[lineSpacingIndex]);
				textView.setText(ssb);
				textView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.UNSPECIFIED));

				Layout layout = textView.getLayout();

				ArrayList<IntPair> localPageRanges = new ArrayList<IntPair>();

				int lineTop;
				int offsetY = 0;
				int contHeight = layout.getHeight();
				while (offsetY < contHeight) {
					lineTop = layout.getLineForVertical(offsetY);
					layout.getLineBounds(lineTop, lineTopRect);

					int endLine = layout.getLineForVertical(offsetY + viewHeight);
					layout.getLineBounds(endLine, contentRect);
					while (contentRect.bottom - lineTopRect.top > viewHeight) {
						endLine--;
						layout.getLineBounds(endLine, contentRect);
					}

					offsetY = contentRect.bottom + 1;
					localPageRanges.add(new IntPair(layout.getLineStart(lineTop), layout.getLineEnd(endLine)));
				}

				pageRanges = localPageRanges;
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private IntPair getLineRange(int pageIndex) {
		if (pageRanges == null || pageIndex < 0 || pageRanges.size() <= pageIndex) {
			return null;
		}
		return pageRanges.get(pageIndex);
	}

	private int getPageIndexForOffset(int offset) {
		int pageIndex = -1;

		if (pageDirection == 0 || pageDirection == 3) {
			return pageIndex;
		}

		if (contentType == 2) {
			if (pageRanges != null) {
				for (int i = 0; i < pageRanges.size(); i++) {
					IntPair range = pageRanges.get(i);
					if (offset >= range.start && offset < range.end) {
						pageIndex = i;
						break;
					}
				}
			}
		} else {
			pageIndex = offset;
		}
		return pageIndex;
	}

	private void updateBookmarkBounds() {
		bookmarkBounds = new int[] { -1, -1 };

		if (bookmark < 0 || pageDirection != 0) {
			return;
		}

		if (contentType == 2) {
			ContentViewerTextView textView = (ContentViewerTextView) findViewById(R.id.text_container);
			if (textView == null) {
				return;
			}

			Layout layout = textView.getLayout();

			if (layout == null) {
				return;
			}

			int offset = (int) bookmark;
			int lineTop = layout.getLineForOffset(offset);
			if (lineTop >= 0) {
				int heightPixels = getResources().getDisplayMetrics().heightPixels;

				int hRef = layout.getLineTop(lineTop) - heightPixels;
				if (hRef < 0) {
					hRef = 0;
				}

				int hBottom = layout.getLineBottom(lineTop);

				bookmarkBounds = new int[] { hRef, hBottom };
			}

		} else {
			LinearLayout imageParent = (LinearLayout) findViewById(R.id.viewer_image_container);
			if (imageParent != null) {
				View view = imageParent.getChildAt((int) bookmark);

				if (view != null) {
					bookmarkBounds = new int[] { view.getTop(), view.getBottom() };
				}
			}
		}
	}

	private int getCurrentPageIndex() {
		int index = -1;

		if (pageDirection == 0) {
			View scrollView = findViewById(R.id.viewer_scroller);
			if (scrollView == null) {
				return Integer.MIN_VALUE;
			}

			int scrollY = scrollView.getScrollY();

			LinearLayout imageParent = (LinearLayout) findViewById(R.id.viewer_image_container);
			if (imageParent == null) {
				return -1;
			}

			for (int i = 0; i < imageParent.getChildCount(); i++) {
				View childView = imageParent.getChildAt(i);

				int t = childView.getTop();
				int b = childView.getBottom();

				if (t <= scrollY && b > scrollY) {
					return i;
				}
			}
		} else {
			index = viewPager.getCurrentItem();

			if (pageDirection == 2) {
				index = pagerAdapter.getCount() - index - 1;
			}

			if (index == pagerAdapter.getCount() - 1) {
				index = -1;
			}
		}

		return index;
	}

	private int updateBookmarkOffset() {
		int pageIndex = -1;

		if (pageDirection == 0) {
			View scrollView = findViewById(R.id.viewer_scroller);
			if (scrollView == null) {
				return Integer.MIN_VALUE;
			}

			int scrollY = scrollView.getScrollY();

			ContentViewerTextView textView = (ContentViewerTextView) findViewById(R.id.text_container);
			if (textView == null) {
				return -1;
			}

			Layout layout = textView.getLayout();

			if (layout == null) {
				return -1;
			}

			int lineTop = layout.getLineForVertical(scrollY);

			if (scrollY > layout.getLineBottom(lineTop)) {
				return -1;
			}

			bookmark = pageIndex = layout.getLineStart(lineTop);
		} else {
			int index = viewPager.getCurrentItem();
			int pagerIndex = index;

			if (pageDirection == 2) {
				pagerIndex = pagerAdapter.getCount() - index - 1;
			}

			IntPair range = getLineRange(pagerIndex);
			if (range != null) {
				pageIndex = range.start;
				bookmark = (range.start + range.end) / 2L;
			}
		}

		return pageIndex;
	}

	private long getCurrentPlaybackPosition() {
		if (viewPager == null || viewPager.getCurrentItem() != 0) {
			return -1;
		}

		if (player != null || castSession != null) {
			return castSession == null ? player.getCurrentPosition() : castPosition;
		}

		return -1;
	}

	// Loads images near the visible area and releases bitmaps of those far from it.
	protected void updateVisibleImages(int scrollY) {
		if (isLoading || pageDirection != 0 || contentType == 2) {
			return;
		}

		View scrollView = findViewById(R.id.viewer_scroller);
		if (scrollView == null) {
			return;
		}

		int downloadBuffer = scrollView.getMeasuredHeight();
		LinearLayout topContainer = (LinearLayout) scrollView.findViewById(R.id.viewer_scroll_container);
		LinearLayout imageParent = (LinearLayout) scrollView.findViewById(R.id.viewer_image_container);
		if (topContainer == null || imageParent == null) {
			return;
		}

		for (int i = 0; i < imageParent.getChildCount(); i++) {
			View container = imageParent.getChildAt(i);

			View imageView = null;
			if (container instanceof ContentViewerImageContainer) {
				imageView = ((ContentViewerImageContainer) container).getImageView();
			} else {
				imageView = container;
			}

			if (imageView == null || !viewStates.containsKey(imageView)) {
				continue;
			}

			ViewState viewState = viewStates.get(imageView);

			int containerTop = container.getTop();
			int containerBottom = container.getBottom();

			if ((containerBottom >= scrollY - downloadBuffer) && (containerTop <= scrollY + downloadBuffer * 2)) {
				if (viewState.selected) {
					continue;
				}

				viewState.selected = true;

				if (container instanceof ImageView) {
					ImageView childImageView = (ImageView) container;

					if (isLoading2) {
						imageLoader.loadImage(viewState.imageUrl, null, new ImageLoadListener(childImageView, viewState.imageUrl, viewState.imageUrl, true));
					} else {
						ImageManager.getInstance().loadImage(viewState.imageUrl, viewState.value, new ImageLoadListener(childImageView, viewState.imageUrl, viewState.value, false));
					}
				}

				if (container instanceof ContentViewerImageContainer) {
					ImageView childImageView = (ImageView) imageView;

					if (isLoading2) {
						imageLoader.loadImage(viewState.imageUrl, null, new ImageLoadListener(childImageView, viewState.imageUrl, viewState.imageUrl, true));
					} else {
						ImageLoadListener imageLoadListener = new ImageLoadListener(childImageView, viewState.imageUrl, viewState.value, false);
						imageLoadListener.setExternalListener((ContentViewerImageContainer) container);

						ImageManager.getInstance().loadImage(viewState.imageUrl, viewState.value, imageLoadListener);
					}
				} else if (container instanceof EffectItemView) {
					EffectItemView effectItemView = (EffectItemView) container;
					effectItemView.setVisible(true);
					if (!effectItemView.isReady) {
						effectItemView.ready();
					}
				}
			} else {
				if (container instanceof ImageView) {
					ImageView childImageView = (ImageView) container;

					viewState.selected = false;

					Drawable d = childImageView.getDrawable();
					if (d != null && d instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						if (bitmap != null) {
							bitmap.recycle();
						}
					}

					childImageView.setImageBitmap(null);
				} else if (container instanceof ContentViewerImageContainer) {
					ImageView childImageView = (ImageView) imageView;

					viewState.selected = false;

					Drawable d = childImageView.getDrawable();
					if (d != null && d instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						if (bitmap != null) {
							bitmap.recycle();
						}
					}

					childImageView.setImageBitmap(null);
				} else if (container instanceof EffectItemView) {
					EffectItemView effectItemView = (EffectItemView) container;
					effectItemView.setVisible(false);
				}
			}
		}
	}

	protected void updateBookmarkState(int pageIndex) {
		if (menu == null) {
			return;
		}

		if (pageDirection == 0) {
			if (pageIndex >= bookmarkBounds[0] && pageIndex <= bookmarkBounds[1]) {
				menu.setBookmark(true);
			} else {
				menu.setBookmark(false);
			}
		} else if (pageDirection == 2) {
			int bookmarkIndex = getPageIndexForOffset((int) (pagerAdapter.getCount() - bookmark - 1));
			menu.setBookmark(bookmarkIndex >= 0 && pageIndex == bookmarkIndex);
		} else {
			int bookmarkIndex = getPageIndexForOffset((int) bookmark);
			menu.setBookmark(bookmarkIndex >= 0 && pageIndex == bookmarkIndex);
		}
	}

	private void updateBookmarkByTime(long pos) {
		if (menu == null) {
			return;
		}

		if (bookmark > 0) {
			if (Math.abs(bookmark - pos) < BOOKMARK_THRESHOLD_MS) {
				menu.setBookmark(true);
			} else {
				menu.setBookmark(false);
			}
		} else {
			menu.setBookmark(false);
		}
	}

	private void updateBookmarkByRange(double range, double pos) {
		if (menu == null) {
			return;
		}

		if (bookmark >= 0) {
			if ((double) bookmark / 1E08 > pos - range && (double) bookmark / 1E08 < pos + range) {
				menu.setBookmark(true);
			} else {
				menu.setBookmark(false);
			}
		} else {
			menu.setBookmark(false);
		}
	}

	protected void scheduleHideControls(int duration) {
		if (pageDirection != 0 || animationType == 1 || menu == null || menu.isMenuOpen()) {
			overlayView.removeCallbacks(hideControlsTask);
			overlayView.setVisibility(View.INVISIBLE);
		} else {
			int delay = duration;
			if (delay <= 0) {
				overlayView.removeCallbacks(hideControlsTask);
				overlayView.setVisibility(View.INVISIBLE);
			} else {
				overlayView.removeCallbacks(hideControlsTask);
				overlayView.setVisibility(View.INVISIBLE);
				overlayView.postDelayed(hideControlsTask, HIDE_CONTROLS_DELAY);
			}
		}
	}

	protected void triggerEffectAnimation(int scrollY) {
		if (effectItems == null || effectItems.size() <= 0) {
			return;
		}

		EffectItemView effectItemView = effectItems.get(0);
		if (effectItemView.enableAnimation) {
			int t = effectItemView.getTop();
			effectItemView.getBottom();
			int h = effectItemView.realHeight;
			int hToShow;

			int heightPixels = getResources().getDisplayMetrics().heightPixels;

			switch (effectItemView.alignType) {
			case 0:
				hToShow = t;
				break;
			case 1:
				hToShow = t - heightPixels / 2 + h / 2;
				break;
			case 2:
				hToShow = t - heightPixels + h;
				break;
			default:
				hToShow = 0;
				break;
			}

			if (scrollY > hToShow) {
				effectItems.remove(0);

				ContentViewerScrollView scrollView = (ContentViewerScrollView) findViewById(R.id.viewer_scroller);
				if (scrollView != null) {
					scrollView.setScrollY(hToShow);
				}

				effectItemView.start();
			}
		}
	}

	private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth) {
		float scale = (float) targetWidth / bitmap.getWidth();

		Matrix matrix = new Matrix();
		matrix.postScale(scale, 1.0f);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
	
	protected void handleSelectedArticles(ArrayList<JsonModel> selectedArticles) {
		boolean error = false;
		if (Build.VERSION.SDK_INT < 16) {
			if (contentType == 3 || contentType == 4) {
				error = true;			// video content needs API 16
			}
		}
		
		if (error) {
			Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
			this.selectedArticles.clear();
			
		}
		else {
			rentArticlesWithTicket(selectedArticles, 1023);
		}
		
		clearSelectMode();
	}
	protected View rightArea;
	protected boolean isFullMode;
	protected int viewerWidth;
	protected int viewerHeight;
	protected int viewerDirection;
	protected boolean isZooming;
	protected boolean isAutoPaging;


	protected void toggleArticleSelect() {
		isDataLoaded = !isDataLoaded;
		if (isDataLoaded) {
			rightArea.setVisibility(View.VISIBLE); 
			headerView.setVisibility(View.VISIBLE);
			onArticleSelectStarted();
		}
		else {
			rightArea.setVisibility(View.GONE);
			headerView.setVisibility(View.GONE);
			if (menu != null) {
				menu.clearArticleSelect();
			}
		}
	}
	
	private void startVideo() {
		if(isCastSeeking){
			isCastStarted=true;
		}else if(castSession!=null){
			startCastPlayback();
		}else{
			preparePlayer(true);
		}
	}
	private void pauseVideo() {
		if(castSession!=null){
			pauseCastPlayback();
		}else{
			preparePlayer(false);
		}
	}
	private void stopVideo() {
		if(castSession!=null){
			stopCastPlayback();
		}
		releasePlayer();
		bookmarkPosition = 0L;
		bookPath=null;
		contentUri=null;
	}


	private void preparePlayer(final boolean playWhenReady) {

		if (player == null && bookPath != null) {
			if (videoPreview) {
				player = new com.google.android.exoplayer.b.a.a_2(new com.google.android.exoplayer.b.a.b(this, getResources().getString(R.string.app_name),
						Uri.parse(bookPath), contentUri), contentUri != null);
			}
			else {
				player = new com.google.android.exoplayer.b.a.a_2(new com.google.android.exoplayer.b.a.c(this, getResources().getString(R.string.app_name),
						bookPath, contentUri), contentUri != null);
			}
			
			player.addListener(new com.google.android.exoplayer.b.a.a_2.e() {
				@Override
				public void onStateChanged(boolean playWhenReady, int playbackState) {
                    String text="";
                    text+="playWhenReady="+playWhenReady+", playbackState=";
                    // playback states: 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended
                    switch(playbackState) {
                        case 3:
                            text+="buffering";
                            break;
                        case 5:
                            text+="ended";
							pauseVideo();
							if (menu != null) {
								if (!menu.isMenuOpen()) {
									menu.open();
								}
								menu.changeVideoButtonPlayState(false);
							}

							playButton.setImageResource(R.drawable.icon_play);
							isRemotePaused=true;
							bookmarkPosition=0;
							isCastLoading=true;

							if (videoPreview) {
								showVideoPreviewPopup();
							}else{
                                viewPager.setCurrentItem(1, true);
                            }

                            break;
                        case 1:
                            text+="idle";
                            break;
                        case 2:
                            text+="preparing";
                            break;
                        case 4:
                            text+="ready";
                            break;
                        default:
                            text+="unknown";
                            break;
                    }
					AppLog.i(logTag, "onStateChanged : " + text);
					if (playWhenReady) {
                        switch (playbackState) {
                            case 2:
                                updateLoadingProgress(0, 2, 4);
                                break;
                            case 1:
                                break;
                            case 3:
                                updateLoadingProgress(0, 3, 4);
                                break;
                            case 4:
                                updateLoadingProgress(0, 4, 4);
                                contentContainer.setVisibility(View.GONE);
                                if (menu != null) {
                                    if (menu.isMenuOpen()) {
                                        playButton.setVisibility(View.VISIBLE);
                                        rewindButton.setVisibility(View.VISIBLE);
                                        forwardButton.setVisibility(View.VISIBLE);
                                    }
                                    menu.setMenuPageSliderTotalTime(player.getDuration());
                                    ArrayList<ImageView> viewList = new ArrayList<ImageView>();
                                    viewList.add(playButton);
                                    viewList.add(rewindButton);
                                    viewList.add(forwardButton);
                                    menu.startVideoPlay(viewList);
                                }
                                break;
                        }
					}else {
                        if(playbackState == 5) {
                            updateLoadingProgress(0, 4, 4);

                        }else {
                            updateLoadingProgress(0, 1, 4);
                        }
                    }
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
				}
				
				@Override
				public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
					AspectRatioFrameLayout layout = (AspectRatioFrameLayout) findViewById(R.id.streaming_video_frame);
					if (layout != null) {
						layout.setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio) / height);
						layout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
							@Override
							public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,int oldBottom) {
								if (captionView != null) {
									FrameLayout.LayoutParams subtitleLp = (FrameLayout.LayoutParams) captionView.getLayoutParams();
									subtitleLp.bottomMargin = Math.max(0, findViewById(R.id.streaming_root).getMeasuredHeight() - bottom);
									Resources resources = getResources();
									if (resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
										subtitleLp.bottomMargin += resources.getDimensionPixelSize(R.dimen.content_viewer_video_subtitle_padding_bottom_portrait);
										if (captionView != null) {
											captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
													.getDimensionPixelSize(R.dimen.text_size_7));
										}
									}
									else {
										subtitleLp.bottomMargin += resources.getDimensionPixelSize(R.dimen.content_viewer_video_subtitle_padding_bottom_landscape);
										if (captionView != null) {
											captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources
													.getDimensionPixelSize(R.dimen.text_size_11));
										}
									}
									captionView.setLayoutParams(subtitleLp);
									captionView.post(new Runnable() {
										@Override
										public void run() {
											((ViewGroup) captionView.getParent()).requestLayout();
										}
									});
								}
								
							}
						});
					}
				}

				@Override
				public void onPlayTimeChanged() {
					if (player != null) {
						long currentTime = player.getCurrentPosition();
						if (menu != null) {
							menu.setMenuPageSliderCurrentTime(currentTime);
						}
						updateBookmarkByTime(currentTime);
					}
				}
			});
			player.seekTo(bookmarkPosition);
			isRemotePaused=true;
			
			sampleSource = new com.google.android.exoplayer.b.a_2();
			sampleSource.startSession();
			
			player.addListener(sampleSource);
			player.setCaptionListener(new com.google.android.exoplayer.b.a.a_2.a_3() {
				@Override
				public void onCues(List<Cue> cues) {
					StringBuilder builder = new StringBuilder();
					if (cues != null && cues.size() > 0) {
					    int size = cues.size();
					    for (int i = 0; i < size; i++) {
                            builder.append(cues.get(i).text.toString());
                            if (i < size - 1) {
                                builder.append("\n");
                            }
                        }
						String subtitleText = builder.toString();
						if (subtitleText == null) {
							subtitleText = "";
						}
						if (captionView != null) {
							captionView.setText(subtitleText.replace("<BR>", "\n"));
						}
					}
					else {
						if (captionView != null) {
							captionView.setText("");
						}
					}
				}
			});
			player.setInfoListener(sampleSource);
			player.setInternalErrorListener(sampleSource);
		}
		if (isRemotePaused) {
			if (player != null) {
				player.prepare();
			}
			isRemotePaused = false;
		}
		SurfaceView view = (SurfaceView) findViewById(R.id.streaming_surface_view);
		if (view != null && player != null) {
			player.setSurface(view.getHolder().getSurface());
		    player.setPlayWhenReady(playWhenReady);			
		}
	}

	private void releasePlayer(){
		if (player != null) {
			bookmarkPosition = player.getCurrentPosition();
			player.release();
			player = null;
			sampleSource.endSession();
			sampleSource = null;
		}
	}

	private void shareImage(Uri imageUri, final String outputPath){
		Resources res = getResources();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inJustDecodeBounds = false;
		options.inPurgeable = true;
		options.inDither = false;
		Bitmap bm = null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
			InputStream fis = null;
			try {
				fis = this.getContentResolver().openInputStream(imageUri);
				if (fis != null) {
					bm = BitmapFactory.decodeStream(fis, null, options);
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} finally{
				if(fis!=null){
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}else{
	        BitmapFactory.decodeFile(outputPath, options);
	        bm = BitmapFactory.decodeFile(outputPath, options);
	    }
	        
	    if(bm != null) {
	        int width = bm.getWidth();
	        int height = bm.getHeight();
	        Bitmap original = bm;
	        if(width >= 256 && height >= 256){
	            bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	            Canvas canvas = new Canvas(bm);
	            canvas.drawBitmap(original, 0, 0, null);
	            Bitmap bgBitmap = BitmapFactory.decodeResource(res, R.drawable.crop_background);
	            bgBitmap = scaleBitmap(bgBitmap, width);
	            canvas.drawBitmap(bgBitmap, 0, height - bgBitmap.getHeight(), null);
	            bgBitmap = BitmapFactory.decodeResource(res, R.drawable.crop_logo);
	            canvas.drawBitmap(bgBitmap, width - bgBitmap.getWidth() - 10, height - bgBitmap.getHeight() - 10, null);
	            bgBitmap.recycle();
	        } 
	        
		    Intent share = new Intent(Intent.ACTION_SEND);
		    share.setType("image/jpeg");
		    
		    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		    
	        bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
	        
	        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
	        	OutputStream fos = null;
				try {
					fos = this.getContentResolver().openOutputStream(imageUri, "rwt");
					if(fos!=null){
						fos.write(bytes.toByteArray());
						fos.flush();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally{
					if(fos!=null){
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}else{
				File f = new File(outputPath);
		        FileOutputStream fos = null;
		        try {
					f.createNewFile();
			        fos = new FileOutputStream(f);
			        fos.write(bytes.toByteArray());
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						fos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		    original.recycle();
		    bm.recycle();
		    
		    share.putExtra(Intent.EXTRA_STREAM, imageUri);
		    
		    startActivity(Intent.createChooser(share, res.getString(R.string.share_image_title)));
	    }
	
	}

	private void startSelectedArticles(final ArrayList<JsonModel> selectedArticles, boolean isContentPurchased) {
		boolean error = false;
		if (Build.VERSION.SDK_INT < 16) {
			if (contentType == 3 || contentType == 4) {
				error = true;			// video content needs API 16
			}
		}
		if (error) {
			Toast.makeText(this, R.string.error_play_video, Toast.LENGTH_LONG).show();
			this.selectedArticles.clear();
		}
		else {
			purchaseArticlesWithCoin(selectedArticles, isContentPurchased, 20, 1011);
		}
		clearSelectMode();
	}
    protected ImageView headerImage;
    protected TextView loadingSizeText;
    protected TextView loadingPercentText;
    private Runnable hideLoadingRunnable = releaseImages;
    private Runnable showLoadingTask = spinnerTask;

    @Override
    public void onScaleBegin() {
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        currentZoom = scaleFactor;

        int page = viewPager.getCurrentItem();
        if (pageDirection == 2) {
            page = pagerAdapter.getCount() - page - 1;
        }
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
        if (pageDirection == 0) {
            toggleMenu();
            return true;
        }

        return false;
    }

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
        if (bookmarkPaged || videoPreview) return false;

        long position;
        if (pageDirection == 3) {
            if (epubReader == null) return false;

            int currentItem = viewPager.getCurrentItem();
            if (currentItem == 0 && reflowableControl != null) {
                try {
                    PageInformation searchParam = reflowableControl.getPageInformation();
                    position = (searchParam != null ? (long) (searchParam.pagePositionInBook * 100000000) : -1);
                } catch (NullPointerException e) {
                    // EpubLib Error Fix...
                    position = -1;
                }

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

        boolean updateUI = !localBookmark;
        // 원격저장
        if (isSavingBookmark) {
            final long newPosition = position;
            if (newPosition >= 0) {
                bookmark = position;
                ApiRequests.setBookmark(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, newPosition, new PagedObjectCallback() {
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

                        EventManager.getInstance().dispatcher(1016, null, dataList);
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
            }
        } else {
            bookmark = -1;
            ApiRequests.deleteBookmark(this, UserSession.getToken(), UserSession.getId(), titleId, articleId, new PagedObjectCallback() {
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
            bookmark = (position >= 0 ? (long) position : -1);
        }
    }

    protected void registerGuest(boolean isLoading) {
        if (contentType == 2 && pageDirection == 3) {
            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(hideLoadingRunnable);
            handler.removeCallbacks(showLoadingTask);

            contentContainer.setVisibility(View.GONE);

            if (isLoading) {
                if (coverImage == null) {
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
                handler.postDelayed(showLoadingTask, 200);
            } else {
                handler.post(hideLoadingRunnable);
            }
        } else {
            isLoading = (contentType == 0 || contentType == 1 ? false : isLoading);

            if (handler == null) {
                handler = new Handler();
            }
            handler.removeCallbacks(hideLoadingRunnable);
            handler.removeCallbacks(showLoadingTask);

            contentContainer.setVisibility(isLoading ? View.VISIBLE : View.GONE);
            pageSizes.clear();
            progressBar.setProgress(0);
            loadingSizeText.setText("");
            loadingPercentText.setText(String.format("%d%%", 0));
            loadedOffset = 0;
            completedCount = 0;
        }
    }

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
                updateLoadingProgress(1, loadedOffset, loadedOffset * (completedCount + 1));
                contentContainer.setVisibility(View.GONE);
                pageSizes.clear();
                loadedOffset = 0;
                completedCount = 0;
            } else {
                int finalSize = 0;
                int currentSize = 0;

                for (PageSizeInfo info : pageSizes) {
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
            int percent = (int) Math.min(100, currentSize / (float) finalSize * 100f);

            progressBar.setProgress(percent);
            if (hasSize == 0) {
                loadingSizeText.setText("");
            } else {
                loadingSizeText.setText(String.format("%.2fMB/%.2fMB", currentSize / 1024f / 1024f, finalSize / 1024f / 1024f));
            }
            loadingPercentText.setText(String.format("%d%%", percent));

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
            if (currentSize == 0 && finalSize == 0) {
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

    private String buildImageKey(ContentVO contentVO) {
        return new String(contentVO.getTitleId()
                + "_" + contentVO.getImageId()
                + "_" + contentVO.getImageHashKey());
    }

    /* google cast */
    private void startCastPlayback() {
        if (castSession != null && currentArticle != null) {
            updateLoadingProgress(0, 4, 4);
            contentContainer.setVisibility(View.GONE);

            if (menu != null) {
                if (menu.isMenuOpen()) {
                    playButton.setVisibility(View.VISIBLE);
                    rewindButton.setVisibility(View.VISIBLE);
                    forwardButton.setVisibility(View.VISIBLE);
                }
                ArrayList<ImageView> thumbnailViews = new ArrayList<>();
                thumbnailViews.add(playButton);
                thumbnailViews.add(rewindButton);
                thumbnailViews.add(forwardButton);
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
                    .setStreamDuration(player == null ? 0L : player.getDuration())
                    .build();

            RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
            if (remoteMediaClient != null) {
                if (remoteMediaClient.isPaused()) {
                    remoteMediaClient.play();
                } else {
                    remoteMediaClient.removeListener(castMediaListener);
                    remoteMediaClient.addListener(castMediaListener);
                    remoteMediaClient.removeProgressListener(castProgressListener);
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

    private void pauseCastPlayback() {
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.pause();
        }
    }

    private void stopCastPlayback() {
        RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient != null) {
            remoteMediaClient.stop();
        }
    }

	/** 보기 방향 안내 아이콘 */
	protected ImageView directionIcon;

	private class LoadingProgressListener implements ImageLoadingProgressListener {
		LoadingProgressListener() {}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {}
	}

	/** 리플로우 뷰어 배경 설정 */
	private void setReflowBackground(ReflowableControl iv) {
		if (iv != null) {
			int dim = Math.max(viewPager.getMeasuredWidth(),viewPager.getMeasuredHeight());
			Rect rt = new Rect(0,0,dim,dim);
			Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.drawColor(backgroundColors[bgColorIndex]);
			iv.setBackgroundForPortrait(b,rt,rt);
		}
	}

	/**
	 * 영상 미리보기 화 구매 팝업
	 */
	private void showVideoPreviewPopup() {
		if (PopupHelper.canShowPopup() != true) return;

		Resources resources = getResources();
		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					prepareVideoPurchase();
					selectedArticles.clear();
					selectedArticles.add(currentArticle);
					updatePurchaseUi(selectedArticles);
				}
			}
		};
		PopupHelper.showPopup(this, 8192, null, resources.getString(R.string.popup_purchase_video_preview_article),
				resources.getString(R.string.no_kor), resources.getString(R.string.yes_kor), false, positiveListener);
	}

	/**
	 * 사용 가능한 항목만 반환
	 */
	protected ArrayList<FixedChargePriceVO> getUsableFixedCharges() {
		if ( fixedChargeList == null ) return null;

		ArrayList<FixedChargePriceVO> item = new ArrayList<FixedChargePriceVO> ();
		for ( FixedChargePriceVO f : fixedChargeList) {
			if (f.onUse()) {
				item.add(f);
			}
		}
		return item;
	}

	/** 콘텐츠 영역이 보일 때만 진행 리스너 생성 */
	private LoadingProgressListener createProgressListener() {
		return contentContainer.getVisibility() != View.VISIBLE ? null : new LoadingProgressListener();
	}

	/** 캐스트 가능 여부에 따라 미디어 라우트 버튼 표시 */
	protected void updateMediaRouteButton() {
		if (castAvailable) {
			List<MediaRouter.RouteInfo> routes = MediaRouter.getInstance(this).getRoutes();
			int routeCount = 0;
			if (routes != null) {
				for (MediaRouter.RouteInfo info : routes) {
					// 원격 재생(1)이면서 TV(1)인 라우트
					if (info.isEnabled() && info.getPlaybackType() == 1 && info.getDeviceType() == 1) {
						routeCount++;
					}
				}
			}
			if (menu != null) {
				menu.changeMediaRouteButtonVisibility((contentType == 3 || contentType == 4) && routeCount > 0);
			}
		} else if (menu != null) {
			menu.changeMediaRouteButtonVisibility(false);
		}
	}

	/** 메뉴를 열고 보기 방향 아이콘 표시 */
	private void openMenu() {
		boolean isLive;
		if (titleInfo != null) {
			isLive = titleInfo.isLive;
		} else {
			isLive = true;
		}
		if (menu != null) {
			if (menu.isMenuOpen()) {
				if (contentType != 4 && contentType != 3 || !videoPreview) {
					if (isLive) {
						menu.openOptionMenu();
					} else {
						menu.closeOptionMenu(true);
					}
				}
			} else {
				if (contentType != 4 && contentType != 3 || !videoPreview) {
					if (isLive) {
						menu.openOptionMenu();
					} else {
						menu.closeOptionMenu(true);
					}
				}
				menu.open();
			}
		}
		if (contentType != 4 && contentType != 3 && directionIcon != null) {
			switch (pageDirection) {
				case 0:
					directionIcon.setImageResource(R.drawable.icon_scroll);
					directionIcon.setVisibility(View.VISIBLE);
					break;
				case 1:
				case 3:
					directionIcon.setImageResource(R.drawable.icon_left_to_right);
					directionIcon.setVisibility(View.VISIBLE);
					break;
				case 2:
					directionIcon.setImageResource(R.drawable.icon_right_to_left);
					directionIcon.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
		}
	}

	protected abstract String getConfirmButtonText(Resources resources);

	protected abstract String downloadAndShareInstagram(String title);

	protected abstract void shareContent();

	protected abstract void checkLikeOnScroll(int scrollY);

	protected abstract void loginWithStoredToken(boolean showPurchase);

	protected abstract void initViews();

	protected abstract void updatePurchaseUi(ArrayList<JsonModel> articles);

	protected abstract void onContentReady();

	protected abstract void onArticleSelectStarted();

	protected abstract void applyTitleInfo();

	protected abstract void prepareVideoPurchase();

	protected class ContentPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int ret = 0;
			switch(contentType) {
				case 2:
					if(pageDirection == 3) {
						if(bookPath != null) {
							ret = (bookmarkPaged? 0 :	1);
							ret += 1;
						}
					} else if(pageDirection == 0) {
						if (contentInfo != null) {
							ret = 1;
						}
					} else {
						if(pageRanges != null) {
							ret = (bookmarkPaged? 0 : 1);
							ret += pageRanges.size();
						}
					}
					break;
				case 3:
				case 4:
					if (contentInfo == null) {
						break;
					}
					if (videoPreview) {
						ret = 1;
					} else {
						ret = 2;
					}
					break;
				default:
					if(animationType == 1) {
						if(animationData != null) {
							ret = 1;
						}
					} else {
						if(pageDirection == 3) {
							if(bookPath != null) {
								ret = (bookmarkPaged? 0 : 1);
								ret += 1;
							}
						} else if(pageDirection == 0) {
							if (contentInfo != null) {
								ret = 1;
							}
						} else {
							if (contentInfo != null) {
								ret = (bookmarkPaged? 0 : 1);
								ret += contentInfo.getListAll().size();
							}
						}
					}
					break;
			}
			return ret;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		// notifyDataSetChanged() 호출 시 모든 페이지를 다시 생성
		@Override
		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}

		/** 뷰 페이지 별 설정 변경 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			currentImageIndex = 0;
			View view = null;
			if(pageDirection == 3) {
				view = createPageView(container, position);
			} else {
				switch(contentType) {
				case 2:
					view = createTextPage(container, position);
					break;
				case 3:
				case 4:
					view = createStreamingPage(container, position);
					break;
				default:
					if(animationType == 1) {
						view = createScrollPage(container, position);
					} else {
						view = createImagePage(container, position);
					}
					break;
				}	
			}
			return view;
		}

		/**
		 * 페이지별 이미지 생성
		 * @param container : 이미지를 포함하는 ViewGroup.
		 * @param position : 현재 페이지의 위치 값.
		 */
		private View createImagePage(ViewGroup container, int position) {
			View view;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			if (pageDirection == 0) {
				ContentViewerScrollView scrollContainer;
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				scrollContainer = (ContentViewerScrollView) inflater.inflate(R.layout.content_viewer_scroller, container, false);
				scrollContainer.enableContinuousScroll(autoScroll);
				scrollContainer.setEventListener(AbstractContentViewerActivity.this);
				LinearLayout scrollView = (LinearLayout) scrollContainer.findViewById(R.id.viewer_scroll_container);
				LinearLayout imageContainer = (LinearLayout) scrollContainer.findViewById(R.id.viewer_image_container);
				scrollContainer.setScaleTargetView(imageContainer);
				ImageView imageView;

				int size = contentInfo.getListAll().size();
				ContentVO content;
				for (int index = 0; index < size; index++) {
					content = (ContentVO) contentInfo.getListAll().get(index);
					imageView = new ImageView(AbstractContentViewerActivity.this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);

					params.width = AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels;
					params.height = (int) ((float) (content.getHeight() * AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels) / content.getWidth());
					imageView.setTag(new Point(params.width,params.height));
					ContentViewerImageContainer container2 = new ContentViewerImageContainer(AbstractContentViewerActivity.this);
					container2.setLayoutParams(params);
					container2.setImageView(imageView);
					bindPageViewWithListener(imageView, index, container2);
					imageContainer.addView(container2);
				}

				if (firstLoad) {
					firstLoad = false;
					scrollView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
				} else {
					scrollContainer.setOnScrollListener(AbstractContentViewerActivity.this);
				}
				scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
					@Override
					public void onGlobalLayout() {
						updateBookmarkBounds();
					}
				});
				fitSpaceToGroup(container);
				if (bookmarkPaged) {
					scrollView.addView(lastPage, new ViewGroup.LayoutParams(AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels, 0));
				} else {
					scrollView.addView(lastPage, new ViewGroup.LayoutParams(AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				container.addView(scrollContainer);
				view = scrollContainer;
			} else {
				if (pageDirection == 2) {
					position = getCount() - position - 1; 
				}
				if (bookmarkPaged || position != getCount() - 1) {
					ContentViewerImageView imageView = new ContentViewerImageView(AbstractContentViewerActivity.this);
					imageView.setContentViewerEventListener(AbstractContentViewerActivity.this);
					imageView.setBackgroundColor(getResources().getColor(R.color.color_black));
					imageView.setTag(new Integer(position));
					if (currentZoom > imageView.getMinScaleValue()) {
						imageView.initViewWithScaleFactor(currentZoom, pageDirection == 2);
					}
					ContentViewerImageContainer container2 = new ContentViewerImageContainer(AbstractContentViewerActivity.this);
					view = container2;
					container2.setLayoutParams(params);
					container2.setImageView(imageView);
					bindPageViewWithListener(imageView, position, container2);
					container.addView(view);
				} else {
					fitSpaceToGroup(container);
					scrollView.addView(lastPage);
					container.addView(scrollView);
					view = scrollView;
				}
			}
			return view;
		}

		/** 글작품 별 텍스트 설정 변경 */
		private View createTextPage(ViewGroup container, int position) {
			View view;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			if (pageDirection == 0) {
				VerticalScrollView scrollContainer;
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				scrollContainer = (VerticalScrollView) inflater.inflate(R.layout.content_viewer_scroller_text, container, false);
				scrollContainer.enableContinuousScroll(autoScroll);
				scrollContainer.setBackgroundColor(backgroundColors[bgColorIndex]);
				LinearLayout scrollView = (LinearLayout) scrollContainer.findViewById(R.id.viewer_scroll_container);
				ContentViewerTextView textView = new ContentViewerTextView(AbstractContentViewerActivity.this);
				textView.setIncludeFontPadding(false);
				textView.setOnClickListener(toggleMenuListener);
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				textView.setPadding(columnX, columnY, columnX, columnY);
				textView.setLayoutParams(params);
				textView.setId(R.id.text_container);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizes[textSizeIndex]);
				textView.setLineSpacing(0.0f, lineSpacings[lineSpacingIndex]);
				textView.setTextColor(textColors[textColorIndex]);
				textView.setOnLayoutListener(new LayoutListener() {
					@Override
					public void onLayout(View view) {
						updateBookmarkBounds();
					}
				});
				if (firstLoad) {
					firstLoad = false;
					textView.setOnTextChangeListener(new ContentViewerTextView.TextScrollListener() {
						@Override
						public void onTextScrollPositionChanged(ContentViewerTextView textView, int y) {
							textView.setOnTextChangeListener(null);
							VerticalScrollView scrollContainer = (VerticalScrollView) findViewById(R.id.viewer_scroller);
							scrollContainer.forceSetScrollY(y);
							scrollContainer.setOnScrollListener(AbstractContentViewerActivity.this);
						}
					});
					textView.setRestoreTargetCharacterOffset((int) bookmark);
				} else {
					scrollContainer.setOnScrollListener(AbstractContentViewerActivity.this);
				}
				bindPageView(textView, 0);
				scrollView.addView(textView);
				fitSpaceToGroup(container);
				if (bookmarkPaged) {
					scrollView.addView(lastPage, new ViewGroup.LayoutParams(AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels, 0));
				} else {
					scrollView.addView(lastPage);
				}
				container.addView(scrollContainer);
				view = scrollContainer;
			} else {
				if (pageDirection == 2) {
					position = getCount() - position - 1;
				}
				if (bookmarkPaged || position != getCount() - 1) {
					ContentViewerTextView textView = new ContentViewerTextView(AbstractContentViewerActivity.this);
					view = textView;
					textView.setIncludeFontPadding(false);
					textView.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							if (pageDirection != 0 && gestureDetector != null) {
								gestureDetector.onTouchEvent(motionEvent);
							}
							return false;
						}
					});
					textView.setLayoutParams(params);
					textView.setPadding(columnX, columnY, columnX, 0);
					textView.setId(R.id.text_container);
					textView.setTag(new Integer(position));
					textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizes[textSizeIndex]);
					textView.setLineSpacing(0.0f, lineSpacings[lineSpacingIndex]);
					textView.setTextColor(textColors[textColorIndex]);
					textView.setBackgroundColor(backgroundColors[bgColorIndex]);
					bindPageView(view, position);
					container.addView(view);
				} else {
					fitSpaceToGroup(container);
					scrollView.addView(lastPage);
					container.addView(scrollView);
					view = scrollView;
				}
			}
			return view;
		}


        private View createPageView(ViewGroup container, int position) {

            View view;

            if (!bookmarkPaged && position == getCount() - 1) {
                fitSpaceToGroup(container);
                scrollView.addView(lastPage);
                container.addView(scrollView);
                view = scrollView;
            } else {
                System.gc();
                isDownloading = false;
                chapterList.clear();

                reflowableControl = new ReflowableControl(AbstractContentViewerActivity.this);

                String bookPath;
                if (isLocalFile) {
                    registerGuest(true);
                    bookPath = AbstractContentViewerActivity.this.bookPath.substring(0,
                            AbstractContentViewerActivity.this.bookPath.lastIndexOf("/"));
                } else {
                    bookPath = getBaseContext().getCacheDir() + File.separator + "comico";
                }

                reflowableControl.setId(R.id.text_container);
                reflowableControl.setBaseDirectory(bookPath);
                reflowableControl.setBookName(AbstractContentViewerActivity.this.bookPath.substring(
                        AbstractContentViewerActivity.this.bookPath.lastIndexOf(File.separator) + 1));
                reflowableControl.setBookCode(String.valueOf(UserSession.getIdForContent(titleId, articleId)));

                reflowableControl.setDrawingHighlightOnFront(false);
                reflowableControl.useDOMForHighlight(false);

                reflowableControl.setGlobalPaging(false);

                reflowableControl.setFingerTractionForSlide(true);
                reflowableControl.setFontSize(fontSizes[textSizeIndex]);
                reflowableControl.setLineSpacing((int) (lineSpacings[lineSpacingIndex] * 100f));
                reflowableControl.setForegroundColor(textColors[textColorIndex]);
                reflowableControl.setBackgroundColor(backgroundColors[bgColorIndex]);
                reflowableControl.setContentProvider(new am());
                reflowableControl.setNavigationAreaWidthRatio(0);
                reflowableControl.setPageTransition(com.skytree.epub.z.None);
                reflowableControl.setSigilStyleEnabled(false);
                setReflowBackground(reflowableControl);
                reflowableControl.setCurlQuality(0.25);
                reflowableControl.setLongClickEnabled(false);

                if (bookmark > 0) reflowableControl.setStartPositionInBook((double) bookmark / 100000000d);
                reflowableControl.useSoftwareLayer();
                reflowableControl.setStateListener(new ap() {

                    @Override
                    public void onStateChanged(ao state) {

                        epubReader = state;
                        if (state == ao.NORMAL) {

                            if (!isDownloading) {
                                updateLoadingProgressWithDelay(0, 0, 10, 10, 50);
                                if (menu != null && reflowableControl != null) {
                                    menu.setMenuPageSliderTotalPageCount(reflowableControl.getNumberOfPagesInChapter(),
                                            reflowableControl.getChapterIndex(),
                                            reflowableControl.getNumberOfChaptersInBook() + (bookmarkPaged ? 0 : 1));
                                }
                            }

                            if (chapterList.size() <= 0 && reflowableControl != null) {
                                for (int index = 0; index < reflowableControl.getNumberOfChaptersInBook(); index++) {
                                    String title = reflowableControl.getChapterTitle(index);
                                    if (title != null && !title.equals("null") && title.length() > 0) {
                                        ChapterInfo info = new ChapterInfo();
                                        info.chapterIndex = index;
                                        info.chapterName = title;
                                        chapterList.add(info);
                                    }
                                }
                            }
                        } else if (state == ao.LOADING || state == ao.ROTATING) {

                            if (state == ao.ROTATING) System.gc();
                            if (contentContainer.getVisibility() == View.GONE) {
                                registerGuest(true);
                                updateLoadingProgressNoDelay(0, 0, 0, 10);
                            }
                        } else if (state == ao.BUSY) {
                            isBookmarkSet = true;
                        }
                    }
                });

                reflowableControl.setClickListener(new com.skytree.epub.f() {
                    private void handleClick(int x, int y) {
                        if (viewPager != null) {
                            final int screenWidth = viewPager.getMeasuredWidth();
                            if (edgeWidth == 0) edgeWidth = (int) (screenWidth * 0.2f);
                            // 가장자리를 클릭할 시
                            if (x < edgeWidth) moveToPreviousPage();
                            else if (screenWidth - edgeWidth < x) moveToNextPage();
                            else toggleMenu();
                        }
                    }

                    @Override
                    public boolean ignoreLink(int arg0, int arg1, String arg2) {

                        return false;
                    }

                    @Override
                    public void onAudioClicked(int arg0, int arg1, String arg2) {
                    }

                    @Override
                    public void onClick(int x, int y) {

                        handleClick(x, y);
                    }

                    @Override
                    public void onIFrameClicked(int arg0, int arg1, String arg2) {
                    }

                    @Override
                    public void onImageClicked(int x, int y, String arg2) {

                        handleClick(x, y);
                    }

                    @Override
                    public void onLinkClicked(int arg0, int arg1, String arg2) {
                    }

                    @Override
                    public void onLinkForLinearNoClicked(int arg0, int arg1, String arg2) {
                    }

                    @Override
                    public void onVideoClicked(int arg0, int arg1, String arg2) {
                    }
                });

                reflowableControl.setPageMovedListener(new com.skytree.epub.y() {

                    @Override
                    public void onChapterLoaded(int chapterIndex) {

                        if (reflowableControl != null) {
                            reflowableControl.repaint();
                        }
                    }

                    @Override
                    public void onPageMoved(x data) {
                        if (viewPager != null) {

                            // 이북 전체의 마지막 페이지가 아닌 경우 넘어가는 것을 방지한다.
                            if (!bookmarkPaged
                                    && viewPager.getCurrentItem() == 1 &&
                                    data.pageIndex != (data.numberOfPagesInChapter - 1)) {

                                if (reflowableControl != null) {
                                    reflowableControl.gotoPageInChapter(data.numberOfPagesInChapter - 1);
                                }
                            } else {
                                if (menu != null && reflowableControl != null) {
                                    if (viewPager.getCurrentItem() == 0) {
                                        menu.setMenuPageSliderCurrentPage(reflowableControl.getPageIndexInChapter());
                                        menu.setMenuPageSliderTotalPageCount(
                                                reflowableControl.getNumberOfPagesInChapter(),
                                                reflowableControl.getChapterIndex(),
                                                reflowableControl.getNumberOfChaptersInBook() + (bookmarkPaged ? 0 : 1));

                                    } else {
                                        menu.setMenuPageSliderCurrentPage(0);
                                        menu.setMenuPageSliderTotalPageCount(1,
                                                reflowableControl.getNumberOfChaptersInBook(),
                                                reflowableControl.getNumberOfChaptersInBook() + 1);
                                    }
                                }

                                isActive = false;
                            }

                            double percentage = 1d / (double) data.numberOfChaptersInBook / (double) data.numberOfPagesInChapter;
                            updateBookmarkByRange(percentage, data.pagePositionInBook);
                        }
                    }

                    @Override
                    public void onFailedToMove(boolean forward) {

                    }
                });

                reflowableControl.setPagingListener(new ab() {

                    @Override
                    public int getNumberOfPagesForPagingInformation(aa pageInfo) {
                        int numberOfPages = 0;
                        aa record = ComicLocalStorage.fetchPagingInformation(AbstractContentViewerActivity.this, pageInfo);
                        if (record == null) {
                            isDownloading = true;
                        } else {
                            numberOfPages = record.numberOfPagesInChapter;
                        }

                        return numberOfPages;
                    }

                    @Override
                    public void onPagingStarted(int chapterIndex) {
                        if (isBookmarkSet) {
                            registerGuest(true);
                            if (reflowableControl != null)
                                updateLoadingProgressNoDelay(
                                        0, 0, 0, reflowableControl.getNumberOfChapters()
                                );
                        }
                    }

                    @Override
                    public void onPaged(aa data) {
                        if (isDownloading) {
                            if (reflowableControl != null) {
                                updateLoadingProgressNoDelay(
                                        0,
                                        0,
                                        data.chapterIndex,
                                        reflowableControl.getNumberOfChapters()
                                );
                            }
                        }

                        ComicLocalStorage.insertPagingInformation(AbstractContentViewerActivity.this, data);
                    }

                    @Override
                    public void onPagingFinished(int chapterIndex) {
                        if (isDownloading) {
                            if (isBookmarkSet) {
                                updateLoadingProgressNoDelay(0, 0, 1, 1);
                                isBookmarkSet = false;
                            } else {
                                updateLoadingProgressNoDelay(0, 0, 1, 1);
                            }
                        }

                        isDownloading = false;
                        if (menu != null && reflowableControl != null) {
                            menu.setMenuPageSliderTotalPageCount(reflowableControl.getNumberOfPagesInChapter(),
                                    reflowableControl.getChapterIndex(),
                                    reflowableControl.getNumberOfChaptersInBook() + (bookmarkPaged ? 0 : 1));
                        }
                    }
                });

                reflowableControl.setLicenseKey(AppConfig.getEPubLicenseKey());

                RelativeLayout.LayoutParams reflow_lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                reflow_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                reflow_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                reflow_lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                reflow_lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;

                reflowableControl.setLayoutParams(reflow_lp);

                final GestureDetectView fl = new GestureDetectView(AbstractContentViewerActivity.this);
                fl.setLayoutParams(reflow_lp);
                fl.setOnSwipeListener(new GestureDetectView.OnSwipeListener() {

                    @Override
                    public void onSwipeBottom() {
                    }

                    @Override
                    public void onSwipeLeft() {
                        if (reflowableControl != null) {
                            x data = reflowableControl.getPageInformation();
                            if (data != null && data.chapterIndex <= 0 && data.pageIndexInBook <= 0) {
                                Toast.makeText(AbstractContentViewerActivity.this, R.string.toast_first_page, Toast.LENGTH_SHORT).show();
                            }
                        }

                        if (menu != null) menu.close();
                        articleListButton.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSwipeRight() {
                        boolean isLastPage = false;
                        if (reflowableControl != null) {
                            x data = reflowableControl.getPageInformation();
                            if (data != null && (data.pageIndex + 1) >= data.numberOfPagesInChapter
                                    && (data.chapterIndex + 1) >= data.numberOfChaptersInBook) isLastPage = true;
                        }

                        if (isLastPage && bookmarkPaged) {
                            Toast.makeText(AbstractContentViewerActivity.this, R.string.toast_last_page, Toast.LENGTH_SHORT).show();
                            if (menu != null) menu.open();
                            checkLikeOnScroll(1);
                            return;
                        }

                        if (!isLastPage && menu != null) menu.close();
                        articleListButton.setVisibility(View.GONE);
                        if (isLastPage && !bookmarkPaged) {
                            viewPager.setFlickEnable(true);
                            viewPager.setCurrentItem(1, true);
                            refreshReflowableLayout();

                            if (menu != null && reflowableControl != null) {
                                menu.setMenuPageSliderCurrentPage(0);
                                menu.setMenuPageSliderTotalPageCount(1,
                                        reflowableControl.getNumberOfChaptersInBook(),
                                        reflowableControl.getNumberOfChaptersInBook() + 1);
                            }
                        }
                    }

                    @Override
                    public void onSwipeTop() {
                    }
                });

                fl.addView(reflowableControl);
                container.setId(R.id.epub_container);
                container.addView(fl);
                view = fl;

                if (!isDownloading) {
                }
            }
            return view;
        }


        private View createScrollPage(ViewGroup container, int position) {
            ViewGroup.LayoutParams itemParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ContentViewerScrollView scrollView = (ContentViewerScrollView) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.content_viewer_scroller, container, false);

            scrollView.enableContinuousScroll(autoScroll);
            scrollView.setEventListener(AbstractContentViewerActivity.this);

            LinearLayout viewLayout = (LinearLayout) scrollView.findViewById(R.id.viewer_scroll_container);
            LinearLayout imageLayout = (LinearLayout) scrollView.findViewById(R.id.viewer_image_container);
            if (animationData != null) {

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
                            view.setTag(new Point(itemParams.width, itemParams.height));
                            bindContentItem(view, i);
                            imageLayout.addView(view);
                        }
                    }

                    if (firstLoad) {
                        firstLoad = false;
                        viewLayout.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
                    } else {
                        scrollView.setOnScrollListener(AbstractContentViewerActivity.this);
                    }
                    viewLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            updateBookmarkBounds();
                        }
                    });
                }
            }

            fitSpaceToGroup(container);
            viewLayout.addView(lastPage, new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(scrollView);
            return scrollView;
        }

        private View createStreamingPage(ViewGroup container, int position) {
            ViewGroup streamingView;

            if (videoPreview || position != getCount() - 1) {
                streamingView = (ViewGroup) ((LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.content_viewer_streaming_view, container, false);

                streamingView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (gestureDetector != null) {
                            gestureDetector.onTouchEvent(event);
                        }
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
                            if (castSession == null) {
                                long postion = player.getCurrentPosition();

                                if (postion > 0) {
                                    long duration = player.getDuration();
                                    postion = Math.min(duration, postion + 1000 * 10);
                                    player.seekTo(postion);
                                }
                            } else {
                                RemoteMediaClient rmc = castSession.getRemoteMediaClient();
                                if (rmc != null && castPosition > 0) {
                                    rmc.seek(Math.min(castDuration, castPosition + 1000 * 10));
                                }
                            }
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
                                    postion = Math.max(0, postion - 1000 * 10);
                                    player.seekTo(postion);
                                }
                            } else {
                                RemoteMediaClient rmc = castSession.getRemoteMediaClient();
                                if (rmc != null && castPosition > 0) {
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

                SurfaceView surfaceView = (SurfaceView) AbstractContentViewerActivity.this.findViewById(R.id.streaming_surface_view);
                if (surfaceView != null) {
                    surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                        @Override
                        public void surfaceCreated(SurfaceHolder holder) {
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

        private void bindPageView(View pageView, int position) {
            ContentVO data = null;
            ArrayList<JsonModel> datas = null;

            if (contentInfo == null) {
                return;
            }
            datas = contentInfo.getListAll();

            if (null == datas || 0 >= datas.size()) {
                return;
            }
            switch (contentType) {
                case 0:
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
                    data = (ContentVO) datas.get(0);
                    this.bindTextPage(pageView, data, position);
                }
                break;
                case 3:
                case 4:
                    data = (ContentVO) datas.get(0);
                    this.prepareAudioPlayer(pageView, data, position);
                    break;
                default:
                    break;
            }
        }

        private void bindPageViewWithListener(View pageView, int position, com.pridalio.comico.manager.ImageLoader2.LoadingListener listener) {

            ArrayList<JsonModel> datas = null;

            if (contentInfo == null) {
                return;
            }
            datas = contentInfo.getListAll();

            if (null == datas || 0 >= datas.size()) {
                return;
            }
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
                imageLoader.loadImage(data.getContentUrl(), pageView, new ImageLoadListener(null, data.getContentUrl(), data.getContentUrl(), true));
            } else {
                String key = buildImageKey(data);
                ImageManager.getInstance().displayImage(data.getContentUrl(), key, pageView, null,
                        new ImageLoadListener(null, data.getContentUrl(), key, false), createProgressListener());
            }
        }

        private void loadPageImageWithListener(ImageView pageView, ContentVO data, com.pridalio.comico.manager.ImageLoader2.LoadingListener listener) {
            queueImageLoad(data);

            if (commentEnabled) {
                imageLoader.loadImage(data.getContentUrl(), pageView, new ImageLoadListener(null, data.getContentUrl(), data.getContentUrl(), true));
            } else {
                String key = buildImageKey(data);
                ImageLoadListener imageLoadListener = new ImageLoadListener(null, data.getContentUrl(), key, false);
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
                        ImageManager.getInstance().loadImage(imageUrl, key, null, null,
                                new ImageLoadListener(pageView, imageUrl, key, false), createProgressListener());
                    }
                }
            }
        }
        
        private void loadPageImageAtWithListener(ImageView pageView, ContentVO data, int position, com.pridalio.comico.manager.ImageLoader2.LoadingListener listener) {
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
                        imageLoadListener.setExternalListener(listener);
                        ImageManager.getInstance().loadImage(imageUrl, key, null, null,
                                imageLoadListener, createProgressListener());
                    }
                }
            }
        }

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
                    viewState = new ViewState(imageUrl, null);
                    viewState.selected = position <= 1;
                    viewStates.put(pageView, viewState);
                }

                if (viewState.selected) {
                    queueUrlTypeSelection(data);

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


        // 텍스트, 이북뷰어를 위한 TextView를 bind한다.
        private void bindTextPage(View view, ContentVO contentVo, int position) {
            String sourceText = contentVo.getDecodedTextContent();

            ContentViewerTextView textView = (ContentViewerTextView) view;
            if (pageDirection == 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder(sourceText);
                int lenth = highlightToken.length();
                int fromIndex = 0;
                while (true) {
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
                        String pageText = sourceText.substring(range.start, range.end);
                        if (pageText != null) {
                            pageText = pageText.trim();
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
            if (audioManager == null) {
                audioManager = new AudioCapabilitiesReceiver(AbstractContentViewerActivity.this, new AudioCapabilitiesReceiver.Listener() {
                    @Override
                    public void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities) {
                        if (player != null) {
                            boolean backgrounded = player.getBackgrounded();
                            boolean playWhenReady = player.getPlayWhenReady();
                            releasePlayer();
                            bookmarkPosition = 0;
                            preparePlayer(playWhenReady);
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
                    parent.removeView(scrollView);
                }
                parent = (ViewGroup) lastPage.getParent();
                if (parent != null) {
                    parent.removeView(lastPage);
                }
                if (scrollView.getMeasuredHeight() == 0) {
                    scrollView.measure(0, 0);
                }
                if (viewGroup.getMeasuredHeight() == 0) {
                    viewGroup.measure(0, 0);
                }

                lastPage.adjustSpace(viewGroup.getMeasuredHeight(), pageDirection);
            }
        }

	}
    protected boolean isLocalFile;
    protected boolean isPrepared;
    protected boolean isRestored;
    protected ArrayList<PageSizeInfo> pageSizeInfos;

    protected boolean isLoadingNext;
    protected ImageView rewindButton;
    protected ImageView forwardButton;
    protected int menuIndex;
    protected boolean isLastPage;
    protected boolean settingViewShown;
    protected boolean onPause;
    protected boolean onStop;
    protected int toPage;
    protected boolean forceReload;

    private class MediaRouteCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteAdded(router, route);
            updateMediaRouteButton();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteRemoved(router, route);
            updateMediaRouteButton();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo route) {
            super.onRouteChanged(router, route);
            updateMediaRouteButton();
        }

        @Override
        public void onProviderAdded(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderAdded(router, provider);
            updateMediaRouteButton();
        }

        @Override
        public void onProviderRemoved(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderRemoved(router, provider);
            updateMediaRouteButton();
        }

        @Override
        public void onProviderChanged(MediaRouter router, MediaRouter.ProviderInfo provider) {
            super.onProviderChanged(router, provider);
            updateMediaRouteButton();
        }
    }

    private class CastSessionListener implements SessionManagerListener<CastSession> {

        @Override
        public void onSessionStarting(CastSession session) {

        }

        @Override
        public void onSessionStarted(CastSession session, String sessionId) {
            attachCastSession(session);
            handleVideoButtonClick();
        }

        @Override
        public void onSessionStartFailed(CastSession session, int errorCode) {
            detachCastSession();
        }

        @Override
        public void onSessionEnding(CastSession session) {

        }

        @Override
        public void onSessionResumed(CastSession session, boolean wasSuspended) {
            isCastSeeking = false;
            attachCastSession(session);
            if (isCastStarted) {
                isCastStarted = false;
                startCastPlayback();
            }
        }

        @Override
        public void onSessionResumeFailed(CastSession session, int errorCode) {
            isCastSeeking = false;
            detachCastSession();
        }

        @Override
        public void onSessionSuspended(CastSession session, int errorCode) {

        }

        @Override
        public void onSessionEnded(CastSession session, int errorCode) {
            detachCastSession();
        }

        @Override
        public void onSessionResuming(CastSession session, String sessionId) {
            isCastSeeking = true;
        }

        private void attachCastSession(CastSession castSession) {
            AbstractContentViewerActivity.this.castSession = castSession;
            if (player == null || (player != null && player.getPlayWhenReady())) {
                preparePlayer(false);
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
            if (player != null && !player.getPlayWhenReady()) {
                preparePlayer(false);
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

    private class ImageLoadListener implements com.pridalio.comico.manager.ImageLoader2.LoadingListener {
        private com.pridalio.comico.manager.ImageLoader2.LoadingListener externalListener;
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
        public void onLoadingFailed(String source, String key, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
            if (failReason.getType() != com.nostra13.universalimageloader.core.assist.FailReason.FailType.IO_ERROR) {
                if (retryCount < 1) {
                    retryCount++;
                    if (useCacheLoader) {
                        imageLoader.loadImage(imageUrl, null, this);
                    }
                    else {
                        ImageManager.getInstance().loadImage(imageUrl, key, null, null, this, createProgressListener());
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
                    if (vs.imageUrl == source && vs.selected) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
                else {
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
                vs.selected = false;
            }
            markLoadComplete(source, false);
            if (externalListener != null) {
                externalListener.onLoadingCancelled(source, key, view);
            }
        }

        public void setExternalListener(com.pridalio.comico.manager.ImageLoader2.LoadingListener externalListener) {
            this.externalListener = externalListener;
        }
    }
}
