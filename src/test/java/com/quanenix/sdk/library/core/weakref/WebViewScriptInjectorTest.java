package com.quanenix.sdk.library.core.weakref;

import static org.junit.Assert.assertEquals;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class WebViewScriptInjectorTest {

    @Test
    public void injectJavaScriptRunsTheScriptInTheWebView() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        new WebViewScriptInjector(webView).injectJavaScript("fillPhoneNumber(\"0\", \"+821012345678\");");
        assertEquals("javascript:fillPhoneNumber(\"0\", \"+821012345678\");",
                Shadows.shadowOf(webView).getLastLoadedUrl());
    }
}
