/*
 * Wraps a market-specific purchase object, logging and forwarding each operation to it. At
 * initialization it copies the shared state into the delegate and gives it this class's status
 * callback, so the delegate's progress comes back here. The callback records purchase steps in a
 * local log: PURCHASED before signature verification and CONSUMED before receipt verification. The
 * next initialization can then resume a purchase that was cut off between steps; otherwise it
 * queries the inventory. setInAppPurchase must be called before any forwarding.
 */
package com.milevo.mobill.api.core;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.milevo.result.ResultCallback;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelper;
import com.milevo.mobill.api.internal.PurchaseLogDaoHelperFactory;
import com.milevo.mobill.api.model.Payload;
import com.milevo.mobill.api.model.PurchaseLog;
import com.milevo.mobill.api.model.PurchaseStatus;
import com.milevo.mobill.util.Logger;

import java.util.List;

import org.json.JSONArray;

/*package*/ class InternalInAppPurchase extends AbstractInAppPurchase {
    private static final String TAG = "[InternalInAppPurchase]";
    private AbstractInAppPurchase inAppPurchase;

    /*package*/ InternalInAppPurchase(AbstractInAppRequester abstractInAppRequester) {
        super(abstractInAppRequester);
    }

    /*package*/ void setInAppPurchase(AbstractInAppPurchase purchase) {
        this.inAppPurchase = purchase;
    }

    @Override
    public void initializeInappHelper() {
        Logger.d("InternalInAppPurchase.initializeIabHelper()");

        // Copies the references at this moment, so reassigning these fields on the wrapper later
        // does not reach the delegate.
        inAppPurchase.payment = payment;
        inAppPurchase.activity = activity;
        inAppPurchase.callback = callback;
        inAppPurchase.apiCallback = apiCallback;
        // The delegate gets mStatusCallback, not the wrapper's statusCallback, so its progress
        // events come back through the steps below.
        inAppPurchase.statusCallback = mStatusCallback;
        inAppPurchase.purchaseInInitialize = purchaseInInitialize;

        inAppPurchase.initializeInappHelper();
    }

    private InAppPurchaseStatusCallback mStatusCallback = new InAppPurchaseStatusCallback() {
        @Override
        public void onInitializeInappHelper() {
            // true means a stored log was resumed, so the inventory query is skipped for this
            // initialization.
            boolean result = checkIncompletedPurchaseLogs();
            if(!result) {
                queryInventory();
            }
        }

        @Override
        public void needsLaunchPurchaseFlow(Payload payload) {
            launchPurchaseFlow(payload);
        }

        @Override
        public void needsVerificationSignature(Payload payload, Object... objects) {
            PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();
            // objects[0] is stored as the receipt and objects[1] as the signature, matching the
            // order replayed later; at least two String arguments are required.
            helper.insertOrUpdate(new PurchaseLog(payload.getPaymentSeq(), payment.getMarketItemId(),
                    InAppConfigurationManager.getInstance().getUserSession(), (String)objects[0], (String)objects[1], PurchaseStatus.PURCHASED, payload.getRequestTime()));

            // The log is written before verifying, so an interruption leaves a PURCHASED entry to
            // replay.
            verifySignature(payload, objects);
        }

        @Override
        public void needsConsumePurchase(Payload payload, Object... objects) {
            consumePurchase(payload, objects);
        }


        @Override
        public void needsVerificationReceipt(Payload payload, Object... objects) {
            PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();
            // Marked CONSUMED before receipt verification, so an interrupted verification is
            // replayed through verifyReceipt on the next initialization.
            helper.update(payload.getPaymentSeq(), PurchaseStatus.CONSUMED);

            verifyReceipt(payload, objects);
        }

        @Override
        public void needsDeletePurchaseLog(String paymentSeq) {
            PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();
            // Removing the entry keeps it from being replayed on a later initialization.
            helper.delete(paymentSeq);
        }

    };

    /**
     * Scans the logs for the current item and session, replays the first entry that qualifies and
     * returns true, so at most one is replayed per call. For example, on GG a PURCHASED entry is
     * skipped because GG supports inventory, and a following CONSUMED entry triggers
     * verifyReceipt.
     */
    private boolean checkIncompletedPurchaseLogs() {
        PurchaseLogDaoHelper helper = PurchaseLogDaoHelperFactory.createInstance();
        if(helper.hasElements(payment.getMarketItemId(), InAppConfigurationManager.getInstance().getUserSession())) {
            List<PurchaseLog> purchaseLogList = helper.getAll(payment.getMarketItemId(), InAppConfigurationManager.getInstance().getUserSession());
            Logger.d(TAG + "checkIncompletedPurchaseLogs() - PurchaseLog is exists");
            for(PurchaseLog purchaseLog : purchaseLogList){
                Logger.i(TAG + "Purchase Local Log > %s", purchaseLog);
                // A fresh Payload is built from the stored payment sequence and the current
                // session.
                Payload payload = new Payload(purchaseLog.getPaymentSeq(), InAppConfigurationManager.getInstance().getUserSession());
                if (purchaseLog.isPurchased() && !InAppConfigurationManager.getInstance().getMarket().isSupportedInventory()) {
                    verifySignature(payload, purchaseLog.getReceipt(), purchaseLog.getSignature());
                    Logger.d(TAG + " PurchaseLog in DB exist : call verifySignature");
                    return true;
                }

                if (purchaseLog.isConsumed()) {
                    verifyReceipt(payload, purchaseLog.getReceipt(), purchaseLog.getSignature());
                    Logger.d(TAG + " PurchaseLog in DB exist : call verifyReceipt");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This and the operations below log and pass their arguments unchanged to the delegate.
     */
    @Override
    public void queryInventory() {
        Logger.d("InternalInAppPurchase.queryInventory()");
        inAppPurchase.queryInventory();
    }

    @Override
    public void launchPurchaseFlow(Payload payload) {
        Logger.d("InternalInAppPurchase.launchPurchaseFlow()");
        inAppPurchase.launchPurchaseFlow(payload);
    }

    @Override
    public void verifySignature(Payload payload, Object... objects) {
        Logger.d("InternalInAppPurchase.verifySignature()");
        inAppPurchase.verifySignature(payload, objects);
    }

    @Override
    public void consumePurchase(Payload payload, Object... objects) {
        Logger.d("InternalInAppPurchase.consumePurchase()");
        inAppPurchase.consumePurchase(payload, objects);
    }

    @Override
    public void verifyReceipt(Payload payload, Object... objects) {
        Logger.d("InternalInAppPurchase.verifyReceipt()");
        inAppPurchase.verifyReceipt(payload, objects);
    }

    @Override
    public void queryItemDetails(Activity activity, JSONArray productIds, ResultCallback resultCallback) {
        Logger.d("InternalInAppPurchase.queryItemDetails()");
        inAppPurchase.queryItemDetails(activity, productIds, resultCallback);
    }

    @Override
    public void processesIncompletePurchases(Activity activity, ResultCallback callback, JsonElement param) {
        Logger.d("InternalInAppPurchase.processesIncompletePurchases()");
        inAppPurchase.processesIncompletePurchases(activity, callback, param);
    }

    @Override
    public void onResume() {
        Logger.d("InternalInAppPurchase.onResume()");
        inAppPurchase.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("InternalInAppPurchase.onActivityResult()");
        inAppPurchase.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        Logger.d("InternalInAppPurchase.onDestroy()");
        inAppPurchase.onDestroy();
    }

    @Override
    public void onRestart() {
        Logger.d("InternalInAppPurchase.onDestroy()");
        inAppPurchase.onRestart();
    }
}
