/*
 * Contract for fetching item details for a list of product ids, with results delivered through the
 * given ResultCallback.
 */
package com.milevo.mobill.api.core;

import android.app.Activity;

import com.milevo.result.ResultCallback;

import org.json.JSONArray;

public interface InAppPurchaseAPIHandler {
    void queryItemDetails(Activity activity, JSONArray productIds, ResultCallback resultCallback);
}
