// Stand-in for ReflowableControl of the commercial SkyEpub reader library (com.skytree.epub), which no registry serves.
// The epub is not rendered: the control lays out nothing, calls no listener and reports no pages (every count and
// index is 0). The licence key the app sets is kept as given; none is made here.
package com.skytree.epub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ReflowableControl extends View {
    private String baseDirectory;
    private String bookName;
    private String bookCode;
    private String licenseKey;
    private ap stateListener;
    private f clickListener;
    private y pageMovedListener;
    private ab pagingListener;

    public ReflowableControl(Context context) {
        super(context);
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setBookCode(String bookCode) {
        this.bookCode = bookCode;
    }

    public void setContentProvider(am contentProvider) {}

    public void setStateListener(ap listener) {
        stateListener = listener;
    }

    public void setClickListener(f listener) {
        clickListener = listener;
    }

    public void setPageMovedListener(y listener) {
        pageMovedListener = listener;
    }

    public void setPagingListener(ab listener) {
        pagingListener = listener;
    }

    public void setDrawingHighlightOnFront(boolean onFront) {}

    public void useDOMForHighlight(boolean useDOM) {}

    public void setGlobalPaging(boolean globalPaging) {}

    public void setFingerTractionForSlide(boolean traction) {}

    public void setFontSize(int fontSize) {}

    public void setLineSpacing(int lineSpacing) {}

    public void setForegroundColor(int color) {}

    public void setNavigationAreaWidthRatio(float ratio) {}

    public void setPageTransition(z transition) {}

    public void setSigilStyleEnabled(boolean enabled) {}

    public void setCurlQuality(double quality) {}

    public void setLongClickEnabled(boolean enabled) {}

    public void setStartPositionInBook(double position) {}

    public void useSoftwareLayer() {}

    public void setBackgroundForPortrait(Bitmap bitmap, Rect contentRect, Rect backgroundRect) {}

    public void changeFontSize(int fontSize) {}

    public void changeLineSpacing(int lineSpacing) {}

    public void changeBackgroundColor(int color) {}

    public void changeForegroundColor(int color) {}

    public void recalcLayout() {}

    public void shakeLayout() {}

    public void bringContentViewToFrontFast() {}

    public void repaint() {}

    public int getNumberOfChapters() {
        return 0;
    }

    public int getNumberOfChaptersInBook() {
        return 0;
    }

    public int getChapterIndex() {
        return 0;
    }

    public int getNumberOfPagesInChapter() {
        return 0;
    }

    public int getPageIndexInChapter() {
        return 0;
    }

    public String getChapterTitle(int chapterIndex) {
        return null;
    }

    public PageInformation getPageInformation() {
        return new PageInformation();
    }

    public void gotoPageInChapter(int pageIndex) {}

    public void gotoPageByPagePositionInBook(double position) {}

    public void gotoPrevPage() {}

    public void gotoNextPage() {}

    public void stopBringTask() {}

    public void stopPlayingParallel() {}

    public void stopPagingTask() {}

    public void stopPlayingMedia() {}

    public void stopSyncTask() {}

    public void stopSearch() {}

    public void destroy() {}
}
