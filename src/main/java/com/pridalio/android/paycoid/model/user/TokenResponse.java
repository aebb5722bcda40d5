package com.pridalio.android.paycoid.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * Token issue reply: return code, message and a nested Token, parcelled in that order.
 */
public class TokenResponse implements Parcelable {

    private String returnCode = "";
    private String returnMessage = "";
    private Token token;

    /**
     * Constructor
     * @param src Parcel
     */
    public TokenResponse(Parcel src) {
        readFromParcel(src);
    }

    /**
     * Constructor
     * @param json JSON
     */
    public TokenResponse(JSONObject json) {
        loadFromJson(json);
    }

    /**
     * 서버가 보낸 JSON형태의 개체에서 데이터를 파싱하여 저장한다.
     * @param json JSON
     */
    private void loadFromJson(JSONObject json) {
        returnCode = json.optString("returnCode");
        returnMessage = json.optString("returnMessage");
        // The token object sits under the "token" key, next to the return fields.
        JSONObject jsonObj = json.optJSONObject("token");
        this.token = new Token(jsonObj);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(returnCode);
        dest.writeString(returnMessage);
        // Flags are 0 rather than passed through; the nested Token is read back with Token's class
        // loader.
        dest.writeParcelable(token, 0);
    }

    /**
     * 값을 읽어들이는 메쏘드
     * @param in Parcel
     */
    private void readFromParcel(Parcel in) {
        returnCode = in.readString();
        returnMessage = in.readString();
        token = in.readParcelable(Token.class.getClassLoader());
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
        // Exact match on "0"; any other code, including an empty one, means failure.
        return getReturnCode().equals("0");
    }

    /**
     * 리턴 코드를 받아온다.
     * @return return code
     */
    public String getReturnCode() {
        return returnCode;
    }

    /**
     * 리턴 메세지 을 받아온다.
     * @return return message
     */
    public String getReturnMessage() {
        return returnMessage;
    }

    /**
     * 토큰 값을 받아온다
     * @return Token
     */
    public Token getToken() {
        return token;
    }

    public static final Parcelable.Creator<TokenResponse> CREATOR = new Parcelable.Creator<TokenResponse>() {
        @Override
        public TokenResponse createFromParcel(Parcel src) {
            return new TokenResponse(src);
        }

        @Override
        public TokenResponse[] newArray(int size) {
            return new TokenResponse[size];
        }
    };
}
