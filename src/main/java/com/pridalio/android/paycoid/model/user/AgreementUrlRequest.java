package com.pridalio.android.paycoid.model.user;

import com.google.gson.annotations.SerializedName;

import com.pridalio.android.paycoid.auth.AuthConfig;

/**
 * Same fields and defaults as AgreementRequest; Gson writes them under serviceProviderCode and
 * nextUrl.
 */
public class AgreementUrlRequest {

    @SerializedName("serviceProviderCode")
    private String serviceProviderCode;
    @SerializedName("nextUrl")
    private String nextUrl;

    /**
     * Constructor
     */
    public AgreementUrlRequest(){
        // The provider code is copied from AuthConfig at construction time only.
        serviceProviderCode = AuthConfig.getServiceProviderCode();
        nextUrl = "https://payco/agreement/appCallback";
    }

    /**
     * 서비스 코드를 가져온다.
     * @return 서비스 코드 정보
     */
    public String getServiceProviderCode() {
        return serviceProviderCode;
    }

    /**
     * 서비스 코드를 셋팅한다.
     * @param serviceProviderCode
     */
    public void setServiceProviderCode(String serviceProviderCode) {
        this.serviceProviderCode = serviceProviderCode;
    }

    /**
     * Next URL을 가져온다.
     * @return Next URL 정보
     */
    public String getNextUrl() {
        return nextUrl;
    }

    /**
     * Next URL을 결정한다.
     * @param nextUrl url 정보
     */
    public void setNextUrl(String nextUrl) {
        this.nextUrl = nextUrl;
    }
}
