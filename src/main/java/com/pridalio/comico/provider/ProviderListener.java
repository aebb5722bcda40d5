/*
 * Callbacks for authentication and in-app purchase events; AuthHandler calls onAuth and IapHandler
 * the other four, from handleMessage on the handler's thread.
 */
package com.pridalio.comico.provider;

import com.pridalio.android.iap.exception.InAppPurchaseException;

import java.util.ArrayList;

public interface ProviderListener {

    public void onAuth(String memberNo);

    /**
     * Receives the Integer from an IAP_HANDLE_ITEM_ACTION message, which IapServiceProvider sets
     * to 1.
     */
    public void updateItemStatus(int result);

    public void onQueriedItems(ArrayList<PurchaseItem> items);

    public void onQueriedIncompletedItems(ArrayList<PurchaseItem> incompletedItems);

    public void onInAppPurchaseException(InAppPurchaseException e);

}
