package com.milevo.mobill.api.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelperFactory;
import com.milevo.mobill.api.internal.RepositoryMaster;
import com.milevo.mobill.api.model.Item;
import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.result.Result2;
import com.pridalio.android.iap.InAppPurchaseInfo;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.BillingServer;
import standin.PlayBillingService;

@RunWith(RobolectricTestRunner.class)
public class NEIAPTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        BillingServer.start();
        // A fresh process: the SDK's statics start empty.
        setStatic(NEIAP.class, "mMobill", null);
        setStatic(RepositoryMaster.class, "mOpenHelper", null);
        InAppConfiguration.appId = 0;
        InAppConfiguration.inAppMarket = null;
        Field session = InAppConfigurationManager.class.getDeclaredField("userSession");
        session.setAccessible(true);
        session.set(InAppConfigurationManager.getInstance(), null);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "PlayBillingService"), new PlayBillingService());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void queryItemsReturnsTheServersItemsWithStorePrices() throws Exception {
        final AtomicReference<Object> out = new AtomicReference<>();
        InAppPurchaseInfo.InAppPurchase.registerUserId("user-1");
        InAppPurchaseInfo.InAppPurchase.queryItems(activity, (items, error) -> out.set(error != null ? error : items));

        JSONArray items = (JSONArray) await(out);
        assertEquals(2, items.length());
        JSONObject first = items.getJSONObject(0);
        assertEquals(101, first.getLong("itemSeq"));
        assertEquals("coin_10", first.getString("marketItemId"));
        assertEquals(0.99, first.getDouble("price"), 1e-9);
        assertEquals("USD", first.getString("currency"));
    }

    @Test
    public void purchaseThroughIapActivityEndsUnpaidAndIsLogged() throws Exception {
        InAppPurchaseInfo.InAppPurchase.registerMarketId("TEST");
        InAppPurchaseInfo.InAppPurchase.registerUserId("user-2");

        InAppPurchaseException error = (InAppPurchaseException) purchaseConfirmingTheDialog(101);

        assertEquals(107, error.getErrorCode());
        List<JSONObject> payments = BillingServer.payments();
        JSONObject payment = payments.get(payments.size() - 1);
        assertEquals("user-2", payment.getString("userKey"));
        List<PurchaseLog> logs = consumedLogs();
        assertEquals(1, logs.size());
        assertEquals(payment.getString("paymentSeq"), logs.get(0).getPaymentSeq());
    }

    @Test
    public void loggedPurchaseSetPaidIsVerifiedOnTheNextPurchaseAndLeavesTheLog() throws Exception {
        InAppPurchaseInfo.InAppPurchase.registerMarketId("TEST");
        InAppPurchaseInfo.InAppPurchase.registerUserId("user-4");
        purchaseConfirmingTheDialog(101);
        String paymentSeq = consumedLogs().get(0).getPaymentSeq();
        BillingServer.setPaid(paymentSeq);

        final AtomicReference<Object> out = new AtomicReference<>();
        InAppPurchaseInfo.InAppPurchase.requestPurchase(activity, 101, (response, error) -> out.set(error != null ? error : response));
        startIapActivity();

        JSONObject response = (JSONObject) await(out);
        assertEquals(paymentSeq, response.getString("paymentSeq"));
        assertEquals("token-" + paymentSeq, response.getString("purchaseToken"));
        assertEquals(0, consumedLogs().size());
    }

    @Test
    public void purchaseWithoutRegisteredUserFailsWithAuthorizationError() throws Exception {
        final AtomicReference<Object> out = new AtomicReference<>();
        int before = BillingServer.payments().size();
        InAppPurchaseInfo.InAppPurchase.requestPurchase(activity, 101, (response, error) -> out.set(error != null ? error : response));
        startIapActivity();

        InAppPurchaseException error = (InAppPurchaseException) await(out);
        assertEquals(101, error.getErrorCode());
        assertEquals(before, BillingServer.payments().size());
    }

    @Test
    public void queryPurchasesReturnsAPurchaseTheTestSetPaid() throws Exception {
        InAppPurchaseInfo.InAppPurchase.registerUserId("user-3");
        final AtomicReference<Object> reserved = new AtomicReference<>();
        NEIAP.initialize(activity, (result, data) -> reserved.set(result));
        new InAppRequester().requestReservation(new Item(102, "55 coins", 4.99f),
                (Result2 result, JsonElement data) -> reserved.set(data));
        String paymentSeq = ((JsonElement) await(reserved)).getAsJsonObject().get("paymentSeq").getAsString();
        BillingServer.setPaid(paymentSeq);

        final AtomicReference<Object> out = new AtomicReference<>();
        InAppPurchaseInfo.InAppPurchase.queryPurchases(activity, (purchases, error) -> out.set(error != null ? error : purchases));

        JSONArray purchases = (JSONArray) await(out);
        assertEquals(1, purchases.length());
        assertEquals(paymentSeq, purchases.getJSONObject(0).getString("paymentSeq"));
        assertEquals(102, purchases.getJSONObject(0).getLong("itemSeq"));
        assertEquals("token-" + paymentSeq, purchases.getJSONObject(0).getString("purchaseToken"));
    }

    private Object purchaseConfirmingTheDialog(long itemSeq) throws InterruptedException {
        final AtomicReference<Object> out = new AtomicReference<>();
        InAppPurchaseInfo.InAppPurchase.requestPurchase(activity, itemSeq, (response, error) -> out.set(error != null ? error : response));
        startIapActivity();
        AlertDialog dialog = null;
        for (int i = 0; i < 200 && dialog == null; i++) {
            ShadowLooper.idleMainLooper();
            dialog = ShadowAlertDialog.getLatestAlertDialog();
            Thread.sleep(20);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return await(out);
    }

    private static List<PurchaseLog> consumedLogs() {
        return PurchaseLogDaoHelperFactory.createInstance()
                .getListBy(PurchaseStatus.CONSUMED, InAppConfigurationManager.getInstance().getUserSession());
    }

    private void startIapActivity() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(IAPActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(IAPActivity.class, intent).setup();
    }

    private static Object await(AtomicReference<Object> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertNotNull("no answer", ref.get());
        return ref.get();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
