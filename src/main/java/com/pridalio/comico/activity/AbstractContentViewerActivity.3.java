package com.pridalio.comico.activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ReflowableControl;
import com.skytree.epub.ao;
import com.pridalio.comico.R;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.PackageListVO2;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerImageContainer;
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

/**
 * 뷰어 액티비티
 */

public abstract class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {
	protected boolean		isLoading;
	protected boolean		isLoading2;
	protected boolean		isExiting;
	protected boolean		isReady;
	protected boolean		bookmarkPaged;

	protected int			contentType;
	protected int			currentIndex;

	protected ContentListVO	contentInfo;
	protected ArrayList<PackageListVO2.SalePackage>	pageItems;
	protected ArrayList<EffectItemView> effectItems;
	private ArrayList<IntPair>	pageRanges;

	protected RentalVO		rentalTicket;

	protected int pageDirection;

	protected ContentViewPager		viewPager;
	protected ContentViewerMenu		menu;
	protected ContentViewerLastPage	lastPage;
	protected ContentPagerAdapter 	pagerAdapter;

	protected ReflowableControl	reflowableControl;
	protected ao			epubReader;

	private int[] 		fontSizes;
	private int 		textSizeIndex;

	private float[] 	lineSpacings;
	private int			lineSpacingIndex;

	private int			themeIndex;
	private int[][] 	themeColors;

	private int[] 		textColors;
	private int			textColorIndex;

	private int[] 		backgroundColors;
	private int			bgColorIndex;

	private int			lineCount;
	protected int		currentImageIndex;

	private class ViewState {
		boolean selected;
		String imageUrl;
		String value;

		public ViewState(String url, String initialValue) {
			this.imageUrl = url;
			this.value = initialValue;
		}
	}

	private class PageSizeInfo {

		String name;
		int finalSize;
		int currentSize;

		public PageSizeInfo(String str, int size) {
			name = str;
			finalSize = size;
			currentSize = 0;
		}

		public void setCurrentSize(int size) {
			currentSize = size;
		}

		public void setFinalSize(int size) {
			finalSize = size;
		}

	}

	// 이미지 로딩 진행 상황은 사용하지 않는다.
	private class ImageProgressListener implements ImageLoadingProgressListener {
		ImageProgressListener() {}

		@Override
		public void onProgressUpdate(String imageUri, View view, int current, int total) {}
	}

	private class IntPair {
		int start;
		int end;

		public IntPair(int s, int e) {
			start = s;
			end = e;
		}
	}

	/**
	 * 챕터 정보
	 */
	public class ChapterInfo {
		public String chapterName;
		public int chapterIndex;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// A value of -1 means the saved offset passed every image, which is treated below as being
		// on the last page.
		int lastVisibleImageIndex = -1;
		float imageOffsetRatio = 0.0f;

		float scaleFactor = 1.0f;
		int scrollX = 0;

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
					// currentImageIndex holds a vertical pixel offset, not an index. Example:
					// child heights 1000 and 800 with offset 1500 give image 1 and a ratio of 500
					// / 800 = 0.625.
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

		// The scroll position and image heights are read before the configuration is applied, so
		// the measured heights still describe the old layout.
		super.onConfigurationChanged(newConfig);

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
				// This is a one-shot listener. Pages are rebuilt only after the pager has its new
				// size.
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

				if(viewerScrollContainer == null || viewerImageContainers == null || contentInfo == null || contentInfo.getListAll() == null) {
					break;
				}

				currentImageIndex = 0;
				// These metrics are read after super, so they already reflect the new orientation.
				int originWidth = (int)(getResources().getDisplayMetrics().widthPixels);
				int originHeight = (int)(getResources().getDisplayMetrics().heightPixels);

				// 장평율
				float aspectRatio = (float)originWidth / (float)originHeight;

				// 회전 후 scroll X 값
				scrollX = (int)((float) scrollX *  aspectRatio + 0.5f);

				int lengthMax = 0;

