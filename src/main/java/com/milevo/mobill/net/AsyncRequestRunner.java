package com.milevo.mobill.net;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a request on a background thread and hands the reply body, as text, to the listener on the
 * main thread.
 */
public class AsyncRequestRunner {
    private final AbstractRequest.Builder builder;

    public AsyncRequestRunner(AbstractRequest.Builder builder) {
        this.builder = builder;
    }

    public void call(final ResponseListener<String> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String body = AbstractRequest.execute(builder);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(body);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onException(e);
                        }
                    });
                }
            }
        }).start();
    }
}
