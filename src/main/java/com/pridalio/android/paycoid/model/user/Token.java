package com.pridalio.android.paycoid.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/** The token object of a member API reply (getTokenByOtherToken): tokens of the target client. */
public class Token implements Parcelable {

    private String accessToken = "";
    private String refreshToken = "";
    private String provisionToken = "";
    private String termsToken = "";

    public Token(JSONObject json) {
        if (json != null) {
            accessToken = json.optString("accessToken");
            refreshToken = json.optString("refreshToken");
            provisionToken = json.optString("provisionToken");
            termsToken = json.optString("termsToken");
        }
    }

    protected Token(Parcel in) {
        accessToken = in.readString();
        refreshToken = in.readString();
        provisionToken = in.readString();
        termsToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(provisionToken);
        dest.writeString(termsToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getProvisionToken() {
        return provisionToken;
    }

    public String getTermsToken() {
        return termsToken;
    }

    public static final Parcelable.Creator<Token> CREATOR = new Parcelable.Creator<Token>() {
        @Override
        public Token createFromParcel(Parcel src) {
            return new Token(src);
        }

        @Override
        public Token[] newArray(int size) {
            return new Token[size];
        }
    };
}
