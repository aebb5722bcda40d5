package com.pridalio.android.analytics.interfaces;

public interface IRequestQueue<T> {
    void addRequest(T request);

    T getFirstRequest();

    boolean deleteRequest(T request);
}
