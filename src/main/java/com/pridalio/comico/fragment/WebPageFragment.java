/*
 * Hosts one WebView that opens the page chosen by a PageType fragment argument. onCreateView works
 * out pageUrl, and for certification pages also finishUrl. It then picks how to load: directly
 * with a session cookie, as a plain GET, through a member bridge URL, or as a POST to the login
 * URL. PageWebViewClient reads pageUrl, finishUrl and pageType on every navigation, spots callback
 * or finish URLs and ends the host activity with a result. FileChooserChromeClient stores the
 * page's file-upload callback and launches a picker. onActivityResult sends the chosen Uri back to
 * that stored callback and clears it.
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

import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
import com.pridalio.comico.ApiCallbacks.PagedObjectCallback;
import com.pridalio.comico.manager.EventManager;
import com.pridalio.comico.util.AppConfig;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserPreferences;
import com.pridalio.comico.util.UserSession;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class WebPageFragment extends Fragment {
    public static final String TAG = WebPageFragment.class.getSimpleName();
    /**
     * Argument key under which the PageType is stored; onCreateView reads it with getSerializable,
     * and both switches there need a value under this key.
     */
    public static final String TAG_TOAST_PAGE = "toast_url";

    private WebView webView;
    /**
     * Built in onCreateView and stays null when there are no arguments, in which case nothing is
     * loaded; shouldOverrideUrlLoading also compares each http(s) URL with it exactly.
     */
    private String pageUrl = null;
    /**
     * Set only for certification and adult pages, as the certify URL plus "/finish"; a navigation
     * starting with it ends the certification flow.
     */
    private String finishUrl = null;
    /**
     * Starts true; each http(s) navigation sets it to whether that URL equals pageUrl character
     * for character, so an added query or fragment counts as another page.
     */
    private boolean firstPage = true;
    private PageType pageType = null;
    /**
     * True from onCreateView until onDestroyView; during that gap getWebView hides the WebView
     * even though the object still exists.
     */
    private boolean viewActive;

    /**
     * The first switch in onCreateView uses the constant to choose the URL, and the second to
     * choose how it is loaded.
     */
    public enum PageType {     //각페이지별 타입정보
        profile, cs, notice, password, certification, adult, terms_of_usage, privacy_policy, juvenile_policy, personal_info_usage
        //profile 프로필,  cs 고객센터,  password 비밀번호,  certification 본인 인증,  adult 성인 인증
        //서비스 이용약관,  개인정보 취급 방침,  미성년자 보호 정책,  개인정보 수집/이용 동의서
    }

    @SuppressLint("SetJavaScriptEnabled")       //웹뷰 onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView does not destroy the WebView, so when the view is created again for the
        // same instance, the previous WebView is still here and is destroyed before it is
        // replaced.
        if (webView != null) {
            webView.destroy();      //기존 웹뷰 삭제
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = (PageType) bundle.getSerializable(TAG_TOAST_PAGE);  //TAG_TOAST_PAGE의 Serializable(바이트열 형태로 변환가능)
            switch (pageType) {     //pagetype에 따른 처리
                case profile:    //프로필
                    pageUrl = UserSession.getParamedProfileUrl(getActivity());      //프로필 URL
                    break;
                case cs:        //고객센터
                    pageUrl = UserSession.getParamedFAQUrl(getActivity());
                    break;
                case notice:
                    pageUrl = UserSession.getParamedInquiryPageUrl();      //문의 페이지 URL
                    break;
                case password:    //비밀번호 확인
                    pageUrl = ServiceUrls.PaycoUrl.CONFIRM_PWD.getUrl();
                    break;
                // No break here: certification falls through into the adult branch, and the two
                // share the URL building below, told apart only by pageType checks.
                case certification:    //본인 인증

                case adult:    //성인 인증
                    String url;
                    if (pageType.equals(PageType.adult)) {
                        url = ServiceUrls.IdComicoUrl.ADULT_CERTIFY.getUrl();       //성인인증 URL
                    } else {
                        url = ServiceUrls.IdComicoUrl.CERTIFY.getUrl();             //인증과정 URL
                    }
                    // For example, a certify URL of X gives a finishUrl of X/finish, which is then
                    // sent to the server as nextUrl.
                    finishUrl = url + "/finish";
                    Map<String, String> cookieBakeParameter = new LinkedHashMap<>();
                    cookieBakeParameter.put("certificationReason" , pageType.equals(PageType.adult) ? "ADULT" : "USER_CERTIFY"); // ADULT = 성인인증 USER_CERTIFY = 본인 인증
                    cookieBakeParameter.put("os" , "A");
                    cookieBakeParameter.put("clientId" , AppConfig.getMemberClientId());     //클라이언트 ID

                    try {
                        // Only nextUrl is percent-encoded, so the ':' and '/' in finishUrl don't
                        // split the outer query; the other values go in raw. If encoding throws,
                        // nextUrl is simply left out.
                        cookieBakeParameter.put("nextUrl", URLEncoder.encode(finishUrl, "utf-8"));   //URL을 UTF-8형식으로 인코딩하여 cookieBakeParamete nextUrl변수에 저장
                    } catch (UnsupportedEncodingException e) {
                    }
                    // The LinkedHashMap keeps insertion order, so the query reads
                    // certificationReason=ADULT&os=A&clientId=...&nextUrl=... for the adult page,
                    // and starts with USER_CERTIFY for certification.
                    boolean isFirst = true;
                    StringBuilder paramString = new StringBuilder();
                    for (String key : cookieBakeParameter.keySet()) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            paramString.append("&");
                        }
                        paramString.append(key).append("=").append(cookieBakeParameter.get(key));
                    }
                    pageUrl = url + "?" + paramString.toString();       // 위에서 정의된 URL에 paramString 붙인형태.
                    break;
                case terms_of_usage:
                    pageUrl = ComicoUrls.getServiceTermsOfUsageUrl();
                    break;
                case privacy_policy:
                    pageUrl = ComicoUrls.getPrivacyPolicyUrl();
                    break;
                case juvenile_policy:
                    pageUrl = ComicoUrls.getJunveilePolicyUrl();       //미성년자 보호 정책
                    break;
                case personal_info_usage:
                    pageUrl = ComicoUrls.getPersonalInfoUsageUrl();     //개인정보 수집/이용 동의서
                    break;
            }
        }
        // The WebView is built in code and fills its parent; it is the view this method returns.
        webView = new WebView(getActivity());       //웹뷰 설정
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new FileChooserChromeClient());
        // Draws the WebView through a software layer instead of hardware acceleration.
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        viewActive = true;
        WebSettings webSettings = webView.getSettings();
        // JavaScript is turned on for every page type; the SuppressLint annotation on this method
        // covers that.
        webSettings.setJavaScriptEnabled(true);
        if (pageUrl != null) {      //웹뷰에 들어갈 페이지 URL 적용
            // All cookies are cleared before each load, so the only session the page sees is the
            // one set below, or none.
            CookieManager.getInstance().removeAllCookie();
            // The second switch picks the load method. profile and password have no case of their
            // own, so they reach default and are POSTed to the login URL.
            switch (pageType) {
                case cs:
                case certification:
                case adult:
                    String cookie_domain = getActivity().getResources().getString(R.string.cookie_domain);
                    CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(webView.getContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    // Old session cookies are dropped, then COMICO_SES is set to the current token
                    // for the domain held in resources. sync() is called before loadUrl so the
                    // first request already carries the cookie.
                    cookieManager.removeSessionCookie();
                    cookieManager.setCookie(cookie_domain, "COMICO_SES=" + UserSession.getToken());      // 세션 쿠키
                    cookieSyncMngr.sync();
                    // DOM storage is turned on only for the three cookie-authenticated page types.
                    webView.getSettings().setDomStorageEnabled(true);
                    webView.loadUrl(pageUrl);
                    break;
                case notice:
                case terms_of_usage:
                case juvenile_policy:
                case privacy_policy:
                    webView.loadUrl(pageUrl);       //문의, 서비스 이용약관, 미성년자 보호 정책, 개인정보 취급 방침 URL 불러오기
                    break;
                case personal_info_usage:
                    // The member parameters come from the Payco access token plus pageUrl. They
                    // are joined unencoded, in the map's iteration order, and sent as a GET query
                    // to the member bridge URL rather than to pageUrl itself.
                    Map<String, String> parameterMap = UserSession.getCookieBakeParameterForMember(getActivity(), com.pridalio.android.paycoid.PaycoIdManager.getInstance().getAccessToken(), pageUrl);
                    //개인정보 수집/이용 동의서 URL 불러오기
                    boolean isFirst = true;
                    StringBuilder paramString = new StringBuilder();
                    for (String key : parameterMap.keySet()) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            paramString.append("&");
                        }
                        paramString.append(key).append("=").append(parameterMap.get(key));
                    }
                    webView.loadUrl(ComicoUrls.getMemberBridgeUrl() + "?" + paramString.toString());

                    break;
                default:        //case에 안해당될 경우
                    // profile and password: the parameters are built from the session token and
                    // pageUrl, then sent as a form body to the Payco login URL with postUrl;
                    // getBytes uses the platform default charset.
                    parameterMap = UserSession.getCookieBakeParameter(getActivity(), UserSession.getToken(), pageUrl);
                    isFirst = true;
                    paramString = new StringBuilder();
                    for (String key : parameterMap.keySet()) {
                        if (isFirst) {
                            isFirst = false;
                        } else {
                            paramString.append("&");
                        }
                        paramString.append(key).append("=").append(parameterMap.get(key));
                    }
                    webView.postUrl(ServiceUrls.PaycoUrl.LOGIN.getUrl(), paramString.toString().getBytes());
            }
        }

        return webView;
    }

    @Override
    public void onPause() {     //페이지 벗어났을 때
        // Passing pause and resume on to the WebView makes it suspend its processing while the
        // fragment isn't in the foreground.
        super.onPause();
        if (webView != null) {
            webView.onPause();          //webview 일시 중지
        }
    }

    @Override
    public void onResume() {        //페이지에 되돌아 왔을 때
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {       //뷰 비활성화 표시
        // Only the flag is cleared here; the WebView is destroyed in onDestroy or at the next
        // onCreateView.
        viewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {       //프래그먼트 죽을 때

        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    public WebView getWebView() {
        // Callers must handle null once the fragment's view is gone.
        return viewActive ? webView : null;     //webView가 활성화 상태일때 webView 출력 아닐때 null출력
    }

    public boolean isInFirstPage() {
        // Reports the state left by the last http(s) navigation seen in shouldOverrideUrlLoading;
        // it stays true until one arrives.
        return firstPage;       //첫번째 페이지인지 아닌지 여부판단
    }

    private class PageWebViewClient extends WebViewClient {     //WebViewClient를 상속
        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {       //콜백 URL 처리
            // Returning true stops the WebView from loading the URL. That only happens in the two
            // callback branches; the finish branch and the default branch return false so the page
            // still loads.
            boolean handled = true;
            if (url.startsWith("http://") || url.startsWith("https://"))    //URL이 https나 http로 시작하는지 확인
            {
                if (pageUrl.equals(url)) {
                    firstPage = true;
                } else {
                    firstPage = false;
                }
            }
            AppLog.d(TAG, " shouldOverrideUrlLoading url = " + url);

            final Activity activity = getActivity();

            // OAuth callback: the auth-state request runs asynchronously while the activity
            // finishes at once, so the preference is updated later by onComplete; onError leaves
            // it unchanged. With no activity, nothing happens but the URL is still consumed.
            if (url.startsWith(getString(R.string.comico_payco_oauth_callback_url))) {      //oauth 콜백 URL이면 인증 상태 갱신 후 종료
                // Login 연동
                if (activity != null) {
                    ApiRequests.getPaycoAuthState(activity, UserSession.getToken(), UserSession.getId(), new PagedObjectCallback() {
                        @Override
                        public void onError(int code, String message) {

                        }

                        @Override
                        public void onComplete(JSONObject response) {
                            boolean certification = response.optBoolean("certification", false);
                            UserPreferences.setPaycoAuthState(certification);
                        }
                    });
                    activity.finish();
                }
            } else if (url.startsWith(getString(R.string.comico_payco_password_callback_url)) || url.startsWith(getString(R.string.comico_payco_adult_callback_url))) {   //비밀번호/성인 인증 콜백 url이면 결과 OK로 웹뷰 닫힘
                // RESULT_OK tells whoever started this activity for a result that the password or
                // adult step succeeded.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else if (finishUrl != null && url.startsWith(finishUrl)) {
                switch (pageType) {
                    case certification:     // 본인 인증
                    case adult:             // 성인 인증
                        ApiRequests.getMemberCertificationStatus(activity, UserSession.getToken(), UserSession.getId(), new BaseCallback() {
                            @Override
                            public void onError(int code, String message) {
                                activity.setResult(Activity.RESULT_CANCELED);       // 인증 상태 조회 중 에러가 발생한 경우
                                activity.finish();
                            }

                            @Override
                            public void onComplete() {
                                // Success sends a different EventManager code for adult than for
                                // certification, then finishes with RESULT_OK.
                                if (pageType.equals(PageType.adult)) {      // 성인인증 에 대한 이벤트 처리
                                    EventManager.getInstance().dispatcher(2056);
                                } else
                                {       // 본인인증 에 대한 이벤트 처리
                                    EventManager.getInstance().dispatcher(2148);
                                }
                                activity.setResult(Activity.RESULT_OK);
                                activity.finish();
                            }
                        });
                        break;
                }
                handled = false;
            } else {        //기본값
                handled = false;
            }
            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            FragmentActivity activity = getActivity();
            if (activity instanceof BaseActivity) {     //기본 클래스에서 사용하는 BaseActivity를 상속하고 있는지 확인
                // The action bar title follows the page only for page types other than cs,
                // certification and adult. Empty titles and titles starting with "http" are
                // skipped, so the previous title stays.
                if (pageType !=null && !pageType.equals(PageType.cs) && !pageType.equals(PageType.certification) && !pageType.equals(PageType.adult)) {   //pageType값이 null이 아니고 cs, certification, adult에 포함되지 않을경우 적용
                    BaseActivity baseactivity = (BaseActivity) activity;        //기본 액티비티를 형변환시켜서 적용
                    String title = view.getTitle();
                    if (title != null && title.length() > 0) {      //웹페이지의 title이 비어 있지 않은 경우
                        if (!title.startsWith("http")) {
                        baseactivity.setActionBarTitle(title);          //title문자열이 http로 시작하지 않는경우

                        }
                    }
                }
            }


        }


        /**
         * This override and the four below it only log the event and then keep the WebViewClient
         * default handling through the super call.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {     //https 보안 접속시 오류뜰 경우
            AppLog.d(TAG, " onReceivedSslError error = " + error.toString());
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {       //HTTP 인증 요청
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

    private File createImageFile() throws IOException {     //카메라 촬영 이미지 임시 파일 생성
        // The name is JPEG_ plus a yyyyMMdd_HHmmss stamp and an underscore. createTempFile adds a
        // unique suffix and .jpg, so two captures in the same second still get different files in
        // the public Pictures directory.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Request code 20007 answers the single-file openFileChooser path and 20008 answers
     * onShowFileChooser. Each branch does nothing if its callback is already null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {    //파일 선택 결과를 웹뷰에 전달
        super.onActivityResult(requestCode, resultCode, data);
        Uri result;
        switch (requestCode) {     //requestCode에 따른 결과값을 분류하여 출력
            case 20007:
                if(filePathCallback != null){
                    // A cancelled pick or missing data sends null, so the page's file input
                    // completes empty. The callback is then cleared so a later result can't answer
                    // it twice.
                    result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
                    filePathCallback.onReceiveValue(result);
                    filePathCallback = null;
                }
                break;
            case 20008:
                if(multiFilePathCallback != null){
                    Uri[]result2 = null;
                    if (resultCode == Activity.RESULT_OK) {
                        // A camera capture returns no data Intent, or one without a data URI. The
                        // photo is at cameraImagePath, which was written through EXTRA_OUTPUT.
                        if (data == null || data.getDataString() == null) { // 이미지 촬영시 data에 값이 아닌 cameraImagePath에 저장
                            // cameraImagePath holds the path from the latest chooser launch. If
                            // the temp file could not be created, no camera option was offered and
                            // the result stays null.
                            if (cameraImagePath != null) {
                                result2 = new Uri[]{Uri.parse(cameraImagePath)};

                            }
                        } else { // 이미지 갤러리
                            // Only the single data URI is read, so one file at most is returned
                            // even if the picker allows more.
                            String dataString = data.getDataString();
                            if (dataString != null) {
                                result2 = new Uri[]{Uri.parse(dataString)};

                            }
                        }
                    } else {
                        result2 = null;
                    }

                    // Every result reaching this branch answers the pending callback exactly once,
                    // then clears it for the next chooser.
                    multiFilePathCallback.onReceiveValue(result2);
                    multiFilePathCallback = null;

                }
                break;
        }
    }
    /**
     * Callbacks waiting for a picked file, one per chooser path; set when a chooser opens and set
     * back to null after onActivityResult answers them.
     */
    private ValueCallback<Uri> filePathCallback;            //file chooser 결과 콜백
    private ValueCallback<Uri[]> multiFilePathCallback;
    /**
     * "file:" plus the temp photo's absolute path; onActivityResult parses it back into a Uri when
     * the camera returns no data.
     */
    private String cameraImagePath;                         // 카메라 촬영 이미지 경로
    private class FileChooserChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

            // Alerts keep the default WebChromeClient handling.
            return super.onJsAlert(view, url, message, result);
                        }

        // file uploads
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // acceptType is ignored and the picker is limited to images. The chooser is started
            // through the activity with request code 20007, whose result fills filePathCallback.
            filePathCallback = uploadMsg;
            Intent fileIntent = new Intent(Intent.ACTION_GET_CONTENT); //사용자가 원하는 내용을 pick하거나 받기위한 간단한 action 요청
            fileIntent.addCategory(Intent.CATEGORY_OPENABLE);       // 파일 불러오기
            fileIntent.setType("image/*");      //이미지 파일만
            getActivity().startActivityForResult(Intent.createChooser(fileIntent, getString(R.string.title_cs_file_attachment_dialog)), 20007);
        }

        // file uploads
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            // The capture and acceptType values are dropped, and this overload delegates to the
            // two-argument form.
            openFileChooser(uploadMsg, "");
        }

        // file uploads
        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // A callback still waiting from an earlier chooser is answered with null before it is
            // replaced, so the earlier file input is not left open.
            if (multiFilePathCallback != null) {
                multiFilePathCallback.onReceiveValue(null);
            }

            multiFilePathCallback = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A camera option is built only when an app can handle image capture and the temp file
            // could be created; otherwise takePictureIntent is set to null.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {

                File photoFile = null;      //file파일 빈값 초기화
                try {
                    photoFile = createImageFile();      //이미지 파일 생성
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);       // 카메라 처리
                } catch (IOException ex) {
                    AppLog.e(TAG, "Unable to create Image File", ex);
                }

                if (photoFile != null) {
                    // EXTRA_OUTPUT makes the camera write the photo into the temp file. The same
                    // path is kept in cameraImagePath because the camera may return no data
                    // Intent.
                    cameraImagePath = "file:" + photoFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                } else {
                    takePictureIntent = null;
                }
            } else {
                takePictureIntent = null;
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT); // 갤러리, 포토 등 사진 컨텐츠 선택
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            // The camera, when available, appears as an extra initial choice beside the image
            // content picker; without it the array is empty and only the picker is shown.
            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);      //인텐트 정의

            // Started from the fragment itself, so the result comes back to this fragment's
            // onActivityResult under request code 20008.
            startActivityForResult(chooserIntent, 20008);

            // Returning true tells the WebView that this client will call the callback, including
            // with null when the user cancels.
            return true;
        }
    }
}