				for(int i = 0; i < viewerImageContainers.getChildCount(); i++) {
					View theChild = viewerImageContainers.getChildAt(i);
					View iv = theChild;
					if(theChild instanceof ContentViewerImageContainer) {
						iv = ((ContentViewerImageContainer)theChild).getImageView();
					}
					if(iv != null) {
						ContentVO theVO = (ContentVO)contentInfo.getListAll().get(i);
						ViewGroup.LayoutParams lp = iv.getLayoutParams();
						// The image is scaled to the new screen width. Example: a 720x2000 image
						// on a 1080-wide screen becomes 3000 high.
						int imageHeight = (int) ((float)(theVO.getHeight() * originWidth) / (float)theVO.getWidth());
						lp.width = (int)(originWidth * scaleFactorBackup + 0.5f);
						lp.height = (int)(imageHeight * scaleFactorBackup + 0.5f);
						// The tag keeps the unscaled size, while the layout params carry the
						// zoomed size.
						iv.setTag(new Point(originWidth, imageHeight));

						if(lastVisibleImageIndexBackup > 0) {
							if(i < lastVisibleImageIndexBackup) {
								// Images above the saved one add their full height, and the saved
								// image adds its stored fraction, so the same spot stays at the
								// top.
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
						// measure(0, 0) uses UNSPECIFIED specs, which gives the page's natural
						// height before it has been laid out.
						lastPage.measure(0, 0);
					}
					int lastPageHeight = lastPage == null ? 0 : lastPage.getMeasuredHeight();
					// This scrolls so that the bottom of the last page meets the bottom of the
					// screen.
					currentImageIndex = lengthMax + lastPageHeight - originHeight;
				}

				if(scrollView != null) {
					// The scroll offset is set before scaling so the zoom is applied around the
					// restored position.
					scrollView.forceSetScrollY(currentImageIndex);
					scrollView.scaleByFactorWithRotation(scaleFactorBackup, scrollX, currentImageIndex);
				}

				if(lastPage != null) {
					lastPage.getLayoutParams().width = originWidth;
				}

				// Visible images can only be updated once the new sizes are laid out. The listener
				// removes itself so it runs once.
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

	private void refreshUserData() {
		switch(pageDirection) {
		case 0:
			ContentViewerTextView textView = (ContentViewerTextView)findViewById(R.id.text_container);
			if(textView != null) {
				VerticalScrollView textScroller = (VerticalScrollView)findViewById(R.id.viewer_scroller);
				Layout layout = textView.getLayout();
				if(layout != null) {
					// In vertical mode lineCount holds the character offset of the first visible
					// line, not a count of lines.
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
		default:
			if(pageRanges != null) {
				int currentPage = viewPager.getCurrentItem();
				if(pageDirection == 2) {
					// In direction 2 the pager order is reversed, so the pager item is turned back
					// into a text page index.
					currentPage = pagerAdapter.getCount() - currentPage - 1;
				}

				if(currentPage >= pageRanges.size()) {
					// A value of -1 marks a position past the last page range. The scroll-mode
					// switch maps it to the end of the text.
					lineCount = -1;
				} else  {
					IntPair range = pageRanges.get(currentPage);
					if(range != null) {
						// The midpoint of the page's range is stored, so the page that holds it
						// after re-pagination is picked. Example: 1200 and 1800 give 1500.
						lineCount = (range.start + range.end) / 2;
					}
				}
			}
			break;
		}
	}

	/** 설정 변경 후 저장해둔 위치 정보로 페이지를 다시 설정하는 메서드.  */
	private void restoreReadingPosition() {
		// Direction 3 is laid out by the reflowable control and keeps its own position.
		final boolean needReloadPagerData = pageDirection != 3;

		if(!needReloadPagerData) {
			return;
		}

		// Ranges are rebuilt first so the stored offset is matched against the new pagination.
		splitTextIntoPages();

		// If no range holds the offset, including -1, this falls back to the first page.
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

		// The adapter is notified after splitting so getCount matches the new ranges.
		pagerAdapter.notifyDataSetChanged();

		int currentPage = lastVisibleIndexAtVerticalView;
		if(pageDirection == 2) {
			currentPage = pagerAdapter.getCount() - currentPage - 1;
		}

        menu.setMenuPageSliderTotalPageCount(pagerAdapter.getCount());
        menu.setMenuPageSliderCurrentPage(currentPage);

        // The listener is detached so the jump made here does not run the page-change handling. It
        // is re-attached after the bookmark state is updated.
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
				// The font is changed only while the reader is in the NORMAL state.
				if(reflowableControl != null && epubReader == ao.NORMAL) {
					// The position is captured before the font changes so it comes from the old
					// layout.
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
					// The multiplier is passed as a percentage. Example: 1.5 becomes 150.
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
			// Each theme entry is {background, text}.
			int[] currentTheme = themeColors[changeIndex];

			// No break is used, so the last matching color wins.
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
					// Only pages currently attached to the pager are recolored.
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
			// A theme color missing from the palettes is stored as index 0, but the returned array
			// still reports -1.
			textColorIndex = textIndex >= 0 ? textIndex : 0;
			bgColorIndex = bgIndex >= 0 ? bgIndex : 0;

			return new int[] {textIndex, bgIndex};
		}
		// null means the theme was already selected and nothing changed.
		return null;
	}

	/**
	 * 글자 색 변경
	 * @param changeIndex   글자 색 Index
	 */
	public void changeTextColor(int changeIndex) {
		if(textColorIndex != changeIndex) {
			// themeIndex of -1 marks a custom color mix that matches no preset theme.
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
		// Only text content switches modes, and direction 3 is excluded.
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
								// For -1 the line count itself is used, since getLineTop accepts
								// it and returns the bottom of the text.
								int lineIndex = lineCount == -1 ? layout.getLineCount() : layout.getLineForOffset(lineCount);
								int scrollY = layout.getLineTop(lineIndex);
								// Padding is subtracted so the target line sits at the top of the
								// visible area.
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
							// If no range matched, a positive offset goes to the last page and
							// anything else to the first.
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
		// The arrays are handed over directly, not copied, so changes made through the returned
		// settings affect this activity.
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
	}

	/**
	 * 북마크 클릭
	 */
	public boolean onBookmarkClick(boolean flag) {
		// bookmarkPaged chooses a local bookmark save instead of updateBookmark.
		if(bookmarkPaged) {
			return saveLocalBookmark(flag, false);
		} else {
			return updateBookmark(flag, false);
		}
	}
}
