package com.pridalio.comico.activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.media.MediaRouter;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ReflowableControl;
import com.pridalio.comico.R;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.PackageListVO2;
import com.pridalio.comico.data.PurchaseItem;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
import com.pridalio.comico.widget.ContentViewerImageView;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.ContentViewerTextView;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.LayoutListener;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.util.ArrayList;
import java.util.List;

/** 작품을 보여주는 화면을 구성하는 클래스 */
public abstract class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {

	/** 작품 뷰 */
	protected ContentViewPager viewPager;
	/** 메뉴 */
	protected ContentViewerMenu menu;
	/** 마지막 페이지 */
	protected ContentViewerLastPage lastPage;
	/** 페이지 넘김 모드에서 마지막 페이지를 담는 스크롤 뷰 */
	protected VerticalScrollView scrollView;

	/** 보기 방향 안내 아이콘 */
	protected ImageView directionIcon;

	/** 작품 정보값 */
	protected TitleVO titleInfo;
	/** 작품의 정보 객체 */
	protected ContentListVO contentInfo;
	protected ArrayList<PackageListVO2.SalePackage> pageItems;
	protected ArrayList<FixedChargePriceVO> fixedChargeList;
	protected AnimationContentListVO animationData;
	protected Article currentArticle;

	protected ArrayList<EffectItemView> effectItems;

	/** 처음 로딩 인지 */
	protected boolean firstLoad;
	protected boolean isLoading;
	/** Gesture 인식 설정 */
	protected GestureDetector gestureDetector;
	protected TextView captionView;
	protected ViewGroup contentContainer;
	protected ImageView coverImage;
	private String bookPath;

	/**
	 * Indices into fontSizes, lineSpacings and backgroundColors. They must stay in range, because
	 * text pages and backgrounds index those arrays directly.
	 */
	private int textSizeIndex;
	private int lineSpacingIndex;
	private int bgColorIndex;

	/** 텍스트 뷰어 페이지 구분 정보 */
	private ArrayList<IntPair> pageRanges;

	/** 콘텐츠 타입 */
	protected int contentType;
	/** 애니메이션 타입 */
	protected int animationType;
	/** 페이지 오픈 방향 */
	protected int pageDirection;
	/** 현재 페이지 인덱스 */
	protected int currentIndex;
	protected int currentImageIndex;
	protected boolean adultContent;
	/** 영상 미리보기 여부 */
	protected boolean videoPreview;
	protected boolean isLoading2;
	/** 연속 스크롤 설정 */
	protected boolean autoScroll;
	protected boolean bookmarkPaged;

	/** 텍스트 페이지 정보 */
	private int fontSizes[];
	private float lineSpacings[];
	private int textColors[];
	private int backgroundColors[];

	protected boolean castSupported;
	/** 북마크 */
	private long bookmark;
	/**
	 * Index into textColors.
	 */
	private int textColorIndex;

	/** Column Space */
	protected int columnX, columnY;
	protected ArrayList<PurchaseItem> selectedArticles;
	private float currentZoom;
	protected View.OnClickListener toggleMenuListener;
	private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	private boolean castAvailable;

	/** 강조 문자열이 포함된 줄의 높이를 늘림 */
	private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {
		@Override
		public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
			// Delegates with a null paint. The paint is not read by the other overload.
			this.chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
		}

