package com.pridalio.comico.activity;

import android.content.Intent;
import android.graphics.Rect;

import com.milevo.bill.iaplib.NEIapActivity;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.ComicoApplication;
import com.pridalio.comico.ComicoModel;
import com.pridalio.comico.R;
import com.pridalio.comico.StartApp;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.data.UserStateVO;
import com.pridalio.comico.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Buying coins, and my home showing the balance, against the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoinActivityTest {

    @Before
    public void setUp() throws Exception {
        StartApp.startStandIns();
    }

    /**
     * The coin screen lists the stand-in's products; an order opens its sheet (the billing stand-in's page, reached through the
     * login page), which cancels until the test pays it, and then adds the product's coins once.
     */
    @Test
    public void coinScreenListsProductsAndAnOrderIsPaidOnlyByItsSheet() throws Exception {
        loginAsGuest();
        final CoinActivity coins = Robolectric.buildActivity(CoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                String text = StartApp.visibleText(coins.getWindow().getDecorView());
                return text.contains("10 coins") && text.contains("50 coins + 5 bonus") && text.contains("100 coins + 20 bonus") ? Boolean.TRUE : null;
            }
        });

        assertTrue(coins.findViewById(R.id.charge_coin_button).getGlobalVisibleRect(new Rect()));
        coins.findViewById(R.id.charge_coin_button).performClick();
        Intent sheet = StartApp.waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                Intent next = shadowOf(coins).getNextStartedActivity();
                return next != null && NEIapActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
        });
        assertEquals("nebilres://orderSuccess", sheet.getStringExtra("param_return_url"));
        NEIapActivity page = Robolectric.buildActivity(NEIapActivity.class, sheet).setup().get();
        android.webkit.WebView web = (android.webkit.WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(sheetLink(url).startsWith("nebilres://orderCancel"));
        assertEquals(0, refreshBalance().getCoin());

        // once the test pays it, the sheet's link is the success, and the product's coins come in once
        String orderNo = android.net.Uri.parse(android.net.Uri.parse(url).getQueryParameter("returnUrl")).getLastPathSegment();
        standin.BillingServer.setPaid(orderNo);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sheetLink(url));
        coins.onActivityResult(20003, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() { return "10".equals(((android.widget.TextView) coins.findViewById(R.id.coin_current)).getText().toString()) ? Boolean.TRUE : null; }
        });
        standin.BillingServer.setPaid(orderNo);
        assertEquals(10, refreshBalance().getCoin());
    }

    /** The return link of the page the payment web view opens (followed through its redirect). */
    static String sheetLink(String url) throws Exception {
        try (java.util.Scanner page = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            String html = page.next();
            return html.substring(html.indexOf("href=\"") + 6, html.indexOf('"', html.indexOf("href=\"") + 6));
        }
    }

    /** The order sheet's answer: a cancel URL is a cancel whatever its code; success needs the success URL and code 0. */
    @Test
    public void orderSheetResultNeedsSuccessUrlAndZeroCode() throws Exception {
        loginAsGuest();
        CoinActivity coins = Robolectric.buildActivity(CoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class)).setup().get();
        coins.onActivityResult(20003, android.app.Activity.RESULT_OK, new Intent().putExtra("iapResult", "nebilres://orderCancel?code=0"));
        assertEquals(coins.getString(R.string.billing_cancel), ShadowToast.getTextOfLatestToast());
        coins.onActivityResult(20003, android.app.Activity.RESULT_OK, new Intent().putExtra("iapResult", "nebilres://orderSuccess?code=7&message=declined"));
        assertEquals(coins.getString(R.string.billing_fail) + " (declined)", ShadowToast.getTextOfLatestToast());
    }

    /** The coin screen's history (the app asks start=1&count=0, the whole list) lists the user's charge. */
    @Test
    public void coinHistoryListsTheCharge() throws Exception {
        standin.ContentServer.credit(loginAsGuest(), 30);
        CoinActivity coins = Robolectric.buildActivity(CoinActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CoinActivity.class)).setup().get();
        coins.findViewById(R.id.coin_history_button).performClick();
        CoinHistoryActivity history = Robolectric.buildActivity(CoinHistoryActivity.class,
                StartApp.waitForStarted(coins, CoinHistoryActivity.class)).setup().get();
        final android.widget.ListAdapter rows = ((android.widget.ListView) history.findViewById(R.id.coin_history_list)).getAdapter();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getCount() == 1 ? Boolean.TRUE : null;
            }
        });
        assertEquals(30, ((com.pridalio.comico.data.TicketVO2) rows.getItem(0)).coin);
    }

    /** My home shows the coins the stand-in holds for the user. */
    @Test
    public void myHomeShowsTheBalance() throws Exception {
        String token = loginAsGuest();
        standin.ContentServer.credit(token, 1234);
        final MyHomeActivity home = Robolectric.buildActivity(MyHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHomeActivity.class)).setup().get();
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                android.widget.TextView coin = home.findViewById(R.id.myhome_coin_info_my_coin_text);
                return "1,234".equals(coin.getText().toString()) ? Boolean.TRUE : null;
            }
        });
        assertTrue(StartApp.visibleText(home.getWindow().getDecorView()).contains("1,234"));
        assertTrue(home.findViewById(R.id.myhome_coin_info_my_coin_text).getGlobalVisibleRect(new Rect()));
    }

    /**
     * The state the start leaves behind (Splash's launch, the home's initialised model), then the guest registration
     * the app sends and the session the app stores after a login.
     */
    public static String loginAsGuest() throws Exception {
        ((ComicoApplication) RuntimeEnvironment.getApplication()).launch();
        final ComicoModel model = ((ComicoApplication) RuntimeEnvironment.getApplication()).getModel();
        model.setInitialize();
        return AccountTestSupport.loginAsNewGuest(RuntimeEnvironment.getApplication());
    }

    /** The user-state request the app sends after a charge, stored in the model as the app does. */
    public static ComicoModel refreshBalance() throws Exception {
        final ComicoModel model = ((ComicoApplication) RuntimeEnvironment.getApplication()).getModel();
        final boolean[] done = new boolean[1];
        ApiRequests.getUserState(RuntimeEnvironment.getApplication(), UserSession.getToken(), UserSession.getId(), new ApiCallbacks.ObjectCallback() {
            @Override
            public void onComplete(Object object) {
                model.setUserData((UserStateVO) object);
                done[0] = true;
            }
        });
        StartApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] ? Boolean.TRUE : null;
            }
        });
        return model;
    }
}
