package com.pridalio.comico.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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
import android.widget.RelativeLayout;

import com.pridalio.comico.activity.AutoPaymentActivity;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.net.URISyntaxException;
import java.util.Map;

public class AutoPaymentWebFragment extends Fragment {

	public static final String TAG = AutoPaymentWebFragment.class.getSimpleName();

	/**
	 * Filled from the fragment arguments; -1 and the null strings below mean the argument was
	 * absent.
	 */
	private long billId = -1;
	private String reserveOrderNumber = null;
	private String orderSheetUrl = null;
	private String paycoAccessToken = null;

	private WebView webView;
	/**
	 * Set once the POST is issued and cleared in onDestroyView, so getWebView hides a view that is
	 * no longer on screen.
	 */
	private boolean webViewReady;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			billId = bundle.getLong(AutoPaymentActivity.TAG_BILL_ID, -1);
			reserveOrderNumber = bundle.getString(AutoPaymentActivity.TAG_RESERVE_ORDER_NUMBER, null);
			orderSheetUrl = bundle.getString(AutoPaymentActivity.TAG_ORDER_SHEET_URL, null);
			paycoAccessToken = bundle.getString(AutoPaymentActivity.TAG_PAYCO_ACCESS_TOKEN, null);
		}

		// If the fragment instance outlives its view and onCreateView runs again, the old WebView
		// is destroyed before a new one replaces it.
		if (webView != null) {
			webView.destroy();
		}
		
		webView = new WebView(getActivity());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		webView.setLayoutParams(params);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		webView.setWebViewClient(new PaymentWebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		
		// A paycoAccessToken passed as an argument wins; a null or empty one falls back to the
		// session token.
		String token = paycoAccessToken;
		if (token == null || token.length() <= 0) {
			token = UserSession.getToken();
		}
		
		Map<String, String> paramMap = UserSession.getCookieBakeParameter(getActivity(), token, orderSheetUrl);

		// Joins the map as key=value pairs separated by '&' in the map's iteration order, e.g.
		// {a=1, b=2} gives "a=1&b=2"; keys and values are appended as they are.
		StringBuilder postParames = new StringBuilder();
		boolean isFirst = true;
		for (String key : paramMap.keySet()) {
			if (isFirst) {
				isFirst = false;
			} else {
				postParames.append("&");
			}
			
			postParames.append(key).append("=").append(paramMap.get(key));
		}
		
		webView.postUrl(ServiceUrls.PaycoUrl.LOGIN.getUrl(), postParames.toString().getBytes());
		webViewReady = true;
		webView.getSettings().setJavaScriptEnabled(true);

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
		webViewReady = false;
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

	public WebView getWebView() {
		// Null before onCreateView and after onDestroyView.
		return webViewReady ? webView : null;
	}

	private class PaymentWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			AppLog.d(TAG, " shouldOverrideUrlLoading url = " + url);
			if (url != null) {
				if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:")) {
					return false;
				}

				try {
					// Non-web URLs are read as intent: URIs so the target package and data string
					// can be taken from them.
					Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
					String packageName = intent.getPackage();
					String urlData = intent.getDataString();

					if (urlData.startsWith("autopayment://orderSuccess")) {
						AutoPaymentActivity activity = (AutoPaymentActivity) getActivity();

						if (activity != null) {
							activity.onOrderSuccess(urlData);
						}
						return true;
					} else if (urlData.startsWith("autopayment://orderCancel")) {
						AutoPaymentActivity activity = (AutoPaymentActivity) getActivity();

						if (activity != null) {
							activity.onOrderCancel(urlData);
						}
						return true;
					}

					Uri uri = Uri.parse(intent.getDataString());
					intent = new Intent(Intent.ACTION_VIEW, uri);

					try {
						startActivity(intent);
						if (url.startsWith("ispmobile://")) {
							getActivity().finish();
						}
					} catch (ActivityNotFoundException ex) {
						if (url.startsWith("ispmobile://")) {
							String html = "<html><body></body></html>";
							view.loadData(html, "text/html", "euc-kr");
							return false;
						} else if (packageName != null && packageName.length() > 0) {
							// Send the user to the store page of the missing app
							intent = new Intent(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.setData(Uri.parse("market://details?id=" + packageName));
							startActivity(intent);
						}
					}
				} catch (URISyntaxException e) {
					AppLog.e(TAG, "URI syntax error : " + url + ":" + e.getMessage());
					return false;
				}
			}
			// Any remaining case, including a null URL, counts as handled, so the WebView does not
			// try to load it.
			return true;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			super.onReceivedSslError(view, handler, error);
		}
	}
}
