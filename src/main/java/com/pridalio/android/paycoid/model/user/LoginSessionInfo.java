/*
 * Mutable, Serializable holder for a session's simple id, simple token, terms token, a view
 * resource id and extra text. The no-argument constructor sets all four strings to empty, so their
 * getters return "" rather than null until a setter stores something else.
 */
package com.pridalio.android.paycoid.model.user;

import java.io.Serializable;

public class LoginSessionInfo implements Serializable {
    private String simpleId;
    private String simpleToken;
    private String termsToken;
    /**
     * Left at the Java default of 0 until setViewResId is called.
     */
    private int viewResId;
    private String extraInfo;

    public LoginSessionInfo(){
        simpleId = "";
        simpleToken = "";
        termsToken = "";
        extraInfo = "";
    }

    public String getSimpleId() {
        return simpleId;
    }

    public void setSimpleId(String simpleId) {
        this.simpleId = simpleId;
    }

    public String getSimpleToken() {
        return simpleToken;
    }

    public void setSimpleToken(String simpleToken) {
        this.simpleToken = simpleToken;
    }

    public String getTermsToken() {
        return termsToken;
    }

    public void setTermsToken(String termsToken) {
        this.termsToken = termsToken;
    }

    public int getViewResId() {
        return viewResId;
    }

    public void setViewResId(int viewResId) {
        this.viewResId = viewResId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
