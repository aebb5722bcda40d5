/*
 * Runs in-app purchases through an IapPlugin: it builds request strings with CommandBuilder, sends
 * them through the plugin, and parses each reply with Gson into Response, Result and Product
 * objects. A single purchase goes from queryInventory or launchPurchaseFlow through
 * verifySignature, consumePurchase and verifyReceipt. Each step ends by calling a statusCallback
 * hook named for the next step and carries two strings along, a Receipt and a Payment in string
 * form, which verifyReceipt parses back before asking requester for server verification.
 * queryItemDetails joins caller item records with plugin prices, and processesIncompletePurchases
 * re-verifies purchase logs left in the PURCHASED or CONSUMED state and consumes the items the
 * server flags. Only initializeInappHelper sets mIapPlugin, so it must finish before any other
 * request method runs.
 */
package com.milevo.mobill.api.tstore;

import android.app.Activity;
import android.content.Intent;

import com.iap.plugin.IapPlugin;
import com.iap.plugin.IapResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.milevo.mobill.api.core.AbstractInAppPurchase;
import com.milevo.mobill.api.core.AbstractInAppRequester;
import com.milevo.mobill.api.core.InAppCallback;
import com.milevo.mobill.api.core.InAppConfigurationManager;
import com.milevo.mobill.api.core.InAppResult;
import com.milevo.mobill.api.exception.InAppExceptionType;
import com.milevo.mobill.api.exception.InAppRuntimeException;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelper;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelperFactory;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.Payment;
import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.mobill.api.model.UserSession;
import com.milevo.mobill.api.tstore.helper.ApplicationInfo;
import com.milevo.mobill.api.tstore.helper.CommandBuilder;
import com.milevo.mobill.api.tstore.model.Product;
import com.milevo.mobill.api.tstore.model.Receipt;
import com.milevo.mobill.api.tstore.model.Response;
import com.milevo.mobill.api.tstore.model.Result;
import com.milevo.mobill.util.JsonHelper;
import com.milevo.mobill.util.Logger;
import com.milevo.mobill.util.ObjectUtils;
import com.milevo.result.Result2;
import com.milevo.result.ResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Besides mIapPlugin, the class works with fields it inherits: activity, payment, requester,
 * purchaseInInitialize and three callbacks. callback gets final results and errors, statusCallback
 * gets the hand-offs between steps, and apiCallback gets the plain initialization reply. Every
 * plugin request reads payment, and getUncosumedProductReceipt can replace it.
 */
public class TStoreInAppPurchase extends AbstractInAppPurchase {

    /**
     * Prefix for the two log lines in queryItemDetails; the other log calls spell the same prefix
     * inline.
     */
    private static final String TAG = "[TStoreInAppPurchase]";
    /**
     * Key looked up through ApplicationInfo.getConfigurationsValue; its value decides which mode
     * string goes to IapPlugin.getPlugin.
     */
    private static final String PLUGIN_MODE_META_DATA_KEY = "iap:plugin_mode";
    /**
     * getPluginMode can return only these two mode strings.
     */
    private static final String DEV_MODE = "development";
    private static final String RELEASE_MODE = "release";
    /**
     * Action passed to changeProductProperties in both consume paths: the single-item consume in
     * consumePurchase and the batch consume in processesIncompletePurchases.
     */
    private static final String CHANGE_PRODUCT_STATUS_ACTION = "subtract_points";
    /**
     * Status code that counts as a completed consume in changeProductProperties replies; any other
     * product status is treated as a failed consume.
     */
    private static final String SUCCESS_CONSUME_STATUS = "SP00";
    /**
     * When the plugin lists payment's item with this status, getUncosumedProductReceipt returns a
     * stored receipt, and queryInventory takes the resume path instead of starting a new purchase.
     */
    private static final String ITEM_NOT_USED_STATUS = "PH00";
    /**
     * ISO 4217 code attached to every price this class builds: in payment after a purchase, in
     * item details and in the verification records.
     */
    private static final String DEFAULT_CURRENCY = "KRW";

    /**
     * queryInventory, queryItemDetails and processesIncompletePurchases need this result code
     * before they read products; any other code becomes an INAPP_PURCHASE_ERROR that carries the
     * plugin's message.
     */
    private static final String SUCCESS_CODE = "0000";
    /**
     * The only result code launchPurchaseFlow singles out; it maps to USER_CANCEL instead of a
     * generic purchase error.
     */
    private static final String USER_CANCELED_CODE = "9100";
    /**
     * verifySignature expects exactly this many extra arguments: the receipt string first and the
     * payment string second, the order in which verifyReceipt reads them back.
     */
    private static final int VALID_PARAMETER_SIZE = 2;

