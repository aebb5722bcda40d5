package com.pridalio.comico.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.MediaRouteButton;
import android.support.v7.media.MediaRouteSelector;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ReflowableControl;
import com.skytree.epub.ao;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.data.AdditionalImageListVO;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.ComicItemVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.FixedChargePriceListVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.PackageListVO2;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerImageView;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.ContentViewerTextView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public abstract class AbstractContentViewerActivity extends BaseActivity
		implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener,
		VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener
{

	public static final String EXTRA_NOT_USE_ADULT_RECOMMEND = "block_adult_recommend";

	protected ImageLoader imageLoader;
	protected ContentViewPager viewPager;
	protected ContentViewerMenu menu;
	protected ContentPagerAdapter pagerAdapter;
	protected ContentViewerLastPage lastPage;
	protected VerticalScrollView scrollView;
	protected View viewerLayout;
	protected ImageView bottomImage;
	protected ReflowableControl reflowableControl;
	protected TitleVO titleInfo;
	protected ContentListVO contentsListInfo;
	protected ContentVO additionalInfo2;
	protected ArrayList<PackageListVO2.SalePackage> articleInfo;
	protected ArrayList<FixedChargePriceVO> fixedChargeItems;
	protected AdditionalImageListVO infoImage;
	protected Article articleItem;
	protected ArticleListVO articleList;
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
	protected TextView authorText;
	protected View topBar;
	protected View bottomBar;
	protected TextView noticeText;
	protected TextView messageText;
	protected GestureDetector gestureDetector;
	protected ImageView playButton;
	protected ImageView backButton;
	protected ImageView articleListButton;
	protected TextView textView;
	protected ViewGroup imageContainer;
	protected ImageView coverImage;
	protected ProgressBar progressBar;
	protected TextView progressBarImageSize;
	protected TextView progressBarImagePercent;
	protected ViewGroup lineBarContainer;
	protected View headerView;
	protected View footerView;
	protected View pauseView;
	protected View pauseViewBg;
	protected TextView articleNameText;
	protected TextView dialogTitle;
	protected TextView dialogPaging;
	protected TextView dialogChapter;
	protected TextView captionView;
	protected int pageNo;
	private ContentObserver contentObserver;
	private float minZoom;
	private com.google.android.gms.cast.framework.c castContext;
	private CastSession castSession;
	private MediaRouteSelector routeSelector;
	private MediaRouteButton mediaRouteButton;
	private com.google.android.exoplayer.b.a.a_2 player;
	private com.google.android.exoplayer.b.a_2 sampleSource;
	private com.google.android.exoplayer.audio.b audioManager;
	private boolean isRemotePaused;
	private String bookPath;
	private Uri contentUri;
	private int textSizeIndex;
	private int lineHeightIndex;
	private int bgColorIndex;
	private int pageHighLightIndex;
	private int lineCount;
	private int edgeWidth;
	private ArrayList<IntPair> pages;
	private Handler handler;
	protected int currentIndex;
	protected int currentImageIndex;
	protected int contentType;
	protected int imagePosition;
	protected int viewMode;
	protected int textPosition;
	protected int currentPage;
	protected int totalPage;
	protected boolean isAutoPlay;
	protected boolean autoRotate;
	protected boolean videoPreview;
	protected boolean isPageLoading;
	protected boolean isDataLoaded;
	protected boolean bookmarkPaged;
	protected boolean isExiting;
	protected boolean isDownloading;
	protected boolean isBookmarkSet;
	protected boolean isDragging;
	protected boolean deferredLoad;
	protected boolean isSeeking;
	protected ao epubReader;

	private final String logTag = ContentViewerActivity.class.getSimpleName();

	private final int MAX_BITMAP_SIZE = 10000;
	private final int MIN_SWIPE_DISTANCE = 50;
	private final long SIZE_LIMIT = 100000000L;
	private final long FF_MOVED = 10000L;
	private final int MAX_STACK_COUNT = 20;
	private final int MOVE_DIV = 200;

	/**
	 * textSizeIndex must stay in 0..10 and lineHeightIndex in 0..6, the ranges of these arrays.
	 */
	private int[] textSizes = { 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30 };
	private float[] lineHeifghts = { 1.0f, 1.2f, 1.4f, 1.6f, 1.8f, 2.0f, 2.2f };
	private int[] textAligns = { -1, -4276546, -6645095, -13358559, -13487825, -12369085, -15462637, -16777216 };
	private int[] bgColors = { -1, -1839121, -2299443, -988975, -3224896, -6710887, -13948118, -16777216 };
	/**
	 * Each pair's first value equals the bgColors entry at the same index, so both arrays must
	 * keep the same order and length.
	 */
	private int[][] paints = { { -1, -16777216 }, { -1839121, -15462637 }, { -2299443, -12369085 },
			{ -988975, -13487825 }, { -3224896, -13358559 }, { -6710887, -15462637 }, { -13948118, -6645095 },
			{ -16777216, -4276546 } };

	protected boolean adultContent = false;
	protected boolean isAnimating = false;

	protected ArrayList<ChapterInfo> chapterList = new ArrayList<ChapterInfo>();

	private long mFF_Position = 0;
	private boolean lastThumnailLoaded = false;
	private int[] downloadTextFormat = { -1, -1 };
	/**
	 * Stays -1 until a bookmark is known.
	 */
	private long bookmark = -1;
	/**
	 * Starts at the last index, 7.
	 */
	private int textAlignIndex = textAligns.length - 1;
	protected int savedScrollY = 0;
	protected int savedScrollX = 0;
	private int offset = 0;
	private int spinnerLevel = 0;
	private Rect rect = new Rect();
	private Rect visibleRect = new Rect();
	protected int addSelectCount = 0;
	protected boolean autoScroll = false;
	protected boolean blockAdultRecommend = false;
	protected boolean remainUnderTitle = true;
	protected boolean commentEnabled = false;
	protected HashMap<View, ViewState> viewStates = new HashMap<View, ViewState>();
	protected ArrayList<PageSizeInfo> pageSizes = new ArrayList<PageSizeInfo>();
	protected ArrayList<ComicItemVO> selectComicItems = new ArrayList<ComicItemVO>();
	protected boolean isLoading = false;

	// Text that receives the extra line height, and the share of a line that is added
	private String mTag = "\n";
	private float mScale = 0.6f;
	private float currentZoom = 1.0f;
	int loadedOffset = 0;
	private int completedCount = 0;
	private boolean isScaling = false;
	protected int lastPosition = -1;

	private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {
		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm) {
			// Delegates with a null paint; the density variant never reads the paint, so both
			// overloads give the same result.
			chooseHeight(text, start, end, spanstartv, v, fm, null);
		}

		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm, TextPaint paint) {
			// A line gets extra height only when its own text contains mTag; other lines keep
			// their font metrics, since zero is added.
			boolean addHalfLine = text.subSequence(start, end).toString().contains(mTag);
			// The extra height is mScale of the font's line height, truncated to int. With ascent
			// -20 and descent 5 that is (5 - (-20)) * 0.6 = 15 px added below the line.
			int lineHeight = (addHalfLine ? (int)((fm.descent-fm.ascent)*mScale) : 0);
			// Raising bottom and descent together adds the space under the line's text, not above
			// it.
			fm.bottom += lineHeight;
			fm.descent += lineHeight;
		}
	}

	/**
	 * finalSize comes from the constructor and may be changed later; currentSize always starts at
	 * 0.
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
	 * Takes every progress update and does nothing with it.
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
		String url;
		String text;
		boolean isSelect;
		public ViewState(String url, String text) {
			this.url = url;
			this.text = text;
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
	 * Only closes the menu: toggleMenu would open a closed one, so it is called only when the menu
	 * is open, and on the UI thread.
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

	private Runnable releaseImages = new Runnable() {
		@Override
		public void run() {
			// Resets pageSizes, loadedOffset and completedCount so the next image load counts from
			// zero.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(coverImage != null) {
						coverImage.setVisibility(View.GONE);
					}
					imageContainer.setVisibility(View.GONE);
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
				// The level cycles through 20 frames, from 0 to 19 and back to 0.
				if (spinnerLevel >= 19) {
					spinnerLevel = 0;
				} else {
					spinnerLevel++;
				}

				coverImage.setImageLevel(spinnerLevel);
				// The handler is created lazily on the first tick.
				if(handler == null) {
					handler = new Handler();
				}
				// Reposts itself every MOVE_DIV (200 ms). Once coverImage is hidden or null it
				// stops reposting and must be posted again to restart.
				handler.postDelayed(spinnerTask, MOVE_DIV);
			}
		}
	};

	private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			finish();
		}
	};

	protected View.OnClickListener toggleMenuListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			toggleMenu();
		}
	};

	protected View.OnClickListener fixedChargeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Object tag = v.getTag();

			if (tag != null && tag instanceof FixedChargePriceListVO)
			{
				// A logged-out user only sees the login popup, and no charge flow is started.
				if(!AppConstants.IS_LOGGED_IN) {
					showLoginPopup();
				}
				else {
					// Selection is cleared and all menus are closed before the fixed-charge flow
					// starts.
					clearSelectMode();

					if(menu != null) {
						menu.closeAllAdditionalMenu();
						menu.close();
					}

					UserSession2.runFixedCharge(AbstractContentViewerActivity.this, titleId);
				}
			}
		}
	};

	// Restores the saved reading position once the scroll container has been laid out
	private ViewTreeObserver.OnGlobalLayoutListener onglbllt = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			ViewGroup container = (ViewGroup) findViewById(R.id.viewer_scroll_container);
			if(container == null) {
				return;
			}
			// The listener removes itself before anything else, so it runs once per registration,
			// even when it returns early below.
			container.getViewTreeObserver().removeGlobalOnLayoutListener(this);

			// Only viewMode 0 restores a position here.
			if(viewMode != 0) return;
			else if (contentType == 2) {
				ContentViewerTextView cvtv = (ContentViewerTextView) findViewById(R.id.text_container);
				VerticalScrollView svs = (VerticalScrollView)findViewById(R.id.viewer_scroller);
				if((cvtv == null) || (svs == null)) {
					return;
				}
				Layout layout = cvtv.getLayout();
				if (layout != null) {
					// In text content bookmark is a character offset, turned into the top of its
					// line.
					int line = layout.getLineForOffset((int) bookmark);
					int y = layout.getLineTop(line);
					// The padding is subtracted so the bookmarked line lands at the top of the
					// visible area.
					svs.forceSetScrollY(y - svs.getPaddingTop());
				}
			} else {
				LinearLayout layout = (LinearLayout) findViewById(R.id.viewer_image_container);
				// In image content bookmark is a child index; with the default of -1, getChildAt
				// returns null and nothing is restored.
				View item = layout.getChildAt((int) bookmark);
				if (item != null) {
					ContentViewerScrollView svs = (ContentViewerScrollView) findViewById(R.id.viewer_scroller);
					if(svs == null) {
						return;
					}
					int y = item.getTop();
					svs.forceSetScrollY(y);
					updateVisibleImages(y);
					// The scroll listener is set only after the position is restored and the
					// visible images have been updated directly.
					svs.setOnScrollListener(AbstractContentViewerActivity.this);
				}
			}
		}
	};

	protected GestureDetector.SimpleOnGestureListener onTap = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// Taps that arrive while the activity is finishing are consumed and ignored.
			if (isDestroyed() || isFinishing())
				return true;

			// In viewMode 0 taps are not consumed, so they fall through to other handlers.
			if(viewMode == 0) {
				return false;
			}

			// For content types other than 3 and 4, the outer 20% on each side turns pages and the
			// middle toggles the menu. With a width of 1080, edgeWidth is 216: x below 216 goes
			// back, x above 864 goes forward.
			if(contentType != 3 && contentType != 4) {
				int width = viewPager.getMeasuredWidth();
				// edgeWidth is taken from the first nonzero measured width and then reused. If the
				// pager is not measured yet, it stays 0 and is worked out again on the next tap.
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
			toggleMenu();
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			if (isDestroyed() || isFinishing())
				return true;
			if(viewMode == 0) {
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
			// The zoom is read once before the loop so every page makes the same max-or-min
			// choice, even though currentZoom changes inside it.
			float zoom = currentZoom;
			for (int index = 0; index < childCount; index++) {
				View child = viewPager.getChildAt(index);
				if (child instanceof ContentViewerImageContainer) {
					ImageView imageView = ((ContentViewerImageContainer) child).getImageView();
					if (imageView != null && imageView instanceof ContentViewerImageView) {
						ContentViewerImageView scaleView = (ContentViewerImageView) imageView;
						float scale;
						// Below the maximum, a double tap zooms fully in; at or above it, it zooms
						// back to the minimum.
						if (zoom < scaleView.getMaxScaleValue()) {
							scale = scaleView.getMaxScaleValue();
						} else {
							scale = scaleView.getMinScaleValue();
						}
						scaleView.scaleByFactorPosition(scale, ox, oy);
						// currentZoom ends as the scale of the last image page visited.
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

			if (tag != null && titleInfo != null && tag instanceof PackageListVO2.SalePackage) {
				// Clicks while paused are dropped so no second activity is started.
				if(isPaused()) {
					return;
				}

				EventManager.getInstance().dispatcher(54);

				Intent intent = new Intent(AbstractContentViewerActivity.this, ArticleListActivity.class);
				Bundle bundle = new Bundle();

				bundle.putInt("title_id", titleId);
				bundle.putInt("title_content_type", titleInfo.contentType);
				bundle.putInt("extra_open_sale_event_id", ((PackageListVO2.SalePackage) tag).packageId);
				bundle.putBoolean("extra_adult", titleInfo.isAdult);
				intent.putExtras(bundle);

				AbstractContentViewerActivity.this.startActivity(intent);
				// The viewer finishes after opening the article list, so it does not stay behind
				// it in the back stack.
				AbstractContentViewerActivity.this.finish();
			}
		}
	};

	private long castPosition = -1;
	private long castDuration = -1;

	private boolean castAvailable = false;
	private boolean isCastSeeking = false;
	private boolean isCastStarted = false;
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

			switch(remoteMediaClient.getPlayerState()) {
			case MediaStatus.PLAYER_STATE_IDLE:
				switch(remoteMediaClient.getIdleReason()) {
				// On natural end of playback the menu is opened with the play icon shown, and the
				// cast position, duration and fast-forward position are reset.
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

						// A preview gets the preview popup; otherwise the pager moves to item 1.
						if(videoPreview) {
							showVideoPreviewPopup();
						} else {
							viewPager.setCurrentItem(1, true);
						}
					}
					break;
				case MediaStatus.IDLE_REASON_CANCELED:
					if(isResumeNeeded) {
						// The flag is cleared before restarting, so a later cancel does not
						// restart playback again.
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
				// Removing before adding keeps repeated status updates from registering the
				// progress listener twice. Updates come every 1000 ms.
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
			// Position and duration are stored even when no session or menu is present to display
			// them.
			castPosition = position;
			castDuration = duration;
			if(castSession == null || menu == null) {
				return;
			}

			menu.setMenuPageSliderTotalTime(duration);
			menu.setMenuPageSliderCurrentTime(position);
		}

	};

	protected void onBindViews()
	{
	}
}
