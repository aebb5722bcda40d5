/*
 * Describes one stored purchase record: sequence, market item, user, receipt, signature, status
 * and purchase time. The first two constructors read the market from the configuration manager
 * singleton and leave primaryKey at 0. The third takes an existing primary key and leaves market
 * null. toString renders the whole record as JSON with Gson, nested user session included.
 */
package com.milevo.mobill.api.model;

import com.google.gson.Gson;
import com.milevo.mobill.api.core.InAppConfigurationManager;
import com.milevo.mobill.api.core.InAppMarket;

public class PurchaseLog {

    /**
     * A minimal record that carries only the sequence, status and market. Every other field stays
     * null or 0.
     */
    public PurchaseLog(String paymentSeq, PurchaseStatus status) {
        market = InAppConfigurationManager.getInstance().getMarket();
        this.paymentSeq = paymentSeq;
        this.status = status;
    }

    public PurchaseLog(String paymentSeq, String marketItemId, UserSession userSession, String receipt, String signature,
            PurchaseStatus status, long purchaseTime) {
        market = InAppConfigurationManager.getInstance().getMarket();
        this.paymentSeq = paymentSeq;
        this.marketItemId = marketItemId;
        this.userSession = userSession;
        this.receipt = receipt;
        this.signature = signature;
        this.status = status;
        this.purchaseTime = purchaseTime;
    }

    /**
     * The argument order differs from the constructor above: receipt and signature come before
     * marketItemId and userSession. Passing strings in the other constructor's order still
     * compiles but stores them in the wrong fields.
     */
    public PurchaseLog(long primaryKey, String paymentSeq, String receipt, String signature, String marketItemId,
            UserSession userSession, PurchaseStatus status, long purchaseTime) {
        this.primaryKey = primaryKey;
        this.paymentSeq = paymentSeq;
        this.receipt = receipt;
        this.signature = signature;
        this.marketItemId = marketItemId;
        this.userSession = userSession;
        this.status = status;
        this.purchaseTime = purchaseTime;
    }

    /**
     * status must be non-null because equals is called on it, and the same holds for isConsumed.
     */
    public boolean isPurchased() {
        return status.equals(PurchaseStatus.PURCHASED);
    }

    public boolean isConsumed() {
        return status.equals(PurchaseStatus.CONSUMED);
    }

    private long primaryKey;
    private String paymentSeq;
    private String receipt;
    private String signature;
    private String marketItemId;
    private UserSession userSession;
    /**
     * Set only by the first two constructors, and there is no setter for it.
     */
    private InAppMarket market;
    private PurchaseStatus status;
    private long purchaseTime;

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public void setPaymentSeq(String paymentSeq) {
        this.paymentSeq = paymentSeq;
    }

    public String getReceipt() {
        return receipt;
    }

    public String getSignature() {
        return signature;
    }

    public InAppMarket getMarket() {
        return market;
    }

    public PurchaseStatus getStatus() {
        return status;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    public String getMarketItemId() {
        return marketItemId;
    }

    public void setMarketItemId(String marketItemId) {
        this.marketItemId = marketItemId;
    }

    public void setStatus(PurchaseStatus status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

}
