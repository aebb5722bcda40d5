/*
 * Runs a payment flow in a WebView. On view creation it signs in by POSTing a form, built from the
 * session's parameters, to a fixed login endpoint; an inner client then routes each navigation.
 * Web links load in place, and custom-scheme order callbacks go to the host CoinPurchaseActivity.
 * Any other scheme is turned into an external app launch, with a store page as the fallback when
 * that app is missing. The host reads getWebView while the view exists, and isCoinPurchaseFinished
 * to learn whether the latest navigation reached the completion page.
 */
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

import com.pridalio.comico.activity.CoinPurchaseActivity;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.net.URISyntaxException;
import java.util.Map;

@Deprecated
public class CoinPurchaseFragment extends Fragment
{
    public static final String TAG = CoinPurchaseFragment.class.getSimpleName();
    private WebView webView;
    /**
     * True only between onCreateView and onDestroyView, so getWebView hides the WebView once the
     * view hierarchy is gone, even though the object lives until onDestroy.
     */
    private boolean webViewActive;
    /**
     * Recomputed on every intercepted non-null URL, so it reflects only the most recent
     * navigation, not whether completion was ever reached.
     */
    private boolean coinPurchaseFinished = false;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Stays -1 when there are no arguments or the key is absent, and that value is still
        // passed on to build the purchase URL.
        int productId = -1;
        Bundle args = getArguments();

        if (args != null)
        {
            productId = args.getInt("product.id", -1);
        }

        // The field outlives onDestroyView, so a recreated view must release the previous WebView
        // before replacing it.
        if (webView != null)
        {
            webView.destroy();
        }

        webView = new WebView(getActivity());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.setWebViewClient(new CoinPurchaseWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        Map<String, String> param = UserSession.getCookieBakeParameter(getActivity(), UserSession.getToken(), UserSession.getURLtoCoinPurchase(getActivity(), productId));
        boolean isFirst = true;
        StringBuilder builder = new StringBuilder();

        // Joins the map into a form body, e.g. {a=1, b=2} becomes "a=1&b=2"; values are appended
        // as given, so any URL encoding must already be in them, and key order follows the map's
        // own iteration order.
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

        // The body is turned into bytes with the platform default charset and sent as the POST
        // payload.
        webView.postUrl(ServiceUrls.PaycoUrl.LOGIN.getUrl(), builder.toString().getBytes());
        webViewActive = true;
        webView.getSettings().setJavaScriptEnabled(true);
        return webView;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        webView.onPause();
    }

    @Override
    public void onResume()
    {
        webView.onResume();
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

    public boolean isCoinPurchaseFinished()
    {
        return coinPurchaseFinished;
    }

    private class CoinPurchaseWebViewClient extends WebViewClient
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            AppLog.d(TAG, " shouldOverrideUrlLoading url = " + url);

            // A null URL skips all handling and reaches the final return true, so nothing is
            // loaded.
            if (url != null)
            {
                coinPurchaseFinished = url.contains("bill.payco.com/m/easyComplete");

                // Returning false lets the WebView load web and javascript: URLs itself.
                if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:"))
                {
                    return false;
                } else if (url.startsWith("nebilres:"))
                {
                    // Every nebilres: URL is consumed here; all but the order-page-ready signal
                    // are passed whole to the host activity, which must be a CoinPurchaseActivity
                    // for the cast to succeed.
                    if (!url.startsWith("nebilres://orderPageReady"))
                    {
                        ((CoinPurchaseActivity) getActivity()).onOrderResponse(url);
                    }

                    return true;
                }

                Intent intent;
                String packageName;

                try
                {
                    // The package parsed here is kept for the store fallback below.
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    packageName = intent.getPackage();
                    AppLog.d(TAG, "intent getDataString : " + intent.getDataString());
                    AppLog.d(TAG, "intent packageName : " + intent.getPackage());
                } catch (URISyntaxException e)
                {
                    AppLog.e(TAG, "URI syntax error : " + url + ":" + e.getMessage());
                    return false;
                }

                // Only the data URI carries over into the new ACTION_VIEW intent; the parsed
                // package, component and extras are not part of the launch.
                Uri uri = Uri.parse(intent.getDataString());
                intent = new Intent(Intent.ACTION_VIEW, uri);

                try
                {
                    startActivity(intent);

                    // After handing off to that app, the host activity is closed.
                    if (url.startsWith("ispmobile://"))
                    {
                        getActivity().finish();
                    }
                } catch (ActivityNotFoundException e)
                {
                    if (url.startsWith("ispmobile://"))
                    {
                        view.loadData("<html><body></body></html>", "text/html", "euc-kr");
                        return false;
                    } else if (packageName != null && packageName.length() > 0)
                    {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.setData(Uri.parse("market://details?id=" + packageName));
                        startActivity(intent);
                    }
                }
            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
        {
            // Leaves the decision to WebViewClient's default handling.
            super.onReceivedSslError(view, handler, error);
        }
    }
}