		@Override
		public void chooseHeight(CharSequence charSequence, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm, TextPaint textPaint) {
			int diff = 0;
			// A line holding highlightToken gets taller by its font height times highlightScale.
			// For example, with ascent -30, descent 8 and scale 0.5, it gains 19 px, added to both
			// bottom and descent.
			if (charSequence.subSequence(start, end).toString().contains(highlightToken) == true) {
				diff = (int) ((fm.descent - fm.ascent) * highlightScale);
			}
			fm.bottom += diff;
			fm.descent += diff;
		}
	}

	private class PageSizeInfo{
		String name;
		int finalSize;
		int currentSize;
		
		public PageSizeInfo(String name, int finalSize){
			this.name = name;
			this.finalSize = finalSize;
			currentSize = 0;
		}
		public void setCurrentSize(int currentSize){
			this.currentSize = currentSize;
		}
		public void setFinalSize(int finalSize){
			this.finalSize = finalSize;
		}	
	}

	private class LoadingProgressListener implements ImageLoadingProgressListener {
		LoadingProgressListener() {}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {}
	}

	/**
	 * ChapterInfo DATA 관리 객체 선언
	 */
	public class ChapterInfo {
		public int chapterIndex;
		public String chapterName;
	}

	private class StringPair {
		boolean selected;
		String first;
		String second;

		public StringPair(String first, String second) {
			this.first = first;
			this.second = second;
		}
	}

	/**
	 * Used for pageRanges, whose size is the text page count in paged mode.
	 */
	private class IntPair {
		int first;
		int second;

		public IntPair(int first, int second) {
			this.first = first;
			this.second = second;
		}
	}

	/** 뷰어 설정값 선언*/
	public class ContentViewerSettings {
		public int currentTextSize;
		public int[] textSizeArray;
		public int currentLineSpacing;
		public float[] lineSpacingArray;
		public int currentTextColor;
		public int[] textColorArray;
		public int currentBgColor;
		public int[] bgColorArray;
		public int currentTheme;
		public int[][] themeArray;
	}

	/** 리플로우 뷰어 배경 설정 */
	private void setReflowBackground(ReflowableControl iv) {
		if (iv != null) {
			// Uses a square of the larger measured side so the rect covers either orientation, for
			// example 1080x1920 gives 1920x1920. Before measurement both sides are 0 and the rect
			// is empty.
			int dim = Math.max(viewPager.getMeasuredWidth(),viewPager.getMeasuredHeight());
			Rect rt = new Rect(0,0,dim,dim);
			Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			// bgColorIndex must be a valid index into backgroundColors.
			c.drawColor(backgroundColors[bgColorIndex]);
			iv.setBackgroundForPortrait(b,rt,rt);
		}
	}

	/**
	 * 영상 미리보기 화 구매 팝업
	 */
	private void showVideoPreviewPopup() {
		// Does nothing when another popup cannot be shown.
		if (PopupHelper.canShowPopup() != true) return;

		Resources resources = getResources();
		final DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) {
					prepareVideoPurchase();
					// The selection is replaced so that only the current article is sent for
					// purchase.
					selectedArticles.clear();
					selectedArticles.add(currentArticle);
					requestPurchase(selectedArticles);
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
		// Returns null when no list is loaded, but an empty list when none are in use.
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
		// Returns null while the content area is hidden, so no progress is tracked then.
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
				// Shown only for content types 3 and 4 while cast is available.
				menu.changeMediaRouteButtonVisibility((contentType == 3 || contentType == 4) && routeCount >= 0);
			}
		} else if (menu != null) {
			menu.changeMediaRouteButtonVisibility(false);
		}
	}

	/** 메뉴를 열고 보기 방향 아이콘 표시 */
	private void openMenu() {
		// A missing titleInfo is treated as live.
		boolean isLive;
		if (titleInfo != null) {
			isLive = titleInfo.isLive;
		} else {
			isLive = true;
		}
		if (menu != null) {
			if (menu.isMenuOpen()) {
				// Option menu handling is skipped for a video preview of type 3 or 4.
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
				// The menu is opened only when it is closed. An open menu just has its option menu
				// updated.
				menu.open();
			}
		}
		// Direction 1 and 3 share the left-to-right icon. Unknown directions leave the icon
		// unchanged.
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

	protected abstract String getViewerTitle(Resources resources);

	protected abstract String getImageUrl(String path);

	protected abstract void loadContent();

	protected abstract void moveToPage(int page);

	protected abstract void setFullScreen(boolean enabled);

	protected abstract void initViews();

	protected abstract void requestPurchase(ArrayList<PurchaseItem> items);

	protected abstract void showLastPage();

	protected abstract void saveBookmark();

	protected abstract void sendReadLog();

	protected abstract void refreshContent();

	protected abstract void updateMenu();

	/**
	 * Page count and page views depend on contentType, pageDirection and animationType. getCount
	 * and instantiateItem must agree on them.
	 */
	protected class ContentPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int ret = 0;
			switch(contentType) {
				case 2:
					if(pageDirection == 3) {
						if(bookPath != null) {
							// One extra page is counted for the last page unless bookmarkPaged is
							// set. For example, 10 page ranges give 11 pages, or 10 when
							// bookmarkPaged.
							ret = (bookmarkPaged? 0 :	1);
							ret += 1;
						}
					} else if(pageDirection == 0) {
						// Scroll mode shows all content on a single page.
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
					// A video preview shows one page. Otherwise there are two.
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
			// The key object for a page is the view returned by instantiateItem.
			return view.equals(object);
		}

		// notifyDataSetChanged() 호출 시 모든 페이지를 다시 생성
		@Override
		public int getItemPosition(Object object) {
		    return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added to the container.
			container.removeView((View)object);
		}

		/** 뷰 페이지 별 설정 변경 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The image index restarts for every page that is built.
			currentImageIndex = 0;
			View view = null;
			// Direction 3 builds its page the same way for every content type.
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
				// This local shadows the scrollView field. The field is used only by the paged
				// branches to hold the last page.
				LinearLayout scrollView = (LinearLayout) scrollContainer.findViewById(R.id.viewer_scroll_container);
				LinearLayout imageContainer = (LinearLayout) scrollContainer.findViewById(R.id.viewer_image_container);
				scrollContainer.setScaleTargetView(imageContainer);
				ImageView imageView;

				// contentInfo is non-null here, because getCount returns 0 in scroll mode without
				// it.
				int size = contentInfo.getListAll().size();
				ContentVO content;
				for (int index = 0; index < size; index++) {
					content = (ContentVO) contentInfo.getListAll().get(index);
					imageView = new ImageView(AbstractContentViewerActivity.this);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);

					params.width = AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels;
					// Scales each image to the screen width and keeps its aspect ratio. An
					// 800x1200 image on a 1080 px wide screen becomes 1080x1620.
					params.height = (int) ((float) (content.getHeight() * AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels) / content.getWidth());
					imageView.setTag(new Point(params.width,params.height));
					ContentViewerImageContainer container2 = new ContentViewerImageContainer(AbstractContentViewerActivity.this);
					container2.setLayoutParams(params);
					container2.setImageView(imageView);
					bindPageViewWithListener(imageView, index, container2);
					imageContainer.addView(container2);
				}

				// Only the first load installs the position-restoring layout listener. Later pages
				// attach the scroll listener directly.
				if (firstLoad) {
					firstLoad = false;
					scrollView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
				} else {
					scrollContainer.setOnScrollListener(AbstractContentViewerActivity.this);
				}
				// Bookmark bounds are recomputed after every layout of this scroll page.
				scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
					@Override
					public void onGlobalLayout() {
						updateBookmarkBounds();
					}
				});
				fitSpaceToGroup(container);
				if (bookmarkPaged) {
					// With bookmarkPaged set, the last page is still attached but takes zero
					// height.
					scrollView.addView(lastPage, new ViewGroup.LayoutParams(AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels, 0));
				} else {
					scrollView.addView(lastPage, new ViewGroup.LayoutParams(AbstractContentViewerActivity.this.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.MATCH_PARENT));
				}
				container.addView(scrollContainer);
				view = scrollContainer;
			} else {
				if (pageDirection == 2) {
					// Right-to-left mode reverses the pager position, so with 5 pages pager
					// position 0 becomes page 4. The last-page check below then puts the last page
					// at the far left.
					position = getCount() - position - 1; 
				}
				// When bookmarkPaged is set, no slot is reserved for the last page, so every
				// position is a content page. Otherwise the final position holds the last page.
				if (bookmarkPaged || position != getCount() - 1) {
					ContentViewerImageView imageView = new ContentViewerImageView(AbstractContentViewerActivity.this);
					imageView.setContentViewerEventListener(AbstractContentViewerActivity.this);
					imageView.setBackgroundColor(getResources().getColor(R.color.color_black));
					imageView.setTag(new Integer(position));
					// The zoom is carried to the new page only when it is above the view's minimum
					// scale.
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
					// lastPage is a single shared view, placed in the field scrollView, which
					// itself becomes the pager page.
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
				// The text wraps its content height so it grows inside the vertical scroller.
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
							// The listener removes itself, so the restored scroll position is
							// applied only once.
							textView.setOnTextChangeListener(null);
							VerticalScrollView scrollContainer = (VerticalScrollView) findViewById(R.id.viewer_scroller);
							scrollContainer.forceSetScrollY(y);
							// The scroll listener is attached only after the forced scroll, so
							// restoring the position does not report a user scroll.
							scrollContainer.setOnScrollListener(AbstractContentViewerActivity.this);
						}
					});
					// The bookmark is treated as a character offset and narrowed to int.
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
				// Same last-page rule as the image pages, applied after the right-to-left
				// reversal.
				if (bookmarkPaged || position != getCount() - 1) {
					ContentViewerTextView textView = new ContentViewerTextView(AbstractContentViewerActivity.this);
					view = textView;
					textView.setIncludeFontPadding(false);
					textView.setOnTouchListener(new View.OnTouchListener(){
						@Override
						public boolean onTouch(View view, MotionEvent motionEvent) {
							// Gestures are forwarded but the event is not consumed, so the text
							// view still gets the touch.
							if (pageDirection != 0 && gestureDetector != null) {
								gestureDetector.onTouchEvent(motionEvent);
							}
							return false;
						}
					});
					textView.setLayoutParams(params);
					// Paged text has no bottom padding, while the scrolling text uses columnY at
					// both ends.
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

	}
}
