package com.pridalio.comico.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pridalio.comico.AppConstants;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.data.FixedChargePriceVO;
import com.pridalio.comico.data.FixedChargeProduct;
import com.pridalio.comico.util.UserSession2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job J6: the season ticket screen lists the stand-in's ticket, buying it with coins leaves it in use, and its history lists the purchase;
 * the auto-payment price, which needs a linked sign-in account, opens the auto-payment screen for a signed-in reader.
 */
@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING) // the sign-in first: the app's session outlives a test in this JVM
public class FixedChargeActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    /** Ticket 1 of stubs/standin/content/home.json: "Webtoon", 7 days for 20 coins or 30 days for 60 coins. */
    @Test
    public void seasonTicketShowsAndACoinPurchaseLeavesItInUse() throws Exception {
        StartApp.runSplash();
        String token = J8Steps.loginAsNewGuest(RuntimeEnvironment.getApplication());
        final FixedChargeActivity screen = Robolectric.buildActivity(FixedChargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FixedChargeActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = StartApp.visibleText(screen.getWindow().getDecorView());
                return text.contains("Webtoon") && text.contains("30 days of every webtoon") ? Boolean.TRUE : null;
            }
        });

        ContentServer.credit(token, 60);
        CoinActivityTest.refreshBalance();
        ViewGroup prices = screen.productContainer.getChildAt(0).findViewById(R.id.fixed_charge_product_list);
        prices.getChildAt(1).performClick();
        assertTrue(screen.findViewById(R.id.fixed_charge_purchase_button).getGlobalVisibleRect(new Rect()));
        screen.findViewById(R.id.fixed_charge_purchase_button).performClick();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.productContainer.getChildCount() > 0
                        && ((FixedChargePriceVO) screen.productContainer.getChildAt(0).getTag()).onUse() ? Boolean.TRUE : null;
            }
        });
        assertTrue(StartApp.visibleText(screen.getWindow().getDecorView()).contains("Webtoon 30 days (~"));
        assertEquals(0, CoinActivityTest.refreshBalance().getCoin());

        // its purchase history (the screen's history button) lists the purchase
        screen.findViewById(R.id.fixed_charge_history_button).performClick();
        FixedChargeHistoryActivity history = Robolectric.buildActivity(FixedChargeHistoryActivity.class,
                StartApp.waitForStarted(screen, FixedChargeHistoryActivity.class)).setup().get();
        final ListView rows = history.findViewById(R.id.fixed_charge_history_list);
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getAdapter().getCount() == 1 ? Boolean.TRUE : null;
            }
        });
        assertEquals("30 days of every webtoon", ((FixedChargeProduct) rows.getAdapter().getItem(0)).getProductDescription());
    }

    /** Ticket 1's third price is the auto-payment one; reader01 of the sign-in stand-in is linked (v2/user/snsIdMappings). */
    @Test
    public void autoPaymentOfASignedInReaderOpensItsOrder() throws Exception {
        StartApp.runToHome();
        final String before = UserSession2.getToken();
        NewLoginActivityTest.loginFromLoginScreen();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return AppConstants.IS_LOGGED_IN && !UserSession2.getToken().equals(before) ? Boolean.TRUE : null; }
        });
        final FixedChargeActivity screen = Robolectric.buildActivity(FixedChargeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FixedChargeActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return screen.productContainer.getChildCount() > 0 ? Boolean.TRUE : null; }
        });
        ViewGroup prices = screen.productContainer.getChildAt(0).findViewById(R.id.fixed_charge_product_list);
        prices.getChildAt(2).performClick();
        screen.findViewById(R.id.fixed_charge_purchase_button).performClick();
        Intent order = StartApp.waitForStarted(screen, AutoPaymentActivity.class);
        assertTrue(order.getLongExtra(AutoPaymentActivity.TAG_BILL_ID, -1) > 0);
    }
}
