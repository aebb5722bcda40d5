package com.milevo.mobill.net;

/**
 * Receives the outcome of a request runner on the main thread: the parsed reply or the failure.
 */
public interface ResponseListener<T> {

    void onComplete(T response);

    void onException(Exception e);
}
