package com.pridalio.comico.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.PageInformation;
import com.skytree.epub.ReflowableControl;
import com.pridalio.comico.R;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.PackageListVO2;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader;
import com.pridalio.comico.manager.ImageManager;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.ContentViewerTextView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {
	/**
	 * This is the tolerance, in milliseconds, for matching a time bookmark.
	 */
	private static final long BOOKMARK_THRESHOLD_MS = 10000L;

	private static final long HIDE_CONTROLS_DELAY = 300L;

	protected ImageLoader imageLoader;
	protected ContentViewPager viewPager;
	protected ContentViewerMenu menu;
	protected ContentPagerAdapter pagerAdapter;
	protected View overlayView;
	protected ImageView coverImageView;
	protected ReflowableControl reflowableControl;
	protected TitleVO titleVO;
	protected ContentListVO contentInfo;
	protected RentalVO rentalVO;
	protected ArrayList<PackageListVO2.PackageVO> packageList;
	protected ArrayList<FixedChargePriceVO> fixedChargePrices;
	protected AnimationContentListVO animationData;
	protected ArrayList<EffectItemView> effectItems;
	protected String bookTitle;
	private com.google.android.gms.cast.framework.d castSession;
	private com.google.android.exoplayer.b.a.a_2 player;
	private int textSizeIndex;
	private int lineSpacingIndex;
	private ArrayList<IntPair> pageRanges;
	protected int contentType;
	protected int animationType;
	protected int pageDirection;
	protected int viewerIndex;
	protected int viewerCount;
	protected boolean isPaused;
	protected boolean isLoading2;
	protected boolean bookmarkPaged;
	protected boolean isActive;
	protected boolean isFullScreen;
	private int[] fontSizes;
	private float[] lineSpacings;
	protected boolean isLoading;
	private int[] bookmarkBounds;
	private long bookmark;
	protected int columnX;
	protected int columnY;
	private Rect lineTopRect;
	private Rect contentRect;
	protected HashMap<View, ViewState> viewStates;
	private String highlightToken;
	private Runnable hideControlsTask;
	private long castPosition;

	// Adds extra descent to lines that contain the highlight token.
	private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {
		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
			this.chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
		}

		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt fm, TextPaint paint) {
			CharSequence charSequence = text.subSequence(start, end);

			int adjust = 0;
			if (charSequence.toString().contains(highlightToken)) {
				// The descent grows by highlightScale times the line height. With ascent -30,
				// descent 10 and scale 0.5, the line gains 20 px.
				adjust = (int) ((fm.descent - fm.ascent) * highlightScale);
			}

			fm.bottom += adjust;
			fm.descent += adjust;
		}
	}

	private class PageSizeInfo {
		String name;
		int finalSize;
		int currentSize;

		public PageSizeInfo(String name, int finalSize) {
			this.name = name;
			this.finalSize = finalSize;
			currentSize = 0;
		}

		public void setCurrentSize(int currentSize) {
			this.currentSize = currentSize;
		}

		public void setFinalSize(int finalSize) {
			this.finalSize = finalSize;
		}
	}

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

	/**
	 * selected records that a load was requested for the view.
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

	// Text offsets [start, end) covered by one page.
	private class IntPair {
		int start;
		int end;

		public IntPair(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}

	private void moveToPreviousPage() {
		if (menu == null) {
			return;
		}

		// Scroll mode (direction 0) has no page turns.
		if (pageDirection == 0) {
			return;
		}

		// With the menu open, a turn request only closes the menu.
		if (menu.isMenuOpen()) {
			toggleMenu();
			return;
		}

		if (pageDirection == 3) {
			// While isActive is true, further turns are ignored; it is set here before each turn.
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
			// ViewPager clamps an index below 0 to the first item.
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
				// On the last page of the last chapter, the pager moves to item 1 with flicking
				// enabled, unless bookmarkPaged is set, in which case only a toast is shown.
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
				// Splitting applies only to text content (type 2) in pager modes; direction 0
				// scrolls and direction 3 is paged by reflowableControl.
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
				// The top and bottom margins are both columnY, so it is subtracted twice.
				int viewHeight = r.height() - columnY - columnY - bottomBuffer;

				SpannableStringBuilder ssb = new SpannableStringBuilder(text);
				int it_len = highlightToken.length();
				int sp_start = 0;
				int sp_end;
				// The search resumes after each match's end, so overlapping occurrences of the
				// token get only one span.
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
				// An exact width with an unspecified height lays out the whole text, so the
				// layout's height covers every page.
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

					// The next page begins one pixel below the last full line, so no line lands on
					// two pages.
					offsetY = contentRect.bottom + 1;
					localPageRanges.add(new IntPair(layout.getLineStart(lineTop), layout.getLineEnd(endLine)));
				}

				// The list is built locally and swapped in whole, so getLineRange never sees a
				// partial split.
				pageRanges = localPageRanges;
				if (pagerAdapter != null) {
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private IntPair getLineRange(int pageIndex) {
		// This returns null before the first split or for an index outside the split pages.
		if (pageRanges == null || pageIndex < 0 || pageRanges.size() <= pageIndex) {
			return null;
		}
		return pageRanges.get(pageIndex);
	}

	/**
	 * For text, this finds the page whose [start, end) holds the offset. For other content the
	 * offset already is the page index. It returns -1 in modes 0 and 3 or when no page matches.
	 */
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
		// {-1, -1} is kept when there is no bookmark or the viewer is not in scroll mode.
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

				// The bounds run from one screen height above the bookmarked line down to its
				// bottom, clamped at 0. A line top of 3000 on a 1920 px screen gives a lower bound
				// of 1080.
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
				// For images, the bookmark is a child index in the image container.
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
				// Integer.MIN_VALUE marks a missing scroller; -1 means no child spans the scroll
				// position.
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
				// In direction 2 the pager order is reversed. With 10 items, pager item 2 is page
				// 7.
				index = pagerAdapter.getCount() - index - 1;
			}

			// The last logical index is reported as -1.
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

			// In scroll mode the bookmark is the start offset of the line at the top of the
			// screen.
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
				// The midpoint lies inside [start, end), so getPageIndexForOffset maps it back to
				// this page. A range of 100 to 300 stores 200.
				bookmark = (range.start + range.end) / 2L;
			}
		}

		return pageIndex;
	}

	private long getCurrentPlaybackPosition() {
		// A position exists only on pager item 0. While a cast session exists, its position wins
		// over the local player.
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

		// Children overlapping from one viewport above to two below are loaded. With height 1000
		// and scrollY 5000, that span is 4000 to 7000.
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
				// selected marks a load already requested, so scrolling inside the window does not
				// reload.
				if (viewState.selected) {
					continue;
				}

				viewState.selected = true;

				if (container instanceof ImageView) {
					ImageView childImageView = (ImageView) container;

					// With isLoading2 the URL is also the cache key; otherwise ImageManager uses
					// viewState.value.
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

					// Clearing selected lets the image load again when it scrolls back into range.
					viewState.selected = false;

					Drawable d = childImageView.getDrawable();
					if (d != null && d instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
						if (bitmap != null) {
							bitmap.recycle();
						}
					}

					// The recycled bitmap is removed from the view so it is not drawn again.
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
			// In scroll mode the argument is compared with the pixel bounds from
			// updateBookmarkBounds.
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
			// A time bookmark matches within 10 seconds on either side. A bookmark of 0 counts as
			// none.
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
			// The bookmark is stored scaled by 1E08. 25,000,000 reads as 0.25, which matches pos
			// 0.26 with range 0.02.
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
		// The overlay is always hidden at once. hideControlsTask is posted only in scroll mode
		// with the menu closed and a positive duration, and always after the fixed 300 ms.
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

		// Only the first queued effect is checked; the others wait until it has started.
		EffectItemView effectItemView = effectItems.get(0);
		if (effectItemView.enableAnimation) {
			int t = effectItemView.getTop();
			effectItemView.getBottom();
			int h = effectItemView.realHeight;
			int hToShow;

			int heightPixels = getResources().getDisplayMetrics().heightPixels;

			// alignType 0 triggers when the item's top reaches the screen top, 1 when it is
			// centred, and 2 when its bottom reaches the screen bottom. With top 5000, screen 2000
			// and height 400, case 1 gives 4200.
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
				// An unknown alignType triggers on any scroll past 0.
				hToShow = 0;
				break;
			}

			// Once passed, the effect is dequeued and the scroll snaps back to its trigger point
			// before it starts, so it runs from its intended alignment.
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

	/**
	 * Only the width is scaled; the height is unchanged. A 720 px wide bitmap with target 1080
	 * uses scale 1.5.
	 */
	private Bitmap scaleBitmap(Bitmap bitmap, int targetWidth) {
		float scale = (float) targetWidth / bitmap.getWidth();

		Matrix matrix = new Matrix();
		matrix.postScale(scale, 1.0f);

		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
