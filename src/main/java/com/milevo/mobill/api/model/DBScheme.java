package com.milevo.mobill.api.model;

/**
 * The purchase log table: tablename's type is the table name, each other constant is a column
 * (its name) with its SQL type.
 */
public enum DBScheme {
    tablename("purchase_log"),
    primarykey("integer"),
    paymentseq("text"),
    receipt("text"),
    signature("text"),
    marketitemid("text"),
    useridentifier("text"),
    markettype("text"),
    status("text"),
    purchasetime("integer");

    private final String type;

    DBScheme(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
