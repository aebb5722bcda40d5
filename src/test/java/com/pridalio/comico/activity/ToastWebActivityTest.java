package com.pridalio.comico.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.fragment.WebPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job J12: a web page screen opens its page type's URL (the WebView loads nothing under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class ToastWebActivityTest {

    @Test
    public void termsPageLoadsTheTermsUrl() throws Exception {
        StartApp.startStandIns();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToastWebActivity.class);
        intent.putExtra("toast_url", WebPageFragment.PageType.terms_of_usage);
        ToastWebActivity activity = Robolectric.buildActivity(ToastWebActivity.class, intent).setup().get();
        WebPageFragment page = (WebPageFragment) activity.getSupportFragmentManager().findFragmentByTag(ToastWebActivity.TAG_TOAST_FRAGMENT);
        WebView webView = page.getWebView();
        assertEquals(ServiceUrls.ComicoKrUrl.SERVICE_TERMS.getUrl(), shadowOf(webView).getLastLoadedUrl());
    }
}