    /**
     * Set on the UI thread by initializeInappHelper and left null if the plugin could not be
     * created. Every request method dereferences it without a check, and onDestroy calls exit on
     * it.
     */
    private IapPlugin mIapPlugin;

    /**
     * The requester kept by the base class is what verifyReceipt and processesIncompletePurchases
     * later use for server verification.
     */
    public TStoreInAppPurchase(AbstractInAppRequester requester) {
        super(requester);
    }

    /**
     * Needs an exact, case-sensitive match. For example, the value "development" yields DEV_MODE,
     * while a missing value, "Development" or "debug" all fall back to RELEASE_MODE.
     */
    private String getPluginMode() {
        String pluginMode = ApplicationInfo.getConfigurationsValue(activity, PLUGIN_MODE_META_DATA_KEY);
        if (pluginMode != null && pluginMode.equals(DEV_MODE)) {
            return DEV_MODE;
        }

        return RELEASE_MODE;
    }

    /**
     * Creates the plugin inside a runnable posted to the UI thread, so the outcome is reported
     * asynchronously rather than on return. A null plugin reports INAPP_INITIALIZED_ERROR through
     * callback. Otherwise purchaseInInitialize picks the route: when true the purchase chain
     * continues through statusCallback.onInitializeInappHelper, and when false a success result
     * goes to apiCallback, or nowhere if apiCallback is null.
     */
    @Override
    public void initializeInappHelper() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mIapPlugin = IapPlugin.getPlugin(activity, getPluginMode());

