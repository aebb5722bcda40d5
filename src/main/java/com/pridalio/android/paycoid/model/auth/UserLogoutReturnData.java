package com.pridalio.android.paycoid.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Login status carried inside a logout reply; it holds a single string, so the Parcel layout is
 * just that string.
 */
public class UserLogoutReturnData implements Parcelable {
    private String loginStatus;

    /**
     * Constructor
     */
    public UserLogoutReturnData() {
        // Starts as an empty string rather than null when built without data.
        loginStatus = "";
    }

    /**
     * Constructor
     *
     * @param src Parcel
     */
    public UserLogoutReturnData(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Constructor
     * @param json JSONObject
     */
    public UserLogoutReturnData(JSONObject json) {
        loadFromJson(json);
    }

    /**
     * 서버가 보낸 JSON형태의 개체에서 데이터를 파싱하여 저장한다.
     * @param json JSON
     */
    private void loadFromJson(JSONObject json) {
        loginStatus = json.optString("loginStatus");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(loginStatus);
    }

    /**
     * 값을 읽어들이는 메쏘드
     * @param in Parcel
     */
    private void readFromParcel(Parcel in) {
        loginStatus = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 로그인 상태를 리턴한다.
     * @return login status code
     */
    public String getLoginStatus() {
        return loginStatus;
    }

    /**
     * Required by Parcelable; readParcelable in UserLogout finds this field to rebuild the object.
     */
    public static final Parcelable.Creator<UserLogoutReturnData> CREATOR = new Creator<UserLogoutReturnData>() {
        @Override
        public UserLogoutReturnData createFromParcel(Parcel src) {
            return new UserLogoutReturnData(src);
        }

        @Override
        public UserLogoutReturnData[] newArray(int size) {
            return new UserLogoutReturnData[size];
        }
    };
}
