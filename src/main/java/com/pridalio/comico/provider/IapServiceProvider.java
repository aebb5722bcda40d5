/*
 * Bridges the in-app purchase library to the app: each query or purchase hands the library a
 * callback that turns its JSON result or exception into a Message on one static IapHandler, which
 * then calls the ProviderListener. A successful purchase is also confirmed to the app's server
 * through ApiRequests.orderNComplete before success is reported. requestConsume bypasses the
 * handler and posts over HTTP, only logging the response. The register methods pass app, market
 * and user identifiers straight to the library and keep no state here.
 */
package com.pridalio.comico.provider;

import android.app.Activity;
import android.os.Message;

import com.milevo.mobill.net.AbstractRequest;
import com.milevo.mobill.net.AsyncRequestRunner;
import com.milevo.mobill.net.HttpMethod;
import com.milevo.mobill.net.ResponseListener;
import com.pridalio.android.iap.InAppPurchaseApi;
import com.pridalio.android.iap.InAppPurchaseInfo;
import com.pridalio.android.iap.exception.InAppPurchaseException;
import com.pridalio.comico.ApiCallbacks;
import com.pridalio.comico.api.ApiRequests;
import com.pridalio.comico.util.AppLog;
import com.pridalio.comico.util.UserSession;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static wrapper over InAppPurchaseInfo.InAppPurchase. Every callback reports through one shared IapHandler, so
 * initialize must run before any other call here.
 */
public class IapServiceProvider {

    public static final String TAG = "[IAPServiceProvider]";
    /**
     * Read by every callback at the moment it fires, so calling initialize again sends even
     * requests already in flight to the new listener.
     */
    private static IapHandler handler;

    public static void initialize(ProviderListener listener) {
        createHandler(listener);
    }

    private static final void createHandler(ProviderListener listener) {
        handler = new IapHandler(listener);
    }

    /**
     * This and the two other register methods only forward a value to the library and keep nothing
     * in this class.
     */
    public static void registerUserId(String userId) {
        InAppPurchaseInfo.InAppPurchase.registerUserId(userId);
    }

    /**
     * Buys one item by its itemSeq; quantity is not given to the store but forwarded to the server
     * completion call.
     */
    public static void purchase(final Activity activity, long itemSeq, final int quantity) {

        InAppPurchaseInfo.InAppPurchase.requestPurchase(activity, itemSeq, new InAppPurchaseApi.PurchaseCallback() {

            @Override
            public void onCallback(final JSONObject jsonResult, InAppPurchaseException e) {

                // A store failure posts IAP_ERROR_ACTION with the exception, and the server call
                // is skipped.
                if (e != null) {
                    handler.sendMessage( Message.obtain(handler, IapHandler.IAP_ERROR_ACTION, e) );
                } else {

                    // In the call below, optString returns an empty string when paymentSeq or
                    // purchaseToken is missing, and that empty value is what the server receives.
                    AppLog.d(IapServiceProvider.TAG, jsonResult.toString());

                    // Complete the order on the server after a successful purchase
                    ApiRequests.orderNComplete(activity, UserSession.getToken(), UserSession.getId(), quantity,
                            jsonResult.optString("paymentSeq"),
                            jsonResult.optString("purchaseToken"),
                            new ApiCallbacks.PagedObjectCallback() {
                                @Override
                                public void onComplete(JSONObject result) {
                                    // Success is reported only once the server call completes; the
                                    // message object is the constant 1 itself, autoboxed, so
                                    // updateItemStatus receives 1.
                                    handler.sendMessage(Message.obtain(handler, IapHandler.IAP_HANDLE_ITEM_ACTION, IapHandler.IAP_HANDLE_ITEM_ACTION));
                                }
                            });
                }
            }
        });
    }

