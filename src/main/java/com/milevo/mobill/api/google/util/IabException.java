package com.milevo.mobill.api.google.util;

import com.milevo.mobill.api.google.service.IabResult;

/**
 * A failed in-app billing operation, with its result.
 */
public class IabException extends Exception {
    private final IabResult result;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
