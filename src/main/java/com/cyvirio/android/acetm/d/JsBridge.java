/*
 * Exposes an object whose @JavascriptInterface methods can be called from page script in a
 * WebView. It returns the app key and turns a script-supplied message into request parameters.
 */
package com.cyvirio.android.acetm.d;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.cyvirio.android.acetm.request.AceRequest;
import com.cyvirio.android.acetm.manager.AceTmUtil;

/**
    Web 영역에서 사용되는 javascript object 함수를 정의
 */
public class JsBridge {
    public static final String INTERFACE_NAME = "_AceTM";

    private Context context;

    public JsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public String appid() {
        return AceTmUtil.getAppKey(context);
    }

    @JavascriptInterface
    public String getLog(String logMessage) {
        // The message becomes the page URL of a PageParameter. Every "?" in the resulting query
        // string is removed, not only a leading one, because String.replace replaces all
        // occurrences.
        return new AceRequest.PageParameter(context)
                .setUrl(logMessage).build().toQueryString().replace("?", "");
    }
}
