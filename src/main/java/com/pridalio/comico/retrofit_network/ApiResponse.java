/*
 * Gson maps each API reply into a header object and a typed data payload. Fields absent from the
 * JSON keep ResponseHeader's defaults: unsuccessful, result code -1 and an empty message.
 */
package com.pridalio.comico.retrofit_network;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<T> {

    @SerializedName("header")
    ResponseHeader header;
    @SerializedName("data")
    T data;

    public ResponseHeader getHeader() {
        return header;
    }

    public T getData() {
        return data;
    }

    public static class ResponseHeader {
        private static final String DEFAULT_MESSAGE = "";
        private static final int DEFAULT_RESULT_CODE = -1;
        @SerializedName("isSuccessful")
        private boolean successful = false;
        @SerializedName("resultCode")
        private int resultCode = DEFAULT_RESULT_CODE;
        @SerializedName("resultMessage")
        private String resultMessage = DEFAULT_MESSAGE;

        public boolean isSuccessful() {
            return this.successful;
        }

        public int getResultCode() {
            return this.resultCode;
        }

        public String getResultMessage() {
            return this.resultMessage;
        }

        /**
         * Returns the header so a fresh one can carry a local error code in one expression, as the
         * failure paths do.
         */
        public ResponseHeader setResultCode(int value) {
            this.resultCode = value;
            return this;
        }
    }
}
