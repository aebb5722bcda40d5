package com.milevo.mobill.api.core;

import android.content.Intent;

import com.milevo.mobill.api.model.Payload;

/**
 * The steps of a market's purchase flow and the lifecycle events it follows.
 */
public interface InAppPurchaseHandler {
    void initializeInappHelper();

    void queryInventory();

    void launchPurchaseFlow(Payload payload);

    void verifySignature(Payload payload, Object... objects);

    void consumePurchase(Payload payload, Object... objects);

    void verifyReceipt(Payload payload, Object... objects);

    void onResume();

    void onRestart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onDestroy();
}
