package com.milevo.mobill.api.core;

import android.app.Activity;

import com.google.gson.JsonElement;
import com.milevo.result.ResultCallback;

/**
 * This interface had the purchase function.
 * 
 */
interface IPurchase {

    /**
     * Request to purchase item.
     * 
     * @param activity
     * @param item
     * @param mCallback
     */
    public void requestPurchase(final Activity activity, final INEItem item, final ResultCallback mCallback);

    /**
     * Process the incomplete purchases.
     * 
     * @param activity
     * @param mCallback
     * @param data
     */
    public void processesIncompletePurchases(final Activity activity, final ResultCallback mCallback, JsonElement data);

    /**
     * Query all incomplete purchases
     */
    public void queryIncompletePurchases(final Activity activity, final ResultCallback mCallback);

    /**
     * Query item details
     */
    public void queryItems(final Activity mActivity, final ResultCallback mCallback);

    /**
     * Query TC console item details
     */
    public void queryTCConsoleItems(final Activity activity, final ResultCallback mCallback);
}
