/*
 * Keeps a per-user disk cache of downloaded chapters and the in-memory list that tracks them. The
 * layout is base/contentId/articleId: a .title file sits in each title directory, and a .article
 * file plus the content files sit in each article directory. init must run first, because it sets
 * the context, the downloader and the directories, then starts a background rescan.
 * downloadContents filters articles and downloads them one at a time through startDownload, which
 * asks ApiRequests for URLs and hands them to ContentDownloader. The completion handlers write the
 * info files, update cacheEntries and the model's download list, and dispatch events;
 * CacheLoadTask rebuilds cacheEntries and totalCacheSize from disk and deletes invalid
 * directories.
 */
package com.pridalio.comico.manager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.data.Article;
import com.pridalio.comico.data.ContentListVO;
import com.pridalio.comico.data.ContentVO;
import com.pridalio.comico.data.DownloadCache;
import com.pridalio.comico.data.FixedChargePriceContainerVO;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.JsonModel;
import com.pridalio.comico.data.TitleVO;
import com.pridalio.comico.ApiCallbacks.DownloadListener;
import com.pridalio.comico.ApiCallbacks.ObjectCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.util.BackgroundWorker;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {
    private static final String LOG_TAG = "ContentCacheManager";
    /**
     * Appended with its leading slash to the platform cache directory, followed by a user-number
     * subdirectory, giving <cache>/content_cache/<userNo>.
     */
    private final String CACHE_DIR_NAME = "/content_cache";
    /**
     * Created eagerly when the class loads; init also uses this instance as its lock.
     */
    private static DownloadManager INSTANCE = new DownloadManager();
    /**
     * Progress value that marks a finished entry. Entries below it are in-progress downloads, and
     * a rescan keeps them.
     */
    private static final int MAX_PROGRESS = 100;
    /**
     * Chooses the per-user subdirectory. setUserAndInit sets it before initDirectories builds
     * paths from it.
     */
    private long userNo = 0;
    /**
     * 0 selects internalCacheDir and 1 selects externalCacheDir. getCachePath and reloadCache
     * force it to 0 whenever there is no external directory.
     */
    private static int storageMode = 0;
    private Context context;
    private File internalCacheDir;
    private File externalCacheDir;
    /**
     * Holds the byte total measured by the last CacheLoadTask scan; clearCache sets it to 0, and
     * finished downloads do not add to it.
     */
    private long totalCacheSize = 0;
    /**
     * Set true before a scan is queued and set back to false at the end of CacheLoadTask.run.
     */
    private boolean isLoading;
    private ContentDownloader downloader;

    private DirectoryFilter directoryFilter = new DirectoryFilter();
    private FileOnlyFilter fileFilter = new FileOnlyFilter();

    /**
     * Guarded by its own monitor in every method that reads or changes it. It holds finished
     * entries (progress MAX_PROGRESS) and in-progress ones; after a rescan the finished ones are
     * in oldest-first order.
     */
    private ArrayList<CacheEntry> cacheEntries = new ArrayList<>();
    /**
     * Sits in the title directory, one level above the article directories. The leading dot makes
     * getContentList skip it.
     */
    private static final String TITLE_FILE_NAME = ".title";
    /**
     * Sits in each article directory beside the content files; the leading dot keeps it out of the
     * content listings.
     */
    private static final String ARTICLE_FILE_NAME = ".article";

    /**
     * Download callbacks may arrive off the main thread, so the Toasts are posted through this
     * handler on the main looper.
     */
    private Handler mainHandler = new Handler( Looper.getMainLooper() );

    /**
     * Path separator as a String, used when cache paths are built by concatenation.
     */
    private static String FILE_SEPARATOR = Character.toString( File.separatorChar );

    private static final int MAX_FAIL_LIMIT = 3;
    // 下载作品结构
    private class DownloadJob {
        /**
         * Filled once by downloadContents; the worker runnable then consumes it from the front,
         * one article per run.
         */
        public ArrayList<Article> articleList; // 下载列表
        public TitleVO titleData; // 下载作品数据
        /**
         * Shared by every run of one job's runnable; the final Toast reports it with the completed
         * count.
         */
        public int failCount; // 失败次数
    }

    /**
     * Returns the eagerly created singleton; it is usable only after init has run.
     */
    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * The call order matters: setUserAndInit stores userNo and the context, initDirectories needs
     * userNo to build the per-user paths, and reloadCache needs those directories to scan.
     */
    public static void init( Context context ) {
        synchronized ( INSTANCE ) {
            DownloadManager inst = DownloadManager.getInstance();
            inst.setUserAndInit( context, UserPreferences.getUserNo() );
            inst.initDirectories( context );
            inst.reloadCache();
        }
    }

    private DownloadManager() {
    }

    /**
     * Deletes everything under both user directories but keeps the directories themselves. It also
     * drops every tracked entry, including those of downloads still running.
     */
    public void clearCache() {
        totalCacheSize = 0;
        deleteChildren( internalCacheDir );
        if ( externalCacheDir != null ) {
            deleteChildren( externalCacheDir );
        }
        synchronized ( cacheEntries ) {
            cacheEntries.clear();
        }
    }

    public long getTotalCacheSize() {
        return totalCacheSize;
    }

    /**
     * Builds base/contentId/articleId from the current storage mode; for example, content 12 and
     * article 3 give base/12/3. The directory is only named here, not created.
     */
    private String getCachePath( int contentId, int articleId ) {
        File baseDirectory = null;
        if( externalCacheDir == null ) {
            storageMode = 0;
        }
        if( storageMode == 0 ) {
            baseDirectory = internalCacheDir;
        } else if( storageMode == 1 ){
            baseDirectory = externalCacheDir;
        }
        return baseDirectory.getAbsolutePath() + FILE_SEPARATOR + contentId + FILE_SEPARATOR + articleId;
    }

    /**
     * 下载作品文件
     * 需要登录但未登录、需要购买但未包月以及已经缓存的章节不进行下载
     */
    public void downloadContents( final TitleVO titleData, ArrayList<Article> articles ) {
        // A null or empty list returns at once, without a Toast.
        if( articles == null || articles.size() <= 0 ) return;
        // 创建下载列表
        final DownloadJob job = new DownloadJob();
        // 复制下载作品列表
        ArrayList<Article> copyArticles = new ArrayList<>( articles );
        // The filter below reads a copy of the caller's list, so later changes to the caller's
        // list do not touch the job.
        job.titleData = titleData;
        job.articleList = new ArrayList<>();
        // An article is skipped in any of three cases: it needs login and nobody is logged in; it
        // needs purchase and the title is not in fixed charge; or findContent already tracks it,
        // whether finished or still downloading.
        for( Article article : copyArticles ) {
            // 如果用户未登录的情况，登录限制章节不能下载
            if( article.needLogin && !AppConstants.IS_LOGGED_IN ||
                    // 当前无包月但需要通过时间购买不进行下载
                    article.needPurchase() && !titleData.isInFixedCharge ||
                    // 如果当前章节已经缓存，则不加入下载列表
                    findContent(article.titleId, article.articleId) != null ) {
                continue;
            }
            job.articleList.add( article );
        }
        // If every article was filtered out, no worker task is queued and no Toast is shown.
        if( job.articleList.size() <= 0 ) {
            // 下载列表为空
            return;
        }
        // 开始下载
        BackgroundWorker.runOnWorkerThread( new Runnable() {
            // 已完成数量
            int completedCount = 0;
            // The same Runnable instance is re-queued for each later article, so completedCount
            // and self keep their values across all runs of one job.
            Runnable self = null;

            @Override
            public void run() {
                // Stored so that the download callbacks, which are separate anonymous objects, can
                // queue this runnable again.
                self = this;
                // 取第一个章节
                final Article article = job.articleList.remove( 0 );
                // A second check, because an article can become tracked after the filter ran, for
                // example by another job. Such an article counts neither as completed nor as
                // failed.
                if( findContent( article.titleId, article.articleId ) != null ) {
                    // 如果已经下载过
                    if( job.articleList.size() > 0 ) {
                        // 如果下载列表中还有剩余章节
                        BackgroundWorker.runOnWorkerThread( self );
                    } else {
                        // 下载完成
                        mainHandler.post( new Runnable() {
                            @Override
                            public void run() {
                                // With two finished and one failed, the error string gets 2 and 1
                                // as its format arguments; without failures the success string is
                                // shown.
                                if ( job.failCount > 0 ) {
                                    Toast.makeText( context, context.getString( R.string.toast_download_error, completedCount, job.failCount ), Toast.LENGTH_LONG ).show();
                                } else {
                                    Toast.makeText( context, context.getString( R.string.toast_download_success ), Toast.LENGTH_LONG ).show();
                                }
                            }
                        } );
                    }
                } else {
                    // Each article waits for the previous one's callback, so a job never downloads
                    // two articles at once.
                    startDownload( new DownloadListener() {
                        @Override
                        public void onComplete( String message ) {
                            // Runs before the size check, so the last article is counted before
                            // the summary Toast reads completedCount.
                            completedCount++;
                            if( job.articleList.size() > 0 ) {
                                BackgroundWorker.runOnWorkerThread( self );
                            } else {
                                // 下载完成
                                mainHandler.post( new Runnable() {
                                    @Override
                                    public void run() {
                                        if ( job.failCount > 0 ) {
                                            Toast.makeText( context, context.getString( R.string.toast_download_error, completedCount, job.failCount ), Toast.LENGTH_LONG ).show();
                                        } else {
                                            Toast.makeText( context, context.getString( R.string.toast_download_success ), Toast.LENGTH_LONG ).show();
                                        }
                                    }
                                } );
                            }
                        }

                        @Override
                        public void onFailure( String message ) {
                            // A failure is counted and the job moves on to the next article
                            // instead of retrying this one.
                            job.failCount++;
                            if( job.articleList.size() > 0 ) {
                                BackgroundWorker.runOnWorkerThread( self );
                            } else {
                                // 下载完成
                                mainHandler.post( new Runnable() {
                                    @Override
                                    public void run() {
                                        if ( job.failCount > 0 ) {
                                            Toast.makeText( context, context.getString( R.string.toast_download_error, completedCount, job.failCount ), Toast.LENGTH_LONG ).show();
                                        } else {
                                            Toast.makeText( context, context.getString( R.string.toast_download_success ), Toast.LENGTH_LONG ).show();
                                        }
                                    }
                                } );
                            }
                        }
                    }, job.titleData, article );
                }
            }
        } );
    }

    /**
     * Gets a URL list from one of three request kinds, then hands it to ContentDownloader; all
     * three paths finish through the same complete, failed and progress handlers.
     */
    private void startDownload( DownloadListener listener, TitleVO titleVo, final Article article ) {
        final String token = UserSession.getToken();
        // Computed before the request, so the path follows the storage mode in effect when the
        // download starts.
        final String cachePath = getCachePath( article.titleId, article.articleId );
        final CacheEntry entry = findContent( article.titleId, article.articleId );
        // Guards against an article already tracked; it returns without calling the listener.
        if( entry != null ) {
            return;
        }
        // The device UUID goes to the downloader for the image paths; getContentList passes the
        // same model's UUID to ContentDownloader.decode when it reads the files back.
        ComicoModel model = ((ComicoApplication)context.getApplicationContext()).getModel();
        final String deviceUUID;
        if( model != null ) {
            deviceUUID = model.getDeviceUUID();
        } else {
            deviceUUID = null;
        }
        // For scrollType 3 only the first returned URL is used, and the downloader's boolean
        // argument is true; on every other path it is false.
        if ( article.scrollType == 3 ) {
            final ObjectCallback callback = new ObjectCallback() {
                @Override
                public void onComplete( Object object ) {
                    // A null response, an empty list or a blank first URL each end in
                    // listener.onFailure(null).
                    if( object != null ) {
                        ContentListVO response = (ContentListVO)object;
                        ArrayList<JsonModel> jsonList = response.getListAll();
                        String contentUrl = null;
                        if( jsonList != null && jsonList.size() > 0 ) {
                            ContentVO content = (ContentVO)jsonList.get( 0 );
                            if( content != null ) {
                                contentUrl = content.getContentUrl();
                            }
                        }
                        final ArrayList<String> contentList = new ArrayList<>();
                        if( contentUrl != null && contentUrl.length() > 0 ) {
                            contentList.add( contentUrl );
                        }

                        if( contentList.size() > 0 ) {
                            // The entry is registered with progress 0 before the download starts,
                            // so findContent already reports this article while its files are
                            // being written.
                            final CacheEntry newEntry = obtainEntry( entry, article );
                            downloader.download( article.titleId, article.articleId, true, cachePath, contentList, new DownloadListener() {
                                @Override
                                public void onComplete( String message ) {
                                    // getObject returns the TitleVO that setObject stored before
                                    // the request, and it becomes the title written to the .title
                                    // file.
                                    onDownloadComplete( listener, message, newEntry, cachePath, (TitleVO)getObject(), article );
                                }

                                @Override
                                public void onFailure( String message ) {
                                    onDownloadFailed( listener, message, newEntry, cachePath, article );
                                }

                                @Override
                                public void onProgress( int maxProgress, int currentProgress, int averageProgress, int totalProgress ) {
                                    onDownloadProgress( listener, maxProgress, currentProgress, averageProgress, totalProgress, newEntry, article );
                                }
                            }, deviceUUID );
                        } else {
                            listener.onFailure( null );
                        }
                    } else {
                        listener.onFailure( null );
                    }
                }

                @Override
                public void onError( int code, String message ) {
                    listener.onFailure( message );
                }
            };
            // Attaches the title to the callback, so the completion handler can read it back
            // without capturing titleVo.
            callback.setObject( titleVo );
            ApiRequests.getContentList( context, token, UserSession.getId(),
                    article.titleId, article.articleId, titleVo.isLive, callback );
        } else {
            // Image content types 0 and 1 share one path, and type 2 is text; any other value
            // matches no case, so no request is sent and the listener is not called.
            switch ( article.contentType ) {
                case 0:
                case 1: {
                    final ObjectCallback callback = new ObjectCallback() {
                        @Override
                        public void onComplete( Object object ) {
                            if( object != null ) {
                                ContentListVO response = (ContentListVO)object;
                                ArrayList<String> contentList = new ArrayList<>();
                                // A response flagged as a server error leaves contentList empty,
                                // which leads to the failure branch below.
                                if( response != null && !response.isServerError() ) {
                                    ArrayList<JsonModel> jsonList = response.getListAll();
                                    if( jsonList != null) {
                                        final int count = jsonList.size();
                                        ContentVO content;
                                        for( int i = 0; i < count; i++ ) {
                                            content = (ContentVO)jsonList.get( i );
                                            // Every URL is kept in the order the response lists
                                            // it.
                                            contentList.add( content.getContentUrl() );
                                        }
                                    }
                                }
                                // The download starts only when at least one URL was collected.
                                if( contentList.size() > 0 ) {
                                    final CacheEntry newEntry = obtainEntry( entry, article );
                                    downloader.download( article.titleId, article.articleId, false, cachePath, contentList, new DownloadListener() {
                                        @Override
                                        public void onComplete( String message ) {
                                            onDownloadComplete( listener, message, newEntry, cachePath, (TitleVO)getObject(), article );
                                        }

                                        @Override
                                        public void onFailure( String message ) {
                                            onDownloadFailed( listener, message, newEntry, cachePath, article );
                                        }

                                        @Override
                                        public void onProgress( int maxProgress, int currentProgress, int averageProgress, int totalProgress ) {
                                            onDownloadProgress( listener, maxProgress, currentProgress, averageProgress, totalProgress, newEntry, article );
                                        }
                                    }, deviceUUID );
                                } else {
                                    listener.onFailure( null );
                                }
                            } else {
                                listener.onFailure( null );
                            }
                        }

                        @Override
                        public void onError( int code, String message ) {
                            listener.onFailure( message );
                        }
                    };
                    callback.setObject( titleVo );
                    // mediaType 为 0 时按屏幕尺寸请求缩放后的图片
                    if( article.mediaType == 0 ) {
                        // When no resize size is available, the plain content list is requested
                        // instead of the resized one.
                        final int[] size = UserSession.getScrollContentResizeSize( context.getResources().getDisplayMetrics() );
                        if (size == null) {
                            ApiRequests.getContentList( context, token, UserSession.getId(),
                                                        article.titleId, article.articleId,
                                                        titleVo.isLive, callback );
                        } else {
                            // size[0] and size[1] are passed as the two resize dimensions. The
                            // quality setting is scaled by 100 and cast, so a setting of 0.8 is
                            // sent as 80.
                            ApiRequests.getResizedContentList( context, token, UserSession.getId(),
                                                               article.titleId, article.articleId,
                                                               size[0], size[1],
                                                               (int)(100 * UserPreferences.getImageQualitySetting()),
                                                               titleVo.isLive, callback );
                        }
                    } else {
                        ApiRequests.getContentList(context, token, UserSession.getId(),
                                                   article.titleId, article.articleId,
                                                   titleVo.isLive, callback);
                    }
                    break;
                }
                // 处理文本类型作品
                case 2:
                    final PagedObjectCallback callback = new PagedObjectCallback() {
                        @Override
                        public void onComplete( JSONObject response ) {
                            // optString returns an empty string when "url" is absent, so the
                            // length check handles a missing key and an empty value alike.
                            String fileName = response.optString( "url" );
                            if( fileName.length() > 0 ) {
                                ArrayList<String> contentList = new ArrayList<>();
                                // The single text URL is built from the returned file name through
                                // the text-content endpoint.
                                contentList.add( ServiceUrls.ApiEndpoint.TextContent.getUrl(fileName) );
                                final CacheEntry newEntry = obtainEntry( entry, article );
                                downloader.download( article.titleId, article.articleId, false, cachePath, contentList, new DownloadListener() {
                                    @Override
                                    public void onComplete( String message ) {
                                        onDownloadComplete( listener, message, newEntry, cachePath, (TitleVO)getObject(), article );
                                    }

                                    @Override
                                    public void onFailure( String message ) {
                                        onDownloadFailed( listener, message, newEntry, cachePath, article );
                                    }

                                    @Override
                                    public void onProgress( int maxProgress, int currentProgress, int averageProgress, int totalProgress ) {
                                        onDownloadProgress( listener, maxProgress, currentProgress, averageProgress, totalProgress, newEntry, article );
                                    }
                                }, null );
                            } else {
                                listener.onFailure( null );
                            }
                        }

                        @Override
                        public void onError( int code, String message ) {
                            listener.onFailure( message );
                        }
                    };
                    callback.setObject( titleVo );
                    ApiRequests.getTextContentList( context, token, UserSession.getId(),
                                                    article.titleId, article.articleId, titleVo.isLive, callback );
                    break;
            }
        }
    }

    /**
     * A new entry starts at progress 0. An existing entry is removed and added again, which moves
     * it to the end of the list; either way it ends up last.
     */
    private CacheEntry obtainEntry( CacheEntry entry, Article article ) {
        synchronized ( cacheEntries ) {
            if ( entry == null ) {
                entry = new CacheEntry();
                entry.contentId = article.titleId;
                entry.articleId = article.articleId;
                entry.progress = 0;
            } else {
                cacheEntries.remove( entry );
            }
            cacheEntries.add( entry );
        }
        return entry;
    }

    /**
     * Progress is set to MAX_PROGRESS before the event is dispatched, so listeners see it as
     * finished even if the info files fail to write afterwards.
     */
    private void onDownloadComplete( DownloadListener listener, String message, CacheEntry entry, String cachePath, TitleVO titleData, Article article ) {
        // The listener is told of completion only after the info files are written. If a write
        // fails, onDownloadFailed reports the failure instead.
        entry.progress = MAX_PROGRESS;
        // 派发下载状态事件
        EventManager.getInstance().dispatcher( 2086, entry.progress, article );
        // 写入文件
        boolean writeArticleSuccess = writeFile( new File( cachePath, ARTICLE_FILE_NAME ), article.toDataString() );
        // Fetched up front; a null model skips only the download-list update below, not the
        // listener call.
        ComicoModel model = ((ComicoApplication)context.getApplicationContext()).getModel();
        boolean writeTitleSuccess = false;
        if( titleData != null ) {
            // The title file goes one level up, for example base/12/3 gives base/12/.title, and
            // each finished article of the title rewrites it.
            File titleFile = new File( new File( cachePath ).getParentFile(), TITLE_FILE_NAME );
            writeTitleSuccess = writeFile( titleFile, titleData.toDataString() );
            // 读取数据的时候同步下载时间
            titleData.downloadTime = titleFile.lastModified();
        }
        // 是否写入文件成功
        if ( writeArticleSuccess && writeTitleSuccess ) {
            // Both writes must succeed; a null titleData leaves writeTitleSuccess false, so the
            // success path needs the title as well as the article.
            if ( listener != null ) listener.onComplete( message );
            if ( model != null ) {
                // The model's list grows by this article and its title; when the model has no list
                // yet, a new one is started.
                DownloadCache list = model.getUserDownloadList();
                if( list == null ) {
                    list = new DownloadCache();
                }
                list.add( article );
                list.add( titleData );
                model.setUserDownloadList( list );
                // Event 2087 is dispatched only after the model holds the updated list.
                EventManager.getInstance().dispatcher( 2087 );
            }
        } else {
            // 失败删除文件夹
            onDownloadFailed( listener, message, entry, cachePath, article );
        }
    }

    /**
     * Removing the entry lets a later downloadContents call pick the article up again. Only the
     * article directory is deleted; the title directory and its .title file stay.
     */
    private void onDownloadFailed( DownloadListener listener, String message, CacheEntry entry, String cachePath, Article article ) {
        if ( listener != null ) listener.onFailure( message );
        // 派发下载状态事件
        EventManager.getInstance().dispatcher( 2086, entry.progress, article );
        synchronized ( cacheEntries ) {
            cacheEntries.remove( entry );
        }
        deleteRecursively( new File( cachePath ) );
    }

    private void onDownloadProgress( DownloadListener listener, int maxProgress, int currentProgress, int averageProgress, int totalProgress, CacheEntry entry, Article article ) {
        if ( listener != null ) listener.onProgress( maxProgress, currentProgress, averageProgress, totalProgress );
        // Converts the download's own counts to 0–100; for example averageProgress 30 of
        // totalProgress 60 gives 50. With totalProgress 0 the float division gives infinity or
        // NaN, and the int cast turns these into Integer.MAX_VALUE or 0.
        entry.progress = (int)( (float)averageProgress / totalProgress * MAX_PROGRESS );
        EventManager.getInstance().dispatcher( 2086, entry.progress, article );
    }

    /**
     * Stores the context used later for Toasts, string resources and the application model, and
     * creates the downloader every download path relies on.
     */
    private void setUserAndInit( Context context, long userNo ) {
        this.context = context;
        this.userNo = userNo;
        onCacheReady();
        downloader = new ContentDownloader( context );
    }

    /**
     * Gives each user separate directories under both cache roots. The external root is used only
     * when the platform reports one, and missing directories are created here.
     */
    private void initDirectories( Context context ) {
        String internalCachePath = context.getCacheDir().toString();
        String externalCachePath = null;
        File externalCacheDir = context.getExternalCacheDir();
        if( externalCacheDir != null ) {
            externalCachePath = externalCacheDir.toString();
        }

        internalCacheDir = new File( internalCachePath + CACHE_DIR_NAME + FILE_SEPARATOR  + this.userNo );
        if( externalCachePath != null ) {
            this.externalCacheDir = new File( externalCachePath + CACHE_DIR_NAME + FILE_SEPARATOR + this.userNo );
        }
        if( !internalCacheDir.exists() ) {
            internalCacheDir.mkdirs();
        }
        if( this.externalCacheDir != null && !this.externalCacheDir.exists() ) {
            this.externalCacheDir.mkdirs();
        }
    }

    /**
     * Picks the same base directory as getCachePath, then queues the scan on a worker thread, so
     * cacheEntries stays unchanged until the scan ends.
     */
    private void reloadCache() {
        File baseDirectory = null;
        if( externalCacheDir == null ) {
            storageMode = 0;
        }
        if( storageMode == 0 ) {
            baseDirectory = internalCacheDir;
        } else if( storageMode == 1 ){
            baseDirectory = externalCacheDir;
        }
        isLoading = true;
        BackgroundWorker.runOnWorkerThread( new CacheLoadTask( baseDirectory ) );
    }
    /**
     * Recurses into subdirectories before deleting each child, because File.delete cannot remove a
     * directory that still has contents.
     */
    private void deleteChildren( File dir ) {
        File[] children = dir.listFiles();
        for( File f : children ) {
            if( f.isDirectory() ) {
                deleteChildren( f );
            }
            f.delete();
        }
    }
    private void onCacheReady() {

    }

    private void onCacheReset() {

    }

    /**
     * createNewFile leaves an existing file in place, and the FileOutputStream then truncates it,
     * so any earlier content is replaced. The data is encoded with the platform default charset.
     * The result is true only when the write and the first flush succeed; errors while closing do
     * not change it.
     */
    private boolean writeFile( File file, String data ) {
        boolean result = false;
        BufferedOutputStream bos = null;
        try {
            file.createNewFile();
            bos = new BufferedOutputStream( new FileOutputStream( file ) );
            bos.write( data.getBytes() );
            bos.flush();
            result = true;
        } catch( IOException ioe ) {
            ioe.printStackTrace();
        } finally {
            if( bos != null ) {
                try {
                    bos.flush();
                    bos.close();
                } catch( IOException ioe ) {
                    ioe.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Decodes with the platform default charset and reads in 1024-char chunks. On any IOException
     * it returns the text read so far as "" or the empty starting value, never null.
     */
    private String readFile( File file ) {
        String result = "";
        InputStreamReader isr = null;
        try {

            isr = new InputStreamReader( new FileInputStream( file ) );
            StringBuilder builder = new StringBuilder();
            char[] buffer = new char[1024];
            int size;
            while( (size = isr.read( buffer )) != -1 ) {
                builder.append( buffer, 0, size );
            }
            result = builder.toString();
        } catch( IOException ioe ) {
            ioe.printStackTrace();
        } finally {
            if( isr != null ) {
                try {
                    isr.close();
                } catch( IOException ioe ) {
                    ioe.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * listFiles returns null for unreadable directories, which the null check skips; the directory
     * itself is still attempted afterwards.
     */
    private void deleteRecursively( File file ) {
        if ( file.isDirectory() ) {
            File[] files = file.listFiles();
            if ( files != null ) {
                for ( File f : files ) {
                    deleteRecursively( f );
                }
            }
        }
        file.delete();
    }

    /**
     * Returns the first entry for the title in list order, in-progress ones included, or null if
     * there is none.
     */
    public CacheEntry findTitle( int contentId ) {
        CacheEntry entry = null;

        synchronized ( cacheEntries ) {
            for ( CacheEntry e : cacheEntries ) {
                if ( e.contentId == contentId ) {
                    entry = e;
                    break;
                }
            }
        }

        return entry;
    }

    /**
     * Linear scan under the list lock; it matches both ids and may return an entry that is still
     * downloading.
     */
    public CacheEntry findContent( int contentId, int articleId ) {
        CacheEntry entry = null;

        synchronized ( cacheEntries ) {
            for ( CacheEntry e : cacheEntries ) {
                if ( e.contentId == contentId && e.articleId == articleId ) {
                    entry = e;
                    break;
                }
            }
        }

        return entry;
    }

    /**
     * 删除作品缓存
     */
    public void deleteContent( int contentId, int articleId ) {
        // The path follows the current storage mode. This method deletes files only and leaves
        // cacheEntries alone.
        String cachePath = getCachePath( contentId, articleId );
        File dir = new File( cachePath );
        deleteRecursively( dir );
        File titleDir = dir.getParentFile();
        File[] contents = titleDir.listFiles(directoryFilter);
        // No article subdirectory is left, so the title directory goes too, along with its .title
        // file.
        if( contents == null || contents.length == 0 ) {
            // 如果作品目录下面已空，则同时删除作品目录
            deleteRecursively( titleDir );
        }
    }

    /**
     * 删除一半的用户缓存内容
     */
    public void deleteOldContents() {
        // Removes the first half of the list, rounded down; 7 entries remove 3. After a rescan the
        // front holds the oldest entries, but obtainEntry appends new downloads at the end.
        synchronized ( cacheEntries ) {
            int count = cacheEntries.size();
            for ( int i = 0; i < count / 2; i++ ) {
                CacheEntry entry = cacheEntries.remove( 0 );
                deleteContent( entry.contentId, entry.articleId );
            }
        }

        // The rescan rebuilds the list and the size total from what is left on disk.
        notifyChanged();
    }

    public void notifyChanged() {
        // Queues a full disk rescan.
        reloadCache();
    }

    /**
     * 读取已缓存章节的内容列表
     */
    public ContentListVO getContentList( int titleNo, int articleId, int contentType ) {
        ContentListVO list = null;
        File articleDir = new File( getCachePath( titleNo, articleId ) );
        File[] contents = articleDir.listFiles();

        if ( contents != null ) {
            ArrayList<ContentVO> conntentList = new ArrayList<ContentVO>();

            // Each text file is expected to hold a JSON object; only its "data" string is kept,
            // and files that fail to parse are skipped.
            if ( contentType == 2 ) {
                String content = null;
                JSONObject json = null;

                for ( File f : contents ) {
                    if ( f.getName().startsWith( "." ) ) continue;
                    try {
                        content  = readFile( f );
                        json = new JSONObject( content );
                        if ( json.has( "data" ) ) {
                            conntentList.add( new ContentVO( json.getString( "data" ) ) );
                        }
                    } catch ( NumberFormatException e ) {
                        e.printStackTrace();
                    } catch ( JSONException e ) {
                        e.printStackTrace();
                    }
                }
            } else {
                // inJustDecodeBounds makes decodeByteArray fill only outWidth and outHeight,
                // without building a bitmap. The same options object is reused, so each file
                // overwrites the previous size.
                BitmapFactory.Options options = new BitmapFactory.Options();
                int contentNo = 0;
                // Decode image size only
                options.inJustDecodeBounds = true;
                String uuid = "";
                // 获取uuid用于解密缓存内容
                ComicoModel model = ((ComicoApplication)context.getApplicationContext()).getModel();
                if( model != null ) {
                    uuid = model.getDeviceUUID();
                }

                for ( File f : contents ) {
                    if ( f.getName().startsWith( "." ) ) continue;

                    try {
                        // Image files are named by number; a file whose name is not a number
                        // throws NumberFormatException and is skipped.
                        contentNo = Integer.valueOf( f.getName() );
                        // The bytes go through a String and back using the default charset before
                        // ContentDownloader.decode gets them with the device UUID; a null result
                        // leaves the file out.
                        byte[] decodeData = ContentDownloader.decode( readFile( f ).getBytes(), uuid );
                        if ( decodeData != null ) {
                            BitmapFactory.decodeByteArray( decodeData, 0, decodeData.length, options );
                            conntentList.add( new ContentVO( titleNo, contentNo, f.getAbsolutePath(), options.outWidth, options.outHeight ) );
                        }
                    } catch ( NumberFormatException e ) {
                        e.printStackTrace();
                    }
                }
            }

            // Orders pages by image id, because listFiles returns files in no guaranteed order.
            Collections.sort( conntentList, imageIdComparator );
            ArrayList<JsonModel> jsonList = new ArrayList<>();
            for( ContentVO v : conntentList ) {
                jsonList.add( v );
            }
            list = new ContentListVO( jsonList );
        }

        return list;
    }

    /**
     * Wraps each non-dot file path in a ContentVO without reading or sorting the files, so the
     * order is whatever listFiles returns.
     */
    public ContentListVO getEPubContentList( int titleNo, int articleId ) {
        ContentListVO list = null;
        File articleDir = new File( getCachePath( titleNo, articleId ) );
        File[] contents = articleDir.listFiles();

        if ( contents != null ) {
            ArrayList<ContentVO> conntentList = new ArrayList<ContentVO>();
            for ( File f : contents ) {
                if ( f.getName().startsWith( "." ) ) continue;
                conntentList.add( new ContentVO( f.toString() ) );
            }

            ArrayList<JsonModel> jsonList = new ArrayList<>();
            for( ContentVO v : conntentList ) {
                jsonList.add( v );
            }
            list = new ContentListVO( jsonList );
        }

        return list;
    }

    /**
     * Rescans the storage directory from scratch on a worker thread. It drops directories with
     * missing or rejected info files, rebuilds the model's download list, and replaces
     * cacheEntries and totalCacheSize.
     */
    private class CacheLoadTask implements Runnable {
        private ArrayList<FixedChargePriceVO> fixedCharges = null;
        private File cacheDir;
        public CacheLoadTask( File dir ) {
            cacheDir = dir;
            // The fixed-charge list is read from the CacheManager entry keyed "2102" when the task
            // is constructed, before it is queued to the worker thread.
            CacheManager.CacheEntry entry = CacheManager.getInstance().get( Integer.toString( 2102 ) );
            if( entry != null ) {
                String response = entry.getString();
                if( response != null && response.length() > 0 ) {
                    // 包月列表数据类型
                    FixedChargePriceContainerVO vo = new FixedChargePriceContainerVO( response );
                    // 需要获取有效的包月内容列表
                    fixedCharges = new ArrayList<FixedChargePriceVO>();
                    ArrayList<FixedChargePriceVO> list = vo.getListAll();
                    if( list != null ) {
                        for( FixedChargePriceVO v : list ) {
                            // Only plans whose onUse is true are kept. The list stays null when no
                            // cached response exists.
                            if( v.onUse() ) {
                                fixedCharges.add( v );
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void run() {
            // Taken once, so every article in this scan is checked against the same moment.
            long currentTime = System.currentTimeMillis();
            ArrayList<CacheEntry> tempCacheEntries = new ArrayList<CacheEntry>();
            long tempTotalCacheSize = 0;
            ComicoModel model = null;
            File[] titleDirs = cacheDir.listFiles( directoryFilter );
            // 临时用户下载列表，进行缓存用以最终设置
            ArrayList<Article> tempList = new ArrayList<Article>();
            // 临时作品列表
            ArrayList<TitleVO> tempTitleList = new ArrayList<TitleVO>();
            // 扫描失败的目录列表
            ArrayList<File> failDirectories = new ArrayList<File>();

            CacheEntry entry;
            File[] artictleDirs, files;
            File dir, titleDir = null, articleDir = null, contentFile = null, titleInfoFile = null;
            String titleInfo, articleInfo;
            int titleNo, articleId;
            TitleVO titleInfoData = null;
            Article articleInfoData = null;

            if( titleDirs != null ) {
                for ( File temp : titleDirs ) {
                    dir = temp;
                    // Title directory names are parsed as numbers, and titles numbered 0 or below
                    // are skipped without being deleted.
                    titleNo = Integer.parseInt( dir.getName() );
                    if( titleNo <= 0 || !dir.exists() || !dir.canRead() ) {
                        continue;
                    }
                    titleDir = dir;
                    // 读取封面内信息文件
                    titleInfoFile = new File( titleDir, TITLE_FILE_NAME );
                    // A title directory without .title is queued for deletion together with all
                    // its articles.
                    if( !titleInfoFile.exists() ) {
                        failDirectories.add( dir );
                        continue;
                    }
                    // 如果读取封面文件失败，不进行后续操作
                    boolean loadException = false;
                    try {
                        titleInfo = readFile( titleInfoFile );
                        if( titleInfo == null || titleInfo.length() <= 0 ) {
                            loadException = true;
                        } else {
                            // 读取数据
                            titleInfoData = new TitleVO( titleInfo );
                            // 读取数据的时候同步下载时间
                            titleInfoData.downloadTime = titleInfoFile.lastModified();
                            // 先行存储本作品信息
                            tempTitleList.add( titleInfoData );
                        }
                    } catch( IllegalArgumentException iae ) {
                        iae.printStackTrace();
                        loadException = true;
                    }
                    if( loadException ) {
                        failDirectories.add( dir );
                        continue;
                    }
                    // A title without any article subdirectory is deleted as well.
                    artictleDirs = titleDir.listFiles( directoryFilter );
                    if( artictleDirs == null || artictleDirs.length == 0 ) {
                        failDirectories.add( titleDir );
                        continue;
                    }

                    int errorCount = 0;
                    // 当前包月购买作品
                    FixedChargePriceVO fixedCharge = titleInfoData.canUseByFixedCharge( fixedCharges );
                    for ( File f : artictleDirs ) {
                        articleId = Integer.parseInt( f.getName() );
                        articleDir = new File( titleDir + FILE_SEPARATOR + Integer.toString( articleId ) );

                        if ( !articleDir.exists() ) continue;
                        files = articleDir.listFiles( fileFilter );

                        if ( files == null || files.length <= 0 ) continue;
                        boolean exception = false;
                        // 检查作品信息文件
                        contentFile = new File( articleDir, ARTICLE_FILE_NAME );
                        if( !contentFile.exists() ) {
                            exception = true;
                        } else {
                            try {
                                articleInfo = readFile( contentFile );
                                if( articleInfo == null || articleInfo.length() <= 0 ) {
                                    exception = true;
                                } else {
                                    articleInfoData = new Article( articleInfo );
                                    // While the plan is still active, an article whose
                                    // isPreviewAvailable is true is rejected. Without an active
                                    // plan, an article is rejected when hasTimeExpired is true.
                                    if( fixedCharge != null && fixedCharge.getExpireDate() - currentTime > 0 ) {
                                        if( articleInfoData.isPreviewAvailable() ) {
                                            exception = true;
                                        } else {
                                            tempList.add( articleInfoData );
                                        }
                                    } else {
                                        // 检查作品是否已经过期
                                        if( articleInfoData.hasTimeExpired() ) {
                                            exception = true;
                                        } else {
                                            tempList.add( articleInfoData );
                                        }
                                    }
                                }
                            } catch( IllegalArgumentException iae ) {
                                // 作品信息文件读取失败，标记为异常
                                exception = true;
                                iae.printStackTrace();
                            }
                        }

                        // A rejected article directory is deleted after the scan and gets no
                        // entry.
                        if( exception ) {
                            errorCount++;
                            failDirectories.add( articleDir );
                            continue;
                        }

                        // A finished entry's time is the earliest last-modified time among the
                        // directory and its files, which decides its place in the oldest-first
                        // order.
                        entry = new CacheEntry();
                        entry.contentId = titleNo;
                        entry.articleId = articleId;
                        entry.time = articleDir.lastModified();
                        entry.progress = MAX_PROGRESS;
                        for ( File contents : files ) {
                            // The file is deleted before its length is read, so a removed .tmp
                            // file adds 0 bytes.
                            if ( contents.getName().lastIndexOf( ".tmp" ) >= 0 ) {
                                // Delete leftover temp files
                                contents.delete();
                            }
                            tempTotalCacheSize += contents.length();
                            long lastModifiedTime = contents.lastModified();
                            if ( lastModifiedTime < entry.time ) {
                                entry.time = lastModifiedTime;
                            }
                        }
                        // 加上作品信息文件
                        tempTotalCacheSize += contentFile.length();
                        tempCacheEntries.add( entry );
                    }
                    // Each title's .title file is counted once, after its articles.
                    tempTotalCacheSize += titleInfoFile.length();
                    // 章节全部都读取失败
                    if( errorCount == artictleDirs.length ) {
                        failDirectories.add( titleDir );
                    }
                }
            }

            // Deletion waits until the scan is over, so no directory is removed while it is still
            // being listed.
            for( File f : failDirectories ) {
                deleteRecursively( f );
            }

            // The model's download list is replaced, not merged, so it holds exactly the articles
            // and titles accepted by this scan.
            model = ((ComicoApplication)context.getApplicationContext()).getModel();
            if( model != null ) {
                DownloadCache downloadCache = new DownloadCache();
                // 完全进行取代，重新设置下载列表
                for( Article article : tempList ) {
                    downloadCache.add( article );
                }
                for( TitleVO titleVO : tempTitleList ) {
                    downloadCache.add( titleVO );
                }
                model.setUserDownloadList( downloadCache );
                // 通知下载列表已经重新读取完毕
                EventManager.getInstance().dispatcher( 2087 );
            }

            // Sorted oldest first before being swapped in; deleteOldContents relies on this order.
            Collections.sort( tempCacheEntries, entryTimeComparator );
            synchronized ( cacheEntries ) {
                // The list is refilled in place under its own lock, so readers that lock
                // cacheEntries see either the old set or the fully built new one, never a
                // half-filled list. Entries of downloads still in progress are kept.
                for ( CacheEntry e : cacheEntries ) {
                    if ( e.progress < MAX_PROGRESS ) {
                        tempCacheEntries.add( e );
                    }
                }
                cacheEntries.clear();
                cacheEntries.addAll( tempCacheEntries );
            }
            // Written outside the list lock, after the entries are swapped in.
            totalCacheSize = tempTotalCacheSize;
            isLoading = false;
        }
    }

    /**
     * Passed to listFiles to list only the title and article subdirectories.
     */
    private class DirectoryFilter implements FileFilter {
        @Override
        public boolean accept( File pathname ) {
            return pathname.isDirectory();
        }
    }

    /**
     * Passed to listFiles so that only files count as an article's contents, which includes
     * .article and any .tmp leftovers.
     */
    private class FileOnlyFilter implements FileFilter {
        @Override
        public boolean accept( File pathname ) {
            return !pathname.isDirectory();
        }
    }
    /**
     * Progress starts at -1 when constructed; obtainEntry sets 0 for a new download, a rescan sets
     * MAX_PROGRESS, and onDownloadProgress fills the values between.
     */
    public static class CacheEntry {
        public int contentId;
        public int articleId;
        public long time;
        public int progress;

        public CacheEntry() {
            progress = -1;
        }
    }

    /**
     * Ascending by time, so older entries sort first.
     */
    private Comparator<CacheEntry> entryTimeComparator = new Comparator<CacheEntry>() {
        @Override
        public int compare( CacheEntry left, CacheEntry right ) {
            return ( left.time > right.time ? 1 : ( left.time < right.time ? -1 : 0 ) );
        }
    };

    /**
     * Ascending by image id, computed by subtraction.
     */
    private Comparator<ContentVO> imageIdComparator = new Comparator<ContentVO>() {

        @Override
        public int compare( ContentVO lhs, ContentVO rhs ) {
            return ( lhs.getImageId() - rhs.getImageId() );
        }
    };
}
