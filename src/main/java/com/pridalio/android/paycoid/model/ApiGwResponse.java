package com.pridalio.android.paycoid.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Error fields of an API gateway reply. After JSON parsing neither field is null, since optString
 * gives an empty string for a missing key.
 */
public class ApiGwResponse implements Parcelable {
    private String errorCode;
    private String errorMessage;

    /**
     * Constructor
     */
    public ApiGwResponse() {
        errorCode = "";
        errorMessage = "";
    }

    /**
     * Constructor
     * @param src Parcel
     */
    public ApiGwResponse(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Constructor
     *
     * @param json
     */
    public ApiGwResponse(JSONObject json) {
        loadFromJson(json);
    }

    /**
     * 서버가 보낸 JSON형태의 갠체에서 데이터를 파싱하여 저장한다.
     * @param json JSON
     */
    private void loadFromJson(JSONObject json) {
        errorCode = json.optString("error_code");
        errorMessage = json.optString("message");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel; a new field goes at the same position in
        // both.
        dest.writeString(errorCode);
        dest.writeString(errorMessage);
    }

    /**
     * 값을 읽어들이는 메쏘드
     * @param in Parcel
     */
    private void readFromParcel(Parcel in) {
        errorCode = in.readString();
        errorMessage = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ApiGwResponse> CREATOR = new Parcelable.Creator<ApiGwResponse>() {
        @Override
        public ApiGwResponse createFromParcel(Parcel src) {
            return new ApiGwResponse(src);
        }
        @Override
        public ApiGwResponse[] newArray(int size) {
            return new ApiGwResponse[size];
        }
    };

    /**
     * API GW 에러 코드를 가져온다
     * @return error code
     */
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * API 에러 메세지를 가져온다.
     * @return error message
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * 인증이 된 상태인지 아닌지를 체크한다.
     * @return true(not login), false(login)
     */
    public boolean isAuthFail() {
        // Exact string match, so "24" or " 024" is not treated as an auth failure.
        return getErrorCode().equals("024");
    }
}
