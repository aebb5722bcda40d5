/*
 * Holds the single flag read from the "thirdPartyYn" key of a server JSON object; the Gson
 * annotation maps the field to the same key.
 */
package com.pridalio.android.paycoid.model.agreement;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ThirdPartyAgreement implements Serializable {
    @SerializedName("thirdPartyYn")
    private String thirdPartyFlag;

    public ThirdPartyAgreement(JSONObject json) {
        thirdPartyFlag = "";
        loadFromJson(json);
    }

    private void loadFromJson(JSONObject json){
        // optString gives an empty string when the key is missing.
        thirdPartyFlag = json.optString("thirdPartyYn");
    }

    public String getThirdPartyYn(){
        return thirdPartyFlag;
    }
}
