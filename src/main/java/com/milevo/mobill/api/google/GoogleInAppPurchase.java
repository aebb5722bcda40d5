/*
 * Runs the Google Play billing side of the purchase flow on top of IabHelper. Each purchase moves
 * through four stages: the store purchase, a server check of the signature, consumption in the
 * store, and a server check of the receipt. Every stage ends in an asynchronous listener or server
 * callback. That callback either reports an error through the inherited callback or hands the
 * payload to a statusCallback hook named for the next stage. The helper field is created by
 * initializeInappHelper and is cleared on setup failure and in onDestroy, so setup must succeed
 * before any other billing call. processesIncompletePurchases separately collects purchases left
 * unfinished on the device and in the local purchase log, verifies them in one batch and consumes
 * those the server flags.
 */
package com.milevo.mobill.api.google;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.milevo.mobill.api.core.AbstractInAppPurchase;
import com.milevo.mobill.api.core.AbstractInAppRequester;
import com.milevo.mobill.api.core.InAppCallback;
import com.milevo.mobill.api.core.InAppConfigurationManager;
import com.milevo.mobill.api.core.InAppResult;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.exception.InAppRuntimeException;
import com.milevo.mobill.api.google.model.Purchase;
import com.milevo.mobill.api.google.model.SkuDetails;
import com.milevo.mobill.api.google.service.IabHelper;
import com.milevo.mobill.api.google.service.IabResult;
import com.milevo.mobill.api.google.service.Inventory;
import com.milevo.mobill.api.google.util.IabException;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelper;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelperFactory;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.mobill.api.model.UserSession;
import com.milevo.mobill.util.JsonHelper;
import com.milevo.mobill.util.Logger;
import com.milevo.mobill.util.ObjectUtils;
import com.milevo.result.Result2;
import com.milevo.result.ResultCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private. It relies on the inherited fields activity, payment, callback, statusCallback,
 * apiCallback, requester and purchaseInInitialize, which it reads and does not assign; payment's
 * currency and price are written here before the server requests read them.
 */
final class GoogleInAppPurchase extends AbstractInAppPurchase {
    /**
     * Request code handed to the helper when the purchase screen is launched; the result returns
     * through onActivityResult.
     */
    private static final int GOOGLE_INAPP_REQUEST = 109001;
    private static final String TAG = "[GoogleInAppPurchase]";
    private static final int RESPONSE_RESULT_ALREADY_OWN_CODE = 7;
    /**
     * Store prices arrive in micro-units, millionths of the currency unit, and are divided by
     * this; for example 990000 micros gives 0.99.
     */
    private static final BigDecimal DEVIDE_PRICE_MICRO_VALUE = new BigDecimal(1000000);
    /**
     * Billing helper shared by every stage. It is null before setup, after a failed setup and
     * after onDestroy, and the purchase and consume listeners check it for null first.
     */
    private IabHelper mIabHelper;

    public GoogleInAppPurchase(AbstractInAppRequester inAppRequester) {
        super(inAppRequester);
    }

