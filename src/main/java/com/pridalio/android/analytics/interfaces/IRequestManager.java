package com.pridalio.android.analytics.interfaces;

public interface IRequestManager {
    void start();

    void stop();

    void setOnResponseListener(IOnResponseListener listener);
}
