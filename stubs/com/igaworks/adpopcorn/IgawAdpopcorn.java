/*
 * Stand-in for IGAWorks' com.igaworks.adpopcorn.IgawAdpopcorn (adPOPcorn offer wall). Ads are not rebuilt:
 * opening the offer wall shows nothing and reports it closed at once.
 */
package com.igaworks.adpopcorn;

import android.content.Context;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public class IgawAdpopcorn {
    private static IAdPOPcornEventListener listener;

    public static synchronized void setEventListener(Context context, IAdPOPcornEventListener eventListener) {
        listener = eventListener;
    }

    public static void openOfferWall(Context context) {
        IAdPOPcornEventListener l = listener;
        if (l != null) {
            l.OnClosedOfferWallPage();
        }
    }
}
