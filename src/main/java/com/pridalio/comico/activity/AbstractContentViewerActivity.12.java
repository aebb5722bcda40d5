package com.pridalio.comico.activity;

import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.skytree.epub.ReflowableControl;
import com.skytree.epub.aa;
import com.skytree.epub.ab;
import com.skytree.epub.am;
import com.skytree.epub.ao;
import com.skytree.epub.ap;
import com.skytree.epub.x;
import com.pridalio.comico.R;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.database.ComicLocalStorage;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.EffectItemView;
import com.pridalio.comico.widget.GestureDetectView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.io.File;
import java.util.ArrayList;

public abstract class AbstractContentViewerActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {

    // text view 설정 변수들.
    private int textSizeIndex;
    private int lineSpacingIndex;
    private int textColorIndex;
    private int bgColorIndex;
    // text view 설정 변수들의 배열 값
    private float[] lineSpacings;
    private int[] fontSizes;
    private int[] textColors;
    private int[] backgroundColors;

    protected int currentIndex;

    protected boolean isActive;

    protected int titleId;
    protected int articleId;

    protected ArrayList<EffectItemView> effectItemViews;
    /** 좌우 가장자리에 페이지 넘김 */
    private int edgeWidth;

    protected VerticalScrollView scrollView;
    protected ContentViewPager viewPager;
    protected ProgressBar progressBar;
    protected TitleVO titleInfo;
    protected ContentListVO contentInfo;

    protected ImageView backButton;
    protected ImageView articleListButton;

    protected ContentViewerMenu menu;
    protected ViewGroup contentContainer;

    protected ContentViewerLastPage lastPage;

    protected ao epubReader;
    protected ReflowableControl reflowableControl;

    private String bookPath;
    private long bookmark;
    protected boolean bookmarkPaged;
    protected boolean isLoading;
    protected boolean isLocalFile;
    protected boolean isPrepared;
    protected ArrayList<ChapterInfo> chapterList;
    protected boolean isDownloading;
    protected boolean isBookmarkSet;
    protected int lastPosition;
    protected boolean isRestored;
    protected ArrayList<PageSizeInfo> pageSizeInfos;

    protected class ContentPagerAdapter extends PagerAdapter {