    /**
     * Asks the library for purchases it holds as not yet completed and hands them to
     * onQueriedIncompletedItems as PurchaseItems.
     */
    public static void queryIncompletedPurchases(final Activity activity) {

        InAppPurchaseInfo.InAppPurchase.queryPurchases(activity, new InAppPurchaseApi.PurchaseListCallback() {

            @Override
            public void onCallback(JSONArray jsonArray, InAppPurchaseException e) {

                if (e != null) {
                    handler.sendMessage( Message.obtain(handler, IapHandler.IAP_ERROR_ACTION, e) );
                } else {
                    AppLog.d(IapServiceProvider.TAG, jsonArray.toString());

                    // Built fresh per callback; an empty array yields an empty list, which is
                    // still delivered to the listener.
                    ArrayList<PurchaseItem> incompletedItems = new ArrayList<>();

                    for (int i = 0; i< jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.optJSONObject(i);

                        // The opt getters do not throw on missing keys: a missing itemSeq gives 0,
                        // a missing string gives "", and a missing price gives NaN.
                        Long itemSeq = jsonObject.optLong("itemSeq");
                        String paymentSeq = jsonObject.optString("paymentSeq");
                        String purchaseToken = jsonObject.optString("purchaseToken");
                        Double price = jsonObject.optDouble("price");
                        String currency = jsonObject.optString("currency");

                        // Uses the payment constructor, so itemName and marketItemId stay null on
                        // these items.
                        incompletedItems.add(new PurchaseItem(paymentSeq, itemSeq, purchaseToken, price, currency));
                    }

                    handler.sendMessage( Message.obtain(handler, IapHandler.IAP_QUERY_INCOMPLETED_ITEMS, incompletedItems) );
                }
            }
        });
    }

    /**
     * Loads the store's item list and delivers it through onQueriedItems.
     */
    public static void queryItems(final Activity activity) {

        InAppPurchaseInfo.InAppPurchase.queryItems(activity, new InAppPurchaseApi.ItemListCallback() {

            @Override
            public void onCallback(JSONArray jsonArray, InAppPurchaseException e) {

                if (e != null) {
                    handler.sendMessage( Message.obtain(handler, IapHandler.IAP_ERROR_ACTION, e) );
                } else {

                    AppLog.d(IapServiceProvider.TAG, jsonArray.toString());

                    ArrayList<PurchaseItem> items = new ArrayList<>();

                    int length = jsonArray.length();

                    for (int i = 0; i< length; i++) {

                        JSONObject jsonObject = jsonArray.optJSONObject(i);

                        Long itemSeq = jsonObject.optLong("itemSeq");
                        String itemName = jsonObject.optString("itemName");
                        String marketItemId = jsonObject.optString("marketItemId");
                        Double price = jsonObject.optDouble("price");
                        String currency = jsonObject.optString("currency");

                        // Uses the catalogue constructor, so paymentSeq and purchaseToken stay
                        // null.
                        items.add(new PurchaseItem(itemSeq, itemName, marketItemId, price, currency));
                    }

                    handler.sendMessage( Message.obtain(handler, IapHandler.IAP_HANDLE_QUERY_ITEMS, items) );
                }
            }
        });
    }

