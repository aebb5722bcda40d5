/*
 * Holds the payment being bought: item, currency, price and app identifiers. It converts itself to
 * JSON through Gson. LocalInAppPurchase sends that JSON along the flow and parses it back into a
 * Payment with Gson, so the field names form the exchanged format.
 */
package com.milevo.mobill.api.model;

import com.google.gson.Gson;

public class Payment {

    private String paymentSeq;
    private String marketItemId;
    private String currency;
    /**
     * Stays 0 until set. Because it is a float, 0.99f is not exactly 0.99.
     */
    private float price;

    private long appSeq;
    private String marketAppId;

    public Payment() {
        // Default Constructor
    }

    /**
     * Sets only appSeq. The string fields stay null and price stays 0 until their setters run.
     */
    public Payment(long appSeq) {
        this.appSeq = appSeq;
    }

    public String getMarketAppId() {
        return marketAppId;
    }

    public void setMarketAppId(String marketAppId) {
        this.marketAppId = marketAppId;
    }

    public long getAppSeq() {
        return appSeq;
    }

    public void setAppSeq(long appSeq) {
        this.appSeq = appSeq;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public void setPaymentSeq(String paymentSeq) {
        this.paymentSeq = paymentSeq;
    }

    public String getMarketItemId() {
        return marketItemId;
    }

    public void setMarketItemId(String marketItemId) {
        this.marketItemId = marketItemId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, Payment.class);
    }

}
