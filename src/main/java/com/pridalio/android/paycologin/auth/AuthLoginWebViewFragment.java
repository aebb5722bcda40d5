/*
 * Hosts a WebView that runs a login page and turns its redirect into a login result for the
 * calling app. PageClient intercepts each navigation. A URL starting with the configured redirect
 * URI carries an auth code, which goes to the base class's token fetch. Phone-info URLs trigger
 * filling the device number into the page. Every other URL is loaded in the same WebView. An
 * SmsAutoFiller bound to that WebView is registered in onResume and unregistered in onPause, so
 * SMS codes reach the page only while it is in front.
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

import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthConstants;
import com.pridalio.android.paycoid.auth.AuthResultCode;
import com.pridalio.android.paycoid.auth.AuthScreen;
import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.url.PaycoUrls;
import com.pridalio.android.paycoid.util.ConnectivityUtils;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.NetworkUtils;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.widget.JsAlert;
import com.pridalio.android.paycoid.widget.MessageDialogBuilder;
import com.pridalio.android.paycoid.widget.TitleMenuView;
import com.pridalio.android.paycoid.logging.Logger;

/**
 * Fragment class does show payco login activity    WebView type
 */
public class AuthLoginWebViewFragment extends AuthLoginBaseFragment {

    private static final String logTag = AuthLoginWebViewFragment.class.getSimpleName();

    private WebView webView = null;

    private String loginUrl = "";
    /**
     * Never reassigned in this class, so buildLoginUrl always takes its one handled case.
     */
    private AuthScreen authType = AuthScreen.AUTH_ONETIME_BY_WEBVIEW_LOGIN;

    /**
     * Handed unchanged to fetchUserTokenAndLogin; nothing here assigns it, so it stays -1.
     */
    private int resultCode = -1;

    /**
     * Stays 0 until buildLoginUrl derives it from LOGIN_FAIL and sdkVersion; it is used when a
     * redirect lacks a code.
     */
    private int failureCode = 0;

    private String serviceProviderCode = "";
    private String clientId = "";
    private String clientPackageName = "";
    private String appName = "";
    private String sdkVersion = "";
    private View rootView;
    private TitleMenuView titleMenuView;
    private JsAlert alertDialog;
    private SmsAutoFiller smsAutoFiller;

    private LangType languageType = LangType.KOREAN;

    /**
     * Returning true from shouldOverrideUrlLoading means this class handled the URL itself and the
     * WebView does not load it.
     */
    private class PageClient extends WebViewClient {

