/*
 * Sends HTTP requests to the server and downloads files to local storage for the app through one
 * shared instance. Six public request methods pass into dispatchRequest with a numeric service
 * type. dispatchRequest first checks connectivity and, when offline, answers from CacheManager or
 * with an error or event; when online it builds and runs an Apache HttpClient request inside a
 * Runnable given to BackgroundWorker, then caches the body and calls the ResponseCallback2. File
 * downloads use an AsyncHttpClient, write to a temporary file that is renamed onto a name derived
 * from the URL, and count down a per-listener total in downloadRemaining until listenerControllor
 * reports completion. init must run before any request or flag-1 download, because the
 * connectivity checker and the Context are set there.
 */
package com.pridalio.comico.manager;

import android.content.Context;
import android.graphics.Bitmap;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.ResponseHandlerInterface;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ApiCallbacks.DownloadListener;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.BackgroundWorker;
import com.pridalio.comico.util.NetworkChecker;
import com.pridalio.comico.util.SslSocketFactory;
import com.pridalio.comico.util.UserSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executors;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 서버와의 통신하는 매니저입니다.
 *
 *
 */

public class ApiRequestManager {
    // static
    private static ApiRequestManager instance = null;
    /**
     * Connectivity checker shared by all requests; init sets it and checkConnectionAndCache reads
     * it on every dispatch, so init must run first.
     */
    private static NetworkChecker networkStatus;

    // local variables
    private Context context = null;
    /**
     * Header value built lazily by getCertificationV2; once it is non-empty it is reused for the
     * life of the instance.
     */
    private String certification = "";
    /**
     * Files still to be handled for each download listener: each batch stores its URL count here,
     * each finished file decrements it, and a failure removes the entry so later successes of that
     * batch report nothing.
     */
    private HashMap<DownloadListener, Integer> downloadRemaining = new HashMap<DownloadListener, Integer>();

    /**
     * DELETE request that can carry an entity, used by service type 5 to send a JSON body, since
     * HttpDelete itself does not accept one.
     */
    private class DeleteWithBodyRequest extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";

        @Override
        public String getMethod() {
            return METHOD_NAME;
        }

        /**
         * Builds the URI with URI.create, so a malformed string throws IllegalArgumentException
         * here rather than a checked exception.
         */
        public DeleteWithBodyRequest(final String uri) {
            super();
            setURI(URI.create(uri));
        }

        public DeleteWithBodyRequest(final URI uri) {
            super();
            setURI(uri);
        }

