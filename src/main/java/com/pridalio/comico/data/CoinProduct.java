/*
 * Holds one purchasable coin product, built either from a server JSON object or from a Parcel, and
 * written back to a Parcel so it can be passed between Android components. The JSON constructor
 * turns string codes (prodType, periodUnitCode, subEndDayMonthCode) into int and boolean fields,
 * and getProductTypeString turns productType back into its code. writeToParcel and the Parcel
 * constructor must keep the same field order, because the parcel carries no field names. There are
 * no setters, so the values are fixed once the object is constructed.
 */
package com.pridalio.comico.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CoinProduct implements Parcelable {

    /**
     * The product type is set from prodType codes: "PROD03" gives FIRST_PURCHASE (2), "PROD02"
     * gives TIME_LIMIT (1), and any other code gives NORMAL (0).
     */
    public static final int PRODUCT_TYPE_NORMAL = 0;
    public static final int PRODUCT_TYPE_TIME_LIMIT = 1;
    public static final int PRODUCT_TYPE_FIRST_PURCHASE = 2;

    private final String className = CoinProduct.class.getSimpleName();

    private int productId;
    private String productName;
    private String productDescription;
    private int coin;
    private int point;
    private float price;
    private String currencyUnit;
    private int productType;

    /**
     * The value is 0 for "PRD01" and 1 for "PRD02". Any other code, or no code at all, leaves the
     * int default of 0, which reads the same as "PRD01".
     */
    private int periodUnitType;
    private int timeLimitStartDay;
    private int timeLimitEndDay;
    /**
     * This flag is true only when subEndDayMonthCode is exactly "NEXT", or when a parcel carries a
     * positive int in this slot.
     */
    private boolean timeLimitEndNextMonth = false;

    private int eventCoin;

    /**
     * The fields are read in exactly the order writeToParcel writes them. Reordering or adding a
     * field in one method without the other shifts every later value.
     */
    public CoinProduct(Parcel pc) {
        productId = pc.readInt();
        productName = pc.readString();
        coin = pc.readInt();
        point = pc.readInt();
        price = pc.readFloat();
        currencyUnit = pc.readString();
        productDescription = pc.readString();

        // the remaining fields are read only when the parcel capacity allows it
        if (pc.dataCapacity() >= 8) {
            productType = pc.readInt();
            eventCoin = pc.readInt();
            periodUnitType = pc.readInt();
            timeLimitStartDay = pc.readInt();
            timeLimitEndDay = pc.readInt();
        }

        if (pc.dataCapacity() >= 13) {
            // Any positive int counts as true. writeToParcel writes 1 for true and 0 for false.
            timeLimitEndNextMonth = pc.readInt() > 0;
        }
    }

    /**
     * A missing key gets a default: id and coin become 0, productName becomes null, price becomes
     * 0, currencyUnit becomes "?" and productDescription becomes "".
     */
    public CoinProduct(JSONObject json) {
        productId = json.optInt("id", 0);
        productName = json.optString("marketProductId", null);
        coin = json.optInt("coin", 0);

        if (json.has("point")) {
            point = json.optInt("point", 0);
        }

        // The price is read as a double and narrowed to float. For example, 0.99 is stored as the
        // nearest float value, so exact comparisons on it can differ slightly.
        price = (float) json.optDouble("price", 0);
        currencyUnit = json.optString("priceUnit", "?");
        productDescription = json.optString("description", "");

        // If prodType is absent or JSON null, productType keeps its default of 0, which is NORMAL.
        // An unrecognised code also maps to NORMAL.
        if (json.has("prodType") && !json.isNull("prodType")) {
            String strProductType = json.optString("prodType", "");
            if (strProductType.equals("PROD03")) {
                productType = PRODUCT_TYPE_FIRST_PURCHASE;
            } else if (strProductType.equals("PROD02")) {
                productType = PRODUCT_TYPE_TIME_LIMIT;
            } else {
                productType = PRODUCT_TYPE_NORMAL;
            }
        }

        if (json.has("eventCoin")) {
            eventCoin = json.optInt("eventCoin", 0);
        }

        if (json.has("periodUnitCode") && !json.isNull("periodUnitCode")) {
            String strPeriodUnitCode = json.optString("periodUnitCode", "");
            if (strPeriodUnitCode.equals("PRD01")) {
                periodUnitType = 0;
            } else if (strPeriodUnitCode.equals("PRD02")) {
                periodUnitType = 1;
            }
        }

        if (json.has("subStartDay") && !json.isNull("subStartDay")) {
            timeLimitStartDay = json.optInt("subStartDay", 0);
        }

        if (json.has("subEndDay") && !json.isNull("subEndDay")) {
            timeLimitEndDay = json.optInt("subEndDay", 0);
        }

        // Any value other than "NEXT", including "", sets the flag to false.
        if (json.has("subEndDayMonthCode") && !json.isNull("subEndDayMonthCode")) {
            String subEndDayMonthCode = json.optString("subEndDayMonthCode", "");
            timeLimitEndNextMonth = subEndDayMonthCode.equals("NEXT");
        }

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

        dest.writeInt(productType);
        dest.writeInt(eventCoin);
        dest.writeInt(periodUnitType);
        dest.writeInt(timeLimitStartDay);
        dest.writeInt(timeLimitEndDay);

        dest.writeInt(timeLimitEndNextMonth ? 1 : 0);
    }

    /**
     * Android uses this creator to rebuild instances and arrays from parcels. It delegates to the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<CoinProduct> CREATOR = new Parcelable.Creator<CoinProduct>() {

        @Override
        public CoinProduct createFromParcel(Parcel arg0) {
            return new CoinProduct(arg0);
        }

        @Override
        public CoinProduct[] newArray(int arg0) {
            return new CoinProduct[arg0];
        }

    };

    /**
     * The string includes every field except productDescription, so it is meant for logging rather
     * than display.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CoinProduct id=").append(productId);
        sb.append(", name=").append(productName);
        sb.append(", coin=").append(coin);
        sb.append(", point=").append(point);
        sb.append(", price=").append(price);
        sb.append(", unit=").append(currencyUnit);

        sb.append(", productType=").append(productType);
        sb.append(", eventCoin=").append(eventCoin);
        sb.append(", periodUnitType=").append(periodUnitType);
        sb.append(", timeLimitStartDay=").append(timeLimitStartDay);
        sb.append(", timeLimitEndDay=").append(timeLimitEndDay);
        sb.append(", timeLimitEndNextMonth=").append(timeLimitEndNextMonth);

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

    public int getProductType() {
        return productType;
    }

    /**
     * This method reverses the prodType mapping. For example, productType 1 returns "PROD02". Any
     * value other than 1 or 2 falls through to "PROD01".
     */
    public String getProductTypeString() {
        String strProductTypeCode;

        switch (productType) {
            case PRODUCT_TYPE_FIRST_PURCHASE:
                strProductTypeCode = "PROD03";
                break;
            case PRODUCT_TYPE_TIME_LIMIT:
                strProductTypeCode = "PROD02";
                break;
            default:
            case PRODUCT_TYPE_NORMAL:
                strProductTypeCode = "PROD01";
                break;
        }

        return strProductTypeCode;
    }

    public int getEventCoin() {
        return eventCoin;
    }

    public int getPeriodUnitType() {
        return periodUnitType;
    }

    public int getTimeLimitStartDay() {
        return timeLimitStartDay;
    }

    public int getTimeLimitEndDay() {
        return timeLimitEndDay;
    }

    public boolean isTimeLimitEndNextMonth() {
        return timeLimitEndNextMonth;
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
}
