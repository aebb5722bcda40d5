package com.pridalio.comico.activity;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.style.LineHeightSpan;
import android.view.View;
import android.widget.TextView;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.skytree.epub.ao;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.DataCallback;
import com.pridalio.comico.DownloadListener;
import com.pridalio.comico.ObjectCallback;
import com.pridalio.comico.PagedObjectCallback;
import com.pridalio.comico.data.AnimationContentListVO;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ArticleListVO;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.RentalVO;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.PopupHelper;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession2;
import com.pridalio.comico.widget.ContentViewPager;
import com.pridalio.comico.widget.ContentViewerLastPage;
import com.pridalio.comico.widget.ContentViewerMenu;
import com.pridalio.comico.widget.ScaleTapListener;
import com.pridalio.comico.widget.ShareListener;
import com.pridalio.comico.widget.VerticalScrollView;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Base screen for every content viewer. It loads title and article data, picks a loading path from
 * the content flags and builds the pager once the data arrives. It also listens to the pager, the
 * menu, scrolling, taps and sharing.
 */
public abstract class AbstractContentViewerActivity extends BaseActivity
    implements ViewPager.OnPageChangeListener, View.OnClickListener, EventManager.EventListener, VerticalScrollView.OnScrollListener, ScaleTapListener, ShareListener
{
    protected ContentViewPager viewPager;

    protected View rootLayout;

    protected ContentViewerMenu menu;

    protected ContentViewerLastPage lastPage;

    protected VerticalScrollView scrollView;

    protected ContentPagerAdapter pagerAdapter;

    protected String bookTitle;

    protected int titleId;

    protected int articleId;

    private float adaptiveDownloadRatio;

    protected int contentType;

    protected TitleVO titleInfo;

    protected ContentListVO contentInfo;

    protected RentalVO rentalTicket;

    protected AnimationContentListVO animationData;

    protected ArticleListVO articleList;

    protected Article currentArticle;

    protected int animationType;

    protected int pageDirection;

    protected boolean isAdult;

    protected boolean videoPreview;

    protected boolean autoScrolling;

    protected boolean isScrolling;

    protected boolean isLoading;

    protected boolean isExiting;

    protected boolean isPageLoading;

    protected boolean commentEnabled;

    protected ao epubReader;

    protected int columnX;

    protected int currentImageIndex;

    protected ArrayList<FixedChargePriceVO> fixedChargeList;

    private String bookPath;

    private Uri contentUri;

    protected TextView captionView;

    private DialogInterface.OnClickListener popupClickListener;

	/**
	 * Starts two independent requests: one for the title details and one for the article list.
	 * Every finishing path of either request reserves the same event dispatch, so whatever waits
	 * on it hears back twice whether the calls succeed or fail.
	 */
	private void loadTitleAndArticles()
	{
        // Title 기본 정보 요청
        ApiRequests.getSingleTitle(this, UserSession2.getToken(), UserSession2.getId(), titleId, isAdult, new PagedObjectCallback()
        {
            @Override
            public void onComplete(JSONObject data)
            {
                TitleVO item = new TitleVO(data.optJSONObject("data"));
                if (item != null)
                {
                    // Keeps the favorite flag the activity already knew. The fresh response's own
                    // value is overwritten, so a local favorite toggle survives a reload.
                    if (titleInfo != null)
                        item.isFavorite = titleInfo.isFavorite;
                    titleInfo = item;

                    if (titleInfo != null && menu != null)
                    {
                        menu.setLive(titleInfo.isLive);
                        menu.setTitleData(titleInfo.title, titleInfo.author);
                        menu.setFavorite(titleInfo.isFavorite);
                    }

                    // Reads the fixed-charge prices from the newly stored title, so the list
                    // always matches the latest response.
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
                // The article list is stored, and the event reserved, only while the application
                // model exists. With no model this success path dispatches nothing.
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

        ApiRequests.getArticleList(this, UserSession2.getToken(), UserSession2.getId(), titleId, 0, false, isAdult, apiCallback);
    }

    /**
     * Chooses one loading path from the flags, in a fixed order: comments first, then animation
     * type 1, then page direction 3, then content type 2, then everything else. An item matching
     * several flags takes the earliest branch, so reordering these tests changes which request is
     * sent.
     */
    private void loadContentForViewer()
    {
		// Title info is applied only when both ids are non-negative and the title has already
		// arrived. Otherwise the step is skipped silently.
		if (titleId >= 0 && articleId >= 0 && titleInfo != null)
            applyTitleInfo();

		// With comments enabled, the comment screen opens and no content request is sent.
		if (commentEnabled)
        {
            openComment();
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
                    // Only image type "D" goes on to fetch the animation list. Any other type
                    // closes the activity instead of showing an error.
                    if (animationUrl != null && cdnKey != null && cdnValue != null && imageType.equals("D") == true)
                    {
                        ObjectCallback callback = new ObjectCallback()
                        {
                            @Override
                            public void onComplete(Object result)
                            {
                                // A null result leaves the earlier animation data in place, and
                                // the viewer is still built.
                                if (result != null)
                                    animationData = (AnimationContentListVO)result;

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Viewer setup must run on the UI thread, in this order:
                                        // prepare, build the views, refresh state, then refresh
                                        // the adapter so the pager sees the new page count.
                                        prepareViewer();

                                        initContentView();

                                        updateViewerState();

                                        if (pagerAdapter != null)
                                            pagerAdapter.notifyDataSetChanged();

                                        if (viewPager != null)
                                            viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);

                                        onContentLoaded();
                                    }
                                });
                            }

                            @Override
                            public void onError(int code, String msg)
                            {
                                showNetworkError();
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
                    showNetworkError();
                }
            };
            ApiRequests.getContentAnimationMetaData(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, isAdult, callback);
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
                    // The book address comes from the first entry of the content list. If no entry
                    // yields a URL, the download is asked for with a null address.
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
                                // Strips the file scheme to get a plain filesystem path. If the
                                // downloaded file does not exist, nothing happens: no viewer is
                                // built and no error is shown.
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
                                                prepareViewer();

                                                initContentView();

                                                updateViewerState();

                                                if (pagerAdapter != null)
                                                    pagerAdapter.notifyDataSetChanged();

                                                if (viewPager != null)
                                                {
                                                    // The page listener is removed while the pager jumps
                                                    // to its first page, so the programmatic jump does
                                                    // not reach the page-change handlers. It is added
                                                    // back afterwards.
                                                    viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);

                                                    if (currentArticle != null)
                                                    {
                                                        // This path disables flicking, so pages are turned
                                                        // only through the viewer's own controls.
                                                        viewPager.setFlickEnable(false);
                                                        viewPager.setCurrentItem(0, false);

                                                        if (menu != null)
                                                            menu.setMenuPageSliderCurrentPage(0);
                                                    }

                                                    viewPager.addOnPageChangeListener(AbstractContentViewerActivity.this);
                                                }

                                                onContentLoaded();
                                            }
                                        });
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage)
                        {
                            showContentError();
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
                    String errorText = UserSession2.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
                    // An error code with no matching message shows no popup, and the viewer stays
                    // in its loading state.
                    if (errorText != null && errorText.length() > 0)
                        PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorText, popupClickListener);
                }
            };
            ApiRequests.getContentList(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, isAdult, callback);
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
                                    // Code -6036 is reported as a content problem. Every other
                                    // failure is reported as a network problem.
                                    if (code == -6036)
                                        showContentError();
                                    else
                                        showNetworkError();
                                }

                                @Override
                                public void onComplete(Object result)
                                {
                                    final ContentListVO contentData = result != null ? (ContentListVO)result : null;

                                    // 페이지 다운로드 진행 상태 갱신
                                    updateLoadingProgress(0, 1, 2);

                                    // Decoding and page splitting run off the UI thread. The
                                    // decode is keyed with the device UUID, so it needs the
                                    // application model. Without a model, contentInfo is set but
                                    // the text is neither decoded nor split.
                                    new AsyncTask<Void, Void, Void>()
                                    {
                                        private ContentListVO loaded = contentData;

                                        @Override
                                        protected Void doInBackground(Void... params)
                                        {
                                            if (loaded != null)
                                            {
                                                // contentInfo is written from the background thread.
                                                // The UI reads it only after onPostExecute.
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
                                            // onPostExecute already runs on the UI thread, so this
                                            // runnable executes at once rather than being queued
                                            // behind other work.
                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    // The progress reaches its second step only when
                                                    // there was content to decode. A null result skips
                                                    // straight to viewer setup.
                                                    if (loaded != null)
                                                    {
                                                        // 페이지 다운로드 진행 상태 갱신
                                                        updateLoadingProgress(0, 2, 2);
                                                    }

                                                    prepareViewer();

                                                    initContentView();

                                                    updateViewerState();

                                                    if (pagerAdapter != null)
                                                        pagerAdapter.notifyDataSetChanged();

                                                    if (viewPager != null)
                                                    {
                                                        viewPager.removeOnPageChangeListener(AbstractContentViewerActivity.this);

                                                        // Page direction 0 keeps the pager where it is.
                                                        // Direction 2 opens on the last page: for example,
                                                        // with 12 pages the index is 11. Any other direction
                                                        // opens on page 0.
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

                                                    onContentLoaded();
                                                }
                                            });
                                        }
                                    }.execute();
                                }
                            });
                        }
                        else
                            showNetworkError();
                    }
                    else
                        showNetworkError();
                }

                @Override
                public void onError(int code, String msg)
                {
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Codes -1 and 0 count as connectivity failures and are shown
                            // immediately. Other codes wait if the activity is paused.
                            if (code == -1 || code == 0)
                                showNetworkError();
                            else
                            {
                                if (isPaused() == true)
                                {
                                    // 일시 중지 상태에서는 오류 메세지를 보관해 둔다.
                                    isPageLoading = true;
                                    // The paused-state message is held in bookTitle, and
                                    // isPageLoading marks it as pending until the activity can
                                    // show it.
                                    bookTitle = new String(msg);
                                }
                                else
                                    showContentError();
                            }
                        }
                    });
                }
            };
            ApiRequests.getTextContentList(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, isAdult, apiCallback);
        }
        else
        {
            // Handles the remaining image and video content. For video types 3 and 4 the menu
            // slider tracks time, and for everything else it tracks pages.
            ObjectCallback callback = new ObjectCallback()
            {
                @Override
                public void onComplete(Object result)
                {
                    if (result != null)
                    {
                        contentInfo = (ContentListVO)result;

                        // Page splitting runs on the callback thread, before the UI work below, so
                        // the adapter already sees the split pages.
                        splitTextIntoPages();
                    }

                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            prepareViewer();

                            initContentView();

                            updateViewerState();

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
                                        // Video types 3 and 4 reset the slider by time. Other
                                        // types reset it by page.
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

                                // A subtitle URL switches the menu's subtitle option on. Without
                                // one, the option is switched off and the caption view is hidden.
                                if (captionUrl != null && captionUrl.length() > 0)
                                {
                                    if (menu != null)
                                        menu.useVideoSubtitle(true);

                                    ApiRequests.downloadSubtitleUrl(AbstractContentViewerActivity.this, captionUrl, new DownloadListener()
                                    {
                                        @Override
                                        public void onComplete(Uri uri)
                                        {
                                            // The caption view is shown only after the subtitle
                                            // download succeeds.
                                            contentUri = uri;

                                            runOnUiThread(new Runnable()
                                            {
                                                @Override
                                                public void run()
                                                {
                                                    if (captionView != null)
                                                        captionView.setVisibility(View.VISIBLE);

                                                    onVideoReady();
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
                                                    // A failed subtitle download still calls
                                                    // onVideoReady, so playback is never blocked by
                                                    // missing subtitles.
                                                    onVideoReady();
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

                                    // Video content reports readiness through onVideoReady, never
                                    // through onContentLoaded.
                                    onVideoReady();
                                }
                            }
                            else
                                onContentLoaded();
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
                            String errorText = UserSession2.getErrorMessageByCode(AbstractContentViewerActivity.this, code);
                            if (errorText != null && errorText.length() > 0)
                                PopupHelper.showPopupConfirm(AbstractContentViewerActivity.this, errorText, popupClickListener);
                        }
                    });
                }
            };

            // Video uses a separate preview request when videoPreview is set. The preview call
            // takes no adult flag.
            if (contentType == 3 || contentType == 4)
            {
                if (videoPreview == false)
                    ApiRequests.getVideoContentList(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, isAdult, callback);
                else
                    ApiRequests.getVideoPreviewContentList(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, callback);
            }
            else
            {
                int[] imageSize;
                // Scroll-mode viewers (page direction 0) ask for scroll-sized images. Paged
                // viewers ask for page-sized images.
                if (pageDirection == 0)
                    imageSize = UserSession2.getScrollContentResizeSize(getResources().getDisplayMetrics());
                else
                    imageSize = UserSession2.getPageContentResizeSize(getResources().getDisplayMetrics());
                if (imageSize != null)
                {
                    // Quality is the user setting scaled by the adaptive ratio, as a truncated
                    // percentage. For example, 0.8 × 0.5 × 100 gives 40.
                    int imageQuality = (int)(UserPreferences.getImageQualitySetting() * adaptiveDownloadRatio * 100.0F);
                    ApiRequests.getResizedContentList(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, imageSize[0], imageSize[1], imageQuality, isAdult, callback);
                }
                else
                    ApiRequests.getContentList(this, UserSession2.getToken(), UserSession2.getId(), titleId, articleId, isAdult, callback);
            }
        }
    }

    /**
     * Makes lines that contain the highlight token taller, so the highlight has room below the
     * text.
     */
    private class HighlightLineHeightSpan implements LineHeightSpan.WithDensity
    {
        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int v, Paint.FontMetricsInt fm)
        {
            // The paint-free overload delegates with a null paint, which the other overload never
            // reads.
            chooseHeight(text, start, end, spanStartV, v, fm, null);
        }

        @Override
        public void chooseHeight(CharSequence text, int start, int end, int spanStartV, int v, Paint.FontMetricsInt fm, TextPaint paint)
        {
            // 하이라이트 토큰이 들어 있는 줄은 높이를 늘린다.
            int extra;
            if (text.subSequence(start, end).toString().contains(highlightToken))
                extra = (int)((fm.descent - fm.ascent) * highlightScale);
            else
                extra = 0;
            // The extra height is added to both bottom and descent, so the line box and the text's
            // lower edge grow together. Lines without the token are left unchanged.
            fm.bottom += extra;
            fm.descent = extra + fm.descent;
        }
    }

    /**
     * Pairs an image URL with a value. The selection flag starts false.
     */
    private class ViewState
    {
        String imageUrl;

        String value;

        boolean selected;

        public ViewState(String imageUrl, String value)
        {
            this.imageUrl = imageUrl;
            this.value = value;
        }
    }

    /**
     * Tracks the progress of one keyed item against its final size. Progress starts at 0, and the
     * final size can be replaced later.
     */
    private class ProgressSize
    {
        String key;
        int finalSize;
        int currentSize;

        public ProgressSize(String key, int finalSize)
        {
            this.key = key;
            this.finalSize = finalSize;
            this.currentSize = 0;
        }

        public void setCurrentSize(int currentSize)
        {
            this.currentSize = currentSize;
        }

        public void setFinalSize(int finalSize)
        {
            this.finalSize = finalSize;
        }
    }

    /**
     * Holds a start and end pair. Nothing here checks their order.
     */
    private class IntPair
    {
        int start;
        int end;
        public IntPair(int start, int end)
        {
            this.start = start;
            this.end = end;
        }
    }

    /**
     * Image-loading progress listener that ignores every update, for loads whose progress is not
     * shown.
     */
    private class EmptyProgressListener implements ImageLoadingProgressListener
    {
        EmptyProgressListener()
        {
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total)
        {
        }
    }
}
