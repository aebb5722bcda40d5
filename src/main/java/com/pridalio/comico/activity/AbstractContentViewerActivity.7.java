package com.pridalio.comico.activity;

import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ReflowableControl;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.ObjectCallback;
import com.pridalio.comico.PagedObjectCallback;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.CommentListVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.ContentDownloader;
import com.pridalio.comico.manager.DownloadManager;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.manager.ImageLoader;
import com.pridalio.comico.util.ActionLogger;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ContentViewerScrollView;
import com.pridalio.comico.widget.ContentViewerTextView;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Base viewer screen: loads an article's content by type and page mode, restores the saved
 * bookmark position, and keeps the viewer menu in step with the article list.
 */
public abstract class AbstractContentViewerActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener {
    public class ChapterInfo {
        public String chapterName = null;
        public int chapterIndex = 0;
    }

    private class EmptyProgressListener implements ImageLoadingProgressListener {
        EmptyProgressListener() {
        }

        public void onProgressUpdate(String imageUri, View view, int current, int total) {
        }
    }

    // Adds extra space below lines that contain the highlight token.
    private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity {
        /**
         * Delegates with a null paint; the paint is never read.
         */
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
            chooseHeight(text, start, end, spanstartv, lineHeight, fm, null);
        }

        /**
         * Adds extra space below any line whose text contains highlightToken. The extra is
         * (descent − ascent) × highlightScale. For example, ascent −30 and descent 8 with scale
         * 0.5 give 19 extra pixels on both bottom and descent.
         */
        public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm, TextPaint paint) {
            int d = 0;
            // Only this line's own range [start, end) is searched for the token.
            if (text.subSequence(start, end).toString().contains(AbstractContentViewerActivity.this.highlightToken)) {
                d = (int) (((float) (fm.descent - fm.ascent)) * AbstractContentViewerActivity.this.highlightScale);
            }
            fm.bottom += d;
            fm.descent += d;
        }
    }

    private class IntPair {
        int end;
        int start;

        public IntPair(int startPosition, int endPosition) {
            this.start = startPosition;
            this.end = endPosition;
        }
    }

    private class PageSizeInfo {
        int currentSize;
        int finalSize;
        String name;

        /**
         * currentSize always starts at 0; finalSize starts at the given limit.
         */
        public PageSizeInfo(String size, int limit) {
            this.name = size;
            this.finalSize = limit;
            this.currentSize = 0;
        }

        public void setCurrentSize(int currentSize2) {
            this.currentSize = currentSize2;
        }

        public void setFinalSize(int finalSize2) {
            this.finalSize = finalSize2;
        }
    }

    private class ViewState {
        String imageUrl;
        boolean selected;
        String value;

        public ViewState(String url, String pair) {
            this.imageUrl = url;
            this.value = pair;
        }
    }

    protected ImageView articleListButton;
    protected Article currentArticle;
    protected ImageLoader imageLoader;
    protected ContentViewerLastPage lastPage;
    protected ContentViewPager viewPager;
    protected VerticalScrollView scrollView;
    protected ContentViewerMenu menu;
    protected ContentPagerAdapter pagerAdapter;
    protected View overlayView;
    protected ArticleListVO articleList;

    protected ReflowableControl reflowableControl;
    protected boolean videoPreview;
    protected ImageView coverImage;
    protected TitleVO titleInfo;
    protected ContentListVO contentInfo;
    protected RentalVO rentalTicket;
    protected AnimationContentListVO animationData;
    protected int articleId;
    protected int articleIndex;
    protected int articleCount;
    protected int contentType;
    protected int animationType;
    protected int pageDirection;
    protected int titleId;
    protected int commentType;
    protected int currentIndex;
    protected int currentImageIndex;
    protected boolean bookmarkPaged;
    protected boolean isLoading;
    protected boolean isLoading2;
    protected boolean isExiting;
    protected boolean blockAdultRecommend;
    protected boolean commentEnabled;
    protected boolean isActive;
    protected boolean isBookmarkSet;
    private DialogInterface.OnClickListener popupClickListener;
    protected boolean castSupported;
    protected HashMap<View, ViewState> viewStates;
    protected boolean firstLoad;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private long bookmark;
    private float adaptiveDownloadRatio;
    private String bookPath;
    protected boolean isAdult;

    private void closeMenus() {
        if (this.menu != null) {
            this.menu.closeAllAdditionalMenu();
            this.menu.close();
        }
    }

    /**
     * While paused, no popup is shown; castSupported is set instead.
     */
    private void handleNetworkError() {
        if (isPaused()) {
            this.castSupported = true;
        } else {
            showNetworkErrorPopup();
        }
    }

    /**
     * Skipped when bookmarkPaged is set. The total is stored in currentIndex and pushed to the
     * menu and last page. Errors are ignored, so previously shown counts remain.
     */
    private void loadComments() {
        if (!this.bookmarkPaged) {
            ApiRequests.getCommentList(this,
                    UserSession2.getToken(),
                    UserSession2.getId(),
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

    /**
     * Takes one of three load paths. When pageDirection is 3, the ePub file is decrypted in the
     * background. When contentType is 2, the text is decoded and split into pages in the
     * background. Otherwise, unless animationType is 1, the content list is read on the calling
     * thread. Every path ends on the UI thread with the menu update, comments, pager refresh and
     * bookmark restore, in that order.
     */
    private void loadViewerContent() {
        if (this.pageDirection == 3) {
            new AsyncTask<Void, Void, Void>() {
                private String decodedPath = null;

                protected Void doInBackground(Void... voids) {
                    // Runs on the worker thread, so contentInfo is assigned off the UI thread.
                    AbstractContentViewerActivity.this.contentInfo = DownloadManager.getInstance().getEPubContentList(AbstractContentViewerActivity.this.titleId, AbstractContentViewerActivity.this.articleId);
                    ArrayList<JsonModel> modelList = AbstractContentViewerActivity.this.contentInfo.getListAll();
                    if (modelList != null && modelList.size() > 0) {
                        // The first item's text content holds a file URI. Stripping the scheme
                        // leaves a plain path.
                        String filePath = ((ContentVO) modelList.get(0)).getTextContent().toString().replace("file://", "");
                        if (filePath != null && filePath.length() > 0) {
                            File encFile = new File(filePath);
                            if (encFile.exists()) {
                                String key = null;
                                // The device UUID is the decode key. It stays null when the
                                // application has no model.
                                ComicoModel model = ((ComicoApplication) AbstractContentViewerActivity.this.getApplicationContext()).getModel();
                                if (model != null) {
                                    key = model.getDeviceUUID();
                                }
                                try {
                                    // The decoded copy goes next to the encrypted file as
                                    // decoded.epub. Any earlier copy is deleted first, so the new
                                    // file starts empty.
                                    File decFile = new File(filePath.substring(0, filePath.lastIndexOf("/")), "decoded.epub");
                                    if (decFile.exists()) {
                                        decFile.delete();
                                    }
                                    decFile.createNewFile();
                                    // The whole encrypted file is read into memory as characters
                                    // before it is decoded.
                                    InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(encFile));
                                    StringBuilder encodedText = new StringBuilder();
                                    char[] buffer = new char[4096];
                                    while (true) {
                                        int read = inputStreamReader.read(buffer);
                                        int len = read;
                                        // read returns -1 at end of stream. Zero is also treated
                                        // as the end.
                                        if (read <= 0) {
                                            break;
                                        }
                                        encodedText.append(buffer, 0, len);
                                    }
                                    inputStreamReader.close();
                                    BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(decFile));
                                    // An empty source still leaves an empty decoded.epub, and
                                    // decodedPath is still set.
                                    if (encodedText.length() > 0) {
                                        String content = encodedText.toString();
                                        byte[] decrypt = content.getBytes();
                                        if (decrypt != null && decrypt.length > 0) {
                                            writer.write(ContentDownloader.decode(decrypt, key));
                                        }
                                    }
                                    writer.flush();
                                    writer.close();
                                    // Only reached when decoding succeeded. After an IOException,
                                    // decodedPath stays null and bookPath becomes null.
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
                    // onPostExecute already runs on the main thread, so bookPath is set before the
                    // posted UI work reads the content.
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
                                // The listener is detached around setCurrentItem so the
                                // programmatic jump does not reach this activity's page-change
                                // callbacks. It is re-added afterwards.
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
            // contentInfo stays null until the task finishes. It stays null for good when the
            // application model is absent.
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
                                // pageDirection 0 skips positioning. Direction 2 opens on the last
                                // item and any other direction opens on item 0. For example, with
                                // 5 pages direction 2 selects item 4.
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
            // Unlike the two paths above, this read happens on the calling thread. Only the UI
            // update is posted.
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
        // History is recorded for every load path, including animationType 1. Errors and results
        // are ignored.
        if (AppConstants.IS_LOGGED_IN) {
            ApiRequests.updateContentHistory(this,
                    UserSession2.getToken(),
                    UserSession2.getId(),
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

    /**
     * Does nothing while commentEnabled is set or a request is running. Every completion and error
     * callback clears isLoading so the next request can start.
     */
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
                        // Finishes the screen unless imageType is "D". optString yields an empty
                        // string, not null, for a missing key.
                        if (url == null || cdnKey == null || cdnValue == null || !imageType.equals("D")) {
                            AbstractContentViewerActivity.this.finish();
                        } else {
                            // The animation list is fetched in a second request, using the URL and
                            // CDN values from the metadata.
                            ApiRequests.getContentAnimationList(AbstractContentViewerActivity.this, url, cdnKey, cdnValue, new ObjectCallback() {
                                public void onError(int errorCode, String resultCode) {
                                    AbstractContentViewerActivity.this.isLoading = false;
                                    AbstractContentViewerActivity.this.showErrorPopup(UserSession2.getErrorMessageByCode(AbstractContentViewerActivity.this, errorCode));
                                }

                                public void onComplete(Object animationInfo) {
                                    if (animationInfo != null) {
                                        AbstractContentViewerActivity.this.animationData = (AnimationContentListVO) animationInfo;
                                    }
                                    AbstractContentViewerActivity.this.isLoading = false;
                                    // Event 200 is dispatched only after the new data has been
                                    // stored.
                                    EventManager.getInstance().dispatcher(200);
                                }
                            });
                        }
                    }

                    public void onError(int errorCode, String resultCode) {
                        AbstractContentViewerActivity.this.isLoading = false;
                        AbstractContentViewerActivity.this.showErrorPopup(UserSession2.getErrorMessageByCode(AbstractContentViewerActivity.this, errorCode));
                    }
                };
                ApiRequests.getContentAnimationMetaData(this, UserSession2.getToken(), UserSession2.getId(), this.titleId, this.articleId, this.isAdult, metaDataCallback);
            } else if (this.pageDirection == 3) {
                // These modes need no network request here. Their content is read later in
                // loadViewerContent.
                this.isLoading = false;
                this.viewStates.clear();
            } else if (this.contentType == 2) {
                this.isLoading = false;
                this.viewStates.clear();
            } else {
                ObjectCallback cb = new ObjectCallback() {
                    public void onError(int errorCode, String resultCode) {
                        AbstractContentViewerActivity.this.isLoading = false;
                        AbstractContentViewerActivity.this.showErrorPopup(UserSession2.getErrorMessageByCode(AbstractContentViewerActivity.this, errorCode));
                    }

                    public void onComplete(Object result) {
                        if (result != null) {
                            // A null result keeps the previous contentInfo, but event 200 is still
                            // dispatched.
                            AbstractContentViewerActivity.this.contentInfo = (ContentListVO) result;
                        }
                        AbstractContentViewerActivity.this.isLoading = false;
                        EventManager.getInstance().dispatcher(200);
                    }
                };
                if (this.contentType == 3 || this.contentType == 4) {
                    if (this.videoPreview) {
                        ApiRequests.getVideoPreviewContentList(this, UserSession2.getToken(), UserSession2.getId(), this.titleId, this.articleId, cb);
                    } else {
                        ApiRequests.getVideoContentList(this, UserSession2.getToken(), UserSession2.getId(), this.titleId, this.articleId, this.isAdult, cb);
                    }
                } else {
                    int[] resize = null;
                    // The resize target depends on scroll mode versus paged mode. A null target
                    // requests the unresized list.
                    if (this.pageDirection == 0) {
                        resize = UserSession2.getScrollContentResizeSize(getResources().getDisplayMetrics());
                    } else {
                        resize = UserSession2.getPageContentResizeSize(getResources().getDisplayMetrics());
                    }
                    if (resize == null) {
                        ApiRequests.getContentList(this, UserSession2.getToken(), UserSession2.getId(), this.titleId, this.articleId, this.isAdult, cb);
                    } else {
                        // Quality is imageQuality × adaptiveDownloadRatio × 100, truncated. For
                        // example, 0.8 × 0.5 × 100 gives 40.
                        ApiRequests.getResizedContentList(this, UserSession2.getToken(), UserSession2.getId(), this.titleId, this.articleId, resize[0], resize[1], (int) (UserPreferences.getImageQualitySetting() * this.adaptiveDownloadRatio * 100.0f), this.isAdult, cb);
                    }
                }
            }
        }
    }

    /**
     * Skipped for contentType 3 and 4 and for a negative bookmark. The bookmark means different
     * things by mode: a character offset for scrolled text, a child index for scrolled images, and
     * an offset mapped to a page in paged modes.
     */
    private void restoreScrollPosition() {
        if (!(this.contentType == 3 || this.contentType == 4)) {
            updateMenuState();
            if (this.bookmark >= 0) {
                switch (this.pageDirection) {
                    case 0:
                        LinearLayout textContentContainer = (LinearLayout) findViewById(R.id.viewer_scroll_container);
                        if (this.contentType == 2) {
                            VerticalScrollView linearLayout = (VerticalScrollView) findViewById(R.id.viewer_scroller);
                            ContentViewerTextView textView = (ContentViewerTextView) findViewById(R.id.text_container);
                            if (textContentContainer != null && linearLayout != null && textView != null) {
                                // A measured width of zero means the text has not been laid out
                                // yet, so getLayout cannot be used.
                                if (textView.getMeasuredWidth() > 0) {
                                    Layout textLayout = textView.getLayout();
                                    if (textLayout != null) {
                                        // Scrolls to the top of the line containing the bookmark
                                        // offset, less the scroller's top padding.
                                        linearLayout.forceSetScrollY(textLayout.getLineTop(textLayout.getLineForOffset((int) this.bookmark)) - linearLayout.getPaddingTop());
                                    }
                                    break;
                                }
                                // Not laid out yet: retry once the layout pass has run.
                                textContentContainer.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
                                break;
                            }
                            // Any of the views is missing, so only firstLoad is set and no scroll
                            // is applied.
                            this.firstLoad = true;
                            break;
                        }
                        LinearLayout imageContainer = (LinearLayout) findViewById(R.id.viewer_image_container);
                        if (textContentContainer != null && imageContainer != null) {
                            // No image children means there is nothing to restore, and no retry is
                            // scheduled.
                            if (imageContainer.getChildCount() <= 0) {
                                break;
                            }
                            if (imageContainer.getMeasuredHeight() > 0) {
                                ContentViewerScrollView contentViewerScrollView = (ContentViewerScrollView) findViewById(R.id.viewer_scroller);
                                if (contentViewerScrollView != null) {
                                    // The bookmark is used as a child index, so it must be below
                                    // getChildCount.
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
                    // Direction 3 restores nothing here.
                    case 3:
                        break;
                    default:
                        if (this.viewPager != null) {
                            this.viewPager.removeOnPageChangeListener(this);
                            // A negative page index leaves the current page unchanged. The
                            // listener is re-added either way.
                            int pageIndex = getPageIndexForOffset((int) this.bookmark);
                            if (pageIndex >= 0) {
                                updateArticleInfo();
                                if (this.menu != null) {
                                    this.menu.setMenuPageSliderCurrentPage(pageIndex);
                                }
                                int newIndex;
                                if (this.pageDirection == 2) {
                                    // Direction 2 counts items from the end. For example, with 10
                                    // items page 3 becomes item 6.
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

    /**
     * Callbacks may arrive off the UI thread, so the popup is posted to it.
     */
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

    /**
     * Opening the menu logs a "viewer" view only when the current article is found. Hiding
     * controls is rescheduled and the article-list button is set to GONE on every call.
     */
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

    /**
     * Refreshes navigation, title and slider state. Does nothing when menu is null.
     */
    private void updateMenu() {
        boolean nextNeedPurchase = true;
        if (this.menu != null) {
            // Fixed-charge use counts as true whenever canUseByFixedCharge returns non-null for
            // the current purchase status.
            boolean fixedChargeUsed = (this.titleInfo == null || this.titleInfo.canUseByFixedCharge(getPurchaseStatus()) == null) ? false : true;
            this.menu.setVideoPreviewMode(this.videoPreview);
            this.menu.setFixedChargeUse(fixedChargeUsed);
            if (this.currentArticle != null) {
                this.menu.setMenuTitle(this.currentArticle.articleName);
            }
            // Bounds come from articleIndex and articleCount. For example, with count 5 and index
            // 4, hasNext is false.
            boolean hasPrev = this.articleIndex > 0;
            boolean hasNext = this.articleIndex < this.articleCount - 1;
            boolean needPurchase;
            if (hasPrev) {
                Article mArticleVO = this.articleList.getArticleVO(this.articleIndex - 1);
                // A missing neighbour article disables that navigation button and clears its
                // purchase flag.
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
                // The menu receives its own copy of the article list.
                this.menu.setArticleData(this.articleIndex, new ArrayList<>(this.articleList.getArticleListAll()));
            }
            if (this.titleInfo != null) {
                this.menu.setTitleData(this.titleInfo.title, this.titleInfo.author);
                this.menu.setFavorite(this.titleInfo.isFavorite);
            }
            // Types 3 and 4 use the time slider, reset to zero, and skip the page-count setup
            // below.
            if (this.contentType == 3 || this.contentType == 4) {
                this.menu.setMenuPageSliderTotalTime(0L);
                this.menu.setMenuPageSliderCurrentTime(0L);
                return;
            }
            // The slider always resets to page 0 here. restoreScrollPosition moves it to the
            // bookmark afterwards.
            this.menu.setMenuPageSliderTotalPageCount(this.pagerAdapter.getCount());
            this.menu.setMenuPageSliderCurrentPage(0);
        }
    }
}