    /**
     * Creates the helper on the current activity and starts its asynchronous setup; the outcome
     * arrives only in the listener below.
     */
    @Override
    public void initializeInappHelper() {
        mIabHelper = new IabHelper(this.activity);
        // Helper debug output follows the library's own Logger switch.
        if (Logger.isEnable()) {
            mIabHelper.enableDebugLogging(true);
        }
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    Logger.v(TAG + "IabHelper Setup Successful!");
                    // When setup was started as part of a purchase, the flow continues through the
                    // status hook; otherwise a standalone caller, if one is registered, gets a
                    // plain success result.
                    if (purchaseInInitialize) {
                        statusCallback.onInitializeInappHelper();
                    } else if (apiCallback != null) {
                        InAppResult inAppResult = new InAppResult(true, 0, "success");
                        apiCallback.onCallback(inAppResult, null);
                    }
                } else {
                    // Setup failure is reported to the purchase callback with the helper's result
                    // text.
                    InAppResult inAppResult = new InAppResult(InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(), result.toString());
                    callback.onCallback(inAppResult, null);
                    // Dropping the helper makes later listeners see null and report an error
                    // instead of calling an unready helper.
                    mIabHelper = null;
                }
            }
        });
    }

    /**
     * Checks whether the SKU being bought is already owned on the device; if so it resumes at
     * signature verification instead of launching a second purchase.
     */
    @Override
    public void queryInventory() {
        mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Logger.v(TAG + "QueryInventoryFinishedListener.onQueryInventoryFinished");
                // A payment without a market item id can be neither matched nor bought, so the
                // flow ends here with a purchase error.
                if (ObjectUtils.isEmpty(payment.getMarketItemId())) {
                    InAppResult inAppResult = new InAppResult(InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(), "purchase : market item id is NULL.");
                    callback.onCallback(inAppResult, null);
                } else {
                    List<Purchase> inventoryItems = inventory.getAllPurchases();
                    Purchase matchedInventoryItem = getMatchedInventoryItem(inventoryItems, payment.getMarketItemId());
                    if (false == ObjectUtils.isEmpty(matchedInventoryItem)) {
                        // SkuDetails 설정
                        SkuDetails skuDetails = inventory.getSkuDetails(matchedInventoryItem.getSku());
                        // Currency and price of the owned SKU are copied onto payment because
                        // verifySignature sends payment's currency and price to the server.
                        String currency = skuDetails.getCurrency();
                        String price = skuDetails.getPrice();
                        BigDecimal priceMicros = new BigDecimal(skuDetails.getPriceMicros());
                        Logger.d(TAG + "Find matched SKU Info - sku:%s currency:%s price:%s, priceMicros:%d", matchedInventoryItem.getSku(), currency, price, priceMicros.longValue());
                        payment.setCurrency(currency);
                        // Dividing by a power of ten always terminates, so BigDecimal.divide
                        // without a rounding mode cannot throw here; for example 1200000000 micros
                        // becomes 1200 before the float conversion.
                        payment.setPrice(priceMicros.divide(DEVIDE_PRICE_MICRO_VALUE).floatValue());
                        // The payload is decoded from the developer payload stored with the owned
                        // purchase, so it carries the values encoded when that purchase was made.
                        Payload payload = getPayloadByEncodedValue(matchedInventoryItem.getDeveloperPayload());
                        verifySignature(payload, matchedInventoryItem.getOriginalJson(), matchedInventoryItem.getSignature());
                    } else {
                        Logger.d(TAG + "Inventory is empty and then launch purchase flow.");
                        // No matching purchase: a fresh payload is built from the current
                        // paymentSeq and the configured user session and handed to the hook that
                        // starts the purchase flow.
                        statusCallback.needsLaunchPurchaseFlow(new Payload(payment.getPaymentSeq(), InAppConfigurationManager.getInstance().getUserSession()));
                    }
                }
            }
        });
    }

    /**
     * It returns the inventoryItem whose sku matches the marketItemId, if there is one in the inventory.
     *
     * @param inventoryItems : related inventory items in local device
     * @param marketItemId   : productId of prefer product
     * @return - matched Purchase
     */
    private Purchase getMatchedInventoryItem(final List<Purchase> inventoryItems, final String marketItemId) {
        // Returns the first purchase whose SKU equals the id exactly; an empty list or no match
        // gives null, which the caller treats as not owned.
        if (false == ObjectUtils.isEmpty(inventoryItems)) {
            Logger.d(TAG + "Inventory has purchases! list count = %d, purchases = %s", inventoryItems.size(), inventoryItems);
            for (Purchase inventoryItem : inventoryItems) {
                if (inventoryItem.getSku().equals(marketItemId)) {
                    return inventoryItem;
                }
            }
        }
        return null;
    }

    /**
     * Opens the store purchase screen for payment's SKU with the payload encoded as developer
     * payload, so later stages can decode it from the purchase. The outcome reaches
     * mIabPurchaseFinishedListener only after onActivityResult forwards the activity result to the
     * helper.
     */
    @Override
    public void launchPurchaseFlow(Payload payload) {
        Logger.i("Google IAB LaunchPurchaseFlow, Developer Payload = %s", payload);
        mIabHelper.launchPurchaseFlow(this.activity, payment.getMarketItemId(), GOOGLE_INAPP_REQUEST, mIabPurchaseFinishedListener, getEncodedPayloadString(payload));
    }

    /**
     * Receives the outcome of the purchase screen and, on success, sends the receipt to signature
     * verification.
     */
    private IabHelper.OnIabPurchaseFinishedListener mIabPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Logger.v(TAG + "Purchase finished: " + result + ", purchase: " + purchase);
            InAppResult inAppResult;
            // A null helper means onDestroy or a failed setup came first, so the result is
            // reported as an initialisation error.
            if (null == mIabHelper) {
                inAppResult = new InAppResult(InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(), result.toString());
                callback.onCallback(inAppResult, null);
                return;
            }

            // A failed result and a missing purchase are handled alike. Only the cancel response
            // becomes USER_CANCEL; every other failure is a purchase error.
            if (true == result.isFailure() || purchase == null) {
                int errorCode = InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode();
                // -1005: the user cancelled the purchase
                if (result.getResponse() == -1005) {
                    errorCode = InAppExceptionType.USER_CANCEL.getErrorCode();
                }
                inAppResult = new InAppResult(errorCode, result.toString());
                callback.onCallback(inAppResult, null);
            } else {
                // paymentSeq and user session are recovered from the developer payload written by
                // launchPurchaseFlow.
                Payload payload = getPayloadByEncodedValue(purchase.getDeveloperPayload());

                Logger.v(TAG + "Purchase is " + purchase.getSku() + ". Starting Google Iab Consumption.");
                Logger.v(TAG + "Payload is %s", payload);

                // Single-SKU list, so the details query below fetches only the item just bought.
                List<String> inventoryItem = new ArrayList<String>();
                inventoryItem.add(purchase.getSku());

                // This is the blocking query, run inside the listener, and it refreshes payment's
                // currency and price before verification reads them. A query failure is rethrown
                // unchecked and verification is not reached.
                try {
                    // Indicate the Current SkuDetail
                    Inventory inventory = mIabHelper.queryInventory(true, inventoryItem);
                    SkuDetails currentSkuDetail = inventory.getSkuDetails(purchase.getSku());
                    BigDecimal priceMicros = new BigDecimal(currentSkuDetail.getPriceMicros());
                    payment.setCurrency(currentSkuDetail.getCurrency());
                    payment.setPrice(priceMicros.divide(DEVIDE_PRICE_MICRO_VALUE).floatValue());
                    Logger.d(TAG + "OnIabPurchaseFinishedListener.SkuDetails - sku:%s, currency:%s, price:%.2f", currentSkuDetail.getSku(), payment.getCurrency(), payment.getPrice());
                } catch (IabException e) {
                    throw new RuntimeException("Query SkuDetails Error.");
                }

                // The purchase's original JSON serves as the receipt and goes on with the
                // signature and payload to the signature stage.
                statusCallback.needsVerificationSignature(payload, purchase.getOriginalJson(), purchase.getSignature());
            }
        }
    };

    /**
     * Called when a single consumption ends. On success only the receipt moves on to server
     * receipt verification; the signature is not used past this point.
     */
    private IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Logger.d(TAG + "Consumption finished. Purchase: " + purchase + ", IabResult: " + result);
            InAppResult inAppResult;
            // A null helper means the activity was destroyed or setup failed, so the result is
            // reported as a consume error.
            if (null == mIabHelper) {
                inAppResult = new InAppResult(InAppExceptionType.INAPP_CONSUME_ERROR.getErrorCode(), result.toString());
                callback.onCallback(inAppResult, null);
                return;
            }

            if (result.isFailure()) {
                Logger.d(TAG + "Consume flow has been failed = %s", result.toString());
                inAppResult = new InAppResult(InAppExceptionType.INAPP_CONSUME_ERROR.getErrorCode(), result.toString());
                callback.onCallback(inAppResult, null);
            } else {
                // The payload is decoded again from the purchase itself, so the receipt check uses
                // the paymentSeq stored with the purchase.
                Payload payload = getPayloadByEncodedValue(purchase.getDeveloperPayload());
                statusCallback.needsVerificationReceipt(payload, purchase.getOriginalJson());
            }
        }
    };

    /**
     * Expects objects[0] to be the receipt and objects[1] the signature, the order in which
     * verifySignature passes them to needsConsumePurchase. The purchase is rebuilt from them as an
     * "inapp" item.
     */
    @Override
    public void consumePurchase(Payload payload, Object... objects) {
        final String receipt = (String) objects[0];
        final String signature = (String) objects[1];
        Purchase mPurchase = null;
        try {
            mPurchase = new Purchase("inapp", receipt, signature);
        } catch (JSONException e) {
            Logger.e(e);
        }

        // Copied to a final local so the anonymous Runnable can capture it.
        final Purchase mPurchase1 = mPurchase;
        // The asynchronous consume is started from the UI thread, and its result arrives in
        // mConsumeFinishedListener.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIabHelper.consumeAsync(mPurchase1, mConsumeFinishedListener);
            }
        });
    }

    /**
     * The host activity has to forward its onActivityResult here, or the purchase listener never
     * fires. handleActivityResult returns false when it does not take the result, and that case is
     * only logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.v("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if (mIabHelper != null) {
            if (!mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
                Logger.v(TAG + "onActivityResult, handleActivityResult is false.");
            } else {
                Logger.v(TAG + "onActivityResult handled by IABUtil.");
            }
        }
    }

    /**
     * Disposes the helper and nulls the field, so listeners that fire later take their null-helper
     * branch.
     */
    @Override
    public void onDestroy() {
        Logger.v(TAG + "onDestroy.");
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }

    @Override
    public void onResume() {
        Logger.d(TAG + "onResume()");
    }

    @Override
    public void onRestart() {
    }

    /**
     * Expects objects[0] to be the receipt and objects[1] the signature. It sends a PURCHASE
     * verification to the server, and the currency and price must already be set on payment by
     * queryInventory or the purchase listener.
     */
    @Override
    public void verifySignature(final Payload payload, Object... objects) {
        final String receipt = (String) objects[0];
        final String signature = (String) objects[1];
        Logger.v(TAG + "Purchase is SUCCESS! receipt = %s, Payload = %s", receipt, payload);

        // A server failure goes straight to the caller with the server's JSON; success moves
        // receipt and signature on to consumption.
        InAppCallback<JsonElement> reponseCallback = new InAppCallback<JsonElement>() {
            @Override
            public void onCallback(Result2 result, JsonElement jsonResult) {
                if (false == result.isSuccess()) {
                    callback.onCallback(result, jsonResult);
                } else {
                    // Application need to use signature value for consume request.
                    statusCallback.needsConsumePurchase(payload, receipt, signature);
                }
            }
        };

        // Fields are taken from the payload's paymentSeq and user session, not from the current
        // configuration; a JSONException from put is rethrown as an unchecked library exception.
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("verifyType", AbstractInAppRequester.VerifyType.PURCHASE);
            requestParam.put("paymentSeq", payload.getPaymentSeq());
            requestParam.put("userKey", payload.getUserSession().getUserId());
            requestParam.put("userChannel", payload.getUserSession().getUserChannel());
            requestParam.put("receipt", receipt);
            requestParam.put("signature", signature);
            requestParam.put("currency", payment.getCurrency());
            requestParam.put("price", payment.getPrice());
        } catch (JSONException je) {
            throw new InAppRuntimeException(je.getMessage());
        }

        requester.requestVerification(requestParam, reponseCallback);
    }

    /**
     * Second server check, made after consumption, with verifyType CONSUME and only the receipt as
     * evidence.
     */
    @Override
    public void verifyReceipt(final Payload payload, Object... objects) {
        final String receipt = (String) objects[0];
        Logger.v(TAG + "Consumption is SUCCESS! receipt = %s, Payload = %s", receipt, payload);
        InAppCallback<JsonElement> reponseCallback = new InAppCallback<JsonElement>() {
            @Override
            public void onCallback(Result2 result, JsonElement jsonResult) {
                // On success the server JSON is reparsed into an org.json object for the caller.
                // If reparsing fails, the error is logged and the caller still receives success
                // with a null object.
                if (result.isSuccess()) {
                    JSONObject jsonObjResult = null;
                    try {
                        jsonObjResult = new JSONObject(jsonResult.toString());
                    } catch (JSONException e) {
                        Logger.e(e);
                    }

                    // PurchaseLog 로컬 데이터 삭제 처리
                    statusCallback.needsDeletePurchaseLog(payload.getPaymentSeq());
                    callback.onCallback(result, jsonObjResult);
                } else {
                    // On failure the raw JsonElement is passed through, and the purchase log for
                    // this paymentSeq is kept.
                    callback.onCallback(result, jsonResult);
                }
            }
        };

        // Same user fields as verifySignature; no signature, currency or price is sent at this
        // stage.
        JSONObject requestParam = new JSONObject();
        try {
            requestParam.put("verifyType", AbstractInAppRequester.VerifyType.CONSUME);
            requestParam.put("paymentSeq", payload.getPaymentSeq());
            requestParam.put("userKey", payload.getUserSession().getUserId());
            requestParam.put("userChannel", payload.getUserSession().getUserChannel());
            requestParam.put("receipt", receipt);
        } catch (JSONException je) {
            throw new InAppRuntimeException(je.getMessage());
        }

        requester.requestVerification(requestParam, reponseCallback);
    }

    /**
     * Expects items to be an array of objects with itemSeq, itemName and marketItemId. It queries
     * store details for all their SKUs in one asynchronous call started on the UI thread.
     */
    @Override
    public void queryItemDetails(Activity activity, final JSONArray items, final ResultCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ArrayList<String> toSkus = new ArrayList<String>();
                for (int i = 0; i < items.length(); i++) {
                    // Each entry contributes its marketItemId as the SKU to look up.
                    toSkus.add(items.optJSONObject(i).optString("marketItemId"));
                }
                mIabHelper.queryInventoryAsync(true, toSkus, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                        // A failed query is reported as a purchase error with the helper's
                        // message, and no items are returned.
                        if (false == result.isSuccess()) {
                            InAppResult inAppResult = new InAppResult(InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(), result.getMessage());
                            callback.onCallback(inAppResult, null);
                        } else {
                            JSONArray responseItemDetails = new JSONArray();
                            JSONObject responseItemDetail;
                            // The output keeps the input order but skips items the store returned
                            // no details for, so it can be shorter than the input.
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject item = items.optJSONObject(i);
                                Long itemSeq = item.optLong("itemSeq");
                                String itemName = item.optString("itemName");
                                String marketItemId = item.optString("marketItemId");

                                // SkuDetails 설정
                                SkuDetails skuDetails = inventory.getSkuDetails(marketItemId);
                                if (null != skuDetails) {
                                    String price = skuDetails.getPrice();
                                    String currency = skuDetails.getCurrency();

                                    responseItemDetail = new JSONObject();
                                    try {
                                        responseItemDetail.put("itemSeq", itemSeq);
                                        responseItemDetail.put("itemName", itemName);
                                        responseItemDetail.put("marketItemId", marketItemId);
                                        // Uses the formatted price string rather than micros,
                                        // parsed to a number; for example "$0.99" becomes 0.99.
                                        responseItemDetail.put("price", convertNumberPrice(price));
                                        responseItemDetail.put("currency", currency);
                                    } catch (JSONException je) {
                                        throw new InAppRuntimeException(je.getMessage());
                                    }
                                    responseItemDetails.put(responseItemDetail);
                                }
                            }

                            // The caller receives a JSONArray of item objects with itemSeq,
                            // itemName, marketItemId, price and currency.
                            callback.onCallback(new InAppResult(true, 0, "success"), responseItemDetails);
                        }
                    }
                });
            }
        });
    }

    /**
     * Expects queryItemsResult to hold an itemList array whose entries carry marketItemId. Those
     * ids select which store details are fetched, and the details supply currency and price for
     * the verification entries.
     */
    @Override
    public void processesIncompletePurchases(final Activity activity, final ResultCallback callback, final JsonElement queryItemsResult) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final List<String> queryMarketItemIds = new ArrayList<String>();
                try {
                    JSONObject queryItemsResultObj =
                            new JSONObject(queryItemsResult.toString());
                    JSONArray itemList = queryItemsResultObj.getJSONArray("itemList");
                    for (int i = 0; i < itemList.length(); i++) {
                        JSONObject marketItem = itemList.optJSONObject(i);
                        queryMarketItemIds.add(marketItem.optString("marketItemId"));
                    }
                } catch (JSONException e) {
                    // A parse failure is logged, and the query still runs with whatever ids were
                    // read before it.
                    Logger.e(e);
                }

                mIabHelper.queryInventoryAsync(true, queryMarketItemIds, new IabHelper.QueryInventoryFinishedListener() {
                    @Override
                    public void onQueryInventoryFinished(IabResult result, final Inventory inventory) {
                        // 처리해야할 미 지급 아이템 정보들을 로컬 인벤토리로부터 가져옴.
                        try {
                            // Both builders read currency and price from this inventory's details,
                            // looked up by SKU.
                            final JSONArray unConsumeList = getUnConsumePurchases(inventory);                   // 구글에서 소비되지 않은 List
                            final JSONArray consumedList = getConsumePurchasesNeededVerifyReceipt(inventory);   // 구글에서 소비된 List, 서버검증이 필요한 List

                            // verify 요청
                            requester.requestMultipleVerification(JsonHelper.concat(unConsumeList, consumedList), new InAppCallback<JsonElement>() {
                                @Override
                                public void onCallback(Result2 result, JsonElement jsonResult) {
                                    if (false == result.isSuccess()) {
                                        callback.onCallback(result, jsonResult);
                                    } else {
                                        try {
                                            // The server answers with an array, one entry per
                                            // verified item, carrying code, consumeNecessity,
                                            // paymentSeq and item fields.
                                            JSONArray serverResponseList = new JSONArray(jsonResult.toString());
                                            JSONObject classifiedTotalItemMap = classifyList(serverResponseList, unConsumeList, inventory);

                                            // 리스트들을 딴다.
                                            List<JSONObject> successList = (List<JSONObject>) classifiedTotalItemMap.get("successList");
                                            // The three values are read back from classifyList's
                                            // result and cast to lists.
                                            List<JSONObject> failList = (List<JSONObject>) classifiedTotalItemMap.get("failList");
                                            List<Purchase> needsConsumeList = (List<Purchase>) classifiedTotalItemMap.get("needsConsumeList");

                                            // Filled by setResultForProcessesIncompletePurchases
                                            // from the final success and fail lists, then handed
                                            // to the caller.
                                            final JSONObject toReturnResult = new JSONObject();

                                            // 성공 항목의 PurchaseLog 삭제.
                                            deletePurchaseLog(successList);

                                            // With nothing to consume, the result is built and
                                            // returned at once; otherwise it is returned only
                                            // after the batch consume finishes.
                                            if (needsConsumeList.isEmpty()) {
                                                setResultForProcessesIncompletePurchases(toReturnResult, successList, failList);
                                                callback.onCallback(new InAppResult(true, 0, "success"), toReturnResult);
                                            } else {
                                                // Consume 필요한 아이템은 처리.
                                                activity.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Consumes all flagged purchases in one call.
                                                        // purchases and results are parallel lists, so index
                                                        // i in one matches index i in the other.
                                                        mIabHelper.consumeAsync(needsConsumeList, new IabHelper.OnConsumeMultiFinishedListener() {
                                                            @Override
                                                            public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                                                                for (int i = 0; i < purchases.size(); i++) {
                                                                    Purchase purchase = purchases.get(i);
                                                                    // paymentSeq is recovered from each purchase's
                                                                    // developer payload to find its entry in
                                                                    // successList.
                                                                    Payload payload = getPayloadByEncodedValue(purchase.getDeveloperPayload());
                                                                    try {
                                                                        // Consume 실패시 처리.
                                                                        if (results.get(i).isFailure()) {
                                                                            JSONObject needsFailItem = null;
                                                                            // A failed consume moves the entry with the same
                                                                            // paymentSeq from successList to failList. If the
                                                                            // entry is not found, both lists stay unchanged.
                                                                            needsFailItem = pickOutByPaymentSeq(successList, payload.getPaymentSeq());
                                                                            if (needsFailItem != null) {
                                                                                successList.remove(needsFailItem);
                                                                                failList.add(needsFailItem);
                                                                            }
                                                                        }
                                                                    } catch (JSONException je) {
                                                                        throw new InAppRuntimeException(je.getMessage());
                                                                    }
                                                                }

                                                                // Lists are final here, after every consume result
                                                                // has been applied.
                                                                setResultForProcessesIncompletePurchases(toReturnResult, successList, failList);
                                                                callback.onCallback(new InAppResult(true, 0, "success"), toReturnResult);
                                                            }
                                                        });
                                                    }
                                                });
                                            }
                                        } catch (JSONException je) {
                                            throw new InAppRuntimeException(je.getMessage());
                                        }
                                    }
                                }
                            });
                        } catch (JSONException je) {
                            throw new InAppRuntimeException(je.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Turns every purchase still owned on the device into a PURCHASE verification entry.
     * paymentSeq comes from the purchase's developer payload, while the user comes from the
     * current session rather than the payload.
     */
    private JSONArray getUnConsumePurchases(Inventory inventory) throws JSONException {
        JSONArray array = new JSONArray();
        UserSession userSession = InAppConfigurationManager.getInstance().getUserSession();
        for (Purchase purchase : inventory.getAllPurchases()) {
            JSONObject item = new JSONObject();
            Payload payload = getPayloadByEncodedValue(purchase.getDeveloperPayload());
            SkuDetails skuDetails = inventory.getSkuDetails(purchase.getSku());
            item.put("verifyType", AbstractInAppRequester.VerifyType.PURCHASE);
            item.put("paymentSeq", payload.getPaymentSeq());
            item.put("userChannel", userSession.getUserChannel());
            item.put("userKey", userSession.getUserId());
            item.put("receipt", purchase.getOriginalJson());
            item.put("signature", purchase.getSignature());
            item.put("currency", skuDetails.getCurrency());
            // Price is the parsed display string, the same form queryItemDetails returns.
            item.put("price", convertNumberPrice(skuDetails.getPrice()));
            array.put(item);
        }
        return array;
    }

    /**
     * Adds a CONSUME verification entry for each local purchase log in CONSUMED status for the
     * current user. Receipt and signature come from the log, while currency and price come from
     * the inventory details of the log's marketItemId.
     */
    private JSONArray getConsumePurchasesNeededVerifyReceipt(Inventory inventory) throws JSONException {
        JSONArray array = new JSONArray();
        PurchaseLogDaoHelper purchaseLogDaoHelper = PurchaseLogDaoHelperFactory.createInstance();
        UserSession userSession = InAppConfigurationManager.getInstance().getUserSession();
        for (PurchaseLog purchaseLog : purchaseLogDaoHelper.getListBy(PurchaseStatus.CONSUMED, userSession)) {
            JSONObject item = new JSONObject();
            SkuDetails skuDetails = inventory.getSkuDetails(purchaseLog.getMarketItemId());
            item.put("verifyType", AbstractInAppRequester.VerifyType.CONSUME);
            item.put("paymentSeq", purchaseLog.getPaymentSeq());
            item.put("userChannel", userSession.getUserChannel());
            item.put("userKey", userSession.getUserId());
            item.put("receipt", purchaseLog.getReceipt());
            item.put("signature", purchaseLog.getSignature());
            item.put("currency", skuDetails.getCurrency());
            item.put("price", convertNumberPrice(skuDetails.getPrice()));
            array.put(item);
        }
        return array;
    }

    // 리스트들의 총 요청 결과를 Consume 필요한 리스트, 요청 실패한 리스트, consume 필요없는 리스트로 분류
    private JSONObject classifyList(JSONArray serverResponseList, JSONArray unconsumeList, Inventory inventory) throws JSONException {
        // Three lists: items the server accepted, items it rejected, and store purchases still to
        // be consumed. They are returned together in one JSONObject under those names.
        final List<Purchase> needsConsumeList = new ArrayList<Purchase>();
        final List<JSONObject> successList = new ArrayList<JSONObject>();
        final List<JSONObject> failList = new ArrayList<JSONObject>();
        for (int i = 0; i < serverResponseList.length(); i++) {
            // Each element is cast directly to JSONObject, so the server array must contain only
            // objects.
            JSONObject responseItem = (JSONObject) serverResponseList.get(i);

            String statusCode = responseItem.optString("code");
            boolean consumeNecessity = responseItem.optBoolean("consumeNecessity");
            String paymentSeq = responseItem.getString("paymentSeq");

            // Details can be missing for an id; in that case currency and price are stored as null
            // in the item.
            SkuDetails skuDetails = inventory.getSkuDetails(responseItem.optString("marketItemId"));

            JSONObject item = new JSONObject();
            item.put("paymentSeq", paymentSeq);
            item.put("purchaseToken", responseItem.opt("purchaseToken"));
            item.put("itemSeq", responseItem.opt("itemSeq"));
            item.put("marketItemId", responseItem.opt("marketItemId"));
            item.put("currency", skuDetails == null ? null : skuDetails.getCurrency());
            item.put("price", skuDetails == null ? null : convertNumberPrice(skuDetails.getPrice()));

            // "2110" is the only code treated as failure. Any other code, including a missing one,
            // which optString reads as "", counts as success.
            if (statusCode.equals("2110")) {
                failList.add(item);
            } else {
                // consumeNecessity reads as false when absent. The receipt and signature for
                // consumption come from the matching unconsumed entry sent in the request, looked
                // up by paymentSeq.
                if (consumeNecessity) {
                    JSONObject consumeObject = pickOutByPaymentSeq(unconsumeList, paymentSeq);
                    needsConsumeList.add(new Purchase("inapp", consumeObject.getString("receipt"), consumeObject.getString("signature")));
                }
                successList.add(item);
            }
        }
        JSONObject obj = new JSONObject();
        obj.put("successList", successList);
        obj.put("failList", failList);
        obj.put("needsConsumeList", needsConsumeList);
        return obj;
    }

    /**
     * Null or empty input gives null. Otherwise every character outside digits, '|' and '.' is
     * removed before parsing, so "$1,234.50" becomes 1234.5 and "₩1,200" becomes 1200.0.
     */
    private Double convertNumberPrice(String price) {
        if (price == null || "".equals(price))
            return null;
        return Double.parseDouble(price.replaceAll("[^0-9|\\.]", ""));
    }

    /**
     * Linear search that returns the first entry whose paymentSeq string equals the given one, or
     * null. Entries without paymentSeq read as "" through optString.
     */
    private JSONObject pickOutByPaymentSeq(List<JSONObject> responses, String paymentSeq) throws JSONException {
        JSONObject object = null;
        for (int i = 0; i < responses.size(); i++) {
            object = responses.get(i);
            if (object.optString("paymentSeq").equals(paymentSeq)) {
                return object;
            }
        }
        return null;
    }

    /**
     * Same lookup over a JSONArray; getJSONObject throws JSONException if an element is not an
     * object.
     */
    protected JSONObject pickOutByPaymentSeq(JSONArray responses, String paymentSeq) throws JSONException {
        for (int i = 0; i < responses.length(); i++) {
            JSONObject object = responses.getJSONObject(i);
            if (object.optString("paymentSeq").equals(paymentSeq)) {
                return object;
            }
        }
        return null;
    }
}
