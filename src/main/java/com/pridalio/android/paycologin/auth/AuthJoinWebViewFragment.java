/*
 * Hosts the sign-up web page in a WebView and turns its final redirect into a result for the
 * calling app. onCreateView reads the activity's arguments, builds the join URL, and loads it with
 * JavaScript and DOM storage enabled. JavaScript alert and confirm calls become JsAlert dialogs,
 * and the latest one is kept in alertDialog. A navigation to the configured redirect URI hands its
 * one-time code to the inherited fetchUserTokenAndLogin; a redirect without a code finishes with
 * the JOIN_FAIL result code. Load errors show a dialog whose only button finishes the activity.
 */
package com.pridalio.android.paycologin.auth;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthConstants;
import com.pridalio.android.paycoid.auth.AuthResultCode;
import com.pridalio.android.paycoid.auth.AuthScreen;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.model.user.LoginSessionInfo;
import com.pridalio.android.paycoid.url.PaycoUrls;
import com.pridalio.android.paycoid.util.ConnectivityUtils;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.NetworkUtils;
import com.pridalio.android.paycoid.util.ProcessingDialogHelper;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.widget.JsAlert;
import com.pridalio.android.paycoid.widget.MessageDialogBuilder;
import com.pridalio.android.paycoid.widget.TitleMenuView;

public class AuthJoinWebViewFragment extends AuthLoginBaseFragment {
    private static final String TAG = AuthJoinWebViewFragment.class.getSimpleName();

    private WebView webView = null;
    private String url;
    /**
     * requestCode is never changed in this class; it is passed unchanged to
     * fetchUserTokenAndLogin.
     */
    private int requestCode = -1;
    /**
     * buildJoinUrl replaces this with the JOIN_FAIL code for the caller's SDK version. It is used
     * when the redirect lacks a code and is also passed to fetchUserTokenAndLogin.
     */
    private int resultCode = 0;
    private String serviceProviderCode = "";
    private String clientId = "";
    private String clientPackageName = "";
    private String appName = "";
    private LoginSessionInfo userInfo = null;
    private AuthScreen authType = AuthScreen.JOIN;
    private View rootView;
    private TitleMenuView titleMenuView;
    /**
     * A newer alert overwrites this reference. onDestroy dismisses whichever alert is held, which
     * also cancels its JsResult if it is still unanswered. The value is null when the WebView had
     * no context.
     */
    private JsAlert alertDialog;
    private String sdkVersion = "";
    private LangType langType = LangType.KOREAN;

