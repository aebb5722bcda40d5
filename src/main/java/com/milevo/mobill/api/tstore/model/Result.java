package com.milevo.mobill.api.tstore.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The result of a TStore plugin reply: code ("0000" = success), message, the payment's
 * transaction id and receipt, and the products.
 */
public class Result {
    private String code;
    private String message;
    @SerializedName("txid")
    private String transactionId;
    private String receipt;
    @SerializedName("product")
    private List<Product> products;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getReceipt() {
        return receipt;
    }

    public List<Product> getProducts() {
        return products;
    }
}