                if (mIapPlugin == null) {
                    InAppResult initializedResult = new InAppResult(InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                            "TStore Plugin has been not initialized.");
                    callback.onCallback(initializedResult, null);
                } else {
                    if (purchaseInInitialize) {
                        statusCallback.onInitializeInappHelper();
                    } else {
                        if (apiCallback != null) {
                            InAppResult inAppResult = new InAppResult(true, 0, "success");
                            apiCallback.onCallback(inAppResult, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Requests the purchase history for payment's app and item. The reply decides the branch: with
     * no usable earlier receipt, a new Payload goes to statusCallback.needsLaunchPurchaseFlow;
     * with one, the payment step is skipped and the receipt goes straight to verifySignature.
     */
    @Override
    public void queryInventory() {
        CommandBuilder commandBuilder = new CommandBuilder();
        String request = commandBuilder.requestPurchaseHistory(payment.getMarketAppId(), payment.getMarketItemId());
        Object mRequest = mIapPlugin.sendCommandRequest(request, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse response) {
                // A null reply or one with no content is handled like a failed request and
                // reported as INAPP_INITIALIZED_ERROR.
                if (response != null && response.getContentLength() > 0) {
                    Logger.i("[TStoreInAppPurchase]sendCommandRequest[request_purchase_history], onResponse = %s", response.getContentToString());
                    Gson gson = new GsonBuilder().create();
                    Response mResponse = gson.fromJson(response.getContentToString(), Response.class);

                    Result result = mResponse.getResult();
                    // A result code other than SUCCESS_CODE stops the chain here, before products
                    // are read.
                    if (!SUCCESS_CODE.equals(result.getCode())) {
                        InAppResult inAppResult = new InAppResult(
                                InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                result.getMessage());

                        callback.onCallback(inAppResult, null);
                        return;
                    }

                    List<Product> products = result.getProducts();
                    // Called before either Payload is built because it may replace the payment
                    // field with the one stored in the purchase log; in that case the resume
                    // Payload uses the stored paymentSeq.
                    Receipt receipt = getUncosumedProductReceipt(products);
                    if (ObjectUtils.isEmpty(receipt)) {
                        Payload payload =
                                new Payload(payment.getPaymentSeq(), InAppConfigurationManager
                                        .getInstance().getUserSession());
                        statusCallback.needsLaunchPurchaseFlow(payload);
                        return;
                    }

                    Payload payload =
                            new Payload(payment.getPaymentSeq(), InAppConfigurationManager
                                    .getInstance().getUserSession());
                    // Both arguments are strings, which gives verifySignature the two parameters
                    // it checks for.
                    verifySignature(payload, receipt.toString(), payment.toString());
                } else {
                    InAppResult inAppResult = new InAppResult(
                            InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                            "sendCommandRequest, Response is null.");
                    callback.onCallback(inAppResult, null);
                }
            }

            @Override
            public void onError(String errorCode, String subErrorCode, String errorMessage) {
                InAppResult inAppResult = new InAppResult(
                    InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                    errorMessage);
                callback.onCallback(inAppResult, null);
            }
        });

        // A null return from sendCommandRequest is treated as a request that never started and is
        // reported here, outside the RequestCallback.
        if (mRequest == null) {
            InAppResult inAppResult = new InAppResult(
                InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                "sendCommandRequest, Response is null.");
            callback.onCallback(inAppResult, null);
        }
    }

    /**
     * Returns null unless two conditions hold: the plugin's product list contains payment's item
     * with ITEM_NOT_USED_STATUS, and the local logs for that item and user session are non-empty.
     * On a match it parses the receipt from the first log and, as a side effect, replaces the
     * payment field with the Payment parsed from that log's signature.
     */
    private Receipt getUncosumedProductReceipt(List<Product> products) {
        if (ObjectUtils.isEmpty(products)) {
            return null;
        }

        // Logs are fetched before the loop, so an empty log list returns null without inspecting
        // the products.
        PurchaseLogDaoHelper purchaseLogDaoHelper = PurchaseLogDaoHelperFactory.createInstance();
        List<PurchaseLog> purchaseLogs = purchaseLogDaoHelper.getAll(
                payment.getMarketItemId(), InAppConfigurationManager.getInstance().getUserSession());

        if (ObjectUtils.isEmpty(purchaseLogs)) {
            Logger.i("[TStoreInAppPurchase]hasUnconsumedProduct, Purchase Log is null.");
            return null;
        }

        Receipt receipt = null;
        // For example, if payment's item id is "gem" and the plugin lists gem with
        // ITEM_NOT_USED_STATUS, the first stored log supplies the receipt. If gem has any other
        // status, or only other ids are listed, the loop ends and null is returned.
        for (Product product: products) {
            Logger.i("[TStoreInAppPurchase]Product Id = %s, Status = %s",
                product.getId(), product.getStatus().getCode());

            if (product.getId().equals(payment.getMarketItemId())) {
                if (ITEM_NOT_USED_STATUS.equals(product.getStatus().getCode())) {
                    PurchaseLog purchaseLog = purchaseLogs.get(0);
                    receipt = new Gson().fromJson(purchaseLog.getReceipt(), Receipt.class);
                    payment = new Gson().fromJson(purchaseLog.getSignature(), Payment.class);

                    Logger.i("[TStoreInAppPurchase]getUncosumedProductReceipt, receipt = %s, payment = %s",
                            receipt.toString(), payment.toString());
                    return receipt;
                }
            }
        }

        return receipt;
    }

    /**
     * Starts a payment for payment's item, passing paymentSeq along. The reply becomes the receipt
     * and payment strings for statusCallback.needsVerificationSignature, and the given payload is
     * carried to that hook unchanged.
     */
    @Override
    public void launchPurchaseFlow(Payload payload) {
        Object mRequest = mIapPlugin.sendPaymentRequest(
            payment.getMarketAppId(),
            payment.getMarketItemId(),
            null,
            payment.getPaymentSeq(),
            null,
            new IapPlugin.RequestCallback() {
                @Override
                public void onResponse(final IapResponse response) {
                    if (response != null && response.getContentLength() > 0) {
                        Gson gson = new GsonBuilder().create();
                        Response mResponse = gson.fromJson(response.getContentToString(), Response.class);

                        Logger.i("[TStoreInAppPurchase]sendPaymentRequest.onResponse = %s", mResponse);

                        Result result = mResponse.getResult();
                        // Only USER_CANCELED_CODE is checked here; any other code continues to the
                        // product check below.
                        if (result.getCode().equals(USER_CANCELED_CODE)) {
                            InAppResult inAppResult = new InAppResult(
                                    InAppExceptionType.USER_CANCEL.getErrorCode(),
                                    InAppExceptionType.USER_CANCEL.getMessage());
                            callback.onCallback(inAppResult, null);

                            return;
                        }

                        List<Product> products = result.getProducts();
                        if (ObjectUtils.isEmpty(products)) {
                            InAppResult inAppResult = new InAppResult(
                                InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                "sendPaymentRequest, Products is empty.");
                            callback.onCallback(inAppResult, null);
                            return;
                        }

                        // The price comes from the first product in the reply, is cast to float
                        // for Payment and is paired with KRW. verifyReceipt later sends these
                        // values to the server.
                        Product product = products.get(0);
                        payment.setCurrency(DEFAULT_CURRENCY);
                        payment.setPrice((float) product.getPrice());

                        // The receipt pairs the plugin's transaction id with the result's receipt
                        // value, stored as signdata. verifyReceipt parses its string form back
                        // into a Receipt.
                        Receipt receipt = new Receipt();
                        receipt.setTransactionId(result.getTransactionId());
                        receipt.setSigndata(result.getReceipt());

                        statusCallback.needsVerificationSignature(
                            payload,
                            receipt.toString(),
                            payment.toString());
                    } else {
                        InAppResult inAppResult = new InAppResult(
                            InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                            "sendPaymentRequest, Response is null.");
                        callback.onCallback(inAppResult, null);
                    }
                }

                @Override
                public void onError(String errorCode, String subErrorCode, String errorMessage) {
                    InAppResult inAppResult = new InAppResult(
                        InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                        errorMessage);
                    callback.onCallback(inAppResult, null);
                }
        });

        // Same null-return handling as queryInventory, reported here as a purchase error.
        if (mRequest == null) {
            InAppResult inAppResult = new InAppResult(
                    InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                    "Response is null.");
            callback.onCallback(inAppResult, null);
        }
    }

    /**
     * Performs no check of its own beyond the argument count; it forwards the payload and
     * arguments to statusCallback.needsConsumePurchase. For example, queryInventory passes the
     * receipt and payment strings, so the length is 2 and the chain goes on. One or three
     * arguments end the chain with INAPP_PURCHASE_ERROR.
     */
    @Override
    public void verifySignature(Payload payload, Object... paramsObj) {
        if (paramsObj.length != VALID_PARAMETER_SIZE) {
            InAppResult result = new InAppResult(
                InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                "Parameters is invalid.");
            callback.onCallback(result, null);
            return;
        }

        statusCallback.needsConsumePurchase(payload, paramsObj);
    }

    /**
     * Consumes by sending changeProductProperties with the subtract_points action for payment's
     * single item. Success needs a non-empty product list whose first entry has
     * SUCCESS_CONSUME_STATUS. Then the same payload and parameter strings go to
     * statusCallback.needsVerificationReceipt; otherwise callback gets INAPP_PURCHASE_ERROR.
     */
    @Override
    public void consumePurchase(final Payload payload, final Object... paramsObj) {
        String request = new CommandBuilder()
            .changeProductProperties(
                payment.getMarketAppId(),
                CHANGE_PRODUCT_STATUS_ACTION,
                payment.getMarketItemId());

        Object mRequest = mIapPlugin.sendCommandRequest(request, new IapPlugin.RequestCallback() {
            @Override
            public void onResponse(IapResponse response) {
                if (response != null && response.getContentLength() > 0) {
                    Gson gson = new GsonBuilder().create();
                    Response mResponse = gson.fromJson(response.getContentToString(), Response.class);

                    Logger.i("[TStoreInAppPurchase]chnageProductProperties(consume).onResponse = %s", mResponse);

                    Result result = mResponse.getResult();
                    List<Product> products = result.getProducts();
                    if (ObjectUtils.isEmpty(products)) {
                        InAppResult inAppResult = new InAppResult(
                            InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                            "chnageProductProperties(consume), Products is empty.");
                        callback.onCallback(inAppResult, null);
                        return;
                    }

                    // Only the first product is inspected; the request names a single item id.
                    String code = products.get(0).getStatus().getCode();
                    if (!SUCCESS_CONSUME_STATUS.equals(code)) {
                        InAppResult inAppResult = new InAppResult(
                            InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                            "chnageProductProperties(consume) has been failed.");
                        callback.onCallback(inAppResult, null);
                        return;
                    }

                    // paramsObj is passed on untouched, so verifyReceipt receives the same receipt
                    // and payment strings that verifySignature accepted.
                    statusCallback.needsVerificationReceipt(payload, paramsObj);
                } else {
                    InAppResult inAppResult = new InAppResult(
                        InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                        "chnageProductProperties(consume), Response is null.");
                    callback.onCallback(inAppResult, null);
                }
            }

            @Override
            public void onError(String errorCode, String subErrorCode, String errorMessage) {
                InAppResult inAppResult = new InAppResult(
                    InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                    errorMessage);
                callback.onCallback(inAppResult, null);
            }
        });

        if (mRequest == null) {
            InAppResult inAppResult = new InAppResult(
                InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                "chnageProductProperties(consume), Response is null.");
            callback.onCallback(inAppResult, null);
        }
    }

    /**
     * Requires paramsObj[0] and paramsObj[1] to be Strings that Gson can read as Receipt and
     * Payment. The local payment shadows the field, so currency and price come from paramsObj[1],
     * not from the current payment field. User id and channel come from the payload's session, not
     * from the configuration manager.
     */
    @Override
    public void verifyReceipt(final Payload payload, Object... paramsObj) {
        Receipt receipt = new Gson().fromJson((String) paramsObj[0], Receipt.class);
        Payment payment = new Gson().fromJson((String) paramsObj[1], Payment.class);

        JSONObject postData = new JSONObject();
        try {
            postData.put("paymentSeq", payload.getPaymentSeq());
            postData.put("userKey", payload.getUserSession().getUserId());
            postData.put("userChannel", payload.getUserSession().getUserChannel());
            postData.put("currency", payment.getCurrency());
            postData.put("price", payment.getPrice());
            postData.put("receipt", receipt);
        } catch (JSONException jsonException) {
            // A JSON error while filling the request is rethrown unchecked instead of being
            // reported through callback.
            throw new InAppRuntimeException(jsonException.getMessage());
        }

        requester.requestVerification(postData, new InAppCallback<JsonElement>() {
            @Override
            public void onCallback(Result2 result, JsonElement element) {
                // On a failed verification the server's element is passed through unchanged and
                // the purchase log is not deleted.
                if (!result.isSuccess()) {
                    callback.onCallback(result, element);
                } else {
                    JSONObject jsonObject = null;
                    // If the element cannot be parsed as a JSON object, the error is only logged
                    // and callback gets the success result with a null object; the purchase log is
                    // deleted in either case.
                    try {
                        jsonObject = new JSONObject(element.toString());
                    } catch (JSONException jsonException) {
                        Logger.e(jsonException);
                    }
                    statusCallback.needsDeletePurchaseLog(payload.getPaymentSeq());
                    callback.onCallback(result, jsonObject);
                }
            }
        });
    }

    /**
     * Empty: purchase results reach this class through the RequestCallback handlers, not through
     * activity results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Releases the plugin only if initialization created one.
     */
    @Override
    public void onDestroy() {
        if (mIapPlugin != null) {
            mIapPlugin.exit();
        }
    }

    /**
     * Nothing to do on resume or restart; the plugin instance lives until onDestroy.
     */
    @Override
    public void onResume() {}

    @Override
    public void onRestart() {}

    /**
     * Runs on the UI thread and returns, through the callback parameter, one JSON record for each
     * caller item that matches a product id. The activity and callback parameters shadow the
     * inherited fields, so every outcome of this method, errors included, goes to the
     * ResultCallback passed in.
     */
    @Override
    public void queryItemDetails(final Activity activity, final JSONArray items, final ResultCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommandBuilder commandBuilder = new CommandBuilder();
                // The request is built from the market app id, not from item ids; items are
                // matched to products only after the reply arrives.
                String productId = payment.getMarketAppId();

                Logger.i(TAG + payment.getMarketAppId());
                Logger.i(TAG + InAppConfigurationManager.getInstance().getMarket().getMarketId());

                String command = commandBuilder.requestProductInfo(productId);
                Object mRequest = mIapPlugin.sendCommandRequest(command, new IapPlugin.RequestCallback() {
                    @Override
                    public void onResponse(IapResponse response) {
                        if (response != null && response.getContentLength() > 0) {
                            Logger.i("[TStoreInAppPurchase]sendCommandRequest[request_product_info], onResponse = %s",
                                response.getContentToString());
                            Gson gson = new GsonBuilder().create();
                            Response mResponse =
                                gson.fromJson(response.getContentToString(), Response.class);

                            Result result = mResponse.getResult();
                            if (!SUCCESS_CODE.equals(result.getCode())) {
                                InAppResult inAppResult = new InAppResult(
                                    InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                    result.getMessage());

                                callback.onCallback(inAppResult, null);
                                return;
                            }

                            List<Product> products = result.getProducts();
                            JSONArray buildItems = new JSONArray();
                            // Nested join on marketItemId: items without a matching product are
                            // dropped, and an item matching two products yields two records. For
                            // example, items [{itemSeq 1, marketItemId "a"}, {itemSeq 2,
                            // marketItemId "b"}] with products [a at 1200] produce the single
                            // record {itemSeq 1, itemName, "a", 1200, KRW}. Missing item fields
                            // take the optLong and optString defaults.
                            for (int index = 0; index < items.length(); index++) {
                                JSONObject sourceItem = items.optJSONObject(index);
                                Long itemSeq = sourceItem.optLong("itemSeq");
                                String itemName = sourceItem.optString("itemName");
                                String marketItemId = sourceItem.optString("marketItemId");

                                for (int productIndex = 0; productIndex < products.size(); productIndex++) {
                                    Product product = products.get(productIndex);
                                    if (marketItemId.equals(product.getId())) {
                                        JSONObject targetItem = new JSONObject();
                                        try {
                                            targetItem.put("itemSeq", itemSeq);
                                            targetItem.put("itemName", itemName);
                                            targetItem.put("marketItemId", marketItemId);
                                            targetItem.put("price", product.getPrice());
                                            targetItem.put("currency", DEFAULT_CURRENCY);
                                        } catch (JSONException jsonException) {
                                            throw new InAppRuntimeException(jsonException.getMessage());
                                        }

                                        buildItems.put(targetItem);
                                    }
                                }
                            }

                            // Success is reported even when nothing matched, in which case
                            // buildItems is an empty array.
                            InAppResult inAppResult = new InAppResult(true, 0, "success");
                            callback.onCallback(inAppResult, buildItems);
                        } else {
                            InAppResult inAppResult = new InAppResult(
                                InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                                "sendCommandRequest, Response is null.");
                            callback.onCallback(inAppResult, null);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String subErrorCode, String errorMessage) {
                        InAppResult inAppResult = new InAppResult(
                            InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                            errorMessage);
                        callback.onCallback(inAppResult, null);
                    }
                });

                if (mRequest == null) {
                    InAppResult inAppResult = new InAppResult(
                        InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                        "sendCommandRequest, Response is null.");
                    callback.onCallback(inAppResult, null);
                }
            }
        });
    }

