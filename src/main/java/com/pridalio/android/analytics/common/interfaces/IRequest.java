package com.pridalio.android.analytics.common.interfaces;

/** One HTTP request to an analytics server. */
public interface IRequest {
    String request() throws Exception;

    void close();
}
