package com.pridalio.android.paycoid.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Logout reply: return code, message and nested return data, parcelled in that order.
 */
public class UserLogout implements Parcelable {
    private String returnCode = "";
    private String returnMsg = "";
    private UserLogoutReturnData returnData;

    /**
     * Constructor
     *
     * @param src Parcel
     */
    public UserLogout(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Constructor
     * @param json JSONObject
     */
    public UserLogout(JSONObject json) {
        loadFromJson(json);
    }

    /**
     * 서버가 보낸 JSON형태의 개체에서 데이터를 파싱하여 저장한다.
     * @param json JSON
     */
    private void loadFromJson(JSONObject json) {
        // This reply uses the rtn_cd and rtn_msg keys; a missing key leaves an empty string.
        returnCode = json.optString("rtn_cd");
        returnMsg = json.optString("rtn_msg");

        JSONObject inner = json.optJSONObject("rtn_data");
        returnData = new UserLogoutReturnData(inner);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(returnCode);
        dest.writeString(returnMsg);
        // Written as a nested Parcelable, so the reading side needs a class loader that knows
        // UserLogoutReturnData.
        dest.writeParcelable(returnData, 0);
    }

    /**
     * 값을 읽어들이는 메쏘드
     * @param in Parcel
     */
    private void readFromParcel(Parcel in) {
        returnCode = in.readString();
        returnMsg = in.readString();
        // Must come third, matching writeToParcel.
        returnData = in.readParcelable(UserLogoutReturnData.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * return code를 확인한다.
     * @return return code
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * returm message를 확인한다.
     * @return return message
     */
    public String getReturnMsg() {
        return returnMsg;
    }

    /**
     * UserLogoutReturnData의 객체를 확인한다.
     * @return UserLogoutReturnData
     */
    public UserLogoutReturnData getUserLogoutReturnData() {
        return returnData;
    }

    /**
     * 로그 아웃 성공을 확인한다.
     * @return true면 성공, false면 실패
     */
    public boolean isSuccess() {
        // Logout counts as successful only when the code is exactly "0".
        return getReturnCode().equals("0");
    }

    public static final Parcelable.Creator<UserLogout> CREATOR = new Parcelable.Creator<UserLogout>() {
        @Override
        public UserLogout createFromParcel(Parcel src) {
            return new UserLogout(src);
        }

        @Override
        public UserLogout[] newArray(int size) {
            return new UserLogout[size];
        }
    };
}