    /**
     * Created around the WebView in setupWebView. Its receiver is registered in onResume and
     * unregistered in onPause.
     */
    private SmsAutoFiller loginWebHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the arguments must be loaded before buildJoinUrl, and buildJoinUrl
        // must run before setupWebView, because setupWebView reads url and sdkVersion and loads
        // the page at its end.
        loadArguments();
        rootView = inflater.inflate(ResourceIds.Layout2.com_pridalio_android_paycoid_auth_webview, container, false);
        titleMenuView = (TitleMenuView) rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_title_menu_view);
        titleMenuView.setBackgroundColor("#ffffff");
        setupTitleMenu();
        buildJoinUrl();
        setupWebView();
        return rootView;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Same defaults as the activity; a blank clientId, package name or app name becomes an
            // empty string rather than null.
            serviceProviderCode = StringUtils.isNotBlank(args.getString("serviceProviderCode")) ? args.getString("serviceProviderCode") : "FRIENDS";
            clientId = StringUtils.isNotBlank(args.getString("clientId")) ? args.getString("clientId") : "";
            clientPackageName = StringUtils.isNotBlank(args.getString("clientPackageName")) ? args.getString("clientPackageName") : "";
            appName = StringUtils.isNotBlank(args.getString("appName")) ? args.getString("appName") : "";
            sdkVersion = StringUtils.isNotBlank(args.getString("paycoLoginSdkVersion")) ? args.getString("paycoLoginSdkVersion") : "1.0.2";
            langType = (LangType)args.getSerializable("langType");
            if (langType == null) {
                langType = LangType.KOREAN;
            }

            Logger.debug(TAG, String.format("serviceProviderCode : %s, clientId:%s, clientPackageName:%s, appName:%s, paycoLoginSdkVersion:%s, langType : %s",
                    serviceProviderCode, clientId, clientPackageName, appName, sdkVersion, langType));
        }
    }

    private void setupWebView() {
        webView = (WebView) rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview);
        webView.setWebViewClient(new WebPageClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        //zoom out for page
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // setSavePassword is deprecated from API 18, so it is only called up to JELLY_BEAN_MR2.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setSavePassword(false);
        }

        String userAgentString = NetworkUtils.getUserAgentString(webView, "PAYCOLOGINSDK",sdkVersion);
        // The agent is set before loadUrl at the end of this method, so the first request already
        // carries the SDK version.
        webView.getSettings().setUserAgentString(userAgentString);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug(TAG, "Show javascript alert: " + message);
                //JsResult must be confirm or cancel
                alertDialog = JsAlert.showCheckAlert(view, message, langType, result);
                // Returning true tells the WebView that the app shows the dialog, so the JsResult
                // must later be confirmed or cancelled. JsAlert cancels it at once if the view has
                // no context.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.debug(TAG, "Show javascript confirm alert: " + message);
                //JsResult must be confirm or cancel
                alertDialog = JsAlert.showConfirmAlert(view, message, langType, result);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        loginWebHelper = new SmsAutoFiller(webView);

        webView.loadUrl(url);
    }

    // 회원가입 화면을 띄우기 위한 URL을 생성한다.
    private void buildJoinUrl() {
        // The join template is filled in this order: provider code, client id, redirect URI, terms
        // value, server language code. The extras are appended with '&', so the template must
        // already carry a query string. For example, clientId "abc" and sdkVersion "1.0.2" append
        // "&serviceOfferYn=N&serviceClientId=abc&sdkVersion=1.0.2".
        // The code that comes back is redeemed as the simple-login client (fetchUserTokenAndLogin),
        // so the URL names that client, as the login's does; serviceClientId stays the caller's.
        url = String.format(
                PaycoUrls.getAuthJoinUrl(),
                serviceProviderCode, AuthConfig.getSimpleClientId(), AuthConfig.getAuthRedirectUri(), AuthConfig.getTermsParamValue(), langType.getServerCode());
        // add additional params
        url += String.format("&serviceOfferYn=N&serviceClientId=%1$s", clientId);
        url += String.format("&sdkVersion=%1$s", sdkVersion);

        // toResultCode takes the SDK version, so the failure code can differ between caller
        // versions. It is computed here because sdkVersion is known by now.
        resultCode = AuthResultCode.JOIN_FAIL.toResultCode(sdkVersion);
    }

    private void setupTitleMenu() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {

            @Override
            public void onTitleClicked(TitleMenuView.TitleArea titleArea) {
                // The left area steps back through web history first. The right area leaves the
                // screen directly.
                if (TitleMenuView.TitleArea.LEFT.equals(titleArea)) {
                    onBackPressed();
                } else if (TitleMenuView.TitleArea.RIGHT.equals(titleArea)) {
                    onBackPressedByRight();
                }
            }
        });
    }

    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            // With no web history left, Back is passed on to the activity.
            getActivity().onBackPressed();
        }
    }

    public void onBackPressedByRight(){
        // With an empty fragment back stack, this page is the only screen, so the activity
        // finishes. Otherwise the previous fragment is restored.
        if (getActivity().getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            getActivity().getFragmentManager().popBackStack();
        }
    }


    private void showNetworkError() {
        // WebView error callbacks can arrive after the fragment has left its activity. This guard
        // stops a dialog from being built on a missing or finishing activity.
        if (isDetached() || getView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview_empty).setVisibility(View.VISIBLE);

        int messageId = ResourceIds.String.com_pridalio_android_paycoid_webview_error_msg;
        // The message separates "no data connection" from other load failures. In both cases the
        // empty view stays visible behind the dialog, and its only button finishes the activity.
        if (!ConnectivityUtils.isDataConnected(getActivity())) {
            messageId = ResourceIds.String.com_pridalio_android_paycoid_network_state_not_available;
        }

        new MessageDialogBuilder(getActivity())
                .setMessage(LocaleUtils.getStringLocaleLang(getActivity(), langType, messageId))
                .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        })
                .create()
                .show();
    }

    private void updateTitle(String title) {
        if (isDetached() || getView() == null || getActivity() == null) {
            return;
        }

        // 웹 에러 타이틀인 경우 앱 이름을 타이틀로 사용함.
        if (LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_webview_error).equals(title.trim())) {
            titleMenuView.setCenterTitle(AuthConfig.getAppName());
        } else {
            titleMenuView.setCenterTitle(title.trim());
        }
    }

    private class WebPageClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // check network error
            showNetworkError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // History is cleared only once the flagged page has finished loading, so Back cannot
            // return to pages before it.
            clearHistoryIfNeeded(view, url);

            if (StringUtils.isNotBlank(view.getTitle())) {
                updateTitle(view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                view.loadUrl(url);
                return false;
            }

            // about:blank is left for the WebView to load itself.
            if (url.startsWith("about:blank")) {
                return false;
            }

            Logger.debug(TAG, "redirect URL : " + url);

            // redirect uri를 매칭시켜서 인증결과를 파싱하고 닫아준다.
            if (url.startsWith(AuthConfig.getAuthRedirectUri())) {
                // This is a prefix match on the configured redirect URI. For example,
                // "<redirect>?code=xyz" gives onetimeCode "xyz", which is trimmed and redeemed
                // together with the caller's clientId and the caller's details packed into an
                // intent.
                String onetimeCode = Uri.parse(url).getQueryParameter("code");
                if (StringUtils.isNotBlank(onetimeCode)) {
                    Intent intent = createLoginIntent(serviceProviderCode, clientId, clientPackageName, appName, sdkVersion);
                    fetchUserTokenAndLogin(onetimeCode.trim(), clientId, intent, resultCode, requestCode, langType);
                } else {
                    Logger.error(TAG, "AuthWebView response code not found:url=" + url);
                    finishWithResultCode(resultCode);
                }
            } else {
                // The two SMS-info URL prefixes are handled natively and not loaded. Every other
                // URL loads in this same WebView. Returning true below means the WebView never
                // navigates on its own for these URLs.
                if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER) || url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
                    handleSmsInfoUrl(url);
                } else {
                    view.loadUrl(url);
                }
            }

            return true;
        }
    }

    private void clearHistoryIfNeeded(WebView view, String redirectUrl) {
        String backFlag = null;
        try {
            // A URL that fails to parse is logged and treated as having no flag.
            backFlag = Uri.parse(redirectUrl).getQueryParameter("isBackButton");
        } catch (Exception e) {
            String errMsg = e.getMessage() + "|| Error URL=" + redirectUrl;
            Logger.error(TAG, errMsg, e);
        }

        // Only an explicit isBackButton=false clears history, trimmed and case-insensitive, so
        // "False" also clears it. A missing parameter or "true" keeps history.
        if(backFlag != null && backFlag.trim().equalsIgnoreCase("false")) {
            view.clearHistory();
        }
   }

    @Override
    protected void finishWithOnetimeCode(final String onetimeCode, final String id, final Intent intent) {
        // Returns JOIN_PAYCOAPP_SUCCESS with the code, the id and the caller's details copied from
        // the given intent. The result code is computed for the SDK version carried in that
        // intent, not for this fragment's field.
        ProcessingDialogHelper.hideProcessingDialog();
        Intent reIntent = new Intent();
        reIntent.putExtra("onetimeCode", onetimeCode);
        reIntent.putExtra("id", id);
        reIntent.putExtra("serviceProviderCode", intent.getStringExtra("serviceProviderCode"));
        reIntent.putExtra("clientId", intent.getStringExtra("clientId"));
        reIntent.putExtra("clientPackageName", intent.getStringExtra("clientPackageName"));
        reIntent.putExtra("appName", intent.getStringExtra("appName"));
        reIntent.putExtra("paycoLoginSdkVersion", intent.getStringExtra("paycoLoginSdkVersion"));

        getActivity().setResult(AuthResultCode.JOIN_PAYCOAPP_SUCCESS.toResultCode(intent.getStringExtra("paycoLoginSdkVersion")), reIntent);
        getActivity().finish();
    }

    private void handleSmsInfoUrl(String url) {
        if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)) {//인증 > 휴대폰번호 로그인
            //로그인 시, 인증 > SMS인증 >휴대폰번호 가져오기
            if (StringUtils.isNotBlank(NetworkUtils.getValidMobileNumber())) {
                // The device's mobile number is injected into the page's fillPhoneNumber function;
                // when no valid number is available, nothing is injected.
                webView.loadUrl(String.format("javascript:fillPhoneNumber(\"0\", \"+82%1$s\");", NetworkUtils.getValidMobileNumber()));
            }
        } else if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // loginWebHelper is null before setupWebView has run and after onDestroy.
        if (loginWebHelper != null) {
            loginWebHelper.registerReceiver(getActivity());
        }
    }

    @Override
    public void onPause() {
        // The receiver is unregistered before super.onPause, mirroring its registration after
        // super.onResume.
        if (loginWebHelper != null) {
            loginWebHelper.unregisterReceiver(getActivity());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // dismiss() cancels a JsResult that is still pending before it closes the dialog, so the
        // page is not left waiting after the fragment is gone.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        loginWebHelper = null;
    }
}
