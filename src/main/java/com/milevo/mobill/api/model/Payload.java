/*
 * Identifies one purchase request by payment sequence and user session, stamps it with its
 * creation time, and serializes it to JSON with Gson.
 */
package com.milevo.mobill.api.model;

import com.google.gson.Gson;

public class Payload {

    private long requestTime;
    private String paymentSeq;
    private UserSession userSession;

    /**
     * Leaves every field unset and is reachable only by reflection, for example through Gson.
     */
    private Payload() {
    }

    public Payload(String paymentSeq, UserSession userSession) {
        this.paymentSeq = paymentSeq;
        this.userSession = userSession;
        setRequestTime();
    }

    private void setRequestTime() {
        this.requestTime = System.currentTimeMillis();
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public UserSession getUserSession() {
        return userSession;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, Payload.class);
    }

}
