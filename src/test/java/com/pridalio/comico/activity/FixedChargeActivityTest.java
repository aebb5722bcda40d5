package com.pridalio.comico.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.FixedChargeProduct;
import com.pridalio.comico.fragment.AutoPaymentWebFragment;
import com.pridalio.comico.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import standin.BillingServer;
import standin.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * My home's "Buy a season ticket" opens the season ticket screen, two tickets bought with coins one after the other are in
 * use (my home counts them), and the history lists the purchases; the auto-payment price, which needs a linked sign-in account,
 * opens the auto-payment screen for a signed-in reader, whose order completes once the test pays its sheet.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the sign-in first: the app's session outlives a test in this JVM
public class FixedChargeActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    /** Ticket 1 of stubs/standin/content/home.json: "Webtoon", 7 days for 20 coins or 30 days for 60 coins; ticket 2: "Novel", 7 days for 15. */
    @Test
    public void seasonTicketsBoughtOneAfterTheOtherFromMyHomeAreInUse() throws Exception {
        StartApp.runSplash();
        String token = AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
        MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        home.findViewById(R.id.myhome_fixed_charge_purchase).performClick();
        final FixedChargeActivity screen = Robolectric.buildActivity(FixedChargeActivity.class,
                StartApp.waitForStarted(home, FixedChargeActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = StartApp.visibleText(screen.getWindow().getDecorView());
                return text.contains("Webtoon") && text.contains("30 days of every webtoon") && text.contains("Novel") ? Boolean.TRUE : null;
            }
        });

        ContentServer.credit(token, 75);
        CoinActivityTest.refreshBalance();
        buy(screen, 0, 1);
        assertTrue(StartApp.visibleText(screen.getWindow().getDecorView()).contains("Webtoon 30 days (~"));
        buy(screen, 1, 0);
        assertEquals(0, CoinActivityTest.refreshBalance().getCoin());

        // its purchase history (the screen's history button) lists the purchases, the latest first
        screen.findViewById(R.id.fixed_charge_history_button).performClick();
        FixedChargeHistoryActivity history = Robolectric.buildActivity(FixedChargeHistoryActivity.class,
                StartApp.waitForStarted(screen, FixedChargeHistoryActivity.class)).setup().get();
        final ListView rows = history.findViewById(R.id.fixed_charge_history_list);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 2 ? Boolean.TRUE : null;
            }
        });
        assertEquals("7 days of every novel", ((FixedChargeProduct) rows.getAdapter().getItem(0)).getProductDescription());

        // my home counts the tickets in use
        final MyHomeActivity again = Robolectric.buildActivity(MyHomeActivity.class).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StartApp.visibleText(again.getWindow().getDecorView()).contains("2 season tickets in use") ? Boolean.TRUE : null;
            }
        });
    }

    /** Picks the ticket's price and buys it; waits until the ticket is in use. */
    private static void buy(final FixedChargeActivity screen, final int ticket, int price) throws Exception {
        ViewGroup prices = screen.productContainer.getChildAt(ticket).findViewById(R.id.fixed_charge_product_list);
        prices.getChildAt(price).performClick();
        assertTrue(screen.findViewById(R.id.fixed_charge_purchase_button).getGlobalVisibleRect(new Rect()));
        screen.findViewById(R.id.fixed_charge_purchase_button).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.productContainer.getChildCount() > ticket
                        && ((FixedChargePriceVO) screen.productContainer.getChildAt(ticket).getTag()).onUse() ? Boolean.TRUE : null;
            }
        });
    }

    /** Ticket 1's third price is the auto-payment one; reader01 of the sign-in stand-in is linked (v2/user/snsIdMappings). */
    @Test
    public void autoPaymentOfASignedInReaderCompletesOncePaid() throws Exception {
        StartApp.runToHome();
        final String before = UserSession.getToken();
        NewLoginActivityTest.loginFromLoginScreen();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return AppConstants.IS_LOGGED_IN && !UserSession.getToken().equals(before) ? Boolean.TRUE : null; }
        });
        ActivityController<FixedChargeActivity> controller = Robolectric.buildActivity(FixedChargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FixedChargeActivity.class)).setup();
        final FixedChargeActivity screen = controller.get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return screen.productContainer.getChildCount() > 0 ? Boolean.TRUE : null; }
        });
        ViewGroup prices = screen.productContainer.getChildAt(0).findViewById(R.id.fixed_charge_product_list);
        prices.getChildAt(2).performClick();
        screen.findViewById(R.id.fixed_charge_purchase_button).performClick();
        Intent order = StartApp.waitForStarted(screen, AutoPaymentActivity.class);
        AutoPaymentActivity payment = Robolectric.buildActivity(AutoPaymentActivity.class, order).setup().get();
        String sheet = order.getStringExtra(AutoPaymentActivity.TAG_ORDER_SHEET_URL);
        assertEquals("autopayment://orderCancel", CoinActivityTest.sheetLink(sheet));

        // the order's sheet, once the test pays it, leads to the order's completion and the ticket in use
        BillingServer.setPaid(String.valueOf(order.getLongExtra(AutoPaymentActivity.TAG_BILL_ID, -1)));
        WebView web = ((AutoPaymentWebFragment) payment.getSupportFragmentManager()
                .findFragmentByTag(AutoPaymentActivity.TAG_AUTO_PAYMENT_FRAGMENT)).getWebView();
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, CoinActivityTest.sheetLink(sheet));
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return shadowOf(payment).getResultCode() == Activity.RESULT_OK ? Boolean.TRUE : null; }
        });
        screen.onActivityResult(20009, Activity.RESULT_OK, shadowOf(payment).getResultIntent());
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return ((FixedChargePriceVO) screen.productContainer.getChildAt(0).getTag()).onUse() ? Boolean.TRUE : null; }
        });
        controller.pause().stop().destroy(); // off the event listeners, which outlive the test in this JVM
    }
}
