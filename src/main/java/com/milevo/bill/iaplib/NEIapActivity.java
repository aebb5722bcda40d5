/*
 * Hosts one full-screen NEIapWebView, points it at the URL from the launching intent, and closes
 * when the payment flow ends. The web view calls setResult and finish on this activity, so the
 * result the caller receives depends on how that flow ended. A missing intent or an empty
 * PARAM_URL extra shows a short toast and finishes at once, leaving the default result in place.
 */
package com.milevo.bill.iaplib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

public class NEIapActivity extends Activity {
    private NEIapWebView webView;

    public static final String PARAM_URL = "param_url";
    public static final String PARAM_SCHEME = "param_scheme";
    public static final String PARAM_RETURN_URL = "param_return_url";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No XML layout supplies attributes, so the platform web view style is passed as the
        // default style attribute.
        webView = new NEIapWebView(this, null, android.R.attr.webViewStyle);
        setContentView(webView);

        // 기본 결과는 취소로 설정
        setResult(0);

        // Runs after the content view exists, because handleIntent calls into webView straight
        // away.
        handleIntent(getIntent());
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            Toast.makeText(this, "[Error] Intent is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String url = intent.getStringExtra(PARAM_URL);
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "[Error] PARAM_URL is null", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        String returnUrl = intent.getStringExtra(PARAM_RETURN_URL);
        // Both listeners end the activity; the error path first shows the message in a long toast.
        webView.loadUrl(this, url, returnUrl, new NEIapWebView.CompleteListener() {
            @Override
            public void onComplete(String url) {
                finish();
            }
        }, new NEIapWebView.ErrorListener() {
            @Override
            public void onError(String error) {
                Toast.makeText(NEIapActivity.this, "[Error] " + error, Toast.LENGTH_LONG).show();
                finish();
            }
        });
    }

}
