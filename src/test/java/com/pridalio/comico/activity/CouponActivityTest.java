package com.pridalio.comico.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContentServer;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job J10's gate on coupons: a logged-in user without identity auth gets the auth popup and no coupon is sent. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Test
    public void couponNeedsIdentityAuth() throws Exception {
        StartApp.startStandIns();
        CoinActivityTest.loginAsGuest();
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();
        ((EditText) coupon.findViewById(R.id.coupon_input_box)).setText("WELCOME");
        coupon.findViewById(R.id.coupon_register_button).performClick();

        Dialog popup = StartApp.waitForPopup();
        assertTrue(StartApp.visibleText(popup.getWindow().getDecorView()).contains(coupon.getString(R.string.error_payco_auth_coupon)));
        for (StandInServer.Request request : ContentServer.INSTANCE.server.received()) {
            assertFalse(request.method.equals("POST") && request.path.endsWith("v2/coupons"));
        }
    }
}
