package com.milevo.mobill.api.tstore.model;

/**
 * A TStore product: id, price, and its status code (e.g. "PH00" bought and not used, "SP00"
 * points subtracted).
 */
public class Product {
    private String id;
    private double price;
    private Status status;

    public static class Status {
        private String code;

        public String getCode() {
            return code;
        }
    }

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public Status getStatus() {
        return status;
    }
}
