/*
 * Shows the login or join page in a WebView it creates itself and watches navigation. Reaching the
 * join page sets a flag read through isInProcessOfJoin, and reaching the callback URL stops
 * loading and takes the text after it. The fragment is also the result callback for
 * AbstractHttpRequest and keeps the access_token from a successful response. The WebView lives
 * from onCreateView until onDestroy, but getWebView returns it only between onCreateView and
 * onDestroyView.
 */
package com.pridalio.payco;

import android.annotation.SuppressLint;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pridalio.comico.R;
import com.pridalio.comico.api.ComicoUrls;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

@SuppressWarnings("deprecation")
@Deprecated
public class PaycoLoginFragment extends Fragment implements AbstractHttpRequest.ResultCallback{
	
	public static final String TAG = PaycoLoginFragment.class.getSimpleName();
	public static final String EXTRA_IS_START_FROM_REGISTER = "is_start_from_register";
	private static final String CODE_PARAM = "code=";
	private WebView webView;
	
	private String baseUrl;
	private String authorizePath;
	private String loginPath;
	private String joinPath;
	private String termsPath;
	private String callbackUrl;
	private boolean webViewAttached;
	
	private int activateMode = 0;
	private int currentPosition = 99;
	
	private ProgressBar progressBar;
	private boolean startFromRegister = false;
	private boolean joinInProgress = false;
	
	private String accessToken = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {		
		
		// Arguments are optional; without them the fragment opens the login page with mode 0 and
		// position 99.
		Bundle bundle = getArguments();
		if(bundle != null) {
			startFromRegister = bundle.getBoolean(EXTRA_IS_START_FROM_REGISTER, false);
			activateMode = bundle.getInt("ACTIVATE_MODE", 0);
			currentPosition = bundle.getInt("CURRENT_POSITION", 99);	
		}

		baseUrl = ComicoUrls.getIdPaycoUrl() + "/";
		authorizePath = "oauth2.0/authorize";
		loginPath = "login.nhn";
		joinPath = "join.nhn";
		termsPath = "terms.nhn";
		callbackUrl = getString(R.string.comico_payco_oauth_callback_url);

		// When the view is recreated for the same fragment, the previous WebView is destroyed
		// first so only one instance stays alive.
		if(webView != null) {
			webView.destroy();
		}
		
		webView = new WebView(getActivity());
		webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);	
		
		webView.setWebViewClient(new LoginWebViewClient());
		
		webView.setWebChromeClient(new WebChromeClient());

		// EXTRA_IS_START_FROM_REGISTER set to true loads UserSession's join URL; otherwise its
		// auth URL is loaded.
		String url = startFromRegister ? UserSession.getParamedJoinUrl(getActivity()) : UserSession.getParamedAuthUrl(getActivity()); 

		webView.loadUrl(url);
		webViewAttached = true;

		webView.getSettings().setJavaScriptEnabled(true);  //enable javascript

		return webView;
	}
	
	@Override
	public void onPause() {
        super.onPause();
        webView.onPause();
	}
	
	@Override
	public void onResume() {
        webView.onResume();
        super.onResume();
	}
	
	@Override
	public void onDestroyView() {
		webViewAttached = false;
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		if(webView != null) {
			webView.destroy();
			webView = null;
		}
		super.onDestroy();
	}
		
	/*
	 * View가 붙어 있는 동안에만 WebView를 반환함.
	 */
	public WebView getWebView() {
		return webViewAttached ? webView : null;
	}
	
	/**
	 * Decodes the query as UTF-8 and keeps the last value when a name repeats. A malformed URL
	 * throws URISyntaxException before any entry is added.
	 */
	private Map<String, String> parseQuery(final String url) throws URISyntaxException {
		// Query를 파싱.
		return new HashMap<String, String>(){{
			for(NameValuePair p : URLEncodedUtils.parse(new URI(url), "UTF-8"))
				put(p.getName(), p.getValue());
		}};
	}

	@Override
	public void onSuccess(AbstractHttpRequest req, Map<String, String> response) {
		if(response != null) {
			// The token is null when the map has no access_token key, for example after the JSON
			// body failed to parse.
			accessToken = response.get("access_token");
			getActivity();
		}
	}

	@Override
	public void onFailed(AbstractHttpRequest req, Map<String, String> response, int status) {};

	public boolean isInProcessOfJoin() {
		return joinInProgress;
	}
	
	private class LoginWebViewClient extends WebViewClient {
		private boolean handled = false;

		/**
		 * 가입 페이지 진입 여부를 기록하고, Callback URL인 경우 로딩을 멈춤
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppLog.d(TAG, " shouldOverrideUrlLoading url = " + url);
			if (url != null) {
				// A URL under baseUrl counts as the join page only when joinPath follows directly.
				// Only this line sets joinInProgress, and it is never set back to false.
				if (url.startsWith(baseUrl)) {
					if (url.startsWith(baseUrl + joinPath)) {
						joinInProgress = true;
					}
				}
				
				if(url.startsWith(callbackUrl)) {
					view.stopLoading();

					// The +1 skips the single character right after callbackUrl; for example,
					// callbackUrl "cb" and url "cb?code=x" give "code=x".
					String paycoResultToken = url.substring(callbackUrl.length() + 1, url.length());
					getActivity();
					return true;
				}
			}
			// Every URL other than the callback loads in this same WebView and true is returned, so
			// no URL is handed to another app.
			view.loadUrl(url);
			return true;
		}
		
		/**
		 * ssl error 발생시 기본 처리(로딩 취소)를 따릅니다.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			getActivity();
		}

	}
}
