/*
 * Drives the client-side in-app purchase flows. Most entry points first record the activity, the
 * caller's callback and a fresh Payment under a shared static lock. They then either ask the
 * requester for a server reservation, or store a follow-up step in apiCallback and call
 * initializeInappHelper. Server replies arrive through InAppCallback instances, are parsed from
 * Gson or org.json values, and are handed back to the caller's ResultCallback; failed results from
 * the requester are forwarded unchanged. The activity, callback, apiCallback, payment and
 * purchaseInInitialize fields are shared by all flows, so a new call replaces the state of an
 * earlier one.
 */
package com.milevo.mobill.api.core;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.exception.InAppRuntimeException;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelper;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelperFactory;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.Payment;
import com.milevo.mobill.util.CodecUtils;
import com.milevo.mobill.util.JsonHelper;
import com.milevo.mobill.util.Logger;
import com.milevo.result.ResultCallback;
import com.milevo.result.Result2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractInAppPurchase implements IPurchase, InAppPurchaseAPIHandler, InAppPurchaseHandler {
    public static final String TAG = "[InAppPurchase]";
    
    public static final boolean DEFAULT_DUPLICATED_ITEM_SKIP_STATUS = false;
    public static final int FAIL_CONNECTION_SERVER_CODE = 2110;

    /**
     * Static, so it serializes state updates across every instance of every subclass, not just
     * within one object.
     */
    private static final Object LOCK = new Object();

    /**
     * Performs every server call; it is set in the constructor.
     */
    protected AbstractInAppRequester requester;
    protected Payment payment;
    /**
     * Set true by requestPurchase and false by queryItems, queryTCConsoleItems and
     * initializeForApi, so it records which flow started the current helper initialization.
     */
    protected boolean purchaseInInitialize;
    protected Activity activity;
    /**
     * Deferred step for the query flows and initializeForApi; requestPurchase does not set it, so
     * it keeps whatever an earlier flow stored.
     */
    protected ResultCallback apiCallback;
    /**
     * Caller's callback; initializeForApi does not replace it.
     */
    protected ResultCallback callback;

    protected InAppPurchaseStatusCallback statusCallback;

    public AbstractInAppPurchase(AbstractInAppRequester requester) {
        this.requester = requester;
    }

    @Override
    public void requestPurchase(final Activity activity, final INEItem item, final ResultCallback mCallback) {
        Logger.d(TAG + "requestPurchase(), item = %s ", item);

        // A fresh Payment per call keeps values from an earlier purchase from carrying over; the
        // reservation reply fills it in later.
        synchronized (LOCK) {
            this.activity = activity;
            this.callback = mCallback;
            this.payment = new Payment(InAppConfigurationManager.getInstance().getAppId());
            this.purchaseInInitialize = true;
        }

        // Unregistered users fail at once with AUTHORIZATION_ERROR and no network call, though the
        // state set above stays in place.
        if (!InAppConfigurationManager.getInstance().isRegisteredUser()) {
            InAppResult result = new InAppResult(InAppExceptionType.AUTHORIZATION_ERROR.getErrorCode(),
                    InAppExceptionType.AUTHORIZATION_ERROR.getMessage());
            this.callback.onCallback(result, null);
            return;
        }

        // The reservation request is issued from the activity's UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                requester.requestReservation(item, new InAppCallback<JsonElement>() {

                    @Override
                    public void onCallback(Result2 result, JsonElement data) {
                        // A failed reservation goes straight to the caller, and the helper is
                        // never initialized.
                        if (!result.isSuccess()) {
                            mCallback.onCallback(result, data);
                            return;
                        }
                        
                        String paymentSeq = null;
                        String marketItemId = null;
                        String marketAppId = null;

                        JsonObject jsonObject = (JsonObject)data;
                        // paymentSeq is read without a presence check, while the market ids are
                        // optional and stay null when absent; for example, a reply
                        // {"paymentSeq":"P1"} leaves a Payment with sequence P1 and null market
                        // ids.
                        paymentSeq = jsonObject.get(AbstractInAppRequester.PAYMENT_SEQ_KEY).getAsString();
                        if (jsonObject.has(AbstractInAppRequester.MARKET_ITEM_KEY)) 
                            marketItemId = jsonObject.get(AbstractInAppRequester.MARKET_ITEM_KEY).getAsString();
                        if (jsonObject.has(AbstractInAppRequester.MARKET_APP_KEY)) 
                            marketAppId = jsonObject.get(AbstractInAppRequester.MARKET_APP_KEY).getAsString();

                        // Payment is filled before initializeInappHelper, so the helper sees the
                        // reserved sequence and market ids.
                        synchronized (LOCK) {
                            payment.setPaymentSeq(paymentSeq);
                            payment.setMarketItemId(marketItemId);
                            payment.setMarketAppId(marketAppId);

                            initializeInappHelper();
                        }
                    }
                });
            }
        });
    }

    @Override
    public abstract void processesIncompletePurchases(final Activity activity, final ResultCallback mCallback,
            JsonElement data);

    @Override
    public final void queryIncompletePurchases(final Activity activity, final ResultCallback mCallback) {
        if (!InAppConfigurationManager.getInstance().isRegisteredUser()) {
            mCallback.onCallback(new InAppResult(InAppExceptionType.AUTHORIZATION_ERROR.getErrorCode(),
                    InAppExceptionType.AUTHORIZATION_ERROR.getMessage()), null);
            return;
        }

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                requester.queryIncompletedPurchases(new InAppCallback<JsonElement>() {

                    @Override
                    public void onCallback(Result2 result, JsonElement jsonData) {
                        if (!result.isSuccess()) {
                            mCallback.onCallback(result, jsonData);
                            return;
                        }

                        // Starts empty, so a reply that fails to parse still reaches the caller as
                        // an empty array alongside the success result.
                        JSONArray data = new JSONArray();
                        try {
                            data = new JSONArray(jsonData.toString());
                        } catch (JSONException e) {
                            Logger.e(e);
                        }

                        mCallback.onCallback(result, data);
                    }

                });
            }
        });

    }

    @Override
    public final void queryItems(final Activity mActivity, final ResultCallback mCallback) {
        synchronized (LOCK) {
            this.activity = mActivity;
            this.purchaseInInitialize = false;
            this.payment = new Payment(InAppConfigurationManager.getInstance().getAppId());
            this.callback = mCallback;

            final AbstractInAppPurchase self = this;
            // Deferred step: on success it fetches the item list, stores marketAppId on payment
            // and hands the list to queryItemDetails.
            this.apiCallback = new ResultCallback() {

                @Override
                public void onCallback(final Result2 result, final Object data) {
                    if (!result.isSuccess()) {
                        mCallback.onCallback(result, data);
                        return;
                    }
                    self.requester.queryItems(new InAppCallback<JsonElement>() {
                        
                        @Override
                        public void onCallback(Result2 result, JsonElement jsonData) {
                            if (!result.isSuccess()) {
                                mCallback.onCallback(result, jsonData);
                                return;
                            }
                            
                            // If parsing fails, both stay null, or only marketAppId when itemList
                            // parsed but the key was missing; the flow still continues to
                            // queryItemDetails.
                            JSONArray itemList = null;
                            String marketAppId = null;

                            try {
                                JSONObject getData = new JSONObject(jsonData.toString());
                                itemList = getData.getJSONArray("itemList");
                                marketAppId = getData.getString(AbstractInAppRequester.MARKET_APP_KEY);
                            } catch (JSONException e) {
                                Logger.e(e);
                            }

                            self.payment.setMarketAppId(marketAppId);
                            self.queryItemDetails(mActivity, itemList, mCallback);
                        }
                    });

                }
            };

            initializeInappHelper();
        }
    }

    @Override
    public final void queryTCConsoleItems(final Activity activity, final ResultCallback mCallback) {
        synchronized (LOCK) {
            this.activity = activity;
            this.purchaseInInitialize = false;
            this.payment = new Payment(InAppConfigurationManager.getInstance().getAppId());
            this.callback = mCallback;

            // Same deferred pattern as queryItems, but marketAppId is not read and payment is left
            // untouched.
            this.apiCallback = new ResultCallback() {

                @Override
                public void onCallback(final Result2 result, final Object data) {
                    if (!result.isSuccess()) {
                        mCallback.onCallback(result, data);
                        return;
                    }
                    requester.queryTCConsoleItems(new InAppCallback<JsonElement>() {

                        @Override
                        public void onCallback(Result2 result, JsonElement jsonData) {
                            if (!result.isSuccess()) {
                                mCallback.onCallback(result, jsonData);
                                return;
                            }

                            JSONArray itemList = null;

                            try {
                                JSONObject getData = new JSONObject(jsonData.toString());
                                itemList = getData.getJSONArray("itemList");
                            } catch (JSONException e) {
                                Logger.e(e);
                            }
                            // Reported as success with code 0 whether or not parsing worked;
                            // itemList is null when it did not.
                            mCallback.onCallback(new InAppResult(true, 0, "success"), itemList);
                        }

                    });
                }
            };

            initializeInappHelper();
        }
    }

    /**
     * Initialize helper to verification payments with receipts.
     */
    public void initializeForApi(final Activity activity, final ResultCallback callback) {
        // Unlike the query flows, this.callback is not replaced here; the caller's callback is
        // only captured by the closure below.
        synchronized (LOCK) {
            this.activity = activity;
            this.purchaseInInitialize = false;
            this.payment = new Payment(InAppConfigurationManager.getInstance().getAppId());

            final AbstractInAppPurchase self = this;
            this.apiCallback = new ResultCallback() {

                @Override
                public void onCallback(final Result2 result, Object data) {
                    // The result delivered to apiCallback is not checked: items are queried
                    // whatever it reports, and only the item query's outcome reaches the caller.
                    self.requester.queryItems(new InAppCallback<JsonElement>() {

                        @Override
                        public void onCallback(Result2 result, JsonElement jsonData) {
                            if (!result.isSuccess()) {
                                callback.onCallback(result, jsonData);
                                return;
                            }
                            
                            String marketAppId = null;
                            try {
                                marketAppId = (new JSONObject(jsonData.toString()))
                                        .getString(AbstractInAppRequester.MARKET_APP_KEY);
                            } catch (JSONException e) {
                                Logger.e(e);
                            }

                            self.payment.setMarketAppId(marketAppId);
                            // The caller receives the raw item reply after marketAppId, null if
                            // unparsable, has been stored on payment.
                            callback.onCallback(result, jsonData);
                        }
                    });
                }
            };

            initializeInappHelper();
        }
    }

    /**
     * Serializes the payload to JSON with Gson, then Base64-encodes that string;
     * getPayloadByEncodedValue reverses both steps.
     */
    protected String getEncodedPayloadString(Payload payload) {
        Gson gson = new GsonBuilder().create();
        String payloadString = gson.toJson(payload);
        return CodecUtils.encodeBase64(payloadString);
    }

    /**
     * Expects Base64 of Payload JSON, as produced by getEncodedPayloadString.
     */
    protected Payload getPayloadByEncodedValue(String payloadValue) {
        String decodedString = CodecUtils.decodeBase64(payloadValue);
        Gson gson = new GsonBuilder().create();
        return gson.fromJson(decodedString, Payload.class);
    }

    /**
     * Linear scan returning the first log whose paymentSeq equals the given value, or null when
     * none matches; each element must be a JSONObject or the cast throws.
     */
    protected JSONObject pickOutByPaymentSeq(JSONArray jaPaymentLogs, String paymentSeq) throws JSONException {
        JSONObject joTarget = null;
        for (int i = 0; i < jaPaymentLogs.length(); i++) {
            JSONObject joPL = (JSONObject) jaPaymentLogs.get(i);

            if (joPL.optString(AbstractInAppRequester.PAYMENT_SEQ_KEY).equals(paymentSeq)) {
                joTarget = joPL;
                break;
            }
        }

        return joTarget;
    }

    /**
     * Writes both lists onto jObj under successList and failList; a JSON failure surfaces as an
     * unchecked InAppRuntimeException.
     */
    protected void setResultForProcessesIncompletePurchases(JSONObject jObj, List<JSONObject> successPurchases,
            List<JSONObject> failPurchases) {
        try {
            jObj.put("successList", JsonHelper.toJSONArray(successPurchases));
            jObj.put("failList", JsonHelper.toJSONArray(failPurchases));
        } catch (JSONException e) {
            throw new InAppRuntimeException(e.getMessage());
        }
    }

    /**
     * Deletes each log's stored record by its paymentSeq; a log without that key throws
     * JSONException and stops the loop, while earlier deletions remain done.
     */
    protected void deletePurchaseLog(List<JSONObject> purchaseLogs) throws JSONException {
        PurchaseLogDaoHelper dbHelper = PurchaseLogDaoHelperFactory.createInstance();
        for (JSONObject joPurchaseLog : purchaseLogs) {
            String paymentSeq = joPurchaseLog.getString(AbstractInAppRequester.PAYMENT_SEQ_KEY);
            dbHelper.delete(paymentSeq);
        }
    }

    /**
     * @return the requester
     */
    AbstractInAppRequester getRequester() {
        return requester;
    }

}
