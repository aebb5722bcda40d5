/*
 * Declares the asynchronous contract for in-app purchasing: purchase requests, item and purchase
 * queries, and handling of incomplete purchases each report through a two-argument callback, while
 * the register methods and setDebugMode configure the underlying billing layer. In the shown
 * implementation each callback receives either a JSON response with a null error or a null
 * response with an InAppPurchaseException.
 */
package com.pridalio.android.iap;

import android.app.Activity;

import com.milevo.mobill.api.core.InAppServer;
import com.pridalio.android.iap.exception.InAppPurchaseException;

import org.json.JSONArray;
import org.json.JSONObject;

public interface InAppPurchaseApi {

    public interface PurchaseCallback {

        void onCallback(JSONObject response, InAppPurchaseException error);
    }

    public interface ItemListCallback {

        void onCallback(JSONArray response, InAppPurchaseException error);
    }

    public interface PurchaseListCallback {

        void onCallback(JSONArray response, InAppPurchaseException error);
    }

    public interface IncompletePurchasesCallback {

        void onCallback(JSONObject response, InAppPurchaseException error);
    }

    @Deprecated
    void requestPurchase(Activity activity, long itemId, String itemName, float price, PurchaseCallback callback);

    /**
     * Takes only the item id; the implementation supplies its own fixed name and price for the
     * item.
     */
    void requestPurchase(Activity activity, long itemId, PurchaseCallback callback);

    void queryPurchases(Activity activity, PurchaseListCallback callback);

    void queryItems(Activity activity, ItemListCallback callback);

    void queryTCConsoleItems(Activity activity, ItemListCallback callback);

    void processesIncompletePurchases(Activity activity, IncompletePurchasesCallback callback);

    void registerUserId(String userId);

    void registerAppId(long appId);

    void registerMarketId(String marketId);

    void registerServerPhase(InAppServer phase);

    void setDebugMode(boolean debug);
}