    @Override
    public void processesIncompletePurchases(final Activity activity, final ResultCallback callback, JsonElement item) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommandBuilder commandBuilder = new CommandBuilder();
                String productId = payment.getMarketAppId();

                String command = commandBuilder.requestProductInfo(productId);
                Object mRequest = mIapPlugin.sendCommandRequest(command, new IapPlugin.RequestCallback() {
                    @Override
                    public void onResponse(IapResponse response) {
                        if (response != null && response.getContentLength() > 0) {
                            Logger.i("[TStoreInAppPurchase]sendCommandRequest[request_product_info], onResponse = %s",
                                    response.getContentToString());
                            Gson gson = new GsonBuilder().create();
                            Response mResponse =
                                    gson.fromJson(response.getContentToString(), Response.class);

                            Result result = mResponse.getResult();
                            // A result code other than SUCCESS_CODE ends the run before any log is
                            // read or any verification is sent.
                            if (!SUCCESS_CODE.equals(result.getCode())) {
                                InAppResult inAppResult = new InAppResult(
                                        InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                        result.getMessage());

                                callback.onCallback(inAppResult, null);
                                return;
                            }

                            // Declared final so the verification callback can hand it to
                            // classifyList for price lookup.
                            final List<Product> products = result.getProducts();
                            try {
                                // Both lists come from the purchase logs, not from the plugin
                                // reply; products only supplies prices. PURCHASED logs become
                                // verifyType PURCHASE and CONSUMED logs become CONSUME, and
                                // JsonHelper.concat joins the two lists into one request.
                                final JSONArray unConsumeList = getUnConsumePurchases(products);
                                final JSONArray consumeVerifyList = getConsumePurchasesNeededVerifyReceipt(products);

                                requester.requestMultipleVerification(JsonHelper.concat(unConsumeList, consumeVerifyList), new InAppCallback<JsonElement>() {
                                    @Override
                                    public void onCallback(Result2 result, JsonElement element) {
                                        if (!result.isSuccess()) {
                                            callback.onCallback(result, element);
                                        } else {
                                            try {
                                                JSONArray verificationResults = new JSONArray(element.toString());
                                                // classifyList stores Java lists inside a
                                                // JSONObject, and they are read back here with get
                                                // and cast to their list types.
                                                JSONObject classifiedResults = classifyList(verificationResults, unConsumeList, products);

                                                final List<JSONObject> successList = (List<JSONObject>) classifiedResults.get("successList");
                                                final List<JSONObject> failList = (List<JSONObject>) classifiedResults.get("failList");
                                                final List<String> needsConsumeList = (List<String>) classifiedResults.get("needsConsumeList");

                                                final JSONObject toReturnResult = new JSONObject();
                                                // Runs before the consume step, so it is given
                                                // successList before any record is moved to
                                                // failList.
                                                deletePurchaseLog(successList);

                                                // If the server flagged nothing for consumption the
                                                // lists are final; otherwise a consume command is
                                                // sent first and the lists are adjusted from its
                                                // reply.
                                                if (needsConsumeList.isEmpty()) {
                                                    setResultForProcessesIncompletePurchases(toReturnResult, successList, failList);

                                                    InAppResult inAppResult = new InAppResult(true, 0, "success");
                                                    callback.onCallback(inAppResult, toReturnResult);
                                                } else {
                                                    // The consume request is posted to the UI thread,
                                                    // like the first plugin request of this method.
                                                    activity.runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // A single command names every flagged marketItemId;
                                                            // an id appears once for each verification answer
                                                            // that flagged it.
                                                            String command = new CommandBuilder()
                                                             .changeProductProperties(
                                                                payment.getMarketAppId(),
                                                                CHANGE_PRODUCT_STATUS_ACTION,
                                                                needsConsumeList.toArray(new String[0]));

                                                            Object mRequest = mIapPlugin.sendCommandRequest(command, new IapPlugin.RequestCallback() {
                                                                @Override
                                                                public void onResponse(IapResponse response) {
                                                                    if (response != null && response.getContentLength() > 0) {
                                                                        Gson gson = new GsonBuilder().create();
                                                                        Response mResponse = gson.fromJson(response.getContentToString(), Response.class);

                                                                        Logger.i("[TStoreInAppPurchase]chnageProductProperties(consume).onResponse = %s", mResponse);

                                                                        Result result = mResponse.getResult();
                                                                        List<Product> products = result.getProducts();
                                                                        // An empty product list fails the whole run, even
                                                                        // though the logs of accepted items were already
                                                                        // deleted above.
                                                                        if (ObjectUtils.isEmpty(products)) {
                                                                            InAppResult inAppResult = new InAppResult(
                                                                                    InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                                                                    "chnageProductProperties(consume), Products is empty.");
                                                                            callback.onCallback(inAppResult, null);
                                                                            return;
                                                                        }

                                                                        // Each product whose status differs from
                                                                        // SUCCESS_CONSUME_STATUS moves the first success
                                                                        // record with that marketItemId into failList. For
                                                                        // example, if successList holds records for a and b
                                                                        // and the reply lists a with another status and b
                                                                        // with SUCCESS_CONSUME_STATUS, the result has b in
                                                                        // success and a in fail. A product with no matching
                                                                        // success record changes nothing.
                                                                        for (Product product : products) {
                                                                            try {
                                                                                if (!SUCCESS_CONSUME_STATUS.equals(product.getStatus().getCode())) {
                                                                                    JSONObject pickedJsonObject = pickOutByPaymentSeq(successList, product.getId());
                                                                                    if (pickedJsonObject != null) {
                                                                                        successList.remove(pickedJsonObject);
                                                                                        failList.add(pickedJsonObject);
                                                                                    }
                                                                                }
                                                                            } catch (JSONException jsonException) {
                                                                                throw new InAppRuntimeException(jsonException.getMessage());
                                                                            }
                                                                        }

                                                                        // The result object is filled only after the moves,
                                                                        // so the reported lists reflect the consume outcome.
                                                                        setResultForProcessesIncompletePurchases(toReturnResult, successList, failList);

                                                                        InAppResult inAppResult = new InAppResult(true, 0, "success");
                                                                        callback.onCallback(inAppResult, toReturnResult);
                                                                    } else {
                                                                        InAppResult inAppResult = new InAppResult(
                                                                                InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                                                                "chnageProductProperties(consume), Response is null.");
                                                                        callback.onCallback(inAppResult, null);
                                                                    }
                                                                }

                                                                @Override
                                                                public void onError(String errorCode, String subErrorCode, String errorMessage) {
                                                                    InAppResult inAppResult = new InAppResult(
                                                                            InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                                                            errorMessage);
                                                                    callback.onCallback(inAppResult, null);
                                                                }
                                                            });

                                                            if (mRequest == null) {
                                                                InAppResult inAppResult = new InAppResult(
                                                                        InAppExceptionType.INAPP_PURCHASE_ERROR.getErrorCode(),
                                                                        "chnageProductProperties(consume), Response is null.");
                                                                callback.onCallback(inAppResult, null);
                                                            }
                                                        }
                                                    });
                                                }
                                            } catch (JSONException jsonException) {
                                                // JSON errors inside the verification callback are
                                                // thrown as InAppRuntimeException instead of going
                                                // to callback.
                                                throw new InAppRuntimeException(jsonException.getMessage());
                                            }
                                        }
                                    }
                                });
                            } catch (JSONException jsonException) {
                                throw new InAppRuntimeException(jsonException.getMessage());
                            }
                        } else {
                            InAppResult inAppResult = new InAppResult(
                                    InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                                    "sendCommandRequest, Response is null.");
                            callback.onCallback(inAppResult, null);
                        }
                    }

                    @Override
                    public void onError(String errorCode, String subErrorCode, String errorMessage) {
                        InAppResult inAppResult = new InAppResult(
                                InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                                errorMessage);
                        callback.onCallback(inAppResult, null);
                    }
                });

                if (mRequest == null) {
                    InAppResult inAppResult = new InAppResult(
                            InAppExceptionType.INAPP_INITIALIZED_ERROR.getErrorCode(),
                            "sendCommandRequest, Response is null.");
                    callback.onCallback(inAppResult, null);
                }

            }
        });
    }

    private JSONArray getUnConsumePurchases(List<Product> products) throws JSONException {
        return getNeedsVerifyList(PurchaseStatus.PURCHASED, products);
    }

    private JSONArray getConsumePurchasesNeededVerifyReceipt(List<Product> products) throws JSONException {
        return getNeedsVerifyList(PurchaseStatus.CONSUMED, products);
    }

    /**
     * Builds one verification record for each purchase log with the given status in the current
     * user session. Each record holds the verify type, payment sequence, user key and channel, the
     * stored receipt, KRW, and a price found in products by the log's marketItemId. A log whose
     * item is missing from products takes its price from findProduct's fresh Product.
     */
    private JSONArray getNeedsVerifyList(PurchaseStatus purchaseStatus, List<Product> products) throws JSONException {
        JSONArray items = new JSONArray();

        PurchaseLogDaoHelper purchaseLogDaoHelper = PurchaseLogDaoHelperFactory.createInstance();
        UserSession userSession = InAppConfigurationManager.getInstance().getUserSession();
        List<PurchaseLog> purchaseLogs = purchaseLogDaoHelper.getListBy(purchaseStatus, userSession);
        for (PurchaseLog purchaseLog : purchaseLogs) {
            JSONObject item = new JSONObject();

            Product product = findProduct(products, purchaseLog.getMarketItemId());

            item.put("verifyType", purchaseStatus == PurchaseStatus.PURCHASED
                    ? AbstractInAppRequester.VerifyType.PURCHASE : AbstractInAppRequester.VerifyType.CONSUME);
            item.put("paymentSeq", purchaseLog.getPaymentSeq());
            item.put("userChannel", userSession.getUserChannel());
            item.put("userKey", userSession.getUserId());
            // The stored receipt string must be a JSON object; if it is not, the JSONException
            // leaves this method and aborts processesIncompletePurchases.
            item.put("receipt", new JSONObject(purchaseLog.getReceipt()));
            item.put("currency", DEFAULT_CURRENCY);
            item.put("price", product.getPrice());

            items.put(item);
        }

        return items;
    }

    /**
     * Linear search that returns the first product with the given id. With no match it returns a
     * new Product instead of null, so callers can call getPrice without a null check.
     */
    private Product findProduct(List<Product> products, String id) {
        for (Product product : products) {
            if (product.getId().equals(id)) {
                return product;
            }
        }

        return new Product();
    }

    /**
     * Turns the server's answers into three Java lists stored under successList, failList and
     * needsConsumeList. Each answer becomes a record with payment sequence, purchase token, item
     * sequence, marketItemId, KRW and a price from queriedProducts.
     */
    private JSONObject classifyList(JSONArray verifiedResults, JSONArray unConsumedPurchases, List<Product> queriedProducts) throws JSONException {
        List<String> needsConsumeItems     = new ArrayList<>();
        List<JSONObject> successItems = new ArrayList<>();
        List<JSONObject> failItems = new ArrayList<>();

        for (int i = 0; i < verifiedResults.length(); i++) {
            JSONObject verifiedResult = (JSONObject) verifiedResults.get(i);
            String verifiedCode = verifiedResult.optString("code");
            // paymentSeq is read with getString, so an answer without it throws JSONException. The
            // other fields use opt readers and fall back to their defaults.
            String paymentSeq = verifiedResult.getString("paymentSeq");
            String marketItemId = verifiedResult.optString("marketItemId");
            boolean consumeNecessity = verifiedResult.optBoolean("consumeNecessity");

            Product product = findProduct(queriedProducts, marketItemId);

            JSONObject item = new JSONObject();
            item.put("paymentSeq", paymentSeq);
            item.put("purchaseToken", verifiedResult.opt("purchaseToken"));
            item.put("itemSeq", verifiedResult.opt("itemSeq"));
            item.put("marketItemId", marketItemId);
            item.put("currency", DEFAULT_CURRENCY);
            item.put("price", product.getPrice());

            // code "2110" marks a failed verification
            if (!verifiedCode.equals("2110")) {
                // Only accepted answers can request consumption. For example, an answer with
                // consumeNecessity true and a code other than 2110 adds its marketItemId to
                // needsConsumeItems and its record to successItems, while the same answer with
                // code 2110 goes only to failItems. A missing code is read by optString as an
                // empty string and so counts as accepted.
                if (consumeNecessity) {
                    needsConsumeItems.add(marketItemId);
                }
                successItems.add(item);
            } else {
                failItems.add(item);
            }
        }

        JSONObject result = new JSONObject();

        result.put("successList", successItems);
        result.put("failList", failItems);
        result.put("needsConsumeList", needsConsumeItems);

        return result;
    }

    /**
     * Returns the first record whose marketItemId equals the given id, or null. The caller uses
     * the returned reference to remove that exact record from successList.
     */
    private JSONObject pickOutByPaymentSeq(List<JSONObject> jsonItems, String marketItemId) throws JSONException {
        for (int i = 0; i < jsonItems.size(); i++) {
            JSONObject item = jsonItems.get(i);
            if (item.optString("marketItemId").equals(marketItemId)) {
                return item;
            }
        }

        return null;
    }
}
