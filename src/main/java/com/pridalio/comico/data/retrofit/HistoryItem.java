/*
 * One coin or point history entry; each field carries a second JSON name through Gson's alternate
 * keys, so the same class reads responses that use either spelling. Date strings are turned into
 * numbers by UserSession.getDateValue on each getter call, not once at parse time.
 */
package com.pridalio.comico.data.retrofit;

import com.google.gson.annotations.SerializedName;
import com.pridalio.comico.util.UserSession;

public class HistoryItem {
    @SerializedName(value = "eventCoin", alternate = "point")
    private int amount;
    @SerializedName(value = "expireAt", alternate = "expireDt")
    private String expireDate;
    @SerializedName(value = "descript", alternate = "messageText")
    private String message;
    @SerializedName(value = "expireYN", alternate = "expireYn")
    private String expiredYN;
    @SerializedName(value = "registeredAt", alternate = "regDt")
    private String registerDate;

    public int getAmount() {
        return amount;
    }

    /**
     * Conversion, including null or malformed dates, is whatever UserSession.getDateValue does.
     */
    public long getRegisterDate() {
        return UserSession.getDateValue(registerDate);
    }

    public long getExpireDate() {
        return UserSession.getDateValue(expireDate);
    }

    public String getMessage() {
        return message;
    }

    /**
     * True only for the exact string "Y"; null, "N" or a lowercase "y" all give false.
     */
    public boolean isExpired() {
        return "Y".equals(expiredYN);
    }
}
