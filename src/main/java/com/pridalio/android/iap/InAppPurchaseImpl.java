/*
 * Adapts NEIAP's result callbacks to the callback interfaces of InAppPurchaseApi. Every
 * asynchronous method hands NEIAP an anonymous ResultCallback that checks Result2.isSuccess(). On
 * failure it wraps the result code and result string in an InAppPurchaseException and passes a
 * null response. On success it casts the data object to the JSON type the interface promises and
 * passes a null error. The register methods forward straight to NEIAP's static setters, and
 * setDebugMode switches the Logger on or off.
 */
package com.pridalio.android.iap;

import android.app.Activity;

import com.milevo.mobill.api.core.InAppServer;
import com.milevo.mobill.api.core.NEIAP;
import com.milevo.mobill.util.Logger;
import com.milevo.result.ResultCallback;
import com.milevo.result.Result2;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Package-private, so outside this package the shown code exposes it only through
 * InAppPurchaseInfo.InAppPurchase.
 */
class InAppPurchaseImpl implements InAppPurchaseApi {

    static final String ITEM_TYPE = "item";

    static final String DEFAULT_ITEM_NAME = "N/A";

    static final float DEFAULT_PRICE = 0;

    static final String CALLBACK_ID_KEY = "callbackId";

    @Override
    public void registerUserId(String userId) {
        NEIAP.registerUserId(userId);
    }

    /**
     * Deprecated form: the name and price come from the caller and go straight into
     * NEIAP.createItem.
     */
    @Override
    public void requestPurchase(final Activity activity, final long itemId, final String itemName, float price, final PurchaseCallback callback) {
        NEIAP.requestPurchase(activity, NEIAP.createItem(itemId, itemName, price), new ResultCallback() {

            @Override
            public void onCallback(Result2 result, Object data) {
                // The early return keeps the failure path from also reaching the cast, so the
                // callback fires once per result.
                if (!result.isSuccess()) {
                    callback.onCallback(null, new InAppPurchaseException(result.getResultCode(), result.getResultString()));
                    return;
                }
                // The cast assumes NEIAP delivers a JSONObject on success; any other type throws
                // ClassCastException inside this callback rather than reaching the caller.
                JSONObject response = (JSONObject)data;
                callback.onCallback(response, null);
            }
        });
    }

    @Override
    public void requestPurchase(Activity activity, long itemId, final PurchaseCallback callback) {
        // Uses the fixed DEFAULT_ITEM_NAME and DEFAULT_PRICE (0), so the purchase is built from
        // the item id alone.
        NEIAP.requestPurchase(activity, NEIAP.createItem(itemId, DEFAULT_ITEM_NAME, DEFAULT_PRICE), new ResultCallback() {

            @Override
            public void onCallback(Result2 result, Object data) {
                if (!result.isSuccess()) {
                    callback.onCallback(null, new InAppPurchaseException(result.getResultCode(), result.getResultString()));
                    return;
                }
                JSONObject response = (JSONObject)data;
                callback.onCallback(response, null);
            }
        });
    }

    @Override
    public void queryPurchases(Activity activity, final PurchaseListCallback callback) {
        // The purchase list is fetched through NEIAP.queryIncompletePurchases and delivered as a
        // JSONArray.
        NEIAP.queryIncompletePurchases(activity, new ResultCallback() {

            @Override
            public void onCallback(Result2 result, Object data) {
                if (!result.isSuccess()) {
                    callback.onCallback(null, new InAppPurchaseException(result.getResultCode(), result.getResultString()));
                    return;
                }
                JSONArray response = (JSONArray)data;
                callback.onCallback(response, null);
            }
        });
    }

    @Override
    public void queryItems(Activity activity, final ItemListCallback callback) {
        NEIAP.queryItems(activity, new ResultCallback() {

            @Override
            public void onCallback(Result2 result, Object data) {
                if (!result.isSuccess()) {
                    callback.onCallback(null, new InAppPurchaseException(result.getResultCode(), result.getResultString()));
                    return;
                }
                JSONArray response = (JSONArray)data;
                callback.onCallback(response, null);
            }
        });
    }

    @Override
    public void queryTCConsoleItems(Activity activity, final ItemListCallback callback) {
        // Same shape as queryItems, but against NEIAP.queryTCConsoleItems; the success data is
        // cast to JSONArray.
        NEIAP.queryTCConsoleItems(activity, new ResultCallback() {

            @Override
            public void onCallback(Result2 result, Object data) {
                if (!result.isSuccess()) {
                    callback.onCallback(null, new InAppPurchaseException(result.getResultCode(), result.getResultString()));
                    return;
                }
                JSONArray response = (JSONArray)data;
                callback.onCallback(response, null);
            }
        });
    }

    @Override
    public void processesIncompletePurchases(Activity activity, final IncompletePurchasesCallback callback) {
        // Unlike queryPurchases, the success data here is a single JSONObject, matching
        // IncompletePurchasesCallback.
        NEIAP.processesIncompletePurchases(activity, new ResultCallback() {

            @Override
            public void onCallback(Result2 result, Object data) {
                if (!result.isSuccess()) {
                    callback.onCallback(null, new InAppPurchaseException(result.getResultCode(), result.getResultString()));
                    return;
                }
                JSONObject response = (JSONObject)data;
                callback.onCallback(response, null);
            }
        });
    }

    @Override
    public void registerAppId(long appId) {
        NEIAP.registerAppId(appId);
    }

    @Override
    public void registerMarketId(String marketId) {
        NEIAP.registerMarketId(marketId);
    }

    @Override
    public void registerServerPhase(InAppServer phase) {
        NEIAP.registerServerPhase(phase);
    }

    /**
     * Switches the static Logger, so the setting reaches every caller of Logger, not just this
     * instance.
     */
    @Override
    public void setDebugMode(boolean debug) {
        if (debug) {
            Logger.enableLog();
        } else {
            Logger.disableLog();
        }
    }
}