    /**
     * Has the library settle pending purchases; the result arrives as an object with successList
     * and failList arrays.
     */
    public static void processesIncompletePurchases(final Activity activity) {

        InAppPurchaseInfo.InAppPurchase.processesIncompletePurchases(activity, new InAppPurchaseApi.IncompletePurchasesCallback() {

            @Override
            public void onCallback(JSONObject jsonObject, InAppPurchaseException e) {

                if (e != null) {
                    handler.sendMessage( Message.obtain(handler, IapHandler.IAP_ERROR_ACTION, e) );
                } else {

                    AppLog.d(IapServiceProvider.TAG, jsonObject.toString());

                    // optJSONArray returns null when a key is missing, so both arrays must be
                    // present in every successful result before their length is read.
                    JSONArray incompletedPurchases = jsonObject.optJSONArray("successList");
                    JSONArray failedPurchases = jsonObject.optJSONArray("failList");

                    for (int i=0; i< incompletedPurchases.length(); i++) {

                        JSONObject purchase = incompletedPurchases.optJSONObject(i) ;
                        String paymentSeq = purchase.optString("paymentSeq");
                        String purchaseToken = purchase.optString("purchaseToken");
                        Long itemSeq = purchase.optLong("itemSeq");
                        String marketItemId = purchase.optString("marketItemId");
                        String currency = purchase.optString("currency");
                        Double price = purchase.optDouble("price");

                    }

                    for (int i=0; i<failedPurchases.length(); i++) {

                        JSONObject purchase = failedPurchases.optJSONObject(i);
                        String paymentSeq = purchase.optString("paymentSeq");
                        Long itemSeq = purchase.optLong("itemSeq");
                        String marketItemId = purchase.optString("marketItemId");
                        String currency = purchase.optString("currency");
                        Double price = purchase.optDouble("price");

                    }

                    // Whatever the two lists contain, the listener gets the same
                    // updateItemStatus(1) call as after a single purchase.
                    handler.sendMessage(Message.obtain(handler, IapHandler.IAP_HANDLE_ITEM_ACTION, IapHandler.IAP_HANDLE_ITEM_ACTION));
                }
            }
        });
    }


    /**
     * Consumes a purchased item directly over HTTP rather than through the library, sending the
     * purchase token for the given app and item.
     */
    public static void requestConsume(String appId, String token, Long itemSeq) {

        // Only the release environment consumes; elsewhere this logs and returns without sending a
        // request.
        if(!InAppPurchaseInfo.isRelease()) {
            AppLog.d(TAG, "It is not real env, could not request consume.");
            return;
        }

        String url = "https://api-iap.cloud.pridalio.com/inapp/v3/consume/" + appId + "/items/" + itemSeq;
        AbstractRequest.Builder builder = new AbstractRequest.Builder(url)
                .method(HttpMethod.POST)
                .addParameter("purchaseToken",token)
                .enableJsonBody(true);
        AsyncRequestRunner requestRunner = new AsyncRequestRunner(builder);
        // The outcome never reaches the handler: failures and responses are only logged, so no
        // listener callback follows a consume.
        requestRunner.call(new ResponseListener<String>() {

            @Override
            public void onException(Exception e) {
                AppLog.e(TAG, e.getMessage(), e);
            }

            @Override
            public void onComplete(String s) {
                AppLog.i(TAG, s);
            }
        });
    }

    public static void registerAppId(long appId) {
        InAppPurchaseInfo.InAppPurchase.registerAppId(appId);
    }

    public static void registerMarketId(String marketId) {
        InAppPurchaseInfo.InAppPurchase.registerMarketId(marketId);
    }

    /**
     * Fetches an item list through the library's queryTCConsoleItems; errors go to the handler as
     * elsewhere, while a successful result is only logged and no message is posted.
     */
    public static void queryTCConsoleItems(final Activity activity) {

        InAppPurchaseInfo.InAppPurchase.queryTCConsoleItems(activity, new InAppPurchaseApi.ItemListCallback() {

            @Override
            public void onCallback(JSONArray jsonArray, InAppPurchaseException e) {

                if (e != null) {
                    handler.sendMessage( Message.obtain(handler, IapHandler.IAP_ERROR_ACTION, e) );
                } else {

                    AppLog.d(IapServiceProvider.TAG, jsonArray.toString());

                    for(int i = 0, sz = jsonArray.length();i < sz;i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);

                        Long itemSeq = jsonObject.optLong("itemSeq");
                        String itemName = jsonObject.optString("itemName");
                        String marketItemId = jsonObject.optString("marketItemId");
                        String usingStatus = jsonObject.optString("usingStatus");
                        String regYmdt = jsonObject.optString("regYmdt");
                        String appName = jsonObject.optString("appName");
                        String marketId = jsonObject.optString("marketId");
                    }
                }
            }
        });
    }

}
