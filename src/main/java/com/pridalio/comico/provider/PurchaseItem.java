/*
 * Value object for one store item, built either from a catalogue entry by itemSeq, name and market
 * id, or from a pending purchase by paymentSeq and token; fields the chosen constructor skips stay
 * null.
 */
package com.pridalio.comico.provider;

public class PurchaseItem {

    /**
     * Package-private, so code in this package can read every field directly, including those
     * without getters.
     */
    Long itemSeq;
    String itemName;
    String marketItemId;
    Double price;
    String currency;
    String paymentSeq;
    String purchaseToken;

    public PurchaseItem(Long itemSeq, String itemName, String marketItemId, Double price, String currency) {

        this.itemSeq = itemSeq;
        this.itemName = itemName;
        this.marketItemId = marketItemId;
        this.price = price;
        this.currency = currency;
    }

    public PurchaseItem(String paymentSeq, Long itemSeq, String purchaseToken, Double price, String currency) {

        this.paymentSeq = paymentSeq;
        this.itemSeq = itemSeq;
        this.purchaseToken = purchaseToken;
        this.currency = currency;
        this.price = price;

    }

    public String getMarketItemId() {
        return marketItemId;
    }

    public Long getItemSeq() {
        return itemSeq;
    }

    public String getPaymentSeq() {
        return paymentSeq;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Fields the constructor left unset print as "null", and a price missing from the JSON shows
     * as NaN, since optDouble supplied it.
     */
    @Override
    public String toString() {

        return new String( "itemSeq : " + Long.toString(itemSeq) + ", itemName : " + itemName + ", marketItemId : " + marketItemId + ", price : " + Double.toString(price) + ", currency : " + currency + ", paymentSeq : " + paymentSeq + ", purchaseToken : " + purchaseToken);
    }
}
