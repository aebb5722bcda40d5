package com.milevo.bill.iaplib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NEIapActivityTest {

    @Test
    public void loadsThePaymentPageAndHandsBackTheCardAppResult() {
        String page = "http://127.0.0.1:18080/order/sheet?orderNo=7";
        Intent intent = new Intent().putExtra(NEIapActivity.PARAM_URL, page)
                .putExtra(NEIapActivity.PARAM_RETURN_URL, "nebilres://orderSuccess");
        ActivityController<NEIapActivity> controller = Robolectric.buildActivity(NEIapActivity.class, intent).setup();
        NEIapActivity activity = controller.get();
        NEIapWebView webView = (NEIapWebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // The card app returns through the result scheme.
        Robolectric.buildActivity(NEResultRcvActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nebilres://orderComplete?isp_res_cd=0000"))).setup();
        ShadowLooper.idleMainLooper();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("nebilres://orderComplete",
                shadowOf(activity).getResultIntent().getStringExtra(PaycoEvents.PAYCO_RESULT_KEY));
        assertTrue(activity.isFinishing());
    }
}
