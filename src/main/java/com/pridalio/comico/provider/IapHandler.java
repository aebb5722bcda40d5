/*
 * Turns in-app purchase results posted as Messages into ProviderListener calls, choosing the
 * callback by msg.what and casting msg.obj to the type that callback takes. The calls run on the
 * thread of the Looper this handler was created on.
 */
package com.pridalio.comico.provider;

import android.os.Handler;
import android.os.Message;

import com.pridalio.android.iap.exception.InAppPurchaseException;

import java.util.ArrayList;

public class IapHandler extends Handler {
    public static final int IAP_ERROR_ACTION = -1;
    public static final int IAP_HANDLE_ITEM_ACTION = 1;
    public static final int IAP_HANDLE_QUERY_ITEMS = 2;
    public static final int IAP_QUERY_INCOMPLETED_ITEMS = 3;

    private ProviderListener listener;

    public IapHandler(ProviderListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            case IAP_HANDLE_ITEM_ACTION :
                // The object is an Integer that gets unboxed; IapServiceProvider posts the value 1
                // here.
                listener.updateItemStatus((Integer)msg.obj);
                break;

            case IAP_HANDLE_QUERY_ITEMS :
                // Unchecked cast: a list holding anything but PurchaseItem objects only fails
                // later, when an element is read.
                listener.onQueriedItems((ArrayList<PurchaseItem>)msg.obj);
                break;

            case IAP_QUERY_INCOMPLETED_ITEMS :
                listener.onQueriedIncompletedItems((ArrayList<PurchaseItem>)msg.obj);
                break;

            case IAP_ERROR_ACTION :
                listener.onInAppPurchaseException((InAppPurchaseException)msg.obj);
                break;

            // Unknown codes are dropped without any callback.
            default :
                break;
        }
    }
}
