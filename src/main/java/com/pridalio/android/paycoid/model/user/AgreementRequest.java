package com.pridalio.android.paycoid.model.user;

import com.google.gson.annotations.SerializedName;

import com.pridalio.android.paycoid.auth.AuthConfig;

/**
 * Request body serialised by Gson; field names match the serialised keys.
 */
public class AgreementRequest {

    @SerializedName("serviceProviderCode")
    private String serviceProviderCode;
    @SerializedName("nextUrl")
    private String nextUrl;

    /**
     * Constructor
     */
    public AgreementRequest(){
        // Read once from AuthConfig here; later config changes do not reach an existing instance
        // unless the setter is used.
        serviceProviderCode = AuthConfig.getServiceProviderCode();
        nextUrl = "https://payco/agreement/appCallback";
    }

    /**
     * serviceProviderCode 정보를 가져온다.
     * @return
     */
    public String getServiceProviderCode() {
        return serviceProviderCode;
    }

    /**
     * serviceProviderCode 값을 결정한다.
     * @param serviceProviderCode code 값
     */
    public void setServiceProviderCode(String serviceProviderCode) {
        this.serviceProviderCode = serviceProviderCode;
    }

    /**
     * nextUrl을 가져온다.
     * @return url 정보
     */
    public String getNextUrl() {
        return nextUrl;
    }

    /**
     * nextUrl를 결정한다.
     * @param nextUrl url 값
     */
    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
}
