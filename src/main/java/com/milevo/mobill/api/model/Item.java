package com.milevo.mobill.api.model;

import com.milevo.mobill.api.core.INEItem;

/**
 * An item to buy as NEIAP.createItem makes it: its item sequence, name and price; the currency is
 * left to the market.
 */
public class Item implements INEItem {
    private static final long serialVersionUID = 1L;

    private long itemId;
    private String itemName;
    private float price;
    private String currency;

    public Item(long itemId, String itemName, float price) {
        this.itemId = itemId;
        this.itemName = itemName;
        this.price = price;
    }

    @Override
    public long getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    @Override
    public String getCurrency() {
        return currency;
    }

    @Override
    public float getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "Item{itemId=" + itemId + ", itemName=" + itemName + ", price=" + price + "}";
    }
}
