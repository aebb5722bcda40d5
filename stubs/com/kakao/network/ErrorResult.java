/* Stand-in for the Kakao SDK's com.kakao.network.ErrorResult: why a Kakao request failed. */
package com.kakao.network;

public class ErrorResult {
    private final String errorMessage;

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
