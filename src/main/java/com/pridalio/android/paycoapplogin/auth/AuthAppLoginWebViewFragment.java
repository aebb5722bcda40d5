/*
 * Hosts the web-based app-login page in a WebView and turns its navigation into native actions.
 * onCreateView reads the fragment arguments, builds the login URL from them and AuthConfig, then
 * configures and loads the WebView. The inner WebViewClient checks each navigation: a redirect-URI
 * code goes to getUserTokenInfos, the SMS-info URLs go to handleAuthPageUrl, and other URLs load
 * in place. An SMS receiver, active between onResume and onPause, fills a received verification
 * number into the page through JavaScript, but only after the page has asked for it.
 */
package com.pridalio.android.paycoapplogin.auth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridalio.android.paycoid.LangType;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.auth.AuthConfig;
import com.pridalio.android.paycoid.auth.AuthConstants;
import com.pridalio.android.paycoid.auth.AuthScreen;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.url.PaycoUrls;
import com.pridalio.android.paycoid.util.ConnectivityUtils;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.NetworkUtils;
import com.pridalio.android.paycoid.util.PhoneAuthUtils;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.widget.JsAlert;
import com.pridalio.android.paycoid.widget.MessageDialogBuilder;
import com.pridalio.android.paycoid.widget.TitleMenuView;

/**
 * 로그인 Fragment
 * 
 * 앱로그인을 위한 인증 Webview 페이지
 * 
 */
public class AuthAppLoginWebViewFragment extends AuthAppLoginBaseFragment {

    private static final String TAG = AuthAppLoginWebViewFragment.class.getSimpleName();

    private WebView webView = null;
    private View rootView;

    /**
     * Built by loadUrlForLoginType before setupWebView loads it; stays empty unless loginType is
     * APP_LOGIN_BY_WEBVIEW_LOGIN.
     */
    private String url = "";

    private AuthScreen loginType = AuthScreen.APP_LOGIN_BY_WEBVIEW_LOGIN;

    private TitleMenuView titleMenuView;
    
    /**
     * Defaults kept when the arguments omit a value; loadArguments overwrites them and
     * goLoginByCalling passes them on unchanged.
     */
    private String serviceProviderCode = "";
    private String clientId = "";
    private String token = "";
    private LangType langType = LangType.KOREAN;
    private String mode = "";
    
    private JsAlert alertDialog;

