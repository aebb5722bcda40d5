/*
 * Hosts a WebView that opens the page URL from the event_page_url argument, and closes the host
 * activity with RESULT_OK when the page navigates to a finish URL. When the URL contains a
 * configured partial, onCreateView builds that finish URL, sets a session cookie and appends the
 * finish URL as callbackUrl. For a logged-in user it then loads a bridge URL carrying cookie
 * parameters instead. PageWebViewClient tracks whether the first page is showing and sets the
 * action bar title. FileChooserChromeClient starts image pickers and keeps their callbacks in
 * fields until onActivityResult answers them by request code.
 */
package com.pridalio.comico.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ClientCertRequest;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class WebViewFragment extends Fragment {
    public static final String TAG = WebViewFragment.class.getSimpleName();

    /**
     * Argument key holding the page URL; it is read once in onCreateView.
     */
    public static final String TAG_EVENT_PAGE_URL = "event_page_url";
    
    private WebView webView;
    /**
     * False between onDestroyView and the next onCreateView. During that time getWebView returns
     * null even though the WebView itself lives until onDestroy.
     */
    private boolean webViewActive;
    /**
     * Rewritten in the free-charge flow to carry the callbackUrl parameter, and compared against
     * each navigated URL to set firstPage.
     */
    private String eventPageUrl = null;
    /**
     * Set only in the free-charge flow; navigating to it ends the host activity.
     */
    private String finishUrl = null;
    /**
     * Stays true until an http or https navigation goes to a URL other than eventPageUrl.
     */
    private boolean firstPage = true;
    private boolean freeChargeFlow = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle view) {
        // A WebView left from an earlier view of this fragment is destroyed first, since
        // onDestroyView does not destroy it.
        if (webView != null) {
            webView.destroy();
        }

        // argument 해석
        Bundle argument = getArguments();
        if(argument != null){
            eventPageUrl = argument.getString(TAG_EVENT_PAGE_URL, null);
        }

        // A null or empty URL never enters the free-charge flow; otherwise the URL must contain
        // the skt_webtoon_free_url_partial string.
        freeChargeFlow = (eventPageUrl != null && eventPageUrl.length() > 0) ? 
                         eventPageUrl.contains(getResources().getString(R.string.skt_webtoon_free_url_partial)) : false;

        // 무료충전 event 완료 경우도 추가되어 callback을 받을 주소를 붙여야 함.
        if(freeChargeFlow){
            // The finish URL is the event URL with /finish appended, so a page P becomes P/finish.
            finishUrl = new String(eventPageUrl + "/finish");
        }

        // webview 할당
        webView = new WebView(getActivity());

        // layout parameter 할당
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        // webViewClient 할당
        webView.setWebViewClient(new PageWebViewClient());
        // 파일 선택 webChromeClient 할당
        webView.setWebChromeClient(new FileChooserChromeClient());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        // Marks the new WebView as available through getWebView.
        webViewActive = true;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);

        if (eventPageUrl != null) {
            // 새로운 Url 접속 시 이전 cookie를 삭제
            CookieManager.getInstance().removeAllCookie();
            Activity activity = getActivity();
            if (activity != null) {
                if (freeChargeFlow) {
                    String cookieDomain = activity.getResources().getString(R.string.cookie_domain);
                    if (AppConstants.IS_LOGGED_IN) {
                        // 접속 시 쿠키에 세션키 삽입
                        CookieManager.getInstance().setCookie(cookieDomain, "COMICO_SES=" + UserSession.getToken());
                    } else {
                        // 비로그인 시 빈 세션키 삽입
                        CookieManager.getInstance().setCookie(cookieDomain, "COMICO_SES=");
                    }

                    // Cookies are synced before the page loads so the first request carries the
                    // new cookie.
                    CookieSyncManager.getInstance().sync();

                    CookieManager.getInstance().getCookie(cookieDomain);
                    
                    // parameter 삽입
                    if(finishUrl != null && finishUrl.length() > 0){
                        try {
                            // Appends the URL-encoded finish URL as the callbackUrl query
                            // parameter, with ':' and '/' escaped as %3A and %2F. If encoding
                            // fails, the URL stays as it was.
                            eventPageUrl = eventPageUrl.concat(new String("?callbackUrl=") + URLEncoder.encode(finishUrl, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }

                    // The cookie parameters are computed from the URL that already carries
                    // callbackUrl.
                    Map<String, String> bakeParams = UserSession.getCookieBakeParameterForComico(activity, eventPageUrl);
                    StringBuilder params = new StringBuilder();
                    // Joins the map into key=value pairs separated by &, in the map's iteration
                    // order, so {a=1, b=2} gives a=1&b=2. Values are appended exactly as the map
                    // returns them.
                    boolean first = true;
                    Set<String> keys = bakeParams.keySet();
                    for (String key : keys) {
                        if (first) {
                            first = false;
                        } else {
                            params.append("&");
                        }
                        params.append(key).append("=").append(bakeParams.get(key));
                    }

                    // webView page loading
                    webView.getSettings().setDomStorageEnabled(true);

                    // Logged-in users load the bridge URL with the cookie parameters as its query;
                    // others load the callback-extended event URL directly.
                    String finalEventPageUrl = AppConstants.IS_LOGGED_IN ?
                        ComicoUrls.getComicoBridgeUrl() + "?" +  params.toString() : eventPageUrl;
                    webView.loadUrl(finalEventPageUrl);
                } else {
                    // Outside the free-charge flow, the URL is loaded as given.
                    webView.loadUrl(eventPageUrl);
                }
            }
        }
        
        // If no URL was given, the blank WebView is still returned as the view.
        return webView;
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView together with the fragment; onResume resumes it before the fragment's
        // own resume.
        if (webView != null) {
            webView.onPause();
        }
    }
    
    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        webViewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed here at the end of the fragment's life. onCreateView handles a
        // WebView left over from a previous view.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        // Returns null while no view is active.
        return webViewActive ? webView : null;
    }

    public boolean isInFirstPage() {
        return firstPage;
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https URLs update firstPage. A URL counts as the first page only if it
            // equals eventPageUrl, including any callbackUrl parameter.
            if(url.startsWith("http://") || url.startsWith("https://")){
                if(eventPageUrl.equals(url)){
                    firstPage = true;
                }else{
                    firstPage = false;
                }
            }
            AppLog.d(TAG, " shouldOverrideUrlLoading url = " + url);
            
            boolean isFinishShown = false;
            Activity activity = getActivity();
            
            // Returning true for the finish URL stops the WebView from loading it, while every
            // other URL returns false and loads normally. activity is used without a null check,
            // so the fragment must be attached.
            if(finishUrl != null && finishUrl.length() > 0 && url.equals(finishUrl)){
                if(freeChargeFlow){
                    //charge complete event
                    ComicoModel model = ((ComicoApplication)activity.getApplicationContext()).getModel();
                    if(model != null){
                        // In the free-charge flow, the fixed-charge price list is requested again
                        // before the activity closes.
                        model.requestFixedChargePriceList(true);
                    }
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                isFinishShown = true;
            }
            return isFinishShown;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FragmentActivity activity = getActivity();
            // Only a BaseActivity host gets a title. An empty title, or one starting with http
            // such as a raw URL, leaves the current title in place.
            if(activity instanceof BaseActivity){
                BaseActivity baseActivity = (BaseActivity) activity;
                String titleString = view.getTitle();

                if(titleString != null && titleString.length() > 0){
                    if(!titleString.startsWith("http"))
                        baseActivity.setActionBarTitle(titleString);
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            AppLog.d(TAG, " onReceivedSslError error = " + error.toString());
            // 인증서 오류 시 기본 동작(접속 취소)을 따른다.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            // This and the remaining callbacks only log before deferring to the default
            // WebViewClient behaviour.
            AppLog.d(TAG, " onReceivedHttpAuthRequest host = " + host + ", realm = " + realm);
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            AppLog.d(TAG, " onReceivedClientCertRequest request = " + request.toString());
            super.onReceivedClientCertRequest(view, request);
        }
        
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            AppLog.d(TAG, " onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            AppLog.d(TAG, " onReceivedLoginRequest account = " + account + ", realm = " + realm + ", args = " + args);
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    /**
     * Callback from the single-URI openFileChooser path, answered under request code 20007.
     */
    private ValueCallback<Uri> filePathCallback;
    /**
     * Callback from onShowFileChooser, answered under request code 20008.
     */
    private ValueCallback<Uri[]> filePathCallbacks;
    /**
     * file: URI of the last camera target, kept so a camera result without data can still be
     * returned.
     */
    private String cameraImagePath;

    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * The chooser is always limited to images, and acceptType is ignored. It is started from
         * the host activity, so case 20007 in this fragment's onActivityResult receives the result
         * only if the activity passes it on.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, getString(R.string.title_cs_file_attachment_dialog)),
                    20007);
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // The capture hint and accept type are dropped, so both variants behave the same.
            openFileChooser(uploadFile, "");
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView,
                ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // A callback still pending from an earlier chooser is answered with null first, so it
            // is not left waiting.
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
            }
            filePathCallbacks = filePathCallback;

            // For Camera
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A camera option is offered only if some app handles image capture and the temp file
            // could be created. Otherwise the chooser shows the gallery alone.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException e) {
                    AppLog.e(TAG, "Unable to create Image File", e);
                }

                if (photoFile != null) {
                    // The file: prefix lets Uri.parse turn the stored path back into a file URI in
                    // onActivityResult.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            } else {
                takePictureIntent = null;
            }

            // For Gallery
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            // The camera intent is added as an extra initial choice beside the gallery picker.
            Intent[] intentArray = takePictureIntent != null ? new Intent[]{takePictureIntent} : new Intent[0];

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            // Started from the fragment itself, so the result comes back to this fragment's
            // onActivityResult under 20008. Returning true tells the WebView that the callback
            // will be answered.
            startActivityForResult(chooserIntent, 20008);
            return true;
        }

        private File createImageFile() throws IOException {
            // Names the file JPEG_, then the current time as yyyyMMdd_HHmmss, then an underscore.
            // createTempFile adds a unique part and the .jpg suffix in the public Pictures
            // directory.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            return File.createTempFile(imageFileName, ".jpg",storageDir);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri result;
        // Each pending callback is answered once and then cleared, so a repeated result for the
        // same code is ignored.
        switch (requestCode) {
            case 20007:
                if(filePathCallback != null){
                    // A canceled pick or missing data is answered with null.
                    if (data != null && resultCode == Activity.RESULT_OK) {
                        result = data.getData();
                    } else {
                        result = null;
                    }
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
                break;
            case 20008:
                if(filePathCallbacks != null) {
                    Uri[] results = null;
                    // Non-OK results are answered with null. With OK and no data, the camera file
                    // is returned, since a capture written to EXTRA_OUTPUT may come back without
                    // data. Otherwise the data string wins and the camera path is the fallback.
                    if (resultCode == Activity.RESULT_OK) {
                        if (data == null) {
                            if (cameraImagePath != null) {
                                results = new Uri[]{Uri.parse(cameraImagePath)};
                            }
                        } else {
                            String dataString = data.getDataString();
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            } else if (cameraImagePath != null) {
                                results = new Uri[]{Uri.parse(cameraImagePath)};
                            }
                        }
                    }
                    filePathCallbacks.onReceiveValue(results);
                    filePathCallbacks = null;
                }
                break;
            default:
                break;
        }
    }
}
