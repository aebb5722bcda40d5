/*
 * Simulates a store purchase on the device so the payment flow can run without a real market. Each
 * step ends by notifying the inherited statusCallback instead of calling the next step itself. The
 * steps run in the order initialization, queryInventory, launchPurchaseFlow, verifySignature,
 * consumePurchase and verifyReceipt. The shared payment field is stamped with a test currency and
 * price before it is serialized along the flow, and activity, callback and requester also come
 * from the superclass.
 */
package com.milevo.mobill.api.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.milevo.result.ResultCallback;
import com.milevo.result.Result2;
import com.milevo.mobill.api.R;
import com.milevo.mobill.api.core.AbstractInAppPurchase;
import com.milevo.mobill.api.core.AbstractInAppRequester;
import com.milevo.mobill.api.core.InAppCallback;
import com.milevo.mobill.api.core.InAppConfigurationManager;
import com.milevo.mobill.api.core.InAppResult;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.exception.InAppRuntimeException;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.Payment;
import com.milevo.mobill.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* package */class LocalInAppPurchase extends AbstractInAppPurchase {

    private static final String TAG = "[LocalInAppPurchase]";

    /**
     * These fixed values stand in for market data, and the receipt string is passed wherever a
     * store receipt would be.
     */
    private static final String TEST_CURRENCY = "USD";
    private static final Float TEST_PRICE = 0.99f;
    private static final String TEST_MARKET_MOCK_RECEIPT = "receipt";

    public LocalInAppPurchase(AbstractInAppRequester requester) {
        super(requester);
    }

    @Override
    public void initializeInappHelper() {
        Logger.d("LocalInAppPurchase.initializeInappHelper()");

        statusCallback.onInitializeInappHelper();
    }

    @Override
    public void queryInventory() {
        Logger.d("LocalInAppPurchase.queryInventory()");

        // 인 앱 결제 컴포넌트의 상태 변경을 알림.
        Payload payload = new Payload(payment.getPaymentSeq(), InAppConfigurationManager.getInstance()
                .getUserSession());
        statusCallback.needsLaunchPurchaseFlow(payload);
    }

    @Override
    public void launchPurchaseFlow(Payload payload) {

        Logger.d("LocalInAppPurchase.launchPurchaseFlow()");

        // The payload travels as an encoded string through the dialog and is decoded again in
        // purchaseFinishedListener.
        showPurchaseComponent(getEncodedPayloadString(payload), purchaseFinishedListener);
    }

    @Override
    public void consumePurchase(Payload payload, Object... purchaseInfo) {
        Logger.d("LocalInAppPurchase.consumePurchase()");

        // This completes synchronously: the consumed listener runs before this method returns.
        consumeAsync(getEncodedPayloadString(payload), consumedFinishedListener);
    }

    private void showPurchaseComponent(final String encodedPayload, final LocalPurchasedFinishedListener listener) {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // Waits one second on the UI thread before building the dialog. If
                    // interrupted, only the log runs: no dialog appears and no listener callback
                    // follows.
                    Thread.sleep(1000);

                    AlertDialog.Builder d = new AlertDialog.Builder(activity);
                    d.setTitle(R.string.com_pridalio_iap_title_dialog_purchase);
                    d.setMessage(R.string.com_pridalio_iap_notify_purchase_complete);
                    // The dialog is not cancelable, so pressing OK is the only way the flow
                    // continues.
                    d.setCancelable(false);
                    d.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Logger.d("%sOK Clicked.", TAG);
                            listener.onCallback(encodedPayload, TEST_MARKET_MOCK_RECEIPT);
                        }
                    });
                    AlertDialog alertDialog = d.create();
                    alertDialog.show();
                } catch (InterruptedException e) {
                    Logger.e(e);
                }

            }
        });
    }

    private void consumeAsync(String encodedPayload, LocalConsumedFinishedListener listener) {
        listener.onCallback(encodedPayload, TEST_MARKET_MOCK_RECEIPT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("LocalInAppPurchase.onActivityResult()");
    }

    @Override
    public void onDestroy() {
        Logger.d("LocalInAppPurchase.onDestroy()");
    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        Logger.d("LocalInAppPurchase.onResume()");
    }

    /**
     * Does nothing, so the given callback is never invoked.
     */
    @Override
    public void queryItemDetails(Activity activity, JSONArray productIds, final ResultCallback callback) {

    }

    @Override
    public void processesIncompletePurchases(Activity activity, ResultCallback buyCallback, JsonElement parameters) {

    }

    @Override
    public void verifySignature(final Payload payload, Object... purchaseInfo) {
        // Only the number of entries is checked, so any two values move the flow on to
        // consumption. Any other count sends INAPP_PURCHASE_ERROR with null data to the callback.
        if (purchaseInfo.length != 2) {
            InAppResult result = new InAppResult(InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                    "Receipt or Payment Info is invalid.");

            callback.onCallback(result, null);
            return;
        }

        statusCallback.needsConsumePurchase(payload);
    }

    @Override
    public void verifyReceipt(final Payload payload, Object... purchaseInfo) {
        if (purchaseInfo.length != 2) {
            InAppResult result = new InAppResult(InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                    "Receipt or Payment Info is invalid.");

            callback.onCallback(result, null);
            return;
        }

        // Entry 0 must be the receipt string and entry 1 the Payment JSON, the order both
        // listeners use. Other types fail the cast.
        String receipt = (String) purchaseInfo[0];
        String paymentInfoToJson = (String) purchaseInfo[1];

        Payment payment = new Gson().fromJson(paymentInfoToJson, Payment.class);

        Logger.v("%sConsumption is SUCCESS! receipt = %s, Payload = %s, Payment = %s", TAG, receipt, payload, payment);

        final JSONObject params = new JSONObject();
        try {
            params.put("paymentSeq", payload.getPaymentSeq());
            params.put("userKey", payload.getUserSession().getUserId());
            params.put("userChannel", payload.getUserSession().getUserChannel());
            params.put("receipt", receipt);
            params.put("currency", payment.getCurrency());
            // The float price is stored as a double, so the test price 0.99f goes out as
            // 0.9900000095367432.
            params.put("price", payment.getPrice());
        } catch (JSONException e) {
            // JSON failures are rethrown unchecked, so the callback is not called on this path.
            throw new InAppRuntimeException(e.getMessage());
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                requester.requestVerification(params, new InAppCallback<JsonElement>() {

                    @Override
                    public void onCallback(Result2 result, JsonElement jsonElement) {
                        if (!result.isSuccess()) {
                            callback.onCallback(result, jsonElement);
                        } else {
                            // If the server body cannot be parsed, the error is logged and the
                            // callback gets null data, but the delete request below is still
                            // issued.
                            JSONObject payment = null;
                            try {
                                payment = new JSONObject(jsonElement.toString());
                            } catch (JSONException e) {
                                Logger.e(e);
                            }

                            // 서버 검증이 성공한 경우에만 - 삭제 요청한다.
                            statusCallback.needsDeletePurchaseLog(payload.getPaymentSeq());
                            callback.onCallback(result, payment);
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs when OK is pressed. It overwrites the shared payment's currency and price with the test
     * values. It then passes the decoded payload, the receipt and the payment JSON on for
     * signature verification.
     */
    private LocalPurchasedFinishedListener purchaseFinishedListener = new LocalPurchasedFinishedListener() {

        @Override
        public void onCallback(String marketPayload, String receipt) {
            Logger.d("%sLocalPurchasedFinishedListener.onCallback", TAG);

            // 테스트를 위해 임의의 데이터로 설정
            payment.setCurrency(TEST_CURRENCY);
            payment.setPrice(TEST_PRICE);

            Payload payload = getPayloadByEncodedValue(marketPayload);
            statusCallback.needsVerificationSignature(payload, receipt, payment.toString());
        }

    };

    /**
     * Called directly by consumeAsync. It reuses payment, so the currency and price set after the
     * dialog reach verifyReceipt.
     */
    private LocalConsumedFinishedListener consumedFinishedListener = new LocalConsumedFinishedListener() {

        @Override
        public void onCallback(String marketPayload, String receipt) {
            Payload payload = getPayloadByEncodedValue(marketPayload);
            statusCallback.needsVerificationReceipt(payload, receipt, payment.toString());
        }
    };

    interface LocalConsumedFinishedListener {
        void onCallback(String marketPayload, String receipt);
    }

    /**
     * The second argument is named signature, but in this class it receives the mock receipt
     * string.
     */
    interface LocalPurchasedFinishedListener {
        void onCallback(String marketPayload, String signature);
    }
}
