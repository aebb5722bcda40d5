package com.pridalio.comico.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.activity.history_of_eventcoin_and_point.HistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

import standin.ContentServer;
import standin.StandInServer;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Coupons: a logged-in user without identity auth gets the auth popup and no coupon is sent; a certified one redeems, and the event-coin history lists the coins. */
@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    @Test
    public void couponNeedsIdentityAuth() throws Exception {
        StartApp.startStandIns();
        CoinActivityTest.loginAsGuest();
        int before = ContentServer.INSTANCE.server.received().size();
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class)).setup().get();
        ((EditText) coupon.findViewById(R.id.coupon_input_box)).setText("WELCOME");
        coupon.findViewById(R.id.coupon_register_button).performClick();

        Dialog popup = StartApp.waitForPopup();
        assertTrue(StartApp.visibleText(popup.getWindow().getDecorView()).contains(coupon.getString(R.string.error_payco_auth_coupon)));
        List<StandInServer.Request> received = ContentServer.INSTANCE.server.received();
        for (StandInServer.Request request : received.subList(before, received.size())) {
            assertFalse(request.method.equals("POST") && request.path.endsWith("v2/coupons"));
        }
    }

    /** WINTER2026 of stubs/standin/content/home.json gives 5 bonus coins; a code the server does not know gets the app's error 901. */
    @Test
    public void certifiedReaderRedeemsACodeAndAWrongCodeShowsTheError() throws Exception {
        StartApp.startStandIns();
        final ComicoApplication app = (ComicoApplication) RuntimeEnvironment.getApplication();
        ContentServer.certify(CoinActivityTest.loginAsGuest());
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class, new Intent(app, MyHomeActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app.getModel().hasAuthDone() ? Boolean.TRUE : null;
            }
        });
        home.findViewById(R.id.myhome_coin_info_coupon_register).performClick();
        CouponActivity coupon = Robolectric.buildActivity(CouponActivity.class, StartApp.waitForStarted(home, CouponActivity.class)).setup().get();
        ((EditText) coupon.findViewById(R.id.coupon_input_box)).setText("WINTER2026");
        coupon.findViewById(R.id.coupon_register_button).performClick();
        Dialog popup = StartApp.waitForPopup();
        assertTrue(StartApp.visibleText(popup.getWindow().getDecorView()).contains("5 bonus coins were added."));
        popup.dismiss();
        Thread.sleep(150); // a reader's next tap, later than PopupHelper's 100 ms gate against a popup right after another

        ((EditText) coupon.findViewById(R.id.coupon_input_box)).setText("WINTER2025");
        coupon.findViewById(R.id.coupon_register_button).performClick();
        popup = StartApp.waitForPopup();
        assertTrue(StartApp.visibleText(popup.getWindow().getDecorView()).contains(coupon.getString(R.string.coupon_err_901)));
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle(); // PopupHelper's popup flag (kept across this class's tests) clears on the dismissal

        home.findViewById(R.id.myhome_coin_info_event_coin).performClick(); // the event-coin history lists the coupon's coins
        final HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, StartApp.waitForStarted(home, HistoryActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = StartApp.visibleText(history.getWindow().getDecorView());
                return text.contains("Coupon WINTER2026") && text.contains("5 event coins") ? Boolean.TRUE : null;
            }
        });
    }
}
