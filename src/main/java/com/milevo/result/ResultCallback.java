package com.milevo.result;

/**
 * One abstract method, so a lambda can implement it where the language level allows.
 */
public interface ResultCallback {

    /**
     * Called when the results of your call are available
     */
    void onCallback(Result2 result, Object data);
}
