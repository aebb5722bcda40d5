/*
 * Maps integer transaction ids to caller callbacks, so a result produced elsewhere, such as in
 * IAPActivity, reaches the callback registered under that id. Ids come from an atomic counter, and
 * the first one issued is 10001.
 */
package com.milevo.mobill.api.core;

import com.milevo.result.ResultCallback;
import com.milevo.mobill.api.exception.InAppRuntimeException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * This class takes response which is related to transID
 * 
 */
public class CallbackManager {
    static final int MAX_CALLBACKS = 100;

    static AtomicInteger mAtomicTxId = new AtomicInteger(10000);

    static Map<Integer, ResultCallback> callbacks = new HashMap<>();

    public static Integer getTransactionId() {
        return mAtomicTxId.incrementAndGet();
    }

    public static void registerCallback(Integer transactionId, ResultCallback callback) {
        callbacks.put(transactionId, callback);
    }

    /**
     * Throws when no callback is registered for the id; an entry is removed on lookup only once
     * the map holds more than 100, otherwise it stays for later lookups.
     */
    static ResultCallback getCallback(Integer transactionId) {
        ResultCallback callback = callbacks.get(transactionId);
        if (callback == null) {
            throw new InAppRuntimeException("Callback is null, transactionId = " + transactionId);
        }

        if (callbacks.size() > MAX_CALLBACKS) {
            callbacks.remove(transactionId);
        }

        return callback;
    }

}
