/*
 * Holds a login reply made of a return code and a one-time code. It is built either from a JSON
 * object or from a Parcel, so it can be passed between Android components. isSuccess checks the
 * return code only.
 */
package com.pridalio.android.paycoapplogin.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * App Login Response Model Class
 */
public class AppLoginResponse implements Parcelable{

    private String returnCode = "";
    private String onetimeCode = "";

    public AppLoginResponse(Parcel in){
        this.readFromParcel(in);
    }

    public AppLoginResponse(JSONObject jsonObject) {

        readFromJson(jsonObject);
    }

    private void readFromJson(JSONObject jsonObject) {
        // optString gives an empty string when the key is absent, so a missing returnCode makes
        // isSuccess false rather than throwing.
        returnCode = jsonObject.optString("returnCode");
        onetimeCode = jsonObject.optString("onetimeCode");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel; swapping it would exchange the two codes
        // after unparceling.
        dest.writeString(returnCode);
        dest.writeString(onetimeCode);
    }

    private void readFromParcel(Parcel in){
        returnCode = in.readString();
        onetimeCode = in.readString();
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppLoginResponse> CREATOR = new Creator<AppLoginResponse>() {
        @Override
        public AppLoginResponse createFromParcel(Parcel in) {
            return new AppLoginResponse(in);
        }

        @Override
        public AppLoginResponse[] newArray(int size) {
            return new AppLoginResponse[size];
        }
    };

    public String getReturnCode() {
        return returnCode;
    }

    public String getOnetimeCode() {
        return onetimeCode;
    }

    /**
     * returnCode 가 0인 경우 success.
     *
     * @return success flag
     */
    public boolean isSuccess() {
        // This is an exact string match: "0" succeeds, while "00" or an empty code fails.
        return getReturnCode().equals("0");
    }
}
