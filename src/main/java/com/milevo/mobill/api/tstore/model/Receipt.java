package com.milevo.mobill.api.tstore.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * A TStore payment's receipt as sent to the purchase server; toString is its JSON.
 */
public class Receipt {
    @SerializedName("txid")
    private String transactionId;
    private String signdata;

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setSigndata(String signdata) {
        this.signdata = signdata;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
