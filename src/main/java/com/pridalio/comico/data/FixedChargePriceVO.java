/*
 * Models one season ticket as the server reports it: id and name, whether it is in use, its expiry
 * time, period details, an auto-payment state and its price options. The JSON constructor reads
 * the fields in a fixed order. It takes onUse from "inSeasonTicket" or, when that key is absent,
 * from the expiry time. It then hands the auto-payment state it computed to every
 * FixedChargePriceItemVO it builds from "ticketPriceList". The long constructor makes an unused
 * entry that carries only an expiry time.
 */
package com.pridalio.comico.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.pridalio.comico.util.AppLog;

public class FixedChargePriceVO extends JsonModel {
    private final String className = FixedChargePriceVO.class.getSimpleName();
    private int itemId;
    private String itemName;
    private ArrayList<FixedChargePriceItemVO> priceList;
    private boolean onUse;
    private boolean sktWebtoonFree = false;
    private long expireDate = -1;
    private int itemPeriodDay;
    private String itemPeriodName;
    private String itemPeriodDescription;
    private int autoPaymentState;
    /**
     * A charge code equal to this value sets sktWebtoonFree on the ticket and on each price
     * option.
     */
    private final String chargeCode = "CHRG01";

    /**
     * A non-static inner class: each price option reads the enclosing ticket's chargeCode and is
     * created from that ticket's parseObject.
     */
    public class FixedChargePriceItemVO extends JsonModel {
        private final String className = FixedChargePriceItemVO.class.getSimpleName();
        private int priceId;
        private int period;
        private String periodName;
        private String periodDescription;
        private int price;
        private boolean autoPayment = false;
        private boolean sktWebtoonFree = false;
        private int autoPaymentState;

        /**
         * paymentState is the ticket-level code (0 to 3) computed by the enclosing parseObject,
         * not something read from this option's own JSON.
         */
        public FixedChargePriceItemVO(int paymentState, JSONObject json) {
            autoPaymentState = paymentState;
            parseObject(json);
        }

        private void parseObject(JSONObject json) {
            AppLog.v("FixedChargeItemVO parsing");
            priceId = json.optInt("priceId", -1);

            // period and periodName keep 0 and null when their keys are absent; a period that is
            // present but not numeric also reads as 0.
            if (json.has("period")) {
                period = json.optInt("period", 0);
            }

            if (json.has("periodName")) {
                periodName = json.optString("periodName", null);
            }

            price = json.optInt("price", 0);

            periodDescription = json.optString("periodDesc", null);

            // At this level only "Y" counts; the ticket-level "F" and "U" codes are not
            // distinguished here.
            if (json.has("autoPayment")) {
                autoPayment = json.optString("autoPayment", "").equals("Y");
            }

            // Unlike the ticket-level check, this one does not depend on whether the ticket is in
            // use.
            if (json.has("chargeCode") && (!json.isNull("chargeCode"))) {
                sktWebtoonFree = json.optString("chargeCode", "").equals(chargeCode);
            }
        }

        public int getPriceId() {
            return priceId;
        }

        public int getPeriod() {
            return period;
        }

        public String getPeriodName() {
            return periodName;
        }

        public String getPeriodDescription() {
            return periodDescription;
        }

        public int getPrice() {
            return price;
        }

        public boolean isAutoPayment() {
            return autoPayment;
        }

        public int getAutoPaymentState() {
            return autoPaymentState;
        }

        public boolean isSktWebtoonFree() {
            return sktWebtoonFree;
        }
    }

    public FixedChargePriceVO(long expire) {
        super();
        onUse = false;
        expireDate = expire;
    }

    public FixedChargePriceVO(JSONObject json)
    {
        onUse = false;
        parseObject(json);
    }

    private void parseObject(JSONObject json)
    {
        AppLog.v("FixedChargePriceVO parsing");

        try
        {
            // -1 and null mark a missing ticketId or ticketName.
            itemId = json.optInt("ticketId", -1);

            itemName = json.optString("ticketName", null);

            if (json.has("period")) {
                itemPeriodDay = json.optInt("period", 0);
            }

            if (json.has("periodName")) {
                itemPeriodName = json.optString("periodName", null);
            }

            itemPeriodDescription = json.optString("periodDesc");

            // Only an explicit true sets onUse here; a missing key is handled again by the expiry
            // check below.
            onUse = json.optBoolean("inSeasonTicket", false);

            // The charge code counts only for a ticket in use, so an unused ticket never reports
            // sktWebtoonFree.
            if (onUse && json.has("chargeCode") && (!json.isNull("chargeCode"))) {
                sktWebtoonFree = json.optString("chargeCode", "").equals(chargeCode);
            }

            String dateStr = null;
            // "expiredt" takes precedence over "expireAt" when both are present and non-null.
            if ((json.has("expiredt")) && (!json.isNull("expiredt")))
                dateStr = json.optString("expiredt", null);
            else if ((json.has("expireAt")) && (!json.isNull("expireAt")))
                dateStr = json.optString("expireAt", null);

            if ((dateStr != null) && (dateStr.length() > 0)) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                // A ParseException here jumps to the catch and skips the auto-payment and
                // price-list steps, so autoPaymentState stays 0, priceList stays null and
                // expireDate stays -1.
                Date date = format.parse(dateStr);
                expireDate = date.getTime();

                // without an explicit flag, an unexpired ticket counts as in use
                if (!json.has("inSeasonTicket")) {
                    // For example, an expiry one hour ahead turns onUse on, while one already past
                    // leaves it false.
                    long curr = System.currentTimeMillis();
                    if (expireDate > curr)
                        onUse = true;
                }
            }

            // Auto-payment codes are "Y" 1, "F" 2 and "U" 3; a missing value or any other value
            // gives 0.
            autoPaymentState = 0;
            String autoPaymentStr = json.optString("autoPayment", null);
            if (autoPaymentStr != null) {
                if (autoPaymentStr.equals("Y")) {
                    autoPaymentState = 1;
                } else if (autoPaymentStr.equals("F")) {
                    autoPaymentState = 2;
                } else if (autoPaymentStr.equals("U")) {
                    autoPaymentState = 3;
                }
            }
            // priceList stays null when "ticketPriceList" is missing, and an empty array gives an
            // empty list. The state above must be computed before this loop because every option
            // copies it.
            JSONArray jsonArray = json.optJSONArray("ticketPriceList");
            if (jsonArray != null) {
                priceList = new ArrayList<>();
                for (int i = 0 ; i < jsonArray.length() ; i++)
                    priceList.add(new FixedChargePriceItemVO(autoPaymentState, jsonArray.optJSONObject(i)));
            }
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public boolean onUse() {
        return onUse;
    }

    /**
     * Can be true only when the ticket was in use when it was parsed.
     */
    public boolean onUseSktWebtoonFree() {
        return sktWebtoonFree;
    }

    /**
     * -1 when no expiry was given or when it failed to parse.
     */
    public long getExpireDate() {
        return expireDate;
    }

    public int getItemPeriodDay() {
        return itemPeriodDay;
    }

    public String getItemPeriodName() {
        return itemPeriodName;
    }

    public String getItemPeriodDescription() {
        return itemPeriodDescription;
    }

    public ArrayList<FixedChargePriceItemVO> getListAll() {
        return priceList;
    }

    public int getAutoPaymentState() {
        return autoPaymentState;
    }
}