    /**
     * Set by handleAuthPageUrl when the page navigates to the SMS-auth-number URL, and cleared
     * after the next SMS broadcast is handled, so only one SMS per request is parsed.
     */
    private boolean smsAuthPending = false;
    /**
     * Registered in onResume and unregistered in onPause, so SMS broadcasts are seen only while
     * the fragment is resumed.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onSmsReceived(intent);
        }
    };

    /**
     * (non-Javadoc)
     * @see android.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before loadUrlForLoginType, because the URL embeds serviceProviderCode,
        // clientId and langType; setupWebView comes last since it loads that URL.
        loadArguments();

        rootView = inflater.inflate(ResourceIds.Layout.com_pridalio_android_paycoid_auth_webview, container, false);
        titleMenuView = (TitleMenuView)rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_title_menu_view);
        titleMenuView.setBackgroundColor("#ffffff");
        setupTitleMenu();

        loadUrlForLoginType(loginType);

        setupWebView();

        return rootView;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
        	
        	// Only non-blank values replace the defaults, so a missing or blank code keeps the
        	// empty string.
        	if(StringUtils.isNotBlank(args.getString("serviceProviderCode"))) {
        		this.serviceProviderCode = args.getString("serviceProviderCode");
            }
        	
			// Copied without a blank check, so clientId becomes null when the argument is absent.
			this.clientId = args.getString("clientId");
			
			if(StringUtils.isNotBlank(args.getString("token"))) {
				this.token = args.getString("token");
            }
			
			this.langType = (LangType)args.getSerializable("langType");
			if (langType == null) {
                langType = LangType.KOREAN;
            }
			this.mode = StringUtils.isBlank(args.getString("mode")) ? "" : args.getString("mode");
        }
    }

    private void setupWebView() {
        webView = (WebView) rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview);
        webView.setWebViewClient(new AuthWebViewClient());
        // JavaScript is needed for the javascript: calls to fillSmsInfo and fillPhoneNumber and
        // for the page's alerts and confirms.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Applied only on API 18 and below.
        if (Build.VERSION.SDK_INT <= 18) {
            webView.getSettings().setSavePassword(false);
        }

        String currentUserAgent = NetworkUtils.getUserAgentString(webView, "PAYCOIDSDK", "1.4.3");
        webView.getSettings().setUserAgentString(currentUserAgent);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Logger.d(TAG, "Show javascript alert: " + message);
                // Kept in alertDialog so onDestroy can dismiss it; returning true tells the
                // WebView the app shows the dialog itself.
                alertDialog = JsAlert.showCheckAlert(view, message, langType, result);
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Logger.d(TAG, "Show javascript confirm alert: " + message);
                alertDialog = JsAlert.showConfirmAlert(view, message, langType, result);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                updateTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Steps back through WebView history first and leaves the activity only when none remains;
     * clearHistoryIfNeeded can empty that history.
     */
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().onBackPressed();
        }
    }
    
    /**
     * The right title button closes the activity when the fragment back stack is empty, otherwise
     * pops the top entry.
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
            public void onTitleClicked(TitleMenuView.TitleArea area) {
                if (TitleMenuView.TitleArea.LEFT.equals(area)) {
                    onBackPressed();
                } else if (TitleMenuView.TitleArea.RIGHT.equals(area)) {
                    onBackPressedByRight();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked on every resume, so the screen closes once a simple account can no longer be
        // added.
        finishIfCannotAddAccount();
        getActivity().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void onPause() {
    	// Matches the registration in onResume; unregistering here keeps the register and
    	// unregister calls paired.
    	getActivity().unregisterReceiver(smsReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only the most recent alert or confirm is tracked, and it is dismissed so it does not
        // outlive the fragment.
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * Finish this activity when cannot create a simple account.
     */
    private void finishIfCannotAddAccount() {
        if (!SimpleAccountHelper.isPossibleAddSimpleAccount()) {
        	getActivity().finish();
        }
    }

    private void updateTitle(String title) {
        // Title callbacks can arrive after the fragment lost its view or activity; they are
        // ignored then.
        if (!isDetached() && getView() != null && getActivity() != null) {
            String webViewErrorText = LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_webview_error);
            // The WebView's error-page title is replaced by the app name; any other title is shown
            // trimmed.
            if (webViewErrorText.equals(title.trim())) {
                titleMenuView.setCenterTitle(AuthConfig.getAppName());

            } else {
                titleMenuView.setCenterTitle(title.trim());
            }
        }
    }

    private class AuthWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Every load error shows the error dialog, whose confirm button closes the activity.
            showNetworkError();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs before the title update, on each finished page.
            clearHistoryIfNeeded(view, url);

            if (StringUtils.isNotBlank(view.getTitle())) {
                updateTitle(view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Stays false for about:blank, so the WebView loads it itself; the other branches
            // return true.
            boolean handled = false;

            if (url == null) {
                view.loadUrl(url);
            } else if (url.startsWith("about:blank")) {
                // about:blank is left to the WebView itself
            } else if (url.startsWith(AuthConfig.getAuthRedirectUri())) {
                // The redirect URI carries the authorization code in the query parameter code,
                // which is trimmed before use.
                String code = Uri.parse(url).getQueryParameter("code");

                if (StringUtils.isNotBlank(code)) {
                    // With room for a simple account the code is exchanged for tokens; otherwise
                    // the simple-login fragment replaces this one with the current parameters.
                    if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
                    	getUserTokenInfos(code.trim(), serviceProviderCode, clientId, token, langType, mode);
                    } else {
                        goLoginByCalling();
                    }

                } else {
                    Logger.e(TAG, "AuthWebView response code not found:url=" + url);
                    // A redirect without a code is reported as a failed login.
                    doPostActions(false, langType, mode);
                }
                handled = true;
            } else if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER) 
                    || url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
                // These URLs are never loaded; they only signal the fragment to prefill the phone
                // number or wait for an SMS.
                handleAuthPageUrl(url);
                handled = true;
            } else {
                // Other URLs load in this same WebView and count as handled, so navigation stays
                // inside the fragment.
                view.loadUrl(url);
                handled = true;
            }

            return handled;
        }
    }

    private void loadUrlForLoginType(final AuthScreen loginType) {
        switch (loginType) {
        case APP_LOGIN_BY_WEBVIEW_LOGIN:
            // Placeholders in order: service provider code, simple client id, redirect URI, terms
            // value, server language code; e.g. clientId "abc" then appends
            // "&serviceClientId=abc".
            url = String.format(PaycoUrls.getAuthLoginUrl(), serviceProviderCode, AuthConfig.getSimpleClientId(), AuthConfig.getAuthRedirectUri(), AuthConfig.getSimpleTermsParamValue(), langType.getServerCode());
            url += String.format("&serviceOfferYn=%1$s", "N");
            url += String.format("&serviceClientId=%1$s", clientId);
            url += String.format("&sdkVersion=%1$s", "1.4.3");
        // Other login types leave url unchanged.
        default:
            break;
        }
    }

    private void showNetworkError() {
        // Also skipped while the activity is finishing, so no dialog is attached to a closing
        // window.
        if (!isDetached() && getView() != null && getActivity() != null && !getActivity().isFinishing()) {
            rootView.findViewById(ResourceIds.Id.com_pridalio_android_paycoid_auth_webview_empty).setVisibility(View.VISIBLE);

            int errorMessageString = ResourceIds.String.com_pridalio_android_paycoid_webview_error_msg;
            // With no data connection the network-unavailable text is shown, otherwise the generic
            // WebView error text.
            if (!ConnectivityUtils.isDataConnected(getActivity())) {
            	errorMessageString = ResourceIds.String.com_pridalio_android_paycoid_network_state_not_available;
            }

            new MessageDialogBuilder(getActivity())
                .setMessage(LocaleUtils.getStringLocaleLang(getActivity(), langType, errorMessageString))
                .setPositiveButton(LocaleUtils.getStringLocaleLang(getActivity(), langType, ResourceIds.String.com_pridalio_android_paycoid_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	getActivity().finish();
                    }
                })
                .create()
                .show();
        }
    }

    /**
     * A page opts out of back navigation with isBackButton=false, matched trimmed and
     * case-insensitively, so "?isBackButton=FALSE" also clears history; a URL that fails to parse
     * is logged and history is kept.
     */
    private void clearHistoryIfNeeded(WebView webView, String url) {
        String isBackButtonValue = null;

        try {
            isBackButtonValue = Uri.parse(url).getQueryParameter("isBackButton");
        } catch (Exception e) {
            String errorMsg = e.getMessage() + "|| Error URL=" + url;
            Logger.e(TAG, errorMsg, e);
        }

        if (isBackButtonValue != null && isBackButtonValue.trim().equalsIgnoreCase("false")) {
            webView.clearHistory();
        }
    }
    
    
    /**
     * goLoginByCalling <BR>
     * 현재 로그인 파라미터를 Bundle 에 담아 Activity 에 전달한다.
     */
    public void goLoginByCalling() {
    	Bundle data = new Bundle();
    	data.putString("serviceProviderCode", serviceProviderCode);
    	data.putString("clientId", clientId);
    	data.putString("token", token);
    	data.putSerializable("langType", langType);
    	data.putString("mode", mode);
    	
    	((AuthAppLoginActivity)getActivity()).showSimpleLoginFragmentReplace(data);
    }

    private void onSmsReceived(Intent intent) {
        // Broadcasts are ignored until the page has requested SMS input.
        if (!smsAuthPending) {
            return;
        }
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            StringBuilder str = new StringBuilder();
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
                // The SMS_RECEIVED extra pdus holds one raw PDU per message part.
                Object[] pdus = (Object[]) bundle.get("pdus");
                SmsMessage[] messages = new SmsMessage[pdus.length];

                for (int i = 0; i < pdus.length; i++) {
                    messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }

                // Bodies accumulate in str and the joined text is parsed after each part, so a
                // number split across parts is found once the last part is appended.
                for (SmsMessage msg : messages) {
                    str.append(msg.getMessageBody().trim());
                    String from = msg.getDisplayOriginatingAddress().trim();

                    parseSmsAuthNumber(str.toString(), from);
                }
            }
        }

        // Cleared after any broadcast while pending, even when no number was found.
        smsAuthPending = false;
    }

    private void parseSmsAuthNumber(String str, String from) {
        if (StringUtils.isNotBlank(str) && str.contains("[PAYCO]")) {
            // The number is the text inside the last bracket pair: "[PAYCO] code [123456]" gives
            // start after the last "[" and end at the last "]", yielding "123456".
            int start = str.lastIndexOf("[") + 1;
            int end = str.lastIndexOf("]");
            // When the last "]" comes before the last "[", as in "[PAYCO] 12 [34", no number is
            // extracted.
            if (start > end) {
                return;
            }
            String lastStr = str.substring(start, end);

            // Filled only when PhoneAuthUtils accepts the number and the sender equals the fixed
            // number.
            if (PhoneAuthUtils.checkPhoneSmsAuthNumber(lastStr) && from.equals("15550100")) {
                fillSmsAuthNumber(lastStr);
            }
        }
    }

    private void fillSmsAuthNumber(String authNumber) {
        // Passes the number to the page's fillSmsInfo function, so the page must define it.
        webView.loadUrl(String.format("javascript:fillSmsInfo(\"0\", \"%1$s\");", authNumber));
    }

    private void handleAuthPageUrl(String url) {
        if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)) {
            // The device number is prefixed with +82 and filled only when NetworkUtils returns a
            // non-blank value.
            if (StringUtils.isNotBlank(NetworkUtils.getValidMobileNumber())) {
                webView.loadUrl(String.format("javascript:fillPhoneNumber(\"0\", \"+82%1$s\");", NetworkUtils.getValidMobileNumber()));
            }
        } else if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
            // Arms onSmsReceived for the next incoming SMS.
            smsAuthPending = true;
        }
    }
}
