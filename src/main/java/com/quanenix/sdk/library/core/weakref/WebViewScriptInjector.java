package com.quanenix.sdk.library.core.weakref;

import android.webkit.WebView;

import com.quanenix.sdk.library.core.js.ScriptUtils;

public class WebViewScriptInjector extends WeakViewReference<WebView> {

    public WebViewScriptInjector(WebView webView) {
        super(webView);
    }

    public void injectJavaScript(String function) {
        injectFormattedJavaScript(ScriptUtils.formatJavaScript(function));
    }

    public void injectFormattedJavaScript(String js) {
        WebView webview = get();
        if(webview != null) webview.loadUrl(js);
    }
}
