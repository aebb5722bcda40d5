package com.pridalio.comico.activity;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ServiceUrls;
import com.pridalio.comico.fragment.WebPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A web page screen shows its page type's title in the action bar and opens its URL (the WebView loads nothing under Robolectric). */
@RunWith(RobolectricTestRunner.class)
public class ToastWebActivityTest {

    @Test
    public void termsPageLoadsTheTermsUrl() throws Exception {
        StartApp.startStandIns();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToastWebActivity.class);
        intent.putExtra("toast_url", WebPageFragment.PageType.terms_of_usage);
        ToastWebActivity activity = Robolectric.buildActivity(ToastWebActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.action_bar_title);
        assertEquals(activity.getString(R.string.terms_of_use), title.getText().toString());
        assertTrue("title laid out with no height", title.getHeight() > 0);
        WebPageFragment page = (WebPageFragment) activity.getSupportFragmentManager().findFragmentByTag(ToastWebActivity.TAG_TOAST_FRAGMENT);
        WebView webView = page.getWebView();
        assertEquals(ServiceUrls.ComicoKrUrl.SERVICE_TERMS.getUrl(), shadowOf(webView).getLastLoadedUrl());
    }
}
