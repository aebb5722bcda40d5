package com.pridalio.android.paycoid.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Reply to a token removal. Unlike the logout reply, the JSON keys here are returnCode and
 * returnMessage.
 */
public class TokenRemoveResponse implements Parcelable {

    /**
     * These defaults hold only until a constructor runs; both constructors overwrite them.
     */
    private String returnCode = "";
    private String returnMessage = "";

    /**
     * Constructor
     * @param src Parcel
     */
    public TokenRemoveResponse(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Constructor
     * @param json JSON
     */
    public TokenRemoveResponse(JSONObject json) {
        loadFromJson(json);
    }

    /**
     * 서버가 보낸 JSON형태의 개체에서 데이터를 파싱하여 저장한다.
     * @param json JSON
     */
    private void loadFromJson(JSONObject json) {
        returnCode = json.optString("returnCode");
        returnMessage = json.optString("returnMessage");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must stay the same as readFromParcel.
        dest.writeString(returnCode);
        dest.writeString(returnMessage);
    }

    /**
     * 값을 읽어들이는 메쏘드
     * @param in Parcel
     */
    private void readFromParcel(Parcel in) {
        returnCode = in.readString();
        returnMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 서버가 성공을 했는지 확인한다.
     * @return 성공이면 true, 실패면 false
     */
    public boolean isSuccess() {
        // Success only for the exact code "0"; an empty code from a missing key counts as failure.
        return getReturnCode().equals("0");
    }

    /**
     * return code 확인.
     * @return return code
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * return msg 확인.
     * @return return msg
     */
    public String getReturnMsg() {
        return returnMessage;
    }

    public static final Parcelable.Creator<TokenRemoveResponse> CREATOR = new Parcelable.Creator<TokenRemoveResponse>() {
        @Override
        public TokenRemoveResponse createFromParcel(Parcel src) {
            return new TokenRemoveResponse(src);
        }

        @Override
        public TokenRemoveResponse[] newArray(int size) {
            return new TokenRemoveResponse[size];
        }
    };
}
