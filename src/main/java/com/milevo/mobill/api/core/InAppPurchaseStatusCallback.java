package com.milevo.mobill.api.core;

import com.milevo.mobill.api.model.Payload;

/**
 * How a market's purchase tells the SDK which step comes next.
 */
public interface InAppPurchaseStatusCallback {
    void onInitializeInappHelper();

    void needsLaunchPurchaseFlow(Payload payload);

    void needsVerificationSignature(Payload payload, Object... objects);

    void needsConsumePurchase(Payload payload, Object... objects);

    void needsVerificationReceipt(Payload payload, Object... objects);

    void needsDeletePurchaseLog(String paymentSeq);
}
