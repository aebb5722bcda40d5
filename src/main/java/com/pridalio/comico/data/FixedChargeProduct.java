/*
 * Holds a fixed-charge product for passing between Android components as a Parcelable. One
 * constructor takes display data (name, coin count, date, description, auto-payment flag). The
 * other takes full pricing data but no date or auto-payment flag. The parcel round trip carries
 * only id, name, coin, point, price, currency and description, so a rebuilt copy has productDate 0
 * and autoPayment false.
 */
package com.pridalio.comico.data;

import android.os.Parcel;
import android.os.Parcelable;

public class FixedChargeProduct implements Parcelable {

    private int productId;
    private String productName;
    private int coin;
    private int point;
    private float price;
    private String currencyUnit;
    private String productDescription;
    private long productDate;
    private boolean autoPayment;

    /**
     * This constructor leaves productId, point and price at 0 and currencyUnit at null.
     */
    public FixedChargeProduct(String name, int count, long date, String desc, boolean autoPay) {
        productName = name;
        coin = count;
        productDate = date;
        productDescription = desc;
        autoPayment = autoPay;
    }

    /**
     * This constructor leaves productDate at 0 and autoPayment at false.
     */
    public FixedChargeProduct(int id, String name, int coin, int point, float price, String currenyUnit, String desc) {
        productId = id;
        productName = name;
        this.coin = coin;
        this.point = point;
        this.price = price;
        this.currencyUnit = currenyUnit;
        productDescription = desc;
    }

    /**
     * The fields are read in the same order writeToParcel writes them, and the two methods must
     * change together.
     */
    public FixedChargeProduct(Parcel parcel) {
        productId = parcel.readInt();
        productName = parcel.readString();
        coin = parcel.readInt();
        point = parcel.readInt();
        price = parcel.readFloat();
        currencyUnit = parcel.readString();
        productDescription = parcel.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(productId);
        dest.writeString(productName);
        dest.writeInt(coin);
        dest.writeInt(point);
        dest.writeFloat(price);
        dest.writeString(currencyUnit);
        dest.writeString(productDescription);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from parcels.
     */
    public static final Parcelable.Creator<FixedChargeProduct> CREATOR = new Parcelable.Creator<FixedChargeProduct>() {

        @Override
        public FixedChargeProduct createFromParcel(Parcel arg0) {
            return new FixedChargeProduct(arg0);
        }

        @Override
        public FixedChargeProduct[] newArray(int arg0) {
            return new FixedChargeProduct[arg0];
        }

    };

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("FixedChargeProduct [id=");
        sb.append(productId);
        sb.append(", name=");
        sb.append(productName);
        sb.append(", coin=");
        sb.append(coin);
        sb.append(", point=");
        sb.append(point);
        sb.append(", price=");
        sb.append(price);
        sb.append(", unit=");
        sb.append(currencyUnit);
        return sb.toString();
    }

    public int getCoin() {
        return coin;
    }

    public int getPoint() {
        return point;
    }

    public int getProductId() {
        return productId;
    }

    public float getPrice() {
        return price;
    }

    public String getCurrenyUnit() {
        return currencyUnit;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public long getProductDate() {
        return productDate;
    }

    public boolean isAutoPayment() {
        return autoPayment;
    }
}
