package com.pridalio.android.analytics.interfaces;

/** A listener the request manager keeps for server responses (nothing calls it yet). */
public interface IOnResponseListener {
}
