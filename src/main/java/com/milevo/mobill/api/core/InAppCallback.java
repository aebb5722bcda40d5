/*
 * Receives an asynchronous result status together with its typed payload.
 */
package com.milevo.mobill.api.core;

import com.milevo.result.Result2;

public interface InAppCallback<T> {

    void onCallback(Result2 result, T data);
}
