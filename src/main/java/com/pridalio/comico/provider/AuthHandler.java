/*
 * Relays an authentication result to a ProviderListener on the thread that owns this handler's
 * Looper.
 */
package com.pridalio.comico.provider;

import android.os.Handler;
import android.os.Message;

public class AuthHandler extends Handler {
    public static final int AUTH_COMPLETED = 1;

    private ProviderListener listener;

    /**
     * The implicit super() binds this handler to the calling thread's Looper, so it must be built
     * on a thread that has one.
     */
    public AuthHandler(ProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case AUTH_COMPLETED:
                // msg.obj is cast to String, so senders must attach the member number as the
                // message object.
                listener.onAuth((String)msg.obj);
                break;

            default:
                break;
        }
    }
}