        public DeleteWithBodyRequest() {
            super();
        }
    }


    static {
        // The only instance is created when the class loads, before any getInstance call can
        // return it.
        instance = new ApiRequestManager();
    }

    public static ApiRequestManager getInstance() {
        return instance;
    }

    /**
     * 생성자입니다.
     */
    private ApiRequestManager() {
        // instance is still null while the static initializer runs, so only a second construction
        // reaches this Error.
        if (instance != null) {
            throw new Error("Singleton double-instantiation, should never happen!");
        }
    }

    /**
     * 초기화 멤버변수를 셋팅합니다.
     *
     * @param _context
     */
    public void init(final Context _context){
        // Stores the Context that fileSaveLocalStoragePath uses for flag 1; calling init again
        // replaces both it and the shared connectivity checker.
        context = _context;

        networkStatus = NetworkChecker.getInstance(context);
    }

    /**
     * serverApi 통신 시 사용할 Certification 문자열을 리턴합니다.
     * 1. 멤버 변수에 없으면 새로 생성합니다.
     * 2. Certification 포맷
     * "UUID={디바이스 UUID}; OS=A; PLATFORM={F 또는 N}"
     *
     * @param context Context
     * @return Certification 포맷
     */
    public String getCertificationV2(Context context) {
        // Builds the string only while the field is null or empty, so the Context passed on later
        // calls is ignored. A null model gives an empty UUID, and PLATFORM is F when
        // AppConstants.USE_ADULT_FEATURE is set and N otherwise.
        if (certification == null || certification.length() == 0) {
            ComicoModel model = ((ComicoApplication) context.getApplicationContext()).getModel();
            String deviceUUID = model!= null? model.getDeviceUUID() : "";
            certification = "UUID=" + deviceUUID + "; OS=A; PLATFORM=" + (AppConstants.USE_ADULT_FEATURE ? "F" : "N");
        }

        return certification;
    }

    /**
     * Post 방식으로 서버와 통신합니다.
     *
     * @param _activityContext
     * @param _bundleType
     * @param _apiUrl
     * @param _headerData
     * @param _paramData
     * @param _responseCallback2
     */
    public void postV2(final Context _activityContext, final int _bundleType, final String _apiUrl, final HashMap<String, String> _headerData, final String _paramData, final ResponseCallback2 _responseCallback2){
        // Service type 1 is a plain POST; like GET, it can be answered from the cache when
        // offline.
        dispatchRequest(_activityContext, 1, _bundleType, _apiUrl, _headerData, _paramData, null, _responseCallback2);
    }

    /**
     * Get 방식으로 서버와 통신합니다.
     *
     * @param _activityContext
     * @param _bundleType
     * @param _apiUrl
     * @param _headerData
     * @param _paramData
     * @param _responseCallback2
     */
    public void getV2(final Context _activityContext, final int _bundleType, final String _apiUrl, final HashMap<String, String> _headerData, final String _paramData, final ResponseCallback2 _responseCallback2){
        // Service type 2 is a GET built with the same URL and parameter rules as POST.
        dispatchRequest(_activityContext, 2, _bundleType, _apiUrl, _headerData, _paramData, null, _responseCallback2);
    }

    /**
     * DELETE 방식으로 서버와 통신합니다.
     *
     * @param _activityContext
     * @param _bundleType
     * @param _apiUrl
     * @param _headerData
     * @param _paramData
     * @param _responseCallback2
     */
    public void deleteV2(final Context _activityContext, final int _bundleType, final String _apiUrl, final HashMap<String, String> _headerData, final String _paramData, final ResponseCallback2 _responseCallback2){
        // Service type 3 sends a DELETE with no body; when offline it never receives a cached
        // answer.
        dispatchRequest(_activityContext, 3, _bundleType, _apiUrl, _headerData, _paramData, null, _responseCallback2);
    }

    /**
     * PUT 방식으로 서버와 통신합니다.
     *
     * @param _activityContext
     * @param _bundleType
     * @param _apiUrl
     * @param _headerData
     * @param _paramData
     * @param _responseCallback2
     */
    public void putV2(final Context _activityContext, final int _bundleType, final String _apiUrl, final HashMap<String, String> _headerData, final String _paramData, final ResponseCallback2 _responseCallback2){
        // Service type 6 sends a PUT without a body, because only types 4 and 5 attach _jsonData.
        dispatchRequest(_activityContext, 6, _bundleType, _apiUrl, _headerData, _paramData, null, _responseCallback2);
    }

    /**
     * postWithBody 방식으로 서버와 통신합니다.
     *
     * @param _activityContext
     * @param _bundleType
     * @param _apiUrl
     * @param _headerData
     * @param _paramData
     * @param _responseCallback2
     */
    public void postWithBodyV2(final Context _activityContext, final int _bundleType, final String _apiUrl, final HashMap<String, String> _headerData, final String _paramData, final String _jsonData, final ResponseCallback2 _responseCallback2){
        // Service type 4 is a POST whose _jsonData, when non-empty, is sent as a UTF-8 body with
        // content type application/JSON, while _paramData still goes into the URL.
        dispatchRequest(_activityContext, 4, _bundleType, _apiUrl, _headerData, _paramData, _jsonData, _responseCallback2);
    }

    /**
     * deleteWithBody 방식으로 서버와 통신합니다.
     *
     * @param _activityContext
     * @param _bundleType
     * @param _apiUrl
     * @param _headerData
     * @param _paramData
     * @param _responseCallback2
     */
    public void deleteWithBodyV2(final Context _activityContext, final int _bundleType, final String _apiUrl, final HashMap<String, String> _headerData, final String _paramData, final String _jsonData, final ResponseCallback2 _responseCallback2){
        // Service type 5 uses DeleteWithBodyRequest so that _jsonData can travel as the DELETE
        // body.
        dispatchRequest(_activityContext, 5, _bundleType, _apiUrl, _headerData, _paramData, _jsonData, _responseCallback2);
    }

    /**
     * 6가지 방식의 서버 통신을 디스패치합니다.
     *
     * @param _activityContext
     * @param _serviceType
     * @param _bundleType
     * @param _apiUrl
     * @param _headerData
     * @param _paramData
     * @param _jsonData
     * @param _responseCallback2
     */
    private void dispatchRequest(final Context _activityContext, final int _serviceType, final int _bundleType, final String _apiUrl, final HashMap<String, String> _headerData, final String _paramData, final String _jsonData, final ResponseCallback2 _responseCallback2){
        AppLog.v(">>> V2 TYPE : " + _serviceType + ", [" + _bundleType + "] URL ",  _apiUrl + "?" + _headerData + "/" + _paramData + ", " + _jsonData);

        // A null or empty URL does nothing at all, and the callback is never called.
        if (_apiUrl != null && _apiUrl.length() > 0) {
            // Passes the request's own service type, so the offline cache answer is offered only
            // to plain POST and GET calls. Returns before any worker is started when offline.
            if(!checkConnectionAndCache(_activityContext, _serviceType, _bundleType, _apiUrl, _paramData, _responseCallback2)) return;

            BackgroundWorker.runOnWorkerThread(new Runnable() {
                // Stays empty when the response has no entity, so onComplete then receives an
                // empty string.
                private String responseBody = "";
                // These fields live on the Runnable and persist across retries because the same
                // object is resubmitted; completed keeps the callback from being called twice.
                private boolean completed = false;
                // our handling for Java SocketTimeoutException which is a subclass of InterruptedIOException.
                int retryCount = 0;
                @Override
                public void run() {
                    // Start time for the elapsed-time log at the end; each retry resets it because
                    // run starts again.
                    final long startTime = System.currentTimeMillis();

                    // A fresh client for each attempt; the finally block below shuts down its
                    // connection manager, including on the timeout paths that return early.
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpParams httpParameters = httpClient.getParams();

                    // Connect timeout is 10 s and read timeout is 15 s, both in milliseconds;
                    // exceeding either raises the timeout exceptions that can trigger a retry.
                    HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 15000);

                    // Release builds register SslSocketFactory for https on port 443 in this
                    // client's scheme registry, replacing the default https handling for this
                    // request.
                    if(AppConfig.isRelease()){
                        SchemeRegistry schemeRegistry = httpClient.getConnectionManager().getSchemeRegistry();
                        schemeRegistry.register(new Scheme ("https", new SslSocketFactory(), 443));
                    }

                    HttpUriRequest httpUriRequest = null;
                    String url = _apiUrl;

                    // Parameters are appended to the URL for every method. In release builds,
                    // bundle types outside 2000 to 2999 join with &, so x?a=1 plus b=2 gives
                    // x?a=1&b=2; other bundle types and non-release builds join with ?, so x plus
                    // b=2 gives x?b=2.
                    if(_paramData != null && _paramData.length() > 0){
                        if ( AppConfig.isRelease() && (_bundleType < 2000 || _bundleType > 2999 )  ) {
                            url += "&"+_paramData;
                        } else {
                            url += "?"+_paramData;
                        }
                    }

                    // Maps the service type to a request object; types 1 to 6 come only from the
                    // six public methods.
                    switch (_serviceType){
                        case 1:
                            httpUriRequest = new HttpPost(url);
                            break;
                        case 2:
                            httpUriRequest = new HttpGet(url);
                            break;
                        case 3:
                            httpUriRequest = new HttpDelete(url);
                            break;
                        case 4:
                            httpUriRequest = new HttpPost(url);
                            // A null or empty body leaves the POST without an entity; an encoding
                            // failure is only printed, and the request is still sent without a
                            // body.
                            if(_jsonData != null && _jsonData.length() > 0){
                                try {
                                    StringEntity stringEntity = new StringEntity(_jsonData, "UTF-8");
                                    stringEntity.setContentType("application/JSON");
                                    ((HttpPost) httpUriRequest).setEntity(stringEntity);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 5:
                            httpUriRequest = new DeleteWithBodyRequest(url);
                            // Same body rules as type 4: nothing is attached when _jsonData is
                            // null or empty.
                            if(_jsonData != null && _jsonData.length() > 0){
                                try {
                                    StringEntity stringEntity = new StringEntity(_jsonData, "UTF-8");
                                    stringEntity.setContentType("application/JSON");
                                    ((DeleteWithBodyRequest) httpUriRequest).setEntity(stringEntity);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 6:
                            httpUriRequest = new HttpPut(url);
                            break;
                        default:
                            break;
                    }

                    ((HttpRequestBase) httpUriRequest).setHeader("comico", getCertificationV2(_activityContext));

                    // Caller headers are set after the comico header, so a caller key named comico
                    // replaces it, since setHeader replaces rather than adds.
                    // comico-service-locale is set after them, so it always wins over a caller
                    // header of that name.
                    if(_headerData != null) {
                        for(String key : _headerData.keySet()){
                            ((HttpRequestBase) httpUriRequest).setHeader(key, _headerData.get(key));
                        }
                    }

                    // global
                    if(AppConfig.isGlobal()) {
                    }

                    ((HttpRequestBase) httpUriRequest).setHeader("comico-service-locale", AppConstants.USER_LOCALE);

                    try {
                        // The HTTP status is not inspected: any response that arrives, including
                        // error statuses, has its body read and passed to onComplete.
                        HttpResponse response = httpClient.execute(httpUriRequest);

                        HttpEntity httpEntity = response.getEntity();
                        if(httpEntity != null) {
                            InputStream inputStream = httpEntity.getContent();
                            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                            StringBuilder stringBuilder = new StringBuilder();
                            String bufferedStrChunk = null;

                            // readLine drops line terminators and each line gets \n back, so a
                            // non-empty body always ends with a newline and \r\n becomes \n.
                            while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
                                stringBuilder.append(bufferedStrChunk + "\n");
                            }
                            responseBody = stringBuilder.toString();
                        }
                    } catch (MalformedURLException e) {
                        // Malformed URLs report error code 0. completed is then set, so the cache
                        // and onComplete step below is skipped, but the timing log still runs.
                        if(!completed){
                            completed = true;
                            _responseCallback2.onError(_bundleType, 0, e.getMessage());
                        }
                        e.printStackTrace();
                    } catch (SocketTimeoutException e) {
                        e.printStackTrace();
                        if(!completed){
                            // Bundle types below 30 fail at once with code -2. Others resubmit
                            // this same Runnable while retryCount is under 2, giving up to three
                            // attempts; a third timeout sees retryCount 2 and reports the error.
                            if( _bundleType < 30 || retryCount >= 2 ) {
                                completed = true;
                                _responseCallback2.onError(_bundleType, -2, e.getMessage());
                                return;
                            } else {
                                // first or second failing, try again
                                retryCount ++;
                                // Returning right after resubmitting skips the completion and
                                // timing steps for the failed attempt, while the finally block
                                // still shuts down this attempt's client.
                                BackgroundWorker.runOnWorkerThread(this);
                                return;
                            }
                        }
                    } catch (ConnectTimeoutException e) {
                        // Connection timeouts follow the same retry rule as read timeouts. Both
                        // are caught before IOException because they are its subclasses, which
                        // Java requires.
                        e.printStackTrace();
                        if(!completed) {
                            if( _bundleType < 30 ||  retryCount >= 2 ) {
                                completed = true;
                                _responseCallback2.onError(_bundleType, -2, e.getMessage());
                                return;
                            } else {
                                retryCount ++;
                                BackgroundWorker.runOnWorkerThread(this);
                                return;
                            }
                        }
                    } catch (IOException e) {
                        // Any other I/O failure reports code -2 without a retry.
                        if(!completed) {
                            completed = true;
                            _responseCallback2.onError(_bundleType, -2, e.getMessage());
                        }
                        e.printStackTrace();
                    } finally {
                        // Releases the client's connections on every path: success, error or early
                        // return.
                        httpClient.getConnectionManager().shutdown();
                    }

                    if(!completed) {
                        completed = true;

                        // Bundle types 9 and 78 are never cached. The key comes from _apiUrl alone
                        // and not from the appended parameters, so calls to one URL with different
                        // parameters share one cache entry.
                        if(_bundleType != 9 && _bundleType != 78) {
                            String cacheKey = UserSession.getStringWithoutGWParams(_apiUrl);
                            CacheManager.getInstance().put(cacheKey, responseBody);
                        }
                        // Called from within the Runnable given to BackgroundWorker; the boolean
                        // the callback returns is ignored.
                        _responseCallback2.onComplete(_bundleType, responseBody);
                    }
                    // Logs elapsed milliseconds for completed and failed attempts, but not for
                    // attempts that were resubmitted for a retry.
                    AppLog.log(System.currentTimeMillis() - startTime, _apiUrl);
                }
            });
        }
    }

    /**
     * 서버에서 이미지를 다운받을 때 사용합니다.
     *
     * @param _savePathFlag
     * @param _url
     * @param _listenerCallback
     */
    public void asyncHttpFileDownLoadMethod(final int _savePathFlag, final ArrayList<String> _url, final DownloadListener _listenerCallback){
        // Records how many URLs this listener waits for before any file is checked, because files
        // already present call listenerControllor synchronously inside this loop. An empty list
        // stores 0 and onComplete is never called; reusing a listener whose batch is still running
        // overwrites its count.
        downloadRemaining.put(_listenerCallback, _url.size());
        // Creates the target directory if needed.
        final String savePath = downLoadFileSavePath(_savePathFlag);
        for(int i = 0; i < _url.size(); i++){
            try {
                // The saved file name is the hash of the URL, so the same URL maps to the same
                // file, and a file already present counts as done without a request.
                final String fileName = UserSession.getMD5Hash(_url.get(i));
                final File f = new File(savePath, fileName);
                if(f.isFile())
                    listenerControllor(_listenerCallback, savePath);
                else
                {
                    // Downloads go to a temporary file in the same directory and are renamed onto
                    // the final name only after writing, so a partial download never appears under
                    // the final name.
                    final File tmp = File.createTempFile(fileName, ".tmp", new File(savePath));
                    final String[] dataType = {".*"};
                    // The handler accepts any content type through the .* pattern.
                    asyncHttpFileDownLoadMethod(_url.get(i), new BinaryHttpResponseHandler(dataType) {

                        @Override
                        public void onProgress(int bytesWritten, int totalSize) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, byte[] data) {
                            FileChannel fc = null;
                            try {
                                fc = new FileOutputStream(tmp).getChannel();
                                ByteBuffer byteBuffer = ByteBuffer.wrap(data);
                                fc.write(byteBuffer);
                                File mFile = new File(savePath, fileName);
                                // A failed rename is turned into an IOException so that it takes
                                // the same failure path as a write error.
                                if (!tmp.renameTo(mFile)) throw new IOException("rename failed");
                            } catch (IOException e) {
                                // A failure calls onFailure with an empty message and drops the
                                // listener's counter, so later successes in the same batch do
                                // nothing and each further failure calls onFailure again.
                                e.printStackTrace();
                                _listenerCallback.onFailure("");
                                downloadRemaining.remove(_listenerCallback);
                                return;
                            } finally {
                                try {
                                    fc.close();
                                } catch (Exception ignore) {
                                    ignore.printStackTrace();
                                }
                            }

                            // Runs only after the file was written and renamed.
                            listenerControllor(_listenerCallback, savePath);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, byte[] data, Throwable error) {
                            // HTTP failures, reported after the client's own retries, end the
                            // batch the same way as write failures.
                            error.printStackTrace();
                            _listenerCallback.onFailure("");
                            downloadRemaining.remove(_listenerCallback);
                        }
                    });
                }
            } catch (IOException e1) {
                // Failure to create the temporary file ends the batch for this listener, but the
                // loop still goes on to the remaining URLs.
                e1.printStackTrace();
                _listenerCallback.onFailure("");
                downloadRemaining.remove(_listenerCallback);
            }
        }
    }

    /**
     * 서버에서 이미지를 스트림으로 받을 때 사용합니다.
     *
     * @param _url
     * @param _responseHandler
     */
    public void asyncHttpFileDownLoadMethod(String _url, ResponseHandlerInterface _responseHandler){
        // A new client and a new cached thread pool are made for each call. The client is not set
        // to fix missing HTTP responses and uses port 80 for http and 443 for https.
        AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);
        // The cdn_token header is sent only when the build is not global.
        if(!AppConfig.isGlobal()) client.addHeader("cdn_token",AppConfig.getCDNToken());
        // Up to 2 retries with 1000 ms between them, plus a 5 s connect timeout. The system
        // http.agent is the user agent, and URL encoding is off, so _url is requested as given.
        client.setMaxRetriesAndTimeout(2, 1000);
        client.setConnectTimeout(5*1000);
        client.setThreadPool(Executors.newCachedThreadPool());
        client.setUserAgent(System.getProperty("http.agent"));
        client.setURLEncodingEnabled(false);
        client.get(_url, _responseHandler);
    }

    /**
     * 다운로드 체크를 합니다.
     *
     * @param _callback
     * @param r
     */
    public void listenerControllor(DownloadListener _callback, String r){
        if(downloadRemaining == null) {
            _callback.onComplete(r);
            return;
        }
        // A listener with no entry, such as one removed after a failure, is ignored.
        if(downloadRemaining.get(_callback) == null) return;
        int remains = downloadRemaining.get(_callback);

        // Decrements before testing, so a batch of 3 goes 3, 2, 1, 0: onComplete receives the save
        // path once, on the third file, and the entry is then removed.
        downloadRemaining.put(_callback, --remains);
        if(remains == 0) {
            _callback.onComplete(r);
            downloadRemaining.remove(_callback);
        }
    }

    /**
     * 다운로드 경로를 가져옵니다.
     *
     * @param _savePathFlag
     */
    public String downLoadFileSavePath(int _savePathFlag){
        // Creates the directory tree when it is missing; the result of mkdirs is not checked, so
        // the path is returned either way.
        String r = fileSaveLocalStoragePath(_savePathFlag);
        File f = new File(r);

        if(!f.exists()){
            f.mkdirs();
        }
        return r;
    }

    /**
     * 상수 값에따라서 다운로드 경로를 가져옵니다.
     * @param _savePathFlag
     */
    public String fileSaveLocalStoragePath(int _savePathFlag){
        // Flags 0 and 2 use fixed paths from AppConstants, and flag 1 uses a folder under the
        // external cache directory of the Context set by init; any other flag returns an empty
        // string.
        String r = "";
        switch(_savePathFlag){
            case 0:
                r = AppConstants.PATH_PICTURE_COMICO_ROOT;
                break;
            case 1:
                r = context.getExternalCacheDir() + "/comico" + "/" + "animation";
                break;
            case 2:
                r = AppConstants.PATH_SHARE_DOWNLOAD_ROOT;
                break;
            default :
                break;
        }

        return r;
    }

    /**
     * 키와 값을 번갈아 받아 쿼리 문자열을 만듭니다.
     *
     * @param params 키, 값, 키, 값 ... 순서의 문자열
     * @return "키=값&키=값" 형태의 문자열
     */
    public String createParam(String ... params) {
        // Alternates key and value: & goes before each key except the first, and = before each
        // value. For example a, 1, b, 2 gives a=1&b=2, and the odd count a, 1, b ends with a bare
        // key: a=1&b. No encoding is applied.
        StringBuffer paramBuffer = new StringBuffer();
        boolean isValue = false;
        boolean isFirst = true;

        for (String param : params) {
            if (isFirst) {
                isFirst = false;
            } else {
                if (!isValue) {
                    paramBuffer.append("&");
                }
            }

            if (isValue) {
                paramBuffer.append("=");
            }

            paramBuffer.append(param);
            isValue = !isValue;
        }
        return paramBuffer.toString();
    }

    /**
     * 네트워크 체크를 하고 오프라인 전용 코드를 처리합니다.
     *
     * @param _activityContext
     * @param _serviceType
     * @param _bundleType
     * @param _apiUrl
     * @param _paramData
     * @param _responseCallback2
     * @return
     */
    private boolean checkConnectionAndCache(final Context _activityContext, final int _serviceType, final int _bundleType, final String _apiUrl, final String _paramData, final ResponseCallback2 _responseCallback2){
        boolean connectdNetworks = false;
        // Counts as online when the mobile or general network reports connected, or when Wi-Fi is
        // both connected and enabled.
        if(networkStatus.isMobileConnected()
                || networkStatus.isNetworkConnected()
                || (networkStatus.isWifiConnected() && networkStatus.isWifiEnabled())){
            connectdNetworks = true;
        }

        // 오프라인 전용 url 처리
        if(connectdNetworks == false){
            // Uses the same key derivation as the cache write in dispatchRequest, so an offline
            // call finds what an earlier online call to that URL stored.
            String apiUrl = UserSession.getStringWithoutGWParams(_apiUrl);

            // Offline and for type 1 or 2 with a cache entry, a non-empty cached body goes to
            // onComplete. An empty cached body gets no callback at all.
            if((_serviceType == 1 || _serviceType == 2) && CacheManager.getInstance().has(apiUrl) && _bundleType != 9){
                CacheManager.CacheEntry cachedItem = CacheManager.getInstance().get(apiUrl);
                if(cachedItem.getString() != null && cachedItem.getString().length() > 0){
                    _responseCallback2.onComplete(_bundleType, CacheManager.getInstance().get(apiUrl).getString());
                }
            } else if (_bundleType == 9){
                _responseCallback2.onError(_bundleType, 0, "");
            } else {
                // Every other offline case fires event 14 through EventManager instead of calling
                // the callback.
                EventManager.getInstance().dispatcher(14);
            }
        }

        // false tells dispatchRequest to stop before starting any worker.
        return connectdNetworks;
    };

    /**
     * 서버 콜백입니다.
     *
     */
    public static class ResponseCallback2 {
        /**
         * Default handlers do nothing and return false, and callers override the ones they need.
         * dispatchRequest reports errors here with code 0 or -2 and ignores the return value.
         */
        public boolean onError(int _bundleType, int _errCode, String _errorMsg) {return false;}
        public boolean onComplete(int _bundleType, String resultData) {
            return false;
        }

        /**
         * The request code in this class never calls the Bitmap overload.
         */
        public boolean onComplete(final int _bundleType, final Bitmap _bitmap) {
            return false;
        }
    }
}