        public PageClient() {
            super();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Any load error replaces the page with the empty view and an error dialog whose only
            // button finishes the activity.
            showErrorDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs on every finished page; a URL flagged isBackButton=false drops the history, so
            // onBackPressed then falls through to the activity instead of returning to earlier
            // pages.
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
            } else if (url.startsWith("about:blank")) {
                return false;
            } else if (url.startsWith(AuthConfig.getAuthRedirectUri())) {
                // [success process]
                Uri responseUri = Uri.parse(url);
                // The auth code comes from the code query parameter, e.g. redirectUri?code=abc
                // yields abc; it is trimmed only after the blank check passes.
                String authCode = responseUri.getQueryParameter("code");

                if (StringUtils.isNotBlank(authCode)) {
                    // Built from the fields set in readArguments, so those must already be filled
                    // when a redirect arrives.
                    Intent intent = createLoginIntent(serviceProviderCode, clientId, clientPackageName, appName, sdkVersion);
                    fetchUserTokenAndLogin(authCode.trim(), clientId, intent, failureCode, resultCode, languageType);
                } else {
                    Logger.error(logTag, "AuthWebView response code not found:url=" + url);
                    // A redirect without a code ends the flow with the failure code derived in
                    // buildLoginUrl.
                    finishWithResultCode(failureCode);
                }
            } else if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER) || url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) { // phone info
                // Phone-info URLs are never loaded; they only trigger filling the number into the
                // current page.
                fillPhoneNumber2(url);
            } else {
                // Other URLs stay inside this WebView rather than being handed to another app.
                view.loadUrl(url);
            }
            // Also covers the redirect branch, so the redirect URI itself is never loaded.
            return true;
        }
    }

    /**
     * Order matters: readArguments fills the fields, buildLoginUrl uses them and sets failureCode,
     * and setupWebView then loads the finished URL.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Parsing arguments of the bundle.
        readArguments();

        // Inflate the layout for this fragment
        rootView = inflater.inflate(ResourceIds.Layout2.com_pridalio_android_paycoid_auth_webview, container, false);
        titleMenuView = (TitleMenuView) rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_title_menu_view);
        titleMenuView.setBackgroundColor("#ffffff");
        setupTitleMenu();

        buildLoginUrl(authType);
        setupWebView();

        return rootView;
    }

    /**
     * With no arguments bundle, every field keeps its initializer, so serviceProviderCode and
     * sdkVersion stay empty instead of taking the defaults below.
     */
    private void readArguments() {
        // Parsing arguments of the bundle.
        Bundle args = getArguments();
        if (args != null) {
            // A blank or missing value falls back to FRIENDS, while clientId, clientPackageName
            // and appName simply keep empty strings.
            if (StringUtils.isNotBlank(args.getString("serviceProviderCode"))) {
                serviceProviderCode = args.getString("serviceProviderCode");
            } else {
                serviceProviderCode = "FRIENDS";
            }

            if (StringUtils.isNotBlank(args.getString("clientId"))) {
                clientId = args.getString("clientId");
            }

            if (StringUtils.isNotBlank(args.getString("clientPackageName"))) {
                clientPackageName = args.getString("clientPackageName");
            }

            if (StringUtils.isNotBlank(args.getString("appName"))) {
                appName = args.getString("appName");
            }

            if (StringUtils.isNotBlank(args.getString("paycoLoginSdkVersion"))) {
                sdkVersion = args.getString("paycoLoginSdkVersion");
            } else {
                sdkVersion = "1.0.2";
            }
            // A missing langType key yields null, which falls back to KOREAN.
            languageType = (LangType) args.getSerializable("langType");
            if (languageType == null) {
                languageType = LangType.KOREAN;
            }
        }
    }


    /**
     * set webview's settings && start login
     */
    private void setupWebView() {
        webView = (WebView) rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview);

        webView.setWebViewClient(new PageClient());

        // JavaScript must stay enabled: the alert and confirm handlers below and the javascript:
        // URLs used to fill phone and SMS values depend on it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Password saving is switched off only on API levels up to JELLY_BEAN_MR2, where the
        // setting still has an effect.
        if (Build.VERSION.SDK_INT<=Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webView.getSettings().setSavePassword(false);
        }
        // modify UserAgent
        final String userAgent = NetworkUtils.getUserAgentString(webView, "PAYCOLOGINSDK", sdkVersion);
        webView.getSettings().setUserAgentString(userAgent);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.debug(logTag, "Show javascript alert: " + message);

                // Returning true tells the WebView this client handles the alert, so JsAlert
                // receives the JsResult to complete; the dialog is stored so onDestroy can dismiss
                // it.
                alertDialog = JsAlert.showCheckAlert(view, message, languageType, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.debug(logTag, "Show javascript confirm alert: " + message);

                // Only the most recent dialog is kept, so an earlier one still showing is no
                // longer referenced for dismissal.
                alertDialog = JsAlert.showConfirmAlert(view, message, languageType, result);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles arrive from both here and onPageFinished; updateTitle ignores calls once
                // the view or activity is gone.
                updateTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        // Created after the WebView exists so its fill calls target this page; onResume, which
        // runs after onCreateView, registers it.
        smsAutoFiller = new SmsAutoFiller(webView);
        // Load URL.
        webView.loadUrl(loginUrl);
    }


    /**
     * Walks back through the WebView history first, and only when none is left does the activity
     * handle back; clearHistoryIfNeeded can empty that history early.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        } else {
            getActivity().onBackPressed();
            return;
        }
    }

    /**
     * Leaves the login screen: it finishes the activity when the fragment back stack is empty,
     * otherwise it pops one entry.
     */
    public void onBackPressedByRight() {

        if (getActivity().getFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().finish();
        } else {
            getActivity().getFragmentManager().popBackStack();
        }
    }

    private void setupTitleMenu() {
        titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {

            @Override
            public void onTitleClicked(TitleMenuView.TitleArea titleArea) {
                // The left title area acts as back within the web history, while the right one
                // leaves the screen.
                if (TitleMenuView.TitleArea.LEFT.equals(titleArea)) {
                    // back
                    onBackPressed();
                } else if (TitleMenuView.TitleArea.RIGHT.equals(titleArea)) {
                    // right menu
                               onBackPressedByRight();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the activity finishes if a simple account can no longer be
        // added, even after returning from another screen.
        checkAccountAvailable();
        if (smsAutoFiller != null) {
            smsAutoFiller.registerReceiver(this.getActivity());
        }
    }

    @Override
    public void onPause() {
        if (smsAutoFiller != null) {
            smsAutoFiller.unregisterReceiver(this.getActivity());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a JavaScript dialog from outliving the fragment.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        smsAutoFiller = null;
    }

    // Finishes the activity when a simple account cannot be added.
    private void checkAccountAvailable() {
        if (!SimpleAccountHelper.isPossibleAddSimpleAccount()) {
            getActivity().finish();
        }
    }

    private void updateTitle(String title) {
        // Returns early when the fragment has no view or activity, since the title view and the
        // localized string lookup need them.
        if (isDetached() || getView() == null || getActivity() == null) {
            return;
        }
        // When the trimmed title equals the localized WebView error string, the app name from
        // AuthConfig is shown in its place.
        if (LocaleUtils.getStringLocaleLang(getActivity(), languageType, ResourceIds.String.com_pridalio_android_paycoid_webview_error).equals(title.trim())) {
            titleMenuView.setCenterTitle(AuthConfig.getAppName());
        } else {
            titleMenuView.setCenterTitle(title.trim());
        }
    }

    /**
     * create login url by screen type
     *
     * @param authScreen
     */
    private void buildLoginUrl(AuthScreen authScreen) {
        switch (authScreen) {
            case AUTH_ONETIME_BY_WEBVIEW_LOGIN:
                // The format string takes five arguments in this order: provider code, simple
                // client id, redirect URI, terms value and language server code.
                loginUrl = String.format(PaycoUrls.getAuthLoginUrl()
                        , serviceProviderCode
                        , AuthConfig.getSimpleClientId()
                        , AuthConfig.getAuthRedirectUri()
                        , AuthConfig.getSimpleTermsParamValue()
                        , (languageType.getServerCode())
                );
                // For clientId abc and sdkVersion 1.0.2, the two appends add
                // &serviceOfferYn=N&serviceClientId=abc&sdkVersion=1.0.2.
                loginUrl += String.format("&serviceOfferYn=N&serviceClientId=%1$s", clientId);
                loginUrl += String.format("&sdkVersion=%1$s", sdkVersion);
                // Depends on sdkVersion, so it must be derived after readArguments has set it.
                failureCode = AuthResultCode.LOGIN_FAIL.toResultCode(sdkVersion);
                break;
            // Other screens leave loginUrl empty and failureCode at 0.
            default:
                break;
        }
    }

    private void showErrorDialog() {
        // Skips the dialog when the fragment is detached or the activity is finishing.
        if (isDetached() || getView() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // The empty view covers the WebView before the dialog appears.
        rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview_empty).setVisibility(View.VISIBLE);
        int msgId = ResourceIds.String.com_pridalio_android_paycoid_webview_error_msg;

        // The network-unavailable message replaces the generic one when no data connection is
        // found.
        if (!ConnectivityUtils.isDataConnected(getActivity())) {
            msgId = ResourceIds.String.com_pridalio_android_paycoid_network_state_not_available;
        }

        // show error dialog
        new MessageDialogBuilder(getActivity())
                .setMessage(LocaleUtils.getStringLocaleLang(getActivity(), languageType, msgId))
                .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), languageType, ResourceIds.String.com_pridalio_android_paycoid_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // Confirming always ends the activity; this dialog offers no retry.
                        getActivity().finish();
                    }
                })
                .create()
                .show();
    }

    /**
     * For example, ?isBackButton=false (in any case, with surrounding spaces allowed) clears the
     * history; a missing or different value leaves it, and so does a parse failure, which is only
     * logged.
     */
    private void clearHistoryIfNeeded(WebView webView, String url) {

        String isBackButton = null;
        try {
            isBackButton = Uri.parse(url).getQueryParameter("isBackButton");
        } catch (Exception e) {
            String errorMessage = e.getMessage() + "|| Error URL=" + url;
            Logger.error(logTag, errorMessage, e);
        }
        if (isBackButton != null && isBackButton.trim().equalsIgnoreCase("false")) {
            webView.clearHistory();
        }
    }

    private void fillPhoneNumber2(String url) {
        if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)) {

            // The number comes from NetworkUtils and is passed to the page's fillPhoneNumber with
            // 0 as the first argument and +82 prefixed; a blank number fills nothing.
            String phoneFullNumber = NetworkUtils.getValidMobileNumber();
            if (StringUtils.isNotBlank(phoneFullNumber)) {
                webView.loadUrl(String.format("javascript:fillPhoneNumber(\"0\", \"+82%1$s\");", phoneFullNumber));
            }
        } else if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
        }
    }

}
