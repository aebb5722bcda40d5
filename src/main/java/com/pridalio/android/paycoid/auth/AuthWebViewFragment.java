/*
 * Shows a web-based sign-in, sign-up, account-recovery, simple-account or agreement page in a
 * WebView, and turns redirects back to the app into activity results or token requests.
 * onCreateView reads the arguments and picks the language. checkThirdParty then either loads at
 * once or first asks the server for the third-party flag; in both cases loadAuthUrl sets url and
 * failResultCode before loadWebView loads the page. AuthWebViewClient catches the callback
 * redirects and the SMS helper URLs. The SMS receiver is registered between onResume and onPause,
 * and acts only after handleSmsInfoUrl sets waitingForSmsAuth; it then injects the received code
 * into the page.
 */
package com.pridalio.android.paycoid.auth;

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
import com.pridalio.android.paycoid.LoginOptions;
import com.pridalio.android.paycoid.PaycoException;
import com.pridalio.android.paycoid.ResourceIds;
import com.pridalio.android.paycoid.logging.Logger;
import com.pridalio.android.paycoid.prefs.ThirdPartyPrefs;
import com.pridalio.android.paycoid.url.PaycoUrls;
import com.pridalio.android.paycoid.url.TermsUrlBuilder;
import com.pridalio.android.paycoid.util.ErrorPrinter;
import com.pridalio.android.paycoid.util.ConnectivityUtils;
import com.pridalio.android.paycoid.util.LocaleUtils;
import com.pridalio.android.paycoid.util.NetworkUtils;
import com.pridalio.android.paycoid.util.PhoneAuthUtils;
import com.pridalio.android.paycoid.util.StringUtils;
import com.pridalio.android.paycoid.widget.JsAlert;
import com.pridalio.android.paycoid.widget.MessageDialogBuilder;
import com.pridalio.android.paycoid.widget.TitleMenuView;
import com.pridalio.android.paycoid.callback.JsonCallback;
import com.pridalio.android.paycoid.callback.JsonResult;
import com.pridalio.android.paycoid.account.SimpleAccountHelper;
import com.pridalio.android.paycoid.model.agreement.ThirdPartyAgreement;
import com.pridalio.android.paycoid.model.user.LoginSessionInfo;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AuthWebViewFragment extends AuthBaseFragment {

	private static final String tag = AuthWebViewFragment.class.getSimpleName();

	private WebView webView = null;
	/**
	 * Stays empty until loadAuthUrl assigns it from the action type, which must happen before
	 * loadWebView.
	 */
	private String url = "";
	/**
	 * Read from the "authActionType" argument and must be present, since loadAuthUrl switches on
	 * it to pick the URL and fail code.
	 */
	private AuthScreen actionType = null;
	/**
	 * Filled only for SERVICE_AGREEMENT, from the "simpleToken" argument; it is returned to the
	 * activity when the agreement redirect arrives.
	 */
	private LoginSessionInfo simpleToken = null;
	/**
	 * Never reassigned in this class, so -1 is what getUserTokenInfos receives.
	 */
	private int requestCode = -1;
	/**
	 * Set per action in loadAuthUrl; for example LOGIN, FIND_ID and FIND_PASSWORD all use
	 * LOGIN_FAIL. It stays 0 for SERVICE_AGREEMENT and for a failure that happens before
	 * loadAuthUrl runs.
	 */
	private int failResultCode = 0;
	private LoginOptions extraInfo = null;
	private LangType language = LangType.KOREAN;

	private TitleMenuView titleMenuView;
	private View rootView;
	/**
	 * Set when the page opens the SMS-auth-number URL and cleared after the next SMS broadcast, so
	 * each request examines only one incoming broadcast.
	 */
	private boolean waitingForSmsAuth = false;

	/**
	 * Holds the last JavaScript alert or confirm dialog, so onDestroy can dismiss it instead of
	 * leaving it attached to a dead window.
	 */
	private JsAlert alertDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Must run first, because the language choice below and checkThirdParty both depend on
		// actionType.
		loadArguments();

		// The SIMPLE_ACCOUNT screen follows the device locale; every other screen uses the
		// language from AuthConfig.
		if (actionType == AuthScreen.SIMPLE_ACCOUNT) {
			language = LangType.getLangType(LocaleUtils.getSystemLocaleLang());
		} else {
			language = AuthConfig.getLangType();
		}

		rootView = inflater.inflate(ResourceIds.layout.com_pridalio_android_paycoid_auth_webview, container, false);
		titleMenuView = (TitleMenuView) rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_title_menu_view);
		initTitleMenu();
		checkThirdParty();

		return rootView;
	}

	/**
	 * The server is asked only when the preference has never been stored (null); a stored true or
	 * false loads the page at once. A "Y" or "N" reply is saved and the page loads. Any other
	 * value, or an exception while reading the reply, ends with failResultCode. A network failure
	 * shows the error dialog and ends with 0.
	 */
	private void checkThirdParty() {
		final ThirdPartyPrefs thirdPartyPrefs = ThirdPartyPrefs.get();
		if (thirdPartyPrefs.isThirdParty() == null) {
			requestThirdPartyYn(new JsonCallback() {
				@Override
				public void onSuccess(JsonResult jsonResult) {
					try {
						ThirdPartyAgreement thirdPartyAgreement = new ThirdPartyAgreement(jsonResult.getJsonObject());
						if ("Y".equals(thirdPartyAgreement.getThirdPartyYn())) {
							thirdPartyPrefs.setThirdParty(true);
							loadAuthUrl(actionType, extraInfo);
							loadWebView();
						} else if ("N".equals(thirdPartyAgreement.getThirdPartyYn())) {
							thirdPartyPrefs.setThirdParty(false);
							loadAuthUrl(actionType, extraInfo);
							loadWebView();
						} else {
							ErrorPrinter.printError(tag, jsonResult.getJsonObject(),
								"MemberApi.getThirdPartyYn() API call not success:");
							doPostActions(failResultCode);
						}
					} catch (Exception e) {
						ErrorPrinter.printError(tag, jsonResult.getJsonObject(),
							"MemberApi.getThirdPartyYn() API call not success:");
						doPostActions(failResultCode);
					}
				}

				@Override
				public void onFailure(JSONObject output, PaycoException exception) {
					ErrorPrinter.printError(tag, output, "MemberApi.getThirdPartyYn() API call not success:");
					clearLoginAndPostActions(0);
				}
			});
		} else {
			loadAuthUrl(actionType, extraInfo);
			loadWebView();
		}
	}

	/**
	 * Both values stay null when the fragment was created without arguments.
	 */
	private void loadArguments() {
		Bundle arguments = getArguments();
		if (arguments != null) {
			actionType = (AuthScreen) arguments.getSerializable("authActionType");
			extraInfo = (LoginOptions) arguments.getSerializable("authExtraInfo");
		}
	}

	private void loadWebView() {
		webView = (WebView) rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_auth_webview);
		webView.setWebViewClient(new AuthWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		// Password saving is switched off only up to JELLY_BEAN_MR2 (API 18), the levels where
		// this setting still has an effect.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			webView.getSettings().setSavePassword(false);
		}

		// The web view's own user agent is extended with an SDK name and the same version string
		// that loadAuthUrl sends as sdkVersion.
		String userAgent = NetworkUtils
			.getUserAgentString(webView, "PAYCOIDSDK", "1.4.3");
		webView.getSettings().setUserAgentString(userAgent);
		// Returning true from the alert and confirm handlers means the app shows the dialog
		// itself. The JsResult passed to JsAlert must be confirmed or cancelled before the page's
		// script continues.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				Logger.debug(tag, "Show javascript alert: " + message);
				alertDialog = JsAlert.showCheckAlert(view, message, language, result);
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
				Logger.debug(tag, "Show javascript confirm alert: " + message);
				alertDialog = JsAlert.showConfirmAlert(view, message, language, result);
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
	 * Redirects to the configured callback URIs and the SMS helper URLs are handled in the app;
	 * every other link is loaded in this same web view.
	 */
	private class AuthWebViewClient extends WebViewClient {
		public AuthWebViewClient() {
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Any load error reported here shows the error dialog and ends with result code 0, not
			// failResultCode.
			clearLoginAndPostActions(0);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After each page, history is cleared if the URL asks for it, and a non-blank document
			// title replaces the title bar text.
			clearHistoryIfRequested(view, url);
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

			// Returning false lets the WebView load about:blank itself; the final return true
			// marks every other URL as handled here.
			if (url.startsWith("about:blank")) {
				return false;
			}

			// The redirect carries the authorization code, for example
			// ...?code=abc&serviceExtra=x. The code and the extra are trimmed before being
			// exchanged for tokens, and a missing serviceExtra is sent as "".
			if (url.startsWith(AuthConfig.getAuthRedirectUri())) {
				Uri uri = Uri.parse(url);
				String code = uri.getQueryParameter("code");
				String extraInfo = uri.getQueryParameter("serviceExtra");
				if (StringUtils.isBlank(extraInfo)) {
					extraInfo = "";
				}
				if (StringUtils.isNotBlank(code)) {
					// When no simple account can be added, the code is not exchanged. The
					// SIMPLE_ACCOUNT screen just closes, and other screens switch to the simple
					// login fragment.
					if (SimpleAccountHelper.isPossibleAddSimpleAccount()) {
						getUserTokenInfos(code.trim(), extraInfo.trim(), failResultCode, requestCode, actionType,
							language);
					} else {
						if (actionType == AuthScreen.SIMPLE_ACCOUNT) {
							getActivity().finish();
						} else {
							goLoginByCalling();
						}
					}
				} else {
					Logger.error(tag, "AuthWebView response code not found:url=" + url);
					// Without a code, SIMPLE_ACCOUNT shows a failure message and closes; other
					// screens end with failResultCode.
					if (actionType == AuthScreen.SIMPLE_ACCOUNT) {
						displayMsg(LocaleUtils.getStringLocaleLang(getActivity(), language,
							ResourceIds.string.com_pridalio_android_paycoid_auth_simple_account_fail_msg));
						getActivity().finish();
					} else {
						doPostActions(failResultCode);
					}
				}
			} else if (url.startsWith(AuthConfig.getAuthAgreementRedirectUri())) {
				// This branch relies on simpleToken, which only the SERVICE_AGREEMENT case sets.
				// The token goes back under AGREEMENT_SUCCESS, with serviceExtra attached when it
				// is present.
				Uri uri = Uri.parse(url);
				String extraInfo = uri.getQueryParameter("serviceExtra");
				if (StringUtils.isNotBlank(extraInfo)) {
					simpleToken.setExtraInfo(extraInfo);
				}
				Intent intent = new Intent();
				intent.putExtra("simpleToken", simpleToken);
				getActivity().setResult(AuthResultCode.AGREEMENT_SUCCESS.toResultCode(), intent);
				getActivity().finish();
			} else if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)
				|| url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
				handleSmsInfoUrl(url);
			} else {
				// Loading the URL directly keeps navigation inside this web view rather than
				// handing it to another app.
				view.loadUrl(url);
			}
			return true;
		}
	}

	private void updateTitle(final String title) {
		// Titles can arrive after the fragment has lost its view or activity, so those calls are
		// ignored.
		if (isDetached() || getView() == null || getActivity() == null) {
			return;
		}

		String errorTitle = LocaleUtils.getStringLocaleLang(getActivity(),
			language, ResourceIds.string.com_pridalio_android_paycoid_webview_error);
		// A title equal to the localized web view error string is replaced by the app name.
		if (errorTitle.equals(title.trim())) {
			titleMenuView.setCenterTitle(AuthConfig.getAppName());
		} else {
			titleMenuView.setCenterTitle(title.trim());
		}
	}

	/**
	 * LOGIN and JOIN append the extra options. FIND_ID and FIND_PASSWORD embed the full login URL,
	 * URL-encoded, as a parameter. SIMPLE_ACCOUNT uses its own provider code, client id and terms
	 * value, with no extra options.
	 */
	private void loadAuthUrl(AuthScreen action, LoginOptions loginOptions) {
		String extraStr = buildExtraParams(loginOptions);

		// extraStr is appended before formatting, so buildExtraParams doubles '%' in option values. The
		// template takes five arguments: provider code, client id, redirect URI, terms value and
		// language server code.
		String loginUrl = String.format(PaycoUrls.getAuthLoginUrl() + extraStr,
			AuthConfig.getServiceProviderCode(), AuthConfig.getClientId(), AuthConfig.getAuthRedirectUri(),
			AuthConfig.getTermsParamValue(), language.getServerCode());
		// Added after formatting, so only the login URL, and the FIND pages that embed it, carry
		// sdkVersion; JOIN and SIMPLE_ACCOUNT do not.
		loginUrl += String.format("&sdkVersion=%1$s", "1.4.3");
		switch (action) {
			case LOGIN:
				url = loginUrl;
				failResultCode = AuthResultCode.LOGIN_FAIL.toResultCode();
				break;
			case JOIN:
				url = String.format(PaycoUrls.getAuthJoinUrl() + extraStr,
					AuthConfig.getServiceProviderCode(), AuthConfig.getClientId(), AuthConfig.getAuthRedirectUri(),
					AuthConfig.getTermsParamValue(), language.getServerCode());
				failResultCode = AuthResultCode.JOIN_FAIL.toResultCode();
				break;
			case FIND_ID:
				url = String.format(PaycoUrls.getAuthFindIdUrl(),
					AuthConfig.getServiceProviderCode(), URLEncoder.encode(loginUrl), language.getServerCode());
				failResultCode = AuthResultCode.LOGIN_FAIL.toResultCode();
				break;
			case FIND_PASSWORD:
				url = String.format(PaycoUrls.getAuthFindPasswordUrl(),
					AuthConfig.getServiceProviderCode(), URLEncoder.encode(loginUrl), language.getServerCode());
				failResultCode = AuthResultCode.LOGIN_FAIL.toResultCode();
				break;
			case SIMPLE_ACCOUNT:
				url = String.format(PaycoUrls.getAuthLoginUrl(),
					AuthConfig.getSimpleServiceProviderCode(), AuthConfig.getSimpleClientId(),
					AuthConfig.getAuthRedirectUri(), AuthConfig.getSimpleTermsParamValue(),
					language.getServerCode());
				failResultCode = AuthResultCode.SIMPLE_ACCOUNT_FAIL.toResultCode();
				setWhiteBackground();
				break;
			// Needs the "simpleToken" argument, because its terms token builds the URL;
			// failResultCode is left unchanged for this case.
			case SERVICE_AGREEMENT:
				Bundle arguments = getArguments();
				if (arguments != null) {
					simpleToken = (LoginSessionInfo) arguments.getSerializable("simpleToken");
				}
				url = TermsUrlBuilder.getTermsUrl(simpleToken.getTermsToken(), language.getServerCode());
				break;
			default:
				break;
		}
	}

	private void setWhiteBackground() {
		titleMenuView.setBackgroundColor("#ffffff");
	}

	private void clearLoginAndPostActions(final int resultCode) {
		// Skipped when the fragment is detached or its activity is finishing, so a late error
		// cannot open a dialog over a closing screen.
		if (isDetached() || getView() == null || getActivity() == null || getActivity().isFinishing()) {
			return;
		}
		// The empty-state view covers the failed page. The dialog shows the network message when
		// there is no data connection, and doPostActions runs only after the user taps confirm.
		rootView.findViewById(ResourceIds.id.com_pridalio_android_paycoid_auth_webview_empty).setVisibility(View.VISIBLE);

		int message = ResourceIds.string.com_pridalio_android_paycoid_webview_error_msg;
		if (!ConnectivityUtils.isDataConnected(getActivity())) {
			message = ResourceIds.string.com_pridalio_android_paycoid_network_state_not_available;
		}

		new MessageDialogBuilder(getActivity())
			.setMessage(LocaleUtils.getStringLocaleLang(getActivity(), language, message))
			.setPositiveButton(
				LocaleUtils.getStringLocaleLang(getActivity(), language, ResourceIds.string.com_pridalio_android_paycoid_confirm),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doPostActions(resultCode);
					}
				})
			.create().show();
	}

	/**
	 * A URL with isBackButton=false (trimmed, any case) wipes the back stack, so Back cannot
	 * return to earlier pages. getQueryParameter throws for opaque URIs such as about:blank; that
	 * is logged and history is kept.
	 */
	private void clearHistoryIfRequested(WebView view, String url) {
		String isHistoryClear = null;
		try {
			isHistoryClear = Uri.parse(url).getQueryParameter("isBackButton");
		} catch (Exception e) {
			String errorMessage = e.getMessage() + "|| Error URL=" + url;
			Logger.error(tag, errorMessage, e);
		}
		if (isHistoryClear != null && isHistoryClear.trim().equalsIgnoreCase("false")) {
			view.clearHistory();
		}
	}

	/**
	 * The simple-login screen receives the same extra options, and the host activity must be an
	 * AuthActivity.
	 */
	public void goLoginByCalling() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("authActionType", AuthScreen.SIMPLE_LOGIN);
		bundle.putSerializable("authExtraInfo", extraInfo);
		((AuthActivity) getActivity()).replaceWithSimpleFragment(bundle);
	}

	public void onBackPressed() {
		// Back steps through web history first, and leaves the screen only when the web view has
		// no history or was never created.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			getActivity().onBackPressed();
		}
	}

	/**
	 * Title Menu Listener를 설정한다.
	 */
	private void initTitleMenu() {
		titleMenuView.setTitleClickListener(new TitleMenuView.TitleClickListener() {
			@Override
			public void onTitleClicked(TitleMenuView.TitleArea titleClicked) {
				// The left title area acts as Back; the right area closes the activity without
				// setting a result here.
				if (TitleMenuView.TitleArea.LEFT.equals(titleClicked)) {
					onBackPressed();
				} else if (TitleMenuView.TitleArea.RIGHT.equals(titleClicked)) {
					getActivity().finish();
				}
			}
		});
	}

	// ###########################################################
	// #[start] SMS 자동인증 처리
	// ###########################################################

	private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast goes to handleSmsIntent, which ignores it unless a code is awaited.
			handleSmsIntent(intent);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Checked on every resume, so the SIMPLE_ACCOUNT screen closes whenever adding an account
		// is no longer possible.
		checkSimpleAccountPossible();
		// Requiring BROADCAST_SMS from the sender blocks senders that lack that permission.
		// Registration happens only while resumed, and onPause must unregister to keep the pair
		// balanced.
		getActivity().registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
			"android.permission.BROADCAST_SMS", null);
	}

	@Override
	public void onPause() {
		getActivity().unregisterReceiver(smsReceiver);
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
	}

	private void checkSimpleAccountPossible() {
		if (actionType == AuthScreen.SIMPLE_ACCOUNT && !SimpleAccountHelper.isPossibleAddSimpleAccount()) {
			getActivity().finish();
		}
	}

	/**
	 * Messages are rebuilt from the "pdus" extra, one PDU per part. Each check sees the text built
	 * so far, so in a two-part message the second check sees both parts joined.
	 */
	private void handleSmsIntent(Intent intent) {
		if (!waitingForSmsAuth || webView == null) {
			return;
		}
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			StringBuilder receivedMsg = new StringBuilder();
			SmsMessage[] msgs;
			Bundle bundle = intent.getExtras();

			if (bundle != null) {
				Object[] pdus = (Object[]) bundle.get("pdus");
				msgs = new SmsMessage[pdus.length];
				for (int i = 0; i < pdus.length; i++) {
					msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
				}

				for (SmsMessage msg : msgs) {
					receivedMsg.append(msg.getMessageBody().trim());
					String senderNumber = msg.getDisplayOriginatingAddress().trim();
					handleSmsMessage(receivedMsg.toString(), senderNumber);
				}
			}
		}
		// Cleared after any SMS broadcast, matching or not, so later codes are ignored until the
		// page asks again.
		waitingForSmsAuth = false;
	}

	private void handleSmsMessage(String message, String senderNumber) {
		if (StringUtils.isNotBlank(message) && message.contains("[PAYCO]")) {
			// The code is the text between the last '[' and the last ']'; a body ending in
			// "[123456]" yields "123456". If the last ']' comes before the last '[', the message
			// is ignored.
			int smsAuthStart = message.lastIndexOf("[") + 1;
			int smsAuthEnd = message.lastIndexOf("]");
			if (smsAuthEnd < smsAuthStart) {
				return;
			}
			String smsAuthNum = message.substring(smsAuthStart, smsAuthEnd);
			if (PhoneAuthUtils.checkPhoneSmsAuthNumber(smsAuthNum)) {
				// The code is filled in only when PhoneAuthUtils accepts its format and the sender
				// equals this fixed number.
				if (senderNumber.equals("15550100")) {
					fillSmsAuthNumber(smsAuthNum);
				}
			}
		}
	}

	private void fillSmsAuthNumber(String authNumber) {
		// JSONObject.quote turns the code into a quoted, escaped JavaScript string before it
		// reaches the page's fillSmsInfo call.
		webView.loadUrl(String.format("javascript:fillSmsInfo(\"0\", %1$s);", JSONObject.quote(authNumber)));
	}

	private void handleSmsInfoUrl(final String url) {
		// The phone-number URL injects the device number with a +82 prefix, and only when a valid
		// number is available. The auth-number URL just arms the receiver for the next SMS.
		if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_PHONE_NUMBER)) {
			// 본인 인증 시 SMS 자동인증을 위해 휴대폰번호를 가져오는 경우
			if (StringUtils.isNotBlank(NetworkUtils.getValidMobileNumber())) {
				webView.loadUrl(String.format("javascript:fillPhoneNumber(\"0\", \"+82%1$s\");",
					NetworkUtils.getValidMobileNumber()));
			}
		} else if (url.startsWith(AuthConstants.AUTH_SMS_INFO_BY_SMS_AUTH_NUMBER)) {
			waitingForSmsAuth = true;
		}
	}

	// ###########################################################
	// #[end] SMS 자동인증 처리
	// ###########################################################

	private String buildExtraParams(LoginOptions loginOptions) {
		String extraInfo = "";

		if (loginOptions != null) {
			StringBuilder builder = new StringBuilder();
			// Each option becomes "&key=value" with the value URL-encoded and '%' doubled for
			// String.format, so {a=1, b=x} gives
			// "&a=1&b=x" in the map's key order. A null loginOptions gives "".
			for (String key : loginOptions.getExtraInfo().keySet()) {
				builder.append("&").append(key).append("=")
					.append(URLEncoder.encode(String.valueOf(loginOptions.getExtraInfo().get(key))).replace("%", "%%"));
			}
			extraInfo = builder.toString();
		}

		return extraInfo;
	}
}
