/*
 * Result value holding a success flag, result code, response text and upstream error code. The
 * two-argument constructor always builds a failure.
 */
package com.milevo.mobill.api.core;

import com.google.gson.Gson;
import com.milevo.result.Result2;

public final class InAppResult implements Result2 {
    public static final int SUCCESS_CODE = 0;

    private boolean isSuccess;
    private int resultCode;
    private String resultString;
    /**
     * Zero unless set; InAppResponseListener sets it to the server code or -1.
     */
    private int sourceErrorCode;

    public InAppResult(boolean success, int code, String responseString) {
        isSuccess = success;
        resultCode = code;
        resultString = responseString;
    }

    public InAppResult(int code, String responseString) {
        isSuccess = false;
        resultCode = code;
        resultString = responseString;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public boolean isSuccess() {
        return isSuccess;
    }

    @Override
    public int getResultCode() {
        return resultCode;
    }

    @Override
    public String getResultString() {
        return resultString;
    }

    @Override
    public String toString() {
        // Serializes all fields, including isSuccess and sourceErrorCode, with a new Gson on every
        // call.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    @Override
    public int getSourceErrorCode() {
        return sourceErrorCode;
    }

    public void setSourceErrorCode(int sourceErrorCode) {
        this.sourceErrorCode = sourceErrorCode;
    }
}
