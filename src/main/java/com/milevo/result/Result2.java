package com.milevo.result;

/*
 * Result of an action: whether it succeeded, with its result codes
 */
public interface Result2 {
    int getResultCode();

    String getResultString();

    /**
     * This is separate from getResultCode, and nothing here ties the two values together.
     */
    int getSourceErrorCode();


    /*
     * Did the action succeed?
     */
    boolean isSuccess();
}