        private View createPageView(ViewGroup container, int position) {

            View view;

            // When bookmarkPaged is false, the adapter's last position is the end page shown in
            // scrollView; every other position is a new reflowable reader.
            if (!bookmarkPaged && position == getCount() - 1) {
                fitSpaceToGroup(container);
                scrollView.addView(lastPage);
                container.addView(scrollView);
                view = scrollView;
            } else {
                System.gc();
                isDownloading = false;
                // Cleared so the NORMAL state handler rebuilds the chapter list for this new
                // control; it only fills the list while it is empty.
                chapterList.clear();

                reflowableControl = new ReflowableControl(AbstractContentViewerActivity.this);

                String bookPath;
                if (isLocalFile) {
                    registerGuest(true);
                    // Base directory is the path up to the last "/", and the book name below is
                    // everything after the last separator. For example, "/sdcard/a/b.epub" gives
                    // "/sdcard/a" and "b.epub". The path must contain "/", or substring(0, -1)
                    // throws.
                    bookPath = AbstractContentViewerActivity.this.bookPath.substring(0,
                            AbstractContentViewerActivity.this.bookPath.lastIndexOf("/"));
                } else {
                    // Remote books are read from the "comico" folder in the app cache directory.
                    bookPath = getBaseContext().getCacheDir() + File.separator + "comico";
                }

                reflowableControl.setId(R.id.text_container);
                reflowableControl.setBaseDirectory(bookPath);
                reflowableControl.setBookName(AbstractContentViewerActivity.this.bookPath.substring(
                        AbstractContentViewerActivity.this.bookPath.lastIndexOf(File.separator) + 1));
                reflowableControl.setBookCode(UserSession2.getIdForContent(titleId, articleId));

                reflowableControl.setDrawingHighlightOnFront(false);
                reflowableControl.useDOMForHighlight(false);

                reflowableControl.setGlobalPaging(false);

                reflowableControl.setFingerTractionForSlide(true);
                // The four style indices must stay inside their arrays, or these lookups throw
                // ArrayIndexOutOfBoundsException.
                reflowableControl.setFontSize(fontSizes[textSizeIndex]);
                // The spacing factor is passed as a whole percentage, e.g. 1.5 becomes 150; any
                // fraction below one percent is truncated.
                reflowableControl.setLineSpacing((int) (lineSpacings[lineSpacingIndex] * 100f));
                reflowableControl.setForegroundColor(textColors[textColorIndex]);
                reflowableControl.setBackgroundColor(backgroundColors[bgColorIndex]);
                reflowableControl.setContentProvider(new am());
                // Zero width leaves edge taps to handleClick, which pages on the outer 20% and
                // toggles the menu in the middle.
                reflowableControl.setNavigationAreaWidthRatio(0);
                reflowableControl.setPageTransition(com.skytree.epub.z.None);
                reflowableControl.setSigilStyleEnabled(false);
                setReflowBackground(reflowableControl);
                reflowableControl.setCurlQuality(0.25);
                reflowableControl.setLongClickEnabled(false);

                // The bookmark is kept as a long scaled by 100000000, so 50000000 becomes 0.5
                // here. Zero or negative leaves the start position at its default.
                if (bookmark > 0) reflowableControl.setStartPositionInBook((double) bookmark / 100000000d);
                reflowableControl.useSoftwareLayer();
                reflowableControl.setStateListener(new ap() {

                    @Override
                    public void onStateChanged(ao state) {

                        // Keeps the latest reader state for the rest of the activity.
                        epubReader = state;
                        if (state == ao.NORMAL) {

                            if (!isDownloading) {
                                updateLoadingProgressWithDelay(0, 0, 10, 10, 50);
                                if (menu != null && reflowableControl != null) {
                                    // One is added to the chapter count when the pager has the
                                    // extra last-page item (bookmarkPaged false), so the slider
                                    // counts it as a chapter.
                                    menu.setMenuPageSliderTotalPageCount(reflowableControl.getNumberOfPagesInChapter(),
                                            reflowableControl.getChapterIndex(),
                                            reflowableControl.getNumberOfChaptersInBook() + (bookmarkPaged ? 0 : 1));
                                }
                            }

                            if (chapterList.size() <= 0 && reflowableControl != null) {
                                for (int index = 0; index < reflowableControl.getNumberOfChaptersInBook(); index++) {
                                    String title = reflowableControl.getChapterTitle(index);
                                    // Chapters with a null, empty or literal "null" title are left
                                    // out. chapterIndex keeps the book's index, so indices in the
                                    // list can have gaps.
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
                            // Progress is shown only while the content container is hidden.
                            if (contentContainer.getVisibility() == View.GONE) {
                                registerGuest(true);
                                updateLoadingProgressNoDelay(0, 0, 0, 10);
                            }
                        } else if (state == ao.BUSY) {
                            // Marks that paging follows a state change, so onPagingStarted shows
                            // the progress.
                            isBookmarkSet = true;
                        }
                    }
                });

                reflowableControl.setClickListener(new com.skytree.epub.f() {
                    private void handleClick(int x, int y) {
                        if (viewPager != null) {
                            final int screenWidth = viewPager.getMeasuredWidth();
                            // Edge zone is 20% of the pager width, e.g. 216 px for 1080 px. It is
                            // computed on the first click only and keeps that value afterwards.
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
                                    // While the pager shows item 1, the reflowable view is held on
                                    // its chapter's last page, so swiping back lands on the end of
                                    // the text.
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
                                        // On the extra last page the slider shows one page, and
                                        // its chapter index is one past the last real chapter.
                                        menu.setMenuPageSliderTotalPageCount(1,
                                                reflowableControl.getNumberOfChaptersInBook(),
                                                reflowableControl.getNumberOfChaptersInBook() + 1);
                                    }
                                }

                                isActive = false;
                            }

                            // Share of the whole book one page takes, assuming every chapter has
                            // the current chapter's page count. For example, 4 chapters of 10
                            // pages give 1/4/10 = 0.025. A zero count yields Infinity in double
                            // arithmetic rather than an exception.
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
                            // No stored paging record for this chapter, so it is paged now. The
                            // flag turns on progress reporting in onPaged and onPagingFinished; 0
                            // is returned as the page count.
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

                        // Each chapter's paging result is stored so the next open finds it in
                        // getNumberOfPagesForPagingInformation and skips paging.
                        ComicLocalStorage.insertPagingInformation(AbstractContentViewerActivity.this, data);
                    }

                    @Override
                    public void onPagingFinished(int chapterIndex) {
                        if (isDownloading) {
                            // Both branches report the same finished progress. isBookmarkSet is
                            // only cleared when paging had to run in this activity.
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
                // This same params instance is also given to the gesture wrapper below, so both
                // views fill the parent.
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
                            // Only the very first page of the first chapter triggers the
                            // first-page toast.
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
                            // Last page means the last page of the last chapter. Using >= also
                            // counts a zero page or chapter count as the end.
                            if (data != null && (data.pageIndex + 1) >= data.numberOfPagesInChapter
                                    && (data.chapterIndex + 1) >= data.numberOfChaptersInBook) isLastPage = true;
                        }

                        // With no extra last-page item, reaching the end opens the menu and
                        // notifies onLastPageReached instead of paging the pager.
                        if (isLastPage && bookmarkPaged) {
                            Toast.makeText(AbstractContentViewerActivity.this, R.string.toast_last_page, Toast.LENGTH_SHORT).show();
                            if (menu != null) menu.open();
                            onLastPageReached(1);
                            return;
                        }

                        if (!isLastPage && menu != null) menu.close();
                        articleListButton.setVisibility(View.GONE);
                        // Otherwise the pager flips to item 1, the end page, with flicking enabled
                        // so it can be swiped back.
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

                // The reader is nested in GestureDetectView so swipes are detected around it;
                // container gets the epub_container id.
                fl.addView(reflowableControl);
                container.setId(R.id.epub_container);
                container.addView(fl);
                view = fl;

                if (!isDownloading) {
                }
            }
            return view;
        }

    }

    public class ChapterInfo {
        public String chapterName;
        public int chapterIndex;
    }

    /**
     * Progress callback that ignores every update.
     */
    private class EmptyProgressListener implements com.nostra13.universalimageloader.core.e.c {

        EmptyProgressListener() {
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {

        }
    }

    private class PageSizeInfo {

        /**
         * currentSize always starts at 0, and finalSize takes the given maximum until setFinalSize
         * replaces it.
         */
        public PageSizeInfo(String pageName, int maxSize) {

            name = pageName;
            finalSize = maxSize;
            currentSize = 0;
        }

        public void setCurrentSize(int size) {
            currentSize = size;
        }

        public void setFinalSize(int size) {
            finalSize = size;
        }

        String name;
        int currentSize;
        int finalSize;
    }

    private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {

        @Override
        public void chooseHeight(CharSequence text, int start,
                                 int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {

            // The variant without paint delegates with null; the paint argument is never read.
            chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end,
                                 int spanstartv, int lineHeight, Paint.FontMetricsInt fm, TextPaint paint) {

            // Lines without highlightToken keep their metrics unchanged, since the offset stays 0.
            int highlightOffset = 0;
            String substring = text.subSequence(start, end).toString();

            // to calc. line height
            if (substring.contains(highlightToken)) {
                int lineHeightWithoutSpacing = fm.descent - fm.ascent;
                // Extra space is the text height times highlightScale. For example, ascent -40 and
                // descent 10 give 50; a scale of 0.5 adds 25 to both bottom and descent.
                highlightOffset = (int) (lineHeightWithoutSpacing * highlightScale);
            }

            fm.bottom += highlightOffset;
            fm.descent += highlightOffset;
        }
    }

    private class ViewState {

        public ViewState(String url, String state) {
            imageUrl = url;
            value = state;
        }

        boolean selected;
        String imageUrl;
        String value;
    }

}
