/*
 * Runs an SNS-based sign-in, or maps an SNS account to the current session, inside a WebView.
 * onCreateView reads the SNS credentials from the arguments, clears cookies, picks the login or
 * mapping endpoint and loads it with a query built from those credentials; in mapping mode the
 * session token is also set as a cookie. The inner WebViewClient watches each navigation. It keeps
 * the first-page and last-page flags and the action-bar title current, and on the login-finish
 * URL, a join-complete page carrying nextUrl, or the mapping-finish URL, it stores the access
 * token, dispatches an EventManager event and finishes the host activity. The chrome client serves
 * page file inputs with an image picker or camera, and onActivityResult hands the chosen URI back
 * to the waiting callback.
 */
package com.pridalio.comico.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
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
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.pridalio.comico.R;
import com.pridalio.comico.activity.BaseActivity;
import com.pridalio.comico.activity.LoginWebActivity;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.ApiCallbacks.BaseCallback;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public class LoginWebFragment extends Fragment
{
    public static final String TAG = LoginWebFragment.class.getSimpleName();
    private WebView webView;
    /**
     * Set in onCreateView and cleared in onDestroyView; getWebView returns null while it is false.
     */
    private boolean webViewActive;
    /**
     * The SNS credential fields are filled from the fragment arguments and each may be null when
     * its key is absent.
     */
    private String snsToken;
    private String snsTokenSecret;
    private String snsRefreshToken;
    private String snsClientId;
    private String snsCode;
    /**
     * Pending callback from the two-argument openFileChooser path, answered in onActivityResult
     * for request 20007 and then cleared.
     */
    private ValueCallback<Uri> fileUploadCallback;
    /**
     * Pending callback from onShowFileChooser, answered for request 20008 and then cleared; a new
     * request first answers any older one with null.
     */
    private ValueCallback<Uri[]> fileUploadCallbackArray;
    /**
     * The "file:"-prefixed path of the latest temp file offered to the camera, used as the result
     * when the picker returns no data URI.
     */
    private String cameraImagePath;
    /**
     * Sent to the server as nextUrl and recognised in shouldOverrideUrlLoading as the signal that
     * login finished.
     */
    private final String loginFinishUrl = "comicomember://loginfinish";
    /**
     * Sent as nextUrl in mapping mode; navigation matches it with contains rather than startsWith.
     */
    private final String snsMappingFinishUrl = "comicomember://snsmappingfinish";
    /**
     * Chooses between the mapping endpoint with its parameters and the login endpoint with its
     * parameters, and changes how finish URLs are handled.
     */
    private boolean mapSns = false;
    private String loginUrl = null;
    private boolean inFirstPage = true;
    /**
     * True while the latest navigation URL contains "join/complete".
     */
    private boolean inLastPage = false;
    /**
     * Unlike inLastPage it is never reset, so once a join-complete page was seen it stays true for
     * the later login-finish event.
     */
    private boolean joinComplete = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The field outlives onDestroyView, so a recreated view releases the older WebView first.
        if (webView != null)
        {
            webView.destroy();
        }

        Bundle args = getArguments();

        if (args != null)
        {
            snsToken = args.getString("sns_token", null);
            snsTokenSecret = args.getString("sns_token_secret", null);
            snsRefreshToken = args.getString("sns_refresh_token", null);
            snsClientId = args.getString("sns_client_id", null);
            snsCode = args.getString("sns_code", null);
            mapSns = args.getBoolean("map_sns", false);
        }

        Context context = getActivity();
        Resources resources = context.getResources();

        if (mapSns)
        {
            loginUrl = ServiceUrls.IdComicoUrl.OAUTH_TOKEN_MAPPING.getUrl();
        } else
        {
            loginUrl = ServiceUrls.IdComicoUrl.OAUTH_TOKEN_LOGIN.getUrl();
        }

        // Clearing every cookie means no earlier session is sent with the first request; in
        // mapping mode the session cookie is set again just below.
        CookieManager.getInstance().removeAllCookie();
        webView = new WebView(context);
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setWebViewClient(new LoginWebViewClient());
        webView.setWebChromeClient(new LoginWebChromeClient());
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (mapSns)
        {
            String domain = getActivity().getResources().getString(R.string.cookie_domain);
            // The mapping page gets the current session token as the COMICO_SES cookie on the
            // configured domain, and sync pushes it to the cookie store before loading.
            CookieManager.getInstance().setCookie(domain, "COMICO_SES=" + UserSession.getToken());
            CookieSyncManager.getInstance().sync();
            CookieManager.getInstance().getCookie(domain);
            webView.getSettings().setDomStorageEnabled(true);
        }

        webViewActive = true;
        webView.getSettings().setJavaScriptEnabled(true);

        if (loginUrl != null && getActivity() != null)
        {
            // LinkedHashMap keeps insertion order, so the query lists parameters in the order they
            // are put below.
            Map<String, String> param = new LinkedHashMap<>();

            try
            {
                //  sns ID mapping param
                if (mapSns)
                {
                    // Optional values are added only when present and are URL-encoded, except
                    // snsClientId, which goes in as given.
                    if (snsToken != null)
                    {
                        param.put("snsToken", URLEncoder.encode(snsToken, "UTF-8"));
                    }

                    if (snsRefreshToken != null)
                    {
                        param.put("snsRefreshToken", URLEncoder.encode(snsRefreshToken, "UTF-8"));
                    }

                    if (snsTokenSecret != null)
                    {
                        param.put("snsTokenSecret", URLEncoder.encode(snsTokenSecret, "UTF-8"));
                    }

                    if (snsClientId != null)
                    {
                        param.put("snsClientId", snsClientId);
                    }

                    // snsCode and the session token are encoded unconditionally, so both must be
                    // non-null in mapping mode or URLEncoder throws.
                    param.put("snsCode", URLEncoder.encode(snsCode, "UTF-8"));
                    param.put("clientId", AppConfig.getMemberClientId());
                    param.put("nextUrl", URLEncoder.encode(snsMappingFinishUrl, "UTF-8"));
                    param.put("accessToken", URLEncoder.encode(UserSession.getToken(), "UTF-8"));
                } else //  sns login param setting
                {
                    // In login mode snsToken must be non-null for the same reason, while
                    // snsClientId and snsCode are added unencoded.
                    param.put("snsToken", URLEncoder.encode(snsToken, "UTF-8"));

                    if (snsTokenSecret != null)
                    {
                        param.put("snsTokenSecret", URLEncoder.encode(snsTokenSecret, "UTF-8"));
                    }

                    if (snsRefreshToken != null)
                    {
                        param.put("snsRefreshToken", URLEncoder.encode(snsRefreshToken, "UTF-8"));
                    }

                    param.put("snsClientId", snsClientId);
                    param.put("snsCode", snsCode);
                    param.put("clientId", AppConfig.getMemberClientId());
                    param.put("nextUrl", URLEncoder.encode(loginFinishUrl, "UTF-8"));
                    param.put("os", "A");
                }
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }

            boolean isFirst = true;
            StringBuilder builder = new StringBuilder();

            // Joins the map into a query, e.g. {snsToken=a, os=A} gives "snsToken=a&os=A", which
            // is appended to the endpoint after "?".
            for (String key : param.keySet())
            {
                if (isFirst)
                {
                    isFirst = false;
                } else
                {
                    builder.append("&");
                }

                builder.append(key).append("=").append(param.get(key));
            }

            webView.loadUrl(loginUrl + "?" + builder.toString());
        }

        return webView;
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // Guarded because webView is null before the first onCreateView and after onDestroy.
        if (webView != null)
        {
            webView.onPause();
        }
    }

    @Override
    public void onResume()
    {
        if (webView != null)
        {
            webView.onResume();
        }

        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        webViewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy()
    {
        if (webView != null)
        {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }

    public WebView getWebView()
    {
        return (webViewActive ? webView : null);
    }

    /**
     * Reports whether the most recent web navigation went to the login endpoint itself; the
     * initial true holds until a navigation says otherwise.
     */
    public boolean isInFirstPage()
    {
        return inFirstPage;
    }

    public boolean isInLastPage()
    {
        return inLastPage;
    }

    //  Drops the query so that tokens carried in it are not logged
    private static String withoutQuery(String url)
    {
        return (url != null ? Uri.parse(url).buildUpon().clearQuery().build().toString() : null);
    }

    private class LoginWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // Only http and https URLs update inFirstPage, and custom-scheme URLs leave it as it
            // was; a match is the endpoint alone or with any query, e.g. loginUrl + "?a=1".
            if (url.startsWith("http://") || url.startsWith("https://"))
            {
                if (loginUrl.equals(url) || url.startsWith(loginUrl + "?"))
                {
                    inFirstPage = true;
                } else
                {
                    inFirstPage = false;
                }
            }

            AppLog.d(TAG, "shouldOverrideUrlLoading url = " + withoutQuery(url));
            // This check and the join checks below run on every URL, custom schemes included.
            inLastPage = url.contains("join/complete");

            if (inLastPage)
            {
                joinComplete = true;
            }

            Resources resources = getResources();
            // Any URL containing "join" that is not the complete page switches the title to the
            // external-join text, and other URLs keep the current title; both casts require a
            // LoginWebActivity host.
            boolean isFirstProcPage = url.contains("join");

            if (inLastPage)
            {
                ((LoginWebActivity) getActivity()).setActionBarTitle(resources.getString(R.string.completed_join));
            } else if (isFirstProcPage)
            {
                ((LoginWebActivity) getActivity()).setActionBarTitle(resources.getString(R.string.join_by_sns_external));
            }

            // Checked before the join-complete branch, so a finish URL is handled here even if it
            // also contains "join/complete".
            if (url.startsWith(loginFinishUrl))
            {
                Uri uri = Uri.parse(url);
                String accessToken = uri.getQueryParameter("accessToken");

                // Without a non-empty accessToken this branch does nothing, and the method falls
                // through to return false.
                if (accessToken != null && accessToken.length() > 0)
                {
                    final ArrayList params = new ArrayList();

                    // In mapping mode event 34 carries [snsCode, accessToken] and is dispatched
                    // whether the mapping check succeeds or fails.
                    if (mapSns)
                    {
                        params.add(snsCode);
                        params.add(accessToken);

                        ApiRequests.checkSnsMapping(getActivity(), new BaseCallback()
                        {
                            @Override
                            public void onComplete()
                            {
                                EventManager.getInstance().dispatcher(34, null, params);
                            }

                            @Override
                            public void onError(int errorCode, String errorMessage)
                            {
                                //  SNS 매핑 여부 요청 실패
                                EventManager.getInstance().dispatcher(34, null, params);
                            }
                        });

                    } else
                    {
                        //  SNS 로그인 설정값 초기화
                        UserPreferences.setLastLoginDate(-1);
                        // The SNS code is stored as the token type next to the token itself.
                        UserPreferences.setMemberAccessTokenType(snsCode);
                        UserPreferences.setMemberAccessToken(accessToken);

                        //  SNS 로그인 시작 이벤트 전달
                        params.add(accessToken);
                        // Event 33 gets [accessToken, false], or [accessToken, false, true] when a
                        // join-complete page was seen earlier in this flow.
                        params.add(new Boolean(false));

                        if (joinComplete)
                        {
                            params.add(new Boolean(true));
                        }

                        EventManager.getInstance().dispatcher(33, null, params);
                    }

                    //  현재 진행 중이던 화면을 종료함
                    ((BaseActivity) getActivity()).finish();
                    // Returning true keeps the WebView from loading the custom-scheme URL; in
                    // mapping mode finish has already been called before the mapping check
                    // answers.
                    return true;
                }
            } else if (inLastPage)
            {
                //  [s] 약관 동의 완료 후 SNS 로그인 후 Redirect된 인증 정보가 담긴 페이지.
                Uri uri = Uri.parse(url);
                String nextUrl = uri.getQueryParameter("nextUrl");

                // If nextUrl or its accessToken is missing or empty, the method falls through to
                // return false and the page loads normally.
                if (nextUrl != null && nextUrl.length() > 0)
                {
                    uri = Uri.parse(nextUrl);
                    String accessToken = uri.getQueryParameter("accessToken");

                    if (accessToken != null && accessToken.length() > 0)
                    {
                        // Only login mode stores the token here; mapping mode passes it solely in
                        // the event.
                        if (!mapSns)
                        {
                            //  SNS 로그인 설정값 초기화
                            UserPreferences.setLastLoginDate(-1);
                            UserPreferences.setMemberAccessTokenType(snsCode);
                            UserPreferences.setMemberAccessToken(accessToken);
                        }

                        final ArrayList params = new ArrayList();

                        if (mapSns)
                        {
                            params.add(snsCode);
                            params.add(accessToken);

                            // Unlike the login-finish path, finish waits for the mapping check and
                            // runs in both callbacks after event 34 with [snsCode, accessToken].
                            ApiRequests.checkSnsMapping(getActivity(), new BaseCallback()
                            {
                                @Override
                                public void onComplete()
                                {
                                    EventManager.getInstance().dispatcher(34, null, params);
                                    //  현재 진행 중이던 화면을 종료함
                                    ((BaseActivity) getActivity()).finish();
                                }

                                @Override
                                public void onError(int errorCode, String errorMessage)
                                {
                                    EventManager.getInstance().dispatcher(34, null, params);
                                    //  현재 진행 중이던 화면을 종료함
                                    ((BaseActivity) getActivity()).finish();
                                }
                            });
                        } else
                        {
                            //  SNS 로그인 시작 이벤트 전달
                            params.add(accessToken);
                            // The second entry is true here, unlike false on the login-finish
                            // path, and joinComplete is not consulted.
                            params.add(new Boolean(true));

                            EventManager.getInstance().dispatcher(33, null, params);
                        }

                        // True in mapping mode so the page is not loaded; false in login mode so
                        // the join-complete page still shows while event 33 is handled, without
                        // finishing the activity here.
                        return mapSns;
                    }
                }
                //  [e] 약관 동의 완료 후 SNS 로그인 후 Redirect된 인증 정보가 담긴 페이지.
            } else if (url.contains(snsMappingFinishUrl))
            {
                Uri uri = Uri.parse(url);
                // A missing errorCode means success; a present one is parsed in the callbacks.
                final String errorCode = uri.getQueryParameter("errorCode");

                //  SNS 매핑 여부 요청 및 처리
                ApiRequests.checkSnsMapping(getActivity(), new BaseCallback()
                {
                    // Both callbacks apply the same rule. An absent errorCode gives event 34 with
                    // no data, a nonzero number gives event 35 with that number, and "0" or
                    // non-numeric text sends nothing; the activity is finished in every case.
                    @Override
                    public void onComplete()
                    {
                        if (errorCode != null)
                        {
                            try
                            {
                                int errCd = Integer.parseInt(errorCode);

                                if (errCd != 0)
                                {
                                    //  SNS 매핑 요청 자체에 문제가 있을 경우 에러 이벤트 전달
                                    EventManager.getInstance().dispatcher(35, errCd);
                                }
                            } catch (NumberFormatException e)
                            {
                                //  에러 처리를 하지 않음
                            }
                        } else
                        {
                            //  SNS 매핑 완료 이벤트 전달
                            EventManager.getInstance().dispatcher(34, null, null);
                        }

                        //  현재 진행 중이던 화면을 종료함
                        ((BaseActivity) getActivity()).finish();
                    }

                    // Mirrors onComplete, so the outcome of the mapping check itself does not
                    // change which event is sent.
                    @Override
                    public void onError(int code, String message)
                    {
                        if (errorCode != null)
                        {
                            try
                            {
                                int errCd = Integer.parseInt(errorCode);

                                if (errCd != 0)
                                {
                                    //  SNS 매핑 요청 자체에 문제가 있을 경우 에러 이벤트 전달
                                    EventManager.getInstance().dispatcher(35, errCd);
                                }
                            } catch (NumberFormatException e)
                            {
                                //  에러 처리를 하지 않음
                            }
                        } else
                        {
                            //  SNS 매핑 완료 이벤트 전달
                            EventManager.getInstance().dispatcher(34, null, null);
                        }

                        //  현재 진행 중이던 화면을 종료함
                        ((BaseActivity) getActivity()).finish();
                    }
                });

                // Consumed so the WebView never loads the mapping-finish URL.
                return true;
            }

            // Every other URL, including join-complete pages without a usable nextUrl, is loaded
            // by the WebView.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            AppLog.d(TAG, "onPageStarted() url = " + withoutQuery(url));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            AppLog.d(TAG, " onReceivedSslError error = " + error.toString());
            // Logs the error, then leaves the decision to the default handler.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm)
        {
            AppLog.d(TAG, " onReceivedHttpAuthRequest host = " + host + ", realm = " + realm);
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
        {
            AppLog.d(TAG, " onReceivedClientCertRequest request = " + request.toString());
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            AppLog.d(TAG, " onReceivedError errorCode = " + errorCode + ", description = " + description + ", failingUrl = " + withoutQuery(failingUrl));
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args)
        {
            AppLog.d(TAG, " onReceivedLoginRequest account = " + account + ", realm = " + realm + ", args = " + args);
            super.onReceivedLoginRequest(view, realm, account, args);
        }
    }

    private class LoginWebChromeClient extends WebChromeClient
    {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Delegates to the default alert handling.
            return super.onJsAlert(view, url, message, result);
        }

        /**
         * Two-argument form for the older file-input callback; acceptType is ignored and only
         * images are offered. The chooser is started through the host activity rather than the
         * fragment, so its 20007 result reaches the activity's onActivityResult first.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType)
        {
            fileUploadCallback = uploadFile;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            getActivity().startActivityForResult(Intent.createChooser(i, getString(R.string.title_cs_file_attachment_dialog)), 20007);
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture)
        {
            // Forwards with an empty accept type, dropping the capture hint.
            openFileChooser(uploadFile, "");
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
        {
            // An older request still waiting is answered with null before the new callback
            // replaces it.
            if (fileUploadCallbackArray != null)
            {
                fileUploadCallbackArray.onReceiveValue(null);
            }

            fileUploadCallbackArray = filePathCallback;
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // The camera option is offered only when some app handles image capture and the temp
            // file can be created; otherwise the chooser lists the gallery picker alone.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null)
            {
                File imageFile = null;

                try
                {
                    imageFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                } catch (IOException ex)
                {
                    AppLog.e(TAG, "Unable to create Image File", ex);
                }

                if (imageFile != null)
                {
                    // The camera writes its picture to this file through EXTRA_OUTPUT, so its
                    // result may carry no data URI, and onActivityResult then falls back to this
                    // path.
                    cameraImagePath = "file:" + imageFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                } else
                {
                    takePictureIntent = null;
                }
            } else
            {
                takePictureIntent = null;
            }

            Intent contentSelectIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectIntent.setType("image/*");
            Intent[] intentArray;

            if (takePictureIntent != null)
            {
                intentArray = new Intent[]{ takePictureIntent };
            } else
            {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            // The gallery picker is the chooser's main target, and the camera intent, if any, is
            // added as an extra initial choice.
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
            // Started from the fragment, so request 20008 comes back to this fragment's
            // onActivityResult.
            startActivityForResult(chooserIntent, 20008);
            // Returning true tells the WebView that the callback will be answered.
            return true;
        }

        private File createImageFile() throws IOException
        {
            // Create an image file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            // The name is "JPEG_", a yyyyMMdd_HHmmss timestamp and "_"; createTempFile adds a
            // unique part and ".jpg" and places the file in the public Pictures directory.
            String imageFileName = "JPEG_" + timeStamp + "_";
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File imageFile = File.createTempFile(imageFileName, ".jpg", storageDir);
            return imageFile;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 20007:
                if (fileUploadCallback != null)
                {
                    // A cancelled pick or missing data yields null, which still answers the page's
                    // request.
                    Uri uri = ((data != null && (resultCode == Activity.RESULT_OK)) ? data.getData() : null);
                    fileUploadCallback.onReceiveValue(uri);
                    // Cleared so the callback is answered only once.
                    fileUploadCallback = null;
                }

                break;

            case 20008:
                if (fileUploadCallbackArray != null)
                {
                    Uri[] results = null;

                    // Non-OK results leave results null. With OK, a data URI from the picker wins;
                    // with no data, or data without a URI, the camera file path is used if one was
                    // set.
                    if (resultCode == Activity.RESULT_OK)
                    {
                        if (data == null)
                        {
                            // If there is not data, then we may have taken a photo
                            if (cameraImagePath != null)
                            {
                                results = new Uri[]{ Uri.parse(cameraImagePath) };
                            }
                        } else
                        {
                            String dataString = data.getDataString();

                            if (dataString != null)
                            {
                                results = new Uri[]{ Uri.parse(dataString) };
                            } else if (cameraImagePath != null)
                            {
                                results = new Uri[]{ Uri.parse(cameraImagePath) };
                            }
                        }
                    }

                    fileUploadCallbackArray.onReceiveValue(results);
                    // Cleared so a later onShowFileChooser does not answer this callback a second
                    // time.
                    fileUploadCallbackArray = null;
                }

                break;
        }
    }
}
